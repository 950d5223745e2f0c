/*
 * A row for choosing an icon: a text field holding the icon path, which can be typed or picked
 * with a Browse button that opens a file dialog for image files. A picked file is reduced with the
 * editor variable context when there is one. When asked to, the row also shows a preview of the
 * icon, loaded from the path when it names a local image file or a URL.
 */
package com.valtevik.editor.preferences.dialogs;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Chooser for the path of an icon.
 */
public class IconChooser extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(IconChooser.class.getName());

  /**
   * The GUI translator.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The file name patterns offered by the browse dialog.
   */
  private static final String[] IMAGE_EXTENSIONS = {"*.png;*.gif;*.jpg;*.jpeg;*.bmp;*.ico", "*.*"};

  /**
   * The text field with the icon path.
   */
  private final Text pathText;

  /**
   * The label that shows the icon, or <code>null</code> if there is no preview.
   */
  private Label previewLabel;

  /**
   * The image shown in the preview, disposed when it is replaced or the chooser is disposed.
   */
  private Image previewImage;

  /**
   * The context that reduces picked paths, may be <code>null</code>.
   */
  private final EditorVariableContext variableContext;

  /**
   * Constructor.
   *
   * @param parent The parent composite.
   * @param showPreview <code>true</code> to show a preview of the icon beside the path.
   * @param variableContext The context that reduces picked paths with editor variables, may be
   *          <code>null</code>.
   */
  public IconChooser(Composite parent, boolean showPreview, EditorVariableContext variableContext) {
    super(parent, SWT.NONE);
    this.variableContext = variableContext;
    GridLayout layout = new GridLayout(showPreview ? 3 : 2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    setLayout(layout);

    if (showPreview) {
      previewLabel = new Label(this, SWT.NONE);
      GridData previewData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
      previewData.widthHint = 16;
      previewData.heightHint = 16;
      previewLabel.setLayoutData(previewData);
    }

    pathText = new Text(this, SWT.SINGLE | SWT.BORDER);
    pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (showPreview) {
      pathText.addModifyListener(e -> updatePreview());
    }

    Button browseButton = new Button(this, SWT.PUSH);
    browseButton.setText(messages.getString("Browse") + "...");
    browseButton.addListener(SWT.Selection, e -> browse());

    addDisposeListener(e -> disposePreviewImage());
  }

  /**
   * Lets the user pick an image file and puts its path, reduced with the editor variable context,
   * in the text field.
   */
  private void browse() {
    FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
    dialog.setFilterExtensions(IMAGE_EXTENSIONS);
    String selected = dialog.open();
    if (selected != null) {
      pathText.setText(variableContext != null ? variableContext.makeRelative(selected) : selected);
    }
  }

  /**
   * Shows the icon of the current path in the preview, or nothing if it cannot be loaded.
   */
  private void updatePreview() {
    disposePreviewImage();
    String path = getIconPath().trim();
    URL url = null;
    if (path.length() > 0) {
      try {
        File file = new File(path);
        url = file.isFile() ? file.toURI().toURL() : new URL(path);
      } catch (MalformedURLException e) {
        // Not a file nor a URL, for example a path with editor variables: no preview.
        logger.debug("No preview for icon " + path);
      }
    }
    if (url != null) {
      previewImage = ImageDescriptor.createFromURL(url).createImage(false);
    }
    previewLabel.setImage(previewImage);
    layout();
  }

  /**
   * Disposes the preview image, if any.
   */
  private void disposePreviewImage() {
    if (previewImage != null) {
      previewImage.dispose();
      previewImage = null;
    }
  }

  /**
   * @param iconPath The path of the icon to show in the chooser.
   */
  public void setIconPath(String iconPath) {
    pathText.setText(iconPath);
  }

  /**
   * @return The path of the icon in the chooser, empty if none.
   */
  public String getIconPath() {
    return pathText.getText();
  }
}
