/*
 * Builds and runs the main application window: the constructor composes the title from
 * configuration flags, installs a File and help menu whose items call back into this class through
 * listener objects, and sets the window icons. The form panel is created lazily by getFormPane and
 * is shared by the exit logic and the professionals dialog. exitApplication is the single shutdown
 * path: depending on integration flags it saves or archives the envelope, deletes working folders
 * and ends the process. Menu visibility and the title both depend on static AppConfig and
 * EvoSlBridge flags, which must already be set when the frame is constructed.
 */
package appmain;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import app.form.ResizeAwarePanel;
import cyvotix.ESWebTheme;

public final class MainFrame extends JFrame {
    //Pannello dei contenuti della finestra principale
    private PraticaPanel formContentPane = null;
    //Titolo visibile nella parte alta del form
    private String baseTitle = null;
    //Voci di menu
    public JMenuItem professionalsItem = null, settingsItem = null, certificationItem = null, officeListUpdateItem = null, actsListUpdateItem = null, updateCheckItem = null;

    public MainFrame() {
        super("SL pct 1.34.1");

        if (! "".equals("")) {
            setTitle(getTitle() + " " + "");
        }

        // Suffixes are appended in order, so when both flags are set the title carries both texts.
        if (AppConfig.locked) {
            setTitle(getTitle() + " - fattura elettronica");
        }


        if (AppConfig.attiUpdateNeeded) {
            setTitle(getTitle() + " - Relata di notifica via pec");
            // The integration mode also forces these two configuration flags on, before the menu
            // bar is built and reads configuration.
            AppConfig.acceptCookies = true;
            AppConfig.introFlag = true;
        }

        // Must run after every suffix above, since updateTitle builds on this value.
        baseTitle = getTitle();
        updateTitle();

        // The close button does not dispose the frame by itself; closing is handled by the
        // listener added next, so the confirmation and cleanup logic can run first.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        addWindowListener(new ExitOnWindowCloseListener(this));

        // Menu creation and icon loading share one handler, so an exception in either is reported
        // through showError and the constructor still completes, possibly without menu bar or
        // icons.
        try {

            setResizable(ESWebTheme.themeEnabled);
            createMenuBar();

            // Icons are read from the smallest to the largest size; any image that ImageIO returns
            // as null is skipped, so the list may hold fewer than six entries.
            List<BufferedImage> list = new ArrayList<BufferedImage>();

            BufferedImage appIcon = null;
            appIcon = ImageIO.read(AppConfig.findResource("images/app1616.png"));
            if (appIcon != null) list.add(appIcon);
            appIcon = ImageIO.read(AppConfig.findResource("images/app3232.png"));
            if (appIcon != null) list.add(appIcon);
            appIcon = ImageIO.read(AppConfig.findResource("images/app4848.png"));
            if (appIcon != null) list.add(appIcon);
            appIcon = ImageIO.read(AppConfig.findResource("images/app6464.png"));
            if (appIcon != null) list.add(appIcon);
            appIcon = ImageIO.read(AppConfig.findResource("images/app9696.png"));
            if (appIcon != null) list.add(appIcon);
            appIcon = ImageIO.read(AppConfig.findResource("images/app128128.png"));
            if (appIcon != null) list.add(appIcon);

            this.setIconImages(list);

        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }

    /**
     * Does nothing unless AppConfig.confirmExit is set. Shows both schema versions whenever the
     * current schema is not the last entry of schemaVersions or the envelope schema differs from
     * it; e.g. with schemaVersions ending in "1.2", currentSchema "1.2" and schemaVersion "1.1",
     * the long title is shown, and it reverts to baseTitle once schemaVersion is also "1.2".
     */
    public void updateTitle() {
        if (AppConfig.confirmExit) {
            if (! AppConfig.currentSchema.equals(AppConfig.schemaVersions[AppConfig.schemaVersions.length-1]) ||
                    ! AppConfig.schemaVersion.equals(AppConfig.currentSchema)) {
                setTitle(
                        "" + baseTitle
                                + "  -  "
                                + "Versione schemi predefinita: " + AppConfig.currentSchema + "  -  Versione schemi busta corrente: " + AppConfig.schemaVersion
                );
                return;
            }
            setTitle("" + baseTitle);
        }
    }
    
    /**
     * Lazily builds the content panel with this frame as owner. If construction throws, the error
     * is shown and null is returned, and the next call tries again.
     */
    public PraticaPanel getFormPane() {
        if (formContentPane == null) {
            try {
                formContentPane = new PraticaPanel(this);
                formContentPane.setName("frameContentPane");
            } catch (Throwable e) {
                AppConfig.showError(e);
            }
        }
        return formContentPane;
    }
    /**
     * result ends as nonzero only when closing should proceed; every branch that returns early or
     * leaves result at 0 keeps the application running.
     */
    public void exitApplication() {
        int result = 0;
        // By Java precedence this reads as (integration active and evos level set and not launched
        // externally and on Windows) or not deleteTmpFolder or saveBustaFolder; either of the last
        // two flags alone selects the envelope branch.
        if (EvoSlBridge.isIntegrationActive() && AppConfig.evosLevel != EvosLevel.evoslNone && ! EvoSlBridge.launchedExternally && AppConfig.isWindows || ! EvoSlBridge.deleteTmpFolder || EvoSlBridge.saveBustaFolder) {

            // Also parsed by precedence: (editing and no entries) or viewing the summary. In these
            // states no save prompt is offered, only a warning about unsaved attachment details.
            if (getFormPane().editing && getFormPane().hasNoEntries() || getFormPane().viewingSummary) {
                if (! getFormPane().isReadOnly && AppConfig.changed) {
                    // Any answer other than 0 cancels the exit and leaves the window open.
                    if (AppConfig.askConfirm(this, "Per uno o più allegati sono state specificate informazioni aggiuntive che saranno perse se si prosegue.\r\nPer salvare tali informazioni è necessario accedere alla finestra di firma\r\noppure tornare alla finestra precedente con il pulsante 'Indietro'.\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION) != 0) {
                        return;
                    }
                }

                // Archives the envelope, saving it only when the panel is editable.
                EvoSlBridge.saveAndArchiveEnvelope(! getFormPane().isReadOnly, EvoSlBridge.deleteTmpFolder);

                if (EvoSlBridge.deleteTmpFolder && EvoSlBridge.saveBustaFolder) {
                    deleteFolder(EvoSlBridge.workingFolder);
                }

                result = 1;

            } else {
                // An empty or null basePath skips the save prompt entirely, shows an error and
                // still lets the application close.
                if (AppConfig.basePath != null && AppConfig.basePath.length() > 0) {

                    String question = "Salvare i dati del deposito inseriti fino a questo momento?";
                    // When DatiAtto.xml already exists in basePath the question refers to
                    // modifications rather than new data; the locked mode replaces both texts with
                    // invoice wording.
                    if (AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml")) {
                        question = "Salvare eventuali modifiche al deposito effettuate fino a questo momento?";
                    }

                    if (AppConfig.locked) {
                        question = "Salvare i dati della fattura inseriti fino a questo momento?";
                        if (AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml")) {
                            question = "Salvare eventuali modifiche apportate alla fattura?";
                        }
                    }

                    // The answer is stored in result: 0 saves then closes, 1 closes without
                    // saving, any other value keeps result at 0 so nothing closes.
                    switch (result = AppConfig.askConfirm(this, question, JOptionPane.YES_NO_CANCEL_OPTION)) {
                        case 0:
                            // A failed save returns at once, so the envelope is not archived and
                            // the application stays open.
                            if (getFormPane().save(false)) {

                                EvoSlBridge.saveAndArchiveEnvelope(true, true);

                                if (EvoSlBridge.deleteTmpFolder && EvoSlBridge.saveBustaFolder) {
                                    deleteFolder(EvoSlBridge.workingFolder);
                                }

                                result = 1;
                            } else {
                                return;
                            }
                            break;
                        case 1:
                            EvoSlBridge.saveAndArchiveEnvelope(false, true);

                            if (EvoSlBridge.deleteTmpFolder && EvoSlBridge.saveBustaFolder) {
                                deleteFolder(EvoSlBridge.workingFolder);
                            }

                            result = 1;
                            break;
                        default:
                            result = 0;
                            break;
                    }

                } else {
                    AppConfig.showMessage("Percorso destinazione GDestPath vuoto", JOptionPane.ERROR_MESSAGE);
                    result = 1;
                }
            }
        } else {
            // A read-only panel closes without asking; otherwise only answer 0 proceeds, and the
            // basePath folder is then deleted.
            if (getFormPane().isReadOnly || AppConfig.askConfirm(this, "Chiudere l'applicazione?", JOptionPane.YES_NO_OPTION) == 0) {
                deleteFolder(AppConfig.basePath);
                result = 1;
            }
        }

        if (result != 0) {
            // When started through the fromJws path the installation folder is removed as well,
            // provided installDir is set.
            if (EvoSlBridge.fromJws) {
                if (AppConfig.installDir != null) {
                    deleteFolder(AppConfig.installDir);
                }
            }
            RemoteSigner.resetSigner();
            AppConfig.logger.info("Chiusura applicazione\r\n\r\n");
            this.dispose();
            // Standard output and error are redirected to a stream that discards data, so anything
            // printed during System.exit is not shown.
            PrintStream out = new PrintStream(new NullOutputStream());
            System.setErr(out);
            System.setOut(out);
            System.exit(0);
        }
    }

    /**
     * Null or empty paths are ignored. The path is first passed to deleteDirectory with true; only
     * when that call reports success is the path, stripped of its trailing separator, also removed
     * with deleteFile.
     */
    private static void deleteFolder(String path) {
        if (path != null && path.length() > 0) {
            if (AppConfig.deleteDirectory(path, true)) {
                AppConfig.deleteFile(AppConfig.withoutTrailingSeparator(path));
            }
        }
    }
    
    /**
     * The changed flag is read after display returns and before dispose. When it is set and the
     * current editor is an AttoPanel, its senders are refilled through fillCodFiscSenders so the
     * edited list of professionals shows up at once.
     */
    public void openProfessionalsDialog() {
        AvvocatiDialog frm = null;
        boolean changed = false;
        try {
            frm = new AvvocatiDialog(null);
            // The confirm button is hidden because the dialog is opened here for editing, not for
            // picking an entry.
            frm.getConfirmButton().setVisible(false);
            frm.display();
            changed = frm.changed;
            frm.dispose();
            if (changed) {
                ResizeAwarePanel editor = getFormPane().editorPanel;
                if (editor != null) {
                    if (editor instanceof AttoPanel) {
                        ((AttoPanel)editor).fillCodFiscSenders();
                    }
                }
            }
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }
    
    /**
     * Static, like the other dialog openers below, so it needs no frame instance; each dialog is
     * shown, disposed afterwards, and any error is reported through showError.
     */
    public static void openSettingsDialog() {
        OptionsDialog frm = null;
        try {
            frm = new OptionsDialog();
            frm.display();
            frm.dispose();
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }
    
    public static void openCertificationDialog() {
        CustomAttestationDialog frm = null;
        try {
            frm = new CustomAttestationDialog();
            frm.display();
            frm.dispose();
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }
    
    public void updateOfficeList() {
        // The update runs only on answer 0, with the busy cursor shown while installOffices works;
        // as the message says, changes apply only after a restart.
        if (AppConfig.askConfirm(this, "Aggiornare l'elenco uffici giudiziari?\r\n\r\n(Se si prosegue per rendere effettive le modifiche sarà poi necessario uscire da SL pct e rientrare)\r\n\r\n", JOptionPane.YES_NO_OPTION) == 0) {
            AppConfig.setBusyCursor(true, this);
            AppConfig.installOffices(true);
            AppConfig.setBusyCursor(false, this);
        }
    }
    
    public void updateActsList() {
        if (AppConfig.askConfirm(this, "Aggiornare l'elenco degli atti disponibili?\r\n\r\n(Se si prosegue per rendere effettive le modifiche sarà poi necessario uscire da SL pct e rientrare)\r\n\r\n", JOptionPane.YES_NO_OPTION) == 0) {
            try {
                AppConfig.updateAttiTable();
                String msg = "Elenco atti aggiornato con successo.\r\n\r\nComunque per rendere effettive le modifiche è necessario uscire da SL pct e rientrare.";
                AppConfig.showMessage(msg, JOptionPane.INFORMATION_MESSAGE);
            } catch (FileNotFoundException e) {
                String msg = e.toString() + "\r\n\r\n" + "Impossibile controllare la presenza di nuovi atti disponibili.";
                AppConfig.logger.warning(msg);
                AppConfig.showMessage(msg, JOptionPane.ERROR_MESSAGE);
            } catch (Exception e) {
                String msg = AppConfig.appendConnectionHelp(e.toString());
                AppConfig.logger.warning(msg);
                AppConfig.showMessage(msg, JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * When checkForUpdates returns true exitApplication is called; if the exit goes ahead the
     * process ends before the cursor is reset, otherwise the normal cursor comes back.
     */
    public void checkUpdates() {
        AppConfig.setBusyCursor(true, this);
        if (AppConfig.checkForUpdates(true)) {
            exitApplication();
        }
        AppConfig.setBusyCursor(false, this);
    }

    /**
     * Opens a platform-specific page for Windows and macOS; any other system only gets an error
     * message.
     */
    public static void openRemoteAssistance() {
        if (AppConfig.isWindows) {
            AppConfig.browseUrl("https://www.vendor.example/download/remote_support.exe");
        } else if (AppConfig.isMac) {
            AppConfig.browseUrl("http://login.livecare.net/liveletmaccustom/YOUR_LIVECARE_ID");
        } else {
            AppConfig.showMessage("Sistemi linux non supportati per questa funzionalità", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void openAboutDialog() {
        AboutDialog frm = null;
        try {
            frm = new AboutDialog();
            frm.display();
            frm.dispose();
        } catch (Throwable e) {
            AppConfig.showError(e);
        }
    }

    /**
     * Builds the File and help menus, gives every menu and item the scaled font, then hides or
     * disables items according to the configuration flags.
     */
    private void createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        Font fnt = menuBar.getFont();
        // Keeps the font family of the look and feel and only changes style and size, scaled by
        // scaleByFontPercent.
        menuBar.setFont(new Font(fnt.getName(), Font.PLAIN, AppConfig.scaleByFontPercent(AppConfig.FONT_SIZE)));
        menuBar.setName("menuBar");

        JMenu fileMenu = new JMenu();
        fileMenu.setText("File");
        professionalsItem = new JMenuItem();
        professionalsItem.setText("Professionisti");
        professionalsItem.addActionListener(new ProfessionalsListener(this));
        fileMenu.add(professionalsItem);
        settingsItem = new JMenuItem();
        settingsItem.setText("Impostazioni");
        settingsItem.addActionListener(new SettingsListener(this));
        fileMenu.add(settingsItem);
        certificationItem = new JMenuItem();
        certificationItem.setText("Personalizza attestazioni conformità");
        certificationItem.addActionListener(new CertificationListener(this));
        fileMenu.add(certificationItem);
        officeListUpdateItem = new JMenuItem();
        officeListUpdateItem.setText("Aggiorna elenco uffici");
        officeListUpdateItem.addActionListener(new OfficeListUpdateListener(this));
        fileMenu.add(officeListUpdateItem);
        actsListUpdateItem = new JMenuItem();
        actsListUpdateItem.setText("Aggiorna elenco atti");
        actsListUpdateItem.addActionListener(new ActsListUpdateListener(this));
        fileMenu.add(actsListUpdateItem);
        updateCheckItem = new JMenuItem();
        updateCheckItem.setText("Controllo presenza aggiornamenti");
        updateCheckItem.addActionListener(new UpdateCheckListener(this));
        fileMenu.add(updateCheckItem);
        JMenuItem exitItem = new JMenuItem();
        exitItem.setText("Esci");
        exitItem.addActionListener(new ExitListener(this));
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);

        JMenu helpMenu = new JMenu();
        helpMenu.setText("?");
        JMenuItem remoteAssistanceItem = new JMenuItem();
        remoteAssistanceItem.setText("Teleassistenza in connessione remota");
        remoteAssistanceItem.addActionListener(new RemoteAssistanceListener(this));
        helpMenu.add(remoteAssistanceItem);
        JMenuItem aboutItem = new JMenuItem();
        aboutItem.setText("Informazioni su");
        aboutItem.addActionListener(new AboutListener(this));
        helpMenu.add(aboutItem);
        menuBar.add(helpMenu);

        // Items copy the font after being created, so the loop must run after every item has been
        // added; items added later would keep the default font.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu mn = menuBar.getMenu(i);

            mn.setFont(menuBar.getFont());

            for (int j = 0; j < mn.getMenuComponentCount(); j++) {
                mn.getMenuComponent(j).setFont(menuBar.getFont());
            }
        }

        // Each block below only hides or disables, so no later flag can show an item again; an
        // item hidden by any one flag stays hidden.
        if (AppConfig.exportEnabled) {
            remoteAssistanceItem.setVisible(false);
        }
        
        // Professionals can still be edited in evos integration when attiUpdateNeeded is also set.
        if (AppConfig.evosLevel != EvosLevel.evoslNone && ! AppConfig.attiUpdateNeeded) {
            professionalsItem.setEnabled(false);
        }

        if (EvoSlBridge.noFileOptions) {
            settingsItem.setVisible(false);
        }
        if (EvoSlBridge.noCheckUpdate) {
            updateCheckItem.setVisible(false);
        }
        if (EvoSlBridge.fromSistemiSpa) {
            officeListUpdateItem.setVisible(false);
            actsListUpdateItem.setVisible(false);
            remoteAssistanceItem.setVisible(false);
        }

        // Locked mode hides everything except Exit, and the whole help menu with it.
        if (AppConfig.locked) {
            professionalsItem.setVisible(false);
            settingsItem.setVisible(false);
            certificationItem.setVisible(false);
            officeListUpdateItem.setVisible(false);
            actsListUpdateItem.setVisible(false);
            updateCheckItem.setVisible(false);
            helpMenu.setVisible(false);
        }

        if (AppConfig.attiUpdateNeeded) {
            officeListUpdateItem.setVisible(false);
            actsListUpdateItem.setVisible(false);
        }

        if (AppConfig.dirtyFlag) {
            professionalsItem.setVisible(false);
            certificationItem.setVisible(false);
            officeListUpdateItem.setVisible(false);
            actsListUpdateItem.setVisible(false);
            remoteAssistanceItem.setVisible(false);
        }

        setJMenuBar(menuBar);

        // With the theme active the whole bar is hidden, but its items still exist and the public
        // fields still refer to them.
        if (ESWebTheme.themeEnabled) {
            menuBar.setVisible(false);
        }
    }
}
