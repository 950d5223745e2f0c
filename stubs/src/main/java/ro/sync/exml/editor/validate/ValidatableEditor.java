// Stand-in for the absent core library: an editor that validates automatically.
package ro.sync.exml.editor.validate;

public interface ValidatableEditor {
  void scheduleAutomaticValidationTask();
}
