// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): turns a
// camera on (nTurnOff 0) or off (1).
package com.tongguan.yuanjian.family.Utils.req;

public class SwitchCameraRequest extends BaseRequest {
    public long ipcId;
    public int nTurnOff;

    public void setIpcId(long ipcId) {
        this.ipcId = ipcId;
    }

    public void setnTurnOff(int nTurnOff) {
        this.nTurnOff = nTurnOff;
    }

    public int getnTurnOff() {
        return nTurnOff;
    }
}
