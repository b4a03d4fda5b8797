/*
 * Stand-in for Rong Cloud's IM library (not served by any registry): the connection to the chat
 * server, which can't be reached here. connect answers on the main thread: without a token it
 * fails through the callback's onError; with one the token is taken as the user's credential and
 * onSuccess gets it as the user id.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private String currentUserId;

    public enum ErrorCode {
        RC_CONN_TOKEN_INCORRECT(31004, "token 错误");

        private final int code;
        private final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    INSTANCE.currentUserId = null;
                    callback.onError(ErrorCode.RC_CONN_TOKEN_INCORRECT);
                } else {
                    INSTANCE.currentUserId = token;
                    callback.onSuccess(token);
                }
            }
        });
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }
}
