/*
 * A composite that holds one tree viewer filling it, with its tree lines shown and its header
 * left hidden.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * A composite holding a tree viewer.
 */
public class TreeViewerComposite extends Composite {

  /**
   * The tree viewer.
   */
  private final TreeViewer viewer;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param style The style of the tree.
   */
  public TreeViewerComposite(Composite parent, int style) {
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
    viewer = new TreeViewer(this, style);
    viewer.getTree().setLinesVisible(true);
  }

  /**
   * @return The tree viewer.
   */
  public TreeViewer getViewer() {
    return viewer;
  }

  /**
   * @return The tree.
   */
  public Tree getTree() {
    return viewer.getTree();
  }
}
