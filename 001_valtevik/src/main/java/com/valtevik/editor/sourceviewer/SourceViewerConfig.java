/*
 * Viewer configuration of the embedded XML source editors (SourceEditor). The whole document is
 * the single "oXygen_content_type" partition of the "oXygen_partitioning" partitioning; it is
 * coloured as XML by a highlight damager-repairer and gets XML content completion from a
 * SchemaCompletionViewer. The completion learns the schema from what the configuration was made
 * for: the location of the edited content, a descriptor of it, or a given completion context.
 */
package com.valtevik.editor.sourceviewer;

import java.net.URL;

import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.document.DocumentReader;
import com.valtevik.editor.editors.HighlightDamagerRepairer;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.document.Descriptor;
import ro.sync.exml.options.Options;

/**
 * Source viewer configuration for XML with colouring and content completion.
 */
public class SourceViewerConfig extends SourceViewerConfiguration {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SourceViewerConfig.class.getName());

  /**
   * The partitioning of the documents.
   */
  private static final String PARTITIONING = "oXygen_partitioning";

  /**
   * The content type of the single partition.
   */
  private static final String CONTENT_TYPE = "oXygen_content_type";

  /**
   * The location of the edited content, or <code>null</code>.
   */
  private final URL location;

  /**
   * The descriptor of the edited content, or <code>null</code>.
   */
  private final Descriptor descriptor;

  /**
   * The completion context, or <code>null</code>.
   */
  private final CompletionContext ccContext;

  /**
   * The content assistant, once created.
   */
  private ContentAssistant contentAssistant;

  /**
   * Configuration for content at a location.
   *
   * @param location The location of the edited content.
   */
  public SourceViewerConfig(URL location) {
    this(location, null, null);
  }

  /**
   * Configuration for a described content.
   *
   * @param descriptor The descriptor of the edited content.
   */
  public SourceViewerConfig(Descriptor descriptor) {
    this(null, descriptor, null);
  }

  /**
   * Configuration for content edited in a completion context.
   *
   * @param ccContext The completion context.
   */
  public SourceViewerConfig(CompletionContext ccContext) {
    this(null, null, ccContext);
  }

  /**
   * Configuration of an embedded XML viewer (XMLSourceViewer): completion from the viewer's own
   * text.
   *
   * @param resolver The completion resolver of the viewer, may be null; kept as given.
   * @param settings The settings of the editor the viewer belongs to, may be null; kept as given.
   */
  public SourceViewerConfig(ro.sync.contentcompletion.CompletionResolver resolver,
      com.valtevik.editor.editors.assist.EditorSettings settings) {
    this(null, null, null);
    logger.debug("Embedded viewer configuration, resolver {}, settings {}", resolver, settings);
  }

  /**
   * Constructor.
   *
   * @param location The location of the edited content, or <code>null</code>.
   * @param descriptor The descriptor of the edited content, or <code>null</code>.
   * @param ccContext The completion context, or <code>null</code>.
   */
  private SourceViewerConfig(URL location, Descriptor descriptor, CompletionContext ccContext) {
    this.location = location;
    this.descriptor = descriptor;
    this.ccContext = ccContext;
  }

  /**
   * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getConfiguredDocumentPartitioning(org.eclipse.jface.text.source.ISourceViewer)
   */
  @Override
  public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
    return PARTITIONING;
  }

  /**
   * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getConfiguredContentTypes(org.eclipse.jface.text.source.ISourceViewer)
   */
  @Override
  public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
    return new String[] {CONTENT_TYPE};
  }

  /**
   * Colours the text as XML.
   *
   * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getPresentationReconciler(org.eclipse.jface.text.source.ISourceViewer)
   */
  @Override
  public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
    HighlightDamagerRepairer damagerRepairer = new HighlightDamagerRepairer(Options.getInstance(), "text/xml");
    PresentationReconciler reconciler = new PresentationReconciler();
    reconciler.setDocumentPartitioning(PARTITIONING);
    reconciler.setDamager(damagerRepairer, CONTENT_TYPE);
    reconciler.setRepairer(damagerRepairer, CONTENT_TYPE);
    return reconciler;
  }

  /**
   * Offers XML completion from the schema of the content.
   *
   * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getContentAssistant(org.eclipse.jface.text.source.ISourceViewer)
   */
  @Override
  public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
    IContentAssistProcessor processor;
    try {
      processor = createProcessor(sourceViewer);
    } catch (PartInitException e) {
      logger.warn("No content completion: " + e.getMessage(), e);
      return null;
    }
    contentAssistant = new ContentAssistant();
    contentAssistant.setDocumentPartitioning(PARTITIONING);
    contentAssistant.setContentAssistProcessor(processor, CONTENT_TYPE);
    contentAssistant.enableAutoActivation(true);
    contentAssistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
    return contentAssistant;
  }

  /**
   * @return The content assistant made for the viewer, <code>null</code> before the viewer is
   *         configured or when it has no completion.
   */
  public ContentAssistant getContentAssistant() {
    return contentAssistant;
  }

  /**
   * Creates the completion processor from the completion context, the descriptor, or a
   * descriptor of the viewer's text at the location.
   *
   * @param sourceViewer The source viewer.
   * @return The processor.
   * @throws PartInitException If the processor cannot be made.
   */
  private IContentAssistProcessor createProcessor(final ISourceViewer sourceViewer) throws PartInitException {
    if (ccContext != null) {
      return createCompletionViewer(sourceViewer, ccContext);
    }
    Descriptor contentDescriptor = descriptor;
    if (contentDescriptor == null) {
      contentDescriptor = new Descriptor() {
        @Override
        public URL getEditorLocation() {
          return location;
        }

        @Override
        public String getContentType() {
          return "text/xml";
        }

        @Override
        public NonCloseableReader createReader() {
          return new DocumentReader(sourceViewer.getDocument());
        }
      };
    }
    return new SchemaCompletionViewer(sourceViewer, contentDescriptor);
  }

  /**
   * Creates the completion processor for a completion context. Subclasses may return a viewer
   * that completes in another way.
   *
   * @param sourceViewer The source viewer.
   * @param completionContext The completion context.
   * @return The processor.
   * @throws PartInitException If the processor cannot be made.
   */
  protected SchemaCompletionViewer createCompletionViewer(ISourceViewer sourceViewer,
      CompletionContext completionContext) throws PartInitException {
    return new SchemaCompletionViewer(sourceViewer, completionContext);
  }

  /**
   * Releases the content assistant.
   */
  public void dispose() {
    if (contentAssistant != null) {
      contentAssistant.uninstall();
      contentAssistant = null;
    }
  }
}
