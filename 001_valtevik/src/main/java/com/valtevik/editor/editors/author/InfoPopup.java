package com.valtevik.editor.editors.author;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A small information popup shown next to the caret: a bold title and up to three lines of
 * details (for a node: its type, namespace and id; for read-only text: the reason). It hides on
 * request, and the owner hides it on the next key, click or focus change.
 */
public class InfoPopup {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(InfoPopup.class.getName());

  /**
   * The shell over which the popup shows.
   */
  private final Shell parent;

  /**
   * The popup shell while it is showing, otherwise <code>null</code>.
   */
  private Shell popup;

  /**
   * @param parent The shell over which the popup shows.
   */
  public InfoPopup(Shell parent) {
    this.parent = parent;
  }

  /**
   * Shows the popup, replacing one already showing.
   *
   * @param title The title, shown in bold.
   * @param line1 The first detail line, or <code>null</code>.
   * @param line2 The second detail line, or <code>null</code>.
   * @param line3 The third detail line, or <code>null</code>.
   * @param bounds The place on the display: the popup's top-left corner goes to its corner.
   * @param takeFocus <code>true</code> to give the popup the focus, so its text can be read at
   *        leisure; otherwise the focus stays in the editor.
   */
  public void show(String title, String line1, String line2, String line3, Rectangle bounds,
      boolean takeFocus) {
    hide();
    if (parent == null || parent.isDisposed()) {
      return;
    }
    Display display = parent.getDisplay();
    popup = new Shell(parent, SWT.TOOL | SWT.ON_TOP | SWT.NO_TRIM);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 4;
    layout.marginHeight = 2;
    layout.verticalSpacing = 1;
    popup.setLayout(layout);
    popup.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    addLine(title, true);
    addLine(line1, false);
    addLine(line2, false);
    addLine(line3, false);
    popup.pack();
    popup.setLocation(bounds.x, bounds.y);
    if (takeFocus) {
      popup.open();
    } else {
      popup.setVisible(true);
    }
    log.debug("Info popup shown: " + title);
  }

  /**
   * @param text The text of a line, or <code>null</code> for none.
   * @param bold <code>true</code> for a title.
   */
  private void addLine(String text, boolean bold) {
    if (text == null) {
      return;
    }
    Label label = new Label(popup, SWT.NONE);
    label.setText(text);
    label.setBackground(popup.getBackground());
    label.setForeground(popup.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));
    if (bold) {
      label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
    }
  }

  /**
   * Hides the popup if it is showing.
   */
  public void hide() {
    if (popup != null && !popup.isDisposed()) {
      popup.dispose();
    }
    popup = null;
  }

  /**
   * @return <code>true</code> while the popup is showing.
   */
  public boolean isShowing() {
    return popup != null && !popup.isDisposed() && popup.isVisible();
  }
}
