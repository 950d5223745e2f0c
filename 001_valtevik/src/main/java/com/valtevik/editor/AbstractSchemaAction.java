/*
 * Base of the plug-in's JFace actions. The action is named by a translation key and belongs to a
 * category (the document kind it acts on); its text is the key's translation. Subclasses put
 * their work in performAction, which run calls; a failure is logged and reported through the error
 * messenger. An editing-only action changes the document and is disabled on read-only documents by
 * its contributors; an action bound to a page (setPageDetector) is enabled only while that page is
 * active. When usage tracking is on, each run is recorded under the action's category.
 */
package com.valtevik.editor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Event;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.TranslationManager;
import ro.sync.usage.UsageTracker;

/**
 * Base of the plug-in's actions.
 */
public abstract class AbstractSchemaAction extends Action {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractSchemaAction.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final ro.sync.i18n.Translator translator = TranslationManager.getTranslator();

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
   * Tells whether the page the action works on is active, <code>null</code> for any page.
   */
  private TextOnlyPageDetector pageDetector;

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
   * Constructor for an action of a given JFace style (for example IAction.AS_CHECK_BOX).
   *
   * @param actionKey The translation key that names the action.
   * @param category The category of the action.
   * @param style The JFace style of the action.
   */
  public AbstractSchemaAction(String actionKey, String category, int style) {
    super(actionKey != null ? TranslationManager.getTranslator().getString(actionKey) : null, style);
    this.actionKey = actionKey;
    this.category = category;
    this.editingOnly = false;
  }

  /**
   * @return The translation key that names the action.
   */
  public String getActionKey() {
    return actionKey;
  }

  /**
   * @return The ID of the action: the ID set on it, else its key.
   */
  public String getActionId() {
    return getId() != null ? getId() : actionKey;
  }

  /**
   * @param detector Tells whether the page the action works on is active, <code>null</code> for
   *          any page.
   */
  public void setPageDetector(TextOnlyPageDetector detector) {
    this.pageDetector = detector;
  }

  /**
   * Updates the enabled state: an action bound to a page is enabled only while that page is
   * active.
   */
  public void refreshState() {
    setEnabled(pageDetector == null || pageDetector.isActive());
  }

  /**
   * @return The label of the action: the translation of its key.
   */
  public String getActionLabel() {
    return getText();
  }

  /**
   * @return The category of the action, <code>null</code> if none.
   */
  protected String getCategory() {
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
    if (UsageTracker.isEnabled()) {
      UsageTracker.getInstance().track("ACTION_PERFORMED/" + getCategory() + "/" + getActionKey());
    }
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
   * Lets the action look at the SWT event that triggers it, then runs it.
   *
   * @see org.eclipse.jface.action.Action#runWithEvent(org.eclipse.swt.widgets.Event)
   */
  @Override
  public void runWithEvent(Event event) {
    processEvent(event);
    run();
  }

  /**
   * Called with the SWT event that triggers the action, before it runs. Nothing by default.
   *
   * @param event The event.
   */
  protected void processEvent(Event event) {
  }

  /**
   * The work of the action.
   */
  protected abstract void performAction();

  /**
   * @return The group the action belongs to in a menu, such as "SPELL_SUGGESTION" for spelling
   *         suggestions; null for none.
   */
  protected String getActionGroup() {
    return null;
  }
}
