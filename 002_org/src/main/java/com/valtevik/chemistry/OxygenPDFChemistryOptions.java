package com.valtevik.chemistry;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.valtevik.chemistry.cli.CommandLineException;

import ro.sync.basic.util.URLUtil;

/**
 * <p><b>Description:</b> The options of the processor, parsed from its command line.</p>
 *
 * <pre>
 * -in FILE|URL            the input: XML or HTML styled with CSS, a .style.xml dump, or an .fo file (required)
 * -out FILE               the PDF file (default: the input file with the .pdf extension)
 * -css FILE|URL           a CSS stylesheet added after the ones the input references (repeatable)
 * -catalog FILE|URL       an XML catalog (repeatable)
 * -catalog-prefer public|system
 * -install-dir DIR        the installation directory (default: the working directory)
 * -license-dir DIR        the directory holding the licence
 * -logback FILE           a logback configuration file
 * -proxy-host HOST, -proxy-port PORT
 * -security-policy FILE|URL, -security-workspace DIR, -security-resources-dir1..5 DIR,
 * -security-resources-host HOST, -keystore FILE
 * -dump-fo, -dump-at, -dump-styled   write the FO, the area tree, the styled document beside the PDF
 * -predictive             predictable ids in the FO
 * -show                   open the PDF when done
 * -kill-acrobat-reader    close a reader that holds the PDF before writing it
 * -no-network             deny network connections
 * -enable-latin-ligatures, -enable-latin-glyph-substitutions, -no-aggressive-hyphenation
 * -version, -help
 * </pre>
 */
public class OxygenPDFChemistryOptions {

	/**
	 * The usage text.
	 */
	private static final String USAGE = "Usage: chemistry -in FILE|URL [-out FILE] [-css FILE|URL]... [-catalog FILE|URL]...\n"
			+ "  [-catalog-prefer public|system] [-install-dir DIR] [-license-dir DIR] [-logback FILE]\n"
			+ "  [-proxy-host HOST] [-proxy-port PORT] [-security-policy FILE|URL] [-security-workspace DIR]\n"
			+ "  [-security-resources-dir1..5 DIR] [-security-resources-host HOST] [-keystore FILE]\n"
			+ "  [-dump-fo] [-dump-at] [-dump-styled] [-predictive] [-show] [-kill-acrobat-reader] [-no-network]\n"
			+ "  [-enable-latin-ligatures] [-enable-latin-glyph-substitutions] [-no-aggressive-hyphenation]\n"
			+ "  [-version] [-help]";

	private URL in;
	private File out;
	private final List<URL> css = new ArrayList<>();
	private final List<URL> catalogs = new ArrayList<>();
	private String catalogPrefer;
	private File installDir = new File(System.getProperty("user.dir"));
	private File licenseDir;
	private File logbackFile;
	private String proxyHost;
	private String proxyPort;
	private URL securityPolicy;
	private File securityWorkspace;
	private final File[] securityResourcesDirs = new File[5];
	private String securityResourcesHost;
	private File keystoreFile;
	private boolean dumpingFO;
	private boolean dumpingAreaTree;
	private boolean dumpStyledContent;
	private boolean predictive;
	private boolean showingPDF;
	private boolean killAcrobatReaderBeforeOpen;
	private boolean noNetwork;
	private boolean enableLatinLigatures;
	private boolean enableLatinGlyphSubstitutions;
	private boolean noAggressiveHyphenation;

	/**
	 * Parses the command line.
	 *
	 * @param argv The command line arguments.
	 * @return <code>true</code> when the processing can start, <code>false</code> when the
	 * command line only asked for the usage or the version, which were printed.
	 * @throws CommandLineException When the command line cannot be used; its message says why.
	 */
	public boolean parse(String[] argv) throws CommandLineException {
		if (argv == null || argv.length == 0) {
			System.out.println(USAGE);
			return false;
		}
		for (int i = 0; i < argv.length; i++) {
			String arg = argv[i];
			switch (arg) {
			case "-help": case "-h": case "--help":
				System.out.println(USAGE);
				return false;
			case "-version":
				System.out.println(getVersionString());
				return false;
			case "-dump-fo": dumpingFO = true; break;
			case "-dump-at": dumpingAreaTree = true; break;
			case "-dump-styled": dumpStyledContent = true; break;
			case "-predictive": predictive = true; break;
			case "-show": showingPDF = true; break;
			case "-kill-acrobat-reader": killAcrobatReaderBeforeOpen = true; break;
			case "-no-network": noNetwork = true; break;
			case "-enable-latin-ligatures": enableLatinLigatures = true; break;
			case "-enable-latin-glyph-substitutions": enableLatinGlyphSubstitutions = true; break;
			case "-no-aggressive-hyphenation": noAggressiveHyphenation = true; break;
			default:
				String value = value(argv, ++i, arg);
				switch (arg) {
				case "-in": in = toURL(value); break;
				case "-out": out = new File(value); break;
				case "-css": css.add(toURL(value)); break;
				case "-catalog": catalogs.add(toURL(value)); break;
				case "-catalog-prefer": catalogPrefer = value; break;
				case "-install-dir": installDir = new File(value); break;
				case "-license-dir": licenseDir = new File(value); break;
				case "-logback": logbackFile = new File(value); break;
				case "-proxy-host": proxyHost = value; break;
				case "-proxy-port": proxyPort = value; break;
				case "-security-policy": securityPolicy = toURL(value); break;
				case "-security-workspace": securityWorkspace = new File(value); break;
				case "-security-resources-host": securityResourcesHost = value; break;
				case "-keystore": keystoreFile = new File(value); break;
				default:
					if (arg.matches("-security-resources-dir[1-5]")) {
						securityResourcesDirs[arg.charAt(arg.length() - 1) - '1'] = new File(value);
					} else {
						throw new CommandLineException("Unknown option: " + arg + "\n" + USAGE);
					}
				}
			}
		}
		if (in == null) {
			throw new CommandLineException("The input is missing: use -in FILE|URL.\n" + USAGE);
		}
		if ("file".equals(in.getProtocol()) && !URLUtil.getFileFromFileUrl(in, false, true, true).exists()) {
			throw new CommandLineException("The input file does not exist: " + URLUtil.getFileFromFileUrl(in, false, true, true));
		}
		if (out == null) {
			if (!"file".equals(in.getProtocol())) {
				throw new CommandLineException("The output is missing: use -out FILE.");
			}
			String path = URLUtil.getFileFromFileUrl(in, false, true, true).getPath();
			int dot = path.lastIndexOf('.');
			out = new File((dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + ".pdf");
		}
		return true;
	}

	/**
	 * @return The value that follows an option.
	 */
	private static String value(String[] argv, int i, String option) throws CommandLineException {
		if (i >= argv.length || !option.startsWith("-")) {
			throw new CommandLineException((option.startsWith("-") ? "Missing value for the option " : "Unknown argument: ")
					+ option + "\n" + USAGE);
		}
		return argv[i];
	}

	/**
	 * @return The URL of a file path or a URL.
	 */
	private static URL toURL(String value) throws CommandLineException {
		try {
			if (value.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
				return new URL(value);
			}
			return new File(value).getCanonicalFile().toURI().toURL();
		} catch (IOException e) {
			throw new CommandLineException("Not a file or URL: " + value);
		}
	}

	/** @return The input. */
	public URL getIn() { return in; }
	/** @return The PDF file. */
	public File getOut() { return out; }
	/** @return The CSS stylesheets given on the command line, or <code>null</code>. */
	public URL[] getCss() { return css.isEmpty() ? null : css.toArray(new URL[0]); }
	/** @return The XML catalogs given on the command line, or <code>null</code>. */
	public URL[] getCatalogs() { return catalogs.isEmpty() ? null : catalogs.toArray(new URL[0]); }
	/** @return The catalog prefer mode, or <code>null</code>. */
	public String getCatalogPrefer() { return catalogPrefer; }
	/** @return The installation directory. */
	public File getInstallDir() { return installDir; }
	/** @return The licence directory, or <code>null</code>. */
	public File getLicenseDir() { return licenseDir; }
	/** @return The logback configuration file, or <code>null</code>. */
	public File getLogbackFile() { return logbackFile; }
	/** @return The proxy host, or <code>null</code>. */
	public String getProxyHost() { return proxyHost; }
	/** @return The proxy port, or <code>null</code>. */
	public String getProxyPort() { return proxyPort; }
	/** @return The Java security policy, or <code>null</code>. */
	public URL getSecurityPolicy() { return securityPolicy; }
	/** @return The security workspace, or <code>null</code>. */
	public File getSecurityWorkspace() { return securityWorkspace; }
	/** @return The first allowed resources directory, or <code>null</code>. */
	public File getSecurityResourcesDir1() { return securityResourcesDirs[0]; }
	/** @return The second allowed resources directory, or <code>null</code>. */
	public File getSecurityResourcesDir2() { return securityResourcesDirs[1]; }
	/** @return The third allowed resources directory, or <code>null</code>. */
	public File getSecurityResourcesDir3() { return securityResourcesDirs[2]; }
	/** @return The fourth allowed resources directory, or <code>null</code>. */
	public File getSecurityResourcesDir4() { return securityResourcesDirs[3]; }
	/** @return The fifth allowed resources directory, or <code>null</code>. */
	public File getSecurityResourcesDir5() { return securityResourcesDirs[4]; }
	/** @return The allowed resources host, or <code>null</code>. */
	public String getSecurityResourcesHost() { return securityResourcesHost; }
	/** @return The keystore used to sign the PDF, or <code>null</code>. */
	public File getKeystoreFile() { return keystoreFile; }
	/** @return Whether to write the FO beside the PDF. */
	public boolean isDumpingFO() { return dumpingFO; }
	/** @return Whether to write the area tree beside the PDF. */
	public boolean isDumpingAreaTree() { return dumpingAreaTree; }
	/** @return Whether to write the styled document beside the PDF. */
	public boolean isDumpStyledContent() { return dumpStyledContent; }
	/** @return Whether the FO gets predictable ids. */
	public boolean isPredictive() { return predictive; }
	/** @return Whether to open the PDF when done. */
	public boolean isShowingPDF() { return showingPDF; }
	/** @return Whether to close a reader that holds the PDF before writing it. */
	public boolean isKillAcrobatReaderBeforeOpen() { return killAcrobatReaderBeforeOpen; }
	/** @return Whether network connections are denied. */
	public boolean isNoNetwork() { return noNetwork; }
	/** @return Whether Latin ligatures are enabled. */
	public boolean isEnableLatinLigatures() { return enableLatinLigatures; }
	/** @return Whether Latin glyph substitutions are enabled. */
	public boolean isEnableLatinGlyphSubstitutions() { return enableLatinGlyphSubstitutions; }
	/** @return Whether aggressive hyphenation is off. */
	public boolean isNoAggressiveHyphenation() { return noAggressiveHyphenation; }

	/**
	 * @return The name and version of the processor.
	 */
	public String getVersionString() {
		String version = OxygenPDFChemistryOptions.class.getPackage().getImplementationVersion();
		return "PDF Chemistry " + (version != null ? version : "1.0.0-SNAPSHOT");
	}
}
