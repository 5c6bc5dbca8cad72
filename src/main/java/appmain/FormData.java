/*
 * Holds six public text values, each starting as an empty string, and copies them through
 * Object.clone.
 */
package appmain;

public final class FormData implements Cloneable {
	public String text1 = "", text2 = "", text3 = "", text4 = "", text5 = "", text6 = "";
	
    public final FormData copy() throws CloneNotSupportedException {
    	return (FormData) super.clone();
	}

    @Override
    public final Object clone() throws CloneNotSupportedException {
    	// Both clone and copy end in super.clone, giving a shallow field-by-field copy.
    	FormData copy = this;
    	return copy.copy();
    }
}
