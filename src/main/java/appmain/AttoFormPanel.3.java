package appmain;
import app.form.CheckBoxField;
import app.form.FieldLabel;
import app.form.RadioButton;
import app.form.ResizeAwarePanel;
import app.form.ScrollPane;
import java.awt.Dimension;
import java.util.Vector;
import javax.swing.JComponent;

public final class AttoFormPanel extends ResizeAwarePanel {
    private Vector choiceBlocks;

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

}
