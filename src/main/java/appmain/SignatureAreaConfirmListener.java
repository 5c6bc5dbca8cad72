/*
 * Confirms a signature-area choice: it reads the square annotation drawn in the dialog's PDF
 * viewer and stores its rectangle and page index on the dialog. It then marks the dialog confirmed
 * and hides it.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.icepdf.ri.common.SwingController;

final class SignatureAreaConfirmListener implements ActionListener {
	
	private SignatureAreaDialog adaptee;
	
	SignatureAreaConfirmListener(SignatureAreaDialog adaptee) {
		this.adaptee = adaptee;
	}
	
	 public final void actionPerformed(ActionEvent e) {	      
		 SignatureAreaDialog dlg = this.adaptee;				
			
			// takes data from viewer
			SwingController ctrl=null;
			// With no viewer controller, or with an annotation callback that is not the square
			// kind, no area is read, and selectedArea and selectedPage keep their earlier values.
			if (dlg.viewer.controller!=null) {
				ctrl = (SwingController) dlg.viewer.controller;
	            if (ctrl.getDocumentViewController().getAnnotationCallback() instanceof esicepdf.ESSquareAnnotationCallback) {
	            	esicepdf.ESSquareAnnotationCallback callback = (esicepdf.ESSquareAnnotationCallback) ctrl.getDocumentViewController().getAnnotationCallback();
	            	if (callback.sigAnnotation==null) {
	            		AppConfig.showMessage("Selezionare prima un'area di firma", JOptionPane.ERROR_MESSAGE);
						// Returning here leaves the dialog open and unconfirmed, so the user can
						// draw an area and press confirm again.
						return;
	            	} else {
	            		dlg.selectedArea = callback.sigAnnotation.getRectangle();
	            		dlg.selectedPage = callback.sigAnnotation.getPage().getPageIndex();
	     			}
	            }
			}
			
			dlg.confirmed = true;						
			dlg.setVisible(false);							     
	 }
}
