/*
 * Picks a signing or authentication key and certificate from one of three sources: a PKCS#12 file
 * or application resource, a PKCS#11 smart card reached through a SunPKCS11 provider configured at
 * run time, or the Windows certificate store through SunMSCAPI. selectCertificateWithCredentials
 * chooses the source from its flags and asks for missing credentials through a dialog. It records
 * the choice in config, opens a KeyStore and passes it to one of two alias-selection routines, and
 * both routines finish in readKeyEntry. The providerName field holds the last registered provider
 * name, so removeSunPkcs11Provider can unregister a PKCS#11 provider before the next card load.
 * Static helpers parse subject names, extract and validate fiscal codes and VAT numbers, check
 * expiry, and read, write and hash files.
 */
package appmain;

import java.awt.Dialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

public class CertificateSelector {
    /**
     * Name of the security provider most recently registered by a loader. It starts empty and is
     * set to null once removeSunPkcs11Provider unregisters it. Only names beginning with
     * SunPKCS11- are ever removed.
     */
    protected String providerName = "";
    /**
     * Holds the last chosen credentials. label and value hold a keystore path and password; type,
     * description and index hold a PKCS#11 library path, PIN and slot.
     * selectCertificateWithCredentials clears all of them at each call.
     */
    protected ItemRecord config;

    /** Creates a selector with an empty configuration record */
    public CertificateSelector() {
        config = new ItemRecord();
    }
    
    /** Esegue il dialog relativo alla selezione del certificato di firma e gestisce il salvataggio 
     *  delle informazioni scelte
     */
    protected final KeyStoreEntry selectCertificate(Dialog dialog, boolean fromFile, 
            				                        boolean fromSmartCard, boolean signing) throws AppException {
		// With no preset credentials and index -1, the file and smart-card branches always open
		// their dialogs, and the Windows branch asks the native reader for the certificate.
		return selectCertificateWithCredentials(dialog, fromFile, fromSmartCard, signing,
												null, null, null, null, null, -1);
	}

	/**
	 * fromFile wins over fromSmartCard; with neither set, the Windows store is used. label2/value2
	 * are a keystore path and password, type2/description2/index2 a PKCS#11 library path, PIN and
	 * slot, and certificateBytes an encoded certificate to look for in the Windows store. Returns
	 * null when a dialog or the native prompt is cancelled. Throws AppException on load or
	 * extraction failure. Otherwise it returns an entry whose private key and chain are both
	 * non-null.
	 */
	protected final KeyStoreEntry selectCertificateWithCredentials(
				Dialog dialog, boolean fromFile, boolean fromSmartCard, boolean signing,
				byte[] certificateBytes, String label2, String value2, String type2,
				String description2, int index2) throws AppException {
        String pin = null;
		KeyStore aKeyStore;
		// Clearing every config field first means a cancelled or failed selection never leaves
		// credentials from an earlier call in the record.
		config.label = null;
		config.value = null;
		config.type = null;
		config.description = null;
		config.index = -1;
		if (fromFile) {
			// se i dati di accesso al file passati sono validi non chiedo conferma all'utente
			boolean ok = false;
			// Preset file credentials are used without asking when the path is non-empty, the
			// password is non-null (an empty password is accepted) and the path is either a
			// resource reference or an existing file.
			if(label2 != null && label2.length()>0){
				if(value2 != null){
					if(label2.startsWith(AppConfig.resourcePrefix) || AppConfig.fileExists(label2)){
						ok = true;
					}
				}
			}
			// il dialog non compare se ok
			if(!ok){
				CertificateDialog dialogo;
				if(dialog != null){
					dialogo = new CertificateDialog(dialog, signing, true, null, false);
				}else{
					dialogo = new CertificateDialog(signing, true, null, false);
				}
				// showDialog returns true only on confirm; on cancel ok stays false and the method
				// returns null below, and the dialog is disposed in both cases.
				try {
					boolean conferma = dialogo.showDialog();

					if(conferma){
						label2 = dialogo.getFilePath();
						value2 = dialogo.getPassword();
						ok = true;
					}

				} finally {
					dialogo.dispose();
				}
			}
			if(ok){ 
				// The choice is recorded before the keystore is opened, so config keeps a path and
				// password even when opening fails below.
				config.label = label2;
				config.value = value2;
				try {
					aKeyStore = openKeyStoreFile(label2, value2);
					// Only the file and smart-card branches set pin; on the Windows branch it
					// stays null, so readKeyEntry asks for keys without a password.
					pin = value2;
				}
				catch (Throwable e) {
					// Throwable is caught so that runtime errors from the provider, and checked
					// ones, reach the caller as one AppException that names the path.
					String smsg = "Can not read certificate keystore file (" + label2 + ").\n" +
						"The file is either not in PKCS#12 format (.P12 or .PFX) or is corrupted or the password is invalid.\n" +
						"Problem details: " + e.toString();
					throw new AppException(smsg, e);
				}
			}else{
				return null;
			}
		} else if (fromSmartCard) {
			boolean ok = false;
			// Preset smart-card credentials skip the dialog only when both the library path and
			// the PIN are non-empty and the library file exists. The slot index is taken as
			// passed, and -1 means no particular slot.
			if(type2 != null && type2.length()>0){
				if(description2 != null && description2.length()>0){
					if(AppConfig.fileExists(type2)){
						ok = true;
					}
				}
			}
			if(!ok){
				Pkcs11ConfigDialog dialogo;
				if(dialog != null){
					dialogo = new Pkcs11ConfigDialog(dialog, signing);
				}else{
					dialogo = new Pkcs11ConfigDialog(signing);
				}
				try{
					boolean conferma = dialogo.showDialog();
					if(conferma){
						type2 = dialogo.getLibraryPath();
						description2 = dialogo.getPin();
						index2 = dialogo.getSelectedSlot();
						ok = true;
					}
				}finally{
					dialogo.dispose();
				}
			}
			if(ok){ 
				// come per le scelte su file le segno nella configurazione per ripristinarle automaticamente
				config.type = type2;
				config.description = description2;
				config.index = index2;
				
				try {
					aKeyStore = loadKeyStoreFromSmartCard2(type2, description2, index2);
					// The PIN is kept so readKeyEntry can use it again to recover the private key.
					pin = description2;
				}
				catch (Throwable e) {
					String smsg = "";
					String tipoCert = (signing)?"firma":"autenticazione";
					smsg = "\nImpossibile leggere il certificato di " + tipoCert + " dal dispositivo.\n\n"
							+ "Possibili motivi:\n"
							+ " - PIN errato\n"
							+ " - dispositivo di firma non inserito o non connesso\n"
							+ " - altri programmi in esecuzione che utilizzano il dispositivo di firma\n"
							+ " - file di libreria non valido (il file di libreria può anche essere presente sul dispositivo stesso\n"
							+ "   oppure è necessario installarlo utilizzando il software fornito dal costruttore,\n"
							+ "   ad es. il setup del Middleware Bit4id)\n";
					if(AppConfig.isMac){
						smsg += " - servizio pcscd non in esecuzione\n";
					}
					smsg += "\n" + "Dettagli:\n" + e.toString();
					throw new AppException(smsg + "\n\n", e);
				}
			}else{
				return null;
			}
		} else {
			try {
				// This branch has no dialog to cancel; a cancel can only come later, from the
				// native certificate prompt in getPrivateKeyAndCertChainSunMSCAPI2.
				aKeyStore = loadWindowsKeyStore();
			}
			catch (Throwable e) {
				String smsg = "Can not read the Windows keystore.\nProblem details:\n" + e.toString();
				throw new AppException(smsg + "\n\n", e);
			}
		}
		
		KeyStoreEntry ret = null;
		try {
			// File and card keystores are scanned with subject and algorithm rules, while the
			// Windows store is searched for one exact certificate encoding.
			if(fromFile || fromSmartCard){
				ret = getPrivateKeyAndCertChain2(aKeyStore, pin, fromFile, signing);
			}else{
				ret = getPrivateKeyAndCertChainSunMSCAPI2(aKeyStore, pin, signing, certificateBytes);
	        }
		}
		catch (GeneralSecurityException e) {
			// The KeyStoreException thrown by the selection routines when no alias qualifies is
			// also caught here, so its text is appended to the user message.
			String smsg = null;
			String eMsg = e.toString();
			if (fromFile) {
				smsg = "\nCan not extract certification chain and corresponding private key\n" +
					"from the specified keystore file with given password.\n" +
					"Probably the password is incorrect.\n\n" + eMsg;
			} else {
				smsg = "Impossibile estrarre la chiave privata e il certificato dalla smart card.\nChiudere eventuali altri programmi che utilizzano il dispositivo di firma.\n\nMotivo: " + eMsg;
			}
			throw new AppException(smsg + "\n\n", e);
		}

		// Null comes only from the Windows branch, when the native prompt returned no certificate
		// and no error text, which counts as a cancel.
		if(ret == null){
			return null;
		}

		PrivateKey privateKey = ret.privateKey;
		// getKey yields null for an alias that holds only a certificate, so such an entry fails
		// here rather than at signing time.
		if(privateKey == null){
			String smsg;
			if (fromFile) {
				smsg = "Can not find the private key in the specified file " + label2 + ".";
			} else {
				smsg = "Impossibile trovare la chiave privata sulla smart card.";
			}
			throw new AppException(smsg + "\n\n");
		}

		Certificate[] certificateChain = ret.certificateChain;
		if(certificateChain == null){
			String smsg;
			if (fromFile) {
				smsg = "Can not find neither certificate nor certification chain in the file " + label2 + ".";
			} else {
				smsg = "Impossibile trovare il certificato sulla smart card.";
			}
			throw new AppException(smsg + "\n\n");
		}


		X509Certificate cert = (X509Certificate) ret.certificate;
		// Expiry only produces a warning and the entry is still returned. This can happen because
		// the card and file scan falls back to an expired candidate when no better one exists.
		if(isExpired(cert, null)){
			String msg;
			if(fromFile){
				msg = "nel file\r\n" + label2 + "\r\n";
			}else{
				msg = "sulla smart card ";
			}
			msg = "ATTENZIONE\r\n\r\nIl certificato selezionato " + msg + "risulta scaduto.";
			AppConfig.showMessage(msg, JOptionPane.WARNING_MESSAGE);
		}
		
		return ret;
	}
		
	/** Load key store object (of PKCS#12 type) from an application resource or from a file */	
	private KeyStore openKeyStoreFile(String keyStorePath, String pin) 
								throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		KeyStore ks = null;
		// For a resource reference, the part after the prefix is loaded through AppConfig. A
		// missing resource becomes an IOException, so a null stream never reaches KeyStore.load.
		if (keyStorePath.startsWith(AppConfig.resourcePrefix)) {
			String fileName = keyStorePath.substring(AppConfig.resourcePrefix.length());
			InputStream inputStream = AppConfig.getResourceAsStream(fileName);
			if (inputStream == null) {
				throw new IOException("Impossibile leggere dalle risorse " + fileName);
			}
			try {
				ks = readPkcs12(inputStream, pin);
			} finally {
				inputStream.close();
			}
		} else {
			// Paths starting with .. are resolved against the working directory into a canonical
			// path; other relative paths go to FileInputStream as given.
			if(keyStorePath.startsWith("..")){
				File f = new File(keyStorePath);
				keyStorePath = f.getCanonicalPath();
			}
			FileInputStream inputStream = new FileInputStream(keyStorePath);
			try {
				ks = readPkcs12(inputStream, pin);
			} finally {
				inputStream.close();
			}
		}
		return ks;
	}

	private static KeyStore readPkcs12(InputStream inputStream, String pin) 
								throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		// pin must be non-null. The same password checks the store's integrity here and later
		// recovers the private key in readKeyEntry.
		char[] password = pin.toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(inputStream, password);
		return ks;
	}
		
	/** Load key store object corresponding to a certificate stored on SmartCard, using the PKCS#11 interface. */
	private KeyStore loadKeyStoreFromSmartCard2(String PKCS11Library, String pin, int slot) 
								throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		if(PKCS11Library != null && PKCS11Library.startsWith("..")){
			File f = new File(PKCS11Library);
			PKCS11Library = f.getCanonicalPath();
		}
		// Any PKCS#11 provider from an earlier load is unregistered first. The configured provider
		// is named SunPKCS11- plus the name line below, and Security.addProvider installs nothing
		// (returning -1) when that name is already present.
		removeSunPkcs11Provider(true);
		KeyStore retval = null;
		AppConfig.logger.log(Level.INFO, "loadKeyStoreFromSmartCard(): PKCS11Library: {0}, slot: {1}", new Object[]{PKCS11Library, slot});
		// Create a ByteArrayOutputStream that contains chars that must
		// be read into new PrintStream and then read back from ByteArrayInputStream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The provider configuration is built as text in memory, one key = value per line, and
		// handed inline to Provider.configure below.
		PrintStream ps = new PrintStream(baos);
		// We set the name of the PKCS#11 security provider to "ESSmartCard",
		// which may be different than the Java name of the provider as required by the
		// Sun security provider (see the sun.security.pkcs11.SunPKCS11 class).
		ps.println("name = " + "ESSmartCard");
		// Specify the file name of the native PKCS #11 implementation we are going to use.
		ps.println("library = " + PKCS11Library);
		/*
		 * Optional parameters.
		 */
		// We specify the slot ID, that is the number associated to
		// the slot to use, which also identifies the certificates
		// installed on the smart card.
		if (slot >= 0){
			// A non-negative slot is written unchanged; any negative value, including the -1
			// default, is written as slot = -1.
			ps.println("slot = " + slot);
		}else{
			ps.println("slot = -1");
		}
		if(AppConfig.autoSave){
			ps.println("showInfo = true");
		}
		// I close the PrintStream and create a new ByteArrayInputStream
		// which will be used in the next call to SunPKCS11 constructor.
		ps.close();
		
		// Ricava il fornitore SunPKCS11 configurato (Java 9+: Provider.configure, "--" = configurazione in linea)
		Provider P = null;
		try {
			// If no SunPKCS11 provider is installed, getProvider returns null. The resulting
			// exception, like any configure failure such as an unloadable library, is rethrown as
			// a KeyStoreException carrying the reason text.
			P = Security.getProvider("SunPKCS11").configure("--" + baos.toString());
			// Add the PKCS#11 provider to the Java security infrastructure and set configuration properties.
			providerName = P.getName();
			int indProv = Security.addProvider(P);
			if(AppConfig.debugOutput){
				AppConfig.logger.log(Level.INFO, "Security.addProvider: indProv = {0}", indProv);
			}
			AppConfig.logger.log(Level.INFO, "loadKeyStoreFromSmartCard(): Instanziato {0}", "sun.security.pkcs11.SunPKCS11");
		} catch (Exception e) {
			String msg = "Can not initialize Sun PKCS#11 security provider.\nReason: " + e.toString();
			throw new KeyStoreException(msg);
		}

		// Obtain key store object
		char[] password = pin.toCharArray();
		// The keystore comes from the provider object P itself. Loading with a null stream and the
		// PIN logs in to the token, so a wrong PIN fails here; pin must be non-null.
		retval = KeyStore.getInstance("PKCS11", P);
		retval.load(null, password);
		AppConfig.logger.info("loadKeyStoreFromSmartCard(): keystore PKCS11 loaded");
		return retval;
	}
				
	/**
	 * Called with true before each card load. It does nothing unless providerName starts with
	 * SunPKCS11-, so the SunMSCAPI provider registered by loadWindowsKeyStore is never removed
	 * here. Clearing providerName makes a repeated call a no-op.
	 */
	public final void removeSunPkcs11Provider(boolean newLoading) {
		if ((providerName != null) && (providerName.startsWith("SunPKCS11-"))) {
			Security.removeProvider(providerName);
        	String msg = "Security.removeProvider di " + providerName;
        	if(newLoading){
        		msg += " - newLoading";
        	}
			AppConfig.logger.info(msg);
			providerName = null;
		}
	}
	
	/**
	 * Scans every alias in store order and returns the first one that passes the filter below, is
	 * not expired and has a fiscal code in full-match form. If none qualifies, it falls back to
	 * the last alias that passed the filter, whatever its expiry or fiscal code. It throws
	 * KeyStoreException when no alias passed at all.
	 */
	private KeyStoreEntry getPrivateKeyAndCertChain2(KeyStore aKeyStore, String pin, boolean fromFile, boolean signing) 
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		String alias = null;
		String aliasPrec = null;
		AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): aKeyStore.size(): {0}", aKeyStore.size());
		Enumeration eAliases = aKeyStore.aliases();
		
		while(eAliases.hasMoreElements()){
			alias = (String)eAliases.nextElement();
			
			Certificate cert = aKeyStore.getCertificate(alias);
			String certName = null;
			try {
				// A certificate of another type or an unparsable subject leaves certName null
				// instead of stopping the scan.
				certName = getCommonName(((X509Certificate) cert).getSubjectDN().getName());
			} catch (Exception ex) {
				certName = null;
			}

			X509Certificate cert2 = (X509Certificate) cert;
			String signatureAlg = cert2.getSigAlgName();
			
			// certificato con extended key usage di autenticazione client
			boolean authCert = false;
			// Extended key usage is read only for authentication lookups, so authCert stays false
			// whenever signing is true.
			if(!signing){
				List<String> extendedKeyUsage = null;
				try {
					extendedKeyUsage = cert2.getExtendedKeyUsage();
				} catch (CertificateParsingException ex) {
				}
				
				// authCert is set only when the usage list contains this exact identifier; an
				// absent extension or a parse failure leaves it false.
				if(extendedKeyUsage != null){
					Iterator<String> iter = extendedKeyUsage.iterator();
					while(iter.hasNext()){
						String extUsage = iter.next();
						if (extUsage != null) {
							if (extUsage.equals("1.3.6.1.5.5.7.3.2")) {
								authCert = true;
								break;
							}
						}
					}
				}
			}
			// I log la lista
			AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): Enumera keystore - alias: {0}, certName: {1}, signatureAlg: {2}", new String[]{alias, certName, signatureAlg});
			
			boolean toContinue = false;
			// Entries from a file keystore are never filtered; only card keystores apply these
			// rules.
			if(!fromFile){
				if(signing){ // Cerca il certificato di firma: algoritmo SHA256 e nome contenente '/'
					// Because authCert is false here, a signing candidate is kept only when its
					// algorithm name contains SHA256 in any case, its CN was read, and that CN has
					// no '/'. For example, SHA256withRSA with CN A/B is skipped.
					if(signatureAlg == null || !signatureAlg.toUpperCase().contains("SHA256") || certName == null || (certName != null && certName.contains("/"))){
						if(!authCert){
							toContinue = true;
						}
					}
				}else{// Cerca il certificato di autenticazione
					// An authentication candidate is kept when it has the usage found above, or
					// its CN contains '/', or the store holds exactly one entry; with a single
					// entry nothing is filtered.
					if(!authCert && (certName == null || !certName.contains("/")) && aKeyStore.size()!=1){
						toContinue = true;
					}
				}
			}
			if(toContinue){
				AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): certificato scartato - alias: {0}, certName: {1}, signatureAlg: {2}", new String[]{alias, certName, signatureAlg});
				// salto il certificato: parto dal successivo
			}else{
				// Each kept alias overwrites aliasPrec, so the fallback after the loop is the last
				// kept alias in enumeration order, not the first.
				aliasPrec = alias;
				
				if (isExpired(cert2, null)) {
					AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): certificato scaduto - alias: {0}, certName: {1}, signatureAlg: {2}", new String[]{alias, certName, signatureAlg});
				} else {
					AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): certificato OK - alias: {0}, certName: {1}, signatureAlg: {2}", new String[]{alias, certName, signatureAlg});
					// With full match, only a code that passes isValidFiscalCodeFormat counts; an
					// empty result moves the scan on to the next alias.
					String fc = getFiscalCode((X509Certificate) cert, true);
					if (fc != null && fc.length() > 0) {
						return readKeyEntry(aKeyStore, alias, pin);
					} else {
						AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChain(): certificato di nome {0} OK ma senza codice fiscale", certName);
					}
				}
			}
		}
		if(aliasPrec != null){
			return readKeyEntry(aKeyStore, aliasPrec, pin);
		} else {
			if (signing) {
				throw new KeyStoreException("Nessuna chiave di firma valida trovata.");
			} else {
				throw new KeyStoreException("Nessun certificato di autenticazione valido trovato.");
			}
		}
	}		

	private KeyStore loadWindowsKeyStore() 
			throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
		// Instantiate SunMSCAPI security provider using reflection,
		// since underlying class is Sun proprietary.
		Provider P = null;
		// The provider class is looked up by name and built reflectively, so a runtime without it
		// fails with ClassNotFoundException, reported as a KeyStoreException.
		try {
			// Obtain reference to SunMSCAPI class
			Class<?> sunMSCAPI = Class.forName("sun.security.mscapi.SunMSCAPI");
			// Obtain a default constructor, because we do not use parameters
			// when instantiating a provider object.
			Constructor<?> ctr = sunMSCAPI.getConstructor(new Class[]{});
			// The returned object is a Java Security Provider object since through
			// reflection we invoke the SunMSCAPI constructor to instantiate a
			// Windows security provider.
			P = (Provider) ctr.newInstance(new Object[]{});
			// Add the Microsoft CAPI provider to the Java security
			// infrastructure and set configuration properties.
			Security.addProvider(P);
			// P is used directly below, even when addProvider finds a provider of the same name
			// already installed and adds nothing.
			providerName = P.getName();
			AppConfig.logger.info("loadKeyStoreSunMSCAPI(): Instanziato SunMSCAPI");
		} catch (Exception e) {
			String msg = "Can not initialize SunMSCAPI security provider.\nReason: " + e.toString();
			throw new KeyStoreException(msg);
		}
		// Obtain key store object and loads the actual key store in memory.
		KeyStore ks = KeyStore.getInstance("Windows-MY", P);
		// Windows-MY needs neither a stream nor a password to load.
		ks.load(null, null);
		return ks;
	}		
		
	/**
	 * Returns the alias whose certificate encoding equals the requested bytes. The first match is
	 * the only candidate: when signing, its algorithm name must contain SHA256, or a
	 * KeyStoreException is thrown without trying further aliases.
	 */
	private KeyStoreEntry getPrivateKeyAndCertChainSunMSCAPI2(KeyStore aKeyStore, String pin, boolean signing, byte[] certBytes)
			  throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateEncodingException {
		
		KeyStoreEntry ret = null;
		String alias = null;
		Enumeration eAliases = null;
		
		// il certificato richiesto puo' essere passato dall'esterno, altrimenti viene letto tramite la dll
		byte[] reqCert = null;
		if (certBytes != null && certBytes.length > 0) {
			reqCert = certBytes;
			AppConfig.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): Certificato passato dall'esterno");
		}else{
			// Without preset bytes, the native library is loaded and asked for the certificate;
			// ret2 is a one-element out parameter that receives any error text.
			SmartCardLoader.loadNativeLibrary();
			String[] ret2 = new String[1];
			try {
				reqCert = SmartCardLoader.cardReader.GetSmartCardCertificate(signing, ret2);
			} catch (Throwable e) {
				throw new KeyStoreException(e.toString());
			}
			if(reqCert != null && reqCert.length > 0){
				AppConfig.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): Certificato trovato dalla dll");
			}else{
				AppConfig.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): Certificato NON trovato dalla dll");
				// An empty result with a message is an error. An empty result without a message
				// returns null, which selectCertificateWithCredentials passes on as a cancel.
				if (ret2[0]!=null&&ret2[0].length()>0){
					throw new KeyStoreException(ret2[0]);
				}else{
					// se errmsg da dll vuoto: annullato da utente
					AppConfig.logger.info("getPrivateKeyAndCertChainSunMSCAPI(): errmsg da dll vuoto: annullato da utente");
					return null;
				}
			}
		}
		
		// Enumera i certificati nel keystore di Windows
		AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChainSunMSCAPI(): aKeyStore.size(): {0}", aKeyStore.size());
		eAliases = aKeyStore.aliases();
		while(eAliases.hasMoreElements()){
			alias = (String)eAliases.nextElement();
			Certificate aCert = aKeyStore.getCertificate(alias);
			AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChainSunMSCAPI(): Enumera keystore - alias: {0}", alias);
			// Compare the byte arrays		
			byte[] certBytes2 = ((X509Certificate) aCert).getEncoded();
			// Arrays.equals compares whole encodings, so a certificate stored under two aliases
			// resolves to whichever the enumeration yields first.
			if(Arrays.equals(certBytes2, reqCert)){
				if(signing){
					X509Certificate x509 = (X509Certificate) aCert;
					String sigAlgName = x509.getSigAlgName();
					if(sigAlgName == null || !sigAlgName.toUpperCase().contains("SHA256")){
						throw new KeyStoreException("Algoritmo di firma del certificato con alias \"" + alias + "\" non valido: " + sigAlgName);
					}
					AppConfig.logger.log(Level.INFO, "getPrivateKeyAndCertChainSunMSCAPI(): certificato di firma OK - alias: {0}, signatureAlg: {1}", new String[]{alias, sigAlgName});
				}
				ret = readKeyEntry(aKeyStore, alias, pin);
				return ret;
			}
		}
		
		if(signing){
			throw new KeyStoreException("Nessun certificato di firma valido trovato nel keystore di Windows.");
		}else{
			throw new KeyStoreException("Nessun certificato di autenticazione valido trovato nel keystore di Windows.");
		}
	}
		
	/**
	 * Builds the entry from the certificate, chain and key under alias. A null pin yields a null
	 * password, as happens for the Windows store.
	 */
	private static KeyStoreEntry readKeyEntry(KeyStore keyStore, String alias, String pin) 
									throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		char[] password = null;
		if (pin != null) {
			password = pin.toCharArray();
		}
		Certificate signCert = keyStore.getCertificate(alias);
		Certificate[] certChain = keyStore.getCertificateChain(alias);
		PrivateKey privKey = (PrivateKey) keyStore.getKey(alias, password);
		// retrieve the fiscal code from the certificate subject
		String commonName = getFiscalCode((X509Certificate) signCert, false);
		KeyStoreEntry ret = new KeyStoreEntry();
		ret.privateKey = privKey;
		ret.certificate = signCert;
		ret.certificateChain = certChain;
		// The entry's alias field holds the subject's fiscal code, taken in lenient mode, rather
		// than the keystore alias, and it may be an empty string.
		ret.alias = commonName;
		return ret;
	}

	/**
	 * Verifies the check character of a 16-character code. The input must be non-null, and an
	 * empty string counts as valid. After upper-casing, every character must be an ASCII digit or
	 * letter. Then the seven odd positions 1..13 and the eight even positions 0..14 are summed
	 * with different weights.
	 */
	public static boolean isValidFiscalCodeCheckChar(String aCodFisc) {
		// Weight of an even-position character, indexed by its offset from 'A' (0..25); digits are
		// mapped onto letters first.
		int[] AConst = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 
						11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};
		int codLength = aCodFisc.length();
		if(codLength == 0) {
			return true;
		}
		if(codLength != 16) {
			return false;
		}		
		aCodFisc = aCodFisc.toUpperCase();
		for(int i=0; i<codLength; i++) {
			char aChar = aCodFisc.charAt(i);
			if(!((aChar >= '0' && aChar <= '9') || (aChar >= 'A' && aChar <= 'Z')) ) {
				return false;
			}
		}
		int esito = 0;
		for(int i=1; i<=13; i+=2) {
			char aChar = aCodFisc.charAt(i);
			// Odd positions add a plain value: a digit adds itself ('7' & 0xF is 7), and a letter
			// adds its offset from 'A', so 'D' adds 3.
			if(aChar >= '0' && aChar <= '9')
				esito += aChar & 0xF;
			else
				esito += aChar - 'A';
		}
		for(int i=0; i<=14; i+=2) {
			int aChar = aCodFisc.charAt(i);
			if(aChar >= '0' && aChar <= '9') {
				// A digit is shifted onto the letter with the same offset, so '3' becomes 'D', and
				// both read AConst[3], which is 7.
				aChar = aChar & 0xF;
				aChar = (aChar + 'A');
			}
			esito += AConst[aChar -'A'];			
		}
		// The sum modulo 26 becomes a letter to compare with the last character; a sum of 53 gives
		// 53 % 26 = 1, the letter 'B'.
		esito = (esito % 26) + 'A';
		if(esito != aCodFisc.charAt(15)) {
			return false;
		}
		return true;
	}		
	
	/** Check if a string representing a fiscal code or VAT number is valid by verifying the appropriate format */
	public static boolean isValidFiscalCode(String aCodFisc) {
		// Null and empty count as valid. A leading digit selects the 11-digit numeric check.
		// Anything else must be 16 characters, accepted either as EX: plus twelve digits or
		// through isValidFiscalCodeCheckChar.
		boolean ret = true;
		
		if(aCodFisc == null || aCodFisc.length() == 0) {
			return ret;
		}		
		if(!Character.isDigit(aCodFisc.charAt(0))) {
			// E' accettato anche un codice identificato dal prefisso EX: seguito da 12 cifre
			ret = false;
			if(aCodFisc.length() != 0) {
				if(aCodFisc.length() != 16) {
					ret = false;
				}else{
					// Positions 3..14 must be digits and position 15 is not checked, so
					// EX:123456789012Z is accepted.
					if(aCodFisc.startsWith("EX:")){
						ret = true;
						for(int i=3; i<15; i++){
							if(!Character.isDigit(aCodFisc.charAt(i))){
								ret = false;
								break;
							}
						}	
					}else{
						ret = false;
					}
				}	
			}
			if(ret){
				return ret;
			}
			// Reached for every 16-character value that is not of the EX: form, and for other
			// lengths, where the check-character test returns false.
			ret = isValidFiscalCodeCheckChar(aCodFisc);
		}else{			
			if(aCodFisc.length() != 0) {
				if(aCodFisc.length() != 11) {
					return false;
				}		
				for(int i=0; i<11; i++) {
					if(aCodFisc.charAt(i) < '0' || aCodFisc.charAt(i) > '9') {
						return false;
					}
				}
				int partita = 0;
				int sum = 0;
				int val = 0;
				// The even positions 0..8 add their digit; the odd positions 1..9 add twice the
				// digit, minus 9 when that exceeds 9. For 12345678903 the even digits give 25 and
				// the odd ones 4+8+3+7+0 = 22, for a total of 47. Then (10 - 7) % 10 = 3 matches
				// the last digit.
				for (int i=0; i <= 9; i+=2){
					sum += aCodFisc.charAt(i) - '0';
				}
				for (int i=1; i <= 9; i+=2){
					val = (aCodFisc.charAt(i) - '0') * 2;
					if(val>9){ 
						val -= 9;
					}
					sum += val;
				}
				partita = (10 -(sum % 10)) % 10;
				if(partita != aCodFisc.charAt(10) - '0') {
					return false;
				}
			}
		}
		return ret;
	}

	/**
	 * Checks shape only, with no check character. The value needs exactly 16 characters, letters
	 * in the first six, and letters or digits with at least one digit in positions 6..14; the last
	 * character is unchecked. isLetter and isDigit also accept non-ASCII characters, and the input
	 * must be non-null.
	 */
	public static boolean isValidFiscalCodeFormat(String aCodFisc) {
		boolean ret = true;
		if(aCodFisc.length() == 0) {
			return false;
		}
		if(aCodFisc.length() != 16) {
			return false;
		}
		for(int i=0; i<6; i++) {
			if(!Character.isLetter(aCodFisc.charAt(i))){
				return false;
			}
		}
		ret = false;
		for(int i=6; i<15; i++) {
			if(Character.isDigit(aCodFisc.charAt(i))){
				ret = true;
			}else{
				if(!Character.isLetter(aCodFisc.charAt(i))){
					return false;
				}
			}
		}
		return ret;
	}

	private static Properties parseDistinguishedName(String DN) throws InvalidNameException {
		// Upper-casing the whole string changes values as well as types, so every value read from
		// the returned Properties is upper case.
		DN = DN.toUpperCase(); // metto tutto in maiuscolo per dare piu' affidabilita', caso di SERIALNUMBER=codicefiscale presente minuscolo
		LdapName ln = new LdapName(DN);
		Properties props = new Properties();
        // Each RDN is split at its first '=', so a multi-valued RDN such as CN=A+SN=B is stored
        // whole under CN. LdapName lists RDNs starting from the rightmost, so when a type repeats,
        // the leftmost occurrence is the one kept.
        Enumeration enum1 = ln.getAll();
        while (enum1.hasMoreElements()) {
        	String rdn = (String) enum1.nextElement();
        	int eqSignPos = rdn.indexOf('=');
			// DN fields are in the form type=rdnValue
        	props.setProperty(rdn.substring(0,eqSignPos), rdn.substring(eqSignPos + 1));
        }
        return props;
	}

	/**
	 * Returns the CN value, upper-cased, or null when the subject has no CN.
	 */
	public static String getCommonName(String DN) throws InvalidNameException {
		Properties props = parseDistinguishedName(DN);
        String commonName = props.getProperty("CN");
        return commonName;
	}
	
	/**
	 * When fieldName is present, appends SURNAME/GIVENNAME/value with a leading IT: removed from
	 * the value and returns true. A missing SURNAME or GIVENNAME is appended as the text null.
	 */
	private static boolean appendSubjectField(Properties props, String fieldName, StringBuffer sb) {
		boolean retval = false;
		String fiscalCode = props.getProperty(fieldName);
		if (fiscalCode != null) {
			retval = true;
			sb.append(props.getProperty("SURNAME"))
			.append('/').append(props.getProperty("GIVENNAME")).append('/')
			.append(fiscalCode.startsWith("IT:") ? fiscalCode.substring(3) : fiscalCode);
		}
		return retval;
	}
	
	/** Retrieve subject name fields as SURNAME/GIVENNAME/SERIALNUMBER (or SN) if
	 *  one of those serial number fields is present, otherwise the CN */
	public static String getSubjectIdentifier(X509Certificate cert) throws InvalidNameException {
		// SERIALNUMBER is tried before SN, and CN is used only when neither exists.
		Principal subjectDN = cert.getSubjectDN();
		String name = subjectDN.getName();
		Properties props = parseDistinguishedName(name);
        StringBuffer sb = new StringBuffer();
        if (!appendSubjectField(props, "SERIALNUMBER", sb)) {
        	if (!appendSubjectField(props, "SN", sb)) {
				sb.append(props.getProperty("CN"));
			}
        }
        return sb.toString();
	}
	
	/**
	 * Returns null or empty input unchanged. A longer string is searched from the left for the
	 * first 16-character window that passes isValidFiscalCodeFormat. For IT:ABCDEF12G34H567I,
	 * windows 0 to 2 fail on ':' and window 3 returns ABCDEF12G34H567I.
	 */
	private static String extractFiscalCode(String aCodFisc) {
		if (aCodFisc != null && aCodFisc.length() > 0) {
			// cerca una sottostringa di 16 caratteri con il formato di un codice fiscale
			if (aCodFisc.length() > 16) {
				for(int j=0;(j+16) <= aCodFisc.length();j++) {
					String val = aCodFisc.substring(j,j+16);
					if (isValidFiscalCodeFormat(val)) {
						return val;
					}
				}
			}

			// elimina il prefisso "IT:" oppure quanto precede il primo "-"
			if (aCodFisc.toUpperCase().startsWith("IT:")) {
				// Reached only when no window matched: a leading IT: in any case is removed, so
				// IT:12345678901 becomes 12345678901.
				aCodFisc = aCodFisc.substring(3);
			} else {
				// Otherwise everything up to and including the first '-' is dropped, but only when
				// the dash is not at index 0, so TIN-XYZ becomes XYZ.
				int startIdx = aCodFisc.indexOf("-");
				if (startIdx > 0) {
					aCodFisc = aCodFisc.substring(startIdx + 1);
				}
			}
		}
		return aCodFisc;
	}
	
	/**
	 * Looks first in SERIALNUMBER, then in each '/'-separated part of CN except the last, and
	 * returns the first value that passes isValidFiscalCodeFormat. When fullMatchForFiscalCode is
	 * false, it falls back to the extracted SERIALNUMBER value, and failing that to the extracted
	 * last CN part. When it is true, an empty string comes back if nothing matches. Any exception
	 * returns whatever ret held at that point.
	 */
	public static String getFiscalCode(X509Certificate cert, boolean fullMatchForFiscalCode) {
		String ret = "";
		try {
			Principal principal = cert.getSubjectDN();
			String subjectDN = principal.getName();
			Properties props = parseDistinguishedName(subjectDN);
			// For our purposes the "serial number" attribute is the relevant one.
			String fiscalCode = props.getProperty("SERIALNUMBER");
			if (fiscalCode != null && fiscalCode.length() > 0) {
				String extracted = extractFiscalCode(fiscalCode);
				if (isValidFiscalCodeFormat(extracted)) {
					return extracted;
				}
				if (!fullMatchForFiscalCode) {
					ret = extracted;  // Potrebbe comunque essere un codice fiscale invalido
				}
			}
			String commonName = props.getProperty("CN");
			if (commonName != null && commonName.length() > 0) {
				String codfis = null;
				int pos = commonName.indexOf("/");
				String alias;
				// Only text before each '/' is tested. For CN A/B/ABCDEF12G34H567I, the parts A
				// and B are checked, and the trailing code is left in commonName for the lenient
				// fallback.
				while (pos >= 0) {
					// cerca in ogni parte del CN separata da "/" un possibile codice fiscale
					alias = commonName.substring(0, pos);
					commonName = commonName.substring(pos + 1);
					pos = commonName.indexOf("/");
					codfis = extractFiscalCode(alias);
					if (isValidFiscalCodeFormat(codfis)) {
						return codfis;
					}
				}
				// The last CN part is used only when SERIALNUMBER gave nothing; ret is never null
				// here, so in practice the test is on its length.
				if (!fullMatchForFiscalCode && (ret == null || ret.length() <= 0)) {
					ret = extractFiscalCode(commonName);
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * Reads until read returns -1 or 0 and returns all bytes read. A null stream yields null, and
	 * the stream is left open for the caller.
	 */
	public static byte[] streamToByteArray(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
	    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	    int nRead;
	    byte[] data = new byte[1024];

	    while ((nRead = is.read(data, 0, data.length)) > 0) {
	        buffer.write(data, 0, nRead);
	    }

	    buffer.flush();

	    return buffer.toByteArray();
	}

	@SneakyThrows
	public static byte[] readFileBytes(String dataPath) {
    	File f = new File(dataPath);
    	FileInputStream inputStream = new FileInputStream(f);
		try {
	    	long numBytes = f.length();
	    	byte[] bytes = new byte[(int)numBytes];
		    int offset = 0;
		    while (offset < bytes.length) {
		    	offset += inputStream.read(bytes, offset, bytes.length - offset);
		    }
		    return bytes;
		} finally {
			inputStream.close();
		}
	}
	
	public static void writeFileBytes(byte[] bytes, String cmsPath) throws IOException {
		FileOutputStream fos = new FileOutputStream(cmsPath);
		try {
			fos.write(bytes);
		} finally{
			fos.close();
		}
	}

	/**
	 * Uppercase hex alphabet indexed by a 4-bit value.
	 */
	private static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
	/**
	 * Hashes the whole file in memory and returns the digest as uppercase hex, two characters per
	 * byte. On any failure, the error is shown through AppConfig.showError and an empty string is
	 * returned.
	 */
	private static String digestFile(String cmsPath,String algorithm) {
		String hex="";
		try {
			byte[] bytes = readFileBytes(cmsPath);
			MessageDigest sha = MessageDigest.getInstance(algorithm);
			byte[] digestBytes = sha.digest(bytes);
			char[] hexChars = new char[digestBytes.length << 1];
			for (int i=0; i < digestBytes.length; ++i) {
				// Masking with 0xFF makes the byte unsigned before it is split into nibbles: byte
				// 0xA7 becomes 167, which gives hexDigits[10] 'A' and hexDigits[7] '7'.
				int digestByte = digestBytes[i] & 0xFF;
				hexChars[i << 1] = hexDigits[digestByte >>> 4];
				hexChars[(i << 1) + 1] = hexDigits[digestByte & 15];
			}
			// Convert the digest bytes into a single hex string
			hex = new String(hexChars);
		} catch (Exception e) {
			AppConfig.showError(e);		
		}
		return hex;
	}

	/**
	 * Yields 64 hex characters, or an empty string on failure.
	 */
	public static String sha256File(String cmsPath) {
		return digestFile(cmsPath,"SHA-256");
	}

	/**
	 * Only CertificateExpiredException counts as expired; a certificate that is not yet valid, or
	 * any other failure, returns false. A null date checks against the current time.
	 */
	public static boolean isExpired(X509Certificate cert, Date date) {
		try {
			if(date != null){
				cert.checkValidity(date);
			}else{
				cert.checkValidity();
			}
		} catch (CertificateExpiredException ex) {
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Parses one certificate from the file with an X.509 CertificateFactory and reports whether it
	 * has expired. A missing or unparsable file returns false, the same as a valid certificate.
	 */
	public static boolean isCertificateFileExpired(String filePath) {
		boolean ret = false;
		CertificateFactory certificateFactory = null;
		X509Certificate cert;
		try {
			certificateFactory = CertificateFactory.getInstance("X.509");
			FileInputStream certInputStream = new FileInputStream(filePath);
			try {
				cert = (X509Certificate) certificateFactory.generateCertificate(certInputStream);
				ret = isExpired(cert, null);
			} finally {
				certInputStream.close();
			}
		} catch (Exception e) {
		}
		return ret;
	}

}
