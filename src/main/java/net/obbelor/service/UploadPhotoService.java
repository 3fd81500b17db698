/*
 * Runs a background photo upload pipeline. Clients bind to the service, get the instance through
 * the binder and hand PhotoInfoEntity objects to put, which adds them to a bounded queue. One
 * consumer thread, started in onCreate, takes entries one at a time, posts the file to the upload
 * endpoint and waits for the returned picture URL, then registers that URL with the album through
 * the Volley queue. Every outcome goes out as a local broadcast with the entity, a status code and
 * the current queue size, and onDestroy cancels the tagged requests and stops the consumer loop.
 */
package net.obbelor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import net.obbelor.ObbelorApplication;
import net.obbelor.entities.PhotoInfoEntity;
import net.obbelor.entities.ReturnAddPhotoEntity;
import net.obbelor.http.ObbelorGet2ApiImpl;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.NetWorkUtils;
import net.obbelor.utils.Utils;

public class UploadPhotoService extends Service {
	private static final String TAG = UploadPhotoService.class.getSimpleName();
	/**
	 * Holds at most 100 waiting entries; put uses offer, which fails at once instead of blocking
	 * when the queue is full.
	 */
	private ArrayBlockingQueue<PhotoInfoEntity> queue = new ArrayBlockingQueue<PhotoInfoEntity>(
			100);
	/**
	 * Holds the entry being uploaded; only the consumer thread writes it.
	 */
	private PhotoInfoEntity photoInfoEntity;
	private Thread thread;
	/**
	 * Keeps the consumer loop running; it is set true before the thread starts and false in
	 * onDestroy.
	 */
	private boolean flag = false;

	@Override
	public void onCreate() {
		super.onCreate();
		flag = true;
		// Only one consumer exists, so file uploads run one after another in queue order.
		thread = new Thread(new Consumer());
		thread.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	/**
	 * Local binder whose getService returns the running instance, so a bound client can call put
	 * and getQueueSize directly.
	 */
	public class MyBinder extends Binder {

		public UploadPhotoService getService() {
			return UploadPhotoService.this;
		}
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void put(PhotoInfoEntity photoInfoEntity) {
		if (photoInfoEntity != null) {
			// With 100 entries already waiting, offer returns false, and the entity is reported
			// with status 3 and dropped, not retried.
			if (!queue.offer(photoInfoEntity)) {
				setUploadStatus(photoInfoEntity, 3);
			}
		}
	}

	/**
	 * A null list is ignored, and each element goes through the single-entry put, so null elements
	 * are skipped and any overflow is reported per element.
	 */
	public void put(List<PhotoInfoEntity> listPhotoInfoEntity) {
		if (listPhotoInfoEntity != null) {
			for (PhotoInfoEntity entity : listPhotoInfoEntity) {
				put(entity);
			}
		}
	}

	public int getQueueSize() {
		return queue.size();
	}

	// 消费者模式
	private class Consumer implements Runnable {
		@Override
		public void run() {
			Boolean isWifi = ObbelorApplication.isNetWifi;
			// take blocks until an entry arrives. onDestroy clears flag before it interrupts, so
			// the InterruptedException ends the wait and the loop check then exits the thread.
			while (flag) {
				try {
					photoInfoEntity = queue.take();
					uploadPhotoToService(photoInfoEntity);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void uploadPhotoToService(final PhotoInfoEntity entity) {
		// Without a connection, the entity is reported failed and no upload is tried.
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			setUploadStatus(entity, 3);
			return;
		}
		File photoFile = new File(entity.url);
		// A missing path or a directory counts as failure.
		if (photoFile.exists() && photoFile.isFile()) {
			String photoUrl = new ObbelorGet2ApiImpl().postFileShowProgress(
					ObbelorApplication.token, HttpConstants.GET_API
							+ HttpConstants.UPLOAD_PICTURE_URL_POST,
					entity.url, entity);
			// An empty or null URL from the file post counts as failure; only a non-empty URL
			// moves on to the album step.
			if (!Utils.isEmptyString(photoUrl)) {
				uploadPhotosToAlbum(entity, photoUrl);
			} else {
				setUploadStatus(entity, 3);
			}
		} else {
			setUploadStatus(entity, 3);
		}
	}

	/**
	 * Second step, which attaches the uploaded picture URL to album aid. The result arrives later
	 * on Volley callbacks, so the consumer thread may already be uploading the next file.
	 */
	public void uploadPhotosToAlbum(final PhotoInfoEntity entity,
			final String picUrl) {
		if (!NetWorkUtils.isNetConnect(getApplicationContext())) {
			setUploadStatus(entity, 3);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("Token", ObbelorApplication.token);
		params.put("aid", entity.aid);
		params.put("pfiles", picUrl);
		// The returned map replaces the local one, so the request carries whatever
		// HttpHelper.addCommParams builds for this endpoint path.
		params = HttpHelper.addCommParams(
				HttpConstants.URL_ALBUM_ADDPHOTOS_POST, params);
		GsonRequest<ReturnAddPhotoEntity> addPhotosRequest = new GsonRequest<ReturnAddPhotoEntity>(
				HttpConstants.GET_API + HttpConstants.URL_ALBUM_ADDPHOTOS_POST,
				ReturnAddPhotoEntity.class,
				new Response.Listener<ReturnAddPhotoEntity>() {
					@Override
					public void onResponse(ReturnAddPhotoEntity userInfoModel) {
						// A result of 0 means the photo was added, and the first entry of ids is
						// reported as the album record id along with status 0.
						if (userInfoModel.result == 0) {
							setUploadStatus(
									entity,
									0,
									picUrl, userInfoModel.ids.get(0));
						} else {
							setUploadStatus(
									entity,
									3);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setUploadStatus(entity,
								3);
					}
				}, params);
		// Tagging with TAG lets onDestroy cancel every album request still pending.
		ObbelorApplication.getInstance().addToRequestQueue(addPhotosRequest,
				TAG);
	}

	// upload_status: 0 success, 3 failed
	private void setUploadStatus(PhotoInfoEntity entity, int upload_status) {
		// Receivers filter on the action string. queue_size is read at send time, so it counts
		// entries still waiting, not the one being reported.
		Intent intent = new Intent();
		intent.putExtra("PhotoInfoEntity", entity);
		intent.putExtra("upload_status", upload_status);
		intent.putExtra("queue_size", queue.size());
		intent.setAction("net.obbelor.intent.action.albumphoto.refreshuploadstatus");
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcast(intent);
	}

	private void setUploadStatus(PhotoInfoEntity entity, int upload_status,
			String url, String id) {
		// Success variant, which also sends the album id under key "id".
		Intent intent = new Intent();
		intent.putExtra("PhotoInfoEntity", entity);
		intent.putExtra("upload_status", upload_status);
		intent.putExtra("id", id);
		intent.putExtra("queue_size", queue.size());
		intent.setAction("net.obbelor.intent.action.albumphoto.refreshuploadstatus");
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcast(intent);
	}

	// 定义BroadcastReceiver对象
	class AutoUploadPhotoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	@Override
	public void onDestroy() {
		// Pending album requests are cancelled before the consumer is stopped.
		ObbelorApplication.getInstance().cancelPendingRequests(TAG);
		flag = false;
		try {
			thread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
