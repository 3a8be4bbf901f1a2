package databinding

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Layout weldero_activity_ima_intertitisal, written by hand in the shape of a generated view
 * binding: only the root, to which IMAOutStreamActivity attaches the player view.
 */
class ImaBinding(val root: ConstraintLayout)
