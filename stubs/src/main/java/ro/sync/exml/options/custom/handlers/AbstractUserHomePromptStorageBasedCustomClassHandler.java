// Stand-in for the absent core library: the handler of a custom class that the user picks, shown in a class chooser.
package ro.sync.exml.options.custom.handlers;

import ro.sync.exml.editor.persistance.ClassPathContext;
import ro.sync.exml.editor.persistance.ClasspathDescriptor;
import ro.sync.exml.options.doctype.extensions.ClassChooserInfo;

/**
 * The handler of a custom class that the user picks. In a class chooser it shows its class path
 * hint as the class path information, and no class descriptions.
 */
public abstract class AbstractUserHomePromptStorageBasedCustomClassHandler implements ClassChooserInfo {

  /**
   * @param name The name of the custom class.
   * @param context The class path of the custom class.
   * @return The resolved class name, or <code>null</code>.
   */
  public abstract String resolveClassName(String name, ClassPathContext context);

  /**
   * @return The hint about where the class is looked for.
   */
  public abstract String getClasspathHint();

  /**
   * @return <code>true</code> if the class is stored in the user home.
   */
  public abstract boolean isUsingUserHome();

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
    return getClasspathHint();
  }
}
