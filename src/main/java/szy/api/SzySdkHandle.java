/*
 * Defines the playback result codes, the playback control commands, and the callbacks that deliver
 * decoded data and playback events.
 */
package szy.api;

public interface SzySdkHandle 
{
	/**
	 * Play result codes: 1 is success and -1 to -8 are failures, with the file check codes 2 and
	 * -9 and the finish code 3 in the same range.
	 */
	public final static int PLAY_SUCC = 1;
	
	public final static int PLAY_CAMERA_OFFLINE = -1;
	
	public final static int PLAY_ONLINE_USER_LIMIT = -2;
	
	public final static int PLAY_COMMANDFORMAT_ERROR = -3;
	
	public final static int PLAY_VERIFY_FAIL = -4;
	
	public final static int PLAY_CAMERAID_NOTEXSIT = -5;
	
	
	public final static int PLAY_CAMERA_STATUS = -6;
	
	public final static int PLAY_RECVDATA_FAIL = -7;
	
	
	public final static int PLAY_CONNECTSERVER_FAIL = -8;	
	
	
	public final static int FILE_EXSIT = 2;
	
	public final static int FILE_NOTEXSIT = -9;
	
	
	public final static int PLAY_FILE_FINISH =3;
	
	/**
	 * Control commands 0 to 3 share values with the result codes, for example PLAYCTRL_PAUSE and
	 * PLAY_SUCC are both 1, so a value must be read in context.
	 */
	public final static int PLAYCTRL_PAUSE =1;
	
	public final static int PLAYCTRL_RESUME =2;
	
	public final static int PLAYCTRL_SPEED =3;
	
	public final static int PLAYCTRL_STOP =0;
	
	
	/**
	 * Hands over a video frame: data holds dataLen valid bytes, with a frame type and a timestamp.
	 */
	void videoDataCallback(byte[] data, int dataLen, int frameType, int timeStamp);
	
	void audioDataCallback(byte[] data, int dataLen, int samplebit, int samplerate, int timeStamp);
	
	void playTimeStamp(long timeStamp);
	
	void playFinish(String timeDuration); 
	
	
	/**
	 * General event callback that takes a value and a flag.
	 */
	void callback(final int nCallBackvalue, final int nflag);

}
