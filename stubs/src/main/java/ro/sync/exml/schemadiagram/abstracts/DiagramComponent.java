// Stand-in for the absent core library: the component a diagram is painted on.
package ro.sync.exml.schemadiagram.abstracts;

public interface DiagramComponent {
}
