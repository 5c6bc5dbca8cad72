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
        if ((idx = AppConfig.findTableIndex(nodeKey)) >= 0) {
            String s;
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
        button.addActionListener(new PanelAction1Listener(this));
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
        button.addActionListener(new PanelAction6Listener(this));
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
    private static boolean hasLinkedValue(FormNode node) {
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
        if (context.typeName != null && context.typeName.toLowerCase().equals("codicefiscale") ||
            context.cachedValue != null && ((FormNode) context.cachedValue).ifCondition != null &&
            (((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("codicefiscale") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("partitaiva") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("offerentecf") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfaggiudicatario") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfparte") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfbeneficiario") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfcommissario") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfreferentedasostituire") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfimpresafallita") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfimprese") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfincaricato") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfincarico") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfsoggettodarevocare") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfsoci") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfdebitore") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfcreditore") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfavvocato") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("cfocc") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("piva") ||
             ((FormNode) context.cachedValue).ifCondition.toLowerCase().equals("codicefiscaleparte"))) {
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




    private ChoiceGroup findPanel(ChoiceField panel1) {
        if (this.choiceBlocks != null) {
            for (int i = 0; i < this.choiceBlocks.size(); i++) {
                ChoiceGroup c;
                if ((c = (ChoiceGroup) this.choiceBlocks.elementAt(i)).group == panel1) {
                    return c;
                }
            }
        }
        return null;
    }

    private void setPanelEnabled(ChoiceField panel0, boolean enabled0) {
        ChoiceGroup entry;
        int sel;
        if ((entry = this.findPanel(panel0)) != null && (sel = panel0.getSelectedOption()) >= 0) {
            for (int i = 0; i < entry.panels[sel].getComponentCount(); i++) {
                entry.panels[sel].getComponent(i).setEnabled(enabled0);
            }
            for (int i = 0; i < entry.panels[sel].getComponentCount(); i++) {
                CheckBoxField chkbox;
                if (entry.panels[sel].getComponent(i) instanceof CheckBoxField && (chkbox = (CheckBoxField) entry.panels[sel].getComponent(i)).isEnabled() && !chkbox.isSelected() && chkbox.companion != null && chkbox.companion instanceof FormNode && chkbox.getActionListeners().length > 0) {
                    // unchecked optional blocks keep their content disabled, the checkbox itself stays usable
                    this.setSubtreeEnabled((FormNode) chkbox.companion, false);
                    chkbox.setEnabled(true);
                }
            }
            if (entry.selected) {
                entry.group.refresh(false);
            }
        }
    }

    private void addButtonListeners(ChoiceField panel0) {
        try {
            for (int i = 0; i < panel0.getComponentCount(); i++) {
                if (panel0.getComponent(i) instanceof RadioButton) {
                    ((RadioButton) panel0.getComponent(i)).addActionListener(new PanelAction4Listener(this));
                }
            }
        } catch (Throwable ex) {
            Globals.showError(ex);
        }
    }

    private static String getElementLabel(FormNode model0) {
        FormNode parent;
        String v = (parent = (FormNode) ((FormNode) model0.defaultInstance).getParent()).ifCondition;
        switch (parent.nodeType) {
            case tnModelGrSequence:
            case tnModelGrAll:
                v = parent.version;
            default:
                return v;
        }
    }

    private ChoiceField buildComponent(JComponent panel0, FormNode model0, LayoutState v0, int width0) {
        String docRef = ((FormNode) model0.defaultInstance).source;
        String[] caption0 = new String[model0.getChildCount()];
        for (int k = 0; k < model0.getChildCount(); k++) {
            FormNode v = (FormNode) model0.getChildAt(k);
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
            if (caption0[k].toLowerCase().equals("sequence") && Globals.confirmExit) {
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
                FormNode firstChild;
                if (v.getChildCount() > 0 && (firstChild = (FormNode) v.getChildAt(0)).source != null && firstChild.source.endsWith("eventi/parte/pt:IstanzaEvento/evp:nuovoEsperto")) {
                    caption0[k] = "nuovo esperto";
                }
            }
            if (Globals.confirmExit) {
                if (docRef != null && docRef.endsWith("/TipiIstanzeMemorieGeneriche") && v.source != null && (v.source.endsWith("eventi/parte/evp:DepositoMotiviAggiuntiviRicorso") || v.source.endsWith("eventi/parte/evp:DepositoMemoriaConclusionale") || v.source.endsWith("eventi/parte/evp:IstanzaRinvioUdienzaIstruttoria"))) {
                    caption0[k] = caption0[k] + " (per la Memoria Generica del Tribunale Superiore delle Acque Pubbliche)";
                }
                if (v.source != null && v.source.endsWith("eventi/parte/pt:IstanzaEvento/evp:cfEsperto")) {
                    caption0[k] = "codice fiscale esperto";
                }
                if (docRef != null && docRef.contains("siecic/concorsuali/curatore/") && docRef.endsWith("/pt:AttoProcedimentoConc/deposito") && v.version != null && v.version.length() > 0) {
                    String temp;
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
                    caption0[k] = Globals.capitalizeFirst(temp);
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
                if (ChoiceUtils.isPartPath(docRef) && docRef.endsWith("/pt:AttoProcedimento/dispositivo")) {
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
            if (Globals.locked && docRef != null && (docRef.endsWith(":AnagraficaType") || docRef.endsWith(":RappresentanteFiscaleCessionarioType")) && caption0[k].toLowerCase().equals("sequence")) {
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
        if (Globals.confirmExit) {
            if (docRef != null && docRef.endsWith("/pt:AttoIntroduttivo/istanze")) {
                styleHint0 = 1;
            }
            if (docRef != null && docRef.contains("siecic/concorsuali/curatore/") && (docRef.endsWith(":AttoProcedimento/deposito") || docRef.endsWith(":AttoProcedimentoConc/deposito"))) {
                styleHint0 = 1;
            }
            if (docRef != null && docRef.endsWith("/TipiIstanzeMemorieGeneriche")) {
                styleHint0 = 1;
            }
            if (Globals.dryRun2) {
                if (docRef != null && docRef.endsWith("/pt:TipoRichiesta")) {
                    styleHint0 = 3;
                }
                if (docRef != null && docRef.endsWith("/pt:TipoRichiestaPign")) {
                    styleHint0 = 3;
                }
            }
        }
        if (Globals.attiUpdateNeeded) {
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
        ChoiceField c;
        c = new ChoiceField(this, uiCaption, fieldCaption, v0.x[0], v0.counts[0], width0, caption0, styleHint0, -1, v10);
        boolean isPredlocto = false;
        if (docRef != null && docRef.endsWith("/TipiIstanzeMemorieGeneriche")) {
            isPredlocto = true;
        }
        // long option lists are wrapped in a fixed-height scroll pane
        if (isPredlocto) {
            c.setBounds(0, 0, c.getWidth(), c.getHeight());
            ScrollPane sp;
            (sp = new ScrollPane(c, true)).setBounds(v0.x[0], v0.counts[0], width0, 260);
            c.setPreferredSize(new Dimension(sp.getWidth() - 25, c.getHeight()));
            v0.counts[0] += sp.getHeight() + 10;
            panel0.add(sp);
        } else {
            v0.counts[0] += c.getHeight() + 10;
            panel0.add(c);
        }
        model0.attributes.annotation = c;
        if (Globals.confirmExit && docRef != null && docRef.contains("/esecuzioni/introduttivi/") && docRef.endsWith("/pt:AttoIntroduttivo/Beni")) {
            if (Globals.docYear != null && Globals.docYear.equals("EspropriazioniImmobiliari")) {
                model0.attributes.userData = new Integer(0);
                panel0.add(createTextField("lbMsgBeniImmDiritti", "Si consiglia nelle prossime pagine di specificare i diritti reali per ciascuno dei beni immobili qui inseriti", v0.x[0], c.getY() + 40, true));
            } else {
                model0.attributes.userData = new Integer(1);
            }
            c.setVisible(false);
        }
        FieldLabel titleLabel;
        if (Globals.debugOutput && (titleLabel = c.getTitleLabel()) != null) {
            titleLabel.companion = docRef;
            titleLabel.addMouseListener(new AttachmentClickListener(this));
        }
        return c;
    }

    private void addAttribute(JComponent panel0, String docRef, Attribute panel1, LayoutState pII) {
        this.createField(panel0, docRef + "/attr:" + panel1.attributeName, "", panel1.attributeName, panel1.description, panel1.required, panel1, pII);
    }

    private void addAttributes(JComponent panel0, String docRef, Vector panel2, LayoutState pII) {
        if (panel2 != null && panel2.size() > 0) {
            for (int i = 0; i < panel2.size(); i++) {
                AttributeGroup v;
                for (int j = 0; j < (v = (AttributeGroup) panel2.elementAt(i)).elementDecls.size(); j++) {
                    this.addAttribute(panel0, docRef, (Attribute) v.elementDecls.elementAt(j), pII);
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
		setLayout( new BorderLayout() );
		setBorder( null );

		contentPanel = new ResizeAwarePanel();
		contentPanel.setLayout( null );
		{
			KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
			PropertyChangeListener propertychangelistener = new AncestorChangeListener( this );
			kfm.addPropertyChangeListener( "focusOwner", propertychangelistener );
		}

		ScrollPane scrollPane = new ScrollPane( contentPanel );
		add( scrollPane, BorderLayout.CENTER );

		int childId;
		int childCount;
		IntArrayPair position = new IntArrayPair( this );
		position.xPositions[0] = 10;
		position.counts[0] = position.xPositions[0] + leftInset;

		if( schemaVector != null && !schemaVector.isEmpty() )
		{
			SchemaNode firstNode = (SchemaNode)schemaVector.elementAt( 0 );
			{
				title = buildLabel( SchemaTreeBuilder.findElementAncestor((SchemaNode)firstNode.defaultInstance) );
				String choiceLabel = "";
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
				StyledButton createProfessionisti = createProfessionistiButton( currentNode, "btAvvocati", position.xPositions[0], buttonOffset );
				contentPanel.add( createProfessionisti );
			}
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
			contentHeight = position.counts[0];
			for( childId = 0; childId<childCount; childId++ )
			{
				addNodeRow( contentPanel, (SchemaNode)schemaVector.elementAt( childId ), position );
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
				applyGroupRules();
			}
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
		int added = 0;
		if( wasContainer==null )
		{
			wasContainer = new boolean[1];
			wasContainer[0] = false;
		}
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
			int childMax = 0;
			int start = 0;
			for( int i = start; i<node.getChildCount(); i++ )
			{
				SchemaNode child = (SchemaNode)node.getChildAt( i );
				int count;
				switch( child.nodeType )
				{
					case tnModelGrChoice:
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
			if( child )
			{
				return null;
			}
			if( (current = nextAfterSubtree( current ))==null )
			{
				return result;
			}
		}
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
			result.add( current );
			return result;
		}

		SchemaNode elem;

		switch( current.nodeType )
		{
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
			while( result.size()>1 )
			{
				SchemaNode last = (SchemaNode)result.elementAt( result.size()-1 );
				if( last.nodeType!=ModelGroupKind.tnModelGrChoice ||
				        (allowChoice &&	shouldShowChoice( last )) )
				{
					break;
				}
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
				buffers.indexes[0] = currentNode3.getChildCount();
			}
			if( choicePanel.isRequired() )
			{
				int index;
				if( (index = choicePanel.getSelectedOption())<0 )
				{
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
					if( (attribute = (AttributeDeclaration)node.allAttributeEntries.elementAt(i)).primitiveType!=PrimitiveType.tpNMToken )
					{
						result = SchemaTreeBuilder.appendValue( result, attribute.userData );
					}
				}
			}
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
}
