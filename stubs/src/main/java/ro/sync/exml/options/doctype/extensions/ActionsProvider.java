// Stand-in for the absent core library: gives the actions of a document type; the actions panel of the project implements it.
package ro.sync.exml.options.doctype.extensions;

import ro.sync.ecss.persistance.ActionPO;

public interface ActionsProvider {
  /** @return The action with the ID, null if there is none. */
  ActionPO getAction(String id);

  /** @return All the actions of the document type. */
  ActionPO[] getActions();
}
