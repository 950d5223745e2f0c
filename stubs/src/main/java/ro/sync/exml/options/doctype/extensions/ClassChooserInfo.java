// Stand-in for the absent core library: what a class chooser shows besides the classes.
package ro.sync.exml.options.doctype.extensions;

import ro.sync.exml.editor.persistance.ClasspathDescriptor;

/**
 * What a class chooser shows besides the classes: class descriptions and class path information.
 */
public interface ClassChooserInfo {

  /**
   * @return <code>true</code> if the classes have descriptions to show.
   */
  boolean hasClassDescriptions();

  /**
   * @param className The name of a class.
   * @param classpath The class path the class was found on.
   * @return The description of the class, or <code>null</code>.
   */
  String getClassDescription(String className, ClasspathDescriptor classpath);

  /**
   * @return The information about the class path, shown under it.
   */
  String getClasspathInfo();
}
