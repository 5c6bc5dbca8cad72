/*
 * Drives the act wizard through three views that share the BorderLayout center: the AttoPanel
 * editor form, the schema-driven step pages inherited from StepPanel, and the BustaPanel summary.
 * The editing and viewingSummary flags record which view is showing, and advance, retreat and
 * showSummary swap the views in and out. On the way in, readPratica and the party parsers fill the
 * shared AppConfig lists from an externally supplied pratica.xml. On the way out, save builds the
 * act document from schemaModel, runs the party, lawyer and schema checks with confirmation
 * dialogs on the final save, prunes attachments and writes DatiAtto.xml. The static create methods
 * build standalone DOM elements for parties, lawyers and notified subjects, and the parse methods
 * read the same shapes back into RelataData, Lawyer, Party and info records.
 */
package appmain;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.StyledButton;
import cyvotix.ESWebTheme;
import ui.window.LoadingWindow;

/**
 * Wizard panel for an act: it shows the initial AttoPanel form, the schema-driven steps
 * and the final envelope summary, and turns the collected data into the act XML.
 */
public final class PraticaPanel extends StepPanel
{
    // ---- UI and workflow state ----
    protected MainFrame mainFrame;
    /**
     * The AttoPanel form shown while editing is true. loadContent creates it, and it is removed
     * from the center when the wizard moves to the steps or the summary. showEditorAfterFailure
     * adds it back. save and loadContent cast it to AttoPanel only after an instanceof check.
     */
    protected ResizeAwarePanel editorPanel;
    
    /**
     * The BustaPanel shown while viewingSummary is true. showSummary creates a fresh one on each
     * call, and retreat sets this field back to null when it leaves the summary.
     */
    private ResizeAwarePanel summaryPanel;
    /**
     * Both labels sit in the button panel, and updateLogoVisibility switches them by view.
     * esLogoLabel stays null unless the constructor created it, so every use of it checks for null
     * first.
     */
    private FieldLabel logoLabel;
    private FieldLabel esLogoLabel;
    
    /**
     * True while the AttoPanel form occupies the center. advance and retreat branch on this flag,
     * and layoutHeader widens the left panel only while this flag or viewingSummary is set.
     */
    protected boolean editing;
    protected boolean viewingSummary;
    /**
     * Vertical offset passed to the AttoPanel and BustaPanel constructors. loadContent computes it
     * as AppConfig.attachmentIndex minus the button panel's preferred height.
     */
    private int topOffset;
    
    /**
     * Set when an Atto.enc envelope already exists, or when the user chooses to keep it in save.
     * While set, save returns early, advance can jump straight to the summary on the first pass,
     * and retreat does not snapshot attachments.
     */
    protected boolean isReadOnly;
    /**
     * Cleared the first time advance takes the read-only shortcut to the summary, so that shortcut
     * runs at most once per panel.
     */
    protected boolean firstTime;
    
    /**
     * Header logos that exist only under the themed layout. layoutHeader reads their icon sizes to
     * size logoPanel2.
     */
    FieldLabel regionLogo;
    FieldLabel cancelleriaLogo;
    
    /**
     * headerPanel holds logoPanel2 on the west and the cancelleria logo in the center.
     * headerSpacer is the gap inside logoPanel2; the constructor computes its width so the
     * right-hand logo is pushed toward the middle.
     */
    private ResizeAwarePanel headerPanel;
    private ResizeAwarePanel headerSpacer;
    ResizeAwarePanel logoPanel2;
    /**
     * Holds the side menu on the west and contentPanel in the center. setPanelVisibility and
     * layoutHeader recompute its preferred width.
     */
    ResizeAwarePanel leftPanel;
    
    /**
     * The vertical side menu column. Its buttons are added in order by addMenuButton, so the order
     * of the calls sets the order on screen.
     */
    private ResizeAwarePanel menuPanel;
    private ResizeAwarePanel contentPanel;
    private ResizeAwarePanel extraButton;
    
    /**
     * Side menu buttons are kept in fields so their state can be copied from the main frame items
     * and later changed by setNavigationEnabled. All of them stay null without the themed layout.
     */
    private StyledButton professionistiButton;
    private StyledButton impostazioniButton;
    private StyledButton attestazioniButton;
    private StyledButton elencoUfficiButton;
    private StyledButton elencoAttiButton;
    private StyledButton checkUpdateButton;

    /**
     * Creates a new PraticaPanel instance.
     *
     * @param frame the frame
     */
    public PraticaPanel(MainFrame frame)
    {
        // Calls the StepPanel constructor with 0, then resets every field explicitly, so the
        // themed-only fields are null whenever ESWebTheme.themeEnabled is false.
        super(0);
        
        this.editorPanel = null;
        this.summaryPanel = null;
        this.logoLabel = null;
        this.esLogoLabel = null;
        
        this.editing = false;
        this.viewingSummary = false;
        topOffset = 0;
        
        isReadOnly = false;
        firstTime = true;
        
        regionLogo = null;
        cancelleriaLogo = null;
        this.headerPanel = null;
        this.headerSpacer = null;
        logoPanel2 = null;
        leftPanel = null;
        
        this.menuPanel = null;
        this.contentPanel = null;
        extraButton = null;
                
        this.professionistiButton = null;
        this.impostazioniButton = null;
        this.attestazioniButton = null;
        this.elencoUfficiButton = null;
        this.elencoAttiButton = null;
        this.checkUpdateButton = null;
        
        this.mainFrame = frame;

        // The application logo goes at fixed bounds in the button panel. updateLogoVisibility
        // shows it only while the summary is visible.
        logoLabel = new FieldLabel();
        
        logoLabel.setBounds(20, 0, 50, 50);
        logoLabel.setIcon(AppConfig.createImageIcon("images/app4848.png"));
        
        this.getButtonPanel().add(logoLabel);

        // Everything in this block, including the side menu and the two resize listeners, exists
        // only under the themed layout. setNavigationEnabled and setPanelVisibility test the same
        // flag before touching these fields.
        if(cyvotix.ESWebTheme.themeEnabled)
        {
            headerPanel = new ResizeAwarePanel();
            headerPanel.setLayout(new BorderLayout());
            regionLogo = new FieldLabel();
            
            cancelleriaLogo = new FieldLabel();
            
            // With pdaRt, both header labels get image icons, and each falls back to the app9696
            // image when createImageIcon yields null. Otherwise the region label gets a fixed
            // 400x96 size and, with fromCassazioneNet, HTML text instead of an icon, while the
            // cancelleria label stays empty.
            if(EvoSlBridge.pdaRt)
            {
                String imgPath = "images/logo_rt.png";
                
                // altRegionLogo picks a different region image before loading. The null fallback
                // below still applies to that image.
                if(EvoSlBridge.altRegionLogo) {
                    imgPath = "images/regione_calabria_140X90.png";
                }
                
                ImageIcon regionIcon = AppConfig.createImageIcon(imgPath);
                
                if(regionIcon == null) {
                    regionIcon = AppConfig.createImageIcon("images/app9696.png");
                }
                
                regionLogo.setIcon(regionIcon);
                ImageIcon justiceIcon = AppConfig.createImageIcon("images/logo-cancelleria_riscalato4.png");
                
                if(justiceIcon == null) {
                    justiceIcon = AppConfig.createImageIcon("images/app9696.png");
                }
                
                cancelleriaLogo.setIcon(justiceIcon);
            }
            else
            {
                regionLogo.setPreferredSize(new Dimension(400, 96));
                
                // Only the fromCassazioneNet case puts content into the region label, as styled
                // HTML text in a 38-point font. In the other non-pdaRt case the label keeps its
                // fixed size but shows nothing.
                if(EvoSlBridge.fromCassazioneNet)
                {
                    final String logo = "<html>&nbsp;&nbsp;" + "<font color=black>PORTALE</font><i><font color=#FFB400>.example</font></i>";
                    
                    regionLogo.setFont(new Font("Times New Roman", Font.PLAIN ,38));
                    regionLogo.setText(logo);
                }
            }
            
            logoPanel2 = new ResizeAwarePanel();
            logoPanel2.setLayout(new BorderLayout());
            logoPanel2.add(regionLogo, BorderLayout.WEST);
            headerSpacer = new ResizeAwarePanel();
            int rightWidth = 0;
            
            // Each width falls back to 0 when its label has no icon, which is always the case for
            // both labels outside the pdaRt branch.
            if(cancelleriaLogo.getIcon() != null) {
                rightWidth = cancelleriaLogo.getIcon().getIconWidth();
            }
            
            int leftWidth = 0;
            if(regionLogo.getIcon() != null) {
                leftWidth = regionLogo.getIcon().getIconWidth();
            }
            
            // The spacer width centres the cancelleria logo: half of the frame width left after
            // the right logo, minus the left logo. Example: a 1200-wide frame, a 300-wide right
            // icon and a 140-wide left icon give (1200 - 300) / 2 - 140 = 310. The frame width is
            // read only once, here at construction.
            int spacerWidth = (mainFrame.getWidth() - rightWidth) / 2 - leftWidth;
            
            headerSpacer.setPreferredSize(new Dimension(spacerWidth, 0));
            logoPanel2.add(headerSpacer, BorderLayout.CENTER);
            headerPanel.add(logoPanel2, BorderLayout.WEST);
            headerPanel.add(cancelleriaLogo, BorderLayout.CENTER);
            
            // The three header panels get white backgrounds only in the fromCassazioneNet case,
            // which pairs with the black and gold text logo set above.
            if(EvoSlBridge.fromCassazioneNet)
            {
                logoPanel2.setBackground(Color.WHITE);
                headerPanel.setBackground(Color.WHITE);
                headerSpacer.setBackground(Color.WHITE);
            }
            
            this.add(headerPanel, BorderLayout.NORTH);
            menuPanel = new ResizeAwarePanel();
            // The menu column is fixed at 250 pixels wide and stacks its buttons vertically after
            // a 45-pixel rigid gap. addMenuButton reads this preferred width to size each button,
            // so the size must be set before the buttons are added.
            menuPanel.setBackground(ESWebTheme.disabledForeground);
            menuPanel.setPreferredSize(new Dimension(250, 0));
            menuPanel.setLayout(new BoxLayout(menuPanel, BoxLayout.Y_AXIS));
            menuPanel.add(Box.createRigidArea(new Dimension(0, 45)));
            
            // Side menu mirroring the main frame's menu items
            professionistiButton = addMenuButton(menuPanel, "Professionisti", "btMenuProfessionisti", new ProfessionalsSideMenuListener(this));
            impostazioniButton = addMenuButton(menuPanel, "Impostazioni", "btMenuImpostazioni", new SettingsSideMenuListener(this));
            attestazioniButton = addMenuButton(menuPanel, "Attestazioni di conformità", "btMenuAttConf", new CertificationSideMenuListener(this));
            elencoUfficiButton = addMenuButton(menuPanel, "Aggiorna elenco uffici", "btMenuElencoUffici", new OfficeListUpdateSideMenuListener(this));
            elencoAttiButton = addMenuButton(menuPanel, "Aggiorna elenco atti", "btMenuElencoAtti", new ActsListUpdateSideMenuListener(this));
            checkUpdateButton = addMenuButton(menuPanel, "Controllo aggiornamenti", "btMenuCheckUpdate", new UpdateCheckSideMenuListener(this));
            // The about button is not kept in a field, because nothing later changes its state.
            addMenuButton(menuPanel, "Informazioni su", "btMenuInfo", new AboutSideMenuListener(this));
            
            // Each button copies the enabled and visible state of the matching main frame menu
            // item once, at construction. After that only setNavigationEnabled changes three of
            // them, and it updates the matching frame items at the same time.
            professionistiButton.setEnabled(mainFrame.professionalsItem.isEnabled());
            professionistiButton.setVisible(mainFrame.professionalsItem.isVisible());
            impostazioniButton.setEnabled(mainFrame.settingsItem.isEnabled());
            impostazioniButton.setVisible(mainFrame.settingsItem.isVisible());
            attestazioniButton.setEnabled(mainFrame.certificationItem.isEnabled());
            attestazioniButton.setVisible(mainFrame.certificationItem.isVisible());
            elencoUfficiButton.setEnabled(mainFrame.officeListUpdateItem.isEnabled());
            elencoUfficiButton.setVisible(mainFrame.officeListUpdateItem.isVisible());
            elencoAttiButton.setEnabled(mainFrame.actsListUpdateItem.isEnabled());
            elencoAttiButton.setVisible(mainFrame.actsListUpdateItem.isVisible());
            checkUpdateButton.setEnabled(mainFrame.updateCheckItem.isEnabled());
            checkUpdateButton.setVisible(mainFrame.updateCheckItem.isVisible());
            
            // titleLabel, titlePanel and sidePanel are not declared in this class, so these lines
            // set fields inherited from StepPanel. layoutHeader later sets sidePanel to a fixed
            // 40-pixel width.
            titleLabel = new FieldLabel();
            titlePanel = ESWebTheme.createHeaderPanel(titleLabel);
            sidePanel = new ResizeAwarePanel();
            leftPanel = new ResizeAwarePanel();
            leftPanel.setLayout(new BorderLayout());
            leftPanel.add(menuPanel, BorderLayout.WEST);
            
            contentPanel = new ResizeAwarePanel();
            contentPanel.setLayout(new BorderLayout());
            leftPanel.add(contentPanel, BorderLayout.CENTER);
            
            // extraButton is a themed header panel created with a null label and placed at the top
            // of contentPanel.
            extraButton = ESWebTheme.createHeaderPanel(null);
            contentPanel.add(extraButton, BorderLayout.NORTH);
            add(leftPanel, BorderLayout.WEST);
            // Registers a component listener on this panel and a window-state listener on the main
            // frame, each constructed with this panel, so the layout can react to resizing and to
            // maximizing or restoring the frame.
            this.addComponentListener(new ComponentResizeListener(this));
            this.mainFrame.addWindowStateListener(new WindowStateResizeListener(this));
        }

        // The second logo is created only when the application was neither launched externally nor
        // run in pdaRt mode, which is why esLogoLabel can be null elsewhere. Clicks go to
        // EsLogoWebsiteLinkListener, and the hand cursor shows the label is clickable.
        if(!EvoSlBridge.launchedExternally && !EvoSlBridge.pdaRt)
        {
            esLogoLabel = new FieldLabel();

            esLogoLabel.setBounds(20,18,135,20);
            esLogoLabel.setIcon(AppConfig.createImageIcon("images/es3.png"));
            esLogoLabel.addMouseListener(new EsLogoWebsiteLinkListener(this));
            esLogoLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));

            this.getButtonPanel().add(esLogoLabel);
        }

        // backEnabledOnFirst starts true and is cleared in locked mode under any evos level other
        // than evoslNone. This is the same condition under which loadContent and retreat keep the
        // back button disabled.
        backEnabledOnFirst = true;
        
        if(AppConfig.locked && AppConfig.evosLevel != EvosLevel.evoslNone) {
            backEnabledOnFirst = false;
        }
    }
    
    
    /**
     * Adds a menu button.
     *
     * @param menu the menu
     * @param text the text
     * @param name the name
     * @param listener the listener
     * @return the resulting button
     */
    private StyledButton addMenuButton(ResizeAwarePanel menu, String text, String name, ActionListener listener)
    {
        final StyledButton button= new StyledButton();   
        // Focus and border painting are turned off, and focus and hover stylers are attached. The
        // button's highlight therefore comes from FieldFocusStyler and FieldHoverStyler instead of
        // the default painting.
        button.setFocusPainted(false);
        button.addFocusListener(new FieldFocusStyler(this));
        button.setName(name);
        button.setBackground(ESWebTheme.tableBorderColor);
        button.setForeground(ESWebTheme.buttonBackground);
        button.setBorderPainted(false);
        button.addMouseListener(new FieldHoverStyler(this));
        button.setFont(button.getFont().deriveFont(16f));
        // The maximum size is the menu's preferred width by 45 pixels. In the vertical BoxLayout
        // every button therefore stretches to the full column, 250 wide under the constructor's
        // menu, but never grows taller than 45.
        button.setMaximumSize(new Dimension(menu.getPreferredSize().width, 45));
        button.setText(text);
        button.addActionListener(listener);
        // Labels are left-aligned against the menu edge. The button is appended to the menu and
        // also returned, so the caller can keep a handle on it.
        button.setHorizontalAlignment(StyledButton.LEFT);
        menu.add(button);
        return button;
    }

    // ---- Logo and panel visibility helpers ----
    private void updateLogoVisibility()
    {
        // editing takes precedence over viewingSummary. In the editor only esLogoLabel is shown,
        // in the summary only logoLabel, and on the step pages neither. Callers set both flags
        // before calling this, so the logos match the view now in the center.
        if(editing)
        {
            this.logoLabel.setVisible(false);
            if(this.esLogoLabel != null) {
                this.esLogoLabel.setVisible(true);
            }
        }
        else if(viewingSummary)
        {
            this.logoLabel.setVisible(true);
            if(this.esLogoLabel != null) {
                this.esLogoLabel.setVisible(false);
            }
        }
        else
        {
            this.logoLabel.setVisible(false);
            if(this.esLogoLabel != null) {
                this.esLogoLabel.setVisible(false);
            }
        }
    }

    
    /**
     * Only warns, and only when debugOutput is on. A null or empty AppConfig.pendingNote, which
     * the builders and parsers below use as the registry-types namespace, produces a message
     * naming the caller. The warning never stops the caller.
     */
    private static void checkNamespaceSet(String callerName)
    {
        if(AppConfig.debugOutput)
        {
            if(AppConfig.pendingNote == null || AppConfig.pendingNote.length() <= 0)
            {
                AppConfig.showMessage(callerName + "(): namespace tipi-anagrafiche non valorizzato", 0);
            }
        }
    }

    
    /**
     * Fills the plaintiffs, defendants, thirdParties and guarantors lists from the pratica XML of
     * an external launch, then derives the EvoSlBridge holder and counterparty strings from those
     * lists. Elements are matched by qualified tag name, with a prefix derived from
     * AppConfig.namespaceUri, so the document's prefixes must match that derived prefix.
     */
    private static void parseXmlParties(String xml)
    {
        // Null or empty input returns before any list is cleared, so the earlier contents survive.
        // readPratica clears the lists itself before it calls this method.
        if(xml == null || xml.length() <= 0)
        {
            return;
        }
        
        try
        {
            Document doc = XmlUtil.parseXmlString(xml);
            // The lists are cleared only after the string parses. An exception from parseXmlString
            // goes to the catch below and leaves the lists as they were.
            AppConfig.plaintiffs.clear();
            AppConfig.defendants.clear();
            AppConfig.thirdParties.clear();
            AppConfig.guarantors.clear();
            
            if(doc != null)
            {
                String tagName = null;
                
                String prefix = AppConfig.prefixWithColon(AppConfig.namespaceUri);
                RelataData item;
                RelataData existing;
                NodeList partyList = doc.getElementsByTagName(prefix + "Attore");
                if(partyList != null && partyList.getLength() > 0)
                {
                    for(int i = 0; i < partyList.getLength(); i++)
                    {
                        item = parseParteElement((Element)partyList.item(i), true);
                        // Each party moves its XML ID into title and gets a null ID.
                        // indexOfParteId later matches the lawyers' represented-party references
                        // against title, and createParteElement uses title to link newly assigned
                        // IDs.
                        item.title = item.ID;
                        item.ID = null;
                        AppConfig.plaintiffs.add(item);
                    }
                }

                partyList = doc.getElementsByTagName(prefix + "Convenuto");
                
                if(partyList != null && partyList.getLength() > 0)
                {
                    for(int i = 0; i < partyList.getLength(); i++)
                    {
                        item = parseParteElement((Element)partyList.item(i), true);
                        item.title = item.ID;
                        item.ID = null;
                        AppConfig.defendants.add(item);
                    }
                }

                partyList = doc.getElementsByTagName(prefix + "Altro");
                
                if(partyList != null && partyList.getLength() > 0)
                {
                    for(int i = 0; i < partyList.getLength(); i++)
                    {
                        item = parseParteElement((Element)partyList.item(i), true);
                        item.title = item.ID;
                        item.ID = null;
                        AppConfig.thirdParties.add(item);
                    }
                }

                // The three summary strings are reset first, so a missing party leaves them empty
                // instead of stale from an earlier run.
                EvoSlBridge.intestatario = "";
                EvoSlBridge.mainPartyFiscalCode = "";
                EvoSlBridge.controparte = "";
                
                // partyPosition decides whose first entry names the holder. With A, the first
                // plaintiff is the holder and the first defendant the counterparty; with C it is
                // the reverse. Any other value takes the first third party as holder and leaves no
                // counterparty. Names are surname and first name joined by a space, then trimmed.
                if(EvoSlBridge.partyPosition.equals("A"))
                {
                    if(AppConfig.plaintiffs.size() > 0)
                    {
                        item = (RelataData)AppConfig.plaintiffs.elementAt(0);
                        
                        EvoSlBridge.intestatario = (item.surname + " " + item.firstName).trim();
                        EvoSlBridge.mainPartyFiscalCode = item.fiscalCode;
                        
                        if(AppConfig.defendants.size() > 0)
                        {
                            existing = (RelataData)AppConfig.defendants.elementAt(0);
                            EvoSlBridge.controparte = (existing.surname + " " + existing.firstName).trim();
                        }
                    }
                }
                else if(EvoSlBridge.partyPosition.equals("C"))
                {
                    if(AppConfig.defendants.size() > 0)
                    {
                        item = (RelataData)AppConfig.defendants.elementAt(0);
                        
                        EvoSlBridge.intestatario = (item.surname + " " + item.firstName).trim();
                        EvoSlBridge.mainPartyFiscalCode = item.fiscalCode;
                        
                        if(AppConfig.plaintiffs.size() > 0)
                        {
                            existing = (RelataData)AppConfig.plaintiffs.elementAt(0);
                            EvoSlBridge.controparte = (existing.surname + " " + existing.firstName).trim();
                        }
                    }
                }
                else
                {
                    if(AppConfig.thirdParties.size() > 0)
                    {
                        item = (RelataData)AppConfig.thirdParties.elementAt(0);
                        
                        EvoSlBridge.intestatario = (item.surname + " " + item.firstName).trim();
                        EvoSlBridge.mainPartyFiscalCode = item.fiscalCode;
                    }
                }

                NodeList avvocatiItems = doc.getElementsByTagName(prefix + "Avvocato");
                
                if(avvocatiItems != null && avvocatiItems.getLength() > 0)
                {
                    Lawyer assistente;
                    LabeledRecord assistito;
                    boolean exists;
                    
                    for(int i = 0; i < avvocatiItems.getLength(); i++)
                    {
                        // Lawyers are parsed with the ci flag on, so their fiscal codes and
                        // province are upper-cased.
                        assistente = parseAvvocatoElement((Element)avvocatiItems.item(i), true);
                        
                        // parseAvvocatoElement stores the parteRappresentata references in phones.
                        // Here they move to emails and phones becomes null, which leaves phones
                        // free for the new IDs that createParteElement attaches later.
                        if(assistente.phones != null)
                        {
                            assistente.emails = (Vector)assistente.phones.clone();
                            
                            assistente.phones.clear();
                            assistente.phones = null;
                        }
                        
                        if(assistente.emails != null)
                        {
                            // Each represented-party reference must equal the title of some
                            // plaintiff, defendant or third party parsed above. The lists are
                            // searched in that order, and the search stops at the first list that
                            // contains the reference.
                            for(int ni = 0; ni < assistente.emails.size(); ni++)
                            {
                                assistito = (LabeledRecord)assistente.emails.elementAt(ni);
                                tagName = assistito.ID;
                                
                                exists = false;
                                
                                if(indexOfParteId(AppConfig.plaintiffs, tagName) >= 0) {
                                    exists = true;
                                }
                                
                                if(!exists)
                                {
                                    if(indexOfParteId(AppConfig.defendants, tagName) >= 0) {
                                        exists = true;
                                    }
                                }
                                
                                if(!exists)
                                {
                                    if(indexOfParteId(AppConfig.thirdParties, tagName) >= 0) {
                                        exists = true;
                                    }
                                }
                                
                                // a represented party that is not in the lists invalidates the lawyer
                                if(!exists)
                                {
                                    assistente.emails.clear();
                                    assistente.emails = null;
                                    break;
                                }
                            }
                        }
                        
                        // A lawyer is accepted only with a non-empty surname, first name and
                        // fiscal code and at least one represented party that survived the check
                        // above. Any other lawyer produces a message naming it and is skipped.
                        if(assistente.surname == null || assistente.surname.length() <= 0 || assistente.firstName == null || assistente.firstName.length() <= 0 || assistente.fiscalCode == null || assistente.fiscalCode.length() <= 0 || assistente.emails == null || assistente.emails.size() <= 0)
                        {
                            AppConfig.showMessage("Avvocato \"" + assistente.surname + " " + assistente.firstName + "\" passato da applicazione esterna" + "\r\n" + "mancante di uno o più dati obbligatori: impossibile inserire tale elemento", 0);
                            continue;
                        }
                        
                        AppConfig.guarantors.add(assistente);
                    }
                }
            }
        }
        catch(Throwable ex)
        {
            // Any Throwable, parse errors included, is reported through showError. The method
            // never throws, and the lists keep whatever was added before the failure.
            AppConfig.showError(ex);
        }
    }

    /**
     * Reads the pratica.xml file handed over by an external application.
     *
     * @param model the model
     * @return true when a pratica file was found and processed; false otherwise
     * @throws FileNotFoundException if the pratica file cannot be opened
     */
    public static boolean readPratica(SchemaTreeModel model) throws FileNotFoundException
    {
        // The four party lists are cleared on every call, even when no file is found, so a pratica
        // from an earlier run never carries over.
        AppConfig.plaintiffs.clear();
        AppConfig.defendants.clear();
        AppConfig.thirdParties.clear();
        AppConfig.guarantors.clear();
        
        String path = AppConfig.basePath + "pratica.xml";

        // Returns false when evos integration is off or there is no pratica.xml under basePath.
        // Every later path returns true, including the ones that only print a debug warning.
        if(AppConfig.evosLevel == EvosLevel.evoslNone || AppConfig.fileExists(path) == false)
        {
            return false;
        }
        
        // With attiUpdateNeeded the file is read in the flat Parte/Controparte/AvvocatoControparte
        // form by parsePartiFile, and the namespace handling below is skipped.
        if(AppConfig.attiUpdateNeeded)
        {
            parsePartiFile(path);
            return true;
        }
        
        // Without an acts namespace nothing is parsed, yet the method still returns true, so the
        // caller treats the pratica as handled.
        if(AppConfig.namespaceUri == null || AppConfig.namespaceUri.length() <= 0)
        {
            if(AppConfig.debugOutput)
            {
                AppConfig.showMessage("leggiPraticaSL(): namespace tipi-atti non specificato", 2);
            }
            return true;
        }
        
        if(AppConfig.pendingNote == null || AppConfig.pendingNote.length() <= 0)
        {
            if(AppConfig.debugOutput)
            {
                AppConfig.showMessage("leggiPraticaSL(): namespace tipi-anagrafiche non specificato", 2);
            }
            // A missing registry-types namespace is defaulted to the same URI that the first
            // replacement below searches for, so that replacement leaves the text unchanged in
            // this case.
            AppConfig.pendingNote = "http://schemi.processotelematico.giustizia.it/tipi/anagrafiche";
        }

        String xml = AppConfig.readAllText(new FileInputStream(path));
        // The two standard namespace URIs are replaced, quotes included, by the URIs configured in
        // AppConfig. Because the quoted form is matched, only attribute values such as namespace
        // declarations change, not text that merely contains the URI.
        xml = xml.replace("\"" + "http://schemi.processotelematico.giustizia.it/tipi/anagrafiche" + "\"", "\"" + AppConfig.pendingNote + "\"");
        xml = xml.replace("\"" + "http://schemi.processotelematico.giustizia.it/tipi/atti" + "\"", "\"" + AppConfig.namespaceUri + "\"");
        
        // An externally launched session only extracts parties and lawyers. Otherwise, in
        // insertion mode, the rewritten XML is loaded into the schema tree model together with
        // attachments2. In the remaining modes the text is read but not used.
        if(EvoSlBridge.launchedExternally)
        {
            parseXmlParties(xml);
        }
        else
        {
            if(AppConfig.evosLevel == EvosLevel.evoslInserimento)
            {
                SchemaTreeBuilder.loadFromUrl(model, xml, false, false, AppConfig.attachments2);
            }
        }
        
        return true;
    }
    
    
    /**
     * Builds a party element with the given namespace and qualified name whose only child is an
     * empty indirizzo address in the registry-types namespace. The element becomes the root of its
     * own new document. On any exception the error is shown and null is returned.
     */
    public static Element createEmptyParte(String prefix, String thisname)
    {
        checkNamespaceSet("setParteVuota");
        
        String ns_ta_ = AppConfig.pendingNote;
        // ns_ta is the prefix followed by one separator character. Dropping that last character
        // gives the bare prefix for the xmlns declaration: a prefix of ta: yields the attribute
        // xmlns:ta.
        String ns_ta = AppConfig.prefixWithColon(ns_ta_);
        Element res = null;
        
        try
        {
            Document doc = XmlUtil.createDocument("");
            res = doc.createElementNS(prefix, thisname);
            res.setAttribute("xmlns:" + ns_ta.substring(0, ns_ta.length() - 1), ns_ta_);
            Element cdx = doc.createElementNS(ns_ta_, ns_ta + "indirizzo");
            // A null address makes appendIndirizzo write every address child with empty text.
            appendIndirizzo(doc, ns_ta_, ns_ta, cdx, null);
            res.appendChild(cdx);
            doc.appendChild(res);
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
            res = null;
        }
        
        return res;
    }

    /**
     * Serializes one RelataData party as the root of a new document. With no prefix, the name is
     * qualified with the acts namespace prefix and that namespace is declared; otherwise prefix is
     * used as the namespace URI and thisname is kept as given. With no ID passed, a fresh one
     * comes from the model and is linked to the lawyers that represent this party. Returns null
     * after showing the error if building fails.
     */
    public static Element createParteElement(RelataData parte, String prefix, String thisname, SchemaTreeModel model, String next_ID)
    {
        checkNamespaceSet("setParte");
        
        String ns_ta_ = AppConfig.pendingNote;
        String ns_ta = AppConfig.prefixWithColon(ns_ta_);
        Element res = null;

        try
        {
            Document doc = XmlUtil.createDocument("");
            
            if(prefix == null || prefix.length() <= 0)
            {
                String ns_atti = AppConfig.namespaceUri;
                ns_atti = AppConfig.prefixWithColon(ns_atti);
                res = doc.createElementNS(AppConfig.namespaceUri, ns_atti + thisname);
                // The acts namespace is declared on the element itself, so the standalone element
                // carries its own declaration.
                res.setAttribute("xmlns:" + ns_atti.substring(0, ns_atti.length() - 1), AppConfig.namespaceUri);
            }
            else
            {
                res = doc.createElementNS(prefix, thisname);
            }
            
            // The registry-types namespace is always declared, because every child written below
            // uses its prefix.
            res.setAttribute("xmlns:" + ns_ta.substring(0, ns_ta.length() - 1), ns_ta_);
            doc.appendChild(res);
            
            // A null or empty next_ID marks a new party, and model.nextId supplies the ID. A
            // caller that passes an existing ID skips the lawyer linking entirely.
            if(next_ID == null || next_ID.length() <= 0)
            {
                next_ID = model.nextId();
                
                // link the new ID to the lawyers that represent this party
                if(AppConfig.guarantors.size() > 0 && parte.title != null && parte.title.length() > 0)
                {
                    Lawyer difensore;
                    LabeledRecord obid;
                    LabeledRecord existing;
                    boolean found;
                    
                    // For each guarantor whose emails hold a reference equal to this party's
                    // title, the new ID is added to that lawyer's phones with the reference's
                    // label, unless phones already holds that ID. Example: a lawyer with emails
                    // [{P1, X}] and a party titled P1 receiving ID 7 gains phones [{7, X}]; a
                    // second call with ID 7 adds nothing.
                    for(int ni = 0; ni < AppConfig.guarantors.size(); ni++)
                    {
                        difensore = (Lawyer)AppConfig.guarantors.elementAt(ni);

                        if(difensore.emails != null)
                        {
                            for(int mi = 0; mi < difensore.emails.size(); mi++)
                            {
                                obid = (LabeledRecord)difensore.emails.elementAt(mi);
                                String key_r1 = obid.ID;
                                String format = obid.label;
                                
                                if(key_r1 != null && key_r1.equals(parte.title))
                                {
                                    if(difensore.phones == null) {
                                        difensore.phones = new Vector();
                                    }
                                    
                                    found = false;
                                    
                                    for(int fi = 0; fi < difensore.phones.size(); fi++)
                                    {
                                        existing = (LabeledRecord)difensore.phones.elementAt(fi);
                                        
                                        if(existing.ID != null && existing.ID.equals(next_ID))
                                        {
                                            found = true;
                                            break;
                                        }
                                    }
                                    
                                    if(found == false)
                                    {
                                        LabeledRecord added = new LabeledRecord();
                                        added.ID = next_ID;
                                        added.label = format;
                                        difensore.phones.add(added);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            
            // naturaGiuridica comes from subtitle. The name, first name and fiscal code children
            // are always written, in this order, even when their values are empty.
            res.setAttribute("ID", next_ID);
            res.setAttribute("naturaGiuridica", parte.subtitle);
            
            res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "denominazione", parte.surname, null, null));
            res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "nome", parte.firstName, null, null));
            res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "codiceFiscale", parte.fiscalCode, null, null));
            // The address is written only when the street (text1) or the locality (text4) is
            // non-empty. styleOptions itself is dereferenced without a check, so it must be
            // non-null.
            if((parte.styleOptions.text1 != null && parte.styleOptions.text1.length() > 0) || (parte.styleOptions.text4 != null && parte.styleOptions.text4.length() > 0))
            {
                Element rec60 = doc.createElementNS(ns_ta_, ns_ta + "indirizzo");
                appendIndirizzo(doc, ns_ta_, ns_ta, rec60, parte.styleOptions);
                res.appendChild(rec60);
            }
            
            // codiceUnivocoPA is always present. It carries prefix when prefix is set, and empty
            // text otherwise.
            if(parte.prefix != null && parte.prefix.length() > 0)
            {
                res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "codiceUnivocoPA", parte.prefix, null, null));
            }
            else
            {
                res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "codiceUnivocoPA", "", null, null));
            }
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
            res = null;
        }
        
        return res;
    }
    
    /**
     * Returns the root element of the document built by createAvvocatoDocument. That method
     * catches its own errors; if it returns null, the dereference here lands in this catch, and
     * the result is null.
     */
    public static Element createAvvocatoDocumentElement(Lawyer difensore, String prefix)
    {
        Element cdx_ = null;
        
        try
        {
            Document doc = createAvvocatoDocument(difensore, prefix);
            cdx_ = doc.getDocumentElement();
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
        
        return cdx_;
    }

    /**
     * Builds a standalone element whose namespace URI is prefix and whose qualified name is the
     * derived prefix plus thisname. The fiscal code, the PEC address (documentation) and the
     * registry (annotation) are written as attributes, not as child elements.
     */
    public static Element createPecElement(RelataData parte, String prefix, String thisname)
    {
        String prefix5 = AppConfig.prefixWithColon(prefix);
        Element res = null;

        try
        {
            Document doc = XmlUtil.createDocument("");
            res = doc.createElementNS(prefix, prefix5 + thisname);
            doc.appendChild(res);

            res.setAttribute("codiceFiscale", parte.fiscalCode);
            res.setAttribute("indirizzoPec", parte.documentation);
            res.setAttribute("pubblicoElenco", parte.annotation);
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
            res = null;
        }

        return res;
    }

    /**
     * Reads one unprefixed party element from the flat pratica file into a DocumentInfo, using its
     * generic fields. optional holds the isPersGiur flag, prefix the surname or company name,
     * localName the first name and typeName the upper-cased fiscal code. namespace holds the VAT
     * number, defaultValue the legal representative, documentation the PEC address and annotation
     * the registry name. Unknown children are ignored.
     */
    private static DocumentInfo parseParte(Element cdx_)
    {
        DocumentInfo res = new DocumentInfo();
        
        try
        {
            Vector ch = XmlUtil.elementChildrenVector(cdx_);
            
            if(ch != null && ch.size() > 0)
            {
                Element cdx2;
                String thisname;
                String text;
                
                for(int i = 0; i < ch.size(); i++)
                {
                    cdx2 = (Element)ch.elementAt(i);
                    thisname = cdx2.getNodeName();
                    
                    if(thisname.equals("isPersGiur"))
                    {
                        text = XmlUtil.getNodeText(cdx2);
                        
                        if(text != null && text.length() > 0)
                        {
                            // Only the text true, in any letter case, sets the flag. An empty
                            // element keeps the default value.
                            res.optional = text.toLowerCase().equals("true");
                        }

                    }
                    else if(thisname.equals("denominazione") || thisname.equals("cognome"))
                    {
                        // denominazione and cognome both land in prefix, so when both are present
                        // the one that comes later wins.
                        res.prefix = XmlUtil.getNodeText(cdx2);
                    }
                    else if(thisname.equals("nome"))
                    {
                        res.localName = XmlUtil.getNodeText(cdx2);
                    }
                    else if(thisname.equals("codiceFiscale"))
                    {
                        res.typeName = XmlUtil.getNodeText(cdx2);
                        
                        if(res.typeName != null && res.typeName.length() > 0)
                        {
                            res.typeName = res.typeName.toUpperCase();
                        }
                    }
                    else if(thisname.equals("partitaIVA"))
                    {
                        res.namespace = XmlUtil.getNodeText(cdx2);
                    }
                    else if(thisname.equals("rappresentanteLegale"))
                    {
                        res.defaultValue = XmlUtil.getNodeText(cdx2);
                    }
                    else if(thisname.equals("indirizzoPec"))
                    {
                        res.documentation = XmlUtil.getNodeText(cdx2);
                    }
                    else if(thisname.equals("pubblicoElenco"))
                    {
                        res.annotation = AppConfig.toRegistryName(XmlUtil.getNodeText(cdx2));
                    }
                }
            }
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
        
        return res;
    }
    
    /**
     * Reads the flat pratica format. Every Parte element goes to contacts, every Controparte to
     * addresses and every AvvocatoControparte to phones, each parsed by parseParte. The three
     * lists are cleared first, so a missing file leaves them empty.
     */
    private static void parsePartiFile(String path)
    {
        AppConfig.contacts.clear();
        AppConfig.addresses.clear();
        AppConfig.phones.clear();
        
        if(!AppConfig.fileExists(path))
        {
            return;
        }
        
        try
        {
            Document doc = XmlUtil.parse(path);
            // Tag names are matched without a prefix, at any depth, in document order.
            NodeList elenco = doc.getElementsByTagName("Parte");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    DocumentInfo info = parseParte((Element)elenco.item(i));
                    AppConfig.contacts.add(info);
                }
            }
            
            elenco = doc.getElementsByTagName("Controparte");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    DocumentInfo info = parseParte((Element)elenco.item(i));
                    AppConfig.addresses.add(info);
                }
            }
            
            elenco = doc.getElementsByTagName("AvvocatoControparte");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    DocumentInfo info = parseParte((Element)elenco.item(i));
                    AppConfig.phones.add(info);
                }
            }
        }
        catch(Throwable ex)
        {
            AppConfig.showError(ex);
        }
    }
    
    
    /**
     * Chooses PersonaGiuridica when info.optional is set and PersonaFisica otherwise, then writes
     * denominazione, codiceFiscale and partitaIVA. rappresentanteLegale is added only in the
     * PersonaGiuridica form. All element names are unprefixed in ns, matching what parsePersona
     * and parsePersonaField read back.
     */
    private static Element appendPersona(Document doc, String ns, DocumentInfo info)
    {
        Element cdx = null;
        
        if(info.optional)
        {
            cdx = doc.createElementNS(ns, "PersonaGiuridica");
        }
        else
        {
            cdx = doc.createElementNS(ns, "PersonaFisica");
        }
        
        // denominazione joins prefix and localName with one space when localName is present. For
        // example, prefix X and localName Y give X Y, while an empty localName leaves just X.
        String sep = " ";
        String text = info.prefix;
        
        if(info.localName != null && info.localName.length() > 0)
        {
            text += sep + info.localName;
        }
        
        cdx.appendChild(XmlUtil.createElementNs(doc, ns, "denominazione", text, null, null));
        cdx.appendChild(XmlUtil.createElementNs(doc, ns, "codiceFiscale", info.typeName, null, null));
        cdx.appendChild(XmlUtil.createElementNs(doc, ns, "partitaIVA", info.namespace, null, null));
        
        if(info.optional)
        {
            cdx.appendChild(XmlUtil.createElementNs(doc, ns, "rappresentanteLegale", info.defaultValue, null, null));
        }
        
        return cdx;
    }
    
    
    /**
     * Wraps appendPersona's output in a ParteAssistita root in the fixed notification namespace.
     * parseQualifica reads back this same shape inside QualificaMittenteRelata. Returns null after
     * showing the error if building fails.
     */
    public static Element createParteAssistitaElement(DocumentInfo info)
    {
        String namespaceUri = "http://schemi.software-house.example/relatanotifica/v1";
        Element cdx_ = null;
        
        try
        {
            Document doc = XmlUtil.createDocument("");
            Element cdx = doc.createElementNS(namespaceUri, "ParteAssistita");
            // The namespace is also set as a default xmlns attribute, so the unprefixed children
            // are serialized in that namespace.
            cdx.setAttribute("xmlns", namespaceUri);
            doc.appendChild(cdx);
            
            cdx.appendChild(appendPersona(doc, namespaceUri, info));
            cdx_ = cdx;
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
        
        return cdx_;
    }

    /**
     * Creates the avvocato controparte element.
     *
     * @param info the info
     * @param model the model
     * @return the resulting element
     */
    public static Element createAvvocatoControparteElement(DocumentInfo info, SchemaTreeModel model)
    {
        String namespaceUri = "http://schemi.software-house.example/relatanotifica/v1";
        Element cdx_ = null;
        
        try
        {
            Document doc = XmlUtil.createDocument("");
            Element cdx = doc.createElementNS(namespaceUri, "AvvocatoControparte");
            cdx.setAttribute("xmlns", namespaceUri);
            // Each controparte lawyer gets a fresh ID from the model when it is created.
            // parseQualifica later reads it back from the ID attribute.
            cdx.setAttribute("ID", model.nextId());
            doc.appendChild(cdx);
            
            // Children are written in the order nome, cognome, codiceFiscale, indirizzoPec,
            // pubblicoElenco. cognome comes from prefix and the fiscal code from typeName, the
            // same DocumentInfo layout that parseParte fills.
            cdx.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "nome", info.localName, null, null));
            cdx.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "cognome", info.prefix, null, null));
            cdx.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "codiceFiscale", info.typeName, null, null));
            cdx.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "indirizzoPec", info.documentation, null, null));
            cdx.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "pubblicoElenco", info.annotation, null, null));
            cdx_ = cdx;
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
        
        return cdx_;
    }

    /**
     * Creates soggetto notificato element.
     *
     * @param info the info
     * @return the resulting element
     */
    public static Element createSoggettoNotificatoElement(DocumentInfo info)
    {
        String namespaceUri = "http://schemi.software-house.example/relatanotifica/v1";
        Element cdx_ = null;

        try
        {
            Document doc = XmlUtil.createDocument("");
            Element cdx = doc.createElementNS(namespaceUri, "SoggettoNotificato");
            cdx.setAttribute("xmlns", namespaceUri);
            doc.appendChild(cdx);
            
            // The person block comes first, then a NotificaDiretta block with the PEC address and
            // registry. parseQualifica reads this layout when it checks direct notification.
            cdx.appendChild(appendPersona(doc, namespaceUri, info));

            Element cdx2 = doc.createElementNS(namespaceUri, "NotificaDiretta");
            cdx2.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "indirizzoPec", info.documentation, null, null));
            cdx2.appendChild(XmlUtil.createElementNs(doc, namespaceUri, "pubblicoElenco", info.annotation, null, null));
            cdx.appendChild(cdx2);
            cdx_ = cdx;
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }

        return cdx_;
    }
    
    /**
     * Appends the address children to the given element; empty children are written when no address is given.
     *
     * @param doc the document
     * @param ns the namespace
     * @param ta the namespace prefix
     * @param res the target element
     * @param value the address
     */
    private static void appendIndirizzo(Document doc, String ns, String ta, Element res, FormData value)
    {
        // A null target element makes the method do nothing.
        if(res != null)
        {
            if(value != null)
            {
                String res2 = value.text1;
                // With either filter flag on, the house number is joined to the street text unless
                // the street already ends with it, compared case-insensitively. Example: street S
                // and number 12 give S, 12, while street S 12 with number 12 stays unchanged.
                if((AppConfig.filtering || AppConfig.filterGp) && value.text1 != null && value.text1.length() > 0 && value.text2 != null && value.text2.length() > 0 && !value.text1.toLowerCase().endsWith(value.text2.toLowerCase()))
                {
                    res2 += ", " + value.text2;
                }
                
                // With filterGp the street element is named indirizzo; otherwise it is via.
                // parseIndirizzo accepts both names and reads either into text1.
                if(AppConfig.filterGp)
                {
                    res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "indirizzo", res2, null, null));
                }
                else
                {
                    res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "via", res2, null, null));
                }
                
                // civico is written only when the number is non-empty. text2 is read here without
                // a null check, so it is expected to be non-null.
                if(value.text2.length() > 0)
                {
                    res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "civico", value.text2, null, null));
                }
                
                // cap, localita and provincia are taken from text3, text4 and text5.
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "cap", value.text3, null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "localita", value.text4, null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "provincia", value.text5, null, null));
                // stato and nazione are both written from text6. parseIndirizzo reads either one
                // back into text6, so the value survives a round trip.
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "stato", value.text6, null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "nazione", value.text6, null, null));
            }
            else
            {
                // With no address, the same element names are written with empty text, civico
                // included, so the element always gets the full set of children.
                if(AppConfig.filterGp)
                {
                    res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "indirizzo", "", null, null));
                }
                else
                {
                    res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "via", "", null, null));
                }
                
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "civico", "", null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "cap", "", null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "localita", "", null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "provincia", "", null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "stato", "", null, null));
                res.appendChild(XmlUtil.createElementNs(doc, ns, ta + "nazione", "", null, null));
            }
        }
    }
    
    /**
     * Creates a lawyer document rooted by XmlUtil.createDocument(ns), with the registry-types
     * namespace declared. Depending on mode it adds an empty address block: an unprefixed
     * indirizzo in the recipientName namespace in batch mode, nothing under filtering or filterGp,
     * and a prefixed domicilio otherwise. Errors are shown, and whatever document was built so far
     * is returned.
     */
    public static Document createAvvocatoVuotoDocument(String ns)
    {
        checkNamespaceSet("createDOMXML_AvvocatoVuoto");
        Document doc = null;
        
        try
        {
            String ns_ta_ = AppConfig.pendingNote;
            String ns_ta = AppConfig.prefixWithColon(ns_ta_);
            doc = XmlUtil.createDocument(ns);
            Element res = doc.getDocumentElement();
            res.setAttribute("xmlns:" + ns_ta.substring(0, ns_ta.length() - 1), ns_ta_);
            Element rec = null;
            
            if(AppConfig.batchMode)
            {
                rec = doc.createElementNS(AppConfig.recipientName, "indirizzo");
            }
            else
            {
                if(AppConfig.filtering || AppConfig.filterGp)
                {
                    // no empty address element in this case
                }
                else
                {
                    rec = doc.createElementNS(ns_ta_, ns_ta + "domicilio");
                }
            }
            
            if(rec != null)
            {
                appendIndirizzo(doc, ns_ta_, ns_ta, rec, null);
                res.appendChild(rec);
            }
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }

        return doc;
    }

    /**
     * Serializes a Lawyer with the same root and namespace setup as createAvvocatoVuotoDocument.
     * It writes surname, first name and fiscal code, an address block when any address field is
     * filled, one parteRappresentata per reference in phones, and a cassazionista flag under
     * filtering. Errors are shown, and the document built so far is returned.
     */
    public static Document createAvvocatoDocument(Lawyer item, String ns)
    {
        checkNamespaceSet("createDOMXML_Avvocato");
        Document doc = null;

        try
        {
            String ns_ta_ = AppConfig.pendingNote;
            String ns_ta = AppConfig.prefixWithColon(ns_ta_);
            doc = XmlUtil.createDocument(ns);
            Element res = doc.getDocumentElement();
            res.setAttribute("xmlns:" + ns_ta.substring(0, ns_ta.length() - 1), ns_ta_);
            Element rec = null;
            
            res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "cognome", item.surname, null, null));
            res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "nome", item.firstName, null, null));
            res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "codiceFiscale", item.fiscalCode, null, null));
            // The address is written when street, postal code, locality or province is non-empty;
            // a house number alone does not trigger it. details and these four strings are read
            // without null checks.
            if(item.details.text1.length() > 0 || item.details.text3.length() > 0 || item.details.text4.length() > 0 || item.details.text5.length() > 0)
            {
                // The element choice matches createAvvocatoVuotoDocument, except that filtering or
                // filterGp gives a prefixed indirizzo here instead of no element.
                // parseAvvocatoElement reads back only domicilio and ignores indirizzo.
                if(AppConfig.batchMode)
                {
                    rec = doc.createElementNS(AppConfig.recipientName, "indirizzo");
                }
                else
                {
                    if(AppConfig.filtering || AppConfig.filterGp)
                    {
                        rec = doc.createElementNS(ns_ta_, ns_ta + "indirizzo");
                    }
                    else
                    {
                        rec = doc.createElementNS(ns_ta_, ns_ta + "domicilio");
                    }
                }
                
                appendIndirizzo(doc, ns_ta_, ns_ta, rec, item.details);
                res.appendChild(rec);

            }
            // phones carries the represented-party references, such as the IDs createParteElement
            // added. References with an empty or null ID are skipped.
            if(item.phones != null)
            {
                LabeledRecord id_r;
                String ref;
                Element rec55;
                
                for(int i = 0; i < item.phones.size(); i++)
                {
                    id_r = (LabeledRecord)item.phones.elementAt(i);
                    ref = id_r.ID;

                    if(ref != null && ref.length() > 0)
                    {
                        rec55 = XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "parteRappresentata", null, new String[]{"ref"}, new String[]{ref});
                        
                        // tipoDifensore, taken from the reference's label, is nested inside the
                        // reference only under filtering.
                        if(AppConfig.filtering)
                        {
                            rec55.appendChild(XmlUtil.createElementNs(doc, ns_ta_,ns_ta +  "tipoDifensore", id_r.label, null, null));
                        }
                        
                        res.appendChild(rec55);

                    }

                }

            }

            if(AppConfig.filtering)
            {
                // cassazionista is written as true or false from the active flag.
                // parseAvvocatoElement sets active back only for the text true.
                res.appendChild(XmlUtil.createElementNs(doc, ns_ta_, ns_ta + "cassazionista", Boolean.toString(item.active), null, null));
            }

        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }

        return doc;
    }
    
    /**
     * Reads an address element into a FormData, using the same slots appendIndirizzo writes: text1
     * for via or indirizzo, text2 for civico, text3 for cap, text4 for localita, text5 for
     * provincia and text6 for stato or nazione. Child names are compared with ta prepended, so ta
     * must match the document's prefix. Children that are absent leave their FormData defaults.
     */
    private static FormData parseIndirizzo(String ta, Element res, boolean ci)
    {
        FormData res2 = new FormData();
        
        Vector rec58 = XmlUtil.elementChildrenVector(res);
        
        if(rec58 != null && rec58.size() > 0)
        {
            Element rec;
            String thisname;
            
            for(int i = 0; i < rec58.size(); i++)
            {
                rec = (Element)rec58.elementAt(i);
                thisname = rec.getNodeName();
                
                if(thisname.equals(ta + "via") || thisname.equals(ta + "indirizzo"))
                {
                    res2.text1 = XmlUtil.getNodeText(rec);
                }
                else if(thisname.equals(ta + "cap"))
                {
                    res2.text3 = XmlUtil.getNodeText(rec);
                }
                else if(thisname.equals(ta +  "localita"))
                {
                    res2.text4 = XmlUtil.getNodeText(rec);
                }
                else if(thisname.equals(ta + "provincia"))
                {
                    res2.text5 = XmlUtil.getNodeText(rec);
                    
                    // With ci, the province is upper-cased, just as the party parsers upper-case
                    // fiscal codes.
                    if(ci)
                    {
                        if(res2.text5 != null && res2.text5.length() > 0)
                        {
                            res2.text5 = res2.text5.toUpperCase();
                        }
                    }
                }
                else if(thisname.equals(ta + "stato"))
                {
                    res2.text6 = XmlUtil.getNodeText(rec);
                }
                else if(thisname.equals(ta + "nazione"))
                {
                    res2.text6 = XmlUtil.getNodeText(rec);
                }
                else if(thisname.equals(ta + "civico"))
                {
                    res2.text2 = XmlUtil.getNodeText(rec);
                }
            }
        }
        
        return res2;
    }

    /**
     * Reads a party element into a RelataData: ID and naturaGiuridica from attributes, then the
     * children, compared against ns_atti plus a local name. An empty ns_atti matches unprefixed
     * children, as parseTipoParteIstante uses it. ta is the prefix for nested address children
     * only, and is derived from pendingNote when empty. Nested avvocato children are parsed and
     * appended straight to AppConfig.sections.
     */
    private static RelataData parseParteDetails(Element res, boolean ci, String ns_atti, String ta, boolean oi)
    {
        if(ta == null || ta.length() <= 0)
        {
            checkNamespaceSet("getValoriParte_Low");
            ta = AppConfig.prefixWithColon(AppConfig.pendingNote);
        }

        RelataData item = new RelataData();
        Vector children;
        Element rec;
        String value;

        try
        {
            // Under standard DOM, getAttribute returns an empty string for a missing attribute, so
            // ID and subtitle are never null here.
            item.ID = res.getAttribute("ID");
            item.subtitle = res.getAttribute("naturaGiuridica");
            children = XmlUtil.elementChildrenVector(res);

            if(children != null && children.size() > 0)
            {
                String thisname;

                for(int i = 0; i < children.size(); i++)
                {
                    rec = (Element)children.elementAt(i);
                    thisname = rec.getNodeName();

                    // denominazione and cognome share surname, so a legal-person name and a
                    // natural-person surname end up in the same field.
                    if(thisname.equals(ns_atti + "denominazione") || thisname.equals(ns_atti + "cognome"))
                    {
                        item.surname = XmlUtil.getNodeText(rec);
                    }
                    else if(thisname.equals(ns_atti + "nome"))
                    {
                        item.firstName = XmlUtil.getNodeText(rec);
                    }
                    else if(thisname.equals(ns_atti + "codiceFiscale"))
                    {
                        item.fiscalCode = XmlUtil.getNodeText(rec);

                        if(ci)
                        {
                            if(item.fiscalCode != null && item.fiscalCode.length() > 0)
                            {
                                item.fiscalCode = item.fiscalCode.toUpperCase();
                            }

                        }

                    }
                    else if(thisname.equals(ns_atti + "indirizzoPec"))
                    {
                        item.documentation = XmlUtil.getNodeText(rec);
                    }
                    else if(thisname.equals(ns_atti + "pubblicoElenco"))
                    {
                        value = XmlUtil.getNodeText(rec);
                        // pubblicoElenco text passes through toRegistryKind before it is stored.
                        // parseParte uses toRegistryName for the same element name instead.
                        item.annotation = AppConfig.toRegistryKind(value);

                    }
                    else if(thisname.equals(ns_atti + "indirizzo"))
                    {
                        // With ci, parseIndirizzo also upper-cases the province.
                        item.styleOptions = parseIndirizzo(ta, rec, ci);

                    }
                    else if(thisname.equals(ns_atti + "codiceUnivocoPA"))
                    {
                        item.prefix = XmlUtil.getNodeText(rec);

                    }
                    else if(thisname.equals(ns_atti + "avvocato"))
                    {
                        AppConfig.sections.add(parseAvvocatoElement(rec, ci));

                    }

                }

            }

        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }

        return item;
    }

    /**
     * Reads a prefixed party. The prefix derived from pendingNote serves both for the party's own
     * children and for its address children; ci upper-cases the fiscal code and the province.
     */
    private static RelataData parseParteElement(Element res, boolean ci)
    {
        checkNamespaceSet("getValoriParte");

        String ta = AppConfig.prefixWithColon(AppConfig.pendingNote);
        RelataData item = parseParteDetails(res, ci, ta, ta, true);

        return item;

    }

    /**
     * Reads a lawyer element, whose children carry the pendingNote-derived prefix, into a Lawyer:
     * surname, first name, fiscal code, domicilio as details, parteRappresentata references in
     * phones, and the cassazionista flag in active. An indirizzo child is ignored, so only a
     * domicilio address survives a round trip through createAvvocatoDocument.
     */
    private static Lawyer parseAvvocatoElement(Element res, boolean ci)
    {
        checkNamespaceSet("getValoriAvvocato");

        String ta = AppConfig.prefixWithColon(AppConfig.pendingNote);
        Lawyer item = new Lawyer();
        Vector children;
        Element rec;
        String thisname;
        String value;

        try
        {
            children = XmlUtil.elementChildrenVector(res);

            if(children != null && children.size() > 0)
            {
                for(int i = 0; i < children.size(); i++)
                {
                    rec = (Element)children.elementAt(i);
                    thisname = rec.getNodeName();

                    if(thisname.equals(ta + "cognome"))
                    {
                        item.surname = XmlUtil.getNodeText(rec);

                    }
                    else if(thisname.equals(ta + "nome"))
                    {
                        item.firstName = XmlUtil.getNodeText(rec);

                    }
                    else if(thisname.equals(ta + "codiceFiscale"))
                    {
                        item.fiscalCode = XmlUtil.getNodeText(rec);

                        if(ci)
                        {
                            if(item.fiscalCode != null && item.fiscalCode.length() > 0)
                            {
                                item.fiscalCode = item.fiscalCode.toUpperCase();
                            }

                        }

                    }
                    else if(thisname.equals(ta + "domicilio"))
                    {
                        item.details = parseIndirizzo(ta, rec, ci);

                    }
                    else if(thisname.equals(ta + "indirizzo"))
                    {
                        // ignored
                    }
                    else if(thisname.equals(ta + "parteRappresentata"))
                    {
                        // phones is created only when the first reference appears, so it stays
                        // null for a lawyer with no represented parties. parseXmlParties tests
                        // that null before moving the references.
                        if(item.phones == null) item.phones = new Vector();
                        // reference to the represented party's ID and optional lawyer type
                        LabeledRecord r1 = new LabeledRecord();
                        // ref becomes the reference ID and label starts empty; a tipoDifensore
                        // child replaces the label. A missing ref attribute gives an empty ID,
                        // which createAvvocatoDocument skips when writing.
                        r1.ID = rec.getAttribute("ref");
                        r1.label = "";

                        Vector v2 = XmlUtil.elementChildrenVector(rec);

                        if(v2 != null && v2.size() > 0)
                        {
                            String thisname2;
                            Element rec2;

                            for(int j = 0; j < v2.size(); j++)
                            {
                                rec2 = (Element)v2.elementAt(j);
                                thisname2 = rec2.getNodeName();

                                if(thisname2.equals(ta + "tipoDifensore"))
                                {
                                    value = XmlUtil.getNodeText(rec2);
                                    r1.label = value;

                                }

                            }

                        }

                        item.phones.add(r1);

                    }
                    else if(thisname.equals(ta + "cassazionista"))
                    {
                        value = XmlUtil.getNodeText(rec);

                        // Only the exact lowercase text true sets active; any other value leaves
                        // it false.
                        if(value != null && value.equals("true"))
                        {
                            item.active = true;
                        }

                    }

                }

            }

        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }

        return item;

    }

    /**
     * Rebuilds AppConfig.rooms from the seized-asset elements of the act document, turning each
     * immobile and mobile asset into a Party whose fields hold display text. Asset tags use the
     * literal st: prefix, while nested addresses use the pendingNote-derived prefix.
     */
    private static void parseBeniPignorati(Document doc)
    {
        // rooms is cleared before the dirty check, so when dirty is false the method leaves an
        // empty list.
        AppConfig.rooms.clear();

        if(AppConfig.dirty == false)
        {
            return;
        }

        String ta = "st:";
        NodeList elenco;
        Element rec;
        Party bene;
        String text;
        Vector children;
        String thisname;
        Element rec58;
        String value;
        String editorText;
        Vector v3;
        boolean flag;

        try
        {
            // beneImmobileTavolare elements are read only when there is no beneImmobile element;
            // the two kinds are never combined in one pass.
            elenco = doc.getElementsByTagName(ta + "beneImmobile");

            if(elenco == null || elenco.getLength() <= 0)
            {
                elenco = doc.getElementsByTagName(ta + "beneImmobileTavolare");
            }

            if(elenco != null && elenco.getLength() > 0)
            {
                checkNamespaceSet("getValoriBeni_IMM");
                String thisname58;
                String ta5 = AppConfig.prefixWithColon(AppConfig.pendingNote);

                for(int i = 0; i < elenco.getLength(); i++)
                {
                    rec = (Element)elenco.item(i);

                    bene = new Party();
                    // ID keeps the asset's attribute so applyDebitoreData can find the asset
                    // through refBene. firstName IMM marks the kind, which save's rights warning
                    // checks.
                    bene.ID = rec.getAttribute("ID");
                    bene.firstName = "IMM";

                    // details gathers edificio, scala, interno and piano as label: value pairs
                    // separated by commas. catasto and classe are collected on their own and
                    // combined into fiscalCode after the children loop.
                    StringBuilder details = new StringBuilder();
                    String catasto = "";
                    String classe = "";
                    children = XmlUtil.elementChildrenVector(rec);

                    if(children != null && children.size() > 0)
                    {
                        for(int j = 0; j < children.size(); j++)
                        {
                            rec58 = (Element)children.elementAt(j);
                            thisname = rec58.getNodeName();

                            if(thisname.equals(ta + "descrizione"))
                            {
                                bene.lastName = XmlUtil.getNodeText(rec58);

                            }
                            else if(thisname.equals(ta + "catasto"))
                            {
                                value = XmlUtil.getNodeText(rec58);

                                if(value != null && value.length() > 0)
                                {
                                    // Only NCEU and NCT get long labels. Any other code leaves
                                    // catasto empty, and no catasto text is produced.
                                    if(value.equals("NCEU"))
                                    {
                                        catasto = "Nuovo Catasto Edilizio Urbano";

                                    }

                                    if(value.equals("NCT"))
                                    {
                                        catasto = "Nuovo Catasto Terreni";

                                    }

                                }

                            }
                            else if(thisname.equals(ta + "classe"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                if(text != null && text.length() > 0)
                                {
                                    // The class code is translated by toDebtDetail. When the
                                    // classato attribute parses as true, the raw code is put in
                                    // front, giving code - label. Boolean.valueOf treats anything
                                    // other than true, ignoring case, as false.
                                    classe = AppConfig.toDebtDetail(text);
                                    editorText = rec58.getAttribute("classato");

                                    if(editorText != null && editorText.length() > 0)
                                    {
                                        flag = Boolean.valueOf(editorText).booleanValue();

                                        if(flag)
                                        {
                                            classe = text + " - " + classe;
                                        }

                                    }

                                }

                            }
                            else if(thisname.equals(ta + "edificio"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                // Each non-empty field adds a comma only after the first entry, so
                                // edificio A and piano 2 give edificio: A, piano: 2.
                                if(text != null && text.length() > 0)
                                {
                                    text = "edificio: " + text;

                                    if(details.length() > 0)
                                    {
                                        details.append(", ");
                                    }

                                    details.append(text);

                                }

                            }
                            else if(thisname.equals(ta + "scala"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                if(text != null && text.length() > 0)
                                {
                                    text = "scala: " + text;

                                    if(details.length() > 0)
                                    {
                                        details.append(", ");
                                    }

                                    details.append(text);

                                }

                            }
                            else if(thisname.equals(ta + "interno"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                if(text != null && text.length() > 0)
                                {
                                    text = "interno: " + text;

                                    if(details.length() > 0)
                                    {
                                        details.append(", ");
                                    }

                                    details.append(text);

                                }

                            }
                            else if(thisname.equals(ta + "piano"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                if(text != null && text.length() > 0)
                                {
                                    text = "piano: " + text;

                                    if(details.length() > 0)
                                    {
                                        details.append(", ");
                                    }

                                    details.append(text);

                                }

                            }
                            else if(thisname.equals(ta + "superficie"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                if(text != null && text.length() > 0)
                                {
                                    // The unit attribute is mapped MQ to mq, HA to Ettari, AR to
                                    // Are and CA to Centiare, and other codes pass through
                                    // unchanged. Example: 120 with MQ gives Superficie terreno:
                                    // 120 mq. A missing attribute leaves the unit empty, so the
                                    // text ends with a space.
                                    value = rec58.getAttribute("unitamisura");

                                    if(value != null && value.length() > 0)
                                    {
                                        if(value.equals("MQ"))
                                        {
                                            value = "mq";

                                        }

                                        if(value.equals("HA"))
                                        {
                                            value = "Ettari";

                                        }

                                        if(value.equals("AR"))
                                        {
                                            value = "Are";

                                        }

                                        if(value.equals("CA"))
                                        {
                                            value = "Centiare";

                                        }

                                    }

                                    // The surface text is stored in city. At the end of the asset,
                                    // city is replaced by the details text whenever edificio,
                                    // scala, interno or piano produced anything.
                                    bene.city = "Superficie terreno: " + text + " " + value;

                                }

                            }
                            else if(thisname.equals(ta + "indirizzo"))
                            {
                                // The address is read with the registry-types prefix instead of
                                // st:, and without upper-casing.
                                bene.address = parseIndirizzo(ta5, rec58, false);

                            }
                            else if(thisname.equals(ta + "datiCatastali"))
                            {
                                // datiCatastali joins sezione, foglio, particella, subparticella,
                                // subalterno, subalterno2 and graffato into one comma-separated
                                // line. rec58 is reused for the nested children; the outer loop
                                // reassigns it on each of its passes.
                                StringBuilder dati = new StringBuilder();
                                v3 = XmlUtil.elementChildrenVector(rec58);

                                if(v3 != null && v3.size() > 0)
                                {
                                    for(int k = 0; k < v3.size(); k++)
                                    {
                                        rec58 = (Element)v3.elementAt(k);
                                        thisname58 = rec58.getNodeName();

                                        if(thisname58.equals(ta + "sezione"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "sez.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "foglio"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "foglio: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "particella"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "partic.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "subparticella"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "subpartic.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta +  "subalterno"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "subalterno: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "subalterno2"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "subalterno2: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "graffato"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "graffato: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }

                                    }

                                    // Each datiCatastali block adds one line indented by four
                                    // spaces under a single Dati catastali header. Two blocks
                                    // therefore give the header followed by two lines, separated
                                    // by newlines.
                                    if(bene.street != null && bene.street.length() > 0)
                                    {
                                        bene.street += "\n";

                                    }
                                    else
                                    {
                                        bene.street = "Dati catastali:\n";

                                    }

                                    bene.street += "    " + dati.toString();

                                }

                            }
                            else if(thisname.equals(ta + "datiDenuncia"))
                            {
                                // datiDenuncia builds one line from tipologia, numero, anno and
                                // data, with P, S and V expanded to words and other codes kept as
                                // they are. The line is assigned to street outright.
                                StringBuilder dati = new StringBuilder();
                                v3 = XmlUtil.elementChildrenVector(rec58);

                                if(v3 != null && v3.size() > 0)
                                {
                                    for(int k = 0; k < v3.size(); k++)
                                    {
                                        rec58 = (Element)v3.elementAt(k);
                                        thisname58 = rec58.getNodeName();

                                        if(thisname58.equals(ta + "tipologia"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                value = text;

                                                if(text.equals("P"))
                                                {
                                                    value = "Protocollo";

                                                }

                                                if(text.equals("S"))
                                                {
                                                    value = "Scheda";

                                                }

                                                if(text.equals("V"))
                                                {
                                                    value = "Variazione";

                                                }

                                                text = "tipologia: " + value;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "numero"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "numero: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "anno"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "anno: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "data"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                // The date is converted from the slashed form to
                                                // ISO, then formatted for display.
                                                text = DateUtils.toIsoDateFromSlashed(text);
                                                text = "data: " + DateUtils.toDisplayDate(text);

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }

                                    }

                                    bene.street = "Dati denuncia: " + dati.toString();

                                }

                            }
                            else if(thisname.equals(ta + "datoTavolare"))
                            {
                                // datoTavolare builds its line from comune, partitaTavolare with
                                // its tipologia attribute, corpoTavolare, and the parcel and
                                // subalterno fields. The line is stored in postalCode.
                                StringBuilder dati = new StringBuilder();
                                v3 = XmlUtil.elementChildrenVector(rec58);

                                if(v3 != null && v3.size() > 0)
                                {
                                    for(int k = 0; k < v3.size(); k++)
                                    {
                                        rec58 = (Element)v3.elementAt(k);
                                        thisname58 = rec58.getNodeName();

                                        if(thisname58.equals(ta + "comune"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "comune: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "partitaTavolare"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "partita tav.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                                // The tipologia attribute is added only when the
                                                // partitaTavolare text was non-empty, and it goes
                                                // right after that text.
                                                value = rec58.getAttribute("tipologia");

                                                if(value != null && value.length() > 0)
                                                {
                                                    value = "tipologia: " + value;

                                                    if(dati.length() > 0)
                                                    {
                                                        dati.append(", ");
                                                    }

                                                    dati.append(value);

                                                }

                                            }

                                        }
                                        else if(thisname58.equals(ta + "corpoTavolare"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "corpo tav.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "particellaCatastale"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "part. catast.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "subalterno"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "subalterno: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "particellaFondiaria"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "part. fondiaria: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "particellaEdilizia"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "part. edil.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }
                                        else if(thisname58.equals(ta + "particelleMateriali"))
                                        {
                                            text = XmlUtil.getNodeText(rec58);

                                            if(text != null && text.length() > 0)
                                            {
                                                text = "part. mat.: " + text;

                                                if(dati.length() > 0)
                                                {
                                                    dati.append(", ");
                                                }

                                                dati.append(text);

                                            }

                                        }

                                    }

                                    bene.postalCode = "Dato tavolare: " + dati.toString();

                                }

                            }

                        }

                        // After all children, a non-empty details replaces city. fiscalCode gets
                        // the Tipologia catasto text when catasto was recognized, and the
                        // Classe/tipologia text when a class was read.
                        if(details.length() > 0)
                        {
                            bene.city = details.toString();
                        }

                        if(catasto.length() > 0)
                        {
                            bene.fiscalCode = "Tipologia catasto: " + catasto;
                        }

                        if(classe.length() > 0)
                        {
                            if(bene.fiscalCode.length() > 0)
                            {
                                bene.fiscalCode += " - ";
                            }

                            bene.fiscalCode += "Classe/tipologia: " + classe;
                        }

                    }

                    // Every immobile element is added, even one with none of the recognized
                    // children.
                    AppConfig.rooms.add(bene);
                }
            }

            // Mobile assets are always read as well, whichever immobile tag was found above.
            elenco = doc.getElementsByTagName(ta + "beneMobile");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                checkNamespaceSet("getValoriBeni_MOB");
                String ta5 = AppConfig.prefixWithColon(AppConfig.pendingNote);

                for(int i = 0; i < elenco.getLength(); i++)
                {
                    rec = (Element)elenco.item(i);

                    bene = new Party();
                    bene.ID = rec.getAttribute("ID");

                    // MOB marks movable assets. save's rights warning lists them by fiscalCode and
                    // description instead of by address.
                    bene.firstName = "MOB";

                    children = XmlUtil.elementChildrenVector(rec);

                    if(children != null && children.size() > 0)
                    {
                        for(int j = 0; j < children.size(); j++)
                        {
                            rec58 = (Element)children.elementAt(j);
                            thisname = rec58.getNodeName();

                            if(thisname.equals(ta + "tipologia"))
                            {
                                value = XmlUtil.getNodeText(rec58);

                                if(value != null && value.length() > 0)
                                {

                                    // The tipologia code is looked up in AppConfig.pendingItems:
                                    // its first list holds codes and its second list holds labels
                                    // at the same positions. Each code is upper-cased before the
                                    // comparison, but the value is not. Example: codes [a, b] with
                                    // labels [L1, L2] and value B match index 1 and give
                                    // tipologia: L2. With no match, fiscalCode stays unset.
                                    for(int k = 0; k < ((ArrayList)AppConfig.pendingItems.get(0)).size(); k++)
                                    {
                                        if(((String)((ArrayList)AppConfig.pendingItems.get(0)).get(k)).toUpperCase().equals(value))
                                        {
                                            editorText = (String)((ArrayList)AppConfig.pendingItems.get(1)).get(k);

                                            bene.fiscalCode = "tipologia: " + editorText;

                                            break;
                                        }

                                    }

                                }

                            }
                            else if(thisname.equals(ta + "descrizione"))
                            {
                                bene.lastName = XmlUtil.getNodeText(rec58);

                            }
                            else if(thisname.equals(ta + "quantita"))
                            {
                                text = XmlUtil.getNodeText(rec58);

                                if(text != null && text.length() > 0)
                                {
                                    value = rec58.getAttribute("unitamisura");
                                    // The quantity unit defaults to unità. MT, KG and LT become
                                    // metri, chilogrammi and litri, and any other code keeps
                                    // unità.
                                    editorText = "unità";

                                    if(value != null && value.length() > 0)
                                    {
                                        if(value.equals("MT"))
                                        {
                                            editorText = "metri";

                                        }

                                        if(value.equals("KG"))
                                        {
                                            editorText = "chilogrammi";

                                        }

                                        if(value.equals("LT"))
                                        {
                                            editorText = "litri";

                                        }

                                    }

                                    bene.street = "quantità: " + text + " " + editorText;

                                }

                            }
                            else if(thisname.equals(ta + "valoreBene"))
                            {
                                // valoreBene text is kept as is in phone. ubicazione is read as
                                // the movable asset's address.
                                bene.phone = XmlUtil.getNodeText(rec58);

                            }
                            else if(thisname.equals(ta + "ubicazione"))
                            {
                                bene.address = parseIndirizzo(ta5, rec58, false);

                            }

                        }

                    }

                    AppConfig.rooms.add(bene);
                }
            }
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
    }
    
    /**
     * Applies one debtor block to the parsed data. The debtor is found in AppConfig.lawyers by the
     * codiceFiscale attribute, its two dates are stored, and each benePignorato adds a rights line
     * to the referenced asset in rooms. Nothing happens for a null element or an unknown fiscal
     * code. rooms must already be filled by parseBeniPignorati.
     */
    private static void applyDebitoreData(Element dati_rim)
    {
        if(dati_rim == null)
        {
            return;
        }

        String thisname;
        RelataData debitore;
        Element rec2;
        String text2;
        Vector v2;
        String thisname2;
        Party rim;

        String value = dati_rim.getAttribute("codiceFiscale");
        int index = indexOfCodiceFiscale(AppConfig.lawyers, value);
        
        if(index >= 0)
        {
            debitore = (RelataData)AppConfig.lawyers.elementAt(index);
            Vector children = XmlUtil.elementChildrenVector(dati_rim);
            
            if(children != null && children.size() > 0)
            {
                for(int i = 0; i < children.size(); i++)
                {
                    rec2 = (Element)children.elementAt(i);
                    thisname = rec2.getNodeName();
                    
                    // Both dates are converted from slashed to ISO form. dataNotificaPrecetto goes
                    // to suffix and dataPignoramento to separator.
                    if(thisname.equals("dataNotificaPrecetto"))
                    {
                        text2 = XmlUtil.getNodeText(rec2);
                        text2 = DateUtils.toIsoDateFromSlashed(text2);
                        debitore.suffix = text2;
                    }
                    else if(thisname.equals("dataPignoramento"))
                    {
                        text2 = XmlUtil.getNodeText(rec2);
                        text2 = DateUtils.toIsoDateFromSlashed(text2);
                        debitore.separator = text2;
                    }
                    else if(thisname.equals("benePignorato"))
                    {
                        // refBene is matched against the asset IDs set by parseBeniPignorati. An
                        // unknown reference is skipped without a message.
                        value = rec2.getAttribute("refBene");
                        
                        // look up the seized asset by ID
                        index = -1;
                        for(int j = 0; j < AppConfig.rooms.size(); j++)
                        {
                            Party candidate = (Party)AppConfig.rooms.elementAt(j);
                            
                            if(candidate.ID != null && candidate.ID.equals(value))
                            {
                                index = j;
                                break;
                            }
                        }
                        
                        if(index >= 0)
                        {
                            rim = (Party)AppConfig.rooms.elementAt(index);
                            
                            v2 = XmlUtil.elementChildrenVector(rec2);
                            
                            if(v2 != null && v2.size() > 0)
                            {
                                Element rec3;
                                for(int j = 0; j < v2.size(); j++)
                                {
                                    rec3 = (Element)v2.elementAt(j);
                                    thisname2 = rec3.getNodeName();
                                    
                                    // Only dirittiReali children that have a quota attribute
                                    // produce text.
                                    if(thisname2.equals("dirittiReali"))
                                    {
                                        value = rec3.getAttribute("quota");
                                        
                                        if(value != null && value.length() > 0)
                                        {
                                            double quota = AppConfig.parseDecimal(value);
                                            String text = XmlUtil.getNodeText(rec3);
                                            
                                            if(text != null && text.length() > 0)
                                            {
                                                text = AppConfig.toSubcategory1Name(text);
                                            }
                                            
                                            // Each right adds one line, indented by four spaces,
                                            // to the asset's province field, separated from
                                            // earlier lines by a newline. Example: debtor surname
                                            // A, name B, code C, right label R and a quota that
                                            // parses to 0.5 give Debitore: A B (C.F. C) - R -
                                            // quota: 0.5. save treats assets whose province stays
                                            // empty as having no rights set.
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("    " + "Debitore: " + debitore.surname);
                                            
                                            if(debitore.firstName != null && debitore.firstName.length() > 0)
                                            {
                                                sb.append(" " + debitore.firstName);
                                            }
                                            
                                            if(debitore.fiscalCode != null && debitore.fiscalCode.length() > 0)
                                            {
                                                sb.append(" (C.F. " + debitore.fiscalCode + ")");
                                            }
                                            
                                            sb.append(" - " + text + " - " + "quota: ");
                                            sb.append(quota);
                                            
                                            if(rim.province != null && rim.province.length() > 0)
                                            {
                                                rim.province += "\n";
                                            }
                                            
                                            rim.province += sb.toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Fills AppConfig.formState.rulings with one ImpugnedRuling per Provvedimento element.
     * DatiFascicolo supplies office, role, rite, registry number, sub and year; DatiProvvedimento
     * supplies number, bis, year, type, nature and deposit date. The first-instance year and
     * office are read afterwards. All ruling state is reset first.
     */
    private static void parseProvvedimenti(Document doc, String prefix)
    {
        AppConfig.formState.rulings.clear();
        AppConfig.formState.firstInstanceYear = "";
        AppConfig.formState.firstInstanceAuthority = "";
        AppConfig.formState.documentTypes.clear();
        AppConfig.formState.documentNames.clear();
        
        try
        {
            // Provvedimento and InizioGiudizioPrimoGrado are matched without a prefix, while their
            // children are compared with the acts prefix passed in.
            NodeList elenco = doc.getElementsByTagName("Provvedimento");
            
            Element cdx2;
            Element cdx3;
            Vector nodi3;
            String thisname;
            String text3;
            
            if(elenco != null && elenco.getLength() > 0)
            {
                ImpugnedRuling rec;
                Vector nodi4;
                String thisname2;
                Element cdx4;
                
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    cdx2 = (Element)elenco.item(i);
                    
                    rec = new ImpugnedRuling();
                    
                    nodi3 = XmlUtil.elementChildrenVector(cdx2);
                    if(nodi3 != null && nodi3.size() > 0)
                    {
                        for(int j = 0; j < nodi3.size(); j++)
                        {
                            cdx3 = (Element)nodi3.elementAt(j);
                            
                            thisname = cdx3.getNodeName();
                            
                            if(thisname.equals(prefix + "DatiFascicolo"))
                            {
                                nodi4 = XmlUtil.elementChildrenVector(cdx3);
                                if(nodi4 != null && nodi4.size() > 0)
                                {
                                    for(int k = 0; k < nodi4.size(); k++)
                                    {
                                        cdx4 = (Element)nodi4.elementAt(k);
                                        
                                        thisname2 = cdx4.getNodeName();
                                        
                                        if(thisname2.equals(prefix + "Ufficio"))
                                        {
                                            rec.authority = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Ruolo"))
                                        {
                                            rec.role = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Rito"))
                                        {
                                            rec.rite = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Numero"))
                                        {
                                            rec.registryNumber = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Sub"))
                                        {
                                            rec.registrySuffix = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Anno"))
                                        {
                                            rec.registryYear = XmlUtil.getNodeText(cdx4);
                                        }
                                    }
                                }
                            }
                            else if(cdx3.getNodeName().equals(prefix + "DatiProvvedimento"))
                            {
                                nodi4 = XmlUtil.elementChildrenVector(cdx3);
                                if(nodi4 != null && nodi4.size() > 0)
                                {
                                    for(int k = 0; k < nodi4.size(); k++)
                                    {
                                        cdx4 = (Element)nodi4.elementAt(k);
                                        
                                        thisname2 = cdx4.getNodeName();
                                        
                                        if(thisname2.equals(prefix + "Numero"))
                                        {
                                            rec.rulingNumber = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Bis"))
                                        {
                                            rec.rulingSuffix = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Anno"))
                                        {
                                            rec.rulingYear = XmlUtil.getNodeText(cdx4);
                                        }
                                        else if(thisname2.equals(prefix + "Tipo"))
                                        {
                                            text3 = XmlUtil.getNodeText(cdx4);
                                            // Type and nature codes are translated by
                                            // toDecisionStatus and toProvisionType. The deposit
                                            // date is converted to ISO.
                                            rec.rulingDetail = AppConfig.toDecisionStatus(text3);
                                        }
                                        else if(thisname2.equals(prefix + "Natura"))
                                        {
                                            text3 = XmlUtil.getNodeText(cdx4);
                                            rec.rulingKind = AppConfig.toProvisionType(text3);
                                        }
                                        else if(thisname2.equals(prefix + "DataDeposito"))
                                        {
                                            text3 = XmlUtil.getNodeText(cdx4);
                                            rec.rulingDate = DateUtils.toIsoDateFromSlashed(text3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // A ruling is added even when none of its children matched, in which case its
                    // fields keep their defaults.
                    AppConfig.formState.rulings.add(rec);
                }
            }
            
            elenco = doc.getElementsByTagName("InizioGiudizioPrimoGrado");
            if(elenco != null && elenco.getLength() > 0)
            {
                cdx2 = (Element)elenco.item(0);
                nodi3 = XmlUtil.elementChildrenVector(cdx2);
                if(nodi3 != null && nodi3.size() > 0)
                {
                    for(int i = 0; i < nodi3.size(); i++)
                    {
                        cdx3 = (Element)nodi3.elementAt(i);
                        
                        thisname = cdx3.getNodeName();
                        
                        // Only the first InizioGiudizioPrimoGrado is read. Its children are
                        // matched by suffix, so :anno and :Ufficio match under any prefix.
                        if(thisname.endsWith(":anno"))
                        {
                            text3 = XmlUtil.getNodeText(cdx3);
                            
                            AppConfig.formState.firstInstanceYear = text3;
                        }
                        else if(thisname.endsWith(":Ufficio"))
                        {
                            text3 = XmlUtil.getNodeText(cdx3);
                            
                            AppConfig.formState.firstInstanceAuthority = text3;
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
    }
    
    /**
     * Reads the unprefixed TipoParteIstante block. Its parties are appended to AppConfig.lawyers
     * and its lawyers to AppConfig.sections. AutoritaVigilanza and OrganismoControllo are read
     * directly, Creditore through its creditore and avvocato children, Curatore through its
     * curatore children, and Socio through its first child. The lists are appended to, not
     * cleared; parsePraticaDocument clears them beforehand.
     */
    private static void parseTipoParteIstante(Document doc)
    {
        String primaprotag = "";
        
        NodeList elenco = doc.getElementsByTagName("TipoParteIstante");
        
        if(elenco == null || elenco.getLength() <= 0)
        {
            return;
        }
        
        Element rec = (Element)elenco.item(0);
        Vector children;
        
        try
        {
            children = XmlUtil.elementChildrenVector(rec);
            
            if(children != null && children.size() > 0)
            {

                // The name of the first child decides the swap below. Only when that name is
                // debitore, in any letter case, do the lists stay as filled.
                primaprotag = ((Element)children.elementAt(0)).getNodeName();
                
                for(int i = 0; i < children.size(); i++)
                {
                    if(((Element)children.elementAt(i)).getNodeName().equals("AutoritaVigilanza"))
                    {
                        // Parsed with empty prefixes, so children are matched unprefixed, and the
                        // nested address uses the pendingNote-derived prefix.
                        AppConfig.lawyers.add(parseParteDetails((Element)children.elementAt(i), false,"", "", true));

                    }
                    else if(((Element)children.elementAt(i)).getNodeName().equals("Creditore"))
                    {
                        ArrayList children2 = XmlUtil.elementChildrenList((Element)children.elementAt(i));

                        if(children2 != null && children2.size() > 0)
                        {

                            for(int j = 0; j < children2.size(); j++)
                            {
                                // Inside Creditore, creditore children become parties and avvocato
                                // children become lawyers. Other children are ignored.
                                if(((Element)children2.get(j)).getNodeName().equals("creditore"))
                                {
                                    AppConfig.lawyers.add(parseParteElement((Element)children2.get(j), false));

                                }
                                else if(((Element)children2.get(j)).getNodeName().equals("avvocato"))
                                {
                                    AppConfig.sections.add(parseAvvocatoElement((Element)children2.get(j), false));

                                }

                            }

                        }

                    }
                    else if(((Element)children.elementAt(i)).getNodeName().equals("Curatore"))
                    {
                        ArrayList children2 = XmlUtil.elementChildrenList((Element)children.elementAt(i));
                        RelataData parte;

                        if(children2 != null && children2.size() > 0)
                        {

                            for(int j = 0; j < children2.size(); j++)
                            {
                                if(((Element)children2.get(j)).getNodeName().equals("curatore"))
                                {
                                    parte = parseParteElement((Element)children2.get(j), false);

                                    // A curatore with a first name is marked PFI. One without a
                                    // first name keeps the naturaGiuridica subtitle read from the
                                    // element.
                                    if(parte.firstName != null && parte.firstName.length() > 0)
                                    {
                                        parte.subtitle = "PFI";
                                    }

                                    AppConfig.lawyers.add(parte);

                                }

                            }

                        }

                    }
                    else if(((Element)children.elementAt(i)).getNodeName().equals("OrganismoControllo"))
                    {
                        RelataData parte = parseParteDetails((Element)children.elementAt(i), false, "", "", true);

                        if(parte.firstName != null && parte.firstName.length() > 0)
                        {
                            parte.subtitle = "PFI";
                        }

                        AppConfig.lawyers.add(parte);

                    }
                    else if(((Element)children.elementAt(i)).getNodeName().equals("Socio"))
                    {
                        ArrayList children2 = XmlUtil.elementChildrenList((Element)children.elementAt(i));
                        RelataData parte;

                        if(children2 != null && children2.size() > 0)
                        {
                            // Only the first Socio child is read. Its element name picks the
                            // subtitle: PGI for personaGiuridica, PFI for anything else.
                            parte = parseParteDetails((Element)children2.get(0), false, "", "", true);

                            if(((Element)children2.get(0)).getNodeName().equals("personaGiuridica"))
                            {
                                parte.subtitle = "PGI";
                            }
                            else
                            {
                                parte.subtitle = "PFI";
                            }

                            AppConfig.lawyers.add(parte);

                        }

                    }

                }

            }

            // when the first instant party is not the debtor, the two lists swap contents
            if(primaprotag != null && primaprotag.length() > 0)
            {
                if(primaprotag.toLowerCase().equals("debitore") == false)
                {
                    AppConfig.swapContents(AppConfig.lawyers, AppConfig.parties);

                }

            }

        }
        catch(Exception ex)
        {
            AppConfig.showError(ex);
        }
    }
    
    private void parsePraticaDocument(Document doc)
    {
        String prefix = AppConfig.prefixWithColon(AppConfig.namespaceUri);
        
        // All four lists are cleared first, so they reflect this document only. Parties go to
        // parties, counterparties to lawyers, called parties to courts and lawyers to sections.
        AppConfig.parties.clear();
        AppConfig.lawyers.clear();
        AppConfig.courts.clear();
        AppConfig.sections.clear();
        
        NodeList elenco = doc.getElementsByTagName(prefix + "Attore");

        if(elenco != null && elenco.getLength() > 0)
        {
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                AppConfig.parties.add(parseParteElement((Element)elenco.item(i), false));
            }
        }
        
        elenco = doc.getElementsByTagName(prefix + "Convenuto");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                AppConfig.lawyers.add(parseParteElement((Element)elenco.item(i), false));
            }
        }

        elenco = doc.getElementsByTagName(prefix + "Chiamato");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                AppConfig.courts.add(parseParteElement((Element)elenco.item(i), false));
            }
        }

        // without attore/convenuto, fall back to parte/controparte/altro
        if(AppConfig.parties.isEmpty() && AppConfig.lawyers.isEmpty())
        {
            
            elenco = doc.getElementsByTagName(prefix + "Parte");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    AppConfig.parties.add(parseParteElement((Element)elenco.item(i), false));
                }
            }

            elenco = doc.getElementsByTagName(prefix + "ControParte");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    AppConfig.lawyers.add(parseParteElement((Element)elenco.item(i), false));
                }
            }

            elenco = doc.getElementsByTagName(prefix + "Altro");
            
            if(elenco != null && elenco.getLength() > 0)
            {
                
                for(int i = 0; i < elenco.getLength(); i++)
                {
                    AppConfig.courts.add(parseParteElement((Element)elenco.item(i), false));
                }
            }
        }
        
        // Lawyers are read after the parties. listAvvocatiNonAssegnati in save matches the
        // lawyers' phones references against the parties' IDs.
        elenco = doc.getElementsByTagName(prefix + "Avvocato");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                AppConfig.sections.add(parseAvvocatoElement((Element)elenco.item(i), false));
            }
        }
        
        // judgeName is passed through formatAmount. hasHearing and caseNumber are reset before the
        // contribution amount is read.
        AppConfig.judgeName = AppConfig.formatAmount(AppConfig.judgeName);
        AppConfig.hasHearing = false;
        AppConfig.caseNumber = "";
        
        elenco = doc.getElementsByTagName(prefix + "ContributoUnificato");

        if(elenco != null && elenco.getLength() > 0)
        {
            
            try
            {
                Vector v2 = XmlUtil.elementChildrenVector((Element)elenco.item(0));

                if(v2 != null && v2.size() > 0)
                {
                    Element cdx2;
                    String nodo2;
                    
                    for(int i = 0; i < v2.size(); i++)
                    {
                        cdx2 = (Element) v2.elementAt(i);
                        nodo2 = cdx2.getNodeName();
                        
                        // The first Importo child of the first ContributoUnificato sets hasHearing
                        // and puts the formatted amount in caseNumber. A document without one
                        // leaves hasHearing false and caseNumber empty.
                        if(nodo2.equals(prefix + "Importo"))
                        {
                            AppConfig.hasHearing = true;
                            AppConfig.caseNumber = XmlUtil.getNodeText(cdx2);
                            AppConfig.caseNumber = AppConfig.formatAmount(AppConfig.caseNumber);
                            break;
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                AppConfig.showError(ex);
            }
        }
        
        // Assets are parsed before the refreshing block, because applyDebitoreData looks them up
        // in rooms.
        parseBeniPignorati(doc);
        
        // These summary fields are reset on every call, so outside refreshing mode they stay empty
        // or null.
        AppConfig.caseYear = "";
        AppConfig.caseType = "";
        AppConfig.caseSubject = "";
        
        AppConfig.templateStore.titleNote = "";
        AppConfig.templateStore.titleDescription = "";
        AppConfig.templateStore.creditorLine = "";
        AppConfig.templateStore.debtorLine = "";
        AppConfig.templateName = "";
        
        AppConfig.templates = null;
        
        AppConfig.primaryDocument= null;
        AppConfig.secondaryDocument= null;
        
        // The refreshing block reads the seizure extensions: debtor and proceeding-party data, the
        // amount and dates, the title lines, and the custodian and third-party data.
        if(AppConfig.refreshing)
        {
            String ta = "st:";
            RelataData parteBase = null;
            
            try
            {
                elenco = doc.getElementsByTagName("EstensioneAnagrafica");
                
                if(elenco != null && elenco.getLength() > 0)
                {
                    Element cdx = (Element)elenco.item(0);
                    
                    Vector v2 = XmlUtil.elementChildrenVector(cdx);
                    
                    if(v2 != null && v2.size() > 0)
                    {
                        
                        Element rim = null;
                        Element dati_rim = null;
                        
                        for(int i = 0; i < v2.size(); i++)
                        {
                            // Every DatiDebitore block is applied. The last DatiProcedente block
                            // is kept, and depending on recipientCode it either becomes the
                            // creditor source or is applied as debtor data.
                            if(((Element)v2.elementAt(i)).getNodeName().equals("DatiDebitore"))
                            {
                                applyDebitoreData((Element)v2.elementAt(i));
                            }
                            else if(((Element)v2.elementAt(i)).getNodeName().equals("DatiProcedente"))
                            {
                                dati_rim = (Element)v2.elementAt(i);
                                if(AppConfig.recipientCode.equals("IscrizioneRuoloPignoramento"))
                                {
                                    rim = dati_rim;
                                }
                                else if(AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoDebitore"))
                                {
                                    applyDebitoreData(dati_rim);
                                }
                            }
                        }
                        
                        // The proceeding party named in DatiProcedente becomes parteBase for the
                        // creditor line, provided it is found among parties.
                        if(rim != null)
                        {
                            String pfkey = rim.getAttribute("codiceFiscale");
                            
                            int index = indexOfCodiceFiscale(AppConfig.parties, pfkey);
                            
                            if(index >= 0)
                            {
                                parteBase = (RelataData) AppConfig.parties.elementAt(index);
                            }
                        }
                        
                        // secondaryDocument is searched for in parties, then lawyers, then courts,
                        // and the search stops at the first list that holds the fiscal code.
                        if(dati_rim != null)
                        {
                            String pfkey = dati_rim.getAttribute("codiceFiscale");
                            
                            int index = indexOfCodiceFiscale(AppConfig.parties, pfkey);
                            
                            if(index >= 0)
                            {
                                AppConfig.secondaryDocument = (RelataData) AppConfig.parties.elementAt(index);
                            }
                            else
                            {
                                index = indexOfCodiceFiscale(AppConfig.lawyers, pfkey);
                                
                                if(index >= 0)
                                {
                                    AppConfig.secondaryDocument = (RelataData) AppConfig.lawyers.elementAt(index);
                                }
                                else
                                {
                                    index = indexOfCodiceFiscale(AppConfig.courts, pfkey);
                                    
                                    if(index >= 0)
                                    {
                                        AppConfig.secondaryDocument = (RelataData) AppConfig.courts.elementAt(index);
                                    }
                                }
                            }
                        }
                    }
                }
                
                // The amount, delivery date and chronological number fill caseYear, caseType
                // (converted to ISO) and caseSubject, each from the first matching element.
                elenco = doc.getElementsByTagName("ImportoPrecetto");

                if(elenco != null && elenco.getLength() > 0)
                {
                    AppConfig.caseYear = XmlUtil.getNodeText((Element)elenco.item(0));
                }
                
                elenco = doc.getElementsByTagName("DataConsegnaPignoramento");

                if(elenco != null && elenco.getLength() > 0)
                {
                    AppConfig.caseType = XmlUtil.getNodeText((Element)elenco.item(0));
                    AppConfig.caseType = DateUtils.toIsoDateFromSlashed(AppConfig.caseType);
                }
                
                elenco = doc.getElementsByTagName("CronologicoPignoramento");

                if(elenco != null && elenco.getLength() > 0)
                {
                    AppConfig.caseSubject = XmlUtil.getNodeText((Element)elenco.item(0));
                }
                
                String text;
                Element cdx_;
                // The st:titolo block supplies the debtor line, the creditor line, and the title
                // note and description.
                elenco = doc.getElementsByTagName(ta + "titolo");
                
                if(elenco != null && elenco.getLength() > 0)
                {
                    Element cdx = (Element)elenco.item(0);
                    
                    Vector v2 = XmlUtil.elementChildrenVector(cdx);
                    
                    if(v2 != null && v2.size() > 0)
                    {
                        Element rim = null;
                        
                        for(int i = 0; i < v2.size(); i++)
                        {
                            // Only the first st:debitore child is used. Its fiscal code is looked
                            // up in lawyers to build Debitore: surname name (C.F. code), leaving
                            // out the name and code when they are empty.
                            if(((Element)v2.elementAt(i)).getNodeName().equals(ta + "debitore"))
                            {
                                rim = (Element)v2.elementAt(i);
                                
                                break;
                            }
                        }
                        
                        if(rim != null)
                        {
                            String pfkey = rim.getAttribute("codiceFiscale");
                            
                            int index = indexOfCodiceFiscale(AppConfig.lawyers, pfkey);
                            
                            if(index >= 0)
                            {
                                RelataData debitore = (RelataData) AppConfig.lawyers.elementAt(index);
                                StringBuilder sb = new StringBuilder();
                                sb.append("Debitore" + ": " + debitore.surname);
                                
                                if(debitore.firstName != null && debitore.firstName.length() > 0)
                                {
                                    sb.append(" " + debitore.firstName);
                                }
                                
                                if(debitore.fiscalCode != null && debitore.fiscalCode.length() > 0)
                                {
                                    sb.append(" (C.F. " + debitore.fiscalCode + ")");
                                }
                                
                                AppConfig.templateStore.debtorLine = sb.toString();
                            }
                        }
                        
                        // without an explicit creditor, the first party is used
                        if(parteBase == null)
                        {
                            if(AppConfig.parties.size() > 0)
                            {
                                parteBase = (RelataData) AppConfig.parties.elementAt(0);
                            }
                        }
                        
                        if(parteBase != null)
                        {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Creditore" + ": " + parteBase.surname);
                            
                            if(parteBase.firstName != null && parteBase.firstName.length() > 0)
                            {
                                sb.append(" " + parteBase.firstName);
                            }
                            
                            if(parteBase.fiscalCode != null && parteBase.fiscalCode.length() > 0)
                            {
                                sb.append(" (C.F. " + parteBase.fiscalCode + ")");
                            }
                            
                            AppConfig.templateStore.creditorLine = sb.toString();
                        }
                        
                        // titoloNonEsecutivo and titoloEsecutivo both write titleNote, so the
                        // later one in document order wins. Only titoloEsecutivo also supplies
                        // titleDescription, from its descrizione child.
                        for(int i = 0; i < v2.size(); i++)
                        {
                            if(((Element)v2.elementAt(i)).getNodeName().equals(ta + "titoloNonEsecutivo"))
                            {
                                cdx_ = (Element)v2.elementAt(i);
                                
                                text = cdx_.getAttribute("tipologia");
                                
                                if(text != null && text.length() > 0)
                                {
                                    AppConfig.templateStore.titleNote = "Titolo Non Esecutivo" + ": " + AppConfig.toSubcategory2Name(text);
                                }
                            }
                            else if(((Element)v2.elementAt(i)).getNodeName().equals(ta + "titoloEsecutivo"))
                            {
                                cdx_ = (Element)v2.elementAt(i);
                                
                                text = cdx_.getAttribute("tipologia");
                                
                                if(text != null && text.length() > 0)
                                {
                                    AppConfig.templateStore.titleNote = "Titolo Esecutivo" + ": " + AppConfig.toDebtNature(text);
                                }
                                
                                Vector v3 = XmlUtil.elementChildrenVector(cdx_);
                                
                                if(v3 != null && v3.size() > 0)
                                {
                                    Element rec3;
                                    for(int j = 0; j < v3.size(); j++)
                                    {
                                        rec3 = (Element) v3.elementAt(j);
                                        text = rec3.getNodeName();
                                        
                                        if(text.equals(ta + "descrizione"))
                                        {
                                            AppConfig.templateStore.titleDescription = XmlUtil.getNodeText(rec3);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // EstensioneDatiRito supplies the custodian, parsed into primaryDocument from
                // pressoDebitore or pressoTerzo, as well as the citation date in templateName and
                // the third-party records.
                elenco = doc.getElementsByTagName("EstensioneDatiRito");
                
                if(elenco != null && elenco.getLength() > 0)
                {
                    Element cdx = (Element)elenco.item(0);
                    
                    Vector v2 = XmlUtil.elementChildrenVector(cdx);
                    
                    if(v2 != null && v2.size() > 0)
                    {
                        for(int i = 0; i < v2.size(); i++)
                        {
                            if(((Element)v2.elementAt(i)).getNodeName().equals("pressoDebitore"))
                            {
                                Vector v3 = XmlUtil.elementChildrenVector((Element)v2.elementAt(i));
                                if(v3 != null && v3.size() > 0)
                                {
                                    Element rec3;
                                    for(int j = 0; j < v3.size(); j++)
                                    {
                                        rec3 = (Element) v3.elementAt(j);
                                        text = rec3.getNodeName();
                                        
                                        if(text.equals("Custode"))
                                        {
                                            AppConfig.primaryDocument= parseParteElement(rec3, false);
                                        }
                                    }
                                }
                            }
                            else if(((Element)v2.elementAt(i)).getNodeName().equals("pressoTerzo"))
                            {
                                Vector v3 = XmlUtil.elementChildrenVector((Element)v2.elementAt(i));
                                
                                if(v3 != null && v3.size() > 0)
                                {
                                    Element rec3;
                                    for(int j = 0; j < v3.size(); j++)
                                    {
                                        rec3 = (Element) v3.elementAt(j);
                                        text = rec3.getNodeName();
                                        
                                        if(text.equals("Custode"))
                                        {
                                            AppConfig.primaryDocument= parseParteElement(rec3, false);
                                            
                                        }
                                        else if(text.equals("dataCitazione"))
                                        {
                                            AppConfig.templateName = XmlUtil.getNodeText(rec3);
                                            AppConfig.templateName = DateUtils.toIsoDateFromSlashed(AppConfig.templateName);
                                            
                                        }
                                        else if(text.equals("DatiTerzo"))
                                        {
                                            String key_r1 = rec3.getAttribute("codiceFiscale");
                                            
                                            // A DatiTerzo whose fiscal code matches an entry in
                                            // courts stores its two dates on that entry, converted
                                            // to ISO, and adds the entry to templates. templates
                                            // is created on first use, so it stays null when no
                                            // third party matches.
                                            int index = indexOfCodiceFiscale(AppConfig.courts, key_r1);
                                            
                                            if(index >= 0)
                                            {
                                                if(AppConfig.templates == null) AppConfig.templates = new Vector();
                                                
                                                RelataData terzoPignorato = (RelataData) AppConfig.courts.elementAt(index);
                                                
                                                Element p1;
                                                
                                                Vector v4 = XmlUtil.elementChildrenVector(rec3);
                                                
                                                if(v4 != null && v4.size() > 0)
                                                {
                                                    for(int k = 0; k < v4.size(); k++)
                                                    {
                                                        p1 = (Element) v4.elementAt(k);
                                                        
                                                        text = p1.getNodeName();
                                                        
                                                        if(text.equals("dataNotificaPrecetto"))
                                                        {
                                                            text = XmlUtil.getNodeText(p1);
                                                            text = DateUtils.toIsoDateFromSlashed(text);
                                                            
                                                            terzoPignorato.suffix = text;
                                                        }
                                                        else if(text.equals("dataNotificaPignoramento"))
                                                        {
                                                            text = XmlUtil.getNodeText(p1);
                                                            text = DateUtils.toIsoDateFromSlashed(text);
                                                            
                                                            terzoPignorato.separator = text;
                                                        }
                                                    }
                                                }
                                                
                                                AppConfig.templates.add(terzoPignorato);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch(Exception ex)
            {
                AppConfig.showError(ex);
            }
        }
        
        // The selecting and filterCc flags add the instant-party section and the ruling section,
        // respectively.
        if(AppConfig.selecting)
        {
            parseTipoParteIstante(doc);
        }
        
        if(AppConfig.filterCc)
        {
            parseProvvedimenti(doc, prefix);
        }
    }

    /**
     * Returns the index of the party with the given ID.
     *
     * @param items the parties
     * @param key the ID
     * @return the index, or -1 when not found
     */
    private static int indexOfId(Vector items, String key)
    {
        RelataData item;
        
        for(int i = 0; i < items.size(); i++)
        {
            item = (RelataData)items.elementAt(i);
            // The key is compared with equals, so a null key never matches. items must hold
            // RelataData entries, or the cast fails.
            if(item.ID != null && item.ID.equals(key))
            {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Returns the index of the party with the given original ID.
     *
     * @param items the parties
     * @param key the original ID
     * @return the index, or -1 when not found
     */
    private static int indexOfParteId(Vector items, String key)
    {
        RelataData item;
        
        for(int i = 0; i < items.size(); i++)
        {
            item = (RelataData)items.elementAt(i);
            // title holds the original XML ID that parseXmlParties moved out of ID.
            if(item.title != null && item.title.equals(key))
            {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Returns the index of the party with the given fiscal code.
     *
     * @param items the parties
     * @param key the fiscal code
     * @return the index, or -1 when not found
     */
    private static int indexOfCodiceFiscale(Vector items, String key)
    {
        RelataData item;
        
        for(int i = 0; i < items.size(); i++)
        {
            item = (RelataData)items.elementAt(i);
            // The match is exact and case-sensitive. The parsers upper-case fiscal codes only when
            // their ci flag is set.
            if(item.fiscalCode != null && item.fiscalCode.equals(key))
            {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Lists (at most ten) the parties that no lawyer represents.
     *
     * @param nomi the parties
     * @return the list as text, empty when every party has a lawyer
     */
    private static String listAvvocatiNonAssegnati(Vector nomi)
    {
        String res = "";
        RelataData parte;
        
        boolean found;
        String key_r1;
        Lawyer difensore;
        LabeledRecord obid;
        int count = 0;
        
        for(int i = 0; i < nomi.size(); i++)
        {
            parte = (RelataData) nomi.elementAt(i);
            
            found = false;
            
            // A party is looked up by its ID, or by its fiscal code when the ID is empty. A party
            // with neither counts as unrepresented straight away.
            if((parte.ID != null && parte.ID.length() > 0) || (parte.fiscalCode != null && parte.fiscalCode.length() > 0))
            {
                if(parte.ID != null && parte.ID.length() > 0)
                {
                    key_r1 = parte.ID;
                }
                else
                {
                    key_r1 = parte.fiscalCode;
                }
                
                // A party is represented when any lawyer in sections lists the key among its
                // phones references. The search stops at the first hit.
                for(int ni = 0; ni < AppConfig.sections.size(); ni++)
                {
                    difensore = (Lawyer)AppConfig.sections.elementAt(ni);
                    
                    if(difensore.phones != null)
                    {
                        for(int mi = 0; mi < difensore.phones.size(); mi++)
                        {
                            obid = (LabeledRecord)difensore.phones.elementAt(mi);
                            
                            if(obid.ID != null && obid.ID.equals(key_r1))
                            {
                                found = true;
                                
                                break;
                            }
                        }
                        
                        if(found)
                        {
                            break;
                        }
                    }
                }
            }
            
            if(!found)
            {
                count++;
                
                // Only the first ten names are listed, one per line; the rest are only counted.
                // Example: thirteen unrepresented parties give ten names, a blank line and ed
                // altre 3.
                if(count <= 10)
                {
                    if(res.length() > 0) res += "\r\n";
                    res += (parte.surname + " " + parte.firstName).trim();
                }
            }
        }
        
        if(count > 10)
        {
            res += ("\r\n" + "\r\n" + "ed altre " + (new Integer(count - 10)).toString() + ".");
        }
        
        return res;
    }
    
    /**
     * Checks one party and, when p has room, writes the first failing reason into p[0]. A PFI
     * party must have a first name, and every party must have a fiscal code. Returns false at the
     * first failure.
     */
    private static boolean validateParte(RelataData parte, String label, String[] p)
    {
        if(parte.subtitle != null && parte.subtitle.equals("PFI"))
        {
            if(parte.firstName == null || parte.firstName.length() <= 0)
            {
                if(p != null && p.length > 0)
                {
                    p[0] = (label + " " + "\"" + parte.surname + "\"" + ":\r\n" + "è necessario specificare anche il nome");
                }
                
                return false;
            }
        }
        
        if(parte.fiscalCode == null || parte.fiscalCode.length() <= 0)
        {
            if(p != null && p.length > 0)
            {
                p[0] = (label + " " + "\"" + parte.surname + "\"" + ":\r\n" + "è necessario specificare il codice fiscale o partita iva");
            }
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns true without checking anything unless confirmExit is set. Otherwise every
     * acts-prefixed Parte element, then every ControParte element, is parsed and validated,
     * stopping at the first failure with its message in p[0]. Attore and Convenuto elements are
     * not checked here.
     */
    private boolean validatePartiDocument(Document doc, String[] p)
    {
        if(AppConfig.confirmExit == false)
        {
            return true;
        }

        String prefix = AppConfig.prefixWithColon(AppConfig.namespaceUri);
        RelataData parte;
        
        NodeList elenco = doc.getElementsByTagName(prefix + "Parte");

        if(elenco != null && elenco.getLength() > 0)
        {
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                parte = parseParteElement((Element)elenco.item(i), false);
                
                if(validateParte(parte, "Parte", p) == false)
                {
                    return false;
                }
            }
        }
        
        elenco = doc.getElementsByTagName(prefix + "ControParte");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                parte = parseParteElement((Element)elenco.item(i), false);
                
                if(validateParte(parte, "Controparte", p) == false)
                {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * Returns false when there is no schema model. Otherwise it runs AttoFormPanel.loadFromTree on
     * the model, builds the document without collecting references, and runs the party checks. A
     * build failure prints its stack trace and puts the exception text into p[0].
     */
    public final boolean validateSchema(String[] p)
    {
        if(schemaModel == null)
        {
            return false;
        }
        
        // loadFromTree is called before the build, in the same order save uses.
        AttoFormPanel.loadFromTree(schemaModel);
        
        Document doc;
        try
        {
            doc = SchemaTreeBuilder.buildDocument(schemaModel, (Vector)null);
        }
        catch(Throwable ex)
        {
            ex.printStackTrace(System.out);
            if(p != null && p.length > 0)
            {
                p[0] = ex.toString();
            }
            return false;
        }
        
        if(validatePartiDocument(doc, p) == false)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Copies one unprefixed person child into the generic BaseInfo slots used throughout this
     * class: denominazione into prefix, codiceFiscale into typeName, partitaIVA into namespace and
     * rappresentanteLegale into defaultValue. Other element names are ignored.
     */
    private static void parsePersonaField(Element res, BaseInfo info)
    {
        String thisname = res.getNodeName();
        
        if(thisname.equals("denominazione"))
        {
            info.prefix = XmlUtil.getNodeText(res);
            
        }
        else if(thisname.equals("codiceFiscale"))
        {
            info.typeName = XmlUtil.getNodeText(res);

        }
        else if(thisname.equals("partitaIVA"))
        {
            info.namespace = XmlUtil.getNodeText(res);

        }
        else if(thisname.equals("rappresentanteLegale"))
        {
            info.defaultValue = XmlUtil.getNodeText(res);

        }
    }
    
    /**
     * Reads a PersonaFisica or PersonaGiuridica element, setting optional to false or true, the
     * reverse of appendPersona's choice. Any other element name leaves info untouched.
     */
    private void parsePersona(Element res, BaseInfo info)
    {
        String thisname = res.getNodeName();
        Vector children;
        
        if(thisname.equals("PersonaFisica"))
        {
            info.optional = false;
            
            children = XmlUtil.elementChildrenVector(res);
            
            if(children != null && children.size() > 0)
            {
                for(int i = 0; i < children.size(); i++)
                {
                    parsePersonaField((Element)children.elementAt(i), info);
                }
            }
            
        }
        else if(thisname.equals("PersonaGiuridica"))
        {
            info.optional = true;
            
            children = XmlUtil.elementChildrenVector(res);
            
            if(children != null && children.size() > 0)
            {
                for(int i = 0; i < children.size(); i++)
                {
                    parsePersonaField((Element)children.elementAt(i), info);
                }
            }
        }
    }
    
    /**
     * Reloads AppConfig.attachmentSpec from the act document. The sender qualification and its
     * assisted parties go into children, the controparte lawyers into attributes, the notified
     * subjects into constraints, and the Procedimento text into text. With ci it also checks
     * required fields and returns false with a message in p[0]. A sender qualification other than
     * the three accepted ones fails whether or not ci is set.
     */
    private boolean parseQualifica(Document doc, boolean ci, String[] p)
    {
        // attachmentSpec and its three lists are created on first use and cleared on every call,
        // so the result reflects only this document.
        if(AppConfig.attachmentSpec == null)
        {
            AppConfig.attachmentSpec = new ElementRecord();
            AppConfig.attachmentSpec.children = new ArrayList();
            AppConfig.attachmentSpec.attributes = new ArrayList();
            AppConfig.attachmentSpec.constraints = new ArrayList();
        }
        
        AppConfig.attachmentSpec.children.clear();
        AppConfig.attachmentSpec.attributes.clear();
        AppConfig.attachmentSpec.constraints.clear();
        AppConfig.attachmentSpec.text = "";
        AppConfig.attachmentSpec.nullable = false;
        
        NodeList elenco = doc.getElementsByTagName("QualificaMittenteRelata");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            Element rec = (Element)elenco.item(0);
            
            Vector children = XmlUtil.elementChildrenVector(rec);
            
            if(children != null && children.size() > 0)
            {
                // Only the first child of the first QualificaMittenteRelata is examined, and its
                // name selects the kind.
                rec = (Element)children.elementAt(0);
                
                String thisname = rec.getNodeName();
                
                if(thisname.equals("Avvocato"))
                {
                    AppConfig.attachmentSpec.kind = SignatureRole.qmAvvocato;
                    
                    children = XmlUtil.elementChildrenVector(rec);
                    
                    if(children != null && children.size() > 0)
                    {
                        SimpleInfo item;
                        Vector children2;
                        
                        for(int i = 0; i < children.size(); i++)
                        {
                            rec = (Element)children.elementAt(i);
                            
                            thisname = rec.getNodeName();
                            
                            if(thisname.equals("ParteAssistita"))
                            {
                                item = new SimpleInfo();
                                
                                children2 = XmlUtil.elementChildrenVector(rec);
                                
                                if(children2 != null && children2.size() > 0)
                                {
                                    for(int j = 0; j < children2.size(); j++)
                                    {
                                        rec = (Element)children2.elementAt(j);
                                    
                                        thisname = rec.getNodeName();
                                        
                                        if(thisname.equals("PersonaFisica") || thisname.equals("PersonaGiuridica"))
                                        {
                                            parsePersona(rec, item);
                                        }
                                    }
                                }
                                
                                // With ci, a named assisted party must have a fiscal code. Unnamed
                                // ones are not checked and are still added.
                                if(ci && item.prefix != null && item.prefix.length() > 0)
                                {
                                    if(item.typeName == null || item.typeName.length() <= 0)
                                    {
                                        if(p != null && p.length > 0)
                                        {
                                            p[0] = "Parte" + " " + "\"" + item.prefix + "\"" + ": " + "codice fiscale" + " non specificato";
                                        }
                                        return false;
                                    }
                                    
                                    // nullable is set when the first Avvocato child is a natural
                                    // person whose fiscal code equals accountKey. i counts all
                                    // Avvocato children, so this applies only when ParteAssistita
                                    // is the very first child.
                                    if(i == 0 && item.optional == false)
                                    {
                                        if(item.typeName.equals(AppConfig.accountKey))
                                        {
                                            AppConfig.attachmentSpec.nullable = true;
                                        }
                                    }
                                }
                                
                                AppConfig.attachmentSpec.children.add(item);
                            }
                        }
                    }
                }
                else if(thisname.equals("DelegatoAllaVendita"))
                {
                    AppConfig.attachmentSpec.kind = SignatureRole.qmDelegatoVendita;
                    
                }
                else if(thisname.equals("CustodeGiudiziario"))
                {
                    AppConfig.attachmentSpec.kind = SignatureRole.qmCustodeGiudiziario;
                    
                }
                else
                {
                    if(p != null && p.length > 0)
                    {
                        p[0] = "Qualifica mittente" + " " + "\"" + thisname + "\"" + " " + "non valida";
                    }
                    return false;
                }
            }
        }
        
        // AvvocatoControparte elements are matched at any depth in the document. Each one gets an
        // IdentityInfo, with the surname in ref and the first name in localName.
        elenco = doc.getElementsByTagName("AvvocatoControparte");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            IdentityInfo item;
            Element rec;
            Vector children;
            Element rec2;
            String thisname2;
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                item = new IdentityInfo();
                
                rec = (Element)elenco.item(i);
                
                item.ID = rec.getAttribute("ID");
                
                children = XmlUtil.elementChildrenVector(rec);
                
                if(children != null && children.size() > 0)
                {
                    for(int j = 0; j < children.size(); j++)
                    {
                        rec2 = (Element)children.elementAt(j);
                        
                        thisname2 = rec2.getNodeName();
                        
                        if(thisname2.equals("nome"))
                        {
                            item.localName = XmlUtil.getNodeText(rec2);
                        }
                        else if(thisname2.equals("cognome"))
                        {
                            item.ref = XmlUtil.getNodeText(rec2);
                        }
                        else if(thisname2.equals("codiceFiscale"))
                        {
                            item.typeName = XmlUtil.getNodeText(rec2);
                            
                        }
                        else if(thisname2.equals("indirizzoPec"))
                        {
                            item.documentation = XmlUtil.getNodeText(rec2);
                            
                        }
                        else if(thisname2.equals("pubblicoElenco"))
                        {
                            item.annotation = XmlUtil.getNodeText(rec2);
                        }
                    }
                }
                
                // With ci, a named controparte lawyer needs a fiscal code, a PEC address and a PEC
                // address type. The label in the message puts the first name before the surname
                // when a first name is present.
                if(ci && item.ref != null && item.ref.length() > 0)
                {
                    String label = item.ref;
                    
                    if(item.localName != null && item.localName.length() > 0)
                    {
                        label = item.localName + " " + label;
                    }
                    
                    if(item.typeName == null || item.typeName.length() <= 0)
                    {
                        if(p != null && p.length > 0)
                        {
                            p[0] = "Avvocato di controparte" + " " + "\"" + label + "\"" + ": " + "codice fiscale" + " " + "non specificato";
                        }
                        return false;
                    }
                    
                    if(item.documentation == null || item.documentation.length() <= 0)
                    {
                        if(p != null && p.length > 0)
                        {
                            p[0] = "Avvocato di controparte" + " " + "\"" + label + "\"" + ": " + "indirizzo pec" + " " + "non specificato";
                        }
                        return false;
                    }
                    
                    if(item.annotation == null || item.annotation.length() <= 0)
                    {
                        if(p != null && p.length > 0)
                        {
                            p[0] = "Avvocato di controparte" + " " + "\"" + label + "\"" + ": " + "tipo di indirizzo pec" + " " + "non specificato";
                        }
                        return false;
                    }
                }
                
                AppConfig.attachmentSpec.attributes.add(item);
            }
        }
        
        elenco = doc.getElementsByTagName("SoggettoNotificato");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            DetailedInfo item;
            Element rec;
            Vector children;
            Element rec2;
            String thisname2;
            Vector children2;
            Element rec3;
            String thisname3;
            
            for(int i = 0; i < elenco.getLength(); i++)
            {
                item = new DetailedInfo();
                
                rec = (Element)elenco.item(i);
                
                children = XmlUtil.elementChildrenVector(rec);
                
                if(children != null && children.size() > 0)
                {
                    for(int j = 0; j < children.size(); j++)
                    {
                        rec2 = (Element)children.elementAt(j);
                        
                        thisname2 = rec2.getNodeName();
                        
                        // A notified subject records its person data, then either direct PEC
                        // notification or a lawyer reference. mixed is true for
                        // PressoDomicilioEletto and false for AvvocatoControparte.
                        if(thisname2.equals("PersonaFisica") || thisname2.equals("PersonaGiuridica"))
                        {
                            parsePersona(rec2, item);
                            
                        }
                        else if(thisname2.equals("NotificaDiretta"))
                        {
                            children2 = XmlUtil.elementChildrenVector(rec2);
                            
                            if(children2 != null && children2.size() > 0)
                            {
                                for(int k = 0; k < children2.size(); k++)
                                {
                                    rec3 = (Element)children2.elementAt(k);
                                    
                                    thisname3 = rec3.getNodeName();
                                    
                                    if(thisname3.equals("indirizzoPec"))
                                    {
                                        item.documentation = XmlUtil.getNodeText(rec3);
                                        
                                    }
                                    else if(thisname3.equals("pubblicoElenco"))
                                    {
                                        item.annotation = XmlUtil.getNodeText(rec3);
                                    }
                                }
                            }
                            
                            // With ci, direct notification of a named subject needs both the PEC
                            // address and its registry.
                            if(ci && item.prefix != null && item.prefix.length() > 0)
                            {
                                if(item.documentation == null || item.documentation.length() <= 0)
                                {
                                    if(p != null && p.length > 0)
                                    {
                                        p[0] = "Soggetto notificato" + " " + "\"" + item.prefix + "\"" + ": " + "indirizzo pec" + " " + "non specificato";
                                    }
                                    return false;
                                }
                                
                                if(item.annotation == null || item.annotation.length() <= 0)
                                {
                                    if(p != null && p.length > 0)
                                    {
                                        p[0] = "Soggetto notificato" + " " + "\"" + item.prefix + "\"" + ": " + "tipo di indirizzo pec" + " " + "non specificato";
                                    }
                                    return false;
                                }
                            }
                            
                        }
                        else if(thisname2.equals("PressoDomicilioEletto") || thisname2.equals("AvvocatoControparte"))
                        {
                            children2 = XmlUtil.elementChildrenVector(rec2);
                            
                            if(children2 != null && children2.size() > 0)
                            {
                                for(int k = 0; k < children2.size(); k++)
                                {
                                    rec3 = (Element)children2.elementAt(k);
                                    
                                    thisname3 = rec3.getNodeName();
                                    
                                    if(thisname3.equals("Avvocato"))
                                    {
                                        // The ref attribute of the first Avvocato child is the
                                        // lawyer reference; any later Avvocato children are
                                        // ignored.
                                        item.sourceUri = rec3.getAttribute("ref");
                                        
                                        if(thisname2.equals("PressoDomicilioEletto"))
                                        {
                                            item.mixed = true;
                                        }
                                        else
                                        {
                                            item.mixed = false;
                                        }
                                        
                                        break;
                                    }
                                }
                            }
                            
                            // With ci, a named subject served at an elected domicile or through a
                            // controparte lawyer fails validation when it has no lawyer reference.
                            if(ci && item.prefix != null && item.prefix.length() > 0)
                            {
                                if(item.sourceUri == null || item.sourceUri.length() <= 0)
                                {
                                    if(p != null && p.length > 0)
                                    {
                                        p[0] = "Soggetto notificato" + " " + "\"" + item.prefix + "\"" + ": " + "avvocato del domicilio eletto o procuratore domiciliatario non specificato";
                                    }
                                    return false;
                                }
                            }
                        }
                    }
                }
                
                AppConfig.attachmentSpec.constraints.add(item);
            }
        }

        // The Procedimento text comes from the first matching element. Without one, text stays
        // empty.
        elenco = doc.getElementsByTagName("Procedimento");
        
        if(elenco != null && elenco.getLength() > 0)
        {
            Element rec = (Element)elenco.item(0);
            AppConfig.attachmentSpec.text = XmlUtil.getNodeText(rec);
        }
        
        return true;
    }
    
    /**
     * Writes the act to DatiAtto.xml after a chain of confirmations and checks. It returns false
     * whenever the user cancels or a check fails, and true once the file and envelope are written
     * or the user keeps the existing envelope. closing marks the final save before the summary,
     * the only case that runs the attachment, qualification, party, schema and lawyer checks.
     */
    public final boolean save(boolean closing)
    {
        // isReadOnly is decided again by the dialogs below. Resetting it first means an earlier
        // choice to keep the envelope does not carry over.
        isReadOnly = false;
        
        // In locked mode with evos integration, the final save first asks whether to save the
        // changes. No ends with true and nothing written; cancel, or closing the dialog, ends with
        // false.
        if(AppConfig.locked && closing && AppConfig.evosLevel != EvosLevel.evoslNone)
        {
            int answer = AppConfig.askConfirm(this, "Salvare eventuali modifiche apportate alla fattura?", JOptionPane.YES_NO_CANCEL_OPTION);
            
            switch (answer)
            {
                case JOptionPane.YES_OPTION:
                    break;
                case JOptionPane.NO_OPTION:
                    return true;
                default:
                    return false;
            }
        }
        
        // An existing Atto.enc changes the flow. On the final save the user keeps the envelope
        // (read-only, returning true below), regenerates it after a second confirmation, or
        // cancels. On an intermediate save, any answer but yes cancels.
        if(AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
        {
            // an envelope already exists for this act
            if(closing)
            {
                String message = "ATTENZIONE" + "\n" + "Per questo atto " + "è già presente una busta.\r\nMantenere la busta presente o rigenerarne una nuova?";
                String[] btText = new String[]{"Mantieni", "Rigenera", "Annulla"};
                
                // showOptionDialog returns the index of the chosen button (0 keep, 1 regenerate, 2
                // cancel) or CLOSED_OPTION when the dialog is closed. The last two cases fall to
                // default and end the save.
                int go_ahead = JOptionPane.showOptionDialog(this, message, "SL pct", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, btText, btText[2]);
                
                switch (go_ahead)
                {
                    case 0:
                        isReadOnly = true;
                        break;
                    case 1:
                        isReadOnly = false;
                        break;
                    default:
                        return false;
                }
                
                if(isReadOnly == false)
                {
                    go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + "Si è scelto di rigenerare completamente la busta.\r\nSe si prosegue questa busta verrà INVALIDATA, dovrà essere rielaborata e rifirmata.\r\nProseguire?", JOptionPane.YES_NO_OPTION);
                    
                    if(go_ahead != JOptionPane.YES_OPTION)
                    {
                        return false;
                    }
                }
            }
            else
            {
                int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + "Per questo atto " + "è già presente una busta.\r\nIl salvataggio di eventuali modifiche ai dati dell'atto comporterà l'INVALIDAZIONE della busta creata in precedenza.\r\nSalvare comunque?", JOptionPane.YES_NO_OPTION);
                
                if(go_ahead != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }
            
            // When regenerating while complementary filings exist but their handling is off, the
            // user must confirm. Every attachment marked deleted is then unmarked before the save
            // continues.
            if(isReadOnly == false && AppConfig.createComplementary && AppConfig.cleanupOld == false)
            {
                int goAhead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + "Questo atto contiene dei depositi complementari ma la gestione dei depositi complementari non è attivata:\r\nse si prosegue nella rigenerazione della busta gli allegati non potranno essere inclusi in depositi complementari.\r\nPer attivare la gestione dei depositi complementari provare ad eseguire File - Aggiorna elenco atti" + "\r\n" + "e poi chiudere e riaprire il programma.\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION);
                
                if(goAhead != JOptionPane.YES_OPTION)
                {
                    return false;
                }
                
                if(attachments != null && attachments.size() > 0)
                {
                    AttachmentInfo aa;
                    
                    for(int i = 0; i < attachments.size(); i++)
                    {
                        aa = (AttachmentInfo) attachments.elementAt(i);
                        
                        if(aa.deleted)
                        {
                            aa.deleted = false;
                        }
                    }
                }
            }
        }
        
        // Keeping the envelope ends the save here, before any XML is built or any file is touched.
        if(isReadOnly)
        {
            return true;
        }
        
        // A relata the user has edited can be kept or reset. Choosing regenerate clears
        // relataGenerated, and cancel ends the save.
        if(AppConfig.attiUpdateNeeded && CourtFilingPdfWriter.relataGenerated)
        {
            String message = "Questa relata è stata modificata da utente.\r\nAnnullare le modifiche fatte per consentire di rigenerarla automaticamente?";
            String[] btText = new String[]{
                "Mantieni modifiche", "Rigenera", "Annulla"};

            int go_ahead = JOptionPane.showOptionDialog(this, "ATTENZIONE" + "\n" + message, "SL pct", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, btText, btText[2]);
            switch(go_ahead)
            {
                case 0:
                    break;

                case 1:
                    CourtFilingPdfWriter.relataGenerated = false;
                    break;

                default:
                    return false;

            }

        }

        if(schemaModel == null)
        {
            AppConfig.showMessage("schemaModel non impostato: impossibile creare file xml", 0);
            return false;
        }
        
        // attachments2 is refilled with the elements of this panel's attachments list. The pruning
        // and the envelope index below work on this list.
        AppConfig.attachments2.clear();
        AppConfig.attachments2.addAll(this.attachments);
        
        System.gc();
        
        String msg;
        LoadingWindow dlg;
        Document doc;
        
        Vector refs = new Vector();
        Object obj = null; 
        // The progress dialog is disposed in the finally block, which also runs on the early
        // return when the build fails.
        dlg = AppConfig.createSimpleDialog("generazione file xml in corso" + " ...");
        
        try
        {
            AttoFormPanel.loadFromTree(schemaModel);
            
            try
            {
                // buildDocument fills refs with the attachment IDs the document references. refs
                // then drives both the missing-attachment check and the pruning below.
                doc = SchemaTreeBuilder.buildDocument(schemaModel, refs);
                AppConfig.addVersionComment(doc);

            }
            catch(Throwable ex)
            {
                AppConfig.showError(ex);
                return false;
            }
            
        }
        finally
        {
            AppConfig.disposeDialog(dlg);
        }
        
        if(closing)
        {
            int attachmentIndex;
            
            // Every referenced ID must resolve to an attachment path. The first one that does not
            // is reported, and the save fails.
            for(int i = 0; i < refs.size(); i++)
            {
                String filename = (String) refs.elementAt(i);
                attachmentIndex = AppConfig.indexOfAttachmentPath(filename, -1);

                if(attachmentIndex < 0)
                {
                    AppConfig.showMessage("Allegato" + " " + "con id" + " " + "\"" + filename + "\"" + " " + "non ritrovato", 0);
                    return false;
                }
                
            }
            
            // With attiUpdateNeeded, the sender qualification and the notified subjects are loaded
            // and validated by parseQualifica with ci on.
            if(AppConfig.attiUpdateNeeded)
            {
                try
                {
                    String[] p = new String[1];
                    
                    if(parseQualifica(doc, true, p) == false)
                    {
                        AppConfig.showMessage(p[0], 0);
                        return false;
                    }
                }
                catch(Exception ex)
                {
                    AppConfig.showError(ex);
                    return false;
                }
            }
            
            String[] p = new String[1];
            
            if(validatePartiDocument(doc, p) == false)
            {
                AppConfig.showMessage(p[0], 0);
                return false;
            }
            
            // The document is serialized and validated against schemaFile, with problems collected
            // in handler. An invalid result ends the save here without a further message from this
            // method.
            XmlErrorHandler handler = new XmlErrorHandler();
            try
            {
                XmlUtil.validateXml(schemaFile, XmlUtil.documentToString(doc), handler, handler);
            }
            catch(Exception ex)
            {
                AppConfig.showError(ex);
                return false;
            }
            
            if(handler.valid == false)
            {
                return false;
            }
            
            // messagePrefix is derived from the party fiscal code when it is empty or still equal
            // to that code.
            if(AppConfig.messagePrefix == null || AppConfig.messagePrefix.length() == 0 || AppConfig.messagePrefix.equals(AppConfig.partyFiscalCode))
            {
                AppConfig.messagePrefix = AppConfig.resolveProcedureName(AppConfig.partyFiscalCode);
            }
            
            // With confirmExit, the built document is parsed again into the shared lists, and the
            // lawyer checks below read those lists.
            if(AppConfig.confirmExit)
            {
                parsePraticaDocument(doc);
            }
            
            // With listening, the sender (accountKey) must appear among the lawyers. For
            // volontaria giurisdizione or minors procedures the user may proceed anyway; otherwise
            // the save fails unless selecting is set.
            if(AppConfig.listening)
            {
                boolean found = false;
                Lawyer difensore;
                for(int i = 0; i < AppConfig.sections.size(); i++)
                {
                    difensore = (Lawyer) AppConfig.sections.elementAt(i);
                    
                    if(difensore.fiscalCode != null && difensore.fiscalCode.equals(AppConfig.accountKey))
                    {
                        found = true;
                        
                        break;
                    }
                }
                
                if(found == false)
                {
                    if(AppConfig.isVolontariaGiurisdizione(AppConfig.currentProcedure) || AppConfig.isMinorenni(AppConfig.currentProcedure))
                    {
                        int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + "Il mittente della busta non è stato inserito tra gli avvocati del procedimento.\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION);
                        
                        if(go_ahead != JOptionPane.YES_OPTION)
                        {
                            return false;
                        }
                    }
                    else
                    {
                        if(AppConfig.selecting == false)
                        {
                            AppConfig.showMessage("L'avvocato mittente non è stato inserito tra gli avvocati del procedimento", 0);
                            return false;
                        }
                    }
                }
            }
            
            if(AppConfig.importing)
            {
                if(AppConfig.sections.size() > 0)
                {
                    boolean ToAvv;
                    boolean FromAvv;
                    
                    Lawyer difensore;
                    LabeledRecord obid;
                    String key_r1;
                    String text;
                    
                    difensore = (Lawyer)AppConfig.sections.elementAt(0);
                    if(difensore.phones != null && difensore.phones.size() > 0)
                    {
                        obid = (LabeledRecord)difensore.phones.elementAt(0);
                        key_r1 = obid.ID;
                        
                        ToAvv = false;
                        FromAvv = false;
                        
                        // The first lawyer's first represented party decides which list is
                        // checked. If it is among parties, by ID or fiscal code, or hearingDate is
                        // A, parties are checked. Otherwise, unless it was found among
                        // counterparties or hearingDate is C, third parties are checked; in the
                        // remaining case counterparties are checked.
                        if(indexOfId(AppConfig.parties, key_r1) >= 0 || indexOfCodiceFiscale(AppConfig.parties, key_r1) >= 0)
                        {
                            ToAvv = true;
                        }
                        
                        if(ToAvv == false)
                        {
                            if(indexOfId(AppConfig.lawyers, key_r1) >= 0 || indexOfCodiceFiscale(AppConfig.lawyers, key_r1) >= 0)
                            {
                                FromAvv = true;
                            }
                        }
                        
                        if(ToAvv || AppConfig.hearingDate.equals("A"))
                        {
                            text = listAvvocatiNonAssegnati(AppConfig.parties);
                            
                            if(text.length() > 0)
                            {
                                msg = "Alle seguenti parti non è stato impostato l'avvocato:\r\n" + text + "\r\n" + "Proseguire comunque?";
                                
                                int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + msg, JOptionPane.YES_NO_OPTION);
                                
                                if(go_ahead != JOptionPane.YES_OPTION)
                                {
                                    return false;
                                }
                            }
                        }
                        else
                        {
                            if(FromAvv == false && AppConfig.hearingDate.equals("C") == false)
                            {
                                text = listAvvocatiNonAssegnati(AppConfig.courts);
                                
                                if(text.length() > 0)
                                {
                                    msg = "Alle seguenti terze parti non è stato impostato l'avvocato:\r\n" + text + "\r\n" + "Proseguire comunque?";
                                    
                                    int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + msg, JOptionPane.YES_NO_OPTION);
                                    
                                    if(go_ahead != JOptionPane.YES_OPTION)
                                    {
                                        return false;
                                    }
                                }
                            }
                            else
                            {
                                text = listAvvocatiNonAssegnati(AppConfig.lawyers);
                                
                                if(text.length() > 0)
                                {
                                    msg = "Alle seguenti controparti non è stato impostato l'avvocato:\r\n" + text + "\r\n" + "Proseguire comunque?";
                                    
                                    int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + msg, JOptionPane.YES_NO_OPTION);
                                    
                                    if(go_ahead != JOptionPane.YES_OPTION)
                                    {
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // With no lawyers at all, listening plus at least one party triggers a single
                    // warning, which mentions counterparties only when some exist.
                    if(AppConfig.listening && AppConfig.parties.size() > 0)
                    {
                        msg = "A nessuna delle parti";
                        if(AppConfig.lawyers.size() > 0)
                        {
                            msg += (" " + "e delle controparti");
                        }
                        msg += (" " + "è stato impostato l'avvocato.");
                        msg += ("\r\n" + "Proseguire comunque?");
                        
                        int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + msg, JOptionPane.YES_NO_OPTION);
                        
                        if(go_ahead != JOptionPane.YES_OPTION)
                        {
                            return false;
                        }
                    }
                }
            }
            
            if(AppConfig.refreshing)
            {
                // For real-estate expropriation, assets whose province holds no rights line are
                // listed: IMM ones by description and formatted address, others by fiscalCode and
                // description. At most ten are named, followed by a count of the rest.
                if(AppConfig.docYear != null && AppConfig.docYear.equals("EspropriazioniImmobiliari"))
                {
                    String bene = "";
                    int count = 0;
                    Party r1;
                    
                    for(int i = 0; i < AppConfig.rooms.size(); i++)
                    {
                        r1 = (Party)AppConfig.rooms.elementAt(i);
                        
                        if(r1.province == null || r1.province.length() <= 0)
                        {
                            count++;
                            
                            if(count <= 10)
                            {
                                if(bene.length() > 0) bene += "\r\n";
                                if(r1.firstName.equals("IMM"))
                                {
                                    bene += (r1.lastName);
                                    StringBuilder sb = AppConfig.formatAddress(r1.address);
                                    
                                    if(sb.length() > 0)
                                    {
                                        bene += (" - " + sb.toString().trim());
                                    }
                                    
                                }
                                else
                                {
                                    bene += (r1.fiscalCode + " - " + r1.lastName);
                                }
                            }
                        }
                    }
                    
                    if(count > 10)
                    {
                        bene += ("\r\n" + "\r\n" + "ed altri " + (new Integer(count - 10)).toString() + ".");
                    }
                    
                    if(bene.length() > 0)
                    {
                        msg = "Ai seguenti beni non sono stati impostati i diritti:" + "\r\n" + "\r\n" + bene + "\r\n" + "\r\n" + "Proseguire comunque?";
                        
                        int go_ahead = AppConfig.askConfirm(this, "ATTENZIONE" + "\n" + msg, JOptionPane.YES_NO_OPTION);
                        
                        if(go_ahead != JOptionPane.YES_OPTION)
                        {
                            return false;
                        }
                    }
                }
            }
        }
        
        // An external insertion switches basePath and mailSubject when an external path is given,
        // then turns evos integration off, which also changes which deletions run below.
        if(AppConfig.evosLevel == EvosLevel.evoslInserimento)
        {
            if(EvoSlBridge.externalInsert)
            {
                if(EvoSlBridge.externalBasePath != null && EvoSlBridge.externalBasePath.length() > 0)
                {
                    AppConfig.basePath = EvoSlBridge.externalBasePath;
                    AppConfig.mailSubject = EvoSlBridge.externalMailSubject;
                }
                
                AppConfig.evosLevel = EvosLevel.evoslNone;
            }
        }
        
        File folder;
        
        String folderPath = AppConfig.basePath;
        
        // A trailing separator is stripped before the File is built. For example, /data/act/
        // becomes /data/act.
        if(folderPath.endsWith(File.separator))
        {
            folderPath = folderPath.substring(0, folderPath.length() - File.separator.length());
        }
        
        folder = new File(folderPath);
        
        if(folder.exists() == false)
        {
            try
            {
                // A folder that cannot be created ends the save. When the folder is created, the
                // editor's sender, folder and envelope-ID fields are disabled and its new button
                // is shown.
                if(folder.mkdirs() == false)
                {
                    throw new Exception("Impossibile creare la cartella" + "\r\n" + folder.toString());
                }
                
                if(editorPanel != null && editorPanel instanceof AttoPanel)
                {
                    ((AttoPanel)editorPanel).codFiscSenderCombo.setEnabled(false);
                    ((AttoPanel)editorPanel).cartellaCombo.setEnabled(false);
                    ((AttoPanel)editorPanel).idBustaField.setEnabled(false);
                    ((AttoPanel)editorPanel).getNuovoButton().setVisible(true);
                }
            }
            catch(Throwable ex)
            {
                AppConfig.showError(ex);
                return false;
            }
        }
        
        // Under evos integration, the pratica.xml hand-over file is deleted once a save has used
        // it.
        if(AppConfig.evosLevel != EvosLevel.evoslNone)
        {
            AppConfig.deleteFile(AppConfig.basePath + "pratica.xml");
        }
        
        // Without evos integration, outputs derived from the main act file are removed. For a .p7m
        // file inside basePath, the stripped output path is deleted; in every other case
        // deleteOutputs runs.
        if(AppConfig.evosLevel == EvosLevel.evoslNone && AppConfig.attoFileName != null && AppConfig.attoFileName.length() > 0)
        {
            if(AppConfig.attoFileName.startsWith(AppConfig.basePath))
            {
                if(AppConfig.attoFileName.toLowerCase().endsWith(".p7m"))
                {
                    AppConfig.deleteFile(CadesPadesSigner.stripP7mOutput(AppConfig.basePath, AppConfig.attoFileName));
                }
                else
                {
                    CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.attoFileName);
                }
            }
            else
            {
                CadesPadesSigner.deleteOutputs(AppConfig.basePath, AppConfig.attoFileName);
            }
        }
        
        // drop read-only attachments no longer referenced by the document
        AttachmentInfo aa;
        int k;
        int i = 0;
        
        // Non-read-only attachments are always kept. A removed attachment also has its file
        // deleted when the file lies under basePath. i does not advance after a removal, because
        // removeElementAt shifts the next element into position i.
        while(i < AppConfig.attachments2.size())
        {
            aa = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
              
            k = -1;
            
            if(!aa.readOnly)
            {
                k = 0;
            }
            else
            {
                if(aa.owner != null && aa.owner.length() > 0)
                {
                    for(int j = 0; j < refs.size(); j++)
                    {
                        if(aa.owner.equals(refs.elementAt(j)))
                        {
                            k = j;
                            break;
                        }
                    }
                }
            }
            
            if(k < 0)
            {
                if(aa.fileName != null && aa.fileName.length() > 0)
                {
                    if(aa.fileName.startsWith(AppConfig.basePath))
                    {
                        AppConfig.deleteFile(aa.fileName);
                    }
                }
                AppConfig.attachments2.removeElementAt(i);
            }
            else
            {
                i++;
            }
        }
        
        AppConfig.removeStaleFiles();
        
        // The editor session is saved and its controls locked, leaving only the type selector
        // enabled. Failures are shown but do not stop the save.
        if(editorPanel != null && editorPanel instanceof AttoPanel)
        {
            try
            {
                ((AttoPanel)editorPanel).saveSession();
                ((AttoPanel)editorPanel).setControlsEnabled(false);
                ((AttoPanel)editorPanel).setTipoEnabled(true);
            }
            catch(Throwable ex)
            {
                AppConfig.showError(ex);
            }
        }
        
        try
        {
            // When the envelope is valid, the envelope index is built into the document under the
            // main act ID (1 by default) before the document is written.
            if(AppConfig.bustaValid)
            {
                String id = "1";
                
                if(AppConfig.attoPrincipaleId != null && AppConfig.attoPrincipaleId.length() > 0)
                {
                    id = AppConfig.attoPrincipaleId;
                }
                
                AppConfig.buildIndiceBusta(doc, id, false, AppConfig.attachments2, true);
            }
            
            // showSummary later parses this DatiAtto.xml again for the qualification when the
            // envelope is kept read-only.
            XmlUtil.saveDocument(AppConfig.basePath + "DatiAtto.xml", doc);
            
            AppConfig.persistEnvelope();
        }
        catch(Throwable ex)
        {
            AppConfig.showError(ex);
            return false;
        }
        
        return true;
    }

    // ---- Step navigation overrides and synchronization ----
    @Override
    public final void onNoNextStep()
    {
        // At the end of the steps, a final save either opens the summary or, when it fails,
        // re-enables Next if defaultCapacity exceeds 100.
        boolean result = save(true);
        
        if(result)
        {
            showSummary();
        }
        else
        {
            if(AppConfig.defaultCapacity > 100)
            {
                this.getNextButton().setEnabled(true);
            }
        }
    }

    /**
     * Opens the editor.
     */
    public final void loadContent()
    {
        int counter = AppConfig.copyCounter;
        int width = this.getMonitorPanel().getPreferredSize().width;
        // topOffset is computed here and passed to both the AttoPanel below and the BustaPanel in
        // showSummary.
        topOffset = AppConfig.attachmentIndex - this.getButtonPanel().getPreferredSize().height;

        // In modification mode the party fiscal code and the message prefix start empty, so save
        // derives the prefix again.
        if(AppConfig.evosLevel == EvosLevel.evoslModifica)
        {
            AppConfig.partyFiscalCode = "";
            AppConfig.messagePrefix = "";
        }
        
        // Both navigation buttons are disabled while the editor loads; later branches re-enable
        // them as the mode allows.
        this.getNextButton().setEnabled(false);
        this.getBackButton().setEnabled(false);

        PraticaPanel panel = PraticaPanel.this;
        
        AttoPanel a = new AttoPanel(AppConfig.referenceWidth, panel.topOffset);
        panel.editorPanel = a;
        
        try
        {
            a.loadSession();
            
        }
        catch(Throwable ex)
        {
            AppConfig.showError(ex);
        }
        
        // Under evos integration the sender combo is set to accountKey, and the key is appended as
        // a new item if the combo did not contain it. In modification mode the combo and the
        // editor controls are then locked.
        if(AppConfig.evosLevel != EvosLevel.evoslNone)
        {
            a.codFiscSenderCombo.setSelectedIndex(-1);
            a.codFiscSenderCombo.setValue(AppConfig.accountKey);
            
            if(a.codFiscSenderCombo.getSelectedIndex() < 0)
            {
                a.codFiscSenderCombo.insertItemAt(AppConfig.accountKey, a.codFiscSenderCombo.getItemCount());
                a.codFiscSenderCombo.setValue(AppConfig.accountKey);
            }
            
            if(AppConfig.evosLevel == EvosLevel.evoslModifica)
            {
                a.codFiscSenderCombo.setEnabled(false);
                
                a.setControlsEnabled(false);
            }
        }
        
        // The step area is hidden and the editor takes the center. editing must be set before
        // updateLogoVisibility runs.
        panel.getMonitorPanel().setVisible(false);
        panel.setPanelVisibility(false);
        panel.getBackButton().setEnabled(false);
        
        panel.editing = true;
        panel.add(panel.editorPanel, BorderLayout.CENTER);

        panel.revalidate();
        panel.repaint();
        
        panel.updateLogoVisibility();

        // An existing envelope file marks the session read-only before any navigation happens.
        if(AppConfig.basePath != null && AppConfig.basePath.length() > 0 && AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
        {
            panel.isReadOnly = true;
            
        }
        
        panel.editorPanel.requestFocus();
        
        // With attiUpdateNeeded the offices are loaded. In insertion mode with the sender already
        // fixed, the wizard moves past the editor automatically, except during an external
        // insertion.
        if(AppConfig.attiUpdateNeeded)
        {
            AppConfig.loadOffices();
            panel.mainFrame.getFormPane().repaint();

            if(AppConfig.evosLevel == EvosLevel.evoslInserimento)
            {
                // sender already set: move on to the next page automatically
                if(a.codFiscSenderCombo.isEnabled() == false && a.codFiscSenderCombo.getSelectedIndex() >= 0)
                {
                    if(EvoSlBridge.externalInsert == false)
                    {
                        panel.advanceNext();
                        panel.getNextButton().setEnabled(true);
                    }
                }
            }
        }
        
        if(AppConfig.evosLevel == EvosLevel.evoslModifica)
        {
            // In modification mode, a read-only envelope or openSummaryDirectly goes straight to
            // the summary, taking the schema settings from the editor's validation when that
            // validation succeeds.
            if(isReadOnly || EvoSlBridge.openSummaryDirectly)
            {
                String[] p1 = new String[1];
                String[] p2 = new String[1];
                String[] p3 = new String[1];
                
                boolean[] recalc5 = new boolean[1];
                
                if(editorPanel instanceof AttoPanel)
                {
                    boolean ff = ((AttoPanel)editorPanel).validateAndPrepare(isReadOnly, p1, p2, p3, recalc5);
                    
                    if(ff)
                    {
                        schemaFile = p1[0];
                        rootNamespace = p2[0];
                        rootName = p3[0];
                    }
                }
                
                if(rootName == null)
                {
                    // root stored as "{namespace}:name"
                    String ini = AppConfig.basePath + "DatiAtto.ini";
                    
                    if(AppConfig.fileExists(ini))
                    {
                        Properties theProps = AppConfig.loadProperties(ini);
                        String line = theProps.getProperty("last-atto-rootns");
                        
                        if(line != null && line.length() > 0)
                        {
                            // Example: {urn:x}:Atto gives rootNamespace urn:x and rootName Atto;
                            // substring(1, pos) drops the opening brace. A line without }: leaves
                            // both fields unchanged.
                            int pos = line.lastIndexOf("}:");

                            if(pos >= 0)
                            {
                                rootNamespace = line.substring(1, pos);
                                rootName = line.substring(pos + 2);
                            }
                        }
                    }
                }
                
                if(AppConfig.confirmExit && EvoSlBridge.openSummaryDirectly)
                {
                    panel.getNextButton().setVisible(false);
                    panel.getBackButton().setVisible(false);
                }
                
                panel.remove(panel.editorPanel);
                
                panel.editing = false;
                
                AppConfig.loadOffices();
                showSummary();
                panel.getBackButton().setEnabled(true);
                
                if(EvoSlBridge.launchedExternally)
                {
                    panel.getNextButton().setVisible(false);
                    panel.getBackButton().setVisible(false);
                }
                
            }

        }

        // Locked evos sessions move past the editor at once: advanceNext runs immediately and Back
        // stays disabled.
        if(AppConfig.locked && AppConfig.evosLevel != EvosLevel.evoslNone)
        {
            panel.advanceNext();
            panel.getBackButton().setEnabled(false);
            panel.getNextButton().setEnabled(true);
        }

    }

    /**
     * Re-enables Next after startup, but only while the editor is showing.
     */
    public final void finishStartup()
    {
        if(editing)
        {
            getNextButton().setEnabled(true);
        }
    }

    /**
     * True when navState or its entries list is null or empty. advance uses this to force a schema
     * load.
     */
    public final boolean hasNoEntries()
    {
        if(navState != null && navState.entries != null && navState.entries.size() > 0)
        {
            return false;
        }
        
        return true;
    }

    
    /**
     * Clears the step history and drops schemaModel, so the next advance has to load the schema
     * again. navState and its entries are dereferenced without checks. refreshStepList then
     * redraws the empty list.
     */
    public final void resetSession()
    {
        navState.entries.clear();
        navState.finished = false;
        navState.position = 0;
        this.visitedSteps = 0;
        
        PraticaPanel.this.lastStep = false;
        this.schemaModel = null;
        
        refreshStepList();
        
        System.gc();
    }

    
    /**
     * Replaces the current step page with a new BustaPanel built from the editor and the schema
     * settings, and disables the navigation menu items. In locked evos mode it exits the
     * application right after showing the summary.
     */
    private void showSummary()
    {
        // When the envelope is kept read-only with attiUpdateNeeded and no qualification is loaded
        // yet, the qualification is read from the saved DatiAtto.xml without validation. A read
        // failure returns before the view changes.
        if(AppConfig.attiUpdateNeeded && isReadOnly && AppConfig.attachmentSpec == null && AppConfig.fileExists(AppConfig.basePath + "DatiAtto.xml"))
        {
            try
            {
                Document doc = XmlUtil.parse(AppConfig.basePath + "DatiAtto.xml");
                parseQualifica(doc, false, null);
            }
            catch(Exception ex)
            {
                AppConfig.showError(ex);
                return;
            }
        }
        
        // The current step's page, held in valueRule, is removed from the panel before the summary
        // is added.
        FieldGroup cc = currentEntry(navState);
        if(cc != null)
        {
            remove(cc.valueRule);
        }
        
        BustaPanel res = new BustaPanel(editorPanel, schemaFile, rootNamespace, rootName, isReadOnly, AppConfig.copyCounter, topOffset);
        summaryPanel= res;
        
        getMonitorPanel().setVisible(false);
        this.setPanelVisibility(false);
        
        if(ESWebTheme.themeEnabled)
        {
            getMonitorPanel().setVisible(false);
        }

        
        this.getNextButton().setEnabled(false);
        
        // viewingSummary must be set before updateLogoVisibility runs and before retreat is
        // called, since retreat branches on it.
        viewingSummary = true;
        
        add(summaryPanel, BorderLayout.CENTER);

        revalidate();
        repaint();
        
        setNavigationEnabled(false);
        
        updateLogoVisibility();
        
        summaryPanel.requestFocus();
        
        if(AppConfig.locked && AppConfig.evosLevel != EvosLevel.evoslNone)
        {
            mainFrame.exitApplication();
        }
    
    }
    
    /** Advances past empty steps. */
    @Override
    public final void advanceNext()
    {
        AttoFormPanel p = advance();
        // Keeps advancing while the returned page is marked empty. A null page stops the loop; the
        // editor branches of advance return null after switching views.
        while(p != null && p.empty)
        {
            p = advance();
        }
    }

    /**
     * Takes one of three routes. On the step pages the base advance runs. In the editor the form
     * is validated, and the wizard either jumps to the summary (on the read-only first pass or
     * when archiving) or leaves the editor for the steps, loading the schema when the act type
     * changed. Errors are shown, and the logos are updated before returning.
     */
    @Override
    protected final AttoFormPanel advance()
    {
        AttoFormPanel p = null;
        
        try
        {
            if(!editing)
            {
                p = super.advance();
                getBackButton().setVisible(true);
                this.getBackButton().setEnabled(true);
            }
            else if(editorPanel != null)
            {
                String[] p1 = new String[1];
                String[] p2 = new String[1];
                String[] p3 = new String[1];
                boolean[] p4 = new boolean[1];
                
                boolean ok = false;
                
                if(editorPanel instanceof AttoPanel)
                {
                    ok = ((AttoPanel)editorPanel).validateAndPrepare(isReadOnly, p1, p2, p3, p4);
                }

                if(ok)
                {
                    // The read-only shortcut runs once, without evos integration, while the
                    // envelope exists. It clears the session and shows the summary without
                    // touching the schema fields.
                    if(AppConfig.evosLevel == EvosLevel.evoslNone && PraticaPanel.this.firstTime && isReadOnly)
                    {
                        resetSession();

                        PraticaPanel.this.firstTime = false;

                        PraticaPanel.this.remove(PraticaPanel.this.editorPanel);

                        PraticaPanel.this.editing = false;

                        PraticaPanel.this.showSummary();
                        PraticaPanel.this.getBackButton().setEnabled(true);

                        return null;
                    }
                    
                    // With archiving enabled, the schema fields are taken from the editor and the
                    // envelope is created straight away from the summary panel.
                    if(AppConfig.archiveEnabled)
                    {
                        resetSession();

                        PraticaPanel.this.schemaFile = p1[0];
                        PraticaPanel.this.rootNamespace = p2[0];
                        PraticaPanel.this.rootName = p3[0];

                        PraticaPanel.this.remove(PraticaPanel.this.editorPanel);

                        PraticaPanel.this.editing = false;

                        PraticaPanel.this.showSummary();
                        PraticaPanel.this.getBackButton().setEnabled(true);

                        ((BustaPanel)PraticaPanel.this.summaryPanel).createBusta();
                        
                        return null;
                    }
                    
                    // An empty step history forces the reload path even when the act type is
                    // unchanged.
                    if(hasNoEntries())
                    {
                        p4[0] = true;
                    }
                    remove(PraticaPanel.this.editorPanel);
                    PraticaPanel.this.editing = false;
                    
                    PraticaPanel.this.getMonitorPanel().setVisible(true);
                    
                    PraticaPanel.this.setPanelVisibility(true);
                    
                    setNavigationEnabled(false);
                    
                    // reload the schema when the act type changed
                    if(p4[0] || (p1[0].equals(schemaFile) == false || p2[0].equals(rootNamespace) == false || p3[0].equals(rootName) == false))
                    {
                        resetSession();
                        
                        schemaFile = p1[0];
                        rootNamespace = p2[0];
                        rootName = p3[0];
                        
                        if(AppConfig.debugOutput)
                        {
                            AppConfig.loadCustomWizTable();
                        }
                        
                        // A schema load failure shows the error, returns to the editor through
                        // showEditorAfterFailure, and returns null.
                        try
                        {
                            LoadingWindow dlg;
                            
                            dlg = AppConfig.createSimpleDialog("Lettura schema e file xml" + " in corso ...");
                            
                            try
                            {
                                loadSchemas(schemaFile, rootNamespace, rootName);
                            }
                            finally
                            {
                                AppConfig.disposeDialog(dlg);
                            }
                                
                        }
                        catch(Throwable ex)
                        {
                            AppConfig.showError(ex);
                            
                            showEditorAfterFailure();
                            
                            return null;
                        }
                        
                    }
                    else
                    {
                        // With the same act type, the step states are reset and the current page
                        // is shown again instead of reloading the schema.
                        resetStates(navState);
                        
                        AttoFormPanel new_current = currentPage(navState);
                        
                        this.lastStep = false;
                        
                        this.showPage(new_current, false);
                        
                        getBackButton().setVisible(true);
                        this.getBackButton().setEnabled(true);
                        
                        p = new_current;
                    }
                }
            }
        }
        catch(Throwable ex)
        {
            AppConfig.showError(ex);
        }
        
        updateLogoVisibility();
        
        return p;
    }
    
    /**
     * Puts the editor back in the center with the step area hidden, Next enabled and Back
     * disabled. It is used both after a failed schema load and when going back from the first
     * step.
     */
    private void showEditorAfterFailure()
    {
        getMonitorPanel().setVisible(false);
        
        this.setPanelVisibility(false);
        
        this.getNextButton().setEnabled(true);
        this.getBackButton().setEnabled(false);
        
        this.editing = true;
        
        // Menu navigation comes back only when the session is not locked.
        if(AppConfig.locked == false)
        {
            setNavigationEnabled(true);
        }
        
        add(editorPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /** Moves back past empty steps. */
    @Override
    public final void goBack()
    {
        AttoFormPanel p = retreat();
        // Keeps retreating while the returned page is marked empty. A null page, which the editor
        // and failure routes return, ends the loop.
        while(p != null && p.empty)
        {
            p = retreat();
        }
    }
    
    @Override
    protected final AttoFormPanel retreat()
    {
        AttoFormPanel p = null;
        
        // On the step pages, when canNavigate allows it, the current page is removed and the
        // editor is restored. From the summary the wizard returns to the current step; otherwise
        // the base retreat runs.
        if(!editing && !viewingSummary && canNavigate(navState))
        {
            // back from the first step to the editor form
            remove(currentEntry(navState).valueRule);
            
            showEditorAfterFailure();
        }
        else if(viewingSummary)
        {
            // Leaving an editable summary copies every entry of attachments2 into this panel's
            // attachments, so the next save starts from the processed list. A read-only summary
            // leaves the list alone.
            if(isReadOnly == false)
            {
                // keep a copy of the processed attachments
                try
                {
                    if(attachments == null)
                    {
                        attachments = new Vector();
                    }
                    
                    attachments.clear();
                    
                    for(int i = 0; i < AppConfig.attachments2.size(); i++)
                    {
                        attachments.add(((AttachmentInfo)AppConfig.attachments2.elementAt(i)).copy());
                    }

                }
                catch(Throwable ex)
                {
                    AppConfig.showError(ex);
                }
            }
            
            // The summary is dropped and the step area restored. Without a current page, the
            // editor is shown instead.
            remove(summaryPanel);
            viewingSummary = false;
            summaryPanel = null;
            
            getMonitorPanel().setVisible(true);
            this.setPanelVisibility(true);
            this.lastStep = false;
            
            AttoFormPanel cc = currentPage(navState);
            
            if(cc != null)
            {            
                this.showPage(cc, false);
                
                this.getNextButton().setEnabled(true);
                
                getBackButton().setVisible(true);
                this.getBackButton().setEnabled(true);
                
                p = cc;
            }
            else
            {
                showEditorAfterFailure();
            }
        }
        else
        {
            p = super.retreat();
            getBackButton().setVisible(true);
            this.getBackButton().setEnabled(true);
            
            // In locked evos mode, Back is disabled at position 1, since the editor before it was
            // skipped.
            if(AppConfig.locked && AppConfig.evosLevel != EvosLevel.evoslNone)
            {
                if(navState.position == 1)
                {
                    getBackButton().setEnabled(false);
                }
            }
        }

        updateLogoVisibility();
        
        return p;
    }
        
    /**
     * Enables or disables the office list, acts list and update check actions together, in the
     * frame menu and, under the theme, in the side menu. The other menu items are not touched.
     */
    private void setNavigationEnabled(boolean enable)
    {
        mainFrame.officeListUpdateItem.setEnabled(enable);
        mainFrame.actsListUpdateItem.setEnabled(enable);
        mainFrame.updateCheckItem.setEnabled(enable);
        
        if(ESWebTheme.themeEnabled)
        {
            this.elencoUfficiButton.setEnabled(enable);
            this.elencoAttiButton.setEnabled(enable);
            this.checkUpdateButton.setEnabled(enable);
        }
    }
    
    /**
     * Acts only under the theme. The monitor panel stays visible, the inherited header shows while
     * the steps are hidden, and the step scroll pane follows visible.
     */
    private void setPanelVisibility(boolean visible)
    {
        if(ESWebTheme.themeEnabled)
        {
            getMonitorPanel().setVisible(true);
            super.headerPanel.setVisible(!visible);
            stepScrollPane.setVisible(visible);

            if(!visible)
            {
                // With the steps hidden, the left panel is widened to centre the editor or
                // summary. Example: if scaleByZoom returns 800 for a 1600-wide frame, distance is
                // (1600 - 500 - 800) / 2 = 150, and the width is 150 + 250 - 50 = 350.
                int distance = (mainFrame.getWidth() - 500 - AppConfig.scaleByZoom(AppConfig.referenceWidth - 100)) / 2;
                leftPanel.setPreferredSize(new Dimension(distance + 250 - 50, 0));
            }
        }
    }

    // ---- Side menu actions ----
    static void professionistiAction(PraticaPanel panel, ActionEvent event)
    {
        // Each action delegates to the main frame: instance methods through panel.mainFrame, and
        // the static dialogs directly on MainFrame. The event argument is not used.
        panel.mainFrame.openProfessionalsDialog();
    }

    static void impostazioniAction(PraticaPanel panel, ActionEvent event)
    {
        MainFrame.openSettingsDialog();
    }

    static void attestazioniAction(PraticaPanel panel, ActionEvent event)
    {
        MainFrame.openCertificationDialog();
    }

    static void elencoUfficiAction(PraticaPanel panel, ActionEvent event)
    {
        panel.mainFrame.updateOfficeList();
    }

    static void elencoAttiAction(PraticaPanel panel, ActionEvent event)
    {
        panel.mainFrame.updateActsList();
    }

    static void checkUpdateAction(PraticaPanel panel, ActionEvent event)
    {
        panel.mainFrame.checkUpdates();
    }

    static void infoAction(PraticaPanel panel, ActionEvent event)
    {
        MainFrame.openAboutDialog();
    }

    /**
     * Re-lays out the navigation buttons and the header after the window is resized.
     *
     * @param owner the panel whose state is read
     * @param panel the panel whose components are resized
     */
    static void layoutHeader(PraticaPanel owner, PraticaPanel panel)
    {
        // distance is the same margin setPanelVisibility uses. Cancel is placed at distance + 490,
        // and Back and Next follow with 10-pixel gaps. With distance 150 and a 100-wide Cancel,
        // Cancel sits at 640 and Back at 750.
        int distance = (panel.mainFrame.getWidth() - 500 - AppConfig.scaleByZoom(AppConfig.referenceWidth - 100)) / 2;
        panel.sidePanel.setPreferredSize(new Dimension(40, 0));
        panel.getCancelButton().setBounds(distance + 490, panel.getCancelButton().getY(), panel.getCancelButton().getWidth(), panel.getCancelButton().getHeight());
        panel.getBackButton().setBounds(owner.getCancelButton().getX() + owner.getCancelButton().getWidth() + 10, panel.getBackButton().getY(), panel.getBackButton().getWidth(),
                panel.getBackButton().getHeight());
        panel.getNextButton().setBounds(owner.getBackButton().getX() + owner.getBackButton().getWidth() + 10, panel.getNextButton().getY(), panel.getNextButton().getWidth(),
                panel.getNextButton().getHeight());
        
        // The left panel is widened only in the editor or summary view, matching
        // setPanelVisibility.
        if(owner.editing || owner.viewingSummary)
        {
            panel.leftPanel.setPreferredSize(new Dimension(distance + 250 - 50, 0));
        }
        
        int rightWidth = 0;
        if(owner.cancelleriaLogo.getIcon() != null)
        {
            rightWidth = panel.cancelleriaLogo.getIcon().getIconWidth();
        }
        
        int leftHeight = 0;
        if(owner.regionLogo.getIcon() != null)
        {
            leftHeight = panel.regionLogo.getIcon().getIconHeight();
        }
        
        // logoPanel2 takes half of the frame width left after the right logo, at the left logo's
        // height, so the cancelleria logo starts near the middle. A 1200-wide frame with a
        // 300-wide right icon gives a half of 450.
        int halfWidth = (panel.mainFrame.getWidth() - rightWidth) / 2;
        panel.logoPanel2.setPreferredSize(new Dimension(halfWidth, leftHeight));
    }
}
