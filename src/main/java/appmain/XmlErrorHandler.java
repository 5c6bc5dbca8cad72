/*
 * Collects SAX parse and validation errors and turns each into a readable, multi-line message. As
 * a content handler it records the raw name of the element being read and its text. It also keeps
 * the denominazione and nome values from the AppConfig.pendingNote namespace, so that an error can
 * name the party it belongs to. Those values are cleared when an Attore, Convenuto, Parte or
 * ControParte element in AppConfig.namespaceUri ends. The same object must be registered as both
 * content handler and error handler for that context to be available.
 */
package appmain;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XML validation errors handler
 */
public final class XmlErrorHandler 
	implements ContentHandler,ErrorHandler {
	
	/**
	 * Set to false on the first error, warnings included; this class never sets it back to true.
	 */
	public boolean valid = true;
	private StringBuffer text = new StringBuffer();
	private String denomination = "";
	private String name = "";
	private String currentElement = "";
	
	// content handler implementation
    public final void setDocumentLocator(Locator locator) {
    }
    public final void startDocument() { }
    public final void endDocument() { }
    public final void startElement(String namespaceURI,String localName,String rawName,
        Attributes atts) {
    	    	
    	currentElement = rawName;
    	// Cleared at each start tag, so at endElement it holds only the text read since the most
    	// recent element began.
    	text.setLength(0);
    }
    
    public final void characters(char[] buf,int offset,int len) {    	
    	text.append(new String(buf,offset,len));
    }
    
    public final void endElement(String namespaceURI,String localName,String rawName) {    	
        
    	if (localName.equals("denominazione") && namespaceURI.equals(AppConfig.pendingNote)) {
        	denomination = text.toString();
    	} else if (localName.equals("nome") && namespaceURI.equals(AppConfig.pendingNote)) {
    		name = text.toString();
    	} else if (namespaceURI.equals(AppConfig.namespaceUri) && 
    		(localName.equals("Attore") || 
    			localName.equals("Convenuto") || 
    			localName.equals("Parte") || 
    			localName.equals("ControParte"))) {
    		denomination = "";
    		name = "";
    	}   
    }
    
    public final void startPrefixMapping(String prefix,String uri) {        
    }
    
    public final void endPrefixMapping(String prefix) {        
    }
    
    public final void ignorableWhitespace(char[] buf,int offset,int len) {        
    }
    
    public final void processingInstruction(String target,String data) {        
    }
    
    public final void skippedEntity(String name) {        
    }

    // error handler implementation
    public final void error(SAXParseException ex) throws SAXException {
    	this.reportError(ex);
    }
    
    public final void fatalError(SAXParseException ex) throws SAXException {
    	this.reportError(ex); 
    }
    
    public final void warning(SAXParseException ex) throws SAXException {
    	this.reportError(ex);
    }
    
    // exception reporting
    private void reportError(SAXParseException ex) throws SAXException {
    	    	
    	this.valid = false;
    	String msg = ex.getMessage();
    	
    	// report errors on rows
    	int idx = msg.indexOf(". ");
		if (idx<=0) idx = msg.indexOf(", ");
		while (idx>0) {
			// Splits the message at each sentence or comma break and keeps the punctuation: "Bad
			// content. Expected x" becomes two lines.
			msg = msg.substring(0,idx+1).trim() + "\r\n" + msg.substring(idx+2).trim();
			idx = msg.indexOf(". ");
			if (idx<=0) idx = msg.indexOf(", ");
		}
    	
		String tmp = msg.toLowerCase();
    	if ((tmp.contains("chiave ") && tmp.contains("non trovata per il vincolo di identit")) || 
    		(tmp.contains("key ") && tmp.contains("not found for identity constraint")))
    		msg = msg  + "\r\n" + "(si fa riferimento ad un elemento non più presente)";
    	
    	// A party name takes precedence over the element name as the message prefix.
    	if ((denomination!=null) && (denomination.length()>0)) {
    		String who = denomination; 
    		if ((name!=null) && (name.length()>0))
    			who += " " + name;
	    	msg = "Anagrafica \"" + who + "\":\r\n" + msg;
    	} else if ((currentElement!=null) && (currentElement.length()>0))    		
    		msg = "elemento \"" + currentElement + "\":\r\n" + msg;
    	
    	msg = "\r\n" + msg;
    	
        // Throwing here means that warnings also end the parse, with this message.
        throw new SAXException(msg);
    }
}
