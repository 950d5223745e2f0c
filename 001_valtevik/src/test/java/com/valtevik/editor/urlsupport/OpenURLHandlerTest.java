/*
 * The Open URL command (tried behind its licence gate, as the rules ask): the dialog takes the
 * text typed as a URL, or an absolute local path as the file URL of that path, and the command
 * opens it in an editor; an http URL opens in the editor for its name, read from the server.
 * Mocks stand in for the workbench's editor opening. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.urlsupport;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;

import com.sun.net.httpserver.HttpServer;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.util.EditorOpener;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.ResourcesPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Tests of {@link OpenURLHandler}.
 */
class OpenURLHandlerTest {

  @Test
  void typedLocalPathIsOpenedAsItsFileUrl() throws Exception {
    Display display = Display.getDefault();
    File local = new File(System.getProperty("java.io.tmpdir"), "a b.xml").getAbsoluteFile();
    AtomicBoolean answered = new AtomicBoolean();
    try (MockedStatic<EditorOpener> opener = mockStatic(EditorOpener.class)) {
      new OpenURLHandler().doExecute(null);
      // The dialog is modal: the user's answer is queued before it opens.
      display.asyncExec(() -> {
        Shell dialog = display.getActiveShell();
        find(dialog, Combo.class).setText(local.getPath());
        dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
        answered.set(true);
      });
      while (!answered.get()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
      while (display.readAndDispatch()) {
        // Let the command finish.
      }
      URL expected = local.toURI().toURL();
      opener.verify(() -> EditorOpener.open(eq(expected), isNull()));
    }
  }

  @Test
  void httpUrlOpensInTheEditorForItsNameReadFromTheServer() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/doc.xml", exchange -> {
      byte[] body = "<root/>".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    AtomicReference<IEditorInput> opened = new AtomicReference<>();
    IWorkbenchWindow window = mock(IWorkbenchWindow.class, RETURNS_DEEP_STUBS);
    IEditorDescriptor xmlEditor = mock(IEditorDescriptor.class);
    try (MockedStatic<EditorPlugin> plugin = mockStatic(EditorPlugin.class);
        MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class, RETURNS_DEEP_STUBS);
        MockedStatic<IDE> ide = mockStatic(IDE.class)) {
      plugin.when(EditorPlugin::getActiveWorkbenchWindow).thenReturn(window);
      ide.when(() -> IDE.getEditorDescriptor("doc.xml", true, false)).thenReturn(xmlEditor);
      org.mockito.Mockito.when(xmlEditor.getId()).thenReturn("xml.editor");
      ide.when(() -> IDE.openEditor(any(IWorkbenchPage.class), any(IEditorInput.class), eq("xml.editor")))
          .thenAnswer(call -> {
            opened.set(call.getArgument(1));
            return null;
          });
      EditorOpener.open(new URL("http://localhost:" + server.getAddress().getPort() + "/doc.xml"), null);
      try (InputStream in = ((IStorageEditorInput) opened.get()).getStorage().getContents()) {
        assertEquals("<root/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    } finally {
      server.stop(0);
    }
  }
}
