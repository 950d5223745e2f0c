package com.valtevik.editor.editors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.valtevik.editor.editors.quickassist.QuickAssistProcessor;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.IQuickAssistProcessor;
import org.eclipse.jface.text.source.Annotation;

/**
 * The quick assist processors of an editor seen as one: proposals of all of them, in order.
 */
public class QuickAssistProcessors implements IQuickAssistProcessor {

  /**
   * The processors, in order.
   */
  private final List<QuickAssistProcessor> processors;

  /**
   * @param processors The processors, in order.
   */
  public QuickAssistProcessors(List<QuickAssistProcessor> processors) {
    this.processors = processors;
  }

  /**
   * @return The error message of the first processor that has one, or <code>null</code>.
   */
  @Override
  public String getErrorMessage() {
    for (QuickAssistProcessor processor : processors) {
      if (processor.getErrorMessage() != null) {
        return processor.getErrorMessage();
      }
    }
    return null;
  }

  /**
   * @return <code>true</code> if any processor can fix the annotation.
   */
  @Override
  public boolean canFix(Annotation annotation) {
    for (QuickAssistProcessor processor : processors) {
      if (processor.canFix(annotation)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return <code>true</code> if any processor can assist in the context.
   */
  @Override
  public boolean canAssist(IQuickAssistInvocationContext invocationContext) {
    for (QuickAssistProcessor processor : processors) {
      if (processor.canAssist(invocationContext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return The proposals of the processors that can assist, in order, or <code>null</code>.
   */
  @Override
  public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
    List<ICompletionProposal> all = new ArrayList<ICompletionProposal>();
    for (QuickAssistProcessor processor : processors) {
      if (processor.canAssist(invocationContext)) {
        ICompletionProposal[] proposals = processor.computeQuickAssistProposals(invocationContext);
        if (proposals != null) {
          all.addAll(Arrays.asList(proposals));
        }
      }
    }
    return all.isEmpty() ? null : all.toArray(new ICompletionProposal[all.size()]);
  }

  /**
   * @param context The invocation context.
   * @return The light bulb range of the first processor that has one, or <code>null</code>.
   */
  public int[] computeLightBulbRange(IQuickAssistInvocationContext context) {
    for (QuickAssistProcessor processor : processors) {
      int[] range = processor.computeLightBulbRange(context);
      if (range != null) {
        return range;
      }
    }
    return null;
  }
}
