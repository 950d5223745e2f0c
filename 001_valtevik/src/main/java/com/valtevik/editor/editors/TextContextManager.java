/*
 * Keeps the Eclipse text editing context ("org.eclipse.ui.textEditorScope") in step with the page
 * shown by the multi-page editors. While a multi-page editor shows a page other than its text
 * page, the text editor key bindings (find, go to line, delete line...) must not reach the hidden
 * text editor, so the context is switched off; it is switched back on for the text page and when
 * the editor is left or closed. One shared instance serves all the editors of the workbench.
 */
package com.valtevik.editor.editors;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Switches the text editing context on and off for the multi-page editors.
 */
public class TextContextManager {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TextContextManager.class);

  /**
   * The ID of the Eclipse text editing context.
   */
  private static final String TEXT_EDITOR_CONTEXT = "org.eclipse.ui.textEditorScope";

  /**
   * The shared instance.
   */
  private static TextContextManager instance;

  /**
   * The multi-page editors that are active.
   */
  private final Set<IEditorPart> activeEditors = new HashSet<IEditorPart>();

  /**
   * The activation of the text context made by this manager, null when none.
   */
  private IContextActivation activation;

  /**
   * Private constructor, use getInstance.
   */
  private TextContextManager() {
  }

  /**
   * @return <code>true</code> when the workbench runs, so its context service can be used.
   */
  public static boolean isAvailable() {
    return PlatformUI.isWorkbenchRunning();
  }

  /**
   * @return The shared instance.
   */
  public static synchronized TextContextManager getInstance() {
    if (instance == null) {
      instance = new TextContextManager();
    }
    return instance;
  }

  /**
   * Records that a multi-page editor became active or was closed.
   *
   * @param editor The editor.
   * @param active <code>true</code> when it is active, <code>false</code> when it is closed.
   */
  public void setEditorActive(IEditorPart editor, boolean active) {
    if (active) {
      activeEditors.add(editor);
    } else {
      activeEditors.remove(editor);
    }
  }

  /**
   * Switches the text editing context on, for the text page.
   */
  public void activateTextContext() {
    IContextService service = getContextService();
    if (service != null && activation == null) {
      activation = service.activateContext(TEXT_EDITOR_CONTEXT);
    }
  }

  /**
   * Switches the text editing context off, while a page other than the text page is shown.
   */
  public void deactivateTextContext() {
    IContextService service = getContextService();
    if (service != null && activation != null) {
      service.deactivateContext(activation);
    }
    activation = null;
  }

  /**
   * @return The context service of the workbench, null if the workbench is not running.
   */
  private IContextService getContextService() {
    try {
      if (isAvailable()) {
        return PlatformUI.getWorkbench().getService(IContextService.class);
      }
    } catch (RuntimeException e) {
      LOG.debug(e.getMessage(), e);
    }
    return null;
  }
}
