package appmain;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public final class SchemaTreeModel extends DefaultTreeModel {

	public SchemaTreeModel(SchemaNode r) {
		super(r);
		r.setModel(this);
    }

	private SchemaTreeModel(RootSchemaNode r) {
		super(r);
		r.setModel(this);
	}

	public static SchemaTreeModel create() {
		RootSchemaNode root = new RootSchemaNode();
		return new SchemaTreeModel(root);
	}

    public Vector pendingNodes = null;

	// Contatore di identificativi dei nodi
	public int idCounter = 0;

	public final String nextId() {
		++idCounter;
		return new Integer(idCounter).toString();
	}

	SchemaTreeModel parentModel = null;

    /** true se targetNamespace e' il namespace di default (senza prefisso) */
    public boolean isDefaultNs = false;
    public String tag;

    public String targetNamespace =  "";

	public String documentNamespace = "";
    
    public String baseNamespace = "";
    
    public String sourceNamespace = "";
    
	public String wsdlNamespace = "";
    public String xmlnsUri = "";

	// Namespace registrati tramite getPrefix()
	Vector usedNamespaces = new Vector();

	// Coppie namespace / prefisso gia' assegnate da getOrCreatePrefix()

	private ArrayList namespaceUris = new ArrayList(), namespacePrefixes = new ArrayList();
	private int genPrefix = 0; // Contatore intero usato per generare prefissi "ns0", "ns1", ...

	// Copia le impostazioni (namespace, prefissi, vincoli, contatore) da un altro modello
	final void copySettings(SchemaTreeModel from) {
		pendingNodes = from.pendingNodes;
		idCounter = from.idCounter;
		parentModel = from.parentModel;
		isDefaultNs = from.isDefaultNs;
		tag = from.tag;
		targetNamespace = from.targetNamespace;
		documentNamespace = from.documentNamespace;
		baseNamespace = from.baseNamespace;
		sourceNamespace = from.sourceNamespace;
		wsdlNamespace = from.wsdlNamespace;
		xmlnsUri = from.xmlnsUri;
		usedNamespaces = new Vector(from.usedNamespaces);
		namespaceUris = new ArrayList(from.namespaceUris);
		namespacePrefixes = new ArrayList(from.namespacePrefixes);
		genPrefix = from.genPrefix;
	}

	public final void clearNamespaceMappings() {
		namespaceUris.clear();
        namespacePrefixes.clear();
		genPrefix = 0;
	}

	/**
	 * Restituisce il prefisso per il namespace specificato, creandolo e registrandolo
	 * se non esiste ancora, e controlla le collisioni di prefissi.
	 *
     * @param ns il namespace per cui trovare un prefisso; se nullo o vuoto si restituisce ""
     * @param inWizard true se chiamato dal custom wizard: in tal caso una collisione non
	 *        modifica il prefisso
	 * @return Il prefisso seguito da ':' oppure "" se il namespace e' quello di default
	 */

       public final String getOrCreatePrefix(String ns, boolean inWizard) {

         if (ns == null || ns.trim().length() == 0) return "";
         String prefix = "";
          if (ns.equals(targetNamespace) && isDefaultNs) return "";  // xmlns=ns
          if (ns.equals("http://www.w3.org/2001/XMLSchema")) return "xs:";

		  for(int n = 0; n < namespaceUris.size(); n++) {
			  final String egg = (String)namespaceUris.get(n);
               if (egg.equals(ns)) {
                  prefix = (String)namespacePrefixes.get(n);
                  break;
               }
          }
          if (prefix.length() == 0) {
              if (ns.equals("http://www.w3.org/2001/XMLSchema-instance")) prefix = "xsi";
              else if (ns.equals(targetNamespace) && !isDefaultNs) prefix = "p";
              else {
				  // Prefisso preso dalla configurazione, se disponibile
				  if (AppConfig.confirmExit) {
					  final String defaultPrefix = AppConfig.lookupPrefix(ns, false);
					  if (defaultPrefix != null && defaultPrefix.length() > 0) {
                         prefix = defaultPrefix;
					  } else {
						  prefix = "ns" + new Integer(genPrefix).toString();
						  ++genPrefix;
					  }
                  } else {
					prefix = "ns" + new Integer(genPrefix).toString();
					++genPrefix;
				  }
			  }
               boolean retry = true;
               while(retry) {
               retry = false;
               for(int k = 0; k < namespacePrefixes.size(); k++) {
                   final String kegg = (String)namespacePrefixes.get(k);   // prefisso registrato
                   if (kegg.equals(prefix)) {
                      if (inWizard) {
						  if (AppConfig.debugOutput) {
                         System.out.println("Collisione di prefissi in custom wizard: " + prefix);
                         System.out.println("ns1 = "+(String)namespaceUris.get(k));
                         System.out.println("ns2 = "+ns);
						 System.out.println();
						 }
                         break;
                      }
                      System.out.println("ATTENZIONE: Collisione di prefissi: " + prefix);
                      System.out.println("ns1 = "+(String)namespaceUris.get(k));
                      System.out.println("ns2 = "+ns);
                      System.out.println();
                      System.out.println("ATTENZIONE: aggiustamento prefisso");
                      prefix = prefix + "2";  // Genera un prefisso alternativo
                      retry = true;
                      break;
                  }
               }
               }
               namespaceUris.add(ns);
               namespacePrefixes.add(prefix);
          }

          return prefix + ":";
      }

	/**
	 * Restituisce il prefisso da usare per il namespace e registra il namespace
	 * in usedNamespaces se non vi compare ancora.
	*/
	public final String getPrefix(String namespace) {
		final String prefix = getOrCreatePrefix(namespace, false);
		if (prefix != null && prefix.length() > 0) {
			int trovato = -1;
			for(int n = 0; n < usedNamespaces.size(); n++) {
				  final String egg = (String)usedNamespaces.elementAt(n);
				   if (egg.equals(namespace)) {
					  trovato = n;
					  break;
					  }
			   }
			if (trovato == -1) { // il namespace mancava: lo registra
				 usedNamespaces.add(namespace);
			  }
		  }
		  return prefix;
  }
}
