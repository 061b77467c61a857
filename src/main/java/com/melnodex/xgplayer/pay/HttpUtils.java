package com.melnodex.xgplayer.pay;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.melnodex.xgplayer.pay.constants.Constant;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the sign-in and pay server. getService(Api.class) gives an object whose every method
 * POSTs its argument as JSON to SERVER_URL + "api/" + the method's name and returns the answer as
 * the method's DataResponse type. It blocks, so call it off the UI thread.
 */
public class HttpUtils {
    static final Gson GSON = new GsonBuilder().setDateFormat(Constant.DATE_FORMAT).create();
    private static final int TIMEOUT_MILLIS = 15000;

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return post(method.getName(), args == null ? new BaseDto() : args[0], method.getGenericReturnType());
            }
        });
    }

    /**
     * Never null: when the server can't be reached or answers badly, success() is false and the
     * message says why.
     */
    private static DataResponse<?> post(String name, Object body, Type responseType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Constant.SERVER_URL + "api/" + name).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return DataResponse.failure("服务器错误：HTTP " + code);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                DataResponse<?> response = GSON.fromJson(reader, responseType);
                return response == null ? DataResponse.failure("服务器没有应答") : response;
            }
        } catch (IOException | JsonParseException e) {
            return DataResponse.failure("连接服务器失败：" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
