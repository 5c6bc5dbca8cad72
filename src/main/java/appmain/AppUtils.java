package appmain;

import envelope.MimeAssembler;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

// Helpers for the creation of complementary filing deposits, the relocation of attachments,
// and text helpers for formatting labels, addresses, paths and wrapped text.
// Members of this class used here and declared elsewhere in it:
//   showMessage(Component component, Object message, int type)
//   createDialog(owner, int x, int y, String text) -> AppDialogs.LoadingWindow
//   disposeDialog(AppDialogs.LoadingWindow dialog)
//   computeDelay(Vector vector, int[] out) -> long
//   getAlgorithmBlockSize() -> int
//   clearBusteFolders() -> boolean
//   withTrailingSeparator(String path), getFileName(String path)
//   indexOfInPath(Vector vector, String path, int start) -> int
//   buildDatiAtto(Busta busta), saveBustaIni(Busta busta)
//   loadProperties(String path), fileExists(String path), deleteFile(String path)
//   renameFile(String from, String to)
//   readAttachments(folder, ini, null, list, null, flag), serializeAttachments(ini, null, list)
//   saveProperties(String path, Properties ini)
//   readTableFromDir(folder, String file, String[] columns, ArrayList rows)
//   rethrow(Throwable thrown)
public class AppUtils {

    public static boolean initialized =false;
    public static boolean busy =false;

    public static final Logger logger = Logger.getLogger(AppUtils.class.getName());

    public static boolean confirmExit =true;         // abilita le correzioni delle etichette in normalizeLabel
    public static boolean dirtyFlag =false;          // se attivo buildPath ignora il prefisso
    public static String schemaVersion="";
    public static String statusText="";
    public static boolean debugMode=false;
    public static boolean testMode=false;
    public static boolean silentMode=false;
    public static boolean batchMode=false;
    public static boolean readOnly=false;
    public static boolean enableSignature;
    public static boolean enableTimestamp;
    public static int fontSize=11;
    public static int selectedIndex=0;
    public static int maxRecent=10;
    public static boolean autoOpen=false;

    // path locali
    public static String baseDir ="";
    public static String basePath ="";               // directory dei depositi

    public static boolean allowRetry =true;

    public static boolean createComplementary =false;// abilitazione generazione depositi complementari

    public static ArrayList acts =null;              // depositi complementari calcolati

    public static String currentType ="";            // tipo di atto corrente

    // Wizard / form data
    public static ArrayList customWizRows =new ArrayList();

    public static Vector attachments2=new Vector();  // lista degli allegati

    private static String[] codeLetters = {"P","I","R","A","O","D"};

    public static boolean createComplementaryDeposits()
    {
        try {
            if (!clearBusteFolders()) return false;

            // creazione depositi complementari
            if (createComplementary)
            {
                AppDialogs.LoadingWindow dialog = AppUtils.createDialog(null,0,0,"Creazione depositi complementari in corso ...");
                try {

                    AttachmentInfo allegato;

                    if (acts==null) acts = new ArrayList();

                    // raccolta degli allegati complementari in una lista
                    Vector<AttachmentInfo> allegatiComplementari=new Vector<>();
                    for (int d = 0; d < attachments2.size(); d++) {
                        allegato=(AttachmentInfo) attachments2.elementAt(d);
                        if(allegato.deleted) allegatiComplementari.add(allegato);
                    }
                    logger.log(Level.INFO,"numero totale di allegati: {0}, numero di allegati complementari: {1}",
                      new String[] {new Integer(attachments2.size()).toString(),
                                    new Integer(allegatiComplementari.size()).toString()});

                    // calcolo come vanno partizionati gli allegati complementari in depositi
                    logger.log(Level.INFO,"inizio calcolo depositi complementari...");

                    Vector<AttachmentInfo> allegatiProposti=new Vector<>();  // allegati proposti per il deposito corrente

                    int maxSize=AppUtils.getAlgorithmBlockSize();
                    if (maxSize==0)
                        maxSize=50;
                    else
                    if (maxSize<0)
                        maxSize=allegatiComplementari.size();
                    else
                    if (maxSize>allegatiComplementari.size())
                        maxSize=allegatiComplementari.size();

                    logger.log(Level.INFO,"depCompl_AlgDimBlock: {0}",new Integer(maxSize));

                    int inizio = 0;                  // indice del primo allegato non ancora assegnato
                    int[] maxCount = new int[1];     // numero di allegati da tenere, restituito dal calcolo dimensioni

                    // ciclo fino a coprire tutti gli allegati complementari
                    while (inizio < allegatiComplementari.size())
                    {
                        allegatiProposti.clear();
                        long dimAllegatiPropostiBytes=0;
                        int fine=inizio;

                        // aggiungi blocchi di allegati finché non si raggiunge il limite di 60 MB
                        while (dimAllegatiPropostiBytes < 62914560L)
                        {
                            int fineTemp;

                            // calcola fino a dove arrivare
                            fineTemp = fine + maxSize;
                            if (fineTemp > allegatiComplementari.size()) fineTemp = allegatiComplementari.size();

                            // aggiungi i nuovi allegati
                            for(int a=fine;a< fineTemp;a++)
                                allegatiProposti.add(allegatiComplementari.get(a));

                            // calcola la dimensione complessiva degli allegati proposti
                            dimAllegatiPropostiBytes=computeDelay(allegatiProposti,maxCount);

                            // il calcolo ha indicato quanti allegati tenere -> esci
                            if (maxCount[0] > 0)
                            {
                                allegatiProposti.setSize(maxCount[0]);
                                inizio+=maxCount[0];
                                break;
                            }

                            // avanza blocco di dimensione fissa
                            fine=fineTemp;
                            if (fineTemp >= allegatiComplementari.size())
                            {
                                inizio=allegatiComplementari.size();
                                break;
                            }

                            if (dimAllegatiPropostiBytes >= 62914560L)
                                inizio=fine;
                        }

                        // diminuisci fino al massimo consentito
                        while (allegatiProposti.size() > 1 &&
                               dimAllegatiPropostiBytes > 62914560L)
                        {
                            allegatiProposti.remove(allegatiProposti.size()-1);
                            inizio--;
                            dimAllegatiPropostiBytes=computeDelay(allegatiProposti,null);
                        }

                        Busta act=new Busta();
                        act.dirPath= AppUtils.withTrailingSeparator(AppUtils.basePath)+"DepCompl"+new Integer(acts.size()+1).toString();
                        act.attachments=new Vector<>();
                        act.attachments.addAll(allegatiProposti);
                        acts.add(act);
                        int numeroDeposito=acts.size();
                        logger.log(Level.INFO,System.getProperty("line.separator")+"calcolato deposito complementare n. {0} - (numero di allegati: {1})",new Integer[] {numeroDeposito,act.attachments.size()});

                        for (int d = 0; d < act.attachments.size(); d++)
                        {
                            AttachmentInfo tmpAllegato=(AttachmentInfo)act.attachments.elementAt(d);
                            if (tmpAllegato.deleted)
                            {
                                if (tmpAllegato.size>0)
                                    throw new Exception("dep. compl. n. "+new Integer(numeroDeposito)+":\r\nallegato complementare \""+AppUtils.getFileName(tmpAllegato.fileName)+"\" già appartenente al dep. compl. n. "+new Integer(tmpAllegato.size));
                                tmpAllegato.size=numeroDeposito;
                                logger.log(Level.INFO,"    dep. compl. n. {0} (alleg. {1} / {2}): {3}",new String[] {new Integer(numeroDeposito).toString(),new Integer(d+1).toString(),new Integer(act.attachments.size()).toString(),AppUtils.getFileName(tmpAllegato.fileName)+" - "+tmpAllegato.notes});
                            }else
                            {
                                logger.log(Level.SEVERE,"errore: file \"{0}\" non complementare",AppUtils.getFileName(tmpAllegato.fileName));
                            }
                        }
                    }

                    int totaleInseriti=0;
                    for (int a=0;a<acts.size();a++)
                    {
                        Busta tmpBusta=(Busta)acts.get(a);
                        totaleInseriti+=tmpBusta.attachments.size();
                    }
                    if (totaleInseriti!=allegatiComplementari.size())
                    {
                        String errore="numero di allegati complementari non valido";
                        logger.log(Level.SEVERE, errore);
                        AppUtils.showMessage((Component)null,errore,0);
                    }

                    // check finale
                    for (int c=0;c<allegatiComplementari.size();c++)
                    {
                        allegato=(AttachmentInfo)allegatiComplementari.elementAt(c);
                        int depositoCompl=0;
                        // cerca l'allegato nei depositi calcolati
                        for (int a=0;a<acts.size();a++)
                        {
                            Busta tmpBusta=(Busta)acts.get(a);

                            int i = AppUtils.indexOfInPath(tmpBusta.attachments, allegato.owner,-1);

                            if (i>=0)
                            {
                                depositoCompl=a+1;
                                break;
                            }
                        }

                        // l'allegato non è in nessun deposito
                        if (depositoCompl==0)
                        {
                            throw new Exception("allegato complementare \""+AppUtils.getFileName(allegato.fileName)+"\" non appartenente a nessun deposito complementare");
                        }else
                        // l'allegato appartiene ad un deposito diverso da quello calcolato
                        if (depositoCompl!=allegato.size)
                        {
                            throw new Exception("allegato complementare \""+AppUtils.getFileName(allegato.fileName)+"\" appartenente al dep. compl. n. "+new Integer(depositoCompl)+" ed al dep. compl. n. "+new Integer(allegato.size));
                        }
                    }

                    // ciclo creazione cartelle calcolate in precedenza
                    logger.log(Level.INFO,"inizio creazione cartelle depositi complementari...");
                    for(int a=0;a<acts.size();a++)
                    {
                        Busta tmpBusta=(Busta)acts.get(a);
                        File tmpFile=new File(tmpBusta.dirPath);


                        if (!tmpFile.exists() && !tmpFile.mkdirs())
                        {
                            String errore= "Impossibile creare la cartella "+tmpBusta.dirPath;
                            logger.log(Level.SEVERE, errore);
                            AppUtils.showMessage((Component)null,errore,0);
                            return false;
                        }
                        //  genera l'identificativo della busta
                        tmpBusta.partId=MimeAssembler.newPartId();
                        // genera i dati della busta
                        try
                        {
                            String tmpDatiAtto=buildDatiAtto(tmpBusta);
                            if (tmpDatiAtto==null)
                            {
                                String errore="Impossibile creare "+AppUtils.withTrailingSeparator(tmpBusta.dirPath)+"DatiAtto.xml";
                                logger.log(Level.SEVERE, errore);
                                AppUtils.showMessage((Component)null,errore,0);
                                return false;
                            }

                            // genera PDF atto principale
                            tmpBusta.mainActPdf=AppUtils.withTrailingSeparator(tmpBusta.dirPath)+"AttoPrinc_"+AppUtils.getFileName(tmpBusta.dirPath)+".pdf";
                            CourtFilingPdfWriter evoslPDF=new CourtFilingPdfWriter();
                            evoslPDF.writeComplementaryMainAct(tmpBusta.mainActPdf);

                            AppUtils.saveBustaIni(tmpBusta);
                        } catch (Throwable x) {
                            AppUtils.clearBusteFolders();
                            throw new Exception(x.toString());
                        }

                    }
                    logger.log(Level.INFO,"creazione depositi complementari completata");
                    return true;
                }
                // fine depositi complementari
                finally {
                    AppUtils.disposeDialog(dialog);
                }
            } else
                return true;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static boolean relocateAttachments() throws IOException {
        Vector oldAttachments=new Vector();
        String busta_ini = EvoSlBridge.pendingMessage+"busta.ini";
        if (!fileExists(busta_ini)) return false;
        Properties ini= loadProperties(busta_ini);

        // leggi il path di origine degli allegati
        AppUtils.readAttachments(EvoSlBridge.pendingMessage,ini,null,oldAttachments,null,true);

        // per ogni allegato presente nella busta sposta il file corrispondente nel pending
        for (int i=0;i<attachments2.size();i++) {
            AttachmentInfo a = (AttachmentInfo)attachments2.elementAt(i);
            int j= AppUtils.indexOfInPath(oldAttachments,a.owner,-1);
            if (j>=0) {
                AttachmentInfo x = (AttachmentInfo)oldAttachments.elementAt(j);
                if (!CadesPadesSigner.isSignableFile(EvoSlBridge.pendingMessage+AppUtils.getFileName(x.fileName)))
                    CadesPadesSigner.deleteOutputs(EvoSlBridge.pendingMessage,EvoSlBridge.pendingMessage+AppUtils.getFileName(x.fileName));
                deleteFile(EvoSlBridge.pendingMessage+AppUtils.getFileName(x.fileName));
                String source = AppUtils.basePath+CadesPadesSigner.fileNameOf(a.fileName);
                if (AppUtils.fileExists(source)) {
                    // sposta il file dalla directory di origine al pending
                    if (!renameFile(source,EvoSlBridge.pendingMessage+AppUtils.getFileName(source)))
                        throw new IOException("Impossibile spostare il file\r\n"+source);
                }
                if(fileExists(a.mimeType)) {
                    String dest = EvoSlBridge.pendingMessage+AppUtils.getFileName(a.mimeType);
                    if (!renameFile(a.mimeType,dest))
                        throw new IOException("Impossibile spostare il file\r\n"+a.mimeType);
                }
                oldAttachments.setElementAt(a,j);
            }
        }
        serializeAttachments(ini,null,oldAttachments);
        saveProperties(busta_ini,ini);
        return true;
    }

    public static String buildPath(String prefix, String[] index, DataType flags, String year)
    {
        // calcola indice pratica
        String sIndexFile = "";
        if (index!=null && index.length>0 && index[0]!=null && index[0].length() > 0) sIndexFile = index[0];

        // calcola anno
        if (year!=null && year.length()>0) year=year.trim();
        switch (flags)
        {
            case tdAnno:
            case tdAnnoData:
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                year = sdf.format(cal.getTime());
                // con tdAnnoData la data va messa davanti al numero di pratica
                if (flags == DataType.tdAnnoData)
                {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-");
                    sIndexFile = sdf1.format(cal.getTime()) + sIndexFile;
                    if (index!=null && index.length > 0) index[0] = sIndexFile;
                }
                break;
            default:
                break;
        }
        if (dirtyFlag) prefix="";
        String name = baseDir;
        if (prefix!=null && prefix.length()>0) name+=prefix+File.separatorChar;
        if (year!=null && year.length()>0) name+=year+File.separatorChar;
        name += sIndexFile;
        return name;
    }

    public static boolean isAppealType(String codiceAto)
    {
        if (codiceAto.equals("Ricorso")  ||
            codiceAto.equals("RicorsoErroreMateriale")   ||
            codiceAto.equals("RevocazioneExArt391ter") ||
            codiceAto.equals("RevocazioneExArt391quater"))
            return true;
        else
            return false;
    }

    public static boolean isCounterAppealType(String codiceAto) {
        if(codiceAto.equals("ControRicorso") ||
                codiceAto.equals("ControRicorsoIncidentale")) return true;
        return false;
    }

    public static boolean isIntroductoryAct(String nomeSezione, String codiceAto)
    {
        // verifica se l'atto è tra quelli introduttivi
        if (nomeSezione.toLowerCase().contains("introduttivi"))
            return true;
        else
        if (isAppealType(codiceAto) ||
            isCounterAppealType(codiceAto))
            return true;
        else
            return false;

    }

    private static boolean matchesFilter(String section, String code) {
        if (allowRetry) return isIntroductoryAct(section,code);
        return false;
    }

    // dallo schema 20241119 sono ammesse solo le sezioni di cassazione v17
    private static boolean isSchemaSupported(String section) {
        if (schemaVersion.compareTo("Schema20241119")>=0
                && (section==null || !section.toLowerCase().contains("cassazione")
                    || !section.toLowerCase().endsWith("/v17"))) return false;
        return true;
    }

    public static boolean isEligibleCassazione(boolean atomic, String section, String code) {
        if (!isSchemaSupported(section)) return false;
        if (atomic || section==null) return false;
        if (section.toLowerCase().contains("cassazione"))
            return matchesFilter(section,code);
        else if (section.toLowerCase().contains("introduttivi"))
            return true;
        return false;
    }

    public static boolean isEligibleIntroductory(boolean atomic, String section, String code)
    {
        if (!isSchemaSupported(section)) return false;
        if (atomic || section==null) return false;
        if (section.toLowerCase().contains("cassazione"))
            return matchesFilter(section,code);
        else {
             if (section.toLowerCase().contains("introduttivi") &&
                 !section.toLowerCase().contains("concorsuali")) return true;
        }
        return false;
    }

    public static boolean isPartyActVisible(boolean atomic, String section, String code)
    {
        if (atomic || section==null || code==null) return false;
        else
        if (section.toLowerCase().contains("introduttivi") ||
            (section.toLowerCase().contains("parte") && code.equals("AttoRichiestaVisibilita") ||
             section.toLowerCase().contains("parte") && code.equals("AttoCostituzioneAvvocato") ||
             section.toLowerCase().contains("parte") && code.equals("CostituzioneSemplice") ||
             section.toLowerCase().contains("parte") && code.equals("CostituzioneConRiconvenzionale") ||
             section.toLowerCase().contains("parte") && code.equals("AttoCostituzioneNuovoAvvocato"))) return true;
        return false;
    }

    public static int findTableIndex(String sezPers)
    {
        // colonna 1: XPATH, colonna 0: COD_ATTO ("-" vale per qualsiasi atto)
        if (sezPers!=null && sezPers.length() > 0 && customWizRows.size() > 0)
        {
            for (int i = 0; i < ((ArrayList)customWizRows.get(1)).size(); i++)
            {
                if (sezPers.endsWith((String)((ArrayList)customWizRows.get(1)).get(i)))
                {
                    String codiceAtto =(String)((ArrayList)customWizRows.get(0)).get(i);
                    if (codiceAtto.equals("-"))
                    {
                        return i;
                    } else if (codiceAtto.equals(currentType))
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static void loadCustomWizTable() {
        readTableFromDir(null,
                    "customwiz.tbl",
                    new String[] {"COD_ATTO","XPATH","NOTE","HINT","TOP","LEFT","WIDTH","HEIGHT","MAXLENGTH","LINKEDTABLE","DEFVALUE"},
                    customWizRows);
    }

    public static boolean isVowel(char c) {
        char cmin = Character.toLowerCase(c);
        return (cmin=='a' || cmin=='e' || cmin=='i' || cmin=='o' || cmin=='u');
    }

    /**
     * Parses a string to an integer, returning 0 if the string is null or cannot be parsed.
     */
    private static int parseIntSafe(String s)
    {
        int result=0;
        if(s!=null && s.length()>0 )
        {
            try {
                result = new Integer(s).intValue();
            } catch (Exception x) {}
        }
        return result;
    }

    /**
     *  Replaces the decimal point with a comma; returns "0,00" for a null or empty string
     */
    public static String formatAmount(String s)
    {
        String result=null;
        if(s!=null && s.length()>0 )
        {
            result=s.replace(".", ",");
        }else
            result="0,00";
        return result;
    }

    /**
     * Returns the string with the first character capitalized.
     */
    public static String capitalizeFirst(String input)
    {
        if (input == null) return "";
        StringBuilder result = new StringBuilder(input);
        if (result.length() > 0)
        {
            char firstChar = result.charAt(0);
            if (Character.isLetter(firstChar) && Character.isLowerCase(firstChar))
            {
                result.setCharAt(0, Character.toUpperCase(firstChar));
            }
        }
        return result.toString();
    }

    /**
     * Returns the string with the first character of every word capitalized.
     */
    public static String capitalizeWords(String input)
    {
        if (input == null) return "";
        StringBuilder result = new StringBuilder(input);

        if (result.length() > 0)
        {
            char firstChar = result.charAt(0);
            if (Character.isLetter(firstChar) && Character.isLowerCase(firstChar))
            {
                result.setCharAt(0, Character.toUpperCase(firstChar));
            }

            for (int i = 1; i < result.length(); i++)
            {
                char prevChar = result.charAt(i - 1);
                char currChar = result.charAt(i);

                if (!Character.isLetter(prevChar) && !Character.isDigit(prevChar) && Character.isLetter(currChar) && Character.isLowerCase(currChar))
                {
                    result.setCharAt(i, Character.toUpperCase(currChar));
                }
            }
        }

        return result.toString();
    }

    /**
     * Wraps the string as HTML, breaking it at the first space after every 90 characters.
     */
    public static String wrapHtml(String input, int n)
    {
        if (input == null) return "";
        int m = 90;

        if (input.length()<=m) return input;
        StringBuilder result = new StringBuilder("<html>");
        int cur = m;
        while (input.length()>m)
        {
            for(cur=m;cur<input.length();cur++) {
                if(input.charAt(cur)==' ') {
                    break;
                }
            }
            result.append(input.substring(0, cur)).append("<br>");
            input = input.substring(cur);
        }
        result.append(input).append("</html>");
        return result.toString();
    }

    /**
     * Breaks the string with CRLF at the first space after every 120 characters.
     */
    public static String wrapText(String input, int n)
    {
        if (input == null) return "";
        int m=120;

        if (input.length()<=m) return input;
        StringBuilder result = new StringBuilder();
        int cur = m;
        while (input.length()>m)
        {
            for(cur=m;cur<input.length();cur++)
                if(input.charAt(cur)==' ')
                    break;
            result.append(input.substring(0, cur)).append("\r\n");
            input = input.substring(cur);
        }
        result.append(input);
        return result.toString();
    }

    /**
     * Normalizes a label: fixes encoding and known typos, replaces "_" with spaces
     * and splits camel case words.
     * @param label Original label
     * @return Normalized label
     */
    public static String normalizeLabel(String label)
    {
        if (label == null) return "";

        if(AppUtils.confirmExit)
        {
            try
            {
                // correzione di testi UTF-8 letti come CP1252
                String tmpL=new String(label.getBytes("CP1252"),"UTF-8");
                if(tmpL.indexOf((char)65533)==-1)
                {
                    label=tmpL;
                }else if(label.indexOf((char)195)!=-1)
                {
                    label=tmpL;
                }

                label=label.replace("\ufffd?", "\"");
                label=label.replace("\u00e2\u20ac", "");
            } catch(Exception x)
            {
            }

            // replace label -> customlabel
            String tmpLabel=label.replace("ControParte","Controparte");
            tmpLabel=tmpLabel.replace("permaLink","permalink");
            if(tmpLabel.equals("LottoMatica")) tmpLabel="Lottomatica";
            if(tmpLabel.equals("Datacitazione")) tmpLabel="DataCitazione";
            if(tmpLabel.equals("Descrizionebene")) tmpLabel="DescrizioneBene";
            if(tmpLabel.equals("IVAvendite")) tmpLabel="IVAVendite";
            if(tmpLabel.equals("IVAdebito")) tmpLabel="IVADebito";
            if(tmpLabel.equals("datatermine")) tmpLabel="DataTermine";
            tmpLabel=tmpLabel.replace("I gli avvocati qui definiti referenziano i partecipanti",
                    "Gli avvocati qui definiti referenziano i partecipanti");
            tmpLabel=tmpLabel.replace("I gli avvocati qui definiti referenziano  i partecipanti",
                    "Gli avvocati qui definiti referenziano i partecipanti");
            tmpLabel=tmpLabel.replace("Ideintificazione ", "Identificazione ");
            tmpLabel=tmpLabel.replace("Identificatico ", "Identificativo ");
            tmpLabel=tmpLabel.replace("Rigerimento ", "Riferimento ");
            tmpLabel=tmpLabel.replace(" ila nomra ", " la norma ");
            tmpLabel=tmpLabel.replace(" dellla ", " della ");
            tmpLabel=tmpLabel.replace(" ile spese ", " le spese ");
            tmpLabel=tmpLabel.replace("dell perfezionamento","del perfezionamento");
            tmpLabel=tmpLabel.replace("Sintesti del contromotivo","Sintesi del contromotivo");
            tmpLabel=tmpLabel.replace("Elenco autorit che","Elenco autorità che");
            if(tmpLabel.equals("RicorsoCAeInibitoria")) return "Ricorso CA e Inibitoria";
            if(tmpLabel.equals("PubbAmm")) return "Pubblica Amministrazione";
            if(tmpLabel.equals("TipoRichiestaPign")) return "Tipo Richiesta Pignoramento";
            if(tmpLabel.startsWith("SportelloProssimita")) return "Ufficio di prossimità / Amministrazione";
            label=tmpLabel.replace("SportelloProssimita","Ufficio di prossimità / Amministrazione");
        }

        String tmpLabel1 = label.replace("_", " ");

        // Use a StringBuilder to manipulate the string
        StringBuilder sb = new StringBuilder(tmpLabel1);

        // Traverse the string from the second character
        for (int i = 1; i < sb.length(); i++) {
            char prevChar = sb.charAt(i - 1);
            char currChar = sb.charAt(i);
            if (Character.isLetter(prevChar) && Character.isLowerCase(prevChar) && Character.isUpperCase(currChar))
            {
                sb.insert(i, ' ');
                i++; // Skip the inserted space
            }else if(Character.isLetter(prevChar) && Character.isUpperCase(prevChar) &&
                Character.isLetter(sb.charAt(i)) && Character.isUpperCase(sb.charAt(i)))
            {
                if(i<sb.length()-1 && Character.isLetter(sb.charAt(i+1)) &&
                        Character.isLowerCase(sb.charAt(i+1)))
                {
                    sb.insert(i, ' ');
                    i++;
                }
            }
        }

        // Convert the StringBuilder back to a string
        String result = sb.toString();

        result = result.replace("Nazionalita", "Nazionalità");
        result = result.replace("nazionalita", "nazionalità");
        result = result.replace("Citta", "Città");
        result = result.replace("citta", "città");
        result = result.replace("Autorita", "Autorità");
        result = result.replace("autorita", "autorità");
        return result;
    }

    /**
     * Restituisce una rappresentazione dell'indirizzo come {@link StringBuilder}
     */
    public static StringBuilder formatAddress(FormData dati)
    {
        StringBuilder address = new StringBuilder();

        // Tipo Via + Via
        if (dati.text1 != null && dati.text1.length() > 0)
        {
            address.append(dati.text1);

            // Numero civico
            if (dati.text2 != null && dati.text2.length() > 0) address.append(", ").append(dati.text2);

        }

        // CAP
        if (dati.text4 != null && dati.text4.length() > 0)
        {
            address.append(" ").append(dati.text4);
        }

        // Tipo Provincia + Provincia
        if (dati.text5 != null && dati.text5.length() > 0) address.append(" (").append(dati.text5).append(")");

        // Stato
        if (dati.text6 != null && dati.text6.length() > 0 && !dati.text6.toUpperCase().equals("ITALIA")) address.append(" - ").append(dati.text6);

        return address;
    }

    /**
     * Moves an element in a vector from one index to another, shifting the elements between the two indices.
     */
    public static void moveElement(Vector vector, int fromIndex, int toIndex)
    {
        if (toIndex == fromIndex || vector == null)
        {
            return;
        } else
        if (fromIndex > toIndex)
        {
            Object element = vector.get(fromIndex);
            for (int i = fromIndex; i > toIndex; i--)
            {
                vector.set(i, vector.get(i - 1));
            }
            vector.set(toIndex, element);
        }
        else
        {
            Object element = vector.get(fromIndex);
            for (int i = fromIndex; i < toIndex; i++)
            {
                vector.set(i, vector.get(i + 1));
            }
            vector.set(toIndex, element);
        }
    }

    /**
     * Swaps the contents of two vectors.
     */
    public static void swapContents(Vector vector1, Vector vector2)
    {
        if (vector1 == null || vector2 == null)
        {
            return;
        }

        // Create a temporary vector to store the contents of vector2
        Vector temp = new Vector(vector2);

        // Clear vector2 and fill it with contents of vector1
        vector2.clear();
        for (int i = 0; i < vector1.size(); i++)
        {
            vector2.add(vector1.elementAt(i));
        }

        // Clear vector1 and fill it with the stored contents of vector2
        vector1.clear();
        for (int i = 0; i < temp.size(); i++)
        {
            vector1.add(temp.elementAt(i));
        }
    }


}
