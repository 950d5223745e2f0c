/*
 * The content of one tab of the Sequence view: a read-only source viewer that shows the items of a
 * query result sequence, one item per line, in the order of the sequence.
 */
package com.valtevik.editor.view;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import ro.sync.db.nxd.results.ResultSequence;

/**
 * Pane showing a result sequence.
 */
public class SequencePane extends Composite {

  /**
   * The viewer showing the sequence.
   */
  private final SourceViewer viewer;

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   */
  public SequencePane(Composite parent) {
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
   * Show the items of the given sequence.
   * 
   * @param sequence The result sequence.
   */
  public void setResultSequence(ResultSequence sequence) {
    viewer.getDocument().set(toText(sequence));
  }

  /**
   * The text shown for a sequence: its items in order, each on its own line.
   * 
   * @param sequence The result sequence.
   * @return The text.
   */
  static String toText(ResultSequence sequence) {
    return String.join("\n", sequence.getItems());
  }
}
