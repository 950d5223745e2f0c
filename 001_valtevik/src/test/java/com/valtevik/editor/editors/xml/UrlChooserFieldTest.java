/*
 * Checks the rules of the URL chooser field that its callers rely on: a blank field gives no URL
 * (the CSS dialog refuses it), and a URL read from a field with a history key is offered by the
 * next field with the same key. Needs a display (Xvfb).
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Tests for {@link UrlChooserField}.
 */
class UrlChooserFieldTest {

  /**
   * Blank means no URL; a read URL enters the history of its key.
   */
  @Test
  void blankIsNoUrlAndReadUrlsEnterTheHistory() {
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    try {
      UrlChooserField field = new UrlChooserField(shell, "test_urls", new String[] {"*.css"}, 1, null);
      field.setUrl("   ");
      assertNull(field.getUrl());
      field.setUrl(null);
      assertNull(field.getUrl());
      field.setUrl("file:/a.css");
      assertEquals("file:/a.css", field.getUrl());

      UrlChooserField next = new UrlChooserField(shell, "test_urls", new String[] {"*.css"}, 1, null);
      assertArrayEquals(new String[] {"file:/a.css"}, ((Combo) next.getChildren()[0]).getItems());
    } finally {
      shell.dispose();
    }
  }
}
