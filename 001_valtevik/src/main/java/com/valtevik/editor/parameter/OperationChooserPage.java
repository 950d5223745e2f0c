/*
 * First page of the XML Refactoring wizard: a tree of the refactoring operations grouped by
 * category, as the operations manager lists them for XML documents. The page is complete once an
 * operation is selected; the name of the selected operation is shown as the page message.
 * When the caller fixed the operation, only that operation is listed and it is selected.
 */
package com.valtevik.editor.parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.xmlrefactory.XMLRefactoryConstants;
import ro.sync.exml.xmlrefactory.XMLRefactoryOperationsManager;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Chooses the refactoring operation.
 */
public class OperationChooserPage extends WizardPage {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OperationChooserPage.class.getName());

  /**
   * i18n.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The wizard.
   */
  private final RefactorWizard wizard;

  /**
   * The operations by category, categories sorted.
   */
  private final Map<String, List<IXMLRefactoryOperation>> operations = new TreeMap<String, List<IXMLRefactoryOperation>>();

  /**
   * The selected operation.
   */
  private IXMLRefactoryOperation selectedOperation;

  /**
   * @param wizard The wizard.
   */
  public OperationChooserPage(RefactorWizard wizard) {
    super("OPERATION_CHOOSER_PAGE_NAME");
    this.wizard = wizard;
    setTitle(messages.getString("XML_Refactoring"));
    setDescription(messages.getString("Choose_operation"));
    setPageComplete(false);
  }

  /**
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));
    loadOperations();

    final TreeViewer viewer = new TreeViewer(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.heightHint = 300;
    gd.widthHint = 450;
    viewer.getControl().setLayoutData(gd);
    viewer.setContentProvider(new ITreeContentProvider() {
      @Override
      public Object[] getElements(Object inputElement) {
        return operations.keySet().toArray();
      }

      @Override
      public Object[] getChildren(Object parentElement) {
        List<IXMLRefactoryOperation> ops = operations.get(parentElement);
        return ops != null ? ops.toArray() : new Object[0];
      }

      @Override
      public Object getParent(Object element) {
        return null;
      }

      @Override
      public boolean hasChildren(Object element) {
        return element instanceof String;
      }
    });
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        return element instanceof IXMLRefactoryOperation ? ((IXMLRefactoryOperation) element).getName()
            : String.valueOf(element);
      }
    });
    viewer.addSelectionChangedListener(event -> {
      Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
      selectedOperation = first instanceof IXMLRefactoryOperation ? (IXMLRefactoryOperation) first : null;
      setPageComplete(selectedOperation != null);
      setMessage(selectedOperation != null ? selectedOperation.getName() : null);
    });
    viewer.addDoubleClickListener(event -> {
      if (selectedOperation != null && getWizard().getContainer() != null && canFlipToNextPage()) {
        getContainer().showPage(getNextPage());
      }
    });
    viewer.setInput(operations);
    viewer.expandAll();
    if (wizard.getFixedOperation() != null) {
      viewer.setSelection(new StructuredSelection(wizard.getFixedOperation()), true);
    }
    setControl(composite);
  }

  /**
   * Reads the operations from the operations manager, leaving out the hidden ones; with a fixed
   * operation only that one is listed.
   */
  private void loadOperations() {
    operations.clear();
    IXMLRefactoryOperation fixed = wizard.getFixedOperation();
    if (fixed != null) {
      List<IXMLRefactoryOperation> single = new ArrayList<IXMLRefactoryOperation>();
      single.add(fixed);
      operations.put(messages.getString("XML_Refactoring"), single);
      return;
    }
    HashMap<String, List<IXMLRefactoryOperation>> byCategory =
        XMLRefactoryOperationsManager.getInstance(WorkspaceAccess.getInstance()).getOperationsByCategory(null, true);
    for (Map.Entry<String, List<IXMLRefactoryOperation>> entry : byCategory.entrySet()) {
      List<IXMLRefactoryOperation> shown = new ArrayList<IXMLRefactoryOperation>();
      for (IXMLRefactoryOperation op : entry.getValue()) {
        if (!XMLRefactoryConstants.HIDDEN_OPERATION_IDS.contains(op.getID())) {
          shown.add(op);
        }
      }
      if (!shown.isEmpty()) {
        operations.put(entry.getKey(), shown);
      }
    }
    logger.debug("{} refactoring categories", operations.size());
  }

  /**
   * @return The selected operation, <code>null</code> if none.
   */
  public IXMLRefactoryOperation getSelectedOperation() {
    return selectedOperation;
  }
}
