/*
 * Lets other plug-ins change what the plug-in's editors contribute: the actions of the document
 * toolbar and menu and the text page's context menu. Customizers are contributed through the
 * "com.valtevik.editor.actionBarContributorCustomizer" extension point (SwtUtil reads them) and are
 * applied in turn, each to the result of the previous one. The methods keep the contributions as
 * they are unless overridden.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.action.MenuManager;

import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.dom.AuthorElement2;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

import ro.sync.exml.workspace.api.editor.page.text.WSTextEditorPage;

/**
 * Customizes the contributions of the editors' action bars.
 */
public abstract class ActionBarContributorCustomizer {

  /**
   * @param actions The actions of the document toolbar; a null entry is a separator.
   * @return The actions to contribute.
   */
  public List<IAction> customizeActionsContributedToDocumentToolbar(List<IAction> actions) {
    return actions;
  }

  /**
   * @param actions The actions of the document menu; a null entry is a separator.
   * @return The actions to contribute.
   */
  public List<IAction> customizeActionsContributedToDocumentMenu(List<IAction> actions) {
    return actions;
  }

  /**
   * Changes the context menu of a text page before it is shown.
   *
   * @param menu The context menu.
   * @param textPage The text page.
   */
  public void customizeTextPopUpMenu(IMenuManager menu, WSTextEditorPage textPage) {
  }

  /**
   * Customizes the context menu of the Author breadcrumb bar. By default nothing is changed.
   *
   * @param menu The context menu.
   * @param authorAccess Access to the Author page.
   * @param node The element whose breadcrumb item the menu was opened on.
   */
  public void customizeAuthorBreadcrumbPopUpMenu(IMenuManager menu, AuthorAccess authorAccess, AuthorElement2 node) {
  }

  /**
   * Customizes a toolbar that an Author extension contributes. By default nothing is changed.
   *
   * @param toolbar The toolbar.
   * @param toolbarId The ID of the toolbar.
   * @param authorAccess Access to the Author page.
   */
  public void customizeAuthorPageExtensionToolbar(ToolBarManager toolbar, String toolbarId, AuthorAccess authorAccess) {
  }

  /**
   * Customizes the menubar menu that an Author extension contributes. By default nothing is
   * changed.
   *
   * @param menu The menu.
   * @param authorAccess Access to the Author page.
   */
  public void customizeAuthorPageExtensionMenu(MenuManager menu, AuthorAccess authorAccess) {
  }

  /**
   * Customizes the context menu of the Author outline. By default nothing is changed.
   *
   * @param menu The context menu.
   * @param authorAccess Access to the Author page.
   */
  public void customizeAuthorOutlinePopUpMenu(IMenuManager menu, AuthorAccess authorAccess) {
  }
}
