/*
 * The SWT component a diagram is painted on: a host canvas of a visual editor page, which knows
 * whether a drag started in it is still in progress.
 */
package com.valtevik.editor.editors.xsd.diagram;

import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.swtutil.SwtUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.FileDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas that hosts a diagram.
 */
public abstract class DiagramComponent extends HostComponent {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(DiagramComponent.class.getName());

  /**
   * @param parent The parent composite.
   * @param style The SWT style.
   */
  protected DiagramComponent(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Asks for a PNG file and saves the visible diagram into it.
   */
  public void saveAsImage() {
    FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
    dialog.setFilterExtensions(new String[] {"*.png"});
    dialog.setOverwrite(true);
    String path = dialog.open();
    if (path == null) {
      return;
    }
    Point size = getSize();
    Image image = new Image(getDisplay(), Math.max(1, size.x), Math.max(1, size.y));
    GC gc = new GC(this);
    try {
      gc.copyArea(image, 0, 0);
      ImageLoader loader = new ImageLoader();
      loader.data = new ImageData[] {image.getImageData()};
      loader.save(path, SWT.IMAGE_PNG);
    } catch (RuntimeException e) {
      LOGGER.error(e.getMessage(), e);
      SwtUtil.showError(getShell(), "The image could not be saved to " + path);
    } finally {
      gc.dispose();
      image.dispose();
    }
  }
}
