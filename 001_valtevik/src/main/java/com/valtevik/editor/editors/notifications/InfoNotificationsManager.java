package com.valtevik.editor.editors.notifications;

import java.util.EnumMap;
import java.util.Map;

import com.valtevik.editor.license.LicenseManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.notification.NotificationType;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The information panel shown above the content of an editor, with one line per notification.
 * While the application is not licensed the panel says so; the line goes away when the editor
 * hides the licence notification. The panel sits at the top of a one-column parent, above the
 * pages.
 */
public class InfoNotificationsManager {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(InfoNotificationsManager.class.getName());

  /**
   * Translation support.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The panel, <code>null</code> before it is created.
   */
  private Composite panel;

  /**
   * The shown notifications; the licence line is kept under both licence notification types.
   */
  private final Map<NotificationType, Label> notifications =
      new EnumMap<NotificationType, Label>(NotificationType.class);

  /**
   * Creates the panel, with the licence notification when the application is not licensed.
   *
   * @param contentType The content type of the editor.
   * @param parent The parent of the panel.
   * @param editor The editor.
   * @return The panel.
   */
  public Composite createInfoPanel(String contentType, Composite parent, IEditorPart editor) {
    // The panel and the composite of the pages below it are laid out in one column, the pages
    // taking the rest of the height.
    GridLayout parentLayout = new GridLayout(1, false);
    parentLayout.marginWidth = 0;
    parentLayout.marginHeight = 0;
    parentLayout.verticalSpacing = 0;
    parent.setLayout(parentLayout);
    panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));
    panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    if (!LicenseManager.getInstance().isLicensed()) {
      Label label = new Label(panel, SWT.WRAP);
      label.setText(messages.getString("Unregistered_version"));
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      notifications.put(NotificationType.UNLICENSED, label);
      notifications.put(NotificationType.EVALUATION, label);
      log.debug("Licence notification shown for {} ({})", editor.getTitle(), contentType);
    }
    updateVisibility();
    return panel;
  }

  /**
   * Removes a notification from the panel; the panel is hidden once it has none.
   *
   * @param type The notification type.
   */
  public void hideNotification(NotificationType type) {
    Label label = notifications.remove(type);
    if (label != null) {
      notifications.values().remove(label);
      if (!label.isDisposed()) {
        label.dispose();
      }
      updateVisibility();
    }
  }

  /**
   * Shows the panel only while it has notifications.
   */
  private void updateVisibility() {
    if (panel != null && !panel.isDisposed()) {
      boolean visible = !notifications.isEmpty();
      panel.setVisible(visible);
      ((GridData) panel.getLayoutData()).exclude = !visible;
      panel.getParent().layout();
    }
  }
}
