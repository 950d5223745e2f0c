// Stand-in for the absent core library: keeps the transformation scenarios in the options and runs them, XSLT and XQuery with Saxon-HE, XSL-FO with FOP.
package ro.sync.exml.editor.xmleditor.transform;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.lib.Feature;
import net.sf.saxon.om.TreeModel;
import net.sf.saxon.s9api.Destination;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.WhitespaceStrippingPolicy;
import net.sf.saxon.s9api.XQueryEvaluator;
import net.sf.saxon.s9api.XQueryCompiler;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmDestination;
import net.sf.saxon.s9api.XdmItem;
import net.sf.saxon.s9api.XdmMap;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XmlProcessingError;
import net.sf.saxon.s9api.Xslt30Transformer;
import net.sf.saxon.s9api.XsltCompiler;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.util.MimeConstants;

import ro.sync.db.nxd.results.ResultSequence;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.PlatformHooks;
import ro.sync.exml.editor.results.iterator.ResultItem;
import ro.sync.exml.editor.scenario.ScenarioListener;
import ro.sync.exml.editor.xmleditor.TransformableEditor;
import ro.sync.exml.editor.xmleditor.XmlEditor;
import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.SaxonHEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XQuerySaxonHEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;
import ro.sync.exml.options.Options;
import ro.sync.util.editorvars.EditorVariables;

/**
 * Manager of transformation scenarios. The scenarios are kept in the options under "scenarios"
 * (an object array) and listed for every document, grouped by type in the views; those applied
 * to a document stay associated with it, under "scenario.associations". The scenarios
 * listed for an editor run on that editor's document: its location is the current file of the
 * editor variables (such as ${cfu}) and the XML input when the scenario names none.
 */
public class TransformManager {

  /** The options key of the scenarios. */
  public static final String SCENARIOS_OPTION = "scenarios";

  /** The options key of the scenarios associated with each document. */
  public static final String ASSOCIATIONS_OPTION = "scenario.associations";

  /** The instance. */
  private static final TransformManager instance = new TransformManager();

  /** The scenario listeners. */
  private final List<ScenarioListener> listeners = new CopyOnWriteArrayList<>();

  /** The scenarios, <code>null</code> until read from the options. */
  private List<Scenario> scenarios;

  /** The editor whose scenarios were listed last, may be <code>null</code>. */
  private XmlEditor editor;

  /**
   * The type and name ("type:name") of the scenarios associated with each document, by its URL,
   * <code>null</code> until read from the options.
   */
  private Map<String, String[]> associations;

  /**
   * @return The instance.
   */
  public static TransformManager getInstance() {
    return instance;
  }

  /**
   * @param listener The listener to add.
   */
  public void addScenarioListener(ScenarioListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeScenarioListener(ScenarioListener listener) {
    listeners.remove(listener);
  }

  /**
   * Lists the scenarios for an editor; the next run applies them to its document.
   *
   * @param editor The editor, may be <code>null</code>.
   * @param useAssociations true to include the scenarios associated with the document.
   * @return The scenarios for the editor: all the kept ones.
   */
  public List<Scenario> getScenarios(XmlEditor editor, boolean useAssociations) {
    this.editor = editor;
    return getScenarios();
  }

  /**
   * @return A copy of the kept scenarios, read from the options the first time.
   */
  public synchronized List<Scenario> getScenarios() {
    if (scenarios == null) {
      scenarios = new ArrayList<>();
      Object[] kept = Options.getInstance().getObjectArrayProperty(SCENARIOS_OPTION);
      if (kept != null) {
        for (Object scenario : kept) {
          if (scenario instanceof Scenario) {
            scenarios.add((Scenario) scenario);
          }
        }
      }
    }
    return new ArrayList<>(scenarios);
  }

  /**
   * Replaces the kept scenarios and tells the listeners.
   *
   * @param newScenarios The scenarios.
   */
  public void setScenarios(List<Scenario> newScenarios) {
    synchronized (this) {
      scenarios = new ArrayList<>(newScenarios);
    }
    for (ScenarioListener listener : listeners) {
      listener.scenarioUpdated(null, (byte) 0);
    }
  }

  /**
   * Saves the scenarios into the options.
   *
   * @param options The options.
   */
  public void saveOptions(Options options) {
    options.setObjectArrayProperty(SCENARIOS_OPTION, getScenarios().toArray(new Scenario[0]));
    options.setObjectProperty(ASSOCIATIONS_OPTION, new HashMap<>(getAssociations()));
  }

  /**
   * @param among Scenarios.
   * @return Those of them associated with the document of the editor listed last.
   */
  public List<Scenario> getAssociatedScenarios(List<Scenario> among) {
    URL document = getDocument();
    List<String> associated = Arrays.asList(document != null
        ? getAssociations().getOrDefault(document.toString(), new String[0]) : new String[0]);
    List<Scenario> result = new ArrayList<>();
    for (Scenario scenario : among) {
      if (associated.contains(associationKey(scenario))) {
        result.add(scenario);
      }
    }
    return result;
  }

  /**
   * Associates scenarios with the document of the editor listed last, in place of those before.
   *
   * @param selected The scenarios.
   */
  public void associateScenarios(List<Scenario> selected) {
    URL document = getDocument();
    if (document != null) {
      List<String> associated = new ArrayList<>();
      for (Scenario scenario : selected) {
        associated.add(associationKey(scenario));
      }
      getAssociations().put(document.toString(), associated.toArray(new String[0]));
    }
  }

  /**
   * @return The location of the document of the editor listed last, <code>null</code> when none.
   */
  private URL getDocument() {
    return editor instanceof TransformableEditor ? ((TransformableEditor) editor).getEditorLocation() : null;
  }

  /**
   * @param scenario A scenario.
   * @return Its type and name, "type:name", as the associations keep it.
   */
  private static String associationKey(Scenario scenario) {
    return scenario.getType() + ':' + scenario.getName();
  }

  /**
   * @return The scenarios associated with each document, read from the options the first time.
   */
  @SuppressWarnings("unchecked")
  private synchronized Map<String, String[]> getAssociations() {
    if (associations == null) {
      Object kept = Options.getInstance().getObjectProperty(ASSOCIATIONS_OPTION);
      associations = kept instanceof Map ? new HashMap<>((Map<String, String[]>) kept) : new HashMap<>();
    }
    return associations;
  }

  /**
   * Runs the selected scenarios, or the current one when none is selected, on the document of
   * the editor listed last, one after the other, on the calling thread. The selected scenarios
   * become those associated with that document.
   *
   * @param current The current scenario.
   * @param selected The selected scenarios.
   */
  public void runScenarios(Scenario current, List<Scenario> selected) {
    List<Scenario> toRun = selected != null && !selected.isEmpty() ? selected : Collections.singletonList(current);
    TransformableEditor target = editor instanceof TransformableEditor ? (TransformableEditor) editor : null;
    associateScenarios(selected != null ? selected : Collections.<Scenario>emptyList());
    if (target != null) {
      target.showInProgress(toRun, null);
    }
    for (Scenario scenario : toRun) {
      long start = System.currentTimeMillis();
      boolean succeeded = false;
      try {
        run(scenario, target);
        succeeded = true;
      } catch (Exception e) {
        showError("[" + scenario.getName() + "] " + (e.getMessage() != null ? e.getMessage() : e.toString()));
      }
      if (target != null && target.getTransformationAssistant() != null) {
        target.getTransformationAssistant().fireTransformationEnded(
            scenario, succeeded, (System.currentTimeMillis() - start) / 1000f, null);
      }
    }
  }

  /**
   * Runs a scenario: the transformation with Saxon-HE, the FO processing with FOP, then writes
   * the output file, shows the results and opens the output in an editor or in the system
   * application when the scenario asks.
   *
   * @param scenario The scenario.
   * @param target The editor of the current document, may be <code>null</code>.
   * @throws Exception When the scenario cannot run; the message tells why.
   */
  private void run(Scenario scenario, TransformableEditor target) throws Exception {
    String type = scenario.getType();
    boolean xquery = ScenarioTypes.isXQuery(type);
    if (!xquery && !"XML".equals(type) && !"XSL".equals(type) && !ScenarioTypes.isJson(type)) {
      throw new Exception("No engine runs the " + type + " scenarios here.");
    }
    URL currentFile = target != null ? target.getEditorLocation() : null;
    String cfu = currentFile != null ? currentFile.toString() : null;
    URL xmlUrl = resolve(scenario.getInputXMLURL(), cfu);
    if (xmlUrl == null) {
      xmlUrl = currentFile;
    }
    boolean fo = scenario.getIsFOPPerforming();
    boolean transform = !fo || scenario.getUseXSLTInput();

    AdvancedTransformerOptionsBase options = scenario.getAdvancedOptions(scenario.getXslTransformer());
    Processor processor = createProcessor(options, cfu);
    XdmNode source = xmlUrl != null ? buildSource(processor, options, xmlUrl, target) : null;

    URL xslUrl = null;
    if (transform) {
      if (!xquery && scenario.isDefaultScenario() && xmlUrl != null) {
        Source associated = processor.newXsltCompiler().getAssociatedStylesheet(new StreamSource(xmlUrl.toString()), null, null, null);
        xslUrl = associated != null ? new URL(associated.getSystemId()) : null;
      } else {
        xslUrl = resolve(scenario.getInputXSLURL(), cfu);
      }
      if (xslUrl == null) {
        throw new Exception(ScenarioValidator.checkTransformerOptions(type, options, scenario.getXslTransformer()));
      }
    }

    File outputFile = null;
    if (scenario.isSaveAs() && scenario.getSaveAsResource() != null) {
      outputFile = toFile(scenario.getSaveAsResource(), cfu);
    } else if ((fo || scenario.isOpenInEditor()
        || scenario.isOpenInBrowser() && !scenario.isOpenOtherLocationInBrowser()) && target != null) {
      outputFile = target.promptForOutputFile();
    }
    if (fo && outputFile == null) {
      throw new Exception("No output file specified.");
    }
    if (outputFile != null && outputFile.getParentFile() != null) {
      outputFile.getParentFile().mkdirs();
    }

    String text = null;
    String method = null;
    List<URI> resultDocuments = new ArrayList<>();
    if (transform) {
      StringWriter writer = new StringWriter();
      // The FO goes to FOP, any other result to the output file when there is one.
      File serialized = fo ? null : outputFile;
      Map<QName, XdmValue> parameters = createParameters(processor, scenario, source, cfu);
      Serializer serializer;
      if (xquery) {
        serializer = serialized != null ? processor.newSerializer(serialized) : processor.newSerializer(writer);
        runXQuery(processor, scenario, xslUrl, source, parameters, serializer);
      } else {
        serializer = runXslt(processor, scenario, options, xslUrl, source, xmlUrl, parameters, serialized, writer,
            resultDocuments);
      }
      method = serializer.getOutputProperty(Serializer.Property.METHOD);
      if (xquery && scenario.getShowInResultSetPane()) {
        // The result went to the sequence view.
        text = null;
      } else if (serialized != null) {
        String encoding = serializer.getOutputProperty(Serializer.Property.ENCODING);
        text = new String(Files.readAllBytes(serialized.toPath()), encoding != null ? Charset.forName(encoding) : Charset.forName("UTF-8"));
      } else {
        text = writer.toString();
      }
    }

    if (fo) {
      Source foSource = transform
          ? new StreamSource(new StringReader(text), xslUrl.toString())
          : new StreamSource(xmlUrl.toString());
      format(foSource, scenario.getFOPMethod(), outputFile, xmlUrl != null ? xmlUrl : xslUrl);
    }

    ResultsPresenter presenter = ResultsPresenter.getInstance();
    if (presenter != null) {
      if (text != null && !fo && (scenario.getShowInXMLPane() || scenario.getShowInHTMLPane() || outputFile == null)) {
        presenter.showText(text, "text".equals(method) || "json".equals(method) ? "text/plain" : "text/xml",
            scenario.getName());
      }
      for (URI resultDocument : resultDocuments) {
        File file = new File(resultDocument);
        if (file.isFile()) {
          presenter.showText(new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")),
              "text/xml", file.getName());
        }
      }
    }
    if (scenario.isOpenInEditor() && outputFile != null && ErrorMessenger.getInstance() != null) {
      ErrorMessenger.getInstance().openInEditor(outputFile.toURI().toURL());
    }
    // Open in the system application: the output file, or the other location the scenario names.
    URL toOpen = scenario.isOpenOtherLocationInBrowser() ? resolve(scenario.getLocationToOpenInBrowserURL(), cfu)
        : outputFile != null ? outputFile.toURI().toURL() : null;
    if (scenario.isOpenInBrowser() && toOpen != null && PlatformHooks.getPlatformHandler() != null) {
      PlatformHooks.getPlatformHandler().openInSystemApplication(toOpen);
    }
  }

  /**
   * Makes the Saxon processor with the advanced options of the scenario's transformer.
   *
   * @param options The advanced options, may be <code>null</code>.
   * @param cfu The URL of the current file, may be <code>null</code>.
   * @return The processor.
   * @throws Exception When the configuration file cannot be read.
   */
  private static Processor createProcessor(AdvancedTransformerOptionsBase options, String cfu) throws Exception {
    Processor processor = new Processor(false);
    if (options instanceof SaxonHEAdvancedOptions) {
      SaxonHEAdvancedOptions saxon = (SaxonHEAdvancedOptions) options;
      URL config = saxon.isUseConfigFile() ? resolve(saxon.getConfigSystemID(), cfu) : null;
      if (config != null) {
        processor = new Processor(new StreamSource(config.toString()));
      } else {
        processor.setConfigurationProperty(Feature.RECOVERY_POLICY_NAME, saxon.getRecoveryPolicy());
        if (!saxon.isOptimizationEnabled()) {
          processor.setConfigurationProperty(Feature.OPTIMIZATION_LEVEL, "0");
        }
      }
    }
    if (options instanceof XSLTSaxonHEAdvancedOptions && !((SaxonHEAdvancedOptions) options).isUseConfigFile()) {
      XSLTSaxonHEAdvancedOptions xslt = (XSLTSaxonHEAdvancedOptions) options;
      processor.setConfigurationProperty(Feature.EXPAND_ATTRIBUTE_DEFAULTS, xslt.isExpandAttributeDefaults());
      processor.setConfigurationProperty(Feature.DTD_VALIDATION_RECOVERABLE, xslt.getDtdSourceValidation() == 2);
    }
    if (options instanceof XQuerySaxonHEAdvancedOptions && ((XQuerySaxonHEAdvancedOptions) options).isEnabledLinkedTreeModel()) {
      processor.setConfigurationProperty(Feature.TREE_MODEL, TreeModel.LINKED_TREE.getSymbolicValue());
    }
    return processor;
  }

  /**
   * Parses the XML input, through the editor when there is one, with the whitespace stripping,
   * line numbering and DTD validation of the advanced options.
   */
  private static XdmNode buildSource(Processor processor, AdvancedTransformerOptionsBase options, URL xmlUrl,
      TransformableEditor target) throws Exception {
    DocumentBuilder builder = processor.newDocumentBuilder();
    if (options instanceof SaxonHEAdvancedOptions) {
      String strip = ((SaxonHEAdvancedOptions) options).getStripWS();
      if ("saxon.strip.ws.all".equals(strip)) {
        builder.setWhitespaceStrippingPolicy(WhitespaceStrippingPolicy.ALL);
      } else if ("saxon.strip.ws.none".equals(strip)) {
        builder.setWhitespaceStrippingPolicy(WhitespaceStrippingPolicy.NONE);
      }
    }
    if (options instanceof XSLTSaxonHEAdvancedOptions) {
      XSLTSaxonHEAdvancedOptions xslt = (XSLTSaxonHEAdvancedOptions) options;
      builder.setLineNumbering(xslt.isLineNumbering());
      builder.setDTDValidation(xslt.getDtdSourceValidation() != 1);
    }
    Source source = target != null ? target.createXMLSource(xmlUrl) : null;
    return builder.build(source != null ? source : new StreamSource(xmlUrl.toString()));
  }

  /**
   * The parameters of the scenario: a value is expanded for the editor variables and is an
   * XPath expression evaluated on the input or a string.
   */
  private static Map<QName, XdmValue> createParameters(Processor processor, Scenario scenario, XdmNode source,
      String cfu) throws SaxonApiException {
    Map<QName, XdmValue> parameters = new HashMap<>();
    for (TransformationParameter parameter : scenario.getXsltParams()) {
      String namespace = parameter.getNamespace();
      QName name = namespace != null && namespace.length() > 0
          ? new QName(namespace, parameter.getName()) : new QName(parameter.getName());
      String value = parameter.getValue() != null ? EditorVariables.expandEditorVariables(parameter.getValue(), cfu) : "";
      parameters.put(name, parameter.isXPathValue()
          ? processor.newXPathCompiler().evaluate(value, source) : new XdmAtomicValue(value));
    }
    return parameters;
  }

  /**
   * Runs the stylesheet, from the initial template or mode of the advanced options, then each
   * additional stylesheet (relative to the stylesheet) on the result of the one before; the last
   * one serializes the result, with its output declaration. The result documents are written to
   * their files and listed.
   *
   * @return The serializer of the result.
   */
  private static Serializer runXslt(Processor processor, Scenario scenario, AdvancedTransformerOptionsBase options,
      URL xslUrl, XdmNode source, URL xmlUrl, Map<QName, XdmValue> parameters, File outputFile, StringWriter writer,
      List<URI> resultDocuments) throws Exception {
    List<URL> stylesheets = new ArrayList<>();
    stylesheets.add(xslUrl);
    for (String additional : scenario.getCascadingStylesheets()) {
      URL url = resolve(additional, xslUrl.toString());
      if (url != null) {
        stylesheets.add(url);
      }
    }
    XsltCompiler compiler = processor.newXsltCompiler();
    List<XmlProcessingError> errors = new ArrayList<>();
    compiler.setErrorList(errors);
    XdmNode input = source;
    Serializer serializer = null;
    for (int i = 0; i < stylesheets.size(); i++) {
      Xslt30Transformer transformer;
      try {
        transformer = compiler.compile(new StreamSource(stylesheets.get(i).toString())).load30();
      } catch (SaxonApiException e) {
        throw compileFailure(e, errors);
      }
      transformer.setStylesheetParameters(parameters);
      transformer.setBaseOutputURI(outputFile != null ? outputFile.toURI().toString()
          : (xmlUrl != null ? xmlUrl : xslUrl).toString());
      transformer.setResultDocumentHandler(uri -> {
        resultDocuments.add(uri);
        return processor.newSerializer(new File(uri));
      });
      boolean last = i == stylesheets.size() - 1;
      Destination destination;
      if (last) {
        serializer = outputFile != null ? transformer.newSerializer(outputFile) : transformer.newSerializer(writer);
        destination = serializer;
      } else {
        destination = new XdmDestination();
      }
      if (input != null) {
        transformer.setGlobalContextItem(input);
      }
      XSLTSaxonHEAdvancedOptions xslt = i == 0 && options instanceof XSLTSaxonHEAdvancedOptions
          ? (XSLTSaxonHEAdvancedOptions) options : null;
      if (xslt != null && xslt.getInitialTemplate() != null) {
        transformer.callTemplate(QName.fromClarkName(xslt.getInitialTemplate()), destination);
      } else if (input == null) {
        throw new Exception("The XML URL is not specified.");
      } else {
        if (xslt != null && xslt.getInitialMode() != null) {
          transformer.setInitialMode(QName.fromClarkName(xslt.getInitialMode()));
        }
        transformer.applyTemplates(input, destination);
      }
      if (!last) {
        input = ((XdmDestination) destination).getXdmNode();
      }
    }
    return serializer;
  }

  /**
   * Runs the query on the input; a result shown as a sequence goes to the sequence view and its
   * maps to the results map view, any other result to the serializer.
   */
  private static void runXQuery(Processor processor, Scenario scenario, URL queryUrl, XdmNode source,
      Map<QName, XdmValue> parameters, Serializer serializer) throws Exception {
    XQueryCompiler compiler = processor.newXQueryCompiler();
    compiler.setBaseURI(queryUrl.toURI());
    List<XmlProcessingError> errors = new ArrayList<>();
    compiler.setErrorList(errors);
    XQueryEvaluator evaluator;
    try (InputStream query = queryUrl.openStream()) {
      evaluator = compiler.compile(query).load();
    } catch (SaxonApiException e) {
      throw compileFailure(e, errors);
    }
    if (source != null) {
      evaluator.setContextItem(source);
    }
    for (Map.Entry<QName, XdmValue> parameter : parameters.entrySet()) {
      evaluator.setExternalVariable(parameter.getKey(), parameter.getValue());
    }
    ResultsPresenter presenter = ResultsPresenter.getInstance();
    if (scenario.getShowInResultSetPane() && presenter != null) {
      List<String> items = new ArrayList<>();
      for (XdmItem item : evaluator.evaluate()) {
        items.add(item.toString());
        if (item instanceof XdmMap) {
          presenter.showResultItem(new ResultItem(item.toString()), scenario.getName());
        }
      }
      presenter.showSequence(new ResultSequence(items), scenario.getName());
    } else {
      evaluator.run(serializer);
    }
  }

  /**
   * Formats XSL-FO with FOP into the output file.
   *
   * @param foSource The XSL-FO.
   * @param method The output method: pdf, ps, txt, png or rtf.
   * @param outputFile The output file.
   * @param base The URL relative references of the FO resolve against.
   */
  private static void format(Source foSource, String method, File outputFile, URL base) throws Exception {
    String mime = MimeConstants.MIME_PDF;
    if ("ps".equalsIgnoreCase(method)) {
      mime = MimeConstants.MIME_POSTSCRIPT;
    } else if ("txt".equalsIgnoreCase(method)) {
      mime = MimeConstants.MIME_PLAIN_TEXT;
    } else if ("png".equalsIgnoreCase(method)) {
      mime = MimeConstants.MIME_PNG;
    } else if ("rtf".equalsIgnoreCase(method)) {
      mime = MimeConstants.MIME_RTF;
    }
    FopFactory factory = FopFactory.newInstance(base.toURI());
    try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(outputFile.toPath()))) {
      Fop fop = factory.newFop(mime, out);
      new net.sf.saxon.TransformerFactoryImpl().newTransformer().transform(foSource, new SAXResult(fop.getDefaultHandler()));
    }
  }

  /**
   * @param spec A URL or path, with editor variables, may be <code>null</code>.
   * @param base The URL it is relative to and the current file, may be <code>null</code>.
   * @return The URL, <code>null</code> for an empty spec.
   */
  private static URL resolve(String spec, String base) throws java.net.MalformedURLException {
    if (spec == null || spec.trim().isEmpty()) {
      return null;
    }
    String expanded = EditorVariables.expandEditorVariables(spec.trim(), base);
    if (new File(expanded).isAbsolute()) {
      return new File(expanded).toURI().toURL();
    }
    return base != null ? new URL(new URL(base), expanded) : new URL(expanded);
  }

  /**
   * @param spec An output file as a path or URL, with editor variables.
   * @param cfu The URL of the current file, may be <code>null</code>.
   * @return The file.
   */
  private static File toFile(String spec, String cfu) throws Exception {
    URL url = resolve(spec, cfu);
    return url != null ? new File(url.toURI()) : null;
  }

  /**
   * @param e The failure of a stylesheet or query to compile.
   * @param errors The errors Saxon reported while compiling it.
   * @return The failure, telling each error with its file, line and column.
   */
  private static Exception compileFailure(SaxonApiException e, List<XmlProcessingError> errors) {
    StringBuilder message = new StringBuilder(String.valueOf(e.getMessage()));
    for (XmlProcessingError error : errors) {
      message.append('\n');
      if (error.getLocation() != null) {
        message.append(error.getLocation().getSystemId()).append(':').append(error.getLocation().getLineNumber())
            .append(':').append(error.getLocation().getColumnNumber()).append(": ");
      }
      message.append(error.getMessage());
    }
    return new Exception(message.toString(), e);
  }

  /**
   * @param message The error to show.
   */
  private static void showError(String message) {
    if (ErrorMessenger.getInstance() != null) {
      ErrorMessenger.getInstance().showErrorMessage(message);
    }
  }
}
