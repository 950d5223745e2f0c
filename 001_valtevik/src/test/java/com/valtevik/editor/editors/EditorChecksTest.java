/*
 * Runs the XML, XProc and JSON text editors through their check, validate, pretty print, outline,
 * typing, copy, XPath and schema-association paths without a running workbench, and asserts on
 * what comes back. Editors are allocated with no constructor run, so the nested subclasses
 * override only the accessors those paths read, such as text, system id, document, caret and
 * selection. Tests set by reflection any other field a path uses. Validation results come back
 * through the overridden updateErrors into a per-editor future, which await blocks on. SWT shells
 * and clipboards are made on the default display and disposed in finally.
 */
package com.valtevik.editor.editors;

import static com.valtevik.editor.Controls.find;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.jface.text.IDocument;
import java.lang.reflect.Constructor;
import com.valtevik.editor.editors.json.JSONOutlineProvider;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.json.JSONEditor;
import com.valtevik.editor.editors.json.JSONTextEditor;
import com.valtevik.editor.editors.json.OxygenJSONEditorActionBarContributor;
import com.valtevik.editor.editors.xml.OperationProcessor;
import com.valtevik.editor.editors.xml.XMLTextEditor;
import com.valtevik.editor.editors.xml.association.AssociateSchemaDialog;
import com.valtevik.editor.editors.xproc.XProcTextEditor;
import com.valtevik.editor.util.MarkerUtil;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.SchemaChooser;
import ro.sync.exml.editor.validation.state.DefaultValidationStateManager;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.association.SchemaAssociator;
import ro.sync.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.sync.exml.project.schema.ExternalSchemaChooserDialog;
import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;
import sun.misc.Unsafe;

/**
 * The checks of the XML, XProc and JSON editors, run the way the toolbar actions run them (the
 * licence gate left out): the editor's check well-formed, validate and validate with reach the
 * validation assistant, which reports each problem at its line and column; the schema the
 * document names is found; pretty print keeps the DOCTYPE and the entity references; the text
 * page finds elements by an XPath relative to the caret and inserts a fragment at the node an
 * XPath finds; associating a DTD names the document's root; JSON pretty print keeps the string
 * values; the JSON outline lists the members in the order of the text and selects the chosen one
 * in it; a brace typed in the JSON text is closed, and only in a licensed editor. The editors are
 * made without the workbench: only their document, location and result reporting are given. The
 * marker of a problem placed in the text keeps its line. A save after a check that found errors
 * warns of them; validate with on a JSON uses the schema the user picks; a brace typed over a
 * selected character replaces it.
 */
class EditorChecksTest {

  /** The books schema: a book has a title and an author, nothing else. */
  private static final String BOOKS_XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>\n"
      + "<xs:element name='books'><xs:complexType><xs:sequence>\n"
      + "<xs:element name='book' maxOccurs='unbounded'><xs:complexType><xs:sequence>\n"
      + "<xs:element name='title' type='xs:string'/><xs:element name='author' type='xs:string'/>\n"
      + "</xs:sequence></xs:complexType></xs:element>\n"
      + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

  /** A file valid against the books schema but for the price element of the second book. */
  private static final String BOOKS = "<books xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' "
      + "xsi:noNamespaceSchemaLocation='books.xsd'>\n"
      + "  <book><title>Dune</title><author>Herbert</author></book>\n"
      + "  <book><title>Emma</title><author>Austen</author><price>3</price></book>\n"
      + "</books>";

  /**
   * JUnit gives each test a new empty directory here; schemas are written into it so that a
   * relative reference such as books.xsd resolves against a system id built from the same
   * directory.
   */
  @TempDir
  Path dir;

  /** An XML text editor over a text, which hands the validation results to a future. */
  static class XmlEditor extends XMLTextEditor {
    String text;
    String systemId;
    /**
     * Wraps the document the text was loaded into; createReader and text() both read through it,
     * so edits made through the adaptor are what a later read sees.
     */
    DocumentAdaptor adaptor;
    /**
     * The offset getCaretPosition reports; the XPath test puts it at the start of a title so that
     * the relative path starts from the book around it.
     */
    int caret;
    /**
     * A fresh future per editor; updateErrors completes it, and await blocks on it.
     */
    CompletableFuture<List<DocumentPositionedInfo>> result;
    ExternalSchemaChooserDialog chooser;
    @Override public String getSystemId() { return systemId; }
    /**
     * Built from the system id, so relative schema references in the text resolve against the same
     * location.
     */
    @Override public URL getEditorLocation() { return url(systemId); }
    /**
     * Reads the adaptor's current text, not the text field, so inserted fragments are seen by
     * anything that reads afterwards.
     */
    @Override public NonCloseableReader createReader() {
      try {
        return new NonCloseableReader(new StringReader(text()));
      } catch (Exception e) {
        // text() declares a checked exception, so the failure is rethrown unchecked to fit
        // createReader's signature.
        throw new IllegalStateException(e);
      }
    }
    @Override public DocumentAdaptor getDocumentAdaptor() { return adaptor; }
    @Override public int getCaretPosition() { return caret; }
    @Override public DocumentTypeProvider getDocumentTypeProvider() { return new DocumentTypeProvider(); }
    @Override public String getDefaultLineDelimiter() { return "\n"; }
    @Override public ExternalSchemaChooserDialog getExternalSchemaChooserDialog() { return chooser; }
    @Override public boolean isEditable() { return true; }
    @Override public void beginCompoundEdit() { }
    @Override public void endCompoundEdit() { }
    @Override public Point getSelection() { return null; }
    @Override public void markValidationInProgress() { }
    @Override public void scanStarted() { }
    @Override public void scanEnded() { }
    /**
     * Completes the future with the first reported list; CompletableFuture.complete ignores later
     * calls once done, so a second report in the same test does not replace the first.
     */
    @Override public void updateErrors(List<DocumentPositionedInfo> problems, int mode, int errors, int warnings) {
      result.complete(problems);
    }
    /**
     * Reads the whole document, from offset 0 up to its length.
     */
    String text() throws Exception {
      return adaptor.getText(0, adaptor.getLength());
    }
  }

  /** An XProc text editor over a text. */
  static class XProcEditor extends XProcTextEditor {
    String text;
    CompletableFuture<List<DocumentPositionedInfo>> result;
    /**
     * A fixed system id; the XProc test only checks the line and severity of the problem.
     */
    @Override public String getSystemId() { return "file:/tmp/pipeline.xpl"; }
    @Override public NonCloseableReader createReader() { return new NonCloseableReader(new StringReader(text)); }
    @Override public void markValidationInProgress() { }
    @Override public void scanStarted() { }
    @Override public void scanEnded() { }
    @Override public void updateErrors(List<DocumentPositionedInfo> problems, int mode, int errors, int warnings) {
      result.complete(problems);
    }
  }

  /** A JSON text editor over a text. */
  static class JsonEditor extends JSONTextEditor {
    String text;
    String systemId;
    CompletableFuture<List<DocumentPositionedInfo>> result;
    @Override public String getSystemId() { return systemId; }
    @Override public URL getEditorLocation() { return url(systemId); }
    @Override public NonCloseableReader createReader() { return new NonCloseableReader(new StringReader(text)); }
    @Override public void markValidationInProgress() { }
    @Override public void scanStarted() { }
    @Override public void scanEnded() { }
    @Override public void updateErrors(List<DocumentPositionedInfo> problems, int mode, int errors, int warnings) {
      result.complete(problems);
    }
    /**
     * Exposes the protected prettyPrintContent, which formats the text field, to the test.
     */
    String prettyPrinted() throws Exception { return prettyPrintContent(); }
    String selected;
    /**
     * Records the text between start and start + length instead of moving a widget, so the outline
     * test can compare the source of the chosen member.
     */
    @Override public void selectAndReveal(int start, int length) { selected = text.substring(start, start + length); }
    ExternalSchemaChooserDialog chooser;
    @Override public ExternalSchemaChooserDialog getExternalSchemaChooserDialog() { return chooser; }
  }

  /** A JSON text page over a document, with the caret where the test puts it. */
  static class TypingJsonEditor extends JSONTextEditor {
    /**
     * Replaced on each run of the brace test; getDocument and getDocumentAdaptor both read it, so
     * a new value takes effect at once.
     */
    Document document;
    int caret;
    @Override public URL getEditorLocation() { return url("file:/tmp/typed.json"); }
    @Override public IDocument getDocument() { return document; }
    /**
     * A new adaptor on each call, over whatever document is current.
     */
    @Override public DocumentAdaptor getDocumentAdaptor() { return new DocumentAdaptor(document, null); }
    @Override public StyledText getStyledText() { return null; }
    @Override public boolean isEditable() { return true; }
    @Override public int getCaretPosition() { return caret; }
    @Override public void setCaretPosition(int offset) { caret = offset; }
    int selectionLength;
    /**
     * The point holds the offset in x and the length in y: caret 4 with length 1 covers exactly
     * the character at index 4.
     */
    @Override public Point getSelectionRange() { return new Point(caret, selectionLength); }
    @Override protected boolean isCCWindowActive() { return false; }
    @Override public String getDefaultLineDelimiter() { return "\n"; }
    @Override public void beginCompoundEdit() { }
    @Override public void endCompoundEdit() { }
  }

  /**
   * @param type An editor class.
   * @return An editor of it, made without the workbench: no constructor runs.
   */
  @SuppressWarnings("unchecked")
  private static <T> T make(Class<T> type) throws Exception {
    // Reads the private static singleton reflectively. allocateInstance then makes an object
    // without running any constructor or instance initialiser, so every field keeps its default
    // (null, 0 or false) until a test sets it.
    Field field = Unsafe.class.getDeclaredField("theUnsafe");
    field.setAccessible(true);
    return (T) ((Unsafe) field.get(null)).allocateInstance(type);
  }

  /**
   * Turns MalformedURLException into an unchecked exception, so overrides that cannot declare it,
   * such as getEditorLocation and chooseSchemas, can call this.
   */
  private static URL url(String systemId) {
    try {
      return new URL(systemId);
    } catch (java.net.MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * The adaptor wraps a jface Document of the same text, and a fresh future collects the results.
   */
  private XmlEditor xmlEditor(String text, String systemId) throws Exception {
    XmlEditor editor = make(XmlEditor.class);
    editor.text = text;
    editor.systemId = systemId;
    editor.adaptor = new DocumentAdaptor(new Document(text), null);
    editor.result = new CompletableFuture<>();
    return editor;
  }

  /**
   * After 30 seconds without a completion, get throws TimeoutException, which fails the test
   * instead of hanging it.
   */
  private static List<DocumentPositionedInfo> await(CompletableFuture<List<DocumentPositionedInfo>> result) throws Exception {
    return result.get(30, TimeUnit.SECONDS);
  }

  @Test
  void checkWellFormedReportsTheMismatchedEndTagAtItsLineAndColumn() throws Exception {
    XmlEditor editor = xmlEditor("<book>\n  <title>Dune</titel>\n</book>", "file:/tmp/dune.xml");
    editor.wellform();
    List<DocumentPositionedInfo> problems = await(editor.result);
    assertEquals(1, problems.size(), problems.toString());
    DocumentPositionedInfo problem = problems.get(0);
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, problem.getSeverity());
    assertTrue(problem.getMessage().contains("\"title\""), problem.getMessage());
    assertEquals("file:/tmp/dune.xml", problem.getSystemID());
    assertEquals(2, problem.getLine());
    // The column where "titel" starts.
    assertEquals(16, problem.getColumn());
  }

  @Test
  void theMarkerOfAProblemPlacedInTheTextKeepsItsLine() throws Exception {
    XmlEditor editor = xmlEditor("<book>\n  <title>Dune</titel>\n</book>", "file:/tmp/dune.xml");
    editor.wellform();
    DocumentPositionedInfo problem = await(editor.result).get(0);
    // make left validationStateManager null, so a fresh DefaultValidationStateManager is set
    // before setStartEndToDPIImpl turns the problem's line and column into offsets.
    Field states = ValidationBaseEditor.class.getDeclaredField("validationStateManager");
    states.setAccessible(true);
    states.set(editor, new DefaultValidationStateManager());
    editor.setStartEndToDPIImpl(problem);
    // The resource is a mock whose createMarker returns a mock marker for any type, so the
    // attributes written on that marker can be verified.
    IResource file = mock(IResource.class);
    IMarker marker = mock(IMarker.class);
    when(file.createMarker(anyString())).thenReturn(marker);
    MarkerUtil.createMarker(file, problem);
    // "<book>\n  <title>Dune</" is 6 + 1 + 2 + 7 + 4 + 2 = 22 characters long, the offset of titel
    // in the whole text.
    verify(marker).setAttribute(IMarker.CHAR_START, "<book>\n  <title>Dune</".length());
    verify(marker).setAttribute(IMarker.LINE_NUMBER, 2);
  }

  @Test
  void validateReportsTheElementThatTheSchemaForbidsAtThatElement() throws Exception {
    // Written before the check, so the books.xsd that BOOKS names through
    // xsi:noNamespaceSchemaLocation resolves to this file.
    Files.writeString(dir.resolve("books.xsd"), BOOKS_XSD);
    XmlEditor editor = xmlEditor(BOOKS, dir.resolve("books.xml").toUri().toString());
    editor.resetCacheAndValidate();
    List<DocumentPositionedInfo> problems = await(editor.result);
    assertEquals(1, problems.size(), problems.toString());
    assertTrue(problems.get(0).getMessage().startsWith("cvc-complex-type.2.4.d"), problems.get(0).getMessage());
    assertTrue(problems.get(0).getMessage().contains("'price'"), problems.get(0).getMessage());
    assertEquals(editor.systemId, problems.get(0).getSystemID());
    assertEquals(3, problems.get(0).getLine());
  }

  @Test
  void validateReportsTheErrorsAgainstTheInternalSubsetOfTheDoctypeAtTheirLines() throws Exception {
    XmlEditor editor = xmlEditor("<!DOCTYPE shelf [<!ELEMENT shelf (item)+> <!ELEMENT item (#PCDATA)>\n"
        + "  <!ATTLIST item n CDATA #REQUIRED>]>\n<shelf>\n  <item n='1'>a</item>\n  <item>b</item>\n  <box/>\n</shelf>",
        "file:/tmp/shelf.xml");
    editor.resetCacheAndValidate();
    List<DocumentPositionedInfo> problems = await(editor.result);
    assertEquals(3, problems.size(), problems.toString());
    assertTrue(problems.get(0).getMessage().contains("\"n\""), problems.get(0).getMessage());
    assertEquals(List.of(5, 6, 7), problems.stream().map(DocumentPositionedInfo::getLine).toList());
  }

  @Test
  void validateWithValidatesAgainstTheSchemaTheUserPicks() throws Exception {
    Path xsd = Files.writeString(dir.resolve("picked.xsd"), BOOKS_XSD);
    // missing.xsd is never written, so the rule on price can only come from the file the chooser
    // returns.
    XmlEditor editor = xmlEditor(BOOKS.replace("books.xsd", "missing.xsd"), dir.resolve("books.xml").toUri().toString());
    // Answers chooseSchemas with the written file without opening any dialog.
    editor.chooser = new ExternalSchemaChooserDialog() {
      @Override
      public URL[] chooseSchemas() {
        return new URL[] {url(xsd.toUri().toString())};
      }
    };
    editor.validateExternal();
    List<DocumentPositionedInfo> problems = await(editor.result);
    assertEquals(1, problems.size(), problems.toString());
    assertTrue(problems.get(0).getMessage().contains("'price'"), problems.get(0).getMessage());
  }

  @Test
  void checkWellFormedReportsABrokenJSONAndABrokenXProc() throws Exception {
    JsonEditor json = make(JsonEditor.class);
    json.text = "{\n  \"title\": \"Dune\",\n  \"year\" 1965\n}";
    json.systemId = "file:/tmp/dune.json";
    json.result = new CompletableFuture<>();
    json.validateWithoutErrorCheck();
    List<DocumentPositionedInfo> problems = await(json.result);
    assertEquals(1, problems.size(), problems.toString());
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, problems.get(0).getSeverity());
    assertEquals(3, problems.get(0).getLine());
    // A save right after, with the text unchanged, warns of the errors found.
    assertTrue(json.checkForErrorsBeforeSave());

    XProcEditor xproc = make(XProcEditor.class);
    xproc.text = "<p:declare-step xmlns:p='http://www.w3.org/ns/xproc' version='1.0'>\n  <p:identity>\n</p:declare-step>";
    xproc.result = new CompletableFuture<>();
    xproc.wellform();
    problems = await(xproc.result);
    assertEquals(1, problems.size(), problems.toString());
    assertEquals(DocumentPositionedInfo.SEVERITY_FATAL, problems.get(0).getSeverity());
    assertEquals(3, problems.get(0).getLine());
  }

  @Test
  void validateReportsTheMessageOfTheJSONSchemaAtTheValue() throws Exception {
    Files.writeString(dir.resolve("book.schema.json"), "{\"type\": \"object\", \"properties\": "
        + "{\"title\": {\"type\": \"string\"}, \"year\": {\"type\": \"integer\", \"minimum\": 1000}}}");
    JsonEditor json = make(JsonEditor.class);
    json.text = "{\n  \"$schema\": \"book.schema.json\",\n  \"title\": \"Dune\",\n  \"year\": 65\n}";
    json.systemId = dir.resolve("dune.json").toUri().toString();
    json.result = new CompletableFuture<>();
    json.resetCacheAndValidate();
    List<DocumentPositionedInfo> problems = await(json.result);
    assertEquals(1, problems.size(), problems.toString());
    assertEquals("#/year: 65 is not greater or equal to 1000", problems.get(0).getMessage());
    assertEquals(4, problems.get(0).getLine());
    assertEquals(11, problems.get(0).getColumn());
  }

  @Test
  void validateWithOnAJSONValidatesAgainstTheSchemaTheUserPicks() throws Exception {
    Path schema = Files.writeString(dir.resolve("book.schema.json"), "{\"type\": \"object\", \"properties\": "
        + "{\"year\": {\"type\": \"integer\", \"minimum\": 1000}}}");
    JsonEditor json = make(JsonEditor.class);
    // No $schema member, so only the schema the chooser returns can report the year.
    json.text = "{\n  \"year\": 65\n}";
    json.systemId = dir.resolve("dune.json").toUri().toString();
    json.result = new CompletableFuture<>();
    json.chooser = new ExternalSchemaChooserDialog() {
      @Override
      public URL[] chooseSchemas() {
        return new URL[] {url(schema.toUri().toString())};
      }
    };
    OxygenJSONEditorActionBarContributor contributor = new OxygenJSONEditorActionBarContributor();
    // Deep-stub mocks make the contributor's setup calls on the action bars return mocks rather
    // than null.
    contributor.init(mock(IActionBars.class, RETURNS_DEEP_STUBS), mock(IWorkbenchPage.class));
    JSONEditor editor = mock(JSONEditor.class, RETURNS_DEEP_STUBS);
    // setActiveEditor reaches the JSON text editor through this stub.
    when(editor.getOxygenBaseEditor()).thenReturn(json);
    contributor.setActiveEditor(editor);
    // The action is private, so it is read by reflection and performed directly, the route a
    // toolbar button takes.
    Field validateWith = OxygenJSONEditorActionBarContributor.class.getDeclaredField("validateWithAction");
    validateWith.setAccessible(true);

    ((EditorAction) validateWith.get(contributor)).performAction();

    List<DocumentPositionedInfo> problems = await(json.result);
    assertEquals(1, problems.size(), problems.toString());
    assertEquals("#/year: 65 is not greater or equal to 1000", problems.get(0).getMessage());
  }

  @Test
  void prettyPrintOfAJSONIndentsItAndKeepsItsStringValues() throws Exception {
    JsonEditor json = make(JsonEditor.class);
    // The braces and brackets inside the string values would change the nesting if read as
    // structure; the expected output keeps them unchanged and only collapses the empty tags array
    // to [].
    json.text = "{\"title\": \"Dune { }\", \"tags\": [ ], \"ed\": {\"year\": 1965, \"marks\": \"[ ]\"}}";
    assertEquals("{\n  \"title\": \"Dune { }\",\n  \"tags\": [],\n  \"ed\": {\n    \"year\": 1965,\n"
        + "    \"marks\": \"[ ]\"\n  }\n}", json.prettyPrinted());
  }

  @Test
  void theJSONOutlineListsTheMembersInTheOrderOfTheText() throws Exception {
    JsonEditor json = make(JsonEditor.class);
    json.text = "{\"name\": \"Ana\", \"age\": 31, \"address\": {\"zip\": \"1\"}, \"tags\": [\"x\"], \"id\": 7}";
    // The outline's tree needs a parent control; disposing the shell in finally disposes the tree
    // with it.
    Shell shell = new Shell(Display.getDefault());
    try {
      // getAdapter builds the outline page for this editor, and createControl makes its Tree under
      // the shell.
      IPage outline = (IPage) json.getAdapter(IContentOutlinePage.class);
      outline.createControl(shell);
      List<String> names = new java.util.ArrayList<>();
      // Only top-level items are read, so zip, which lies inside address, must not appear in the
      // list.
      for (TreeItem item : ((Tree) outline.getControl()).getItems()) {
        names.add(item.getText());
      }
      assertEquals(List.of("name", "age", "address", "tags", "id"), names);
    } finally {
      shell.dispose();
    }
  }

  @Test
  void choosingAJSONOutlineNodeSelectsItsMemberInTheText() throws Exception {
    JsonEditor json = make(JsonEditor.class);
    json.text = "{\"name\": \"Ana\",\n  \"address\": {\"zip\": \"1\", \"tags\": [\"x\", 7]},\n  \"id\": 7\n}";
    Shell shell = new Shell(Display.getDefault());
    try {
      ContentOutlinePage outline = (ContentOutlinePage) json.getAdapter(IContentOutlinePage.class);
      outline.createControl(shell);
      // Item 1 is address, the second member. Selecting its data object leads the page to call
      // selectAndReveal, which records the key, the colon and the whole value in selected.
      outline.setSelection(new StructuredSelection(((Tree) outline.getControl()).getItem(1).getData()));
      assertEquals("\"address\": {\"zip\": \"1\", \"tags\": [\"x\", 7]}", json.selected);
    } finally {
      shell.dispose();
    }
  }

  @Test
  void aBraceTypedInTheJSONTextClosesOnlyInALicensedEditor() throws Exception {
    TypingJsonEditor json = make(TypingJsonEditor.class);
    // make left this field null, so the test fills it before any key is typed.
    Field handler = com.valtevik.editor.editors.js.JSEditor.class.getDeclaredField("autoEditKeyHandler");
    handler.setAccessible(true);
    handler.set(json, new JSONOutlineProvider(json));
    // The key handler that the text page's viewer calls for each typed key.
    Constructor<?> keys = Class.forName(OxygenBaseEditor.class.getName() + "$VerifyKeyHandler")
        .getDeclaredConstructor(OxygenBaseEditor.class);
    keys.setAccessible(true);
    // VerifyKeyHandler is an inner class, so its constructor takes the enclosing OxygenBaseEditor;
    // passing json binds the handler to this editor.
    VerifyKeyListener typing = (VerifyKeyListener) keys.newInstance(json);
    Shell shell = new Shell(Display.getDefault());
    try {
      // Unlicensed, licensed, then licensed over a selected character, which the brace replaces.
      for (int run = 0; run < 3; run++) {
        json.licensed = run > 0;
        json.selectionLength = run == 2 ? 1 : 0;
        // Caret 4 lies before ] in "[1, ]" and on the 2 in "[1, 2]", which selectionLength 1 then
        // covers.
        json.document = new Document(run == 2 ? "[1, 2]" : "[1, ]");
        json.caret = 4;
        Event key = new Event();
        key.widget = shell;
        key.character = '{';
        key.keyCode = '{';
        key.doit = true;
        VerifyEvent event = new VerifyEvent(key);
        typing.verifyKey(event);
        // Runs 0 and 1 clear doit, so the widget adds nothing: the {} of run 1 comes from the
        // handler, and run 0 changes nothing at all. Run 2 keeps doit set and leaves the document
        // untouched, handing the keystroke back to the widget.
        assertEquals(run == 2, event.doit);
        assertEquals(run == 0 ? "[1, ]" : run == 1 ? "[1, {}]" : "[1, 2]", json.document.get());
      }
    } finally {
      shell.dispose();
    }
  }

  @Test
  void associatingASchemaWithAnEmptyJSONObjectLeavesItValid() throws Exception {
    TypingJsonEditor json = make(TypingJsonEditor.class);
    json.document = new Document("{}");
    // insertSchemaReference is private, so it is called by reflection with the point that
    // findSchemaInsertionPoint computes for the same adaptor.
    java.lang.reflect.Method insert = JSONTextEditor.class.getDeclaredMethod("insertSchemaReference",
        String.class, ro.sync.document.SyntaxDocumentBase.class, int[].class);
    insert.setAccessible(true);
    DocumentAdaptor doc = json.getDocumentAdaptor();
    insert.invoke(json, "a.json", doc, ro.sync.exml.editor.json.schema.SchemaAssociationUtil.findSchemaInsertionPoint(doc));
    // The member goes on a new line after the opening brace with four spaces of indent, and the
    // closing brace stays right after it.
    assertEquals("{\n    \"$schema\": \"a.json\"}", json.document.get());
  }

  @Test
  void copyJSONPointerWithTheCaretInAKeyCopiesThatMembersPointer() throws Exception {
    // The caret before "itle" lies inside the title key of book, so the pointer runs from the root
    // through book to title.
    assertEquals("/book/title", copiedFromJSON("itle", TypingJsonEditor::copyJSONPointer));
  }

  @Test
  void copyXPathInAJSONObjectOfSeveralMembersStartsAtTheJSONRootOfItsXMLForm() throws Exception {
    // The XML form that the editor's XPath runs on: <JSON><a>1</a><book><title>Dune</title></book></JSON>.
    assertEquals("/JSON/book/title", copiedFromJSON("Dune", TypingJsonEditor::copyXPath));
  }

  /**
   * Runs a copy command of a JSON text page with the caret before a text of
   * <code>{"a": 1, "book": {"title": "Dune"}}</code>.
   *
   * @return What the command put on the clipboard.
   */
  private static Object copiedFromJSON(String caretBefore, java.util.function.Consumer<TypingJsonEditor> copy) throws Exception {
    TypingJsonEditor json = make(TypingJsonEditor.class);
    json.document = new Document("{\"a\": 1, \"book\": {\"title\": \"Dune\"}}");
    // indexOf takes the first occurrence; "itle" and "Dune" each occur once in this text.
    json.caret = json.document.get().indexOf(caretBefore);
    // The clipboard is made on the default display and disposed in finally, even if the copy
    // throws.
    json.clipboard = new org.eclipse.swt.dnd.Clipboard(Display.getDefault());
    try {
      copy.accept(json);
      // Reads back the plain text that the command placed on the clipboard.
      return json.clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance());
    } finally {
      json.clipboard.dispose();
    }
  }

  @Test
  void openSchemaFindsTheSchemaThatTheDocumentNames() throws Exception {
    // The document now names two schemas: books.rng through xml-model and books.xsd through
    // xsi:noNamespaceSchemaLocation. Both resolve against the temporary directory and are expected
    // in that order; books.rng is never written, and only its location is checked.
    XmlEditor editor = xmlEditor("<?xml-model href='books.rng'?>\n" + BOOKS, dir.resolve("books.xml").toUri().toString());
    SchemaChooser chooser = new SchemaChooser();
    chooser.setEditor(editor);
    SchemaDescriptor[] schemas = chooser.getDescriptors(true);
    assertEquals(2, schemas.length);
    assertEquals(dir.resolve("books.rng").toUri().toURL(), schemas[0].locations[0]);
    assertEquals(dir.resolve("books.xsd").toUri().toURL(), schemas[1].locations[0]);
  }

  @Test
  void prettyPrintKeepsTheDoctypeItsInternalSubsetAndTheEntityReferences() throws Exception {
    String doctype = "<!DOCTYPE books [\n  <!ENTITY pub \"Chilton Books\">\n]>";
    String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + doctype
        + "\n<books><book><title>Dune</title><publisher>&pub;</publisher></book></books>";
    XmlEditor editor = xmlEditor(text, "file:/tmp/books.xml");
    // The expected output indents each level by two spaces and keeps the internal subset and &pub;
    // as written, without expanding the entity.
    String formatted = editor.getFormatedContent(new StringReader(text), 2, false, 80);
    assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + doctype + "\n<books>\n  <book>\n"
        + "    <title>Dune</title>\n    <publisher>&pub;</publisher>\n  </book>\n</books>", formatted);
  }

  @Test
  void findElementsByXPathFromACaretInABookFindsThatBooksTitle() throws Exception {
    String text = "<books>\n  <book><title>Dune</title></book>\n  <book>\n    <title>Emma</title>\n  </book>\n</books>";
    XmlEditor editor = xmlEditor(text, "file:/tmp/books.xml");
    // The caret lies inside the second book, so the relative path title matches Emma's title only,
    // not Dune's.
    editor.caret = text.indexOf("<title>Emma");
    WSXMLTextNodeRange[] ranges = new XMLTextEditorPage(editor, null).findElementsByXPath("title");
    assertEquals(1, ranges.length);
    int start = editor.adaptor.getOffsetOfLineStart(ranges[0].getStartLine()) - 1 + ranges[0].getStartColumn();
    int end = editor.adaptor.getOffsetOfLineStart(ranges[0].getEndLine()) - 1 + ranges[0].getEndColumn();
    assertEquals("<title>Emma</title>", text.substring(start, end));
  }

  @Test
  void insertXMLFragmentInsertsAtTheNodeThatTheXPathFinds() throws Exception {
    XmlEditor editor = xmlEditor("<books>\n  <book><title>Dune</title></book>\n  <book/>\n</books>", "file:/tmp/books.xml");
    // make left opProcessor null, so a processor over this editor is set before fragments are
    // inserted.
    Field processor = com.valtevik.editor.editors.xml.AbstractXMLTextEditor.class.getDeclaredField("opProcessor");
    processor.setAccessible(true);
    processor.set(editor, new OperationProcessor(editor, null, editor, null));
    XMLTextEditorPage page = new XMLTextEditorPage(editor, null);
    // book[1] gets author after its title, and book[2], the empty <book/>, is expanded to hold
    // title as its first child.
    page.insertXMLFragment("<author>Herbert</author>", "/books/book[1]", RelativeInsertPosition.INSERT_AS_LAST_CHILD);
    page.insertXMLFragment("<title>Emma</title>", "/books/book[2]", RelativeInsertPosition.INSERT_AS_FIRST_CHILD);
    assertEquals("<books>\n  <book><title>Dune</title><author>Herbert</author></book>\n"
        + "  <book><title>Emma</title></book>\n</books>", editor.text());
  }

  @Test
  void associatingADTDNamesTheRootOfTheDocument() throws Exception {
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    try {
      DocumentAdaptor document = new DocumentAdaptor(new Document("<?xml version=\"1.0\"?>\n<books/>"), null);
      // open is overridden to build the dialog, fill its Text and Combo as a user would and press
      // OK without running an event loop, then report OK.
      AssociateSchemaDialog dialog = new AssociateSchemaDialog(shell, null) {
        @Override
        public int open() {
          // The user types the DTD and picks its kind.
          create();
          Shell dialogShell = getShell();
          org.eclipse.swt.widgets.Text location = find(dialogShell, org.eclipse.swt.widgets.Text.class);
          org.eclipse.swt.widgets.Combo kind = find(dialogShell, org.eclipse.swt.widgets.Combo.class);
          location.setText("books.dtd");
          kind.select(kind.indexOf("DTD"));
          okPressed();
          return OK;
        }
      };
      // The result must not be -1. The DOCTYPE then names books, the document's root, on its own
      // line after the XML declaration, using the given \n delimiter.
      assertFalse(new SchemaAssociator(dialog).associate("file:/tmp/books.xml", document, "\n", 80) == -1);
      assertEquals("<?xml version=\"1.0\"?>\n<!DOCTYPE books SYSTEM \"books.dtd\">\n<books/>", document.getText(0, document.getLength()));
    } finally {
      shell.dispose();
    }
  }
}
