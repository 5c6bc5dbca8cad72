/*
 * Plain holder for an attachment's path, MIME type and ID, each null until assigned.
 */
package envelope;

public final class Attachment {
  public String path = null;
  public String mimeType = null;
  public String ID = null;
}
