/*
 * The layer between the validating editors and the XML text editors: an editor whose document
 * can be transformed with a scenario. It keeps the hooks that the XML text editors override for
 * the default schema, the ID recognizer, the module types, the help page and the default
 * scenario type, routes the Cut and Paste commands through doCut and doPaste so that subclasses
 * can make them tag aware, and remembers the action bar contributor of the active editor.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.editors.fold.ProjectionFoldController;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.link.IDTypeRecognizer;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The base editor for a document that can be transformed and validated.
 */
public abstract class TransformationEditor extends ValidationBaseEditor {

  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(TransformationEditor.class.getName());

  /**
   * Projection support kept by subclasses that install their own; disposed with the editor.
   */
  protected ProjectionSupport fProjectionSupport;

  /**
   * Fold controller kept by subclasses that install their own; detached with the editor.
   */
  protected ProjectionFoldController fProjectionModelUpdater;

  /**
   * The translator of the action names; the same bundle as the editor messages.
   */
  protected static final Translator actionMessages = TranslationManager.getTranslator();

  /**
   * The action bar contributor of the editor, set when the editor becomes active.
   */
  private IEditorActionBarContributor actionBarContributor;

  /**
   * @param contributor The action bar contributor of the editor.
   */
  public void setActionBarContributor(IEditorActionBarContributor contributor) {
    this.actionBarContributor = contributor;
  }

  /**
   * @return The action bar contributor of the editor, or <code>null</code> before activation.
   */
  public IEditorActionBarContributor getActionBarContributor() {
    return actionBarContributor;
  }

  /**
   * The schema manager used when the document declares no schema. None by default.
   *
   * @return The default schema manager, or <code>null</code>.
   */
  public CompletionContext getDefaultSchemaManager() {
    return null;
  }

  /**
   * @return The recognizer of ID declarations and references, or <code>null</code>.
   */
  public IDTypeRecognizer getIDTypeRecognizer() {
    return null;
  }

  /**
   * @return The module types of the edited document. None by default.
   */
  public ModuleType[] getModuleTypes() {
    return new ModuleType[0];
  }

  /**
   * @return The help page ID of the editor, or <code>null</code>.
   */
  public String getHelpPageID() {
    return null;
  }

  /**
   * @return The type of the scenario used by default to transform the document, or
   * <code>null</code>.
   */
  public String getDefaultScenarioType() {
    return null;
  }

  /**
   * @return The extensions bundle of the detected document type, or <code>null</code>.
   */
  public ExtensionsBundle getExtensionsBundle() {
    DocumentTypeProvider provider = getDocumentTypeProvider();
    DocumentTypeInfo info = provider != null ? provider.getDocumentTypeInfo() : null;
    return info != null ? info.getExtensionsBundle() : null;
  }

  /**
   * Gives the text of the editor the focus.
   */
  public void requestFocusInEditor() {
    setFocus();
  }

  /**
   * Cuts the selection in a way particular to the editor.
   *
   * @return <code>true</code> if the cut was done, <code>false</code> to let the plain cut run.
   */
  protected boolean doCut() {
    return false;
  }

  /**
   * Pastes the clipboard content in the text: the editor's own paste (URLs on the clipboard, for
   * instance) when it handles the content, the plain text paste otherwise.
   */
  protected void doPaste() {
    if (!customPaste()) {
      runTextOperation(ITextOperationTarget.PASTE);
    }
  }

  /**
   * Runs a text operation on the viewer when it can run.
   *
   * @param operation The text operation.
   */
  private void runTextOperation(int operation) {
    ITextOperationTarget target = getSourceViewer() instanceof ITextOperationTarget
        ? (ITextOperationTarget) getSourceViewer() : null;
    if (target != null && target.canDoOperation(operation)) {
      target.doOperation(operation);
    }
  }

  /**
   * Routes the Cut and Paste commands through {@link #doCut()} and {@link #doPaste()}.
   */
  @Override
  protected void createActions() {
    super.createActions();
    final IAction cut = getAction(ITextEditorActionConstants.CUT);
    if (cut != null) {
      IAction cutAction = new Action(cut.getText()) {
        @Override
        public void run() {
          if (!doCut()) {
            cut.run();
          }
        }
      };
      cutAction.setActionDefinitionId(ITextEditorActionDefinitionIds.CUT);
      setAction(ITextEditorActionConstants.CUT, cutAction);
    }
    IAction paste = getAction(ITextEditorActionConstants.PASTE);
    if (paste != null) {
      IAction pasteAction = new Action(paste.getText()) {
        @Override
        public void run() {
          doPaste();
        }
      };
      pasteAction.setActionDefinitionId(ITextEditorActionDefinitionIds.PASTE);
      setAction(ITextEditorActionConstants.PASTE, pasteAction);
    }
    log.debug("Cut and paste routed for {}", getClass().getName());
  }

  /**
   * @return <code>true</code> if debugger breakpoints can be set in the editor's text.
   */
  public boolean availableBreakpointSupport() {
    return true;
  }

  /**
   * @return The detected document type, or <code>null</code>.
   */
  public ro.sync.exml.editor.persistance.DocumentTypePO getDocumentType() {
    DocumentTypeProvider provider = getDocumentTypeProvider();
    DocumentTypeInfo info = provider != null ? provider.getDocumentTypeInfo() : null;
    return info != null ? info.getDocumentType() : null;
  }
}
