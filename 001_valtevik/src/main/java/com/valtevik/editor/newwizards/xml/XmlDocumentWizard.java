/*
 * The New XML Document wizard: the first page picks the container and the file name, the second
 * hosts the XML new-document page (schema, root element, namespace). The starting content of the
 * file is what the XML page builds when the wizard finishes; the page's options are saved then.
 * The file opens in the XML editor.
 */
package com.valtevik.editor.newwizards.xml;

import com.valtevik.editor.newwizards.NewFileWizard;
import com.valtevik.editor.newwizards.NewWizardModel;

import java.io.InputStream;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * New XML Document wizard.
 */
public class XmlDocumentWizard extends NewFileWizard {

  /**
   * The XML new-document page content, once created.
   */
  private XmlNewWizardPage xmlPage;

  /**
   * Constructor, used by the workbench's New wizard.
   */
  public XmlDocumentWizard() {
    super(strings.getString("New") + " " + strings.getString("XML_Document"), null);
    setTitle(strings.getString("Create_an_XML_document"));
  }

  /**
   * Adds the file page and the XML page.
   */
  @Override
  public void addPages() {
    super.addPages();
    addPage(new WizardPage("xmlDocumentPage", strings.getString("XML_Document"), null) {
      @Override
      public void createControl(Composite parent) {
        xmlPage = new XmlNewWizardPage(parent, false);
        xmlPage.setWizardModel(new NewWizardModel(null));
        setControl(xmlPage.getControl());
      }

      @Override
      public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
          // The page builds the content from the schema only once it was shown.
          xmlPage.refresh();
        }
      }
    });
  }

  @Override
  protected String getDocumentType() {
    return xmlPage != null ? xmlPage.getDocumentType() : "xml";
  }

  @Override
  protected InputStream getInitialContents() {
    if (xmlPage == null) {
      return null;
    }
    xmlPage.saveOptions();
    return xmlPage.openContent();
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
