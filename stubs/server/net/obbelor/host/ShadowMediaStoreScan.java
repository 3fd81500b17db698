// Robolectric host glue (not app code): on SDK 30+ the file:// EXTRA_OUTPUT of an ACTION_IMAGE_CAPTURE
// intent leaving an app that targets SDK < 30 is replaced by what MediaStore.scanFile answers. On a
// device the media provider answers the media-store address of that same file; Robolectric has no
// media provider (a null Bundle, so a NullPointerException). Here the scan answers the file's own
// address, so the intent goes out with the output file the app asked for. Robolectric's own
// MediaStore shadow is kept: this one extends it.
package net.obbelor.host;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

@Implements(MediaStore.class)
public class ShadowMediaStoreScan extends ShadowMediaStore {
    @Implementation(minSdk = Build.VERSION_CODES.R)
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
