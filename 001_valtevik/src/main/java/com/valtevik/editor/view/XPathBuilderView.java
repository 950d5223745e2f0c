/*
 * The XPath builder view. EditorPlugin.start gives it the plug-in ID with setPluginID, from which its
 * view ID is formed; the workbench creates it under that ID. The view is the field of an
 * XPathEvaluator: the expression field takes the evaluator's content assist, the version drop-down
 * its versions, the message line shows what it reports, and the editor that the workbench activates
 * is handed to it. Enter or the button evaluates the expression in that editor, whose results go to
 * the XPath results view; only while the XML toolbar's XPath builder action is enabled (licence,
 * page and workspace file, as the contributor's checkEnabled decides), otherwise the view does
 * nothing.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.xml.EditorActionBarContributor;
import com.valtevik.editor.editors.xml.XMLExpressionEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.toolbar.ErrorReporter;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.xml.xpath.XPathVersionUtil;

/**
 * The XPath builder view.
 */
public class XPathBuilderView extends ViewPart {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XPathBuilderView.class.getName());

  /**
   * Translator for the labels and messages.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * The option that keeps the chosen XPath version; the toolbar action puts a supported one there.
   */
  private static final String VERSION_OPTION = "builder.xpath.type.v14";

  /**
   * The ID of the plug-in that contributes the view.
   */
  private static String pluginID = "com.valtevik.editor";

  /**
   * The view contents.
   */
  private Composite contents;

  /**
   * The expression field.
   */
  private XMLExpressionEditor expressionField;

  /**
   * The message line: what the evaluator reports.
   */
  private Label messageLine;

  /**
   * Shows the evaluator's reports on the message line.
   */
  private final ErrorReporter errorReporter = new ErrorReporter() {

    @Override
    public void clearErrors() {
      showMessage("");
    }

    @Override
    public void showMessage(String message) {
      if (messageLine != null && !messageLine.isDisposed()) {
        messageLine.setText(message == null ? "" : message);
      }
    }

    @Override
    public void showErrorMessage(String message, int line, int column) {
      // The evaluator gives a zero-based line and column, -1 when unknown.
      showMessage(line < 0 || column < 0 ? message : translator.getString("Line") + " " + (line + 1)
          + ", " + translator.getString("Column") + " " + (column + 1) + ": " + message);
    }
  };

  /**
   * The engine of the view.
   */
  private final XPathEvaluator evaluator = new XPathEvaluator(errorReporter);

  /**
   * Hands the activated editors to the evaluator and tells it of the closed ones.
   */
  private final IPartListener2 partListener = new IPartListener2() {

    @Override
    public void partActivated(IWorkbenchPartReference partRef) {
      IWorkbenchPart part = partRef.getPart(false);
      if (part instanceof IOxygenBaseEditor) {
        evaluator.setEditor((IOxygenBaseEditor) part);
      }
    }

    @Override
    public void partClosed(IWorkbenchPartReference partRef) {
      IWorkbenchPart part = partRef.getPart(false);
      // The evaluator follows the text editor that the multi-page editor holds.
      if (part instanceof IOxygenBaseEditor) {
        evaluator.editorClosed(((IOxygenBaseEditor) part).getOxygenBaseEditor());
      }
    }
  };

  /**
   * Sets the ID of the plug-in that contributes the view.
   *
   * @param id The plug-in ID.
   */
  public static void setPluginID(String id) {
    pluginID = id;
  }

  /**
   * @return The view ID: the plug-in ID followed by ".view.XPathBuilderView".
   */
  public static String getViewID() {
    return pluginID + ".view.XPathBuilderView";
  }

  /**
   * Creates the version drop-down, the expression field, the evaluate button and the message line,
   * and hands the active editor to the evaluator.
   *
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new GridLayout(3, false));

    final Combo versions = new Combo(contents, SWT.READ_ONLY);
    versions.setItems(evaluator.getVersions());
    String version = Options.getInstance().getStringProperty(VERSION_OPTION);
    versions.setText(XPathVersionUtil.isSupportedVersion(version) ? version : "XPath 2.0");
    evaluator.setVersion(versions.getText());
    versions.addListener(SWT.Selection, event -> {
      evaluator.setVersion(versions.getText());
      Options.getInstance().setStringProperty(VERSION_OPTION, versions.getText());
    });

    expressionField = new XMLExpressionEditor(contents, null, SWT.SINGLE | SWT.BORDER, null, false) {
      @Override
      protected CompletionProcessorBase createContentAssistProcessor() {
        return evaluator.createContentAssistProcessor(this);
      }
    };
    // The content assist processor is made here, before the evaluator is given an editor.
    expressionField.configureContentAssist();
    expressionField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    // Enter evaluates, unless the content assist window took it.
    expressionField.appendVerifyKeyListener(event -> {
      if (event.doit && (event.character == SWT.CR || event.keyCode == SWT.KEYPAD_CR)) {
        event.doit = false;
        evaluate();
      }
    });

    Button evaluate = new Button(contents, SWT.PUSH);
    evaluate.setText(translator.getString("Evaluate"));
    evaluate.addListener(SWT.Selection, event -> evaluate());

    messageLine = new Label(contents, SWT.NONE);
    messageLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));

    getSite().getPage().addPartListener(partListener);
    IEditorPart editor = getSite().getPage().getActiveEditor();
    if (editor instanceof IOxygenBaseEditor) {
      evaluator.setEditor((IOxygenBaseEditor) editor);
    }
  }

  /**
   * Evaluates the expression of the field in the editor, when the XPath builder action of the
   * active editor's toolbar is enabled.
   */
  private void evaluate() {
    IEditorPart editor = getSite().getPage().getActiveEditor();
    Object contributor = editor == null ? null : editor.getEditorSite().getActionBarContributor();
    if (contributor instanceof EditorActionBarContributor
        && ((EditorActionBarContributor) contributor).isXPathBuilderActionEnabled()) {
      evaluator.evaluate(expressionField.getDocument().get(), null, false, false);
    } else {
      logger.debug("The XPath builder is not enabled for the active editor");
    }
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (expressionField != null && !expressionField.getControl().isDisposed()) {
      expressionField.getControl().setFocus();
    }
  }

  /**
   * Stops following the editors and releases the evaluator.
   *
   * @see org.eclipse.ui.part.WorkbenchPart#dispose()
   */
  @Override
  public void dispose() {
    if (contents != null) {
      getSite().getPage().removePartListener(partListener);
    }
    evaluator.dispose();
    super.dispose();
  }
}
