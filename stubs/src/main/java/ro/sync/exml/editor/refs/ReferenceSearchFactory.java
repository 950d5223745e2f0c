// Stand-in for the absent core library: creates the reference searches for some module types.
package ro.sync.exml.editor.refs;

import ro.sync.exml.editor.finders.SearchConstants;
import ro.sync.exml.modules.types.ModuleType;

/**
 * Creates the reference searches for some module types.
 */
public class ReferenceSearchFactory {

  /** The module types the searches are for. */
  private final ModuleType[] moduleTypes;

  /**
   * @param moduleTypes The module types the searches are for.
   */
  private ReferenceSearchFactory(ModuleType[] moduleTypes) {
    this.moduleTypes = moduleTypes;
  }

  /**
   * @param moduleTypes The module types, may be null.
   * @return The factory of the searches for them.
   */
  public static ReferenceSearchFactory forModuleTypes(ModuleType[] moduleTypes) {
    return new ReferenceSearchFactory(moduleTypes);
  }

  /**
   * @param document The document searched from.
   * @param documentType The document type, may be null.
   * @param offset The offset of the component.
   * @param systemId The system id of the document.
   * @param kind What is searched.
   * @return The search.
   */
  public ReferenceSearch create(Object document, Object documentType, int offset, String systemId,
      SearchConstants.ReferenceKind kind) {
    return new ReferenceSearch(document, documentType, offset, systemId, kind);
  }
}
