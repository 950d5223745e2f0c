/*
 * Dialog that converts a JSON document, given by URL, into an XML file. It prefills the input with
 * the active editor's location when that editor holds text/json content, and every change to the
 * input rewrites the output path to the same local file with an xml extension. The output path is
 * kept in a static field, so the last value carries over to the next dialog. Pressing Convert
 * checks for overwriting, closes the dialog, runs the conversion, records the URL in history and
 * optionally opens the result in the XML editor; any failure goes to the error reporter. The two
 * browse icons are created with the dialog and disposed in close.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.xml.UrlChooser;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ResourceSaveDialog;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.core.resources.IResource;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;

import ro.sync.basic.io.FileSystemUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.exml.editor.HistoryManager;
import ro.sync.exml.editor.IEditor;
import ro.sync.exml.editor.json.errors.ErrorReporter;
import ro.sync.json.JSONConversionUtil;

/**
 * Allow convert JSON document to XML.
 * 
 */
public class JSONToXMLDialog extends BaseDialog {
  /**
   * Images owned by this dialog; both are disposed in close.
   */
  private Image localFileIcon = Icons.LOCAL_FILE.createImage();

  private Image workspaceBrowseIcon = Icons.WORKSPACE_BROWSE.createImage();
  
  /**
   * Static, so it outlives a dialog instance and seeds the output field of the next one. It is
   * updated only from the input URL, never from typing in the output field.
   */
  private static String outputFilePath = "";
  
  private UrlChooser jsonUrlField;

  private Button openInEditorButton; 

  private Text outputFileText;

  public JSONToXMLDialog(Shell shell) {
    super(shell, true, true);
  }

  /**
   * Initialize the fields from the dialog
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    // Get the current edited file.
    String url = null;
    // Only an active IEditor whose content type is text/json supplies a default input URL;
    // otherwise url stays null.
    IWorkbenchPage activePage = EditorPlugin.getActiveWorkbenchWindow().getActivePage();
    IEditorPart activeEditor = activePage.getActiveEditor(); 
    if (activeEditor instanceof IEditor) {
      // We have an editor.
      String contentType = ((IEditor) activeEditor).getContentType();
      if ("text/json".equals(contentType)) {
        url = ((IEditor) activeEditor).getEditorLocation().toString();
      }
    }
    
    Composite composite = (Composite) super.createDialogArea(parent);
    Composite inputArea = SwtUtil.createComposite(composite, 3, 0);
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    // Preferred width for the three-column input grid of label, field and output toolbar.
    gridData.widthHint = 550;
    inputArea.setLayoutData(gridData);
    
    SwtUtil.createLabel(inputArea, messages.getString("JSON_URL") + ":");
    
    // The JSON URL chooser
    jsonUrlField = new UrlChooser(inputArea, "json_xml_urls", new String[] {"*.json", "*"}, true) {
		@Override
		public void textChanged(String newText) {
			valueChanged();
		}
		
		@Override
		public void valueChanged() {
			updateOutputFile(this);
		}
	};
	GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
    // The URL chooser spans the two remaining columns, while the output row uses a text field plus
    // a toolbar.
    gd.horizontalSpan = 2;
    jsonUrlField.setLayoutData(gd);
    
    SwtUtil.createLabel(inputArea, messages.getString("Output_file") + ":");

    outputFileText = SwtUtil.createText(inputArea);
    // Starts from the path remembered from the previous dialog.
    outputFileText.setText(outputFilePath);
    // Update OK button when the output file changes.
    outputFileText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent event) {
        Button ok = getButton(IDialogConstants.OK_ID);
        if (ok != null) {
          // OK is enabled only while the output path contains non-whitespace text. getButton
          // returns null before the button bar is created, which can happen while this area is
          // still being built.
          ok.setEnabled(outputFileText != null ? outputFileText.getText().trim().length() > 0 : false);
        }
      }
    });
    
    // Set the input URL
    if (url != null) {
    	jsonUrlField.setURLText(url);
    } else {
    	// Without a default input, the output field is cleared, though the static path keeps its
    	// value.
    	jsonUrlField.setURLText(null);
    	outputFileText.setText("");
    }

    final ToolBar outputFileToolBar = new ToolBar(inputArea, SWT.HORIZONTAL | SWT.FLAT);
    // workspace
    ToolItem resourceBrowseItem = new ToolItem(outputFileToolBar, SWT.PUSH);
    resourceBrowseItem.setImage(workspaceBrowseIcon);
    resourceBrowseItem.setToolTipText(messages.getString("Browse_workspace"));
    // Both browse items write their choice into the output field with xml filters and the save
    // style. They differ only in the boolean argument, which pairs with the workspace and
    // local-file tooltips.
    resourceBrowseItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> browseOutputFile(
          2, true, outputFileText, new String[]{"*.xml", "*"}, SWT.SAVE)));
    // file
    ToolItem fileBrowseItem = new ToolItem(outputFileToolBar, SWT.PUSH);
    fileBrowseItem.setImage(localFileIcon);
    fileBrowseItem.setToolTipText(messages.getString("Browse_for_local_file"));
    fileBrowseItem.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> browseOutputFile(
        2, false, outputFileText, new String[]{"*.xml", "*"}, SWT.SAVE)));
    
    openInEditorButton = SwtUtil.createCheckBox(composite, messages.getString("Open_in_editor"));
    // Opening the result in an editor is on by default.
    openInEditorButton.setSelection(true);
    
    return composite;
  }

  /**
   * Update output file from the URL of the given chooser.
   */
  private void updateOutputFile(UrlChooser chooser) {
	  String urlStr = null;
	  try {
		  // Only URLs that resolve to a local file change the output. For example, an input of
		  // /data/in.json gives /data/in.xml, which is stored both statically and in the field. A
		  // malformed URL leaves both unchanged.
		  urlStr = chooser.getSelectedURL() != null ? chooser.getSelectedURL().toString() : null;
		  if (urlStr != null && urlStr.length() > 0) {
			  File file = URLUtil.getCanonicalFileFromFileUrl(new URL(urlStr));
			  if (file != null) {
				  JSONToXMLDialog.outputFilePath = new File(FileSystemUtil.replaceExtension(file.getAbsolutePath(), "xml")).getAbsolutePath();
			      if (outputFileText != null) {
				    outputFileText.setText(JSONToXMLDialog.outputFilePath);
			      }
			  }
		  }
	  } catch (IOException e) {
	  }
  }

  /**
   * Lets the user choose the output file, in the workspace or in the local file system, and puts
   * its path in the given field.
   *
   * @param resourceTypes The kinds of workspace resources that can be chosen.
   * @param workspace <code>true</code> to browse the workspace, <code>false</code> the local files.
   * @param target The field that receives the path.
   * @param filters The file name patterns.
   * @param style The SWT style of the file dialog.
   */
  private void browseOutputFile(int resourceTypes, boolean workspace, Text target, String[] filters, int style) {
    String path = null;
    if (workspace) {
      IResource[] result = new ResourceSaveDialog(resourceTypes, false, getShell(), filters, style).getResult();
      if (result != null && result.length > 0 && result[0].getLocation() != null) {
        path = result[0].getLocation().toOSString();
      }
    } else {
      FileDialog dialog = new FileDialog(getShell(), style);
      dialog.setFilterExtensions(filters);
      dialog.setFileName(target.getText());
      path = dialog.open();
    }
    if (path != null) {
      target.setText(path);
    }
  }

  /**
   * Initiate button bar
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // add a button
    createButton(parent, IDialogConstants.OK_ID, messages.getString("Convert"), true);

    // add a button
    createButton(parent, IDialogConstants.CANCEL_ID, messages.getString("Cancel"), false);
  }

  /**
   * Parse the JSON and save the result.
   */
  @Override
  protected void okPressed() {
    // The output path is whatever the field holds; a relative path resolves against the working
    // directory.
    File saveFile = new File(outputFileText.getText());
    String jsonURL = jsonUrlField.getText();
    // Read before super.okPressed closes the dialog and disposes the check box.
    boolean openInEditor = openInEditorButton.getSelection();

    // Returning early skips super.okPressed, so the dialog stays open when there is no input URL
    // or the user declines to overwrite the existing file.
    try {
      // No JSON URL, or overwriting was not confirmed.
      if (jsonURL == null
          || (saveFile.exists() && !SwtUtil.showConfirmDialog(getShell(), messages.getString("Overwrite"),
              JSONConversionUtil.getOverwriteMessage(saveFile.getName())))) {
        // We cancel.
        return;
      }

      // Convert the JSON
      super.okPressed();
      // The dialog has already been closed by super.okPressed, so any conversion error is reported
      // after it is gone; the two trailing flags are fixed at false and true.
      JSONConversionUtil.convertToXML(
		  jsonURL,
		  saveFile,
		  false, true
      );
      
      //Save recent open.
      // The input URL is added to history only when the conversion did not throw.
      if (jsonURL != null && jsonURL.length() > 0) {
        HistoryManager.getInstance().addEntry("json_xml_urls", jsonURL);
      }
      if (openInEditor) {
        // The result is opened by its corrected URL with the XML editor's ID.
        EditorOpener.open(URLUtil.correct(saveFile), "com.valtevik.editor.editors.xml.XMLEditor");
      }
    } catch (Exception ex) {
      // Conversion error.
      ErrorReporter.showError("JSON_to_XML", messages, ex);
    }
  }

  /**
   * Clean up.
   */
  @Override
  public boolean close() {
    // Releases the two icon images created with the dialog before closing it.
    workspaceBrowseIcon.dispose();
    localFileIcon.dispose();
    return super.close();
  }

  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("JSON_to_XML"));
    super.configureShell(newShell);
  }

  @Override
  protected String getTitleKey() {
    // Same key as the title message and the error-report key used in okPressed.
    return "JSON_to_XML";
  }
  
  @Override
  public String getHelpPageID() {
	return "convert-JSON-to-XML";
  }
}
