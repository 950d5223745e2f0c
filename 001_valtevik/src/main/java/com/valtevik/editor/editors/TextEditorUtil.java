package com.valtevik.editor.editors;

import javax.swing.text.Document;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.ITextViewerExtension6;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the text page adapter reads from any Eclipse text editor: its source viewer, its document
 * (as an Eclipse and as a Swing document), the selection, the caret, the undo manager, and the
 * mapping between document (model) offsets and offsets in the text widget, which differ when
 * text is folded.
 */
public class TextEditorUtil {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(TextEditorUtil.class.getName());

  /**
   * Static helpers only.
   */
  private TextEditorUtil() {
  }

  /**
   * @param editor The text editor.
   * @return Its source viewer, or <code>null</code> if its part control is not made yet.
   */
  public static ISourceViewer getSourceViewer(AbstractDecoratedTextEditor editor) {
    if (editor instanceof OxygenBaseEditor) {
      return ((OxygenBaseEditor) editor).getTextSourceViewer();
    }
    // A text editor answers the text operation target with its source viewer.
    Object target = editor.getAdapter(ITextOperationTarget.class);
    return target instanceof ISourceViewer ? (ISourceViewer) target : null;
  }

  /**
   * @param editor The text editor.
   * @return The document that the editor shows, or <code>null</code>.
   */
  public static IDocument getDocument(AbstractDecoratedTextEditor editor) {
    IDocumentProvider provider = editor.getDocumentProvider();
    return provider == null ? null : provider.getDocument(editor.getEditorInput());
  }

  /**
   * @param editor The text editor.
   * @return The selection as its start offset (x) and its length (y).
   */
  public static Point getSelectedRange(AbstractDecoratedTextEditor editor) {
    ISourceViewer viewer = getSourceViewer(editor);
    return viewer == null ? new Point(0, 0) : viewer.getSelectedRange();
  }

  /**
   * @param editor The text editor.
   * @return The selection as its start offset (x) and its end offset (y).
   */
  public static Point getSelection(AbstractDecoratedTextEditor editor) {
    Point range = getSelectedRange(editor);
    return new Point(range.x, range.x + range.y);
  }

  /**
   * @param editor The text editor.
   * @return The document offset of the caret.
   */
  public static int getCaretOffset(AbstractDecoratedTextEditor editor) {
    ISourceViewer viewer = getSourceViewer(editor);
    if (viewer == null || viewer.getTextWidget() == null) {
      return 0;
    }
    return widgetToModelOffset(viewer, viewer.getTextWidget().getCaretOffset());
  }

  /**
   * @param editor The text editor.
   * @return The document as a Swing document, for the core's text helpers; <code>null</code> for
   *         editors of other plug-ins, which have none.
   */
  public static Document getSwingDocument(AbstractDecoratedTextEditor editor) {
    if (editor instanceof OxygenBaseEditor) {
      return ((OxygenBaseEditor) editor).getDocumentAdaptor();
    }
    log.debug("No Swing document for " + editor);
    return null;
  }

  /**
   * @param editor The text editor.
   * @return The undo manager of its viewer, or <code>null</code>.
   */
  public static IUndoManager getUndoManager(AbstractDecoratedTextEditor editor) {
    ISourceViewer viewer = getSourceViewer(editor);
    if (viewer instanceof ITextViewerExtension6) {
      return ((ITextViewerExtension6) viewer).getUndoManager();
    }
    return null;
  }

  /**
   * @param viewer The source viewer.
   * @param offset A document offset.
   * @return The offset in the text widget, or -1 when the offset is folded away.
   */
  public static int modelToWidgetOffset(ISourceViewer viewer, int offset) {
    if (viewer instanceof ITextViewerExtension5) {
      return ((ITextViewerExtension5) viewer).modelOffset2WidgetOffset(offset);
    }
    IRegion visible = viewer.getVisibleRegion();
    return offset - visible.getOffset();
  }

  /**
   * @param viewer The source viewer.
   * @param offset An offset in the text widget.
   * @return The document offset.
   */
  public static int widgetToModelOffset(ISourceViewer viewer, int offset) {
    if (viewer instanceof ITextViewerExtension5) {
      return ((ITextViewerExtension5) viewer).widgetOffset2ModelOffset(offset);
    }
    IRegion visible = viewer.getVisibleRegion();
    return offset + visible.getOffset();
  }
}
