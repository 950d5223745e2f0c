// Stand-in for the absent core library: the base of a panel that shows an XML Schema diagram.
package ro.sync.xsd.ui.diagram;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.model.SchemaManager;
import ro.sync.xsd.model.edit.ModelEditSupport;
import ro.sync.xsd.support.SchemaLoader;

public abstract class SchemaDiagramPanelBase implements SchemaDiagramEditor, SchemaDiagram {

  protected final Translator messages = TranslationManager.getTranslator();

  protected XSDSchemaViewport schemaViewport;

  protected Object diagramComponent;

  protected Object diagramContext;

  private final Object componentSelector;

  private final ModelEditSupport modelEditSupport;

  private SchemaManager schemaManager;

  private SchemaLoader schemaLoader;

  private SchemaDocument schema;

  public SchemaDiagramPanelBase(Object componentSelector, ModelEditSupport modelEditSupport) {
    this.componentSelector = componentSelector;
    this.modelEditSupport = modelEditSupport;
  }

  public XSDSchemaViewport getSchemaViewport() {
    return schemaViewport;
  }

  public XSDSchemaViewport getViewport() {
    return schemaViewport;
  }

  public Object getComponentSelector() {
    return componentSelector;
  }

  public ModelEditSupport getModelEditSupport() {
    return modelEditSupport;
  }

  public void setSchemaManager(SchemaManager schemaManager) {
    this.schemaManager = schemaManager;
  }

  public SchemaManager getSchemaManager() {
    return schemaManager;
  }

  public void setSchemaLoader(SchemaLoader schemaLoader) {
    this.schemaLoader = schemaLoader;
  }

  public SchemaLoader getSchemaLoader() {
    return schemaLoader;
  }

  public void setSchema(SchemaDocument schema) {
    this.schema = schema;
    rebuildDiagram();
  }

  public void setSchemaModel(SchemaDocument schema) {
    setSchema(schema);
  }

  public SchemaDocument getSchema() {
    return schema;
  }

  public void rebuildDiagram() {
    if (schemaViewport != null) {
      schemaViewport.setSchema(schema);
    }
  }
}
