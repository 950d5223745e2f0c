/*
 * Hosts a multi-page XML editor in the Eclipse workbench: tab 0 is a text editor supplied by
 * createBaseEditor, and tabs 1..n are the EditorPage views returned by createEditorPages, all
 * showing the same document. Content moves between tabs only when the user switches: pageChange
 * reads the page being left through a reader, loads it into the target page, and marks the other
 * pages for reload so each rebuilds itself when next shown. A handful of shared flags
 * (currentPageIndex, textChanged, reloadPending, reloading, reloadEnabled) coordinate switching,
 * saving, reverting and the sanity check run on activation. Global actions are wrapped in
 * PageDelegatingAction objects kept by ID, so one workbench action routes to whichever tab is
 * active. Most workspace API calls are forwarded to the base editor or the active page, and save,
 * reload, page and state events are relayed to the registered listeners.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.ColorUtil;
import com.valtevik.editor.EclipsePluginWorkspace;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.document.DocumentChangeListener;
import com.valtevik.editor.editors.author.AbstractEditorPartListener;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.editors.notifications.InfoNotificationsManager;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.EditorSettingsUtil;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;
import com.valtevik.editor.editors.xml.PageChangeListener;
import com.valtevik.editor.editors.xml.PageDelegatingAction;
import com.valtevik.editor.editors.xml.XmlEditorAccess;
import com.valtevik.editor.license.LicenseManager;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.util.MarkerUtil;
import com.valtevik.editor.view.PageAwareView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.INavigationLocation;
import org.eclipse.ui.INavigationLocationProvider;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.util.PrefUtil;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.WorkbenchPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.io.IOUtil;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.ReaderInputStream;
import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.URLUtil;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.dita.reference.keyref.KeyScopeContextProviders;
import ro.sync.ecss.dita.reference.keyref.context.KeyScopeContextProvider;
import ro.sync.ecss.dita.reference.keyref.context.KeyScopeContextSupport;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.link.ElementLocator;
import ro.sync.ecss.extensions.api.link.ElementLocatorProvider;
import ro.sync.ecss.extensions.commons.DefaultElementLocatorProvider;
import ro.sync.ecss.images.ImageCache;
import ro.sync.ecss.persistance.AuthorExtensionPO;
import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.AuthorNameSource;
import ro.sync.exml.editor.DocumentTypeDetector;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.EditorPageTypes;
import ro.sync.exml.editor.EditorStateListener;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.ElementLocatorException;
import ro.sync.exml.editor.IEditor;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.ReferenceLocationResolver;
import ro.sync.exml.editor.editing.EditedDocument;
import ro.sync.exml.editor.editing.PrettyPrintAnalyser;
import ro.sync.exml.editor.notification.NotificationType;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.state.EditorStateInfo;
import ro.sync.exml.editor.state.EditorStateManager;
import ro.sync.exml.editor.validate.IdValuesListener;
import ro.sync.exml.editor.validate.ValidationAssistant;
import ro.sync.exml.editor.validate.ValidationAssistantProvider;
import ro.sync.exml.editor.validate.ValidationException;
import ro.sync.exml.editor.xmleditor.DetectionListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeChangeListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.ReferenceAnchor;
import ro.sync.exml.editor.xmleditor.ReferenceAnchorFactory;
import ro.sync.exml.editor.xmleditor.prettyprint.FormatException;
import ro.sync.exml.editor.xmleditor.text.TextElementIterator;
import ro.sync.exml.editor.xmleditor.syntax.document.SyntaxDocumentProvider;
import ro.sync.exml.filechange.ChangeMonitoredEditor;
import ro.sync.exml.filechange.FileChangeWatcher;
import ro.sync.exml.highlight.HighlightColors;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;
import ro.sync.exml.workspace.api.editor.page.WSEditorPage;
import ro.sync.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.sync.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.sync.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.sync.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.sync.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.api.listeners.WSEditorListener;
import ro.sync.exml.workspace.api.listeners.WSEditorPageChangedListener;
import ro.sync.exml.workspace.impl.doctype.DocumentTypeInformationBuilder;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.io.FileProperties;
import ro.sync.outline.OutlineSource;
import ro.sync.ui.theme.ThemeManager;
import ro.sync.usage.UsageKeys;
import ro.sync.usage.UsageTracker;
import ro.sync.xml.encoding.EncodingDetector;

/**
 * Subclasses supply the text editor and the extra pages; both factories are called from
 * createPages, so most methods here assume createPages has already run and that baseEditor and
 * editorPages are set. Tab index i maps to editorPages[i - 1] for i >= 1, tab 0 is the text
 * editor, and -1 means no tab has been synced yet.
 */
public abstract class AbstractMultiPageXmlEditor extends MultiPageEditorPart implements
	  IOxygenBaseEditor,
	  MultiPageEditorHost,
	  IGotoMarker,
	  CharListenerSupport,
	  INavigationLocationProvider,
	  EditedDocument, OutlineSource, WSEditor, XmlEditorAccess,
	  AuthorNameSource, ChangeMonitoredEditor, KeyScopeContextSupport {

	  /**
	   * The logger.
	   */
	  private static final Logger LOG = LoggerFactory.getLogger(AbstractMultiPageXmlEditor.class);

	  /**
	   * Internationalization support.
	   */
	  protected static final Translator messages = TranslationManager.getTranslator();
	  
	  /**
	   * Global actions.
	   */
	  private Map<String,IAction> actionsByID = new HashMap<String, IAction>();

	  /**
	   * The list of page change listeners.
	   */
	  private final List pageChangeListeners = new ArrayList();
	  
	  /**
	   * Editor change listeners.
	   */
	  private List changeListeners = new ArrayList();

	  /**
	   * The current page index.
	   */
	  private int currentPageIndex = -1;

	  /**
	   * The base editor.
	   */
	  protected OxygenBaseEditor baseEditor = null;

	  /**
	   * The other editor pages inserted in multi page editor.
	   */
	  private EditorPage[] editorPages = null;

	  /**
	   * Whether page reloading is enabled. Disabled while saving.
	   */
	  private boolean reloadEnabled = true;

	  /**
	   * True while the active page is reloaded. Also used to skip the sanity check.
	   */
	  private boolean reloading = false;

	  /**
	   * The revert action.
	   */
	  private final RevertAction revertAction = new RevertAction();

	  /**
	   * The text modification flag.
	   */
	  private boolean textChanged = false;

	  /**
	   * The page reload flag.
	   */
	  private boolean reloadPending = false;
	  
	  /** 
	   * Default page to switch on editor opening.
	   */
	  private String defaultPageID = "Text";
	  
	  /**
	   * Custom query parameters for the current opening operation extracted from
	   * the input. (Used in DITA key space resolving.)
	   */
	  private Map<String,String> customQueryParams;
	  
	  /**
	   * Outliner filter set from other plugins. 
	   */
	  private String outlinerFilter;
	  /**
	   * Components filter set from other plugins. 
	   */
	  private String componentsFilter;
	  
	  /**
	   * Bold Font for evaluation only message.
	   */
	  private Font boldFont = null;
	  
	  /**
	   * Manager that displays notifications on the top of the editor
	   */
	  private final InfoNotificationsManager infoNotifications = new InfoNotificationsManager();
	  
	  /**
	   * Container over the editor pages used to display the notifications manager.
	   */
	  private Composite infoPanel;

	  /**
	   * Constructor.
	   */
	  public AbstractMultiPageXmlEditor() {
	    super();
	    // Obtains the shared text context manager only when isAvailable reports it usable; the
	    // part listener below later calls getInstance without repeating that check.
	    if (TextContextManager.isAvailable()) {
	      TextContextManager.getInstance();
	    }
	 
	    // Register for preference changes
	    PrefUtil.getAPIPreferenceStore().addPropertyChangeListener(this.prefsListener);
	  }

	  
	  /**
	   * Applies the traditional tabs style preference.
	   * 
	   * @param folder The folder to apply the pref.
	   */
	  private void applyTabStyle(CTabFolder folder) {
	    // The preference listener is registered in the constructor and can fire before createPages
	    // builds the tab folder, so a null folder is simply skipped.
	    if (folder != null) {
	      IPreferenceStore preferenceStore = PrefUtil.getAPIPreferenceStore();
	      // The workbench preference decides the flat or traditional tab look and overrides the
	      // setSimple(false) applied first in createPages.
	      folder.setSimple(preferenceStore.getBoolean(IWorkbenchPreferenceConstants.SHOW_TRADITIONAL_STYLE_TABS));
	    }
	  }
	  
	  /**
	   * Applies the tab style when the Eclipse preferences change.
	   */
	  private IPropertyChangeListener prefsListener = new IPropertyChangeListener() {
	    @Override
	    public void propertyChange(PropertyChangeEvent event) {
	      // Any property change in the API preference store re-applies the tab style; the call
	      // only reads the current preference value, so repeated calls give the same result.
	      applyTabStyle((CTabFolder) getContainer());
	    }
	  };

	  /**
	   * Runs the sanity check when this editor or its window is activated.
	   */
	  private PartAndWindowListener partAndWindowListener = new PartAndWindowListener();
	  
	  /**
	   * Selection background color.
	   */
	  private Color selectionBackground;
	  /**
	   * Selection foreground color.
	   */
	  private Color selectionForeground;
	  /**
	   * Foreground color
	   */
	  private Color foreground;
	  
	  /**
	   * Registered as a part listener and as a workbench window listener in init, and removed and
	   * nulled in dispose. Its main job is to queue the sanity check when this editor or its
	   * window becomes active.
	   */
	  private class PartAndWindowListener implements IPartListener, IWindowListener {
	    @Override
	    public void partActivated(IWorkbenchPart part) {
	      // Only this editor's own activation toggles the text context: it is active while tab 0
	      // is shown and inactive for every other tab, so the context follows the visible tab.
	      if (part == AbstractMultiPageXmlEditor.this) {
	        TextContextManager.getInstance().setEditorActive(AbstractMultiPageXmlEditor.this, true);
	        if (getActivePage() == 0) {
	          TextContextManager.getInstance().activateTextContext();
	        } else {
	          TextContextManager.getInstance().deactivateTextContext();
	        }
	      }
	      // While reloading is true (during reloadActivePageAndMarkOtherPagesAsClean or after
	      // skipSanityCheck(true)) no check is queued. Otherwise the check is posted
	      // asynchronously, so it runs after the activation event has been handled.
	      if (!reloading) {
	        SwtUtil.asyncExec(new Runnable() {
	          @Override
	          public void run() {
	            checkSanity(part);
	          }
	        });
	      }
	    }

	    /**
	     * Runs only when the workbench is not closing, the part is this editor and the base
	     * editor's text widget still exists and is not disposed. Pages are told before and after
	     * the base editor checks its state against the input; the end notice sits in a finally
	     * block, so pages are always released even if the check throws.
	     */
	    private void checkSanity(IWorkbenchPart part) {
	      if (!(Workbench.getInstance() == null ? true : Workbench.getInstance().isClosing()) 
	          && part == AbstractMultiPageXmlEditor.this 
	          && baseEditor != null && baseEditor.getStyledText() != null
	          && !baseEditor.getStyledText().isDisposed()) {
	        for (int i = 0; i < editorPages.length; i++) {
	          editorPages[i].sanityCheckAboutToStart();
	        }
	        try {
	          baseEditor.sanityCheckState(getEditorInput());
	        } finally {
	          for (int i = 0; i < editorPages.length; i++) {
	            editorPages[i].sanityCheckEnded();
	          }
	        }
	        try {
	          // Sets the private fHasBeenActivated flag of AbstractTextEditor on the base editor
	          // through reflection. Any failure, such as the field being absent, is only logged at
	          // debug level and the check result is unaffected.
	          Field declaredField = AbstractTextEditor.class.getDeclaredField("fHasBeenActivated");
	          declaredField.setAccessible(true);
	          declaredField.set(baseEditor, true);
	        } catch (Throwable e) {
	          if (LOG.isDebugEnabled()) {
	            LOG.debug(e.getMessage(), e);
	          }
	        }
	      }
	    }

	    @Override
	    public void partBroughtToTop(IWorkbenchPart part) {
	    }

	    @Override
	    public void partClosed(IWorkbenchPart part) {
	      // When this editor closes, it unregisters from the text context manager, turns the text
	      // context back on for other editors and clears the shared image cache.
	      if (part == AbstractMultiPageXmlEditor.this) {
	        TextContextManager.getInstance().setEditorActive(AbstractMultiPageXmlEditor.this, false);
	        TextContextManager.getInstance().activateTextContext();
	        ImageCache.getInstance().clear();
	      }
	    }

	    @Override
	    public void partDeactivated(IWorkbenchPart part) {
	      // Leaving this editor while a non-text tab is shown would otherwise leave the text
	      // context switched off for the next part, so it is switched back on.
	      if (part == AbstractMultiPageXmlEditor.this) {
	        TextContextManager.getInstance().activateTextContext();
	      }
	    }

	    @Override
	    public void partOpened(IWorkbenchPart part) {
	      
	    }

	    @Override
	    public void windowActivated(final IWorkbenchWindow window) {
	      // Only the window hosting this editor matters. The check targets that window's active
	      // editor, and checkSanity ignores it unless it is this editor; nothing is queued during
	      // a reload.
	      if (!reloading && window == getEditorSite().getWorkbenchWindow()) {
	        SwtUtil.asyncExec(new Runnable() {
	          @Override
	          public void run() {
	            if (window != null && window.getActivePage() != null) {
	              IEditorPart activeEditor = window.getActivePage().getActiveEditor();
	              checkSanity(activeEditor);
	            }
	          }
	        });
	      }
	    }

	    @Override
	    public void windowClosed(IWorkbenchWindow window) {
	    }

	    @Override
	    public void windowDeactivated(IWorkbenchWindow window) {
	    }

	    @Override
	    public void windowOpened(IWorkbenchWindow window) {
	    }
	  }
	  
	  /**
	   * The font data applied to the editor pages.
	   */
	  private FontData fontData = null;
	  
	  /**
	   * The font applied to the editor pages.
	   */
	  private Font font = null;
	  
	  /**
	   * The foreground color set when a debugger perspective is active.
	   */
	  private Color debuggerForeground;

	  /**
	   * Active editor editor page notifier.
	   */
	  private AbstractEditorPartListener partActivationListener = 
	      new AbstractEditorPartListener() {
	    // Only an Author page receives the notice, and only when the changed URL differs from this
	    // editor's own document location.
	    @Override
	    protected void onEditorUrlChanged(URL url) {
	      EditorPage page = getActiveEditorPage();
	      if (page instanceof AuthorEditorPage) {
	        if (! Equaler.verifyEquals(url, getEditorLocation())) {
	          // Notify the page.
	          ((AuthorEditorPage)page).updateReferences(url);
	        }
	      }
	    }   
	    
	    @Override
	    public void partActivated(IWorkbenchPart part) {
	      // Informs the active page of any multi-page editor, not just this one, that it was
	      // selected. The text tab has no EditorPage, so it gets no notice.
	      super.partActivated(part);
	      if(part instanceof AbstractMultiPageXmlEditor){
	        EditorPage epage = ((AbstractMultiPageXmlEditor)part).getActiveEditorPage();
	        if(epage != null)
	        	epage.editorWasSelected(true);
	      }
	    }
	    
	    @Override
	    public void partDeactivated(IWorkbenchPart part) {
	 
	      // The page is told it lost selection before the superclass handling runs, the reverse of
	      // the activation order above.
	      if(part instanceof AbstractMultiPageXmlEditor){
	        EditorPage epage = ((AbstractMultiPageXmlEditor)part).getActiveEditorPage();
	        if(epage != null)
	        	epage.editorWasSelected(false);
	      }
	      super.partDeactivated(part); 
	    }
	  };
	  
	  /**
	   * Marks the text as changed and notifies the change listeners when the document changes.
	   */
	  private DocumentChangeListener documentChangeListener = new DocumentChangeListener() {
	    @Override
	    public void documentChanged(DocumentEvent e) {
	      // Edits made while the text tab is active set textChanged, which pageChange reads and
	      // clears. Change listeners are notified for every document change, whichever tab is
	      // shown.
	      if ("Text".equals(getActivePageID())) {
	        textChanged = true;
	      }
	      fireEditorChanged();
	    }
	  };

	  /**
	   * List of page changed listeners.
	   */
	  private List<WSEditorPageChangedListener> pageChangedListeners = new ArrayList<WSEditorPageChangedListener>();

	  /**
	   * Editor listeners.
	   */
	  private List<WSEditorListener> editorListeners = new ArrayList<WSEditorListener>();
	  
	  /**
	   * Initial tooltip.
	   */
	  private String tooltipText = null;
	  
	  /* (non-Javadoc)
	   * @see org.eclipse.ui.part.MultiPageEditorPart#dispose()
	   */
	  @Override
	  public void dispose() {
	    // The caret anchor is stored first, while the pages still exist, because
	    // getCaretPositionAnchor reads it from the current page.
	    saveEditorState(true);

	    // These removals mirror the registrations made in init.
	    getEditorSite().getWorkbenchWindow().getPartService().removePartListener(partActivationListener);
	    getEditorSite().getWorkbenchWindow().getPartService().removePartListener(this.partAndWindowListener);
	    // Try to remove listeners
	    PlatformUI.getWorkbench().removeWindowListener(this.partAndWindowListener);
	    partAndWindowListener = null;
	    
	    // The bold font exists only when createPageContainer built the evaluation banner.
	    if(this.boldFont != null){
	      this.boldFont.dispose();
	      this.boldFont = null;
	    }
	    
	    // This font is the one created in updateFont and shared by all pages.
	    if(this.font != null){
	      this.font.dispose();
	    }
	    
	    // Only PageDelegatingAction wrappers are disposed; the revert action stored under the
	    // REVERT ID is skipped by the instanceof test.
	    Iterator<IAction> actionsIterator = actionsByID.values().iterator();
	    while(actionsIterator.hasNext()){
	      IAction nextAction = actionsIterator.next();
	      if(nextAction instanceof PageDelegatingAction){
	        PageDelegatingAction deleg = (PageDelegatingAction) nextAction;
	        deleg.dispose();
	      }
	    }
	    actionsByID.clear();
	    
	    partActivationListener.clearEditor();
	    PrefUtil.getAPIPreferenceStore().removePropertyChangeListener(prefsListener);
	    // Removes the document listener added in initBaseEditor, only when the base editor and its
	    // document still exist.
	    if(baseEditor != null && baseEditor.getDocument() != null){
	      baseEditor.removeInhibitableDocumentChangeListener(documentChangeListener);
	    }
	            
	    // Prevent memory leaks
	    pageChangeListeners.clear();
	        
	    // Performs the dispose operations for the pages
	    if(editorPages != null && editorPages.length > 0){
	      for (int i = 0; i < editorPages.length; i++) {
	        EditorPage page = editorPages[i];
	        removePageChangeListener(page);
	        page.dispose();
	      }
	    }
	    
	    // The panel may already be disposed by hideInfoPanel; here it is also cleared so later
	    // calls see null.
	    if (infoPanel != null) {
	    	infoPanel.dispose();
	    	infoPanel = null;
	    }
	    
	    // Clears the site's selection provider before the superclass dispose runs.
	    getSite().setSelectionProvider(null);
	    try {
	      Field declaredField = WorkbenchPart.class.getDeclaredField("partSite");
	      declaredField.setAccessible(true);
	      IWorkbenchPartSite partSite = (IWorkbenchPartSite) declaredField.get(this);
	    } catch (Throwable e) {
	      if (LOG.isDebugEnabled()) {
	        LOG.debug(e.getMessage(), e);
	      }
	    }
	    
	    // These colors were created by ColorConverter in createPages and belong to this editor;
	    // the system colors used in the gradient are not disposed.
	    if (selectionBackground != null) {
	      selectionBackground.dispose();
	    }
	    
	    if (selectionForeground != null) {
	      selectionForeground.dispose();
	    }
	    
	    if (foreground != null) {
	      foreground.dispose();
	    }

	    // The superclass dispose runs last, so the container and nested editors are still alive
	    // for the cleanup above.
	    super.dispose();
	  }
	  
	  /**
	   * Saves the information needed for future editor openings.
	   */
	  private void saveEditorState(boolean saveCaretPosition) {
		// Retrieve the editor page that should be currently active at opening 
		String imposedInitialPage = defaultPageID;
		// defaultPageID starts as "Text" and createPages replaces it with detectImposedPageID(),
		// which may be null; in that case the content type's default page ID is stored as the
		// imposed page.
		String documentType = getContentType();
		if (imposedInitialPage == null) {
		  imposedInitialPage = EditorPageTypes.getDefaultPageID(documentType);
		}
	    
		// Save the page that should be active at opening to persistent scheme
		URL editorLocation = getEditorLocation();
		// The external form of the location keys the stored state. The document type is passed in
		// two argument positions, and the caret anchor is left out when saveCaretPosition is
		// false, as at the end of createPages.
		EditorStateManager.getInstance().saveState(
			editorLocation != null ? 
			editorLocation.toExternalForm() : null,
			getCurrentPageID(), 
			imposedInitialPage, 
			documentType,
			documentType,
			saveCaretPosition ? getCaretPositionAnchor() : null);
	  }

	  /**
	   * Saves the document.
	   */
	  @Override
	  public void save() {
	   // Saving delegates to doSave with a NullProgressMonitor, so no progress is reported; the
	   // save hook installed in initBaseEditor runs around the base editor's save.
	   doSave(new NullProgressMonitor());
	  }
	  
	  @Override
	  public void saveAs(URL url) {
	    // Saving to another URL through the workspace API always throws here.
	    throw new IllegalArgumentException("Method not available in the Oxygen Eclipse plugin.");
	  }

	  /*
	   * @see org.eclipse.ui.part.EditorPart#
	   * doSave(org.eclipse.core.runtime.IProgressMonitor)
	   */
	  @Override
	  public final void doSave(IProgressMonitor monitor) {
	    // Delegate the work to the base editor
	    baseEditor.doSave(monitor);
	  }

	  /*
	   * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	   */
	  public final void doSaveAs() {
	    // Delegates to the base editor; the save hook's afterSave then copies the new title, input
	    // and tooltip to this editor.
	    baseEditor.doSaveAs();
	  }

	  /**
	   * Clears the undo stack manager for the pages, except the text page.
	   */
	  private void clearUndoOnSave(){
		// Runs only when the clear-undo option is on; only the pages are cleared, the text editor
		// keeps its own undo history.
		if (Options.getInstance().getBooleanProperty("clear.undo.buffer.on.save")) {
		    for (int i = 0; i < editorPages.length; i++) {
		      editorPages[i].discardAllUndoableEdits();
		    }
		}
	  }

	  /* (non-Javadoc)
	   * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	   */
	  public boolean isSaveAsAllowed() {
	    return true;
	  }

	  /**
	   * Loads the content of the active editor page into the text page.
	   */
	  private void syncActivePageToText() {
	    // Null means the text tab is active and already holds the content. Otherwise the page is
	    // read with createReader(true), as pageChange does when leaving a page, and loaded as
	    // content from another page, pretty printed if the page asks for it. A read failure is
	    // only logged, so the save goes on with the previous text.
	    EditorPage activeEditorPage = getActiveEditorPage();
	    if (activeEditorPage != null) {
	      NonCloseableReader reader = activeEditorPage.createReader(true);
	      try {
	        loadContent(reader, true, activeEditorPage.prettyPrintContentOnSwitch());
	      } catch (IOException e) {
	        LOG.warn(e.getMessage(), e);
	      }
	    }
	  }

	  /*
	   * (non-Javadoc)
	   * @see
	   * org.eclipse.ui.part.MultiPageEditorPart#
	   * init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	   */
	  @Override
	  public void init(IEditorSite site, IEditorInput input)
	      throws PartInitException {
	    // The superclass init must run first so the site and input are set; the listeners added
	    // after it are removed again in dispose.
	    super.init(site, input);
	    site.getWorkbenchWindow().getPartService().addPartListener(partActivationListener);
	    site.getWorkbenchWindow().getPartService().addPartListener(this.partAndWindowListener);
	    PlatformUI.getWorkbench().addWindowListener(partAndWindowListener);

	    //extract and save query string of the input URL
	    customQueryParams = EditorOpener.extractCustomQueryParams(input);
	  }
	  
	  /**
	   * Get the available custom query parameters for current opening operation. 
	   * The parameters are extracted from the input opening URL. Consumers should not depend on
	   * this returning a non-null value.
	   * 
	   * @return The available custom query parameters for current opening operation.
	   */
	  public Map<String,String> getCustomQueryParams() {
	    // Returns a new LinkedHashMap, keeping iteration order, so callers cannot change the
	    // stored map. The result is null when the input had no custom parameters or after
	    // setCustomQueryParams(null).
	    return this.customQueryParams != null ?
	        new LinkedHashMap<String, String>(customQueryParams) : null;
	  }
	  
	  /**
	   * Get the available custom query parameters for current opening operation. 
	   * The parameters are extracted from the input opening URL.
	   * 
	   * @return The available custom query parameters for current opening operation. Null if unknown.
	   */
	  @Override
	  public Map<String,String> getCustomQueryParameters() {
	    // Same as getCustomQueryParams; null means the parameters are unknown.
	    return getCustomQueryParams();
	  }
	  
	  /**
	   * Set the context used for key-space resolving.
	   * 
	   * @param customQueryParams Context for resolving.
	   */
	  public void setCustomQueryParams(Map<String, String> customQueryParams) {
	    // Stores the given map itself, so later changes to it by the caller are seen by
	    // getCustomQueryParams and getKeyScopeContextProvider.
	    this.customQueryParams = customQueryParams;
	  }

	  /*
	   * @see org.eclipse.ui.part.MultiPageEditorPart#isDirty()
	   */
	  @Override
	  public boolean isDirty() {
	  	// Compute dirty state from the base editor and editor pages
	  	boolean dirty = baseEditor.isEditorDirty();
	    // The editor is dirty when the text editor or any page is dirty. baseEditor must already
	    // exist, since it is read before this check; editorPages stays null until createPages
	    // creates it.
	    if (editorPages != null) {
	      for (int i = 0; i < editorPages.length; i++) {
	        EditorPage page = editorPages[i];
	        dirty = dirty || page.isDirty();
	      }
	    }
	    return dirty;
	  }

	  /**
	   * Sets the dirty state.
	   * 
	   * @param dirty <code>true</code> to mark the editor as dirty
	   */
	  @Override
	  public void setDirty(boolean dirty) {
	    // Only the pages are changed here; the text editor's own dirty state is untouched, so
	    // setDirty(false) does not clear unsaved text edits.
	    if (editorPages != null) {
	      for (int i = 0; i < editorPages.length; i++) {
	        editorPages[i].setDirty(dirty);
	      }
	    }
	  }
	  
	  /*
	   * @see org.eclipse.ui.part.MultiPageEditorPart#setFocus()
	   */
	  @Override
	  public void setFocus() {
	    // The text tab has no EditorPage, so focus goes to the base editor; an SWTException, such
	    // as one from a disposed widget, is swallowed.
	    if (getActiveEditorPage() == null) {
          if (baseEditor != null) {
            try {
              baseEditor.setFocus();
            } catch (SWTException e) {
              // Ignore.
            }
          }
        } else {
          getActiveEditorPage().setFocus();
        }
	  }

	  @Override
	  protected Composite createPageContainer(Composite parent) {
	    // With an evaluation license, the pages are placed inside a group whose bold label names
	    // the application and the evaluation notice. The group's setLayout override always applies
	    // groupLayout, so any later setLayout call on it, such as one made when the tab folder is
	    // created inside it, keeps the fill layout with a 5 pixel margin.
	    if (LicenseManager.getInstance().isLicensed() 
	        && LicenseManager.getInstance().getLicenseInfo().isEvaluation()) {
	      // Big banner in case of a demo license
	      Composite evalContainer = new Composite(parent, SWT.NONE);
	      FillLayout layout = new FillLayout();
	      layout.marginHeight = 3;
	      layout.marginWidth = 5;
	      evalContainer.setLayout(layout);
	      
	      final FillLayout groupLayout = new FillLayout();
	      groupLayout.marginHeight = 5;
	      Group evalMsgGroup = new Group(evalContainer, SWT.NONE) {
	        @Override
	        public void setLayout(Layout layout) {
	          super.setLayout(groupLayout);
	        }
	        // SWT refuses subclasses of Group unless checkSubclass is overridden, so the empty
	        // override allows the anonymous subclass above.
	        @Override
	        protected void checkSubclass() {}
	      };
	      // Copies the group's first font data with bold style; the new Font is stored in boldFont
	      // and disposed in dispose.
	      FontData fontData = evalMsgGroup.getFont().getFontData()[0];
	      fontData.setStyle(SWT.BOLD);
	      this.boldFont = new Font(Display.getDefault(), fontData);
	      evalMsgGroup.setFont(boldFont);
	      evalMsgGroup.setText(EditorPlugin.getApplicationDisplayName() + " " + messages.getString("For_evaluation_only"));
	      parent = evalMsgGroup;
	    }
	    
        // Add the infoNotifications panel
	    infoPanel = infoNotifications.createInfoPanel(getContentType(), parent, this);
        if (infoPanel != null) {
          Composite wrapper = new Composite(parent, SWT.NONE);
          wrapper.setLayout(new FillLayout());
          wrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
          parent = wrapper;
        }
	    
	    return parent;
	  }

	  /**
	   * Hides and disposes the info notifications panel.
	   */
	  @Override
	  public void hideInfoPanel() {
	    // Runs later on the UI thread. After hiding and disposing the panel, the parent is laid
	    // out again so the remaining children take up the freed space.
	    SwtUtil.asyncExec(new Runnable() {
	      @Override
	      public void run() { 
	        // Get access to the parent composite, so we can invalidate the layout
	        if (infoPanel != null && !infoPanel.isDisposed()) {
	          Composite parent = infoPanel.getParent();
	          infoPanel.setVisible(false);
	          infoPanel.dispose();
	          if (parent != null) {
	            parent.layout();
	          }
	        }
	      }
	    });
	  }
	  
	  /*
	   * @see org.eclipse.ui.part.MultiPageEditorPart#createPages()
	   */
	  @Override
	  protected void createPages() {
	    // The workspace relay listener is added before the pages, so it sits first in
	    // pageChangeListeners and is notified first on every page change.
	    registerWorkspaceListener();
	    CTabFolder container = (CTabFolder) getContainer();
	    //Set the tab flat -> not 3D
	    container.setSimple(false);
	    applyTabStyle(container);
	    // With a high contrast theme, the selection colors come from the theme and are stored so
	    // dispose can release them. Otherwise a vertical gradient of three system colors is used,
	    // with stops at 5 and 100 percent.
	    if (ThemeManager.getInstance().isHighContrastTheme()) {
	      selectionBackground = ColorUtil.toSwtColor(ThemeManager.getInstance().getSelectionBackgroundColor());
	      container.setSelectionBackground(selectionBackground);
	      
	      selectionForeground = ColorUtil.toSwtColor(ThemeManager.getInstance().getSelectionForegroundColor());
          container.setSelectionForeground(selectionForeground);
	    } else {
	      container.setSelectionBackground(new Color[] {
	      container.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
	      container.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND),
	      container.getDisplay().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT),},new int[] {5, 100},true);
	    }
	    
	    // The tab foreground always comes from the theme and is kept for disposal.
	    foreground = ColorUtil.toSwtColor(ThemeManager.getInstance().getControlForegroundColor());
	    container.setForeground(foreground);
	    
	    // Create and add the base editor
	    initBaseEditor();

	    // Create and add all the editor pages
	    editorPages = createEditorPages();
	    // The text tab is added first by initBaseEditor, so editorPages[i] becomes tab i + 1. Each
	    // page also becomes a page change listener, and its title tag, translated, labels the tab.
	    for (int i = 0; i < editorPages.length; i++) {
	      EditorPage page = editorPages[i];

          // Set the text for the current page
	      this.addPageChangeListener(page);
	      setPageText(addPage(page.getPageComposite()), messages.getString(page.getTitleTag()));
	    }
	    
	    // The part name is taken from the base editor after all tabs exist.
	    setPartName(baseEditor.getPartName());
	    
	    // Actions are created after the tabs, since createFindAction sizes its arrays with
	    // getPageCount and each wrapper listens to the tab folder.
	    createAndRegisterCommonActions();
	    
	    // Should we use a default imposed editor page 
	    defaultPageID = detectImposedPageID();
	    
	    // Check if we have something in persistent states scheme.
	    EditorStateInfo editorState = 
	        EditorStateManager.getInstance().getState(
	            getEditorLocation() != null ? getEditorLocation().toExternalForm() : null);
	    // The page opened first is chosen in this order: the page saved for this location, then
	    // the page imposed by the document type, then the content type's default. For example, a
	    // saved "Author" wins even if the document type imposes "Text".
	    String lastEditedPage = null;
	    if (editorState != null) {
	      lastEditedPage = editorState.getPageID();
	    }
	    
	    // No state was saved for this location, so the imposed page, possibly null, is tried next.
	    if (lastEditedPage == null) {
	      lastEditedPage = defaultPageID;
	    }
	    
	    // Fallback to default editor page for current content type
	    // if nothing was saved and no imposed page is detected.
	    if (lastEditedPage == null) {
	      // Neither a saved nor an imposed page exists, so the content type decides.
	      lastEditedPage = EditorPageTypes.getDefaultPageID(getContentType());
	    }

	    // Set initial page.
	    if (!lastEditedPage.equals("Text")) {
	      // Force an update of the action enabled state.
	      if (TextContextManager.isAvailable()) {
	        // The first visible tab will not be the text tab, so the text context is switched off
	        // and the Find action's enabled state is refreshed asynchronously.
	        TextContextManager.getInstance().deactivateTextContext();
	        SwtUtil.asyncExec(() -> {
	          IAction action = baseEditor.getAction(ITextEditorActionConstants.FIND);
	          if (action instanceof IUpdate) {
	            ((IUpdate) action).update();
	          }
	        });
	      }
	      // The text page is open by default, so we need to switch to the editor page that was active last or imposed.
	      try {
	        // The matching page is loaded straight from the base editor's reader, then activated.
	        // setActivePage(i + 1) triggers pageChange from index -1, which reloads only if that
	        // page reports mustReload. When no title tag matches, the text tab stays active.
	        for (int i = 0; i < editorPages.length; i++) {
	          EditorPage page = editorPages[i];
	          if (page.getTitleTag().equals(lastEditedPage)) {
	            page.loadPage(
	                baseEditor.getEditorLocation(), 
	                baseEditor.createNonCloseableReader(), 
	                false, 
	                true);
	            setActivePage(i + 1);
	            break;
	          }
	        }
	      } catch (IOException e1) {
	        // Ignore. We get documents in memory
	      }
	    }
	    
		// Update the actions states
		getOxygenBaseEditor().updateActionsState();
	    
	    // Save the editor state for later restoration
	    saveEditorState(false);
	  }
	  
	  /**
	   * Registers a listener that notifies the workspace editor change listeners about page changes.
	   */
	  private void registerWorkspaceListener(){
		// On every page change, relays the editor location to the workspace's editor change
		// listeners. This happens only when the plugin workspace is an EclipsePluginWorkspace, and
		// the location is read only when at least one listener exists.
		this.addPageChangeListener(new PageChangeListener(){
			  @Override
			  public void pageChanged(String oldPageID, String currentPageID) {
			    if (PluginWorkspaceProvider.getPluginWorkspace() instanceof EclipsePluginWorkspace) {
			      EclipsePluginWorkspace wsp = 
			        (EclipsePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace();
			      List list = wsp.getEditorChangeListeners();
			      if (!list.isEmpty()) {
			        URL editorLocation = getEditorLocation();

			        for (int i = 0; i < list.size(); i++) {
			          ((WSEditorChangeListener) list.get(i)).editorPageChanged(editorLocation);
			        }
			      }
			    }
			  }
			  
		});
	  }
	  
	  /**
	   * Detect the imposed page ID if allowed in options.
	   * 
	   * @return The page ID or null if undetermined.
	   */
	  private String detectImposedPageID() {
	    // Stays null unless the option lets document types override the general page setting, a
	    // document type is detected, it requests an imposed initial page, and that page is among
	    // those available for the content type. An unavailable page is only logged.
	    String imposedPageID = null;
	    if (Options.getInstance().getBooleanProperty(
	        "allow.dt.page.setting.to.override.general.settings")) {
	      DocumentTypeDetector detector = new DocumentTypeDetector();
	      // The detector works on the base editor, so this must run after initBaseEditor.
	      detector.setEditor(baseEditor);
	      
	      DocumentTypeInfo info = detector.detect();
	      if (LOG.isDebugEnabled()) {
	        LOG.debug("Detected switch editor info " + info);
	      }
	      if (info != null) {            
	        DocumentTypePO dt = info.getDocumentType();
	        
	        if (LOG.isDebugEnabled()) {
	          LOG.debug("The Doctype PO " + dt);
	        }
	        if (dt != null && dt.isUseImposedInitialPage()) {
	          if (LOG.isDebugEnabled()) {
	            LOG.debug("Use the doctype:" + dt.getName());
	          }
	          String imposedInitialPage = dt.getImposedInitialPage();
	          if (imposedInitialPage != null) {
	            if (EditorPageTypes.getAvailablePageIDs(getContentType()).contains(imposedInitialPage)) {
	              imposedPageID = imposedInitialPage;
	            } else if (LOG.isDebugEnabled()) {
	              LOG.debug("Imposed page " + imposedInitialPage + " is not an option for the " + getContentType());
	            }
	          }
	        }
	      }
	    }
	    
	    return imposedPageID;
	  }
	  
	  
	  /**
	   * Activates the page with the given ID. Silent if the page ID is not found.
	   * 
	   * @param pageID The page ID.
	   */
	  public void setActivePage(String pageID) {
	    // Page IDs are matched against title tags, and an unknown ID leaves the active tab
	    // unchanged. For example, if editorPages[1] has the title tag "Author",
	    // setActivePage("Author") activates tab 2.
	    if (!"Text".equals(pageID)) {
	      for (int i = 0; i < editorPages.length; i++) {
	        if (editorPages[i].getTitleTag().equals(pageID)) {
	          setActivePage(i + 1);
	          return;
	        }
	      }
	    } else {
	      setActivePage(0);
	    }
	  }

	    /**
	     * Called once from createPages. The array order fixes the tab order, since editorPages[i]
	     * becomes tab i + 1, and the array must not be null.
	     */
	    protected abstract EditorPage[] createEditorPages();

	  /**
	   * Returns all common actions form pages.
	   * @param actionID  The common action id.
	   * @return all common actions form pages. 
	   */
	  protected AbstractSchemaAction[] getCommonActions(String actionID) {
	    // Builds one entry per page, in page order, so entry i belongs to tab i + 1; a page
	    // without the action contributes a null entry.
	    List list = new ArrayList();
	    
	    for (int i = 0; i < editorPages.length; i++) {
	      list.add(editorPages[i].getCommonAction(actionID));
	    }
	    
	    return (AbstractSchemaAction[]) list.toArray(new AbstractSchemaAction[]{});
	  }
	 
	  /**
	   * Returns the pluggable actions contributed by the pages.
	   * @param actionID  The action id.
	   * @return all pluggable actions contributed by the pages.
	   */
	  private AbstractSchemaAction[] getPluggableActions(String actionID) {
	    // Same layout as getCommonActions, one entry per page in tab order, but it asks each page
	    // for its pluggable action.
	    List list = new ArrayList();
	    
	    for (int i = 0; i < editorPages.length; i++) {
	      list.add(editorPages[i].getPluggableAction(actionID));
	    }
	    
	    return (AbstractSchemaAction[]) list.toArray(new AbstractSchemaAction[]{});
	  }

	  /**
	   * Creates common actions.
	   */
	  protected void createAndRegisterCommonActions() {
	    // Get the callback actions defined by Eclipse text editors
	    
	    createAlternateAction(ITextEditorActionConstants.CUT, getCommonActions(ITextEditorActionConstants.CUT),false);
	    // The last argument is the persistent flag passed to PageDelegatingAction; COPY,
	    // SELECT_ALL, PRINT and REFRESH pass true, while actions that change content pass false.
	    createAlternateAction(ITextEditorActionConstants.COPY, getCommonActions(ITextEditorActionConstants.COPY),true);
	    createAlternateAction(ITextEditorActionConstants.PASTE, getCommonActions(ITextEditorActionConstants.PASTE),false);
	    createAlternateAction(ITextEditorActionConstants.DELETE, getCommonActions(ITextEditorActionConstants.DELETE),false);
	    createAlternateAction(ITextEditorActionConstants.SELECT_ALL, getCommonActions(ITextEditorActionConstants.SELECT_ALL),true);
	    createAlternateAction(ITextEditorActionConstants.PRINT, getCommonActions(ITextEditorActionConstants.PRINT),true);
	    createAlternateAction(ITextEditorActionConstants.UNDO, getCommonActions(ITextEditorActionConstants.UNDO),false);
	    createAlternateAction(ITextEditorActionConstants.REDO, getCommonActions(ITextEditorActionConstants.REDO),false);
	    createAlternateAction("ContentAssistProposal", getCommonActions("ContentAssistProposal"),false);
	    createAlternateAction(ActionFactory.REFRESH.getId(), getCommonActions(ActionFactory.REFRESH.getId()),true);
	    // Revert is stored as is, not wrapped, so it always runs revert(false) whichever tab is
	    // active, and dispose skips it.
	    actionsByID.put(ITextEditorActionConstants.REVERT, revertAction);
	    
	    // Find actions
	    createFindAction(ITextEditorActionConstants.FIND, true, true);
	    // The two incremental find actions pass false for perstent, so their page slots stay null
	    // and only the text tab has a target.
	    createFindAction("FindNext", true, true);
	    createFindAction("FindPrevious", true, true);
	    createFindAction("FindIncremental", false, true);
	    createFindAction("FindIncrementalReverse", false, true);

	    // Track Changes
      	if (baseEditor.hasAuthorSupport()) {
      	  // Track changes, highlighting, comments and review actions are registered only when the
      	  // base editor reports Author support, and they use the pages' pluggable actions.
      	  createAlternateAction(
		          "com.valtevik.editor.author.track.changes",
		          getPluggableActions("com.valtevik.editor.author.track.changes"),false);
	      
      	  createAlternateAction(
		          "com.valtevik.editor.author.accept.track.change",
		          getPluggableActions("com.valtevik.editor.author.accept.track.change"),false);
	      
      	  createAlternateAction(
		          "com.valtevik.editor.author.accept.track.change.and.move.to.next",
		          getPluggableActions("com.valtevik.editor.author.accept.track.change.and.move.to.next"),false);
	      
      	  createAlternateAction(
	              "com.valtevik.editor.author.accept.all.track.changes",
	              getPluggableActions("com.valtevik.editor.author.accept.all.track.changes"),false);
	      
	      createAlternateAction(
	              "com.valtevik.editor.author.reject.track.change",
	              getPluggableActions("com.valtevik.editor.author.reject.track.change"),false);
	      
	      createAlternateAction(
	              "com.valtevik.editor.author.reject.track.change.and.move.to.next",
	              getPluggableActions("com.valtevik.editor.author.reject.track.change.and.move.to.next"),false);
	      
	      createAlternateAction(
	              "com.valtevik.editor.author.reject.all.track.changes",
	              getPluggableActions("com.valtevik.editor.author.reject.all.track.changes"),false);
	      
	      createAlternateAction(
	              "com.valtevik.editor.author.comment.track.change",
	              getPluggableActions("com.valtevik.editor.author.comment.track.change"),false);
	      
	      // Actions related to content highlighting.
	      createAlternateAction(
	              "com.valtevik.editor.author.content.highlight",
	              getPluggableActions("com.valtevik.editor.author.content.highlight"),false);
	      // One highlight action is registered for each predefined color, with the color index
	      // appended to the ID; with 3 predefined colors the suffixes are 0, 1 and 2.
	      int numberOfPredefinedColors = HighlightColors.getPredefinedColors().size();
	      for (int colorIdx = 0; colorIdx < numberOfPredefinedColors; colorIdx++) {
	      	  createAlternateAction("com.valtevik.editor.author.content.predefined.color.highlight." + colorIdx,
	      			  getPluggableActions("com.valtevik.editor.author.content.predefined.color.highlight." + colorIdx), 
	      			 false);
	      }
	      createAlternateAction(
	              "com.valtevik.editor.author.content.no.color.highlight",
	              getPluggableActions("com.valtevik.editor.author.content.no.color.highlight"),false);
	      createAlternateAction(
	              "com.valtevik.editor.author.stop.highlighting",
	              getPluggableActions("com.valtevik.editor.author.stop.highlighting"),false);
	      createAlternateAction(
	              "com.valtevik.editor.author.remove.highlight",
	              getPluggableActions("com.valtevik.editor.author.remove.highlight"),false);	      
	      
	      // Comments
		    createAlternateAction(
		              "com.valtevik.editor.author.add.comment",
		              getPluggableActions("com.valtevik.editor.author.add.comment"),false);

		      createAlternateAction(
		              "com.valtevik.editor.author.edit.comment",
		              getPluggableActions("com.valtevik.editor.author.edit.comment"),false);
			  
			  createAlternateAction(
		              "com.valtevik.editor.author.remove.comment",
		              getPluggableActions("com.valtevik.editor.author.remove.comment"),false);
			  
			  createAlternateAction(
	              "com.valtevik.editor.author.manage.reviews",
	              getPluggableActions("com.valtevik.editor.author.manage.reviews"),false);
      	}
	    
	    // The plugin defined actions
	    createAlternateAction("com.valtevik.editor.toggleFold", getPluggableActions("com.valtevik.editor.toggleFold"),false);
	    createAlternateAction("com.valtevik.editor.collapseOtherFolds", getPluggableActions("com.valtevik.editor.collapseOtherFolds"),false);
	    createAlternateAction("com.valtevik.editor.collapseChildFolds", getPluggableActions("com.valtevik.editor.collapseChildFolds"),false);
	    createAlternateAction("com.valtevik.editor.expandChildFolds", getPluggableActions("com.valtevik.editor.expandChildFolds"),false);
	    createAlternateAction("com.valtevik.editor.expandAllFolds", getPluggableActions("com.valtevik.editor.expandAllFolds"),false);

	    createAlternateAction("com.valtevik.editor.toggleComment", getPluggableActions("com.valtevik.editor.toggleComment"),false);
	    // The workbench IDs MoveLineUp and MoveLineDown are routed to the pages' moveUp and
	    // moveDown actions; on the text tab the base editor's action with the workbench ID is
	    // used.
	    createAlternateAction("MoveLineUp", getPluggableActions("com.valtevik.editor.moveUp"),false);
	    createAlternateAction("com.valtevik.editor.moveElementDown",getPluggableActions("com.valtevik.editor.moveElementDown"),false);
	    createAlternateAction("com.valtevik.editor.moveElementUp", getPluggableActions("com.valtevik.editor.moveElementUp"),false);
	    createAlternateAction("MoveLineDown",getPluggableActions("com.valtevik.editor.moveDown"),false);
	    createAlternateAction("com.valtevik.editor.splitElement",getPluggableActions("com.valtevik.editor.splitElement"),false);
	    createAlternateAction("com.valtevik.editor.joinElements", getPluggableActions("com.valtevik.editor.joinElements"),false);
	    createAlternateAction("com.valtevik.editor.deleteElementTag",getPluggableActions("com.valtevik.editor.deleteElementTag"),false);
	    createAlternateAction("com.valtevik.editor.surroundWithTag",getPluggableActions("com.valtevik.editor.surroundWithTag"),false);
	    createAlternateAction("com.valtevik.editor.surroundWithLastTag", getPluggableActions("com.valtevik.editor.surroundWithLastTag"),false);
	    createAlternateAction("com.valtevik.editor.renameElement", getPluggableActions("com.valtevik.editor.renameElement"),false);
	    createAlternateAction("com.valtevik.editor.selectElement",getPluggableActions("com.valtevik.editor.selectElement"), true);
	    createAlternateAction("com.valtevik.editor.selectContent", getPluggableActions("com.valtevik.editor.selectContent"),true);
	    createAlternateAction("com.valtevik.editor.selectParentElement", getPluggableActions("com.valtevik.editor.selectParentElement"),true);
	    createAlternateAction("com.valtevik.editor.editReference", getPluggableActions("com.valtevik.editor.editReference"),true);
	    
	    // Open file action
	    createAlternateAction("com.valtevik.editor.openFile",getPluggableActions("com.valtevik.editor.openFile"),true);

	    // Rename current element
	    createActionWithAlternatives("com.valtevik.editor.renameCurrentElement", getPluggableActions("com.valtevik.editor.renameCurrentElement"),false);

	    //JSON
	    createActionWithFallback("com.valtevik.editor.convertHexToChar",
	    		 baseEditor.getAction("com.valtevik.editor.convertHexToChar"), getPluggableActions("com.valtevik.editor.convertHexToChar"), false);

	    // Base64
	    createActionWithFallback("com.valtevik.editor.encodeSelectionBase64", 
	    		baseEditor.getAction("com.valtevik.editor.encodeSelectionBase64"),
	    		 getPluggableActions("com.valtevik.editor.encodeSelectionBase64"), false);
	    // These use createActionWithFallback, which always registers the wrapper, even when the
	    // base editor lacks the action and the fallback is null; createAlternateAction registers
	    // nothing in that case.
	    createActionWithFallback("com.valtevik.editor.decodeSelectionBase64", 
	    		baseEditor.getAction("com.valtevik.editor.decodeSelectionBase64"),
	    		getPluggableActions("com.valtevik.editor.decodeSelectionBase64"), false);
	    
	    // Base32
	    createActionWithFallback("com.valtevik.editor.encodeSelectionBase32",
	    		baseEditor.getAction("com.valtevik.editor.encodeSelectionBase32"),
	    		getPluggableActions("com.valtevik.editor.encodeSelectionBase32"), false);
	    createActionWithFallback("com.valtevik.editor.decodeSelectionBase32",
	    		baseEditor.getAction("com.valtevik.editor.decodeSelectionBase32"), 
	    		getPluggableActions("com.valtevik.editor.decodeSelectionBase32"), false);
	    
	    //Hex

	    createActionWithFallback("com.valtevik.editor.encodeSelectionHex",
	    		baseEditor.getAction("com.valtevik.editor.encodeSelectionHex"),
	    		getPluggableActions("com.valtevik.editor.encodeSelectionHex"), false);
	    createActionWithFallback("com.valtevik.editor.decodeSelectionHex",
	    		baseEditor.getAction("com.valtevik.editor.decodeSelectionHex"), 
	    		getPluggableActions("com.valtevik.editor.decodeSelectionHex"), false);
	    
	    
	    createActionWithFallback("com.valtevik.editor.insertEncodedFileBase64", 
	    		baseEditor.getAction("com.valtevik.editor.insertEncodedFileBase64"), 
	    		getPluggableActions("com.valtevik.editor.insertEncodedFileBase64"), false);
	    createActionWithFallback("com.valtevik.editor.decodeSelectionToFileBase64", 
	    		baseEditor.getAction("com.valtevik.editor.decodeSelectionToFileBase64"),
	    		getPluggableActions("com.valtevik.editor.decodeSelectionToFileBase64"), false);
	    
	    
	    createActionWithFallback("com.valtevik.editor.insertEncodedFileBase32",
	    		baseEditor.getAction("com.valtevik.editor.insertEncodedFileBase32"), 
	    		getPluggableActions("com.valtevik.editor.insertEncodedFileBase32"), false);
	    createActionWithFallback("com.valtevik.editor.decodeSelectionToFileBase32", 
	    		baseEditor.getAction("com.valtevik.editor.decodeSelectionToFileBase32"), 
	    		getPluggableActions("com.valtevik.editor.decodeSelectionToFileBase32"), false); 
	    
	    
	    createActionWithFallback("com.valtevik.editor.insertEncodedFileHex", 
	    		baseEditor.getAction("com.valtevik.editor.insertEncodedFileHex"),
	    		getPluggableActions("com.valtevik.editor.insertEncodedFileHex"), false);
	    
	    createActionWithFallback("com.valtevik.editor.decodeSelectionToFileHex", 
	    		baseEditor.getAction("com.valtevik.editor.decodeSelectionToFileHex"), 
	    		getPluggableActions("com.valtevik.editor.decodeSelectionToFileHex"), false);   

      	// XSD actions
	    createActionWithAlternatives("com.valtevik.editor.xsd.showDefinition", getPluggableActions("com.valtevik.editor.xsd.showDefinition"),true);
	    // These actions have no text-tab counterpart: createActionWithAlternatives passes a null
	    // fallback.
	    createActionWithAlternatives("com.valtevik.editor.editAttributes", getPluggableActions("com.valtevik.editor.editAttributes"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.editAnnotations", getPluggableActions("com.valtevik.editor.xsd.editAnnotations"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.editSettings", getPluggableActions("com.valtevik.editor.xsd.editSettings"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.extractGlobalComponent", getPluggableActions("com.valtevik.editor.xsd.extractGlobalComponent"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.extractGlobalType", getPluggableActions("com.valtevik.editor.xsd.extractGlobalType"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.makeOptionalComponent", getPluggableActions("com.valtevik.editor.xsd.makeOptionalComponent"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.overrideComponent", getPluggableActions("com.valtevik.editor.xsd.overrideComponent"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.redefineComponent", getPluggableActions("com.valtevik.editor.xsd.redefineComponent"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.makeUnboundedComponent", getPluggableActions("com.valtevik.editor.xsd.makeUnboundedComponent"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.makeReferenceComponent", getPluggableActions("com.valtevik.editor.xsd.makeReferenceComponent"),false);
	    createActionWithAlternatives("com.valtevik.editor.xsd.pasteAsReference", getPluggableActions("com.valtevik.editor.xsd.pasteAsReference"),false);
	  }
	  
	  /**
	   * Create the find action with the given id.
	   * 
	   * @param actionID The find action ID.
	   * @param perstent <code>true</code> if the base editor action is used for all pages.
	   * @param enableFindReplaceDialogMode Passed to the delegating action.
	   */
	  private void createFindAction(
	      String actionID, 
	      boolean perstent, 
	      boolean enableFindReplaceDialogMode) {
	    // Nothing is registered when the base editor lacks the action. others has one slot per
	    // non-text tab, getPageCount() - 1; for example with 3 tabs it has 2 slots. With perstent
	    // every slot repeats the base action, otherwise all stay null. The wrapper's enabled state
	    // follows the base action, and it listens to tab selection.
	    IAction retVal = baseEditor.getAction(actionID);
	    if (retVal != null) {
	      IAction[] others = new IAction[getPageCount() - 1];
	      if (perstent) {
	        for (int i = 0; i < others.length; i++) {
	          others[i] = retVal;
	        }
	      }
	    
		  PageDelegatingAction a = new PageDelegatingAction(this, retVal, others, enableFindReplaceDialogMode);
		  SwtUtil.bindEnabledState(retVal, a);
		  ((CTabFolder)getContainer()).addSelectionListener(a);
		  actionsByID.put(actionID, a);
	    } else if (baseEditor.isEditable() && LOG.isDebugEnabled()) {
	      LOG.debug("Action is null: " + actionID);
	    }
	  }

	  /**
	   * Creates an action delegating to the alternatives, without a fallback.
	   * 
	   * @param actionID The ID of the action.
	   * @param alternatives The alternatives.
	   * @param persist If the delegate is persistent.
	   */
	  private void createActionWithAlternatives(
	      String actionID, 
	      IAction[] alternatives,
	      boolean persist) {
	    // Same as createActionWithFallback with no fallback action.
	    createActionWithFallback(actionID, null, alternatives, persist);
	  }

	  /**
	   * Creates an action delegating to the alternatives or to the fallback.
	   * 
	   * @param actionID The ID of the action.
	   * @param fallback The fallback action.
	   * @param alternatives The alternatives.
	   * @param persist If the delegate is persistent.
	   */
	  private void createActionWithFallback(
	      String actionID,
	      IAction fallback, 
	      IAction[] alternatives,
	      boolean persist) {
	    // Enabled state is bound to the first non-null alternative, not to the fallback; for
	    // alternatives [null, a, b] it follows a, and when all are null nothing is bound. The
	    // wrapper is registered even when every action is null.
	    PageDelegatingAction a = 
	      new PageDelegatingAction(this, fallback, alternatives, persist);
	    // Bind to the first available alternative.
	    for (int i = 0; i < alternatives.length; i++) {
	      IAction alternative = alternatives[i];
	      if(alternative != null){
	        SwtUtil.bindEnabledState(alternative, a);
	        break;
	      }
	    }
	      
	    ((CTabFolder)getContainer()).addSelectionListener(a);
	    actionsByID.put(actionID, a);
	  }

	  /**
	   * Creates an action that delegates to the base editor action or to the page alternatives.
	   * 
	   * @param actionID The action ID.
	   * @param alternateActions The page actions.
	   * @param persistent If the delegate is persistent.
	   */
	  protected void createAlternateAction(String actionID, AbstractSchemaAction[] alternateActions, boolean persistent) {
	    // Registered only when the base editor has an action with this ID; the wrapper follows
	    // that action's enabled state and listens to tab selection.
	    IAction retVal = baseEditor.getAction(actionID);
	    if (retVal != null) {
		  PageDelegatingAction a = new PageDelegatingAction(
	        this, 
	        retVal, 
	        alternateActions, 
	        persistent);
		  SwtUtil.bindEnabledState(retVal, a);
		  ((CTabFolder)getContainer()).addSelectionListener(a);
		  actionsByID.put(actionID, a);
	    } else if (baseEditor.isEditable() && LOG.isDebugEnabled()) {
	      LOG.debug("Action is null: " + actionID);
	    }
	  }

	  /**
	   * Updates the state of the delegating actions.
	   */
	  private void refreshActionStates() {
	    // Called after every tab switch from setActivePage(int); only the PageDelegatingAction
	    // wrappers are updated.
	    if (actionsByID != null) {
	        Iterator<IAction> actionsIt = actionsByID.values().iterator();
	        while (actionsIt.hasNext()) {
	          Object nextAction = actionsIt.next();
	          if (nextAction instanceof PageDelegatingAction) {
	        	  PageDelegatingAction currentDelegateAction = (PageDelegatingAction) nextAction;
	            currentDelegateAction.updateState();
	          }
	        }
	    }
	  }

	  /**
	   * Creates the base editor.
	   */
	  private void initBaseEditor() {
	    try {
	      baseEditor = createBaseEditor();
	      // The hook ties the multi-page state to the base editor's save: beforeSave can veto and
	      // syncs the active page into the text, afterSave cleans the pages and notifies
	      // listeners, and onSaveAsInput drops page undo history.
	      baseEditor.addEditorSaveAsHook(new EditorSaveAsHook() {

        @Override
        public boolean beforeSave(boolean saveAs) {
          // Page reload is reported as disabled through isEnablePageReload from here until
          // afterSave turns it back on.
          reloadEnabled = false;
          // Flag used to cancel the operation
          boolean cancel = false;
          // The first listener that returns false vetoes the save, and the remaining listeners are
          // not asked. The argument is 1 for save as and 0 for a plain save.
          for (int i = 0; i < editorListeners.size(); i++) {
            boolean canSave = editorListeners.get(i).editorAboutToBeSavedVeto(saveAs ? 1 : 0);
            // A single listener can cancel the operation by returning false.
            if (!canSave) {
              cancel = true;
              break;
            }
          }
          if (!cancel) {
            // A dirty editor first copies the active page's content into the text, so the text
            // written by the base editor includes edits made in that page.
            if (isDirty()) {
              // Sync the active page with the text page.
              syncActivePageToText();
            }
          }
          // Returns true to abort the save.
          return cancel;
        }

        @Override
        public void afterSave(boolean saveAs) {
          // After the write every page is clean; the undo buffers of the pages are cleared only
          // when the option asks for it.
          for (int i = 0; i < editorPages.length; i++) {
            editorPages[i].setDirty(false);
          }
          clearUndoOnSave();

          // After save as the base editor has a new input, so its title, input and tooltip are
          // copied to this editor.
          if (saveAs) {
            setPartName(baseEditor.getTitle());
            setInput(baseEditor.getEditorInput());
            setTitleToolTip(baseEditor.getTitleToolTip());
          }

          reloadEnabled = true;
          
          // For a plain save with usage tracking on, the key combines the normalized document type
          // name and the current page; with no detected type while on the text tab it is
          // "EDITOR_SAVED_STATE/UNKNOWN/Text".
          if (!saveAs 
              && UsageTracker.isEnabled()) {
            // Record the last state of the editor when saving.
            DocumentTypePO dtPO = null;
            DocumentTypeProvider dtProvider = baseEditor.getDocumentTypeProvider();
            if (dtProvider != null) {
              DocumentTypeInfo dt = dtProvider.getDocumentTypeInfo();
              if (dt != null) {
                dtPO = dt.getDocumentType();
              }
            }
            String dtName = "UNKNOWN";
            if (dtPO != null) {
              dtName = UsageKeys.normalize(dtPO.getName());
            }
            String pageKey = "EDITOR_SAVED_STATE/" + dtName + "/" + getCurrentPageID();
            UsageTracker.getInstance().track(pageKey);
          }
          
          // Listeners hear about the save last, with 1 for save as and 0 for a plain save.
          for (int i = 0; i < editorListeners.size(); i++) {
            editorListeners.get(i).editorSaved(
                saveAs ? 1 : 0);
          }
        }

        // Undo history recorded for the old input is dropped in every page once the input changes.
        @Override
        public void onSaveAsInput(IEditorInput input) {
          // After a "save as" we should discard the undo redo logic from all pages to prevent issues.
          if (editorPages != null && editorPages.length > 0) {
            for (int i = 0; i < editorPages.length; i++) {
              editorPages[i].discardAllUndoableEdits();
            }
          }
        }
	    });
	      
	      // The provider may be null. Each of the three reconfiguration events, document type, CSS
	      // or Author extension, is forwarded to every editor listener as the same
	      // documentTypeExtensionsReconfigured call.
	      DocumentTypeProvider dtProvider = baseEditor.getDocumentTypeProvider();
          if (dtProvider != null) {
            dtProvider.addDocumentTypeChangeListener(new DocumentTypeChangeListener() {
              public void documentTypeChanged(DocumentTypePO newDocuemntType,
                  ExtensionsBundle extensionsBundle,
                  long detectionStartTime) {
                for (int i = 0; i < editorListeners.size(); i++) {
                  editorListeners.get(i).documentTypeExtensionsReconfigured();
                }
              }
              public void cssChanged(CSSDescriptorPO[] descriptors,
                  long detectionStartTime,
                  boolean updateAuthor) {
                for (int i = 0; i < editorListeners.size(); i++) {
                  editorListeners.get(i).documentTypeExtensionsReconfigured();
                }
              }
              public void authorExtensionChanged(
                  AuthorExtensionPO authorExtension,
                  ExtensionsBundle extensionsBundle,
                  DocumentTypePO dtPO,
                  long detectionStartTime) {
                for (int i = 0; i < editorListeners.size(); i++) {
                  editorListeners.get(i).documentTypeExtensionsReconfigured();
                }
              }
            });
          }
          
	      // The base editor is told its host, effectors and providers before it is added as a
	      // page.
	      baseEditor.setMultiPageHost(this);
	      setAlternateEffectors();
	      baseEditor.setAlternateActionBarsProvider(this);
	      baseEditor.setDpiLocalizationProvider(this);
	      
	      // Added first, the base editor becomes tab 0, which every index check in this class
	      // relies on.
	      setPageText(
	          addPage(baseEditor, getEditorInput()), 
	          messages.getString("Text"));
	      // Also listen for document changes in the base editor to toggle the dirty state.
	      baseEditor.addInhibitableDocumentChangeListener(documentChangeListener);

	      // Customize the revert action
	      IAction action = baseEditor
	          .getAction(ITextEditorActionConstants.REVERT);
	      // The revert action copies the label, images, accelerator, command ID and help listener
	      // of the base editor's stock action, then replaces it in the base editor, so Revert
	      // looks and binds the same but runs revert(false) and marks pages for reload.
	      revertAction.setText(action.getText());
	      revertAction.setToolTipText(action.getToolTipText());
	      revertAction.setDescription(action.getDescription());
	      revertAction.setImageDescriptor(action.getImageDescriptor());
	      revertAction.setDisabledImageDescriptor(action
	          .getDisabledImageDescriptor());
	      revertAction.setHoverImageDescriptor(action
	          .getHoverImageDescriptor());
	      revertAction.setAccelerator(action.getAccelerator());
	      revertAction.setActionDefinitionId(action.getActionDefinitionId());
	      revertAction.setHelpListener(action.getHelpListener());
	      baseEditor.setAction(ITextEditorActionConstants.REVERT,
	          revertAction);
	      
	    } catch (PartInitException e) {
	      // A failure while creating the nested editor is shown in an error dialog and is not
	      // rethrown.
	      ErrorDialog.openError(getSite().getShell(),
	          "Error creating nested XML editor", null, // no special message
	          e.getStatus());
	    }
	  }
	  
	  /**
	   * The alternate effectors can be passed from this editor to the text editor, in
	   * order to add further functionality to the text editor.
	   */
	  protected void setAlternateEffectors() {}

	  /**
	   * Creates the base editor
	   * 
	   * @return the base {@link OxygenBaseEditor} implementation
	   */
	  protected abstract OxygenBaseEditor createBaseEditor();

	  /**
	   * The text tab and the state before any tab is shown (-1) read the base editor. Other tabs
	   * read their page with createReader(false), unlike the true used when content is carried to
	   * another tab.
	   */
	  @Override
	  public NonCloseableReader createReader() {
	    if (getActivePage() == 0 || getActivePage() == -1) {
	      return baseEditor.createNonCloseableReader();
	    } else {
	      return getActiveEditorPage().createReader(false);
	    }
	  }

	  @Override
	  public boolean isTextPage() {
	    return getActivePage() == 0;
	  }
 
	  /**
	   * If the page is one we do no edit on, we need to make sure that the content is 
	   * synced when we return from them. 
	   * 
	   * @param newPageIndex the index of the page that will be made visible
	   */
	  @Override
	  protected void pageChange(final int newPageIndex) {
	    // Listeners receive the target page ID before anything changes.
	    notifyPageAboutToChange(getPageID(newPageIndex));
	    
	    LOG.debug("Page change from :" + currentPageIndex + " to:" + newPageIndex);

	    // The page index is switched before calling the parent pageChange() method
	    super.pageChange(newPageIndex);
	    
	    // The text context is on only while tab 0 is shown.
	    if (TextContextManager.isAvailable()) {
	      if (newPageIndex == 0) {
	        TextContextManager.getInstance().activateTextContext();
	      } else {
	        TextContextManager.getInstance().deactivateTextContext();
	      }
	    }
	    
	    // The find actions are updated after the switch, because their target depends on the tab:
	    // getFindReplaceTarget returns null for the text tab and the page's target otherwise.
	    if (baseEditor != null) {
	      //update find replace actions state
	      IAction find = baseEditor.getAction(ITextEditorActionConstants.FIND);
	      if (find instanceof IUpdate)
	        ((IUpdate) find).update();
	      IAction findNext = baseEditor.getAction("FindNext");
	      if (findNext instanceof IUpdate)
	      	((IUpdate) findNext).update();
	      IAction findPrev = baseEditor.getAction("FindPrevious");
	      if (findPrev instanceof IUpdate)
	      	((IUpdate) findPrev).update();
	      IAction findInc = baseEditor.getAction("FindIncremental");
	      if (findInc instanceof IUpdate)
	      	((IUpdate) findInc).update();
	      IAction findIncRev = baseEditor.getAction("FindIncrementalReverse");
	      if (findIncRev instanceof IUpdate)
	      	((IUpdate) findIncRev).update();
	    }

	    // Held in an array so the Runnable below can set it.
	    final boolean[] debuggerActive = { false };
	    // Only a real change of tab does the sync work. currentPageIndex is the tab whose content
	    // was last synced and is updated only near the end of the try block.
	    if(currentPageIndex != getActivePage()){
	      try {

	        // syncExec runs the check on the UI thread and waits for it, so debuggerActive is set
	        // before it is read.
	        Display.getDefault().syncExec(new Runnable() {
	          @Override
	          public void run() {

	            // Switching to a non-text tab while the XSLT or XQuery debugger perspective is
	            // active is refused.
	            if (newPageIndex != 0) {
	              IWorkbenchWindow awb = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	              if (awb != null && awb.getActivePage() != null) {
	              String perspectiveId = awb.getActivePage().getPerspective().getId();
	              if (perspectiveId.equals(
	                  "com.valtevik.editor.debugger.perspective.xslt") 
	                  || perspectiveId.equals(
	                  "com.valtevik.editor.debugger.perspective.xquery")) {
	                debuggerActive[0] = true;
	              }
	              }
	            }
	          }
	        });

	        // The text tab is forced and the method returns early without syncing content, so
	        // currentPageIndex keeps its old value.
	        if (debuggerActive[0]) {
	          setActivePage(0);
	          return;
	        }

	        // The text tab reports changes through textChanged, a page through
	        // wasModifiedSincePageChanged; on the first switch (-1) nothing counts as changed.
	        boolean currentHasChanges = false;
	        // Determine whether the content of the current page was changed.
	        if (currentPageIndex == 0) {
	          currentHasChanges = textChanged;
	        } else if (currentPageIndex != -1) {
	          currentHasChanges = editorPages[currentPageIndex - 1].wasModifiedSincePageChanged();
	        }

	        // The text tab must reload when reloadPending is set, meaning a page was edited and
	        // then another page was chosen; a page uses its own mustReload flag.
	        boolean mustReload = false;
	        // Determine whether the next page must be reloaded.
	        if (newPageIndex == -1 || newPageIndex == 0) {
	          mustReload = reloadPending;
	        } else {
	          mustReload = editorPages[newPageIndex - 1].mustReload();
	        }
	        
	        if (LOG.isDebugEnabled()) {
	          LOG.debug("Current has changes:" + currentHasChanges);
	          LOG.debug("Reload next:" + mustReload);
	        }

	        // Reload the new page if necessary.
	        if (currentHasChanges || mustReload) {
	          if (LOG.isDebugEnabled()) {
	            LOG.debug("Perform reload");
	          }
	          // The source is the content of the tab being left; for -1 and 0 it is the text.
	          NonCloseableReader source = null;
	          boolean isDirty = false;

	          switch (currentPageIndex) {
	            case -1 : // First
	            case 0 : // Text page
	              source = baseEditor.createNonCloseableReader();
	              break;
	            default :
	              // The dirty flag moves from the page being left to the target: the source page
	              // is marked clean here and the target is marked dirty after loading, so the
	              // editor stays dirty even though isDirty checks every page.
	              source = editorPages[currentPageIndex - 1].createReader(true);
	              // Store the dirty value on the current page.
	              // isDirty() should not be used because it depends on the other pages as well. 
	              isDirty = editorPages[currentPageIndex - 1].isDirty();
	              editorPages[currentPageIndex - 1].setDirty(false);
	              break;
	          }
	          // Subclasses may transform the content before it reaches the target.
	          Reader reader = prepareReaderForPageSwitch(source, currentPageIndex, newPageIndex);
	          // A target page is loaded with the same arguments createPages uses when opening on a
	          // page.
	          if (newPageIndex != 0) {
	            editorPages[newPageIndex - 1].loadPage(
	                baseEditor.getEditorLocation(), 
	                reader,
	                false,
	                true);
	            if (isDirty) {
	              // Mark as dirty, because the user may want to save his modifications
	              editorPages[newPageIndex - 1].setDirty(true);
	            }
	          } else {
	            // A target text tab merges the content as coming from another page, except on the
	            // first switch (-1). Pretty printing follows the source page's preference.
	            loadContent(reader, currentPageIndex != -1, currentPageIndex != -1 ? editorPages[currentPageIndex - 1].prettyPrintContentOnSwitch() : false);
	            // Loading the text fires documentChanged while the text tab is active, which sets
	            // textChanged, so it is cleared here.
	            textChanged = false;
	          }

	          // Whenever we make a change in any page, all pages should be marked for reload.
	          switch (currentPageIndex) {
	            case -1 : // First
	            case 0 : // Text page
	              // Leaving the text tab after edits marks every page except the target for
	              // reload; the target was just loaded from the text.
	              if (textChanged) {
	                for (int i = 0; i < editorPages.length; i++) {
	                  EditorPage page = editorPages[i];
	                  if (page != editorPages[newPageIndex - 1]) {
	                    page.setMustReload(true);
	                  }
	                }
	              }
	              textChanged = false;
	              break;
	            default :
	              // Leaving an edited page marks every page except the source and the target for
	              // reload. The text is pending only when the target is a page: editing tab 1 and
	              // switching to tab 2 loads tab 2 from tab 1 but leaves the text stale, so a
	              // later switch to tab 0 reloads the text from tab 2.
	              if (editorPages[currentPageIndex - 1].wasModifiedSincePageChanged()) {
	                EditorPage activePage = newPageIndex == 0 ? null : editorPages[newPageIndex - 1];
	                for (int i = 0; i < editorPages.length; i++) {
	                  EditorPage page = editorPages[i];
	                  if (page != editorPages[currentPageIndex - 1] && page != activePage) {
	                    page.setMustReload(true);
	                  }
	                }
	                reloadPending = newPageIndex != 0;
	              }
	              // The source page starts counting modifications afresh for its next visit.
	              editorPages[currentPageIndex - 1].setModifiedSincePageChanged(false);
	              break;
	          }
	        }

	        // Keep track of the last active page ID.
	        String activePageID = "Unknown";
	        // Store the caret and selection positions in the current editor.
	        Anchor caretPosAndSel = null;
	        // The caret and selection anchor travels from the old tab to the new one. activePageID
	        // is the ID of the tab being left and is passed to notifyPageChanged as the previous
	        // page; on the first switch it stays "Unknown".
	        if (currentPageIndex == 0) {
	          activePageID = "Text";
	          caretPosAndSel = baseEditor.getCaretPositionAnchor();
	          editorPages[newPageIndex - 1].setCaretPositionAnchor(caretPosAndSel);
	        } else if (currentPageIndex != -1) {
	          activePageID = editorPages[currentPageIndex - 1].getPageID();
	          caretPosAndSel = editorPages[currentPageIndex - 1].getCaretPositionAnchor();
	          if (newPageIndex == 0) {
	            baseEditor.setCaretPositionAnchor(caretPosAndSel);
	          } else {
	            editorPages[newPageIndex - 1].setCaretPositionAnchor(caretPosAndSel);
	          }
	        }

	        if (newPageIndex != 0 && newPageIndex != -1) {
	          // The target page records the time it became current.
	          editorPages[newPageIndex - 1].updateChangeTime();
	        }

	        // Ensure that the focus is on the newly active page.
	        setFocus();
	        // currentPageIndex is updated before the hook and the notifications, so
	        // getCurrentPageID now reports the new tab.
	        final int tempNewPageIndex = currentPageIndex;
	        currentPageIndex = newPageIndex;
	        pageChanged(tempNewPageIndex, currentPageIndex);

	        // The usage key names the new page, for example "EDITOR_PAGE/Text".
	        if (UsageTracker.isEnabled()) {
	          UsageTracker.getInstance().track(
	              "EDITOR_PAGE/" + getCurrentPageID());
	        }
	        getOxygenBaseEditor().updateActionsState();
	        
	        notifyPageChanged(activePageID);
	      } catch (Exception e) {
	        // On any failure the previous tab is restored, except on the first switch. The error
	        // names the target mode and the document location, with a not-found prefix when the
	        // file is missing.
	        if (LOG.isDebugEnabled()) {
	          LOG.debug(e.getMessage(), e);
	        }
	        final int activePage = getActivePage();
	        if (currentPageIndex != -1) {
	          setActivePage(currentPageIndex);
	        }
	        String extraMessage = "";
	        if (e instanceof FileNotFoundException) {
	          extraMessage = messages.getString("File_not_found") + ": ";
	        }
	        SwtUtil.showError(getSite().getShell(),
	            MessageFormat.format(messages.getString("Could_not_open_the_document_in_mode"),
	                messages.getString(
	                    activePage == 0 ? 
	                    "Text" :
	                      editorPages[newPageIndex - 1].getTitleTag()))
	            + ":\n" + URLUtil.getDescription(getEditorLocation()) + "\n" + extraMessage + e.getMessage());
	      }

	      // Action enable state
	      IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
	      // The contributor's enabled states are checked after every real tab change, whether the
	      // switch succeeded or failed.
	      if ((Object) contributor instanceof OxygenBaseEditorActionContributor) {
	        OxygenBaseEditorActionContributor base = (OxygenBaseEditorActionContributor) (Object) contributor;
	        base.checkEnabled();
	      }
	    }
	  }
	  
	  /**
	   * Allow subclasses to pre-process the content of the reader before switching page.
	   * 
	   * @param reader Reader containing the content that will be given to the desired page.
	   * @param currentPageIndex Current page.
	   * @param newPageIndex Destination page.
	   * 
	   * @return A processed reader.
	   * 
	   * @throws IOException If problems occur reading from the source reader.
	   */
	  protected Reader prepareReaderForPageSwitch(NonCloseableReader reader, int currentPageIndex, int newPageIndex) throws IOException {
	    // The default passes the content through unchanged.
	    return reader;
	  }

	  /**
	   * Allow subclasses to react after a page was effectively switched.
	   * 
	   * @param currentPageIndex Current page
	   * @param newPageIndex New page.
	   */
	  protected void pageChanged(int currentPageIndex, int newPageIndex) {
	  }
	  
	  /**
	   * Notify the listeners about the editor page that is about to be changed.
	   * @param newPageID New page ID
	   */
	  private void notifyPageAboutToChange(String newPageID) {
	    // Called from pageChange before the switch, with the target page ID.
	    for(WSEditorPageChangedListener listener : pageChangedListeners) {
	      listener.editorPageAboutToBeChangedVeto(newPageID);
	    }
	  }

	  /**
	   * Notify the listeners about the new page ID.
	   * @param previousPage The previous page.
	   */
	  private void notifyPageChanged(String previousPage) {
      // The caret status field only follows the text tab: switching to it re-syncs the cursor
      // position, switching away blanks the field.
      IStatusField sfCaretPos = this.baseEditor.getCaretPosStatusField();
      if (this.getActivePage() == 0) {
        // The caret position listeners were not notified if the switch to text happened in a different page,
        // so do it here
        this.baseEditor.syncCursorPosition();
      }
      else if (sfCaretPos != null) {
        sfCaretPos.setText("");
      }

      // Internal listeners get the previous page ID and the new active page ID; API listeners are
      // notified afterwards, without arguments.
      for (PageChangeListener listener : (List<PageChangeListener>)pageChangeListeners) {
        listener.pageChanged(previousPage, getActivePageID());
      }
      
      for(WSEditorPageChangedListener listener : pageChangedListeners) {
        listener.editorPageChanged();
      }
	  }
	 
	  /**
	   * @return The ID of the active page.
	   */
	  public String getActivePageID() {
	    // Follows the tab the folder shows, which during a switch can differ from
	    // getCurrentPageID.
	    return getPageID(getActivePage()); 
	  }

	  /**
	   * @return The runner of XPath expressions over the visual pages; none by default. Editors
	   *         that have one return it, and callers then search through the text page instead.
	   */
	  public ro.sync.xml.xpath.XPathEffector getXPathEffector() {
	    return null;
	  }

	  /**
	   * @param pageIndex The page index.
	   * @return The page ID or <code>Unknown</code> if the index is not a real page.
	   */
	  protected String getPageID(int pageIndex) {
	    // Index 0 gives "Text", -1 gives "Unknown", and any other index uses the page's ID; for
	    // example index 2 returns editorPages[1].getPageID(). Note this is the page ID, while
	    // setActivePage(String) matches title tags.
	    String activePageID = "Unknown";
	    if (pageIndex == 0) {
	      activePageID = "Text";
	    } else if (pageIndex != -1) {
	      activePageID = editorPages[pageIndex - 1].getPageID();
	    }
	    return activePageID;
	  }
	  
	  /**
	   * Get the ID of the current page.
	   * 
	   * @return The ID of the current page.
	   */
	  public String getCurrentPageID() {
	    // Uses currentPageIndex, the last synced tab, so it returns "Unknown" before the first
	    // switch completes.
	    return getPageID(currentPageIndex);
	  }

	  /**
	   * Returns the active editor page;
	   * 
	   * @return the active editor page.
	   */
	  public EditorPage getActiveEditorPage() {
		  return getEditorPage(getActivePage());
	  }

	  /**
	   * Returns the editor page at the given index; 
	   * @param pageIndex The page index.
	   * @return The editor page or null for the text page.
	   */
	  protected EditorPage getEditorPage(int pageIndex) {
	   // Indexes 0 and -1 both give null, since the text tab has no EditorPage.
	   return pageIndex <= 0 ? null : editorPages[pageIndex - 1];
	  }

	  @Override
	  public void firePropertyChange(int propId) {
	    // After an input change, this editor takes its input and name from the base editor; a
	    // dirty change refreshes the revert action's enabled state. State listeners are then
	    // notified for either change.
	    super.firePropertyChange(propId);
	    if (propId == IEditorPart.PROP_INPUT) {
	      // Refresh the title from the main instance of the base editor
	      setInput(baseEditor.getEditorInput());
	      setPartName(baseEditor.getPartName());

	    }
	    if (propId == IEditorPart.PROP_DIRTY) {
	      revertAction.updateEnabled();
	    }

	    switch (propId) {
	    case IEditorPart.PROP_DIRTY:
	        fireModifiedStateChanged();
	        break;
	    case IEditorPart.PROP_INPUT:
	        fireLoadedURLChanged();
	        break;
	    default:
	        break;
	    }
	  }

	  /**
	   * Loads the given content into the underlying document adapter.
	   * 
	   * @param reader the content to load
	   * @param fromAnotherPage Whether the content came from a different page.
	   * @param prettyPrintContentOnSwitch Whether the content should be pretty printed.
	   * @throws IOException if reading fails
	   */
	  private void loadContent(Reader reader, boolean fromAnotherPage, boolean prettyPrintContentOnSwitch) throws IOException {
	    // The pending text reload is cleared first, since the text is about to hold the latest
	    // content.
	    try {
			    reloadPending = false;
			    if (fromAnotherPage) {
	            // Content from another page is merged inside a compound edit, so the whole switch
	            // forms one undo step in the text editor, and dirty listeners are told afterwards.
	            baseEditor.beginCompoundEdit();
	            // The content is read with the base editor's default line delimiter.
	            String contentStr = IOUtil.read(reader, baseEditor.getDefaultLineDelimiter()).toString();
	            
	            if (prettyPrintContentOnSwitch) {
	              try {
	                // Indentation, tab use and line width come from the global options.
	                boolean useTabs = Options.getInstance().getBooleanProperty("editor.use.tabs");
	                int defaultIndentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
	                int lineWidth = Options.getInstance().getIntegerProperty("editor.line.width");
	                String result = baseEditor.getFormatedContent(new StringReader(contentStr), defaultIndentSize, useTabs,lineWidth);
	                if (result != null) {
	                  // When the formatted text differs, it replaces the content and the
	                  // page-switch format problems are updated with no entries.
	                  if (!result.equals(contentStr)) {
	                    //We've pretty printed the result
	                    contentStr = result;
	                    ErrorMessenger.getInstance().updateProblemResults(messages.getString("Warnings"), null, ProblemType.PAGE_SWITCH_FORMAT);
	                  }
	                }
	              } catch (FormatException pre) {
	                if (LOG.isDebugEnabled()) {
	                  LOG.debug("Cannot pretty print document " + pre);
	                }
	                List<DocumentPositionedInfo> list = new ArrayList<DocumentPositionedInfo>();
	                list.add(new DocumentPositionedInfo(1, "Could not pretty print document on switch."
	                    + pre.getMessage()));
	                ErrorMessenger.getInstance().updateProblemResults(messages.getString("Warnings"), list, ProblemType.PAGE_SWITCH_FORMAT);
	              }
	            }
	            baseEditor.getDocumentAdaptor().merge(contentStr);
	            baseEditor.endCompoundEdit();
	            firePropertyChange(IEditorPart.PROP_DIRTY);
	          } else {
	            String content = IOUtil.read(reader).toString();   
	            // On the first load the whole document is replaced with the content as read.
	            baseEditor.getDocument().set(content);
	          }
	      // Clears the highlighted range
	      baseEditor.setHighlightRange(0, 0, true);
	    } catch (BadLocationException e) {
	      // A BadLocationException from the document is rethrown as an IOException so callers
	      // handle a single failure type.
	      throw new IOException("Cannot read initial content " + e, e);
	    }
	  }

	  /**
	   * Returns this editor for {@link IGotoMarker}, otherwise asks the base editor,
	   * the superclass and the contributed editor adapter providers.
	   * 
	   * @param type
	   *          the desired adapter class
	   * @return the adapted object
	   */
	  @Override
	  public Object getAdapter(Class type) {
	    // Lookup order: this editor for IGotoMarker, then the base editor, then the superclass,
	    // then the contributors declared for the editorAdapterContributor extension point, where
	    // the first non-null result wins.
	    if (type.equals(IGotoMarker.class)) {
	      return this;
	    }
	    Object result = null;
	    Object baseResult = baseEditor.getAdapter(type);
	    if (baseResult == null) {
	      baseResult = super.getAdapter(type);
	    }
	    if (baseResult == null) {
	      IExtension[] extensions = 
	        EditorPlugin.getDefault().getPluginExtensions("editorAdapterContributor");
	      // Contributors are created anew on every call that reaches this point; any that fail to
	      // be created are logged and skipped.
	      List contributors = new ArrayList();
	      if (extensions != null) {
	        for (int i = 0; i < extensions.length; i++) {
	          IExtension extension = extensions[i];
	          IConfigurationElement[] configurationElements = extension
	          .getConfigurationElements();
	          if (configurationElements.length > 0) {
	            for (int j = 0; j < configurationElements.length; j++) {
	              IConfigurationElement element = configurationElements[j];
	              String nameValue = element
	              .getAttribute("class");
	              if (nameValue != null) {
	                try {
	                  Object contributor = element.createExecutableExtension("class");
	                  if (contributor != null)
	                    contributors.add((EditorAdapterContributor) contributor);
	                } catch (Exception e) {
	                  LOG.error("Could not get extension: "+ e.getMessage(), e);
	                }
	              }
	            }
	          }
	        }
	      }
	            
	      for (int contrIdx = 0; contrIdx < contributors.size(); contrIdx++) {
	        result = ((EditorAdapterContributor)contributors.get(contrIdx)).getAdapter(this, type);
	        if (result != null) {
	          break;
	        }
	      }
	    } else {
	      result = baseResult;
	    }
	    // Register unregistered page change listeners (E.g. Outliner)
	    addPageListener(result);
	    return result;
	  }
	  

	  /**
	   * Any adapter that is a PageAwareView is added once to the page change listeners, is removed
	   * when it is disposed, and is told the current page asynchronously with "Unknown" as the
	   * previous page.
	   */
	  protected void addPageListener(Object baseResult) {
	    // Register unregistered page change listeners (E.g. Outliner)
	    if (baseResult instanceof PageAwareView) {
	      final PageAwareView pageListener = (PageAwareView) baseResult;
	      
	      // Remove the listener
	      pageListener.setDisposeListener(new DisposeListener() {
	        @Override
	        public void widgetDisposed(DisposeEvent e) {
	          pageChangeListeners.remove(pageListener);
	        }
	      });
	      
	      if (!pageChangeListeners.contains(pageListener)) {
	        pageChangeListeners.add(pageListener);
	        SwtUtil.asyncExec(new Runnable() {
	          @Override
	          public void run() {
	            pageListener.pageChanged("Unknown", getActivePageID());
	          }
	        });
	      }
	    }
	  }

	  /**
	   * Updates the font, applying it to text page and other edit pages.
	   */
	  @Override
	  public void updateFont(FontData font) {
	    // The base editor always receives the font data. Pages get a new Font only when the data
	    // changed and pages exist; the new font is set on the pages before the old one is
	    // disposed, so no page keeps a disposed font.
	    if(this.baseEditor != null){
	      this.baseEditor.updateFont(font);
	      if(!Equaler.verifyEquals(this.fontData, font)
	          && this.editorPages != null){
	          this.fontData = font;
	          Font newFont = new Font(Display.getDefault(), font);
	          for(int i = 0; i < this.editorPages.length; i++){
	            editorPages[i].setFont(newFont);
	          }
	        if(this.font != null){
	          this.font.dispose();
	        }
	        this.font = newFont; 
	      }
	    }
	  }

	  /**
	   * @see org.eclipse.ui.INavigationLocationProvider#createEmptyNavigationLocation()
	   */
	  public INavigationLocation createEmptyNavigationLocation() {
	    // Engine internal navigation locations.
	    EditorPage currentEditorPage = this.getActiveEditorPage();
	    // A non-text tab supplies its own navigation locations; the text tab falls back to the
	    // base editor.
	    if (currentEditorPage != null) {
	      return currentEditorPage.createEmptyNavigationLocation();
	    }
	    // Standard text locations
	    return baseEditor.createEmptyNavigationLocation();
	  }

	  /**
	   * @see org.eclipse.ui.INavigationLocationProvider#createNavigationLocation()
	   */
	  public INavigationLocation createNavigationLocation() {
	    // Engine internal navigation locations.
	    EditorPage currentEditorPage = this.getActiveEditorPage();
	    if (currentEditorPage != null) {
	      return currentEditorPage.createNavigationLocation();
	    }
	    
	    // Standard text locations
	    return baseEditor.createNavigationLocation();
	  }

	  /**
	   * Sets the current character listener on the base editor and on all pages.
	   */
	  @Override
	  public void setCurrentCharListener(CaretCharListener currentCharListener) {
	    // The same listener goes to the text editor and every page, so it keeps working after a
	    // tab switch.
	    this.baseEditor.setCurrentCharListener(currentCharListener);
	    for(int i = 0; i < this.editorPages.length; i++){
	      editorPages[i].setCurrentCharListener(currentCharListener);
	    }
	  }

	  /**
	   * Returns the wrapper, or the revert action, stored under the ID, and null when none was
	   * registered.
	   */
	  public IAction getAction(String actionID) {
	    return actionsByID.get(actionID);
	  }

	  /**
	   * @return A copy of the global actions map.
	   */
	  public Map getGlobalActionsMap() {
	    // Returns a copy, so callers cannot change the registered actions.
	    return new HashMap(actionsByID);
	  }

	  /**
	   * @see org.eclipse.ui.ide.IGotoMarker#gotoMarker(org.eclipse.core.resources.IMarker)
	   */
	  public void gotoMarker(IMarker marker) {
	    // The marker is converted and its location selected in this editor; a bad location is only
	    // logged.
	    DocumentPositionedInfo dpi = markerToDPI(marker);
	    try {
	      EditorOpener.selectLocation(this, dpi);
	    } catch(BadLocationException e) {
        LOG.debug(e.getMessage(), e);
	    }
	  }

	  /**
	   * Builds a {@link DocumentPositionedInfo} from an {@link IMarker},
	   * handling the cases where the marker does not exist or it is not
	   * an XML validation marker.
	   * 
	   * @param marker an {@link IMarker} instance
	   * 
	   * @return a {@link DocumentPositionedInfo} instance
	   */
	  public DocumentPositionedInfo markerToDPI(IMarker marker) {
	    // An existing marker is first converted by MarkerUtil; a CoreException leaves dpi null and
	    // falls through to the plain marker attributes.
	    DocumentPositionedInfo dpi = null;

	    // Check if we have an XML validation marker
	    if (marker.exists()) {
	      try {
	        dpi = MarkerUtil.toDocumentPositionedInfo(marker);
	      } catch (CoreException ex) {
	      }
	    }

	    if (dpi == null) {
	      dpi = new DocumentPositionedInfo(-1);
	      int start = MarkerUtilities.getCharStart(marker);
	      int end = MarkerUtilities.getCharEnd(marker);
	      int lineno = MarkerUtilities.getLineNumber(marker);
	      if (lineno != -1) {
	        // Prefer the line number over the start/end
	        dpi.setLine(lineno);
	        dpi.setLength(-1);
	      } else if (start != -1 && end != -1) {
	        dpi.setOffset(start);
	        dpi.setLength(end - start);
	      }
	    }
	    return dpi;
	  }

	  /**
	   * @return The properties of the edited document and of the active page.
	   */
	  @Override
	  public Map getPropertiesMap() {
	    // A LinkedHashMap keeps insertion order: general properties first, then the text or page
	    // properties, then the file properties.
	    Map resultSource = new LinkedHashMap();
	    baseEditor.putGeneralProperties(resultSource);
	    if (getActiveEditorPage() == null) {
	      baseEditor.putTextProperties(resultSource);
	    } else {
	      this.getActiveEditorPage().putProperties(resultSource);
	    }
	    FileProperties.putFileProperties(getEditorLocation(), resultSource);
	    return resultSource;
	  }

	  /**
	   * Adds an editor change listener.
	   */
	  @Override
	  public final void addChangeListener(EditorChangeListener listener) {
	    // The list accepts duplicates, so a listener added twice is notified twice.
	    this.changeListeners.add(listener);
	  }

	  /**
	   * Removes an editor change listener.
	   */
	  @Override
	  public final void removeChangeListener(EditorChangeListener listener) {
	    this.changeListeners.remove(listener);
	  }

	  /**
	   * Adds a page change listener.
	   */
	  public final void addPageChangeListener(PageChangeListener listener) {
	    // Pages are added here in createPages, and PageAwareView adapters through addPageListener.
	    this.pageChangeListeners.add(listener);
	  }

	  /**
	   * Removes a page change listener.
	   */
	  public final void removePageChangeListener(PageChangeListener listener) {
	    this.pageChangeListeners.remove(listener);
	  }

	  /**
	   * Fires an change event for the listeners to be notified.
	   */
	  public void fireEditorChanged() {
      // Called from the document listener on every text change.
      for (EditorChangeListener listener : (List<EditorChangeListener>)changeListeners) {
        listener.editorChanged();
      }
	  }

	  @Override
	  public OxygenBaseEditor getOxygenBaseEditor() {
	    return this.baseEditor;
	  }

	  @Override
	  public String getEditorID() {
	    // The runtime class name serves as the ID, so each subclass gets its own ID.
	    return getClass().getName();
	  }
	  
	  @Override
	  public File getEditedFile() {
	    return baseEditor.getEditedFile();
	  }

	  @Override
	  public IFile getEditedIFile() {
	    return baseEditor.getEditedIFile();
	  }
	  
	  @Override
	  public String getSystemId() {
	    return baseEditor.getSystemId();
	  }  
	  
	  @Override
	  public URL getEditorLocation() {
	    // Null until the base editor exists.
	    return baseEditor != null ? baseEditor.getEditorLocation() : null;
	  }
	  
	  /**
	   * Checks the current perspective for disabling editor's edit capabilities.
	   * 
	   * @param activePerspectiveId The ID of the active perspective.
	   */
	  @Override
	  public void check4DebuggerPerspective(String activePerspectiveId) {
	    // Editing is disabled to both text and editor pages
	    boolean isDebuggerActive = false;
	    // In the XSLT or XQuery debugger perspective, editing is limited to the text tab: a
	    // visible editor showing a page is switched to tab 0 asynchronously, the tabs are greyed
	    // and page tabs get a tooltip.
	    CTabFolder container = (CTabFolder) getContainer();
	    String tooltip = "";
	    Color fg = debuggerForeground;
	    if (activePerspectiveId != null) {        
	      isDebuggerActive = activePerspectiveId.equals(
	          "com.valtevik.editor.debugger.perspective.xslt") 
	          || activePerspectiveId.equals(
	              "com.valtevik.editor.debugger.perspective.xquery");
	    }
	    if (isDebuggerActive) {
	      Display.getDefault().asyncExec(new Runnable() {
	        @Override
	        public void run() {
	          // Force switching to the text mode
            if (EditorPlugin.getActiveWorkbenchWindow() != null
                && EditorPlugin.getActiveWorkbenchWindow().getActivePage() != null
                && EditorPlugin.getActiveWorkbenchWindow().getActivePage().isPartVisible(
                    AbstractMultiPageXmlEditor.this)
                    && getActiveEditorPage() != null) {
                setActivePage(0); 
            }
	        }
	      });
	      tooltip = messages.getString("Edit_mode_disabled_in_perspective");
	      Color newFG = Display.getDefault().getSystemColor(
	          SWT.COLOR_DARK_GRAY);
	      // The original foreground is remembered only once, so repeated calls do not overwrite it
	      // with the grey color.
	      if(debuggerForeground == null) {
	        debuggerForeground = container.getForeground();
	      }
	      container.setForeground(newFG);
	    } else {
	      // Leaving the debugger perspective restores the remembered color, unless the container
	      // is already disposed, and forgets it.
	      if(debuggerForeground != null && !container.isDisposed()) {
	        container.setForeground(debuggerForeground);
	      }
	      debuggerForeground = null;
	    }
	    // Starting at 1 skips the text tab; an empty tooltip clears the message.
	    for (int i = 1; i < getPageCount(); i++) {
	      container.getItem(i).setToolTipText(tooltip);
	    }
	    baseEditor.doCheck4DebuggerPerspective(activePerspectiveId);
	  }

	  @Override
	  public IActionBars getActionBars() {
	      return getEditorSite().getActionBars();
	  }
	  
	  @Override
	  public IFindReplaceTarget getFindReplaceTarget() {
	    // The text tab returns null, matching the find actions created with page slots.
	    if (getActivePage() == 0 || getActivePage() == -1) {
	      return null;
	    } else {
	      return getActiveEditorPage().getFindReplaceTarget();
	    }
	  }
	  
	  /**
	   * Reverts the document to the saved content.
	   * 
	   * @param keepPageSelected <code>true</code> to reload the active page.
	   */
	  public void revert(boolean keepPageSelected) {
	    // Disconnect the spell checker as a preventive measure
	    baseEditor.disconnectSpellCheck();
		// The text is reverted to the saved content first, and textChanged is cleared since the
		// text now matches it.
		baseEditor.doRevertToSaved();
	    textChanged = false;
	    // With keepPageSelected the active page is reloaded at once; otherwise, as for the Revert
	    // action, only the other pages are marked for reload.
	    if (keepPageSelected) {
	      reloadActivePageAndMarkOtherPagesAsClean(true);
	    } else {
	      EditorPage activePage = getActiveEditorPage();
	      for (int i = 0; i < editorPages.length; i++) {
	        EditorPage page = editorPages[i];
	        if (page != activePage) {
	          page.setMustReload(true);
	        }
	      }
	    }
  }
	    
	    /**
	     * Same as {@link AbstractMultiPageXmlEditor#reloadActivePageAndMarkOtherPagesAsClean(boolean)}.
	     */
	    public void reloadActivePageAndMarkOtherPagesAsClean() {
	      reloadActivePageAndMarkOtherPagesAsClean(true);
	    }
	    
	    /**
	     * Reloads the current edit page and marks all other pages as clean and to be reloaded.
	     * 
	     * @param retainState <code>true</code> to preserve the state of the current page if possible.
	     */
	    public void reloadActivePageAndMarkOtherPagesAsClean(boolean retainState) {
	      // reloading is true for the whole reload, so activation events queue no sanity check,
	      // and the finally block always clears it.
	      EditorPage currentPage = null;
	      try {
	        this.reloading = true;
	        currentPage = getActiveEditorPage();
	        // Make sure the correct file is given as input for the spellchecker.
	        baseEditor.reconnectSpellCheck(currentPage == null);
	        if (currentPage != null) {
	          // The page's position is saved before loading and restored afterwards, so the user
	          // stays at the same place.
	          currentPage.saveCurrentPosition();
	          currentPage.loadPage(baseEditor.getEditorLocation(), baseEditor.createNonCloseableReader(), true, retainState);
	          currentPage.restoreLastSavedPosition();
	        }
	        // Every other page is marked clean and for reload, so each rebuilds from the text when
	        // selected.
	        for (int i = 0; i < editorPages.length; i++) {
	          EditorPage page = editorPages[i];
	          if (page != currentPage) {
	            // These pages will be refreshed when they are selected.
	            page.setDirty(false);
	            page.setMustReload(true);
	          }
	        }
	        firePropertyChange(PROP_DIRTY);
	        // Notify the API listeners
	        fireEditorReloadedAPI();
	      } catch (IOException e) {
	        if (LOG.isDebugEnabled()) {
	          LOG.debug(e.getMessage(), e);
	        }
	        // On a read failure the user is told the mode could not be opened and the editor falls
	        // back to the text tab.
	        ErrorMessenger.getInstance().showErrorMessage(
	                  MessageFormat.format(messages.getString("Could_not_open_the_document_in_mode"),
	                      messages.getString(currentPage.getTitleTag()))
	                  + ":\n"
	                  + e.getMessage()
	                  + "\n\n"
	                  + messages.getString("Opening_in_text_mode")
	                  , // message
	                  messages.getString("Error"),
	                  e // exception
	              );
	        setActivePage(0);
	      } finally {
	        this.reloading = false;
	      }
	    }
	  
	    /**
	     * @param skip <code>true</code> to skip the sanity check.
	     */
	    public void skipSanityCheck(boolean skip) {
	      // Shares the reloading flag with reloadActivePageAndMarkOtherPagesAsClean, which resets
	      // it to false when it finishes.
	      this.reloading = skip;
	    }
	  
	  /**
	   * Factory method for SpellChecking input text sources
	   * 
	   * @return an instance of the factory, null for the text page.
	   */
	  @Override
	  public SpellCheckTextSourceFactory createSpellCheckTextSourceFactory() {
	    // The text tab returns null.
	    EditorPage activePage = getActiveEditorPage();
	    
	    if (activePage != null) {
	      return activePage.createSpellCheckTextSourceFactory();
	    } else {
	      return null;
	    }
	  }

	  /**
	   * Adds the dynamic menu contributions of the base editor and of the pages.
	   */
	  @Override
	  public void addDynamicContributions(IMenuManager fMenu, String menuID) {
	    // The base editor and every page add their contributions to the same menu.
	    getOxygenBaseEditor().addDynamicContributions(fMenu, menuID);
	    
	    for (int i = 0; i < editorPages.length; i++)
	    {
	      editorPages[i].addDynamicContributions(fMenu, menuID);
	    }
	  }

	  /**
	   * @param page The page ID.
	   * @return The editor page with the given ID, null for the text page or if not found.
	   */
	  @Override
	  public EditorPage getEditorPage(String page) {
	    // Matches getPageID, not the title tag; "Text" and "Unknown" have no EditorPage and give
	    // null.
	    if ("Text".equals(page) 
	        || "Unknown".equals(page)) {
	      return null;
	    } else {
	      for (int i = 0; i < editorPages.length; i++) {
	        if (editorPages[i].getPageID().equals(page)) {
	          return editorPages[i];
	        }
	      }
	    }
	    return null;
	  }
	  
	  /**
	   * Removes the dynamic menu contributions.
	   */
	  @Override
	  public void removeDynamicContributions() {
	      // Remove delegates only from the base editor,
	      // The down chain will be cleared by the page itself.
	    getOxygenBaseEditor().unbindActionsRegistry();
	    // Others
	    if (editorPages != null) {
	      // Each page clears its own contributions.
	      for (int i = 0; i < editorPages.length; i++) {
	        editorPages[i].removeDynamicContributions();
	      }
	    }
	  }
	  

	  /**
	   * Active page changed.
	   */
	  @Override
	  public void setActivePage(int pageIndex) {
	    // The superclass call triggers pageChange; the delegating actions are refreshed afterwards
	    // for the new tab.
	    super.setActivePage(pageIndex);
	    // Refresh the state of the delegating actions for the new page.
	    refreshActionStates();
	    }

	  /**
	   * @return The active editor page, null for the text page.
	   */
	  @Override
	  public EditorPage getEditorActivePage() {
	    // Returns null for the text tab and for -1, otherwise the page behind the tab.
	    int activePage = getActivePage();
	    EditorPage currentPage = null;
	    if (activePage == 0 || activePage == -1) {
	      currentPage = null;
	    } else {
	      currentPage = editorPages[activePage - 1];
	    }
	    return currentPage;
	  }

	  @Override
	  public boolean isValidateAsYouTypeSuported() {
	    // Validation as you type is reported only for the Text, Design and Author pages.
	    String activePageID = getActivePageID();
	    return "Text".equals(activePageID) 
	        || "Design".equals(activePageID) 
	        || "Author".equals(activePageID);
	  }
	  
	  /**
	   * Goes to the given reference, detecting the document type first if needed.
	   */
	  @Override
	  public void goToReference(String idref) {
	    // The provider is assumed to exist. A null idref is ignored.
	    DocumentTypeProvider provider = getOxygenBaseEditor().getDocumentTypeProvider();
	    if (LOG.isDebugEnabled()) {
	      LOG.debug("Go to reference " + idref + " schema already detected " + provider.isDocumentTypeDetected());
	    }
	    if(idref != null)
	    {
	      // When the document type is already detected, navigation happens at once.
	      if (provider.isDocumentTypeDetected()) {
	        goToReferenceInternal(idref);
	      } else {
	        if (LOG.isDebugEnabled()) {
	          LOG.debug("Schedule a detection for document type to localize the reference");
	        }
	        // Otherwise a one-time listener is set: after detection it navigates on the UI thread
	        // if a type was found, then removes itself whether or not detection succeeded.
	        provider.setDetectionListener(new DetectionListener() {
	          @Override
	          public void detectionTaskFinished() {
	            if (LOG.isDebugEnabled()) {
	              LOG.debug("Detection task finish");
	            }
	            if (provider.isDocumentTypeDetected()) {
	              SwtUtil.syncExec(new Runnable() {
	                @Override
	                public void run() {
	                  goToReferenceInternal(idref);
	                }
	              });
	            }
	            provider.setDetectionListener(null);
	          }
	        });
	        provider.startDetection();
	      }
	    }
	  }

	  /**
	   * Goto an  internal reference in the editor.
	   * 
	   * @param idref The internal reference.
	   */
	  protected void goToReferenceInternal(String idref) {
	    // The reference may carry an anchor; in that case the location part replaces idref and the
	    // anchor is kept to be resolved later.
	    ReferenceAnchor referenceAnchor = ReferenceAnchorFactory.createReferenceAnchor(idref);
	    Anchor anchor = null;
	    if (referenceAnchor != null) {
	      idref = referenceAnchor.getLocationInfo();
	      anchor = referenceAnchor.getAnchor();
	    }

	    if (idref != null) {
         CompletionContext context = null;
         // The completion context is read only when the base editor has a document provider;
         // without it no locator is built.
         if (this.baseEditor != null && this.baseEditor.getDocumentProvider() != null) {
            context = this.baseEditor.getDocumentTypeProvider().getCompletionContext();
         }
	      ElementIterator elementIterator = null;
	      // A non-null active nested editor means the text tab is shown, so the text is iterated;
	      // otherwise the active page supplies its own iterator.
	      IEditorPart activeEditor = getActiveEditor();
	      if (activeEditor != null) {
	        elementIterator = new TextElementIterator(this, getOxygenBaseEditor().getDocumentAdaptor());
	      } else {
	        if (getActiveEditorPage() != null) {
	          elementIterator = getActiveEditorPage().getElementIterator();
	        }
	      }
	      if (elementIterator != null) {
	        // Locator provider order: the subclass's extension bundle, then the active page's
	        // fallback, then the default provider on the text tab.
	        ElementLocatorProvider elementLocatorProvider = createProviderFromExtensionsBundle();
	        if (elementLocatorProvider == null) {
	          if (getActiveEditorPage() != null) {
	            elementLocatorProvider = getActiveEditorPage().getFallbackLocatorProvider();
	          } else {
	            elementLocatorProvider = new DefaultElementLocatorProvider();
	          }
	        }

	        @SuppressWarnings("deprecation")
          String unicode = URLUtil.uncorrect(idref);

	        // Create a new locator
	        ElementLocator locator = null;
	        if (context != null) {
	        	locator = elementLocatorProvider.getElementLocator(context, unicode);
	        }
	      
	        if (locator != null) {
	          ReferenceLocationResolver resolver = new ReferenceLocationResolver(locator);
	          try {
	            // A locator failure during iteration is only logged; the resolver then reports
	            // whatever it found before the failure.
	            elementIterator.iterate(resolver);
	          } catch (ElementLocatorException ex) {
	            if (LOG.isDebugEnabled()) {
	              LOG.debug(ex.getMessage(), ex);
	            }
	          }
	         
	          // An anchor is resolved relative to the located element.
	          if (anchor != null) {
	            anchor = resolver.resolveAnchor(anchor);
	          }
	          
	          // Without an anchor the found location is selected and focused; when nothing is
	          // found, a problem is reported only on the Author page and otherwise only logged.
	          if (anchor == null) {
	            DocumentPositionedInfo info = resolver.getFoundLocation();
	            if (info != null) {
	              // Try to show link target location
	              showInfoLocation(info, true);
	            } else {
	            	if(this.getCurrentPageID().equals("Author"))
	            		ErrorMessenger.getInstance().addProblemResult(
	            			messages.getString("Author"), 
	            			new DocumentPositionedInfo(
	    	                  1, 
	    	                  "Reference: " + unicode + " was not found.",
	    	                  getSystemId()
	    	              	), 
	    	              	ProblemType.REFERENCE, 
	    	              	true, 
	    	              	false
	            		);
	            	
	              if (LOG.isDebugEnabled()) {
	            	  LOG.debug("Reference: " + unicode + " can't be found in document: " + getSystemId());
	              }
	            }
	          }
	        } else {
	        	// A reference that yields no locator is reported as a bad ID, again only on the
	        	// Author page.
	        	if(this.getCurrentPageID().equals("Author"))
	            	ErrorMessenger.getInstance().addProblemResult(
	            			messages.getString("Author"), 
	            			new DocumentPositionedInfo(
	    	                  1, 
	    	                  "Bad ID reference: " + unicode,
	    	                  getSystemId()
	    	              	), 
	    	              	ProblemType.REFERENCE, 
	    	              	true, 
	    	              	false
	            		);
	        }
	      }
	    }
	    // A resolved anchor moves the caret, whichever path produced it.
	    if (anchor != null) {
	      setCaretPosition(anchor);
	    }
	  }

	  /**
	   * Create an {@link ElementLocatorProvider} from the current extensions bundle.
	   * Return null if the operation is irrelevant.
	   * 
	   * @return An {@link ElementLocatorProvider} from the current extensions bundle.
	   */
	  protected ElementLocatorProvider createProviderFromExtensionsBundle() {
	    // The default provides no locator provider, so goToReferenceInternal uses the page
	    // fallback or the default.
	    return null;
	  }

	  /**
	   * Selects the location specified by the given info.
	   * @param info the info
	   * @param selectInEditor <code>true</code> to also focus the editor.
	   */
	  private final void showInfoLocation(DocumentPositionedInfo info, boolean selectInEditor) {
	    // On the text tab the base editor selects the location; on a page the page shows it. Focus
	    // follows only when selectInEditor is true.
	    if (getActiveEditor() != null) {
	      try {
	        EditorOpener.selectLocation(this.getOxygenBaseEditor(), info);
	      } catch (BadLocationException e) {
	        if (LOG.isDebugEnabled()) {
	          LOG.debug(e.getMessage(), e);
	        }
	      }
	      if (selectInEditor) {
	        // Select in XML/Text editor
	        this.getOxygenBaseEditor().setFocus();
	      }
	    } else {
	      getActiveEditorPage().showLocation(info);
	      if (selectInEditor) {
	        // Select in editor page
	        this.getActiveEditorPage().setFocus();
	      }
	    }
	  }

	  /**
	   * Opens the given URLs.
	   */
	  @Override
	  public void openURLs(URL[] systemIDs, String encoding) {
	    // delegate to plugin
	    this.getOxygenBaseEditor().openURLs(systemIDs, encoding);
	  }
	  
	  public IDocumentProvider getDocumentProvider() {
	    return baseEditor.getDocumentProvider();
	  }

	  /**
	   * False between the save hook's beforeSave and afterSave.
	   */
	  public boolean isEnablePageReload() {
	    return reloadEnabled;
	  }
	  
	  public boolean isSaving() {
	    return baseEditor.isSaving();
	  }
	  
	  public PrettyPrintAnalyser getPrettyPrintAnalyser() {
	    return EditorSettingsUtil.createPrettyPrintAnalyser(baseEditor.getDocument());
	  }
	  
	  public boolean isReadOnly() {
	    return baseEditor.isEditorInputReadOnly();
	  }
	  
	  public final long getModificationTimeStamp() {
	    return getOxygenBaseEditor().getModificationTimeStamp();
	  }
	  
	  /**
	   * @return The additional resources to check for changes, used only by the current page.
	   */
	  public URL[] getAdditionalURLsToCheckForChange() {
	    // Return the resources that are used only by the current page.
	    URL [] urls = null;
	    // Only the active page's extra resources are checked; the text tab gives null.
	    EditorPage page = this.getActiveEditorPage();
	    if (page != null) {
	      urls = page.getAdditionalURLsToCheckForChange();
	    }
	    return urls;
	  }

	  public FileChangeWatcher getFileChangeWatcher() {
		  FileChangeWatcher watcher = null;
		  // Only a non-text tab supplies a watcher; the text tab gives null.
		  EditorPage page = this.getActiveEditorPage();
		  if (page != null) {
			  watcher = page.getFileChangeWatcher();
		  }
		  return watcher;
	  }
	  
	  /**
	   * Reloads the content in the active page.
	   * 
	   * @param reader   reader to reload in current editor page
	   * @param keepCaretPosition    keep caret position
	   */
	  @Override
	  public void reloadContent(Reader reader, boolean keepCaretPosition) {
	    // The reader goes to whatever the active tab is: the text editor or the page.
	    if (getActiveEditorPage() == null) {
	      baseEditor.reloadContentFromReader(reader, keepCaretPosition);
	    } else {
	      getActiveEditorPage().reloadContent(reader, keepCaretPosition);
	    }
	  }
	  
	  /**
	   * Reloads the content in the active page, keeping the caret position.
	   */
	  public void reloadContent(Reader reader) {
	    reloadContent(reader, true);
	  }
	  
	  /**
	   * @return The key scope context provider for the custom query parameters.
	   */
	  public KeyScopeContextProvider getKeyScopeContextProvider() {
	    // Built from a copy of the custom query parameters, which may be null.
	    return KeyScopeContextProviders.create(getCustomQueryParams());
	  }

	  /**
	   * Adds an annotation in the active page.
	   */
	  @Override
	  public final Object addAnnotation(
	      DocumentPositionedInfo info, 
	      String annotationType, 
	      boolean jump) throws BadLocationException {
	    // Annotations go only to the active tab: the text editor for "Text", otherwise the page
	    // with that ID.
	    Object anotation = null;
	    String activePageID = getActivePageID();
	    if ("Text".equals(activePageID)) {
	      anotation = baseEditor.addAnnotation(info, annotationType, jump);
	    } else {
	      anotation = getEditorPage(activePageID).addAnnotation(info, annotationType, jump);
	    }
	    return anotation;
	  }

	  /**
	   * Removes an annotation from the base editor and from all pages.
	   */
	  @Override
	  public void removeAnnotation(Object anotation, String type) {
	    // Removal is sent to the text editor and every page, since the annotation may have been
	    // added on any tab.
	    getOxygenBaseEditor().removeAnnotation(anotation, type);
	    for (int i = 0; i < editorPages.length; i++) {
	      editorPages[i].removeAnnotation(anotation, type);
	    }
	  }

	  /**
	   * Removes all annotations of a type from the base editor and from all pages.
	   */
	  @Override
	  public void removeAllAnnotations(String type) {
	    getOxygenBaseEditor().removeAllAnnotations(type);
	    for (int i = 0; i < editorPages.length; i++) {
	      editorPages[i].removeAllAnnotations(type);
	    }
	  }

	  /**
	   * Set the outline filter.
	   * 
	   * @param outlineFilterID The new outliner filter ID.
	   */
	  @Override
	  public void setOutlinerFilter(String outlineFilterID) {
	    // Only stored; callers read it through getOutlinerFilter.
	    this.outlinerFilter = outlineFilterID;
	  }
	  
	  /**
	   * Set the components filter.
	   * 
	   * @param componentsFilterID The new components filter ID.
	   */
	  @Override
	  public void setComponentFilter(String componentsFilterID) {
	    this.componentsFilter = componentsFilterID;
	  }

	  @Override
	  public String getComponentsFilter() {
	    return this.componentsFilter;
	  }

	  @Override
	  public String getOutlinerFilter() {
	    return this.outlinerFilter;
	  }
	  
	  public Reader createContentReader() {
	    return createReader();
	  }

	  public InputStream createContentInputStream() throws IOException {
	    // Two readers are created: the first is used only to detect the encoding from the document
	    // header, the second supplies the content encoded in that encoding.
	    return new ReaderInputStream(createReader(), 
	        EncodingDetector.getInstance().getJavaEncodingFromHeader(createReader(), null), false, 
	        EncodingDetector.getInstance()); 
	  }

	  @Override
	  public InputStream createInputStream() throws IOException {
	    return createContentInputStream();
	  }
	  
	  /**
	   * @see WSEditor#isModified()
	   */
	  @Override
	  public boolean isModified() {
	    // Same as isDirty, so the text editor and every page count.
	    return isDirty();
	  }

	  /**
	   * @see WSEditor#isNewDocument()
	   */
	  @Override
	  public boolean isNewDocument() {
	    return false;
	  }

	  /**
	   * @see WSEditor#setModified(boolean)
	   */
	  public void setModified(boolean isModified) {
	    // Like setDirty, only the pages are changed.
	    setDirty(isModified);
	  }
	  
	  /**
	   * @see WSEditor#close(boolean)
	   */
	  public boolean close(final boolean save) {
	    // The editor is closed on the UI thread and the caller waits; the result is false when the
	    // close did not happen, for example when the user cancels the save prompt.
	    final boolean[] returnedValue = new boolean[1];
	    SwtUtil.syncExec(new Runnable() {
	      @Override
	      public void run()  {
	        returnedValue[0] = getSite().getPage().closeEditor(AbstractMultiPageXmlEditor.this, save);
	      }
	    });
	    return returnedValue[0];
	  }

	  /**
	   * @see WSEditor#getCurrentPage()
	   */
	  public WSEditorPage getCurrentPage() {
	    // The text tab gives the base editor's page access, other tabs their own.
	    if (getActiveEditorPage() == null) {
	      return baseEditor.getPageAccess();
	    } else {
	      return getActiveEditorPage().getPageAccess();
	    }
	  }
	  
	  public void addPageChangedListener(
	      WSEditorPageChangedListener listener) {
	    // These listeners also receive the about-to-change calls from pageChange.
	    this.pageChangedListeners.add(listener);
	  }
	  
	  
	  public void removePageChangedListener(
	      WSEditorPageChangedListener listener) {
	    this.pageChangedListeners.remove(listener);
	  }

	  /**
	   * @see WSEditor#setEditorTabText(String)
	   */
	  @Override
	  public void setEditorTabText(String text) {
	    setPartName(text);
	    // Delegate to base editor.
	    baseEditor.setEditorTabText(text);
	  }
	  
	  /**
	   * @see WSEditor#setEditorTabTooltipText(String)
	   */
	  @Override
	  public void setEditorTabTooltipText(String tooltip) {
	    this.tooltipText = tooltip;
	    // Set the tooltip text of this editor.
	    setTitleToolTip(tooltip);
	    baseEditor.setEditorTabTooltipText(tooltip);
	  }
	  
	  @Override
	  public String getTitleToolTip() {
	    if (tooltipText != null) {
	      return tooltipText;
	    } else {
	      return super.getTitleToolTip();
	    }
	  }
	  
	  
	  @Override
	  public void setStartEndToDPI(DocumentPositionedInfo dpi) {
	    if (getActivePage() == 0) {
	      baseEditor.setStartEndToDPIImpl(dpi);
	    }
	  }

	  public void changePage(String pageID) {
	    setActivePage(pageID);
	  }

	  public void addValidationProblemsFilter(ValidationProblemsFilter filter) {
	    if (baseEditor instanceof ValidationBaseEditor){
	    	((ValidationBaseEditor)baseEditor).getValidationAssistant().addValidationProblemsFilter(filter);
	    }
	  }

	  public void removeValidationProblemsFilter(ValidationProblemsFilter filter) {
	    if (baseEditor instanceof ValidationBaseEditor){
	    	((ValidationBaseEditor)baseEditor).getValidationAssistant().removeValidationProblemsFilter(filter);
	    }
	  }

	  @Override
	  public void addEditorListener(WSEditorListener listener) {
	    // An editor listener is added to both lists, so it also receives page change events;
	    // removeEditorListener removes it from both.
	    editorListeners.add(listener);
	    // Add the listener to the change page listeners
	    pageChangedListeners.add(listener);
	  }

	  @Override
	  public void removeEditorListener(WSEditorListener listener) {
	    editorListeners.remove(listener);
	    pageChangedListeners.remove(listener);
	  }
	  
	  /**
	   * Fires loaded URL changed event.
	   */
	  protected void fireLoadedURLChanged() { 
          // Notify the listeners
          Iterator<EditorStateListener> iterator = loadedURLListeners.iterator();
          // loadedURLListeners is a HashSet, so each listener is notified once, in no fixed order.
          while (iterator.hasNext()) {
            EditorStateListener next = iterator.next();
            next.loadedFileChanged(this);
          }
	  }
	  
	  /**
	   * Notifies the API editor listeners that the editor was reloaded.
	   */
	  protected void fireEditorReloadedAPI() {
	    // Called after the active page is reloaded, with the current location.
	    for (WSEditorListener editorListener : editorListeners) {
	      editorListener.editorReloaded(getEditorLocation());
	    }
	  }
	  
	  /**
	   * Notifies the state listeners that the modified state changed.
	   */
	  protected void fireModifiedStateChanged() {
	    // Called from firePropertyChange whenever the dirty state changes.
	    Iterator<EditorStateListener> iterator = loadedURLListeners.iterator();
        while (iterator.hasNext()) {
          EditorStateListener next = iterator.next();
          next.modifiedStateChanged(this);
        }
	  }

	  @Override
	  public void addEditorListener(EditorStateListener listener) {
	    // A Set, so adding the same listener again has no effect.
	    loadedURLListeners.add(listener);
	  }
	  
	  public WSEditorListener[] getEditorListeners() {
	    return editorListeners.toArray(new WSEditorListener[0]);
	  }

	  @Override
	  public void removeEditorListener(EditorStateListener listener) {
	    loadedURLListeners.remove(listener);
	  }

	  /**
	   * List of {@link EditorStateListener} editors that want to be notify when the resource is loaded in the editor.
	   */
	  private final Set<EditorStateListener> loadedURLListeners = new HashSet<EditorStateListener>();
	  
	  public void addIdValuesListListener(IdValuesListener listener) {
	    if (baseEditor instanceof ValidationBaseEditor){
		    ((ValidationBaseEditor)baseEditor).getValidationAssistant().addIdValuesListener(listener);
	    }
	  }
	  
	  public void removeIdValuesListListener(IdValuesListener listener) {
	    if (baseEditor instanceof ValidationBaseEditor){
	    	((ValidationBaseEditor)baseEditor).getValidationAssistant().removeIdValuesListener(listener);
	    }
	  }

	  /**
	   * These transformation calls do nothing.
	   */
	  @Override
	  public void stopCurrentTransformationScenario() {
	  }
	  
	  @Override
	  public void runTransformationScenario(String scenarioName, Map<String, String> inputFilesMap, TransformationFeedback feedback) throws TransformationScenarioNotFoundException {
	  }
	  
	  @Override
	  public void runTransformationScenarios(String[] inputFilesName, TransformationFeedback feedback) throws TransformationScenarioNotFoundException {
	  }

	  /**
	   * Not supported.
	   */
	  @Override
	  public Thread runValidationScenarios(String[] extensionScenarioURL) throws ValidationScenarioNotFoundException, OperationInProgressException {
	    // Running validation scenarios always throws.
	    throw new UnsupportedOperationException();
	  }
	  
	  /**
	   * Set the editor the license status.
	   */
	  @Override
	  public void setLicensed(boolean licenseStatus) {
	    // Only a licensed state removes the unlicensed notification; false changes nothing.
	    if (licenseStatus) {
	      infoNotifications.hideNotification(NotificationType.UNLICENSED);
	    }
	  }
	  
	  public InfoNotificationsManager getInfoNotificationsManager() {
	    return infoNotifications;
	  }

	  /**
	   * @return The author name, taken from the Author page when available.
	   */
	  @Override
	  public String getCurrentAuthorName() {
	    // As a default value we use the base editor's value.
	    String authorName = baseEditor.getCurrentAuthorName();
	    // The base editor's author name is the default; an Author page that implements
	    // AuthorNameSource overrides it.
	    EditorPage authorPage = getEditorPage("Author");
	    if (authorPage instanceof AuthorNameSource) {
	      authorName = ((AuthorNameSource) authorPage).getCurrentAuthorName();
	    }
	    
	    return authorName;
	  }

	  /**
	   * @return Information about the detected document type, or null.
	   */
	  public DocumentTypeInformation getDocumentTypeInformation() {
	    DocumentTypeProvider documentTypeProvider = baseEditor.getDocumentTypeProvider();
	    if(documentTypeProvider != null){
	      // Null when the base editor has no document type provider.
	      return new DocumentTypeInformationBuilder(documentTypeProvider).build();
	    }
	    return null;
	  }
	  
	  /**
	   * Cancels the content completion in the active editor or page.
	   */
	  @Override
	  public void cancellCC() {
	    // A non-null active nested editor means the text tab is shown; the cancel runs later on
	    // the UI thread, on that editor or on the active page.
	    final OxygenBaseEditor activeBaseEditor = (OxygenBaseEditor) getActiveEditor();
	    if (activeBaseEditor != null) {
	      SwtUtil.asyncExec(new Runnable() {

	        @Override
	        public void run() {
	          activeBaseEditor.cancellCC();
	        }

	      });
	    } else {
	      final EditorPage editorPage = getActiveEditorPage();
	      if (editorPage != null) {
	        SwtUtil.asyncExec(new Runnable() {
	          @Override
	          public void run() {
	            editorPage.cancelCC();
	          }

	        });
	      }
	    }
	  }
	  
	  /**
	   * Gets current caret position anchor.
	   */
	  @Override
	  public Anchor getCaretPositionAnchor() {
	    // Follows currentPageIndex, the last synced tab, not the tab being shown. Before the first
	    // switch the ID is "Unknown", no page matches, and only a warning is logged.
	    Anchor caretPositionAndSelection = null;
	    String pageID = getCurrentPageID();
	    if ("Text".equals(pageID)) {
	      caretPositionAndSelection = getOxygenBaseEditor().getCaretPositionAnchor();
	    } else {
	      EditorPage page = getEditorPage(pageID);
	      if (page != null) {
	        caretPositionAndSelection = page.getCaretPositionAnchor();
	      } else {
	        LOG.warn("No active page when compute caret position anchor!!!");
	      }
	    }
	    
	    return caretPositionAndSelection;
	  }
	  
	  @Override
	  public void setCaretPosition(Anchor caretPosAndSelection) {
	    // Follows the tab currently shown, unlike getCaretPositionAnchor.
	    EditorPage activeEditorPage = getActiveEditorPage();
	    if (activeEditorPage != null) {
	      activeEditorPage.setCaretPositionAnchor(caretPosAndSelection);
	    } else {
	      IEditorPart activeEditor = this.getActiveEditor();
	      if (activeEditor instanceof IEditor) {
	        ((IEditor)activeEditor).setCaretPosition(caretPosAndSelection);
	      }
	    }
	  }

	  public boolean checkValid() {
	    return checkValid(false);
	  }
	  
	  /**
	   * A ValidationException counts as invalid, and an editor without a validation assistant
	   * counts as valid.
	   */
	  public boolean checkValid(boolean keepResult) {
	    if (baseEditor instanceof ValidationAssistantProvider) {
	      if(((ValidationAssistantProvider)baseEditor).getValidationAssistant() != null) {
	        ValidationAssistant vd = ((ValidationAssistantProvider)baseEditor).getValidationAssistant();
	        try {
	          vd.validate(2, false, keepResult ? 0 : 2);
	          return vd.isValid();
	        } catch (ValidationException e) {
	          return false;
	        }
	      }
	    }
	    return true;
	  }
	  
	  public Object getComponent() {
	    return this;
	  }
	  
	  /**
	   * Editable means the input is not read-only.
	   */
	  public boolean isEditable() {
	    return !isReadOnly();
	  }

	  public void setEditable(boolean editable) {
	    throw new IllegalArgumentException("Method not available in the Oxygen Eclipse plugin.");
	  }
	  
	  /**
	   * Get the syntax document provider associated with this editor or null if none.
	   * 
	   * @return The syntax document provider
	   */
	  @Override
	  public SyntaxDocumentProvider getSyntaxDocumentProvider() {
	    // Null until the base editor exists.
	    SyntaxDocumentProvider sdp = null;
	    if (baseEditor != null) {
	      sdp = baseEditor.getSyntaxDocumentProvider();
	    }
	    return sdp;
	  }

	@Override
	public void refreshSpellCheckOptions() {
		// The text tab reconnects the base editor's spell checker; other tabs refresh their own
		// options.
		EditorPage activePage = getActiveEditorPage();
		if (activePage == null) {
			if (baseEditor != null) {
				baseEditor.reconnectSpellCheck(true);
			}
		} else {
			activePage.refreshSpellCheckOptions();
		}
	}

	@Override
	public DocumentTypeProvider getDocumentTypeProvider() {
		return baseEditor.getDocumentTypeProvider();
	}

	/**
	 * Not supported in this editor; always throws.
	 */
	public void reloadIfChangeOnDiskDetected() {
		throw new UnsupportedOperationException("Method not implemented for the Eclipse plugin");
	  }

	/**
	 * Not supported in this editor; always throws.
	 */
	public void reload() {
	throw new UnsupportedOperationException("Method not implemented for the Eclipse plugin");
	}

	@Override
	public void performSaveAs(URL saveURL, final IProgressMonitor listener) {
	  // Save as to a given URL is done by the base editor.
	  getOxygenBaseEditor().performSaveAs(saveURL, listener);
	}
	
	
	/**
	 * Installed in the base editor in place of the stock Revert action; it reverts without
	 * reloading the active page and is enabled only while the editor is dirty.
	 */
	private class RevertAction extends AbstractSchemaAction {
	 
	    public RevertAction() {
	      super("Revert", "XML_Document");
	    }

	    @Override
	    public void performAction() {
	      revert(false);
	    }
	    
	    /**
	     * Called from firePropertyChange on every dirty state change.
	     */
	    void updateEnabled() {
	      setEnabled(isDirty());
	    }
	  }

	  /**
	   * Hook that is notified of various events during the save operation.
	   *
	   */
	  public interface EditorSaveAsHook {

	    /**
	     * Called before saving.
	     * @param saveAs Save as flag.
	     * @return True if the save operation should be aborted.
	     */
	    boolean beforeSave(boolean saveAs);
	    
	    /**
	     * Called after saving.
	     * @param saveAs Save as flag.
	     */
	    void afterSave(boolean saveAs);
	    
	    /**
	     * Called with the new input after a save as.
	     * @param input The new editor input.
	     */
	    void onSaveAsInput(IEditorInput input); 

	  }
}
