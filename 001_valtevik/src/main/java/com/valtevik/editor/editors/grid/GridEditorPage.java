/*
 * Hosts an XML document in an SWT grid view inside a multi-page editor. The constructor builds a
 * GridController (model, selection and undo), wraps it in a GridHost widget with a completion
 * popup, and wires scroll, model, undo and document-type listeners. Documents come in through
 * loadPageInternal, which parses text into a GridDocument and installs it either directly or as an
 * undoable swap. They go out through createReader, which reads the current gridDocument. Colors,
 * compact layout and column width come from Options at construction and again through option
 * listeners, while schema and stylesheet association run under the page's operation semaphore
 * inside one model edit.
 */
package com.valtevik.editor.editors.grid;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.CaretCharListener;
import com.valtevik.editor.editors.grid.actions.JSONContentHelper;
import com.valtevik.editor.editors.xml.BaseEditorPage;
import com.valtevik.editor.editors.xml.GridActionsHost;
import com.valtevik.editor.editors.xml.association.AssociateSchemaDialog;
import com.valtevik.editor.editors.xml.association.AssociateStylesheetDialog;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.INavigationLocation;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.util.concurrent.SemaphoreTimeoutException;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.contentcompletion.xml.ContextElement;
import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.DocumentParseException;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.SchemaManager;
import ro.sync.exml.editor.XMLOperationProcessor;
import ro.sync.exml.editor.xmleditor.ErrorListException;
import ro.sync.exml.editor.xmleditor.grid.GridAnchorUtil;
import ro.sync.exml.editor.xmleditor.grid.GridElementIterator;
import ro.sync.exml.editor.xmleditor.grid.GridHostListener;
import ro.sync.exml.editor.xmleditor.grid.GridPositionedInfo;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.exml.editor.xmleditor.operations.AssociationException;
import ro.sync.exml.editor.xmleditor.operations.InsertionException;
import ro.sync.exml.editor.xmleditor.XPathUtil;
import ro.sync.exml.options.Options;
import ro.sync.exml.grid.controller.GridController;
import ro.sync.exml.grid.controller.GridSelection;
import ro.sync.exml.grid.controller.strategies.DefaultEditStrategy;
import ro.sync.exml.grid.editing.association.SchemaAssociator;
import ro.sync.exml.grid.editing.association.StylesheetAssociator;
import ro.sync.exml.grid.editing.ContentCompletionHost;
import ro.sync.exml.grid.editing.undo.DocumentSwapEdit;
import ro.sync.exml.grid.completion.DocumentTypeListener;
import ro.sync.exml.grid.completion.GridContentCompletionManager;
import ro.sync.exml.grid.completion.GridContextProvider;
import ro.sync.exml.grid.model.GridModel;
import ro.sync.exml.grid.model.GridModelListener;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.nodes.GridDocument;
import ro.sync.exml.nodes.GridDocumentReader;
import ro.sync.exml.nodes.GridNode;
import ro.sync.exml.nodes.parser.GridDocumentParser;
import ro.sync.exml.workspace.api.editor.ReadOnlyReason;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.WSEditorPage;
import ro.sync.exml.workspace.api.editor.page.grid.WSGridEditorPage;
import ro.sync.options.OptionsListener;

/**
 * Grid Editor Page
 */
public class GridEditorPage extends BaseEditorPage implements GridHostListener, GridActionsHost {

  /**
   * Log in case of error.
   */
  private static Logger logger = LoggerFactory.getLogger(GridEditorPage.class);

  /**
   * Grid Host
   */
  private GridHost gridHost;

  /**
   * Grid Controller
   */
  protected GridController gridController;

  /**
   * Document modeled
   */
  protected GridDocument gridDocument;

  /**
   * Completion popup list
   */
  private GridCompletionPopup completionPopup;

  /**
   * Listener for document type changes
   */
  private DocumentTypeListener documentTypeListener;

  /**
   * Common actions.
   */
  private final Map<String, AbstractSchemaAction> commonActions = new HashMap<String, AbstractSchemaAction>();

  /**
   * A char listener.
   */
  private CaretCharListener charListener;

  /**
   * Grid Actions.
   */
  private JSONContentHelper gridActions;

  /**
   * Font used in grid.
   */
  private Font gridFont = null;

  /**
   * Grid page.
   */
  private WSEditorPage gridPage;

  /**
   * Creates a new GridEditor.
   * 
   * @param parent The parent composite
   * @param parentEditor The parent editor
   */
  public GridEditorPage(Composite parent, final AbstractMultiPageXmlEditor parentEditor) {
    // The base constructor must run first because it supplies content, the composite that receives
    // the layout below and becomes the grid host's parent.
    super(parent, parentEditor);

    // A single column with zero margins, so no layout padding surrounds the grid host.
    GridLayout gl = new GridLayout(1, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    content.setLayout(gl);

    // The popup asks for its origin only when it is placed, by which time gridHost below is
    // assigned; the host's SWT point is copied into the editor's own Point type.
    completionPopup = new GridCompletionPopup() {
      @Override
      protected Point getOriginPoint() {
        org.eclipse.swt.graphics.Point point = gridHost.getOrigin();
        return new Point(point.x, point.y);
      }
    };

    // Use the same maximum number of undo operations as the Eclipse text editors
    int undoHistorySize = 50;
    // Keeps the default of 50 unless the Eclipse editors preference store exists and holds an
    // "undoHistorySize" value, in which case that value is used as the controller's undo limit.
    IPreferenceStore prefStore = EditorsPlugin.getDefault().getPreferenceStore();
    if (prefStore!=null && prefStore.contains("undoHistorySize")) {
      undoHistorySize = prefStore.getInt("undoHistorySize");
    }
    // The controller is built before gridHost exists, so an override of createGridController must
    // not rely on gridHost; the popup serves as its content completion host.
    gridController = createGridController(completionPopup, undoHistorySize);

    gridHost = new GridHost(content, gridController, gridController, getSystemID());
    // createGridActions runs only after gridHost is assigned, because the default implementation
    // hands both the controller and the host to JSONContentHelper.
    gridActions = createGridActions();

    gridController.setEditStrategy(new DefaultEditStrategy());

    // The popup gets its host only once the host widget exists; getOriginPoint above depends on
    // it.
    completionPopup.setHost(gridHost);
    ScrollBar hsb = gridHost.getHorizontalBar();
    // Scrolling either bar hides an open popup, because its origin was taken from the host before
    // the scroll; SWT returns a null bar when the host has no scroll bar of that direction.
    if (hsb != null) {
      hsb.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          if (completionPopup.isShowing()) {
            completionPopup.hide(true, true, true);
          }
        }
      });
    }

    // The vertical bar mirrors the horizontal one and hides with all three flags true, while
    // cancelCC passes false as the second flag.
    ScrollBar vsb = gridHost.getVerticalBar();
    if (vsb != null) {
      vsb.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          if (completionPopup.isShowing()) {
            completionPopup.hide(true, true, true);
          }
        }
      });
    }

    // Every kind of model change, whether insertion, removal or content change, goes to
    // reconfigureModified; the node arrays themselves are not inspected.
    gridController.getModel().addModelListener(new GridModelListener() {
      public void nodesInserted(GridNode[] nodes) {
        reconfigureModified();
      }

      public void nodesRemoved(GridNode[] nodes) {
        reconfigureModified();
      }

      public void nodesChanged(GridNode[] nodes) {
        reconfigureModified();
      }

      public void nodeChanged(GridNode node) {
        reconfigureModified();
      }
    });

    // Each undoable edit posted by the model also triggers reconfigureModified, alongside the node
    // events above.
    gridController.getModel().addUndoableEditListener(new UndoableEditListener() {
      public void undoableEditHappened(UndoableEditEvent e) {
        reconfigureModified();
      }
    });

    // The listener is bound to this model and installed on the page's document type provider;
    // dispose uninstalls it from the same provider.
    documentTypeListener = new DocumentTypeListener(gridController.getModel());
    documentTypeListener.install(getDocumentTypeProvider());

    // Font, compact representation and column width are applied once here; later option changes
    // reach the last two through createOptionListeners.
    applyGridSettings();
    // This adapter is what getPageAccess returns: editability maps onto the controller's read-only
    // flag, and with no controller the page reports itself not editable. Both setReadOnly
    // overloads ignore the reason and only switch editing off.
    gridPage = new WSGridEditorPage() {

      public void setEditable(boolean editable) {
        if (gridController != null) {
          gridController.setReadOnly(!editable);
        }
      }

      public boolean isEditable() {
        if (gridController != null) {
          return gridController.isEditable();
        } else {
          return false;
        }
      }

      public WSEditor getParentEditor() {
        return parentEditor;
      }

      public void requestFocus() {
        setFocus();
      }

      public boolean hasFocus() {
        return gridHost.isFocusOwnerHost();
      }

      public void setReadOnly(String reason) {
        this.setEditable(false);
      }

      public void setReadOnly(ReadOnlyReason reason) {
        this.setEditable(false);
      }
    };
  }

  /**
   * Creates the {@link GridController} representing the class that is traversing the 
   * editor page specific model.
   * 
   * @param host 
   *        The content completion host used by the content completion engine.
   * @param maxUndoHistorySize 
   *        The maximum number of items stored in the undo history.
   * @return the created grid controller
   */
  protected GridController createGridController(ContentCompletionHost host, int maxUndoHistorySize) {
    // Factory hook called from the constructor before gridHost and gridActions are assigned.
    return new GridController(host, maxUndoHistorySize);
  }

  /**
   * Creates the {@link JSONContentHelper} instance.
   *  
   * @return A new instance of the {@link JSONContentHelper}. 
   */
  protected JSONContentHelper createGridActions() {
    // Factory hook called once in the constructor after both gridController and gridHost have been
    // assigned.
    return new JSONContentHelper(gridController, gridHost);
  }

  @Override
  protected List<OptionsListener> createOptionListeners() {
    // Each listener watches one option key, converts its string with SwtUtil.toRGB and passes the
    // RGB to applyGridColor with a part number that the switch there maps to a GridHost setter;
    // for example, a change to "grid.border.color" calls applyGridColor(rgb, 3), which ends in
    // setBorderColor.
    List<OptionsListener> listeners = new ArrayList<OptionsListener>();
    // Sets the color of a selected text part
    listeners.add(new OptionsListener(new String[] {"grid.selection.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.selection.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 1);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.current.selection.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.current.selection.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 2);
      }
    });
    // Sets the border color of the container tags and attributes
    listeners.add(new OptionsListener(new String[] {"grid.border.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.border.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 3);
      }
    });
    // Sets the background color of the container tags and attributes
    listeners.add(new OptionsListener(new String[] {"grid.background.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.background.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 4);
      }
    });
    // Sets the foreground color of the container tags and attributes
    listeners.add(new OptionsListener(new String[] {"grid.foreground.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.foreground.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 5);
      }
    });
    // Sets the unselected column color.
    listeners.add(new OptionsListener(new String[] {"grid.unselected.column.color.start1"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.unselected.column.color.start1");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 6);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.unselected.column.color.end1"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.unselected.column.color.end1");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 7);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.unselected.column.color.start2"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.unselected.column.color.start2");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 8);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.unselected.column.color.end2"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.unselected.column.color.end2");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 9);
      }
    });
    // Sets the selected column color.
    listeners.add(new OptionsListener(new String[] {"grid.selected.column.color.start1"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.selected.column.color.start1");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 10);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.selected.column.color.end1"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.selected.column.color.end1");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 11);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.selected.column.color.start2"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.selected.column.color.start2");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 12);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.selected.column.color.end2"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.selected.column.color.end2");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 13);
      }
    });
    // Sets the current selected column color.
    listeners.add(new OptionsListener(new String[] {"grid.current.selected.column.color.start1"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.current.selected.column.color.start1");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 14);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.current.selected.column.color.end1"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.current.selected.column.color.end1");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 15);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.current.selected.column.color.start2"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.current.selected.column.color.start2");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 16);
      }
    });
    listeners.add(new OptionsListener(new String[] {"grid.current.selected.column.color.end2"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.current.selected.column.color.end2");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 17);
      }
    });

    // Sets the current selected Row color.
    listeners.add(new OptionsListener(new String[] {"grid.current.selected.row.color"}) {
      // Row parts run opposite to the order of these listeners: the current selected row is part
      // 20, the selected row 19 and the unselected row 18.
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.current.selected.row.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 20);
      }
    });
    // Sets the selected Row color.
    listeners.add(new OptionsListener(new String[] {"grid.selected.row.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.selected.row.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 19);
      }
    });
    // Sets the unselected Row color.
    listeners.add(new OptionsListener(new String[] {"grid.unselected.row.color"}) {
      public void update() {
        String value = GridEditorPage.options.getStringProperty("grid.unselected.row.color");
        RGB rgb = SwtUtil.toRGB(value);
        applyGridColor(rgb, 18);
      }
    });
    // Grid compact representation
    listeners.add(new OptionsListener(new String[] {"grid.compact.representation"}) {
      // The layout options skip applyGridColor and go straight to the controller;
      // applyGridSettings sets the same two values at construction.
      public void update() {
        gridHost.getController().setCompactRepresentation(GridEditorPage.options.getBooleanProperty("grid.compact.representation"));
      }
    });

    // Grid default column width
    listeners.add(new OptionsListener(new String[] {"grid.default.column.width"}) {
      public void update() {
        gridHost.getController().setDefaultColumnWidth(GridEditorPage.options.getIntegerProperty("grid.default.column.width"));
      }
    });
    return listeners;
  }

  /**
   * Disposes the grid font, the listeners and the grid host.
   */
  public void dispose() {
    // The page owns the font built in applyGridSettings; if setFont already disposed and cleared
    // it, this step is skipped.
    if (gridFont != null) {
      gridFont.dispose();
    }
    // Uninstalls from the same document type provider the constructor installed on.
    if (documentTypeListener != null) {
      documentTypeListener.uninstall(getDocumentTypeProvider());
    }
    // Skipped when the host widget has already been disposed, for instance through its parent.
    if (!gridHost.isDisposed()) {
      gridHost.dispose();
    }

    // The base class is disposed last, after the grid's own resources.
    super.dispose();
  }

  /**
   * Applies the persisted grid settings
   */
  private void applyGridSettings() {
    // A new Font is built from DpiUtil's font data and stays owned by this page until dispose or
    // setFont releases it.
    gridFont = new Font(Display.getDefault(), DpiUtil.getInstance().getFontData());
    gridHost.setFont(gridFont);
    // Values are read from Options directly, so they apply even if no option ever changes
    // afterwards.
    Options options = Options.getInstance();
    gridHost.getController().setCompactRepresentation(options.getBooleanProperty("grid.compact.representation"));
    gridHost.getController().setDefaultColumnWidth(options.getIntegerProperty("grid.default.column.width"));
  }

  /**
   * Set this resource to be the modeled object
   * 
   * @param document the document
   * @param discardUndo <code>true</code> to discard the undoes
   */
  private void setGridDocument(GridDocument document, boolean discardUndo) {
    // The field is set before the host gets the document, so createReader afterwards sees the new
    // one; discardUndo is forwarded to the host unchanged.
    gridDocument = document;
    gridHost.setDocument(document, discardUndo);
    gridActions.documentChanged();
    // Read-only state is recomputed from the parent editor after every document change, then the
    // popup is pointed at the current document type provider.
    reconfigureReadOnly();
    completionPopup.setDocumentTypeProvider(getDocumentTypeProvider());
  }

  /**
   * Loads the grid with given document
   */
  protected void loadPageInternal(
      URL resource,
      Reader reader, 
      boolean restoreState, 
      final boolean discardUndo) throws IOException {
    // Neither the buffered wrapper nor the given reader is closed here.
    BufferedReader csReader = new BufferedReader(reader);
    try {
      // Parsing finishes before any state changes, so a parse failure leaves the current document
      // and the undo history untouched.
      GridDocument newDocument = parseGridDocument(csReader);

      // The model's current root, cast to GridDocument, is the document the swap will replace.
      GridModel gridCurrentOxyDoc = gridHost.getController().getModel();
      // With discardUndo the document goes in directly and the whole history is dropped below;
      // otherwise the swap itself becomes one undoable step.
      if (discardUndo) {
        // Set the document directly, without an undoable edit
        setGridDocument(newDocument, discardUndo);
      } else {
        // Do the set with undo
        DocumentSwapEdit aDocumentSwapTask = new DocumentSwapEdit(
            gridCurrentOxyDoc, 
            gridCurrentOxyDoc, 
            (GridDocument) gridCurrentOxyDoc.getRoot(), 
            newDocument) {
          /* (non-Javadoc)
           * @see DocumentSwapEdit#applyDocument(GridDocument)
           */
          protected void applyDocument(GridDocument lastSelValue) {
            // This runs only in the branch where discardUndo is false, so every document installed
            // through the swap keeps the undo history.
            setGridDocument(lastSelValue, discardUndo);
          }
        };
        // The swap is executed first and recorded afterwards.
        aDocumentSwapTask.execute();

        // Only swaps that report themselves significant enter the model's undo history.
        if (aDocumentSwapTask.isSignificant()) {
          // Add the task in the list.
          gridController.getModel().addEdit(aDocumentSwapTask);
        }
      }

      // Drop the undo history
      if (discardUndo) {
        // Runs after the new document is installed, so no edit left over from the old document
        // survives.
        gridHost.getUndoManager().discardAllEdits();
      }
    } catch (SAXException e) {
      // A SAX failure becomes a DocumentParseException carrying only the SAX message.
      throw new DocumentParseException("Cannot parse document: " + e.getMessage());
    } catch (ErrorListException e) {
      // Tell the error messenger the results of the parse
      ErrorMessenger.getInstance().updateProblemResults(
          "Errors", e.getErrorList(), ProblemType.PARSE);

      // Report the problems in an Exception
      StringBuffer eMsg = new StringBuffer();
      // Messages are joined by newlines with none at the end: errors "A" and "B" give "A\nB", one
      // error gives just its message, and an empty list gives an empty string.
      for (Iterator iterator = e.getErrorList().iterator(); iterator.hasNext();) {
        DocumentPositionedInfo error = (DocumentPositionedInfo) iterator.next();
        eMsg.append(error.getMessage());
        if (iterator.hasNext()) {
          eMsg.append('\n');
        }
      }
      throw new DocumentParseException(eMsg.toString());
    }
  }

  /**
   * Parse the grid editor content.
   * 
   * @param reader Reader with the content.
   * @return The parsed document.
   * 
   * @throws 
   *        IOException When cannot IO access the resource.
   * @throws 
   *        SAXException When a parsing problem occurs.
   * @throws 
   *        ErrorListException When a collection with problems are reported.
   */
  protected GridDocument parseGridDocument(Reader reader) throws IOException, SAXException, ErrorListException {
    // The parent editor's location, converted to a string, is passed to the parser with the
    // reader; subclasses can override this method to parse other content.
    return GridDocumentParser.parse(reader, parentEditor.getEditorLocation().toString());
  }

  public boolean setFocus() {
    // Focus goes to the grid host, and its result is returned unchanged.
    return gridHost.setFocus();
  }

  /**
   * Sets the font for this grid
   */
  public void setFont(Font font) {
    // The caller's font is installed only while the host is alive. The page's own gridFont is then
    // released and cleared, so dispose will not dispose it again; the caller's font is never
    // disposed here.
    if (!gridHost.isDisposed()) {
      gridHost.setFont(font);
    }
    if (gridFont != null) {
      gridFont.dispose();
      gridFont = null;
    }
  }

  /**
   * Selects in the grid the nodes corresponding to the given location.
   */
  public void showLocation(final DocumentPositionedInfo location) {
    // Runs through ErrorMessenger.invokeAndWait, so the caller blocks until the selection has been
    // updated.
    ErrorMessenger.getInstance().invokeAndWait(new Runnable() {
      public void run() {
        GridNode[] theItems = null;
        // The cast through Object lets the instanceof test and the downcast compile whatever the
        // static relation between the two types; a GridPositionedInfo carries its node directly.
        if ((Object) location instanceof GridPositionedInfo) {
          theItems = new GridNode[] { ((GridPositionedInfo) (Object) location).getNode() };
        } else if (location.getAnchor() instanceof XMLAnchor) {
          // Search the grid item by selected position
          GridNode selectedItem = GridAnchorUtil.findNode(gridController, (XMLAnchor)location.getAnchor());
          // An anchor that matches no node leaves theItems null, which clears the selection below.
          if (selectedItem != null) {
            theItems  = new GridNode[] {selectedItem};
          }
        } else {
          // Try with validation location
          theItems = new GridDocumentReader(gridDocument).findNodes(location);
        }

        // Selects the element in grid
        if (theItems != null && theItems.length > 0) {
          // A location that yields no nodes clears the selection rather than leaving the old one
          // in place.
          gridController.getSelectionModel().select(theItems);
        } else {
          gridController.getSelectionModel().clearSelection();
        }
      }
    });
  }

  /**
   * Creates a reader over the grid document.
   */
  public NonCloseableReader createReader(boolean 
      forceSaveAll) {
    // Commit the pending grid changes on the UI thread before reading.
    if (forceSaveAll) {
      // invokeAndWait makes the commit finish before the reader below is built.
      ErrorMessenger.getInstance().invokeAndWait(new Runnable() {
        @Override
        public void run() {
          if (gridController != null) {
            gridController.commitEdits();
          }
        }
      });
    }
    // The reader wraps whatever gridDocument is current at this moment.
    return new GridDocumentReader(gridDocument);

  }

  public void discardAllUndoableEdits() {
    // Clears the host's undo manager, the same one loadPageInternal clears when it discards undo.
    gridHost.getUndoManager().discardAllEdits();
  }

  /**
   * Return Content Completion manager
   */
  public ContentCompletionManager getCCManager() {
    // Delegates to the popup; showElementDefinition casts this result to
    // GridContentCompletionManager.
    return completionPopup.getCCManager();
  }

  /**
   * Applies given color on specified part
   * 
   * @param rgb The new color in RGB format.
   * @param whichPart The part of the grid that should be colored, from 1 to 20.
   */
  public void applyGridColor(RGB rgb, int whichPart) {
    // Calls made while gridHost is null are ignored. Part numbers outside 1 to 20 fall through to
    // the default branch and change nothing.
    if (gridHost != null) {
      switch (whichPart) {
      case 1:
        gridHost.setSelectionColor(rgb);
        break;
      case 3:
        gridHost.setBorderColor(rgb);
        break;
      case 4:
        gridHost.setGridBackgroundColor(rgb);
        break;
      case 5:
        gridHost.setGridForegroundColor(rgb);
        break;
      case 2:
        gridHost.setCurrentSelectionColor(rgb);
        break;
      case 6:
        gridHost.setUnselectedColumnColorStart1(rgb);
        break;
      case 7:
        gridHost.setUnselectedColumnColorEnd1(rgb);
        break;
      case 8:
        gridHost.setUnselectedColumnColorStart2(rgb);
        break;
      case 9:
        gridHost.setUnselectedColumnColorEnd2(rgb);
        break;
      case 10:
        gridHost.setSelectedColumnColorStart1(rgb);
        break;
      case 11:
        gridHost.setSelectedColumnColorEnd1(rgb);
        break;
      case 12:
        gridHost.setSelectedColumnColorStart2(rgb);
        break;
      case 13:
        gridHost.setSelectedColumnColorEnd2(rgb);
        break;
      case 14:
        gridHost.setCurrentSelectedColumnColorStart1(rgb);
        break;
      case 15:
        gridHost.setCurrentSelectedColumnColorEnd1(rgb);
        break;
      case 16:
        gridHost.setCurrentSelectedColumnColorStart2(rgb);
        break;
      case 17:
        gridHost.setCurrentSelectedColumnColorEnd2(rgb);
        break;
      case 18:
        gridHost.setUnselectedRowColor(rgb);
        break;
      case 19:
        gridHost.setSelectedRowColor(rgb);
        break;
      case 20:
        gridHost.setCurrentSelectedRowColor(rgb);
        break;
      default:
        break;
      }
    }
  }

  public void putProperties(Map location) {
    // Nothing to do here

  }

  /**
   * Inserts the doctype in the grid document.
   */
  public void putDoctype(String docName, String doctype) {
    // beginEdit and endEdit are the same pair used by startCompoundEdit and endCompoundEdit;
    // endEdit sits in finally so the pair stays balanced even when insertion fails.
    GridModel oxyDoc = gridController.getModel();
    oxyDoc.beginEdit();
    try {
      SchemaAssociator.insertDoctype(oxyDoc, gridController.getSelectionModel(), docName, doctype);
    } catch (InsertionException e) {
      // A failed insertion is only logged as a warning, and the caller sees no exception.
      logger.warn("Could not insert the doctype: " + docName + " due to " + e);
    } finally {
      oxyDoc.endEdit();
    }
  }

  /**
   * Associates a schema with the grid document.
   */
  public void associateSchema() {
    // If another operation holds the semaphore, this gives up after the 2000 timeout and shows the
    // error. The early return skips the try below, so release runs only after a successful
    // acquire.
    try {
      getOperationInProgressSemaphore().aquireWithTimeout(2000);
    } catch (SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
      return;
    }
    // Status states used here: in progress; success with true and 0; a blank status when associate
    // returns false; and failure with true and 2.
    setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + messages.getString("In_progress")));
    GridModel oxyDoc = gridController.getModel();
    try {
      // The dialog and the association both run inside one compound edit, which the finally block
      // closes.
      oxyDoc.beginEdit();

      SchemaManager manager = new SchemaManager();
      manager.setEditor(parentEditor);
      // Schemas already collected for this editor are handed to the dialog.
      SchemaDescriptor[] usedSchemas = manager.getSchemaCollector().collectSchemas(false);
      AssociateSchemaDialog input = new AssociateSchemaDialog(gridHost.getShell(), usedSchemas);
      input.setEditorLocation(parentEditor.getEditorLocation());
      SchemaAssociator control = new SchemaAssociator(input);

      // Go with it
      if (control.associate(this.getSystemID(), oxyDoc, gridController.getSelectionModel())) {
        setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + messages.getString("Successfull"), true, 0));	
      } else {
        setStatus(new EditorStatus("", false, 0));
      }
    } catch (InsertionException e) {
      // The message shows the cause's message after " - " when a cause exists, for example "X -
      // Y"; without a cause it shows just "X".
      setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + messages.getString("Failed"), true, 2));
      // Report the problem to the client
      ErrorMessenger.getInstance().showErrorMessage(
          e.getMessage() +
          (e.getCause() == null ? 
              "" :
            " - " + e.getCause().getMessage()));
    } catch (Throwable e) {
      // Any other Throwable, errors included, is reported with its class name and is not
      // propagated.
      setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + messages.getString("Failed"), true, 2));
      ErrorMessenger.getInstance().showErrorMessage(
          e.getClass().getName() + " - " + e.getMessage(),
          messages.getString("Error"));
    } finally {
      // The edit is closed before the semaphore is released, so the compound edit ends while this
      // operation still holds the page.
      oxyDoc.endEdit();
      getOperationInProgressSemaphore().release();
    }
  }

  /**
   * Associates an XSLT or CSS stylesheet with the grid document.
   */
  public void associateStylesheet() {   
    try {
      getOperationInProgressSemaphore().aquireWithTimeout(2000);
    } catch (SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
      return;
    }
    setStatus(new EditorStatus(messages.getString("Associate_xslt_css_stylesheet") + " - " + messages.getString("In_progress")));

    try {
      GridModel oxyDoc = gridController.getModel();
      oxyDoc.beginEdit();
      // The dialog's flag is false only when the parent editor's content type is "text/html".
      AssociateStylesheetDialog panel = 
          new AssociateStylesheetDialog(
              gridHost.getShell(), !parentEditor.getContentType().equals("text/html"));
      panel.setEditorLocation(parentEditor.getEditorLocation());
      StylesheetAssociator control = new StylesheetAssociator(panel);
      // This inner finally closes the compound edit even when associate throws; the outer catches
      // then report the failure.
      try {
        // Go with it
        boolean success = control.associate(this.getSystemID(), oxyDoc, gridController.getSelectionModel());
        if (success) {
          setStatus(new EditorStatus(messages.getString("Associate_xslt_css_stylesheet") + " - " + messages.getString("Successfull"), true, 0));
        } else {
          setStatus(new EditorStatus("", false, 0));
        }
      } finally {
        oxyDoc.endEdit();
      }
    } catch (AssociationException e) {
      // Same message format as the schema case: the cause's message is appended after " - " when
      // there is one.
      setStatus(new EditorStatus(messages.getString("Associate_xslt_css_stylesheet") + " - " + messages.getString("Failed"), true, 2));
      // Report the problem to the client
      ErrorMessenger.getInstance().showErrorMessage(
          e.getMessage() +
          (e.getCause() == null ? 
              "" :
              " - " + e.getCause().getMessage()));
    } catch (Throwable e) {
      setStatus(new EditorStatus(messages.getString("Associate_xslt_css_stylesheet") + " - " + messages.getString("Failed"), true, 2));
      ErrorMessenger.getInstance().showErrorMessage(
          e.getClass().getName() + " - " + e.getMessage(),
          messages.getString("Error"));
    } finally {
      // Only the semaphore release sits in the outer finally, because the inner finally has
      // already closed the edit.
      getOperationInProgressSemaphore().release();
    }
  }

  @Override
  public Context getContext() {
    // The completion context is computed from the controller, the same way showElementDefinition
    // does it.
    return GridContextProvider.getContext(gridController);
  }

  @Override
  public void setCaretPositionAnchor(Anchor anchor) {
    // Anchors that are not XMLAnchor, and anchors that match no node, are ignored and leave the
    // current selection as it is.
    if (anchor != null && (anchor instanceof XMLAnchor)) {
      // Translate anchor in grid cell selection
      GridNode selectedItem = GridAnchorUtil.findNode(gridController, (XMLAnchor)anchor);
      
      // Selects the element in grid
      if (selectedItem != null) {
        gridController.getSelectionModel().select(new GridNode[] {selectedItem});	
      } 
    }
  }

  @Override
  public Anchor getCaretPositionAnchor() {
    // GridAnchorUtil builds the anchor from the controller, the reverse of the lookup in
    // setCaretPositionAnchor.
    return GridAnchorUtil.getAnchor(gridController);
  }

  @Override
  public String getPageID() {
    return "Grid";
  }

  @Override
  public String getTitleTag() {
    return "Grid";
  }

  @Override
  public AbstractSchemaAction getCommonAction(String id) {
    // The map is filled lazily on the first request. PRINT is put after fillActions, so it
    // replaces any PRINT entry fillActions added, and because PRINT always lands the map never
    // refills. Unknown ids return null.
    if (commonActions.isEmpty()) {
      gridActions.fillActions(commonActions);

      commonActions.put(
          ITextEditorActionConstants.PRINT,
          new AbstractSchemaAction("Print", "File") {
            @Override
            public void performAction() {
              // Printing is delegated entirely to the grid host.
              gridHost.print();
            }
          }
          );
    }
    return commonActions.get(id);
  }

  @Override
  public AbstractSchemaAction getPluggableAction(String id) {
    // This page offers no pluggable actions, so every id gets null.
    return null;
  }

  public IFindReplaceTarget getFindReplaceTarget() {
    // A new target is built on each call, bound to the controller and to this page.
    return new GridFindReplaceTarget(gridController, this);
  }

  @Override
  public boolean prettyPrintContentOnSwitch() {
    // Read from Options on every call, so a changed setting takes effect at the next page switch.
    return Options.getInstance().getBooleanProperty("grid.pretty.print.content");
  }

  @Override
  public void startCompoundEdit() {
    // Begins a model compound edit; every call must be paired with endCompoundEdit.
    gridController.getModel().beginEdit();
  }

  @Override
  public void endCompoundEdit() {
    // Closes the compound edit opened by startCompoundEdit.
    gridController.getModel().endEdit();
  }

  @Override
  public void setCurrentCharListener(CaretCharListener charListener) {
    // The listener is only stored here and is notified when the page is activated.
    this.charListener = charListener;
  }

  protected void pageActivated() {
    if (charListener != null) {
      // Activation reports 0 to the current char listener, if one is set.
      charListener.caretCharChanged(0);      
    }
  }

  @Override
  public SpellCheckTextSourceFactory createSpellCheckTextSourceFactory() {
    // No spell-check text source is provided for the grid.
    return null;
  }

  public void addDynamicContributions(IMenuManager menuManager, String actionPath) {

  }

  public void removeDynamicContributions() {

  }

  @Override
  protected void pageDeactivated() {

  }

  /**
   * Computes the XPath expression of the first selected grid node.
   */
  public String getXpathExpresion(boolean fullXPath, int selectionModel)
      throws BadLocationException {
    // Get selection items
    GridSelection selectionItems =
        gridController.getSelectionModel().getSelection();

    GridNode activeItem = null;
    // Only the first selected node counts. With no selection, activeItem stays null and that null
    // is passed to computeXPath.
    if(selectionItems != null && selectionItems.getNodes().length > 0) {
      activeItem = selectionItems.getNodes()[0];
    }

    return XPathUtil.computeXPath(activeItem, fullXPath, selectionModel);
  }

  @Override
  public ElementIterator getElementIterator() {
    GridElementIterator iterator = null;
    // Returns null when the controller, model or root is missing, so callers must check the
    // result.
    if (gridController != null && gridController.getModel() != null 
        && gridController.getModel().getRoot() != null) {
      iterator = new GridElementIterator(gridController.getModel().getRoot(), this.getSystemID());
    }
    return iterator;
  }

  @Override
  protected String getGenericHelpPageID() {
    return "grid-mode-editor";
  }

  @Override
  public INavigationLocation createEmptyNavigationLocation() {
    return null;
  }

  @Override
  public INavigationLocation createNavigationLocation() {
    return null;
  }

  @Override
  public HostComponent getHostComponent() {
    // The grid host widget serves as this page's host component.
    return gridHost;
  }

  /**
   * Reconfigure read only section
   */
  public void reconfigureReadOnly() {
    if (gridController != null) {
      // Copies the parent editor's read-only flag onto the controller; setGridDocument calls this
      // after every document swap.
      gridController.setReadOnly(getParentEditor().isReadOnly());
    }
  }

  /**
   * Get expansion model
   */
  @Override
  public Object getExpansionModel() {
    // The grid keeps no expansion state, so null is returned and restoreExpansionModel below does
    // nothing.
    return null;
  }

  /**
   * Set expansion model
   */
  @Override
  public void restoreExpansionModel(Object model) {

  }

  /**
   * Add annotation - only shows the location
   */
  @Override
  public Object addAnnotation(DocumentPositionedInfo annotation, 
      String message,
      boolean isErrorAnnotation)
          throws BadLocationException {
    // Simple: use show in
    showLocation(annotation);
    // No annotation object is created, only the location is selected, so the remove methods below
    // have nothing to act on.
    return null;
  }

  /**
   * Remove annotations
   */
  @Override
  public void removeAllAnnotations(String id) {

  }

  /**
   * Remove annotation
   */
  @Override
  public void removeAnnotation(Object annotation, String message) {

  }

  /**
   * Get page access
   */
  @Override
  public WSEditorPage getPageAccess() {
    // Returns the same adapter built in the constructor on every call.
    return gridPage;
  }

  /**
   * Get XML operation processor
   */
  @Override
  public XMLOperationProcessor getXMLOperationProcessor() {
    // The grid page supplies no XML operation processor.
    return null;
  }

  @Override
  public void cancelCC() {
    // Hides the popup only if it is open; the second flag is false here, while the scroll
    // listeners pass true.
    if (completionPopup != null && completionPopup.isShowing()) {
      completionPopup.hide(true, false, true);
    }
  }

  /**
   * Show element definition
   */
  public void showElementDefinition() {
    // Uses the same context as getContext. With no context, no manager or no definition finder,
    // this does nothing.
    Context context = GridContextProvider.getContext(gridController);
    if (context != null) {
      GridContentCompletionManager ccManager = (GridContentCompletionManager) getCCManager();
      if (ccManager != null && ccManager.getDefinitionFinder() != null) {
        DocumentPositionedInfo definition = ccManager.getDefinitionFinder().findDefinition(context);
        if (definition != null) {
          // A definition that is found is opened and shown.
          ErrorMessenger.getInstance().openAndShowLocation(definition, true);
        } else {
          Stack elementStack = context.getElementStack();
          if (elementStack != null && !elementStack.isEmpty()) {
            // When no definition exists, the innermost element on top of the context stack is
            // named in the error: the message resource, a space, its QName and a period.
            ContextElement elementContext = (ContextElement) elementStack.peek();                  
            if (elementContext != null) {
              StringBuilder builder = new StringBuilder();
              builder.append(messages.getString("Cannot_find_definition_for_element"));
              builder.append(" ").append(elementContext.getQName()).append(".");
              ErrorMessenger.getInstance().showErrorMessage(builder.toString());
            }
          }
        }
      }
    }
  }
}
