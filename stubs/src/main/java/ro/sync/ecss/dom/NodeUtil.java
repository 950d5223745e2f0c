// Stand-in for the absent core library: helpers on the nodes of the visual editor's model.
package ro.sync.ecss.dom;

/**
 * Helpers on nodes.
 */
public class NodeUtil {

  /**
   * @param element An element.
   * @param checkAncestors true to ask the ancestors too.
   * @return true when the element may be edited: the stand-in's model has no read-only parts, so
   *         every element there is.
   */
  public static boolean isEditable(ElementNode element, boolean checkAncestors) {
    return element != null;
  }
}
