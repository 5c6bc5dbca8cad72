/*
 * Modal dialog that asks for a PKCS#11 library file, an optional slot and a PIN. showDialog fills
 * the library combo with the previously saved paths and with platform-specific candidate locations
 * that exist on disk, preselects one and then shows the dialog. The fields fileCombo, browseButton
 * and pinField are package-private because the browse, confirm and focus listeners read and change
 * them directly. Confirming validates the path, calls saveConfig to write the list back to the
 * properties file and sets confirmed. Callers then read the result through getLibraryPath,
 * getSelectedSlot and getPin.
 */
package appmain;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.filechooser.FileSystemView;

import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.PasswordField;
import app.form.StyledButton;

// file di libreria PKCS#11 (.dll, .so, .dylib) e codice PIN della smart card
public final class Pkcs11ConfigDialog extends AppDialog
{
  private FieldLabel fileLabel = new FieldLabel();
  /**
   * The selected item is the library path that getLibraryPath returns and that saveConfig stores
   * first.
   */
  ComboBoxField fileCombo = new ComboBoxField();

  /**
   * Package-private together with pinField so that FocusOnOpenListener can give one of them the
   * first focus.
   */
  StyledButton browseButton = new StyledButton();

  private FieldLabel pinLabel = new FieldLabel();
  PasswordField pinField = new PasswordField();
  private FieldLabel slotLabel = new FieldLabel();
  /**
   * Holds a blank entry followed by slots 0 to 3, so list index minus one is the slot number.
   */
  private ComboBoxField slotCombo = new ComboBoxField();

  private StyledButton okButton = new StyledButton();

  private StyledButton cancelButton = new StyledButton();

  /**
   * Only chooses the OK button's text and icon, "Firma" or "Conferma"; the rest of the dialog is
   * the same either way.
   */
  private boolean signing = false;

  public Pkcs11ConfigDialog(boolean signing)
  {
    this(null, signing);
  }

  public Pkcs11ConfigDialog(Dialog owner, boolean signing)
  {
    super(owner, true);

    this.signing = signing;

    Pkcs11ConfigDialog instance = this;

    // With no layout manager every component is placed by the absolute bounds below, so any size
    // change needs the coordinates adjusted by hand.
    getContentPane().setLayout(null);

    instance.setSize(new Dimension(600, 260));

    instance.setBackground(SystemColor.control);
    instance.setTitle("Impostazione file di libreria PKCS#11 e codice PIN della smart card");
    instance.setResizable(false);

    instance.fileLabel.setText("Selezionare il file di libreria PKCS#11 (.dll, .so, .dylib) :");
    instance.fileLabel.setBounds(new Rectangle(10, 20, 400, 15));
    instance.fileLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
    // Positions are chained from the label above, which gives y values of 20 for the file label,
    // 40 for the combo, 80 and 100 for the slot row, and 140 and 160 for the PIN row.
    instance.fileCombo.setBounds(new Rectangle(instance.fileLabel.getX(), instance.fileLabel.getY() + 20, 570, 23));
    instance.fileCombo.setFont(new Font(AppConfig.inputFontName, Font.PLAIN, AppConfig.FONT_SIZE));
    instance.fileCombo.setEditable(false);
    instance.fileCombo.setBackground(SystemColor.control);
    instance.fileLabel.setLabelFor(instance.fileCombo);
    // On macOS the earlier setEditable(false) is overridden, so a path can also be typed into the
    // combo.
    if (AppConfig.isMac)
      instance.fileCombo.setEditable(true);
    instance.browseButton.setText("Sfoglia");
    // Placed at the top right, on the row of the file label (y 12 to 40), just above the combo
    // that starts at y 40.
    instance.browseButton.setBounds(new Rectangle(480, 12, 100, 28));
    instance.browseButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
    instance.browseButton.addActionListener(new Pkcs11BrowseListener(instance));

    instance.slotLabel.setText("Slot:");
    instance.slotLabel.setBounds(new Rectangle(instance.fileLabel.getX(), instance.fileCombo.getY() + 40, 50, 15));
    instance.slotLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
    instance.slotCombo.setBounds(new Rectangle(instance.slotLabel.getX(), instance.slotLabel.getY() + 20, 70, 23));
    instance.slotCombo.setFont(new Font(AppConfig.inputFontName, Font.PLAIN, AppConfig.FONT_SIZE));
    instance.slotCombo.setEditable(false);
    instance.slotCombo.setBackground(SystemColor.control);
    // Index 0 is left blank and selected by default, so getSelectedSlot returns -1 unless the user
    // picks a slot.
    instance.slotCombo.addItem("");
    for (int i = 0; i <= 3; i++)
      instance.slotCombo.addItem(i);
    instance.slotCombo.setSelectedIndex(0);
    instance.slotLabel.setLabelFor(instance.slotCombo);

    instance.pinLabel.setText("Digitare il codice PIN per accedere alla smart card:");
    instance.pinLabel.setBounds(new Rectangle(instance.fileLabel.getX(), instance.slotCombo.getY() + 40, 350, 15));
    instance.pinLabel.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
    instance.pinField.setBounds(new Rectangle(instance.pinLabel.getX(), instance.pinLabel.getY() + 20, 200, 23));
    instance.pinField.setFont(new Font(AppConfig.inputFontName, Font.PLAIN, AppConfig.FONT_SIZE));
    instance.pinLabel.setLabelFor(instance.pinField);

    // At y 190 the buttons sit just below the PIN field, which ends at 160 + 23 = 183.
    instance.okButton.setBounds(new Rectangle(370, 190, 100, 28));
    if (instance.signing)
    {
      instance.okButton.setText("Firma");
      instance.okButton.setIcon(AppConfig.createImageIcon("images/document-sign-2.png"));
    }
    else
      instance.okButton.setText("Conferma");
    instance.okButton.addActionListener(new Pkcs11ConfirmListener(instance));

    instance.cancelButton.setText("Annulla");
    instance.cancelButton.setBounds(new Rectangle(480, instance.okButton.getY(), 100, 28));
    instance.cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
    instance.cancelButton.addActionListener(new Pkcs11CancelListener(instance));

    getContentPane().add(instance.fileLabel, null);
    getContentPane().add(instance.fileCombo, null);
    getContentPane().add(instance.browseButton, null);
    getContentPane().add(instance.pinLabel, null);
    getContentPane().add(instance.pinField, null);
    getContentPane().add(instance.slotLabel, null);
    getContentPane().add(instance.slotCombo, null);
    getContentPane().add(instance.okButton, null);
    getContentPane().add(instance.cancelButton, null);
    // Pressing Enter triggers the OK button and so runs Pkcs11ConfirmListener.
    getRootPane().setDefaultButton(instance.okButton);

    instance.addWindowListener(new FocusOnOpenListener(instance));
  }

  /**
   * Nonexistent paths are skipped, so the combo lists only files that existed when they were
   * added.
   */
  private void addLibraryPath(String path)
  {
    if (AppConfig.fileExists(path))
      AppConfig.addItemIfAbsent(fileCombo, path);
  }

  /**
   * Merges the library list into the properties loaded from the config file and writes them back.
   * Keys not set here are kept as they were. With an empty combo the file is rewritten unchanged.
   */
  final void saveConfig() throws IOException
  {
    String configFileName = AppConfig.getConfigFilePath();
    Properties prop = AppConfig.loadProperties(configFileName);

    if (fileCombo.getItemCount() > 0)
    {
      String last = (String)fileCombo.getSelectedItem();
      // A null or empty selection leaves the previous value of the unnumbered key as it was.
      if (last != null && last.length() != 0)
        prop.setProperty("last-PKCS11-file-name", last);

      // The other items are numbered from 1 and the selected index is skipped; for items [A, B, C]
      // with B selected this writes the unnumbered key = B, key1 = A and key2 = C.
      int todelete = 1;
      for (int i = 0; i < fileCombo.getItemCount(); i++)
      {
        if (i == fileCombo.getSelectedIndex())
          continue;
        String entry = (String)fileCombo.getItemAt(i);
        prop.setProperty("last-PKCS11-file-name" + new Integer(todelete).toString(), entry);
        todelete++;
      }
    }

    AppConfig.saveProperties(configFileName, prop);
  }

  public final String getLibraryPath()
  {
    // Never returns null: with no selection the result is an empty string.
    String s = (String)fileCombo.getSelectedItem();
    if (s == null)
      s = "";
    return s;
  }

  public final String getPin()
  {
    return pinField.getPasswordText();
  }

  public final int getSelectedSlot()
  {
    // Maps the combo index to a slot: the blank entry at 0 gives -1, and the item "2" at index 3
    // gives 2.
    return slotCombo.getSelectedIndex()-1;
  }

  @Override
  public final boolean showDialog()
  {
    // Rebuilds the candidate list and the selection each time before the dialog is shown. Saved
    // paths are added before the platform defaults, so they head the list.
    Pkcs11ConfigDialog instance = this;

    String configFileName = AppConfig.getConfigFilePath();
    Properties prop = AppConfig.loadProperties(configFileName);

    // Clears any earlier selection so that the selection steps below decide which path is shown.
    instance.fileCombo.setSelectedIndex(-1);

    int todelete = 0;
    String lastPath = prop.getProperty("last-PKCS11-file-name");
    // Reads the unnumbered key, then key1, key2 and so on, and stops at the first missing or empty
    // value; keys base, 1 and 2 with key3 absent give three paths.
    while (lastPath != null && lastPath.length() > 0)
    {
      instance.addLibraryPath(lastPath);
      todelete++;
      lastPath = prop.getProperty("last-PKCS11-file-name" + new Integer(todelete).toString());
    }

    // On macOS fixed install locations are probed, covering libraries on mounted token volumes as
    // well as in installed applications and system folders.
    if (AppConfig.isMac)
    {
      instance.addLibraryPath("/Volumes/FIRMACERTA/macOS/FirmaCerta.app/Contents/Resources/fcca.app/Contents/MacOS/libbit4xpki.dylib");
      instance.addLibraryPath("/Volumes/ARUBAKEY/ArubaKey.app/Contents/Resources/libbit4ipki.dylib");
      instance.addLibraryPath("/Volumes/ARUBAKEY/ArubaKey.app/Contents/Resources/libbit4xpki.dylib");
      instance.addLibraryPath("/Volumes/ARUBAKEY/AK_MAC_VERSION/Arubakey.app/Contents/Resources/libbit4xpki.dylib");
      instance.addLibraryPath("/Volumes/BUSINESSKEY/Mac/BusinessKey.app/Contents/Resources/libbit4xpki.dylib");
      instance.addLibraryPath("/Volumes/BUSINESSKEY/Mac/DikeXLite.app/Contents/Resources/libbit4xpki.dylib");
      instance.addLibraryPath("/Volumes/BUSINESSKEY/Mac/DikeXLite.app/Contents/Resources/libbit4ipki.dylib");
      instance.addLibraryPath("/Volumes/BUSINESSKEY/Mac/DikeXLite.app/Contents/Resources/libbit4hipki.dylib");
      instance.addLibraryPath("/Volumes/BUSINESSKEY/Arubakey.app/Contents/Resources/libbit4ipki.dylib");
      instance.addLibraryPath("/Applications/ArubaSign2.app/Contents/Resources/libbit4ipki.dylib");
      instance.addLibraryPath("/Applications/DikeX.app/Contents/Resources/libbit4xpki.dylib");
      instance.addLibraryPath("/Applications/DikeX.app/Contents/Resources/libbit4ipki.dylib");
      instance.addLibraryPath("/Applications/PinManager-bit4id.app/Contents/Resources/libbit4xpki.dylib");
      instance.addLibraryPath("/Library/bit4id/pkcs11/libbit4xpki.dylib");
      instance.addLibraryPath("/usr/local/lib/libAsep11.dylib");
      instance.addLibraryPath("/usr/local/lib/libAse11.dylib");
      instance.addLibraryPath("/lib/libbit4ipki.dylib");
      instance.addLibraryPath("/System/Library/bit4id/libbit4spki.bundle/Contents/MacOS/libbit4spki");
    }
    else if (AppConfig.isWindows)
    {
      // Drive roots are identified by their display names, so a token that mounts as a labelled
      // drive can be found under any drive letter.
      FileSystemView fsv = FileSystemView.getFileSystemView();
      File[] paths = File.listRoots();

      String firmacertaDir = "";
      for (int i = 0; i < paths.length; i++)
      {
        String desc = fsv.getSystemDisplayName(new File(paths[i].getAbsolutePath()));
        if (desc != null && desc.toLowerCase().startsWith("firma certa"))
        {
          // A root path already ends with a separator, for example "E:\", so plain concatenation
          // below yields a full file path on that drive.
          firmacertaDir = paths[i].getPath();
          break;
        }
      }
      if (firmacertaDir != null && firmacertaDir.length() > 0)
        instance.addLibraryPath(firmacertaDir + "FirmaCertaPortable" + File.separatorChar + "bit4xpki.dll");

      String arubaKeyDir = "";
      for (int i = 0; i < paths.length; i++)
      {
        String desc = fsv.getSystemDisplayName(new File(paths[i].getAbsolutePath()));
        if (desc != null && (desc.toLowerCase().startsWith("aruba key") || desc.toLowerCase().startsWith("arubakey")))
        {
          arubaKeyDir = paths[i].getPath();
          break;
        }
      }

      // When the second label is found, its drive is probed in the Main and Windows\Main folders
      // for four library names.
      if (arubaKeyDir != null && arubaKeyDir.length() > 0)
      {
        instance.addLibraryPath(arubaKeyDir + "Main" + File.separatorChar + "bit4xpki.dll");
        instance.addLibraryPath(arubaKeyDir + "Main" + File.separatorChar + "bit4ipki.dll");
        instance.addLibraryPath(arubaKeyDir + "Main" + File.separatorChar + "bit4opki.dll");
        instance.addLibraryPath(arubaKeyDir + "Main" + File.separatorChar + "bit4pki.dll");
        instance.addLibraryPath(arubaKeyDir + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4xpki.dll");
        instance.addLibraryPath(arubaKeyDir + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4ipki.dll");
        instance.addLibraryPath(arubaKeyDir + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4opki.dll");
        instance.addLibraryPath(arubaKeyDir + "Windows" + File.separatorChar + "Main" + File.separatorChar + "bit4pki.dll");
      }
      else
      {
        // Without that label, every root other than C: is probed in two fixed folders for three
        // library names each.
        for (int i = 0; i < paths.length; i++)
        {
          String path = paths[i].getPath();
          if (path != null && path.length() > 0 && !path.toUpperCase().startsWith("C:"))
          {
            instance.addLibraryPath(path + "InfoCamere" + File.separatorChar + "bit4xpki.dll");
            instance.addLibraryPath(path + "InfoCamere" + File.separatorChar + "bit4ipki.dll");
            instance.addLibraryPath(path + "InfoCamere" + File.separatorChar + "bit4opki.dll");
            instance.addLibraryPath(path + "InfoCert" + File.separatorChar + "bit4xpki.dll");
            instance.addLibraryPath(path + "InfoCert" + File.separatorChar + "bit4ipki.dll");
            instance.addLibraryPath(path + "InfoCert" + File.separatorChar + "bit4opki.dll");
          }
        }
      }

      // These System32 locations are always probed on Windows, whichever drives were found above.
      instance.addLibraryPath("C:\\Windows\\System32\\bit4xpki.dll");
      instance.addLibraryPath("C:\\Windows\\System32\\bit4ipki.dll");
      instance.addLibraryPath("C:\\Windows\\System32\\aseCardCryptoCSP.dll");
      instance.addLibraryPath("C:\\Windows\\System32\\bit4p11.dll");
    }
    else
    {
      // On any platform that is neither macOS nor Windows, only these two shared libraries are
      // probed.
      instance.addLibraryPath("/usr/lib/libbit4hipki.so");
      instance.addLibraryPath("/usr/lib/libbit4spki.so");
    }

    if (instance.fileCombo.getSelectedIndex() < 0)
    {
      // The first entry whose file exists is selected, so a saved path that still exists wins over
      // the platform defaults.
      for (int i = 0; i < instance.fileCombo.getItemCount(); i++)
      {
        String str = instance.fileCombo.getItemAt(i).toString();
        if (AppConfig.fileExists(str))
        {
          instance.fileCombo.setSelectedItem(str);
          break;
        }
      }
    }

    // If no existing file could be selected, the first entry is chosen anyway so the combo does
    // not stay blank while it has items.
    if (instance.fileCombo.getSelectedIndex() < 0 && instance.fileCombo.getItemCount() > 0)
      instance.fileCombo.setSelectedIndex(0);

    // The modal display and its return value are left to AppDialog.showDialog.
    return super.showDialog();
  }
}
