/*
 * Builds the PDF documents of a court filing from the shared state held in AppConfig. It fills and
 * flattens a registration form template and appends generated pages listing the parties. It also
 * writes the conformity attestation, the filing note and the notification report as laid-out text
 * pages. Party, lawyer and asset texts come from buildPartiesText and formatParty, which call
 * appendLawyerNames to attach the lawyers matched to each party. Attestation wording is read by
 * readAutoConfigOverride, which lays an optional file in AppConfig.baseDir over a bundled
 * properties resource; saveAutoConfig writes the same keys back. The note and the report keep
 * their texts in static caches, rebuilt only while notaGenerated or relataGenerated is false.
 */
package appmain;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;

/**
 * Because the cache fields below are static, cached wording carries over between instances and
 * calls; the Generated flags decide whether it is rebuilt or reused.
 */
public final class CourtFilingPdfWriter extends PdfUtils {

/**
 * Sezioni della nota di deposito.
 */
public static final String[] depositSections = {"sezione iniziale", "sezione deposito", "sezione firma"};

/**
 * Cache delle porzioni di testo comuni tra più iterazioni.
 */
public static ValueTriple notaCache = null;

/**
 * Se vero, la nota riusa i testi in cache.
 */
public static boolean notaGenerated = false;

public static boolean attestazioneGenerated = false;

/**
 * Fills the bundled registration form template and appends generated pages with the subject line
 * and the full parties text. It then flattens the form and saves the result to destPdf. Any
 * failure, checked or not, leaves the method through sneakyThrow.
 */
public final void fillNirForm(String destPdf) {
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    try {
        try {
            String pdfName = "NIR1.pdf";
            // The template is chosen by AppConfig.filterCc, and every field name written below
            // must exist in whichever template is loaded.
            if (AppConfig.filterCc) pdfName = "NIR1_CSSZ.pdf";
            inputStream = AppConfig.getResourceAsStream(pdfName);
            outputStream = new FileOutputStream(destPdf);
            PDDocument pdDoc = PDDocument.load(inputStream);
            PDDocumentCatalog docCatalog = pdDoc.getDocumentCatalog();
            PDAcroForm acroForm = docCatalog.getAcroForm();
            String temp = AppConfig.messagePrefix;
            // Shortens a leading SEZIONE DISTACCATA, matched in any case, to SEZ. DIST. and keeps
            // the rest from the same offset, so "Sezione distaccata di X" becomes "SEZ. DIST. di
            // X"; the attestation and the note repeat this rewrite.
            if (temp.toUpperCase().startsWith("SEZIONE DISTACCATA"))
                 temp = "SEZ. DIST." + temp.substring("SEZIONE DISTACCATA".length());
            setFormField(acroForm, "UFFICIO", temp);
            // Under filterCc the form gets the RUOLO line, a subtitle and a checkbox chosen by
            // isAppealType on recipientCode, and the deduplicated lawyer list; otherwise RUOLO,
            // RUOLO2 and the checkboxes driven by hearingDate and hearingTime are set.
            if (AppConfig.filterCc) {
                setFormField(acroForm, "RUOLO", "RUOLO " + AppConfig.toShortSectionName(AppConfig.currentCategory).toUpperCase());
                temp = "depositato nella Cancelleria della Corte Suprema di Cassazione da";
                if (AppConfig.isAppealType(AppConfig.recipientCode)) {
                    setFormField(acroForm, "SOTTOTITOLO", "Ricorso " + temp);
                    setFormField(acroForm, "RICORRENTE", "Yes");
                    setFormField(acroForm, "RICORSOPROPOSTODA", "nel ricorso proposto da");
                }
                else {
                    setFormField(acroForm, "SOTTOTITOLO", "Controricorso " + temp);
                    setFormField(acroForm, "CONTRORICORRENTE", "Yes");
                    temp = "nel ricorso ";
                    String path;
                    // For a counter-appeal the text names the registry number when joinPath over
                    // defendantName, thirdPartyName and anno yields a non-empty string, giving
                    // "nel ricorso depositato con N.R.G. <value> da"; otherwise it reads "nel
                    // ricorso proposto da".
                    if ((path = AppConfig.joinPath(AppConfig.defendantName, AppConfig.thirdPartyName, AppConfig.anno)) != null && path.length() > 0)
                         temp = temp + "depositato con N.R.G. " + path + " da";
                    else temp = temp + "proposto da";
                    setFormField(acroForm, "RICORSOPROPOSTODA", temp);
                }
                // Collects each lawyer text once across all parties: indexOf compares with equals,
                // so a lawyer linked to several parties appears a single time, in first-seen
                // order.
                ArrayList avvocati = new ArrayList();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < AppConfig.parties.size(); i++) {
                    RelataData dettagli;
                    ArrayList nomi;
                    dettagli = (RelataData) AppConfig.parties.elementAt(i);
                    // appendLawyerNames also writes into stringBuilder, but only its returned list
                    // is used here.
                    nomi = appendLawyerNames(stringBuilder, dettagli, "AVV. ");
                    for (int h = 0; h < nomi.size(); h++) {
                        if (avvocati.indexOf(nomi.get(h)) < 0) avvocati.add(nomi.get(h));
                    }
                }
                // Discards the text that appendLawyerNames accumulated, so the field holds only
                // the deduplicated entries, one per line; the trim drops the final newline.
                stringBuilder.setLength(0);
                for (int i = 0; i < avvocati.size(); i++) {
                    stringBuilder.append(avvocati.get(i)).append("\n");
                }
                setFormField(acroForm, "AVVOCATI", stringBuilder.toString().trim());
            }
            else {
                setFormField(acroForm, "RUOLO", AppConfig.toShortSectionName(AppConfig.currentCategory).toUpperCase());
                setFormField(acroForm, "RUOLO2", "RUOLO " + AppConfig.defaultSection.toUpperCase());
                // hearingDate and hearingTime are compared with single letters to tick at most one
                // box in each group; a value matching none leaves that whole group unticked.
                if (AppConfig.hearingDate.equals("A")) setFormField(acroForm, "RICORRENTE", "Yes");
                if (AppConfig.hearingDate.equals("C")) setFormField(acroForm, "CONVENUTO", "Yes");
                if (AppConfig.hearingTime.equals("R")) setFormField(acroForm, "RICORSO", "Yes");
                if (AppConfig.hearingTime.equals("C")) setFormField(acroForm, "CITAZIONE", "Yes");
                if (AppConfig.hearingTime.equals("A")) setFormField(acroForm, "ALTRO", "Yes");
            }
            // condensa is passed as skipLawyers to formatParty, so under filterCc the one-party
            // summaries below leave out the lawyer lines.
            boolean condensa = false;
            if (AppConfig.filterCc) condensa = true;
            String promossa = "";
            // When secondaryDocument is set, promossa depends on recipientCode.
            // IscrizioneRuoloPignoramento gives "CREDITORE: " plus the full party text and nothing
            // more. The debtor, third-party and garnished-third-party codes give a role label,
            // then the party without address details. If there is any party, a blank line and
            // "CREDITORE: " with the first party follow. Any other code gives the party text with
            // no label.
            if (AppConfig.secondaryDocument != null) {
                promossa = "";
                String creditori = "";
                if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramento")) {
                    promossa = "CREDITORE: " + formatParty(AppConfig.secondaryDocument, false, false).toString().trim();
                    // A non-empty creditori marks the creditor case, so the block below is
                    // skipped.
                    creditori = promossa;
                }
                if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoDebitore")) promossa = "DEBITORE: ";
                if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo")) promossa = "TERZO: ";
                if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzoPignorato")) promossa = "TERZO PIGNORATO: ";
                if (creditori == null || creditori.length() <= 0) {
                    promossa = promossa + formatParty(AppConfig.secondaryDocument, true, false).toString().trim();
                    if (AppConfig.parties.size() > 0) {
                        temp = formatParty((RelataData) AppConfig.parties.elementAt(0), true, false).toString();
                        promossa = promossa + "\n\n" + "CREDITORE: " + temp;
                    }
                }
            }
            else if (AppConfig.parties.size() > 0) {
                // Without secondaryDocument the first party stands for the whole side. formatParty
                // ends with a newline, so the count marker goes on its own line: two parties end
                // in "+ 1", three or more in "+ ALTRI".
                promossa = formatParty((RelataData) AppConfig.parties.elementAt(0), false, condensa).toString();
                if (AppConfig.parties.size() > 1) {
                    if (AppConfig.parties.size() == 2) promossa = promossa + "+ 1";
                    else promossa = promossa + "+ ALTRI";
                }
            }
            String contro = "";
            // The other side is summarised the same way from AppConfig.lawyers and, in refreshing
            // mode, carries the DEBITORE label.
            if (AppConfig.lawyers.size() > 0) {
                contro = formatParty((RelataData) AppConfig.lawyers.elementAt(0), false, condensa).toString();
                if (AppConfig.lawyers.size() > 1) {
                    if (AppConfig.lawyers.size() == 2) contro = contro + "+ 1";
                    else contro = contro + "+ ALTRI";
                }
                if (AppConfig.refreshing) contro = "DEBITORE: " + contro;
            }
            // For a counter-appeal under filterCc the two sides are swapped: PROMOSSADA shows the
            // summary built from lawyers and CONTRO the one built from parties.
            if (AppConfig.filterCc && AppConfig.isCounterAppealType(AppConfig.recipientCode)) {
                setFormField(acroForm, "PROMOSSADA", contro);
                setFormField(acroForm, "CONTRO", promossa);
            }
            else {
                setFormField(acroForm, "PROMOSSADA", promossa);
                setFormField(acroForm, "CONTRO", contro);
            }
            
            // With hasHearing the contribution field shows caseNumber after "Euro "; otherwise it
            // reads Esente.
            if (AppConfig.hasHearing) setFormField(acroForm, "CONTRIBUTO", "Euro " + AppConfig.caseNumber);
            else      setFormField(acroForm, "CONTRIBUTO", "Esente");
            
            // The case value field is always filled from judgeName, so an empty judgeName still
            // yields "Euro ".
            setFormField(acroForm, "VALORECAUSA", "Euro " + AppConfig.judgeName);
            
            // The trim removes any leading and trailing blank lines before the text becomes the
            // body of the appended pages.
            temp = buildPartiesText().toString().trim();
            PDType1Font font = PDType1Font.HELVETICA;
            rst.pdfbox.layout.a.e paragraph = new rst.pdfbox.layout.a.e(36f, 36f, 36f, 36f);
            paragraph.a(new PageNumberFooter(this, 2));
            // The subject line differs: under filterCc it shows subjectCode before
            // subjectDescription, otherwise oggettoDescription before oggettoCode, each followed
            // by a blank line.
            if (AppConfig.filterCc) {
                addParagraph("Oggetto Materia: " + AppConfig.formState.subjectCode + " - " + AppConfig.formState.subjectDescription
                            + "\n\n", paragraph, 12f, font);
            }
            else {
                addParagraph("Oggetto e codice domanda:\n" + AppConfig.oggettoDescription + " - " + AppConfig.oggettoCode
                            + "\n\n", paragraph, 12f, font);
            }
            addParagraph(temp, paragraph, 12f, font);
            // eM yields the laid-out text as its own PDDocument, and each of its pages is appended
            // after the template pages, so the form stays first.
            PDDocument pdf = paragraph.eM();
            for (int i = 0; i < pdf.getPages().getCount(); i++)
                pdDoc.addPage(pdf.getPage(i));
            // Flattening after all fields are set turns their values into page content, so the
            // saved file carries no editable fields.
            acroForm.flatten();
            pdDoc.save(destPdf);
            pdDoc.close();
        }
        finally {
            // Both streams are closed whether or not the filling succeeded; a failure while
            // closing goes through the outer catch like any other.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
    catch (Throwable thrown) {
        // sneakyThrow always throws the same throwable it receives, so this throw is never
        // reached; it only tells the compiler that the catch does not fall through.
        throw sneakyThrow(thrown);
    }
}

/**
 * Builds the long parties text for the appended pages. It lists a heading with every party, then a
 * heading with every entry of lawyers. When dirty is set it adds the enforcement details and
 * assets, and under filterCc the appealed rulings and document list.
 */
private StringBuilder buildPartiesText() {
    StringBuilder stringBuilder;
    String temp;
    RelataData dettagli;
    
    stringBuilder = new StringBuilder();
    // Headings depend on the mode: refreshing uses CREDITORI and DEBITORI. Otherwise filterCc
    // picks RICORRENTI or CONTRORICORRENTI by isAppealType and then RESISTENTI, and the default
    // prints the combined labels.
    if (AppConfig.refreshing) {
        stringBuilder.append("[ CREDITORI ]");
    }
    else {
        if (AppConfig.filterCc) {
            if (AppConfig.isAppealType(AppConfig.recipientCode)) {
                stringBuilder.append("[ RICORRENTI ]");
            }
            else {
                stringBuilder.append("[ CONTRORICORRENTI ]");
            }
        }
        else {
            stringBuilder.append("[ ATTORI / RICORRENTI / APPELLANTI ]");
        }
    }
    stringBuilder.append("\n");
    // Every party is printed in full, with address and lawyers, since both skip flags are false.
    for (int i = 0; i < AppConfig.parties.size(); i++) {
        dettagli = (RelataData) AppConfig.parties.elementAt(i);
        stringBuilder.append(formatParty(dettagli, false, false));
        stringBuilder.append("\n");
    }
    stringBuilder.append("\n");
    if (AppConfig.refreshing) {
        stringBuilder.append("[ DEBITORI ]");
    }
    else {
        if (AppConfig.filterCc) {
            stringBuilder.append("[ RESISTENTI ]");
        }
        else {
            stringBuilder.append("[ CONVENUTI / RESISTENTI / APPELLATI ]");
        }
    }
    stringBuilder.append("\n");
    for (int i = 0; i < AppConfig.lawyers.size(); i++) {
        dettagli = (RelataData) AppConfig.lawyers.elementAt(i);
        stringBuilder.append(formatParty(dettagli, false, false));
        stringBuilder.append("\n");
    }
    // All text from here to the rooms loop is added only when AppConfig.dirty is set; the
    // enforcement fields just below also need refreshing.
    if (AppConfig.dirty) {
        if (AppConfig.refreshing) {
            // Each enforcement field is printed only when it is non-empty; the two date fields go
            // through DateUtils.toDisplayDate.
            if (AppConfig.caseYear != null && AppConfig.caseYear.length() > 0) {
                stringBuilder.append("Importo del precetto: euro ").append(AppConfig.caseYear).append("\n");
            }
            if (AppConfig.caseType != null && AppConfig.caseType.length() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append("Data consegna pignoramento dall'ufficiale giudiziario al creditore: ")
                    .append(DateUtils.toDisplayDate(AppConfig.caseType)).append("\n");
            }
            if (AppConfig.caseSubject != null && AppConfig.caseSubject.length() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append("Numero cronologico del pignoramento: ")
                    .append(AppConfig.caseSubject).append("\n");
            }
            if (AppConfig.templateName != null && AppConfig.templateName.length() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append("Data citazione: ")
                    .append(DateUtils.toDisplayDate(AppConfig.templateName)).append("\n");
            }
            // A non-null templates list prints every garnished third party. The single TERZO block
            // from secondaryDocument is used only when templates is null and recipientCode is
            // IscrizioneRuoloPignoramentoTerzo.
            if (AppConfig.templates != null) {
                for (int i = 0; i < AppConfig.templates.size(); i++) {
                    stringBuilder.append("\n").append("[ TERZO PIGNORATO ]").append("\n");
                    dettagli = (RelataData) AppConfig.templates.elementAt(i);
                    stringBuilder.append(formatParty(dettagli, false, false));
                }
            }
            else if (AppConfig.recipientCode.equals("IscrizioneRuoloPignoramentoTerzo")
                    && AppConfig.secondaryDocument != null) {
                stringBuilder.append("\n");
                stringBuilder.append("[ TERZO ]").append("\n");
                dettagli = AppConfig.secondaryDocument;
                stringBuilder.append(formatParty(dettagli, false, false));
            }
            // The custodian block needs a primaryDocument with a non-empty surname.
            if (AppConfig.primaryDocument != null && AppConfig.primaryDocument.surname != null
                    && AppConfig.primaryDocument.surname.length() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append("[ CUSTODE ]").append("\n");
                dettagli = AppConfig.primaryDocument;
                stringBuilder.append(formatParty(dettagli, false, false));
            }
            // The title block prints titleNote, then titleDescription after a dash, then
            // creditorLine and debtorLine indented by four spaces; debtorLine is printed whenever
            // titleNote is present.
            if (AppConfig.templateStore.titleNote != null && AppConfig.templateStore.titleNote.length() > 0) {
                stringBuilder.append("\n");
                stringBuilder.append(AppConfig.templateStore.titleNote);
                if (AppConfig.templateStore.titleDescription != null && AppConfig.templateStore.titleDescription.length() > 0) {
                    stringBuilder.append(" - ").append(AppConfig.templateStore.titleDescription);
                }
                if (AppConfig.templateStore.creditorLine != null && AppConfig.templateStore.creditorLine.length() > 0) {
                    stringBuilder.append("\n").append("    ").append(AppConfig.templateStore.creditorLine);
                }
                stringBuilder.append("\n").append("    ").append(AppConfig.templateStore.debtorLine);
                stringBuilder.append("\n");
            }
        }
        // A separating blank line is added only for one to four rooms; with five or more the first
        // asset follows the previous text directly.
        if (AppConfig.rooms.size() > 0 && AppConfig.rooms.size() < 5) 
            stringBuilder.append("\n");
        for (int i = 0; i < AppConfig.rooms.size(); i++) {
            Party partecipante = (Party) AppConfig.rooms.elementAt(i);
            // The formatted address is computed once per entry and used either as the property
            // address or as the movable item's location.
            temp = AppConfig.formatAddress(partecipante.address).toString();
            // An entry whose firstName equals IMM is printed as real property, each optional field
            // on its own line, with province under a Diritti sul bene heading. Any other entry is
            // a movable item: fiscalCode, lastName and street on one line, then phone as its value
            // in euro and the address as its location.
            if (partecipante.firstName.equals("IMM")) {
                stringBuilder.append("[ BENE IMMOBILE ]").append("\n");
                stringBuilder.append(partecipante.lastName).append("\n");
                if (temp.length() > 0) {
                    stringBuilder.append(temp).append("\n");
                }
                if (partecipante.fiscalCode != null && partecipante.fiscalCode.length() > 0) {
                    stringBuilder.append(partecipante.fiscalCode).append("\n");
                }
                if (partecipante.street != null && partecipante.street.length() > 0) {
                    stringBuilder.append(partecipante.street).append("\n");
                }
                if (partecipante.city != null && partecipante.city.length() > 0) {
                    stringBuilder.append(partecipante.city).append("\n");
                }
                if (partecipante.postalCode != null && partecipante.postalCode.length() > 0) {
                    stringBuilder.append(partecipante.postalCode).append("\n");
                }
                if (partecipante.province != null && partecipante.province.length() > 0) {
                    stringBuilder.append("Diritti sul bene:").append("\n");
                    stringBuilder.append(partecipante.province).append("\n");
                }
            }
            else {
                stringBuilder.append("[ BENE MOBILE ]").append("\n");
                stringBuilder.append(partecipante.fiscalCode).append(" - ");
                stringBuilder.append(partecipante.lastName);
                if (partecipante.street != null && partecipante.street.length() > 0) {
                    stringBuilder.append(" - ").append(partecipante.street);
                }
                stringBuilder.append("\n");
                if (partecipante.phone != null && partecipante.phone.length() > 0) {
                    stringBuilder.append("valore: euro ").append(partecipante.phone).append("\n");
                }
                if (temp.length() > 0) {
                    stringBuilder.append("ubicazione: ").append(temp).append("\n");
                }
            }
            stringBuilder.append("\n");
        }
        // In refreshing mode a non-empty documentPath closes the dirty section on its own line.
        if (AppConfig.refreshing && AppConfig.documentPath != null && AppConfig.documentPath.length() > 0) {
            stringBuilder.append("\n");
            stringBuilder.append(AppConfig.documentPath);
        }
    }
    // Under filterCc each appealed ruling is listed: the first as "- Provvedimento impugnato:",
    // the rest numbered from 2, so the second reads "n. 2:". Registry data appear only when
    // joinPath yields a non-empty value.
    if (AppConfig.filterCc) {
        ImpugnedRuling dettagli2;
        for (int i = 0; i < AppConfig.formState.rulings.size(); i++) {
            dettagli2 = (ImpugnedRuling) AppConfig.formState.rulings.get(i);
            if (i > 0) {
                stringBuilder.append("\n");
                stringBuilder.append("- Provvedimento impugnato n. ")
                    .append(new Integer(i + 1).toString()).append(":").append("\n");
            }
            else {
                stringBuilder.append("- Provvedimento impugnato:").append("\n");
            }
            stringBuilder.append("    dati fascicolo:").append("\n");
            if (dettagli2.authority != null && dettagli2.authority.length() > 0) {
                stringBuilder.append("      Autorit\u00e0: ").append(AppConfig.resolveEntryName(dettagli2.authority)).append("\n");
            }
            if ((temp = AppConfig.joinPath(dettagli2.registryNumber, dettagli2.registrySuffix, dettagli2.registryYear)) != null && temp.length() > 0) {
                stringBuilder.append("      N.R.G.: ").append(temp).append("\n");
            }
            if (dettagli2.role != null && dettagli2.role.length() > 0) {
                stringBuilder.append("      Ruolo: ").append(AppConfig.normalizeLabel(dettagli2.role)).append("\n");
            }
            if (dettagli2.rite != null && dettagli2.rite.length() > 0) {
                stringBuilder.append("      Rito: ").append(AppConfig.normalizeLabel(dettagli2.rite)).append("\n");
            }
            // The ruling data heading and line appear only when the ruling number triple joins to
            // a non-empty value; rulingKind and rulingDetail are optional parts of that line, and
            // rulingDate is always formatted.
            if ((temp = AppConfig.joinPath(dettagli2.rulingNumber, dettagli2.rulingSuffix, dettagli2.rulingYear)) != null && temp.length() > 0) {
                stringBuilder.append("    dati provvedimento:").append("\n");
                if (dettagli2.rulingKind != null && dettagli2.rulingKind.length() > 0) {
                    stringBuilder.append("      ").append(dettagli2.rulingKind);
                }
                if (dettagli2.rulingDetail != null && dettagli2.rulingDetail.length() > 0) {
                    stringBuilder.append(" (").append(dettagli2.rulingDetail).append(")");
                }
                stringBuilder.append(" n. ").append(temp)
                    .append(" del ").append(DateUtils.toDisplayDate(dettagli2.rulingDate)).append("\n");
            }
        }
        // The first-instance block depends on firstInstanceYear alone; the authority is always
        // resolved through resolveEntryName once the block is printed.
        if (AppConfig.formState.firstInstanceYear != null && AppConfig.formState.firstInstanceYear.length() > 0) {
            stringBuilder.append("\n");
            stringBuilder.append("- Inizio del giudizio in primo grado:").append("\n");
            stringBuilder.append("    Anno: ").append(AppConfig.formState.firstInstanceYear).append("\n");
            stringBuilder.append("    Autorit\u00e0: ")
                .append(AppConfig.resolveEntryName(AppConfig.formState.firstInstanceAuthority)).append("\n");
        }
        // documentTypes is read with the same index as documentNames, so it must hold at least as
        // many entries.
        if (AppConfig.formState.documentNames != null && AppConfig.formState.documentNames.size() > 0) { 
            stringBuilder.append("\n");
            stringBuilder.append("- Elenco documenti:").append("\n");
            for (int i = 0; i < AppConfig.formState.documentNames.size(); i++) {
                stringBuilder.append("  - ").append(AppConfig.formState.documentTypes.get(i)).append(": ");
                stringBuilder.append(AppConfig.formState.documentNames.get(i)).append("\n");
            }
        }
    }
    return stringBuilder;
}

/**
 * Finds the lawyers linked to a party and returns their texts. The party is identified by ID, or
 * by fiscalCode when ID is empty; with neither the result is empty. A lawyer in AppConfig.sections
 * matches when any entry of its phones list has that ID. Each match is prefix, names, C.F. and
 * formatted address, appended to stringBuilder with a newline and added trimmed to the list.
 */
private static ArrayList appendLawyerNames(StringBuilder stringBuilder, RelataData dettagli, String prefix) {
    ArrayList avvocati;
    
    avvocati = new ArrayList();
    if ((dettagli.ID != null && dettagli.ID.length() > 0) || (dettagli.fiscalCode != null && dettagli.fiscalCode.length() > 0)) {
        String qualifier;
        if (dettagli.ID != null && dettagli.ID.length() > 0) qualifier = dettagli.ID;
        else qualifier = dettagli.fiscalCode;
        for (int i = 0; i < AppConfig.sections.size(); i++) {
            Lawyer lawyer = (Lawyer) AppConfig.sections.elementAt(i);
            // Lawyers without a phones list cannot match and are skipped.
            if (lawyer.phones == null) continue;
            for (int j = 0; j < lawyer.phones.size(); j++) {
                LabeledRecord address = (LabeledRecord) lawyer.phones.elementAt(j);
                if (address.ID != null && address.ID.equals(qualifier)) {
                    StringBuilder lawyerBuilder = new StringBuilder();
                    lawyerBuilder.append(prefix);
                    lawyerBuilder.append(lawyer.firstName).append(" ").append(lawyer.surname);
                    lawyerBuilder.append(" (C.F. ").append(lawyer.fiscalCode).append(")");
                    StringBuilder fullLawyerAddress = AppConfig.formatAddress(lawyer.details);
                    if (fullLawyerAddress.length() > 0) lawyerBuilder.append("\n").append(fullLawyerAddress);
                    avvocati.add(lawyerBuilder.toString().trim());
                    stringBuilder.append(lawyerBuilder).append("\n");
                    // break leaves only the inner loop: a lawyer is added at most once even if
                    // several entries match, while the scan goes on with the next lawyer, so one
                    // party can collect several lawyers.
                    break;
                }
            }
        }
    }
    return avvocati;
}

/**
 * Renders one party as text ending with a newline: surname, optional firstName and category, then
 * the address unless skipDetails, the fiscal code, the linked lawyers unless skipLawyers, and in
 * refreshing mode the notification dates unless skipDetails. For example, a party with only
 * surname and firstName gives "surname firstName" and a newline.
 */
private StringBuilder formatParty(RelataData dettagli, boolean skipDetails, boolean skipLawyers) {
    StringBuilder stringBuilder;
    StringBuilder fullAddress;
    String logPrefix;
    
    stringBuilder = new StringBuilder();
    stringBuilder.append(dettagli.surname);
    if (dettagli.firstName != null && dettagli.firstName.length() > 0) {
        stringBuilder.append(" ").append(dettagli.firstName);
    }
    if (dettagli.subtitle != null && dettagli.subtitle.length() > 0) {
        stringBuilder.append(" (").append(AppConfig.toActCategoryName(dettagli.subtitle)).append(")");
    }
    stringBuilder.append("\n");
    // Because of the short-circuit, the address is not formatted at all when skipDetails is true.
    if (!skipDetails && (fullAddress = AppConfig.formatAddress(dettagli.styleOptions)).length() > 0) {
        stringBuilder.append(fullAddress);
        stringBuilder.append("\n");
    }
    if (dettagli.fiscalCode != null && dettagli.fiscalCode.length() > 0) {
        stringBuilder.append("C.F. ").append(dettagli.fiscalCode).append("\n");
    }
    if (!skipLawyers) {
        // The lawyer prefix is CON L'Avv., or CON IL Notaio in batchMode; the returned list is
        // ignored because the lines already go into this builder.
        logPrefix = "CON L'Avv. ";
        if (AppConfig.batchMode) logPrefix = "CON IL Notaio ";
        appendLawyerNames(stringBuilder, dettagli, logPrefix);
    }
    if (!skipDetails && AppConfig.refreshing) {
        if (dettagli.suffix != null && dettagli.suffix.length() > 0) {
            stringBuilder.append("Data notifica precetto: ").append(DateUtils.toDisplayDate(dettagli.suffix))
                .append("\n");
        }
        if (dettagli.separator != null && dettagli.separator.length() > 0) {
            // The label becomes Data pignoramento only when docYear is EsecuzioniCivili and
            // oggettoCode is 510001. Both are null-checked, so missing values fall back to Data
            // notifica pignoramento.
            if (AppConfig.docYear != null && AppConfig.docYear.equals("EsecuzioniCivili")
                    && AppConfig.oggettoCode != null && AppConfig.oggettoCode.equals("510001")) 
                stringBuilder.append("Data pignoramento: ");
            else stringBuilder.append("Data notifica pignoramento: ");
            stringBuilder.append(DateUtils.toDisplayDate(dettagli.separator)).append("\n");
        }
    }
    return stringBuilder;
}

/**
 * Writes a single centered placeholder line, Atto principale deposito complementare, to a PDF at
 * docPath.
 */
public final void writeComplementaryMainAct(String docPath) throws FileNotFoundException {
    rst.pdfbox.layout.a.e paragraph = new rst.pdfbox.layout.a.e(78f, 78f, 36f, 36f);
    paragraph.a(new PageNumberFooter(this));
    String temp = "Atto principale deposito complementare\n";
    PDType1Font font = PDType1Font.HELVETICA;
    addParagraphWithSpacing(temp, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Center, 2.2f);
    FileOutputStream foutput = new FileOutputStream(docPath);
    paragraph.save(foutput);
}

/**
 * Maps a conformity type to the four property keys of its wording, returned in a LawyerXml whose
 * fields hold key names, not text. codeValue and nameValue are the plural prefix and suffix,
 * extraValue and otherValue the singular ones. storeAutoConfig and loadAutoConfig both rely on it,
 * so renaming a key changes where wording is saved and read. An unknown type throws with the
 * message tipo attestazione automatica non valido.
 */
private LawyerXml autoConfigFor(ConformityType type) {
    LawyerXml result;
    
    try {
        result = new LawyerXml(this);
        switch (type) {
            case aConfAutoScanOrig:
                result.codeValue = "ScanOrig_Plur_Prefix";
                result.nameValue = "ScanOrig_Plur_Suffix";
                result.extraValue = "ScanOrig_Sing_Prefix";
                result.otherValue = "ScanOrig_Sing_Suffix";
                break;
            case aConfAutoScanCopia:
                result.codeValue = "ScanCopia_Plur_Prefix";
                result.nameValue = "ScanCopia_Plur_Suffix";
                result.extraValue = "ScanCopia_Sing_Prefix";
                result.otherValue = "ScanCopia_Sing_Suffix";
                break;
            case aConfAutoCopiaInf:
                result.codeValue = "CopiaInf_Plur_Prefix";
                result.nameValue = "CopiaInf_Plur_Suffix";
                result.extraValue = "CopiaInf_Sing_Prefix";
                result.otherValue = "CopiaInf_Sing_Suffix";
                break;
            case aConfAutoDupInf:
                result.codeValue = "DupInf_Plur_Prefix";
                result.nameValue = "DupInf_Plur_Suffix";
                result.extraValue = "DupInf_Sing_Prefix";
                result.otherValue = "DupInf_Sing_Suffix";
                break;
            case aConfAutoEsecOrig:
                result.codeValue = "EsecOrig_Plur_Prefix";
                result.nameValue = "EsecOrig_Plur_Suffix";
                result.extraValue = "EsecOrig_Sing_Prefix";
                result.otherValue = "EsecOrig_Sing_Suffix";
                break;
            case aConfAutoEsecCopia:
                result.codeValue = "EsecCopia_Plur_Prefix";
                result.nameValue = "EsecCopia_Plur_Suffix";
                result.extraValue = "EsecCopia_Sing_Prefix";
                result.otherValue = "EsecCopia_Sing_Suffix";
                break;
            default:
                throw new Exception("tipo attestazione automatica non valido");
        }
        return result;
    }
    catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    }
}

/**
 * Copies the four wording fields of source into props under the keys for type, so every key is
 * present in the saved file. For example, an empty singular prefix for aConfAutoScanOrig stores
 * ScanOrig_Sing_Prefix=-. A null source leaves props unchanged.
 */
private void storeAutoConfig(LawyerXml source, ConformityType type, Properties props) {
    LawyerXml keys;
    
    if (source == null) return;
    keys = autoConfigFor(type);
    if (source.codeValue != null && source.codeValue.length() > 0) {
        props.setProperty(keys.codeValue, source.codeValue);
    }
    else {
        // loadAutoConfig accepts any non-empty value, so reading this back yields the dash itself
        // as the wording.
        props.setProperty(keys.codeValue, "-");
    }
    if (source.nameValue != null && source.nameValue.length() > 0) {
        props.setProperty(keys.nameValue, source.nameValue);
    }
    else {
        props.setProperty(keys.nameValue, "-");
    }
    if (source.extraValue != null && source.extraValue.length() > 0) {
        props.setProperty(keys.extraValue, source.extraValue);
    }
    else {
        props.setProperty(keys.extraValue, "-");
    }
    if (source.otherValue != null && source.otherValue.length() > 0) {
        props.setProperty(keys.otherValue, source.otherValue);
    }
    else {
        props.setProperty(keys.otherValue, "-");
    }
}

/**
 * Updates the override file at AppConfig.baseDir + path. Existing properties are loaded first so
 * unrelated keys survive. The six blocks of defaultConf then set up to 24 keys, four per
 * conformity type, and the whole set is saved back.
 */
public final void saveAutoConfig(XmlUtil defaultConf, String path) throws IOException {
    Properties props;
    String fileName;
    
    fileName = AppConfig.baseDir + path;
    props = AppConfig.loadProperties(fileName);
    storeAutoConfig(defaultConf.firstBlock, ConformityType.aConfAutoScanOrig, props);
    storeAutoConfig(defaultConf.secondBlock, ConformityType.aConfAutoScanCopia, props);
    storeAutoConfig(defaultConf.thirdBlock, ConformityType.aConfAutoCopiaInf, props);
    storeAutoConfig(defaultConf.fourthBlock, ConformityType.aConfAutoDupInf, props);
    storeAutoConfig(defaultConf.fifthBlock, ConformityType.aConfAutoEsecOrig, props);
    storeAutoConfig(defaultConf.sixthBlock, ConformityType.aConfAutoEsecCopia, props);
    AppConfig.saveProperties(fileName, props);
}

/**
 * Lays one block from props over target: each of the four keys with a non-empty value replaces the
 * matching field, and missing or empty keys keep the earlier value. With required set, any field
 * still empty afterwards throws, naming its key followed by non valorizzato. A null target is
 * ignored.
 */
private void loadAutoConfig(LawyerXml target, ConformityType type, Properties props, boolean required) {
    LawyerXml keys;
    String temp;
    
    try {
        if (target == null) return;
        keys = autoConfigFor(type);
        if ((temp = props.getProperty(keys.codeValue)) != null && temp.length() > 0) {
            target.codeValue = temp;
        }
        if ((temp = props.getProperty(keys.nameValue)) != null && temp.length() > 0) {
            target.nameValue = temp;
        }
        if ((temp = props.getProperty(keys.extraValue)) != null && temp.length() > 0) {
            target.extraValue = temp;
        }
        if ((temp = props.getProperty(keys.otherValue)) != null && temp.length() > 0) {
            target.otherValue = temp;
        }
        // The check runs after the overlay, so a value from an earlier layer satisfies it even
        // when this layer lacks the key.
        if (required) {
            if (target.codeValue == null || target.codeValue.length() <= 0) 
                throw new Exception(keys.codeValue + " non valorizzato");
            if (target.nameValue == null || target.nameValue.length() <= 0)
                throw new Exception(keys.nameValue + " non valorizzato");
            if (target.extraValue == null || target.extraValue.length() <= 0)
                throw new Exception(keys.extraValue + " non valorizzato");
            if (target.otherValue == null || target.otherValue.length() <= 0)
                throw new Exception(keys.otherValue + " non valorizzato");
        }
    }
    catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    }
}

/**
 * Builds the attestation wording in two layers. The bundled resource at path loads first, without
 * checks. If a file with the same relative path exists under AppConfig.baseDir, its values
 * override the resource, and with exceptions set every field must end up non-empty. When that file
 * is absent no check runs and the resource values are returned unchanged.
 */
public final XmlUtil readAutoConfigOverride(String path, boolean exceptions) throws IOException {
    Properties props;
    InputStream input;
    XmlUtil result;
    String fileName;
    
    props = new Properties();
    input = null;
    try {
        input = AppConfig.getResourceAsStream(path);
        props.load(input);
    }
    finally {
        // The resource stream is closed even when load fails, and the failure still reaches the
        // caller.
        if (input != null) input.close();
    }
    result = new XmlUtil(this);
    loadAutoConfig(result.firstBlock, ConformityType.aConfAutoScanOrig, props, false);
    loadAutoConfig(result.secondBlock, ConformityType.aConfAutoScanCopia, props, false);
    loadAutoConfig(result.thirdBlock, ConformityType.aConfAutoCopiaInf, props, false);
    loadAutoConfig(result.fourthBlock, ConformityType.aConfAutoDupInf, props, false);
    loadAutoConfig(result.fifthBlock, ConformityType.aConfAutoEsecOrig, props, false);
    loadAutoConfig(result.sixthBlock, ConformityType.aConfAutoEsecCopia, props, false);

    fileName = AppConfig.baseDir + path;
    // Only an existing override file brings in the second layer and its required checks.
    if (AppConfig.fileExists(fileName)) {
        props = AppConfig.loadProperties(fileName);
        loadAutoConfig(result.firstBlock, ConformityType.aConfAutoScanOrig, props, exceptions);
        loadAutoConfig(result.secondBlock, ConformityType.aConfAutoScanCopia, props, exceptions);
        loadAutoConfig(result.thirdBlock, ConformityType.aConfAutoCopiaInf, props, exceptions);
        loadAutoConfig(result.fourthBlock, ConformityType.aConfAutoDupInf, props, exceptions);
        loadAutoConfig(result.fifthBlock, ConformityType.aConfAutoEsecOrig, props, exceptions);
        loadAutoConfig(result.sixthBlock, ConformityType.aConfAutoEsecCopia, props, exceptions);
    }
    return result;
}

/**
 * Reads only the bundled wording at path, with no override file and no required checks; this
 * matches the first layer of readAutoConfigOverride.
 */
public final XmlUtil readAutoConfigResource(String path) throws IOException {
    Properties props;
    InputStream input;
    XmlUtil result;
    
    props = new Properties();
    input = null;
    try {
        input = AppConfig.getResourceAsStream(path);
        props.load(input);
    }
    finally {
        if (input != null) input.close(); 
    }
    result = new XmlUtil(this);
    loadAutoConfig(result.firstBlock, ConformityType.aConfAutoScanOrig, props, false);
    loadAutoConfig(result.secondBlock, ConformityType.aConfAutoScanCopia, props, false);
    loadAutoConfig(result.thirdBlock, ConformityType.aConfAutoCopiaInf, props, false);
    loadAutoConfig(result.fourthBlock, ConformityType.aConfAutoDupInf, props, false);
    loadAutoConfig(result.fifthBlock, ConformityType.aConfAutoEsecOrig, props, false);
    loadAutoConfig(result.sixthBlock, ConformityType.aConfAutoEsecCopia, props, false);
    return result;
}

/**
 * Clears autoSection and fills it with one line per attachment in AppConfig.attachments2 whose
 * confType equals type, returning how many matched. Each line is "- ", the filePath with " - "
 * when that is set, the quoted file name and, with includeHash, the lowercased SHA-256 hash of
 * that file.
 */
private static int appendAutoDocuments(ConformityType type, StringBuilder autoSection, boolean includePath, boolean includeHash) {
    int docCount = 0;
    autoSection.setLength(0);
    for (int i = 0; i < AppConfig.attachments2.size(); i++) {
        AttachmentInfo file;
        file = (AttachmentInfo) AppConfig.attachments2.elementAt(i);
        if (file.confType == type) {
            ++docCount;
            autoSection.append("- ");
            // A filePath of "-" counts as empty and is left out, the same placeholder
            // storeAutoConfig writes for missing values.
            if (file.filePath != null && file.filePath.length() > 0 && !file.filePath.equals("-")) 
                autoSection.append(file.filePath).append(" - ");
            String filePath;
            // With includePath and a confirmation required for the attachment, the name comes from
            // buildOutputName, otherwise from existingOrDefault; the hash below uses whichever
            // path was chosen, so the hashed file is the one named.
            if (includePath && AppConfig.isConfirmationRequired(file.type, file.confType, false)) 
                filePath = CadesPadesSigner.buildOutputName(AppConfig.basePath, file.fileName);
            else filePath = CadesPadesSigner.existingOrDefault(AppConfig.basePath, file.fileName);
            autoSection.append("\"").append(AppConfig.getFileName(filePath)).append("\"");
            if (includeHash) {
                String fileHash = CertificateSelector.sha256File(filePath);
                autoSection.append(" (hash:").append(fileHash.toLowerCase()).append(")");
            }
            autoSection.append("\n");
        }
    }
    return docCount;
}

/**
 * Joins the wording for each conformity type in confList, in that order, skipping types with no
 * matching attachment. One document uses the singular pair, extraValue before the list and
 * otherValue after; several use the plural pair codeValue and nameValue. For example, two ScanOrig
 * attachments give a blank line, firstBlock.codeValue, both document lines, then
 * firstBlock.nameValue. The final trim drops the leading blank line.
 */
private String buildAutoAttestationText(XmlUtil defaultsAndOverrides, 
    ConformityType[] confList, boolean includeAttachmentPath, boolean includeAttestation) {

    int docCount;
    ConformityType type;
    StringBuilder temp, autoSection;
    
    temp = new StringBuilder();
    // autoSection is reused for every type because appendAutoDocuments clears it before each fill.
    autoSection = new StringBuilder();
    for (int i = 0; i < confList.length; i++) {
        type = confList[i];
        // Each case reads its own block: first to sixth follow ScanOrig, ScanCopia, CopiaInf,
        // DupInf, EsecOrig, EsecCopia, the order readAutoConfigOverride loads them in; a type with
        // no case adds nothing.
        switch (type) {
            case aConfAutoScanOrig:
                if ((docCount = appendAutoDocuments(ConformityType.aConfAutoScanOrig, autoSection, includeAttachmentPath, includeAttestation)) > 0) {
                    temp.append("\n");
                    if (docCount > 1) {
                        temp.append(defaultsAndOverrides.firstBlock.codeValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.firstBlock.nameValue).append("\n");
                    }
                    else {
                        temp.append(defaultsAndOverrides.firstBlock.extraValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.firstBlock.otherValue).append("\n");
                    }
                }
                break;
            case aConfAutoScanCopia:
                if ((docCount = appendAutoDocuments(ConformityType.aConfAutoScanCopia, autoSection, includeAttachmentPath, includeAttestation)) > 0) {
                    temp.append("\n");
                    if (docCount > 1) {
                        temp.append(defaultsAndOverrides.secondBlock.codeValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.secondBlock.nameValue).append("\n");
                    }
                    else {
                        temp.append(defaultsAndOverrides.secondBlock.extraValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.secondBlock.otherValue).append("\n");
                    }
                }
                break;
            case aConfAutoCopiaInf:
                if ((docCount = appendAutoDocuments(ConformityType.aConfAutoCopiaInf, autoSection, includeAttachmentPath, includeAttestation)) > 0) {
                    temp.append("\n");
                    if (docCount > 1) {
                        temp.append(defaultsAndOverrides.thirdBlock.codeValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.thirdBlock.nameValue).append("\n");
                    }
                    else {
                        temp.append(defaultsAndOverrides.thirdBlock.extraValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.thirdBlock.otherValue).append("\n");
                    }
                }
                break;
            case aConfAutoDupInf:
                if ((docCount = appendAutoDocuments(ConformityType.aConfAutoDupInf, autoSection, includeAttachmentPath, includeAttestation)) > 0) {
                    temp.append("\n");
                    if (docCount > 1) {
                        temp.append(defaultsAndOverrides.fourthBlock.codeValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.fourthBlock.nameValue).append("\n");
                    }
                    else {
                        temp.append(defaultsAndOverrides.fourthBlock.extraValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.fourthBlock.otherValue).append("\n");
                    }
                }
                break;
            case aConfAutoEsecOrig:
                if ((docCount = appendAutoDocuments(ConformityType.aConfAutoEsecOrig, autoSection, includeAttachmentPath, includeAttestation)) > 0) {
                    temp.append("\n");
                    if (docCount > 1) {
                        temp.append(defaultsAndOverrides.fifthBlock.codeValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.fifthBlock.nameValue).append("\n");
                    }
                    else {
                        temp.append(defaultsAndOverrides.fifthBlock.extraValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.fifthBlock.otherValue).append("\n");
                    }
                }
                break;
            case aConfAutoEsecCopia:
                if ((docCount = appendAutoDocuments(ConformityType.aConfAutoEsecCopia, autoSection, includeAttachmentPath, includeAttestation)) > 0) {
                    temp.append("\n");
                    if (docCount > 1) {
                        temp.append(defaultsAndOverrides.sixthBlock.codeValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.sixthBlock.nameValue).append("\n");
                    }
                    else {
                        temp.append(defaultsAndOverrides.sixthBlock.extraValue).append("\n");
                        temp.append(autoSection.toString().trim()).append("\n");
                        temp.append(defaultsAndOverrides.sixthBlock.otherValue).append("\n");
                    }
                }
                break;
        }
    }
    return temp.toString().trim();
}

/**
 * Writes the conformity attestation for the default account to path: centered office and title
 * lines, the signer's name and fiscal code, ATTESTO, the wording for all six conformity types,
 * then place, date and signature. attestations is passed as includeAttachmentPath, so it selects
 * the output names of attachments needing confirmation; no hashes are printed.
 */
public final void writeAttestazioneConformita(String path, boolean attestations) {
    rst.pdfbox.layout.a.e paragraph;
    Lawyer lawyerData;
    String lawyerName, temp;
    PDType1Font font, fontBold;
    XmlUtil defaultsAndOverrides;
    
    try {
        lawyerData = AppConfig.getDefaultAccount();
        // Without a default account there is no signer, so generation stops with a message naming
        // accountKey.
        if (lawyerData == null) {
            throw new Exception("Avvocato mittente " + AppConfig.accountKey + " non ritrovato tra i Professionisti:\r\n"
                + "impossibile generare automaticamente l'attestazione di conformit\u00e0");
        }
        // Sets the title before the signer's name: an empty or missing title becomes Avv., a
        // single dash means no title, and any other value is kept. A non-empty title gets a
        // trailing space. For example, "-" makes "Io sottoscritto " run straight into the first
        // name.
        lawyerName = lawyerData.title;
        if (lawyerName == null || lawyerName.length() <= 0) lawyerName = "Avv.";
        else if (lawyerName.equals("-")) lawyerName = "";
        if (lawyerName.length() > 0) lawyerName = lawyerName + " ";
        // AttConfAuto.ini is read with required checks, so an override file present with an empty
        // wording field stops the attestation.
        defaultsAndOverrides = readAutoConfigOverride("AttConfAuto.ini", true);
        paragraph = new rst.pdfbox.layout.a.e(36f, 36f, 36f, 36f);
        paragraph.a(new PageNumberFooter(this));
        font = PDType1Font.HELVETICA;
        fontBold = PDType1Font.HELVETICA;
        temp = AppConfig.messagePrefix;
        if (temp.toUpperCase().startsWith("SEZIONE DISTACCATA"))
             temp = "SEZ. DIST." + temp.substring("SEZIONE DISTACCATA".length());
        addParagraphWithSpacing(temp + "\n" + "Attestazione di conformit\u00e0".toUpperCase() + "\n"
                    + "redatta ex art. 19 ter Provv. DGSIA 16/4/14" + "\n\n", 
            paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
        addParagraphAligned("Io sottoscritto " + lawyerName + lawyerData.firstName + 
                    " " + lawyerData.surname + ", C.F. " + lawyerData.fiscalCode + ",\n", 
            paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Justify);
        addParagraphWithSpacing("ATTESTO\n", paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
        
        ConformityType[] confList = {ConformityType.aConfAutoScanOrig, ConformityType.aConfAutoScanCopia,
            ConformityType.aConfAutoCopiaInf, ConformityType.aConfAutoDupInf,
            ConformityType.aConfAutoEsecOrig, ConformityType.aConfAutoEsecCopia};
        temp = buildAutoAttestationText(defaultsAndOverrides, confList, attestations, false);
        // With no matching attachment the wording is empty and no paragraph is added between
        // ATTESTO and the date line.
        if (temp != null && temp.length() > 0) addParagraph(temp, paragraph, 12f, font);
        
        String path2 = "";
        // The place comes from details.text4 followed by a comma; without it only today's date is
        // printed.
        if (lawyerData.details != null && lawyerData.details.text4 != null 
                && lawyerData.details.text4.length() > 0)
            path2 = lawyerData.details.text4 + ", ";
        String luogo_data = path2 + DateUtils.toDisplayDate(DateUtils.todayString());
        addParagraphAligned("\n\n" + luogo_data, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Left);
        addParagraphAligned(lawyerName + lawyerData.firstName + " " + lawyerData.surname, paragraph,
                            12f, font, rst.pdfbox.layout.text.a_2.Right);
        FileOutputStream foutput = new FileOutputStream(path);
        paragraph.save(foutput);
    }
    catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    }
}

/**
 * Writes the filing note to path. It holds an office header, an optional case header, the lawyer's
 * declaration, a numbered list of every attachment with links and optional hashes, then place,
 * date and signature. The case header, declaration and signature are cached in notaCache and
 * rebuilt only while notaGenerated is false. The list and the date are rebuilt on every call.
 */
public final void writeNotaDeposito(String path, boolean attestations) {
    rst.pdfbox.layout.a.e paragraph;
    String temp, controparte, luogo_data;
    PDType1Font font, fontBold;
    Lawyer lawyerData;
    String lawyerName;
    
    try {
        lawyerData = AppConfig.getDefaultAccount();
        if (lawyerData == null) {
            throw new Exception("Avvocato mittente " + AppConfig.accountKey + " non ritrovato tra i Professionisti:\r\n"
                + "impossibile generare automaticamente la nota di deposito");
        }
        lawyerName = lawyerData.title;
        if (lawyerName == null || lawyerName.length() <= 0) lawyerName = "Avv.";
        else if (lawyerName.equals("-")) lawyerName = "";
        if (lawyerName.length() > 0) lawyerName = lawyerName + " ";
        // The cache is created on first use and, being static, kept for later calls.
        if (CourtFilingPdfWriter.notaCache == null) CourtFilingPdfWriter.notaCache = new ValueTriple();
        paragraph = new rst.pdfbox.layout.a.e(78f, 78f, 36f, 36f);
        paragraph.a(new PageNumberFooter(this));
        font = PDType1Font.HELVETICA;
        fontBold = PDType1Font.HELVETICA;
        temp = AppConfig.messagePrefix;
        if (temp.toUpperCase().startsWith("SEZIONE DISTACCATA"))
             temp = "SEZ. DIST." + temp.substring("SEZIONE DISTACCATA".length());
        addParagraphWithSpacing(temp + "\n", paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
        // The case header appears only when joinPath yields a registry number. On a rebuild it is
        // stored in firstValue; otherwise the stored text is shown unchanged.
        if ((temp = AppConfig.joinPath(AppConfig.defendantName, AppConfig.thirdPartyName, AppConfig.anno)) != null && temp.length() > 0) {
            if (!notaGenerated) {
                StringBuilder descrizione = new StringBuilder();
                descrizione.append(AppConfig.toShortSectionName(AppConfig.currentCategory).toUpperCase()).append("\n");
                descrizione.append("R.G. n. ").append(temp).append("\n");
                descrizione.append("NOTA DI DEPOSITO");
                if (EvoSlBridge.intestatario != null && EvoSlBridge.intestatario.length() > 0) {
                    descrizione.append("\n").append("per").append("\n");
                    descrizione.append(EvoSlBridge.intestatario);
                    if (AppConfig.batchMode) descrizione.append(", con il Notaio ");
                    else if (lawyerName != null && lawyerName.length() > 0) {
                        // The article before the title depends on it: l' when isVowel accepts the
                        // first character, lo when it starts with sp in any case, il otherwise.
                        // With no title the text reads ", con " and then the name. batchMode
                        // replaces all of this with ", con il Notaio ".
                        if (AppConfig.isVowel(lawyerName.charAt(0))) {
                            descrizione.append(", con l'").append(lawyerName);
                        }    
                        else if (lawyerName.toLowerCase().startsWith("sp")) {
                            descrizione.append(", con lo ").append(lawyerName);
                        }    
                        else {
                            descrizione.append(", con il ").append(lawyerName);
                        }
                    }
                    else descrizione.append(", con ");
                    descrizione.append(lawyerData.firstName).append(" ").append(lawyerData.surname);
                    descrizione.append("\n");
                }
                // The opposing party from EvoSlBridge.controparte is added only when non-empty,
                // after contro on its own line.
                controparte = EvoSlBridge.controparte;
                if (controparte != null && controparte.length() > 0) {
                    descrizione.append("contro").append("\n").append(controparte);
                }
                descrizione.append("\n\n");
                CourtFilingPdfWriter.notaCache.firstValue = descrizione.toString();
            }
            addParagraphAligned(CourtFilingPdfWriter.notaCache.firstValue, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Center);
        }
        // The declaration names the client only when EvoSlBridge.intestatario is set and always
        // ends with deposita: and a newline.
        if (!notaGenerated) {
            StringBuilder text = new StringBuilder();
            text.append("Il sottoscritto ").append(lawyerName).append(lawyerData.firstName).append(" ").append(lawyerData.surname);
            if (EvoSlBridge.intestatario != null && EvoSlBridge.intestatario.length() > 0) {
                text.append(", difensore di ").append(EvoSlBridge.intestatario).append(" nel procedimento sopra indicato,");
            }
            text.append(" deposita:").append("\n");
            CourtFilingPdfWriter.notaCache.secondValue = text.toString();
        }
        addParagraph(CourtFilingPdfWriter.notaCache.secondValue, paragraph, 12f, font);
        
        StringBuilder fileBuilder = new StringBuilder();
        // Every attachment is listed, numbered from 1 in list order. fileBuilder is cleared twice
        // per entry, once for the opening text and once for the closing text.
        for (int i = 0; i < AppConfig.attachments2.size(); i++) {
            fileBuilder.setLength(0);
            AttachmentInfo fileLocation = (AttachmentInfo) AppConfig.attachments2.elementAt(i);
            fileBuilder.append(new Integer(i + 1).toString()).append(". ");
            if (fileLocation.desc != null && fileLocation.desc.length() > 0) {
                fileBuilder.append(fileLocation.desc).append(" (");
            }
            fileBuilder.append("\"");
            String documentPath = CadesPadesSigner.existingOrDefault(AppConfig.basePath, fileLocation.fileName);
            String docLabel = AppConfig.getFileName(documentPath);

            // Each entry is one paragraph in three pieces: the number, description and opening
            // quote; the file label with its annotation; then the closing quote, bracket and
            // optional hash.
            rst.pdfbox.layout.a.k fileName = createParagraph(fileBuilder.toString(), 12f, font, rst.pdfbox.layout.text.a_2.Left, 0f);

            // collegamento al file allegato
            rst.pdfbox.layout.text.annotations.n uriAnnotation = new rst.pdfbox.layout.text.annotations.n(
                        docLabel.replace(".", "%2E"),
                        rst.pdfbox.layout.text.annotations.o.ul);
            // The label is drawn in blue with the annotation built just above, whose target writes
            // every dot as %2E: the label atto.pdf gets the target atto%2Epdf, while the visible
            // text keeps the dot.
            fileName.a(new rst.pdfbox.layout.text.annotations.b_2(
                        docLabel, 12f, font, Color.BLUE, 0f, Collections.singleton(uriAnnotation)));
            fileBuilder.setLength(0);
            fileBuilder.append("\"");
            if (fileLocation.desc != null && fileLocation.desc.length() > 0) {
                fileBuilder.append(")");
            }
            // With attestations, the lowercased SHA-256 of the same file that was named is
            // appended after the closing quote.
            if (attestations) {
                String hashCode = CertificateSelector.sha256File(documentPath);
                fileBuilder.append(" (hash:").append(hashCode.toLowerCase()).append(")");
            }
            fileName.b(fileBuilder.toString(), 12f, font);
            paragraph.a(fileName);
        }
        luogo_data = "";
        if (lawyerData.details != null && lawyerData.details.text4 != null 
                && lawyerData.details.text4.length() > 0)
            luogo_data = lawyerData.details.text4 + ", ";
        luogo_data = luogo_data + DateUtils.toDisplayDate(DateUtils.todayString());
        addParagraphAligned("\n\n" + luogo_data, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Left);
        // Like the header, the signature text is rebuilt only while notaGenerated is false.
        if (!notaGenerated) 
            CourtFilingPdfWriter.notaCache.thirdValue = lawyerName + lawyerData.firstName + " " + lawyerData.surname;
        addParagraphAligned(CourtFilingPdfWriter.notaCache.thirdValue, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Right);

        FileOutputStream foutput = new FileOutputStream(path);
        paragraph.save(foutput);
    }
    catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    }
}

    /**
     * Appends a name with its tax identifiers, "(C.F. x, P.IVA y)" when both are present or
     * whichever one is set, then details. Details starting with a letter get a separating space,
     * others follow directly: ", residente" joins as is, while "residente" gets a space first.
     */
    private static void appendPartyIdentity(StringBuilder stringBuilder, 
        String name, String taxCode, String vatCode, String details) {

        stringBuilder.append(name);
        if (taxCode != null && taxCode.length() > 0 && vatCode != null && vatCode.length() > 0) {
            stringBuilder.append(" (C.F. ").append(taxCode).append(", P.IVA ").append(vatCode).append(")");
        }
        else if (taxCode != null && taxCode.length() > 0) {
            stringBuilder.append(" (C.F. ").append(taxCode).append(")");
        }
        else if (vatCode != null && vatCode.length() > 0) {
            stringBuilder.append(" (P.IVA ").append(vatCode).append(")");
        }
        if (details != null && details.length() > 0) {
            if (Character.isLetter(details.charAt(0))) stringBuilder.append(" ");
            stringBuilder.append(details);
        }
}

// cache informazioni di supporto per i testi utilizzati nella relata di notifica

public static final String[] relataSections = {"sezione iniziale", "sezione notificazione", 
        "sezione dichiarazione", "sezione attestazione", "sezione firma", "sezione nota a pie' di pagina"};

/**
 * Created on first use by writeRelataNotifica. Its six texts follow relataSections in order:
 * opening statement, notification, declaration, attestation, signature and footnote.
 */
public static TextSextet relataCache = null;

/**
 * When true, writeRelataNotifica reuses every cached text, footnote included, instead of
 * rebuilding it.
 */
public static boolean relataGenerated = false;

/**
 * Writes the notification report to path for the default account. It holds a title, the lawyer's
 * capacity and clients, the notified documents and recipients with their PEC addresses, an
 * optional footnote, declaration and attestation, then place, date and signature. Every text
 * except the place and date is cached in relataCache and rebuilt only while relataGenerated is
 * false.
 */
public final void writeRelataNotifica(String path, boolean attestations) {
    rst.pdfbox.layout.a.e paragraph;
    String footnote, luogo_data;
    PDType1Font font, fontBold;
    Lawyer lawyerData;
    XmlUtil defaultsAndOverrides;
    
    try {
        lawyerData = AppConfig.getDefaultAccount();
        if (lawyerData == null) {
            throw new Exception("Avvocato mittente " + AppConfig.accountKey + " non ritrovato tra i Professionisti:\r\n"
                + "impossibile generare automaticamente la relata di notifica");
        }
        if (CourtFilingPdfWriter.relataCache == null) CourtFilingPdfWriter.relataCache = new TextSextet();
        // RelataAttConf.ini supplies the attestation and footnote wording. It is read with
        // required checks on every call, even when the cached texts are reused.
        defaultsAndOverrides = readAutoConfigOverride("RelataAttConf.ini", true);
        paragraph = new rst.pdfbox.layout.a.e(78f, 78f, 36f, 36f);
        paragraph.a(new PageNumberFooter(this));
        font = PDType1Font.HELVETICA;
        fontBold = PDType1Font.HELVETICA;
        // hasNote becomes true only while the notification text is rebuilt and some listed
        // attachment is of type aConfAutoDupInf; it then decides the footnote.
        boolean hasNote = false;
        addParagraphWithSpacing(
                "Relazione di Notifica".toUpperCase() + "\n" + "ai sensi dell'art. 3 bis L. 53/1994" + "\n\n",
                paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
        // The opening statement is shown only when attachmentSpec.children is non-null. With
        // nullable set the lawyer acts in person and child 0 stands for that lawyer, so the client
        // loop starts listing from index 1.
        if (AppConfig.attachmentSpec.children != null) {
            if (!relataGenerated) {
                StringBuilder text = new StringBuilder();
                text.append("Io sottoscritto Avv. ").append(lawyerData.firstName).append(" ").append(lawyerData.surname);
                text.append(" (C.F. ").append(lawyerData.fiscalCode).append("), ");
                if (AppConfig.attachmentSpec.nullable) {
                    text.append("che in proprio mi difendo ai sensi dell'art. 86 c.p.c.");
                    // In person with other clients, the statement goes on with the representation
                    // clause, and more than two children put a newline before the list. Alone, the
                    // lawyer's clause just takes a comma.
                    if (AppConfig.attachmentSpec.children.size() > 1) {
                        text.append(" e, in ragione della Legge 21 gennaio 1994 n. 53 e successive modifiche, difensore di ");
                        if (AppConfig.attachmentSpec.children.size() > 2) text.append("\n");
                    }
                    else {
                        text.append(", ");
                    }
                }
                else {
                    text.append("in ragione della Legge 21 gennaio 1994 n. 53 e successive modifiche, ");
                    // Acting for others, kind adds the capacity: sale delegate, lawyer or judicial
                    // custodian; any other kind adds nothing.
                    switch (AppConfig.attachmentSpec.kind) {
                        case qmDelegatoVendita:
                            text.append("in qualit\u00e0 di Delegato alla vendita").append("\n");
                            break;
                        case qmAvvocato:
                            text.append("difensore di ").append("\n");
                            break;
                        case qmCustodeGiudiziario:
                            text.append("in qualit\u00e0 di Custode Giudiziario").append("\n");
                            break;
                        default: 
                            break;
                    }
                }
                for (int i = 0; i < AppConfig.attachmentSpec.children.size(); i++) {
                    if (AppConfig.attachmentSpec.nullable && i == 0) {
                        continue;
                    }
                    SimpleInfo detail = (SimpleInfo) AppConfig.attachmentSpec.children.get(i);
                    appendPartyIdentity(text, detail.prefix, detail.typeName, detail.namespace, detail.defaultValue);
                    // Clients are separated by commas, the last gets none, and each is followed by
                    // a space.
                    if (i < AppConfig.attachmentSpec.children.size() - 1) text.append(",");
                    text.append(" ");
                }
                // The power-of-attorney line is left out only when children is empty, or when the
                // lawyer acts in person with no other child.
                if ((!AppConfig.attachmentSpec.nullable || AppConfig.attachmentSpec.children.size() != 1) 
                        && AppConfig.attachmentSpec.children.size() > 0) {
                    text.append("in virt\u00f9 di procura alle liti ex art. 83 c.p.c.,").append("\n");
                }
                CourtFilingPdfWriter.relataCache.firstText = text.toString();
            }
            addParagraph(CourtFilingPdfWriter.relataCache.firstText, paragraph, 12f, font);
        }
        // The notification section needs at least one recipient in attachmentSpec.constraints.
        if (AppConfig.attachmentSpec.constraints != null && AppConfig.attachmentSpec.constraints.size() > 0) {
            addParagraphWithSpacing("HO NOTIFICATO\n", paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
            if (!relataGenerated) {
                StringBuilder content = new StringBuilder();
                content.append("unitamente alla presente relazione, firmata digitalmente, ");
                // The loop stops before the last attachment and skips any of type
                // taRelataNotificaAuto. Separators depend on position: indices below size-3 get a
                // comma, index size-3 gets nonché. With four attachments, index 0 gets a comma,
                // index 1 gets nonché and index 2 nothing.
                for (int i = 0; i < AppConfig.attachments2.size() - 1; i++) {
                    AttachmentInfo document = (AttachmentInfo) AppConfig.attachments2.elementAt(i);
                    if (document.type != AttachmentType.taRelataNotificaAuto) {
                        if (document.desc != null && document.desc.length() > 0) {
                            content.append(document.desc).append(" (");
                        }
                        content.append("\"").append(AppConfig.getFileName(
                                      CadesPadesSigner.existingOrDefault(AppConfig.basePath, document.fileName)))
                                .append("\"");
                        // Attachments of type aConfAutoDupInf are marked (1) and set hasNote,
                        // which later adds the matching footnote.
                        if (document.confType == ConformityType.aConfAutoDupInf) {
                            content.append("(1)");
                            hasNote = true;
                        }
                        if (document.desc != null && document.desc.length() > 0) content.append(")");
                        if (i < AppConfig.attachments2.size() - 3) {
                            content.append(", ");
                        }
                        else if (AppConfig.attachments2.size() > 2 && i == AppConfig.attachments2.size() - 3) {
                            content.append(" nonch\u00e9 ");
                        }
                    }
                }
                content.append(" a:").append("\n");
                // raggruppa i destinatari per avvocato domiciliatario
                ArrayList providers = new ArrayList();
                // Recipients with a non-empty sourceUri are grouped by that value in first-seen
                // order. Each group keeps the indices of its recipients in constraints, and its
                // name is matched later against the IDs in attachmentSpec.attributes to find the
                // lawyer.
                for (int i = 0; i < AppConfig.attachmentSpec.constraints.size(); i++) {
                    DetailedInfo detail = (DetailedInfo) AppConfig.attachmentSpec.constraints.get(i);
                    if (detail.sourceUri != null && detail.sourceUri.length() > 0) {
                        PwInfo gruppo = null;
                        for (int j = 0; j < providers.size(); j++) {
                            PwInfo currentItem = (PwInfo) providers.get(j);
                            if (currentItem.name != null && currentItem.name.equals(detail.sourceUri)) {
                                gruppo = currentItem;
                                break;
                            }
                        }
                        if (gruppo == null) {
                            gruppo = new PwInfo(this);
                            gruppo.name = detail.sourceUri;
                            gruppo.items = new ArrayList();
                            providers.add(gruppo);
                        }
                        gruppo.items.add(Integer.valueOf(i));
                    }
                }
                // First come recipients without a sourceUri, each with its own PEC address. The
                // address is prefixed by della Pubblica Amministrazione when
                // isPublicAdministration accepts the annotation.
                for (int i = 0; i < AppConfig.attachmentSpec.constraints.size(); i++) {
                    DetailedInfo detail = (DetailedInfo) AppConfig.attachmentSpec.constraints.get(i);
                    if (detail.sourceUri == null || detail.sourceUri.length() <= 0) {
                        content.append("- ");
                        appendPartyIdentity(content, detail.prefix, detail.typeName, detail.namespace, detail.defaultValue);
                        content.append(", all'indirizzo PEC ");
                        if (AppConfig.isPublicAdministration(detail.annotation)) {
                            content.append("della Pubblica Amministrazione ");
                        }
                        content.append(detail.documentation);
                        content.append(" estratto dal ").append(AppConfig.toRegistryCode(detail.annotation));
                        content.append("\n");
                    }
                }
                // Next, per group, recipients with mixed set are listed together and served at the
                // elected domicile of the group's lawyer, found by matching the attribute ID with
                // the group name; only the first match is used.
                for (int i = 0; i < providers.size(); i++) {
                    boolean trovati = false;
                    int itemCount = 0;
                    PwInfo currentItem = (PwInfo) providers.get(i);
                    for (int j = 0; j < currentItem.items.size(); j++) {
                        int index = (Integer) currentItem.items.get(j);
                        DetailedInfo detail = (DetailedInfo) AppConfig.attachmentSpec.constraints.get(index);
                        if (detail.mixed) {
                            trovati = true;
                            if (itemCount == 0) content.append("- ");
                            else content.append(", ");
                            appendPartyIdentity(content, detail.prefix, detail.typeName, detail.namespace, detail.defaultValue);
                            ++itemCount;
                        }
                    }
                    if (trovati) {
                        content.append(" presso il domicilio eletto dell'avvocato ");
                        for (int j = 0; j < AppConfig.attachmentSpec.attributes.size(); j++) {
                            IdentityInfo gruppo = (IdentityInfo) AppConfig.attachmentSpec.attributes.get(j);
                            if (gruppo.ID != null && gruppo.ID.equals(currentItem.name)) {
                                content.append(gruppo.localName).append(" ").append(gruppo.ref);
                                content.append(" (C.F. ").append(gruppo.typeName).append(")");
                                content.append(" all'indirizzo PEC ").append(gruppo.documentation);
                                content.append(" estratto dal ").append(AppConfig.toRegistryCode(gruppo.annotation));
                                content.append("\n");
                                break;
                            }
                        }
                    }
                }
                // Last, per group, recipients with mixed unset are served through the lawyer as
                // their defender: the lawyer's identity comes first, the recipients after. A group
                // holding both kinds gives one line in each of the two passes.
                for (int i = 0; i < providers.size(); i++) {
                    boolean trovati = false;
                    StringBuilder gruppo = new StringBuilder();
                    PwInfo currentItem = (PwInfo) providers.get(i);
                    for (int j = 0; j < currentItem.items.size(); j++) {
                        int index = (Integer) currentItem.items.get(j);
                        DetailedInfo detail = (DetailedInfo) AppConfig.attachmentSpec.constraints.get(index);
                        if (!detail.mixed) {
                            trovati = true;
                            if (gruppo.length() > 0) gruppo.append(", ");
                            appendPartyIdentity(gruppo, detail.prefix, detail.typeName, detail.namespace, detail.defaultValue);
                        }
                    }
                    if (trovati) {
                        content.append("- Avvocato ");
                        for (int j = 0; j < AppConfig.attachmentSpec.attributes.size(); j++) {
                            IdentityInfo identita = (IdentityInfo) AppConfig.attachmentSpec.attributes.get(j);
                            if (identita.ID != null && identita.ID.equals(currentItem.name)) {
                                content.append(identita.localName).append(" ").append(identita.ref);
                                content.append(" (C.F. ").append(identita.typeName).append(")");
                                content.append(" all'indirizzo PEC ").append(identita.documentation);
                                content.append(" estratto dal ").append(AppConfig.toRegistryCode(identita.annotation));
                                content.append(", ");
                                content.append("quale difensore e procuratore domiciliatario costituito di ");
                                break;
                            }
                        }
                        content.append(gruppo);
                        content.append("\n");
                    }
                }
                // The closing line names lawyerData.city as the sender address registered in
                // ReGIndE.
                content.append("in allegato al messaggio di posta elettronica certificata inviato dall'indirizzo mittente ");
                content.append(lawyerData.city).append(" iscritto nel Registro Generale degli Indirizzi Elettronici (ReGIndE).");
                CourtFilingPdfWriter.relataCache.secondText = content.toString();
            }
            if (!relataGenerated) {
                if (hasNote) {
                    // The footnote is "(1) " followed by the singular prefix of the DupInf
                    // wording; it is empty when no DupInf attachment was listed.
                    CourtFilingPdfWriter.relataCache.sixthText = "(1) " + defaultsAndOverrides.fourthBlock.extraValue;
                }
                else {
                    CourtFilingPdfWriter.relataCache.sixthText = "";
                }
            }
            // The footnote is added before the notification body, in 9-point Helvetica and no
            // wider than the page width. Its coordinates come from paragraph.eL(), with 3 added to
            // y.
            if (CourtFilingPdfWriter.relataCache.sixthText != null && CourtFilingPdfWriter.relataCache.sixthText.length() > 0) {
                // nota a piè di pagina posizionata in fondo alla pagina
                footnote = CourtFilingPdfWriter.relataCache.sixthText;
                final float x = paragraph.eL().eO();
                final float y = paragraph.eL().eR() + 3f;
                final float fontSize = 9f;
                rst.pdfbox.layout.a.k footnoteParagraph = new rst.pdfbox.layout.a.k();
                footnoteParagraph.b(footnote, fontSize, rst.pdfbox.layout.text.c_2.Helvetica);
                footnoteParagraph.a(new rst.pdfbox.layout.text.A(x, y));
                footnoteParagraph.setMaxWidth(paragraph.getPageWidth());
                paragraph.a(footnoteParagraph);
            }
            addParagraph(CourtFilingPdfWriter.relataCache.secondText, paragraph, 12f, font);
        }
        // The declaration section appears only when attachmentSpec.text is non-empty; that text
        // completes the sentence about the proceedings.
        if (!relataGenerated) {
            if (AppConfig.attachmentSpec.text != null && AppConfig.attachmentSpec.text.length() > 0) {
                CourtFilingPdfWriter.relataCache.thirdText = 
                    "che la presente notifica viene eseguita in relazione al procedimento avente " + 
                        AppConfig.attachmentSpec.text + "\n";
            }
            else {
                CourtFilingPdfWriter.relataCache.thirdText = "";
            }
        }
        if (CourtFilingPdfWriter.relataCache.thirdText != null && CourtFilingPdfWriter.relataCache.thirdText.length() > 0) {
            addParagraphWithSpacing("DICHIARO\n", paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
            addParagraph(CourtFilingPdfWriter.relataCache.thirdText, paragraph, 12f, font);
        }
        if (!relataGenerated) {
            ConformityType[] confList = {ConformityType.aConfAutoScanOrig, ConformityType.aConfAutoScanCopia,
                    ConformityType.aConfAutoCopiaInf};
            // The attestation covers only the first three conformity types. attestations is passed
            // as includeAttestation, so each document line carries its hash, while file names
            // never use the output name here.
            CourtFilingPdfWriter.relataCache.fourthText = buildAutoAttestationText(defaultsAndOverrides, confList, false, attestations);
        }
        if (CourtFilingPdfWriter.relataCache.fourthText != null && CourtFilingPdfWriter.relataCache.fourthText.length() > 0) {
            addParagraphWithSpacing("ATTESTO", paragraph, 12f, fontBold, rst.pdfbox.layout.text.a_2.Center, 2.2f);
            addParagraph(CourtFilingPdfWriter.relataCache.fourthText, paragraph, 12f, font);
        }
        luogo_data = "";
        if (lawyerData.details != null && lawyerData.details.text4 != null 
                && lawyerData.details.text4.length() > 0)
            luogo_data = lawyerData.details.text4 + ", ";
        luogo_data = luogo_data + DateUtils.toDisplayDate(DateUtils.todayString());
        addParagraphAligned("\n\n" + luogo_data, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Left);
        if (!relataGenerated) 
            CourtFilingPdfWriter.relataCache.fifthText = "Avv. " + lawyerData.firstName + " " + lawyerData.surname;
        addParagraphAligned(CourtFilingPdfWriter.relataCache.fifthText, paragraph, 12f, font, rst.pdfbox.layout.text.a_2.Right);
        FileOutputStream foutput = new FileOutputStream(path);
        paragraph.save(foutput);
    }
    catch (Throwable thrown) {
        throw sneakyThrow(thrown);
    }
}

// rilancia qualsiasi eccezione senza doverla dichiarare
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the same throwable is thrown as is, checked or not,
    // with no wrapping. Callers infer T as RuntimeException, so nothing needs declaring. The
    // return type is never produced; it only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
}

}
