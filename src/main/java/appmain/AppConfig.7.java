package appmain;
import app.form.StyledButton;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import org.bouncycastle.util.encoders.Base64;

public class AppConfig {
	public static boolean strictMode=false;
	public static boolean confirmExit=true;
	public static boolean attiUpdateNeeded=false;
	public static int columnCount=11;
	public static int attachIndex=0;
	public static boolean isMac=false; 
	public static String extraFileName="";
	/**
	 * cartella base dei file dell'atto e degli allegati
	 */
	public static String basePath="";
	public static boolean createComplementary=false;
	/**
	 * struttura dati delle buste 
	 */
	public static ArrayList acts=null;
	/**
	 * sessione attiva 
	 */
	public static AppSession activeSession=null;
	/**
	 * nome del file dell'atto principale
	 */
	public static String attoFileName="";
	public static Vector attachments2=new Vector();
	public static String currentDirectory="";
	public static int fontPercent=100;
	
	//Aggiunge l'elemento alla fine della combo se non presente
	public static void addItemIfAbsent(JComboBox comboBox, String item) {
	  //cerca l'elemento
      int iIndex=-1;
      for(int i=0;i<comboBox.getItemCount();i++){
         if(comboBox.getItemAt(i).equals(item)){
           iIndex=i;
           break;
         }
      }
      if (iIndex<0) {
    	  comboBox.insertItemAt(item, comboBox.getItemCount()/*index*/);
      }		
	}

	//Crea il pulsante
	public static StyledButton 
		createButton(Object tag,String name,int xOrigin,int yOrigin,int size,
			String tooltip,String image,ActionListener act) {

		StyledButton button=new StyledButton();
	 	button.tag=tag;
		button.setName(name);
	 	button.setBounds(xOrigin,yOrigin-1,size+2,size+2);
		if (tooltip!=null&&tooltip.length()>0)
			button.setToolTipText(tooltip);
 		if (image!=null&&image.length()>0) {
 			button.setIcon(createImageIcon("images/"+image));
 		}
		button.addActionListener(act);
		return button;
	}

    
    //Set the tree to expand or collapse. Expand if flag is true, collapse if flag is false.
    private static void setTreeExpanded(JTree tree,TreePath p,boolean expand) {
    	TreeNode tn=(TreeNode)p.getLastPathComponent();
    	int n=tn.getChildCount();
    	if (n>=0) {
    		Enumeration e=tn.children();
    		while(e.hasMoreElements()) {
    			TreeNode tn1=(TreeNode)e.nextElement();
    			setTreeExpanded(tree,p.pathByAddingChild(tn1),expand);
    		}
    	}
    	if (expand) {
    		tree.expandPath(p);
    	}
    	else {
    		tree.collapsePath(p);
    	}
    }
  
    private static AttachmentNode 
		createTreeItem(CadesPadesSigner signer,String baseP,String path,
			String code,AttachmentType2 type,
			int index,String desc,boolean xml,boolean subAtto,int dep) {
    	Vector signers;
    	if (path!=null&&path.length()>0) {
    		String baseDir=AppConfig.withTrailingSeparator(baseP);
    		String attoFile=baseDir+
    			CadesPadesSigner.withP7mExtension(getFileName(path));
    		if (!fileExists(attoFile)) {
    			if (path.toLowerCase().endsWith(".pdf")) {
    				String pdfFile=baseDir+CadesPadesSigner.withSignedPdfName(getFileName(path));
    				if (fileExists(pdfFile)) {
    					attoFile=pdfFile;
    				}
    				else if (CadesPadesSigner.isSignableFile(path)) {
    					attoFile=path;
    				}
    			}
    			else if (CadesPadesSigner.isSignableFile(path)) {
    				attoFile=path;
    			}
    		}
    		signers=signer.verifyFile(attoFile,null,null,null,xml);
    	}
    	else {
    		signers=new Vector();
    	}
    	boolean selectAll=false;
    	if (index>=0) {
    		AttachmentInfo ai=(AttachmentInfo)AppConfig.attachments2.elementAt(index);
    		switch (ai.type) {
			case taAttestConfByUser:
			case taAttestConfAuto: 	
			case taAttestazioneConformita:
			case taRelataNotificaAuto:
				selectAll=true;
    		}
     		if (ai.confType!=ConformityType.aConfNone) {
    			desc+=" - conformità: "+AttachmentCatalog.getConfDescription(ai.confType);
    		}
       	}
    	AttachmentNode tn=new AttachmentNode(
				path,code,type,index,desc,selectAll,subAtto,dep);
    	for (int i=0;i<signers.size();i++) {
    		tn.add(new SignatureNode ((String)signers.elementAt(i),""));
    	}
    	return tn;
    }
    
	public static void refreshTree(JTree tree,boolean xml) {
		TreeSelectionListener selectionListenerTree=null;
    	if (tree.getTreeSelectionListeners().length>0) {
    		selectionListenerTree=tree.getTreeSelectionListeners()[0];
    		tree.removeTreeSelectionListener(selectionListenerTree);
    	}
		try { 
			CadesPadesSigner signer=new CadesPadesSigner();
			PlaceholderNode pn=(PlaceholderNode)tree.getModel().getRoot();
			pn.removeAllChildren();
			String filePath;
			if (!attiUpdateNeeded) {
				AttachmentNode tn=
					createTreeItem(signer,basePath,AppConfig.basePath+"DatiAtto.xml",
							"",AttachmentType2.tfDatiAtto,-1,"",xml,false,0);
				pn.add(tn);
				if (AppConfig.createComplementary) {
					for (int i=0;i<acts.size();i++) {
						Busta b=(Busta)acts.get(i);
			        	filePath=AppConfig.withTrailingSeparator(b.directory)+"DatiAtto.xml";
						tn=createTreeItem(signer,b.directory,filePath,
								"",AttachmentType2.tfDatiAtto,-1,"",xml,true,i+1);
						pn.add(tn);
					}
				}
			}
			if (AppConfig.confirmExit) {
				String nomeTree="";
				if (AppConfig.attoFileName.length()==0) {
					nomeTree="<IMPOSTARE L'ATTO PRINCIPALE>";
				}
				AttachmentNode tn=
					createTreeItem(signer,AppConfig.basePath,AppConfig.attoFileName,
							nomeTree,AttachmentType2.tfAttoPrinc,-1,"",xml,false,0);
				pn.add(tn);
				if (AppConfig.createComplementary) {
					for (int i=0;i<acts.size();i++) {
						Busta b=(Busta)acts.get(i);
						tn=createTreeItem(signer,b.directory,b.mainFileName,"",AttachmentType2.tfAttoPrinc,-1,
								"",xml,true,i+1);
						pn.add(tn);
					}
				}
			}
			//Aggiunge gli allegati al tree
			for (int i=0;i<AppConfig.attachments2.size();i++) {
				AttachmentInfo ai=(AttachmentInfo)AppConfig.attachments2.elementAt(i);
				//Cerca se l'allegato appartiene ad una busta
				int dep=0;
				if (AppConfig.acts!=null&&
					ai.owner!=null&&ai.owner.length()>0) {
					for (int j=0;j<AppConfig.acts.size();j++) {
						Busta b=(Busta)AppConfig.acts.get(j);
						final int iSubBusta=
							AppConfig.indexOfInPath(b.path,ai.owner,-1);
						if (iSubBusta>=0)  {
							dep=j+1;
							break;
						}
					}
				}
				AttachmentNode tn=
					createTreeItem(signer,basePath,ai.fileName,
							ai.desc,AttachmentType2.tfAttach,i,
							AttachmentCatalog.attachmentDescriptions[ai.type.ordinal()],
							xml,ai.deleted,dep);
				pn.add(tn);
			}
		} catch (Exception e) { 
			showError(null,e); 
		} 
		((AttachmentTreeModel)tree.getModel()).reload(); 
		setTreeExpanded(tree,new TreePath(tree.getModel().getRoot()),true);
    	if (selectionListenerTree!=null) {
    		tree.addTreeSelectionListener(selectionListenerTree);
    	}
   	}

	public static String getItemBasePath(AttachmentNode node) { 
		String	basePath0=AppConfig.basePath;
		switch (node.getType()) {   
		case tfAttoPrinc:	
		case tfDatiAtto:
			if (node.isComplete()) {
				if (node.getDepComplCount()>0) {
					Busta b=(Busta)acts.get(node.getDepComplCount()-1);
					basePath0=AppConfig.withTrailingSeparator(b.directory);
				}
			}
			break;
		}
		return basePath0;
	}
     
	//Seleziona la riga nel tree in base all'indice dell'atto/allegato
	public static void selectTreeItem(JTree tree,AttachmentNode node) {
		PlaceholderNode pn=(PlaceholderNode)tree.getModel().getRoot();
		for (int i=0;i<pn.getChildCount();i++) {
			AttachmentNode tni=(AttachmentNode)pn.getChildAt(i);
			if (tni.getType()==node.getType()&&
				tni.getIndex()==node.getIndex()&&
				tni.isComplete()==node.isComplete()&&
				tni.getDepComplCount()==node.getDepComplCount()) {
				TreePath tp=new TreePath(tni.getPath()); 
				tree.setSelectionPath(tp);
				tree.scrollPathToVisible(tp);
				break;
			}
		}
	}
	
	//Seleziona la riga nel tree in base all'indice della riga (relativo al tree)
	public static void selectTreeItemAt(JTree tree,int iSelRow) {
		PlaceholderNode pn=(PlaceholderNode)tree.getModel().getRoot();
		if (iSelRow>=0&&iSelRow<pn.getChildCount()) {
			AttachmentNode tni=(AttachmentNode)pn.getChildAt(iSelRow);
			TreePath tp=new TreePath(tni.getPath()); 
			tree.setSelectionPath(tp);
			tree.scrollPathToVisible(tp);
		}
	}

	//Decodifica il file .p7m in Base64 e ne scrive una copia nella cartella indicata
	public static String extractP7m(String attoPath,String basePath0) {
		String attoPath0=attoPath;
		if (attoPath.toLowerCase().endsWith(".p7m")) {
			if (AppConfig.fileExists(attoPath)) {
				try {
					byte[] fileData=CertificateSelector.readFileBytes(attoPath);
					fileData=Base64.decode(fileData);
					String destPath=AppConfig.withTrailingSeparator(basePath0)+
	  							CadesPadesSigner.fileNameOf(attoPath);
					CertificateSelector.writeFileBytes(fileData,destPath);
					attoPath0=destPath;
				}
				catch (Exception e) {
				}
			}
		}
		return attoPath0;
	}
	
	public static boolean isConfirmationRequired(AttachmentType aType,ConformityType cType,boolean exit) {
		boolean confirm=false;
		switch (aType) {
		case taAttestConfByUser:
		case taAttestConfAuto: 	
		case taAttestazioneConformita:
		case taProcuraSpeciale:
		case taCopiaProvvedimento:   
		case taRelataNotificaAuto:  
		case taAttoDaNotificareAvv:
			confirm=true;
			break;
		case taNIR:
		case taProcuraLiti:
		case taRichiestaParteExArt21:
			if (exit||cType!=ConformityType.aConfAutoDupInf) {
				confirm=true;
			}
			break;
		}
		return confirm;
	}

	/**
	 * Verifica nome, lunghezza, dimensione, estensione e firma del file da allegare
	 */
	public static boolean validateAttachment(String file,boolean open,boolean xml) {
		String fileName;
		//Carattere | non ammesso nel percorso file
		if (file.contains("|")) {
	        AppConfig.showMessage(null,
	        	new StringBuilder().
	        	append("Nome del file ").
	        	append(file).
	        	append(" contenente il carattere '").
	        	append("|").
	        	append("' non consentito.").toString(),
					JOptionPane.ERROR_MESSAGE);
        	return false;
		}
		fileName=getFileName(file);
		//Caratteri non ammessi nel nome file
		String chars[]={
				"\"",":","*","?","<",">",
			"\\","/","|" };
		for (int i=0;i<chars.length;i++) {
			if (fileName.contains(chars[i])) {
		        AppConfig.showMessage(null,
		        		"Nome del file "+fileName+
		        		" contenente il carattere '"+chars[i]+"' non consentito.",
			                JOptionPane.ERROR_MESSAGE);
	        	return false;
			}
		}
		//Controlla il codice ascii
		final char achar[]={
				(char)0xA3,(char)176,(char)167,
				(char)231,(char)8364,
				(char)232,(char)233,(char)249,
				(char)224,(char)242,(char)236,
				(char)180,(char)200,(char)201,
				(char)217,(char)192,(char)210,(char)204,
				(char)8218,(char)8222,(char)8220,(char)8221,
				(char)8216,(char)8217
		};
		for (int i=0;i<fileName.length();i++) {
			boolean ok=true;
			if ((int)fileName.charAt(i)<32) {
		        AppConfig.showMessage(null,
		        		"Nome del file "+fileName+
		        		" contenente il codice ascii '"+(int)fileName.charAt(i)+
		        		"' non consentito.",
			    		 JOptionPane.ERROR_MESSAGE);
	        	return false;
			}
			else if ((int)fileName.charAt(i)>127) {
				ok=false;
				char c=fileName.charAt(i);
				for (int j=0;j<achar.length;j++) {
					if (c==achar[j]) {
						ok=true;
						break;
					}
				}
			}
			if (!ok) {
		        AppConfig.showMessage(null,
		        		"Nome del file "+fileName+
		        		" contenente il carattere '"+fileName.charAt(i)+
		        		"' non consentito.",
			    		 JOptionPane.ERROR_MESSAGE);
	        	return false;
			}
		}
		//Verifica la lunghezza del nome e del percorso
		final int maxFileName=128;
		final int maxFilePath=256;
		if (fileName.length()>maxFileName) {
			String msg="Nome del file\r\n"+fileName+"\r\n"+
				"molto lungo, si consiglia di rinominarlo.\r\n"+
				"Proseguire comunque?";
			int ret=AppConfig.askOption(null,msg,
		            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if (ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		String fullPath=AppConfig.basePath+CadesPadesSigner.fileNameOf(file);
		if (fullPath.length()>maxFilePath) {
			String msg="Nome del percorso destinazione\r\n"+fullPath+"\r\n"+
				"molto lungo, si consiglia di rinominarlo.\r\n"+
				"Proseguire comunque?";
			int ret=AppConfig.askOption(null,msg,
		            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if (ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		//Verifica la dimensione del file
		long fileSize=AppConfig.getFileSize(file);
		final long maxSize=1024L*1024*60;
		if(fileSize>maxSize) {
			String msg="il file "+file+"\r\n"+
				"ha una dimensione che supera già da solo la dimensione massima consentita della busta"+
				" ("+AppConfig.formatSize(maxSize,true)+")."+"\r\n"+
				"E' probabile che non si riesca a creare la busta e comunque "+
				"tale busta non potrà essere inviata via internet."+"\r\n"+
				"Proseguire comunque?";
			int ret=AppConfig.askOption(null,msg,
		            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
			if (ret!=JOptionPane.YES_OPTION) {
				return false;
			}
		}
		//Controlla l'estensione
		if (file.toLowerCase().endsWith(".p7m")) {
			//Ritira l'estensione .p7m
			String stripped=CadesPadesSigner.stripP7mExtension(file).toLowerCase();
			String strType="";
			String strExt=getExtension(stripped);
			//Cerca di leggere il contenuto p7m
			try {
				CadesPadesSigner signer=new CadesPadesSigner();
				byte [] content=signer.extractInnerContent(file);
				if (content!=null) {
					strType=FileTypeDetector.detectType(content);
				}
			}
			catch (Exception e) {}
			if (!FileTypeDetector.matchesExtension(strExt,strType)) {
				String msg="";
				if (strType!=null&&strType.length()>0) {
					msg="ha un contenuto firmato in formato "+strType;
					//il contenuto p7m e' differente dall'estensione prevista
					if (strExt!=null&&strExt.length()>0) {
						msg+=" differente dall'estensione \""+strExt+"\"";
					}
					else {
						msg+=" ma senza estensione";
					}
				}
				else if (strExt!=null&&strExt.length()>0) {
					boolean ok=false;
					for (int i=0;i<AttachmentCatalog.allExtensions.length;i++) {
						String s=AttachmentCatalog.allExtensions[i];
						if (s.equals(".p7m")) continue;
						if (strExt.equals(AttachmentCatalog.allExtensions[i])) {
							ok=true;
							break;
						}
					}
					if (ok) {
						if (!AttachmentCatalog.isTextMediaExtension(strExt)) {
							msg="ha un contenuto firmato con estensione \""+
		   		  			strExt+"\" in formato non valido";
						}
					}
					else {
						msg="ha un contenuto firmato in formato non riconoscibile\r\n"+
	   		  			"ed ha inoltre una estensione \""+strExt+"\" non consentita";
					}
				}
				else {
					msg="ha un contenuto firmato in formato non riconoscibile\r\n"+
	   		  		"ed è inoltre senza estensione";
				}
				if (msg!=null&&msg.length()>0) {
					msg="ATTENZIONE:\r\n\r\n"+
						"il file "+file+"\r\n"+
						msg+"."+"\r\n"+
						"Proseguire comunque?";
					int ret=AppConfig.askOption(null,msg,
				            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
					if (ret!=JOptionPane.YES_OPTION) {
						return false;
					}
				}
			}
		}
		else {
			//Verifica che l'estensione sia tra quelle consentite
    		boolean valido=false;
			String extension=getExtension(file);
			if (extension!=null&&extension.length()>0) {
				extension=extension.toLowerCase();
		    	for (int i=0;i<AttachmentCatalog.allExtensions.length;i++) {
		    		String s=AttachmentCatalog.allExtensions[i];
		    		if (s.equals(".p7m")) continue;
		    		if (extension.equals(AttachmentCatalog.allExtensions[i])) {
		    			valido=true;
		    			break;
		    		}
		    	}
			}
		   	if (!valido) {
				String msg="ATTENZIONE:\r\n\r\nNome del file "+file+"\r\n"+
					"avente estensione non consentita.\r\n"+
					"Proseguire comunque?";
				int ret=AppConfig.askOption(null,msg,
			            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
				if (ret!=JOptionPane.YES_OPTION) {
					return false;
				}
			}
		}
		//Verifica lo stato di firma del file
		if (!file.toLowerCase().endsWith(".p7m")&&
			!file.toLowerCase().endsWith(".pdf")) {
			if (!file.toLowerCase().endsWith(".pdf")) {
		    	try {
		    		CadesPadesSigner signer=new CadesPadesSigner();
					if (!signer.isSignedFile(file)) {
		            	return true;
					}
					else {
		    			AppConfig.showMessage(null,
		    				"Il file \""+file+"\"\r\n"+
		    				"risulta firmato ma non ha la corretta estensione .p7m",
		    					JOptionPane.ERROR_MESSAGE);
		    			return false;
					}
		    	}
		    	catch(Throwable t) {
	            	String msg=
	            			file+":\r\n"+
	            			t.getLocalizedMessage()+"\r\n\r\n"+
	            			"Formato del file firmato non riconosciuto";
	            	AppConfig.showMessage(null,msg,
	        	                JOptionPane.ERROR_MESSAGE);
		    		return true;
		    	}
			}
		}
		else if (open) {
	    	try {
	    		//Cerca di leggere il contenuto p7m
	    		CadesPadesSigner signer=new CadesPadesSigner();
				if (!signer.isSignedFile(file)) {
	            	if (file.toLowerCase().endsWith(".p7m")) {
	            		String msg=
	            			file+":\r\n"+
	            			"pur avendo l'estensione .p7m il file non risulta firmato."+
	            			"\r\n\r\n";
	            		if (xml) {
	    		            AppConfig.showMessage(null,msg,
	    		                JOptionPane.ERROR_MESSAGE);
	            			return true;
	            		}
	            		else {
	    		            AppConfig.showMessage(null,msg,
	    		                JOptionPane.WARNING_MESSAGE);
	            		}
	            	}
	            	return true;
				}
				else {
	    			boolean oks[]={false};
	    			boolean multInd[]={false};
	    			boolean hierPar[]={false};
	    			signer.verifyFile(file,oks,multInd,hierPar,false);
	    			if (!oks[0]) {
	    				String msg="ATTENZIONE:\r\n\r\nil file "+file+"\r\n"+
	    					"contiene una o piu' firme non valide.\r\n"+
	    					"Proseguire comunque?";
						int ret=AppConfig.askOption(null,msg,
					            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
						if (ret!=JOptionPane.YES_OPTION) {
							return false;
						}
	    			}
	    			if (multInd[0]||hierPar[0]) {
	    				String msg="ATTENZIONE:\r\n\r\nil file "+file+"\r\n"+
	    					"risulta controfirmato o con firme multiple a più livelli:\r\n"+
	    					"la firma multipla è consentita solo nella modalità di\r\n"+
	    					"firme multiple indipendenti o parallele, in cui tutti i firmatari\r\n"+
	    					"firmano esattamente lo stesso contenuto e l'ordine di apposizione\r\n"+
	    					"delle firme dei firmatari non è significativo.\r\n\r\n"+
	    					"Proseguire comunque?";
						int ret=AppConfig.askOption(null,msg,
					            JOptionPane.YES_NO_OPTION,JOptionPane.PLAIN_MESSAGE);
						if (ret!=JOptionPane.YES_OPTION) {
							return false;
						}
	    			}
	    			return true;
				}
	    	}
	    	catch(Throwable t) {
        		String msg=
            			file+":\r\n"+
            			t.getLocalizedMessage()+"\r\n\r\n"+
            			"Formato del file firmato non riconosciuto"+":\r\n"+
            			"è probabile che i firmatari già presenti non saranno mantenuti se questo file"+"\r\n"+
            			"verrà firmato dal mittente con il sistema di firma integrato in "+"Acme Suite"+
            			"\r\n";
            	AppConfig.showMessage(null,msg,
        	                JOptionPane.ERROR_MESSAGE);
	    		return true;
	    	}
		}
		return true;
	}
}
