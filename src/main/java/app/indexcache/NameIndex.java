/*
 * Stores names under int indexes; name(int) returns the name added for an index, or null if none
 * was added.
 */
package app.indexcache;

import java.util.HashMap;
import java.util.Map;

class NameIndex {
	private Map map = new HashMap();
	private IntHashtable index = new IntHashtable();

	public void add(String name, final int index2) {
		map.put(name, new Integer(index2));
		index.put(index2, name);
	}

	public String name(int index) {
		return (String) this.index.get(index);
	}
}
