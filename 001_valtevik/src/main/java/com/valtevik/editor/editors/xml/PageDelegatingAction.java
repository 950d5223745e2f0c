/*
 * A global action of a multi-page XML editor (cut, copy, undo, find, fold, track changes...) that
 * runs the action of the page shown: the text editor's action on the text tab (tab 0), the page's
 * own action on tab i (slot i - 1 of the page actions). A page without the action leaves it
 * disabled while that page is shown. The multi-page editor registers the wrapper as a selection
 * listener of its tab folder and calls updateState after every page switch, so the wrapper's
 * enabled state follows the action of the page shown; it also follows that action's later
 * enabled changes. The look (text, images, command ID) is copied from the text editor's action,
 * or from the first page action when the text editor has none.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.texteditor.IUpdate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the action of the page shown by a multi-page editor.
 */
public class PageDelegatingAction extends Action implements SelectionListener, IUpdate {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(PageDelegatingAction.class);

  /**
   * The multi-page editor.
   */
  private final AbstractMultiPageXmlEditor editor;

  /**
   * The action of the text page, may be null.
   */
  private final IAction textAction;

  /**
   * The actions of the other pages, in tab order; an entry may be null.
   */
  private final IAction[] pageActions;

  /**
   * The fourth flag of the constructor (persistent, or find/replace dialog mode for the find
   * actions), kept as given.
   */
  private final boolean persistent;

  /**
   * Follows the enabled state of the action of the page shown.
   */
  private final IPropertyChangeListener delegateListener = new IPropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      if (IAction.ENABLED.equals(event.getProperty()) && event.getSource() == getDelegate()) {
        setEnabled(((IAction) event.getSource()).isEnabled());
      }
    }
  };

  /**
   * Creates the action.
   *
   * @param editor The multi-page editor.
   * @param textAction The action of the text page, may be null.
   * @param pageActions The actions of the other pages, in tab order; entries may be null.
   * @param persistent Fourth flag, kept as given.
   */
  public PageDelegatingAction(AbstractMultiPageXmlEditor editor, IAction textAction, IAction[] pageActions,
      boolean persistent) {
    this.editor = editor;
    this.textAction = textAction;
    this.pageActions = pageActions != null ? pageActions : new IAction[0];
    this.persistent = persistent;
    IAction model = textAction;
    for (int i = 0; model == null && i < this.pageActions.length; i++) {
      model = this.pageActions[i];
    }
    if (model != null) {
      setId(model.getId());
      setText(model.getText());
      setToolTipText(model.getToolTipText());
      setDescription(model.getDescription());
      setImageDescriptor(model.getImageDescriptor());
      setDisabledImageDescriptor(model.getDisabledImageDescriptor());
      setHoverImageDescriptor(model.getHoverImageDescriptor());
      setAccelerator(model.getAccelerator());
      setActionDefinitionId(model.getActionDefinitionId());
      setHelpListener(model.getHelpListener());
    }
    if (textAction != null) {
      textAction.addPropertyChangeListener(delegateListener);
    }
    for (IAction pageAction : this.pageActions) {
      if (pageAction != null && pageAction != textAction) {
        pageAction.addPropertyChangeListener(delegateListener);
      }
    }
    updateState();
  }

  /**
   * @return The action of the page shown, null when that page has none.
   */
  public IAction getDelegate() {
    int page = editor.getActivePage();
    if (page <= 0) {
      return textAction;
    }
    return page - 1 < pageActions.length ? pageActions[page - 1] : null;
  }

  /**
   * @return The fourth flag given to the constructor.
   */
  public boolean isPersistent() {
    return persistent;
  }

  /**
   * Runs the action of the page shown.
   */
  @Override
  public void run() {
    runWithEvent(null);
  }

  /**
   * Runs the action of the page shown, when it is enabled.
   *
   * @param event The event that triggered the action, may be null.
   */
  @Override
  public void runWithEvent(Event event) {
    IAction delegate = getDelegate();
    if (delegate != null && delegate.isEnabled()) {
      delegate.runWithEvent(event);
    } else if (LOG.isDebugEnabled()) {
      LOG.debug("No enabled action for " + getId() + " on page " + editor.getActivePageID());
    }
  }

  /**
   * Takes the enabled state of the action of the page shown, after asking it to update itself.
   */
  public void updateState() {
    IAction delegate = getDelegate();
    if (delegate instanceof IUpdate) {
      ((IUpdate) delegate).update();
    }
    setEnabled(delegate != null && delegate.isEnabled());
  }

  /**
   * The text editor updates its selection dependent actions.
   */
  @Override
  public void update() {
    updateState();
  }

  /**
   * A tab of the editor was selected.
   *
   * @param e The selection event.
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    updateState();
  }

  /**
   * Nothing to do on default selection.
   *
   * @param e The selection event.
   */
  @Override
  public void widgetDefaultSelected(SelectionEvent e) {
  }

  /**
   * Stops following the delegate actions.
   */
  public void dispose() {
    if (textAction != null) {
      textAction.removePropertyChangeListener(delegateListener);
    }
    for (IAction pageAction : pageActions) {
      if (pageAction != null) {
        pageAction.removePropertyChangeListener(delegateListener);
      }
    }
  }
}
