/*
 * Mutable holder for the four longs maxShow, maxTime, currentShow and startTime, with equality and
 * hashing over their current values.
 */
package ads.mraid;

/**
 * Skip-ad configuration and state tracking
 * Stores timing rules for ad skipping behavior
 */
public final class SkipAdUnit {

    /**
     * All fields are public and writable, so the hash and equality of an instance follow its
     * latest values.
     */
    public long maxShow;
    public long maxTime;
    public long currentShow;
    public long startTime;

    public SkipAdUnit(long maxShow, long maxTime, long currentShow, long startTime) {
        this.maxShow = maxShow;
        this.maxTime = maxTime;
        this.currentShow = currentShow;
        this.startTime = startTime;
    }

    @Override
    public final String toString() {
        return "SkipAdUnit(maxShow=" + this.maxShow + ", maxTime=" + this.maxTime + ", currentShow=" + this.currentShow + ", startTime=" + this.startTime + ')';
    }

    @Override
    public final int hashCode() {
        // Long.hashCode xors the high 32 bits into the low ones, which for small values gives the
        // value itself. For 3, 0, 1, 0 the hash steps through 93, then 2884, then 89404.
        int result = Long.hashCode(this.maxShow) * 31 + Long.hashCode(this.maxTime);
        result = result * 31 + Long.hashCode(this.currentShow);
        return result * 31 + Long.hashCode(this.startTime);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SkipAdUnit)) {
            return false;
        }
        SkipAdUnit that = (SkipAdUnit) other;
        if (this.maxShow != that.maxShow) {
            return false;
        } else if (this.maxTime != that.maxTime) {
            return false;
        } else if (this.currentShow != that.currentShow) {
            return false;
        } else {
            return this.startTime == that.startTime;
        }
    }
}
