/*
 * The editor properties view: it lists the properties the active editor gives, under the keys
 * declared here. EditorPlugin.start gives it the plug-in ID with setPluginID, from which its
 * view ID is formed; the workbench creates it under that ID.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * The editor properties view.
 */
public class EditorPropertiesView extends ViewPart {

  /**
   * Key of the editor property giving the file name.
   */
  public static final String FILE_NAME = "File_name";

  /**
   * Key of the editor property giving the file path.
   */
  public static final String FILE_PATH = "File_path";

  /**
   * Key of the editor property giving the encoding.
   */
  public static final String ENCODING = "Encoding";

  /**
   * Key of the editor property giving the number of characters.
   */
  public static final String CHARACTER_COUNT = "Character_count";

  /**
   * Key of the editor property giving the indent size.
   */
  public static final String INDENT_PROPERTY = "Indent";

  /**
   * Key of the editor property giving whether tabs indent.
   */
  public static final String USE_TABS_PROPERTY = "Use_tabs";

  /**
   * Key of the editor property giving the line width.
   */
  public static final String LINE_WIDTH_PROPERTY = "Line_width";

  /**
   * Key of the editor property giving the associated schemas.
   */
  public static final String SCHEMAS_PROPERTY = "Schemas";

  /**
   * Key of the editor property giving the transformation scenarios.
   */
  public static final String TRANSFORMATION_SCENARIOS_PROPERTY = "Transformation_scenarios";

  /**
   * Key of the editor property giving the validation scenarios.
   */
  public static final String VALIDATION_SCENARIOS_PROPERTY = "Validation_scenarios";

  /**
   * The ID of the plug-in that contributes the view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * The view contents.
   */
  private Composite contents;

  /**
   * Sets the ID of the plug-in that contributes the view.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The view ID: the plug-in ID followed by ".view.EditorPropertiesView".
   */
  public static String getViewID() {
    return pluginID + ".view.EditorPropertiesView";
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new FillLayout());
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (contents != null && !contents.isDisposed()) {
      contents.setFocus();
    }
  }
}
