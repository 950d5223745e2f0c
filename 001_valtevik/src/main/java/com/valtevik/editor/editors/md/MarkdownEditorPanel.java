/*
 * Builds a tabbed preview panel for Markdown documents, with tabs along the bottom and one tab for
 * each preview type in the registry, each backed by its own author viewport. The constructor
 * builds every page through createPage and restores the selected tab from the "md.first.tab"
 * option. On each tab change it saves the index, re-renders the preview and reports any failure to
 * the error messenger under the Markdown problem type. Scrolling a page drives the source editor
 * through editorSync, while setVerticalScroll and setScrollPercentage drive the visible page from
 * the source. A static set of live panels lets a change to the author font option refresh fonts in
 * every open panel.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.editors.author.AuthorEditorComponent;
import com.valtevik.editor.editors.author.ui.actions.CopyAction;
import com.valtevik.editor.editors.author.ui.actions.SelectAllAction;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorEnvironment;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.FontManager;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.basic.util.WeakHashSet;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.DelayedTask;
import ro.sync.ecss.component.timer.TimerFactory;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.swt.AuthorDropSupport;
import ro.sync.ecss.swt.SwtAuthorViewport;
import ro.sync.exml.editor.db.markdown.AbstractMarkdownPreview;
import ro.sync.exml.editor.db.markdown.MarkdownConverter;
import ro.sync.exml.editor.db.markdown.MarkdownMainPanel;
import ro.sync.exml.editor.db.markdown.MarkdownPreviewType;
import ro.sync.exml.editor.db.markdown.MarkdownPreviewUtil;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.timer.EditorTimer;
import ro.sync.exml.editor.xmleditor.ErrorListException;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPrintableFactory;
import ro.sync.exml.options.Options;
import ro.sync.exml.ErrorMessenger;
import ro.sync.options.OptionsAccessor;
import ro.sync.options.PropertyChangeAdapter;
import ro.sync.print.AuthorPrinter;
import ro.sync.print.PrintSupport;

/**
 * Editor's panel for markdown files.
 */
public abstract class MarkdownEditorPanel extends AbstractMarkdownPreview {

  /**
   * Debugging logger.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(MarkdownEditorPanel.class.getName());
  
  /**
   * Tab folder holding the pages.
   */
  protected ExtendedTabFolder tabFolder;
  /**
   * Outer one-column composite around the tab folder; its disposal removes this panel from the
   * static instance set.
   */
  private Composite container;

  /**
   * Registered instances.
   */
  private static final WeakHashSet<MarkdownEditorPanel> instances = new WeakHashSet<MarkdownEditorPanel>();
  
  /**
   * The multiple tabs.
   */
  private Map<MarkdownPreviewType, PreviewPage> pageViews = new EnumMap<MarkdownPreviewType, PreviewPage>(MarkdownPreviewType.class);
  
  /**
   * Fonts set on the viewports by the last font update.
   */
  private final Map<AuthorViewport, Font> updatedFonts = new HashMap<AuthorViewport, Font>();
  
  /**
   * Delayed caret synchronization.
   */
  private final DelayedTask caretSyncer = 
      new DelayedTask(new AuthorCaretListenerAdapter(DelayedTask.DEFAULT_DELAY)) {
        // Runs when the delayed task fires after schedule(), which the page resize listener calls;
        // the caret sync is handed to SwtUtil.asyncExec instead of being called inline.
        @Override
        protected void execute() {
          // Syncs the caret with the source editor.
          SwtUtil.asyncExec(() -> editorSync.syncCaretNeeded());
        }
      };
  
  /**
   * Listener for font change.
   */
  static {
    // Registered once, when the class loads. It reacts only to the author font option and calls
    // updateFonts on every panel still in the instance set.
    Options.getInstance().addPropertyListener(
        new PropertyChangeAdapter(new String[] {"font.for.author.v12"}) {
            
      @Override
      public void update() {
        for (MarkdownEditorPanel md: instances) {
          md.updateFonts();
        }
      }
    });
  }
  
  /**
   * Constructor.
   * 
   * @param parentComp       The parent component.
   * @param mainEditorPanel  Reference to the parent.
   */
  public MarkdownEditorPanel(final Composite parentComp, final MarkdownMainPanel mainEditorPanel) {
    super(mainEditorPanel);
    
    container = SwtUtil.createComposite(parentComp, 1,
        SWT.NONE);
    // The hints give a preferred size of 400 by 300, and grabbing space in both directions lets
    // the panel take any extra room.
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData.heightHint = 300;
    gridData.widthHint = 400;
    container.setLayoutData(gridData);
    
    tabFolder = new ExtendedTabFolder(container, SWT.BOTTOM);
    GridData tabFolderGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
    tabFolder.setLayoutData(tabFolderGrid);
    
    // The raw cast turns the registry's type list into a typed list. Tabs are created in registry
    // order, so a tab index equals the registry index, which getSelectedTab and getFirstTabIndex
    // depend on.
    List<MarkdownPreviewType> tabs = (List<MarkdownPreviewType>) (List) previewRegistry.getTypes();
    for (MarkdownPreviewType tab: tabs) {
      CTabItem cTabItem = new CTabItem(tabFolder, SWT.NONE);
      cTabItem.setText(tab.getDisplayName());
      cTabItem.setToolTipText(tab.getDescription());
      // createPage also stores the viewport and the page record under this type, so both maps are
      // filled before any selection happens.
      cTabItem.setControl(createPage(tabFolder, tab));
    }

    if (Options.getInstance().getIntegerProperty("md.first.tab") > 2) {
    } 
  
    // The selection listener is added after this call, so restoring the first tab neither rewrites
    // the option nor re-renders the preview here.
    tabFolder.setSelection(getFirstTabIndex());
    
    tabFolder.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Saving the index lets a later panel open on the same tab when getInitialType returns
        // null.
        Options.getInstance().setIntegerProperty(
            "md.first.tab", tabFolder.getSelectionIndex());
        // The system ID stays null when there is no editor location, and it labels each problem
        // entry and the results title.
        String systemID = editorLocation != null ? editorLocation.toString() : null;
        List<DocumentPositionedInfo> detectedProblems = new ArrayList<DocumentPositionedInfo>();
        try {
          // disable redrawing
          tabFolder.setRedraw(false);
          // Redraw stays off while the preview is rebuilt, and updatePreview adds any problems it
          // finds to detectedProblems.
          updatePreview(editorLocation, documentContent, detectedProblems);
          
        } catch (Throwable t) {
          // Any Throwable is caught, errors included, so a failing render becomes one
          // error-severity entry with the throwable's message instead of escaping the listener.
          if (logger.isDebugEnabled()) {
            logger.debug(t.getMessage(), t);
          }
          DocumentPositionedInfo dpi = new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, t.getMessage(), systemID);
          detectedProblems.add(dpi);
        } finally {
          // Enable redrawing
          editorSync.syncCaretNeeded();
          // The finally block runs on success and on failure, so the caret sync, the preview
          // activation and the restored redraw always happen; without setRedraw(true) the folder
          // would stay frozen.
          setPreviewActive(true);
          tabFolder.setRedraw(true);
        }
        // Stamps every entry, including those reported by updatePreview, with this document's
        // system ID.
        for (DocumentPositionedInfo info : detectedProblems) {
          info.setSystemID(systemID);
        }
        // The title joins the localized "Errors" label with the file name, and an empty problem
        // list is passed as null.
        ErrorMessenger.getInstance().updateProblemResults(messages.getString("Errors") + 
            " - " + URLUtil.extractFileName(systemID), 
            detectedProblems.isEmpty() ? null : detectedProblems,
                ProblemType.MARKDOWN);
      }
    });
    
    // The panel stays registered only until its container is disposed, so the static font listener
    // skips panels that have been torn down.
    instances.add(this);
    container.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        instances.remove(MarkdownEditorPanel.this);
      }
    });
  }
  
  /**
   * Gets the index of the first tab.
   * 
   * @return Index of the tab.
   */
  private int getFirstTabIndex() {
    // Order of preference: first the type from getInitialType if the registry contains it, then
    // the saved option index if it is below the registry size, and otherwise 0. For example, a
    // saved 5 with 3 types gives 0. An initial type that the registry lacks also gives 0 and does
    // not fall back to the option.
    int index = 0;
    MarkdownPreviewType firstTab = getInitialType();
    if (firstTab != null) {
      int firstOne = previewRegistry.indexOf(firstTab);
      if (firstOne != -1) {
        index = firstOne;
      }
      
    } else {
      int idx = Options.getInstance().getIntegerProperty("md.first.tab"); 
      if (idx < previewRegistry.size()) {
        index = idx;
      }
    }
    
    return index;
  }

  /**
   * Creates the editor's pane.
   * 
   * @param parent The parent.
   * @param tab The tab to generate a page for.
   * 
   * @return pane Corresponding pane.
   */
  private AuthorEditorComponent createPage(final Composite parent, final MarkdownPreviewType tab) {

    // Each timer the viewport asks for is stopped when the tab folder passed in as parent is
    // disposed.
    final AuthorViewport viewport = 
        new SwtAuthorViewport(new TimerFactory() {
          
      @Override
      public EditorTimer createTimer(int time, boolean needsCleanup) {
        final AuthorCaretListenerAdapter timer = new AuthorCaretListenerAdapter(time, needsCleanup);
        parent.addDisposeListener(new DisposeListener() {
          @Override
          public void widgetDisposed(DisposeEvent e) {
            timer.stop();
          }
        });
        return timer;
      }
    }, null);
    
    // The view mode and environment are set before the viewport is stored under its tab in the
    // inherited viewports map.
    viewport.setViewMode(MarkdownPreviewUtil.VIEW_MODE);
    viewport.setEnvironment(EditorEnvironment.getDefault());
    viewports.put(tab, viewport);
    
    final CopyAction copyAction = new CopyAction(viewport, false);
    final SelectAllAction selectAll = new SelectAllAction(viewport);
    
    // Typed keys still reach the superclass, but doit is then set to false so no default
    // processing follows. performCopy goes through the same CopyAction that the popup menu uses.
    final AuthorEditorComponent pane = new AuthorEditorComponent(parent, viewport, null, "fake.dita") {
      @Override
      protected void handleKeyTyped(KeyEvent e) {
        super.handleKeyTyped(e);
        e.doit = false;
      }
      protected void performCopy() {
        copyAction.performAction();
      }
    };
    
    final ScrollBar scrollBar = pane.getVerticalBar();

    if (scrollBar != null) {
      scrollBar.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          int maxRange = scrollBar.getMaximum();
          // A sync happens only when there is something to scroll (maximum above 1 and thumb
          // smaller than the maximum) and no setScrollPercentage call is in progress. With
          // syncByNodes the editor goes to the source offset of the element at the top of the
          // view; otherwise it goes to the same scroll percentage.
          if (maxRange > 1 && scrollBar.getThumb() < maxRange && !scrollSyncInProgress) {
            if (syncByNodes) {
              // The scroll selection is used as a y coordinate at x = 0 to find the node shown at
              // the top.
              int pos = scrollBar.getSelection();
              // Sync the source editor with the node at the top of the view.
              AuthorNode node = MarkdownPreviewUtil.getNodeAtLocation(viewport,
                  new Point(0, pos));
              if (node != null && node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
                int offset = MarkdownPreviewUtil.getSourceOffset((AuthorElement) node);

                // -1 means the element has no source offset, so the editor is left where it is.
                if (offset != -1) {
                  editorSync.syncScrollInEditor(offset);
                }
              }
            } else {
              editorSync.syncScrollInEditorByPercentage(MarkdownScrollUtil.getScrollPercentage(scrollBar));
            }
          }
        }
      });
    }
    
    AuthorMenuManager manager = new AuthorMenuManager("#POPUP");
    manager.add(copyAction);
    manager.add(selectAll);
    manager.add(new Separator());
    
    // Each tab's popup offers conversion with that tab's converter, and the menu entry takes the
    // converter's name.
    final MarkdownConverter converter = previewRegistry.getConverter(tab);
    String name = converter.getName();
    
    AbstractSchemaAction convert = new AbstractSchemaAction(name, "Markdown") {
      @Override 
      protected void performAction() {
        // Converts the current documentContent, passing the location in external form or null, and
        // opens the result in a new editor. A conversion ErrorListException is only logged at
        // debug level.
        try {
          
          ErrorMessenger.getInstance()
            .newEditor(converter.getExtension(), converter.getContentType(), converter.convert( 
                documentContent, editorLocation != null ? editorLocation.toExternalForm() : null, false, false), "Author");
        } catch (ErrorListException e1) {
          logger.debug(e1.getMessage(), e1);
        }
      }
    };
    
    manager.add(convert);
    
    manager.add(new AbstractSchemaAction("Print", "Markdown") {
      
      @Override
      protected void performAction() {
        // Printing runs on its own thread so the UI thread is not blocked, and the thread does
        // nothing when printing is unavailable.
        Thread printThread = new Thread(new Runnable() {
          @Override
          public void run() {
            if (PrintSupport.isPrintingAvailable()) {
              OptionsAccessor options = new OptionsAccessor(Options.getInstance());

              AuthorPrinter
                  .print(AuthorPrintableFactory.create(viewport), null,
                      null,
                      null,
                      null,
                      viewport.getDisplayMode(), viewport.getAuthorDocument(), 
                      viewport.getStyles(),
                      viewport.getAccess(), 
                      viewport.getTagsMode(),
                      viewport.getEditingContext(), 
                      viewport.getAuthorExtensionsBundle(), 
                      false,
                      options.getFontInfo("font.for.author.v12"));
            }
          }
        });
        
        // The hash code in the name tells print threads apart.
        printThread.setName("Oxygen-Print-Thread " + printThread.hashCode());
        printThread.start();
      }
    });
    
    manager.add(new Separator());
    
    manager.add(new AbstractSchemaAction("Hide_preview", "Markdown") {
      @Override
      protected void performAction() {
        // This only flips the stored show-preview option; nothing here hides the panel directly.
        boolean show = Options.getInstance().getBooleanProperty("md.show.preview");
        Options.getInstance().setBooleanProperty("md.show.preview", !show);
      }
    });
    
    Menu authorPopup = manager.createContextMenu(pane);
    pane.setMenu(authorPopup);
    
    // Resizing schedules the delayed caret sync instead of syncing at once.
    pane.addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent e) {
        // schedule caret sync. on resize
        caretSyncer.schedule();
      }
    });
    
    // Set editor font
    final Font font = 
        new org.eclipse.swt.graphics.Font(
            Display.getDefault(), FontManager.getInstance().getFontData());
    
    // This font belongs to the pane and is disposed with it; updateFonts does not track it.
    pane.setFont(font);
    
    // Dispose font resource
    pane.addDisposeListener(new DisposeListener() {
      
      @Override
      public void widgetDisposed(DisposeEvent e) {
        font.dispose();
      }
    });
    
    // Installs drop handling on the pane for this viewport.
    AuthorDropSupport.installDropComponent(viewport, pane);
    
    // The page record pairs the pane with its copy and select-all actions, and it is looked up by
    // tab in setAllRedraw, updateCurrentPage, scrollAllViewports and getCurrentEditor.
    pageViews.put(tab, new PreviewPage(pane, copyAction, selectAll));
    
   return pane;
  }
  
  /**
   * Update current editor font.
   */
  public void updateFonts() {
    // Each call creates a new Font per viewport and disposes it when it is replaced by a later
    // update or when that viewport's host canvas is disposed. The host is expected to be a HostCanvas.
    for (AuthorViewport viewport: (Collection<AuthorViewport>) (Collection) viewports.values()) {
      // A new font is built from the current FontManager data for each viewport.
      final org.eclipse.swt.graphics.Font f = 
          new org.eclipse.swt.graphics.Font(
              Display.getDefault(), FontManager.getInstance().getFontData());
      
      ((HostComponent) viewport.getHost()).setFont(f);
      // put returns the font set by the previous update, which is disposed now that its host uses
      // the new one. The first call returns null, because fonts created in createPage are not kept
      // in this map.
      Font old = updatedFonts.put(viewport, f);
      if (old != null) {
        old.dispose();
      }
      ((HostComponent) viewport.getHost()).addDisposeListener(new DisposeListener() {
        
        @Override
        public void widgetDisposed(DisposeEvent e) {
          // The font is released when the host is disposed.
          f.dispose();
        }
      });
    }
  }
  
  /**
   * Enables or disables redrawing of all pages.
   * 
   * @param enabled true to enable, false to disable.
   */
  public void setAllRedraw(boolean enabled) {
    if (!viewports.isEmpty()) {
      // Redraw is switched on the viewport hosts and on the page components.
      for (AuthorViewport viewport: (Collection<AuthorViewport>) (Collection) viewports.values()) {
        ((HostComponent) viewport.getHost()).setRedraw(enabled);
      }
    }
    
    for (PreviewPage pagePair: pageViews.values()) {
      pagePair.getCanvas().setRedraw(enabled);
    }
  }
  
  /**
   * Invokes the primary action of the selected page.
   */
  public void updateCurrentPage() {
    MarkdownPreviewType tab = getSelectedTab();
    PreviewPage p = pageViews.get(tab);
    // Nothing happens when the selected tab has no page record.
    if (p != null) {
      p.getPrimaryAction().performAction();
    }
  }
  
  /**
   * Vertical scroll all viewports simultaneously.
   * @param pos The vertical scroll position.
   */
  public void scrollAllViewports(final int pos) {
    // Every page gets the same position, not just the visible one.
    for (PreviewPage pagePair: pageViews.values()) {
      pagePair.getCanvas().getAuthorViewport().setVerticalScrollPosition(pos);
    }
  }
  
  /**
   * Gets the selected tab.
   * 
   * @return The tab.
   */
  protected MarkdownPreviewType getSelectedTab() {
    int activeIndex = tabFolder.getSelectionIndex();
    // Relies on tab order matching registry order.
    MarkdownPreviewType tab = (MarkdownPreviewType) previewRegistry.getTypes().get(activeIndex);
    return tab;
  }
  
  /**
   * Gets the currently active editor.
   * 
   * @return The active editor.
   */
  protected AuthorEditorComponent getCurrentEditor() {
    AuthorEditorComponent editor = null;
    
    // Update the active page.
    MarkdownPreviewType tab = getSelectedTab();
    PreviewPage p = pageViews.get(tab);
    
    if (p != null) {
      editor = p.getCanvas();
    }
    
    return editor;
  }
  
  /**
   * Compute the source offset needed by the CT for the given offset.
   * 
   * @param offset the current offset
   * @return -1 if not found.
   */
  public int computeSourceOffset(int offset) {
    int mdOffset = -1;
    
    MarkdownPreviewType tab = getSelectedTab();
    AuthorViewport current = (AuthorViewport) viewports.get(tab);

    AuthorEditorComponent editor = getCurrentEditor();

    if (editor != null && current != null) {
      int selStart = current.getSelectionStart();
      int selEnd = current.getSelectionEnd();
      // Selection start may lie after the end, so the smaller and larger values are passed as the
      // caret range. The result stays -1 when the selected tab has no editor or no viewport.
      int caretPos = Math.min(selStart, selEnd);
      int caretPosEnd = Math.max(selStart, selEnd);
      mdOffset = MarkdownScrollUtil.computeSourceOffset(
          offset, caretPos, caretPosEnd,
          editor);
    }
    
    return mdOffset;
  }
  
  /**
   * Change vertical scroll.
   * 
   * @param offset The offset.
   */
  public void setVerticalScroll(int offset) {
    AuthorEditorComponent editor = getCurrentEditor();
    if (editor != null) {
      ScrollBar vb = editor.getVerticalBar();
      if (vb != null) {
        // The offset is used directly as the scroll bar selection, then
        // verticalScrollPerformed(null) makes the editor follow the bar before the caret is
        // refreshed. Unlike setScrollPercentage, this does not set scrollSyncInProgress.
        vb.setSelection(offset);
        editor.verticalScrollPerformed(null);
        
        // update caret
        editor.refreshCaret();
      }
    }
  }
  
  /**
   * Set the percentage of the document.
   * 
   * @param percentage The percentage.
   */
  public void setScrollPercentage(final float percentage) {
    AuthorEditorComponent editor = getCurrentEditor();
    
    if (editor != null) {
      ScrollBar vb = editor.getVerticalBar();
      if (vb != null) {
        
        try {
          // While the flag is set, the page scroll listener does not push the change back to the
          // source, and the finally block clears it even if scrolling throws.
          scrollSyncInProgress = true;
          vb.setSelection(MarkdownScrollUtil.getSelectionForPercentage(percentage, vb));
          editor.verticalScrollPerformed(null);
          
          // update caret
          editor.refreshCaret();
        } finally {
          scrollSyncInProgress = false;
        }
      }
    }
  }
  
  @Override
  public void setPreviewActive(final boolean updatePaint) {
    // Only the selected tab's viewport is activated before the inherited handling runs.
    MarkdownPreviewType tab = getSelectedTab();
    AuthorViewport current = (AuthorViewport) viewports.get(tab);
    if (current != null) {
      current.setActive(updatePaint);
    }
    super.setPreviewActive(updatePaint);
  }
}
