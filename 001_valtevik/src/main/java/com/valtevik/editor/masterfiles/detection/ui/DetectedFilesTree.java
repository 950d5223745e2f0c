/*
 * The checkable tree of the main files detection wizard. The detected main files are its roots;
 * under each file stand the resources of the detected format that it refers to, at any depth, so
 * the user sees what each main file brings in. A file may show at several places in the tree: the
 * check marks belong to the file, not to the place, so checking it at one place checks it
 * everywhere. Listeners are told after each change of the checked files.
 */
package com.valtevik.editor.masterfiles.detection.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.exml.masterfiles.detection.ui.SelectionStateListener;

/**
 * Checkable tree with the detected main files and the resources they refer to.
 */
public class DetectedFilesTree {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DetectedFilesTree.class.getName());

  /**
   * A place of a file in the tree.
   */
  private static final class Node {
    /**
     * The file URL.
     */
    final String url;
    /**
     * The node above, <code>null</code> for a root.
     */
    final Node parent;

    /**
     * @param url The file URL.
     * @param parent The node above, <code>null</code> for a root.
     */
    Node(String url, Node parent) {
      this.url = url;
      this.parent = parent;
    }

    /**
     * @param other A file URL.
     * @return <code>true</code> when this node or a node above stands for that file.
     */
    boolean hasOnPath(String other) {
      for (Node n = this; n != null; n = n.parent) {
        if (n.url.equals(other)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof Node)) {
        return false;
      }
      Node other = (Node) obj;
      return url.equals(other.url) && Objects.equals(parent, other.parent);
    }

    @Override
    public int hashCode() {
      return Objects.hash(url, parent);
    }
  }

  /**
   * The viewer.
   */
  private final CheckboxTreeViewer viewer;

  /**
   * The files of the detected format.
   */
  private Set<String> allFiles = Collections.emptySet();

  /**
   * The files each file refers to.
   */
  private Map<String, List<String>> references = Collections.emptyMap();

  /**
   * The files that refer to each file.
   */
  private Map<String, List<String>> referrers = Collections.emptyMap();

  /**
   * The main files, the roots.
   */
  private List<String> mainFiles = Collections.emptyList();

  /**
   * The checked files, in the order they were checked.
   */
  private final Set<String> checkedFiles = new LinkedHashSet<>();

  /**
   * Told when the checked files change.
   */
  private final List<SelectionStateListener> listeners = new ArrayList<>();

  /**
   * Creates the tree.
   *
   * @param parent The parent composite.
   */
  public DetectedFilesTree(Composite parent) {
    viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    viewer.setContentProvider(new ITreeContentProvider() {
      @Override
      public Object[] getElements(Object inputElement) {
        List<Node> roots = new ArrayList<>();
        for (String url : mainFiles) {
          roots.add(new Node(url, null));
        }
        return roots.toArray();
      }

      @Override
      public Object[] getChildren(Object parentElement) {
        Node node = (Node) parentElement;
        List<Node> children = new ArrayList<>();
        for (String ref : childrenOf(node)) {
          children.add(new Node(ref, node));
        }
        return children.toArray();
      }

      @Override
      public Object getParent(Object element) {
        return ((Node) element).parent;
      }

      @Override
      public boolean hasChildren(Object element) {
        return !childrenOf((Node) element).isEmpty();
      }
    });
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        String url = ((Node) element).url;
        String name = URLUtil.uncorrect(URLUtil.extractFileName(url));
        List<String> refs = referrers.get(url);
        // A file that others of its format refer to shows how many do.
        int count = refs != null ? refs.size() : 0;
        return count > 0 ? name + " (" + count + ")" : name;
      }
    });
    viewer.setCheckStateProvider(new ICheckStateProvider() {
      @Override
      public boolean isChecked(Object element) {
        return checkedFiles.contains(((Node) element).url);
      }

      @Override
      public boolean isGrayed(Object element) {
        return false;
      }
    });
    viewer.addCheckStateListener(new ICheckStateListener() {
      @Override
      public void checkStateChanged(CheckStateChangedEvent event) {
        String url = ((Node) event.getElement()).url;
        boolean wasEmpty = checkedFiles.isEmpty();
        if (event.getChecked()) {
          checkedFiles.add(url);
        } else {
          checkedFiles.remove(url);
        }
        // The same file elsewhere in the tree takes the new mark.
        viewer.refresh();
        fireSelectionStateChanged(wasEmpty);
      }
    });
    viewer.setInput(this);
  }

  /**
   * @param node A node.
   * @return The files of the detected format the node's file refers to, leaving out those on the
   * node's path, which would loop.
   */
  private List<String> childrenOf(Node node) {
    List<String> children = new ArrayList<>();
    List<String> refs = references.get(node.url);
    if (refs != null) {
      for (String ref : refs) {
        if (allFiles.contains(ref) && !node.hasOnPath(ref)) {
          children.add(ref);
        }
      }
    }
    return children;
  }

  /**
   * @return The tree control.
   */
  public Tree getTree() {
    return viewer.getTree();
  }

  /**
   * Adds a listener told when the checked files change.
   *
   * @param listener The listener.
   */
  public void addSelectionStateListener(SelectionStateListener listener) {
    listeners.add(listener);
  }

  /**
   * Tells the listeners that the checked files changed.
   *
   * @param wasEmpty Whether no file was checked before the change.
   */
  private void fireSelectionStateChanged(boolean wasEmpty) {
    boolean emptyStateChanged = wasEmpty != checkedFiles.isEmpty();
    for (SelectionStateListener listener : new ArrayList<>(listeners)) {
      listener.selectionStateChanged(emptyStateChanged);
    }
  }

  /**
   * Checks every main file.
   */
  public void selectMainFiles() {
    boolean wasEmpty = checkedFiles.isEmpty();
    checkedFiles.addAll(mainFiles);
    viewer.refresh();
    fireSelectionStateChanged(wasEmpty);
  }

  /**
   * Unchecks every file.
   */
  public void deselectAll() {
    boolean wasEmpty = checkedFiles.isEmpty();
    checkedFiles.clear();
    viewer.refresh();
    fireSelectionStateChanged(wasEmpty);
  }

  /**
   * Shows a detection result. The main files are roots, and nothing is checked.
   *
   * @param allFiles The files of the detected format.
   * @param references The files each file refers to.
   * @param referrers The files that refer to each file.
   * @param mainFiles The main files.
   */
  public void setDetectionData(List<String> allFiles, Map<String, List<String>> references,
      Map<String, List<String>> referrers, List<String> mainFiles) {
    if (logger.isDebugEnabled()) {
      logger.debug("Detected " + mainFiles.size() + " main files among " + allFiles.size() + " files");
    }
    this.allFiles = new HashSet<>(allFiles);
    this.references = references;
    this.referrers = referrers;
    this.mainFiles = new ArrayList<>(mainFiles);
    boolean wasEmpty = checkedFiles.isEmpty();
    checkedFiles.clear();
    viewer.refresh();
    fireSelectionStateChanged(wasEmpty);
  }

  /**
   * @return The checked files (URLs), each once.
   */
  public List<String> getSelectedFiles() {
    return new ArrayList<>(checkedFiles);
  }
}
