/*
 * Each test builds a DITAMapsManagerView through createView and then drives its DitaEditor page
 * directly, using a map written to a temporary directory. createView gives the view a fresh shell
 * and a proxy site whose action bars return real menu and toolbar managers. The tree is flattened
 * by collect into labels indented one space per depth, so each expected list checks both the text
 * and the nesting. The shell field is set in createView and disposed in the AfterEach hook, which
 * also clears the DITAAccess customizer that the key test installs.
 */
package com.valtevik.editor.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.valtevik.editor.EclipsePluginWorkspace;
import com.valtevik.editor.editors.dita.DitaEditor;

import ro.sync.ecss.dita.DITAAccess;
import ro.sync.ecss.dita.reference.keyref.KeyInfo;
import ro.sync.ecss.dita.reference.keyref.KeyInfoCollector;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;

/**
 * A map opened in the DITA Maps Manager (as its launcher does, through the view's page) shows its
 * topic references labelled by their titles; an ill-formed map gives the parser's message; the
 * keys of the open map are the ones its key definitions name; the workspace's map change listeners
 * are told when a map opens and closes. Needs a display (Xvfb in CI).
 */
class DITAMapsManagerViewTest {

  /**
   * The expected labels show the navtitle attribute winning over the topicmeta navtitle, a
   * meta-only title used as is, an untitled reference shown by its href, the keydef shown by its
   * key name and the topicgroup by its element name.
   */
  private static final String MAP = "<!DOCTYPE map PUBLIC \"-//OASIS//DTD DITA Map//EN\" \"map.dtd\">"
      + "<map><title>Guide</title>"
      + "<topicref navtitle='Attr title' href='a.dita'><topicmeta><navtitle>Meta</navtitle></topicmeta>"
      + "<topicref href='b.dita' keys='second'><topicmeta><navtitle>Meta title</navtitle></topicmeta></topicref>"
      + "</topicref><topicref href='c.dita'/>"
      + "<keydef keys='product'><topicmeta><keywords><keyword>Valtevik</keyword></keywords></topicmeta></keydef>"
      + "<topicgroup/></map>";

  private Shell shell;

  @AfterEach
  void dispose() {
    shell.dispose();
    // The customizer is static, so it is reset here to keep later tests from resolving keys
    // against this test's disposed page.
    DITAAccess.setDitaAccessCustomizer(null);
  }

  @Test
  void openedMapShowsItsTopicReferencesAndKeys(@TempDir Path dir) throws Exception {
    Path map = Files.writeString(dir.resolve("guide.ditamap"), MAP);
    DitaEditor page = createView().getDitaMapEditorPage();
    page.openMap(map.toUri().toURL(), true);

    Tree tree = (Tree) page.getChildren()[0];
    List<String> labels = new ArrayList<>();
    collect(tree.getItems(), "", labels);
    assertEquals(List.of("Guide", " Attr title", "  Meta title", " c.dita", " product", " topicgroup"), labels);

    // The key collector is called with null arguments, so the customizer supplying the page's
    // editor location is what points it at the open map.
    DITAAccess.setDitaAccessCustomizer(page::getEditorLocation);
    List<String> keys = new ArrayList<>();
    for (KeyInfo key : KeyInfoCollector.collectAllKeys(null, null, false)) {
      keys.add(key.getKeyName() + "=" + key.getValue());
    }
    // Keys come in document order: the nested topicref's key takes its href as value, the keydef's
    // key takes its keyword text.
    assertEquals(List.of("second=b.dita", "product=Valtevik"), keys);
  }

  @Test
  void theMapChangeListenersOfTheWorkspaceAreToldWhenAMapOpensAndCloses(@TempDir Path dir) throws Exception {
    URL map = Files.writeString(dir.resolve("guide.ditamap"), MAP).toUri().toURL();
    // The workspace is process-wide static state, so the previous one is saved and restored in the
    // finally block even when opening or closing fails.
    PluginWorkspace previous = PluginWorkspaceProvider.getPluginWorkspace();
    EclipsePluginWorkspace workspace = new EclipsePluginWorkspace();
    PluginWorkspaceProvider.setPluginWorkspace(workspace);
    List<String> events = new ArrayList<>();
    workspace.addEditorChangeListener(new WSEditorChangeListener() {
      @Override public void editorOpened(URL location) { events.add("opened " + location); }
      @Override public void editorClosed(URL location) { events.add("closed " + location); }
    }, 1);
    try {
      DitaEditor page = createView().getDitaMapEditorPage();
      page.openMap(map, true);
      page.closeMap();
    } finally {
      PluginWorkspaceProvider.setPluginWorkspace(previous);
    }
    // Both events must carry the same map URL, opened before closed.
    assertEquals(List.of("opened " + map, "closed " + map), events);
  }

  @Test
  void illFormedMapGivesTheParserMessage(@TempDir Path dir) throws Exception {
    // The topicref is never closed, which makes the parser fail on the map's end tag.
    Path map = Files.writeString(dir.resolve("broken.ditamap"), "<map><topicref href='a.dita'></map>");
    DitaEditor page = createView().getDitaMapEditorPage();
    // openMap reports the parse failure as an IOException carrying the parser's text.
    IOException error = assertThrows(IOException.class, () -> page.openMap(map.toUri().toURL(), true));
    assertTrue(error.getMessage().contains("must be terminated by the matching end-tag"), error.getMessage());
  }

  /** The view, with a site that gives it menus, made in a shell as the workbench makes it. */
  private DITAMapsManagerView createView() throws Exception {
    shell = new Shell(Display.getDefault());
    MenuManager menu = new MenuManager();
    ToolBarManager toolBar = new ToolBarManager();
    // The proxy answers only the two manager getters and returns null for every other method; a
    // method returning a primitive would therefore throw if the view called it.
    IActionBars bars = (IActionBars) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IActionBars.class},
        (proxy, method, args) -> method.getName().equals("getMenuManager") ? menu
            : method.getName().equals("getToolBarManager") ? toolBar : null);
    // The site answers only getActionBars, handing back the proxy above.
    IViewSite site = (IViewSite) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IViewSite.class},
        (proxy, method, args) -> method.getName().equals("getActionBars") ? bars : null);
    DITAMapsManagerView view = new DITAMapsManagerView();
    view.init(site);
    view.doCreatePartControl(shell);
    return view;
  }

  /**
   * Walks the tree depth-first, adding one space of indent per level; for example, "Meta title"
   * sits two levels down and is recorded as "  Meta title".
   */
  private static void collect(TreeItem[] items, String indent, List<String> labels) {
    for (TreeItem item : items) {
      labels.add(indent + item.getText());
      collect(item.getItems(), indent + " ", labels);
    }
  }
}
