/*
 * Shows read-only text results in a tabbed SWT view, where each tab is found by its title and owns
 * one JFace source viewer. Callers push text through updateContent, which replaces a tab's
 * document, or through add2Content, which appends to it. Both look the tab up by title and create
 * it when it is absent. doCreatePartControl must run first, because it builds the tab folder and
 * the shared actions that every new tab's context menu reuses. currentViewer follows the last
 * written or selected tab, and the copy, clear, select all, find and replace and pretty print
 * actions all act on it.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.EditorColors;
import com.valtevik.editor.sourceviewer.HighlightedSourceViewer;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.console.ConsoleResourceBundleMessages;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.options.Options;
import ro.sync.options.OptionsListener;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;

/**
 * A view able to show text results or logs for the user.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED, 
    methods = SkipLevel.PUBLIC)
public class OxygenTextView extends BaseView implements SourceViewerHolder {

  /**
   * Logger for logging.
   */
  private static Logger log = LoggerFactory.getLogger(OxygenTextView.class);

  /**
   * The source viewer from this view. Used in actions.
   */
  private SourceViewer currentViewer = null;
  
  /**
   * Maps each open tab to its viewer. The tab's dispose listener removes the entry, so a lookup
   * never returns the viewer of a closed tab.
   */
  private final Map<CTabItem, SourceViewer> viewersByTab = new HashMap<CTabItem, SourceViewer>();
  /**
   * Auto-scroll flag per tab, keyed by tab title rather than by tab item. True means add2Content
   * moves the view to the last line after appending; every new tab starts with true.
   */
  private Map<String, Boolean> autoScrollByTab = new HashMap<String, Boolean>();

  /**
   * PluginID used to create this view's ID.
   */
  private static String pluginID = "";
  
  /**
   * The view has been disposed.
   */
  private boolean disposed = true;
  
  /**
   * Created in doCreatePartControl. findTab, createViewer and setFocus all assume it already
   * exists.
   */
  private ExtendedTabFolder tabFolder;
  
  /**
   * The action used to copy the contents of this view.
   */
  private AbstractSchemaAction copyAction;
 
  /**
   * The action for selecting the entire content of this view.
   */
  private AbstractSchemaAction selectAllAction;
  
  /**
   * The action used to clear the contents of this view.
   */
  private AbstractSchemaAction clearAction;
  
  /**
   * Action used for find and replace
   */
  private FindReplaceAction findReplaceAction;
  
  /**
   * Used to save into file the content of the view.
   */
  private AbstractSchemaAction saveResultsAction;
  
  /**
   * Used to run the pretty print action on the selected text from the view.
   */
  private AbstractSchemaAction prettyPrintAction;
  
  /**
   * A list with all the menu managers created.
   */
  private final List<MenuManager> menuManagers = new ArrayList<MenuManager>();
  
  /**
   * Set the plugin id for this view.
   * @param PluginID Plugin id
   */
  public static void setPluginID(String PluginID) {
    pluginID = PluginID;
  }
  
  /**
   * Get the view ID.
   * @return The ID of the view.
   */
  public static String getViewID(){
    // The result depends on setPluginID having run first. For a plugin id "a.b" it is
    // "a.b.view.OxygenTextView"; before the id is set it is just the suffix.
    return pluginID + ".view.OxygenTextView";
  }
  
  /**
   * Get the ID of this view part.
   */
  @Override
  public String getViewPartID(){
    return "Results_TEXT";
  }
  
  /**
   * The view starts with no viewer, and disposed stays true until doCreatePartControl finishes.
   */
  public OxygenTextView() {
    this.currentViewer = null;
  }
  
  /**
   * Adds a closable tab titled tabName, builds its read-only viewer, wires auto-scroll tracking
   * and a context menu, then selects and focuses the tab. It assigns currentViewer as a side
   * effect and returns that same viewer. The shared actions it adds to the menu must already
   * exist, so this only works after doCreatePartControl.
   */
  private SourceViewer createViewer(final String tabName, final String contentType) {
    CTabItem newItem = new CTabItem(tabFolder, SWT.CLOSE | SWT.BOTTOM);
    newItem.setText(tabName);
    
    // A null content type or text/xml gets a SourceEditor viewer. Any other type, for example
    // text/plain, gets a highlighting viewer whose colors and font follow the editor options.
    if (contentType == null || "text/xml".equals(contentType)) {
      // XML or unspecified content is shown in a source editor viewer.
      this.currentViewer = new SourceEditor(tabFolder, (URL)null).getSourceViewer();
    } else {
      // Create a viewer highlighted for the given content type
      final HighlightedSourceViewer sourceViewer = new HighlightedSourceViewer(tabFolder, Options.getInstance(), false) {
        // Only content assist is refused in this output viewer; every other operation keeps the
        // default answer.
        @Override
        public boolean canDoOperation(int operation) {
          if (operation == CONTENTASSIST_PROPOSALS) {
            // Content assist is not allowed here.
            return false;
          }
          return super.canDoOperation(operation);
        }
      };
      // The token marker built from the content type decides how the text is colored.
      sourceViewer.setTokenMarker(TokenMarkerFactory.newTokenMarker(contentType));

      // Every options listener registered below is also collected here, so the widget's dispose
      // listener can unregister all of them in one loop.
      List<OptionsListener> listenersList = new ArrayList<OptionsListener>();
      // Update colors when highlight options are changed in Preferences dialog.
      OptionsListener ctListener = new OptionsListener("color.", true) {
        public void update() {
          // The redraw is posted with asyncExec so the widget is only touched on the display
          // thread, whatever thread reports the option change.
          Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
              // Refresh the text widget.
              StyledText textWidget = sourceViewer.getTextWidget();
              // The widget may already be gone when the runnable executes, hence the null check
              // before redrawing.
              if (textWidget != null) {
                textWidget.redraw();
              }
            }
          });
        }
      };
      Options.getInstance().addPropertyListener(ctListener);
      listenersList.add(ctListener);
      
      // Update the background color
      OptionsListener backgroundColorOptionsListener = new OptionsListener(new String[] {"editor.background-color"}) {
        public void update() {
          Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
              StyledText textWidget = sourceViewer.getTextWidget();
              if (textWidget != null) {
                // A new Color is built from the current editor background on each change. A
                // dispose listener is attached to the widget for each Color, so each one is
                // released together with the widget.
                final Color background = new Color(
                    Display.getCurrent(), 
                    EditorColors.getBackgroundRGB());
                textWidget.setBackground(background);
                textWidget.addDisposeListener(new DisposeListener() {
                  public void widgetDisposed(DisposeEvent e) {
                    // widget is demolished, get rid of the Color:
                    background.dispose();
                  }
                });
              }
            }
          });
        }
      };
      Options.getInstance().addPropertyListener(backgroundColorOptionsListener);
      listenersList.add(backgroundColorOptionsListener);
      
      // Update the font
      OptionsListener fontListener = new OptionsListener(new String[] {"editor.font"}) {
        public void update() {
          Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
              StyledText textWidget = sourceViewer.getTextWidget();
              if (textWidget != null) {
                // Set the selected font for the editor text area.
                final Font font = new Font(Display.getDefault(), DpiUtil.getEditorFont().getFontData());
                textWidget.setFont(font);
                textWidget.addDisposeListener(new DisposeListener() {
                  public void widgetDisposed(DisposeEvent e) {
                    // widget is demolished, get rid of the Font:
                    font.dispose();
                  }
                });
              }
            }
          });
        }
      };
      Options.getInstance().addPropertyListener(fontListener);
      listenersList.add(fontListener);
      
      // Toggling the separate tag bracket color only requests a repaint of the text widget.
      OptionsListener useOtherColorForTagBracketsListener = new OptionsListener(new String[] {"use.other.color.for.tag.brackets"}) {
        public void update() {
          Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
              // Refresh the text widget.
              StyledText textWidget = sourceViewer.getTextWidget();
              if (textWidget != null) {
                textWidget.redraw();
              }
            }
          });
        }
      };
      Options.getInstance().addPropertyListener(useOtherColorForTagBracketsListener);
      listenersList.add(useOtherColorForTagBracketsListener);
      
      // A change of the tag bracket color itself is handled the same way, with a plain repaint.
      OptionsListener otherTagBracketsColorListener = new OptionsListener(new String[] {"tag.brackets.color"}) {
        public void update() {
          Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
              // Refresh the text widget.
              StyledText textWidget = sourceViewer.getTextWidget();
              if (textWidget != null) {
                textWidget.redraw();
              }
            }
          });
        }
      };
      Options.getInstance().addPropertyListener(otherTagBracketsColorListener);
      listenersList.add(otherTagBracketsColorListener);
      
      // The initial background and font are applied once here. The listeners above install
      // replacements on later option changes.
      final Color background = new Color(
          Display.getCurrent(), 
          EditorColors.getBackgroundRGB());
      sourceViewer.getTextWidget().setBackground(background);
      // Set the selected font for the editor text area.
      final Font font = new Font(Display.getDefault(), DpiUtil.getEditorFont().getFontData());
      sourceViewer.getTextWidget().setFont(font);

      // Disposal of the widget
      sourceViewer.getTextWidget().addDisposeListener(new DisposeListener() {
        @Override
        public void widgetDisposed(DisposeEvent e) {
          // widget is demolished, get rid of the Color:
          background.dispose();
          // Dispose the Font
          font.dispose();
          // Remove the listeners
          for (OptionsListener oListener : listenersList) {
            Options.getInstance().removePropertyListener(oListener);
          }
        }
      });
      
      this.currentViewer = sourceViewer;
    }
    
    
    // Tabs only display output, so editing is turned off for both kinds of viewer.
    currentViewer.setEditable(false);
    
    newItem.setControl(currentViewer.getControl());
    
    // The tab is registered in both maps, and its dispose listener removes both entries when it
    // closes. This keeps the maps in step with the open tabs.
    viewersByTab.put(newItem, currentViewer);
    autoScrollByTab.put(tabName, true);
    newItem.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        viewersByTab.remove(newItem);
        autoScrollByTab.remove(tabName);
      }
    });

    StyledText textWidget = currentViewer.getTextWidget();
    
    // Vertical scroll bar events decide whether text appended later should keep the view at the
    // end.
    final ScrollBar verticalBar = textWidget.getVerticalBar();
    verticalBar.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        final int scrollMode = event.detail;
        switch (scrollMode) {
          case SWT.NONE:
            // For an event with no detail, auto-scroll is turned back on when maximum minus
            // selection is less than thumb plus 20. For example, maximum 1000, selection 940 and
            // thumb 50 gives 60 < 70, so the flag becomes true.
            if (verticalBar.getMaximum() - verticalBar.getSelection() < verticalBar.getThumb() + 20) {
              autoScrollByTab.put(tabName, true);
            }
            break;
          // Any explicit user scroll gesture, such as dragging the thumb, paging or the arrow
          // keys, turns auto-scroll off for this tab.
          case SWT.DRAG:
          case SWT.ARROW_UP:
          case SWT.ARROW_DOWN:
          case SWT.PAGE_UP:
          case SWT.PAGE_DOWN:
          case SWT.HOME:
          case SWT.END:
            // Scrolling by the user stops the automatic scroll to the end.
            autoScrollByTab.put(tabName, false);
            break;
          default:
            break;
        }
      }
    });
    // A mouse press inside the text, for example to start a selection, also turns auto-scroll off.
    textWidget.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        autoScrollByTab.put(tabName, false);
      }
    });

    
    // Create and add a context menu to our viewer.
    MenuManager menuManager = new AuthorMenuManager();
    // Menu managers are kept in this list so dispose can release them.
    menuManagers.add(menuManager);
    Menu menu = menuManager.createContextMenu(textWidget);
    textWidget.setMenu(menu);
    
    // Every tab's menu holds the same action instances, and they act on currentViewer rather than
    // on the viewer that owns this menu.
    menuManager.add(clearAction);
    menuManager.add(new Separator());
    menuManager.add(copyAction);
    menuManager.add(selectAllAction);
    menuManager.add(new Separator());
    menuManager.add(prettyPrintAction);
    menuManager.add(new Separator());
    menuManager.add(findReplaceAction);
    menuManager.add(saveResultsAction);
    SwtUtil.prepareMenu(menuManager);
    menuManager.addMenuListener(new IMenuListener() {
      public void menuAboutToShow(IMenuManager manager) {
        // Copy is enabled only when this widget has a non-empty selection. Find and replace
        // recomputes its own state each time before the menu opens.
        boolean enabled = textWidget.getSelectionCount() != 0;
        copyAction.setEnabled(enabled);
        // Update state.
        findReplaceAction.update();
      }
    });
    // The new tab is selected and focused so its output is visible at once.
    tabFolder.setSelection(newItem);
    currentViewer.getTextWidget().setFocus();
    return currentViewer;
  }
  
  /**
   * Returns the viewer of the tab titled tabName. When no such tab exists it creates one with
   * content type contentType if createIfNotPresent is true, and otherwise returns null. selectIfPresent
   * only matters when the tab already exists.
   */
  private SourceViewer getOrCreateViewer(String tabName, boolean createIfNotPresent, boolean selectIfPresent, String contentType) {
    
    CTabItem tab = findTab(tabName, selectIfPresent);
    
    
    if (tab != null) {
      // The tab exists
      return viewersByTab.get(tab);
    } else {
      
      if (createIfNotPresent) {
        // Create a new tab
        return createViewer(tabName, contentType);
      } else {
        return null;
      }
    }
  }



  /**
   * Linear search of the open tabs by exact title that skips disposed items. It returns the first
   * match, or null when the folder is disposed or no title matches, so only the first of two tabs
   * with the same title is ever found.
   */
  private CTabItem findTab(String tabName, boolean selectIfPresent) {
    CTabItem foundViewer = null;
    if (!tabFolder.isDisposed()) {
      // If getItems returns null, an empty array is used so the loop needs no separate check.
      for (CTabItem item : tabFolder.getItems() != null ? tabFolder.getItems() : new CTabItem[0]) {
        if (item.isDisposed()) {
          continue;
        }
        if (item.getText().equals(tabName)) {
          // Select the existing tab
          foundViewer = item;
          if (selectIfPresent) {
            tabFolder.setSelection(foundViewer);
          }
          break;
        }
      }
    }
    return foundViewer;
  }

  /**
   * @return the text viewer
   */
  @Override
  public ISourceViewer getSourceViewer() {
    return currentViewer;
  }

  /**
   * @see com.valtevik.editor.view.BaseView#doCreatePartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public Control doCreatePartControl(Composite parent) {
    
    // The folder is both the control returned to the base view and the parent of every viewer tab.
    tabFolder = new ExtendedTabFolder(parent, SWT.FLAT | SWT.CLOSE | SWT.BOTTOM);
    // After a tab is closed, copy and clear are disabled once no tab remains. The count is taken
    // later through asyncExec, after the close event has been handled.
    tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
      public void close(CTabFolderEvent event) {
        // Update the enable state after the tabs were closed.
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (tabFolder.getItemCount() == 0) {
              copyAction.setEnabled(false);
              clearAction.setEnabled(false);
            }
          }
        });
      }
    });
    tabFolder.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Switching tabs points currentViewer at the selected tab's viewer without creating one
        // and enables copy and clear. With no selection, currentViewer becomes null and both are
        // disabled.
        CTabItem selection = tabFolder.getSelection();
        if (selection != null) {
          currentViewer = getOrCreateViewer(selection.getText(), false, false, null);
          copyAction.setEnabled(true);
          clearAction.setEnabled(true);
          
        } else {
          currentViewer = null;
          copyAction.setEnabled(false);
          clearAction.setEnabled(false);
        }
      }
    });
    
    // Copy action
    copyAction = new AbstractSchemaAction("Edit_Copy", null, Icons.COPY) {
      @Override
      public void performAction() {
        // Each action works on whichever viewer is current and does nothing when there is none.
        if (currentViewer != null) {
          currentViewer.getTextWidget().copy();
        }
      }
    };
    copyAction.setToolTipText(messages.getString("Edit_Copy"));
    copyAction.setDisabledImageDescriptor(Icons.COPY_DISABLED);
    copyAction.setEnabled(false);
    
    // Clear action
    clearAction = new AbstractSchemaAction("Clear", null, Icons.CLEAR) {
      @Override
      public void performAction() {
        if (currentViewer != null) {
          // Clear empties the document of the current tab only; the tab itself stays open.
          currentViewer.getDocument().set(""); 
        }
      }
    };
    clearAction.setToolTipText(messages.getString("Clear"));
    clearAction.setDisabledImageDescriptor(Icons.CLEAR_DISABLED);
    clearAction.setEnabled(false);
    
    // Select all.
    selectAllAction = new AbstractSchemaAction("Select_all", null) {
      @Override
      public void performAction() {
        if (currentViewer != null) {
          currentViewer.getTextWidget().selectAll();
        }
      }
    };
    selectAllAction.setToolTipText(messages.getString("Select_all"));
    
    // Find and replace.
    ResourceBundle consoleResourceBundle = ConsoleResourceBundleMessages.getBundle();
    // Find and replace takes its labels from the console resource bundle and uses this view as its
    // target, which getAdapter resolves to the current viewer's find and replace target.
    findReplaceAction = new FindReplaceAction(consoleResourceBundle, "find_replace_action_", this);
    
    // Save into file
    saveResultsAction = new AbstractSchemaAction("File_Save_Results", null) {
      {
        // The instance initializer sets the menu label, with an ellipsis appended to the localized
        // text.
        setText( fileMessages.getString("File_Save_Results") + "...");
      }
      @Override
      public void performAction() {
        OxygenTextView.this.saveResults();
      }
    };
    
    // Pretty print action.
    prettyPrintAction = new PrettyPrintAction("Pretty_print", null, Icons.PRETTY_PRINT, this);
    prettyPrintAction.setToolTipText(messages.getString("Pretty_print"));
    // Pretty print starts enabled and is never disabled in this view.
    prettyPrintAction.setEnabled(true);
    
    // The site's action bars. 
    IActionBars actionBars = getViewSite().getActionBars();
    
    // Integrate the copy action in workbench (corresponding to Eclipse's C-c)
    actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
    // Integrate select all in workbench (corresponding to Eclipse's C-a) 
    actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
    // Integrate the find/find and replace action
    actionBars.setGlobalActionHandler(ActionFactory.FIND.getId(), findReplaceAction);

    // Get the toolbar manager to add the action buttons
    IToolBarManager toolbarMgr = actionBars.getToolBarManager();
    // Only copy and clear go on the toolbar. The other actions are reached through the tab context
    // menus or the global handlers.
    toolbarMgr.add(copyAction);
    toolbarMgr.add(clearAction);

    // The view counts as live only after the folder and all actions exist, so isDisposed returns
    // false only once tabs can be created.
    disposed = false;
    
    return tabFolder;
  }

  /**
   * Set the text of the tab with the given name. A <code>null</code> text closes the tab.
   */
  public void updateContent(String text, String contentType, String area) {
    
    // Non-null text replaces the whole document of the tab named area, which is created or
    // selected as needed. Null closes that tab, and its dispose listener drops the map entries. A
    // failure while setting the text is only logged, and copy and clear are enabled either way.
    if (text != null) {
      currentViewer = getOrCreateViewer(area, true, true, contentType);
      try {
        currentViewer.getDocument().set(text);
        currentViewer.refresh();
      } catch (Throwable t) {
        log.warn(t.getMessage(), t);
      }
      copyAction.setEnabled(true);
      clearAction.setEnabled(true);
      findReplaceAction.update();
    } else {
      CTabItem tab = findTab(area, false);
      if (tab != null) {
        tab.dispose();
      }
    }
  }
  
  /**
   * Appends text to the tab named area, creating the tab if needed but not selecting an existing
   * one. The viewer then jumps to the end only if that tab's auto-scroll flag is still true.
   */
  public void add2Content(String text, String area, String contentType, boolean isAuthorAction) {
    currentViewer = getOrCreateViewer(area, true, false, contentType);
    
    IDocument document = currentViewer.getDocument();
    try {
      // Replacing a zero-length range at the document length is an append. For a 120-character
      // document the text is inserted at offset 120.
      document.replace(document.getLength(), 0, text);
    } catch (Throwable e) {
      log.warn(e.getMessage(), e);
    }
    
    if (autoScrollByTab.get(area)) {
      // Using the line count as the top index scrolls as far down as the widget allows, which
      // brings the newest lines into view.
      currentViewer.setTopIndex(document.getNumberOfLines());
    }
    copyAction.setEnabled(true);
    clearAction.setEnabled(true);
  }
  /**
   * @see com.valtevik.editor.view.BaseView#setFocus()
   */
  public void setFocus() {
    // Focus goes to the current text widget, or to the folder when no viewer is current.
    if (currentViewer != null) {
      currentViewer.getTextWidget().setFocus();
    } else {
      tabFolder.setFocus();
    }
  }
  
  /**
   * @see com.valtevik.editor.view.BaseView#getAdapter(java.lang.Class).
   */
  @Override
  @SuppressWarnings("rawtypes")
  public Object getAdapter(Class adapter) {
    Object toReturn = null;
    // Requests for a find and replace target are served by the current viewer. Every other
    // adapter, and this one when there is no viewer, goes to the base view.
    if (IFindReplaceTarget.class.equals(adapter) && currentViewer != null) {
      toReturn = currentViewer.getFindReplaceTarget();
    } else {
      toReturn = super.getAdapter(adapter);
    }
    
    return toReturn;
  }
  
  /**
   * @see com.valtevik.editor.view.BaseView#dispose()
   */
  @Override
  public void dispose() {
    //  Dispose the managed menu managers.
    Iterator<MenuManager> it = menuManagers.iterator();
    // Every menu manager created for a tab is disposed and removed from the list before the base
    // view is disposed.
    while (it.hasNext()) {
      MenuManager next = it.next();
      next.dispose();
      it.remove();
    }

    super.dispose();
    // The flag is set after the base dispose, and doCreatePartControl sets it back to false if the
    // part is created again.
    disposed = true;
  }
  
  public boolean isDisposed() {
    return disposed;
  }
  
  /**
   * The help ID
   */
  @Override
  public String getHelpPageID() {
    return "oxygen-text-view";
  }

  /**
   * Get the text from the current text viewer.
   * 
   * @return The whole text of the current viewer or <code>null</code>.
   */
  @Override
  protected String getContentText() {
    String toReturn = null;
    // The disposed check avoids reading a widget whose tab has already been closed.
    if (currentViewer != null && !currentViewer.getTextWidget().isDisposed()) {
      toReturn = currentViewer.getTextWidget().getText();
    }
    return toReturn;
  }
}
