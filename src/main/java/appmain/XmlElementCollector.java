package appmain;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Classe base per la lettura di entità da XML strutturato
 */
public abstract class XmlElementCollector {

    /**
     * Estrae elementi xml dallo stream indicato
     *
     * @param inputStream stream del documento xml
     * @param tagName nome del tag degli elementi da estrarre
     */
    public final List parse(InputStream inputStream, String tagName) 
            throws IOException, ParserConfigurationException, SAXException {

        DocumentBuilder documentBuilder = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // non risolvere entità esterne
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        documentBuilder = documentBuilderFactory.newDocumentBuilder();

        // acquisisci il file xml
        return collectElements(documentBuilder.parse(inputStream), tagName);
    }

    /**
     * Raccoglie gli elementi con il tag indicato
     */
    private List collectElements(Document document, String tagName) {
        LinkedList list = new LinkedList();

        // carica versione xml (blocco delimitato da tag valido)
        Element docElem = document.getDocumentElement();
        try {
            // preleva blocco delimitato da tag valido
            NodeList nodes = null;
            if ((nodes = docElem.getElementsByTagName(tagName)) != null) {
                if (nodes.getLength() > 0) {
                    for (int i = 0; i < nodes.getLength(); i++)
                        collectElement((Element) nodes.item(i), list);
                }
            }

        } catch (Exception ex) {
            AppConfig.showError(ex);
        }
        return list;
    }

    /** Elabora il singolo elemento aggiungendo il risultato alla lista
     */
    protected abstract void collectElement(Element elem, List list);

}
