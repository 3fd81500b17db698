package net.obbelor.http;

import java.util.List;

import net.obbelor.entities.PhotoInfoEntity;
import net.obbelor.o2o.entities.O2OVisited;

import org.apache.http.NameValuePair;

/**
 * Synchronous calls to the app server; call them off the UI thread.
 */
public interface ObbelorGet2Api {

	/** The raw JSON reply to a sign-in with mobile and pwd, or null when the server is not reached. */
	String login(List<? extends NameValuePair> params);

	/** The raw JSON reply; its query holds the vcode sent to the mobile. */
	String getVerification(List<? extends NameValuePair> params);

	/** The raw JSON reply; its query holds the new user's token and userid. */
	String Register(List<? extends NameValuePair> params);

	boolean sendVcodeBindMobile(List<? extends NameValuePair> params);

	boolean sendVcodeBindEmail(List<? extends NameValuePair> params);

	boolean updatePWD(List<? extends NameValuePair> params);

	boolean uploadUserHeader(List<? extends NameValuePair> params);

	/** Uploads the photo file (multipart) to url; the stored photo's URL, or null when refused. */
	String postFileShowProgress(String token, String url, String filePath, PhotoInfoEntity entity);
	/** The O2O region of the user's school, or null where O2O is not open. */
	O2OVisited isO2OOn(List<? extends NameValuePair> params);

	/** The message of the last reply that was refused. */
	String getErrorMessage();
}
