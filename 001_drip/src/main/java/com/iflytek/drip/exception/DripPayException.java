/*
 * Checked exception that carries only a message, with no cause.
 */
package com.iflytek.drip.exception;

public class DripPayException extends Exception {
    public DripPayException(String message) {
        super(message);
    }
}
