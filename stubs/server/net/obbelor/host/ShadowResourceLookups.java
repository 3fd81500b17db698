// Robolectric host glue (not app code): watches the photo-book SDK's look-ups of resources by name.
// ResourceUtil.getResourceId runs as written; each type/name it finds no resource for (it answers 0)
// is noted in `missing`, which the whole-app check (AppWholeTest) reads after opening each screen.
// Set for every test in src/test/resources/robolectric.properties, so all share one sandbox.
package net.obbelor.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.vallavex.xiangyin.utils.ResourceUtil;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(value = ResourceUtil.class, isInAndroidSdk = false)
public class ShadowResourceLookups {
    public static final Set<String> missing = Collections.synchronizedSet(new TreeSet<String>());

    @Implementation
    protected static int getResourceId(Context context, String type, String name) {
        int id = reflector(Lookup.class).getResourceId(context, type, name);
        if (id == 0) {
            missing.add(type + "/" + name);
        }
        return id;
    }

    @ForType(ResourceUtil.class)
    interface Lookup {
        @Static
        @Direct
        int getResourceId(Context context, String type, String name);
    }
}
