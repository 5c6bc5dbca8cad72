package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener5 implements ActionListener {
	
	private SignatureAreaDialog adaptee;
	
	CancelListener5(SignatureAreaDialog adaptee) {
		this.adaptee = adaptee;
	}
	
	 public final void actionPerformed(ActionEvent e) {	      
		 this.adaptee.cancel();	     
	 }
}
