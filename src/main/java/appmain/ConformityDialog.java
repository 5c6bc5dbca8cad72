/*
 * Builds a modal dialog that shows a PDF viewer on the left and the XML content, rendered by
 * HtmlViewerDialog.createHtmlPane, on the right of a horizontal split pane. The constructor only
 * stores the PDF path and XML text, so initialize() must be called afterwards to size the window,
 * build the panes and load the PDF.
 */
package appmain;

import esicepdf.ESICEpdfViewer;
import esicepdf.ESICEpdfViewer.ICEpdfViewer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import ui.window.WindowUtils;

/**
 * Dialog for XML <-> PDF (related) conformity check
 */
public final class ConformityDialog extends javax.swing.JDialog {

    private int pdfWidth = 770;
    private int textWidth = 30;
    /**
     * Computed from the field initializers as 770 + 30 = 800, but initialize() overwrites it with
     * the screen width.
     */
    private int dialogWidth = pdfWidth + textWidth;
    private int dialogHeight = 600;
    private String pdfPath = null;
    private String xmlContent = null;

    // Costruttore
    public ConformityDialog(Dialog parent, String pdfPath, String xmlContent) {
        // Passing true makes the dialog modal over its parent.
        super(parent, true);
        // Inizializzazioni
        this.pdfPath = pdfPath;
        this.xmlContent = xmlContent;
    }

    // inizializzazione
    public final void initialize() {

        Dimension screenRes = WindowUtils.getScreenSize();
        // The screen size replaces the 800x600 defaults, so the preferred size fills the screen.
        dialogWidth = screenRes.width;  dialogHeight = screenRes.height;

        // proprietà della finestra
        this.setTitle("Verifica di CONFORMITA': Atto principale (PDF) / Dati strutturati (XML)");
        this.setPreferredSize(new Dimension(dialogWidth,dialogHeight));
        this.setFocusable(true);
        this.setResizable(true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // visualizzatore PDF
        ICEpdfViewer m_objPDFViewer = ESICEpdfViewer.initViewer(false);
        // The viewer panel may be null, so its size is only set when it exists.
        if (m_objPDFViewer.panel != null) {
            m_objPDFViewer.panel.setPreferredSize(new Dimension(pdfWidth,dialogHeight));
        }

        JScrollPane leftScrollPane = new JScrollPane(m_objPDFViewer.panel);
        leftScrollPane.setPreferredSize(new Dimension(pdfWidth,dialogHeight));

        JEditorPane htmlPane = HtmlViewerDialog.createHtmlPane(xmlContent);

        JScrollPane rightScrollPane = new JScrollPane(htmlPane);
        // Only a preferred width; the divider position set below decides how much space the XML
        // pane actually gets.
        rightScrollPane.setPreferredSize(new Dimension(textWidth,dialogHeight));

        //Create a split pane with the two scroll panes in it.
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                               leftScrollPane, rightScrollPane);
        splitPane.setContinuousLayout(true);
        // Places the divider 770 pixels from the left, giving the PDF viewer that width.
        splitPane.setDividerLocation(pdfWidth);
        splitPane.setPreferredSize(new Dimension(dialogWidth, dialogHeight));

        // costruisce finestra
        this.setLayout(new java.awt.BorderLayout());
        this.add(BorderLayout.CENTER, splitPane);
        this.pack();

        // The PDF is loaded after pack(), and only when the viewer has a controller; otherwise the
        // left pane stays empty.
        if (m_objPDFViewer.controller != null) {
            ESICEpdfViewer.openDocument(m_objPDFViewer, this.pdfPath, 0.0f);
        }

    }

}
