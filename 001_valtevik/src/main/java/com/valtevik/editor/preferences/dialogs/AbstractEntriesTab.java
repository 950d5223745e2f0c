/*
 * Base of the document-type tabs that build a tree of entries from the document type's actions:
 * the menu bar and contextual menu, the toolbars and the content completion list. On the left,
 * the actions that may go under the selected tree node (the subclass's special actions, such as
 * separators and submenus, then the document type's actions); in the middle, the buttons that add
 * the selected actions, edit, remove and move entries; on the right, the tree. The subclass gives
 * the tree model, the labels, the root and the entries made from actions, and edits entries in
 * its own dialogs.
 */
package com.valtevik.editor.preferences.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.exml.options.doctype.edit.EntriesContentProvider;
import ro.sync.exml.options.doctype.extensions.ActionsProvider;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Tab that edits a tree of entries made from actions.
 */
public abstract class AbstractEntriesTab extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractEntriesTab.class.getName());

  /**
   * Translator for the tab's messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The actions of the document type.
   */
  protected final ActionsProvider actionsProvider;

  /**
   * Expands the editor variables of icon paths, may be <code>null</code>.
   */
  protected final EditorVariableContext editorVariables;

  /**
   * The context in which the document type is edited; it formats the labels.
   */
  protected final OptionsContext optionsContext;

  /**
   * <code>true</code> if the entries are offered only where the schema allows them; kept for the
   * subclasses' dialogs.
   */
  protected final boolean schemaAware;

  /**
   * The tree model, from {@link #createContentProvider()}.
   */
  protected final EntriesContentProvider entriesModel;

  /**
   * The tree of entries.
   */
  protected final TreeViewer treeViewer;

  /**
   * The actions that may be added under the selected node.
   */
  private final TableViewer actionsViewer;

  /**
   * Adds the selected actions.
   */
  private final Button addButton;

  /**
   * Edits the selected entry.
   */
  private final Button editButton;

  /**
   * Removes the selected entries.
   */
  private final Button removeButton;

  /**
   * Moves the selected entry up.
   */
  private final Button upButton;

  /**
   * Moves the selected entry down.
   */
  private final Button downButton;

  /**
   * Creates the tab. The tree stays empty until {@link #setRootEntry(Object)}.
   *
   * @param parent The parent.
   * @param actionsProvider The actions of the document type.
   * @param schemaAware <code>true</code> if entries are offered only where the schema allows them.
   * @param showActions <code>true</code> to show the list of actions beside the tree.
   * @param editorVariables Expands the editor variables of icon paths, may be <code>null</code>.
   * @param optionsContext The context in which the document type is edited.
   */
  public AbstractEntriesTab(Composite parent, ActionsProvider actionsProvider, boolean schemaAware,
      boolean showActions, EditorVariableContext editorVariables, OptionsContext optionsContext) {
    super(parent, SWT.NONE);
    this.actionsProvider = actionsProvider;
    this.schemaAware = schemaAware;
    this.editorVariables = editorVariables;
    this.optionsContext = optionsContext != null ? optionsContext : new OptionsContext();
    setLayout(new GridLayout(3, false));

    actionsViewer = new TableViewer(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
    GridData actionsData = new GridData(SWT.FILL, SWT.FILL, true, true);
    actionsData.widthHint = 200;
    actionsViewer.getTable().setLayoutData(actionsData);
    actionsViewer.getTable().setVisible(showActions);
    actionsViewer.setContentProvider(ArrayContentProvider.getInstance());
    actionsViewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        ActionPO action = (ActionPO) element;
        String name = action.getName() != null ? action.getName() : action.getId();
        return isSpecialEntry(action) ? "<" + name + ">" : name;
      }
    });

    Composite buttons = new Composite(this, SWT.NONE);
    buttons.setLayout(new GridLayout(1, true));
    buttons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    addButton = createButton(buttons, ">>");
    editButton = createButton(buttons, messages.getString("Edit"));
    removeButton = createButton(buttons, messages.getString("Remove"));
    upButton = createButton(buttons, messages.getString("Move_up"));
    downButton = createButton(buttons, messages.getString("Move_down"));

    entriesModel = createContentProvider();
    treeViewer = new TreeViewer(this, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
    GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
    treeData.widthHint = 250;
    treeViewer.getTree().setLayoutData(treeData);
    treeViewer.setContentProvider(entriesModel);
    treeViewer.setLabelProvider(createLabelProvider(actionsProvider));

    addButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        addSelectedActions();
      }
    });
    editButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        editSelectedEntry();
      }
    });
    removeButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        removeSelectedEntry();
      }
    });
    upButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        moveSelectedEntry(-1);
      }
    });
    downButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        moveSelectedEntry(1);
      }
    });
    actionsViewer.addDoubleClickListener(event -> addSelectedActions());
    actionsViewer.addSelectionChangedListener(event -> updateButtons());
    treeViewer.addDoubleClickListener(event -> editSelectedEntry());
    treeViewer.addSelectionChangedListener(event -> {
      updateActions();
      updateButtons();
    });

    createPanelContent();
    updateButtons();
  }

  /**
   * @param parent The button column.
   * @param text The label.
   * @return A push button that fills the column.
   */
  private static Button createButton(Composite parent, String text) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return button;
  }

  /**
   * Sets the root of the tree.
   *
   * @param root The root, <code>null</code> for the one from {@link #createRootEntry()}.
   */
  protected void setRootEntry(Object root) {
    Object newRoot = root != null ? root : createRootEntry();
    entriesModel.setRoot(newRoot);
    // The root is shown as the tree's one top item, so the input is an array holding it.
    treeViewer.setInput(new Object[] {newRoot});
    expandTree();
    updateActions();
    updateButtons();
  }

  /**
   * Called when the actions of the document type changed: lists them again and refreshes the
   * labels of the entries made from them.
   */
  public void actionsChanged() {
    updateActions();
    treeViewer.refresh(true);
    updateButtons();
  }

  /**
   * Expands the tree after its root was set; all of it by default.
   */
  protected void expandTree() {
    treeViewer.expandAll();
  }

  /**
   * @return The selected node, if it may be selected; <code>null</code> otherwise.
   */
  private Object getSelectedNode() {
    ITreeSelection selection = (ITreeSelection) treeViewer.getSelection();
    TreePath[] paths = selection.getPaths();
    return paths.length == 1 && isSelectable(paths[0]) ? paths[0].getLastSegment() : null;
  }

  /**
   * @return The depth of the selected node, the root being 1; 1 when nothing is selected.
   */
  private int getSelectedDepth() {
    TreePath[] paths = ((ITreeSelection) treeViewer.getSelection()).getPaths();
    return paths.length == 1 ? paths[0].getSegmentCount() : 1;
  }

  /**
   * Lists the actions that may go under the selected node: the special ones, then those of the
   * document type.
   */
  private void updateActions() {
    int depth = getSelectedDepth();
    List<ActionPO> allowed = new ArrayList<ActionPO>();
    List<ActionPO> all = new ArrayList<ActionPO>();
    for (ActionPO action : getSpecialActions()) {
      all.add(action);
    }
    ActionPO[] actions = actionsProvider != null ? actionsProvider.getActions() : null;
    if (actions != null) {
      for (ActionPO action : actions) {
        all.add(action);
      }
    }
    for (ActionPO action : all) {
      if (isActionAllowed(action, depth)) {
        allowed.add(action);
      }
    }
    actionsViewer.setInput(allowed);
  }

  /**
   * Enables the buttons that apply to the selections.
   */
  private void updateButtons() {
    Object node = getSelectedNode();
    Object root = entriesModel.getRoot();
    boolean entrySelected = node != null && node != root;
    addButton.setEnabled(root != null && !actionsViewer.getSelection().isEmpty());
    editButton.setEnabled(node != null);
    removeButton.setEnabled(entrySelected);
    upButton.setEnabled(entrySelected);
    downButton.setEnabled(entrySelected);
  }

  /**
   * Makes entries of the selected actions and puts them in the selected container, or after the
   * selected entry; with nothing selected, at the end of the root.
   */
  private void addSelectedActions() {
    Object root = entriesModel.getRoot();
    if (root == null) {
      return;
    }
    Object node = getSelectedNode();
    Object container = root;
    int index = -1;
    if (node != null && entriesModel.isContainer(node)) {
      container = node;
    } else if (node != null && entriesModel.getParent(node) != null) {
      container = entriesModel.getParent(node);
      index = indexOf(entriesModel.getChildren(container), node) + 1;
    }
    Object lastAdded = null;
    for (Object selected : ((IStructuredSelection) actionsViewer.getSelection()).toList()) {
      Object entry = createEntry((ActionPO) selected);
      if (entry != null) {
        entriesModel.insert(container, index, entry);
        if (index >= 0) {
          index++;
        }
        lastAdded = entry;
      }
    }
    if (lastAdded != null) {
      treeViewer.refresh();
      treeViewer.expandToLevel(container, 1);
      treeViewer.setSelection(new StructuredSelection(lastAdded), true);
    }
  }

  /**
   * @param items Items.
   * @param item One of them.
   * @return Its index, by identity; -1 if absent.
   */
  private static int indexOf(Object[] items, Object item) {
    for (int i = 0; i < items.length; i++) {
      if (items[i] == item) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Edits the selected entry in the subclass's dialog.
   */
  private void editSelectedEntry() {
    Object node = getSelectedNode();
    if (node != null && editEntry(node)) {
      treeViewer.refresh(node);
      treeViewer.update(node, null);
    }
  }

  /**
   * Removes the selected entry and selects its container.
   */
  private void removeSelectedEntry() {
    Object node = getSelectedNode();
    if (node != null && node != entriesModel.getRoot()) {
      Object container = entriesModel.getParent(node);
      entriesModel.remove(node);
      treeViewer.refresh();
      if (container != null) {
        treeViewer.setSelection(new StructuredSelection(container), true);
      }
    }
  }

  /**
   * Moves the selected entry among its siblings.
   *
   * @param delta -1 for up, 1 for down.
   */
  private void moveSelectedEntry(int delta) {
    Object node = getSelectedNode();
    if (node != null && entriesModel.move(node, delta)) {
      treeViewer.refresh();
      treeViewer.setSelection(new StructuredSelection(node), true);
    }
  }

  /**
   * Asks the subclass for its preferred height.
   *
   * @see org.eclipse.swt.widgets.Composite#computeSize(int, int, boolean)
   */
  @Override
  public Point computeSize(int wHint, int hHint, boolean changed) {
    return super.computeSize(wHint, hHint == SWT.DEFAULT ? getPreferredHeight() : hHint, changed);
  }

  /**
   * @return The preferred height of the tab, {@link SWT#DEFAULT} to compute it.
   */
  protected int getPreferredHeight() {
    return SWT.DEFAULT;
  }

  /**
   * Adds controls below the lists; none by default. Called at the end of the constructor.
   */
  protected void createPanelContent() {
    logger.debug("No more content in " + getClass().getName());
  }

  /**
   * @param treePath The path of a tree node.
   * @return <code>true</code> if the node may be edited, removed or moved; all may by default.
   */
  protected boolean isSelectable(TreePath treePath) {
    return true;
  }

  /**
   * @return The tree model.
   */
  protected abstract EntriesContentProvider createContentProvider();

  /**
   * @param actionsProvider The actions of the document type.
   * @return The label provider of the tree.
   */
  protected abstract ILabelProvider createLabelProvider(ActionsProvider actionsProvider);

  /**
   * @return The root used when none is set.
   */
  protected abstract Object createRootEntry();

  /**
   * @return The actions that are not the document type's, such as separators.
   */
  protected abstract ActionPO[] getSpecialActions();

  /**
   * @param entry An action of the list.
   * @return <code>true</code> if it is one of the special actions.
   */
  protected abstract boolean isSpecialEntry(Object entry);

  /**
   * @param action An action.
   * @param depth The depth of the selected tree node, the root being 1.
   * @return <code>true</code> if the action may be added there.
   */
  protected abstract boolean isActionAllowed(ActionPO action, int depth);

  /**
   * @param action The action.
   * @return The entry made from the action, <code>null</code> if none was made (for example a
   *         dialog was cancelled).
   */
  protected abstract Object createEntry(ActionPO action);

  /**
   * @param entry The entry.
   * @return <code>true</code> if it was changed.
   */
  protected abstract boolean editEntry(Object entry);
}
