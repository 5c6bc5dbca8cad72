/*
 * Reads and writes a list of lawyer records as XML with Italian element names. loadLawyers parses
 * a file, finds each Avvocato element and hands it to readLawyer, which fills a Lawyer one child
 * element at a time and calls readOffice for each PWUfficio to build its office list. saveLawyers
 * goes the other way: it builds an Avvocati document with XmlUtil helpers and writes it to disk.
 * The tag-to-field mapping in the read and write paths has to stay in step. Errors raised while
 * parsing or building are shown through AppConfig.showError instead of being thrown.
 */
package appmain;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LawyerXml
{
    String codeValue;
    String nameValue;
    String extraValue;
    String otherValue;

    public LawyerXml(final CourtFilingPdfWriter form)
    {
        codeValue = null;
        nameValue = null;
        extraValue = null;
        otherValue = null;
    }

    public LawyerXml()
    {
    }

    /**
     * Copies one PWUfficio element into party. The codice text becomes party.name and the
     * descrizione text becomes party.description. Each non-empty PWRegistro under PWRegistri is
     * appended to party.items. Other children are ignored, and a repeated codice or descrizione
     * overwrites the earlier value. An exception is shown to the user and leaves party with
     * whatever was filled before it.
     */
    private static void readOffice(final Element elem, final PartyRecord party)
    {
        try
        {
            final Vector<Element> v = XmlUtil.elementChildrenVector(elem);
            if (v != null)
            {
                if (v.size() > 0)
                {
                    for (int n = 0; n < v.size(); ++n)
                    {
                        final Element el = v.elementAt(n);
                        final String name = el.getNodeName();
                        if (name.equals("codice"))
                        {
                            party.name = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("descrizione"))
                        {
                            party.description = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("PWRegistri"))
                        {
                            // The list is created as soon as a PWRegistri element is seen. An
                            // office with an empty PWRegistri therefore gets an empty list rather
                            // than null, and a second PWRegistri appends to the same list.
                            if (party.items == null)
                            {
                                party.items = new ArrayList<>();
                            }
                            final Vector<Element> v2 = XmlUtil.elementChildrenVector(el);
                            if (v2 != null)
                            {
                                if (v2.size() > 0)
                                {
                                    for (int m = 0; m < v2.size(); ++m)
                                    {
                                        final Element el2 = v2.elementAt(m);
                                        final String name2 = el2.getNodeName();
                                        if (name2.equals("PWRegistro"))
                                        {
                                            final String value = XmlUtil.getNodeText(el2);
                                            // getNodeText returns an empty string for
                                            // <PWRegistro/>, so entries like that never reach the
                                            // list.
                                            if ((value != null) && (value.length() > 0))
                                            {
                                                party.items.add(value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (final Exception e)
        {
            AppConfig.showError(e);
        }
    }

    /**
     * Builds a new Lawyer from one Avvocato element by matching each direct child by name; unknown
     * children are skipped and a repeated child overwrites the earlier value. The object is
     * returned even when an exception cuts the loop short, so loadLawyers may receive a partly
     * filled record after the error has been shown.
     */
    private static Lawyer readLawyer(final Element elem)
    {
        final Lawyer lawyer = new Lawyer();
        try
        {
            // getAttribute gives an empty string when mittente is missing. parseBoolean turns
            // that, and anything other than a case-insensitive "true", into false.
            lawyer.sender = Boolean.parseBoolean(elem.getAttribute("mittente"));
            final Vector<Element> v = XmlUtil.elementChildrenVector(elem);
            if (v != null)
            {
                if (v.size() > 0)
                {
                    for (int n = 0; n < v.size(); ++n)
                    {
                        final Element el = v.elementAt(n);
                        final String name = el.getNodeName();
                        if (name.equals("Ruolo"))
                        {
                            lawyer.title = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("Cognome"))
                        {
                            lawyer.surname = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("Nome"))
                        {
                            lawyer.firstName = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("CodiceFiscale"))
                        {
                            lawyer.fiscalCode = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("IndirizzoPec"))
                        {
                            // This mapping mirrors saveLawyers: IndirizzoPec text goes to city and
                            // Titolo text to email, and saveLawyers writes the same fields back
                            // under the same tags.
                            lawyer.city = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("Titolo"))
                        {
                            lawyer.email = XmlUtil.getNodeText(el);
                        }
                        else if (name.equals("Indirizzi"))
                        {
                            final Vector<Element> v2 = XmlUtil.elementChildrenVector(el);
                            if (v2 != null)
                            {
                                if (v2.size() > 0)
                                {
                                    for (int m = 0; m < v2.size(); ++m)
                                    {
                                        final Element el2 = v2.elementAt(m);
                                        final String name2 = el2.getNodeName();
                                        if (name2.equals("Indirizzo"))
                                        {
                                            // Each Indirizzo has its own try, so a failure in one
                                            // address is shown and the loop moves on to the next.
                                            // All addresses write into the same details fields, so
                                            // a later Indirizzo overwrites every field it also
                                            // carries.
                                            try
                                            {
                                                final Vector<Element> v3 = XmlUtil.elementChildrenVector(el2);
                                                if (v3 != null)
                                                {
                                                    if (v3.size() > 0)
                                                    {
                                                        for (int k = 0; k < v3.size(); ++k)
                                                        {
                                                            final Element el3 = v3.elementAt(k);
                                                            final String name3 = el3.getNodeName();
                                                            if (name3.equals("Via"))
                                                            {
                                                                lawyer.details.text1 = XmlUtil.getNodeText(el3);
                                                            }
                                                            else if (name3.equals("Civico"))
                                                            {
                                                                lawyer.details.text2 = XmlUtil.getNodeText(el3);
                                                            }
                                                            else if (name3.equals("Cap"))
                                                            {
                                                                lawyer.details.text3 = XmlUtil.getNodeText(el3);
                                                            }
                                                            else if (name3.equals("Localita"))
                                                            {
                                                                lawyer.details.text4 = XmlUtil.getNodeText(el3);
                                                            }
                                                            else if (name3.equals("Provincia"))
                                                            {
                                                                lawyer.details.text5 = XmlUtil.getNodeText(el3);
                                                            }
                                                            else if (name3.equals("Nazione"))
                                                            {
                                                                lawyer.details.text6 = XmlUtil.getNodeText(el3);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            catch (final Exception e)
                                            {
                                                AppConfig.showError(e);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else if (name.equals("PWUffici"))
                        {
                            // As with the registry list in readOffice, the list is created on the
                            // first PWUffici, so it is empty rather than null when that element
                            // holds no offices.
                            if (lawyer.contacts == null)
                            {
                                lawyer.contacts = new ArrayList<>();
                            }
                            final Vector<Element> v2 = XmlUtil.elementChildrenVector(el);
                            if (v2 != null)
                            {
                                if (v2.size() > 0)
                                {
                                    for (int m = 0; m < v2.size(); ++m)
                                    {
                                        final Element el2 = v2.elementAt(m);
                                        final String name2 = el2.getNodeName();
                                        if (name2.equals("PWUfficio"))
                                        {
                                            final PartyRecord p = new PartyRecord();
                                            readOffice(el2, p);
                                            // Offices with a missing or blank codice are
                                            // discarded; for example, a PWUfficio holding only a
                                            // descrizione never appears in contacts.
                                            if ((p.name != null) && (p.name.trim().length() > 0))
                                            {
                                                lawyer.contacts.add(p);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (final Exception e)
        {
            AppConfig.showError(e);
        }
        return lawyer;
    }

    /**
     * Returns a raw Vector of Lawyer objects in document order. It is empty when the file is
     * missing, has zero length, fails to parse or holds no Avvocato element.
     */
    public static Vector loadLawyers(final String path)
    {
        final Vector lawyers = new Vector();
        lawyers.clear();
        if (AppConfig.fileExists(path))
        {
            // A zero-length file is skipped because parsing it would raise an error that the catch
            // below would show to the user.
            if (AppConfig.getFileSize(path) != 0L)
            {
                try
                {
                    Document doc = null;
                    if ((doc = XmlUtil.parse(path)) != null)
                    {
                        // getElementsByTagName searches the whole tree, so Avvocato elements are
                        // found at any depth, not only directly under the root.
                        final NodeList list = doc.getElementsByTagName("Avvocato");
                        if (list != null)
                        {
                            if (list.getLength() > 0)
                            {
                                for (int n = 0; n < list.getLength(); ++n)
                                {
                                    lawyers.add(readLawyer((Element) list.item(n)));
                                }
                            }
                        }
                    }
                }
                catch (final Exception e)
                {
                    AppConfig.showError(e);
                }
            }
        }
        return lawyers;
    }

    /**
     * Replaces the whole file with an Avvocati root holding one Avvocato per entry. A null vector
     * returns at once and leaves the file untouched, while an empty vector still writes a document
     * with an empty root. Each entry has its own try, so a bad entry, including a non-Lawyer that
     * fails the cast, is shown and the rest are still saved.
     */
    public static void saveLawyers(final String path, final Vector lawyers)
    {
        if (lawyers == null)
        {
            return;
        }
        try
        {
            final Document doc = XmlUtil.createDocument("Avvocati");
            for (int n = 0; n < lawyers.size(); ++n)
            {
                final Lawyer lawyer = (Lawyer) lawyers.elementAt(n);
                try
                {
                    final Element root = doc.getDocumentElement();
                    final Element elem = XmlUtil.createElement(doc, "Avvocato", null, new String[] { "mittente" }, new String[] { Boolean.toString(lawyer.sender) });
                    // The Avvocato element is attached before its children are built, so if
                    // building fails partway, the partial element stays in the document and is
                    // written out.
                    root.appendChild(elem);
                    // Ruolo is written only for senders with a non-empty title, so a non-sender's
                    // title is not restored when loadLawyers reads the file back.
                    if ((lawyer.sender) && (lawyer.title != null) && (lawyer.title.length() > 0))
                    {
                        elem.appendChild(XmlUtil.createElement(doc, "Ruolo", lawyer.title, null, null));
                    }
                    // These fields are always written, even when null. createElement adds text
                    // only when it is non-blank, so a null or blank field becomes an empty element
                    // that readLawyer reads back as an empty string; a null surname saves as
                    // <Cognome/> and reloads as "".
                    elem.appendChild(XmlUtil.createElement(doc, "Cognome", lawyer.surname, null, null));
                    elem.appendChild(XmlUtil.createElement(doc, "Nome", lawyer.firstName, null, null));
                    elem.appendChild(XmlUtil.createElement(doc, "CodiceFiscale", lawyer.fiscalCode, null, null));
                    elem.appendChild(XmlUtil.createElement(doc, "IndirizzoPec", lawyer.city, null, null));
                    elem.appendChild(XmlUtil.createElement(doc, "Titolo", lawyer.email, null, null));
                    // Exactly one Indirizzo is written, matching the single set of address fields
                    // that readLawyer fills.
                    final Element addresses = doc.createElement("Indirizzi");
                    final Element address = doc.createElement("Indirizzo");
                    address.appendChild(XmlUtil.createElement(doc, "Via", lawyer.details.text1, null, null));
                    address.appendChild(XmlUtil.createElement(doc, "Civico", lawyer.details.text2, null, null));
                    address.appendChild(XmlUtil.createElement(doc, "Cap", lawyer.details.text3, null, null));
                    address.appendChild(XmlUtil.createElement(doc, "Localita", lawyer.details.text4, null, null));
                    address.appendChild(XmlUtil.createElement(doc, "Provincia", lawyer.details.text5, null, null));
                    address.appendChild(XmlUtil.createElement(doc, "Nazione", lawyer.details.text6, null, null));
                    addresses.appendChild(address);
                    elem.appendChild(addresses);
                    // PWUffici is written even when contacts is null, so on reload readLawyer
                    // produces an empty list instead.
                    final Element offices = doc.createElement("PWUffici");
                    if (lawyer.contacts != null)
                    {
                        for (int i = 0; i < lawyer.contacts.size(); ++i)
                        {
                            final Element office = doc.createElement("PWUfficio");
                            final PartyRecord party = (PartyRecord) lawyer.contacts.get(i);
                            // Offices are written whatever their codice, but readLawyer drops any
                            // office whose codice is blank, so those entries do not survive a save
                            // and reload.
                            office.appendChild(XmlUtil.createElement(doc, "codice", party.name, null, null));
                            office.appendChild(XmlUtil.createElement(doc, "descrizione", party.description, null, null));
                            final Element items = doc.createElement("PWRegistri");
                            if (party.items != null)
                            {
                                for (int j = 0; j < party.items.size(); ++j)
                                {
                                    // Each registry entry must be a String. A blank entry becomes
                                    // an empty PWRegistro, which readOffice skips when reading
                                    // back.
                                    items.appendChild(XmlUtil.createElement(doc, "PWRegistro", (String) party.items.get(j), null, null));
                                }
                            }
                            office.appendChild(items);
                            offices.appendChild(office);
                        }
                    }
                    elem.appendChild(offices);
                }
                catch (final Exception e)
                {
                    AppConfig.showError(e);
                }
            }
            // The file is written only after every entry is built. Transformer errors come back
            // unchecked from saveDocument and are reported by the outer catch.
            XmlUtil.saveDocument(path, doc);
        }
        catch (final Exception e2)
        {
            AppConfig.showError(e2);
        }
    }

}
