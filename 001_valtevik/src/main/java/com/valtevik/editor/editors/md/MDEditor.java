/*
 * Runs a Markdown editor that shows a source text viewer and a rendered preview panel side by side
 * in a sash, and keeps the two in step. Edits and input changes set documentChanged and restart
 * updateScheduler. When the scheduler fires, the preview is reloaded on the UI thread, but only if
 * the md.show.preview option is on and the text changed, and any render problems go to the problem
 * list. Caret releases and source scrolling push anchors or a line to the preview, while the
 * preview calls back through the EditorSyncSupport methods to scroll the source. The
 * syncInProgress and documentChanged flags stop the two directions from echoing each other, and
 * stop syncing against stale preview content.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.EditorAssistSupport;
import com.valtevik.editor.editors.OperationExecuter;
import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextInputListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.util.URLUtil;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.BlockCommentInfo;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.db.MDAnchor;
import ro.sync.exml.editor.db.MDEditingUtil;
import ro.sync.exml.editor.db.MDOffsetAnchor;
import ro.sync.exml.editor.db.dita.DitaFormatUtil;
import ro.sync.exml.editor.db.markdown.EditorSyncSupport;
import ro.sync.exml.editor.db.markdown.ExportFormat;
import ro.sync.exml.editor.db.markdown.ExportFormats;
import ro.sync.exml.editor.db.markdown.MarkupLanguage;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.xmleditor.ErrorListException;
import ro.sync.exml.options.Options;
import ro.sync.exml.validate.ErrorScanner;
import ro.sync.exml.validate.scanners.markdown.MarkdownErrorScanner;
import ro.sync.options.OptionsListener;

/**
 * The editor of MD providing source and WYSIWYG modes.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class MDEditor extends ValidationBaseEditor implements EditorSyncSupport {

  /**
   * Used only at debug level, for preview load failures and for bad line offsets while syncing the
   * scroll.
   */
  private static final Logger logger = LoggerFactory.getLogger(MDEditor.class.getName());

  
  /**
   * The preview viewer panel.
   */
  private MarkdownEditorPanel previewViewer;

  /**
   * Used to schedule an expensive update after the document changed.
   */
  private final AuthorCaretListenerAdapter                updateScheduler = new AuthorCaretListenerAdapter();

  /**
   * <code>true</code> if the document was changed since the last update of the preview.
   */
  private boolean documentChanged = false;
  /**
   * If <code>true</code> a synchronization is currently in progress.
   */
  private boolean syncInProgress = false;
  
  /**
   * If <code>true</code> the caret listener is currently disabled.
   */
  private boolean caretListenerDisabled = false;
  
  /**
   * The preferred display mode of the preview.
   */
  private int displayMode = Options.getInstance().getIntegerProperty("tagless.editor.tags.display.mode");

  /**
   * Action IDs.
   */
  static final Map<String, String> actionDefinitionIds = new HashMap<>();
  static {
    // Keys are export format names as returned by ExportFormat.getName(), and values are command
    // IDs. Only formats named here have their actions registered and bound to a command in
    // createActions.
    actionDefinitionIds.put("Export_dita_topic", "com.valtevik.editor.md.exportDITA");
    actionDefinitionIds.put("Export_xdita_topic", "com.valtevik.editor.md.exportXDITA");
    actionDefinitionIds.put("Export_html_source", "com.valtevik.editor.md.exportHTML");
  }

  /**
   * Options change listener, for the "md.show.preview" property.
   */
  private final OptionsListener previewPropertyListener = new OptionsListener(
      new String[] {
        "md.show.preview"
      }) {
    // Runs on each change of md.show.preview. Showing expands the sash and reloads the preview
    // later on the UI thread from the current text, because nothing is rendered while the preview
    // is hidden. Hiding collapses the sash to the source alone.
    @Override
    public void update() {
      boolean visible = Options.getInstance().getBooleanProperty("md.show.preview");
      // When the preview becomes enabled we refresh it
      if (visible) {
        additionalViewerEditorSash.setWeights(EXPANDED_VIEWER_WEIGHTS);
        SwtUtil.asyncExec(() -> {
          try {
            updatePreview(getSourceViewer().getDocument().get());
          } finally {
            documentChanged = false;
          }
        });
      } else {
        additionalViewerEditorSash.setWeights(FULL_VIEWER_WEIGHTS);
      }
    }
  };


  /**
   * Constructor.
   */
  public MDEditor() {
    // Registered here and removed in close and dispose, so the editor listens only while it is
    // open.
    Options.getInstance().addPropertyListener(previewPropertyListener);
    // The listener posts its work through SwtUtil.asyncExec, so the widget and document access
    // inside it happens later in a UI task.
    updateScheduler.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        SwtUtil.asyncExec(() -> {
          // The flag is read inside the posted task, so an edit made between the scheduler firing
          // and the task running is still picked up.
          boolean wasChanged = documentChanged;
          if (Options.getInstance().getBooleanProperty("md.show.preview")
              && wasChanged) {
            try {
              // No edits, update the viewer panel
              updatePreview(getSourceViewer().getDocument().get());
            } finally {
              // Cleared in finally, so caret and scroll syncing, which both skip work while
              // documentChanged is true, come back even if the reload throws. While the preview is
              // hidden this branch is skipped and the flag stays set.
              documentChanged = false;
            }
          }
        });
      }
    });
  }

  /**
   * The properties of the editor input.
   */
  private Map<String, String> documentProperties;

  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    super.init(site, input);

    // Read the editor input properties
    this.documentProperties = EditorOpener.getInputProperties(input);
  }

  /**
   * Perform clean up.
   */
  @Override
  public void close(boolean save) {
    super.close(save);
    // Balances the registration made in the constructor, so the shared options no longer call into
    // this closed editor.
    Options.getInstance().removePropertyListener(previewPropertyListener);
  }

  @Override
  protected boolean hasAdditionalViewer() {
    // Returning true makes the base editor build the preview through createAdditionalViewer.
    return true;
  }

  @Override
  protected int[] getEditorSashWeights(final String contentType) {
    // The weights depend only on the preview option and ignore the content type argument, which is
    // why createPartControl can pass an empty string.
    boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");
    if (showPreview) {
      return EXPANDED_VIEWER_WEIGHTS;
    }

    return FULL_VIEWER_WEIGHTS;
  }

  @Override
  protected int superviseAdditionalViewerPosition(int selection) {
    // Always returns 1, whatever the selection argument is.
    return 1;
  }

  @Override
  protected ISourceViewer createViewer(
      final Composite parent,
      IVerticalRuler verticalRuler,
      IOverviewRuler overviewRuler,
      boolean showAnnotationsOverview,
      int styles,
      OperationExecuter executer) {

    ISourceViewer viewer = super.createViewer(
        parent, verticalRuler, overviewRuler, showAnnotationsOverview, styles, executer);

    // Replacing the whole input document counts as a change, so the preview is rebuilt for the new
    // content just as for an edit.
    viewer.addTextInputListener(new ITextInputListener() {

      @Override
      public void inputDocumentAboutToBeChanged(IDocument oldInput, IDocument newInput) {
      }

      @Override
      public void inputDocumentChanged(IDocument oldInput, IDocument newInput) {
        // The scheduler is stopped, the flag is set, and the scheduler is started again on every
        // change, so one scheduled update follows the latest edit instead of one per keystroke.
        updateScheduler.stop();

        documentChanged = true;

        updateScheduler.start();
      }
    });

    viewer.addTextListener((TextEvent event) -> {
      // Text events without a DocumentEvent, such as viewport-only changes, do not mark the
      // document as changed.
      if (event.getDocumentEvent() != null) {
        updateScheduler.stop();

        documentChanged = true;

        updateScheduler.start();
      }
    });

    final ScrollBar verticalBar = viewer.getTextWidget().getVerticalBar();
    verticalBar.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The bar only counts when there is something to scroll. For example, with a maximum of
        // 100 and a thumb of 100 the whole text fits, so nothing is synced.
        boolean visible = verticalBar.getMaximum() > 1 && verticalBar.getThumb() < verticalBar.getMaximum();
        // Skipped while a sync coming from the preview is moving the source, to avoid bouncing
        // back. Also skipped while the preview still shows older text whose lines may no longer
        // match.
        if (visible && !syncInProgress && !documentChanged) {
          scrollPreviewToSource();
        }
      };
    });
    viewer.getTextWidget().addFocusListener(new FocusListener() {

      @Override
      public void focusLost(FocusEvent e) {
        if (previewViewer != null) {
          previewViewer.setSourceFocused(false);
        }
      }

      @Override
      public void focusGained(FocusEvent e) {
        // Forced visible on focus, because setCaretVisibleStateInEditor may have hidden it while
        // the preview was in use.
        viewer.getTextWidget().getCaret().setVisible(true);
        if (previewViewer != null) {
          previewViewer.setSourceFocused(true);
        }
      }
    });

    // Hooked to mouse-up and key-up rather than to every caret move, so a drag or a held key gives
    // one highlight at the end.
    Listener caretListener = new Listener() {

      @Override
      public void handleEvent(Event event) {
        if (!caretListenerDisabled && !documentChanged) {
          try {
            // Raised for the duration of the highlight so that scroll-bar events fired meanwhile
            // do not start a second sync. It is lowered in finally even if the highlight fails.
            syncInProgress = true;
            int caretPosition = getSourceViewer().getTextWidget().getCaretOffset();
            Point selectionRange = getSourceViewer().getTextWidget().getSelection();
            // Take the extremity of the selection. For an explanation please check
            //  the documentation of #getSelection() method in SWT OT.
            int selectionExtremity = selectionRange.x == caretPosition ? selectionRange.y : selectionRange.x;
            // Passing true also sends the pixel position of the selection start, so the preview
            // can line its highlight up with the source.
            highlightSelectionInPreview(caretPosition, selectionExtremity, true);
          } finally {
            syncInProgress = false;
          }
        }
      }
    };
    viewer.getTextWidget().addListener(SWT.MouseUp, caretListener);
    viewer.getTextWidget().addListener(SWT.KeyUp, caretListener);

    return viewer;
  }

  /**
   * Update the preview.
   * 
   * @param docText The updated document.
   */
  private void updatePreview(String docText) {
    final String systemId = getSystemId();

    List<DocumentPositionedInfo> problems = new ArrayList<>();
    // Does nothing until createAdditionalViewer has built the panel. Problems are collected into
    // the local list, both from the panel and from a failed load.
    if (previewViewer != null) {
      // Preview syncing is off during the load, so the panel does not push positions back from
      // half-built content. It is turned back on only in the later UI task, after the caret has
      // been resynced.
      previewViewer.setSyncEnabled(false);
      try {
        previewViewer.loadContent(getEditorLocation(), docText, problems);
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e.toString(), e);
        }
        // A load failure becomes one error entry with no position, so it still shows in the
        // problem list.
        problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), systemId));
      }

      for (DocumentPositionedInfo dpi: problems) {
        // Every entry, including those the preview added, is tagged with this document's system
        // ID, so the problems point at the Markdown file.
        dpi.setSystemID(systemId);
      }
      // Results are keyed by the Errors message plus the file name, and an empty list is passed as
      // null.
      ErrorMessenger
          .getInstance()
          .updateProblemResults(
              messages.getString("Errors")+ " - " + URLUtil.extractFileName(systemId),
              problems.isEmpty() ? null : problems,
              ProblemType.MARKDOWN);

      SwtUtil.asyncExec(() -> {
        // Refresh
        StyledText sourceViewer = getStyledText();
        // The editor may be closed before this task runs. In that case the caret resync is skipped
        // and preview syncing stays disabled.
        if (sourceViewer != null && !sourceViewer.isDisposed()) {
          syncCaretNeeded();
          if (previewViewer != null) {
            previewViewer.setSyncEnabled(true);
          }
        }
      });
    }
  }

  @Override
  protected void createAdditionalViewer(SashForm contentForm) {
    // The panel asks this editor which DITA markup flavour applies, based on the dita-format
    // property of the input.
    previewViewer = new MarkdownEditorPanel(contentForm, this) {

      @Override
      protected MarkupLanguage getDitaFormatMarkupLanguage() {
        // MD editor.
        MarkupLanguage diteFormatMarkupLanguage = null;
        if (MDEditor.this.documentProperties != null) {
          final String fakeCtx = MDEditor.this.documentProperties.get("dita-format");
          // LW DITA is checked first, so a value that both helpers accept maps to LW_DITA. Any
          // other value, or a missing one, gives null.
          if (DitaFormatUtil.isLwDita(fakeCtx)) {
            diteFormatMarkupLanguage = MarkupLanguage.LW_DITA;
          } else if (DitaFormatUtil.isDita(fakeCtx)) {
            diteFormatMarkupLanguage = MarkupLanguage.DITA;
          }
        }
        return diteFormatMarkupLanguage;
      }
    };
    // Applied later on the UI thread from the stored option, which also overwrites displayMode
    // through setDisplayMode.
    SwtUtil.asyncExec(() -> setDisplayMode(Options.getInstance().getIntegerProperty("tagless.editor.tags.display.mode")));
  }

  @Override
  public void createPartControl(Composite parent) {
    super.createPartControl(parent);

    // Set again after the base has built the controls, so the first layout follows the current
    // preview option.
    int[] weights = getEditorSashWeights("");
    additionalViewerEditorSash.setWeights(weights);
  }

  @Override
  protected void preVerifyEvent(VerifyEvent e) {
    // Enter is consumed and replaced by MDEditingUtil.insertNewLine. It gets the selection bounds
    // and the document's line delimiter, and returns the offset where the caret goes next. All
    // other keys pass through unchanged.
    if (e.character == '\r') {
      e.doit = false;
      SyntaxDocumentBase docAdaptor = getDocumentAdaptor();
      Point currentSelection = getSelectionRange();
      int caretPos = MDEditingUtil.insertNewLine(
          docAdaptor, currentSelection.x,
          currentSelection.y, docAdaptor.getDefaultLineDelimiter());
      setCaretPosition(caretPos);
    }
  }
  
  @Override
  protected void createActions() {
    super.createActions();

    IActionBars actionBars = getActionBars();

    IAction showPreviewHandler = new AbstractSchemaAction("Preview", "Markdown") {
      @Override
      public void performAction() {
        boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");
        
        // Only the option is flipped here. previewPropertyListener then resizes the sash and
        // refreshes the preview, so every way of toggling behaves the same.
        Options.getInstance().setBooleanProperty("md.show.preview", !showPreview);
      }
    };
    showPreviewHandler.setActionDefinitionId("com.valtevik.editor.md.showPreview");
    allActions.add(showPreviewHandler);
    setAction("com.valtevik.editor.md.showPreview", showPreviewHandler);
    actionBars.setGlobalActionHandler("com.valtevik.editor.md.showPreview", showPreviewHandler);


    // Creates one action per export format. The action converts the whole current text and opens
    // the result in a new editor of the format's target language and content type.
    for (ExportFormat format: ExportFormats.FORMATS.values()) {
      String msg = format.getName();
      IAction action = new AbstractSchemaAction(msg, "Markdown") {

        @Override
        public void performAction() {
          try {
            String doc = getDocument().get();
            // The editor location is passed in external form when it is known, and null otherwise.
            // The two false flags are passed as they stand.
            String converted = format.convert(
                doc,
                getEditorLocation() != null? getEditorLocation().toExternalForm(): null,
                    false, false);

            String targetLanguage = format.getTargetLanguage();
            ErrorMessenger.getInstance().newEditor(
                targetLanguage,
                format.getTargetContentType(), converted, "Author");

          } catch (ErrorListException e1) {
            // Only the message of the first listed error is shown, with the whole exception
            // attached.
            ErrorMessenger.getInstance()
            .showErrorMessage(
                e1.getErrorList().get(0).getMessage(),
                messages.getString("Error"), e1);
          }
        }};

        // A format with no command ID gets an action object that is never added to allActions,
        // registered or bound.
        String actionDefinitionId = actionDefinitionIds.get(msg);
        if (actionDefinitionId != null) {
          action.setActionDefinitionId(actionDefinitionId);
          allActions.add(action);
          setAction(actionDefinitionId, action);
          actionBars.setGlobalActionHandler(actionDefinitionId, action);
        }
    }
  }

  /**
   * @return true if MD used in LWDITA.
   */
  public boolean isLWDitaMD() {
    // Uses the same check as getDitaFormatMarkupLanguage, and gives false when no input properties
    // were read.
    boolean isLWDITAMD = false;
    if (this.documentProperties != null) {
      isLWDITAMD = DitaFormatUtil.isLwDita(
          this.documentProperties.get("dita-format"));
    }
    return isLWDITAMD;
  }

  /**
   * Adds the Markdown actions to the context menu.
   * 
   * @param manager The context menu manager.
   */
  @Override
  protected void editorContextMenuIsAboutToShow(IMenuManager manager) {
    super.editorContextMenuIsAboutToShow(manager);
    // The Markdown group is placed after the base actions group and holds the preview toggle and
    // the export actions.
    addGroup(manager, "Base_actions_ID", "Markdown_group_ID");

    boolean showPreview = Options.getInstance().getBooleanProperty("md.show.preview");

    addAction(manager, "Markdown_group_ID", "com.valtevik.editor.md.showPreview");
    IAction showPreviewAction = getAction("com.valtevik.editor.md.showPreview");

    // The label is recomputed every time the menu is shown, because the option can change from the
    // toggle action or from elsewhere.
    if (showPreview) {
      showPreviewAction.setText(messages.getString("Hide_preview"));
    } else {
      showPreviewAction.setText(messages.getString("Show_preview"));
    }

    for (ExportFormat format : ExportFormats.FORMATS.values()) {
      String msg = format.getName();
      addAction(manager, "Markdown_group_ID", actionDefinitionIds.get(msg));
    }

  }

  @Override
  protected OperationExecuter getOperationExecuter() {
    final OperationExecuter defaultExecuter = super.getOperationExecuter();
    return new OperationExecuter() {


      @Override
      public boolean execute(int operation) {
        boolean done = false;
        // The default executer gets the first chance. Only when it declines is operation 7 handled
        // here: it goes to the preview's code completion when the source widget lacks focus, and
        // is reported as done even if no preview exists.
        if (defaultExecuter != null && defaultExecuter.execute(operation)) {
          done = true;
        } else if (operation == 7
            && !getTextSourceViewer().getTextWidget().isFocusControl()) {
          // The source does not have the focus, forward the operation to the preview
          if (previewViewer != null) {
            previewViewer.showCodeCompletion();
          }
          done = true;
        }
        return done;
      }
    };
  }

  public void useDetectedSchema() {
    // Not used in MD
  }

  @Override
  public CompletionContext getDefaultSchemaManager() {
    // Not used in MD
    return null;
  }

  @Override
  public String getContentType() {
    return "text/markdown";
  }

  public DocumentTypePO getDocumentType() {
    return null;
  }

  @Override
  public String getHelpPageID() {
    return "markdown-editor";
  }

  @Override
  protected EditorAssistSupport createConfiguration() {
    return new MDEditorConfiguration(this);
  }

  @Override
  public BlockCommentInfo[] getBlockCommentInfo() {
    return null;
  }

  @Override
  protected void prettyPrintImpl() {
  }

  @Override
  protected String getActionsScope() {
    return "com.valtevik.editor.mdEditorScope";
  }

  @Override
  protected boolean isSuportingFold() {
    return false;
  }

  /**
   * Set preferred display mode.
   * 
   * @param mode The mode.
   */
  public void setDisplayMode(int mode) {
    // Stored even before the panel exists. createAdditionalViewer later applies the option value
    // again.
    this.displayMode = mode;
    if (previewViewer != null) {
      previewViewer.setDisplayMode(mode);
    }
  }

  /**
   * @return The preferred display mode.
   */
  public int getDisplayMode() {
    return this.displayMode;
  }
  
  @Override
  public ErrorScanner getErrorScanner() {
    return MarkdownErrorScanner.getInstance();
  }

  /**
   * Highlight selection in preview viewer.
   * 
   * @param caretPosition The caret position.
   * @param caretPosition2 The other extremity of the selection.
   * @param scrollSourceToSelection <code>true</code> if the vertical location of the selection start in the source
   *        should be passed to the preview, <code>-1</code> is passed otherwise.
   */
  private void highlightSelectionInPreview(int caretPosition, int caretPosition2, boolean scrollSourceToSelection) {
    // Holds at most two anchors: one for the caret, and one for the other selection end when the
    // selection is not empty.
    List<MDAnchor> anchorList = new ArrayList<>(2);
    // We highlight caret position
    anchorList.add(new MDOffsetAnchor(caretPosition, getDocumentAdaptor()));
    // ...and the extremity of selection.
    if (caretPosition2 != caretPosition) {
      anchorList.add(new MDOffsetAnchor(caretPosition2, getDocumentAdaptor()));
    }
    int offsetToOptimizeForVisibility = -1;
    // The y pixel of the earlier selection end within the text widget tells the preview where to
    // align the highlight. A value of -1 asks for no alignment.
    if (scrollSourceToSelection) {
      // We want to display the caret position as well as selection extremity at the same time even if we cannot
      //  display the selection end.
      offsetToOptimizeForVisibility = getSourceViewer().getTextWidget().getLocationAtOffset(Math.min(caretPosition, caretPosition2)).y;
    }
    if (previewViewer != null) {
      previewViewer.highlightAnchors(anchorList, offsetToOptimizeForVisibility);
    }
  }
  
  /**
   * Scrolls the preview to be in sync with the source.
   */
  private void scrollPreviewToSource() {
    // BackmappingUtil picks a source line from the viewer's current scroll state. When it returns
    // -1, the preview stays where it is.
    int lineForBackmapping = BackmappingUtil.getLineForBackmapping(getSourceViewer(), getDocumentAdaptor());
    if (lineForBackmapping != -1) {
      // For a partial scroll the back mapping is the first line
      if (previewViewer != null) {
        previewViewer.scrollToLine(lineForBackmapping);
      }
    }
  }


  /**
   * Sync the scroll in the MD editor.
   * 
   * @param line The line to scroll to.
   */
  @Override
  public void syncScrollInEditor(int line) {
    int offset = -1;
    try {
      // Set before moving the source, so the source scroll listener does not echo the move back to
      // the preview.
      syncInProgress = true;
      offset = getDocumentAdaptor().getOffsetOfLineStart(line);
      int viewOffsetInSource = getSourceViewer().getTextWidget().getLocationAtOffset(offset).y;
      ScrollBar sourceScrollBar = getSourceViewer().getTextWidget().getVerticalBar();
      if (viewOffsetInSource != -1 && viewOffsetInSource < sourceScrollBar.getMaximum()) {
        getSourceViewer().getTextWidget().setTopIndex(line - 1);
      }
    } catch (BadLocationException e1) {
      // Don't scroll in source
      logger.debug(e1.getMessage(), e1);
    } finally {
      // Cleared in a later UI task rather than at once, so scroll events still queued from
      // setTopIndex find the flag set and are ignored.
      SwtUtil.asyncExec(() -> {
        syncInProgress = false;
      });
    }
  }


  /**
   * Sync caret in MD source.
   * 
   * @param decodeAnchorToRange The anchor to decode.
   * @param position The position.
   */
  public void syncCaretInEditor(List<MDAnchor> decodeAnchorToRange, int position) {
    // Not needed;
  }
  
  

  @Override
  public void syncScrollInEditorByPercentage(float percentage) {
    // ScrollUtil turns the fraction into a top pixel for the source's scroll bar. No line
    // back-mapping is involved here.
    int topPixel = MarkdownScrollUtil.getTopPixel(percentage, getSourceViewer().getTextWidget().getVerticalBar());
    getSourceViewer().getTextWidget().setTopPixel(topPixel);
  }

  
  @Override
  public void syncCaretNeeded() {
    ISourceViewer sourceViewer = getSourceViewer();
    if (sourceViewer != null) {
      StyledText st = sourceViewer.getTextWidget();
      if (!st.isDisposed()) {
        // A visible caret means the highlight carries the selection's pixel position. With the
        // caret hidden, -1 is sent instead, and the preview is then scrolled to the source's
        // back-mapped line.
        boolean scrollSourceToSelection = st.getCaret().isVisible();
        int caretPosition = getSourceViewer().getTextWidget().getCaretOffset();
        Point selectionRange = getSourceViewer().getTextWidget().getSelection();
        // Take the extremity of the selection. For an explanation please check
        //  the documentation of #getSelection() method in SWT OT.
        int selectionExtremity = selectionRange.x == caretPosition ? selectionRange.y : selectionRange.x;
        highlightSelectionInPreview(caretPosition, selectionExtremity, scrollSourceToSelection);
        if (!scrollSourceToSelection) {
          scrollPreviewToSource();
        }
      }
    }
  }
  
  public void syncScrollWithoutBackmappingNeeded() {
    // Scrolls the preview by the source's scroll percentage rather than by mapped lines.
    final ScrollBar verticalBar = getSourceViewer().getTextWidget().getVerticalBar();
    if (previewViewer != null) {
      previewViewer.scrollToPercentage(MarkdownScrollUtil.getScrollPercentage(verticalBar));
    }
  }
  
  /**
   * Create an anchor for the entire caret content.
   * 
   * @param caretOffset The caret offset.
   * @param selectionOffset The selection offset.
   * 
   * @return The created anchor.
   */
  public MDAnchor getCaretMDAnchorWithMultipleLinesContent(int caretOffset, int selectionOffset) {
    // We highlight as much as possible from caret position
    return new MDOffsetAnchor(caretOffset, selectionOffset, getDocumentAdaptor());
  }
  
  /**
   * Applies only the visibility flag; selectionOffset is not used.
   */
  public void setCaretVisibleStateInEditor(boolean visible, int selectionOffset) {
    Caret sourceCaret = getSourceViewer().getTextWidget().getCaret();
    if (sourceCaret != null) {
      sourceCaret.setVisible(visible);
    }
  }

  @Override
  public void dispose() {
    // The scheduler is released before the base editor is disposed. The workbench closes an
    // editor by disposing it, without close, so the options listener is removed here too.
    updateScheduler.dispose();
    Options.getInstance().removePropertyListener(previewPropertyListener);
    super.dispose();
  }

  @Override
  protected void createDefaultHyperlinkDetector() {
    // Replaces the base detector with the Markdown-specific one.
    defaultHyperlinkDetector = new MDHyperlinkDetector(getOxygenBaseEditor());
  }
}
