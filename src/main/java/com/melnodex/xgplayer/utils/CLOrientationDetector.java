/*
 * Watches the device's sensor angle, snaps it to the nearest quarter turn, and tells a listener
 * when that snapped angle changes while rotation is unlocked and system auto-rotate is on.
 * setIsLock either pins the activity to its current orientation or, when unlocking with
 * auto-rotate enabled, releases it back to unspecified. The snapped angle keeps updating while
 * locked, so after unlocking, the change check compares against the latest reading. Events arrive
 * only after the inherited enable() has been called.
 */
package com.melnodex.xgplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.OrientationEventListener;
import android.view.Surface;

public class CLOrientationDetector extends OrientationEventListener {

    private boolean mIsLock = false;
    /**
     * -1 equals ORIENTATION_UNKNOWN, so the first reading that snaps to a quarter turn counts as a
     * change.
     */
    private int mOrientation = -1;
    private Activity mActivity;
    private CLOrientationDetectorListener listener;

    public CLOrientationDetector(Activity activity, CLOrientationDetectorListener listener) {
        super(activity);
        mActivity = activity;
        this.listener = listener;
    }

    public void setIsLock(boolean islock) {
        mIsLock = islock;
        // Applying the lock right away means a toggle takes effect without waiting for a sensor
        // event.
        lockScreen();
    }

    /**
     * Only receives 0, 90, 180 or 270, because a change fires only after a snapped value has been
     * stored.
     */
    public interface CLOrientationDetectorListener{
        public void onOrientationChanged(int orientation);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if(mActivity!=null && !mActivity.isFinishing()) {
            // Kept so that a change is judged after snapping; jitter inside the same band fires
            // nothing.
            int oldOrientation = mOrientation;
            if (orientation == ORIENTATION_UNKNOWN) {
                mOrientation = ORIENTATION_UNKNOWN;
                return;
            }
            // Bands are ±10 degrees around each quarter turn, so 355 and 5 both snap to 0. A
            // reading between bands, such as 45, leaves mOrientation at its previous value.
            if (orientation > 350 || orientation < 10) {
                mOrientation = 0;
            } else if (orientation > 80 && orientation < 100) {
                mOrientation = 90;
            } else if (orientation > 170 && orientation < 190) {
                mOrientation = 180;
            } else if (orientation > 260 && orientation < 280) {
                mOrientation = 270;
            }
            // While locked, the angle is still tracked, but no orientation request or callback is
            // made.
            if (mIsLock) {
                return;
            }
            // Starts as open, so a missing auto-rotate setting is treated as enabled here.
            boolean isOpen = true;
            try {
                if (Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    isOpen = false;
                }
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (!isOpen) {
                return;
            }
            // After an UNKNOWN reading resets mOrientation, the next snapped reading fires even if
            // it matches the angle from before.
            if (oldOrientation != mOrientation) {
                // Clearing the requested orientation lets the system choose the rotation before
                // the listener reacts.
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                listener.onOrientationChanged(mOrientation);
            }
        }
    }

    /**
     * Landscape is pinned to normal or reverse landscape according to display rotation, and
     * portrait is always pinned to plain portrait. In landscape with a display rotation of 0 or
     * 180, nothing is requested.
     */
    private void lockScreen() {
        if (mIsLock) {
            int orientation = mActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (getDisplayRotation() == 90) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getDisplayRotation() == 270) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            // Starts as closed here, so a missing setting means the activity is not released to
            // unspecified.
            boolean isOpen = false;
            try {
                if (Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 1) {
                    isOpen = true;
                }
            } catch (SettingNotFoundException e) {
                e.printStackTrace();
            }
            if (isOpen) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    // 返回屏幕旋转角度（度数）
    public int getDisplayRotation() {
        // Surface constants are indexes 0 to 3, not degrees; any other value falls back to 0.
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    public boolean isLandscape(){
        // Reads the current configuration rather than the sensor, so the result reflects what is
        // on screen.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        return orientation==Configuration.ORIENTATION_LANDSCAPE;
    }
}
