// Stand-in for the absent core library: gives the actions on the entries of a keys viewer.
package ro.sync.ecss.dita.reference;

import java.util.List;

import ro.sync.ecss.dita.reference.keyref.KeyInfo;

/**
 * Gives the actions on the entries of a keys viewer.
 *
 * @param <A> The type of the actions.
 */
public interface KeyActionsHandler<A> {

  /**
   * @param keys The selected keys.
   * @return The actions that act on them.
   */
  List<A> getActions(List<KeyInfo> keys);
}
