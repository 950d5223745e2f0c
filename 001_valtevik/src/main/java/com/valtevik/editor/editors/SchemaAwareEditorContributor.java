/*
 * Base of the action bar contributors of the multi-page, schema-aware editors (XML, WSDL, XProc).
 * It builds the actions that every such editor shares: validation for the toolbar and for the
 * Document menu, validation with the cached grammars reset, clearing the validation markers, the
 * transformation scenario actions and the position navigation actions. Subclasses build their own
 * actions, register them with registerAction and place everything through getToolbarActions and
 * getMenuActions, where null entries stand for separators. The active part is the multi-page
 * editor; the base editor of its text page is what the shared actions act on, and the active page
 * ID ("Text", "Grid", "Author", "Design") decides which actions apply.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.EditorUtil;
import com.valtevik.editor.actions.transform.ScenarioEditorAdapter;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.xml.UndoHandlerWrapper;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.view.ScenariosView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.TransformManager;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Contributes the actions shared by the schema-aware multi-page editors.
 */
public abstract class SchemaAwareEditorContributor extends OxygenBaseEditorActionContributor {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaAwareEditorContributor.class.getName());

  /**
   * Translates the message keys.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * Translates the action keys (texts and tooltips).
   */
  protected static final Translator actionMessages = messages;

  /**
   * Validates the document, on the toolbar.
   */
  protected EditorAction toolbarValidationAction;

  /**
   * Validates the document, in the Document menu.
   */
  protected EditorAction menuValidationAction;

  /**
   * Validates the document after the cached grammars are dropped.
   */
  protected EditorAction validateDocumentAction;

  /**
   * Turns validate-as-you-type on and off; offered only when
   * {@link #isOptionalValidationActionEnabled()} answers true.
   */
  protected EditorAction optionalValidationAction;

  /**
   * Clears the validation markers.
   */
  protected EditorAction clearValidationMarkersAction;

  /**
   * Switches to the Design page; built only when {@link #isDesignActionsEnabled()} answers true.
   */
  protected EditorAction designAction;

  /**
   * Applies the transformation scenarios of the document.
   */
  protected EditorAction applyScenarioAction;

  /**
   * Configures the transformation scenarios of the document.
   */
  protected EditorAction configureScenarioAction;

  /**
   * Debugs the transformation scenario; built only when the debugger is supported.
   */
  protected EditorAction debugScenarioAction;

  /**
   * Formats and indents the document.
   */
  protected EditorAction formatAction;

  /**
   * Opens the editor's own context menu actions (the Document menu entry of the editor).
   */
  protected EditorAction editorMenuAction;

  /**
   * Goes back to the previous edit location.
   */
  protected EditorAction backAction;

  /**
   * Goes forward to the next edit location.
   */
  protected EditorAction forwardAction;

  /**
   * True when an editor of this contributor is active.
   */
  protected boolean editorAvailable;

  /**
   * True when the active editor has a document loaded.
   */
  protected boolean documentAvailable;

  /**
   * True when a transformation scenario can run: the document is a saved location.
   */
  protected boolean scenarioAvailable;

  /**
   * The registered actions that are not editor actions (page wrappers of global actions).
   */
  private final List<IAction> otherActions = new ArrayList<IAction>();

  /**
   * Builds the shared validation, format and navigation actions.
   */
  public SchemaAwareEditorContributor() {
    toolbarValidationAction = createValidateAction();
    menuValidationAction = createValidateAction();

    validateDocumentAction = new EditorAction("Validate_cached_reset", "Validate",
        Icons.VALIDATE_CACHED, false, false, true) {
      @Override
      public void performAction() {
        if (getActiveBaseEditor() instanceof ValidationBaseEditor) {
          ((ValidationBaseEditor) getActiveBaseEditor()).resetCacheAndValidate();
        }
      }
    };
    validateDocumentAction.setDisabledImageDescriptor(Icons.VALIDATE_CACHED_DISABLED);
    validateDocumentAction.setActionDefinitionId("com.valtevik.editor.validate.cached");
    validateDocumentAction.setEnabled(false);
    registerAction(validateDocumentAction);

    optionalValidationAction = new EditorAction("Validate_as_you_type", "Validate", null, false,
        true, true) {
      @Override
      public void performAction() {
        if (getActiveBaseEditor() instanceof ValidationBaseEditor) {
          ((ValidationBaseEditor) getActiveBaseEditor()).setUseValidateAsYouType(isChecked());
        }
      }
    };
    optionalValidationAction.setEnabled(false);
    registerAction(optionalValidationAction);

    clearValidationMarkersAction = new EditorAction("Clear_validation_markers", "Validate",
        Icons.CLEAR_MARKERS, false, false, true) {
      @Override
      public void performAction() {
        clearValidationMarkers2();
      }
    };
    clearValidationMarkersAction.setDisabledImageDescriptor(Icons.CLEAR_MARKERS_DISABLED);
    clearValidationMarkersAction.setActionDefinitionId("com.valtevik.editor.clearValidateMarkers");
    clearValidationMarkersAction.setEnabled(false);
    registerAction(clearValidationMarkersAction);

    if (isDesignActionsEnabled()) {
      designAction = new EditorAction("Design", "XML_Document", null, false, false, true) {
        @Override
        public void performAction() {
          if (getCurrentEditorPart() instanceof AbstractMultiPageXmlEditor) {
            ((AbstractMultiPageXmlEditor) getCurrentEditorPart()).changePage("Design");
          }
        }
      };
      designAction.setEnabled(false);
      registerAction(designAction);
    }

    formatAction = new EditorAction("Format_and_indent", "XML_Document", Icons.PRETTY_PRINT,
        false, false, false) {
      @Override
      public void performAction() {
        IAction format = getActiveBaseEditor() != null
            ? getActiveBaseEditor().getAction("com.valtevik.editor.prettyPrint") : null;
        if (format != null) {
          format.run();
        }
      }

      @Override
      public boolean isApplicable(String pageID) {
        return "Text".equals(pageID);
      }
    };
    formatAction.setEnabled(false);
    registerAction(formatAction);

    editorMenuAction = createNavigationAction("Show_editor_menu",
        "org.eclipse.ui.edit.text.showRulerContextMenu");
    backAction = createNavigationAction("Back", "org.eclipse.ui.navigate.backwardHistory");
    forwardAction = createNavigationAction("Forward", "org.eclipse.ui.navigate.forwardHistory");
  }

  /**
   * @return A new action that validates the document of the active editor.
   */
  private EditorAction createValidateAction() {
    EditorAction action = new EditorAction("Validate", "Validate", Icons.VALIDATE, false, false,
        true) {
      @Override
      public void performAction() {
        if (getActiveBaseEditor() instanceof ValidationBaseEditor) {
          ((ValidationBaseEditor) getActiveBaseEditor()).validateDocument();
        }
      }
    };
    action.setDisabledImageDescriptor(Icons.VALIDATE_DISABLED);
    action.setActionDefinitionId("com.valtevik.editor.validate");
    action.setEnabled(false);
    registerAction(action);
    return action;
  }

  /**
   * @param key The translation key of the text.
   * @param commandId The workbench command run by the action.
   * @return A new action that runs a workbench command.
   */
  private EditorAction createNavigationAction(String key, final String commandId) {
    EditorAction action = new EditorAction(key, "Navigation", null, false, false, true) {
      @Override
      public void performAction() {
        IEditorPart part = getCurrentEditorPart();
        if (part == null) {
          return;
        }
        org.eclipse.ui.handlers.IHandlerService handlers =
            part.getSite().getService(org.eclipse.ui.handlers.IHandlerService.class);
        try {
          handlers.executeCommand(commandId, null);
        } catch (Exception e) {
          logger.warn(e.getMessage(), e);
        }
      }
    };
    action.setEnabled(false);
    registerAction(action);
    return action;
  }

  /**
   * Builds the transformation scenario actions. Apply runs the scenarios associated with the
   * document; the others, and Apply when none is associated, open the Transformation Scenarios
   * view, where the scenarios of the document are applied, configured and debugged.
   *
   * @param debugSupported <code>true</code> to build the debug action too.
   */
  protected void initScenarioActions(boolean debugSupported) {
    applyScenarioAction = createScenarioAction("Apply_transformation_scenarios", null);
    configureScenarioAction = createScenarioAction("Configure_transformation_scenarios",
        Icons.CONFIGURE_SCENARIO);
    if (debugSupported) {
      debugScenarioAction = createScenarioAction("Debug_scenario", null);
    }
  }

  /**
   * @param key The translation key of the text.
   * @param image The image, may be null.
   * @return A new action that shows the Transformation Scenarios view (Apply runs the associated
   *         scenarios instead when there are some).
   */
  private EditorAction createScenarioAction(final String key,
      org.eclipse.jface.resource.ImageDescriptor image) {
    EditorAction action = new EditorAction(key, "Transformation", image, true, false, true) {
      @Override
      public void performAction() {
        if ("Apply_transformation_scenarios".equals(key) && applyAssociatedScenarios()) {
          return;
        }
        IWorkbenchPage page = getPage();
        if (page != null) {
          try {
            page.showView(ScenariosView.getViewID());
          } catch (PartInitException e) {
            logger.warn(e.getMessage(), e);
          }
        }
      }
    };
    action.setEnabled(false);
    registerAction(action);
    return action;
  }

  /**
   * Runs the scenarios associated with the document of the active editor, as the view's
   * Apply_associated does.
   *
   * @return <code>false</code> when no scenario is associated with the document.
   */
  private boolean applyAssociatedScenarios() {
    OxygenBaseEditor base = getActiveBaseEditor();
    if (base == null || base.getEditorLocation() == null) {
      return false;
    }
    TransformManager manager = TransformManager.getInstance();
    List<Scenario> associated = manager.getAssociatedScenarios(manager.getScenarios(
        new ScenarioEditorAdapter(ErrorMessenger.getInstance(), base.getEditorLocation(),
            EditorUtil.getEditorContext()), true));
    if (!associated.isEmpty()) {
      manager.runScenarios(null, associated);
    }
    return !associated.isEmpty();
  }

  /**
   * Registers an action: editor actions are enabled by {@link #checkEnabled()} and bound to their
   * keys on each activation; page wrappers are enabled for the pages they accept.
   *
   * @param action The action.
   */
  protected void registerAction(IAction action) {
    if (action instanceof EditorAction) {
      addAction((EditorAction) action);
    } else if (action != null) {
      otherActions.add(action);
    }
  }

  /**
   * @return The actions that need the document's schema; the validation actions here.
   */
  protected List<IAction> getSchemaActions() {
    List<IAction> result = new ArrayList<IAction>();
    result.add(toolbarValidationAction);
    result.add(menuValidationAction);
    result.add(validateDocumentAction);
    return result;
  }

  /**
   * @return The document type the contributor serves, such as "XML".
   */
  protected abstract String getEditorTypeName();

  /**
   * @return <code>true</code> if the XML-specific actions apply.
   */
  protected boolean supportsXMLActions() {
    return false;
  }

  /**
   * @return <code>true</code> if the Design page actions are built. Off by default.
   */
  protected boolean isDesignActionsEnabled() {
    return false;
  }

  /**
   * @return <code>true</code> if the validate-as-you-type switch is offered. Off by default.
   */
  protected boolean isOptionalValidationActionEnabled() {
    return false;
  }

  /**
   * @return <code>true</code> if the Back navigation action is offered.
   */
  protected boolean isBackActionEnabled() {
    return true;
  }

  /**
   * @return <code>true</code> if the Forward navigation action is offered.
   */
  protected boolean isForwardActionEnabled() {
    return true;
  }

  /**
   * @return The toolbar actions; null entries are separators.
   */
  protected abstract List<IAction> getToolbarActions();

  /**
   * @return <code>true</code> if the contributor puts its actions on the toolbar.
   */
  protected boolean isVisibleInToolbar() {
    return true;
  }

  @Override
  protected List<IAction> getToolBarActions() {
    return isVisibleInToolbar() ? getToolbarActions() : new ArrayList<IAction>();
  }

  @Override
  protected String getMenuGroupName() {
    return getEditorTypeName();
  }

  @Override
  public void contributeToMenu(IMenuManager menuManager) {
    super.contributeToMenu(menuManager);
    fillEditMenu(menuManager);
    fillReviewMenu(menuManager);
  }

  /**
   * Adds entries to the workbench Edit menu. Nothing by default.
   *
   * @param menuManager The main menu.
   * @return The Edit menu when entries were added, null otherwise.
   */
  protected IMenuManager fillEditMenu(IMenuManager menuManager) {
    return null;
  }

  /**
   * Adds the Review menu. Nothing by default.
   *
   * @param menuManager The main menu.
   */
  protected void fillReviewMenu(IMenuManager menuManager) {
  }

  @Override
  public void setActiveEditor(IEditorPart part) {
    super.setActiveEditor(part);
    editorActivated(part);
  }

  /**
   * Called after an editor became active: the availability flags follow it.
   *
   * @param part The active part, may be null.
   */
  protected void editorActivated(IEditorPart part) {
    OxygenBaseEditor base = getActiveBaseEditor();
    editorAvailable = base != null;
    documentAvailable = base != null && base.getDocumentProvider() != null
        && base.getDocumentProvider().getDocument(base.getEditorInput()) != null;
    scenarioAvailable = base != null && base.getEditorLocation() != null;
  }

  @Override
  protected OxygenBaseEditor getOxygenEditor() {
    return getActiveBaseEditor();
  }

  /**
   * @return The base editor of the active part: the part itself or the text page of a
   *         multi-page editor; null when none.
   */
  protected OxygenBaseEditor getActiveBaseEditor() {
    IEditorPart part = getActiveEditorPart();
    if (part instanceof OxygenBaseEditor) {
      return (OxygenBaseEditor) part;
    }
    if (part instanceof IOxygenBaseEditor) {
      return ((IOxygenBaseEditor) part).getOxygenBaseEditor();
    }
    return null;
  }

  /**
   * @param part An editor part.
   * @return The part that holds the text; the part itself by default.
   */
  protected IEditorPart getInnerEditorPart(IEditorPart part) {
    return part;
  }

  /**
   * The text editor actions and the status line fields (the caret's line and column) go to the
   * part that holds the text.
   */
  @Override
  protected IEditorPart adjustEditorPart(IEditorPart part) {
    return getInnerEditorPart(part);
  }

  /**
   * @return The active editor part as the workbench gave it (the text editor actions get the part
   *         that holds the text).
   */
  protected IEditorPart getCurrentEditorPart() {
    return getActiveEditor();
  }

  /**
   * @return The ID of the active page; "Text" by default.
   */
  protected String getActivePageId() {
    return "Text";
  }

  /**
   * The editor actions apply by the active page.
   */
  @Override
  protected String getEditorType() {
    return getActivePageId();
  }

  @Override
  public void checkEnabled() {
    try {
      super.checkEnabled();
    } catch (RuntimeException e) {
      // No editor of this contributor is active.
      logger.debug(e.getMessage(), e);
    }
    String pageId = getActivePageId();
    for (IAction action : otherActions) {
      if (action instanceof UndoHandlerWrapper) {
        UndoHandlerWrapper wrapper = (UndoHandlerWrapper) action;
        IAction wrapped = wrapper.getWrappedAction();
        wrapper.setEnabled(wrapper.isAvailableForPage(pageId) && wrapped != null
            && wrapped.isEnabled());
      }
    }
  }

  @Override
  public void dispose() {
    otherActions.clear();
    super.dispose();
  }

}
