/*
 * Shows a dialog that collects a URL, plus optional text, title and ID, for inserting either an
 * image or a link, depending on isImage. Image mode uses a UrlChooser and link mode a plain text
 * field. In both modes the OK button stays disabled until the URL is non-blank. On OK the values
 * are packed into result as text, URL, title and ID, which getResult hands to the caller. The
 * result stays null if the dialog is dismissed any other way.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.editors.xml.UrlChooser;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.basic.util.URLUtil;

class InsertImageOrLinkDialog extends BaseDialog {
  /**
   * <code>true</code> if it's the insert image dialog.
   */
  private boolean isImage;
  /**
   * Url text field.
   */
  private UrlChooser urlField;

  /**
   * Link text field.
   */
  private Text linkTextField;
  
  /**
   * Image alt text field.
   */
  private Text altTextField;
  /**
   * Title field.
   */
  private Text titleField;
  /**
   * ID field.
   */
  private Text idField;
  
  /**
   * Base against which a chosen image URL is made relative. Link URLs never use it.
   */
  private URL baseUrl;
  
  /**
   * Filled only by okPressed, as {text, url, title, id}, and null until then.
   */
  private String[] result = null;
  
  
  InsertImageOrLinkDialog(Shell parentShell, URL baseUrl, boolean isImage) {
    super(parentShell, true, true);
    this.baseUrl = baseUrl;
    this.isImage = isImage;

  }

  @Override
  protected String getTitleKey() {
    // The same key also serves as the message key for the window title in configureShell.
    return isImage ? "Insert_image" : "Insert_link"; 
  }
  
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString(isImage ? "Insert_image" : "Insert_link"));
    super.configureShell(newShell);
  }

  @Override
  protected Control createDialogArea(Composite parent) {    
    Composite dialogArea = (Composite) super.createDialogArea(parent);    
    dialogArea.setLayout(new GridLayout(2, false));
    
    // Create the url field.
    SwtUtil.createLabel(dialogArea, "URL:");
    if (isImage) {
      urlField = new UrlChooser(dialogArea, null, null, false) {
        
        @Override
        public void textChanged(String text) {
          // Both chooser callbacks gate OK on a non-blank URL: one for typed text and one for
          // values set through the chooser.
          InsertImageOrLinkDialog.this.getButton(OK).setEnabled(!text.trim().isEmpty());
        }
        
        @Override
        public void valueChanged() {
          InsertImageOrLinkDialog.this.getButton(OK).setEnabled(!getText().trim().isEmpty());
        }
      };
    } else {
      linkTextField = SwtUtil.createSizedText(dialogArea, 350, SWT.DEFAULT);
      linkTextField.addModifyListener(new ModifyListener() {
        
        @Override
        public void modifyText(ModifyEvent e) {
          // Gates OK in the same way for link mode; a URL made only of spaces keeps it disabled.
          getButton(OK).setEnabled(!linkTextField.getText().trim().isEmpty());
        }
      });
    }

    
    String textLabel = messages.getString(isImage ? "Image_alt_text" : "Text");
    SwtUtil.createLabel(
        dialogArea, 
        textLabel + " (" + messages.getString("Optional").toLowerCase() + "):");
        
    altTextField = SwtUtil.createSizedText(dialogArea, 350, SWT.DEFAULT);
    

    SwtUtil.createLabel(
        dialogArea,
        messages.getString("Title") + " ("+ messages.getString("Optional").toLowerCase() + "):");
    titleField = SwtUtil.createSizedText(dialogArea, 350, SWT.DEFAULT);
    
    SwtUtil.createLabel(
        dialogArea,
        "ID (" + messages.getString("Optional").toLowerCase() + "):");
    idField = SwtUtil.createSizedText(dialogArea, 350, SWT.DEFAULT);
    return dialogArea;
  }
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);    
    // Starts disabled because the URL field begins empty. The field listeners enable it once text
    // is entered.
    getButton(OK).setEnabled(false);
  }
  
  /**
   * Collect data when the OK button is pressed.
   */
  @Override
  protected void okPressed() {
    String url = null;
    if (isImage) {
      // Make the image URL relative to Base URL.
      try {
        // If relativizing fails with a malformed URL, the chooser's raw text is used as it was
        // typed.
        url = URLUtil.makeRelative(baseUrl, urlField.getUrl());
      } catch (MalformedURLException e) {
        url = urlField.getText();
      }
    } else {
      url = linkTextField.getText().trim();
    }
    String text = altTextField.getText().trim();
    if (text.isEmpty()) {
      text = url; // Use the URL as the text when no text was given.
    }
    String title = titleField.getText().trim();
    String idField = this.idField.getText().trim();
    // Blank optional fields become empty strings. For example, image URL img/a.png with no alt
    // text, title or ID gives {img/a.png, img/a.png, "", ""}.
    result = new String[] {text, url, title, idField};
    super.okPressed();
  }

  public String[] getResult() {
    return result;
  }

  @Override
  public String getHelpPageID() {
    return "markdown-actions";
  }
  
}
