// Part of the RxPermissions stand-in (com.tbruyelle.rxpermissions2): a headless fragment that waits
// for the answer to one permission request. The platform question is an activity over the app's
// one, so the answer is there when the app's activity resumes after a pause: the fragment then
// checks the permissions, emits the result and removes itself.
package com.tbruyelle.rxpermissions2;

import android.app.Fragment;

import io.reactivex.ObservableEmitter;

public class PermissionsFragment extends Fragment {
    static final String TAG = "RxPermissions";
    static final int REQUEST_CODE = 42;

    ObservableEmitter<Boolean> emitter;
    String[] permissions;
    private boolean paused;

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (emitter == null) {
            // made again by the platform after the process was gone: no one waits for it
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (paused) {
            emitter.onNext(RxPermissions.isGranted(getActivity(), permissions));
            emitter.onComplete();
            emitter = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
