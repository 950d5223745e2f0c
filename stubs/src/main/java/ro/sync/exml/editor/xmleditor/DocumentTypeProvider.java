// Stand-in for the absent core library: finds the document type of an editor.
package ro.sync.exml.editor.xmleditor;

/**
 * Provider of document types.
 */
public class DocumentTypeProvider {

  /** Delay, in milliseconds, before the document types are refreshed after a change. */
  public static int refreshDelay = 1000;
}
