/*
 * Base of the main files command handlers. The handler looks at the resource selected in the
 * navigator views: it is enabled only when the subclass can work on that kind of resource
 * (isApplicableTo) and the project's main files state allows it (canActivate). Running the
 * command does the subclass's work (doExecute).
 */
package com.valtevik.editor.masterfiles;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISources;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command handler working on the selected project or folder.
 */
public abstract class MFHandler extends AbstractHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MFHandler.class.getName());

  @Override
  public void setEnabled(Object evaluationContext) {
    Object selected = null;
    if (evaluationContext instanceof IEvaluationContext) {
      Object selection = ((IEvaluationContext) evaluationContext).getVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME);
      if (selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1) {
        selected = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
      }
    }
    setBaseEnabled(isApplicableTo(selected) && canActivate(selected));
  }

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    if (logger.isDebugEnabled()) {
      logger.debug("Execute " + getCommandId());
    }
    doExecute(event);
    return null;
  }

  /**
   * @return The id of the command.
   */
  protected abstract String getCommandId();

  /**
   * Does the work of the command, on the resource of the last enablement check.
   *
   * @param event The execution event.
   */
  protected abstract void doExecute(ExecutionEvent event);

  /**
   * Called only for a resource the handler is applicable to.
   *
   * @param pathAtEventTime The selected resource.
   * @return <code>true</code> if the command can run on it.
   */
  protected abstract boolean canActivate(Object pathAtEventTime);

  /**
   * @param pathAtEventTime The selected resource, <code>null</code> if none.
   * @return <code>true</code> if the handler works on this kind of resource.
   */
  protected abstract boolean isApplicableTo(Object pathAtEventTime);

  /**
   * @param container A container.
   * @return Its project (the container itself for a project), <code>null</code> for none.
   */
  protected IProject findProject(IContainer container) {
    IProject project = null;
    if (container instanceof IProject) {
      project = (IProject) container;
    } else if (container != null) {
      project = container.getProject();
    }
    return project;
  }
}
