/*
 * Finds, clears and looks up the quick fixes stored on the validation markers of an edited file.
 * getXMLOperationEditor finds or opens the editor for a URL, can switch its page, and returns it
 * only if it supports XML operations. clearEditorQuickFixes and getQuickFix both go through the
 * file's problem, info, warning and extra markers in that order. The clearing pass empties every
 * ValidationProblemDPI, while the lookup stops at the first marker group that yields a fix, using
 * findQuickFix for each group. createEditorReader gives the contents of an open editor as a
 * reader.
 */
package com.valtevik.editor.editors.xml.quickfix;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.workspace.access.EditorFactory;
import com.valtevik.editor.util.MarkerUtil;
import com.valtevik.editor.util.EditorOpener;

import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.EditorComponent;
import ro.sync.exml.editor.xmleditor.XMLOperationsEditor;
import ro.sync.exml.validate.ValidationProblemDPI;
import ro.sync.quickfix.IQuickFix;
import ro.sync.quickfix.QuickFixExecutor;

/**
 * Executes the quick fixes for the markers of the edited files.
 */
public class MarkerQuickFixExecutor extends QuickFixExecutor {
	/**
	 * Logger for logging.
	 */
	@SuppressWarnings("hiding")
  private static final Logger logger = LoggerFactory.getLogger(MarkerQuickFixExecutor.class.getName());

	/**
	 * Get the editor for XML operations. If the file is not open in an editor,
	 * it is opened now.
	 * 
	 * @param url    The file URL.
	 * @param pageId Page identifier to activate. 
	 * 
	 * @return The editor if it supports XML operations, <code>null</code> otherwise.
	 */
	protected XMLOperationsEditor getXMLOperationEditor(String url,String pageId) {
		// Stays null on every failure path, so callers get null instead of an exception.
		XMLOperationsEditor xmlOperationEditor = null;
		
		try {
			IEditorPart editorPart = null;
			// An editor already open for the URL is reused as it is, so no URL parsing happens on
			// this path.
			EditorComponent editorComponent = EditorFactory.getInstance().findEditor(url);
			if (editorComponent != null) {
				editorPart = (IEditorPart) editorComponent.getEditor(false);
			}
			
			// Only an unopened file goes through EditorOpener with the page id; an open editor
			// switches page only when a page id is given and the editor has several pages.
			if (editorPart == null) {
				// Nothing loaded for that file, open now.
				editorPart = EditorOpener.openEditor(new URL(url), null, pageId);
			} else {
				if(pageId != null && (editorPart instanceof AbstractMultiPageXmlEditor)){
					// Switch to the requested page
					((AbstractMultiPageXmlEditor)editorPart).setActivePage(pageId);;
				}
			}
			
			// A null part also fails this test, so the warning is logged and null is returned.
			if(editorPart instanceof XMLOperationsEditor) {
				xmlOperationEditor = (XMLOperationsEditor) editorPart;
			} else {
				logger.warn("Cannot execute the XML operations because the editor does not have this support: " + editorPart);
			}
		} catch (MalformedURLException e1) {
			// This can only come from the new URL call in the open branch, so an already open
			// editor is returned even for a string java.net.URL would reject.
			logger.warn("Cannot execute the XML operations. Cause: " + e1, e1);
		} catch (PartInitException e1) {
			logger.warn("Cannot execute the XML operations. Cause: " + e1, e1 );
		} 
		
		return xmlOperationEditor;
	}
	
	
	/**
	 * Works only for editors that are also IOxygenBaseEditor; findMarkers is called with subtypes
	 * excluded and DEPTH_ZERO, so only markers of exactly each type on the file itself are
	 * cleared. A CoreException from any lookup skips the remaining groups and the id collector
	 * reset.
	 */
	protected void clearEditorQuickFixes(XMLOperationsEditor xmlEditor) {
		if (xmlEditor instanceof IOxygenBaseEditor) {
			try {
				IOxygenBaseEditor abstractXMLEditor = (IOxygenBaseEditor) xmlEditor;
				
				IFile editedIFile = abstractXMLEditor.getEditedIFile();
				
				if (editedIFile != null) {
					// -----------------------------------------------------------
					// Clear quick fixes from all the markers.
					// ----------------------------------------------------------
					// Problem markers.
					IMarker[] xmlProblemMarkers = editedIFile.findMarkers(
						MarkerUtil.getProblemMarkerType(), false, IResource.DEPTH_ZERO);
					// Only markers whose info is a ValidationProblemDPI carry quick fixes; other
					// markers are skipped here and in the three loops below.
					for (int i = 0; i < xmlProblemMarkers.length; i++) {
						IMarker marker = xmlProblemMarkers[i];
						DocumentPositionedInfo xmlProblemDPI = MarkerUtil.toDocumentPositionedInfo(marker);
						if(xmlProblemDPI instanceof ValidationProblemDPI) {
							((ValidationProblemDPI) xmlProblemDPI).clearQuickFixes();
						}
					}
					
					// Info markers.
					IMarker[] xmlInfoMarkers = editedIFile.findMarkers(
						MarkerUtil.getInfoMarkerType(), false, IResource.DEPTH_ZERO);
					for (int i = 0; i < xmlInfoMarkers.length; i++) {
						IMarker marker = xmlInfoMarkers[i];
						DocumentPositionedInfo xmlProblemDPI = MarkerUtil.toDocumentPositionedInfo(marker);
						if(xmlProblemDPI instanceof ValidationProblemDPI) {
							((ValidationProblemDPI) xmlProblemDPI).clearQuickFixes();
						}
					}
					
					// Warning markers.
					IMarker[] xmlWarnMarkers = editedIFile.findMarkers(
						MarkerUtil.getWarningMarkerType(), false, IResource.DEPTH_ZERO);
					for (int i = 0; i < xmlWarnMarkers.length; i++) {
						IMarker marker = xmlWarnMarkers[i];
						DocumentPositionedInfo xmlProblemDPI = MarkerUtil.toDocumentPositionedInfo(marker);
						if(xmlProblemDPI instanceof ValidationProblemDPI) {
							((ValidationProblemDPI) xmlProblemDPI).clearQuickFixes();
						}
					}
					
					// The rest of the markers.
					IMarker[] xmlExtraMarkers = MarkerUtil.findExtraMarkers(editedIFile);
					for (int i = 0; i < xmlExtraMarkers.length; i++) {
						IMarker marker = xmlExtraMarkers[i];
						DocumentPositionedInfo xmlProblemDPI = MarkerUtil.toDocumentPositionedInfo(marker);
						if(xmlProblemDPI instanceof ValidationProblemDPI) {
							((ValidationProblemDPI) xmlProblemDPI).clearQuickFixes();
						}
					}
				}
				
				// Runs even when the editor has no IFile, as long as validate-as-you-type is
				// supported and the base editor is a ValidationBaseEditor.
				if (abstractXMLEditor.isValidateAsYouTypeSuported() && abstractXMLEditor.getOxygenBaseEditor() instanceof ValidationBaseEditor) {
					((ValidationBaseEditor)abstractXMLEditor.getOxygenBaseEditor()).getIdCollector().reset();
				}
			} catch (CoreException e) {}
		} else {
			logger.warn("Cannot clear the quick fixes for the given editor: " + xmlEditor);
		}
	}

	/**
	 * Looks only at the current editor, not at a URL. The first marker group with a match wins: if
	 * the id is on both a problem marker and a warning marker, the problem marker's fix is
	 * returned. Null comes back when there is no usable editor, no IFile, no match, or a
	 * CoreException.
	 */
	protected IQuickFix getQuickFix(String quickFixId) {
		IQuickFix result = null;
		
		EditorComponent currentEditor = EditorFactory.getInstance().getCurrentEditor();
		if (currentEditor != null && (currentEditor.getEditor(false) instanceof IOxygenBaseEditor)) {
			try {
				IOxygenBaseEditor abstractXMLEditor = (IOxygenBaseEditor) currentEditor.getEditor(false);			
				IFile editedIFile = abstractXMLEditor.getEditedIFile();
				
				if (editedIFile != null) {
					// -----------------------------------------------------------
					// Search the corresponding quick fix across all the markers.
					// ----------------------------------------------------------
					// First look into the problem markers.
					IMarker[] xmlProblemMarkers = editedIFile.findMarkers(
						MarkerUtil.getProblemMarkerType(), false, IResource.DEPTH_ZERO);
					result = findQuickFix(quickFixId, xmlProblemMarkers);
					
					if (result == null) {
						// Not found, look now in the info markers.
						IMarker[] xmlInfoMarkers = editedIFile.findMarkers(
							MarkerUtil.getInfoMarkerType(), false, IResource.DEPTH_ZERO);
						result = findQuickFix(quickFixId, xmlInfoMarkers);
						
					}
					
					if (result == null) {
						// Not found, look in the warning markers.
						IMarker[] xmlWarnMarkers = editedIFile.findMarkers(
							MarkerUtil.getWarningMarkerType(), false, IResource.DEPTH_ZERO);
						result = findQuickFix(quickFixId, xmlWarnMarkers);
					}
					
					// The extra markers are fetched even when a fix was already found; they are
					// searched only if the result is still null.
					IMarker[] xmlExtraMarkers =  MarkerUtil.findExtraMarkers(editedIFile);
					if (result == null) {
						result = findQuickFix(quickFixId, xmlExtraMarkers);
					}
				}
			} catch (CoreException e) {}
		} else {
			logger.warn("Cannot clear the quick fixes for the given editor: " + currentEditor);
		}
		
		return result;
	}
	
	/**
	 * Search a quick fix with the given identifier on all the given markers.
	 * If more markers have such a fix, the one of the last marker is returned.
	 * 
	 * @param quickFixId The identifier of the quick fix.
	 * @param markers The markers on which to search for a fix.
	 * 
	 * @return the quick fix or <code>null</code> if none detected.
	 */
	private IQuickFix findQuickFix(String quickFixId, IMarker[] markers) throws CoreException {
		IQuickFix result = null;
		
		// The break below ends only the inner loop, so the scan goes on and a later marker with
		// the same id replaces the result. For markers A and B that both hold fix "x", B's fix is
		// returned. Within one marker, the first matching fix is kept.
		for (int i = 0; i < markers.length; i++) {
			DocumentPositionedInfo xmlProblemDPI = MarkerUtil.toDocumentPositionedInfo(markers[i]);
			if(xmlProblemDPI instanceof ValidationProblemDPI) {
				List<?> quickFixes = ((ValidationProblemDPI) xmlProblemDPI).getQuickFixes();
				if (quickFixes != null) {
					Iterator<?> iterator = quickFixes.iterator();
					while (iterator.hasNext()) {
						// Each list element is assumed to be an IQuickFix; any other element type
						// fails the cast.
						IQuickFix quickFix = (IQuickFix) iterator.next();
						if (quickFixId.equals(quickFix.getFixId())) {
							result = quickFix;
							break;
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns null when no editor is open for the system id, instead of reading the file from
	 * disk.
	 */
	protected Reader createEditorReader(String systemID) {
		EditorComponent findEditor = EditorFactory.getInstance().findEditor(systemID);
		NonCloseableReader nonCloseableReader = null;
		if (findEditor != null) {
			nonCloseableReader = findEditor.getEditor(false).createReader();
		}
		
		return nonCloseableReader;
	}
}
