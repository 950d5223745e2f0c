/*
 * Shows the CSS of the element at the Author caret in a bottom tab folder of browsers. The
 * Element, Computed and Path tabs are fixed, and :before, :after and :marker tabs are rebuilt on
 * each update. A caret tracker on the viewport and on the document controller calls updateForNode
 * when the caret moves and refresh when the document model or stylesheet changes. refresh
 * reinstalls that tracker and inspects the selected element. Inspection runs on a new background
 * thread, and its results reach the widgets through SwtUtil.asyncExec, where each callback returns
 * early if the view is disposed. Links clicked in any browser are routed to an editor instead of
 * being followed.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.ExtendedTabFolder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.component.AuthorCaretTracker;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.ui.inspector.CssInspectorSupport;
import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.css.AuthorStyleSheet;
import ro.sync.ecss.css.CssInspectionResult;
import ro.sync.ecss.css.CssInspector;
import ro.sync.ecss.dom.AuthorDocumentModel;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.node.AuthorParentNode;
import ro.sync.exml.ErrorMessenger;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * CSS inspector view displaying the CSS information of the element at the caret.
 */
public class CssInspectorView extends Composite {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(CssInspectorView.class.getName());

  /**
   * Translator.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The HTML message we display when no element is selected.
   */
  private static final String NO_ELEMENT_HTML =
      "<div style='color:gray;font-style:italic;"
          + "font-family:sans-serif; font-size:10pt;'>&lt;"
          + messages.getString("No_element_selected") + "&gt;</div>";

  /**
   * The browser showing the element rules.
   */
  private Browser elementBrowser = null;

  /**
   * The current :before tab items.
   */
  private CTabItem[] beforeTabs = null;

  /**
   * The current :after tab items.
   */
  private CTabItem[] afterTabs = null;

  /**
   * The current :marker tab item.
   */
  private CTabItem markerTab = null;


  /**
   * Browser of the Computed tab; created in the constructor and rewritten with each inspection
   * result or message.
   */
  private Browser computedBrowser;

  /**
   * Browser of the Path tab; filled from CssInspectionResult.getPathHTML or with the shared
   * message.
   */
  private Browser pathBrowser;

  /**
   * The viewport whose CSS to display
   */
  private AuthorViewport viewport = null;

  /**
   * Caret tracker
   */
  private AuthorCaretTracker caretTracker;

  /**
   * <code>true</code> if the show empty rules menu option is selected
   */
  private boolean showEmptyRules = false;

  /**
   * A listener which catches clicked hyper-links.
   */
  private LocationListener locationListener =
      new LocationListener() {

        // The only location the listener lets a browser load; every other location is cancelled
        // and handed to an editor.
        String aboutBlank = "about:blank";

        @Override
        public void changing(LocationEvent event) {
          // Any other location sets doit to false, so the browser never leaves the inspector
          // content.
          if (!aboutBlank.equals(event.location)) {
            event.doit = false;
            URL url = null;
            // The location is first read as a URL after URLUtil.uncorrect. If that is malformed,
            // it is read as a file path. If both fail, url stays null, and the click is swallowed
            // with no further action.
            try {
              url = new URL(URLUtil.uncorrect(event.location));
            } catch (MalformedURLException e1) {
              try {
                url = URLUtil.correct(new File(event.location));
              } catch (MalformedURLException e) {
                //Do nothing
              }
            }
            if (url != null) {
              // A fragment containing "line=" becomes a DocumentPositionedInfo, so the editor
              // opens at that position; any other URL is just opened.
              if (url.getRef() != null
                  && url.getRef().contains("line=")) {
                DocumentPositionedInfo dpi =
                    new DocumentPositionedInfo(url);
                ErrorMessenger.getInstance()
                    .openAndShowLocation(dpi, true);
              } else {
                ErrorMessenger.getInstance()
                    .openInEditor(url);
              }

            }
          }
        }

        // Nothing happens after a load, because every load other than about:blank was already
        // cancelled in changing.
        @Override
        public void changed(LocationEvent event) {
        }
      };
  /**
   * Starts as Element(0), Computed(1), Path(2); the add*Tab methods insert pseudo-element tabs
   * between Element and Computed.
   */
  private ExtendedTabFolder tabFolder;

  /**
   * CSS inspector view.
   * 
   * @param parent Parent component.
   * @param viewport The viewport to inspect
   */
  public CssInspectorView(Composite parent, AuthorViewport viewport) {
    super(parent, SWT.NONE);
    this.viewport = viewport;
    // One column with zero margins, so the tab folder fills the whole composite.
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    this.setLayout(layout);


    tabFolder = new ExtendedTabFolder(this, SWT.BORDER | SWT.BOTTOM);
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    // The browsers are created before their tab items. Each one starts with NO_ELEMENT_HTML and
    // shares locationListener.
    this.elementBrowser = createBrowser(this.tabFolder);
    this.computedBrowser = createBrowser(this.tabFolder);
    this.pathBrowser = createBrowser(this.tabFolder);

    CTabItem elementTabItem = new CTabItem(this.tabFolder, SWT.NONE);
    elementTabItem.setText(messages.getString("Element"));
    elementTabItem.setControl(elementBrowser);

    CTabItem computedTabItem = new CTabItem(this.tabFolder, SWT.NONE);
    computedTabItem.setText(messages.getString("Computed"));
    computedTabItem.setControl(this.computedBrowser);
    
    CTabItem pathTabItem = new CTabItem(this.tabFolder, SWT.NONE);
    pathTabItem.setText(messages.getString("Path"));
    pathTabItem.setControl(this.pathBrowser);

    // Select first tab.
    tabFolder.setSelection(0);

    // Trigger an initial refresh
    this.refresh();
  }

  /**
   * Creates a browser showing the "no element selected" message and handling
   * clicked hyper-links.
   * 
   * @param parent The parent composite.
   * @return The browser.
   */
  private Browser createBrowser(Composite parent) {
    // Used both for the fixed tabs and for every pseudo-element tab, so all of them get the
    // placeholder text and the link handling.
    Browser browser = new Browser(parent,
        SWT.NONE);
    browser.setText(NO_ELEMENT_HTML);
    browser.addLocationListener(locationListener);
    return browser;
  }

  /**
   * Tells if empty rules should be displayed or not.
   * 
   * @return <code>true</code> if the show empty rules menu option is selected
   */
  public boolean isShowEmptyRules() {
    return this.showEmptyRules;
  }

  /**
   * Tells the CSS view it should toggle the show empty rules property and
   * refresh its content
   */
  public void toggleShowEmptyRules() {
    // The flag flips before refresh, so the current element is inspected again with the new
    // setting.
    this.showEmptyRules = !showEmptyRules;
    this.refresh();
  }

  /**
   * Update the UI for the specified node, doing the needed computations in
   * background
   * 
   * @param node The node for which the UI is updated.
   */
  private void updateForNode(AuthorNode node) {
    if (this.isDisposed()) {
      return;
    }
    AuthorNode startNode = node;
    // Each call starts its own thread. Nothing here cancels a thread started by an earlier call.
    Thread refresh = new Thread(new Runnable() {

      @Override
      public void run() {
        AuthorNode node = startNode;
        // Climbs to the nearest AuthorParentNode; for example, a text node at the caret resolves
        // to its enclosing element. A null node, or one with no such ancestor, ends as null.
        while (!(node instanceof AuthorParentNode)
            && node != null) {
          node = node.getParent();
        }

        //Look at the element's computed style
        if (node instanceof AuthorParentNode) {
          // With a null viewport nothing is inspected and no message is shown.
          if (viewport != null) {
            AuthorStyleSheet styleSheet =
                viewport.getStyleSheet();
            // showEmptyRules is read when the thread runs, so a toggle takes effect on the next
            // inspection.
            CssInspectionResult inspection =
                new CssInspector(styleSheet)
                    .inspect((AuthorParentNode) node, showEmptyRules);

            // The widgets are updated only inside this asyncExec callback, never directly from the
            // background thread.
            SwtUtil.asyncExec(new Runnable() {
              
              @Override
              public void run() {
                if (isDisposed()) {
                  return;
                }

                computedBrowser.setText(inspection.getComputedHTML());
                elementBrowser.setText(inspection.getElementHTML());
                pathBrowser.setText(inspection.getPathHTML());
                
                // The item count and selection are taken before the pseudo tabs are rebuilt, so
                // computeSelectionIndex can map the old selection onto the new set of tabs.
                int itemCount = tabFolder.getItemCount();
                int selectedItem = tabFolder.getSelectionIndex();

                try {
                  // Redraw stays off while tabs are disposed and inserted. The finally block turns
                  // it back on even if an insertion throws.
                  tabFolder.setRedraw(false);

                  // Order matters here. :before tabs go in from index 1, :after tabs just ahead of
                  // Computed, and :marker last at index 1. The result is Element, :marker,
                  // :before..., :after..., Computed, Path.
                  addBeforeTabs(inspection);
                  addAfterTabs(inspection);
                  addMarkerTab(inspection);
                } finally {
                  tabFolder.setRedraw(true);
                }
                // Compute the new selection
                int destIndex = CssInspectorSupport.computeSelectionIndex(itemCount, selectedItem,
                    tabFolder.getItemCount());
                
                tabFolder.setSelection(destIndex);
              }
            });

          }
        } else {
          // No element ancestor was found, so every tab, pseudo tabs included, shows the
          // no-element message.
          setAllMessages(NO_ELEMENT_HTML);
        }
      }
    });
    refresh.start();
  }



  /**
   * Any previous marker tab is always removed. A new one is created only when the inspection has
   * marker HTML.
   */
  private void addMarkerTab(CssInspectionResult inspection) {
    disposeTab(markerTab);
    markerTab = null;

    String markerHTML = inspection.getMarkerHTML();
    if (markerHTML != null) {
      markerTab = new CTabItem(tabFolder, SWT.NONE, 1);
      Browser browser = createBrowser(tabFolder);
      browser.setText(markerHTML);
      markerTab.setText(":marker");
      markerTab.setControl(browser);
    }
  }

  /**
   * Disposes the tab's browser as well as the tab, and does nothing unless both are still
   * undisposed.
   */
  private void disposeTab(CTabItem tab) {
    if (SwtUtil.isNotDisposed(tab) && SwtUtil.isNotDisposed(tab.getControl())) {
      tab.getControl().dispose();
      tab.dispose();
    }
  }

  /**
   * Add before tabs.
   * 
   * @param inspection The inspection result
   */
  private void addBeforeTabs(CssInspectionResult inspection) {
    // Old :before tabs are disposed and the array cleared before rebuilding, so setAllMessages
    // never sees disposed tabs.
    if (beforeTabs != null) {
      for (CTabItem tabItem : beforeTabs) {
        disposeTab(tabItem);
      }
      beforeTabs = null;
    }
    List<Integer> beforeLevels =
        inspection.getPseudoElementLevels().getBeforeLevels();
    if (!beforeLevels.isEmpty()) {
      beforeTabs = new CTabItem[beforeLevels.size()];

      // i starts at 1, so the first :before tab sits right after the Element tab, and later levels
      // follow in list order.
      int i = 1;
      for (int j = 0; j < beforeTabs.length; j++) {
        Browser browser = createBrowser(tabFolder);
        Integer level = beforeLevels.get(j);
        browser.setText(inspection.getBeforeHTML(level));

        beforeTabs[j] = new CTabItem(tabFolder, SWT.NONE, i);
        StringBuilder beforeTabTitle = new StringBuilder(":before");
        // Level 1 is titled ":before"; any other level carries its number, for example
        // ":before(2)".
        if (level != 1) {
          beforeTabTitle.append("(");
          beforeTabTitle.append(level);
          beforeTabTitle.append(")");
        }
        beforeTabs[j].setText(beforeTabTitle.toString());
        beforeTabs[j].setControl(browser);
        i++;
      }
    }
  }

  /**
   * Add after tabs.
   * 
   * @param inspection The inspection result
   */
  private void addAfterTabs(CssInspectionResult inspection) {
    if (afterTabs != null) {
      for (CTabItem tabItem : afterTabs) {
        disposeTab(tabItem);
      }
      afterTabs = null;
    }
    List<Integer> afterLevels =
        inspection.getPseudoElementLevels().getAfterLevels();
    if (!afterLevels.isEmpty()) {
      afterTabs = new CTabItem[afterLevels.size()];

      // Insert the tab second before end.
      final int startIndex = tabFolder.getItemCount() - 2;
      int index = startIndex;
      for (int j = 0; j < afterTabs.length; j++) {
        Browser browser = createBrowser(tabFolder);
        Integer level = afterLevels.get(j);
        browser.setText(inspection.getAfterHTML(level));
        afterTabs[j] = new CTabItem(tabFolder, SWT.NONE, index);
        StringBuilder afterTabTitle = new StringBuilder(":after");
        if (level != 1) {
          afterTabTitle.append("(");
          afterTabTitle.append(level);
          afterTabTitle.append(")");
        }
        afterTabs[j].setText(afterTabTitle.toString());
        afterTabs[j].setControl(browser);

        index++;
      }
    }
  }

  /**
   * Set all the views with the given message.
   * 
   * @param message The message.
   */
  private void setAllMessages(final String message) {
    // Also overwrites the pseudo-element tabs without removing them, so no stale rules remain
    // visible.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        // The view may have been disposed while the background update was running.
        if (isDisposed()) {
          return;
        }
        computedBrowser.setText(message);
        elementBrowser.setText(message);
        pathBrowser.setText(message);
        if (markerTab != null) {
          Browser browser = (Browser)markerTab.getControl();
          browser.setText(message);
        }
        if (beforeTabs != null) {
          for (CTabItem tab : beforeTabs) {
            ((Browser) tab.getControl()).setText(message);
          }
        }
        if (afterTabs != null) {
          for (CTabItem tab : afterTabs) {
            ((Browser) tab.getControl()).setText(message);
          }
        }
      }
    });
  }

  /**
   * Reinstall the caret tracker and update all information panels for the
   * selected element.
   */
  private void refresh() {
    // The old tracker is removed before a new one is added, so repeated refreshes never register
    // two trackers.
    removeCaretTracker();
    installCaretTracker();
    try {
      // A null element leaves the browsers as they are. A BadLocationException is only logged.
      AuthorElement2 selectedElement =
          CssInspectorSupport.getSelectedElement(viewport);
      if (selectedElement != null) {
        updateForNode(selectedElement);
      }
    } catch (BadLocationException e) {
      LOG.error(e.toString(),  e);
    }
  }

  /**
   * Install a caret tracker to automatically update the CSS and computed
   * styles.
   */
  private void installCaretTracker() {

    // Each refresh builds a fresh tracker on the viewport's current controller, using the default
    // caret delay.
    this.caretTracker =
        new AuthorCaretTracker(
            new AuthorCaretListenerAdapter(AuthorCaretTracker.DEFAULT_DELAY), viewport.getController()) {
          @Override
          public void handleCaretMoved(AuthorCaretEvent caretEvent) {
            updateForNode(caretEvent.getNode());
          }

          @Override
          public void documentModelChanged(AuthorDocumentModel authorDocumentModel,
              AuthorDocumentModel oldAuthorDocumentModel) {
            // A model or stylesheet change triggers a full refresh, which also reattaches the
            // tracker.
            CssInspectorView.this.refresh();
          }

          @Override
          public void styleSheetChanged(AuthorStyleSheet styleSheet,
              AuthorStyleSheet oldStyleSheet) {
            CssInspectorView.this.refresh();
          }

        };
    // Only caret moves and the two change callbacks drive updates; selection and content edits are
    // ignored.
    caretTracker.setHandleSelectionChanges(false);
    caretTracker.setHandleContentChanges(false);

    // The tracker is registered both as a caret listener and as an internal document listener;
    // removeCaretTracker undoes both.
    viewport.addCaretListener(caretTracker);

    AuthorAccess authorAccess = viewport.getAuthorAccess();
    if (authorAccess != null) {
      AuthorDocumentControllerImpl documentController =
          (AuthorDocumentControllerImpl) authorAccess.getDocumentController();
      if (documentController != null) {
        documentController.addInternalListener(caretTracker);
      }
    }
  }

  /**
   * Removes tracker.
   */
  private void removeCaretTracker() {
    // Detach from the viewport.
    if (viewport != null) {
      viewport.removeCaretListener(caretTracker);

      AuthorAccess authorAccess = viewport.getAuthorAccess();
      if (authorAccess != null) {
        AuthorDocumentControllerImpl documentController =
            (AuthorDocumentControllerImpl) authorAccess.getDocumentController();
        if (documentController != null) {
          documentController.removeInternalListener(caretTracker);
        }
      }
    }
  }
}
