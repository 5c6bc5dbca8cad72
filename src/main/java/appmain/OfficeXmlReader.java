package appmain;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class OfficeXmlReader extends XmlElementCollector {

    public OfficeXmlReader(boolean onlyActive, boolean acceptEmptySubject, boolean isFlat) {
        // abilita solo uffici con deposito telematico attivo
        this.requireActive = onlyActive;
        // accetta/rifiuta ufficio se privo di pec
        this.allowEmpty = acceptEmptySubject;
        // formato flat di classi codice/PEC
        this.flatMode = isFlat;
    }

    @Override
    protected final void collectElement(Element elem, List list) {

        // estrai singolo ufficio
        if (flatMode) {
            /* formato:
                <Uffici>
                <MapUffici>
                <Ufficio codice="8211102" Gratuito="yes" PathCert="" IndirizzoPEC="...">
                    <ServiziAttivi>
                    <ServizioAttivo codice="Scrivi_atti_processo" />
                    <ServizioAttivo codice="Deposito_telematico" />
                </Ufficio>
                </MapUffici>
                </Uffici>
            */
            String xmlCodice = elem.getAttribute("codice");
            String xmlCertPath = elem.getAttribute("PathCert");
            String xmlEmail = elem.getAttribute("IndirizzoPEC");
            // lista di attività supportate
            ArrayList xmlServices = new ArrayList();
            if (xmlCodice == null || xmlCodice.length() <= 0) return;
            // carica in lista
            boolean active = true;      // ad ogni modo attivo
            boolean hasTelDeposit = false;
            // filtra copie non attive: abilitato e con deposito telematico attivo
            if (requireActive) active = false;
            try {
                  NodeList nodes = null;
                  if ((nodes = elem.getElementsByTagName("ServizioAttivo")) != null) {
                      if (nodes.getLength() > 0) {
                          // scansiona i servizi su ogni ufficio
                          for (int i = 0; i < nodes.getLength(); i++) {
                              Element serviceNode = (Element) nodes.item(i);
                              String serviceStr = serviceNode.getAttribute("codice");
                              xmlServices.add(serviceStr);
                              // controlla se ha deposito telematico attivo (solo allora è abilitato)
                              if (serviceStr.equals("Deposito_telematico")) {
                                  hasTelDeposit = true;
                                  active = true;      // ha deposito telematico: sempre abilitato
                              }
                          }
                      }
                  }
            } catch (Exception ex) {
                  AppConfig.showError(ex);
            }
            // ottieni codice GL (codice ufficio master se presente)
            String codeMaster = "";
            Element manager = (Element)elem.getParentNode();  // nodo superiore "GestoreLocale codice=..."
            if (manager.getNodeName().equals("GestoreLocale"))
                codeMaster = manager.getAttribute("codice");
            // aggiunge ufficio
            addOffice(active, hasTelDeposit, xmlCodice, null, xmlCertPath, xmlEmail, codeMaster, null, null, xmlServices, null, list);
            return;
        }

        try {
              collectOffice(elem, list);
        } catch (Exception ex) {
              AppConfig.showError(ex);
        }

    }

    private boolean requireActive = false;  // forza uffici attivi, deposito telematico verrà sempre abilitato
    private boolean allowEmpty = false;     // forza uffici privi di indirizzo PEC
    private boolean flatMode = false;       // formato compatto (senza elementi nodi aggiuntivi)

    //----------------------------------------------------------------------------------

    // verifica dati ufficio
    // classifica come attivo, disabilitato, con deposito telematico previsto
    private void collectOffice(Element office, List offices) {

        /* formato con nodi inseriti come elementi
        <resp:Ufficio>
              <resp:codiceUfficio>Tribunale di Agrigento</resp:codiceUfficio>
              <resp:descrizione>Via Dante n. 31</resp:descrizione>
              <resp:comune>Agrigento</resp:comune>
              <resp:descTipoUfficio>92100</resp:descTipoUfficio>
              <resp:tipoUfficio />
              <resp:indirizzoPec>...</resp:indirizzoPec>
              <resp:codiceGL A 02 </resp:codiceGL>
              <resp:servizi>
                <resp:codice>DEPOT</resp:codice>
                <resp:registri>
                      <resp:codice>SIGIT</resp:codice> <resp:descrizione/>
                </resp:registri>
                <resp:registri>
                      <resp:codice>TIAP</resp:codice> <resp:descrizione/>
                </resp:registri>
                <resp:registri>
                      <resp:codice>CT</resp:codice> <resp:descrizione/>
                </resp:registri>
              </resp:servizi>
              <resp:nomeCertificatoCifra></resp:nomeCertificatoCifra>
        </resp:Ufficio>
      */

        // relativamente al singolo ufficio
        String codeOff = "",  descrOff = "", titleOff = "", pecOff="", codeGL = "";
        // note aggiuntive (uffici master) e lista registri attivi
        String xmlRef = null, xmlComment = null;
        // lista di attività supportate
        ArrayList xmlServices = new ArrayList();
        ArrayList xmlActiveRecords = new ArrayList();
        // dettagli descrizione (tipo di ufficio+comune)
        String comuneOff = "", tipoOff = "";

        // estrai dettagli di ufficio (nodi figli di ufficio)
        ArrayList officeElems = null;
        if ((officeElems = XmlUtil.elementChildrenList(office)) != null) {
            if (officeElems.size() > 0) {
                for (int i = 0; i < officeElems.size(); i++) {
                  // categorie valori del singolo ufficio
                  Element ufficioElem = (Element) officeElems.get(i);
                  // preleva valori
                  if (ufficioElem.getNodeName().equals("codiceUfficio")) {
                      codeOff = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("descrizione")) {
                      descrOff = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("comune")) {
                      comuneOff = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("descTipoUfficio")) {
                      tipoOff = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("nomeCertificatoCifra")) {
                      continue;
                  } if (ufficioElem.getNodeName().equals("indirizzoPec")) {
                      pecOff = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("codiceGL")) {
                      codeGL = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("codiceUfficioMaster")) {
                      xmlRef = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("tipoUfficio")) {   // questo è commento...
                      xmlComment = XmlUtil.getNodeText(ufficioElem);
                      continue;
                  } if (ufficioElem.getNodeName().equals("servizi")) {
                      // elenca servizi abilitati (e relativi registri)
                      ArrayList serviziList = null;   // tipologia registri abilitati
                      if ((serviziList = XmlUtil.elementChildrenList(ufficioElem)) != null) {
                          if (serviziList.size() > 0) {
                              for (int k = 0; k < serviziList.size(); k++) {
                                  Element serviziElem = (Element) serviziList.get(k);
                                  // converti classificazione xml
                                  if (serviziElem.getNodeName().equals("codice")) {
                                    String force = XmlUtil.getNodeText(serviziElem);
                                    if (force != null) {
                                        if (force.length() > 0) {
                                            xmlServices.add(force);
                                        }
                                    }
                                    continue;
                                  } if (serviziElem.getNodeName().equals("registri")) {
                                      // ottieni record (tipi di registro abilitati insieme all'attività)
                                      ArrayList elemRecArray = null;
                                      if ((elemRecArray = XmlUtil.elementChildrenList(serviziElem)) != null) {
                                          if (elemRecArray.size() > 0) {
                                              for (int m = 0; m < elemRecArray.size(); m++) {
                                                Element recordNode = (Element) elemRecArray.get(m);
                                                // codice servizio: converti codifica xml
                                                if (recordNode.getNodeName().equals("codice")) {
                                                    String force = XmlUtil.getNodeText(recordNode);
                                                    if (force != null) {
                                                        if (force.length() > 0) {
                                                            String loaded = force;
                                                            // converti classificazione xml
                                                            if (force.equals("CC")) {
                                                                loaded = "SICC";
                                                            } else if (force.equals("LAV")) {
                                                                loaded = "SIL";
                                                            } else if (force.equals("VG")) {
                                                                loaded = "SIVG";
                                                            } else if (force.equals("MIN")) {
                                                                loaded = "SIMIN";
                                                            } else if (force.equals("ESM")) {
                                                                loaded = "SIESM";
                                                            } else if (force.equals("ESIM")) {
                                                                loaded = "SIESIM";
                                                            } else if (force.equals("FALL")) {
                                                                loaded = "SIFALL";
                                                            } else if (force.equals("CASSCI")) {
                                                                loaded = "SICSZC";
                                                            } else if (force.equals("CASSPE")) {
                                                                loaded = "SICSZP";
                                                            } else if (force.equals("GDP")) {
                                                                loaded = "SIGP";
                                                            } else if (force.equals("UNEP")) {
                                                                loaded = "SIUNEP";
                                                            }
                                                            xmlActiveRecords.add(loaded);
                                                        }
                                                    }
                                                    break;
                                                }
                                              }
                                          }
                                      }
                                      continue;
                                  }
                              } // fine ciclo for dettaglio servizi
                          }
                      }
                      continue;
                  }
                }
            }
        }

        if (codeOff == null) return;
        if (codeOff.length() <= 0) return;
        // bandierine attributi ufficio
        boolean active = true;      // ad ogni modo attivo
        boolean hasTelDeposit = false;
        int ix;

        // se manca descrizione prendi descr+comune
        if (descrOff == null || descrOff.length() <= 0) {
          if (tipoOff != null && tipoOff.length() > 0) {
            if (comuneOff != null && comuneOff.length() > 0) {
              descrOff = tipoOff + " di " + comuneOff;
            }
          }
        }
        // se richiesto, abilita solo uffici con deposito telematico attivo
        if (requireActive) active = false;
        for (ix = 0; ix < xmlServices.size(); ix++) {
			String strVal = (String)xmlServices.get(ix);
			if (strVal.equals("DEPOT")) {
				hasTelDeposit = true;
				active = true;
			}
		}
        // se ha deposito telematico: segnala se manca pec
        if (hasTelDeposit) {
            if (pecOff == null || pecOff.length() <= 0) {
                if (AppConfig.debugOutput)
                    AppConfig.showMessage((Object) ("Ufficio '"+codeOff+"' con deposito telematico attivo ma senza indirizzo pec"),  SwingConstants.LEFT);
            }
        }

        // aggiunge ufficio
        addOffice(active, hasTelDeposit, codeOff, descrOff, titleOff, pecOff, codeGL, xmlRef, xmlComment,
                  xmlServices, xmlActiveRecords, offices);
    }

    // carica ufficio nel vettore (fornito id XML come parametro)
    private void addOffice(boolean isActiveNode, boolean hasTelDeposit, String code, String details, String title,
                           String email, String codeMaster, String refMaster, String comment, ArrayList xmlServices,
                           ArrayList xmlActiveRecords, List offices) {
      // carica in lista
      boolean active = isActiveNode;

      if (allowEmpty) {
        // ammette uffici senza PEC e senza deposito telematico abilitato
      } else {
        // esclude uffici senza PEC e senza deposito telematico abilitato
        if (title != null && title.length() > 0 ||
            email != null && email.length() > 0) {
            if (AppConfig.debugOutput && title != null && title.length() > 0)
                ;
        } else if (!hasTelDeposit) {
            // privi di PEC e senza deposito telematico disabilitati indipendentemente da stato
            active = false;
        }
      }

      // se valido carica in lista
      if (active) {
          AttachmentRecord office = new AttachmentRecord();
          office.code = code;
          office.description = details;
          office.title = title;
          office.subject = email;
          office.reference = refMaster;     // ufficio Master (se sotto-ufficio)
          office.notes = comment;
          // lista di attività supportate
          if (xmlServices != null && xmlServices.size() > 0) {
              for (int i = 0; i < xmlServices.size(); i++) {
                  String strval = (String) xmlServices.get(i);
                  office.getAttachments().add(strval);
              }
          }
          // lista dei registri che supportano tali attività
          if (xmlActiveRecords != null && xmlActiveRecords.size() > 0) {
            for (int i = 0; i < xmlActiveRecords.size(); i++) {
                String strval = (String) xmlActiveRecords.get(i);
                office.getDocuments().add(strval);
            }
          }
          offices.add(office);
      }
    }

}
