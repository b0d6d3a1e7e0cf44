package com.ls.app.staticinfo;

import java.util.regex.Pattern;

public class ValidationMethod {

	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	/**
	 * True for an address of the form name@domain.tld.
	 */
	public static boolean emailValidation(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
