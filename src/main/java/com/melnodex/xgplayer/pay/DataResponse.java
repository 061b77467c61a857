package com.melnodex.xgplayer.pay;

/**
 * Answer of one server call, as the server sends it: {"success":true,"message":"","data":...}.
 * HttpUtils never hands out null: a call that fails on the way gives success() false and a
 * message that says why.
 */
public class DataResponse<T> {
    private boolean success;
    private String message;
    private T data;

    static <T> DataResponse<T> failure(String message) {
        DataResponse<T> response = new DataResponse<>();
        response.message = message;
        return response;
    }

    public boolean success() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
