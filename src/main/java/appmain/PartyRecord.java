/*
 * Mutable record of a name, description and item list, all initially null.
 */
package appmain;

import java.util.ArrayList;

public final class PartyRecord
{
	public String name = null;
	public String description = null;
	public ArrayList items = null;
}
