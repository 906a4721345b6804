package com.braranor.u.game.http;

/**
 * The catalogue's JSON envelope: a status code and its data.
 */
public class HttpRequest<T> {
    private int code;
    /**
     * Null when the server sends no data, so callers check it along with the code.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
