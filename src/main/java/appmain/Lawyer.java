/*
 * Mutable record of a lawyer; the text fields start as empty strings, while phones, emails and
 * contacts start null and must be created before use.
 */
package appmain;

import java.util.ArrayList;
import java.util.Vector;

public final class Lawyer 
{
	public boolean sender = false;
	public String title = "";
	public Vector phones = null;
	public Vector emails = null;
	public String surname = "";
	public String firstName = "";
	public String fiscalCode = "";
	public String city = "";
	public boolean active = false;
	public String email = "";
	public FormData details = new FormData();
	public ArrayList contacts = null;
}
