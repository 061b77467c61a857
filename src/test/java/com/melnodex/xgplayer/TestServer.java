package com.melnodex.xgplayer;

import java.util.Map;

/**
 * Starts the stand-in server (stubs/stubserver) for tests, once per JVM, on the port of the setting
 * Constant.SERVER_URL. It goes through the system class loader, so every Robolectric sandbox shares
 * the one server and its order store.
 */
public final class TestServer {

    public static void ensureStarted() {
        call("ensureStarted");
    }

    /**
     * The running server's orders (orderNo -> order); only a test may set an order's "payStatus"
     * to "PAID".
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> orders() {
        return (Map<String, Map<String, Object>>) call("orders");
    }

    private static Object call(String method) {
        try {
            return ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in server: " + method, e);
        }
    }
}
