/*
 * Holds two single-element int arrays, x and counts, each starting at zero.
 */
package appmain;

final class IntArrayPair {
	public int[] x = new int[1];
	public int[] counts = new int[1];

	public IntArrayPair(AttoFormPanel owner) {}
}
