/*
 * The menu and toolbar item of one action that an Author extension declares. The item wraps the
 * extension action built from the descriptor: its name (translated through the extension's
 * resource bundle), description and icon. The enabled state is set by the contributor, which then
 * tells the extension state listener.
 */
package com.valtevik.editor.editors.author.menu;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.extensions.ExtensionAction;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.persistance.ActionPO;
import ro.sync.exml.editor.persistance.ExtensionStateListener;
import ro.sync.xml.xpath.XPathEvaluator;

/**
 * Contribution item of an extension action.
 */
public class ActionItem extends ActionContributionItem {

  /**
   * The descriptor of the action.
   */
  private final ActionPO actionPO;

  /**
   * Told when the enabled state changes.
   */
  private final ExtensionStateListener extensionStateListener;

  /**
   * Constructor.
   *
   * @param authorAccess Access to the Author page.
   * @param actionPO The descriptor of the action.
   * @param extensionStateListener Told when the enabled state changes.
   * @param authorViewport The Author viewport.
   * @param xpathEvaluator Evaluates the XPath conditions of the action.
   */
  public ActionItem(AuthorAccess authorAccess, ActionPO actionPO, ExtensionStateListener extensionStateListener,
      AuthorViewport authorViewport, XPathEvaluator xpathEvaluator) {
    super(createAction(authorAccess, actionPO));
    this.actionPO = actionPO;
    this.extensionStateListener = extensionStateListener;
    setId(actionPO.getId());
  }

  /**
   * Builds the extension action of a descriptor.
   *
   * @param authorAccess Access to the Author page.
   * @param actionPO The descriptor.
   * @return The action.
   */
  private static ExtensionAction createAction(AuthorAccess authorAccess, ActionPO actionPO) {
    String name = actionPO.getName() != null ? actionPO.getName() : actionPO.getId();
    String description = actionPO.getDescription();
    if (authorAccess != null && authorAccess.getAuthorResourceBundle() != null) {
      name = authorAccess.getAuthorResourceBundle().composeMessage(name);
      description = authorAccess.getAuthorResourceBundle().composeMessage(description);
    }
    ExtensionAction action = new ExtensionAction(actionPO.getId(), name);
    if (description != null) {
      action.setToolTipText(description);
    }
    ImageDescriptor icon = IconLoader.getImageDescriptor(actionPO.getSmallIconPath(), null);
    if (icon != null) {
      action.setImageDescriptor(icon);
    }
    return action;
  }

  /**
   * @return The extension action.
   */
  @Override
  public ExtensionAction getAction() {
    return (ExtensionAction) super.getAction();
  }

  /**
   * @return The descriptor of the action.
   */
  public ActionPO getActionPO() {
    return actionPO;
  }

  /**
   * Sets the enabled state of the action; null counts as disabled.
   *
   * @param enabled The new state.
   */
  public void setEnabled(Boolean enabled) {
    boolean newState = Boolean.TRUE.equals(enabled);
    if (getAction().isEnabled() != newState) {
      getAction().setEnabled(newState);
      if (extensionStateListener != null) {
        extensionStateListener.extensionStateChanged();
      }
    }
  }
}
