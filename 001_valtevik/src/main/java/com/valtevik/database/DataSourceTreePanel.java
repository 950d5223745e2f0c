package com.valtevik.database;

import org.eclipse.jface.viewers.LabelDecorator;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.db.ElementName;
import ro.sync.db.core.DBException;
import ro.sync.db.core.DBTreeNode;
import ro.sync.db.nxd.NxdNode;
import ro.sync.db.tree.ContainerNode;
import ro.sync.db.tree.DataSourceNode;
import ro.sync.db.tree.DependentNode;
import ro.sync.db.tree.ElementNode;
import ro.sync.db.tree.GenericNode;
import ro.sync.db.tree.LoadingNode;
import ro.sync.db.tree.MessageNode;
import ro.sync.db.tree.NodeException;
import ro.sync.db.tree.SchemaNode;
import ro.sync.db.tree.WrapperNode;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.schema.SchemaOptions;

/**
 * Data Source Explorer Tree Panel.
 *
 */
public class DataSourceTreePanel implements Observer {
  /**
   * Internationalized messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  
  /**
   * Class logger.
   */
  private static Logger logger = LoggerFactory.getLogger(DataSourceTreePanel.class);
  
  /**
   * List of children to be expanded.
   */
  private final List<DBTreeNode> pendingExpand = new ArrayList<DBTreeNode>();
  /**
   * The SWT tree.
   */
  private Tree tree = null;
  /**
   * Viewer associated with the SWT tree.
   */
  private TreeViewer viewer = null;
  /**
   * Content provider for this tree.
   */
  private DataSourceContentProvider contentProvider = null;
  
  /**
   * The last expanded container node.
   */
  private ContainerNode lastExpanded = null;

  /**
   * Collection of all observers.
   */
  private final Set<Observer> observers = new HashSet<Observer>(1);

  /**
   * Create a new Data Source Tree Panel.
   * 
   * @param parent Parent composite.
   * @param decorator Optional label decorator.
   * @param lazy If <code>true</code> lazy fetch is enabled.
   * @param precompile Passed to the content provider. If <code>true</code>, expanding
   *        a container node also collapses the previously expanded one.
   * @param noBorder If <code>true</code> the tree is created without a border.
   */
  public DataSourceTreePanel(
      Composite parent,
      LabelDecorator decorator,
      boolean lazy,
      boolean precompile,
      boolean noBorder) {
    
    // SWT.MULTI allows several selected nodes; most handlers here use only the first.
    int style = SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI; 
    if (!noBorder) {
      style |= SWT.BORDER;
    }
    tree = new Tree(parent, style);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // Initial preferred size of 300 by 200 pixels.
    gridData.heightHint = 200;
    gridData.widthHint = 300;
    tree.setLayoutData(gridData);
    
    viewer = new TreeViewer(tree);
    DataSourceLabelProvider labelProvider = new DataSourceLabelProvider();
    if (decorator != null) {
      viewer.setLabelProvider(new DecoratingLabelProvider(labelProvider, decorator));
    } else {
      viewer.setLabelProvider(labelProvider);
    }
    // The undecorated provider is passed here even when a decorator wraps it for the viewer.
    SwtUtil.setUpViewer(viewer, labelProvider);
    
    // Nodes waiting to be re-expanded belong to the old input, so they are dropped when the input
    // changes.
    contentProvider = new DataSourceContentProvider(this, lazy, precompile) {
      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Clear pending nodes if input changes.
        pendingExpand.clear();
        super.inputChanged(viewer, oldInput, newInput);
      }
    };
    viewer.setContentProvider(contentProvider);
    viewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        // Lazy fetch node children on selection.
        Object node =  ((IStructuredSelection)event.getSelection()).getFirstElement();
        // Selecting an NxdNode refetches its children every time, not just the first time.
        if(node instanceof NxdNode) {
          NxdNode genericNode = (NxdNode) node;
          refreshNode(genericNode);
        }
      }
    });
    viewer.addTreeListener(new ITreeViewerListener() {
      public void treeExpanded(TreeExpansionEvent event) {
        if(event.getElement() instanceof NxdNode) {
          // Lazy fetch node children on expansion.
          NxdNode node = (NxdNode)event.getElement();
          refreshNode(node);
        } else if (precompile && event.getElement() instanceof ContainerNode) {
          ContainerNode schema = (ContainerNode) event.getElement();
          if (lastExpanded != null && lastExpanded != schema) {
            // A final copy is needed because lastExpanded is overwritten below before the runnable
            // runs.
            final ContainerNode finalLastExpanded = lastExpanded;
            Display.getDefault().asyncExec(new Runnable() {
              public void run() {
                resetChildrenState(finalLastExpanded);

                if (Options.getInstance().getBooleanProperty(
                    "schema.db.tree.expand.other.schema.warning")) {
                  // Warn the user that the last expanded schema was collapsed.
                  ErrorMessenger.getInstance().showInfoMessage(
                      messages.getString("Warning"),
                      messages.getString("Database_schema_expansion_warning"), 
                      "schema.db.tree.expand.other.schema.warning");
                }
                viewer.collapseToLevel(finalLastExpanded, TreeViewer.ALL_LEVELS);
              }
            });
          }
          lastExpanded = schema;
        }
      }

      public void treeCollapsed(TreeExpansionEvent event) {
        // DO NOTHING.
      }});
  }
  
  /**
   * Refresh the node and then its parent in the viewer.
   * 
   * @param node Node to be refreshed/expanded.
   */
  private void refreshNode(NxdNode node) {
    // Children are refetched before the parent is refreshed with label updates, so the node itself
    // is redrawn with the new state.
    node.refreshChildren();
    // Refresh node -- see if content has changed.
    viewer.refresh(node.getParent(), true);
  }
  
  /**
   * Reset all the children after collapsing down.
   * 
   * @param finalLastExpanded The last expanded node.
   */
  private void resetChildrenState(ContainerNode finalLastExpanded) {
    if (finalLastExpanded.getCurrentState() == 3) {
      List<?> childrenList = finalLastExpanded.getChildren(true);
      if (childrenList != null) {
        Iterator<?> ite = childrenList.iterator();
        while (ite.hasNext()) {
          Object child = ite.next();
          if (child instanceof SchemaNode) {
            SchemaNode schemaChild = (SchemaNode) child;
            // A disabled schema is left out of collectSchemaOptions, which keeps only enabled
            // schemas.
            schemaChild.setEnabled(false);
            viewer.update(schemaChild, null);
          }
        }
      }
    }
  }
  
  /**
   * Enable/disable lazy fetch.
   * 
   * @param lazy If lazy fetch is enabled.
   */
  public void setLazyFetch(boolean lazy) {
    contentProvider.setLazyFetch(lazy);
  }
  
  /**
   * Return the viewer instance associated to this tree panel.
   * 
   * @return Viewer.
   */
  public TreeViewer getViewer() {
    return viewer;
  }
    
  /**
   * Refresh the current selection.
   * 
   * @param blocking If <code>true</code> the selected node is unwrapped and
   *        its children are fetched as well.
   */
  public void refreshSelection(boolean blocking) {
    // Do the refresh later since this selection state could be changed too
    // early.
    SwtUtil.asyncExec(new Runnable() {
      public void run() {
        // Refresh current selection
        final IStructuredSelection selection = (IStructuredSelection)viewer.getSelection();
        if (!selection.isEmpty()) {
          DBTreeNode selectedNode = (DBTreeNode) selection.getFirstElement();
          // Save the expanded elements before refresh in order to restore them after a refresh.
          // Give priority to the selected node and its children nodes.
          List<Object> allVisibleNodes = new ArrayList<Object>(
              Arrays.asList(viewer.getExpandedElements()));
          // The selected node is added so it is re-expanded too if it lies under the refreshed
          // target.
          allVisibleNodes.add(selectedNode);
          final boolean fetchChildren = blocking;
          if (fetchChildren) {
            // Refresh the unwrapped node so that its children are fetched too.
            selectedNode = unwrapNode(selectedNode);
          }
          // Gather the children.
          collectExpandedChildren(selectedNode, allVisibleNodes.toArray());
          final DBTreeNode target = selectedNode;
          // The refresh and child fetch run off the UI thread; the viewer is touched only inside
          // asyncExec.
          new Thread() {
            public void run() {
              target.refresh();
              if (fetchChildren) {
                target.getChildren(false);
              }
              
              Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                  try {
                    // Disable the graphical update of the tree.
                    viewer.getTree().setRedraw(false);
                    // Refresh selection
                    viewer.refresh(target, true);
                    
                    // Without a child fetch, ancestors are repainted so a node that became invalid
                    // shows it up the path.
                    if (!fetchChildren) {
                      // Refresh ancestors as well so we can detect
                      // that the node has become invalid
                      for (DBTreeNode parent = target.getParent();
                          parent != null;
                          parent = parent.getParent()) {
                        viewer.update(parent, null);
                      }
                    }
                    // Expand target to first level
                    viewer.expandToLevel(target,
                        1);
                  } finally {
                    // Restore previous selection 
                    viewer.setSelection(selection, true);
                    // Show the GUI update after all change occurred.
                    viewer.getTree().setRedraw(true);
                  }
                }
              });
            }
          }.start();
        }
      }
    });
  }

  /**
   * Unwrap the valid underlying node that must be expanded
   * 
   * @param selectedNode The wrapped node.
   * 
   * @return The unwrapped node.
   */
  private DBTreeNode unwrapNode(DBTreeNode selectedNode) {
    DBTreeNode newSelectedNode = selectedNode;
    if (selectedNode instanceof WrapperNode) {
      WrapperNode wrapped = (WrapperNode)selectedNode;
      newSelectedNode = wrapped.getWrappedNode();
    }
    return newSelectedNode;
  }
  
  /**
   * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
   */
  public void update(final Observable observable, final Object arg) {
    // The observable must be a DBTreeNode.
    final DBTreeNode node = (DBTreeNode) observable;
    
    if (logger.isDebugEnabled()) {
      logger.debug("Update event for " + node + " with argument " + arg);
    }
    
    // "childsAvailable" and "couldNotFetchChilds" are moved to the UI thread. "nodeChanged" is
    // handled in the calling thread, so it must arrive on the SWT UI thread.
    if ("childsAvailable".equals(arg)) {
      // Update tree.
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          // The tree may be disposed by the time the queued runnable runs.
          if (!viewer.getTree().isDisposed()) {
            viewer.refresh(node, false);
            expandNewChildren(node.getChildren(false));
            // Notify observers if anybody interested to handle children.
            notifyObservers(observable,arg);
          }
        }
      });
    } else if ("nodeChanged".equals(arg)) {
      // Refresh the node and its parent.
      if (!viewer.getTree().isDisposed()) {
        // A dependent node's parent label is redrawn as well.
        if (node instanceof DependentNode) {
          viewer.update(node.getParent(), null);
        }
        viewer.update(node, null);
        // Notify observers if anybody interested to handle the node change.
        notifyObservers(observable,arg);
      }
    } else if ("couldNotFetchChilds".equals(arg)) {
      // Update tree.
      Display.getDefault().asyncExec(new Runnable() {
        public void run() {
          if (!viewer.getTree().isDisposed()) {
            viewer.refresh(node, true);
            viewer.collapseToLevel(node, 0);
            // Notify observers if anybody interested to handle errors.
            notifyObservers(observable, arg);
          }
        }
      });
    }
  }
  
  /**
   * Collect the list of expanded nodes from the given list of children.
   * 
   * @param node The expanding node.
   * @param arrayList List of expanded children.
   */
  private void collectExpandedChildren(DBTreeNode node, Object[] arrayList) {
    // Only the set from the most recent refreshSelection stays pending.
    pendingExpand.clear();
    // Build the map of expanded elements that are children of this node.
    for (int i = 0; i < arrayList.length; i++) {
      DBTreeNode nodeChild = (DBTreeNode) arrayList[i];
      // Determine if node is child of the expanding node.
      if (nodeChild != null && node.isParentOf(nodeChild)) {
        pendingExpand.add(nodeChild);
      }
    }
  }

  /**
   * Observe the changes in this data source tree.
   * 
   * @param observer Observer.
   */
  public void addObserver(Observer observer) {
    observers.add(observer);
  }
  
  /**
   * Remove observer.
   * 
   * @param observer The observer.
   */
  public void removeObserver(Observer observer) {
    observers.remove(observer);
  }
  
  /**
   * Notify all observers of an event.
   * 
   * @param observable The observable object.
   * @param arg The argument.
   */
  private void notifyObservers(Observable observable, Object arg) {
    // Observers are kept in a HashSet, so each is notified once, in no fixed order.
    for (Observer observer : observers) {
      observer.update(observable, arg);
    }
  }
  
  /**
   * Expand the new children in the map.
   * 
   * @param aChildren The new children.
   */
  private void expandNewChildren(List aChildren) {
    Iterator childrenIterator = aChildren.iterator();
    // Stops as soon as nothing is pending. remove makes each node expand at most once.
    while (childrenIterator.hasNext() && !pendingExpand.isEmpty()) {
      final DBTreeNode child = (DBTreeNode) childrenIterator.next();
      if (pendingExpand.remove(child)) {
        // The expansion is queued so the refresh that triggered it finishes first.
        Display.getDefault().asyncExec(new Runnable() {
          public void run() {
            viewer.expandToLevel(child, 1);
          }
        });
      }
    }
  }

  /**
   * Collect schema options.
   * 
   * @return Returns all available schemas with their definitions.
   * 
   * @throws NodeException Problem with the DB.
   * @throws DBException Problem with the DB.
   */
  public HashMap<SchemaNode, SchemaOptions> collectSchemaOptions() 
  throws NodeException, DBException {
    // Look through the nodes known to the content provider and their
    // direct children in order to find all database schemas.
    Map childrenMap = contentProvider.getChildrenMap();

    // All candidate schemas are those that are found in database or in
    // one of its direct child.
    Set<SchemaNode> schemaCandidates = new HashSet<SchemaNode>();

    // Keys are every node the content provider has children for: connections, schemas and other
    // containers.
    Iterator contentMapEntriesIterator = childrenMap.keySet().iterator();
    while (contentMapEntriesIterator.hasNext()) {
      Object keyObject = contentMapEntriesIterator.next();
      if (keyObject instanceof SchemaNode) {
        // Register schema.
        schemaCandidates.add((SchemaNode) keyObject);
      } else if (keyObject instanceof ContainerNode) {
        // Could be schema or connection, lets see what kind of children
        // it has.
        List children = (List) childrenMap.get(keyObject);
        // Retries, calling getInternalList(true) each time, until the list is neither null nor a
        // lone LoadingNode.
        while (true) {
          if (children == null) {
            // Children not yet processed.
            children = ((ContainerNode) keyObject).getInternalList(true);
            continue;
          }
          // With a single child, a SchemaNode is taken as the schema, while a MessageNode or any
          // other node yields none.
          if (children.size() == 1) {
            Object singleChild = children.get(0);
            if (singleChild instanceof MessageNode) {
              // Only a message node, there are no schemas here.
              break;
            }
            if (singleChild instanceof LoadingNode) {
              // Fetch the children list again.
              children = ((ContainerNode) keyObject).getInternalList(true);
              continue;
            }
            if (singleChild instanceof SchemaNode) {
              // Schema is a single node in a source.
              schemaCandidates.add((SchemaNode) singleChild);
            }
            break;
          }
          // We have several children -> either connection with
          // all the schemas directly on its level or
          // a schema with some kind of physical children list.
          Iterator contentListIterator = children.iterator();
          // With several children, only SchemaNode entries count. For example, element nodes under
          // a schema are ignored here.
          while (contentListIterator.hasNext()) {
            Object contentListNode = contentListIterator.next();
            if (contentListNode instanceof SchemaNode) {
              // Register schema.
              schemaCandidates.add((SchemaNode) contentListNode);
            }
          }
          break;
        }
      }
    }

    // Now store the options of the enabled schemas.
    Iterator iterator = schemaCandidates.iterator();
    HashMap<SchemaNode, SchemaOptions> returnedHashMap = new HashMap<SchemaNode, SchemaOptions>();
    while (iterator.hasNext()) {
      SchemaNode schema = (SchemaNode) iterator.next();
      // Schemas disabled by resetChildrenState are skipped.
      if (schema.isEnabled()) {
        SchemaOptions schemaOptions = new SchemaOptions();
        // Set schema name.
        schemaOptions.setSchemaName(schema.getSchemaName());
        
        // Collect schema elements and add to SchemaOptions.
        // First search content map for fetched children, if not found
        // retrieve internal list.
        List schemaElementList = (List) childrenMap.get(schema);
        // The cached children are used when present; otherwise the schema's own list is fetched.
        if (schemaElementList == null) {
          schemaElementList = schema.getInternalList(true);
        }
            
        Iterator enumeration = schemaElementList.iterator();
        while (enumeration.hasNext()) {
          // Every child of a schema must be an ElementNode, or the cast fails.
          ElementNode node = (ElementNode) enumeration.next();
          // Add element to schema options.
          ElementName key = new ElementName(node.getNodeName());
          schemaOptions.setElementType(key, node.getElementType());
          schemaOptions.setElementInfo(key, node.getElementInfo());
        }
            
        returnedHashMap.put(schema, schemaOptions);
      }
    }
    return returnedHashMap;
  }

  /**
   * Replace an oldNode of the tree with a new node and expand the path to the 
   * new node.
   * 
   * @param oldNode The old node.
   * @param newNode The new node that replaces the old node.
   */
  public void replaceNode(GenericNode oldNode, DataSourceNode newNode) {
    List input = (List) viewer.getInput();
    int index = input.indexOf(oldNode);
    // Only top-level input entries can be replaced; nothing happens if oldNode is not one of them.
    if (index != -1) {
      input.remove(index);
      // The new node takes the old one's position in the list.
      input.add(index, newNode);
      
      try {
        // Disable painting.
        Object[] expandedElements = viewer.getExpandedElements();
        tree.setRedraw(false);
        // The same list object is set again to force a rebuild after it was changed in place.
        viewer.setInput(input);
        viewer.setExpandedElements(expandedElements);
        viewer.setSelection(new StructuredSelection(newNode), true);
      } finally {
        // Re enable painting
        tree.setRedraw(true);
      }
    }
  }
  
}
