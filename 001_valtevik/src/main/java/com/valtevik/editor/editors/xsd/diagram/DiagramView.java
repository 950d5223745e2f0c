/*
 * Shows the components of an XSD schema as a filterable tree next to the schema diagram, and keeps
 * that tree in step with the diagram, the schema's command stack and a working set collector.
 * setSchema supplies the current schema, collector and document. It rewires the collector listener
 * and a command stack listener whose events go through reloadModel to refreshModel, which reloads
 * the SchemaComponentsModel and redraws the tree. Diagram selection changes arrive through
 * onSchemaSelectionChanged and are mirrored as tree selection, and collector callbacks are posted
 * to the UI thread. createPanel creates the icons that getColumnImage returns and dispose releases
 * them, so createPanel has to run before any icon is asked for.
 */
package com.valtevik.editor.editors.xsd.diagram;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.ImageFactory;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.components.AbstractComponentsEditor;
import com.valtevik.editor.editors.components.actions.AbstractSearchAction;
import com.valtevik.editor.editors.components.actions.ModuleFinderSearchAction;
import com.valtevik.editor.editors.components.actions.SearchInFilesAction;
import com.valtevik.editor.editors.components.actions.TextSearchAction;
import com.valtevik.editor.editors.components.actions.TypeReferencesSearchAction;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TreeViewerComposite;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.view.ComponentsPanel;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.basic.util.Equaler;
import ro.sync.componentscollector.CollectorListener;
import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.componentscollector.entries.CollectedComponent;
import ro.sync.componentscollector.entries.CollectedEntry;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.finders.ReferencesFinder;
import ro.sync.exml.editor.finders.modules.ModuleFinderFactory;
import ro.sync.exml.editor.schema.sources.SchemaSourceListener;
import ro.sync.exml.editor.schema.sources.SchemaSourceRegistry;
import ro.sync.exml.editor.schema.sources.SchemaSourceStatus;
import ro.sync.exml.editor.search.SearchInfo;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.exml.schemadiagram.abstracts.DiagramItem;
import ro.sync.exml.schemadiagram.abstracts.SchemaSelectionListener;
import ro.sync.outline.ComponentFilterProvider;
import ro.sync.ui.treetable.model.ComponentsModel;
import ro.sync.ui.treetable.model.ContextMenuItem;
import ro.sync.ui.treetable.model.GroupNode;
import ro.sync.ui.treetable.model.TreeNodeFactory;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.ui.treetable.model.elements.TreeTableElement;
import ro.sync.xsd.ElementDeclaration;
import ro.sync.xsd.SchemaComponent;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.SchemaProblem;
import ro.sync.xsd.commands.CommandStackEvent;
import ro.sync.xsd.commands.CommandStackListener;
import ro.sync.xsd.commands.SchemaCommandStack;
import ro.sync.xsd.document.ComponentResolver;
import ro.sync.xsd.document.XsdDocument;
import ro.sync.xsd.pagexsd.PageContext;
import ro.sync.xsd.pagexsd.view.tree.nodes.SchemaComponentNode;
import ro.sync.xsd.pagexsd.view.tree.nodes.SchemaComponentsModel;
import ro.sync.xsd.pagexsd.view.tree.nodes.SchemaNodeFactory;
import ro.sync.xsd.pagexsd.view.tree.nodes.SearchInfoFactory;

/**
 * The XSD schema components diagram view.
 * 
 *
 */
public class DiagramView extends AbstractComponentsEditor
    implements SchemaSelectionListener<SchemaProblem>, SchemaSourceListener, CollectorListener {
  
  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(DiagramView.class);
  
  /**
   * Factory for the nodes.
   */
  private static final SchemaNodeFactory nodeFactory = new SchemaNodeFactory();

  /**
   * SWT resources. 
   */
  // Begin SWT resources.
  private Image icon11;
  private Image icon10;
  private Image icon2;
  private Image icon1;
  private Image icon3;
  private Image icon5;
  private Image icon8;

  /**
   * Group-node counterparts of the icon fields above, picked for the same seven type codes when
   * the node is a GroupNode.
   */
  private Image treeItemIcon11;
  private Image treeItemIcon10;
  private Image treeItemIcon2;
  private Image treeItemIcon1;
  private Image treeItemIcon3;
  private Image treeItemIcon5;
  private Image treeItemIcon8;

  private Image defaultIcon;
  
  /**
   * Status icons for the resolving state of a component; unlike the type icons they come from
   * ImageFactory instead of being created by this class.
   */
  private Image okIcon;
  private Image importedIcon;
  private Image unresolvedIcon;
  // End SWT resources.
  
  /**
   * Current schema.
   */
  private SchemaDocument currentSchema;
  
  /**
   * The OXygen schema manager.
   */
  private XsdDocument xsdDocument;
  
  /**
   * Command stack listener.
   */
  private CommandStackListener commandStackListener;
  
  /**
   * Selected schema component.
   */
  private SchemaProblem selectedSchemaComponent;
  
  /**
   * Delete Action.
   */
  private RemoveSchemaComponentAction deleteAction = new RemoveSchemaComponentAction(this);
  
  /**
   * Undo Redo manager.
   */
  private final PageContext undoRedoManager;
  
  /**
   * Component filter source.
   */
  private ComponentFilterProvider componentFilterSource;

  /**
   * The registry of schema source statuses.
   */
  private SchemaSourceRegistry schemaSourceRegistry;
  
  /**
   * The working set collector.
   */
  private IEditorWorkingSetCollector<CollectedEntry, CollectedComponent> workingSetCollector;
  
  /**
   * Constructor.
   * @param editor The parent editor.
   */
  public DiagramView(IOxygenBaseEditor editor, 
      TreeTableModel treeModel, ComponentFilterProvider componentFilterSource, 
      PageContext undoRedoManager, SchemaSourceRegistry schemaSourceRegistry) {
    // The string keys and the trailing flag are passed to the superclass as they stand; this class
    // reads none of them itself.
    super(editor, treeModel, 
        "schema.components.search.exact-matches",
        "xsd.comp.caret-update.mode",
        "xsd.comp.display.type",
        "xsd.comp.sort.by.comp.type",
        "xsd.comp.group.by.type",
        "xsd.comp.group.by.location",
        "xsd.comp.group.by.namespace",
        true);
    // This one page context serves both for showing components in openComponent and for the undo
    // and redo handlers in installGlobalActions.
    this.undoRedoManager = undoRedoManager;
    this.componentFilterSource = componentFilterSource;
    // The registry must not be null, because the constructor registers this view as a source
    // listener on it straight away; getColumnImage later asks it for resolving statuses.
    this.schemaSourceRegistry = schemaSourceRegistry;
    
    // Register me as the listener for schema source status changes
    schemaSourceRegistry.addSourceListener(this);
  }

  /**
   * @see AbstractComponentsEditor#createModel()
   */
  @Override
  protected ComponentsModel createModel() {
    // refreshModel and selectComponent cast componentsModel back to SchemaComponentsModel, so this
    // override must keep returning that type.
    return new SchemaComponentsModel(this.treeModel);
  }

  /**
   * @see AbstractComponentsEditor#configureTree(TreeViewerComposite)
   */
  @Override
  protected void configureTree(final TreeViewerComposite treeViewer) {
    super.configureTree(treeViewer);
    
    // The name column.
    final TreeColumn column = new TreeColumn(treeViewer.getTree(), SWT.LEFT); 
    column.setResizable(true); //!!!important 
    column.setText(translator.getString("Name"));
    
    // Keeps the single Name column exactly as wide as the tree after every resize; for example, a
    // tree 300 pixels wide gets a 300-pixel column.
    treeViewer.getTree().addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        column.setWidth(treeViewer.getTree().getSize().x);
      }
    });
    
    // Configure drag from diagram.
    int dndOperations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
    // Tree items can be dragged out as copy, move or link, and the payload travels as
    // LocalSelectionTransfer, so only drop targets inside the same application that read the local
    // selection can accept it; DiagramDragListener gets this view and the page context to handle
    // the drag events.
    DragSource dragSource = new DragSource(treeViewer.getTree(), dndOperations);
    Transfer[] transferTypes = new Transfer[] {LocalSelectionTransfer.getTransfer()};
    dragSource.setTransfer(transferTypes);
    dragSource.addDragListener(new DiagramDragListener(this, undoRedoManager));
  }

  /**
   * @see AbstractComponentsEditor#getComponentModel()
   */
  @Override
  protected TreeNodeFactory getComponentModel() {
    return nodeFactory;
  }

  /**
   * @see AbstractComponentsEditor#matchesCurrentSchema(TreeTableNode)
   */
  @Override
  protected boolean matchesCurrentSchema(TreeTableNode node) {
    // A node belongs to the current schema only if it is a SchemaComponentNode whose system ID
    // property equals the current schema's system ID. currentSchema is dereferenced directly, so
    // setSchema must have supplied a schema before this is called.
    return node instanceof SchemaComponentNode && 
        Equaler.verifyEquals(currentSchema.getSystemId(), 
            node.getProperty("com.valtevik.component.systemID"));
  }

  /**
   * @see AbstractComponentsEditor#reloadModel()
   */
  @Override
  protected void reloadModel() {
    // Always reloads with layout, the same work that the command stack listener and reloadAsync
    // trigger.
    this.refreshModel(true);
  }
  
  /**
   * Model refresh.
   * 
   * @param makeLayout TRUE to make the layout.
   */
  @Override
  public void refreshModel(boolean makeLayout) {
    // The guard builds the message string only when debug logging is on; a missing schema is
    // logged as null.
    if (logger.isDebugEnabled()) {
      logger.debug("Refresh model for schema: " + (currentSchema != null ? currentSchema.getSystemId() : null));
    }
    ((SchemaComponentsModel) this.componentsModel).load(currentSchema, workingSetCollector);
    // The tree redraws only after the model has loaded from currentSchema and the collector, so
    // the viewer draws the fresh nodes; makeLayout affects only this redraw step.
    refreshTree(makeLayout);
  }

  /**
   * @see AbstractComponentsEditor#onComponentActivated(TreeTableNode)
   */
  @Override
  protected void onComponentActivated(TreeTableNode node) {
    // Intentionally empty.
  }
  
  /**
   * @see AbstractComponentsEditor#openComponent(TreeTableNode)
   */
  @Override
  protected void openComponent(TreeTableNode selectedNode) {
    // Schema component nodes are shown through the page context, while nodes that carry a document
    // position open an editor at that position instead; any other node type is ignored.
    if (selectedNode instanceof SchemaComponentNode) {
      this.undoRedoManager.showComponent(((SchemaComponentNode) selectedNode).getComponent(), true, true);
    } else if (selectedNode instanceof DocumentPositionedInfo) {
      EditorOpener.open((DocumentPositionedInfo)selectedNode, true);
  }
  }

  /**
   * @see AbstractComponentsEditor#getColumnImage(TreeTableNode, int)
   */
  @Override
  public Object getColumnImage(TreeTableNode node, int columnIndex) {
    // An image chosen by the superclass always wins; this method only fills in column 0 when the
    // superclass returns none.
    Image image = (Image)super.getColumnImage(node, columnIndex);
    
    if(image == null && columnIndex == 0){
      
      SchemaComponent schemaComp = null;
      // For component nodes the resolving status takes priority over the type icon: codes 0 and 3
      // both give okIcon, 1 gives importedIcon, and every other code gives unresolvedIcon. With no
      // registry or no status, the type-based choice below applies.
      if (node instanceof SchemaComponentNode && schemaSourceRegistry != null) {
        schemaComp = ((SchemaComponentNode) node).getComponent();
        SchemaSourceStatus resolvingStatus = schemaSourceRegistry.getSourceStatus(schemaComp);
        if (resolvingStatus != null) {
            final short resolverStatus = resolvingStatus.getCode();
            switch (resolverStatus) {
              case 0:
              case 3: return okIcon;
              case 1: return importedIcon;
              default: return unresolvedIcon;
            }
          }
      }
      
      // The type property is read as a Short, so a node that stores another type under this key
      // would raise a ClassCastException here.
      Short type = (Short)node.getProperty("com.valtevik.component.type");
      
      if(null != type){
        
        // Both branches map the same seven codes, and only the icon set differs; for example, a
        // GroupNode with type 5 gets treeItemIcon5 while any other node with type 5 gets icon5.
        // Unlisted codes leave the image null.
        if(node instanceof GroupNode){
          if(11 == type){
            image = treeItemIcon11;
          }else if(10 == type){
            image = treeItemIcon10;
          }else if(2 == type){
            image = treeItemIcon2;
          }else if(1 == type){
            image = treeItemIcon1;
          }else if(3 == type){
            image = treeItemIcon3;
          }else if(5 == type){
            image = treeItemIcon5;
          }else if(8 == type){
            image = treeItemIcon8;
          }
        }else{
          if(11 == type){
            image = icon11;
          }else if(10 == type){
            image = icon10;
          }else if(2 == type){
            image = icon2;
          }else if(1 == type){
            image = icon1;
          }else if(3 == type){
            image = icon3;
          }else if(5 == type){
            image = icon5;
          }else if(8 == type){
            image = icon8;
          }
        }
      }
      
    }
    // The result can be null when no superclass image, status or known type code applies;
    // getDefaultImage is a separate hook and is not consulted here.
    return image;
  }
  
  /**
   * @see AbstractComponentsEditor#getDefaultImage(java.lang.String)
   */
  @Override
  protected Image getDefaultImage(String key){
    // Every key gets the same defaultIcon, which exists only between createPanel and dispose.
    return defaultIcon;
  }
  
  /**
   * Called by the XSD editor when the schema changes.
   * 
   * @param schemaManager The schema manager.
   * @param collector The working set collector.
   * @param xsdDocument The OXygen schema manager.
   */
  public void setSchema(
      SchemaDocument schemaManager, 
      IEditorWorkingSetCollector collector,
      XsdDocument xsdDocument) {
    // The old collector loses this listener before the new one gains it, so callbacks stop coming
    // from a collector that is no longer current. A null collector or document just leaves the
    // view detached from it.
    this.currentSchema = schemaManager;
    if (this.workingSetCollector != null) {
      this.workingSetCollector.removeCollectorListener(this);
    }
    this.workingSetCollector = collector;
    if (this.workingSetCollector != null) {
      this.workingSetCollector.addCollectorListener(this);
    }

    // Remove listener from the old command stack and add it to the new one.
    if (this.xsdDocument != null) {
      // The stored commandStackListener instance is what gets removed, which is why the
      // replacement listener is created only after the removal.
      this.xsdDocument.getCommandStack().removeCommandStackListener(commandStackListener);
    }
    this.xsdDocument = xsdDocument;
    if (this.xsdDocument != null) {
      // Each document gets its own listener bound to its command stack, and any change on that
      // stack reloads the whole tree through reloadModel. setSchema itself does not reload, so the
      // tree shows the new schema only after the next refresh.
      commandStackListener = new CommandStackListener((SchemaCommandStack)xsdDocument.getCommandStack()) {
        /**
         * @see CommandStackListener#commandStackChanged(CommandStackEvent)
         */
        @Override
        protected void commandStackChanged(CommandStackEvent event) {
          reloadModel();
        }
      };
      this.xsdDocument.getCommandStack().addCommandStackListener(commandStackListener);
    }    
  }

   
  /**
   * @see AbstractComponentsEditor#createPanel(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public ComponentsPanel createPanel(Composite parent) {
    // The superclass builds the panel first; the icons are then created here, because
    // getColumnImage and getDefaultImage return these fields directly.
    ComponentsPanel panel = super.createPanel(parent);
    this.icon11 = Icons.COMPONENT_TYPE_11.createImage();
    this.icon10 = Icons.COMPONENT_TYPE_10.createImage();
    this.icon2 = Icons.COMPONENT_TYPE_2.createImage();
    this.icon1 = Icons.COMPONENT_TYPE_1.createImage();
    this.icon3 = Icons.COMPONENT_TYPE_3.createImage();
    this.icon5 = Icons.COMPONENT_TYPE_5.createImage();
    this.icon8 = Icons.COMPONENT_TYPE_8.createImage();
    
    this.treeItemIcon11 = Icons.GROUP_TYPE_11.createImage();
    this.treeItemIcon10 = Icons.GROUP_TYPE_10.createImage();
    this.treeItemIcon2 = Icons.GROUP_TYPE_2.createImage();
    this.treeItemIcon1 = Icons.GROUP_TYPE_1.createImage();
    this.treeItemIcon3 = Icons.GROUP_TYPE_3.createImage();
    this.treeItemIcon5 = Icons.GROUP_TYPE_5.createImage();
    this.treeItemIcon8 = Icons.GROUP_TYPE_8.createImage();
    
    this.defaultIcon = Icons.DEFAULT_COMPONENT.createImage();
    
    // These three images are obtained from ImageFactory, and dispose releases only the fifteen
    // images that this method creates itself.
    this.okIcon = ImageFactory.getOkImage();
    this.importedIcon = ImageFactory.getImportedImage();;
    this.unresolvedIcon = ImageFactory.getUnresolvedImage();;
    return panel;
  }

  /**
   * @see AbstractComponentsEditor#dispose()
   */
  @Override
  public void dispose() {
    // Releases the images created in createPanel before the superclass disposes of its own
    // resources; every field is dereferenced without a check, so createPanel must have run first.
    this.icon11.dispose();
    this.icon10.dispose();
    this.icon2.dispose();
    this.icon1.dispose();
    this.icon3.dispose();
    this.icon5.dispose();
    this.icon8.dispose();

    this.treeItemIcon11.dispose();
    this.treeItemIcon10.dispose();
    this.treeItemIcon2.dispose();
    this.treeItemIcon1.dispose();
    this.treeItemIcon3.dispose();
    this.treeItemIcon5.dispose();
    this.treeItemIcon8.dispose();

    this.defaultIcon.dispose();

    // Detach this view from the registry, collector and command stack it listens to.
    schemaSourceRegistry.removeSourceListener(this);
    if (this.workingSetCollector != null) {
      this.workingSetCollector.removeCollectorListener(this);
    }
    if (this.xsdDocument != null) {
      this.xsdDocument.getCommandStack().removeCommandStackListener(commandStackListener);
    }

    super.dispose();
  }
  
  /**
   * @see AbstractComponentsEditor#getContextMenuItems()
   */
  @Override
  protected List<ContextMenuItem> getContextMenuItems() {
    // One extra node-factory item is added to the superclass menu, and only when the view is not
    // read-only. Its provider reads systemIdSource each time it is asked, so it follows later
    // changes to that source.
    List<ContextMenuItem> list = super.getContextMenuItems();
    if (!readOnly) {
      list.add(nodeFactory.createContextMenuItem(new SystemIdProvider() {
        /**
         * @see ro.sync.basic.io.SystemIdProvider#getSystemId()
         */
        @Override
        public String getSystemId() {
          return systemIdSource.getSystemId();
        }
      }));
    }
    
    return list;
  }

  /**
   * The name of the edited schema.
   * @return The name of the edited schema.
   */
  public String getSchemaName() {
    // Relies on a schema having been set through setSchema; there is no null check.
    return currentSchema.getSchemaName();
  }

  /**
   * The OXygen schema manager.
   * @return The OXygen schema manager.
   */
  public XsdDocument getXsdDocument() {
    return this.xsdDocument;
  }

  /**
   * Get the associated schema manager.
   * @return The associated schema manager.
   */
  public SchemaDocument getSchemaManager() {
    return currentSchema;
  }

  /**
   * @param activated Passed value.
   * 
   * @see AbstractComponentsEditor#onActivated(boolean)
   */
  @Override
  protected void onActivated(boolean activated) {
    super.onActivated(activated);
    // On activation, select the last visualized component.
    if (activated && this.selectedSchemaComponent != null) {
      // Reselects the component remembered by onSchemaSelectionChanged, so diagram changes made
      // while the view was inactive still show in the tree once it becomes active.
      selectComponent(this.selectedSchemaComponent);
    }
  }

  /**
   * @see SchemaSelectionListener#onSchemaSelectionChanged(java.util.List, DiagramItem, java.util.List, DiagramItem)
   */
  public void onSchemaSelectionChanged(List<DiagramItem<SchemaProblem>> oldSelectedItems,
      DiagramItem<SchemaProblem> oldVisualizedItem, List<DiagramItem<SchemaProblem>> selectedItems,
      DiagramItem<SchemaProblem> visualizedItem) {
    // Only the visualized item matters here; the old and new selection lists are ignored, and a
    // null visualized item clears the remembered component.
    this.selectedSchemaComponent = visualizedItem != null ? visualizedItem
        .getModel() : null;
    
    // Select the corresponding component in the tree if it is the case. 
    if (selectOnActivate && selectedSchemaComponent != null) {
      // With selectOnActivate off, the component is still remembered, and onActivated applies it
      // later.
      selectComponent(this.selectedSchemaComponent);
    }

  }

  /**
   * Select the given component node.
   * 
   * @param schemaComponent The component to select.
   */
  private final void selectComponent(SchemaProblem schemaComponent) {
    if (schemaComponent != null) {
      // The lookup goes through the loaded SchemaComponentsModel; a component not found there
      // leaves the tree selection unchanged.
      TreeTableNode node = ((SchemaComponentsModel) componentsModel).findNode(schemaComponent);
      if (node != null) {
        selectNode(node);
      }
    }
  }
  

  /**
   * @see AbstractComponentsEditor#createContextActions()
   */
  @Override
  protected List<AbstractSchemaAction> createContextActions() {
    // Reads the current schema's system ID at the time the action runs, returning null while no
    // schema is set; all reference searches share this provider.
    SystemIdProvider schemaIdSourceProvider = new SystemIdProvider() {
      
      @Override
      public String getSystemId() {
        return currentSchema != null ? currentSchema.getSystemId() : null;
      }
    };
    
    final List<AbstractSchemaAction> editorActions = new ArrayList<AbstractSchemaAction>();
    
    // The delete action's enabled state is refreshed each time the list is built, and null entries
    // are placed between groups of actions.
    deleteAction.updateEnabledState();
    editorActions.add(deleteAction);
    editorActions.add(null);

    // Reference search in the default scope; like every search action here, it builds its query
    // from the tree selection through SearchInfoFactory when it runs, not when the list is built.
    AbstractSearchAction moduleFinderBasedAction = 
        new ModuleFinderSearchAction(
            schemaIdSourceProvider, 
            "Search_references", 
            Icons.SEARCH_REFERENCES, 
            false, 
            createModuleFinderFactory(), 
            ReferencesFinder.SearchScope.DEFAULT, 
            translator.getString("Search_component_references")) {
      /**
       * @see ModuleFinderSearchAction#getSearchInfo()
       */
      @Override
      protected SearchInfo getSearchInfo() {
        return SearchInfoFactory.createSearchInfo(getSelectedItem());
      }
    };
    // Each search action gets initAction or initSearchAction after construction and before it is
    // added to the list.
    moduleFinderBasedAction.initAction();
    editorActions.add(moduleFinderBasedAction);
    
    // The same reference search, but with SearchScope.SPECIFIED, no icon, the flag set to true and
    // its own action key.
    moduleFinderBasedAction = 
        new ModuleFinderSearchAction(
            schemaIdSourceProvider, 
            "Search_references_in", 
            null, 
            true, 
            createModuleFinderFactory(), 
            ReferencesFinder.SearchScope.SPECIFIED, 
            translator.getString("Search_component_references")) {
      
      @Override
      protected SearchInfo getSearchInfo() {
        return SearchInfoFactory.createSearchInfo(getSelectedItem());
      }
    };
    moduleFinderBasedAction.initAction();
    editorActions.add(moduleFinderBasedAction);

    // Text search uses another XSD-only module finder factory and the same selection-based query.
    AbstractSearchAction textBasedSearchAction = 
        new TextSearchAction(createModuleFinderFactory()) {
          @Override
          protected SearchInfo getSearchInfo() {
          return SearchInfoFactory.createSearchInfo(getSelectedItem());
          }
        };
    textBasedSearchAction.initAction();
    editorActions.add(textBasedSearchAction);
    
    // Yields a system ID only when the selected node is a GroupNode whose group key is the system
    // ID property, and then returns that group's system ID; any other selection gives null.
    SystemIdProvider selectedSystemIdSource = new SystemIdProvider() {
      /**
       * @see ro.sync.basic.io.SystemIdProvider#getSystemId()
       */
      @Override
      public String getSystemId() {
        String systemId = null; 
        
        final TreeTableNode node = getSelectedNode();
        if (node instanceof GroupNode
            && "com.valtevik.component.systemID".equals(((GroupNode) node)
            .getGroupKey())) {
          systemId = (String) ((GroupNode) node)
              .getProperty("com.valtevik.component.systemID");
        }
        
        return systemId;
      }
    };

    // The two file search actions share that provider and the text/xsd content type, and differ
    // only in the final flag.
    SearchInFilesAction searchInFilesAction = new SearchInFilesAction(selectedSystemIdSource, "text/xsd", false);
    searchInFilesAction.initSearchAction();
    editorActions.add(searchInFilesAction);
    
    SearchInFilesAction searchInFilesInAction = new SearchInFilesAction(selectedSystemIdSource, "text/xsd", true);
    searchInFilesInAction.initSearchAction();
    editorActions.add(searchInFilesInAction);

    // TYPE references
    AbstractSearchAction typeReferencesAction = new TypeReferencesSearchAction(createModuleFinderFactory(), schemaIdSourceProvider) {
      // For a SchemaComponent in the XML Schema namespace, getSearchInfo returns null instead of a
      // query; all other selected items, including non-SchemaComponent ones, get a normal query.
      @Override
      protected SearchInfo getSearchInfo() {
        TreeTableElement selectedItem = getSelectedItem();
        boolean xsType =
            selectedItem instanceof SchemaComponent && 
            "http://www.w3.org/2001/XMLSchema".equals(((SchemaComponent) selectedItem).getTargetNamespace());

        return xsType ? null : SearchInfoFactory.createSearchInfo(selectedItem);
      }
    };
    typeReferencesAction.initAction();
    editorActions.add(typeReferencesAction);
    
    editorActions.add(null);
    
    /**
     * Generate samples.
     */
    AbstractSchemaAction samplesAction = new AbstractSchemaAction("Generate_sample_xml_files", "XSD_Document", Icons.GENERATE_SAMPLES) {
      {
        // The instance initializer sets the label to the translated text with an ellipsis
        // appended.
        setText(translator.getString("Generate_sample_xml_files") + "...");
      }
      
      @Override
      public void performAction() {
        // The schema location prefers the collector's edited file URL and falls back to the
        // current schema's system ID; if both are missing, null goes to the dialog.
        String editedXSDSystemID = null;
        String xsdComponentName = null;
      
        // Get the schema URL and the selected element.
        if (workingSetCollector != null) {
          URL editedFileURL = 
            workingSetCollector.getEditedFileURL();

          if (editedFileURL != null) {
            editedXSDSystemID = String.valueOf(editedFileURL);
          }
        }
        
        if (editedXSDSystemID == null && currentSchema != null) {
          editedXSDSystemID = currentSchema.getSystemId();
        }
        
        TreeTableElement selectedItem = getSelectedItem();
        // A name is taken for a SchemaComponentNode only when its component resolves to an element
        // declaration that is not abstract and has an owner schema; for example, selecting an
        // abstract element leaves the name null.
        if (selectedItem instanceof SchemaComponentNode) {
          // This is a component from the currently edited schema.
          SchemaComponent xsdComponent = 
              ((SchemaComponentNode) selectedItem).getComponent();
          if (xsdComponent != null) {
            SchemaProblem parsedElement =
              ComponentResolver.resolve(xsdComponent);
            if (parsedElement instanceof ElementDeclaration) {
              ElementDeclaration xsdElementDecl = 
                ((ElementDeclaration) parsedElement).resolveDeclaration();
              
              if (!xsdElementDecl.isAbstract() && xsdElementDecl.getOwnerSchema() != null) {
                xsdComponentName = xsdElementDecl.getDeclaredName();
              }
            }
          }
        } else if (selectedItem instanceof CollectedComponent) {
          // Collected components count only when their type code is 2, and the name then comes
          // from their name property.
          CollectedComponent componentNode = 
            (CollectedComponent)selectedItem;
          if (componentNode.getType() == 2) {
            xsdComponentName = 
                (String)componentNode.getProperty("name");
          }
        }
        
        // The dialog opens in every case, with whatever system ID and component name were found;
        // either may be null.
        com.valtevik.generator.samples.SampleXmlGenerator.showDialog(
            SwtUtil.getShell(), editedXSDSystemID, xsdComponentName);
      }
    };
    editorActions.add(samplesAction);
    
    return editorActions;
  }

  /**
   * Every call builds a new factory, each limited to the XSD module type, so each search action
   * gets its own instance.
   */
  private ModuleFinderFactory createModuleFinderFactory() {
    return new ModuleFinderFactory() {
      /**
       * @see ModuleFinderFactory#getModuleTypes()
       */
      @Override
      public ModuleType[] getModuleTypes() {
        return new ModuleType[] {
            ModuleType.XSD };
      } 
    };
  }

  /**
   * Get the selected item.
   * 
   * @return The selected item or <code>null</code>
   */
  protected TreeTableElement getSelectedItem() {
    // Returns the selected node only when it is itself a TreeTableElement; otherwise it returns
    // null, which the search actions then pass to SearchInfoFactory.
    TreeTableElement selectedItem = null;
    TreeTableNode node = this.getSelectedNode();
    if (node instanceof TreeTableElement) {
      selectedItem = (TreeTableElement) node;
    }
    return selectedItem;
  }

  /**
   * This method install the global actions for this view. It will override
   * the global handlers (delete, undo, redo) installed by other views.
   *
   * @param actionBars The action bars.
   */
  public void installGlobalActions(IActionBars actionBars) {
    // Set the delete action.
    actionBars.setGlobalActionHandler(
        ITextEditorActionConstants.DELETE, deleteAction);
    
    // Set the undo/redo actions.
    actionBars.setGlobalActionHandler(
        ITextEditorActionConstants.UNDO, 
        new AbstractSchemaAction("Edit_Undo", null) {
      @Override
      public void performAction() {
        // Undo and redo go to the page context, and each checks canUndo or canRedo first, so a
        // press with nothing to undo or redo does nothing.
        if (undoRedoManager.canUndo()) {
          undoRedoManager.undo();
        }
      }
    });
    actionBars.setGlobalActionHandler(ITextEditorActionConstants.REDO, new AbstractSchemaAction("Edit_Redo", null) {
      @Override
      public void performAction() {
        if (undoRedoManager.canRedo()) {
          undoRedoManager.redo();
        }
      }
    });
  }  
  
  /**
   * @see AbstractComponentsEditor#setFilterText(java.lang.String)
   */
  @Override
  protected void setFilterText(String text) {
    // The text is written to the shared filter provider instead of being stored here;
    // updateFilterField reads it back from there.
    componentFilterSource.setComponentFilter(text);
  }
  
  /**
   * @see AbstractComponentsEditor#updateFilterField()
   */
  @Override
  public void updateFilterField() {
    if(componentFilterSource != null) {
      String filter = componentFilterSource.getComponentsFilter();
      // A null filter is shown as an empty field instead of being passed to setText.
      if(filter == null) {
          filter = "";
      }
      filterField.getTextViewer().getTextWidget().setText(filter);
    }
  }
  
  /**
   * @see CollectorListener#setSelectedComponents(java.util.Set)
   */
  @SuppressWarnings("unchecked")
  public void setSelectedComponents(Set components) {
    // Builds fresh nodes only for SchemaComponent entries that have an owner schema and drops
    // everything else. These are new instances, so the viewer has to match them to its existing
    // elements by equality.
    final Set<SchemaComponentNode> nodes = new HashSet<SchemaComponentNode>(components.size());
    for (SchemaProblem component : (Set<SchemaProblem>) components) {
      if (component instanceof SchemaComponent) {
        SchemaComponent schemaComp = (SchemaComponent) component;
        if (schemaComp.getOwnerSchema() != null) {
          SchemaComponentNode node = new SchemaComponentNode(schemaComp);
          nodes.add(node);
        }
      }
    }
    
    // The viewer is updated only through runInUIThread; null properties tell the viewer to refresh
    // the labels of the matched elements in full.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        // Update the found nodes.
        getViewer().update(nodes.toArray(), null);
      }
    });
  }

  /**
   * @see CollectorListener#reloadAsync()
   */
  public void reloadAsync() {
    // Does the same work as reloadModel, posted to the UI thread because it arrives as a collector
    // callback.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        refreshModel(true);
      }
    });
  }

  /**
   * @see AbstractComponentsEditor#supportsFiltering()
   */
  @Override
  protected boolean supportsFiltering() {
    return true;
  }

  /**
   * Get the collector.
   * 
   * @return The collector.
   */
  public IEditorWorkingSetCollector<CollectedEntry, CollectedComponent> getWorkingSetCollector() {
    return this.workingSetCollector;
  }

  /**
   * @see AbstractComponentsEditor#getFilterHistoryKey()
   */
  @Override
  protected String getFilterHistoryKey() {
    // A fixed key under which the superclass keeps this view's filter history.
    return "schema.components.filter.history";
  }
}
