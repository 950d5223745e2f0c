/*
 * The chooser of the schemas of an external validation that also offers the Schematron rules
 * embedded in the document's schema; it keeps the location of the edited document, against which
 * the chosen schemas are resolved.
 */
package com.valtevik.editor.editors.xml;

import java.net.URL;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.project.schema.ExternalSchemaChooserDialog;

/**
 * Chooses the schemas of an external validation, embedded Schematron rules included.
 */
public class EmbeddedSchematronRulesChooser extends ExternalSchemaChooserDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(EmbeddedSchematronRulesChooser.class.getName());

  /**
   * The parent shell.
   */
  private final Shell shell;

  /**
   * <code>true</code> if more than one schema can be chosen.
   */
  private final boolean multipleSelection;

  /**
   * The label of the embedded rules entry.
   */
  private final String embeddedRulesLabel;

  /**
   * <code>true</code> if the embedded rules are offered.
   */
  private final boolean offerEmbeddedRules;

  /**
   * The location of the edited document.
   */
  private URL editorLocation;

  /**
   * @param shell The parent shell.
   * @param multipleSelection <code>true</code> if more than one schema can be chosen.
   * @param embeddedRulesLabel The label of the embedded rules entry.
   * @param offerEmbeddedRules <code>true</code> if the embedded rules are offered.
   */
  public EmbeddedSchematronRulesChooser(Shell shell, boolean multipleSelection,
      String embeddedRulesLabel, boolean offerEmbeddedRules) {
    super(shell, multipleSelection, embeddedRulesLabel, offerEmbeddedRules);
    this.shell = shell;
    this.multipleSelection = multipleSelection;
    this.embeddedRulesLabel = embeddedRulesLabel;
    this.offerEmbeddedRules = offerEmbeddedRules;
  }

  /**
   * @param editorLocation The location of the edited document.
   */
  public void setEditorLocation(URL editorLocation) {
    this.editorLocation = editorLocation;
    logger.debug("External schemas for {}", editorLocation);
  }

  /**
   * @return The location of the edited document.
   */
  public URL getEditorLocation() {
    return editorLocation;
  }

  /**
   * @return The label of the embedded rules entry, or <code>null</code> when they are not offered.
   */
  public String getEmbeddedRulesLabel() {
    return offerEmbeddedRules ? embeddedRulesLabel : null;
  }

  /**
   * @return <code>true</code> if more than one schema can be chosen.
   */
  public boolean isMultipleSelection() {
    return multipleSelection;
  }

  /**
   * @return The parent shell.
   */
  public Shell getShell() {
    return shell;
  }
}
