package com.valtevik.chemistry.cli;

/**
 * A command line that cannot be used: an unknown option, a missing value or a missing input.
 * The message is shown to the user as it is.
 */
public class CommandLineException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 *
	 * @param message The message shown to the user.
	 */
	public CommandLineException(String message) {
		super(message);
	}
}
