/*
 * Shows a PDF full-screen in an embedded viewer so the user can draw a signature rectangle, with
 * confirm and cancel buttons in a strip on the right. The constructor builds every component
 * through init, using absolute bounds. SignatureAreaConfirmListener copies the drawn rectangle and
 * page into selectedArea and selectedPage, sets confirmed and hides the dialog, and callers read
 * those fields afterwards.
 */
package appmain;

import esicepdf.ESICEpdfViewer;

import app.form.FieldLabel;
import app.form.StyledButton;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import ui.window.WindowUtils;

/**
 * Dialog for selecting a PDF signature area
 */
public final class SignatureAreaDialog extends AppDialog {
	
    private StyledButton confirmButton = null;
    private StyledButton cancelButton = null;
        
    /**
     * Set only by SignatureAreaConfirmListener from the drawn annotation; they stay null and -1 if
     * confirm runs without a square-annotation callback.
     */
    public Rectangle selectedArea = null;
    public int selectedPage = -1;    
    
    ESICEpdfViewer.ICEpdfViewer viewer = null;
    /**
     * Filled from the screen size in init. getConfirmButton computes its x from dialogWidth, so
     * these must be set before the first button call, or the button lands at x -130.
     */
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    private String documentPath = null;
    
    public SignatureAreaDialog(Dialog owner,String documentPath) {
    	super(owner,true);
    	this.documentPath = documentPath;
    	init();
    }
    
    /**
     * Initialize dialog
     */
    private void init() {
    	
        // Any failure goes to AppConfig.showError and skips the rest of the layout, which leaves
        // the dialog only partly built.
        try {
        	
        	setTitle("Seleziona area di firma: " + AppConfig.getFileName(this.documentPath));
        	        	
        	// set dialog size and location
	   		Dimension size = WindowUtils.getScreenSize();
	   		dialogWidth = size.width;
	   		dialogHeight = size.height;   		               
        	this.setBounds(0,0,dialogWidth,dialogHeight);
        	
            // set dialog style
            this.setResizable(false);
            // With a null layout, every child needs explicit bounds.
            this.getContentPane().setLayout(null);
            
            this.escapeBlocked = true;
            this.sizeLocked = true;
            
            // init viewer
            this.viewer = ESICEpdfViewer.initViewer(true);
            if (this.viewer.panel!=null) {
            	
            	// The width leaves a 150-pixel strip for the buttons at dialogWidth-130: on a
            	// 1920-pixel screen the panel is 1770 wide and the buttons start at x 1790. The
            	// height subtracts AppConfig.retryCount plus 25.
            	this.viewer.panel.setSize(new Dimension(dialogWidth-150, dialogHeight-AppConfig.retryCount-25));
                this.getContentPane().add(this.viewer.panel);
                if (this.viewer.controller!=null) {
                	// The document is opened only when both the panel and the controller exist;
                	// otherwise the buttons still appear beside an empty area.
                	ESICEpdfViewer.openDocument(this.viewer, this.documentPath,0.0f);
                }
            }
            
            // buttons
            this.getContentPane().add(this.getConfirmButton());
            this.getContentPane().add(this.getCancelButton());
            
            // hints
        	FieldLabel lb = new FieldLabel();
        	lb.setText("Cliccare su");
        	lb.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
        	// The hint labels stack under the cancel button: with cancel at y 75 and height 28,
        	// this label sits at y 123 and the next at y 140.
        	lb.setBounds(this.getCancelButton().getX(),this.getCancelButton().getY()+this.getCancelButton().getHeight()+20,100,15);
        	lb.setIcon(AppConfig.createImageIcon("images/square_16.png"));
        	lb.setHorizontalTextPosition(SwingConstants.LEFT);
        	this.getContentPane().add(lb);
        	
        	FieldLabel lb0 = new FieldLabel();
        	lb0.setText("<html>in alto per iniziare<br>la selezione</html>");
        	lb0.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
        	int height = 30;
        	if (!AppConfig.isWindows) height = 40;
        	lb0.setBounds(lb.getX(),lb.getY()+lb.getHeight()+2,100,height);
        	this.getContentPane().add(lb0);
        	        	                                                 
        }
        catch(Throwable exc) {
            AppConfig.showError(exc);
        }
       
    }    
    
    /**
     * Get confirm button
     */
    private StyledButton getConfirmButton() {
    	// Created once and then reused, so init and getCancelButton share one instance with one
    	// listener attached.
    	if (this.confirmButton==null) {
    		this.confirmButton = new StyledButton();
    		try {             	
    			
    			int xpos =  this.dialogWidth - 130;
    			int ypos = 35;
    			
    			this.confirmButton.setName("btConferma");
    			this.confirmButton.setText("Conferma");
    	        this.confirmButton.setBounds(xpos,ypos,110,28);
    	        
    	    	ImageIcon icon = AppConfig.createImageIcon("images/dialog-ok-2.png");
    	    	this.confirmButton.setIcon(icon);
    	        
    	        this.confirmButton.addActionListener(new SignatureAreaConfirmListener(this));                                                
    		}
    		catch(Throwable exc) {
                // On failure, the partly configured button is still returned and added to the
                // dialog.
                AppConfig.showError(exc);
            }
    	}
    	
    	return this.confirmButton;
    }
    
    /**
     * Get cancel button
     */
    private StyledButton getCancelButton() {
    	if (this.cancelButton==null) {
    		this.cancelButton = new StyledButton();
    		try {             	
    			
    			this.cancelButton.setName("btAnnulla");
    			this.cancelButton.setText("Annulla");    			
    	        // Placed 40 pixels below confirm at the same x. Calling getConfirmButton here
    	        // creates it if needed, so the order of button calls does not matter.
    	        this.cancelButton.setBounds(this.getConfirmButton().getX(),this.getConfirmButton().getY()+40,
    	        		110,28);

    	    	ImageIcon icon = AppConfig.createImageIcon("images/dialog-cancel-2.png");
    	    	this.cancelButton.setIcon(icon);
    	        
    	        this.cancelButton.addActionListener(new SignatureAreaCancelListener(this));                                                
    		}
    		catch(Throwable exc) {
                AppConfig.showError(exc);
            }
    	}
    	
    	return this.cancelButton;
    }
    
}
