// Stand-in for the absent core library: the document controller of the visual editor with its editing context (validation state).
package ro.sync.ecss.controller;

/**
 * The document controller with its editing context.
 */
public class DocumentControllerImpl extends DocumentControllerSupport {

  /**
   * Tells whether the validation problems shown are out of date.
   */
  public static class ProblemsTracker {
    /** The problems are out of date. */
    private boolean dirty;

    /** @param dirty The problems are out of date. */
    public void setDirty(boolean dirty) {
      this.dirty = dirty;
    }

    /** @return The problems are out of date. */
    public boolean isDirty() {
      return dirty;
    }
  }

  /**
   * The validation of the document.
   */
  public static class ValidationManager {
    /** The problems tracker. */
    private final ProblemsTracker problemsTracker = new ProblemsTracker();

    /** @return The problems tracker. */
    public ProblemsTracker getProblemsTracker() {
      return problemsTracker;
    }
  }

  /**
   * The editing context of the document.
   */
  public static class EditorContext {
    /** The validation manager. */
    private final ValidationManager validationManager = new ValidationManager();

    /** @return The validation manager. */
    public ValidationManager getValidationManager() {
      return validationManager;
    }
  }

  /** The editing context. */
  private final EditorContext editorContext = new EditorContext();

  /** @return The editing context. */
  public EditorContext getEditorContext() {
    return editorContext;
  }
}
