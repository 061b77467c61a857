// Stand-in for SwiFTP's settings (com.ppareit.swiftp): the FTP server's port and logins, read from
// the "ftp_settings" preferences with these defaults: port 2121 (0 lets the system pick a free
// one), anonymous login allowed, user "ftp" with password "ftp".
package com.ppareit.swiftp;

import android.content.Context;
import android.content.SharedPreferences;

public class FtpSettings {
    private static final int DEFAULT_PORT = 2121;

    private static SharedPreferences preferences() {
        return FtpApp.getAppContext().getSharedPreferences("ftp_settings", Context.MODE_PRIVATE);
    }

    /** The port set; with 0, the port the running server got. */
    public static int getPortNumber() {
        int port = preferences().getInt("portNum", DEFAULT_PORT);
        return port == 0 && FtpService.isRunning() ? FtpService.listenPort : port;
    }

    public static boolean allowAnonymous() {
        return preferences().getBoolean("allowAnonymous", true);
    }

    public static String getUserName() {
        return preferences().getString("username", "ftp");
    }

    public static String getPassWord() {
        return preferences().getString("password", "ftp");
    }
}
