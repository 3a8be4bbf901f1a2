/*
 * Keeps one static, process-wide list of AdUnit entries shared by callers.
 */
package ads.mraid;

import app.model.AdUnit;
import java.util.ArrayList;

public abstract class AdRegistry {

    public static final ArrayList<AdUnit> pendingAds = new ArrayList<>();

}
