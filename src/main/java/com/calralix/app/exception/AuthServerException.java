/*
 * A server exception preset to response code 401, the HTTP Unauthorized status.
 */
package com.calralix.app.exception;

public class AuthServerException extends ServerException {
    private static final long serialVersionUID = 1L;

    public AuthServerException(){
        super(401);
    }
}
