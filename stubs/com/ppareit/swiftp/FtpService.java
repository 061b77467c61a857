// Stand-in for SwiFTP's server service (com.ppareit.swiftp): runs Apache FtpServer over the storage
// root on FtpSettings' port, with the logins FtpSettings allows, and tells the app by broadcast that
// it started, stopped or failed to start.
package com.ppareit.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Runs one Apache FtpServer at a time, held in the static server field that isRunning and
 * onDestroy share. onStartCommand builds it from FtpSettings: the named user and, when allowed, an
 * anonymous one, both with external storage as home and with write permission. It records the port
 * the listener got in listenPort and broadcasts started, only to this app's package; on an
 * FtpException or runtime exception it broadcasts failed-to-start and stops itself. onDestroy
 * stops the server and broadcasts stopped.
 */
public class FtpService extends Service {
    static final String ACTION_STARTED = "be.ppareit.swiftp.FTPSERVER_STARTED";
    static final String ACTION_STOPPED = "be.ppareit.swiftp.FTPSERVER_STOPPED";
    static final String ACTION_FAILEDTOSTART = "be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART";

    private static FtpServer server;
    /** The port the running server listens on. */
    static int listenPort;

    public static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    /** This device's Wi-Fi address, or null when it has none. */
    public static InetAddress getLocalInetAddress() {
        WifiManager wifiManager = (WifiManager) FtpApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        try {
            return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
        } catch (UnknownHostException e) {
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isRunning()) {
            try {
                startServer();
                sendBroadcast(new Intent(ACTION_STARTED).setPackage(getPackageName()));
            } catch (FtpException | RuntimeException e) {
                server = null;
                sendBroadcast(new Intent(ACTION_FAILEDTOSTART).setPackage(getPackageName()));
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    private void startServer() throws FtpException {
        String home = Environment.getExternalStorageDirectory().getAbsolutePath();
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        userManager.save(user(FtpSettings.getUserName(), FtpSettings.getPassWord(), home));
        if (FtpSettings.allowAnonymous()) {
            userManager.save(user("anonymous", null, home));
        }
        ConnectionConfigFactory connectionConfig = new ConnectionConfigFactory();
        connectionConfig.setAnonymousLoginEnabled(FtpSettings.allowAnonymous());
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setPort(FtpSettings.getPortNumber());
        Listener listener = listenerFactory.createListener();

        FtpServerFactory serverFactory = new FtpServerFactory();
        serverFactory.addListener("default", listener);
        serverFactory.setUserManager(userManager);
        serverFactory.setFileSystem(new NativeFileSystemFactory());
        serverFactory.setConnectionConfig(connectionConfig.createConnectionConfig());
        server = serverFactory.createServer();
        server.start();
        listenPort = listener.getPort();
    }

    private static BaseUser user(String name, String password, String home) {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home);
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        return user;
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
            sendBroadcast(new Intent(ACTION_STOPPED).setPackage(getPackageName()));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
