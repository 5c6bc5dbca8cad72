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

	private ComboBox otherPartyField = null;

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
	
	private ComboBox motivoListField = null;
	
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
	
	/** The pagamentoFlag. */
	private boolean pagamentoFlag = AppConfig.debugEnabled || AppConfig.filterCc;
	
	/** The flagJ. */
	private boolean flagJ = false;
	
	/** The flagK. */
	private boolean flagK = AppConfig.forceLogin;
	
	/** The flagL. */
	private boolean flagL = AppConfig.debugLog;
	
	/** The lastCombo. */
	private ComboBoxField lastCombo = null;

	/** The pagamentoCombo. */
	ComboBoxField pagamentoCombo = null;

	/** The beneLinked. */
	private boolean beneLinked = false;

	private ComboBoxField comboP = null;

	private ComboBoxField comboQ = null;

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
		if (this.depth > 0)
			columnWidth -= AppConfig.maxRetries;
		if (this.depth > 1)
			columnWidth -= (this.depth - 1) * AppConfig.maxRetries;
		int leftInset = 25;
		if (ESWebTheme.themeEnabled)
		{
			this.leftInset = 20;
			if (panelLevel == 0)
				leftInset -= 50;
			if (AppConfig.defaultCapacity > 100)
				this.leftInset = this.leftInset * 100 / AppConfig.defaultCapacity;
		}
		else
			setBorder(BorderFactory.createRaisedBevelBorder());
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
			if (rows <= 0)
				rows = (23 * field.getRows());
			field.setBounds(x, y, columns, rows);
			field.required = required;
			
			field.setDocument(new LimitedDocument(12500, false));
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
	 * @param descriptions Vector
	 * @param codes Vector
	 * @param editable int
	 * @param required boolean
	 * @return ComboBoxField
	 */
	private static ComboBoxField createComboField(String name, int x, int y, int columns, Vector descriptions, Vector codes, int editable, boolean required)
	{
		return AppConfig.createComboBox(name, "Dialog", Font.PLAIN, 12, x, y, columns, 23, descriptions, codes, editable, required);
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
	private CheckBoxField createCheckBox(String name, String text, int x, int y, int columns)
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
	private static RadioButton createRadioButton(String name, String text, int x, int y, int columns)
	{
		RadioButton radio = new RadioButton();
		try
		{
			radio.setName(name);
			radio.setSelected(false);
			radio.setFont(new Font("Dialog", Font.PLAIN, 12));
			text = AppConfig.normalizeLabel(text);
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
		else if (component instanceof ComboBox) // impostare readOnly combo
			((ComboBox) component).setReadOnly(true);
	}

	private void setNodeReadOnly(SchemaNode node)
	{
		setFieldReadOnly((Component) node.attributes.annotation);
		setFieldReadOnly((Component) node.cache);
		if (node.allAttributeEntries != null && node.allAttributeEntries.size() > 0)
			for (int i = 0; i < node.allAttributeEntries.size(); i++)
			{
				AttributeDeclaration arrayA = (AttributeDeclaration) node.allAttributeEntries.elementAt(i);
				if (arrayA.component != null)
					setFieldReadOnly((Component) arrayA.component);
			}
	}

	private void applyGroupRules()
	{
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
											int pos = cb.descriptions.indexOf(arr[j]);
											if (pos >= 0)
											{
												cb.descriptions.remove(pos);
												cb.codes.remove(pos);
											}
										}
										cb.descriptions.remove(0);
										cb.codes.remove(0);
									}
								}
							}
							else
								setNodeReadOnly(node);
					}
				}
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
		SchemaNode root = (SchemaNode) currentNode.getRoot();
		updateNodeEnabled(root);
		AttoFormPanel form = this;
		if (form.choiceBlocks != null && form.choiceBlocks.size() > 0)
			for (int i = 0; i < form.choiceBlocks.size(); i++)
			{
				OptionGroupEntry choiceBlock = (OptionGroupEntry) form.choiceBlocks.elementAt(i);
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
		setNodeEnabled(node, true);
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
		if (item != null)
			if (item instanceof ComboBoxField &&
				((!pagamentoFlag || AppConfig.isConcorsuale(AppConfig.currentProcedure)) &&
				 isRitoField(((ComboBoxField) item).getName(), (String) ((ComboBoxField) item).companion) ||
				 ((!flagJ || !AppConfig.isConcorsuale(AppConfig.currentProcedure)) && !AppConfig.filterCc && !AppConfig.filterGp && !AppConfig.dryRun2 && isRuoloField(((ComboBoxField) item).getName(), (String) ((ComboBoxField) item).companion))))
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
				setComponentEnabled(((AttributeDeclaration) node.allAttributeEntries.elementAt(i)).component, enabled);
	}

	/**
	 * Apply tooltip.
	 *
	 * @param component the component
	 * @param value the value
	 */
	private static void applyTooltip(JComponent component, String value)
	{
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
		coords.counts[0] += rowHeight;
		return label;
	}

	private FieldLabel addCompactTextRow(JComponent panel, String name, String text, IntArrayPair coords, int rowHeight)
	{
		FieldLabel label = createBoldTextField(name, text, coords.x[0], coords.counts[0], false);
		panel.add(label);
		coords.counts[0] += 20;
		return label;
	}
	
	private FieldLabel createLabel(String name, String text, int x, int y, boolean forceBold)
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
		FieldLabel fieldLabel = createLabel("lb" + name, extra, coords.x[0], coords.counts[0], required);
		panel.add(fieldLabel);
		if (name != null && name.length() > 0)
		{
			String lowerName = name.toLowerCase();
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
	 * @param descriptions Vector
	 * @param codes Vector
	 * @param editable int
	 * @param required boolean
	 * @return ComboBoxField
	 */
	private ComboBoxField addComboRow(JComponent panel, String name, String text, IntArrayPair coords, int columns, Vector descriptions, Vector codes, int editable, boolean required)
	{
		FieldLabel label = createLabel("lb" + name, text, coords.x[0], coords.counts[0], required);
		panel.add(label);
		ComboBoxField combo = createComboField(name, coords.x[0], coords.counts[0] + label.getHeight(), columns, descriptions, codes, -1, required);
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

}
