/*
 * Paints Swing form controls into the Author view by drawing each component off-screen into an
 * ARGB image and then copying that image onto the SWT ImageCanvas of the rendering context. A
 * static initializer runs once per class load. It installs the Swing look and feel, scales the
 * check box icon and scroll bar width on Windows high-DPI under Eclipse, and builds one shared
 * CellRendererPane hosted in a hidden frame. createInplaceContext divides the font size by the DPI
 * factor and saves the unscaled size under originalFontSizeKey. computeWidth looks that key up so
 * widths are measured with the unscaled size.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.editors.xsd.canvas.ImageCanvas;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.ImageDataConverter;
import ro.sync.ecss.dom.AuthorElement2;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalIconFactory;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.ecss.component.editor.AbstractInplaceRenderer;
import ro.sync.ecss.css.Styles;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.view.RenderingContext;
import ro.sync.ecss.view.ViewInfo;
import ro.sync.exml.view.graphics.Font;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.ui.LookAndFeelUtil;
import ro.sync.ui.hidpi.RetinaDetector;

public class InplaceRenderer extends AbstractInplaceRenderer{
	/**
	 * Key for the font size before the DPI division. createInplaceContext writes it into the
	 * context arguments, and computeWidth looks for the same key in its editorInfo map.
	 */
	private static final String originalFontSizeKey = "originalFontSize";
	
	/**
	 * True if a high res display is in used.
	 */
	boolean retina = false;
	/**
	 * Scaling factor.
	 */
	float scalingFactor = 1;
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(InplaceRenderer.class.getName());
  /**
   * Renderer pane. It is used to paint swing components on the image canvas.
   */
  private static CellRendererPane rendererPane;
  /**
   * This frame is used to host the {@link #rendererPane}.
   */
  private static JFrame hostFrame;
	
  static {
    // Sets Toolkit's static atNames field to null through reflection. Any Throwable, such as a
    // missing field or denied access, is only logged at debug level, so class initialization goes
    // on.
    try {
      // Clear the assistive technology names of the toolkit.
      Field declaredField = Toolkit.class.getDeclaredField("atNames");
      declaredField.setAccessible(true);
      declaredField.set(null, null);
    } catch (Throwable t){
      logger.debug(t.getMessage(), t);
    }
    
    
    // The look and feel is installed before initLookAndFeel, so the check box icon and scroll bar
    // width it adjusts come from the look and feel just set. A failure is logged, and the renderer
    // pane is still created.
    try {
      UIManager.setLookAndFeel(LookAndFeelUtil.getLookAndFeel());
      
      initLookAndFeel();
    } catch (Throwable t){
      logger.error(t.getMessage(), t);
    }
    
	  // A single static pane is shared by every renderer instance.
	  rendererPane = new CellRendererPane();
	  try {
      // The renderer pane is added to a frame that always reports itself
      // as visible and showing.
      hostFrame = new JFrame() {
        // isVisible and isShowing always return true, so components painted through the pane see
        // an ancestor that reports itself shown, even after the setVisible(false) below.
        @Override
        public boolean isVisible() {
          return true;
        }
        @Override
        public boolean isShowing() {
          return true;
        }
      };

      // Zero size, not focusable and undecorated, so the frame takes no screen space and never
      // steals focus.
      hostFrame.setSize(0, 0);
      hostFrame.setFocusable(false);
      hostFrame.setUndecorated(true);
      hostFrame.getContentPane().add(rendererPane);
      // Showing the frame makes it displayable, and hiding it again keeps it that way without
      // leaving a window on screen.
      hostFrame.setVisible(true);
      hostFrame.setVisible(false);
    } catch (Throwable t) {
      logger.error(t.getMessage(), t);
    }
  }
  
 
  /**
   * Constructor.
   */
	public InplaceRenderer() {
		super(InplaceDefaults.getDefaults());
		//Start retina detection.
		if (PlatformDetector.isMacOS()) {
		  RetinaDetector d = RetinaDetector.getInstance();
		  this.retina= d.isRetina();
		  this.scalingFactor = d.getScalingFactor();
		}
	}
  
  
  /**
   * Paints the Swing component onto the canvas of the rendering context.
   */
  protected void renderComponent(RenderingContext context, Object component, Rectangle bounds) {
    // The context canvas must be an ImageCanvas and the component an AWT Component, otherwise
    // these casts throw ClassCastException.
    ImageCanvas imageCanvas = (ImageCanvas) context.getCanvas();
    
    Component swtWidget = (Component) component;

    
    //Check if scaling is supported, by obtaining the scaling factor.
    RetinaDetector d = RetinaDetector.getInstance();
    // The detector is asked on every call, so the current scaling is always the one used here.
    boolean isRetina = d.isRetina();
    float scalingFactor = d.getScalingFactor();
    
    BufferedImage componentAsImage;
    // On a scaled display the image holds device pixels: bounds of 100x20 with factor 2 give a
    // 200x40 image. The int cast truncates, so 15 * 1.5 = 22.5 becomes 22.
    if(isRetina) {
    	componentAsImage = new BufferedImage((int) (bounds.width * scalingFactor),
    			                                 (int) (bounds.height * scalingFactor),
    			                                 BufferedImage.TYPE_INT_ARGB);
    } else {
    	componentAsImage = new BufferedImage(bounds.width, bounds.height,
    			                                 BufferedImage.TYPE_INT_ARGB);
    }

    Graphics2D g2d = componentAsImage.createGraphics();
    
    if (isRetina) {
    	// The scale lets the component paint at its logical size (bounds.width x bounds.height)
    	// while filling the larger image.
    	g2d.scale(scalingFactor, scalingFactor);
    }
    
    try {
			// CellRendererPane adds the component to itself in order to paint it. removeAll
			// detaches it again, so the shared pane holds no component between calls. The finally
			// block disposes the graphics even if painting throws.
			rendererPane.paintComponent(g2d, swtWidget,
			                            hostFrame.getContentPane(), 0, 0, bounds.width, bounds.height,
			                            true);
			rendererPane.removeAll();
		} finally {
			g2d.dispose();
		}
    

    ImageData imageData = ImageDataConverter.toImageData(componentAsImage, true);
    
    // Now paint the image data onto the canvas.
    if (isRetina) {
      // Maps the whole image, from (0,0) to its full width and height, onto the bounds rectangle,
      // so a 200x40 image lands in a 100x20 area.
      imageCanvas.drawImage (imageData,
                             bounds.x, bounds.y,
                             bounds.x+bounds.width,bounds.y+bounds.height,
                             0, 0,
                             imageData.width, imageData.height);
    }else {
      // Without scaling the image already matches the bounds, so it is drawn at its own size.
      imageCanvas.drawImage (imageData, // ImageData of the input panel 
                             bounds.x, bounds.y,
                             imageData.width, imageData.height);
    }
  }
  
  @Override
  public AuthorInplaceContext createInplaceContext(AuthorElement2 ownerElem,
      Map<String, Object> editorInfo, int inplaceOffset, ViewInfo viewInfo,
      Point mousePos) {
    AuthorInplaceContext context = super.createInplaceContext(ownerElem, editorInfo, inplaceOffset, viewInfo, mousePos);
    // With no font argument, the first FontData of the JFace dialog font supplies the name, style
    // and size.
    if(context.getArguments().get("font") == null) {
    	// Get info about style
    	FontData fontData = JFaceResources.getDialogFont().getFontData() [0];
    	int fontSize =  fontData.getHeight();
    	context.getArguments().put(originalFontSizeKey, fontSize);
    	// The size is divided by the DPI factor and rounded up: 13 with factor 1.5 gives
    	// ceil(8.67) = 9. The undivided 13 is what was stored just above.
    	fontSize = (int) Math.ceil(fontSize / DpiUtil.getScalingFactor());
    	Font font = new ro.sync.exml.view.graphics.Font(fontData.getName(), fontData.getStyle(), fontSize);
    	context.getArguments().put("font", font);
    } else {
    	// An existing font argument is rebuilt at the divided size, keeping its name and style.
    	Font font =  (Font) context.getArguments().get("font");
    	int fontSize =  font.getSize();
    	context.getArguments().put(originalFontSizeKey, fontSize);
    	fontSize = (int) Math.ceil(fontSize / DpiUtil.getScalingFactor());
    	font = new Font(font.getName(), font.getStyle(), fontSize);
    	context.getArguments().put("font", font);
    }
    // For "check" controls the color argument is replaced with null, so consumers reading "color"
    // get null.
    if ("check".equals(context.getArguments().get("type"))) {
    	context.getArguments().put("color", null);
    }
    return context;
  }
  
  @Override
  protected int computeWidth(Styles ownerStyle, Map<String, Object> editorInfo,
      int fontSize, int textLength) {
    // When present, the stored unscaled size overrides the given one: stored 12 with fontSize 6
    // means super measures with 12. When absent, the given size is used.
    Object originalFontSize = editorInfo.get(originalFontSizeKey);
    if(originalFontSize != null) {
      fontSize = (Integer) originalFontSize;
    }
    return super.computeWidth(ownerStyle, editorInfo, fontSize, textLength);
  }
  
  /**
   * Initialize look and feel. Scale the icons related to it.
   */
  private static void initLookAndFeel() {
    // The adjustments apply only on Windows under Eclipse with WIN_RETINA detection; everywhere
    // else the look and feel defaults stay untouched.
    RetinaDetector d = RetinaDetector.getInstance();
  	// WIN with RETINA
    if (PlatformDetector.isWin() && PlatformDetector.isEclipse()
    		&& d.getRetinaType() == RetinaDetector.RetinaType.WIN_RETINA) {
      float scalingFactor = d.getScalingFactor();
      
      // Scale the check box icon.
      customizeCheckBoxIcon(false, scalingFactor);
      
      adjustScrollBarWidth(scalingFactor);
    }
  }
  
  /**
	 * Customize the check box icon.
	 */
	private static void customizeCheckBoxIcon(boolean restore,
	                                          final float scalingFactor) {
		// restore=true puts back the Metal check box icon. The only call shown passes false.
		if (restore) {
			// Apply a check box icon using the metal icon factory.
			UIManager.getDefaults().put("CheckBox.icon",
			                            MetalIconFactory.getCheckBoxIcon());
		} else {
			// The current icon is captured before it is replaced, so the wrapper can keep
			// delegating to it.
			final Icon originalIcon = UIManager.getIcon("CheckBox.icon");
			UIManager.getDefaults().put("CheckBox.icon", new Icon() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see javax.swing.Icon#paintIcon(java.awt.Component,
				 * java.awt.Graphics, int, int)
				 */
				@Override
				public void paintIcon(Component c, Graphics g, int x, int y) {
					// Works on a copy of the Graphics so the downscale does not leak into the
					// caller's graphics state.
					Graphics2D g2 = (Graphics2D) ((Graphics2D) g).create();
					// Coordinates passed to the original icon are in the downscaled space, so they
					// are divided by the factor when drawn. The half-size offset is added before
					// that division.
					g2.scale(1 / scalingFactor, 1 / scalingFactor);
					originalIcon.paintIcon(c, g2,
					                       x + this.getIconWidth() / 2,
                                 y + this.getIconHeight() / 2);
					g2.dispose();
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see javax.swing.Icon#getIconWidth()
				 */
				@Override
				public int getIconWidth() {
					// Reported size is the original divided by the factor, rounded up: 25 px with
					// factor 2 gives ceil(12.5) = 13.
					return (int) Math.ceil(originalIcon.getIconWidth() / scalingFactor);
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see javax.swing.Icon#getIconHeight()
				 */
				@Override
				public int getIconHeight() {
					return (int) Math.ceil(originalIcon.getIconHeight() / scalingFactor);
				}
			});
		}
	}
  /**
   * Adjust the size of the scroll bars.
   * 
   * @param scalingFactor
   *          The scale factor.
   */
  private static void adjustScrollBarWidth(final float scalingFactor) {
    try {
      // Divides by the factor rounded up: width 17 with factor 1.5 gives 17 / 2.0 = 8.5, truncated
      // to 8. A missing or non-Integer value throws, the exception is swallowed, and the width
      // stays unchanged.
      UIManager.put("ScrollBar.width", (int) (((Integer) UIManager.get("ScrollBar.width")).intValue()
          / Math.ceil(scalingFactor)));
    } catch (Exception e) {
    }
  }
  
  /**
   * Retrieves the internal renderer pane.
   * @param authorAccess A authorAccess object.
   * @return The internal renderer pane.
   */
  public Object getRendererPane(AuthorAccess authorAccess) {
    // Returns the same static pane whatever authorAccess is passed.
    return rendererPane;
  }
}
