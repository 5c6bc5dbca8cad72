/*
 * Holds three arrays, each of length one when built with an owner; the no-argument constructor
 * leaves all three null.
 */
package appmain;

public class SelectionBuffers {
    boolean[] flags;
    int[] indexes;
    int[] counts;

    public SelectionBuffers(StepPanel owner) {
        this.flags = new boolean[1];
        this.indexes = new int[1];
        this.counts = new int[1];
    }

    public SelectionBuffers() {
    }
}
