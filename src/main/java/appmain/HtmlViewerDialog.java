/*
 * Shows an HTML string in a modal, resizable dialog sized to the screen. The static helper builds
 * a read-only HTML pane and can be used on its own. The constructor wraps that pane in a scroll
 * pane and packs the window, and showDialog then attaches the parent window and opens it.
 */
package appmain;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import ui.window.WindowUtils;

public final class HtmlViewerDialog extends javax.swing.JDialog {
    
    private int windowWidth = 800;
    private int windowHeight = 600;
    
    private String title = null;
    private String htmlContent = null;
    
    public static JEditorPane createHtmlPane(String html) {
        
        JEditorPane pane = new JEditorPane();
        pane.setEditable(false);
        pane.setContentType("text/html");
        
        HTMLEditorKit kit = new HTMLEditorKit();
        pane.setEditorKit(kit);
        
        // HTMLEditorKit hands out a style sheet shared by its instances, so these rules also reach
        // other HTML panes using the default sheet.
        StyleSheet styleSheet = kit.getStyleSheet();
        styleSheet.addRule("ul { padding-left: 15px; margin-left: 0; }");
        // The body font is enlarged only above 100 percent; smaller settings keep the kit's
        // default size.
        if (AppConfig.fontPercent > 100)
            styleSheet.addRule("body { font-size: " + AppConfig.scaleByFontPercent(14) + "pt; }");
        
        pane.setText(html);
        // Putting the caret at the start makes the scroll pane open at the top of the document.
        pane.setCaretPosition(0);
        
        return pane;
    }
    
    public HtmlViewerDialog(String title, String htmlContent) {
        
        setModalityType(javax.swing.JDialog.DEFAULT_MODALITY_TYPE);
        
        this.title = title;
        this.htmlContent = htmlContent;
        
        try {
            
            java.awt.Dimension dimension = WindowUtils.getScreenSize();
            
            windowWidth = dimension.width;
            windowHeight = dimension.height;
            
            if (this.title == null || this.title.length() <= 0)
                this.title = "File HTML";
            
            setTitle(this.title);
            
            setPreferredSize(new Dimension(windowWidth, windowHeight));
            
            setFocusable(true);
            setResizable(true);
            
            setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
            
            JEditorPane pane = createHtmlPane(this.htmlContent);
            
            JScrollPane viewPane = new JScrollPane(pane);
            
            viewPane.setPreferredSize(new Dimension(windowWidth, windowHeight));
            
            setLayout(new BorderLayout());
            
            add(BorderLayout.CENTER, viewPane);
            
            pack();
        }
        catch (Exception ex) {
            // A failure is reported without rethrowing, leaving the dialog as far as it was built.
            AppConfig.showError(ex);
        }
    }
    
    public final boolean showDialog() {
        
        WindowUtils.setParentWindow(this);
        
        // Because the dialog is modal, this call returns only after it closes; the method then
        // always returns true.
        setVisible(true);
        
        return true;
    }
    
}
