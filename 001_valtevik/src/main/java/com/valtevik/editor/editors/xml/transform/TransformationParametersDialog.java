/*
 * Edits the parameters passed to a transformation (XSLT, XQuery or SQL): a table of names and
 * values with buttons to add, edit and remove a parameter. The dialog works on a copy of the
 * parameters it is given; after OK, getParameters gives the edited parameters, which the caller
 * puts back in the scenario.
 */
package com.valtevik.editor.editors.xml.transform;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * Dialog that edits transformation parameters.
 */
public class TransformationParametersDialog extends BaseDialog {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TransformationParametersDialog.class.getName());

  /**
   * The parameters being edited.
   */
  private final List<TransformationParameter> parameters = new ArrayList<TransformationParameter>();

  /**
   * The scenario type, for example "XSL" or "SQL".
   */
  private final String scenarioType;

  /**
   * The transformer (or database connection) the parameters are for.
   */
  private final String transformer;

  /**
   * The parameters table.
   */
  private TableViewer viewer;

  /**
   * Constructor.
   *
   * @param parentShell The parent shell.
   * @param parameters The parameters, {@link TransformationParameter}s; they are copied.
   * @param scenarioType The scenario type.
   * @param transformer The transformer or connection name, may be <code>null</code>.
   * @param readOnly <code>true</code> to only show the parameters.
   */
  public TransformationParametersDialog(Shell parentShell, Collection<?> parameters, String scenarioType,
      String transformer, boolean readOnly) {
    super(parentShell, true, true);
    this.scenarioType = scenarioType;
    this.transformer = transformer;
    if (parameters != null) {
      for (Object p : parameters) {
        if (p instanceof TransformationParameter) {
          TransformationParameter tp = (TransformationParameter) p;
          TransformationParameter copy = new TransformationParameter(tp.getName(), tp.getValue());
          copy.setNamespace(tp.getNamespace());
          copy.setDescription(tp.getDescription());
          copy.setXPathValue(tp.isXPathValue());
          this.parameters.add(copy);
        }
      }
    }
    this.readOnly = readOnly;
  }

  /**
   * <code>true</code> to only show the parameters.
   */
  private final boolean readOnly;

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Composite content = new Composite(area, SWT.NONE);
    content.setLayout(new GridLayout(2, false));
    content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    if (transformer != null) {
      Control label = SwtUtil.createLabel(content, scenarioType + " - " + transformer);
      label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }
    viewer = new TableViewer(content, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLinesVisible(true);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.widthHint = 450;
    gd.heightHint = 250;
    viewer.getTable().setLayoutData(gd);
    addColumn(messages.getString("Name"), 180, true);
    addColumn(messages.getString("Value"), 260, false);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setInput(parameters);

    Composite buttons = new Composite(content, SWT.NONE);
    buttons.setLayout(new GridLayout(1, true));
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    Button add = SwtUtil.createButton(buttons, messages.getString("Add"));
    Button edit = SwtUtil.createButton(buttons, messages.getString("Edit"));
    Button remove = SwtUtil.createButton(buttons, messages.getString("Remove"));
    add.setEnabled(!readOnly);
    edit.setEnabled(!readOnly);
    remove.setEnabled(!readOnly);
    add.addListener(SWT.Selection, e -> {
      String name = ask(messages.getString("Name"), "");
      if (name != null && !name.trim().isEmpty()) {
        String value = ask(messages.getString("Value"), "");
        if (value != null) {
          parameters.add(new TransformationParameter(name.trim(), value));
          viewer.refresh();
        }
      }
    });
    edit.addListener(SWT.Selection, e -> {
      TransformationParameter selected = getSelected();
      if (selected != null) {
        String value = ask(selected.getName(), selected.getValue() != null ? selected.getValue() : "");
        if (value != null) {
          selected.setValue(value);
          viewer.refresh();
        }
      }
    });
    remove.addListener(SWT.Selection, e -> {
      TransformationParameter selected = getSelected();
      if (selected != null) {
        parameters.remove(selected);
        viewer.refresh();
      }
    });
    return area;
  }

  /**
   * @param title The column title.
   * @param width The column width.
   * @param name <code>true</code> for the name column, <code>false</code> for the value column.
   */
  private void addColumn(String title, int width, final boolean name) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    column.getColumn().setText(title);
    column.getColumn().setWidth(width);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        TransformationParameter p = (TransformationParameter) element;
        String text = name ? p.getName() : p.getValue();
        return text != null ? text : "";
      }
    });
  }

  /**
   * @return The selected parameter, <code>null</code> if none.
   */
  private TransformationParameter getSelected() {
    return (TransformationParameter) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
  }

  /**
   * @param title The question.
   * @param initial The initial text.
   * @return The text given, <code>null</code> if cancelled.
   */
  private String ask(String title, String initial) {
    InputDialog input = new InputDialog(getShell(), title, title, initial, null);
    return input.open() == Window.OK ? input.getValue() : null;
  }

  /**
   * @return The edited parameters.
   */
  public Set<TransformationParameter> getParameters() {
    logger.debug("{} transformation parameters", parameters.size());
    return new LinkedHashSet<TransformationParameter>(parameters);
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Parameters";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "transformation-parameters";
  }
}
