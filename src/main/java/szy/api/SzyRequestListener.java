/*
 * Callback that receives request results as Android Message objects, and SDK status codes
 * separately.
 */
package szy.api;

import android.os.Message;

public interface SzyRequestListener
{
	public void onComplete(Message msg);
	
	public void onSdkNegative(int sdkStatusCode);
}
