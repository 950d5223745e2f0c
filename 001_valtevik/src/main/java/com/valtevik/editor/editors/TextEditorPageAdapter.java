/*
 * Adapts an Eclipse AbstractDecoratedTextEditor to the WSTextEditorPage interface, so callers can
 * read and change the caret, selection, editability and focus of the wrapped editor. Most methods
 * hand their work to SwtUtil.syncExec and pass the result out through a one-element array, because
 * a lambda cannot assign a local variable; the value is read once syncExec has returned. Wherever
 * the StyledText is addressed directly, document offsets are mapped to widget offsets and back
 * through TextEditorUtil. Line and column queries go through the Swing Document view of the editor
 * instead. A nested ReadOnlyEditListener, installed by the constructor, shows a popup when the
 * user types into a non-editable widget, and setEditableState supplies its message.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.editors.author.InfoPopup;
import com.valtevik.editor.swtutil.SwtUtil;

import javax.swing.text.Document;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.DocumentOffsetsUtil;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.LineDocumentBase;
import ro.sync.exml.editor.quickassist.SimpleQuickAssistProcessor;
import ro.sync.exml.editor.xmleditor.text.words.WordFinder;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.exml.workspace.api.editor.ReadOnlyReason;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.Anchor;
import ro.sync.exml.workspace.api.editor.page.text.ExternalContentCompletionProvider;
import ro.sync.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.sync.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;
import ro.sync.exml.workspace.api.editor.page.text.actions.TextActionsProvider;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

public class TextEditorPageAdapter implements WSTextEditorPage {
  private static final Logger logger = LoggerFactory.getLogger(TextEditorPageAdapter.class.getName());
  
  /**
   * Translation
   */
  protected final static Translator messages = TranslationManager.getTranslator();
  
  /**
   * The text editor.
   */
  protected final AbstractDecoratedTextEditor editor;
  
  /**
   * Listener for edits when the content is read-only.
   */
  protected ReadOnlyEditListener readOnlyListener;

  /**
   * The parent editor.
   */
  private WSEditor parentEditor;

  /**
   * Constructor.
   * 
   * @param parent - The parent editor for Oxygen.
   * @param editor - the Text editor that we are encapsulating.
   */
  public TextEditorPageAdapter(WSEditor parent, AbstractDecoratedTextEditor editor) {
    this.parentEditor = parent;
    this.editor = editor;
    
    // only install the listener if the editor has a text widget
    ISourceViewer sourceViewer = TextEditorUtil.getSourceViewer(editor);
    // The listener is installed only when both the source viewer and its StyledText exist;
    // otherwise readOnlyListener stays null, and setEditableState checks for that before passing
    // on a message.
    if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
      readOnlyListener = new ReadOnlyEditListener(sourceViewer.getTextWidget());
      readOnlyListener.install();
    }
  }
  
  @Override
  public void deleteSelection() {
    // hasSelection runs its own syncExec first, so an empty selection is never queued for
    // deletion.
    if (hasSelection()) {
      SwtUtil.syncExec(() -> {
    	    try {
		      IDocument document = TextEditorUtil.getDocument(editor);
		      // The range's x is the start and y the length, as hasSelection also reads it, which
		      // matches replace(offset, length, text).
		      Point selectionRange = TextEditorUtil.getSelectedRange(editor);
		      document.replace(selectionRange.x, selectionRange.y, "");
    	    } catch (BadLocationException e) {
    	      // Safely ignore
    	    }
    	  });
    }
  }
  
  @Override
  public int getCaretOffset() {
    int[] selectionStart = new int[1];
    SwtUtil.syncExec(() -> { 
        selectionStart[0] = TextEditorUtil.getCaretOffset(editor);
      });
    return selectionStart[0];
  }

  @Override
  public ro.sync.exml.view.graphics.Point getLocationOnScreenAsPoint(int x, int y) {
    Point[] native_SWTOffsetOnScreen = new Point[1];
    SwtUtil.syncExec(() -> {
      Control control = TextEditorUtil.getSourceViewer(editor).getTextWidget();
      native_SWTOffsetOnScreen[0] = SwtUtil.getLocationOnScreen(control, true);
    });
    // The caller's offsets are added after syncExec returns. For a widget whose screen position is
    // (100, 200), x = 5 and y = 8 give (105, 208).
    native_SWTOffsetOnScreen[0].x += x;
    native_SWTOffsetOnScreen[0].y += y;
    return new ro.sync.exml.view.graphics.Point(native_SWTOffsetOnScreen[0].x, native_SWTOffsetOnScreen[0].y);
  }

  @Override
  public ro.sync.exml.view.graphics.Point getLocationRelativeToEditorFromScreen(final int x, final int y) {
    Point[] swtPointRelativeToEditor = new Point[1];
    SwtUtil.syncExec(() -> {
      Control control = TextEditorUtil.getSourceViewer(editor).getTextWidget();
      swtPointRelativeToEditor[0] = new Point(x, y);
      // toControl turns display coordinates into coordinates relative to the text widget, the
      // reverse of getLocationOnScreenAsPoint.
      swtPointRelativeToEditor[0] = control.toControl(swtPointRelativeToEditor[0]);
    });
    return new ro.sync.exml.view.graphics.Point(swtPointRelativeToEditor[0].x, swtPointRelativeToEditor[0].y);
  }

  @Override
  public String getSelectedText() {
    String[] selectedText = new String[1];
    SwtUtil.syncExec(() -> {
        StyledText textComponent = TextEditorUtil.getSourceViewer(editor).getTextWidget();
        selectedText[0] = textComponent.getSelectionText();
      });
    return selectedText[0];
  }

  @Override
  public int getSelectionEnd() {
    int[] selectionEnd = new int[1];
    SwtUtil.syncExec(() -> {
      // Here getSelection is read as a start/end pair, with y as the end, unlike getSelectedRange,
      // whose y is used as a length.
      Point selectionRange = TextEditorUtil.getSelection(editor);
      selectionEnd[0] = selectionRange.y;
    });
    return selectionEnd[0];
  }

  @Override
  public int getSelectionStart() {
    int[] selectionStart = new int[1];
    SwtUtil.syncExec(() -> {
      Point selectionRange = TextEditorUtil.getSelection(editor);
      selectionStart[0] = selectionRange.x;
    });
    return selectionStart[0];
  }

  @Override
  public boolean hasSelection() {
    boolean[] hasSelection = new boolean[1];
    SwtUtil.syncExec(() -> {
      Point selectionRange = TextEditorUtil.getSelectedRange(editor);
      // A selection counts only when its length is above zero, so a bare caret reports false.
      hasSelection[0] = selectionRange.y > 0;
    });
    return hasSelection[0];
  }

  @Override
  public Rectangle modelToViewRectangle(int currentSelectionEnd) {
    org.eclipse.swt.graphics.Rectangle[] caretBounds = new org.eclipse.swt.graphics.Rectangle[1];
    org.eclipse.swt.graphics.Point[] locationAtOffset = new org.eclipse.swt.graphics.Point[1];
    SwtUtil.syncExec(() -> {
        StyledText styledText = TextEditorUtil.getSourceViewer(editor).getTextWidget();
        // The location comes from the given offset, but width and height come from the caret as it
        // currently is. The document offset is mapped to a widget offset, as folds make them differ.
        caretBounds[0] = styledText.getCaret().getBounds();
        locationAtOffset[0] = styledText.getLocationAtOffset(
            TextEditorUtil.modelToWidgetOffset(TextEditorUtil.getSourceViewer(editor), currentSelectionEnd));
    });
    return new Rectangle(
        locationAtOffset[0].x, 
        locationAtOffset[0].y, 
        caretBounds[0].width, 
        caretBounds[0].height);    
  }


  @Override
  public void select(int start, int end) {
    SwtUtil.syncExec(() -> {
      // selectAndReveal takes a start and a length, so end - start is passed; select(10, 15)
      // selects 5 characters from offset 10.
      editor.selectAndReveal(start, end - start);
    });
  }

  @Override
  public int[] getWordAtCaret() {
    WordFinder.WordBounds[] word = new WordFinder.WordBounds[1];
    
    SwtUtil.syncExec(() -> { 
        Document document = TextEditorUtil.getSwingDocument(editor);
        // getCaretOffset makes its own syncExec call, which is nested inside this one.
        int caretOffset = getCaretOffset();
        word[0] = WordFinder.findWord(document, caretOffset);
      });
    
    if(word[0] != null) {
      // Returns the word's start and end offsets as a two-element array, or null when WordFinder
      // finds no word at the caret.
      return new int[] {word[0].start, word[0].end};
    }
    return null;
  }

  @Override
  public void selectWord() {
    SwtUtil.syncExec(() -> { 
      Document document = TextEditorUtil.getSwingDocument(editor);
      int caretOffset = getCaretOffset();
      WordFinder.WordBounds word = WordFinder.findWord(document, caretOffset);
      if(word != null) {
        // With no word at the caret, the current selection is left as it is; otherwise select
        // reenters syncExec to select the whole word.
        select(word.start, word.end);
      }
    });
  }

  @Override
  public void setCaretPosition(int offset) {
    SwtUtil.syncExec(() -> {
      ISourceViewer sourceViewer = TextEditorUtil.getSourceViewer(editor);
      if (sourceViewer == null) {
        return;
      }
      
      StyledText styledText = sourceViewer.getTextWidget();
      // The model offset is kept within its line's text, delimiter excluded, and then mapped to a
      // widget offset. For a line starting at 40 with 12 characters, an offset of 53 on the
      // delimiter becomes 52.
      int adjustedOffset = offset;
      
      // Sanity check for the offset 
      IDocument document = TextEditorUtil.getDocument(editor);
      try {
        // getLineInformationOfOffset throws for an offset outside the document; the failure is
        // logged and the offset then goes on unchanged.
        IRegion lineInfo = document.getLineInformationOfOffset(adjustedOffset);
        
        // keep the caret inside the line bounds
        if(adjustedOffset < lineInfo.getOffset()) {
          adjustedOffset = lineInfo.getOffset();
        } else if(adjustedOffset > (lineInfo.getOffset() + lineInfo.getLength())) {
          adjustedOffset = lineInfo.getOffset() + lineInfo.getLength();
        }
      } catch (BadLocationException e1) {
        logger.warn(e1.toString(), e1);
      }
      // Clamping works on document offsets, so the mapping to a widget offset has to come after
      // it.
      adjustedOffset = TextEditorUtil.modelToWidgetOffset(sourceViewer, adjustedOffset);
      
      try {
        styledText.setCaretOffset(adjustedOffset);
        // revealRange expects a document offset, so the widget offset is mapped back; a length of
        // 0 reveals only the caret position.
        sourceViewer.revealRange(TextEditorUtil.widgetToModelOffset(sourceViewer, adjustedOffset), 0);
      } catch(IllegalStateException e) {
        // Ignore failures caused by an invalid widget state
      }
    });
  }

  @Override
  public int viewToModelOffset(int x, int y) {
    int[] offset = new int[1];
    SwtUtil.syncExec(() -> {
        StyledText styledText = TextEditorUtil.getSourceViewer(editor).getTextWidget();
        // The widget offset is mapped back to a document offset.
        offset[0] = TextEditorUtil.widgetToModelOffset(TextEditorUtil.getSourceViewer(editor),
            styledText.getOffsetAtPoint(new org.eclipse.swt.graphics.Point(x, y)));
    });
    return offset[0];
  }

  @Override
  public Document getDocument() {
    // Unlike most methods here, this one is not wrapped in syncExec; the line and offset lookups
    // below all read from this document.
    return TextEditorUtil.getSwingDocument(editor);
  }

  @Override
  public Object getTextComponent() {
    return TextEditorUtil.getSourceViewer(editor).getTextWidget();
  }

  @Override
  public WSTextXMLSchemaManager getXMLSchemaManager() {
    // Not supported
    return null;
  }

  @Override
  public void beginCompoundUndoableEdit() {
    // Begin and end calls are meant to be paired, so that the edits between them form one compound
    // change. When the editor has no undo manager, both calls do nothing.
    IUndoManager undoManager = TextEditorUtil.getUndoManager(editor);
    if(undoManager != null) {
      undoManager.beginCompoundChange();
    }
  }

  @Override
  public void endCompoundUndoableEdit() {
    IUndoManager undoManager = TextEditorUtil.getUndoManager(editor);
    if(undoManager != null) {
      undoManager.endCompoundChange();
    }
  }

  @Override
  public void addPopUpMenuCustomizer(TextPopupMenuCustomizer menuCustomizer) {
    // FIXME Not implemented
  }

  @Override
  public void removePopUpMenuCustomizer(TextPopupMenuCustomizer menuCustomizer) {
    // FIXME Not implemented
  }

  @Override
  public boolean isEditable() {
    boolean[] isEditable = new boolean[1];
    SwtUtil.syncExec(() -> {
      StyledText contentArea = TextEditorUtil.getSourceViewer(editor).getTextWidget();
      // Reports the StyledText's own editable flag, the same flag that setEditableState writes.
      isEditable[0] = contentArea.getEditable();
    });
    return isEditable[0];
  }

  @Override
  public TextActionsProvider getActionsProvider() {
    // FIXME Not implemented
    return null;
  }

  /**
   * Forces a set editable.
   * 
   * @param editable              <code>true</code> to set editable.
   * @param readOnlyMessageSuffix The read-only message suffix.
   */
  public void setEditableState(boolean editable, String readOnlyMessageSuffix) {
    // The widget flag is set on the UI thread; the message is given to the read-only listener
    // afterwards, outside syncExec.
    SwtUtil.syncExec(() -> {
      StyledText contentArea = TextEditorUtil.getSourceViewer(editor).getTextWidget();
      contentArea.setEditable(editable);
    });
    if(readOnlyListener != null) {
      // A null suffix clears any earlier message, so the popup falls back to its translated
      // default text the next time it shows.
      readOnlyListener.setMessage(readOnlyMessageSuffix);
    }
  }

  @Override
  public void setEditable(boolean editable) {
    // No message is passed, so a later read-only popup uses the default text.
    setEditableState(editable, null);
  }

  @Override
  public int[] getStartEndOffsets(DocumentPositionedInfo dpi) throws javax.swing.text.BadLocationException {
    return DocumentOffsetsUtil.getStartEndOffsets(TextEditorUtil.getSwingDocument(editor), dpi, true); 
  }

  @Override
  public int getLineOfOffset(int offset) throws javax.swing.text.BadLocationException {
    int lineOfOffset = 0;
    Document document = getDocument();
    // The lookup works only when the document is a LineDocumentBase; for any other Document it
    // returns 0 without reading the document. The three methods below follow the same rule.
    if(document instanceof LineDocumentBase) {
      lineOfOffset = ((LineDocumentBase) document).getLineOfOffset(offset);
    }
    return lineOfOffset;
  }

  @Override
  public int getColumnOfOffset(int offset) throws javax.swing.text.BadLocationException {
    int columnOfOffset = 0;
    Document document = getDocument();
    if(document instanceof LineDocumentBase) {
      columnOfOffset = ((LineDocumentBase) document).getColumnOfOffset(offset);
    }
    return columnOfOffset;
  }

  @Override
  public int getOffsetOfLineStart(int line) throws javax.swing.text.BadLocationException {
    int offsetOfLineStart = 0;
    Document document = getDocument();
    if(document instanceof LineDocumentBase) {
      offsetOfLineStart = ((LineDocumentBase) document).getOffsetOfLineStart(line);
    }
    return offsetOfLineStart;
  }

  @Override
  public int getOffsetOfLineEnd(int line) throws javax.swing.text.BadLocationException {
    int offsetOfLineEnd = 0;
    Document document = getDocument();
    if(document instanceof LineDocumentBase) {
      offsetOfLineEnd = ((LineDocumentBase) document).getOffsetOfLineEnd(line);
    }
    return offsetOfLineEnd;
  }

  @Override
  public void scrollCaretToVisible() {
    SwtUtil.syncExec(() -> {
        // Passing a length of 0 reveals the caret's current offset and leaves no text selected;
        // getCaretOffset nests its own syncExec.
        editor.selectAndReveal(getCaretOffset(), 0);
    });
  }
  
  @Override
  public WSEditor getParentEditor() {
    return parentEditor;
  }

  @Override
  public void setReadOnly(String reason) {
    setEditableState(false, reason);
  }

  @Override
  public void setReadOnly(ReadOnlyReason readOnlyReason) {
    // A null reason gives a null message, so the popup falls back to its default text.
    setEditableState(false, readOnlyReason != null ? readOnlyReason.getMessage() : null);
  }

  @Override
  public void requestFocus() {
    SwtUtil.syncExec(() -> {
      editor.setFocus();
    });   
  }

  @Override
  public boolean hasFocus() {
    // The viewer and widget are checked before syncExec; when either is missing, focus is reported
    // as absent.
    ISourceViewer sourceViewer = TextEditorUtil.getSourceViewer(editor);
    if(sourceViewer != null) {
      StyledText textComponent = sourceViewer.getTextWidget();
      if(textComponent != null) {
        boolean[] hasFocus = new boolean[1];
        SwtUtil.syncExec(() -> {
          hasFocus[0] = textComponent.isFocusControl();
        });
        return hasFocus[0];
      }
    }
    return false;
  }

  @Override
  public Anchor createAnchor(int offset) throws javax.swing.text.BadLocationException {
    // FIXME: Implement
    return null;
  }

  @Override
  public int getOffsetForAnchor(Anchor anchor) throws javax.swing.text.BadLocationException {
    // FIXME: Implement
    return -1;
  }
  
  @Override
  public void addExternalContentCompletionProvider(ExternalContentCompletionProvider provider) {
    // Not implemented yet
  }

  @Override
  public void removeExternalContentCompletionProvider(ExternalContentCompletionProvider provider) {
    // Not implemented yet
  }

  @Override
  public void addQuickAssistProcessor(SimpleQuickAssistProcessor processor) {
    // Stub
  }

  @Override
  public void removeQuickAssistProcessor(SimpleQuickAssistProcessor processor) {
    // Stub
  }
  
  
  /**
   * Copies the selected text to the clipboard.
   */
  public void copy() {
    // The viewer is cast to SourceViewer so that doOperation can run the COPY operation on the
    // current selection.
    SwtUtil.syncExec(() -> {
      ((SourceViewer) TextEditorUtil.getSourceViewer(editor)).doOperation(ITextOperationTarget.COPY);
    });
  }

  
  
  /**
   * Listens for events in the text widget. If a key is typed while the widget is not editable,
   * a read-only popup is shown.
   */
  protected static class ReadOnlyEditListener implements KeyListener, FocusListener, DisposeListener, MouseListener {
    
    /**
     * Handles the popup.
     */
    private InfoPopup popupHandler;

    /**
     * The message to show, in case of edits in read-only content.
     */
    private String message;
    
    /**
     * The text editor to listen to. 
     */
    private StyledText textWidget;
    
    /**
     * Constructor.
     * 
     * @param textWidget the text editor to listen to.
     */
    public ReadOnlyEditListener(StyledText textWidget) {
      this.textWidget = textWidget;
      // One popup is created here, parented on the widget's shell, and reused for every later show
      // and hide.
      popupHandler = new InfoPopup(textWidget.getShell());
    }

    /**
     * Sets the message shown in the popup.
     * 
     * @param s The new message.
     */
    public void setMessage(String s) {
      message = s;
    }

    /**
     * Install the listener.
     */
    public void install() {
      // Only key releases can show the popup; mouse, focus-loss and dispose events only hide it.
      textWidget.addKeyListener(this);
      textWidget.addMouseListener(this);
      textWidget.addFocusListener(this);
      textWidget.addDisposeListener(this);
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
      // Hides the popup when the text widget goes away, so it does not stay open without its
      // widget.
      popupHandler.hide();      
    }
    
    @Override
    public void focusGained(FocusEvent e) {
      // nothing
    }
    
    @Override
    public void focusLost(FocusEvent e) {
      // Leaving the text widget closes any open read-only popup.
      popupHandler.hide();
    }
    
    
    @Override
    public void keyPressed(KeyEvent e) {
    }
    
    @Override
    public void keyReleased(KeyEvent e) {
      // Any open popup is hidden first. A new one is shown only for a key that yields a character,
      // is not Escape and is pressed with no modifier held; arrow keys report character 0 and so
      // only hide it.
      popupHandler.hide();
      // only react to keys which can be typed
      if(e.character != SWT.NULL && e.character != SWT.ESC 
          && e.stateMask == SWT.NONE && !popupHandler.isShowing()) {
        showReadOnlyPopup();
      }
    }
    
    /**
     * Show the read-only editor popup.
     */
    public void showReadOnlyPopup() {
      // Nothing is shown while the widget is editable, so the listener can stay installed after
      // the content becomes editable again.
      if(! textWidget.getEditable()) {
        if(message == null) {
          // The default text is stored in the field, so it stays until setMessage replaces it.
          message = messages.getString("Cannot_edit_inside_read_only_context");
        }
        
        org.eclipse.swt.graphics.Rectangle r = textWidget.getCaret().getBounds();
        // The popup sits 10 pixels right of and 15 pixels below the caret's top-left corner; a
        // caret at (120, 40) gives (130, 55), which is then converted to display coordinates.
        Point location = new Point(r.x + 10, r.y + 15) ;
        location = textWidget.toDisplay(location);
        // The zero-size rectangle marks only the point at which the popup is placed.
        popupHandler.show(
            messages.getString("Read_only_content"), 
              message != null ? message : "", null, null,
              new org.eclipse.swt.graphics.Rectangle(location.x, location.y, 0, 0),
              false);
      }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
      // Any mouse press, release or double click in the widget hides the popup.
      popupHandler.hide();
    }

    @Override
    public void mouseDown(MouseEvent e) {
      popupHandler.hide();
    }

    @Override
    public void mouseUp(MouseEvent e) {
      popupHandler.hide();
    }
  }

}
