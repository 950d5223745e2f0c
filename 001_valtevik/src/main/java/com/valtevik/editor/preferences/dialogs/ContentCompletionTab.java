/*
 * Configures content completion for a document type. The inherited tab handles a tree of
 * ContextItemPO entries under a ContextProviderPO root, and a RemoveItemsEditor holds the items to
 * remove from completion. setContextProvider loads a provider into both parts, and
 * getContextProvider stores the editor's remove items on the root before returning it. New entries
 * start from an action and are completed in ContextItemDialog. The label provider renders each
 * entry with its action's icon.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.editors.author.menu.IconLoader;
import com.valtevik.editor.swtutil.BaseLabelProvider;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.ecss.persistance.ContextItemLabels;
import ro.sync.ecss.persistance.ContextItemPO;
import ro.sync.ecss.persistance.ContextProviderPO;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.exml.options.doctype.extensions.ActionsProvider;
import ro.sync.exml.options.doctype.extensions.ContentCompletionEntryOptions;
import ro.sync.exml.options.doctype.extensions.EntryOptions;
import ro.sync.options.SerializableList;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.util.editorvars.EditorVariables;

/**
 * The content completion tab.
 */
public class ContentCompletionTab extends AbstractEntriesTab implements HelpPageProvider {

	/**
	 * Holds the remove items; they are written to the root provider only in getContextProvider.
	 */
	private RemoveItemsEditor removeItemsEditor;

	public ContentCompletionTab(final Composite parent,
      final ActionsProvider actionsProvider,
      final EditorVariableContext editorVariables,
      OptionsContext optionsContext) {
		super(parent, actionsProvider, true, true, editorVariables, optionsContext);
	}

	@Override
	protected void createPanelContent() {
		// The wrapper spans three columns of the parent grid, and the editor fills it.
		Composite content = SwtUtil.createComposite(this, 1, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		content.setLayoutData(gd);
		content.setLayout(new org.eclipse.swt.layout.GridLayout(1, false));
		removeItemsEditor = new RemoveItemsEditor(content);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		removeItemsEditor.setLayoutData(gd);
	}

	@Override
	protected boolean editEntry(final Object entry) {
		ContextItemPO item = (ContextItemPO) entry;
		ContextItemDialog d = new ContextItemDialog(getShell(),
				actionsProvider.getAction(item.getActionID()), item, optionsContext);
		// The item changes only on OK, when all six dialog values are copied onto it.
		if (d.open() == Window.OK) {
			item.setAlias(d.getAlias());
			item.setUseReplaceElementName(d.getUseReplaceElementName());
			item.setTargets(d.getTargets());
			item.setReplacementFor(d.getReplacementFor());
			item.setReplacedElementNs(d.getReplacedElementNs());
			item.setDisplayOnlyWhenElementAllowed(d.getDisplayOnlyWhenElementAllowed());
			return true;
		}
		return false;
	}

	@Override
	protected Object createEntry(final ActionPO action) {
		// A new item starts with the action's ID, no alias and the target list [0]. It is returned
		// only if the user confirms the edit dialog, otherwise null.
		Object item = new ContextItemPO(action.getId(), null, new SerializableList<Integer>(
				Arrays.asList(new Integer[] {Integer.valueOf(0)})));
		return editEntry(item) ? item : null;
	}

	@Override
	protected ILabelProvider createLabelProvider(final ActionsProvider actionsProvider) {
		return new BaseLabelProvider() {

			// Every image created by getImage is kept here, by resolved icon path, so each path gets
			// one image and dispose can free it.
			private Map<String, Image> images = new HashMap<String, Image>();

			@Override
			public Image getImage(final Object element) {

				Image image = null;
				if (element instanceof ContextItemPO) {
					ContextItemPO item = (ContextItemPO) element;

					ActionPO action = actionsProvider.getAction(item.getActionID());
					if (action != null) {
						String iconPath = action.getSmallIconPath();
						if (iconPath != null) {
							//Expand the associated icon.
							if (editorVariables != null) {
								iconPath = editorVariables.resolve(iconPath, EditorVariables.ResolutionMode.DEFAULT);
							}
							// One image is created per icon path, reused and tracked for disposal.
							image = images.get(iconPath);
							if (image == null) {
								image = IconLoader.getImageDescriptor(iconPath, Icons.SMALL).createImage();
								if (image != null) {
									images.put(iconPath, image);
								}
							}
						}
					}
				}
				return image;
			}

			@Override
			public String getText(final Object element) {
				String text = ""; // $NON-NLS-1$
				if (element instanceof ContextItemPO) {
					ContextItemPO item = (ContextItemPO) element;
					text = ContextItemLabels.getLabel(item, actionsProvider.getAction(item.getActionID()));
				} else {
					text = AbstractEntriesTab.messages.getString("Content_completion") + " ("
							+ AbstractEntriesTab.messages.getString("Author_custom_actions") + ")";
				}

				text = optionsContext.formatLabel(text);
				return text;
			}

			@Override
			public void dispose() {
				for (Image image : images.values()) {
					image.dispose();
				}
				super.dispose();
			}

		};
	}

	@Override
	protected Object createRootEntry() {
		ContextProviderPO ctx = new ContextProviderPO();
		// A fresh provider's remove items are also loaded into the editor, so the table matches
		// the new root.
		this.removeItemsEditor.setItems(ctx.getRemoveItems());
		return ctx;
	}

	@Override
	protected EntryOptions createContentProvider() {
		return new ContentCompletionEntryOptions();
	}

	@Override
	protected ActionPO[] getSpecialActions() {
		// Returns no actions; accept and isHidden below let every action and entry through.
		return new ActionPO[0];
	}

	@Override
	protected boolean isSpecialEntry(final Object entry) {
		return false;
	}

	@Override
	protected boolean isActionAllowed(final ActionPO action, final int actionType) {
		return true;
	}

	/**
	 * Sets this panel at the state from the input bean.
	 * 
	 * @param ctx
	 *          The input bean.
	 */
	public void setContextProvider(final ContextProviderPO ctx) {
		ContextProviderPO context = ctx;
		// A null provider is replaced by an empty one, so both the tree and the remove item table
		// are cleared.
		if (context == null) {
			context = new ContextProviderPO();
		}
		setRootEntry(context);
		removeItemsEditor.setItems(context.getRemoveItems());
	}

	/**
	 * Get the input bean.
	 * 
	 * @return the input bean.
	 */
	public ContextProviderPO getContextProvider() {
		ContextProviderPO ctx = (ContextProviderPO) entriesModel.getRoot();
		// getItems returns null when the table is empty, so the root then holds null remove items.
		ctx.setRemoveItems(removeItemsEditor.getItems());
		return ctx;
	}

	@Override
	protected boolean isSelectable(final TreePath treePath) {
		// The root provider node cannot be selected, only its entries.
		return treePath.getLastSegment() != entriesModel.getRoot();
	}

	@Override
	protected int getPreferredHeight() {
		return 200;
	}

	/**
	 * @see ro.sync.ui.application.HelpPageProvider#getHelpPageID()
	 */
	public String getHelpPageID()
	{
		return "the-content-completion-tab"; // NOI18N
	}

}
