// Stand-in for the szy video SDK's DataDispose (szy.dataserver), which no package registry serves.
// It plays a stream description without a video server or a decoder: a camera's live stream, or a
// recorded file (SzyFileInfo: the start "yyyy-MM-dd HH:mm:ss" and the length in seconds). A worker
// thread generates the stream and calls the SzySdkHandle back as the SDK does: every 200 ms a small
// RGB565 frame (width and height as the last two arguments; a new frame only once NextVideoDecode
// asked for it), a block of 16-bit mono PCM (rate, bits, channels) and the stream's time in
// absolute seconds; a file ends with playFinish(fileId) at its end. With no server address (ip,
// port) the connection fails: callback(PLAY_CONNECTSERVER_FAIL, 0). SendCtrlCommand 0 stops, 1
// pauses, 2 resumes; SendScrollCommand moves a file to an absolute second.
package szy.dataserver;

import java.text.SimpleDateFormat;

import szy.api.SzyFileInfo;
import szy.api.SzySdkHandle;

public class DataDispose implements Runnable {
    private static final int WIDTH = 64, HEIGHT = 36, TICK_MS = 200, SAMPLE_RATE = 8000;

    private SzySdkHandle handle;
    private String ip;
    private int port;
    private String fileId;
    /** The stream's time and, for a file, its end (0 for a live stream), in milliseconds. */
    private long positionMs, endMs;
    private boolean paused, stopped, decodeWanted = true;

    public void SetSdkHandle(SzySdkHandle handle) {
        this.handle = handle;
    }

    public void Start(String sxtId, String userId, String nodeId, String ip, int port) {
        begin(ip, port);
    }

    public void Start(SzyFileInfo fileInfo, String sxtId, String userId, String nodeId, String ip, int port) {
        try {
            positionMs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .parse(fileInfo.getString(SzyFileInfo.FLAG_GET_STRING_STARTTIME)).getTime();
        } catch (Exception e) {
            positionMs = 0;
        }
        endMs = positionMs + Long.parseLong(fileInfo.getString(SzyFileInfo.FLAG_GET_STRING_FILEDURATION)) * 1000;
        fileId = fileInfo.getString(SzyFileInfo.FLAG_GET_STRING_FILEID);
        begin(ip, port);
    }

    private void begin(String ip, int port) {
        this.ip = ip;
        this.port = port;
        Thread worker = new Thread(this, "DataDispose");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void SendCtrlCommand(int flag, long speed) {
        if (flag == SzySdkHandle.PLAYCTRL_STOP) {
            stopped = true;
        } else if (flag == SzySdkHandle.PLAYCTRL_PAUSE) {
            paused = true;
        } else if (flag == SzySdkHandle.PLAYCTRL_RESUME) {
            paused = false;
        }
        notifyAll();
    }

    public synchronized void SendScrollCommand(long absSeconds) {
        if (endMs != 0) {
            positionMs = absSeconds * 1000;
        }
    }

    public synchronized void Stop() {
        stopped = true;
        notifyAll();
    }

    public synchronized void NextVideoDecode() {
        decodeWanted = true;
    }

    @Override
    public void run() {
        if (ip == null || ip.length() == 0 || port <= 0 || port > 65535) {
            handle.callback(SzySdkHandle.PLAY_CONNECTSERVER_FAIL, 0);
            return;
        }
        byte[] pcm = new byte[SAMPLE_RATE * 2 * TICK_MS / 1000];
        while (true) {
            long time;
            boolean frame;
            synchronized (this) {
                while (paused && !stopped) {
                    waitTick();
                }
                if (stopped) {
                    return;
                }
                if (endMs == 0) {
                    positionMs = System.currentTimeMillis();
                } else if (positionMs >= endMs) {
                    stopped = true;
                    break;
                }
                time = positionMs / 1000;
                frame = decodeWanted;
                decodeWanted = false;
            }
            if (frame) {
                handle.videoDataCallback(frame(time), WIDTH * HEIGHT * 2, WIDTH, HEIGHT);
            }
            handle.audioDataCallback(pcm, pcm.length, SAMPLE_RATE, 16, 1);
            handle.playTimeStamp(time);
            synchronized (this) {
                waitTick();
                if (!paused && endMs != 0) {
                    positionMs += TICK_MS;
                }
            }
        }
        handle.playFinish(fileId);
    }

    private void waitTick() {
        try {
            wait(TICK_MS);
        } catch (InterruptedException e) {
            stopped = true;
        }
    }

    /** A frame whose colour follows the second, with a light bar that moves across it. */
    private static byte[] frame(long second) {
        byte[] data = new byte[WIDTH * HEIGHT * 2];
        int colour = (int) (second * 2654435761L) & 0xFFFF;
        int bar = (int) (second % WIDTH);
        for (int i = 0; i < WIDTH * HEIGHT; i++) {
            int pixel = i % WIDTH == bar ? 0xFFFF : colour;
            data[2 * i] = (byte) pixel;
            data[2 * i + 1] = (byte) (pixel >> 8);
        }
        return data;
    }
}
