// Stand-in for the absent core library: what the component finders are told about the edited document.
package ro.sync.exml.editor.finders.context;

import ro.sync.exml.modules.types.ModuleType;

/**
 * What the component finders are told about the edited document.
 */
public interface FinderContext {

  /**
   * @return The module types of the document, null when none is known.
   */
  ModuleType[] getModuleTypes();
}
