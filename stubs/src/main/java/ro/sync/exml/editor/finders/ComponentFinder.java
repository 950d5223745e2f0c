// Stand-in for the absent core library: the finder of schema components and their references.
package ro.sync.exml.editor.finders;

/**
 * The finder of schema components and their references.
 */
public class ComponentFinder {

  /**
   * Read at XMLTextEditor.java:829.
   */
  public static final Object SearchType = null;

  /**
   * Read at XMLTextEditor.java:834.
   */
  public static final Object SearchScope = null;

  /**
   * Read at XMLTextEditor.java:836.
   */
  public static final Object ResultKind = null;
}
