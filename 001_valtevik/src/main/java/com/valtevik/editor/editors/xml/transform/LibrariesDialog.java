/*
 * Edits the ordered list of extension libraries (jar files or class folders, given as URLs that
 * may use editor variables) that a transformer loads for a scenario. It is the URL list editor of
 * the additional stylesheets dialog with its own title and help page; getExtensions gives the
 * edited list after OK.
 */
package com.valtevik.editor.editors.xml.transform;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Dialog that edits the extension libraries of a scenario.
 */
public class LibrariesDialog extends AdditionalXsltDialog {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LibrariesDialog.class.getName());

  /**
   * The scenario type the libraries are for.
   */
  private final String scenarioType;

  /**
   * Constructor.
   *
   * @param parentShell The parent shell.
   * @param extensions The library URLs, may be <code>null</code>.
   * @param editorVariables The editor variables context, may be <code>null</code>.
   * @param scenarioType The scenario type.
   */
  public LibrariesDialog(Shell parentShell, String[] extensions, EditorVariableContext editorVariables,
      String scenarioType) {
    super(parentShell, extensions, editorVariables);
    this.scenarioType = scenarioType;
  }

  /**
   * @see com.valtevik.editor.editors.xml.transform.AdditionalXsltDialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(messages.getString("Extensions"));
  }

  /**
   * @return The edited library URLs.
   */
  public String[] getExtensions() {
    String[] extensions = getStylesheets();
    logger.debug("{} extensions for a {} scenario", extensions.length, scenarioType);
    return extensions;
  }

  /**
   * @see com.valtevik.editor.editors.xml.transform.AdditionalXsltDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Extensions";
  }

  /**
   * @see com.valtevik.editor.editors.xml.transform.AdditionalXsltDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "scenario-extensions";
  }
}
