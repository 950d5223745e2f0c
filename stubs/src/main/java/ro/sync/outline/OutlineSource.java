// Stand-in for the absent core library: an editor whose outline and components views can be filtered from other plug-ins.
package ro.sync.outline;

/**
 * Holds the filters of the outline and components views.
 */
public interface OutlineSource {

  void setOutlinerFilter(String outlineFilterID);

  String getOutlinerFilter();

  void setComponentFilter(String componentsFilterID);

  String getComponentsFilter();
}
