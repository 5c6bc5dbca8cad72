/*
 * Parses XML from files, classpath resources and strings into DOM documents, with namespaces on
 * and external entity and DTD loading off, and writes DOM documents back to files or strings as
 * UTF-8 with an XML declaration. It loads W3C XML Schemas from a file path or from a resource path
 * marked by AppConfig.resourcePrefix, and validates a string by sending SAX events through a
 * schema ValidatorHandler to the caller's handlers. A parsed document can be rendered as nested
 * HTML lists, and new documents can be built with element, text and indentation helpers. Checked
 * JAXP and I/O exceptions are rethrown unchecked through sneakyThrow. The instance side only holds
 * LawyerXml blocks built from one CourtFilingPdfWriter.
 */
package appmain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.ValidatorHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Mostly static helpers; the only instance state is the LawyerXml blocks set up by the
 * constructor.
 */
public class XmlUtil
{
    // Utilita' per la gestione XML

    LawyerXml firstBlock = null;
    /**
     * Like firstBlock, each block stays null until the form constructor assigns it.
     */
    LawyerXml secondBlock = null;
    LawyerXml thirdBlock = null;
    LawyerXml fourthBlock = null;
    LawyerXml fifthBlock = null;
    LawyerXml sixthBlock = null;

    /**
     * All six blocks share the same form; the fifth and sixth are created only when
     * AppConfig.attiUpdateNeeded is false, so otherwise they stay null and callers must check
     * them.
     */
    public XmlUtil(final CourtFilingPdfWriter form)
    {
        firstBlock = new LawyerXml(form);
        secondBlock = new LawyerXml(form);
        thirdBlock = new LawyerXml(form);
        fourthBlock = new LawyerXml(form);
        if (!AppConfig.attiUpdateNeeded)
        {
            fifthBlock = new LawyerXml(form);
            sixthBlock = new LawyerXml(form);
        }
    }

    /**
     * Leaves every block null.
     */
    public XmlUtil()
    {

    }

    /**
     * The scheme-specific part is the decoded path, so "file:/data/in/a.xml" gives the file
     * /data/in/a.xml, whose parent /data/in is passed to AppConfig.withTrailingSeparator; a URI
     * whose path has no parent, such as "file:a.xml", makes getParentFile return null and the call
     * fails.
     */
    public static String uriToDirectoryPath(final String uriText) throws URISyntaxException
    {
        final URI uri = new URI(uriText);
        final File file = new File(uri.getSchemeSpecificPart());
        File parentFile = null;
        return AppConfig.withTrailingSeparator((parentFile = file.getParentFile()).getAbsolutePath());
    }


    public static Document parse(final String filename)
    {
        final File file = new File(filename);
        // The file URI becomes the system id, so non-ASCII characters are percent-encoded and any
        // parse error message reports this URI.
        return parse(new InputSource(file.toURI().toASCIIString()));
    }

    /**
     * Any checked exception from configuration or parsing leaves through sneakyThrow undeclared,
     * so callers can still receive ParserConfigurationException, SAXException or IOException.
     */
    public static Document parse(final InputSource is)
    {
        try
        {
            DocumentBuilderFactory dbf = null;
            DocumentBuilder db = null;
            dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setNamespaceAware(true);
            // no external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Entity references are kept as reference nodes rather than replaced by their text.
            dbf.setExpandEntityReferences(false);
            try
            {
                db = dbf.newDocumentBuilder();
                final Document document = db.parse(is);
                return document;
            }
            catch (final SAXParseException spe)
            {
                // Parse errors are also printed to standard output with line and system id; for a
                // source with no system id the uri shows as null.
                System.out.println("\n** Parsing error , line " + spe.getLineNumber() + ", uri " + spe.getSystemId());
                System.out.println(" " + spe.getMessage());
                // A wrapped cause is thrown in place of the SAX exception, so callers see, for
                // example, the original IOException.
                Exception x = spe;
                if (spe.getException() != null)
                {
                    x = spe.getException();
                }
                throw x;
            }
            catch (final SAXException sxe)
            {
                Exception x = sxe;
                if (sxe.getException() != null)
                {
                    x = sxe.getException();
                }
                throw x;
            }
        }
        catch (final Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    public static Document parseXmlString(final String xml)
    {
        // Trimming keeps leading whitespace from coming before the XML declaration, which the
        // parser would reject; the text is handed over as UTF-8 bytes with no encoding set on the
        // InputSource.
        return parse(new InputSource(new ByteArrayInputStream(xml.trim().getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * An identity transformer copies the DOM unchanged; no indent property is set, so line breaks
     * in the output come only from text nodes such as those added by appendIndent.
     */
    private static void transformTo(final Document doc, final Result result)
    {
        try
        {
            final DOMSource domSource = new DOMSource(doc);
            final TransformerFactory tf = TransformerFactory.newInstance();
            // Secure processing limits what the transformer may load or expand while serialising.
            tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = null;
            transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(domSource, result);
        }
        catch (final Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    public static void saveDocument(final String filename, final Document doc)
    {
        final File file = new File(filename);
        transformTo(doc, new StreamResult(file));
    }

    public static String documentToString(final Document doc)
    {
        final ByteArrayOutputStream bs = new ByteArrayOutputStream();
        transformTo(doc, new StreamResult(bs));
        // The bytes are decoded as UTF-8 because transformTo fixes that output encoding.
        return new String(bs.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A new SchemaFactory and Schema are built on every call, with nothing cached.
     */
    public static Schema loadSchema(final String schemaPath) throws IOException, SAXException
    {
        final SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        final Schema schema;
        if (schemaPath.startsWith(AppConfig.resourcePrefix))
        {
            // For a path made of the prefix followed by "xsd/a.xsd", resfile is "xsd/a.xsd".
            final String resfile = schemaPath.substring(AppConfig.resourcePrefix.length());
            final InputStream is = AppConfig.getResourceAsStream(resfile);
            if (is == null)
            {
                throw new IOException("Impossibile leggere dalle risorse " + resfile);
            }
            try
            {
                // The URL of "resources/" plus resfile is given as system id so that relative
                // includes and imports in the schema resolve next to it; the stream is closed in
                // the finally block even when schema compilation throws.
                schema = sf.newSchema(new StreamSource(is, AppConfig.findResource("resources/" + resfile).toString()));
            }
            finally
            {
                is.close();
            }
        }
        else
        {
            // Plain paths must exist according to AppConfig.fileExists, otherwise an IOException
            // names the path.
            if (!AppConfig.fileExists(schemaPath))
            {
                throw new IOException("Impossibile trovare il file " + schemaPath);
            }
            schema = sf.newSchema(new File(schemaPath));
        }
        return schema;
    }

    /**
     * Uses the same prefix rule as loadSchema; parse exceptions arrive unchecked from parse even
     * though only IOException is declared.
     */
    public static Document loadDocument(final String xmlPath) throws IOException
    {
        final Document doc;
        if (xmlPath.startsWith(AppConfig.resourcePrefix))
        {
            final String resfile = xmlPath.substring(AppConfig.resourcePrefix.length());
            final InputStream is = AppConfig.getResourceAsStream(resfile);
            if (is == null)
            {
                throw new IOException("Impossibile leggere dalle risorse " + resfile);
            }
            try
            {
                // The InputSource has no system id, so a parse error here prints uri null.
                doc = parse(new InputSource(is));
            }
            finally
            {
                is.close();
            }
        }
        else
        {
            if (!AppConfig.fileExists(xmlPath))
            {
                throw new IOException("Impossibile trovare il file " + xmlPath);
            }
            doc = parse(xmlPath);
        }
        return doc;
    }

    /**
     * The reader feeds SAX events into the ValidatorHandler, which checks them against the schema
     * and forwards them to handler, while schema errors go to errorHandler; whether validation
     * stops at the first error depends on whether errorHandler throws.
     */
    public static void validateXml(final String schemaPath, final String xml, final ContentHandler handler,
            final ErrorHandler errorHandler) throws IOException, SAXException
    {

        final Schema schema = loadSchema(schemaPath);
        final ValidatorHandler validatorHandler = schema.newValidatorHandler();
        validatorHandler.setContentHandler(handler);
        validatorHandler.setErrorHandler(errorHandler);
        final XMLReader reader = XMLReaderFactory.createXMLReader();
        // A document containing any DOCTYPE declaration is rejected with a SAXException before
        // validation starts.
        reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        reader.setContentHandler(validatorHandler);
        reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    /**
     * title and message are appended as is, without escaping, so markup in them is rendered; only
     * a non-empty value is added.
     */
    public static String buildHtmlView(final InputSource is, final String title, final String message, final String errors)
    {
        final StringBuffer sb = new StringBuffer();
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<meta charset=UTF-8\" http-equiv=\"content-type\">");
        sb.append("<title>");
        if ((title != null) && (title.length() > 0))
        {
            sb.append(title);
        }
        sb.append("</title>");
        sb.append("</head>");
        sb.append("<body>");
        if ((message != null) && (message.length() > 0))
        {
            sb.append(message);
        }
        try
        {
            // parse rethrows checked exceptions unchecked, so this catch of Exception also covers
            // SAX and I/O failures, which replace the tree with the red notice.
            final Document doc = parse(is);
            final Element topNode = doc.getDocumentElement();
            appendNodeTree(sb, topNode);
        }
        catch (final Exception exception)
        {
            sb.append("<strong><font color=red>IMPOSSIBILE VISUALIZZARE CORRETTAMENTE IL FILE XML</font></strong>");
        }
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Each element becomes an li holding its blue local name, its direct text, an italic list of
     * its attributes and a nested list of its child elements, added recursively; for a sample
     * element a with x="1", text "hi" and child b, this gives a : hi, then a list with x : 1, then
     * a list holding b.
     */
    private static void appendNodeTree(final StringBuffer sb, final Node topNode)
    {
        int i = 0;
        sb.append("<li>");
        sb.append("<strong>");
        sb.append("<font color=blue>");
        sb.append(topNode.getLocalName());
        sb.append("</font>");
        sb.append("</strong>");
        if (topNode.hasChildNodes())
        {
            final NodeList list = topNode.getChildNodes();
            for (i = 0; i < list.getLength(); ++i)
            {
                final Node node = list.item(i);
                // CDATA sections are Text nodes too, so they are included, and whitespace-only
                // text between elements still adds a " : " separator.
                if (node instanceof Text)
                {
                    sb.append(" : ");
                    sb.append(node.getTextContent());
                }
            }
        }
        NamedNodeMap map = null;
        if (topNode.hasAttributes())
        {
            sb.append("<ul>");
            map = topNode.getAttributes();
            for (i = 0; i < map.getLength(); ++i)
            {
                final Node attr = map.item(i);
                sb.append("<li>");
                sb.append("<i>");
                sb.append("<strong>");
                sb.append("<font color=green>");
                // In a namespace-aware parse, namespace declarations show up here as attributes
                // named with xmlns.
                sb.append(attr.getNodeName());
                sb.append("</font>");
                sb.append("</strong>");
                sb.append(" : ");
                sb.append(attr.getNodeValue());
                sb.append("</i>");
                sb.append("</li>");
            }
            sb.append("</ul>");
        }
        if (topNode.hasChildNodes())
        {
            ArrayList<Element> eList = null;
            try
            {
                // elementChildrenList returns null only for a null node, so here it yields the
                // direct element children, possibly none.
                if ((eList = elementChildrenList(topNode)) != null)
                {
                    if (eList.size() > 0)
                    {
                        sb.append("<ul>");
                        for (i = 0; i < eList.size(); ++i)
                        {
                            appendNodeTree(sb, eList.get(i));
                        }
                        sb.append("</ul>");
                    }
                }
            }
            catch (final Exception exception3)
            {
                // child elements are skipped on error
            }
        }
        sb.append("</li>");
    }

    /**
     * Node types 4, 3 and 1 are CDATA section, text and element; a node with its own value, such
     * as an attribute or text node, returns that value directly.
     */
    public static String getNodeText(final Node node)
    {
        String value = node.getNodeValue();
        if (value != null)
        {
            return value;
        }
        value = "";
        final NodeList list = node.getChildNodes();
        if (list != null)
        {
            for (int len = list.getLength(), i = 0; i < len; ++i)
            {
                switch (list.item(i).getNodeType())
                {
                // The first CDATA child is returned even when it is blank.
                case 4:
                {
                    value = list.item(i).getNodeValue();
                    if (value != null)
                    {
                        return value;
                    }
                    continue;
                }
                case 3:
                {
                    value = list.item(i).getNodeValue();
                    // Whitespace-only text is skipped but left in value, so an element holding
                    // just a newline and two spaces returns them when the loop ends.
                    if ((value != null) && (value.trim().length() > 0))
                    {
                        return value;
                    }
                    continue;
                }
                case 1:
                {
                    // An element child met before any non-blank text ends the search with an empty
                    // string, so for an element holding a newline and then a child b the result is
                    // "".
                    return "";
                }
                default:
                {
                    continue;
                }
                }
            }
        }
        return value;
    }

    public static String getTrimmedText(final Node node)
    {
        // A null result is passed through untrimmed.
        String text = getNodeText(node);
        if (text != null)
        {
            text = text.trim();
        }
        return text;
    }

    public static void appendText(final Node target, final String text)
    {
        // target must belong to a document; a Document node has no owner document.
        final Document doc = target.getOwnerDocument();
        target.appendChild(doc.createTextNode(text));
    }

    public static Vector<Element> elementChildrenVector(final Node node)
    {
        if (node == null)
        {
            return null;
        }
        final NodeList list = node.getChildNodes();
        if (list == null)
        {
            return null;
        }
        final Vector<Element> result = new Vector<>();
        for (int len = list.getLength(), i = 0; i < len; ++i)
        {
            // Only direct children of type 1, elements, are kept, in document order; a node
            // without element children gives an empty Vector.
            if (list.item(i).getNodeType() == 1)
            {
                result.add((Element) list.item(i));
            }
        }
        return result;
    }

    /**
     * Same selection as elementChildrenVector, returned as an ArrayList.
     */
    public static ArrayList<Element> elementChildrenList(final Node node)
    {
        if (node == null)
        {
            return null;
        }
        final NodeList list = node.getChildNodes();
        if (list == null)
        {
            return null;
        }
        final ArrayList<Element> result = new ArrayList<>();
        for (int len = list.getLength(), i = 0; i < len; ++i)
        {
            if (list.item(i).getNodeType() == 1)
            {
                result.add((Element) list.item(i));
            }
        }
        return result;
    }

    public static Document createDocument(final String rootname)
    {
        try
        {
            // A plain factory is enough because nothing is parsed; the document built is not
            // namespace-aware.
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            final Document result = dbf.newDocumentBuilder().newDocument();
            // A blank rootname gives an empty document; a non-blank name is used untrimmed, so "
            // root" fails in createElement because of the space.
            if ((rootname != null) && (rootname.trim().length() > 0))
            {
                result.appendChild(result.createElement(rootname));
            }
            return result;
        }
        catch (final Throwable th)
        {
            throw sneakyThrow(th);
        }
    }

    public static void fillElement(final Element elem, final Document doc, final String text, final String[] attributes, final String[] values)
    {
        if ((attributes != null) && (values != null))
        {
            // Names and values pair by index over attributes.length, so values must be at least as
            // long; a pair with a null side is skipped, so names {"id", null} with values {"7",
            // "x"} set only id="7".
            for (int n = 0; n < attributes.length; ++n)
            {
                if ((attributes[n] != null) && (values[n] != null))
                {
                    elem.setAttribute(attributes[n], values[n]);
                }
            }
        }
        // Text is added only when non-blank, but it is added untrimmed.
        if ((text != null) && (text.trim().length() > 0))
        {
            elem.appendChild(doc.createTextNode(text));
        }
    }

    public static Element createElement(final Document doc, final String tag, final String text, final String[] attributes, final String[] values)
    {
        final Element elem = doc.createElement(tag);
        fillElement(elem, doc, text, attributes, values);
        return elem;
    }

    public static Element createElementNs(final Document doc, final String namespace, final String tag, final String text, final String[] attributes, final String[] values)
    {
        // Only the element gets the namespace; attributes are still set without one by
        // fillElement.
        final Element elem = doc.createElementNS(namespace, tag);
        fillElement(elem, doc, text, attributes, values);
        return elem;
    }

    /**
     * Adds two text nodes, a newline and then two spaces per level, so level 3 gives six spaces
     * and level 0 or less an empty text node.
     */
    public static void appendIndent(final Node target, final int level)
    {
        appendText(target, "\n");
        final StringBuilder sb = new StringBuilder(32);
        for (int n = 0; n < level; ++n)
        {
            sb.append("  ");
        }
        appendText(target, sb.toString());
    }

    public static Node appendChildIndented(final Node target, final Node node, final int level)
    {
        appendIndent(target, level);
        // The indent goes before the child, and the appended child is returned.
        return target.appendChild(node);
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // At each call site T is inferred as RuntimeException, and the erased cast lets the
        // original checked throwable leave unchanged; the return type only lets callers write
        // throw sneakyThrow(th) so the compiler sees that the method ends there.
        throw (T) thrown;
    }

}
