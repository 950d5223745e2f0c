/*
 * Opens resources in the workbench editors: workspace files through the IDE with the given or the
 * default editor, other local files through their file store, any other URL (http...) as a
 * URLEditorInput read from its stream; a multi-page editor can be switched to a given page after it
 * opens.
 */
package com.valtevik.editor.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.urlsupport.URLEditorInput;

import ro.sync.debugger.engine.backmapping.ResultPosition;
import ro.sync.document.DocumentPositionedInfo;

/**
 * Opens resources in editors.
 */
public class EditorOpener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EditorOpener.class.getName());

  /**
   * Utility class, no instances.
   */
  private EditorOpener() {
  }

  /**
   * Opens the resource in an editor.
   *
   * @param url The resource URL.
   * @param editorId The ID of the editor to use, <code>null</code> for the default one.
   * @return The editor.
   * @throws PartInitException When the resource cannot be opened.
   */
  public static IEditorPart open(final URL url, final String editorId) throws PartInitException {
    final IEditorPart[] editor = new IEditorPart[1];
    final PartInitException[] failure = new PartInitException[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        try {
          editor[0] = openOnUIThread(url, editorId);
        } catch (PartInitException e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null) {
      throw failure[0];
    }
    return editor[0];
  }

  /**
   * Opens the resource on the UI thread.
   *
   * @param url The resource URL.
   * @param editorId The ID of the editor to use, <code>null</code> for the default one.
   * @return The editor.
   * @throws PartInitException When the resource cannot be opened.
   */
  private static IEditorPart openOnUIThread(URL url, String editorId) throws PartInitException {
    IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
    if (window == null || window.getActivePage() == null) {
      throw new PartInitException("No workbench page to open " + url + " in.");
    }
    IWorkbenchPage page = window.getActivePage();
    IFile file = ResourceLocator.findFile(url);
    if (file != null) {
      return editorId != null ? IDE.openEditor(page, file, editorId, true) : IDE.openEditor(page, file, true);
    }
    if ("file".equals(url.getProtocol())) {
      try {
        return IDE.openEditorOnFileStore(page, EFS.getLocalFileSystem().getStore(url.toURI()));
      } catch (URISyntaxException e) {
        throw new PartInitException("Cannot open " + url + ": " + e.getMessage(), e);
      }
    }
    URLEditorInput input = new URLEditorInput(url);
    return IDE.openEditor(page, input,
        editorId != null ? editorId : IDE.getEditorDescriptor(input.getName(), true, false).getId());
  }

  /**
   * Opens the resource in an editor.
   *
   * @param url The resource URL.
   * @param editorId The ID of the editor to use, <code>null</code> for the default one.
   * @return The editor, <code>null</code> if the URL is neither a workspace nor a local file.
   * @throws PartInitException When the editor cannot be opened.
   */
  public static IEditorPart openEditor(URL url, String editorId) throws PartInitException {
    return openEditor(url, editorId, null);
  }

  /**
   * Opens the resource in an editor and shows the given page of a multi-page editor.
   *
   * @param url The resource URL.
   * @param editorId The ID of the editor to use, <code>null</code> for the default one.
   * @param pageId The page to show, <code>null</code> to keep the editor's page.
   * @return The editor, <code>null</code> if the URL is neither a workspace nor a local file.
   * @throws PartInitException When the editor cannot be opened.
   */
  public static IEditorPart openEditor(URL url, String editorId, final String pageId) throws PartInitException {
    if (ResourceLocator.findFile(url) == null && !"file".equals(url.getProtocol())) {
      logger.warn("No editor input for " + url);
      return null;
    }
    final IEditorPart editor = open(url, editorId);
    if (pageId != null && editor instanceof AbstractMultiPageXmlEditor) {
      SwtUtil.syncExec(new Runnable() {
        @Override
        public void run() {
          ((AbstractMultiPageXmlEditor) editor).changePage(pageId);
        }
      });
    }
    return editor;
  }

  /**
   * Opens the file in an editor.
   *
   * @param file The file.
   * @param editorId The ID of the editor to use, <code>null</code> for the default one.
   * @return The editor.
   * @throws PartInitException When the file cannot be opened.
   */
  public static IEditorPart openFile(File file, String editorId) throws PartInitException {
    try {
      return open(file.toURI().toURL(), editorId);
    } catch (java.net.MalformedURLException e) {
      throw new PartInitException("Cannot open " + file + ": " + e.getMessage(), e);
    }
  }

  /**
   * Extracts the query parameters of the URL an editor input was opened with. For example
   * "file:/a/b.xml?ditamap=c.ditamap&amp;x=1" gives {ditamap=c.ditamap, x=1}.
   *
   * @param input The editor input.
   * @return The parameters in their order, <code>null</code> when the input has no URI or its
   *         URI has no query.
   */
  public static java.util.Map<String, String> extractCustomQueryParams(org.eclipse.ui.IEditorInput input) {
    java.net.URI uri = null;
    if (input instanceof org.eclipse.ui.IURIEditorInput) {
      uri = ((org.eclipse.ui.IURIEditorInput) input).getURI();
    }
    if (uri == null || uri.getRawQuery() == null || uri.getRawQuery().isEmpty()) {
      return null;
    }
    java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();
    for (String pair : uri.getRawQuery().split("&")) {
      if (!pair.isEmpty()) {
        int eq = pair.indexOf('=');
        String name = eq >= 0 ? pair.substring(0, eq) : pair;
        String value = eq >= 0 ? pair.substring(eq + 1) : "";
        params.put(java.net.URLDecoder.decode(name, java.nio.charset.StandardCharsets.UTF_8),
            java.net.URLDecoder.decode(value, java.nio.charset.StandardCharsets.UTF_8));
      }
    }
    return params;
  }

  /**
   * Selects and reveals a location in an editor. In a multi-page editor the location is shown in
   * the page that is shown. The location is the offset and length of the info when it has an
   * offset, otherwise its line (and column, when known), 1-based; a whole line is selected when
   * the length is not known.
   *
   * @param editor The editor.
   * @param info The location.
   * @throws javax.swing.text.BadLocationException If the location is outside the document.
   */
  public static void selectLocation(IEditorPart editor, ro.sync.document.DocumentPositionedInfo info)
      throws javax.swing.text.BadLocationException {
    if (editor instanceof AbstractMultiPageXmlEditor) {
      AbstractMultiPageXmlEditor multiPage = (AbstractMultiPageXmlEditor) editor;
      if (multiPage.getActiveEditorPage() != null) {
        multiPage.getActiveEditorPage().showLocation(info);
        return;
      }
      editor = multiPage.getOxygenBaseEditor();
    }
    if (!(editor instanceof org.eclipse.ui.texteditor.ITextEditor) || info == null) {
      return;
    }
    org.eclipse.ui.texteditor.ITextEditor textEditor = (org.eclipse.ui.texteditor.ITextEditor) editor;
    org.eclipse.jface.text.IDocument document =
        textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
    if (document == null) {
      return;
    }
    try {
      int start;
      int length;
      if (info.getOffset() >= 0) {
        start = info.getOffset();
        length = Math.max(info.getLength(), 0);
      } else if (info.getLine() > 0) {
        int line = info.getLine() - 1;
        int lineOffset = document.getLineOffset(line);
        if (info.getColumn() > 0) {
          start = lineOffset + info.getColumn() - 1;
          length = Math.max(info.getLength(), 0);
        } else {
          start = lineOffset;
          length = info.getLength() >= 0 ? info.getLength() : document.getLineLength(line);
        }
      } else {
        return;
      }
      if (start < 0 || start + length > document.getLength()) {
        throw new javax.swing.text.BadLocationException("Location outside the document", start);
      }
      textEditor.selectAndReveal(start, length);
    } catch (org.eclipse.jface.text.BadLocationException e) {
      throw new javax.swing.text.BadLocationException(e.getMessage(), info.getOffset());
    }
  }

  /**
   * Gives the initial content of a file that does not exist yet.
   */
  public interface ContentProvider {

    /**
     * @param fileURL The URL of the new file.
     * @return The initial content, <code>null</code> for an empty file.
     */
    String getContent(URL fileURL);
  }

  /**
   * Opens the resources in editors. A local file that does not exist is first created, with the
   * content the provider gives.
   *
   * @param urls The resource URLs.
   * @param contentProvider The provider of the content of new files, may be <code>null</code>.
   * @param editorId The ID of the editor to use, <code>null</code> for the default one.
   * @param pageId The page to show, <code>null</code> to keep the editor's page.
   * @return The last editor opened, <code>null</code> if none could be opened.
   */
  public static IEditorPart openURLs(URL[] urls, ContentProvider contentProvider, String editorId, String pageId) {
    IEditorPart last = null;
    if (urls == null) {
      return null;
    }
    for (URL url : urls) {
      try {
        if ("file".equals(url.getProtocol())) {
          File file = new File(url.toURI());
          if (!file.exists()) {
            String content = contentProvider != null ? contentProvider.getContent(url) : null;
            Files.write(file.toPath(), (content != null ? content : "").getBytes(StandardCharsets.UTF_8));
          }
        }
        IEditorPart editor = openEditor(url, editorId, pageId);
        if (editor != null) {
          last = editor;
        }
      } catch (IOException | URISyntaxException | PartInitException e) {
        logger.warn("Cannot open " + url + ": " + e.getMessage(), e);
      }
    }
    return last;
  }

  /**
   * Opens the resource of the position in an editor and selects the position.
   *
   * @param dpi The position: system ID, line and column (1-based), or offset and length.
   * @param activate <code>true</code> to select the position in the opened editor.
   * @return The editor, <code>null</code> if it could not be opened.
   */
  public static IEditorPart open(final DocumentPositionedInfo dpi, final boolean activate) {
    try {
      final IEditorPart editor = openEditor(new URL(dpi.getSystemID()), null);
      if (editor != null && activate) {
        SwtUtil.syncExec(new Runnable() {
          @Override
          public void run() {
            try {
              selectLocation(editor, dpi);
            } catch (javax.swing.text.BadLocationException e) {
              logger.debug(e.getMessage(), e);
            }
          }
        });
      }
      return editor;
    } catch (IOException | PartInitException e) {
      logger.warn("Cannot open " + dpi.getSystemID() + ": " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * Opens the resource of the position in an editor and selects the position.
   *
   * @param dpi The position.
   * @param activate <code>true</code> to select the position in the opened editor.
   * @return The editor, <code>null</code> if it could not be opened.
   */
  public static IEditorPart openLocation(DocumentPositionedInfo dpi, boolean activate) {
    return open(dpi, activate);
  }

  /**
   * Opens the resource of the position in an editor and selects the position.
   *
   * @param dpi The position.
   * @return The editor, <code>null</code> if it could not be opened.
   */
  public static IEditorPart openPosition(DocumentPositionedInfo dpi) {
    return open(dpi, true);
  }

  /**
   * Opens the resource of the result position in an editor and selects its line.
   *
   * @param position The position.
   * @return The editor, <code>null</code> if it could not be opened.
   */
  public static IEditorPart openPosition(ResultPosition position) {
    return open(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, "",
        position.getSystemID(), position.getLine(), position.getColumn()), true);
  }

  /**
   * The properties the input was opened with: its custom query parameters.
   *
   * @param input The editor input.
   * @return The properties, <code>null</code> if there are none.
   */
  public static Map<String, String> getInputProperties(IEditorInput input) {
    return extractCustomQueryParams(input);
  }
}
