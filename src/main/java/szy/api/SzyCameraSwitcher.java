/*
 * Sends a camera open or close request: each cameraSwitch call builds a new CameraSwitchTask from
 * this object and the request values, then starts it, and the package-visible listener is the
 * callback for the request.
 */
package szy.api;

public class SzyCameraSwitcher
{
    public SzyCameraSwitcher(SzyRequestListener szyCameraSwitcherRequestListener)
    {
        this.listener = szyCameraSwitcherRequestListener;
    }
    
    /**
     * Result codes for a switch request: success is 1, and the failures are negative, with timeout
     * and other failures kept apart from the generic -1.
     */
    public final static int CAMERASWITCHER_SUCC = 1;
    
    public final static int CAMERASWITCHER_FAIL = -1;
    
	public final static int CAMERASWITCHER_FAIL_TIMEOUT = -2;
	
    public final static int CAMERASWITCHER_FAIL_OTHER = -3;

    public void cameraSwitch(String userId, String sxtId, boolean bOpen,long timelimit)
    {
        CameraSwitchTask cswi = new CameraSwitchTask(this,userId,sxtId,bOpen,timelimit);
        cswi.start();
    }
    
    public void setCameraSwitcherListener(SzyRequestListener szyCameraSwitcherRequestListener)
    {
        this.listener = szyCameraSwitcherRequestListener;
    }
    
    SzyRequestListener listener;
}
