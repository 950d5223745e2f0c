// Stand-in for the absent core library: a set of tracked positions in a document.
package ro.sync.document;

/**
 * A set of tracked positions in a document.
 */
public class TrackedPositions {

  /**
   * Used at AbstractXMLTextEditor.java:616.
   */
  public static class Marker {
  }
}
