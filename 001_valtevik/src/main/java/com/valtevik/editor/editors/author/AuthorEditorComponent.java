/*
 * Hosts the XML Author view in an SWT widget and forwards user input, resizing, scrolling, zooming
 * and input method composition to an AuthorViewport. The constructor wires everything once: the
 * IME listener, the inline editor manager, focus and resize listeners, the shared font setup, the
 * controller, the popups, drag support and the SWT caret. Resizes are debounced through two
 * DelayedUpdater instances. A width change triggers a full relayout, and a height change triggers
 * only a height relayout while one is pending. Typed keys go through handleKeyTyped. There, a flag
 * set when an IME composition commits groups the following key events that share one event time.
 * The caret rectangle is recomputed from the viewport's model position plus the scroll origin
 * whenever the caret, the origin or the scroll position changes.
 */
package com.valtevik.editor.editors.author;

import com.valtevik.editor.editors.DropTargetListener2;
import com.valtevik.editor.editors.author.edit.AuthorEditHandler;
import com.valtevik.editor.editors.author.inplace.InplaceRenderer;
import com.valtevik.editor.editors.author.inplace.SwtInplaceEditor;
import com.valtevik.editor.editors.author.inplace.heavy.SwtHeavyComponentManager;
import com.valtevik.editor.editors.author.inplace.heavy.SwtHeavyComponentProvider;
import com.valtevik.editor.editors.author.menu.ExtensionMenuContributor;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.editors.xsd.canvas.ImageCanvas;
import com.valtevik.editor.editors.xsd.canvas.SwtTextLayout;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.SwtFontMetricsProvider;
import com.valtevik.editor.swtutil.SwtImageProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.IME;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.Equaler;
import ro.sync.ecss.AuthorComponentHost;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.CaretInfoRenderer;
import ro.sync.ecss.component.DelayedUpdater;
import ro.sync.ecss.component.DocumentAreaInfo;
import ro.sync.ecss.component.EditorController;
import ro.sync.ecss.component.HostUpdateContext;
import ro.sync.ecss.component.editor.EditorStateListener;
import ro.sync.ecss.component.editor.InplaceDialogHandler;
import ro.sync.ecss.component.editor.InplaceEditorManager;
import ro.sync.ecss.component.editor.heavy.HeavyComponentManager;
import ro.sync.ecss.component.markers.MarkerHandler;
import ro.sync.ecss.css.Styles;
import ro.sync.ecss.css.StylesResolver;
import ro.sync.ecss.dom.DocumentNode;
import ro.sync.ecss.dom.ElementInfo;
import ro.sync.ecss.extensions.ContributorFactory;
import ro.sync.ecss.extensions.MenuContributor;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.ecss.extensions.api.AuthorInputEvent;
import ro.sync.ecss.extensions.api.CursorType;
import ro.sync.ecss.extensions.api.highlights.ColorHighlightPainter;
import ro.sync.ecss.extensions.api.highlights.HighlightPainter;
import ro.sync.ecss.images.ImageProvider;
import ro.sync.ecss.layout.CaretShape;
import ro.sync.ecss.layout.ModelPosition;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.options.Options;
import ro.sync.exml.schemadiagram.SchemaManagerFilterChain;
import ro.sync.exml.view.FontLoadInfo;
import ro.sync.exml.view.graphics.AttributedString;
import ro.sync.exml.view.graphics.Color;
import ro.sync.exml.view.graphics.Font;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.exml.view.graphics.TextLayout;
import ro.sync.exml.view.update.UpdateRunner;
import ro.sync.ui.theme.ThemeColors;
import ro.sync.xml.xpath.ContentVariablePatternFilter;

/**
 * SWT host component for the Author page.
 */
public class AuthorEditorComponent extends HostComponent implements AuthorComponentHost {
  /**
   * Resizer for the viewport width when the available width changes.
   */
  private final DelayedUpdater layoutWidthUpdater = new DelayedUpdater(new AuthorCaretListenerAdapter(DelayedUpdater.DEFAULT_DELAY)) {
    // Recomputes the whole layout once the debounce delay passes after a width change, so a run of
    // resize events causes a single relayout.
    @Override
    protected void performUpdate() {
      authorViewport.recomputeLayout(false);
    }
  };

  /**
   * Resizer for the viewport height depending on the viewport width.
   */
  private final DelayedUpdater layoutHeightUpdater = new DelayedUpdater(new AuthorCaretListenerAdapter(DelayedUpdater.DEFAULT_DELAY)) {
    // Relayouts only the height and repaints. It is scheduled only when the width is unchanged and
    // the viewport reports a pending height layout.
    @Override
    protected void performUpdate() {
      authorViewport.relayoutHeight();
      repaintHost();
    }
  };
	
	/**
	 * Listen to caret changes to show messages.
	 */
	private final AuthorCaretInfoPopup caretMoveController;
	
	/**
   * Popup showing information about a node.
   */
	private final InfoPopup popupHandler;
	   	
	/**
   * Author controller
   */
	private final AuthorController authorController;

	/**
	 * The Author viewport.
	 */
	private final AuthorViewport authorViewport;

	/**
	 * Images handler
	 */
	private final ImageProvider inputHandler = new SwtImageProvider();
	
	/**
   * Edit and editor Handler
   */
	private final AuthorEditHandler authorEditHandler = new AuthorEditHandler(this);
  

	/**
	 * Editor manager 
	 */
  private InplaceEditorManager editorManager;
  
  /**
   * Handler for the inplace dialogs.
   */
  private InplaceRenderer dialogHandler = null;

  /**
   * Last viewport width.
   */
  private int lastViewportWidth = Integer.MIN_VALUE;
  /**
   * Last Viewport height.
   */
  private int lastViewportHeight = Integer.MIN_VALUE;
  
  /**
   * Input method support for this widget. It raises the composition events handled below and is
   * queried for the commit count, composition and caret offsets, and style ranges.
   */
  private IME imeInput;
  
  /**
   * Resets the caret ghost offset when the mouse exits the component.
   */
  private final MouseTrackListener mouseTrackListener = new MouseTrackAdapter() {
    @Override
    public void mouseExit(MouseEvent e) {
      // Mouse event coordinates are widget-relative, so adding the widget's display origin gives
      // display coordinates. If the pointer moved onto the caret info popup, the ghost offset is
      // kept.
      Point displayOrigin = toDisplay(0, 0);
      if (!caretMoveController.contains2(displayOrigin.x + e.x, displayOrigin.y + e.y)) {
        // Reset caret ghost offset.
        authorViewport.resetCaretGhostOffset();
      }
    }
  };
  
  /**
   * Key listener.
   */
  private final KeyAdapter keyListener = new KeyAdapter() {  
    /*
     * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    @Override
    public void keyReleased(KeyEvent e) {
      // Key releases with the command modifier handle zoom in, zoom out and reset to the default
      // font. Setting doit to false stops further processing of the key, and handleKeyTyped
      // consumes the matching typed shortcuts.
      if (e.keyCode == 61 && isCommandModifier(e.stateMask)) {
        changeZoom(1);
        e.doit = false;
      } else if (e.keyCode == 45 && isCommandModifier(e.stateMask)) {
        changeZoom(-1);
        e.doit = false;
      } else if (e.keyCode == 48 && isCommandModifier(e.stateMask)) {
        applyDefaultFont();
        e.doit = false;
      } 
    }
    
    /*
     * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
      // Display a context sensitive tooltip.
      if (e.keyCode == SWT.F3 && (e.stateMask & SWT.SHIFT) != 0 && (e.stateMask & SWT.CTRL) != 0) {
        // Ctrl+Shift+F3 shows an info dialog describing the document context at the caret. Nothing
        // is shown when the caret has no area info or no description.
        AuthorViewport authorViewport = getAuthorViewport();
        DocumentAreaInfo documentAreaInfo = authorViewport.getAreaInfo(authorViewport.getCaretOffset(), true);
        if (documentAreaInfo != null) {
          String currentContextText = CaretInfoRenderer.getContextDescription(documentAreaInfo, true);
          if(currentContextText!=null){
             SwtUtil.showInformation(getShell(), messages.getString("Context"), currentContextText);
          }
        }
      } else if (e.keyCode == SWT.F2 && (e.stateMask & SWT.SHIFT) != 0) {
        // Shift+F2 opens the caret info popup at the caret offset. The plain tooltip and the node
        // popup are hidden first so that only one popup is visible.
        AuthorViewport authorViewport = getAuthorViewport();
        hideTooltip();//do not show the caret tooltip
        popupHandler.hide();//remove the controlTooltip
        
        caretMoveController.show(authorViewport.getCaretOffset(), true, false);
      } else {
        // Any other key hides the tooltip, except F2 and a lone Ctrl, so that these keys can still
        // be combined into the shortcuts above without closing it.
        if(e.keyCode != SWT.F2 && e.keyCode != SWT.CONTROL){
          hideTooltip();
        }
      }
    }
  };

  /**
   * Input caret
   */
	private Caret caret;

	/**
	 * Handed to the drop target listener when createDropTargetListener runs. A value set later
	 * through setContextProvider does not reach a listener that was already created.
	 */
	private DropContextProvider contextProvider;
  
	/**
   * True while the characters committed by an input method composition are received.
   */
  private boolean imeSequenceActive = false;
  
  /**
   * Event time of the IME key sequence in progress. -1 means the sequence is active but no key has
   * arrived yet, so the next key starts it.
   */
  private int imeSequenceTime;

  /**
   * Logger for logging.
   */
	private static final Logger logger = LoggerFactory.getLogger(AuthorEditorComponent.class.getName());
	
	/**
	 * Static, so the font family scan and the metrics provider setup run only for the first
	 * instance created.
	 */
	private static boolean fontsLoaded = false;
	
	/**
	 * One painter shared by every composition highlight range added in highlightComposedText.
	 */
	private final HighlightPainter highlightPainter = new ColorHighlightPainter(Color.COLOR_BLACK, 3, 3);

  /**
   * Created lazily by getMarkerHandler.
   */
  private SwtMarkerHandler markerHandler;

  /**
   * Hides the node popup when focus is lost. Added once, by the first showTooltip call.
   */
  private FocusListener popupFocusListener;

  private final HeavyComponentManager heavyComponentHandler;
  
	/**
	 * Constructor.
	 * 
	 * @param parent The SWT parent.
	 * @param viewport The Author viewport.
	 * @param schemaManagerFilterChain SchemaManagerFilterChain.
	 * @param id Component identifier.
	 */
	public AuthorEditorComponent(Composite parent, final AuthorViewport viewport, SchemaManagerFilterChain schemaManagerFilterChain, String id) {
		// The superclass receives the viewport, but authorViewport is assigned only further down.
		// Code between these two points must use the viewport parameter, as the image provider
		// install does.
		super(parent, viewport, schemaManagerFilterChain, id);
		this.heavyComponentHandler = new SwtHeavyComponentManager(this, new SwtHeavyComponentProvider());
		
		inputHandler.install(viewport);
		
		imeInput = new IME(this, SWT.NONE);
		imeInput.addListener (SWT.ImeComposition, new Listener () {
			@Override
      public void handleEvent(Event event) {
        // Sends each IME composition event to its handler by detail. Other detail values are
        // ignored.
        switch (event.detail) {
        case SWT.COMPOSITION_CHANGED:
          handleCompositionChanged(event);
          break;
        case SWT.COMPOSITION_OFFSET:
          handleCompositionOffset(event);
          break;
        case SWT.COMPOSITION_SELECTION:
          handleComposingSelection(event);
          break;
        }
      }

    });

		this.authorViewport = viewport;

		// Initialize the editor manager
		editorManager = new SwtInplaceEditor(authorViewport, authorViewport.getController(), () -> dialogHandler.closeEditor(null)) {

      @Override
      protected ro.sync.exml.view.graphics.Point getViewOrigin() {
        // Reports the current scroll origin to the inline editor as the view origin so that it can
        // position itself over the document.
        return new ro.sync.exml.view.graphics.Point(getOrigin().x, getOrigin().y);
      }

    };
		
		// Handle the editor operation events and show them
		editorManager.addEditorListener(new EditorStateListener() {
      
      @Override
      public void restoreCursor() {
        setCursorType(CursorType.CURSOR_NORMAL);
      }
      
      // Viewport updates stay disabled while an inline editor is open and are enabled again when
      // it closes. Every editingStarted therefore needs a matching editingStopped.
      @Override
      public void editingStarted() {
        // Stop updating the UI when the quick edit open
        authorViewport.setUpdatesEnabled(false);
      }
      
      @Override
      public void editingStopped() {
        // Continue updating the UI when the quick edit closed
        authorViewport.setUpdatesEnabled(true);
      }
    });
		authorViewport.addViewportListener(editorManager);

		addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
			  authorViewport.handleFocusLost();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			  authorViewport.handleFocusGained();
			}
		});

		// Handle viewport resize.
		parent.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
			  // Runs asynchronously so that getViewportBounds reads the size after the resize has
			  // been applied.
			  SwtUtil.asyncExec(new Runnable() {
			    @Override
			    public void run() {
			      Rectangle bounds = getViewportBounds();
			      int currentViewportWidth = bounds.width;
			      int currentViewportHeight = bounds.height;

			      // Check if the viewport width was vmodified
			      if (currentViewportWidth > 0 && currentViewportWidth != lastViewportWidth) {
			        lastViewportWidth = currentViewportWidth;
			        lastViewportHeight = currentViewportHeight;

			        // Trigger a layout width update
			        layoutWidthUpdater.schedule();
			        // Don't trigger a layout height update;
			        // it will be updated when the width update finishes
			      } 
			      // If the width wasn't modified and there's a layout height update waiting
			      else if (authorViewport.isHeightLayoutPending()) {
			        // Check if the viewport height was vmodified
			        if (currentViewportHeight > 0 && currentViewportHeight != lastViewportHeight) {
			          lastViewportHeight = currentViewportHeight;

			          // Trigger a layout height update
			          layoutHeightUpdater.schedule();
			        }
			      }
			    }
			  });
			}
		});

		setCursor(
				Display.getDefault().getSystemCursor(SWT.CURSOR_IBEAM));

		// The first instance publishes the installed font families and the SWT font metrics to
		// StylesResolver, which then serves every later instance.
		if (!fontsLoaded) {
		  loadFontFamilies();
      StylesResolver.setFontMetricsProvider(SwtFontMetricsProvider.getInstance());
      fontsLoaded = true;
		}

		// Initialize the author controller
		authorController = new AuthorController(this, createEditorController(), 
		    new ContributorFactory() {
          @Override
          public MenuContributor createContributor(AuthorViewport authorViewport,
              DocumentTypeInfo docTypeInfo, ContentVariablePatternFilter contentVariablePatternFilter) {
            // Create the extension menu contributor.
            return new ExtensionMenuContributor(authorViewport.getAuthorAccess(), 
                docTypeInfo.getDocumentType() != null ? docTypeInfo.getDocumentType().getAuthorExtensionDescriptor() : null, null, 
                authorViewport, null);
          }
		    });
		
		// Suppresses the caret info popup while the edit handler is editing. All other showing is
		// left to the superclass.
		caretMoveController =  new AuthorCaretInfoPopup(this, authorController){
      @Override
      public void show(int line, boolean clearStatusMessage, boolean setFocusToViewport) {
        if (authorEditHandler.isEditing()) {
          // Do not show the popup while editing.
          return;
        }
        super.show(line, clearStatusMessage, setFocusToViewport);
		  }
		};
		popupHandler = new InfoPopup(getShell());
		
		// Drags can copy or move, and they offer both a local selection and plain text.
		DragSource source = new DragSource(this, DND.DROP_COPY | DND.DROP_MOVE);
    Transfer[] types = new Transfer[] { LocalSelectionTransfer.getTransfer(), TextTransfer.getInstance() };
    source.setTransfer(types);
    source.addDragListener(new AuthorDragSourceListener(viewport){
      @Override
      public void dragFinished(DragSourceEvent event) {
        super.dragFinished(event);
        // Clears the inherited drag flag once the drop completes, after the superclass has
        // finished its own handling.
        dragInProgress = false;
      }
    });
    
		
		addMouseTrackListener(mouseTrackListener);
		addKeyListener(keyListener);
		
		// Marks the viewport as a standalone editor rather than an embedded one.
		authorViewport.setEmbedded(false);
		
		// Install the caret.
		caret = new Caret(this, SWT.NONE);
		setCaret(caret);
		// The SWT caret is native and does not track the model on its own, so every caret move
		// recomputes its rectangle.
		authorViewport.addCaretListener(new AuthorCaretListener() {
			@Override
			public void caretMoved(AuthorCaretEvent e) {
				updateCaretBounds();
			}
		});
    this.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The caret is created by this component, so it is disposed together with the component.
        caret.dispose();
      }
    });
	}
	
	/**
   * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#handleMouseWheel(org.eclipse.swt.events.MouseEvent)
   */
  @Override
  protected void handleMouseWheel(MouseEvent e) {
    // Wheel zoom needs both the zoom.with.mouse.wheel option and the command modifier. The zoom
    // changes by one step per event whatever the size of e.count.
    if (Options.getInstance().getBooleanProperty("zoom.with.mouse.wheel")
            && isCommandModifier(e.stateMask)) {
      changeZoom(e.count > 0 ? 1 : -1);
    }
  }
	
	private void changeZoom(int count) {
	  // Zooms two fonts in one update: the viewport's editor font and the widget's own SWT font.
	  // Example: editor font 12 and count 1 give 12 * 1.1 = 13.2, plus 0.5 truncated to 13. The
	  // result never goes below 6.
	  UpdateRunner.run(() -> {
	    Font font = getAuthorViewport().getEditorFont();
      if (font != null) {
        int newSize = (int) (computeZoomedSize(font.getSize(), count) + 0.5);
        getAuthorViewport().setEditorFont(new Font(font.getName(), font.getStyle(), newSize > 6 ? newSize : 6), false);
      }

      // The widget font is scaled from its first FontData height and rounded with Math.round. It
      // bypasses this class's setFont override, which would otherwise reset it to the default
      // font.
      FontData refSWT = getFont().getFontData()[0];
      float newSizeF = computeZoomedSize(refSWT.getHeight(), count);

      super.setFont(ImageCanvas.toSwtFont(new Font(refSWT.getName(), refSWT.getStyle(),
              Math.round(newSizeF))));
	    
	  }, new HostUpdateContext(this));
	}

  /**
   * Multiplies by 1.1 per step for positive counts and by 0.9 per step for negative ones, then
   * clamps to the range 6 to 100. Example: 12 with count -2 gives 12 * 0.81 = 9.72. A count of 0
   * returns the size unchanged.
   */
  private float computeZoomedSize(float fontSize, int count) {
    boolean inverse = false;
    if (count < 0) {
      inverse = true;
      count = Math.abs(count);
    }
    
    float zoomFactor = 1;
    for (int i = 0; i < count; i++) {
      zoomFactor *= !inverse ? 1.1 : 0.9;
    }
    
    float newSizeF = fontSize;
    newSizeF *= zoomFactor;
    if (newSizeF > 100) {
      newSizeF = 100;
    }
    
    if (newSizeF < 6) {
      newSizeF = 6;
    }
    
    return newSizeF;
  }

  private void updateCaretBounds() {
		// The model rectangle is in document coordinates, and the scroll origin shifts it into
		// widget coordinates.
		Rectangle modelToView = authorViewport.modelToView(authorViewport.getCaretOffset());
		Point origin = getOrigin();
		modelToView.x += origin.x;
		modelToView.y += origin.y;
		
		// A width or height of 1 is widened to 2, so a one-pixel caret becomes two pixels.
		int w = modelToView.width;
		if (w == 1) {
			w++;
		}
		int h = modelToView.height;
		if (h == 1) {
			h++;
    }
		
		// Keeps the caret inside the client area horizontally. Example: client width 500, x 499
		// and w 2 give x 498. If the area is narrower than the caret, the next check sets x to 0.
		int clientAreaW = getClientArea().width;
		if (modelToView.x + w > clientAreaW) {
		  modelToView.x = clientAreaW - w;
		}
		
		if (modelToView.x < 0) {
		  modelToView.x = 0;
		}
		
		caret.setBounds(modelToView.x, modelToView.y, w, h);
	}

  /**
	 * Get the drop target listener.
	 * 
	 */
	@Override
	protected DropTargetListener2 createDropTargetListener() {
    // Builds the drop listener for this viewport and gives it the drop context provider currently
    // set.
    final SwtDropTargetListener dropListener = new SwtDropTargetListener(authorViewport, this);
    dropListener.setContextProvider(contextProvider);
    
    return dropListener;
	}
	
	/**
   * Allows to cleanup some resources.
   * 
   * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#releaseResources()
   */
	@Override
	protected void releaseResources() {
	  // Post a request to hide the popups
    hidePopups();
    // Popups are hidden unconditionally, but listener removal is skipped once the widget is
    // disposed.
    if (!isDisposed()) {
      removeKeyListener(keyListener);
      removeMouseTrackListener(mouseTrackListener);
    }
    
    // Call the super method
    super.releaseResources();
  }
	
	/**
   * Load font families.
   */
	private static void loadFontFamilies() {
		// Uses a set so that each family appears once, because the font list holds one FontData
		// per face and style.
		Set<String> families = new HashSet<String>();
		
    FontData[] fontList = Display.getDefault().getFontList(null, true);
    for (int i = 0; i < fontList.length; i++) {
      families.add(fontList[i].getName());
    }
    
    StylesResolver.setFontFamilies(families);
	}
	
	/**
	 * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#handleKeyTyped(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	protected void handleKeyTyped(KeyEvent e) {
    // Any typed key closes the node info popup before the key is processed.
    if (logger.isDebugEnabled()) {
      logger.debug("Key Typed " + e + " > " + (int) e.character + " - " + e.character);
    }
    
		if (popupHandler != null) {
		  // Post a request to hide the control info popup 
		  popupHandler.hide();
		}
		
    boolean cont = false;
    // Groups the key events that follow an IME commit. The first key after the commit records its
    // event time, and keys with the same time continue the group. A key with another time ends the
    // group and is then handled as a normal key in the else branch below.
    if (imeSequenceActive) {
      if (imeSequenceTime == -1) {
        // Start the sequence
        if (logger.isDebugEnabled()) {
          logger.debug("IME char sequence: Starting");
        }
        
        imeSequenceTime = e.time;
        cont = true;
      } else if (imeSequenceTime == e.time) {
        // continue sequence
        if (logger.isDebugEnabled()) {
          logger.debug("IME char sequence: Continuing");
        }
        cont = true;
      } else {
        // end previous
        if (logger.isDebugEnabled()) {
          logger.debug("IME char sequence: Ending");
        }
        
        imeSequenceActive = false;
        imeSequenceTime = -1;
      }
    }
    

    // ENTER inside an IME sequence gets keyCode 0 so that the committed text does not also produce
    // a line break.
    if (cont) {
      // Cancel the ENTER key inside an IME sequence.
      if (e.keyCode == SWT.CR) {
        e.keyCode = 0;
      }
      
      super.handleKeyTyped(e);
    } else {
      // Consume the zoom shortcuts.
      if (isCommandModifier(e.stateMask) &&
          (e.keyCode == '=' || e.keyCode == '-' || e.keyCode == '0')) {
        e.doit = false;
      }
      
      super.handleKeyTyped(e);
    }
	}
	
	/**
   * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#isTypedCharacter(org.eclipse.swt.events.KeyEvent)
   */
	@Override
  protected boolean isTypedCharacter(KeyEvent e) {
	  // A null character and a key pressed with Ctrl or Command as the only modifier are never
	  // typed text.
	  if (e.character == '\0') {
       return false;
    } 
    if (e.stateMask == SWT.CTRL || e.stateMask == SWT.COMMAND) {
      return false;
    }
    
    boolean commandPressed = AuthorInputEvent.isCommandPressed(toInputModifiers(e.stateMask));
    boolean modifier = (e.stateMask & SWT.ALT) != 0;
    char keyChar = e.character;
    // On a Mac, Alt without Command produces a typed character, because Alt there enters special
    // characters.
    if (!commandPressed && modifier && isMac) {
      return true;
    }
    
    int type = Character.getType(keyChar);
    // Alt+digit counts as a shortcut and not as text when altDigitShortcuts is enabled. Otherwise
    // unassigned, separator, control, format, private-use and surrogate characters are rejected,
    // and everything else counts as typed.
    if (modifier && type == Character.DECIMAL_DIGIT_NUMBER && altDigitShortcuts) {
      return false;
    } else {
      switch (type) {
        case Character.UNASSIGNED:
        case Character.LINE_SEPARATOR :
        case Character.PARAGRAPH_SEPARATOR :
        case Character.CONTROL :
        case Character.FORMAT:
        case Character.PRIVATE_USE:
        case Character.SURROGATE:
          return false;
      }
    }
    
    return true;
  }

	/**
	 * Hides the popups first, then delegates the insertion to the edit handler.
	 */
	public void insertElements(ElementInfo[] element, int position, boolean fullyCreate) {
		// Post a request to hide the control info popup 
	  hidePopups();
		
		authorEditHandler.insertElements(element, position, fullyCreate);
	}

	@Override
		protected boolean canShowCaretTooltip() {
			// The caret tooltip is blocked while the node info popup is showing.
			return !popupHandler.isShowing() && super.canShowCaretTooltip();
		}
		
		@Override
		public AuthorViewport getAuthorViewport() {
			return (AuthorViewport) hostViewport;
		}
	
	public EditorController createEditorController() {
	  return null;
	}
	
	@Override
	protected int getCommandId(KeyEvent e) {
	  // Maps editing keys to command ids and returns -1 when the key has no command. Left and
	  // right arrows get an id only with Alt on a Mac or Ctrl elsewhere. A Mac Command+arrow
	  // always returns -1.
	  boolean commandDown = (e.stateMask & SWT.COMMAND) != 0;
	  
	  int cmdID = -1;
	  switch (e.keyCode) {
	    case SWT.BS:
	      cmdID = 24;
	      break;
	    case SWT.ESC:
	      cmdID = 27;
	      break;
	    case SWT.DEL:
	      cmdID = 23;
	      break;
	    case SWT.ARROW_LEFT:
		    if (isMac && commandDown) {
		      break;
		    }
	  	  
		    if (isMac && (e.stateMask & SWT.ALT) != 0) {
		      cmdID = 26;
		    } else if (!isMac && (e.stateMask & SWT.CTRL) != 0) {
		      cmdID = 26;
		    }
		    break;
	    case SWT.ARROW_RIGHT:
	      if (isMac && commandDown) {
	        break;
	      }
	        
	      if (isMac && (e.stateMask & SWT.ALT) != 0) {
	        cmdID = 25;
	      } else if (!isMac && (e.stateMask & SWT.CTRL) != 0) {
	        cmdID = 25;
	      }
	      break;
	  }
		
	  return cmdID;
	}
	
	@Override
  protected final void moveCaret(int caretOffset, boolean jumpToCaret) {
      ((AuthorViewport)hostViewport).setCaretPosition(caretOffset, jumpToCaret);
  }
	
	/**
	 * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#getDesiredTooltipLocation()
	 */
	@Override
	public ro.sync.exml.view.graphics.Point getDesiredTooltipLocation() {
		// The tooltip is anchored at the caret shape's top-left corner, shifted by the scroll
		// origin.
		CaretShape caretShape = ((AuthorViewport) hostViewport).getCaretShape();
		Point origin = getOrigin();
		return new ro.sync.exml.view.graphics.Point(caretShape.x + origin.x, caretShape.y + origin.y);
	}
	
	@Override
	public void hidePopups() {
		// Null checks are needed because the superclass may call this before the constructor has
		// assigned the popup fields.
		super.hidePopups();
		
    if (caretMoveController != null) {
      caretMoveController.hide();
    }

    if (popupHandler != null) {
      popupHandler.hide();
    }
	}
	
	/**
	 * Suspends or resumes both resize updaters together so that width and height relayouts stay in
	 * step.
	 */
	public void setLayoutSuspended(boolean suspended) {
	  layoutWidthUpdater.setSuspended(suspended);
    layoutHeightUpdater.setSuspended(suspended);
  }
  
  public boolean isWidthLayoutPending() {
    return layoutWidthUpdater.isPending();
  }
	

	@Override
  public void horizontalScrollPerformed(SelectionEvent event) {
	  // Horizontal scrolling closes both popups. The inline editor and heavy components are
	  // repositioned before the superclass scroll handling, and the caret rectangle is recomputed
	  // last from the current origin.
	  caretMoveController.hide();
    popupHandler.hide();
    
    if (CursorSupport.needsReset(getCursor())) {
      setCursorType(CursorType.CURSOR_TEXT);
    }
    
    editorManager.updateBounds(this);
    heavyComponentHandler.updateBounds();
    
    super.horizontalScrollPerformed(event);
    updateCaretBounds();
  }
	
	@Override
	public void verticalScrollPerformed(SelectionEvent event) {
	  // Like the horizontal case, except that it also resets the caret ghost offset.
	  caretMoveController.hide();
    popupHandler.hide();
    
    // Reset caret ghost offset.
    getAuthorViewport().resetCaretGhostOffset();
    
    if (CursorSupport.needsReset(getCursor())) {
      setCursorType(CursorType.CURSOR_TEXT);
    }
    
    editorManager.updateBounds(this);
    heavyComponentHandler.updateBounds();
    
    super.verticalScrollPerformed(event);
    updateCaretBounds();
  }
	
	@Override
	protected String getFontOptionKey() {
	  return "font.for.author.v12";
	}

	/**
	 * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#setFont(org.eclipse.swt.graphics.Font)
	 */
	@Override
	public void setFont(org.eclipse.swt.graphics.Font font) {
	  // Only use the default font
	  applyDefaultFont();
	}

  private void applyDefaultFont() {
    FontData fontData = getDefaultFontData();
	  final org.eclipse.swt.graphics.Font font = ImageCanvas.toSwtFont(
	      new Font(fontData.getName(), fontData.getStyle(), fontData.getHeight()));
    // Calls the superclass setFont directly, because this class's override would ignore the font.
    UpdateRunner.run(() -> super.setFont(font), new HostUpdateContext(this));
	}
	
	@Override
  protected FontData getDefaultFontData() {
    return DpiUtil.getInstance().getEditorFontData();
  }
	
	public void setBusyCursor(boolean busy) {
    // Passing null to SWT setCursor clears this widget's own cursor, so the default one shows
    // again.
    if (busy) {
      setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
    } else {
      setCursor(null);
    }
  }

	
  public void showTooltip(String name, String type, String namespace, String id,
      ro.sync.exml.view.graphics.Rectangle visualBounds, boolean shiftDown) {
    // Closes the caret popup and the tooltip, then opens the node popup 10 pixels right of and 15
    // below the visual bounds, converted to display coordinates. The first call also adds a focus
    // listener that hides the popup when focus is lost.
    caretMoveController.hide();
    
    hideTooltip();
    Point origin = getOrigin();
    Point location = toDisplay(new Point(visualBounds.x + origin.x + 10, 
        visualBounds.y + origin.y + 15));
    popupHandler.show(name, type, namespace, id, 
        new org.eclipse.swt.graphics.Rectangle(location.x, location.y, 0, 0), shiftDown);
    
    if (popupFocusListener == null) {
      popupFocusListener = new FocusAdapter() {
        @Override
        public void focusLost(FocusEvent e) {
          if (popupHandler.isShowing()) {
            popupHandler.hide();
          }
        }
      };
      addFocusListener(popupFocusListener);
    }
  }

  public ImageProvider getInputHandler() {
    return inputHandler;
  }
  
  public AuthorEditHandler getAuthorEditHandler() {
    return authorEditHandler;
  }

  public void setContextProvider(DropContextProvider contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * @see com.valtevik.editor.editors.xsd.canvas.HostComponent#computeBackgroundColor()
   */
	@Override
	protected Color computeBackgroundColor() {
		// Uses the theme's text background unless the root node's CSS styles define a background
		// color. Any null along the way (viewport, root, resolver, styles or color) falls back to
		// the theme color.
		ro.sync.exml.view.graphics.Color backgroundColor = new Color(ThemeColors.getInstance().getTextBackgroundColor());
		
		if (authorViewport != null) {
			DocumentNode root = getAuthorViewport().getController().getDocumentNode();
			if (root != null) {
				StylesResolver css = root.getStylesResolver();
				if (css != null) {
					Styles style = css.getStyles(root);
					if (style != null) {
						ro.sync.exml.view.graphics.Color editorBackgroundColor = style.getBackgroundColor();
						if (editorBackgroundColor != null) {
							return editorBackgroundColor;
						} 
					}
				}
			}
		}
		
		return backgroundColor;
	}

	/**
	 * @return the editorManager
	 */
	@Override
	public InplaceEditorManager getEditorManager() {
		return editorManager;
	}

	public InplaceDialogHandler getDialogHandler() {
		// Created on the first call and reused afterwards.
		if(dialogHandler==null){
	    dialogHandler =  new InplaceRenderer(); 
		}
		return dialogHandler;
	}

  @Override
  public void scrollRectToVisible(Rectangle rect) {
    super.scrollRectToVisible(rect);
    
    // Now update the editor manager size and location
    editorManager.updateBounds(this);
    heavyComponentHandler.updateBounds();
  }

  @Override
  public String registerAdditionalFonts(List<FontLoadInfo> fontsToLoad) {
    String result = super.registerAdditionalFonts(fontsToLoad);
    // Rescans the font families after the superclass registers new fonts so that StylesResolver
    // also sees the added fonts.
    loadFontFamilies();
    
    return result;
  }
  
  @Override
  public void setCursorType(CursorType cursorType) {
    // A null, hand or resize cursor, an open inline editor or an active component skips the area
    // cursor lookup. A null type leaves the cursor unchanged.
    if (cursorType == null || cursorType == CursorType.CURSOR_HAND || cursorType.isResizeCursor()
        || editorManager.isEditing() || getAuthorViewport().getActiveComponent() != null)  {
      if (cursorType != null) {
        super.setCursorType(cursorType);
      }
    } else {
      // Otherwise the cursor of the area under the mouse wins when there is one and it differs
      // from the current cursor. When it is missing or already set, the requested type is applied.
      Cursor areaCursor = AreaCursors.getAreaCursor(getAuthorViewport());
      if (areaCursor != null && !Equaler.verifyEquals(areaCursor, getCursor())) {
        // The cursor of the area under the mouse differs from the current one
        setCursor(areaCursor);
      } else {
        super.setCursorType(cursorType);
      }
    }
  }
  
  void handleCompositionOffset(Event event) {
    if (logger.isDebugEnabled()) {
      logger.debug("Handle composition offset: " + event.x + " " + event.y);
    }
    // Tells the IME which model offset lies at the given point. When the point maps to no
    // position, offset 0 is reported.
    ModelPosition modelPosition = authorViewport.viewToModel(event.x, event.y);
    int offset = 0;
    if (modelPosition != null) {
      offset = modelPosition.getOffset();
    }
    
    event.index = offset;
  }
  
  void handleComposingSelection(Event event) {
    // Reports the selected text and its bounds to the IME. If reading the content fails, the text
    // stays empty but the start and end are still set.
    int selectionStart = authorViewport.getSelectionStart();
    int selectionEnd = authorViewport.getSelectionEnd();
    
    String text = "";
    try {
      text = authorViewport.getController().getDocumentNode().getContent().getString(
          selectionStart,
          (selectionEnd - selectionStart));
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    
    event.text = text;
    event.start = selectionStart;
    event.end = selectionEnd;
    if (logger.isDebugEnabled()) {
      logger.debug("Composing over the selected text: " + text);
    }
  }
  
  void handleCompositionChanged(Event event) {
    String text = event.text;
    int start = event.start;
    int end = event.end;
    int length = text.length();
    
    if (logger.isDebugEnabled()) {
      logger.debug("Composition changed: <" + text + ">" +
                           " start " + start +
                           " end " + end);
    }
    
    // A text length equal to the commit count means the composition was committed. The composed
    // text is removed, its highlight cleared and the caret moved to the composition offset. The
    // IME sequence flag then routes the key events that follow through handleKeyTyped.
    if (length == imeInput.getCommitCount()) {
      // Composition ended.
      if (logger.isDebugEnabled()) {
        logger.debug("Composition ended.");
      }
      
      // Remove the composed text and its highlight.
      replaceComposedText(start, end, "");
      clearCompositionHighlight();
      authorViewport.moveTo(imeInput.getCompositionOffset());
      
      // Start a sequence of committed IME characters.
      imeSequenceActive = true;
      imeSequenceTime = -1;
    } else {
      if (logger.isDebugEnabled()) {
        logger.debug("Composition in progress");
      }
      
      // While composing, the current text replaces the previous composition range, is highlighted
      // and the caret follows the IME caret offset.
      replaceComposedText(start, end, text);
      // Add the composition highlight.
      highlightComposedText();
      authorViewport.moveTo(imeInput.getCaretOffset());
    }
  }
  
  private void replaceComposedText(int start, int end, String text) {
    // A non-empty range is replaced, passing end - 1 as the second bound, and an empty range is an
    // insertion. An empty range with null text changes nothing.
    if (start != end) {
      authorViewport.getController().replaceText(
          start,
          (end - 1), text);
    } else if (text != null) {
      authorViewport.getController().insertText(
          start, text);
    }  
  }
  
  private void clearCompositionHighlight() {
    if (logger.isDebugEnabled()) {
      logger.debug("Clearing composed text highlight.");
    }
    
    // Removes all highlights registered under the composition key, both ranges and their painters.
    authorViewport.getNonPersistentHighlighter().removeHighlights(
        "INPUT_METHOD_COMPOSITION_HIGHLIGHT_KEY");
  }
  
  private void highlightComposedText() {
    if (logger.isDebugEnabled()) {
      logger.debug("Highlighting composed text.");
    }
    
    // Does nothing when there is no composition offset or when the whole text is already
    // committed.
    if (imeInput.getCompositionOffset() == -1) {
      return;
    }  
    
    int commitCount = imeInput.getCommitCount();
    if (imeInput.getText().length() != commitCount) {
      if (logger.isDebugEnabled()) {
        logger.debug("In composition.");
      }
      
      // Clears the old ranges first so that highlights do not pile up as the composition changes.
      clearCompositionHighlight();
      // The ranges array holds a start and end pair for each style. Range i is ranges[2i] to
      // ranges[2i+1].
      int ranges[] = imeInput.getRanges();
      TextStyle[] styles = imeInput.getStyles();
      if (ranges.length > 0) {
        for (int i = 0; i < styles.length; i++) {
          int start = ranges[i * 2 + 0];
          int end = ranges[i * 2 + 1];
          if (logger.isDebugEnabled()) {
            logger.debug("Range " + i + " start " + start +
                                 " end " + end +
                                 " style " + styles[i]);
          }
          
          
          // An empty range is widened by one character. Example: start 5 and end 5 become 5 to 6,
          // so the range still gets a visible highlight.
          if (end == start) {
            // An empty range is highlighted as one character.
            if (logger.isDebugEnabled()) {
              logger.debug("Compensated end.");
            }
            
            end++;
          }
          
          try {
            authorViewport.getNonPersistentHighlighter().addHighlight(
                "INPUT_METHOD_COMPOSITION_HIGHLIGHT_KEY",
                start, end, highlightPainter,
                null);
          } catch (BadLocationException e) {
            logger.error(e.getMessage(), e);
          }
        }
      }
    }
  }

  @Override
  public void setOrigin(int x, int y) {
    // The caret rectangle depends on the origin, so it is recomputed after every origin change.
    super.setOrigin(x, y);
    updateCaretBounds();
  }

  public void refreshCaret() {
   updateCaretBounds();
  }
  
  public TextLayout createTextLayout(AttributedString attributedString){
    // Text layouts are created on the graphics context's device.
    return new SwtTextLayout(attributedString, graphicsContext.getDevice()); 
  }

  @Override
  protected void displayTooltip(boolean focus, String id, Point location) {
    // Reset caret ghost offset.
    getAuthorViewport().resetCaretGhostOffset();
    
    super.displayTooltip(focus, id, location);
  }
  
  /**
   * Has no effect here.
   */
  public void cancelPendingAction() {
    // Nothing to do.
  }
  
  public void requestFocusForThis() {
    requestFocusFor(this);
  }
  
  /**
   * Always returns -1, so no shortcut is handled at this level.
   */
  @Override
  protected int processShortcut(int keyCode, char character, boolean shiftKey,
      boolean commandKey, boolean controlKey, boolean ctrlDown, boolean altDown) {
    // Do nothing.
    return -1;
  }
  
  @Override
  protected boolean isAuthorMode() {
    return true;
  }

  public MarkerHandler getMarkerHandler() {
    // Created lazily on the first call and reused afterwards.
    if (markerHandler == null) {
      markerHandler = new SwtMarkerHandler(this, getAuthorViewport());
    }
    
    return markerHandler;
  }
  
  
  @Override
  public boolean setFocus() {
    boolean success;
    // While an inline editor is open, focus goes to that editor and the call always reports
    // success.
    if (editorManager.isEditing()) {
      editorManager.focusEditor();
      success = true;
    } else {
      success = super.setFocus();
    }
    
    return success;
  }

  @Override
  public HeavyComponentManager getHeavyComponentManager() {
    return heavyComponentHandler;
  }

  public boolean canInsertElements(ElementInfo[] elements, int offset, boolean findPosition) {
    return authorEditHandler.canInsertElements(elements, offset, findPosition);
  }

  public void refreshViewport() {
    // Delegates to the controller's refresh.
    authorController.refresh();
  }
}
