// Stand-in for the absent core library: the project a document type is edited in.
package ro.sync.exml.options.doctype.edit;

import ro.sync.exml.editor.persistance.ClasspathDescriptor;

/**
 * The project a document type is edited in.
 */
public interface ProjectContext {

  /**
   * @return The class path of the document type in the project.
   */
  ClasspathDescriptor getClassPath();
}
