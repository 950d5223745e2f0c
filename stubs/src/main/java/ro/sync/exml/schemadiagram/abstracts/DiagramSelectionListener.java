// Stand-in for the absent core library: told when the selected views of a diagram change.
package ro.sync.exml.schemadiagram.abstracts;

import java.util.List;

public interface DiagramSelectionListener<T> {

  void selectionChanged(List<DiagramView<T>> removed, DiagramView<T> oldSelection, List<DiagramView<T>> added,
      DiagramView<T> newSelection);
}
