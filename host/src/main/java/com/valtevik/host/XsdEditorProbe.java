/*
 * Tries the plug-in's XSD editor inside the running workbench, as a user would, and writes what it
 * saw to the file named by the system property valtevik.xsdprobe; without that property it does
 * nothing. It puts the schema named by valtevik.xsdprobe.schema in a project, shows the views that
 * the Design page shows by the IDs that their classes form, opens the schema once for each value
 * of the option editor.schemaDiagram.position and notes where the text page puts the schema
 * diagram, then goes to the Design page, reads the components tree in the Outline view,
 * double-clicks the schema in the diagram to open the namespaces dialog, reads its prefixes, adds
 * a prefix that is already there and presses OK. It notes whether the XML refactoring command
 * takes the schema. Last it signs an XML file of the project with
 * the key store named by valtevik.xsdprobe.keystore, through the text page's Sign action, and notes
 * the text that the page then shows, and copies a word of it with Edit > Copy. The host's test
 * reads the file.
 */
package com.valtevik.host;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.osgi.framework.Bundle;

/**
 * Tries the XSD editor and reports what it saw.
 */
public class XsdEditorProbe implements IStartup {

  /**
   * The plug-in's bundle name, which its classes and view IDs start with.
   */
  private static final String PLUGIN = "com.valtevik.editor";

  /**
   * Runs the tries, writes the report and, with valtevik.xsdprobe.exit=true, closes the workbench.
   */
  @Override
  public void earlyStartup() {
    String file = System.getProperty("valtevik.xsdprobe");
    if (file == null) {
      return;
    }
    Properties report = new Properties();
    try {
      probe(Paths.get(System.getProperty("valtevik.xsdprobe.schema")), report);
    } catch (Exception e) {
      report.setProperty("error", String.valueOf(e));
      e.printStackTrace();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      report.store(out, "XSD editor probe");
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (Boolean.getBoolean("valtevik.xsdprobe.exit")) {
      Display.getDefault().asyncExec(() -> {
        // An editor left changed by a failed try would ask to be saved.
        page().closeAllEditors(false);
        PlatformUI.getWorkbench().close();
      });
    }
  }

  /**
   * The tries.
   *
   * @param schema The schema to open.
   * @param report What was seen.
   * @throws Exception When a try can't be made.
   */
  private static void probe(Path schema, Properties report) throws Exception {
    Bundle plugin = Platform.getBundle(PLUGIN);
    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("schemas");
    if (!project.exists()) {
      project.create(null);
    }
    project.open(null);
    IFile file = project.getFile(schema.getFileName().toString());
    try (InputStream in = Files.newInputStream(schema)) {
      file.create(in, true, null);
    }

    // Whether the XML refactoring command takes the schema, by its content type.
    report.setProperty("refactoring", String.valueOf(ui(() -> {
      Class<?> handler = plugin.loadClass(PLUGIN + ".actions.xmlrefactoring.XMLRefactoringHandler");
      java.lang.reflect.Method isXml = handler.getDeclaredMethod("isXmlContentType", IContentType.class);
      isXml.setAccessible(true);
      return isXml.invoke(handler.getConstructor().newInstance(), IDE.getContentType(file));
    })));

    // The views, under the IDs that AttributesView.getViewID and FacetsView.getViewID form. The
    // plug-in's classes are loaded on the UI thread, which its start needs.
    for (String view : new String[] {"AttributesView", "FacetsView"}) {
      String id = ui(() -> (String) plugin.loadClass(PLUGIN + ".view." + view).getMethod("getViewID").invoke(null));
      report.setProperty("view." + view, ui(() -> page().showView(id).getClass().getName()));
    }

    // Where the text page shows the schema diagram, for each position.
    Object options = ui(() -> plugin.loadClass("ro.sync.exml.options.Options").getMethod("getInstance").invoke(null));
    for (int position = 0; position < 4; position++) {
      options.getClass().getMethod("setIntegerProperty", String.class, int.class)
          .invoke(options, "editor.schemaDiagram.position", position);
      final String key = "position." + position;
      ui(() -> {
        IEditorPart editor = IDE.openEditor(page(), file, true);
        report.setProperty("editor", editor.getClass().getName());
        SashForm sash = (SashForm) field(textPage(editor), "additionalViewerEditorSash");
        List<String> sides = new ArrayList<>();
        for (Control child : sash.getChildren()) {
          if (!(child instanceof Sash)) {
            sides.add(child.getClass().getName().equals(PLUGIN + ".schemadiagram.SchemaDiagramPanel") ? "diagram" : "text");
          }
        }
        report.setProperty(key, (sash.getOrientation() == SWT.VERTICAL ? "vertical " : "horizontal ") + String.join(",", sides));
        List<String> tabs = new ArrayList<>();
        for (CTabItem item : tabFolder(sash).getItems()) {
          tabs.add(item.getText());
        }
        report.setProperty("pages", String.join(",", tabs));
        return page().closeEditor(editor, false);
      });
    }
    options.getClass().getMethod("setIntegerProperty", String.class, int.class)
        .invoke(options, "editor.schemaDiagram.position", 0);

    // The Design page and its components tree in the Outline view.
    IEditorPart editor = ui(() -> IDE.openEditor(page(), file, true));
    ui(() -> page().showView(IPageLayout.ID_OUTLINE));
    ui(() -> editor.getClass().getMethod("setActivePage", String.class).invoke(editor, "Design"));
    report.setProperty("outline", waitFor(() -> {
      ContentOutline outline = (ContentOutline) page().findView(IPageLayout.ID_OUTLINE);
      Tree tree = find(outline.getCurrentPage().getControl(), Tree.class);
      TreeSet<String> names = new TreeSet<>();
      for (TreeItem item : tree == null ? new TreeItem[0] : tree.getItems()) {
        names.add(item.getText());
      }
      return names.isEmpty() ? null : String.join(",", names);
    }));

    // The namespaces dialog, opened by a double click on the schema in the diagram.
    Class<?> diagramClass = ui(() -> plugin.loadClass(PLUGIN + ".editors.xsd.diagram.SchemaDiagramComponent"));
    Control diagram = XsdEditorProbe.<Control>ui(() -> {
      SashForm sash = (SashForm) field(textPage(editor), "additionalViewerEditorSash");
      for (CTabItem item : tabFolder(sash).getItems()) {
        if ("Design".equals(item.getText())) {
          return (Control) find(item.getControl(), diagramClass);
        }
      }
      return null;
    });
    org.eclipse.swt.graphics.Rectangle root = waitFor(() -> (org.eclipse.swt.graphics.Rectangle) field(diagram, "rootViewBounds"));
    Display.getDefault().asyncExec(() -> {
      Event click = new Event();
      click.x = root.x + 2;
      click.y = root.y + 2;
      click.button = 1;
      click.count = 2;
      diagram.notifyListeners(SWT.MouseDoubleClick, click);
    });
    Shell dialog = waitFor(() -> {
      for (Shell shell : Display.getDefault().getShells()) {
        if ("XML_Schema_Namespaces".equals(shell.getText()) && find(shell, Table.class) != null) {
          return shell;
        }
      }
      return null;
    });
    report.setProperty("namespaces", ui(() -> {
      Table table = find(dialog, Table.class);
      TreeSet<String> mappings = new TreeSet<>();
      for (TableItem item : table.getItems()) {
        mappings.add(item.getText(0) + "=" + item.getText(1));
      }
      // A prefix that the schema maps already.
      new TableItem(table, SWT.NONE).setText(new String[] {"xs", "urn:other"});
      return String.join(",", mappings);
    }));
    press(dialog, "OK");
    Shell message = waitFor(() -> {
      for (Shell shell : Display.getDefault().getShells()) {
        if (shell != dialog && text(shell).contains("'xs'")) {
          return shell;
        }
      }
      return null;
    });
    report.setProperty("duplicate.message", ui(() -> text(message).trim()));
    report.setProperty("duplicate.dialog.open", ui(() -> String.valueOf(!dialog.isDisposed() && dialog.isVisible())));
    press(message, "OK");
    press(dialog, "Cancel");
    waitFor(() -> dialog.isDisposed() ? Boolean.TRUE : null);
    ui(() -> page().closeEditor(editor, false));

    // Sign on a workspace XML file, with the key store's one key.
    for (String[] option : new String[][] {{"certificates.keystore.file", System.getProperty("valtevik.xsdprobe.keystore")},
        {"certificates.keystore.type", "PKCS12"}, {"certificates.keystore.password", "secret"},
        {"certificates.certificate.alias", "signer"}, {"certificates.private.key.password", "secret"}}) {
      options.getClass().getMethod("setStringProperty", String.class, String.class).invoke(options, option[0], option[1]);
    }
    IFile book = project.getFile("book.xml");
    book.create(new java.io.ByteArrayInputStream("<book><title>Dune</title></book>".getBytes("UTF-8")), true, null);
    IEditorPart bookEditor = ui(() -> IDE.openEditor(page(), book, true));
    Object textPage = ui(() -> textPage(bookEditor));
    Object signAction = ui(() -> textPage.getClass().getMethod("getAction", String.class).invoke(textPage, "com.valtevik.editor.sign"));
    Display.getDefault().asyncExec(() -> ((org.eclipse.jface.action.IAction) signAction).run());
    Shell sign = waitFor(() -> {
      for (Shell shell : Display.getDefault().getShells()) {
        if ("Sign".equals(shell.getText())) {
          return shell;
        }
      }
      return null;
    });
    press(sign, "Sign");
    waitFor(() -> sign.isDisposed() ? Boolean.TRUE : null);
    report.setProperty("signed", ui(() -> ((org.eclipse.swt.custom.StyledText) textPage.getClass().getMethod("getStyledText").invoke(textPage)).getText()));

    // Edit > Copy with the word Dune selected on the text page.
    ui(() -> textPage.getClass().getMethod("selectAndReveal", int.class, int.class)
        .invoke(textPage, report.getProperty("signed").indexOf("Dune"), 4));
    report.setProperty("copied", waitFor(() -> {
      try {
        bookEditor.getSite().getService(org.eclipse.ui.handlers.IHandlerService.class).executeCommand("org.eclipse.ui.edit.copy", null);
      } catch (org.eclipse.core.commands.NotEnabledException e) {
        return null;
      }
      org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(Display.getDefault());
      try {
        return (String) clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance());
      } finally {
        clipboard.dispose();
      }
    }));
    ui(() -> page().closeEditor(bookEditor, false));
  }

  /**
   * @return The active workbench page.
   */
  private static IWorkbenchPage page() {
    return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
  }

  /**
   * @param editor The multi-page editor.
   * @return Its text page.
   * @throws Exception When it has none.
   */
  private static Object textPage(IEditorPart editor) throws Exception {
    return editor.getClass().getMethod("getOxygenBaseEditor").invoke(editor);
  }

  /**
   * @param control A control of a page of a multi-page editor.
   * @return The tab folder of the pages.
   */
  private static CTabFolder tabFolder(Control control) {
    Control parent = control;
    while (!(parent instanceof CTabFolder)) {
      parent = parent.getParent();
    }
    return (CTabFolder) parent;
  }

  /**
   * @param object An object.
   * @param name The name of a field of its class or of a superclass.
   * @return The field's value.
   * @throws Exception When there is no such field.
   */
  private static Object field(Object object, String name) throws Exception {
    for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
      try {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
      } catch (NoSuchFieldException e) {
        // Declared higher up.
      }
    }
    throw new NoSuchFieldException(name);
  }

  /**
   * @param control A control.
   * @param type A class.
   * @return The control or its first descendant of the class, null for none.
   */
  private static <T> T find(Control control, Class<T> type) {
    if (type.isInstance(control)) {
      return type.cast(control);
    }
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param control A control.
   * @return The texts of its labels and of those of its descendants.
   */
  private static String text(Control control) {
    StringBuilder text = new StringBuilder(control instanceof Label ? ((Label) control).getText() + "\n" : "");
    if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        text.append(text(child));
      }
    }
    return text.toString();
  }

  /**
   * Presses a button of a dialog, later on the UI thread, since the button may open or close a
   * modal dialog.
   *
   * @param shell The dialog.
   * @param label The button's text.
   */
  private static void press(Shell shell, String label) {
    Display.getDefault().asyncExec(() -> {
      for (Button button : buttons(shell)) {
        if (label.equals(button.getText())) {
          button.notifyListeners(SWT.Selection, new Event());
          return;
        }
      }
    });
  }

  /**
   * @param control A control.
   * @return Its buttons and those of its descendants.
   */
  private static List<Button> buttons(Control control) {
    List<Button> buttons = new ArrayList<>();
    if (control instanceof Button) {
      buttons.add((Button) control);
    } else if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        buttons.addAll(buttons(child));
      }
    }
    return buttons;
  }

  /**
   * Runs on the UI thread and waits for the result.
   *
   * @param task The task.
   * @return Its result.
   * @throws Exception What the task threw.
   */
  private static <T> T ui(Callable<T> task) throws Exception {
    Object[] result = new Object[1];
    Exception[] failure = new Exception[1];
    Display.getDefault().syncExec(() -> {
      try {
        result[0] = task.call();
      } catch (Exception e) {
        failure[0] = e;
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    @SuppressWarnings("unchecked")
    T value = (T) result[0];
    return value;
  }

  /**
   * Asks a question on the UI thread until it has an answer, for at most 30 seconds.
   *
   * @param question The question; null while there is no answer yet.
   * @return The answer.
   * @throws Exception When there is none in time.
   */
  private static <T> T waitFor(Callable<T> question) throws Exception {
    for (int i = 0; i < 300; i++) {
      T answer = ui(question);
      if (answer != null) {
        return answer;
      }
      Thread.sleep(100);
    }
    throw new IllegalStateException("No answer in time");
  }
}
