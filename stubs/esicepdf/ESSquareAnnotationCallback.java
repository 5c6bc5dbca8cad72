// Stand-in for the program maker's ICEpdf wrapper (esicepdf.ESSquareAnnotationCallback), not served by any registry;
// the viewer's annotation callback in area mode: keeps the last rectangle the user drew with ICEpdf's rectangle
// tool (one at a time) as sigAnnotation, whose getRectangle() is in PDF user space and getPage() its page.
package esicepdf;

import org.icepdf.core.pobjects.annotations.SquareAnnotation;
import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.views.AnnotationComponent;
import org.icepdf.ri.common.views.DocumentViewController;
import org.icepdf.ri.common.views.PageViewComponent;

public class ESSquareAnnotationCallback extends MyAnnotationCallback {

    public SquareAnnotation sigAnnotation;

    private final DocumentViewController views;
    private AnnotationComponent sigComponent;

    public ESSquareAnnotationCallback(DocumentViewController views) {
        super(views);
        this.views = views;
    }

    @Override
    public void newAnnotation(PageViewComponent pageComponent, AnnotationComponent annotationComponent) {
        if (sigComponent != null) views.deleteAnnotation(sigComponent);
        super.newAnnotation(pageComponent, annotationComponent);
        if (annotationComponent.getAnnotation() instanceof SquareAnnotation) {
            sigComponent = annotationComponent;
            sigAnnotation = (SquareAnnotation) annotationComponent.getAnnotation();
        }
    }

    @Override
    public void removeAnnotation(PageViewComponent pageComponent, AnnotationComponent annotationComponent) {
        super.removeAnnotation(pageComponent, annotationComponent);
        if (annotationComponent == sigComponent) {
            sigComponent = null;
            sigAnnotation = null;
        }
    }
}
