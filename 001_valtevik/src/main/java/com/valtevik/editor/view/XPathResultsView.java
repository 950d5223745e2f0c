/*
 * The XPath results view. EditorPlugin.start gives it the plug-in ID with setPluginID, from which its
 * view ID is formed; the workbench creates it under that ID.
 */
package com.valtevik.editor.view;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.util.EditorAdditionalInfo;

import ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition;

/**
 * The XPath results view.
 */
public class XPathResultsView extends ViewPart {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XPathResultsView.class.getName());

  /**
   * The ID of the plug-in that contributes the view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * The view contents.
   */
  private Composite contents;

  /**
   * Sets the ID of the plug-in that contributes the view.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The view ID: the plug-in ID followed by ".view.XPathResultsView".
   */
  public static String getViewID() {
    return pluginID + ".view.XPathResultsView";
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new FillLayout());
  }

  /**
   * @return <code>true</code> if the view's controls are disposed or not created yet.
   */
  public boolean isDisposed() {
    return contents == null || contents.isDisposed();
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (contents != null && !contents.isDisposed()) {
      contents.setFocus();
    }
  }

  /**
   * The results list, created on the first update.
   */
  private org.eclipse.swt.widgets.List resultsList;

  /**
   * The results that the list shows.
   */
  private java.util.List<XPathResultPosition> results =
      new java.util.ArrayList<>();

  /**
   * Shows the results of an XPath expression, one line each.
   *
   * @param expression The expression.
   * @param positions The results.
   * @param silent <code>true</code> when the evaluation was silent; the view is then not brought
   * to the front.
   */
  public void updateContent(String expression, java.util.List<ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition> positions,
      boolean silent) {
    if (contents == null || contents.isDisposed()) {
      return;
    }
    if (resultsList == null || resultsList.isDisposed()) {
      resultsList = new org.eclipse.swt.widgets.List(contents, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
      resultsList.addListener(SWT.Selection, event -> {
        int index = resultsList.getSelectionIndex();
        if (index >= 0 && index < results.size()) {
          showResult(results.get(index));
        }
      });
      contents.layout(true);
    }
    results = new java.util.ArrayList<>(positions);
    resultsList.removeAll();
    for (ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition position : positions) {
      resultsList.add(position.getDescription());
    }
    setContentDescription(expression);
    if (!silent) {
      getSite().getPage().activate(this);
    }
  }

  /**
   * Selects a node result in the editor of the document it comes from; an atomic value, or a node
   * of another document, has no place to show.
   *
   * @param position The result.
   */
  private void showResult(XPathResultPosition position) {
    if (!(position.getECAdditionalInfo() instanceof EditorAdditionalInfo)
        || position.getStartLine() < 1 || position.getEndLine() < 1) {
      return;
    }
    EditorAdditionalInfo info = (EditorAdditionalInfo) position.getECAdditionalInfo();
    try {
      // The editor ID that the results carry is the text page's class name, which the workbench
      // does not know: the open editor of the input is used, else the one registered for it.
      IWorkbenchPage page = getSite().getPage();
      IEditorPart part = page.findEditor(info.getEditorInput());
      if (part != null) {
        page.activate(part);
      } else {
        part = IDE.openEditor(page, info.getEditorInput(),
            IDE.getEditorDescriptor(info.getEditorInput().getName(), true, false).getId());
      }
      OxygenBaseEditor editor = part instanceof IOxygenBaseEditor ? ((IOxygenBaseEditor) part).getOxygenBaseEditor() : null;
      if (editor != null) {
        IDocument document = editor.getDocument();
        int start = document.getLineOffset(position.getStartLine() - 1) + position.getStartColumn() - 1;
        int end = document.getLineOffset(position.getEndLine() - 1) + position.getEndColumn() - 1;
        editor.setSelectedRange(start, end - start);
      }
    } catch (PartInitException | BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
