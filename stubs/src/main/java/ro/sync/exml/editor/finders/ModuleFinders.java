// Stand-in for the absent core library: the component finders of the module types.
package ro.sync.exml.editor.finders;

import ro.sync.exml.modules.types.ModuleType;

/**
 * The component finders of the module types.
 */
public class ModuleFinders {

  /** The module types whose finders were initialized. */
  private static final java.util.Set<ModuleType> initialized =
      java.util.concurrent.ConcurrentHashMap.newKeySet();

  /**
   * Initializes the finders of the given module types.
   *
   * @param moduleTypes The module types.
   */
  public static void initialize(ModuleType[] moduleTypes) {
    if (moduleTypes != null) {
      initialized.addAll(java.util.Arrays.asList(moduleTypes));
    }
  }

  /**
   * @param moduleType A module type.
   * @return true if its finders were initialized.
   */
  public static boolean isInitialized(ModuleType moduleType) {
    return initialized.contains(moduleType);
  }
}
