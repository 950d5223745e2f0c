/*
 * The "Components" tab of the DITA Reusable Components view: the elements of the active editor's
 * document that carry an id, the ones a content reference (conref) can reuse, each shown as
 * "element#id". The list is rebuilt when the active editor changes and when the tab is selected;
 * the panel keeps the open editors it was told about so that closed ones are dropped.
 */
package com.valtevik.editor.editors.author.dita;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reusable components of the active editor.
 */
public class ReusableComponentsPanel extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReusableComponentsPanel.class.getName());

  /**
   * A start tag with an id attribute: group 1 is the element name, group 2 the id.
   */
  private static final Pattern COMPONENT = Pattern.compile(
      "<([\\w:.-]+)\\b[^<>]*?\\sid\\s*=\\s*[\"']([^\"']+)[\"']");

  /**
   * The list of components.
   */
  private final ListViewer listViewer;

  /**
   * The open editors the panel was told about.
   */
  private final List<IOxygenBaseEditor> editors = new ArrayList<>();

  /**
   * The active editor, null for none.
   */
  private IOxygenBaseEditor activeEditor;

  /**
   * <code>true</code> while the tab of the panel is selected.
   */
  private boolean selected;

  /**
   * @param parent The parent composite.
   * @param style The style.
   */
  public ReusableComponentsPanel(Composite parent, int style) {
    super(parent, style);
    setLayout(new FillLayout());
    listViewer = new ListViewer(this, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
    listViewer.setContentProvider(ArrayContentProvider.getInstance());
    listViewer.setLabelProvider(new LabelProvider());
  }

  /**
   * @param editor An editor that was opened.
   */
  public void addEditor(IOxygenBaseEditor editor) {
    if (editor != null && !editors.contains(editor)) {
      editors.add(editor);
    }
  }

  /**
   * @param editor The active editor, null for none.
   */
  public void setActiveEditor(IOxygenBaseEditor editor) {
    this.activeEditor = editor;
    addEditor(editor);
    refresh();
  }

  /**
   * @param selected <code>true</code> when the tab of the panel is selected.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
    if (selected) {
      refresh();
    }
  }

  /**
   * Rebuilds the list from the text of the active editor.
   */
  private void refresh() {
    if (isDisposed()) {
      return;
    }
    List<String> components = new ArrayList<>();
    OxygenBaseEditor editor = activeEditor != null ? activeEditor.getOxygenBaseEditor() : null;
    if (editor != null && editor.getDocumentAdaptor() != null) {
      String text = editor.getDocumentAdaptor().getDocument().get();
      Matcher matcher = COMPONENT.matcher(text);
      while (matcher.find()) {
        components.add(matcher.group(1) + "#" + matcher.group(2));
      }
    }
    logger.debug("{} reusable components, tab selected: {}", components.size(), selected);
    listViewer.setInput(components);
  }
}
