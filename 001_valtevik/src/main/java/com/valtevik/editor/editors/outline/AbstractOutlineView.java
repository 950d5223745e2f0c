/*
 * The base of the outline trees of the editors (the tree of an XML text, the Author outline). It
 * builds the tree viewer in a panel with the content and label providers that the subclass makes,
 * keeps the selected item, fills the right-click menu through the subclass each time the menu
 * opens, and selects in the editor what the user selects in the tree. For an XML text the tree
 * shows the live tree of the document; cut, copy, paste and delete act on the text of the selected
 * elements through the editor.
 */
package com.valtevik.editor.editors.outline;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.swtutil.ColumnTextProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeModel;
import ro.sync.outline.OutlineContext;
import ro.sync.outline.OutlineModel;

/**
 * Base of the outline trees of the editors.
 */
public abstract class AbstractOutlineView implements OutlinePresenter {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractOutlineView.class.getName());

  /**
   * Translator of the labels.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The editor whose document is outlined, null for the outlines built from a context only.
   */
  protected OxygenBaseEditor editor;

  /**
   * What the tree is built from.
   */
  protected final OutlineContext outlineContext;

  /**
   * The document of the editor, set by the subclass.
   */
  protected DocumentAdaptor documentAdaptor;

  /**
   * The tree, null before createControl.
   */
  protected TreeViewer treeViewer;

  /**
   * The item the right-click menu acts on.
   */
  protected ITokenItem selectedItem;

  /**
   * The content provider made by the default createContentProvider.
   */
  protected XmlTreeContentProvider contentProvider;

  /**
   * How many times the selection sync was locked and not yet unlocked.
   */
  private int selectionLocks;

  /**
   * The text that the labels must contain, null for no filter.
   */
  private String filterText;

  /**
   * <code>true</code> when the filter text is applied.
   */
  private boolean filterEnabled = true;

  /**
   * <code>true</code> when a selection in the tree is shown in the editor.
   */
  protected boolean syncTreeToEditor = true;

  /**
   * <code>true</code> when the tree follows the caret of the editor.
   */
  protected boolean syncEditorToTree = true;

  /**
   * Whether the items selected from the editor are expanded too.
   */
  protected final ExpandPolicy expandPolicy = new ExpandPolicy();

  /**
   * <code>true</code> when the document is editable.
   */
  protected boolean editState = true;

  /**
   * @param editor The editor whose document is outlined.
   * @param outlineModel The outline model of the document.
   */
  protected AbstractOutlineView(OxygenBaseEditor editor, OutlineModel outlineModel) {
    this(outlineModel);
    this.editor = editor;
  }

  /**
   * @param outlineContext What the tree is built from.
   */
  protected AbstractOutlineView(OutlineContext outlineContext) {
    this.outlineContext = outlineContext;
  }

  /**
   * Builds the panel with the tree.
   *
   * @param parent The parent composite.
   * @return The panel (a composite with a grid layout) that holds the tree.
   */
  @Override
  public Control createControl(Composite parent) {
    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);

    treeViewer = new TreeViewer(panel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
    treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    treeViewer.setContentProvider(createContentProvider());
    treeViewer.setLabelProvider(createLabelProvider());
    treeViewer.addSelectionChangedListener(event -> {
      if (isSelectionEnabled()) {
        selectionChanged(event);
      }
    });
    IDoubleClickListener doubleClickListener = createDoubleClickListener();
    if (doubleClickListener != null) {
      treeViewer.addDoubleClickListener(doubleClickListener);
    }
    treeViewer.addFilter(new ViewerFilter() {
      @Override
      public boolean select(Viewer viewer, Object parentElement, Object element) {
        return matchesFilter(element);
      }
    });

    // The menu is filled again each time it opens, for the selection of that moment.
    MenuManager menuManager = new MenuManager();
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(manager -> fillContextMenu(manager, new ArrayList<Object>()));
    treeViewer.getControl().setMenu(menuManager.createContextMenu(treeViewer.getControl()));

    treeViewer.setInput(getOutlineInput());
    installTooltips(createTooltipProvider());
    return panel;
  }

  /**
   * @return The content provider of the tree: by default the live tree of the document.
   */
  protected IContentProvider createContentProvider() {
    contentProvider = new XmlTreeContentProvider();
    return contentProvider;
  }

  /**
   * @return The label provider of the tree.
   */
  protected abstract ILabelProvider createLabelProvider();

  /**
   * @return What a double click does: by default it selects the whole element in the editor.
   */
  protected IDoubleClickListener createDoubleClickListener() {
    return event -> OutlineEditorSync.selectItem(editor, resolveItem(event.getSelection()), true);
  }

  /**
   * @return The input of the tree: the outline context.
   */
  protected Object getOutlineInput() {
    return outlineContext;
  }

  /**
   * Fills the right-click menu.
   *
   * @param manager The menu.
   * @param contributions Entries contributed from outside, added by the subclass.
   */
  protected abstract void fillContextMenu(IMenuManager manager, List contributions);

  /**
   * The selection of the tree changed: when the user chose it in the tree (the tree has the focus),
   * the item is selected in the editor. The selection events that the tree posts while it is
   * refreshed come after the outline has selected the element at the caret, and leave the editor
   * alone.
   *
   * @param event The event.
   */
  protected void selectionChanged(SelectionChangedEvent event) {
    ITokenItem item = resolveItem(event.getSelection());
    if (item != null) {
      selectedItem = item;
      if (treeViewer.getControl().isFocusControl()) {
        OutlineEditorSync.selectItem(editor, item, false);
      }
    }
  }

  /**
   * @return <code>true</code> when the selection of the tree is pushed to the editor.
   */
  protected boolean isSelectionEnabled() {
    return selectionLocks == 0;
  }

  /**
   * Stops pushing the selection of the tree to the editor until unlockSelectionSync.
   */
  public void lockSelectionSync() {
    selectionLocks++;
  }

  /**
   * Undoes one lockSelectionSync.
   */
  public void unlockSelectionSync() {
    if (selectionLocks > 0) {
      selectionLocks--;
    }
  }

  /**
   * @param selection A selection of the tree.
   * @return Its first element when it is an item of the live tree, else null.
   */
  protected ITokenItem resolveItem(ISelection selection) {
    if (selection instanceof IStructuredSelection) {
      Object first = ((IStructuredSelection) selection).getFirstElement();
      if (first instanceof ITokenItem) {
        return (ITokenItem) first;
      }
    }
    return null;
  }

  /**
   * @return The tree, null before createControl.
   */
  public TreeViewer getTreeViewer() {
    return treeViewer;
  }

  /**
   * @return The selection of the tree, empty before createControl.
   */
  public ISelection getTreeSelection() {
    return getSelectedItems();
  }

  /**
   * Collapses the whole tree, whatever is selected.
   */
  protected void collapseTree() {
    if (treeViewer != null) {
      treeViewer.collapseAll();
    }
  }

  /**
   * @return What gives the tooltips of the items, null for none (the default).
   */
  protected ColumnTextProvider createTooltipProvider() {
    return null;
  }

  /**
   * Shows as the tree's tooltip the text that the provider gives for the item under the mouse.
   *
   * @param provider The provider, null for no tooltips.
   */
  private void installTooltips(final ColumnTextProvider provider) {
    if (provider == null) {
      return;
    }
    final org.eclipse.swt.widgets.Tree tree = treeViewer.getTree();
    tree.addListener(SWT.MouseHover, event -> {
      org.eclipse.swt.widgets.TreeItem item = tree.getItem(new org.eclipse.swt.graphics.Point(event.x, event.y));
      String text = null;
      if (item != null) {
        int wrapLimit = provider.getWrapLength(tree.indexOf(item));
        text = provider.wrap(provider.getTooltipText(item.getData(), wrapLimit), wrapLimit);
      }
      tree.setToolTipText(text);
    });
  }

  /**
   * Updates the tree after a change of the document and selects items in it, without sending
   * that selection back to the editor.
   *
   * @param node The node whose subtree changed, null for the whole tree.
   * @param toSelect The items to select, null to keep the selection.
   * @param refreshStructure <code>true</code> when children were added or removed, else only the
   *          labels are updated.
   * @param expand <code>true</code> to expand the selected items.
   */
  protected void refreshAndSelect(Object node, Object[] toSelect, boolean refreshStructure, boolean expand) {
    if (treeViewer == null || treeViewer.getControl().isDisposed()) {
      return;
    }
    if (refreshStructure) {
      if (node == null) {
        treeViewer.refresh();
      } else {
        treeViewer.refresh(node);
      }
    } else if (node != null) {
      treeViewer.update(node, null);
    }
    if (toSelect != null) {
      boolean oldSync = syncTreeToEditor;
      syncTreeToEditor = false;
      lockSelectionSync();
      try {
        treeViewer.setSelection(new StructuredSelection(toSelect), true);
        if (expand || expandPolicy.isAlwaysExpand()) {
          for (Object item : toSelect) {
            if (item != null) {
              treeViewer.expandToLevel(item, 1);
            }
          }
        }
      } finally {
        unlockSelectionSync();
        syncTreeToEditor = oldSync;
      }
    }
  }

  /**
   * @return The selection of the tree, empty before createControl.
   */
  public ISelection getSelectedItems() {
    return treeViewer != null ? treeViewer.getSelection() : StructuredSelection.EMPTY;
  }

  /**
   * Selects in the tree the deepest item at an offset of the document.
   *
   * @param offset The offset.
   */
  public void selectNodeAtOffset(int offset) {
    if (treeViewer == null || documentAdaptor == null || !(outlineContext instanceof LiveTreeModel)) {
      return;
    }
    try {
      // The live tree is asked with the document's lines, from 1.
      int line = documentAdaptor.getLineOfOffset(offset);
      int column = documentAdaptor.getColumnOfOffset(offset);
      ITokenItem item = ((LiveTreeModel) outlineContext).getItemAt(line, column, false);
      if (item != null) {
        lockSelectionSync();
        try {
          treeViewer.setSelection(new StructuredSelection(item), true);
        } finally {
          unlockSelectionSync();
        }
      }
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * Cuts the selected element.
   */
  public void cut() {
    doTextOperation(ITextOperationTarget.CUT);
  }

  /**
   * Copies the selected element.
   */
  public void copy() {
    doTextOperation(ITextOperationTarget.COPY);
  }

  /**
   * Pastes after the selected element's start tag, at the editor's caret.
   */
  public void paste() {
    doTextOperation(ITextOperationTarget.PASTE);
  }

  /**
   * Deletes the selected element.
   */
  public void deleteSelection() {
    doTextOperation(ITextOperationTarget.DELETE);
  }

  /**
   * Selects the whole selected element in the editor (the caret only, to paste) and runs a text
   * operation of the editor on it.
   *
   * @param operation The operation of ITextOperationTarget.
   */
  private void doTextOperation(int operation) {
    if (editor == null) {
      return;
    }
    ITokenItem item = resolveItem(getSelectedItems());
    if (item != null) {
      if (operation == ITextOperationTarget.PASTE) {
        try {
          editor.selectAndReveal(OutlineEditorSync.getStartOffset(documentAdaptor, item) + item.getLength(), 0);
        } catch (BadLocationException e) {
          logger.debug(e.getMessage(), e);
          return;
        }
      } else {
        OutlineEditorSync.selectItem(editor, item, true);
      }
    }
    ITextOperationTarget target = (ITextOperationTarget) editor.getAdapter(ITextOperationTarget.class);
    if (target != null && target.canDoOperation(operation)) {
      target.doOperation(operation);
    }
  }

  /**
   * Expands the whole tree.
   */
  public void expandAll() {
    if (treeViewer != null) {
      treeViewer.expandAll();
    }
  }

  /**
   * Collapses the whole tree.
   */
  public void collapseAll() {
    if (treeViewer != null) {
      treeViewer.collapseAll();
    }
  }

  /**
   * Rebuilds the tree from its input.
   */
  @Override
  public void refresh() {
    if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
      treeViewer.refresh();
    }
  }

  /**
   * The outline was shown or hidden: when shown it is refreshed.
   *
   * @param activated <code>true</code> when shown.
   */
  public void onActivated(boolean activated) {
    if (activated) {
      refresh();
    }
  }

  /**
   * @param flat <code>true</code> to show all items at one level.
   */
  protected void setFlatMode(boolean flat) {
    if (contentProvider != null) {
      contentProvider.setFlat(flat);
      refresh();
    }
  }

  /**
   * @param actionID The id of a global action (cut, copy, ...).
   * @return The outline's handler for it; the base has none.
   */
  public IAction getAction(String actionID) {
    return null;
  }

  /**
   * The document became editable or read-only: the tree is enabled or disabled for edits.
   *
   * @param isEditState <code>true</code> when editable.
   */
  protected void updateEditState(boolean isEditState) {
    // The tree itself stays usable for navigation; the edit actions ask the editor.
  }

  /**
   * @param text Labels must contain this text (case ignored) to be shown; null or empty for all.
   */
  public void setFilterText(String text) {
    this.filterText = text;
    refresh();
  }

  /**
   * @param filterEnabled <code>true</code> to apply the filter text.
   */
  public void setFilterEnabled(boolean filterEnabled) {
    this.filterEnabled = filterEnabled;
    refresh();
  }

  /**
   * @param element An element of the tree.
   * @return <code>true</code> when it, or one of its children, matches the filter text.
   */
  private boolean matchesFilter(Object element) {
    if (!filterEnabled || filterText == null || filterText.isEmpty() || treeViewer == null) {
      return true;
    }
    if (treeViewer.getLabelProvider() instanceof ILabelProvider) {
      String label = ((ILabelProvider) treeViewer.getLabelProvider()).getText(element);
      if (label != null && label.toLowerCase().contains(filterText.toLowerCase())) {
        return true;
      }
    }
    if (treeViewer.getContentProvider() instanceof ITreeContentProvider) {
      for (Object child : ((ITreeContentProvider) treeViewer.getContentProvider()).getChildren(element)) {
        if (matchesFilter(child)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * @param element An element of the tree.
   * @param wrapLimit Where to wrap the text.
   * @return The text of the tooltip of the element, null for none.
   */
  public String getStatusText(Object element, int wrapLimit) {
    return null;
  }

  /**
   * @return The editor whose document is outlined.
   */
  public OxygenBaseEditor getEditor() {
    return editor;
  }

  /**
   * @return The document of the editor.
   */
  public DocumentAdaptor getDocument() {
    return documentAdaptor;
  }

  /**
   * @return What is put before the text of an item in its label.
   */
  public String getTextPrefix() {
    return "[";
  }

  /**
   * @return What is put after the text of an item in its label.
   */
  public String getTextSuffix() {
    return "]";
  }

  /**
   * Disposes the tree.
   */
  @Override
  public void dispose() {
    if (treeViewer != null && !treeViewer.getControl().isDisposed()) {
      treeViewer.getControl().dispose();
    }
    treeViewer = null;
  }

  /**
   * Whether the items selected from the editor are expanded too.
   */
  public static class ExpandPolicy {

    /**
     * <code>true</code> to expand each item selected from the editor.
     */
    private boolean alwaysExpand;

    /**
     * @param alwaysExpand <code>true</code> to expand each item selected from the editor.
     */
    public void setAlwaysExpand(boolean alwaysExpand) {
      this.alwaysExpand = alwaysExpand;
    }

    /**
     * @return <code>true</code> to expand each item selected from the editor.
     */
    public boolean isAlwaysExpand() {
      return alwaysExpand;
    }
  }

  /**
   * The content of the tree of an XML text: the start items of the live tree of the document,
   * nested, or all at one level in flat mode.
   */
  public static class XmlTreeContentProvider implements ITreeContentProvider {

    /**
     * The live tree shown.
     */
    private LiveTreeModel model;

    /**
     * <code>true</code> to show all items at one level.
     */
    private boolean flat;

    /**
     * @param flat <code>true</code> to show all items at one level.
     */
    public void setFlat(boolean flat) {
      this.flat = flat;
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      model = newInput instanceof LiveTreeModel ? (LiveTreeModel) newInput : null;
    }

    @Override
    public Object[] getElements(Object inputElement) {
      if (model == null || model.getRoot() == null) {
        return new Object[0];
      }
      if (flat) {
        List<ITokenItem> all = new ArrayList<>();
        collect(model.getRoot(), all);
        return all.toArray();
      }
      return children(model.getRoot()).toArray();
    }

    /**
     * @param item An item.
     * @param all Where its descendants are added, in document order.
     */
    private void collect(ITokenItem item, List<ITokenItem> all) {
      for (ITokenItem child : children(item)) {
        all.add(child);
        collect(child, all);
      }
    }

    /**
     * @param item An item.
     * @return Its child items that start an element or stand alone (end tags left out).
     */
    private List<ITokenItem> children(ITokenItem item) {
      if (model == null) {
        return Collections.emptyList();
      }
      List<ITokenItem> result = new ArrayList<>();
      List<?> children = model.getChildren(item);
      if (children != null) {
        for (Object child : children) {
          if (child instanceof ITokenItem && !((ITokenItem) child).isEnd()) {
            result.add((ITokenItem) child);
          }
        }
      }
      return result;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
      if (flat || !(parentElement instanceof ITokenItem)) {
        return new Object[0];
      }
      return children((ITokenItem) parentElement).toArray();
    }

    @Override
    public Object getParent(Object element) {
      return element instanceof ITokenItem && !flat ? ((ITokenItem) element).getParent() : null;
    }

    @Override
    public boolean hasChildren(Object element) {
      return getChildren(element).length > 0;
    }
  }
}
