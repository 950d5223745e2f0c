// Stand-in for the absent core library: told when the documentation of a diagram is shown or hidden.
package ro.sync.exml.schemadiagram;

public interface DiagramDocumentationListener {

  void updateDocumentationVisibility(boolean visible);
}
