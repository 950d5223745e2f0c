package com.valtevik.chemistry.transform;

/**
 * Supplies the names of the elements that the styling styled.
 */
@FunctionalInterface
public interface StyleNamesSupplier {

	/**
	 * @return Supplies the names of the elements that the styling styled.
	 */
	String[] get();
}
