/*
 * Holds one entry's text fields and its style options; the string fields start empty rather than
 * null.
 */
package appmain;

public final class RelataData implements Cloneable
{
	public String ID = "";
	
	public String title = "";
	public String subtitle = "";
	public String surname = "";
	public String firstName = "";
	public String fiscalCode = "";
	
	public String prefix = "";
	public String suffix = "";
	public String separator = "";
	public String documentation = "";
	public String annotation = "";
		
	public FormData styleOptions;
	
	public RelataData()
	{
		styleOptions = new FormData();
	}
	
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		// super.clone copies each field by reference; strings are immutable, and styleOptions is
		// then set to styleOptions.copy() instead of the shared reference.
		RelataData ro = (RelataData) super.clone();
		ro.styleOptions = styleOptions.copy();
		return ro;
	}
}
