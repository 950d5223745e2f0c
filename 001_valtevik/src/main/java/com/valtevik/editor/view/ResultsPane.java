/*
 * The content of one tab of the Results view: a read-only source viewer that shows the text of a
 * result item. setResultItem replaces the whole text with the item's value.
 */
package com.valtevik.editor.view;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import ro.sync.exml.editor.results.iterator.ResultItem;

/**
 * Pane showing a result item.
 */
public class ResultsPane extends Composite {

  /**
   * The viewer showing the result.
   */
  private final SourceViewer viewer;

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   */
  public ResultsPane(Composite parent) {
    super(parent, SWT.NONE);
    setLayout(new FillLayout());
    viewer = new SourceViewer(this, null, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
    viewer.setDocument(new Document());
  }

  /**
   * Get the viewer of this pane.
   * 
   * @return The source viewer.
   */
  public SourceViewer getViewer() {
    return viewer;
  }

  /**
   * Show the given result item.
   * 
   * @param item The result item.
   */
  public void setResultItem(ResultItem item) {
    String value = item.getValue();
    viewer.getDocument().set(value != null ? value : "");
  }
}
