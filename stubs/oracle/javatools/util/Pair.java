// Stand-in for the shared data library's 2-tuple.
package oracle.javatools.util;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    /** Lists show the first element. */
    public String toString() {
        return String.valueOf(first);
    }
}
