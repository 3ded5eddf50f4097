/*
 * Wraps every server answer in a code, a message and a typed payload. isSuccess looks only at the
 * code, so message and data are not checked when deciding success.
 */
package com.zallavio.chengjiao.api;

/**
 * The server's answer: a code (10000 is success), a message and the data.
 */
public class ApiResponse<T> {
    public static final int SUCCESS = 10000;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * An answer is a success only when its code equals SUCCESS exactly, and any other code counts
     * as a failure.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
