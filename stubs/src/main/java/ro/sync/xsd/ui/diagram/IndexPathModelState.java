// Stand-in for the absent core library: a diagram state kept as the index paths of the expanded views.
package ro.sync.xsd.ui.diagram;

import java.util.ArrayList;
import java.util.List;

public class IndexPathModelState extends DiagramState {

  private final List<int[]> expandedPaths = new ArrayList<>();

  public List<int[]> getExpandedPaths() {
    return expandedPaths;
  }
}
