/*
 * Maps int keys to objects by separate chaining, with each bucket a linked list of HashEntry nodes
 * whose hash field is the key itself. get and put choose the bucket the same way: they clear the
 * sign bit and take the remainder by table length. put replaces an existing key's value and
 * returns the old one, or inserts at the chain head and returns null.
 */
package app.indexcache;

final class IntHashtable {

	private transient HashEntry table[];

	private transient int count;

	private int threshold;

	private float loadFactor;

	public IntHashtable() {
		this(20, 0.75f);
	}

	private IntHashtable(int initialCapacity, float loadFactor) {

		this.loadFactor = 0.75f;
		table = new HashEntry[20];
		threshold = 15;
	}

	public final Object get(int key) {
		HashEntry[] table = this.table;
		// Example: key -1 gives 0x7FFFFFFF % 20 = 7, so negative keys still land in range.
		for (HashEntry e = table[(key & 0x7FFFFFFF) % table.length]; e != null; e = e.next) {
			if (e.hash == key) {
				return e.value;
			}
		}
		return null;
	}

	public final Object put(int key, Object value) {

		int index = (key & 0x7FFFFFFF) % table.length;
		HashEntry e = table[index];
		while (e != null) {
			if (e.hash == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
			e = e.next;
		}

		// Grow the table and redistribute the existing entries.
		if (count >= threshold) {
			int oldCapacity = table.length;
			HashEntry[] oldTable = table;

			// Example: 20 buckets grow to 41, with threshold (int)(41 * 0.75) = 30.
			int newCapacity = (oldCapacity << 1) + 1;
			HashEntry[] newTable = new HashEntry[newCapacity];
			threshold = (int) (newCapacity * loadFactor);
			table = newTable;
			for (int i = oldCapacity; i-- > 0;) {
				for (HashEntry old = oldTable[i]; old != null;) {
					HashEntry e0 = old;
					old = old.next;

					int index0 = (e0.hash & 0x7FFFFFFF) % newCapacity;
					e0.next = newTable[index0];
					newTable[index0] = e0;
				}
			}
			// The bucket found before growth was computed from the old length, so it must be
			// recomputed.
			index = (key & 0x7FFFFFFF) % table.length;
		}

		table[index] = new HashEntry(key, key, value, table[index]);
		count++;
		return null;
	}

}
