package com.melnodex.xgplayer.help;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Asks for runtime permissions. Each request's subscription is kept in compositeDisposable until
 * it is disposed.
 */
public class PermissionRequestHelp {
    public static CompositeDisposable compositeDisposable = new CompositeDisposable();

    public interface Callback {
        /**
         * @param isPermission true only when all the permissions asked for are granted
         */
        void onResult(boolean isPermission);
    }

    /**
     * @param callback may be null when the caller only wants the permissions asked for
     */
    public static void requestPermissions(Activity activity, final Callback callback, String... permissions) {
        compositeDisposable.add(new RxPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        }));
    }
}
