/*
 * Builds a dialog for a sender's personal data, preloads it from a Lawyer object and hands its
 * confirm and cancel buttons to separate listener classes. The constructor adds every component,
 * each created lazily by its getter with fixed absolute bounds, then adds labels, applies fonts
 * and copies the Lawyer's values into the fields. Validation and writing back happen in the
 * confirm listener, which reads the fields through the package-visible getters and stores results
 * in senderInfo. The role combo shows roleLabels and is mapped to roleCodes by index in both
 * directions.
 */
package appmain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import app.form.BoundedTextField;
import app.form.CheckBoxField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.StyledButton;

/**
 *
 * dialog di dati mittente
 */
public final class LawyerDialog extends AppDialog {

  /**
   * Each component starts null and is built on the first call of its getter, so getters may call
   * one another in any order.
   */
  private CheckBoxField senderCheckBox = null;
  private ComboBoxField roleComboBox = null;
  private BoundedTextField surnameField = null;
  private BoundedTextField nameField = null;
  private BoundedTextField fiscalCodeField = null;
  private BoundedTextField pecField = null;
  private BoundedTextField addressField = null;
  private BoundedTextField streetNumberField = null;
  private BoundedTextField capField = null;
  private BoundedTextField cityField = null;
  private BoundedTextField provinceField = null;
  private BoundedTextField titleField = null;
  private StyledButton confirmButton = null;
  private StyledButton cancelButton = null;

  /**
   * Sender data shown on open and written back by the confirm listener; may be null, in which case
   * the fields start empty.
   */
  Lawyer senderInfo = null;

  /**
   * Parallel to roleLabels: the combo shows labels by position and the confirm listener stores the
   * code at the same position, so both arrays must keep the same length and order.
   */
  static String[] roleCodes = { "AVV", "CTU" };
  private static String[] roleLabels = { "Avvocato - Delegato", "CTU" };

  /**
   * Maps a stored role code back to a combo index by exact, case-sensitive match; null, blank or
   * unknown codes, such as ctu, give -1, which clears the selection.
   */
  private static int indexOfRole(String role) {
    if (role != null && role.trim().length() > 0) {
      for (int index = 0; index < roleCodes.length; index++) {
        if (roleCodes[index].equals(role)) {
          return index;
        }
      }
    }
    return -1;
  }

  public LawyerDialog(Lawyer senderInfo) {
    this.senderInfo = senderInfo;
    setModalityType(AppDialog.DEFAULT_MODALITY_TYPE);
    try {
      this.setName("esAvvocatoDialog");
      this.setSize(new Dimension(560, 440));
      this.setResizable(false);
      // A null layout means every component is placed only by the absolute bounds set in its
      // getter.
      this.getContentPane().setLayout(null);
      // Adding components calls each getter, which builds fields in dependency order because their
      // bounds refer to earlier rows.
      this.getContentPane().add(getSenderCheckBox());
      this.getContentPane().add(getRoleComboBox());
      this.getContentPane().add(getSurnameField());
      this.getContentPane().add(getNameField());
      this.getContentPane().add(getFiscalCodeField());
      this.getContentPane().add(getPecField());
      this.getContentPane().add(getAddressField());
      this.getContentPane().add(getStreetNumberField());
      this.getContentPane().add(getCapField());
      this.getContentPane().add(getCityField());
      this.getContentPane().add(getProvinceField());
      this.getContentPane().add(getTitleField());
      this.getContentPane().add(getConfirmButton());
      this.getContentPane().add(getCancelButton());
      // Pressing Enter in the dialog triggers the confirm listener's validation.
      this.getRootPane().setDefaultButton(getConfirmButton());
      FieldLabel roleLabel = new FieldLabel();
      roleLabel.setText("Ruolo mittente");
      // With the combo at x 390, y 10, the label lands at x 290, y 15, just right of the check box
      // that ends at x 280.
      roleLabel.setBounds(getRoleComboBox().getX() - 100,
              getRoleComboBox().getY() + 5, 240, 15);
      roleLabel.setLabelFor(getRoleComboBox());
      this.getContentPane().add(roleLabel);
      // When EvoSlBridge.pdaRt is false the role row is hidden, but the combo keeps any selection
      // loaded below, so a stored role is still written back on confirm if the sender box is
      // checked.
      if (!EvoSlBridge.pdaRt) {
        this.getRoleComboBox().setVisible(false);
        roleLabel.setVisible(false);
      }
      FieldLabel surnameLabel = new FieldLabel();
      surnameLabel.setText("Cognome");
      // Labels sit 5 pixels below their field's y at x 20, left of the fields that start at x 120.
      surnameLabel.setBounds(20, this.getSurnameField().getY() + 5, 100, 15);
      // Red marks the fields the confirm listener requires.
      surnameLabel.setForeground(Color.RED);
      surnameLabel.setLabelFor(getSurnameField());
      this.getContentPane().add(surnameLabel);
      FieldLabel nameLabel = new FieldLabel();
      nameLabel.setText("Nome");
      nameLabel.setBounds(surnameLabel.getX(), this.getNameField().getY() + 5,
              100, 15);
      nameLabel.setForeground(Color.RED);
      nameLabel.setLabelFor(getNameField());
      this.getContentPane().add(nameLabel);
      FieldLabel fiscalCodeLabel = new FieldLabel();
      fiscalCodeLabel.setText("Codice fiscale");
      fiscalCodeLabel.setBounds(surnameLabel.getX(),
              this.getFiscalCodeField().getY() + 5, 100, 15);
      fiscalCodeLabel.setForeground(Color.RED);
      fiscalCodeLabel.setLabelFor(getFiscalCodeField());
      this.getContentPane().add(fiscalCodeLabel);
      FieldLabel pecLabel = new FieldLabel();
      pecLabel.setText("pec (ReGIndE)");
      pecLabel.setBounds(surnameLabel.getX(),
              this.getPecField().getY() + 5, 100, 15);
      // Pec is shown red only when AppConfig.attiUpdateNeeded makes it required at confirm time.
      if (AppConfig.attiUpdateNeeded) {
        pecLabel.setForeground(Color.RED);
      }
      pecLabel.setLabelFor(getPecField());
      this.getContentPane().add(pecLabel);
      FieldLabel addressLabel = new FieldLabel();
      addressLabel.setText("Indirizzo");
      addressLabel.setBounds(surnameLabel.getX(),
              this.getAddressField().getY() + 5, 100, 15);
      addressLabel.setLabelFor(getAddressField());
      this.getContentPane().add(addressLabel);
      FieldLabel streetNumberLabel = new FieldLabel();
      streetNumberLabel.setText("Civico");
      streetNumberLabel.setBounds(surnameLabel.getX(),
              this.getStreetNumberField().getY() + 5, 100, 15);
      streetNumberLabel.setLabelFor(getStreetNumberField());
      this.getContentPane().add(streetNumberLabel);
      FieldLabel capLabel = new FieldLabel();
      capLabel.setText("CAP");
      capLabel.setBounds(surnameLabel.getX(),
              this.getCapField().getY() + 5, 100, 15);
      capLabel.setLabelFor(getCapField());
      this.getContentPane().add(capLabel);
      FieldLabel cityLabel = new FieldLabel();
      cityLabel.setText("Città");
      cityLabel.setBounds(surnameLabel.getX(),
              this.getCityField().getY() + 5, 100, 15);
      cityLabel.setLabelFor(getCityField());
      this.getContentPane().add(cityLabel);
      FieldLabel provinceLabel = new FieldLabel();
      provinceLabel.setText("Provincia");
      provinceLabel.setBounds(surnameLabel.getX(),
              this.getProvinceField().getY() + 5, 100, 15);
      provinceLabel.setLabelFor(getProvinceField());
      this.getContentPane().add(provinceLabel);
      FieldLabel titleLabel = new FieldLabel();
      titleLabel.setText("Titolo nell'attestazione di conformità");
      titleLabel.setBounds(surnameLabel.getX(),
              this.getTitleField().getY() + 5, 250, 15);
      titleLabel.setLabelFor(getTitleField());
      this.getContentPane().add(titleLabel);
      this.getTitleField().setToolTipText("<html>Indicare qui il titolo "
              + "del mittente che sarà riportato<br>"
              + "nell'eventuale attestazione di conformità automatica.<br>"
              + "Se non specificato sarà utilizzato il valore 'Avv.'<br>"
              + "(specificare '-' per indicare titolo vuoto)</html>");
      // Runs after every component is added, giving labels and text fields the configured font;
      // the check box and combo get theirs in their getters.
      for (int index = 0; index < this.getContentPane().getComponentCount();
              index++) {
        if (this.getContentPane().getComponent(index) instanceof FieldLabel) {
          FieldLabel label = (FieldLabel) this.getContentPane().getComponent(
                  index);
          label.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN,
                  AppConfig.FONT_SIZE));
        } else if (this.getContentPane().getComponent(index) instanceof BoundedTextField) {
          BoundedTextField field = (BoundedTextField) this.getContentPane().getComponent(
                  index);
          field.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN,
                  AppConfig.FONT_SIZE));
        }
      }
      // Starts with no role selected so an absent or blank stored title leaves the combo empty.
      getRoleComboBox().setSelectedIndex(-1);
      if (senderInfo != null) {
        getSenderCheckBox().setSelected(senderInfo.sender);
        // A title that matches no code yields -1 from indexOfRole and keeps the combo empty.
        if (senderInfo.title != null && senderInfo.title.length() > 0) {
          getRoleComboBox().setSelectedIndex(indexOfRole(senderInfo.title));
        }
        if (senderInfo.surname != null) {
          getSurnameField().setText(senderInfo.surname);
        }
        if (senderInfo.firstName != null) {
          getNameField().setText(senderInfo.firstName);
        }
        if (senderInfo.fiscalCode != null) {
          getFiscalCodeField().setText(senderInfo.fiscalCode);
        }
        // Pec is read from senderInfo.city, the field the confirm listener writes it to.
        if (senderInfo.city != null) { // pec
          getPecField().setText(senderInfo.city);
        }
        // Address parts map to details.text1 through text5 in form order: street, number, CAP,
        // city, province.
        if (senderInfo.details.text1 != null) {
          getAddressField().setText(senderInfo.details.text1);
        }
        if (senderInfo.details.text2 != null) {
          getStreetNumberField().setText(senderInfo.details.text2);
        }
        if (senderInfo.details.text3 != null) {
          getCapField().setText(senderInfo.details.text3);
        }
        if (senderInfo.details.text4 != null) {
          getCityField().setText(senderInfo.details.text4);
        }
        if (senderInfo.details.text5 != null) {
          getProvinceField().setText(senderInfo.details.text5);
        }
        // The title field round-trips through senderInfo.email.
        if (senderInfo.email != null) {
          getTitleField().setText(senderInfo.email);
        }
      }
    } catch (Throwable e) {
      AppConfig.showError(e); // eccezione critica
    }
  }

  /**
   * This method initializes edMittente
   *
   * @return app.form.CheckBoxField
   */
  final CheckBoxField getSenderCheckBox() {
    // Built on first call; if the constructor throws, the error is shown and the field stays null,
    // so the next call tries again.
    if (senderCheckBox == null) {
      try {
        senderCheckBox = new CheckBoxField();
        senderCheckBox.setName("edMittente");
        senderCheckBox.setText("Mittente di buste per via telematica");
        senderCheckBox.setBounds(20, 10, 260, 23);
        senderCheckBox.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return senderCheckBox;
  }

  final ComboBoxField getRoleComboBox() {
    if (roleComboBox == null) {
      try {
        // Codes and labels are copied into parallel vectors; the labels fill the list and both are
        // stored on the combo by position.
        Vector roleCodesVect = new Vector();
        Vector roleLabelsVect = new Vector();
        for (int index = 0; index < roleCodes.length; index++) {
          roleCodesVect.add(roleCodes[index]);
          roleLabelsVect.add(roleLabels[index]);
        }
        roleComboBox = new ComboBoxField(roleLabelsVect);
        roleComboBox.values = roleCodesVect;
        roleComboBox.labels = roleLabelsVect;
        roleComboBox.setName("cbRuoloSender");
        // Placed 110 pixels past the check box's right edge (20 + 260 + 110 = 390) on the same
        // row.
        roleComboBox.setBounds(this.getSenderCheckBox().getX()
                + this.getSenderCheckBox().getWidth() + 110,
                this.getSenderCheckBox().getY(), 190, 23);
        roleComboBox.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN,
                AppConfig.FONT_SIZE));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return roleComboBox;
  }

  /**
   * This method initializes edCognome
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getSurnameField() {
    if (surnameField == null) {
      try {
        surnameField = new BoundedTextField();
        surnameField.setName("edCognome");
        // Rows step 30 pixels down from the check box at y 10, so surname sits at 40; each later
        // field takes its y from the one above, so moving one row shifts every row beneath it.
        surnameField.setBounds(120, this.getSenderCheckBox().getY() + 30, 400, 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return surnameField;
  }

  /**
   * This method initializes edNome
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getNameField() {
    if (nameField == null) {
      try {
        nameField = new BoundedTextField();
        nameField.setName("edNome");
        // Shares surname's x and width; calling getSurnameField here builds it first if needed.
        nameField.setBounds(getSurnameField().getX(),
                this.getSurnameField().getY() + 30, getSurnameField().getWidth(), 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return nameField;
  }

  /**
   * This method initializes edCodFisc
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getFiscalCodeField() {
    if (fiscalCodeField == null) {
      try {
        fiscalCodeField = new BoundedTextField(0, 16, true,
                null);
        fiscalCodeField.setName("edCodFisc");
        fiscalCodeField.setBounds(getSurnameField().getX(),
                this.getNameField().getY() + 30, 200, 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return fiscalCodeField;
  }

  /**
   * This method initializes edPec
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getPecField() {
    if (pecField == null) {
      try {
        pecField = new BoundedTextField();
        pecField.setName("edPec");
        pecField.setBounds(getSurnameField().getX(),
                this.getFiscalCodeField().getY() + 30, getSurnameField().getWidth(), 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return pecField;
  }

  /**
   * This method initializes edVia
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getAddressField() {
    if (addressField == null) {
      try {
        addressField = new BoundedTextField();
        addressField.setName("edVia");
        addressField.setBounds(getSurnameField().getX(),
                this.getPecField().getY() + 30, getSurnameField().getWidth(), 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return addressField;
  }

  /**
   * This method initializes edCivico
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getStreetNumberField() {
    if (streetNumberField == null) {
      try {
        streetNumberField = new BoundedTextField();
        streetNumberField.setName("edCivico");
        streetNumberField.setBounds(getSurnameField().getX(),
                this.getAddressField().getY() + 30, 50, 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return streetNumberField;
  }

  /**
   * This method initializes edCAP
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getCapField() {
    if (capField == null) {
      try {
        capField = new BoundedTextField(0, 5, true, null);
        capField.setName("edCAP");
        // CAP at y 220 and, two rows later, province at y 280 get short widths of 55 and 35
        // pixels.
        capField.setBounds(getSurnameField().getX(),
                this.getStreetNumberField().getY() + 30, 55, 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return capField;
  }

  /**
   * This method initializes edLocalita
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getCityField() {
    if (cityField == null) {
      try {
        cityField = new BoundedTextField();
        cityField.setName("edLocalita");
        cityField.setBounds(getSurnameField().getX(),
                this.getCapField().getY() + 30, getSurnameField().getWidth(), 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return cityField;
  }

  /**
   * This method initializes edProv
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getProvinceField() {
    if (provinceField == null) {
      try {
        provinceField = new BoundedTextField(0, 2, true,
                null);
        provinceField.setName("edProv");
        provinceField.setBounds(getSurnameField().getX(),
                this.getCityField().getY() + 30, 35, 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return provinceField;
  }

  /**
   * This method initializes titolo nell'attestazione di conformità
   *
   * @return app.form.BoundedTextField
   */
  final BoundedTextField getTitleField() {
    if (titleField == null) {
      try {
        titleField = new BoundedTextField();
        titleField.setName("edTitolo");
        // Offset 100 pixels right of the other fields, to x 220 at y 310, leaving room for its
        // 250-pixel-wide label that starts at x 20.
        titleField.setBounds(
                getSurnameField().getX() + 100, this.getProvinceField().getY() + 30, 120, 23);
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return titleField;
  }

  /**
   * This method initializes confirmButton
   *
   * @return app.form.StyledButton
   */
  private StyledButton getConfirmButton() {
    if (confirmButton == null) {
      // Created before the try block, so the button is returned even if later setup throws; the
      // listener added here is what validates and confirms.
      confirmButton = new StyledButton();
      try {
        confirmButton.setName("btConferma");
        confirmButton.setText("Conferma");
        // Fixed at y 370, below the last field row at y 310.
        confirmButton.setBounds(270, 370, 110, 28);
        confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
        confirmButton.addActionListener(new LawyerConfirmListener(this));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return confirmButton;
  }

  /**
   * This method initializes cancelButton
   *
   * @return app.form.StyledButton
   */
  private StyledButton getCancelButton() {
    if (cancelButton == null) {
      // Created outside the try like the confirm button; its listener only calls the dialog's
      // cancel method.
      cancelButton = new StyledButton();
      try {
        cancelButton.setName("btAnnulla");
        cancelButton.setText("Annulla");
        // Aligned with the confirm button's y, 30 pixels past its 110-pixel width (270 + 110 + 30
        // = 410).
        cancelButton.setBounds(410, getConfirmButton().getY(), 110, 28);
        cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
        cancelButton.addActionListener(new LawyerCancelListener(this));
      } catch (Throwable e) {
        AppConfig.showError(e); // eccezione critica
      }
    }
    return cancelButton;
  }

}
