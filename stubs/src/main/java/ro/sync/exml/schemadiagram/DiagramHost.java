// Stand-in for the absent core library: the component that hosts schema diagrams.
package ro.sync.exml.schemadiagram;

import org.eclipse.swt.widgets.Shell;

public interface DiagramHost {

  Shell getParentShell();

  void setShowDocumentation(boolean show);
}
