/*
 * Orders key/index pairs by the natural string order of their keys.
 */
package appmain;

import java.util.Comparator;

/**
 * Coppia chiave/indice ordinata per chiave
 */
final class SortEntry implements Comparator
{
    public String key;
    public Integer value;

    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments are cast to SortEntry, so any other object type throws
        // ClassCastException, and a null key throws NullPointerException.
        return ((SortEntry) o1).key.compareTo(((SortEntry) o2).key);
    }
}
