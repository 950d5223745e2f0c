// Stand-in for the absent core library: a DITA publishing template (a .opt descriptor or package).
package ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates;

import java.util.ArrayList;
import java.util.List;

/**
 * A publishing template as read from its descriptor.
 */
public class PublishingTemplate {
  private final String name;
  private final String description;
  private TemplatePreviewImage previewImage;
  private String onlinePreviewUrl;
  private Object marker;
  private final List<Object> tags = new ArrayList<Object>();

  /**
   * @param name The name.
   * @param description The description (HTML).
   */
  public PublishingTemplate(String name, String description) {
    this.name = name;
    this.description = description;
  }

  /** @return The name. */
  public String getName() { return name; }

  /**
   * @param iconProvider Gives the icons the description refers to.
   * @return The description.
   */
  public String getDescription(TemplateIconProvider iconProvider) { return description; }

  /** @return The preview image, may be <code>null</code>. */
  public TemplatePreviewImage getPreviewImage() { return previewImage; }
  /** @param previewImage The preview image. */
  public void setPreviewImage(TemplatePreviewImage previewImage) { this.previewImage = previewImage; }
  /** @return The URL of the online preview, may be <code>null</code>. */
  public String getOnlinePreviewUrl() { return onlinePreviewUrl; }
  /** @param onlinePreviewUrl The URL of the online preview. */
  public void setOnlinePreviewUrl(String onlinePreviewUrl) { this.onlinePreviewUrl = onlinePreviewUrl; }
  /** @return The marker of a template that is not built in, may be <code>null</code>. */
  public Object getMarker() { return marker; }
  /** @param marker The marker. */
  public void setMarker(Object marker) { this.marker = marker; }
  /** @return The tags of the descriptor (the host's tag objects). */
  public List<Object> getTags() { return tags; }
}
