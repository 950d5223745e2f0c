package com.valtevik.editor.editors.author;

import com.valtevik.editor.editors.ActionBarContributorCustomizer;
import com.valtevik.editor.editors.author.actions.AuthorViewFactoryAccess;
import com.valtevik.editor.editors.author.actions.menu.ContextMenuBuilder;
import com.valtevik.editor.editors.styles.CssStylesListener;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.BasicTextUtil;
import ro.sync.document.TextUtil;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.DelayedCaretListener;
import ro.sync.ecss.component.ui.context.AuthorContextActions;
import ro.sync.ecss.component.ui.node.AuthorNodeContext;
import ro.sync.ecss.component.ui.popup.callback.ViewSelectionCallback;
import ro.sync.ecss.css.Styles;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.NodeChangeAdapter;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.structure.AuthorBreadCrumbCustomizer;
import ro.sync.ecss.extensions.api.structure.RenderingInformation;
import ro.sync.exml.editor.EditorPartAccess;
import ro.sync.exml.editor.support.document.DocumentEditingContext;
import ro.sync.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * Breadcrumb toolbar for the Author page.
 */
public class AuthorBreadcrumbBar extends ToolBar {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorBreadcrumbBar.class.getName());
  /**
   * Current active ToolItem.
   */
  ToolItem activeItem = null;
  /**
   * The {@link AuthorViewport} reference. Needed in order to find the node at
   * the caret position.
   */
  private AuthorViewport authorViewport;
  /**
   * Current node for which breadcrumb information is displayed.
   */
  private AuthorElement2 currentNode;
  /**
   * Resolved node on which the popup menu is invoked.
   */
  private AuthorElement2 menuNode;
  
  /**
   * Set on every mouse-up: x is the cursor's display x, y is fixed 3 px below the toolbar's bottom
   * edge, so the popup menu opens under the bar.
   */
  private Point menuLocation;

  /**
   * The cool item which displays the breadcrumb toolbar.
   */
  private final CoolItem coolItem;
  /**
   * The container of the cool bar that displays the breadcrumb items and is used for arranging the items in case of overflow.
   */
  private final CoolBar coolBar;
  /**
   * A node selection is in progress.
   */
  private boolean selectingNode = false;
  /**
   * For tracking caret events.
   */
  private DelayedCaretListener caretListener;
  /**
   * Used to repaint the coloring
   */
  private PaintListener paintListener;
  /**
   * Popup menu manager.
   */
  private final MenuManager contextMenuManager = new AuthorMenuManager();
  /**
   * <code>true</code> if the current node was the fully selected node.
   */
  private boolean lastSelected;
  /**
   * The manual menu with hidden items.
   */
  private Menu overflowMenu;

  /**
   * Breadcrumb customizer.
   */
  private AuthorBreadCrumbCustomizer breadCrumbCustomizer;
  /**
   * Rendering content customizer.
   */
  private XMLNodeRendererCustomizer renderingCustomizer;

  /**
   * Constructor
   * 
   * @param coolBar The cool bar which contains the breadcrumb toolbar.
   * @param authorViewport Viewport.
   * @param documentSource Document source.
   * @param coolItem CoolItem.
   * @param nodeContext Node context.
   * @param editorPart Editor part.
   * @param authorViewFactoryAccess 
   * @param displayFilter 
   */
  public AuthorBreadcrumbBar(
      final CoolBar coolBar,
      final AuthorViewport authorViewport,
      final DocumentEditingContext documentSource,
      final CoolItem coolItem,
      final AuthorContextActions nodeContext,
      final EditorPartAccess editorPart,
      final AuthorViewFactoryAccess authorViewFactoryAccess,final AuthorAttributesDisplayFilter displayFilter
      ) {
    super(coolBar, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL);
    this.coolBar = coolBar;
    this.authorViewport = authorViewport;
    this.coolItem = coolItem;

    // Rebuilds the bar only when the caret is in a different element, or when the same element
    // became or stopped being the fully selected node. While a breadcrumb click is selecting a
    // node, selectingNode suppresses the rebuild.
    caretListener = new DelayedCaretListener(new AuthorCaretListenerAdapter(DelayedCaretListener.DEFAULT_DELAY)) {
      public void delayedCaretMoved(final AuthorCaretEvent caretEvent) {
        AuthorNode node = caretEvent.getNode();
        boolean newtNode = node != currentNode;
        boolean isFirstSelected = node.equals(authorViewport.getFullySelectedNode());
        if (!selectingNode && node instanceof AuthorElement2 
                && (newtNode || (isFirstSelected != lastSelected))
                && !AuthorBreadcrumbBar.this.isDisposed()) {
          showNode((AuthorElement2) node);
          // Records the fully-selected state so the next caret event in the same node rebuilds
          // only if that state flips.
          lastSelected = isFirstSelected;
        }
      }
    };
    authorViewport.addCaretListener(caretListener);

    // Any element change redraws the path of currentNode, not of the changed element. A null
    // currentNode just empties the bar.
    authorViewport.getController().addNodeChangeListener(
        new NodeChangeAdapter() {
          public void elementChanged(AuthorElement2 node) {
            if (!AuthorBreadcrumbBar.this.isDisposed()) {
              showNode(currentNode);
            }
          }
        });

    if (paintListener != null) {
      removePaintListener(paintListener);
    }
    // Painter for active style
    this.paintListener = e -> {
      if(activeItem != null) {
        if (isDisposed()) {
          return;
        }
        // Mark the active item only when it is fully visible in the cool item.
        boolean partiallyVisible = false;
        // Cool item bounds are relative to the cool bar and tool item bounds to this toolbar, so
        // both are moved to display coordinates before they are compared.
        Rectangle boundsCoolItem = coolItem.getBounds();
        Point toDisplay = coolBar.toDisplay(new Point (boundsCoolItem.x, boundsCoolItem.y));
        boundsCoolItem.x = toDisplay.x;
        boundsCoolItem.y = toDisplay.y;
        ToolItem[] items = getItems();
        for (int i = 0, length = items.length; i < length; i++) {
          if (activeItem.equals(items[i])) {
            Rectangle boundsToolItem = items[i].getBounds();
            Point toDisplay2 = toDisplay(new Point (boundsToolItem.x, boundsToolItem.y));
            boundsToolItem.x = toDisplay2.x;
            boundsToolItem.y = toDisplay2.y;
            // The intersection equals the item's bounds only when the item lies fully inside the
            // cool item. An item cut off by the overflow chevron therefore gets no marker.
            if(!boundsCoolItem.intersection(boundsToolItem).equals(boundsToolItem)) {
              partiallyVisible = true;
              break;
            }
          }
        }

        if (!partiallyVisible && !activeItem.isDisposed()) {

          Rectangle bounds = activeItem.getBounds();
          // The 2 px marker is drawn at y = 3, inset 1 px on the left and 2 px on the right.
          // Example: bounds x = 40, width = 60 gives a line from x 41 to x 98.
          int xLE = bounds.x + 1;
          int xRE = bounds.x + bounds.width - 2;

          e.gc.setLineWidth(2);
          e.gc.setForeground(CssStylesListener.STYLE_SELECTED_COLOR);
          e.gc.drawLine(xLE, 3, xRE, 3);
        }
      }
    };

    addPaintListener(paintListener);

    // Entries are cleared before every showing, so menuAboutToShow must rebuild the whole menu
    // each time.
    contextMenuManager.setRemoveAllWhenShown(true);
    setMenu(contextMenuManager.createContextMenu(this));

    contextMenuManager.addMenuListener(new IMenuListener() {
      
      @Override
      public void menuAboutToShow(IMenuManager contextIMenuManager) {
        // menuNode and menuLocation come from the last mouse-up. With no item under the mouse, or
        // a node of type 2, the menu is shown with no entries.
        if (menuNode != null && menuNode.getType() != 2) {
          // Populate the context menu and select the clicked node.
          Styles styles = authorViewport.getStyleSheet().getStyles(
              menuNode);

          ContextMenuBuilder.populateMenu(
              contextIMenuManager, 
              authorViewport, 
              nodeContext, 
              menuNode,
              styles.isEditable(), 
              menuLocation,
              new ViewSelectionCallback() {
                @Override
                public void selectionEnded() {
                }

                @Override
                public void selectionStarted() {
                }
              }, 
              documentSource, 
              editorPart, 
              authorViewFactoryAccess, 
              displayFilter, 
              true,
              false,
              false); 

          if (breadCrumbCustomizer != null) {
            // A failing breadcrumb customizer is logged, so the built-in entries and the later
            // contributors still appear.
            try {
              breadCrumbCustomizer.customizePopUpMenu(contextIMenuManager, authorViewport.getAuthorAccess());
            } catch (Exception e) {
              logger.error(String.valueOf(e), e);
            }
          }

          ActionBarContributorCustomizer[] actionBarContributorCustomizers = SwtUtil.getActionBarContributorCustomizers();
          if (actionBarContributorCustomizers != null) {
            if (actionBarContributorCustomizers.length > 0) {
              for (int i = 0; i < actionBarContributorCustomizers.length; i++) {
                actionBarContributorCustomizers[i].customizeAuthorBreadcrumbPopUpMenu(contextMenuManager, authorViewport.getAuthorAccess(), menuNode);
              }
            }
          }
          // Runs after every contributor has added its entries, so the cleanup sees the final
          // menu.
          SwtUtil.cleanUpMenu(contextIMenuManager);
        }
      }
    });

    this.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseUp(MouseEvent me) {
        b(me);
      }

      // Clears menuNode first, so a click on empty toolbar space leaves no node for the context
      // menu. Example: toolbar top at display y 100, height 24 gives menuLocation.y 127.
      private void b(MouseEvent me) {
        menuNode = null;
        Point location = new Point(me.x, me.y);
        ToolItem item = getItem(location);
        Point pointOffsetFromParent = toDisplay(0, 0);
        menuLocation = me.display.getCursorLocation();
        menuLocation.y = pointOffsetFromParent.y + getSize().y + 3;
        if (item != null) {
          // Every item built by addItem carries its AuthorElement2 as data. The type-2 placeholder
          // carries none, so menuNode stays null for it.
          menuNode = (AuthorElement2) item.getData();
        }
      }
    });

    // Display the overflow menu if the '>>' auto-hide button was pressed.
    coolItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // SWT.ARROW is the detail for a click on the chevron shown when the items do not fit.
        if(event.detail == SWT.ARROW) {
          showOverflowMenu(event);
        }
      }
    });
  }

  /**
   * Populates the breadcrumb toolbar and resizes the cool item to auto-hide the toolbar items on overflow.
   * 
   * @param node The node to show.
   */
  private void showNode(final AuthorElement2 node) {
    // Every call disposes all items and rebuilds the whole path, so no ToolItem reference survives
    // it.
    currentNode = node;
    // Clean the toolbar and populate it again with the new node.
    ToolItem [] items = getItems();
    if(items != null && items.length > 0){
      for (int i = 0; i < items.length; i++) {
        items[i].dispose();
      }
    }

    if (node != null) {
      // A type-2 node gets a single disabled placeholder item instead of a path.
      if (node.getType() == 2) {
        ToolItem nodeItem = new ToolItem( this, SWT.PUSH | SWT.FLAT);
        nodeItem.setText(" ");
        nodeItem.setEnabled(false);
      } else {
        addNodeItems(this, node);
      }
    }
    // Force the toolbar to recompute the size of their children.
    this.update();
    // This will trigger rendering the auto-hide '>>' when some of the toolbar items are not displayed.
    resizeCoolItem(coolItem);
  }

  /**
   * Resize the cool item to display overflow if necessary.
   * 
   * @param coolItem The cool item to resize.
   */
  private void resizeCoolItem(CoolItem coolItem) {
    // The toolbar's preferred size becomes the cool item's size, and the item may shrink to a
    // third of that width. Example: preferred width 600 gives a minimum of 200; anything cut off
    // goes behind the chevron.
    Point coolBarSize = coolItem.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
    Point requestedSize = coolItem.computeSize(coolBarSize.x, coolBarSize.y);
    coolItem.setMinimumSize(requestedSize.x / 3, requestedSize.y);
    coolItem.setSize(requestedSize);
  }

  /**
   * Add a new entry in the breadcrumb bar.
   * @param toolBar breadcrumb bar
   * @param node the node that will be visualized in a breadcrumb entry
   */
  private void addNodeItems(final ToolBar toolBar, final AuthorElement2 node) {
    // Ancestors are added first, so items appear root-first, left to right. Every parent is cast
    // to AuthorElement2, and recursion depth equals the nesting depth.
    AuthorElement2 parent = (AuthorElement2) node.getParent();
    if (parent != null) {
      addNodeItems(toolBar, parent);
    }
    if (node.getType() != 2) {
      addItem(toolBar, authorViewport, node);
    }
  }

  /**
   * Add an item.
   * @param toolBar
   * @param node that will be visualized in a breadcrumb entry
   */
  private void addItem(
      final ToolBar toolBar,
      final AuthorViewport viewport,
      final AuthorElement2 node) {
    boolean ignoreNodeFromDisplay = false;

    String displayName = node.getDisplayName();
    String tooltipText = displayName;
    if (breadCrumbCustomizer != null) {
      // The breadcrumb customizer runs first. The rendering customizer then overrides only the
      // text or tooltip it returns non-null. Hiding an item can only be requested by the
      // breadcrumb customizer.
      RenderingInformation renderingInformation = new RenderingInformation(node, displayName, null, displayName) ;
      breadCrumbCustomizer.customizeRenderingInformation(renderingInformation);
      displayName = renderingInformation.getRenderedText();
      tooltipText = renderingInformation.getTooltipText();
      ignoreNodeFromDisplay = renderingInformation.isIgnoreNodeFromDisplay();
    }

    if (renderingCustomizer != null) {
      AuthorNodeContext nodeContext = new AuthorNodeContext(node);
      BasicRenderingInformation renderingInformation = renderingCustomizer.getRenderingInformation(nodeContext) ;
      if (renderingInformation != null) {
        if (renderingInformation.getRenderedText() != null) {
          displayName = renderingInformation.getRenderedText();
        }
        if (renderingInformation.getTooltipText() != null) {
          tooltipText = renderingInformation.getTooltipText();
        }
      }
    }

    if (!ignoreNodeFromDisplay) {
      final ToolItem nodeItem = new ToolItem( toolBar, SWT.PUSH | SWT.FLAT);
      nodeItem.setText(BasicTextUtil.getSomeText(displayName, 30));

      activeItem = null;
      if (node.equals(viewport.getFullySelectedNode())) {
        activeItem = nodeItem;
      }

      // The tooltip keeps only text without tags, with whitespace collapsed and ends trimmed. The
      // null check guards the trim.
      String tooltip =TextUtil.normalizeAndCollapseWhitespace(TextUtil.getTextWithoutTags(tooltipText), false); 
      if(tooltip != null){
        tooltip = tooltip.trim();
      }
      nodeItem.setToolTipText(tooltip);
      nodeItem.setData(node);

      // When a breadcrumb item is clicked, select it in the editor.
      nodeItem.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent nodeEvent) {
          // Both guards stop the caret move caused by selectNode from rebuilding the bar, which
          // would dispose nodeItem while this handler still uses it. The finally block re-arms
          // them even if selectNode throws.
          caretListener.setPaused(true);
          selectingNode = true;
          try {
            viewport.selectNode(node, true);
            // Even if colors changed in between, a repaint will fix
            // immediately, as a result.
            activeItem = nodeItem;
            // Matches the fully-selected state the caret listener compares against, so the
            // resulting caret event does not trigger a rebuild.
            lastSelected = true;
          } finally {
            if (!nodeItem.isDisposed()) {
              toolBar.redraw();
            }

            selectingNode = false;
            caretListener.setPaused(false);
          }
        }
      });
    }
  }

  
  /**
   * Left empty because SWT's check rejects subclasses of ToolBar at construction.
   */
  @Override
  protected void checkSubclass () {
    
  }
  
  
  @Override
  public void dispose() {
    // The context menu manager is disposed here together with the toolbar.
    contextMenuManager.dispose();
    super.dispose();
  }

  /**
   * Show overflow items using a manual menu control.
   * @param event for computing the overflow items.
   */
  private void showOverflowMenu(SelectionEvent event) {
    CoolItem coolBarItem = (CoolItem) event.widget;
    Rectangle boundsCoolItem = coolBarItem.getBounds();
    Point toDisplay = coolBar.toDisplay(new Point (boundsCoolItem.x, boundsCoolItem.y));
    boundsCoolItem.x = toDisplay.x;
    boundsCoolItem.y = toDisplay.y;
    ToolItem[] items = getItems();
    int length = items.length;
    // Find the first hidden item.
    int firstHiddenItemIndex = length;
    for(int i = 0; i < length; i++) {
      Rectangle boundsToolItem = items[i].getBounds();
      Point toDisplay2 = toDisplay(new Point (boundsToolItem.x, boundsToolItem.y));
      boundsToolItem.x = toDisplay2.x;
      boundsToolItem.y = toDisplay2.y;
      // Same full-visibility test as the paint listener. The first clipped item and every item
      // after it go into the menu.
      if(!boundsCoolItem.intersection(boundsToolItem).equals(boundsToolItem)) {
        firstHiddenItemIndex = i;
        break;
      }
    }
    // Create the menu with the overflowed items.
    if(overflowMenu != null && !overflowMenu.isDisposed()) {
      // Only one overflow menu exists at a time; the previous one is disposed before a new one is
      // built.
      overflowMenu.dispose();
    }
    overflowMenu = new Menu(coolBar);
    for (int i = firstHiddenItemIndex; i < length; i++) {
      final ToolItem hiddenItem = items[i];
      // Separators get no menu entry, and a selected item gets a disabled one.
      if((hiddenItem.getStyle() & SWT.SEPARATOR) == 0){
        MenuItem menuItem = new MenuItem(overflowMenu,  SWT.NONE);
        if(hiddenItem.getSelection()) {
          menuItem.setEnabled(false);
        }
        
        if(hiddenItem.getText() != null) {
          menuItem.setText(hiddenItem.getText());          
        }        
        menuItem.addSelectionListener( new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            // Select the clicked node.
            AuthorElement2 data = (AuthorElement2) hiddenItem.getData();
            authorViewport.selectNode(data, true);
            activeItem = hiddenItem;
            lastSelected = true;
            // Redraws only while the hidden item still exists.
            if (!hiddenItem.isDisposed()) {
              redraw();
            }
          };
        });
      }
    }
    // Show the menu at the click location.
    Point p = coolBar.toDisplay(new Point(event.x, event.y));
    overflowMenu.setLocation(p.x, p.y);
    overflowMenu.setVisible(true);
  }

  /**
   * Set the breadcrumb customizer.
   * 
   * @param breadCrumbCustomizer Breadcrumb customizer.
   */
  public void setBreadCrumbCustomizer(AuthorBreadCrumbCustomizer breadCrumbCustomizer) {
    this.breadCrumbCustomizer = breadCrumbCustomizer;
  }

  /**
   * Set XML content renderer customizer.
   *
   * @param customizer Rendering customizer
   */
  public void setRenderingCustomizer(XMLNodeRendererCustomizer customizer) {
    renderingCustomizer = customizer;
  }
}
