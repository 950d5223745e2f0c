// Stand-in for the absent core library: runs the transformation scenarios of an editor and tells its listeners.
package ro.sync.exml.editor.xmleditor;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.context.EditorContext;
import ro.sync.exml.editor.xmleditor.transform.Scenario;

/**
 * Transformation assistant of an editor.
 */
public class TransformationAssistant {
  private final TransformableEditor editor;
  private final EditorContext editorContext;
  private final ErrorMessenger errorMessenger;
  private final Object environment;
  private final int maxRecent;
  private final List<TransformationListenerAdapter> listeners = new ArrayList<TransformationListenerAdapter>();

  /**
   * @param editor The editor.
   * @param editorContext The editor context.
   * @param errorMessenger Shows the errors.
   * @param environment The UI environment.
   * @param maxRecent The number of recent scenarios kept.
   */
  public TransformationAssistant(TransformableEditor editor, EditorContext editorContext, ErrorMessenger errorMessenger,
      Object environment, int maxRecent) {
    this.editor = editor;
    this.editorContext = editorContext;
    this.errorMessenger = errorMessenger;
    this.environment = environment;
    this.maxRecent = maxRecent;
  }

  /** @param listener Told how the transformations end. */
  public void addTransformationListener(TransformationListenerAdapter listener) {
    listeners.add(listener);
  }

  /**
   * Tells the listeners that a transformation ended.
   *
   * @param scenario The scenario.
   * @param succeeded <code>true</code> if it succeeded.
   * @param duration The duration in seconds.
   * @param progressListener The listener of the run.
   */
  public void fireTransformationEnded(Scenario scenario, boolean succeeded, float duration, ProgressListener progressListener) {
    for (TransformationListenerAdapter l : listeners) {
      if (succeeded) {
        l.transformationSucceeded(duration, scenario, progressListener);
      } else {
        l.transformationFailed(scenario, progressListener);
      }
    }
  }
}
