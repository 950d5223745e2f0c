/*
 * The partitioner that the plug-in's text viewers register under the "oXygen_partitioning" name.
 * The syntax colouring and the content assist work on the whole text at once (the token markers
 * keep their own state), so the whole document is one partition of the content type
 * "oXygen_content_type", the type the presentation reconcilers and assistants are set for.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.TypedRegion;

/**
 * Partitions a document into one partition of the plug-in's content type.
 */
public class OxygenDocumentPartitioner implements IDocumentPartitioner {

  /**
   * The content type of the single partition.
   */
  private static final String CONTENT_TYPE = "oXygen_content_type";

  /**
   * The connected document, or <code>null</code>.
   */
  private IDocument document;

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#connect(org.eclipse.jface.text.IDocument)
   */
  @Override
  public void connect(IDocument document) {
    this.document = document;
  }

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#disconnect()
   */
  @Override
  public void disconnect() {
    document = null;
  }

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#documentAboutToBeChanged(org.eclipse.jface.text.DocumentEvent)
   */
  @Override
  public void documentAboutToBeChanged(DocumentEvent event) {
  }

  /**
   * The single partition only grows or shrinks, so the partitioning never changes.
   *
   * @see org.eclipse.jface.text.IDocumentPartitioner#documentChanged(org.eclipse.jface.text.DocumentEvent)
   */
  @Override
  public boolean documentChanged(DocumentEvent event) {
    return false;
  }

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#getLegalContentTypes()
   */
  @Override
  public String[] getLegalContentTypes() {
    return new String[] {CONTENT_TYPE};
  }

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#getContentType(int)
   */
  @Override
  public String getContentType(int offset) {
    return CONTENT_TYPE;
  }

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#computePartitioning(int, int)
   */
  @Override
  public ITypedRegion[] computePartitioning(int offset, int length) {
    return new ITypedRegion[] {new TypedRegion(offset, length, CONTENT_TYPE)};
  }

  /**
   * @see org.eclipse.jface.text.IDocumentPartitioner#getPartition(int)
   */
  @Override
  public ITypedRegion getPartition(int offset) {
    int length = document != null ? document.getLength() : 0;
    return new TypedRegion(0, length, CONTENT_TYPE);
  }
}
