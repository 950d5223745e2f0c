/*
 * The content assist of a source viewer that is not an editor (an expression field): its candidates
 * come from the core completion processor that the subclass creates for the viewer's language.
 */
package com.valtevik.editor.editors.contentassist;

import com.valtevik.editor.editors.completion.CompletionProcessorBase;

import org.eclipse.jface.text.source.ISourceViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.CompletionContentProvider;
import ro.sync.contentcompletion.ContentCompletionProcessor;

/**
 * Content assist of a source viewer, fed by a core completion processor.
 */
public abstract class ContentAssistProvider extends CompletionProcessorBase {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContentAssistProvider.class.getName());

  /**
   * <code>true</code> once disposed.
   */
  private boolean disposed;

  /**
   * @param sourceViewer The source viewer.
   */
  public ContentAssistProvider(ISourceViewer sourceViewer) {
    super(sourceViewer, null);
  }

  /**
   * @return The completion processor that supplies the candidates.
   */
  protected abstract ContentCompletionProcessor createCompletionProcessor();

  /**
   * The candidates come from the subclass's completion processor.
   */
  @Override
  protected CompletionContentProvider createContentProvider() {
    return createCompletionProcessor();
  }

  /**
   * Releases the provider; it offers no more candidates.
   */
  public void dispose() {
    disposed = true;
    completionSupport = null;
    logger.debug("Content assist disposed");
  }

  /**
   * @return <code>true</code> once disposed.
   */
  public boolean isDisposed() {
    return disposed;
  }
}
