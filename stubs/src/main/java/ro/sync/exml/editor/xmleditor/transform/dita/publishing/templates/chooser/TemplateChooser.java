// Stand-in for the absent core library: chooser of a custom DITA publishing template.
package ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.chooser;

/**
 * Chooses a publishing template file.
 */
public interface TemplateChooser {

  /**
   * @param templatePath The template path shown first.
   */
  void setTemplatePath(String templatePath);

  /**
   * @return The chosen template path, <code>null</code> if none was chosen.
   */
  String getTemplatePath();

  /**
   * Shows the chooser.
   */
  void show();
}
