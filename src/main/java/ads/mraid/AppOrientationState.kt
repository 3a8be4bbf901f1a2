/*
 * Wraps an Orientation whose equality and hash depend on the orientation alone.
 */
package ads.mraid

class AppOrientationState (
    val orientation: Orientation
) {
    override fun toString(): String {
        // locked is always reported as true, as it is not stored.
        return "CurrentAppOrientation(orientation=$orientation, locked=true)"
    }

    override fun hashCode(): Int {
        // The constant true hash keeps hashCode dependent on orientation only, which matches
        // equals.
        return orientation.hashCode() * 31 + true.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppOrientationState) return false
        return orientation == other.orientation
    }
}
