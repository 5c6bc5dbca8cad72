/*
 * Singly linked chain node storing an int key in hash, along with its value.
 */
package app.indexcache;

final class HashEntry {
	int hash;

	Object value;
	HashEntry next;

	protected HashEntry(int hash, int key, Object value, HashEntry next) {
		this.hash = hash;
		this.value = value;
		this.next = next;
	}

}
