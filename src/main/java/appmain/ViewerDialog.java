/*
 * Shows a document in a modal dialog that fills the screen, embedding an ICEpdf viewer panel and
 * opening the given path in it.
 */
package appmain;

import esicepdf.ESICEpdfViewer;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

import ui.window.WindowUtils;

/**
 * Dialog for visualizing a document
 */
public final class ViewerDialog extends JDialog {
	   
    private int dialogWidth = 800;
    private int dialogHeight = 600;
    private String documentPath = null;
    
    public ViewerDialog(Dialog owner,String documentPath) {
    	super(owner,true);
    	this.documentPath = documentPath;
    }
    
    /**
     * Initialize and show dialog
     */
    public final boolean showDialog() {
    	
		// dimensions
		Dimension size = WindowUtils.getScreenSize();
		// The screen size replaces the 800 by 600 defaults, so those initial values never reach
		// the bounds set below.
		this.dialogWidth = (int) size.width;
		this.dialogHeight = (int) size.height;
    	
    	// design 
    	this.setTitle(AppConfig.getFileName(documentPath));
        this.setBounds(0,0,dialogWidth,dialogHeight);
        this.setFocusable(true);
        this.setResizable(true);
        
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);    
        
        // init viewer
        ESICEpdfViewer.ICEpdfViewer viewer = ESICEpdfViewer.initViewer(false);
        // Without a panel nothing is added and the dialog shows empty; the document opens only if
        // a controller also exists.
        if (viewer.panel!=null) {
        	viewer.panel.setSize(new Dimension(dialogWidth, dialogHeight-AppConfig.retryCount));
            this.getContentPane().add(viewer.panel);
            if (viewer.controller!=null) {
                ESICEpdfViewer.openDocument(viewer, documentPath,0.0f);                    
            }
        }            
      
        WindowUtils.setParentWindow(this);
        // The dialog is modal, so this call blocks until it is closed; the method then returns
        // true in every case.
        this.setVisible(true);
		return true;
    }
}
