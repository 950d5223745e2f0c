package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * Open URL: the text typed is taken as a URL, or, when it is an absolute local path, as the file
 * URL of that path; anything else is refused.
 */
class UrlInputDialogTest {

  @Test
  void typedTextBecomesAUrlOrTheFileUrlOfALocalPath() throws Exception {
    assertEquals(new URL("https://example.com/a.xml"), UrlInputDialog.toURL("https://example.com/a.xml"));
    File local = new File(System.getProperty("java.io.tmpdir"), "a b.xml").getAbsoluteFile();
    assertEquals(local.toURI().toURL(), UrlInputDialog.toURL(local.getPath()));
    assertNull(UrlInputDialog.toURL("not a url"));
    assertNull(UrlInputDialog.toURL(""));
  }
}
