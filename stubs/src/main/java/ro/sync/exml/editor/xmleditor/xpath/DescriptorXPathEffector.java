// Stand-in for the absent core library: an XPath effector over the document a descriptor reads.
package ro.sync.exml.editor.xmleditor.xpath;

import java.io.Reader;

import ro.sync.document.Descriptor;

/**
 * An XPath effector over the document a descriptor reads.
 */
public abstract class DescriptorXPathEffector extends DefaultXPathEffector {

  /** The descriptor, may be null. */
  private final Descriptor descriptor;

  /**
   * @param descriptor The descriptor of the document, may be null.
   */
  public DescriptorXPathEffector(Descriptor descriptor) {
    this.descriptor = descriptor;
  }

  @Override
  protected Reader createEvaluationReader() {
    return descriptor != null ? descriptor.createReader() : null;
  }

  @Override
  protected String getEvaluationSystemId() {
    return descriptor != null && descriptor.getEditorLocation() != null
        ? descriptor.getEditorLocation().toExternalForm() : null;
  }
}
