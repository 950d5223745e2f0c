/*
 * Base of the attributes panels: the panel that lists and edits the attributes of the current node,
 * shown in the Attributes view and embedded in the attribute editing dialogs and popups. The panel
 * can be collapsed to its first rows. EditorPlugin.start gives the class the plug-in ID with
 * setPluginID, from which the ID of the Attributes view is formed.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.widgets.Composite;

/**
 * Base of the attributes panels.
 */
public abstract class AttributesView extends Composite {

  /**
   * The ID of the plug-in that contributes the Attributes view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * <code>true</code> when the panel shows all its rows.
   */
  private boolean expanded = true;

  /**
   * Constructor.
   *
   * @param parent The parent composite.
   * @param style The SWT style.
   */
  public AttributesView(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Sets the ID of the plug-in that contributes the Attributes view.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The ID of the Attributes view: the plug-in ID followed by ".view.AttributesView".
   */
  public static String getViewID() {
    return pluginID + ".view.AttributesView";
  }

  /**
   * @return <code>true</code> when the panel shows all its rows.
   */
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Shows all the rows or only the first ones, and lays the parent out again.
   *
   * @param expanded <code>true</code> to show all the rows.
   */
  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
    if (getParent() != null && !getParent().isDisposed()) {
      getParent().layout(true, true);
    }
  }

  /**
   * @return The text the panel shows in the status area, for example the current attribute's
   *         documentation.
   */
  public abstract String getStatusText();

  /**
   * @return <code>true</code> when the panel lists no attribute.
   */
  public abstract boolean isEmpty();

  /**
   * Selects the first attribute row.
   */
  public abstract void selectFirstRow();

  /**
   * @return The table of the attributes; its rows are the listed attributes.
   */
  public abstract com.valtevik.editor.swtutil.FileTableViewer getTableViewer();

  /**
   * Lists the attributes of a node.
   *
   * @param node The node, null for none.
   * @param refresh <code>true</code> to read the attributes again even for the same node.
   */
  public abstract void setNode(Object node, boolean refresh);

  /**
   * Told that a node changed. Views that follow document changes list the attributes again when it
   * is the node they show; this view reads its node only through setNode.
   *
   * @param node The changed node.
   * @param refresh <code>true</code> to read the attributes again as for a newly shown node.
   */
  public void updateNode(Object node, boolean refresh) {
  }

  /**
   * Sets an attribute of the current node.
   *
   * @param name The attribute name.
   * @param value The value, null to remove the attribute.
   */
  public abstract void setAttributeValue(String name, String value);
}
