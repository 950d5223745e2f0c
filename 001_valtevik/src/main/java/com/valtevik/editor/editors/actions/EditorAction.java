/*
 * An action that an action bar contributor adds to the toolbar and menu of the plug-in's editors.
 * Its text is the translation of its key and its category names the document kind it acts on. The
 * contributor enables it for the active editor: only when it applies to the editor type, the
 * application is licensed, the document is editable (unless the action also works on read-only
 * documents) and, if the action requires one, the document is a workspace file. When an editor
 * becomes active the contributor registers the action's key binding with the editor's key binding
 * service and removes it again on the next activation.
 */
package com.valtevik.editor.editors.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IKeyBindingService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * An action of the editor toolbars and menus.
 */
public abstract class EditorAction extends Action {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EditorAction.class);

  /**
   * Translates the action keys.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * The key of the action text.
   */
  private final String actionKey;

  /**
   * The document kind the action acts on.
   */
  private final String category;

  /**
   * Whether the action needs the document to be a workspace file.
   */
  private final boolean requiresWorkspaceFile;

  /**
   * The second flag of the constructor, kept as given.
   */
  private final boolean toggle;

  /**
   * Whether the action is enabled for read-only documents.
   */
  private final boolean enabledForReadOnly;

  /**
   * The key binding service the action is registered with, null when none.
   */
  private IKeyBindingService keyBindingService;

  /**
   * Creates the action.
   *
   * @param actionKey The key of the action text.
   * @param category The document kind the action acts on.
   * @param image The image of the action.
   * @param requiresWorkspaceFile Whether the action needs the document to be a workspace file.
   * @param toggle Second flag, kept as given.
   * @param enabledForReadOnly Whether the action is enabled for read-only documents.
   */
  public EditorAction(String actionKey, String category, ImageDescriptor image,
      boolean requiresWorkspaceFile, boolean toggle, boolean enabledForReadOnly) {
    super(translator.getString(actionKey), image);
    this.actionKey = actionKey;
    this.category = category;
    this.requiresWorkspaceFile = requiresWorkspaceFile;
    this.toggle = toggle;
    this.enabledForReadOnly = enabledForReadOnly;
  }

  /**
   * Runs the action.
   */
  @Override
  public void run() {
    performAction();
  }

  /**
   * The work of the action.
   */
  public abstract void performAction();

  /**
   * @param editorType The type of the active editor page, such as "Text" or "Author".
   * @return <code>true</code> if the action applies to it; every type by default.
   */
  public boolean isApplicable(String editorType) {
    return true;
  }

  /**
   * @return <code>true</code> if the action needs the document to be a workspace file.
   */
  public boolean requiresWorkspaceFile() {
    return requiresWorkspaceFile;
  }

  /**
   * @return <code>true</code> if the action is enabled for read-only documents.
   */
  public boolean isEnabledForReadOnly() {
    return enabledForReadOnly;
  }

  /**
   * @return The second flag given to the constructor.
   */
  public boolean isToggle() {
    return toggle;
  }

  /**
   * @return The key of the action text.
   */
  public String getActionKey() {
    return actionKey;
  }

  /**
   * @return The document kind the action acts on.
   */
  public String getCategory() {
    return category;
  }

  /**
   * Registers the action with a key binding service, when it has a command ID.
   *
   * @param service The key binding service of the active editor.
   */
  @SuppressWarnings("deprecation")
  public void registerKeyBinding(IKeyBindingService service) {
    if (getActionDefinitionId() != null) {
      service.registerAction(this);
      keyBindingService = service;
    }
  }

  /**
   * Removes the action from the key binding service it was registered with.
   */
  @SuppressWarnings("deprecation")
  public void resetKeyBinding() {
    if (keyBindingService != null) {
      try {
        keyBindingService.unregisterAction(this);
      } catch (RuntimeException e) {
        // The service of a closed editor may be gone.
        LOG.debug(e.getMessage(), e);
      }
      keyBindingService = null;
    }
  }

  /**
   * Releases the action: its key binding is removed.
   */
  public void disposeAction() {
    resetKeyBinding();
  }
}
