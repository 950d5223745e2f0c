/*
 * Wraps another document provider and forwards each call to it. A text file provider does the work
 * until setParentProvider supplies another. connect also installs the plug-in's single-partition
 * partitioner on the element's document. Each optional extension interface is forwarded only when
 * the parent implements it; otherwise the method does nothing or returns a fixed neutral answer.
 * Those answers let an editor treat the element as writable, validated and in sync.
 */
package com.valtevik.editor.editors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.editors.text.IStorageDocumentProvider;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProviderExtension;
import org.eclipse.ui.texteditor.IDocumentProviderExtension2;
import org.eclipse.ui.texteditor.IDocumentProviderExtension3;
import org.eclipse.ui.texteditor.IDocumentProviderExtension4;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * The document provider of the text editors. It hands every request to the provider the
 * workbench chose for the editor (a text file provider until one is given), and lets the editor
 * step into the save: {@link #aboutToChange(Object)}, {@link #saveDocument(IProgressMonitor, Object, IDocument, boolean)}
 * and {@link #changed(Object)} can be overridden. The documents it connects get the plug-in's
 * partitioner.
 */
public class OxygenDocumentProvider implements IDocumentProvider, IDocumentProviderExtension,
    IDocumentProviderExtension2, IDocumentProviderExtension3, IDocumentProviderExtension4,
    IStorageDocumentProvider {

  /**
   * The partitioning that the plug-in's viewer configurations work on.
   */
  private static final String PARTITIONING = "oXygen_partitioning";

  /**
   * The provider that does the work.
   */
  private IDocumentProvider parent = new TextFileDocumentProvider();

  /**
   * @param provider The provider the workbench chose for the editor.
   */
  public void setParentProvider(IDocumentProvider provider) {
    // A null provider is ignored, so parent is never null and keeps its previous value. Later
    // calls go only to the new provider.
    if (provider != null) {
      parent = provider;
    }
  }

  /**
   * Connects the element and gives its document the partitioner that the syntax colouring and the
   * content assist work on, under the "oXygen_partitioning" name, when it has none yet.
   */
  @Override
  public void connect(Object element) throws CoreException {
    // The parent must connect first: an element has a document only once it is connected, and
    // before that getDocument would answer null.
    parent.connect(element);
    IDocument document = parent.getDocument(element);
    // A null document, or one without named partitionings, fails the instanceof test and gets no
    // partitioner. The null check keeps a partitioner already registered under the name, so
    // connecting the same element a second time leaves the first one in place.
    if (document instanceof IDocumentExtension3
        && ((IDocumentExtension3) document).getDocumentPartitioner(PARTITIONING) == null) {
      OxygenDocumentPartitioner partitioner = new OxygenDocumentPartitioner();
      // connect stores the document so that getPartition can report its full length. An
      // unconnected partitioner would answer a zero-length partition at offset 0.
      partitioner.connect(document);
      ((IDocumentExtension3) document).setDocumentPartitioner(PARTITIONING, partitioner);
    }
  }

  @Override
  public void disconnect(Object element) {
    parent.disconnect(element);
  }

  @Override
  public IDocument getDocument(Object element) {
    return parent.getDocument(element);
  }

  @Override
  public void resetDocument(Object element) throws CoreException {
    parent.resetDocument(element);
  }

  @Override
  public void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
      throws CoreException {
    parent.saveDocument(monitor, element, document, overwrite);
  }

  @Override
  public long getModificationStamp(Object element) {
    return parent.getModificationStamp(element);
  }

  @Override
  public long getSynchronizationStamp(Object element) {
    return parent.getSynchronizationStamp(element);
  }

  @Override
  public boolean isDeleted(Object element) {
    return parent.isDeleted(element);
  }

  @Override
  public boolean mustSaveDocument(Object element) {
    return parent.mustSaveDocument(element);
  }

  @Override
  public boolean canSaveDocument(Object element) {
    return parent.canSaveDocument(element);
  }

  @Override
  public IAnnotationModel getAnnotationModel(Object element) {
    return parent.getAnnotationModel(element);
  }

  @Override
  public void aboutToChange(Object element) {
    parent.aboutToChange(element);
  }

  @Override
  public void changed(Object element) {
    parent.changed(element);
  }

  @Override
  public void addElementStateListener(IElementStateListener listener) {
    parent.addElementStateListener(listener);
  }

  @Override
  public void removeElementStateListener(IElementStateListener listener) {
    parent.removeElementStateListener(listener);
  }

  @Override
  public boolean isReadOnly(Object element) {
    // A parent without the extension is taken as not read-only, so the answer is false.
    return parent instanceof IDocumentProviderExtension && ((IDocumentProviderExtension) parent).isReadOnly(element);
  }

  @Override
  public boolean isModifiable(Object element) {
    // Without the extension every element counts as modifiable, matching the false answer of
    // isReadOnly.
    return !(parent instanceof IDocumentProviderExtension) || ((IDocumentProviderExtension) parent).isModifiable(element);
  }

  @Override
  public void validateState(Object element, Object computationContext) throws CoreException {
    // Without the extension there is no state to validate, and the call does nothing.
    if (parent instanceof IDocumentProviderExtension) {
      ((IDocumentProviderExtension) parent).validateState(element, computationContext);
    }
  }

  @Override
  public boolean isStateValidated(Object element) {
    // Answering true when the parent cannot validate means callers never wait for a validation
    // that would not happen.
    return !(parent instanceof IDocumentProviderExtension) || ((IDocumentProviderExtension) parent).isStateValidated(element);
  }

  @Override
  public void updateStateCache(Object element) throws CoreException {
    // The state cache exists only in a parent with the extension; otherwise this is a no-op.
    if (parent instanceof IDocumentProviderExtension) {
      ((IDocumentProviderExtension) parent).updateStateCache(element);
    }
  }

  @Override
  public void setCanSaveDocument(Object element) {
    // Without the extension the request to mark the element savable is dropped.
    if (parent instanceof IDocumentProviderExtension) {
      ((IDocumentProviderExtension) parent).setCanSaveDocument(element);
    }
  }

  @Override
  public IStatus getStatus(Object element) {
    // A parent that cannot report status is taken as reporting success.
    return parent instanceof IDocumentProviderExtension
        ? ((IDocumentProviderExtension) parent).getStatus(element) : Status.OK_STATUS;
  }

  @Override
  public void synchronize(Object element) throws CoreException {
    // Synchronizing with the underlying file is left to the parent; without the extension nothing
    // happens.
    if (parent instanceof IDocumentProviderExtension) {
      ((IDocumentProviderExtension) parent).synchronize(element);
    }
  }

  @Override
  public void setProgressMonitor(IProgressMonitor progressMonitor) {
    // The monitor is dropped when the parent has no second extension, so getProgressMonitor then
    // answers null rather than this monitor.
    if (parent instanceof IDocumentProviderExtension2) {
      ((IDocumentProviderExtension2) parent).setProgressMonitor(progressMonitor);
    }
  }

  @Override
  public IProgressMonitor getProgressMonitor() {
    return parent instanceof IDocumentProviderExtension2
        ? ((IDocumentProviderExtension2) parent).getProgressMonitor() : null;
  }

  @Override
  public boolean isSynchronized(Object element) {
    // Without the third extension the element counts as synchronized, so no out-of-sync handling
    // starts.
    return !(parent instanceof IDocumentProviderExtension3) || ((IDocumentProviderExtension3) parent).isSynchronized(element);
  }

  @Override
  public IContentType getContentType(Object element) throws CoreException {
    // null means the content type is unknown when the parent cannot tell it.
    return parent instanceof IDocumentProviderExtension4
        ? ((IDocumentProviderExtension4) parent).getContentType(element) : null;
  }

  @Override
  public String getDefaultEncoding() {
    // Encodings come only from a storage provider; any other parent gives null for the default and
    // for each element.
    return parent instanceof IStorageDocumentProvider ? ((IStorageDocumentProvider) parent).getDefaultEncoding() : null;
  }

  @Override
  public String getEncoding(Object element) {
    return parent instanceof IStorageDocumentProvider ? ((IStorageDocumentProvider) parent).getEncoding(element) : null;
  }

  @Override
  public void setEncoding(Object element, String encoding) {
    // Without a storage provider the new encoding is dropped, and getEncoding keeps answering
    // null.
    if (parent instanceof IStorageDocumentProvider) {
      ((IStorageDocumentProvider) parent).setEncoding(element, encoding);
    }
  }
}
