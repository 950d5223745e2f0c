// Stand-in for the absent core library: the view of one node of a diagram model.
package ro.sync.exml.schemadiagram.abstracts;

public class DiagramView<T> {

  private final T userObject;

  public DiagramView(T userObject) {
    this.userObject = userObject;
  }

  public T getUserObject() {
    return userObject;
  }
}
