// Stand-in for the absent core library: the handler of external objects dropped or pasted in a text page.
package ro.sync.ecss.extensions.api.text;

/**
 * The handler of external objects dropped or pasted in a text page.
 */
public class TextPageExternalObjectInsertionHandler {

  public boolean acceptsURLs(ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage arg0, java.util.List<java.net.URL> arg1, int arg2) {
    return false;
  }

  public void insertURLs(ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage arg0, java.util.List<java.net.URL> arg1, int arg2) throws TextPageOperationException {
  }
}
