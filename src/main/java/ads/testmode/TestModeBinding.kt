package ads.testmode

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Layout weldero_activity_test_mode, written by hand in the shape of a generated view binding:
 * only the root, to which TestModeActivity adds the log view.
 */
class TestModeBinding(val root: ConstraintLayout)
