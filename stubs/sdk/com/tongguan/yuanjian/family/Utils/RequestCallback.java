// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): the answer
// of one request, on the main thread. For a switch 0 means done; for a login it is the session handle
// (0 when the login was refused).
package com.tongguan.yuanjian.family.Utils;

public class RequestCallback {

    public void onPostExecute(int result) {
    }
}
