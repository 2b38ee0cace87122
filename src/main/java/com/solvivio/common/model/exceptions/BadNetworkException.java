/*
 * Network failure exception holding only a message, with no validation errors or detail.
 */
package com.solvivio.common.model.exceptions;

public class BadNetworkException extends EazeException {

    private static final long serialVersionUID = -4618891097189762120L;

    public BadNetworkException(String message) {
        super(message, null, null);
    }
}
