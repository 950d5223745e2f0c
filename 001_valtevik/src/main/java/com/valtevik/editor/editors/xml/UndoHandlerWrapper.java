/*
 * An undo or redo action handler that wraps another action: it runs the wrapped action and
 * follows its enabled state, and gives the wrapped action back to the editor that rewires undo.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.IUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps an undo or redo action.
 */
public class UndoHandlerWrapper extends Action implements IUpdate {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(UndoHandlerWrapper.class.getName());

  /**
   * The workbench command IDs of the global action IDs that the editors register their actions
   * under: the key bindings and menus know the actions by these commands.
   */
  private static final java.util.Map<String, String> COMMAND_IDS = new java.util.HashMap<>();
  static {
    for (ActionFactory factory : new ActionFactory[] {ActionFactory.UNDO, ActionFactory.REDO,
        ActionFactory.CUT, ActionFactory.COPY, ActionFactory.PASTE, ActionFactory.DELETE,
        ActionFactory.SELECT_ALL, ActionFactory.PRINT, ActionFactory.REFRESH, ActionFactory.REVERT,
        ActionFactory.FIND}) {
      COMMAND_IDS.put(factory.getId(), factory.getCommandId());
    }
    COMMAND_IDS.put(ITextEditorActionConstants.CONTENT_ASSIST, ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
    COMMAND_IDS.put(ITextEditorActionConstants.FIND_NEXT, ITextEditorActionDefinitionIds.FIND_NEXT);
    COMMAND_IDS.put(ITextEditorActionConstants.FIND_PREVIOUS, ITextEditorActionDefinitionIds.FIND_PREVIOUS);
    COMMAND_IDS.put(ITextEditorActionConstants.FIND_INCREMENTAL, ITextEditorActionDefinitionIds.FIND_INCREMENTAL);
    COMMAND_IDS.put(ITextEditorActionConstants.FIND_INCREMENTAL_REVERSE, ITextEditorActionDefinitionIds.FIND_INCREMENTAL_REVERSE);
  }

  /**
   * The wrapped action.
   */
  private IAction wrappedAction;

  /**
   * Keeps a wrapper built from an action in step with the wrapped action; null otherwise.
   */
  private IPropertyChangeListener actionFollower;

  /**
   * The ID of the editor action wrapped, for wrappers built from an ID; null otherwise.
   */
  private String actionId;

  /**
   * The multi-page editor whose action is wrapped, for wrappers built from an ID.
   */
  private com.valtevik.editor.editors.AbstractMultiPageXmlEditor editor;

  /**
   * Keeps the enabled state of a wrapper built from an ID in step with the wrapped action.
   */
  private final IPropertyChangeListener enabledFollower = new IPropertyChangeListener() {
    @Override
    public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
      if (IAction.ENABLED.equals(event.getProperty())) {
        setEnabled(wrappedAction != null && wrappedAction.isEnabled());
      }
    }
  };

  /**
   * Wraps the action that the editor given to {@link #setEditor} registers under an ID. Used for
   * the global handlers (undo, redo, find, ...) that the contributor retargets; the wrapper runs
   * the workbench command of the ID.
   *
   * @param actionId The ID of the wrapped editor action.
   */
  public UndoHandlerWrapper(String actionId) {
    this(actionId, actionId);
    setActionDefinitionId(COMMAND_IDS.getOrDefault(actionId, actionId));
  }

  /**
   * Wraps the action that the editor given to {@link #setEditor} registers under an ID, with a
   * translated text.
   *
   * @param key The translation key of the text.
   * @param actionId The ID of the wrapped editor action, also the command ID of this wrapper.
   */
  public UndoHandlerWrapper(String key, String actionId) {
    super(ro.sync.i18n.TranslationManager.getTranslator().getString(key));
    this.actionId = actionId;
    setId(actionId);
    setActionDefinitionId(actionId);
  }

  /**
   * Points the wrapper at the action the editor registers under the wrapper's ID.
   *
   * @param editor The active multi-page editor.
   */
  public void setEditor(com.valtevik.editor.editors.AbstractMultiPageXmlEditor editor) {
    if (actionId == null) {
      return;
    }
    if (wrappedAction != null) {
      wrappedAction.removePropertyChangeListener(enabledFollower);
    }
    this.editor = editor;
    wrappedAction = editor != null ? editor.getAction(actionId) : null;
    if (wrappedAction != null) {
      wrappedAction.addPropertyChangeListener(enabledFollower);
    }
    setEnabled(wrappedAction != null && wrappedAction.isEnabled());
  }

  /**
   * @return The multi-page editor whose action is wrapped, null when none was given.
   */
  public com.valtevik.editor.editors.AbstractMultiPageXmlEditor getEditor() {
    return editor;
  }

  /**
   * @param pageID The ID of the active editor page.
   * @return <code>true</code> if the wrapper can run on that page; every page by default.
   */
  public boolean isAvailableForPage(String pageID) {
    return true;
  }

  /**
   * Registers the wrapper with the key binding service of an editor site, so the key binding of
   * its command reaches it.
   *
   * @param site The editor site.
   */
  @SuppressWarnings("deprecation")
  public void installOnSite(org.eclipse.ui.IEditorSite site) {
    if (site != null && getActionDefinitionId() != null) {
      site.getKeyBindingService().registerAction(this);
    }
  }

  /**
   * The form the JSON contributor calls.
   *
   * @param site The editor site.
   */
  public void setEditorSite(org.eclipse.ui.IEditorSite site) {
    installOnSite(site);
  }

  /**
   * Stops following the wrapped action.
   */
  public void disposeAction() {
    if (wrappedAction != null && actionId != null) {
      wrappedAction.removePropertyChangeListener(enabledFollower);
    }
    if (wrappedAction != null && actionFollower != null) {
      wrappedAction.removePropertyChangeListener(actionFollower);
    }
    editor = null;
  }

  /**
   * @param wrappedAction The wrapped action.
   */
  public UndoHandlerWrapper(IAction wrappedAction) {
    super(wrappedAction.getText());
    this.wrappedAction = wrappedAction;
    setActionDefinitionId(wrappedAction.getActionDefinitionId());
    setEnabled(wrappedAction.isEnabled());
    actionFollower = new IPropertyChangeListener() {
      @Override
      public void propertyChange(org.eclipse.jface.util.PropertyChangeEvent event) {
        if (IAction.ENABLED.equals(event.getProperty())) {
          setEnabled(UndoHandlerWrapper.this.wrappedAction.isEnabled());
        } else if (IAction.TEXT.equals(event.getProperty())) {
          setText(UndoHandlerWrapper.this.wrappedAction.getText());
        }
      }
    };
    wrappedAction.addPropertyChangeListener(actionFollower);
  }

  /**
   * @return The wrapped action.
   */
  public IAction getWrappedAction() {
    return wrappedAction;
  }

  /**
   * Passes the text editor's update of its selection dependent actions on to the wrapped action,
   * whose enabled state the wrapper follows.
   */
  @Override
  public void update() {
    if (wrappedAction instanceof IUpdate) {
      ((IUpdate) wrappedAction).update();
    }
  }

  /**
   * Runs the wrapped action.
   */
  @Override
  public void run() {
    if (wrappedAction == null) {
      return;
    }
    logger.debug("Run {}", wrappedAction.getText());
    wrappedAction.run();
  }
}
