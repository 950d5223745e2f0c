/*
 * Asks for the document that the Insert XInclude command refers to, how it is parsed and an
 * optional XPointer; the location is made relative to the edited document when it can be.
 */
package com.valtevik.editor.editors.xinclude;

import com.valtevik.editor.swtutil.BaseDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import java.net.URI;
import java.net.URL;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import ro.sync.exml.xinclude.XInclude;

/**
 * The dialog of the Insert XInclude command.
 */
public class XIncludeDialog extends BaseDialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XIncludeDialog.class.getName());

  /**
   * <code>true</code> if only XML parsing is offered.
   */
  private final boolean xmlOnly;

  /**
   * The location field.
   */
  private Text hrefText;

  /**
   * The XPointer field.
   */
  private Text xpointerText;

  /**
   * The parse as text check box.
   */
  private Button textParse;

  /**
   * The chosen reference.
   */
  private XInclude result;

  /**
   * The location of the edited document.
   */
  private URL base;

  /**
   * @param parentShell The parent shell.
   * @param xmlOnly <code>true</code> if only XML parsing is offered.
   */
  public XIncludeDialog(Shell parentShell, boolean xmlOnly) {
    super(parentShell);
    this.xmlOnly = xmlOnly;
  }

  /**
   * Opens the dialog.
   *
   * @param base The location of the edited document, may be null.
   * @return The reference, or <code>null</code> if the user cancelled.
   */
  public XInclude chooseXInclude(URL base) {
    this.base = base;
    result = null;
    return open() == Window.OK ? result : null;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    new Label(area, SWT.NONE).setText(messages.getString("URL") + ":");
    hrefText = new Text(area, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 350;
    hrefText.setLayoutData(data);
    new Label(area, SWT.NONE).setText("XPointer:");
    xpointerText = new Text(area, SWT.BORDER);
    xpointerText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    textParse = new Button(area, SWT.CHECK);
    textParse.setText(messages.getString("Parse_as_text"));
    textParse.setEnabled(!xmlOnly);
    return area;
  }

  @Override
  protected void okPressed() {
    String href = hrefText.getText().trim();
    if (base != null && href.length() > 0) {
      try {
        URI baseURI = base.toURI();
        URI target = baseURI.resolve(href);
        URI dir = baseURI.resolve(".");
        URI relative = dir.relativize(target);
        href = relative.toString();
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
    String xpointer = xpointerText.getText().trim();
    result = href.length() > 0 ? new XInclude(href, textParse.getSelection() ? "text" : "xml",
        xpointer.length() > 0 ? xpointer : null) : null;
    super.okPressed();
  }

  @Override
  protected String getTitleKey() {
    return "Insert_XInclude";
  }

  @Override
  public String getHelpPageID() {
    return "insert-xinclude";
  }
}
