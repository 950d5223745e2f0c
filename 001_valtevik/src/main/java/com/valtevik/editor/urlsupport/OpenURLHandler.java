/*
 * Runs the open-URL command: it shows a URL dialog on the UI thread and opens the entered URL in
 * an editor, falling back to the browser editor for one kind of failure. The nested dialog adds a
 * button that opens the DB sources preference page. It keeps the chosen DB source and URL in
 * static fields, restores them each time the dialog opens, and saves them only when OK is pressed.
 */
package com.valtevik.editor.urlsupport;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.actions.LicenseAwareHandler;
import com.valtevik.editor.editors.xml.UrlInputDialog;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.internal.browser.WebBrowserEditor;
import org.eclipse.ui.internal.browser.WebBrowserEditorInput;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.ErrorMessenger;
import ro.sync.util.db.DbSource;

/**
 * Handler used to open an URL.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class OpenURLHandler extends LicenseAwareHandler {

	@Override
	public void doExecute(final ExecutionEvent event) {
		// The dialog is built inside an asyncExec runnable, so doExecute returns before the user
		// answers and all widget work runs on the display thread.
		SwtUtil.asyncExec(() -> {
			final OpenUrlDialog dlg = new OpenUrlDialog(SwtUtil.getActiveShell(),
					UrlMessages.getString("File_Open_URL"),
					"File_Open_URL", 
					null,
					"File_Open_URL", 
					"URL: ");
			if (dlg.open() == Window.OK) {
				final URL typedURL = dlg.getURL();
				// A null URL after OK is skipped without any message.
				if (typedURL != null) {
					try {
						EditorOpener.open(typedURL, null);
					} catch (PartInitException e) {
						String msg = e.getMessage();
						// Only a PartInitException whose message starts with this exact prefix is
						// rerouted to the browser editor. Any other message, including a null one,
						// is reported through the error messenger together with the exception.
						if (msg != null && msg.startsWith("Unable to open external editor null")) {
							// Fall back to the Browser editor.
							WebBrowserEditor.open(new WebBrowserEditorInput(typedURL));
						} else {
							ErrorMessenger.getInstance().showErrorMessage(e.getMessage(), UrlMessages.getString("Error"), e);
						}
					}
				}
			}
		});
	}

	@Override
	protected String getCommandId() {
		// The same string also serves as the dialog's settings section name and help context id
		// above.
		return "File_Open_URL";
	}

	@Override
	protected String getCategoryName() {
		return "File";
	}

	/**
	 * Dialog used to open an URL.
	 */
	private static class OpenUrlDialog extends UrlInputDialog {

		/**
		 * Saved DB source connection configured by the user.
		 */
		private static DbSource dbConfig = DbSource.DEFAULT;
		
		/**
		 * Saved DB source URL chosen by the user.
		 */
		private static String  savedDbUrl = null;
		
		/**
		 * Creates the dialog.
		 *
		 * @param shell Parent shell.
		 * @param dialogTitle Dialog title.
		 * @param dialogSettingsSectionName Section where the edited values will be stored.
		 * @param historyKey History key as <code>String</code> array.
		 * @param helpContextID Help context id.
		 * @param urlLabelText Text for the URl input field.
		 */
		public OpenUrlDialog(Shell shell, String dialogTitle, String dialogSettingsSectionName, String[] historyKey,
				String helpContextID, String urlLabelText) {
			super(shell, dialogTitle, dialogSettingsSectionName, historyKey, helpContextID, urlLabelText);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Control result = super.createDialogArea(parent);
			
			// Restores the last saved source and URL after super has built the controls. Both
			// fields are static and shared by every dialog instance, so the values carry over
			// between openings.
			DbSourceSettings.setSource(dbConfig);
			DbSourceSettings.setSourceURL(savedDbUrl);
			
			return result;
		}
		
		@Override
		protected void createDbSourcesButton(Composite parent) {
			ActionButton configureButton = new ActionButton(parent, UrlMessages.getString("Configure_DB_sources")) {

				@Override
				protected void performAction() {
					// The preference dialog is filtered down to the single DB page, so the user
					// lands directly on it.
					PreferenceDialog dlg = PreferencesUtil.createPreferenceDialogOn(
							parent.getShell(), 
							EditorPlugin.computePreferencesPageID("DBPage"), 
							new String[] { EditorPlugin.computePreferencesPageID("DBPage") }, 
							null);
					dlg.open();
				}
			};
			configureButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));
		}
		
		@Override
		protected void okPressed() {			
			// Values are captured before super.okPressed closes the dialog, and a cancel leaves
			// the static fields unchanged. If the URL cannot be formed, the saved URL falls back
			// to null instead of stopping OK.
			dbConfig = DbSourceSettings.getSource();
			try {
				savedDbUrl = DbSourceSettings.getSourceURL() != null ? DbSourceSettings.getSourceURL().toExternalForm() : null;
			} catch (MalformedURLException e) {
				savedDbUrl = null;
			}
			
			super.okPressed();
		}

	}
}
