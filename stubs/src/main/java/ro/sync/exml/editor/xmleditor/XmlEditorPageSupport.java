// Stand-in for the absent core library: the support that an XML editor page gives the visual editor viewport.
package ro.sync.exml.editor.xmleditor;

import ro.sync.basic.xml.schema.ExternalDTDInfo;
import ro.sync.document.Descriptor;
import ro.sync.exml.editor.LoadedDocument;

/**
 * The support of an XML editor page.
 */
public class XmlEditorPageSupport {
  /** The descriptor of the edited content. */
  private final Descriptor descriptor;

  /** @param descriptor The descriptor of the edited content. */
  public XmlEditorPageSupport(Descriptor descriptor) {
    this.descriptor = descriptor;
  }

  /** @return The descriptor of the edited content. */
  public Descriptor getDescriptor() {
    return descriptor;
  }

  /**
   * @param loaded The loaded document.
   * @return Its external DTD, or null when it declares none.
   */
  public static ExternalDTDInfo getExternalDTDInfo(LoadedDocument loaded) {
    if (loaded == null || (loaded.getPublicId() == null && loaded.getSystemId() == null)) {
      return null;
    }
    return new ExternalDTDInfo(loaded.getPublicId(), loaded.getSystemId());
  }
}
