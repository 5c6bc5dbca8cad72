/*
 * SAX error handler that prints each warning, error and fatal error as one line with its kind,
 * system id, line number and message.
 */
package appmain;

import java.io.PrintStream;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Gestore degli errori di lettura degli schemi: stampa avvisi ed errori sul flusso indicato
 */
public final class PrintErrorHandler implements ErrorHandler {
    private PrintStream out = null;

    public PrintErrorHandler(PrintStream out) {
        this.out = out;
    }

    public final void warning(SAXParseException e) {
        print("Avviso", e);
    }

    public final void error(SAXParseException e) {
        print("Errore", e);
    }

    public final void fatalError(SAXParseException e) throws SAXException {
        print("Errore fatale", e);
        // Only fatal errors are rethrown, so parsing stops on them but goes on after warnings and
        // recoverable errors.
        throw e;
    }

    private void print(String kind, SAXParseException e) {
        out.println(kind + ": " + e.getSystemId() + " (riga " + e.getLineNumber() + "): " + e.getMessage());
    }
}
