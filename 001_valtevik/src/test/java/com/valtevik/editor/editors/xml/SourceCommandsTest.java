/*
 * The source commands of the XML text page as the user meets them: a command that makes several
 * edits inside the editor's compound edit is undone in one step, and the Escape and Unescape
 * dialogs show the ampersand in the names of their options. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valtevik.editor.TextEditorsPlugin;
import com.valtevik.editor.editors.OxygenSourceViewerConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Tests of the undo of compound edits and of the escape dialogs.
 */
class SourceCommandsTest {

  @Test
  void editsInsideOneCompoundEditAreUndoneInOneStep() throws Exception {
    TextEditorsPlugin.ensureStarted();
    Shell shell = new Shell(Display.getDefault());
    try {
      // As OxygenBaseEditor joins them: its compound edits go to the undo manager that it asks
      // of its configuration, and the viewer is configured with the same configuration.
      OxygenSourceViewerConfiguration configuration = new OxygenSourceViewerConfiguration();
      IUndoManager editorUndoManager = configuration.getUndoManager(null);
      SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
      viewer.configure(configuration);
      Document document = new Document("<a>x</a>");
      viewer.setDocument(document);

      editorUndoManager.beginCompoundChange();
      document.replace(0, 0, "<!--");
      document.replace(document.getLength(), 0, "-->");
      editorUndoManager.endCompoundChange();
      viewer.doOperation(ITextOperationTarget.UNDO);

      assertEquals("<a>x</a>", document.get());
    } finally {
      shell.dispose();
    }
  }

  @Test
  void escapeDialogsShowTheAmpersandOfTheirOptions() {
    Shell shell = new Shell(Display.getDefault());
    try {
      List<String> labels = new ArrayList<String>();
      for (Window dialog : new Window[] {new EscapeDialog(shell), new UnescapeDialog(shell)}) {
        dialog.setBlockOnOpen(false);
        dialog.open();
        collectCheckLabels(dialog.getShell(), labels);
        dialog.close();
      }
      assertEquals("[&, <, >, \", ', &amp; &lt; &gt; &quot; &apos;, &#...;]", labels.toString());
    } finally {
      shell.dispose();
    }
  }

  /**
   * @param control A control.
   * @param labels Gets the labels of its check boxes as SWT shows them (a single "&" marks a
   *          mnemonic and is not shown, "&&" shows one).
   */
  private static void collectCheckLabels(Control control, List<String> labels) {
    if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0) {
      labels.add(((Button) control).getText().replaceAll("&(.?)", "$1"));
    } else if (control instanceof Composite) {
      for (Control child : ((Composite) control).getChildren()) {
        collectCheckLabels(child, labels);
      }
    }
  }
}
