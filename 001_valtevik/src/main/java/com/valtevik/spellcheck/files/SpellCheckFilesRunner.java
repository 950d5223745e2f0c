/*
 * Shows the spell-check-in-files dialog and runs the check for the scope the user picks. The
 * checked URLs or files come from a path, the current file's folder, the project, a selection, a
 * DITA map, or the opened editors, and go to a `FileSpellChecker` or an `IteratorSpellChecker`.
 * The check runs on a worker thread under a cancellable progress dialog. A shared `SearchListener`
 * posts each spelling hit and each entry problem to the results view through `asyncExec`. When the
 * check ends, a summary dialog shows the scanned-file and occurrence counts.
 */
package com.valtevik.spellcheck.files;

import com.valtevik.editor.actions.ProjectFilesCollector;
import com.valtevik.editor.editors.dita.DitaEditor;
import com.valtevik.editor.workspace.access.EditorFactory;
import com.valtevik.editor.swtutil.OperationCancelledException;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.ResultsViewManager;
import com.valtevik.editor.EditorUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.spell.FileSpellChecker;
import ro.sync.azcheck.ui.spell.IteratorSpellChecker;
import ro.sync.azcheck.ui.spell.SpellCheckContext;
import ro.sync.basic.util.URLUtil;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.controllers.SpellCheckScope;
import ro.sync.exml.editor.EditorComponent;
import ro.sync.exml.editor.EditorManager;
import ro.sync.exml.editor.IEditor;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.ErrorMessenger;
import ro.sync.find.FileSearchScope;
import ro.sync.find.SearchCancelledException;
import ro.sync.find.SearchEntry;
import ro.sync.find.SearchListener;
import ro.sync.find.SearchReport;
import ro.sync.find.SearchResult;
import ro.sync.find.SearchUtil;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Runs one spell check in files per `checkSpelling` call; the DITA editor given at construction
 * decides which scopes the dialog offers.
 */
public class SpellCheckFilesRunner {
	private static Logger LOGGER = LoggerFactory.getLogger(SpellCheckFilesRunner.class.getName());

	private final Translator translator = TranslationManager.getTranslator();
	/**
	 * When this is null, the dialog opens in project mode (`ditaEditor == null` is passed as its
	 * projectMode flag), and the DITA map scopes are never taken.
	 */
	private DitaEditor ditaEditor = null;
	private final EditorManager editorManager = EditorFactory.getInstance();

	public SpellCheckFilesRunner(DitaEditor ditaEditor) {
		this.ditaEditor = ditaEditor;
	}

	/**
	 * Builds and opens SWT dialogs, so it must be called on the UI thread. The initialScope code
	 * is handed unchanged to the dialog. projectUrls are only read for the PROJECT scope and for
	 * SELECTED_REFERENCES in the project view context.
	 */
	public void checkSpelling(final SpellCheckContext context, int initialScope, URL[] projectUrls) {
		// This becomes the dialog's currentMapEnabled flag, so with no DITA editor, or one without
		// a system id, the current map option is disabled.
		boolean hasSysmtemId = ditaEditor == null ? false : ditaEditor.getSystemId() != null;

		// Check if it has current editor.
		EditorComponent currentEditor = editorManager.getCurrentEditor();
		// A non-null editor enables the current directory and opened files options. It is captured
		// here and reused later by the CURRENT_DIRECTORY branch.
		IEditor editor = currentEditor == null ? null : currentEditor.getEditor(false);

	    // Show dialog
	    final SpellCheckFilesDialog spellCheckDialog = new SpellCheckFilesDialog(SwtUtil.getActiveShell(),
	        ditaEditor == null, 
	        initialScope, 
	        editor != null, 
	        hasSysmtemId);
	    // Only OK starts a check. The dialog copies its widget values into fields in `close()`, so
	    // the getters still work after its widgets are gone.
	    if (spellCheckDialog.open() == IDialogConstants.OK_ID) {
	      SpellCheckScope scope = spellCheckDialog.getScope();
	      // Map-based scopes need a live DITA editor, so a disposed one is reloaded first. If the
	      // reload fails, the error is logged and shown, and no check runs.
	      if (ditaEditor != null
	          && (scope == SpellCheckScope.DITA_MAP_HIERARCHY 
	          || (scope == SpellCheckScope.SELECTED_REFERENCES
	          && context == SpellCheckContext.DITA_MAPS_MANAGER))) {
	        
	        if (ditaEditor.isDisposed()) {
	          try {
	            ditaEditor.reload();
	          } catch (IOException e1) {
	            LOGGER.error(e1.getMessage(), e1);
	            SwtUtil.showInformation(SwtUtil.getActiveShell(),
	                translator.getString("Check_Spelling_in_Files"), e1.getMessage());
	            return;
	          }
	        }
	        
	      } else if(scope == SpellCheckScope.ALL_OPENED_FILES) {
	        // `ditaEditor` may be null here in project mode. It is passed as is along with the
	        // editor manager before the opened URLs are collected.
	        EditorUtil.prepareEditor(ditaEditor, editorManager, true);
	      }

	      
	      // Runs forked from the UI thread, because the progress dialog is run with fork true.
	      // Every widget or results-view update below therefore goes through `syncExec` or
	      // `asyncExec`.
	      IRunnableWithProgress operation = new IRunnableWithProgress() {
	        /* (non-Javadoc)
	         * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	         */
	        @Override
	        public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
	          try {
	            // The total is UNKNOWN, so each `worked(1)` below only advances an indeterminate
	            // bar and does not measure progress.
	            monitor.beginTask(translator.getString("Check_Spelling_in_Files"), IProgressMonitor.UNKNOWN);
	            
	            
	            // These read the values the dialog stored on close, not live widgets, which is why
	            // reading them off the UI thread works.
	            boolean recurseSubdirectories = spellCheckDialog.isRecurseSubdirectories();
	            boolean includeHiddenFiles = spellCheckDialog.isIncludeHiddenFiles();
	            String fileFilter = spellCheckDialog.getFileFilter();

	            // Stays null when the chosen branch finds nothing to check, for example no local
	            // file for CURRENT_DIRECTORY or an empty opened-files list. In that case no
	            // summary is shown.
	            SearchReport searchReport = null;
	            
	            // `syncExec` waits until both result tabs are updated. Results that the listener
	            // posts later with `asyncExec` are therefore queued after this update, not before
	            // it.
	            SwtUtil.syncExec(new Runnable() {
	              /*
	               * (non-Javadoc)
	               * 
	               * @see java.lang.Runnable#run()
	               */
	              @Override
	              public void run() {
	                ErrorMessenger.getInstance().updateSpellCheckResults(translator.getString("Check_Spelling_in_Files"), null);
	                ErrorMessenger.getInstance().updateProblemResults(translator.getString("Errors"), null, ProblemType.ERRORS);
	              }
	            });
	            // A one-element array lets the anonymous Runnable below write a flag, since
	            // captured locals must be effectively final.
	            final boolean[] found = new boolean[1];
	            // Called by the checker on the worker thread. `onSearchResult`, `onEntryResult`
	            // and `onCheck` throw `SearchCancelledException` once the user cancels, which
	            // unwinds the check into the catch that only logs.
	            SearchListener searchListener = new SearchListener() {
	              
	              // Both titles are computed once and match the titles used when the tabs were
	              // reset, so results land in the same tabs.
	              private String checkTitle = translator.getString("Check_Spelling_in_Files");
	              
	              private String errorsTitle = translator.getString("Errors");
	              
	              /**
	               * @see ro.sync.find.SearchListener#onSearchResult(ro.sync.find.SearchResult)
	               */
	              @Override
	              public void onSearchResult(final SearchResult result) throws SearchCancelledException {
	                // Checked before posting, so no result is added after a cancel is seen.
	                if (monitor.isCanceled()) {
	                  throw new SearchCancelledException();
	                }
	                monitor.worked(1);

	                // `asyncExec` keeps the worker from waiting on the UI; spelling hits go under
	                // the spell-check title.
	                SwtUtil.asyncExec(new Runnable() {
	                  @Override
	                  public void run() {
	                    DocumentPositionedInfo documentInfo = result.getDocumentInfo();
	                    // Open always in Text page.
	                    documentInfo.setImposedInitialPage("Text");  
	                    
	                    ResultsViewManager.getInstance().
                      addResult(checkTitle, documentInfo, false, false);
	                    
	                    found[0] = true;
	                  }
	                });
	              }
	              
	              /**
	               * @see ro.sync.find.SearchListener#onFileEnd(java.net.URL)
	               */
	              @Override
	              public void onFileEnd(URL url) {
	                // Ignore.
	              }
	              
	              /**
	               * @see ro.sync.find.SearchListener#onFileStart(java.net.URL)
	               */
	              @Override
	              public void onFileStart(URL url) {
	                // Names the file being scanned in the progress dialog; `onFileEnd` and
	                // `onEntry` do nothing.
	                monitor.subTask(URLUtil.getDescription(url));
	              }
	              
	              /**
	               * @see ro.sync.find.SearchListener#onEntry(ro.sync.find.SearchEntry)
	               */
	              @Override
	              public void onEntry(SearchEntry entry) throws SearchCancelledException {
	                // Ignore.
	              }
	              /* (non-Javadoc)
	               * @see ro.sync.find.SearchListener#onEntryResult(ro.sync.document.DocumentPositionedInfo)
	               */
	              @Override
	              public void onEntryResult(final DocumentPositionedInfo info) throws SearchCancelledException {
	                // Entry results are problems reported while checking, not spelling hits, so
	                // they go to the Errors tab instead.
	                if (monitor.isCanceled()) {
	                  throw new SearchCancelledException();
	                }
	                monitor.worked(1);

	                SwtUtil.asyncExec(new Runnable() {
	                  @Override
	                  public void run() {
	                    //Open always in Text page.
	                    info.setImposedInitialPage("Text");
	                    
	                    ResultsViewManager.getInstance().
	                      addResult(errorsTitle, info, false, false);
	                    
	                  }
	                });
	              }
	              /* (non-Javadoc)
	               * @see ro.sync.find.SearchListener#onCheck()
	               */
	              @Override
	              public void onCheck() throws SearchCancelledException {
	                // Lets the checker poll for cancellation even between results.
	                if (monitor.isCanceled()) {
	                  throw new SearchCancelledException();
	                }
	              }
	            };
	        if (LOGGER.isDebugEnabled()) {
	          LOGGER.debug("Path to use : " + scope);
	        }
	        // Each case sets searchReport only when it has something to check; the default case
	        // leaves it null.
	        switch (scope) {
	          case SPECIFIED_PATH:
	            if (LOGGER.isDebugEnabled()) {
	              LOGGER.debug("Spell Check in files from the specified path: " +
                  spellCheckDialog.getPath());
	            }
	            // The path comes straight from the dialog's text field. It is used even when the
	            // field is disabled because another scope was picked, but only this case reads it.
	            searchReport = new FileSpellChecker().checkFiles(
	                new FileSearchScope(spellCheckDialog.getPath()), 
	                recurseSubdirectories, 
	                includeHiddenFiles, 
	                fileFilter, 
	                searchListener);
	          break;
	          case CURRENT_DIRECTORY:
	            // Uses the parent folder of the editor's file, e.g. `/docs/topics/a.dita` gives
	            // `/docs/topics`. Without an editor, or when its URL does not map to a canonical
	            // file, nothing is checked.
	            if (editor != null) {
	              URL urlLocation = editor.getEditorLocation();
	              File currentFile = URLUtil.getCanonicalFileFromFileUrl(urlLocation);
	              if (currentFile != null) {
	                File currentDir = currentFile.getParentFile();
	                if (LOGGER.isDebugEnabled()) {
	                  LOGGER.debug("Spell Check in current dir: " + currentDir.getAbsolutePath());
	                }
	                searchReport = new FileSpellChecker(). 
	                    checkFiles(
	                        new FileSearchScope(currentDir), 
	                        recurseSubdirectories, 
	                        includeHiddenFiles, 
	                        fileFilter, 
	                        searchListener);
	              }
	            }
	          break;
	          case PROJECT:
	            if (LOGGER.isDebugEnabled()) {
	              LOGGER.debug("Spell Check in all project files");
	            }
	            // Project files are collected from projectUrls with the recurse flag and the
	            // monitor, then wrapped as a file search iterator for the iterator checker.
	            Iterator fileIterator =
	                SearchUtil.toFileSearchIterator(
	                    Arrays.asList(ProjectFilesCollector.collectAllFiles(projectUrls, 
	                        recurseSubdirectories, 
	                        monitor))
	                    .iterator());
	            searchReport = 
	                new IteratorSpellChecker().
	                checkIterator( 
                      fileIterator, 
                        fileFilter, searchListener);
	          break;
	          case SELECTED_REFERENCES:
	            // Project view selections and DITA Maps Manager selections are gathered
	            // differently; any other context leaves searchReport null.
	            if (context == SpellCheckContext.PROJECT_VIEW) {
	              if (LOGGER.isDebugEnabled()) {
	                LOGGER.debug("Spell Check in project selected files");
	              }
	              Iterator iterator = Arrays.asList(ProjectFilesCollector.collectSelectedFiles(projectUrls, recurseSubdirectories, monitor))
	                  .iterator();
	              searchReport = new IteratorSpellChecker().checkIterator(iterator, fileFilter,
	                  searchListener);
	            } else if (context == SpellCheckContext.DITA_MAPS_MANAGER && ditaEditor != null) {
	              if (LOGGER.isDebugEnabled()) {
	                LOGGER.debug("Spell Check in selected DITA Maps Manager files");
	              }
	              // The recurse flag decides whether references of the selected topics are
	              // included.
	              URL[] urls = ditaEditor.getSelectedUrls(recurseSubdirectories, false);
	              searchReport = new IteratorSpellChecker().checkIterator(
	                  SearchUtil.toUrlSearchIterator(Arrays.asList(urls).iterator()),
	                  fileFilter, searchListener);
	            }
	            break;
	          case DITA_MAP_HIERARCHY:
	            if (ditaEditor != null) {
	              if (LOGGER.isDebugEnabled()) {
	                LOGGER.debug("Spell Check in all DITA Maps Manager files");
	              }
	              // Checks every URL the DITA map hierarchy holds; recursion does not apply,
	              // matching the dialog disabling that checkbox for this scope.
	              Iterator iterator = ditaEditor.getAllUrls(false).iterator();
	              searchReport = new IteratorSpellChecker().checkIterator(
	                  SearchUtil.toUrlSearchIterator(iterator), fileFilter, searchListener);
	            }
	            break;
	          case ALL_OPENED_FILES:
	            // The DITA editor's own location goes first, followed by every URL the editor
	            // manager reports as open.
	            List<URL> urls = new ArrayList<URL>();
	            if (ditaEditor != null) {
	              URL editorLocation = ditaEditor.getEditorLocation();
	              if (editorLocation != null) {
	                urls.add(editorLocation);
	              }
	            }
	            if (editorManager != null) {
	              urls.addAll(Arrays.asList(editorManager.getAllOpenedURLs()));
	            }
	            // An empty list skips the check, so no summary appears.
	            if (!urls.isEmpty()) {
	              if (LOGGER.isDebugEnabled()) {
	                LOGGER.debug("Spell Check in all open files");
	              }

	              searchReport = new IteratorSpellChecker().checkIterator(
	                  SearchUtil.toUrlSearchIterator(urls.iterator()), fileFilter, searchListener);
	            }
	            break;
	          default:
	            break;

	        }

	        // The summary dialog always shows after a finished check, while the results view is
	        // raised only for hits. For example, 12 scanned files with 0 occurrences show just the
	        // counts.
	        if (searchReport != null) {
	          final SearchReport finalReport = searchReport;
	          SwtUtil.asyncExec(new Runnable() {
	            @Override
	            public void run() {
	              if(finalReport.getOccurrences() > 0){
	                ResultsViewManager.getInstance().show();
	              }
	              SwtUtil.showInformation(SwtUtil.getActiveShell(),
	                  translator.getString("Check_all_results"),
	                  translator.getString("Scanned_files") + ": " + finalReport.getScannedFiles()
	                      + "\n" + translator.getString("Occurrences") + ": "
	                      + finalReport.getOccurrences());
	            }
	          });
	        }} catch (OperationCancelledException | SearchCancelledException e) {
	          // A cancel only logs and shows no summary, because the exception skips that code.
	          LOGGER.debug("Spell check Canceled");
	        } catch (CoreException | IOException e) {
	          // Failures are logged, and their message is shown on the UI thread without blocking
	          // the worker.
	          LOGGER.error("Spell check failed", e);
	          SwtUtil.asyncExec(new Runnable() {
	            @Override
	            public void run() {
	              SwtUtil.showInformation(SwtUtil.getActiveShell(),
	                  translator.getString("Check_Spelling_in_Files"), e.getMessage());
	            }
	          });
	        } finally {
	          // Runs on success, cancel and failure alike, and on the UI thread.
	          SwtUtil.syncExec(new Runnable() {
	            @Override
	            public void run() {
	              monitor.done();
	            }
	          });
	        }
	      }
	      };
	      

	      // fork and cancelable are both true, so the operation runs off the UI thread and its
	      // cancel button sets `monitor.isCanceled()`. Exceptions from `run` are only logged.
	      ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(SwtUtil.getActiveShell());
	      progressMonitorDialog.setCancelable(true);
	      progressMonitorDialog.setOpenOnRun(true);
	      try {
	        progressMonitorDialog.run(true, true, operation);
	      } catch (Exception e1) {
	        LOGGER.error(e1.getMessage(), e1);
	      }
	    }
	}
}
