/*
 * Asks for a workspace resource to save to, starting in a given folder with a given file name.
 * The dialog opens the first time its result is asked for.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A save dialog over the workspace.
 */
public class ResourceSaveDialog implements org.eclipse.swt.events.SelectionListener {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ResourceSaveDialog.class.getName());

  /**
   * The kinds of resources that can be picked: 1 files, 2 folders, 3 both.
   */
  private final int resourceTypes;

  /**
   * <code>true</code> to confirm the overwrite of an existing file.
   */
  private final boolean confirmOverwrite;

  /**
   * The parent shell.
   */
  private final Shell shell;

  /**
   * The file name patterns.
   */
  private final String[] filters;

  /**
   * The SWT style.
   */
  private final int style;

  /**
   * The folder the dialog starts in, workspace relative, may be null.
   */
  private String folder;

  /**
   * The file name the dialog proposes.
   */
  private String fileName;

  /**
   * The picked resources, null before the dialog was opened or when it was cancelled.
   */
  private IResource[] result;

  /**
   * <code>true</code> once the dialog was opened.
   */
  private boolean opened;

  /**
   * @param resourceTypes The kinds of resources that can be picked.
   * @param confirmOverwrite <code>true</code> to confirm the overwrite of an existing file.
   * @param shell The parent shell.
   * @param filters The file name patterns.
   * @param style The SWT style.
   */
  public ResourceSaveDialog(int resourceTypes, boolean confirmOverwrite, Shell shell, String[] filters, int style) {
    this.resourceTypes = resourceTypes;
    this.confirmOverwrite = confirmOverwrite;
    this.shell = shell;
    this.filters = filters;
    this.style = style;
  }

  /**
   * @param folder The folder the dialog starts in, workspace relative, may be null.
   * @param fileName The proposed file name.
   */
  public void setInitialLocation(String folder, String fileName) {
    this.folder = folder;
    this.fileName = fileName;
  }

  /**
   * Opens the dialog the first time.
   *
   * @return The picked resources, or <code>null</code> if the user cancelled.
   */
  public IResource[] getResult() {
    if (!opened) {
      opened = true;
      SaveAsDialog dialog = new SaveAsDialog(shell);
      if (fileName != null) {
        IPath proposed = folder != null ? new Path(folder).append(fileName) : new Path(fileName);
        if (proposed.segmentCount() > 1) {
          dialog.setOriginalFile(ResourcesPlugin.getWorkspace().getRoot().getFile(proposed));
        } else {
          dialog.setOriginalName(fileName);
        }
      }
      if (dialog.open() == Window.OK && dialog.getResult() != null) {
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(dialog.getResult());
        if (!confirmOverwrite || !file.exists() || MessageDialog.openQuestion(shell, file.getName(),
            file.getFullPath() + " exists. Overwrite?")) {
          result = new IResource[] {file};
        }
      }
      logger.debug("Save to {} (types {}, style {}, filters {})", result != null ? result[0] : null,
          resourceTypes, style, filters != null ? filters.length : 0);
    }
    return result;
  }

  /**
   * The folder last chosen in a save or folder dialog, shared by the dialogs of the plug-in.
   */
  private static String lastPath;

  /**
   * @return The folder last chosen, <code>null</code> if none yet.
   */
  public static String getLastPath() {
    return lastPath;
  }

  /**
   * @param path The folder just chosen.
   */
  public static void setLastPath(String path) {
    lastPath = path;
  }

  /**
   * The text field a browse listener fills, <code>null</code> for a save dialog.
   */
  private org.eclipse.swt.widgets.Text targetField;

  /**
   * Makes a browse listener: when the tool item or button it listens to is selected, it asks for
   * a local file (or a folder, for the folder resource type 4) and puts the chosen location,
   * reduced by {@link #makeRelative(String)}, into the text field.
   *
   * @param resourceTypes The resource types: 4 chooses a folder, others a file.
   * @param confirmOverwrite <code>true</code> to confirm the overwrite of an existing file.
   * @param targetField The text field that receives the location.
   * @param filters The file dialog filters.
   * @param style SWT.OPEN or SWT.SAVE.
   */
  public ResourceSaveDialog(int resourceTypes, boolean confirmOverwrite, org.eclipse.swt.widgets.Text targetField,
      String[] filters, int style) {
    this(resourceTypes, confirmOverwrite, targetField.getShell(), filters, style);
    this.targetField = targetField;
  }

  /**
   * Reduces the chosen location before it goes in the text field; subclasses use editor
   * variables here.
   *
   * @param absoluteFileURL The URL of the chosen file or folder.
   * @return The text put in the field; the URL itself by default.
   */
  protected String makeRelative(String absoluteFileURL) {
    return absoluteFileURL;
  }

  /**
   * Asks for the file or folder and fills the text field.
   *
   * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
   */
  @Override
  public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
    if (targetField == null || targetField.isDisposed()) {
      return;
    }
    String chosen;
    if (resourceTypes == 4) {
      org.eclipse.swt.widgets.DirectoryDialog dialog = new org.eclipse.swt.widgets.DirectoryDialog(shell);
      dialog.setFilterPath(getLastPath());
      chosen = dialog.open();
    } else {
      org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog(shell, style);
      if (filters != null) {
        dialog.setFilterExtensions(filters);
      }
      dialog.setFilterPath(getLastPath());
      dialog.setOverwrite(confirmOverwrite);
      chosen = dialog.open();
    }
    if (chosen != null) {
      java.io.File file = new java.io.File(chosen);
      setLastPath(file.isDirectory() ? chosen : file.getParent());
      try {
        targetField.setText(makeRelative(file.toURI().toURL().toExternalForm()));
      } catch (java.net.MalformedURLException ex) {
        logger.error(ex.getMessage(), ex);
      }
    }
  }

  /**
   * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
   */
  @Override
  public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
    widgetSelected(e);
  }
}
