// Stand-in for the absent core library: applies the content completion configuration of an Author extension.
package ro.sync.ecss.component.ui.context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.sync.ecss.contentcompletion.ccitems.ContentCompletionActionItem;
import ro.sync.ecss.contentcompletion.ccitems.ContentCompletionOperationItem;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.persistance.ContextProviderPO;

/**
 * Content completion configuration helpers; without a configuration nothing is added or removed.
 */
public class ContextItemsUtil {
  /**
   * @param provider the configuration.
   * @param offset the offset.
   * @param actionsById the extension actions by ID.
   * @param access the access.
   * @return the actions that replace proposals, by proposal.
   */
  public static Map<String, List<ContentCompletionActionItem>> getAuthorActionsWithReplacement(
      ContextProviderPO provider, int offset, Map<String, ?> actionsById, AuthorAccess access) {
    return new HashMap<>();
  }

  /**
   * @param provider the configuration.
   * @param offset the offset.
   * @param context the context.
   * @param actionsById the extension actions by ID.
   * @param access the access.
   * @return the operations to add.
   */
  public static List<ContentCompletionOperationItem> getValidAuthorOperationsWithoutReplacement(
      ContextProviderPO provider, int offset, int context, Map<String, ?> actionsById, AuthorAccess access) {
    return new ArrayList<>();
  }

  /**
   * @param provider the configuration.
   * @param proposals the proposals, changed in place.
   * @param offset the offset.
   */
  public static void filterCCItems(ContextProviderPO provider, Collection proposals, int offset) {
  }

  /**
   * @param provider the configuration.
   * @param entities the entities, changed in place.
   */
  public static void filterEntities(ContextProviderPO provider, Collection entities) {
  }
}
