/*
 * Shows whether the device is on Wi-Fi and lets the user start or stop an FTP server so a computer
 * can reach the phone's files. The button sends start or stop broadcasts, and the server's replies
 * (started, stopped, failed) reach mFsActionsReceiver. That receiver reads FtpService's running
 * state and address and redraws the screen through showRun or showStop. wifiReceiver redraws on
 * connectivity changes and asks the server to stop when Wi-Fi drops. All three receivers are
 * registered in onResume and unregistered in onPause, and isFtpStart decides what the next button
 * press does.
 */
package com.melnodex.xgplayer.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.ToastUtil;
import com.ppareit.swiftp.FtpService;
import com.ppareit.swiftp.FtpSettings;
import com.ppareit.swiftp.RequestStartStopReceiver;

import java.net.InetAddress;
import java.util.List;

public class FtpShareActivity extends BaseActivityNew implements View.OnClickListener {

    private TextView tvWifiStatus;
    private TextView tvSignalOrigin;
    private TextView tvAddress;
    private TextView tvHint;
    private Button btnConnectWifi;
    private RequestStartStopReceiver receiver;
    private ImageView ivWifiStatus;
    /**
     * The button's mode: true after showRun, false after showStop or a Wi-Fi loss; onClick reads
     * it to choose between starting and stopping.
     */
    private boolean isFtpStart = false;
    /**
     * Fetched lazily from the application context on the first connectWifi call, then reused by
     * getConnectionWifiName, which relies on connectWifi having set it first.
     */
    private WifiManager wifiManager;

    @Override
    protected void initView() {
        tvWifiStatus = findViewById(R.id.tvWifiStatus);
        tvSignalOrigin = findViewById(R.id.tvSignalOrigin);
        tvAddress = findViewById(R.id.tvAddress);
        tvHint = findViewById(R.id.tvHint);
        btnConnectWifi = findViewById(R.id.btnConnectWifi);
        ivWifiStatus = findViewById(R.id.ivWifiStatus);
        btnConnectWifi.setOnClickListener(this);
        // The initial Wi-Fi view is chosen from the active network type; the server address is
        // filled in later by updateRunningState in onResume.
        if (isWifi(context)) {
            connectWifi();
        } else {
            noConnectWifi();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ftp_share;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle("WIFI共享");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConnectWifi) {
            // When not running, Wi-Fi starts the server; without Wi-Fi the system Wi-Fi settings
            // open instead, because the server is only offered over Wi-Fi.
            if (!isFtpStart) {
                if (isWifi(context)) {
                    startServer();
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            } else {
                stopServer();
                // The toast appears at once, and the stopped broadcast later redraws the screen
                // through mFsActionsReceiver.
                ToastUtil.show(context, "服务已停止");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adControl.addAdNew(findViewById(R.id.ad_layout), this);
        // Passing false redraws the current state without the started toast, so returning to the
        // screen while the server runs does not announce it again.
        updateRunningState(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("be.ppareit.swiftp.FTPSERVER_STARTED");
        filter.addAction("be.ppareit.swiftp.FTPSERVER_STOPPED");
        filter.addAction("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART");
        context.registerReceiver(mFsActionsReceiver, filter);
        // The sticky connectivity broadcast goes to the Wi-Fi receiver alone.
        context.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Created and registered on every resume and unregistered on pause, so remote start and
        // stop requests are received only while this screen is in the foreground.
        initRequestReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(mFsActionsReceiver);
        context.unregisterReceiver(wifiReceiver);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 远程启动、停止FTP服务
     */
    private void initRequestReceiver() {
        receiver = new RequestStartStopReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("be.ppareit.swiftp.ACTION_START_FTPSERVER");
        intentFilter.addAction("be.ppareit.swiftp.ACTION_STOP_FTPSERVER");
        // Only senders holding the app's own broadcast permission can deliver start or stop
        // requests to this receiver.
        context.registerReceiver(receiver, intentFilter, getPackageName() + ".permission.APP_BROADCAST", null);

    }

    /**
     * 显示服务已启动的状态
     */
    private void showRun(boolean isShowToast) {
        if (btnConnectWifi != null) {
            if (isShowToast) {
                ToastUtil.show(context, "服务已启动!");
            }
            btnConnectWifi.setText("停止服务");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.colorTheme));
            btnConnectWifi.setBackgroundResource(R.drawable.oval_white_frame_button_selector);
            tvHint.setText("请在电脑的浏览器或者我的电脑中输入上述地址");

            // Set only when the button exists, so the mode flag follows the visible button.
            isFtpStart = true;
        }
    }

    private void showStop() {
        // Without Wi-Fi nothing is redrawn here, which leaves the not-connected view from
        // noConnectWifi in place and leaves isFtpStart unchanged.
        if (btnConnectWifi != null && isWifi(context)) {
            tvAddress.setText("无地址，暂未启动服务");
            tvAddress.setTextColor(context.getResources().getColor(R.color.gray_text));
            btnConnectWifi.setText("启动服务");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white));
            btnConnectWifi.setBackgroundResource(R.drawable.theme_oval_button_selector);
            tvHint.setText("启动服务后，可以从电脑访问手机文件");
            isFtpStart = false;
        }
    }


    //开启FTP服务
    private void startServer() {
        // The progress indicator stays until one of the server's started, stopped or failed
        // broadcasts reaches mFsActionsReceiver, which hides it.
        showProgress("", "正在开启服务...", true);
        context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_START_FTPSERVER"));
    }

    //关闭FTP服务
    private void stopServer() {
        context.sendBroadcast(new Intent("be.ppareit.swiftp.ACTION_STOP_FTPSERVER"));
    }

    private void connectWifi() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        WifiInfo info = wifiManager.getConnectionInfo();

        if (tvSignalOrigin != null && info != null) {

            tvWifiStatus.setTextColor(context.getResources().getColor(R.color.text_color));
            tvWifiStatus.setText("已连接");

            tvSignalOrigin.setText(getConnectionWifiName());
            tvSignalOrigin.setTextColor(context.getResources().getColor(R.color.text_color));

            ivWifiStatus.setImageResource(R.drawable.ic_have_wifi);

            // When the server is already running, the address and button are left alone here and
            // filled in by updateRunningState.
            if (!FtpService.isRunning()) {
                tvAddress.setText("无地址，暂未启动服务");
                tvAddress.setTextColor(context.getResources().getColor(R.color.gray_text));
                btnConnectWifi.setText("启动服务");
                btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white));
                btnConnectWifi.setBackgroundResource(R.drawable.theme_oval_button_selector);
                tvHint.setText("启动服务后，可以从电脑访问手机文件");
            }
        }
    }

    /**
     * 得到连接的wifi名称
     *
     */
    private String getConnectionWifiName() {
        String ssid = "";

        @SuppressLint("MissingPermission") WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Matches the current network id against the saved configurations; if none matches, the
        // empty initial value is returned.
        int id = wifiInfo.getNetworkId();
        @SuppressLint("MissingPermission") List<WifiConfiguration> configurationList
                = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration con : configurationList) {
            if (con.networkId == id) {
                ssid = con.SSID;
                break;
            }
        }

        return ssid;
    }

    /**
     * 没有连接WiFi的情况
     */
    private void noConnectWifi() {
        if (tvWifiStatus != null) {
            tvWifiStatus.setText("未连接");
            tvWifiStatus.setTextColor(context.getResources().getColor(R.color.gray_text));

            tvSignalOrigin.setText("无");
            tvSignalOrigin.setTextColor(context.getResources().getColor(R.color.gray_text));
            ivWifiStatus.setImageResource(R.drawable.ic_no_wifi);

            tvAddress.setText("无地址，暂未连接");
            tvAddress.setTextColor(context.getResources().getColor(R.color.gray_text));
            btnConnectWifi.setText("连接WIFI");
            btnConnectWifi.setTextColor(context.getResources().getColor(R.color.white));
            btnConnectWifi.setBackgroundResource(R.drawable.theme_oval_button_selector);
            tvHint.setText("连接你的电脑WIFI后，才能启动服务");
        }
    }

    BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every server broadcast ends the pending progress and then redraws from FtpService's
            // real state with the toast enabled.
            hideProgress();
            updateRunningState();
            // On failure, showStop runs after updateRunningState and resets the button and address
            // after the failure toast.
            if (intent.getAction().equals("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART")) {
                ToastUtil.show(context, "服务启动失败");
                showStop();
            }
        }
    };

    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // 当前WIFI连接发生改变,
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Checks the Wi-Fi network itself rather than the active network, unlike isWifi.
                NetworkInfo wifiInfo = ((ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    connectWifi();
                } else {
                    noConnectWifi();
                    // Losing Wi-Fi asks the server to stop and clears the flag at once, so the
                    // next press opens the Wi-Fi settings instead of sending a stop.
                    stopServer();
                    isFtpStart = false;
                }
            }
        }
    };

    private static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi; having no active network counts as not
        // Wi-Fi.
        return activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void updateRunningState() {
        updateRunningState(true);
    }

    private void updateRunningState(boolean showtoast) {

        if (FtpService.isRunning()) {
            InetAddress address = FtpService.getLocalInetAddress();
            // Running but without a local address: the toast is shown and the method returns
            // without touching the button, so isFtpStart keeps its previous value.
            if (address == null) {
                ToastUtil.show(context, "启动失败无法检索URL");
                return;
            }
            String iptext = "ftp://" + address.getHostAddress() + ":"
                    + FtpSettings.getPortNumber() + "/";
            if (tvAddress != null) {
                tvAddress.setTextColor(context.getResources().getColor(R.color.colorTheme));
                tvAddress.setText(iptext);
            }
            showRun(showtoast);
        } else {
            showStop();
        }
    }
}
