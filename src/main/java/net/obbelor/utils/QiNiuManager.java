package net.obbelor.utils;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.HashMap;
import java.util.Map;

import net.obbelor.entities.QiNiuTokenInfo;

/**
 * Uploads files to Qiniu with the tokens from GET_QINIU_TOKEN, kept in map by bucket
 * (attach, avatar, photo).
 */
public class QiNiuManager {
	public static Map<String, QiNiuTokenInfo> map = new HashMap<String, QiNiuTokenInfo>();
	private static QiNiuManager instance;
	private UploadManager uploadManager = new UploadManager();

	public static synchronized QiNiuManager getInstance() {
		if (instance == null) {
			instance = new QiNiuManager();
		}
		return instance;
	}

	/**
	 * Uploads the file with the bucket's token; Qiniu names it and hands the key to handler,
	 * on the main thread. Without a token for the bucket the upload is refused.
	 */
	public void doUpload(String filePath, String bucketKey, UpCompletionHandler handler, UploadOptions options) {
		QiNiuTokenInfo info = map.get(bucketKey);
		uploadManager.put(filePath, null, info == null ? null : info.getToken(), handler, options);
	}

	/** The address the bucket's files are served from, without a trailing "/"; "" if unknown. */
	public String getDomain(String bucketKey) {
		QiNiuTokenInfo info = map.get(bucketKey);
		return info == null || info.getDomain() == null ? "" : info.getDomain();
	}
}
