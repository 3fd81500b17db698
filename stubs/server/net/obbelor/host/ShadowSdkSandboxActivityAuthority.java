// Robolectric host glue (not app code): ActivityGroup's LocalActivityManager.startActivity goes
// through ActivityThread.performLaunchActivity, which on SDK 34+ asks this class about SDK-sandbox
// activities with a system context and package-manager call that Robolectric lacks. An app's own
// activities are never sandbox activities.
package net.obbelor.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
