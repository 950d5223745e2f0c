// Stand-in for the absent core library: an editor seen through the workspace API.
package ro.sync.exml.workspace.api.editor;

import java.net.URL;

public interface WSEditor {
  URL getEditorLocation();

  void save();

  void saveAs(URL url);

  boolean isModified();

  boolean isNewDocument();

  void setEditorTabText(String text);

  void setEditorTabTooltipText(String tooltip);

  void addEditorListener(ro.sync.exml.workspace.api.listeners.WSEditorListener listener);

  void removeEditorListener(ro.sync.exml.workspace.api.listeners.WSEditorListener listener);

  void stopCurrentTransformationScenario();

  void runTransformationScenario(String scenarioName, java.util.Map<String, String> inputFilesMap,
      ro.sync.exml.workspace.api.editor.transformation.TransformationFeedback feedback)
      throws ro.sync.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;

  void runTransformationScenarios(String[] inputFilesName,
      ro.sync.exml.workspace.api.editor.transformation.TransformationFeedback feedback)
      throws ro.sync.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;

  Thread runValidationScenarios(String[] extensionScenarioURL)
      throws ro.sync.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException,
      ro.sync.exml.workspace.api.editor.validation.OperationInProgressException;
}
