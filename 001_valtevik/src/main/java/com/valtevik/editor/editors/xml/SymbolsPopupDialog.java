/*
 * The popup of the "Symbols" toolbar button of the XML editor. It shows a grid of frequently
 * used symbols under the button; clicking a symbol inserts it at the caret of the editor's text
 * page, replacing the selection, and closes the popup. The popup also closes when it loses the
 * focus or on Escape.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;

/**
 * Popup that inserts a symbol in an editor.
 */
public class SymbolsPopupDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SymbolsPopupDialog.class.getName());

  /**
   * The symbols offered, in grid order.
   */
  private static final String SYMBOLS =
      "\u00A9\u00AE\u2122\u00A7\u00B6\u2020\u2021\u2022\u2026\u2013\u2014\u00AB\u00BB\u2018\u2019"
      + "\u201C\u201D\u00B0\u00B1\u00D7\u00F7\u2260\u2264\u2265\u221E\u2248\u00BD\u00BC\u00BE\u00B5"
      + "\u03B1\u03B2\u03B3\u03B4\u03C0\u03A3\u03A9\u2190\u2191\u2192\u2193\u2194\u20AC\u00A3\u00A5";

  /**
   * Symbols per row.
   */
  private static final int COLUMNS = 15;

  /**
   * The parent shell.
   */
  private final Shell parent;

  /**
   * The editor the symbol is inserted in.
   */
  private final IOxygenBaseEditor editor;

  /**
   * The display location of the popup's top left corner.
   */
  private final Point location;

  /**
   * @param parent The parent shell.
   * @param editor The editor the symbol is inserted in.
   * @param location The display location of the popup's top left corner.
   */
  public SymbolsPopupDialog(Shell parent, IOxygenBaseEditor editor, Point location) {
    this.parent = parent;
    this.editor = editor;
    this.location = location;
  }

  /**
   * Shows the popup.
   */
  public void open() {
    final Shell shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
    GridLayout layout = new GridLayout(COLUMNS, true);
    layout.horizontalSpacing = 1;
    layout.verticalSpacing = 1;
    shell.setLayout(layout);
    for (int i = 0; i < SYMBOLS.length(); i++) {
      final String symbol = SYMBOLS.substring(i, i + 1);
      Button button = new Button(shell, SWT.FLAT | SWT.PUSH);
      button.setText(symbol);
      button.setToolTipText(String.format("U+%04X %s", (int) symbol.charAt(0),
          Character.getName(symbol.charAt(0))));
      button.addListener(SWT.Selection, e -> {
        insert(symbol);
        shell.close();
      });
    }
    shell.addListener(SWT.Deactivate, e -> shell.close());
    shell.addListener(SWT.Traverse, e -> {
      if (e.detail == SWT.TRAVERSE_ESCAPE) {
        shell.close();
      }
    });
    shell.pack();
    shell.setLocation(location);
    shell.open();
  }

  /**
   * Inserts the symbol at the caret of the editor's text page.
   *
   * @param symbol The symbol.
   */
  private void insert(String symbol) {
    OxygenBaseEditor base = editor != null ? editor.getOxygenBaseEditor() : null;
    if (base == null) {
      return;
    }
    IDocument document = base.getDocumentProvider().getDocument(base.getEditorInput());
    ITextSelection sel = (ITextSelection) base.getSelectionProvider().getSelection();
    try {
      document.replace(sel.getOffset(), sel.getLength(), symbol);
      base.selectAndReveal(sel.getOffset() + symbol.length(), 0);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
