/*
 * Collects envelope parts by ID and writes them as one multipart MIME message. addPart2 files each
 * part and records either the single main part (type ATTO) or an ordered list of attachment IDs.
 * writeTo then emits an optional XML index part, the main part and the attachments in insertion
 * order, each with its ID as Content-ID so the index entries point at them.
 */
package envelope;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import app.indexcache.IndexCache;

public final class MimeAssembler {
  private Map parts = new HashMap();
  private String mainPartId;
  private List attachmentIds = new LinkedList();
  /**
   * IDs are "part" followed by a 36-character random UUID string, so repeated calls do not collide
   * in practice.
   */
  public static String newPartId() {
    return "part" + UUID.randomUUID().toString();
  }

  public final String addPart2(EnvelopePart part, String partId) {
    if (partId == null || partId.length() <= 0) {
      throw new IllegalArgumentException("addPart(): partID non specificato");
    }
    parts.put(partId, part);
    //assegna il contenuto principale della busta
    if (part.isAtto()) {
      // A new main part evicts the previous one from the map, so only one ATTO part is kept;
      // re-adding the same ID just replaces it.
      if (!partId.equals(mainPartId)) {
        parts.remove(mainPartId);
        mainPartId = partId;
      }
    } else {
      // IDs are appended even if already listed, so a repeated attachment ID is written twice.
      attachmentIds.add(partId);
    }
    return partId;
  }

  public final void writeTo(OutputStream out, boolean indiceBusta) throws MessagingException, IOException {
    if (mainPartId == null) {
      throw new MessagingException("Parte principale non definita!");
    }
    MimeMultipart multiPart = new MimeMultipart();
    // indiceBusta true leaves out the IndiceBusta.xml part; false puts it first.
    if (!indiceBusta) {
    multiPart.addBodyPart(buildIndexPart());
    }
    multiPart.addBodyPart(buildPart(mainPartId));
    String partId;
    for (Iterator it = attachmentIds.iterator(); it.hasNext(); multiPart.addBodyPart(buildPart(partId))) {
      partId = (String)it.next();
    }
    MimeMessage msg = new MimeMessage(Session.getDefaultInstance(System.getProperties()));
    if ("934c7ca4-f4bb-4bbc-aa11-187bad068817".length() > 0) {
      msg.setHeader("X-Mailer", "934c7ca4-f4bb-4bbc-aa11-187bad068817");
    }
    msg.setContent(multiPart);
    // saveChanges fills in headers such as MIME-Version and the multipart boundary before the
    // message is serialised.
    msg.saveChanges();
    msg.writeTo(out);
  }

  private MimeBodyPart buildIndexPart() {
    StringBuffer txt = new StringBuffer();
    txt.append("<?xml version='1.0' encoding='UTF-8'?>");
    txt.append("<!DOCTYPE IndiceBusta SYSTEM \"IndiceBusta.dtd\">");
    txt.append("<IndiceBusta>");
    EnvelopePart part = (EnvelopePart)parts.get(mainPartId);
    // Only names go through the escaper; types and IDs are inserted as given.
    txt.append("<Atto Nome=\"" + IndexCache.xmlEscaper.escape(part.getName()) + "\" ID=\"" + mainPartId + "\"/>");
    EnvelopePart p;
    for (Iterator it = attachmentIds.iterator(); it.hasNext();) {
  		String id = (String)it.next();
    	p = (EnvelopePart)parts.get(id);
      txt.append("<Allegato Nome=\"" + IndexCache.xmlEscaper.escape(p.getName()) + "\" Tipo=\"" + p.getType() + "\" ID=\"" + id + "\"/>");
    }
    txt.append("</IndiceBusta>");
    try {
      MimeBodyPart mbp = new MimeBodyPart();
      mbp.setFileName("IndiceBusta.xml");
      mbp.setContentID("IndiceBusta.xml");
      mbp.setDataHandler(new DataHandler(new BufferedDataSource(txt.toString().getBytes("UTF-8"), "text/xml")));
      return mbp;
    } catch (Throwable t) {
    	throw sneakyThrow(t);
    }
  }

  private MimeBodyPart buildPart(String partId) throws MessagingException {
    // An ID not in the map yields null here and a NullPointerException on the next line.
    EnvelopePart part = (EnvelopePart)parts.get(partId);
    part.setCompressed(false);
    MimeBodyPart mbp = part.toMimePart();
    mbp.setContentID(partId);
    return mbp;
  }

  // rethrows any throwable, checked ones included, without wrapping it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
