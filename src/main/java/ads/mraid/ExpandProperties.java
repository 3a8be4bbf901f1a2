/*
 * Value object for an expand size plus custom-close and modal flags, with equality and hashing
 * over all four fields.
 */
package ads.mraid;

public final class ExpandProperties {

    public final int width;
    public final int height;
    public final boolean useCustomClose;
    public final boolean isModal;

    public ExpandProperties(int width, int height, boolean useCustomClose,
                            boolean isModal) {
        this.width = width;
        this.height = height;
        this.useCustomClose = useCustomClose;
        this.isModal = isModal;
    }

    @Override
    public final String toString() {
        return "ExpandProperties(width=" + this.width + ", height=" + this.height + ", useCustomClose=" + this.useCustomClose + ", isModal=" + this.isModal + ')';
    }

    @Override
    public final int hashCode() {
        // The fields fold in order, width, height, useCustomClose, then isModal, with each step
        // multiplied by 31. Boolean.hashCode gives 1231 for true and 1237 for false, so 2, 3,
        // false, false yields 65, then 3252, then 102049.
        int result = Integer.hashCode(this.width) * 31 + Integer.hashCode(this.height);
        result = result * 31 + Boolean.hashCode(this.useCustomClose);
        return result * 31 + Boolean.hashCode(this.isModal);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ExpandProperties)) {
            return false;
        }
        ExpandProperties that = (ExpandProperties) other;
        if (this.width != that.width) {
            return false;
        } else if (this.height != that.height) {
            return false;
        } else if (this.useCustomClose != that.useCustomClose) {
            return false;
        } else {
            // Fields are compared in declaration order, and the first mismatch returns false.
            return this.isModal == that.isModal;
        }
    }
}
