package com.valtevik.editor.editors.author;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.IFindReplaceTargetExtension3;
import org.eclipse.jface.text.IRegion;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.internal.texteditor.TextEditorPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.component.find.SearchHost;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.find.FindOptions;

/**
 * It defines the behavior of a find-replace target into the document for the Author provider.
 *
 */
public class AuthorFindReplaceTarget implements IFindReplaceTarget, IFindReplaceTargetExtension, IFindReplaceTargetExtension3  {
	
	/**
	 * Logger
	 */
	private static Logger logger = LoggerFactory.getLogger(AuthorFindReplaceTarget.class);
	
	/**
	 * Finds text.
	 */
	private ro.sync.find.engine.FindEngine findEngine;

	/**
	 * Finds text options
	 */
	private FindOptions findOptions = null;
	/**
	 * <code>true</code> if the replace all operation is performed.
	 */
	private boolean replaceAllMode = false;
	
	/**
	 * Editor control where the search is performed.
	 */
	private final AuthorViewport editorControl;
	
	/**
	 * Text to search.
	 */
	private String searchText = "";

	/**
	 * Objects that encapsulates the host part of the search.
	 */
	private SearchHost searchHost;
	
	/**
	 * Caret offset saved when entering the replace all mode.
	 */
	private int startOffset;
	
	/**
	 * Set by a replace in replace all mode, so that the next find is skipped.
	 */
	private boolean replayPending = false;
	
	/**
	 * Number of found matches.
	 */
	private int matchCount = 0;
	
	/**
	 * Constructor.
	 * 
	 * @param editorCmp Editor component.
	 */
	public AuthorFindReplaceTarget(AuthorViewport editorCmp) {
		this.editorControl = editorCmp;
		// Create the search host
		searchHost = new SearchHost(editorControl.getHost(), "", false) {
			
			@Override
			protected void updateView() {
				// Does nothing.
			}
			
			@Override
			public boolean canSearchElements() {
				// No sense to search for a element.
				return false;
			}
			
			@Override
			public boolean acceptsObject(Object element) {
				// Accepts no object.
				return false;
			}
		};
		// Create the find engine.
		findEngine =  new ro.sync.find.engine.FindEngine(searchHost, false);
	}
	

	
	@Override
	public boolean canPerformFind() {
		return true;
	}

	@Override
	public Point getSelection() {
		return new Point(1, 0);
	}

	@Override
	public String getSelectionText() {
		return editorControl.getSelectedText();
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public int findAndSelect(int widgetOffset, String findString, boolean searchForward,
			boolean caseSensitive, boolean wholeWord) {
		return findAndSelect(widgetOffset, findString, searchForward, caseSensitive, wholeWord, false);
	}

	@Override
	public int findAndSelect(int widgetOffset, String findString, boolean searchForward,
			boolean caseSensitive, boolean wholeWord, boolean regExSearch) {
		int result = -1;
		// After a replace-all reports N matches, the next N - 1 finds succeed without searching,
		// and the following one returns -1. With N = 3: the real find, two replayed finds, then
		// -1. This way the dialog counts 3 replacements.
		if(this.matchCount > 1){
			// Return ok because we are in loop to perform replace all.
			this.matchCount --;
			result = 0;
		} else {
			if(replayPending){
				replayPending = false;
			} else {
	      if (logger.isDebugEnabled()) {
					logger.debug("Find and select from off: " + widgetOffset
							+ " string: " + findString + " forward: " + searchForward);
	      }
				this.searchText = findString;
				String extra = "";
				findOptions = new FindOptions(caseSensitive, wholeWord, regExSearch, isWrapSearch());
				// Replace all always searches forward, starting from offset 0 set in
				// setReplaceAllMode.
				findOptions.setForwardDirection(this.replaceAllMode ? true : searchForward);
				if(findEngine.findReplace(4, findString, extra, findOptions, null)){
					result = 0;
				}
			}
		}

		return result;
	}
	
	/**
	 * @return <code>true</code> if Wrap search is checked.
	 */
	private boolean isWrapSearch() {
		// No wrapping in replace all: the search starts at offset 0 and must stop at the end of
		// the document.
		if(replaceAllMode) {
			// When replacing all we don't search wrapped.
			return false;
		}
		
		// Reads the wrap option of the Find/Replace dialog. Any failure yields false.
		try { 
			IDialogSettings section = TextEditorPlugin.getDefault().getDialogSettings().
					getSection("org.eclipse.ui.texteditor.FindReplaceDialog");

			return section == null ? false : section.getBoolean("wrap");
		} catch(Throwable e) {
			return false;
		} 
	}

	@Override
	public void replaceSelection(String with) {
		replaceSelection(with, false);
	}

	@Override
	public void replaceSelection(String with, boolean regExReplace) {
		// While replaying, the earlier bulk replace has already handled this match.
		if(replayPending) {
			return ;
		}
		// Relies on an earlier findAndSelect having created findOptions.
		findOptions.setRegexp(regExReplace);
		
		int findAndReplace = 64;
		if(replaceAllMode){
			replayPending = true;
			findAndReplace = 128;
		}
		// totalMatchesFound sets matchCount, which findAndSelect then counts down.
		findEngine.findReplace(findAndReplace, searchText, with, findOptions, new ro.sync.find.FindReplaceListener() {
			@Override
			public void matchFound(int startHotspotIndex, DocumentPositionedInfo searchPos) {
			}
			
			@Override
			public void totalMatchesFound(int totalMatches) {
				matchCount = totalMatches;
			}
		});
	}

	@Override
	public void beginSession() {
	  // Nothing to do.
	}

	@Override
	public void endSession() {
	  // Nothing to do.
	}

	@Override
	public Point getLineSelection() {
		return new Point(0, 0);
	}

	@Override
	public IRegion getScope() {
		return new IRegion() {
			@Override
			public int getOffset() {
				return 0;
			}
			
			@Override
			public int getLength() {
				return 0;
			}
		};
	}

	@Override
	public void setReplaceAllMode(boolean enteringReplaceAllMode) {
		this.replaceAllMode = enteringReplaceAllMode;
		// Counters are reset both when entering and when leaving replace-all mode.
		matchCount = 0;
		replayPending = false;
		try {
			if(enteringReplaceAllMode) {
				// Highlights are paused, the caret is saved and moved to 0 so the search covers
				// the whole document.
				searchHost.suspendHighlights(true, 0, 0, false);
				
				startOffset = searchHost.getCaretOffset();
				searchHost.setCaretOffset(0, true);
				searchHost.resetSearch();
			} else {
				searchHost.resumeHighlights(true, true, false);
				
				// On exit the caret goes to the last match, or back to the saved offset if nothing
				// was found.
				int foundOffset = searchHost.getLastFoundOffset();
				if(foundOffset != -1) {
					editorControl.moveTo(searchHost.getLastFoundOffset());
				} else {
					// "Found nothing"
					searchHost.setCaretOffset(startOffset, false);
				}
			}
		} catch (BadLocationException e) {
			logger.error(e.getMessage(), e);
		}
	}

	@Override
	public void setScope(IRegion scope) {
	  // Nothing
	}

	@Override
	public void setScopeHighlightColor(Color color) {
	  // Nothing
	}

	@Override
	public void setSelection(int offset, int length) {
	  // Nothing
	}
}
