// Stand-in for the absent core library: the model edited by the panels of the DITA reference editor.
package ro.sync.ecss.dita.reference.edit.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.sync.ecss.dita.reference.edit.panel.EditPanel;

/**
 * Attribute values and edited content shared by the panels; an attribute change is passed to the
 * other panels unless the model is updating.
 */
public class EditingModel {
  /** The panels. */
  private final List<EditPanel> panels = new ArrayList<>();
  /** The attribute values. */
  private final Map<String, String> attributes = new LinkedHashMap<>();
  /** Updating from the panels. */
  private boolean updating;
  /** The edited content. */
  private String editedContent;
  /** A refresh is needed. */
  private boolean refresh;

  /** @param panel a panel to tell of changes. */
  public void addPanel(EditPanel panel) {
    panels.add(panel);
  }

  /** @param updating true while the panels update themselves. */
  public void setUpdating(boolean updating) {
    this.updating = updating;
  }

  /** @return true while updating. */
  public boolean isUpdating() {
    return updating;
  }

  /**
   * @param name attribute name.
   * @param value attribute value.
   */
  public void updateAttribute(String name, String value) {
    attributes.put(name, value);
    if (!updating) {
      refresh = true;
      for (EditPanel p : panels) {
        p.setAttributeValue(name, value, false);
      }
    }
  }

  /**
   * @param name attribute name.
   * @return its value or null.
   */
  public String getAttribute(String name) {
    return attributes.get(name);
  }

  /** @param content the edited content, null for none. */
  public void setEditedContent(String content) {
    this.editedContent = content;
    refresh = true;
  }

  /** @return the edited content. */
  public String getEditedContent() {
    return editedContent;
  }

  /** @return true once if the panels must refresh. */
  public boolean shouldRefresh() {
    boolean r = refresh;
    refresh = false;
    return r;
  }
}
