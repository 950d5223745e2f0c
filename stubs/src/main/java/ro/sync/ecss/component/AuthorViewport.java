// Stand-in for the absent core library: the component that shows and edits a document in the visual editor.
package ro.sync.ecss.component;

import ro.sync.ecss.component.editor.InplaceEditorManager;
import ro.sync.ecss.layout.CaretShape;
import ro.sync.exml.view.graphics.Font;

import ro.sync.ecss.highlight.NonPersistentHighlighter;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import ro.sync.ecss.AuthorComponentHost;
import ro.sync.ecss.extensions.api.SelectionInterpretationMode;
import ro.sync.ecss.layout.ModelPosition;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.ElementNode;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.css.AuthorStyleSheet;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;

/**
 * The visual editor's view of a document.
 */
public class AuthorViewport extends kc implements IAuthorViewport,
    ro.sync.ecss.extensions.api.editor.InplaceEditingTraversalListener {

  /** The caret listeners. */
  private final List<AuthorCaretListener> caretListeners = new ArrayList<>();

  /** The style sheet: the CSS of the document loaded, none before. */
  private AuthorStyleSheet styleSheet = new AuthorStyleSheet(null);

  /** The document controller; each viewport owns one. */
  private AuthorDocumentControllerImpl controller = new AuthorDocumentControllerImpl();

  /** The access to the editor's services, backed by this viewport. */
  private AuthorAccess authorAccess = new AuthorAccess() {
    @Override
    public ro.sync.ecss.extensions.api.AuthorDocumentController getDocumentController() {
      return controller;
    }

    @Override
    public ro.sync.ecss.extensions.api.AuthorEditorAccess getEditorAccess() {
      return new ro.sync.ecss.extensions.api.AuthorEditorAccess() {
        @Override
        public boolean isEditable() {
          return editable;
        }

        @Override
        public java.net.URL getEditorLocation() {
          return descriptor != null ? descriptor.getEditorLocation() : null;
        }

        @Override
        public void select(int start, int end) {
          setCaretPosition(start, false);
          setCaretPosition(end, true);
        }
      };
    }
  };

  /** The caret offset. */
  private int caretOffset;

  {
    // The caret and the mark keep their place in the text across the edits of the document, and
    // the caret listeners are told of the element that holds the caret in the new text.
    controller.addDocumentStructureListener(new ro.sync.ecss.dom.DocumentStructureListener() {
      @Override
      public void fragmentInserted(ro.sync.ecss.dom.DocumentFragmentChange change) {
        follow(change.getOffset(), change.getLength());
      }

      @Override
      public void fragmentDeleted(ro.sync.ecss.dom.DocumentFragmentChange change) {
        follow(change.getOffset(), -change.getLength());
      }
    });
  }

  /**
   * Moves the caret and the mark after an edit and tells the caret listeners.
   *
   * @param offset The offset of the edit.
   * @param delta The length inserted, or minus the length deleted.
   */
  private void follow(int offset, int delta) {
    caretOffset = caretOffset < offset ? caretOffset : Math.max(offset, caretOffset + delta);
    int mark = selectionModel.getMarkOffset();
    selectionModel.setMarkOffset(mark < offset ? mark : Math.max(offset, mark + delta));
    fullySelectedNode = null;
    fireCaretMoved(caretOffset);
  }

  /** @return The style sheet. */
  public AuthorStyleSheet getStyleSheet() {
    return styleSheet;
  }

  /** @return The document controller. */
  @Override
  public AuthorDocumentControllerImpl getController() {
    return controller;
  }

  /** @return The access to the editor's services. */
  public AuthorAccess getAuthorAccess() {
    return authorAccess;
  }

  /** @return The caret offset. */
  public int getCaretOffset() {
    return caretOffset;
  }

  /** @param listener The caret listener to add. */
  @Override
  public void addCaretListener(AuthorCaretListener listener) {
    caretListeners.add(listener);
  }

  /** @param listener The caret listener to remove. */
  public void removeCaretListener(AuthorCaretListener listener) {
    caretListeners.remove(listener);
  }

  /** The widget that hosts this viewport. */
  private AuthorComponentHost host;

  /** The selection. */
  private final AuthorSelectionModel selectionModel = new AuthorSelectionModel();

  /** The caret info request listeners. */
  private final List<CaretInfoRequestListener> caretInfoRequestListeners = new ArrayList<>();

  /** The fully selected node. */
  private AuthorElement2 fullySelectedNode;

  /** @return the host widget. */
  public AuthorComponentHost getHost() {
    return host;
  }

  /** @param host the host widget. */
  public void setHost(AuthorComponentHost host) {
    this.host = host;
  }

  /** @return the selection model. */
  public AuthorSelectionModel getSelectionModel() {
    return selectionModel;
  }

  /** @return the selection start. */
  public int getSelectionStart() {
    return Math.min(selectionModel.getMarkOffset(), caretOffset);
  }

  /** @return the selection end. */
  public int getSelectionEnd() {
    return Math.max(selectionModel.getMarkOffset(), caretOffset);
  }

  /** @return the text between the selection start and end. */
  @Override
  public String getSelectedText() {
    try {
      return getController().getDocumentNode().getContent().getString(getSelectionStart(),
          getSelectionEnd() - getSelectionStart());
    } catch (BadLocationException e) {
      return "";
    }
  }

  /**
   * Tells the caret listeners that the caret moved, with the node that holds it (the fully
   * selected node while there is one).
   *
   * @param offset The caret offset.
   */
  private void fireCaretMoved(int offset) {
    AuthorElement2 node;
    try {
      node = controller.getNodeAtOffset(offset);
    } catch (BadLocationException e) {
      node = controller.getDocumentNode();
    }
    AuthorCaretEvent event = new AuthorCaretEvent(getCurrentSelectedNode(node), offset);
    for (AuthorCaretListener l : new ArrayList<>(caretListeners)) {
      l.caretMoved(event);
    }
  }

  /**
   * @param offset the offset.
   * @return true if it is inside the selection.
   */
  public boolean isInSelection(int offset) {
    return getSelectionStart() < getSelectionEnd() && offset >= getSelectionStart() && offset < getSelectionEnd();
  }

  /**
   * Moves the caret, dropping the selection.
   * @param offset the new caret offset.
   */
  @Override
  public void moveTo(int offset) {
    fullySelectedNode = null;
    caretOffset = offset;
    selectionModel.setMarkOffset(offset);
    fireCaretMoved(offset);
  }

  /**
   * @param offset the caret offset.
   * @param select extend the selection.
   */
  public void setCaretPosition(int offset, boolean select) {
    fullySelectedNode = null;
    caretOffset = offset;
    if (!select) {
      selectionModel.setMarkOffset(offset);
    }
    fireCaretMoved(offset);
  }

  /**
   * @param offset a document offset.
   * @return its rectangle in the view; without a layout an empty one.
   */
  public Rectangle modelToView(int offset) {
    return new Rectangle(0, 0, 1, 0);
  }

  /**
   * @param x view x.
   * @param y view y.
   * @return the model position; without a layout the caret.
   */
  public ModelPosition viewToModel(int x, int y) {
    return new ModelPosition(caretOffset);
  }

  /**
   * @return the selected content to transfer, null when nothing is selected.
   * @throws BadLocationException on bad offsets.
   */
  public AuthorTransferredObject getTransferredObject() throws BadLocationException {
    return getSelectionStart() < getSelectionEnd() ? new AuthorTransferredObject(getSelectedText()) : null;
  }

  /** Fixes the offsets of the dragged content. */
  public void computeDragOffsets() {
  }

  /** Paints the selection in the content highlight colour. */
  public void switchSelectionColorToContentHighlightColor() {
  }

  /**
   * Ends a drag.
   * @param performed the drop happened.
   * @param move the content moved.
   * @param selectionRanges the dragged ranges.
   * @param mode the selection mode at the start.
   * @param dragStartOffset the caret offset at the start.
   */
  public void finishDrag(boolean performed, boolean move, List<Position[]> selectionRanges,
      SelectionInterpretationMode mode, int dragStartOffset) {
  }

  /** @param l the listener to add. */
  public void addCaretInfoRequestListener(CaretInfoRequestListener l) {
    caretInfoRequestListeners.add(l);
  }

  /**
   * Asks the listeners to show caret information.
   * @param offset the offset.
   */
  public void requestCaretInfo(int offset) {
    for (CaretInfoRequestListener l : caretInfoRequestListeners) {
      l.caretInfoRequested(offset);
    }
  }

  /** @return the viewport that has focus, this one when it is focused (here: this). */
  public AuthorViewport getActiveViewport() {
    return this;
  }

  /** @return the fully selected node, or null. */
  public AuthorElement2 getFullySelectedNode() {
    return fullySelectedNode;
  }

  /**
   * Selects a node: an element from its start to after its end, the caret at the end.
   * @param node the node.
   * @param fully select it fully.
   */
  public void selectNode(AuthorElement2 node, boolean fully) {
    selectionModel.setMarkOffset(node.getStartOffset());
    caretOffset = node instanceof ElementNode ? ((ElementNode) node).getEndOffset() + 1 : node.getStartOffset();
    fullySelectedNode = node;
    fireCaretMoved(caretOffset);
  }

  /** The view mode. */
  private int viewMode;

  /** The environment of the host. */
  private Object environment;

  /** <code>true</code> when the viewport is active. */
  private boolean active;

  /** The vertical scroll position, in pixels. */
  private int verticalScrollPosition;

  /** @param viewMode The view mode. */
  public void setViewMode(int viewMode) {
    this.viewMode = viewMode;
  }

  /** @param environment The environment of the host. */
  public void setEnvironment(Object environment) {
    this.environment = environment;
  }

  /** @return The display mode of the tags, the view mode given. */
  public int getDisplayMode() {
    return viewMode;
  }

  /** @return The tags display mode, the view mode given. */
  public int getTagsMode() {
    return viewMode;
  }

  /** @return The document shown; none in the stand-in. */
  public Object getAuthorDocument() {
    return null;
  }

  /** @return The styles of the document; none in the stand-in. */
  public Object getStyles() {
    return null;
  }

  /** @return The access to the editor's services. */
  public Object getAccess() {
    return authorAccess;
  }

  /** @return The editing context; none in the stand-in. */
  public Object getEditingContext() {
    return authorEditingContext;
  }

  /** @return The extensions bundle of the document type; none in the stand-in. */
  public Object getAuthorExtensionsBundle() {
    return null;
  }

  /** @param active <code>true</code> when the viewport is active. */
  public void setActive(boolean active) {
    this.active = active;
  }

  /** @param position The vertical scroll position, in pixels. */
  public void setVerticalScrollPosition(int position) {
    this.verticalScrollPosition = position;
  }

  /** Selects the whole document; the stand-in has no document, so the selection is left as is. */
  public void selectAll() {
    // No document to select.
  }

  /**
   * @return the height in pixels kept free at the bottom of the view (for the horizontal scroll
   *         bar and the status strip); none without a host.
   */
  public int lzo() {
    return 0;
  }

  /** The non-persistent highlights. */
  private final NonPersistentHighlighter nonPersistentHighlighter = new NonPersistentHighlighter();

  @Override
  public void moveTo(int offset, boolean select) {
    setCaretPosition(offset, select);
  }

  @Override
  public NonPersistentHighlighter getNonPersistentHighlighter() {
    return nonPersistentHighlighter;
  }

  /** The editor font. */
  private Font editorFont;

  /** Updates of the view enabled. */
  private boolean updatesEnabled = true;

  /** Embedded in another component. */
  private boolean embedded;

  /** A height layout waits. */
  private boolean heightLayoutPending;

  /** Has focus. */
  private boolean focused;

  /** Told when the view scrolls or changes. */
  private final List<InplaceEditorManager> viewportListeners = new ArrayList<>();

  /** @param full recompute everything, not only what changed. */
  public void recomputeLayout(boolean full) {
    heightLayoutPending = false;
  }

  /** Recomputes the heights after the width stayed the same. */
  public void relayoutHeight() {
    heightLayoutPending = false;
  }

  /** @return true while a height layout waits. */
  public boolean isHeightLayoutPending() {
    return heightLayoutPending;
  }

  /** Forgets the horizontal position kept for vertical caret moves. */
  public void resetCaretGhostOffset() {
  }

  /** @param enabled false to hold the view updates. */
  public void setUpdatesEnabled(boolean enabled) {
    updatesEnabled = enabled;
  }

  /** @return true if the view updates. */
  public boolean isUpdatesEnabled() {
    return updatesEnabled;
  }

  /** @param embedded true when embedded in another component. */
  public void setEmbedded(boolean embedded) {
    this.embedded = embedded;
  }

  /** @return true when embedded. */
  public boolean isEmbedded() {
    return embedded;
  }

  /**
   * @param offset an offset.
   * @param full the whole path.
   * @return what is at the offset.
   */
  public DocumentAreaInfo getAreaInfo(int offset, boolean full) {
    return new DocumentAreaInfo(offset);
  }

  /** @return the editor font, null for the default. */
  public Font getEditorFont() {
    return editorFont;
  }

  /**
   * @param font the editor font.
   * @param persist store it in the options.
   */
  public void setEditorFont(Font font, boolean persist) {
    editorFont = font;
  }

  /** The host got the focus. */
  public void handleFocusGained() {
    focused = true;
  }

  /** The host lost the focus. */
  public void handleFocusLost() {
    focused = false;
  }

  /** @return true while the host has the focus. */
  public boolean isFocused() {
    return focused;
  }

  /** @param l told when the view scrolls or changes. */
  public void addViewportListener(InplaceEditorManager l) {
    viewportListeners.add(l);
  }

  /** @return the form control that has the focus, null if none. */
  public Object getActiveComponent() {
    return null;
  }

  /** @return the caret shape in view coordinates. */
  public CaretShape getCaretShape() {
    ro.sync.exml.view.graphics.Rectangle r = modelToView(caretOffset);
    return new CaretShape(r.x, r.y, r.width, r.height);
  }

  /** The profiling state. */
  private final ro.sync.ecss.conditions.AuthorProfilingSupport profilingSupport =
      new ro.sync.ecss.conditions.AuthorProfilingSupport();

  /** @return The profiling state. */
  public ro.sync.ecss.conditions.AuthorProfilingSupport getProfilingSupport() {
    return profilingSupport;
  }

  /** Gives the focus to the content: the host is told. */
  public void focusContent() {
    handleFocusGained();
  }

  /**
   * @param caretNode The node at the caret.
   * @return The node fully selected, else the node at the caret.
   */
  public AuthorElement2 getCurrentSelectedNode(AuthorElement2 caretNode) {
    AuthorElement2 selected = getFullySelectedNode();
    return selected != null ? selected : caretNode;
  }

  /** Moves the caret to the next in-place editor; none without a layout. */
  @Override
  public void nextEditLocationRequested() {
  }

  /** Moves the caret to the previous in-place editor; none without a layout. */
  @Override
  public void previousEditLocationRequested() {
  }

  /** The width asked for at creation, in pixels. */
  private int initialWidth;

  /** The height asked for at creation, in pixels. */
  private int initialHeight;

  /** The page support of the host. */
  private Object pageSupport;

  /** The workspace of the host. */
  private Object workspace;

  /** The descriptor of the edited content. */
  private ro.sync.document.Descriptor descriptor;

  /** The editing context set by the host. */
  private ro.sync.ecss.extensions.AuthorEditingContext authorEditingContext;

  /** The callouts. */
  private CalloutsManager calloutsManager;

  /** The callouts options. */
  private ro.sync.ecss.component.callouts.view.CalloutsOptions calloutsOptions;

  /** The handler of errors of the viewport; none in the stand-in. */
  private Object errorHandler;

  /** <code>true</code> when the content may be edited. */
  private boolean editable = true;

  /** The extensions of the document type. */
  private ro.sync.ecss.extensions.api.ExtensionsBundle extensionsBundle;

  /** The document type provider. */
  private final ro.sync.exml.editor.xmleditor.DocumentTypeProvider documentTypeProvider =
      new ro.sync.exml.editor.xmleditor.DocumentTypeProvider();

  /** Constructor of a viewport without host support. */
  public AuthorViewport() {
  }

  /**
   * Constructor.
   *
   * @param width The width asked for, in pixels.
   * @param height The height asked for, in pixels.
   * @param pageSupport The page support of the host.
   * @param parent The viewport this one is nested in, null for none.
   * @param workspace The workspace of the host.
   * @param descriptor The descriptor of the edited content.
   */
  public AuthorViewport(int width, int height, Object pageSupport, Object parent, Object workspace,
      ro.sync.document.Descriptor descriptor) {
    this.initialWidth = width;
    this.initialHeight = height;
    this.pageSupport = pageSupport;
    this.workspace = workspace;
    this.descriptor = descriptor;
  }

  /**
   * @param delay The delay, in milliseconds.
   * @param repeats The timer repeats.
   * @return A timer; the host makes it, none here.
   */
  public ro.sync.exml.editor.timer.EditorTimer createTimer(int delay, boolean repeats) {
    return null;
  }

  /** Edits the attributes of the current element in place; nothing without a host. */
  public void editAttributesInplace() {
  }

  /** @return The notes support; none in the stand-in. */
  protected ro.sync.ecss.notes.view.NotesSupport createNotesSupport() {
    return null;
  }

  /** @return A new layout context. */
  public ro.sync.ecss.layout.LayoutContext createLayoutContext() {
    return new ro.sync.ecss.layout.LayoutContext();
  }

  /** Pastes the primary selection on a middle click; nothing without a host. */
  public void doMiddleClickPaste() {
  }

  /** @return The styles filter of the document type; none without one. */
  protected ro.sync.ecss.extensions.api.StylesFilter createStylesFilter() {
    return null;
  }

  /** @param context The editing context. */
  public void setEditingContext(ro.sync.ecss.extensions.AuthorEditingContext context) {
    this.authorEditingContext = context;
  }

  /** @param manager The callouts. */
  public void setCalloutsManager(CalloutsManager manager) {
    this.calloutsManager = manager;
  }

  /** @return The callouts. */
  public CalloutsManager getCalloutsManager() {
    return calloutsManager;
  }

  /** @param options The callouts options. */
  public void setCalloutsOptions(ro.sync.ecss.component.callouts.view.CalloutsOptions options) {
    this.calloutsOptions = options;
  }

  /** @return The callouts options. */
  public ro.sync.ecss.component.callouts.view.CalloutsOptions getCalloutsOptions() {
    return calloutsOptions;
  }

  /** @return The handler of errors of the viewport. */
  public Object getErrorHandler() {
    return errorHandler;
  }

  /** @param editable <code>true</code> when the content may be edited. */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /** @return <code>true</code> when the content may be edited. */
  public boolean isEditable() {
    return editable;
  }

  /** @param bundle The extensions of the document type. */
  public void setExtensionsBundle(ro.sync.ecss.extensions.api.ExtensionsBundle bundle) {
    this.extensionsBundle = bundle;
  }

  /** @return The document type provider. */
  public ro.sync.exml.editor.xmleditor.DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /** @return The compare highlights, kept with the other non-persistent highlights. */
  public NonPersistentHighlighter getDiffHighlighter() {
    return getNonPersistentHighlighter();
  }

  /**
   * Replaces the text of the document (the stand-in model holds text only).
   *
   * @param text The new text.
   */
  private void replaceContent(String text) {
    javax.swing.text.AbstractDocument.Content content = getController().getDocumentNode().getContent();
    try {
      content.remove(0, content.length() - 1);
      content.insertString(0, text);
    } catch (BadLocationException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
    caretOffset = 0;
    selectionModel.setMarkOffset(0);
    fullySelectedNode = null;
  }

  /** @param systemId The location of the empty document. */
  public void loadEmptyDocument(String systemId) {
    replaceContent("");
  }

  /**
   * Loads a document.
   *
   * @param systemId The location.
   * @param reader The content.
   * @param cssResources The CSS resources.
   * @param externalDTDInfo The external DTD, or null.
   * @param normalizer The format normalizer.
   * @param contentOptions The content options, or null.
   * @param resetUndo Drop the undo history.
   * @throws ro.sync.ecss.dom.builder.DocumentBuildException when the content cannot be read.
   */
  public void loadDocumentContent(String systemId, java.io.Reader reader,
      ro.sync.exml.workspace.api.editor.page.author.css.CSSResource[] cssResources,
      ro.sync.basic.xml.schema.ExternalDTDInfo externalDTDInfo,
      ro.sync.ecss.dom.builder.format.FormatNormalizer normalizer, Object contentOptions, boolean resetUndo)
      throws ro.sync.ecss.dom.builder.DocumentBuildException {
    try {
      replaceContent(ro.sync.basic.io.IOUtil.read(reader).toString());
    } catch (java.io.IOException e) {
      throw new ro.sync.ecss.dom.builder.DocumentBuildException(e.getMessage());
    }
    if (resetUndo) {
      getController().getUndoManager().discardAllEdits();
    }
    getController().getDocumentNode().setSystemID(systemId);
    AuthorStyleSheet oldStyleSheet = styleSheet;
    styleSheet = new AuthorStyleSheet(cssResources);
    getController().fireDocumentLoaded(styleSheet, oldStyleSheet);
  }

  /**
   * Loads a document that could not be built, as its text.
   *
   * @param systemId The location.
   * @param reader The content.
   * @param errorMessage The error.
   * @param externalDTDInfo The external DTD, or null.
   * @param resetUndo Drop the undo history.
   * @throws ro.sync.ecss.dom.builder.DocumentBuildException when the content cannot be read.
   */
  public void loadInvalidDocument(String systemId, java.io.Reader reader, String errorMessage,
      ro.sync.basic.xml.schema.ExternalDTDInfo externalDTDInfo, boolean resetUndo)
      throws ro.sync.ecss.dom.builder.DocumentBuildException {
    try {
      replaceContent(ro.sync.basic.io.IOUtil.read(reader).toString());
    } catch (java.io.IOException e) {
      throw new ro.sync.ecss.dom.builder.DocumentBuildException(e.getMessage());
    }
    if (resetUndo) {
      getController().getUndoManager().discardAllEdits();
    }
  }
}
