/*
 * Chooser of workspace resources. In open mode (SWT.OPEN, with SWT.MULTI for several) it shows
 * the workspace tree and lets the user pick files whose names match the filters, folders, or
 * both. In save mode (SWT.SAVE) it asks for the workspace path of a file to write and, when asked
 * to, confirms the overwrite of an existing file. open returns Window.OK or Window.CANCEL, and
 * getSelectedResources gives the picked resources after OK.
 */
package com.valtevik.editor.swtutil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Dialog that chooses workspace resources to open or a workspace file to save.
 */
public class FileSaveDialog {

  /**
   * Translator for the dialog's messages.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * Resource types value: files can be picked.
   */
  private static final int FILES = 1;

  /**
   * Resource types value: folders can be picked.
   */
  private static final int FOLDERS = 2;

  /**
   * The parent shell.
   */
  private final Shell shell;

  /**
   * The file name patterns, for example "*.xsd" or "*".
   */
  private final String[] filters;

  /**
   * The kinds of resources that can be picked: 1 files, 2 folders, 3 both.
   */
  private final int resourceTypes;

  /**
   * The SWT style: SWT.OPEN or SWT.SAVE, with SWT.MULTI for several resources.
   */
  private final int style;

  /**
   * <code>true</code> to confirm the overwrite of an existing file in save mode.
   */
  private final boolean confirmOverwrite;

  /**
   * The resources picked, empty until the dialog ends with OK.
   */
  private IResource[] selectedResources = new IResource[0];

  /**
   * Constructor.
   *
   * @param shell The parent shell.
   * @param filters The file name patterns, for example "*.xsd" or "*".
   * @param resourceTypes The kinds of resources that can be picked: 1 files, 2 folders, 3 both.
   * @param style SWT.OPEN or SWT.SAVE, with SWT.MULTI for several resources.
   * @param confirmOverwrite <code>true</code> to confirm the overwrite of an existing file in save
   *          mode.
   */
  public FileSaveDialog(Shell shell, String[] filters, int resourceTypes, int style,
      boolean confirmOverwrite) {
    this.shell = shell;
    this.filters = filters;
    this.resourceTypes = resourceTypes;
    this.style = style;
    this.confirmOverwrite = confirmOverwrite;
  }

  /**
   * Opens the dialog and waits for the user.
   *
   * @return Window.OK if resources were picked, Window.CANCEL otherwise.
   */
  public int open() {
    return (style & SWT.SAVE) != 0 ? openSave() : openChooser();
  }

  /**
   * Asks for the workspace path of a file to write.
   *
   * @return Window.OK or Window.CANCEL.
   */
  private int openSave() {
    SaveAsDialog dialog = new SaveAsDialog(shell);
    if (dialog.open() != Window.OK || dialog.getResult() == null) {
      return Window.CANCEL;
    }
    IPath path = dialog.getResult();
    IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
    if (confirmOverwrite && file.exists() && !MessageDialog.openQuestion(shell,
        messages.getString("Overwrite"), messages.getString("Overwrite") + " " + file.getName() + "?")) {
      return Window.CANCEL;
    }
    selectedResources = new IResource[] {file};
    return Window.OK;
  }

  /**
   * Shows the workspace tree and lets the user pick resources.
   *
   * @return Window.OK or Window.CANCEL.
   */
  private int openChooser() {
    ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(shell,
        new WorkbenchLabelProvider(), new WorkbenchContentProvider());
    dialog.setTitle(messages.getString("Open"));
    dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
    dialog.setAllowMultiple((style & SWT.MULTI) != 0);
    dialog.addFilter(new ViewerFilter() {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element) {
        // Containers stay visible so that the files inside them can be reached.
        return element instanceof IContainer || (element instanceof IFile && isAccepted((IFile) element));
      }
    });
    dialog.setValidator(selection -> {
      if (selection.length == 0) {
        return new Status(IStatus.ERROR, "com.valtevik.editor", "");
      }
      for (Object element : selection) {
        if (!isPickable(element)) {
          return new Status(IStatus.ERROR, "com.valtevik.editor", "");
        }
      }
      return new Status(IStatus.OK, "com.valtevik.editor", "");
    });
    if (dialog.open() != Window.OK || dialog.getResult() == null) {
      return Window.CANCEL;
    }
    List<IResource> picked = new ArrayList<>();
    for (Object element : dialog.getResult()) {
      picked.add((IResource) element);
    }
    selectedResources = picked.toArray(new IResource[0]);
    return Window.OK;
  }

  /**
   * @param element A tree element.
   * @return <code>true</code> if the element is of a kind that can be picked.
   */
  private boolean isPickable(Object element) {
    if (element instanceof IFile) {
      return (resourceTypes & FILES) != 0 && isAccepted((IFile) element);
    }
    return element instanceof IContainer && (resourceTypes & FOLDERS) != 0
        && element != ResourcesPlugin.getWorkspace().getRoot();
  }

  /**
   * @param file A workspace file.
   * @return <code>true</code> if its name matches one of the filters, or there are none.
   */
  private boolean isAccepted(IFile file) {
    if (filters == null || filters.length == 0) {
      return true;
    }
    for (String filter : filters) {
      String regex = filter.replace(".", "\\.").replace("*", ".*").replace("?", ".");
      if (file.getName().matches(regex)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return The resources picked, empty if the dialog did not end with OK.
   */
  public IResource[] getSelectedResources() {
    return selectedResources;
  }
}
