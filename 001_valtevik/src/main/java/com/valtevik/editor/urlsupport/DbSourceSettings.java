/*
 * The document source chosen in the Open URL dialog: the default (a plain URL) or a configured
 * database, with the URL typed for it. Kept while the plug-in runs, so that the dialog opens the
 * next time with the last choice.
 */
package com.valtevik.editor.urlsupport;

import java.net.MalformedURLException;
import java.net.URL;

import ro.sync.util.db.DbSource;

/**
 * The document source of the Open URL dialog.
 */
public class DbSourceSettings {

  /**
   * The chosen source.
   */
  private static DbSource source = DbSource.DEFAULT;

  /**
   * The URL chosen for the source, <code>null</code> if none.
   */
  private static String sourceURL;

  /**
   * Utility class, no instances.
   */
  private DbSourceSettings() {
  }

  /**
   * @param dbSource The chosen source, <code>null</code> for the default one.
   */
  public static void setSource(DbSource dbSource) {
    source = dbSource != null ? dbSource : DbSource.DEFAULT;
  }

  /**
   * @return The chosen source.
   */
  public static DbSource getSource() {
    return source;
  }

  /**
   * @param url The URL chosen for the source, <code>null</code> if none.
   */
  public static void setSourceURL(String url) {
    sourceURL = url;
  }

  /**
   * @return The URL chosen for the source, <code>null</code> if none.
   * @throws MalformedURLException When the chosen URL is not a URL.
   */
  public static URL getSourceURL() throws MalformedURLException {
    return sourceURL != null ? new URL(sourceURL) : null;
  }
}
