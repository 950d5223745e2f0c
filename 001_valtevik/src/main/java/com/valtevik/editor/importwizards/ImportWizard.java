/*
 * Base of the import wizards of File > Import: the first page chooses the source of the data (a
 * database table, a sheet), the second sets the criteria of the import and previews it. When the
 * criteria page is shown, the importer takes the chosen source and the page shows its criteria
 * and a preview. Finish, on the criteria page, imports the data into an XML document, which opens
 * in the XML editor; a failure is shown on the page and the wizard stays open.
 */
package com.valtevik.editor.importwizards;

import org.eclipse.jface.dialogs.IPageChangeProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.importer.ImportException;
import ro.sync.importer.Importer;

/**
 * Wizard that imports data from a source into an XML document.
 */
public abstract class ImportWizard extends Wizard implements IImportWizard {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImportWizard.class.getName());

  /**
   * The page that chooses the source.
   */
  protected final SourceSelectionPage sourcePage;

  /**
   * The page that sets the criteria.
   */
  protected final ImportWizardPage criteriaPage;

  /**
   * The importer.
   */
  protected final Importer importer;

  /**
   * Constructor.
   *
   * @param title The title of the wizard.
   * @param sourcePage The page that chooses the source.
   * @param criteriaPage The page that sets the criteria.
   * @param importer The importer, told of the source and reporting its previews to the criteria
   * page.
   */
  protected ImportWizard(String title, SourceSelectionPage sourcePage, ImportWizardPage criteriaPage,
      Importer importer) {
    setWindowTitle(title);
    this.sourcePage = sourcePage;
    this.criteriaPage = criteriaPage;
    this.importer = importer;
    criteriaPage.setImporter(importer);
  }

  /**
   * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
   */
  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection) {
    // The source is chosen in the wizard, not taken from the selection.
  }

  /**
   * Adds the source page, then the criteria page.
   */
  @Override
  public void addPages() {
    addPage(sourcePage);
    addPage(criteriaPage);
  }

  /**
   * Shows the criteria of the chosen source each time the criteria page is shown.
   */
  @Override
  public void setContainer(IWizardContainer wizardContainer) {
    super.setContainer(wizardContainer);
    if (wizardContainer instanceof IPageChangeProvider) {
      ((IPageChangeProvider) wizardContainer).addPageChangedListener(new IPageChangedListener() {
        @Override
        public void pageChanged(PageChangedEvent event) {
          if (event.getSelectedPage() == criteriaPage) {
            try {
              criteriaPage.setErrorMessage(null);
              setSource(sourcePage.getImportSource());
              criteriaPage.updateQuery(true);
            } catch (ImportException e) {
              logger.debug(e.getMessage(), e);
              criteriaPage.setErrorMessage(e.getMessage());
            }
          }
        }
      });
    }
  }

  /**
   * Tells the importer the source chosen.
   *
   * @param source The source, as the source page gives it.
   * @throws ImportException When the source cannot be read.
   */
  protected abstract void setSource(Object source) throws ImportException;

  /**
   * The import finishes from the criteria page, where its source and criteria are set.
   */
  @Override
  public boolean canFinish() {
    return getContainer() != null && getContainer().getCurrentPage() == criteriaPage && super.canFinish();
  }

  /**
   * Imports the data and opens the XML document in the XML editor.
   */
  @Override
  public boolean performFinish() {
    try {
      String xml = importer.importToXML();
      ErrorMessenger.getInstance().newEditor("xml", "text/xml", xml, "Text");
      return true;
    } catch (ImportException e) {
      logger.debug(e.getMessage(), e);
      criteriaPage.setErrorMessage(e.getMessage());
      return false;
    }
  }
}
