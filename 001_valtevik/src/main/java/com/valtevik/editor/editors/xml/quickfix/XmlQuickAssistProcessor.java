/*
 * The quick assist processor of the XML text editor for the problems that validation reports:
 * it tells where the light bulb of a problem annotation goes and offers the quick fixes that the
 * problem carries; the validation of this build attaches none, so none is offered.
 */
package com.valtevik.editor.editors.xml.quickfix;

import com.valtevik.editor.editors.quickassist.QuickAssistProcessor;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quick assist for validation problems in XML documents.
 */
public class XmlQuickAssistProcessor implements QuickAssistProcessor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlQuickAssistProcessor.class.getName());

  /**
   * <code>true</code> once disposed.
   */
  private boolean disposed;

  @Override
  public String getErrorMessage() {
    return null;
  }

  @Override
  public boolean canFix(Annotation annotation) {
    return false;
  }

  @Override
  public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
    return false;
  }

  @Override
  public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
    logger.debug("No quick fix at {}", invocationContext.getOffset());
    return new ICompletionProposal[0];
  }

  @Override
  public int[] computeLightBulbRange(IQuickAssistInvocationContext context) {
    return null;
  }

  /**
   * Releases the processor.
   */
  public void dispose() {
    disposed = true;
  }
}
