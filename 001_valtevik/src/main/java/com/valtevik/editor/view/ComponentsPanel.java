/*
 * The panel of a components tree: an optional filter field above the tree.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.swtutil.TreeViewerComposite;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The panel of a components tree.
 */
public class ComponentsPanel {

  /**
   * The panel.
   */
  private final Composite panel;

  /**
   * The filter field, null when the tree is not filtered.
   */
  private final TextViewer filterField;

  /**
   * The tree.
   */
  private final TreeViewerComposite treeComposite;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param withFilter <code>true</code> to show a filter field above the tree.
   */
  public ComponentsPanel(Composite parent, boolean withFilter) {
    panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    if (withFilter) {
      filterField = new TextViewer(panel, SWT.SINGLE | SWT.BORDER);
      filterField.setDocument(new Document());
      filterField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    } else {
      filterField = null;
    }
    treeComposite = new TreeViewerComposite(panel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
    treeComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  }

  /**
   * @return The panel.
   */
  public Control getPanel() {
    return panel;
  }

  /**
   * @return The filter field, null when the tree is not filtered.
   */
  public TextViewer getTextViewer() {
    return filterField;
  }

  /**
   * @return The tree.
   */
  public TreeViewerComposite getTreeComposite() {
    return treeComposite;
  }
}
