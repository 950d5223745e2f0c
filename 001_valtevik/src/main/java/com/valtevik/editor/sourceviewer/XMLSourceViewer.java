/*
 * Source viewer for editing XML text with syntax highlighting, annotation decorations and a
 * spelling-aware context menu. The constructor sets up an empty document with a custom
 * partitioner, then configures the viewer with a lazily built SourceViewerConfig. That config's
 * presentation reconciler drives highlighting through a token-marker damager/repairer.
 * createTextWidget builds its own StyledText, whose popup menu is rebuilt each time it opens:
 * spelling fixes for the word at the caret come first, then the standard edit actions. The
 * presentationReconciler field is filled when the config hands out its reconciler, and
 * refreshPresentation reuses it to repaint the whole document. Disposal releases the highlighter,
 * the document model, the popup menu and the decoration support.
 */
package com.valtevik.editor.sourceviewer;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.OxygenDocumentPartitioner;
import com.valtevik.editor.editors.HighlightDamagerRepairer;
import com.valtevik.editor.editors.assist.EditorSettings;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.spellcheck.viewer.SourceViewerSpellCheckerAdapter;
import com.valtevik.spellcheck.viewer.SpellCheckAdapterRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.DefaultRangeIndicator;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.SpellError;
import ro.sync.azcheck.ui.spellcontrol.SpellControlException;
import ro.sync.contentcompletion.CompletionResolver;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.syntaxhighlight.marker.TokenMarker;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * SourceViewer for XML text with syntax highlighting.
 */
public class XMLSourceViewer extends WhitespaceSourceViewer {
 
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(XMLSourceViewer.class.getName());
  
  /**
   * Translator for the popup menu labels.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The object in charge with adding syntax highlight
   */
  protected SourceViewerConfig highlighter;

  /**
   * Schema resolver for CC.
   */
  private final CompletionResolver schemaSource;
  
  /**
   * Passed, along with schemaSource, to the SourceViewerConfig built in getHighlighter.
   */
  private final EditorSettings editorSettings;
  
  /**
   * Document model.
   */
  private DocumentAdaptor documentModel;

  /**
   * Assigned only inside the config's getPresentationReconciler. While it is null,
   * refreshPresentation does nothing.
   */
  private PresentationReconciler presentationReconciler;

  /**
   * Creates a <code>XMLSourceViewer</code> without a border.
   * 
   * @param parent The parent component.
   * @param readonly <code>true</code> for a single line text widget,
   * <code>false</code> for a multi line one.
   * @param schemaSource Schema resolver for CC.
   * @param editorSettings The editor settings.
   */
  public XMLSourceViewer(Composite parent, boolean readonly,
      CompletionResolver schemaSource, EditorSettings editorSettings) {
    // Delegates with no border.
    this(parent, readonly, false, schemaSource, editorSettings);
  }

  /**
   * Creates a <code>XMLSourceViewer</code>.
   * 
   * @param parent The parent component.
   * @param readonly <code>true</code> for a single line text widget,
   * <code>false</code> for a multi line one.
   * @param wordWrap <code>true</code> to add a border to the text widget.
   * @param schemaSource Schema resolver for CC.
   * @param editorSettings The editor settings.
   */
  public XMLSourceViewer(Composite parent, boolean readonly, boolean wordWrap, 
      CompletionResolver schemaSource, EditorSettings editorSettings) {
    
    // The readonly flag selects a single-line or multi-line widget, and the wordWrap flag only
    // adds a border. SWT.WRAP is always set.
    super(
      parent, 
      null, 
      null, 
      false, 
      SWT.V_SCROLL | 
      SWT.H_SCROLL | 
      (readonly ? SWT.SINGLE : SWT.MULTI) |
      (wordWrap ? SWT.BORDER : SWT.NONE) | 
      SWT.WRAP );
    
    this.schemaSource = schemaSource;
    this.editorSettings = editorSettings;
    
    // The partitioner is registered under "oXygen_partitioning", the same name the presentation
    // reconciler uses. Without it, the reconciler would find no matching partitions.
    Document doc = new Document("");
    OxygenDocumentPartitioner p = new OxygenDocumentPartitioner();
    p.connect(doc);
    doc.setDocumentPartitioner("oXygen_partitioning", p);
    
    setDocument(doc, new AnnotationModel());
    
    // Must come after schemaSource and editorSettings are assigned, because the lazily created
    // config is built from them.
    highlighter = getHighlighter();
    
    // Configuring the viewer requests the presentation reconciler, which fills the
    // presentationReconciler field.
    configure(highlighter);
    
    showAnnotations(true);
    
    // Decorations draw from the shared text colors of the editors plugin.
    SourceViewerDecorationSupport decoration = new SourceViewerDecorationSupport(this, null, 
        new DefaultMarkerAnnotationAccess(), EditorsPlugin.getDefault().getSharedTextColors());

    setRangeIndicator(new DefaultRangeIndicator());

    MarkerAnnotationPreferences preferences = new MarkerAnnotationPreferences();
    // Registers each marker annotation preference, so annotations are drawn the way the workbench
    // editors draw them.
    for (AnnotationPreference preference : (List<AnnotationPreference>)preferences.getAnnotationPreferences()) {
      decoration.setAnnotationPreference(preference);  
    }

    // These preference keys are read from the EditorsUI store when the decoration support is
    // installed below.
    decoration.setCursorLinePainterPreferenceKeys("currentLine",
                                              "currentLineColor");
    decoration.setMarginPainterPreferenceKeys("printMargin", 
                                              "printMarginColor",
                                              "printMarginColumn");
    decoration.setSymbolicFontName("org.eclipse.jface.textfont");
    decoration.install(EditorsUI.getPreferenceStore());
    // Ties the decoration support's lifetime to the text widget so it is disposed with it.
    getTextWidget().addDisposeListener(e -> decoration.dispose());
  }

  /**
   * Overwrite the <code>createTextWidget()</code> so that we can use our text
   * widget instead of the base-class.
   * 
   * @see org.eclipse.jface.text.source.SourceViewer#createTextWidget(org.eclipse.swt.widgets.Composite,
   * int)
   */
  protected StyledText createTextWidget(Composite parent, int styles) {
    // Created before the widget so the widget's dispose override can release it.
    final org.eclipse.jface.action.MenuManager popupMenu = new AuthorMenuManager("PopupMenu");
    
	  StyledText textWidget = new StyledText(parent, styles) {
		  public int getTopPixel() {
			  return -1;
			}
		  
		  @Override
		  public void dispose() {
		      // Disposes the popup menu together with the widget.
		      popupMenu.dispose();
		      super.dispose();
		    }
	  };

    // Each edit action delegates to the viewer's text operation. Its enabled state is set each
    // time the menu is about to show.
    AbstractSchemaAction cutAction = new AbstractSchemaAction("Edit_Cut", null, 
    		Icons.CUT){
      @Override
      public void performAction() {
        doOperation(ITextOperationTarget.CUT);
      }
    };
    AbstractSchemaAction copyAction = new AbstractSchemaAction("Edit_Copy", null, 
    		Icons.COPY){
      @Override
      public void performAction() {
        doOperation(ITextOperationTarget.COPY);
      }
    };
    AbstractSchemaAction pasteAction = new AbstractSchemaAction("Edit_Paste", null, 
    		Icons.PASTE){
      @Override
      public void performAction() {
        doOperation(ITextOperationTarget.PASTE);
      }
    };
    AbstractSchemaAction selectAllAction = new AbstractSchemaAction("Select_all", null){
      @Override
      public void performAction() {
        doOperation(ITextOperationTarget.SELECT_ALL);
      }
    };
    AbstractSchemaAction undoAction = new AbstractSchemaAction("Edit_Undo", null, 
    		Icons.UNDO){
      @Override
      public void performAction() {
        doOperation(ITextOperationTarget.UNDO);
      }
    };
    AbstractSchemaAction redoAction = new AbstractSchemaAction("Edit_Redo", null, 
    		Icons.REDO){
      @Override
      public void performAction() {
        doOperation(ITextOperationTarget.REDO);
      }
    };
    
    SwtUtil.prepareMenu(popupMenu);

    /* Add listener to dynamically add menu items. */
    popupMenu.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager)
      {
        // The menu is cleared on every show so items are not added twice.
        popupMenu.removeAll();
        boolean menuAdded = false;
        //Add spell check suggestions if any
        List suggestionActions = createSpellingMenuItems();
        // A null list means there are no spelling fixes at the caret. Null entries in the list
        // become separators.
        if (suggestionActions != null) {
          for (Iterator iterator = suggestionActions.iterator(); iterator
              .hasNext();) {
            AbstractSchemaAction spellCheckAction = (AbstractSchemaAction) iterator.next();
            if (spellCheckAction != null) {
              popupMenu.add(spellCheckAction);
            } else {
              popupMenu.add(new Separator());
            }
          }
          
          // Separates the spelling entries from the edit actions.
          popupMenu.add(new Separator());

          menuAdded = true;
        }
        
        // When spelling entries are present, the edit actions move into an "Other actions"
        // submenu. Otherwise they are placed at the top level.
        if (menuAdded) {
          //Add the rest of the actions entries.
          org.eclipse.jface.action.MenuManager otherActions = new AuthorMenuManager(messages.getString("Other_actions"));
          popupMenu.add(otherActions);
          otherActions.add(cutAction);
          otherActions.add(copyAction);
          otherActions.add(pasteAction);
          otherActions.add(new Separator());
          otherActions.add(selectAllAction);
          otherActions.add(new Separator());
          otherActions.add(undoAction);
          otherActions.add(redoAction);
        } else {
          // Dump the menu items on the first level in the popup menu.
          popupMenu.add(cutAction);
          popupMenu.add(copyAction);
          popupMenu.add(pasteAction);
          popupMenu.add(new Separator());
          popupMenu.add(selectAllAction);
          popupMenu.add(new Separator());
          popupMenu.add(undoAction);
          popupMenu.add(redoAction);
        }
        
        // Enabled states are recomputed from the current selection, clipboard and undo history on
        // each show.
        cutAction.setEnabled(canDoOperation(ITextOperationTarget.CUT));
        copyAction.setEnabled(canDoOperation(ITextOperationTarget.COPY));
        pasteAction.setEnabled(canDoOperation(ITextOperationTarget.PASTE));
        selectAllAction.setEnabled(canDoOperation(ITextOperationTarget.SELECT_ALL));
        undoAction.setEnabled(canDoOperation(ITextOperationTarget.UNDO));
        redoAction.setEnabled(canDoOperation(ITextOperationTarget.REDO));
      }
    });

    // The SWT menu is created from the manager, which is filled lazily by the listener above.
    textWidget.setMenu(popupMenu.createContextMenu(textWidget));
	  return textWidget;
  }

  public SourceViewerConfig getHighlighter() {
    if (highlighter == null) {
      // Built once and reused. Later calls return the same config.
      highlighter = new SourceViewerConfig(schemaSource, editorSettings) {

        public IPresentationReconciler getPresentationReconciler(ISourceViewer viewer) {
      
          // The token marker is created by TokenMarkerFactory from contentType whenever the
          // repairer needs one.
          HighlightDamagerRepairer pr = new HighlightDamagerRepairer(Options.getInstance(), "text/plain") {
            @Override
            protected TokenMarker createTokenMarker() {
              return TokenMarkerFactory.newTokenMarker(contentType);
            }
          };
          pr.setDocument(getDocument());
          
          
          presentationReconciler = new PresentationReconciler();
          // Uses the same partitioning name as the document. The same repairer serves both the
          // custom and the default content types, so every region is highlighted.
          presentationReconciler.setDocumentPartitioning("oXygen_partitioning");
          presentationReconciler.setDamager(pr, "oXygen_content_type");
          presentationReconciler.setRepairer(pr, "oXygen_content_type");
          presentationReconciler.setDamager(pr, IDocument.DEFAULT_CONTENT_TYPE);
          presentationReconciler.setRepairer(pr, IDocument.DEFAULT_CONTENT_TYPE);

          return presentationReconciler;
        }
      };
    }
    return highlighter;
  }

  /**
   * Force a refresh of the presentation reconciler.
   */
  public void refreshPresentation() {
    if (presentationReconciler != null) {
      // Only the repairer registered for "oXygen_content_type" is used here.
      IPresentationRepairer repairer = presentationReconciler.getRepairer("oXygen_content_type");
      TextPresentation textPresentation = new TextPresentation();
      // The region always spans the whole document. For example, a 120-character document gives
      // offset 0 and length 120.
      repairer.createPresentation(textPresentation, new ITypedRegion() {
        public String getType() {
          return "oXygen_content_type";
        }
        @Override
        public int getOffset() {
          return 0;
        }
        @Override
        public int getLength() {
          return XMLSourceViewer.this.getDocument().getLength();
        }
      });
      // Applies the recomputed styles to the viewer in one step.
      changeTextPresentation(textPresentation, false);
    }
  }
  
  // Releases the highlighter and the document model.
  @Override
  protected void handleDispose() {
    if (highlighter != null) {
      highlighter.dispose();
    }
    
    if (documentModel != null) {
      documentModel.dispose();
      // Reset to null so a later getDocumentModel call builds a new one.
      documentModel = null;
    }
    super.handleDispose();
  }

  /**
   * @return The document model, <code>null</code> if there is no document.
   */
  public DocumentAdaptor getDocumentModel() {
    IDocument document = getDocument();
    if (document == null) {
      return null;
    }
    
    // Rebuilt when the viewer's document has been replaced, compared by identity. If construction
    // throws, the error is logged and the earlier value is returned unchanged.
    if (documentModel == null || documentModel.getDocument() != document) {
      try {
        documentModel = new DocumentAdaptor(getDocument(), null);
      } catch (Throwable e) {
        LOGGER.warn(e.toString(), e);
      }
    }
    return documentModel;
  }
  
  /**
   * @return A list with the spelling actions for the caret position, or
   * <code>null</code> if there are none. A <code>null</code> element stands for a separator.
   */
  private List<AbstractSchemaAction> createSpellingMenuItems() {
    List<AbstractSchemaAction> actionList = null;
    // Read-only viewers get no spelling entries, so their menu shows the edit actions at the top
    // level.
    if (isEditable()) {
      SourceViewerSpellCheckerAdapter checker = SpellCheckAdapterRegistry.getAdapter(this);
      if (checker != null) {
        // Active spell check
        final SpellError spellError = checker.getSpellErrorAt(getTextWidget().getCaretOffset());
        if (spellError != null) {
          actionList = new ArrayList<AbstractSchemaAction>();
          // 4 marks a repeated word.
          if (spellError.getType() == 4) {
            AbstractSchemaAction removeRepeatedWordAction = new AbstractSchemaAction(messages.getString("Delete_repeated_word"), null) {
              @Override
              protected String getActionGroup() {
                return "SPELL_SUGGESTION";
              }
              @Override
              public void performAction() {
                try {
                  // Deletes the repeated word by replacing its range with an empty string.
                  getDocument().replace(spellError.getOffset(), spellError.getLength(), "");
                } catch (BadLocationException e) {
                  LOGGER.warn(e.toString(), e);
                }
              }
            };
            actionList.add(removeRepeatedWordAction);
            // A null entry becomes a separator after the delete action.
            actionList.add(null);
          }
          String[] suggestions = spellError.getSuggestions();
          // One action per suggestion, each replacing the same error range with its text.
          for (int i = 0; i < suggestions.length; i++) {
            final String suggestion = suggestions[i];
            AbstractSchemaAction action = new AbstractSchemaAction(suggestion, null) {
              @Override
              protected String getActionGroup() {
                return "SPELL_SUGGESTION";
              }
              @Override
              public void performAction() {
                try {
                  getDocument().replace(spellError.getOffset(), spellError.getLength(), suggestion);
                } catch (BadLocationException e) {
                  LOGGER.warn(e.toString(), e);
                }
              }
            };
            actionList.add(action);
          }
          // Separates the suggestions from the learn-word action.
          actionList.add(null);
          
          AbstractSchemaAction learnWordAction = new AbstractSchemaAction("Learn_word", "Document"){
            @Override
            public void performAction() {
              try {
                checker.learnWord(spellError);
              } catch (SpellControlException e1) {
                // If learning the word fails, the failure is only logged.
                LOGGER.warn("Could not learn word: " + spellError.getWord(), e1);
              }
            }
          };
          actionList.add(learnWordAction);
        }
      }
    }
    return actionList;
  }
}
