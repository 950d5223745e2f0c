/*
 * Provides an in-place multi-line text editor built on a source viewer, with syntax colouring by
 * content type and optional content completion for XML or CSS. createEditor builds the viewer,
 * installs key, traverse, focus and document listeners, and loads the initial text. The text field
 * mirrors the viewer's document through a document listener and is what getValue returns. Through
 * ITextOperationTarget, outside callers can run viewer operations such as shifting lines. Font,
 * widget and colour resources are owned here and released by disposeResources.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.document.DocumentChangeListener;
import com.valtevik.editor.editors.IndentUtil;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.css.CssCompletionProcessor;
import com.valtevik.editor.viewer.InplaceSourceViewer;
import com.valtevik.editor.sourceviewer.SchemaCompletionViewer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.ecss.component.editor.InplaceEditorArguments;
import ro.sync.ecss.component.editor.InplaceEditorSupport;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * Text area editor.
 * 
 */
public class TextAreaEditor extends AbstractInplaceEditor implements ITextOperationTarget {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TextAreaEditor.class.getName());

  /**
   * The text editor.
   */
  private InplaceSourceViewer textEditor = null;
  
  /**
   * The text.
   */
  private String text;

  /**
   * The font created in this editor and which must be disposed.
   */
  private Font font;
  
  /**
   * The color created in this editor and which must be disposed.
   */
  private Color color;

  /**
   * Retrieves indentation string.
   * 
   * @return The indentation string.
   */
  private String getIndentString() {
    // Tab size and the tabs-or-spaces choice come from the shared in-place editor settings, not
    // from the context.
    int tabSize = InplaceEditorSupport.getTabSize();
    return IndentUtil.buildIndent(InplaceEditorSupport.isIndentWithTabs(), tabSize, false);
  }
  
  /**
   * Creates the source viewer.
   * 
   * @param context The context to use.
   */
  private void createEditor(final AuthorInplaceContext context) {
    // Dispose the resources of a previously created editor.
    disposeResources();
    
    String contentType = (String) context.getArguments().get("contentType");
    // If content type is not provided, the editor will be always for simple text.
    if (contentType == null) {
      contentType = "text/plain";
    }
    
    // The text widget is created during this constructor, so the createTextWidget override runs
    // before textEditor is assigned.
    textEditor = new InplaceSourceViewer((Composite) context.getParentHost(), null, 512, null) {
      @Override
      protected StyledText createTextWidget(Composite parent, int styles) {
        Integer cols = (Integer) context.getArguments().get("columns");
        Integer rows = (Integer) context.getArguments().get("rows");

        // Wrap only for "pre-wrap" whitespace when columns or rows are given.
        boolean isWrap = false;
        // Replaces the styles passed in, so the caller's styles are always ignored.
        styles = SWT.BORDER | SWT.V_SCROLL | SWT.MULTI;
        // Wrapping needs both a size hint and pre-wrap whitespace. For example, rows=5 with
        // whitespace "normal" gives an unwrapped, scrolling area.
        if ((cols != null || rows != null) && "pre-wrap".equals(context.getStyles().getWhitespace())) {
          isWrap = true;
        }
        if (isWrap) {
          styles |= SWT.WRAP;
        }
        StyledText styledText = super.createTextWidget(parent, styles);
        
        styledText.setMargins(0, 0, 0, 0);
        
        styledText.setLineSpacing(1);
        styledText.setWordWrap(isWrap);
        
        return styledText;
      }
    };

    
    // Runs after textEditor is assigned because the processors are built around the viewer.
    IContentAssistProcessor completionProcessor = createContentAssistProcessor(context, contentType);
    if (completionProcessor != null) {
      textEditor.setContentAssistProcessor(completionProcessor);
      
      // Install default key listener for displaying auto complete proposals
      textEditor.getTextWidget().addKeyListener(new KeyAdapter(){
        @Override
        public void keyReleased(KeyEvent e) {
          // stateMask must equal CTRL exactly, so Ctrl+Shift+Space does not open proposals.
          if (e.stateMask == SWT.CTRL && e.character == ' ') {
            if(textEditor.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
              textEditor.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
            }
            e.doit = false;
          }
        }
      });
    }
    
    final boolean keyboardTabs = InplaceEditorSupport.isTabInsertingText(context);
    final String indentString = getIndentString();
    final StyledText textWidget = textEditor.getTextWidget();
    
    // Filter keys related to the behavior of the editor
    textWidget.addVerifyKeyListener(new VerifyKeyListener() {
      @Override
      public void verifyKey(VerifyEvent e) {
        switch(e.keyCode) {
        case SWT.KEYPAD_CR:
        case SWT.CR:
        case SWT.LF:
          // Only Ctrl+Enter ends editing and moves to the next location; plain Enter keeps doit
          // and inserts a line break.
          if ((e.stateMask & SWT.CTRL) != 0) {
            e.doit = false;
            finishEditing(false, true);
          }
          break;
        case SWT.ESC:
          e.doit = false;
          cancelEditing();
          break;
        case SWT.TAB:
          // If the user wants to edit text, tab should not move the focus
          if (keyboardTabs) {
            e.doit = false;
            // Exact match: Shift combined with other modifiers falls through to the insert or
            // shift-right branches.
            if (e.stateMask == SWT.SHIFT) {
              // Shift Tab, shift the current line to left
              textEditor.doOperation(SHIFT_LEFT);
            } else if (textWidget.getSelectionRange().y == 0) {
              // We insert the indent manually. 
              int offset = textWidget.getCaretOffset();
              // Inserting at the caret does not move the caret, so it is set after the indent. For
              // example, caret 10 with a four-space indent ends at 14.
              textWidget.insert(indentString);
              // Move the caret to the end of the inserted text.
              textWidget.setCaretOffset(offset + indentString.length());
            } else {
              // Shift the current line to right
              textEditor.doOperation(SHIFT_RIGHT);
            }
          }
          break;
        }
      }
    });
    
    FocusAdapter focusListener = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        if (textEditor != null) {
          // Commits on every focus loss but keeps the editor open.
          fireCommitValue(new EditingEvent((String) getValue()));
        }
      }
    }; 
    textEditor.getTextWidget().addFocusListener(focusListener);

    // Colouring is installed before the text is loaded, and the undo history is cleared after
    // loading, so Undo cannot remove the initial value.
    textEditor.setTokenMarker(TokenMarkerFactory.newTokenMarker(contentType));
    
    setInitialText(context);
    
    // Reset the undo stack after inserting the data
    textEditor.getUndoManager().reset();
    
    textWidget.addTraverseListener(new TraverseListener() {
      public void keyTraversed(TraverseEvent e) {
        // When tab is not text input, every traversal is cancelled, not only Tab and Shift+Tab;
        // those two become requests for the next or previous edit location.
        if (!keyboardTabs) {
          if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
            // Navigate forward
            fireNextEditLocationRequested();
          } else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
            // Navigate back
            firePreviousEditLocationRequested();
          }
          e.doit = false;
        }
      }
    });
    
    DocumentChangeListener listener = new DocumentChangeListener() {
      @Override
      public void documentChanged(DocumentEvent e) {
        // Keeps the cached value in step with each document change, so getValue still answers
        // after the widget is disposed.
        text = textEditor.getDocument().get();

        fireEditingOccured();
      }
    };
    textEditor.getDocument().addDocumentListener(listener);
    
    ro.sync.exml.view.graphics.Font font = (ro.sync.exml.view.graphics.Font) context.getArguments().get("font");
    if(font != null) {
      // Unlike the date editor, the style from the argument is kept along with name and size.
      this.font = new Font(Display.getDefault(), 
          new FontData(font.getName(), 
              font.getSize(), font.getStyle())); 
    }
    if(this.font != null) {
      textEditor.getTextWidget().setFont(this.font);
    }else{
      textEditor.getTextWidget().setFont(
          JFaceResources.getDialogFont());
    }
    
    // Set the tooltip
    String tooltip = (String) context.getArguments().get("tooltip");
    textEditor.getTextWidget().setToolTipText(tooltip);
  }

  /**
   * Set the initial text for the text editor.
   * 
   * @param context The context containing the text.
   */
  private void setInitialText(AuthorInplaceContext context) {
    // Falls back from "initial_value" to "default_value" to an empty string, so text is never null
    // afterwards.
    text = (String) context.getArguments().get("initial_value");
    if (text == null) {
      text = (String) context.getArguments().get("default_value");
    }
    if (text == null) {
      text = "";
    }
    
    textEditor.getTextWidget().setText(text);
  }
  
  /* (non-Javadoc)
   * @see ro.sync.ecss.extensions.api.editor.AuthorInplaceEditor#getEditorComponent(ro.sync.ecss.extensions.api.editor.AuthorInplaceContext, ro.sync.exml.view.graphics.Rectangle, ro.sync.exml.view.graphics.Point)
   */
  @Override
  public Object getEditorComponent(AuthorInplaceContext context, Rectangle initialBounds, final Point contentBfidBounds) {
    createEditor(context);
    
    // The initial bounds are not changed, and the text widget itself is what gets embedded.
    return textEditor.getTextWidget();
  }

  @Override
  public void requestFocus() {
    StyledText textWidget = textEditor.getTextWidget();
    if(textWidget != null && !textWidget.isDisposed()) {
      textWidget.setFocus();
    }
  }

  @Override
  public Object getValue() {
    return text;
  }

  @Override
  public void stopEditing() {
    finishEditing(true, false);
  }

  public void commitValue() {
    fireCommitValue(new EditingEvent((String) getValue()));
  }
  
  /**
   * Finish the editing process by dispose the associated widgets, set the value
   * on the content or just remove the editor.
   * 
   * @param commitValue
   *          <code>true</code> if the edited value must be commited to content.
   * @param nextLocation
   *          <code>true</code> to move to the next edit location in content.
   */
  private void finishEditing(boolean commitValue, boolean nextLocation) {
    // Read before disposal, though the cached text would survive it anyway.
    String newValue = (String) getValue();
    // Moving on requests only the next location, with no stopped event, and resources are released
    // either way.
    if (nextLocation) {
      fireNextEditLocationRequested();
    } else {
      fireEditingStopped(new EditingEvent(newValue, commitValue));
    }
    disposeResources();
  }

  /**
   * Disposes of resources which should be disposed.
   */
  private void disposeResources() {
    if(font != null) {
      font.dispose();
      font = null;
    }
    // The viewer reference is kept after its widget is disposed, so null checks on textEditor
    // still pass later.
    if(textEditor != null && textEditor.getTextWidget() != null) {
      textEditor.getTextWidget().dispose();
    }
    if(color != null) {
      color.dispose();
    }
  }
  
  @Override
  public void cancelEditing() {
    disposeResources();
    fireEditingCanceled();
  }

  @Override
  public boolean canDoOperation(int operation) {
    boolean canDoOperation = false;
    if (textEditor != null) {
      canDoOperation = textEditor.canDoOperation(operation);
    }
    // Content assist proposals are not offered through this operation target.
    if (operation == ISourceViewer.CONTENTASSIST_PROPOSALS) {
      canDoOperation = false;
    }
    return canDoOperation;
  }

  @Override
  public void doOperation(int operation) {
    if(textEditor!=null){
      textEditor.doOperation(operation);
    }
  }

  @Override
  public String getDescription() {
    return "A text area editor";
  }

  @Override
  public Rectangle getScrollRectangle() {
    // Caret bounds are in the text widget's own coordinates and are copied into the API rectangle
    // unchanged.
    org.eclipse.swt.graphics.Rectangle swtCaretBounds = textEditor.getTextWidget().getCaret().getBounds();
    return new Rectangle(swtCaretBounds.x, swtCaretBounds.y,
        swtCaretBounds.width, swtCaretBounds.height);
  }
  
  @Override
  public void refresh(AuthorInplaceContext context) {
    // Don't create the editor all over again since the visual hierarchy is reused.
    setInitialText(context);
  }
  
  public boolean insertContent(String content) {
    StyledText textWidget = textEditor.getTextWidget();
    int caretOffset = textWidget.getCaretOffset();
    // The caret is moved after the inserted text. For example, caret 4 plus "abc" ends at 7. The
    // method always reports success.
    textWidget.insert(content);
    // Move the caret to the end of the inserted text.
    textWidget.setCaretOffset(caretOffset + content.length());
    return true;
  }
  
  private IContentAssistProcessor createContentAssistProcessor(AuthorInplaceContext context, String editorContentType) {
    CompletionProcessorBase completionProcessor = null;
    
    // XML completion also needs the completion flag and a completion context; CSS completion needs
    // neither. Any other type gets no processor.
    if ("text/xml".equals(editorContentType) 
        && InplaceEditorArguments.isContentCompletionEnabled(context.getArguments()))
    {
      CompletionContext completionContext = 
          InplaceEditorSupport.getCompletionContext(context);
      
      if(completionContext != null) {
        try {
          completionProcessor = new SchemaCompletionViewer(textEditor, completionContext);
        } catch (PartInitException e) {
          // The error is logged and no processor is returned, so the editor works without
          // completion.
          logger.error(e.getMessage(), e);
        }
      }
    } else if ("text/css".equals(editorContentType)) {
      completionProcessor = new CssCompletionProcessor(textEditor);
    }
    
    return completionProcessor;
  }
}
