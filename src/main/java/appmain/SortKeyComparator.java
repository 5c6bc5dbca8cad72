/*
 * Comparator over its own instances that orders them by sortKey in case-sensitive natural String
 * order; displayName is not consulted.
 */
package appmain;

import java.util.Comparator;

public final class SortKeyComparator implements Comparator {
	public String sortKey;
	public String displayName;
	public SortKeyComparator(AttoFormPanel owner) {
		super();
	}
	public final int compare(Object o1, Object o2) {
		String key1 = ((SortKeyComparator) o1).sortKey;
		String key2 = ((SortKeyComparator) o2).sortKey;
		return key1.compareTo(key2);
	}
}
