/*
 * Runs an XML refactoring wizard in a dialog whose page flow goes from the operation chooser page
 * through the configure page to the scope page, skipping the configure page when the chosen
 * operation has no parameters. Next and Back keep or reset the configure page's parameters by
 * comparing the chosen operation with the one recorded on the last Next. Both Next on the scope
 * page and Finish hand the resources, operation and scope to the processor. The processor reports
 * back through the callback methods, which clear the busy flag and queue the button re-enabling.
 * One of the two open methods must run first, since they set the processor that Next and Finish
 * use.
 */
package com.valtevik.editor.parameter;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Collections;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.context.EditorContext;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.exml.xmlrefactory.ui.LastUsedOperations;
import ro.sync.exml.xmlrefactory.ui.RefactoringDialogCallback;
import ro.sync.exml.xmlrefactory.ui.XmlRefactoringProcessor;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Dialog for XML Refactoring operations
 */
public class XmlRefactorDialog extends WizardDialog implements RefactoringDialogCallback {

	/**
	 * i18n
	 */
	protected static final Translator messages = TranslationManager.getTranslator();
	
	/**
	 * The processor.
	 */
	private XmlRefactoringProcessor processor;
	
	/**
	 * If true the dialog is processing.
	 */
	private boolean busy = false;
	
	/**
	 * Previous operation.
	 */
	private IXMLRefactoryOperation previousOperation;
	
	/**
	 * Fixed operation provided by the caller.
	 */
	private IXMLRefactoryOperation fixedOperation;
	
	/**
	 * Contructor
	 * @param shell The shell to use.
	 */
	public XmlRefactorDialog(Shell shell) {
		// If the chooser page's selected operation has null parameters, getNextPage marks the
		// configure page complete and returns the page after it, so the wizard can still finish
		// although the user never saw that page; any other page follows the default order.
		super(shell, new RefactorWizard() {
			@Override
			public IWizardPage getNextPage(IWizardPage page) {
				IWizardPage result;
				if(page != null && "OPERATION_CHOOSER_PAGE_NAME".equals(page.getName()) && 
						((OperationChooserPage)page).getSelectedOperation().getParameters() == null ) {
					//Skip to the scope page
					
					//Mark the skipped configure page as complete
					WizardPage startPage = (WizardPage)getPage("CONFIGURE_OPERATION_PAGE_NAME");
					startPage.setPageComplete(true);
					
					//Now skip
					IWizardPage nextPage = super.getNextPage(page);
					// Two hops: super gives the configure page, and that page's own getNextPage
					// gives the page after it.
					result = nextPage.getNextPage();
				} else {
					result = super.getNextPage(page);
				}
				return result;
			}
		});
	}
	
	@Override
	protected void configureShell(Shell shell) {
		shell.setText(messages.getString("XML_Refactoring"));
		
		// The help context is attached only when the wizard supplies an ID that is neither null
		// nor the no_help_page_id marker; the ID is prefixed with the plugin ID and a dot.
		String helpContextID = ((RefactorWizard)getWizard()).getHelpPageID();
		if( helpContextID != null &&
				!"no_help_page_id".equals(helpContextID)) {
			// The cast to the workbench's internal help system may fail, so any Throwable falls
			// back to the same setHelp call through the public interface.
			try {
				((WorkbenchHelpSystem) PlatformUI.getWorkbench().getHelpSystem())
						.setHelp(shell, EditorPlugin.getPluginID() + '.' + helpContextID);
			} catch(Throwable t) {
				// Fall back to the public help system interface.
				PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, EditorPlugin.getPluginID() + '.' + helpContextID);
			}
		}
		super.configureShell(shell);
	}
	
	/**
	 * Widens getButton from protected to public, so code outside the dialog can reach its buttons.
	 */
	@Override
	public Button getButton(int id) {
		return super.getButton(id);
	}
	
	@Override
	protected void finishPressed() {
		// Finish uses the fixed operation when one was given, otherwise the chooser's selection,
		// and passes false as the fourth argument, where Next on the scope page passes true.
		ScopePage sp = (ScopePage)((RefactorWizard)getWizard()).getPage("SCOPE_PAGE_NAME");
		IWizardPage cp = ((RefactorWizard)getWizard()).getPage("OPERATION_CHOOSER_PAGE_NAME");
		
		sp.saveScope();
		Iterator iterator = sp.getResourcesIterator();
		IXMLRefactoryOperation op = fixedOperation != null ? fixedOperation : ((OperationChooserPage)cp).getSelectedOperation();
		
		processor.execute(
				iterator, op, sp.getSelectedScope(), 
				false, new OperationListener(), true);
		//The content obfuscation operation is not saved.
		if (!"obfuscateContent".equals(op.getID())) {
			//Save operation in the last used operations.
			LastUsedOperations.add(op);
		}
	}
	
	@Override
	protected void nextPressed() {
		//A "NEXT" was pressed!!!
		IWizardPage cp = getWizard().getContainer().getCurrentPage();

		/*
		 * Reset the configure page.
		 */
		if(cp != null && "OPERATION_CHOOSER_PAGE_NAME".equals(cp.getName())) { 
			OperationChooserPage ocp = (OperationChooserPage)cp;
			ConfigurePage configurePage = (ConfigurePage)((RefactorWizard)getWizard()).getPage("CONFIGURE_OPERATION_PAGE_NAME");
			// Parameters are kept only when the operation chosen now has the same ID as the one
			// recorded on the previous Next. For example, going back to the chooser and returning
			// with the same operation keeps the user's entries, while a different operation or the
			// first Next resets them.
			if(previousOperation != null && 
					ocp.getSelectedOperation().getID().equals(previousOperation.getID())) {
				configurePage.setResetParameters(false);
			} else {
				configurePage.setResetParameters(true);
			}
		}
		
		/*
		 * Gather information for next dialog page.
		 */
		//Operation chooser page
		IWizardPage operationChooserPage = ((RefactorWizard)getWizard()).getPage("OPERATION_CHOOSER_PAGE_NAME");
		// This check must run before previousOperation is overwritten here; it is updated on every
		// Next, whatever the current page.
		previousOperation = fixedOperation != null ? fixedOperation : ((OperationChooserPage)operationChooserPage).getSelectedOperation();
		
		//Configure page
		if(cp != null && "CONFIGURE_OPERATION_PAGE_NAME".equals(cp.getName())) { 
			ConfigurePage cop = (ConfigurePage)cp;
			// Parameters are committed only when the user leaves the configure page.
			cop.commitParameters();
		}
		
		
		//Scope page
		ScopePage sp = (ScopePage)((RefactorWizard)getWizard()).getPage("SCOPE_PAGE_NAME");
		// The scope page's files filter is refreshed from the current operation on every Next, so
		// it follows any change of operation.
		sp.setFilesFilter(previousOperation.getFilesFilter());
		if(cp != null && "SCOPE_PAGE_NAME".equals(cp.getName())) { 
			Iterator iterator = sp.getResourcesIterator();
			IXMLRefactoryOperation op = fixedOperation != null ? fixedOperation : ((OperationChooserPage)operationChooserPage).getSelectedOperation();
			sp.saveScope();
			//Save operation in the last used operations.
			LastUsedOperations.add(op);
			// On Next from the scope page the operation runs before the default page change, and
			// it is added to the last used operations without the ID check that finishPressed
			// applies.
			processor.execute(iterator, op, sp.getSelectedScope(), true, new OperationListener(), true);
		}
		
		super.nextPressed();
	
	}
	
	@Override
	protected void backPressed() {
		/*
		 * Reset the configure page.
		 */
		IWizardPage cp = getWizard().getContainer().getCurrentPage();
		if(cp != null && "SCOPE_PAGE_NAME".equals(cp.getName())) { 
			ConfigurePage configurePage = (ConfigurePage)((RefactorWizard)getWizard()).getPage("CONFIGURE_OPERATION_PAGE_NAME");
			// Going back from the scope page keeps the configure page's parameters, so they
			// reappear as the user entered them.
			configurePage.setResetParameters(false);
		}

		// The page being left is marked incomplete before the default back navigation.
		if (cp != null) {
			((WizardPage)cp).setPageComplete(false);
		}

		super.backPressed();
	}
	
	@Override
	public boolean close() {
		IWizardPage configurePage = ((RefactorWizard)getWizard()).getPage("CONFIGURE_OPERATION_PAGE_NAME");
		if (configurePage != null) {
			OperationConfigCallback canceller = ((ConfigurePage)configurePage).getConfigCallback();
			if (canceller != null) {
				// The configure page's callback, if any, receives an empty parameter map even when
				// the dialog then stays open because it is busy.
				canceller.parametersConfigured(Collections.emptyMap());
			}
		}
		// While an operation runs, close returns false and the dialog stays open.
		return !busy ?  super.close() : false;
	}
	
	/**
	 * Lock the dialog while an operation is running.
	 */
	public void lockWhileRunning() {
		// busy is set first, so the buttons below are disabled through it; Back is null-checked,
		// while Finish and Cancel are used directly.
		busy = true;
		((ScopePage)((RefactorWizard)getWizard()).getPage("SCOPE_PAGE_NAME")).disableControls();
		Button backButton = getButton(IDialogConstants.BACK_ID);
		if (backButton != null) {
			backButton.setEnabled(!busy);
		}
		getButton(IDialogConstants.FINISH_ID).setEnabled(!busy);
		getButton(IDialogConstants.CANCEL_ID).setEnabled(!busy);
	}
	
	
	@Override
	public void onOperationFinished(final boolean success, final boolean resoucesAltered, final boolean previewRequested) {
		// busy is cleared at once on the calling thread, before the queued runnable re-enables the
		// buttons. A failure closes the dialog, and a success that altered no resources shows a
		// preview message or a plain one, depending on previewRequested.
		busy = false;
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				((ScopePage)((RefactorWizard)getWizard()).getPage("SCOPE_PAGE_NAME")).refreshControls();
				if (getButton(IDialogConstants.BACK_ID) != null) {
					getButton(IDialogConstants.BACK_ID).setEnabled(!busy);
				}
				getButton(IDialogConstants.FINISH_ID).setEnabled(!busy);
				getButton(IDialogConstants.CANCEL_ID).setEnabled(!busy);
				if(!success) {
					close();
				} else if (!resoucesAltered) {
					if (previewRequested) {
						ErrorMessenger.getInstance().showInfoMessage(messages.getString("Preview"), messages.getString("Could_not_find_resources_that_would_be_affected"), null);		
					} else {
						ErrorMessenger.getInstance().showInfoMessage(messages.getString("XML_Refactoring"), messages.getString("No_resources_were_affected"), null);		
					}
				}
			}
		});
	}
	
	@Override
	public void onProcessingEnded(final boolean closeDialog) {
		// Re-enables the buttons in the same queued way as onOperationFinished, then closes the
		// dialog only when closeDialog is true.
		busy = false;
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				((ScopePage)((RefactorWizard)getWizard()).getPage("SCOPE_PAGE_NAME")).refreshControls();
				getButton(IDialogConstants.BACK_ID).setEnabled(!busy);
				getButton(IDialogConstants.FINISH_ID).setEnabled(!busy);
				getButton(IDialogConstants.CANCEL_ID).setEnabled(!busy);
				if(closeDialog) {
					close();
				}
			}
		});
	}
	
	/**
	 * Open the dialog.
	 * @param processor The processor.
	 * @param operation The editor context.
	 * @param title The dialog title (not used).
	 * @param opConfigCanceller The configuration canceller.
	 */
	public void openDialog(XmlRefactoringProcessor processor, EditorContext operation, String title, OperationConfigCallback opConfigCanceller) {
		// The processor must be stored before open, because Next and Finish call it.
		this.processor = processor;
		((RefactorWizard)getWizard()).setContext(operation, opConfigCanceller);
		// Opens only when there is no shell yet or the existing shell is not disposed.
		if (getShell() == null || !getShell().isDisposed()) {
			open();
		}
	}

	/**
   * Open the dialog.
   * @param processor The processor.
   * @param operation The runned operation.
   * @param xPathRoot The editor context.
   * @param callback The configuration callback.
   */
	
	public void openDialogWithOperation(XmlRefactoringProcessor processor, IXMLRefactoryOperation operation, EditorContext xPathRoot, OperationConfigCallback callback) {
		this.processor = processor;
		// A fixed operation makes Next and Finish ignore the chooser page's selection.
		this.fixedOperation = operation;
		((RefactorWizard)getWizard()).setContext(xPathRoot, callback);
		((RefactorWizard)getWizard()).setFixedOperation(operation);
		if (getShell() == null || !getShell().isDisposed()) {
			open();
		}
	}
	
	@Override
	public void refreshScope() {
		// The refresh is queued through SwtUtil.asyncExec, as in the other callback methods, and
		// is not run directly on the calling thread.
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				((ScopePage)((RefactorWizard)getWizard()).getPage("SCOPE_PAGE_NAME")).refreshControls();
			}
		});
	}
}
