// Stand-in for the StandOut floating-window library (com.mark.standout): a Service that shows
// floating windows. show(...) makes window id: the subclass fills its body in createAndAttachView,
// the window is added to the WindowManager with getParams, and while any window shows the service
// runs in the foreground with a notification built from getAppName/getAppIcon. close(...) removes
// a window; sendData(...) hands a request code and a Bundle to onReceiveData in the service.
package com.mark.standout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mark.standout.ui.WindowLayout;

public abstract class StandOutWindowService extends Service {
    private static final String ACTION_SHOW = "com.mark.standout.SHOW";
    private static final String ACTION_CLOSE = "com.mark.standout.CLOSE";
    private static final String ACTION_SEND_DATA = "com.mark.standout.SEND_DATA";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_REQUEST_CODE = "requestCode";
    private static final String EXTRA_DATA = "data";
    private static final String CHANNEL_ID = "standout";
    private static final int NOTIFICATION_ID = 0x5707;

    private final SparseArray<WindowLayout> windows = new SparseArray<>();
    private WindowManager windowManager;

    public static void show(Context context, Class<? extends StandOutWindowService> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id));
    }

    public static void close(Context context, Class<? extends StandOutWindowService> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id));
    }

    public static void sendData(Context context, Class<? extends StandOutWindowService> cls, int id,
                                int requestCode, Bundle data) {
        context.startService(new Intent(context, cls).setAction(ACTION_SEND_DATA).putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_REQUEST_CODE, requestCode).putExtra(EXTRA_DATA, data));
    }

    /** Fills the body of window id. */
    public abstract void createAndAttachView(int id, RelativeLayout frame);

    /** Size and place of window id. */
    public abstract StandOutLayoutParams getParams(int id, WindowLayout window);

    public abstract String getAppName();

    public abstract int getAppIcon();

    /**
     * Nothing in this stub reads these flags, so they change nothing on screen, unlike StandOut,
     * where they decide a window's decoration and behaviour.
     */
    public int getFlags(int id) {
        return 0;
    }

    /** Receives what sendData sent to window id. */
    public void onReceiveData(int id, int requestCode, Bundle data) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int id = intent.getIntExtra(EXTRA_ID, 0);
        if (ACTION_SHOW.equals(intent.getAction())) {
            showWindow(id);
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            closeWindow(id);
        } else if (ACTION_SEND_DATA.equals(intent.getAction())) {
            onReceiveData(id, intent.getIntExtra(EXTRA_REQUEST_CODE, 0), intent.getBundleExtra(EXTRA_DATA));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < windows.size(); i++) {
            windowManager.removeView(windows.valueAt(i));
        }
        windows.clear();
        super.onDestroy();
    }

    private void showWindow(int id) {
        if (windows.get(id) != null) {
            return;
        }
        WindowLayout window = new WindowLayout(this);
        RelativeLayout body = new RelativeLayout(this);
        window.addView(body);
        createAndAttachView(id, body);
        windowManager.addView(window, getParams(id, window));
        windows.put(id, window);
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    private void closeWindow(int id) {
        WindowLayout window = windows.get(id);
        if (window == null) {
            return;
        }
        windowManager.removeView(window);
        windows.remove(id);
        if (windows.size() == 0) {
            stopForeground(true);
            stopSelf();
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getAppName(),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(getAppIcon()).setContentTitle(getAppName()).setOngoing(true).build();
    }

    /** Window parameters: width, height and the top-left corner (x, y) of window id, on top of other apps. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int width, int height, int x, int y) {
            super(width, height, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            this.x = x;
            this.y = y;
        }
    }
}
