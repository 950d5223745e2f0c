/*
 * Adds the expected extension to a file name chosen for saving, for example "report" becomes
 * "report.pdf". A save chooser calls it on the path the user picks.
 */
package com.valtevik.editor.swtutil;

/**
 * Appends an extension to a file name.
 */
public interface ExtensionAppender {

  /**
   * @param fileName The file name or path chosen.
   * @return The name with the extension the caller expects.
   */
  String appendExtension(String fileName);
}
