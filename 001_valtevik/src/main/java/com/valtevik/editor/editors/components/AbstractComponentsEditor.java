/*
 * The base of the components trees of the schema-aware editors (the XSD components view, the
 * WSDL outline): a tree over a TreeTableModel, filled from a ComponentsModel, with an optional
 * filter field, a context menu made of the subclass's actions and of the node factory's items,
 * and double-click to open a component. The seven option keys name the options of the view (caret
 * following, exact matches, display, sorting and the three groupings); the subclass gives the
 * icons of the nodes.
 */
package com.valtevik.editor.editors.components;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.swtutil.TreeViewerComposite;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.view.ComponentsPanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.componentscollector.AbstractComponentsCollector;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.treetable.model.ComponentsModel;
import ro.sync.ui.treetable.model.ContextMenuItem;
import ro.sync.ui.treetable.model.GroupNode;
import ro.sync.ui.treetable.model.TreeNodeFactory;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.ui.treetable.model.TreeTableNode;

/**
 * Base of the components trees.
 */
public abstract class AbstractComponentsEditor {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractComponentsEditor.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * The editor whose components are shown.
   */
  protected final IOxygenBaseEditor editor;

  /**
   * The tree table model that holds the nodes.
   */
  protected final TreeTableModel treeModel;

  /**
   * The components shown.
   */
  protected ComponentsModel componentsModel;

  /**
   * <code>true</code> when the edited document is read-only.
   */
  protected boolean readOnly;

  /**
   * Gives the system ID of the edited document.
   */
  protected final SystemIdProvider systemIdSource;

  /**
   * <code>true</code> to select the node of a component when it becomes the current one (the
   * caret-following option).
   */
  protected boolean selectOnActivate;

  /**
   * The panel, with the filter field, once built.
   */
  protected ComponentsPanel filterField;

  /**
   * The option keys: caret following, exact matches, display, sorting and the three groupings.
   */
  private final String[] optionKeys;

  /**
   * The tree viewer, once built.
   */
  private TreeViewer viewer;

  /**
   * The filter text.
   */
  private String filterText = "";

  /**
   * Constructor.
   *
   * @param editor The editor whose components are shown.
   * @param treeModel The tree table model that holds the nodes.
   * @param exactMatchesKey The option of exact filter matches.
   * @param caretUpdateKey The option of following the caret.
   * @param displayKey The option of the display of the names.
   * @param sortKey The option of sorting by component type.
   * @param groupByTypeKey The option of grouping by type.
   * @param groupByLocationKey The option of grouping by location.
   * @param groupByNamespaceKey The option of grouping by namespace.
   * @param selectOnActivate <code>true</code> to select the current component when shown.
   */
  public AbstractComponentsEditor(IOxygenBaseEditor editor, TreeTableModel treeModel,
      String exactMatchesKey, String caretUpdateKey, String displayKey, String sortKey,
      String groupByTypeKey, String groupByLocationKey, String groupByNamespaceKey,
      boolean selectOnActivate) {
    this.editor = editor;
    this.treeModel = treeModel;
    this.optionKeys = new String[] {exactMatchesKey, caretUpdateKey, displayKey, sortKey,
        groupByTypeKey, groupByLocationKey, groupByNamespaceKey};
    this.selectOnActivate = selectOnActivate;
    this.systemIdSource = () -> editor != null && editor.getEditorLocation() != null
        ? editor.getEditorLocation().toString() : null;
    this.componentsModel = createModel();
  }

  /**
   * @return The components shown; by default a plain model over the tree table model.
   */
  protected ComponentsModel createModel() {
    return new ComponentsModel(treeModel);
  }

  /**
   * @return The factory of the nodes, null for none.
   */
  protected TreeNodeFactory getComponentModel() {
    return null;
  }

  /**
   * Builds the panel: the filter field (when filtering is supported) and the tree.
   *
   * @param parent The parent.
   * @return The panel.
   */
  public ComponentsPanel createPanel(Composite parent) {
    filterField = new ComponentsPanel(parent, supportsFiltering());
    viewer = filterField.getTreeComposite().getViewer();
    viewer.setContentProvider(new ModelContentProvider());
    viewer.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return String.valueOf(element);
      }

      @Override
      public Image getImage(Object element) {
        Object image = element instanceof TreeTableNode ? getColumnImage((TreeTableNode) element, 0) : null;
        return image instanceof Image ? (Image) image : null;
      }
    });
    if (filterField.getTextViewer() != null) {
      viewer.addFilter(new ViewerFilter() {
        @Override
        public boolean select(Viewer v, Object parentElement, Object element) {
          // A node stays when it matches or holds a match, so that the matching components inside
          // groups and components can be reached.
          if (filterText.isEmpty() || matches(String.valueOf(element))) {
            return true;
          }
          for (Object child : ((ITreeContentProvider) viewer.getContentProvider()).getChildren(element)) {
            if (select(v, element, child)) {
              return true;
            }
          }
          return false;
        }
      });
      filterField.getTextViewer().getTextWidget().addModifyListener(e -> {
        String text = filterField.getTextViewer().getTextWidget().getText();
        setFilterText(text);
        filterText = text.trim();
        viewer.refresh();
      });
      updateFilterField();
    }
    viewer.addDoubleClickListener(e -> {
      TreeTableNode node = getSelectedNode();
      if (node != null) {
        openComponent(node);
      }
    });
    viewer.addSelectionChangedListener(e -> {
      TreeTableNode node = getSelectedNode();
      if (node != null) {
        onComponentActivated(node);
      }
    });
    configureTree(filterField.getTreeComposite());

    MenuManager menu = new MenuManager();
    menu.setRemoveAllWhenShown(true);
    menu.addMenuListener(m -> {
      for (AbstractSchemaAction action : createContextActions()) {
        if (action == null) {
          m.add(new Separator());
        } else {
          m.add(action);
        }
      }
      final TreeTableNode node = getSelectedNode();
      for (final ContextMenuItem item : getContextMenuItems()) {
        m.add(new Action(item.getText()) {
          @Override
          public void run() {
            item.perform(node);
          }
        });
      }
    });
    viewer.getTree().setMenu(menu.createContextMenu(viewer.getTree()));
    viewer.setInput(treeModel);
    return filterField;
  }

  /**
   * @param name The text of a node.
   * @return <code>true</code> if it passes the filter (equal to it with the exact-matches option,
   * containing it otherwise).
   */
  private boolean matches(String name) {
    boolean exact = optionKeys[0] != null && Options.getInstance().getBooleanProperty(optionKeys[0]);
    return exact ? name.equals(filterText) : name.toLowerCase().contains(filterText.toLowerCase());
  }

  /**
   * Configures the tree after it is built; subclasses add columns and drag support.
   *
   * @param treeViewer The tree.
   */
  protected void configureTree(TreeViewerComposite treeViewer) {
    treeViewer.getTree().setHeaderVisible(false);
  }

  /**
   * @param node A node.
   * @return <code>true</code> if it belongs to the document shown.
   */
  protected boolean matchesCurrentSchema(TreeTableNode node) {
    return true;
  }

  /**
   * Reads the components again.
   */
  protected void reloadModel() {
    refreshModel(true);
  }

  /**
   * Reads the components of the editor's document again, through its components collector, and
   * shows them.
   *
   * @param makeLayout <code>true</code> to lay the tree out again.
   */
  public void refreshModel(boolean makeLayout) {
    if (editor != null && editor.getOxygenBaseEditor() instanceof AbstractXMLTextEditor) {
      AbstractComponentsCollector collector = ((AbstractXMLTextEditor) editor.getOxygenBaseEditor()).getComponentCollector();
      if (collector != null) {
        collector.collect(treeModel);
      }
    }
    refreshTree(makeLayout);
  }

  /**
   * Redraws the tree from the model.
   *
   * @param makeLayout <code>true</code> to lay the tree out again.
   */
  protected void refreshTree(boolean makeLayout) {
    if (viewer != null && !viewer.getTree().isDisposed()) {
      viewer.refresh();
      if (makeLayout) {
        viewer.getTree().getParent().layout(true);
      }
    }
  }

  /**
   * Called when a node becomes the selected one.
   *
   * @param node The node.
   */
  protected void onComponentActivated(TreeTableNode node) {
    logger.debug("Selected {}", node);
  }

  /**
   * Opens a component (double-click): a node that carries a document position opens an editor
   * there.
   *
   * @param node The node.
   */
  protected void openComponent(TreeTableNode node) {
    if (node instanceof DocumentPositionedInfo) {
      EditorOpener.open((DocumentPositionedInfo) node, true);
    }
  }

  /**
   * @param node A node.
   * @param columnIndex The column.
   * @return The image of the node in the column (an SWT Image), null for none; a group of a
   * location gets the default image of its file.
   */
  public Object getColumnImage(TreeTableNode node, int columnIndex) {
    if (columnIndex == 0 && node instanceof GroupNode
        && "com.valtevik.component.systemID".equals(((GroupNode) node).getGroupKey())) {
      return getDefaultImage(String.valueOf(node.getProperty("com.valtevik.component.systemID")));
    }
    return null;
  }

  /**
   * @param key The system ID of a group of a location.
   * @return Its image, null for none.
   */
  protected Image getDefaultImage(String key) {
    return null;
  }

  /**
   * @return The items the node factory adds to the context menu.
   */
  protected List<ContextMenuItem> getContextMenuItems() {
    return new ArrayList<ContextMenuItem>();
  }

  /**
   * @return The actions of the context menu, null entries standing for separators.
   */
  protected List<AbstractSchemaAction> createContextActions() {
    return new ArrayList<AbstractSchemaAction>();
  }

  /**
   * Called when the view is shown or hidden.
   *
   * @param activated <code>true</code> when shown.
   */
  protected void onActivated(boolean activated) {
    if (activated) {
      refreshTree(false);
    }
  }

  /**
   * Told of each change of the filter text.
   *
   * @param text The filter text.
   */
  protected void setFilterText(String text) {
    logger.debug("Filter {}", text);
  }

  /**
   * Shows in the filter field the filter kept elsewhere; nothing by default.
   */
  public void updateFilterField() {
    // The filter lives only in the field by default.
  }

  /**
   * @return <code>true</code> to show the filter field.
   */
  protected boolean supportsFiltering() {
    return false;
  }

  /**
   * @return The key under which the filter history is kept, null for none.
   */
  protected String getFilterHistoryKey() {
    return null;
  }

  /**
   * Selects and reveals a node.
   *
   * @param node The node.
   */
  public void selectNode(TreeTableNode node) {
    if (viewer != null && !viewer.getTree().isDisposed()) {
      viewer.setSelection(new StructuredSelection(node), true);
    }
  }

  /**
   * @return The selected node, null for none.
   */
  public TreeTableNode getSelectedNode() {
    if (viewer == null) {
      return null;
    }
    Object first = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    return first instanceof TreeTableNode ? (TreeTableNode) first : null;
  }

  /**
   * @return The tree viewer, null before the panel is built.
   */
  public TreeViewer getViewer() {
    return viewer;
  }

  /**
   * @return <code>true</code> once the panel was built and then disposed.
   */
  public boolean isDisposed() {
    return filterField != null && filterField.getPanel().isDisposed();
  }

  /**
   * Releases the panel.
   */
  public void dispose() {
    if (filterField != null && !filterField.getPanel().isDisposed()) {
      filterField.getPanel().dispose();
    }
  }

  /**
   * Gives the tree the nodes of the tree table model.
   */
  private class ModelContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object input) {
      Object root = treeModel.getRoot();
      return root == null ? new Object[0] : getChildren(root);
    }

    @Override
    public Object[] getChildren(Object parent) {
      int count = treeModel.getChildCount(parent);
      List<Object> children = new ArrayList<Object>(count);
      for (int i = 0; i < count; i++) {
        Object child = treeModel.getChild(parent, i);
        if (!(child instanceof TreeTableNode) || matchesCurrentSchema((TreeTableNode) child)) {
          children.add(child);
        }
      }
      return children.toArray();
    }

    @Override
    public Object getParent(Object element) {
      return null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return !treeModel.isLeaf(element);
    }
  }
}
