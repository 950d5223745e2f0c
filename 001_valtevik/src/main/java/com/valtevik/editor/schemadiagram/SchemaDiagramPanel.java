/*
 * Hosts two schema diagram tabs: a full model diagram kept live against the text editor's
 * document, and a logical model diagram that is rebuilt only when needed. Edits in the editor
 * reach the live tree model listener, which hands them to an OutlineSynchronizer. That
 * synchronizer's outline listener pushes them into the DiagramSourceDocument and marks the logical
 * model stale. A diagram selection goes back to the editor through a delayed task that selects the
 * matching token. The syncEnabled and caretSyncEnabled flags are cleared around each direction, so
 * one update does not bounce back as the other. Disposing the tab folder or the panel releases
 * images, menus, listeners and any pending task.
 */
package com.valtevik.editor.schemadiagram;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.ColorUtil;
import com.valtevik.editor.document.DocumentAdaptor;
import ro.sync.exml.editor.EditorContext;
import com.valtevik.editor.editors.XmlTokenContextMenu;
import com.valtevik.editor.editors.select.TokenSelector;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.XmlTokenMenuContributor;
import com.valtevik.editor.editors.xsd.diagram.DiagramPanel;
import com.valtevik.editor.license.LicenseManager;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.EditorCaretSync;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.DelayedTaskRunner;

import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.sync.basic.xml.BasicXmlUtil;
import ro.sync.basic.xml.dom.location.NodeRange;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.editor.grammar.nodes.WrapperNode;
import ro.sync.exml.editor.model.nodes.DelegateNode;
import ro.sync.exml.editor.outline.OffsetCallback;
import ro.sync.exml.editor.outline.OutlineListener;
import ro.sync.exml.editor.outline.OutlineSynchronizer;
import ro.sync.exml.options.Options;
import ro.sync.exml.schemadiagram.DiagramBusyListener;
import ro.sync.exml.schemadiagram.DiagramDocumentationListener;
import ro.sync.exml.schemadiagram.DiagramFactory;
import ro.sync.exml.schemadiagram.DiagramHost;
import ro.sync.exml.schemadiagram.DiagramOptions;
import ro.sync.exml.schemadiagram.DiagramTreeModel;
import ro.sync.exml.schemadiagram.SchemaDiagramViewport;
import ro.sync.exml.schemadiagram.SchemaNodeView;
import ro.sync.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.sync.exml.schemadiagram.abstracts.DiagramComponent;
import ro.sync.exml.schemadiagram.abstracts.DiagramSelectionListener;
import ro.sync.exml.schemadiagram.abstracts.DiagramView;
import ro.sync.exml.schemadiagram.abstracts.PanelViewRenderer;
import ro.sync.exml.schemadiagram.abstracts.ViewPainter;
import ro.sync.exml.schemadiagram.source.model.DiagramSourceDocument;
import ro.sync.exml.schemadiagram.source.model.TokenNode;
import ro.sync.exml.view.DiagramMouseEvent;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.license.LicenseListener;
import ro.sync.license.info.LicenseInfo;
import ro.sync.options.OptionsListener;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.TokenItem;
import ro.sync.ui.theme.ThemeColors;

/**
 * Registered as the DiagramHost of the full panel in createFullTab and as its own dispose listener
 * in registerListeners.
 */
public class SchemaDiagramPanel extends
										Composite implements DiagramHost, DiagramBusyListener,
										DiagramDocumentationListener, SchemaDiagramComponent, DisposeListener {
	private static Logger logger = LoggerFactory.getLogger(SchemaDiagramPanel.class.getName());
	/**
	 * Encapsulates the synchronization machinery between the text editor.
	 */
	private EditorCaretSync documentSync;
	/**
	 * Internationalization support
	 */
	protected static final Translator messages = TranslationManager.getTranslator();
	/**
	 * Builds the full and logical models.
	 */
	private DiagramTreeModel diagramBuilder;
	/**
	 * The tab folder which contains the Diagram and Logical views.
	 */
	private ExtendedTabFolder tabFolder;
	/**
	 * True if the logical model must be rebuilt.
	 */
	private boolean needsRefresh = true;
	/**
	 * The logicalDiagram Diagram viewport
	 */
	private SchemaDiagramViewport logicalDiagram;
	/**
	 * The full diagram Diagram viewport.
	 */
	private SchemaDiagramViewport fullDiagram;
	/**
	 * Synchronize the diagrams of caret and outline
	 */
	private OutlineSynchronizer outlineSync;
	/**
	 * The full and logical diagram source document.
	 */
	private DiagramSourceDocument diagramDocument;

	/** 
	 * True if does editor synchronization
	 */
	private boolean syncEnabled = true;

	/** True if the caret position synchronization with diagram selection must be done. */
	private boolean caretSyncEnabled = true;

	/**
	 * Editor caret listener.
	 */
	private AuthorCaretListenerAdapter modelHolder;
	/**
	 * The logical view panel.
	 */
	private DiagramPanel logicalPanel;
	/**
	 * The full diagram view panel.
	 */
	private DiagramPanel fullPanel;
	/**
	 * The current editor.
	 */
	protected AbstractXMLTextEditor textEditor;
	/**
	 * The object containing resources shared by the diagrams factories.
	 */
	private DiagramFactory diagramFactory;
	
	/**
	 * Image released when the views are disposed.
	 */
	private Image busyImage = Icons.BUSY.createImage();
	
	/**
	 * Popup is open
	 */
	private boolean popupOpen;

	/**
	 * Context menu of the full diagram.
	 */
	private final MenuManager fullMenu = new AuthorMenuManager();
	
	/**
	 * Context menu of the logical diagram.
	 */
	private final MenuManager logicalMenu = new AuthorMenuManager();

	/**
	 * Created in the constructor before both tabs, because their menus and the license listener
	 * all read it.
	 */
	private SchemaDiagramActions actions;

	/**
	 * Added to the editor's live tree model in createFullTab and removed in releaseResources. Only
	 * structure and content changes are forwarded to the outline synchronizer; insertions and
	 * removals are ignored here.
	 */
	TreeModelListener treeModelListener = new TreeModelListener() {
		
		@Override
		public void treeStructureChanged(TreeModelEvent e) {
			outlineSync.structureChanged(e.getPath());
		}
		
		@Override
		public void treeNodesRemoved(TreeModelEvent e) {}
		
		@Override
		public void treeNodesInserted(TreeModelEvent e) {}
		
		@Override
		public void treeNodesChanged(TreeModelEvent e) {
			outlineSync.nodesChanged(e.getPath());
			
			// The context menu can be open 
			if(popupOpen) {
				documentSync.synchronize();
			}
		}
	};
	
	/** runner for background tasks */
	private DelayedTaskRunner delayedRunner = DelayedTaskRunner.create();
	
	/**
	 * Listener for diagram selection events associated with the full diagram
	 */
	DiagramSelectionListener<Node> diagramSelectionListener = new DiagramSelectionListener<Node>() {
		// Only the new lead selection is used; the removed and added lists are ignored. While
		// syncEnabled is false during outline-driven updates, diagram selection changes do not
		// move the editor.
		public void selectionChanged(List<DiagramView<Node>> removed, DiagramView<Node> oldSelection,
				List<DiagramView<Node>> added, DiagramView<Node> newSelection) {
			if(syncEnabled) {
				// The synchronization is done with a delay.
				scheduleEditorSelection((SchemaNodeView)newSelection);
			}
		}
	};
	
	/**
	 * Listener for outline events.
	 */
	OutlineListener outlineListener = new OutlineListener() {
		
		public void nodesRemoved(Object[] objects) {}
		
		// Selects the node path of the outline token in the full diagram and, if a token editor
		// was requested through pendingCaretOffset, opens it. syncEnabled stays false for the
		// whole call so this selection is not sent back to the editor, and the finally block
		// restores it.
		public void tokenItemSelected(ITokenItem tokenItem) {
			syncEnabled = false;
			try {
				SyntaxDocumentBase document = textEditor.getDocumentAdaptor();
				if(document != null && tokenItem != null && tokenItem.canBeNode()){
					Node[] nodePath = diagramBuilder.findNodePath(diagramDocument, document, tokenItem);
					if (logger.isDebugEnabled()) {
						logger.debug("Found the path in the document: " + Arrays.asList(nodePath));
					}
					fullDiagram.selectNodePath(nodePath);
					
					// Handle the case when a token editor must be opened
					if(pendingCaretOffset != -1) {
						// The token's absolute start is the start of line getLine()+1 plus its
						// column. For example, if that line starts at offset 120 and the column is
						// 4, the token covers 124 to 124+length, and a pending offset of 126 falls
						// inside.
						int tokenOffset = document.getOffsetOfLineStart(tokenItem.getLine() + 1) + tokenItem.getColumn();
						// Both ends are inclusive, so an offset placed just after the last
						// character of the token still matches.
						if(pendingCaretOffset >= tokenOffset && pendingCaretOffset <= tokenOffset + tokenItem.getLength()) {
							// When only the selected component is shown, the root view sits
							// somewhere inside the path, so the path is trimmed to start at that
							// root. For example, [doc, schema, el] with root schema becomes
							// [schema, el]. If the root is not on the path, nodePath stays null
							// and no editor opens.
							if(fullDiagram.isShowOnlySelectedComponent()){
								// Adjust the path to start at the root view.
								Node[] originNodes = nodePath;
								nodePath = null;
								Node root = (Node)fullDiagram.getRootView().getUserObject();
								for(int i = 0; i < originNodes.length; i++) {
									if(originNodes[i] == root) {
										// Found the root to select
										nodePath = new Node[originNodes.length - i];
										System.arraycopy(originNodes, i, nodePath, 0, originNodes.length - i);
										break;
									}
								}
							}
							if(nodePath != null) {
								SchemaNodeView view = (SchemaNodeView) fullDiagram.getViewForNodePath(nodePath, false , true);
								if(view != null) {
									openTokenEditor(view);
								}
							}
						}
						// The request is used up whether or not the offset matched, so a later
						// unrelated outline selection cannot open a token editor.
						pendingCaretOffset = -1;
					}
				} else {
					// Also cleared when no document or usable token item is available.
					pendingCaretOffset = -1;
				}
			} catch (BadLocationException e) {
				logger.warn(e.toString(), e);
			} finally {
				syncEnabled = true;
			}
		}
		
		// Marks the logical model stale so the next refresh on the logical tab rebuilds it. The
		// change is then forwarded to the source document with syncEnabled off. After disposal
		// diagramDocument is null and forwarding is skipped.
		public void nodesChanged(Object[] insertedObjects) {
			needsRefresh = true;
			syncEnabled = false;
			try {
				if(diagramDocument != null){
					diagramDocument.nodesChanged(insertedObjects);
				}
			} finally {
 				syncEnabled = true;
			}
		}
		
		// Same pattern as nodesChanged, for structural changes.
		public void structureChanged(Object[] insertedObjects) {
			needsRefresh = true;
			syncEnabled = false;
			try {
				if(diagramDocument != null){
					diagramDocument.structureChanged(insertedObjects);
				}
			} finally {
				syncEnabled = true;
			}
		}
	};
	
	/**
	 * Tab selection listener.
	 */
	private SelectionListener tabSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// Index 0 is the full tab because createFullTab adds it first; any other index is the
			// logical tab. There, refresh rebuilds the model only if it is stale and points the
			// outline at the logical viewport.
			if(tabFolder.getSelectionIndex() == 0){
				// Select the source view in the outline
				SchemaOutlinePage outlinePage = getOutlinePage();
				if(outlinePage != null) {
					outlinePage.getDiagramOutline().setViewport(fullDiagram);
				}
			} else {
				// Logical model update.
				refresh(false);
			}
		}
	};
	
	/**
	 * License change listener.
	 */
	private LicenseListener licenseListener = new LicenseListener() {
		@Override
		public void licenseChanged(LicenseInfo evt) {
			// Ignores the event object and reads the current state from LicenseManager, which lets
			// registerListeners pass null to apply the initial state.
			boolean isPersonal = LicenseManager.getInstance().isPersonal();
			actions.updateLicenseState(isPersonal);
		}
	};

	/**
	 * Caret offset at which the token editor is opened once the outline reaches it, -1 if none.
	 */
	private int pendingCaretOffset = -1;

	/**
	 * Documentation option listener.
	 */
	private OptionsListener documentationOptionListener = new OptionsListener(new String[] {"show.documentation.in.diagram"}) {
		// Runs when the show.documentation.in.diagram option changes and applies the new value to
		// the full panel and the source document.
		public void update() {
			updateDocumentationVisibility(Options.getInstance().getBooleanProperty("show.documentation.in.diagram"));
		}
	};

	/**
	 * True if the documentation is shown in the full diagram.
	 */
	private boolean showDocumentation = true;
	
	/**
	 * Constructor.
	 * 
	 * @param parent The parent container.
	 */
	public SchemaDiagramPanel(Composite parent, AbstractXMLTextEditor editor, int viewParadigm){
		// viewParadigm is passed to DiagramFactory; the full menu compares the factory paradigm
		// with 1 to decide whether to offer the named element action.
		super(parent, SWT.NONE);
		
		// Init layout
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.verticalSpacing = 2;
		gridLayout.marginHeight = 2;
		gridLayout.marginWidth = 2;
		setLayout(gridLayout);
		
		diagramFactory = new DiagramFactory(viewParadigm);
		
		textEditor = editor;
		
		// Create the tabbed folder.
		tabFolder = new ExtendedTabFolder(this, SWT.BOTTOM);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(gridData);
		// The color is disposed by the tab folder dispose listener below, together with the views.
		Color background = ColorUtil.toSwtColor(new java.awt.Color(ThemeColors.getInstance().getTextBackgroundColor()));
		tabFolder.setBackground(background);
		// Disposing the tab folder releases the background color, the diagram views and the tab
		// selection listener.
		tabFolder.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				background.dispose();
				disposeViews();
				tabFolder.removeSelectionListener(tabSelectionListener);
			}
		});
		tabFolder.addSelectionListener(tabSelectionListener);
		// Expand the bottom panel if the folder is double clicked
		tabFolder.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				textEditor.expandRestoreAdditionalViewer();
			}
		});
		// Must come before the tabs, whose menus and menu listeners read the shared actions.
		actions = new SchemaDiagramActions(this);
		// Created first so it gets index 0, which every getSelectionIndex() == 0 check relies on.
		// It also creates diagramDocument, outlineSync and diagramBuilder, which the listeners
		// use.
		createFullTab();
		createLogicalTab();
		tabFolder.setSelection(0);
		
		// Registered after both tabs exist, because the immediate license update touches the
		// actions used by their menus.
		registerListeners();
	
		// Posted to a later event loop pass, so the first refresh runs after the constructor has
		// finished. The full tab is selected at that point, so the logical model is not built yet.
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				refresh(false);
			}
		});

	}

	/**
	 * Calling licenseChanged(null) at once applies the current license state to the actions
	 * without waiting for a change event.
	 */
	private void registerListeners() {
		Options.getInstance().addPropertyListener(documentationOptionListener);
		
		addDisposeListener(this);
		
		LicenseManager.getInstance().addLicenseListener(licenseListener);
		
		// Apply the current license state
		licenseListener.licenseChanged(null);
	}

	/**
	 * Creates the full model diagram tab.
	 */
	private void createFullTab(){
		CTabItem fullTabItem = new CTabItem(tabFolder, SWT.NONE);
		fullTabItem.setText(messages.getString("Full_model_view"));
		// A double click (click count 2) with state value 3 inside the header rectangle of the
		// view under the pointer opens the token editor. The open is posted asynchronously so it
		// runs after this mouse event has been handled.
		fullDiagram = new SchemaDiagramViewport() {
			@Override
			public void mouseEvent(DiagramMouseEvent event) {
				super.mouseEvent(event);

				if(event.getClickCount() == 2 && event.getState() == 3){
					final SchemaNodeView headerView = (SchemaNodeView)viewToView(event.getX(), event.getY());
					if (headerView != null) {
						Rectangle rectangle = viewHeaderToRectangle((DiagramView) headerView);
						if (rectangle.contains(event.getX(), event.getY())) {
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									SchemaDiagramPanel.this.openTokenEditor(headerView);
								}
							});
						}
					}
				}
			}
		};
		// Initial value of the show-only-selected option; tokenItemSelected trims node paths while
		// it is set.
		fullDiagram.setShowOnlySelectedComponent(Options.getInstance().getBooleanProperty("schemaDiagram.show.only.selected.component"));
		try{
			DocumentAdaptor system = textEditor.getDocumentAdaptor();
			// build source document.
			diagramDocument = new DiagramSourceDocument(system, getFullModelNamespaces(), 
					getLogicalModelNamespaces(), Options.getInstance().getBooleanProperty("show.documentation.in.diagram"), false);
			// The synchronizer gets the caret listener adapter and this panel's outlineListener.
			// The second listener added below re-checks whether documentation must be hidden after
			// each change.
			modelHolder = new AuthorCaretListenerAdapter();
			outlineSync = new OutlineSynchronizer(modelHolder, outlineListener);
			outlineSync.addOutlineListener(new OutlineListener() {
				public void nodesRemoved(Object[] affectedObjects) {
				}
				public void tokenItemSelected(ITokenItem tokenItem) {
				}
				public void nodesChanged(Object[] insertedObjects) {
					initDocumentation();
				}
				public void structureChanged(Object[] affectedWorkspaceChilds) {
					initDocumentation();
				}
			});
			
			// From here on, live edits reach treeModelListener.
			system.getLiveTreeModel().addTreeModelListener(treeModelListener);
			
			// Builds the full tree model over diagramDocument. A ParserConfigurationException here
			// or in the document constructor is logged by the catch below, and the rest of the tab
			// setup is skipped.
			diagramBuilder = buildFullModel(diagramDocument, textEditor.getSystemId());
			// Both panels override the same hooks: no editor context, a local navigated flag, and
			// isEditorDiagram returning true.
			fullPanel = new DiagramPanel(tabFolder, (AbstractSchemaViewport) fullDiagram, fullDiagram, textEditor.getSystemId()) {
				private boolean flag;

				@Override
				protected EditorContext getEditorContext() {
					return null;
				}

				@Override
				public void setNavigated(boolean navigatedTo) {
					flag = navigatedTo;
				}

				public boolean isNavigated() {
					return flag;
				}
				
				@Override
				protected boolean isEditorDiagram() {
					return true;
				}
			};
			fullTabItem.setControl(fullPanel);
			fullPanel.setDiagramHost(this);
	
			fullDiagram.setViewRenderer(new PanelViewRenderer(fullPanel, createViewRenderer(fullPanel)));
			// Set diagram model.
			
			fullDiagram.setModel(diagramBuilder, showDocumentation, false);
			initDocumentation();
			
			// Connects the source document back to the model that was built from it, after the
			// viewport has received that model.
			diagramDocument.setTreeModel(diagramBuilder);
			
			fullDiagram.getSelectionModel().addSelectionListener(diagramSelectionListener);
						
			// Set popup menu.
			fullMenu.setRemoveAllWhenShown(true);
			// Because remove-all-when-shown is set, the listener below rebuilds the whole menu
			// each time it opens. The items therefore reflect the current selection, license state
			// and options.
			Menu fullMenuMenu = fullMenu.createContextMenu(fullPanel);
			fullPanel.setMenu(fullMenuMenu);
			fullMenu.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					 boolean isPersonal = LicenseManager.getInstance().isPersonal();
					 
					 // Node-specific items are only offered when isPersonal is true.
					 if(isPersonal){
						 // Add node menu items
						 addNodeMenuItems(manager);
					 }
					 
					 actions.getShowOnlySelectedComponentAction().setChecked(Options.getInstance().getBooleanProperty("schemaDiagram.show.only.selected.component"));
					 fullMenu.add(actions.getShowOnlySelectedComponentAction());
					 
					 // The compositor and documentation actions are created fresh on every
					 // opening, with suppliers that read the current state. The local named
					 // diagramFactory hides the field, so the field is reached below as
					 // SchemaDiagramPanel.this.diagramFactory.
					 AbstractSchemaAction compositor = actions.createShowCompositorsAction(() -> fullPanel.isShowCompositors());
					 compositor.setChecked(fullPanel.isShowCompositors());
					 fullMenu.add(compositor);
					 
					 fullMenu.add(new Separator());
					 
					 AbstractSchemaAction diagramFactory = actions.createShowDocumentationAction(() -> showDocumentation);
					 diagramFactory.setChecked(showDocumentation);
					 fullMenu.add(diagramFactory);
					 
					 fullMenu.add(actions.getExpandAllAction());
					 fullMenu.add(actions.getCollapseAllAction());
					 fullMenu.add(new Separator());

					// The named element action appears only on the full tab, for paradigm 1, when
					// the lead selection is a DOM Element with local name element and a non-empty
					// name attribute.
					if (isPersonal && tabFolder.getSelectionIndex() == 0) {
						SchemaNodeView view = (SchemaNodeView) fullDiagram
								.getSelectionModel().getLeadSelection();

						if (SchemaDiagramPanel.this.diagramFactory.getParadigm() == 1
								&& view != null) {
							Object elementInDiagram = view
									.getUserObject();
							if (elementInDiagram instanceof Element) {
								Element diagramElement = (Element) elementInDiagram;
								if ("element".equals(diagramElement.getLocalName())) {
									String elementName = diagramElement
											.getAttribute("name");
									if (elementName != null
											&& elementName.length() > 0) {
										fullMenu.add(actions.getNamedElementAction());
									}
								}
							}
						}
					}
					 
					 // Print and save as image are enabled only when the active tab's viewport has
					 // a lead selection; getActivePanel picks the viewport by tab index.
					 boolean actionsIsEnabled = getActivePanel().getViewport().getSelectionModel().getLeadSelection() != null;
					 actions.getPrintAction().setEnabled(actionsIsEnabled);
					 actions.getSaveAsImageAction().setEnabled(actionsIsEnabled);
					 fullMenu.add(actions.getSaveAsImageAction());
					 fullMenu.add(actions.getPrintAction());
					 fullMenu.add(new Separator());
					 fullMenu.add(actions.getOptionsAction());
					 
					 SwtUtil.prepareMenu(fullMenu);
				}
			});
					
		}catch(ParserConfigurationException e){
			logger.error(e.toString(), e);
		}
	}

	/**
	 * Add the menu items for the selected node
	 * @param manager The manager to whom to add the items
	 */
	private void addNodeMenuItems(IMenuManager manager) {
		// Only the full tab has node items. A DelegateNode is unwrapped first. Token nodes in an
		// editable editor get token actions. Any other node gets an open location action when its
		// Ld user data is a NodeRange with a system id and a syntactic range.
		if(tabFolder.getSelectionIndex() == 0) {
			SchemaNodeView selView = (SchemaNodeView) fullDiagram.getSelectionModel().getLeadSelection();
			if (selView != null) {
				Node node = (Node) selView.getUserObject();
				if (node instanceof DelegateNode) {
					node = ((DelegateNode) node).getDelegateNode();
				}
				if(textEditor.isEditable() && node instanceof TokenNode) {
					
					TokenNode modelNode = (TokenNode)node;
					ITokenItem infoItem = modelNode.getTokenItem();
					if(infoItem != null) {
						// Moves the caret for the token actions. It records the offset as
						// pendingCaretOffset, moves the caret, expands a fold at the caret and
						// forces one caret synchronization. During that call syncEnabled is false
						// and caretSyncEnabled true, so the outline selection reaches
						// tokenItemSelected, which opens the token editor at this offset. The
						// previous flag values are restored afterwards.
						OffsetCallback offsetCallback = new OffsetCallback() {
							public void moveToOffset(int offset) {
								pendingCaretOffset = offset;
								// Move to the text component caret
								textEditor.setCaretPosition(offset);
								// Show caret position
								try {
									IDocument document = textEditor.getDocument();
									int caretLineNum = document.getLineOfOffset(offset);
									// Algorithm to see if we need to fold something. Caret is on a folded area.
									FoldingUtil.expandFoldAt(document, caretLineNum - 1);
								} catch (org.eclipse.jface.text.BadLocationException e) {
									logger.warn(e.toString(), e);
								}
								boolean prevSyncEnabled = syncEnabled;
								boolean prevCaretSyncEnabled = caretSyncEnabled;
								syncEnabled = false;
								caretSyncEnabled = true;
								try {
									documentSync.synchronize();
								} finally {
									syncEnabled = prevSyncEnabled;
									caretSyncEnabled = prevCaretSyncEnabled;
								}
							}
						};
						XmlTokenMenuContributor.contributeTokenActions(manager, infoItem, textEditor, offsetCallback, "SCHEMA");

						// The suppliers capture the selView and infoItem of this menu opening.
						manager.add(actions.createShowDefinitionAction(() -> selView));
						manager.add(actions.createRemoveAction(() -> textEditor, () -> infoItem));
						manager.add(new Separator());
					}
				} else {
					NodeRange sourceRange = (NodeRange)BasicXmlUtil.getUserdata(node, "Ld");
					// Built only when system id and range are present, so the open location action
					// always has a file and a start line and column.
					if(sourceRange != null && sourceRange.getSystemID() != null && sourceRange.getSyntacticRange() != null) {
						DocumentPositionedInfo documentPosInfo = new DocumentPositionedInfo(
								0,
								"",
								sourceRange.getSystemID(), 
								sourceRange.getSyntacticRange().getStartLine(),
								sourceRange.getSyntacticRange().getStartColumn());
						manager.add(actions.createOpenLocationAction(() -> documentPosInfo));
						manager.add(new Separator());
					}
				}
			}
		}
	}
	
	/**
	 * Creates the logical model diagram tab.
	 */
	private void createLogicalTab(){
		CTabItem logicalTabItem = new CTabItem(tabFolder, SWT.NONE);
		logicalTabItem.setText(messages.getString("Logical_model_view"));
		// This viewport gets no model until refresh runs while the logical tab is selected.
		logicalDiagram = new SchemaDiagramViewport();
		logicalPanel = new DiagramPanel(tabFolder, (AbstractSchemaViewport) logicalDiagram, logicalDiagram, textEditor.getSystemId()) {
			private boolean flag;
			
			@Override
			protected EditorContext getEditorContext() {
				return null;
			}

			@Override
			public void setNavigated(boolean navigatedTo) {
				flag = navigatedTo;
			}

			public boolean isNavigated() {
				return flag;
			}
			
			@Override
			protected boolean isEditorDiagram() {
				return true;
			}
		};
		logicalTabItem.setControl(logicalPanel);
		logicalDiagram.setViewRenderer(new PanelViewRenderer(logicalPanel,
				createViewRenderer(logicalPanel)));
		// Unlike the full menu, this menu is fixed: its items are added once, and the listener
		// only refreshes the enabled state of print and save.
		Menu logicalMenuMenu = logicalMenu.createContextMenu(logicalPanel);
		logicalPanel.setMenu(logicalMenuMenu);
		logicalMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// The print and save actions are shared with the full menu, so their state is set again here.
				boolean actionsIsEnabled = getActivePanel().getViewport().getSelectionModel().getLeadSelection() != null;
				actions.getPrintAction().setEnabled(actionsIsEnabled);
				actions.getSaveAsImageAction().setEnabled(actionsIsEnabled);
			}
		});
		logicalMenu.add(actions.getSaveAsImageAction());
		logicalMenu.add(actions.getPrintAction());
		logicalMenu.add(new Separator());
		logicalMenu.add(actions.getOptionsAction());
		
		SwtUtil.prepareMenu(logicalMenu);
	}

	@Override
	public void refresh(boolean forceRefresh) {
		
		// On the full tab, refreshes nodes from the tree model root. On the logical tab, the model
		// is rebuilt only when forced or stale; needsRefresh starts true and is set again by
		// outline changes. For example, opening the logical tab twice with no edits in between
		// builds the model once.
		if(tabFolder.getSelectionIndex() == 0){
			// Full diagram
			if(fullDiagram != null){
				DiagramTreeModel treeModel = (DiagramTreeModel)fullDiagram.getTreeModel();
				Node[] path = new Node[]{(Node) treeModel.getRoot()};
				treeModel.refreshNodes(path);
			}
		} else{
			// Logical model
			if(forceRefresh || needsRefresh){
				// Cleared before the build, so a change arriving while the build runs marks the
				// model stale again instead of being lost.
				needsRefresh = false;
				DiagramTreeModel model = buildLogicalModel(textEditor.getSystemId(), textEditor.getDocumentAdaptor());
				logicalDiagram.setModel(model, false, true);
			}
			// Outline
			SchemaOutlinePage outlinePage = getOutlinePage();
			if(outlinePage != null) {
				outlinePage.getDiagramOutline().setViewport(logicalDiagram);
			}
		}

	}

	/**
	 * Do the synchronization between diagram and text editor.
	 * 
	 * Do the selection of the token corresponding to the given element in the
	 * editor text.
	 * 
	 * @param newSelection New selection.
	 */
	private void scheduleEditorSelection(final SchemaNodeView newSelection) {
		// Cancelling first means a quick series of selection changes only acts on the last one; a
		// null selection just cancels the pending task.
		delayedRunner.cancel();
		if(newSelection != null) {
			// After 400 ms the task unwraps DelegateNode and then WrapperNode. It selects a token
			// only for nodes of diagramDocument: the document element's token for the document
			// node, or the node's own token for a TokenNode. caretSyncEnabled is false meanwhile,
			// so the caret move this causes does not resync the outline and the diagram.
			delayedRunner.schedule(new Runnable() {
				@Override
				public void run() {
					caretSyncEnabled = false;
					try {
						// Skipped while the viewport is itself adjusting its selection.
						if (!fullDiagram.isAdjustingSelection()) {
							Node node = (Node) newSelection.getUserObject();
							if (node instanceof DelegateNode) {
								node = ((DelegateNode) node).getDelegateNode();
							}
							if (node instanceof WrapperNode) {
								node = ((WrapperNode) node).getWrappedNode();
							}
							
							if(node == diagramDocument || node.getOwnerDocument() == diagramDocument) {
								ITokenItem infoItem = null;
								if(node.getNodeType() == Node.DOCUMENT_NODE){
									TokenNode docElem = (TokenNode) diagramDocument.getDocumentElement();
									if(docElem != null) {
										infoItem = docElem.getTokenItem();
									}
								} else if(node instanceof TokenNode) {
									infoItem = ((TokenNode)node).getTokenItem();
								}
								if (logger.isDebugEnabled()) {
									logger.debug("Select the token item: " + infoItem);
								}
								if(infoItem != null) {
									// Select the token item
									TokenSelector.selectToken(textEditor, infoItem, false);
								}
							}
						}
					} catch (Throwable e) {
						if (logger.isDebugEnabled()) {
							logger.debug(e.toString(), e);
						}
					} finally {
						caretSyncEnabled = true;
					}
				}
			}, 400, false);
		}
	}
	
	/**
	 * Releases the busy image, the caret listener adapter and the document sync. It also removes
	 * the diagram selection, tree model and option listeners and cancels any pending editor
	 * selection. The null checks cover fields that construction may not have set.
	 */
	private void releaseResources() {
		busyImage.dispose();
		
		// Release the UI caret listener.
		if(modelHolder != null){
			modelHolder.release();
		}
		if(documentSync != null){
			documentSync.stop();
		}
		// Remove fullDiagram selection listener.
		if(fullDiagram != null){
			fullDiagram.getSelectionModel().removeSelectionListener(diagramSelectionListener);
		}
		// Remove listeners
		if(treeModelListener != null){
			// The document adaptor is fetched from the editor again, because the panel keeps no
			// reference to it.
			DocumentAdaptor document = textEditor.getDocumentAdaptor();
			document.getLiveTreeModel().removeTreeModelListener(treeModelListener );
		}
		if(delayedRunner != null){
			delayedRunner.cancel();
		}
		Options.getInstance().removePropertyListener(documentationOptionListener);
	}
	
	/**
	 * Dispose the diagram views.
	 */
	private void disposeViews() {
		// Stop & release resources.
		fullMenu.dispose();
		logicalMenu.dispose();
		releaseResources();
		// Release builders.
		if(diagramBuilder != null){
			// Detaches this panel from the builder before the reference is dropped.
			diagramBuilder.unregister(this);
		}
		
		// With diagramDocument null, the outline listener's change methods stop forwarding. With
		// fullDiagram null, initDocumentation does nothing.
		diagramDocument = null;
		diagramBuilder = null;
		// Null panels
		fullPanel = null;
		fullDiagram = null;
		
		LicenseManager.getInstance().removeLicenseListener(licenseListener);
	}
		
	/**
	 * Get the full model diagram
	 * @return The full diagram viewport.
	 */
	@Override
	public SchemaDiagramViewport getFullDiagram() {
		return fullDiagram;
	}
	
	/**
	 * Build full model
	 * @param diagramDocument The diagram source document.
	 * @param id The system id.
	 * @return The model.
	 * @throws ParserConfigurationException
	 */
	public DiagramTreeModel buildFullModel(DiagramSourceDocument diagramDocument, String id) throws ParserConfigurationException {
		return diagramFactory.buildFullModel(diagramDocument, id);
	}
	
	/**
	 * Like the other factory delegates here, this uses the DiagramFactory built with the view
	 * paradigm.
	 */
	public DiagramTreeModel buildLogicalModel(String id, SyntaxDocumentBase document) {
		return diagramFactory.buildLogicalModel(id, document);
	}
	
	public ViewPainter createViewRenderer(DiagramComponent panel) {
		return diagramFactory.createViewRenderer(panel);
	}
	
	public String[][] getFullModelNamespaces() {
		return diagramFactory.getFullModelNamespaces();
	}
	
	public DiagramOptions getDiagramOptions() {
		return diagramFactory.getDiagramOptions();
	}
	
	public void createDocumentSync() {
		// Must run before any path that calls documentSync.synchronize, such as popup edits and
		// the caret offset callback. The override acts only while caretSyncEnabled is true and
		// passes the caret as both start and end to outlineSync, whose outline listener is this
		// panel's outlineListener.
		documentSync = new EditorCaretSync(textEditor, true, false) {
			@Override
			public void synchronize() {
				if(caretSyncEnabled) {
					// Do the synchronization
					int caretLocation = textEditor.getCaretPosition();
					DocumentAdaptor document = textEditor.getDocumentAdaptor();
					outlineSync.synchronizeCaret(document , caretLocation, caretLocation);
				}
			}
		};
	}
	
	public String[][] getLogicalModelNamespaces() {
		return diagramFactory.getLogicalModelNamespaces();
	}
	
	/**
	 * Get the positions in the documents for the given token item.
	 * 
	 * @param item The token item.
	 * @return The positions, or null if there is no model.
	 */
	public DocumentPositionedInfo[] getDocumentPositions(TokenItem item) {
		// Returns null when diagramBuilder is null, as after disposal or when the full model was
		// never built.
		DocumentPositionedInfo[] infos = null;
		if(diagramBuilder != null) {
			DocumentAdaptor document = textEditor.getDocumentAdaptor();
			infos = diagramBuilder.getPositionInfos(diagramDocument, document, item);
		}
		return infos;
	}
	
	/**
	 * Hides the documentation when the full model requires it.
	 */
	private void initDocumentation() {
		// Only ever turns documentation off. When the full model reports shouldHideDocumentation
		// while it is shown, the flag is cleared and applied to the viewport. Runs after setModel
		// and after each outline change.
		if(fullDiagram != null) {
			DiagramTreeModel treeModel = (DiagramTreeModel)fullDiagram.getTreeModel();
			if(treeModel != null && treeModel.shouldHideDocumentation() && showDocumentation) {
				showDocumentation = false;
				setShowDocumentation(false);
			}
		}
	}
	
	@Override
	public void openTokenEditor(SchemaNodeView view) {
		final Rectangle headerBounds;
		Rectangle viewportBounds;
		Point viewportLocation;
		Point diagramLocation;
		final ITokenItem infoItem;
		Node modelNode;

		// Unwraps WrapperNode and then DelegateNode; only TokenNode views get a popup.
		modelNode = (Node)view.getUserObject();
		if (modelNode instanceof WrapperNode) {
			modelNode = ((WrapperNode) modelNode).getWrappedNode();
		}
		if (modelNode instanceof DelegateNode) {
			modelNode = ((DelegateNode) modelNode).getDelegateNode();
		}
		if(modelNode instanceof TokenNode) {
			TokenNode modelNamedNode = (TokenNode)modelNode;
			infoItem = modelNamedNode.getTokenItem();
			headerBounds = fullDiagram.viewHeaderToRectangle((DiagramView)view);
			// Compute the location to show the popup at
			viewportLocation = fullPanel.toDisplay(0, 0);
			diagramLocation = fullPanel.getOrigin();
			viewportLocation.x += headerBounds.x + diagramLocation.x;
			viewportLocation.y += headerBounds.y + diagramLocation.y;
			// Stays true until popupClosed; meanwhile, tree node changes resync the caret.
			popupOpen = true;
			new XmlTokenContextMenu(getShell(), textEditor) {
				@Override
				protected void popupClosed() {
					super.popupClosed();
					popupOpen = false;
				}
			}.showContextMenu(viewportLocation, headerBounds.height, infoItem);
		}

	
	}

	@Override
	public void setShowDocumentation(boolean show) {
		// The flag is also what the show documentation menu action reads through its supplier.
		this.showDocumentation = show;
		fullDiagram.setShowDocumentation(show, true);
	}
	
	public void selectNodes(Node[] nodes, boolean append) {
	}
		
	/**
	 * Shows the wait cursor.
	 */
	@Override
	public void showWaitCursor() {
		// Posted through SwtUtil.asyncExec. The editor and its styled text are checked when the
		// task runs, since either may be gone by then.
		SwtUtil.asyncExec(new Runnable() {
			
			@Override
			public void run() {
				if(textEditor != null && textEditor.getStyledText() != null){
					textEditor.getStyledText().setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_WAIT));
				}
			}
		});
	}
		
	/** Restores cursor */
	@Override
	public void restoreCursor(){
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				if(textEditor != null && textEditor.getStyledText() != null){
					// A null cursor restores the default cursor of the styled text.
					textEditor.getStyledText().setCursor(null);
				}
			}
		});
	}

	/**
	 * Get the associated outline page.
	 *
	 * @return The outline page.
	 */
	private SchemaOutlinePage getOutlinePage(){
		SchemaOutlinePage outlinePage = null;
		// Returns null when the editor's outline adapter is not a SchemaOutlinePage, so callers
		// check before use.
		Object adapter = textEditor.getAdapter(IContentOutlinePage.class);
		if(adapter instanceof SchemaOutlinePage){
			outlinePage = (SchemaOutlinePage)adapter;
		}
		return outlinePage;
	}

	public boolean isLogicalViewSelected() {
		// Index 1 is the logical tab, the second one created.
		return tabFolder.getSelectionIndex() == 1;
	}

	@Override
	public DiagramPanel getActivePanel() {
		DiagramPanel panel = null;
		// Uses the same index convention as the other tab checks: 0 is the full panel, anything
		// else the logical panel.
		if(tabFolder.getSelectionIndex() == 0) {
			panel = fullPanel;
		} else {
			panel = logicalPanel;
		}

		return panel;
	}

	public DiagramPanel getLogicalPanel() {
		return logicalPanel;
	}

	@Override
	public void updateDocumentationVisibility(boolean visible) {
		// Clears the full viewport's selection before the documentation visibility changes, and
		// leaves showDocumentation untouched. The local diagramDocument hides the field and is
		// taken from the current tree model.
		fullPanel.setDocumentationVisible(visible);
		fullPanel.getViewport().getSelectionModel().clearSelection();
		Document diagramDocument = ((DiagramTreeModel)fullDiagram.getTreeModel()).getSourceDocument();
		if(diagramDocument instanceof DiagramSourceDocument) {
			((DiagramSourceDocument)diagramDocument).setShowDocumentation(visible);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Panel disposal path; the tab folder's own dispose listener also calls disposeViews.
		disposeViews();
	}

	@Override
	public Shell getParentShell() {
		return getShell();
	}

}
