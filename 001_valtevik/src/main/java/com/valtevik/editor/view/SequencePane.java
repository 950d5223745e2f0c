/*
 * The content of one tab of the Sequence view: a read-only source viewer that shows the items of a
 * query result sequence, one item per line, in the order of the sequence.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.widgets.Composite;

import ro.sync.db.nxd.results.ResultSequence;

/**
 * Pane showing a result sequence: the viewer pane of the Results view, filled with a sequence.
 */
public class SequencePane extends ResultsPane {

  /**
   * Constructor.
   * 
   * @param parent The parent composite.
   */
  public SequencePane(Composite parent) {
    super(parent);
  }

  /**
   * Show the items of the given sequence.
   * 
   * @param sequence The result sequence.
   */
  public void setResultSequence(ResultSequence sequence) {
    getViewer().getDocument().set(toText(sequence));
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
