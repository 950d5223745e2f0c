package com.valtevik.editor.editors.md;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.db.markdown.MarkupLanguage;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;

/**
 * The export action of each preview tab converts the Markdown and opens the result in a new
 * editor: the HTML tab an XHTML document, the DITA tab a DITA topic with the same content, an
 * image with its alternative text; an empty document, or one without a location, exports without
 * an error. A disposed editor no longer follows the preview option. Needs a display (Xvfb in CI).
 */
class MarkdownEditorPanelTest {

  private static final String MARKDOWN = "# Guide\n\nRead [the site](http://example.com/). ![The logo](logo.png)\n\n"
      + "- one\n- two\n\n## Table\n\n| A | B |\n|---|---|\n| 1 | 2 |\n";

  /** What the export actions opened: extension, content; and the errors shown. */
  private final List<String> opened = new ArrayList<>();
  private final List<String> errors = new ArrayList<>();
  private Shell shell;

  @AfterEach
  void dispose() {
    shell.dispose();
    ErrorMessenger.setInstance(null);
  }

  @Test
  void previewTabsExportXhtmlAndDitaTopic() throws Exception {
    exportFromEachTab(new URL("file:/docs/guide.md"), MARKDOWN);
    assertEquals(4, opened.size(), opened.toString());
    assertEquals("html", opened.get(0));
    String xhtml = opened.get(1);
    assertTrue(xhtml.contains("<html xmlns=\"http://www.w3.org/1999/xhtml\">") && xhtml.contains("<title>Guide</title>")
        && xhtml.contains("<h1>Guide</h1>") && xhtml.contains("<h2>Table</h2>")
        && xhtml.contains("<a href=\"http://example.com/\">the site</a>")
        && xhtml.contains("<img src=\"logo.png\" alt=\"The logo\" />")
        && xhtml.contains("<li>one</li>") && xhtml.contains("<td>2</td>"), xhtml);
    assertEquals("dita", opened.get(2));
    String topic = opened.get(3).replaceAll("\\s+<", "<");
    assertTrue(topic.contains("<topic id=\"guide\"><title>Guide</title><body>")
        && topic.contains("<xref format=\"html\" href=\"http://example.com/\" scope=\"external\">the site</xref>")
        && topic.contains("<image href=\"logo.png\"><alt>The logo</alt></image>")
        && topic.contains("<ul><li>one</li><li>two</li></ul>")
        && topic.contains("<section><title>Table</title><simpletable><sthead><stentry>A</stentry>")
        && topic.contains("<strow><stentry>1</stentry><stentry>2</stentry></strow>"), topic);
    assertTrue(errors.isEmpty(), errors.toString());
  }

  @Test
  void emptyMarkdownExportsEmptyDocuments() throws Exception {
    exportFromEachTab(new URL("file:/docs/guide.md"), "");
    assertTrue(opened.get(1).replaceAll("\\s", "").contains("<body></body>"), opened.get(1));
    assertTrue(opened.get(3).replaceAll("\\s", "").endsWith("<topicid=\"guide\"><title/></topic>"), opened.get(3));
    assertTrue(errors.isEmpty(), errors.toString());
  }

  // A document without a location (not saved yet) still exports its DITA topic.
  @Test
  void aDocumentWithoutLocationExportsItsDitaTopic() throws Exception {
    exportFromEachTab(null, "# T");
    assertEquals(4, opened.size(), opened.toString());
    assertEquals("dita", opened.get(2));
    assertTrue(opened.get(3).contains("<title>T</title>"), opened.get(3));
  }

  @Test
  void aDisposedEditorNoLongerFollowsThePreviewOption() {
    shell = new Shell(Display.getDefault());
    // The workbench closes an editor by disposing it; toggling the preview in another editor then
    // resized the disposed editor's sash. The workbench, platform and file buffers are mocks.
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS);
        MockedStatic<EditorsPlugin> editors = mockStatic(EditorsPlugin.class, RETURNS_DEEP_STUBS);
        MockedStatic<Platform> platform = mockStatic(Platform.class, RETURNS_MOCKS);
        MockedConstruction<TextFileDocumentProvider> files = mockConstruction(TextFileDocumentProvider.class)) {
      new MDEditor().dispose();
    }
    boolean shown = Options.getInstance().getBooleanProperty("md.show.preview");
    Options.getInstance().setBooleanProperty("md.show.preview", !shown);
    Options.getInstance().setBooleanProperty("md.show.preview", shown);
  }

  /** Loads the Markdown at the location in a preview panel and runs the export action of each tab's menu. */
  private void exportFromEachTab(URL location, String markdown) throws Exception {
    ErrorMessenger.setInstance(new ErrorMessenger() {
      @Override
      public void newEditor(String extension, String contentType, String content, String page) {
        opened.add(extension);
        opened.add(content);
      }
      @Override
      public void showErrorMessage(String message, String title) {
        errors.add(message);
      }
      @Override
      public void showErrorMessage(String message, String title, Throwable cause) {
        errors.add(message);
      }
      @Override
      public int showConfirmDialog(String title, String message) {
        return 0;
      }
      @Override
      public void invokeLater(Runnable task) {
        task.run();
      }
    });
    shell = new Shell(Display.getDefault());
    MarkdownEditorPanel panel = new MarkdownEditorPanel(shell, null) {
      @Override
      protected MarkupLanguage getDitaFormatMarkupLanguage() {
        return null;
      }
      @Override
      public void setScrollPercentage(float percentage) {
      }
    };
    panel.loadContent(location, markdown, new ArrayList<>());
    String[] exports = {"Export_html_source", "Export_dita_topic"};
    for (int i = 0; i < exports.length; i++) {
      Menu menu = panel.tabFolder.getItem(i).getControl().getMenu();
      menu.notifyListeners(SWT.Show, new Event());
      for (MenuItem item : menu.getItems()) {
        if (item.getText().equals(TranslationManager.getTranslator().getString(exports[i]))) {
          item.notifyListeners(SWT.Selection, new Event());
        }
      }
    }
  }
}
