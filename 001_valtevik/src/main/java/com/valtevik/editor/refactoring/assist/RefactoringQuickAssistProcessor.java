/*
 * The quick assist processor that offers the XML refactoring commands of the editor at the caret:
 * rename, surround, split, join and delete of the element there, each running the editor's own
 * action when it is enabled.
 */
package com.valtevik.editor.refactoring.assist;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.quickassist.QuickAssistProcessor;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Quick assist with the refactoring commands of an XML editor.
 */
public class RefactoringQuickAssistProcessor implements QuickAssistProcessor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(RefactoringQuickAssistProcessor.class.getName());

  /**
   * The IDs of the offered actions.
   */
  private static final String[] ACTION_IDS = {
    "com.valtevik.editor.renameElement",
    "com.valtevik.editor.renamePrefix",
    "com.valtevik.editor.surroundWithTag",
    "com.valtevik.editor.splitElement",
    "com.valtevik.editor.joinElements",
    "com.valtevik.editor.deleteElementTag"};

  /**
   * The editor, null once disposed.
   */
  private OxygenBaseEditor editor;

  /**
   * @param editor The editor whose actions are offered.
   */
  public RefactoringQuickAssistProcessor(OxygenBaseEditor editor) {
    this.editor = editor;
  }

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
    return !enabledActions().isEmpty();
  }

  @Override
  public ICompletionProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext invocationContext) {
    List<ICompletionProposal> proposals = new ArrayList<>();
    for (final IAction action : enabledActions()) {
      proposals.add(new ICompletionProposal() {
        @Override
        public void apply(IDocument document) {
          action.run();
        }

        @Override
        public Point getSelection(IDocument document) {
          return null;
        }

        @Override
        public String getAdditionalProposalInfo() {
          return action.getToolTipText();
        }

        @Override
        public String getDisplayString() {
          return action.getText() != null ? action.getText().replace("&", "") : action.getId();
        }

        @Override
        public Image getImage() {
          return null;
        }

        @Override
        public IContextInformation getContextInformation() {
          return null;
        }
      });
    }
    logger.debug("{} refactoring proposals", proposals.size());
    return proposals.toArray(new ICompletionProposal[0]);
  }

  /**
   * @return The offered actions that are enabled now.
   */
  private List<IAction> enabledActions() {
    List<IAction> actions = new ArrayList<>();
    if (editor != null) {
      for (String id : ACTION_IDS) {
        IAction action = editor.getAction(id);
        if (action != null && action.isEnabled()) {
          actions.add(action);
        }
      }
    }
    return actions;
  }

  @Override
  public int[] computeLightBulbRange(IQuickAssistInvocationContext context) {
    return null;
  }

  /**
   * Releases the editor.
   */
  public void dispose() {
    editor = null;
  }

  /**
   * The ID type recognizer adapter of the document type, may be null.
   */
  private ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter idTypeRecognizerAdapter;

  /**
   * <code>true</code> when the processor serves the Author page.
   */
  private boolean authorMode;

  /**
   * @param adapter The ID type recognizer adapter of the document type, may be null.
   */
  public void setIDTypeRecognizerAdapter(ro.sync.exml.editor.ids.DefaultIDTypeRecognizerAdapter adapter) {
    this.idTypeRecognizerAdapter = adapter;
  }

  /**
   * @param authorMode <code>true</code> when the processor serves the Author page.
   */
  public void setAuthorMode(boolean authorMode) {
    this.authorMode = authorMode;
  }
}
