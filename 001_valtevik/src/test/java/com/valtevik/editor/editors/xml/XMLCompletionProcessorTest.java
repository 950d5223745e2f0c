/*
 * Content completion in an XML text: the XML processor lists the candidates whose name starts
 * with the prefix typed before the caret (ignoring case), each with the XML icon of its kind; the
 * chosen one replaces the prefix and leaves the caret where the candidate says; content assist in
 * the editor opens them. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.valtevik.editor.TextEditorsPlugin;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.completion.CompletionPopup;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.contentcompletion.CTItem;
import ro.sync.contentcompletion.CodeTemplateManager;

/**
 * Tests of {@link XMLCompletionProcessor} on a source viewer.
 */
class XMLCompletionProcessorTest {

  /**
   * Each test makes its own shell here; it stays null if a test fails before creating one, so the
   * cleanup checks for null.
   */
  private Shell shell;

  @AfterEach
  void dispose() {
    // The code template manager is a shared singleton, so the templates a test sets are cleared
    // after it to keep them out of the next test.
    CodeTemplateManager.getInstance().setTemplates(Collections.<CTItem>emptyList());
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void typedPrefixPicksTheCandidatesAndTheChosenOneReplacesIt() throws Exception {
    shell = new Shell(Display.getDefault());
    SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
    Document document = new Document("<root>\n  <pa");
    viewer.setDocument(document);
    // Only two templates should be offered: "para" and "Part" start with "pa" when case is
    // ignored, "title" does not, and "padding" belongs to text/css, not text/xml.
    CodeTemplateManager.getInstance().setTemplates(Arrays.asList(
        new CTItem("text/xml", "para", "para>${caret}</para>", "A paragraph", null, true),
        new CTItem("text/xml", "Part", "part/>", null, null, true),
        new CTItem("text/xml", "title", "title/>", null, null, true),
        new CTItem("text/css", "padding", "padding: 0;", null, null, true)));
    XMLCompletionProcessor processor = new XMLCompletionProcessor(viewer, "text/xml");

    // The offset is the document's end, just after "pa", so "pa" is the prefix typed before the
    // caret.
    ICompletionProposal[] proposals = processor.computeCompletionProposals(viewer, document.getLength());

    List<String> shown = new ArrayList<String>();
    for (ICompletionProposal proposal : proposals) {
      shown.add(proposal.getDisplayString());
      // Every proposal here comes from a template, so each must carry the processor's own source
      // image instance, not just an equal one.
      assertSame(processor.sourceImage, proposal.getImage(), "the XML icon of a template");
    }
    assertEquals(Arrays.asList("para", "Part"), shown);

    // Applying "para" replaces "pa" with the template text without its ${caret} marker, giving
    // "<para></para>".
    proposals[0].apply(document);
    assertEquals("<root>\n  <para></para>", document.get());
    // The caret lands where ${caret} stood: "<root>" (6) plus "\n" (1) plus two spaces (2) plus
    // "<para>" (6) gives offset 15, with a selection length of 0.
    assertEquals(new Point("<root>\n  <para>".length(), 0), proposals[0].getSelection(document));
    processor.dispose();
  }

  @Test
  void prefixWithAColonMatchesTheQualifiedNames() throws Exception {
    shell = new Shell(Display.getDefault());
    SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
    // The prefix before the caret is "xs:el", so the colon is part of the matched name.
    Document document = new Document("<xs:schema>\n  <xs:el");
    viewer.setDocument(document);
    CodeTemplateManager.getInstance().setTemplates(Arrays.asList(
        new CTItem("text/xml", "xs:element", "xs:element/>", null, null, true),
        new CTItem("text/xml", "xs:attribute", "xs:attribute/>", null, null, true)));
    XMLCompletionProcessor processor = new XMLCompletionProcessor(viewer, "text/xml");

    ICompletionProposal[] proposals = processor.computeCompletionProposals(viewer, document.getLength());

    // "xs:attribute" shares only "xs:" with the prefix, so "xs:element" is the single match.
    assertEquals(1, proposals.length);
    assertEquals("xs:element", proposals[0].getDisplayString());
    proposals[0].apply(document);
    assertEquals("<xs:schema>\n  <xs:element/>", document.get());
    processor.dispose();
  }

  @Test
  void contentAssistInTheEditorOpensTheProposals() throws Exception {
    TextEditorsPlugin.ensureStarted();
    shell = new Shell(Display.getDefault());
    SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
    Document document = new Document("<root>\n  <pa");
    viewer.setDocument(document);
    CodeTemplateManager.getInstance().setTemplates(Arrays.asList(
        new CTItem("text/xml", "para", "para/>", null, null, true)));
    // This is a plain mock, so every method not stubbed below returns null, zero or false.
    AbstractXMLTextEditor editor = mock(AbstractXMLTextEditor.class);
    doReturn("text/xml").when(editor).getContentType();
    doReturn(new DocumentAdaptor(document, null)).when(editor).getDocumentAdaptor();
    doReturn(viewer).when(editor).getTextSourceViewer();
    // With the caret and an empty selection at the document's end, the assistant finds the same
    // "pa" prefix as in the first test.
    doReturn(document.getLength()).when(editor).getCaretPosition();
    doReturn(new Point(document.getLength(), document.getLength())).when(editor).getSelection();
    // The editor asks for its assistant before its viewer exists, as createSourceViewer does.
    CompletionPopup assistant = (CompletionPopup) new XMLSourceViewerConfiguration(editor).getContentAssistant(null);
    // Installing the assistant on the viewer lets it read the document and position its popup.
    assistant.install(viewer);

    assistant.showPossibleCompletions();

    // An active assistant means its proposal popup was opened for the one matching template.
    assertTrue(assistant.isActive(), "the proposals are shown");
    assistant.uninstall();
  }
}
