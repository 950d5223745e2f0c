package com.valtevik.editor.editors.notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Unlicensed, the licence notice is a line above the pages of the editor: the pages' composite,
 * which the multi-page editor lays out to fill what is left, takes the rest of the height. Needs a
 * display (Xvfb in CI).
 */
class InfoNotificationsManagerTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  @Test
  void licenceNoticeTakesOneLineAboveThePages() {
    shell = new Shell(Display.getDefault());
    shell.setLayout(new FillLayout());
    Composite parent = new Composite(shell, SWT.NONE);
    parent.setLayout(new FillLayout());
    IEditorPart editor = (IEditorPart) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {IEditorPart.class}, (proxy, method, args) -> "sample.xml");

    Composite panel = new InfoNotificationsManager().createInfoPanel("text/xml", parent, editor);
    // As AbstractMultiPageXmlEditor.createPageContainer places the pages below the panel.
    Composite pages = new Composite(parent, SWT.NONE);
    pages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    shell.setSize(400, 600);
    shell.layout(true, true);

    int height = parent.getClientArea().height;
    assertEquals(0, panel.getBounds().y);
    assertEquals(panel.getBounds().height, pages.getBounds().y);
    assertEquals(height, panel.getBounds().height + pages.getBounds().height);
    assertTrue(panel.getBounds().height < height / 4, "the notice is a line, not half the editor");
  }
}
