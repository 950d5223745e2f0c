/*
 * The Author page, tried behind the edition gate: the XML editor creates it in createEditorPages
 * only when the edition manager approves the "Author" page, which only this test makes it do. On an
 * XML document styled by an xml-stylesheet CSS the page shows the breadcrumb of the caret's
 * element, the CSS of the document in its Styles drop-down, the attributes popup (one at a time,
 * its OK saving from the keyboard too) and the outline; find selects a word and Replace All
 * replaces each match, those before the caret too; the CSS inspection lists the rules that match
 * the caret's element, those of its :before and :after pseudo-elements apart; a saved CSS styles
 * the page again; Go to definition hands the caret's element to the text page. The Outline view
 * shows the page's outline while the page is shown, and the node chosen there becomes the caret's
 * element. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.author;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.XMLEditor;
import com.valtevik.editor.editors.xml.XMLTextEditor;
import com.valtevik.editor.editors.xml.views.XmlOutlinePage;
import com.valtevik.editor.swtutil.DropDownToolItem;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.IFindReplaceTargetExtension3;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.InOrder;
import org.mockito.MockedStatic;

import ro.sync.basic.io.IOUtil;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.inspector.CssInspectorSupport;
import ro.sync.ecss.css.AuthorStyleSheet;
import ro.sync.ecss.css.CssInspectionResult;
import ro.sync.ecss.css.CssInspector;
import ro.sync.exml.EditionManager;
import ro.sync.outline.ITokenItem;

/**
 * Tests the Author page of the XML editor.
 */
class AuthorPageTest {

  /** The document: a CSS, an element with attributes, the word "noted". */
  private static final String XML = "<?xml-stylesheet type=\"text/css\" href=\"doc.css\"?>\n"
      + "<article id=\"a1\">\n  <title>Notes</title>\n"
      + "  <para class=\"note\" id=\"p1\">This was noted here.</para>\n  <para>Other</para>\n</article>\n";

  /** Its CSS. */
  private static final String CSS = "para { display: block; }\n.note { color: red; }\n"
      + "article > para { margin: 1em; }\ntitle { font-weight: bold; }\n"
      + "title:before { content: \"Chapter: \"; }\ntitle::after { content: \".\"; }\n";

  /**
   * The XML editor with stand-ins for what the workbench gives it: its tab folder, its location,
   * its text page (a mock, which records what Go to definition asks of it).
   */
  private static class Editor extends XMLEditor {
    final Composite container;
    final URL location;
    final XMLTextEditor text = mock(XMLTextEditor.class);

    Editor(Composite container, URL location) throws ReflectiveOperationException {
      this.container = container;
      this.location = location;
      when(text.getMultiPageHost()).thenReturn(this);
      // What createPages does with the text page before it creates the other pages.
      Field baseEditor = AbstractMultiPageXmlEditor.class.getDeclaredField("baseEditor");
      baseEditor.setAccessible(true);
      baseEditor.set(this, text);
    }

    @Override
    protected Composite getContainer() {
      return container;
    }

    @Override
    public URL getEditorLocation() {
      return location;
    }

    /** @return The pages after the text page, kept as createPages keeps them. */
    EditorPage[] pages() throws ReflectiveOperationException {
      EditorPage[] pages;
      // The Grid page, made first, sets its help through the workbench and reads the text
      // editors' preferences: mocks here.
      try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
          MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS)) {
        pages = createEditorPages();
      }
      Field editorPages = AbstractMultiPageXmlEditor.class.getDeclaredField("editorPages");
      editorPages.setAccessible(true);
      editorPages.set(this, pages);
      return pages;
    }
  }

  @TempDir
  Path dir;

  private Display display;
  private Shell shell;
  private Editor editor;
  private URL css;

  @BeforeEach
  void openEditor() throws Exception {
    // The workbench gives the editors its preference store; here an empty one.
    try {
      PrefUtil.getAPIPreferenceStore();
    } catch (RuntimeException e) {
      PrefUtil.setUICallback(new PrefUtil.ICallback() {
        private final PreferenceStore store = new PreferenceStore();

        @Override
        public IPreferenceStore getPreferenceStore() {
          return store;
        }

        @Override
        public void savePreferences() {
          // Not kept.
        }
      });
    }
    display = Display.getDefault();
    shell = new Shell(display);
    shell.setLayout(new FillLayout());
    Path xml = dir.resolve("doc.xml");
    Files.writeString(xml, XML, StandardCharsets.UTF_8);
    Files.writeString(dir.resolve("doc.css"), CSS, StandardCharsets.UTF_8);
    css = dir.resolve("doc.css").toUri().toURL();
    editor = new Editor(new Composite(shell, SWT.NONE), xml.toUri().toURL());
  }

  @AfterEach
  void close() {
    EditionManager.setInstance(null);
    shell.dispose();
  }

  /**
   * @return The Author page, created as the editor creates it, behind a gate that this test opens,
   *         and loaded with the document.
   */
  private AuthorPage openAuthorPage() throws Exception {
    EditionManager.setInstance(new EditionManager() {
      @Override
      public boolean validateEditorPage(String pageID) {
        return "Author".equals(pageID);
      }
    });
    EditorPage[] pages = editor.pages();
    assertEquals(2, pages.length);
    AuthorPage page = (AuthorPage) pages[1];
    page.loadPage(editor.getEditorLocation(), new StringReader(XML), false, false);
    shell.setSize(800, 600);
    shell.open();
    return page;
  }

  /** Runs the event loop until the condition holds, at most 5 seconds. */
  private void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      if (!display.readAndDispatch()) {
        display.timerExec(20, () -> { });
        display.sleep();
      }
    }
  }

  /** @return The offset of the first character of a text in the document. */
  private static int offsetOf(String text) {
    return XML.indexOf(text);
  }

  @Test
  void theGateKeepsTheAuthorPageOutUnlessTheEditionAllowsIt() throws Exception {
    assertEquals(1, editor.pages().length);
  }

  @Test
  void pageOpensWithBreadcrumbStylesAttributesPopupAndOutline() throws Exception {
    AuthorPage page = openAuthorPage();
    assertTrue(page.getCSSSelector().getSelectedResources().stream().anyMatch(r -> r.getCssURL().equals(css.toString())));

    page.getViewport().moveTo(offsetOf("noted"));
    waitFor(() -> page.getBreadcrumbBar().getItems().length == 2);
    ToolItem[] crumbs = page.getBreadcrumbBar().getItems();
    assertEquals(2, crumbs.length);
    assertEquals("article", crumbs[0].getText());
    assertEquals("para", crumbs[1].getText());

    page.editAttributes();
    Shell popup = null;
    for (Shell child : page.getPageComposite().getShell().getShells()) {
      if (child.isVisible() && "Edit_attributes".equals(child.getText())) {
        popup = child;
      }
    }
    assertNotNull(popup, "attributes popup");
    List<String> rows = new ArrayList<>();
    for (TableItem item : find(popup, Table.class).getItems()) {
      rows.add(item.getText(0) + "=" + item.getText(1));
    }
    assertTrue(rows.contains("class=note"), rows.toString());
    // Edit attributes of another element while the popup is open: one popup, for that element.
    while (display.readAndDispatch()) {
      // The popup's deferred updates run.
    }
    page.getViewport().moveTo(offsetOf("Notes"));
    page.editAttributes();
    List<Shell> popups = new ArrayList<>();
    for (Shell child : page.getPageComposite().getShell().getShells()) {
      if (child.isVisible() && "Edit_attributes".equals(child.getText())) {
        popups.add(child);
      }
    }
    assertEquals(1, popups.size());

    Composite outlineParent = new Composite(shell, SWT.NONE);
    page.getOutline().createControl(outlineParent);
    assertSame(page.getOutline(), page.getOutline(), "the page keeps the outline the presenter made");
    Tree tree = page.getOutline().getTreeViewer().getTree();
    waitFor(() -> tree.getItemCount() == 1 && tree.getItem(0).getExpanded());
    TreeItem root = tree.getItem(0);
    assertTrue(root.getText().contains("article"), root.getText());
    assertEquals(3, root.getItemCount());
    assertTrue(root.getItem(1).getText().contains("para"), root.getItem(1).getText());

    // Closing the editor: the cancel of content completion that it queued finds the page disposed.
    shell.dispose();
    page.cancelCC();
  }

  @Test
  void theOutlineViewShowsThePagesOutlineWhereAChosenNodeGoesToTheBreadcrumb() throws Exception {
    AuthorPage page = openAuthorPage();
    when(editor.text.getDocumentAdaptor()).thenReturn(new DocumentAdaptor(new Document(XML), null));
    XmlOutlinePage outline = new XmlOutlinePage(editor.text, true);
    outline.createControl(new Composite(shell, SWT.NONE));
    outline.pageChanged("Text", "Author");
    Tree tree = find((Composite) outline.getControl(), Tree.class);
    assertSame(page.getOutline().getTreeViewer().getTree(), tree);
    waitFor(() -> tree.getItemCount() == 1 && tree.getItem(0).getExpanded());
    page.getOutline().getTreeViewer().setSelection(new StructuredSelection(tree.getItem(0).getItem(0).getData()));
    waitFor(() -> page.getBreadcrumbBar().getItems().length == 2);
    assertEquals("title", page.getBreadcrumbBar().getItems()[1].getText());

    outline.pageChanged("Author", "Text");
    assertTrue(find((Composite) outline.getControl(), Tree.class).getItem(0).getData() instanceof ITokenItem);
  }

  @Test
  void aTitledStylesheetIsListedByItsTitleInTheEnabledStylesDropDown() throws Exception {
    AuthorPage page = openAuthorPage();
    page.loadPage(editor.getEditorLocation(), new StringReader(XML.replace("doc.css\"", "doc.css\" title=\"Kitchen\"")),
        false, false);
    CSSSelectorToolBar styles = page.getCSSSelector();
    assertTrue(styles.getEnabled());
    styles.notifyListeners(SWT.Selection, new Event());
    Field menu = DropDownToolItem.class.getDeclaredField("menu");
    menu.setAccessible(true);
    assertEquals("Kitchen", ((Menu) menu.get(styles)).getItem(0).getText());
  }

  @Test
  void anAlternateStylesheetIsAGroupOfItsOwnThatStylesThePageWhenChosen() throws Exception {
    AuthorPage page = openAuthorPage();
    Files.writeString(dir.resolve("alt.css"), "para { color: green; }\n", StandardCharsets.UTF_8);
    String xml = XML.replace("doc.css\"", "doc.css\" title=\"Kitchen\"").replace("<article",
        "<?xml-stylesheet type=\"text/css\" href=\"alt.css\" title=\"Plain\" alternate=\"yes\"?>\n<article");
    page.loadPage(editor.getEditorLocation(), new StringReader(xml), false, false);
    CSSSelectorToolBar styles = page.getCSSSelector();
    styles.notifyListeners(SWT.Selection, new Event());
    Field field = DropDownToolItem.class.getDeclaredField("menu");
    field.setAccessible(true);
    Menu menu = (Menu) field.get(styles);
    assertEquals(List.of("Kitchen", "Plain"), List.of(menu.getItem(0).getText(), menu.getItem(1).getText()));
    // A click on the item checks it, then selects it.
    menu.getItem(1).setSelection(true);
    menu.getItem(1).notifyListeners(SWT.Selection, new Event());

    AuthorViewport viewport = page.getViewport();
    viewport.moveTo(xml.indexOf("noted"));
    String rules = new CssInspector(viewport.getStyleSheet())
        .inspect(CssInspectorSupport.getSelectedElement(viewport), false).getElementHTML();
    assertTrue(rules.contains("color: green"), rules);
    assertFalse(rules.contains("color: red"), rules);
  }

  @Test
  void findSelectsTheWordAndReplaceAllReplacesTheTextNotTheMarkupAsOneUndoableEdit() throws Exception {
    AuthorPage page = openAuthorPage();
    assertTrue(page.getFindReplaceTarget().findAndSelect(0, "noted", true, false, false) >= 0);
    assertEquals("noted", page.getViewport().getSelectedText());
    assertEquals(offsetOf("noted"), page.getViewport().getSelectionStart());

    // Replace All as the Find/Replace dialog runs it: find and replace until the find fails. The
    // class value "note" is markup.
    IFindReplaceTargetExtension3 target = (IFindReplaceTargetExtension3) page.getFindReplaceTarget();
    ((IFindReplaceTargetExtension) target).setReplaceAllMode(true);
    int replaced = 0;
    while (target.findAndSelect(0, "note", true, true, false, false) != -1) {
      target.replaceSelection("memo", false);
      replaced++;
    }
    ((IFindReplaceTargetExtension) target).setReplaceAllMode(false);
    assertEquals(1, replaced);
    String edited = XML.replace("noted", "memod");
    assertEquals(edited, text(page));
    page.getCommonAction(ITextEditorActionConstants.UNDO).run();
    assertEquals(XML, text(page));
    page.getCommonAction(ITextEditorActionConstants.REDO).run();
    assertEquals(edited, text(page));
  }

  @Test
  void attributesAddedChangedAndRemovedInThePopupAreEditsOfTheDocumentEachUndoneByOneUndo() throws Exception {
    AuthorPage page = openAuthorPage();
    String added = XML.replace("<para>", "<para n=\"1\">");
    String changed = added.replace("class=\"note\"", "class=\"memo\"");
    String removed = changed.replace(" id=\"p1\"", "");
    editAttribute(page, "Other", "n", "1");
    assertEquals(added, text(page));
    editAttribute(page, "noted", "class", "memo");
    assertEquals(changed, text(page));
    editAttribute(page, "noted", "id", null);
    assertEquals(removed, text(page));
    for (String before : List.of(changed, added, XML)) {
      page.getCommonAction(ITextEditorActionConstants.UNDO).run();
      assertEquals(before, text(page));
    }
  }

  // OK pressed without the mouse (a Selection, as the keyboard gives) saves the attribute.
  @Test
  void okPressedFromTheKeyboardSavesTheAttribute() throws Exception {
    AuthorPage page = openAuthorPage();
    Shell popup = attributesPopup(page, "Other");
    find(popup, Combo.class).setText("x");
    find(popup, Text.class).setText("1");
    button(popup, "Ok").notifyListeners(SWT.Selection, new Event());
    assertEquals(XML.replace("<para>", "<para x=\"1\">"), text(page));
  }

  /**
   * Opens the attributes popup for the element that holds a text and, in it, sets an attribute
   * (name, value, Enter) or removes it (its row, Remove).
   */
  private void editAttribute(AuthorPage page, String at, String name, String value) throws IOException {
    Shell popup = attributesPopup(page, at);
    if (value != null) {
      find(popup, Combo.class).setText(name);
      find(popup, Text.class).setText(value);
      find(popup, Text.class).notifyListeners(SWT.DefaultSelection, new Event());
      return;
    }
    Table table = find(popup, Table.class);
    for (int i = 0; i < table.getItemCount(); i++) {
      if (name.equals(table.getItem(i).getText(0))) {
        table.setSelection(i);
      }
    }
    button(popup, "Remove").notifyListeners(SWT.Selection, new Event());
  }

  /** @return The attributes popup, opened for the element that holds a text. */
  private static Shell attributesPopup(AuthorPage page, String at) throws IOException {
    page.getViewport().moveTo(text(page).indexOf(at));
    page.editAttributes();
    Shell popup = null;
    for (Shell child : page.getPageComposite().getShell().getShells()) {
      if (child.isVisible() && "Edit_attributes".equals(child.getText())) {
        popup = child;
      }
    }
    return popup;
  }

  /** @return The button with a label under a composite. */
  private static Button button(Composite parent, String label) {
    for (Button button : buttons(parent)) {
      if (label.equals(button.getText())) {
        return button;
      }
    }
    return null;
  }

  /** @return The buttons under a composite. */
  private static List<Button> buttons(Composite parent) {
    List<Button> buttons = new ArrayList<>();
    for (Control child : parent.getChildren()) {
      if (child instanceof Button) {
        buttons.add((Button) child);
      } else if (child instanceof Composite) {
        buttons.addAll(buttons((Composite) child));
      }
    }
    return buttons;
  }

  @Test
  void theOutlineAndTheBreadcrumbFollowAnEditOfThePageAndItsUndo() throws Exception {
    AuthorPage page = openAuthorPage();
    Composite outlineParent = new Composite(shell, SWT.NONE);
    page.getOutline().createControl(outlineParent);
    Tree tree = page.getOutline().getTreeViewer().getTree();
    page.getViewport().moveTo(offsetOf("Notes"));
    waitFor(() -> page.getBreadcrumbBar().getItems().length == 2 && tree.getItemCount() == 1);
    assertEquals("title", page.getBreadcrumbBar().getItems()[1].getText());

    // The title element becomes a head element, as one edit.
    ro.sync.ecss.controller.AuthorDocumentControllerImpl controller = page.getViewport().getController();
    controller.beginCompoundEdit();
    controller.replaceText(offsetOf("</title>") + 2, 5, "head");
    controller.replaceText(offsetOf("<title>") + 1, 5, "head");
    controller.endCompoundEdit();
    waitFor(() -> "head".equals(page.getBreadcrumbBar().getItems()[1].getText()));
    assertEquals("head", page.getBreadcrumbBar().getItems()[1].getText());
    assertTrue(tree.getItem(0).getItem(0).getText().contains("head"), tree.getItem(0).getItem(0).getText());

    page.getCommonAction(ITextEditorActionConstants.UNDO).run();
    waitFor(() -> "title".equals(page.getBreadcrumbBar().getItems()[1].getText()));
    assertEquals("title", page.getBreadcrumbBar().getItems()[1].getText());
    assertTrue(tree.getItem(0).getItem(0).getText().contains("title"), tree.getItem(0).getItem(0).getText());
  }

  /** @return The text of the page, as Save writes it. */
  private static String text(AuthorPage page) throws IOException {
    return IOUtil.read(page.createReader(false)).toString();
  }

  @Test
  void cssInspectionListsTheRulesOfTheCaretsElement() throws Exception {
    AuthorPage page = openAuthorPage();
    AuthorViewport viewport = page.getViewport();
    viewport.moveTo(offsetOf("noted"));
    // What the CSS Inspector view does for the caret's element.
    String rules = new CssInspector(viewport.getStyleSheet())
        .inspect(CssInspectorSupport.getSelectedElement(viewport), false).getElementHTML();
    assertTrue(rules.contains("color: red"), rules);
    assertTrue(rules.contains("display: block"), rules);
    assertTrue(rules.contains("margin: 1em"), rules);
    assertFalse(rules.contains("font-weight"), rules);
    assertTrue(rules.indexOf("margin") < rules.indexOf("display"), "the most specific rule first: " + rules);
  }

  @Test
  void cssInspectionGivesTheBeforeAndAfterRulesTheirTabs() throws Exception {
    AuthorViewport viewport = openAuthorPage().getViewport();
    viewport.moveTo(offsetOf("Notes"));
    CssInspectionResult result = new CssInspector(viewport.getStyleSheet())
        .inspect(CssInspectorSupport.getSelectedElement(viewport), false);
    // What the view reads to make its :before and :after tabs.
    assertEquals(List.of(1), result.getPseudoElementLevels().getBeforeLevels());
    assertTrue(result.getBeforeHTML(1).contains("title:before {<br/>&nbsp;&nbsp;content: &quot;Chapter: &quot;"),
        result.getBeforeHTML(1));
    assertEquals(List.of(1), result.getPseudoElementLevels().getAfterLevels());
    assertTrue(result.getAfterHTML(1).contains("content: &quot;.&quot;"), result.getAfterHTML(1));
    assertFalse(result.getElementHTML().contains("content"), result.getElementHTML());
  }

  @Test
  void savedCssStylesThePageAgainAndOtherDocumentsDoNot() throws Exception {
    AuthorPage page = openAuthorPage();
    AuthorStyleSheet before = page.getViewport().getStyleSheet();
    page.updateReferences(dir.resolve("other.xml").toUri().toURL());
    assertSame(before, page.getViewport().getStyleSheet());
    page.updateReferences(css);
    assertNotSame(before, page.getViewport().getStyleSheet());
    assertEquals(css.toString(), page.getViewport().getStyleSheet().getCSSResources().get(0).getCssURL());
  }

  @Test
  void goToDefinitionAsksTheTextPageAtTheCaretsElement() throws Exception {
    AuthorPage page = openAuthorPage();
    page.getViewport().moveTo(offsetOf("noted"));
    page.showDefinition();
    InOrder order = inOrder(editor.text);
    order.verify(editor.text).selectAndReveal(offsetOf("<para class") + 1, 0);
    order.verify(editor.text).showDefinition();
  }
}
