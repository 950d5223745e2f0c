/*
 * Main files detection, as the detection wizard runs it from its progress page: the files under
 * the chosen container are read, at any depth, except those of the main files folder and the
 * hidden ones; the main files are the files that no other file read includes, and the selection
 * page shows each with the files it includes below it, and says so when a detection finds none. Mocks stand in for
 * the workbench's help system; the workspace resources are proxies over a temporary folder.
 * Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.masterfiles.detection.ui;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mockStatic;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

import ro.sync.exml.masterfiles.detection.ui.DetectionWizardModel;

/**
 * Tests of {@link DetectionProgressPage}.
 */
class DetectionProgressPageTest {

  /**
   * @return A workspace resource over a file or folder, answering what the search asks.
   */
  private static <T> T resource(Class<T> type, Path path, boolean hidden, IResource... members) {
    return type.cast(Proxy.newProxyInstance(DetectionProgressPageTest.class.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "members": return members;
            case "isHidden": return hidden;
            case "isDerived": case "isTeamPrivateMember": return false;
            case "getLocationURI": return path.toUri();
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return path.toString();
          }
        }));
  }

  @Test
  void filesNotIncludedByOthersAreTheMainFilesWithTheFilesTheyIncludeBelow(@TempDir Path dir) throws Exception {
    Files.writeString(dir.resolve("book.xml"),
        "<book xmlns:xi='http://www.w3.org/2001/XInclude'><xi:include href='sub/chapter.xml'/></book>");
    Files.createDirectories(dir.resolve("sub"));
    Files.writeString(dir.resolve("sub/chapter.xml"), "<chapter/>");
    Files.writeString(dir.resolve("sub/.draft.xml"), "<draft/>");
    Files.createDirectories(dir.resolve("_MainFiles_"));
    Files.writeString(dir.resolve("_MainFiles_/old.xml"), "<old/>");

    IFolder mainFiles = resource(IFolder.class, dir.resolve("_MainFiles_"), false,
        resource(IFile.class, dir.resolve("_MainFiles_/old.xml"), false));
    IFolder sub = resource(IFolder.class, dir.resolve("sub"), false,
        resource(IFile.class, dir.resolve("sub/chapter.xml"), false),
        resource(IFile.class, dir.resolve("sub/.draft.xml"), true));
    IProject project = resource(IProject.class, dir, false,
        resource(IFile.class, dir.resolve("book.xml"), false), mainFiles, sub);

    Shell shell = new Shell(Display.getDefault());
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS)) {
      Composite progress = new Composite(shell, SWT.NONE);
      DetectionProgressPage page = new DetectionProgressPage(project, mainFiles);
      page.createControl(progress);
      MainFilesSelectionPage selection = new MainFilesSelectionPage(new DetectionWizardModel(page));
      selection.createControl(shell);
      // No file here is a DITA resource: the selection page says that no main file was found,
      // until the detection of XML documents finds one.
      Button xmlDocuments = find(progress, Button.class);
      for (String type : new String[] {"Dita_resource", "XML_documents"}) {
        for (Control radio : xmlDocuments.getParent().getChildren()) {
          if (radio instanceof Button) {
            ((Button) radio).setSelection(type.equals(((Button) radio).getText()));
          }
        }
        Thread detection = page.startDetection();
        while (detection.isAlive()) {
          if (!shell.getDisplay().readAndDispatch()) {
            detection.join(10);
          }
        }
        selection.setVisible(true);
        assertEquals(type.equals("Dita_resource") ? "No_main_files_detected" : "Select_main_files_to_add_in_project",
            selection.getDescription());
      }
      assertEquals(Arrays.asList(dir.resolve("book.xml").toUri().toURL()),
          page.getMasterFileDetector().getMainFiles());
      // The selection page shows, below the main file, the file it includes.
      Tree tree = find(shell, Tree.class);
      Event expand = new Event();
      expand.item = tree.getItem(0);
      tree.notifyListeners(SWT.Expand, expand);
      assertEquals("chapter.xml (1)", tree.getItem(0).getItem(0).getText());
      page.dispose();
    } finally {
      shell.dispose();
    }
  }
}
