/*
 * Holds two public, mutable values and compares tuples by both, with either value allowed to be
 * null.
 */
package timon.common.collections;

/**
 * A tuple of two values.
 */
public class Tuple2<X, Y> {
    public X x; 
    public Y y;

    public Tuple2() {
        this(null, null);
    }

    public Tuple2(X x, Y y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int hashCode() {
        // XOR of both hashes, with null counted as 0, so (a, b) and (b, a) hash alike.
        return (x != null ? x.hashCode() : 0) ^ (y != null ? y.hashCode() : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof Tuple2)) {
            return false;
        }
        Tuple2<?, ?> other = (Tuple2<?, ?>) object;
        // A null value matches only null; past this check, equals is called only on a non-null
        // value.
        if ((x == null && x != other.x) || (y == null && y != other.y)) {
            return false;
        }

        if ((x == other.x || x.equals(other.x)) && (y == other.y || y.equals(other.y))) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append("<")
            .append(x)
            .append(", ")
            .append(y)
            .append(">").toString();
    }
}
