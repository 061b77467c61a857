// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks the platform for runtime
// permissions and gives the answer as an RxJava 2 Observable. Permissions already granted answer
// at once; otherwise the activity asks (Activity.requestPermissions) and a headless fragment
// answers when the activity comes back from the question.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true when all the permissions are granted, false otherwise, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (isGranted(activity, permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                PermissionsFragment fragment = new PermissionsFragment();
                fragment.emitter = emitter;
                fragment.permissions = permissions;
                activity.getFragmentManager().beginTransaction().add(fragment, PermissionsFragment.TAG)
                        .commitAllowingStateLoss();
                activity.getFragmentManager().executePendingTransactions();
                activity.requestPermissions(permissions, PermissionsFragment.REQUEST_CODE);
            }
        });
    }

    static boolean isGranted(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
