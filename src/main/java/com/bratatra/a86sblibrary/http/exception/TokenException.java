/*
 * A separate unchecked type from DefaultException, so handlers can catch it apart; getCode returns
 * the given code.
 */
package com.bratatra.a86sblibrary.http.exception;

/**
 * token失效或未登录
 */
public class TokenException extends RuntimeException {
    private final int code;

    public TokenException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
