// Stand-in for the absent core library: a schema diagram as seen by the design page.
package ro.sync.xsd.ui.diagram;

public interface SchemaDiagram {
}
