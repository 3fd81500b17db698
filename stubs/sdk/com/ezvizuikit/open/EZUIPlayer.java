// Stand-in for the EZVIZ (ys7) EZUIKit SDK's EZUIPlayer (com.ezvizuikit.open, not served): only the
// play mode of an ezopen URL, read from its form: ".../1.live" is live, ".../1.rec" a playback.
package com.ezvizuikit.open;

public class EZUIPlayer {

    public enum EZUIKitPlayMode {
        EZUIKIT_PLAYMODE_LIVE, EZUIKIT_PLAYMODE_REC
    }

    /** The URL's play mode; null for a URL of neither form. */
    public static EZUIKitPlayMode getUrlPlayType(String url) {
        if (url == null) {
            return null;
        }
        if (url.endsWith(".rec")) {
            return EZUIKitPlayMode.EZUIKIT_PLAYMODE_REC;
        }
        if (url.endsWith(".live")) {
            return EZUIKitPlayMode.EZUIKIT_PLAYMODE_LIVE;
        }
        return null;
    }
}
