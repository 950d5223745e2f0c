/*
 * Keeps the native controls shown over the Author view where their form controls are: each
 * control is kept with its bounds in content coordinates and moved by the scroll origin whenever
 * the view scrolls or is resized.
 */
package com.valtevik.editor.editors.author.inplace.heavy;

import com.valtevik.editor.editors.xsd.canvas.HostComponent;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

import ro.sync.ecss.component.editor.heavy.HeavyComponentManager;

/**
 * Places the native controls of the Author view.
 */
public class SwtHeavyComponentManager implements HeavyComponentManager {

  /**
   * The host.
   */
  private final HostComponent host;

  /**
   * Makes the controls.
   */
  private final SwtHeavyComponentProvider provider;

  /**
   * The controls and their bounds in content coordinates.
   */
  private final Map<Control, Rectangle> controls = new LinkedHashMap<>();

  /**
   * Constructor.
   *
   * @param host The host.
   * @param provider Makes the controls.
   */
  public SwtHeavyComponentManager(HostComponent host, SwtHeavyComponentProvider provider) {
    this.host = host;
    this.provider = provider;
  }

  /**
   * Creates a native control at a place of the content.
   *
   * @param bounds The bounds, in content coordinates.
   * @return The control.
   */
  public Control addComponent(Rectangle bounds) {
    Control control = provider.createComponent(host);
    controls.put(control, bounds);
    place(control, bounds);
    return control;
  }

  /**
   * Removes a control.
   *
   * @param control The control.
   */
  public void removeComponent(Control control) {
    controls.remove(control);
    if (!control.isDisposed()) {
      control.dispose();
    }
  }

  @Override
  public void updateBounds() {
    for (Map.Entry<Control, Rectangle> e : controls.entrySet()) {
      place(e.getKey(), e.getValue());
    }
  }

  /**
   * Moves a control by the scroll origin.
   *
   * @param control The control.
   * @param bounds The bounds, in content coordinates.
   */
  private void place(Control control, Rectangle bounds) {
    if (!control.isDisposed()) {
      Point origin = host.getOrigin();
      control.setBounds(bounds.x + origin.x, bounds.y + origin.y, bounds.width, bounds.height);
    }
  }
}
