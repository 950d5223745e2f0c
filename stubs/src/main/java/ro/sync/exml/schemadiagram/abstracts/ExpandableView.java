// Stand-in for the absent core library: a diagram view whose subtree expands and collapses.
package ro.sync.exml.schemadiagram.abstracts;

public interface ExpandableView {

  void expandAll(LongOperationCallback callback);

  void collapseAll();
}
