// Stand-in for the absent core library: the tree model of the entries of a menu, toolbar or content completion list: the root and the children of each entry.
package ro.sync.exml.options.doctype.edit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public abstract class EntriesContentProvider implements ITreeContentProvider {
  private Object root;

  public Object getRoot() {
    return root;
  }

  public void setRoot(Object root) {
    this.root = root;
  }

  /** @return true if the node holds entries. */
  public abstract boolean isContainer(Object node);

  /** @return The entries of a container. */
  protected abstract Object[] getEntries(Object container);

  /** Replaces the entries of a container. */
  protected abstract void setEntries(Object container, Object[] entries);

  /** The input is an array holding the root, which is not itself the input: the viewer asks the
   * children of its input with getElements. */
  @Override
  public Object[] getElements(Object input) {
    return input instanceof Object[] ? (Object[]) input : new Object[0];
  }

  @Override
  public Object[] getChildren(Object parent) {
    return isContainer(parent) ? getEntries(parent) : new Object[0];
  }

  @Override
  public boolean hasChildren(Object element) {
    return getChildren(element).length > 0;
  }

  @Override
  public Object getParent(Object element) {
    return root == null || element == root ? null : findParent(root, element);
  }

  private Object findParent(Object container, Object element) {
    for (Object child : getChildren(container)) {
      if (child == element) {
        return container;
      }
      Object found = findParent(child, element);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Inserts an entry in a container; an index out of range appends it. */
  public void insert(Object container, int index, Object entry) {
    List<Object> entries = new ArrayList<Object>(Arrays.asList(getEntries(container)));
    entries.add(index >= 0 && index <= entries.size() ? index : entries.size(), entry);
    setEntries(container, entries.toArray());
  }

  /** Removes an entry from its container. */
  public void remove(Object entry) {
    Object container = getParent(entry);
    if (container != null) {
      List<Object> entries = new ArrayList<Object>(Arrays.asList(getEntries(container)));
      entries.remove(entry);
      setEntries(container, entries.toArray());
    }
  }

  /** Moves an entry up (-1) or down (1) among its siblings; returns false at the ends. */
  public boolean move(Object entry, int delta) {
    Object container = getParent(entry);
    if (container == null) {
      return false;
    }
    List<Object> entries = new ArrayList<Object>(Arrays.asList(getEntries(container)));
    int index = entries.indexOf(entry);
    int target = index + delta;
    if (index < 0 || target < 0 || target >= entries.size()) {
      return false;
    }
    entries.set(index, entries.get(target));
    entries.set(target, entry);
    setEntries(container, entries.toArray());
    return true;
  }
}
