/*
 * Controller of the properties of the schema components edited on the design page: it works on
 * the page's current schema manager, keeps the properties manager that the diagram viewport shares
 * and follows the read-only state of the editor.
 */
package com.valtevik.editor.editors.xsd.diagram2.properties;

import com.valtevik.editor.editors.xsd.diagram2.XsdDesignPage;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.editor.xsdeditor.IXmlSchemaVersionProvider;
import ro.sync.xsd.model.SchemaManager;
import ro.sync.xsd.model.edit.ModelEditSupport;

/**
 * Properties controller of the schema design page.
 */
public class PropertiesController extends ModelEditSupport {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(PropertiesController.class.getName());

  /**
   * The design page.
   */
  private final XsdDesignPage page;

  /**
   * The shell of the property dialogs.
   */
  private final Shell shell;

  /**
   * The XML Schema version of the edited schema.
   */
  private final IXmlSchemaVersionProvider versionProvider;

  /**
   * The properties of the selected components, shared with the diagram viewport.
   */
  private final java.util.Map<String, Object> propertiesManager = new java.util.LinkedHashMap<>();

  /**
   * The current schema manager.
   */
  private SchemaManager schemaManager;

  /**
   * true if the properties may not be edited.
   */
  private boolean readOnly;

  /**
   * @param page The design page.
   * @param shell The shell of the property dialogs.
   * @param versionProvider The XML Schema version of the edited schema.
   */
  public PropertiesController(XsdDesignPage page, Shell shell, IXmlSchemaVersionProvider versionProvider) {
    this.page = page;
    this.shell = shell;
    this.versionProvider = versionProvider;
  }

  /**
   * @param schemaManager The current schema manager of the page.
   */
  public void setSchemaManager(SchemaManager schemaManager) {
    this.schemaManager = schemaManager;
    propertiesManager.clear();
  }

  /**
   * @return The current schema manager of the page.
   */
  public SchemaManager getSchemaManager() {
    return schemaManager;
  }

  /**
   * @return The properties manager shared with the diagram viewport.
   */
  public Object getPropertiesManager() {
    return propertiesManager;
  }

  /**
   * Refreshes the properties after the schema or its version changed: the kept properties are
   * dropped and read again from the new model.
   */
  public void refresh() {
    LOGGER.debug("Refreshing the properties of {}", page);
    propertiesManager.clear();
  }

  /**
   * @param readOnly <code>true</code> if the properties may not be edited.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * @return <code>true</code> if the properties may not be edited.
   */
  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * @return The shell of the property dialogs.
   */
  public Shell getShell() {
    return shell;
  }

  /**
   * @return The XML Schema version of the edited schema.
   */
  public IXmlSchemaVersionProvider getVersionProvider() {
    return versionProvider;
  }
}
