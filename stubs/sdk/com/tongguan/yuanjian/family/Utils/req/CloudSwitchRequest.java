// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): turns a
// camera channel's cloud recording on or off.
package com.tongguan.yuanjian.family.Utils.req;

import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class CloudSwitchRequest extends BaseRequest {
    public int chnId;
    public long ipcId;
    public TGClientSDK.CloudSwitcher switcher;

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setIpcId(long ipcId) {
        this.ipcId = ipcId;
    }

    public void setSwitcher(TGClientSDK.CloudSwitcher switcher) {
        this.switcher = switcher;
    }
}
