package com.valtevik.chemistry.util;

/**
 * Helpers for file URIs.
 */
public class FileURIUtil {

  /**
   * Removes the query part of a file URI: a file has no query, and a reference such as
   * <code>file:/a/b.css?v=2</code> means the file <code>file:/a/b.css</code>.
   *
   * @param uri The URI.
   * @return The URI without its query when it is a file URI, else the URI unchanged.
   */
  public static String removeQueryParamsFromFileUri(String uri) {
    if (uri != null && uri.startsWith("file:")) {
      int q = uri.indexOf('?');
      if (q != -1) {
        return uri.substring(0, q);
      }
    }
    return uri;
  }
}
