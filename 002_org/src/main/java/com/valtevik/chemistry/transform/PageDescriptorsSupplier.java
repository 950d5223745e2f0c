package com.valtevik.chemistry.transform;

import java.util.List;

/**
 * Supplies the page rules that the styling collected.
 */
@FunctionalInterface
public interface PageDescriptorsSupplier {

	/**
	 * @return Supplies the page rules that the styling collected.
	 */
	List<PageModel.PageDescriptor> get();
}
