/*
 * Supplies icons, label text and foreground colours for the items of an XmlOutlinePage2 tree. The
 * icon key depends on the item kind (processing instruction, comment or other) unless the page's
 * rendering customizer gives an icon path, which then replaces the key. Labels join the optional
 * element name with text built from the item according to outline options. Processing instructions
 * and comments are drawn dark gray.
 */
package com.valtevik.editor.editors.xml.outline;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

import ro.sync.exml.editor.xmltext.TextRendererContext;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.sync.outline.TokenItem;
import ro.sync.outline.xml.CommentItem;
import ro.sync.outline.xml.OutlineTextBuilder;
import ro.sync.outline.xml.ProcessingInstructionItem;

/**
 * XML Outline page label provider.
 */
public class OutlineLabelProvider extends AbstractOutlineLabelProvider {
 
  /**
   * Owner of the label provider.
   */
  private final XmlOutlinePage2 owner; 
  
  /**
   * Rendering customizer.
   */
  protected XMLNodeRendererCustomizer renderingCustomizer;
  
  /**
   * Constructor.
   * 
   * @param owner Owning page. 
   */
  protected OutlineLabelProvider(XmlOutlinePage2 owner){
    super(owner);
    // The owner supplies the editor, the document and the text prefix and suffix used while
    // labeling.
    this.owner = owner;
  }
  
  @Override
  protected String getIconKey(Object element) {
    // Stays null for anything that is not a TokenItem.
    String iconKey = null;
    if (element instanceof TokenItem) {
      TokenItem item = (TokenItem)element;
      
      if (element instanceof ProcessingInstructionItem) {
        // Use pi icon
        iconKey = "pi_outline_image_key";
      } else if (element instanceof CommentItem) {
        // Use comment icon.
        iconKey = "comment_outline_image_key";
      } else {
        iconKey = "tag_outline_image_key";
      }

      // Add rendering customizations
      if (renderingCustomizer != null) {
        // The customizer is consulted only when the owner's editor is an AbstractXMLTextEditor,
        // because its content completion manager is needed for the renderer context.
        if (owner.getEditor() instanceof AbstractXMLTextEditor) {
          // Create rendering input
          TextRendererContext renderingInput = new TextRendererContext(
              item, owner.getDocument(), ((AbstractXMLTextEditor)owner.getEditor()).getCCManager());
          // Get rendering information
          BasicRenderingInformation info = renderingCustomizer.getRenderingInformation(renderingInput);
          // Add the information if it is appropriate
          if (info != null && info.getIconPath() != null) {
            // The customizer's icon path is used directly as the icon key, replacing the key for
            // the item kind.
            iconKey = info.getIconPath();
          }
        }
      }
    }

    return iconKey;
  }
  
  /**
   * Return the element label.
   * 
   * @param element Element to label.
   */
  @Override
  public String getText(Object element) {
    StringBuilder text = new StringBuilder();
    
    if (element instanceof TokenItem) {
      TokenItem item = (TokenItem) element;
      // Processing instructions and comments never get a name part.
      if (!(element instanceof ProcessingInstructionItem) && !(element instanceof CommentItem)) {
        // The options are read on every call, so a changed setting affects the next label
        // produced.
        boolean showTokenName = Options.getInstance().getBooleanProperty("outline.show.element.names");
        String tokenName = "";
        if (showTokenName) {
          tokenName = item.getName();
        }
        text.append(tokenName);
      }
      
      boolean showAttributes = Options.getInstance().getBooleanProperty("outline.attributes.mode");
      boolean showContent = Options.getInstance().getBooleanProperty("outline.texts.mode");
      
      String itemText = 
          OutlineTextBuilder.buildText(owner.getDocument(), item, showAttributes, showContent);
      if (itemText != null) {
        // Two spaces separate the name from the text only when a name was written; for example
        // "para", then two spaces, then the prefix, text and suffix.
        if (text.length() > 0) {
          text.append("  ");
        }
        text.append(owner.getTextPrefix())
        .append(itemText)
        .append(owner.getTextSuffix());
      }
    } else {
      // Any element that is not a TokenItem is labeled "No values".
      text.append("No values");
    }
    
    return text.toString();
  }

  public Color getForeground(Object element) {
    // Null leaves other elements in the viewer's default colour.
    Color grayColor = null;
    if (element instanceof ProcessingInstructionItem || element instanceof CommentItem) {
      grayColor = Display.getDefault().getSystemColor(SWT.COLOR_DARK_GRAY);
    }
    return grayColor;
  }
}
