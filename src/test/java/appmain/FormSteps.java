package appmain;

import static appmain.AppHarness.find;
import static appmain.AppHarness.onEdt;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/** Steps on the act's screens shared by the filing tests: fields by name, tables by caption, file choosers. */
final class FormSteps {

  /**
   * Holds only static steps, so it is never instantiated.
   */
  private FormSteps() {
  }

  /** The value once it is there (not null, not false), waiting up to 30 s. */
  static <T> T waitFor(Supplier<T> what) throws InterruptedException {
    // Polls up to 300 times, 100 ms apart (30 s). It returns null on timeout, which callers check
    // with assertNotNull. Callers that wait for a Boolean ignore the result, so a dialog that
    // never closes does not fail at that point.
    for (int i = 0; i < 300; i++) {
      T found = what.get();
      // Boolean.FALSE counts as "not yet", so a condition such as () -> !dialog.isShowing() can be
      // waited on like a lookup.
      if (found != null && !Boolean.FALSE.equals(found))
        return found;
      Thread.sleep(100);
    }
    return null;
  }

  static void set(Container root, String field, String text) throws Exception {
    // Only a showing field qualifies, because hidden pages and dialogs can hold fields with the
    // same name.
    JTextField f = waitFor(() -> find(root, JTextField.class, t -> field.equals(t.getName()) && t.isShowing()));
    assertNotNull(f, field);
    onEdt(() -> f.setText(text));
  }

  static void choose(Container root, String combo, String startOfItem) throws Exception {
    // Only a showing combo qualifies, for the same reason as the text fields.
    JComboBox<?> c = waitFor(() -> find(root, JComboBox.class, t -> combo.equals(t.getName()) && t.isShowing()));
    assertNotNull(c, combo);
    onEdt(() -> {
      // Every matching item is selected in turn, so the last match wins. With no match the
      // selection is left as it was.
      for (int i = 0; i < c.getItemCount(); i++)
        if (String.valueOf(c.getItemAt(i)).startsWith(startOfItem))
          c.setSelectedIndex(i);
    });
  }

  /** Nuovo under the table of the given caption: the WizardDialog of the new row (over the row's dialog the table is in). */
  static WizardDialog newRow(Container form, String caption) throws Exception {
    // Looked up once, without waiting, so the table must already be on the form.
    WizardTable table = find(form, WizardTable.class, t -> caption.equals(t.caption));
    // The windows are recorded before the click so that the new row's dialog can be told apart.
    // The dialog that holds the table is also a WizardDialog.
    List<Window> before = Arrays.asList(Window.getWindows());
    AppHarness.click(table.getNewButton());
    return waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof WizardDialog && w.isShowing() && !before.contains(w))
          return (WizardDialog) w;
      return null;
    });
  }

  /** A new row of the party table of the given caption: surname, name and, if given, fiscal code; then Conferma. */
  static void addParty(Container form, String caption, String surname, String name, String fiscalCode) throws Exception {
    WizardDialog party = newRow(form, caption);
    set(party, "cognome", surname);
    set(party, "nome", name);
    // A null fiscal code leaves the field as the dialog set it.
    if (fiscalCode != null)
      set(party, "codiceFiscale", fiscalCode);
    AppHarness.click(AppHarness.button(party.getContentPane(), "Conferma"));
    // Waits for the row's dialog to close so that the next step does not find its fields.
    waitFor(() -> !party.isShowing());
  }

  /**
   * A new Avvocato row: surname, name and fiscal code typed, or if null the sender picked in Professionisti; then, if
   * given, the address and the party represented (the start of its entry in the Parte Rappresentata list); then Conferma.
   */
  static void addLawyer(Container form, String[] typed, String via, String localita, String party) throws Exception {
    WizardDialog lawyer = newRow(form, "Avvocato");
    // A typed lawyer is given in the order surname, name, fiscal code.
    if (typed == null) {
      AppHarness.click(AppHarness.button(lawyer.getContentPane(), "Professionisti"));
      AvvocatiDialog picker = AppHarness.window(AvvocatiDialog.class, 10);
      // Relies on the picker opening with the sender already selected.
      AppHarness.click(AppHarness.button(picker.getContentPane(), "Conferma")); // the sender, selected
      waitFor(() -> !picker.isShowing());
    } else {
      set(lawyer, "cognome", typed[0]);
      set(lawyer, "nome", typed[1]);
      set(lawyer, "codiceFiscale", typed[2]);
    }
    // The locality is set only together with the street.
    if (via != null) {
      set(lawyer, "via", via);
      set(lawyer, "localita", localita);
    }
    if (party != null) {
      // The represented-party table lies inside the lawyer's dialog, so it is searched from there.
      // The lawyer's dialog is in the snapshot, so only the new one is returned.
      WizardDialog represented = newRow(lawyer.getContentPane(), "Parte Rappresentata");
      choose(represented, "parteRappresentata", party);
      AppHarness.click(AppHarness.button(represented.getContentPane(), "Conferma"));
      waitFor(() -> !represented.isShowing());
    }
    AppHarness.click(AppHarness.button(lawyer.getContentPane(), "Conferma"));
    waitFor(() -> !lawyer.isShowing());
  }

  /** Picks the file in the file chooser that the program has opened. */
  static void choose(Path file) throws Exception {
    // Takes the first showing dialog that contains a JFileChooser, whichever window opened it.
    JFileChooser chooser = waitFor(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JFileChooser.class, c -> true) != null)
          return find((JDialog) w, JFileChooser.class, c -> true);
      return null;
    });
    assertNotNull(chooser, "file chooser");
    AppHarness.onEdt(() -> {
      // Both selections are set so that the file comes back whether the program reads
      // getSelectedFile or getSelectedFiles.
      chooser.setSelectedFile(file.toFile());
      chooser.setSelectedFiles(new File[] { file.toFile() });
      chooser.approveSelection();
    });
  }

  /** The first page filled as in {@link #fillFirstPage}, then Avanti, up to the act's data page. */
  static AttoFormPanel newFiling(Container pane, String name, String act) throws Exception {
    fillFirstPage(pane, name, act);
    AppHarness.click(AppHarness.button(pane, "Avanti"));
    AttoFormPanel form = waitFor(() -> find(pane, AttoFormPanel.class, AttoFormPanel::isShowing));
    // The program's messages are included so that a refused Avanti shows why.
    assertNotNull(form, "act's data page " + AppHarness.messages());
    return form;
  }

  /** The sender ROSSI MARIO RSSMRA80A01H501U added as the user does: Professionisti (menu or side menu), Nuovo, Conferma, Esci. */
  static void addSender(AbstractButton professionisti) throws Exception {
    AppHarness.click(professionisti);
    AvvocatiDialog list = AppHarness.window(AvvocatiDialog.class, 10);
    AppHarness.click(AppHarness.button(list, "Nuovo"));
    LawyerDialog form = AppHarness.window(LawyerDialog.class, 10);
    onEdt(() -> {
      // Marked as sender so that the fiscal code is offered in the first page's sender list.
      form.getSenderCheckBox().setSelected(true);
      form.getSurnameField().setText("ROSSI");
      form.getNameField().setText("MARIO");
      form.getFiscalCodeField().setText("RSSMRA80A01H501U");
    });
    AppHarness.click(AppHarness.button(form, "Conferma"));
    waitFor(() -> !form.isShowing());
    AppHarness.click(AppHarness.button(list, "Esci"));
    waitFor(() -> !list.isShowing());
  }

  /** Impostazioni (menu or side menu) as the user changes it: the dialog's fields, then Conferma. */
  static void settings(AbstractButton impostazioni, Consumer<OptionsDialog> change) throws Exception {
    AppHarness.click(impostazioni);
    OptionsDialog options = AppHarness.window(OptionsDialog.class, 10);
    onEdt(() -> change.accept(options));
    AppHarness.click(AppHarness.button(options, "Conferma"));
    waitFor(() -> !options.isShowing());
  }

  /** On the first page: the sender (added by File > Professionisti), folder by year and date, the envelope's name and the act. */
  static void fillFirstPage(Container pane, String name, String act) throws Exception {
    // Taken while the first page shows, before the Professionisti dialogs open over it.
    AttoPanel first = find(pane, AttoPanel.class, AttoPanel::isShowing);
    addSender(AppHarness.menuItem("Professionisti"));
    onEdt(() -> {
      // Must match the fiscal code that addSender has just stored.
      first.codFiscSenderCombo.setSelectedItem("RSSMRA80A01H501U");
      first.cartellaCombo.setSelectedIndex(2);
      first.idBustaField.setText(name);
    });
    selectAct(first, act);
  }

  /** Selects the act whose line in the first page's list contains the text. */
  static void selectAct(AttoPanel first, String text) throws Exception {
    onEdt(() -> {
      // Every line containing the text is selected in turn, so the last match wins.
      for (int i = 0; i < first.attiList.getModel().getSize(); i++)
        if (String.valueOf(first.attiList.getModel().getElementAt(i)).contains(text))
          first.attiList.setSelectedIndex(i);
    });
  }
}
