/*
 * Read-only text view that accumulates the output of the XSLT transformation being debugged and
 * maps positions in that output back to the producing instruction. appendResults appends result
 * text on the UI thread and records the start offset of each chunk in a BackMapping. A caret
 * listener debounced by AuthorCaretListenerAdapter calls showBackMappingForCaret, which adds
 * offsetBase to the caret offset, looks up the result there, opens the instruction and result
 * positions and passes the instruction stack to an optional presenter. clear() empties the
 * document but adds its length to offsetBase, while clearBackMappingInformation resets both the
 * mapping and the base.
 */
package com.valtevik.dxsl.output;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.view.BaseView;
import com.valtevik.editor.view.PrettyPrintAction;
import com.valtevik.editor.view.SourceViewerHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.io.IOUtil;
import ro.sync.debugger.engine.backmapping.BackMapping;
import ro.sync.debugger.engine.backmapping.InstructionStack;
import ro.sync.debugger.engine.backmapping.ResultPosition;
import ro.sync.debugger.result.BackMappingResult;
import ro.sync.debugger.view.BackMappingStackPresenter;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.options.Options;

/**
 * The Output view from the XSLT debugger perspective. Shows the result of the
 * transformation that is being debugged.
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class OutputView extends BaseView implements SourceViewerHolder{

  /**
   * Logs failures from back-mapping lookups, document updates and size checks.
   */
  private static Logger logger = LoggerFactory.getLogger(OutputView.class.getName());

  /**
	 * The Output view ID.
	 */
	public static String getViewID() {
		// Built from the plugin ID, so the ID changes with the plugin it is registered under.
		return EditorPlugin.getPluginID() + ".output.OutputView";
	}
	/**
	 * The back mapping.
	 */
	private BackMapping backMapping = new BackMapping();

  /**
   * The source viewer
   */
  private ISourceViewer sourceViewer = null;	
  /**
   * The base offset
   */
  private int offsetBase = 0;

  /**
   * Optional; set from outside through setBackMappingStackPresenter, and when it is null
   * instruction stacks are simply not shown.
   */
  private BackMappingStackPresenter backMappingStackPresenter;

	/**
	 * The manager for the context menu
	 */
    private final MenuManager contextMenuManager = new AuthorMenuManager();

    /**
     * The find replace action.
     */
    private FindReplaceAction findReplaceAction;
	
    /**
     * Caret delay listener which show the back mapping when the caret is placed on a
     * certain text
     */
	private CaretDelayListener caretListener = new CaretDelayListener();
    
    /**
     * Last offset where the info has been received
     */
    private int lastCaretOffset = -1;

	@Override
	public String getViewPartID() {
		return "Output";
	}
	
	@Override
	public ISourceViewer getSourceViewer() {
	  return this.sourceViewer;
	}

	/**
   * Create a text viewer
   * 
   * @param parent The parent container
   */
  @Override public Control doCreatePartControl(Composite parent) {
    // Create the source viewer for the outuput
    this.sourceViewer = new SourceEditor(parent, 
        Options.getInstance().getBooleanProperty(
            "editor.show.fold.bar")).getSourceViewer();
		// The output is produced only by appendResults and the clear operations, not by typing.
		this.sourceViewer.setEditable(false);

    ResourceBundle resourceBundle = ConsoleResourceBundleMessages.getBundle();
		// The action takes this view as its part and asks it for an IFindReplaceTarget through
		// getAdapter.
		this.findReplaceAction= new FindReplaceAction(resourceBundle,"find_replace_action_", this);

        this.contextMenuManager.add(this.findReplaceAction);		
		this.contextMenuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// Refreshed each time the menu opens so the find action's enabled state follows
				// the current viewer state.
				OutputView.this.findReplaceAction.update();
			}
		});
		
		

		//------- Create the buttons for the context menu
		AbstractSchemaAction selectAllAction = new AbstractSchemaAction("Select_all", null) {
		  @Override
		  public void performAction() {
		    OutputView.this.sourceViewer.getTextWidget().selectAll();
		  }
		};
		this.contextMenuManager.add(selectAllAction);

		//-- Copy action
		AbstractSchemaAction copyAction = new AbstractSchemaAction("Edit_Copy", null, Icons.COPY) {
		  @Override
		  public void performAction() {
		    OutputView.this.sourceViewer.getTextWidget().copy();
		  }
		};
		this.contextMenuManager.add(copyAction);

		this.contextMenuManager.add(new Separator());
		//-- Clear action
		        ClearAction clearAction = new ClearAction();
        this.contextMenuManager.add(clearAction);

		//-- pretty print action
        PrettyPrintAction prettyPrintAction = 
          new PrettyPrintAction("Pretty_print", null, Icons.PRETTY_PRINT, this, this.backMapping);
        this.contextMenuManager.add(new Separator());
        this.contextMenuManager.add(prettyPrintAction);
        // The "additions" group separators give other contributions a place to insert items into
        // this menu.
        this.contextMenuManager.add(new Separator("additions"));
        this.contextMenuManager.add(new Separator("additions-end"));
        SwtUtil.prepareMenu(this.contextMenuManager);
		
		//------ Create the context menu
        Menu menu = this.contextMenuManager.createContextMenu(this.sourceViewer.getTextWidget());
		this.sourceViewer.getTextWidget().setMenu(menu);

    IActionBars actionBars = this.getViewSite().getActionBars();		
		// These handlers route the workbench Find, Copy and Select All commands to this view's
		// actions while the view is active.
		actionBars.setGlobalActionHandler(ActionFactory.FIND.getId(), this.findReplaceAction);
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
		
		// Return the source viewer's control
    this.sourceViewer.getTextWidget()
				.addCaretListener(this.caretListener);
	
	return this.sourceViewer.getTextWidget();
  }

  
  /**
   * FindReplace adapter 
   */
  @Override
  public Object getAdapter(Class aClass) {
    // The find/replace target is only available after doCreatePartControl has built the viewer;
    // before that the request falls through to the base class.
    if (IFindReplaceTarget.class.equals(aClass) && this.sourceViewer != null) {
      return this.sourceViewer.getFindReplaceTarget();
    } else {
      return super.getAdapter(aClass);
    }
  }
  
  /**
   * Open the associated result when the user selects a part from the output file.
   */
  private void showBackMappingForCaret() {
    try {
      // offsetBase converts a position in the current document to the accumulated output offset
      // used as the lookup key; e.g. after clearing 120 characters, caret 5 looks up 125.
      int caretOffset = this.sourceViewer.getTextWidget().getCaretOffset()
          + this.offsetBase;
      // lastCaretOffset starts at -1, so the first lookup always runs; later equal offsets are
      // skipped to avoid reopening the same positions.
      if (caretOffset == this.lastCaretOffset) {
        return;
      }
      this.lastCaretOffset = caretOffset;
      BackMappingResult backResult = 
        this.backMapping.getResultAt(caretOffset);
      if (backResult != null) {
        DocumentPositionedInfo dpi = backResult.getInstructionInfo();
        ResultPosition fileURL = backResult.getResultInfo();
        InstructionStack instructionStack = backResult.getInstructionStack();
        // A position is opened only when it has a system ID and a line number of at least 1.
        if (dpi != null && dpi.getSystemID() != null && dpi.getLine() > 0) {
          // Must show instruction position first.
          EditorOpener.openPosition(dpi);
        }
        if (fileURL != null && fileURL.getSystemID()!=null && fileURL.getLine() > 0) {
          // Show result position last.
          EditorOpener.openPosition(fileURL);
        }
        if (this.backMappingStackPresenter != null && instructionStack != null) {
          this.backMappingStackPresenter.showInstructionStack(instructionStack);
        }
      }
    } catch (Exception exp) {
      // Any failure in the lookup or while opening editors is logged rather than thrown into the
      // caret timer callback.
      logger.error(exp.getMessage(), exp);
    }
  }

  public void setBackMappingStackPresenter(BackMappingStackPresenter backMappingStackPresenter) {
    this.backMappingStackPresenter = backMappingStackPresenter;
  }
	
	/**
	 * Clear the text from the output.
	 * 
	 */
	private class ClearAction extends AbstractSchemaAction {
	  
	  private ClearAction(){
      super("Clear", null, Icons.CLEAR);
		}
	  
		@Override
		public void performAction() {
			// Send the proper event to delete the text.
			OutputView.this.clear();
		}
	}

	public void setFocus() {
		this.sourceViewer.getTextWidget().setFocus();
	}

	public ISourceViewer getViewer() {
		return this.sourceViewer;
	}

	/**
	 * Checks that the text list has the same size as the back mapping lists.
	 * 
	 * @return true if the sizes differ
	 */
	protected boolean checkResultSizes(List textList, List backMappingList, List fileOffset) {
		// A null back mapping list means there is nothing to compare, so the check passes;
		// otherwise all three lists must have the text list's size.
		int textSize = textList.size();
		if (backMappingList != null) {
			int backMappingSize = backMappingList.size();
			int fileSize = fileOffset.size();
			if (textSize != backMappingSize || textSize != fileSize) {
			  // The fresh Exception is passed only so the log shows the stack of the caller that
			  // supplied mismatched lists.
			  logger.error("Invalid data when add result, the size of text list must be equals with the size of the back mapping list", new Exception());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Append the results at the end of the output document.
	 * 
	 * @param resultsList
	 *          The results to append.
	 * @param character
	 *          Not used.
	 */
	void appendResults(List<? extends BackMappingResult> resultsList,
      String character) {
		// No-op until the part control has been created, and again after dispose has cleared the
		// viewer.
		if (this.sourceViewer == null) {
			return;
		}

		final ISourceViewer viewer = this.sourceViewer;
		final IDocument document = viewer.getDocument();
		final List<BackMappingResult> results = new ArrayList<BackMappingResult>(resultsList);
		// The document is modified only on the UI thread; the text is appended at the end and the
		// viewer scrolls so the last line is visible.
		Display.getDefault().asyncExec(new Runnable() {
		  @Override
      public void run() {
		    final StringBuffer buffer = new StringBuffer();
		    // Offsets are computed from the document length plus offsetBase, read just before the
		    // replace. Example: length 10, base 0 and results "ab" then "cde" record offsets 10 and 12
		    // and append "abcde".
		    int correctOffset = document.getLength() + OutputView.this.offsetBase;
		    int offset = correctOffset;
		    for (int i = 0, len = results.size(); i < len; i++) {
		      BackMappingResult backResult = results.get(i);
		      // The length is taken after removeCRCharactes, so the recorded offsets follow the text
		      // that is actually inserted.
		      String resultStr = IOUtil.removeCRCharactes(backResult.getText());
		      correctOffset = offset;
		      buffer.append(resultStr);
		      offset += resultStr.length();

		      OutputView.this.backMapping.addResult(correctOffset, backResult);
		    }
		    try {
	        document.replace(document.getLength(), 0, buffer.toString());
        } catch (BadLocationException e) {
          logger.warn(e.getMessage(), e);
        }
        viewer.setTopIndex(document.getNumberOfLines());
		  }
		});
	}
	
	/**
	 * Clear the back mapping information and reset the base offset.
	 */
	public void clearBackMappingInformation() {
		// Resets the mapping, the base and the last looked-up offset, so caret lookups start again
		// from offset 0.
		this.backMapping.clear();
		this.offsetBase = 0;
		this.lastCaretOffset = -1;
	}
	
	/**
	 * Clear the output document
	 */
	public void clear() {
	  if(this.sourceViewer != null && !this.sourceViewer.getTextWidget().isDisposed()){
        IDocument document = this.sourceViewer.getDocument();
        // The removed length is added to offsetBase so caret positions in the emptied document are
        // looked up past the cleared text.
        this.offsetBase = this.offsetBase + document.getLength();
        document.set("");
	  }
	}

	@Override
	public void dispose() {
		// The caret listener is removed while the text widget still exists; the viewer is nulled
		// after super.dispose so isDisposed reports true and appendResults and clear become
		// no-ops.
		this.contextMenuManager.dispose();
		this.caretListener.caretDelayAdapter.stop();
        if(this.sourceViewer != null){
        	if(this.sourceViewer.getTextWidget() != null){
        		this.sourceViewer.getTextWidget().removeCaretListener(this.caretListener);
        	}
        }
		super.dispose();
		this.sourceViewer = null;
	}
	
	public boolean isDisposed() {
		// A view whose viewer was never created or was already released counts as disposed.
		if(this.sourceViewer != null){
			return this.sourceViewer.getTextWidget().isDisposed();
		}
		return true;
	}
	
	/**
	 * @see com.valtevik.editor.view.BaseView#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
	  return "xslt-debugger-perspective";
	}
	
	/**
	 * A delayed adapter for showing Backmapping when placing the cursor on a 
	 * certain text.
	 */
	private class CaretDelayListener implements CaretListener{
	      
	  /**
	   * The delay adapter which will put in action the caert listener action
	   */
		private AuthorCaretListenerAdapter caretDelayAdapter = 
		    new AuthorCaretListenerAdapter(400);
		
		public CaretDelayListener() {
			this.caretDelayAdapter.addActionListener(
          new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
              showBackMappingForCaret();
            }
          });
		}
		
		/**
		 * @see org.eclipse.swt.custom.CaretListener#caretMoved(org.eclipse.swt.custom.CaretEvent)
		 */
		@Override
		public void caretMoved(CaretEvent event) {
			// Every caret move restarts the adapter with its delay of 400, so
			// showBackMappingForCaret runs only once the caret has stopped moving for that delay.
			this.caretDelayAdapter.stop();
			this.caretDelayAdapter.start();			
		}
		
	}
}
