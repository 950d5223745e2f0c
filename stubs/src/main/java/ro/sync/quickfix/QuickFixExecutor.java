// Stand-in for the absent core library: executor of quick fixes; the platform installs its own.
package ro.sync.quickfix;

import java.io.Reader;

import ro.sync.exml.editor.xmleditor.XMLOperationsEditor;

public abstract class QuickFixExecutor {
  private static QuickFixExecutor instance;

  public static void setInstance(QuickFixExecutor executor) {
    instance = executor;
  }

  public static QuickFixExecutor getInstance() {
    return instance;
  }

  /** Clears the quick fixes of the editor of the resource. */
  public void clearQuickFixes(String url, String pageId) {
    XMLOperationsEditor editor = getXMLOperationEditor(url, pageId);
    if (editor != null) {
      clearEditorQuickFixes(editor);
    }
  }

  protected abstract XMLOperationsEditor getXMLOperationEditor(String url, String pageId);

  protected abstract void clearEditorQuickFixes(XMLOperationsEditor xmlEditor);

  protected abstract IQuickFix getQuickFix(String quickFixId);

  protected abstract Reader createEditorReader(String systemID);
}
