// Stand-in for the Tongguan camera SDK (com.tongguan.yuanjian.family.Utils, not served): a login to
// the Tongguan server at serverIP and serverPort (an unsigned 16-bit port kept in a short).
package com.tongguan.yuanjian.family.Utils.req;

public class LoginRequest extends BaseRequest {
    public String serverIP;
    public short serverPort;
    public String user;
    public String pwd;
    public long nodeID;
    public int loginType;

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setServerPort(short serverPort) {
        this.serverPort = serverPort;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setNodeID(long nodeID) {
        this.nodeID = nodeID;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
