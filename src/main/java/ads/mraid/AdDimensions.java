/*
 * Value object for an int width and height, with equality and hashing over both fields.
 */
package ads.mraid;

public final class AdDimensions {

    public final int width;
    public final int height;

    public AdDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return "Dimensions(width=" + this.width + ", height=" + this.height + ')';
    }

    @Override
    public final int hashCode() {
        // The hash is width times 31 plus height, so 320 by 50 gives 9920 plus 50, which is 9970,
        // and equal objects always hash alike.
        return Integer.hashCode(this.height) + Integer.hashCode(this.width) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdDimensions)) {
            return false;
        }
        AdDimensions that = (AdDimensions) other;
        if (this.width != that.width) {
            return false;
        }
        if (this.height != that.height) {
            return false;
        }
        return true;
    }
}
