/*
 * Asks for the stylesheet that the Associate stylesheet command ties to the document, which
 * becomes an xml-stylesheet processing instruction in the prolog. XSLT stylesheets are offered
 * only when the document is not HTML.
 */
package com.valtevik.editor.editors.xml.association;

import com.valtevik.editor.swtutil.BaseDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.net.URL;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import ro.sync.exml.editor.xmleditor.association.StylesheetAssociator;

/**
 * The dialog of the Associate stylesheet command.
 */
public class AssociateStylesheetDialog extends BaseDialog implements StylesheetAssociator.Chooser {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AssociateStylesheetDialog.class.getName());

  /**
   * <code>true</code> if XSLT stylesheets are offered.
   */
  private final boolean xslAllowed;

  /**
   * The location of the edited document.
   */
  private URL editorLocation;

  /**
   * The location field.
   */
  private Text locationText;

  /**
   * The type combo.
   */
  private Combo typeCombo;

  /**
   * The chosen location.
   */
  private String location;

  /**
   * The chosen type.
   */
  private String type;

  /**
   * @param parentShell The parent shell.
   * @param xslAllowed <code>true</code> if XSLT stylesheets are offered.
   */
  public AssociateStylesheetDialog(Shell parentShell, boolean xslAllowed) {
    super(parentShell);
    this.xslAllowed = xslAllowed;
  }

  /**
   * @param editorLocation The location of the edited document.
   */
  public void setEditorLocation(URL editorLocation) {
    this.editorLocation = editorLocation;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(messages.getString("URL") + ":");
    locationText = new Text(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 350;
    locationText.setLayoutData(data);
    new Label(area, SWT.NONE).setText(messages.getString("Type") + ":");
    typeCombo = new Combo(area, SWT.READ_ONLY);
    if (xslAllowed) {
      typeCombo.add("text/xsl");
    }
    typeCombo.add("text/css");
    typeCombo.select(0);
    return area;
  }

  @Override
  protected void okPressed() {
    location = locationText.getText().trim();
    type = typeCombo.getText();
    super.okPressed();
  }

  /**
   * Opens the dialog.
   *
   * @return The association instruction, or <code>null</code> if the user cancelled.
   */
  @Override
  public String chooseAssociation() {
    logger.debug("Associate stylesheet with {}", editorLocation);
    if (open() != Window.OK || location == null || location.isEmpty()) {
      return null;
    }
    return "<?xml-stylesheet type=\"" + type + "\" href=\"" + location + "\"?>";
  }

  @Override
  protected String getTitleKey() {
    return "Associate_xslt_css_stylesheet";
  }

  @Override
  public String getHelpPageID() {
    return "associate-stylesheet";
  }
}
