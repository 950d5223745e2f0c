// Stand-in for the absent core library: the dialog the core opens to edit a scenario.
package ro.sync.exml.editor.xmleditor.transform;

import java.net.URL;
import java.util.List;

import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * A scenario editor. The core gives it the scenario and what it needs, opens it, and reads the
 * edited scenario back; {@link #edit} does that. The setters an editor does not use have plain
 * defaults.
 */
public interface ScenarioEditor {

  /** @param scenario The scenario to edit. */
  void setScenario(Scenario scenario);

  /** @param documentType The document type the scenario belongs to, may be <code>null</code>. */
  void setDocumentType(DocumentTypePO documentType);

  /** @return The window return code (0 for OK). */
  int open();

  /** @param scenarioManager The registry of scenario names. */
  default void setScenarioManager(ScenarioManager scenarioManager) {
  }

  /** @param scenarioManager The registry of scenario names. */
  default void setScenarioNameRegistry(ScenarioManager scenarioManager) {
  }

  /** @param newScenario <code>true</code> for a new scenario. */
  default void setNewScenario(boolean newScenario) {
  }

  /** @param baseUrl The URL of the edited document. */
  default void setBaseUrl(URL baseUrl) {
  }

  /** @param extensions The extensions offered. */
  default void setExtensionList(List<String> extensions) {
  }

  /** @param types The types of documents the scenario applies to. */
  default void setSupportedTypes(List<String> types) {
  }

  /** @param context The editor variables context. */
  default void setEditorVariablesResolver(EditorVariableContext context) {
  }

  /** @param context The editor variables context. */
  default void setVariableResolver(EditorVariableContext context) {
  }

  /** Clears the state kept between two edits. */
  default void clearState() {
  }

  /** Clears the state kept between two edits. */
  default void resetState() {
  }

  /** Clears the state kept between two edits. */
  default void reset() {
  }

  /** @return The scenario type a new scenario gets. */
  default byte getDefaultScenarioType() {
    return 0;
  }

  /** @return The editor's flags. */
  default byte getFlags() {
    return 0;
  }

  /** @return The result of the dialog. */
  default byte getDialogResult() {
    return 0;
  }

  /**
   * Edits a scenario with the editor, as the core does: gives it the scenario, the registry of
   * names, the document type and the document's URL, and opens it.
   *
   * @param editor The editor.
   * @param scenario The scenario.
   * @param scenarioManager The registry of scenario names.
   * @param documentType The document type, may be <code>null</code>.
   * @param baseUrl The URL of the document the scenario is for, may be <code>null</code>.
   * @param newScenario <code>true</code> for a new scenario.
   * @return <code>true</code> if the user confirmed the edit.
   */
  static boolean edit(ScenarioEditor editor, Scenario scenario, ScenarioManager scenarioManager,
      DocumentTypePO documentType, URL baseUrl, boolean newScenario) {
    editor.setScenario(scenario);
    editor.setScenarioManager(scenarioManager);
    editor.setScenarioNameRegistry(scenarioManager);
    editor.setDocumentType(documentType);
    editor.setBaseUrl(baseUrl);
    editor.setNewScenario(newScenario);
    return editor.open() == 0;
  }
}
