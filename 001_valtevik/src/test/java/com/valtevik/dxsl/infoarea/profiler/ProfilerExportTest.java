/*
 * Export to HTML from a profiler view's context menu: a file name typed without an extension is
 * written with ".html", and that file is the one opened afterwards. A hot-spot list delivered from
 * the profiler's thread is shown in the tree.
 */
package com.valtevik.dxsl.infoarea.profiler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.valtevik.editor.swtutil.FileSaveDialog;

import java.nio.file.Path;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewSite;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;

import ro.sync.debugger.engine.profiler.HotSpotList;

/**
 * Tests the export actions of {@link AbstractProfilerView}.
 */
class ProfilerExportTest {

  @Test
  void exportWithoutExtensionOpensTheHtmlFileWritten(@TempDir Path tmp) throws Exception {
    Shell shell = new Shell(Display.getDefault());
    IFile typed = mock(IFile.class);
    IFile html = mock(IFile.class);
    IContainer folder = mock(IContainer.class);
    when(typed.getName()).thenReturn("hot");
    when(typed.getLocationURI()).thenReturn(tmp.resolve("hot").toUri());
    when(typed.getParent()).thenReturn(folder);
    when(folder.getFile(any(IPath.class))).thenAnswer(
        call -> "hot.html".equals(call.getArgument(0).toString()) ? html : null);
    when(html.getLocationURI()).thenReturn(tmp.resolve("hot.html").toUri());
    HotSpotView view = new HotSpotView();
    IViewSite site = mock(IViewSite.class);
    when(site.getShell()).thenReturn(shell);
    view.init(site);
    try (MockedConstruction<FileSaveDialog> dialogs = mockConstruction(FileSaveDialog.class, (dialog, context) -> {
      when(dialog.open()).thenReturn(Window.OK);
      when(dialog.getSelectedResources()).thenReturn(new IResource[] {typed});
    })) {
      Menu menu = view.doCreatePartControl(shell).getMenu();
      menu.notifyListeners(SWT.Show, null);
      for (MenuItem item : menu.getItems()) {
        if ("Export_to_HTML".equals(item.getText())) {
          item.notifyListeners(SWT.Selection, null);
        }
      }
      while (Display.getDefault().readAndDispatch()) {
        // Runs the opening of the exported file.
      }
      assertTrue(tmp.resolve("hot.html").toFile().isFile());
      verify(html).refreshLocal(anyInt(), any());
      verify(typed, never()).refreshLocal(anyInt(), any());
    } finally {
      view.dispose();
      shell.dispose();
    }
  }

  // A hot-spot list delivered from a background thread, as the profiler does, is shown without an
  // SWT invalid thread access.
  @Test
  void hotSpotListFromTheProfilerThreadIsShown() throws Exception {
    Shell shell = new Shell(Display.getDefault());
    HotSpotView view = new HotSpotView();
    IViewSite site = mock(IViewSite.class);
    when(site.getShell()).thenReturn(shell);
    view.init(site);
    try {
      Tree tree = (Tree) view.doCreatePartControl(shell);
      Throwable[] failure = new Throwable[1];
      Thread profiler = new Thread(() -> {
        try {
          view.hotSpotListAvailable(new HotSpotList("Hot spots"));
        } catch (Throwable t) {
          failure[0] = t;
        }
      });
      profiler.start();
      profiler.join();
      assertNull(failure[0]);
      while (Display.getDefault().readAndDispatch()) {
        // Runs the queued refresh of the tree.
      }
      assertEquals(1, tree.getItemCount());
    } finally {
      view.dispose();
      shell.dispose();
    }
  }
}
