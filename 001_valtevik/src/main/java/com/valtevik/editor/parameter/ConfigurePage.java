/*
 * Second page of the XML Refactoring wizard: the parameter form of the operation chosen on the
 * first page. The form is rebuilt when the page is shown for a new operation (or when the dialog
 * asks for a reset) and kept when the user comes back to the same operation. The page installs
 * the factory that makes the editor of each parameter from its type, validates the values on
 * every change and commits them into the parameter values when the user goes on.
 */
package com.valtevik.editor.parameter;

import com.valtevik.editor.parameter.widget.CheckParameterEditor;
import com.valtevik.editor.parameter.widget.MultiLineParameterEditor;
import com.valtevik.editor.parameter.widget.ParameterCombo;
import com.valtevik.editor.parameter.widget.ParameterComposite;
import com.valtevik.editor.parameter.widget.RadioParameterEditor;
import com.valtevik.editor.parameter.widget.RefactorParameterPanel;
import com.valtevik.editor.parameter.widget.TextParameterEditor;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.ParameterException;
import ro.sync.exml.xmlrefactory.command.XRParameterType;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditorManager;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.ValidationHost;

/**
 * Configures the parameters of the chosen operation.
 */
public class ConfigurePage extends WizardPage implements ValidationHost {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConfigurePage.class.getName());

  /**
   * i18n.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The wizard.
   */
  private final RefactorWizard wizard;

  /**
   * The page's composite.
   */
  private Composite container;

  /**
   * The parameter form, <code>null</code> before the page is first shown.
   */
  private RefactorParameterPanel panel;

  /**
   * The operation of the form.
   */
  private IXMLRefactoryOperation shownOperation;

  /**
   * <code>true</code> to rebuild the form the next time the page is shown.
   */
  private boolean resetParameters = true;

  /**
   * @param wizard The wizard.
   */
  public ConfigurePage(RefactorWizard wizard) {
    super("CONFIGURE_OPERATION_PAGE_NAME");
    this.wizard = wizard;
    setTitle(messages.getString("XML_Refactoring"));
    setPageComplete(false);
  }

  /**
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite parent) {
    container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(1, false));
    setControl(container);
  }

  /**
   * Builds the form of the chosen operation when the page is shown.
   *
   * @see org.eclipse.jface.dialogs.DialogPage#setVisible(boolean)
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      IXMLRefactoryOperation operation = wizard.getFixedOperation();
      if (operation == null) {
        operation = ((OperationChooserPage) wizard.getPage("OPERATION_CHOOSER_PAGE_NAME")).getSelectedOperation();
      }
      if (operation != null && (panel == null || resetParameters || operation != shownOperation)) {
        buildPanel(operation);
        resetParameters = false;
      }
    }
    super.setVisible(visible);
  }

  /**
   * Makes the parameter form of an operation.
   *
   * @param operation The operation.
   */
  private void buildPanel(IXMLRefactoryOperation operation) {
    if (panel != null && !panel.isDisposed()) {
      panel.dispose();
    }
    shownOperation = operation;
    setDescription(operation.getName());
    ParameterEditorManager.getInstance().setParameterEditorFactory(this::createEditor);
    panel = new RefactorParameterPanel(container, operation, null, null, null);
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    container.layout(true, true);
    revalidate();
  }

  /**
   * Makes the editor of a parameter from its type, in the composite the form registered.
   *
   * @param parameter The parameter.
   * @return Its editor.
   */
  private ParameterEditor createEditor(IXRParameter parameter) {
    Composite parent = (Composite) ParameterEditorManager.getInstance().getEditorParentContainer();
    XRParameterType type = parameter.getType();
    ParameterEditor editor;
    if (type == XRParameterType.BOOLEAN) {
      // The check box has no label cell in the form: it shows the label, and starts at the default.
      CheckParameterEditor check = new CheckParameterEditor(parent, parameter);
      check.setText(parameter.getLabel());
      check.setSelection("true".equals(String.valueOf(parameter.getDefaultValue())));
      editor = check;
    } else if (type == XRParameterType.TEXT_CHOICE) {
      editor = new RadioParameterEditor(parent, parameter);
    } else if (type == XRParameterType.ELEMENT_NC_NAME || type == XRParameterType.ATTRIBUTE_NC_NAME
        || type == XRParameterType.NAMESPACE) {
      editor = new ParameterCombo(parent, parameter, true, this::revalidate);
    } else if (type == XRParameterType.XML_FRAGMENT) {
      editor = new MultiLineParameterEditor(parent, parameter, this::revalidate);
    } else if (type == XRParameterType.XPATH || type == XRParameterType.ELEMENT_LOCATION) {
      editor = new ParameterComposite(parent, parameter, this);
    } else {
      editor = new TextParameterEditor(parent, parameter, this::revalidate);
    }
    return editor;
  }

  /**
   * Validates the values of the form; the page is complete when they are valid.
   *
   * @see ro.sync.ui.ValidationHost#revalidate()
   */
  @Override
  public void revalidate() {
    if (panel == null || panel.isDisposed()) {
      return;
    }
    try {
      panel.commitValues();
      panel.validateValues();
      setErrorMessage(null);
      setPageComplete(true);
    } catch (ParameterException e) {
      logger.debug("Invalid parameter: {}", e.getMessage());
      setErrorMessage(e.getMessage());
      setPageComplete(false);
    }
  }

  /**
   * @param resetParameters <code>true</code> to rebuild the form the next time the page is shown.
   */
  public void setResetParameters(boolean resetParameters) {
    this.resetParameters = resetParameters;
  }

  /**
   * Commits the values of the form into the parameter values.
   */
  public void commitParameters() {
    if (panel != null && !panel.isDisposed()) {
      panel.commitValues();
      panel.storeValues();
    }
  }

  /**
   * @return The configuration callback of the wizard, may be <code>null</code>.
   */
  public OperationConfigCallback getConfigCallback() {
    return wizard.getConfigCallback();
  }
}
