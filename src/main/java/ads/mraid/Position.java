/*
 * Value object for a width and height reported at origin 0,0, where x and y are not stored.
 */
package ads.mraid;

/**
 * Position whose x and y are always 0.
 */
public final class Position {

    public final int width;
    public final int height;

    public Position(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return "Position(x=0, y=0, width=" + this.width + ", height=" + this.height + ')';
    }

    @Override
    public final int hashCode() {
        // The leading zero terms contribute nothing, so Position(2, 3) hashes to 2 times 31 plus
        // 3, which is 65, consistent with equals comparing only width and height.
        int result = Integer.hashCode(0) * 31 + Integer.hashCode(0);
        result = result * 31 + Integer.hashCode(this.width);
        return result * 31 + Integer.hashCode(this.height);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Position)) {
            return false;
        }
        Position that = (Position) other;
        if (this.width != that.width) {
            return false;
        } else {
            return this.height == that.height;
        }
    }
}
