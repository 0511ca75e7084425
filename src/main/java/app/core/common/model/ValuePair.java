/*
 * Holds two final fields set in the constructor; either may be null.
 */
package app.core.common.model;

/** Two values handed on together. */
public class ValuePair<A, B> {
    public final A first;
    public final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
