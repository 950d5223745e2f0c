/*
 * Supplies an in-place editor that renders a single toolbar-style button and, when it is
 * activated, pops up a menu listing the extension actions passed in the context arguments.
 * getEditorComponent builds a fresh button through setUpWidget, which first releases anything left
 * from an earlier call. The popup menu is built lazily the first time the button is clicked or
 * Enter or an activation key is pressed, and is reused after that. Choosing a menu item reports
 * that action in an editing-stopped event, Escape cancels, and Tab moves to the neighbouring edit
 * location. Every image created for the button and its items goes into one list, so
 * disposeResources releases the images together with the button and menu; it also runs when the
 * widget itself is disposed.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.editors.author.menu.IconLoader;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import ro.sync.ecss.component.editor.ActionStyles;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.ecss.extensions.api.editor.IAuthorExtensionAction;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Inplace editor that shows a button which opens a popup menu with extension actions.
 */
public class MenuButtonEditor extends AbstractInplaceEditor {
  
  /**
   * Translator.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * Fallback image for the action icons.
   */
  private static final ImageDescriptor buttonIcon = Icons.defaultIcon;
 
  /**
   * Toolbar button that opens the actions popup.
   */
  private ToolbarButton widget;


  /**
   * Menu populated with actions.
   */
  private Menu popupMenu;

  /**
   * The created images for the buttons.
   */
  private final List<Image> createdImages = new ArrayList<Image>();

  /**
   * The created colors and fonts for the button.
   */
  private final List<Resource> createdResources = new ArrayList<Resource>();

  /**
   * Prepares the button from the button group description.
   * 
   * @param context The inplace editor context.
   */
  private void setUpWidget(final AuthorInplaceContext context) {
    // Clears images, button and menu from any earlier setup, so a repeated call to
    // getEditorComponent starts from an empty state and popupMenu does not keep pointing at an old
    // menu.
    disposeResources();
    
    Composite parentHost = (Composite) context.getParentHost();
    
    // Flags are read as Boolean objects; Boolean.TRUE.equals below treats a missing (null)
    // argument as false.
    Boolean transparent = (Boolean) context.getArguments().get("transparent");

    Boolean forceToolbarLook = (Boolean) context.getArguments().get("force_toolbar_look");

    widget = ToolbarButton.create(parentHost, Boolean.TRUE.equals(transparent), Boolean.TRUE.equals(forceToolbarLook));
    
    // Set the icon, label and tooltip.
    Image image = getIcon(context);
    if (image != null) {
      widget.setImage(image);
    }
    
    String text = getLabel(context);
    // Without a label, the text is empty when an icon exists, so only the icon shows. With neither
    // a label nor an icon, a translated "Unknown" is used so the button is never blank.
    if (text == null) {
      text = image != null ? "" : messages.getString("Unknown");
    }
    widget.setText(text);

    widget.setToolTipText(getTooltip(context));

    // getFont never returns null: it falls back to the dialog font.
    widget.setFont(getFont(context));

    Color color = getColor(context);
    if (color != null) {
      widget.setForeground(color);
    }
    
    // Every traversal is consumed (doit = false at the end), so SWT never moves focus on its own.
    // Tab and Shift+Tab become next/previous edit-location requests, Escape cancels and Return
    // opens the menu; any other traversal is simply swallowed.
    TraverseListener traverseListener = new TraverseListener() {
      @Override
      public void keyTraversed(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
          fireNextEditLocationRequested();
        } else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
          firePreviousEditLocationRequested();
        } else if (e.detail == SWT.TRAVERSE_ESCAPE || e.keyCode == SWT.ESC) {
          cancelEditing();
        } else if (e.detail == SWT.TRAVERSE_RETURN) {
          showPopupMenu(context);
        }
        e.doit = false;
      }
    };
    widget.addTraverseListener(traverseListener);
    
    KeyAdapter keyListener = new KeyAdapter() { 
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ESC) {
          cancelEditing();
        } else if (SwtUtil.isActivationKey(e.keyCode)) {
          showPopupMenu(context);
        }
      }
    };
    widget.addKeyListener(keyListener);
    
    // A click opens the menu; default selection is ignored.
    SelectionListener selectionListener = new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        showPopupMenu(context);
      }

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
      }
    };
    widget.addSelectionListener(selectionListener);
    
    AuthorNode elem = context.getElem();
    // A node of type 6 is not checked itself; its parent is used for the editability test.
    if (elem.getType() == 6) {
      elem = elem.getParent();
    }
    
    // With no author access, setEnabled is never called, so the button keeps the state it was
    // created with.
    if (context.getAuthorAccess() != null) {
      boolean editable = 
          context.getAuthorAccess().getDocumentController().isEditable(elem)
          && context.getAuthorAccess().getEditorAccess().isEditable();
      if (!editable) {
        // A non-editable node or editor disables the button unless the enableInReadOnlyContext
        // argument is the string "true". A Boolean true does not pass this equals test.
        editable = "true".equals(context.getArguments().get("enableInReadOnlyContext"));
      }
      widget.setEnabled(editable);
    }
    
    // Ties cleanup to the widget's life, so images and the menu are released even when the host
    // disposes the button without going through this editor.
    widget.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        disposeResources();
      }
    });
    
    widget.refreshLayout();
  }
  
  /**
   * Dispose resources.
   */
  private void disposeResources() {
    // Images are disposed and the list is then cleared, so a later disposeResources call does not
    // dispose them twice.
    for (Image image : createdImages) {
      image.dispose();
    }
    createdImages.clear();
    // Fields are nulled so repeated calls do nothing and showPopupMenu rebuilds the menu after a
    // new setup.
    if(widget != null) {
      widget.dispose();
      widget = null;
    }
    if (popupMenu != null) {
      popupMenu.dispose();
      popupMenu = null;
    }
    for (Resource resource : createdResources) {
      resource.dispose();
    }
    createdResources.clear();
  }
  
  /**
   * Create popup menu used for action popup list.
   * 
   * @param context Context.
   */
  private void createPopupMenu(final AuthorInplaceContext context) {
    // The menu belongs to the host composite, not to the button, and is disposed explicitly in
    // disposeResources.
    popupMenu = new Menu((Composite) context.getParentHost());

    // A missing actionStyle argument gives TEXT, so by default items have labels and no icons.
    ActionStyles.Style style = getActionStyle(context);
    final List<IAuthorExtensionAction> actions = getActions(context);
    for (final IAuthorExtensionAction action : actions) {
      MenuItem actionMenuItem = new MenuItem(popupMenu, SWT.PUSH);
      
      // Icon and text.
      if (style == ActionStyles.Style.TEXT || style == ActionStyles.Style.TEXT_AND_ICON) {
        // Text appears for the TEXT and TEXT_AND_ICON styles. action_name is cast to String, so
        // any other value type fails here.
        actionMenuItem.setText((String) action.getValue("action_name"));
      } else {
        // Icon only style gets an empty text.
        actionMenuItem.setText("");
      }
      
      // Icons are created only for ICON and TEXT_AND_ICON. createIcon records each image for later
      // disposal.
      if (style == ActionStyles.Style.ICON || style == ActionStyles.Style.TEXT_AND_ICON) {
        actionMenuItem.setImage(createIcon((String) action.getValue(
            "small_icon_path")));
      }
      
      actionMenuItem.addSelectionListener(new SelectionListener() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // The chosen action travels as the event payload. The event is fired before
          // disposeResources, so listeners get it while the button and menu still exist.
          fireEditingStopped(new EditingEvent(action));
          disposeResources();
        }
        
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
    }
  }
  
  /**
   * Lazy show the popup of this editor populated with the exposed actions.
   * 
   * @param context Context.
   */
  private void showPopupMenu(final AuthorInplaceContext context) {
    // The menu is built once and then reused until disposeResources clears popupMenu.
    if (popupMenu == null) {
      createPopupMenu(context);
    }
    // Requires a live widget, so this must only be reached through listeners set up in
    // setUpWidget.
    Point cursorLocation = widget.getPopupLocation();
    popupMenu.setLocation(cursorLocation);
    popupMenu.setVisible(true);
  }
  
  /**
   * Return the actions from the context.
   * 
   * @param context The context.
   * 
   * @return The actions, or an empty list if there are none. 
   */
  private List<IAuthorExtensionAction> getActions(AuthorInplaceContext context) {
    // actionIDs is assumed to hold a List of actions. Element types are not checked by the cast,
    // so a wrong element type fails only when the loop in createPopupMenu reads it.
    @SuppressWarnings("unchecked")
    List<IAuthorExtensionAction> actions = (List<IAuthorExtensionAction>)
        context.getArguments().get("actionIDs");
    if (actions != null) {
      return actions;
    }
    // With no actions argument the menu opens with no items.
    return Collections.emptyList();
  }
  
  /**
   * Creates an icon from URL.
   * 
   * @param urlString The URL.
   * 
   * @return The icon.
   */
  private Image createIcon(String urlString) {
    // An unresolvable URL falls back to the default icon descriptor. Each call creates a new
    // Image, and the editor owns it through createdImages.
    Image createImage = IconLoader.getImageDescriptor(urlString, buttonIcon).createImage();
    createdImages.add(createImage);
    return createImage;
  }
  
  /**
   * Get the button icon. Created images are stored locally and disposed 
   * together with the other resources.
   *  
   * @param context Context.
   * 
   * @return The created icon.
   */
  private Image getIcon(AuthorInplaceContext context) {
    Image createImage = null;
    Object imageUrl = context.getArguments().get("icon");
    // A missing or non-String icon argument gives null, and no image is created or recorded.
    if (imageUrl instanceof String) {
      createImage = createIcon((String) imageUrl);
    }
    return createImage;
  }
  
  /**
   * Get the buttons style (text, icon, text and icon).
   * 
   * @param context Context.
   * @return The buttons style.
   */
  private ActionStyles.Style getActionStyle(AuthorInplaceContext context) {
    ActionStyles.Style style = (ActionStyles.Style) context.getArguments().get("actionStyle");

    if (style == null) {
      style = ActionStyles.Style.TEXT;
    }
    
    return style;
  }
  
  /**
   * Get the button label.
   * 
   * @param context Context.
   * 
   * @return The label.
   */
  private String getLabel(AuthorInplaceContext context) {
    // May return null; setUpWidget then picks the fallback text.
    return (String) context.getArguments().get("label");
  }

  /**
   * Get the tooltip for the action group.
   * 
   * @param context Context.
   * 
   * @return The tooltip.
   */
  private String getTooltip(AuthorInplaceContext context) {
    // May return null, which is passed straight to setTooltip.
    return (String) context.getArguments().get("tooltip");
  }

  /**
   * Get color.
   * 
   * @param context Context.
   * 
   * @return The color.
   */
  private Color getColor(AuthorInplaceContext context) {
    // A new SWT color is built from the RGB components on every call.
    ro.sync.exml.view.graphics.Color col = (ro.sync.exml.view.graphics.Color) 
        context.getArguments().get("color");
    
    if (col != null) {
      Color color = new Color(
          Display.getDefault(), 
          col.getRed(), col.getGreen(), col.getBlue());
      createdResources.add(color);
      return color;
    }
    
    return null;
  }

  /**
   * Get font.
   * 
   * @param context Context.
   * 
   * @return The font.
   */
  private Font getFont(AuthorInplaceContext context) {
    ro.sync.exml.view.graphics.Font f = (ro.sync.exml.view.graphics.Font) 
        context.getArguments().get("font");
    
    if (f != null) {
      // A new SWT font is built from name, size and style on every call; otherwise the shared
      // dialog font is returned.
      Font font = new Font(
          Display.getDefault(), 
          new FontData(f.getName(), f.getSize(), f.getStyle()));
      createdResources.add(font);
      return font;
    }
    
    return JFaceResources.getDialogFont();
  }

  @Override
  public Object getEditorComponent(
      AuthorInplaceContext context, 
      Rectangle rectangle, 
      ro.sync.exml.view.graphics.Point point) {
    // Each call rebuilds the button from the current context, and the component is taken for the
    // given bounds.
    setUpWidget(context);
    return widget.createComponent(rectangle);
  }

  @Override
  public Rectangle getScrollRectangle() {
    // No scroll rectangle is offered for this editor.
    return null;
  }

  @Override
  public void requestFocus() {
    // Valid only after getEditorComponent and before disposal, since widget is null outside that
    // span.
    widget.setFocus();
  }

  @Override
  public Object getValue() {
    // There is no text value; the result is the action carried in the editing-stopped event.
    return null;
  }

  @Override
  public void stopEditing() {
    // A null string payload means editing stopped without any action being chosen.
    fireEditingStopped(new EditingEvent((String)null));
    disposeResources();
  }

  @Override
  public String getDescription() {
    return "A button group that shows a popup to choose among several extension actions";
  }

  @Override
  public void commitValue() {
    // Committing is the same as stopping: no action is reported.
    stopEditing();
  }

  @Override
  public void cancelEditing() {
    // Listeners are told about the cancel first, then the button and menu are released.
    fireEditingCanceled();
    disposeResources();
  }

  /**
   * Refresh does nothing; the button keeps the state set when it was built.
   */
  @Override
  public void refresh(AuthorInplaceContext context) {
  }

}
