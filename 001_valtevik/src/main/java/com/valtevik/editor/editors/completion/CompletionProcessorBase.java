package com.valtevik.editor.editors.completion;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.TextEditorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension6;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.document.DocumentAdaptor;

import ro.sync.contentcompletion.CTItem;
import ro.sync.contentcompletion.CodeTemplateManager;
import ro.sync.contentcompletion.CompletionContentProvider;
import ro.sync.contentcompletion.CompletionItem;
import ro.sync.contentcompletion.CompletionResolver;
import ro.sync.contentcompletion.editor.DocumentProvider;
import ro.sync.document.SyntaxDocumentBase;

/**
 * The base of the content completion processors of the text editors: it keeps whether the
 * application is licensed, whether only the code templates are asked for and whether the
 * completion was started automatically while typing.
 */
public abstract class CompletionProcessorBase implements IContentAssistProcessor {

  /**
   * <code>true</code> when the application is licensed.
   */
  protected boolean licensed;

  /**
   * <code>true</code> when only the code templates are proposed.
   */
  protected boolean showOnlyCodeTemplates;

  /**
   * <code>true</code> when the completion was started automatically while typing.
   */
  protected boolean autoActivated;

  /**
   * @param licensed <code>true</code> when the application is licensed.
   */
  public void setLicensed(boolean licensed) {
    this.licensed = licensed;
  }

  /**
   * @param showOnlyCodeTemplates <code>true</code> to propose only the code templates.
   */
  public void setShowOnlyCodeTemplates(boolean showOnlyCodeTemplates) {
    this.showOnlyCodeTemplates = showOnlyCodeTemplates;
  }

  /**
   * @param autoActivated <code>true</code> when the completion was started automatically.
   */
  public void setAutoActivated(boolean autoActivated) {
    this.autoActivated = autoActivated;
  }
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(CompletionProcessorBase.class.getName());

  /**
   * Match algorithm: the candidate starts with the typed prefix, ignoring case.
   */
  public static final int MATCH_START = 0;

  /**
   * Match algorithm: the candidate contains the typed prefix, ignoring case.
   */
  public static final int MATCH_CONTAINS = 1;

  /**
   * Kind of the candidates made from code templates.
   */
  protected static final int CODE_TEMPLATE_TYPE = 10;

  /**
   * Characters that end the prefix the user is typing, going back from the caret.
   */
  private static final String PREFIX_DELIMITERS = "<>\"'=&(),;";

  /**
   * The editor, or <code>null</code> when the processor serves a bare source viewer.
   */
  protected OxygenBaseEditor editor;

  /**
   * The source viewer when there is no editor.
   */
  protected ISourceViewer sourceViewer;

  /**
   * The content type of the edited text, which picks the code templates.
   */
  protected String contentType;

  /**
   * The document, refreshed at each request.
   */
  protected SyntaxDocumentBase syntaxDocument;

  /**
   * The undo manager of the viewer, or <code>null</code>.
   */
  protected IUndoManager undoManager;

  /**
   * A resolver given by the caller that supplies the candidates instead of a schema, or
   * <code>null</code>.
   */
  protected CompletionResolver completionResolver;

  /**
   * What supplies the candidates; made by {@link #createContentProvider()} when first needed.
   */
  protected CompletionContentProvider completionSupport;

  /**
   * Images made by this processor, disposed with it.
   */
  private final List<Image> imagesToDispose = new ArrayList<Image>();

  /**
   * Images loaded from paths, by path.
   */
  private final Map<String, Image> imagesByPath = new HashMap<String, Image>();

  /**
   * The characters that the editor closes by itself.
   */
  private final AutoCloseSupport autoCloseSupport = new AutoCloseSupport();

  /**
   * The document of a bare source viewer, wrapped for the core.
   */
  private DocumentAdaptor viewerDocument;

  /**
   * @param editor The editor whose document is completed.
   */
  public CompletionProcessorBase(OxygenBaseEditor editor) {
    this.editor = editor;
    this.contentType = editor == null ? null : editor.getContentType();
    // Made here, so that a subclass can use what its provider set up from its constructor.
    completionSupport = createContentProvider();
  }

  /**
   * @param sourceViewer The source viewer whose document is completed.
   * @param contentType The content type of its text, such as "text/xml".
   */
  public CompletionProcessorBase(ISourceViewer sourceViewer, String contentType) {
    this.sourceViewer = sourceViewer;
    this.contentType = contentType;
    completionSupport = createContentProvider();
  }

  /**
   * Reads the document and the undo manager again, as the editor may have replaced them.
   */
  private void refreshDocument() {
    ISourceViewer viewer = sourceViewer;
    if (editor != null) {
      syntaxDocument = editor.getDocumentAdaptor();
      viewer = TextEditorUtil.getSourceViewer(editor);
    } else if (sourceViewer != null && sourceViewer.getDocument() != null) {
      if (viewerDocument == null || viewerDocument.getDocument() != sourceViewer.getDocument()) {
        viewerDocument = new DocumentAdaptor(sourceViewer.getDocument(), null);
      }
      syntaxDocument = viewerDocument;
    }
    undoManager = viewer instanceof ITextViewerExtension6
        ? ((ITextViewerExtension6) viewer).getUndoManager() : null;
  }

  /**
   * @return What the core's completion helpers ask for the document.
   */
  protected DocumentProvider getAssistContext() {
    return () -> syntaxDocument;
  }

  /**
   * Lists the candidates at the offset that match the prefix typed before it: the candidates of
   * the content provider and the code templates of the content type (only the templates when
   * only those were asked for).
   *
   * @see IContentAssistProcessor#computeCompletionProposals(ITextViewer, int)
   */
  @Override
  public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
    refreshDocument();
    IDocument document = viewer.getDocument();
    String prefix;
    try {
      prefix = getTypedPrefix(document.get(0, offset));
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return null;
    }
    List<CompletionItem> candidates = new ArrayList<CompletionItem>();
    if (!showOnlyCodeTemplates) {
      if (completionSupport == null) {
        completionSupport = createContentProvider();
      }
      if (completionSupport != null && syntaxDocument != null) {
        candidates.addAll(completionSupport.getProposals(syntaxDocument, offset));
      }
    }
    candidates.addAll(getCodeTemplates());
    Point selection = viewer.getSelectedRange();
    int prefixStart = offset - prefix.length();
    List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
    // Stop characters end the match only when typed while the list is open: the prefix it opens
    // for may hold them, as the prefix and colon of "xs:el" do.
    for (CompletionItem candidate : filter(candidates, prefix, null, getMatchAlgorithm())) {
      CompletionProposalBase proposal = createProposal(candidate, offset, prefixStart, selection);
      if (proposal != null) {
        proposal.owner = this;
        proposals.add(proposal);
      }
    }
    return proposals.toArray(new ICompletionProposal[proposals.size()]);
  }

  /**
   * @return The enabled code templates of the content type (or of any type) as candidates; the
   *         "${caret}" mark of a template gives the caret offset.
   */
  private List<CompletionItem> getCodeTemplates() {
    List<CompletionItem> items = new ArrayList<CompletionItem>();
    for (CTItem template : CodeTemplateManager.getInstance().getTemplates()) {
      if (!template.isEnabled() || template.getUnparsedInsertString() == null) {
        continue;
      }
      String type = template.getContentType();
      if (type == null || "text/any".equals(type) || type.equals(contentType)) {
        String text = template.getUnparsedInsertString();
        int caret = text.indexOf("${caret}");
        if (caret >= 0) {
          text = text.substring(0, caret) + text.substring(caret + "${caret}".length());
        }
        CompletionItem item = new CompletionItem(CODE_TEMPLATE_TYPE, template.getRenderString(), text, caret);
        item.setAnnotation(template.getDescription());
        items.add(item);
      }
    }
    return items;
  }

  /**
   * @param textBeforeCaret The text of the document up to the caret.
   * @return The prefix the user is typing: the characters before the caret back to a whitespace or
   *         a markup delimiter. For "&lt;root&gt;&lt;pa" it is "pa"; a close tag keeps its slash,
   *         "&lt;/pa" gives "/pa".
   */
  public static String getTypedPrefix(String textBeforeCaret) {
    int start = textBeforeCaret.length();
    while (start > 0) {
      char c = textBeforeCaret.charAt(start - 1);
      if (Character.isWhitespace(c) || PREFIX_DELIMITERS.indexOf(c) >= 0) {
        break;
      }
      start--;
    }
    return textBeforeCaret.substring(start);
  }

  /**
   * @param candidates The candidates.
   * @param prefix The typed prefix.
   * @param stopChars Characters that end the match.
   * @param matchAlgorithm {@link #MATCH_START} or {@link #MATCH_CONTAINS}.
   * @return The candidates that match the prefix, in their order.
   */
  public static List<CompletionItem> filter(List<CompletionItem> candidates, String prefix,
      char[] stopChars, int matchAlgorithm) {
    List<CompletionItem> kept = new ArrayList<CompletionItem>();
    for (CompletionItem candidate : candidates) {
      if (matches(candidate.getRenderString(), prefix, stopChars, matchAlgorithm)) {
        kept.add(candidate);
      }
    }
    return kept;
  }

  /**
   * @param candidate The text of a candidate as the list shows it.
   * @param typed The text typed since the prefix start.
   * @param stopChars Characters that end the match: typed text holding one matches nothing.
   * @param matchAlgorithm {@link #MATCH_START} or {@link #MATCH_CONTAINS}.
   * @return <code>true</code> if the candidate matches, ignoring case. An empty prefix matches
   *         every candidate.
   */
  public static boolean matches(String candidate, String typed, char[] stopChars, int matchAlgorithm) {
    if (candidate == null) {
      return false;
    }
    if (holdsStopChar(typed, stopChars)) {
      return false;
    }
    String c = candidate.toLowerCase(Locale.ROOT);
    String t = typed.toLowerCase(Locale.ROOT);
    return matchAlgorithm == MATCH_CONTAINS ? c.contains(t) : c.startsWith(t);
  }

  /**
   * @param typed Typed text.
   * @param stopChars Characters that end the match, or <code>null</code>.
   * @return <code>true</code> if the text holds one of them.
   */
  public static boolean holdsStopChar(String typed, char[] stopChars) {
    if (stopChars != null) {
      for (char stop : stopChars) {
        if (typed.indexOf(stop) >= 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param proposal The candidate.
   * @param offset The offset where completion was asked for.
   * @param pos The offset where the typed prefix starts.
   * @param p The selection when completion was asked for.
   * @return The list entry of the candidate.
   */
  protected CompletionProposalBase createProposal(CompletionItem proposal, int offset, int pos, Point p) {
    return new CompletionProposalBase(proposal, offset, pos, p, getStopChars(),
        getProposalImage(proposal.getType(), proposal.getRenderString()), syntaxDocument,
        isSkipStartAppend(), getMatchAlgorithm(), getLineDelimiter());
  }

  /**
   * @return The line delimiter of the document.
   */
  private String getLineDelimiter() {
    if (editor != null) {
      return editor.getDefaultLineDelimiter();
    }
    IDocument document = sourceViewer == null ? null : sourceViewer.getDocument();
    return document == null ? "\n" : TextUtilities.getDefaultLineDelimiter(document);
  }

  /**
   * @return The completion manager behind the candidates (made when first asked for), or
   *         <code>null</code>.
   */
  public ro.sync.contentcompletion.CompletionManager getCompletionManager() {
    if (completionSupport == null) {
      completionSupport = createContentProvider();
    }
    return completionSupport == null ? null : completionSupport.getCompletionManager();
  }

  /**
   * @return What supplies the candidates.
   */
  protected CompletionContentProvider createContentProvider() {
    return new CompletionContentProvider();
  }

  /**
   * Called when a candidate is chosen, before it is inserted; a subclass may act on what it will
   * insert (the XML processor marks the auto-inserted quotes of an attribute).
   *
   * @param proposal The candidate.
   * @return <code>true</code> if the caret was left inside an automatically closed pair.
   */
  protected boolean shouldSkipProposal(CompletionItem proposal) {
    return false;
  }

  /**
   * @return Characters that end the match when typed while the list is open.
   */
  protected char[] getStopChars() {
    return new char[0];
  }

  /**
   * @return Characters that open the list by themselves, or <code>null</code>.
   */
  protected char[] getTriggerChars() {
    return null;
  }

  /**
   * @return <code>true</code> to keep the prefix the user typed.
   */
  protected boolean isSkipStartAppend() {
    return false;
  }

  /**
   * @return How the typed prefix matches the candidates.
   */
  protected int getMatchAlgorithm() {
    return MATCH_START;
  }

  /**
   * @return The indentation unit of the editor.
   */
  protected String getIndentSettings() {
    return editor != null ? editor.buildTab() : "  ";
  }

  /**
   * @return The characters that the editor closes by itself.
   */
  protected AutoCloseSupport getAutoCloseSupport() {
    return autoCloseSupport;
  }

  /**
   * @param type The kind of candidate.
   * @param renderString The text the list shows.
   * @return The icon of the candidate, or <code>null</code>.
   */
  protected Image getProposalImage(int type, String renderString) {
    return getImageForType(type, null);
  }

  /**
   * @param type The kind of candidate.
   * @param imagePath A path or URL of an icon, or <code>null</code>.
   * @return The icon loaded from the path (once per path), or <code>null</code>; subclasses add
   *         the icons of their kinds.
   */
  protected Image getImageForType(int type, String imagePath) {
    if (imagePath == null) {
      return null;
    }
    Image image = imagesByPath.get(imagePath);
    if (image == null) {
      try {
        image = ImageDescriptor.createFromURL(new java.net.URL(imagePath)).createImage(false);
      } catch (java.net.MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
      if (image != null) {
        imagesByPath.put(imagePath, image);
        addImageToDispose(image);
      }
    }
    return image;
  }

  /**
   * @param image An image made by this processor, disposed with it; <code>null</code> is ignored.
   */
  protected void addImageToDispose(Image image) {
    if (image != null) {
      imagesToDispose.add(image);
    }
  }

  /**
   * Disposes the images of this processor.
   */
  public void dispose() {
    for (Image image : imagesToDispose) {
      if (!image.isDisposed()) {
        image.dispose();
      }
    }
    imagesToDispose.clear();
    imagesByPath.clear();
  }

  /**
   * @see IContentAssistProcessor#computeContextInformation(ITextViewer, int)
   */
  @Override
  public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
    return null;
  }

  /**
   * @see IContentAssistProcessor#getCompletionProposalAutoActivationCharacters()
   */
  @Override
  public char[] getCompletionProposalAutoActivationCharacters() {
    return getTriggerChars();
  }

  /**
   * @see IContentAssistProcessor#getContextInformationAutoActivationCharacters()
   */
  @Override
  public char[] getContextInformationAutoActivationCharacters() {
    return null;
  }

  /**
   * @see IContentAssistProcessor#getErrorMessage()
   */
  @Override
  public String getErrorMessage() {
    return null;
  }

  /**
   * @see IContentAssistProcessor#getContextInformationValidator()
   */
  @Override
  public IContextInformationValidator getContextInformationValidator() {
    return null;
  }

  /**
   * The characters that the editor inserts in pairs, so that the closing one is already there
   * after a candidate is inserted.
   */
  public static class AutoCloseSupport {

    /**
     * Closing characters.
     */
    private static final String CLOSING_CHARS = "\"'>)]}";

    /**
     * @param c A character.
     * @return <code>true</code> if the editor inserts it as the closing one of a pair.
     */
    public boolean isClosingChar(char c) {
      return CLOSING_CHARS.indexOf(c) >= 0;
    }
  }
}
