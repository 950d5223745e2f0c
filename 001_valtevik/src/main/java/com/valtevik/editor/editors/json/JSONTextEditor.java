/*
 * Provides a JSON text editor that ties schema detection, validation, content completion, an
 * outline page, definition navigation and clipboard helpers to the inherited editor. A
 * DocumentTypeProvider is built in the constructor and started in init. init then creates the
 * insertion handler, the content completion and the simplified-instance cache, and registers the
 * scenario and document listeners that dispose later removes. Document edits, document-type
 * changes, scenario updates and sanity checks all lead to scheduleSchemaDetection, which cancels
 * the earlier pending task before queuing a new one on a shared timer. getErrorScanner records in
 * jsonScannerActive whether a JSON schema scanner was chosen, and goToDefinition and
 * getCaretPositionAnchor read that flag.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.js.JSEditor;
import com.valtevik.editor.editors.json.outline.JSONOutlinePage;
import com.valtevik.editor.editors.AutoEditKeyHandler;
import com.valtevik.editor.editors.EditorAssistSupport;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONLocation;
import org.json.JSONObject;
import org.json.JSONPointer;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.valtevik.editor.document.DocumentAdaptor;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.util.BasicTextUtil;
import ro.sync.basic.util.concurrent.SemaphoreTimeoutException;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.contentcompletion.insertion.DefaultElementInsertionHandler;
import ro.sync.contentcompletion.insertion.ElementInsertionHandler;
import ro.sync.contentcompletion.simplified.SimplifiedInstanceProvider;
import ro.sync.contentcompletion.token.TokenTypeUtil;
import ro.sync.contentcompletion.xml.completion.XMLContentCompletion;
import ro.sync.contentcompletion.xsl.SimplifiedDocumentParser;
import ro.sync.document.Descriptor;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.fold.FoldVerifier;
import ro.sync.document.fold.TreeFoldVerifier;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.BlockCommentInfo;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.SchemaAssociationFinder;
import ro.sync.exml.editor.json.JSONEditorSupport;
import ro.sync.exml.editor.json.JSONPathUtil;
import ro.sync.exml.editor.json.JSONPointerUtil;
import ro.sync.exml.editor.json.JSONSchemaDetector;
import ro.sync.exml.editor.json.definition.DefinitionFinder;
import ro.sync.exml.editor.json.schema.SchemaAssociationUtil;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.scenario.ScenarioListener;
import ro.sync.exml.editor.validate.ValidationException;
import ro.sync.exml.editor.validate.ValidationManager;
import ro.sync.exml.editor.xmleditor.DocumentTypeListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.DocumentTypeProviderOwner;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.exml.editor.xmleditor.prettyprint.JSONPrettyPrinter;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.sync.exml.editor.xmleditor.xpath.SimplifiedXPathEffector;
import ro.sync.exml.log.StatusLogger;
import ro.sync.exml.options.Options;
import ro.sync.exml.project.schema.ExternalSchemaChooserDialog;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.validate.ErrorScanner;
import ro.sync.exml.validate.ErrorScannerFactory;
import ro.sync.exml.validate.RuntimeErrorScanner;
import ro.sync.exml.validate.external.json.JSONValidationUtil;
import ro.sync.exml.validate.scanners.CompositeErrorScanner;
import ro.sync.exml.validate.scanners.json.JSONSchemaDetectionResult;
import ro.sync.exml.validate.scanners.json.JSONSchemaErrorScanner;
import ro.sync.exml.validate.scanners.json.JSONSchemaState;
import ro.sync.exml.validate.scanners.json.MessageErrorScanner;
import ro.sync.json.JSONReaderFilter;
import ro.sync.ui.application.ScheduledTask;
import ro.sync.ui.application.TaskTimer;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.xml.DefinitionLocation;
import ro.sync.xml.xpath.XPathEffector;

/**
 * JSON Generic editor implementation.
 */
public class JSONTextEditor extends JSEditor implements DocumentTypeProviderOwner, JSONEditorSupport {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONTextEditor.class);
  
  /**
   * The timer we use to schedule the schema detection.
   */
  public static final TaskTimer schemaDetectionTimer = new TaskTimer(
      "JSON Schema Detection Timer", true);
  
  /**
   * The next scheduled schema detection task.
   */
  private ScheduledTask pendingDetectionTask = null;

  /**
   * Document listener to learn when it changed and to schedule a new schema
   * detection attempt in that case.
   */
  private IDocumentListener documentListener = new IDocumentListener() {
    @Override
    public void documentChanged(DocumentEvent event) {
      // Uses the delayed mode, so a burst of edits collapses into one detection. Each call cancels
      // the task queued by the previous edit, so detection runs one second after the last change.
      scheduleSchemaDetection(false);
    }
    
    // Left empty because only the state after an edit matters for detection.
    @Override
    public void documentAboutToBeChanged(DocumentEvent event) {}
  };
  
  /**
   * The component that shows the outline of this JSON document to the user.
   */
  private JSONOutlinePage outlinePage = null;
  
  /**
   * This component is aware of effect of the XPath expressions over the
   * XML content.
   */
  private XPathEffector xPathEffector;
  
  /**
   * Cache of the document that should be used for operations based on the 
   * simplified instance (for Schema assistance). 
   */
  private SimplifiedInstanceCache simplifiedInstanceCache;

  /**
   * Document type provider.
   */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * Content Completion.
   */
  private XMLContentCompletion xmlContentCompletion;

  /**
   * Element Insertion Handler
   */
  private ElementInsertionHandler contentCompletionHandler;
  /**
   * Listener for the scenario changes.
   */
  private ScenarioListener scenarioListener;

  /**
   * Whether the JSON schema error scanner is used.
   */
  private boolean jsonScannerActive = false;
  
  /**
   * Create JSON TEXT editor.
   */
  public JSONTextEditor() {
    // The constructor only builds the provider and its listeners; starting it waits for init, once
    // the site and input exist.
    super();
    
    // Create the document type provider
    documentTypeProvider = new DocumentTypeProvider(new Descriptor() {
        /**
         * @see ro.sync.document.Descriptor#getContentType()
         */
        @Override
        public String getContentType() {
          // Delegates to the editor so the provider always sees the editor's current content type
          // and location, not values captured at construction.
          return JSONTextEditor.this.getContentType();
        }

        /**
         * @see ro.sync.document.Descriptor#getEditorLocation()
         */
        @Override
        public URL getEditorLocation() {
          return JSONTextEditor.this.getEditorLocation();
        }

        @Override
        public NonCloseableReader createReader() {
          NonCloseableReader r = null;
          // The reader comes from the host's active page when there is one, so the provider reads
          // what that page shows; otherwise it falls back to the editor's own reader.
          EditorPage ep = getMultiPageHost().getEditorActivePage();
          if (ep != null) {
            r = ep.createReader(true);
          } else {
            r = JSONTextEditor.this.createNonCloseableReader();
          }
          
          // The JSON reader filter is applied only when no page is active or the active page is
          // the text page; readers from other pages are passed on unfiltered.
          if (ep == null || "Text".equals(ep.getPageID())) {
            try {
              // The assignment happens only if filtering succeeds, so on IOException the
              // unfiltered reader from above is still returned after the error is logged.
              r = JSONReaderFilter.filter(r);
            } catch (IOException e) {
              logger.error(e.getMessage(), e);
            }
          }
          
          return r;
        }
      });
    
    // Registered here and removed first thing in dispose, so validation events reach the provider
    // only while the editor is alive.
    ValidationManager.getInstance().addListener(documentTypeProvider);

    documentTypeProvider.addDocumentTypeListener(new DocumentTypeListener() {
      
      @Override
      public void documentTypeChanged(DocumentTypePO newDocumentType,
          ExtensionsBundle bundle, long changesType)  {
        // A null document type skips the log entry, but schema detection is still triggered below,
        // without delay.
        if(newDocumentType != null) {
          StringBuilder sb = new StringBuilder();
          sb.append("DocumentType changed for file: ").append(getSystemId());
          sb.append("\nDocumentType: ").append(newDocumentType.getName());
          sb.append(" - ").append(newDocumentType.getStoreLocation());
          StatusLogger.log(sb.toString());
        }
        // Detect schema.
        scheduleSchemaDetection(true);
      }
      
      @Override
      public void cssChanged(CSSDescriptorPO[] cssDescriptorPOs,
          long changesType, boolean isBuiltInCss) {
        StringBuilder sb = new StringBuilder();
        // CSS changes are only logged and never trigger schema detection; each href is expanded
        // against this file's system id before logging.
        if (cssDescriptorPOs != null && cssDescriptorPOs.length > 0) {
          sb.append("CSS files changed for file: ").append(getSystemId());
          for (int i = 0; i < cssDescriptorPOs.length; i++) {
            sb.append("\nCSS: ").append(cssDescriptorPOs[i].getTitle());
            sb.append(" - ").append(EditorVariables.expandEditorVariables(
                cssDescriptorPOs[i].getHref(), getSystemId()));
          }
        } else {
          sb.append("No CSS files available for file: ").append(getSystemId());
        }
        StatusLogger.log(sb.toString());
      }
    });
  }

  /**
   * Initializes the editor.
   */
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    // Must run first: the site, the document and the document adaptor used below come from the
    // inherited init.
    super.init(site, input);
    
    // Started before the insertion handler and the content completion are built, because both are
    // handed this provider.
    documentTypeProvider.start();

    // Create Handler for Element insertion from CC and Outline.
    contentCompletionHandler = new DefaultElementInsertionHandler(this, documentTypeProvider, false);

    // The cache registers its invalidation listener lazily, on the first getSimplifiedInstance
    // call, not here.
    simplifiedInstanceCache = new SimplifiedInstanceCache();

    xmlContentCompletion = new XMLContentCompletion(
        documentTypeProvider,
        getDocumentAdaptorProvider());
    // Registered so completion follows document-type changes; dispose unregisters it from the same
    // provider.
    xmlContentCompletion.registerTo(documentTypeProvider);
    // First detection uses the one-second delay; it needs contentCompletionHandler, which was set
    // just above.
    scheduleSchemaDetection(false);

    // Refresh document type if the scenario changes.
    scenarioListener = new ScenarioListener() {

      @Override
      public void scenarioUpdated(BaseScenario scenario, byte changeType) {
        // A scenario update asks for immediate detection, cancelling any delayed task still
        // pending.
        scheduleSchemaDetection(true);
      }

      @Override
      public URL getMonitoredURL() {
        // Evaluated on each call, so the listener reports the editor's current location rather
        // than one captured when it was created.
        return getEditorLocation();
      }
    };

    // Start listening.
    ValidationManager.getInstance().addListener(scenarioListener);
    
    // Added last, after contentCompletionHandler exists, since every detection task this listener
    // schedules calls detectSchema on that handler.
    getDocument().addDocumentListener(documentListener);
  }
  
  /**
   * @return The document type provider.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }
  
  /**
   * @return The document type of the edited document or <code>null</code>.
   */
  public DocumentTypePO getDocumentType() {
    // Returns null both after dispose, when the provider field is cleared, and while the provider
    // has no document type info yet.
    DocumentTypePO result = null;
    if (documentTypeProvider != null) {
      if (documentTypeProvider.getDocumentTypeInfo() != null) {
        result = documentTypeProvider.getDocumentTypeInfo().getDocumentType();
      }
    }
    return result;
  }

  /**
   * Dispose the editor and all its resources.
   */
  public void dispose() {
    // Both validation listeners are removed before the provider is disposed, so no further
    // validation events are routed to it.
    ValidationManager.getInstance().removeListener(documentTypeProvider);

    ValidationManager.getInstance().removeListener(scenarioListener);

    if (xmlContentCompletion != null) {
      xmlContentCompletion.unregisterFrom(documentTypeProvider);
    }

    documentTypeProvider.dispose();
  
    // Cancels a queued detection so it does not call detectSchema on this editor after disposal.
    if (pendingDetectionTask != null) {
      pendingDetectionTask.cancel();
    }
    // Cleared so getDocumentType and getErrorScanner, which check for null, skip the disposed
    // provider.
    documentTypeProvider = null;
    
    if (getDocument() != null) {
      // The cache listener exists only if getSimplifiedInstance was called at least once, hence
      // the null check.
      if (this.simplifiedInstanceCache.cacheInvalidationListener != null) {
        getDocument().removeDocumentListener(this.simplifiedInstanceCache.cacheInvalidationListener);
      }
      
      getDocument().removeDocumentListener(documentListener);
    }
    // The inherited dispose runs last, after this editor's listeners are detached from the
    // document it still owns.
    super.dispose();
  }
  
  protected void doSetInput(IEditorInput input) throws CoreException {
    super.doSetInput(input);
    
    // The outline is told about the new input only after super has installed it, so it reads the
    // new content.
    if (outlinePage != null) {
      outlinePage.inputChanged();
    }
  }
  
  protected AutoEditKeyHandler createOutlineProvider() {
    // Outline provider for the auto-edit key handling, built around this editor.
    return new JSONOutlineProvider(this);
  }
  
  /**
   * Selects the JSON value referenced by the given pointer or id.
   */
  public void goToReference(String uri) {
    // Null, empty or whitespace-only references are ignored and the selection stays as it is.
    if (uri != null && !uri.trim().isEmpty()) {
      try {
        IDocument doc = getDocument();
        // The whole text is parsed as one JSON object; a top-level array or broken JSON throws and
        // is only logged by the catch below.
        JSONObject json = new JSONObject(doc.get());
         
        // Id references are keyed with a leading '#'. When the given value names a known id, uri
        // is replaced by the value mapped to it; otherwise it is kept.
        String idKey = "#" + uri;
        Map<?, ?> idReferences = JSONValidationUtil.getIdReferences(json);
        if (idReferences.get(idKey) != null) {
          uri = (String) idReferences.get(idKey);
        }
        
        int offset = -1;
        // The location lookup of the patched org.json (JSONPointer.queryLocationFrom) has no served
        // counterpart, so no location is found and the selection stays unchanged.
        JSONLocation loc = null;
        if (loc != null && loc.getLine() != -1) {
          offset =
              doc.getLineInformation(loc.getLine() - 1).getOffset();
          if (loc.getColumn() != -1) {
            offset += loc.getColumn();
          }
          int len = 0;
          if (loc.getEndLine() == -1 && loc.getEndColumn() == -1) {
            // It's probably an $id.
            String pointerToIdToken =
                JSONPointerUtil.getPointer(getSyntaxDocumentProvider().getSyntaxDocument(), offset);
            loc = null;
            len = 1;
          }
          int endOffset = doc.getLineInformation(loc.getEndLine() - 1).getOffset();
          if (loc.getEndColumn() != -1) {
            endOffset += loc.getEndColumn() - 2;
          }
        
          
          offset += len;
          selectAndReveal(offset, endOffset - offset);
        }
      } catch (Exception e) {
        // Any failure, including parse errors, is logged as a warning and leaves the selection
        // unchanged.
        logger.warn(e.getMessage(), e);
      }
    }
  }
  
  /**
   * @return The content type of this JSON editor.
   */
  public String getContentType() {
    return "text/json";
  }
  
  protected String getActionsScope() {
    return "com.valtevik.editor.jsonEditorScope";
  }
  
  public String getHelpPageID() {
    return "editing-JSON";
  }
  
  protected String prettyPrintContent() throws PrettyPrintException {
    // Formats the content read through createReader, so the same active-page reader rules apply.
    return JSONPrettyPrinter.format(createReader(), null);
  }
  
  public BlockCommentInfo[] getBlockCommentInfo() {
    // No comment info.
    return null;
  }
  
  protected boolean isCommentingSupported() {
    return true;
  }
  
  protected FoldVerifier createFoldVerifyer(int startOffset) {
    DocumentAdaptor docAdapter = getDocumentAdaptor();
    
    // Folding is checked against the adaptor's live tree model, starting at the given offset.
    return new TreeFoldVerifier(docAdapter, docAdapter.getLiveTreeModel(), startOffset);
  }
  
  @SuppressWarnings("rawtypes")
  public Object getAdapter(Class adapter) {
    // One outline page is reused until it is disposed, after which the next request creates a
    // fresh page.
    if (adapter.equals(IContentOutlinePage.class)) {
      // The outline page.
      if (outlinePage == null || outlinePage.isDisposed()) {
        outlinePage = new JSONOutlinePage(this);
      }
      return outlinePage;
    }
    return super.getAdapter(adapter);
  }
  
  protected EditorAssistSupport createConfiguration() {
    return new JSONConfiguration(this);
  }
  
  /**
   * @param xPathEffector The XPath effector.
   */
  public void setXPathEffector(XPathEffector xPathEffector) {
    // The simplified-instance cache casts this value to SimplifiedXPathEffector, so only such an
    // effector should be set before schema assistance asks for the simplified instance.
    this.xPathEffector = xPathEffector;
  }
  
  @Override
  public void sanityCheckState(IEditorInput input) {
    super.sanityCheckState(input);
    
    // After the inherited sanity check, detection runs at once instead of waiting for the
    // one-second delay.
    scheduleSchemaDetection(true);
  }
  
  
  @Override
  public XPathEffector getXPathEffector() {
    return xPathEffector;
  }

  /**
   * @return The caching for the simplified instance of the XML .
   */
  public SimplifiedInstanceCache getSimplifiedInstanceCache() {
    return simplifiedInstanceCache;
  }
  
  @Override
  public ErrorScanner getErrorScanner() {
    // Schema descriptors come from the document type when one is known; otherwise they come from
    // associated schemas found for this editor.
    DocumentTypeInfo documentType = null;
    SchemaDescriptor[] schemaDescriptors = null;
    List runtimeScanners = null;
    String docTypeID = null;
    if (this.documentTypeProvider != null) {
      documentType = this.documentTypeProvider.getDocumentTypeInfo();
      if (documentType != null) {
        // Get the schema descriptors.
        schemaDescriptors = documentType.getSchemaDescriptors();
      }
    }
    
    // If the document does not have a document type, look for associated schemas.
    if (schemaDescriptors == null) {
      // Besides schemas, the association finder yields runtime scanners and a document type id,
      // and these are used only on this fallback path.
      SchemaAssociationFinder schemaFinder = new SchemaAssociationFinder();
      schemaFinder.find(this);
      schemaDescriptors = schemaFinder.getSchemaDescriptors();
      runtimeScanners = schemaFinder.getRuntimeScanners();
      docTypeID = schemaFinder.getDocumentTypeID();
    }
    
    // Create the scanner.
    ErrorScanner result =  getErrorScanner(
          schemaDescriptors, docTypeID, null);
    
    // Runtime scanners are wrapped in one RuntimeErrorScanner. If a schema scanner also exists,
    // both go into a composite with the runtime scanner first; otherwise the runtime scanner alone
    // is returned.
    if (runtimeScanners != null && !runtimeScanners.isEmpty()) {
      ErrorScanner runtimeScanner =
          new RuntimeErrorScanner(runtimeScanners);
      if (result != null) {
        result = new CompositeErrorScanner(
            new ErrorScanner[] { runtimeScanner, result });
      } else {
        result = runtimeScanner;
      }
    }
    
    return result;
  }
  
  @Override
  public ErrorScanner getErrorScanner(
      SchemaDescriptor[] schemaDescriptors, String schemaLanguageURI, String[] ignoredErrorTypes) {
    // When the factory produces no scanner from these descriptors, a JSON schema is looked for in
    // the document itself.
    ErrorScanner errorScanner = ErrorScannerFactory.create(
        schemaDescriptors);
    if (errorScanner == null) {
      // We do not have a schema. Try to detect a JSON schema.
      JSONSchemaDetectionResult validator = JSONSchemaDetector
          .detect(
              getEditorLocation(), createReader());
      // Three outcomes: a detected schema gives a schema scanner and sets the flag. A failed
      // detection gives a scanner that reports the detection message. Anything else falls back to
      // the inherited scanner. Only the first sets jsonScannerActive to true.
      if (validator.isSchemaDetected()) {
        errorScanner = new JSONSchemaErrorScanner(validator);
        jsonScannerActive = true;
      } else if (validator.getState() == JSONSchemaState.FAILED){
        errorScanner = new MessageErrorScanner(
            Arrays.asList(new String[] {validator.getMessage()}));
        jsonScannerActive = false;
      } else {
        // Standard validator
        errorScanner = super.getErrorScanner(
            schemaDescriptors,
            schemaLanguageURI,
            ignoredErrorTypes);
        jsonScannerActive = false;
      }
    }
    
    return errorScanner;
  }
  
  /**
   * Validate the document while the error check is skipped.
   */
  public void validateWithoutErrorCheck() {
    try {
      // The finally block resets the flag even if validation throws something other than
      // ValidationException, which is swallowed here.
      setSkipErrorCheck(true);
      try {
        getValidationAssistant().validate(1);
      } catch (ValidationException ex) {
        // nothing
      }
    } finally {
      setSkipErrorCheck(false);
    }
  }
  
  /**
   * Revalidate the document while the error check is skipped.
   */
  public void revalidateQuietly() {
    try {
      // Same pattern as above; revalidation exceptions are not caught, but the skip flag is still
      // reset.
      setSkipErrorCheck(true);
      getValidationAssistant().revalidate();
    } finally {
      setSkipErrorCheck(false);
    }
  }
  
  @Override
  public ExternalSchemaChooserDialog getExternalSchemaChooserDialog() {
    ExternalSchemaChooserDialog dialog =
          new ExternalSchemaChooserDialog(
              getSite().getShell(), false,
              messages.getString("Embedded_schematron_rules"),
              true);
    // The dialog gets the editor location so the schema it offers can be set in relation to this
    // file.
    dialog.setEditorLocation(getEditorLocation());
    return dialog;
  }
  
  @Override
  public List<IHyperlinkDetector> getHyperlinkDetectors() {
    // The inherited list may be null, in which case a new list is made; the JSON detector is
    // appended after any inherited detectors.
    List<IHyperlinkDetector> detectors = super.getHyperlinkDetectors();
    if (detectors == null) {
      detectors = new ArrayList<>();
    }
    // Uses contentCompletionHandler, which is only set in init.
    detectors.add(new JSONHyperlinkDetector(this, contentCompletionHandler));
    return detectors;
  }
  
  @Override
  protected boolean useToggleLineCommentsAction() {
    return false;
  }
  
  /**
   * @return The content completion handler for this editor.
   */
  public ElementInsertionHandler getContentCompletionHandler() {
    return contentCompletionHandler;
  }

  /**
   * Go to the definition of a JSON schema element.
   */
  public void goToDefinition() {
    // The definition is looked up from the syntax document at the caret, using this editor's
    // location as an external-form string.
    DefinitionLocation definition = new DefinitionFinder(contentCompletionHandler)
        .findDefinition(getSyntaxDocumentProvider(), getCaretPosition(), getEditorLocation().toExternalForm());
    
    if (definition != null) {
      try {
        URL url = definition.getURL();
        // A null result from the opener means no editor could be opened for the URL, which is
        // reported as an error; on success the status is cleared.
        if (EditorOpener.openEditor(url, null) != null) {
          setStatus(new EditorStatus(null, true, 0));
        } else {
          ErrorMessenger.getInstance().showErrorMessage("Could not solve editor input for URL source: " + url);
        }
      } catch (PartInitException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
        
        ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
      }
    } else {
      // With a JSON schema scanner active, a missing definition is shown only in the status bar;
      // otherwise it pops up an error message.
      if (jsonScannerActive) {
        setStatus(new EditorStatus(messages.getString("No_definition_found"), true, 2));
      } else {
        ErrorMessenger.getInstance().showErrorMessage(messages.getString("No_definition_found"));
      }
    }
  }

  /**
   * Copy to clipboard the JSON pointer for the currently selected node.
   */
  public void copyJSONPointer() {
    SyntaxDocumentBase textDoc = getSyntaxDocumentProvider().getSyntaxDocument();
    
    // The pointer is computed from the caret position, not from the selection.
    String nodePointer = JSONPointerUtil.getPointer(textDoc, getCaretPosition());
    
    Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
    if (nodePointer != null && nodePointer.length() > 0) {
      // Only a non-null, non-empty pointer is copied; anything else empties the clipboard.
      clipboard.setContents(new Object[]{nodePointer}, types);
    } else {
      // Clear clipboard.
      clipboard.setContents(new Object[]{" "}, types);
      clipboard.clearContents();
    }
  }
  
  /**
   * Copy to clipboard the XPath for the currently selected node.
   */
  public void copyXPath() {
    Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
    
    SyntaxDocumentBase textDoc = getSyntaxDocumentProvider().getSyntaxDocument();
    
    String nodePointer = JSONPointerUtil.getPointer(textDoc, getCaretPosition());

    String xpath = null;
    
    // A null pointer skips conversion. An empty pointer is still converted, and the result decides
    // below whether anything is copied.
    if (nodePointer != null) {
      xpath = JSONPathUtil.pointerToXPath(nodePointer, true, textDoc);
    }
    
    // An empty or null XPath empties the clipboard the same way copyJSONPointer does.
    if (xpath != null && !xpath.isEmpty()) {
      clipboard.setContents(new Object[]{xpath}, types);
    } else {
      // Clear clipboard.
      clipboard.setContents(new Object[]{" "}, types);
      clipboard.clearContents();
    }
  }

  /**
   * Schedule a JSON Schema detection.
   * 
   * @param now 
   *          <code>true</code> to run the detection without delay.
   */
  private void scheduleSchemaDetection(boolean now) {
    // Cancelling first keeps a single pending task per editor, so repeated requests replace each
    // other instead of piling up.
    if(pendingDetectionTask != null) {
      pendingDetectionTask.cancel();
    }
    
    pendingDetectionTask = new ScheduledTask() {
      @Override
      protected void runTask() {
        // Relies on contentCompletionHandler having been created in init.
        contentCompletionHandler.detectSchema();
      }
    };
    // Run now or after a one second delay.
    schemaDetectionTimer.schedule(pendingDetectionTask, now? 0: 1000);
  }
  
  /**
   * Associate a schema to the JSON document.
   */
  public void associateSchema() {
    SyntaxDocumentBase doc = getSyntaxDocumentProvider().getSyntaxDocument();
    // Returns an offset and a length; an offset of -1 means the JSON structure offers no place for
    // the reference.
    int[] iSchemaLoc = SchemaAssociationUtil.findSchemaInsertionPoint(doc);
    if (iSchemaLoc[0] == -1) {
      // Broken doc
      setStatus(new EditorStatus(SchemaAssociationUtil.formatStatus(messages.getString("Failed")), true, 2));
      ErrorMessenger.getInstance().showErrorMessage(
          messages.getString("JSON_structure_improper_for_association"),
          messages.getString("Error"));
      return;
    }

    try {
      // Waits at most 2000 ms for the operation semaphore. On timeout it returns before the try
      // block, so the finally block's release is never reached without a successful acquire.
      getOperationInProgressSemaphore().aquireWithTimeout(2000);
    } catch (SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
      return;
    }
    
    setStatus(new EditorStatus(SchemaAssociationUtil.formatStatus(messages.getString("In_progress"))));
    
    try {

      // Let the user choose the schema.
      SchemaSelectionDialog de = new SchemaSelectionDialog(
          getSite().getShell(),
          messages.getString("Specify_schema"),
          "Validate", "URL:", "new_json_schemas", new String[] { "*.json", "*.jschema" }, -1,
          false, true);
      de.setEditorLocation(getEditorLocation());
      
      final String fileName;
      // Only a return of 0 takes the URL from the dialog; any other result leaves fileName null
      // and just clears the status.
      if (de.open() == 0) {
        fileName = de.getSchemaURL();
      } else {
        fileName = null;
      }
      
      if(fileName != null) {
        // The insertion is wrapped in a compound edit so it is undone as one step; endCompoundEdit
        // runs in the finally block.
        beginCompoundEdit();
        // An empty URL from the dialog is treated as an invalid URL and reported as a failure,
        // without touching the document.
        if (!fileName.isEmpty()) {
          insertSchemaReference(fileName, doc, iSchemaLoc);
          setStatus(new EditorStatus(SchemaAssociationUtil.formatStatus(messages.getString("Successfull")), true, 0));
        } else {
          setStatus(new EditorStatus(SchemaAssociationUtil.formatStatus(messages.getString("Failed")), true, 2));
          ErrorMessenger.getInstance().showErrorMessage(
              messages.getString("Invalid_Url_Unknown_Protocol"),
              messages.getString("Error"));
        }
      } else {
        setStatus(new EditorStatus());
      }
      
    } catch (Exception e1) {
      // Exceptions report their message plus the cause's message when there is a cause; other
      // throwables are reported by class name and message.
      setStatus(new EditorStatus(SchemaAssociationUtil.formatStatus(messages.getString("Failed")), true, 2));
      ErrorMessenger.getInstance().showErrorMessage(
          e1.getMessage() + (e1.getCause() == null ? "" : " - " + e1.getCause().getMessage()));
    } catch (Throwable t) {
      setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + messages.getString("Failed"), true, 2));
      ErrorMessenger.getInstance().showErrorMessage(
          new StringBuilder(t.getClass().getName()).append(" - ").append(t.getMessage()).toString(),
          messages.getString("Error"));
    } finally {
      endCompoundEdit();
      // Releases the semaphore taken above on every path past the acquire, including failures.
      getOperationInProgressSemaphore().release();
    }
  }
  
  /**
   * Insert "$schema": "schemaUrl", or replace the existing schema reference.
   * @param schemaUrl      The schema reference.
   * @param doc            The document to be modified.
   * @param iSchemaLoc     Indexes where to insert.
   */
  private void insertSchemaReference(String schemaUrl, SyntaxDocumentBase doc, int[] iSchemaLoc) {
    // An offset of -1 makes the method a no-op.
    int offset = iSchemaLoc[0];
    if (offset != -1) {
      int length = iSchemaLoc[1];
      // The indent is that many spaces; for example, a size of 4 prefixes the new line with four
      // spaces.
      int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
      StringBuilder indent = new StringBuilder();
      for(int i=0; i < indentSize; i++)  indent.append(" ");
      
      StringBuilder str = new StringBuilder();
      // A negative length means no existing reference, so a new indented line is inserted.
      // Example: indent size 2 and URL a.json insert a newline, two spaces, "$schema": "a.json",
      // with a trailing comma unless the object is empty. A length of zero or more replaces that
      // many characters with the bare URL.
      str.append((length < 0)? "\n" : "");
      str.append((length < 0)? indent.toString() + ("\"$schema\": \"") : "");
      str.append(schemaUrl);
      str.append((length < 0)? "\"," : "");
      
      try {
        // Only for a new reference: the remaining text from the offset is trimmed. If it starts
        // with a closing brace, such as a remaining text of newline then brace, nothing follows in
        // the object, so the last character, the comma, is cut.
        if (length < 0 && doc.getText(offset, doc.getLength() - offset).trim().startsWith("}")) {
          str.setLength(str.length() - 1);
        }
        // Nothing is removed for an insertion; for a replacement the old length is removed first,
        // then the new text goes in at the same offset.
        doc.remove(offset, (length >= 0) ? length : 0);
        doc.insertString(offset, str.toString(), null);
      } catch (BadLocationException e) {
        // Ignore
      }
    }
  }
  
  protected void createActions() {
    super.createActions();

    IActionBars bars = getActionBars();

    // Each action is limited to the text page by its page detector and is registered under one id
    // as action definition, editor action and global handler, so key bindings and the context menu
    // resolve to the same action.
    AbstractSchemaAction copyJSONPointer = new AbstractSchemaAction("Copy_JSON_pointer_to_clipboard", "JSON_Document") {
      @Override
      public void performAction() {
        copyJSONPointer();
      }
    };

    copyJSONPointer.setActionDefinitionId("com.valtevik.editor.copyJSONPointer");
    copyJSONPointer.setPageDetector(getTextOnlyPageDetector());
    allActions.add(copyJSONPointer);
    setAction("com.valtevik.editor.copyJSONPointer", copyJSONPointer);
    bars.setGlobalActionHandler("com.valtevik.editor.copyJSONPointer", copyJSONPointer);

    AbstractSchemaAction copyXPath = new AbstractSchemaAction("Copy_xpath_to_clipboard", "JSON_Document") {
      @Override
      public void performAction() {
        copyXPath();
      }
    };

    copyXPath.setActionDefinitionId("com.valtevik.editor.copyXPath");

    copyXPath.setPageDetector(getTextOnlyPageDetector());
    allActions.add(copyXPath);
    setAction("com.valtevik.editor.copyXPath", copyXPath);
    bars.setGlobalActionHandler("com.valtevik.editor.copyXPath", copyXPath);
  }
  
  protected void editorContextMenuIsAboutToShow(IMenuManager menu) {
    super.editorContextMenuIsAboutToShow(menu);

    // Paste is taken out and added back after the two copy actions so it stays the last item in
    // the copy group; it is only added back if it was in the menu.
    IContributionItem remove = menu.remove(ITextEditorActionConstants.PASTE);
    addAction(menu, "group.copy", "com.valtevik.editor.copyJSONPointer");
    addAction(menu, "group.copy", "com.valtevik.editor.copyXPath");
    // Adding paste again as the last item.
    if (remove != null) {
      addAction(menu, "group.copy", ITextEditorActionConstants.PASTE);
    }
  }
  
  @Override
  public void updateErrors(List<DocumentPositionedInfo> errors,
      int editorVersion, int markerInfoVersion, int interactionVersion) {
    super.updateErrors(errors, editorVersion, markerInfoVersion, interactionVersion);
    // Refreshes the editor after the inherited error update has been applied.
    refresh();
  }
  
  @Override
  public Anchor getCaretPositionAnchor() {
    final int offset = getCaretPosition();
    // The anchor is built from the syntax document at the caret, and the jsonScannerActive flag is
    // passed along.
    return JSONPathUtil.getAnchor(getSyntaxDocumentProvider().getSyntaxDocument(), offset, jsonScannerActive);
  }

  @Override
  public void setCaretPositionAnchor(Anchor anchor) {
    if(anchor instanceof XMLAnchor) {
      // Other anchor types go to the inherited handling; XML anchors are resolved against the
      // syntax document and the parsed JSON content.
      int position = JSONPathUtil.getAnchorOffset(
          (XMLAnchor)anchor,
          getSyntaxDocumentProvider().getSyntaxDocument(),
          parseDocumentOrArray());
      // -1 means the anchor could not be resolved and the caret stays put; otherwise the move is
      // deferred to the UI thread through asyncExec.
      if(position != -1){
        SwtUtil.asyncExec(() -> setCaretPosition(position));
      }
    } else {
      super.setCaretPositionAnchor(anchor);
    }
  }

  /**
   * @return The content parsed either as JSONObject or JSONArray or null but never both.
   */
  private Object parseDocumentOrArray() {
    Object docObject = null;
    JSONTokener tokener = new JSONTokener(createReader());
    try {
      // If parsing as an object fails, a fresh tokener is tried as an array. Null is returned
      // when both fail, and only the object error is logged.
      docObject = new JSONObject(tokener);
    } catch (JSONException e1) {
      try {
        // A fresh reader and tokener are needed because the failed object parse has already
        // consumed input from the first one.
        docObject = new JSONArray(new JSONTokener(createReader()));
      } catch (JSONException e2) {
        if (logger.isDebugEnabled()) {
          logger.debug(e1.getMessage(), e1);
        }
      }
    }
    return docObject;
  }
  
  @Override
  protected boolean customPaste() {
    // Custom paste applies only when the caret token is of type 4 or 5; -1 means neither, and the
    // default paste is used.
    int type = TokenTypeUtil.getTokenType(
        getDocumentAdaptor(), getCaretPosition(), true, true,
        new byte[] {4, 5});
    if (type != -1) {
      String data = (String) clipboard.getContents(TextTransfer.getInstance());
      
      try {
        // An empty or missing text clipboard returns false, so the default paste handles it.
        if (data == null || data.isEmpty()) {
          return false;
        }
        
        String escapedData =
            BasicTextUtil.escapeForPaste(data, type == 5, type == 4);
        // Any carriage returns left after escaping are dropped and each line feed becomes a
        // backslash followed by n; for example, a CR LF between a and b yields a, backslash, n, b.
        escapedData = escapedData.replace("\r", "").replace("\n","\\n");
        
        Point selectedRange = getSelectionRange();
        // Replaces the current selection, with x as offset and y as length, so an empty selection
        // simply inserts at the caret.
        getDocument().replace(
            selectedRange.x, selectedRange.y, escapedData);
        
        // True tells the caller the paste was handled; any exception falls through to false after
        // debug logging.
        return true;
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    
    return false;
  }

  /**
   * Cache of the document that should be used for operations based on the 
   * simplified instance (for Schema assistance). 
   */
  private class SimplifiedInstanceCache implements SimplifiedInstanceProvider {
    /**
     * Cached document.
     */
    private Document cachedDocument;

    /**
     * The listener that invalidate the cache.
     */
    IDocumentListener cacheInvalidationListener = null;
    
    @Override
    public Node getSimplifiedInstance() {
      // Lazily builds and caches a parsed simplified instance of the document, dropping it on any
      // document change.
      if (logger.isDebugEnabled()) {
        logger.debug("Get the simplified instance. Cache is {}", cachedDocument);
      }
      
      // Registered only once per cache; dispose removes it from the document.
      if (cacheInvalidationListener == null) {
        cacheInvalidationListener = new IDocumentListener() {
          @Override
          public void documentAboutToBeChanged(DocumentEvent event) {}
          
          @Override
          public void documentChanged(DocumentEvent event) {
            // Any edit drops the cached tree, so the next call reparses the current content.
            cachedDocument = null;
          }
        };
        getDocument().addDocumentListener(cacheInvalidationListener);
      }
      
      if (cachedDocument == null) {
        try {
          // The system id is set on the input so the parser can resolve relative references
          // against this file.
          InputSource inputSource = new InputSource(((SimplifiedXPathEffector) xPathEffector).createSimplifiedReader(true));
          inputSource.setSystemId(getSystemId());
          
          // On a parse failure the cache stays null, so the next call tries again instead of
          // reusing a failure.
          cachedDocument = new SimplifiedDocumentParser().parse(inputSource, false);
        } catch (SAXException | IOException e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Cannot parse edited document {}", e, e);
          }
        }
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("Return {}", cachedDocument);
      }
      // May return null when the document could not be parsed.
      return cachedDocument;
    }
  }
}
