package com.valtevik.editor.editors.author;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.DropDownToolItem;
import com.valtevik.editor.swtutil.ImageColorsInverter;
import com.valtevik.editor.swtutil.Icons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;

import ro.sync.basic.util.Equaler;
import ro.sync.ecss.extensions.api.AuthorResourceBundle;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorCSSHistoryPO;
import ro.sync.exml.editor.xmleditor.pageauthor.CSSGroupsSelector;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.sync.ui.theme.ThemeManager;

/**
 * Contributes to an existing toolbar a CSS selector combo box.
 */
public class CSSSelectorToolBar extends DropDownToolItem implements CSSGroupsSelector {

    /**
     * A list of action that represent the CSS groups.
     */
    private List<CSSGroupAction>  items;

    /**
     * The CSS groups that are currently selected for apply.
     */
    private List<CSSGroup> selectedGroups;

    /**
     * All CSS groups that can be checked for apply.
     */
    private List<CSSGroup> groups;

    /**
     * <code>true</code> if only one select is supported.
     */
    private boolean singleSelection;
    
		/**
		 * selectedGroups starts empty, so the first setGroups call always computes a selection.
		 */
		public CSSSelectorToolBar(ToolBar parent) {
			super(parent, false, true, "Styles");
			selectedGroups = new ArrayList<CSSGroup>();
			
			ImageDescriptor cssImageDescr = Icons.CSS;
			// The icon is inverted only in dark high-contrast themes, and only for icons that
			// qualify.
			if (ThemeManager.getInstance().isHighContrastTheme()
		              && !ThemeManager.getInstance().isHighContrastWhiteTheme() && ImageColorsInverter.shouldInvertIcon(cssImageDescr)) {
				cssImageDescr = ImageColorsInverter.getInvertedImageDescriptor(cssImageDescr);
			}
			Image image = cssImageDescr.createImage();
			setImage(image);
			// This item creates the image, so it disposes of it together with itself.
			addDisposeListener(e -> image.dispose());
		}
	
	@Override
    public void showDropDown(final IAction action) {
      // Not implemented.
    }
    
    /**
     * Action corresponding to a CSS group that can be applied or not.
     */
    private class CSSGroupAction extends AbstractSchemaAction {
      
      /**
       * The CSS group.
       */
        private final CSSGroup group;
        
        /**
         * Constructor.
         * 
         * @param cssGroup The CSS group.
         * @param resBundle Author resource bundle.
         */
        public CSSGroupAction(CSSGroup cssGroup, AuthorResourceBundle resBundle) {
            super("CSS_change_action", null, 2);
            this.group = cssGroup;
            String titleElem = group.getTitle();
            // To allow to use the title as a map key it must not be null.
            if(titleElem == null){
                titleElem = "";
            }
            if(resBundle != null){
                titleElem = resBundle.composeMessage(titleElem);
            }
            setText(titleElem);
            StringBuilder tooltip = new StringBuilder();
            // For example "Title - a.css, b.css": the URLs are comma-separated, with no trailing
            // comma.
            tooltip.append(titleElem).append(" - ");
            
            List<CSSResource> urls = cssGroup.getUrls();
            for (int i = 0; i < urls.size(); i++) {
                CSSResource name = urls.get(i);
                tooltip.append(name.getCssURL()).append(i != urls.size() - 1 ? ", " : "");
            }
            setToolTipText(tooltip.toString());
        }

        /**
         * Redefine equals method so that a action becomes equals to a group.
         */
        @Override
        public boolean equals(Object obj) {
          // Two actions are equal when their groups are equal. Other objects fall back to the
          // inherited equals.
          if (obj instanceof CSSGroupAction) {
            CSSGroupAction groupAction = ((CSSGroupAction) obj);
            return Equaler.verifyEquals(group, groupAction.group);
          }
          return super.equals(obj);
        }

        /**
         * Redefine hashCode method so that a action becomes equals to a group.
         */
        @Override
        public int hashCode() {
          // Consistent with equals: only the group decides.
          return group.hashCode();
        }

        /**
         * This action is invoked. We have just to checked the current state and
         * notify the owner. 
         */
        @Override
        protected void performAction() {
            // checked is the state requested by the click, which the menu item already gave the action.
            boolean checked = Boolean.TRUE.equals(this.isChecked());

            // Main groups, or every group in single-selection mode, behave like radio items.
            // Clicking the checked one only re-checks it; choosing another one unchecks all
            // radio-like items first.
            if (group.isMainSource() || singleSelection) {
                if (!checked) {
                    // For a single main source the group can't be unchecked.
                    this.setChecked(true);
                } else {
                    // Must have a selected main group.
                    // If person selected an other main group it must remove the check
                    // from all others.
                    for (CSSGroupAction aCSSGroupAction : items) {
                        // items holds null where a separator is shown.
                        if (aCSSGroupAction != null
                                && (aCSSGroupAction.group.isMainSource() || singleSelection)) {
                            aCSSGroupAction.setChecked(false);
                        }
                    }
                
                    this.setChecked(true);
                    applyCheckedGroups();
                }
            } else {
                this.setChecked(checked);
                applyCheckedGroups();
            }
        }
    }
    
    /**
     * Apply the current checked items for application.
     */
    private void applyCheckedGroups() {
        // Checked groups are collected in items order, so main groups come first.
        ArrayList<CSSGroup> checked = new ArrayList<>();
        for (CSSGroupAction aCSSGroupAction : items) {
            if (aCSSGroupAction != null && Boolean.TRUE.equals(aCSSGroupAction.isChecked())) {
                checked.add(aCSSGroupAction.group);
            }
        }
        
        // The callback runs before selectedGroups is replaced. updateCheckedItems then brings the
        // checks in line with the new list.
        onCheckedGroupsChanged(checked, groups);
        selectedGroups = checked;

        updateCheckedItems();
        
        // Notify the page about the new list of css URLs.
        onResourcesChanged(getSelectedResources());

        // The selection history is stored in Options under this key. It is created when missing
        // and written back after each change.
        AuthorCSSHistoryPO authorCSSHistoryPO = (AuthorCSSHistoryPO) Options.getInstance().
                getObjectProperty("author.css.selection.history");
        if(authorCSSHistoryPO == null){
            authorCSSHistoryPO = new AuthorCSSHistoryPO();
        }
        
        authorCSSHistoryPO.rememberSelection(groups, selectedGroups);

        Options.getInstance().setObjectProperty("author.css.selection.history",
                authorCSSHistoryPO);
    }

	/**
     * Called if the list of checked resources has changed.
     * 
     * @param cssUrlString New list of CSS resources URLs.
     */
    protected void onResourcesChanged(List<CSSResource> cssUrlString) {
        
    }

    public void setGroups(List<CSSGroup> groupsList, boolean singleSelection, AuthorResourceBundle bundle) {
	  removeAllActions();
      this.groups = groupsList;
      
      boolean singleSelectionChanged = this.singleSelection != singleSelection;
      
      this.singleSelection = singleSelection;
      
      // Build the new selection list in two steps.
      ArrayList<CSSGroupAction> newItems = new ArrayList<CSSGroupAction>(groupsList.size());
      
      // First step, add all main CSS groups separated by a separator.
      List<CSSGroupAction> mainActions = new ArrayList<CSSGroupAction>();
      // Main groups are placed first and the others after them. Each keeps its relative order from
      // groupsList.
      for (CSSGroup aCSSGroup : groupsList) {
          if(aCSSGroup.isMainSource()){
              mainActions.add(new CSSGroupAction(aCSSGroup, bundle));
          }
      }
      
      List<CSSGroupAction> secondActions = new ArrayList<CSSGroupAction>();
      // Second step, add the other CSS groups.
      for (CSSGroup aCSSGroup : groupsList) {
          if(!aCSSGroup.isMainSource()){
              secondActions.add(new CSSGroupAction(aCSSGroup, bundle));
          }
      }
      
      newItems.addAll(mainActions);
      
      // Only put the separator if we have the both types list.
      if(!mainActions.isEmpty() && !secondActions.isEmpty() && !this.singleSelection){
          // null marks the separator. It is added only when both kinds of groups exist and
          // this.singleSelection is false.
          newItems.add(null);
      }

      newItems.addAll(secondActions);

      this.items = newItems;
      
      ArrayList<CSSGroupAction> cssGroupsActions = newItems;

      for (CSSGroupAction action : cssGroupsActions) {
          addAction(action);
      }

      // The previous selection is kept when it is not empty, every group in it is still offered,
      // and singleSelectionChanged is false.
      if(!this.selectedGroups.isEmpty() && groupsList.containsAll(this.selectedGroups)
              && !singleSelectionChanged){
          // The list of the currently selected groups is still valid, keep the selected groups unchanged.
      } else {
          // The selected groups list is invalid.
          // Determine the selection.
          this.selectedGroups = null;
          
          AuthorCSSHistoryPO authorCSSHistoryPO = (AuthorCSSHistoryPO) Options.getInstance().getObjectProperty("author.css.selection.history");
          if(authorCSSHistoryPO != null){
              // The history proposes a selection. In single-selection mode it is cut to its first
              // entry, so [A, B, C] becomes [A].
              this.selectedGroups = authorCSSHistoryPO.proposeSelection(groupsList);
              if(this.singleSelection && selectedGroups != null){
                  // Only the first group can be selected
                  while(selectedGroups.size() > 1){
                      selectedGroups.remove(selectedGroups.size() - 1);
                  }
              }
          }
          
          // Without a proposal the default group is used. If there is none the selection stays
          // empty.
          if(this.selectedGroups == null){
              // First try to see if there is a default group.
              this.selectedGroups = new ArrayList<CSSGroup>();
              CSSGroup defaultGroup = ro.sync.ecss.extensions.CSSGroupsUtil.getDefaultGroup(groupsList);
              if (defaultGroup != null) {
                  this.selectedGroups.add(defaultGroup);
              }
          }
          
          // Only called when the selection was recomputed, not when it was kept.
          onGroupsSelected(selectedGroups, groupsList);
      }
      updateState();
    }

    /**
     * Invoked when a default selection is built.
     * @param selectedGroups The selected groups.
     * @param allGroups All the possible groups that can be selected.
     */
    protected void onGroupsSelected(List<CSSGroup> selectedGroups, List<CSSGroup> allGroups) {
      // Method stub.
    }

    /**
     * Called when the list of checked groups have change.
     * 
     * @param cssGroups List of checked groups.
     * @param allGroups List with all possible CSS groups. 
     */
    protected void onCheckedGroupsChanged(final List<CSSGroup> cssGroups,
            final List<CSSGroup> allGroups) {
    }

    /**
     * Update the state of groups.
     */
    private void updateState() {
      // The item is enabled only if some group has a non-empty title.
      boolean enable = updateCheckedItems();
      setEnabled(enable);
      refresh();
    }

    /**
     * Checks the actions of the selected groups.
     * 
     * @return <code>true</code> if at least one group has a title.
     */
    private boolean updateCheckedItems() {
      boolean hasTitles = false;
        
      for (CSSGroupAction action : items) {
          if (action != null) {
              action.setChecked(selectedGroups.contains(action.group));
              String title = action.group.getTitle();
              hasTitles = hasTitles || (title != null && title.length() > 0);
          }
      }
          
      return hasTitles;
    }
    
    public List<CSSResource> getSelectedResources() {
      List<CSSResource> stylesheets = new ArrayList<CSSResource>();
      // Resources are concatenated in selection order, and duplicates are kept.
      for (CSSGroup group : selectedGroups) {
        stylesheets.addAll(group.getUrls());
      }
      
      return stylesheets;
    }
    
    public void setTooltip(String tooltip) {      
      // Calls after disposal are ignored.
      if (!isDisposed()) {
        super.setToolTipText(tooltip);
      }
    }
}
