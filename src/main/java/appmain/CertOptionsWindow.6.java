package appmain;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Vector;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;

import widgets.ActionButton;
import app.form.CheckBoxField;
import app.form.CodedTextField;
import app.form.ComboBoxField;
import app.form.DateTimeField;
import app.form.FormattedFieldBase;
import app.form.MultiLineTextField;
import app.form.RadioButton;
import app.form.ResizeAwarePanel;
import app.form.TextFieldBase;
import app.form.TimeField;

public final class CertOptionsWindow extends ResizeAwarePanel
{
    Dialog dialog=null;
    ResizeAwarePanel contentPanel=null;

    private Vector nodeList=null;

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
                    if (isCodiceFiscaleContext((SimpleType)edit.auxiliary) && !Validator.isValidCodiceFiscale(s))
                    {
                        if (AppConfig.confirm(this,"\""+s+"\":"+"\r\n"+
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
                    if (!validateComponent(entry.panels[index], messages, verifica_codice_fiscale))
                    {
                        scrollIntoView(entry.panels[index].getParent());
                        return false;
                    }
                }
            }
        }
        else if (component instanceof ComboBox)
        {
            ComboBox panel=(ComboBox)component;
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
                AppConfig.valoreCausa=((TextFieldBase)component).getFieldValue();
            if (isRiferimentoNumeroField(s))
                AppConfig.riferimentoNumero=((TextFieldBase)component).getFieldValue();
            if (isRiferimentoNumeroSubField(s))
                AppConfig.riferimentoNumeroSub=((TextFieldBase)component).getFieldValue();
            if (isRiferimentoAnnoField(s))
                AppConfig.riferimentoAnno=((TextFieldBase)component).getFieldValue();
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
                    if (AppConfig.ricorsoMode || AppConfig.depositMode)
                        AppConfig.ruoloPrincipale=((ComboBoxField)component).getValue();
                    else if (AppConfig.richiestaMode || AppConfig.pagamentoMode)
                        AppConfig.ruolo=((ComboBoxField)component).getValue();
                    else
                    {
                        if (component.isVisible() && component.isEnabled() || AppConfig.hasValue(AppConfig.presetRuolo))
                        {
                            AppConfig.ruolo=((ComboBoxField)component).getValue();
                            if (!AppConfig.hasValue(AppConfig.presetRuolo))
                                AppConfig.ruoloPrincipale=AppConfig.mapRuolo(AppConfig.ruolo);
                        }
                    }

                    AppConfig.ruoloType=AppConfig.getRuoloType(((ComboBoxField)component).getValue());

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
                    AppConfig.oggetto=((ComboBoxField)component).getValue();
                    AppConfig.oggettoDescription=((ComboBoxField)component).getSelectedItemText();
                    if (AppConfig.oggettoDescription!=null && AppConfig.oggettoDescription.startsWith(AppConfig.oggetto))
                        AppConfig.oggettoDescription=AppConfig.oggettoDescription.substring(AppConfig.oggetto.length()+3).trim();
                }
                else if (isUfficioField(((ComboBoxField)component).getName(), s))
                {
                    AppConfig.defaultUfficio=false;
                    AppConfig.ufficio=((ComboBoxField)component).getValue();
                    AppConfig.ufficioDescription=((ComboBoxField)component).getSelectedItemText();
                }
                if (AppConfig.ricorsoMode && s.endsWith("/bt:MateriaRicorso/bt:materia"))
                {
                    AppConfig.ricorso.materia=((ComboBoxField)component).getValue();
                    AppConfig.ricorso.materiaDescription=((ComboBoxField)component).getSelectedItemText();
                    if (AppConfig.ricorso.materiaDescription!=null && AppConfig.ricorso.materiaDescription.startsWith(AppConfig.ricorso.materia))
                        AppConfig.ricorso.materiaDescription=AppConfig.ricorso.materiaDescription.substring(AppConfig.ricorso.materia.length()+3).trim();
                }
                if (AppConfig.richiestaMode || AppConfig.pagamentoMode)
                {
                    if (isRitoField(((ComboBoxField)component).getName(), s))
                    {
                        if (AppConfig.ritoCode==null || AppConfig.ritoCode.length()==0 || AppConfig.richiestaMode && AppConfig.requestType.equals("PagamentoRichiesta"))
                            AppConfig.ritoCode=(String)value;
                        else
                            value=AppConfig.ritoCode;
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
        else if (component instanceof ComboBox)
        {
            ComboBox panel=(ComboBox)component;
            int i;
            String values[];
            if (panel.getRowCount()>0)
            {
                for (i=0; i<panel.getRowCount(); i++)
                {
                    values=panel.getRowValues(i);
                    if (values!=null && values.length>0)
                        text=ChoiceUtils.appendValue(text,values[0]);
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

    public final String getFormText()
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
                text=ChoiceUtils.appendValue(text,s);

                if (panel.getComponent(i) instanceof OptionGroupPanel)
                {
                    OptionGroupPanel edit=(OptionGroupPanel)panel.getComponent(i);
                    int index;
                    if ((entry=findPanel(edit))!=null && (index=edit.getSelectedOption())>=0)
                    {
                        s=collectFormText(entry.panels[index]);
                        if (s!=null && s.length()>0)
                            text=ChoiceUtils.appendValue(text,s);
                    }
                }

                if (panel.getComponent(i) instanceof JScrollPane)
                {
                    JScrollPane scrollpane=(JScrollPane)panel.getComponent(i);
                    for (int j=0; j<scrollpane.getComponentCount(); j++)
                    {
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
                                        text=ChoiceUtils.appendValue(text,s);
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

    public static void reloadAll(CertOptionsWindow form)
    {
        SchemaNode node;
        if (form.nodeList!=null)
        {
            for (int i=0; i<form.nodeList.size(); i++)
            {
                node=(SchemaNode)form.nodeList.elementAt(i);
                loadNode(node, form, false);
            }
        }
    }

    private static void loadNode(SchemaNode node, CertOptionsWindow form, boolean recurse_mode)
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
        if (node.childModels!=null)
            return;

        if (node.attributes.primitiveType==PrimitiveType.tpNone)
        {
            if (form!=null && ChoiceUtils.hasKeyReferences(node))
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
            if (optionPanel.isRequired())
            {
                int selectedIndex;

                if ((selectedIndex=optionPanel.getSelectedOption())>=0)
                {
                    loadNode((SchemaNode)node.getChildAt(selectedIndex), form, true);

                    if (AppConfig.richiestaMode)
                    {
                        if ((AppConfig.requestType.equals("RichiestaParte") || AppConfig.requestType.equals("RichiestaParteDebito")) &&
                            node.source!=null && node.source.endsWith("/pt:TipoRichiesta"))
                        {
                            AppConfig.ritoCode=mapAttoToPagamento(((SchemaNode)node.getChildAt(selectedIndex)).ifCondition);
                        }

                        if ((AppConfig.requestType.equals("RichiestaPignoramento") || AppConfig.requestType.equals("RichiestaPignoramentoDebito")) &&
                            node.source!=null && node.source.endsWith("/pt:TipoRichiestaPign"))
                        {
                            AppConfig.ritoCode=mapEsecuzioneToEsecuzioni(((SchemaNode)node.getChildAt(selectedIndex)).ifCondition);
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

    private static String buildNodeText(SchemaNode node, CertOptionsWindow form)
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
                    text=ChoiceUtils.appendValue(text,s2);
                }
            }
        }

        if (node.childModels!=null)
            return text;

        if (node.attributes.annotation!=null)
        {
            if (node.attributes.annotation instanceof OptionGroupPanel)
                return text;
            if (isActive((Component)node.attributes.annotation))
            {
                s2=getComponentText((Component)node.attributes.annotation);
                text=ChoiceUtils.appendValue(text,s2);
            }
        }

        for (i=0; i<node.getChildCount(); i++)
        {
            s2=buildNodeText((SchemaNode)node.getChildAt(i), form);
            text=ChoiceUtils.appendValue(text,s2);
        }

        return text;
    }

    // fills the node bound to the pressed button with an entry chosen from the address book
    private void importFromAddressBook(ActionEvent event)
    {
        ActionButton source=(ActionButton)event.getSource();
        if (source.target!=null && source.target instanceof SchemaNode)
        {
            SchemaNode node=(SchemaNode)source.target;
            boolean selected=false;
            AddressEntry entry=null;
            try
            {
                AddressBookDialog dlg;
                if (dialog!=null)
                    dlg=new AddressBookDialog(dialog, AppConfig.addressBook);
                else
                    dlg=new AddressBookDialog(AppConfig.addressBook);
                dlg.getTablePanel().getAddButton().setVisible(false);
                dlg.getTablePanel().getEditButton().setVisible(false);
                dlg.getTablePanel().getRemoveButton().setVisible(false);
                dlg.getTablePanel().setEditable(false);
                dlg.getCancelButton().setText("Annulla");
                int selectedRow;
                if (dlg.showDialog() && (selectedRow=dlg.getTablePanel().getSelectedRow())>=0)
                {
                    selected=true;
                    entry=(AddressEntry)dlg.getTablePanel().entries.elementAt(selectedRow);
                }
                dlg.dispose();

                if (selected)
                {
                    Document document=AddressDocuments.buildDocument(entry, node.ifCondition);
                    boolean enable=false;
                    if (node.cache!=null)
                        enable=(Boolean)getComponentValue((Component)node.cache);

                    SchemaNode addressNode=null;
                    ComboBox addressTable=null;
                    SchemaNode sequence;
                    if (node.getChildCount()>1 && (sequence=(SchemaNode)node.getChildAt(1))!=null &&
                        sequence.nodeType==NodeType.tnModelGrSequence && sequence.getChildCount()>0)
                    {
                        for (int i=0; i<sequence.getChildCount(); i++)
                        {
                            SchemaNode child=(SchemaNode)sequence.getChildAt(i);
                            if (child!=null && child.source!=null && child.source.endsWith("/at:Soggetto/at:indirizzo"))
                            {
                                addressNode=child;
                                if (child.attributes!=null && child.attributes.annotation!=null && child.attributes.annotation instanceof ComboBox)
                                    addressTable=(ComboBox)child.attributes.annotation;
                                break;
                            }
                        }
                    }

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
                    if ((defaults=AddressDocuments.loadDefaults(node.ifCondition))!=null)
                        ChoiceUtils.importDocument(node, defaults, true, null);
                    ChoiceUtils.importDocument(node, document, true, null);

                    if (AppConfig.depositMode && addressNode!=null && addressTable!=null)
                    {
                        String rows[]=new String[addressNode.childModels.size()];
                        for (int i=0; i<addressNode.childModels.size(); i++)
                            rows[i]=((SchemaNode)((SchemaTreeModel)addressNode.childModels.elementAt(i)).getRoot()).elementSourceId;
                        addressTable.setRows(rows);
                    }

                    if (enable)
                        setNodeEnabled(node, true);
                    refreshForm();
                }
            }
            catch (Throwable e)
            {
                AppConfig.handleException(e);
            }
        }
    }
}
