package appmain;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AppConfig {
        
        public static String baseUrl="https://downloads.example/software/slpct/Area_download/";
	//jre6 = false vuol dire jre 7 o superiori.
        public static boolean usaLegacySsl=false; 
        public static boolean updateAllowed=false;
        public static boolean locked=false;
        public static boolean debugLog=false;
        public static boolean firstRun=false;
        public final static Logger logger=Logger.getLogger(AppConfig.class.getName());
        public static boolean demoMode=false;
        //se attivo l'elenco atti viene letto sempre dalle risorse
        public static boolean attiFromResources=false;
        public static boolean readOnly=false;
        public static boolean autoCheckUpdates=false;
        public static String schemaVersion="";
        public static boolean proxyEnabled=false;
        public static String proxyHost="";
        public static int proxyPort=8080;
        public static String proxyUser="";
        public static String proxyPassword="";
        public static int defaultFontSize=11;
        public static int currentPage=0;
        public static int currentRow=0;
        public static int pageSize=10;
        //se attivo la versione java mantiene anche il numero di update
        public static boolean fullJavaVersion=false;
	public static boolean isMac=false;
        public static String configPath="";
	public static String attiDir="";
        public static String officesFile="";
        public static String lastCheckOffices="";
        public static String lastCheckUpdate="";
        public static String lastCheckUpdateAtti="";
	public static Vector officeList=new Vector();
	public static Vector attachments2=new Vector();
        public static String extraInfo="";

    public static boolean validateAttachment(String fileName,AttachmentType aType,ConformityType confType) {
        if(!fileExists(fileName)) {
            if(aType == AttachmentType.taAttestConfAuto)
                return true;
            else
            if(aType == AttachmentType.taRelataNotificaAuto)
                return true;            
            else {
                showMessage(null, "File "+fileName+" non presente", 0);
                return false;
            }
        }
        else
            if(!checkAttachmentFile(fileName,false/*controlla nome*/,isConfirmationRequired(aType,confType,true/*warning silenzioso*/)))
                return false;
        
        String baseName=CadesPadesSigner.stripP7mExtension(fileName).toLowerCase();

        //controlli sull'estensione:
        switch(aType) {

            case taProcuraLiti:
            case taAttestConfByUser:
            case taAttestConfAuto:
            case taAttestazioneConformita:
            case taNIR:
            case taRichiestaParteExArt21:
            case taIstanza492bis:
            case taAutorizzazionePresidenteTribunale:
            case taComunicazioneVerbaleUfficioGiudiziario:
            case taComunicazioneUfficioGiudiziarioRigettoIstanza:                      
            case taProcessoVerbale:
            case taAttoCitazione:
            case taPignoramento:
            case taTrascrizionePignoramento:
            case taTitoloEsecutivo:
            case taPrecetto:
            case taRelataNotificaAuto:
                if(!baseName.endsWith(".pdf")) {
                    showMessage(null, "L'allegato di tipo "+AttachmentCatalog.attachmentDescriptions[aType.ordinal()]+" deve essere un file pdf o pdf firmato.", 0);
                    return false;
                }
                break;
            case taAttoDaNotificareAvv:
                if(!baseName.endsWith(".pdf")) {
                    showMessage(null, "L'allegato di tipo "+AttachmentCatalog.attachmentDescriptions[aType.ordinal()]+" deve essere un file pdf o pdf firmato.", 0);
                    return false;
                }
                break;
            case taNotificaAccettazione:
            case taNotificaConsegna:
                if(!baseName.endsWith(".eml") && !baseName.endsWith(".msg")) {
                    showMessage(null, "La ricevuta di accettazione o di avvenuta consegna della PEC deve essere in formato eml o msg.", 0);
                    return false;
                }
                break;
            case taRicTelematica:
                if(!baseName.endsWith(".xml")) {
                    showMessage(null, "La ricevuta di pagamento telematico deve essere in formato xml o xml firmato.", 0);
                    return false;
                }
                break;
            default:
                break;
        }
        //controlli preliminari sulla validit\u00e0 del contenuto del file:
        boolean stdCheck=false;
        switch(aType) {
            case taAttestConfByUser :
            case taAttestConfAuto :
            case taAttestazioneConformita :
            case taRichiestaParteExArt21 :	
            case taIstanza492bis :
            case taAutorizzazionePresidenteTribunale :
            case taComunicazioneVerbaleUfficioGiudiziario :
            case taComunicazioneUfficioGiudiziarioRigettoIstanza : 
            case taProcessoVerbale :
            case taAttoCitazione :
            case taPignoramento :
            case taTrascrizionePignoramento :
            case taTitoloEsecutivo :
            case taAttoDaNotificarePW :            
            case taPrecetto :
            case taAttoDocScanned :
            case taAttoDaNotificareAvv :
            case taRelataNotificaAuto:
                try {
                    if(!FileTypeDetector.isPdfOrP7m(fileName)) {
                        String warningMsg=
                                "ATTENZIONE:\r\n"+
                                "\r\n"+    
                                "Il formato del file"+"\r\n"+
                                "\""+fileName+"\""+"\r\n"+
                                "non sembra essere un pdf valido."+"\r\n"+
                                "Proseguire comunque?";                    
                        if(askConfirm(null, warningMsg, 0, -1) == 0)
                            break;
                        else
                            return false;
                    }
                }
                catch(Exception ex) {
                    String errorMsg=
                                "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                                fileName+":\r\n"+
                                ex.toString();
                    showMessage(null, errorMsg, 0);
                }
            break;
            case taNIR :
                try {
                    if(!FileTypeDetector.isPdfOrP7m(fileName)) {
                        String warningMsg=
                                "ATTENZIONE:\r\n"+
                                "\r\n"+    
                                "Il formato della nota di iscrizione a ruolo"+"\r\n"+
                                "\""+fileName+"\""+"\r\n"+
                                "non sembra essere un pdf valido."+"\r\n"+
                                "Proseguire comunque?";                    
                        if(askConfirm(null, warningMsg, 0, -1) == 0)
                            break;
                        else
                            return false;
                    }
                }
                catch(Exception ex) {
                    String errorMsg=
                                "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                                fileName+":\r\n"+
                                ex.toString();
                    showMessage(null, errorMsg, 0);
                }
            break;                    
            case taProcuraLiti :
                try {
                    if(!FileTypeDetector.isPdfOrP7m(fileName)) {
                        String warningMsg=
                                "ATTENZIONE:\r\n"+
                                "\r\n"+    
                                "Il formato della procura alle liti"+"\r\n"+
                                "\""+fileName+"\""+"\r\n"+
                                "non sembra essere un pdf valido."+"\r\n"+
                                "Proseguire comunque?";                    
                        if(askConfirm(null, warningMsg, 0, -1) == 0)
                            break;
                        else
                            return false;
                    }
                }
                catch(Exception ex) {
                    String errorMsg=
                                "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                                fileName+":\r\n"+
                                ex.toString();
                    showMessage(null, errorMsg, 0);
                }
            break;                    
            case taRicTelematica:
                if(!fileName.toLowerCase().endsWith(".xml") && !fileName.toLowerCase().endsWith(".p7m")) {
                    showMessage(null,"Formato dell'allegato "+fileName+"\r\n"+"non consentito per la ricevuta di pagamento telematico:"+"\r\n"+"deve essere in formato xml o xml firmato", 0);
                    return false;
                }
            break;
            case taNotificaAccettazione :
            case taNotificaConsegna :
            default:
                stdCheck=true;
                break;
        }
        if(stdCheck) {
            try {						
                if(AttachmentCatalog.isTextMediaExtension(getExtension(fileName).toLowerCase()) ||
                   fileName.toLowerCase().endsWith(".p7m") ||
                   FileTypeDetector.hasSignature(new File(fileName), FileTypeDetector.signatures)
                ) {
                    //formato riconosciuto come valido
                }
                else
                if(fileName.toLowerCase().endsWith(".pdf")) {
                    String warningMsg=
                            "ATTENZIONE:\r\n"+
                            "\r\n"+    
                            "Il formato del file"+"\r\n"+
                            "\""+fileName+"\""+"\r\n"+
                            "non sembra essere un pdf valido."+"\r\n"+
                            "Proseguire comunque?";                    
                    if(askConfirm(null, warningMsg, 0, -1) != 0)
                        return false;
                }
                else 
                if(FileTypeDetector.isPngFile(fileName)) {
		    String warningMsg=
			"Il formato dell'allegato "+"\""+fileName+"\""+"\r\n"+
			"risulta essere quello di una immagine PNG,"+"\r\n"+
			"attualmente non accettato dalle specifiche del pct.";
                    showMessage(null,warningMsg, 0);
                    return false;
                }
                else {
		    String warningMsg=
			"Formato dell'allegato "+"\""+fileName+"\""+" non corretto.";
		    showMessage(null,warningMsg, 0);
		    //il file non sembra proprio un pdf, pdf firmato o altro formato riconosciuto come valido
                    return false;
                }
                
            }
            catch(Exception ex) {
                String errorMsg=
                            "Errore durante la verifica della validit\u00e0 dell'allegato"+"\r\n"+
                            fileName+":\r\n"+
                            ex.toString();
                showMessage(null, errorMsg, 0);
            }            
        }
			
	    return true;
    }

	//cerca un altro allegato con lo stesso nome di file (senza distinzione tra maiuscole e minuscole)
        public static int indexOfFileName(Vector atts,String fileName,int dontControlAttIndex){
            File f;
            fileName=(f=new File(fileName)).getName().toLowerCase();
            if(atts!=null){
                int sz=atts.size();
                for(int k=0;k<sz;k++){
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)atts.elementAt(k);
                    File fk;
                    String fnameK=(fk=new File(afi.fileName)).getName().toLowerCase();
                    if(fnameK.equals(fileName))
                        return k;
                }
            }
            return -1;
        }
        
	//il nome del file .p7m (o _signed.pdf) viene confrontato con quello dell'originale
        public static int indexOfSignedDuplicate(String fileName,int dontControlAttIndex){
            fileName=getFileName(fileName).toLowerCase();
            if(fileName.endsWith(".p7m"))
                fileName=fileName.substring(0,fileName.length()-4);
            else
            if(fileName.endsWith("_signed.pdf"))
                fileName=fileName.substring(0, fileName.length()-11)+".pdf";
            if(attachments2!=null){
                int sz=attachments2.size();
                for(int k=0;k<sz;k++){
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)attachments2.elementAt(k);
                    String fnameK=getFileName(afi.fileName).toLowerCase();
                    if(fnameK.endsWith(".p7m"))
                        fnameK=fnameK.substring(0,fnameK.length()-4);
                    else
                    if(fnameK.endsWith("_signed.pdf"))
                        fnameK=fnameK.substring(0, fnameK.length()-11)+".pdf";
                    if(fnameK.equals(fileName))
                        return k;
                }
            }
            return -1;
        }        
        
	//cerca un altro allegato con lo stesso campo owner
        public static int indexOfInPath(Vector atts,String attName,int dontControlAttIndex) {
            if(atts!=null) {
                int sz=atts.size();
                for(int k=0;k<sz;k++) {
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)atts.elementAt(k);
                    if(afi.owner!=null && afi.owner.equals(attName))
                        return k;
                }
            }
            return -1;
        }
        
        public static int indexOfAttachmentPath(String attName,int dontControlAttIndex) {
            return indexOfInPath(attachments2,attName,dontControlAttIndex);
        }
        
	//cerco un altro allegato dello stesso tipo
        public static int indexOfType(AttachmentType attType,int dontControlAttIndex) {
            Vector atts=attachments2;
            if(atts!=null) {
                int sz=atts.size();
                for(int k=0;k<sz;k++) {
                    if(k==dontControlAttIndex)
                        continue;
                    AttachmentInfo afi=(AttachmentInfo)atts.elementAt(k);
                    if(afi.type==attType)
                        return k;
                }
            }
            return -1;
        }

    public static String getJavaVersion() {
        String version=System.getProperty("java.runtime.version");
        int dash;
        if((dash=version.indexOf("-"))>0)
            version=version.substring(0,dash);
        if(version.length()>8)
            version=version.substring(0,8);
        int underscore;
        if(!fullJavaVersion && (underscore=version.indexOf("_"))>0)
            version=version.substring(0,underscore);
        return version;
    }

    public static void checkCertificates(X509Certificate[] chain) throws CertificateExpiredException,
            CertificateNotYetValidException {
        if(chain!=null) {
            for(int k=0;k<chain.length;k++) {
                X509Certificate cert;
                if((cert=chain[k])!=null)
                    cert.checkValidity();
            }
        }
    }

    private static InputStream openStream(String url) {
        try {
            logger.log(Level.INFO, "download: {0}", url);
            URL u=new URL(url);
            Authenticator.setDefault(null);
            URLConnection conn;
            if(proxyEnabled && proxyHost.length()>0) {
                InetSocketAddress address=new InetSocketAddress(proxyHost, proxyPort);
                conn=u.openConnection(new Proxy(Proxy.Type.HTTP, address));
                if(proxyUser!=null && proxyUser.length()>0)
                    Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));
            }
            else
                conn=u.openConnection(Proxy.NO_PROXY);
            if(conn instanceof HttpsURLConnection) {
                HttpsURLConnection https=(HttpsURLConnection)conn;
                if(Security.getProvider("BC")==null)
                    Security.addProvider(new BouncyCastleProvider());
                TrustManager[] managers={new SslTrustManager()};
                SSLContext context;
                if(usaLegacySsl) {
                    if(debugLog)
                        System.out.println("getSSLContext_Instance() - JRE 6: SSL");
                    context=SSLContext.getInstance("SSL");
                }
                else {
                    if(debugLog)
                        System.out.println("getSSLContext_Instance(): TLSv1.2");
                    context=SSLContext.getInstance("TLSv1.2");
                }
                context.init(null, managers, new SecureRandom());
                https.setSSLSocketFactory(context.getSocketFactory());
                if(usaLegacySsl)
                    https.setHostnameVerifier(new SslHostnameVerifier());
            }
            return conn.getInputStream();
        }
        catch(Throwable ex) {
            throw rethrow(ex);
        }
    }

    private static InputStream openStreamWithFallback(String url) throws SocketException {
        try {
            //permette di intercettare la SocketException rilanciata da openStream
            if(false)
                throw (SocketException)null;
            return openStream(url);
        }
        catch(SocketException ex) {
            if(usaLegacySsl && url.startsWith("https:") && ex.getMessage().equals("Connection reset")) {
                logger.log(Level.WARNING, "https con jre 6: {0}: si va in http", ex.getMessage());
                baseUrl="http://downloads.example/software/slpct/Area_download/";
                return openStream(url.replace("https://", "http://"));
            }
            throw ex;
        }
    }

    public static void download(String url,String destPath) throws IOException {
        File tmp=File.createTempFile("sltmp", getExtension(destPath));
        try {
            InputStream in=null;
            try {
                if((in=openStreamWithFallback(url))!=null) {
                    OutputStream out=new BufferedOutputStream(new FileOutputStream(tmp), 2097152);
                    try {
                        int read;
                        while((read=in.read())!=-1)
                            out.write(read);
                    }
                    finally {
                        out.close();
                    }
                }
            }
            finally {
                if(in!=null)
                    in.close();
            }
            copyFile(tmp, new File(destPath));
        }
        finally {
            tmp.delete();
        }
    }

    public static boolean isUpdateAllowed() {
        if(updateAllowed)
            return true;
        return true;
    }

    public static String appendConnectionHint(String msg) {
        String result=msg;
        if(!proxyEnabled || proxyHost.length()<=0) {
            result=result+"\r\n\r\n"+
                    "- Verificare che la connessione internet sia attiva."+"\r\n"+
                    "- Inoltre, se si sta utilizzando una connessione proxy, \u00e8 prima necessario"+"\r\n"+
                    "impostare i parametri di tale connessione dal menu File - Impostazioni.";
        }
        return result;
    }

    private static String getAttiTableName() {
        String tableName="attiavvocato.tbl";
        if(schemaVersion.compareTo("Schema20131120")>0)
            tableName="attiavvocato"+schemaVersion+".tbl";
        return tableName;
    }

    public static void updateAttiAvvTbl() throws IOException {
        if(AppState.noUpdates)
            return;
        String tableName=getAttiTableName();
        WaitDialog.Handle wait=showProgress(null, 0, 0, "Aggiornamenti elenco atti in corso ...");
        try {
            if(ensureDirectory(attiDir)) {
                download(baseUrl+tableName+".xml", attiDir+tableName);
                try {
                    lastCheckUpdateAtti=TextUtils.currentDate();
                    String settingsPath=getSettingsPath();
                    Properties properties=loadProperties(settingsPath);
                    properties.setProperty("last-checkupdateatti", lastCheckUpdateAtti);
                    saveProperties(settingsPath, properties);
                }
                catch(Throwable ex) {
                    logger.log(Level.WARNING, "updateAttiAvvTbl: {0}", ex.toString());
                }
            }
        }
        finally {
            closeProgress(wait);
        }
    }

    public static void loadAttiAvvocato(ArrayList list) {
        String tableName=getAttiTableName();
        if(attiFromResources) {
            loadResourceTable(tableName, new String[]{"REGISTRO", "MATERIA", "GRADO", "FASE", "COD_ATTO", "NOME_ATTO", "NS_ATTO", "NOMEFILE"}, list, false);
            return;
        }
        if(!fileExists(attiDir+tableName)) {
            if(debugLog)
                showMessage(null, "ATTENZIONE (DEBUG_MODE)\r\n"+tableName+" viene letto dalle risorse", 2);
            else {
                try {
                    updateAttiAvvTbl();
                }
                catch(Exception ex) {
                    String errorMsg=ex.toString();
                    logger.warning(errorMsg);
                    deleteFile(attiDir+tableName);
                    showMessage(null, errorMsg+"\r\n\r\n"+tableName+" viene letto dalle risorse", 0);
                }
            }
        }
        if(fileExists(attiDir+tableName)) {
            loadTable(attiDir, tableName, new String[]{"REGISTRO", "MATERIA", "GRADO", "FASE", "COD_ATTO", "NOME_ATTO", "NS_ATTO", "NOMEFILE"}, list);
            return;
        }
        loadResourceTable(tableName, new String[]{"REGISTRO", "MATERIA", "GRADO", "FASE", "COD_ATTO", "NOME_ATTO", "NS_ATTO", "NOMEFILE"}, list, false);
    }

    public static void installOfficeList(boolean restartNeeded) {
        try {
            WaitDialog.Handle wait=showProgress(null, 0, 0, "Installazione elenco uffici in corso ...");
            int found;
            try {
                found=OfficeRegistry.installOffices(officesFile, false, true);
            }
            finally {
                closeProgress(wait);
            }
            String note="";
            if(restartNeeded)
                note="\r\n\r\nComunque per rendere effettive le modifiche \u00e8 necessario uscire da SL pct e rientrare.";
            if(found>0) {
                showMessage(null, found+" uffici destinatari trovati."+note, 1);
                return;
            }
            showMessage(null, "Nessun ufficio destinatario trovato."+note, 0);
        }
        catch(Exception ex) {
            showError(null, ex);
        }
    }

    public static void loadOfficeList() {
        if(officeList.size()<=0) {
            try {
                WaitDialog.Handle wait=showProgress(null, 0, 0, "Lettura uffici giudiziari in corso ...");
                try {
                    OfficeRegistry.loadOffices(null, true);
                }
                finally {
                    closeProgress(wait);
                }
            }
            catch(Exception ex) {
                showError(null, ex);
            }
        }
    }

    private static void downloadUpdate(String url,String destPath,String version) {
        try {
            WaitDialog.Handle wait=showProgress(null, 0, 0, "Download nuovo aggiornamento in corso ...");
            try {
                download(url, destPath);
            }
            finally {
                closeProgress(wait);
            }
            if(isMac) {
                showMessage(null,
                        "Scaricato un nuovo aggiornamento di SL pct (versione "+version+")."+"\r\n"+
                        "Chiudere "+"SL pct"+" e aprire il file"+"\r\n"+
                        destPath+"\r\n"+
                        "ora scaricato per copiarlo nelle applicazioni di questo computer.", 1);
                return;
            }
            showMessage(null,
                    "Scaricato un nuovo aggiornamento di SL pct (versione "+version+")."+"\r\n"+
                    "Per renderlo effettivo \u00e8 necessario chiudere e riaprire "+"SL pct"+".", 1);
        }
        catch(FileNotFoundException ex) {
            String err=ex.toString();
            String msg;
            if(err.contains(url))
                msg=err+"\r\n\r\n"+"Impossibile trovare il file del nuovo aggiornamento da scaricare.";
            else
                msg=err+"\r\n\r\n"+"E' presente un nuovo aggiornamento di "+"SL pct"+"\r\n"+
                        "ma risulta impossibile installarlo (probabile assenza di permessi)."+"\r\n"+
                        "Provare ad eseguire questo programma come Amministratore di sistema.";
            showMessage(null, msg, 0);
        }
        catch(Throwable ex) {
            showMessage(null, appendConnectionHint(ex.toString()), 0);
        }
    }

    private static void setLastCheckUpdateApp(boolean reset) {
        try {
            if(reset)
                lastCheckUpdate="";
            else
                lastCheckUpdate=TextUtils.currentDate();
            String settingsPath=getSettingsPath();
            Properties properties=loadProperties(settingsPath);
            properties.setProperty("last-checkupdate", lastCheckUpdate);
            saveProperties(settingsPath, properties);
        }
        catch(Exception ex) {
            logger.log(Level.WARNING, "setLastCheckUpdateApp: {0}", ex.toString());
        }
    }

    //porta la versione nel formato 000.00.xxx (o 0000000 se senza punti) per il confronto
    private static String normalizeVersion(String version) {
        int dot;
        String result;
        if((dot=version.indexOf("."))>0) {
            String major=version.substring(0,dot);
            String rest=version.substring(dot+1);
            int dot2;
            if((dot2=rest.indexOf("."))>0) {
                String build=rest.substring(dot2+1);
                String minor=rest.substring(0,dot2);
                rest=TextUtils.padLeft(minor,2,'0')+"."+build;
            }
            result=TextUtils.padLeft(major,3,'0')+"."+rest;
        }
        else
            result=TextUtils.padLeft(version,7,'0');
        return result;
    }

}
