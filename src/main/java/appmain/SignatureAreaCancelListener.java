/*
 * Sends the cancel button's action to the cancel method of the SignatureAreaDialog it was built
 * with; the event details are ignored.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SignatureAreaCancelListener implements ActionListener {
	
	private SignatureAreaDialog adaptee;
	
	SignatureAreaCancelListener(SignatureAreaDialog adaptee) {
		this.adaptee = adaptee;
	}
	
	 public final void actionPerformed(ActionEvent e) {	      
		 this.adaptee.cancel();	     
	 }
}
