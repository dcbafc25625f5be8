// Stand-in for the missing part of the tortemex player SDK (not served by any registry): thrown when a play request lacks what it needs.
package com.tortemex.exception;

public class InvalidParamsException extends Exception {
    public InvalidParamsException(String message) {
        super(message);
    }
}
