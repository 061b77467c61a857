/*
 * Splash screen that gets the user from app launch to either the protocol screen or the main
 * screen. Each time it resumes, it asks for storage and phone-state permissions; once they are
 * granted, it loads app config on a background thread and then either shows an opening ad or logs
 * in directly. Both the dismiss and fail ad callbacks also lead to login, so login is the shared
 * path after config. A successful login caches credentials and login data, then routes by the
 * isFirstUser flag read in onCreate and finishes this activity.
 */
package com.melnodex.xgplayer.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.data.IData;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.download.DownLoaderClass;
import com.melnodex.xgplayer.ds.util.PreferenceUtils;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.help.PermissionRequestHelp;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.service.UnusedDownLoadService;
import com.melnodex.xgplayer.utils.ADControl;
import com.melnodex.xgplayer.utils.AdKPListener;
import com.melnodex.xgplayer.utils.AppConfig;
import com.melnodex.xgplayer.utils.TimeUtil;
import com.melnodex.xgplayer.utils.ToastUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WelcomeActivity extends BaseActivity implements IData {
    private static final String SKIP_TEXT = "点击跳过 %d";

    private SharedPreferences mSettings;
    private Context context;
    private PreferenceUtils preferenceUtils;
    private boolean isFirstUser;
    /**
     * One worker thread, so the config load in initAD and the later login request always run one
     * after another in submission order, never at the same time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private TextView skip_view;
    private TextView txtappname;

    private void jump() {
        mSettings = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // The flag defaults to true when the preference is absent, so a fresh install is sent to
        // FirstProtocolActivity.
        Intent intent = isFirstUser ? new Intent(this, FirstProtocolActivity.class) : new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        context = this;
        ADControl.lastshowadTime = 0;
        preferenceUtils = new PreferenceUtils(this);
        isFirstUser = preferenceUtils.getBooleanPreference("IS_FIRST_USER", true);
        // The preference is not changed here, so initGrouping runs on every onCreate while
        // IS_FIRST_USER stays true.
        if (isFirstUser) {
            DBHelper dbHelper = DBHelper.getInstance(context);
            dbHelper.initGrouping();
        }
        skip_view = findViewById(R.id.skip_view);
        txtappname = findViewById(R.id.txtappname);
        // If the app name lookup throws, the exception is only logged and the text view keeps its
        // layout text.
        try {
            txtappname.setText(PublicUtil.getAppName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeUtil.init(context);
        DownLoaderClass.getInstance(context).stopAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the permission request and initAD
        // can repeat. initAD runs only when the callback reports true; otherwise the screen stays
        // as it is.
        PermissionRequestHelp.requestPermissions(this, (isPermission) -> {
            if (isPermission) {
                initAD();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    private void initAD() {
        // The config loads run off the main thread. The follow-up is posted back with
        // runOnUiThread because ShowKp is handed views from this activity.
        executorService.execute(() -> {
            AppConfig.Init(context);
            AppConfig.InitLocal(context);
            runOnUiThread(() -> {
                UnusedDownLoadService.ReInitDataHelper(context);
                DataHelper.getInstance(context);
                // With no ad to show, login starts at once; otherwise login waits for the
                // listener's dismissed or failed callback.
                if (AppConfig.isShowKP()) {
                    ADControl.ShowKp(context, findViewById(R.id.adsRl), skip_view, listener);
                } else {
                    login();
                }
            });
        });
    }

    private void login() {
        executorService.execute(() -> {
            String uniqueId = PublicUtil.getUniqueId();
            // The request is made synchronously on the executor thread, and its result is checked
            // with success().
            DataResponse<LoginVO> dataResponse = HttpUtils.getService(CommonApiService.class).registerLogin(new RegisterUserDto("XIGUASHIPIN", uniqueId, "123456"));
            if (dataResponse.success()) {
                //登录成功后保存用户名密码
                CacheUtils.setUserNamePassword(uniqueId, "123456");
                CacheUtils.setLoginData(dataResponse.getData());
                // jump is called here from the executor thread, not from the UI thread.
                jump();
            } else {
                // On failure only the server message is shown. Nothing retries until onResume runs
                // initAD again.
                runOnUiThread(() -> ToastUtil.show(context, dataResponse.getMessage()));
            }
        });
    }

    AdKPListener listener = new AdKPListener() {
        @Override
        public void onAdDismissed() {
            Log.i("RSplashActivity", "onAdDismissed");
            login();
        }

        @Override
        public void onAdFailed(String message) {
            Log.i("RSplashActivity", message);
            // The ad container is hidden and the bottom layout shown before login, so the screen
            // isn't left blank while the request runs.
            findViewById(R.id.adsRl).setVisibility(View.INVISIBLE);
            findViewById(R.id.lyt_bottom).setVisibility(View.VISIBLE);
            login();
        }

        @Override
        public void onAdPresent() {
            Log.i("RSplashActivity", "onAdPresent");
            if (skip_view != null) {
                skip_view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdClick() {
            Log.i("RSplashActivity", "onAdClick");
        }

        @Override
        public void onAdTick(long millisUntilFinished) {
            // The remaining time is rounded to whole seconds: 2400 ms gives 2.4, which rounds to
            // 2, and 2600 ms gives 3, shown as "点击跳过 3".
            skip_view.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    };
}
