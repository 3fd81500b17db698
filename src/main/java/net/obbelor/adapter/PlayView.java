/*
 * Shows a live camera or recorded-file stream that a DataDispose delivers through the SzySdkHandle
 * callbacks. Frames arrive as RGB565 and are drawn scaled to the play size, and audio is PCM
 * played through an AudioTrack. Each frame is copied into a bitmap, and postInvalidate schedules
 * onDraw, which draws it and then calls NextVideoDecode, so frames are requested one draw at a
 * time. Errors, end of play and timestamps go to the handler given to setHandle, and the error and
 * end callbacks also run Stop. The SDK callbacks and onDraw share the source size, scale matrix
 * and bitmap.
 */
package net.obbelor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.nio.ByteBuffer;

import szy.api.SzyFileInfo;
import szy.api.SzySdkHandle;
import szy.dataserver.DataDispose;

public class PlayView extends View {
	/**
	 * Size of the last frame received; 0 means no frame since creation or Stop.
	 */
	private int mIntSrcWidth = 0;
	private int mIntSrcHeight = 0;
	/**
	 * Target drawing size from SetPlayWH; until it is set it is 0, which gives a zero scale.
	 */
	private int mIntPlayWidth;
	private int mIntPlayHeight;
	/**
	 * Format of the current audioTrack; a packet with any different value recreates the track.
	 */
	private int mIntSamplePerSec;
	private int mIntBitPerSample;
	private int mIntChannel;
	private DataDispose mDataDispose;
	private Matrix matrixScale = null;
	private Bitmap videoBitmap = null;
	private AudioTrack audioTrack = null;
	private Handler mHandler;
	// 定义回调类。
	private SzySdkHandle mSdkHandle = new SzySdkHandle() {
		/**
		 * 接收视频流数据，现在固定解码成RGB565，2bpp
		 * 
		 * @param szData
		 *            数据缓存区
		 * @param nLen
		 *            数据长度
		 * @param nWidth
		 *            图像宽
		 * @param nHeight
		 *            图像高
		 */
		@Override
		public void videoDataCallback(byte[] szData, int nLen, int nWidth,
				int nHeight) {
			// A size change rebuilds the scale as play size over source size, so a 640x480 frame
			// in a 1280x960 view scales by 2.0 on both axes. It also sends message 100 and drops
			// the old bitmap, so one of the new size is made below.
			if ((nWidth != mIntSrcWidth) || (nHeight != mIntSrcHeight)) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(100);
				}
				mIntSrcWidth = nWidth;
				mIntSrcHeight = nHeight;
				matrixScale = null;
				matrixScale = new Matrix();
				float scaleWidth = (float) mIntPlayWidth / nWidth;
				float scaleHeight = (float) mIntPlayHeight / nHeight;
				matrixScale.postScale(scaleWidth, scaleHeight);
				if (videoBitmap != null && !videoBitmap.isRecycled()) {
					videoBitmap.recycle();
				}
				videoBitmap = null;
			}
			if (videoBitmap == null) {
				videoBitmap = Bitmap.createBitmap(nWidth, nHeight,
						Bitmap.Config.RGB_565);
			}
			// The buffer must hold at least width*height*2 bytes for RGB565 (614400 for 640x480)
			// or the copy throws; postInvalidate is used so onDraw runs on the UI thread.
			videoBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(szData, 0, nLen));
			postInvalidate();
		}

		/**
		 * 接收音频流数据
		 * 
		 * @param szData
		 *            数据缓存区
		 * @param nLen
		 *            数据长度
		 * @param nSamplePerSec
		 * @param nBitPerSample
		 * @param nChannel
		 */
		@Override
		public void audioDataCallback(byte[] szData, int nLen, int nSamplePerSec, int nBitPerSample, int nChannel) {
			try {
				// The format fields start at 0, so the first packet creates the track; later
				// packets recreate it only when the format changes.
				if ((nSamplePerSec != mIntSamplePerSec)
						|| (nBitPerSample != mIntBitPerSample)
						|| (nChannel != mIntChannel)) {
					mIntSamplePerSec = nSamplePerSec;
					mIntBitPerSample = nBitPerSample;
					mIntChannel = nChannel;
					if (audioTrack != null) {
						try {
							audioTrack.stop();
						} catch (IllegalStateException e) {
							 e.printStackTrace();
						}
						audioTrack.release();
						audioTrack = null;
					}

					// Only 16 selects 16-bit PCM and only 1 selects mono; any other value falls
					// back to 8-bit or stereo.
					int nBitPerSample1 = (mIntBitPerSample == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
					int nChannel1 = (mIntChannel == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;

					int nBufferSize1 = AudioTrack.getMinBufferSize(nSamplePerSec, nChannel1, nBitPerSample1);// 需得到正确的音频编码格式，否则得不到正确的值
					//
					// 创建播放实例
					audioTrack = new AudioTrack(
							AudioManager.STREAM_MUSIC, // 音频流类型
							nSamplePerSec, // 采样频率，与采集数据对应则声音正常
							nChannel1, // 声道，与采集数据对应则声音正常
							nBitPerSample1, // 量化机制，与采集数据对应则声音正常
							2 * nBufferSize1, // 缓冲区尺寸
							AudioTrack.MODE_STREAM); // 动态流模式
					// The track is started once, when it is created; each packet is then written
					// in stream mode, and any exception is printed and that packet is lost.
					audioTrack.play();
				}
				audioTrack.write(szData, 0, nLen);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * SDK网络库相关回调
		 */
		@Override
		public void callback(int nError, int nExtra) {
			// mHandler is used unchecked, so setHandle must come before any callback; codes not
			// listed send no message, but Stop still runs for every code.
			switch (nError) {
			case -1:
				mHandler.sendEmptyMessage(-1);
				break;
			case -2:
				Message msg = new Message();
				msg.what = -2;
				msg.arg1 = nExtra;
				mHandler.sendMessage(msg);
				break;
			case -4:
				mHandler.sendEmptyMessage(-4);
				break;
			case -7:
				mHandler.sendEmptyMessage(-7);
				break;
			case -8:
				mHandler.sendEmptyMessage(-8);
				break;
			case 1:
				mHandler.sendEmptyMessage(1);
				break;
			case 2:
				Message msgForFileExsit = new Message(); 
				msgForFileExsit.what = 2;	
				mHandler.sendMessage(msgForFileExsit);
				break;
			}
			Stop();
		}
		
		/**
		 * 播放结束
		 */
		@Override
		public void playFinish(String fileId) {
			mHandler.sendEmptyMessage(101);
			Stop();
		}
		
		@Override
		public void playTimeStamp(long time) {
			// The timestamp goes out as message 102, with the long boxed into obj.
			Message msg = new Message();
			msg.what = 102;
			msg.obj = time;
			mHandler.sendMessage(msg);
		}
	};
	
	 public PlayView(Context context) {
	        super(context);
	    }
	    
	    public PlayView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	    
	    public PlayView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	    
	    /**
	     * The matrix is rebuilt at once only when a frame size is already known; otherwise the
	     * next size change in videoDataCallback picks up these values.
	     */
	    public void SetPlayWH(int nWidth, int nHeight) {
	    	mIntPlayWidth = nWidth;
	    	mIntPlayHeight = nHeight;
			if (mIntSrcHeight > 0 && mIntSrcWidth > 0) {
				matrixScale = new Matrix();
				float scaleWidth = (float) mIntPlayWidth / mIntSrcWidth;
				float scaleHeight = (float) mIntPlayHeight / mIntSrcHeight;
				matrixScale.postScale(scaleWidth, scaleHeight);
			}
	    }
	   
	    public void setHandle(Handler handler) {
	    	mHandler = handler;
	    }
	    
	    // 开始摄像头播放
		public void StartCameraPlay(String sxtId, String userId, String nodeId,
				String ipAddress, int port) {
			// Each start makes a new DataDispose and keeps only that one, so call Stop on the
			// previous session before starting another.
			mDataDispose = new DataDispose();
			mDataDispose.SetSdkHandle(mSdkHandle);
			mDataDispose.Start(sxtId, userId, nodeId, ipAddress, port);
		}
	    
	    // 开始文件播放
		public void StartFilePlay(SzyFileInfo fileInfo, String sxtId, String userId,
				String nodeId, String ipAddress, int port) {
			mDataDispose = new DataDispose();
			mDataDispose.SetSdkHandle(mSdkHandle);
			mDataDispose.Start(fileInfo, sxtId, userId, nodeId, ipAddress, port);
		}

		// 控制命令
		public void SendCtrlCmd(int flag, float speed) {
			long nSpeed = 1; // 0.25倍速20,0.5倍速21,1倍速1,2倍速2,4倍速4,8倍速8
			// A speed outside the listed values, such as 3.0, keeps the default 1; commands are
			// ignored before any start.
			if (0.25 == speed) {
				nSpeed = 20;
			} else if (0.5 == speed) {
				nSpeed = 21;
			} else if (1.0f == speed) {
				nSpeed = 1;
			} else if (2.0f == speed) {
				nSpeed = 2;
			} else if (4.0f == speed) {
				nSpeed = 4;
			} else if (8.0f == speed) {
				nSpeed = 8;
			}
			if (mDataDispose != null) {
				mDataDispose.SendCtrlCommand(flag, nSpeed);
			}
		}

		// 拖动服务器快进
		public void SendScrollCmd(long pos) {
			if (mDataDispose != null) {
				mDataDispose.SendScrollCommand(pos);
			}
		}

		// SDK停止播放并释放资源
	    public void Stop() {
	        if (mDataDispose != null) {
				mDataDispose.Stop();
	        }
	        
			if (audioTrack != null) {
				try {
					audioTrack.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				audioTrack.release();
				audioTrack = null;
			}
			try {
				if(videoBitmap!=null&&!videoBitmap.isRecycled())
				{
					videoBitmap.recycle();	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Resetting the source size to 0 makes the next frame take the size-change path, so a
			// new bitmap and matrix are made when playback starts again.
			mIntSrcWidth = 0;
			mIntSrcHeight = 0;
			postInvalidate();
	    }

	    /** 
	     * 重写onDraw方法
	     */
		@SuppressLint("DrawAllocation")
		@Override  
	    protected void onDraw(Canvas canvas) { 
	        super.onDraw(canvas); 
 
        	try {
        		// A drawing error is printed and skipped, and NextVideoDecode is still called
        		// after it.
        		if (videoBitmap != null) {
					canvas.drawBitmap(videoBitmap, matrixScale, null);
				}
         	} catch (Exception e) {
         		 e.printStackTrace();
         	}	
			if (mDataDispose != null) {
				mDataDispose.NextVideoDecode();
			}
	    }  
}
