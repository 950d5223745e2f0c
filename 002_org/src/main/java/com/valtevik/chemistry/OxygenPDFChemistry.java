package com.valtevik.chemistry;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.turbo.TurboFilter;
import ch.qos.logback.core.ConsoleAppender;
import ch.qos.logback.core.joran.spi.JoranException;

import com.valtevik.chemistry.cli.CommandLineException;
import com.valtevik.chemistry.license.LicenseChecker;
import com.valtevik.chemistry.license.LicenseException;
import com.valtevik.chemistry.logs.LogFilter;
import com.valtevik.chemistry.transform.EmptyPageSequenceFilter;
import com.valtevik.chemistry.transform.FOConfigurationTransformer;
import com.valtevik.chemistry.transform.FOTransformer;
import com.valtevik.chemistry.transform.FileDumpTransformer;
import com.valtevik.chemistry.transform.InputNormalizer;
import com.valtevik.chemistry.transform.InstallDirSupplier;
import com.valtevik.chemistry.transform.PDFOutputTransformer;
import com.valtevik.chemistry.transform.PageDefinitionsCreator;
import com.valtevik.chemistry.transform.PageDefinitionsTransformer;
import com.valtevik.chemistry.transform.PageDescriptorsSupplier;
import com.valtevik.chemistry.transform.PageModel;
import com.valtevik.chemistry.transform.PageSelectionContext;
import com.valtevik.chemistry.transform.SourceListSupplier;
import com.valtevik.chemistry.transform.StyleInfoTransformer;
import com.valtevik.chemistry.transform.StyleNamesSupplier;
import com.valtevik.chemistry.transform.StyledSourceTransformer;
import com.valtevik.chemistry.transform.StylingTransformer;
import com.valtevik.chemistry.transform.TransformException;
import com.valtevik.chemistry.transform.XIncludeTransformer;
import com.valtevik.chemistry.transform.css.CssListSupplier;
import com.valtevik.chemistry.transform.style.StyleTextSupplier;
import com.valtevik.chemistry.util.FileURIUtil;
import com.valtevik.chemistry.util.IDUtil;
import com.valtevik.chemistry.util.PDFUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessControlException;
import java.security.Policy;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.ecss.component.CSSInputSource;
import ro.sync.ecss.css.csstopdf.facade.CatalogResolverFacade;
import ro.sync.ecss.css.csstopdf.facade.EncodingDetectorFacade;
import ro.sync.ecss.css.csstopdf.facade.PreferencesDirectoryDetectorFacade;
import ro.sync.ecss.css.csstopdf.facade.StyleSheetFacade;
import ro.sync.security.ISecurityChecker;
import ro.sync.security.Sandbox;
import ro.sync.security.SecurityChecker;
import ro.sync.security.UntrustedFileException;
import ro.sync.security.UntrustedHostException;
import ro.sync.security.UntrustedThreadException;
import ro.sync.security.manager.SandboxSecurityManagerInstaller;
import ro.sync.ui.hidpi.HeadlessRetinaDetector;
import ro.sync.ui.hidpi.RetinaDetector;

/**
 * <p><b>Description:</b> Formats the input document into a PDF file.</p>
 */
public class OxygenPDFChemistry {

	static {
		System.setProperty("com.valtevik.bundle.descriptor", "chemistry");
	}

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(OxygenPDFChemistry.class);

	/**
	 * File deletion error.
	 */
	private static final String FILE_DELETE_ERROR = "Cannot delete file: ";
	private static final int DEFAULT_LEVEL_ZERO = 0;
	private static final int DEFAULT_LEVEL_ONE = 1;


	/**
	 * The main method to run this application.
	 *
	 * @param argv the command line arguments.
	 */
	public static void main(final String[] argv) {
		OxygenPDFChemistry formatter = new OxygenPDFChemistry();
		try {
			OxygenPDFChemistryOptions chemistryOptions = new OxygenPDFChemistryOptions();
			if (chemistryOptions.parse(argv)) {
				long start = System.currentTimeMillis();
				formatter.process(chemistryOptions);
				long time = System.currentTimeMillis() - start;
				LOG.info("Finished formatting: '{}' in {}s.", chemistryOptions.getOut(),
						TimeUnit.MILLISECONDS.toSeconds(time));
			} else {
				System.exit(1);
			}
		} catch (CommandLineException ex) {
			if ( ex.getMessage() != null ) {
				System.err.println( ex.getMessage() );
			}
			System.exit( 1 );
		} catch ( Exception ex) {
			LOG.error(MessageFormat.format("Error {0} \"{1}\"", ex.getClass().getName(), ex.getMessage()), ex);
			System.exit(1);
		}
		System.exit(0);
	}

	/**
	 * <p>
	 * Suppliers collected during styling and used when writing the output.
	 * </p>
	*/
	private SourceListSupplier sourceListSupplier;
	private CssListSupplier cssListSupplier;
	private StyleTextSupplier styleTextSupplier;
	private StyleNamesSupplier styleNamesSupplier;
	private List<PageModel.PageDefinition> pageDefinitions;
	private String foContent;

	public void process(final OxygenPDFChemistryOptions chemistryOptions) throws IOException, TransformException, LicenseException {
		process(chemistryOptions, new PDFResultToFile(chemistryOptions.getOut()));
	}

	public void process(final OxygenPDFChemistryOptions chemistryOptions, final PDFResult pdfResult) throws IOException, TransformException, LicenseException {
		process( chemistryOptions, pdfResult, false, false );
	}

	/**
	 * <p>
	 * Processes the input XML file into a PDF file.
	 * </p>
	 *
	 * @param options
	 *            The processing options.
	 * @throws TransformException
	 * @throws LicenseException
	 */
	public String process(
			final OxygenPDFChemistryOptions options, 
			final PDFResult pdfResult,
			final boolean embedded,
			final boolean cleanup) throws IOException, TransformException, LicenseException {
		try {
			return Sandbox.runWithConnectConfirmation(
					"First message.", 
					new PrivilegedExceptionAction<String>() {

						@Override
						public String run() throws Exception {
							return processInternal(options, pdfResult, embedded, cleanup);
						}
					}
					);
		} catch (IOException | TransformException | LicenseException | AccessControlException e) {
			throw e;
		} catch (Exception e) {
			throw new TransformException("Unexpected", e);
		}
	}

	/**
	 * <p>
	 * Processes the input XML file into a PDF file.
	 * </p>
	 *
	 * @param options
	 *            The processing options.
	 * @throws TransformException
	 * @throws LicenseException
	 */
	public String processInternal(
			final OxygenPDFChemistryOptions options, 
			final PDFResult pdfResult,
			final boolean embedded,
			final boolean cleanup) throws IOException, TransformException, LicenseException {
		setPreferencesDirectory();
		configureLogging(options, embedded);
		LOG.info(options.getVersionString());
		LOG.info("Max memory available: {}Mb", Runtime.getRuntime().maxMemory() / 1024 / 1024);
		boolean licenseEnabled = checkLicense(options);

		RetinaDetector.setInstance(new HeadlessRetinaDetector());
		configureProxy(options);
		configureCatalogs(options);
		setSystemProperties(options);

		boolean customInstalled = installSecurityPolicy(options);
		if (!customInstalled) {
			configureNetworkSecurity(options);
		}
		checkSigningRequirements(options, embedded);
		// Left out: GlyphMapping.setEnableLatinLigatures, GlyphMapping.setEnableLatinGlyphSubstitutions and
		// LineLayoutManager.setAggressiveHyphenation exist only in a patched FOP (see README).

		List<Reader> readersToClose = new ArrayList<>();
		try {
			InstallDirSupplier installDirSupplier = options::getInstallDir;
			StreamSource processedInput = new StreamSource();
			URL inputUrl = options.getIn();
			Reader foReader = null;
			if ( inputUrl.getFile().endsWith(".fo") ) {
				foReader = new StringReader(IOUtil.read(EncodingDetectorFacade.createReader(options.getIn())).toString());
				readersToClose.add(foReader);
			} else {
				if ( inputUrl.getFile().endsWith( ".style.xml") ) {
					processedInput.setSystemId(inputUrl.toString());
					Reader reader = EncodingDetectorFacade.createReader(inputUrl);
					processedInput.setReader(reader);
					readersToClose.add(reader);
				} else {
					processedInput = normalizeInput(options, pdfResult, inputUrl, readersToClose, embedded);
				}
				foReader = transformToFO(options, pdfResult, processedInput, embedded);
			}
			processedInput.setReader(foReader);

			File pdfFile = pdfResult.getFile();
			if (options.isKillAcrobatReaderBeforeOpen()) {
				deleteOutputFile(pdfFile);
			}
			writeOutput(options, embedded, pdfResult, installDirSupplier, processedInput, licenseEnabled);
			if (options.isShowingPDF()) {
				PDFUtil.openPDFInSystemApp(pdfFile);
			} else if (embedded && cleanup && (pdfFile != null && pdfFile.exists())) {
				// If we are not opening the PDF and the cleanup option is set, delete it.
				try {
					Files.delete(Paths.get(pdfFile.toURI()));
				} catch (Exception e2) {
					throw new IOException(FILE_DELETE_ERROR + pdfFile.getAbsolutePath());
				}
			}
		} finally {
			// Close all the open resources.
			for (Reader crtReader : readersToClose) {
				try {
					crtReader.close();
				} catch (IOException e) {
					LOG.error(e.getMessage(), e);
				}
			}
		}

		return this.foContent;
	}

	private void setPreferencesDirectory() {
		PreferencesDirectoryDetectorFacade.setPreferencesDirectoryName("com.valtevik.chemistry");
	}

	/**
	 * Checks the license and returns whether the user is licensed or not.
	 * @param options The options provided to the command line. Contains the paths for the license.
	 * @return Whether the user is licensed or not
	 * @throws LicenseException
	 */
	private boolean checkLicense(OxygenPDFChemistryOptions options) throws LicenseException {
		LicenseChecker lc = new LicenseChecker(options.getLicenseDir(), options.getInstallDir());
		lc.check();
		boolean licenseEnabled = lc.isLicensed();
		return licenseEnabled;
	}

	/**
	 * Tries up to three times to delete the PDF output file, killing Acrobat Reader
	 * when the file is locked.
	 * @param pdfFile
	 * @throws IOException 
	 */
	private void deleteOutputFile(File pdfFile) throws IOException {
		if (pdfFile != null) {
			boolean pdfFileDeleted = false;
			int tries = 0;
			while(tries < 3) {
				tries ++;
				try {
					pdfFileDeleted = Files.deleteIfExists(pdfFile.toPath());
				} catch (IOException e2) {
					LOG.info("Kill Acrobat Reader because the output file is locked.");
					PDFUtil.killAcrobatReader();
				}
				if (pdfFileDeleted) {
					break;
				}
			}
		}
	}

	/**
	 * Writes the final PDF using the layout engine.
	 * @param options Options object
	 * @param embedded
	 * @param pdfResult Contains the output information. 
	 * @param installDirSupplier Supplies the installation directory
	 * @param styledSource The fully styled source, which contains all the elements obtained after the CSS styling. 
	 * @param id Information about the user licensing.
	 * @throws TransformException
	 * @throws IOException
	 */
	private void writeOutput(
			OxygenPDFChemistryOptions options, 
			boolean embedded, 
			PDFResult pdfResult,
			InstallDirSupplier installDirSupplier,
			StreamSource styledSource,
			boolean id) throws TransformException, IOException {
		StreamSource foInputCopy = new StreamSource(styledSource.getReader());
		foInputCopy.setSystemId(styledSource.getSystemId());
		if (embedded && options.isDumpingAreaTree()) {
			FOConfigurationTransformer areatreeConfigXform = new FOConfigurationTransformer(
					sourceListSupplier, 
					installDirSupplier,
					options, 
					options.isDumpingAreaTree(),
					id,
					styleNamesSupplier);
			StreamSource areatreeSource = areatreeConfigXform.transform(foInputCopy);
			dumpAreaTree(areatreeSource, pdfResult);
			// Now rewind the FO input so that we can continue with PDF generation
			foInputCopy.getReader().reset();
		}
		// False = no areatree dump
		FOConfigurationTransformer pdfConfigXform = new FOConfigurationTransformer(sourceListSupplier, installDirSupplier, options, false, id, styleNamesSupplier);
		StreamSource finalInput = pdfConfigXform.transform(foInputCopy);
		if (cssListSupplier != null || styleTextSupplier != null) {
			StyleInfoTransformer styleInfoXForm = new StyleInfoTransformer(cssListSupplier, styleTextSupplier, options);
			finalInput = styleInfoXForm.transform(finalInput);
		}
		PDFOutputTransformer layoutXform = new PDFOutputTransformer(pdfResult);
		layoutXform.transform(finalInput);
	}

	
	private void dumpAreaTree(StreamSource source, PDFResult pdfResult) throws TransformException {
		File outFile = pdfResult.getFile();
		if (outFile != null) {
			PDFResult areatreeResult = new PDFResult () {

				@Override
				public OutputStream getOutputStream() throws FileNotFoundException {
					return new FileOutputStream(getFile());
				}

				@Override
				public File getFile() {
					return new File(outFile.getParent(), stripExtension(outFile.getName()) + ".in.at.xml");
				}
			};
			PDFOutputTransformer layoutXform = new PDFOutputTransformer(areatreeResult);
			layoutXform.transform(source);
		} else {
			throw new TransformException("Cannot write area tree when having no PDF file specified in the result.", new Exception());
		}
	}

	private Reader transformToFO(OxygenPDFChemistryOptions options, PDFResult pdfResult, StreamSource normalizedSource,
			boolean embedded) throws TransformException, IOException {
		LOG.debug("Transforming to FO.");
		FOTransformer foXForm = new FOTransformer(options);
		Reader foContentReader = foXForm.transform(normalizedSource).getReader();
		if (embedded || options.isDumpingFO()) {
			this.foContent = IOUtil.read(foContentReader).toString();
			dumpFO(options, pdfResult, embedded);
			// Rewind
			foContentReader = new StringReader(this.foContent);

			// If predictive mode is on change the IDs
			if (options.isPredictive()) {
				this.foContent = IDUtil.changeToPredictiveIDs(this.foContent);
			}
		}
		return foContentReader;
	}

	private void dumpFO(OxygenPDFChemistryOptions options, PDFResult pdfResult, boolean embedded) throws TransformException, IOException {
		// If requested, dump the generated FO document.
		File outFile = pdfResult.getFile();
		if (outFile != null) {
			File foFile = new File(outFile.getParent(), stripExtension(outFile.getName())+".fo");
			if (options.isDumpingFO()) {
				LOG.info("Dumping FO content to: {}", foFile);
				// Write the FO content held in memory to an actual file.
				FileDumpTransformer foDumpXForm = new FileDumpTransformer(foFile, false);
				foDumpXForm.transform(new StreamSource(new StringReader(this.foContent)));
			} else if (embedded && foFile.exists()) {
				// There is an old FO that might be obsolete. Delete it.
				try {
					Files.delete(Paths.get(foFile.toURI()));
				} catch (Exception e2) {
					throw new IOException(FILE_DELETE_ERROR + foFile.getAbsolutePath());
				}
			}
		} else {
			throw new TransformException("Cannot write FO file when having no PDF file specified in the result.", new Exception());
		}
	}
	/**
	 * Configures the input for producing the styled and normalized source.
	 * 
	 * @param options The command line configuration options.
	 *  
	 * @param originalFile The original file provided as an input for the application.
	 * @param closablesToClose This list of closables is used to add all opened streams into it so that
	 * we can close them when the application finishes.
	 * @param embedded Whether the processor runs embedded.
	 * 
	 * @return The styled source.
	 * 
	 * @throws TransformException Processing error
	 * @throws IOException I/O error
	 */
	private StreamSource normalizeInput(OxygenPDFChemistryOptions options, PDFResult pdfResult, URL originalFile,
			List<Reader> closablesToClose, boolean embedded) throws TransformException, IOException {
		StreamSource originalFileSource = new StreamSource();
		// Set the original file as a system ID.
		originalFileSource.setSystemId(originalFile.toString());
		Reader reader = EncodingDetectorFacade.createReader(originalFile);
		originalFileSource.setReader(reader);
		// Add it to the list of files to close after we process it.
		closablesToClose.add(reader);

		// Normalize the input document.
		LOG.debug("Normalizing input.");
		InputNormalizer inputNormXForm = new InputNormalizer(options);
		StreamSource normalizedFile = inputNormXForm.transform(originalFileSource);
		boolean addDefaultCss = inputNormXForm.isAddDefaultCss();

		String[] additionalCss = inputNormXForm.getCssReferences();

		// Expand XInclude and entities
		LOG.debug("Expanding entities and XInclude.");
		XIncludeTransformer xincXForm = new XIncludeTransformer(options);
		StreamSource expandedSource = xincXForm.transform(normalizedFile);

		// Stylesheet(s)
		LOG.debug("Setting styling attributes.");
		StreamSource styledSource = applyStyling(options, closablesToClose, expandedSource, addDefaultCss, additionalCss);

		// Filter empty page sequences. 
		LOG.debug("Fitlering empty page sequences.");
		EmptyPageSequenceFilter filterPXForm = new EmptyPageSequenceFilter(options);
		StreamSource filteredSource = filterPXForm.transform(styledSource);

		StyledSourceTransformer generatePXForm = new StyledSourceTransformer();
		StreamSource finalSource = generatePXForm.transform(filteredSource);

		// Create the PageDefinition elements 
		LOG.debug("Adding page definitions.");
		PageDefinitionsTransformer pagesXForm = new PageDefinitionsTransformer(pageDefinitions, options);
		finalSource = pagesXForm.transform(finalSource);

		// If requested, dump the styled document.
		if (embedded || options.isDumpStyledContent()) {
			finalSource = dumpStyledContent(options, pdfResult, embedded, finalSource);
		}
		return finalSource;
	}

	/**
	 * Applies the styling transformation on the file.
	 * 
	 * @param options Configuration options.
	 * @param closablesToClose Here we put all streams to close after we process the file, like
	 * streams from the additional stylesheets specified as URIs.
	 * @param fileToTransform The source of a file to transform.
	 * @param addDefaultCss
	 * @param additionalCssList
	 * @return the final styled source.
	 * @throws IOException Problems opening additional CSS files.
	 * @throws TransformException Processing error
	 */
	private StreamSource applyStyling(
			OxygenPDFChemistryOptions options,
			List<Reader> closablesToClose,
			StreamSource fileToTransform,
			boolean addDefaultCss,
			String... additionalCssList) throws IOException, TransformException {
		CSSInputSource[] cssInputSources;
		cssInputSources = createCssSources(fileToTransform.getSystemId(), additionalCssList, options, closablesToClose, addDefaultCss);
		// Page selection information
		PageSelectionContext pageSelectionContext = new PageSelectionContext();
		// Apply the styling.
		boolean embedded = addDefaultCss;
		StylingTransformer stylingXForm = new StylingTransformer(cssInputSources, pageSelectionContext, embedded, options);
		StreamSource styledSource = stylingXForm.transform(fileToTransform);
		String inheritedCSSContent = stylingXForm.getInheritedCssContent();
		final List sourceList = stylingXForm.getSourceList();
		final List cssList = stylingXForm.getCssList();
		final String[] elements = stylingXForm.getStyleNames();
		List pageDescriptorList = stylingXForm.getPageDescriptors();
		StyleSheetFacade masterStyleSheet = stylingXForm.getMasterStyleSheet();
		sourceListSupplier = () -> sourceList;
		cssListSupplier = () -> cssList;
		styleTextSupplier = () -> inheritedCSSContent;
		styleNamesSupplier = () -> elements;

		// The page descriptors collected by the styling are turned into page definitions.
		PageDescriptorsSupplier pageDefsSupplier = () -> pageDescriptorList;
		PageDefinitionsCreator createPDXForm = new PageDefinitionsCreator(pageDefsSupplier, masterStyleSheet, pageSelectionContext);
		pageDefinitions = createPDXForm.createPageDefinitions();
		return styledSource;
	}

	private StreamSource dumpStyledContent(
			OxygenPDFChemistryOptions options, 
			PDFResult pdfResult, 
			boolean embedded,
			StreamSource finalSource) throws TransformException, IOException {
		File outFile = pdfResult.getFile();
		if (outFile != null) {
			File styleFile = new File(outFile.getParent(), stripExtension(outFile.getName())+".style.xml");
			if (options.isDumpStyledContent()) {
				LOG.info("Dumping styled content to: {}", styleFile);
				// Write the styled content to an actual file.
				FileDumpTransformer styleDumpXForm = new FileDumpTransformer(styleFile, false);
				finalSource = styleDumpXForm.transform(finalSource);
			} else if (embedded && styleFile.exists()) {
				// There is an old styled dump that might be obsolete. Delete it.
				try {
					Files.delete(Paths.get(styleFile.toURI()));
				} catch (Exception e2) {
					throw new IOException(FILE_DELETE_ERROR + styleFile.getAbsolutePath());
				}
			}
		} else {
			throw new TransformException("Cannot write styled document dump when having no PDF file specified in the result.", new Exception());
		}
		return finalSource;
	}

	/**
	 * Sets the system properties used during processing.
	 * @param options The options object, containing all the options provided to the CLI.
	 */
	private void setSystemProperties(OxygenPDFChemistryOptions options) throws IOException {
		// Saxon flavour.
		System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
		System.setProperty("chemistry.install.dir", options.getInstallDir().getCanonicalPath());

		if (options.getSecurityWorkspace() != null) {
			System.setProperty("chemistry.workspace", options.getSecurityWorkspace().getCanonicalPath());
		}

		if ("file".equals(options.getIn().getProtocol())) {
			System.setProperty("chemistry.input.dir", URLUtil.getFileFromFileUrl(options.getIn(), false, true, true).getCanonicalPath());
		}

		if (options.getOut().getParentFile() != null) {
			System.setProperty("chemistry.output.dir", options.getOut().getParentFile().getCanonicalPath());
		} else {
			System.setProperty("chemistry.output.dir", options.getOut().getAbsoluteFile().getParentFile().getCanonicalPath());
		}

		if (options.getSecurityResourcesDir1() != null) {
			System.setProperty("chemistry.resources.dir1", options.getSecurityResourcesDir1().getCanonicalPath());
		}
		if (options.getSecurityResourcesDir2() != null) {
			System.setProperty("chemistry.resources.dir2", options.getSecurityResourcesDir2().getCanonicalPath());
		}
		if (options.getSecurityResourcesDir3() != null) {
			System.setProperty("chemistry.resources.dir3", options.getSecurityResourcesDir3().getCanonicalPath());
		}
		if (options.getSecurityResourcesDir4() != null) {
			System.setProperty("chemistry.resources.dir4", options.getSecurityResourcesDir4().getCanonicalPath());
		}
		if (options.getSecurityResourcesDir5() != null) {
			System.setProperty("chemistry.resources.dir5", options.getSecurityResourcesDir5().getCanonicalPath());
		}

		if (options.getSecurityResourcesHost() != null) {
			System.setProperty("chemistry.resources.host", options.getSecurityResourcesHost());
		}
	}

	private void configureCatalogs(OxygenPDFChemistryOptions options) throws IOException {
		String installDirCatalog = new File(options.getInstallDir().getCanonicalFile(), "config/catalogs/catalog.xml").toURI().toString();

		String[] catalogs;
		URL[] providedCatalogs = options.getCatalogs();
		if (providedCatalogs != null) {
			catalogs = new String[providedCatalogs.length + 1];
			int crt = 0;
			for (URL u : providedCatalogs) {
				catalogs[crt++] = u.toString();
			}
			// Add the chemistry catalog at the end.
			catalogs[crt] = installDirCatalog;
		} else {
			catalogs = new String[] {installDirCatalog};
		}

		File ditaCatalogParentFolder = new File(options.getInstallDir().getCanonicalFile(), "frameworks");

		if (ditaCatalogParentFolder.exists()) {
			ArrayList<String> catalogList = new ArrayList<String>(Arrays.asList(catalogs));

			File ditaCatalog = new File(ditaCatalogParentFolder,
					"dita" + File.separator + "DITA-OT" + File.separator + "catalog-dita.xml");
			if (ditaCatalog.exists()) {
				catalogList.add(ditaCatalog.toURI().toString());
			}

			File docbookCatalog = new File(ditaCatalogParentFolder, "docbook" + File.separator + "catalog.xml");
			if (docbookCatalog.exists()) {
				catalogList.add(docbookCatalog.toURI().toString());
			}

			catalogs = catalogList.toArray(new String[0]);
		}

		if (LOG.isInfoEnabled() && catalogs.length > 1) {
			LOG.info("Using catalogs: {}", Arrays.toString(catalogs));
		}

		CatalogResolverFacade.setCatalogs(catalogs,
				options.getCatalogPrefer() == null ? "public" : options.getCatalogPrefer());
	}

	private void configureLogging(OxygenPDFChemistryOptions options, boolean embedded) throws IOException {
		File logbackFile = options.getLogbackFile();
		if (!embedded) {
			LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();  
			List<ch.qos.logback.classic.Logger> allLoggers = context.getLoggerList();
			for (ch.qos.logback.classic.Logger l : allLoggers) {
				l.detachAndStopAllAppenders();
			}

			if (logbackFile != null && logbackFile.exists()) {
				try {
					JoranConfigurator configurator = new JoranConfigurator();
					configurator.setContext(context);
					configurator.doConfigure(logbackFile);
				} catch ( JoranException je ) {
					throw new IOException( je.getMessage());
				}
			} else {
				@SuppressWarnings("unchecked")
				Map<String, String> registry = (Map<String, String>) context.getObject("PATTERN_RULE_REGISTRY");
				if (registry == null) {
					registry = new HashMap<String, String>();
					context.putObject("PATTERN_RULE_REGISTRY", registry);
				}
				registry.put("chmsg", "com.valtevik.chemistry.logs.ChemistryMessageConverter");
				PatternLayoutEncoder encoder = new PatternLayoutEncoder();
				encoder.setContext(context);
				encoder.setPattern("%-5level %class{0} - %chmsg%n");
				encoder.start();
				ConsoleAppender<ch.qos.logback.classic.spi.ILoggingEvent>  ca = new ConsoleAppender<ch.qos.logback.classic.spi.ILoggingEvent>();
				ca.setContext(context);
				ca.setName("Console");
				ca.setEncoder(encoder);
				ca.start();
				ch.qos.logback.classic.Logger root = context.getLogger(Logger.ROOT_LOGGER_NAME);
				root.setLevel(Level.INFO);
				root.addAppender(ca);            
			}
		}

		initializeLoggingFiltering(options);
	}

	/**
	 * Configure the proxy for the Java virtual machine.
	 * 
	 * @param options
	 *            The configuration parameters.
	 */
	private void configureProxy(OxygenPDFChemistryOptions options) {
		if (options.getProxyHost() != null) {
			// Configure proxy
			System.setProperty("http.proxyHost", options.getProxyHost());
			System.setProperty("https.proxyHost", options.getProxyHost());
		}
		if (options.getProxyPort() != null) {
			System.setProperty("http.proxyPort", options.getProxyPort());
			System.setProperty("https.proxyPort", options.getProxyPort());
		}
	}

	private static boolean securityManagerInstalled = false;

	/**
	 * Installs a custom security policy in case the user has requested it
	 *
	 * @param options Parameter options object.
	 * @return {@code true} if a custom security policy was installed or 
	 * {@code false} if the default permissive security policy remains in place.
	 */
	private static boolean installSecurityPolicy(OxygenPDFChemistryOptions options) {
		boolean customInstalled = false;
		URL securityPolicy = options.getSecurityPolicy();
		if (securityPolicy != null) {
			//This option supersedes the no-network option.
			System.setProperty("java.security.policy", securityPolicy.toString());
			Policy.getPolicy().refresh();
			System.setSecurityManager(new SecurityManager());
			customInstalled = true;
			LOG.info("Using java security policy file: {}", securityPolicy);
		}
		return customInstalled;
	}

	private static void configureNetworkSecurity(OxygenPDFChemistryOptions options) {
		if (options.isNoNetwork()) {
			//NoNetwork was requested, so install the security manager.
			LOG.info("Installing the security manager.");
			SandboxSecurityManagerInstaller.installSecurityManager();
			SecurityChecker.setInstance(new NoNetworkChecker());
			securityManagerInstalled = true;
		} else {
			if (securityManagerInstalled) {
				//Reactivate the allow all checker.
				SecurityChecker.setInstance(new AllowAllChecker());
				securityManagerInstalled = false;
			}
		}
	}

	/**
	 * Security checker that denies all network connections.
	 */
	private final static class NoNetworkChecker implements ISecurityChecker {

		@Override
		public void verifyHost(String host, String messageShown, boolean showMessage) throws UntrustedHostException {
			throw new AccessControlException("Cannot connect to " + host + " because access to network connections is denied by the -no-network option.");
		}

		@Override
		public void verifyThread(String extraInfo, String operation) throws UntrustedThreadException {
		}

		@Override
		public void verifyFile(String operation, String filePath) throws UntrustedFileException {
		}
	}
	
	/**
	 * Security checker that allows everything.
	 */
	private final static class AllowAllChecker implements ISecurityChecker {
		
		@Override
		public void verifyHost(String host, String messageShown, boolean showMessage) throws UntrustedHostException {
		}
		
		@Override
		public void verifyThread(String extraInfo, String operation) throws UntrustedThreadException {
		}

		@Override
		public void verifyFile(String operation, String filePath) throws UntrustedFileException {
		}
	}

	/**
	 * If signing a PDF is requested check that the necessary files needed for it are present and stop otherwise.
	 * @param options Contains the desired PDF signing options.
	 * @param insideEditor Whether the processor runs embedded.
	 * @throws IOException
	 */
	private void checkSigningRequirements(OxygenPDFChemistryOptions options, boolean insideEditor) throws IOException {
		if (!insideEditor && options.getKeystoreFile() != null) {
			try (Stream<Path> libFiles = Files.list(new File(options.getInstallDir().getCanonicalFile(), "lib").toPath())) {
				List<Path> bcFiles = libFiles
						.filter( f -> f.getFileName().toString().indexOf("bcpkix-jdk18on") != -1 
						|| f.getFileName().toString().indexOf("bcprov-jdk18on") != -1 
						|| f.getFileName().toString().indexOf("bcutil-jdk18on") != -1
						).collect(Collectors.toList());
				int bcFilesNumber = bcFiles.size();
				if (bcFilesNumber != 3) {
					LOG.error("Signing a PDF with a keystore requires a separate installation of Oxygen PDF Chemistry. For more information, please check our user guide: {}", "https://docs.example/user-guide/pdf-output.html#signing");
					System.exit(1);
				}
			}
		}
	}

	public static void initializeLoggingFiltering(OxygenPDFChemistryOptions options) {
		LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();

		// Now, adding the filters.
		if (!isFilterInstalled(context)) {
			context.addTurboFilter(new LogFilter(options));
		}
	}

	/**
	 * Searches for the presence of the {@link LogFilter logging filter}. 
	 * @return {@code true} iff the filter is added to the logging mechanism.
	 */
	private static boolean isFilterInstalled(LoggerContext context) {
		boolean installed = false;
		List<TurboFilter> turboFilterList = context.getTurboFilterList();
		for (TurboFilter f : turboFilterList) {
			if (f instanceof LogFilter) {
				// Already added
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * Creates the input sources for the user CSS stylesheets. Also adds the
	 * default Chemistry CSS if required.
	 * 
	 * @param originalFileSystemId The ID of the original file provided as an input
	 *                       in the command line. Set as a base URI for the
	 *                       embedded CSS.
	 * @param userCssArray   The references to the CSS stylesheets found in the input.
	 * @param options        The command line options object.
	 * @param closeables     A list in which we add all opened resources so that we
	 *                       can close them at the end of the process.
	 * @param addDefaultCss  {@code true} if we should add the default Chemistry CSS.
	 * 
	 * @return The created input sources.
	 * @throws IOException
	 */
	private CSSInputSource[] createCssSources(String originalFileSystemId, 
			String[] userCssArray, 
			OxygenPDFChemistryOptions options,
			List<Reader> closeables, 
			boolean addDefaultCss
			) throws IOException {
		List<CSSInputSource> inputSources = new ArrayList<CSSInputSource>();

		if (addDefaultCss) {
			// Add the default Chemistry CSS.
			addCssSource(
					closeables,
					inputSources,
					getClass().getResource("/css/xhtml/xhtml.css"),
					(byte) 0);
		}

		if (userCssArray != null) {
			for (String piRefs : userCssArray) {
				piRefs = FileURIUtil.removeQueryParamsFromFileUri(piRefs);
				String dataPrefix = "data:text/css;base64,";
				try {
					// See if it's embedded.
					if(piRefs.startsWith(dataPrefix)) {
						byte[] decodedBytes = Base64.decodeBase64(piRefs.substring(dataPrefix.length()));
						InputStreamReader stylesReader = new InputStreamReader(
								new ByteArrayInputStream(decodedBytes), "UTF-8");
						InputSource inputSource = new InputSource(stylesReader);
						// Base URI of the embedded object.
						inputSource.setURI(originalFileSystemId);
						// Was inlined.
						inputSources.add(new CSSInputSource(inputSource, (byte) 3));
						closeables.add(stylesReader);
					} else {
						// An URL?
						addCssSource(
								closeables, 
								inputSources, 
								new URL(piRefs), 
								(byte) 2);
					}
				} catch (IOException e) {
					LOG.warn(e.getMessage());
				}
			}
		} 

		// Also incorporate the ones configured by the user.
		if (options.getCss() != null) {
			URL[] urlArray = options.getCss();
			for (URL url : urlArray) {
				addCssSource(closeables, inputSources, url, (byte) 2);
			}
		}

		return inputSources.toArray(new CSSInputSource[0]);
	}

	/**
	 * Adds a new CSS input source using the given URL.
	 * 
	 * @param closeables Where we keep readers to close. We add this reader to be closed.
	 * @param cssInputSources Where we will put the sources
	 * @param url The URL to load
	 * @param flags Flags
	 * @throws IOException
	 */
	private void addCssSource(List<Reader> closeables, List<CSSInputSource> cssInputSources,
			URL url, byte flags) throws IOException {
		Reader userAgent = EncodingDetectorFacade.createReader(url);
		final InputSource src = new InputSource(userAgent);
		src.setURI(url.toString());
		cssInputSources.add(new CSSInputSource(src, flags));
		closeables.add(userAgent);
	}

	private String stripExtension(String filename) {
		String baseName = filename;
		int extensionSep = filename.lastIndexOf('.');
		if (extensionSep != -1) {
			baseName = filename.substring(0, extensionSep);
		}
		return baseName;
	}
}
