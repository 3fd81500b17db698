// Stand-in for Vitamio's LibsChecker (io.vov.vitamio), which no package registry serves. Vitamio
// checks that its native decoder libraries are unpacked and otherwise opens its own setup screen;
// the stand-in plays through the platform's player (see widget.VideoView), so it has nothing to
// unpack and answers that the libraries are there.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
