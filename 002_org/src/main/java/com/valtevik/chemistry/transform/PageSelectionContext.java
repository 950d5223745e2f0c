package com.valtevik.chemistry.transform;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The page names that the styling met: the values of the CSS <code>page</code> property.
 * Filled by the styling, read when the page definitions are made.
 */
public class PageSelectionContext {

	/**
	 * The page names used, in the order met.
	 */
	private final Set<String> usedPageNames = new LinkedHashSet<>();

	/**
	 * @param name A page name used by an element.
	 */
	public void addUsedPageName(String name) {
		usedPageNames.add(name);
	}

	/**
	 * @return The page names used, in the order met.
	 */
	public Set<String> getUsedPageNames() {
		return usedPageNames;
	}
}
