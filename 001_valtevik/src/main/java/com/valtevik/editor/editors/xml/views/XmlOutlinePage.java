/*
 * The outline of an XML text editor in the Outline view: the tree of the text that the outline
 * presenter chooses for the editor (XmlOutlinePage2 over the live tree of the document), with its
 * context menu and tooltips. The tree is refreshed a moment after the live tree is built again,
 * keeping the elements that were expanded, and it follows the caret of the editor: the element at
 * the start of the editor's selection is selected in it. While the editor shows its Author page
 * the outline is the one of that page instead.
 */
package com.valtevik.editor.editors.xml.views;

import com.valtevik.editor.editors.outline.AbstractOutlineView;
import com.valtevik.editor.editors.outline.EditorOutlinePage;
import com.valtevik.editor.editors.outline.OutlinePresenter;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.outline.AuthorOutlinePresenter;
import com.valtevik.editor.view.PageAwareView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.outline.ITokenItem;
import ro.sync.outline.LiveTreeListener;
import ro.sync.outline.LiveTreeModel;

/**
 * The outline page of an XML text editor.
 */
public class XmlOutlinePage extends EditorOutlinePage implements PageAwareView {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlOutlinePage.class.getName());

  /**
   * The delay, in milliseconds, after a change or a caret move before the tree follows.
   */
  private static final int DELAY = 300;

  /**
   * The editor.
   */
  private final AbstractXMLTextEditor editor;

  /**
   * <code>true</code> if the tree has a context menu.
   */
  private final boolean showContextMenu;

  /**
   * The panel that holds the tree.
   */
  private Composite panel;

  /**
   * The outline shown, null before createControl.
   */
  private OutlinePresenter presenter;

  /**
   * The live tree shown.
   */
  private LiveTreeModel model;

  /**
   * The root of the live tree when the outline was last refreshed.
   */
  private ITokenItem shownRoot;

  /**
   * The text widget whose caret is followed.
   */
  private StyledText textWidget;

  /**
   * <code>true</code> while a refresh is queued.
   */
  private boolean refreshQueued;

  /**
   * <code>true</code> while a selection of the element at the caret is queued.
   */
  private boolean caretSyncQueued;

  /**
   * <code>true</code> while the editor shows its Author page.
   */
  private boolean authorMode;

  /**
   * Told when the panel is disposed, null when none was set.
   */
  private DisposeListener disposeListener;

  /**
   * Queues a refresh when the live tree is built again.
   */
  private final LiveTreeListener treeListener = (source, removed, added, endOnEmpty, startLine, endLine, line) -> queueRefresh();

  /**
   * Queues the selection of the element at the caret when the caret moves.
   */
  private final CaretListener caretListener = event -> queueCaretSync();

  /**
   * @param editor The editor.
   * @param showContextMenu <code>true</code> if the tree has a context menu.
   */
  public XmlOutlinePage(AbstractXMLTextEditor editor, boolean showContextMenu) {
    this.editor = editor;
    this.showContextMenu = showContextMenu;
  }

  @Override
  public void createControl(Composite parent) {
    panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new FillLayout());
    if (disposeListener != null) {
      panel.addDisposeListener(disposeListener);
    }
    textWidget = editor.getStyledText();
    if (textWidget != null && !textWidget.isDisposed()) {
      textWidget.addCaretListener(caretListener);
    }
    inputChanged();
  }

  @Override
  public Control getControl() {
    return panel;
  }

  @Override
  public void setFocus() {
    if (panel != null && !panel.isDisposed()) {
      panel.setFocus();
    }
  }

  /**
   * Shows the live tree of the editor's current document: the outline is made again over a new
   * document, else refreshed.
   */
  @Override
  public void inputChanged() {
    if (panel == null || panel.isDisposed() || editor.getDocumentAdaptor() == null) {
      return;
    }
    LiveTreeModel newModel = editor.getDocumentAdaptor().getLiveTreeModel();
    if (newModel != model || presenter == null) {
      disposePresenter();
      model = newModel;
      model.addTreeListener(treeListener);
      presenter = new AuthorOutlinePresenter(editor, model).getPresenter(authorMode);
      presenter.createControl(panel);
      TreeViewer viewer = getOutlineTree();
      if (viewer != null) {
        if (!showContextMenu) {
          viewer.getControl().setMenu(null);
        }
        viewer.expandToLevel(2);
      }
      shownRoot = model.getRoot();
      panel.layout();
    } else {
      refreshTree();
    }
    selectElementAtCaret();
  }

  /**
   * The editor shows another page: the outline is made again when the Author page comes or goes.
   */
  @Override
  public void pageChanged(String oldPageID, String currentPageID) {
    if (authorMode != "Author".equals(currentPageID)) {
      authorMode = !authorMode;
      disposePresenter();
      inputChanged();
    }
  }

  @Override
  public void setDisposeListener(DisposeListener listener) {
    disposeListener = listener;
    if (panel != null && !panel.isDisposed()) {
      panel.addDisposeListener(listener);
    }
  }

  /**
   * @return The tree of the outline, null when it has none.
   */
  private TreeViewer getOutlineTree() {
    return presenter instanceof AbstractOutlineView ? ((AbstractOutlineView) presenter).getTreeViewer() : null;
  }

  /**
   * Refreshes the tree a moment after the last change.
   */
  private void queueRefresh() {
    if (!refreshQueued) {
      refreshQueued = true;
      Display.getDefault().timerExec(DELAY, () -> {
        refreshQueued = false;
        refreshTree();
        selectElementAtCaret();
      });
    }
  }

  /**
   * Selects the element at the caret a moment after the last caret move.
   */
  private void queueCaretSync() {
    if (!caretSyncQueued) {
      caretSyncQueued = true;
      Display.getDefault().timerExec(DELAY, () -> {
        caretSyncQueued = false;
        selectElementAtCaret();
      });
    }
  }

  /**
   * Refreshes the tree from the live tree, expanding again the elements that were expanded.
   */
  private void refreshTree() {
    TreeViewer viewer = getOutlineTree();
    if (viewer == null || viewer.getControl().isDisposed()) {
      return;
    }
    if (authorMode) {
      // The Author outline follows its page itself.
      return;
    }
    List<List<Integer>> expanded = new ArrayList<>();
    for (Object element : viewer.getExpandedElements()) {
      List<Integer> path = pathOf((ITokenItem) element, shownRoot);
      if (path != null) {
        expanded.add(path);
      }
    }
    presenter.refresh();
    shownRoot = model.getRoot();
    List<Object> again = new ArrayList<>();
    for (List<Integer> path : expanded) {
      ITokenItem item = itemAt(path, shownRoot);
      if (item != null) {
        again.add(item);
      }
    }
    viewer.setExpandedElements(again.toArray());
  }

  /**
   * @param item An item of a live tree.
   * @param root The root of that tree.
   * @return The indexes of the item and its ancestors among their siblings, from the top, or null
   *         when the item is not under the root.
   */
  private List<Integer> pathOf(ITokenItem item, ITokenItem root) {
    List<Integer> path = new ArrayList<>();
    while (item != null) {
      ITokenItem parent = item.getParent();
      int index = indexOf(model.getChildren(parent != null ? parent : root), item);
      if (index < 0) {
        return null;
      }
      path.add(0, index);
      item = parent;
    }
    return path;
  }

  /**
   * @param siblings Items.
   * @param item An item.
   * @return The index of the item itself among them, -1 if it is not there.
   */
  private static int indexOf(List<?> siblings, ITokenItem item) {
    for (int i = 0; i < siblings.size(); i++) {
      if (siblings.get(i) == item) {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param path The indexes of an item and its ancestors among their siblings.
   * @param root The root of a live tree.
   * @return The item at the path in that tree, null when there is none.
   */
  private ITokenItem itemAt(List<Integer> path, ITokenItem root) {
    ITokenItem item = root;
    for (int index : path) {
      List<?> children = model.getChildren(item);
      if (index >= children.size()) {
        return null;
      }
      item = (ITokenItem) children.get(index);
    }
    return item;
  }

  /**
   * Selects in the tree the element at the start of the editor's selection.
   */
  private void selectElementAtCaret() {
    if (presenter instanceof AbstractOutlineView && textWidget != null && !textWidget.isDisposed()) {
      ((AbstractOutlineView) presenter).selectNodeAtOffset(editor.getSelection().x);
    }
  }

  /**
   * Disposes the outline and stops listening to its live tree.
   */
  private void disposePresenter() {
    if (model != null) {
      model.removeTreeListener(treeListener);
    }
    if (presenter != null) {
      presenter.dispose();
      presenter = null;
    }
    if (panel != null && !panel.isDisposed()) {
      for (Control child : panel.getChildren()) {
        child.dispose();
      }
    }
  }

  @Override
  public void dispose() {
    logger.debug("Outline disposed");
    disposePresenter();
    if (textWidget != null && !textWidget.isDisposed()) {
      textWidget.removeCaretListener(caretListener);
    }
    super.dispose();
  }
}
