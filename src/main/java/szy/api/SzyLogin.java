/*
 * Logs in through a LoginClient that is made on first use, and starts heartbeats once that client
 * exists. release shuts down the shared SdkCore session and core.
 */
package szy.api;

import szy.utility.LoginClient;
import szy.utility.SdkCore;

public class SzyLogin
{
    public final static int LOGIN_USERNAME_ERROR = -2;

    public final static int LOGIN_PASSWORD_ERROR = -1;

    public final static int LOGIN_SUCCESS = 1;

    public final static int LOGIN_ONLINE_MAX_NUM = -4;

    public final static int LOGIN_OEM_OVERDATE = -5;

    public final static int LOGIN_CHILD_USER_OVERDATE = -3;
    
    public final static int LOGIN_CONNECT_TIMEOUT = -7;
    
    public final static int LOGIN_SERVER_ERROR = -6;
    
    public final static int LOGIN_RET_MSG_ERROR = 0;

    public SzyLogin(SzyRequestListener l)
    {
        this.listener = l;
    }

    public void login(String[] ipArray, int port, String userName, String password, String key)
    {
        // The client is made only once, so ipArray and port are used only by the first call; later
        // calls reuse it with its first address.
        if (this.client == null)
        {
            this.client = new LoginClient(ipArray, port);
            // The listener is passed to the client only when the client is made, so a later
            // setListener does not reach an existing client.
            this.client.setListener(this.listener);
        }

        if (this.client != null)
        {
            this.client.login(userName, password, key);
        }
    }

    /**
     * Closes the session, then marks its receiver stopped, then releases the core; the client
     * field is kept.
     */
    public void release()
    {
        SdkCore.getInstance();
        SdkCore.getSession().close();
        SdkCore.getInstance();
        SdkCore.getSession().getReceiver().setStopped(true);
        SdkCore.getInstance().release();
    }

    /**
     * Returns false if login has never been called, because no client exists yet.
     */
    public boolean startHeartBeat()
    {
        if (this.client == null)
            return false;
        else
        {
            this.client.startHeartBeat();
            return true;
        }

    }

    public void setListener(SzyRequestListener l)
    {
        this.listener = l;
    }

    private LoginClient client = null;

    private SzyRequestListener listener = null;

}
