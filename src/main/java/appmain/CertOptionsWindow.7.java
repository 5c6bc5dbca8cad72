package appmain;

import app.form.ActionButton;
import app.form.ComboBoxField;
import app.form.DataButton;
import app.form.DecimalField;
import app.form.ResizeAwarePanel;
import app.form.TabToggle;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Vector;
import org.w3c.dom.Element;

public final class CertOptionsWindow extends ResizeAwarePanel {
    Dialog dialog = null;
    ResizeAwarePanel contentPanel = null;

    FormNode currentNode = null;

    ComboBoxField pagamentoCombo = null;

    // Imports a chosen document into the node attached to the button
    static void onImportClicked(CertOptionsWindow window, ActionEvent event) {
        ActionButton source = (ActionButton) event.getSource();
        if (source.target != null && source.target instanceof FormNode) {
            FormNode node = (FormNode) source.target;
            String id = "";
            if (node.attributes != null) {
                for (int i = 0; i < node.attributes.size(); i++) {
                    FormAttribute attribute = (FormAttribute) node.attributes.elementAt(i);
                    if (attribute.name.equals("ID") && attribute.type == AttributeType.tpNMToken) {
                        id = (String) attribute.value;
                        break;
                    }
                }
            }
            boolean confirmed = false;
            SourceDocument document = null;
            boolean notifiedSubject = false;
            if (node.path != null && node.path.endsWith(":RiferimentoAllegato/all:SoggettoNotificato")) {
                notifiedSubject = true;
            }
            try {
                ImportDialog importDialog;
                if (window.dialog != null) {
                    importDialog = new ImportDialog(window.dialog, notifiedSubject, null, null, true, 0);
                } else {
                    importDialog = new ImportDialog(notifiedSubject, null, null, true, 0);
                }
                if (importDialog.showModal() && (document = importDialog.getSelectedEntry().getDocument()) != null) {
                    confirmed = true;
                }
                importDialog.dispose();
                if (confirmed) {
                    if (node.path != null && node.path.endsWith(":RiferimentoAllegato/all:SoggettoNotificato")) {
                        Element element = ElementFactory.createSubjectElement(document, node.schema, node.name);
                        if (element != null) {
                            FormTree tree = TreeBuilder.buildTree(node, true);
                            TreeBuilder.importDocument((FormNode) tree.getRoot(), element.getOwnerDocument(), true, null);
                        }
                        return;
                    }
                    FormTree tree = TreeBuilder.treeFor((FormNode) window.currentNode.rootNode);
                    Element element = ElementFactory.createElement(document, node.schema, node.name, tree, id);
                    if (element != null) {
                        boolean checked = false;
                        if (node.editor != null) {
                            checked = (Boolean) readComponentValue((Component) node.editor);
                        }
                        FormNode copy = node.duplicate(true, true);
                        TreeBuilder.importDocument(copy, element.getOwnerDocument(), true, null);
                        Element emptyElement = ElementFactory.createEmptyElement(node.schema, node.name);
                        if (emptyElement != null) {
                            TreeBuilder.importDocument(node, emptyElement.getOwnerDocument(), true, null);
                        }
                        TreeBuilder.importDocument(node, element.getOwnerDocument(), true, null);
                        if (checked) {
                            applyChecked(node, true);
                        }
                        window.refreshForm();
                    }
                }
                return;
            } catch (Throwable e1) {
                AppUtil.handleError(e1);
                return;
            }
        }
    }

    // Shows the selected entry's description as tooltip
    static void updateComboToolTip(CertOptionsWindow window, ActionEvent event) {
        ComboBoxField source;
        if ((source = (ComboBoxField) event.getSource()) != null && source.isVisible() && source.isEnabled()
                && source.getItemCount() > 0 && source.getSelectedIndex() >= 0 && source.getSelectedDescription() != null
                && source.getSelectedDescription().length() > 0) {
            source.setToolTipText(AppUtil.wrapText(source.getSelectedDescription(), 90));
        }
    }

    static void onChooseFromList(CertOptionsWindow window, ActionEvent event) {
        ActionButton source = (ActionButton) event.getSource();
        if (source.target != null && source.target instanceof ComboBoxField) {
            ComboBoxField combo = (ComboBoxField) source.target;
            try {
                ListChooserDialog chooser;
                if (window.dialog != null) {
                    chooser = new ListChooserDialog(window.dialog, combo.choices, 1, combo.getSelectedIndex() - 1);
                } else {
                    chooser = new ListChooserDialog(combo.choices, 1, combo.getSelectedIndex() - 1);
                }
                if (chooser.showModal()) {
                    combo.setSelectedIndex(chooser.chosenIndex + 1);
                }
                chooser.dispose();
            } catch (Throwable e1) {
                AppUtil.handleError(e1);
            }
            window.validateField(combo);
        }
    }

    static void onAction(CertOptionsWindow window, ActionEvent event) {
        window.handleAction(event);
    }

    // Refills the payment combo according to the selected category
    static void onCategoryChanged(CertOptionsWindow window, ActionEvent event) {
        ComboBoxField source;
        String value;
        if ((source = (ComboBoxField) event.getSource()) != null && window.pagamentoCombo != null
                && (value = source.getValue()) != null && value.length() > 0) {
            String previousValue = window.pagamentoCombo.getValue();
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
            window.pagamentoCombo.setItems(vector, vector1);
            if (previousValue != null) {
                window.pagamentoCombo.setValue(previousValue);
            }
        }
    }

    static void onEditValue(CertOptionsWindow window, ActionEvent event) {
        ActionButton source = (ActionButton) event.getSource();
        if (source.target != null && source.target instanceof ComboBoxField) {
            ComboBoxField combo = (ComboBoxField) source.target;
            String s1 = "";
            String value = combo.getValue();
            String s2 = "";
            if (usesOfficeDefaults(combo.getName(), (String) combo.tag)) {
                s1 = AppUtil.formatCode(AppUtil.officeCode);
                if (AppUtil.officeName != null) {
                    String officeName = AppUtil.officeName;
                }
            }
            boolean confirmed = false;
            try {
                ValueInputDialog input = new ValueInputDialog(s1, value, s1, s2);
                if (input.showModal()) {
                    confirmed = true;
                    value = input.result;
                }
                input.dispose();
                if (confirmed) {
                    combo.setValue(value);
                }
            } catch (Throwable e1) {
                AppUtil.handleError(e1);
            }
            combo.requestFocus();
        }
    }

    static void onEditAmount(CertOptionsWindow window, ActionEvent event) {
        ActionButton source = (ActionButton) event.getSource();
        if (source.target != null && source.target instanceof DecimalField) {
            DecimalField field = (DecimalField) source.target;
            double d = 0.0;
            BigDecimal decimal;
            if ((decimal = field.getDecimal()) != null) {
                d = decimal.doubleValue();
            }
            try {
                AmountDialog amountDialog;
                if (window.dialog != null) {
                    amountDialog = new AmountDialog(window.dialog, d);
                } else {
                    amountDialog = new AmountDialog(d);
                }
                if (amountDialog.showModal()) {
                    field.setValue(amountDialog.amount);
                }
                amountDialog.dispose();
            } catch (Throwable e1) {
                AppUtil.handleError(e1);
            }
            window.validateField(field);
        }
    }

    static void onHelpClicked(CertOptionsWindow window, ActionEvent event) {
        DataButton source = (DataButton) event.getSource();
        if (source.payload != null) {
            showInfo((String) source.payload);
        }
    }

    static void onOpenIndicePa(CertOptionsWindow window, ActionEvent event) {
        AppUtil.openBrowser("http://www.indicepa.gov.it");
    }

    // Shows only the card that belongs to the selected tab
    static void onTabSelected(CertOptionsWindow window, ActionEvent event) {
        TabToggle source = (TabToggle) event.getSource();
        TabBar parent = (TabBar) source.getParent();
        TabGroup group;
        int selected;
        if ((group = window.findTabGroup(parent)) != null && (selected = parent.selectedTab()) >= 0) {
            for (int i = 0; i < group.tabs.length; i++) {
                if (i == selected) {
                    group.cardPanel.getComponent(i).setVisible(true);
                } else {
                    group.cardPanel.getComponent(i).setVisible(false);
                }
            }
        }
    }

    static void onCheckToggled(CertOptionsWindow window, ActionEvent event) {
        DataButton source = (DataButton) event.getSource();
        FormNode node;
        if (source.payload != null && (node = (FormNode) source.payload).editor != null) {
            node.value = readComponentValue((Component) node.editor);
            window.refreshForm();
            if (AppUtil.verbose) {
                showInfo(node.path);
            }
        }
    }

    static void onComponentUpdate(CertOptionsWindow window, Component component) {
        window.onComponentChanged(component);
    }
}
