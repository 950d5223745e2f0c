// Stand-in for the absent core library: the workspace API view of a text editor page.
package ro.sync.exml.workspace.api.editor.page.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.quickassist.SimpleQuickAssistProcessor;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.exml.workspace.api.editor.page.Anchor;
import ro.sync.exml.workspace.api.editor.page.text.actions.TextActionsProvider;

/**
 * A text editor page seen through the workspace API.
 */
public interface WSTextEditorPage extends ro.sync.exml.workspace.api.editor.page.WSEditorPage {

  void deleteSelection();

  int getCaretOffset();

  Point getLocationOnScreenAsPoint(int x, int y);

  Point getLocationRelativeToEditorFromScreen(int x, int y);

  String getSelectedText();

  int getSelectionEnd();

  int getSelectionStart();

  boolean hasSelection();

  Rectangle modelToViewRectangle(int offset);

  void select(int start, int end);

  int[] getWordAtCaret();

  void selectWord();

  void setCaretPosition(int offset);

  int viewToModelOffset(int x, int y);

  Document getDocument();

  Object getTextComponent();

  WSTextXMLSchemaManager getXMLSchemaManager();

  void beginCompoundUndoableEdit();

  void endCompoundUndoableEdit();

  void addPopUpMenuCustomizer(TextPopupMenuCustomizer menuCustomizer);

  void removePopUpMenuCustomizer(TextPopupMenuCustomizer menuCustomizer);

  TextActionsProvider getActionsProvider();

  int[] getStartEndOffsets(DocumentPositionedInfo dpi) throws BadLocationException;

  int getLineOfOffset(int offset) throws BadLocationException;

  int getColumnOfOffset(int offset) throws BadLocationException;

  int getOffsetOfLineStart(int line) throws BadLocationException;

  int getOffsetOfLineEnd(int line) throws BadLocationException;

  void scrollCaretToVisible();

  Anchor createAnchor(int offset) throws BadLocationException;

  int getOffsetForAnchor(Anchor anchor) throws BadLocationException;

  void addExternalContentCompletionProvider(ExternalContentCompletionProvider provider);

  void removeExternalContentCompletionProvider(ExternalContentCompletionProvider provider);

  void addQuickAssistProcessor(SimpleQuickAssistProcessor processor);

  void removeQuickAssistProcessor(SimpleQuickAssistProcessor processor);
}
