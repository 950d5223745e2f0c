/*
 * Base of the new-document wizards. It shows one page where the user picks the container and the
 * file name; the file gets the subclass's document type as its extension and the subclass's
 * initial contents. On finish the file is created in the workspace and opened in the editor that
 * the subclass names, or in the default editor for the file when that editor is not registered.
 */
package com.valtevik.editor.newwizards;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Wizard that creates a new file of one document type and opens it.
 */
public abstract class NewFileWizard extends Wizard implements INewWizard {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(NewFileWizard.class.getName());

  /**
   * The GUI translator.
   */
  protected static final Translator strings = TranslationManager.getTranslator();

  /**
   * The workbench, used to open the new file.
   */
  protected IWorkbench workbench;

  /**
   * The selection in the Project view, which gives the initial container.
   */
  private IStructuredSelection selection;

  /**
   * The title of the wizard page.
   */
  private String title;

  /**
   * The page where the user picks the container and the file name.
   */
  private WizardNewFileCreationPage newFilePage;

  /**
   * Constructor.
   *
   * @param windowTitle The title of the wizard window.
   * @param selection The selection in the Project view, may be <code>null</code>.
   */
  public NewFileWizard(String windowTitle, IStructuredSelection selection) {
    setWindowTitle(windowTitle);
    this.selection = selection;
  }

  /**
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
   *      org.eclipse.jface.viewers.IStructuredSelection)
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    this.workbench = workbench;
    this.selection = selection;
  }

  /**
   * @param title The title of the wizard page.
   */
  public void setTitle(String title) {
    this.title = title;
    if (newFilePage != null) {
      newFilePage.setTitle(title);
    }
  }

  /**
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    newFilePage = new WizardNewFileCreationPage("newFilePage",
        selection != null ? selection : StructuredSelection.EMPTY) {
      @Override
      protected InputStream getInitialContents() {
        return NewFileWizard.this.getInitialContents();
      }

      @Override
      protected String getNewFileLabel() {
        return NewFileWizard.this.getNewFileLabel();
      }
    };
    newFilePage.setTitle(title);
    newFilePage.setFileExtension(getDocumentType());
    addPage(newFilePage);
  }

  /**
   * Creates the file and opens it.
   *
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    IFile file = newFilePage.createNewFile();
    if (file == null) {
      return false;
    }
    IWorkbench bench = workbench != null ? workbench : PlatformUI.getWorkbench();
    IWorkbenchWindow window = bench.getActiveWorkbenchWindow();
    IWorkbenchPage page = window != null ? window.getActivePage() : null;
    if (page != null) {
      try {
        String editorId = getEditorClassName();
        if (bench.getEditorRegistry().findEditor(editorId) != null) {
          IDE.openEditor(page, file, editorId);
        } else {
          IDE.openEditor(page, file);
        }
      } catch (PartInitException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return true;
  }

  /**
   * @return The page where the user picks the container and the file name, <code>null</code>
   * before the pages are added.
   */
  protected WizardNewFileCreationPage getNewFilePage() {
    return newFilePage;
  }

  /**
   * @return The document type, used as the extension of the new file.
   */
  protected abstract String getDocumentType();

  /**
   * @return The contents of the new file, or <code>null</code> for an empty file.
   */
  protected abstract InputStream getInitialContents();

  /**
   * @return The label of the file name field.
   */
  protected abstract String getNewFileLabel();

  /**
   * @return The id of the editor that opens the new file, the class name of the editor.
   */
  public abstract String getEditorClassName();
}
