/*
 * The access to the Eclipse workspace that the XML refactoring operations are given: the root of
 * the workspace, where the resources the operations change live.
 */
package com.valtevik.editor.parameter;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Access to the workspace for the refactoring operations.
 */
public final class WorkspaceAccess {

  /**
   * The instance.
   */
  private static final WorkspaceAccess INSTANCE = new WorkspaceAccess();

  /**
   * Only the instance.
   */
  private WorkspaceAccess() {
  }

  /**
   * @return The instance.
   */
  public static WorkspaceAccess getInstance() {
    return INSTANCE;
  }

  /**
   * @return The root of the workspace.
   */
  public IWorkspaceRoot getRoot() {
    return ResourcesPlugin.getWorkspace().getRoot();
  }
}
