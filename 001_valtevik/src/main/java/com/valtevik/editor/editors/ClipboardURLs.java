/*
 * Reads the URLs that the clipboard holds: files copied from the file system or the workspace,
 * URLs, or text whose every line is an absolute URL.
 */
package com.valtevik.editor.editors;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.URLTransfer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The URLs on the clipboard.
 */
public final class ClipboardURLs {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ClipboardURLs.class.getName());

  /**
   * Not instantiated.
   */
  private ClipboardURLs() {
  }

  /**
   * The URLs read from the clipboard.
   */
  public static class PastedURLs {

    /**
     * The URLs.
     */
    public final List<URL> urls;

    /**
     * @param urls The URLs.
     */
    public PastedURLs(List<URL> urls) {
      this.urls = urls;
    }
  }

  /**
   * @param clipboard The clipboard, may be null.
   * @return The URLs on the clipboard, or <code>null</code> when it holds none.
   */
  public static PastedURLs read(Clipboard clipboard) {
    if (clipboard == null || clipboard.isDisposed()) {
      return null;
    }
    List<URL> urls = new ArrayList<>();
    Object files = clipboard.getContents(FileTransfer.getInstance());
    if (files instanceof String[]) {
      for (String file : (String[]) files) {
        try {
          urls.add(new File(file).toURI().toURL());
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
    if (urls.isEmpty()) {
      Object url = clipboard.getContents(URLTransfer.getInstance());
      if (url instanceof String) {
        addURLs((String) url, urls);
      }
    }
    if (urls.isEmpty()) {
      Object text = clipboard.getContents(TextTransfer.getInstance());
      if (text instanceof String) {
        addURLs((String) text, urls);
      }
    }
    return urls.isEmpty() ? null : new PastedURLs(urls);
  }

  /**
   * Adds the lines of a text when every line is an absolute URL.
   *
   * @param text The text.
   * @param urls The list to add to.
   */
  private static void addURLs(String text, List<URL> urls) {
    List<URL> found = new ArrayList<>();
    for (String line : text.trim().split("\\r?\\n")) {
      String candidate = line.trim();
      if (candidate.isEmpty() || !candidate.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
        return;
      }
      try {
        found.add(new URL(candidate));
      } catch (MalformedURLException e) {
        return;
      }
    }
    urls.addAll(found);
  }
}
