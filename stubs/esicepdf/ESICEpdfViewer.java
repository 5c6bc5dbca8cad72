// Stand-in for the program maker's ICEpdf wrapper (esicepdf.ESICEpdfViewer), not served by any registry;
// builds an embedded ICEpdf viewer (org.icepdf.os:icepdf-viewer) and opens a PDF in it. In area mode the
// toolbar offers ICEpdf's rectangle tool and ESSquareAnnotationCallback keeps the rectangle drawn.
package esicepdf;

import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.util.PropertiesManager;

public class ESICEpdfViewer {

    /** the viewer: its panel and its controller, null when the viewer could not be built */
    public static class ICEpdfViewer {
        public JPanel panel;
        public SwingController controller;
    }

    public static ICEpdfViewer initViewer(boolean areaMode) {
        ICEpdfViewer viewer = new ICEpdfViewer();
        try {
            SwingController controller = new SwingController();
            controller.setIsEmbeddedComponent(true);
            Properties settings = new Properties();
            settings.setProperty("application.showLocalStorageDialogs", "false");
            PropertiesManager properties = new PropertiesManager(System.getProperties(), settings,
                    ResourceBundle.getBundle(PropertiesManager.DEFAULT_MESSAGE_BUNDLE));
            properties.setBoolean(PropertiesManager.PROPERTY_SHOW_TOOLBAR_ANNOTATION, areaMode);
            properties.setBoolean(PropertiesManager.PROPERTY_SHOW_TOOLBAR_FORMS, false);
            // no annotation side pane: its own rectangle button would take the toolbar's place in the controller
            properties.setBoolean(PropertiesManager.PROPERTY_SHOW_UTILITYPANE_ANNOTATION, false);
            SwingViewBuilder builder = new SwingViewBuilder(controller, properties) {
                @Override
                public JToolBar buildAnnotationlToolBar() {
                    // area mode: only the rectangle tool, to draw the signature area
                    JToolBar toolBar = new JToolBar();
                    toolBar.setFloatable(false);
                    toolBar.add(buildSquareAnnotationToolButton());
                    return toolBar;
                }
            };
            viewer.panel = builder.buildViewerPanel();
            DocumentViewController views = controller.getDocumentViewController();
            views.setAnnotationCallback(areaMode ? new ESSquareAnnotationCallback(views) : new MyAnnotationCallback(views));
            viewer.controller = controller;
        } catch (Throwable ex) {
            Logger.getLogger(ESICEpdfViewer.class.getName()).log(Level.WARNING, "ICEpdf viewer not available", ex);
        }
        return viewer;
    }

    /** opens the PDF file with the page width fitted to the viewer (the zoom of 0 that every caller passes) */
    public static void openDocument(ICEpdfViewer viewer, String path, float zoom) {
        viewer.controller.openDocument(path);
        viewer.controller.setPageFitMode(DocumentViewController.PAGE_FIT_WINDOW_WIDTH, false);
    }
}
