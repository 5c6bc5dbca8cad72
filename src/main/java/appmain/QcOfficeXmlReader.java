/*
 * Turns each element passed in by the base class's parse loop into at most one office record. It
 * does so only when the element's class attribute is "Ufficio", and it reads the child elements'
 * name/code attribute pairs. A record holding the code and a "tipo localita" description is added
 * only when CODICEUFFICIO, TIPOUFFICIO and LOCALITA are all non-empty after trimming.
 */
package appmain;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

public final class QcOfficeXmlReader extends XmlElementCollector {

    @Override
    protected final void collectElement(Element elem, List list) {

      /*<stil:Organismo class="Ufficio">
        <stil:Attributo name="LOCALITA" code=""/>
        <stil:Attributo name="CODICEUFFICIO" code="8210201"/>
            <stil:Attributo name="IDLICENZA" code=""/>
            <stil:Attributo name="TIPOUFFICIO" code="Tribunale"/>
            <stil:Attributo name="abilitato" code=""/></stil:Organismo>
*/
        // occorre class ="Ufficio"
        String attrValue;
        if ((attrValue = elem.getAttribute("class")) != null) {
            // Any other class value adds nothing to the list.
            if (attrValue.equals("Ufficio")) {

              boolean isOk = false;
              String code = "";
              String description = "";

              // estrai nomi di specifico elemento
              Vector attrs = null;
              try {
                  if ((attrs = XmlUtil.elementChildrenVector(elem)) != null)
                      if (attrs.size() > 0) {
                          String localita = "", codice = "", tipo = "";
                          // Names other than the three are ignored, and if a name repeats, its
                          // last value wins.
                          for (int i = 0; i < attrs.size(); i++) {
                              Element attr = (Element) attrs.elementAt(i);
                              String attrName = attr.getAttribute("name");
                              if (attrName.equals("CODICEUFFICIO"))
                                  codice = attr.getAttribute("code").trim();
                              else if (attrName.equals("TIPOUFFICIO"))
                                  tipo = attr.getAttribute("code").trim();
                              else if (attrName.equals("LOCALITA"))
                                  localita = attr.getAttribute("code").trim();
                          }
                          // se ok
                          if (codice != null && codice.length() > 0) {
                              // For example, code "8210201", tipo "Tribunale" and localita
                              // "Agrigento" give the description "Tribunale Agrigento", while an
                              // empty LOCALITA adds no record.
                              if (tipo != null && tipo.length() > 0)
                                  if (localita != null && localita.length() > 0) {
                                      isOk = true;
                                      code = codice;
                                      description = tipo + " " + localita;
                                  }
                          }
                      }

              } catch (Exception ex) {
                  // A failure while scanning is reported here, and the element is skipped.
                  AppConfig.showError(ex);
              }


              if (isOk) {
                  // carica in lista
                  AttachmentRecord ufficio = new AttachmentRecord();
                  ufficio.code = code;
                  ufficio.description = description;
                  list.add(ufficio);
              }
          }
      }

    }
} // fine classe QcOfficeXmlReader
