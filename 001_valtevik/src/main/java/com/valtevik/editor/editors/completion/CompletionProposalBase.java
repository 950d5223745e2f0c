package com.valtevik.editor.editors.completion;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.CompletionItem;
import ro.sync.document.SyntaxDocumentBase;

/**
 * One entry of the content completion list: a completion candidate of the core, shown with its
 * icon, that replaces the prefix the user typed with its text and puts the caret where the
 * candidate says. While the list is open, typing more keeps the entry only while the typed text
 * still matches it and holds no stop character.
 */
public class CompletionProposalBase implements ICompletionProposal, ICompletionProposalExtension2 {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CompletionProposalBase.class.getName());

  /**
   * The candidate.
   */
  protected final CompletionItem proposal;

  /**
   * The offset where completion was asked for.
   */
  protected final int offset;

  /**
   * The offset where the typed prefix starts; the text from here to the caret is replaced.
   */
  protected final int pos;

  /**
   * The selection when completion was asked for: offset (x) and length (y).
   */
  protected final Point selection;

  /**
   * Characters that end the match when typed while the list is open.
   */
  protected final char[] stopChars;

  /**
   * The icon, or <code>null</code>.
   */
  protected final Image image;

  /**
   * The document of the editor, for the subclasses that edit its tokens.
   */
  protected final SyntaxDocumentBase syntaxDocument;

  /**
   * <code>true</code> to keep the prefix the user typed and insert only the rest of the text.
   */
  protected final boolean skipStartAppend;

  /**
   * How the typed prefix matches the candidate: {@link CompletionProcessorBase#MATCH_START} or
   * {@link CompletionProcessorBase#MATCH_CONTAINS}.
   */
  protected final int matchAlgorithm;

  /**
   * The line delimiter of the document.
   */
  protected final String lineDelimiter;

  /**
   * The processor that made this entry, told when the entry is chosen; <code>null</code> for
   * entries made elsewhere.
   */
  CompletionProcessorBase owner;

  /**
   * The caret offset after the candidate was inserted, -1 before.
   */
  private int caretAfterInsert = -1;

  /**
   * @param proposal The candidate.
   * @param offset The offset where completion was asked for.
   * @param pos The offset where the typed prefix starts.
   * @param selection The selection when completion was asked for.
   * @param stopChars Characters that end the match.
   * @param image The icon, or <code>null</code>.
   * @param syntaxDocument The document of the editor.
   * @param skipStartAppend <code>true</code> to keep the typed prefix.
   * @param matchAlgorithm How the typed prefix matches the candidate.
   * @param lineDelimiter The line delimiter of the document.
   */
  public CompletionProposalBase(CompletionItem proposal, int offset, int pos, Point selection,
      char[] stopChars, Image image, SyntaxDocumentBase syntaxDocument, boolean skipStartAppend,
      int matchAlgorithm, String lineDelimiter) {
    this.proposal = proposal;
    this.offset = offset;
    this.pos = pos;
    this.selection = selection;
    this.stopChars = stopChars;
    this.image = image;
    this.syntaxDocument = syntaxDocument;
    this.skipStartAppend = skipStartAppend;
    this.matchAlgorithm = matchAlgorithm;
    this.lineDelimiter = lineDelimiter;
  }

  /**
   * Inserts the candidate: the typed prefix (from pos to offset) is replaced by its text, with the
   * line breaks of the document, and the caret goes to the candidate's caret offset.
   *
   * @param item The candidate.
   * @param document The document.
   * @param offset The caret offset when the candidate was chosen.
   * @param pos The offset where the typed prefix starts.
   * @throws BadLocationException If the offsets are outside the document.
   */
  protected void insertProposal(CompletionItem item, IDocument document, int offset, int pos)
      throws BadLocationException {
    String text = item.getInsertString() == null ? "" : item.getInsertString();
    String raw = text;
    text = text.replaceAll("\r\n|\r|\n", java.util.regex.Matcher.quoteReplacement(lineDelimiter));
    int start = pos;
    String typed = document.get(pos, offset - pos);
    if (skipStartAppend && text.startsWith(typed)) {
      // The user's prefix stays, only the rest is added.
      start = offset;
      text = text.substring(typed.length());
    }
    document.replace(start, offset - start, text);
    int caretInText = item.getCaretOffset();
    caretAfterInsert = caretInText >= 0 && caretInText <= raw.length()
        ? pos + raw.substring(0, caretInText).replaceAll("\r\n|\r|\n",
            java.util.regex.Matcher.quoteReplacement(lineDelimiter)).length()
        : start + text.length();
  }

  /**
   * @see ICompletionProposal#apply(IDocument)
   */
  @Override
  public void apply(IDocument document) {
    applyAt(document, offset);
  }

  /**
   * @param document The document.
   * @param currentOffset The caret offset when the candidate was chosen.
   */
  private void applyAt(IDocument document, int currentOffset) {
    if (owner != null) {
      owner.shouldSkipProposal(proposal);
    }
    try {
      insertProposal(proposal, document, Math.max(currentOffset, pos), pos);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @see ICompletionProposalExtension2#apply(ITextViewer, char, int, int)
   */
  @Override
  public void apply(ITextViewer viewer, char trigger, int stateMask, int currentOffset) {
    applyAt(viewer.getDocument(), currentOffset);
  }

  /**
   * @see ICompletionProposal#getSelection(IDocument)
   */
  @Override
  public Point getSelection(IDocument document) {
    // A subclass that places the caret itself leaves the caret where it put it.
    return caretAfterInsert >= 0 ? new Point(caretAfterInsert, 0) : null;
  }

  /**
   * @see ICompletionProposal#getAdditionalProposalInfo()
   */
  @Override
  public String getAdditionalProposalInfo() {
    return proposal.getAnnotation();
  }

  /**
   * @see ICompletionProposal#getDisplayString()
   */
  @Override
  public String getDisplayString() {
    return proposal.getRenderString();
  }

  /**
   * @see ICompletionProposal#getImage()
   */
  @Override
  public Image getImage() {
    return image;
  }

  /**
   * @see ICompletionProposal#getContextInformation()
   */
  @Override
  public IContextInformation getContextInformation() {
    return null;
  }

  /**
   * @see ICompletionProposalExtension2#selected(ITextViewer, boolean)
   */
  @Override
  public void selected(ITextViewer viewer, boolean smartToggle) {
    // Nothing to show.
  }

  /**
   * @see ICompletionProposalExtension2#unselected(ITextViewer)
   */
  @Override
  public void unselected(ITextViewer viewer) {
    // Nothing to hide.
  }

  /**
   * Keeps the entry while the text typed since the list opened holds no stop character and the
   * text since the prefix start still matches the candidate.
   *
   * @see ICompletionProposalExtension2#validate(IDocument, int, DocumentEvent)
   */
  @Override
  public boolean validate(IDocument document, int currentOffset, DocumentEvent event) {
    if (currentOffset < pos) {
      return false;
    }
    try {
      String typed = document.get(pos, currentOffset - pos);
      String typedSinceOpen = typed.substring(Math.min(typed.length(), Math.max(0, offset - pos)));
      return !CompletionProcessorBase.holdsStopChar(typedSinceOpen, stopChars)
          && CompletionProcessorBase.matches(proposal.getRenderString(), typed, null, matchAlgorithm);
    } catch (BadLocationException e) {
      return false;
    }
  }
}
