/*
 * Holds the state and lifecycle shared by the pages of a multi-page XML editor: a dirty flag, a
 * pending-reload flag and a changed-since-page-change flag, kept in step with the parent editor.
 * The constructor registers the subclass's option listeners, listens to the document provider for
 * replaced content and to the editor for input changes, and starts a file change watcher. dispose
 * unregisters these listeners and drops the parent editor. Loading goes through the final
 * loadPage, which delegates to loadPageInternal and then resets the flags. revert either reloads
 * at once or defers the reload until the page becomes active.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.workspace.access.EditorFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.RAFDescriptor;
import ro.sync.basic.util.concurrent.Semaphore;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.extensibility.elements.CCConfigurationCache;
import ro.sync.ecss.component.editor.cache.CacheManager;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.link.ElementLocatorProvider;
import ro.sync.ecss.extensions.commons.DefaultElementLocatorProvider;
import ro.sync.exml.filechange.FileChangeWatcher;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.RefreshSupport;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.options.Options;
import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.io.TempFiles;
import ro.sync.io.IOUtil2;
import ro.sync.net.protocol.convert.ConverterCache;
import ro.sync.options.OptionsListener;

public abstract class BaseEditorPage implements EditorPage, IElementStateListener {
	/**
	 * Internationalization support.
	 */
	protected static final Translator messages = TranslationManager.getTranslator();
    /**
     * The options.
     */
	protected static Options options = Options.getInstance();
    /**
     * Option listeners created by this page and to be removed when disposing.
     */
	private final List<OptionsListener> optionListeners = new ArrayList<OptionsListener>();
	/**
	 * Flag reporting the state of the edited document.
	 */
	private boolean dirty = false;
	/**
	 * Flag reporting if the page must be reloaded.
	 */
	private boolean reloadPending = true;
	
	/**
	 * Flag reporting if the content of the page changed since the location of the page changed.
	 */
	protected boolean contentOfPageChanged = false;
	/**
	 * The parent editor holding the page.
	 */
	protected AbstractMultiPageXmlEditor parentEditor;
	/**
	 * The preference store of the editor.
	 */
	protected IPreferenceStore prefStore;
	/**
	 * The object responsible to 
	 * keep track if the file changed on the disk and reload it if necessary. 
	 */
	private FileChangeWatcher fileChangeWatcher = new PageFileChangeWatcher(this);
	/**
	 * We should be aware if the editor location was changed and, if so, revert to saved content.
	 */
	private IPropertyListener propertyListener;
	/**
	 * Logger for logging.
	 */
	private static Logger logger = LoggerFactory.getLogger(BaseEditorPage.class.getName());
	/**
	 * The default page composite.
	 */
	protected Composite content;
	
	/**
	 * Create the widgets and the content.
	 * Add a listener to be notified when the editor input changes.
	 * 
	 * @param parent The parent of the page.
	 * @param editor The parent editor.
	 */
	public BaseEditorPage(final Composite parent, final AbstractMultiPageXmlEditor editor) {
		// The composite must exist before updateHelpContext attaches help to it. parentEditor is
		// still null at that point, so only the generic help page ID can be used; loadPage
		// recomputes it later.
		content = new Composite(parent, SWT.NONE);
		updateHelpContext();
		parentEditor = editor;
		prefStore = editor.getOxygenBaseEditor().getEditorPreferenceStore();
		// The listeners built by the subclass are kept in the list so dispose removes exactly the
		// instances that were added.
		optionListeners.addAll(createOptionListeners());
		for (OptionsListener optionListener : optionListeners) {
    		options.addPropertyListener(optionListener);
		}
		
		IDocumentProvider documentProvider = editor.getDocumentProvider();
		// The provider can be null, and then elementContentReplaced is never called for this page.
		if (documentProvider != null) {
			documentProvider.addElementStateListener(this);
		}
		
		propertyListener = new IPropertyListener() {
			@Override
			public void propertyChanged(Object source, int propId) {
				// Only an input change can trigger a revert. checkPathChangedForRevert returns
				// false in this class, so the reload below runs only in subclasses that override
				// it.
				if (propId == IEditorPart.PROP_INPUT) {
					if (checkPathChangedForRevert()) {
						SwtUtil.asyncExec(new Runnable() {
							@Override
							public void run() {
								// The active page is read when the runnable runs, not when the
								// event arrived.
								if (editor.getActivePageID().equals(getPageID())) {
									// We are on the active page
									setMustReload(true);
									try {
										// The reload flag is set first, and loadPage clears it
										// again only on success. If loading throws, the flag stays
										// true, the editor switches to its first page and the
										// error is shown.
										loadPage(editor.getOxygenBaseEditor().getEditorLocation(), createReader(true), true, true);
									} catch (IOException e) {
										if (logger.isDebugEnabled()) {
											logger.debug(e.getMessage(), e);
										}
										
										editor.setActivePage(0);
										ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
									}
								} else {
									// We are not on the active page, wait until the editor is selected.
	                  				setMustReload(true);
								}
							}
						});
					}
				}
			}
		};
		editor.addPropertyListener(propertyListener);
		
		// Installing the drop listener is deferred. The host component may be null or already
		// disposed when the runnable runs, and then nothing is installed.
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				HostComponent hostComponent = getHostComponent();
				if (hostComponent != null && !hostComponent.isDisposed()){
					hostComponent.installDropTargetListener(
							editor.getOxygenBaseEditor().getOriginalDropTargetListener());
				}
				
			}
		});
		
		
		fileChangeWatcher.init(EditorFactory.getInstance());
	}

	/**
	 * Update the help system context.
	 */
	private void updateHelpContext() {
		// figure out the help page ID
		String helpPageID = getHelpPageID();
		// Null and the sentinel "no_help_page_id" both mean no help. Otherwise the context ID is
		// the plugin ID, a dot and the page ID, so page ID "p" gives "<pluginID>.p".
		if (helpPageID == null || "no_help_page_id".equals(helpPageID)) {
			// No help
		} else {
			// Set the contextual help on the parent
			PlatformUI.getWorkbench().getHelpSystem().setHelp(content, EditorPlugin.getPluginID() + "." + helpPageID); //$NON-NLS-1$
		}
	}
	
	/**
	 * @return The host components.
	 */
	protected abstract HostComponent getHostComponent();

	/**
	 * Check if the DOM need to be reverted.
	 * 
	 * @return <code>true</code> if the DOM need to be reverted.
	 */
	protected boolean checkPathChangedForRevert() {
		return false;
	}
	
	@Override
	public Composite getPageComposite() {
		return content;
	}

	/**
	 * Dispose the page. 
	 */
	@Override
	public void dispose() {
		// Widgets are disposed first, then the global option listeners are removed. The provider
		// and property listeners can only be removed while parentEditor is still set.
		content.dispose();
		
		removeOptionListeners();
		
		if (parentEditor != null) {
			IDocumentProvider documentProvider = parentEditor.getDocumentProvider();
			if (documentProvider != null) {
				documentProvider.removeElementStateListener(this);
			}

			if (propertyListener != null) {
				parentEditor.removePropertyListener(propertyListener);
				propertyListener = null;
			}
		}
		
		// From here on, getEditorLocation returns null, getModifiedStatus returns 0, revert does
		// nothing and setDirty only updates the field. Methods that dereference parentEditor
		// without a check, such as getSystemID or clearCaches, need a page that is not yet
		// disposed.
		parentEditor = null;
	}

	/**
	 * @return Returns the option listeners.
	 */
	protected abstract List<OptionsListener> createOptionListeners();
	
	/**
	 * Remove the options listeners. 
	 */
	private void removeOptionListeners() {
		for (OptionsListener optionListener : optionListeners) {
			options.removePropertyListener(optionListener);
		}
		// Clearing the list means a second dispose has nothing left to remove.
		optionListeners.clear();
	}
	
    @Override
	public final boolean isDirty() {
		return dirty;
	}
    
    @Override
	public final void loadPage(URL systemID, Reader content, boolean forceReLayout, boolean parsingError) throws IOException {
		// The changed flag is cleared before loading. The reload flag is cleared only after
		// loadPageInternal returns normally, and then the page becomes clean, which notifies the
		// editor and refreshes the change time. Finally the help context is recomputed, since the
		// document type may now supply a page-specific help ID. If loadPageInternal throws, the
		// reload and dirty flags keep their old values.
		contentOfPageChanged = false;
		// parsingError is passed through as the markPageDirty argument.
		loadPageInternal(systemID, content, forceReLayout, parsingError);
		reloadPending = false;
		setDirty(false);
		updateHelpContext();
	}
	
	/**
	 * Load a page with the content a the page having the given system ID.
	 * 
	 * @param systemID SystemID to load.
	 * @param content  The content to load.
	 * @param forceReLayout Force re-layout.
	 * @param markPageDirty Mark the page dirty.
	 */
	protected abstract void loadPageInternal(URL systemID, Reader content, boolean forceReLayout, boolean markPageDirty) throws IOException;
	
	/**
	 * @return Force a reload of the page content.
	 */
	@Override
	public boolean mustReload() {
		// Starts true, so a new page reports that it must be loaded before first use.
		return reloadPending;
	}

	/**
	 * Every call fires PROP_DIRTY and fireEditorChanged even when the value does not change. With
	 * a null parentEditor, only the field is set.
	 */
	@Override
	public final void setDirty(boolean dirty) {
		// Reset the ID collector before changing the dirty state
		if (parentEditor != null && parentEditor.isValidateAsYouTypeSuported() && parentEditor.getOxygenBaseEditor() instanceof ValidationBaseEditor) {
			((ValidationBaseEditor)parentEditor.getOxygenBaseEditor()).getIdCollector().reset();
		}
		
		this.dirty = dirty;
		if (parentEditor != null) {
			parentEditor.firePropertyChange(IEditorPart.PROP_DIRTY);
			
			// update the timestamp when the document is dirty
			if (dirty) {
				// A dirty page refreshes the base editor's modification time stamp. A clean page
				// instead records the file's change time through the watcher, after listeners have
				// been told.
				parentEditor.getOxygenBaseEditor().updateModificationTimeStamp();
			}
			// Notify a change in editor
			parentEditor.fireEditorChanged();
			
			if (dirty == false) {
				// Refresh the change time of the file
				updateChangeTime();
			}
		}
	}

	@Override
	public boolean wasModifiedSincePageChanged() {
		return contentOfPageChanged;
	}

	@Override
	public void setModifiedSincePageChanged(boolean modifiedFlag) {
		contentOfPageChanged = modifiedFlag;
	}

	@Override
	public void setMustReload(boolean mustReloadFlag) {
		reloadPending = mustReloadFlag;
	}

	/**
	 * @return the system ID of the editor
	 */
	protected final String getSystemID() {
		// Like getOperationInProgressSemaphore, setStatus and getDocumentTypeProvider, this
		// dereferences parentEditor without a check.
		return parentEditor.getOxygenBaseEditor().getSystemId();
	}
	
	/**
	 * Reconfigure the page after a modification.
	 */
	protected void reconfigureModified() {
		// setDirty runs first, so listeners notified from it still see the old changed flag.
		setDirty(true);
    	contentOfPageChanged = true;
	}
	
	/**
	 * @return the operation in progress semaphore
	 */
	protected final Semaphore getOperationInProgressSemaphore() {
		return parentEditor.getOxygenBaseEditor().getOperationInProgressSemaphore();
	}
	
	/**
	 * Set the editor status
	 * 
	 * @param status the new status
	 */
	protected final void setStatus(EditorStatus status) {
		parentEditor.getOxygenBaseEditor().setStatus(status);
	}

	/**
	 * @return the document type provider
	 */
	protected DocumentTypeProvider getDocumentTypeProvider() {
		return parentEditor.getOxygenBaseEditor().getDocumentTypeProvider();
	}

	@Override
	public final void pageChanged(String oldPageID, String newPageID) {
		// if we are becoming active
		if(getPageID().equals(newPageID)) {
			// If the page is both the old and the new one, only pageActivated runs. A switch from
			// "a" to "b" seen by page "c" calls neither method.
			pageActivated();
		}
		// if we were active
		else if (getPageID().equals(oldPageID)) {
			pageDeactivated();
		}
	}

	/**
	 * Page has been deactivated.
	 */
	protected abstract void pageDeactivated();

	/**
	 * Page has been activated.
	 */
	protected abstract void pageActivated();

	@Override
	public void saveCurrentPosition() {
		// By default there is no persistence of the location.
	}
	
	@Override
	public void restoreLastSavedPosition() {
		// By default there is no persistence of the location.
	}
	
	/**
	 * Revert to a saved session of the document.
	 *
	 * @param notReverted Passed to the parent editor when reloading the active page.
	 */
	public void revert(boolean notReverted) {
		if (parentEditor != null) {
			// Only the active page reloads now. Its caches are cleared first so the reload does
			// not reuse cached data for this location, then the parent reloads this page and marks
			// the others clean.
			if (parentEditor.getActiveEditorPage() == this) {
				clearCaches();
				parentEditor.reloadActivePageAndMarkOtherPagesAsClean(notReverted);
			} else {
				// we cannot do it now. We will reload the page when we activate
				setMustReload(true);
			}
		}
	}

	/**
	 * @return The parent multi-page editor of this page.
	 */
	public AbstractMultiPageXmlEditor getParentEditor() {
		return parentEditor;
	}
	
	/**
	 * @return The fallback element locator provider.
	 */
	@Override
	public ElementLocatorProvider getFallbackLocatorProvider() {
		return new DefaultElementLocatorProvider();
	}
	
	/**
	 * Check for change of the file on disk.
	 */
	public void checkForChange() {
		fileChangeWatcher.checkForChange(false);
	}

	/**
	 * @return Get the URLs of all the additional files to be watched for change
	 */
	@Override
	public URL[] getAdditionalURLsToCheckForChange() {
		return new URL[0];
	}

	/**
	 * @return The editor location.
	 */
	public URL getEditorLocation() {
		return parentEditor != null ? parentEditor.getEditorLocation():null;
	}

	/**
	 * @return 1 if the editor was modified.
	 */
	public int getModifiedStatus() {
		// Reads the parent editor's dirty state, not this page's flag. It returns 1 when the
		// parent is dirty, and 0 when the parent is clean or the page was disposed.
		return parentEditor != null ? parentEditor.isDirty() ? 1 : 0 : 0;
	}

	/**
	 * Set modified status.
	 * 
	 * @param status Modified status.
	 */
	public void setModifiedStatus(int status) {
		// Only 1 has an effect; any other value leaves the dirty and changed flags as they are
		// rather than clearing them.
		if (status == 1) {
			reconfigureModified();
		}
	}

	@Override
	public void updateChangeTime() {
		fileChangeWatcher.updateChangeTime(false);
	}

	/**
     * Load the given URL with the content of the reader.
     * 
	 * @param url The URL to load.
     * @param retainVisualMode Keep the visual mode.
     * @return Always <code>true</code>.
     * 
     * @throws IOException If the document cannot be loaded.
     */
	public boolean reload(URL url, boolean retainVisualMode) throws IOException {
		// retainVisualMode true becomes revert(false), and the result is always true.
		revert(!retainVisualMode);
		return true;
	}

	/**
	 * Save the current state of the edited document in a temporary file.
	 * 
	 * @return The backup file.
	 * 
	 * @throws IOException Problems saving.
	 */
	@Override
	public File createBackupFile() throws IOException {
		// The current content, taken from createReader(true), is written as UTF-8 into a temporary
		// file from TempFiles, and the caller receives that file.
		RAFDescriptor backupFile = TempFiles.getInstance().createTempFile(false);
		IOUtil2.copy(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupFile.file), "UTF-8")), createReader(true), null, true, true);
		return backupFile.file;
	}

	@Override
	public void elementContentAboutToBeReplaced(Object element) {
		// Not interested.
	}

	@Override
	public void elementContentReplaced(Object element) {
		// Only a replacement of this editor's own input triggers a revert, and the revert is run
		// through the UI thread.
		if (parentEditor.getEditorInput().equals(element)) {
			SwtUtil.asyncExec(new Runnable() {
				@Override
				public void run() {
					revert(false);
				}
			});
		}
	}

	@Override
	public void elementDeleted(Object element) {
		// Not interested.
	}

	@Override
	public void elementDirtyStateChanged(Object element, boolean isDirty) {
		// Not interested.
	}

	@Override
	public void elementMoved(Object originalElement, Object movedElement) {
		// Not interested.
	}

	/**
	 * @return The refresh support in order to update the editor's dynamic content.
	 */
	public RefreshSupport getRefreshSupport() {
		return null;
	}
	
	/**
	 * @return The object responsible to keep track 
	 * if the file changed on the disk and reload it if necessary. 
	 */
	@Override
	public FileChangeWatcher getFileChangeWatcher() {
		return fileChangeWatcher;
	}
    
    @Override
	public void reloadContent(Reader reader, boolean keepViewState) {
		try {
			// save the caret position
			saveCurrentPosition();
			// loadPage leaves the page clean, so it is then marked dirty and changed, and the
			// reloaded content counts as an unsaved edit. The caret position saved before loading
			// is restored only when loading succeeds.
			loadPage(getParentEditor().getEditorLocation(), reader, true, keepViewState);
			setDirty(true);
			setModifiedSincePageChanged(true);
			// restore the caret position
			restoreLastSavedPosition();
		} catch (IOException e) {
			// On IOException only the error is shown. The dirty flag keeps its value, but loadPage
			// has already cleared the changed-since-page-change flag.
			ErrorMessenger.getInstance().showErrorMessage(e);
		}
	}
	
	@Override
	public void sanityCheckAboutToStart() {
		// do nothing. Implement your own behavior
	}
	
	@Override
	public void sanityCheckEnded() {
		// do nothing. Implement your own behavior
	}
	
	/**
	 * Clear any cache held by an existing editor.
	 */
	public void clearCaches() {
		CacheManager cacheManager = CacheManager.getInstance();
		// Component caches are keyed by the editor location string. The configuration and
		// completion caches are cleared only when every link leading to them is non-null. The
		// converter cache is cleared unconditionally through a static call.
		cacheManager.invalidate(parentEditor.getEditorLocation().toString());
		OxygenBaseEditor oxygenBaseEditor = parentEditor.getOxygenBaseEditor();
		if(oxygenBaseEditor != null) {
			DocumentTypeProvider documentTypeProvider = oxygenBaseEditor.getDocumentTypeProvider();
			if(documentTypeProvider != null) {
				// Clear the element cache
				DocumentTypeInfo documentTypeInfo = documentTypeProvider.getDocumentTypeInfo();
				if(documentTypeInfo != null) { 
					CCConfigurationCache.getInstance().clear(documentTypeInfo.getConfigurationKey());
				}
				// Clear the content completion cache
				CompletionContext ccManager = documentTypeProvider.getCompletionContext();
				if(ccManager != null){
					ccManager.clearCache();
				}
			}
		}

		// Clear the converters cache
		ConverterCache.clear();
	}

	 @Override
	 public void editorWasSelected(boolean firstTime) {
		// Not interested
	 }
	 
	 /**
	  * @return Help page ID
	  */
	 public final String getHelpPageID() {
		 // The generic ID is the fallback, and a bundle's page-specific ID wins only when it is
		 // non-null and not the sentinel. For example, a generic "no_help_page_id" with bundle ID
		 // "x" gives "x", while a null bundle ID keeps the generic value.
		 String result = getGenericHelpPageID();
		 if (parentEditor != null) {
			 DocumentTypeProvider provider = getDocumentTypeProvider();
			 if (provider != null) {
				 DocumentTypeInfo documentTypeInfo = provider.getDocumentTypeInfo();
				 if (documentTypeInfo != null) {
					 ExtensionsBundle bundle = documentTypeInfo.getExtensionsBundle();
					 if (bundle != null) {
						 String helpPageIDFromAuthor = bundle.getHelpPageID(getPageID());
						 if  (helpPageIDFromAuthor != null && !"no_help_page_id".equals(helpPageIDFromAuthor)) {
							 result = helpPageIDFromAuthor;
						 }
					}
				}
			}
		}
		return result;
	 }
	 
	 /**
	  * @return The ID of the help page, or "no_help_page_id" when there is none.
	  */
	 protected String getGenericHelpPageID() {
		 // This sentinel means there is no help page, and updateHelpContext treats it like null.
		 return "no_help_page_id";
	 }
	 
	 @Override
	 public void refreshSpellCheckOptions() {
		 // Not interested by default.
	 }
	 
}
