package appmain;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import org.junit.jupiter.api.Test;

class NewFilingTest {

  static void dump(Container c, String indent) {
    for (Component k : c.getComponents()) {
      String t = k instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) k).getText()
          : k instanceof javax.swing.JLabel ? ((javax.swing.JLabel) k).getText() : "";
      System.out.println(indent + k.getClass().getSimpleName() + " name=" + k.getName() + " text=" + t + " vis=" + k.isVisible());
      if (k instanceof Container)
        dump((Container) k, indent + "  ");
    }
  }

  @Test
  void dumpIt() throws Exception {
    MainFrame frame = AppHarness.start();
    AttoPanel first = AppHarness.find(frame.getContentPane(), AttoPanel.class, AttoPanel::isShowing);
    assertNotNull(first);
    AppHarness.onEdt(() -> {
      Lawyer l = new Lawyer();
      l.surname = "ROSSI";
      l.firstName = "MARIO";
      l.fiscalCode = "RSSMRA80A01H501U";
      l.sender = true;
      AppConfig.accounts.add(l);
      first.fillCodFiscSenders();
      first.codFiscSenderCombo.setSelectedItem("RSSMRA80A01H501U");
      first.idBustaField.setText("Decreto Bianchi");
    });
    AppHarness.click(AppHarness.button(frame.getContentPane(), "Avanti"));
    Thread.sleep(5000);
    AppHarness.onEdt(() -> dump(frame.getContentPane(), ""));
    System.out.println(AppHarness.messages());
  }
}
