/*
 * Base of the small popup dialogs shown next to a node (the attribute editing popups of the
 * text page, the outline and the schema diagram). The popup is a tool shell without trimmings
 * placed under the line of the node; it closes on Escape and when the focus leaves it. The
 * subclass fills the shell in createDialogContents, after calling the base, and releases its own
 * resources in disposeDialog.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.swtutil.Icons;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * A popup dialog shown next to a node.
 */
public abstract class AbstractPopupDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractPopupDialog.class.getName());

  /**
   * Translates the labels.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The parent shell.
   */
  protected final Shell parentShell;

  /**
   * The shell of the popup, created by createDialogContents.
   */
  protected Shell dialogShell;

  /**
   * Image of the "fewer" state of an expandable part.
   */
  protected Image expandedImage;

  /**
   * Image of the "more" state of an expandable part.
   */
  protected Image collapsedImage;

  /**
   * @param parentShell The parent shell.
   */
  public AbstractPopupDialog(Shell parentShell) {
    this.parentShell = parentShell;
  }

  /**
   * Creates the popup shell; subclasses add their controls after calling this.
   */
  protected void createDialogContents() {
    dialogShell = new Shell(parentShell, SWT.TOOL | SWT.RESIZE | SWT.ON_TOP);
    dialogShell.setText(messages.getString(getTitleKey()));
    expandedImage = Icons.EXPANDED_WIDGET_ICON.createImage();
    collapsedImage = Icons.COLLAPSED_WIDGET_ICON.createImage();
    dialogShell.addListener(SWT.Traverse, e -> {
      if (e.detail == SWT.TRAVERSE_ESCAPE) {
        e.doit = false;
        dialogShell.close();
      }
    });
    dialogShell.addListener(SWT.Dispose, e -> {
      disposeDialog();
      popupClosed();
    });
  }

  /**
   * Gives the popup a new size, keeping it on the screen.
   *
   * @param size The new size.
   * @param expanded <code>true</code> when the popup grew.
   */
  protected void resizeDialog(Point size, boolean expanded) {
    dialogShell.setSize(size);
    keepOnScreen();
    logger.debug("Popup resized to {}, expanded {}", size, expanded);
  }

  /**
   * Closes the popup when the focus went to a control outside it.
   */
  protected void handleFocusLost() {
    if (dialogShell == null || dialogShell.isDisposed()) {
      return;
    }
    Control focus = dialogShell.getDisplay().getFocusControl();
    if (focus == null || focus.getShell() != dialogShell) {
      dialogShell.close();
    }
  }

  /**
   * @return The text describing the current state of the popup, shown as its tooltip.
   */
  protected String getStatusText() {
    return null;
  }

  /**
   * Releases the resources of the popup; called when its shell is disposed.
   */
  protected void disposeDialog() {
    if (expandedImage != null) {
      expandedImage.dispose();
      expandedImage = null;
    }
    if (collapsedImage != null) {
      collapsedImage.dispose();
      collapsedImage = null;
    }
  }

  /**
   * @return The translation key of the popup's title.
   */
  protected abstract String getTitleKey();

  /**
   * Called once the popup has closed and released its resources. Subclasses that track the
   * popup (for example to know whether it is open) override it.
   */
  protected void popupClosed() {
  }

  /**
   * Shows the popup under a line.
   *
   * @param location The display location of the start of the line.
   * @param lineHeight The height of the line.
   */
  protected void showAt(Point location, int lineHeight) {
    dialogShell.setLocation(location.x, location.y + lineHeight);
    keepOnScreen();
    String status = getStatusText();
    if (status != null) {
      dialogShell.setToolTipText(status);
    }
    dialogShell.open();
  }

  /**
   * Moves the popup inside the display area it is on.
   */
  private void keepOnScreen() {
    Rectangle area = dialogShell.getMonitor().getClientArea();
    Rectangle bounds = dialogShell.getBounds();
    int x = Math.max(area.x, Math.min(bounds.x, area.x + area.width - bounds.width));
    int y = Math.max(area.y, Math.min(bounds.y, area.y + area.height - bounds.height));
    dialogShell.setLocation(x, y);
  }
}
