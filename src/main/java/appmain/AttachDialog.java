/*
 * Runs a modal dialog that inserts or modifies one attachment entry. It collects the file or
 * files, a description, an attachment type from a list picked by global AppConfig flags, a
 * conformity type with its description, and the choice between main and complementary deposit.
 * Getters build components lazily and place each one relative to others, so initialize adds them
 * through the getters. The static handlers browse, typeChanged, confTypeChanged and confirm take
 * the dialog and change its fields; confirm runs isInputValid first, then writes the form into the
 * AttachmentInfo given to the constructor. attachTypes and confTypes run parallel to the two
 * combos, so a selected index reads the matching enum.
 */
package appmain;

import app.form.BoundedTextField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.LengthLimitedDocument;
import app.form.MultiLineTextField;
import app.form.ScrollPane;
import app.form.StyledButton;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

public final class AttachDialog extends AppDialog {

	/**
	 * Shown in insertion mode only: the chosen absolute paths, one per line.
	 */
	private MultiLineTextField attachList = null;
	/**
	 * Shown in modification mode: one read-only file name, filled by initialize, browse or
	 * selectExtraInfo.
	 */
	BoundedTextField attachName = null;
	private BoundedTextField attachDesc = null;
	private StyledButton browseButton = null;
	private ComboBoxField typeCombo = null;
	private StyledButton editButton = null;
	private ComboBoxField complementaryCombo = null;
	FieldLabel typeLabel = null;
	private ComboBoxField confCombo = null;
	FieldLabel confLabel = null;
	private BoundedTextField confDesc = null;
	private StyledButton confirmButton = null;
	private StyledButton cancelButton = null;

	/**
	 * tiInserimento allows several files and shows attachList; tiModifica shows attachName and
	 * enables the extra-info path for receipt or attestation types.
	 */
	EditMode mode = null;

	/**
	 * When set, initialize hides or disables the editing controls and isInputValid accepts at
	 * once.
	 */
	boolean readOnly = false;
	/**
	 * A compact dialog has no file or description widgets, and confirm then leaves fileName and
	 * desc untouched.
	 */
	boolean compact = false;
	/**
	 * Entry edited in place by confirm; when null, confirm only sets confirmed.
	 */
	AttachmentInfo attachment = null;
	/**
	 * Folder the chooser opens in when the name field is empty or under basePath; browse updates
	 * it after each pick.
	 */
	String lastDir = null;
	/**
	 * In modification mode this holds exactly one element, and browse and selectExtraInfo replace
	 * element 0.
	 */
	File files[] = null;
	/**
	 * Element i is the type behind item i of typeCombo, so this must be rebuilt whenever the combo
	 * items are.
	 */
	Vector attachTypes = new Vector();
	/**
	 * Element i is the conformity type behind item i of confCombo; addConfTypes rebuilds it
	 * together with the combo's codes.
	 */
	Vector confTypes = new Vector();
	/**
	 * Type last handled by typeChanged; a repeated event for the same type is ignored.
	 */
	AttachmentType lastType = null;
	/**
	 * Position of this attachment both in AppConfig.attachments2 and in entries.
	 */
	int index = -1;

	/**
	 * Copies of AppConfig.attachments2 made on the first selectExtraInfo call, so the detail
	 * editor changes copies and confirm copies back only what it needs.
	 */
	Vector entries = null;
	/**
	 * Extra information kept in the signature field; modification of a receipt or attestation type
	 * cannot be confirmed while it is null or empty.
	 */
	String extraInfo = null;

	/**
	 * Set by a real type change or an accepted detail edit; cancel asks before discarding, and
	 * confirm copies the edited entry only when set.
	 */
	public boolean modified2 = false;

	/**
	 * Fields are assigned before initialize because initialize reads mode, compact, readOnly and
	 * attachment.
	 */
	public AttachDialog(EditMode mode, boolean readOnly, boolean compact, AttachmentInfo attachment, int index, String lastDir) {

		super();

        	this.compact = compact;
		this.readOnly = readOnly;
		this.mode = mode;
		this.attachment = attachment;
		this.index = index;
	    	this.lastDir = lastDir;

		this.setModalityType(DEFAULT_MODALITY_TYPE);

		initialize();
	}

	/**
	 * Built once; any failure is reported through AppConfig.showError and the field returned as it
	 * stands.
	 */
	final BoundedTextField getAttachName() {
		if (attachName == null) {
			try {
				attachName = new BoundedTextField();
				attachName.setName("edAttachNome");
				attachName.setBounds(10, 30, 635, 23);
				attachName.setEditable(false);
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return attachName;
	}

	final MultiLineTextField getAttachList() {
		if (attachList == null) {
			try {
				attachList = new MultiLineTextField();
				attachList.setName("edAttachList");
				attachList.setEditable(false);
				attachList.setColumns(20);
				attachList.setRows(5);
				// Height is 23 pixels per row, so five rows give 115 and the list spans y 30 to
				// 145.
				attachList.setBounds(10, 30, 535, 23 * attachList.getRows());
				attachList.setDocument(new LengthLimitedDocument());
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return attachList;
	}

	public final StyledButton getBrowseButton() {
		if (browseButton == null) {
			browseButton = new StyledButton();
			try {
				browseButton.setName("btSfoglia");
				browseButton.setText("Sfoglia");
				// Sits above the file field: y = 30 - 23 - 4 = 3, at the right end of the row.
				browseButton.setBounds(550, getAttachName().getY() - getAttachName().getHeight() - 4, 96, 25);
				browseButton.setIcon(AppConfig.createImageIcon("images/folder-explore.png"));
				browseButton.addActionListener(new EditActionListener(this));
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return browseButton;
	}

	final BoundedTextField getAttachDesc() {
		if (attachDesc == null) {
			try {
				attachDesc = new BoundedTextField();
				attachDesc.setName("edAttachDesc");
				int y;
				// Placed 30 pixels below whichever file widget the mode shows: insertion gives 30
				// + 115 + 30 = 175, modification 30 + 23 + 30 = 83.
				if (mode == EditMode.tiInserimento)
					y = getAttachList().getY() + getAttachList().getHeight() + 30;
				else
					y = getAttachName().getY() + getAttachName().getHeight() + 30;
				attachDesc.setBounds(10, y, 570, 23);
				if (AppConfig.confirmExit)
					attachDesc.setToolTipText("<html>Questa descrizione sarà usata solo per certi tipi di atto principale generati automaticamente<br>e non sarà inserita in alcun modo nel DatiAtto.xml</html>");
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return attachDesc;
	}

	/**
	 * Appends to attachTypes, codes and descriptions in step so all three stay index aligned; code
	 * and label are looked up by the enum ordinal, and nothing is cleared, so successive calls add
	 * up.
	 */
	private void addTypes(AttachmentType types[], Vector codes, Vector descriptions) {
		for (int i = 0; i < types.length; i++) {
			AttachmentType attType = types[i];
			// from schema 20241119 on, the NIR attachment type is no longer offered
			if (AppConfig.schemaVersion.compareTo("Schema20241119") >= 0 && attType.equals(AttachmentType.taNIR))
				continue;
			attachTypes.add(attType);
			codes.add(AttachmentCatalog.statusCodes[attType.ordinal()]);
			descriptions.add(AttachmentCatalog.attachmentDescriptions[attType.ordinal()]);
		}
	}

	/**
	 * The first matching flag branch picks the type lists; in the standard case a
	 * procedure-specific list and the batch list are added after the base list.
	 */
	public final ComboBoxField getTypeCombo() {
		if (typeCombo == null) {
			try {
				Vector codes = new Vector();
				Vector descriptions = new Vector();
				attachTypes.clear();
				codes.clear();
				descriptions.clear();

				if (AppConfig.attiUpdateNeeded) {
					addTypes(AppConfig.notificationDocTypes, codes, descriptions);
				} else if (AppConfig.bustaValid) {
					if (AppConfig.filterCc) {
						if (AppConfig.grouping)
							addTypes(AppConfig.cassationReducedDocTypes, codes, descriptions);
						else if (AppConfig.filtering)
							addTypes(AppConfig.cassationExtDocTypes, codes, descriptions);
						else
							addTypes(AppConfig.cassationNotifyDocTypes, codes, descriptions);
					} else if (AppConfig.filterGp) {
						addTypes(AppConfig.citationActTypes, codes, descriptions);
					} else if (AppConfig.dryRun2) {
						addTypes(AppConfig.seizureDocTypes, codes, descriptions);
					} else if (AppConfig.refreshing) {
						addTypes(AppConfig.executionDocTypes, codes, descriptions);
					} else {
						addTypes(AppConfig.standardDocTypes, codes, descriptions);
						if (AppConfig.isVolontariaGiurisdizione(AppConfig.currentProcedure))
							addTypes(AppConfig.tsoDocTypes, codes, descriptions);
						else if (AppConfig.isEsecuzione(AppConfig.currentProcedure))
							addTypes(AppConfig.istanza492bisDocTypes, codes, descriptions);
						if (AppConfig.batchMode) {
							addTypes(AppConfig.art21DocTypes, codes, descriptions);
						}
					}
				} else {
					if (AppConfig.filterCc) {
						addTypes(AppConfig.cassationDocTypes, codes, descriptions);
					} else if (AppConfig.dryRun2) {
						// This branch adds no types, so the combo is built empty and attachTypes
						// stays empty.
						AppConfig.showMessage("Nessun tipo di allegato previsto in questo caso", 0);
					} else {
						addTypes(AppConfig.commonActTypes, codes, descriptions);
					}
				}

				typeCombo = new ComboBoxField(descriptions);
				typeCombo.values = codes;
				typeCombo.labels = descriptions;
				typeCombo.setName("cbTipo");
				int y;
				// Compact puts the combo at y 40; otherwise 35 below the file widget plus 60,
				// giving 240 in insertion and 148 in modification.
				if (compact)
					y = 40;
				else {
					if (mode == EditMode.tiInserimento)
						y = getAttachList().getY() + getAttachList().getHeight() + 35;
					else
						y = getAttachName().getY() + getAttachName().getHeight() + 35;
					y += 60;
				}
				typeCombo.setBounds(10, y, 570, 23);
                     		typeCombo.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				// Shows every type in the drop-down without scrolling.
				typeCombo.setMaximumRowCount(attachTypes.size());
				typeCombo.addActionListener(new CloseButtonListener(this));
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return typeCombo;
	}

	/**
	 * Clears all three lists first, so each call replaces the conformity choices instead of
	 * adding; the codes are the enum values themselves.
	 */
	private void addConfTypes(ConformityType types[], Vector codes, Vector descriptions) {
		confTypes.clear();
		codes.clear();
		descriptions.clear();
		for (int i = 0; i < types.length; i++) {
			confTypes.add(types[i]);
			codes.add(types[i]);
			descriptions.add(AttachmentCatalog.getConfDescription(types[i]));
		}
	}

	final StyledButton getEditButton() {
		if (editButton == null) {
			editButton = new StyledButton();
			try {
				editButton.setName("btAttachEditXml");
				editButton.setText("Dettagli");
				// Right aligned over the type combo: x = 10 + 570 - 110 = 470, y = combo y - 23 -
				// 7.
				editButton.setBounds(getTypeCombo().getX() + getTypeCombo().getWidth() - 110, getTypeCombo().getY() - getTypeCombo().getHeight() - 7, 110, 28);
				editButton.setIcon(AppConfig.createImageIcon("images/pencil.png"));
				editButton.setToolTipText("Modifica le informazioni aggiuntive di questo allegato");
				editButton.addActionListener(new CloseActionListener(this));
				// Hidden until typeChanged finds a receipt or attestation type in modification
				// mode.
				editButton.setVisible(false);
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return editButton;
	}

	/**
	 * Opens the detail editor for the entry at index, working on copies of the global list, and
	 * takes its file name and signature when the editor reports acceptance.
	 */
	public final void selectExtraInfo() {

		if (getTypeCombo().getSelectedIndex() < 0)
			return;

		if (entries == null) {
			try {
				entries = new Vector();
				for (int i = 0; i < AppConfig.attachments2.size(); i++) {
					AttachmentInfo info = (AttachmentInfo)AppConfig.attachments2.elementAt(i);
					entries.add(info.copy());
				}
				// With no extra info held, the copy at index gets that null as its signature, so
				// the editor starts without the old value.
				if (extraInfo == null) {
					AttachmentInfo	entry = (AttachmentInfo)entries.elementAt(index);
					entry.signature = extraInfo;
				}
			} catch (Throwable x) {
				AppConfig.showError(x);
				// Returns after an error so the editor never receives a partly filled list.
				return;
			}
		}

		boolean chosen;

		if ((chosen = AppConfig.editAttachment(this, (AttachmentType)attachTypes.elementAt(getTypeCombo().getSelectedIndex()), entries, index))) {

			AttachmentInfo entry = (AttachmentInfo)entries.elementAt(index);

			extraInfo = entry.signature;
			// Writes into the existing files array, which initialize or browse allocates in
			// modification mode.
			files[0] = new File(entry.fileName);
			getAttachName().setText(entry.fileName);

			modified2 = true;
		}
	}

	public final ComboBoxField getComplementaryCombo() {
		if (complementaryCombo == null) {
			try {
				complementaryCombo = new ComboBoxField();
	      			Vector options = new Vector();
				// Index 0 keeps the file in the main deposit and index 1 sends it to the
				// complementary one; confirm maps index > 0 to attachment.deleted.
				options.add("includi nel deposito principale");
				options.add("includi nel deposito complementare");
	      			// Right aligned under the type combo: x = 10 + 570 - 270 = 310, y = type y +
	      			// 26.
	      			complementaryCombo = AppConfig.createComboBox("cbComplementare", getTypeCombo().getX() + getTypeCombo().getWidth() - 270, getTypeCombo().getY() + 26, 270, options, options, 0, false);
	      			complementaryCombo.setEditable(false);
				complementaryCombo.setToolTipText("Per inviare questo allegato tramite un deposito complementare ed alleggerire la busta principale");
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return complementaryCombo;
	}

	public final ComboBoxField getConfCombo() {
		if (confCombo == null) {
			confTypes.clear();
			try {
				Vector codes = new Vector();
				Vector descriptions = new Vector();
				ConformityType types[] = {
					ConformityType.aConfNone,
					ConformityType.aConfAutoScanOrig,
					ConformityType.aConfAutoScanCopia,
					ConformityType.aConfAutoCopiaInf,
					ConformityType.aConfAutoDupInf,
					ConformityType.aConfAutoEsecOrig,
					ConformityType.aConfAutoEsecCopia,
					ConformityType.aConfByUser
				};
			        // Loads all eight conformity types; under attiUpdateNeeded the second call
			        // replaces them with aConfNone alone, because addConfTypes clears first.
			        addConfTypes(types, codes, descriptions);
				if (AppConfig.attiUpdateNeeded) {
					types = new ConformityType[] {
						ConformityType.aConfNone
					};
					addConfTypes(types, codes, descriptions);
				}

				confCombo = new ComboBoxField(descriptions);
				confCombo.values = codes;
				confCombo.labels = descriptions;
				confCombo.setName("cbAttConfTipo");
				// The conformity row sits 60 pixels below the type row, and the description and
				// buttons follow at the same step.
				confCombo.setBounds(getTypeCombo().getX(), getTypeCombo().getY() + 60, 570, 23);
                     		confCombo.setFont(new Font(AppConfig.FONT_NAME, Font.PLAIN, AppConfig.FONT_SIZE));
				confCombo.addActionListener(new CancelButtonListener(this));
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return confCombo;
	}

	/**
	 * Shows the conformity description only for automatic conformity types; none and user
	 * attestation hide it, and under attiUpdateNeeded so does aConfAutoDupInf. It reads confTypes
	 * at the selected index, so confCombo needs a selection.
	 */
	final void updateConfVisibility() {
		ConformityType confType = (ConformityType)confTypes.elementAt(getConfCombo().getSelectedIndex());
		if (confType == ConformityType.aConfNone || confType == ConformityType.aConfByUser) {
			getConfDesc().setVisible(false);
			confLabel.setVisible(false);
			return;
		}
		getConfDesc().setVisible(true);
		confLabel.setVisible(true);
		if (AppConfig.attiUpdateNeeded)
			if (confType == ConformityType.aConfAutoDupInf) {
				getConfDesc().setVisible(false);
				confLabel.setVisible(false);
			}
	}

	public final BoundedTextField getConfDesc() {
		if (confDesc == null) {
			try {
				confDesc = new BoundedTextField();
				confDesc.setName("edAttConfDes");
				confDesc.setBounds(getConfCombo().getX(), getConfCombo().getY() + 60, getConfCombo().getWidth(), 23);
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return confDesc;
	}

	private StyledButton getConfirmButton() {
		if (confirmButton == null) {
			confirmButton = new StyledButton();
			try {
				confirmButton.setName("btConferma");
				confirmButton.setText("Conferma");
				// 120 below the conformity combo, which is 60 below the conformity description.
				confirmButton.setBounds(300, getConfCombo().getY() + 120, 110, 28);
				confirmButton.setIcon(AppConfig.createImageIcon("images/dialog-ok-2.png"));
				confirmButton.addActionListener(new AttachOkListener(this));
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return confirmButton;
	}

	private StyledButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new StyledButton();
			try {
				cancelButton.setName("btAnnulla");
				cancelButton.setText("Annulla");
				cancelButton.setBounds(460, getConfirmButton().getY(), 110, 28);
				cancelButton.setIcon(AppConfig.createImageIcon("images/dialog-cancel-2.png"));
				cancelButton.addActionListener(new HideActionListener(this));
			} catch (Throwable x) {
				AppConfig.showError(x);
			}
		}
		return cancelButton;
	}

	/**
	 * When something was modified, any answer other than 0 keeps the dialog open; otherwise
	 * confirmed is cleared before hiding.
	 */
	@Override
	protected final void cancel() {
	    	if (modified2)                
			if (AppConfig.askConfirm(this, "ATTENZIONE\r\nAnnullare le modifiche?", 0) != 0)
				return;
               	confirmed = false;
		setVisible(false);
	}

	private void initialize() {

		try {
			this.setName("esAttachDialog");
			this.setResizable(false);
			getContentPane().setLayout(null);

	          	FieldLabel label;

			// Compact dialogs are 600 by 290 and skip the file, description and icon widgets that
			// follow.
			if (compact)
				this.setSize(new java.awt.Dimension(600, 290));
			else {
				this.setSize(new java.awt.Dimension(660, 400));

				if (mode == EditMode.tiInserimento) {
					// In insertion mode the list is wrapped in a scroll pane with the list's own
					// bounds.
					ScrollPane scrollPane = new ScrollPane();
					scrollPane.setViewportView(getAttachList());
					scrollPane.setBounds(getAttachList().getBounds());
					getContentPane().add(scrollPane, null);
				} else
				      	getContentPane().add(getAttachName(), null);

	          		label = new FieldLabel ();
          			label.setText("Nome file");
          			// Both file widgets start at (10, 30), so the label placed from attachName
          			// also fits the list at y 10.
          			label.setBounds(getAttachName().getX(), getAttachName().getY() - 20, 100, 15);
          			label.setLabelFor(getAttachName());
          			getContentPane().add(label, null);

				getContentPane().add(getBrowseButton(), null);
				getContentPane().add(getAttachDesc(), null);

	          		label = new FieldLabel ();
          			label.setText("Descrizione");
          			label.setBounds(getAttachDesc().getX(), getAttachDesc().getY() - 20, 100, 15);
          			label.setLabelFor(getAttachDesc());
          			getContentPane().add(label, null);

	          		label = new FieldLabel ();
				// Icon at x = 10 + 635 - 50 = 595, right of the description field.
				label.setBounds(getAttachName().getX() + getAttachName().getWidth() - 50, 70, 50, 50);
				label.setIcon(AppConfig.createImageIcon("images/attach32.png"));
				getContentPane().add(label, null);
			}

			getContentPane().add(getComplementaryCombo(), null);
			getContentPane().add(getTypeCombo(), null);

	          	label = new FieldLabel ();
      			label.setText("Tipo allegato");
      			label.setBounds(getTypeCombo().getX(), getTypeCombo().getY() - 20, 120, 15);
      			label.setLabelFor(getTypeCombo());
      			getContentPane().add(label, null);

      			getContentPane().add(getConfCombo(), null);

	          	typeLabel = new FieldLabel ();
      			typeLabel.setText("Tipo conformità");
      			typeLabel.setBounds(getConfCombo().getX(), getConfCombo().getY() - 20, 120, 15);
      			typeLabel.setLabelFor(getConfCombo());
      			getContentPane().add(typeLabel, null);

      			getContentPane().add(getConfDesc(), null);

	          	confLabel = new FieldLabel ();
      			confLabel.setText("Descrizione del file per l'attestazione di conformità");
      			confLabel.setBounds(getConfDesc().getX(), getConfDesc().getY() - 20, 320, 15);
      			confLabel.setForeground(Color.RED);
      			confLabel.setLabelFor(getConfDesc());
      			getContentPane().add(confLabel, null);

      			getConfDesc().setToolTipText("specificare '-' per indicare descrizione vuota");

      			getContentPane().add(getEditButton(), null);
	          	getContentPane().add(getConfirmButton(), null);
	          	getContentPane().add(getCancelButton(), null);

	          	this.getRootPane().setDefaultButton(getConfirmButton());

          		// Only labels and bounded text fields added straight to the content pane get the
          		// configured font; the list inside the scroll pane is skipped.
          		for (int i = 0; i < getContentPane().getComponentCount(); i++) {
          			if (getContentPane().getComponent(i) instanceof FieldLabel) {
				    	label = (FieldLabel)getContentPane().getComponent(i);
				    	label.setFont(new java.awt.Font(AppConfig.FONT_NAME, java.awt.Font.PLAIN, AppConfig.FONT_SIZE));
				} else if (getContentPane().getComponent(i) instanceof BoundedTextField) {
					BoundedTextField field = (BoundedTextField)getContentPane().getComponent(i);
			    		field.setFont(new java.awt.Font(AppConfig.FONT_NAME, java.awt.Font.PLAIN, AppConfig.FONT_SIZE));
			    	}
		    	}

		    	// Insertion preselects the first type; modification starts with none and takes the
		    	// type from attachment below.
		    	if (mode == EditMode.tiInserimento)
		    		getTypeCombo().setSelectedIndex(0);
		    	else
		    		getTypeCombo().setSelectedIndex(-1);

			if (attachment != null) {

			    	if (mode == EditMode.tiModifica) {

					if (attachment.fileName != null) {
		      				files = new File[1];
			      			files[0] = new File(attachment.fileName);
						getAttachName().setText(attachment.fileName);
					}

					if (attachment.desc != null)
						getAttachDesc().setText(attachment.desc);

					// Selects the attachment's type if the current list offers it; a type filtered
					// out, such as NIR on newer schemas, leaves no selection.
					for (int i = 0; i < attachTypes.size(); i++) {
						AttachmentType attType = (AttachmentType)attachTypes.elementAt(i);
                        			if (attachment.type == attType) {
		      					getTypeCombo().setSelectedIndex(i);
		      					break;
	      					}
					}

					for (int i = 0; i < confTypes.size(); i++) {
						ConformityType confType = (ConformityType)confTypes.elementAt(i);
                        			if (attachment.confType == confType) {
		      					getConfCombo().setSelectedIndex(i);
		      					break;
	      					}
					}

	      				// filePath carries the conformity description, the same field confirm
	      				// fills from confDesc.
	      				getConfDesc().setText(attachment.filePath);

					// A set deleted flag means the complementary deposit, item 1.
					if (attachment.deleted)
						getComplementaryCombo().setSelectedIndex(1);
					else
						getComplementaryCombo().setSelectedIndex(0);

					if (!AppConfig.cleanupOld)
						getComplementaryCombo().setVisible(false);

	          	  		// Keeping the stored signature for these types lets isInputValid accept
	          	  		// without reopening the detail editor.
	          	  		if (AttachmentCatalog.isReceiptOrAttestation(attachment.type))
	              	  			extraInfo = attachment.signature;
				}

				// Read-only hides file choice and conformity controls and clears the type
				// selection, so nothing can be changed.
				if (readOnly) {
		      			getBrowseButton().setVisible(false);
		      			getAttachDesc().setEnabled(false);
	              			getTypeCombo().setEnabled(false);
	              			getConfCombo().setVisible(false);
	              			typeLabel.setVisible(false);
		      			getConfDesc().setVisible(false);
		      			confLabel.setVisible(false);
		      			getTypeCombo().setSelectedIndex(-1);
		      		}
		      	}
			// Cleared last so the dialog starts unmodified whatever the setup above did.
			modified2 = false;
		} catch (Throwable x) {
			AppConfig.showError(x);
		}
	}

	/**
	 * Lets the user pick files, refusing picks from the envelope folder, and updates files, the
	 * visible names, the description state and lastDir.
	 */
	static void browse(AttachDialog dialog, ActionEvent event) {
		// When fromDepCompl is set, any answer other than 0 ends without opening the chooser.
		if (EvoSlBridge.fromDepCompl && AppConfig.askConfirm(null, "ATTENZIONE\r\n\r\nLa sostituzione di un allegato di un deposito complementare potrebbe invalidare l'eventuale attestazione di conformità.\r\nProseguire comunque?", 0) != 0)
			return;

		FileChooser chooser = AppConfig.buildFileFilter();
		if (dialog.mode == EditMode.tiInserimento)
			chooser.setMultiSelectionEnabled(true);

		// Opens on the previous file unless it is empty or lies under basePath; otherwise the
		// chooser starts in lastDir.
		String text = dialog.attachName.getText();
		if (text != null && text.length() > 0 && !text.startsWith(AppConfig.basePath))
			chooser.setSelectedFile(new File(text));
		else if (dialog.lastDir != null && dialog.lastDir.length() > 0)
			chooser.setCurrentDirectory(new File(dialog.lastDir));

		// Any result other than 0 ends without changing the dialog.
		if (chooser.showOpenDialog(dialog) != 0)
			return;

		// The parent folder gets a trailing separator so it can be compared as a string with
		// basePath.
		String dir = AppConfig.withTrailingSeparator(chooser.getSelectedFile().getParentFile().getAbsolutePath());
		if (dir.equals(AppConfig.basePath)) {
			AppConfig.showMessage("Cartella origine coincidente con la cartella della busta: impossibile continuare", 0);
			return;
		}

		if (dialog.mode == EditMode.tiInserimento) {
			// Insertion replaces the whole selection and lists each path ending in CRLF.
			dialog.files = chooser.getSelectedFiles();
			String list = "";
			for (int i = 0; i < dialog.files.length; i++)
				list = list + dialog.files[i].getAbsolutePath() + "\r\n";
			dialog.getAttachList().setText(list);
		} else {
			// Modification keeps one slot and replaces element 0 with the picked file.
			if (dialog.files == null || dialog.files.length <= 0)
				dialog.files = new File[1];
			dialog.files[0] = chooser.getSelectedFile();
			dialog.attachName.setText(chooser.getSelectedFile().getAbsolutePath());
		}

		if (dialog.files != null && dialog.files.length > 0) {
			dialog.lastDir = chooser.getSelectedFile().getParentFile().getAbsolutePath();
			// Several files cannot share one description, so it is cleared and disabled; one file
			// enables it again.
			if (dialog.files.length > 1) {
				dialog.getAttachDesc().setText("");
				dialog.getAttachDesc().setEnabled(false);
			} else
				dialog.getAttachDesc().setEnabled(true);
			for (int i = 0; i < dialog.files.length; i++) {
				String path = dialog.files[i].getAbsolutePath();
				// Runs for every newly chosen file as soon as it is picked, so it takes effect
				// even if the dialog is later cancelled.
				CadesPadesSigner.deleteOutputs(AppConfig.basePath, path);
			}
			// The scanned flag is reset on the attachment right away, not at confirm.
			if (dialog.attachment != null)
				dialog.attachment.scanned = false;
		}
	}

	/**
	 * Applies the rules tied to the chosen type: detail button, conformity choices, complementary
	 * deposit, and then the global overrides.
	 */
	static void typeChanged(AttachDialog dialog, ActionEvent event) {
		if (dialog.getTypeCombo().getSelectedIndex() < 0)
			return;

		AttachmentType attType = (AttachmentType)dialog.attachTypes.elementAt(dialog.getTypeCombo().getSelectedIndex());
		// Skips repeated events for the type already handled, so state reset below happens only on
		// a real change.
		if (dialog.lastType != null && dialog.lastType == attType)
			return;
		dialog.lastType = attType;

		// A switch to a receipt or attestation type in modification drops the previous extra info
		// both here and in the copied entry, so isInputValid will open the editor again.
		if (dialog.mode == EditMode.tiModifica && AttachmentCatalog.isReceiptOrAttestation(attType)) {
			dialog.getEditButton().setVisible(true);
			dialog.extraInfo = null;
			if (dialog.entries != null) {
				AttachmentInfo entry = (AttachmentInfo)dialog.entries.elementAt(dialog.index);
				entry.signature = null;
			}
		} else
			dialog.getEditButton().setVisible(false);

		dialog.modified2 = true;

		if (EvoSlBridge.fromDepCompl)
			dialog.getEditButton().setVisible(false);

		// Each case rebuilds confTypes and the combo items together through addConfTypes and
		// setItems, keeping their indexes aligned.
		switch (attType) {
		case taAttestazioneConformita:
		case taAttestConfByUser:
			dialog.getConfCombo().setVisible(false);
			dialog.typeLabel.setVisible(false);
			dialog.getConfDesc().setVisible(false);
			dialog.confLabel.setVisible(false);
			break;
		case taAttoDaNotificareAvv: {
			Vector codes = new Vector();
			Vector descriptions = new Vector();
			dialog.addConfTypes(new ConformityType[] { ConformityType.aConfNone }, codes, descriptions);
			dialog.getConfCombo().setItems(codes, descriptions);
			dialog.getConfCombo().setSelectedIndex(0);
			break;
		}
		case taAttoDaNotificarePW: {
			Vector codes = new Vector();
			Vector descriptions = new Vector();
			dialog.addConfTypes(new ConformityType[] { ConformityType.aConfAutoCopiaInf, ConformityType.aConfAutoDupInf }, codes, descriptions);
			dialog.getConfCombo().setItems(codes, descriptions);
			dialog.getConfCombo().setSelectedIndex(0);
			break;
		}
		case taAttoDocScanned: {
			Vector codes = new Vector();
			Vector descriptions = new Vector();
			dialog.addConfTypes(new ConformityType[] { ConformityType.aConfAutoScanOrig, ConformityType.aConfAutoScanCopia }, codes, descriptions);
			dialog.getConfCombo().setItems(codes, descriptions);
			// Index 1 selects aConfAutoScanCopia, the second type in the list just built.
			dialog.getConfCombo().setSelectedIndex(1);
			break;
		}
		// Outside attiUpdateNeeded the conformity list and its visibility stay as they were.
		case taProcuraLiti:
			if (AppConfig.attiUpdateNeeded) {
				Vector codes = new Vector();
				Vector descriptions = new Vector();
				dialog.addConfTypes(new ConformityType[] { ConformityType.aConfNone, ConformityType.aConfAutoScanOrig, ConformityType.aConfAutoScanCopia,
						ConformityType.aConfAutoCopiaInf, ConformityType.aConfAutoDupInf }, codes, descriptions);
				dialog.getConfCombo().setItems(codes, descriptions);
				dialog.getConfCombo().setSelectedIndex(0);
			}
			break;
		default:
			if (AppConfig.bustaValid) {
				dialog.getConfCombo().setVisible(true);
				dialog.typeLabel.setVisible(true);
				dialog.updateConfVisibility();
				dialog.getComplementaryCombo().setVisible(true);
			} else {
				dialog.getConfCombo().setVisible(false);
				dialog.typeLabel.setVisible(false);
				dialog.getConfDesc().setVisible(false);
				dialog.confLabel.setVisible(false);
				dialog.getComplementaryCombo().setVisible(false);
			}
			break;
		}

		// These types always go in the main deposit: item 0 is selected and the combo locked, so
		// confirm stores deleted as false.
		switch (attType) {
		case taAttestConfByUser:
		case taProcuraLiti:
		case taNIR:
		case taRichiestaParteExArt21:
		case taAttestConfAuto:
			dialog.getComplementaryCombo().setSelectedIndex(0);
			dialog.getComplementaryCombo().setEnabled(false);
			break;
		default:
			if (AppConfig.bustaValid) {
				dialog.getComplementaryCombo().setVisible(true);
				dialog.getComplementaryCombo().setEnabled(true);
			} else
				dialog.getComplementaryCombo().setVisible(false);
			break;
		}

		// Global overrides run last so they win over anything the switches made visible.
		if (AppConfig.filterCc && !AppConfig.allowConformity) {
			dialog.getConfCombo().setVisible(false);
			dialog.typeLabel.setVisible(false);
		}
		if (AppConfig.dryRun2) {
			dialog.getConfCombo().setVisible(false);
			dialog.typeLabel.setVisible(false);
		}
		if (!AppConfig.cleanupOld)
			dialog.getComplementaryCombo().setVisible(false);
	}

	static void confTypeChanged(AttachDialog dialog, ActionEvent event) {
		dialog.updateConfVisibility();
	}

	/**
	 * Runs the checks in order and stops at the first failure, which shows a message, focuses the
	 * field concerned and returns false.
	 */
	private boolean isInputValid() {
		if (readOnly)
			return true;

		if (getTypeCombo().getSelectedIndex() < 0) {
			AppConfig.showMessage("Specificare un tipo di allegato", 0);
			getTypeCombo().requestFocus();
			return false;
		}

		// Schema names are compared as strings; before Schema20151016 attestation types and any
		// conformity other than none are rejected.
		if (AppConfig.schemaVersion.compareTo("Schema20151016") < 0) {
			switch ((AttachmentType)attachTypes.elementAt(getTypeCombo().getSelectedIndex())) {
			case taAttestazioneConformita:
			case taAttestConfByUser:
				AppConfig.showMessage("Attestazione di conformità ancora non presente in questa versione di schemi", 0);
				getTypeCombo().requestFocus();
				return false;
			default:
				if ((ConformityType)confTypes.elementAt(getConfCombo().getSelectedIndex()) != ConformityType.aConfNone) {
					AppConfig.showMessage("Attestazione di conformità ancora non presente in questa versione di schemi", 0);
					getTypeCombo().requestFocus();
					return false;
				}
				break;
			}
		}

		// A visible conformity description must hold more than blanks; the tooltip offers '-' for
		// an empty one.
		if (getConfDesc().isVisible() && getConfDesc().getText().trim().length() == 0) {
			AppConfig.showMessage("La descrizione del file per l'attestazione di conformità e' un campo obbligatorio", 0);
			getConfDesc().requestFocus();
			return false;
		}

		AttachmentType attType = (AttachmentType)attachTypes.elementAt(getTypeCombo().getSelectedIndex());
		ConformityType confType = (ConformityType)confTypes.elementAt(getConfCombo().getSelectedIndex());

		// Under attiUpdateNeeded these two types must carry a conformity type other than none.
		if (AppConfig.attiUpdateNeeded) {
			switch (attType) {
			case taAttoDaNotificarePW:
			case taAttoDocScanned:
				if (confType == ConformityType.aConfNone) {
					AppConfig.showMessage("E' necessario specificare anche il tipo di conformita' per questo tipo di allegato", 0);
					getConfCombo().requestFocus();
					return false;
				}
				break;
			default:
				break;
			}
		}

		// a compact dialog used for insertion carries no files to check
		if (compact && mode == EditMode.tiInserimento)
			return true;

		// Every other case needs at least one chosen file.
		if (files == null || files.length <= 0) {
			AppConfig.showMessage("Il nome dell'allegato e' un campo obbligatorio", 0);
			getBrowseButton().requestFocus();
			return false;
		}

		// Each file is checked against the selected type and conformity type, and the first
		// refusal stops validation.
		for (int i = 0; i < files.length; i++) {
			String path = files[i].getAbsolutePath();
			if (!AppConfig.checkAttachmentFile(path, attType, confType)) {
				getBrowseButton().requestFocus();
				return false;
			}
		}

		// A receipt or attestation in modification needs extra info: the editor opens once and the
		// check is repeated on what it returns.
		if (mode == EditMode.tiModifica && AttachmentCatalog.isReceiptOrAttestation(attType) && (extraInfo == null || extraInfo.length() <= 0)) {
			selectExtraInfo();
			if (extraInfo == null || extraInfo.length() <= 0) {
				AppConfig.showMessage("E' necessario specificare ulteriori informazioni per questo tipo di allegato", 0);
				getTypeCombo().requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * Does nothing unless validation passes; then copies the form into attachment, marks the
	 * dialog confirmed and hides it.
	 */
	static void confirm(AttachDialog dialog, ActionEvent event) {
		if (!dialog.isInputValid())
			return;

		if (dialog.attachment != null) {
			// Compact dialogs have no name or description fields, and only modification takes the
			// file name from the text field.
			if (!dialog.compact) {
				if (dialog.mode == EditMode.tiModifica)
					dialog.attachment.fileName = dialog.getAttachName().getText().trim();
				dialog.attachment.desc = dialog.getAttachDesc().getText().trim();
			}

			if (dialog.getTypeCombo().getSelectedIndex() >= 0)
				dialog.attachment.type = (AttachmentType)dialog.attachTypes.elementAt(dialog.getTypeCombo().getSelectedIndex());

			if (dialog.mode == EditMode.tiModifica) {
				// Fields from the edited copy are taken only when modified2 is set; any other type
				// loses its signature.
				if (AttachmentCatalog.isReceiptOrAttestation(dialog.attachment.type)) {
					if (dialog.modified2) {
						AttachmentInfo entry = (AttachmentInfo)dialog.entries.elementAt(dialog.index);
						dialog.attachment.fileName = entry.fileName;
						dialog.attachment.owner = entry.owner;
						dialog.attachment.signature = entry.signature;
						dialog.attachment.mimeType = entry.mimeType;
					}
				} else
					dialog.attachment.signature = null;
			}

			// Conformity data is kept only when its combo is visible; the description only when
			// its field is visible too, otherwise the path is cleared.
			if (dialog.getConfCombo().isVisible()) {
				dialog.attachment.confType = (ConformityType)dialog.confTypes.elementAt(dialog.getConfCombo().getSelectedIndex());
				if (dialog.getConfDesc().isVisible()) {
					dialog.attachment.filePath = dialog.getConfDesc().getText().trim();
					if (dialog.attachment.filePath != null && dialog.attachment.filePath.length() > 0)
						dialog.attachment.filePath = dialog.attachment.filePath.replace("|", " ");
				} else
					dialog.attachment.filePath = null;
			} else {
				dialog.attachment.confType = ConformityType.aConfNone;
				dialog.attachment.filePath = null;
			}

			// deleted is true only when the complementary combo is visible, enabled and on item 1.
			if (dialog.getComplementaryCombo().isVisible() && dialog.getComplementaryCombo().isEnabled())
				dialog.attachment.deleted = dialog.getComplementaryCombo().getSelectedIndex() > 0;
			else
				dialog.attachment.deleted = false;
		}

		dialog.confirmed = true;
		dialog.setVisible(false);
	}
}
