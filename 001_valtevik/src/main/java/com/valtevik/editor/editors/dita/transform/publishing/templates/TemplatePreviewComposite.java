package com.valtevik.editor.editors.dita.transform.publishing.templates;

import com.valtevik.editor.UrlOpenHandler;
import com.valtevik.editor.swtutil.ContentAssistProvider;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.ImageUtil;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.publishing.template.binding.Tag;
import com.valtevik.publishing.template.binding.TagType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.BasicTextUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.ecss.images.ImageHandlerDispatcher;
import ro.sync.exml.ImageSupport;
import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.PublishingTemplate;
import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.TemplateIconProvider;
import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.TemplatePreviewImage;
import ro.sync.exml.workspace.api.images.handlers.ImageHandler;
import ro.sync.exml.workspace.api.images.handlers.ImageRenderingContext;
import ro.sync.exml.workspace.api.images.handlers.providers.ImageContentProvider;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.util.BrowserUtil;

/**
 * A composite that displays a template preview.
 *
 */
public class TemplatePreviewComposite extends Composite implements TemplatePreview, SelectablePreview {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(TemplatePreviewComposite.class.getName());
  
  /**
   * Translator.
   */
  protected static final Translator translator = TranslationManager.getTranslator();
  
  /**
   * The template for which the preview is shown in this composite
   */
  private PublishingTemplate template;


  /**
   * Label that prints the title of the template.
   */
  protected Label titleLabel;
  
  /**
   * The thumbnail/preview image of the template
   */
  private Label previewLabel;

  /**
   * Action/link for opening the preview online.
   */
  private ActionButton onlineLink;
  
  /**
   * Selection controller.
   */
  private SelectionController selectionController;
  
  /**
   * A small image painted over the bottom-right corner of the preview image.
   */
  private final Image placeholderImage = Icons.TEMPLATE_MARKER.createImage();

  /**
   * Preview context.
   */
  private final TemplateIconProvider previewContext = new TemplateIconProvider() {
    // Built lazily on the first request and then reused for every description lookup.
    private ImageSupport.IconImage cachedImage = null;
    @Override
    public ImageSupport.IconImage getDefaultIcon() {
      if (cachedImage == null) {
        cachedImage = ImageUtil.toIconImage(Icons.TEMPLATE_ICON);
      }
      return cachedImage;
    }
    @Override
    public ImageSupport.IconImage getSecondaryIcon() {
      // Only a default icon is provided. The secondary and alternate icons are always null.
      return null;
    }
    @Override
    public ImageSupport.IconImage getAlternateIcon() {
      return null;
    }
  };

  /**
   * The context menu.
   */
  private final MenuManager contextMenu = new AuthorMenuManager();
  
  /**
   * Menu listener.
   */
  private IMenuListener menuListener;
  
  /**
   * Link image.
   */
  private Image linkImage = Icons.ONLINE_LINK.createImage();
  
  /**
   * Selected link image.
   */
  private Image selectedLinkImage = Icons.ONLINE_LINK_SELECTED.createImage();

  /**
   * Constructor
   * 
   * @param parent The parent composite.
   * @param template The template to be shown in the preview.
   * @param container The publishing templates container.
   * @param menuListener The listener that fills the context menu.
   */
  public TemplatePreviewComposite(Composite parent,
      PublishingTemplate template, TemplatesContainer container, IMenuListener menuListener) {
    super(parent, SWT.NONE);
    this.template = template;
    this.menuListener = menuListener;
    
    // This must exist before layoutControls, which calls isSelected() to choose the initial link
    // image.
    selectionController = new SelectionController(this, container);

    // This creates previewLabel, titleLabel and onlineLink. The listener, menu and color steps
    // below use them, so it has to run first.
    layoutControls();
    addDisposeListener(e -> {
      previewLabel.getImage().dispose();
      placeholderImage.dispose();
      linkImage.dispose();
      selectedLinkImage.dispose();
    });
    addMouseListeners(selectionController);
    addMenus();
    updateColors();
  }

  /**
   * Attach the text providers to the template preview and its controls.
   */
  private void addMenus() {
    // Provider for this composite and its labels.
    ContentAssistProvider provider = new ContentAssistProvider() {
      @Override
      public int getDelay() {
        return 0;
      }

      @Override
      public String getAnnotation(int i) {
        // The index is ignored; the full template description is always returned.
        return getSelectedAnnotation();
      }

      @Override
      public String getSelectedAnnotation() {
        return template.getDescription(previewContext);
      }
      
      @Override
      public char[] getActivationCharacters() {
        return null;
      }
    };
    // The same provider goes on the composite and on both labels, so hovering over any part shows
    // the description.
    SwtUtil.installContentAssist(this, provider);
    SwtUtil.installContentAssist(previewLabel, provider);
    SwtUtil.installContentAssist(titleLabel, provider);
    
    // Provider for the link.
    if (hasOnlinePreview()) {
      // onlineLink exists only when an online preview URL is set, so its tooltip is installed only
      // then.
      ContentAssistProvider linkTooltip = new ContentAssistProvider() {
        @Override
        public int getDelay() {
          return 0;
        }

        @Override
        public String getAnnotation(int i) {
          return null;
        }

        @Override
        public String getSelectedAnnotation() {
          return translator.getString("Online_preview");
        }
        
        @Override
        public char[] getActivationCharacters() {
          return null;
        }
      };
      SwtUtil.installContentAssist(onlineLink, linkTooltip);
    }

  }

  /**
   * Layout the controls
   */
  protected void layoutControls() {
    // Layout manager for template panel
    GridLayout layout = new GridLayout(1, false);
    layout.marginTop = 10;
    layout.marginBottom = 10;
    layout.marginWidth = 10;
    layout.verticalSpacing = 5;
    // This overrides the single column passed to the constructor. The image spans both columns,
    // and the title and link share the next row.
    layout.numColumns = 2;

    setLayout(layout);

    // Add the image
    previewLabel = new Label(this, SWT.CENTER);
    // Kept in a final local so the paint listener below can use its size.
    final Image image = loadPreviewImage();
    previewLabel.setImage(image);
    GridData imageLayoutData = new GridData(SWT.LEFT, SWT.TOP, false, false);
    imageLayoutData.horizontalSpan = 2;
    imageLayoutData.minimumWidth = -1;
    imageLayoutData.minimumHeight = -1;
    previewLabel.setLayoutData(imageLayoutData);
    
    if (template.getMarker() != null) {
      previewLabel.addListener(SWT.Paint, event -> {
        // The marker is drawn 2 px in from the bottom-right corner. On a 200x150 preview with a
        // 16x16 marker it lands at (182, 132).
        event.gc.drawImage(placeholderImage,
            image.getImageData().width - placeholderImage.getImageData().width - 2,
            image.getImageData().height - placeholderImage.getImageData().height - 2);
      });
    }
    
    attachMenu(previewLabel, menuListener);

    // template title
    titleLabel = new Label(this, SWT.CENTER);
    GridData descriptorLayoutData = new GridData(SWT.LEFT, SWT.TOP, false, false);
    descriptorLayoutData.minimumWidth = -1;
    descriptorLayoutData.minimumHeight = -1;

    titleLabel.setLayoutData(descriptorLayoutData);
    int widthInChars = 0;
    
    GC gc = new GC(titleLabel);
    // The width of "w" serves as the per-character width used to fit the title.
    Point extent = gc.stringExtent("w"); 
    gc.dispose();
    
    int clientArea = 0;
    if (hasOnlinePreview()) {
      // Room is left for the link image plus a 5 px gap. With a 200 px preview, a 16 px link and a
      // 9 px "w" this gives 179 / 9 = 19 characters.
      clientArea = image.getImageData().width - linkImage.getImageData().width - 5;
    } else {
      clientArea = image.getImageData().width;
    }
    widthInChars = clientArea / extent.x;
    
    // Cut the template title.
    StringBuilder textToDisplay = new StringBuilder(getTemplate().getName());
     
    // Compose the title text
    // 1) Add the template name
    if (getTemplate().getTags() != null) {
      // 2) Add the layout name, if any
      for (Object tag : getTemplate().getTags()) { Tag t = (Tag) tag;
        if (t.getType() == TagType.LAYOUT) {
          // Only the first LAYOUT tag is appended.
          textToDisplay.append(" [").append(t.getName()).append("]");
          break;
        }
      }
    }
    String dotDotDot = "...";
    // The limit adds the three characters of "..." to the fitted width, e.g. 19 + 3 = 22.
    String text = BasicTextUtil.getSomeText(textToDisplay.toString(), widthInChars + dotDotDot.length());
    titleLabel.setText(text);
    
    
    attachMenu(titleLabel, menuListener);
    
    if (hasOnlinePreview()) {
      // Add the link image
      onlineLink = new ActionButton(this, "") {
        @Override
        protected void performAction() {
          BrowserUtil.openUrl(TemplatePreviewComposite.this.getTemplate().getOnlinePreviewUrl(), new UrlOpenHandler(), false);
        }
      };
      // The first link image follows the current selection state. updateColors switches it
      // afterwards.
      if (isSelected()) {
        onlineLink.setImage(selectedLinkImage);
      } else {
        onlineLink.setImage(linkImage);
      }

      GridData linkLayoutData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
      linkLayoutData.minimumWidth = -1;
      linkLayoutData.minimumHeight = -1;
      onlineLink.setLayoutData(linkLayoutData);
      
      attachMenu(onlineLink, menuListener);
    }
    
    attachMenu(this, menuListener);
  }
  
  @Override
  public void dispose() {
    // Dispose the menu and the images.
    contextMenu.dispose();
    // The preview image was created in loadPreviewImage and belongs to this composite. The
    // isDisposed checks keep the other images from being disposed twice.
    previewLabel.getImage().dispose();
    if (!placeholderImage.isDisposed()) {
      placeholderImage.dispose();
    }
    if (!linkImage.isDisposed()) {
      linkImage.dispose();
    }
    if (!selectedLinkImage.isDisposed()) {
      selectedLinkImage.dispose();
    }
    super.dispose();
  }

  /**
   * Add mouse listeners to control selection.
   * 
   * @param selectionController controls default click action.
   */
  public void addMouseListeners(SelectionController selectionController) {
    // The same controller is attached to the composite and to every child, so a click or hover
    // anywhere on the preview selects or highlights it.
    addMouseTrackListener(selectionController);
    addMouseListener(selectionController);
    
    previewLabel.addMouseTrackListener(selectionController);
    previewLabel.addMouseListener(selectionController);
    
    titleLabel.addMouseTrackListener(selectionController);
    titleLabel.addMouseListener(selectionController);
    
    if (hasOnlinePreview()) {
      onlineLink.addMouseTrackListener(selectionController);
      onlineLink.addMouseListener(selectionController);
    }
  }

  /**
   * Load and resize the preview image.
   * 
   * @return the resized preview image, or {@link Icons#DEFAULT_PREVIEW} if the preview
   *         image could not be read, or the default image if none is specified.
   */
  protected Image loadPreviewImage() {
    Image image = null;
    
    // Load the custom ones
    TemplatePreviewImage preview = template.getPreviewImage();
    if (preview != null) {
      // The stream is closed even when decoding throws.
      try (InputStream imageStream = preview.openStream()) {
        if (imageStream != null) {
          String imageName = preview.getImageName();
          // For SVG the image handler is tried first. If it yields null, SWT's own decoders are
          // used.
          if (imageName.endsWith(".svg")) {
            image = loadSvgImage(imageStream, imageName);
          } 
          
          if (image == null) {
            image = new Image(Display.getDefault(), imageStream);
          }

          int width = image.getImageData().width;
          // Every preview is normalized to 200 px wide, and the title and link widths are computed
          // from this size.
          if (width != 200) {
            ImageData resizedImageData = ImageUtil.scaleToWidth(image.getImageData(), 200);
            image.dispose();
            
            image = new Image(Display.getDefault(), resizedImageData);
          }
        }
      } catch (IOException | SWTException e) {
        // Unreadable or unsupported images are only logged at debug level, and the default preview
        // is used instead.
        if (logger.isDebugEnabled()) {
          logger.debug("Cannot load the preview image for template: " + template.getName(), e);
        }
      }
    }

    // This covers a missing preview, a null stream and a failed load.
    if (image == null) {
      image = Icons.DEFAULT_PREVIEW.createImage();
    }

    return image;
  }

  /**
   * Load an SVG preview image.
   * 
   * @param imageStream Image stream.
   * @param imageName Image name.
   * 
   * @return The image or <code>null</code> if the conversion fails.
   */
  private static Image loadSvgImage(InputStream imageStream, String imageName) {
    Image image = null;
    final ImageHandler svgImageHandler = ImageHandlerDispatcher.getInstance().getImageHandlerFor("svg");
    // The result is null when no SVG handler is registered; the caller then falls back to other
    // decoding.
    if (svgImageHandler != null) {
      try {
        image = new Image(
            Display.getDefault(), 
            ImageUtil.convertToSwt(
                svgImageHandler.getImage(
                    new ImageContentProvider(
                        URLUtil.correct(new File(imageName)), 
                        imageStream), 
                    new ImageRenderingContext(
                        null)),
                true));
      } catch (IOException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("Fail to convert SVG to SWT!", e);
        }
      }
    } else if (logger.isDebugEnabled()) {
      logger.debug("No SVG image handler available");
    }
    return image;
  }
  
  /**
   * @return The template that it is previewed by this composite.
   */
  @Override
  public PublishingTemplate getTemplate() {
    return template;
  }
  
  /**
   * @return <code>true</code> if the template has an online preview made available.
   */
  private boolean hasOnlinePreview() {
    return getTemplate().getOnlinePreviewUrl() != null;
  }

  /**
   * @param control The context menu for this control object.
   * @param menuListener The menu listener used to enrich the default menu.
   */
  private void attachMenu(Control control, IMenuListener menuListener) {
    // One MenuManager is shared by all controls. Its items are removed each time it is shown, so
    // the listener refills it on every popup.
    contextMenu.setRemoveAllWhenShown(true);
    control.setMenu(contextMenu.createContextMenu(control));
    control.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The shared manager is disposed as soon as any control it is attached to is disposed.
        contextMenu.dispose();
      }
    });
    
    contextMenu.addMenuListener(menuListener);
  }

  /**
   * Allows subclassing of this widget.
   */
  protected void checkSubclass() {
  }

  /**
   * Update the colors and the link image according to the selection state.
   */
  @Override
  public void updateColors() {
    Color bgColor;
    Color color;
    
    // The selected state takes precedence over hover.
    if (isSelected()) {
      bgColor = SELECTED_BACKGROUND;
      color = SELECTED_FOREGROUND;
    } else {
      if (selectionController.isMouseOver()) {
        bgColor = HOVER_BACKGROUND;
        color = DEFAULT_FOREGROUND;
      } else {
        bgColor = DEFAULT_BACKGROUND;
        color = DEFAULT_FOREGROUND;
      }
    }
    setBackground(bgColor);
    setForeground(color);
    
    if (isSelected()) {
      if (onlineLink != null) {
        onlineLink.setImage(selectedLinkImage);
      }
    } else {
      if (onlineLink != null) {
        onlineLink.setImage(linkImage);
      }
    }
  }

  /**
   * @see org.eclipse.swt.widgets.Composite#setBackground(org.eclipse.swt.graphics.Color)
   */
  @Override 
  public void setBackground(Color color) { 
    super.setBackground(color);
    previewLabel.setBackground(color);
    titleLabel.setBackground(color);
    if (onlineLink != null) {
      onlineLink.setBackground(color);
    }
  }

  /**
   * @see org.eclipse.swt.widgets.Composite#setForeground(org.eclipse.swt.graphics.Color)
   */
  @Override 
  public void setForeground(Color color) {
    super.setForeground(color);
    previewLabel.setForeground(color);
    titleLabel.setForeground(color);
    if (onlineLink != null) {
      // The link keeps its own link color unless the preview is selected.
      onlineLink.setForeground(isSelected() ? color : LINK_FOREGROUND);
    }
  }
  
  /**
   * @return <code>true</code> if the preview is selected.
   */
  @Override
  public boolean isSelected() {
    return selectionController.isSelected();
  }

  /**
   * @return this.
   */
  @Override
  public Composite getComposite() {
    return this;
  }
  
  /**
   * Change the selection state of the preview.
   * 
   * @param setFocus <code>true</code> to select the preview and give it the focus.
   */
  @Override
  public void setSelected(boolean setFocus) {
    if (setFocus) {
      // Focus is forced only when selecting, never when deselecting.
      forceFocus();
    }
    selectionController.setSelected(setFocus);
  }
  

  /**
   * Clear marked items. 
   */
  @Override
  public void clearSelection() {
    selectionController.clearSelection();
  }
}
