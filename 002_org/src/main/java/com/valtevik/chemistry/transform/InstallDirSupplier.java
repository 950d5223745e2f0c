package com.valtevik.chemistry.transform;

import java.io.File;

/**
 * Supplies the installation directory.
 */
@FunctionalInterface
public interface InstallDirSupplier {

	/**
	 * @return Supplies the installation directory.
	 */
	File get();
}
