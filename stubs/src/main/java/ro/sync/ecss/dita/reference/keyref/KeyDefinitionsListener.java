// Stand-in for the absent core library: told when the DITA key definitions change.
package ro.sync.ecss.dita.reference.keyref;

/**
 * Told when the DITA key definitions change.
 */
public interface KeyDefinitionsListener {

  /**
   * Some key definitions changed.
   */
  void onKeyChanged();

  /**
   * Some key definitions were added.
   */
  void onKeyAdded();
}
