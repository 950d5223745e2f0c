// Stand-in for the absent core library: gives the page API the actions of the Author page.
package ro.sync.exml.workspace.api.editor.page.author.actions;

import java.util.Collections;
import java.util.Map;

/**
 * The actions of the Author page by ID.
 */
public class AuthorActionsProvider {
  /** @return the actions by ID; none here. */
  public Map<String, Object> getAuthorCommonActions() {
    return Collections.emptyMap();
  }
}
