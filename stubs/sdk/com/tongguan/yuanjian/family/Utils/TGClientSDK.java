// Stand-in for the Tongguan "yuanjian family" camera SDK (com.tongguan.yuanjian.family.Utils, not
// served): the SDK's callback type and constants that the app uses.
package com.tongguan.yuanjian.family.Utils;

public class TGClientSDK {

    /** The SDK's message callback: the message as JSON text ({errCode, msgType, ...}). */
    public interface MsgCallBack {
        void onCallback(String jsonStr, int context);
    }

    public enum TGLoginType {
        TGLOGIN_Person(1);

        private final int type;

        TGLoginType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** A camera's cloud recording switch. */
    public enum CloudSwitcher {
        ON, OFF
    }
}
