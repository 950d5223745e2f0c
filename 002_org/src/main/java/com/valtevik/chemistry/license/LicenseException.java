package com.valtevik.chemistry.license;

/**
 * A licence that cannot be used.
 */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 *
	 * @param message The reason.
	 */
	public LicenseException(String message) {
		super(message);
	}
}
