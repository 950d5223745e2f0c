/*
 * The labels of the Author outline tree: the text that the framework's outline customizer or node
 * renderer gives, else the node's name. The node at the caret is shown in bold (italic when the
 * caret stands just before it), and the nodes that have a status (a validation problem, ...) in red.
 */
package com.valtevik.editor.editors.author.outline;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.ui.outline.AuthorNodeRendererContext;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.structure.AuthorOutlineCustomizer;
import ro.sync.exml.editor.nodes.status.NodeStatusManager;
import ro.sync.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * Labels of the Author outline tree.
 */
public class OutlineLabelProvider extends LabelProvider implements IFontProvider, IColorProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OutlineLabelProvider.class.getName());

  /**
   * The outline.
   */
  private final AuthorOutlineView outline;

  /**
   * Gives the status of the nodes, may be null.
   */
  private final NodeStatusManager statusManager;

  /**
   * The node at the caret, null for none.
   */
  private AuthorElement2 highlightedNode;

  /**
   * <code>true</code> when the caret is inside the highlighted node, <code>false</code> when it
   * stands just before it.
   */
  private boolean caretInside;

  /**
   * The attributes display filter, null for all.
   */
  private AuthorAttributesDisplayFilter attributesDisplayFilter;

  /**
   * The framework's outline customizer, null for none.
   */
  private AuthorOutlineCustomizer outlineCustomizer;

  /**
   * The framework's node renderer, null for none.
   */
  private XMLNodeRendererCustomizer rendererCustomizer;

  /**
   * @param outline The outline.
   * @param statusManager Gives the status of the nodes, may be null.
   */
  public OutlineLabelProvider(AuthorOutlineView outline, NodeStatusManager statusManager) {
    this.outline = outline;
    this.statusManager = statusManager;
  }

  /**
   * @return The node at the caret, null for none.
   */
  public AuthorElement2 getHighlightedNode() {
    return highlightedNode;
  }

  /**
   * @param node The node at the caret, null for none.
   * @param caretInside <code>true</code> when the caret is inside it, <code>false</code> when it
   *          stands just before it.
   */
  public void setHighlightedNode(AuthorElement2 node, boolean caretInside) {
    this.highlightedNode = node;
    this.caretInside = caretInside;
  }

  /**
   * @param filter The attributes display filter, null for all.
   */
  public void setAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
    this.attributesDisplayFilter = filter;
  }

  /**
   * @param customizer The framework's outline customizer, null for none.
   */
  public void setOutlineCustomizer(AuthorOutlineCustomizer customizer) {
    this.outlineCustomizer = customizer;
  }

  /**
   * @param customizer The framework's node renderer, null for none.
   */
  public void setRendererCustomizer(XMLNodeRendererCustomizer customizer) {
    this.rendererCustomizer = customizer;
  }

  @Override
  public String getText(Object element) {
    if (element instanceof AuthorNode) {
      AuthorNode node = (AuthorNode) element;
      try {
        if (outlineCustomizer != null) {
          String text = outlineCustomizer.renderAuthorNode(node);
          if (text != null) {
            return text;
          }
        }
        if (rendererCustomizer != null) {
          BasicRenderingInformation info = rendererCustomizer.getRenderingInformation(new AuthorNodeRendererContext(node));
          if (info != null && info.getRenderedText() != null) {
            return info.getRenderedText();
          }
        }
      } catch (RuntimeException e) {
        // A failing framework customizer leaves the default label.
        logger.warn(e.getMessage(), e);
      }
      if (node instanceof AuthorElement2) {
        return ((AuthorElement2) node).getDisplayName();
      }
    }
    return element != null ? element.toString() : "";
  }

  @Override
  public Font getFont(Object element) {
    if (element != null && element == highlightedNode) {
      return caretInside ? JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT)
          : JFaceResources.getFontRegistry().getItalic(JFaceResources.DIALOG_FONT);
    }
    return null;
  }

  @Override
  public Color getForeground(Object element) {
    if (statusManager != null && statusManager.getNodeStatus(element) != null) {
      return Display.getDefault().getSystemColor(SWT.COLOR_RED);
    }
    return null;
  }

  @Override
  public Color getBackground(Object element) {
    return null;
  }
}
