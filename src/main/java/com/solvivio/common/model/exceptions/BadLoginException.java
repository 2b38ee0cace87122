/*
 * Signals rejected login credentials, carrying string arrays for the email and password fields
 * along with the validation errors and detail given to the parent exception.
 */
package com.solvivio.common.model.exceptions;

/**
 * Thrown when any part/parts of the user's login credentials are bad.
 */
public class BadLoginException extends EazeException {
	
	private static final long serialVersionUID = -2087553210606375770L;
	private String email[];
	private String password[];

	/**
	 * Leaves both field arrays null, so both getters return null.
	 */
	public BadLoginException() {
		super("Bad login credentials", null, null);
	}
	
    public BadLoginException(String message, String[] email, String[] password, String[] validationErrors, String messageDetail) {
        super(message, validationErrors, messageDetail);
    	this.email = email;
    	this.password = password;
    }

    public String[] getEmail() {
		return email;
	}
    
    public String[] getPassword() {
		return password;
	}
}
