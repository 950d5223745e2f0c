/*
 * Base of the command handlers that work on the workspace files selected in the navigator views.
 * The handler is enabled while the selection holds at least one file whose extension is one of
 * the subclass's extensions; the selected files with such an extension are handed to the work as
 * URLs. Subclasses name their action (its translation key) and its category.
 */
package com.valtevik.editor.actions;

import com.valtevik.editor.resources.ResourceLocator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISources;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Command handler for the selected workspace files with given extensions.
 */
public abstract class ExtensionFilteredResourcesHandler extends AbstractHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtensionFilteredResourcesHandler.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The selection the handler was last evaluated or executed on.
   */
  private ISelection selection;

  @Override
  public void setEnabled(Object evaluationContext) {
    if (evaluationContext instanceof IEvaluationContext) {
      Object current = ((IEvaluationContext) evaluationContext).getVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME);
      selection = current instanceof ISelection ? (ISelection) current : null;
    }
    setBaseEnabled(!getSelectedFiles().isEmpty());
  }

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    ISelection current = HandlerUtil.getCurrentSelection(event);
    if (current != null) {
      selection = current;
    }
    doExecute(event);
    return null;
  }

  /**
   * Does the work on the selected files.
   *
   * @param event The execution event.
   */
  protected abstract void doExecute(ExecutionEvent event);

  /**
   * @return The extensions (without the dot, lower case) of the files the handler works on.
   */
  protected abstract List<String> getExtensions();

  /**
   * @return The translation key naming the action.
   */
  protected abstract String getActionName();

  /**
   * @return The category of the action.
   */
  protected abstract String getCategory();

  /**
   * @return The selected workspace files with one of the extensions.
   */
  private List<IFile> getSelectedFiles() {
    List<IFile> files = new ArrayList<>();
    ISelection current = selection;
    if (current == null && PlatformUI.isWorkbenchRunning()
        && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
      current = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
    }
    if (current instanceof IStructuredSelection) {
      for (Object element : ((IStructuredSelection) current).toList()) {
        IFile file = Adapters.adapt(element, IFile.class);
        if (file != null && file.getFileExtension() != null
            && getExtensions().contains(file.getFileExtension().toLowerCase())) {
          files.add(file);
        }
      }
    }
    return files;
  }

  /**
   * @return The URLs of the selected workspace files with one of the extensions, an empty array
   * if there are none.
   */
  protected URL[] getSelectedURLs() {
    List<URL> urls = new ArrayList<>();
    for (IFile file : getSelectedFiles()) {
      try {
        if (file.getLocationURI() != null) {
          urls.add(file.getLocationURI().toURL());
        }
      } catch (MalformedURLException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * @param url The URL.
   * @return The workspace file at the URL, <code>null</code> if there is none.
   */
  protected IFile getFile(URL url) {
    return ResourceLocator.findFile(url);
  }
}
