/*
 * Builds the XML editor's actions once, in the constructor, and hands them out as ordered lists
 * for the toolbar and the document menu, plus entries in the Edit menu and an Author-only Review
 * submenu. Each EditorAction forwards its work to the current text editor, which getTextEditor
 * finds. Actions limited to certain pages answer isEnabledForPage with page ids such as "Text",
 * "Grid", "Design" or "Author". Protected is...Enabled hooks decide both which actions the
 * constructor creates and which ones the list builders add, so the two must give the same answer.
 * setActiveEditor rebinds the cached global handlers and the review wrappers to each newly active
 * multi-page editor, and dispose detaches the highlight-color listener and disposes the cached
 * wrappers.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.CharacterMapDialog;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.SchemaAwareEditorContributor;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.view.XPathBuilderView;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.parameter.RefactoryOperationDialog;
import com.valtevik.editor.parameter.XmlRefactorDialog;
import com.valtevik.editor.parameter.RefactoryOperationDialogConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.selection.ElementSelection;
import ro.sync.ecss.highlight.HighlightColorListener;
import ro.sync.ecss.highlight.HighlightColorManager;
import ro.sync.exml.highlight.HighlightColors;
import ro.sync.exml.modules.references.ReferenceSearchTarget;
import ro.sync.exml.options.Options;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.graphics.Color;
import ro.sync.exml.xmlrefactory.RefactoringCategory;
import ro.sync.xml.xpath.XPathEffector;
import ro.sync.xml.xpath.XPathEffectorResultHandler;
import ro.sync.xml.xpath.XPathVersionUtil;

/**
 * Contributes the XML editor actions to the menus and toolbars.
 */
public abstract class EditorActionBarContributor extends SchemaAwareEditorContributor 
      implements HighlightColorListener {
  
  /**
   * Class-wide logger; both the constructor's catch block and the failed cast in getTextEditor
   * report here.
   */
  private static Logger logger = LoggerFactory.getLogger(EditorActionBarContributor.class.getName());
  /**
   * Track changes action.
   */
  private UndoHandlerWrapper trackChangesAction;
  /**
   * Accept change action.
   */
  private UndoHandlerWrapper acceptChangeAction;
  /**
   * Accept change and move to next action.
   */
  private UndoHandlerWrapper acceptChangeAndMoveNextAction;
  /**
   * Accept all changes action.
   */
  private UndoHandlerWrapper acceptAllChangesAction;
  /**
   * Reject change action.
   */
  private UndoHandlerWrapper rejectChangeAction;
  /**
   * Reject Change and move next tracked change
   */
  private UndoHandlerWrapper rejectChangeAndMoveNextAction;
  /**
   * Reject all changes action.
   */
  private UndoHandlerWrapper rejectAllChangesAction;
  /**
   * Comment change action.
   */
  private UndoHandlerWrapper commentChangeAction;
  /**
   * Check well formed action.
   */
  private EditorAction checkWellFormedAction;
  /**
   * Validate action.
   */
  private EditorAction validateAction;
  /**
   * Associate schema action.
   */
  private EditorAction associateSchemaAction;
  /**
   * Associate XSLT/CSS Stylesheet action.
   */
  private EditorAction associateStylesheetAction;
  /**
   * Learn structure action.
   */
  private EditorAction learnStructureAction;
  /**
   * Save structure action.
   */
  private EditorAction saveStructureAction;
  /**
   * Pretty print action.
   */
  private EditorAction prettyPrintAction;
  /**
   * XPath builder action.
   */
  private EditorAction xpathBuilderAction;
  /**
   * Find all elements action.
   */
  private EditorAction findAllElementsAction;
  /**
   * Insert special character from character map action.
   */
  private EditorAction insertCharacterMapAction;
  /**
   * Search references.
   */
  private EditorAction searchReferencesAction;
  /**
   * Component dependencies.
   */
  private EditorAction componentDependenciesAction;
  /**
   * Search declarations.
   */
  private EditorAction searchDeclarationsAction;

  
  /**
   * Global actions.
   */
  private final Map<String, UndoHandlerWrapper> globalActionsCache = new HashMap<String, UndoHandlerWrapper>();

  /*
   * Manage reviews action.
   */
  private UndoHandlerWrapper manageReviewsAction;
  /*
   * Remove comments action.
   */
  private UndoHandlerWrapper removeCommentsAction;
  /*
   * Remove highilights action.
   */
  private UndoHandlerWrapper removeHighlightsAction;
  /*
   * Show/Edit comments action.
   */
  private UndoHandlerWrapper showEditCommentsAction;
  /*
   * Add comment action.
   */
  private UndoHandlerWrapper addCommentAction;
  /*
   * Highlight action.
   */
  private UndoHandlerWrapper highlightAction;
  /*
   * No color highlight action.
   */
  private UndoHandlerWrapper noColorHighlightAction;
  /*
   * Predefined color highlight actions.
   */
  private UndoHandlerWrapper[] colorHighlightActions;
  /*
   * Stop highlighting action.
   */
  private UndoHandlerWrapper stopHighlightingAction;
  
  /**
   * XML Refactor action.
   */
  private EditorAction xmlRefactoringAction;
  
  /**
   * Set the actions on the editor.
   */
  public EditorActionBarContributor() {
    // Every action is built inside this one try block, so a failure part way leaves each field
    // assigned after that point null, and the only trace is the log entry written by the catch
    // block.
    try {
      checkWellFormedAction = new EditorAction(
          "Check_well_formed", "XML_Document", Icons.CHECK_WELL_FORMED, false,
          false, true) {
            /**
             * Run the editor action.
             */
            @Override
            public void performAction() {
              // The null check covers two cases: no active editor, and an active editor whose base
              // editor is not an AbstractXMLTextEditor. In both cases getTextEditor returns null,
              // so the action does nothing.
              if (getTextEditor() != null) {
                getTextEditor().wellform();
              }
            }
            
            @Override
            public boolean isApplicable(String pageID) {
              // Returning true keeps well-formedness checking usable on every page of the
              // multi-page editor.
              return true;
            }
      };
      // The tooltip comes from the shared actionMessages bundle, using the same key that was
      // passed to the constructor.
      checkWellFormedAction.setToolTipText(actionMessages.getString("Check_well_formed"));
      checkWellFormedAction.setDisabledImageDescriptor(Icons.CHECK_WELL_FORMED_DISABLED);
      // Starts disabled; setActiveEditor calls checkEnabled once an editor becomes active.
      checkWellFormedAction.setEnabled(false);
      // The definition id ties the action to a workbench command, so a key binding for that
      // command runs it.
      checkWellFormedAction.setActionDefinitionId("com.valtevik.editor.wellform");
      // registerAction is inherited and is called for every action built here, including some that
      // the list builders may later leave out.
      registerAction(checkWellFormedAction);
      
      // validateAction exists only when this hook answers true, so getSchemaActions and
      // getMenuActions test the same hook before adding it, and an override must return the same
      // answer every time. The hooks are called from the constructor, so a subclass override runs
      // before that subclass's own field initializers and must not rely on its instance fields.
      if (isValidateEnabled()) {
        validateAction = new EditorAction (
            "Validate_with", "XML_Document", Icons.VALIDATE_WITH, true,
            false, true) {
              /**
               * Run the editor action.
               */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  getTextEditor().validateExternal();
                }
              }
              
              @Override
              public boolean isApplicable(String pageID) {
                return true;
              }
        };
        validateAction.setToolTipText(actionMessages.getString("Validate_with"));
        validateAction.setDisabledImageDescriptor(Icons.VALIDATE_WITH_DISABLED);
        validateAction.setEnabled(false);
        validateAction.setActionDefinitionId("com.valtevik.editor.validateExternal");
        registerAction(validateAction);
      }
      // The associate-schema and associate-stylesheet actions follow the same
      // create-only-when-enabled rule, and the toolbar and menu builders repeat the same hook
      // tests before adding them.
      if (isAssociateSchemaEnabled()) {
        associateSchemaAction = new EditorAction (
            "Associate_schema", "XML_Document", Icons.ASSOCIATE_SCHEMA,
            true, false, false) {
              /** Run the editor action. */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  getTextEditor().associateSchema();
                }
              }
              @Override
              public boolean isApplicable(String pageID) {
                return true;
              }
        };
        associateSchemaAction.setToolTipText(actionMessages.getString("Associate_schema"));
        associateSchemaAction.setDisabledImageDescriptor(Icons.ASSOCIATE_SCHEMA_DISABLED);
        associateSchemaAction.setEnabled(false);
        associateSchemaAction.setActionDefinitionId("com.valtevik.editor.associateSchema");
        registerAction(associateSchemaAction);
      }
      if (isAssociateStylesheetEnabled()) {
        associateStylesheetAction = new EditorAction(
            "Associate_xslt_css_stylesheet", "XML_Document",
            Icons.ASSOCIATE_STYLESHEET, true, false, false) {
          /** Run the editor action. */
          @Override
          public void performAction() {
            if (getTextEditor() != null) {
              getTextEditor().associateStylesheet();
            }
          }
          @Override
          public boolean isApplicable(String pageID) {
            return true;
          }
        };
        associateStylesheetAction.setToolTipText(actionMessages.getString("Associate_xslt_css_stylesheet"));
        associateStylesheetAction.setDisabledImageDescriptor(Icons.ASSOCIATE_STYLESHEET_DISABLED);
        associateStylesheetAction.setEnabled(false);
        associateStylesheetAction.setActionDefinitionId("com.valtevik.editor.associateXsltStylesheet");
        registerAction(associateStylesheetAction);
      }
      // The inherited initializer receives the isDebuggerSupported answer; debugScenarioAction is
      // read later only under that same test, in both list builders and in editorActivated.
      initScenarioActions(isDebuggerSupported());
      
      // The default getReferenceSearchTargets returns null, so the three search actions exist only
      // in subclasses that return targets. Both list builders repeat this null test before
      // touching them.
      if (getReferenceSearchTargets() != null) {
        searchReferencesAction = new EditorAction(
            "Search_references", "XML_Document", Icons.SEARCH_REFERENCES,  false,
            false, true) {
              @Override
              public boolean isApplicable(String pageID) {
                // Reference search is offered on the Text and Design pages only.
                return "Text".equals(pageID) ||
                    "Design".equals(pageID);
              }
              
              /**
               * Run the editor action.
               */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  // Runs the action the text editor holds under this id, so the actual search
                  // logic lives with the editor, not here.
                  getTextEditor().getAction("com.valtevik.editor.search.references").run();
                }
              }
        };
        searchReferencesAction.setEnabled(false);
        registerAction(searchReferencesAction);
        
        componentDependenciesAction = new EditorAction(
            "Component_dependencies", "XML_Document", Icons.COMPONENT_DEPENDENCIES,  false,
            false, false) {
              @Override
              public boolean isApplicable(String pageID) {
                return "Text".equals(pageID) ||
                    "Design".equals(pageID);
              }
              
              /**
               * Run the editor action.
               */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  IFile editedIFile = getTextEditor().getEditedIFile();

                  // Show a message and do not execute the search action if the file does
                  // not exist
                  if (editedIFile == null || !editedIFile.exists()) {
                    // A null IFile means the edited document is not a workspace resource. Both
                    // that case and a deleted file end here with a warning, with no detail text,
                    // instead of a search.
                    ErrorMessenger.getInstance().showWarningMessage(messages.getString("Search_references_workspace_warning"), (String) null);
                    return;
                  }

                  getTextEditor().getAction("com.valtevik.editor.search.componentDependencies").run();
                }
              }
        };
        // The action is always created when search targets exist, but it is registered only if
        // isComponentDependenciesEnabled answers true. Both list builders test that hook again
        // before adding it.
        componentDependenciesAction.setEnabled(false);
        if (isComponentDependenciesEnabled()) {
          registerAction(componentDependenciesAction);
        }
        
        searchDeclarationsAction = new EditorAction(
            "Search_declarations", "XML_Document", Icons.SEARCH_DECLARATIONS,  false,
            false, true) {
              @Override
              public boolean isApplicable(String pageID) {
                // Unlike reference search, declaration search is offered on the Text page only.
                return "Text".equals(pageID);
              }
              
              /**
               * Run the editor action.
               */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  getTextEditor().getAction("com.valtevik.editor.search.declaration").run();
                }
              }
        };
        searchDeclarationsAction.setEnabled(false);
        registerAction(searchDeclarationsAction);
      }
      
      // Learn and save structure are created as a pair under one hook. getMenuActions adds them
      // together under the same test, and getToolbarActions never adds them.
      if (isLearnStructureEnabled()) {
        learnStructureAction = new EditorAction (
            "Learn_structure_XML_tooltip", "XML_Document", Icons.LEARN_STRUCTURE, false, false, true) {
              /** Run the editor action. */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  getTextEditor().learnStructure();
                }
              }
              @Override
              public boolean isApplicable(String pageID) {
                return true;
              }
        };
        learnStructureAction.setToolTipText(actionMessages.getString("Learn_structure_XML_tooltip"));
        learnStructureAction.setDisabledImageDescriptor(Icons.LEARN_STRUCTURE_DISABLED);
        learnStructureAction.setEnabled(false);
        learnStructureAction.setActionDefinitionId("com.valtevik.editor.learnStr");
        registerAction(learnStructureAction);

        saveStructureAction = new EditorAction (
            "Save_structure_XML_tooltip", "XML_Document", Icons.SAVE_STRUCTURE, true, false, true) {
              /** Run the editor action. */
              @Override
              public void performAction() {
                if (getTextEditor() != null) {
                  getTextEditor().saveLearnedStructure();
                }
              }
              @Override
              public boolean isApplicable(String pageID) {
                return true;
              }
        };
        saveStructureAction.setToolTipText(actionMessages.getString("Save_structure_XML_tooltip"));
        saveStructureAction.setDisabledImageDescriptor(Icons.SAVE_STRUCTURE_DISABLED);
        saveStructureAction.setEnabled(false);
        saveStructureAction.setActionDefinitionId("com.valtevik.editor.saveStr");
        registerAction(saveStructureAction);
      }
      
      // Pretty print is always created, but it is enabled only on the Text page.
      prettyPrintAction = new EditorAction (
          "Pretty_print_tooltip", "XML_Document", Icons.PRETTY_PRINT,
          false, false, false) {
            /** Run the editor action. */
            @Override
            public void performAction() {
              if (getTextEditor() != null) {
                getTextEditor().prettyPrint();
              }
            }
            @Override
            public boolean isApplicable(String pageID) {
              return "Text".equals(pageID);
            }
      };
      prettyPrintAction.setToolTipText(actionMessages.getString("Pretty_print_tooltip"));
      prettyPrintAction.setDisabledImageDescriptor(Icons.PRETTY_PRINT_DISABLED);
      prettyPrintAction.setEnabled(false);
      prettyPrintAction.setActionDefinitionId("com.valtevik.editor.prettyPrint");
      registerAction(prettyPrintAction);
      
      if (isXPathBuilderEnabled()) {
        xpathBuilderAction = new EditorAction (
            "Show_XPath_builder", "XML_Document", Icons.XPATH_BUILDER, true,
            false, true) {
              @Override
              public void performAction() {
                // Before the view opens, an unsupported value in the builder.xpath.type.v14 option
                // is replaced with "XPath 2.0", so the builder always starts with a version that
                // XPathVersionUtil accepts.
                if (!XPathVersionUtil.isSupportedVersion(Options.getInstance().getStringProperty(
                    "builder.xpath.type.v14"))) {
                  Options.getInstance().setStringProperty("builder.xpath.type.v14", 
                      "XPath 2.0");
                }
                ErrorMessenger.getInstance().showDockableView(XPathBuilderView.getViewID(), true);
              }
              
              @Override
              public boolean isApplicable(String pageID) {
                // The XPath builder is offered on the Text, Grid and Author pages but not on
                // Design.
                return "Text".equals(pageID) 
                      || "Grid".equals(pageID)
                      || "Author".equals(pageID);
              }
              
        };
        xpathBuilderAction.setToolTipText(actionMessages.getString("Show_XPath_builder"));
        xpathBuilderAction.setDisabledImageDescriptor(Icons.XPATH_BUILDER_DISABLED);
        xpathBuilderAction.setEnabled(false);
        xpathBuilderAction.setActionDefinitionId("com.valtevik.editor.xpath");
        registerAction(xpathBuilderAction);
      }
      
      // Unlike the other actions, this one gets a null image argument. fillEditMenu places it in
      // the Edit menu, and neither list builder adds it.
      findAllElementsAction = new EditorAction (
          "Find_All_Elements", "XML_Document", null, true, false, true) {
            
            @Override
            public void performAction() {
              AbstractXMLTextEditor textEditor = getTextEditor();
              if (textEditor != null) {
                // The dialog is built from the schema context of the document type provider, so
                // its element choices follow the current document's schema. A null selection ends
                // the action without any search.
                ElementSelection select = new FindAllElementsDialog(SwtUtil.getShell(), 
                    textEditor.getDocumentTypeProvider().getSchemaContext())
                    .showDialog();
                if (select != null) {
                  boolean foundResults = false;
                  String title = messages.getString("Find_All_Elements");
                  String activePageId = getActivePageId(); 
                  // On the Author page the query goes through the multi-page editor's
                  // XPathEffector. foundResults stays false when the current part is not a
                  // multi-page editor or has no effector, and then the query goes to the text
                  // editor instead.
                  if ("Author".equals(activePageId)) {
                    IEditorPart activeEditor = getCurrentEditorPart();
                    if (activeEditor instanceof AbstractMultiPageXmlEditor) {
                      AbstractMultiPageXmlEditor multiPageEditor = (AbstractMultiPageXmlEditor)activeEditor;
                      XPathEffector xPathEffector = multiPageEditor.getXPathEffector();
                      if (xPathEffector != null) {
                        // A fresh result handler, bound to the same effector, is attached before
                        // each run.
                        xPathEffector.setResultsHandler(new XPathEffectorResultHandler(xPathEffector));
                        xPathEffector.executeXPath(select.getXPathExpression(), 2, null, title, 
                            false, null);
                        foundResults = true;
                      }
                    }
                    if (!foundResults) {
                      // Fall back to the XPath search of the text editor.
                      textEditor.xPath(select.getXPathExpression(), title);
                    }
                  } else {
                    // Every page other than Author passes the dialog's expression and the
                    // localized title straight to the text editor's XPath search.
                    textEditor.xPath(select.getXPathExpression(), title);
                  }
                }
              }
            }
            
            @Override
            public boolean isApplicable(String pageID) {
              return true;
            }
      };
      findAllElementsAction.setActionDefinitionId("com.valtevik.editor.findAllElements");
      registerAction(findAllElementsAction);
      
      insertCharacterMapAction = new EditorAction (
          "Insert_from_Character_Map", "XML_Document", Icons.CHARACTER_MAP, true,
          false, false) {
            @Override
            public void performAction() {
              // Opens the character map on the display's active shell rather than on
              // SwtUtil.getShell. The action is offered on the Text and Author pages only.
              new CharacterMapDialog(Display.getDefault().getActiveShell()).open();
            }
            
            @Override
            public boolean isApplicable(String pageID) {
              return "Text".equals(pageID)
                  || "Author".equals(pageID);
            }
      };
      insertCharacterMapAction.setActionDefinitionId("com.valtevik.editor.insertFromCharacterMap");
      registerAction(insertCharacterMapAction);
     
      
      // All review and highlight wrappers exist only when the plugin includes Author support.
      // fillReviewMenu and setActiveEditor treat a non-null trackChangesAction as the sign that
      // the whole group was built.
      if (EditorPlugin.includesAuthor()) {
        // Each wrapper gets a name and an id and is available only on the Author page. It decides
        // availability through isAvailableForPage instead of isEnabledForPage, and setActiveEditor
        // gives it its target editor through setEditor.
        trackChangesAction = new UndoHandlerWrapper(
            "Track_Changes", "com.valtevik.editor.author.track.changes") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        trackChangesAction.setEnabled(false);
        registerAction(trackChangesAction);
        
        acceptChangeAction = new UndoHandlerWrapper(
            "Accept_Change", "com.valtevik.editor.author.accept.track.change") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        acceptChangeAction.setEnabled(false);
        registerAction(acceptChangeAction);
        
        acceptChangeAndMoveNextAction = new UndoHandlerWrapper(
            "Accept_change_and_move_to_next", 
            "com.valtevik.editor.author.accept.track.change.and.move.to.next") {
          @Override
          public boolean isAvailableForPage(String pageID) {
            return "Author".equals(pageID);
          }
        };
        acceptChangeAndMoveNextAction.setEnabled(false);
        registerAction(acceptChangeAndMoveNextAction);
        
        acceptAllChangesAction = new UndoHandlerWrapper(
            "Accept_all_changes", "com.valtevik.editor.author.accept.all.track.changes") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        acceptAllChangesAction.setEnabled(false);
        registerAction(acceptAllChangesAction);
        
        rejectChangeAction = new UndoHandlerWrapper(
            "Reject_Change", "com.valtevik.editor.author.reject.track.change") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        rejectChangeAction.setEnabled(false);
        registerAction(rejectChangeAction);
        
        rejectChangeAndMoveNextAction = new UndoHandlerWrapper("Reject_change_and_move_to_next",
            "com.valtevik.editor.author.reject.track.change.and.move.to.next") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        rejectChangeAndMoveNextAction.setEnabled(false);
        registerAction(rejectChangeAndMoveNextAction);
        
        rejectAllChangesAction = new UndoHandlerWrapper(
            "Reject_all_changes", "com.valtevik.editor.author.reject.all.track.changes") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        rejectAllChangesAction.setEnabled(false);
        registerAction(rejectAllChangesAction);
        
        commentChangeAction = new UndoHandlerWrapper(
            "Comment_Change", "com.valtevik.editor.author.comment.track.change") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        commentChangeAction.setEnabled(false);
        registerAction(commentChangeAction);
        
        // Highlight - submenu
        highlightAction = new UndoHandlerWrapper(
            "Highlight", "com.valtevik.editor.author.content.highlight") {
          @Override
          public boolean isAvailableForPage(String pageID) {
            return "Author".equals(pageID);
          }
        };
        highlightAction.setEnabled(false);
        registerAction(highlightAction);
        
        // Each predefined color gets one wrapper: colors come from the map keys and names from its
        // values. The array position follows the map's iteration order and is appended to the id,
        // so with three colors the ids end in .0, .1 and .2. fillReviewMenu lists them in that
        // same order.
        Map hilites = HighlightColors.getColorNames();
        // The array is sized to the map's entry count, so the loop fills every slot. An empty map
        // gives an empty array, and the Colors submenu then holds only the no-color entry.
        colorHighlightActions = new UndoHandlerWrapper[hilites.size()];
        int i = 0;
        for (Iterator it = hilites.keySet().iterator(); it.hasNext();) {
          Color color = (Color) it.next();
          colorHighlightActions[i] = new UndoHandlerWrapper((String) hilites.get(color), 
              "com.valtevik.editor.author.content.predefined.color.highlight." + i) {
                @Override
                public boolean isAvailableForPage(String pageID) {
                  return "Author".equals(pageID);
                }
          };
          colorHighlightActions[i].setEnabled(false);
          registerAction(colorHighlightActions[i]);
          i++;
        }
        
        noColorHighlightAction = new UndoHandlerWrapper(
            "Choose_highlight_no_color", "com.valtevik.editor.author.content.no.color.highlight") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        noColorHighlightAction.setEnabled(false);
        // The initial check state matches the rule fireColorChanged keeps later: checked exactly
        // when no highlight color is current.
        noColorHighlightAction.setChecked(HighlightColorManager.getCurrentColor() == null);
        // Whenever the checked property changes while no color is current, the listener checks the
        // entry again, so it cannot stay unchecked while no color is set. When a color is set,
        // changes pass through untouched.
        noColorHighlightAction.addPropertyChangeListener(new IPropertyChangeListener() {
          @Override
          public void propertyChange(PropertyChangeEvent event) {
            if ("checked".equals(event.getProperty())) {
              if (HighlightColorManager.getCurrentColor() == null) {
                noColorHighlightAction.setChecked(true);
              }
            }
          }
        });
        // Registering this contributor lets fireColorChanged keep the no-color check in step with
        // the current color; dispose removes the registration.
        HighlightColorManager.addColorListener(this);
        registerAction(noColorHighlightAction);
        
        stopHighlightingAction = new UndoHandlerWrapper(
            "Stop_highlighting", "com.valtevik.editor.author.stop.highlighting") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        stopHighlightingAction.setEnabled(false);
        registerAction(stopHighlightingAction);
        removeHighlightsAction = new UndoHandlerWrapper(
            "Remove_highlights", "com.valtevik.editor.author.remove.highlight") {
          @Override
          public boolean isAvailableForPage(String pageID) {
            return "Author".equals(pageID);
          }
        };
        removeHighlightsAction.setEnabled(false);
        registerAction(removeHighlightsAction);
        
        addCommentAction = new UndoHandlerWrapper(
            "Add_Comment", "com.valtevik.editor.author.add.comment") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        addCommentAction.setEnabled(false);
        registerAction(addCommentAction);
        
        showEditCommentsAction = new UndoHandlerWrapper(
            "Show_edit_comments", "com.valtevik.editor.author.edit.comment") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        showEditCommentsAction.setEnabled(false);
        registerAction(showEditCommentsAction);
        
        removeCommentsAction = new UndoHandlerWrapper(
            "Remove_comments", "com.valtevik.editor.author.remove.comment") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        removeCommentsAction.setEnabled(false);
        registerAction(removeCommentsAction);
        
        manageReviewsAction = new UndoHandlerWrapper(
            "Manage_reviews", "com.valtevik.editor.author.manage.reviews") {
              @Override
              public boolean isAvailableForPage(String pageID) {
                return "Author".equals(pageID);
              }
        };
        manageReviewsAction.setEnabled(false);
        registerAction(manageReviewsAction);
      }
      
      // XML refactoring is created only when running as the plugin with this id. getMenuActions
      // adds it under the same id test, followed by a separator.
      if ("com.valtevik.author".equals(EditorPlugin.getPluginID())) {
        xmlRefactoringAction = new EditorAction("XML_Refactoring", 
            "Tools", Icons.XML_REFACTORING, true, false, true) {
          @Override
          public boolean isApplicable(String pageID) {
            return "Text".equals(pageID)
                || "Grid".equals(pageID)
                || "Author".equals(pageID);
          }
          /** Run the editor action. */
          @Override
          public void performAction() {
            // The dialog config receives the shell, the localized Ok label and the "text/xml"
            // content type. The dialog then lists only operations in the XML_REFACTORING category.
            RefactoryOperationDialog fod = new RefactoryOperationDialog(
                new XmlRefactorDialog(SwtUtil.getShell()),
                new RefactoryOperationDialogConfig(SwtUtil.getShell(),
                    null,
                    messages.getString("Ok"), true, "text/xml", null));
            fod.showOperations(RefactoringCategory.XML_REFACTORING);
          }
        };
        xmlRefactoringAction.setToolTipText(actionMessages.getString("XML_Refactoring"));
        xmlRefactoringAction.setActionDefinitionId("com.valtevik.editor.actions.xmlrefactoring.XMLRefactoringAction");
        registerAction(xmlRefactoringAction);
      }
      
    } catch (Throwable t) {
      // Any construction failure, including errors, is logged instead of propagated, so the
      // contributor still exists with whatever actions were built before the failure.
      logger.error(String.valueOf(t), t);
    }
  }

  /**
   * @return Create a component dependencies action visibility. Enabled by default.
   */
  protected boolean isComponentDependenciesEnabled() {
    // This hook is read in the constructor, where it decides registration, and again in both list
    // builders, where it decides placement.
    return true;
  }

  @Override
  protected List<IAction> getSchemaActions() {
    // Add all the schema actions (not my actions)
    List<IAction> schemaActionsSuper = super.getSchemaActions();
    if (isValidateEnabled()) {
      // validateAction is null unless isValidateEnabled was true at construction time, which is
      // why the same test guards it here. checkWellFormedAction is always built, so it is added
      // unconditionally.
      schemaActionsSuper.add(validateAction);
    }
    schemaActionsSuper.add(checkWellFormedAction);
    return schemaActionsSuper;
  }
  
  /**
   * @return The reference targets. Defaults to <code>null</code>. 
   */
  protected ReferenceSearchTarget[] getReferenceSearchTargets() {
    // Returning null leaves out all three search actions; a subclass returns an array to turn them
    // on. Only null-ness is tested anywhere, so an empty array still counts as present.
    return null;
  }
  
  @Override
  protected String getEditorTypeName() {
    return "XML";
  }
  
  /**
   * @return If the learn and save structure actions are created.
   */
  protected boolean isLearnStructureEnabled() {
    return true;
  }
  
  @Override
  protected boolean supportsXMLActions() {
    return true;
  }
  
  /**
   * @return If the XPath builing is visible.
   */
  protected boolean isXPathBuilderEnabled() {
    return true;
  }

  /**
   * @return <code>true</code> if the XPath builder action exists and checkEnabled enabled it for
   * the active editor (licence, page and workspace file); the XPath builder view evaluates only then.
   */
  public boolean isXPathBuilderActionEnabled() {
    return xpathBuilderAction != null && xpathBuilderAction.isEnabled();
  }
  
  /**
   * @return true if debugger view is supported.
   */
  protected boolean isDebuggerSupported() {
    // Disabled in the Author plugin.
    return ! "com.valtevik.author".equals(EditorPlugin.getPluginID());
  }
  
  /**
   * Create Designe related actions visibility. Disable by defult.
   */
  @Override
  protected boolean isDesignActionsEnabled() {
    // Design actions default to off, so both list builders skip designAction unless a subclass
    // turns it on.
    return false;
  }
  
  /**
   * @return Create 'associate schema' action visibility. Enable by default.
   */
  protected boolean isAssociateSchemaEnabled(){
    return true;
  }
  
  /**
   * @return Create 'associate Stylesheet' action visibility. Disable by default.
   */
  protected boolean isAssociateStylesheetEnabled(){
    return false;
  }
  
  /**
   * @return Create 'validate' action visibility. Enable by default.
   */
  protected boolean isValidateEnabled(){
    return true;
  }
  
  /**
   * @return Extra action visibility. Disable by default.
   */
  protected boolean isExtraActionEnabled() {
    return false;
  }
  
  @Override
  protected List<IAction> getToolbarActions() {
    // Null entries mark separators. The list is rebuilt on every call, so a hook's answer here
    // changes where an action is placed, but not whether the action was created.
    List<IAction> result = new ArrayList<IAction>();
    
    result.add(toolbarValidationAction);
    result.add(validateDocumentAction);
    if (isOptionalValidationActionEnabled()) {
      result.add(optionalValidationAction);
    }
    result.add(clearValidationMarkersAction);
    
    // Separator.
    if (isDesignActionsEnabled() || isAssociateSchemaEnabled() || isAssociateStylesheetEnabled()) {
      // The separator before the design group is added only if at least one of its three actions
      // follows. With the defaults (design off, schema on, stylesheet off) this gives a separator
      // followed by associateSchemaAction alone.
      result.add(null);
    }
    
    // Add the designe related actions.
    if (isDesignActionsEnabled()) {
      result.add(designAction);
    }
    if (isAssociateSchemaEnabled()) {
      result.add(associateSchemaAction);
    }
    if (isAssociateStylesheetEnabled()) {
      result.add(associateStylesheetAction);
    }
    // Separator
    result.add(null);
    
    // Add the scenario actions.
    result.add(applyScenarioAction);
    result.add(configureScenarioAction);
    // debugScenarioAction is listed only under the same isDebuggerSupported test that was passed
    // to the scenario initializer.
    if (isDebuggerSupported()) {
      result.add(debugScenarioAction);
    }
    
    // Create the extra actions
    result.addAll(getExtraActions());
    
    // The search actions sit after their own separator, in the order dependencies, declarations,
    // references, and are added only when the constructor created them.
    if (getReferenceSearchTargets() != null) {
      result.add(null);
      if (isComponentDependenciesEnabled()) {
        result.add(componentDependenciesAction);
      }
      result.add(searchDeclarationsAction);
      result.add(searchReferencesAction);
    }
    
    // Separator
    result.add(null);
    result.add(formatAction);

    // Other specific to XML.
    result.add(prettyPrintAction);
    if (isXPathBuilderEnabled()) {
      result.add(xpathBuilderAction);
    }
    
    result.add(null);
    
    // Add the position navigation actions at the end
    if (isBackActionEnabled()) {
      // The back and forward navigation actions come last, each behind its own inherited hook.
      result.add(backAction);
    }
    if (isForwardActionEnabled()) {
      result.add(forwardAction);
    }
    
    return result;
  }
  
  @Override
 protected List<IAction> getMenuActions() { 
    List<IAction> result = new ArrayList<IAction>();
 
    // The menu opens with the inherited editor menu action, followed by a separator.
    result.add(editorMenuAction);
    
    // separator
    result.add(null);
    result.add(menuValidationAction);
    result.add(validateDocumentAction);
    // Unlike the toolbar, the menu lists the well-formedness check and, when it was created, the
    // validate action directly.
    result.add(checkWellFormedAction);
    if (isValidateEnabled()) {
      result.add(validateAction);
    }
    result.add(clearValidationMarkersAction);
    
    // Separator.
    if (isDesignActionsEnabled() || isAssociateSchemaEnabled() || isAssociateStylesheetEnabled()) {
      result.add(null);
    }
    
    // Add the Design related actions.
    if(isDesignActionsEnabled()) {
      result.add(designAction);
    }
    if (isAssociateSchemaEnabled()) {
      result.add(associateSchemaAction);
    }
    if (isAssociateStylesheetEnabled()) {
      result.add(associateStylesheetAction);
    }

    // Separator
    result.add(null);
    
    // Add the scenario actions.
    result.add(applyScenarioAction);
    result.add(configureScenarioAction);
    if (isDebuggerSupported()) {
      result.add(debugScenarioAction);
    }
    
    // xmlRefactoringAction is non-null only under this same plugin-id test in the constructor. The
    // trailing separator sets it apart from the extra actions that follow.
    if ("com.valtevik.author".equals(EditorPlugin.getPluginID())) {
      result.add(xmlRefactoringAction);
      result.add(null);
    }
    // Create the extra actions
    result.addAll(getExtraActions());
    
    if (getReferenceSearchTargets() != null) {
      result.add(null);
      if (isComponentDependenciesEnabled()) {
        result.add(componentDependenciesAction);
      }
      result.add(searchDeclarationsAction);
      result.add(searchReferencesAction);
    }

    // Format is followed by learn and save structure, which appear only in this menu and only when
    // their hook allowed the constructor to create them.
    result.add(formatAction);
    if (isLearnStructureEnabled()) {
      result.add(learnStructureAction);
      result.add(saveStructureAction);
    }
    
    // Other specific to XML.
    result.add(prettyPrintAction);
    if (isXPathBuilderEnabled()) {
      result.add(xpathBuilderAction);
    }
    
    return result;
  }
  
  /**
   * @return Get extra actions. Defaults to the empty list.
   */
  protected List<IAction> getExtraActions() {
    // The default contributes nothing. Overrides return actions that both list builders append
    // after the scenario group, and the method is called again on every list build.
    return new ArrayList<IAction>();
  }
  
  /**
   * Fill the edit menu
   */
  @Override
  protected IMenuManager fillEditMenu(IMenuManager menuManager) {
    // Looks up the workbench Edit menu by path and prepends both actions to its find.ext group.
    // Because the character map entry is prepended second, it ends up above Find All Elements. If
    // there is no Edit menu, the method adds nothing and returns null.
    IMenuManager result = menuManager.findMenuUsingPath("edit");
    if (result != null) {
      result.prependToGroup("find.ext", findAllElementsAction);
      result.prependToGroup("find.ext", insertCharacterMapAction);
    }
    return result;
  }
  
  /**
   * Fill the review menu.
   */
  @Override
  protected void fillReviewMenu(IMenuManager menuManager) {
    // A non-null trackChangesAction means the constructor built the whole Author review group, so
    // the other wrappers and colorHighlightActions are also non-null here.
    if (trackChangesAction != null) {
      if (menuManager != null) {
        // Add the Review menu
        menuManager.add(new Separator());
        // The order is: track changes, then accept, reject, comment-change, highlight (with a
        // Colors submenu), comments and manage-reviews groups. Separators split the groups, and
        // one more separator follows the submenu in the parent menu.
        MenuManager reviewMenuManager = new AuthorMenuManager(actionMessages.getString("Review"), "Review");
        menuManager.add(reviewMenuManager);
        
        reviewMenuManager.add(trackChangesAction);
        reviewMenuManager.add(new Separator());
        reviewMenuManager.add(acceptChangeAndMoveNextAction);
        reviewMenuManager.add(acceptChangeAction);
        reviewMenuManager.add(acceptAllChangesAction);
        reviewMenuManager.add(new Separator());
        reviewMenuManager.add(rejectChangeAndMoveNextAction);
        reviewMenuManager.add(rejectChangeAction);
        reviewMenuManager.add(rejectAllChangesAction);
        reviewMenuManager.add(new Separator());
        reviewMenuManager.add(commentChangeAction);
        reviewMenuManager.add(new Separator());
        
        reviewMenuManager.add(highlightAction);
        MenuManager colorsMenuManager = new AuthorMenuManager(actionMessages.getString("Colors"));
        // Colors appear in array order, which follows the predefined color map's iteration order.
        // The no-color entry comes last, after a separator.
        for (int i=0; i<colorHighlightActions.length; i++) {
          colorsMenuManager.add(colorHighlightActions[i]);
        }
        colorsMenuManager.add(new Separator());
        colorsMenuManager.add(noColorHighlightAction);
        reviewMenuManager.add(colorsMenuManager);
        reviewMenuManager.add(stopHighlightingAction);
        reviewMenuManager.add(removeHighlightsAction);
        
        reviewMenuManager.add(new Separator());
        reviewMenuManager.add(addCommentAction);
        reviewMenuManager.add(showEditCommentsAction);
        reviewMenuManager.add(removeCommentsAction);
        
        reviewMenuManager.add(new Separator());
        reviewMenuManager.add(manageReviewsAction);
        menuManager.add(new Separator());
        SwtUtil.prepareMenu(reviewMenuManager);
      }
    }
  }
  
  @Override
  protected void editorActivated(IEditorPart part) {
    // The inherited activation handling runs first. Then the text editor, if there is one, gets
    // this contributor as its action bar contributor.
    super.editorActivated(part);
    
    // Add the active editor
    AbstractXMLTextEditor textEd = getTextEditor();
    if (textEd != null) {
      textEd.setActionBarContributor(this);
    }
    
    if(isDebuggerSupported()){
      // Debug actions enabling is done asynchronously.
      Display.getDefault().asyncExec (new Runnable(){
        @Override
        public void run() {
          if(EditorPlugin.getActiveWorkbenchWindow()==null){
            return;
          }
          IWorkbenchPage activePage = EditorPlugin.getActiveWorkbenchWindow().getActivePage();
          if(activePage!=null){
            IPerspectiveDescriptor perspective = activePage.getPerspective ();
            //  Enable the actions if not in debugger perspective
            if(perspective!=null){
              if("com.valtevik.editor.debugger.perspective.xslt".equals(perspective.getId()) 
                  || "com.valtevik.editor.debugger.perspective.xquery".equals(perspective.getId())){
                debugScenarioAction.setEnabled(false);
              } else {
                debugScenarioAction.setEnabled(editorAvailable && documentAvailable && scenarioAvailable);
              }
            }
          }
        }
      });
    }
  }
  
  @Override
  public void setActiveEditor(IEditorPart part) {
    // First pass, over every id in the editor's global actions map: fetch the cached wrapper,
    // point it at this editor, and set it on the inner base editor under that id, writing null
    // before the wrapper. The wrapper is then installed on the base editor's site.
    if (part instanceof AbstractMultiPageXmlEditor) {
      // Replace the global handlers in the active editor
      AbstractMultiPageXmlEditor xmlEditor = (AbstractMultiPageXmlEditor)part;
      Set<String> actionIds = xmlEditor.getGlobalActionsMap().keySet();
      for (Iterator<String> it = actionIds.iterator(); it.hasNext(); ) {
        String actionId = it.next();
        UndoHandlerWrapper action = getOrCreateGlobalAction(actionId); 
        action.setEditor(xmlEditor);
        xmlEditor.getOxygenBaseEditor().setAction(actionId, null);
        xmlEditor.getOxygenBaseEditor().setAction(actionId, action);
        
        action.installOnSite(xmlEditor.getOxygenBaseEditor().getEditorSite());
      }
    }
    
    IActionBars actionBars = getActionBars();
    // The second pass puts the same cached wrappers into the action bars as global handlers, again
    // setting null before each wrapper, so the workbench's global commands for these ids reach the
    // wrappers.
    if (part instanceof AbstractMultiPageXmlEditor) {
      // Replace the global handlers
      AbstractMultiPageXmlEditor xmlEditor = (AbstractMultiPageXmlEditor)part;
      Set<String> actionIds = xmlEditor.getGlobalActionsMap().keySet();
      for (Iterator<String> it = actionIds.iterator(); it.hasNext(); ) {
        String actionId = it.next();
        UndoHandlerWrapper action = getOrCreateGlobalAction(actionId);
        actionBars.setGlobalActionHandler(actionId, null);
        actionBars.setGlobalActionHandler(actionId, action);
      }
    }
    
    // The inherited activation, updateActionBars and checkEnabled run after both passes, so the
    // bars are refreshed with the new handlers already in place.
    super.setActiveEditor(part);
    actionBars.updateActionBars(); 
    checkEnabled();
    
    // The review wrappers are re-pointed only for multi-page XML editors. For any other part they
    // keep the last multi-page editor they were given.
    if (trackChangesAction != null && part instanceof AbstractMultiPageXmlEditor) {
      trackChangesAction.setEditor((AbstractMultiPageXmlEditor)part);
      acceptChangeAction.setEditor((AbstractMultiPageXmlEditor)part);
      acceptChangeAndMoveNextAction.setEditor((AbstractMultiPageXmlEditor)part);
      acceptAllChangesAction.setEditor((AbstractMultiPageXmlEditor)part);
      rejectChangeAction.setEditor((AbstractMultiPageXmlEditor)part);
      rejectChangeAndMoveNextAction.setEditor((AbstractMultiPageXmlEditor)part);
      rejectAllChangesAction.setEditor((AbstractMultiPageXmlEditor)part);
      commentChangeAction.setEditor((AbstractMultiPageXmlEditor)part);
      
      highlightAction.setEditor((AbstractMultiPageXmlEditor)part);
      for (int i=0; i<colorHighlightActions.length; i++) {
        colorHighlightActions[i].setEditor((AbstractMultiPageXmlEditor)part);
      }
      noColorHighlightAction.setEditor((AbstractMultiPageXmlEditor)part);
      stopHighlightingAction.setEditor((AbstractMultiPageXmlEditor)part);
      removeHighlightsAction.setEditor((AbstractMultiPageXmlEditor)part);
      
      addCommentAction.setEditor((AbstractMultiPageXmlEditor)part);
      removeCommentsAction.setEditor((AbstractMultiPageXmlEditor)part);
      showEditCommentsAction.setEditor((AbstractMultiPageXmlEditor)part);
      
      manageReviewsAction.setEditor((AbstractMultiPageXmlEditor)part);
    }
  }
  
  /**
   * Get or create the global action with the given id.
   * 
   * @param id The action ID.
   * 
   * @return The global action.
   */
  private UndoHandlerWrapper getOrCreateGlobalAction(String id) {
    // Put the global action in the actions cache the first time it's needed
    if (!globalActionsCache.containsKey(id)) {
      // A wrapper built from the id alone is shared by every editor that uses this id.
      // setActiveEditor re-targets it through setEditor on each activation.
      UndoHandlerWrapper action = new UndoHandlerWrapper(id);
      
      // Set the editor on the action
      IEditorPart activeEditorPart = getActiveEditorPart();
      // setEditor is called only when the active part is a multi-page XML editor. Otherwise the
      // wrapper is cached without it until setActiveEditor assigns one.
      if (activeEditorPart != null && activeEditorPart instanceof AbstractMultiPageXmlEditor) {
        action.setEditor((AbstractMultiPageXmlEditor)getActiveEditorPart());
      }
      
      // Each id is cached and registered once. A later call with the same id skips this block and
      // returns the same instance, so registerAction never sees a second wrapper for an id.
      globalActionsCache.put(id, action);
      registerAction(action);
    }
    
    return (UndoHandlerWrapper)globalActionsCache.get(id);
  }
  
  /**
   * @return The text editor.
   */
  private AbstractXMLTextEditor getTextEditor() {
    AbstractXMLTextEditor result = null;
    try {
      // The result is null both when there is no active base editor and when the base editor is of
      // another type. Only the second case is logged, together with the active part's class.
      result = (AbstractXMLTextEditor)getActiveBaseEditor();
    } catch (ClassCastException cce) {
      logger.warn("Got class: " + getActiveEditorPart().getClass());
      logger.warn(String.valueOf(cce), cce);
    }
    return result;
  }
  
 
  @Override
  protected OxygenBaseEditor getActiveBaseEditor() {
    // Any part implementing IOxygenBaseEditor yields its inner base editor; any other part, or no
    // part at all, gives null.
    IEditorPart activeEditorPart = getActiveEditorPart();
    OxygenBaseEditor baseEditor = null;
    
    if (activeEditorPart instanceof IOxygenBaseEditor) {
      baseEditor = ((IOxygenBaseEditor)activeEditorPart).getOxygenBaseEditor();
    }
    
    return baseEditor;
  }
  
  @Override
  protected IEditorPart getInnerEditorPart(IEditorPart part2) {
    // Multi-page XML editors are unwrapped to their base editor; any other part, including null,
    // is returned unchanged.
    if (part2 instanceof AbstractMultiPageXmlEditor) {
      part2 = ((AbstractMultiPageXmlEditor)part2).getOxygenBaseEditor();
    }
    return part2;
  }
  
  @Override
  protected String getActivePageId() {
    // When the current part is a multi-page XML editor, its own page id replaces the inherited
    // value. The find-all-elements action compares this id with "Author" to choose its search
    // path.
    String activePageId = super.getActivePageId();
    
    IEditorPart activeEditor = getCurrentEditorPart();
    if (activeEditor instanceof AbstractMultiPageXmlEditor) {
      activePageId = ((AbstractMultiPageXmlEditor)activeEditor).getActivePageID();
    }
    
    return activePageId;
  }

  /**
   * The "no color" highlight action is checked when no highlight color is set.
   */
  public void fireColorChanged(Color old, Color new_) {
    // Called through the listener registered in the constructor. A null new color checks the
    // no-color entry and any other color unchecks it; the old color is not used.
    noColorHighlightAction.setChecked(new_ == null);
  }
  
  @Override
  public void dispose() {
    // Removing the listener balances the addColorListener call made in the constructor.
    HighlightColorManager.removeColorListener(this);
    
    this.colorHighlightActions = null;
    for (UndoHandlerWrapper globalAction : globalActionsCache.values()) {
      // Each cached global wrapper is disposed and the cache is cleared before the inherited
      // disposal, so a later getOrCreateGlobalAction would build fresh wrappers.
      globalAction.disposeAction();
    }
    globalActionsCache.clear();
    
    super.dispose();
  }
}
