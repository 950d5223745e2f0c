/*
 * Base of the plug-in's JFace actions. The action is named by a translation key and belongs to a
 * category (the document kind it acts on); its text is the key's translation. Subclasses put
 * their work in performAction, which run calls; a failure is logged and reported through the error
 * messenger. An editing-only action changes the document and is disabled on read-only documents by
 * its contributors.
 */
package com.valtevik.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.TranslationManager;

/**
 * Base of the plug-in's actions.
 */
public abstract class AbstractSchemaAction extends Action {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractSchemaAction.class.getName());

  /**
   * The translation key that names the action.
   */
  private final String actionKey;

  /**
   * The category of the action, <code>null</code> if none.
   */
  private final String category;

  /**
   * <code>true</code> if the action changes the document.
   */
  private final boolean editingOnly;

  /**
   * Constructor.
   *
   * @param actionKey The translation key that names the action.
   * @param category The category of the action.
   */
  public AbstractSchemaAction(String actionKey, String category) {
    this(actionKey, category, null, false);
  }

  /**
   * Constructor.
   *
   * @param actionKey The translation key that names the action.
   * @param category The category of the action.
   * @param image The image of the action, may be <code>null</code>.
   */
  public AbstractSchemaAction(String actionKey, String category, ImageDescriptor image) {
    this(actionKey, category, image, false);
  }

  /**
   * Constructor.
   *
   * @param actionKey The translation key that names the action.
   * @param category The category of the action.
   * @param editingOnly <code>true</code> if the action changes the document.
   */
  public AbstractSchemaAction(String actionKey, String category, boolean editingOnly) {
    this(actionKey, category, null, editingOnly);
  }

  /**
   * Constructor.
   *
   * @param actionKey The translation key that names the action.
   * @param category The category of the action.
   * @param image The image of the action, may be <code>null</code>.
   * @param editingOnly <code>true</code> if the action changes the document.
   */
  public AbstractSchemaAction(String actionKey, String category, ImageDescriptor image, boolean editingOnly) {
    super(actionKey != null ? TranslationManager.getTranslator().getString(actionKey) : null);
    this.actionKey = actionKey;
    this.category = category;
    this.editingOnly = editingOnly;
    if (image != null) {
      setImageDescriptor(image);
    }
  }

  /**
   * @return The translation key that names the action.
   */
  public String getActionKey() {
    return actionKey;
  }

  /**
   * @return The category of the action, <code>null</code> if none.
   */
  public String getCategory() {
    return category;
  }

  /**
   * @return <code>true</code> if the action changes the document.
   */
  public boolean isEditingOnly() {
    return editingOnly;
  }

  /**
   * Runs performAction; a failure is logged and shown to the user.
   *
   * @see org.eclipse.jface.action.Action#run()
   */
  @Override
  public void run() {
    try {
      performAction();
    } catch (RuntimeException e) {
      logger.error(e.getMessage(), e);
      if (ErrorMessenger.getInstance() != null) {
        ErrorMessenger.getInstance().showErrorMessage(
            e.getMessage() != null ? e.getMessage() : String.valueOf(e), getText(), e);
      }
    }
  }

  /**
   * The work of the action.
   */
  protected abstract void performAction();
}
