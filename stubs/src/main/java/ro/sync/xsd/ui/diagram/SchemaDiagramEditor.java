// Stand-in for the absent core library: an editor that shows a schema diagram.
package ro.sync.xsd.ui.diagram;

public interface SchemaDiagramEditor {

  Object getRootComponent();
}
