/*
 * Comparator over its own instances: it orders them by displayName after converting both to upper
 * case, so "abc" and "ABC" compare equal; a null displayName throws.
 */
package appmain;

import java.util.Comparator;

public final class CaseInsensitiveNameComparator implements Comparator {
	public String sortKey;
	public String displayName;
	public CaseInsensitiveNameComparator(AttoFormPanel owner) {
		super();
	}
	public final int compare(Object o1, Object o2) {
		String key1 = ((CaseInsensitiveNameComparator) o1).displayName.toUpperCase();
		String key2 = ((CaseInsensitiveNameComparator) o2).displayName.toUpperCase();
		return key1.compareTo(key2);
	}
}
