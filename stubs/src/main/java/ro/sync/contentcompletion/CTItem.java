// Stand-in for the absent core library: a code template: its name, content types, text and key stroke.
package ro.sync.contentcompletion;

/**
 * A code template: its name, content types, text and key stroke.
 */
public class CTItem {

  /** The content type, or "text/any". */
  private final String contentType;
  /** The name. */
  private final String name;
  /** The text, with its editor variables. */
  private final String content;
  /** The description. */
  private final String description;
  /** The key stroke, or <code>null</code>. */
  private final Object accelerator;
  /** <code>true</code> if the template is offered. */
  private final boolean enabled;
  /** <code>true</code> for a template that comes with the application. */
  private boolean builtinTemplate;

  /**
   * @param contentType The content type, or "text/any".
   * @param name The name.
   * @param content The text, with its editor variables.
   * @param description The description.
   * @param accelerator The key stroke, or <code>null</code>.
   * @param enabled <code>true</code> if the template is offered.
   */
  public CTItem(String contentType, String name, String content, String description, Object accelerator,
      boolean enabled) {
    this.contentType = contentType;
    this.name = name;
    this.content = content;
    this.description = description;
    this.accelerator = accelerator;
    this.enabled = enabled;
  }

  /** @return The content type, or "text/any". */
  public String getContentType() {
    return contentType;
  }

  /** @return The name. */
  public String getRenderString() {
    return name;
  }

  /** @return The text, with its editor variables. */
  public String getUnparsedInsertString() {
    return content;
  }

  /** @return The description. */
  public String getDescription() {
    return description;
  }

  /** @return The key stroke as text, or <code>null</code>. */
  public String getAccelerator() {
    return accelerator == null ? null : accelerator.toString();
  }

  /** @return <code>true</code> if the template is offered. */
  public boolean isEnabled() {
    return enabled;
  }

  /** @return <code>true</code> for a template that comes with the application. */
  public boolean isBuiltinTemplate() {
    return builtinTemplate;
  }

  /** @param builtinTemplate <code>true</code> for a template that comes with the application. */
  public void setBuiltinTemplate(boolean builtinTemplate) {
    this.builtinTemplate = builtinTemplate;
  }

  /**
   * @param other Another template.
   * @return <code>true</code> if it has the same name and content type.
   */
  public boolean hasSameNameAndContentType(CTItem other) {
    return other != null && java.util.Objects.equals(name, other.name)
        && java.util.Objects.equals(contentType, other.contentType);
  }
}
