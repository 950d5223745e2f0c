/*
 * Wizard page whose import criteria are a free SQL query, with all editing done by an
 * SqlQueryPanel wired to the inherited importer. Preview state changes and resets are forwarded to
 * the panel through Display.asyncExec so they run on the UI thread. updateQuery pulls the query
 * built by the importer, which must be a SqlImporter, into the editor. createCriteriaPanel must
 * have run before getQuery, setQuery or the forwarded preview calls reach the panel.
 */
package com.valtevik.editor.importwizards.db;

import com.valtevik.editor.importwizards.ImportWizardPage;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import ro.sync.db.ResultRow;
import ro.sync.importer.db.ImportCriteria;
import ro.sync.importer.db.SqlImporter;

/**
 * Wizard page for import criteria.
 *
 */
public class ImportCriteriaPage extends ImportWizardPage implements ImportCriteria {
	
	/**
	 * Criteria panel.
	 */
	private SqlQueryPanel criteriaPanel = null;

	/**
	 * Create a new import criteria page.
	 */
	public ImportCriteriaPage() {
		super(messages.getString("Import_criteria"), false, false, true);
		setMessage(messages.getString("Import_criteria"));
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Import criteria page";
	}
	
	/**
	 * @see com.valtevik.editor.importwizards.ImportWizardPage#createCriteriaPanel(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected int createCriteriaPanel(final Composite container) {
		criteriaPanel = new SqlQueryPanel(container);
		// The panel gets whatever importer is set at this point; if it is still null, the preview
		// button stays a no-op.
		criteriaPanel.setListener(importer);

		return 25;
	}

	
	/**
	 * Show the query of the importer and optionally run the preview.
	 * 
	 * @param preview	<code>true</code> to run the preview.
	 */
	@Override
	public void updateQuery(final boolean preview) {
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// The cast requires the importer to be a SqlImporter; the query is shown before
				// the preview starts, so the preview runs on the text the user sees.
				criteriaPanel.setQuery(((SqlImporter) importer).getSqlQuery());
				if (preview) {
					importer.preview();
				}
			}
		});
	}
	
	/**
	 * @see com.valtevik.editor.importwizards.ImportWizardPage#enablePreview(ro.sync.db.ResultRow[], java.util.List)
	 */
	@Override
	public void enablePreview(final ResultRow[] preview, final List ids) {
		super.enablePreview(preview, ids);
		// The panel update is queued after the base class has handled the rows, and the panel
		// queues once more, so its button changes a further event-loop turn later.
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				criteriaPanel.enablePreview(preview, ids);
			}
		});
	}
	
	/**
	 * @see com.valtevik.editor.importwizards.ImportWizardPage#disablePreview()
	 */
	@Override
	public void disablePreview() {
		super.disablePreview();
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				criteriaPanel.disablePreview();
			}
		});
	}
	
	/**
	 * @see com.valtevik.editor.importwizards.ImportWizardPage#reset()
	 */
	@Override
	public void reset() {
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// Both resets run inside one queued runnable, base class first and then the panel,
				// on the UI thread; the null check covers a reset that comes before
				// createCriteriaPanel.
				ImportCriteriaPage.super.reset();
				if (criteriaPanel != null) {
					criteriaPanel.reset();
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
		return criteriaPanel.getQuery();
	}
	
	/**
	 * Set the SQL query.
	 * 
	 * @param query	Query to set.
	 */
	public void setQuery(final String query) {
		criteriaPanel.setQuery(query);
	}

	/**
	 * @return Always <code>false</code>.
	 */
	public boolean supportsFieldSelection() {
		return false;
	}
	
	/**
	 * @return Always <code>false</code>.
	 */
	public boolean supportsSchemaGeneration() {
		return false;
	}
	
}
