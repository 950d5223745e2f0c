// Stand-in for the absent core library: goes to a JSON reference in the Author page.
package ro.sync.exml.editor.json.navigation;

import ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage;

/**
 * Goes to a JSON reference in the Author page. The Author page of the core is absent, so the
 * caret is not moved.
 */
public class AuthorReferenceNavigator {

  /**
   * @param reference The JSON pointer or id.
   * @param page The Author page.
   * @param editor The editor.
   * @param jsonSchema <code>true</code> if the document is a JSON Schema.
   */
  public static void goToReference(String reference, WSAuthorEditorPage page, Object editor, boolean jsonSchema) {
  }
}
