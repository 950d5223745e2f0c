/*
 * The New XSpec Document wizard: the first page picks the container and the file name, the second
 * hosts the XSpec page (stylesheet, main stylesheet, tested components). The XSpec page learns the
 * location of the new file from the first page, so the generated document refers to the
 * stylesheet relative to it. On finish the chosen stylesheet is remembered for the new document
 * and the generated content is written. The file opens in the XML editor.
 */
package com.valtevik.editor.newwizards.xspec;

import com.valtevik.editor.newwizards.NewFileWizard;

import java.io.InputStream;
import java.net.MalformedURLException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.SystemIdProvider;

/**
 * New XSpec Document wizard.
 */
public class XspecDocumentWizard extends NewFileWizard {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XspecDocumentWizard.class.getName());

  /**
   * The XSpec page content, once created.
   */
  private XspecWizardPage xspecPage;

  /**
   * Constructor, used by the workbench's New wizard.
   */
  public XspecDocumentWizard() {
    super(strings.getString("New") + " " + strings.getString("XSpec_Document"), null);
    setTitle(strings.getString("Create_an_XSpec_document"));
  }

  /**
   * Adds the file page and the XSpec page.
   */
  @Override
  public void addPages() {
    super.addPages();
    addPage(new WizardPage("xspecDocumentPage", strings.getString("XSpec_Document"), null) {
      @Override
      public void createControl(Composite parent) {
        xspecPage = new XspecWizardPage(parent);
        xspecPage.setSystemIdProvider(new SystemIdProvider() {
          @Override
          public String getSystemId() {
            return newFileSystemId();
          }
        });
        setControl(xspecPage.getControl());
      }

      @Override
      public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
          xspecPage.updateOnShow();
        }
      }
    });
  }

  /**
   * @return The system id of the new file, from the container and the name on the file page,
   * <code>null</code> when they are not set.
   */
  private String newFileSystemId() {
    WizardNewFileCreationPage page = getNewFilePage();
    if (page == null || page.getContainerFullPath() == null || page.getFileName() == null
        || page.getFileName().isEmpty()) {
      return null;
    }
    IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(
        page.getContainerFullPath().append(page.getFileName()));
    try {
      return file.getLocationURI() != null ? file.getLocationURI().toURL().toExternalForm() : null;
    } catch (MalformedURLException | IllegalArgumentException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  @Override
  protected String getDocumentType() {
    return xspecPage != null ? xspecPage.getDocumentType() : "xspec";
  }

  @Override
  protected InputStream getInitialContents() {
    if (xspecPage == null) {
      return null;
    }
    xspecPage.rememberXslUrl();
    return xspecPage.openContent();
  }

  @Override
  protected String getNewFileLabel() {
    return strings.getString("File");
  }

  @Override
  public String getEditorClassName() {
    return "com.valtevik.editor.editors.xml.XMLEditor";
  }
}
