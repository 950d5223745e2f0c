/*
 * Groups the Author-mode settings of a document type into six tabs (CSS, actions, menu bar,
 * contextual menu, toolbar, content completion) and maps them to and from one AuthorExtensionPO.
 * The actions panel is built first, and each menu, toolbar and completion tab is constructed with
 * it and then registered on it through addEntriesTab. setAuthorExtension spreads the PO's parts
 * over the tabs, handing the menus and the context provider over as clones, so those tabs work on
 * copies. getAuthorExtension writes every tab's state back into the same PO, so it is the only way
 * edits reach it.
 */
package com.valtevik.editor.preferences.doctype;

import com.valtevik.editor.preferences.dialogs.ActionsPanel;
import com.valtevik.editor.preferences.dialogs.ContentCompletionTab;
import com.valtevik.editor.preferences.dialogs.CssPanel;
import com.valtevik.editor.preferences.dialogs.MenuEntriesTab;
import com.valtevik.editor.preferences.dialogs.ToolbarsPanel;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import ro.sync.ecss.persistance.AuthorExtensionPO;
import ro.sync.ecss.persistance.ContextProviderPO;
import ro.sync.ecss.persistance.MenuPO;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.exml.options.frameworks.extensions.ExtensionOptions;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * The Author Panel of a Document Type.
 */
public class DocumentTypeAuthorPanel extends Composite implements HelpPageProvider {
  
  /**
   * Shared by all instances for the tab titles.
   */
  protected static final Translator translator = TranslationManager.getTranslator();
  
  /**
   * The Author extension PO.
   */
  private AuthorExtensionPO authorExtension; 
  
  /**
   * The CSS panel.
   */
  private CssPanel cssPanel;
  
  /**
   * The actions panel.
   */
  private ActionsPanel actionsPanel;
  
  /**
   * The panel which edits the menu bar descriptor.
   */
  private MenuEntriesTab menuBarPanel;
  
  /**
   * The panel which edits the contextual menu descriptor.
   */
  private MenuEntriesTab contextualMenuPanel;
  
  /**
   * Toolbar panel.
   */
  private ToolbarsPanel toolbarsPanel;
  
  /**
   * Content completion panel.
   */
  private ContentCompletionTab contentCompletionTab;

  /**
   * Constructor
   * 
   * @param parent The parent.
   * @param defaultExtension The default extension.
   * @param editorVariableContext The editor variable context.
   * @param optionsContext The options context.
   * @param suggestedName Supplier passed to the actions panel.
   */
  public DocumentTypeAuthorPanel(
      Composite parent, 
      ExtensionOptions defaultExtension, 
      EditorVariableContext editorVariableContext,
      OptionsContext optionsContext, 
      Supplier<String> suggestedName) {
    super(parent, SWT.NONE);
    
    setLayout(new GridLayout(1, false));
    
    // A single tab folder fills the whole panel.
    TabFolder tabFolder = new TabFolder(this, SWT.TOP);
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // CSS Tab
    TabItem cssItem = new TabItem(tabFolder, SWT.NONE);
    cssItem.setText("CSS");
    cssPanel = new CssPanel(tabFolder, editorVariableContext);
    cssItem.setControl(cssPanel);

    // Actions Tab
    TabItem actionItem = new TabItem(tabFolder, SWT.NONE);
    actionItem.setText(translator.getString("Actions"));
    // The anonymous subclass makes the actions panel report the options context given to this
    // constructor.
    actionsPanel = new ActionsPanel(tabFolder, editorVariableContext, suggestedName) {
      @Override
      public OptionsContext getOptionsContext() {
        return optionsContext;
      }
    };
    // The default extension options are passed only to the actions panel.
    actionsPanel.setOptions(defaultExtension);
    actionItem.setControl(actionsPanel);

    // Menu Bar Tab
    TabItem menuBarItem = new TabItem(tabFolder, SWT.NONE);
    menuBarItem.setText(translator.getString("Menu_bar"));
    // Built after the actions panel because it takes that panel as an argument, and then
    // registered back with it.
    menuBarPanel = new MenuEntriesTab(tabFolder, actionsPanel, translator.getString("Menu_bar"), false, editorVariableContext, false, optionsContext);
    actionsPanel.addEntriesTab(menuBarPanel);
    menuBarItem.setControl(menuBarPanel);

    // Contextual Menu Tab
    TabItem contextualMenuItem = new TabItem(tabFolder, SWT.NONE);
    contextualMenuItem.setText(translator.getString("Contextual_menu"));
    // Same class as the menu bar tab, but built with different flags and reporting its own help
    // page ID.
    contextualMenuPanel = new MenuEntriesTab(tabFolder, actionsPanel, translator.getString("Contextual_menu"), true, editorVariableContext, true, optionsContext) {
      @Override
      public String getHelpPageID() {
        return "the-contextual-menu-sub-tab";
      }
    };
    actionsPanel.addEntriesTab(contextualMenuPanel);
    contextualMenuItem.setControl(contextualMenuPanel);
    
    // Toolbar Tab
    TabItem toolbarItem = new TabItem(tabFolder, SWT.NONE);
    toolbarItem.setText(translator.getString("Toolbar"));
    toolbarsPanel = new ToolbarsPanel(tabFolder, actionsPanel, editorVariableContext, optionsContext);
    // Registered like the menu tabs, as is the content completion tab below.
    actionsPanel.addEntriesTab(toolbarsPanel);
    toolbarItem.setControl(toolbarsPanel);
    
    // Content Completion Tab
    TabItem contentCompletionItem = new TabItem(tabFolder, SWT.NONE);
    contentCompletionItem.setText(translator.getString("Content_completion"));
    contentCompletionTab = new ContentCompletionTab(tabFolder, actionsPanel, editorVariableContext, optionsContext);
    actionsPanel.addEntriesTab(contentCompletionTab);
    contentCompletionItem.setControl(contentCompletionTab);
  }

  /**
   * Sets the Document Type descriptor to edit.
   * 
   * @param authorExtension The author extension.
   */
  public void setAuthorExtension(AuthorExtensionPO authorExtension) {
    // Stored first so a later getAuthorExtension updates this instance instead of creating a new
    // one.
    this.authorExtension = authorExtension;

    // CSS
    cssPanel.setValues(
        authorExtension != null ? authorExtension.getCSSDescriptors() : null,
        authorExtension != null ? authorExtension.isMergeCSSsFromDocument() : false,
        authorExtension != null ? authorExtension.isMultipleAlternateSelectionEnabled() : true);
    
    // Actions
    actionsPanel.setValues(
        authorExtension != null ? authorExtension.getActionDescriptors() : null,
        authorExtension != null ? authorExtension.getExternalActionPendingDelete() : null);
    
    // Menu Bar
    MenuPO menuBarDescriptor = authorExtension != null ? authorExtension.getMenubarDescriptor() : null;
    // The menu is handed over as a clone, so the tab edits a separate object from the descriptor
    // held by the PO.
    menuBarPanel.setRootMenu(
        (MenuPO) (menuBarDescriptor != null ? menuBarDescriptor.clone() : null));
    
    // Contextual Menu
    MenuPO contextualMenuDescriptor = authorExtension != null ? authorExtension.getPopupMenuDescriptor() : null;
    contextualMenuPanel.setRootMenu(
        (MenuPO) (contextualMenuDescriptor != null ? contextualMenuDescriptor.clone() : null));
    
    //Toolbar
    toolbarsPanel.setToolbars(authorExtension != null ? authorExtension.getToolbarDescriptors() : null);
    
    //Content Completion
    contentCompletionTab.setContextProvider(
        (ContextProviderPO) (authorExtension != null && authorExtension.getContextItemsProvider() != null 
            ? authorExtension.getContextItemsProvider().clone() : null));
  }

  /**
   * Updates the edited Document Type descriptor from the interface.
   * 
   * @return The author extension.
   */
  public AuthorExtensionPO getAuthorExtension() {
    // If nothing was set, a fresh PO is created and kept, so later calls return and update the
    // same object.
    if(authorExtension == null) {
      authorExtension = new AuthorExtensionPO();
    } 
    
    // CSS
    authorExtension.setCSSDescriptors(cssPanel.getCSSDescriptors());
    authorExtension.setMergeCSSsFromDocument(cssPanel.isMergeCSSsFromDocument());
    
    // Actions
    authorExtension.setActionDescriptors(actionsPanel.getActionDescriptors());
    authorExtension.setExternalActionPendingDelete(actionsPanel.getExternalActionPendingDelete());
    
    // Menu Bar
    authorExtension.setMenubarDescriptor(menuBarPanel.getRootMenu());
    
    // Contextual Menu
    authorExtension.setPopupMenuDescriptor(contextualMenuPanel.getRootMenu());

    // Toolbars
    authorExtension.setToolbarDescriptors(toolbarsPanel.getToolbars());
    
    // Content Completion
    authorExtension.setContextItemsProvider(contentCompletionTab.getContextProvider());
    
    // Read from the CSS panel, which is where setAuthorExtension put this flag.
    authorExtension.setMultipleAlternateSelectionEnabled(cssPanel.isMultipleAlternateSelectionEnabled());

    return authorExtension;
  }

  @Override
  public String getHelpPageID() {
    return "document-type-author-tab";
  }

}
