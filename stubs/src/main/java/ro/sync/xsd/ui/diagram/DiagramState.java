// Stand-in for the absent core library: a saved expansion and selection state of a schema diagram.
package ro.sync.xsd.ui.diagram;

public class DiagramState {
}
