/*
 * Handles the InMobi SDK init result. On success it logs, records the account id under the owning
 * network in the initializer's map and signals done; otherwise it logs and reports INIT_ERROR.
 */
package ads.mraid;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import io.weldero.mobile.ads.interfaces.InitAdListener;
import io.weldero.mobile.ads.model.ErrorCode;

import app.model.AdNetwork;

import ads.admob.StringBuilderLogHelper;

public final class InMobiInitListener implements SdkInitializationListener {

    public final String accountId;
    public final AdNetwork owner;
    public final InitAdListener listener;

    public InMobiInitListener(String accountId, AdNetwork owner, InitAdListener listener) {
        this.accountId = accountId;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onInitializationComplete(Error error) {
        // The passed error is not inspected, and success is decided only by asking the SDK whether
        // it is initialized.
        if (InMobiSdk.isSDKInitialized()) {
            StringBuilderLogHelper.logAppended(new StringBuilder("InMobiSdk initialize success with "), accountId);
            // The entry is recorded before onDone, so the listener already finds this network in
            // the map.
            AdSdkInitializer.INSTANCE.getInitializedKeys().put(owner, accountId);
            if (listener != null) listener.onDone();
        } else {
            StringBuilderLogHelper.logAppended(new StringBuilder("InMobiSdk initialize error with "), accountId);
            if (listener != null) listener.onError(ErrorCode.INIT_ERROR);
        }
    }

}
