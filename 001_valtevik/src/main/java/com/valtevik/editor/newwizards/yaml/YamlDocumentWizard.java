/*
 * Creates the new YAML document wizard: the constructor sets translated window and page titles,
 * and the overridden hooks give the base wizard the document type, the file label, the template
 * text used as initial contents and the editor class that opens the file.
 */
package com.valtevik.editor.newwizards.yaml;

import com.valtevik.editor.newwizards.NewFileWizard;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;

import ro.sync.basic.util.StringUtil;
import ro.sync.exml.editor.DocumentTemplates;

/**
 * New YAML Document wizard.
 */
public class YamlDocumentWizard extends NewFileWizard {
  
  /**
   * Constructor.
   * 
   * @param workbench   The workbench.
   * @param selection   The selection in the Project view.
   */
  public YamlDocumentWizard(IWorkbench workbench, IStructuredSelection selection) {
    super(strings.getString("New") + " " + strings.getString("YAML_Document"), selection);
    setTitle(strings.getString("Create_a_YAML_document"));
    this.workbench = workbench;
  }
  
  @Override
  protected String getDocumentType() {
    return "yaml";
  }
  
  protected InputStream getInitialContents() {
    // The YAML template string is encoded as UTF8 bytes, so every new file starts with exactly
    // that template content.
    return new ByteArrayInputStream(StringUtil.convertStringToByteArray(DocumentTemplates.getYamlContent(), "UTF8"));
  }
  
  protected String getNewFileLabel() {
    return strings.getString("File");
  }
  
  @Override
  public String getEditorClassName() {
    return "com.valtevik.editor.editors.yaml.YAMLTextEditor";
  }
  
}
