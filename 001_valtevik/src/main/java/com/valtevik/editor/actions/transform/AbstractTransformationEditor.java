/*
 * Connects an editor to the transformation framework and shows transformation progress and results
 * on the workbench status line. The constructor creates a TransformationAssistant for this editor
 * and registers this object as its listener, so the success and failure callbacks below run when
 * the assistant reports. Subclasses supply only getEditorLocation. The content type, reader,
 * document type, CSS descriptors and default scenario type are all derived from that location on
 * each call. A one-permit semaphore is handed out so callers can keep operations from overlapping.
 */
package com.valtevik.editor.actions.transform;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.ContentTypeIds;
import com.valtevik.editor.swtutil.FileSaveDialog;
import com.valtevik.editor.swtutil.SwtEnvironment;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.StatusLineUtil;
import com.valtevik.editor.resources.ResourceLocator;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.WorkbenchWindow;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.util.concurrent.Semaphore;
import ro.sync.document.DocumentTypeDetector;
import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.ContentTypeUtil;
import ro.sync.exml.editor.StatusInfo;
import ro.sync.exml.editor.context.EditorContext;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.xmleditor.ProgressListener;
import ro.sync.exml.editor.xmleditor.TransformableEditor;
import ro.sync.exml.editor.xmleditor.TransformationAssistant;
import ro.sync.exml.editor.xmleditor.TransformationListenerAdapter;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.io.URLContentReader;

/**
 * Implementation for the {@link TransformableEditor} editor.
 */
public abstract class AbstractTransformationEditor extends TransformationListenerAdapter
    implements TransformableEditor {

  /**
   * The transformation assistant. 
   */
  private TransformationAssistant transformationAssistant;
	
  /**
   * Shared translator that resolves every status message key used below.
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  
  /**
   * Created with a single permit, so only one holder at a time. The methods shown here only hand
   * it out and never acquire it themselves.
   */
  protected Semaphore operationInProgressSemaphore = new Semaphore(1);
  
  /**
   * Constructor.
   * 
   * @param errorMessenger     Handling information errors.
   * @param editorContext      The editor context.
   */
  public AbstractTransformationEditor(
      ErrorMessenger errorMessenger, 
      EditorContext editorContext) {
    transformationAssistant = new TransformationAssistant(
    	    this, editorContext, errorMessenger, 
            SwtEnvironment.getEnvironment(), 100);
    // Without this registration, the transformationSucceeded and transformationFailed overrides
    // would never be called for this editor's transformations.
    transformationAssistant.addTransformationListener(this);
  }
	
  @Override
  public boolean isNewDocument() {
	// Always reports that the document already exists.
	return false;
  }
	
  /**
   * Creates the XML source for the page at the given URL.
   *  
   * @param pageContextLocation The location to create the source stream from.
   * 
   * @return An XML source ready to be read, or <code>null</code>.
   * 
   * @exception IOException If it can't open the stream to the given location.
   */
  @Override
	public javax.xml.transform.stream.StreamSource createXMLSource(URL pageContextLocation) throws IOException {
	  StreamSource xmlSource = null;
		
	  // With no context page, SQL and XQuery editors get a minimal "<root/>" document so a
	  // transformation still has an XML input. Any other content type leaves the source null.
	  if (pageContextLocation == null) {
	    String contentType = getContentType();
	    if ("text/sql".equals(contentType) || "text/xquery".equals(contentType)) {
			StringReader sr = new StringReader("<root/>");
			xmlSource = new StreamSource(sr);
	    } 
		} else {
		  xmlSource = com.valtevik.editor.util.StreamSourceUtil.createStreamSource(pageContextLocation);
		}
		
		return xmlSource;
	}
	
	/**
   * Creates the XML source for the given stylesheet URL.
   *  
   * @param scenarioStylesheetWithRelativePaths The location to create the source stream from.
   * 
   * @return  An XML source ready to be read.
   * 
   * @exception IOException  If it can't open the stream to the given location.
   */
  public StreamSource createInstructionSource(
      URL scenarioStylesheetWithRelativePaths)
      throws IOException {
    // Uses the same helper as context pages, but a null URL is not handled specially here.
    return com.valtevik.editor.util.StreamSourceUtil.createStreamSource(scenarioStylesheetWithRelativePaths);
  }
	
  @Override
	public String getDefaultScenarioType() {
	  IFile file = null;
    try {
      // If the location is malformed, file stays null and the method returns null.
      file = ResourceLocator.getFile(getEditorLocation());
    } catch (MalformedURLException e) {
      // No workspace file is resolved.
    }

	  String type = null;
    if (file != null) {
      IContentType contentType = IDE.getContentType(file);
      if (contentType != null) {
        // Matches by exact content type id. Any other non-null content type falls through to
        // "XSL". A file without a content type yields null.
        if (contentType.getId().equals(ContentTypeIds.XML_CONTENT_TYPE)) {
          type = "XML";
        } else if (contentType.getId().equals(ContentTypeIds.XPROC_CONTENT_TYPE)) {
          type = "XPROC";
        } else if (contentType.getId().equals(ContentTypeIds.XQUERY_CONTENT_TYPE)) {
          type = "XQUERY";
        } else if (contentType.getId().equals(ContentTypeIds.JSON_CONTENT_TYPE)) {
          type = "JSON/XSL";
        } else if (contentType.getId().equals(ContentTypeIds.SQL_CONTENT_TYPE)) {
          type = "SQL";
        } else {
          type = "XSL";
        }
      }
    }
	  return type;
	}
	
/**
 * Prompts for an output file.
 * 
 * @return The selected file, or <code>null</code> if the dialog was cancelled.
 */
	public File promptForOutputFile() {
		// Accepts any file name through the "*" pattern.
		FileSaveDialog fileDialog = new FileSaveDialog(
		    SwtUtil.getShell(), new String[] { "*" }, 1,
		        8192, true);
		
		int dialogResult = fileDialog.open();
		
		File result = null;
		
        if (dialogResult == Window.OK) {
          // Only the first selected resource is used, and it is cast to IFile.
          IFile iFile = (IFile) fileDialog.getSelectedResources()[0];
          result = iFile.getLocation()
              .toFile();
        }
          
        return result;
	}
	
  /**
   * @return The transformation assistant.
   */
  @Override
  public TransformationAssistant getTransformationAssistant() {
  	return transformationAssistant;
  }
 
  @Override
  public Semaphore getOperationInProgressSemaphore() {
    return operationInProgressSemaphore;
  }

	public void requestFocusInEditor() {
	}
	
  @Override
  public void setStatus(StatusInfo status) {
    // The status goes to the action bars of the active workbench window. This relies on that
    // window being a WorkbenchWindow instance.
    IActionBars actionBars = ((WorkbenchWindow) EditorPlugin.getActiveWorkbenchWindow()).getActionBars();
    StatusLineUtil.showStatus(actionBars, status);
  }
  
  public void showScenarioInProgress(Scenario scenario, ProgressListener progressListener) {
    // Wraps the single scenario in a list so it can reuse the multi-scenario message.
    showInProgress(Arrays.asList(scenario), progressListener);
  }
  
  public void showInProgress(List<Scenario> scenarios, ProgressListener progressListener) {
    String scenarioName = getScenarioNames(scenarios);
    // The message is built from the scenario names followed by the translated "Transformation" and
    // "In_progress" strings, with the progress listener attached.
    setStatus(
        new StatusInfo(scenarioName + " " + messages.getString("Transformation") + " " 
            + messages.getString("In_progress"), 
        false, 0, progressListener));
  }
  
  @Override
  public void transformationSucceeded(float duration, Scenario scenario,
          ProgressListener progressListener) {
    // The status line is updated before the superclass callback runs. The success message carries
    // the scenario name in brackets, for example "[MyScenario] Transformation Successfull".
    setStatus(
        new StatusInfo("[" + scenario.getName() + "] " 
            + messages.getString("Transformation") + " " + messages.getString("Successfull"),
        true, 0, progressListener));
    super.transformationSucceeded(duration, scenario, progressListener);
  }
  
  public void showEndedByUser() {
    // This status has no progress listener and names no scenario.
    setStatus(new StatusInfo(messages.getString("Transformation") + " " 
        + messages.getString("ended_by_user"),
        false, 2, null));
  }
  
  @Override
  public void transformationFailed(Scenario scenario,
          ProgressListener progressListener) {
    // Same pattern as the success status, except for the "Failed" key and an integer of 2 instead
    // of 0.
    setStatus(
        new StatusInfo("[" + scenario.getName() + "] " + messages.getString("Transformation") + " " 
            + messages.getString("Failed"),
        true, 2, progressListener));
    super.transformationFailed(scenario, progressListener);
  }

  @Override
  public abstract URL getEditorLocation();
  
  /**
   * @return the content type.
   */
  public String getContentType() {
    // Recomputed from the current location on every call and not cached.
    return ContentTypeUtil.getContentType(getEditorLocation());
  }

  @Override
  public NonCloseableReader createReader() {
    // Each call builds a new reader on the editor location.
    return new URLContentReader(getEditorLocation(), SwtEnvironment.getEnvironment());
  }
  

  @Override
  public DocumentTypePO getDocumentType() {
    // Detection reads from this editor, so it depends on createReader and getEditorLocation.
    return DocumentTypeDetector.detectDocumentType(this);
  }

  public CSSDescriptorPO[] getCSSDescriptors() {
    return DocumentTypeDetector.detectCSSDescriptors(this);
  }
}
