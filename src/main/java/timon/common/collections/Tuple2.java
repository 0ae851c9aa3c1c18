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
        return (x != null ? x.hashCode() : 0) ^ (y != null ? y.hashCode() : 0);
    }

    public boolean equals(Tuple2<X, Y> other) {
        if (this == other) {
            return true;
        }

        if (other == null || (x == null && x != other.x) || (y == null && y != other.y)) {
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
