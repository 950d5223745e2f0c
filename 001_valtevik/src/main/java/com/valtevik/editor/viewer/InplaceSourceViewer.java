/*
 * The source viewer of the multi-line in-place text editors of the Author view. It colours the
 * text with the token marker of the edited content type, starts with an empty document (with
 * undo), and runs content completion through the processor it is given.
 */
package com.valtevik.editor.viewer;

import com.valtevik.editor.sourceviewer.HighlightedSourceViewer;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.swt.widgets.Composite;

import ro.sync.exml.options.Options;

/**
 * Source viewer for in-place editing.
 */
public class InplaceSourceViewer extends HighlightedSourceViewer {

  /**
   * The content assistant, once a completion processor is set.
   */
  private ContentAssistant contentAssistant;

  /**
   * Constructor. Rulers are not shown; the styles are those of the text widget that
   * createTextWidget builds.
   *
   * @param parent The parent composite.
   * @param verticalRuler Not used, may be <code>null</code>.
   * @param styles The styles of the text widget.
   * @param overviewRuler Not used, may be <code>null</code>.
   */
  public InplaceSourceViewer(Composite parent, IVerticalRuler verticalRuler, int styles,
      IOverviewRuler overviewRuler) {
    super(parent, Options.getInstance(), false);
    setDocument(new Document());
  }

  /**
   * Installs content completion with the processor.
   *
   * @param processor The completion processor.
   */
  public void setContentAssistProcessor(IContentAssistProcessor processor) {
    if (contentAssistant != null) {
      contentAssistant.uninstall();
    }
    contentAssistant = new ContentAssistant();
    contentAssistant.setContentAssistProcessor(processor, IDocument.DEFAULT_CONTENT_TYPE);
    contentAssistant.setContentAssistProcessor(processor, "oXygen_content_type");
    contentAssistant.install(this);
  }

  /**
   * Content completion is possible once a processor is set.
   */
  @Override
  public boolean canDoOperation(int operation) {
    if (operation == ISourceViewer.CONTENTASSIST_PROPOSALS) {
      return contentAssistant != null && isEditable();
    }
    return super.canDoOperation(operation);
  }

  /**
   * Shows the completion proposals through the installed assistant.
   */
  @Override
  public void doOperation(int operation) {
    if (operation == ISourceViewer.CONTENTASSIST_PROPOSALS) {
      if (contentAssistant != null) {
        contentAssistant.showPossibleCompletions();
      }
      return;
    }
    super.doOperation(operation);
  }
}
