/*
 * The XPath builder view runs the expressions typed in it in the XML editor that the workbench
 * activates, only while the XML toolbar enables its XPath builder action: unlicensed it runs
 * nothing; behind the gate (a licensed editor, as EditorChecksTest makes one) the results, every
 * item of a sequence, reach the XPath results view, the version chosen in the drop-down is the one
 * evaluated, an invalid expression shows its error with its column on the message line and an
 * empty one runs nothing. The text page is made without the workbench; mocks stand in for
 * the workbench page, the multi-page editor, its editor manager and the results view. Needs a
 * display (Xvfb in CI).
 */
package com.valtevik.editor.view;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.valtevik.editor.TextEditorsPlugin;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.xml.ValteVikEditorActionBarContributor;
import com.valtevik.editor.editors.xml.XMLTextEditor;
import com.valtevik.editor.license.LicenseManager;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.Test;

import ro.sync.basic.execution.ExecutionStopper;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.util.concurrent.Semaphore;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.EditorManager;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition;
import ro.sync.xml.xpath.XPathErrorListener;
import sun.misc.Unsafe;

/**
 * Tests of {@link XPathBuilderView}.
 */
class XPathBuilderViewTest {

  /** books.xml. */
  private static final String BOOKS = "<books>\n  <book><title>Dune</title></book>\n"
      + "  <book><title>Emma</title></book>\n</books>";

  /** The text page of the XML editor over books.xml, a workspace file; it records what it runs. */
  static class BooksEditor extends XMLTextEditor {
    List<String> run;
    DocumentAdaptor adaptor;
    Semaphore semaphore;
    XPathResultsView results;
    volatile XPathErrorListener listener;
    /** Behind the gate: the licence state that the editor keeps, set as EditorChecksTest sets it. */
    void licensed() { licensed = true; }
    @Override public String getSystemId() { return "file:/work/books.xml"; }
    @Override public URL getEditorLocation() { return url(getSystemId()); }
    @Override public NonCloseableReader createReader() { return new NonCloseableReader(new StringReader(BOOKS)); }
    @Override public DocumentAdaptor getDocumentAdaptor() { return adaptor; }
    @Override public int getCaretPosition() { return 0; }
    @Override public DocumentTypeProvider getDocumentTypeProvider() { return new DocumentTypeProvider(); }
    @Override public Semaphore getOperationInProgressSemaphore() { return semaphore; }
    @Override public XPathResultsView getOxygenXPathView() { return results; }
    @Override public IEditorInput getEditorInput() { return mock(IFileEditorInput.class); }
    @Override public void setFocus() { }
    @Override public void setXPathEffectorErrorListener(XPathErrorListener listener) {
      this.listener = listener;
      super.setXPathEffectorErrorListener(listener);
    }
    @Override public Thread xPath(String expression, String caller, int styleType, boolean nameAware,
        boolean silent, ExecutionStopper stopper) {
      run.add(expression);
      return super.xPath(expression, caller, styleType, nameAware, silent, stopper);
    }
  }

  private static URL url(String systemId) {
    try {
      return new URL(systemId);
    } catch (java.net.MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Types the expression in the field, presses Enter and waits until the evaluation, if one
   * started, has reported its end (the view then takes its listener off the editor).
   */
  private static void enter(StyledText field, BooksEditor text, String expression) throws InterruptedException {
    field.setText(expression);
    Event enter = new Event();
    enter.character = SWT.CR;
    enter.doit = true;
    field.notifyListeners(ST.VerifyKey, enter);
    long end = System.currentTimeMillis() + 30000;
    boolean busy;
    do {
      busy = Display.getDefault().readAndDispatch();
      Thread.sleep(busy ? 0 : 1);
    } while (busy || text.listener != null && System.currentTimeMillis() < end);
  }

  @Test
  void expressionsRunInTheEditorOnlyBehindTheGate() throws Exception {
    Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
    unsafe.setAccessible(true);
    BooksEditor text = (BooksEditor) ((Unsafe) unsafe.get(null)).allocateInstance(BooksEditor.class);
    text.run = new ArrayList<>();
    text.adaptor = new DocumentAdaptor(new Document(BOOKS), null);
    text.semaphore = new Semaphore(1);
    text.results = mock(XPathResultsView.class);
    Map<String, List<String>> results = new ConcurrentHashMap<>();
    doAnswer(invocation -> {
      List<String> shown = new ArrayList<>();
      for (Object position : invocation.getArgument(1, List.class)) {
        shown.add(((XPathResultPosition) position).getDescription());
      }
      return results.put(invocation.getArgument(0), shown);
    }).when(text.results).updateContent(anyString(), anyList(), anyBoolean());

    AbstractMultiPageXmlEditor xmlEditor = mock(AbstractMultiPageXmlEditor.class, RETURNS_DEEP_STUBS);
    when(xmlEditor.getOxygenBaseEditor()).thenReturn(text);
    when(xmlEditor.getEditorLocation()).thenReturn(text.getEditorLocation());
    when(xmlEditor.getActivePageID()).thenReturn("Text");
    ValteVikEditorActionBarContributor contributor = mock(ValteVikEditorActionBarContributor.class,
        withSettings().useConstructor().defaultAnswer(invocation ->
            "getActiveEditorPart".equals(invocation.getMethod().getName()) ? xmlEditor : invocation.callRealMethod()));
    when(xmlEditor.getEditorSite().getActionBarContributor()).thenReturn(contributor);
    ErrorMessenger messenger = mock(ErrorMessenger.class);
    EditorManager editors = mock(EditorManager.class);
    when(messenger.getEditorManager()).thenReturn(editors);
    when(editors.findEditor(text.getSystemId())).thenReturn(load -> xmlEditor);
    ErrorMessenger.setInstance(messenger);

    TextEditorsPlugin.ensureStarted();
    Shell shell = new Shell(Display.getDefault());
    try {
      XPathBuilderView view = new XPathBuilderView();
      IViewSite site = mock(IViewSite.class, RETURNS_DEEP_STUBS);
      view.init(site);
      when(site.getPage().getActiveEditor()).thenReturn(xmlEditor);
      view.createPartControl(shell);
      StyledText field = find(shell, StyledText.class);
      Label message = find(shell, Label.class);

      // Unlicensed, the toolbar's XPath builder is disabled: nothing runs.
      contributor.checkEnabled();
      enter(field, text, "//title");
      assertTrue(text.run.isEmpty());

      text.licensed();
      contributor.checkEnabled();
      enter(field, text, "//title");
      enter(field, text, "count(//book)");
      enter(field, text, "string(//book[2]/title)");
      assertEquals(List.of("/books[1]/book[1]/title[1]", "/books[1]/book[2]/title[1]"), results.get("//title"));
      assertEquals(List.of("2"), results.get("count(//book)"));
      assertEquals(List.of("Emma"), results.get("string(//book[2]/title)"));
      enter(field, text, "(1, 2, 3)");
      assertEquals(List.of("1", "2", "3"), results.get("(1, 2, 3)"));

      // XPath 1.0 turns the string into NaN; XPath 2.0 finds the types wrong.
      Combo versions = find(shell, Combo.class);
      versions.setText("XPath 1.0");
      versions.notifyListeners(SWT.Selection, new Event());
      enter(field, text, "\"a\" + 1");
      assertEquals(List.of("NaN"), results.get("\"a\" + 1"));
      versions.setText("XPath 2.0");
      versions.notifyListeners(SWT.Selection, new Event());
      enter(field, text, "\"a\" + 1");
      assertTrue(message.getText().contains("Arithmetic operator is not defined"), message.getText());

      enter(field, text, "//book[@id = ]");
      assertTrue(message.getText().startsWith("Line 1, Column 14: "), message.getText());
      enter(field, text, "");
      assertEquals("", message.getText());
      assertEquals(7, text.run.size());
    } finally {
      shell.dispose();
      ErrorMessenger.setInstance(null);
      LicenseManager.getInstance().removeLicenseListener(contributor);
    }
  }
}
