/*
 * Unchecked, so it passes through stream callbacks undeclared; getCode returns the code given at
 * construction.
 */
package com.bratatra.a86sblibrary.http.exception;

/**
 * 服务器返回的错误码和信息
 */
public class DefaultException extends RuntimeException {
    private final int code;

    public DefaultException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
