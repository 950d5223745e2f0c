// Stand-in for the absent core library: an editor that collects the components of a working set.
package ro.sync.exml.editor.xmleditor;

import ro.sync.componentscollector.IEditorWorkingSetCollector;

public interface ComponentsCollectorEditor {

  IEditorWorkingSetCollector getWorkingSetCollector();
}
