package com.valtevik.chemistry.transform.css;

import java.util.List;

/**
 * Supplies the URIs of the CSS stylesheets that the styling used.
 */
@FunctionalInterface
public interface CssListSupplier {

	/**
	 * @return Supplies the URIs of the CSS stylesheets that the styling used.
	 */
	List<String> get();
}
