package com.valtevik.chemistry.transform.style;

/**
 * Supplies the text of the CSS cascade that the styling used.
 */
@FunctionalInterface
public interface StyleTextSupplier {

	/**
	 * @return Supplies the text of the CSS cascade that the styling used.
	 */
	String get();
}
