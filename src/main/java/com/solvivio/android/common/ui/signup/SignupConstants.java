/*
 * Page ids; PAGE_AGREEMENT also sizes the stored-page array and indicator.
 */
package com.solvivio.android.common.ui.signup;

/**
 * Signup constants (not instantiable)
 */
public final class SignupConstants {

	private SignupConstants() {
	}

	public static final int PAGE_PERSONAL_INFO = 3;
	public static final int PAGE_AGREEMENT = 5;

}
