// Stand-in for the absent core library: handles the edits made in a schema diagram.
package ro.sync.xsd.ui.diagram.handler;

import ro.sync.emf.ecore.EStructuralFeature;

public class SchemaEditorHandler {

  private final Object controller;

  private final Object hostComponent;

  private boolean enabled = true;

  public SchemaEditorHandler(Object controller, Object hostComponent) {
    this.controller = controller;
    this.hostComponent = hostComponent;
  }

  public Object getController() {
    return controller;
  }

  public Object getHostComponent() {
    return hostComponent;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void featureChanged(EStructuralFeature change) {
  }
}
