// Stand-in for the absent core library: reads the XML text of a grid document.
package ro.sync.exml.nodes;

import java.io.StringReader;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.document.DocumentPositionedInfo;

/**
 * A reader over the XML text of a grid document.
 */
public class GridDocumentReader extends NonCloseableReader {

  /**
   * @param document The document, null for an empty text.
   */
  public GridDocumentReader(GridDocument document) {
    super(new StringReader(document != null && document.getText() != null ? document.getText() : ""));
  }

  /**
   * @param location A location in the document text.
   * @return The nodes at the location; the stand-in has none.
   */
  public GridNode[] findNodes(DocumentPositionedInfo location) {
    return new GridNode[0];
  }
}
