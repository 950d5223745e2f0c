package com.valtevik.chemistry.transform;

import java.util.List;

/**
 * Supplies the system ids of the documents that the styling read.
 */
@FunctionalInterface
public interface SourceListSupplier {

	/**
	 * @return Supplies the system ids of the documents that the styling read.
	 */
	List<String> get();
}
