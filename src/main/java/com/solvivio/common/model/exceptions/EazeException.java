package com.solvivio.common.model.exceptions;

/**
 * Error reported by the server. The server's error body is read into these fields with
 * Gson, so their names are the JSON names.
 */
public class EazeException extends Exception {

    private static final long serialVersionUID = 2473920176152960433L;

    private String message;
    private String[] validationErrors;
    private String messageDetail;

    public EazeException(String message, String[] validationErrors, String messageDetail) {
        super(message);
        this.message = message;
        this.validationErrors = validationErrors;
        this.messageDetail = messageDetail;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public String[] getValidationErrors() {
        return validationErrors;
    }

    public String getMessageDetail() {
        return messageDetail;
    }
}
