/*
 * Edits a CSS descriptor made of a stylesheet URI, a title and an alternate flag. createDialogArea
 * fills the widgets from the given descriptor, or blanks them for a new one, and then drops the
 * reference, so getDescriptor returns null unless OK succeeds. okPressed checks the inputs and
 * builds a new CSSDescriptorPO from them instead of changing the original object.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.util.editorvars.EditorVariableContext;

import com.valtevik.editor.editors.xml.UrlChooserField;

/**
 * The dialog responsible for allowing to add/change a CSS descriptor.
 */
public class CssDescriptorDialog extends BaseDialog {
  /**
   * The URI field used for editing the CSS URI.
   */
  private UrlChooserField uriEditor;
  /**
   * Title editor text box.
   */
  private Text titleText;
  /**
   * Alternate checkbox.
   */
  private Button alternateCheckbox;

  /**
   * The CSS descriptor being edited.
   */
  private CSSDescriptorPO descriptor;
  
  /**
   * Editor variables, may be <code>null</code>.
   */
  private final EditorVariableContext editorVariables;
  
  
  /**
   * Constructor.
   * 
   * @param parent The parent shell.
   * @param descriptor The CSS descriptor.
   * @param editorVariables Editor variables, may be <code>null</code>.
   */
  public CssDescriptorDialog(Shell parent, CSSDescriptorPO descriptor, EditorVariableContext editorVariables) {
    super(parent);
    this.descriptor = descriptor;
    this.editorVariables = editorVariables;
  }

  /**
   * @return The edited CSS descriptor.
   */
  public CSSDescriptorPO getDescriptor() {
    return descriptor;
  }
  
  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    // The shell title is this literal text and is not translated.
    newShell.setText("CSS");
    super.configureShell(newShell);
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite result = (Composite)super.createDialogArea(parent);
    result.setLayout(new GridLayout(2, false));
    
    SwtUtil.createLabel(result, "URI");
    // The chooser offers .css, .less and all files, and its integer argument changes only with
    // whether editor variables are present.
    uriEditor = new UrlChooserField(
        result, 
        "associate_css_urls",
        new String[]{"*.css", "*.less", "*"}, 
        editorVariables != null ? 43 : 17, 
            editorVariables);
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    uriEditor.setLayoutData(gridData);
    
    SwtUtil.createLabel(result, messages.getString("Title"));
    titleText = SwtUtil.createText(result);
    alternateCheckbox = SwtUtil.createCheckBox(result, messages.getString("Alternate"));
    GridData gd = new GridData(SWT.LEFT, SWT.NONE, true, false);
    gd.horizontalSpan = 2;
    alternateCheckbox.setLayoutData(gd);
    
    // A null title in the descriptor is shown as an empty field.
    if (descriptor != null) {
      String title = descriptor.getTitle();
      if (title != null) {
        titleText.setText(title);
      } else {
        titleText.setText("");
      }
      alternateCheckbox.setSelection(descriptor.isAlternate());
      uriEditor.setUrl(descriptor.getHref());
      // Dropping the reference here makes a cancelled edit return null, so the caller can tell
      // cancel from OK.
      descriptor = null;
    } else {
      titleText.setText("");
      alternateCheckbox.setSelection(false);
      uriEditor.setUrl(null);
    }

    return result;
  }
  
  @Override
  protected void okPressed() {
    // The URI is required: a null URL shows an error and keeps the dialog open.
    if (uriEditor.getUrl() == null) {
      SwtUtil.showError(getShell(), messages.getString("You_must_specify_a_css_uri"));
    } else if (alternateCheckbox.getSelection() 
        && titleText.getText().trim().length() == 0) {
      // An alternate stylesheet needs a title that is not blank. For example, alternate ticked
      // with the title "  " is rejected, while a stylesheet that is not alternate may have an
      // empty title.
      SwtUtil.showError(getShell(), messages.getString("An_alternate_stylesheet_must_have_a_title"));
    } else {
      // A new descriptor is built only after both checks pass, with the title trimmed; the last
      // argument is always the same constant.
      descriptor = new CSSDescriptorPO(
          uriEditor.getUrl(), titleText.getText().trim(), alternateCheckbox.getSelection(), (byte) 0);
      super.okPressed();
    }
  }
  
  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "CSS";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "dg-css-support-in-author";
  }
}
