// Stand-in for the absent core library: gives the module types a search looks at.
package ro.sync.exml.editor.finders.modules;

import ro.sync.exml.modules.types.ModuleType;

/**
 * Gives the module types a search looks at.
 */
public abstract class ModuleFinderFactory {

  /**
   * @return The module types.
   */
  public abstract ModuleType[] getModuleTypes();
}
