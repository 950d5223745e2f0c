/*
 * Builds a titled group holding an SQL editor with SQL syntax colouring and a preview button, and
 * mirrors the editor text into the query field on every edit. Pressing the button asks the
 * registered Importer to run a preview. The importer reports back through the PreviewListener
 * methods, which toggle the button through asyncExec on the UI thread. setListener must be called
 * before previews can run, and setQuery and reset update both the field and the editor.
 */
package com.valtevik.editor.importwizards.db;

import com.valtevik.editor.editors.HighlightDamagerRepairer;
import com.valtevik.editor.sourceviewer.SourceViewerConfig;
import com.valtevik.editor.sourceviewer.XMLSourceViewer;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;

import ro.sync.db.ResultRow;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.importer.Importer;
import ro.sync.importer.db.PreviewListener;

/**
 * SQL query panel.
 *
 */
public class SqlQueryPanel implements PreviewListener {
	
	/**
	 * Translator for i18n.
	 */
	private static final Translator translator = TranslationManager.getTranslator();
	
	/**
	 * Preview button.
	 */
	private Button previewButton = null;
	
	/**
	 * Listener.
	 */
	private Importer previewListener = null;

	/**
	 * Sql editor panel.
	 */
	private XMLSourceViewer sqlEditor = null;
	
	/**
	 * SQL query.
	 */
	private String query = null;
	
	/**
	 * Group control.
	 */
	private Group group = null;

	/**
	 * Create a new SQL query panel.
	 * 
	 * @param parent	Parent control.
	 */
	public SqlQueryPanel(final Composite parent) {
		group = new Group(parent, SWT.NONE);
		group.setText(translator.getString("SQL_Query"));
		group.setLayout(new GridLayout(1, false));
			
		// The anonymous viewer replaces its highlighter so the editor content is coloured as SQL.
		sqlEditor = new XMLSourceViewer(group, false, null, null) {
			@Override
			public SourceViewerConfig getHighlighter() {
				return new SourceViewerConfig(null, null) {
					/**
					 * @see com.valtevik.editor.sourceviewer.SourceViewerConfig#getPresentationReconciler(org.eclipse.jface.text.source.ISourceViewer)
					 */
					public IPresentationReconciler getPresentationReconciler(final ISourceViewer sourceViewer) {
						// One damager/repairer for text/sql fills both roles and is registered for
						// the single content type of the named partitioning; content types without
						// a registered damager get no colouring.
						HighlightDamagerRepairer dr = new HighlightDamagerRepairer(Options.getInstance(), "text/sql");
						PresentationReconciler reconciler = new PresentationReconciler();
						reconciler.setDocumentPartitioning("oXygen_partitioning");
						reconciler.setDamager(dr, "oXygen_content_type");
					  	reconciler.setRepairer(dr, "oXygen_content_type");
					  	return reconciler;
					}
				};
			}
		};
		sqlEditor.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sqlEditor.getTextWidget().addModifyListener(new ModifyListener() {
			/**
			 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
			 */
			@Override
			public void modifyText(final ModifyEvent e) {
				// Each edit copies the whole text, so getQuery reads the field and never touches
				// the widget.
				query = sqlEditor.getTextWidget().getText();
			}
		});
		
		previewButton = SwtUtil.createButton(group, translator.getString("SQL_Preview"));
		previewButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		previewButton.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Until setListener has supplied an importer, clicking the button is a no-op.
				if (previewListener != null) {
					previewListener.preview();
				}
			}
		});
	}

	/**
	 * Get the SQL query.
	 * 
	 * @return The SQL query.
	 */
	public String getQuery() {
		return query;
	}
	
	/**
	 * Set the SQL query.
	 * 
	 * @param query	Query to set.
	 */
	public void setQuery(final String query) {
		this.query = query;
		// SWT's setText fires the modify listener above, which rewrites query with the same text;
		// a null query makes setText throw, so callers must pass a string.
		sqlEditor.getTextWidget().setText(this.query);
	}

	/**
	 * Reset the panel.
	 */
	public void reset() {
		// The disposed check makes reset harmless once the wizard's widgets are gone; otherwise
		// preview is re-enabled and both the editor and the stored query become empty.
		if (!previewButton.isDisposed()) {
			previewButton.setEnabled(true);
			setQuery("");
		}
	}
	
	/**
	 * Set the preview listener.
	 * 
	 * @param listener	Listener.
	 */
	public void setListener(final Importer listener) {
		previewListener = listener;
	}

	/**
	 * Disable the preview button.
	 */
	public void disablePreview() {
		// The change is queued on the UI thread so this method may be called from any thread; the
		// button can be disposed before the runnable runs, hence the check.
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				if (!previewButton.isDisposed()) {
					previewButton.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * Enable the preview button.
	 * 
	 * @param preview	The preview rows.
	 * @param ids		The identifiers.
	 */
	public void enablePreview(final ResultRow[] preview, final List ids) {
		// The rows and ids are not used here; only the button state is restored, queued on the UI
		// thread like disablePreview.
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				if (!previewButton.isDisposed()) {
					previewButton.setEnabled(true);
				}
			}
		});
	}
	
}
