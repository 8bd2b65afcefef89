// Stand-in for the EZVIZ camera SDK (a device, not rebuilt): the error the SDK throws when a
// camera call fails.
package com.videogo.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
