/*
 * Adds validation to a folding text editor: edits, scenario changes, saves and explicit requests
 * start validations, and the reported problems become editor status, workspace markers,
 * problem-view entries or text annotations. Edits and scenario updates go through
 * scheduleValidationTask, which either queues a forced run on a timer shared by all editors or
 * hands the request to the XmlParser created in init. Results return through updateErrors, which
 * fixes offsets, caps the count and posts UI work to the SWT thread between begin and end of the
 * validation state manager. The editor also guards saves against errors, drives the status-line
 * progress monitor and can lay out a side viewer.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.ErrorReporter;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.document.DocumentChangeListener;
import com.valtevik.editor.editors.fold.FoldEditor;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorAdditionalInfo;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.util.EditorRegistry;
import com.valtevik.editor.util.MarkerUtil;
import com.valtevik.editor.util.ProblemReporter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.api.API;
import ro.sync.annotations.api.APIType;
import ro.sync.annotations.api.SourceType;
import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.URLUtil;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.DocumentPositions;
import ro.sync.ecss.dita.reference.keyref.context.KeyScopeContextProvider;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.json.JsonSchemaLoader;
import ro.sync.exml.editor.pagetext.PageText;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.scenario.ScenarioListener;
import ro.sync.exml.editor.validate.ValidationScenarioManager;
import ro.sync.exml.editor.validate.ValidationScenario;
import ro.sync.exml.editor.validate.ValidationTarget;
import ro.sync.exml.editor.validate.ValidationUnit;
import ro.sync.exml.editor.validate.ValidationAssistant;
import ro.sync.exml.editor.validate.ValidationException;
import ro.sync.exml.editor.validate.ValidationListener;
import ro.sync.exml.editor.validate.ValidationNotifier;
import ro.sync.exml.editor.validate.ValidationUtil;
import ro.sync.exml.editor.validation.state.DefaultValidationStateManager;
import ro.sync.exml.editor.validation.state.ValidationStateManager;
import ro.sync.exml.editor.SchemaChooser;
import ro.sync.exml.editor.xmleditor.ValidationCache;
import ro.sync.exml.options.Options;
import ro.sync.exml.project.schema.ExternalSchemaChooserDialog;
import ro.sync.exml.serialize.state.StateSerializer;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.validate.ErrorScanner;
import ro.sync.options.OptionsListener;
import ro.sync.outline.ITokenItem;
import ro.sync.ui.application.ValidationTask;
import ro.sync.ui.application.DelayedExecutor;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.xml.catalogresolver.CatalogResolverFactory;
import ro.sync.xml.parser.XmlParser;

/**
 * The base editor for a validatable file.
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.PROTECTED, fields = SkipLevel.PROTECTED, methods = SkipLevel.PROTECTED)
public abstract class ValidationBaseEditor extends FoldEditor implements 
ValidationTarget, PageText, ValidationNotifier {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(ValidationBaseEditor.class);
  
  /**
   * Components for the additional view and editor area.
   */
  protected SashForm additionalViewerEditorSash;

  
  
  /**
   * Property models for the sash.
   */
  protected static final int[] COLLAPSED_VIEWER_WEIGHTS = new int[] { 0, 100 };
  /**
   * Weights apply to the sash children in creation order, and createPartControl varies that order
   * with the position option, so the first value does not always belong to the additional viewer.
   */
  protected static final int[] EXPANDED_VIEWER_WEIGHTS = new int[] { 50, 50 };
  protected static final int[] FULL_VIEWER_WEIGHTS = new int[] { 100, 0 };
  
  /**
   * This is the reference to the validation assistant for this editor.
   */
  private ValidationAssistant validationAssistant = null;
  
  /**
   * The xml parser for collecting ID attribute values and references to them.
   */
  private XmlParser xmlParser;

  /**
   * <code>true</code> if errors should not be checked before saving.
   */
  private boolean skipErrorCheck = false;
  
  /**
   * Registry of the opened editors.
   */
  private final EditorRegistry editorRegistry = EditorRegistry.getInstance();
  
  /**
   * Document change listener.
   */
  private DocumentChangeListener documentChangeListener = new DocumentChangeListener() {
    @Override
    public void documentChanged(DocumentEvent event) {
      // Every edit asks for an automatic, not forced, validation. The request is dropped unless
      // validate-as-you-type is supported, automatic validation is not suspended and the parser
      // exists, so edits that arrive before init creates the parser do nothing.
      scheduleValidationTask(false);
    }
  };

  /**
   * Schedules a validation when a scenario of the edited location changes.
   */
  private final ScenarioListener scenarioListener = new ScenarioListener() {
    // Any update type of a scenario for the monitored location triggers the same automatic
    // scheduling as an edit, so changed scenario settings are revalidated without a forced run.
    public void scenarioUpdated(BaseScenario scenario, byte updateType) {
      scheduleValidationTask(false);
    }

    // Scenario notifications are matched against this URL, which follows the editor's current
    // location each time it is asked rather than a value captured once.
    public URL getMonitoredURL() {
      return getEditorLocation();
    }
  };
  
  /**
   * The state manager.
   */
  private ValidationStateManager validationStateManager = new DefaultValidationStateManager();
  
  /**
   * Timer running the explicitly requested validations.
   */
  private static DelayedExecutor manualValidationTimer = new DelayedExecutor("Manual validation timer", false);
  
  /**
   * Schedule validation task.
   * 
   * @param forceAutomaticValidation <code>true</code> to run validation.
   */
  protected final void scheduleValidationTask(boolean forceAutomaticValidation) {
	  // A forced request bypasses the as-you-type and suspension checks. The task goes on the
	  // static timer shared by every editor with no delay and joins the validation thread, so the
	  // task finishes only when the validation does. A null thread, returned when the workbench is
	  // closing or a validation is already running, ends it at once.
	  if (forceAutomaticValidation) {
	    // Validation has been explicitly requested.
	    manualValidationTimer.schedule(new ValidationTask() {
	      @Override
          protected void execute() {
	        Thread thread = validateOrWelformDocument();
            if (thread != null) {
              try {
                thread.join();
              } catch (InterruptedException e) {
                // Do nothing. The waiting thread was interrupted.
              }
            }
          }
        }, 0L);
    } else if (isValidateAsYouTypeSuported()
        && automaticValidationEnabled // Regulated automatic validation.
        && xmlParser != null) {
      // Automatic requests are passed to the parser, whose own delay, set from the
      // validate.auto.delay option, decides when the validation actually runs.
      xmlParser.scheduleValidation();
    }
  }

  /**
   * @return true if errors should not be checked before saving the document.
   */
  protected boolean isSkipErrorCheck() {
    return skipErrorCheck;
  }

  /**
   * Set if the editor wants to check or not the errors before saving the 
   * edited file.
   * 
   * @param skipErrorCheck <code>true</code> to skip the check.
   */
  protected void setSkipErrorCheck(boolean skipErrorCheck) {
    this.skipErrorCheck = skipErrorCheck;
  }

  @Override
  protected boolean editorAbout2Save(boolean allowPSDialog) {
    // Returns true to cancel the save. The error check runs only when the check-on-save option is
    // on and skipErrorCheck is false.
    boolean canceled = false;
    Options options = Options.getInstance();
    if (options.getBooleanProperty("editor.check.errors.on.save")) {
      if (!isSkipErrorCheck()) {
        try {
          // A ValidationException from the check lets the save go ahead as if no errors had been
          // found.
          boolean errorsOccured = checkForErrorsBeforeSave();
          if (errorsOccured) {
            // The text goes through MessageFormat with the editor location as its only argument,
            // so a {0} placeholder in the resource text receives the URL.
            String message = messages.getString("Document_contains_validation_issues") + ".";
            int showButtonDialog = SwtUtil.showButtonDialog(
                getSite().getShell(), 
                messages.getString("Save"),
                MessageFormat.format(message, getEditorLocation()), 
                new String[] {
                    messages.getString("Save_anyway"), 
                    messages.getString("Cancel")}, 
                0, 
                false, 
                null);
            
            // Button 0 is Save anyway; Cancel or closing the dialog gives another index and
            // cancels the save.
            if (showButtonDialog != 0) {
              canceled = true;
            }
          }
        } catch (ValidationException e) {
          // XML document malformed? There is nothing to worry.
          // Or validation was stopped.
        }
      }
    }
    
    // The superclass hook runs only when the error check did not cancel, so its own prompts never
    // follow a refused save.
    if (!canceled) {
      canceled = super.editorAbout2Save(allowPSDialog);
    }
    return canceled;
  }
  
  @Override
  protected void editorSaved(boolean askedFromUI) {
	super.editorSaved(askedFromUI);
    // After the superclass has finished saving, a forced validation is queued, so the saved
    // content is revalidated even when validate-as-you-type is off or automatic validation is
    // suspended.
    scheduleValidationTask(true);
	
  }
  
  @Override
  protected void addOptionListeners(List optListenerList) {
    super.addOptionListeners(optListenerList);

    // Listens for changes to the validate as you type option.
    optListenerList.add(new OptionsListener(new String[] {"validate.as.you.type"}) {
      @Override
      public void update() {
        // Turning the option off also removes the problems already reported for the edited file,
        // since no automatic run will replace them.
        boolean useValidateAsYouType = Options.getInstance().getBooleanProperty("validate.as.you.type");
        setUseValidateAsYouType(useValidateAsYouType);
        if (!useValidateAsYouType) {
          // Clear previous markers.
          clearProblemMarkers();
        }
      }
    });

    optListenerList.add(new OptionsListener(new String[] {"validate.auto.delay"}) {
      @Override
      public void update() {
        // The new delay is pushed straight into the parser; it affects only automatic validations,
        // not the forced ones run by the manual timer.
        setAutoValidateDelay(Options.getInstance().getIntegerProperty("validate.auto.delay"));
      }
    });
    
    // Listens for changes to display of errors in editor option.
    optListenerList.add(new OptionsListener(new String[] {"display.annotations.as.plain.text"}) {
      @Override
      public void update() {
        // Both the provider and its text presentation are checked because either may be absent;
        // refreshing the presentation makes annotation display follow the option at once, and the
        // state serializer is flushed afterwards.
        if (getDocumentTypeProvider() != null && getDocumentTypeProvider().getTextPresentation() != null) {
          getDocumentTypeProvider().getTextPresentation().refresh();
        }

        StateSerializer.getInstance().flush();
      }
    });
    
    
  }

  /**
   * Creates a new ValidationAssistant for this editor.
   * 
   * @return ValidationAssistant
   */
  protected ValidationAssistant createValidationAssistant(){
      // Subclasses may override this to supply a different assistant; it is called once per
      // editor, from getValidationAssistant, on the first request.
      return new ValidationAssistant(this, getFileSaver(), this);
  }

  /**
   * Get the validation assistant for this particular editor.
   * 
   * @return ValidationAssistant
   */
  public ValidationAssistant getValidationAssistant(){
      // Lazy creation: the first call builds the assistant and registers the scenario listener, so
      // the listener is added exactly once and only for editors that actually validate; dispose
      // removes it again.
      if (validationAssistant == null) {
          validationAssistant = createValidationAssistant();
          ValidationScenarioManager.getInstance().addScenarioListener(scenarioListener);
      }
      return validationAssistant;
  }

  /**
   * Validate the document managed by this editor.
   *
   * @return the started validation thread
   */
  public Thread validateOrWelformDocument() {
    // No validation starts while the workbench is missing or closing; null is returned then, just
    // as when a validation is already in progress.
    Workbench workbench = Workbench.getInstance();
    if (workbench != null && !workbench.isClosing()) {
      try {
        // This passes mode 2 while validateDocument passes 0; the returned thread lets callers
        // such as the manual timer task wait for completion.
        return getValidationAssistant().startValidation(2);
      } catch (ValidationException e) {
        // the validation throw exception only if is already in progress,
        // so no need for handling it here.
        return null;
      }
    }
    return null;
  }
  
  /**
   * Validate the document managed by this editor.
   *
   * @return the started validation thread
   */
  public Thread validateDocument() {
    try {
      return getValidationAssistant().startValidation(0);
    } catch (ValidationException e) {
      // the validation throw exception only if is already in progress,
      // so no need for handling it here.
      return null;
    }
  }
  
  /**
   * Reset validation cache and then do a full validation. 
   * 
   * @return the started validation thread or <code>null</code>
   */
  public final Thread resetCacheAndValidate() {
    // The cache is cleared first so the following validation cannot reuse results computed for
    // earlier content.
    resetValidationCache();
    return validateDocument();
  }
  
  /** 
   * @see org.eclipse.ui.part.EditorPart#doRevertToSaved()
   */
  @Override
  public void doRevertToSaved() {
    // Clearing before the revert keeps the reverted content from being checked against cached
    // results.
    resetValidationCache();
	  
    super.doRevertToSaved();
  }
  
  /**
   * Resets the validation cache.
   */
  protected void resetValidationCache() {
	  ValidationCache.clear();
  }

  /**
   * @param info The positioned info.
   */
  public final void customizeDPI(DocumentPositionedInfo info) {
    // Only infos whose system ID equals this editor's are tagged with the editor input and ID, so
    // problems from other files keep whatever extra info they already carry.
    if (getSystemId().equals(info.getSystemID())) {
      String editorID = getEditorID();
      info.setECAdditionalInfo(new EditorAdditionalInfo(getEditorInput(), editorID));
    }
  }

  /**
   * Checks if any errors occurred before saving the document. 
   * @return true - if there are errors
   *         false - there are no errors
   */
  protected boolean checkForErrorsBeforeSave() throws ValidationException {
    boolean errorsOccured = false;
    // Validates synchronously only when the last result is stale, then asks the assistant whether
    // the last validation found errors; an up-to-date result is used without a new run.
    if (!getValidationAssistant().isValidationUpToDate()) {
        // The document was not validated yet or was changed.
        // Must verify if it contains validation issues before saving.
        getValidationAssistant().validateNow(2, false, 2);
    }
    errorsOccured = !getValidationAssistant().hasNoErrors();
    return errorsOccured;
  }

  public ErrorScanner getErrorScanner() {
    // Delegates with null descriptors, schema URL and catalogs, which gives the key "null" and
    // reuses a scanner created with no catalogs.
    return getErrorScanner(null, null, null);
  }
  
  /**
   * Error scanner referenced for the current validated file.
   */
  private ErrorScanner errorScanner = null;
  /**
   * The key for the error scanner. This key identifies an error handler instance. 
   */
  private String errorScannerKey;
  
  /**
   * The cached scanner is rebuilt only when the catalog list changes. The key is Arrays.toString
   * of the catalogs, e.g. {"a.xml", "b.xml"} gives "[a.xml, b.xml]" and null gives "null"; a new
   * scanner is built from the content type and the extension of the system ID.
   */
  public ErrorScanner getErrorScanner(SchemaDescriptor[] descriptors, String schemaURL, String[] xmlCatalogs) {
    String key = Arrays.toString(xmlCatalogs);
    
    if (errorScanner == null || ValidationUtil.areDifferent(key, errorScannerKey)) {
      errorScanner = ro.sync.exml.validate.ErrorScannerFactory.createErrorScanner(
          getContentType(), 
          URLUtil.getExtension(getSystemId()), 
          xmlCatalogs);
      
      errorScannerKey = key;
    }
    
    return errorScanner;
  }

  /**
   * Gets the validation scenarios of this editor.
   * @return The corresponding validation scenarios.
   */
  private List<BaseScenario> getScenarios() {
    // Without an editor location there are no scenarios. The third argument is the negation of
    // isNewDocument, which this class makes false, so it is true unless a subclass overrides that
    // method.
    URL editorLoc = getEditorLocation();
    return editorLoc != null ? 
        ValidationScenarioManager.getInstance().getScenarios(editorLoc, this, !isNewDocument())
        : Collections.<BaseScenario> emptyList();
  }


  /**
   * Distributes a validation result: editor status, workspace markers or file and location
   * reports, then per-editor problem lists and annotations on the SWT thread, and finally the
   * additional listeners. A nonzero editorVariablesAndCatalogsChecked resets the parser and
   * refreshes the problem reporter instead of updating the status.
   */
  public void updateErrors(
      List<DocumentPositionedInfo> messageList, 
      int editorVariablesAndCatalogsChecked, 
      int noOfErrors,
      int noOfWarnings) {
    // Processed errors
    int processedErrors = messageList != null ? messageList.size() : 0;
    
    // In the nonzero mode the parser is reset and the problem reporter refreshed for this editor
    // before anything is reported.
    if (editorVariablesAndCatalogsChecked != 0) {
      xmlParser.reset();
      ProblemReporter.getInstance().refresh(this);
    }
    
    // May update editor status first
    if (0 == editorVariablesAndCatalogsChecked) {
      // The status shows the first message only when errors were counted and messages exist; with
      // zero errors the text stays empty even if warnings were delivered.
      String msg= "";
      if (0 != noOfErrors) {
        if (messageList != null && !messageList.isEmpty()) {
          msg = messageList.get(0).getMessage();
        }
      }
      setStatus(new EditorStatus(msg, false, noOfErrors));
    }
    
    // Update errors in the editor and in the project view
    Set bigList = new HashSet();
    // For a workspace file, markers are updated on the edited file plus every file named by the
    // units of its validation scenarios, so stale issues on those files are replaced as well.
    if (getEditedIFile() != null) {
      List<BaseScenario> scenarios = getScenarios();
      
      // Collect the files of each validation scenario
      // Will be used to remove issues from the Problems view
      if(scenarios != null && !scenarios.isEmpty()) {
        for(BaseScenario scenario : scenarios) {
          // The cast assumes every scenario returned for this location is a ValidationScenario.
          ValidationScenario valScenario = (ValidationScenario) scenario;      
          bigList.addAll(getScenarioFiles(valScenario));
        }
      }
      bigList.add(getEditedIFile());
      
      MarkerUtil.updateMarkers(bigList, editorVariablesAndCatalogsChecked);
    } else if (getEditedFile() != null) {
      // Outside the workspace, a local file or a bare URL is reported through the error reporter
      // instead of through markers.
      bigList.add(getEditedFile());
      
      ErrorMessenger errorMessenger = ErrorMessenger.getInstance();
      ((ErrorReporter)errorMessenger).reportFileProblems(bigList);
    } else if (getEditorLocation() != null) {
      ErrorMessenger errorMessenger = ErrorMessenger.getInstance();
      ((ErrorReporter)errorMessenger).reportLocationProblems(getEditorLocation());
    }
    
    try {
      // begin and end bracket all offset and state updates of this run; the finally block makes
      // sure end is called even if reporting throws.
      validationStateManager.begin();

      // May update errors for editor.
      if (messageList != null) {
        // Limit the number of reported problems.
        int maxNumberOfErrors = Options.getInstance().getIntegerProperty("validate.max.errors.number");
        // Example: with a limit of 100 and 250 messages only the first 100 are kept; the sublist
        // is copied into a new list, so later steps do not depend on the caller's list.
        if (messageList.size() > maxNumberOfErrors) {
          messageList = new ArrayList<>(messageList.subList(0, maxNumberOfErrors));
        }
        
        for (DocumentPositionedInfo error : messageList) {
          // Only this editor's own messages get editor info and offsets; messages for other files
          // pass through unchanged.
          if (getSystemId().equals(error.getSystemID())) {
            error.setECAdditionalInfo(new EditorAdditionalInfo(getEditorInput(), getEditorID()));
            
            // Set error location for errors that contain line and column information and 
            // that don't have or have invalid offsets.
            if (error.getOffset() == -1 && error.getLine() > 0) {
              // Messages with a positive line but an offset of -1 are converted to offsets here,
              // on the calling thread, before the list is handed to the SWT thread.
              setStartEndToDPI(error);
            }
          }
        }
        
        // Final reference to the problems, used by the SWT thread.
        final List<DocumentPositionedInfo> problemsCopy = messageList;
        
        // UI updates are posted asynchronously to the display thread. messageList is reassigned
        // above, so the anonymous Runnable cannot capture it and uses the final local copy
        // instead.
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            // The edited IFile is read once on the UI thread and reused both for the report and
            // for deciding whether annotations are needed.
            IFile editedIFile = getEditedIFile();
            // When problems exist they go to reportProblemsForEditor; otherwise an empty-result
            // status is reported, and in the nonzero mode the problem results are also updated
            // under the validation type.
            if (ValidationUtil.hasProblems(problemsCopy)) {
              // Has errors
              reportProblemsForEditor(problemsCopy, editorVariablesAndCatalogsChecked);
            } else {
              String statusMessage = ValidationUtil.getStatusMessage(
                  editorVariablesAndCatalogsChecked != 0,
                  getSystemId(),
                  validationAssistant.getStatusKey());
              
              if (editorVariablesAndCatalogsChecked != 0) {
                ErrorMessenger.getInstance().updateProblemResults(statusMessage, problemsCopy, ProblemType.VALIDATION);
              }
              
              ErrorReporter errorReporter = (ErrorReporter) ErrorMessenger.getInstance();
              errorReporter.reportProblems(
                  statusMessage, 
                  problemsCopy, 
                  editedIFile,
                  false, 
                  editorVariablesAndCatalogsChecked != 0,
                  editorVariablesAndCatalogsChecked, 
                  false);
            }
            
            // Add annotations when the edited location is not a workspace file.
            if (editedIFile == null
                && (multiPageHost == null || multiPageHost.isTextPage())) {
              
              // Annotations are rebuilt only for non-workspace files shown on a text page; old
              // error, warning and info annotations are removed first so repeated validations do
              // not pile them up.
              removeValidationAnnotations();
              
              IDocumentProvider provider = getDocumentProvider();
              if (provider != null) {
                IAnnotationModel model = provider.getAnnotationModel(getEditorInput());
                if (model != null) {
                  // add errors to list
                  for (int i = 0; i < problemsCopy.size(); i++) {
                    DocumentPositionedInfo info = problemsCopy.get(i);
                    // Annotations are added only for problems of the edited location, matched by
                    // its string form.
                    if (Equaler.verifyEquals(info.getSystemID(), getEditorLocation().toString())) {
                      int[] offsets = getStartEndRange(getDocumentAdaptor(), info);
                      if (offsets != null) {
                        // Severity 2 or 3 maps to an error annotation, 1 to a warning, and any
                        // other value stays info.
                        String type = ContentTypeIds.INFO_ANNOTATION;
                        if (info.getSeverity() == 2
                            || info.getSeverity() == 3) {
                          type = ContentTypeIds.ERROR_ANNOTATION;
                        } else if (info.getSeverity() == 1) {
                          type = ContentTypeIds.WARNING_ANNOTATION;
                        }
                        // The length is end minus start, e.g. offsets {120, 135} give an
                        // annotation at 120 spanning 15 characters.
                        model.addAnnotation(
                            new ProblemAnnotation(info, type),
                            new Position(offsets[0], offsets[1] - offsets[0]));
                      }
                    }
                  }
                }
              }
            }
          }
        });
      } else {
        
        // With no message list, annotations are still cleared under the same conditions and the
        // problem results are updated with null.
        if (getEditedIFile() == null && (multiPageHost == null || multiPageHost.isTextPage())) {
          removeValidationAnnotations();
        }
        
        // Update error list
        String statusMessage = ValidationUtil.getStatusMessage(
            editorVariablesAndCatalogsChecked != 0,
            getSystemId(),
            validationAssistant.getStatusKey());
        ErrorMessenger.getInstance().updateProblemResults(statusMessage, null, ProblemType.VALIDATION);
      }
    } finally {
      validationStateManager.end();
    }
    // Possibly notify additional validation listeners
    if (!additionalValidationListeners.isEmpty()) {
      for (int i = 0; i < additionalValidationListeners.size(); i++) {
        ValidationListener valListener = (ValidationListener) additionalValidationListeners.get(i);
        // Listeners receive the possibly truncated list together with noOfErrors and the count
        // taken before truncation, e.g. 250 processed even when only 100 messages are passed.
        valListener.updateErrors(messageList, noOfErrors, processedErrors);
      }
    }
  }
  
  /**
   * Reports the messages to right views.
   * 
   * @param problems The list of problems.
   * @param validationMode The validation mode.
   */
  private void reportProblemsForEditor(List<DocumentPositionedInfo> problems, int validationMode) {
    // Problem results are first updated with all problems under the editor type; then only
    // problems whose system ID matches this editor go to the error reporter together with the
    // edited IFile.
    String statusMessage = ValidationUtil.getStatusMessage(
        validationMode != 0,
        getSystemId(),
        validationAssistant.getStatusKey());
    ErrorMessenger.getInstance().updateProblemResults(statusMessage, problems, ProblemType.EDITOR);
    
    String systemID = getSystemId();
    List<DocumentPositionedInfo> editorProblems = new ArrayList<DocumentPositionedInfo>();
    for (DocumentPositionedInfo error : problems) {
      if (systemID.equals(error.getSystemID())) {
        editorProblems.add(error);
      }
    }
    ErrorReporter errorReporter = (ErrorReporter) ErrorMessenger.getInstance();
    errorReporter.reportProblems(
        ValidationUtil.getStatusMessage(
            validationMode != 0,
            getSystemId(),
            validationAssistant.getStatusKey()),
        editorProblems, 
        getEditedIFile(),
        false, 
        validationMode != 0,
        validationMode, 
        false);
  }
  
  /**
   * Gets the start and end offsets of a document positioned info.
   * @param documentAdaptor The document adaptor.
   * @param info The document positioned info.
   * @return The start and end offsets or <code>null</code>.
   */
  protected int[] getStartEndRange(DocumentAdaptor documentAdaptor, DocumentPositionedInfo info) {
    // Returns null when the info has neither a line nor an offset, or when the computed position
    // is no longer in the document.
    int startOffset = -1;
    int endOffset = -1;
    int [] toReturn = null;
    if (info.getLine() != -1 || info.getOffset() != -1)  {
      startOffset = info.getLine();
      endOffset = info.getOffset();
      // Without a char offset, one is derived from the line start: a line starting at offset 100
      // with column 5 gives 100 - 1 + 5 = 104.
      if (endOffset == -1 && startOffset != -1) {
        // No char offset but line position is available.
        try {
          endOffset = documentAdaptor.getOffsetOfLineStart(startOffset) - 1;
          endOffset += info.getColumn();
        } catch (BadLocationException e) {
          // The line or line+column offset is not found anymore in the document
          endOffset = -1;
        }
      }

      // DocumentPositions.getRange turns the span from that offset to offset plus the info length
      // into the returned start and end pair.
      if (endOffset != -1) {
        // The error has line / column or a char offset.
        toReturn = DocumentPositions.getRange(
            documentAdaptor, endOffset, endOffset + info.getLength(), false);
      }
    }
    return toReturn;
  }

  @Override
  protected void setStartEndToDPI(DocumentPositionedInfo error) {
    setStartEndToDPIImpl(error);
    
  }

  @Override
  public void setStartEndToDPIImpl(DocumentPositionedInfo error) {
    // Only for text pages.
    if (multiPageHost == null || multiPageHost.isTextPage()) {
      // Only text pages are handled, since the offsets come from the document adaptor of the text.
      try {
        int[] offsets = DocumentPositions.getRangeForInfo(getDocumentAdaptor(), error, false);
        if (offsets != null){
          error.setOffset(offsets[0]);
          error.setLength(offsets[1] - offsets[0]);
          // The line is the one of the start offset, which the markers show; the end line and
          // the columns are cleared.
          error.setLine(getDocumentAdaptor().getLineOfOffset(offsets[0]));
          error.setEndLine(-1);
          error.setColumn(-1);
          error.setEndColumn(-1);
          final DocumentAdaptor docAdaptor = getDocumentAdaptor();
          if (docAdaptor.getLiveTreeModel() != null) {
            // The end offset is mapped back to line and column, minus one on the column, to find
            // the visible tree item at the end of the problem; the state manager then records the
            // info against that item.
            int endLine = docAdaptor.getLineOfOffset(offsets[1]);
            int endCol = docAdaptor.getColumnOfOffset(offsets[1]) - 1;
            ITokenItem visibleItemIfAny = docAdaptor.getLiveTreeModel().getItemAt(
                endLine, endCol, true);
            if (visibleItemIfAny != null) {
              validationStateManager.updateInfo(visibleItemIfAny, error);
            }
          }
        }
      } catch (BadLocationException e) {
        // An offset that is no longer valid leaves the info with whatever fields were already set;
        // the failure is logged only at debug level.
        if (log.isDebugEnabled()) {
          log.debug(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * The list of additional listeners.
   */
  private List<ValidationListener> additionalValidationListeners = new ArrayList<ValidationListener>();
  
  /**
   * Add an additional validation listener.
   * 
   * @param listener The listener to add.
   */
  public void addAdditionalValidationListener(ValidationListener listener) {
    // Listeners are kept in insertion order, duplicates included, and are called synchronously
    // from updateErrors and markValidationInProgress.
    additionalValidationListeners.add(listener);
  }

  /**
   * Remove an additional validation listener.
   * 
   * @param listener The listener to remove.
   */
  public void removeAdditionalValidationListener(ValidationListener listener) {
    additionalValidationListeners.remove(listener);
  }

  /**
   * Get the list of the files attached to a validation scenario.
   * @param valScenario The <code>ValidationScenario</code>.
   * @return A list containing the attached files.
   */
  private List getScenarioFiles(ValidationScenario valScenario) {
    // Each unit URL has editor variables expanded against the editor location, is resolved
    // relative to that location and is kept only if it maps to a workspace file; malformed URLs
    // are skipped.
    List scenarioFiles = new ArrayList();
    List valJobs = valScenario.getValidationUnits();
    for(Iterator it = valJobs.iterator(); it.hasNext();) {
      ValidationUnit valJob = (ValidationUnit) it.next();
      URL url = getEditorLocation();
      if (url != null) {
        String expanded = EditorVariables.expandEditorVariables(valJob.getUrl(), url.toString());
        try {
          IFile scenFile = ResourceLocator.getFile(new URL(url, expanded));
          if (scenFile != null) {
            scenarioFiles.add(scenFile);
          }
        } catch (MalformedURLException ex) {
          // Ignore invalid URLs.
        }
      }
    }
    return scenarioFiles;
  }

  /**
   * <code>true</code> if the automatic validation is enabled.
   */
  private boolean automaticValidationEnabled = true;
  
  /**
   * Set the value indicating whether validation is done as you type.
   * 
   * @param useValidateAsYouType true if validation is done as you type.
   */
  public void setUseValidateAsYouType(boolean useValidateAsYouType) {
    // Both parser setters write through without a null check, so they rely on init having created
    // the parser.
    this.xmlParser.setValidateAsYouType(useValidateAsYouType);
  }

  /**
   * Sets the delay for the automatic validation thread.
   * 
   * @param delay The delay in milliseconds.
   */
  private void setAutoValidateDelay(int delay) {
    this.xmlParser.setDelay(delay);
  }

  /**
   * Initializes the editor.
   * 
   * @see org.eclipse.ui.IWorkbenchPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput).
   * 
   * @param site The editor site.
   * @param editorInput The input to edit.
   * 
   * @throws PartInitException
   */
  @SuppressWarnings("unchecked")
  @Override
  public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
    // The superclass sets the input first because getEditedIFile and getDocument are used right
    // after; the parser is configured and reset before any initial validation is scheduled.
    super.init(site, editorInput);
    
    // register this editor
    editorRegistry.register(this);

    // Update markers if the resource has changed.
    if (getEditedIFile() != null) {
      try {
        // Markers kept from earlier sessions may lack character offsets; they are given line-based
        // ones so they can be placed in the text.
        IMarker[] markers = MarkerUtil.getMarkers(getEditedIFile());
        if (markers != null && markers.length > 0) {
          // Check for markers without offests.
          fixMarkerOffsets(markers);
        }
       } catch (CoreException ignore) {
         // Just ignore!
       }
    }

    // Create the activator.
    xmlParser = new XmlParser(this, ProblemReporter.getInstance(), new AuthorCaretListenerAdapter());
    
    // Install the document change listener.
    addInhibitableDocumentChangeListener(documentChangeListener);

    // Set the auto validate.
    boolean setValidateAsYouType = Options.getInstance().getBooleanProperty("validate.as.you.type");
    this.xmlParser.setValidateAsYouType(setValidateAsYouType);
    this.xmlParser.reset();

    if (setValidateAsYouType) {
      // Perform an initial parse.
      boolean parse = true;
      // If the file already carries markers, the initial parse is skipped and those markers are
      // kept; otherwise an automatic validation is scheduled.
      if (getEditedIFile() != null) {
        try {
          IMarker[] markers = MarkerUtil.getMarkers(getEditedIFile());
          if (markers != null && markers.length > 0) {
            // Check for markers without offests.
            fixMarkerOffsets(markers);
            
            parse = false;
          }
         } catch (CoreException ignore) {
           // Just ignore!
         }
      }

      if (parse) {
        scheduleValidationTask(false);
      }
    }

  }

  /**
   * Fix marker offsets for markers without the charStart and charEnd attributes.
   * 
   * @param markers The list of problem markers set to the currently edited file.
   */
  private void fixMarkerOffsets(IMarker[] markers) {
    for (int i = 0; i < markers.length; i++) {
      IMarker marker = markers[i];
      
      int charStart = marker.getAttribute(IMarker.CHAR_START, -1);
      int charEnd = marker.getAttribute(IMarker.CHAR_END, -1);
      if (charStart == -1 || charEnd == -1) {
        // Set the char start/end.
        int lineOffset = marker.getAttribute(IMarker.LINE_NUMBER, -1);
        if (lineOffset > 0) {
          try {
            IRegion region = getDocument().getLineInformation(lineOffset - 1);
            marker.setAttribute(IMarker.CHAR_START, region.getOffset());
            marker.setAttribute(IMarker.CHAR_END, region.getOffset() + region.getLength());
          } catch (org.eclipse.jface.text.BadLocationException ignore) {
          } catch (CoreException ignore) {
            // Just ignore
          }
        }
      }
    }
  }

  /**
   * Removes the problems reported for the edited file.
   */
  private void clearProblemMarkers() {
    // Workspace files lose the markers on the file itself only (depth zero); local files are
    // passed as a one-element set to reportFileProblems, the same call updateErrors uses for them.
    // Editors on a bare URL clear nothing here.
    IFile edIFile = getEditedIFile();
    if (edIFile != null) {
      try {
        MarkerUtil.removeMarkers(edIFile, IResource.DEPTH_ZERO);
      } catch (CoreException ignore) {}
    } else {
      File file = getEditedFile();
      if (file != null) {
        // Clear the problems reported for the file.
        Set<File> bigList = new TreeSet<File>();
        bigList.add(file);
        ErrorMessenger errorMessenger = ErrorMessenger.getInstance();
        ((ErrorReporter)errorMessenger).reportFileProblems(bigList);
      }
    }
  }
  
  /**
   * Call when validation is in progress.
   */
  public void markValidationInProgress() { 
    // Possibly notify additional validation listeners 
    if (!additionalValidationListeners.isEmpty()) {
      // Notifies listeners synchronously in registration order.
      for (int i = 0; i < additionalValidationListeners.size(); i++) {
        ValidationListener valListener = (ValidationListener) additionalValidationListeners.get(i);
        valListener.markValidationInProgress();
      }
    }
  }
  
  /**
   * Clear markers and listeners.
   * @see org.eclipse.ui.IWorkbenchPart#dispose()
   */
  @Override
  public void dispose() {
    // Unregister this editor.
    editorRegistry.unregister(this);
    
    // Markers of the edited file are removed on close, and both listeners are detached before the
    // superclass disposes the editor.
    clearProblemMarkers();
    
    // Remove the document change listener
    removeInhibitableDocumentChangeListener(documentChangeListener);
    
    // Clear the scenario listener.
    ValidationScenarioManager.getInstance().removeScenarioListener(scenarioListener);

    super.dispose();
  }
  
  /**
   * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSetInput(org.eclipse.ui.IEditorInput)
   */
  @Override
  protected void doSetInput(IEditorInput input) throws CoreException {
    // Get the scenarios from the previous location.
    IEditorInput oldInput = getEditorInput();
    // Scenarios tied to the old workspace file location are read before the input changes and then
    // stored under the new location, so the scenario association carries over to the new input.
    boolean oldInputValidatorFileInput = 
        oldInput != null 
        && oldInput instanceof IFileEditorInput;
    List oldScenarios = null;
    if (oldInputValidatorFileInput) {
      oldScenarios = ValidationScenarioManager.getInstance().getScenarios(getEditorLocation(), this, false);
    }
    
    super.doSetInput(input);
    
    if (oldInputValidatorFileInput && oldScenarios != null) {
      // keep the old scenarios.
      ValidationScenarioManager.getInstance().setScenarios(getEditorLocation(), oldScenarios);
    }
  }

  /**
   * Check if the file is modified. If it is modified, then ask the user to save the modifications
   * or automatically save them, depending on the user options.
   * 
   */
  public void checkForModifiedFile() {
    // syncExec blocks the calling thread until the dialog and any save finish on the UI thread.
    // With the save-all option on, a dirty editor is saved without asking; otherwise only when the
    // user confirms.
    Display.getDefault().syncExec(new Runnable() {
      @Override
      public void run() {
        if (isDirty()) {
          Options options = Options.getInstance();
          boolean supressConfirmation = options.getBooleanProperty("save.all.before.transformation.or.validation");
          boolean answer = false;
          if (!supressConfirmation) {
            answer = SwtUtil.showConfirmDialog(
                getSite().getShell(), 
                messages.getString("Save"),
                messages.getString("This_operation_requires_saving") + ".\n "
                    + messages.getString("Do_you_want_to_save"));
          }
    
          if (answer || supressConfirmation) {
            doSave(new NullProgressMonitor());
          }
        }
      }
    });
  }
  
  public ExternalSchemaChooserDialog getExternalSchemaChooserDialog() {
    // Not implemented.
    return null;
  }
  
  public boolean saveBeforeExternalValidation(String op_name, boolean stop) {
    // The prompt is always shown. On confirmation the save runs in the UI with skipErrorCheck
    // forced on, so editorAbout2Save does not prompt again about errors.
    boolean answer = SwtUtil.showConfirmDialog(
        getSite().getShell(), 
        messages.getString("Save"),
        "[" + op_name + "] " + messages.getString("This_operation_requires_saving") + ".\n"
            + messages.getString("Save") + " " + getSystemId() + "?");
 
    if (answer) {
      // Kept in a local so the flag is restored in finally even if the save throws.
      final boolean previousSkipErrorCheck = isSkipErrorCheck();
      try {
        // Do not check for errors before saving.
        setSkipErrorCheck(true);
        // We need to save the file synchronously.
        SwtUtil.syncExec(new Runnable() {
          @Override
          public void run() {
            doSave(getProgressMonitor());
          }
        });
      } finally {
        setSkipErrorCheck(previousSkipErrorCheck);
      }
    }
    // True when the editor is clean afterwards, so a declined prompt on a dirty editor returns
    // false.
    return !isDirty();
  }
  
  public XmlParser getIdCollector() {
    return this.xmlParser;
  }
  
  public String getDefaultValidationEngine() {
      // not implemented
      return null;
  }
  
  /**
   * Get the validation state manager.
   * 
   * @return The validation state manager.
   */
  public ValidationStateManager getValidationStateManager() {
    return validationStateManager;
  }

  @Override
  public boolean isNewDocument() {
    return false;
  }
  

  /**
   * Remove any problem annotations.
   */
  private void removeValidationAnnotations() {
    IDocumentProvider documentProvider = getDocumentProvider();
    if (documentProvider != null) {
      IAnnotationModel annotationModel = documentProvider.getAnnotationModel(getEditorInput());
      if (annotationModel != null) {
        // Only the three problem annotation types are removed; other annotations in the model are
        // left in place.
        for(Iterator i = annotationModel.getAnnotationIterator(); i.hasNext();){
          Annotation annotation = (Annotation) i.next();
          if(
              ContentTypeIds.ERROR_ANNOTATION.equals(annotation.getType()) ||
              ContentTypeIds.WARNING_ANNOTATION.equals(annotation.getType()) ||
              ContentTypeIds.INFO_ANNOTATION.equals(annotation.getType())){
            annotationModel.removeAnnotation(annotation);
          }
        }  
      }
    }
  }

  /**
   * Creates the additional viewer associated with this editor.
   * 
   * @param sashMainEditor The composite where it will attach the additional viewer.
   */
  protected void createAdditionalViewer(SashForm sashMainEditor) {
    // Not usually implemented.
  }

  /**
   * Expands the additional viewer area.
   */
  public void expandRestoreAdditionalViewer() {
    // Needs the sash, which exists only when createPartControl ran with hasAdditionalViewer true.
    // Any layout with a nonzero second weight becomes FULL {100, 0}, including COLLAPSED {0, 100};
    // FULL becomes EXPANDED {50, 50}.
    if (additionalViewerEditorSash.getWeights()[1] != 0) {
      // The additional viewer was expanded.
      // Restore to full view.
      additionalViewerEditorSash.setWeights(FULL_VIEWER_WEIGHTS);
    } else {
      // Expand the additional viewer.
      additionalViewerEditorSash.setWeights(EXPANDED_VIEWER_WEIGHTS);
    }
  }
  
  /**
   * Edit tabs with additional views.
   * 
   * @return <code>true</code> if editor has additional viewers.
   */
  protected boolean hasAdditionalViewer() {
	  // Returning false makes createPartControl build the plain editor with no sash.
	  return false;
  }
  
  /**
   * Compute the initial sash weights value when additional viewer is visible.
   * 
   * @param perspectiveId      The perspective ID. 
   * 
   * @return The weights array for the editor sash.
   */
  protected int [] getEditorSashWeights(String perspectiveId) {
    int [] weights = null;
    // For the two debugger perspectives the schema diagram position decides: 0 or 3 gives
    // COLLAPSED {0, 100}, any other value FULL {100, 0}; every other or null perspective gets
    // EXPANDED {50, 50}.
    if (perspectiveId != null &&
        (perspectiveId.equals("com.valtevik.editor.debugger.perspective.xslt") 
        // For XQuery the same is needed as for XSLT
        || perspectiveId.equals("com.valtevik.editor.debugger.perspective.xquery"))) {
      int schemaViewPosition =
          Options.getInstance().getIntegerProperty("editor.schemaDiagram.position");
      if(schemaViewPosition == 0 || schemaViewPosition == 3){
    	  // Collapse the 'schema diagram' view.
    	  weights = COLLAPSED_VIEWER_WEIGHTS;
      } else{
    	  // Occupy all the space 
    	  weights = FULL_VIEWER_WEIGHTS;
      }
    } else {
      // Independently use 50-50 pct for each editor area. 
      weights = EXPANDED_VIEWER_WEIGHTS;
    }
    return weights;
  }
  
  /**
   * Subclasses should override this method in order to give a new position for
   * additional view.
   * 
   * @param position The current position.
   * 
   * @return The position.
   */
  protected int superviseAdditionalViewerPosition(int position) {
    return position;
  }
  
  /**
   * Create default part that contain an additional viewer.
   *  
   * @param composite The composite where the tab will be added.
   */
  @Override
  public void createPartControl(Composite composite) {
   // The position picks orientation and child order: 0 is vertical with the viewer first, 1
   // horizontal with the editor first, 2 vertical with the editor first, 3 horizontal with the
   // viewer first; any other value is horizontal with the editor first.
   if(hasAdditionalViewer()) {
      int position = Options.getInstance().getIntegerProperty("editor.schemaDiagram.position");
      position = superviseAdditionalViewerPosition(position);
      
      int orientationCombined = position == 0 
          || position == 2 ? SWT.VERTICAL : SWT.HORIZONTAL;
          
      additionalViewerEditorSash = new SashForm(composite, orientationCombined );
          Composite editorCont = null;
          if (position == 0 || position == 3) {
            // Create first the additional viewer and then the editor area.
            createAdditionalViewer(additionalViewerEditorSash);
            // Editor area.
            editorCont = new Composite(additionalViewerEditorSash, SWT.NONE);
            editorCont.setLayout(new FillLayout());
            // Create the editor.
            super.createPartControl(editorCont);
          } else {
            // Editor area.
            editorCont = new Composite(additionalViewerEditorSash, SWT.NONE);
            editorCont.setLayout(new FillLayout());
            // Create the editor.
            super.createPartControl(editorCont);
            // Create the additional viewer.
            createAdditionalViewer(additionalViewerEditorSash);
          }
          // The sash divider is 3 pixels wide.
          additionalViewerEditorSash.setSashWidth(3);
    } else {
      super.createPartControl(composite);
    }
  }
  
  /**
   * Opens the schema specified by a XML document. 
   */
  public void openExternalSchema() {
    // The URLs of the referenced schemas.
    List<URL> dtdReferencedURLs = new ArrayList<URL>();
    
    // true while no schema was opened.
    boolean emptyList = true;
    
    SchemaDescriptor [] descriptors = null;
    // JSON content gets its descriptors from the JSON schema loader; everything else asks a
    // SchemaChooser bound to this editor.
    if ("text/json".equals(getContentType())) {
      descriptors = JsonSchemaLoader.loadDescriptors(this);
    } else {
      SchemaChooser schChooser = new SchemaChooser();
      schChooser.setEditor(this);
      descriptors = schChooser.getDescriptors(true);
    }
    
    if (descriptors != null) {
      for (int i = 0; i < descriptors.length; i++) {
        URL[] locations = descriptors[i].locations;
        if (locations != null) {
          for (int j = 0; j < locations.length; j++) {
            URL schemaURL = locations[j];
            try {
              // Each location is resolved in two stages, first as an entity through the catalog
              // and then as a URI; a malformed result keeps the URL from the previous stage.
              String entityResolved = 
                  CatalogResolverFactory.getEntityResolver().resolve(null, schemaURL.toString());
              if (entityResolved != null) {
                schemaURL = new URL(entityResolved);
              }
              // Afterwards that URI resolver resolving
              String newSystemID = CatalogResolverFactory.getResourceURIResolver().resolveURI(schemaURL.toString(), null);
              if (newSystemID != null) {
                schemaURL = new URL(newSystemID);
              }
            } catch (MalformedURLException e) {
              // Keep the URL resolved so far.
              if (log.isDebugEnabled()) {
				log.debug(e.getMessage(), e);
			}
            }
            
            // A schema equal to the edited location is skipped so the document never reopens
            // itself.
            if (!Equaler.verifyEquals(schemaURL, getEditorLocation())) {
              dtdReferencedURLs.add(schemaURL);
            }
          }
        }
      }
    }
    
    for(int i = 0 ; i < dtdReferencedURLs.size(); i++){
      URL url = (URL)(dtdReferencedURLs.get(i));
      if (log.isDebugEnabled()) {
		log.debug("Schema URL : " + url);
	}
      if(url != null){
          // Open failures are logged and shown in an asynchronous error dialog, yet still count as
          // found, so the no-schema dialog appears only when no URL was collected.
          try {
            EditorOpener.open(
                new DocumentPositionedInfo(0, "", url.toString()), 
                true);
          } catch (final Exception ex) {
            if (log.isDebugEnabled()) {
        			log.debug(ex.getMessage(), ex);
        		}
            SwtUtil.asyncExec(new Runnable() {
              @Override
              public void run() {
                SwtUtil.showError(getSite().getShell(), 
                    new StringBuilder(messages.getString("Cant_open_the_specified_file")).append(" : ").append(ex.getMessage()).toString());
              }
            });
          } 
        emptyList = false;
      }
    }
    
    if (emptyList) { // We found nothing in that schemas association
      SwtUtil.showError(getSite().getShell(), messages.getString("The_document_has_no_schema"));
    }
  }

  /**
   * Suspends the automatic validation if possible.
   */
  public void suspendAutomaticValidation() {
    // Affects only automatic scheduling from edits and scenario updates; forced validations from
    // saves or explicit requests still run.
    automaticValidationEnabled = false;
  }

  /**
   * Resumes the automatic validation.
   */
  public void resumeAutomaticValidation() {
    automaticValidationEnabled = true;
  }

  /**
   * Set by scanStarted and cleared by scanEnded or clearRequestToStopStatus; stopRequested latches
   * a cancel seen on this monitor.
   */
  private IProgressMonitor progressMonitor = null;
  private boolean stopRequested;
  
  /**
   * Signals the default progress monitor for the current editor when the scanning of the document starts.
   */
  public void scanStarted() {
    // No stop request for now.
    stopRequested = false;
    // Init the progress monitor.
    progressMonitor = getStatusLineManager().getProgressMonitor();
    //GUI access must be made by EDT.
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        // The monitor is uncanceled and started as a task of unknown length (-1) with cancel
        // enabled in the status line, so the user can stop the scan.
        progressMonitor.setCanceled(false);
        getStatusLineManager().setCancelEnabled(true);
        progressMonitor.beginTask(messages.getString("Validate"), -1);
      }
    });
  }
  
  /**
   * Updates the progress monitor for the current editor when the scanning of the document. 
   */
  public void scanningStatusChanged(final String status) {
    // Ignored when no scan is active; each status change shows the status as the subtask and
    // advances the monitor by one unit.
    if (progressMonitor != null) {
      SwtUtil.syncExec(new Runnable() {
        @Override
        public void run() {
          progressMonitor.subTask(status);
          progressMonitor.worked(1);
        }
      });
    }
  }

  /**
   * Cleans up the progress monitor after the entire scanning of the document has finished.
   */
  public void scanEnded() {
    //clean up the progress monitor
    if (progressMonitor != null) {
      SwtUtil.syncExec(new Runnable() {
        @Override
        public void run() {
          progressMonitor.done();
        }
      });
      // Clearing the field turns later scanningStatusChanged calls into no-ops until the next
      // scanStarted.
      progressMonitor = null;
    }
  }

  /**
   * Read the current stop request status.
   *
   * @return <code>true</code> if a stop request was made via the progress monitor,
   * <code>false</code> otherwise.
   */
  public boolean checkRequestToStop() {
    // A stop was requested only one time...
    if (!stopRequested) { 
      // Once a cancel has been seen the flag stays true until scanStarted or
      // clearRequestToStopStatus resets it, even after the monitor is gone.
      stopRequested = progressMonitor != null && progressMonitor.isCanceled();
    }
    return stopRequested;
  }

  /**
   * Clears all the flags and the progress monitor.
   */
  public void clearRequestToStopStatus() {
    stopRequested = false;
    progressMonitor = null;
  }
  
  public KeyScopeContextProvider getKeyScopeContextProviderManager() {
    KeyScopeContextProvider provider = null;
    // Returns the active page of the multi-page host only when it implements
    // KeyScopeContextProvider; otherwise, or without a host, null.
    MultiPageEditorHost host = getMultiPageHost();
    if(host != null) {
      EditorPage activePage = host.getEditorActivePage();
      if(activePage instanceof KeyScopeContextProvider) {
        provider = (KeyScopeContextProvider)activePage;
      }
    }
    return provider;
  }
}
