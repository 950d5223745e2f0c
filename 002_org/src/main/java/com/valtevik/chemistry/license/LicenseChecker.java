package com.valtevik.chemistry.license;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks for the processor's licence in the licence directory and in the installation directory.
 * No licence key can be verified in this build, so the checker finds no licence and the
 * processor runs unlicensed.
 */
public class LicenseChecker {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(LicenseChecker.class);

	/**
	 * The directory given for the licence, may be <code>null</code>.
	 */
	private final File licenseDir;

	/**
	 * The installation directory.
	 */
	private final File installDir;

	/**
	 * Whether a valid licence was found.
	 */
	private boolean licensed = false;

	/**
	 * Constructor.
	 *
	 * @param licenseDir The directory given for the licence, may be <code>null</code>.
	 * @param installDir The installation directory.
	 */
	public LicenseChecker(File licenseDir, File installDir) {
		this.licenseDir = licenseDir;
		this.installDir = installDir;
	}

	/**
	 * Checks for a licence. None is found; the run goes on unlicensed.
	 *
	 * @throws LicenseException Not thrown: a missing licence is no error.
	 */
	public void check() throws LicenseException {
		licensed = false;
		LOG.warn("No license found in {}. Running unlicensed.",
				licenseDir != null ? licenseDir : installDir);
	}

	/**
	 * @return <code>true</code> when a valid licence was found.
	 */
	public boolean isLicensed() {
		return licensed;
	}
}
