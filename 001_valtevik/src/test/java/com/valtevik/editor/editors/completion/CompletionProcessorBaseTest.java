package com.valtevik.editor.editors.completion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.graphics.Point;
import org.junit.jupiter.api.Test;

import ro.sync.contentcompletion.CompletionItem;

/**
 * Content completion keeps the candidates that start with the prefix typed before the caret
 * (ignoring case, none once a stop character is typed), and the chosen one replaces that prefix.
 */
class CompletionProcessorBaseTest {

  @Test
  void typedPrefixFiltersTheCandidatesAndIsReplaced() {
    CompletionItem para = new CompletionItem(16, "para", "para", -1);
    CompletionItem part = new CompletionItem(16, "Part", "Part", -1);
    CompletionItem title = new CompletionItem(16, "title", "title", -1);
    List<CompletionItem> all = Arrays.asList(para, part, title);
    char[] stops = {':', '('};

    String prefix = CompletionProcessorBase.getTypedPrefix("<root>\n  <pa");
    assertEquals("pa", prefix);
    assertEquals(Arrays.asList(para, part),
        CompletionProcessorBase.filter(all, prefix, stops, CompletionProcessorBase.MATCH_START));
    assertEquals(all, CompletionProcessorBase.filter(all, "", stops, CompletionProcessorBase.MATCH_START));
    assertEquals(Arrays.asList(), CompletionProcessorBase.filter(all, "p(", stops, CompletionProcessorBase.MATCH_START));
    assertEquals("/pa", CompletionProcessorBase.getTypedPrefix("<a></pa"));

    Document document = new Document("<root><pa");
    new CompletionProposalBase(para, 9, 7, new Point(9, 0), stops, null, null, false,
        CompletionProcessorBase.MATCH_START, "\n").apply(document);
    assertEquals("<root><para", document.get());
  }
}
