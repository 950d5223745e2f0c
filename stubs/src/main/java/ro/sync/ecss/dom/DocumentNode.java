// Stand-in for the absent core library: the root node of the visual editor's document.
package ro.sync.ecss.dom;

import javax.swing.text.AbstractDocument;
import javax.swing.text.GapContent;

import ro.sync.ecss.css.StylesResolver;

/**
 * The document node: text content and styles.
 */
public class DocumentNode extends AuthorElement2 {
  /** The text content. */
  private final AbstractDocument.Content content = new GapContent();
  /** The styles. */
  private StylesResolver stylesResolver = new StylesResolver();

  /** @return the text content. */
  public AbstractDocument.Content getContent() {
    return content;
  }

  /** @return the styles resolver. */
  public StylesResolver getStylesResolver() {
    return stylesResolver;
  }

  /** @param r the styles resolver. */
  public void setStylesResolver(StylesResolver r) {
    stylesResolver = r;
  }

  /** The system id of the document. */
  private String systemID;

  /** @return The system id of the document. */
  public String getSystemID() {
    return systemID;
  }

  /** @param systemID The system id of the document. */
  public void setSystemID(String systemID) {
    this.systemID = systemID;
  }
}
