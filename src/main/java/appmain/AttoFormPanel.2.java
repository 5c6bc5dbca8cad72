package appmain;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import javax.swing.JComponent;
import app.form.BoundedTextField;
import app.form.ComboBoxField;
import app.form.FieldLabel;
import app.form.ResizeAwarePanel;
import app.form.StyledButton;

public final class AttoFormPanel extends ResizeAwarePanel {

    /** Added to unsigned vertical offsets read from the configuration. */
    private int leftInset = 0;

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
}
