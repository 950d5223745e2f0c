// Stand-in for the absent core library: the smart editing support that keeps start and end tag names in step.
package ro.sync.document;

/**
 * The smart editing support that keeps start and end tag names in step.
 */
public abstract class SmartEditingSupport {

  /**
   * Called at AbstractXMLTextEditor.java:691.
   */
  public void setEnabled(boolean arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:2445.
   */
  public void setMergeInProgress(boolean arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:2448.
   */
  public void setDeleting(boolean arg0) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:2455.
   */
  public java.util.List getTagOffsets(int arg0, int arg1) {
    return new java.util.ArrayList<>();
  }

  /**
   * Called at AbstractXMLTextEditor.java:2457.
   */
  public void removeText(int arg0, int arg1) {
  }

  /**
   * Used at AbstractXMLTextEditor.java:2492.
   */
  public static class TagNameRange {
  }

  /**
   * Called at AbstractXMLTextEditor.java:2492.
   */
  public ro.sync.document.SmartEditingSupport.TagNameRange findTagName(int arg0, int arg1, boolean arg2) {
    return null;
  }

  /**
   * Called at AbstractXMLTextEditor.java:2500.
   */
  public void replaceSelection(int arg0, int arg1, String arg2, Object arg3) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:2512.
   */
  public void insertText(int arg0, String arg1, Object arg2) {
  }

  /**
   * Called at AbstractXMLTextEditor.java:2519.
   */
  public void reset() {
  }

  /**
   * Called at AbstractXMLTextEditor.java:5065.
   */
  public boolean isEnabled() {
    return false;
  }
}
