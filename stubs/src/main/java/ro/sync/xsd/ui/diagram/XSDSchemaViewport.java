// Stand-in for the absent core library: the viewport of an XML Schema diagram.
package ro.sync.xsd.ui.diagram;

import ro.sync.emf.common.notify.AdapterFactory;
import ro.sync.emf.edit.domain.EditingDomain;
import ro.sync.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.sync.exml.schemadiagram.abstracts.ViewRendererAdapter;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceDialogContract;
import ro.sync.xsd.ui.diagram.handler.SchemaEditorHandler;

public class XSDSchemaViewport extends AbstractSchemaViewport {

  private final SchemaDiagramEditor editor;

  private ComponentView rootView;

  private Object schemaPropertiesEditor;

  private Object schemaDirectivePropertiesEditor;

  private Object annotationsEditor;

  private ViewRendererAdapter viewRenderer;

  private Object hostComponent;

  private Object componentSelector;

  private SchemaEditorHandler schemaEditorHandler;

  private Object propertiesManager;

  private boolean showAnnotations;

  private boolean showAdditionalProperties;

  private boolean readOnly;

  private boolean editInProgress;

  public XSDSchemaViewport(SchemaDiagramEditor editor) {
    this.editor = editor;
  }

  public SchemaDiagramEditor getEditor() {
    return editor;
  }

  public void setSchema(SchemaDocument schema) {
    rootView = schema == null ? null : new ComponentView(schema.getSystemId(), schema);
  }

  public ComponentView getRootView() {
    return rootView;
  }

  public void reloadToState(DiagramState state, AdapterFactory adapterFactory) {
  }

  public IndexPathModelState buildIndexPathModelState() {
    return new IndexPathModelState();
  }

  public void setSchemaPropertiesEditor(Object editor) {
    this.schemaPropertiesEditor = editor;
  }

  public Object getSchemaPropertiesEditor() {
    return schemaPropertiesEditor;
  }

  /**
   * Edits the properties of the schema shown, as a double click on its root view does: opens the
   * schema properties editor, the namespaces dialog, over the root schema and the editing domain of
   * the diagram's schema manager. A read-only diagram is not edited.
   */
  public void editSchemaProperties() {
    if (!readOnly && schemaPropertiesEditor instanceof NamespaceDialogContract && rootView != null
        && rootView.getComponent() instanceof SchemaDocument) {
      EditingDomain domain = editor instanceof SchemaDiagramPanelBase ? ((SchemaDiagramPanelBase) editor).getSchemaManager() : null;
      ((NamespaceDialogContract) schemaPropertiesEditor).showDialog((SchemaDocument) rootView.getComponent(), domain, null, null);
    }
  }

  public void setSchemaDirectivePropertiesEditor(Object editor) {
    this.schemaDirectivePropertiesEditor = editor;
  }

  public Object getSchemaDirectivePropertiesEditor() {
    return schemaDirectivePropertiesEditor;
  }

  public void setAnnotationsEditor(Object editor) {
    this.annotationsEditor = editor;
  }

  public Object getAnnotationsEditor() {
    return annotationsEditor;
  }

  public void setViewRenderer(ViewRendererAdapter renderer) {
    this.viewRenderer = renderer;
  }

  public ViewRendererAdapter getViewRenderer() {
    return viewRenderer;
  }

  public void setHostComponent(Object hostComponent) {
    this.hostComponent = hostComponent;
  }

  public Object getHostComponent() {
    return hostComponent;
  }

  public void setComponentSelector(Object componentSelector) {
    this.componentSelector = componentSelector;
  }

  public Object getComponentSelector() {
    return componentSelector;
  }

  public void setSchemaEditorHandler(SchemaEditorHandler handler) {
    this.schemaEditorHandler = handler;
  }

  public SchemaEditorHandler getSchemaEditorHandler() {
    return schemaEditorHandler;
  }

  public void setPropertiesManager(Object propertiesManager) {
    this.propertiesManager = propertiesManager;
  }

  public Object getPropertiesManager() {
    return propertiesManager;
  }

  public Object getPathToSelectAfterRemove() {
    return null;
  }

  public void setShowAnnotationsInSchemaDiagram(boolean show) {
    this.showAnnotations = show;
  }

  public boolean isShowAnnotationsInSchemaDiagram() {
    return showAnnotations;
  }

  public void setShowAdditionalPropertiesInSchemaDiagram(boolean show) {
    this.showAdditionalProperties = show;
  }

  public boolean isShowAdditionalPropertiesInSchemaDiagram() {
    return showAdditionalProperties;
  }

  public void additionalPropertiesInSchemaDiagramChanged() {
  }

  public boolean isEditInProgress() {
    return editInProgress;
  }

  public void stopEditing() {
    stopEditing(false);
  }

  public void stopEditing(boolean cancel) {
    editInProgress = false;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isReadOnly() {
    return readOnly;
  }
}
