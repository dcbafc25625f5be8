package com.syvovio.mscreensynergy.exception;

public class ServerException extends RuntimeException {

    public ServerException(String message) {
        super(message);
    }
}
