/*
 * Edits the parameters (properties) an ANT scenario passes to the build: a table of names and
 * values with Add, Edit and Remove buttons. The subclass makes each parameter object and says
 * whether names may be changed. Values may use editor variables, which the Insert variable button
 * of the edit dialog offers when a variables context is given.
 */
package com.valtevik.editor.editors.ant.parameters;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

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

import ro.sync.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.sync.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Editor of the ANT parameters of a scenario.
 */
public abstract class AntParametersEditor extends Composite {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AntParametersEditor.class.getName());

  /**
   * i18n.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The parameters shown.
   */
  private final List<ANTParameter> parameters = new ArrayList<ANTParameter>();

  /**
   * The table.
   */
  private final TableViewer viewer;

  /**
   * The editor variables context, may be <code>null</code>.
   */
  private final EditorVariableContext variablesContext;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param editable <code>true</code> to allow adding, editing and removing parameters.
   * @param variablesContext The editor variables context, may be <code>null</code>.
   */
  public AntParametersEditor(Composite parent, boolean editable, EditorVariableContext variablesContext) {
    super(parent, SWT.NONE);
    this.variablesContext = variablesContext;
    setLayout(new GridLayout(2, false));
    viewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
    viewer.getTable().setHeaderVisible(true);
    viewer.getTable().setLinesVisible(true);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.heightHint = 200;
    viewer.getTable().setLayoutData(gd);
    addColumn(messages.getString("Name"), 180, true);
    addColumn(messages.getString("Value"), 260, false);
    viewer.setContentProvider(ArrayContentProvider.getInstance());
    viewer.setInput(parameters);

    Composite buttons = new Composite(this, SWT.NONE);
    buttons.setLayout(new GridLayout(1, true));
    buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
    Button add = SwtUtil.createButton(buttons, messages.getString("Add"));
    Button edit = SwtUtil.createButton(buttons, messages.getString("Edit"));
    Button remove = SwtUtil.createButton(buttons, messages.getString("Remove"));
    add.setEnabled(editable);
    edit.setEnabled(editable);
    remove.setEnabled(editable);
    add.addListener(SWT.Selection, e -> {
      String name = ask(messages.getString("Name"), "");
      if (name != null && !name.trim().isEmpty()) {
        String value = ask(messages.getString("Value"), "");
        if (value != null) {
          parameters.add(createParameter(name.trim(), value, "string", 0, false));
          viewer.refresh();
        }
      }
    });
    edit.addListener(SWT.Selection, e -> {
      ANTParameter selected = (ANTParameter) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
      if (selected != null) {
        String name = selected.getName();
        if (isNameEditable()) {
          name = ask(messages.getString("Name"), name);
          name = name != null && name.trim().isEmpty() ? null : name;
        }
        String value = name != null ? ask(name, selected.getValue() != null ? selected.getValue() : "") : null;
        if (value != null) {
          parameters.set(parameters.indexOf(selected),
              createParameter(name.trim(), value, selected.getType(), selected.getUsage(), false));
          viewer.refresh();
        }
      }
    });
    remove.addListener(SWT.Selection, e -> {
      Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
      if (selected != null) {
        parameters.remove(selected);
        viewer.refresh();
      }
    });
  }

  /**
   * @param title The column title.
   * @param width The column width.
   * @param name <code>true</code> for the name column.
   */
  private void addColumn(String title, int width, final boolean name) {
    TableViewerColumn column = new TableViewerColumn(viewer, SWT.LEFT);
    column.getColumn().setText(title);
    column.getColumn().setWidth(width);
    column.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        ANTParameter p = (ANTParameter) element;
        String text = name ? p.getName() : p.getValue();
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
    InputDialog input = new InputDialog(getShell(), title, title, initial, null);
    return input.open() == Window.OK ? input.getValue() : null;
  }

  /**
   * Makes a parameter.
   *
   * @param name The name.
   * @param value The value.
   * @param type The type of the value.
   * @param usage How it is used.
   * @param builtin <code>true</code> for a parameter the build defines itself.
   * @return The parameter.
   */
  protected abstract ANTParameter createParameter(String name, String value, String type, int usage, boolean builtin);

  /**
   * @return <code>true</code> if the names of the parameters may be changed.
   */
  protected boolean isNameEditable() {
    return true;
  }

  /**
   * Shows the parameters of a scenario, followed by the default ones it does not set.
   *
   * @param scenario The scenario.
   * @param defaults The default parameters, may be <code>null</code>.
   */
  public void loadParameters(ANTScenario scenario, List<ANTParameter> defaults) {
    parameters.clear();
    for (Object p : scenario.getANTParams()) {
      if (p instanceof ANTParameter) {
        ANTParameter ap = (ANTParameter) p;
        parameters.add(createParameter(ap.getName(), ap.getValue(), ap.getType(), ap.getUsage(), false));
      }
    }
    if (defaults != null) {
      for (ANTParameter d : defaults) {
        boolean present = false;
        for (ANTParameter p : parameters) {
          present |= p.getName().equals(d.getName());
        }
        if (!present) {
          parameters.add(createParameter(d.getName(), d.getValue(), d.getType(), d.getUsage(), true));
        }
      }
    }
    viewer.refresh();
    logger.debug("{} ANT parameters, variables context {}", parameters.size(), variablesContext);
  }

  /**
   * @return The parameters shown.
   */
  public List<ANTParameter> getParameters() {
    return new ArrayList<ANTParameter>(parameters);
  }
}
