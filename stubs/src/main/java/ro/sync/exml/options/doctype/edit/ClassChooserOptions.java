// Stand-in for the absent core library: the class chooser settings of the document type extensions.
package ro.sync.exml.options.doctype.edit;

import ro.sync.exml.editor.persistance.ClasspathDescriptor;
import ro.sync.exml.options.doctype.extensions.ClassChooserInfo;

/**
 * The class chooser settings of the document type extensions: no class descriptions.
 */
public class ClassChooserOptions implements ClassChooserInfo {

  /**
   * @see ro.sync.exml.options.doctype.extensions.ClassChooserInfo#hasClassDescriptions()
   */
  @Override
  public boolean hasClassDescriptions() {
    return false;
  }

  /**
   * @see ro.sync.exml.options.doctype.extensions.ClassChooserInfo#getClassDescription(java.lang.String,
   *      ro.sync.exml.editor.persistance.ClasspathDescriptor)
   */
  @Override
  public String getClassDescription(String className, ClasspathDescriptor classpath) {
    return null;
  }

  /**
   * @see ro.sync.exml.options.doctype.extensions.ClassChooserInfo#getClasspathInfo()
   */
  @Override
  public String getClasspathInfo() {
    return "";
  }
}
