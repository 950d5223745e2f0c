/*
 * Base of the canvases that host a visual editor page (the Author view, the grid, the schema
 * design diagram). Besides painting, the page hosting it asks it to accept the drops that the
 * text page accepts: the text page's own drop listener is installed on the canvas, so files and
 * text dropped on the visual page are handled as on the text page.
 */
package com.valtevik.editor.editors.xsd.canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.valtevik.editor.editors.DropTargetListener2;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import ro.sync.basic.util.PlatformDetector;
import ro.sync.ecss.component.editor.InplaceEditorManager;
import ro.sync.ecss.component.editor.heavy.HeavyComponentManager;
import ro.sync.ecss.extensions.api.AuthorInputEvent;
import ro.sync.ecss.extensions.api.CursorType;
import ro.sync.exml.options.Options;
import ro.sync.exml.schemadiagram.SchemaManagerFilterChain;
import ro.sync.exml.view.FontLoadInfo;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

import com.valtevik.editor.swtutil.SmartScrollableCanvas;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A canvas that hosts a visual editor page.
 */
public abstract class HostComponent extends SmartScrollableCanvas {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(HostComponent.class.getName());

  /**
   * The drop target of the canvas, created with the first installed listener.
   */
  private DropTarget dropTarget;

  /**
   * @param parent The parent composite.
   * @param style The SWT style.
   */
  protected HostComponent(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Makes the canvas accept dropped files and text and hands the drops to a listener.
   *
   * @param listener The listener, usually the text page's own; nothing is installed when null.
   */
  public void installDropTargetListener(DropTargetListener listener) {
    if (listener == null || isDisposed()) {
      return;
    }
    if (dropTarget == null) {
      // A control has one drop target: the one a subclass made for its own drops (the schema
      // diagram's) also takes the files and text.
      Object existing = getData(DND.DROP_TARGET_KEY);
      dropTarget = existing instanceof DropTarget ? (DropTarget) existing
          : new DropTarget(this, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
      List<Transfer> transfers = new ArrayList<Transfer>(Arrays.asList(dropTarget.getTransfer()));
      transfers.add(FileTransfer.getInstance());
      transfers.add(TextTransfer.getInstance());
      dropTarget.setTransfer(transfers.toArray(new Transfer[0]));
    }
    dropTarget.addDropListener(listener);
    logger.debug("Drop listener installed on {}", this);
  }

  /**
   * true on macOS, where the command key plays the role of Ctrl.
   */
  protected static final boolean isMac = PlatformDetector.isMacOS();

  /**
   * Translator.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The viewport shown by this host (the Author viewport for the Author page).
   */
  protected Object hostViewport;

  /**
   * The ID of the host.
   */
  protected String hostId;

  /**
   * The content completion filters of the page.
   */
  protected SchemaManagerFilterChain schemaManagerFilterChain;

  /**
   * A graphics context on this canvas, for measuring and laying out text. Freed with the canvas.
   */
  protected GC graphicsContext;

  /**
   * true when Alt+digit is a shortcut rather than text.
   */
  protected boolean altDigitShortcuts = Options.getInstance().getBooleanProperty("alt.digit.shortcuts");

  /**
   * true while a drag started in this host is in progress.
   */
  public boolean dragInProgress;

  /**
   * Creates a host for a viewport: a scrollable, double-buffered canvas whose keys, mouse wheel,
   * scroll bars and disposal go to the overridable handlers below.
   *
   * @param parent The parent composite.
   * @param viewport The viewport shown.
   * @param schemaManagerFilterChain The content completion filters of the page.
   * @param id The ID of the host.
   */
  protected HostComponent(Composite parent, Object viewport, SchemaManagerFilterChain schemaManagerFilterChain,
      String id) {
    this(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
    this.hostViewport = viewport;
    this.schemaManagerFilterChain = schemaManagerFilterChain;
    this.hostId = id;
    this.graphicsContext = new GC(this);
    addListener(SWT.KeyDown, e -> {
      KeyEvent ke = new KeyEvent(e);
      int command = getCommandId(ke);
      boolean command2 = (ke.stateMask & SWT.COMMAND) != 0;
      boolean ctrl = (ke.stateMask & SWT.CTRL) != 0;
      boolean alt = (ke.stateMask & SWT.ALT) != 0;
      if (command == -1) {
        command = processShortcut(ke.keyCode, ke.character, (ke.stateMask & SWT.SHIFT) != 0,
            isCommandModifier(ke.stateMask), command2, ctrl, alt);
      }
      if (command == -1 && isTypedCharacter(ke)) {
        handleKeyTyped(ke);
      }
      e.doit = ke.doit;
    });
    addListener(SWT.MouseVerticalWheel, e -> handleMouseWheel(new MouseEvent(e)));
    ScrollBar h = getHorizontalBar();
    if (h != null) {
      h.addListener(SWT.Selection, e -> horizontalScrollPerformed(new SelectionEvent(e)));
    }
    ScrollBar v = getVerticalBar();
    if (v != null) {
      v.addListener(SWT.Selection, e -> verticalScrollPerformed(new SelectionEvent(e)));
    }
    // The drop listener is made once the subclass constructor has finished, since it may use the
    // subclass's fields.
    getDisplay().asyncExec(() -> {
      if (!isDisposed()) {
        DropTargetListener2 dropListener = createDropTargetListener();
        if (dropListener != null) {
          installDropTargetListener(dropListener);
        }
      }
    });
    addDisposeListener(e -> releaseResources());
  }

  /**
   * @param stateMask The SWT state mask of an event.
   * @return true if the platform command modifier (Command on macOS, Ctrl elsewhere) is down.
   */
  protected boolean isCommandModifier(int stateMask) {
    return (stateMask & SWT.MOD1) != 0;
  }

  /**
   * @param stateMask The SWT state mask of an event.
   * @return The same modifiers as AuthorInputEvent masks.
   */
  protected int toInputModifiers(int stateMask) {
    int modifiers = 0;
    if ((stateMask & SWT.SHIFT) != 0) {
      modifiers |= AuthorInputEvent.SHIFT_MASK;
    }
    if ((stateMask & SWT.CTRL) != 0) {
      modifiers |= AuthorInputEvent.CTRL_MASK;
    }
    if ((stateMask & SWT.COMMAND) != 0) {
      modifiers |= AuthorInputEvent.META_MASK;
    }
    if ((stateMask & SWT.ALT) != 0) {
      modifiers |= AuthorInputEvent.ALT_MASK;
    }
    return modifiers;
  }

  /**
   * @param e A key event.
   * @return The command of the key, -1 if none.
   */
  protected int getCommandId(KeyEvent e) {
    return -1;
  }

  /**
   * Handles a key that is no command.
   *
   * @param keyCode The key code.
   * @param character The character.
   * @param shiftKey Shift is down.
   * @param commandKey The platform command modifier is down.
   * @param controlKey The Command key (macOS) is down.
   * @param ctrlDown Ctrl is down.
   * @param altDown Alt is down.
   * @return The command run, -1 if none.
   */
  protected int processShortcut(int keyCode, char character, boolean shiftKey, boolean commandKey,
      boolean controlKey, boolean ctrlDown, boolean altDown) {
    return -1;
  }

  /**
   * @param e A key event.
   * @return true if the key types a character.
   */
  protected boolean isTypedCharacter(KeyEvent e) {
    return e.character != 0 && !Character.isISOControl(e.character)
        && (e.stateMask & (SWT.CTRL | SWT.COMMAND)) == 0;
  }

  /**
   * Handles a typed character. Nothing by default.
   *
   * @param e The key event.
   */
  protected void handleKeyTyped(KeyEvent e) {
  }

  /**
   * Scrolls three lines per wheel notch.
   *
   * @param e The wheel event.
   */
  protected void handleMouseWheel(MouseEvent e) {
    ScrollBar v = getVerticalBar();
    if (v != null && e.count != 0) {
      int line = Math.max(1, v.getIncrement());
      v.setSelection(Math.max(0, v.getSelection() - e.count * line));
      verticalScrollPerformed(null);
    }
  }

  /**
   * @return The drop listener of the host, null for none.
   */
  protected DropTargetListener2 createDropTargetListener() {
    return null;
  }

  /**
   * Frees the resources of the host; called when it is disposed.
   */
  protected void releaseResources() {
    if (graphicsContext != null && !graphicsContext.isDisposed()) {
      graphicsContext.dispose();
    }
  }

  /**
   * @param caretOffset The new caret offset.
   * @param jumpToCaret Scroll to the caret.
   */
  protected void moveCaret(int caretOffset, boolean jumpToCaret) {
  }

  /**
   * @return true if the caret tooltip may be shown.
   */
  protected boolean canShowCaretTooltip() {
    return true;
  }

  /**
   * @return Where a tooltip should appear, null for the mouse location.
   */
  public ro.sync.exml.view.graphics.Point getDesiredTooltipLocation() {
    return null;
  }

  /**
   * Shows a tooltip.
   *
   * @param focus Give the tooltip the focus.
   * @param id The text of the tooltip.
   * @param location Where, null for the mouse location.
   */
  protected void displayTooltip(boolean focus, String id, Point location) {
    setToolTipText(id);
  }

  /**
   * Hides the tooltip; a disposed host has none.
   */
  protected void hideTooltip() {
    if (!isDisposed()) {
      setToolTipText(null);
    }
  }

  /**
   * Hides the popups of the host.
   */
  public void hidePopups() {
    hideTooltip();
  }

  /**
   * @param event The scroll event, may be null.
   */
  public void horizontalScrollPerformed(SelectionEvent event) {
    redraw();
  }

  /**
   * @param event The scroll event, may be null.
   */
  public void verticalScrollPerformed(SelectionEvent event) {
    redraw();
  }

  /**
   * Repaints the host.
   */
  public void repaintHost() {
    if (!isDisposed()) {
      redraw();
    }
  }

  /**
   * @return The visible area of the viewport.
   */
  public ro.sync.exml.view.graphics.Rectangle getViewportBounds() {
    org.eclipse.swt.graphics.Rectangle area = getClientArea();
    return new ro.sync.exml.view.graphics.Rectangle(area.x, area.y, area.width, area.height);
  }

  /**
   * Scrolls so that a rectangle of the content is visible.
   *
   * @param rect The rectangle, in content coordinates.
   */
  public void scrollRectToVisible(ro.sync.exml.view.graphics.Rectangle rect) {
    Point origin = getOrigin();
    org.eclipse.swt.graphics.Rectangle area = getClientArea();
    int x = -origin.x;
    int y = -origin.y;
    if (rect.x < x) {
      x = rect.x;
    } else if (rect.x + rect.width > x + area.width) {
      x = rect.x + rect.width - area.width;
    }
    if (rect.y < y) {
      y = rect.y;
    } else if (rect.y + rect.height > y + area.height) {
      y = rect.y + rect.height - area.height;
    }
    setOrigin(-x, -y);
  }

  /**
   * Scrolls so that the content point drawn at the top-left corner is (-x, -y).
   *
   * @param x The new origin x.
   * @param y The new origin y.
   */
  public void setOrigin(int x, int y) {
    ScrollBar h = getHorizontalBar();
    if (h != null) {
      h.setSelection(Math.max(0, -x));
    }
    ScrollBar v = getVerticalBar();
    if (v != null) {
      v.setSelection(Math.max(0, -y));
    }
    redraw();
  }

  /**
   * @return The option key of the font of the host, null for the default font.
   */
  protected String getFontOptionKey() {
    return null;
  }

  /**
   * @return The default font of the host: the text font.
   */
  protected FontData getDefaultFontData() {
    return JFaceResources.getTextFont().getFontData()[0];
  }

  /**
   * @return The background colour of the host: white.
   */
  protected ro.sync.exml.view.graphics.Color computeBackgroundColor() {
    return ro.sync.exml.view.graphics.Color.COLOR_WHITE;
  }

  /**
   * @return The in-place editor manager, null if the host has none.
   */
  public InplaceEditorManager getEditorManager() {
    return null;
  }

  /**
   * @return The manager of the native form controls, null if the host has none.
   */
  public HeavyComponentManager getHeavyComponentManager() {
    return null;
  }

  /**
   * Loads font files for rendering.
   *
   * @param fontsToLoad The fonts.
   * @return The paths that could not be loaded, one per line, or null when all loaded.
   */
  public String registerAdditionalFonts(List<FontLoadInfo> fontsToLoad) {
    StringBuilder failed = new StringBuilder();
    for (FontLoadInfo info : fontsToLoad) {
      if (!getDisplay().loadFont(info.getPath())) {
        failed.append(info.getPath()).append('\n');
      }
    }
    return failed.length() == 0 ? null : failed.toString();
  }

  /**
   * Shows a mouse cursor.
   *
   * @param cursorType The cursor, null for the arrow.
   */
  public void setCursorType(CursorType cursorType) {
    int id = SWT.CURSOR_ARROW;
    if (cursorType != null) {
      switch (cursorType) {
        case CURSOR_TEXT:
          id = SWT.CURSOR_IBEAM;
          break;
        case CURSOR_HAND:
          id = SWT.CURSOR_HAND;
          break;
        case CURSOR_WAIT:
          id = SWT.CURSOR_WAIT;
          break;
        case CURSOR_MOVE:
          id = SWT.CURSOR_SIZEALL;
          break;
        case CURSOR_RESIZE_HORIZONTAL:
          id = SWT.CURSOR_SIZEWE;
          break;
        case CURSOR_RESIZE_VERTICAL:
          id = SWT.CURSOR_SIZENS;
          break;
        default:
          id = SWT.CURSOR_ARROW;
      }
    }
    setCursor(getDisplay().getSystemCursor(id));
  }

  /**
   * @return true for the Author page.
   */
  protected boolean isAuthorMode() {
    return false;
  }

  /**
   * Gives the focus to a component of the host.
   *
   * @param component The component, the host itself usually.
   */
  public void requestFocusFor(Object component) {
    if (component instanceof Control && !((Control) component).isDisposed()) {
      ((Control) component).setFocus();
    }
  }
}
