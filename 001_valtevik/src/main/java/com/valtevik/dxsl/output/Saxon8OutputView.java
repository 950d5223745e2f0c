/*
 * Shows named text outputs in an SWT tab folder, with one read-only source viewer per tab, kept in
 * two maps keyed by tab title. createTab builds the tab, its viewer and its context menu, and
 * points the view's global Find, Copy and Select All handlers at it. appendText later adds text to
 * the tab with that title on the UI thread. A dispose listener on each tab drops both map entries,
 * so the maps stay in step with the folder however a tab is closed. The folder's own popup menu
 * offers close actions aimed at the tab last clicked.
 */
package com.valtevik.dxsl.output;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.view.BaseView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.options.Options;

/**
 * Saxon output view.
 *
 */
@SuppressWarnings("restriction")
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class Saxon8OutputView extends BaseView {
  /**
   * Logger logger.
   */
  private static Logger logger = LoggerFactory.getLogger(Saxon8OutputView.class.getName());
  
	/**
	 * Map between tab title and its textViewer.
	 */
	private Map<String, ISourceViewer> viewers = new HashMap<String, ISourceViewer >();
	
	/**
	 * Map between tab title and tab item.
	 */
	private Map<String, CTabItem> tabItems = new HashMap<String, CTabItem>();

	/**
	 * Tab folder component.
	 */
	private ExtendedTabFolder tabFolder = null;

	/**
	 * Find replace action.
	 */
  private FindReplaceAction findReplaceAction;

  /**
   * Last click point.
   */
  private Point lastClickPoint = null;

	/**
	 * Get view ID.
	 *
	 * @return view ID
	 */
	public static String getViewID(){
		// The ID is the plugin ID plus a fixed suffix, and it is the value OutputManager passes to
		// findView and showView.
		return EditorPlugin.getPluginID() + ".output.Saxon8OutputView";
	}

	/**
   * @see com.valtevik.editor.view.BaseView#getViewPartID()
   */
  @Override
	public String getViewPartID(){
		// Returns a fixed ID that is separate from the workbench view ID returned by getViewID.
		return "SaxonSAOutput";
	}

	/**
	 * The tab folder is the view's whole control; tabs are added later by createTab, so the view
	 * starts empty.
	 */
	@Override
	public Control doCreatePartControl(Composite parent) {
    tabFolder = new ExtendedTabFolder(parent, SWT.TOP);
    tabFolder.addMouseListener(
        new MouseAdapter() {
          @Override
          public void mouseDown(MouseEvent e) {
            // The point is made on the first click and then reused, so a null point means no click
            // has happened on the folder yet.
            if(lastClickPoint == null){
              lastClickPoint = new Point(0, 0);
            }
            lastClickPoint.x = e.x;
            lastClickPoint.y = e.y;
          }
        }
    );
   
    // Add popup menu.
    AuthorMenuManager menuManager = new AuthorMenuManager("#PopupMenu");
    // Removing all items before each showing makes the listener below rebuild the menu every time,
    // so the close actions follow the current tab count.
    menuManager.setRemoveAllWhenShown(true);
    menuManager.addMenuListener(new IMenuListener(){
      @Override
      public void menuAboutToShow(IMenuManager manager) {
        // With one tab or none the menu stays empty, so close actions appear only when at least
        // two tabs exist.
        if(tabFolder.getItemCount() > 1){
          manager.add(new AbstractSchemaAction("Close_current_tab", "Outputs") {
            @Override
            protected void performAction() {
              closeCurrentTab();
            }
          });
          manager.add(new AbstractSchemaAction("Close_other_tabs", "Outputs") {
            @Override
            protected void performAction() {
              closeOtherTabs();
            }
          });
          
          manager.add(new AbstractSchemaAction("Close_all_tabs", "Outputs") {
            @Override
            protected void performAction() {
              closeAllTabs();
            }
          });
        }
        
      }
    });
    
    Menu menu = menuManager.createContextMenu(tabFolder);
    tabFolder.setMenu(menu);
    return tabFolder;
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  @Override
  public Object getAdapter(Class adapter){
    // The find target comes from the viewer of the selected tab, looked up by its title. With no
    // tabs, no selection or no viewer for that title, it falls back to the base adapter lookup.
    // The FindReplaceAction made in createTab is built on this view, and this is how it reaches
    // the text.
    if(IFindReplaceTarget.class.equals(adapter) && !viewers.isEmpty()){
      CTabItem selectionTI = tabFolder.getSelection();
      if(selectionTI != null) {
        ISourceViewer w = viewers.get(selectionTI.getText());
        if(w != null){
          return w.getFindReplaceTarget();
        }
      }
    }
    return super.getAdapter(adapter);
  };
  
  /**
   * Create a new tab.
   *
   * @param tabTitle The title of the new tab.
   * @param tooltip The tooltip
   */
  public void createTab(final String tabTitle, String tooltip) {
	  // SWT.CLOSE gives the tab its own close button; closing it disposes the item and fires the
	  // dispose listeners added below.
	  final CTabItem tab = new CTabItem(tabFolder, SWT.CLOSE);
	  tab.setText(tabTitle);
	  tab.setToolTipText(tooltip);


		// The viewer is read-only, and whether it shows a fold bar follows the editor option at
		// the moment the tab is created.
		final SourceViewer textViewer = new SourceEditor(tabFolder, Options.getInstance().getBooleanProperty("editor.show.fold.bar")).getSourceViewer();
		textViewer.setEditable(false);
		// A second tab with an existing title replaces both map entries, so lookups by that title
		// reach the newest tab.
		viewers.put(tabTitle, textViewer);
		tabItems.put(tabTitle, tab);
		tab.setControl(textViewer.getControl());
		tab.setData(textViewer);
		
		// Keeps the maps in step with the folder whichever path disposes the tab.
		tab.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if(tabItems.get(tabTitle) == tab){
					viewers.remove(tabTitle);
					tabItems.remove(tabTitle);
				}
				Control control = textViewer.getControl();
				if(control != null && !control.isDisposed()){
					control.dispose();
				}
			}
		});
		
		final MenuManager manager = new AuthorMenuManager("PopupMenu");

		// Create find/replace action.
		final ResourceBundle bundle = ConsoleResourceBundleMessages.getBundle();
		// Only the latest tab's action is kept in the field. Every tab's action is built on this
		// view, so it acts on the tab that getAdapter picks, which is the selected one.
		findReplaceAction = new FindReplaceAction(bundle, "find_replace_action_", this);
    manager.add(findReplaceAction );
    manager.addMenuListener(new IMenuListener(){
      @Override
      public void menuAboutToShow(IMenuManager manager) {
        // Refreshes the action's enabled state each time this menu opens.
        findReplaceAction.update();
      }
    });

    // Create select all action.
		AbstractSchemaAction selectAllAction = new AbstractSchemaAction("Select_all", null) {
      @Override
      public void performAction() {
        StyledText widget = getSelectedTextWidget();
        if(widget != null && !widget.isDisposed()){
          widget.selectAll();
        }
      }
    };
		manager.add(selectAllAction);

		// Register some actions.
    final AbstractSchemaAction copyAction = new AbstractSchemaAction("Edit_Copy", null, Icons.COPY) {
      @Override
      public void performAction() {
        StyledText widget = getSelectedTextWidget();
        if(widget != null && !widget.isDisposed()){
          widget.copy();
        }
      }
    };
    manager.add(copyAction);


		manager.add(new Separator());
		final AbstractSchemaAction clearAction = new AbstractSchemaAction("Clear", null, Icons.CLEAR) {
		  @Override
      public void performAction() {
        // Empties only this tab's text widget; the tab and its map entries stay.
        textViewer.getTextWidget().setText("");
      }
		};
		manager.add(clearAction );

		// Named group markers so that other contributions can be placed at the end of the menu.
		manager.add(new Separator("additions"));
		manager.add(new Separator("additions-end"));

		SwtUtil.prepareMenu(manager);

		final Menu menu = manager.createContextMenu(textViewer.getTextWidget());
		
		textViewer.getTextWidget().setMenu(menu);

		IActionBars actionBars = getViewSite().getActionBars();
    // Each new tab rebinds these global handlers. The global Copy and Select All act on the
    // selected tab's viewer.
    actionBars.setGlobalActionHandler(
        ActionFactory.FIND.getId(),
        findReplaceAction);
    actionBars.setGlobalActionHandler(
        ActionFactory.COPY.getId(),
        copyAction);
    actionBars.setGlobalActionHandler(
        ActionFactory.SELECT_ALL.getId(),
        selectAllAction);
    // The new tab becomes the selected one.
    tabFolder.setSelection(tab);
    tab.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The menu manager lives as long as its tab and is disposed with it.
        manager.dispose();
      }
    });
  }
  
  /**
   * @return The text widget of the selected tab's viewer, or null.
   */
  private StyledText getSelectedTextWidget(){
    CTabItem selection = tabFolder.getSelection();
    if(selection != null && selection.getData() instanceof ISourceViewer){
      return ((ISourceViewer) selection.getData()).getTextWidget();
    }
    return null;
  }

  /**
   * @return The selected item or the one under {@link #lastClickPoint} if it is not null.
   */
  private CTabItem getTargetTabItem(){
    // Prefers the tab under the last mouse-down on the folder, so the popup's close actions apply
    // to the clicked tab; if that point is over no tab, the selected tab is used. Example: the
    // first tab is selected and the last click was inside the third tab's header, so the third tab
    // is returned.
    CTabItem selection = tabFolder.getSelection();
    if(lastClickPoint != null){
      CTabItem item = tabFolder.getItem(lastClickPoint);
      if(item != null){
        selection = item;
      }
    }
    return selection;
  }
  
  /**
   * Close current tab.
   */
  private void closeCurrentTab(){
    // Disposing fires the tab's dispose listeners, which remove its map entries.
    CTabItem item = getTargetTabItem();
    if(item != null){
      item.dispose();
    }
  }

  /**
   * Close other tabs.
   */
  private void closeOtherTabs(){
    CTabItem item = getTargetTabItem();
    if(item != null){
      String targetTitle = item.getText();
      // Close all tabs except the target one.
      List<String> allTabs = new ArrayList<String>(tabItems.keySet());

      for(String title : allTabs){
        if(!targetTitle.equals(title)){
          CTabItem itemToRemove = tabItems.remove(title);
          itemToRemove.dispose();
          viewers.remove(title);
        }
      }
    }
  }

  /**
   * Close all tabs.
   */
  private void closeAllTabs(){
    // The titles are copied for the same reason as in closeOtherTabs, since both the loop and the
    // dispose listeners remove entries.
    List<String> allTabs = new ArrayList<String>(tabItems.keySet());
    for(String title : allTabs){
      CTabItem itemToRemove = tabItems.remove(title);
      itemToRemove.dispose();
      viewers.remove(title);
    }
  }

	@Override
	public void setFocus() {
		tabFolder.setFocus();
	}

	/**
	 * Text for a title with no viewer is dropped. The map lookups happen on the calling thread,
	 * while the insert, scroll and selection run later on the UI thread, in call order.
	 */
	public void appendText(final String tabTitle, final String text) {
		final CTabItem tab = tabItems.get(tabTitle);
		final ISourceViewer w = viewers.get(tabTitle);
		if(w == null){
			return;
		}

		final IDocument doc = w.getDocument();


		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				try {
					// A zero-length replace at the end offset appends. Example: with a document
					// length of 12, the text goes in at offset 12 and nothing is removed.
					doc.replace(doc.getLength(), 0, text);
				} catch (BadLocationException ex) {
				  logger.warn(ex.getMessage(), ex);
				}
				// Using the line count as the top index scrolls the viewer to the end of the text
				// just added, and then the tab is brought to the front.
				int lines = doc.getNumberOfLines();
				w.setTopIndex(lines);
				tabFolder.setSelection(tab);
			}
		});

	}


	/**
	 * Remove all tabs and clear their respective viewers.
	 */
	public void clear() {
		// Iterates over a list copy of the items because each dispose removes an item from the
		// folder; the dispose listeners also empty both maps.
		Iterator<CTabItem> iterator = Arrays.asList(tabFolder.getItems()).iterator();
		while(iterator.hasNext() ){
			iterator.next().dispose();
		}
		iterator = null;
	}
	
	@Override
  public void dispose() {
    // The maps are emptied after the base class has run its dispose.
    super.dispose();
    viewers.clear();
    tabItems.clear();
  }

	public boolean isDisposed() {
		// Reports the tab folder's state; OutputManager uses it to decide whether its cached view
		// must be looked up again.
		return tabFolder.isDisposed();
	}

	/**
   * @see com.valtevik.editor.view.BaseView#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "xslt-debugger-perspective";
  }
}
