/*
 * Base of the panels of the XProc scenario dialog: a table of names and values (ports and the
 * URLs they read or write, options, parameters) with Add, Edit and Remove buttons. Loading a
 * panel shows the values stored in the scenario, followed by the names the pipeline declares
 * that have no value yet (read from the pipeline's p:input, p:output or p:option elements).
 */
package com.valtevik.editor.editors.xproc.scenario;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Table of names and values.
 */
public abstract class NameValueTablePanel extends Composite {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(NameValueTablePanel.class.getName());

  /**
   * The XProc namespace.
   */
  private static final String XPROC_NS = "http://www.w3.org/ns/xproc";

  /**
   * i18n.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The rows, each a name and a value.
   */
  private final List<String[]> rows = new ArrayList<String[]>();

  /**
   * The table.
   */
  private final TableViewer viewer;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param nameTitle The title of the name column.
   * @param valueTitle The title of the value column.
   */
  protected NameValueTablePanel(Composite parent, String nameTitle, String valueTitle) {
    super(parent, SWT.NONE);
    setLayout(new GridLayout(2, false));
    viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLinesVisible(true);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.heightHint = 150;
    viewer.getTable().setLayoutData(gd);
    addColumn(nameTitle, 150, 0);
    addColumn(valueTitle, 250, 1);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setInput(rows);
    Composite buttons = new Composite(this, SWT.NONE);
    buttons.setLayout(new GridLayout(1, true));
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    Button add = SwtUtil.createButton(buttons, messages.getString("Add"));
    Button edit = SwtUtil.createButton(buttons, messages.getString("Edit"));
    Button remove = SwtUtil.createButton(buttons, messages.getString("Remove"));
    add.addListener(SWT.Selection, e -> {
      String name = ask(nameTitle, "");
      if (name != null && !name.trim().isEmpty()) {
        String value = ask(valueTitle, "");
        if (value != null) {
          rows.add(new String[] {name.trim(), value});
          viewer.refresh();
        }
      }
    });
    edit.addListener(SWT.Selection, e -> {
      String[] row = (String[]) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
      if (row != null) {
        String value = ask(row[0], row[1]);
        if (value != null) {
          row[1] = value;
          viewer.refresh();
        }
      }
    });
    remove.addListener(SWT.Selection, e -> {
      Object row = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
      if (row != null) {
        rows.remove(row);
        viewer.refresh();
      }
    });
  }

  /**
   * @param title The column title.
   * @param width The width.
   * @param index 0 for the name, 1 for the value.
   */
  private void addColumn(String title, int width, final int index) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    column.getColumn().setText(title);
    column.getColumn().setWidth(width);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        String text = ((String[]) element)[index];
        return text != null ? text : "";
      }
    });
  }

  /**
   * @param title The question.
   * @param initial The initial text.
   * @return The text given, <code>null</code> if cancelled.
   */
  private String ask(String title, String initial) {
    InputDialog input = new InputDialog(getShell(), title, title, initial != null ? initial : "", null);
    return input.open() == Window.OK ? input.getValue() : null;
  }

  /**
   * Shows stored rows, then the names the pipeline declares that have no row.
   *
   * @param stored The stored names and values.
   * @param xprocUrl The URL of the pipeline, may be <code>null</code>.
   * @param declaration The local name of the declarations, for example "input".
   */
  protected void loadRows(List<String[]> stored, String xprocUrl, String declaration) {
    rows.clear();
    rows.addAll(stored);
    for (String name : getDeclaredNames(xprocUrl, declaration)) {
      boolean present = false;
      for (String[] row : rows) {
        present |= name.equals(row[0]);
      }
      if (!present) {
        rows.add(new String[] {name, ""});
      }
    }
    if (!viewer.getTable().isDisposed()) {
      viewer.refresh();
    }
  }

  /**
   * @return The rows, each a name and a value.
   */
  protected List<String[]> getRows() {
    return rows;
  }

  /**
   * @param xprocUrl The URL of the pipeline, may be <code>null</code>.
   * @param declaration The local name of the declarations.
   * @return The names of the declarations that are children of the pipeline element.
   */
  private static List<String> getDeclaredNames(String xprocUrl, String declaration) {
    List<String> names = new ArrayList<String>();
    if (xprocUrl != null && !xprocUrl.trim().isEmpty()) {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(xprocUrl).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
          if (n instanceof Element && XPROC_NS.equals(n.getNamespaceURI()) && declaration.equals(n.getLocalName())) {
            String name = ((Element) n).getAttribute(declaration.equals("option") ? "name" : "port");
            if (!name.isEmpty()) {
              names.add(name);
            }
          }
        }
      } catch (Exception e) {
        logger.debug("Cannot read the pipeline " + xprocUrl + ": " + e.getMessage());
      }
    }
    return names;
  }
}
