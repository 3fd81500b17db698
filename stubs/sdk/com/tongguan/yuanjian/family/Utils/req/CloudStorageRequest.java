// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): asks for a
// camera's cloud recordings between two times ("yyyy-MM-dd HH:mm:ss").
package com.tongguan.yuanjian.family.Utils.req;

public class CloudStorageRequest {
    public long ipcId;
    public int cameraId;
    public String beginTime;
    public String endTime;
    public int recordType;
    public int type;

    public void setIpcId(long ipcId) {
        this.ipcId = ipcId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
