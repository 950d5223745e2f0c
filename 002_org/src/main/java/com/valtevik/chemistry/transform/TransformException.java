package com.valtevik.chemistry.transform;

/**
 * A step of the processing pipeline failed.
 */
public class TransformException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 *
	 * @param message The message.
	 * @param cause The cause.
	 */
	public TransformException(String message, Throwable cause) {
		super(message, cause);
	}
}
