/*
 * Shows the Author document's element tree in an SWT tree viewer and keeps the tree selection and
 * the editor caret in step, in both directions. Caret, document and node-update events reach an
 * anonymous AuthorCaretTracker, which refreshes labels and selects the nodes at the caret. Tree
 * selections, double clicks and context menus go back to the editor through syncSelectionToEditor.
 * The flags ignoreCaretEvents, the tracker's lock and its selection-updating state stop each
 * direction from echoing into the other. The outline model built in createContentProvider rebuilds
 * the viewer through queued UI runnables. Those runnables run in posting order.
 */
package com.valtevik.editor.editors.author.outline;

import com.valtevik.editor.editors.ActionBarContributorCustomizer;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.editors.author.WarningPanel;
import com.valtevik.editor.editors.author.actions.AuthorActionContext;
import com.valtevik.editor.editors.author.actions.nodes.CutCopyNodesAction;
import com.valtevik.editor.editors.author.actions.nodes.DeleteNodesAction;
import com.valtevik.editor.editors.author.actions.nodes.NodeContextMenuBuilder;
import com.valtevik.editor.editors.outline.AbstractOutlineView;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.ColumnTextProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.text.BadLocationException;
import javax.swing.text.Segment;
import javax.swing.tree.TreeModel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.ActionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.Equaler;
import ro.sync.ecss.component.AuthorCaretTracker;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.context.ContextHolder;
import ro.sync.ecss.component.ui.outline.AuthorNodeRendererContext;
import ro.sync.ecss.component.ui.outline.DefaultOutlineDndHandler;
import ro.sync.ecss.component.ui.outline.DefaultOutlineFilter;
import ro.sync.ecss.component.ui.outline.OutlineDndHandler;
import ro.sync.ecss.component.ui.outline.OutlineDndSupport;
import ro.sync.ecss.component.ui.outline.OutlineNodeAdapter;
import ro.sync.ecss.component.ui.outline.OutlineSelectionUtil;
import ro.sync.ecss.component.ui.outline.OutlineTreeModel;
import ro.sync.ecss.component.ui.tree.api.OutlineSelectionProvider;
import ro.sync.ecss.component.ui.tree.api.OutlineTreeController;
import ro.sync.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.sync.ecss.conditions.display.ConditionsDisplayOptions;
import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.css.NodeUpdateListener;
import ro.sync.ecss.css.Styles;
import ro.sync.ecss.dom.AuthorDocumentNode;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.AuthorElementImpl;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorDocumentEvent;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.structure.AuthorOutlineCustomizer;
import ro.sync.ecss.nodes.ContentNode;
import ro.sync.exml.editor.EditorContext;
import ro.sync.exml.editor.nodes.status.NodeStatus;
import ro.sync.exml.editor.nodes.status.NodeStatusListener;
import ro.sync.exml.editor.nodes.status.NodeStatusManager;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.sync.outline.OutlineContext;
import ro.sync.outline.OutlineModelListener;
import ro.sync.outline.OutlineNodesModel;

/**
 * View-ul in SWT al sumarului documentului.
 *
 */
public class AuthorOutlineView extends AbstractOutlineView implements OutlineSelectionProvider, OutlineTreeController {
  private static Logger logger = LoggerFactory.getLogger(AuthorOutlineView.class.getName());
	/**
	 * Select only a number of nodes on the caret.
	 */
	public static final int SELECTION_LIMIT = 25;
	/**
	 * The component where the outline tree is inserted.
	 */
	private AuthorViewport authorComponent;

	/**
	 * The outline content provider for SWT Widget.
	 */
	private com.valtevik.editor.editors.author.outline.OutlineContentProvider contentProvider;

	/**
	 * The label provider for SWT Widget.
	 */
	private OutlineLabelProvider labelProvider;

	/**
	 * The listener used to update the selection, to refresh the model...
	 */
	private AuthorCaretTracker outlineListener;

	/**
	 * Warning panel UI component displayed if needed
	 */
	private WarningPanel warningPanel;

	/**
	 * Listener for eventual updates on the current node in the document.
	 */
	private  NodeUpdateListener nodeUpdateListener;

	/**
	 * Listener for node status changes, registered on the document controller.
	 */
	private NodeStatusListener nodeStatusListener;

	/**
	 * Treeview current selection.
	 */
	private ISelection selection;

	/**
	 * The node that is press/touched with the mouse.
	 */
	private AuthorElement2 pressedNode;

	/**
	 * Handler used for DnD events.
	 */
	private OutlineDndHandler dndHandler;

	/**
	 * Holds the currently expanded items.
	 */
	private Object[] expandedElements;

	/**
	 * Supplies the attributes display filter for the node context menu and the fallback for global
	 * actions that are not cut, copy or delete.
	 */
	private final EditorPage editorPage;
	/**
	 * Source of dirty-node notifications and of per-node tooltips, and handed to the label
	 * provider and the context menu.
	 */
	private final NodeStatusManager documentController;
	private final ContextHolder contextHolder;
	private final EditorContext editorContext;
	private final AuthorActionContext actionContext;
	/**
	 * Kept here so that a label provider created after this filter is set still receives it.
	 */
	private AuthorAttributesDisplayFilter attributesFilter;

	
	/**
	 * Customizer for the rendering of the nodes.
	 */
	private XMLNodeRendererCustomizer renderingCustomizer;

  /**
   * Ignore the caret events while the selection is pushed to the editor.
   */
  private boolean ignoreCaretEvents = false;
  /**
   * Null until setOutlineCustomizer is called; when set, it may add items to the popup menu and is
   * passed to both providers.
   */
  private AuthorOutlineCustomizer outlineCustomizer;

	/**
	 * Root TreeModel.
	 */
	private OutlineTreeModel outlineModel;

	/**
	 * Constructor.
	 * 
	 * @param authorComponent    The Author component.
	 * @param editorPage         The editor page.
	 * @param treeContext        The tree manager.
	 * @param contextHolder The UI context holder.
	 */
	public AuthorOutlineView(
	    AuthorViewport authorComponent,
			EditorPage editorPage,
			NodeStatusManager documentController,
			OutlineContext treeContext, 
			ContextHolder contextHolder, EditorContext editorContext, AuthorActionContext actionContext) {
		// Every field except authorComponent is final and is assigned before any listener is
		// registered, so the status listener below can use them.
		super(treeContext);
		this.authorComponent = authorComponent;
		this.editorPage = editorPage;
		this.documentController = documentController;
		this.contextHolder = contextHolder;
		this.editorContext = editorContext;
		this.actionContext = actionContext;
		
		// Only a page whose ID is "Author" is told about this outline; other pages are left
		// untouched.
		if (editorPage != null && "Author".equals(editorPage.getPageID())) {
			((AuthorEditorPage)editorPage).setOutlineTree(this);
		}
		
		// Registered once per view and removed by dispose below.
		nodeStatusListener = new NodeStatusListener() {
			@Override
			public void nodesChanged(final Set nodes) {
				// The update is queued to run later on the UI thread, so it must check again that
				// the tree still exists.
				SwtUtil.asyncExec(new Runnable() {
					@Override
					public void run() {
						if(treeViewer != null && !treeViewer.getTree().isDisposed()) {
							// Above 100 dirty nodes a full refresh is used instead of per-node
							// updates. For example, 150 dirty nodes rebuild every label, while 40
							// update just those 40 items.
							if (nodes.size() > 100) {
								// If a lot of nodes are dirty, refresh the whole tree instead.
								treeViewer.refresh();
							} else {
								// Update dirty nodes.
								treeViewer.update(nodes.toArray(), null);
							}
						}
					}
				});
			}
		};
		this.documentController.addNodeStatusListener(nodeStatusListener);
	}

	@Override
	public Control createControl(Composite parent) {
		// The warning panel is added to the panel returned by the superclass.
		final Composite panel = (Composite) super.createControl(parent); 
		
	
		warningPanel = new WarningPanel(panel);
		warningPanel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		// The warning appears only when profiling is applied, excluded content is hidden and a
		// named condition set is known; every other case hides the panel.
		if (authorComponent.getProfilingSupport().isProfilingApplied() && !ConditionsDisplayOptions.getInstance().isExcludedContentShown()) {
		  ProfileConditionsSetInfoPO appliedProfileConditions = authorComponent.getProfilingSupport().getAppliedProfileConditions();
		  if (appliedProfileConditions != null) {
		    String profileName = appliedProfileConditions.getConditionSetName();
		    String text = MessageFormat.format(messages.getString("Excluded_content_structure_warning"), profileName);
		    warningPanel.setMessage(text);
		    SwtUtil.setVisible(warningPanel, true);  
		  } else {
		    SwtUtil.setVisible(warningPanel, false);
		  }
		} else {
			SwtUtil.setVisible(warningPanel, false);
		}
		// The tracker is the single listener for caret moves, document edits and persistent
		// highlights; all three registrations are undone in dispose.
		outlineListener = new AuthorCaretTracker(
		    new AuthorCaretListenerAdapter(AuthorCaretTracker.LISTENER_FLAGS), authorComponent.getController()) {
			@Override
			public void nodeChanged(AuthorElement2 node, AuthorDocumentEvent ev) {
				((OutlineNodeAdapter)outlineModel.getNodeAdapter()).nodeChanged(node);
				refreshAndSelect(node, null, true, false);
				refreshInlineParents(node);
			}
			
			@Override
			protected boolean acceptNode(ContentNode node) {
				return true;
			}
			
		  @Override
		  public void caretMoved(AuthorCaretEvent ev) {
		    // Caret moves caused by pushing a tree selection to the editor are dropped here, so
		    // the tree does not reselect itself. Non-element nodes are ignored.
		    if(!ignoreCaretEvents) {
		      AuthorNode node = ev.getNode();
		      if (node instanceof AuthorElement2) {
		        selectNodesAtCaret(ev.getOffset(), ev.getSelectionIntervals(), (AuthorElement2) node);
		      }
		    }
		  }
		  
		  @Override
		  public void documentReplaced(AuthorDocumentNode oldNode, AuthorDocumentNode newNode) {
		    // This can run from a queued runnable after the tree is gone, so it does nothing on a
		    // disposed control.
		    if (!treeViewer.getControl().isDisposed()) {
		      // The adapter is reset only when a new document exists; a null new node still goes
		      // through refreshAndSelect.
		      if (newNode != null) {
		        ((OutlineNodeAdapter)outlineModel.getNodeAdapter()).reset();

		      }
		      refreshAndSelect(newNode, null, true, false);
		      
		      // The update listener moves from the old document to the new one.
		      if (oldNode != null && oldNode.getUpdateNotifier() != null) {
		        oldNode.getUpdateNotifier().removeNodeUpdateListener(nodeUpdateListener);
		      }
		      // Removing before adding keeps one registration when the same document node is
		      // reported twice, for instance by the initial call below.
		      if (newNode != null && newNode.getUpdateNotifier() != null) {
		        newNode.getUpdateNotifier().removeNodeUpdateListener(nodeUpdateListener);
		        newNode.getUpdateNotifier().addNodeUpdateListener(nodeUpdateListener);
		      }      
		      // Level 2 shows the root and its direct children.
		      treeViewer.expandToLevel(2);
		    }
		  }
		};

		// Created after the tracker but before the queued initial documentReplaced runs, so that
		// call never registers a null listener.
		nodeUpdateListener = new NodeUpdateListener() {
		  
		  @Override
		  public void nodeUpdated(AuthorNode node){
		    // A changed node is reported as a change of its parent, with no document event. The
		    // parent is cast to AuthorElement2.
		    outlineListener.nodeChanged((AuthorElement2)node.getParent(), null);
		  }
		};
		
		// These three registrations are mirrored by the three removals in dispose.
		authorComponent.addCaretListener(outlineListener);
		authorComponent.getController().addAuthorListener(outlineListener);
		authorComponent.getController().addAuthorPersistentHighlightListener(outlineListener);
		// The first load of the tree is queued rather than run now; a null old node means no
		// listener is removed.
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				outlineListener.documentReplaced(null, authorComponent.getController().getDocumentNode());
			}
		});
		
		// The drag-and-drop support runs its UI work through asyncExec and reselects the dragged
		// nodes after a drop.
		dndHandler = new DefaultOutlineDndHandler(
		  authorComponent, 
		  new OutlineDndSupport(this, authorComponent) {
		    @Override
		    protected void runOnUiThread(Runnable runnable) {
		      SwtUtil.asyncExec(runnable);
		    }
		    
		    // Empty or null arrays are ignored. The selection-updating flag is set around
		    // setSelection so the tracker treats the change as internal, and the finally block
		    // clears it even if setSelection throws.
		    protected void selectNodes(final AuthorElement2[] draggedNodes) {
		      if (draggedNodes != null && draggedNodes.length > 0) {
		        SwtUtil.asyncExec(new Runnable() {
		          @Override
		          public void run() {
		            try {
		              outlineListener.setSelectionUpdating(true);
		              // Select the dragged nodes.
		              treeViewer.setSelection(new StructuredSelection(draggedNodes));
		            } finally {
		              outlineListener.setSelectionUpdating(false);
		            }
		          }
		        });
		      }
		    }
		  });
		treeViewer.getTree().addListener(SWT.PaintItem, new OutlinePaintItemListener(authorComponent));
		// pressedNode is what syncSelectionToEditor passes to selectInEditor; a click on empty
		// space clears it to null.
		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// Remember the node under the mouse.
				TreeItem item = treeViewer.getTree().getItem(new Point(e.x, e.y));
				if (item != null) {
					pressedNode = (AuthorElement2)item.getData();
				} else {
					pressedNode = null;
				}
			}	
		});
		// Drag and drop both use the local selection transfer and allow copy or move, so nodes can
		// only be moved within this application.
		treeViewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] {LocalSelectionTransfer.getTransfer()},
				new OutlineDragSourceListener(treeViewer));
		treeViewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, new Transfer[] {LocalSelectionTransfer.getTransfer()},
				new OutlineDropTargetListener(treeViewer, dndHandler));
		
		return panel;
	}
	
	@Override
	protected void fillContextMenu(IMenuManager manager, List list) {

		// Remember the current tree selection.
		selection = treeViewer.getSelection();
		StructuredSelection treeSelection = (StructuredSelection) selection;

		// No selection.
		if (treeSelection == null || treeSelection.isEmpty()) {
			// With nothing selected the menu stays empty: customizers and finalizeMenu are skipped
			// too.
			return;
		}

		if (treeSelection.size() == 1) {
			// A single selected node is first pushed to the editor, so the menu actions act on
			// what the editor now shows as selected.
			syncSelectionToEditor(treeSelection);

			// The selected element.
			AuthorElement2 selectedElement = (AuthorElement2) treeSelection.getFirstElement();
			// Placeholder nodes get no node menu and no expand or collapse items. Plugin
			// customizers still run for them.
			if (selectedElement != null && !((Object) selectedElement instanceof OutlineTreeModel.PlaceholderNode)) {

				//Adding the content context menu.
				// Compute the location below the selected item.
				TreeItem[] selectedItems = treeViewer.getTree().getSelection();
				Point contentContextMenuLocation = treeViewer.getTree().getLocation();

				// The menu is anchored just below the first selected item. For bounds x=5, y=40
				// and height 18, the point is (5, 58) before conversion to display coordinates.
				// With no selected items it falls back to the tree's own location.
				if (selectedItems != null && selectedItems.length > 0) {
					Rectangle bounds = selectedItems[0].getBounds();
					contentContextMenuLocation = new Point(bounds.x, bounds.y + bounds.height);
				}
				Point displayPoint = treeViewer.getTree().toDisplay(contentContextMenuLocation);

				// The element's style decides whether editing items are enabled.
				Styles elementStyles = authorComponent.getStyleSheet().getStyles(selectedElement);
				NodeContextMenuBuilder.fillSingleSelectionMenu(
				    manager, 
						authorComponent,
						contextHolder,
						selectedElement,
						elementStyles.isEditable(),
						displayPoint,
						this, 
						documentController, editorContext, actionContext,
						((AuthorEditorPage)editorPage).getAttributesDisplayFilter(),
						true, false, false);
				
				manager.add(new Separator());
				if (((IStructuredSelection)getTreeSelection()).size() <= 1) {
					manager.add(new AbstractSchemaAction(
							"Expand_all",
							null, 
							Icons.EXPAND_ALL) {
						@Override
	          protected void performAction() {
							expandAll();
						};
					});
					manager.add(new AbstractSchemaAction(
							"Collapse_all",
							null,
							Icons.COLLAPSE_ALL) {
						@Override
	          public void performAction() {
							collapseAll();
						};
					});
				}
			}
		} else {
			// With two or more nodes selected, only the multiple-selection menu is built; there is
			// no editor sync and no expand or collapse items.
			NodeContextMenuBuilder.fillMultipleSelectionMenu(
          manager, 
					authorComponent,
					this,
					this,
					(OutlineNodesModel)outlineModel);
		}

		if (outlineCustomizer != null) {
			// A failing customizer is logged so that the rest of the menu is still built.
			try {
				outlineCustomizer.customizePopUpMenu(manager, authorComponent.getAuthorAccess());
			} catch (Exception e1) {
        logger.error(e1.toString(), e1);
			}
		} 
		
		// Let the plugin create additional actions.
		ActionBarContributorCustomizer[] customizers = SwtUtil.getActionBarContributorCustomizers();
		// Each action bar customizer may add its own items after the built-in ones.
		if (customizers != null && customizers.length > 0) { 
			for (int i = 0; i < customizers.length; i++) {
				customizers[i].customizeAuthorOutlinePopUpMenu(
						manager, 
						authorComponent.getAuthorAccess());
			}
		}
		SwtUtil.finalizeMenu(manager);
	}

	/**
   * Synchronize selection to current editor.
   * 
   * @param selection Current selected element in TreeViewer.
   */
	private void syncSelectionToEditor(IStructuredSelection selection) {
    // Does nothing when tree-to-editor sync is off. Otherwise it locks the tracker, marks the
    // update as internal and ignores caret events. The finally block clears all three even if
    // selecting in the editor fails.
    if (syncTreeToEditor) {
      try {
        lockSelectionSync();
        // Avoid process the caret events.
        outlineListener.setSelectionUpdating(true);
        ignoreCaretEvents = true;
        
        // Select the corresponding node.
        Object[] objs = selection.toArray();
        // The viewer's selection is copied into an AuthorNode array because normalizeSelection
        // takes that type. Any non-node element would fail this cast.
        AuthorNode[] nodes = new AuthorNode[objs.length];
        for (int i = 0; i < nodes.length; i++) {
          nodes[i] = (AuthorNode)objs[i];
        }
        List selectedElements = Arrays.asList(OutlineSelectionUtil.normalizeSelection(nodes));
        
        // The node under the last mouse press is passed along with the normalized selection.
        OutlineSelectionUtil.selectInEditor(authorComponent, selectedElements, pressedNode);
      } finally {
        outlineListener.setSelectionUpdating(false);
        unlockSelectionSync();
        ignoreCaretEvents = false;
      }
    }
  }

	@Override
	protected IContentProvider createContentProvider() {
		// With no Author component there is no model; outlineModel stays null, which the filter
		// setters check for.
		if (authorComponent != null) {
			OutlineNodeAdapter author2SchemaManagerFilterAdapter = new OutlineNodeAdapter(authorComponent);
			// Flat mode is read once here; the expand step below reads the option again each time
			// it runs.
			outlineModel = new OutlineTreeModel(
						author2SchemaManagerFilterAdapter,
						new DefaultOutlineFilter(), 
						Options.getInstance().getBooleanProperty("outline.flat.mode"));
			
			contentProvider = new com.valtevik.editor.editors.author.outline.OutlineContentProvider(outlineModel);
			// The model listener snapshots expansion before a change and rebuilds the viewer after
			// it.
			outlineModel.addOutlineModelListener(new OutlineModelListener() {
				@Override
				public void beforeModelChange() {
					// This snapshot is restored later when the model changes without asking for
					// expansion.
					expandedElements = getTreeViewer().getExpandedElements();                         
				}
				
				@Override
				public void modelChanged(final boolean expand) {
					// The runnables posted below run in order: set the input with redraw off,
					// expand, turn redraw back on, then select at the caret. Turning redraw on any
					// earlier would show the tree mid-expansion.
					SwtUtil.asyncExec(new Runnable() {
						@Override
						public void run() {
						  if(getTreeViewer().getTree().isDisposed()){
						    return;
						  }
							
							//changing the alwaysExpand flag in the ContentProvider 
							//if we are on root or also an alwaysSelectedElement 
							expandPolicy.setAlwaysExpand(
							    !outlineModel.hasExpandPaths() || outlineModel.isAlwaysExpand());
							
							getTreeViewer().getTree().setRedraw(false);
							getTreeViewer().setInput(outlineModel.getRoot());
						}
					});
					
					// This test runs when the model reports the change, not when the queued
					// runnable runs.
					if(outlineModel.hasExpandPaths()){
						//if there stored expand paths 
						//we have to expand every element that has path and not every first level element
						SwtUtil.asyncExec(new Runnable() {
							@Override
							public void run() {
								// In flat mode no restoring of expansion is done.
								if(!Options.getInstance().getBooleanProperty("outline.flat.mode")){
									if(getTreeViewer().getTree().isDisposed()){
										return;
									}
									// When expand is true, every stored path is expanded.
									// Otherwise each element from the snapshot is expanded one
									// level, which brings back the user's earlier expansion.
									if(expand){
										//expand all expanded paths
										List expandedPaths = outlineModel.getExpandPaths();
										if(expandedPaths != null){
											for (Iterator iterator = expandedPaths.iterator(); iterator
													.hasNext();) {
												Object object =  iterator.next();
												getTreeViewer().expandToLevel(object,0);
											}
										}
									}else{
										if (expandedElements != null) {
											for (int i = 0; i < expandedElements.length; i++) {
												getTreeViewer().expandToLevel(expandedElements[i], 1);
											}
										}
									}
								}
							}
						});
					}else{
						//if is a root path just expand the first level
						if(expand){
							SwtUtil.asyncExec(new Runnable() {
								@Override
								public void run() {
									if(getTreeViewer().getTree().isDisposed()){
										return;
									}
									expandPolicy.setAlwaysExpand(true);
									getTreeViewer().expandToLevel(2);
								}
							});
						}
					}
					
					SwtUtil.asyncExec(new Runnable() {
						@Override
						public void run() {
							if(getTreeViewer().getTree().isDisposed()){
								return;
							}
							getTreeViewer().getTree().setRedraw(true);
						}
					});
					
					// After a rebuild the node at the caret is selected again. A
					// BadLocationException here is ignored and leaves the tree unselected.
					if (syncEditorToTree) {
						// Select the node at the caret.
						SwtUtil.asyncExec(new Runnable() {
							public void run() {
								try {
									int caretPos = authorComponent.getCaretOffset();
									selectNodesAtCaret(
											caretPos,
											authorComponent.getSelectionModel().getSelectionIntervals(),
											authorComponent.getController().getNodeAtOffset(
											    authorComponent.getCaretOffset()));
								} catch (BadLocationException e1) {
									// Do nothing
								}
							}
						});
					}
				}
			});
		} else {
			contentProvider = new com.valtevik.editor.editors.author.outline.OutlineContentProvider(null);
		}
		// The current edit state is applied whether or not a model was built.
		contentProvider.setEditState(editState);
		
		return contentProvider;
	}
	
	@Override
	protected IDoubleClickListener createDoubleClickListener() {
		return new IDoubleClickListener() {
			/**
			 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
			 */
			public void doubleClick(DoubleClickEvent event) {
				// A double click pushes the clicked selection to the editor, then moves keyboard
				// focus to the document content.
				selection = event.getSelection();
				IStructuredSelection sel = (IStructuredSelection) selection;

				syncSelectionToEditor(sel);

				// Focus the content view.
				authorComponent.focusContent();
			}
		};
	}
	
	@Override
  protected ILabelProvider createLabelProvider() {
		// The provider is created once; the attributes filter set earlier, if any, is applied at
		// creation.
		if (labelProvider == null) {
			labelProvider = new OutlineLabelProvider(
			      this,
			      documentController);
			labelProvider.setAttributesDisplayFilter(attributesFilter);
		}
		return labelProvider;
	}

	/**
	 * Selects the node with the caret inside and refresh the label of all outline 
	 * nodes that were selected or unselected in multiple selection mode.
	 * 
	 * @param caretPosition Caret offset
	 * @param selectionIntervals List of selected offsets pairs. May be null.
	 * @param contentNode The node at current caret position.
	 */
	protected void selectNodesAtCaret(int caretPosition, List<int[]> selectionIntervals, AuthorElement2 contentNode){
		// Does nothing when editor-to-tree sync is off or the tree is gone.
		if (!syncEditorToTree || 
		    treeViewer == null || 
		    treeViewer.getTree().isDisposed()){
			return;
		}
		
		boolean hasSelectedRange = false;
		// Only the first interval is checked. The flag is true when it is non-empty: for [[10,10]]
		// only contentNode is selected, while [[10,40]] takes the multiple-selection path.
		if(selectionIntervals != null){
			hasSelectedRange = selectionIntervals.get(0)[0] != selectionIntervals.get(0)[1];
		}
		// Here the selection may exceed the number of nodes we want to refresh/select. It can happen for instance
		//when using CTRL+A on a table. More nodes that the selection limit may be affected.
		AuthorDocumentControllerImpl authorController = authorComponent.getController();
		if(!hasSelectedRange){
			refreshAndSelect(null, new Object[]{contentNode}, false, false);
		} else{
			//Multiple selection
			try {
				List<Object> nodesToRefresh = new ArrayList<Object>();
				// For example, 3 intervals collect the nodes of all three. With 30 intervals only
				// the node selected around the caret is refreshed.
				if(selectionIntervals.size() < SELECTION_LIMIT) {
					for (int[] selection : selectionIntervals) {
						//go through the selection interval nodes
						nodesToRefresh.addAll(authorController.getNodesToSelect(selection[0], selection[1]));
					}
				} else {
					//consider the caret element only
					AuthorElement2 caretNode = authorController.getNodeAtOffset(authorComponent.getCaretOffset());
					nodesToRefresh.add(authorComponent.getCurrentSelectedNode(caretNode));
				}
				refreshAndSelect(null, nodesToRefresh.toArray(), false, false);
			} catch (BadLocationException e) {
	      logger.warn(e.toString(), e);
			}
		}

		// The previous highlighted node is kept so its label can be repainted once the highlight
		// has moved.
		AuthorElement2 elementPressed = labelProvider.getHighlightedNode();
		AuthorDocumentNode documentNode = authorController.getDocumentNode();
		Segment s = new Segment();
		try {
      // One character at the caret is read from the document content.
      documentNode.getContent().getChars(caretPosition, 1, s);
		
			// A zero character at the caret is taken as a place where an element may begin. The
			// node at the next offset is then checked to see whether it starts exactly at the
			// caret.
			boolean caretIsAtTheStartOfText = (s.array[s.offset] == 0);
			
			boolean expanded = false;
			if (caretIsAtTheStartOfText) {
				// Check if an element starts right at the caret position
				AuthorElement2 elementContainingCaret = authorController.getNodeAtOffset(caretPosition + 1);
				// When that element starts at the caret, its parent path is opened one level so
				// the element becomes visible, and it is highlighted instead of contentNode.
				if(elementContainingCaret.getStartOffset() == caretPosition){
					expanded = true;

					Object[] parentNodesPath = ((OutlineNodeAdapter)outlineModel.getNodeAdapter()).getNodePath(elementContainingCaret);
					TreePath nodePath = new TreePath(parentNodesPath);
					treeViewer.expandToLevel(nodePath.getParentPath(), 1);


					labelProvider.setHighlightedNode(elementContainingCaret, false);
					treeViewer.update(elementContainingCaret, null);
				}
			}

			// In every other case contentNode gets the highlight and its label is updated.
			if (!expanded) {
				labelProvider.setHighlightedNode(contentNode, true);
				//if the element was not expanded call update on the found node.
				treeViewer.update(contentNode, null);
			}
			// The old highlighted node is updated as well, so its label is repainted.
			if (elementPressed != null) {
				treeViewer.update(elementPressed, null);
			}
		} catch (BadLocationException e) {
      logger.error(e.toString(), e);
		}
	}

	@Override
  protected Object getOutlineInput() {
		// The input is whatever the content provider currently holds, which is the model root
		// after a model change.
		return contentProvider.getInput();
	}

  @Override
  protected void selectionChanged(SelectionChangedEvent event) {
    // Each tree selection change is remembered, pushed to the editor and followed by a full
    // repaint of the tree.
    selection = event.getSelection();
    syncSelectionToEditor((IStructuredSelection) selection);
    treeViewer.getTree().redraw();
  }
  
	@Override
	public void lockSelectionSync() {
		// The lock lives in the tracker; syncSelectionToEditor always pairs this call with
		// unlockSelectionSync in a finally block.
		outlineListener.setLocked(true);
	}
	
	@Override
	public void unlockSelectionSync() {
		outlineListener.setLocked(false);
	}
	
	
	@Override
  public void dispose() {
		// Undoes the three registrations made in createControl before the superclass is disposed.
		// The warning panel is disposed only if createControl ran.
		authorComponent.removeCaretListener(outlineListener);
		authorComponent.getController().removeAuthorListener(outlineListener);
		authorComponent.getController().removeAuthorPersistentHighlightListener(outlineListener);
		documentController.removeNodeStatusListener(nodeStatusListener);
		AuthorDocumentNode documentNode = authorComponent.getController().getDocumentNode();
		if (nodeUpdateListener != null && documentNode != null && documentNode.getUpdateNotifier() != null) {
			documentNode.getUpdateNotifier().removeNodeUpdateListener(nodeUpdateListener);
		}
		if(warningPanel != null){
			warningPanel.dispose();
		}
		super.dispose();
	}

	@Override
	public void onActivated(boolean onActivated) {
		super.onActivated(onActivated);

		// Synchronize with editor.
		if (onActivated) {
			try {
				//Sync on activated editor page.
				selectNodesAtCaret(authorComponent.getCaretOffset(), null, authorComponent.getController().getNodeAtOffset(
						authorComponent.getCaretOffset()));
			} catch (BadLocationException e) {
        logger.error(e.toString(), e);
			}
		}
	}

	@Override
  public void collapseAll() {
	  
	  // Avoiding flicker.
	  treeViewer.getControl().setRedraw(false);
	  
    // With no remembered selection the whole tree collapses. Otherwise only the subtree of the
    // first remembered node collapses and is scrolled into view. The remembered selection may be
    // older than the tree's current one.
    if (selection == null) {
      collapseTree();
    } else {
      AuthorNode node =
          (AuthorNode) ((IStructuredSelection) selection).getFirstElement();
      treeViewer.collapseToLevel(node, TreeViewer.ALL_LEVELS);
      treeViewer.reveal(node);
    }
    
    
    treeViewer.getControl().setRedraw(true);
  }

	@Override
  public void expandAll() {
	  
	  // Avoiding flicker.
	  treeViewer.getControl().setRedraw(false);
	  
    // Same rule as collapseAll: the whole tree without a remembered selection, otherwise only the
    // subtree of its first node, fully expanded and revealed.
    if (selection == null) {
      treeViewer.expandAll();
    } else {
      AuthorNode node = (AuthorNode)
          ((IStructuredSelection) selection).getFirstElement();
      treeViewer.expandToLevel(node, TreeViewer.ALL_LEVELS);
      treeViewer.reveal(node);
    }
    
    treeViewer.getControl().setRedraw(true);
  }

	/**
	 * The selection is read on the UI thread with syncExec, which waits for the read to finish, so
	 * this can be called from other threads. With includeChildren the nodes go through
	 * normalizeSelection.
	 */
	public AuthorNode[] getSelectedNodes(boolean includeChildren) {
		final List<Object> nodes = new ArrayList<Object>();
		SwtUtil.syncExec(new Runnable() {
			@Override
			public void run() {
				IStructuredSelection treeSelection = (IStructuredSelection) treeViewer.getSelection();
				if(!treeSelection.isEmpty()){
					Iterator selectionIterator = treeSelection.iterator();
					while (selectionIterator.hasNext()) {
						Object object = selectionIterator.next();
						nodes.add(object);
					}
				}
			}
		});
		AuthorNode[] returnedNodes = nodes.toArray(new AuthorNode[]{});
		return includeChildren ? OutlineSelectionUtil.normalizeSelection(returnedNodes) : returnedNodes;
	}

  public AuthorViewport getAuthorComponent() {
		return authorComponent;
	}

  public TreeModel getTreeModel() {
		return outlineModel;
	}

  public void setSelectedPaths(final javax.swing.tree.TreePath[] treeSelectionPaths) {
		// Null or empty arrays are ignored. Only the last component of each path is selected.
		if (treeSelectionPaths != null &&
				treeSelectionPaths.length > 0) {
			SwtUtil.syncExec(new Runnable() {
				@Override
				public void run() {
					List<Object> selectedNodes = new ArrayList<Object>();
					for (int i = 0; i < treeSelectionPaths.length; i++) {
						selectedNodes.add(treeSelectionPaths[i].getLastPathComponent());
					}
					
					// Tree-to-editor sync is forced on while selecting, so the selection reaches
					// the editor even when sync is off. The flag is then restored in the finally
					// block.
					boolean oldSync = AuthorOutlineView.this.syncTreeToEditor;
					try {
						AuthorOutlineView.this.syncTreeToEditor = true;
						treeViewer.setSelection(new StructuredSelection(selectedNodes), true);
					} finally {
						// Revert the flag
						AuthorOutlineView.this.syncTreeToEditor = oldSync;
					}
				}
			});
		}
	}
	
	public void selectNode(AuthorNode elem) {
	  // A single node is wrapped in a one-element path and selected, revealed and pushed to the
	  // editor.
	  javax.swing.tree.TreePath[] selectionPaths = new javax.swing.tree.TreePath[] {
	      new javax.swing.tree.TreePath(elem)
		};
		setSelectedPaths(selectionPaths);
	}

	@Override
	protected boolean isSelectionEnabled() {
		return true;
	}

	@Override
  public IAction getAction(String actionID) {

		// Global action handler
		IAction action = null;
		// Cut, copy and delete actions are created fresh on each call; the boolean argument is
		// true for cut and false for copy.
		if (ActionFactory.CUT.getId().equals(actionID)) {
			action = new CutCopyNodesAction(authorComponent, this, true, this, (OutlineNodesModel)outlineModel);
		} else if (ActionFactory.COPY.getId().equals(actionID)) {
			action = new CutCopyNodesAction(authorComponent, this, false, this, (OutlineNodesModel)outlineModel);
		} else if (ActionFactory.DELETE.getId().equals(actionID)) {
			action = new DeleteNodesAction(authorComponent, this, this, (OutlineNodesModel)outlineModel);
		} else {
			// Delegate to common actions.
			action = editorPage.getCommonAction(actionID);
		}

		return action;
	}


	@Override
	protected void updateEditState(boolean isEditState) {
		// Keeps the content provider in step with the edit state.
		contentProvider.setEditState(isEditState);
		
	}
	/**
	 * Set the customizer of the outline view
	 * 
	 * @param customizer The customizer
	 */
	public void setOutlineCustomizer(AuthorOutlineCustomizer customizer) {
    // Nothing happens when the same customizer is set again. The label and content providers must
    // already exist, since both are used without null checks.
    if (!Equaler.verifyEquals(outlineCustomizer, customizer)) {
      this.outlineCustomizer = customizer; 
      labelProvider.setOutlineCustomizer(customizer);
      contentProvider.setOutlineCustomizer(customizer);
      // Trigger a refresh
      refresh();
    }                    
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	/**
	 * Only labels are updated; the tree structure is not rebuilt. A null array is ignored.
	 */
	public void refreshNodes(AuthorNode[] nodes) {
		if (nodes != null) {
			for (int i = 0; i < nodes.length; i++) {
					treeViewer.update(nodes[i], null);
			}
		}
	}

	/**
	 * Refreshes the parent and the grandparent of an inline element.
	 * 
	 * @param node The changed node.
	 */
	private void refreshInlineParents(AuthorElement2 node) {
		// Acts only on AuthorElementImpl nodes that the stylesheet styles as inline. It updates up
		// to two ancestor labels, stopping at a null parent.
		if (authorComponent != null && authorComponent.getStyleSheet() != null && node instanceof AuthorElementImpl
				&& getAuthorComponent().getStyleSheet().getStyles(node).isInline()) {
			AuthorNode parent = node.getParent();
			if (parent != null) {
				treeViewer.update(parent, null);
				AuthorNode grandParent = parent.getParent();
				if (grandParent != null) {
					treeViewer.update(grandParent, null);
				}
			}
		}
	}

	@Override
  protected ColumnTextProvider createTooltipProvider() {
		return new ColumnTextProvider(){
			@Override
			public String getTooltipText(Object currentSelectedNode, int wrapLimit) {
				String tooltip = null;

				// A node status tooltip always wins. Otherwise the renderer customizer's text is
				// used, and with neither the result is null.
				if (documentController != null) {
					NodeStatus controller = documentController.getNodeStatus(currentSelectedNode);
					if (controller != null
							&& controller.hasTooltip()) {
						return controller.getTooltip();
					}
				}

				XMLNodeRendererCustomizer customizer = renderingCustomizer;
				
				if(tooltip == null
						&& customizer != null
						&& currentSelectedNode instanceof AuthorNode){
					AuthorNodeRendererContext nodeCustomization = new AuthorNodeRendererContext((AuthorNode) currentSelectedNode);
					BasicRenderingInformation renderingInformation = customizer.getRenderingInformation(nodeCustomization);
					if(renderingInformation != null
							&& renderingInformation.getTooltipText() != null){
						tooltip = renderingInformation.getTooltipText();
					}
				}

				return tooltip;
			}

			@Override
			public int getWrapLength(int selectedNode) {
				// Tooltips wrap at 60 characters, breaking preferably after one of the punctuation
				// characters below.
				return 60;
			}

			@Override
			public char[] getBreakChars(int wrapLimit) {
				return new char[] {'.', ':', ',', '-','(',')','[',']'};
			}
		};
	}


	@Override
	public void setFilterText(String text) {
		// The viewer filter and the model filter both get the text; the model is skipped when it
		// was never built.
		super.setFilterText(text);
		if(outlineModel != null){
			outlineModel.setFilterText(text);
		}
	}
	
	@Override
	public void setFilterEnabled(boolean filterEnabled) {
		// Only the model is told; without a model this does nothing.
		if(outlineModel != null){
			outlineModel.setFilterEnabled(filterEnabled);
		}
	}
	
	/**
	 * @param attributesFilter the attributesFilter to set
	 */
	public void setAttributesDisplayFilter(
	    AuthorAttributesDisplayFilter attributesFilter){
		// Stored even when no label provider exists yet, so createLabelProvider can apply it
		// later.
		this.attributesFilter = attributesFilter;
		if(labelProvider != null){
			labelProvider.setAttributesDisplayFilter(attributesFilter);
		}
	}

	public void setRendererCustomizer(XMLNodeRendererCustomizer renderingCustomizer) {
		// The tooltip provider reads this field each time, so a new customizer takes effect on the
		// next tooltip.
		this.renderingCustomizer = renderingCustomizer;
		if(labelProvider != null){
			labelProvider.setRendererCustomizer(renderingCustomizer);
		}
	}
	
	/**
	 * Show a warning message at the top of the view
	 * 
	 * @param warningMessage message to be displayed
	 */
	public void showWarning(String warningMessage) {
	  // Requires createControl to have run, since the warning panel is created there.
	  warningPanel.setMessage(warningMessage);
	  SwtUtil.setVisible(warningPanel, true);
	}
	
	/**
	 * Hide the warning message.
	 */
	public void hideWarning() {
	  SwtUtil.setVisible(warningPanel, false);
	}
	
}
