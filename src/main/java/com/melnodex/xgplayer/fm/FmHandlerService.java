package com.melnodex.xgplayer.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melnodex.xgplayer.bean.FMNodesBean;
import com.mark.standout.StandOutWindowService;

/**
 * The floating FM window's service. The static commands show the window and hand each command to
 * the running service, which passes it on to the hooks of the subclass.
 */
public abstract class FmHandlerService extends StandOutWindowService {
    private static final int WINDOW_ID = 0;
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private static final int REQUEST_RESUME = 3;
    private static final int REQUEST_STOP = 4;
    private static final String EXTRA_NODE = "fmNodesBean";
    private static final String EXTRA_TYPE = "type";

    /**
     * The running service, set while it lives; pause, resume and stop reach nothing without it.
     */
    private static FmHandlerService running;

    /**
     * Starts the service if needed; type "PLAY_TYPE_LIVE" plays the node's live URL, any other its
     * replay URL.
     */
    public static void play(Context context, Class<? extends FmHandlerService> cls, FMNodesBean node, String type) {
        show(context, cls, WINDOW_ID);
        Bundle data = new Bundle();
        data.putSerializable(EXTRA_NODE, node);
        data.putString(EXTRA_TYPE, type);
        sendData(context, cls, WINDOW_ID, REQUEST_PLAY, data);
    }

    public static void pause(Context context, Class<? extends FmHandlerService> cls) {
        send(context, cls, REQUEST_PAUSE);
    }

    public static void resume(Context context, Class<? extends FmHandlerService> cls) {
        send(context, cls, REQUEST_RESUME);
    }

    public static void stop(Context context, Class<? extends FmHandlerService> cls) {
        send(context, cls, REQUEST_STOP);
    }

    public static void stopService(Context context) {
        if (running != null) {
            context.stopService(new Intent(context, running.getClass()));
        }
    }

    private static void send(Context context, Class<? extends FmHandlerService> cls, int requestCode) {
        if (running != null) {
            sendData(context, cls, WINDOW_ID, requestCode, new Bundle());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data) {
        switch (requestCode) {
            case REQUEST_PLAY:
                playFm((FMNodesBean) data.getSerializable(EXTRA_NODE), data.getString(EXTRA_TYPE));
                break;
            case REQUEST_PAUSE:
                // Nothing may be playing yet: the screen pauses before its first play.
                if (isPlayFm()) {
                    pauseFm();
                }
                break;
            case REQUEST_RESUME:
                resumeFm();
                break;
            case REQUEST_STOP:
                stopFm();
                break;
            default:
                break;
        }
    }

    protected abstract void playFm(FMNodesBean node, String type);

    protected abstract boolean isPlayFm();

    protected abstract void pauseFm();

    protected abstract void resumeFm();

    protected abstract void stopFm();

    protected abstract void seekTo(int position);

    protected abstract int getWindowWidth();

    protected abstract int getWindowHeight();

    protected abstract void restartFm();
}
