package appmain;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import app.form.BoundedTextField;
import app.form.CheckBoxField;
import app.form.CodedTextField;
import app.form.ComboBoxField;
import app.form.DateTimeField;
import app.form.FieldLabel;
import app.form.LengthLimitedDocument;
import app.form.LimitedDocument;
import app.form.MultiLineTextField;
import app.form.NumericField;
import app.form.RadioButton;
import app.form.ResizeAwarePanel;
import app.form.ScrollPane;
import app.form.TextFieldBase;
import app.form.TimeField;
import cyvotix.ESWebTheme;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import app.form.StyledButton;
import java.awt.Dimension;
import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import app.form.ResizeCallback;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import java.util.Collections;
import java.util.Properties;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;
import app.form.FormattedFieldBase;
import java.math.BigDecimal;

public final class AttoFormPanel extends ResizeAwarePanel
{
	/** The content height. */
	private int contentHeight = 0;
	
	/** The base spacing. */
	private int baseSpacing = 0;
	
	/** The left inset. */
	private int leftInset = 0;
	
	/** The button offset. */
	private int buttonOffset = 0;
	
	/** The hide empty. */
	public boolean hideEmpty = false;
	
	/** The empty. */
	public boolean empty = false;
	
	/** The modified. */
	public boolean modified = false;
	
	/** The title. */
	public String title = "";
	
	/** The help text. */
	public String helpText = "";
	
	/** The last dialog path. */
	String lastDialogPath = "";

	private int columnWidth = 630;
	
	/** The dialog. */
	Dialog dialog = null;
	
	/** The depth. */
	private int depth = 0;
	
	/** The bindings. */
	Vector bindings = null;
	
	/** The collapse empty. */
	private boolean collapseEmpty = AppConfig.filterCc;
	
	/** The allow choice. */
	private boolean allowChoice = true;
	
	/** The child names. */
	private String[] childNames = null;
	
	/** The child values. */
	private String[] childValues = null;
	
	/** The dirty. */
	private boolean dirty = false;
	
	/** The show all choices. */
	private boolean showAllChoices = AppConfig.autoDetect;
	
	/** The content panel. */
	ResizeAwarePanel contentPanel = null;
	
	/** The current node. */
	SchemaNode currentNode = null;
	
	/** The current node2. */
	private SchemaNode currentNode2 = null;
	
	/** The allow root empty. */
	private boolean allowRootEmpty = false;
	
	private Object bufferA = null;
	
	private Object bufferB = null;
	
	private Object bufferC = null;
	
	/** The data model. */
	private SchemaTreeModel dataModel = null;
	
	/** The choice panel. */
	private OptionGroupPanel choicePanel = null;
	
	/** The current node3. */
	private SchemaNode currentNode3 = null;
	
	/** The choice blocks. */
	private Vector choiceBlocks = null;
	
	/** The choices. */
	private Vector choices = null;
	
	private Vector keyComponents = null;
	
	private ArrayList pendingList = null;

	/** The node list. */
	private Vector nodeList = null;
	
	private ComboBoxField codeObjectBox = null;

	private CheckBoxField debitoCheckbox = null;

	/** The payment field. */
	private CheckBoxField paymentField = null;

	private CodedTextField dataPrecettoField = null;

	private WizardTable otherPartyField = null;

	private NumericField quantitaField = null;
	
	private ComboBoxField unitOfMeasureCombo = null;
	
	private ComboBoxField nazioneProvenienzaCombo = null;

	/** The field cui. */
	private BoundedTextField cuiField = null;

	/** The n provv field. */
	private NumericField nProvvField = null;

	/** The an prov field. */
	private NumericField annoProvField = null;

	/** The data prov field. */
	private CodedTextField dataProvvField = null;

	private CheckBoxField suspensionCheckBox = null;

	/** The data decreto field. */
	private CodedTextField dataDecretoField = null;
	
	private WizardTable motivoListField = null;
	
	private BoundedTextField codiceUnivocoPaField = null;

	private ComboBoxField legalNatureField = null;
	
	/** The anagraficheChecked. */
	private boolean anagraficheChecked = false;
	
	/** The avvocatiChecked. */
	private boolean avvocatiChecked = false;
	
	/** The checkedB. */
	private boolean checkedB = false;
	
	/** The avvocatoLinked. */
	private boolean avvocatoLinked = false;
	
	/** The extraList. */
	private ArrayList extraList = null;
	
	/** The flagG. */
	private boolean flagG = false;
	
	/** The flagH. */
	private boolean flagH = false;
	
	
	/** The lastCombo. */
	private ComboBoxField lastCombo = null;

	/** The beneLinked. */
	private boolean beneLinked = false;

	private BoundedTextField codiceDestinatarioField = null;

	private BoundedTextField pecDestinatarioField = null;

	private BoundedTextField partitaIvaCessionarioField = null;

	private BoundedTextField codiceFiscaleCessionarioField = null;

	private BoundedTextField pecAvvocatoField = null;

	/**
	 * Instantiates a new dynamic panel.
	 *
	 * @param parentDialog the parent dialog
	 * @param panelLevel the nesting level of the panel
	 * @param bindings the bindings
	 */
	public AttoFormPanel(Dialog parentDialog, int panelLevel, Vector bindings)
	{
		super();
		this.dialog = parentDialog;
		this.depth = panelLevel;
		this.bindings = bindings;
		// Each nesting level narrows the column by AppConfig.maxRetries: depth 1 loses it once,
		// depth 3 three times.
		if (this.depth > 0)
			columnWidth -= AppConfig.maxRetries;
		if (this.depth > 1)
			columnWidth -= (this.depth - 1) * AppConfig.maxRetries;
		// This local shadows the field: it starts at 25, drops by 50 on a themed top-level panel,
		// and only feeds buttonOffset.
		int leftInset = 25;
		if (ESWebTheme.themeEnabled)
		{
			this.leftInset = 20;
			if (panelLevel == 0)
				leftInset -= 50;
			// Scaled down for a large AppConfig.defaultCapacity; for example, 125 gives 20 * 100 /
			// 125 = 16.
			if (AppConfig.defaultCapacity > 100)
				this.leftInset = this.leftInset * 100 / AppConfig.defaultCapacity;
		}
		else
			setBorder(BorderFactory.createRaisedBevelBorder());
		// A themed top-level panel with defaultCapacity up to 100 gets contentHeight 30 and
		// buttonOffset -25 + 10 + 20 = 5. An unthemed one gets 10 and 35.
		contentHeight = 10 + this.leftInset;
		buttonOffset = leftInset + 10 + this.leftInset;
		if (EvoSlBridge.lastDialogPath != null && EvoSlBridge.lastDialogPath.length() > 0)
			lastDialogPath = EvoSlBridge.lastDialogPath;
	}
	
	/**
	 * Method createTextField.
	 * @param name String
	 * @param text String
	 * @param x int
	 * @param y int
	 * @param forceBold boolean
	 * @return FieldLabel
	 */
	private static FieldLabel createTextField(String name, String text, int x, int y, boolean forceBold)
	{
		FieldLabel label = AppConfig.createLabel(name, AppConfig.capitalizeFirst(AppConfig.normalizeLabel(text)), "Dialog", Font.PLAIN, 12, x, y, 0, 23, forceBold);
		return label;
	}
	
	private static FieldLabel createBoldTextField(String name, String text, int x, int y, boolean forceBold)
	{
		FieldLabel label = AppConfig.createLabel(name, AppConfig.capitalizeFirst(AppConfig.normalizeLabel(text)), "Dialog", Font.BOLD, 12, x, y, 0, 23, false);
		return label;
	}

	/**
	 * Method createInputField.
	 * @param name String
	 * @param text String
	 * @param x int
	 * @param y int
	 * @param columns int
	 * @param required boolean
	 * @param limit int
	 * @param compact int
	 * @param uppercase boolean
	 * @param validators Vector
	 * @return BoundedTextField
	 */
	static BoundedTextField createInputField(String name, String text, int x, int y, int columns, boolean required, int limit, int compact, boolean uppercase, Vector validators)
	{
		// compact 0 leaves only the 16000-character cap.
		int max = compact;
		if (compact == 0)
			max = 16000;
		BoundedTextField field = new BoundedTextField(limit, max, uppercase, validators);
		try
		{
			field.setName(name);
			field.setFont(new Font("Dialog", Font.PLAIN, 12));
			field.setText(text);
			field.setBounds(x, y, columns, 23);
			// With a limit, the document's maximum length is set, and on Mac the field gets 5
			// extra pixels.
			if (compact > 0)
			{
				LengthLimitedDocument doc = (LengthLimitedDocument) field.getDocument();
				doc.setMaxLength(compact);
				if (AppConfig.isMac)
				{
					Rectangle bounds = field.getBounds();
					bounds.width += 5;
					field.setBounds(bounds);
				}
			}
			field.required = required;
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return field;
	}

	/**
	 * Method createMultiLineField.
	 * @param name String
	 * @param text String
	 * @param x int
	 * @param y int
	 * @param columns int
	 * @param rows int
	 * @param required boolean
	 * @return MultiLineTextField
	 */
	private static MultiLineTextField createMultiLineField(String name, String text, int x, int y, int columns, int rows, boolean required)
	{
		MultiLineTextField field = new MultiLineTextField();
		try
		{
			field.setName(name);
			field.setFont(new Font("Dialog", Font.PLAIN, 12));
			field.setColumns(20);
			field.setRows(5);
			field.setText(text);
			field.setLineWrap(true);
			field.setWrapStyleWord(true);
			// rows <= 0 means five 23-pixel lines, 115 pixels high.
			if (rows <= 0)
				rows = (23 * field.getRows());
			field.setBounds(x, y, columns, rows);
			field.required = required;
			
			// The text is limited to 12500 characters.
			field.setDocument(new LengthLimitedDocument(12500, false));
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return field;
	}

	/**
	 * Method createNumericField.
	 * @param name String
	 * @param x int
	 * @param y int
	 * @param columns int
	 * @param required boolean
	 * @param decimalPlaces int
	 * @param rows int
	 * @param columnPlaces int
	 * @param validators Vector
	 * @return NumericField
	 */
	private static NumericField createNumericField(String name, int x, int y, int columns, boolean required, int decimalPlaces, int rows, int columnPlaces, Vector validators)
	{
		NumericField asd = new NumericField(decimalPlaces, decimalPlaces, '.', ',', rows, columnPlaces);
		try
		{
			asd.setName(name);
			asd.setFont(new Font("Dialog", Font.PLAIN, 12));
			asd.setBounds(x, y, columns, 23);
			asd.required = required;
			if (validators != null && validators.size() > 0)
				asd.setValidators(validators);
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return asd;
	}

	/**
	 * Method createCodedField.
	 * @param valueLabel String
	 * @param code String
	 * @param name String
	 * @param x int
	 * @param y int
	 * @param required boolean
	 * @return CodedTextField
	 */
	private static CodedTextField createCodedField(String valueLabel, String code, String name, int x, int y, boolean required)
	{
		CodedTextField field = new CodedTextField(valueLabel, code);
		try
		{
			field.setName(name);
			field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			int columns;
			// On Mac the field is 10 pixels wider for the same content.
			if (AppConfig.isMac)
				columns = 90;
			else
				columns = 80;
			field.setBounds(x, y, columns, 23);
			field.required = required;
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return field;
	}

	/**
	 * Method createDateField.
	 * @param valueLabel String
	 * @param code String
	 * @param name String
	 * @param x int
	 * @param y int
	 * @param required boolean
	 * @return DateTimeField
	 */
	private static DateTimeField createDateField(String valueLabel, String code, String name, int x, int y, boolean required)
	{
		DateTimeField field = new DateTimeField(valueLabel, code);
		try
		{
			field.setName(name);
			field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			int columns;
			if (AppConfig.isMac)
				columns = 130;
			else
				columns = 120;
			field.setBounds(x, y, columns, 23);
			field.required = required;
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return field;
	}

	/**
	 * Method createTimeField.
	 * @param name String
	 * @param x int
	 * @param y int
	 * @param required boolean
	 * @return TimeField
	 */
	private static TimeField createTimeField(String name, int x, int y, boolean required)
	{
		TimeField field = new TimeField();
		try
		{
			field.setName(name);
			field.setFont(new Font("Monospaced", Font.PLAIN, 12));
			int columns;
			if (AppConfig.isMac)
				columns = 60;
			else
				columns = 50;
			field.setBounds(x, y, columns, 23);
			field.required = required;
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return field;
	}

	/**
	 * Method createComboField.
	 * @param name String
	 * @param x int
	 * @param y int
	 * @param columns int
	 * @param values Vector
	 * @param labels Vector
	 * @param editable int
	 * @param required boolean
	 * @return ComboBoxField
	 */
	static ComboBoxField createComboField(String name, int x, int y, int columns, Vector values, Vector labels, int editable, boolean required)
	{
		return AppConfig.createComboBox(name, "Dialog", Font.PLAIN, 12, x, y, columns, 23, values, labels, editable, required);
	}

	/**
	 * Method createCheckBox.
	 * @param name String
	 * @param text String
	 * @param x int
	 * @param y int
	 * @param columns int
	 * @return CheckBoxField
	 */
	CheckBoxField createCheckBox(String name, String text, int x, int y, int columns)
	{
		CheckBoxField checkBox = new CheckBoxField();
		try
		{
			checkBox.setName(name);
			checkBox.setSelected(false);
			checkBox.setFont(new Font("Dialog", Font.PLAIN, 12));
			checkBox.setText(AppConfig.capitalizeFirst(AppConfig.normalizeLabel(text)));
			applyTooltip(checkBox, checkBox.getText());
			checkBox.setBounds(x, y, columns, 23);
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return checkBox;
	}

	/**
	 * Method createRadioButton.
	 * @param name String
	 * @param text String
	 * @param x int
	 * @param y int
	 * @param columns int
	 * @return RadioButton
	 */
	static RadioButton createRadioButton(String name, String text, int x, int y, int columns)
	{
		RadioButton radio = new RadioButton();
		try
		{
			radio.setName(name);
			radio.setSelected(false);
			radio.setFont(new Font("Dialog", Font.PLAIN, 12));
			text = AppConfig.normalizeLabel(text);
			// A text starting with a lowercase letter is lowercased entirely; an empty text is
			// kept as it is.
			if (text.length() > 0)
			{
				char c = text.charAt(0);
				if (Character.isLetter(c) && Character.isLowerCase(c))
					text = text.toLowerCase();
			}
			radio.setText(text);
			radio.setBounds(x, y, columns, 23);
		}
		catch (Throwable e)
		{
			AppConfig.showError(e);
		}
		return radio;
	}

	private static void setFieldReadOnly(Component component)
	{
		// null is accepted and ignored, so callers may pass unset annotations.
		if (component == null)
			return;
		if (component instanceof TextFieldBase)
			((TextFieldBase) component).setEditable(false);
		else if (component instanceof ComboBoxField)
			((ComboBoxField) component).setReadOnly(true);
		else if (component instanceof CheckBoxField)
			((CheckBoxField) component).setReadOnly(true);
		else if (component instanceof OptionGroupPanel)
			((OptionGroupPanel) component).setReadOnly(true);
		else if (component instanceof MultiLineTextField)
			((MultiLineTextField) component).setEditable(false);
		else if (component instanceof WizardTable) // impostare readOnly combo
			((WizardTable) component).setReadOnly(true);
	}

	private void setNodeReadOnly(SchemaNode node)
	{
		// Covers the node's own field, its checkbox and its attribute fields.
		setFieldReadOnly((Component) node.attributes.annotation);
		setFieldReadOnly((Component) node.cache);
		if (node.allAttributeEntries != null && node.allAttributeEntries.size() > 0)
			for (int i = 0; i < node.allAttributeEntries.size(); i++)
			{
				AttributeDeclaration arrayA = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
				if (arrayA.annotation != null)
					setFieldReadOnly((Component) arrayA.annotation);
			}
	}

	private void applyGroupRules()
	{
		// Only under AppConfig.locked, and only when the page starts with TipoDocumento, does
		// everything except the Causale list become read-only.
		if (nodeList == null || nodeList.isEmpty())
			return;
		if (AppConfig.locked)
		{
			SchemaNode firstNode = (SchemaNode) nodeList.elementAt(0);
			String firstSource = ((SchemaNode) firstNode.defaultInstance).source;
			if (firstSource != null && firstSource.endsWith("DatiGeneraliDocumentoType/TipoDocumento"))
				for (int i = 0; i < nodeList.size(); i++)
				{
					SchemaNode node = (SchemaNode) nodeList.elementAt(i);
					String source = ((SchemaNode) node.defaultInstance).source;
					if (source != null && source.length() > 0)
					{
						if (node.childModels != null)
							source += "/estable";
						if (!source.endsWith("DatiGeneraliDocumentoType/Causale/estable"))
							if (source.endsWith("DatiGeneraliDocumentoType/TipoDocumento"))
							{
								if (node.attributes.userData != null)
								{
									// A TipoDocumento value of TD04 makes the field read-only.
									// Otherwise TD04 is removed from its choices, and the first
									// entry is removed as well.
									String[] arr = {"TD04"};
									ArrayList rulesList = new ArrayList(Arrays.asList(arr));
									int index = rulesList.indexOf(node.attributes.userData);
									if (index >= 0)
										setNodeReadOnly(node);
									else if (node.attributes.annotation != null)
									{
										ComboBoxField cb = (ComboBoxField) node.attributes.annotation;
										for (int j = 0; j < arr.length; j++)
										{
											int pos = cb.values.indexOf(arr[j]);
											if (pos >= 0)
											{
												cb.values.remove(pos);
												cb.labels.remove(pos);
											}
										}
										cb.values.remove(0);
										cb.labels.remove(0);
									}
								}
							}
							else
								setNodeReadOnly(node);
					}
				}
			// Unless ftEleEditing is 'R', only Descrizione, RiferimentoAmministrazione and
			// AltriDatiGestionali stay editable.
			if (allowRootEmpty && (currentNode.ifCondition != null && currentNode.ifCondition.equals("DettaglioLinee")))
			{
				if (EvoSlBridge.ftEleEditing == null || !EvoSlBridge.ftEleEditing.equals("R"))
				{
					for (int i = 0; i < nodeList.size(); i++)
					{
						SchemaNode node = (SchemaNode) nodeList.elementAt(i);
						String source = ((SchemaNode) node.defaultInstance).source;
						if (source != null && source.length() > 0)
						{
							if (node.childModels != null)
								source += "/estable";
							if (!source.endsWith("DettaglioLineeType/Descrizione") && !source.endsWith("DettaglioLineeType/RiferimentoAmministrazione") && !source.endsWith("DettaglioLineeType/AltriDatiGestionali/estable"))
								setNodeReadOnly(node);
						}
					}
				}
			}
			// Only RiferimentoNormativo stays editable.
			if (allowRootEmpty && (currentNode.ifCondition != null && currentNode.ifCondition.equals("DatiRiepilogo")))
				for (int i = 0; i < nodeList.size(); i++)
				{
					SchemaNode node = (SchemaNode) nodeList.elementAt(i);
					String source = ((SchemaNode) node.defaultInstance).source;
					if (source != null && source.length() > 0)
					{
						if (node.childModels != null)
							source += "/estable";
						if (!source.endsWith("DatiRiepilogoType/RiferimentoNormativo"))
							setNodeReadOnly(node);
					}
				}
		}
	}

	public final void initializeForm()
	{
		// Recomputes the enabled states from the whole tree, then settles the inline choice
		// groups.
		SchemaNode root = (SchemaNode) currentNode.getRoot();
		updateNodeEnabled(root);
		AttoFormPanel form = this;
		if (form.choiceBlocks != null && form.choiceBlocks.size() > 0)
			for (int i = 0; i < form.choiceBlocks.size(); i++)
			{
				OptionGroupEntry choiceBlock = (OptionGroupEntry) form.choiceBlocks.elementAt(i);
				// A selected entry or an enabled group that already has a selection and is
				// optional is disabled as a whole. Marked entries are hidden with
				// applyVisibility(false).
				if (choiceBlock.selected || (!choiceBlock.selected && choiceBlock.group.isEnabled()))
				{
					int selIndex = choiceBlock.group.getSelectedOption();
					if (selIndex >= 0 && !choiceBlock.group.isRequired())
						form.setComponentEnabled(choiceBlock.group, false);
				}
				if (choiceBlock.selected)
					choiceBlock.group.applyVisibility(false);
			}
	}

	private void updateNodeEnabled(SchemaNode node)
	{
		if (node == null)
			return;
		// Each node is enabled first. An optional container that is not ticked then disables its
		// own widgets and its whole subtree, and the walk stops there.
		setNodeEnabled(node, true);
		// Repeating nodes are not descended into.
		if (node.childModels == null)
		{
			// optional containers without a value are disabled together with their subtree
			if (node.nodeType != ModelGroupKind.tnModelGrChoice && SchemaTreeBuilder.isOptionalContainer(node)
				&& (node.userData == null || !((Boolean) node.userData).booleanValue()))
			{
				setComponentEnabled(node.attributes.annotation, false);
				setRowsEnabled(node, false);
				for (int i = 0; i < node.getChildCount(); i++)
				{
					SchemaNode child = (SchemaNode) node.getChildAt(i);
					setSubtreeEnabled(child, false);
				}
				return;
			}
			for (int i = 0; i < node.getChildCount(); i++)
			{
				SchemaNode child = (SchemaNode) node.getChildAt(i);
				updateNodeEnabled(child);
			}
		}
	}

	private void setSubtreeEnabled(SchemaNode root, boolean enabled)
	{
		if (root == null)
			return;
		setNodeEnabled(root, enabled);
		if (root.childModels == null)
			for (int i = 0; i < root.getChildCount(); i++)
			{
				SchemaNode child = (SchemaNode) root.getChildAt(i);
				setSubtreeEnabled(child, enabled);
			}
	}

	private void setComponentEnabled(Object item, boolean enabled)
	{
		// The act's rito and ruolo combos are forced disabled whenever the current mode does not
		// allow editing them, whatever enabled says.
		if (item != null)
			if (item instanceof ComboBoxField &&
				((!ritoEditable || AppConfig.isConcorsuale(AppConfig.currentProcedure)) &&
				 isRitoField(((ComboBoxField) item).getName(), (String) ((ComboBoxField) item).companion) ||
				 ((!ruoloEditable || !AppConfig.isConcorsuale(AppConfig.currentProcedure)) && !AppConfig.filterCc && !AppConfig.filterGp && !AppConfig.dryRun2 && isRuoloField(((ComboBoxField) item).getName(), (String) ((ComboBoxField) item).companion))))
				((Component) item).setEnabled(false);
			else
				((Component) item).setEnabled(enabled);
	}

	private void setNodeEnabled(SchemaNode node, boolean enabled)
	{
		if (node.attributes.annotation != null || node.cache != null)
		{
			setComponentEnabled(node.attributes.annotation, enabled);
			setComponentEnabled(node.cache, enabled);
			if (node.childModels != null)
			{
				String source = ((SchemaNode) node.defaultInstance).source;
				if (source != null && source.length() > 0)
					source += "/estable";
				// Enabling or disabling an Avvocato list also sets AppConfig.listening. Under
				// AnagraficaCostituzione this happens only for the listed sicid acts.
				if (AppConfig.confirmExit)
					if (source != null && source.endsWith("pt:Soggetti/pt:Avvocato/estable"))
					{
						if (source.endsWith("pt:AnagraficaCostituzione/pt:Soggetti/pt:Avvocato/estable"))
						{
							if (AppConfig.recipientName.contains("/sicid/"))
								if (AppConfig.recipientCode.equals(
									"CostituzioneSemplice") || AppConfig.recipientCode.equals("CostituzioneConRiconvenzionale") || AppConfig.recipientCode.equals("AttoCostituzioneNuovoAvvocato"))
									AppConfig.listening = enabled;
						}
						else
							AppConfig.listening = enabled;
					}
			}
		}
		setRowsEnabled(node, enabled);
	}

	private void setRowsEnabled(SchemaNode node, boolean enabled)
	{
		if (node.allAttributeEntries != null && node.allAttributeEntries.size() > 0)
			for (int i = 0; i < node.allAttributeEntries.size(); i++)
				setComponentEnabled(((AttributeDeclaration) node.allAttributeEntries.elementAt(i)).annotation, enabled);
	}

	/**
	 * Apply tooltip.
	 *
	 * @param component the component
	 * @param value the value
	 */
	private static void applyTooltip(JComponent component, String value)
	{
		// Texts over 90 characters get a wrapped tooltip, and texts over 130 show only the first
		// 130 plus '...'. For example, a 150-character label shows 130 characters with the full
		// text in the tooltip.
		if (value != null && value.length() > 90)
		{
			if (value.length() > 130)
			{
				String text = value.substring(0, 130) + "...";
				if (component instanceof CheckBoxField)
					((CheckBoxField) component).setText(text);
				else if (component instanceof FieldLabel)
					((FieldLabel) component).setText(text);
			}
			component.setToolTipText(AppConfig.wrapHtml(value, 90));
		}
	}

	/**
	 * Method addTextRow.
	 * @param panel JComponent
	 * @param name String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param rowHeight int
	 * @return FieldLabel
	 */
	private FieldLabel addTextRow(JComponent panel, String name, String text, IntArrayPair coords, int rowHeight)
	{
		FieldLabel label = createTextField(name, text, coords.x[0], coords.counts[0], false);
		panel.add(label);
		// Advances y by rowHeight.
		coords.counts[0] += rowHeight;
		return label;
	}

	private FieldLabel addCompactTextRow(JComponent panel, String name, String text, IntArrayPair coords, int rowHeight)
	{
		FieldLabel label = createBoldTextField(name, text, coords.x[0], coords.counts[0], false);
		panel.add(label);
		// Always advances 20, whatever rowHeight is.
		coords.counts[0] += 20;
		return label;
	}
	
	FieldLabel createLabel(String name, String text, int x, int y, boolean forceBold)
	{
		FieldLabel label = createTextField(name, text, x, y, forceBold);
		applyTooltip(label, label.getText());
		return label;
	}

	/**
	 * Method addInputRow.
	 * @param panel JComponent
	 * @param name String
	 * @param extra String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param columns int
	 * @param required boolean
	 * @param limit int
	 * @param compact int
	 * @param uppercase boolean
	 * @param validators Vector
	 * @param forceBold boolean
	 * @return BoundedTextField
	 */
	private BoundedTextField addInputRow(JComponent panel, String name, String extra, String text, IntArrayPair coords, int columns, boolean required, int limit, int compact, boolean uppercase, Vector validators, boolean forceBold)
	{
		// The label goes at y and the field right below it. y is not advanced here; the caller
		// adds its own spacing.
		FieldLabel fieldLabel = createLabel("lb" + name, extra, coords.x[0], coords.counts[0], required);
		panel.add(fieldLabel);
		if (name != null && name.length() > 0)
		{
			String lowerName = name.toLowerCase();
			// forceBold marks fiscal-code fields here: 16 characters, uppercase.
			if (forceBold)
			{
				compact = 16;
				uppercase = true;
			}
			else if (lowerName.equals("nome"))
			{
				if (AppConfig.confirmExit)
					uppercase = true;
			}
			else if (lowerName.equals("denominazione") || lowerName.equals("cognome"))
			{
				if (AppConfig.confirmExit)
					uppercase = true;
			}
			else if (lowerName.equals("cap") || lowerName.equals("capresidenza"))
			{
				// CAP is 5 characters and provincia 2, both uppercase.
				compact = 5;
				uppercase = true;
			}
			else if (lowerName.equals("localita"))
			{
				if (AppConfig.confirmExit)
					uppercase = true;
			}
			else if (lowerName.startsWith("provincia"))
			{
				compact = 2;
				uppercase = true;
			}
			else if (lowerName.equals("nazione"))
			{
				if (AppConfig.confirmExit)
					uppercase = true;

			}
		}
		BoundedTextField field = createInputField(name, text, coords.x[0], coords.counts[0] + fieldLabel.getHeight(), columns, required, limit, compact, uppercase, validators);
		field.linkedComponent = fieldLabel;
		fieldLabel.setLabelFor(field);
		panel.add(field);
		return field;
	}

	/**
	 * Method addAreaRow.
	 * @param panel JComponent
	 * @param name String
	 * @param extra String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param columns int
	 * @param rows int
	 * @param required boolean
	 * @return MultiLineTextField
	 */
	private MultiLineTextField addAreaRow(JComponent panel, String name, String extra, String text, IntArrayPair coords, int columns, int rows, boolean required)
	{
		FieldLabel label = createLabel("lb" + name, extra, coords.x[0], coords.counts[0], required);
		panel.add(label);
		MultiLineTextField field = createMultiLineField(name, text, coords.x[0], coords.counts[0] + label.getHeight(), columns, 0, required);
		field.linkedComponent = label;
		label.setLabelFor(field);
		// y advances by the field height only; the label's height is not added.
		coords.counts[0] += field.getHeight();
		ScrollPane scroll = new ScrollPane(true);
		scroll.setViewportView(field);
		scroll.setBounds(field.getBounds());
		panel.add(scroll);
		return field;
	}

	/**
	 * Method addNumericRow.
	 * @param panel JComponent
	 * @param name String
	 * @param extra String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param columns int
	 * @param required boolean
	 * @param decimalPlaces int
	 * @param rows int
	 * @param columnPlaces int
	 * @param validators Vector
	 * @return NumericField
	 */
	private NumericField addNumericRow(JComponent panel, String name, String extra, String text, IntArrayPair coords, int columns, boolean required, int decimalPlaces, int rows, int columnPlaces, Vector validators)
	{
		FieldLabel label = createLabel("lb" + name, extra, coords.x[0], coords.counts[0], required);
		panel.add(label);
		NumericField asd = createNumericField(name, coords.x[0], coords.counts[0] + label.getHeight(), columns, required, decimalPlaces, rows, columnPlaces, validators);
		asd.linkedComponent = label;
		// Under AppConfig.locked, decimal fields accept negative values.
		if (AppConfig.locked)
			if (decimalPlaces > 0)
				asd.setAllowNegative(true);
		label.setLabelFor(asd);
		panel.add(asd);
		return asd;
	}

	/**
	 * Method addCapRow.
	 * @param panel JComponent
	 * @param name String
	 * @param extra String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param required boolean
	 * @param rows int
	 * @param columnPlaces int
	 * @return NumericField
	 */
	private NumericField addCapRow(JComponent panel, String name, String extra, String text, IntArrayPair coords, boolean required, int rows, int columnPlaces)
	{
		FieldLabel label = createLabel("lb" + name, extra, coords.x[0], coords.counts[0], required);
		panel.add(label);
		// Zero means the defaults 1100 and 9999; the text is at most 4 characters.
		if (rows == 0)
			rows = 1100;
		if (columnPlaces == 0)
			columnPlaces = 9999;
		NumericField asd = createNumericField(name, coords.x[0], coords.counts[0] + label.getHeight(), 50, required, 0, rows, columnPlaces, null);
		asd.setMaxLength(4);
		asd.setHorizontalAlignment(SwingConstants.LEFT);
		asd.linkedComponent = label;
		label.setLabelFor(asd);
		panel.add(asd);
		return asd;
	}

	/**
	 * Method addCodedRow.
	 * @param panel JComponent
	 * @param valueLabel String
	 * @param code String
	 * @param name String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param required boolean
	 * @return CodedTextField
	 */
	private CodedTextField addCodedRow(JComponent panel, String valueLabel, String code, String name, String text, IntArrayPair coords, boolean required)
	{
		FieldLabel label = createLabel("lb" + name, text, coords.x[0], coords.counts[0], required);
		panel.add(label);
		CodedTextField field = createCodedField(valueLabel, code, name, coords.x[0], coords.counts[0] + label.getHeight(), required);
		field.linkedComponent = label;
		label.setLabelFor(field);
		panel.add(field);
		return field;
	}
	
	/**
	 * Method addDateRow.
	 * @param panel JComponent
	 * @param valueLabel String
	 * @param code String
	 * @param name String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param required boolean
	 * @return DateTimeField
	 */
	private DateTimeField addDateRow(JComponent panel, String valueLabel, String code, String name, String text, IntArrayPair coords, boolean required)
	{
		FieldLabel label = createLabel("lb" + name, text, coords.x[0], coords.counts[0], required);
		panel.add(label);
		DateTimeField field = createDateField(valueLabel, code, name, coords.x[0], coords.counts[0] + label.getHeight(), required);
		field.linkedComponent = label;
		label.setLabelFor(field);
		panel.add(field);
		return field;
	}

	/**
	 * Method addTimeRow.
	 * @param panel JComponent
	 * @param name String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param required boolean
	 * @return TimeField
	 */
	private TimeField addTimeRow(JComponent panel, String name, String text, IntArrayPair coords, boolean required)
	{
		FieldLabel label = createLabel("lb" + name, text, coords.x[0], coords.counts[0], required);
		panel.add(label);
		TimeField field = createTimeField(name, coords.x[0], coords.counts[0] + label.getHeight(), required);
		field.linkedComponent = label;
		label.setLabelFor(field);
		panel.add(field);
		return field;
	}

	/**
	 * Method addComboRow.
	 * @param panel JComponent
	 * @param name String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param columns int
	 * @param values Vector
	 * @param labels Vector
	 * @param editable int
	 * @param required boolean
	 * @return ComboBoxField
	 */
	private ComboBoxField addComboRow(JComponent panel, String name, String text, IntArrayPair coords, int columns, Vector values, Vector labels, int editable, boolean required)
	{
		FieldLabel label = createLabel("lb" + name, text, coords.x[0], coords.counts[0], required);
		panel.add(label);
		ComboBoxField combo = createComboField(name, coords.x[0], coords.counts[0] + label.getHeight(), columns, values, labels, -1, required);
		combo.setMaximumRowCount(16);
		combo.linkedComponent = label;
		label.setLabelFor(combo);
		panel.add(combo);
		return combo;
	}

	/**
	 * Method addCheckRow.
	 * @param panel JComponent
	 * @param name String
	 * @param text String
	 * @param coords IntArrayPair
	 * @param columns int
	 * @return CheckBoxField
	 */
	private CheckBoxField addCheckRow(JComponent panel, String name, String text, IntArrayPair coords, int columns)
	{
		CheckBoxField check = createCheckBox(name, text, coords.x[0], coords.counts[0], columns);
		panel.add(check);
		return check;
	}





    /**
     * Reads per-type configuration for a given node key from the custom wizard
     * rows. Populates the output arrays that are non-null and non-empty.
     *
     * @return the row index if found, a negative value otherwise
     */
    private static int readConfigRow(String nodeKey,
                              String[] outKeyName,
                              String[] outOffOrOnCach,
                              String[] outStyleKey,
                              String[] outBindVariable,
                              int[] outMaxWidth,
                              int[] outWidth,
                              int[] outRow,
                              int[] outYOffset,
                              String[] outRelativePos,
                              String[] outComboMemassistID)
    {
        // Outputs are cleared first, so a missing row or a '-' cell always leaves null or 0.
        if (outKeyName != null && outKeyName.length > 0) {
            outKeyName[0] = null;
        }
        if (outOffOrOnCach != null && outOffOrOnCach.length > 0) {
            outOffOrOnCach[0] = null;
        }
        if (outStyleKey != null && outStyleKey.length > 0) {
            outStyleKey[0] = null;
        }
        if (outBindVariable != null && outBindVariable.length > 0) {
            outBindVariable[0] = null;
        }
        if (outMaxWidth != null && outMaxWidth.length > 0) {
            outMaxWidth[0] = 0;
        }
        if (outWidth != null && outWidth.length > 0) {
            outWidth[0] = 0;
        }
        if (outRow != null && outRow.length > 0) {
            outRow[0] = 0;
        }
        if (outYOffset != null && outYOffset.length > 0) {
            outYOffset[0] = 0;
        }
        if (outRelativePos != null && outRelativePos.length > 0) {
            outRelativePos[0] = null;
        }
        if (outComboMemassistID != null && outComboMemassistID.length > 0) {
            outComboMemassistID[0] = null;
        }

        int idx;
        // Cells are read by position from rows 2 to 10 of AppConfig.customWizRows. Callers fill
        // slots by position, not by these parameter names. createField reads slot 4 as the
        // Y-offset rule, slot 5 as x, slot 6 as width, slot 8 as max length, slot 9 as the action
        // and slot 10 as a default value.
        if ((idx = AppConfig.findTableIndex(nodeKey)) >= 0) {
            String s;
            // Row 2 may hold 'key@@value'. The part before @@ goes to outKeyName and the trimmed
            // rest to outOffOrOnCach; without @@ the whole cell goes to outOffOrOnCach.
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(2)).get(idx)) != null && !s.equals("-")) {
                int p;
                if ((p = s.indexOf("@@")) >= 0) {
                    if (outKeyName != null && outKeyName.length > 0) {
                        outKeyName[0] = s.substring(0, p).trim();
                    }
                    s = s.substring(p + 2).trim();
                }
                if (outOffOrOnCach != null && outOffOrOnCach.length > 0) {
                    outOffOrOnCach[0] = s;
                }
            }

            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(3)).get(idx)) != null && !s.equals("-")) {
                if (outStyleKey != null && outStyleKey.length > 0) {
                    outStyleKey[0] = s;
                }
            }
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(4)).get(idx)) != null && !s.equals("-")) {
                if (outBindVariable != null && outBindVariable.length > 0) {
                    outBindVariable[0] = s;
                }
            }

            // Numeric cells must be positive integers. Zero, negative or unparsable text is
            // ignored and leaves 0.
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(5)).get(idx)) != null && !s.equals("-")) {
                try {
                    int m = new Integer(s);
                    if (m > 0) {
                        if (outMaxWidth != null && outMaxWidth.length > 0) {
                            outMaxWidth[0] = m;
                        }
                    }
                }
                catch (Exception _ex) { }
            }
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(6)).get(idx)) != null && !s.equals("-")) {
                try {
                    int w = new Integer(s);
                    if (w > 0) {
                        if (outWidth != null && outWidth.length > 0) {
                            outWidth[0] = w;
                        }
                    }
                }
                catch (Exception _ex) { }
            }
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(7)).get(idx)) != null && !s.equals("-")) {
                try {
                    int r = new Integer(s);
                    if (r > 0) {
                        if (outRow != null && outRow.length > 0) {
                            outRow[0] = r;
                        }
                    }
                }
                catch (Exception _ex) { }
            }
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(8)).get(idx)) != null && !s.equals("-")) {
                try {
                    int yo = new Integer(s);
                    if (yo > 0) {
                        if (outYOffset != null && outYOffset.length > 0) {
                            outYOffset[0] = yo;
                        }
                    }
                }
                catch (Exception _ex) { }
            }

            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(9)).get(idx)) != null && !s.equals("-")) {
                if (outRelativePos != null && outRelativePos.length > 0) {
                    outRelativePos[0] = s;
                }
            }
            if ((s = (String) ((ArrayList) AppConfig.customWizRows.get(10)).get(idx)) != null && !s.equals("-")) {
                if (outComboMemassistID != null && outComboMemassistID.length > 0) {
                    outComboMemassistID[0] = s;
                }
            }
        }

        // Negative when nodeKey has no row; the outputs then keep their cleared values.
        return idx;
    }

    /**
     * Applies a Y-offset based on the yOffset configuration rule string.
     * "*" moves to 23 above the last child; a signed number is added as is,
     * an unsigned one is added together with leftInset.
     *
     * @param formComponent the parent container
     * @param yOffset the offset rule string
     * @param componentY the current Y position to modify
     */
    private void applyYOffset(JComponent formComponent,
                              String[] yOffset,
                              IntArrayPair componentY)
    {
        if (yOffset != null && yOffset.length > 0 && yOffset[0] != null && yOffset[0].length() > 0) {
            if (yOffset[0].equals("*")) {
                int k;
                if ((k = formComponent.getComponentCount() - 1) >= 0 && k < formComponent.getComponentCount()) {
                    Component comp;
                    if ((comp = formComponent.getComponent(k)) != null) {
                        // Backs up one 23-pixel row from the last child. With 23-pixel labels, the
                        // next label lines up with the previous one and the field lands beside the
                        // previous field.
                        componentY.counts[0] = comp.getY() - 23;
                    }
                }
            }
            else {
                int yoff = 0;
                try {
                    yoff = new Integer(yOffset[0]);
                }
                catch (Exception _ex) { }
                // For example, with leftInset 20, '15' moves down 35, '+15' moves down 15 and
                // '-10' moves up 10. Unparsable text counts as 0, plus leftInset when it has no
                // sign.
                if (yOffset[0].charAt(0) != '-' && yOffset[0].charAt(0) != '+') {
                    yoff += leftInset;
                }
                componentY.counts[0] += yoff;
            }
        }
    }

    /**
     * Sets the x position right after the last child of the form panel.
     *
     * @param formComponent the parent container
     * @param componentX output: the x position to set
     * @param widthInt gap added after the last child
     */
    private static void setXAfterLast(JComponent formComponent,
                               IntArrayPair componentX,
                               int widthInt)
    {
        int k;
        if ((k = formComponent.getComponentCount() - 1) >= 0 && k < formComponent.getComponentCount()) {
            Component last;
            if ((last = formComponent.getComponent(k)) != null) {
                componentX.x[0] = last.getX() + last.getWidth() + widthInt;
            }
        }
    }

    /**
     * Finds the last child component of the form panel, or null.
     */
    private static Component getLastChild(JComponent formComponent) {
        Component comp = null;
        int k;
        if ((k = formComponent.getComponentCount() - 1) >= 0 && k < formComponent.getComponentCount()) {
            comp = formComponent.getComponent(k);
        }
        return comp;
    }

    /**
     * Walks backwards through the component list looking for a
     * BoundedTextField that has a non-null companion.
     */
    private BoundedTextField findPreviousNamedField(JComponent formComponent) {
        Component comp;
        BoundedTextField ft = null;

        comp = getLastChild(formComponent);
        while (comp != null) {
            if (comp instanceof BoundedTextField) {
                BoundedTextField prevt = (BoundedTextField) comp;
                // Any text field with a companion, i.e. one built by createField, ends the search.
                if (prevt.companion != null) {
                    ft = prevt;
                    break;
                }
            }

            // step to the previous sibling
            Component prev = null;
            Container p = comp.getParent();
            int idx = -1;
            for (int i = 0; i < p.getComponentCount(); i++) {
                if (p.getComponent(i) == comp) {
                    idx = i;
                    break;
                }
            }
            if (idx > 0) {
                prev = p.getComponent(idx - 1);
            }
            comp = prev;
        }

        return ft;
    }

    /**
     * Returns the next sibling component of the given component within its
     * parent, or null.
     */
    private static Component getNextSibling(Component comp) {
        Component np = null;
        if (comp != null) {
            Container p = comp.getParent();
            int idx = -1;
            for (int i = 0; i < p.getComponentCount(); i++) {
                if (p.getComponent(i) == comp) {
                    idx = i;
                    break;
                }
            }

            if (idx >= 0 && idx < p.getComponentCount() - 1) {
                np = p.getComponent(idx + 1);
            }
            return np;
        }

        return np;
    }

    private StyledButton createProfessionistiButton(Object tag,
                                            String name,
                                            int x, int y)
    {
        StyledButton button = new StyledButton();
        button.tag = tag;
        button.setName(name);
        button.setBounds(x, y, 120, 23);
        button.setFont(new Font("Dialog", Font.PLAIN, 12));
        button.setText("Professionisti");
        button.setToolTipText("Richiama l'elenco dei professionisti per poter selezionare uno di essi");
        button.addActionListener(new AddressBookImportListener(this));
        return button;
    }

    private StyledButton createAnagraficheButton(Object buttonTag,
                                         String name,
                                         int x, int y)
    {
        StyledButton button = new StyledButton();
        button.tag = buttonTag;
        button.setName(name);
        button.setBounds(x, y, 180, 23);
        button.setFont(new Font("Dialog", Font.PLAIN, 12));
        button.setText("Anagrafiche della pratica");
        String tip = "Richiama l'elenco delle anagrafiche della pratica per poter selezionare una di esse";
        if (tip != null && tip.length() > 0) {
            button.setToolTipText(tip);
        }
        button.addActionListener(new AnagraficheImportListener(this));
        return button;
    }

    /**
     * When the "PFI" value is selected in the combobox, makes the following
     * "nome" field required and colors its label red; otherwise makes it
     * optional and colors its label black.
     */
    private void onAction(ActionEvent e) {
        ComboBoxField source;
        String ns;

        if ((source = (ComboBoxField) e.getSource()) != null) {
            BoundedTextField nomeField = null;
            // Only components after the combo are searched, nearest first.
            Component comp = getNextSibling(source);
            while (comp != null) {
                BoundedTextField t;
                if (comp instanceof BoundedTextField) {
                    t = (BoundedTextField) comp;
                    if (t.getName().toLowerCase().equals("nome")) {
                        nomeField = t;
                        break;
                    }
                }
                comp = getNextSibling(comp);
            }

            if (nomeField != null) {
                if ((ns = source.getValue()) != null && ns.equals("PFI")) {
                    nomeField.required = true;
                    FieldLabel nsComp;
                    if ((nsComp = (FieldLabel) nomeField.linkedComponent) != null) {
                        nsComp.setForeground(Color.RED);
                    }
                } else {
                    nomeField.required = false;
                    FieldLabel nsComp;
                    if ((nsComp = (FieldLabel) nomeField.linkedComponent) != null) {
                        nsComp.setForeground(Color.BLACK);
                    }
                }
            }
        }
    }

    /**
     * Returns true if the node has a positive minOccurs and is not abstract,
     * or has a cached value.
     */
    private static boolean hasLinkedValue(SchemaNode node) {
        // && binds tighter than ||: a node counts when it is required and not abstract, or when it
        // has a checkbox in cache.
        if (node.minOccurs > 0 && !node.abstractFlag || node.cache != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "rito" attribute of a legal
     * procedure reference (requires confirmExit flag and special path matching).
     */
    private static boolean isRitoField(String fieldName, String path) {
        if (AppConfig.confirmExit && path != null && fieldName.toLowerCase().equals("rito") &&
            (path.endsWith("/pt:AttoIntroduttivo/pt:destinazione/attr:rito") ||
             path.endsWith("/pt:AttoIntroduttivo/pt:procedimento/attr:rito") ||
             path.endsWith("/pt:AttoProcedimento/pt:procedimento/attr:rito") ||
             path.endsWith("/pt:AttoProcedimentoConc/pt:procedimento/attr:rito") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:destinazione/attr:rito") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:procedimento/attr:rito") ||
             path.endsWith("/pt:AttoUnep/pt:destinazione/attr:rito") ||
             path.endsWith("/pt:IntroduttivoSegnalazione/pt:destinazione/attr:rito") ||
             path.endsWith("/pt:AttoProcedimentoSegnalazione/pt:procedimento/attr:rito") ||
             path.endsWith("/AttoDelega/riferimentoCausa/attr:rito") ||
             path.endsWith("/AttoDelega/destinazione/attr:rito"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "valorecausa" attribute of an
     * introductory act (requires confirmExit flag and special path matching).
     */
    private static boolean isValoreCausaField(String fieldName, String path) {
        if (AppConfig.confirmExit && path != null && fieldName.toLowerCase().equals("valorecausa") &&
            (path.endsWith("/pt:AttoIntroduttivo/pt:ValoreCausa") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:ValoreCausa") ||
             path.endsWith("/pt:AttoIntroduttivo/valoreCausa"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "ruolo" attribute of a legal
     * procedure reference (requires confirmExit flag and special path matching).
     */
    private static boolean isRuoloField(String fieldName, String path) {
        if (AppConfig.confirmExit && path != null && fieldName.toLowerCase().equals("ruolo") &&
            (path.endsWith("/pt:AttoIntroduttivo/pt:destinazione/attr:ruolo") ||
             path.endsWith("/pt:AttoIntroduttivo/pt:procedimento/attr:ruolo") ||
             path.endsWith("/pt:AttoProcedimento/pt:procedimento/attr:ruolo") ||
             path.endsWith("/pt:AttoProcedimentoConc/pt:procedimento/attr:ruolo") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:destinazione/attr:ruolo") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:procedimento/attr:ruolo") ||
             path.endsWith("/pt:AttoUnep/pt:destinazione/attr:ruolo") ||
             path.endsWith("/pt:IntroduttivoSegnalazione/pt:destinazione/attr:ruolo") ||
             path.endsWith("/pt:AttoProcedimentoSegnalazione/pt:procedimento/attr:ruolo") ||
             path.endsWith("/AttoDelega/riferimentoCausa/attr:ruolo") ||
             path.endsWith("/AttoDelega/destinazione/attr:ruolo"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "oggetto" value of an introductory
     * act (requires confirmExit flag and special path matching).
     */
    static boolean isOggettoField(String fieldName, String path) {
        if (AppConfig.confirmExit && path != null && fieldName.toLowerCase().equals("oggetto") &&
            (path.endsWith("/pt:AttoIntroduttivo/pt:Oggetto") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:Oggetto") ||
             path.endsWith("/pt:IntroduttivoSegnalazione/pt:Oggetto"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "ufficio" attribute of a legal
     * procedure reference on any recognized act type.
     */
    private static boolean isUfficioField(String fieldName, String path) {
        if (AppConfig.confirmExit && path != null && fieldName.toLowerCase().equals("ufficio") &&
            (path.endsWith("/pt:AttoIntroduttivo/pt:destinazione/attr:ufficio") ||
             path.endsWith("/pt:AttoIntroduttivo/pt:procedimento/attr:ufficio") ||
             path.endsWith("/pt:AttoProcedimento/pt:procedimento/attr:ufficio") ||
             path.endsWith("/pt:AttoProcedimentoConc/pt:procedimento/attr:ufficio") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:destinazione/attr:ufficio") ||
             path.endsWith("/pt:AttoIntroduttivoPU/pt:procedimento/attr:ufficio") ||
             path.endsWith("/pt:IntroduttivoSegnalazione/pt:destinazione/attr:ufficio") ||
             path.endsWith("/pt:AttoProcedimentoSegnalazione/pt:procedimento/attr:ufficio") ||
             path.endsWith("/AttoDelega/riferimentoCausa/attr:ufficio") ||
             path.endsWith("/AttoDelega/destinazione/attr:ufficio") ||
             path.endsWith("/pt:AttoUnep/pt:destinazione/attr:ufficio"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field represents an office code (requires
     * confirmExit flag). Matches the name "ufficio" as well as several
     * specific path suffixes.
     */
    private static boolean isUfficioCodeField(String fieldName, String path) {
        if (AppConfig.confirmExit) {
            if (isUfficioField(fieldName, path)) {
                return true;
            }
            else if (AppConfig.dryRun2 && path != null && path.endsWith("/bu:Protocollo/bu:Ufficio")) {
                return false;
            }
            else if (fieldName.toLowerCase().equals("ufficio")) {
                return true;
            }
            else if (path != null && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Fascicolo/CodiceUfficio")) {
                return true;
            }
            else if (path != null && path.contains("unep/tipiBaseUnep/") && path.endsWith("/attr:CodiceUfficio")) {
                return true;
            }
            else if (path != null && path.contains("unep/atti/parte/") && path.endsWith("/inoltroUG")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when this field is the "pt:numero" element of a legal
     * procedure reference (requires confirmExit flag).
     */
    private static boolean isRiferimentoNumeroField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.endsWith("/pt:RiferimentoProcedimento/pt:numero") ||
             path.endsWith("/pt:RiferimentoProcedimentoConc/pt:numero") ||
             path.endsWith("/pt:RiferimentoProcedimentoCassazione/pt:numero"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "sub" attribute of a legal
     * procedure reference number (requires confirmExit flag).
     */
    private static boolean isRiferimentoNumeroSubField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.endsWith("/pt:RiferimentoProcedimento/pt:numero/attr:sub") ||
             path.endsWith("/pt:RiferimentoProcedimentoConc/pt:numero/attr:sub") ||
             path.endsWith("/pt:RiferimentoProcedimentoCassazione/pt:numero/attr:sub"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "subSocio" attribute of a legal
     * procedure reference number (requires confirmExit flag).
     */
    private static boolean isRiferimentoNumeroSubSocioField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.endsWith("/pt:RiferimentoProcedimento/pt:numero/attr:subSocio") ||
             path.endsWith("/pt:RiferimentoProcedimentoConc/pt:numero/attr:subSocio"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "numeroCCI" attribute of a
     * legal procedure reference number (requires confirmExit flag).
     */
    private static boolean isRiferimentoNumeroCCIField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.endsWith("/pt:RiferimentoProcedimentoConc/pt:numero/attr:numeroCCI"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when this field is the "pt:anno" element of a legal
     * procedure reference (requires confirmExit flag).
     */
    private static boolean isRiferimentoAnnoField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.endsWith("/pt:RiferimentoProcedimento/pt:anno") ||
             path.endsWith("/pt:RiferimentoProcedimentoConc/pt:anno") ||
             path.endsWith("/pt:RiferimentoProcedimentoCassazione/pt:anno"))) {
            return true;
        }
        return false;
    }

    /**
     * Maps an Atto document key name to its pagamento equivalent.
     * e.g. "AttoCivile" -> "AttoCivileAPagamento"
     */
    private static String mapAttoToPagamento(String keyName) {
        // Unknown names give ''; for example, 'AttoEsenteGdp' gives 'GiudiceDiPaceEsente'.
        String pagKey = "";
        if (keyName != null) {
            if (keyName.equals("AttoCivile")) {
                pagKey = "AttoCivileAPagamento";
            } else if (keyName.equals("AttoPenale")) {
                pagKey = "AttoPenaleAPagamento";
            } else if (keyName.equals("AttoEsenteLavoro")) {
                pagKey = "AttoCivileEsenteLavoro";
            } else if (keyName.equals("AttoEsenteGdp")) {
                pagKey = "GiudiceDiPaceEsente";
            } else if (keyName.equals("AttoCivileDebito")) {
                pagKey = "AttoCivileDebito";
            } else if (keyName.equals("AttoPenaleDebito")) {
                pagKey = "AttoPenaleDebito";
            }
        }
        return pagKey;
    }

    /**
     * Maps an Esecuzione document key name to its Esecuzioni equivalent.
     * e.g. "Esecuzione" -> "Esecuzioni"
     */
    private static String mapEsecuzioneToEsecuzioni(String keyName) {
        String esecKey = "";
        if (keyName != null) {
            if (keyName.equals("Esecuzione")) {
                esecKey = "Esecuzioni";
            } else if (keyName.equals("EsecuzioneEsenteLavoro")) {
                esecKey = "EsecuzioniLavoro";
            } else if (keyName.equals("EsecuzioneDebito")) {
                esecKey = "EsecuzioniDebito";
            }
        }
        return esecKey;
    }

    /**
     * Returns true when the given node context refers to a fiscal code or
     * related personal-identification field -- checks both the type name
     * and the cached ifCondition.
     */
    private boolean isCodiceFiscaleContext(SimpleType context) {
        boolean isCntext = false;
        // Matches, ignoring case, the type name or the owning element's name.
        if (context.typeName != null && context.typeName.toLowerCase().equals("codicefiscale") ||
            context.cachedValue != null && ((SchemaNode) context.cachedValue).ifCondition != null &&
            (((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("codicefiscale") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("partitaiva") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("offerentecf") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfaggiudicatario") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfparte") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfbeneficiario") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfcommissario") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfreferentedasostituire") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfimpresafallita") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfimprese") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfincaricato") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfincarico") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfsoggettodarevocare") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfsoci") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfdebitore") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfcreditore") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfavvocato") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("cfocc") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("piva") ||
             ((SchemaNode) context.cachedValue).ifCondition.toLowerCase().equals("codicefiscaleparte"))) {
            isCntext = true;
        }
        return isCntext;
    }

    /**
     * Returns true when the given path refers to a minor child record under
     * AnagraficaMinorenni.
     */
    private static boolean isMinoreField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.contains("/AnagraficaMinorenni/Minore/") || path.contains(":AnagraficaMinorenni/") && path.contains(":Minore/"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the given path refers to a parent record
     * under AnagraficaMinorenni.
     */
    private static boolean isGenitoreField(String path) {
        if (AppConfig.confirmExit && path != null &&
            (path.contains("/AnagraficaMinorenni/Genitore/") || path.contains(":AnagraficaMinorenni/") && path.contains(":Genitore/"))) {
            return true;
        }
        return false;
    }




    private OptionGroupEntry findPanel(OptionGroupPanel panel1) {
        if (this.choiceBlocks != null) {
            for (int i = 0; i < this.choiceBlocks.size(); i++) {
                OptionGroupEntry c;
                if ((c = (OptionGroupEntry) this.choiceBlocks.elementAt(i)).group == panel1) {
                    return c;
                }
            }
        }
        return null;
    }

    void setPanelEnabled(OptionGroupPanel panel0, boolean enabled0) {
        OptionGroupEntry entry;
        int sel;
        // Only the selected option's panel is affected.
        if ((entry = this.findPanel(panel0)) != null && (sel = panel0.getSelectedOption()) >= 0) {
            for (int i = 0; i < entry.panels[sel].getComponentCount(); i++) {
                entry.panels[sel].getComponent(i).setEnabled(enabled0);
            }
            for (int i = 0; i < entry.panels[sel].getComponentCount(); i++) {
                CheckBoxField chkbox;
                if (entry.panels[sel].getComponent(i) instanceof CheckBoxField && (chkbox = (CheckBoxField) entry.panels[sel].getComponent(i)).isEnabled() && !chkbox.isSelected() && chkbox.companion != null && chkbox.companion instanceof SchemaNode && chkbox.getActionListeners().length > 0) {
                    // unchecked optional blocks keep their content disabled, the checkbox itself stays usable
                    this.setSubtreeEnabled((SchemaNode) chkbox.companion, false);
                    chkbox.setEnabled(true);
                }
            }
            if (entry.selected) {
                entry.group.applyVisibility(false);
            }
        }
    }

    private void addButtonListeners(OptionGroupPanel panel0) {
        try {
            for (int i = 0; i < panel0.getComponentCount(); i++) {
                if (panel0.getComponent(i) instanceof RadioButton) {
                    ((RadioButton) panel0.getComponent(i)).addActionListener(new TabSelectListener(this));
                }
            }
        } catch (Throwable ex) {
            AppConfig.showError(ex);
        }
    }

    private static String getElementLabel(SchemaNode model0) {
        SchemaNode parent;
        String v = (parent = (SchemaNode) ((SchemaNode) model0.defaultInstance).getParent()).ifCondition;
        // Sequence and all-groups fall through to return the parent's version; other parents
        // return their name.
        switch (parent.nodeType) {
            case tnModelGrSequence:
            case tnModelGrAll:
                v = parent.version;
            default:
                return v;
        }
    }

    private OptionGroupPanel buildComponent(JComponent panel0, SchemaNode model0, IntArrayPair v0, int width0) {
        String docRef = ((SchemaNode) model0.defaultInstance).source;
        // Option captions come from the child names, or from the version for nested groups, then
        // from path-specific texts, and finally from a configured caption keyed by docRef + '/' +
        // child name.
        String[] caption0 = new String[model0.getChildCount()];
        for (int k = 0; k < model0.getChildCount(); k++) {
            SchemaNode v = (SchemaNode) model0.getChildAt(k);
            caption0[k] = v.ifCondition;
            switch (v.nodeType) {
                case tnModelGrChoice:
                case tnModelGrSequence:
                case tnModelGrAll:
                    if (v.version != null && v.version.length() > 0) {
                        caption0[k] = v.version;
                        break;
                    }
            }
            if (caption0[k].toLowerCase().equals("choice")) {
                caption0[k] = "scegliere una delle seguenti opzioni";
            }
            if (caption0[k].toLowerCase().equals("sequence") && AppConfig.confirmExit) {
                if (docRef != null && docRef.endsWith(":delegatoDa")) {
                    caption0[k] = "delegante";
                }
                if (docRef != null) {
                    if (docRef.endsWith("/pt:AttoProcedimento/RapportoImmobiliare/Parti/Debitori") || docRef.endsWith("/pt:AttoProcedimento/RapportoMobiliare/Parti/Debitori")) {
                        if (k == 0) {
                            caption0[k] = "Cognome-Nome";
                        }
                        if (k == 1) {
                            caption0[k] = "Denominazione";
                        }
                    }
                    if (docRef.endsWith("/pt:AttoProcedimento/RapportoImmobiliare/Parti/Creditori") || docRef.endsWith("/pt:AttoProcedimento/RapportoMobiliare/Parti/Creditori")) {
                        if (k == 1) {
                            caption0[k] = "Cognome-Nome";
                        }
                    }
                }
                SchemaNode firstChild;
                if (v.getChildCount() > 0 && (firstChild = (SchemaNode) v.getChildAt(0)).source != null && firstChild.source.endsWith("eventi/parte/pt:IstanzaEvento/evp:nuovoEsperto")) {
                    caption0[k] = "nuovo esperto";
                }
            }
            if (AppConfig.confirmExit) {
                if (docRef != null && docRef.endsWith("/TipiIstanzeMemorieGeneriche") && v.source != null && (v.source.endsWith("eventi/parte/evp:DepositoMotiviAggiuntiviRicorso") || v.source.endsWith("eventi/parte/evp:DepositoMemoriaConclusionale") || v.source.endsWith("eventi/parte/evp:IstanzaRinvioUdienzaIstruttoria"))) {
                    caption0[k] = caption0[k] + " (per la Memoria Generica del Tribunale Superiore delle Acque Pubbliche)";
                }
                if (v.source != null && v.source.endsWith("eventi/parte/pt:IstanzaEvento/evp:cfEsperto")) {
                    caption0[k] = "codice fiscale esperto";
                }
                if (docRef != null && docRef.contains("siecic/concorsuali/curatore/") && docRef.endsWith("/pt:AttoProcedimentoConc/deposito") && v.version != null && v.version.length() > 0) {
                    String temp;
                    // Removes a leading 'evento per ', 'evento di ' or 'evento ' in that order;
                    // for example, 'Evento per deposito' becomes 'deposito'.
                    if ((temp = v.version).toLowerCase().startsWith("evento per ")) {
                        temp = temp.substring("evento per ".length());
                    }
                    if (temp.toLowerCase().startsWith("evento di ")) {
                        temp = temp.substring("evento di ".length());
                    }
                    if (temp.toLowerCase().startsWith("evento ")) {
                        temp = temp.substring("evento ".length());
                    }
                    if (caption0[k].endsWith("depIstLiquidAccoCompEEmissMandato")) {
                        temp = "deposito istanza liquidazione acconto compenso e emissione mandato";
                    }
                    if (caption0[k].endsWith("depIstLiquidCompEEmissMandato")) {
                        temp = "deposito istanza liquidazione compenso e emissione mandato";
                    }
                    if (caption0[k].endsWith("depIstLiquidRimborso")) {
                        temp = "deposito istanza liquidazione rimborso";
                    }
                    if (caption0[k].endsWith("depIstLiquidRimborsoEEmissMandato")) {
                        temp = "deposito istanza liquidazione rimborso e emissione mandato";
                    }
                    if (caption0[k].endsWith("rendicontoCustode")) {
                        temp = "deposito relazione periodica (rendiconto) custode";
                    }
                    caption0[k] = AppConfig.capitalizeFirst(temp);
                }
                if (docRef != null && docRef.contains("siecic/concorsuali/parte/") && docRef.endsWith("/pt:AttoProcedimentoConc/deposito")) {
                    if (caption0[k].equals("DepositoRelSitPatEcoFin")) {
                        caption0[k] = "Deposito Relazione sulla Situazione Patrimoniale Economica e Finanziaria";
                    } else if (caption0[k].equals("DepositoStatoAnaEstimativoAttivita")) {
                        caption0[k] = "Deposito Stato Analitico ed Estimativo Attivita";
                    } else if (caption0[k].equals("DepositoElencoTitDirRealiPersonali")) {
                        caption0[k] = "Deposito Elenco dei Titolari Diritti Reali o Personali";
                    } else if (caption0[k].equals("DepositoStimaValBeniCredSoci")) {
                        caption0[k] = "Deposito Stima dei Beni del Valore dei Creditori dei Soci";
                    }
                }
                if (SchemaTreeBuilder.isPartPath(docRef) && docRef.endsWith("/pt:AttoProcedimento/dispositivo")) {
                    if (caption0[k].equals("RichiestaFissTermNoteSostUdie")) {
                        caption0[k] = "Richiesta fissazione termine per note in sostituzione udienza";
                    } else if (caption0[k].equals("OpposizioneTermNoteSostUdie")) {
                        caption0[k] = "Opposizione al termine per note in sostituzione udienza";
                    }
                }
                if (docRef != null && docRef.contains("sigp/cartabia/corsocausa/") && docRef.endsWith("/pt:AttoProcedimento/dispositivo")) {
                    if (caption0[k].equals("IstanzaFissazioneTermineNoteSostUdienza")) {
                        caption0[k] = "Istanza fissazione termine per note in sostituzione udienza";
                    } else if (caption0[k].equals("OpposizioneTermineNoteSostUdienza")) {
                        caption0[k] = "Opposizione al termine per note in sostituzione udienza";
                    }
                }
            }
            if (AppConfig.locked && docRef != null && (docRef.endsWith(":AnagraficaType") || docRef.endsWith(":RappresentanteFiscaleCessionarioType")) && caption0[k].toLowerCase().equals("sequence")) {
                if (k == 0) {
                    caption0[k] = "Persona Giuridica";
                }
                if (k == 1) {
                    caption0[k] = "Persona Fisica";
                }
            }
            // a configured caption for the option overrides the computed one
            if (docRef != null && docRef.length() > 0) {
                String src0;
                String[] capOut = new String[1];
                if (this.readConfigRow(src0 = docRef + "/" + v.ifCondition, null, capOut, null, null, null, null, null, null, null, null) >= 0 && capOut[0] != null && capOut[0].length() > 0) {
                    caption0[k] = capOut[0];
                }
            }
        }
        String fieldCaption;
        if ((fieldCaption = getElementLabel(model0)) != null && fieldCaption.toLowerCase().equals("choice")) {
            fieldCaption = "";
        }
        String uiCaption = fieldCaption;
        String[] smallCaption = new String[1];
        String[] defaultValue0 = new String[1];
        String[] yOverride0 = new String[1];
        String[] minOcc = new String[1];
        // Slot 1 is the short caption, slot 2 the field caption, slot 4 the Y offset, and slot 10
        // an initial option index used only when none is saved.
        if (this.readConfigRow(docRef, smallCaption, defaultValue0, null, yOverride0, null, null, null, null, null, minOcc) >= 0) {
            if (smallCaption[0] != null && smallCaption[0].length() > 0) {
                uiCaption = smallCaption[0];
            }
            if (defaultValue0[0] != null && defaultValue0[0].length() > 0) {
                fieldCaption = defaultValue0[0];
            }
            applyYOffset(panel0, yOverride0, v0);
            if (minOcc[0] != null && minOcc[0].length() > 0 && model0.attributes.userData == null) {
                model0.attributes.userData = new Integer(minOcc[0]);
            }
        }
        if (uiCaption == null || uiCaption.length() <= 0) {
            uiCaption = fieldCaption;
        }
        int styleHint0 = 0;
        boolean v10 = hasLinkedValue(model0);
        if (AppConfig.confirmExit) {
            if (docRef != null && docRef.endsWith("/pt:AttoIntroduttivo/istanze")) {
                styleHint0 = 1;
            }
            if (docRef != null && docRef.contains("siecic/concorsuali/curatore/") && (docRef.endsWith(":AttoProcedimento/deposito") || docRef.endsWith(":AttoProcedimentoConc/deposito"))) {
                styleHint0 = 1;
            }
            if (docRef != null && docRef.endsWith("/TipiIstanzeMemorieGeneriche")) {
                styleHint0 = 1;
            }
            if (AppConfig.dryRun2) {
                if (docRef != null && docRef.endsWith("/pt:TipoRichiesta")) {
                    styleHint0 = 3;
                }
                if (docRef != null && docRef.endsWith("/pt:TipoRichiestaPign")) {
                    styleHint0 = 3;
                }
            }
        }
        if (AppConfig.attiUpdateNeeded) {
            if (docRef != null && docRef.endsWith("/QualificaMittenteRelata")) {
                fieldCaption = "";
                styleHint0 = 3;
            }
            if (docRef != null && docRef.endsWith("/tParte")) {
                fieldCaption = "";
                styleHint0 = 2;
            }
            if (docRef != null && docRef.endsWith("/tSoggettoNotificato")) {
                fieldCaption = "";
                styleHint0 = 3;
            }
        }
        OptionGroupPanel c;
        c = new OptionGroupPanel(this, uiCaption, fieldCaption, v0.x[0], v0.counts[0], width0, caption0, styleHint0, -1, v10);
        boolean isPredlocto = false;
        if (docRef != null && docRef.endsWith("/TipiIstanzeMemorieGeneriche")) {
            isPredlocto = true;
        }
        // long option lists are wrapped in a fixed-height scroll pane
        if (isPredlocto) {
            c.setBounds(0, 0, c.getWidth(), c.getHeight());
            ScrollPane sp;
            (sp = new ScrollPane(c, true)).setBounds(v0.x[0], v0.counts[0], width0, 260);
            // The preferred width leaves 25 pixels for the scroll bar.
            c.setPreferredSize(new Dimension(sp.getWidth() - 25, c.getHeight()));
            v0.counts[0] += sp.getHeight() + 10;
            panel0.add(sp);
        } else {
            v0.counts[0] += c.getHeight() + 10;
            panel0.add(c);
        }
        // The group is stored on the node, where loadNode and showNodeValues find it.
        model0.attributes.annotation = c;
        if (AppConfig.confirmExit && docRef != null && docRef.contains("/esecuzioni/introduttivi/") && docRef.endsWith("/pt:AttoIntroduttivo/Beni")) {
            if (AppConfig.docYear != null && AppConfig.docYear.equals("EspropriazioniImmobiliari")) {
                // Beni is hidden, with option 0 or 1 preset according to docYear. For
                // EspropriazioniImmobiliari a notice is added 40 pixels below the group.
                model0.attributes.userData = new Integer(0);
                panel0.add(createTextField("lbMsgBeniImmDiritti", "Si consiglia nelle prossime pagine di specificare i diritti reali per ciascuno dei beni immobili qui inseriti", v0.x[0], c.getY() + 40, true));
            } else {
                model0.attributes.userData = new Integer(1);
            }
            c.setVisible(false);
        }
        FieldLabel titleLabel;
        if (AppConfig.debugOutput && (titleLabel = c.getTitleLabel()) != null) {
            titleLabel.companion = docRef;
            titleLabel.addMouseListener(new AttachmentClickListener(this));
        }
        return c;
    }

    private void addAttribute(JComponent panel0, String docRef, AttributeDeclaration panel1, IntArrayPair pII) {
        this.createField(panel0, docRef + "/attr:" + panel1.attributeName, "", panel1.attributeName, panel1.description, panel1.required, panel1, pII);
    }

    private void addAttributes(JComponent panel0, String docRef, Vector panel2, IntArrayPair pII) {
        if (panel2 != null && panel2.size() > 0) {
            for (int i = 0; i < panel2.size(); i++) {
                SchemaComponentLists v;
                // Element declarations come first, then nested lists recursively, keeping schema
                // order.
                for (int j = 0; j < (v = (SchemaComponentLists) panel2.elementAt(i)).elementDecls.size(); j++) {
                    this.addAttribute(panel0, docRef, (AttributeDeclaration) v.elementDecls.elementAt(j), pII);
                }
                if (v.attributeDecls != null && v.attributeDecls.size() > 0) {
                    this.addAttributes(panel0, docRef, v.attributeDecls, pII);
                }
            }
        }
    }


    // Form panel built from a list of schema nodes: lays out the rows, decides which empty nodes
    // are hidden or collected, and reads the current selection.


	// ============================================================
	// 1) costruzione elementi
	// ============================================================

	/**
	 * Costruisce gli elementi del form dal vettore di schema.
	 */
	private void buildForm( Vector schemaVector, ResizeCallback resizeCallback )
	{
		// The panel hosts a BorderLayout; fields go on contentPanel with absolute positions,
		// inside a scroll pane.
		setLayout( new BorderLayout() );
		setBorder( null );

		contentPanel = new ResizeAwarePanel();
		contentPanel.setLayout( null );
		{
			// The listener is registered on the global focus manager, so it sees every focus
			// change in the application.
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			PropertyChangeListener propertychangelistener = new AncestorChangeListener( this );
			kfm.addPropertyChangeListener( "focusOwner", propertychangelistener );
		}

		ScrollPane scrollPane = new ScrollPane( contentPanel );
		add( scrollPane, BorderLayout.CENTER );

		int childId;
		int childCount;
		IntArrayPair position = new IntArrayPair( this );
		position.x[0] = 10;
		// The first row starts at y = 10 + leftInset.
		position.counts[0] = position.x[0] + leftInset;

		if( schemaVector != null && !schemaVector.isEmpty() )
		{
			SchemaNode firstNode = (SchemaNode)schemaVector.elementAt( 0 );
			{
				title = buildLabel( SchemaTreeBuilder.findElementAncestor((SchemaNode)firstNode.defaultInstance) );
				String choiceLabel = "";
				// The first node's name is appended to the title only when it is an element and
				// every other node is its descendant. For example, title 'A' with a single element
				// 'b' and its children gives 'A - B'.
				if( firstNode.nodeType==ModelGroupKind.tnElement &&
				        firstNode.ifCondition!=null && firstNode.ifCondition.length()>0 )
				{
					choiceLabel = AppConfig.normalizeLabel( firstNode.ifCondition );
					for( int i = 1; i < schemaVector.size(); i++ )
					{
						SchemaNode node = (SchemaNode)schemaVector.elementAt( i );
						if( node.getLevel()<=firstNode.getLevel() )
						{
							choiceLabel = "";
							break;
						}
					}
					if( AppConfig.attiUpdateNeeded )
					{
						choiceLabel = "";
					}
				}
				String finalValue;
				if( (finalValue = ((SchemaNode)(firstNode.defaultInstance)).source)!=null && finalValue.endsWith( "/st:beneImmobileTavolare" ) )
				{
					choiceLabel = "Bene immobile";
				}
				if( choiceLabel.length()>0 )
				{
					if( title!=null && title.length()>0 )
					{
						title += " - ";
					}
					title += AppConfig.capitalizeFirst( choiceLabel );
				}
			}
			if( !ESWebTheme.themeEnabled || depth!=0 )
			{
				FieldLabel masterLabel = addTextRow( contentPanel, "lbMaster", title, position, 50 );
				masterLabel.setForeground( Color.RED );
				// A title wider than the column is wrapped as HTML in a 46-pixel box at the top.
				if( masterLabel.getWidth()>columnWidth )
				{
					Rectangle rectangle = masterLabel.getBounds();
					rectangle.y = 5;
					rectangle.height = 46;
					rectangle.width = columnWidth;
					masterLabel.setBounds( rectangle );
					masterLabel.setText( "<html>" + masterLabel.getText() + "</html>" );
				}
			}
			{
				// helpText is the part after the last '-'; for example, 'A - B - C' gives 'C'.
				int tripTitle;
				if( (tripTitle = title.lastIndexOf( "-" ))<0 )
				{
					tripTitle = 0;
				}
				else
				{
					tripTitle++;
				}
				helpText = title.substring( tripTitle ).trim();
				helpText = AppConfig.capitalizeFirst( AppConfig.normalizeLabel( helpText ) );
			}
			if( currentNode.ifCondition.toLowerCase().equals( "avvocato" ) &&
			        (currentNode.maxOccurs==1||allowRootEmpty)	&&
			        (	currentNode.description.equals(AppConfig.namespaceUri) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sicid/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sicid/cartabia/parte/" )	||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/esecuzioni/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/cartabia/esecuzioni/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/concorsuali/parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/concorsuali/introduttivi/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/cassazione/Parte/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sigp/cartabia/corsocausa/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/sigp/corsocausa/" ) ||
			            currentNode.description.startsWith( "http://schemi.processotelematico.giustizia.it/unep/atti/parte/" ) ) )
			{
				StyledButton createProfessionisti = createProfessionistiButton( currentNode, "btAvvocati", position.x[0], buttonOffset );
				contentPanel.add( createProfessionisti );
			}
			// Trailing empty nodes are not laid out; childCount ends just past the last non-empty
			// one.
			childCount = schemaVector.size();
			while( childCount>0 )
			{
				SchemaNode node = (SchemaNode)schemaVector.elementAt( childCount-1 );
				if( !isEmptyNode( node, false ) )
				{
					break;
				}
				if( AppConfig.debugOutput )
				{
					AppConfig.showMessage( (Object)("Nodo "+(node.minOccurs>0?"obbligatorio":"opzionale")+" \""+node.ifCondition+"\":"+"\r\n"+"trovato elemento vuoto in fondo (tipo: "+node.extensionType.toString()+")"), 0 );
				}
				childCount--;
			}
			// In debug mode the trailing empty nodes are still laid out after being reported.
			if( AppConfig.debugOutput )
			{
				childCount = schemaVector.size();
			}
			if( AppConfig.dryRun2 && AppConfig.recipientCode.equals( "PagamentoRichiesta" ) )
			{
				for( int i = 0; i<childCount; i++ )
				{
					SchemaNode node = (SchemaNode)schemaVector.elementAt( i );
					if( node.source!=null && node.source.endsWith( "/pt:AttoUnep/pt:destinazione" ) )
					{
						if( node.childEntries!=null && node.childEntries.size()>0 )
						{
							SchemaComponentLists components = (SchemaComponentLists)node.childEntries.elementAt( 0 );
							int attIdx = -1;
							int prIdx = -1;
							for( int j = 0; j<components.elementDecls.size(); j++ )
							{
								AttributeDeclaration decl;
								if( (decl = (AttributeDeclaration)components.elementDecls.elementAt( j )).attributeName!=null &&
								        decl.attributeName.equals( "rito" ) )
								{
									attIdx = j;
								}
								else if( decl.attributeName!=null &&
								         decl.attributeName.equals( "ruolo" ) )
								{
									prIdx = j;
								}
							}
							// The two positions are passed to moveElement only when rito comes
							// before ruolo in the declarations.
							if( attIdx>=0 && prIdx>=0 && attIdx<prIdx )
							{
								AppConfig.moveElement( components.elementDecls, attIdx, prIdx );
							}
						}
						break;
					}
				}
			}
			SchemaNode tripNode = null;
			Vector savedSchemaVector = null;
			// The order changes only for this layout, with Debitore moved two places on. It is put
			// back afterwards, so nodeList keeps the schema order.
			if( !AppConfig.exporting && AppConfig.dryRun2 && (tripNode = ((SchemaNode)(firstNode.defaultInstance))).source!=null && tripNode.source.endsWith( "/pt:AttoIntroduttivo/inoltroUG" ) )
			{
				( savedSchemaVector = new Vector() ).addAll( schemaVector );
				for( childId = 0; childId<childCount; childId++ )
				{
					tripNode = (SchemaNode)schemaVector.elementAt( childId );
					if( tripNode.source!=null && tripNode.source.endsWith( "/pt:AttoIntroduttivo/Debitore" ) )
					{
						AppConfig.moveElement( schemaVector, childId, childId+2 );
						break;
					}
				}
			}
			// contentHeight marks the first row below the title; addNodeControls adds a gap before
			// optional checkboxes only below it.
			contentHeight = position.counts[0];
			for( childId = 0; childId<childCount; childId++ )
			{
				addNodeControls( contentPanel, (SchemaNode)schemaVector.elementAt( childId ), position );
			}
			if( savedSchemaVector!=null )
			{
				schemaVector.clear();
				schemaVector.addAll( savedSchemaVector );
			}
			// EVOS rules, unless launched externally or disabled
			if( AppConfig.locked && !EvoSlBridge.launchedExternally &&
			        AppConfig.evosLevel!=EvosLevel.evoslNone )
			{
				// Group rules run after layout because they act on the components just built.
				applyGroupRules();
			}
			// The preferred height equals the final y, which sets how far the scroll pane can
			// scroll.
			contentPanel.setPreferredSize( new Dimension( 0, position.counts[0] ) );
			if( AppConfig.defaultCapacity>100 && resizeCallback!=null )
			{
				contentPanel.resizeCallback = resizeCallback;
				contentPanel.armResizeListener();
			}
		}
	}

	// ============================================================
	// 2) ricerca nodi obbligatori
	// ============================================================

	/**
	 * Determina se un nodo va saltato (indice busta, dati creditore di alcuni ricorsi).
	 */
	private static boolean isIgnorable( SchemaNode node )
	{
		if( AppConfig.confirmExit )
		{
			if( node.attributes.primitiveType==PrimitiveType.tpIndiceBusta )
			{
				return true;
			}
			if( node.source!=null && node.source.endsWith( ":AttoIntroduttivoPU/EstensioneAnagrafica/DatiCreditore" ) &&
			        ( AppConfig.recipientCode.equals( "RicorsoLiquidazioneGiudizialeCCIPU" ) ||
			          AppConfig.recipientCode.equals( "RicorsoLiquidazioneControllataCCIPU" ) ||
			          AppConfig.recipientCode.equals( "RicorsoDichiarazioneInsolvenzaCCIPU" ) ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Verifica se un nodo è "vuoto" (a schermo non produrrebbe campi).
	 * @param node il nodo da verificare
	 * @param checkRequired true per non scartare i nodi obbligatori
	 * @return true se il nodo è vuoto
	 */
	private boolean isEmptyNode( SchemaNode node, boolean checkRequired )
	{
		// A node is empty only if none of these apply: it repeats (the page root under
		// allowRootEmpty excepted), it is a choice, it is not isSimpleAttributed, it has a typed
		// value, it is an optional container, or, without checkRequired, it is a required event
		// instance.
		if( node.maxOccurs!=1 && (!allowRootEmpty || node!=currentNode) )
		{
			return false;
		}
		if( node.nodeType==ModelGroupKind.tnModelGrChoice )
		{
			return false;
		}
		if( !SchemaTreeBuilder.isSimpleAttributed(node))
		{
			return false;
		}
		if( node.attributes.primitiveType!=PrimitiveType.tpNone )
		{
			return false;
		}
		if( SchemaTreeBuilder.isOptionalContainer(node))
		{
			return false;
		}
		if( !checkRequired && node.minOccurs>0 && SchemaTreeBuilder.isEventInstance(node) )
		{
			return false;
		}
		return true;
	}

	/**
	 * Controlla se tutti i nodi nel vettore sono vuoti.
	 */
	private boolean allEmpty( Vector schemaVector )
	{
		for( int i = 0; i<schemaVector.size(); i++ )
		{
			if( !isEmptyNode( (SchemaNode)schemaVector.elementAt( i ), false ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Verifica se il nodo corrisponde a una delle coppie nome/prefisso configurate.
	 */
	private boolean matchesHidden( SchemaNode node )
	{
		if( childNames==null ) return false;
		if( node.ifCondition==null || node.description==null ) return false;

		for( int i = 0; i<childNames.length; i++ )
		{
			// The name must match exactly; the namespace only by prefix.
			if( node.ifCondition.equals( childNames[i] ) &&
			        node.description.startsWith( childValues[i] ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Raccoglie in una lista piatta i nodi del sottoalbero a partire dal nodo dato,
	 * fermandosi alla prima scelta o al primo nodo nascosto.
	 *
	 * @param isRootLevel true se il nodo è il livello radice corrente
	 * @param node nodo corrente
	 * @param collected vettore dove aggiungere i nodi raccolti
	 * @param wasContainer [0]=true se la raccolta si è fermata
	 */
	private int collectEmptyNodes( boolean isRootLevel, SchemaNode node, Vector collected, boolean[] wasContainer )
	{
		// Adds to collected the nodes of this subtree that would produce form rows, and returns
		// the length of the longest branch counted: the node itself plus its deepest child. The
		// walk stops early at a hidden node that follows a filled one, or at a choice that is not
		// shown inline, and sets wasContainer[0]. collectRemaining keeps stepping deeper while the
		// result is above 2.
		int added = 0;
		if( wasContainer==null )
		{
			wasContainer = new boolean[1];
			wasContainer[0] = false;
		}
		// Ignorable nodes are skipped only at the root level, by jumping past their subtree. Below
		// the root they end the branch with 0.
		while( isIgnorable( node ) )
		{
			if( !isRootLevel )
			{
				return 0;
			}
			if( (node = nextAfterSubtree( node ))==null )
			{
				return 0;
			}
		}
		// A hidden node is kept only while everything collected so far is empty. After a filled
		// node it stops the walk and is not added.
		if( matchesHidden( node ) )
		{
			if( allEmpty( collected ) )
			{
				// tutti i nodi precedenti vuoti → continua (accoda)
			}
			else
			{
				// c'è un nodo pieno → stop, nodo nascosto non aggiunto
				if( wasContainer!=null && wasContainer.length>0 )
				{
					wasContainer[0] = true;
				}
				return 0;
			}
		}
		// Sequences and all-groups count only when they would show something. Elements and mixed
		// fields always count.
		switch( node.nodeType )
		{
			case tnModelGrAll:
			case tnModelGrSequence:
				if( !isEmptyNode( node, false ) )
				{
					collected.add( node );
					added++;
				}
				break;
			case tnElement:
			case tnMixedField:
				collected.add( node );
				added++;
				break;
		}
		// A repeating node below the root is shown as one table, so its children are not walked.
		if( !isRootLevel && node.maxOccurs!=1 )
		{
			return added;
		}
		if( node.isLeaf() )
		{
			if( AppConfig.debugOutput )
			{
				if( isEmptyNode( node, false ) )
				{
					System.out.println( "foglia vuota: "+node.ifCondition );
				}
				if( isRootLevel )
				{
					System.out.println( "radice foglia: "+node.ifCondition );
				}
			}
		}
		else
		{
			// Every child subtree adds its nodes to collected, but only the longest child branch
			// adds to the count. For example, children returning 1 and 3 make a counted parent 1 +
			// 3 = 4.
			int childMax = 0;
			int start = 0;
			for( int i = start; i<node.getChildCount(); i++ )
			{
				SchemaNode child = (SchemaNode)node.getChildAt( i );
				int count;
				switch( child.nodeType )
				{
					case tnModelGrChoice:
						// A choice shown inline joins the list and the walk goes on. Any other
						// choice ends the collection; it is added only when collapseEmpty is off
						// or nothing filled precedes it.
						if( allowChoice && shouldShowChoice( child ) )
						{
							collected.add( child );
						}
						else
						{
							if( !collapseEmpty ||
							        allEmpty( collected ) )
							{
								collected.add( child );
							}
							if( wasContainer!=null && wasContainer.length>0 )
							{
								wasContainer[0] = true;
							}
							return added + childMax;
						}
						break;
					case tnModelGrAll:
					case tnModelGrSequence:
						count = collectEmptyNodes( false, child, collected, wasContainer );
						if( count>childMax )
						{
							childMax = count;
						}
						break;
					case tnElement:
					case tnMixedField:
						count = collectEmptyNodes( false, child, collected, wasContainer );
						if( count>childMax )
						{
							childMax = count;
						}
						break;
				}
				// Once a nested call has stopped, the remaining siblings are not visited.
				if( wasContainer!=null && wasContainer.length>0 && wasContainer[0] )
				{
					return added + childMax;
				}
			}
			added += childMax;
		}
		return added;
	}

	/**
	 * Conta, lungo il ramo più lungo del sottoalbero, i nodi che producono campi.
	 * @param node root del sottoalbero
	 * @return il conteggio; 2 per un nodo nascosto
	 */
	private int countRequired( SchemaNode node )
	{
		int maxChild = 0;
		int childNum = 0;
		int count;

		if( matchesHidden( node ) )
		{
			return 2;
		}

		// An element counts only when it would show fields even with required event instances
		// treated as empty. Choices and mixed fields always count one.
		switch( node.nodeType )
		{
			case tnElement:
				if( !isEmptyNode( node, true ) )
				{
					maxChild++;
				}
				break;
			case tnModelGrChoice:
			case tnMixedField:
				maxChild++;
				break;
		}

		// Repeating nodes are a single table, so their children add nothing.
		if( node.maxOccurs!=1 )
		return maxChild;

		if( !node.isLeaf() )
		{
			for( int i = 0; i<node.getChildCount(); i++ )
			{
				if( (count = countRequired( (SchemaNode)node.getChildAt( i ) ))>childNum )
				{
					childNum = count;
				}
			}
			maxChild += childNum;
		}
		return maxChild;
	}

	/**
	 * Verifica se una scelta deve essere mostrata nel form.
	 */
	private boolean shouldShowChoice( SchemaNode choice )
	{
		String s;

		// showAllChoices starts from AppConfig.autoDetect and accepts every choice.
		if( showAllChoices )
		{
			return true;
		}
		if( (s = ((SchemaNode)(choice.defaultInstance)).source)!=null && s.contains( "/esecuzioni/introduttivi/" ) &&
		        s.endsWith( "/EstensioneDatiRito" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( "/st:Titolo" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( ":AttoIntroduttivo/DatiDivorzio" ) )
		{
			return true;
		}
		if( s!=null && (s.endsWith( "/DatiDivorzio/Congiunto" )||s.endsWith( "/DatiDivorzio/Giudiziale" )) )
		{
			return true;
		}
		if( s!=null && s.contains( ":AttoTrasmissione/" ) && s.endsWith( "/DatiSeparazione" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && s.endsWith( "/st:RiferimentoInsinuazione" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( "/TipiIstanzeMemorieGeneriche" ) )
		{
			return true;
		}
		if( s!=null && s.endsWith( "pt:AttoProcedimento/documenti" ) )
		{
			return true;
		}
		if( AppConfig.filtering && s!=null && s.endsWith( ":AttoIntroduttivo" ) )
		{
			return true;
		}
		if( SchemaTreeBuilder.isPartPath(s) && s.endsWith( ":AttoProcedimento/deposito" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/ResponsabilitaCivile" )||
		        s.endsWith( ":AttoProcedimento/ResponsabilitaPenale" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/Attivo/Immobiliare/Lotto/Proprietario" )||
		        s.endsWith( ":AttoProcedimento/Attivo/Mobiliare/DirittoAutore/Proprietario" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/parte/" ) && (
		        s.endsWith( ":AttoProcedimento/deposito" )||
		        s.endsWith( ":AttoProcedimentoConc/deposito" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/parte/" ) && (
		        s.endsWith( ":AttoProcedimento/dispositivo" )||
		        s.endsWith( ":AttoProcedimentoConc/dispositivo" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/deposito" )||
		        s.endsWith( ":AttoProcedimentoConc/deposito" )) )
		{
			return true;
		}
		if( s!=null && s.contains( "siecic/concorsuali/curatore/" ) && (
		        s.endsWith( ":AttoProcedimento/dispositivo" )||
		        s.endsWith( ":AttoProcedimentoConc/dispositivo" )) )
		{
			return true;
		}
		if( s!=null && s.endsWith( ":AttoIntroduttivoPU" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "unep/tipi/atti/" ) && s.endsWith( ":TipoRichiesta" ) )
		{
			return true;
		}
		if( s!=null && s.contains( "unep/tipi/atti/" ) && s.endsWith( ":TipoRichiestaPign" ) )
		{
			return true;
		}
		// For other paths a choice is shown inline only when no option needs more than one level
		// of fields. An option whose filled element holds another filled element counts 2 and
		// makes this return false.
		for( int i = 0; i<choice.getChildCount(); i++ )
		{
			int count;
			if( (count = countRequired( (SchemaNode)choice.getChildAt(i) ))>1)
			return false;
		}
		return true;
	}

	/**
	 * Trova il nodo successivo dopo il sottoalbero del nodo corrente.
	 * @param node nodo radice del sottoalbero
	 * @return successore logico, o null
	 */
	private static SchemaNode nextAfterSubtree( SchemaNode node )
	{
		if( node==null )
		{
			return null;
		}
		SchemaNode next = (SchemaNode)node.getNextNode();
		// Descendants come right after the node in preorder and are deeper. The result is the next
		// sibling or a node higher up, or null at the end of the tree.
		while( next!=null && next.getLevel()>node.getLevel() )
		{
			next = (SchemaNode)next.getNextNode();
		}
		return next;
	}

	/**
	 * Raccoglie i nodi rimanenti a partire dal nodo dato e toglie in testa i nodi
	 * vuoti finché tutti i nodi seguenti ne sono discendenti.
	 */
	private Vector trimLeadingEmpty( SchemaNode node )
	{
		Vector result;

		if( (result = collectRemaining( node, false ))!=null )
		{
			while( result.size()>0 )
			{
				SchemaNode first = (SchemaNode)result.elementAt( 0 );
				if( !isEmptyNode( first, false ) )
				{
					break;
				}
				// The first node is dropped only if it is empty and every later node is deeper
				// than it, i.e. it merely wraps the rest. For example, levels [2 empty, 3, 4] lose
				// the first node, while [2 empty, 3, 2] keep it.
				boolean isLeaf = true;
				for( int i = 1; i<result.size(); i++ )
				{
					SchemaNode elem;
					if( (elem = (SchemaNode)result.elementAt( i )).getLevel()<=first.getLevel() )
					{
						isLeaf = false;
						break;
					}
				}
				if( !isLeaf )
				{
					break;
				}
				result.remove( 0 );
			}
		}
		return result;
	}

	/**
	 * Raccoglie i nodi rimanenti a partire dal nodo dato.
	 * @param node primo nodo da considerare
	 * @param child true per raccogliere solo i discendenti del nodo, a partire dal nodo successivo
	 * @return vettore dei nodi raccolti, o null se non c'è nulla da raccogliere
	 */
	private Vector collectRemaining( SchemaNode node, boolean child )
	{
		if( node==null )
		{
			return null;
		}

		Vector result = new Vector();
		SchemaNode current = node;

		// salta ignorabili
		while( isIgnorable( current ) )
		{
			// In child mode an ignorable start node yields null. Otherwise the walk moves past
			// ignorable subtrees and returns the empty vector when nothing follows.
			if( child )
			{
				return null;
			}
			if( (current = nextAfterSubtree( current ))==null )
			{
				return result;
			}
		}
		// In child mode the start node is already in the caller's list, so the walk begins at the
		// next preorder node. It returns the empty vector when that node is not a descendant.
		if( child )
		{
			if( (current = (SchemaNode)current.getNextNode())==null )
			{
				return null;
			}
			if( current.getLevel()<=node.getLevel() )
			{
				return result;
			}
		}

		// controlla nodi nascosti
		if( matchesHidden( current ) )
		{
			// result is still empty at this point, so a hidden node ends the collection only in
			// child mode. A repeating hidden node that is the page root under allowRootEmpty never
			// ends it.
			if( current.maxOccurs!=1 )
			{
				if( (!allowRootEmpty || current.getLevel()>node.getLevel()) && (child || !allEmpty( result )) )
				{
					return result;
				}
			}
			else if( child || !allEmpty( result ) )
			{
				return result;
			}
		}

		// nodo ripetuto: aggiunto senza scendere nei figli
		if( current.maxOccurs!=1 && (!allowRootEmpty || current.getLevel()>node.getLevel()) )
		{
			// The page root under allowRootEmpty is not taken whole here but expanded like a
			// single node.
			result.add( current );
			return result;
		}

		SchemaNode elem;

		switch( current.nodeType )
		{
			// The choice itself is always taken. When it is shown inline, the nodes from its next
			// sibling on are collected too, unless that sibling is hidden.
			case tnModelGrChoice:
				result.add( current );
				if( allowChoice && shouldShowChoice( current ) &&
				        (elem = (SchemaNode)current.getNextSibling())!=null &&
				        !matchesHidden( elem ) )
				{
					Vector sub = collectRemaining( elem, false );
					if( sub!=null )
					{
						for( int i = 0; i<sub.size(); i++ )
						{
							result.add( sub.elementAt( i ) );
						}
					}
				}
				break;

			case tnModelGrAll:
			case tnModelGrSequence:
			{
				Vector bufferVector = new Vector();

				elem = current;
				// While the subtree from elem would count more than 2 on its longest branch, only
				// elem itself is taken and the walk moves to its next preorder node. The first
				// elem that fits contributes its collected buffer. The buffer is cleared each
				// round, so only that last collection is appended.
				for( int found = collectEmptyNodes( true, elem, bufferVector, null ); found>2;
				        found = collectEmptyNodes( false, elem, bufferVector, null ) )
				{
					bufferVector.clear();
					switch( elem.nodeType )
					{
						case tnModelGrAll:
						case tnModelGrSequence:
							if( !isEmptyNode( elem, false ) )
							{
								result.add( elem );
							}
							break;
						case tnElement:
						case tnMixedField:
							result.add( elem );
							break;
					}
					elem = (SchemaNode)elem.getNextNode();
				}
				for( int i = 0; i<bufferVector.size(); i++ )
				{
					result.add( bufferVector.elementAt( i ) );
				}
				break;
			}

			case tnElement:
			case tnMixedField:
			{
				result.add( current );
				Vector sub = collectRemaining( current, true );
				if( sub!=null )
				{
					for( int i = 0; i<sub.size(); i++ )
					{
						result.add( sub.elementAt( i ) );
					}
				}
				break;
			}
		}

		// togli le scelte in coda, se prima c'è almeno un nodo non vuoto
		if( collapseEmpty )
		{
			// With collapseEmpty, trailing choices that are not shown inline are dropped one by
			// one while some earlier node is filled.
			while( result.size()>1 )
			{
				SchemaNode last = (SchemaNode)result.elementAt( result.size()-1 );
				if( last.nodeType!=ModelGroupKind.tnModelGrChoice ||
				        (allowChoice &&	shouldShowChoice( last )) )
				{
					break;
				}
				// A trailing choice stays when all nodes before it are empty, so a page of only
				// empty nodes keeps its choice.
				boolean othersEmpty = true;
				for( int i = 0; i<result.size()-1; i++ )
				{
					if( !isEmptyNode( (SchemaNode)result.elementAt(i), false ) )
					{
						othersEmpty = false;
						break;
					}
				}
				if( othersEmpty )
				{
					break;
				}
				result.remove( result.size()-1 );
			}
		}
		return result;
	}

	/**
	 * Azzera i buffer di selezione e restituisce il nodo che segue il sottoalbero
	 * della scelta corrente.
	 */
	public final SchemaNode getCurrentNode( SelectionBuffers buffers )
	{
		// The outputs are reset even when no choice panel exists.
		if( buffers != null )
		{
			buffers.flags[0] = false;
			buffers.indexes[0] = 0;
			buffers.counts[0] = 0;
		}
		if( choicePanel != null )
		{
			return nextAfterSubtree( currentNode3 );
		}
		return null;
	}

	/**
	 * Restituisce il nodo selezionato e aggiorna il vettore di selezione.
	 */
	public final SchemaNode getSelectedNode( SelectionBuffers buffers )
	{
		if( buffers!=null )
		{
			buffers.flags[0] = false;
			buffers.indexes[0] = 0;
			buffers.counts[0] = 0;
		}
		if( choicePanel!=null && choicePanel.isEnabled() )
		{
			if( buffers!=null )
			{
				// indexes[0] gets the number of options, and counts[0] the chosen option plus one,
				// so 0 means none chosen.
				buffers.indexes[0] = currentNode3.getChildCount();
			}
			if( choicePanel.isRequired() )
			{
				int index;
				if( (index = choicePanel.getSelectedOption())<0 )
				{
					// A required choice with nothing chosen returns the choice node itself.
					return currentNode3;
				}
				else
				{
					if( buffers!=null )
					{
						buffers.counts[0] = index+1;
					}
					return (SchemaNode)currentNode3.getChildAt(index);
				}
			}
			else
			{
				// An optional or disabled choice panel does not steer the next page; it continues
				// at currentNode2.
				return currentNode2;
			}
		}
		else
		{
			return currentNode2;
		}
	}

	/**
	 * Cancella la selezione corrente.
	 */
	public final void clearSelection()
	{
		currentNode2 = null;
	}

	/**
	 * Calcola il nome di visualizzazione di un componente.
	 */
	private static String componentName( Component component )
	{
		return AppConfig.capitalizeFirst(AppConfig.normalizeLabel(component.getName()));
	}

	/**
	 * Restituisce il nome del figlio scelto nel pannello di scelta del nodo.
	 */
	private static String getSelectedValue( SchemaNode node )
	{
		String result = "";
		SchemaNode child;
		if( node.attributes.annotation!=null &&
		        node.attributes.annotation instanceof OptionGroupPanel )
		{
			int index;
			OptionGroupPanel choicePanel = (OptionGroupPanel)node.attributes.annotation;
			if((index=choicePanel.getSelectedOption())>=0 && (child=(SchemaNode)node.getChildAt(index))!=null)
			{
				result = child.ifCondition;
			}
		}
		return result;
	}

	/**
	 * Restituisce true se il componente è abilitato o, per un gruppo con casella
	 * di attivazione, se questa è selezionata.
	 */
	private static boolean isActive( Component component )
	{
		if( component instanceof OptionGroupPanel )
		{
			OptionGroupPanel optionGroup = (OptionGroupPanel)component;
			// A group with an enable checkbox counts as active when the box is ticked, whatever
			// its enabled state.
			if( optionGroup.enableCheck==null )
			{
				if( component.isEnabled() )
				{
					return true;
				}
			}
			else if( optionGroup.enableCheck.isSelected() )
			{
				return true;
			}
		}
		else if( component.isEnabled() )
		{
			return true;
		}
		return false;
	}

	/**
	 * Raccoglie tutti i valori dei nodi di un sottoalbero.
	 */
	private static String collectValues( SchemaNode node )
	{
		SchemaNode child;
		String result = "";

		if( node!=null )
		{
			if( node.allAttributeEntries!=null &&
			        node.allAttributeEntries.size()>0 )
			{
				for( int i = 0; i<node.allAttributeEntries.size(); i++ )
				{
					AttributeDeclaration attribute;
					// NMTOKEN attributes hold identifiers and are left out of the text.
					if( (attribute = (AttributeDeclaration)node.allAttributeEntries.elementAt(i)).primitiveType!=PrimitiveType.tpNMToken )
					{
						result = SchemaTreeBuilder.appendValue( result, attribute.userData );
					}
				}
			}
			// A repeating node stops after its attributes; its entries are not read.
			if( node.childModels!=null )
			{
				return result;
			}
			result = SchemaTreeBuilder.appendValue( result, node.attributes.userData );
			for( int i = 0; i<node.getChildCount(); i++ )
			{
				child = (SchemaNode)node.getChildAt(i);
				result = SchemaTreeBuilder.appendValue( result, collectValues( child ) );
			}
		}
		return result;
	}



  /**
   * Builds the table for a repeating node: a caption row, a WizardTable whose height depends on
   * the path, any prefilled entries, and the node's existing entries as rows. Advances the layout
   * by the table height plus 5.
   */
  private WizardTable createFormField(JComponent component, SchemaNode node, IntArrayPair layout) {
    String labelText = AppConfig.normalizeLabel(node.ifCondition);
    String elementDesc = null;
    switch (node.nodeType) {
    case tnModelGrChoice:
      labelText = getElementLabel(node);
      break;
    case tnModelGrSequence:
    case tnModelGrAll: {
      SchemaNode parentNode;
      parentNode = (SchemaNode) ((SchemaNode) node.defaultInstance).getParent();
      labelText = AppConfig.normalizeLabel(parentNode.ifCondition);
      if (parentNode.elementSourceId != null && parentNode.elementSourceId.length() > 0) {
        labelText = labelText + " (" + parentNode.elementSourceId + ")";
      }
      if (node.elementSourceId != null && node.elementSourceId.length() > 0) {
        labelText = labelText + " (" + node.elementSourceId + ")";
      }
      break;
    }
    default:
      if (node.elementSourceId != null && node.elementSourceId.length() > 0) {
        elementDesc = labelText + " (" + node.elementSourceId + ")";
      }
    }
    // Build the XPath for this node.
    String xpath;
    xpath = ((SchemaNode)node.defaultInstance).source;
    if (xpath != null && xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte")) {
      String s1;
      if ((s1 = SchemaTreeBuilder.getFullXPath(null, node, true, false)) != null &&
        s1.endsWith("/SostituzioneCreditore/pt:ModificheAnagrafica/pt:Partecipanti/pt:Parte"))
        xpath = s1;
    }
    // The '/estable' suffix marks repeating-node paths, both in the configuration rows and in the
    // path checks below.
    if (xpath != null && xpath.length() > 0)
      xpath = xpath + "/estable";
    String[] fieldValues;
    String[] tooltip;
    String[] fieldVals;
    fieldValues = new String[1];
    tooltip = new String[1];
    fieldVals = new String[1];
    if (readConfigRow(xpath, null, fieldValues, tooltip, fieldVals, null, null, null, null, null, null) >= 0) {
      if (fieldValues[0] != null && fieldValues[0].length() > 0) {
        labelText = fieldValues[0];
        elementDesc = fieldValues[0];
      }
      applyYOffset(component, fieldVals, layout);
    }
    // maxOcc is read before the adjustments below and later caps the number of entries.
    int maxOcc = node.maxOccurs;
    if (AppConfig.locked) {
      if (xpath != null && xpath.endsWith("DatiGeneraliType/DatiFattureCollegate/estable"))
        labelText = labelText + " (se richiesto per acconti o note di credito)";
    }
    if (xpath != null &&
      (xpath.endsWith("pt:Partecipanti/pt:Attore/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Convenuto/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Chiamato/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Parte/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:ControParte/" + "estable") ||
      xpath.endsWith("pt:Partecipanti/pt:Altro/" + "estable"))
      ) {
      // Set the connected flag.
      AppConfig.connected = true;
    }
    // minOccurs is raised before the WizardTable is built, because the table takes its required
    // state through hasLinkedValue at construction.
    if (xpath != null && xpath.endsWith("/pt:Partecipanti/pt:ControParte/" + "estable")) {
      if (!AppConfig.isVolontariaGiurisdizione(AppConfig.currentProcedure)) {
        if (!AppConfig.isMinorenni(AppConfig.currentProcedure)) {
          if (!AppConfig.batchMode) {
            if (node.minOccurs == 0)
              node.minOccurs = 1;
          }
        }
      }
    }
    if (AppConfig.docYear != null && AppConfig.docYear.equals("EspropriazioniImmobiliari")) {
      if (xpath != null && xpath.contains("/esecuzioni/introduttivi/")) {
        if (xpath.endsWith("/at:RiferimentoPartecipante/benePignorato/" + "estable") ||
          xpath.endsWith("/at:RiferimentoSoggetto/benePignorato/" + "estable"))
          node.minOccurs = 1;
      }
    }
    if (AppConfig.refreshing && xpath != null) {
      if (xpath.endsWith("/pt:Soggetti/pt:Avvocato/" + "estable"))
        node.minOccurs = 1;
    }
    if (AppConfig.filterGp) {
      if (xpath != null && xpath.contains("/tipi/anagrafiche/")) {
        if (xpath.endsWith("/at:Soggetto/at:indirizzo/" + "estable"))
          node.minOccurs = 1;
      }
    }
    if (AppConfig.isConcorsuale(AppConfig.currentProcedure)) {
      if (xpath != null) {
        if (xpath.endsWith(":RiferimentoInsinuazione/" + "estable")) {
          if (labelText == null ||   labelText.length() <= 0) {
            labelText = "Riferimento Insinuazione";
          }
        }
        if (xpath.endsWith(":AnagraficaProcedimentoPU/pt:Partecipanti/pt:Parte/" + "estable")) {
          labelText = "Debitore";
          elementDesc = "Debitore";
        }
      }
    }
    if (AppConfig.refreshing) {
      if (xpath != null) {
        if (xpath.endsWith("/pt:Partecipanti/pt:Parte/" + "estable"))
          labelText = "Creditore";
        if (xpath.endsWith("/pt:Partecipanti/pt:ControParte/" + "estable"))
          labelText = "Debitore";
        if (xpath.endsWith("/pt:Partecipanti/pt:Altro/" + "estable")) {
          if (AppConfig.docYear != null && AppConfig.docYear.equals("EsecuzioniCivili") &&
            AppConfig.oggettoCode != null && AppConfig.oggettoCode.equals("510002") ||
            AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo") ||
            AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato")) {
            labelText = "Terzo";
            if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo") ||
              AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato"))
              node.minOccurs = 1;
          }
        }
        elementDesc = labelText;
      }
    }
    if (xpath != null && xpath.startsWith("sicid/rappcomune/")) {
      if (xpath.endsWith("/DomandeClassAction/Domanda/" + "estable"))
        elementDesc = labelText;
    }
    if (labelText == null || labelText.length() <= 0)
      labelText = node.ifCondition;
    if (elementDesc == null)
      elementDesc = labelText;
    String fieldLabel = AppConfig.capitalizeFirst(AppConfig.normalizeLabel(labelText));
    String captionText = AppConfig.capitalizeFirst(AppConfig.normalizeLabel(elementDesc));
    FieldLabel annotationLabel = addTextRow(component, "", captionText + ":", layout, 20);
    annotationLabel.setToolTipText(AppConfig.wrapHtml(captionText, 90));
    WizardTable annotation;
    int w = columnWidth;
    annotation = new WizardTable(this.dialog, this.depth, node, fieldLabel, maxOcc, hasLinkedValue(node), this.bindings);
    String accessibleDesc = fieldLabel;
    if (annotation.isRequired())
      accessibleDesc = accessibleDesc + " elemento obbligatorio";
    annotation.getTable().getAccessibleContext().setAccessibleDescription(accessibleDesc);
    annotationLabel.setBounds(annotationLabel.getX(), annotationLabel.getY(), w, annotationLabel.getHeight());
    if (annotation.isRequired())
      annotationLabel.setForeground(Color.RED);
    annotation.linkedComponent = annotationLabel;
    // Field height, larger for some element paths.
    int h = 110;
    if (xpath != null && xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte/" + "estable"))
      h = 200;
    if (xpath != null) {
      if (xpath.endsWith("/TipiIstanzeMemorieGeneriche/" + "estable"))
        h = 250;
    }
    if (xpath != null) {
      if (xpath.endsWith("/st:beneImmobileTavolare/" + "estable"))
        h = 250;
    }
    if (xpath != null) {
      if (xpath.endsWith("/st:beneMobile/" + "estable") && ! AppConfig.dryRun2)
        h = 250;
    }
    if (xpath != null) {
      if (xpath.endsWith("/st:ListaBeni/" + "estable"))
        h = 180;
    }
    if (xpath != null) {
      if (xpath.endsWith("/at:RiferimentoSoggetto/benePignorato/" + "estable"))
        h = 220;
    }
    if (AppConfig.filtering && xpath != null) {
      if (xpath.endsWith("/bt:Motivi/bt:Motivo/" + "estable") ||
          xpath.endsWith("/bt:ControMotivi/bt:ControMotivo/" + "estable") ||
          xpath.endsWith("/pt:DocumentiECLI/pt:ECLI/" + "estable"))
        h = 250;
    }
    annotation.setBounds(layout.x[0], layout.counts[0], w, h);
    layout.counts[0] += annotation.getHeight() + 5;
    annotation.addRow2(new String[] { fieldLabel });
    component.add(annotation);
    node.attributes.annotation = annotation;
    if (AppConfig.refreshing) {
      if (xpath != null) {
        if (xpath.endsWith("/pt:Partecipanti/pt:Altro/" + "estable"))
          this.otherPartyField = annotation;
      }
    }
    if (AppConfig.filtering) {
      if (xpath != null) {
        if (xpath.endsWith("/bt:Motivi/bt:Motivo/" + "estable") ||
            xpath.endsWith("/bt:MotiviRevocazione391Ter/bt:MotivoRevocazione391Ter/" + "estable") ||
            xpath.endsWith("/bt:MotiviRevocazione391Quater/bt:MotivoRevocazione391Quater/" + "estable"))
          this.motivoListField = annotation;
      }
    }
    if (tooltip[0] != null && tooltip[0].length() > 0)
      annotation.setToolTipText(tooltip[0]);
    if (AppConfig.debugOutput) {
      annotationLabel.companion = xpath;
      annotationLabel.addMouseListener(new AttachmentClickListener(this));
    }
    // From here on the node counts as a list wherever childModels is tested for null; loadNode and
    // collectValues stop at it, for example.
    if (node.childModels == null)
      node.childModels = new Vector();
    if (AppConfig.evosLevel == EvosLevel.evoslInserimento) {
      // Prefill the party entries from the stored party lists.
      boolean plaintiffB = true;
      boolean defendantB = true;
      boolean otherPartyB = true;
      // In a ModificheAnagrafica context the Altro list is not prefilled. For a required block
      // AppConfig.hearingDate decides which lists are skipped; an optional block also skips
      // plaintiffs and defendants.
      if (xpath != null &&
        (xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte/" + "estable") ||
          xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Chiamato/" + "estable"))) {
        SchemaNode parent;
        parent = SchemaTreeBuilder.findElementAncestor(node);
        if (parent != null) {
          parent = SchemaTreeBuilder.findElementAncestor(parent);
          if (parent != null) {
            if (parent.ifCondition.equals("CostituzioneParti"))
              parent = SchemaTreeBuilder.findElementAncestor(parent);
            if (parent != null &&
              parent.ifCondition.equals("ModificheAnagrafica")) {
              otherPartyB = false;
              if (parent.minOccurs > 0) {
                if (AppConfig.recipientName.contains("/sicid/") &&
                  (AppConfig.recipientCode.equals("CostituzioneSemplice") ||
                  AppConfig.recipientCode.equals("CostituzioneConRiconvenzionale"))) {
                  if (AppConfig.hearingDate.equals("A")) {
                    plaintiffB = false;
                    defendantB = false;
                  } else if (AppConfig.hearingDate.equals("C")) {
                    plaintiffB = false;
                  } else if (AppConfig.hearingDate.equals("T")) {
                    otherPartyB = true;
                  }
                }
              } else {
                plaintiffB = false;
                defendantB = false;
              }
            }
          }
        }
      }
      if (plaintiffB && AppConfig.plaintiffs.size() > 0 && xpath != null &&
        (xpath.endsWith("pt:Partecipanti/pt:Attore/" + "estable") ||
          xpath.endsWith("pt:Partecipanti/pt:Parte/" + "estable"))) {
        SchemaTreeModel model;
        model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.defaultInstance);
        RelataData plaintiff;
        Element parteElement;
        for (int i = 0; i < AppConfig.plaintiffs.size(); i++) {
          plaintiff = (RelataData)AppConfig.plaintiffs.elementAt(i);
          parteElement = PraticaPanel.createParteElement(plaintiff, null, node.ifCondition, model, null);
          if (parteElement != null) {
            SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
            this.checkedB = true;
          }
        }
      }
      if (defendantB && AppConfig.defendants.size() > 0 && xpath != null &&
        (xpath.endsWith("pt:Partecipanti/pt:Convenuto/" + "estable") ||
          xpath.endsWith("pt:Partecipanti/pt:ControParte/" + "estable") ||
          xpath.endsWith("/pt:AnagraficaCostituzione/pt:Partecipanti/pt:Parte/" + "estable"))) {
        SchemaTreeModel model;
        model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.defaultInstance);
        RelataData defendant;
        Element parteElement;
        for (int i = 0; i < AppConfig.defendants.size(); i++) {
          defendant = (RelataData)AppConfig.defendants.elementAt(i);
          parteElement = PraticaPanel.createParteElement(defendant, null, node.ifCondition, model, null);
          if (parteElement != null) {
            SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
            this.checkedB = true;
          }
        }
      }
      if (otherPartyB && AppConfig.thirdParties.size() > 0 && xpath != null &&
        (xpath.endsWith("pt:Partecipanti/pt:Altro/" + "estable") ||
          xpath.endsWith("pt:Partecipanti/pt:Chiamato/" + "estable"))) {
        SchemaTreeModel model;
        model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.defaultInstance);
        RelataData thirdParty;
        Element parteElement;
        for (int i = 0; i < AppConfig.thirdParties.size(); i++) {
          thirdParty = (RelataData)AppConfig.thirdParties.elementAt(i);
          parteElement = PraticaPanel.createParteElement(thirdParty, null, node.ifCondition, model, null);
          if (parteElement != null) {
            SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
            this.checkedB = true;
          }
        }
      }
      // Insert the stored lawyers that have entries.
      if (AppConfig.guarantors.size() > 0 && xpath != null &&
        xpath.endsWith("pt:Soggetti/pt:Avvocato/" + "estable")) {
        Lawyer defendant;
        Element parteElement;
        for (int i = 0; i < AppConfig.guarantors.size(); i++) {
          defendant = (Lawyer)AppConfig.guarantors.elementAt(i);
          // Only lawyers with at least one phones entry are inserted.
          if (defendant.phones != null && defendant.phones.size() > 0) {
            parteElement = PraticaPanel.createAvvocatoDocumentElement(defendant, node.ifCondition);
            if (parteElement != null) {
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
              avvocatoLinked = true;
            }
          }
        }
      }
      if (AppConfig.attiUpdateNeeded) {
        // Insert the assisted parties.
        if (AppConfig.contacts.size() > 0 && xpath != null &&
          xpath.endsWith("/ParteAssistita/" + "estable")) {
          DocumentInfo di;
          Element parteElement;
          for (int i = 0; i < AppConfig.contacts.size(); i++) {
            di = (DocumentInfo)AppConfig.contacts.elementAt(i);
            parteElement = PraticaPanel.createParteAssistitaElement(di);
            if (parteElement != null)
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
          }
        }
        // Insert the opposing lawyers.
        if (AppConfig.phones.size() > 0 && xpath != null &&
          xpath.endsWith("/AvvocatoControparte/" + "estable")) {
          SchemaTreeModel model;
          model = SchemaTreeBuilder.getTreeOf((SchemaNode)this.currentNode.defaultInstance);
          DocumentInfo phone;
          Element parteElement;
          for (int i = 0; i < AppConfig.phones.size(); i++) {
            phone = (DocumentInfo)AppConfig.phones.elementAt(i);
            parteElement = PraticaPanel.createAvvocatoControparteElement(phone, model);
            if (parteElement != null)
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
          }
        }
        // Insert the notified recipients.
        if (AppConfig.addresses.size() > 0 && xpath != null &&
          xpath.endsWith("/SoggettoNotificato/" + "estable")) {
          DocumentInfo address;
          Element parteElement;
          for (int i = 0; i < AppConfig.addresses.size(); i++) {
            address = (DocumentInfo)AppConfig.addresses.elementAt(i);
            parteElement = PraticaPanel.createSoggettoNotificatoElement(address);
            if (parteElement != null)
              SchemaTreeBuilder.addSubstitution(node, parteElement, this.bindings);
          }
        }
      }
    }
    if (AppConfig.recipientCode.equals("NominaCTPexart87") && AppConfig.serverUrl != null &&
      AppConfig.serverUrl.length() > 0 && xpath != null && xpath.endsWith("/evp:parte/" + "estable"))
      hideFieldWithRef(node, annotation, AppConfig.serverUrl, false);
    // Fill a lawyer's represented party from the party entry found near the lawyer.
    if (AppConfig.confirmExit) {
      if (xpath != null && xpath.endsWith("/at:parteRappresentata/" + "estable")) {
        SchemaNode anc;
        if ((anc = SchemaTreeBuilder.findElementAncestor(node)) != null) {
          if (anc.documentation != null && anc.documentation.equals("Avvocato")) {
            SchemaNode rootNode;
            // When this tree is a repeating entry, the Avvocato ancestor is replaced by the
            // matching node of the parent tree, found by following only the chosen options.
            if ((rootNode = (SchemaNode)this.dataModel.getRoot()) != null && rootNode.maxOccurs != 1) {
              SchemaTreeModel parentModel = this.dataModel.parentModel;
              SchemaNode parentRoot;
              if (parentModel != null && (parentRoot = (SchemaNode)parentModel.getRoot()) != null) {
                SchemaNode q = findMatchingNode(parentRoot, rootNode);
                if (q != null)
                  anc = q;
              }
            }
            boolean checkB = false;
            if (node.allAttributeEntries != null && node.allAttributeEntries.size() > 0) {
              AttributeDeclaration d;
              for (int i = 0; i < node.allAttributeEntries.size(); i++) {
                d = (AttributeDeclaration)node.allAttributeEntries.elementAt(i);
                if (d.unionTypes != null && d.unionTypes.size() > 0) {
                  checkB = true;
                  break;
                }
              }
            }
            SchemaNode parent;
            parent = SchemaTreeBuilder.findElementAncestor(anc);
            // The party is looked for first at the lawyer's element ancestor, then at the lawyer's
            // previous sibling.
            if (parent == null || !applyPartyFallback(parent, node, annotation, checkB)) {
              parent = (SchemaNode)anc.getPreviousSibling();
              if (parent != null)
                applyPartyFallback(parent, node, annotation, checkB);
            }
          }
        }
      }
    }
    // Every table is remembered so that refreshSubFields can recompute its row texts.
    if (this.pendingList == null)
      this.pendingList = new ArrayList();
    this.pendingList.add(annotation);
    if (xpath != null && xpath.endsWith(":LegameParte/at:parteLegata/" + "estable"))
      annotation.refresher = new ViewRefresher(this);
    if (AppConfig.dryRun2)
      if (xpath != null && xpath.endsWith(":AttoIntroduttivo/Debitore/" + "estable"))
        annotation.refresher = new ViewRefresher(this);
    if (AppConfig.dryRun2)
      if (xpath != null &&
          (xpath.endsWith("unep/siecic/tipibase/st:beneImmobile/" + "estable") ||
          xpath.endsWith("unep/siecic/tipibase/st:beneMobile/" + "estable"))) {
      if (node.childModels != null && node.childModels.size() > 0)
        this.beneLinked = true;
    }
    if (node.childModels != null && node.childModels.size() > 0) {
      // Remove any extra models that exceed the maximum occurrence limit.
      if (maxOcc > 0) {
        // Entries beyond maxOccurs are dropped; a maxOcc of 0 or less leaves the list as it is.
        if (node.childModels.size() > maxOcc)
          node.childModels.setSize(maxOcc);
      }
      // Show the loaded child models in the field.
      String[] list;
      list = new String[node.childModels.size()];
      SchemaTreeModel model;
      for (int i = 0; i < node.childModels.size(); i++) {
        model = (SchemaTreeModel)node.childModels.elementAt(i);
        // Each row shows the entry's elementSourceId; applyItemValues may replace it with the
        // referenced name.
        list[i] = ((SchemaNode)model.getRoot()).elementSourceId;
      }
      annotation.updateRow(list);
      applyItemValues(annotation, node);
      if (node.ifCondition.equals("allegatoGenerico") && node.attributes.primitiveType == PrimitiveType.tpRefAttach) {
        if (AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
          annotation.getDeleteButton().setVisible(false);
        }
      }
    }
    if (AppConfig.locked && !EvoSlBridge.launchedExternally && AppConfig.evosLevel != EvosLevel.evoslNone) {
      if (xpath != null && xpath.endsWith("DatiBeniServiziType/DettaglioLinee/" + "estable")) {
        if (EvoSlBridge.ftEleEditing == null || !EvoSlBridge.ftEleEditing.equals("R")) {
          annotation.getNewButton().setVisible(false);
          annotation.getDeleteButton().setVisible(false);
        }
      }
      if (xpath != null && xpath.endsWith("DatiBeniServiziType/DatiRiepilogo/" + "estable")) {
        annotation.getNewButton().setVisible(false);
        annotation.getDeleteButton().setVisible(false);
      }
    }
    return annotation;
  }

  // Finds the node with the target's namespace and name, following only the selected branch of choices.
  private static SchemaNode findMatchingNode(SchemaNode node, SchemaNode target) {
    SchemaNode result = null;
    // A match needs a repeating node with equal namespace and name.
    if (node.maxOccurs != 1 && node.description.equals(target.description)) {
      if (node.ifCondition.equals(target.ifCondition))
        result = node;
    }
    if (result == null) {
      OptionGroupPanel selector;
      int full;
      if (node.nodeType == ModelGroupKind.tnModelGrChoice) {
        selector = (OptionGroupPanel)node.attributes.annotation;
        if (selector != null) {
          full = selector.getSelectedOption();
          if (full >= 0)
            result = findMatchingNode((SchemaNode)node.getChildAt(full), target);
        }
      } else {
        for (int i = 0; i < node.getChildCount(); i++)
          if ((result = findMatchingNode((SchemaNode)node.getChildAt(i), target)) != null)
            break;
      }
    }
    return result;
  }

  private boolean applyPartyFallback(SchemaNode parent, SchemaNode node, WizardTable annotation, boolean checkB) {
    // Returns true when parent is a recognised party, even if no id was found, so the caller does
    // not fall back to the previous sibling.
    if (parent.maxOccurs == 1 && parent.defaultValue != null && parent.defaultValue.equals("Parte")) {
      String s;
      if ((s = ensureIdValue(parent)) != null && s.length() > 0)
        hideFieldWithRef(node, annotation, s, ! checkB);
      return true;
    }
    if (parent.source != null && parent.source.contains("siecic/concorsuali/introduttivi/")) {
      if (parent.source.endsWith("/pt:AttoIntroduttivoPU/TipoParteIstante/AutoritaVigilanza") ||
        parent.source.endsWith("/pt:AttoIntroduttivoPU/TipoParteIstante/OrganismoControllo")) {
        SchemaNode scn = (SchemaNode)parent.getChildAt(0);
        for (int i = 0; i < scn.getChildCount(); i++) {
          SchemaNode c;
          String s;
          if ((c = (SchemaNode)scn.getChildAt(i)).ifCondition != null && c.ifCondition.equals("codiceFiscale")) {
            if ((s = (String)c.attributes.userData) != null && s.length() > 0) {
              hideFieldWithRef(node, annotation, s, ! checkB);
              break;
            }
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Hides the table and its caption. When no entries are left, adds one entry whose ref attribute
   * is s.
   */
  private void hideFieldWithRef(SchemaNode c, WizardTable annotation, String s, boolean clearChildrenB) {
    annotation.setVisible(false);
    if (annotation.linkedComponent != null)
      ((Component)annotation.linkedComponent).setVisible(false);
    int i;
    if (clearChildrenB) {
      if (c.childModels != null && c.childModels.size() > 0) {
        // Removes index 0 until the list is empty; this happens only when clearChildrenB is set.
        for (i = 0; i < c.childModels.size();) {
          if (c.childModels.size() <= 0)
            break;
          c.childModels.remove(i);
        }
      }
    }
    if (c.childModels == null || c.childModels.size() <= 0) {
      Document simpleDoc;
      Element docElem;
      try {
        simpleDoc = XmlUtil.createDocument("");
        docElem = simpleDoc.createElementNS(c.description, c.ifCondition);
        docElem.setAttribute("ref", s);
        simpleDoc.appendChild(docElem);
        SchemaTreeBuilder.addSubstitution(c, docElem, this.bindings);
      } catch (Throwable exc) {
        AppConfig.showError(exc);
      }
    }
  }

  private AttachmentPanel createListField(JComponent component, String text, String ifCondition, IntArrayPair layout,
      int w, boolean mandatoryB, AttachmentType attType, boolean wantsAuthB) {
    AttachmentPanel panel;
    panel = new AttachmentPanel(this, this, text, ifCondition, layout.x[0], layout.counts[0], w, mandatoryB, attType,
        wantsAuthB);
    layout.counts[0] += panel.getHeight();
    component.add(panel);
    return panel;
  }

  private AttachmentSelectorPanel createAttachNoAddField(JComponent component, String text, String ifCondition,
      IntArrayPair layout, int w, boolean mandatoryB, boolean wantsAuthB) {
    AttachmentSelectorPanel panelA = new AttachmentSelectorPanel(this, text, ifCondition, layout.x[0], layout.counts[0],
        w, mandatoryB, wantsAuthB);
    layout.counts[0] += panelA.getHeight();
    component.add(panelA);
    return panelA;
  }

  private void setComponentReadOnlyText(Component c, String companion) {
    FieldLabel lbl = null;
    if (c instanceof TextFieldBase) {
      lbl = (FieldLabel)((TextFieldBase)c).linkedComponent;
    } else if (c instanceof ComboBoxField) {
      lbl = (FieldLabel)((ComboBoxField)c).linkedComponent;
    } else if (c instanceof MultiLineTextField) {
      lbl = (FieldLabel)((MultiLineTextField)c).linkedComponent;
    }
    if (lbl != null) {
      lbl.companion = companion;
      lbl.addMouseListener(new AttachmentClickListener(this));
    }
  }

  static void copyToClipboard(String s) {
    if (s != null) {
      StringSelection ss = new StringSelection(s);
      Clipboard clipboard;
      clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(ss, null);
    }
  }



	 private boolean ritoEditable = AppConfig.debugEnabled || AppConfig.filterCc;
	 private boolean ruoloEditable = false;
	 private boolean showRuolo = AppConfig.forceLogin;
	 private boolean showRito = AppConfig.debugLog;
	 private ComboBoxField ruoloCombo = null;
	 ComboBoxField ritoCombo = null;
	 private ComboBoxField versioneCombo = null;
	 private ComboBoxField formatoTrasmissioneCombo = null;

	// Builds the input component for one schema element, adds it to the panel and advances the layout.
	private Component createField(JComponent panel, String path, String namespace, String elementName, String description, boolean required, SimpleType type, IntArrayPair layout)
	{
		Component field = null;
		// Without a description, the type's pattern is shown in its place.
		if ((description == null) || (description.length() == 0))
		{
			description = type.pattern;
		}
		if (AppConfig.confirmExit)
		{
			// Returning null builds no field for this path; callers ignore the result.
			if (!AppConfig.dirty && isRiferimentoNumeroCCIField(path))
			{
				return null;
			}
			if (isRiferimentoNumeroSubSocioField(path))
			{
				return null;
			}
			// Schema versions are compared as strings, so this relies on the version names sorting
			// in date order.
			if ((path != null) && path.contains("siecic/tipibase/") &&
					path.endsWith("/st:precisazioneCredito/attr:escluso") &&
					(AppConfig.schemaVersion.compareTo("Schema20210426") < 0))
			{
				return null;
			}
			switch (type.primitiveType)
			{
			case tpCurrency:
			case tpFloat:
			case tpDouble:
			case tpDecimal:
				if ((description != null) && (description.length() > 0))
				{
					if (description.toLowerCase().equals("formato numerico accettato per l'indicazione di tutti gli importi"))
					{
						description = "";
					}
					if (description.toLowerCase().equals("specifica di un importo"))
					{
						description = "";
					}
					if ((elementName != null) && required)
					{
						if (elementName.equals("TotaleAttivo") || (elementName.equals("TotaleSpese")))
						{
							description = "";
						}
					}
				}
				break;
			default:
				if ((description != null) && (description.length() > 0))
				{
					if (description.toLowerCase().equals("codice fiscale, utilizzato per definire ed all'occorrenza identificare univocamente un soggetto coinvolto nel procedimento."))
					{
						description = "utilizzato per definire o identificare univocamente un soggetto coinvolto nel procedimento";
					}
				}
				break;
			}
			if (type.primitiveType == PrimitiveType.tpString)
			{
				if ((path != null) &&
						(path.endsWith("/pt:AttoIntroduttivo/CronologicoPignoramento") || path
								.endsWith("/evt:avvisoVendita/attr:lotto") || path
								.endsWith("/evt:verbaleAggiudicazione/attr:lotto") || path
								.endsWith("/evt:depositoPrezzo/attr:lotto") || path
								.endsWith("/evt:istanzaRevocaDecadenzaAggiudicatario/attr:lotto") || path
								.endsWith("/evt:verbaleAstaDeserta/attr:lotto") || path
								.endsWith("/pt:AttoProcedimento/lotto")))
				{
					// The type is changed on the shared SimpleType, so the new primitive type
					// stays for every later use of that type, including value loading.
					type.primitiveType = PrimitiveType.tpInt;
					type.fractionDigits = 0;
				}
			}
			if (type.primitiveType == PrimitiveType.tpString)
			{
				if ((path != null) &&
						(path.endsWith("/pt:AttoProcedimento/Passivo/UsciteProcedura/CompensiProfessionisti") || path
								.endsWith("/pt:AttoProcedimento/Passivo/UsciteProcedura/RitenuteInteressi")))
				{
					type.primitiveType = PrimitiveType.tpFloat;
				}
			}
		}
		if (elementName == null)
		{
			elementName = "";
		}
		String label = elementName;
		if ((elementName != null) && label.equals("codicefiscale"))
		{
			label = "Codice fiscale";
		}
		if ((type.typeName != null) && type.typeName.toLowerCase().equals("codicefiscale"))
		{
			description = "";
		}
		if ((elementName != null) && elementName.equals("cfParte"))
		{
			label = "Codice fiscale della parte";
		}
		if ((elementName != null) && elementName.equals("cfBeneficiario"))
		{
			label = "Codice fiscale Beneficiario";
			description = "";
		}
		if ((elementName != null) && elementName.equals("cfEsperto"))
		{
			label = "Codice fiscale esperto";
			description = "";
		}
		if ((description != null) && (description.length() > 0))
		{
			label = label + " (" + description + ")";
		}
		String fieldName = elementName;
		String toolTip = "";
		String defaultValue = null;
		boolean search = false;
		// savedX >= 0 means x was moved for a side-by-side field; it is restored once the field is
		// added. spacing is the vertical gap added after the field.
		int savedX = -1;
		int width = columnWidth;
		int numberWidth = 150;
		int spacing = 50;
		int minLength = type.minLength;
		int maxLength = type.maxLength;
		boolean strict = false;
		if (AppConfig.confirmExit)
		{
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:numero"))
			{
				label = "Numero del procedimento";
				// The procedure number gets 20 extra pixels above it.
				layout.counts[0] += 20;
			}
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:numero/attr:sub"))
			{
				// The sub field shares the number's row: '*' moves back up one row and x goes 20
				// pixels past the last component.
				numberWidth = 100;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 20);
			}
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:numero/attr:numeroCCI"))
			{
				width = 100;
				numberWidth = 100;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 20);
			}
			if ((path != null) && path.endsWith("/pt:RiferimentoProcedimento/pt:anno"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 20);
			}
			if ((path != null) && path.endsWith("/pt:GradoPrecedenteReclamo/pt:Fascicolo/attr:ufficio"))
			{
				required = true;
			}
			if ((path != null) && path.endsWith("/pt:GradoPrecedenteReclamo/pt:Provvedimento/attr:ufficio"))
			{
				required = true;
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/codVestanet"))
			{
				label = "Codice Vestanet";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/CUI"))
			{
				if (AppConfig.recipientCode.equals("RicorsoReclamoSospensiva") ||
						AppConfig.recipientCode.equals("RicorsoImmigrazioneConvalida"))
				{
				}
				else
				{
					required = false;
				}
				label = "CUI (Codice Univoco Identificativo)";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/nProvv"))
			{
				label = "Numero provvedimento impugnato";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/annoProv"))
			{
				type.primitiveType = PrimitiveType.tpGYear;
				label = "Anno provvedimento impugnato";
				if (AppConfig.recipientCode.equals("RicorsoImmigrazione35Dublino"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 230;
				}
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/dataProvv"))
			{
				label = "Data notifica provvedimento impugnato";
			}
			if (SchemaTreeBuilder.isIntroductoryPath(path) && path.endsWith("/pt:AttoIntroduttivo/istanzaSospensione"))
			{
				required = false;
				label = "Motivazione per l'istanza di sospensione";
			}
			if ((path != null) && (path.endsWith("at:RiferimentoParte/at:dettagli/at:nome") || path
					.endsWith("eventi/crisiimpresa/pt:IstanzaEvento/evtCC:nome") || path
					.endsWith("eventi/crisiimpresa/evtCC:ComMessaMoraContraente/evtCC:nome") || path
					.endsWith("eventi/crisiimpresa/evtCC:ComScioglimentoContratto/evtCC:nome") || path
					.endsWith("eventi/parte/evp:IstanzaRevocaMisureProtettive/evp:nome")))
			{
				required = false;
				label = label + " (da specificare solo se persona fisica)";
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Provvedimento/Anno"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 200;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Provvedimento/Data"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 280;
				spacing += 20;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiFascicoloImpugnato/Fascicolo/Anno"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 200;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiImpugnazione/annoFascicolo"))
			{
				type.primitiveType = PrimitiveType.tpGYear;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 200;
			}
			if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/DatiImpugnazione/tipoImpugnazione"))
			{
				label = "Tipo impugnazione";
				if ((type.facetList != null) && (type.facetList.size() > 0))
				{
					// Replaces the texts of options 1 to 4 in place; index 0 is not touched.
					type.facetList.setElementAt("840-8  -  Decreto ex art. 840-octies cpc", 1);
					type.facetList.setElementAt("840-12 -  Art. 840-duodecies co.2 c.p.c.", 2);
					type.facetList.setElementAt("GEN    -  Impugnazione generica", 3);
					type.facetList.setElementAt("840-15 -  Art. 840 quinquiesdecies co. 2 C.p.c.", 4);
				}
			}
			if ((path != null) && path.endsWith("/DatiReclamo/attr:grado"))
			{
				width = 150;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				setXAfterLast(panel, layout, 70);
			}
			if ((path != null) && isMinoreField(path) && path.endsWith("/attr:ignoto"))
			{
				width = 90;
			}
			if ((path != null) && isMinoreField(path) && path.endsWith("/attr:infrasedicenne"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 110;
				layout.counts[0] += 23;
				width = 150;
			}
			if ((path != null) && path.endsWith("/st:DatiCatastali/st:sezione"))
			{
				required = false;
			}
			if ((path != null) && path.endsWith("/Custode/at:nome"))
			{
				required = false;
			}
			if ((path != null) && (path.endsWith("/evt:curatore/at:nome") || path.endsWith("/curatore/at:nome")))
			{
				required = false;
			}
			if ((path != null) && path.endsWith(":ModelloF23/attr:ID"))
			{
				minLength = 17;
				maxLength = 17;
			}
			if ((path != null) && path.endsWith("pt:MarcheLottoMatica/pt:Marca/attr:ID"))
			{
				minLength = 14;
				maxLength = 14;
			}
			if ((path != null) && path.endsWith("/st:TitoloEsecutivo/st:descrizione"))
			{
				maxLength = 80;
			}
			if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato") && (path != null) && path.endsWith("/dataNotificaPignoramento"))
			{
				required = true;
			}
			if (AppConfig.isConcorsuale(AppConfig.currentProcedure))
			{
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario"))
				{
					label = "Riferimento";
					if ((type.facetList != null) && (type.facetList.size() > 0))
					{
						type.facetList.setElementAt("lettera a) art. 160 L.F. I comma", 1);
						type.facetList.setElementAt("lettera b) art. 160 L.F. I comma", 2);
						type.facetList.setElementAt("sia lettera a) che lettera b) art. 160 L.F. I comma", 3);
					}
				}
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario/attr:DivisioneCrediti"))
				{
					label = "Suddivisione dei crediti in classi";
				}
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario/attr:Relazione1602c"))
				{
					label = "Art. 160 L.F. II comma";
				}
				if ((path != null) && path.endsWith(":AttoIntroduttivo/TipoConcordato/ordinario/attr:TransazioneExArt182Ter"))
				{
					label = "Transazione ex art. 182 ter L.F.";
				}
			}
			if ((path != null) && (path.endsWith("/pt:AttoProcedimento/RapportoImmobiliare/Parti/Creditori/Importo") || path
					.endsWith("/pt:AttoProcedimento/RapportoMobiliare/Parti/Creditori/Importo") || path
					.endsWith("/pt:AttoProcedimento/RapportoImmobiliare/Attivo/Mobiliare/Lotto/ValoreAggiudicazione") || path
					.endsWith("/pt:AttoProcedimento/RapportoMobiliare/Attivo/Mobiliare/Lotto/ValoreAggiudicazione")))
			{
				type.primitiveType = PrimitiveType.tpCurrency;
				type.fractionDigits = 2;
			}
			if ((path != null) && AppConfig.isConcorsuale(AppConfig.currentProcedure) && isRuoloField(elementName, path))
			{
				if (path.endsWith("/pt:AttoProcedimentoConc/pt:procedimento/attr:ruolo") || path
						.endsWith("/pt:AttoIntroduttivoPU/pt:destinazione/attr:ruolo") || path
						.endsWith("/pt:AttoIntroduttivoPU/pt:procedimento/attr:ruolo"))
				{
					showRuolo = true;
				}
				if (AppConfig.selecting || AppConfig.isCciOrUnitary(AppConfig.currentCategory))
				{
					showRuolo = true;
				}
				if (showRuolo && AppConfig.mailDraftMode)
				{
					ruoloEditable = true;
				}
				// For the concorsuale ruolo the choices are replaced by exactly these two entries.
				type.enumValues.clear();
				type.facetList.clear();
				type.enumValues.add("VolontariaGiurisdizione");
				type.facetList.add("Volontaria Giurisdizione");
				type.enumValues.add("ProcedimentoUnitario");
				type.facetList.add("Procedimento Unitario");
			}
			if (!AppConfig.filtering && showRito && showRuolo && isRuoloField(elementName, path))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 380;
			}
			if ((AppConfig.filtering || AppConfig.filterGp)
					&& AppConfig.modified && required && isRuoloField(elementName, path))
			{
				if ((type.userData == null) || (((String)type.userData).length() <= 0))
				{
					// An empty required ruolo with exactly two values gets the second one
					// preselected.
					if ((type.enumValues != null) && (type.enumValues.size() == 2))
					{
						type.userData = type.enumValues.get(1);
					}
				}
			}
			if (AppConfig.dryRun2)
			{
				if (isRuoloField(elementName, path))
				{
					if (AppConfig.recipientCode.equals("PagamentoRichiesta"))
					{
						showRuolo = true;
						ruoloEditable = true;
						type.enumValues.clear();
						type.facetList.clear();
						type.enumValues.add("Notifiche");
						type.facetList.add("Notifiche");
						type.enumValues.add("EsecuzioniCivili");
						type.facetList.add("Esecuzioni Civili");
						type.enumValues.add("Pagamenti");
						type.facetList.add("Pagamenti");
						if (AppConfig.modified)
						{
							type.userData = null;
							AppConfig.docYear = "Notifiche";
						}
					}
					else
					{
						type.userData = null;
						if (AppConfig.recipientCode.equals("RichiestaParte"))
						{
							AppConfig.docYear = "Notifiche";
						}
						if (AppConfig.recipientCode.equals("RichiestaPignoramento"))
						{
							AppConfig.docYear = "EsecuzioniCivili";
						}
						if (AppConfig.recipientCode.equals("RichiestaRicercaBeni"))
						{
							AppConfig.docYear = "EsecuzioniCivili";
						}
						if (AppConfig.recipientCode.equals("RichiestaRestituzioneSomme"))
						{
							AppConfig.docYear = "Pagamenti";
						}
						if (AppConfig.recipientCode.equals("RichiestaParteDebito"))
						{
							AppConfig.docYear = "Notifiche";
						}
						if (AppConfig.recipientCode.equals("RichiestaPignoramentoDebito"))
						{
							AppConfig.docYear = "EsecuzioniCivili";
						}
						if (AppConfig.recipientCode.equals("RichiestaIntegrazionePagamenti"))
						{
							AppConfig.docYear = "Pagamenti";
						}
					}
				}
				if ((elementName != null) && elementName.equals("civico"))
				{
					if ((path != null) && path.endsWith("/at:Indirizzo/at:civico"))
					{
						// civico becomes required when the nearest earlier text field that has a
						// path is required.
						BoundedTextField field2 = findPreviousNamedField(panel);
						if (field2 != null)
						{
							if (field2.required)
							{
								required = true;
							}
						}
					}
				}
				if ((path != null) && (path.endsWith("/st:BeneMobile/st:riferimentoInventario") || path.endsWith("/st:BeneMobile/st:dataInventario")))
				{
					required = true;
				}
			}
			if (AppConfig.chainMode)
			{
				if (isRuoloField(elementName, path))
				{
					type.userData = null;
					AppConfig.docYear = "AffariCiviliMinorenni";
				}
			}
			if (AppConfig.filtering)
			{
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Ruolo"))
				{
					label = "Ruolo";
					width = 210;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Rito"))
				{
					label = "Rito";
					width = 350;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 280;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Numero"))
				{
					width = 150;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Sub"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:SubSocio"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:NumeroCCI"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiFascicolo/pt:Anno"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					setXAfterLast(panel, layout, 20);
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Numero"))
				{
					width = 150;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Bis"))
				{
					width = 100;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 180;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Anno"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 300;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Tipo"))
				{
					width = 280;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:Natura"))
				{
					width = 250;
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 380;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:DataNotifica"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 160;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:DataEmissione"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 310;
				}
				if ((path != null) && path.endsWith("/pt:Provvedimento/pt:DatiProvvedimento/pt:DataComunicato"))
				{
					String[] arow = new String[1];
					arow[0] = "*";
					applyYOffset(panel, arow, layout);
					savedX = layout.x[0];
					layout.x[0] = 460;
				}
				if ((path != null))
				{
					if (path.endsWith("/at:Parte/at:luogoNascita") || path
							.endsWith("/at:Parte/at:nazioneNascita") || path
							.endsWith("/at:Controparte/at:luogoNascita") || path
							.endsWith("/at:Controparte/at:nazioneNascita"))
					{
						width = 510;
						String[] arow = new String[1];
						arow[0] = "*";
						applyYOffset(panel, arow, layout);
						savedX = layout.x[0];
						layout.x[0] = 120;
					}
					if (path.endsWith("/at:Parte/at:Notifica/attr:tipo") || path
							.endsWith("/at:Controparte/at:Notifica/attr:tipo"))
					{
						width = 300;
						String[] arow = new String[1];
						arow[0] = "*";
						applyYOffset(panel, arow, layout);
						savedX = layout.x[0];
						layout.x[0] = 180;
					}
					if (path.endsWith("/at:Parte/at:pubblicoMinistero") || path
							.endsWith("/at:Controparte/at:pubblicoMinistero"))
					{
						search = true;
					}
					if (path.endsWith("/bt:MateriaRicorso/bt:materia"))
					{
						search = true;
					}
				}
			}
			if (AppConfig.dryRun2)
			{
				if ((path != null) && path.endsWith("/pt:AttoIntroduttivo/AnnoAutorizzazione"))
				{
					type.primitiveType = PrimitiveType.tpGYear;
				}
			}
		}
		if (AppConfig.locked)
		{
			if ((path != null) &&
					path.endsWith("/FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"))
			{
				label = "Codice Fiscale";
				if (AppConfig.evosLevel != EvosLevel.evoslNone)
				{
					if (!EvoSlBridge.launchedExternally)
					{
						label = label + " (vedi \"Utilit\u00E0 - Configurazione studi\" per invio in proprio)";
					}
				}
				strict = true;
			}
			else if ((path != null) && path.endsWith("IdFiscaleType/IdCodice"))
			{
				label = "Partita IVA";
			}
			else if ((path != null) && path
					.endsWith("/CessionarioCommittente/DatiAnagrafici/IdFiscaleIVA/IdCodice"))
			{
				label = "Partita IVA";
			}
			if ((path != null) && path
					.endsWith("FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 130;
			}
			if ((path != null) && path.endsWith("DatiTrasmissioneType/PECDestinatario"))
			{
				label = "PEC Destinatario - per l'invio diretto a SdI";
			}
			if ((path != null) && path.endsWith("DatiAnagraficiCedenteType/CodiceFiscale"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 480;
			}
			if ((path != null) && path.endsWith("DatiAnagraficiCessionarioType/CodiceFiscale"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 480;
			}
			if ((path != null) && path.endsWith("AnagraficaType/Titolo"))
			{
				width = 170;
			}
			if ((path != null) && path.endsWith("IndirizzoType/Indirizzo"))
			{
				width = 450;
			}
			if ((path != null) && path.endsWith("IndirizzoType/NumeroCivico"))
			{
				width = 100;
				minLength = 1;
				maxLength = 8;
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 490;
			}
			if ((path != null) && path.endsWith("IndirizzoType/Comune"))
			{
				width = 580;
			}
			if ((path != null) && path.endsWith("DettaglioLineeType/TipoCessionePrestazione"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 250;
				width = 200;
				numberWidth = 200;
			}
			if ((path != null) && path.endsWith("DatiRitenutaType/CausalePagamento"))
			{
				label = label + " (A = prestazioni di lavoro autonomo - professionisti - v. MOD. 770S)";
			}
			if ((path != null) && path.endsWith(":IscrizioneREAType/Ufficio"))
			{
				minLength = 2;
				maxLength = 2;
				strict = true;
			}
			if ((type.typeName != null) && type.typeName.equals("NazioneType"))
			{
				minLength = 2;
				maxLength = 2;
				strict = true;
				label = "PAESE (Sigla)";
			}
			if ((type.typeName != null) && type.typeName.equals("CodiceDestinatarioType"))
			{
				minLength = 6;
				maxLength = 7;
				strict = true;
				label = label + " (in assenza impostare 0000000, se a non residenti XXXXXXX)";
			}
			if ((type.typeName != null) && type.typeName.equals("DivisaType"))
			{
				minLength = 3;
				maxLength = 3;
				strict = true;
			}
			if ((type.typeName != null) && type.typeName.equals("String10Type"))
			{
				minLength = 1;
				maxLength = 10;
			}
			if ((type.typeName != null) && type.typeName.equals("String15Type"))
			{
				minLength = 1;
				maxLength = 15;
			}
			if ((type.typeName != null) && type.typeName.equals("String20Type"))
			{
				minLength = 1;
				maxLength = 20;
			}
		}
		if (AppConfig.attiUpdateNeeded)
		{
			if ((path != null) && path.endsWith("/partitaIVA"))
			{
				String[] arow = new String[1];
				arow[0] = "*";
				applyYOffset(panel, arow, layout);
				savedX = layout.x[0];
				layout.x[0] = 400;
			}
			// The notice is added when bufferA is 0, or when bufferA is zero or below and bufferB
			// is 0.
			if ((path != null) && path.endsWith("/tParte/PersonaFisica/codiceFiscale") && allowRootEmpty && (bufferA != null) &&
					((((Integer)bufferA).intValue() == 0) ||
					((((Integer)bufferA).intValue() <= 0) && (bufferB != null) && (((Integer)bufferB).intValue() == 0))))
			{
				layout.counts[0] += 20;
				FieldLabel fieldLabel;
				fieldLabel = addTextRow(panel, "lbNotificaInProprioR1", "Immettere il codice fiscale del mittente per effettuare una notifica in proprio", layout, 23);
				fieldLabel.setForeground(Color.RED);
			}
		}
		String[] nameOut = new String[1];
		String[] labelOut = new String[1];
		String[] toolTipOut = new String[1];
		String[] rowOut = new String[1];
		int[] xOut = new int[1];
		int[] widthOut = new int[1];
		int[] extraOut = new int[1];
		int[] maxLengthOut = new int[1];
		String[] actionOut = new String[1];
		String[] defaultOut = new String[1];
		int configRow = readConfigRow(
			path,
			nameOut,
			labelOut,
			toolTipOut,
			rowOut,
			xOut,
			widthOut,
			extraOut,
			maxLengthOut,
			actionOut,
			defaultOut);
		// Values from the configuration row override the ones computed above.
		if (configRow >= 0)
		{
			if ((nameOut[0] != null) && (nameOut[0].length() > 0))
			{
				fieldName = nameOut[0];
			}
			if ((labelOut[0] != null) && (labelOut[0].length() > 0))
			{
				label = labelOut[0];
			}
			if ((toolTipOut[0] != null) && (toolTipOut[0].length() > 0))
			{
				toolTip = toolTipOut[0];
			}
			applyYOffset(panel, rowOut, layout);
			if (AppConfig.confirmExit)
			{
				if ((path != null) && path
						.endsWith("/at:Indirizzo/at:civico"))
				{
					if (rowOut.length > 0)
					{
						if ((rowOut[0] != null) && (rowOut[0].length() > 0))
						{
							// With '*' on civico, the previous component is widened to 530 so that
							// both share the row.
							if (rowOut[0].equals("*"))
							{
								int index = panel.getComponentCount() - 1;
								if ((index >= 0) &&
										(index < panel.getComponentCount()))
								{
									Component component = panel
										.getComponent(index);
									if (component != null)
									{
										Rectangle bounds;
										bounds = component.getBounds();
										bounds.width = 530;
										component
											.setBounds(bounds);
									}
								}
							}
						}
					}
				}
				if (!AppConfig.dirty && (path != null) && path.endsWith("/pt:RiferimentoProcedimentoConc/pt:anno"))
				{
					xOut[0] = 300;
				}
			}
			// A configured x puts this field at a fixed column; the earlier x is restored after
			// the field.
			if (xOut[0] > 0)
			{
				savedX = layout.x[0];
				layout.x[0] = xOut[0];
			}
			if (widthOut[0] > 0)
			{
				width = widthOut[0];
				numberWidth = widthOut[0];
			}
			if (maxLengthOut[0] > 0)
			{
				maxLength = maxLengthOut[0];
			}
			if ((actionOut[0] != null) && (actionOut[0].length() > 0) && actionOut[0].equals("cerca"))
			{
				search = true;
			}
			if ((defaultOut[0] != null) && (defaultOut[0].length() > 0))
			{
				defaultValue = defaultOut[0];
			}
		}
		if (AppConfig.confirmExit)
		{
			if ((path != null) && path.endsWith("/st:BeneMobile/st:quantita"))
			{
				savedX = layout.x[0];
				layout.x[0] += 100;
				// quantita moves 100 pixels right and 40 up, beside the preceding row.
				layout.counts[0] -= 40;
			}
		}
		Vector references = new Vector();
		IdentityConstraintKind[] keySet = SchemaTreeBuilder.resolveConstraintTypes(type,
				currentNode, references);
		// Key and unique fields are remembered for checkDuplicateValues.
		if (SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icKey) ||
				SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icUnique))
		{
			if (keyComponents == null)
			{
				keyComponents = new Vector();
			}
			keyComponents.add(type);
			if (!required)
			{
				// Only types that list constraint names in unionTypes are looked at, and the first
				// key or unique constraint found decides.
				if ((type.unionTypes != null) && (type.unionTypes.size() > 0))
				{
					SchemaTreeModel model = SchemaTreeBuilder
						.getTreeOf((SchemaNode)currentNode.defaultInstance);
					for (int index = 0; index < type.unionTypes.size(); index++)
					{
						String name = (String)type.unionTypes
							.elementAt(index);
						DateUtils constraint;
						constraint = SchemaTreeBuilder.findConstraint(
								model.pendingNodes, name);
						if (constraint != null)
						{
							if (constraint.kind == IdentityConstraintKind.icKey ||
									constraint.kind == IdentityConstraintKind.icUnique)
							{
								// a key that some keyref points to must be filled in
								for (int index2 = 0; index2 < model.pendingNodes.size(); index2++)
								{
									DateUtils next = (DateUtils)model.pendingNodes
										.elementAt(index2);
									if (next.kind == IdentityConstraintKind.icKeyRef)
									{
										if (next.parent == constraint)
										{
											required = true;
											break;
										}
									}
								}
								break;
							}
						}
					}
				}
			}
		}
		// A keyref field becomes a combo of the ids it may point to, labelled with their names. An
		// optional one starts with a blank entry.
		if (SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icKeyRef))
		{
			if (choices == null)
			{
				choices = new Vector();
			}
			choices.add(type);
			Vector itemValues = new Vector();
			Vector itemLabels = new Vector();
			if (!required)
			{
				itemValues.add("");
				itemLabels.add("");
			}
			if ((fieldName != null) && (fieldName.equals(elementName)))
			{
				label = "";
			}
			String caption = "";
			String[] targetNames = new String[references.size()];
			// The caption lists each distinct target element name once. For example, targets
			// Parte, Parte and Avvocato give 'Parte / Avvocato'.
			for (int index = 0; index < references.size(); index++)
			{
				NamedRef reference = (NamedRef)references.elementAt(index);
				itemValues.add(reference.id);
				itemLabels.add(reference.schemaName);
				targetNames[index] = null;
				if (reference.referenceTarget != null)
				{
					if ((reference.referenceTarget.cachedValue != null))
					{
						String targetName = ((SchemaNode)reference.referenceTarget
							.cachedValue).ifCondition;
						if (targetName != null && targetName.length() > 0)
						{
							int duplicate = -1;
							for (int prev = 0; prev < index; prev++)
							{
								if (targetNames[prev] != null)
								{
									if (targetNames[prev].equals(targetName))
									{
										duplicate = prev;
										break;
									}
								}
							}
							if (duplicate < 0)
							{
								targetNames[index] = targetName;
							}
						}
					}
				}
			}
			for (int index = 0; index < targetNames.length; index++)
			{
				if (targetNames[index] != null)
				{
					if (caption != null)
					{
						if ((caption.length() > 0))
						{
							caption = caption + " / ";
						}
					}
					caption = caption + targetNames[index];
				}
			}
			if (AppConfig.refreshing)
			{
				if ((path != null) && path.endsWith("/at:RiferimentoSoggetto/benePignorato/attr:refBene"))
				{
					if ((AppConfig.docYear != null))
					{
						if ((AppConfig.docYear.equals("EspropriazioniImmobiliari")))
						{
							caption = "Bene Immobile";
						}
					}
				}
			}
			// An explicit label wins. Otherwise the target names, bracketed, become the caption
			// and the capitalized names become the field name.
			if ((label != null) && (label.length() > 0))
			{
				caption = label;
			}
			else
			{
				if ((caption != null) && (caption.length() > 0))
				{
					String capitalized = AppConfig.capitalizeFirst(caption);
					fieldName = capitalized;
					caption = "(" + capitalized + ")";
				}
			}
			// When the owning node is known, its name is put before the caption.
			if ((type.cachedValue != null))
			{
				fieldName = ((SchemaNode)type.cachedValue).ifCondition;
				caption = fieldName + " " + caption;
			}
			field = addComboRow(
				panel,
				fieldName,
				caption,
				layout,
				width,
				itemValues,
				itemLabels,
				-1,
				required);
			((ComboBoxField)field).addActionListener(
				new ComboToolTipUpdateListener(this));
			if (AppConfig.confirmExit)
			{
				if ((path != null))
				{
					if (path.contains("siecic/concorsuali/curatore/"))
					{
						if (path.endsWith("/pt:AttoProcedimento/Beni/DirittiBeni/attr:refBene") || path
								.endsWith("/st:RiferimentoInsinuazione/Beni/DirittiBeni/attr:refBene"))
						{
							// A single entry means a required combo with only one target, so it is
							// selected and the row hidden with no vertical gap.
							if (itemValues.size() == 1)
							{
								type.userData = itemValues.get(0);
								ComboBoxField combo = (ComboBoxField)field;
								combo.setSelectedIndex(0);
								combo.setVisible(false);
								if (combo.linkedComponent != null)
								{
									FieldLabel fieldLabel = (FieldLabel)combo.linkedComponent;
									fieldLabel.setVisible(false);
								}
								spacing = 0;
							}
						}
					}
				}
			}
		}
		else
		{
			if (AppConfig.confirmExit)
			{
				if ((path != null) && path.contains("siecic/tipibase/"))
				{
					if (path.endsWith("/st:BeneMobile/st:tipologia"))
					{
						// The values are replaced from AppConfig.pendingItems: row 0 gives the
						// codes, uppercased, and row 1 the texts, shown as 'CODE - text'.
						if (AppConfig.pendingItems.size() > 0)
						{
							if (type.enumValues == null)
							{
								type.enumValues = new Vector();
							}
							if (type.facetList == null)
							{
								type.facetList = new Vector();
							}
							type.enumValues.clear();
							type.facetList.clear();
							if (!required)
							{
								type.enumValues.add("");
								type.facetList.add("");
							}
							for (int index = 0; index < ((ArrayList)AppConfig.pendingItems
								.get(0)).size(); index++)
							{
								String s = (String)(((ArrayList)AppConfig.pendingItems
									.get(0)).get(index));
								s = s.toUpperCase();
								String text = (String)(((ArrayList)AppConfig.pendingItems
									.get(1)).get(index));
								type.enumValues.add(s);
								type.facetList.add(s + " - " + text);
							}
							if (AppConfig.recipientName != null)
							{
								if (AppConfig.recipientName.toLowerCase().contains("siecic/concorsuali"))
								{
									search = true;
								}
							}
						}
					}
				}
			}
			switch (type.primitiveType)
			{
			case tpCurrency:
				if (AppConfig.confirmExit)
				{
					if ((path != null) && (path.endsWith("/TipoDecreto/somma") || path
							.endsWith("/TipoDecreto/somma-beni") || path
							.endsWith("/TipoDecreto/oneri-condominiali") || path
							.endsWith("/TipoDecreto/consegna-beni")))
					{
						fieldName = "Importo richiesto";
						label = "Importo richiesto";
					}
				}
				field = addNumericRow(
					panel,
					fieldName,
					label,
					"",
					layout,
					numberWidth,
					required,
					type.fractionDigits,
					type.lengthFacet,
					type.totalDigits,
					null);
				if (AppConfig.confirmExit)
				{
					if (isValoreCausaField(elementName, path))
					{
						// Defaults are copied only into empty values, so a loaded value is never
						// overwritten.
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.currentDirectory != null) &&
									(AppConfig.currentDirectory.length() > 0))
							{
								type.userData = AppConfig.currentDirectory;
							}
						}
					}
					if ((path != null) && (path.endsWith("/TipoDecreto/somma") || path
							.endsWith("/TipoDecreto/somma-beni") || path
							.endsWith("/TipoDecreto/oneri-condominiali") || path
							.endsWith("/TipoDecreto/consegna-beni")))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.judgeName != null) &&
									(AppConfig.judgeName.length() > 0))
							{
								type.userData = AppConfig.judgeName;
							}
						}
					}
					if (AppConfig.confirmExit && AppConfig.modified)
					{
						if ((path != null) && path
								.endsWith("pt:ContributoUnificato/pt:Importo"))
						{
							if ((type.userData == null) ||
									(((String)type.userData).length() <= 0))
							{
								if ((AppConfig.procedureCourt != null) &&
										(AppConfig.procedureCourt.length() > 0))
								{
									type.userData = AppConfig.procedureCourt;
								}
							}
						}
					}
				}
				break;
			case tpFloat:
			case tpDouble:
			case tpDecimal:
				int digits = type.fractionDigits;
				// Decimal types without fractionDigits get 2 places; quota paths get 7.
				if ((digits <= 0))
				{
					digits = 2;
				}
				if (AppConfig.confirmExit)
				{
					if ((path != null) && path.toLowerCase()
							.endsWith("dirittireali/attr:quota"))
					{
						digits = 7;
					}
				}
				field = addNumericRow(
					panel,
					fieldName,
					label,
					"",
					layout,
					numberWidth,
					required,
					digits,
					type.lengthFacet,
					type.totalDigits,
					type.memberTypes);
				if (AppConfig.locked)
				{
					if ((type.typeName != null) && (type
							.typeName.equals("Amount8DecimalType")))
					{
						((NumericField)field)
							.setMaxDecimals(8);
						((NumericField)field)
							.setMinDecimals(2);
					}
					if ((type.typeName != null))
					{
						if ((type.typeName.equals("QuantitaType")))
						{
							((NumericField)field)
								.setMaxDecimals(8);
							((NumericField)field)
								.setMinDecimals(2);
						}
					}
				}
				if (AppConfig.confirmExit)
				{
					if ((path != null) && path.toLowerCase()
							.endsWith("dirittireali/attr:quota"))
					{
						StyledButton button = AppConfig.createButton(
							field,
							"spFrazioneQuota" + elementName,
							field.getX() + field.getWidth(),
							field.getY(),
							23,
							"Calcola",
							"calculator_edit.png",
							new ApplyActionListener(this));
						panel.add(button);
					}
					if ((path != null) && path
							.endsWith("/st:BeneMobile/st:quantita"))
					{
						quantitaField = (NumericField)field;
					}
				}
				break;
			case tpBool:
				field = addCheckRow(
					panel,
					fieldName,
					label,
					layout,
					width);
				spacing -= 10;
				// A boolean with a fixed value takes that value and is hidden.
				if ((type.fixedValue != null))
				{
					type.userData = Boolean.valueOf(type.fixedValue);
					field.setVisible(false);
				}
				if (AppConfig.confirmExit)
				{
					if ((path != null) && (path
							.endsWith("pt:ContributoUnificato/pt:Importo/attr:debito")))
					{
						debitoCheckbox = (CheckBoxField)field;
						if (AppConfig.modified)
						{
							if ((AppConfig.procedureCourt != null) &&
									(AppConfig.procedureCourt.length() > 0))
							{
								type.userData = AppConfig.procedureOpen;
							}
						}
					}
					if ((path != null) && path
							.contains("TipologiaAdozione/") && (path
							.endsWith("NazionaleStandard") || path
							.endsWith("Internazionale") || path
							.endsWith("NazionaleFuoriDistretto")))
					{
						// These adoption flags are always set to true and hidden.
						type.userData = true;
						field.setVisible(false);
					}
				}
				break;
			case tpDate:
				field = addCodedRow(
					panel,
					type.baseTypeName,
					type.targetNamespace,
					fieldName,
					label,
					layout,
					required);
				if (AppConfig.refreshing)
				{
					if ((path != null) && path.endsWith("/at:RiferimentoSoggetto/dataNotificaPrecetto"))
					{
						if (currentNode.ifCondition != null && currentNode
								.ifCondition.equals("DatiDebitore") || currentNode.ifCondition != null && currentNode.ifCondition.equals("EstensioneAnagrafica") && AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoDebitore"))
						{
							dataPrecettoField = (CodedTextField)field;
						}
					}
				}
				break;
			case tpDateTime:
				field = addDateRow(
					panel,
					type.baseTypeName,
					type.targetNamespace,
					fieldName,
					label,
					layout,
					required);
				break;
			case tpTime:
				field = addTimeRow(
					panel,
					fieldName,
					label,
					layout,
					required);
				break;
			case tpInt:
				field = addNumericRow(
					panel,
					fieldName,
					label,
					"",
					layout,
					numberWidth,
					required,
					0,
					type.lengthFacet,
					type.totalDigits,
					type.memberTypes);
				if (AppConfig.confirmExit)
				{
					if (isRiferimentoNumeroField(path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.procedureId != null) &&
									(AppConfig.procedureId.length() > 0))
							{
								type.userData = AppConfig.procedureId;
							}
						}
					}
					if (isRiferimentoNumeroSubField(path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.procedureCode != null) &&
									(AppConfig.procedureCode.length() > 0))
							{
								type.userData = AppConfig.procedureCode;
							}
						}
					}
					if (isRiferimentoNumeroCCIField(path))
					{
						if ((type.userData == null) ||
								(((String)type.userData).length() <= 0))
						{
							if ((AppConfig.procedureType != null) &&
									(AppConfig.procedureType.length() > 0))
							{
								type.userData = AppConfig.procedureType;
							}
						}
					}
				}
				break;
			case tpString:
			case tpNormString:
			case tpAny:
			case tpBase64Binary:
				// Office code fields become a combo with a search button; under Schema20090710
				// they are left as the type makes them.
				if (isUfficioCodeField(elementName, path))
				{
					if (!AppConfig.schemaVersion.equals("Schema20090710"))
					{
						search = true;
						if (!isUfficioField(elementName, path))
						{
							width -= 30;
						}
						if (type.enumValues == null)
						{
							type.enumValues = new Vector();
						}
						if (type.facetList == null)
						{
							type.facetList = new Vector();
						}
						type.enumValues.clear();
						type.facetList.clear();
						// A blank first entry is always present.
						type.enumValues.add("");
						type.facetList.add("");
						// Source of the office list: the visible procedures for the ufficio
						// attribute when Atto.enc is absent; AppConfig.entries for other office
						// codes under filtering; AppConfig.enforcementProcedures otherwise.
						if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc") && isUfficioField(elementName, path))
						{
							ArrayList arrayList = AppConfig.getVisibleProcedures();
							for (int index = 0; index < arrayList.size(); index++)
							{
								type.enumValues.add(((AttachmentRecord)arrayList
									.get(index)).code);
								type.facetList.add(((AttachmentRecord)arrayList
									.get(index)).description);
							}
						}
						else
						{
							if (AppConfig.filtering && !isUfficioField(elementName, path))
							{
								for (int index = 0; index < AppConfig.entries.size(); index++)
								{
									type.enumValues.add(((AttachmentRecord)AppConfig.entries
										.get(index)).code);
									type.facetList.add(((AttachmentRecord)AppConfig.entries
										.get(index)).description);
								}
							}
							else
							{
								for (int index = 0; index < AppConfig.enforcementProcedures.size(); index++)
								{
									type.enumValues.add(((AttachmentRecord)AppConfig.enforcementProcedures
										.elementAt(index)).code);
									type.facetList.add(((AttachmentRecord)AppConfig.enforcementProcedures
										.elementAt(index)).description);
								}
							}
						}
						// A saved code missing from the list is appended with ': ufficio non
						// ritrovato', so the combo can still show it. A few fixed codes get fixed
						// names; the rest are resolved with resolveEnforcementName.
						if (type.userData != null)
						{
							if (((String)type.userData).length() > 0)
							{
								if ((type.enumValues
									.indexOf(type.userData) < 0))
								{
									type.enumValues.add(type.userData);
									String officeName;
									String code = (String)type.userData;
									if (code.equals("987654321V"))
									{
										officeName = "Tribunale Ordinario di Model Office";
									}
									else if (code.equals("987654321Z"))
									{
										officeName = "Corte d'Appello di Model Office";
									}
									else if (code.equals("ES_MO_SIGP"))
									{
										officeName = "Tribunale di Model Office SIGP";
									}
									else if (code.equals("99999CSCMO"))
									{
										officeName = "Tribunale di Model Office Cassazione";
									}
									else if (code.equals("98765432SH"))
									{
										officeName = "Tribunale di Model Office UNEP";
									}
									else
									{
										officeName = AppConfig.resolveEnforcementName(code);
									}
									type.facetList
										.add(officeName + ": ufficio non ritrovato");
								}
							}
						}
					}
				}
				if ((type.enumValues != null) && (type.enumValues.size() > 0))
				{
					if (AppConfig.confirmExit)
					{
						if (elementName.toLowerCase().equals("naturagiuridica"))
						{
							type.enumValues.clear();
							type.enumValues.addAll(Arrays.asList(
									AppConfig.actCodes));
							type.facetList.clear();
							type.facetList.addAll(Arrays.asList(
									AppConfig.partyTypeLabels));
						}
						if (elementName.toLowerCase().equals("oggetto"))
						{
							// Entries after the blank one are unquoted, sorted, filtered and
							// deduplicated, and the blank entry is put back first.
							Vector entries1 = new Vector();
							for (int index = 1; index < type.enumValues.size(); index++)
							{
								SortKeyComparator item;
								item = new SortKeyComparator(this);
								item.sortKey = (String)type.enumValues
									.elementAt(index);
								item.displayName = (String)type.facetList
									.elementAt(index);
								if ((item.displayName != null))
								{
									if ((item.displayName.startsWith("\"")))
									{
										item.displayName = item.displayName
											.substring(1);
									}
								}
								if ((item.displayName != null))
								{
									if ((item.displayName.endsWith("\"")))
									{
										item.displayName = item.displayName
											.substring(0, item.displayName.length() - 1);
									}
								}
								entries1.add(item);
							}
							Collections.sort(entries1, new SortKeyComparator(this));
							type.enumValues.clear();
							type.facetList.clear();
							type.enumValues.add("");
							type.facetList.add("");
							// For the act's oggetto, only codes starting with the category's digit
							// code are kept, unless AppConfig.docType is set.
							String prefix = "";
							if (isOggettoField(elementName, path))
							{
								prefix = AppConfig.toDigitCode(AppConfig.currentCategory);
								if ((AppConfig.docType != null))
								{
									if ((AppConfig.docType.length() > 0))
									{
										prefix = "";
									}
								}
							}
							for (int index = 0; index < entries1.size(); index++)
							{
								String key = ((SortKeyComparator)entries1
									.elementAt(index)).sortKey;
								String name = ((SortKeyComparator)entries1
									.elementAt(index)).displayName;
								boolean accept = (prefix.length() > 0) ?
									key.startsWith(prefix) :
									true;
								if (AppConfig.dryRun2)
								{
									if (accept && key.equals("111503"))
									{
										if (!name.toLowerCase().contains("sacra rota"))
										{
											accept = false;
										}
									}
								}
								// Sorting brings equal codes together, so only the first of each
								// is kept.
								if (accept && (index > 0))
								{
									String prev = ((SortKeyComparator)entries1
										.elementAt(index - 1)).sortKey;
									if (prev
										.equals(key))
									{
										accept = false;
										String prevName;
										if (AppConfig.debugOutput)
										{
											prevName = ((SortKeyComparator)entries1
												.elementAt(index - 1)).displayName;
											if (!prevName
												.equals(name))
											{
												AppConfig.showMessage(
														"Presenti due codici oggetto identici (" + key + ")" + "\r\n" + "ma con descrizioni differenti:" + "\r\n" + prevName + "\r\n" + name,
														0);
											}
										}
									}
								}
								if (accept)
								{
									type.enumValues.add(key);
									type.facetList.add(name);
								}
							}
						}
						// Labels get a 'code - ' prefix unless entry 1 already starts with its
						// code, so a type built a second time is not prefixed twice.
						if ((elementName.toLowerCase().equals("oggetto") || elementName.toLowerCase().equals("classe")
								|| elementName.toLowerCase().equals("tipologiacreditore")
								|| (type.typeName != null) && type.typeName.equals("FormaSocietaria")
								|| AppConfig.filterCc && (type.typeName != null) && type.typeName.equals("MaterieRicorso"))
								&& (type.facetList != null) && (type.facetList.size() > 1)
								&& !((String)type.facetList.elementAt(1)).startsWith((String)type.enumValues.elementAt(1)))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								type.facetList.setElementAt((String)type.enumValues.elementAt(index) + " - "
										+ (String)type.facetList.elementAt(index), index);
							}
						}
						if ((path != null) && path.endsWith("pt:AttoIntroduttivo/DatiFascicoloImpugnato/Fascicolo/Registro"))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								type.facetList.setElementAt((String)type.enumValues.elementAt(index) + " - "
										+ AppConfig.toDisplayName((String)type.enumValues.elementAt(index)), index);
							}
						}
						if ((path != null) && path.contains("siecic/concorsuali/curatore/") && path.endsWith("/secretato"))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								String s = (String)type.facetList.elementAt(index);
								// Values 0 and 1 are shown as No and Sì.
								if ((s != null) && s.equals("0"))
								{
									s = "No";
								}
								else if ((s != null) && s.equals("1"))
								{
									s = "S\u00ec";
								}
								type.facetList.setElementAt(s, index);
							}
							width = 100;
						}
						if ((path != null) && (isMinoreField(path) && (path.endsWith("/sesso") || path.endsWith(":sesso"))
								|| isGenitoreField(path) && (path.endsWith("/sesso") || path.endsWith(":sesso"))
								|| path.endsWith("/SoggettoEsterno/sesso")
								|| path.endsWith("/SoggettoEsterno/tipoAnagrafica")))
						{
							width = 60;
						}
						if ((path != null) && isGenitoreField(path) && (path.endsWith("/tipo") || path.endsWith(":tipo")))
						{
							width = 90;
						}
					}
					if (elementName.equals("pubblicoElenco"))
					{
						for (int index = 1; index < type.facetList.size(); index++)
						{
							String s = (String)type.enumValues.elementAt(index);
							if (AppConfig.confirmExit)
							{
								s = AppConfig.toRegistryDescription(s);
							}
							if (AppConfig.attiUpdateNeeded)
							{
								s = AppConfig.toRegistryCode(s);
							}
							type.facetList.setElementAt(s, index);
						}
					}
					if (AppConfig.filtering)
					{
						if (elementName.equals("pubblicoMinistero"))
						{
							if (type.typeName.equals("ProcureRepubblica"))
							{
								if (AppConfig.isMac)
								{
									width += 20;
								}
								for (int index = 1; index < type.facetList.size(); index++)
								{
									String s = (String)type.facetList
										.elementAt(index);
									if ((s != null) && (s.length() > 0))
									{
										s = AppConfig.capitalizeWords(s.toLowerCase());
										type.facetList
											.setElementAt(s, index);
									}
								}
							}
						}
						if (AppConfig.modified)
						{
							if (path.endsWith("pt:ContributoUnificato/pt:Importo/attr:tipoContributoUnificato"))
							{
								if ((AppConfig.procedureCourt != null) &&
										(AppConfig.procedureCourt.length() > 0))
								{
									if ((AppConfig.plaintiffName != null))
									{
										if ((AppConfig.plaintiffName.length() > 0))
										{
											if (AppConfig.plaintiffName.equals("F"))
											{
												type.userData = "Fisso";
											}
											else if (AppConfig.plaintiffName.equals("D"))
											{
												type.userData = "Determinato";
											}
											else if (AppConfig.plaintiffName.equals("I"))
											{
												type.userData = "Indeterminato";
											}
										}
									}
								}
							}
						}
					}
					if (AppConfig.filterCc)
					{
						if (elementName.equals("specifica"))
						{
							for (int index = 1; index < type.facetList.size(); index++)
							{
								String name = (String)type.enumValues
									.elementAt(index);
								String desc = (String)type.facetList
									.elementAt(index);
								if (((name != null) && (desc != null) && desc
										.length() > 0 && !desc.equals(name)))
								{
									type.facetList
										.setElementAt(name + " (" + desc + ")", index);
								}
							}
						}
					}
					if (AppConfig.filterCc)
					{
						if ((type.typeName != null) &&
								(type.typeName.equals("CodiceAutorita")))
						{
							// Entries after the blank one are sorted by name ignoring case, and
							// the blank entry is put back first.
							Vector entries2 = new Vector();
							for (int index = 1; index < type.enumValues.size(); index++)
							{
								CaseInsensitiveNameComparator item;
								item = new CaseInsensitiveNameComparator(this);
								item.sortKey = (String)type.enumValues
									.elementAt(index);
								item.displayName = (String)type.facetList
									.elementAt(index);
								entries2.add(item);
							}
							Collections.sort(entries2, new CaseInsensitiveNameComparator(this));
							type.enumValues.clear();
							type.facetList.clear();
							type.enumValues.add("");
							type.facetList.add("");
							for (int index = 0; index < entries2.size(); index++)
							{
								String key = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).sortKey;
								String name = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).displayName;
								type.enumValues.add(key);
								type.facetList.add(name);
							}
						}
					}
					if (AppConfig.dryRun2)
					{
						if ((type.typeName != null) &&
								(type.typeName.equals("NaturaAtti")))
						{
							Vector entries2 = new Vector();
							for (int index = 1; index < type.enumValues.size(); index++)
							{
								CaseInsensitiveNameComparator item;
								item = new CaseInsensitiveNameComparator(this);
								item.sortKey = (String)type.enumValues
									.elementAt(index);
								item.displayName = (String)type.facetList
									.elementAt(index);
								entries2.add(item);
							}
							Collections.sort(entries2, new CaseInsensitiveNameComparator(this));
							type.enumValues.clear();
							type.facetList.clear();
							type.enumValues.add("");
							type.facetList.add("");
							for (int index = 0; index < entries2.size(); index++)
							{
								String key = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).sortKey;
								String name = ((CaseInsensitiveNameComparator)entries2
									.elementAt(index)).displayName;
								type.enumValues.add(key);
								type.facetList.add(name);
							}
							search = true;
						}
					}
					if (AppConfig.dryRun2)
					{
						if (isRitoField(elementName, path) || (isRuoloField(elementName, path)))
						{
							label = elementName;
							width = 320;
						}
						else
						{
							if (elementName.toLowerCase().equals("rito") &&
									(!AppConfig.fileExists(AppConfig.basePath + "Atto.enc")))
							{
								required = true;
							}
						}
					}
					field = addComboRow(
						panel,
						fieldName,
						label,
						layout,
						width,
						type.enumValues,
						type.facetList,
						-1,
						required);
					// The search button is linked back to the combo through readOnlyLinked.
					if (search)
					{
						StyledButton button = AppConfig.createButton(
							field,
							"spCerca" + elementName,
							field.getX() + field.getWidth(),
							field.getY(),
							23,
							"Cerca",
							"folder-explore.png",
							new ChooseFromListListener(this));
						panel.add(button);
						((ComboBoxField)field).readOnlyLinked = button;
					}
					if (AppConfig.confirmExit)
					{
						if (elementName.toLowerCase().equals("naturagiuridica"))
						{
							((ComboBoxField)field)
								.setMaximumRowCount(type.enumValues.size());
							((ComboBoxField)field)
								.addActionListener(new ToggleActionListener(this));
						}
						if ((path != null) && path
								.endsWith("/SoggettoEsterno/tipoAnagrafica"))
						{
							((ComboBoxField)field)
								.addActionListener(new ResetActionListener(this));
						}
						if ((path != null))
						{
							if ((path
								.endsWith("/st:BeneMobile/st:quantita/attr:unitamisura")))
							{
								unitOfMeasureCombo = (ComboBoxField)field;
							}
						}
						if (elementName.toLowerCase().equals("ruolo"))
						{
							if (isRuoloField(elementName, path))
							{
								if (!AppConfig.filterCc)
								{
									boolean filterGp = AppConfig.filterGp;
								}
								// ruolo is hidden unless showRuolo or a filter mode is on. When
								// rito is hidden as well, the row takes no vertical space.
								if (!AppConfig.filterCc && !AppConfig.filterGp && !showRuolo)
								{
									field.setVisible(false);
									FieldLabel fieldLabel = (FieldLabel)((ComboBoxField)field).linkedComponent;
									fieldLabel.setVisible(false);
									if (!AppConfig.filterCc && !AppConfig.filterGp && !showRito)
									{
										spacing = 0;
									}
								}
								if (AppConfig.dryRun2)
								{
									if (AppConfig.recipientCode.equals("PagamentoRichiesta"))
									{
										ruoloCombo = (ComboBoxField)
											field;
										((ComboBoxField)field)
											.addActionListener(new EnableActionListener(this));
									}
								}
							}
							// An empty ruolo gets AppConfig.docYear, except for an optional field
							// that is not the act's ruolo.
							if ((type.userData != null) &&
									(((String)type.userData).length() > 0))
							{
								;
							}
							else
							{
								boolean stop = false;
								if (!required)
								{
									if (!isRuoloField(elementName, path))
									{
										stop = true;
									}
								}
								if (!stop)
								{
									if ((AppConfig.docYear != null))
									{
										if ((AppConfig.docYear.length() > 0))
										{
											type.userData = AppConfig.docYear;
										}
									}
								}
							}
						}
						else if (elementName.toLowerCase().equals("oggetto") && (type.typeName != null) &&
								(type.typeName.equals("CodiceOggetto") || type.typeName.equals("CodiceMateria")))
						{
							StyledButton button;
							ComboBoxField box;
							box = (ComboBoxField)field;
							button = AppConfig.createButton(
								box,
								"sp" + elementName,
								box.getX() + box.getWidth(),
								box.getY(),
								23,
								"Oggetto",
								"folder-explore.png",
								new DisableActionListener(this));
							panel.add(button);
							box.readOnlyLinked = button;
							// oggetto is prefilled from AppConfig.oggettoCode only when empty and
							// either required or the act's oggetto.
							if (((type.userData == null) ||
									(((String)type.userData).length() <= 0)) &&
									(required || isOggettoField(elementName, path)) &&
									(AppConfig.oggettoCode != null) && (AppConfig.oggettoCode.length() > 0))
							{
								type.userData = AppConfig.oggettoCode;
							}
							if (isOggettoField(elementName, path))
							{
								codeObjectBox = box;
								if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato"))
								{
									if (((type.userData == null) ||
											(((String)type.userData).length() <= 0)))
									{
										type.userData = "510002";
									}
								}
								// With AppConfig.modified, these act codes set the object code
								// even over a loaded value.
								if (AppConfig.modified)
								{
									if (AppConfig.recipientCode.equals("RicorsoAmministrazioneSostegno"))
									{
										type.userData = "413061";
									}
									if (AppConfig.recipientCode.equals("TrattamentoSanitarioObbligatorio"))
									{
										type.userData = "413050";
									}
									if (AppConfig.recipientCode.equals("ModificaCondizioniDivorzio"))
									{
										type.userData = "411602";
									}
									if (AppConfig.recipientCode.equals("ModificaCondizioniSeparazione"))
									{
										type.userData = "411601";
									}
									if (AppConfig.recipientCode.equals("RicorsoImmigrazione35Dublino"))
									{
										type.userData = "110035";
									}
									if (AppConfig.recipientCode.equals("ConvalidaProvvQuestore"))
									{
										type.userData = "110036";
									}
									if (AppConfig.recipientCode.equals("RicorsoReclamoSospensiva"))
									{
										type.userData = "110044";
									}
									if (AppConfig.recipientCode.equals("RicorsoImmigrazioneConvalida"))
									{
										type.userData = "110036";
									}
								}
							}
						}
						else if (isUfficioCodeField(elementName, path))
						{
							if (((type.userData != null) &&
									(((String)type.userData).length() > 0)))
							{
								if (AppConfig.filterGp)
								{
									if (AppConfig.debugEnabled)
									{
										if (((String)type.userData).equals("0550230150"))
										{
											if ((AppConfig.partyFiscalCode != null))
											{
												String fiscalCode = AppConfig.partyFiscalCode;
												if (fiscalCode.equals("ES_MO_SIGP"))
												{
													type.userData = fiscalCode;
												}
											}
										}
									}
								}
							}
							else
							{
								if (isUfficioField(elementName, path))
								{
									String code = AppConfig.partyFiscalCode;
									if (code != null)
									{
										if (code.length() > 0)
										{
											type.userData = code;
										}
									}
								}
							}
						}
						else if (isRitoField(elementName, path))
						{
							if (AppConfig.dryRun2)
							{
								if (AppConfig.recipientCode.equals("PagamentoRichiesta"))
								{
									showRito = true;
									ritoEditable = true;
									ritoCombo = (ComboBoxField)
										field;
									// The current ruolo is reselected after ritoCombo is set, so
									// listeners on ruolo can act on the rito combo.
									if (ruoloCombo != null)
									{
										ruoloCombo.setSelectedIndex(ruoloCombo
											.getSelectedIndex());
									}
									if (AppConfig.modified)
									{
										AppConfig.docType = "AttoCivileAPagamento";
									}
								}
								if (AppConfig.recipientCode.equals("RichiestaRicercaBeni"))
								{
									AppConfig.docType = "RichiestaRicercaBeni";
								}
							}
							if (AppConfig.chainMode)
							{
								AppConfig.docType = "SegnalazioniProcuraMinorenni";
							}
							if (!AppConfig.filterCc && !showRito)
							{
								field.setVisible(false);
								FieldLabel fieldLabel = (FieldLabel)
									((ComboBoxField)field).linkedComponent;
								fieldLabel.setVisible(false);
								spacing = 0;
							}
							((ComboBoxField)field)
								.setMaximumRowCount(type.enumValues.size());
							if (AppConfig.docType != null)
							{
								if (AppConfig.docType.length() > 0)
								{
									type.userData = AppConfig.docType;
								}
							}
						}
						else
						{
							if (elementName.toLowerCase().equals("rito"))
							{
								if (AppConfig.dryRun2)
								{
									if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
									{
										if ((AppConfig.modified ||
												(type.userData == null)))
										{
											if (panel != null)
											{
												if (panel
													.getName() != null)
												{
													String name = panel
														.getName();
													if (name.length() > 0)
													{
														if (AppConfig.recipientCode.equals("RichiestaParte") || AppConfig.recipientCode.equals("RichiestaParteDebito"))
														{
															type.userData = mapAttoToPagamento(name);
														}
														if (AppConfig.recipientCode.equals("RichiestaPignoramento") || AppConfig.recipientCode.equals("RichiestaPignoramentoDebito"))
														{
															type.userData = mapEsecuzioneToEsecuzioni(name);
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
				}
				else
				{
					if (elementName.equals("domanda") && namespace.equals(AppConfig.namespaceUri) || ((path != null) && path.endsWith(":AttoProcedimento/relazioneNotarile/Immobile/PassaggiVentennio/Provenienza/Atto")))
					{
						field = addAreaRow(
							panel,
							fieldName,
							label,
							"",
							layout,
							width,
							0,
							required);
					}
					else
					{
						boolean extensible = false;
						// Fiscal-code contexts pass the extensible flag, which addInputRow turns
						// into a 16-character uppercase field.
						if (isCodiceFiscaleContext(type))
						{
							extensible = true;
						}
						field = addInputRow(
							panel,
							fieldName,
							label,
							"",
							layout,
							width,
							required,
							minLength,
							maxLength,
							strict,
							type.memberTypes,
							extensible);
						// The type is kept on the field so that validateComponent can run the
						// fiscal-code check.
						if (isCodiceFiscaleContext(type))
						{
							((TextFieldBase)field).auxiliary = type;
						}
						if (isRiferimentoNumeroCCIField(path))
						{
							if ((type.userData == null) ||
									(((String)type.userData).length() <= 0))
							{
								if ((AppConfig.procedureType != null) &&
										(AppConfig.procedureType.length() > 0))
								{
									type.userData = AppConfig.procedureType;
								}
							}
						}
						if (AppConfig.attiUpdateNeeded)
						{
							if ((path != null) && path.endsWith("/Procedimento"))
							{
								if (AppConfig.modified)
								{
									String praNum = AppConfig.joinPath(AppConfig.procedureId, AppConfig.procedureCode, AppConfig.procedureNote);
									if (praNum != null)
									{
										if ((praNum.length() > 0))
										{
											if (AppConfig.partyFiscalCode != null)
											{
												if ((AppConfig.partyFiscalCode
													.length() > 0))
												{
													// Builds a text of the form 'Numero Ruolo Generale
													// <number> presso <office>', followed by the
													// register and section when known.
													String data = "Numero Ruolo Generale " + praNum;
													String data2;
													data2 = AppConfig.resolveEnforcementName(AppConfig.partyFiscalCode);
													if (data2
														.equals(AppConfig.partyFiscalCode))
													{
														data2 = data2 + ": ufficio non ritrovato";
													}
													data = data + " presso " + data2;
													if (AppConfig.currentProcedure != null)
													{
														if ((AppConfig.currentProcedure.length() > 0))
														{
															data = data + " - Registro " + AppConfig.toDisplayName(AppConfig.currentProcedure);
														}
													}
													if (EvoSlBridge.praPwSez != null)
													{
														if ((EvoSlBridge.praPwSez
															.length() > 0))
														{
															String data3 = EvoSlBridge.praPwSez;
															if (!data3
																.toLowerCase().contains("sezione"))
															{
																data3 = "Sezione " + data3;
															}
															data = data + " - " + data3;
														}
													}
													type.userData = data;
												}
											}
										}
									}
								}
							}
							if (((path != null) && path
									.endsWith("/rappresentanteLegale")))
							{
								if ((bufferA != null) &&
										(((Integer)bufferA).intValue() < 0))
								{
									type.userData = ", in persona del suo legale rappresentante pro tempore ....";
								}
							}
						}
					}
				}
				break;
			case tpGYear:
				field = addCapRow(
					panel,
					fieldName,
					label,
					"",
					layout,
					required,
					type.lengthFacet,
					type.totalDigits);
				if (isRiferimentoAnnoField(path))
				{
					if ((type.userData == null) ||
							(((String)type.userData).length() <= 0))
					{
						if ((AppConfig.procedureNote != null) &&
								(AppConfig.procedureNote.length() > 0))
						{
							type.userData = AppConfig.procedureNote;
						}
					}
				}
				break;
			case tpRefAttach:
				if (AppConfig.confirmExit && AppConfig.schemaVersion.compareTo("Schema20131120") > 0)
				{
					// When no last dialog path is known, it is read from the last-dialog-path
					// property of the config file.
					if (lastDialogPath == null || lastDialogPath.length() <= 0)
					{
						if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))
						{
							try
							{
								Properties props;
								props = AppConfig.loadProperties(AppConfig.getConfigFilePath());
								String lastPath = props
									.getProperty("last-dialog-path");
								if (lastPath != null)
								{
									lastDialogPath = lastPath;
								}
							}
							catch (Throwable ex)
							{
								AppConfig.showError(ex);
							}
						}
					}
					boolean multiple = true;
					AttachmentType aType = AttachmentType.taSemplice;
					if (currentNode != null)
					{
						// On notification and attachment-with-XML pages, these receipts are single
						// files of a specific attachment type.
						if (currentNode.ifCondition.equals("TipoNotifica") &&
								currentNode.description
									.equals("http://schemi.processotelematico.giustizia.it/esnotifiche") || (currentNode
								.ifCondition.equals("ESAllegatoConXml") && currentNode.description
								.equals("http://schemi.processotelematico.giustizia.it/esallegaticonxml")))
						{
							if ((elementName != null))
							{
								if (elementName.equals("NotificaAccettazione"))
								{
									aType = AttachmentType.taNotificaAccettazione;
								}
							}
							if ((elementName != null))
							{
								if (elementName.equals("NotificaConsegna"))
								{
									aType = AttachmentType.taNotificaConsegna;
								}
							}
							if ((elementName != null))
							{
								if (elementName
									.equals("AttestazioneConformita"))
								{
									aType = AttachmentType.taAttestazioneConformita;
								}
							}
							multiple = false;
						}
					}
					field = createListField(
						panel,
						fieldName,
						label,
						layout,
						width,
						required,
						aType,
						multiple);
					spacing = 10;
				}
				break;
			case tpRefAttachNoAdd:
				if (AppConfig.confirmExit && AppConfig.schemaVersion.compareTo("Schema20131120") > 0)
				{
					field = createAttachNoAddField(
						panel,
						fieldName,
						label,
						layout,
						width,
						required,
						AppConfig.fileExists(AppConfig.basePath + "Atto.enc"));
					spacing = 10;
				}
				break;
			default:
				break;
			}
		}
		if (field != null)
		{
			if (AppConfig.debugOutput)
			{
				setComponentReadOnlyText(field, path);
				if (field instanceof app.form.CheckBoxField)
				{
					((app.form.CheckBoxField)field).companion = path;
					((app.form.CheckBoxField)field)
						.addActionListener(new FieldPathCopyListener(this));
				}
			}
			if (AppConfig.confirmExit)
			{
				if (SchemaTreeBuilder.isIntroductoryPath(path))
				{
					if ((path
						.endsWith("/pt:AttoIntroduttivo/nazioneProvenienza")))
					{
						nazioneProvenienzaCombo = (ComboBoxField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/CUI")))
					{
						cuiField = (BoundedTextField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/nProvv")))
					{
						nProvvField = (NumericField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/annoProv")))
					{
						annoProvField = (NumericField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/dataProvv")))
					{
						dataProvvField = (CodedTextField)field;
					}
					if ((path
						.endsWith("/pt:AttoIntroduttivo/dataDecreto")))
					{
						dataDecretoField = (CodedTextField)field;
					}
				}
				if ((path != null) && path
						.endsWith("/at:codiceUnivocoPA"))
				{
					codiceUnivocoPaField = (BoundedTextField)field;
				}
				if (elementName.toLowerCase().equals("naturagiuridica"))
				{
					legalNatureField = (ComboBoxField)field;
				}
			}
			if (AppConfig.locked)
			{
				if (EvoSlBridge.launchedExternally || (AppConfig.evosLevel == EvosLevel.evoslNone))
				{
				}
				else
				{
					if ((path != null) && (path.endsWith("FatturaElettronica/attr:versione")))
					{
						if (field instanceof ComboBoxField)
						{
							versioneCombo = (ComboBoxField)field;
							if (versioneCombo.linkedComponent != null)
							{
								FieldLabel fieldLabel = (FieldLabel)versioneCombo.linkedComponent;
								fieldLabel.setVisible(false);
							}
							versioneCombo.setVisible(false);
							spacing = 0;
							// A version with no value gets the second entry selected and stored.
							if (type.userData == null || ((String)type.userData).length() <= 0)
							{
								versioneCombo.setSelectedIndex(1);
								type.userData = versioneCombo.getValue();
							}
						}
					}
					if (((path != null)) && path
							.endsWith("DatiTrasmissioneType/FormatoTrasmissione"))
					{
						if ((field instanceof ComboBoxField))
						{
							formatoTrasmissioneCombo = ((ComboBoxField)field);
						}
					}
				}
				if (((path != null)) && path
						.endsWith("DatiTrasmissioneType/CodiceDestinatario"))
				{
					codiceDestinatarioField = (BoundedTextField)field;
					StyledButton button;
					button = AppConfig.createButton(
						field,
						"spFatturaEleCodDes",
						field.getX() + field.getWidth(),
						field.getY(),
						23,
						"Cerca ufficio destinatario",
						"folder-explore.png",
						new IndicePaOpenListener(this));
					panel.add(button);
				}
				if (((path != null)) && path
						.endsWith("DatiTrasmissioneType/PECDestinatario"))
				{
					pecDestinatarioField = (BoundedTextField)field;
					// The PEC field is placed 50 pixels below the destination code, and its label
					// is moved with it.
					if (codiceDestinatarioField != null)
					{
						Rectangle r;
						r = pecDestinatarioField.getBounds();
						r.y = codiceDestinatarioField.getY() + 50;
						pecDestinatarioField.setBounds(r);
						FieldLabel fieldLabel = (FieldLabel)pecDestinatarioField.linkedComponent;
						r = fieldLabel.getBounds();
						r.y = pecDestinatarioField.getY() - fieldLabel.getHeight();
						fieldLabel.setBounds(r);
						spacing = 0;
					}
				}
				if (((path != null)) && path
						.endsWith("/CessionarioCommittente/DatiAnagrafici/IdFiscaleIVA/IdCodice"))
				{
					partitaIvaCessionarioField = (BoundedTextField)field;
				}
				if (((path != null)) && path
						.endsWith("DatiAnagraficiCessionarioType/CodiceFiscale"))
				{
					codiceFiscaleCessionarioField = (BoundedTextField)field;
				}
			}
			if (AppConfig.attiUpdateNeeded && path != null && (path
					.endsWith("/tSoggettoNotificato/NotificaDiretta/indirizzoPec") || path
					.endsWith("/tAvvocato/indirizzoPec")))
			{
				pecAvvocatoField = (BoundedTextField)field;
			}
			// companion holds the path. isRuoloField, isOggettoField and the other path tests read
			// it when values are collected.
			if (field instanceof ComboBoxField)
			{
				((ComboBoxField)field).companion = path;
			}
			if (field instanceof TextFieldBase)
			{
				((TextFieldBase)field).companion = path;
			}
			if (savedX >= 0)
			{
				layout.x[0] = savedX;
			}
			// The configured default applies only while the value is still null; for checkboxes it
			// is parsed as a boolean.
			if (defaultValue != null)
			{
				if ((type.userData == null))
				{
					if (field instanceof app.form.CheckBoxField)
					{
						type.userData = Boolean.valueOf(defaultValue);
					}
					else
					{
						type.userData = defaultValue;
					}
				}
			}
			layout.counts[0] += spacing;
			type.annotation = field;
			// The value is shown after layout and defaults, so a default appears on screen.
			setComponentValue(field, type.userData);
			if ((toolTip != null) && (toolTip.length() > 0))
			{
				if (field instanceof TextFieldBase)
				{
					((TextFieldBase)field).setToolTipText(toolTip);
				}
				else if (field instanceof ComboBoxField)
				{
					((ComboBoxField)field).setToolTipText(toolTip);
				}
				else if (field instanceof app.form.CheckBoxField)
				{
					((app.form.CheckBoxField)field).setToolTipText(toolTip);
				}
				else if (field instanceof MultiLineTextField)
				{
					((MultiLineTextField)field).setToolTipText(toolTip);
				}
			}
			// Applies the PFI rule once at build time from the loaded naturagiuridica value. The
			// combo is searched among all children of the parent.
			if (field instanceof BoundedTextField)
			{
				if ((path != null) && (path
						.endsWith("/at:Parte/at:nome") || path.endsWith("/at:Controparte/at:nome")))
				{
					ComboBoxField combo;
					Container parent;
					combo = null;
					parent = field.getParent();
					for (int index = 0; index < parent.getComponentCount(); index++)
					{
						if (parent.getComponent(index) instanceof ComboBoxField)
						{
							ComboBoxField candidate = (ComboBoxField)parent.getComponent(index);
							if (candidate.getName()
								.toLowerCase().equals("naturagiuridica"))
							{
								combo = candidate;
								break;
							}
						}
					}
					if (combo != null)
					{
						onAction(new ActionEvent(combo, 0, ""));
					}
				}
			}
			if (field instanceof BoundedTextField)
			{
				if (((path != null)) && path.endsWith("/SoggettoEsterno/nome"))
				{
					ComboBoxField combo = null;
					Container parent;
					parent = field.getParent();
					for (int index = 0; index < parent.getComponentCount(); index++)
					{
						if (parent.getComponent(index) instanceof ComboBoxField)
						{
							ComboBoxField candidate = (ComboBoxField)parent.getComponent(index);
							if (candidate.getName()
								.toLowerCase().equals("tipoanagrafica"))
							{
								combo = candidate;
								break;
							}
						}
					}
					if (combo != null)
					{
						onAction(new ActionEvent(combo, 0, ""));
					}
				}
			}
		}
		else
		{
			// No field but required and empty: an NMTOKEN key gets a new id from the tree. An
			// unconstrained NMTOKEN that is not a reference name is skipped. Any other type throws
			// AppError, and the remaining NMTOKEN cases get an empty combo carrying an error text.
			if (required)
			{
				if ((type.userData == null))
				{
					boolean stop = false;
					if ((type.primitiveType == PrimitiveType.tpNMToken))
					{
						if ((keySet == null) || (keySet.length == 0))
						{
							if (!SchemaTreeBuilder.isRefName(elementName))
							{
								stop = true;
							}
						}
						else if (SchemaTreeBuilder.containsConstraintType(keySet, IdentityConstraintKind.icKey))
						{
							// the entry's identifier that the references point to, numbered as the imported parties
							type.userData = SchemaTreeBuilder.getTreeOf((SchemaNode)currentNode.defaultInstance).nextId();
							stop = true;
						}
					}
					if (!stop)
					{
						if ((type.primitiveType != PrimitiveType.tpNMToken))
						{
							String context = "";
							if (type.cachedValue != null)
							{
								context = ((SchemaNode)type.cachedValue).ifCondition;
							}
							String message = "valore OBBLIGATORIO " + elementName + " del nodo " + context + "\r\n" + "non valorizzato e senza controllo di interfaccia";
							if (path != null)
							{
								message = message + ("\r\n\r\n") + path;
							}
							throw new AppError(message);
						}
						else
						{
							Vector itemValues = new Vector();
							Vector itemLabels = new Vector();
							field = addComboRow(
								panel,
								fieldName,
								label + ": campo non valorizzato, impossibile trovare identity constraint di tipo keyref associata ad esso",
								layout,
								width,
								itemValues,
								itemLabels,
								-1,
								required);
							((ComboBoxField)field).companion = path;
							if (savedX >= 0)
							{
								layout.x[0] = savedX;
							}
							layout.counts[0] += spacing;
							type.annotation = field;
						}
					}
				}
			}
		}
		return field;
	}







	/**
	 * Lays out one node: a repeating node as a table, a typed node as a field, an untyped
	 * container as a caption label, then its own attributes and child attribute lists.
	 */
	private void layoutNode(JComponent parentComponent, SchemaNode formNode, IntArrayPair layoutState)
	{
	    String	nodePath;
	    String	xRef = null;

		// Correzione per il caso SostituzioneCreditore
		if ((nodePath = ((SchemaNode) formNode.defaultInstance).source) != null && nodePath.endsWith("/st:creditore")) {
			xRef = SchemaTreeBuilder.getFullXPath(null, formNode, true, false);
			if (xRef == null ? false : xRef.endsWith("/SostituzioneCreditore/st:creditore"))
				nodePath = xRef;
		}

		// Correzione per il caso custode
		if (AppConfig.refreshing && nodePath!= null && nodePath.endsWith("/at:Indirizzo/at:nome")) {
			xRef = SchemaTreeBuilder.getFullXPath(null, formNode, true, false);
			if (xRef == null ? false : xRef.endsWith("/Custode/at:nome"))
				nodePath = xRef;
		}

		// Correzione per il caso dati del curatore
		if (nodePath != null && nodePath.endsWith("/at:Indirizzo/at:nome")) {
			xRef = SchemaTreeBuilder.getFullXPath(null, formNode, true, false);
			if (xRef == null ? false : (xRef.endsWith("/evt:curatore/at:nome") || xRef.endsWith("/curatore/at:nome")))
				nodePath = xRef;
		}

		// Correzione per il caso campo Fattura
		if (AppConfig.locked && nodePath != null && nodePath.endsWith("IdFiscaleType/IdCodice")) {
			xRef = SchemaTreeBuilder.getFullXPath(null, formNode, true, false);
			if (xRef != null && xRef.endsWith("/FatturaElettronicaHeader/DatiTrasmissione/IdTrasmittente/IdCodice"))
				nodePath = xRef;
			else if (xRef != null && xRef.endsWith("/FatturaElettronicaHeader/CessionarioCommittente/DatiAnagrafici/IdFiscaleIVA/IdCodice"))
				nodePath = xRef;
		}


	    // 
	    // Tratta il caso di un campo "prima parte" di una lista
	    //
		if (AppConfig.evosLevel != EvosLevel.evoslNone && (AppConfig.plaintiffs.size() > 0 || AppConfig.defendants.size() > 0 || AppConfig.thirdParties.size() > 0)) {

	    	SchemaNode titleNode = null;

	    	// Si tratta del campo "prima parte" di un container di una parte (anagrafica) ?
	    	if (nodePath != null && (nodePath.endsWith("pt:AttoProcedimento/Parte") ||
							         nodePath.endsWith("/at:Parte/at:denominazione") ||
									 nodePath.endsWith("pt:AttoProcedimentoConc/Parte") ||
									 nodePath.endsWith("/at:Controparte/at:denominazione") ||
									 nodePath.endsWith("pt:AttoIntroduttivoPU/TipoParteIstante/Creditore/creditore"))) {
	
	    		// On denominazione rows the button is bound to the current page's party node.
	    		// Otherwise it is bound to this node, except inside AttoRichiestaVisibilita.
	    		if (nodePath.endsWith("/at:Parte/at:denominazione") || nodePath.endsWith("/at:Controparte/at:denominazione")) {
    	   		 	if (currentNode.ifCondition.equals("Parte") || 
    	   		 		currentNode.ifCondition.equals("ControParte")  || 
    	   		 		currentNode.ifCondition.equals("Altro") || 
    	   		 		currentNode.ifCondition.equals("Chiamato")) 
    	   		 		titleNode = currentNode;
	    		}
	    		else {
	    			titleNode = formNode;

    	   		 	SchemaNode richNode = SchemaTreeBuilder.findElementAncestor(currentNode);
    	   		 	if (richNode != null && richNode.ifCondition.equals("AttoRichiestaVisibilita")) 
    	   		 		titleNode = null;
	    		}
	    		if (titleNode != null) {
		    		// Inserisce il pulsante per l'accesso agli anagrafici
			        final StyledButton	btAnaButton = createAnagraficheButton(titleNode, "btAnagrafiche", 310 + layoutState.x[0], buttonOffset);
		        	contentPanel.add(btAnaButton);
	    		}
	    	}
		}

		// Nodi ripetibili: il campo viene creato a parte
		if (formNode.maxOccurs != 1 && (!allowRootEmpty || formNode != currentNode)) {
			createFormField(parentComponent, formNode, layoutState);
		    return;
		}

		//
		// Se si tratta di un campo semplice (non contenitore)
		//
		if (formNode.attributes.primitiveType != PrimitiveType.tpNone) {
			boolean	required = hasLinkedValue(formNode);
			String	indiFix;

			// Invalida la richiesta di obbligatorietà su indirizzi non anagrafici
			if (AppConfig.confirmExit && nodePath != null && 
				(nodePath.startsWith("tipi/anagrafiche/v4/at:Indirizzo/") || nodePath.startsWith("tipi/anagrafiche/v3/at:Indirizzo/") || 
				 nodePath.startsWith("sigp/tipi/anagrafiche/v1/at:Indirizzo/") || nodePath.startsWith("sigp/tipi/anagrafiche/v2/at:Indirizzo/"))) {

				boolean				isBeneImmobile = false;
				SchemaNode indiNode = SchemaTreeBuilder.findElementAncestor(formNode);
				if (indiNode != null) {
	
					if (indiNode.documentation == null ||
						!indiNode.documentation.equals("Esperto") && !indiNode.documentation.equals("Curatore") && !indiNode.defaultValue.equals("Indirizzo")) 
						indiNode = SchemaTreeBuilder.findElementAncestor(indiNode);
				
					if (indiNode != null && indiNode.fixedValue != null && indiNode.fixedValue.equals(formNode.description) &&
		 				indiNode.defaultValue != null && (indiNode.defaultValue.equals("Parte") || indiNode.defaultValue.equals("Indirizzo"))) {
	
						// Indirizzo all'interno di un bene immobile o dei dati catastali
						if (AppConfig.dirty && indiNode.defaultValue.equals("Indirizzo")) {
							indiNode  = SchemaTreeBuilder.findElementAncestor(indiNode);
							if (indiNode != null && indiNode.ifCondition != null &&
								(indiNode.ifCondition.equals("beneImmobile") || 
								 indiNode.ifCondition.equals("beneImmobileTavolare") || 
								 indiNode.ifCondition.equals("DatiCatastali"))) {
	
								isBeneImmobile = true;
							if (nodePath.endsWith("/at:localita")) {
								if ((indiFix = SchemaTreeBuilder.getFullXPath(null, formNode, true, false)) != null && 
									indiFix.equals("st:beneImmobile/st:indirizzo/at:localita"))
									nodePath = indiFix;
								if (indiFix != null && indiFix.equals("st:beneImmobileTavolare/st:indirizzo/at:localita"))
									nodePath = indiFix;
								if (indiFix != null && indiFix.endsWith("DatiCatastali/st:indirizzo/at:localita"))
									nodePath = "DatiCatastali/st:indirizzo/at:localita";
							}
							}
						}
	
						// Address parts of a party address are optional unless the address belongs
						// to a property or to cadastral data.
						if (!isBeneImmobile && 
							(nodePath.endsWith("/at:via") || nodePath.endsWith("/at:indirizzo") ||
							 nodePath.endsWith("/at:cap") || nodePath.endsWith("/at:localita") ||
							 nodePath.endsWith("/at:provincia") || nodePath.endsWith("/at:stato") ||
							 nodePath.endsWith("/at:nazione")))
						required = false;
					}
				}
			}

			// 
			// Create the field input
			//
			createField(parentComponent, nodePath, formNode.description, formNode.ifCondition, formNode.version, required,
			            formNode.attributes, layoutState);

			//
			// Cerca l'attributo id che contiene il riferimento all'allegato
			//
			if (formNode.attributes.primitiveType == PrimitiveType.tpRefAttach || formNode.attributes.primitiveType == PrimitiveType.tpRefAttachNoAdd)
			for (int iI = 0; iI < formNode.allAttributeEntries.size(); iI ++) {
			     // The id NMTOKEN attribute names the attachment. Its file name is shown from the
			     // matching bindings entry.
			     AttributeDeclaration	attrH = (AttributeDeclaration)formNode.allAttributeEntries.elementAt(iI);
			     if (attrH.attributeName.equals("id") && attrH.primitiveType == PrimitiveType.tpNMToken) {
			     	
			     	String	formUri = (String) attrH.userData;
			     	if (formUri != null && formUri.length() > 0) {
			     		int		idx = AppConfig.indexOfInPath(bindings, formUri,-1);
			     		if (idx >= 0) {
			     			AttachmentInfo ref = (AttachmentInfo) bindings.elementAt(idx);
			     			if (formNode.attributes.annotation != null) {
			     				if (formNode.attributes.annotation instanceof AttachmentPanel)
			     					((AttachmentPanel)formNode.attributes.annotation).setValue(ref.fileName, formUri);
			     				else if (formNode.attributes.annotation instanceof AttachmentSelectorPanel)
			     					((AttachmentSelectorPanel)formNode.attributes.annotation).setValue(ref.fileName, formUri);

			     			}
			     		}
			     	}
			     	break;
			     }
			}

			// tpRefAttach nodes stop here, so their attributes are not laid out as fields.
			if (formNode.attributes.primitiveType == PrimitiveType.tpRefAttach)
				return;
		}
		else {

 			//
			// Crea la label relativa al nodo vuoto
			//
			if (formNode.attributes.annotation == null && formNode.cache == null) {

				String			testo = formNode.ifCondition;
				String			toolTip = "";

		 		// Tratta il caso di nomi modificati causa ambiguità dei testi
		 		if (nodePath != null && nodePath.length() > 0) {

		 			// Se si tratta dell'elemento "Parte" dentro il RiferimentoAllegato necessario per consentire il recupero degli
		 			// anagrafici della parte, vengono aggiunti i relativi pulsanti anagrafici.
				 	if (AppConfig.evosLevel != EvosLevel.evoslNone && nodePath.endsWith(":RiferimentoAllegato/all:SoggettoNotificato")) {
				 		
				 		// Inserisce il pulsante per l'accesso agli anagrafici
				 		final StyledButton	btAnaButton = createAnagraficheButton(formNode, "btAnagrafiche", 200 + layoutState.x[0], layoutState.counts[0]);
			        	contentPanel.add(btAnaButton);
			 	 	}

			 		if (nodePath.endsWith("eventi/parte/pt:IstanzaEvento/evp:cfEsperto")) {
			 			testo = "";
			 		}

			 		// Annulla la label se si tratta dell'elemento "Parte" dentro l'anagrafica della parte (è ridondante)
					if (nodePath.contains("tipi/anagrafiche/") && nodePath.endsWith("/at:Parte/at:indirizzo")) {
						testo = "";
			 	 	}

		 			// Cerca un testo alternativo per il nodo
			 	 	String[]	outStr = new String[1];
		 			if (readConfigRow(nodePath  + "/" + formNode.ifCondition, null, outStr, null, null, null, null, null, null,
			 				            null, null) >= 0) {
		 				if (outStr[0] != null && outStr[0].length() > 0) 
		 					testo = outStr[0];
		 				// A configured '*' hides the label.
		 				if (outStr[0] != null && outStr[0].equals("*")) 
		 					testo = "";
		 			}

					// Rimuove tutte le label riferite a tag di blocchi fattura
					if (AppConfig.locked && 
						(nodePath.endsWith(":FatturaElettronica") ||
					     nodePath.endsWith("/FatturaElettronicaHeader") ||
					     nodePath.endsWith(":FatturaElettronicaHeaderType/DatiTrasmissione") ||
					     nodePath.endsWith(":RappresentanteFiscaleType/DatiAnagrafici") ||
					     nodePath.endsWith(":TerzoIntermediarioSoggettoEmittenteType/DatiAnagrafici")))
						testo = "";


					// Correzione per il caso ParteAssistita
					if (AppConfig.attiUpdateNeeded && nodePath.endsWith("/ParteAssistita")) {
						if (formNode.version != null && formNode.version.length() > 0)
							testo += " (" + formNode.version + ")"; 
					}
		 		}

		 		// Nodo semplice vuoto: elemento senza tipo definito
		 		if (isEmptyNode(formNode, false) && formNode.extensionType == TypeCategory.teSimple) {

		 			// Se non è definito un tipo semplice (ad esempio un numero o una stringa)
		 			if (AppConfig.debugOutput) { 
						// In debug mode an untyped node is labelled and reported; otherwise its
						// label is dropped.
						String	msg = "Nodo ";
						if (formNode.minOccurs > 0)
							msg += "obbligatorio";
						else
							msg += "opzionale";
			
			 			toolTip = msg + " \"" + formNode.ifCondition + "\" non tipizzato";	
						AppConfig.showMessage((Object) toolTip, 0);
		 			}
					else
						testo = ""; 
		 		}

				if (testo != null && testo.length() > 0) {
					if (toolTip != null && toolTip.length() > 0) {
			   			// An untyped node gets 10 pixels above its label and 23 below it, leaving
			   			// room for the tooltip.
			   			layoutState.counts[0] += 10;
					}

			   		FieldLabel label = addCompactTextRow(parentComponent, "", testo+":", layoutState, 20);
			   		formNode.attributes.annotation = label;
			   		
			   		// Evidenzia il nodo non tipizzato
					if (toolTip != null && toolTip.length() > 0) {
				   		label.setForeground(new Color(0xbb14cd));
				   		label.setToolTipText(toolTip);

	   					// Salta un altro rigo per lasciare lo spazio al tooltip
			   			layoutState.counts[0] += 23;
					}

			   		if (AppConfig.debugOutput) {
			   			label.companion = nodePath;
			   			label.addMouseListener(new AttachmentClickListener(this));
					}
				}
			}
		}

		//
		// Add the attribute nodes
		//
		if (formNode.attributeEntries != null)
		if (formNode.attributeEntries.size() > 0) {
			for (int tI = 0; tI < formNode.attributeEntries.size(); tI ++)
				addAttribute(parentComponent, nodePath, (AttributeDeclaration)formNode.attributeEntries.elementAt(tI), layoutState);
		}

		//
		// Add the children nodes
		//
		addAttributes(parentComponent, nodePath, formNode.childEntries, layoutState);

	    // Per la parte della NominaCTPexart87 memorizza il valore dell'ID
	    if (AppConfig.recipientCode.equals("NominaCTPexart87")) {
	       // The part's ID is stored in AppConfig.serverUrl; createFormField later uses it to fill
	       // the evp:parte table with a reference.
	       if (nodePath != null && nodePath.endsWith("pt:AttoProcedimento/Parte")) {
	       	  AppConfig.serverUrl = ensureIdValue(formNode);
	       }
	    }

	}

	private String ensureIdValue(SchemaNode formNode)
	{
        String				idValue = "";

		// Returns the existing ID, or assigns the tree's next id when it is empty. Returns '' when
		// the node has no ID NMTOKEN attribute.
		for (int i = 0; i < formNode.allAttributeEntries.size(); i ++) {
			AttributeDeclaration	attr = (AttributeDeclaration) formNode.allAttributeEntries.elementAt(i);

			if (attr.attributeName.equals("ID") && attr.primitiveType == PrimitiveType.tpNMToken) {
				if ((idValue = (String) attr.userData) != null && idValue.length() > 0)
					break;
				
				attr.userData = SchemaTreeBuilder.getTreeOf((SchemaNode)currentNode.defaultInstance).nextId();
				idValue = (String) attr.userData;
				break;
			}
	    }

		return idValue;
	}

	//
	// Layout tutti i nodi e i relativi figli fino al successivo nodo al livello formNode.
	// Restituisce la posizione verticale raggiunta, o 0 se il layout è escluso.
	//
	private int layoutChildren(JComponent parentComponent, SchemaNode formNode, int fromX, int fromY)
	{
		IntArrayPair	layoutState = new IntArrayPair(this);
		SchemaNode	nextNode;
		boolean		layout = true;

		// Layout inside an option panel starts at (10, 5).
		layoutState.x[0] = 10;
		layoutState.counts[0] = 5;

		// Esclude il layout per alcuni eventi
		if (AppConfig.confirmExit && formNode != null && formNode.source != null) {

			// For these events the height returned is 0, so addNodeControls hides the option.
			if (!AppConfig.isVolontariaGiurisdizione(AppConfig.currentProcedure) &&
				(formNode.source.endsWith("/evp:DepositoMemoria2409") || 
				 formNode.source.endsWith("/evp:SostituzioneAmministrazioneSostegno") || 
			     formNode.source.endsWith("/evp:RimozioneAmministrazioneSostegno") || 
			     formNode.source.endsWith("/evp:ConvocazionePartiDinanziAlGiudice") || 
			     formNode.source.endsWith("/evp:IstanzaRinnovoTSO") || 
			     formNode.source.endsWith("/evp:IstanzaRevocaTSO") || 
			     formNode.source.endsWith("/evp:CessazioneTSO") || 
			     formNode.source.endsWith("eventi/parte/evp:RelazioneAmministrazioneSostegno") || 
			     formNode.source.endsWith("eventi/parte/evp:RendicontoAmministrazioneSostegno") || 
			     formNode.source.endsWith("eventi/parte/evp:RendicontoEreditaGiacente") || 
			     formNode.source.endsWith("eventi/parte/evp:InventarioEreditaGiacente") || 
			     formNode.source.endsWith("eventi/parte/evp:RelazioneFinaleArt2409cc") || 
			     formNode.source.endsWith("eventi/parte/evp:RelazioneIspettoreArt2409cc") || 
			     formNode.source.endsWith("eventi/parte/evp:DocumentazioneIntegrativaAUSL") || 
			     formNode.source.endsWith("eventi/parte/evp:DocumentazioneIntegrativaPM"))) {
				layout = false;
			}

			// Vietate alcune combinazioni
			if (AppConfig.dryRun2) {
				
				if (AppConfig.recipientCode.equals("RichiestaParte")) {
					if (!AppConfig.fileExists(AppConfig.basePath  + "Atto.enc") && formNode.source.endsWith("/pt:TipoRichiesta/pt:AttoEsenteGdp"))
						layout = false;
					if (formNode.source.endsWith("pt:TipoRichiesta/pt:AttoCivileDebito") || formNode.source.endsWith("pt:TipoRichiesta/pt:AttoPenaleDebito"))
						layout = false;
				}

				if (AppConfig.recipientCode.equals("RichiestaPignoramento") && formNode.source.endsWith("pt:TipoRichiestaPign/pt:EsecuzioneDebito")) 
					layout = false;

				if (AppConfig.recipientCode.equals("RichiestaParteDebito") && (
	        	    formNode.source.endsWith("pt:TipoRichiesta/pt:AttoCivile") || formNode.source.endsWith("pt:TipoRichiesta/pt:AttoPenale") ||
	        	    formNode.source.endsWith("pt:TipoRichiesta/pt:AttoEsenteLavoro") || formNode.source.endsWith("pt:TipoRichiesta/pt:AttoEsenteGdp"))) 
					layout = false;

				if (AppConfig.recipientCode.equals("RichiestaPignoramentoDebito") && (
	        	    formNode.source.endsWith("pt:TipoRichiestaPign/pt:Esecuzione") || formNode.source.endsWith("pt:TipoRichiestaPign/pt:EsecuzioneEsenteLavoro"))) 
					layout = false;
					
			}
		}

		//
		// Scansione e layout di tutti i nodi contenuti all'interno del nodo indicato
		//
		nextNode = formNode;
		while (nextNode != null) {
			// With checkRequired set, a required event instance with nothing else to show counts
			// as empty and gets only a label.
			if (!isEmptyNode(nextNode, true)) {

				boolean		insert = true; 

				// Rimuove nel figlio il tag causale 
				if (AppConfig.confirmExit && formNode != null && formNode.source != null && 
					formNode.source.endsWith("siecic/eventi/evt:depIstEmissMandPagGenerico") &&
					nextNode.source != null && nextNode.source.endsWith("siecic/eventi/pt:IstanzaEvento/evt:causale") &&
					nextNode.minOccurs == 0)
					insert = false;

				// Aggiunge il figlio se consentito
				if (insert)
					addNodeControls(parentComponent, nextNode, layoutState);
			} 
			else {
				// Add label for undefined element
				if (nextNode.nodeType == ModelGroupKind.tnElement &&
					nextNode.ifCondition != null && formNode != null && !nextNode.ifCondition.equals(formNode.ifCondition)) {

					//
					// Se elemento del form corrente non valorizzato (con sottoelementi non risolti), inserisce
					// la relativa label, come segnaposto del rigo
					//
					boolean		insert = true; 
	
	                if (nextNode.source != null && nextNode.source.endsWith("/pt:IstanzaEvento/evp:amministrazione"))
	                    insert = false;

					if (insert) {
						// When the last component is not a label and the row is below 10, 20
						// pixels are added first so the label does not touch the field above.
						Component	lastComponent = getLastChild(parentComponent);
						
						// Se l'ultimo componente non è una label abbassa il layout
						if (lastComponent != null && !(lastComponent instanceof FieldLabel) && layoutState.counts[0]  > 10)
					   		layoutState.counts[0] += 20;
	
						FieldLabel	label = addCompactTextRow(parentComponent, "", nextNode.ifCondition+":", layoutState, 20);
						nextNode.attributes.annotation = label;
					}	    	
				}
			}

			//
			// Prosegue con la scansione dei nodi dopo lo skip del sottoalbero del nodo corrente (sottoalbero già analizzato in precedenza)
			//
			if (nextNode.nodeType == ModelGroupKind.tnModelGrChoice)
				nextNode = nextAfterSubtree(nextNode);
			else if (nextNode.maxOccurs != 1) 
				nextNode = nextAfterSubtree(nextNode);
			else
				nextNode = (SchemaNode) nextNode.getNextNode();

			// Choices and repeating nodes were laid out whole, so their subtrees are skipped. The
			// walk ends at the first node not below formNode.
			if (nextNode == null || nextNode.getLevel() <= formNode.getLevel())
				break;
		}

		// 0 tells addNodeControls to hide this option.
		if (layout) {
			return layoutState.counts[0];
		}

		return 0;
	}

	//
	// Imposta il flag del nodo e aggiorna il relativo componente
	//
	static void setNodeFlag(SchemaNode formNode, boolean flag) 
	{
		// Updates the node flag and its checkbox together, keeping them in step.
		formNode.userData = flag;
		setComponentValue((Component) formNode.cache, formNode.userData);
	}


    // Pannello che costruisce i campi della maschera a partire dai nodi dello schema.


  

  // Nomi degli elementi e relativi namespace gestiti in modo particolare.
  
  

  // Crea i campi della maschera relativi al nodo indicato e li aggiunge al componente.
  private void addNodeControls(JComponent component, SchemaNode node, IntArrayPair layout) {
    // unep Avvocato nodes get the Professionisti button at the title row (buttonOffset).
    if (node.ifCondition.equals("Avvocato")
        &&  node.description.startsWith("http://schemi.processotelematico.giustizia.it/unep/atti/parte/")) {
      component.add(createProfessionistiButton(node, "btAvvocati", layout.x[0], buttonOffset));
    }
    SchemaNode parent;
    // For counter-appeal acts under filtering, the parent choice of procedimento is preset to its
    // second option.
    if (AppConfig.filtering  &&  AppConfig.modified  &&  AppConfig.isCounterAppealType(AppConfig.recipientCode)  &&  node.ifCondition.equals("procedimento")
        &&  isRuoloField("ruolo", node.source + "/attr:ruolo")
        &&  (parent= (SchemaNode)((SchemaNode)node.defaultInstance).getParent())!=null  &&  parent.nodeType==ModelGroupKind.tnModelGrChoice) {
      parent.attributes.userData= new Integer(1);
    }

    if (node.nodeType==ModelGroupKind.tnModelGrChoice) {
      // Se il gruppo non e' ad occorrenza singola:
      if (node.maxOccurs!=1  &&  (!allowRootEmpty  ||  node!=currentNode)) {
        createFormField(component, node, layout);
        return;
      }

      if (allowChoice  &&  shouldShowChoice(node)) {
        OptionGroupEntry entry= new OptionGroupEntry(this);
        entry.group= buildComponent(component, node, layout, this.columnWidth + 30);
        addButtonListeners(entry.group);

        String path;
        if (AppConfig.confirmExit  &&  AppConfig.recipientCode.equals("RichiestaPignoramentoDebito")
            &&  (path= ((SchemaNode)node.defaultInstance).source)!=null  &&  path.endsWith("/pt:TipoRichiestaPign")) {
          // Option 2 is forced when modified or unset, and the group is hidden with its vertical
          // space given back.
          if (AppConfig.modified  ||  node.attributes.userData==null) {
            node.attributes.userData= new Integer(2);
          }
          entry.group.setVisible(false);
          layout.counts[0]-=entry.group.getHeight() + 10;
        }

        // il gruppo di campi di ciascuna opzione viene messo dentro ad un pannello.
        entry.headerPanel= new ResizeAwarePanel();
        entry.headerPanel.setLayout(null);
        // All options share one header panel, 240 high at first. Each option's panel sits in its
        // own scroll pane, and only the selected one is visible.
        entry.headerPanel.setBounds(layout.x[0], layout.counts[0], entry.group.getWidth(), 240);
        int pixelLimit= 0;
        entry.panels= new ResizeAwarePanel[node.getChildCount()];
        for (int c=0;c<node.getChildCount();c++) {
          entry.panels[c]= new ResizeAwarePanel();
          entry.panels[c].setName(((SchemaNode)node.getChildAt(c)).ifCondition);
          entry.panels[c].setLayout(null);
          ScrollPane scroll= new ScrollPane(entry.panels[c], true);
          scroll.setSize(entry.group.getWidth(), entry.headerPanel.getHeight());
          entry.headerPanel.add(scroll);
          scroll.setVisible(false);
          int panelHeight= layoutChildren(entry.panels[c], (SchemaNode)node.getChildAt(c), 10, 5);
          // Un'opzione senza campi non viene mostrata:
          if (panelHeight<=0) {
            RadioButton option= entry.group.getOption(c);
            if (option!=null) option.setVisible(false);
          }
          entry.panels[c].setPreferredSize(new Dimension(scroll.getWidth()-25, panelHeight));
          if (pixelLimit<panelHeight) pixelLimit= panelHeight;
        }

        // L'altezza delle finestre di scorrimento viene uniformata, con un margine di 10px:
        if (pixelLimit>5) {
          // Every scroll pane gets the tallest option's height plus 10; for example, options 120
          // and 300 high both get 310.
          pixelLimit= pixelLimit + 10;
          for (int c=0;c<entry.panels.length;c++) {
            Component scrollComponent= entry.headerPanel.getComponent(c);
            scrollComponent.setSize(new Dimension(scrollComponent.getWidth(), pixelLimit));
          }
          Rectangle b=entry.headerPanel.getBounds();
          b.height= pixelLimit;
          entry.headerPanel.setBounds(b);
          layout.counts[0]+=entry.headerPanel.getHeight() + 10;
        }
        else {
          // Nessun campo: il pannello vuoto non viene mostrato.
          entry.headerPanel.setVisible(false);
          layout.counts[0]+=10;
        }

        if (AppConfig.confirmExit) {
          String path1;
          if ((path1= ((SchemaNode)node.defaultInstance).source)!=null  &&  path1.contains("/esecuzioni/introduttivi/")
              &&  path1.endsWith("/EstensioneDatiRito")) {
            // For EspropriazioniImmobiliari, option 0 is preset when modified, options 1 and 2 are
            // hidden and the header panel collapses, with y going back to its top.
            if (AppConfig.docYear!=null  &&  AppConfig.docYear.equals("EspropriazioniImmobiliari")) {
              if (AppConfig.modified) node.attributes.userData= new Integer(0);
              RadioButton option;
              option= entry.group.getOption(1);
              if (option!=null) option.setVisible(false);
              option= entry.group.getOption(2);
              if (option!=null) option.setVisible(false);
              Rectangle b=entry.headerPanel.getBounds();
              b.height= 0;
              entry.headerPanel.setBounds(b);
              entry.headerPanel.setVisible(false);
              layout.counts[0]= b.y;
            }
            else {
              // Otherwise option 1 is the default, or 2 for object code 510002, and option 0 is
              // hidden.
              if (AppConfig.modified  ||  node.attributes.userData==null) {
                node.attributes.userData= new Integer(1);
                if (AppConfig.oggettoCode!=null) {
                  if (AppConfig.oggettoCode.equals("510001")) {
                    node.attributes.userData= new Integer(1);
                  }
                  else if (AppConfig.oggettoCode.equals("510002")) {
                    node.attributes.userData= new Integer(2);
                  }
                }
              }
              RadioButton option= entry.group.getOption(0);
              if (option!=null) option.setVisible(false);
            }
          }
          if (AppConfig.filtering  &&  AppConfig.modified  &&  path1!=null  &&  path1.endsWith("/pt:SpeseGiustizia/pt:ContributoUnificato")
              &&  AppConfig.procedureCourt!=null  &&  AppConfig.procedureCourt.length()>0) {
            node.attributes.userData= new Integer(0);
          }
          if (AppConfig.dryRun2  &&  !AppConfig.modified
              &&  (AppConfig.recipientCode.equals("RichiestaPignoramento")  ||  AppConfig.recipientCode.equals("RichiestaPignoramentoDebito"))
              &&  path1!=null  &&  path1.endsWith("/pt:AttoIntroduttivo/Beni")  &&  !beneLinked) {
            node.attributes.userData= new Integer(1);
          }
        }
        component.add(entry.headerPanel);

        // Memorizza il blocco di opzioni, da elaborare in seguito:
        if (choiceBlocks==null) choiceBlocks= new Vector();
        choiceBlocks.add(entry);

        // Seleziona le opzioni, in base al dato salvato in precedenza:
        if (node.attributes.userData!=null) {
          // A saved selection is restored and its option enabled; without one the first option is
          // selected.
          setComponentValue(entry.group, node.attributes.userData);
          entry.group.selectEnabled(true);
        }
        else if (entry.group.countOptions()>0) {
          entry.group.selectOption(0);
        }
        // An optional group starts with the selected option's panel disabled.
        if (!entry.group.isRequired()) {
          setPanelEnabled(entry.group, false);
        }
        String path2;
        if (AppConfig.confirmExit  &&  (path2= ((SchemaNode)node.defaultInstance).source)!=null  &&  path2.endsWith("/IstanzeGeneriche")
            &&  node.attributes.userData!=null) {
          String[] tNode= new String[1];
          String[] tCaption= new String[1];
          String[] tPosition= new String[1];
          String[] tUserData= new String[1];
          // The entry is marked selected when the saved option equals the number in slot 10 of the
          // configuration row.
          if (readConfigRow(path2, tNode, tCaption, null, tPosition, null, null, null, null, null, tUserData)>=0
              &&  tUserData[0]!=null  &&  tUserData[0].length()>0  &&  node.attributes.userData.equals(new Integer(tUserData[0]))) {
            entry.selected= true;
          }
        }
        return;
      }

      // A choice not shown inline becomes the page's choice panel, and its selection picks the
      // next page in getSelectedNode. If a page builds several, the last one is kept.
      currentNode3= node;
      choicePanel= buildComponent(component, node, layout, this.columnWidth + 30);
      // se ho un valore default, lo attivo appena creo il componente:
      if (node.attributes.userData!=null) {
        setComponentValue(choicePanel, node.attributes.userData);
        choicePanel.selectEnabled(true);
      }
      return;
    }

    // An optional container becomes a checkbox that enables or disables its subtree.
    if (SchemaTreeBuilder.isOptionalContainer(node)) {
      String elemCondition= node.ifCondition;
      switch (node.nodeType) {
      case tnModelGrSequence:
      case tnModelGrAll:
        elemCondition= ((SchemaNode)((SchemaNode)node.defaultInstance).getParent()).ifCondition;
        break;
      default:
        break;
      }
      if (node.version!=null  &&  node.version.length()>0) {
        if (elemCondition!=null  &&  elemCondition.length()>0) {
          elemCondition= elemCondition + " (" + node.version + ")";
        }
        else elemCondition= node.version;
      }
      String fieldLabel= AppConfig.normalizeLabel(elemCondition);
      String fieldName= "";
      String recordPath= ((SchemaNode)node.defaultInstance).source;
      String[] tNode= new String[1];
      String[] tCaption= new String[1];
      String[] tTooltip= new String[1];
      String[] tPosition= new String[1];
      String[] tUserData= new String[1];
      // Slot 1 sets the checkbox name, slot 2 its text, slot 3 its tooltip, slot 4 the Y offset
      // and slot 10 the initial ticked state.
      if (readConfigRow(recordPath, tNode, tCaption, tTooltip, tPosition, null, null, null, null, null, tUserData)>=0) {
        if (tNode[0]!=null  &&  tNode[0].length()>0) fieldName= tNode[0];
        if (tCaption[0]!=null  &&  tCaption[0].length()>0) fieldLabel= tCaption[0];
        applyYOffset(component, tPosition, layout);
        if (tUserData[0]!=null  &&  tUserData[0].length()>0) node.attributes.userData= Boolean.valueOf(tUserData[0]);
      }
      if (AppConfig.filtering) {
        if (recordPath!=null  &&  recordPath.contains("/tipi/anagrafiche/")  &&  recordPath.endsWith("/at:DL_196-2003_art_52_comma_1")) {
          fieldLabel= "Privacy";
        }
        if (recordPath!=null  &&  recordPath.contains("/tipi/anagrafiche/")  &&  recordPath.endsWith("/at:Notifica")) {
          fieldLabel="Notifica";
        }
      }
      SchemaNode ancestor;
      if (AppConfig.dryRun2  &&  recordPath!=null  &&  recordPath.endsWith(":Parte/domicilio")
          &&  (ancestor= SchemaTreeBuilder.findElementAncestor(node))!=null  &&  ancestor.ifCondition!=null
          &&  ancestor.ifCondition.equals("Procedente")) {
        fieldLabel="Domicilio del Procedente";
      }
      if (AppConfig.locked) {
        if (recordPath!=null  &&  recordPath.endsWith("DatiTrasmissioneType/ContattiTrasmittente")) {
          layout.counts[0]+=50;
        }
        if (recordPath!=null  &&  recordPath.endsWith("CessionarioCommittenteType/StabileOrganizzazione")) {
          fieldLabel+=" (specificare se non residente in Italia ma con Stabile Organizzazione in Italia)";
        }
        if (recordPath!=null  &&  recordPath.endsWith("CessionarioCommittenteType/RappresentanteFiscale")) {
          fieldLabel+=" (specificare se non residente in Italia ma con Rappr.nte Fisc. in Italia)";
        }
      }

      // Below the first row, an optional block gets 20 pixels above it; EstremiPagamento instead
      // moves up 10.
      if (layout.counts[0]>contentHeight) {
        if (recordPath!=null  &&  recordPath.endsWith("pt:ContributoUnificato/pt:EstremiPagamento")) {
          // Sposta l'elemento sopra:
          layout.counts[0]-=10;
        }
        else {
          layout.counts[0]+=20;
          if (recordPath!=null  &&  recordPath.endsWith("pt:AttoProcedimento/documenti")) {
            fieldLabel= "Documenti (tipo di atto depositato)";
            layout.counts[0]-=15;
          }
        }
      }
      int fieldWidth= this.columnWidth;
      if (node.ifCondition.equals("Avvocato")  &&  node.maxOccurs==1  &&  (node.description.startsWith("http://schemi.processotelematico.giustizia.it/siecic/eventi")  ||
                                                                           node.description.startsWith("http://schemi.processotelematico.giustizia.it/eventi/crisiimpresa"))) {
        // Lascia spazio al pulsante di selezione degli avvocati:
        fieldWidth=100;
        component.add(createProfessionistiButton(node, "btAvvocati", layout.x[0]+fieldWidth, layout.counts[0]));
      }

      CheckBoxField field2= addCheckRow(component, fieldName, fieldLabel, layout, fieldWidth);
      field2.companion= node;
      field2.addActionListener(new CheckToggleListener(this));
      if (tTooltip[0]!=null  &&  tTooltip[0].length()>0) field2.setToolTipText(tTooltip[0]);
      layout.counts[0]+=25;
      if (recordPath!=null  &&  recordPath.endsWith("/st:BeneMobile/st:quantita")) {
        Rectangle b= field2.getBounds();
        b.width= 100;
        b.y+=10;
        field2.setBounds(b);
      }
      // node.cache holds the checkbox; hasLinkedValue, setNodeEnabled and loadNode all read it.
      node.cache= field2;
      setComponentValue(field2, node.userData);
      if (AppConfig.confirmExit  &&  AppConfig.modified) {
        if (recordPath!=null  &&  recordPath.endsWith("pt:ContributoUnificato")  &&  AppConfig.procedureCourt!=null  &&  AppConfig.procedureCourt.length()>0) {
          setNodeFlag(node, true);
        }
        if (AppConfig.filtering  &&  recordPath!=null  &&  recordPath.endsWith("/speseGiustizia")  &&  AppConfig.procedureCourt!=null  &&  AppConfig.procedureCourt.length()>0) {
          setNodeFlag(node, true);
        }
      }

      if (recordPath!=null  &&  recordPath.endsWith("pt:ContributoUnificato/pt:EstremiPagamento")) {
        paymentField= field2;
        field2.setText("Estremi Pagamento");
        // Sposta l'elemento sopra:
        layout.counts[0]-=5;
        FieldLabel mLabel= addCompactTextRow(component, "lbEstremiPagamento", "(ignorare se effettuato con Ricevuta Telematica - allegare la ricevuta di pagamento nella finestra degli allegati)", layout, 20);
        mLabel.setToolTipText(AppConfig.wrapHtml(mLabel.getText(), 90));
        field2.linkedComponent= mLabel;
        mLabel.setLabelFor(field2);
      }

      if (SchemaTreeBuilder.isIntroductoryPath(recordPath)  &&  recordPath.endsWith("/pt:AttoIntroduttivo/istanzaSospensione")) {
        suspensionCheckBox= field2;
      }
      if (AppConfig.dirty  &&  node.attributes.typeName!=null  &&  node.attributes.typeName.toLowerCase().equals("codicefiscale")) {
        setNodeFlag(node, true);
        field2.setVisible(false);
        // A hidden codicefiscale box is ticked and its row space is taken back.
        layout.counts[0]-=43;
      }
      if (recordPath!=null  &&  recordPath.contains("/esecuzioni/introduttivi/")  &&  recordPath.endsWith("/pt:AttoIntroduttivo/EstensioneAnagrafica")) {
        setNodeFlag(node, true);
        field2.setVisible(false);
      }
      if (recordPath!=null  &&  recordPath.contains("siecic/concorsuali/introduttivi/")  &&  recordPath.endsWith("/pt:AttoIntroduttivo/EstensioneAnagrafica")  &&  AppConfig.modified) {
        setNodeFlag(node, true);
      }
      if (recordPath!=null  &&  recordPath.contains("siecic/")  &&
          (recordPath.endsWith("/pt:AttoProcedimento/Beni")  ||  recordPath.endsWith("/pt:AttoIntroduttivo/Beni"))) {
        setNodeFlag(node, true);
        field2.setVisible(false);
      }
      if (recordPath!=null  &&  recordPath.endsWith("siecic/tipibase/st:titolo")  &&  AppConfig.recipientCode.equals("AttoIntervento")
          &&  AppConfig.recipientName.contains("/esecuzioni/parte/")) {
        setNodeFlag(node, true);
        field2.setVisible(false);
      }

      if (recordPath!=null  &&  recordPath.endsWith("/pt:AttoIntroduttivo/DatiAppello")) {
        // DatiAppello follows AppConfig.grado: unticked for the first phase, ticked for the
        // second, hidden in both cases.
        if (AppConfig.grado.equals(AppConfig.phaseNames[0])) {
          setNodeFlag(node, false);
          field2.setVisible(false);
        }
        else if (AppConfig.grado.equals(AppConfig.phaseNames[1])) {
          setNodeFlag(node, true);
          field2.setVisible(false);
        }
      }

      if (AppConfig.modified  &&  recordPath!=null  &&  recordPath.endsWith("/pt:AttoProcedimento/relazioneNotarile")) {
        setNodeFlag(node, true);
      }

      if (node.ifCondition.equals("istanze")) {
        field2.setText("Abilita la scelta");
        field2.setToolTipText(node.ifCondition);
      }
      // Al posto della checkbox nascosta viene mostrata un'etichetta con lo stesso testo:
      if (!AppConfig.importing  &&  !AppConfig.dirty  &&  node.source!=null  &&  node.source.endsWith(":IstanzaEvento/evp:SportelloProssimita")  &&  !AppConfig.connected) {
        setNodeFlag(node, false);
        field2.setVisible(false);
        FieldLabel mLabel= createTextField("", field2.getText()+":", field2.getX(), field2.getY(), false);
        component.add(mLabel);
        node.attributes.annotation= mLabel;
      }
      if (AppConfig.dryRun2) {
        if (node.source!=null  &&  node.source.endsWith("/st:BeneMobile/st:ubicazione")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        if (node.source!=null  &&  node.source.endsWith("/st:BeneMobile/st:quantita")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        SchemaNode debtor;
        if (node.source!=null  &&  node.source.endsWith("/at:Parte/at:indirizzo")  &&  (debtor= SchemaTreeBuilder.findElementAncestor(node))!=null
            &&  debtor.ifCondition!=null  &&  debtor.ifCondition.equals("Debitore")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        SchemaNode recipient;
        if ((AppConfig.recipientCode.equals("RichiestaParte")  ||  AppConfig.recipientCode.equals("RichiestaParteDebito")
            ||  AppConfig.recipientCode.equals("RichiestaIntegrazionePagamenti"))  &&  node.source!=null
            &&  node.source.endsWith("/at:Soggetto/indirizzo")  &&  (recipient= SchemaTreeBuilder.findElementAncestor(node))!=null  &&  recipient.ifCondition!=null
            &&  recipient.ifCondition.equals("Destinatario")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
        if (AppConfig.modified  &&  recordPath!=null  &&
            (recordPath.endsWith("/pt:TipoRichiesta/pt:AttoEsenteLavoro")  ||  recordPath.endsWith("/pt:TipoRichiesta/pt:AttoEsenteGdp")
              ||  recordPath.endsWith("/pt:TipoRichiesta/pt:AttoCivileDebito")  ||  recordPath.endsWith("/pt:TipoRichiesta/pt:AttoPenaleDebito")
              ||  recordPath.endsWith("/pt:TipoRichiestaPign/pt:EsecuzioneEsenteLavoro")  ||  recordPath.endsWith("/pt:TipoRichiestaPign/pt:EsecuzioneDebito"))) {
          setNodeFlag(node, true);
        }
        SchemaNode garnishee;
        if ((AppConfig.recipientCode.equals("RichiestaPignoramento")  ||  AppConfig.recipientCode.equals("RichiestaPignoramentoDebito"))
            &&  node.source!=null  &&  node.source.endsWith("/at:Parte/at:indirizzo")  &&  (garnishee= SchemaTreeBuilder.findElementAncestor(node))!=null
            &&  garnishee.ifCondition!=null  &&  garnishee.ifCondition.equals("TerzoPignorato")) {
          setNodeFlag(node, true);
          field2.setVisible(false);
          FieldLabel mLabel= createLabel("", field2.getText()+":", field2.getX(), field2.getY(), false);
          component.add(mLabel);
          node.attributes.annotation= mLabel;
        }
      }
      if (AppConfig.locked  &&  recordPath!=null  &&  recordPath.endsWith("DatiAnagraficiCessionarioType/IdFiscaleIVA")) {
        field2.setText("Abilita Partita IVA");
      }
    }
    if (node.source!=null  &&  node.source.endsWith("/Beneficiario/Cognome")) {
      layout.counts[0]-=20;
    }
    if (node.source!=null  &&  node.source.endsWith("/DatiTestamento/Tipo")) {
      layout.counts[0]-=20;
    }
    if (AppConfig.attiUpdateNeeded  &&  node.source!=null  &&  node.source.endsWith("/QualificaMittenteRelata")) {
      layout.counts[0]-=25;
    }
    layoutNode(component, node, layout);
  }

  // Compone l'etichetta del nodo concatenando quelle dei nodi elemento antenati.
  private String buildLabel(SchemaNode node) {
    SchemaNode parent=null;
    String value="";
    if (node==null) return value; // sopra l'elemento radice (findElementAncestor restituisce null)
    if ((parent= SchemaTreeBuilder.findElementAncestor(node))!=null) {
      if (parent.ifCondition!=null  &&  parent.ifCondition.length()>0) {
        value= buildLabel(parent) + value;
      }
    }
    // ESAllegatoConXml adds nothing of its own; only the ancestors' label is returned.
    if (node.ifCondition!=null  &&  node.ifCondition.equals("ESAllegatoConXml")) return value;
    if (value!=null  &&  value.length()>0) value= value + " - ";
    value= value + AppConfig.capitalizeFirst(AppConfig.normalizeLabel(node.ifCondition));
    return value;
  }

  private void advanceCurrent() {
    // Moves currentNode2 past ignorable nodes and clears it when nothing after it would produce a
    // page.
    if (currentNode2!=null) {
      while (currentNode2!=null  &&  isIgnorable(currentNode2)) currentNode2= nextAfterSubtree(currentNode2);
      Vector optional=trimLeadingEmpty(currentNode2);
      if (optional==null  ||  optional.size()<=0) currentNode2=null;
    }
  }

  // Carica il modulo a partire dal nodo indicato.
  public final void loadForm(SchemaNode node, boolean bEmpty, Object data1, Object data2, Object data3, SchemaTreeModel data4, ResizeCallback caller) {
    // bufferA, bufferB and bufferC are kept for later checks. bufferA is read as an Integer by the
    // fiscal-code hint, the rappresentanteLegale default and the duplicate deposit check. bufferC
    // is read as the WizardTable holding the sibling entries.
    this.currentNode= node;
    this.allowRootEmpty=bEmpty;
    this.bufferA= data1;
    this.bufferB= data2;
    this.bufferC= data3;
    this.dataModel= data4;
    // These are element names paired with the namespace each must start with. matchesHidden
    // compares the two lists position by position, so they must always be filled together.
    ArrayList elemList = new ArrayList();
    ArrayList nsList = new ArrayList();
    if (AppConfig.confirmExit) {
      if (AppConfig.filtering) {
        elemList.add("SpeseGiustizia");
        nsList.add(AppConfig.namespaceUri);
      }
      else {
        elemList.add("ContributoUnificato");
        nsList.add(AppConfig.namespaceUri);
        elemList.add("domanda");
        nsList.add(AppConfig.namespaceUri);
        if (AppConfig.filterGp) {
          elemList.add("Avvocato");
          nsList.add("http://schemi.processotelematico.giustizia.it/sigp/cartabia/corsocausa/");
          elemList.add("Avvocato");
          nsList.add("http://schemi.processotelematico.giustizia.it/sigp/corsocausa/");
        }
        else {
          elemList.add("SportelloProssimita");
          nsList.add(AppConfig.namespaceUri);
          elemList.add("Funzionario");
          nsList.add(AppConfig.recipientName);
        }
      }
      elemList.add("Soggetti");
      nsList.add(AppConfig.namespaceUri);
      if (AppConfig.dirty) {
        elemList.add("contributoUnificato");
        nsList.add(AppConfig.recipientName);
        elemList.add("titolo");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/tipibase");
        elemList.add("Allegati");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/");
        elemList.add("Uscite");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/curatore/");
        elemList.add("avvocato");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/introduttivi/");
        elemList.add("Avvocato");
        nsList.add("http://schemi.processotelematico.giustizia.it/siecic/concorsuali/parte/");
        if (AppConfig.recipientName.contains("/concorsuali/curatore/")) {
          elemList.add("DirittiBeni");
          nsList.add(AppConfig.recipientName);
        }
      }
      if (AppConfig.dryRun2) {
        if (AppConfig.exporting) {
          elemList.add("Debitore");
          nsList.add("http://schemi.processotelematico.giustizia.it/unep/atti/parte/");
        }
        elemList.add("Comproprietario");
        nsList.add("http://schemi.processotelematico.giustizia.it/unep/atti/parte/");
      }
    }
    // childNames stays null when no pair was added, which makes matchesHidden always false.
    if (elemList.size()>0) {
      this.childNames= new String[elemList.size()];
      this.childValues= new String[elemList.size()];
      for (int n=0;n<elemList.size();n++) {
        this.childNames[n]= (String)elemList.get(n);
        this.childValues[n]= (String)nsList.get(n);
      }
    }

    // Alcuni nodi non richiedono una maschera propria e vengono saltati:
    SchemaNode root= this.currentNode;
    boolean skipNode;
    if (AppConfig.confirmExit) {
      String path;
      if ((path= ((SchemaNode)root.defaultInstance).source)!=null  &&  path.endsWith("pt:AttoIntroduttivo/DatiMinore")
          &&  !AppConfig.isMinorenni(AppConfig.currentProcedure)  &&  !AppConfig.isMinorenni(AppConfig.currentCategory)) {
        skipNode= true;
      }
      else if (!AppConfig.cancelled  &&  path!=null
          &&  path.endsWith("pt:AnagraficaProcedimento/pt:Partecipanti/pt:SportelloProssimita")
          &&  (AppConfig.modified  ||  root.userData==null  ||  !(Boolean)root.userData)) {
        skipNode= true;
      }
      else {
        skipNode= false;
      }
    }
    else {
      skipNode= false;
    }
    // A skipped node builds no page. The form is marked empty and the next page starts after its
    // subtree.
    if (skipNode) {
      nodeList=null;
      empty=true;
      currentNode2= nextAfterSubtree(this.currentNode);
      advanceCurrent();
      return;
    }

    // The page is built before currentNode2 is worked out, because choicePanel and currentNode3
    // are set while building.
    nodeList= trimLeadingEmpty(this.currentNode);
    buildForm(nodeList, caller);
    if (nodeList!=null  &&  nodeList.size()>0) {
      empty=false;
      currentNode2= (SchemaNode)nodeList.elementAt(nodeList.size()-1);
      if (currentNode2!=null) {
        // Next page start: after a repeating last node, or after a choice with no panel, the
        // subtree is skipped. When this page holds the choice panel, the walk continues after that
        // choice; otherwise it takes the next preorder node.
        if (currentNode2.maxOccurs!=1) {
          currentNode2= nextAfterSubtree(currentNode2);
        }
        else if (choicePanel==null  &&  currentNode2.nodeType==ModelGroupKind.tnModelGrChoice) {
          currentNode2= nextAfterSubtree(currentNode2);
        }
        else if (choicePanel!=null) {
          currentNode2= nextAfterSubtree(currentNode3);
        }
        else {
          currentNode2= (SchemaNode) currentNode2.getNextNode();
        }
        advanceCurrent();
        return;
      }
    }
    else {
      empty=true;
      currentNode2=null;
    }
  }


    /**
    * Form panel bound to a schema node: fills the lookup fields from the
    * schema tree, checks the entered values before saving and scrolls
    * a field into view when it needs the user's attention.
    */



private static void applyItemValues(WizardTable item, SchemaNode node) {
		// only a single NMTOKEN reference attribute backed by a keyref is resolved
		if (node.allAttributeEntries != null && node.allAttributeEntries.size() == 1
			&& node.childModels != null && node.childModels.size() > 0) {

			// A row's text becomes the name of the key its reference points to, resolved with the
			// entry's values. Entries whose reference is unset keep elementSourceId.
			AttributeDeclaration att = (AttributeDeclaration) node.allAttributeEntries.elementAt(0);
			if (att.primitiveType == PrimitiveType.tpNMToken
				&& SchemaTreeBuilder.isRefName(att.attributeName)) {
				
				Vector<NamedRef> keyrefList = new Vector<NamedRef>();
				IdentityConstraintKind ctypes[] = SchemaTreeBuilder.resolveConstraintTypes(att, node, keyrefList);
				if (SchemaTreeBuilder.containsConstraintType(ctypes, IdentityConstraintKind.icKeyRef) && keyrefList.size() > 0) {
					String[] altNames = new String[node.childModels.size()];
					for (int i = 0; i < node.childModels.size(); i++) {
						// fetch the (reference) attribute of each child entry
						SchemaTreeModel xmdl = (SchemaTreeModel) node.childModels.elementAt(i);
						SchemaNode parentNode = (SchemaNode) xmdl.getRoot();
						String realPath = parentNode.elementSourceId;
						for (int j = 0; j < parentNode.allAttributeEntries.size(); j++) {
							AttributeDeclaration xfield = (AttributeDeclaration) parentNode.allAttributeEntries.elementAt(j);
							if (xfield.primitiveType == PrimitiveType.tpNMToken
									&& xfield.attributeName.equals(att.attributeName)) {
								if (xfield.userData != null) {
									for (int k = 0; k < keyrefList.size(); k++) {
										NamedRef key = (NamedRef) keyrefList.elementAt(k);
										if (key.id != null && key.id.equals(xfield.userData)) {
											realPath = SchemaTreeBuilder.resolvePath(key.schemaName, collectValues(parentNode));
											break;
										}
									}
								}
								break;
							}
						}
						altNames[i] = realPath;
					}
					item.updateRow(altNames);
				}
			}
		}
	}

	private void refreshSubFields() {
		// query subordinate lookups
		if (pendingList != null) {
			for (int i = 0; i < pendingList.size(); i++) {
				WizardTable item = (WizardTable) pendingList.get(i);
				SchemaNode node = item.getParentNode();
				applyItemValues(item, node);
			}
		}
	}

public final void refreshLookups() {
		// reload every keyref lookup from the schema tree, keeping the current selection
		if (choices != null && choices.size() > 0) {
			for (int i = 0; i < choices.size(); i++) {
				SimpleType item = (SimpleType) choices.elementAt(i);
				if (item.annotation != null) {
					ComboBoxField fieldComp = (ComboBoxField) item.annotation;
					String oldVal = (String) getComponentValue(fieldComp);
					fieldComp.removeAllItems();
					fieldComp.values.clear();
					fieldComp.labels.clear();
					if (!fieldComp.required) {
						fieldComp.values.add("");
						fieldComp.addItem("");
					}
					Vector attributeEntries = new Vector();
					IdentityConstraintKind copies[] = SchemaTreeBuilder.resolveConstraintTypes(item, currentNode, attributeEntries);
					if (SchemaTreeBuilder.containsConstraintType(copies, IdentityConstraintKind.icKeyRef)) {
						for (int j = 0; j < attributeEntries.size(); j++) {
							NamedRef recipientKey = (NamedRef) attributeEntries.elementAt(j);
							fieldComp.values.add(recipientKey.id);
							fieldComp.addItem(recipientKey.schemaName);
						}
					}
					setComponentValue((Component) fieldComp, oldVal);
				}
			}
		}
		refreshSubFields();
	}

	/**
	 * Checks the unique fields of the current node against the values already
	 * stored in the sibling entries.
	 *
	 * @param output receives the message describing the duplicate found
	 *
	 * @return false if a duplicate value is found
	 */
	private boolean checkDuplicateValues(String[] output) {
		if (keyComponents != null && keyComponents.size() > 0) {
			SchemaTreeModel parentModel = SchemaTreeBuilder.getTreeOf((SchemaNode) currentNode.defaultInstance);
			SchemaTreeModel currentModel;
			SchemaTreeModel ownerModel;
			// A top-level tree has no sibling entries, so there is nothing to clash with.
			if ((ownerModel = (currentModel = SchemaTreeBuilder.getTreeOf(currentNode)).parentModel) == null) {
				return true;
			}
			for (int i = 0; i < keyComponents.size(); i++) {
				SimpleType item = (SimpleType) keyComponents.elementAt(i);
				// NMTOKEN identifiers and empty values are not compared.
				if (item.primitiveType != PrimitiveType.tpNMToken && item.userData != null && item.userData.toString().length() > 0) {
					for (int j = 0; j < item.unionTypes.size(); j++) {
						String keyName = (String) item.unionTypes.elementAt(j);
						DateUtils constraint = SchemaTreeBuilder.findConstraint(parentModel.pendingNodes, keyName);
						if (constraint != null) {
							Vector entries = new Vector();
							SchemaTreeBuilder.collectKeyEntries(ownerModel, constraint, entries, currentModel, bufferA);
							for (int k = 0; k < entries.size(); k++) {
								NamedRef key = (NamedRef) entries.elementAt(k);
								if (key.id.equals((String) item.userData)) {
									if (output != null && output.length > 0) {
										output[0] = "";
										if (item instanceof AttributeDeclaration) {
											output[0] = ((AttributeDeclaration) item).attributeName + ": ";
										}
										else if (item.cachedValue != null) {
											output[0] = ((SchemaNode) item.cachedValue).ifCondition + ": ";
										}
										output[0] = AppConfig.capitalizeFirst(AppConfig.normalizeLabel(output[0])) + "valore già presente";
										if (key.referenceTarget != null && key.referenceTarget.cachedValue != null) {
											output[0] = output[0] + "\n\r(" + collectValues((SchemaNode) key.referenceTarget.cachedValue) + "=\"" + key.schemaName + "\")";
										}
									}
									if (item.annotation != null) {
										focusComponent((Component) item.annotation);
									}
									return false;
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

private boolean validateRequiredField(Component comp, boolean visibleRequired, boolean emptyRequired, String[] output) {
		boolean valid = true;
		String prefix = "Con il codice oggetto ministeriale selezionato (" + AppConfig.oggettoCode + ") " + "\r\n";
		
		// Fields that are missing, hidden or disabled always pass.
		if (comp != null && comp.isVisible() && comp.isEnabled()) {
			String hVal = "";
			if (comp instanceof TextFieldBase) {
				TextFieldBase field;
				hVal = (field = (TextFieldBase) comp).getFieldValue();
			}
			else if(comp instanceof ComboBoxField) {
				ComboBoxField combo;
				hVal = (combo = (ComboBoxField) comp).getSelectedItemText();
			}
			if (hVal != null && hVal.length() > 0) {
				// visibleRequired demands a value; emptyRequired forbids one.
				if (emptyRequired) {
					valid = false;
					prefix+= "non si deve specificare un valore";
				}
			}
			else {
				if (visibleRequired) {
					valid = false;
					prefix+= "è necessario specificare un valore";
				}
			}
			if (!valid) {
				String label = componentName(comp);
				if (comp instanceof TextFieldBase) {
					TextFieldBase field;
					if ((field = (TextFieldBase) comp).linkedComponent != null) {
						label = ((FieldLabel) field.linkedComponent).getText();
					}
				}
				else if(comp instanceof ComboBoxField) {
					ComboBoxField combo;
					if ((combo = (ComboBoxField) comp).linkedComponent != null) {
						label = ((FieldLabel) combo.linkedComponent).getText();
					}
				}
				if (output != null && output.length > 0) {
					output[0] = prefix + " per \"" + label + "\"";
				}
				focusComponent(comp);
			}
		}
		
		return valid;
	}

public final boolean checkForm(String[] output, boolean interactive) {
		// Checks run in this order. The first failure fills output[0] and returns false, and a
		// required choice panel with no selection is checked first.
		if (choicePanel != null && choicePanel.isEnabled() && choicePanel.isRequired() && choicePanel.getSelectedOption() < 0) {
			if (output != null && output.length > 0) {
				String hCaption = componentName(choicePanel);
				output[0] = hCaption != null && hCaption.trim().length() > 0? hCaption + ": ": hCaption;
				output[0]+= "selezionare una delle opzioni elencate";
			}
			return false;
		}
		
		if (!validateContainer(contentPanel, output, interactive)) {
			return false;
		}
		
		if (!checkDuplicateValues(output)) {
			return false;
		}
		
		// An allowRootEmpty page with hideEmpty needs some text entered.
		if (allowRootEmpty && hideEmpty) {
			String fTxt = this.getPageText();
			if (fTxt == null || fTxt.length() == 0) {
				if (output != null && output.length > 0) {
					output[0] = "Specificare un valore per proseguire";
				}
				return false;
			}
			// reject a deposit type already present in the other entries
			if (AppConfig.filterGp) {
				if (currentNode != null && currentNode.source != null && currentNode.source.endsWith("/TipiIstanzeMemorieGeneriche")) {
					if (bufferC != null && bufferC instanceof WizardTable) {
						WizardTable myCombo = (WizardTable) bufferC;
						SchemaNode node = myCombo.getParentNode();
						if (node != null && node.childModels != null && node.childModels.size() > 0) {
							String hVal = getSelectedValue(currentNode);
							for (int i = 0; i < node.childModels.size(); i++) {
								SchemaNode child = null;
								// bufferA is the index of the entry being edited, skipped so the
								// entry does not clash with itself.
								if ((bufferA != null && ((Integer) bufferA) >= 0)
									&& ((Integer) bufferA) == i) {
									continue;
								}
								SchemaTreeModel mdl2 = (SchemaTreeModel) node.childModels.elementAt(i);
								SchemaNode tmp = (SchemaNode) mdl2.getRoot();
								if (tmp == null) {
									continue;
								}
									
								if (tmp.attributes.userData == null) {
									continue;
								}
								// The root's attributes.userData is the chosen option index.
								int index = (Integer) tmp.attributes.userData;
								if (index >= 0) {
									child = (SchemaNode) tmp.getChildAt(index);
								}
								if (child != null) {
									String uVal = child.ifCondition;
									if (uVal != null && uVal.equals(hVal)) {
										if (output != null && output.length > 0) {
											output[0] = "Tipo deposito \"" + hVal + "\" già presente";
										}
										return false;
									}
								}
							}
						}
					}
				}
			}
		}
		// the selected legal nature must fit the register chosen for the act
		String hValue = null;
		if ((AppConfig.filterGp || AppConfig.dryRun2 || AppConfig.filtering)
				&& legalNatureField != null && legalNatureField.isVisible()
				&& legalNatureField.isEnabled() && ((hValue = legalNatureField.getValue()) != null && hValue.length() > 0)) {
			boolean matching = true;
			if (AppConfig.filterGp) {
				// Under filterGp these legal natures do not fit the register; under dryRun2 or
				// filtering only the first two are refused.
				if (hValue.equals("ACA")
					|| hValue.equals("SPP")
					|| hValue.equals("ISC")
					|| hValue.equals("PUM")
					|| hValue.equals("NA")) {
					matching = false;
				}
			}
			if (AppConfig.dryRun2 || AppConfig.filtering) {
				if (hValue.equals("ACA")
					|| hValue.equals("SPP")) {
					matching = false;
				}
			}
			if (!matching) {
				if (output != null && output.length > 0) {
					output[0] = "La natura giuridica selezionata non è compatibile con il registro scelto per questo atto";
				}
				legalNatureField.requestFocusInWindow();
				return false;
			}
		}
		

		
		// ask for confirmation when no payment details were given
		if (interactive) {
			// Asks only when payment details are unticked and the debito box is not ticked.
			if ((paymentField != null && paymentField.isEnabled() && AppConfig.modified && !paymentField.isSelected())
				&& (!(debitoCheckbox != null && debitoCheckbox.isEnabled() && debitoCheckbox.isVisible() && debitoCheckbox.isSelected()))) {
				if (AppConfig.askConfirm(this,
						"Non sono stati specificati gli estremi pagamento:\r\nsi assume quindi che il pagamento sia stato effettuato\r\n- con Ricevuta Telematica\r\n(ricordarsi di allegare la ricevuta di pagamento nella finestra degli allegati).\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}

		if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato")
			&& codeObjectBox != null && codeObjectBox.isEnabled() && codeObjectBox.isVisible()
			&& !AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			if (AppConfig.oggettoCode != null && AppConfig.oggettoCode.equals("510001")) {
				if (output != null && output.length > 0) {
					output[0] = "Codice oggetto non compatibile con questo atto";
				}
				return false;
			}
		}
		if (otherPartyField != null && otherPartyField.isEnabled() && otherPartyField.isVisible()
			&& !AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			int rcount = otherPartyField.getRowCount();
			if (rcount == 0) {
				// an empty table is refused only for the third-party acts
				if ((AppConfig.docYear == null || !AppConfig.docYear.equals("EsecuzioniCivili")
						|| AppConfig.oggettoCode == null || !AppConfig.oggettoCode.equals("510002"))
						&& (!AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo")
								&& !AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato"))) {
				}
				else {
					if (output != null && output.length > 0) {
						output[0] = "Terzo: inserire almeno un elemento";
					}
					return false;
				}
			}
		}
		
		if (quantitaField != null && quantitaField.isEnabled() && quantitaField.isVisible()
			&& unitOfMeasureCombo != null && unitOfMeasureCombo.isEnabled() && unitOfMeasureCombo.isVisible()) {
			// Quantity and unit of measure must be both set or both empty; unit index 0 is the
			// blank entry.
			boolean qOpen = false;
			if ((hValue = quantitaField.getFieldValue()) != null && hValue.length() > 0) {
				if (unitOfMeasureCombo.getSelectedIndex() <= 0) {
					qOpen = true;
				}
			}
			if (hValue == null || hValue.length() == 0) {
				if (unitOfMeasureCombo.getSelectedIndex() > 0) {
					qOpen = true;
				}
			}
			if (qOpen) {
				if (output != null && output.length > 0) {
					if (hValue != null && hValue.length() > 0) {
						output[0] = "Specificare anche l'unità di misura relativa alla quantità impostata";
					}
					else {
						output[0] = "Specificare anche la quantità relativa all'unità di misura impostata,\r\noppure svuotare l'unità di misura";
					}
				}
				if (hValue != null && hValue.length() > 0) {
					unitOfMeasureCombo.requestFocusInWindow();
				}
				else {
					quantitaField.requestFocusInWindow();
				}
				return false;
			}
		}
		
		// ask for confirmation if missing field "data notifica precetto"
		if (interactive && (dataPrecettoField != null && dataPrecettoField.isEnabled() && dataPrecettoField.isVisible()
				&& !AppConfig.fileExists(AppConfig.basePath + "Atto.enc"))) {
			hValue = dataPrecettoField.getFieldValue();
			if (hValue == null || hValue.length() == 0) {
				if (AppConfig.askConfirm(this,
						"La data notifica precetto non è un campo obbligatorio\r\nma quando presente è raccomandato riportarla.\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		
		// fields required or forbidden by the selected object code
		if ((AppConfig.recipientCode.equals("RicorsoImmigrazione") || AppConfig.recipientCode.equals("RicorsoImmigrazione35Dublino") || AppConfig.recipientCode.equals("ConvalidaProvvQuestore"))) {
			// These object codes make some fields required and others forbidden.
			if (AppConfig.oggettoCode != null && (AppConfig.oggettoCode.equals("110032")
					|| AppConfig.oggettoCode.equals("110035"))) {
				if (!validateRequiredField(cuiField, true, false, output)) {
					return false;
				}
			}
			if (AppConfig.oggettoCode != null && AppConfig.oggettoCode.equals("110036")) {
				if (!validateRequiredField(nazioneProvenienzaCombo, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(nProvvField, false, true, output)) {
					return false;
				}
				if (!validateRequiredField(annoProvField, false, true, output)) {
					return false;
				}
				if (!validateRequiredField(dataProvvField, false, true, output)) {
					return false;
				}
				if (suspensionCheckBox != null && suspensionCheckBox.isEnabled() && suspensionCheckBox.isVisible()
						&& suspensionCheckBox.isSelected()) {
					if (output != null && output.length > 0) {
						output[0] = "Con il codice oggetto selezionato non si deve specificare l'istanza di sospensione";
					}
					return false;
				}
				if (!validateRequiredField(dataDecretoField, true, false, output)) {
					return false;
				}
			}
			if (AppConfig.oggettoCode != null && (
					AppConfig.oggettoCode.equals("110000")
					|| AppConfig.oggettoCode.equals("110022")
					|| AppConfig.oggettoCode.equals("110023")
					|| AppConfig.oggettoCode.equals("110032")
					|| AppConfig.oggettoCode.equals("110033")
					|| AppConfig.oggettoCode.equals("110034")
					|| AppConfig.oggettoCode.equals("110035")
					|| AppConfig.oggettoCode.equals("110037")
					|| AppConfig.oggettoCode.equals("110038")
					|| AppConfig.oggettoCode.equals("110039"))) {
				if (!validateRequiredField(nazioneProvenienzaCombo, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(nProvvField, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(annoProvField, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(dataProvvField, true, false, output)) {
					return false;
				}
				if (!validateRequiredField(dataDecretoField, false, true, output)) {
					return false;
				}
			}
		}

		if (!AppConfig.fileExists(AppConfig.basePath + "Atto.enc")) {
			if (AppConfig.filterSpecial && AppConfig.importing && AppConfig.partyFiscalCode!= null && AppConfig.partyFiscalCode.length() > 0
					&& AppConfig.oggettoCode != null && (AppConfig.oggettoCode.equals("110036") || AppConfig.oggettoCode.equals("110044") || AppConfig.oggettoCode.equals("110045"))) {
				AttachmentRecord procRecord = AppConfig.findProcedure(AppConfig.partyFiscalCode);
				String officeCode = "";
				// notes holds the office kind; each object code accepts only the kinds listed
				// below.
				if (procRecord.notes != null && procRecord.notes.length() > 0) {
					officeCode = procRecord.notes;
				}
				if (officeCode.length() > 0) {
					if (AppConfig.oggettoCode.equals("110036") || AppConfig.oggettoCode.equals("110044")) {
						// ammesse solo Corti d'Appello
						if (officeCode.equals("CA") || officeCode.equals("PG") || officeCode.equals("SC")) {
						}
						else {
							if (output != null && output.length > 0) {
								output[0] = "Con il codice oggetto ministeriale selezionato (" + AppConfig.oggettoCode + ") " + "\r\n" + "si possono selezionare solo uffici corti di appello";
							}
							return false;
						}
					}
					else {
						// ammessi solo Tribunali
						if (officeCode.equals("OR") || officeCode.equals("PC") || officeCode.equals("SD")) {
						}
						else {
							if (output != null && output.length > 0) {
								output[0] = "Con il codice oggetto ministeriale selezionato (" + AppConfig.oggettoCode + ") " + "\r\n" + "si possono selezionare solo uffici tribunali";
							}
							return false;
						}
					}
				}
			}
		}

		if (motivoListField != null && motivoListField.isEnabled() && motivoListField.isVisible()) {
		// provide a numeric progressive to each motive
			SchemaNode node =  motivoListField.getParentNode();
			if (node != null) {
				// The numbering is written into the entries even when a later check fails.
				for (int i = 0; i < node.childModels.size(); i++) {
					SchemaTreeModel mdl2 = (SchemaTreeModel) node.childModels.elementAt(i);
					SchemaNode tmp = (SchemaNode) mdl2.getRoot();
					if (tmp.allAttributeEntries != null && tmp.allAttributeEntries.size() > 0) {
						for (int j = 0; j < tmp.allAttributeEntries.size(); j++) {
							AttributeDeclaration att = (AttributeDeclaration) tmp.allAttributeEntries.elementAt(j);
							if (att.attributeName.equals("numeroMotivo")
								&& att.primitiveType == PrimitiveType.tpNMToken) {
								att.userData = i+1;
								break;
							}
						}
					}
				}
			}
		}
		
		// in any case you always ask the user to double-check received datasets
		if (interactive && AppConfig.evosLevel == EvosLevel.evoslInserimento) {
			// The confirmation is asked once per panel. After that, when the parent is a
			// PraticaPanel, its validateSchema result is returned directly and the checks below
			// are not reached.
			if (checkedB) {			
				if (!anagraficheChecked) {
					if (AppConfig.askConfirm(this,
							"E' importante aver controllato attentamente tutti i dati delle eventuali anagrafiche presenti.\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return false;
					}
				}
				anagraficheChecked = true;
				Container mainView = getParent();
				if (mainView != null && mainView instanceof PraticaPanel) {
					PraticaPanel panel = (PraticaPanel) mainView;
					return panel.validateSchema(output);
				}
			}
			
			if (avvocatoLinked) {
				if (!avvocatiChecked) {
					if (AppConfig.askConfirm(this,
							"E' importante aver controllato attentamente tutti i dati degli avvocati presenti,\r\nin particolare le parti rappresentate da ciascuno di essi.\r\nProseguire?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return false;
					}
				}
				avvocatiChecked = true;
				Container mainView = getParent();
				if (mainView != null && mainView instanceof PraticaPanel) {
					PraticaPanel panel = (PraticaPanel) mainView;
					return panel.validateSchema(output);
				}
			}
		}
		if (AppConfig.locked) {
			if (!EvoSlBridge.launchedExternally && AppConfig.evosLevel != EvosLevel.evoslNone && versioneCombo != null && formatoTrasmissioneCombo != null) {
				// The version is copied from the transmission format before the checks below.
				versioneCombo.setValue(formatoTrasmissioneCombo.getValue());
			}
			String fVal2 = null;
			if (codiceDestinatarioField!= null && pecDestinatarioField != null) {
				fVal2 = codiceDestinatarioField.getFieldValue();
				// A PEC address is accepted only with destination code 0000000 or XXXXXXX.
				if (fVal2 != null && !fVal2.equals("0000000") && !fVal2.equals("XXXXXXX")) {
					fVal2 = pecDestinatarioField.getFieldValue();
					if (fVal2 != null && fVal2.length() > 0) {
						if (output != null && output.length > 0) {
							output[0] = "PEC Destinatario non deve essere specificata con codice destinatario differente da 0000000 e da XXXXXXX";
						}
						pecDestinatarioField.requestFocusInWindow();
						return false;
					}
				}
			}
			if (partitaIvaCessionarioField != null && codiceFiscaleCessionarioField != null) {
				fVal2 = "";
				if (partitaIvaCessionarioField.isEnabled()) {
					fVal2 = partitaIvaCessionarioField.getFieldValue();
				}
				String fVal4 = codiceFiscaleCessionarioField.getFieldValue();
				if ((fVal2 == null || fVal2.length() <= 0) && (fVal4 == null || fVal4.length() <= 0)) {
					if (output != null && output.length > 0) {
						output[0] = "Specificare la partita IVA e/o il codice fiscale";
					}
					return false;
				}
			}
		}
		
		if (AppConfig.attiUpdateNeeded && interactive && pecAvvocatoField != null && pecAvvocatoField.isVisible() && pecAvvocatoField.isEnabled()) {
			String fVal2 = pecAvvocatoField.getFieldValue();
			if (fVal2 != null && fVal2.length() > 0) {
				// Warns when the part after the last dot is longer than 4 characters, e.g.
				// '.email' (5).
				int kInd = fVal2.lastIndexOf('.');
				if (kInd >= 0) {
					fVal2 = fVal2.substring(kInd + 1);
					if (fVal2 != null && fVal2.length() > 4) {
						if (AppConfig.askConfirm(this, "Il dominio dell'indirizzo pec specificato (\"." + fVal2	+ "\") " +
									"supera la lunghezza massima consentita nei depositi.\r\nProseguire comunque?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
							pecAvvocatoField.requestFocusInWindow();
							return false;
						}
					}
				}
			}
		}
		return true;
	}

private boolean validateContainer(ResizeAwarePanel contentPanel, String[] output, boolean interactive) {
		if (contentPanel == null) {
			return true;
		}
		// validate all components
		for (int i = 0; i < contentPanel.getComponentCount(); i++) {
			// Inactive components are skipped, including their children.
			if (!isActive(contentPanel.getComponent(i))) {
				continue;
			}
			
			if (!validateComponent(contentPanel.getComponent(i), output, interactive)) {
				return false;
			}
			
			// if there is a JScrollPane, loop all its child containers
			Component comp;
			// Components inside a scroll pane are checked one level down, through its viewport.
			if ((comp = contentPanel.getComponent(i)) instanceof JScrollPane) {
				JScrollPane jsp = (JScrollPane) comp;
				for (int j = 0; j < jsp.getComponentCount(); j++) {
					if (!isActive(jsp.getComponent(j))) {
						continue;
					}
					if (jsp.getComponent(j) instanceof JViewport) {
						JViewport vport = (JViewport) jsp.getComponent(j);
						for (int k = 0; k < vport.getComponentCount(); k++) {
							if (!isActive(vport.getComponent(k))) {
								continue;
							}
							if (!validateComponent(vport.getComponent(k), output, interactive)) {
								return false;
							}
						}
					}
				}
			}			
		}
		return true;
	}

private void scrollIntoView(final Component toShow) {
		// only scrolls when the component is (almost) hidden
		if (toShow instanceof JComponent) {
			JComponent cShow = (JComponent) toShow;
			Rectangle rect = cShow.getVisibleRect();
			// Scrolls only when less than 20 pixels of the component are visible in width or
			// height.
			if (rect.width < 20 || rect.height < 20) {
				Container pshow = toShow.getParent();
				if (pshow != null && pshow instanceof JComponent) {
					if (pshow instanceof ResizeAwarePanel && !pshow.equals(contentPanel)) {
						Container vport = pshow.getParent();
						if (vport instanceof JViewport) {
							JComponent vport2 = (JComponent) vport.getParent();
							vport2.scrollRectToVisible(vport.getBounds());
						}
					}
					if (pshow instanceof JScrollPane) {
						JComponent pport2 = (JComponent) pshow.getParent();
						pport2.scrollRectToVisible(pshow.getBounds());
					}
					if (pshow instanceof JViewport) {
						JComponent pport2 = (JComponent) pshow.getParent();
						pport2.scrollRectToVisible(pshow.getBounds());
					}
					// Keeps 20 pixels above the component in view.
					Rectangle vrect = cShow.getBounds();
					if (vrect.y > 20) {
						vrect.y -= 20;
					}
					vrect.height += 20;
					JComponent pshow2 = (JComponent) pshow;
					pshow2.scrollRectToVisible(vrect);
				}
			}
		}
	}

	private void focusComponent(Component comp) {
		scrollIntoView(comp);
		comp.requestFocus();
	}




    /**
     * The third argument is checkForm's interactive flag; it enables the fiscal-code prompt.
     */
    private boolean validateComponent(Component component, String messages[], boolean verifica_codice_fiscale)
    {
        if (component instanceof TextFieldBase)
        {
            TextFieldBase edit=(TextFieldBase)component;
            String s=edit.getFieldValue();
            if (AppConfig.trimFieldValues && s!=null)
                s=s.trim();

            if (edit.required && (s==null || s.length()==0))
            {
                if (messages!=null && messages.length>0)
                    messages[0]=componentName(edit)+" è un campo obbligatorio";
                focusComponent(edit);
                return false;
            }

            if (s!=null && s.length()>0)
            {
                if (!edit.isAllowed(messages))
                {
                    if (messages!=null && messages.length>0)
                        messages[0]=componentName(edit)+messages[0];
                    focusComponent(edit);
                    return false;
                }

                if (verifica_codice_fiscale && edit.auxiliary!=null)
                {
                    if (isCodiceFiscaleContext((SimpleType)edit.auxiliary) && !CertificateSelector.isValidFiscalCode(s))
                    {
                        // Any answer but 0 (yes) stops validation with focus on the field.
                        if (AppConfig.askConfirm(this,"\""+s+"\":"+"\r\n"+
                            "codice fiscale o partita IVA non valida. Proseguire comunque?", 0)!=0)
                        {
                            focusComponent(edit);
                            return false;
                        }
                    }
                }
            }
        }
        else if (component instanceof ComboBoxField)
        {
            ComboBoxField edit=(ComboBoxField)component;
            String s=edit.getSelectedItemText();
            if (edit.required && (s==null || s.length()==0))
            {
                if (messages!=null && messages.length>0)
                    messages[0]=componentName(edit)+" è un campo obbligatorio";
                focusComponent(edit);
                return false;
            }
        }
        else if (component instanceof OptionGroupPanel)
        {
            OptionGroupPanel panel=(OptionGroupPanel)component;
            if (panel.isRequired())
            {
                OptionGroupEntry entry;
                int index=panel.getSelectedOption();
                if (index<0)
                {
                    if (messages!=null && messages.length>0)
                    {
                        messages[0]=componentName(panel);
                        if (messages[0]!=null && messages[0].trim().length()>0)
                            messages[0]+=": ";
                        messages[0]+="selezionare una delle opzioni elencate";
                    }
                    focusComponent(panel);
                    return false;
                }
                else if ((entry=findPanel(panel))!=null && (index=panel.getSelectedOption())>=0)
                {
                    // A required group also validates the selected option's panel.
                    if (!validateContainer(entry.panels[index], messages, verifica_codice_fiscale))
                    {
                        scrollIntoView(entry.panels[index].getParent());
                        return false;
                    }
                }
            }
        }
        else if (component instanceof WizardTable)
        {
            WizardTable panel=(WizardTable)component;
            // Tables are checked only when required or already filled; for example, minOccurs 2
            // with one row fails.
            if (panel.isRequired() || panel.getRowCount()>0)
            {
                if (panel.getRowCount()<panel.getMinOccurs())
                {
                    if (messages!=null && messages.length>0)
                    {
                        if (panel.getMinOccurs()==1)
                            messages[0]=panel.getCaption()+": inserire almeno un elemento";
                        else
                            messages[0]=panel.getCaption()+": inserire almeno "+panel.getMinOccurs()+" elementi";
                    }
                    focusComponent(panel);
                    return false;
                }
            }
        }
        else if (component instanceof MultiLineTextField)
        {
            MultiLineTextField edit=(MultiLineTextField)component;
            String s=edit.getFieldValue();
            if (edit.required && (s==null || s.length()==0))
            {
                if (messages!=null && messages.length>0)
                    messages[0]=componentName(edit)+" è un campo obbligatorio";
                focusComponent(edit);
                return false;
            }
        }
        else if (component instanceof AttachmentPanel)
        {
            AttachmentPanel edit=(AttachmentPanel)component;
            String s=edit.getPath();
            // A set path must point to an existing file.
            if (s!=null && s.length()>0)
            {
                if (!AppConfig.fileExists(s))
                {
                    if (messages!=null && messages.length>0)
                        messages[0]=componentName(edit)+": file "+s+" non esistente";
                    focusComponent(edit);
                    return false;
                }
            }

            s=edit.getDisplayPath();
            if (edit.required && (s==null || s.length()==0))
            {
                if (messages!=null && messages.length>0)
                    messages[0]=componentName(edit)+" è un campo obbligatorio";
                focusComponent(edit);
                return false;
            }
        }
        else if (component instanceof AttachmentSelectorPanel)
        {
            AttachmentSelectorPanel edit=(AttachmentSelectorPanel)component;
            String s=edit.getPath();
            if (s!=null && s.length()>0)
            {
                if (!AppConfig.fileExists(s))
                {
                    if (messages!=null && messages.length>0)
                        messages[0]=componentName(edit)+": file "+s+" non esistente";
                    focusComponent(edit);
                    return false;
                }
            }

            s=edit.getDisplayPath();
            if (edit.required && (s==null || s.length()==0))
            {
                if (messages!=null && messages.length>0)
                    messages[0]=componentName(edit)+" è un campo obbligatorio";
                focusComponent(edit);
                return false;
            }
        }
        else
        if (component instanceof FormattedFieldBase)
        {
            FormattedFieldBase edit=(FormattedFieldBase)component;
            String s=edit.getFieldValue();
            if (edit.required && (s==null || s.length()==0))
            {
                if (messages!=null && messages.length>0)
                    messages[0]=componentName(edit)+" è un campo obbligatorio";
                focusComponent(edit);
                return false;
            }
            else
            if (s!=null && s.length()>0)
            {
                if (!edit.isAllowed(messages))
                {
                    if (messages!=null && messages.length>0)
                        messages[0]=componentName(edit)+messages[0];
                    focusComponent(edit);
                    return false;
                }
            }
        }

        return true;
    }

    public static void setComponentValue(Component component, Object value)
    {
        // The value must match the component: a String for text fields and combos, an Integer
        // option index for groups, a Boolean for checkboxes. null clears the group selection (-1)
        // and unticks checkboxes.
        if (component instanceof TextFieldBase)
            ((TextFieldBase)component).setFieldValue((String)value);
        else if (component instanceof ComboBoxField)
            ((ComboBoxField)component).setValue((String)value);
        else if (component instanceof OptionGroupPanel)
        {
            if (value!=null)
                ((OptionGroupPanel)component).selectOption((Integer)value);
            else
                ((OptionGroupPanel)component).selectOption(-1);
        }
        else if (component instanceof CheckBoxField)
        {
            if (value!=null)
                ((CheckBoxField)component).setSelected((Boolean)value);
            else
                ((CheckBoxField)component).setSelected(false);
        }
        else if (component instanceof MultiLineTextField)
            ((MultiLineTextField)component).setFieldValue((String)value);
        else if (component instanceof FormattedFieldBase)
            ((FormattedFieldBase)component).setFieldValue((String)value);
    }

    static Object getComponentValue(Component component)
    {
        String s;
        Object value=null;

        // Reading a value also updates AppConfig for special fields, so loadNode has these side
        // effects.
        if (component instanceof TextFieldBase)
        {
            value=((TextFieldBase)component).getFieldValue();
            if (AppConfig.trimFieldValues || AppConfig.trimReadValues)
            {
                if (value!=null && (value instanceof String))
                    value=((String)value).trim();
            }

            s=null;
            if (((TextFieldBase)component).companion!=null)
                s=(String)((TextFieldBase)component).companion;
            if (isValoreCausaField(((TextFieldBase)component).getName(), s))
                AppConfig.judgeName=((TextFieldBase)component).getFieldValue();
            if (isRiferimentoNumeroField(s))
                AppConfig.defendantName=((TextFieldBase)component).getFieldValue();
            if (isRiferimentoNumeroSubField(s))
                AppConfig.thirdPartyName=((TextFieldBase)component).getFieldValue();
            if (isRiferimentoAnnoField(s))
                AppConfig.anno=((TextFieldBase)component).getFieldValue();
        }
        else if (component instanceof ComboBoxField)
        {
            value=((ComboBoxField)component).getValue();

            s=null;
            if (((ComboBoxField)component).companion!=null)
                s=(String)((ComboBoxField)component).companion;

            if (s!=null)
            {
                if (isRuoloField(((ComboBoxField)component).getName(), s))
                {
                    if (AppConfig.filterCc || AppConfig.filterGp)
                        AppConfig.currentCategory=((ComboBoxField)component).getValue();
                    else if (AppConfig.dryRun2)
                        AppConfig.docYear=((ComboBoxField)component).getValue();
                    else
                    {
                        // The ruolo goes to docYear only when the combo is usable or a category is
                        // already known; the category is derived only when none is set.
                        if (component.isVisible() && component.isEnabled() || (AppConfig.currentCategory!=null && AppConfig.currentCategory.length()>0))
                        {
                            AppConfig.docYear=((ComboBoxField)component).getValue();
                            if (!(AppConfig.currentCategory!=null && AppConfig.currentCategory.length()>0))
                                AppConfig.currentCategory=AppConfig.toCodeFromName(AppConfig.docYear);
                        }
                    }

                    AppConfig.defaultSection=AppConfig.toSectionName(((ComboBoxField)component).getValue());

                    if (AppConfig.notificaMode)
                    {
                        if (s.endsWith("/pt:AttoIntroduttivo/pt:destinazione/attr:ruolo"))
                            AppConfig.sendNotifica=false;
                        else
                            AppConfig.sendNotifica=true;
                    }
                }
                else if (isOggettoField(((ComboBoxField)component).getName(), s))
                {
                    AppConfig.oggettoCode=((ComboBoxField)component).getValue();
                    AppConfig.oggettoDescription=((ComboBoxField)component).getSelectedItemText();
                    // 'code - text' is reduced to the text, e.g. 'A1 - Sample' gives 'Sample'.
                    if (AppConfig.oggettoDescription!=null && AppConfig.oggettoDescription.startsWith(AppConfig.oggettoCode + " - "))
                        AppConfig.oggettoDescription=AppConfig.oggettoDescription.substring(AppConfig.oggettoCode.length()+3).trim();
                }
                else if (isUfficioField(((ComboBoxField)component).getName(), s))
                {
                    AppConfig.defaultUfficio=false;
                    AppConfig.partyFiscalCode=((ComboBoxField)component).getValue();
                    AppConfig.messagePrefix=((ComboBoxField)component).getSelectedItemText();
                }
                if (AppConfig.filterCc && s.endsWith("/bt:MateriaRicorso/bt:materia"))
                {
                    AppConfig.formState.subjectCode=((ComboBoxField)component).getValue();
                    AppConfig.formState.subjectDescription=((ComboBoxField)component).getSelectedItemText();
                    if (AppConfig.formState.subjectDescription!=null && AppConfig.formState.subjectDescription.startsWith(AppConfig.formState.subjectCode + " - "))
                        AppConfig.formState.subjectDescription=AppConfig.formState.subjectDescription.substring(AppConfig.formState.subjectCode.length()+3).trim();
                }
                if (AppConfig.dryRun2)
                {
                    if (isRitoField(((ComboBoxField)component).getName(), s))
                    {
                        // Under dryRun2 the rito value is replaced by AppConfig.docType, unless
                        // docType is empty or the act is PagamentoRichiesta.
                        if (AppConfig.docType==null || AppConfig.docType.length()==0 || AppConfig.dryRun2 && AppConfig.recipientCode.equals("PagamentoRichiesta"))
                            AppConfig.docType=(String)value;
                        else
                            value=AppConfig.docType;
                    }
                }
            }
        }
        else if (component instanceof OptionGroupPanel)
        {
            value=((OptionGroupPanel)component).getSelectedOption();
        }
        else if (component instanceof CheckBoxField)
        {
            value=((CheckBoxField)component).isSelected();
        }
        else if (component instanceof MultiLineTextField)
        {
            value=((MultiLineTextField)component).getFieldValue();
        }
        else if (component instanceof FormattedFieldBase)
        {
            value=((FormattedFieldBase)component).getFieldValue();
        }

        return value;
    }

    private static String getComponentText(Component component)
    {
        String text="";

        // Coded, date and time fields are tested before the generic text branch, so their encoded
        // form is used.
        if (component instanceof CodedTextField)
        {
            text=((CodedTextField)component).getEncodedValue();
        }
        else if (component instanceof DateTimeField)
        {
            text=((DateTimeField)component).getEncodedValue();
        }
        else if (component instanceof TimeField)
        {
            text=((TimeField)component).getEncodedValue();
        }
        else
        if (component instanceof TextFieldBase)
        {
            text=((TextFieldBase)component).getFieldValue();
        }
        else if (component instanceof ComboBoxField)
        {
            text=((ComboBoxField)component).getSelectedItemText();
        }
        else if (component instanceof OptionGroupPanel)
        {
            OptionGroupPanel panel=(OptionGroupPanel)component;
            RadioButton edit;
            int index=panel.getSelectedOption();
            if (index>=0 && (edit=panel.getOption(index))!=null)
                text=edit.getText();
            else
                text="";
        }
        else
        if (component instanceof MultiLineTextField)
        {
            text=((MultiLineTextField)component).getFieldValue();
        }
        else if (component instanceof WizardTable)
        {
            WizardTable panel=(WizardTable)component;
            int i;
            String values[];
            if (panel.getRowCount()>0)
            {
                for (i=0; i<panel.getRowCount(); i++)
                {
                    values=panel.getRow(i);
                    if (values!=null && values.length>0)
                        text=SchemaTreeBuilder.appendValue(text,values[0]);
                }
            }
        }
        else if (component instanceof AttachmentPanel)
        {
            AttachmentPanel panel=(AttachmentPanel)component;
            text=panel.getDisplayPath();
        }
        else if (component instanceof AttachmentSelectorPanel)
        {
            AttachmentSelectorPanel panel=(AttachmentSelectorPanel)component;
            text=panel.getDisplayPath();
        }

        return text;
    }

    public final String getPageText()
    {
        return collectFormText(contentPanel);
    }

    private String collectFormText(ResizeAwarePanel panel)
    {
        OptionGroupEntry entry;
        String text="";
        String s;

        if (panel==null) return text;

        for (int i=0; i<panel.getComponentCount(); i++)
        {
            if (isActive(panel.getComponent(i)))
            {
                s=getComponentText(panel.getComponent(i));
                text=SchemaTreeBuilder.appendValue(text,s);

                if (panel.getComponent(i) instanceof OptionGroupPanel)
                {
                    OptionGroupPanel edit=(OptionGroupPanel)panel.getComponent(i);
                    int index;
                    if ((entry=findPanel(edit))!=null && (index=edit.getSelectedOption())>=0)
                    {
                        s=collectFormText(entry.panels[index]);
                        if (s!=null && s.length()>0)
                            text=SchemaTreeBuilder.appendValue(text,s);
                    }
                }

                if (panel.getComponent(i) instanceof JScrollPane)
                {
                    JScrollPane scrollpane=(JScrollPane)panel.getComponent(i);
                    for (int j=0; j<scrollpane.getComponentCount(); j++)
                    {
                        // Each scroll pane gives only its first non-empty component. When text
                        // already exists, that part is cut to 40 characters plus '...'.
                        if (isActive(scrollpane.getComponent(j)) && scrollpane.getComponent(j) instanceof JViewport)
                        {
                            JViewport viewport=(JViewport)scrollpane.getComponent(j);
                            for (int z=0; z<viewport.getComponentCount(); z++)
                            {
                                if (isActive(viewport.getComponent(z)))
                                {
                                    s=getComponentText(viewport.getComponent(z));
                                    if (s!=null && s.length()>0)
                                    {
                                        if (text!=null && text.length()>0 && s.length()>40)
                                            s=s.substring(0,40)+"...";
                                        text=SchemaTreeBuilder.appendValue(text,s);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return text;
    }

    public static void loadFromTree(SchemaTreeModel DOMParser)
    {
        loadNode((SchemaNode)DOMParser.getRoot(),null, true);
    }

    // Mostra nei campi i valori importati nel nodo, poi aggiorna le abilitazioni
    private void refreshForm(SchemaNode node)
    {
        showNodeValues(node);
        initializeForm();
    }

    private static void showNodeValues(SchemaNode node)
    {
        if (node.allAttributeEntries!=null)
            for (int i=0; i<node.allAttributeEntries.size(); i++)
            {
                AttributeDeclaration attribute=(AttributeDeclaration)node.allAttributeEntries.elementAt(i);
                if (attribute.annotation!=null)
                    setComponentValue((Component)attribute.annotation, attribute.userData);
            }
        if (node.cache!=null)
            setComponentValue((Component)node.cache, node.userData);
        if (node.attributes.annotation!=null)
            setComponentValue((Component)node.attributes.annotation, node.attributes.userData);
        if (node.childModels==null)
            for (int i=0; i<node.getChildCount(); i++)
                showNodeValues((SchemaNode)node.getChildAt(i));
    }

    public static void reloadAll(AttoFormPanel form)
    {
        SchemaNode node;
        if (form.nodeList!=null)
        {
            for (int i=0; i<form.nodeList.size(); i++)
            {
                node=(SchemaNode)form.nodeList.elementAt(i);
                // nodeList already lists the page's nodes, so each one is read without recursion.
                loadNode(node, form, false);
            }
        }
    }

    /**
     * Copies values from the components back into the node tree. recurse_mode descends into
     * children that have no component of their own.
     */
    private static void loadNode(SchemaNode node, AttoFormPanel form, boolean recurse_mode)
    {
        if (node==null) return;

        int i;
        AttributeDeclaration attribute;

        if (node.allAttributeEntries!=null && node.allAttributeEntries.size()>0)
        {
            for (i=0; i<node.allAttributeEntries.size(); i++)
            {
                attribute=(AttributeDeclaration)node.allAttributeEntries.elementAt(i);
                if (attribute.annotation!=null)
                    attribute.userData=getComponentValue((Component)attribute.annotation);
            }
        }

        if (node.attributes.annotation==null && node.cache==null)
        {
            if (recurse_mode)
                for (i=0; i<node.getChildCount(); i++)
                    loadNode((SchemaNode)node.getChildAt(i), form, recurse_mode);
            return;
        }

        if (node.attributes.annotation!=null)
            node.attributes.userData=getComponentValue((Component)node.attributes.annotation);
        // A repeating node stops here; its entries are kept in their own models.
        if (node.childModels!=null)
            return;

        if (node.attributes.primitiveType==PrimitiveType.tpNone)
        {
            // Untyped nodes with key references get a row text built from the values shown.
            if (form!=null && SchemaTreeBuilder.hasKeyReferences(node))
                node.elementSourceId=buildNodeText(node, form);
        }

        if (node.attributes.primitiveType==PrimitiveType.tpRefAttach || node.attributes.primitiveType==PrimitiveType.tpRefAttachNoAdd)
        {
            if (node.attributes.annotation!=null)
            {
                String id=null;
                if (node.attributes.annotation instanceof AttachmentPanel)
                {
                    AttachmentPanel panel=(AttachmentPanel)node.attributes.annotation;
                    id=panel.getID();
                }
                else if (node.attributes.annotation instanceof AttachmentSelectorPanel)
                {
                    AttachmentSelectorPanel panel=(AttachmentSelectorPanel)node.attributes.annotation;
                    id=panel.getID();
                }

                for (int j=0; j<node.allAttributeEntries.size(); j++)
                {
                    attribute=(AttributeDeclaration)node.allAttributeEntries.elementAt(j);
                    if (attribute.attributeName.equals("id") && attribute.primitiveType==PrimitiveType.tpNMToken)
                    {
                        attribute.userData=id;
                        break;
                    }
                }
            }
        }

        if (node.attributes.annotation!=null && (node.attributes.annotation instanceof OptionGroupPanel))
        {
            OptionGroupPanel optionPanel=(OptionGroupPanel)node.attributes.annotation;
            // Only a required group's selected option is read. An optional group's selection is
            // cleared and its options are not read.
            if (optionPanel.isRequired())
            {
                int selectedIndex;

                if ((selectedIndex=optionPanel.getSelectedOption())>=0)
                {
                    // The chosen option is always read recursively.
                    loadNode((SchemaNode)node.getChildAt(selectedIndex), form, true);

                    if (AppConfig.dryRun2)
                    {
                        if ((AppConfig.recipientCode.equals("RichiestaParte") || AppConfig.recipientCode.equals("RichiestaParteDebito")) &&
                            node.source!=null && node.source.endsWith("/pt:TipoRichiesta"))
                        {
                            AppConfig.docType=mapAttoToPagamento(((SchemaNode)node.getChildAt(selectedIndex)).ifCondition);
                        }

                        if ((AppConfig.recipientCode.equals("RichiestaPignoramento") || AppConfig.recipientCode.equals("RichiestaPignoramentoDebito")) &&
                            node.source!=null && node.source.endsWith("/pt:TipoRichiestaPign"))
                        {
                            AppConfig.docType=mapEsecuzioneToEsecuzioni(((SchemaNode)node.getChildAt(selectedIndex)).ifCondition);
                        }
                    }
                }
            }
            else
                node.attributes.userData=null; // annulla il selected index
            return;
        }

        if (recurse_mode)
            for (i=0; i<node.getChildCount(); i++)
                loadNode((SchemaNode)node.getChildAt(i), form, recurse_mode);
    }

    private static String buildNodeText(SchemaNode node, AttoFormPanel form)
    {
        String s2,text="";

        if (node==null) return text;

        int i;
        AttributeDeclaration attribute;

        if (node.allAttributeEntries!=null && node.allAttributeEntries.size()>0)
        {
            for (i=0; i<node.allAttributeEntries.size(); i++)
            {
                attribute=(AttributeDeclaration)node.allAttributeEntries.elementAt(i);
                if (attribute.annotation!=null && isActive((Component)attribute.annotation))
                {
                    s2=getComponentText((Component)attribute.annotation);
                    text=SchemaTreeBuilder.appendValue(text,s2);
                }
            }
        }

        if (node.childModels!=null)
            return text;

        if (node.attributes.annotation!=null)
        {
            // Option groups add no text of their own here.
            if (node.attributes.annotation instanceof OptionGroupPanel)
                return text;
            if (isActive((Component)node.attributes.annotation))
            {
                s2=getComponentText((Component)node.attributes.annotation);
                text=SchemaTreeBuilder.appendValue(text,s2);
            }
        }

        for (i=0; i<node.getChildCount(); i++)
        {
            s2=buildNodeText((SchemaNode)node.getChildAt(i), form);
            text=SchemaTreeBuilder.appendValue(text,s2);
        }

        return text;
    }

    // fills the node bound to the pressed button with an entry chosen from the address book
    void importFromAddressBook(ActionEvent event)
    {
        StyledButton source = (StyledButton)event.getSource();
        if (source.tag!=null && source.tag instanceof SchemaNode)
        {
            SchemaNode node=(SchemaNode)source.tag;
            boolean selected=false;
            Lawyer entry=null;
            try
            {
                AvvocatiDialog dlg;
                if (dialog!=null)
                    dlg=new AvvocatiDialog(dialog, AppConfig.accountKey);
                else
                    dlg=new AvvocatiDialog(AppConfig.accountKey);
                dlg.getAvvocatiTable().getNewButton().setVisible(false);
                dlg.getAvvocatiTable().getEditButton().setVisible(false);
                dlg.getAvvocatiTable().getDeleteButton().setVisible(false);
                dlg.getAvvocatiTable().disableEditing(false);
                dlg.getCancelButton().setText("Annulla");
                int selectedRow;
                if (dlg.showDialog() && (selectedRow=dlg.getAvvocatiTable().getSelectedRow())>=0)
                {
                    selected=true;
                    entry=(Lawyer)dlg.getAvvocatiTable().lawyers.elementAt(selectedRow);
                }
                dlg.dispose();

                if (selected)
                {
                    Document document=PraticaPanel.createAvvocatoDocument(entry, node.ifCondition);
                    boolean enable=false;
                    // The ticked state is read before the import and restored after it.
                    if (node.cache!=null)
                        enable=(Boolean)getComponentValue((Component)node.cache);

                    SchemaNode addressNode=null;
                    WizardTable addressTable=null;
                    SchemaNode sequence;
                    if (node.getChildCount()>1 && (sequence=(SchemaNode)node.getChildAt(1))!=null &&
                        sequence.nodeType==ModelGroupKind.tnModelGrSequence && sequence.getChildCount()>0)
                    {
                        for (int i=0; i<sequence.getChildCount(); i++)
                        {
                            SchemaNode child=(SchemaNode)sequence.getChildAt(i);
                            if (child!=null && child.source!=null && child.source.endsWith("/at:Soggetto/at:indirizzo"))
                            {
                                addressNode=child;
                                if (child.attributes!=null && child.attributes.annotation!=null && child.attributes.annotation instanceof WizardTable)
                                    addressTable=(WizardTable)child.attributes.annotation;
                                break;
                            }
                        }
                    }

                    // Existing address entries are removed from both the table and the model,
                    // keeping the two in step.
                    if (addressNode!=null && addressNode.childModels!=null && addressNode.childModels.size()>0)
                    {
                        while (addressNode.childModels.size()>0)
                        {
                            if (addressTable!=null)
                                ((DefaultTableModel)addressTable.getTable().getModel()).removeRow(0);
                            addressNode.childModels.remove(0);
                        }
                    }

                    Document defaults;
                    // The empty template is imported first, then the chosen entry.
                    if ((defaults=PraticaPanel.createAvvocatoVuotoDocument(node.ifCondition))!=null)
                        SchemaTreeBuilder.importDocument(node, defaults, true, null);
                    SchemaTreeBuilder.importDocument(node, document, true, null);

                    if (AppConfig.filterGp && addressNode!=null && addressTable!=null)
                    {
                        String rows[]=new String[addressNode.childModels.size()];
                        for (int i=0; i<addressNode.childModels.size(); i++)
                            rows[i]=((SchemaNode)((SchemaTreeModel)addressNode.childModels.elementAt(i)).getRoot()).elementSourceId;
                        addressTable.updateRow(rows);
                    }

                    if (enable)
                        setNodeEnabled(node, true);
                    refreshForm(node);
                }
            }
            catch (Throwable e)
            {
                AppConfig.showError(e);
            }
        }
    }





    // Imports a chosen document into the node attached to the button
    static void onImportClicked(AttoFormPanel window, ActionEvent event) {
        StyledButton source = (StyledButton) event.getSource();
        if (source.tag != null && source.tag instanceof SchemaNode) {
            SchemaNode node = (SchemaNode) source.tag;
            String id = "";
            if (node.allAttributeEntries != null) {
                for (int i = 0; i < node.allAttributeEntries.size(); i++) {
                    AttributeDeclaration attribute = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
                    if (attribute.attributeName.equals("ID") && attribute.primitiveType == PrimitiveType.tpNMToken) {
                        id = (String) attribute.userData;
                        break;
                    }
                }
            }
            boolean confirmed = false;
            RelataData document = null;
            boolean notifiedSubject = false;
            if (((SchemaNode) node.defaultInstance).source != null && ((SchemaNode) node.defaultInstance).source.endsWith(":RiferimentoAllegato/all:SoggettoNotificato")) {
                notifiedSubject = true;
            }
            try {
                AnagraficheDialog importDialog;
                if (window.dialog != null) {
                    importDialog = new AnagraficheDialog(window.dialog, notifiedSubject, null, null, true, 0);
                } else {
                    importDialog = new AnagraficheDialog(notifiedSubject, null, null, true, 0);
                }
                if (importDialog.showModal() && (document = importDialog.getPartiPanel().getSelectedDocument()) != null) {
                    confirmed = true;
                }
                importDialog.dispose();
                if (confirmed) {
                    // A notified subject gets a PEC element and stops here.
                    if (((SchemaNode) node.defaultInstance).source != null && ((SchemaNode) node.defaultInstance).source.endsWith(":RiferimentoAllegato/all:SoggettoNotificato")) {
                        Element element = PraticaPanel.createPecElement(document, node.description, node.ifCondition);
                        if (element != null) {
                            SchemaTreeBuilder.importDocument(node, element.getOwnerDocument(), true, null);
                        }
                        return;
                    }
                    SchemaTreeModel tree = SchemaTreeBuilder.getTreeOf((SchemaNode) window.currentNode.defaultInstance);
                    Element element = PraticaPanel.createParteElement(document, node.description, node.ifCondition, tree, id);
                    if (element != null) {
                        boolean checked = false;
                        if (node.cache != null) {
                            checked = (Boolean) getComponentValue((Component) node.cache);
                        }
                        SchemaNode copy = node.cloneNode(true, true);
                        SchemaTreeBuilder.importDocument(copy, element.getOwnerDocument(), true, null);
                        Element emptyElement = PraticaPanel.createEmptyParte(node.description, node.ifCondition);
                        // An empty party is imported first, then the chosen one.
                        if (emptyElement != null) {
                            SchemaTreeBuilder.importDocument(node, emptyElement.getOwnerDocument(), true, null);
                        }
                        SchemaTreeBuilder.importDocument(node, element.getOwnerDocument(), true, null);
                        // The ticked state read before the import is set again.
                        if (checked) {
                            setNodeFlag(node, true);
                        }
                        window.refreshForm(node);
                    }
                }
                return;
            } catch (Throwable e1) {
                AppConfig.showError(e1);
                return;
            }
        }
    }

    // Shows the selected entry's description as tooltip
    static void updateComboToolTip(AttoFormPanel window, ActionEvent event) {
        ComboBoxField source;
        if ((source = (ComboBoxField) event.getSource()) != null && source.isVisible() && source.isEnabled()
                && source.getItemCount() > 0 && source.getSelectedIndex() >= 0 && source.getSelectedItemText() != null
                && source.getSelectedItemText().length() > 0) {
            source.setToolTipText(AppConfig.wrapText(source.getSelectedItemText(), 90));
        }
    }

    static void onChooseFromList(AttoFormPanel window, ActionEvent event) {
        StyledButton source = (StyledButton) event.getSource();
        if (source.tag != null && source.tag instanceof ComboBoxField) {
            ComboBoxField combo = (ComboBoxField) source.tag;
            try {
                SearchInListDialog chooser;
                if (window.dialog != null) {
                    // The dialog is given the combo index minus one, and the chosen index plus one
                    // is set back.
                    chooser = new SearchInListDialog(window.dialog, combo.labels, 1, combo.getSelectedIndex() - 1);
                } else {
                    chooser = new SearchInListDialog(combo.labels, 1, combo.getSelectedIndex() - 1);
                }
                if (chooser.showModal()) {
                    combo.setSelectedIndex(chooser.selectedIndex + 1);
                }
                chooser.dispose();
            } catch (Throwable e1) {
                AppConfig.showError(e1);
            }
            window.focusComponent(combo);
        }
    }

    static void onAction(AttoFormPanel window, ActionEvent event) {
        window.onAction(event);
    }

    // Refills the payment combo according to the selected category
    static void onCategoryChanged(AttoFormPanel window, ActionEvent event) {
        ComboBoxField source;
        String value;
        if ((source = (ComboBoxField) event.getSource()) != null && window.ritoCombo != null
                && (value = source.getValue()) != null && value.length() > 0) {
            String previousValue = window.ritoCombo.getValue();
            Vector vector = new Vector<>();
            Vector vector1 = new Vector<>();
            if (value.equals("Notifiche")) {
                vector.add("AttoCivileAPagamento");
                vector1.add("Notifica atto civile a pagamento");
                vector.add("AttoPenaleAPagamento");
                vector1.add("Atto penale a pagamento");
                vector.add("AttoCivileEsenteLavoro");
                vector1.add("Atto civile esente materia lavoro");
                vector.add("GiudiceDiPaceEsente");
                vector1.add("Atto Giudice di pace esente minore di 1100 euro");
                vector.add("AttoCivileDebito");
                vector1.add("Notifica atto civile debito");
                vector.add("AttoPenaleDebito");
                vector1.add("Notifica atto penale debito");
            }
            if (value.equals("EsecuzioniCivili")) {
                vector.add("Esecuzioni");
                vector1.add("Notifica esecuzioni");
                vector.add("EsecuzioniLavoro");
                vector1.add("Notifica esecuzioni materia lavoro");
                vector.add("RichiestaRicercaBeni");
                vector1.add("Richiesta di Ricerca Beni da parte dell'avvocato");
                vector.add("EsecuzioniDebito");
                vector1.add("Esecuzioni debito");
            }
            // The previously chosen rito is set again after the list is replaced.
            window.ritoCombo.setItems(vector, vector1);
            if (previousValue != null) {
                window.ritoCombo.setValue(previousValue);
            }
        }
    }

    static void onEditValue(AttoFormPanel window, ActionEvent event) {
        StyledButton source = (StyledButton) event.getSource();
        if (source.tag != null && source.tag instanceof ComboBoxField) {
            ComboBoxField combo = (ComboBoxField) source.tag;
            String s1 = "";
            String value = combo.getValue();
            String s2 = "";
            if (isOggettoField(combo.getName(), (String) combo.companion)) {
                s1 = AppConfig.toDigitCode(AppConfig.currentCategory);
                if (AppConfig.currentProcedure != null) {
                    String officeName = AppConfig.currentProcedure;
                }
            }
            boolean confirmed = false;
            try {
                ObjectSelectionDialog input = new ObjectSelectionDialog(s1, value, s1, s2);
                if (input.showModal()) {
                    confirmed = true;
                    value = input.selectedObject;
                }
                input.dispose();
                if (confirmed) {
                    combo.setValue(value);
                }
            } catch (Throwable e1) {
                AppConfig.showError(e1);
            }
            combo.requestFocus();
        }
    }

    static void onEditAmount(AttoFormPanel window, ActionEvent event) {
        StyledButton source = (StyledButton) event.getSource();
        if (source.tag != null && source.tag instanceof NumericField) {
            NumericField field = (NumericField) source.tag;
            double d = 0.0;
            BigDecimal decimal;
            if ((decimal = field.parseValue()) != null) {
                d = decimal.doubleValue();
            }
            try {
                FractionQuotaDialog amountDialog;
                if (window.dialog != null) {
                    amountDialog = new FractionQuotaDialog(window.dialog, d);
                } else {
                    amountDialog = new FractionQuotaDialog(d);
                }
                if (amountDialog.showModal()) {
                    field.setValue(amountDialog.quota);
                }
                amountDialog.dispose();
            } catch (Throwable e1) {
                AppConfig.showError(e1);
            }
            window.focusComponent(field);
        }
    }

    static void onCopyFieldPath(AttoFormPanel window, ActionEvent event) {
        CheckBoxField source = (CheckBoxField) event.getSource();
        if (source.companion != null) {
            copyToClipboard((String) source.companion);
        }
    }

    static void onOpenIndicePa(AttoFormPanel window, ActionEvent event) {
        AppConfig.browseUrl("http://www.indicepa.gov.it");
    }

    // Shows only the card that belongs to the selected tab
    static void onTabSelected(AttoFormPanel window, ActionEvent event) {
        RadioButton source = (RadioButton) event.getSource();
        OptionGroupPanel parent = (OptionGroupPanel) source.getParent();
        OptionGroupEntry group;
        int selected;
        if ((group = window.findPanel(parent)) != null && (selected = parent.getSelectedOption()) >= 0) {
            // headerPanel child i is the scroll pane of option i, added in option order.
            for (int i = 0; i < group.panels.length; i++) {
                if (i == selected) {
                    group.headerPanel.getComponent(i).setVisible(true);
                } else {
                    group.headerPanel.getComponent(i).setVisible(false);
                }
            }
        }
    }

    static void onCheckToggled(AttoFormPanel window, ActionEvent event) {
        CheckBoxField source = (CheckBoxField) event.getSource();
        SchemaNode node;
        if (source.companion != null && (node = (SchemaNode) source.companion).cache != null) {
            // The flag is copied from the box and all enabled states are recomputed.
            node.userData = getComponentValue((Component) node.cache);
            window.initializeForm();
            if (AppConfig.debugOutput) {
                copyToClipboard(((SchemaNode) node.defaultInstance).source);
            }
        }
    }

    static void onComponentUpdate(AttoFormPanel window, Component component) {
        window.scrollIntoView(component);
    }
}
