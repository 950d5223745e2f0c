// Stand-in for the absent core library: keeps the filter of the components views of an editor.
package ro.sync.outline;

/**
 * Keeps the filter of the components views of an editor.
 */
public interface ComponentFilterProvider {

  /**
   * @param filter The filter text.
   */
  void setComponentFilter(String filter);

  /**
   * @return The filter text, null for none.
   */
  String getComponentsFilter();
}
