/*
 * Handles OK on the mail warning. When the checkbox state differs from AppConfig.initialized, it
 * writes S or N for the no-warning property to the config file and updates that flag, so an
 * unchanged choice causes no write. It then sets confirmed and hides the dialog.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MailWarningOkListener implements ActionListener {
	
	private MailWarningDialog owner = null;
	
	/**
	 * Costruttore.
	 * 
	 * @param dialog Finestra di dialogo contenente il pulsante di OK
	 */
	MailWarningOkListener(MailWarningDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (AppConfig.initialized != this.owner.getNoWarningBox().isSelected()) {
			String value;
			if (this.owner.getNoWarningBox().isSelected()) {
				value = "S";
			} else {
				value = "N";
			}
			AppConfig.updateProperty(AppConfig.getConfigFilePath(), "mailclientcheckaccount-nowarning", value);
			AppConfig.initialized = this.owner.getNoWarningBox().isSelected();
		}
		this.owner.confirmed = true;
		this.owner.setVisible(false);
	}
}
