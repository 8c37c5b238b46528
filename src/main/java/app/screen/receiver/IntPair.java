/*
 * Holds two final ints, first and second, set once in the constructor.
 */
package app.screen.receiver;

public class IntPair {
    public final int first, second;
    public IntPair(final int first, final int second, final int frameRate, final int densityDpi) {
        super();
        this.first = first;
        this.second = second;
    }

}
