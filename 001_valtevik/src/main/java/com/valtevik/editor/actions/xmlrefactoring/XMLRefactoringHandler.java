/*
 * Command handler that offers XML refactoring for the workspace selection and opens the
 * refactoring operations dialog. isEnabledFor allows the action only when every selected file
 * passes isXmlContentType. That check accepts a fixed set of content type ids directly, or walks
 * the base-type chain looking for the generic Eclipse XML type. doExecute wraps an
 * XmlRefactorDialog in a RefactoryOperationDialog and lists the XML refactoring operations.
 */
package com.valtevik.editor.actions.xmlrefactoring;

import com.google.common.collect.ImmutableList;
import com.valtevik.editor.actions.MultipleFilesWithLicenseHandler;
import com.valtevik.editor.editors.ContentTypeIds;
import com.valtevik.editor.parameter.RefactoryOperationDialog;
import com.valtevik.editor.parameter.XmlRefactorDialog;
import com.valtevik.editor.parameter.RefactoryOperationDialogConfig;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.ui.ide.IDE;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.xmlrefactory.RefactoringCategory;

@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class XMLRefactoringHandler extends MultipleFilesWithLicenseHandler {

  /**
   * Content type ids accepted directly, without walking the type hierarchy. The list is immutable.
   */
  private List<String> xmlContentTypeIds = ImmutableList.of(
      ContentTypeIds.FEATURE_FILE_CONTENT_TYPE,
      ContentTypeIds.WSDL_CONTENT_TYPE,
      ContentTypeIds.XQUERY_DOCUMENT_CONTENT_TYPE,
      ContentTypeIds.RNC_CONTENT_TYPE,
      ContentTypeIds.XSD_CONTENT_TYPE,
      ContentTypeIds.SCHEMATRON_CONTENT_TYPE,
      ContentTypeIds.DOCBOOK_CONTENT_TYPE,
      ContentTypeIds.XPROC_CONTENT_TYPE,
      ContentTypeIds.XML_CONTENT_TYPE,
      ContentTypeIds.XML_BASED_CONTENT_TYPE);

  @Override
  protected boolean isEnabledFor(Object context) {
    boolean run = false;
    IFile[] selectedFiles = getSelectedFiles();
    // A null or empty selection leaves run false. A single non-XML file disables the action for
    // the whole selection. For example, selecting an .xsd and a .txt file stops at the .txt file
    // and returns false.
    if (selectedFiles != null && selectedFiles.length >= 1) {
      run = true;  
      for (IFile iFile : selectedFiles) {
        if (!isXmlContentType(IDE.getContentType(iFile))) {
          run = false;
          break;
        }
      }
    }
    
    return run;
  }
  
  @Override
  protected String getActionNameKey() {
    // Key returned to the base handler for the action's name.
    return "XML_Refactoring_Action";
  }

  @Override
  protected String getFeatureKey() {
    return "Refactoring";
  }
  
  @Override
  protected void doExecute(ExecutionEvent event) {
    XmlRefactorDialog xmlRefactorDialog = new XmlRefactorDialog(SwtUtil.getShell());
    // The dialog is configured with the shell, an "Ok" button label and the content type
    // "text/xml".
    RefactoryOperationDialog runner = new RefactoryOperationDialog(xmlRefactorDialog, 
        new RefactoryOperationDialogConfig(SwtUtil.getShell(), null, messages.getString("Ok"), true, "text/xml", null));
    
    // Only operations in the XML_REFACTORING category are shown.
    runner.showOperations(RefactoringCategory.XML_REFACTORING);
  }
  
  /**
   * Checks in the content types hierarchy if an xml content type is detected.
   * 
   * @param contentType The content type.
   * 
   * @return <code>true</code> if a XML content type was detected.
   */
  protected boolean isXmlContentType(IContentType contentType) {
    boolean match = false;
    if (contentType != null) {
      
      // A direct id hit skips the hierarchy walk.
      if (xmlContentTypeIds.contains(contentType.getId())) {
        match = true;
      } else {
        // Climbs base types until one has the Eclipse XML id or the chain ends in null. For
        // example, a custom type whose base is org.eclipse.core.runtime.xml matches on the second
        // step.
        while (contentType != null) {
          if (contentType.getId().equals("org.eclipse.core.runtime.xml")) {
            match = true;
            break;
          }
          contentType = contentType.getBaseType();
          
        }
      }
    }
    // A null content type yields false.
    return match;
  }
  
}
