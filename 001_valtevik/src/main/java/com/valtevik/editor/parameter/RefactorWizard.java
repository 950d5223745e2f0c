/*
 * The wizard of the XML Refactoring dialog: the operation chooser page, the page that configures
 * the chosen operation's parameters and the scope page, in this order. It keeps the editor
 * context and the configuration callback the refactoring runner gives, and the operation fixed
 * by the caller when the dialog is opened for one operation.
 */
package com.valtevik.editor.parameter;

import org.eclipse.jface.wizard.Wizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.context.EditorContext;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The XML Refactoring wizard.
 */
public class RefactorWizard extends Wizard {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(RefactorWizard.class.getName());

  /**
   * i18n.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The editor context, may be <code>null</code>.
   */
  private EditorContext context;

  /**
   * The configuration callback, may be <code>null</code>.
   */
  private OperationConfigCallback configCallback;

  /**
   * The operation fixed by the caller, <code>null</code> when the user chooses it.
   */
  private IXMLRefactoryOperation fixedOperation;

  /**
   * Constructor.
   */
  public RefactorWizard() {
    setWindowTitle(messages.getString("XML_Refactoring"));
    setHelpAvailable(true);
  }

  /**
   * @see org.eclipse.jface.wizard.Wizard#addPages()
   */
  @Override
  public void addPages() {
    addPage(new OperationChooserPage(this));
    addPage(new ConfigurePage(this));
    addPage(new ScopePage());
  }

  /**
   * The dialog runs the operation itself when Finish is pressed.
   *
   * @see org.eclipse.jface.wizard.Wizard#performFinish()
   */
  @Override
  public boolean performFinish() {
    return true;
  }

  /**
   * @return The help page ID.
   */
  public String getHelpPageID() {
    return "xml-refactoring";
  }

  /**
   * @param context The editor context, may be <code>null</code>.
   * @param configCallback The configuration callback, may be <code>null</code>.
   */
  public void setContext(EditorContext context, OperationConfigCallback configCallback) {
    this.context = context;
    this.configCallback = configCallback;
    logger.debug("Refactoring context set: {}", context);
  }

  /**
   * @return The editor context, may be <code>null</code>.
   */
  public EditorContext getContext() {
    return context;
  }

  /**
   * @return The configuration callback, may be <code>null</code>.
   */
  public OperationConfigCallback getConfigCallback() {
    return configCallback;
  }

  /**
   * @param fixedOperation The operation to run; the chooser page shows only it.
   */
  public void setFixedOperation(IXMLRefactoryOperation fixedOperation) {
    this.fixedOperation = fixedOperation;
  }

  /**
   * @return The operation fixed by the caller, <code>null</code> if none.
   */
  public IXMLRefactoryOperation getFixedOperation() {
    return fixedOperation;
  }
}
