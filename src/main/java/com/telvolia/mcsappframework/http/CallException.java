/*
 * Turns any Throwable raised by a network call into a CallException with a numeric code and a
 * message fit for the user. handleException checks the cause's type in a fixed order: HTTP status,
 * timeout, connection, certificate, then parsing of JSON or XML. Anything else becomes UNKNOWN
 * carrying the original message.
 */
package com.telvolia.mcsappframework.http;

import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.simpleframework.xml.core.PersistenceException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

/**
 * A call failure with a code and a message fit to show the user.
 */
public class CallException extends Exception {

    /**
     * Codes run from 1000 to 1006 with 1004 not assigned; callers compare getCode against these
     * constants.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;
    public static final int SSL_ERROR = 1005;
    public static final int TIMEOUT_ERROR = 1006;

    private int code;

    public CallException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static CallException handleException(Throwable e) {
        if (e instanceof HttpException) {
            // Puts the HTTP status in the message, so a 500 reply gives HTTP_ERROR with 500 in the
            // text.
            return new CallException(HTTP_ERROR, "服务器错误(" + ((HttpException) e).code() + ")", e);
        } else if (e instanceof SocketTimeoutException) {
            return new CallException(TIMEOUT_ERROR, "连接超时，请稍后重试", e);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new CallException(NETWORK_ERROR, "连接服务器失败，请检查网络", e);
        } else if (e instanceof SSLHandshakeException) {
            return new CallException(SSL_ERROR, "证书验证失败", e);
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof PersistenceException || e.getCause() instanceof PersistenceException) {
            // The XML converter wraps simple-xml's checked exceptions in a RuntimeException.
            return new CallException(PARSE_ERROR, "数据解析错误", e);
        }
        // getMessage can be null, in which case the text ends in the word null.
        return new CallException(UNKNOWN, "未知错误：" + e.getMessage(), e);
    }
}
