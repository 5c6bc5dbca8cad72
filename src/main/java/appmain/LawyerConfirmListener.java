/*
 * Validates the sender dialog's fields when its confirm button is pressed and, if they pass,
 * copies the trimmed values into the dialog's sender data, marks it confirmed and hides it. Checks
 * run in a fixed order and stop at the first failure, which shows an error message and moves focus
 * to the field at fault.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class LawyerConfirmListener implements ActionListener {

  private LawyerDialog dialog;

  LawyerConfirmListener(LawyerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    LawyerDialog thisDialog = this.dialog;

    // Stays true only if every check below passes; false leaves the dialog open with the user's
    // input intact.
    boolean acceptable = true;
    if (this.dialog.getSurnameField().getText().trim().length() == 0) {
      AppConfig.showMessage("Il cognome e' un campo obbligatorio",
              JOptionPane.ERROR_MESSAGE);
      this.dialog.getSurnameField().requestFocus();
      acceptable = false;
    } else if (this.dialog.getNameField().getText().trim().length() == 0) {
      AppConfig.showMessage("Il nome e' un campo obbligatorio",
              JOptionPane.ERROR_MESSAGE);
      this.dialog.getNameField().requestFocus();
      acceptable = false;
    } else if (this.dialog.getFiscalCodeField().getText().trim().length() == 0) {
      AppConfig.showMessage("Il codice fiscale e' un campo obbligatorio",
              JOptionPane.ERROR_MESSAGE);
      this.dialog.getFiscalCodeField().requestFocus();
      acceptable = false;
    } else if (AppConfig.attiUpdateNeeded
            && this.dialog.getPecField().getText().trim().length() == 0) {
      AppConfig.showMessage("L'indirizzo pec e' un campo obbligatorio",
              JOptionPane.ERROR_MESSAGE);
      this.dialog.getPecField().requestFocus();
      acceptable = false;
    } else if (!CadesPadesSigner.isValidFiscalCode(this.dialog.getFiscalCodeField().getText().trim())
            && (AppConfig.askConfirm(this.dialog, "Codice fiscale non valido. Proseguire comunque?",
                    JOptionPane.OK_OPTION) != JOptionPane.OK_OPTION)) {
      acceptable = false;
      this.dialog.getFiscalCodeField().requestFocus();
    }
    if (acceptable) {
      // With no sender data the dialog is still marked confirmed and hidden, but nothing is
      // stored.
      if (this.dialog.senderInfo != null) {
        this.dialog.senderInfo.sender = this.dialog.getSenderCheckBox().isSelected();
        if (this.dialog.senderInfo.sender) {
          // Combo indexes line up with roleCodes because the combo is built from roleLabels in the
          // same order, so index 1 stores CTU; -1 means no selection and stores an empty title.
          int selectedRole = this.dialog.getRoleComboBox().getSelectedIndex();
          if (selectedRole >= 0) {
            this.dialog.senderInfo.title = LawyerDialog.roleCodes[selectedRole];
          } else {
            this.dialog.senderInfo.title = "";
          }
        } else {
          this.dialog.senderInfo.title = "";
        }
        this.dialog.senderInfo.surname = this.dialog.getSurnameField().getText().trim();
        this.dialog.senderInfo.firstName = this.dialog.getNameField().getText().trim();
        this.dialog.senderInfo.fiscalCode = this.dialog.getFiscalCodeField().getText().trim();
        // The pec text goes into senderInfo.city and the title field into senderInfo.email, the
        // same fields the dialog reads back when it opens.
        this.dialog.senderInfo.city = this.dialog.getPecField().getText().trim();
        this.dialog.senderInfo.details.text1 = this.dialog.getAddressField().getText().trim();
        this.dialog.senderInfo.details.text2 = this.dialog.getStreetNumberField().getText().trim();
        this.dialog.senderInfo.details.text3 = this.dialog.getCapField().getText().trim();
        this.dialog.senderInfo.details.text4 = this.dialog.getCityField().getText().trim();
        this.dialog.senderInfo.details.text5 = this.dialog.getProvinceField().getText().trim();
        // The country is filled only when some part of the postal address is present; a street
        // number alone, such as 12 with every other field blank, leaves text6 empty.
        if (this.dialog.senderInfo.details.text1.length() > 0
                || this.dialog.senderInfo.details.text3.length() > 0
                || this.dialog.senderInfo.details.text4.length() > 0
                || this.dialog.senderInfo.details.text5.length() > 0) {
          this.dialog.senderInfo.details.text6 = "ITALIA";
        } else {
          this.dialog.senderInfo.details.text6 = "";
        }
        this.dialog.senderInfo.email = this.dialog.getTitleField().getText().trim();
      }
      thisDialog.confirmed = true;
      this.dialog.setVisible(false);
    }
  }
}
