package com.valtevik.editor.editors.assist;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.CompletionContentProvider;
import ro.sync.contentcompletion.CompletionItem;
import ro.sync.contentcompletion.CompletionResolver;
import ro.sync.contentcompletion.editor.DocumentProvider;
import ro.sync.document.SyntaxDocumentBase;

/**
 * The completion support of a processor whose candidates come from a resolver given by the caller
 * instead of a schema: it keeps the resolver and the processor's document access, and offers what
 * the resolver gives for the document.
 */
public class ResolverCompletionSupport extends CompletionContentProvider {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ResolverCompletionSupport.class.getName());

  /**
   * The resolver that supplies the candidates.
   */
  private final CompletionResolver resolver;

  /**
   * Gives the document being completed.
   */
  private final DocumentProvider assistContext;

  /**
   * @param resolver The resolver that supplies the candidates.
   * @param assistContext Gives the document being completed.
   */
  public ResolverCompletionSupport(CompletionResolver resolver, DocumentProvider assistContext) {
    this.resolver = resolver;
    this.assistContext = assistContext;
  }

  /**
   * @param document The document.
   * @param offset The offset.
   * @return The candidates of the resolver; without a resolver, none.
   */
  @Override
  public List<CompletionItem> getProposals(SyntaxDocumentBase document, int offset) {
    if (resolver == null) {
      logger.debug("No completion resolver");
      return new ArrayList<CompletionItem>();
    }
    return super.getProposals(document, offset);
  }

  /**
   * @return The resolver that supplies the candidates.
   */
  public CompletionResolver getResolver() {
    return resolver;
  }

  /**
   * @return Gives the document being completed.
   */
  public DocumentProvider getAssistContext() {
    return assistContext;
  }
}
