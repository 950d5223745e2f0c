/*
 * The Author page of a multi-page XML editor. It shows the document in an AuthorEditorComponent
 * over an SWT Author viewport, styled by the CSS that the document's xml-stylesheet processing
 * instructions name, under a cool bar with the breadcrumb of the caret's element and the Styles
 * drop-down of the CSS groups. The page joins the Author parts: the page API adapter, the
 * find/replace target, the validation errors highlighter and its popup, the attributes popup, the
 * node context menu (edit attributes, go to definition, search references, DITA metadata), the
 * drop support, the DITA keys context and the outline that the editor's outline presenter makes.
 * Go to definition and reference updates are handed to the text page and to the viewport.
 */
package com.valtevik.editor.editors.author;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EclipsePluginWorkspace;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.CaretCharListener;
import com.valtevik.editor.editors.DropTargetSupport;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.editors.author.actions.AuthorActionContext;
import com.valtevik.editor.editors.author.actions.edit.CutCopyAction;
import com.valtevik.editor.editors.author.actions.edit.RedoAction;
import com.valtevik.editor.editors.author.actions.edit.UndoAction;
import com.valtevik.editor.editors.author.actions.menu.ContextMenuBuilder;
import com.valtevik.editor.editors.author.dita.KeysContextMapEditor;
import com.valtevik.editor.editors.author.dita.ReferencePropertiesDialog;
import com.valtevik.editor.editors.author.highlight.ErrorHighlighter;
import com.valtevik.editor.editors.author.highlight.PopupBounds;
import com.valtevik.editor.editors.author.menu.AuthorEditorAdapter;
import com.valtevik.editor.editors.author.outline.AuthorOutlineView;
import com.valtevik.editor.editors.author.references.ReferenceSearchEditor;
import com.valtevik.editor.editors.author.ui.actions.SelectAllAction;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.BaseEditorPage;
import com.valtevik.editor.editors.xml.outline.AuthorOutlinePresenter;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.chemistry.transform.InputNormalizer;
import com.valtevik.chemistry.transform.TransformException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.INavigationLocation;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.io.IOUtil;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.contentcompletion.CCManager;
import ro.sync.ecss.component.ContextCache;
import ro.sync.ecss.component.ContextProvider;
import ro.sync.ecss.component.attributes.AttributesDisplayManager;
import ro.sync.ecss.component.kc;
import ro.sync.ecss.component.ui.context.AuthorContextActions;
import ro.sync.ecss.component.ui.context.ContextHolder;
import ro.sync.ecss.component.ui.context.attributes.AttributesContextFactory;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.DocumentFragmentChange;
import ro.sync.ecss.dom.DocumentStructureListener;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.dom.TargetElement;
import ro.sync.ecss.editing.EditorHighlightManager;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.swt.SwtAuthorViewport;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.AuthorNameSource;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.EditorContext;
import ro.sync.exml.editor.EditorPartAccess;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.attributes.source.AttributesDataSource;
import ro.sync.exml.editor.attributes.source.NodesChangeListener;
import ro.sync.exml.editor.finders.jb;
import ro.sync.exml.editor.hb.m;
import ro.sync.exml.editor.nodes.status.NodeStatusManager;
import ro.sync.exml.editor.support.document.DocumentEditingContext;
import ro.sync.exml.editor.validate.ValidationListener;
import ro.sync.exml.editor.x.d.g;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPageContext;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.page.WSEditorPage;
import ro.sync.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.sync.options.OptionsListener;
import ro.sync.outline.OutlineModel;
import ro.sync.ui.f.b;

/**
 * The Author page: the document edited visually.
 */
public class AuthorPage extends BaseEditorPage implements AuthorEditorPage, AuthorNameSource {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AuthorPage.class.getName());

  /**
   * The DITA keys context, one for the workspace; made by the first page that opens in it.
   */
  private static KeysContextMapEditor keysContext;

  /**
   * The viewport that holds the document.
   */
  private final AuthorViewport viewport;

  /**
   * The canvas of the page.
   */
  private final AuthorEditorComponent authorComponent;

  /**
   * The breadcrumb of the caret's element.
   */
  private final AuthorBreadcrumbBar breadcrumbBar;

  /**
   * The Styles drop-down: the CSS groups of the document.
   */
  private final CSSSelectorToolBar cssSelector;

  /**
   * The page as the workspace API sees it.
   */
  private final AuthorEditorAdapter pageAccess;

  /**
   * Finds and replaces text in the document.
   */
  private final AuthorFindReplaceTarget findReplaceTarget;

  /**
   * Highlights the problems that validation finds.
   */
  private final ErrorHighlighter errorHighlighter;

  /**
   * Hands the validation results of the text editor to the highlighter.
   */
  private final ValidationListener validationListener;

  /**
   * The drop listeners that the page API adds, on the canvas's drop target.
   */
  private final DropTargetSupport dropTargetSupport = new DropTargetSupport();

  /**
   * The actions of the node context menus (page, breadcrumb, outline).
   */
  private final AuthorContextActions contextActions = new AuthorContextActions();

  /**
   * Holds the context actions for the outline's node menus.
   */
  private final ContextHolder contextHolder = new ContextHolder();

  /**
   * The context that the page's actions run in.
   */
  private final EditorContext editorContext = new EditorContext();

  /**
   * The page's actions by ID.
   */
  private final AuthorActionContext actionContext = new AuthorActionContext();

  /**
   * The validation status of the nodes.
   */
  private final NodeStatusManager validationStateManager = new NodeStatusManager();

  /**
   * The attributes display filters that the page API adds.
   */
  private final AttributesDisplayManager attributesDisplayManager = new AttributesDisplayManager();

  /**
   * Hides the attributes that any of the added filters hides.
   */
  private final AuthorAttributesDisplayFilter attributesDisplayFilter = new AuthorAttributesDisplayFilter() {
    @Override
    public boolean shouldFilterOut(String attributeQName, AuthorElement element, AuthorAccess authorAccess) {
      for (AuthorAttributesDisplayFilter filter : attributesDisplayManager.getFilters()) {
        if (filter.shouldFilterOut(attributeQName, element, authorAccess)) {
          return true;
        }
      }
      return false;
    }
  };

  /**
   * The listeners of the nodes that the attributes popup shows.
   */
  private final List<NodesChangeListener> nodesChangeListeners = new CopyOnWriteArrayList<NodesChangeListener>();

  /**
   * The edited document as the Author parts see it.
   */
  private final DocumentContext documentContext = new DocumentContext();

  /**
   * The outline of the page, made by the text editor's outline presenter.
   */
  private final AuthorOutlinePresenter outlinePresenter;

  /**
   * The outline shown for the page, null before it is made.
   */
  private AuthorOutlineView outlineTree;

  /**
   * The attributes popup, made when first shown.
   */
  private AuthorPopupBar attributesPopup;

  /**
   * The edited document as the Author parts see it: its system ID, editor location and the
   * source of node changes for the attributes popup.
   */
  private class DocumentContext implements DocumentEditingContext, EditorPartAccess, AttributesDataSource {
    @Override
    public String getSystemId() {
      URL location = AuthorPage.this.getEditorLocation();
      return location != null ? location.toString() : null;
    }

    @Override
    public String getEditorLocation() {
      return getSystemId();
    }

    @Override
    public void addNodesChangeListener(NodesChangeListener listener) {
      nodesChangeListeners.add(listener);
    }
  }

  /**
   * Creates the page and its parts.
   *
   * @param parent The composite of the editor's pages.
   * @param editor The multi-page editor.
   */
  public AuthorPage(org.eclipse.swt.widgets.Composite parent, AbstractMultiPageXmlEditor editor) {
    super(parent, editor);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.verticalSpacing = 0;
    content.setLayout(layout);

    viewport = new SwtAuthorViewport((time, needsCleanup) -> {
      AuthorCaretListenerAdapter timer = new AuthorCaretListenerAdapter(time, needsCleanup);
      content.addDisposeListener(e -> timer.stop());
      return timer;
    }, null);
    editorContext.setEditor(editor);
    contextHolder.setContextActions(contextActions);

    CoolBar coolBar = new CoolBar(content, SWT.FLAT);
    coolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    CoolItem breadcrumbItem = new CoolItem(coolBar, SWT.DROP_DOWN);
    breadcrumbBar = new AuthorBreadcrumbBar(coolBar, viewport, documentContext, breadcrumbItem,
        contextActions, documentContext, this::showView, attributesDisplayFilter);
    breadcrumbItem.setControl(breadcrumbBar);
    // The bar starts as high as it is with an item, so the items it shows later fit in its row.
    ToolItem probe = new ToolItem(breadcrumbBar, SWT.PUSH);
    probe.setText(" ");
    Point breadcrumbSize = breadcrumbBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    probe.dispose();
    breadcrumbItem.setSize(breadcrumbItem.computeSize(breadcrumbSize.x, breadcrumbSize.y));
    CoolItem stylesItem = new CoolItem(coolBar, SWT.NONE);
    ToolBar stylesBar = new ToolBar(coolBar, SWT.FLAT);
    cssSelector = new CSSSelectorToolBar(stylesBar) {
      @Override
      protected void onResourcesChanged(List<CSSResource> cssResources) {
        applyCSS(cssResources);
      }
    };
    stylesItem.setControl(stylesBar);
    Point stylesSize = stylesBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    stylesItem.setSize(stylesItem.computeSize(stylesSize.x, stylesSize.y));

    authorComponent = new AuthorEditorComponent(content, viewport, null, getPageID());
    authorComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    viewport.setHost(authorComponent);
    authorComponent.installDropTargetListener(dropTargetSupport);

    pageAccess = new AuthorEditorAdapter(() -> dropTargetSupport, viewport, editor,
        (reader, keepSelection) -> reloadContent(reader, keepSelection), authorComponent::refreshViewport,
        new AuthorActionsProvider(), attributesDisplayManager, null,
        new AuthorPageContext(documentContext.getSystemId()));
    findReplaceTarget = new AuthorFindReplaceTarget(viewport);

    PopupBounds errorsPopup = new PopupBounds(content, authorComponent, new b(), true);
    // It shows its popups in shells of their own: it takes no room in the page.
    GridData noRoom = new GridData();
    noRoom.exclude = true;
    errorsPopup.setLayoutData(noRoom);
    errorsPopup.setVisible(false);
    errorHighlighter = new ErrorHighlighter(editor, new ro.sync.ecss.m() {
      @Override
      public kc getAuthorViewport() {
        return viewport;
      }

      @Override
      public void requestFocusFor(Object component) {
        authorComponent.requestFocusForThis();
      }
    }, new g(), errorsPopup);
    validationListener = new ValidationListener() {
      @Override
      public void markValidationInProgress() {
        errorHighlighter.markValidationInProgress();
      }

      @Override
      public void updateErrors(List<DocumentPositionedInfo> messageList, int noOfErrors, int processedErrors) {
        errorHighlighter.updateErrors(messageList, 0, Integer.MAX_VALUE);
      }
    };
    if (editor.getOxygenBaseEditor() instanceof ValidationBaseEditor) {
      ((ValidationBaseEditor) editor.getOxygenBaseEditor()).addAdditionalValidationListener(validationListener);
    }

    // Edits of the content make the page dirty and change the nodes the popup shows.
    viewport.getController().addDocumentStructureListener(new DocumentStructureListener() {
      @Override
      public void fragmentInserted(DocumentFragmentChange frag) {
        contentChanged();
      }

      @Override
      public void fragmentDeleted(DocumentFragmentChange frag) {
        contentChanged();
      }
    });

    createActions();
    AuthorMenuManager contextMenu = new AuthorMenuManager("#POPUP");
    contextMenu.setRemoveAllWhenShown(true);
    contextMenu.addMenuListener(this::fillContextMenu);
    authorComponent.setMenu(contextMenu.createContextMenu(authorComponent));

    outlinePresenter = editor.getOxygenBaseEditor() instanceof AbstractXMLTextEditor
        ? new AuthorOutlinePresenter((AbstractXMLTextEditor) editor.getOxygenBaseEditor(), new OutlineModel()) : null;
    if (keysContext == null && PluginWorkspaceProvider.getPluginWorkspace() instanceof EclipsePluginWorkspace) {
      keysContext = new KeysContextMapEditor();
    }
  }

  /**
   * Makes the page's actions: they go in the node context menus and in the action context.
   */
  private void createActions() {
    AbstractSchemaAction editAttributes = new AbstractSchemaAction("Edit_attributes", "Author") {
      @Override
      protected void performAction() {
        editAttributes();
      }
    };
    AbstractSchemaAction goToDefinition = new AbstractSchemaAction("Go_to_definition", "Author", Icons.goToDefinition) {
      @Override
      protected void performAction() {
        showDefinition();
      }
    };
    AbstractSchemaAction editProperties = new AbstractSchemaAction("Edit_properties", "Author", true) {
      @Override
      protected void performAction() {
        AuthorElement2 element = getCaretElement();
        if (element instanceof ElementNode) {
          new ReferencePropertiesDialog(authorComponent.getShell(), AuthorPage.this, (ElementNode) element).open();
        }
      }
    };
    actionContext.putAction("edit.attributes", editAttributes);
    actionContext.putAction("go.to.definition", goToDefinition);
    actionContext.putAction("edit.properties", editProperties);
    contextActions.addAction(editAttributes);
    contextActions.addAction(editProperties);
    contextActions.addAction(null);
    contextActions.addAction(goToDefinition);
  }

  /**
   * Fills the context menu of the canvas: the node actions for the caret's element, a search of
   * the references to its ID, the actions of the extensions regrouped by their menu locations.
   *
   * @param menu The menu.
   */
  private void fillContextMenu(IMenuManager menu) {
    AuthorElement2 element = getCaretElement();
    if (element == null || element.getType() == 2) {
      return;
    }
    ContextMenuBuilder.populateMenu(menu, viewport, contextActions, element, viewport.isEditable(), null,
        new ro.sync.ecss.component.ui.popup.callback.ViewSelectionCallback() {
          @Override
          public void selectionStarted() {
            // Nothing to hold while the element is selected.
          }

          @Override
          public void selectionEnded() {
            // Nothing held.
          }
        }, documentContext, documentContext, this::showView, attributesDisplayFilter, false, false, false);
    AttrValue id = element instanceof ElementNode ? ((ElementNode) element).getAttribute("id") : null;
    if (id != null) {
      ReferenceSearchEditor searchReferences = new ReferenceSearchEditor(this, viewport, jb._c.ID,
          element.getDisplayName(), Icons.SEARCH_REFERENCES, Icons.SEARCH_REFERENCES_DISABLED, true, jb._d.XML,
          id.getValue(), jb._b.k);
      searchReferences.updateContext(new m(id.getValue()));
      AuthorMenuManager searchMenu = new AuthorMenuManager(messages.getString("Search_references"), "search.references");
      searchMenu.add(searchReferences);
      menu.add(searchMenu);
    }
    MenuRegrouper.regroupMenu(menu);
  }

  /**
   * @return The element that holds the caret: the document node outside the root element, null
   *         when the caret is outside the document.
   */
  private AuthorElement2 getCaretElement() {
    try {
      return viewport.getCurrentSelectedNode(viewport.getController().getNodeAtOffset(viewport.getCaretOffset()));
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * Opens a view of the workbench.
   *
   * @param viewId The ID of the view.
   */
  private void showView(String viewId) {
    try {
      parentEditor.getSite().getPage().showView(viewId);
    } catch (PartInitException e) {
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * The content changed: the page is dirty and the nodes shown by the attributes popup may have
   * changed.
   */
  private void contentChanged() {
    reconfigureModified();
    Set<Object> changed = Collections.<Object>singleton(getCaretElement());
    for (NodesChangeListener listener : nodesChangeListeners) {
      listener.nodesChanged(changed);
    }
  }

  /**
   * Shows the attributes popup for the element at the caret, below the caret.
   */
  public void editAttributes() {
    AuthorElement2 element = getCaretElement();
    if (!(element instanceof ElementNode)) {
      return;
    }
    if (attributesPopup == null) {
      DocumentTypeInfo typeInfo = getDocumentTypeProvider() != null ? getDocumentTypeProvider().getDocumentTypeInfo() : null;
      ExtensionsBundle bundle = typeInfo != null ? typeInfo.getExtensionsBundle() : null;
      AttributesContextFactory contextFactory = () -> change -> Collections.emptyList();
      // The controller of the attribute edits and of the highlights: its edits go to the viewport's document.
      EditorHighlightManager highlightManager = new EditorHighlightManager(viewport.getController());
      attributesPopup = new AuthorPopupBar(authorComponent.getShell(), highlightManager,
          highlightManager, new ContextProvider() { }, new ContextCache() {
            @Override
            public CCManager getCCManager() {
              return null;
            }
          }, documentContext, bundle, contextFactory);
      attributesPopup.setDisplayFilter(attributesDisplayFilter);
    }
    ro.sync.exml.view.graphics.Rectangle caret = viewport.modelToView(viewport.getCaretOffset());
    Point origin = authorComponent.getOrigin();
    Point location = authorComponent.toDisplay(caret.x + origin.x, caret.y + origin.y + caret.height);
    String name = ((ElementNode) element).getName();
    attributesPopup.showPopup(location, Math.max(caret.height, 1),
        new TargetElement((ElementNode) element, name.substring(name.indexOf(':') + 1)));
  }

  /**
   * @return The attributes popup, null before it was first shown.
   */
  public AuthorPopupBar getAttributesPopup() {
    return attributesPopup;
  }

  /**
   * @return The breadcrumb of the caret's element.
   */
  public AuthorBreadcrumbBar getBreadcrumbBar() {
    return breadcrumbBar;
  }

  /**
   * @return The Styles drop-down of the CSS groups.
   */
  public CSSSelectorToolBar getCSSSelector() {
    return cssSelector;
  }

  /**
   * @return The outline of the page: the one that the text editor's outline presenter makes in
   *         Author mode, null when the editor has no outline presenter.
   */
  public AuthorOutlineView getOutline() {
    if (outlineTree == null && outlinePresenter != null) {
      outlinePresenter.getPresenter(true);
    }
    return outlineTree;
  }

  /**
   * @return The text of the document.
   */
  private String getText() {
    AbstractDocument.Content text = viewport.getController().getDocumentNode().getContent();
    try {
      return text.getString(0, text.length() - 1);
    } catch (BadLocationException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Loads the document, styled by the CSS that its xml-stylesheet processing instructions name:
   * these form the first main group of the Styles drop-down, under their title, and each title of
   * the alternate ones another main group.
   */
  @Override
  protected void loadPageInternal(URL systemID, Reader reader, boolean forceReLayout, boolean markPageDirty)
      throws IOException {
    String text = IOUtil.read(reader).toString();
    String systemId = systemID != null ? systemID.toString() : null;
    List<CSSResource> css = new ArrayList<CSSResource>();
    InputNormalizer normalizer = new InputNormalizer(null);
    try {
      normalizer.transform(new StreamSource(new StringReader(text), systemId));
      for (String reference : normalizer.getCssReferences()) {
        css.add(new CSSResource(reference));
      }
    } catch (TransformException e) {
      // A document that is not well-formed shows without its CSS.
      logger.debug(e.getMessage(), e);
    }
    List<CSSGroup> groups = new ArrayList<CSSGroup>();
    if (!css.isEmpty()) {
      groups.add(new CSSGroup(normalizer.getCssTitle(), css, true));
    }
    for (Map.Entry<String, List<String>> alternate : normalizer.getAlternateCss().entrySet()) {
      List<CSSResource> alternateCss = new ArrayList<CSSResource>();
      for (String reference : alternate.getValue()) {
        alternateCss.add(new CSSResource(reference));
      }
      groups.add(new CSSGroup(alternate.getKey(), alternateCss, true));
    }
    cssSelector.setGroups(groups, true, null);
    load(systemId, text, cssSelector.getSelectedResources());
  }

  /**
   * Loads text into the viewport.
   *
   * @param systemId The location of the document.
   * @param text The text.
   * @param css The CSS that styles it.
   * @throws IOException When the text can't be loaded.
   */
  private void load(String systemId, String text, List<CSSResource> css) throws IOException {
    try {
      viewport.loadDocumentContent(systemId, new StringReader(text), css.toArray(new CSSResource[0]), null,
          null, null, true);
    } catch (ro.sync.ecss.dom.builder.DocumentBuildException e) {
      throw new IOException(e.getMessage(), e);
    }
    authorComponent.refreshViewport();
  }

  /**
   * The Styles drop-down selected other CSS: the document is shown again with it.
   *
   * @param css The selected CSS.
   */
  private void applyCSS(List<CSSResource> css) {
    int caret = viewport.getCaretOffset();
    try {
      load(documentContext.getSystemId(), getText(), css);
      viewport.moveTo(Math.min(caret, viewport.getController().getDocumentNode().getLength()));
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
    }
  }

  @Override
  public NonCloseableReader createReader(boolean active) {
    return new NonCloseableReader(new StringReader(getText()));
  }

  @Override
  public String getPageID() {
    return "Author";
  }

  @Override
  public String getTitleTag() {
    return "Author";
  }

  @Override
  public WSEditorPage getPageAccess() {
    return pageAccess;
  }

  @Override
  protected HostComponent getHostComponent() {
    return authorComponent;
  }

  @Override
  protected List<OptionsListener> createOptionListeners() {
    return new ArrayList<OptionsListener>();
  }

  @Override
  protected void pageActivated() {
    setFocus();
  }

  @Override
  protected void pageDeactivated() {
    authorComponent.hidePopups();
  }

  @Override
  public boolean setFocus() {
    return !authorComponent.isDisposed() && authorComponent.setFocus();
  }

  @Override
  public void setFont(Font font) {
    authorComponent.setFont(font);
  }

  @Override
  public boolean prettyPrintContentOnSwitch() {
    // The text goes back as it was loaded and edited.
    return false;
  }

  @Override
  public Anchor getCaretPositionAnchor() {
    return null;
  }

  @Override
  public void setCaretPositionAnchor(Anchor anchor) {
    // The page starts at the start of the document.
  }

  /**
   * @return The page's own action for an editor action: cut, copy, select all, undo and redo.
   */
  @Override
  public AbstractSchemaAction getCommonAction(String actionID) {
    if (ITextEditorActionConstants.CUT.equals(actionID)) {
      return new CutCopyAction(viewport, true);
    } else if (ITextEditorActionConstants.COPY.equals(actionID)) {
      return new CutCopyAction(viewport, false);
    } else if (ITextEditorActionConstants.SELECT_ALL.equals(actionID)) {
      return new SelectAllAction(viewport);
    } else if (ITextEditorActionConstants.UNDO.equals(actionID)) {
      return new UndoAction(viewport);
    } else if (ITextEditorActionConstants.REDO.equals(actionID)) {
      return new RedoAction(viewport);
    }
    return null;
  }

  @Override
  public AbstractSchemaAction getPluggableAction(String actionID) {
    return null;
  }

  @Override
  public void cancelCC() {
    authorComponent.hidePopups();
  }

  @Override
  public void putProperties(Map properties) {
    // No properties are kept for the page.
  }

  @Override
  public void discardAllUndoableEdits() {
    viewport.getController().getUndoManager().discardAllEdits();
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
  public void setCurrentCharListener(CaretCharListener listener) {
    // The caret's character is not reported.
  }

  @Override
  public IFindReplaceTarget getFindReplaceTarget() {
    return findReplaceTarget;
  }

  @Override
  public SpellCheckTextSourceFactory createSpellCheckTextSourceFactory() {
    return null;
  }

  @Override
  public void addDynamicContributions(IMenuManager menuManager, String menuID) {
    // No page-specific menu items.
  }

  @Override
  public void removeDynamicContributions() {
    // No page-specific menu items.
  }

  @Override
  public ElementIterator getElementIterator() {
    return null;
  }

  /**
   * Moves the caret to the start of the location's line and column.
   */
  @Override
  public void showLocation(DocumentPositionedInfo location) {
    String text = getText();
    int offset = 0;
    for (int line = 1; line < location.getLine() && offset >= 0; line++) {
      offset = text.indexOf('\n', offset);
      offset = offset >= 0 ? offset + 1 : -1;
    }
    if (offset >= 0) {
      viewport.moveTo(Math.min(text.length(), offset + Math.max(0, location.getColumn() - 1)));
    }
  }

  @Override
  public Object addAnnotation(DocumentPositionedInfo info, String annotationType, boolean jump)
      throws BadLocationException {
    return null;
  }

  @Override
  public void removeAnnotation(Object annotation, String type) {
    // No annotations are shown.
  }

  @Override
  public void removeAllAnnotations(String type) {
    // No annotations are shown.
  }

  /**
   * @return The path of the element at the offset: element names, with the position among the
   *         same-named siblings when the path is absolute.
   */
  @Override
  public String getXpathExpresion(boolean isAbsoluteExpr, int offset) throws BadLocationException {
    StringBuilder path = new StringBuilder();
    for (AuthorNode node = viewport.getController().getNodeAtOffset(offset); node instanceof ElementNode; node = node.getParent()) {
      ElementNode element = (ElementNode) node;
      String step = "/" + element.getName();
      if (isAbsoluteExpr && element.getParent() instanceof ElementNode) {
        int position = 1;
        for (AuthorNode sibling : ((ElementNode) element.getParent()).getContentNodes()) {
          if (sibling == element) {
            break;
          } else if (sibling instanceof ElementNode && ((ElementNode) sibling).getName().equals(element.getName())) {
            position++;
          }
        }
        step += "[" + position + "]";
      }
      path.insert(0, step);
    }
    return path.length() > 0 ? path.toString() : null;
  }

  /**
   * A document that the page may reference was saved: a CSS of the page styles the document again,
   * the keys that other documents define are read again, and the viewport shows the document again.
   */
  @Override
  public void updateReferences(URL url) {
    if (keysContext != null) {
      keysContext.bgn();
    }
    List<CSSResource> css = cssSelector.getSelectedResources();
    if (url != null && css.contains(new CSSResource(url.toString()))) {
      applyCSS(css);
    } else {
      authorComponent.refreshViewport();
    }
  }

  @Override
  public AuthorViewport getViewport() {
    return viewport;
  }

  @Override
  public NodeStatusManager getValidationStateManager() {
    return validationStateManager;
  }

  @Override
  public ContextHolder getContextHolder() {
    return contextHolder;
  }

  @Override
  public EditorContext getEditorContext() {
    return editorContext;
  }

  @Override
  public AuthorActionContext getActionContext() {
    return actionContext;
  }

  /**
   * Opens the definition of the caret's element: the text editor shows it for the element's start
   * tag, at the same offset in the text.
   */
  @Override
  public void showDefinition() {
    AuthorElement2 element = getCaretElement();
    OxygenBaseEditor textEditor = parentEditor.getOxygenBaseEditor();
    if (element instanceof ElementNode && textEditor != null) {
      textEditor.selectAndReveal(element.getStartOffset() + 1, 0);
      textEditor.showDefinition();
    }
  }

  @Override
  public void setOutlineTree(AuthorOutlineView outline) {
    this.outlineTree = outline;
  }

  @Override
  public AuthorAttributesDisplayFilter getAttributesDisplayFilter() {
    return attributesDisplayFilter;
  }

  /**
   * @return The name of the author of changes and comments: the change tracking author option,
   *         the user's name when it is not set.
   */
  @Override
  public String getCurrentAuthorName() {
    String name = options.getStringProperty("change.tracking.author");
    return name != null && !name.isEmpty() ? name : System.getProperty("user.name");
  }

  @Override
  public void dispose() {
    if (parentEditor != null && parentEditor.getOxygenBaseEditor() instanceof ValidationBaseEditor) {
      ((ValidationBaseEditor) parentEditor.getOxygenBaseEditor()).removeAdditionalValidationListener(validationListener);
    }
    errorHighlighter.dispose();
    pageAccess.dispose();
    if (outlineTree != null) {
      outlineTree.dispose();
    }
    super.dispose();
  }
}
