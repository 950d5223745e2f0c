/*
 * Abstract Eclipse text editor base that adds file locking, license gating, option-driven
 * indentation and colors, spell checking, quick-assist light bulbs, bracket matching, code
 * templates, custom keystroke handling and per-type annotation bookkeeping on top of TextEditor.
 * The constructor reads options and builds the viewer configuration. init locks the edited URL,
 * installs a save-intercepting document provider and may pretty-print. createPartControl wraps the
 * source viewer in optional evaluation, info and breadcrumb composites and then attaches
 * caret-driven helpers, while createActions registers actions that dispose later unregisters.
 * Keystrokes pass through VerifyKeyHandler into preVerifyEvent and postVerifyEvent, and many
 * operations defer to multiPageHost when it is set, so the same editor works alone or as the text
 * page of a multipage editor.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.EditorUtil;
import com.valtevik.editor.ErrorReporter;
import com.valtevik.editor.EclipsePluginWorkspace;
import com.valtevik.editor.TextOnlyPageDetector;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.document.DocumentChangeListener;
import com.valtevik.editor.document.DocumentReader;
import com.valtevik.editor.editors.author.templates.CodeTemplateActions;
import com.valtevik.editor.editors.completion.CompletionPopup;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.hyperlink.DefaultHyperlinkDetector;
import com.valtevik.editor.editors.hyperlink.OxygenHyperlinkDetector;
import com.valtevik.editor.editors.navigation.DeleteNextWordAction;
import com.valtevik.editor.editors.navigation.DeletePreviousWordAction;
import com.valtevik.editor.editors.navigation.TextSelectionHelper;
import com.valtevik.editor.editors.navigation.WordNextAction;
import com.valtevik.editor.editors.navigation.WordPreviousAction;
import com.valtevik.editor.editors.notifications.InfoNotificationsManager;
import com.valtevik.editor.editors.quickassist.QuickAssistProcessor;
import com.valtevik.editor.editors.xml.AlternateActionBarsProvider;
import com.valtevik.editor.editors.xml.DpiLocalizationProvider;
import com.valtevik.editor.editors.xml.MultiPageEditorHost;
import com.valtevik.editor.editors.xml.TokenColorHelper;
import com.valtevik.editor.license.LicenseManager;
import com.valtevik.editor.preferences.CodeTemplateItem;
import com.valtevik.editor.project.XMLProjectBuilder;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.ElementHighlighter;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ProgrammaticCaretListener;
import com.valtevik.editor.swtutil.SwtStateListener;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.urlsupport.URLEditorInput;
import com.valtevik.editor.util.EditorOpener;
import com.valtevik.editor.util.FileUtil;
import com.valtevik.editor.util.MarkerUtil;
import com.valtevik.editor.view.DITAMapsManagerView;
import com.valtevik.editor.view.EditorPropertiesView;
import com.valtevik.editor.view.StatusLineUpdater;
import com.valtevik.editor.view.XPathResultsView;
import com.valtevik.spelling.editor.AutoSpellChecker;
import com.valtevik.spelling.editor.SpellCheckManager;
import com.valtevik.spelling.editor.SpellCheckTextSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.text.Document;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension4;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.IFindReplaceTargetExtension;
import org.eclipse.jface.text.IFindReplaceTargetExtension3;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.TextPresentation;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.link.ILinkedModeListener;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.quickassist.IQuickAssistAssistant;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.jface.text.quickassist.QuickAssistAssistant;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.IVerticalRulerColumn;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.IStorageDocumentProvider;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IFindReplaceTargetExtension2;
import org.eclipse.ui.texteditor.IStatusField;
import org.eclipse.ui.texteditor.MarkerAnnotation;
import org.eclipse.ui.texteditor.TextOperationAction;
import org.eclipse.ui.texteditor.link.EditorLinkedModeUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.sync.annotations.api.API;
import ro.sync.annotations.api.APIType;
import ro.sync.annotations.api.SourceType;
import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.azcheck.ui.SpellCheckOptions;
import ro.sync.azcheck.ui.SpellCheckResult;
import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.azcheck.ui.TextSource;
import ro.sync.azcheck.ui.spellcontrol.SpellControlException;
import ro.sync.basic.io.IOUtil;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.ReaderInputStream;
import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.URLTimestampUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.basic.util.concurrent.Semaphore;
import ro.sync.contentcompletion.CTItem;
import ro.sync.contentcompletion.CodeTemplateManager;
import ro.sync.contentcompletion.editor.DocumentProvider;
import ro.sync.contentcompletion.xml.ProposalInserter;
import ro.sync.core.EditorCapabilities;
import ro.sync.license.info.LicenseInfo;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.DocumentPositions.PositionHolder;
import ro.sync.document.LineDelimiters;
import ro.sync.document.PositionUtil;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.TextLayoutUtil;
import ro.sync.ecss.dita.DitaUtil;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.change.ExternalChangeListener;
import ro.sync.exml.filechange.FileChangeWatcher;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.BlockCommentInfo;
import ro.sync.exml.editor.BracketMatcher;
import ro.sync.exml.editor.DefaultAnchor;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.EditorListener;
import ro.sync.exml.editor.EditorListenerHost;
import ro.sync.exml.editor.EditorPage;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.FileLockManager;
import ro.sync.exml.editor.LargeDocumentMode;
import ro.sync.exml.editor.completion.ProposalInfo;
import ro.sync.exml.editor.notification.NotificationType;
import ro.sync.exml.editor.pagetext.actions.CommentHelper;
import ro.sync.exml.editor.pagetext.actions.CommentUtil;
import ro.sync.exml.editor.pagetext.actions.CommentUtil.CommentResult;
import ro.sync.exml.editor.pagetext.actions.LinkUtil;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.save.FileSaver;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.ReferenceAnchor;
import ro.sync.exml.editor.xmleditor.ReferenceAnchorParser;
import ro.sync.exml.editor.xmleditor.prettyprint.CharUtil;
import ro.sync.exml.editor.xmleditor.prettyprint.FormatException;
import ro.sync.exml.editor.xmleditor.syntax.document.SyntaxDocumentProvider;
import ro.sync.exml.highlight.HighlightColors;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.exml.options.Options;
import ro.sync.exml.plugin.lock.LockException;
import ro.sync.exml.validate.ValidationProblemDPI;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.page.text.TextPopupMenuCustomizer;
import ro.sync.exml.workspace.api.editor.page.text.WSTextEditorPage;
import ro.sync.exml.workspace.api.editor.page.text.actions.TextActionsProvider;
import ro.sync.exml.workspace.api.listeners.WSEditorChangeListener;
import ro.sync.exml.workspace.impl.editor.text.menu.PopUpMenuCustomizers;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.io.EditorPropertiesSupport;
import ro.sync.options.OptionsListener;
import ro.sync.outline.OutlineModel;
import ro.sync.usage.UsageTracker;
import ro.sync.syntaxhighlight.marker.TokenMarker;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;
import ro.sync.ui.application.BackgroundTask;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.ui.application.LightBulbTask;
import ro.sync.ui.application.Task;
import ro.sync.ui.application.TaskScheduler;
import ro.sync.util.MemoryUtil;
import ro.sync.xml.LinkResolver;
import ro.sync.xml.catalogresolver.CatalogResolverFactory;
import ro.sync.xml.encoding.EncodingDetector;
import ro.sync.xml.parser.ParserCreator;

/**
 * Provides basic functionality for an eXml Editor.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes=SkipLevel.PROTECTED, fields=SkipLevel.PROTECTED, methods=SkipLevel.PROTECTED)
public abstract class OxygenBaseEditor  
extends TextEditor 
implements EditorPage, EditorSupport, SwtStateListener, EditorCapabilities, 
EditorHost, IOxygenBaseEditor, HelpPageProvider, 
TextActionsProvider, EditorListenerHost, SpellCheckHost, ExternalChangeListener {
  /**
   * Logger.
   */
  private static final  Logger log = LoggerFactory.getLogger(OxygenBaseEditor.class.getName());
  
  /**
   * Translation support.
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  
  /**
   * The common change listeners 
   */
  private final List<EditorChangeListener> changeListeners = new ArrayList<EditorChangeListener>();

  /**
   * Operation code for showing the code templates. 
   */
  public static final int CODE_TEMPLATES_ASSIST = 23;

  /**
   * The base actions entry ID. 
   */
  protected static final String BASE_ACTIONS_ID = "Base_actions_ID";
  
  /**
   * Repairer for syntax highlighthing.
   */
  private IPresentationRepairer presentationRepairer;

  /**
   * Flag used for smart enter.
   */
  protected boolean skipSmartEnter = false;

  /**
   * The last time the document presentation was refreshed because of a color option change.
   */
  private long lastRepaintTime = System.currentTimeMillis();

  /**
   * The caret listener 
   */
  private CaretCharListener currentCharListener;
  
  /**
   * AutoSpellChecker
   */
  protected AutoSpellChecker autoSpellChecker;

  /**
   * XPath view.
   */
  private XPathResultsView xpathResultsView = null;

  /**
   * Indent using tabs or spaces.
   */
  protected boolean useTabs;

  /**
   * Flag for maintaining indent after new-line.
   */
  protected boolean indentOnEnter;

  /**
   * Default tab size.
   */
  protected int tabSize;

  /**
   * The 'line length' limit.
   */
  protected int lineWidth;

  /**
   * The loaded editor font data.
   */
  private FontData fontData = null;
  
  /**
   * The loaded editor font.
   */
  private Font font = null;
  
  /**
   * Edit reference action.
   */
  private AbstractSchemaAction editReferenceAction;
  
  /**
   * Action for ruler click.
   */
  private AbstractSchemaAction rulerClickAction;
  
  /**
   * The popup menu source menu.
   */
  protected AuthorMenuManager sourceMenu;
  
  /**
   * Lock for operations in progress.
   */
  private final Semaphore operationSemaphore = new Semaphore(1);
  
  /**
   * Document adaptor.
   */
  private DocumentAdaptor documentAdaptor = null;

  /**
   * List of listeners to notify for editor events.
   */
  private final List<EditorListener> editorListeners = new ArrayList<EditorListener>();

  /**
   * Clear undo buffer on save flag start.
   */
  protected boolean clearUndoBufferOnSave;

  /**
   * The listener of the document changes. This listener can be inhibited.
   */
  private final List<DocumentChangeListener> inhibitableDocumentListeners = new ArrayList<DocumentChangeListener>();

  /**
   * The multi page host.
   */
  protected MultiPageEditorHost multiPageHost;
  
  /**
   * Info panel notifications manager.
   */
  protected InfoNotificationsManager infoNotificationsManager;
  
  /**
   * The info panel composite.
   */
  private Composite infoPanel;
  
  /**
   * Composite for bread-crumb.
   */
  private Composite breadCrumbComposite;
  
  /**
   * Actions effector.
   */
  protected ActionsEffector actionsEffector;
  
  /**
   * Handles a change in the editors actions.
   */
  private AlternateActionBarsProvider alternateActionBarsProvider;
  
  /**
   * To be set externally.
   */
  private DpiLocalizationProvider dpiLocalizationProvider;
  
  /** 
   * The editor status.
   */
  private EditorStatus status = null;
  
  /**
   * Document adapter provider.
   */
  private DocumentProvider documentAdaptorProvider;

  /**
   * The listener that notifies change to {@link #changeListeners} list.
   */
  private final DocumentChangeListener documentChangeListener = new DocumentChangeListener() {
    // Registered on the document in init through addInhibitableDocumentChangeListener, so it can
    // be muted by inhibitDocumentListeners and is moved to a new document by doSetInput.
    @Override
    public void documentChanged(DocumentEvent event) {
      // Every edit stamps wall-clock time, whereas doSetInput, doSave, doSaveAs and
      // doRevertToSaved set the stamp from the file timestamp; getModificationTimeStamp therefore
      // mixes both sources.
      modificationTimeStamp = System.currentTimeMillis();
      notifyChangeListeners();
    }

    /**
     * Notifies the change listeners 
     */
    private void notifyChangeListeners() {
      // The list is iterated directly, so an EditorChangeListener must not add or remove change
      // listeners from inside editorChanged or the iteration fails.
      for (EditorChangeListener l : changeListeners) {
        l.editorChanged();
      }
    }
    
  };

  /**
   * Context object reused by getQuickAssistantProposals and the light bulb task; every getter
   * reads the live selection, so it always reflects the caret at call time. getLength returns the
   * y of getSelectionRange, which that method has already turned into a length.
   */
  private final IQuickAssistInvocationContext quickAssistContext =
      new IQuickAssistInvocationContext() {
        @Override
        public int getOffset() {
          return getSelectionRange().x;
        }
        @Override
        public int getLength() {
          return getSelectionRange().y;
        }
        @Override
        public ISourceViewer getSourceViewer() {
          return OxygenBaseEditor.this.getSourceViewer();
        }
      };

  /**
   * The listeners for options.
   */
  private final List<OptionsListener> optionListeners = new ArrayList<OptionsListener>(10);

  /**
   * Undo manager. 
   */
  protected IUndoManager undoManager = null;
  
  /**
   * The text viewer configuration support.
   */
  protected EditorAssistSupport configuration = null;
  
  /**
   * All the actions of the editor.
   */
  protected final List<IAction> allActions = new ArrayList<IAction>();

  /**
   * The track changes actions.
   */
  private final List<IAction> trackChangesActions = new ArrayList<IAction>();

  /**
   * The clipboard of the editor.
   */
  protected Clipboard clipboard;
  
  /**
   * Bold group font.
   */
  private Font groupFont = null;
  
  /**
   * Hyperlink detector.
   */
  protected DefaultHyperlinkDetector defaultHyperlinkDetector;

  /**
   * Annotations used for marking matching brackets.
   */
  private final List<CharAnnotation> lineAnnotations = new ArrayList<CharAnnotation>();
  
  /**
   * Holds the annotations for each type
   */
  private Map<String, Set<Annotation>> annotationsByType = new HashMap<String, Set<Annotation>>();

  /**
   * <code>true</code> if we have hard line wrap.
   */
  private boolean hardLineWrap;

  /**
   * <code>true</code> if we have a valid license or if the evaluation reminder did not timeout.
   */
  protected boolean licensed;

  /**
   * <code>true</code> if a ruler operation is in progress.
   */
  protected boolean rulerOperation = false;

  /**
   * <code>true</code> if we need to show the LightBulb annotation.
   */
  private boolean quickAssistIconEnabled =
      Options.getInstance().getBooleanProperty("editor.quick.assist.notification.icon");

  /**
   * Scheduler for the light bulb tasks.
   */
  private static TaskScheduler markOccurrencesOption = new TaskScheduler(
      "Mark occurrences in current file", true);

  /**
   * Contains the lastLightBulbTask when the CaretListener is called with some delay.
   */
  private LightBulbTask lightBulbTask = null;

  /**
   * Provides quick assist options at the caret position.
   */
  private QuickAssistProcessors quickAssistProcessor = null;

  /**
   * Keeps the last line used when we added a LightBulbAnnotation.
   */
  private int lightBulbLine = -1;

  /**
   * The last modification in the editor.
   */
  private long modificationTimeStamp = 0;

  /**
   * Actions support for editor code templates.
   */
  private CodeTemplateActions codeTemplateActions;

  /**
   * List of code templates.
   */
  private final List<CodeTemplateItem> codeTemplateItems = new ArrayList<CodeTemplateItem>();

  /**
   * Listens to options related to code templates.
   */
  private OptionsListener codeTemplatesListener;

  /**
   * List of dispose listeners.
   */
  private final List<DisposeCallback> disposeListeners = new ArrayList<DisposeCallback>();

  /**
   * List of programatic caret listeners
   */
  private final List<ProgrammaticCaretListener> caretListeners = new ArrayList<ProgrammaticCaretListener>();

  /** 
   * The document provider of the editor.
   */
  private final OxygenDocumentProvider documentProvider = new OxygenDocumentProvider() {
    // True if the document is saved to another input than the current one.
    private boolean isEditorInputChanged = false;
    
    //Indicates if a string data was set on save. No need to do document save.
    private boolean isSaveHandled = false;
    
    // First call of every save made through this provider. It records whether the element differs
    // from the current input (Save As) and lets editorAbout2Save decide whether a save hook
    // already wrote the data; when it did, this call, saveDocument and changed all skip the
    // superclass, so the three overrides share the two flags within one save.
    @Override
    public void aboutToChange(Object element) {
      // Identity comparison: performSaveAs passes a freshly created input, so a Save As always
      // sets this flag.
      isEditorInputChanged = element != getEditorInput();
      isSaveHandled = editorAbout2Save(isEditorInputChanged);
      if(!isSaveHandled) {      
        super.aboutToChange(element);
      }
    }

    @Override
    public void saveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite)
        throws CoreException {
      // A hook-handled save writes nothing here, so the document content is not persisted by the
      // provider in that case.
      if(!isSaveHandled) {
        super.saveDocument(monitor, element, document, overwrite);
      }
    }
    
    @Override
    public void changed(Object element) {
      // editorSaved runs only after a save the provider performed itself, so lock release, undo
      // clearing, task scanning and afterSave hooks are skipped when a hook handled the save.
      if(!isSaveHandled) {
        super.changed(element);
        editorSaved(isEditorInputChanged);
      }
    }
  };

  /**
   *  The current editor URL or <code>null</code>.
   */
  private URL editorUrl = null;
  
  /**
   * <code>true</code> if this editor has been initialized.
   */
  private boolean initialized = false;
  
  /**
   * Default line delimiter.
   */
  private String lineDelimiter = null;

  /**
   * The drop target of the styled text.
   */
  private DropTarget dropTarget = null;

  /**
   * The original drop target listener of the styled text.
   */
  private DropTargetListener originalDropTargetListener = null;

  /**
   * The drop target listener. 
   */
  private DropTargetSupport dropTargetListener = null;
  
  /**
   * Depth of saving.
   */
  private int saveDepth = 0;
  
  /**
   * Depth of compound edit.
   */
  private int compoundEditDepth = 0;

  private WSTextEditorPage pageAccess;

  /**
   * Save As Hooks
   */
  private List<AbstractMultiPageXmlEditor.EditorSaveAsHook> saveAsHooks = new ArrayList<AbstractMultiPageXmlEditor.EditorSaveAsHook>();

  /**
   * List with linked mode listeners.
   */
  private final List<LinkedModeListener> linkedModeListeners = new ArrayList<LinkedModeListener>();

  /**
   * Pop-Up menu customizer.
   */
  private PopUpMenuCustomizers popUpMenuCustomizer;

  /**
   * Flag set when the content assist is started programmatically.
   */
  private final boolean[] contentAssistFlag = new boolean[1];
  
  /**
   * Constructor.
   */
  public OxygenBaseEditor() { 
    // Smart Home/End is forced on in the editor preference store at construction; the store can be
    // absent at this point, hence the null check.
    IPreferenceStore preferenceStore = this.getPreferenceStore();
    if(preferenceStore != null) {
      preferenceStore.setValue("AbstractTextEditor.Navigation.SmartHomeEnd", true);
    }
    
    // The actions receive the same list object that rebindCodeTemplates clears and refills in
    // place, so they always see the current items without being recreated.
    codeTemplateActions = new CodeTemplateActions(codeTemplateItems);
    // Rebind the code templates
    rebindCodeTemplates();
    
    // Kept in its own field, separate from optionListeners, so dispose can unregister it
    // independently.
    codeTemplatesListener = new OptionsListener(new String[] {"code-templates"}) {
      @Override
      public void update() {
        rebindCodeTemplates();
      }
    };
    // Update the code templates when the code templates option changes.
    Options.getInstance().addPropertyListener(codeTemplatesListener);
    
    // createConfiguration is abstract and called from this constructor, before subclass field
    // initializers run, so implementations must not depend on their own instance fields. The quick
    // assist processors are wrapped and attached before the undo manager is read and before the
    // configuration is installed on the editor.
    configuration = createConfiguration();
    quickAssistProcessor = new QuickAssistProcessors(getQuickAssistProcessors());
    configuration.setQuickAssistProcessor(quickAssistProcessor);
    // Asked with a null viewer; the cached undoManager is what beginCompoundEdit and
    // endCompoundEdit drive, and what getUndoManager returns.
    undoManager = configuration.getUndoManager(null);
    setSourceViewerConfiguration(configuration);

    // Initial values are read once here; the listeners built by addOptionListeners keep these
    // fields current afterwards.
    useTabs = Options.getInstance().getBooleanProperty("editor.use.tabs");
    tabSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    lineWidth = Options.getInstance().getIntegerProperty("editor.line.width"); 
    indentOnEnter = Options.getInstance().getBooleanProperty("editor.indent.on.enter");
    hardLineWrap = Options.getInstance().getBooleanProperty("editor.hard.line.wrap");
    
    // Subclass overrides may append more listeners; every listener in the list is registered with
    // Options here and removed again in dispose after super.dispose.
    addOptionListeners(optionListeners);
    for (OptionsListener l: optionListeners) {
      Options.getInstance().addPropertyListener(l);
    }
    // With verification skipped the editor never subscribes to license changes; otherwise it
    // listens through licenseChanged and starts from the manager's current state.
    if (skipLicenseVerification()) {
      licensed = true;
    } else {
      LicenseManager.getInstance().addLicenseListener(this);
      licensed = LicenseManager.getInstance().isLicensed();
    }
    
    // Listen for font changes.
    DpiUtil.getInstance().addFontListener(this);
    
    // Runs inside the constructor, so getContentType is called before subclass fields are
    // initialized.
    if (UsageTracker.isEnabled()) {
      UsageTracker.getInstance().track("CONTENT_TYPE_OPENED/" + getContentType());
    }
  }

  public boolean isLicensed() {
    return licensed;
  }

  /**
   * @return The quick assist feature processors for this editor.
   */
  protected List<QuickAssistProcessor> getQuickAssistProcessors() {
    // Default contributes no processors; subclasses return theirs, which the constructor wraps
    // into one QuickAssistProcessors before subclass fields exist.
    return new ArrayList<QuickAssistProcessor>(0);
  }

  /**
   * @return <code>true</code> if license verification should be skipped.
   */
  protected boolean skipLicenseVerification() {
    // Subclasses returning true are treated as licensed permanently, in the constructor and in
    // licenseChanged.
    return false;
  }

  @Override
  public void addEditorListener(EditorListener l) {
    // Duplicate registrations are ignored, so each listener receives one callback per event.
    if (!editorListeners.contains(l)) {
      editorListeners.add(l);
    }
  }

  @Override
  public void removeEditorListener(EditorListener l) {
    if (editorListeners.contains(l)) {
      editorListeners.remove(l);
    }    
  }

  /**
   * Notify the loaded url changed listeners.
   */
  protected void fireLoadedURLChanged() {
    // Called from firePropertyChange for one specific property code, after the superclass has
    // notified its own listeners.
    for (EditorListener l : editorListeners) {
      l.loadedFileChanged(this);
    }
  }
  
  /**
   * Notify the editor modify state changed listeners.
   */
  protected void fireModifiedStateChanged() {
    // Same dispatch for the modified-state property code; listeners receive this editor as the
    // source.
    for (EditorListener l : editorListeners) {
      l.modifiedStateChanged(this);
    }
  }
  
  /**
   * Open a resource
   * 
   * @param className The name of the class or a file with extension which to be opened. 
   */
  protected void openResource(String className) {
    // Works only for workspace files in projects with the Java or plugin nature: it parses the
    // project's .classpath and, for every entry of kind src, builds path/ClassName.java from the
    // dotted name. Example: class 'a.b.C' with src path 'src' resolves to
    // <project>/src/a/b/C.java.
    if (getEditedIFile() == null || className == null || 
        className.trim().length() == 0) {
      return;
    }
    IProject p = getEditedIFile().getProject();
    
    try {
      // Without one of these natures the method returns silently; nothing is shown to the user.
      if (p.hasNature("org.eclipse.jdt.core.javanature") || p.hasNature("org.eclipse.pde.PluginNature")) {
        File cp = new File(p.getLocation().toFile(), ".classpath");
        if (cp.exists()) {
          NodeList nodes = ParserCreator.newDocumentBuilder().parse(cp)
              .getElementsByTagName("classpathentry");

          for (int i = 0; i < nodes.getLength(); i++) {
            Element n = (Element) nodes.item(i);
            String kind = n.getAttribute("kind");
            if (kind.equals("src")) {
              final String path = n.getAttribute("path");
              if (path != null && path.trim().length() > 0) {
                //class name contains extension ?
                if (className.endsWith(".java")) {
                  // Removes the five-character '.java' suffix so the dot-to-separator replacement
                  // below does not turn the extension into a folder. Example: 'C.java' becomes
                  // 'C', then 'C.java' again after the suffix is re-appended.
                  className = className.substring(0, className.length() - 5);
                }
                // The location is built from the .classpath parent folder, so relative src paths
                // are resolved against the project directory; every src folder that holds a match
                // opens its own editor.
                String resLoc = cp.getParent() + File.separator + path + File.separator + className.replace('.', File.separatorChar)
                          + ".java";
                      
                IFile f = FileUtil.getWorkspaceFile(new Path(resLoc));
                if (f != null) {
                  try {
                    // Refreshing with depth 0 brings the workspace in sync with a file created
                    // outside Eclipse before the editor opens it; a cancelled refresh is ignored
                    // and opening continues.
                    f.refreshLocal(0, new NullProgressMonitor());
                  } catch (OperationCanceledException e) {
                    // Not important
                  }
                
                  IDE.openEditor(getSite().getPage(), f, true);
                }
              }
            }
          }
        }
      }
    } catch (Throwable t) {
      // Any failure, including a malformed .classpath or a missing editor, is only logged.
      log.warn(t.getMessage(), t);
    }
  }

  /**
   * Extracts the selected text or the Java identifier around the caret.
   * 
   * @return The extracted string.
   */
  private String getWordAtCaret() {
    // With an empty selection it scans outward from the caret over Java identifier characters and
    // dots on the caret line; with a selection it returns the selected document text.
    Point sel = getSelectionRange();
    String openResourceName;
    if (sel.y == 0) {
      StringBuilder sb = new StringBuilder();
      try {
        // Find appropriate word boundaries.
        IRegion lineInfo = getDocument().getLineInformationOfOffset(getCaretPosition());
        String line = getDocument().get(lineInfo.getOffset(), lineInfo.getLength());
        int beginning = getCaretPosition() - lineInfo.getOffset();

        // When the caret sits at the end of the line there is no character at that index, so
        // scanning starts one character to the left. Example: line 'foo.Bar', caret column 7,
        // scanning starts at 6, the backward loop collects 'foo.Bar' and the forward loop starts
        // at 7 and stops immediately.
        if (line.length() == beginning) {
          // Set beginning from the last element.
          beginning--;
        }

        // The backward loop includes the character at the start index and prepends characters
        // until it meets one that is neither an identifier part nor a dot.
        for (int i = beginning; i >= 0; i--) {
          char ch = line.charAt(i);
          if (Character.isJavaIdentifierPart(ch) || ch == '.') {
            sb.insert(0, ch);
          } else {
            break;
          }
        }

        // The forward loop starts one past the start index, so the start character is not counted
        // twice.
        for (int i = beginning + 1; i < lineInfo.getLength(); i++) {
          char ch = line.charAt(i);
          if (Character.isJavaIdentifierPart(ch) || ch == '.') {
            sb.append(ch);
          } else {
            break;
          }
        }
      } catch (BadLocationException | IndexOutOfBoundsException e) {
        // On a bad offset whatever was collected so far is returned, possibly an empty string,
        // which openResource then ignores.
        log.warn(e.getMessage(), e);
      }

      openResourceName = sb.toString();
    } else {
      try {
        // Selection offsets here are model offsets from getSelectionRange; if the document rejects
        // them, the widget's selected text is used instead.
        openResourceName = getDocument().get(sel.x, sel.y);
      } catch (BadLocationException e) {
        log.warn(e.getMessage(), e);
        openResourceName = getStyledText().getSelectionText();
      }
    }
    return openResourceName;
  }

  /**
   * Get a provider that known how can to provide content for a specified file.
   * 
   * @return the content provider
   */
  protected EditorOpener.ContentProvider getContentForNewFileProvider() {
    // Null means EditorOpener gets no content provider for new files; subclasses override to
    // supply initial content.
    return null;
  }

  /**
   * Open the file pointed by selection or by caret position.
   */
  private void openFileAtCaret() {
    // The resolver comes from defaultHyperlinkDetector, which this class assigns only in
    // createDefaultHyperlinkDetector, so the action depends on getHyperlinkDetectors having run.
    LinkResolver hd = defaultHyperlinkDetector.getLinkResolver();
    URL[] url = hd.resolveURLs(getEditorLocation(), getCaretPosition(), 
        getDocumentAdaptor(), getDocumentTypeProvider());
    if (LinkUtil.canOpen(url)) {
      openURLs(url, null);
    } else {
      // When no URL can be opened, the unresolved link text at the caret is reported as not found.
      String dtdName = hd.getUnresolvedLink(getEditorLocation(), getCaretPosition(), 
          getDocumentAdaptor(), getDocumentTypeProvider());
      LinkUtil.showNotFound(dtdName);
    }
  }

  /**
   * Use imposed editor to open the specified URLs. The imposed editor otherwise will be the default one already installed in the IDE.
   * 
   * @param urls the URls to open.
   * @param preferredEditorId the id of the editor which it is wished to open in. <code>null</code> for default behavior.
   */
  @Override
  public void openURLs(URL[] urls, String preferredEditorId) {
    // A preferred editor id has its first five characters removed and is looked up as 'imposed.'
    // plus the rest. Example: 'pref.myEditor' becomes 'imposed.myEditor'. An undefined descriptor
    // leaves editorId null so EditorOpener uses the default editor.
    String editorId = null;
    if (preferredEditorId != null) {
      preferredEditorId = preferredEditorId.substring(5);
      try {
        editorId = IDE.getEditorDescriptor("imposed." + preferredEditorId).getId();
      } catch (PartInitException e) {
        // The preferred editor is not defined, open with the default one.
      }
    }
    IEditorPart editor = EditorOpener.openURLs(urls, getContentForNewFileProvider(), editorId, null);
    // Only a successfully opened editor reaches editorAtCaretOpened; a failed open ends here
    // silently.
    if (editor != null) {
      editorAtCaretOpened(editor);
    }
  }

  /**
   * Allows to further process the opened editor.
   * 
   * @param openedEditor the opened editor.
   */
  protected void editorAtCaretOpened(IEditorPart openedEditor) {}

  /**
   * Add the options listeners.
   * 
   * @param listeners Options listeners.
   */
  protected void addOptionListeners(List<OptionsListener> listeners) {
    // Editor background color
    listeners.add(new OptionsListener(new String[] {"editor.background-color"}) {
      // Re-applies the scheme background to the text widget and to the line number and projection
      // ruler columns through setEditorBackground.
      @Override
      public void update() {
        setEditorBackground(EditorColors.getBackgroundRGB());
      }
    });
    
    // Change tab size
    listeners.add(new OptionsListener(new String[] {"editor.indent.size.v9.2"}) {
      @Override
      public void update() {
        // Widget access must happen on the UI thread, so the field update is also deferred; code
        // reading tabSize elsewhere sees the old value until the runnable has executed.
        SwtUtil.asyncExec(() -> {
          tabSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
          if (getStyledText() != null) {
            getStyledText().setTabs(tabSize);
            refresh();
          }
        });
      }
    });
    
    // Change line width
    listeners.add(new OptionsListener(new String[] {"editor.line.width"}) {
      @Override
      public void update() {
        // Read by postVerifyEvent for the hard wrap limit and exposed through getLineWidth.
        lineWidth = Options.getInstance().getIntegerProperty("editor.line.width");
      }
    });
    
    // Hard line wrap
    listeners.add(new OptionsListener(new String[] {"editor.hard.line.wrap"}) {
      @Override
      public void update() {
        // Turns the hard wrap branch of postVerifyEvent on or off for subsequent keystrokes.
        hardLineWrap = Options.getInstance().getBooleanProperty("editor.hard.line.wrap");
      }
    });
    
    // Indent on enter
    listeners.add(new OptionsListener(new String[] {"editor.indent.on.enter"}) {
      @Override
      public void update() {
        indentOnEnter = Options.getInstance().getBooleanProperty("editor.indent.on.enter");
      }
    });
    
    // Use tabs
    listeners.add(new OptionsListener(new String[] {"editor.use.tabs"}) {
      @Override
      public void update() {
        useTabs = Options.getInstance().getBooleanProperty("editor.use.tabs");
      }
    });
    
    // Wrap text
    listeners.add(new OptionsListener(new String[] {"editor.line.wrap"}) {
      @Override
      public void update() {
        // The widget does not exist before createPartControl, so changes arriving earlier are not
        // applied here.
        if (getStyledText() != null) {
          getStyledText().setWordWrap(Options.getInstance().getBooleanProperty("editor.line.wrap"));
        }
      }
    });
    
    // Color definitions
    listeners.add(new OptionsListener("color.", true) {
      // Prefix listener reacting to every 'color.' option. It repaints at most once per second,
      // sharing lastRepaintTime with the bracket, background and style listeners. Example: with
      // lastRepaintTime at 10000 ms, a change at 10600 is not repainted by this listener and one
      // at 11200 refreshes and moves the mark to 11200. Nothing happens before setRepairer
      // provides a repairer.
      @Override
      public void update() {
        if (presentationRepairer != null) {
          long now = System.currentTimeMillis();
          if (now - lastRepaintTime > 1000) {
            lastRepaintTime = now;
            refresh();            
          }        
        }
      }
    });
    
    // Color bracket of tags
    listeners.add(new OptionsListener(new String[]{"use.other.color.for.tag.brackets"}){
      // Same one-second throttle and shared timestamp as the color prefix listener.
      @Override
      public void update() {
        if (presentationRepairer != null) {
          long now = System.currentTimeMillis();
          if (now - lastRepaintTime > 1000) {
            lastRepaintTime = now;
            refresh(); 
          }
        }
      }
    });
    
    // Color of tags  brackets
    listeners.add(new OptionsListener(new String[]{"tag.brackets.color"}) {
      // Same one-second throttle and shared timestamp as the color prefix listener.
      @Override
      public void update() {
        if (presentationRepairer != null) {
          long now = System.currentTimeMillis();
          if (now - lastRepaintTime > 1000) {
            lastRepaintTime = now;
            refresh(); 
          }
        }
      }
    });
    
    // Background color definitions
    listeners.add(new OptionsListener("bgr.", true) {
      // Same throttle for every 'bgr.' option.
      @Override
      public void update() {
        if (presentationRepairer != null) {
          long now = System.currentTimeMillis();
          if (now - lastRepaintTime > 1000) {
            lastRepaintTime = now;
            refresh();            
          }        
        }
      }
    });
    
    // Declaration styles
    listeners.add(new OptionsListener("style.", true) {
      // Same throttle for every 'style.' option.
      @Override
      public void update() {
        if (presentationRepairer != null) {
          long now = System.currentTimeMillis();
          if (now - lastRepaintTime > 1000) {
            lastRepaintTime = now;
            refresh();            
          }
        }
      }
    });
    
    // Syntax highlight color mapping
    TokenColorHelper.reload();
    // Token color mappings are reloaded once while the listeners are collected and again on each
    // change; these listeners refresh without the one-second throttle.
    listeners.add(new OptionsListener("ec.sh.proxy.map.", true) {
      @Override
      public void update() {
        TokenColorHelper.reload(); 
        refresh();
      }
    });
    
    // Color prefix option
    listeners.add(new OptionsListener(new String[] {"sh.color.prefix.only"}) {
      // Reloads the token colors for the prefix-only coloring option and repaints without
      // throttling.
      @Override
      public void update() {
        TokenColorHelper.reload();
        refresh();
      }
    });
    
    // Background color for documentation window
    listeners.add(new OptionsListener(new String[]{"cc.doc.window.background"}) {
      @Override
      public void update() {
        // Assumes the configuration's information control creator is a
        // DocumentationControlCreator; when it holds no control yet, the new color is not applied
        // by this listener.
        IInformationControl iControl = ((DocumentationControlCreator) getSourceViewerConfiguration()
            .getInformationControlCreator(getSourceViewer())).getInformationControl();
        if (iControl != null) {
          RGB colorRGB = SwtUtil.toRGB(
              Options.getInstance().getStringProperty("cc.doc.window.background"));
          iControl.setBackgroundColor(EditorsUI.getSharedTextColors().getColor(colorRGB));
        }
      }
    });
    
    // Foreground color for documentation window
    listeners.add(new OptionsListener(new String[]{"cc.doc.window.foreground"}) {
      @Override
      public void update() {
        // Same lookup as the background listener, applied to the documentation window foreground.
        IInformationControl iControl = ((DocumentationControlCreator) getSourceViewerConfiguration()
            .getInformationControlCreator(getSourceViewer())).getInformationControl();
        if (iControl != null) {
          RGB colorRGB = SwtUtil.toRGB(
              Options.getInstance().getStringProperty("cc.doc.window.foreground"));
          iControl.setForegroundColor(EditorsUI.getSharedTextColors().getColor(colorRGB));
        }
      }
    });
    
    // Background color for content assistant window
    listeners.add(new OptionsListener(new String[]{"cc.window.background"}) {
      @Override
      public void update() {
        // Assumes the configuration's content assistant is a ContentAssistant; the color goes to
        // its proposal selector through the shared color registry.
        ContentAssistant iCreator = 
            (ContentAssistant) getSourceViewerConfiguration().getContentAssistant(
                getSourceViewer());
        if (iCreator != null) {
          RGB colorRGB = SwtUtil.toRGB(
              Options.getInstance().getStringProperty("cc.window.background"));
          iCreator.setProposalSelectorBackground(EditorsUI.getSharedTextColors().getColor(
              colorRGB));
        }
      }
    });
    
    // Foreground color for content assistant window
    listeners.add(new OptionsListener(new String[]{"cc.window.foreground"}) {
      @Override
      public void update() {
        // Same lookup as the proposal background listener, applied to the foreground.
        ContentAssistant iCreator = 
            (ContentAssistant) getSourceViewerConfiguration().getContentAssistant(
                getSourceViewer());
        if (iCreator != null) {
          RGB colorRGB = SwtUtil.toRGB(
              Options.getInstance().getStringProperty("cc.window.foreground"));
          iCreator.setProposalSelectorForeground(EditorsUI.getSharedTextColors().getColor(
              colorRGB));
        }
      }
    });
    
    // Spell check options listener
    listeners.add(new OptionsListener(new String[]{"spell.check.options"}) {
      @Override
      public void update() {
        // Reapplies the full spell check options; setSpellCheckOptions ignores read-only editors
        // and editors without a checker.
        setSpellCheckOptions((SpellCheckOptions) Options.getInstance().getObjectProperty(
              "spell.check.options"));
      }
    });
    
    // Clear undo buffer on save
    listeners.add(new OptionsListener(new String[]{"clear.undo.buffer.on.save"}) {
      @Override
      public void update() {
        // Updated only when the option changes; editorSaved reads it to decide whether to reset
        // the undo history.
        clearUndoBufferOnSave = Options.getInstance().getBooleanProperty(
            "clear.undo.buffer.on.save");
      }
    });
    
    // Show quick assist icon in ruler
    listeners.add(new OptionsListener(new String[]{"editor.quick.assist.notification.icon"}) {
      @Override
      public void update() {
        // Disabling removes every light bulb annotation and resets lightBulbLine so a later enable
        // places the bulb again; enabling re-applies the current caret position so caret listeners
        // run and the bulb can be recomputed.
        quickAssistIconEnabled = 
            Options.getInstance().getBooleanProperty("editor.quick.assist.notification.icon");
        if (!quickAssistIconEnabled) {
          removeAllAnnotations(LightBulbAnnotation.ANNOTATION_TYPE);
          lightBulbLine = -1;
        } else {
          setCaretPosition(getCaretPosition());
        }
        // Forces the ruler to redraw at once so the added or removed bulb shows without waiting
        // for another event.
        IVerticalRuler verticalRuler = getVerticalRuler();
        if (verticalRuler instanceof CompositeRuler) {
          ((CompositeRuler) verticalRuler).immediateUpdate();
        }
      }
    });
  }
  
  @Override
  public void licenseChanged(LicenseInfo license) {
    // Once the editor is both licensed and initialized, the manager is not asked again, so
    // licensed stays true afterwards; before init or while unlicensed the current state is
    // re-read.
    if(skipLicenseVerification()){
      licensed = true;
    } else if (!licensed || !initialized) {
      licensed = LicenseManager.getInstance().isLicensed();
    }
    
    //Update non-licensed completion features.
    if (configuration != null && configuration.contentAssistant != null) {
      ((CompletionProcessorBase) configuration.contentAssistant.getContentAssistProcessor(
              "oXygen_content_type")).setLicensed(licensed);
    }

    // In a multipage editor the host receives the license state; a standalone editor only hides
    // the evaluation notification once licensed. The completion processor above is told the state
    // either way.
    if (multiPageHost != null) {
      multiPageHost.setLicensed(licensed);
    } else 
      if (infoNotificationsManager != null && licensed) {
        infoNotificationsManager.hideNotification(NotificationType.EVALUATION);
      }
  }

  /**
   * Called before the editor is saved.
   * 
   * @param isEditorInputChanged true if the content is saved to another input,
   * for example Save As was performed.
   * @return <code>true</code> if the document should be saved from string data instead of saved 
   * by the eclipse engine.
   */
  protected boolean editorAbout2Save(boolean isEditorInputChanged) {
    // editorUrl is cleared on every save and set only for Save As, to the URL of the input being
    // left, so editorSaved unlocks that old file only in that case.
    boolean saveFromStringData = false;
    editorUrl = null;
    if (isEditorInputChanged) {
       editorUrl = EditorInputs.getLocation(getEditorInput());
    }
    
    // Hooks are asked in registration order; the first returning true stops the loop, so later
    // hooks do not get beforeSave for this save.
    for (int i = 0; i < saveAsHooks.size(); i++) {
      boolean saved = saveAsHooks.get(i).beforeSave(isEditorInputChanged);
      if (saved) {
        saveFromStringData = true;
        break;
      }
    }
    
    // True makes the provider skip its own aboutToChange, saveDocument and changed calls for this
    // save.
    return saveFromStringData;
  }
  
  /**
   * Called after the editor was saved.
   * 
   * @param isEditorInputChanged true if the content was saved to another input,
   * for example Save As was performed.
   */
  protected void editorSaved(boolean isEditorInputChanged) {
    // release old lock unless it is a DITA Maps Manager editor
    if (editorUrl != null && !isDitaMapEditorLocation(editorUrl)) {
      // Releases the lock held on the input left by Save As. Files shown in DITA Maps Manager are
      // never locked by lockUrl, so they are not unlocked here either.
      FileLockManager.getInstance().unlock(
          editorUrl, ErrorMessenger.getInstance());
    }

    // Asks the configuration for the undo manager of the current viewer rather than using the
    // cached field.
    if (clearUndoBufferOnSave) {
      getSourceViewerConfiguration().getUndoManager(getSourceViewer()).reset();
    }
    
    // Only workspace files qualify; task scanning runs in a background task so the save is not
    // held up by XMLProjectBuilder.check4Tasks.
    final IFile file = getEditedIFile();
    if (file != null) { 
      Task task = new Task() {
        public void execute() {
            XMLProjectBuilder.check4Tasks(file, new NullProgressMonitor());
        }
      };
      BackgroundTask bgTask = new BackgroundTask(task, "XML Project Builder");
      bgTask.start();
    }
    // Runs after every save the provider performs, whatever was saved.
    CatalogResolverFactory.checkForChanges();
    
    // Every hook gets afterSave, including hooks that returned false from beforeSave.
    for (int i = 0; i < saveAsHooks.size(); i++) {
      saveAsHooks.get(i).afterSave(isEditorInputChanged);
    }
  }

  /**
   * @param location URL of the file.
   * @return <code>true</code> if the file is open in DITA Maps Manager
   */
  private boolean isDitaMapEditorLocation(URL location) {
    // Compares with the location currently loaded in DITA Maps Manager; that file is exempt from
    // locking and unlocking.
    return Equaler.verifyEquals(location, DITAMapsManagerView.getEditorLocation());
  }
  
  /**
   * Order matters: open listeners are told first, then the URL is locked, then the custom provider
   * is installed before super.init so the superclass reads the document through it. Reading and
   * optional pretty print happen only once the document exists.
   */
  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    try {
      // Listeners learn about the editor before any lock or document exists.
      notifyEditorAboutToOpen(input);
      
      // URLs that cannot be derived from the input are not locked.
      URL location = EditorInputs.getLocation(input);
      if (location != null) {
        lockUrl(location);
      }
      // Local flag that becomes true only when super.init returns normally; the finally below uses
      // it to release the lock on failure.
      boolean initialized = false;
      try {
        super.setDocumentProvider(documentProvider);
        super.init(site, input);
        initialized = true;
      } finally {
        // If an exception occurred, release the lock.
        if (!initialized) {
          if (location != null) {
            FileLockManager.getInstance().unlock(location, ErrorMessenger.getInstance());
          }
        }
      }
  
      try {
        // Reads the whole document once to measure its longest line, which forcePrettyPrint may
        // use; running out of memory arrives as an IOException and is shown as an error without
        // failing init.
        IOUtil.ReadInfo readInfo = readDocumentInfo();
        prettyPrintOnOpen(readInfo);        
      } catch (IOException e) {
        SwtUtil.showError(getSite().getShell(), e.getMessage());
      }
      
      // Attached only after the document exists, since addInhibitableDocumentChangeListener
      // ignores listeners while getDocument is null.
      addInhibitableDocumentChangeListener(documentChangeListener);
      
      // Open editor with extension.
      if (UsageTracker.isEnabled()) {
        // Records the file extension of the opened location when usage tracking is on.
        URL editorLocation = getEditorLocation();
        if (editorLocation != null) {
          String extension = URLUtil.getExtension(editorLocation.toString());
          UsageTracker.getInstance().track("FILE_EXTENSION_OPENED/" + extension);
        }
      }
    } finally {
      // The field is set even when init throws, so licenseChanged stops re-reading the license
      // after any init attempt.
      initialized = true;
    }
  }

  /**
   * @param location URL of the file.
   */
  private void lockUrl(URL location) {
    // A lock failure does not stop opening; the user sees a warning and the editor opens anyway.
    try {
      // Files opened in the DITA Maps Manager are not locked.
      if (!isDitaMapEditorLocation(location)) {
        FileLockManager.getInstance().lock(location);
      }
    } catch (LockException e) {
      ErrorMessenger.getInstance().showWarningMessage(
          e.getOpenErrorMessage(true), (String) null);
    }
  }

  /**
   * Reads the edited document and obtains information about it.
   * 
   * @return The read information.
   * @throws IOException If there is not enough memory to read the document. 
   */
  private IOUtil.ReadInfo readDocumentInfo() throws IOException {
    // DocumentReader streams the document content, so the text is read without building one extra
    // string first.
    try {
      Reader reader = new DocumentReader(getDocument());
      return IOUtil.readWithLongLineDetection(reader);
    } catch (IOUtil.OutOfMemoryIOException e) {
      // Converts the out-of-memory signal into a plain IOException carrying a user message for
      // init to display.
      throw new IOException(MemoryUtil.getInstance().getOutOfMemoryMessage(false));
    }
  }

  /**
   * Notifies the Editor About To Open listeners.
   * 
   * @param input the editor input.
   */
  private void notifyEditorAboutToOpen(IEditorInput input) {
    // Only the workspace implementation exposes its listener list; with another workspace type
    // nobody is told that the editor is about to open.
    if (PluginWorkspaceProvider.getPluginWorkspace() instanceof EclipsePluginWorkspace) {
      List listeners = 
          ((EclipsePluginWorkspace) PluginWorkspaceProvider.getPluginWorkspace()).getEditorChangeListeners();
      if (!listeners.isEmpty()) {
        URL editorLocation = EditorInputs.getLocation(input);

        for (int i = 0; i < listeners.size(); i++) {
          ((WSEditorChangeListener) listeners.get(i)).editorAboutToBeOpened(editorLocation);
        }
      }
    }
  }

  /**
   * Providers other than OxygenDocumentProvider are not installed but stored as the parent of
   * documentProvider; the custom provider itself is installed with super.setDocumentProvider in
   * init, so this override cannot replace it.
   */
  @Override
  protected void setDocumentProvider(IDocumentProvider provider) {
    if (!(provider instanceof OxygenDocumentProvider)) {
      //If the parent calls setDocumentProvider before this method, let's remember that one.
      documentProvider.setParentProvider(provider);
    }
  }
  
  /**
   * Get the document's default line delimiter.
   * 
   * @return the line delimiter.
   */
  public String getDefaultLineDelimiter() {
    if (lineDelimiter == null) {
      if (getDocument() instanceof IDocumentExtension4) {
        lineDelimiter = ((IDocumentExtension4) getDocument()).getDefaultLineDelimiter();        
      } else {
        try {
          lineDelimiter = getDocument().getLineDelimiter(0);
        } catch (BadLocationException ble) {
          // Ignore
        }
        if (lineDelimiter == null) {
          String sysLineDelimiter = System.getProperty("line.separator");
          String[] validOptions = getDocument().getLegalLineDelimiters();
          for (int i = 0; i < validOptions.length; i++) {
            if (validOptions[i].equals(sysLineDelimiter)) {
              lineDelimiter = sysLineDelimiter;
              break;
            }
          }
          // The system separator is not legal for this document, so the first legal delimiter is
          // used.
          if (lineDelimiter == null) {
            lineDelimiter = validOptions[0];
          }
        }
      }      
    }
    
    return lineDelimiter;
  }

  /**
   * Sets the input of this editor and moves the inhibitable document listeners on the new document. 
   */
  @Override
  protected void doSetInput(IEditorInput input) throws CoreException {
    // Inhibitable listeners are moved from the old document to the new one because
    // super.doSetInput may swap the document instance.
    IDocument document = getDocument();
    if (document != null) {
      for (DocumentChangeListener l : inhibitableDocumentListeners) {
        document.removeDocumentListener(l);
      }
    }
    
    // The superclass loads the new input; listeners are detached during this call and reattached
    // afterwards.
    super.doSetInput(input);

    // Forces getDefaultLineDelimiter to recompute for the new document, and restarts the
    // modification stamp from the file timestamp rather than wall-clock time.
    lineDelimiter = null;
    modificationTimeStamp = URLTimestampUtil.getTimeStamp(getEditorLocation());

    // The document is fetched again because the input change may have replaced it.
    document = getDocument();
    if (document != null) {
      for (DocumentChangeListener l :  inhibitableDocumentListeners) {
        document.addDocumentListener(l);
      }
    }

    // onSaveAsInput is called on every input change, including the first one made during init.
    for (int i = 0; i < saveAsHooks.size(); i++) {
      saveAsHooks.get(i).onSaveAsInput(input);
    }
  }

  /**
   * <p>Decides if spell check is automatically activated for editor content type and activate it if allowed.</p> 
   * <p><b>Note:</b> Already installed spell check listeners will be removed.</p>
   * 
   * @param addOnlyVisibleListeners <code>true</code> to also recheck the content.
   */
  public void reconnectSpellCheck(boolean addOnlyVisibleListeners) {
    // The checker is always deactivated first and reactivated only when automatic spell check is
    // enabled for this content type; the parameter only decides whether the content is rechecked
    // right away.
    if (autoSpellChecker != null) {
      autoSpellChecker.setActive(false);
      SpellCheckOptions options = (SpellCheckOptions)
          Options.getInstance().getObjectProperty("spell.check.options");
      // Automatic checking is decided per content type by the stored options.
      if (options.isAutomaticSpellCheck(getContentType())) {
        autoSpellChecker.setActive(true);
        if (addOnlyVisibleListeners) {
          autoSpellChecker.recheck();
        }
      }
    }
  }
  
  /**
   * Remove spell check listener.
   */
  public void disconnectSpellCheck() {
    // Does nothing before createPartControl creates the checker or in read-only editors, where
    // none is created.
    if (autoSpellChecker != null) {
      autoSpellChecker.setActive(false);
    }
  }
  
  /**
   * Checks if <b>Format and indent on open</b> option is set and if the editor accepts 
   * formatting and/or indent on open and then performs indent/format.
   */
  protected void prettyPrintOnOpen(IOUtil.ReadInfo readInfo) {
    // Read-only inputs and subclasses refusing formatting on open are never touched; otherwise
    // either the format-on-open option or forcePrettyPrint with the longest line length triggers a
    // format.
    if (!isEditorInputReadOnly() && acceptsFormatAndIndentOnOpen()) {
      boolean formatAndIndentOnOpenOptionIsSet = 
          Options.getInstance().getBooleanProperty("editor.format.on.open");
      // prettyPrint may reset the undo history before formatting, depending on its own option.
      if (formatAndIndentOnOpenOptionIsSet || forcePrettyPrint(readInfo.longestLineCharsNo)) {
        prettyPrint();
      }
    }
  }

  /**
   * @return <code>true</code> if considering the format and indent on open option should be performed (default)
   */
  protected boolean acceptsFormatAndIndentOnOpen() {
    // Subclasses return false to exclude their content from format-on-open.
    return true;
  }
  
  /**
   * This method allows subclasses to force the pretty print on editor open, while ignoring the <b>Format and 
   * indent on open</b> option. By default it returns <code>false</code>.
   * 
   * @return <code>true</code> to force pretty print.
   */
  protected boolean forcePrettyPrint(int longestLineCharsNo) {
    // Receives the longest line length measured in init, letting subclasses format very long
    // single-line documents regardless of the option.
    return false;
  }
  
  /**
   * Get notified when a document size changed or content was changed.
   * @param listener the listener.
   */
  public void addInhibitableDocumentChangeListener(DocumentChangeListener listener) {
    // Registered only while a document exists; a listener passed earlier is dropped, not queued.
    // Duplicates are ignored.
    if (!inhibitableDocumentListeners.contains(listener) && getDocument() != null) {
      inhibitableDocumentListeners.add(listener);
      getDocument().addDocumentListener(listener);
    }
  }

  /**
   * Removes document listener.
   * @param listener the listener.
   */
  public void removeInhibitableDocumentChangeListener(DocumentChangeListener listener) {
    // Removal from the list happens even when the listener was never registered; the document
    // detach is skipped when there is no document.
    inhibitableDocumentListeners.remove(listener);
    if (getDocument() != null) {
      getDocument().removeDocumentListener(listener);
    }
  }

  /**
   * Sets the spel check options. 
   * @param options the spel check options. 
   */
  public void setSpellCheckOptions(SpellCheckOptions options) {
    // Read-only editors and editors without a checker ignore the options. Activation follows the
    // options immediately, while the recheck is handed to the UI thread.
    if (isEditable() && autoSpellChecker != null) {
      autoSpellChecker.setActive(options.isAutomaticSpellCheck(getContentType()));
      // The recheck is handed to the UI thread because option changes can arrive from other
      // threads.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          autoSpellChecker.recheck();
        }
      });
    }
  }
  
  /**
   * Perform a complete refresh of the document.
   * This will redo the syntax highlighting, required after a font or colors change.
   */
  public void refresh() {
    // Covers the entire document length; the repaint itself runs later on the UI thread.
    if (getDocument() != null) {
      refresh(0, getDocument().getLength());
    }
  }
  
  /**
   * Refresh a part of the document.
   * 
   * @param offset Start the refresh from this offset.
   * @param length Refresh this region.
   */
  public void refresh(final int offset, final int length) {
    // Posted asynchronously, so the document and repairer are looked up when the runnable runs,
    // not when refresh is called; an editor without document or repairer at that time does
    // nothing. The region is treated as one typed region of the editor's single content type, and
    // 2 is the presentation's size hint.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        IDocument doc = getDocument();
        if (doc != null && presentationRepairer != null) {
          final TextPresentation presentation = 
              new TextPresentation(new IRegion() {
                @Override
                public int getOffset() {
                  return offset;
                }
                @Override
                public int getLength() {
                  return length;
                }
              }, 2);
          // The repairer reads text from the document it was given, so it is re-pointed at the
          // current document before each presentation is built.
          presentationRepairer.setDocument(doc);
          presentationRepairer.createPresentation(
            presentation, 
            new ITypedRegion() {
              @Override
              public String getType() {
                return "oXygen_content_type";
              }
              
              @Override
              public int getLength() {
                return length;
              }
              
              @Override
              public int getOffset() {
                return offset;
              }
            }
          );
          // Applies the rebuilt styles for the region, letting the viewer control redrawing.
          getSourceViewer().changeTextPresentation(presentation, true);
        }
      }
    });
  }

  @Override
  public final Map<String, String> getPropertiesMap() {
    // A LinkedHashMap keeps the insertion order: general properties first, then character count,
    // then file properties.
    LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
    putGeneralProperties(result);
    putTextProperties(result);
    EditorPropertiesSupport.putFileProperties(getEditorLocation(), result);
    return result;
  }

  /**
   * Puts into the result map general properties relevant for editor page 
   * for example file name, file path, content type.
   * 
   * @param result the map to fill.
   */
  public void putGeneralProperties(Map<String, String> result) {
    // Names and paths are shown without URL correction and with passwords filtered; any exception
    // is logged and the partly filled map is still returned.
    try {
      URL loadedFile = getEditorLocation();

      if (loadedFile != null) {
        result.put(EditorPropertiesView.FILE_NAME, URLUtil.uncorrect(URLUtil.extractFileName(loadedFile)));
        result.put(EditorPropertiesView.FILE_PATH, URLUtil.filterPasswords(
            URLUtil.uncorrect(loadedFile.toString())));
      }
      
      IDocumentProvider provider = getDocumentProvider();
      // Encoding is only available from storage-based providers; other providers contribute no
      // encoding entry.
      if (provider instanceof IStorageDocumentProvider) {
        String encoding = ((IStorageDocumentProvider) provider).getEncoding(getEditorInput());
        result.put(EditorPropertiesView.ENCODING, encoding);
      }

      // The content type entry uses a literal key instead of a view constant.
      result.put("Content-type", getContentType());
    } catch (Throwable t) {
      log.error(t.getMessage(), t);
    }
  }

  /**
   * Puts into the result map text properties relevant for editor page,
   * the number of characters.
   * 
   * @param result the map to fill.
   */
  public void putTextProperties(Map<String, String> result) {
    // A missing document is reported as zero characters.
    result.put(
        EditorPropertiesView.CHARACTER_COUNT,
        getDocument() == null? "0": String.valueOf(getDocument().getLength()));
  }
  
  /**
   * Returns early when the widget exists but is disposed; otherwise the font is rebuilt only when
   * the new font data differs from the last applied data.
   */
  @Override
  public void updateFont(FontData fontDataParameter) {
    StyledText textWidget = getStyledText();
    if (textWidget != null && textWidget.isDisposed()) {
      return;
    }
    
    // Example: the same font data arriving twice is ignored the second time; createPartControl
    // clears fontData before calling this method so the first application is never skipped.
    if (!Equaler.verifyEquals(fontData, fontDataParameter)) {
      fontData = fontDataParameter;
      Font newFont = new Font(Display.getDefault(), fontDataParameter);
      
      if (textWidget != null) {
        // setFontDirect bypasses FontAwareStyledText.setFont, which would otherwise apply the
        // editor's stored font field instead of newFont.
        if (textWidget instanceof FontAwareStyledText) {
          ((FontAwareStyledText)textWidget).setFontDirect(newFont);
        } else {
          textWidget.setFont(newFont);
        }
        // The caret is refreshed so its size follows the new font.
        updateCaret();
      }

      if (getVerticalRuler() != null) {
        // Assumes the vertical ruler is a CompositeRuler; the same direct path is used for
        // FontAwareRuler.
        CompositeRuler ruler = (CompositeRuler) getVerticalRuler();
        if (ruler instanceof FontAwareRuler) {
          ((FontAwareRuler)ruler).setFontDirect(newFont);
        } else {
          ruler.setFont(newFont);
        }
        // The ruler width may change with the font, so the parent composite is laid out again.
        Composite composite = ruler.getControl().getParent();
        if (composite != null) {
          composite.layout();
        }
      }

      // The previous font is disposed only after the text and ruler have switched to the new one,
      // so no widget keeps using a disposed font.
      if (this.font != null) {
        this.font.dispose();
      }
      this.font = newFont;
    } 
  }

  /**
   * Updates the caret by invoking the private method from AbstractTextEditor through reflection. 
   */
  protected void updateCaret() {
    // Walks up the class hierarchy to the class whose name ends in '.AbstractTextEditor' and
    // invokes its declared updateCaret through reflection; when no such class is found nothing
    // happens, and reflection failures are logged.
    Class javaSuperclass;
    for (javaSuperclass = this.getClass();
        javaSuperclass != null && !javaSuperclass.getName().endsWith(
            ".AbstractTextEditor");
        javaSuperclass = javaSuperclass.getSuperclass()) {
    }
    if (javaSuperclass != null) {
      try {
        // getDeclaredMethod looks only at that class, which is why the loop first finds the exact
        // declaring class.
        Method method = javaSuperclass.getDeclaredMethod("updateCaret");
        method.setAccessible(true);
        method.invoke(this);
      } catch (Exception exception) {
        log.error(exception.getMessage(), exception);
      }
    }
  }

  /**
   * Sets the editor background color.
   * 
   * @param colorRGB The color.
   */
  public void setEditorBackground(RGB colorRGB) {
    // Assumes the vertical ruler is a CompositeRuler. Only line number columns and annotation
    // columns whose class name ends in '.ProjectionRulerColumn' receive the color; other columns
    // keep their own.
    Color color = EditorsUI.getSharedTextColors().getColor(colorRGB);
    getStyledText().setBackground(color);

    // Decorators are the individual ruler columns added to the composite ruler.
    Iterator elements = ((CompositeRuler) getVerticalRuler()).getDecoratorIterator();
    while (elements.hasNext()) {
      IVerticalRulerColumn element = (IVerticalRulerColumn) elements.next();
      if (element instanceof LineNumberRulerColumn) {
        ((LineNumberRulerColumn) element).setBackground(color);
      } else if (element instanceof AnnotationRulerColumn) {
        // Matched by class name so no projection type needs to be referenced here.
        if (element.getClass().getName().endsWith(".ProjectionRulerColumn")) {
          element.getControl().setBackground(color);
        }
      }
    }
  }

  /**
   * Get the adaptor for the document loaded in the editor.
   * 
   * @return the adaptor for the document from the editor.
   */
  public DocumentAdaptor getDocumentAdaptor() {
    // Built lazily with a token marker for the content type and rebuilt whenever the editor's
    // document instance changes; doRevertToSaved and doSaveAs clear it to force a rebuild.
    IDocument document = getDocument();
    if (document == null) {
      return null;
    }
    
    // Identity check on the wrapped document catches input changes that replaced the document.
    if (documentAdaptor == null || documentAdaptor.getDocument() != document) {
      try {
        TokenMarker tokenMarker = TokenMarkerFactory.newTokenMarker(getContentType());
        documentAdaptor = new DocumentAdaptor(document, tokenMarker);
      } catch (Exception e) {
        // If creation throws, the previous value of documentAdaptor, possibly null, is returned
        // unchanged.
        log.warn(e.getMessage(), e);
      }
    }
    return documentAdaptor;
  }

  /**
   * @return A new adaptor over the visible document.
   */
  public DocumentAdaptor getVisibleDocumentAdaptor() {
    // Not cached: every call builds a new adaptor over the visible document.
    IDocument visibleDocument = getVisibleDocument();
    if (visibleDocument == null) {
      return null;
    }
    
    TokenMarker tokenMarker = TokenMarkerFactory.newTokenMarker(getContentType());
    return new DocumentAdaptor(visibleDocument, tokenMarker);
  }

  /** 
   * {@inheritDoc}
   */
  @Override
  public Object getAdapter(Class adapter) {
    // While a non-text page of a multipage editor is active, find/replace goes to the host's
    // target instead of this text page.
    if (adapter.equals(IFindReplaceTarget.class) 
        && multiPageHost != null 
        && !multiPageHost.isTextPage()){

      // FIND/REPLACE for non-text page
      return multiPageHost.getFindReplaceTarget();
      
    } else if (adapter.equals(Document.class)) {
      // Requests for a Swing Document always throw, steering callers to getDocumentAdaptor.
      log.error("Please use getDocumentAdaptor instead", new Exception());
      throw new IllegalArgumentException(
          "Trying to get Document using getAdaptor. Please use getDocumentAdaptor instead");
    }
    
    // The text editor's find/replace target is wrapped once and cached, so later requests return
    // the same wrapper.
    if(adapter.equals(IFindReplaceTarget.class)) {
      if(findReplaceTarget == null) {
        IFindReplaceTarget target = (IFindReplaceTarget) super.getAdapter(adapter);
        if(target != null) {
          findReplaceTarget = new FindReplaceTargetWrapper(target);
        }
      }
      
      return findReplaceTarget;
    }
    
    return super.getAdapter(adapter);
  }

  /**
   * Created on first request and not replaced afterwards, so it keeps wrapping the first target
   * obtained from the superclass.
   */
  private FindReplaceTargetWrapper findReplaceTarget = null;
  
  /**
   * 
   * @param adapter Adapter ID.
   * @return adapter object.
   */
  public Object getAdapterForOutliner(Class adapter) {
    return null;
  }

  /** 
   * Updates the editor actions state.
   */
  public void updateActionsState() {
    // Only AbstractSchemaAction entries refresh their state; other actions in the list are left as
    // they are.
    for (Iterator iterator = allActions.iterator(); iterator.hasNext();) {
      Object action = iterator.next();
      if (action instanceof AbstractSchemaAction) {
        ((AbstractSchemaAction) action).refreshState();
      }
    }
  }

  /**
   * Clean up the editor when is disposed.
   */
  @Override
  public void dispose() {
    // Disposal order: own fonts, pending tasks and template bindings first, then listeners and
    // actions, the lock, optional marker cleanup, super.dispose, option listeners, the adaptor and
    // configuration, and the dispose callbacks last.
    if (groupFont != null) {
      groupFont.dispose();
      groupFont = null;
    }
    // Cancels a light bulb computation that may still be scheduled on the shared scheduler.
    if (lightBulbTask != null) {
      lightBulbTask.cancel();
    }
    
    // Unbinding first keeps the template actions registry from holding this editor.
    codeTemplateActions.unbind();
    codeTemplateItems.clear();
    Options.getInstance().removePropertyListener(codeTemplatesListener);
    
    // Iterates a copy because removeInhibitableDocumentChangeListener removes from the list being
    // walked.
    Iterator iterator = new ArrayList<DocumentChangeListener>(inhibitableDocumentListeners).iterator();
    while (iterator.hasNext()) {
      DocumentChangeListener listener = (DocumentChangeListener)iterator.next();
      removeInhibitableDocumentChangeListener(listener);
    }
    
    // Each schema action loses its page detector and its registry entry; every action, schema or
    // not, is removed from allActions.
    for (iterator = allActions.iterator(); iterator.hasNext();) {
      Object action = iterator.next();
      if (action instanceof AbstractSchemaAction) {
        ((AbstractSchemaAction) action).setPageDetector(null);
        String actionDefinitionId = ((IAction) action).getActionDefinitionId();
        if (actionDefinitionId != null) {
          setAction(actionDefinitionId, null);
        }
      }
      iterator.remove();
    }
    // The ruler click and edit reference actions are not in allActions, so they are detached
    // separately; both are null for read-only editors.
    if (rulerClickAction != null) {
      rulerClickAction.setPageDetector(null);
    }
    // Clearing the registry entry is harmless when the action was never created.
    setAction("RulerClick", null);
    
    if (editReferenceAction != null) {
      editReferenceAction.setPageDetector(null);
    }
    setAction("com.valtevik.editor.editReference", null);
    
    // Track changes actions are unregistered by their definition ids and removed from the list.
    for (iterator = trackChangesActions.iterator(); iterator.hasNext(); ) {
      IAction action = (IAction) iterator.next();
      String actionDefinionId = action.getActionDefinitionId();
      setAction(actionDefinionId, null);
      iterator.remove();
    }
    
    DpiUtil.getInstance().removeFontListener(this);
    
    // Mirrors lockUrl: every locked URL is released, and DITA Maps Manager locations are skipped
    // because they were never locked.
    URL location = EditorInputs.getLocation(getEditorInput());
    // release lock
    if (location != null) {
      // Unless it is a DITA Maps Manager editor
      if (!isDitaMapEditorLocation(location)) {
        FileLockManager.getInstance().unlock(
            location, ErrorMessenger.getInstance());
      }
    }
    
    // Validation markers of this file are removed on close only when the option asks for it.
    if (Options.getInstance().getBooleanProperty("eclipse.clear.validation.markers.on.exit")) {
      clearValidationMarkers();
    }
    
    removeInhibitableDocumentChangeListener(documentChangeListener);

    if (font != null) {
      font.dispose();
      font = null;
    }
    if (clipboard != null) {
      clipboard.dispose();
      clipboard = null;
    }
    
    // Option listeners are removed only after super.dispose, so they stay registered while the
    // superclass tears down.
    super.dispose();
    
    // Each listener gathered in the constructor is unregistered from Options and removed from the
    // list.
    for (iterator = optionListeners.iterator(); iterator.hasNext();) {
      OptionsListener toDispose = (OptionsListener) iterator.next();
      Options.getInstance().removePropertyListener(toDispose);
      iterator.remove();
    }
    
    // The adaptor is disposed and dropped so a late getDocumentAdaptor call builds no stale
    // reference to it.
    if (documentAdaptor != null) {
      documentAdaptor.dispose();
      documentAdaptor = null;
    }
      
    // configuration is assumed non-null here, since the constructor always sets it.
    configuration.dispose();
    defaultHyperlinkDetector = null;
    
    // Unregister from the license manager
    LicenseManager.getInstance().removeLicenseListener(this);
    
    // Dispose callbacks run last, after every resource and listener above has been released.
    notifyDisposeListeners();
  }
  
  /**
   * Creates the editor actions.
   */
  @Override
  protected void createActions() {
    // super.createActions runs first so the standard text actions exist before these ids are set
    // or replaced.
    super.createActions();
    
    // Global handlers are registered on the editor site's action bars, not on getActionBars, so an
    // alternate provider is not consulted here.
    IActionBars actionBars = getEditorSite().getActionBars();  
    
    // Only for editable editors.
    if (isEditable()) {
      // The content assist action is built from an in-memory ResourceBundle that supplies label,
      // tooltip, image and description under the 'ContentAssistProposal.' prefix; running it
      // performs CONTENTASSIST_PROPOSALS, which getOperationExecuter intercepts.
      try {
        // Auto-completion action.
        IAction action = new TextOperationAction(new ResourceBundle () {
            private final Properties properties = new Properties();
            {
              properties.put("ContentAssistProposal.label", "Content Assistant");
              properties.put("ContentAssistProposal.tooltip", "Content Assistant");
              properties.put("ContentAssistProposal.image", "");
              properties.put("ContentAssistProposal.description", "Content Assistant");
            }

            @Override
            public Enumeration getKeys() {
              return properties.keys();
            }
            @Override
            protected Object handleGetObject(String key) {
              return properties.get(key);
            }
          }, "ContentAssistProposal.", 
          this, 
          ISourceViewer.CONTENTASSIST_PROPOSALS);
        // Bound to the standard content assist command so the usual key binding triggers it.
        action.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals");
        setAction("ContentAssistProposal", action);  

        // Performs the custom CODE_TEMPLATES_ASSIST operation, which the executer turns into a
        // completion popup limited to code templates.
        AbstractSchemaAction acCodeTemplates = new AbstractSchemaAction(
            "Show_code_templates", "Document") {
            @Override
            public void performAction() {
              ((SourceViewer) getSourceViewer()).doOperation(CODE_TEMPLATES_ASSIST);
            }
          };
        acCodeTemplates.setActionDefinitionId("com.valtevik.editor.codeTemplates");
        // The page detector keeps the action active only on the text page of a multipage editor.
        acCodeTemplates.setPageDetector(getTextOnlyPageDetector());
        setAction("com.valtevik.editor.codeTemplates", acCodeTemplates);
        actionBars.setGlobalActionHandler("com.valtevik.editor.codeTemplates", acCodeTemplates);
        this.allActions.add(acCodeTemplates);

      } catch (Throwable t) {
        // A failure here is logged; the actions created after this block are still registered.
        log.error(t.getMessage(), t);
      }
    }
    
    // Open-resource needs a workspace file, since openResource reads the project's .classpath.
    if (getEditedIFile() != null) {
      AbstractSchemaAction actionOR = new AbstractSchemaAction(
          "Open_resource_at_caret", "Document") {
        @Override
        public void performAction() {
          String target = getWordAtCaret();
          openResource(target);
        }
      };

      actionOR.setActionDefinitionId("com.valtevik.editor.openResource");
      actionOR.setPageDetector(getTextOnlyPageDetector());
      
      allActions.add(actionOR);
      setAction("com.valtevik.editor.openResource", actionOR);
      actionBars.setGlobalActionHandler("com.valtevik.editor.openResource", actionOR);
    }
    
    //Imposed editor supports.
    AbstractSchemaAction acopenFile = new AbstractSchemaAction(
        "Open_file_at_caret", "Document") {
      // Open-file-at-caret is registered for every editor, read-only ones included.
      @Override
      public void performAction() {
        openFileAtCaret();
      }
    };

    acopenFile.setActionDefinitionId("com.valtevik.editor.openFile");
    acopenFile.setPageDetector(getTextOnlyPageDetector());
    allActions.add(acopenFile);

    setAction("com.valtevik.editor.openFile", acopenFile);
    actionBars.setGlobalActionHandler("com.valtevik.editor.openFile", acopenFile);

    // Other actions only for editable editors.
    if (!isEditable()) {
      // Read-only editors stop here, so comment, bracket, spell, track changes, edit reference and
      // ruler click actions are not registered for them.
      return;
    }

    // The comment operation which depends on the content type.
    if (getBlockCommentInfo() != null) {
      // Registered only when the subclass supplies block comment info; the context menu checks the
      // same condition before adding it.
      AbstractSchemaAction acToggleComment = new AbstractSchemaAction(
          "Toggle_comment", "Document", Icons.TOGGLE_COMMENT) {
        @Override
        public void performAction() {
          toggleComment();
        }
      };

      acToggleComment.setActionDefinitionId("com.valtevik.editor.toggleComment");
      acToggleComment.setPageDetector(getTextOnlyPageDetector());
      allActions.add(acToggleComment);

      setAction("com.valtevik.editor.toggleComment", acToggleComment);
      actionBars.setGlobalActionHandler("com.valtevik.editor.toggleComment", acToggleComment);
    }

    // Line comment if available.
    if (useToggleLineCommentsAction()) {
      // Registered only when the subclass opts in; the context menu checks the same condition.
      AbstractSchemaAction acToggleLineComment = new AbstractSchemaAction(
          "Toggle_line_comment", "Document", Icons.TOGGLE_COMMENT) {
        @Override
        public void performAction() {
          toggleLinesComment();
        }
      };

      acToggleLineComment.setActionDefinitionId("com.valtevik.editor.toggleLineComment");
      acToggleLineComment.setPageDetector(getTextOnlyPageDetector());
      allActions.add(acToggleLineComment);

      setAction("com.valtevik.editor.toggleLineComment", acToggleLineComment);
      actionBars.setGlobalActionHandler("com.valtevik.editor.toggleLineComment", acToggleLineComment);
    }

    // Registered only when the subclass opts in; the context menu checks the same condition.
    if (useGoToMatchingBracketAction()) {
      // Go to matching bracket.
      AbstractSchemaAction acgoToMatchinBracket = new AbstractSchemaAction(
          "Go_to_matching_bracket", "Document") {
        // Matcher used only for navigation: it highlights nothing and moves the caret just past
        // the matching bracket instead. It wraps the adaptor that existed when the action was
        // created.
        private BracketMatcher bracketMatcher = new BracketMatcher(getDocumentAdaptor()) {

          @Override
          protected void clearBracketHighlights() {
          }

          // The offset is passed as a model offset and converted by setCaretPosition; the caret
          // lands one character after the bracket.
          @Override
          protected void highlightBracket(int offset, char partner) throws javax.swing.text.BadLocationException {
            // Move caret on the highlighted position.
            setCaretPosition(offset + 1, true, false);
          }
        };
        
        @Override
        protected void performAction() {
          // Looks for the bracket pair at the current caret offset.
          bracketMatcher.findMatchingBracket(OxygenBaseEditor.this.getCaretPosition());
        }
      };

      acgoToMatchinBracket.setActionDefinitionId("com.valtevik.editor.goToMatchingBracket");
      acgoToMatchinBracket.setPageDetector(getTextOnlyPageDetector());
      allActions.add(acgoToMatchinBracket);

      setAction("com.valtevik.editor.goToMatchingBracket", acgoToMatchinBracket);
      actionBars.setGlobalActionHandler("com.valtevik.editor.goToMatchingBracket", acgoToMatchinBracket);
    }

    // The learn-word action reads autoSpellChecker, which createPartControl creates only for
    // editable editors with spell support.
    if (useSpellCheckSupport()) {
      AbstractSchemaAction learnWord = 
          new AbstractSchemaAction("Learn_word", "Document") {
        @Override
        public void performAction() {
          // Uses the selection start as the offset; with no spell result there, the action does
          // nothing.
          SpellCheckResult spellCheckResult = 
              autoSpellChecker.getResultAtOffset(OxygenBaseEditor.this.getSelection().x);
          if (spellCheckResult != null) {
            try {
              autoSpellChecker.learnWord(spellCheckResult);
            } catch (SpellControlException e) {
              log.warn("Could not learn word: " + spellCheckResult.getWord(), e);
            }
          }
        }
      };
      learnWord.setActionDefinitionId("com.valtevik.editor.learnWord");
      learnWord.setPageDetector(getTextOnlyPageDetector());
      allActions.add(learnWord);

      setAction("com.valtevik.editor.learnWord", learnWord);
      actionBars.setGlobalActionHandler("com.valtevik.editor.learnWord", learnWord);
    }

    // Track changes actions exist only when the authoring support is included.
    if (hasAuthorSupport()) {
      createTrackChangesActions();
    }
    
    //Edit reference placeholder action. 
    editReferenceAction = new AbstractSchemaAction("Edit_Reference", null) {
        {
          // Disabled placeholder with an explicit label; it only reserves the edit reference
          // command id so the workbench shows it.
          setText(translator.getString("Edit_Reference") + "...");
        }
        @Override
        public void performAction() {
          // Nothing to do.
        }
        
      };
    // Starts disabled; this class never enables it.
    editReferenceAction.setEnabled(false);
    editReferenceAction.setActionDefinitionId("com.valtevik.editor.editReference");

    setAction("com.valtevik.editor.editReference", editReferenceAction);
    
    // The ruler click action, shows the quick assist for the clicked annotation.
    rulerClickAction = new AbstractSchemaAction(
        "RulerClick", "Quick_assist") {
        // Invoked on ruler clicks; it moves the caret to an annotation that has quick fixes and
        // opens quick assist there.
        @Override
        public void performAction() {
          try {
            // While set, getLineForLastMouseOrCaretActivity reports the clicked ruler line instead
            // of the caret line; the finally clears it whatever happens.
            rulerOperation = true;
            if (quickAssistIconEnabled) {
              int lineAtCaretPos = getDocument().getLineOfOffset(getCaretPosition()) + 1;
              int lineAtLastCaretOrMouse = getLineForLastMouseOrCaretActivity();

              int quickAssistOffset = -1;
              if (lineAtLastCaretOrMouse != lineAtCaretPos) {
                // on annotations
                IRegion lineInfo = getDocument().getLineInformation(lineAtLastCaretOrMouse - 1);
                quickAssistOffset = findRulerAnnotationOffset(
                    lineInfo.getOffset(), lineInfo.getLength() + 1);
              } else {
                // Same line: a one-character window at the caret is checked first; when it finds
                // nothing, the whole line is searched, otherwise the caret offset itself is used.
                int length = 1;
                if (findRulerAnnotationOffset(getCaretPosition(), length) == -1) {
                  IRegion lineInfo = getDocument().getLineInformation(lineAtLastCaretOrMouse - 1);
                  quickAssistOffset = findRulerAnnotationOffset(
                      lineInfo.getOffset(), lineInfo.getLength() + 1);
                } else {
                  quickAssistOffset = getCaretPosition();
                }
              }

              // No fixable annotation found: viewer operation 22 runs only when the click was on
              // the caret line.
              if (quickAssistOffset == -1) {
                if (lineAtLastCaretOrMouse == getDocument().getLineOfOffset(getCaretPosition())
                    + 1) {
                  ((SourceViewer) getSourceViewer()).doOperation(22);
                }
              } else {
                // The caret moves to the annotation offset first so quick assist computes
                // proposals there.
                setCaretPosition(quickAssistOffset);

                // An already open quick assist popup is closed through the private hide method
                // before operation 22 opens it again.
                IQuickAssistAssistant quickAssistAssistant1 = 
                    ((SourceViewer) getSourceViewer()).getQuickAssistAssistant();
                if (quickAssistAssistant1 instanceof QuickAssistAssistant) {
                  // Close previous opened quick assist completion window.
                  Method privatehide = 
                      QuickAssistAssistant.class.getDeclaredMethod("hide");
                  if (privatehide != null) {
                    privatehide.setAccessible(true);
                    privatehide.invoke(quickAssistAssistant1);
                  }
                }
                ((SourceViewer) getSourceViewer()).doOperation(22);
              }
            }
          } catch (Throwable t) {
            if (log.isDebugEnabled()) {
              log.debug(t.getMessage(), t);
            }
          } finally {
            // Always reset, including after exceptions, so later calls report the caret line
            // again.
            rulerOperation = false;
          }
        }
        
        /**
         * Finds the offset of the ruler annotation
         * 
         * @param offset
         *          The caret offset
         * @param length
         *          The caret length
         * @return The offset or <code>-1</code>
         */
        private int findRulerAnnotationOffset(int offset, int length) {
          // Returns the offset of the first marker annotation in the range whose validation
          // problem carries quick fixes, or -1 when there is none.
          int quickAssistOffset = -1;
          IAnnotationModel annotationModel = getVerticalRuler().getModel();
          
          // Range iteration exists only on AnnotationModel; any other model yields -1.
          if (!(annotationModel instanceof AnnotationModel)) {
            // No support for iterating annotations in the model
            return quickAssistOffset;
          }

          // The two true flags include annotations that start before or end after the searched
          // range.
          Iterator iterator = ((AnnotationModel) annotationModel).getAnnotationIterator(
                  offset, length, true, true);
          while (iterator.hasNext()) {
            Annotation annotation = (Annotation) iterator.next();
            if (annotation instanceof MarkerAnnotation) {
                IMarker marker = ((MarkerAnnotation) annotation).getMarker();
                DocumentPositionedInfo dpi = null;
                try {
                  // A marker that cannot be converted leaves dpi null, so that annotation is
                  // skipped.
                  dpi = MarkerUtil.toDocumentPositionedInfo(marker);
                } catch (CoreException e) {
                  // Ignore
                }
                // Only validation problems count, and only when their quick fix list is non-empty.
                if (dpi instanceof ValidationProblemDPI) {
                  List quickFixes = ((ValidationProblemDPI) dpi).getQuickFixes();
                  if (quickFixes != null && !quickFixes.isEmpty()) {
                    quickAssistOffset = dpi.getOffset();
                    break;
                  }
                }
              
            }
          }
          return quickAssistOffset;
        }

      };
    
    // Registered under the 'RulerClick' id so ruler clicks run this action.
    setAction("RulerClick", rulerClickAction);
    rulerClickAction.setPageDetector(getTextOnlyPageDetector());
  }

  /**
   * @return A detector returning <code>true</code> if the text page from the 
   * multipage editor is active or in the case of a single editor.
   */
  protected TextOnlyPageDetector getTextOnlyPageDetector() {
    // Each call returns a new detector; isActive reads the host state at every call, so switching
    // pages changes the result without recreating actions.
    return new TextOnlyPageDetector() {
      @Override
      public boolean isActive() {
        return multiPageHost == null ? true : multiPageHost.isTextPage();
      }
    };
  }
  
  @Override
  protected void createNavigationActions() {
    // Word navigation and word selection are replaced with custom actions. For each, the integer
    // passed to the action is also the key whose StyledText binding is cleared with 0, so the
    // keystroke reaches the registered action instead of the widget's own handler.
    super.createNavigationActions();
    
    // Assumes the source viewer and its widget already exist when the navigation actions are
    // created.
    final StyledText textWidget = getSourceViewer().getTextWidget();
    
    // The plain movement actions call setCaretPosition with the offset used unchanged as a widget
    // offset and reveal it.
    final IAction previousWordAction = 
        new WordPreviousAction(17039363, this) {
      @Override
      protected void moveCaret(int newCaretPos) {
        // Passing true uses newCaretPos as a widget offset without model conversion.
        setCaretPosition(newCaretPos, true, true);
      }
    };
    previousWordAction.setActionDefinitionId("org.eclipse.ui.edit.text.goto.wordPrevious");
    
    setAction("org.eclipse.ui.edit.text.goto.wordPrevious", previousWordAction);
    // Clearing the widget binding hands this key to the action registered above.
    textWidget.setKeyBinding(17039363, 0);
    
    final IAction nextWordAction = new WordNextAction(17039364,this) {
      @Override
      protected void moveCaret(int newCaretPos) {
        setCaretPosition(newCaretPos, true, true);
      }
    };
    nextWordAction.setActionDefinitionId("org.eclipse.ui.edit.text.goto.wordNext");
    setAction("org.eclipse.ui.edit.text.goto.wordNext", nextWordAction);
    textWidget.setKeyBinding(17039364, 0);
    
    // The selection variants extend the selection to the new position through TextSelectionHelper
    // instead of moving the caret.
    final IAction previousSelectWordAction = 
        new WordPreviousAction(17170435, this) {
      @Override
      protected void moveCaret(int newCaretPos) {
        // caretRegion is an inherited field passed through to the helper unchanged.
        TextSelectionHelper.selectTo(newCaretPos, caretRegion);
      }
    };
    previousSelectWordAction.setActionDefinitionId(
        "org.eclipse.ui.edit.text.select.wordPrevious");
    setAction("org.eclipse.ui.edit.text.select.wordPrevious", previousSelectWordAction);
    textWidget.setKeyBinding(17170435, 0);
    
    
    final IAction nextSelectWordAction = new WordNextAction(17170436, this) {
      @Override
      protected void moveCaret(int newCaretPos) {
        TextSelectionHelper.selectTo(newCaretPos, caretRegion);
      }
    };
    nextSelectWordAction.setActionDefinitionId("org.eclipse.ui.edit.text.select.wordNext");
    setAction("org.eclipse.ui.edit.text.select.wordNext", nextSelectWordAction);
    textWidget.setKeyBinding(17170436, 0);
    
    // Word deletion also uses custom actions with their widget bindings cleared.
    final IAction deletePreviousWordAction = new DeletePreviousWordAction(this);
    deletePreviousWordAction.setActionDefinitionId("org.eclipse.ui.edit.text.deletePreviousWord");
    setAction("org.eclipse.ui.edit.text.deletePreviousWord", deletePreviousWordAction);
    textWidget.setKeyBinding(262152, 0);
    // Marked state-dependent so the action's enablement follows the editor state, including
    // read-only inputs.
    markAsStateDependentAction("org.eclipse.ui.edit.text.deletePreviousWord", true);
    
    final IAction deleteNextWordAction = new DeleteNextWordAction(this);
    deleteNextWordAction.setActionDefinitionId("org.eclipse.ui.edit.text.deleteNextWord");
    setAction("org.eclipse.ui.edit.text.deleteNextWord", deleteNextWordAction);
    textWidget.setKeyBinding(262271, 0);
    markAsStateDependentAction("org.eclipse.ui.edit.text.deleteNextWord", true);
    
  }

  /**
   * 
   * @return The line number (1 based) of the last mouse activity on the ruler during a ruler operation,
   * otherwise the caret line. 
   * @throws BadLocationException 
   */
  protected int getLineForLastMouseOrCaretActivity() throws BadLocationException {
    // During a ruler operation returns the last mouse line on the ruler plus one, or -1 when there
    // was none; otherwise the caret line plus one. Example: a click on ruler line index 4 yields
    // 5.
    int actualLine = 0;
    if (rulerOperation) {
      int mouseLine = getVerticalRuler().getLineOfLastMouseButtonActivity();
      if (mouseLine != -1) {
        actualLine = mouseLine + 1;
      } else {
        actualLine = -1;
      }
    } else {
      actualLine = getDocument().getLineOfOffset(getCaretPosition()) + 1;
    }
    return actualLine;
  }

  /**
   * Creates the actions related to "Track Changes" feature
   */
  private void createTrackChangesActions() {
    // Track Changes menu
    AbstractSchemaAction trackChangesAction = 
        new AbstractSchemaAction("Track_Changes", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    // Every action created here is a disabled placeholder with no behavior, registered only to
    // reserve its command id; all go into trackChangesActions so dispose can unregister them.
    trackChangesAction.setEnabled(false);
    // Collected here rather than in allActions, so updateActionsState and getTextActions do not
    // see these actions.
    trackChangesActions.add(trackChangesAction);
    trackChangesAction.setActionDefinitionId("com.valtevik.editor.author.track.changes");
    setAction("com.valtevik.editor.author.track.changes", trackChangesAction);
    
    // Accept change
    AbstractSchemaAction acceptTrackChangeAction = 
        new AbstractSchemaAction("Accept_Change", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    acceptTrackChangeAction.setEnabled(false);
    trackChangesActions.add(acceptTrackChangeAction);
    acceptTrackChangeAction.setActionDefinitionId(
        "com.valtevik.editor.author.accept.track.change");
    setAction("com.valtevik.editor.author.accept.track.change", acceptTrackChangeAction);
    
    // Accept change and move to next
    AbstractSchemaAction acceptTrackChangeAndNextAction = 
        new AbstractSchemaAction("Accept_change_and_move_to_next", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    acceptTrackChangeAndNextAction.setEnabled(false);
    trackChangesActions.add(acceptTrackChangeAndNextAction);
    acceptTrackChangeAndNextAction.setActionDefinitionId(
        "com.valtevik.editor.author.accept.track.change.and.move.to.next");
    setAction("com.valtevik.editor.author.accept.track.change.and.move.to.next", 
        acceptTrackChangeAndNextAction);
    
    // Accept all changes
    AbstractSchemaAction acceptAllTrackChangesAction = 
        new AbstractSchemaAction("Accept_all_changes", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    acceptAllTrackChangesAction.setEnabled(false);
    trackChangesActions.add(acceptAllTrackChangesAction);
    acceptAllTrackChangesAction.setActionDefinitionId(
        "com.valtevik.editor.author.accept.all.track.changes");
    setAction("com.valtevik.editor.author.accept.all.track.changes", acceptAllTrackChangesAction);
    
    // Reject change
    AbstractSchemaAction rejectTrackChangeAction = 
        new AbstractSchemaAction("Reject_Change", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    rejectTrackChangeAction.setEnabled(false);
    trackChangesActions.add(rejectTrackChangeAction);
    rejectTrackChangeAction.setActionDefinitionId(
        "com.valtevik.editor.author.reject.track.change");
    setAction("com.valtevik.editor.author.reject.track.change", rejectTrackChangeAction);
    
    // Reject change and move to next
    AbstractSchemaAction rejectTrackChangeAndNextAction = 
        new AbstractSchemaAction("Reject_change_and_move_to_next", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    rejectTrackChangeAndNextAction.setEnabled(false);
    trackChangesActions.add(rejectTrackChangeAndNextAction);
    rejectTrackChangeAndNextAction.setActionDefinitionId(
        "com.valtevik.editor.author.reject.track.change.and.move.to.next");
    setAction("com.valtevik.editor.author.reject.track.change.and.move.to.next", 
        rejectTrackChangeAndNextAction);
    
    // Reject all changes
    AbstractSchemaAction rejectAllTrackChangesAction = 
        new AbstractSchemaAction("Reject_all_changes", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    rejectAllTrackChangesAction.setEnabled(false);
    trackChangesActions.add(rejectAllTrackChangesAction);
    rejectAllTrackChangesAction.setActionDefinitionId(
        "com.valtevik.editor.author.reject.all.track.changes");
    setAction("com.valtevik.editor.author.reject.all.track.changes", rejectAllTrackChangesAction);
    
    // Comment change
    AbstractSchemaAction commentTrackChangeAction = 
        new AbstractSchemaAction("Comment_Change", null) {

          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    commentTrackChangeAction.setEnabled(false);
    trackChangesActions.add(commentTrackChangeAction);
    commentTrackChangeAction.setActionDefinitionId(
        "com.valtevik.editor.author.comment.track.change");
    setAction("com.valtevik.editor.author.comment.track.change", commentTrackChangeAction);
    
    AbstractSchemaAction highlightAction = 
        new AbstractSchemaAction("Highlight", null) {

          {
            setText(translator.getString("Highlight"));
          }
          
          @Override
          public void performAction() {
            // Placeholder in order to make the action appear in Workbench
          }
        };
    highlightAction.setEnabled(false);
    trackChangesActions.add(highlightAction);
    highlightAction.setActionDefinitionId("com.valtevik.editor.author.content.highlight");
    setAction("com.valtevik.editor.author.content.highlight", highlightAction);
    
    // One action for each predefined highlight color
    Map colors2Names = HighlightColors.getColorNames();
    // Highlight color actions get ids suffixed with a counter in the key order of the color map:
    // '.0', '.1' and so on; that numbering therefore depends on the order HighlightColors returns.
    int index = 0;
    for (Iterator iterator = colors2Names.keySet().iterator(); iterator.hasNext();) {
      final ro.sync.exml.view.graphics.Color color = (ro.sync.exml.view.graphics.Color) iterator.next();
      final String name = (String) colors2Names.get(color);
      AbstractSchemaAction a = new AbstractSchemaAction(name, null) {
        {
          setText(translator.getString(name));
        }
        
        @Override
        public void performAction() {
          // Placeholder in order to make the action appear in Workbench
        }
      };
      // Like the other placeholders, each color action starts disabled and does nothing when run.
      a.setEnabled(false);
      trackChangesActions.add(a);
      a.setActionDefinitionId("com.valtevik.editor.author.content.predefined.color.highlight." + index);
      setAction("com.valtevik.editor.author.content.predefined.color.highlight." + index, a);
      index ++;
    }
    
    // no color
    AbstractSchemaAction noColor = new AbstractSchemaAction("Choose_highlight_no_color", null) {
      {
        setText(translator.getString("Choose_highlight_no_color"));
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    // Same placeholder pattern for clearing the highlight color.
    noColor.setEnabled(false);
    trackChangesActions.add(noColor);
    noColor.setActionDefinitionId("com.valtevik.editor.author.content.no.color.highlight");
    setAction("com.valtevik.editor.author.content.no.color.highlight", noColor);
    
    // stop highlighting
    AbstractSchemaAction stopHighlighting = new AbstractSchemaAction("Stop_highlighting", null) {
      {
        setText(translator.getString("Stop_highlighting"));
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    stopHighlighting.setEnabled(false);
    trackChangesActions.add(stopHighlighting);
    stopHighlighting.setActionDefinitionId("com.valtevik.editor.author.stop.highlighting");
    setAction("com.valtevik.editor.author.stop.highlighting", stopHighlighting);
    
    // remove highlights
    AbstractSchemaAction removeHighlights = new AbstractSchemaAction("Remove_highlights", null) {
      {
        setText(translator.getString("Remove_highlights") + "...");   
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    removeHighlights.setEnabled(false);
    trackChangesActions.add(removeHighlights);
    removeHighlights.setActionDefinitionId("com.valtevik.editor.author.remove.highlight");
    setAction("com.valtevik.editor.author.remove.highlight", removeHighlights);
    
    AbstractSchemaAction addCommentAction = new AbstractSchemaAction("Add_Comment", null) {
      {
        setText(translator.getString("Add_Comment") + "...");
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    addCommentAction.setEnabled(false);
    trackChangesActions.add(addCommentAction);
    addCommentAction.setActionDefinitionId("com.valtevik.editor.author.add.comment");
    setAction("com.valtevik.editor.author.add.comment", addCommentAction);
    
    AbstractSchemaAction editCommentAction = new AbstractSchemaAction("Show_edit_comments", null) {
      {
        setText(translator.getString("Show_edit_comments") + "...");
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    editCommentAction.setEnabled(false);
    trackChangesActions.add(editCommentAction);
    editCommentAction.setActionDefinitionId("com.valtevik.editor.author.edit.comment");
    setAction("com.valtevik.editor.author.edit.comment", editCommentAction);
    
    AbstractSchemaAction removeCommentsAction = new AbstractSchemaAction("Remove_comments", null) {
      {
        setText(translator.getString("Remove_comments") + "...");
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    removeCommentsAction.setEnabled(false);
    trackChangesActions.add(removeCommentsAction);
    removeCommentsAction.setActionDefinitionId("com.valtevik.editor.author.remove.comment");
    setAction("com.valtevik.editor.author.remove.comment", removeCommentsAction);
    
    AbstractSchemaAction manageReviewsAction = new AbstractSchemaAction("Manage_reviews", null) {
      {
        setText(translator.getString("Manage_reviews"));
      }
      
      @Override
      public void performAction() {
        // Placeholder in order to make the action appear in Workbench
      }
    };
    manageReviewsAction.setEnabled(false);
    trackChangesActions.add(manageReviewsAction);
    manageReviewsAction.setActionDefinitionId("com.valtevik.editor.author.manage.reviews");
    setAction("com.valtevik.editor.author.manage.reviews", manageReviewsAction);
  }

  /**
   * @return <code>true</code> if the XML Authoring support is enabled.
   */
  public boolean hasAuthorSupport() {
    // Decides whether createActions registers the track changes placeholders.
    return EditorPlugin.includesAuthor();
  }

  /**
   * This is used to set the visibility state of "Show Definition.." action from context menu.
   *
   * @return <code>true</code> to show it or <code>false</code> to hide it.
   */
  public boolean showDefinition() {
    // Default hides the Show Definition entry; subclasses override to show it.
    return false;
  }
  
  /**
   * This method controls if the open resource support is added or not to context menu.
   * 
   * @return <code>true</code> to use open resource on this context selected string.
   */
  protected boolean useOpenResourceSupport() {
    // Controls whether the open-resource and open-file entries are added to the context menu.
    return true;
  }
  
  /**
   * This method controls if the spell check support is added or not to context menu.
   * 
   * @return <code>true</code> to use spell check support.
   */
  protected boolean useSpellCheckSupport() {
    // Also gates the learn-word action, the spell suggestion menu and creation of the automatic
    // checker.
    return true;
  }
  
  /**
   * This method controls if the go to matching bracket action is added or not to context menu.
   * @return <code>true</code> to use "go to matching bracket" support.
   */
  protected boolean useGoToMatchingBracketAction() {
    // Default false: the go-to-matching-bracket action is neither created nor shown.
    return false;
  }
  
  /**
   * This method controls if the toggle line comments support is added or not to context menu.
   * @return <code>true</code> to use "toggle line comment" action if available.
   */
  protected boolean useToggleLineCommentsAction() {
    // Default false: the toggle line comment action is neither created nor shown.
    return false;
  }
  
  /**
   * Final, so subclasses extend the menu through editorContextMenuIsAboutToShow; the menu is
   * cleared and rebuilt every time it opens.
   */
  @Override
  protected final void editorContextMenuAboutToShow(IMenuManager menu) {
    // Everything contributed on the previous show is removed first.
    menu.removeAll();
    
    // Unlicensed users get only the base text editor menu, without spell entries, customizers or
    // additions.
    if (licensed) {
      if (useSpellCheckSupport()) {
        // When the selection start sits on a spelling problem, suggestions go on top and the usual
        // menu moves into an 'Other actions' submenu.
        SpellCheckResult result = getSpellingResultAtCaret();
        if (result == null) {
          super.editorContextMenuAboutToShow(menu);
          editorContextMenuIsAboutToShow(menu);
        } else {
          // Show the spell menu.
          addSpellSuggestionActions(menu, result);
          // Also show the usual menu.
          AuthorMenuManager otherActions = new AuthorMenuManager(
              messages.getString("Other_actions")) {
            // Index-based inserts are dropped in this submenu, so contributors inserting at a
            // fixed index add nothing there.
            @Override
            public void insert(int index, IContributionItem item) {
              // Items are not inserted at a specific index in this menu.
            }
          };
          // The superclass fills the submenu exactly as it would the top menu, then the subclass
          // hook adds its items.
          super.editorContextMenuAboutToShow(otherActions);
          editorContextMenuIsAboutToShow(otherActions);
          menu.add(otherActions);            
        }
      } else {
        super.editorContextMenuAboutToShow(menu);
        editorContextMenuIsAboutToShow(menu);
      }
    
      // Contributions.
      SwtUtil.prepareMenu(menu);
      
      // ADD POPUP MENU CUSTOMIZER
      if (popUpMenuCustomizer != null) {
        // Workspace API customizers run first, then editor plugin customizers; both receive the
        // page access object.
        popUpMenuCustomizer.customizePopUpMenu(menu, getPageAccess());
      }
      
      //Add more editor plugins customizer over pop-up menu
      ActionBarContributorCustomizer[] editorCustomizers = SwtUtil.getActionBarContributorCustomizers();
      // Each customizer sees the menu already modified by the previous ones.
      if (editorCustomizers != null && editorCustomizers.length > 0) {
        for (int i = 0; i < editorCustomizers.length; i++) {
          editorCustomizers[i].customizeTextPopUpMenu(menu, getPageAccess());
        }
      }
    } else {
      // For the non-licensed users we show only the basic action provided by TextEditor
      super.editorContextMenuAboutToShow(menu);
    }
  }

  /**
   * Subclasses can use this function to add additional menu items.
   * 
   * @param menu menu as already completed by StandardTextEditor
   */
  protected void editorContextMenuIsAboutToShow(IMenuManager menu) {
    // Re-enable the actions when the menu is hidden.
    final Menu menuWidget = getStyledText().getMenu();
    // A one-shot listener re-enables every action in allActions when the menu hides and then
    // removes itself, so actions end enabled regardless of their state before the menu opened.
    if (menuWidget != null) {
      menuWidget.addMenuListener(new MenuAdapter() {
        public void menuHidden(MenuEvent e) {
          for (Iterator iterator = allActions.iterator(); iterator.hasNext();) {
            IAction action = (IAction) iterator.next();
            action.setEnabled(true);
          }
          
          menuWidget.removeMenuListener(this);
        }
      });
    }

    // Groups must exist before actions are appended to them by id.
    addGroup(menu, "group.copy", "Source&Refactory_Group_ID");
    
    // Mirrors the condition used in createActions, so the id looked up here is registered.
    if (getBlockCommentInfo() != null) {
      addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.toggleComment");
    }
    
    if (useToggleLineCommentsAction()) {
      addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.toggleLineComment");
    }
    
    if(useGoToMatchingBracketAction()) {
      addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.goToMatchingBracket");
    }
    
    // Additions groups nest: the addition group, then the XML group, then the source-and-refactor
    // group inside it.
    addGroup(menu, "additions", "Oxygen_addition_group_ID");
    // Additions sup-groups.
    addGroup(menu, "Oxygen_addition_group_ID", "XML_Additions_Group_ID");
    addGroup(menu, "XML_Additions_Group_ID", "Source&Refactory_Group_ID");
   
    // Base editor actions
    addGroup(menu, "additions", BASE_ACTIONS_ID);
    addGroup(menu, BASE_ACTIONS_ID, "Spell_and_folding_group_ID");  
    
    // Both open entries depend on the same switch; the open-resource action itself exists only for
    // workspace files.
    if (useOpenResourceSupport()) {
      addAction(menu, "group.open", "com.valtevik.editor.openResource");
      //Imposed editor supports.
      addAction(menu, "group.open", "com.valtevik.editor.openFile");
    }
    
    menu.add(new Separator());

    // Rebuilt on every show and left null for read-only editors.
    sourceMenu = null;
    if (isEditable()) {
      // We put a "Source..." menu in the context menu.
      sourceMenu = new AuthorMenuManager(messages.getString("Source"), "Source_Group_ID");
      menu.appendToGroup("Source&Refactory_Group_ID", sourceMenu);
      
      //Move Shift Left and Shift Right from global menu into Source menu.
      IContributionItem shiftLeftItem = menu.remove("ShiftLeft");
      // Shift Left and Shift Right are taken out of the top level and added back by id inside the
      // Source submenu.
      IContributionItem shiftRightItem = menu.remove("ShiftRight");
      addAction(menu, "Source_Group_ID", shiftLeftItem.getId());
      addAction(menu, "Source_Group_ID", shiftRightItem.getId());
    }
  }
  
  /**
   * @return The IDs of the preference pages shown from the context menu.
   */
  protected final String[] collectContextMenuPreferencePages() {
    // The id prefix switches between 'author' and 'editor' page ids depending on which plugin
    // flavor runs.
    String ui = EditorPlugin.isAuthor() ? "author" : "editor";
    
    // The editor's own pages come first, followed by the standard text editor pages.
    return new String[] {
      "com.valtevik." + ui + ".preferences.EditorConfigurationPage",
      "com.valtevik." + ui + ".preferences.EditorSavePreferencePage",
      "com.valtevik." + ui + ".preferences.EditorDiagramPreferencePage",
      "com.valtevik." + ui + ".preferences.SpellCheckPreferencePage",
      "com.valtevik." + ui + ".preferences.CustomValidationPage",
      "com.valtevik." + ui + ".preferences.CodeTemplatesPreferencePage",
      "com.valtevik." + ui + ".preferences.EditorDefaultSchemaAssociationPage",
      "com.valtevik." + ui + ".preferences.EditorDocumentCheckingPage",
      "com.valtevik." + ui + ".preferences.EditorCCPage",
      "com.valtevik." + ui + ".preferences.EditorCCXSLXPathPage",
      "com.valtevik." + ui + ".preferences.ColorsPage",
      "com.valtevik." + ui + ".preferences.XMLPrefixToColorPage",
      
      "org.eclipse.ui.preferencePages.GeneralTextEditor",
      "org.eclipse.ui.editors.preferencePages.Annotations",
      "org.eclipse.ui.editors.preferencePages.QuickDiff",
      "org.eclipse.ui.editors.preferencePages.Accessibility",
      "org.eclipse.ui.editors.preferencePages.Spelling"
    };
  }

  /**
   * Gets the spell check result at the selection start.
   * 
   * @return The spell check result.
   */
  private SpellCheckResult getSpellingResultAtCaret() {
    // Null when the checker does not exist or there is no problem at the selection start.
    SpellCheckResult result = null;
    if (autoSpellChecker != null) {
      result = autoSpellChecker.getResultAtOffset(getSelectionRange().x);
    }
    return result;
  }
  
  /**
   * Adds spell suggestion actions into the popup menu.
   * 
   * @param menu Popup menu.
   * @param spellResult Result.
   */
  private void addSpellSuggestionActions(
      IMenuManager menu, 
      final SpellCheckResult spellResult) {
    // The separators are created here because the top menu was cleared and the usual groups now
    // live in the submenu.
    menu.add(new Separator("Spell_and_folding_group_ID"));
    
    menu.add(new Separator("additions"));
    
    // Suggestions are added only when at least one exists.
    if (spellResult != null && spellResult.getSuggestions() != null && spellResult.getSuggestions().length > 0) {
      // Results of type 4 also get a delete action replacing the flagged range with empty text,
      // followed by a separator.
      if (spellResult.getType() == 4) {
        menu.appendToGroup("Spell_and_folding_group_ID", 
          new AbstractSchemaAction(messages.getString("Delete_repeated_word"), null) {
            @Override
            protected String getCategory() {
              return "SPELL_SUGGESTION";
            }
            @Override
            public void performAction() {
              try {
                getDocument().replace(spellResult.getOffset(), spellResult.getLength(), "");
              } catch (BadLocationException e) {
                log.warn(e.getMessage(), e);
              }
            }
          });
        //Add a separator after the delete suggestion
        menu.appendToGroup("Spell_and_folding_group_ID", new Separator());
      }
      
      // Each suggestion replaces exactly the result's offset and length with its text.
      String[] alternatives = spellResult.getSuggestions();
      for (int i = 0; i < alternatives.length; i++) {
  
        final String alternative = alternatives[i];
        menu.appendToGroup("Spell_and_folding_group_ID", 
          new AbstractSchemaAction(alternative, null) {
            @Override
            protected String getCategory() {
              return "SPELL_SUGGESTION";
            }
            @Override
            public void performAction() {
              try {
                // Replacement goes through the document, so it is one edit and triggers the usual
                // document listeners.
                getDocument().replace(spellResult.getOffset(), spellResult.getLength(), alternative);
              } catch (BadLocationException e) {
                log.warn(e.getMessage(), e);
              }
            }
          });
      }
      
      //Add a separator after the suggestions
      menu.appendToGroup("Spell_and_folding_group_ID", new Separator());
    }
    // The learn-word entry is shown for any result type other than 4 and 5, even without
    // suggestions.
    if (spellResult != null 
        && spellResult.getType() != 5
        && spellResult.getType() != 4) {
      menu.appendToGroup(
          "Spell_and_folding_group_ID", 
          getAction("com.valtevik.editor.learnWord"));
    }
  }

  /**
   * @return The editor style text component.
   */
  public StyledText getStyledText() {
    // Null before createPartControl creates the viewer.
    if (getSourceViewer() != null) {
      return getSourceViewer().getTextWidget();
    }
    return null;
  }
  
  
  /**
   * @return The undo manager.
   */
  public IUndoManager getUndoManager() {
    // The instance obtained from the configuration in the constructor.
    return undoManager;
  }
  
  /**
   * @return The quick assistance proposals provided at the current location or <code>null</code>.
   */
  public ICompletionProposal[] getQuickAssistantProposals() {
    // Runs synchronously on the UI thread and collects into a list, so callers on any thread get
    // the proposals computed at the live caret.
    final List<ICompletionProposal> proposalList = new ArrayList<ICompletionProposal>();
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        if (quickAssistProcessor.canAssist(quickAssistContext)) {
          ICompletionProposal[] proposalArray =
              quickAssistProcessor.computeQuickAssistProposals(quickAssistContext);
          if (proposalArray != null && proposalArray.length > 0) {
            proposalList.addAll(Arrays.asList(proposalArray));
          }
        }
      }
    });
    // Null rather than an empty array when nothing applies.
    return proposalList.isEmpty() ? null : (ICompletionProposal[]) proposalList.toArray(
        new ICompletionProposal[0]);
  }
  
  /**
   * @return <code>true</code> if the editor is a page of a multipage editor.
   */
  protected boolean isMultiPage() {
    return false;
  }
  
  /**
   * Builds wrappers from outside in: an evaluation group for standalone evaluation licenses, the
   * info panel for standalone editors, a fill composite when a breadcrumb or info panel exists,
   * and finally the source viewer inside the innermost parent.
   */
  @Override
  public void createPartControl(Composite parent) {
    // The help context id is the plugin id joined with the page id by a dot.
    final String helpPageID = getHelpPageID();
    if (helpPageID != null) {
      setHelpContextId(EditorPlugin.getPluginID() + "." + helpPageID);
    }
    
    // Evaluation border.
    if (!isMultiPage() && LicenseManager.getInstance().isLicensed() 
        && LicenseManager.getInstance().getLicenseInfo() != null
        && LicenseManager.getInstance().getLicenseInfo().isEvaluation()) {
      // The evaluation border is added only for standalone editors with an evaluation license.
      Composite fontEvalComposite = new Composite(parent, 0);
      FillLayout fillLayout = new FillLayout();
      fillLayout.marginHeight = 3;
      fillLayout.marginWidth = 5;
      fontEvalComposite.setLayout(fillLayout);
      
      Group fontEvalBorder = new Group(fontEvalComposite, 0);
      // A derived font is built from the group's font data and kept in groupFont so dispose can
      // free it.
      FontData fd = fontEvalBorder.getFont().getFontData()[0];
      fd.setStyle(1);
      groupFont = new Font(Display.getDefault(), fd);
      fontEvalBorder.setFont(groupFont);
      FillLayout groupLayout = new FillLayout();
      groupLayout.marginHeight = 5;
      fontEvalBorder.setLayout(groupLayout);
      fontEvalBorder.setText(EditorPlugin.getApplicationDisplayName() + " " 
          + messages.getString("For_evaluation_only"));
      // Subsequent widgets are created inside the group.
      parent = fontEvalBorder;
    }
    
    // Multipage editors get no info panel here, so infoNotificationsManager stays null for them.
    if (!isMultiPage()) {
      // Create the info panel.
      infoNotificationsManager = new InfoNotificationsManager();
      infoPanel = infoNotificationsManager.createInfoPanel(getContentType(), parent, this);
    }

    // The breadcrumb
    breadCrumbComposite = createBreadCrumbComposite(parent);
    // The viewer is wrapped in its own fill composite only when a breadcrumb or info panel shares
    // the parent.
    if (breadCrumbComposite != null || infoPanel != null) {
      // Encapsulate the source viewer in another composite.
      Composite breadCrumbParent = new Composite(parent, 0);
      breadCrumbParent.setLayout(new FillLayout());
      breadCrumbParent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
      parent = breadCrumbParent;
    }

    // Creates the viewer through createSourceViewer, which installs the key handler.
    super.createPartControl(parent);
    
    // Set editor background.
    setEditorBackground(EditorColors.getBackgroundRGB());
    
    // Matching bracket highlighter
    new BracketMatchHighlighter(this, getDocumentAdaptor());
    
    // The caret listener for character notification and the light bulb.
    new ElementHighlighter(this, true, true) {
      // On each caret update it reports the character code to the listener, cancels any pending
      // light bulb task and, when the icon is enabled, schedules a new one after 500 ms on the
      // shared static scheduler, so quick caret moves compute the bulb only once they pause.
      @Override
      public void caretUpdated() {
        if (currentCharListener != null) {
          currentCharListener.caretCharChanged(getCaretCharCode());
        }
        
        // Cancelling avoids computing the bulb for a caret position that is no longer current.
        if (lightBulbTask != null) {
          lightBulbTask.cancel();
        }
        // With the icon disabled, any bulb annotation is removed at once instead.
        if (quickAssistIconEnabled) {
          // Schedule a new one.
          lightBulbTask = new LightBulbTask() {
            protected void runTask() {
              SwtUtil.syncExec(new Runnable() {
                @Override
                public void run() {
                  // The check runs on the UI thread at task time, when the editor may no longer
                  // have a document.
                  if (OxygenBaseEditor.this.getDocumentAdaptor() == null) {
                    return;
                  }
                  // The range comes back as start and end offsets; a null range means no proposals
                  // apply and the bulb is removed.
                  int[] location = quickAssistProcessor.computeLightBulbRange(quickAssistContext);
                  try {
                    if (location != null) {
                      // Converts start and end to offset and length. Example: range [120, 135]
                      // becomes Point(120, 15).
                      Point bulbLoc = new Point(location[0], location[1] - location[0]);
                      // Move the light bulb only if the line changed
                      if (lightBulbLine != OxygenBaseEditor.this.getDocument().getLineOfOffset(bulbLoc.x)) {
                        OxygenBaseEditor.this.removeAllAnnotations(LightBulbAnnotation.ANNOTATION_TYPE);
                        OxygenBaseEditor.this.addAnnotation(bulbLoc, LightBulbAnnotation.ANNOTATION_TYPE, false);
                        lightBulbLine = OxygenBaseEditor.this.getDocument().getLineOfOffset(bulbLoc.x);
                      }
                    } else {
                      // Resetting lightBulbLine makes the next valid range add the bulb again.
                      OxygenBaseEditor.this.removeAllAnnotations(LightBulbAnnotation.ANNOTATION_TYPE);
                      lightBulbLine = -1;
                    }
                  } catch (BadLocationException e) {
                    if (log.isDebugEnabled()) {
                      log.debug(e.getMessage(), e);
                    }
                  }
                }
              });
            }
          };
          // The scheduler is static and shared by all editors of this class.
          markOccurrencesOption.schedule(lightBulbTask, 500);
        } else {
          // Removes the bulb when the icon option is off.
          OxygenBaseEditor.this.removeAllAnnotations(LightBulbAnnotation.ANNOTATION_TYPE);
        }
      }
    };
    
    // Read-only editors and editors without spell support never get a checker, so spell-related
    // calls become no-ops for them.
    if (isEditable() && useSpellCheckSupport()) {
      autoSpellChecker = new AutoSpellChecker(this);
    }
    
    // Deferred so the options apply after the checker above exists. fontData is cleared inside so
    // updateFont's equality check cannot skip the first application to the new widget and ruler.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        // Set the spell check options here, after the autoSpellChecker is created.
        SpellCheckOptions options = 
            (SpellCheckOptions) Options.getInstance().getObjectProperty(
                "spell.check.options");
        setSpellCheckOptions(options);
        
        //Do a font refresh for the whole editor.
        fontData = null;
        // Applies the current font data to the freshly created widget and ruler.
        updateFont(DpiUtil.getInstance().getEditorFontData());
      }
    });
  }
  
  @Override
  public void hideInfoPanel() {
    // The panel is disposed, not hidden, so it cannot reappear; a later call finds it disposed and
    // returns, and the parent is laid out to reclaim the space.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        if (infoPanel == null || infoPanel.isDisposed()) {
          return;
        }
        Composite infoPanelParent = infoPanel.getParent();
        infoPanel.setVisible(false);
        infoPanel.dispose();
        
        if (infoPanelParent != null) {
          infoPanelParent.layout();
        }          
      }
    });
  }
  
  
  /**
   * Creates the bread-crumb composite.
   * @param parent the parent composite.
   * @return The bread-crumb parent or <code>null</code> if the bread crumb 
   * is not available for the current part.
   */
  protected Composite createBreadCrumbComposite(Composite parent) {
    // By default no bread-crumb
    return null;
  }
  
  /**
   * Called after the folding support was installed.
   */
  protected void foldSupportInstalled() {
    // Lets the spell checker adapt once folding exists; editors without a checker do nothing.
    if (autoSpellChecker != null) {
      autoSpellChecker.foldingInstalled();
    }
  }
  
  /**
   * @return The code point of the character at the caret.
   */
  private int getCaretCharCode() {
    int charCode = 0;
    IDocument doc = getDocument();
    int caretPosition = getCaretPosition();
    if (doc != null && caretPosition >= 0) {
      int length = doc.getLength();
      if (caretPosition < length && length > 0) {
        try {
          charCode = doc.getChar(caretPosition);
          // The pair is combined only when a following character exists.
          if (Character.isHighSurrogate( (char) charCode) && (caretPosition + 1) < length) {
            char next = doc.getChar(caretPosition + 1);
            char[] chars = new char[] { (char)charCode, next };
            charCode = Character.codePointAt(chars, 0);
          }
        } catch (BadLocationException e) {
          log.error(e.getMessage(), e);
        }
      }
    }
    return charCode;
  }

  /**
   * Returns the drop target of the styled text
   *
   * @return the drop target.
   */
  private DropTarget getStyledTextDropTarget() {
    // Looked up once from the widget data and cached, including its absence until a drop target
    // appears.
    if (dropTarget == null) {
      StyledText styledText = getStyledText();
      if (styledText != null) {
        // The widget stores its drop target under the 'DropTarget' data key.
        Object dropTargetValue = getStyledText().getData("DropTarget");
        if (dropTargetValue != null && dropTargetValue instanceof DropTarget) {
          dropTarget = (DropTarget)dropTargetValue;
        } 
      }
    }
    return dropTarget;
  }

  /**
   * Get the original drop target listener. Return <code>null</code> if no 
   * <code>DropTargetListener</code> is registered with the styled text.
   * 
   * @return The original listener.
   */
  public DropTargetListener getOriginalDropTargetListener() {
    // The first listener on the widget's drop target is taken and cached; null when there is none.
    if (originalDropTargetListener == null) {
      DropTarget dropTarget = getStyledTextDropTarget();
      if (dropTarget != null) {
        DropTargetListener[] dropTargetListeners = dropTarget.getDropListeners();
        if (dropTargetListeners != null && dropTargetListeners.length > 0) {
          // Only the first registered listener is kept.
          originalDropTargetListener = dropTargetListeners[0];
        }
      }
    }
    return originalDropTargetListener;
  }

  /**
   * Registers a drop target.
   *
   * @param dropListener  dropTargetListener
   */
  protected void registerDropTargetListener(DropTargetListener2 dropListener) {
    // A single DropTargetSupport is attached on first registration; later listeners are added to
    // it rather than to the widget.
    if (dropTargetListener == null) {
      dropTargetListener = new DropTargetSupport();
      DropTarget dropTarget = getStyledTextDropTarget();
      if (dropTarget != null) {
        // Reusing an existing drop target keeps its transfer types for the support.
        dropTargetListener.setTransfers(dropTarget.getTransfer());
      } else {
        // Without an existing drop target a new one is created with operation 1 and no transfers
        // set on the support.
        dropTarget = new DropTarget(getStyledText(), 1);
      }
      dropTarget.addDropListener(dropTargetListener);
      dropTargetListener.setDropTarget(dropTarget);
    }
    // Passed with false to addDropListener; each registration appends another listener to the same
    // support.
    dropTargetListener.addDropListener(dropListener, false);
  }

  /**
   * Removes the drop listener.
   *
   * @param dropListener
   */
  protected void unregisterDropTargetListener(DropTargetListener2 dropListener) {
    // Does nothing when no listener was ever registered.
    if (dropTargetListener != null) {
      dropTargetListener.removeDropListener(dropListener);
    }
  }

  /**
   * Creates the source viewer and installs the key verify listener on it.
   */
  @Override
  protected final ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
    // Final replacement of the viewer creation step: the clipboard, annotation access and overview
    // ruler are set up before createViewer, which reads getOverviewRuler.
    clipboard = new Clipboard(parent.getDisplay());
    
    // Assigns the inherited annotation access and overview ruler fields that the decoration
    // support uses.
    fAnnotationAccess = createAnnotationAccess();
    fOverviewRuler = createOverviewRuler(getSharedColors());
    
    final ISourceViewer viewer =
        createViewer(parent, ruler, getOverviewRuler(), isOverviewRulerVisible(),
            styles, getOperationExecuter());
      // ensure source viewer decoration support has been created and configured
    getSourceViewerDecorationSupport(viewer);

    // Appended to the viewer's verify-key chain when supported, otherwise to the widget directly;
    // the same path is used to remove it on dispose.
    final VerifyKeyHandler verifyKeyHandler = new VerifyKeyHandler();
    if (viewer instanceof ITextViewerExtension) {
        ((ITextViewerExtension)viewer).appendVerifyKeyListener(verifyKeyHandler);
    } else {
        viewer.getTextWidget().addVerifyKeyListener(verifyKeyHandler);
    }

    // Removed when the widget is disposed so the handler does not outlive the widget.
    viewer.getTextWidget().addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        if (viewer instanceof ITextViewerExtension) {
            ((ITextViewerExtension) viewer).removeVerifyKeyListener(verifyKeyHandler);
        } else {
            viewer.getTextWidget().removeVerifyKeyListener(verifyKeyHandler);
        }
      }
    });

    return viewer;
  }

  /**
   * Creates a composite ruler for the editor.
   * 
   * @return A composite ruler.
   */
  protected CompositeRuler createCompositeRuler() {
    // FontAwareRuler always uses the editor's shared font when set through setFont.
    return new FontAwareRuler();
  }
  
  /**
   * Creates the execute operation logic.
   * 
   * @return A operation executer.
   */
  protected OperationExecuter getOperationExecuter() {
    // The content assistant is looked up once, when the executer is created, and used for every
    // later operation.
    final ContentAssistant contentAssistant = 
        (ContentAssistant) getSourceViewerConfiguration().getContentAssistant(
            getSourceViewer());
    return new OperationExecuter() {
      @Override
      public boolean execute(int operation) {
        switch (operation) {
          case ISourceViewer.CONTENTASSIST_PROPOSALS:
            // Normal assist shows all proposals; the auto-activation flag set by startCC is passed
            // on and then cleared, so only that one invocation counts as automatic.
            IContentAssistProcessor iContentAssistProcessor = 
                contentAssistant.getContentAssistProcessor(
                    "oXygen_content_type");
            ((CompletionProcessorBase) iContentAssistProcessor)
                .setShowOnlyCodeTemplates(false);
            ((CompletionProcessorBase) iContentAssistProcessor)
                .setAutoActivated(contentAssistFlag[0]);
            contentAssistant.showPossibleCompletions();
            // Cleared after use so the next manual request is not treated as auto-activated.
            contentAssistFlag[0] = false;
            return true;
          // Code templates mode shows only templates and is never reported as auto-activated.
          case CODE_TEMPLATES_ASSIST:
            iContentAssistProcessor = 
                contentAssistant.getContentAssistProcessor(
                    "oXygen_content_type");
            ((CompletionProcessorBase) iContentAssistProcessor)
                .setShowOnlyCodeTemplates(true);
            ((CompletionProcessorBase) iContentAssistProcessor)
            .setAutoActivated(false);
            contentAssistant.showPossibleCompletions();
            return true;
          // Other operations are declined so the viewer's default handling runs.
          default:
            return false;
        }
      }
    };
  }

  /**
   * Create the source viewer.
   * 
   * @param parent Parent (the editor page) UI component.
   * @param ruler The left side ruler.
   * @param overviewRuler The overview ruler (if added).
   * @param isOverviewRulerVisible <code>true<code> if the overview ruler should be created.  
   * @param styles The SWT styles to be applied on the viewer.
   * @param executer Executes the custom operations.
   * @return The source viewer.
   */
  protected ISourceViewer createViewer(Composite parent, IVerticalRuler ruler,
      IOverviewRuler overviewRuler, boolean isOverviewRulerVisible, int styles, 
      final OperationExecuter executer) {
    // Anonymous SourceViewer that routes operations through the executer and creates its widget
    // through createStyledText.
    return new SourceViewer(parent, ruler, getOverviewRuler(),
            isOverviewRulerVisible, styles) {
      /**
       * Handles the shift operations and the custom operations.
       */
      @Override
      public void doOperation(int operation) {
        // Operation codes 8 and 9 go to indentRight and indentLeft instead of the viewer's own
        // shifting.
        switch (operation) {
          case 8:
            indentRight();
            break;
          case 9:
            indentLeft();
            break;
          default:
            // Every other code goes to the executer first; the superclass handles it only when
            // there is no executer or the executer declines.
            if (executer == null || executer.execute(operation) == false) {
              // Call the super class only if we could not execute the operation.
              super.doOperation(operation);
            }
        }
      }

      @Override
      protected StyledText createTextWidget(Composite parent, int styles) {
        // Lets subclasses supply the widget; by default it is a FontAwareStyledText.
        return createStyledText(parent, styles);
      }
    };
  }
  
  /**
   * Creates the actual styled text component. Extenders may provide
   * the customized component.
   * 
   * @param parent The parent.
   * @param styles SWT styles.
   * @return The styled text instance.
   */
  protected StyledText createStyledText(Composite parent, int styles) {
    // The font-aware widget applies the editor's shared font on setFont.
    return new FontAwareStyledText(parent, styles);
  }
  
  /**
   * @return <code>true</code> to do some custom "paste" operations. 
   */
  protected boolean customPaste() {
    // Default false; subclasses return true for their own paste handling.
    return false;
  } 
  
  /**
   * Creates the configuration.
   * @return The configuration.
   */
  protected abstract EditorAssistSupport createConfiguration(); 
  
  /**
   * Convert with Trang operation
   */
  protected void convertWithTrang() {
    // A dirty editor must be saved first: Yes saves and continues, while No or closing the dialog
    // aborts.
    if (isDirty()) {
      // save the editor
      String title = messages.getString("Save");
      String message = new StringBuilder(messages.getString("This_operation_requires_saving")).
          append(". ").append(messages.getString("Do_you_want_to_continue")).toString();
      String[] options = new String[] {
          IDialogConstants.YES_LABEL,
          IDialogConstants.NO_LABEL};


      // The dialog result index follows the options array: 0 is Yes, 1 is No.
      switch (SwtUtil.showConfirmDialog(getSite().getShell(), title, message, options)) {
        case 0:
          doSave(new NullProgressMonitor());
          break;
        case 1:
          // do nothing
          return;
        default:
          return;
      }
    }
    // Status shows 'in progress' before the dialog opens.
    EditorStatus s = new EditorStatus(messages.getString("Convert") + " - " + messages.getString("In_progress"));
    setStatus(s);

    try {
      TrangConvertDialog convertDialog = new TrangConvertDialog(
          getSite().getShell(), getEditorLocation());
      convertDialog.open();
      
      // Result 1 reports success, -1 reports failure; any other result clears the status message.
      switch (convertDialog.getResult()) {
        case 1:
          s = new EditorStatus(messages.getString("Convert") + " - "
              + messages.getString("Successfull"), false, 0);
          setStatus(s);
          break;
        case -1:
          s = new EditorStatus(messages.getString("Convert") + " - "
              + messages.getString("Failed"), false, 2);
          setStatus(s);
          break;
        // setStatus treats a null message as clearing the status.
        default:
          s = new EditorStatus(null, false, 0);
          setStatus(s);
          break;
      }
    } catch (Throwable t) {
      if (log.isDebugEnabled()) {
        log.debug(t.getMessage(), t);
      }
      // On an exception the status is cleared and the error is logged only at debug level.
      s = new EditorStatus(null, false, 2);
      setStatus(s);
    }
  }

  /**
   * Spell check operation
   */
  final protected void checkSpelling() {
    // Any failure is logged; focus returns to the editor only after a factory was created and the
    // check ran.
    try {
      SpellCheckTextSourceFactory textSourceFactory = createSpellCheckTextSourceFactory();
      // A null factory, as a host may return, skips spell checking.
      if (textSourceFactory != null) {
        SpellCheckManager.getInstance().checkSpelling(textSourceFactory);
        setFocus();
      }
    } catch (Throwable e) {
      log.error(e.getMessage(), e);
    } finally {
      log.debug("Spell Checking Ended");
    }
  }

  /**
   * Create the text source factory for the main spell check action.
   * 
   * @return The factory.
   */
  protected SpellCheckTextSourceFactory createSpellCheckTextSourceFactory() {
    // With a non-text page active the host supplies the text source; otherwise this editor's text
    // is checked.
    if (multiPageHost != null && !multiPageHost.isTextPage()) {
      return multiPageHost.createSpellCheckTextSourceFactory();
    } else {
      // Operation invoked directly in the current page
      return new SpellCheckTextSourceFactory() {
        public TextSource createTextSource(
            SpellCheckOptions spellCheckOptions, 
            boolean visitingStrategy) {
          return new SpellCheckTextSource(
              OxygenBaseEditor.this, 
              visitingStrategy);
        }
      };
    }
  }

  /**
   * @return The caret position in the document.
   */
  public int getCaretPosition() {
    // The widget offset is converted to a model offset because folded regions make them differ;
    // returns 0 without viewer or widget.
    int retVal = 0;
    ISourceViewer sv = getSourceViewer();
    if (sv != null) {
      StyledText textWidget = sv.getTextWidget();
      if (textWidget != null) {
        // Example: with 30 characters folded above the caret, widget offset 50 maps to model
        // offset 80.
        retVal = widgetOffset2ModelOffset(sv, textWidget.getCaretOffset());
      }
    }
    return retVal;
  }

  /**
   * Show the located position.
   * 
   * @param startOffset 
   * @param length
   */
  public void revealPosition(int startOffset, int length) {
    // Offsets are model offsets passed straight to the viewer.
    getSourceViewer().revealRange(startOffset, length);
  }

  /**
   * Set the caret position inthe current document.
   * @param offset The offset.
   */
  public void setCaretPosition(int offset) {
    // The offset is treated as a model offset, converted to a widget offset and revealed.
    setCaretPosition(offset, true, false);
  }
  
  /**
   * Set the caret position inthe current document.
   * 
   * @param offset Offset.
   * @param hasToExpand <code>true</code> to reveal the new position.
   * @param isModelOffset <code>true</code> if the offset is already a widget offset.
   */
  public void setCaretPosition(int offset, boolean hasToExpand, boolean isModelOffset) {
    // Despite its name, isModelOffset true means the offset is used unchanged as a widget offset;
    // false converts it from a model offset. The result is clamped into its line of the visible
    // document. Example: offset 56 inside a \r\n after a line spanning 40 to 55 is moved to 55.
    if (getSourceViewer() == null) {
      return;
    }
    final StyledText textWidget = getSourceViewer().getTextWidget();
    // The conversion can yield -1 for offsets inside folded text; the lookup below then fails and
    // is only logged.
    int widgetOffset = isModelOffset ? offset : modelOffset2WidgetOffset(getSourceViewer(), offset);
    
    // Assert the offset is in a visible line
    IDocument doc = getVisibleDocument();
    try {
      // A bad offset is only logged and the unclamped value is still applied.
      IRegion lineRegion = doc.getLineInformationOfOffset(widgetOffset);
      if (widgetOffset < lineRegion.getOffset()) {
        widgetOffset = lineRegion.getOffset();
      } else if (widgetOffset > lineRegion.getOffset() + lineRegion.getLength()) {
        widgetOffset = lineRegion.getOffset() + lineRegion.getLength();
      }
    } catch (BadLocationException e) {
      log.warn(e.getMessage(), e);
    }

    try {
      // Revealing needs a model offset, so the widget offset is converted back when it came from a
      // model offset.
      textWidget.setCaretOffset(widgetOffset);
      if (hasToExpand) {
        getSourceViewer().revealRange(isModelOffset ? widgetOffset 
            : widgetOffset2ModelOffset(getSourceViewer(), widgetOffset), 0);
      }
    } catch (IllegalStateException e) {
      // The offset was not valid
    }
    
    // Programmatic caret listeners are notified even if setting the caret failed.
    notifyCaretListeners();
  }

  /**
   * Set the repairer for this editor.
   * 
   * @param repairer the repairer to be set.
   */
  public void setRepairer(IPresentationRepairer repairer) {
    // Until a repairer is set, refresh and the color option listeners do nothing.
    this.presentationRepairer = repairer;
  }

  /**
   * <code>true</code> while a content assist or quick assist session is open.
   */
  private boolean assistSessionActive = false;

  /**
   * Records whether a content assist or quick assist session is open and refreshes the actions
   * state, so actions can follow the session. EditorAssistSupport calls it when the proposals
   * popup opens and closes.
   *
   * @param active <code>true</code> when the session starts, <code>false</code> when it ends.
   */
  public void setAssistSessionActive(boolean active) {
    this.assistSessionActive = active;
    updateActionsState();
  }

  /**
   * @return <code>true</code> while a content assist or quick assist session is open.
   */
  public boolean isAssistSessionActive() {
    return assistSessionActive;
  }

  /**
   * Clears the validation status and markers.
   */
  public void clearValidationMarkers() {
    // The status message is cleared first for every input type.
    setStatus(new EditorStatus(null, false, 0));
    // Workspace files lose their markers through MarkerUtil; path inputs have their file's markers
    // cleared by the error reporter.
    if (getEditorInput() instanceof IFileEditorInput) {
      try {
        MarkerUtil.removeMarkers(getEditedIFile(), 2);
      } catch (CoreException e) {
        // Nothing to do
      }
    } else if (getEditorInput() instanceof IPathEditorInput) {
      HashSet<File> files = new HashSet<File>(1);
      files.add(getEditedFile());
      ((ErrorReporter)ErrorMessenger.getInstance()).clearMarkers(files);
    }
  }

  /**
   * Get the URL of the edited document.
   * 
   * @return the URL of the loaded document or 
   * <code>NULL</code> if the content  was not loaded from a file URL.
   */
  public URL getLoadedURL() {
    // Location derived from the editor input; callers such as getSystemId handle a missing
    // location.
    return EditorInputs.getLocation(getEditorInput());
  }

  /**
   * Get the document loaded.
   * @return the document loaded.
   */
  public IDocument getDocument() {
    // Looked up through EditorInputs on every call rather than cached.
    return EditorInputs.getDocument(this);
  }

  /**
   * Get the document loaded in the real presentation.
   * 
   * @return the document loaded.
   */
  public IDocument getVisibleDocument() {
    // Default returns the model document; subclasses with a different presentation override it.
    return getDocument();
  }

  @Override
  public String getSystemId() {
    // An empty string stands for an input without location.
    String result = "";
    URL location = getLoadedURL();
    if (location != null) {
      result = location.toString();
    }
    return result;
  }

  @Override
  public String getEditorID() {
    // The runtime class name, so each subclass gets its own id.
    return getClass().getName();
  }
  
  /**
   * @return EclipseIFile associated with the opened document.
   */
  @Override
  public IFile getEditedIFile() {
    // Null for every input that is not a workspace file.
    IEditorInput input = getEditorInput();
    if (input instanceof IFileEditorInput) {
      return ((IFileEditorInput)input).getFile();
    }
    return null;
  }

  /**
   * @return File associated with the opened document.
   */
  @Override
  public File getEditedFile() {
    // Linked workspace files and files without a local location give null; URI inputs go through a
    // canonical file conversion, and malformed URIs give null.
    IEditorInput input = getEditorInput();
    
    File jFile = null;
    if (input instanceof IFileEditorInput) {
      IFile file = ((IFileEditorInput) input).getFile();
      // Linked files are excluded even when they have a local location.
      if (!file.isLinked() && file.getLocation() != null) {
        jFile = file.getLocation().toFile();
      }
    } else if (input instanceof IURIEditorInput) {
      try {
        // Conversion goes through URL, so URI schemes without a URL handler end up in the catch.
        jFile = URLUtil.getCanonicalFileFromFileUrl(((IURIEditorInput) input).getURI().toURL());
      } catch (MalformedURLException e) {
        // ignore
      }
    }

    return jFile;
  }

  /**
   * Converts a widget offset to a document offset, considering that some parts of the document may be hidden (collapsed).
   *
   * @param offset the text offset of the styled text widget
   * @return the offset in terms of the document
   */
  public int getRealOffset(int offset) {
    // Fails for offsets inside folded text in the same way as the viewer conversion it delegates
    // to.
    return widgetOffset2ModelOffset(getSourceViewer(), offset);
  }
  
  /**
   * @return The selection start and end as document offsets.
   */
  public Point getSelection() {
    // Start and end are converted separately, so the result is a model start and end, not a
    // length.
    final StyledText textWidget = getStyledText();
    if (textWidget != null) {
      Point sel = textWidget.getSelection();
      sel.x = getRealOffset(sel.x);
      sel.y = getRealOffset(sel.y);
      return sel;
    } 
    return new Point(0, 0);
  }

  /**
   * @return The current selection range (offset and length) in the document.
   */
  public Point getSelectionRange() {
    // Converts the end rather than the length, so folded text inside the selection is counted.
    // Example: widget range (10, 5) gives end 15; with 10 characters folded between, model start
    // 10 and end 25 yield (10, 15).
    final StyledText textWidget = getStyledText();

    if (textWidget != null) {
      Point retVal = textWidget.getSelectionRange();
      // Turns the length into an end offset before conversion.
      retVal.y += retVal.x;
      retVal.x = getRealOffset(retVal.x);
      retVal.y = getRealOffset(retVal.y);
      retVal.y -= retVal.x;
      return retVal;
    }
    return new Point(0, 0);
  }

  /**
   * Unindents the selected content.
   */
  public void indentLeft() {
    indentSelection(true);
  }

  /**
   * Indents the selected content.
   */
  public void indentRight() {
    indentSelection(false);
  }

  /**
   * Indent or unindent the user selection.
   * 
   * @param left <code>true</code> to indent to the left.
   */
  private void indentSelection(boolean left) {
    // IndentUtil returns the new start and end of the indented block, which are reselected; null
    // means nothing was changed and the selection stays.
    int[] offsets = IndentUtil.indent(
        left, 
        getDocument(), 
        getSelectionRange(), 
        useTabs, 
        tabSize, 
        getDefaultLineDelimiter());
    // Keeps the changed lines selected so repeated indents act on the same block.
    if (offsets != null) {
      selectAndReveal(offsets[0], offsets[1] - offsets[0]);
    }
  }

  /**
   * Updates the editor state in the status line.
   * 
   * @param xml Flag passed to the status line update.
   */
  public void updateState(final boolean xml) {
    // Posted asynchronously; an editor without a site at run time is skipped.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (getEditorSite() == null) {
          return;
        }
        
        // The breadcrumb is packed so it fits content that may have changed with the state.
        if (breadCrumbComposite != null && !breadCrumbComposite.isDisposed()) {
          breadCrumbComposite.pack();
        }
        
        // A null status clears the status line message.
        StatusLineUpdater.update(getEditorSite().getActionBars(), status, xml);
      }
    });
  }

  /**
   * @return The view/panel used to display XPath results.
   */
  public XPathResultsView getOxygenXPathView() {
    // Looks up an open view first, opens it when absent, and brings it to the top when found or
    // hidden.
    if (xpathResultsView == null || xpathResultsView.isDisposed()) {
      xpathResultsView = 
          (XPathResultsView) getSite().getPage().findView(
              XPathResultsView.getViewID());
      if (xpathResultsView == null) {
        try {
          xpathResultsView = (XPathResultsView) 
              getSite().getPage().showView(XPathResultsView.getViewID());
        } catch (PartInitException e) {
          log.error(e.getMessage(), e);
          xpathResultsView = null;
        }
      } else {
        // A found view is raised in case it sits behind another part.
        getSite().getPage().bringToTop(xpathResultsView);
      }
    } else {
      // An already known view is raised only when it is not visible.
      if (!getSite().getPage().isPartVisible(xpathResultsView)) {
        getSite().getPage().bringToTop(xpathResultsView);
      }
    }
    return xpathResultsView;
  }
  
  @Override
  public void setCurrentCharListener(CaretCharListener currentCharListener) {
    this.currentCharListener = currentCharListener;
  }
  
  /**
   * Insert a string at the current cursor position.
   * 
   * @param text Text to insert.
   * @throws BadLocationException 
   */
  public void insertAtCursor(String text) throws BadLocationException {
    // Line delimiters in the text are converted to the document's delimiter before insertion.
    int caretPosition = getCaretPosition();
    String converted = LineDelimiters.convert(text, getDefaultLineDelimiter());
    getDocument().replace(caretPosition, 0, converted);
    setCaretPosition(caretPosition + converted.length());
  }

  /** 
   * @return <code>true</code> if the editor is saving.
   */
  public boolean isSaving() {
    // True inside doSave or doSaveAs, including nested calls.
    return saveDepth > 0;
  }

  /**
   * Final: saveDepth counts nested saves for isSaving. Unlicensed editors return without saving,
   * and the finally still decrements the depth.
   */
  @Override
  public final void doSave(IProgressMonitor progressMonitor) {
    try {
      // Incremented before the license check so the finally always balances it.
      saveDepth++;
      // Without a license nothing is written and no error is reported.
      if (!licensed) {
        return;
      }
      super.doSave(progressMonitor);
      // The stamp becomes the saved file's timestamp.
      modificationTimeStamp = URLTimestampUtil.getTimeStamp(getEditorLocation());
    } finally {
      saveDepth--;
    }
  }
  
  /**
   * The adaptor is cleared so the next access wraps the reverted document, and the whole view is
   * repainted.
   */
  @Override
  public void doRevertToSaved() {
    // Dropped before super so no code running during the revert reuses the old adaptor.
    documentAdaptor = null;
    super.doRevertToSaved();
    modificationTimeStamp = URLTimestampUtil.getTimeStamp(getEditorLocation());
    // Full repaint since the entire content may have changed.
    refresh();
  }

  /**
   * Updates the timestamp.
   */
  public void updateModificationTimeStamp() {
    // Sets wall-clock time, the same source the document listener uses.
    modificationTimeStamp = System.currentTimeMillis();
  }
  
  /**
   * Same depth and license handling as doSave; the adaptor is dropped because Save As may change
   * the input and document.
   */
  @Override
  public final void doSaveAs() {
    try {
      saveDepth++;
      if (!licensed) {
        return;
      }
      super.doSaveAs();
      // Cleared after the superclass finished, so the next access wraps the document of the new
      // input.
      documentAdaptor = null;
      modificationTimeStamp = URLTimestampUtil.getTimeStamp(getEditorLocation());
    } finally {
      saveDepth--;
    }
  }
  
  /**
   * Returns an indentation string constructed to fit to the configured tab
   * settings.
   *
   * @return  the indentation string
   */
  public String buildTab() {
    // One indentation unit built from the current tab settings, as inserted by the Tab key.
    return IndentUtil.buildIndent(useTabs, tabSize, false);
  }

  /**
   * @return true if the editor is configured to use tabs.
   */
  public boolean isUsingTabs() {
    return useTabs;
  }

  /**
   * Get the configured tab size.
   * 
   * @return the tab size
   */
  public int getTabSize() {
    return tabSize;
  }
  
  /**
   * @return <code>true</code> if the incremental find target is installed.
   */
  private boolean hasIncrementalFindTarget() {
    // Detected by scanning the widget's raw listeners through reflection for a typed listener
    // whose class is the text editor's IncrementalFindTarget; any failure counts as not installed.
    StyledText styledText = getStyledText();
    if (styledText != null) {
      try {
        Listener[] listeners = getWidgetListeners(styledText);
        if (listeners != null) {
          for (Listener listener : listeners) {
            if (listener instanceof TypedListener) {
              TypedListener typedListener = (TypedListener) listener;
              // Matched by class name because that class is not accessible from here.
              if ("org.eclipse.ui.texteditor.IncrementalFindTarget"
                  .equals(typedListener.getEventListener().getClass().getName())) {
                return true;
              }
            }
          }
        } else {
          return false;
        }
      } catch (Throwable t) {
        return false;
      }
    }
    return false;
  }

  /**
   * @return The listeners registered on the widget, obtained through reflection.
   */
  private Listener[] getWidgetListeners(StyledText styledText) {
    // Reads the widget's private event table and then its listeners array through reflection;
    // returns null when either field cannot be read.
    Listener[] listeners = null;
    Class<? extends StyledText> clazz = styledText.getClass();
    Class<?> parentClass = clazz.getSuperclass();
    // Walks up to the Widget class, which declares the event table field.
    while (parentClass != null && !Widget.class.equals(parentClass)) {
      parentClass = parentClass.getSuperclass();
    }
    if (parentClass != null) {
      try {
        // The field is made accessible because it is private.
        Field field = parentClass.getDeclaredField("eventTable");
        field.setAccessible(true);
        Object object = field.get(styledText);
        // The listeners array is read from whatever class holds the event table at runtime.
        field = object.getClass().getDeclaredField("listeners");
        field.setAccessible(true);
        listeners = (Listener[]) field.get(object);
      } catch (Throwable t) {
        log.error(t.getMessage(), t);
      }
    }
    return listeners;
  }

  /**
   * Allow an editor to customize the behavior before handling a VerifyEvent for a key stroke.
   * 
   * @param event The verify event.
   */
  protected void preVerifyEvent(VerifyEvent event) {
    // Add here extra key event interceptors.
  }

  @Override
  public void performRevert() {
    // Overridden only to call the superclass.
    super.performRevert();
  }

  /**
   * @return <code>true</code> if the Content Completion window is active.
   */
  protected boolean isCCWindowActive() {
    // True only when the assistant is a CompletionPopup that reports itself active.
    boolean result = false;
    
    final ContentAssistant contentAssistant =
        (ContentAssistant) getSourceViewerConfiguration().getContentAssistant(getSourceViewer());
    if (contentAssistant != null) {
      // Other assistant types are treated as inactive.
      if (contentAssistant instanceof CompletionPopup) {
        if (((CompletionPopup)contentAssistant).isActive()) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Cancel the Content Completion window if present.
   */
  @Override
  public void cancellCC() {
    // Returns quietly before the configuration or viewer exist.
    SourceViewerConfiguration sourceViewerConfiguration = getSourceViewerConfiguration();
    ISourceViewer sourceViewer = getSourceViewer();
    if (sourceViewerConfiguration == null || sourceViewer == null) {
      return;
    }
    final IContentAssistant contentAssistant =
        getSourceViewerConfiguration().getContentAssistant(sourceViewer);
    if (contentAssistant != null) {
      // Only a CompletionPopup can be hidden here; other assistants are left open.
      if (contentAssistant instanceof CompletionPopup) {
        ((CompletionPopup)contentAssistant).hide();
      }
    }
  }

  /**
   * @param skipSmartEnter <code>true</code> to skip the Smart Enter operation.
   */
  void setSkipSmartEnter(boolean skipSmartEnter) {
    this.skipSmartEnter = skipSmartEnter;
  }

  /**
   * Allow an editor to customize the behavior after handling a VerifyEvent for a key stroke.
   * 
   * @param event The verify event.
   */
  protected void postVerifyEvent(VerifyEvent event) {
    // Nothing happens while the completion popup is active, so keys such as Enter reach the popup.
    if (!isCCWindowActive()) {
      // Enter is consumed and replaced by insertLineBreak unless skipSmartEnter is set.
      if (SwtUtil.isEnterKey(event.keyCode)) {
        // With skipSmartEnter set, the widget handles Enter itself.
        if (!skipSmartEnter) {
          // Smart enter.
          event.doit = false;
          insertLineBreak(getCaretPosition(), false);
        }
      } else if (hardLineWrap && !Character.isISOControl(event.character) 
          && event.stateMask == 0) {
        // Hard wrap handles printable characters typed without modifiers, inside one compound edit
        // with redraw off.
        try {
          beginCompoundEdit();
          getStyledText().setRedraw(false);
          
          IDocument doc = getDocument();
          int offset = getCaretPosition();
          int lineNo = doc.getLineOfOffset(offset);
          IRegion lineRegion = doc.getLineInformation(lineNo);
          String line = doc.get(lineRegion.getOffset(), lineRegion.getLength());
          
          // A lineWidth of -1 falls back to the stored option value.
          int widthLimit = lineWidth != -1 ? 
              lineWidth: Options.getInstance().getIntegerProperty("editor.line.width");
          // Wrapping is considered only once the typed character would pass the limit. Example:
          // limit 80, line starting at 1000, caret at 1080 gives column 81, so a wrap point is
          // searched.
          if ((offset - lineRegion.getOffset() + 1) > widthLimit) {
            // The offset of the current char relative to the start line
            int lineOffset = offset - lineRegion.getOffset();
            // Builds the line as it will look after the typed character is inserted at the caret
            // column.
            String newLine = 
                line.substring(0, lineOffset) + event.character + line.substring(lineOffset);
            // A wrap offset inside that line, or -1 when no break point exists; with -1 the
            // character is typed normally.
            int index = TextLayoutUtil.findWrapOffset(newLine, widthLimit);
            if (index != -1) {
              // The widget does not insert the character; it is inserted below so the character
              // and the break are one undo step.
              event.doit = false;
              // Insert the typed char, then break the line.
              doc.replace(offset, 0, "" + event.character);
              // The break offset in the document is the line start plus the wrap index.
              int endLineOfIndentSegment = lineRegion.getOffset() + index;
              insertLineBreak(endLineOfIndentSegment, true);
              // Correct the caret position, if the chars after it moved to the next line.
              if (offset > endLineOfIndentSegment) {
                // When the break lands before the caret, insertLineBreak leaves the caret at the
                // new line's start or indent, so it is moved forward by the distance between the
                // break and the old caret. Example: break at 1070 and caret at 1080 puts the caret
                // 10 characters further on.
                setCaretPosition(getCaretPosition() + (offset - endLineOfIndentSegment));
              }
            }
          }
        } catch (BadLocationException e) {
          if (log.isDebugEnabled()) {
            log.debug(e.getMessage(), e);
          }
        } finally {
          // Always closes the compound edit and restores drawing, even after a failure.
          endCompoundEdit();
          getStyledText().setRedraw(true);
        }
      }
    }
  }

  /**
   * Insert a line break at the specified offset.
   * 
   * @param offset Offset.
   * @param inBatch <code>true</code> if already inside a compound edit.
   */
  private void insertLineBreak(int offset, boolean inBatch) {
    // With inBatch true the caller already opened a compound edit, so this method neither opens
    // nor closes one.
    try {
      if (!inBatch) {
        beginCompoundEdit();
        getStyledText().setRedraw(false);
      }
      
      // lineNumber starts from 0.
      int lineNumber = getDocument().getLineOfOffset(offset) + 1;
      // The new line receives the document's default delimiter.
      getDocument().replace(offset, 0, getDefaultLineDelimiter());
      
      // lineNumber is the one-based number of the line that held the offset; the adaptor's
      // indentLine is asked for the line after it.
      if (indentOnEnter) {
        // Returns the offset after the indentation it applied, or -1 when it could not indent.
        int newOffsetIndent = TextLayoutUtil.indentLine(
                getDocumentAdaptor(), lineNumber + 1, buildTab(), false);
        // Without indentation the caret goes to the adaptor's start of that line.
        if (newOffsetIndent == -1) {
          // Start the caret on the first character of the line
          try {
            // When that line does not exist the offset stays -1 and the caret is not moved.
            newOffsetIndent = getDocumentAdaptor().getOffsetOfLineStart(
                    lineNumber + 1);
          } catch (javax.swing.text.BadLocationException e) {
            // The destination line does not exists.
          }
        }
        if (newOffsetIndent != -1) {
          setCaretPosition(newOffsetIndent, true, false);
        }
      } else {
        // Here the one-based number is used as a zero-based index, which selects the newly created
        // line. Example: a break on line index 3 gives 4, the index of the new line.
        IRegion lineInfo = getDocument().getLineInformation(lineNumber);
        setCaretPosition(lineInfo.getOffset(), true, false);
      }
    } catch (BadLocationException e) {
      // Do nothing.
    } finally {
      // Mirrors the opening condition so an outer compound edit is left to its owner.
      if (!inBatch) {
        endCompoundEdit();
        getStyledText().setRedraw(true);
      }
    }
  }

  /**
   * @return <code>true</code> if this is a XML-aware editor.
   */
  protected boolean isXMLAware() {
    // Default false; subclasses that understand XML return true.
    return false;
  }
  
  /**
   * @param showMessage <code>true</code> to show a message if the editor does not edit a workspace file.
   * @return <code>true</code> if the editor edits a workspace file.
   */
  public boolean isEditingIFile(boolean showMessage) {
    // Only workspace file inputs count; anything else optionally shows a message and returns
    // false.
    if (getEditorInput() instanceof IFileEditorInput) {
      return true;
    }
    
    // Warning message in case the editor is not associated with a IFile.
    if (showMessage) {
      ErrorMessenger.getInstance().showInfoMessage(messages.getString("Operation_not_available"));
    }
    
    return false;
  }

  @Override
  protected void firePropertyChange(int property) {
    // The superclass notifies its listeners first; codes 257 and 258 are then forwarded to editor
    // listeners as modified-state and loaded-file changes.
    super.firePropertyChange(property);
    // All other property codes reach only the superclass listeners.
    switch (property) {
      case 257:
        fireModifiedStateChanged();
        break;
      case 258:
        fireLoadedURLChanged();
        break;
      default:
        break;
    }
  }

  /**
   * Set current editor status.
   */
  public void setStatus(EditorStatus newStatus) {
    // A null or blank message clears the status; newStatus itself must not be null.
    if (newStatus.getMessage() != null && !newStatus.getMessage().trim().equals("")) {
      status = newStatus;
    } else {
      status = null;
    }
    // The status line is updated asynchronously whether the status was set or cleared.
    updateState(true);
  }

  /**
   * Get the semaphore used to prevent multiple successive operations to be run in the same 
   * time on the editor.
   * 
   * @return Semaphore.
   */
  public Semaphore getOperationInProgressSemaphore() {
    // One permit, so holders of the semaphore exclude each other's operations on this editor.
    return operationSemaphore;
  }

  /**
   * Get the object used for saving the edit files.
   * 
   * @return the file saver.
   */
  public FileSaver getFileSaver() {
    // Shared saver from EditorUtil, not specific to this editor.
    return EditorUtil.getFileSaver();
  }
  
  /**
   * Selects and reveals the given range.
   * 
   * @param start The start offset.
   * @param length The length.
   */
  public void setSelectedRange(int start, int length) {
    // Redraw is off while revealing and selecting so only the final state is painted, and it is
    // restored even on failure.
    getSourceViewer().getTextWidget().setRedraw(false);
    try {
      getSourceViewer().revealRange(start, length);
      getSourceViewer().setSelectedRange(start, length);
      markInNavigationHistory();
    } finally {
      getSourceViewer().getTextWidget().setRedraw(true);
    }
  }

  /**
   * Begin compound edit.
   */
  public void beginCompoundEdit() {
    // Nesting counter: only the outermost begin and end reach the undo manager, so nested helpers
    // such as insertLineBreak and the comment helper blocks form one undo step. Example: begin,
    // begin, end, end gives one beginCompoundChange and one endCompoundChange.
    if (compoundEditDepth == 0) {
      if (undoManager != null) {
        undoManager.beginCompoundChange();
      }
    }
    // Incremented even without an undo manager, so the pairing stays consistent.
    compoundEditDepth++;
  }

  /**
   * End compound edit.
   */
  public void endCompoundEdit() {
    // The depth never goes below zero.
    if (compoundEditDepth > 0) {
      compoundEditDepth--;
    }
    // An end at depth 0 still calls endCompoundChange, since the depth stays 0.
    if (compoundEditDepth == 0) {
      if (undoManager != null) {
        undoManager.endCompoundChange();
      }       
    }
  }

  /**
   * Comment operation
   */
  public void toggleComment() {
    // Builds a CommentHelper backed by the adaptor and by document positions that follow edits;
    // the whole toggle runs in one compound edit with redraw off, and the resulting range is
    // selected afterwards.
    BlockCommentInfo[] commentsInfo = getBlockCommentInfo();
    if (commentsInfo != null) {
      CommentResult commentOperationResult  = null;
      try {
        beginCompoundEdit();
        // getStyledText is assumed non-null here, so the operation needs an existing widget.
        getStyledText().setRedraw(false);
        Point selection = getSelection();
        // Every adaptor-backed method returns null or -1 when no adaptor exists instead of
        // throwing.
        CommentHelper toggleCommentHelper = 
            new CommentHelper() {
              @Override
              protected CharSequence getText(int startOffset, int endOffset)
                  throws javax.swing.text.BadLocationException {
                // End offset, not length, is passed through to the adaptor.
                String text = null;
                if (getDocumentAdaptor() != null) {
                  text = getDocumentAdaptor().getText(startOffset, endOffset);
                }
                return text;
              }

              @Override
              protected int getOffsetOfLineStart(int line) throws javax.swing.text.BadLocationException {
                // -1 signals that the adaptor is missing.
                int startOffset = -1;
                if (getDocumentAdaptor() != null) {
                  startOffset = getDocumentAdaptor().getOffsetOfLineStart(line);
                }
                return startOffset;
              }

              @Override
              protected OutlineModel getTreeModel() {
                OutlineModel treeModel = null;
                if (getDocumentAdaptor() != null) {
                  treeModel = getDocumentAdaptor().getLiveTreeModel();
                }
                return treeModel;
              }

              @Override
              protected int getLineOfOffset(int offset) throws javax.swing.text.BadLocationException {
                int line = -1;
                if (getDocumentAdaptor() != null) {
                  line = getDocumentAdaptor().getLineOfOffset(offset);
                }
                return line;
              }

              @Override
              protected int getColumnOfOffset(int offset) throws javax.swing.text.BadLocationException {
                int column = -1;
                if (getDocumentAdaptor() != null) {
                  column = getDocumentAdaptor().getColumnOfOffset(offset);
                }
                return column;
              }
              
              @Override
              protected PositionHolder createPosition(int offset) throws javax.swing.text.BadLocationException {
                // A model Position registered with the document moves with later edits; a
                // registration failure is rethrown as the Swing exception the helper expects.
                final Position p = new Position(offset);
                try {
                  getDocument().addPosition(p);
                } catch (BadLocationException e) {
                  throw new javax.swing.text.BadLocationException(e.getMessage(), offset);
                }
                
                // The holder reads the live offset from the registered position on every call.
                return new PositionHolder(p) {
                  public int getOffset() {
                    return p.getOffset();
                  }
                  
                };
              }

              // Begin and end blocks nest inside the outer compound edit, so they only raise and
              // lower the depth.
              protected void beginBlock(int startBlock, int endBlock) {
                beginCompoundEdit();
              }

              protected void endBlock() {
                endCompoundEdit();
              }
              
              // Removes the four positions the helper created from the document before the base
              // dispose; registered positions are otherwise updated on every later edit.
              @Override
              public void dispose() {
                // Remove the positions from the document.
                removePositionHolder(selectionStartPosition);
                removePositionHolder(selectionEndPosition);
                removePositionHolder(blockStartPosition);
                removePositionHolder(blockEndPosition);
                super.dispose();
              }
              
              /**
               * Removes the position of the holder from the document.
               * 
               * @param positionHolder The holder to clean.
               */
              private void removePositionHolder(PositionHolder positionHolder) {
                // A holder that was never created or a missing document is skipped.
                if (positionHolder != null && getDocument() != null) {
                  Position section = (Position) positionHolder.getPosition();
                  getDocument().removePosition(section);
                }
              }
              
              @Override
              protected SyntaxDocumentBase getSyntaxDocument() {
                // The adaptor serves as the syntax document for comment detection.
                return getDocumentAdaptor();
              }
            };

        // Toggles block comments over the selection start and end using the subclass's comment
        // info.
        commentOperationResult = CommentUtil.toggleBlockComment(
            getDocumentAdaptor(), selection.x, selection.y, commentsInfo, toggleCommentHelper);
      } finally {
        endCompoundEdit();
        getStyledText().setRedraw(true);
      }

      // Show the new position
      if (commentOperationResult != null) {
        // The changed range is selected and revealed, which also records a navigation history
        // entry.
        setSelectedRange(commentOperationResult.start, 
            commentOperationResult.end - commentOperationResult.start);
      }
    }
  }

  /**
   * @return The line comment string or <code>null</code>.
   */
  public String getLineCommentString() {
    // Null means the editor has no line comment syntax.
    return null;
  }
  
  /**
   * Toggle line comments.
   */
  public void toggleLinesComment() {
    CommentResult commentOperationResult = null;
    // Same compound edit and redraw handling as the block comment toggle.
    try {
      beginCompoundEdit();
      getStyledText().setRedraw(false);
      Point selection = getSelection();
      // Uses the line comment string from getLineCommentString with the selection start and end.
      commentOperationResult = CommentUtil.toggleLineComment(
          getDocumentAdaptor(), selection.x, selection.y, getLineCommentString());
    } finally {
      endCompoundEdit();
      getStyledText().setRedraw(true);
    }

    // Show the new position
    if (commentOperationResult != null) {
      // End minus start converts the result into a length.
      setSelectedRange(commentOperationResult.start, commentOperationResult.end - commentOperationResult.start);
    }
  }

  @Override
  public String toString() {
    // The system id without URL correction, an empty string when there is no location.
    return URLUtil.uncorrect(getSystemId());
  }
  
  /**
   * @return The block comment behavior for the current editor type.
   */
  public abstract BlockCommentInfo[] getBlockCommentInfo();

  /**
   * Generate documentation for the current editor, saving it first if needed.
   */
  public void generateDocForCurrentEditor() {
    // Yes saves and continues, No continues without saving, Cancel or closing the dialog aborts.
    if (isDirty()) {
      String message = "The file: " + getPartName() + " needs saving.";
      String title = messages.getString("Save");
      String[] options = new String[] {
              IDialogConstants.YES_LABEL,
              IDialogConstants.NO_LABEL,
              IDialogConstants.CANCEL_LABEL};
      // Results follow the options array: 0 Yes, 1 No, 2 Cancel; any other value also aborts.
      switch (SwtUtil.showConfirmDialog(
              getSite().getShell(), 
              title, 
              message, options)) {
      case 0:
        doSave(new NullProgressMonitor());
        break;
      case 1:
        // do nothing
        break;
      default:
        return;
      }
    }
    // Runs after a save or an explicit No.
    generateDocumentation();
  }
  
  /**
   * Generates documentation.
   */
  protected void generateDocumentation() {
    // Override in subclasses.
  }

  @Override
  public URL getEditorLocation() {
    // Same as getLoadedURL.
    return getLoadedURL();
  }
  
  @Override
  public NonCloseableReader createReader() {
    // The host supplies the reader in a multipage editor so content can come from the active page;
    // otherwise the document is read directly.
    NonCloseableReader reader = null;
    if (multiPageHost != null) {
      reader = multiPageHost.createReader();
    } else {
      reader = createNonCloseableReader();
    }
    return reader;
  }
  
  /**
   * Gets the document provider.
   * 
   * @return The document provider.
   */
  public final DocumentProvider getDocumentAdaptorProvider() {
    // Created once; it calls getDocumentAdaptor on every request, so it follows a rebuilt adaptor.
    if (documentAdaptorProvider == null) {
      documentAdaptorProvider = new DocumentProvider() {
        @Override
        public Document getDocument() {
          return getDocumentAdaptor();
        }
      };
    }
    return documentAdaptorProvider;
  }
  
  /**
   * Run pretty print operation.
   */
  public final void prettyPrint() {
    // The undo history is reset before formatting when the option asks for it.
    if (Options.getInstance().getBooleanProperty("clear.undo.buffer.before.format.and.indent")) {
      getSourceViewerConfiguration().getUndoManager(getSourceViewer()).reset();
    }
    // The subclass performs the format and indent operation.
    prettyPrintImpl();
  }

  /**
   * Run the format and indent operation.
   */
  protected abstract void prettyPrintImpl();

  @Override
  public final void addChangeListener(EditorChangeListener changeListener) {
    // Duplicates are allowed, so a listener added twice is called twice per change.
    changeListeners.add(changeListener);
  }

  @Override
  public final void removeChangeListener(EditorChangeListener changeListener) {
    changeListeners.remove(changeListener);
  }
  
  /**
   * Gets the implementation.
   * 
   * @return The implementation.
   */
  @Override
  public OxygenBaseEditor getOxygenBaseEditor() {
    return this;
  }

  @Override
  public void check4DebuggerPerspective(String file) {
    // The host decides in a multipage editor; otherwise the editor's own hook runs.
    if (multiPageHost != null) {
      multiPageHost.check4DebuggerPerspective(file);
    } else {
      doCheck4DebuggerPerspective(file);
    }
  }
  
  /**
   * @param file The file on which to check for debugger perspective.
   */
  public void doCheck4DebuggerPerspective(String file) {
  }

  /**
   * Inserts the specified completion proposal in the document.
   * 
   * @param proposal The proposal.
   */
  public void insertProposal(ProposalInfo proposal) {
    // ProposalInserter prepares the text and a caret offset relative to the insertion point; the
    // text is inserted through the adaptor within one compound edit.
    SyntaxDocumentBase doc = getDocumentAdaptor();
    try {
      beginCompoundEdit();
      int caretPos = getCaretPosition();
      // Indentation uses this editor's tab settings and default delimiter.
      ProposalInserter.Insertion retval = ProposalInserter.prepare(
          (String) proposal.getInsertText(),
          proposal.getInsertOptions(),
          doc,
          caretPos,
          isUsingTabs(),
          getTabSize(),
          getDefaultLineDelimiter());
      // Inserted through the adaptor, so Swing-style location errors are what the catch expects.
      doc.insertString(caretPos, retval.text, null);
      // Example: caret at 200 with a caret offset of 5 puts the caret at 205.
      setCaretPosition(caretPos + retval.caretOffset);
    } catch (javax.swing.text.BadLocationException e) {
      log.error(e.getMessage(), e);
    } finally {
      endCompoundEdit();
    }
  }
  
  /**
   * Gets the closest offset for the specified mouse location.
   * 
   * @param d The display.
   * @param x X pos.
   * @param y Y pos.
   * @return The closest offset or -1.
   */
  public int getClosestOffsetAtLocation(Display d, int x, int y) {
    // Starting at x, it steps one pixel left until the widget reports a character; a hit left of
    // the original point is treated as a click past the line end and returns the line end offset.
    // -1 when nothing hits down to x 0.
    int initialXPos = x;
    boolean isElementInited = false;
    int textOffset = -1;
    // Each failed lookup throws and the loop retries one pixel to the left.
    for (; x >= 0; x--) {
      try {
        final ISourceViewer sourceViewer = getSourceViewer();
        final StyledText textWidget = sourceViewer.getTextWidget();
        // Display coordinates are mapped into widget coordinates, then converted to a model
        // offset.
        textOffset = widgetOffset2ModelOffset(
            sourceViewer, 
            textWidget.getOffsetAtLocation(d.map(null, textWidget, x, y)));
        // A hit on the first try keeps the exact offset.
        if (initialXPos != x) {
          // Not the first point, get the last character offset from the line
          IRegion lineRegion = getDocument().getLineInformationOfOffset(textOffset);
          if (textOffset < lineRegion.getOffset() + lineRegion.getLength()) {
            textOffset = lineRegion.getOffset() + lineRegion.getLength();
          }
        }
        isElementInited = true;
        break;
      } catch (Throwable e) {
        // Try again with a location more to the left.
        isElementInited = false;
      }
    }
    // No character found for any x on this row.
    if (!isElementInited) {
      textOffset = -1;
    }
    return textOffset;
  }

  /**
   * Inhibit document listeners, avoiding to receive events if is true.
   * 
   * @param inhibit <code>true</code> if document listeners are temporary disable.
   */
  public void inhibitDocumentListeners(boolean inhibit) {
    // Inhibits the adaptor and every inhibitable listener, including the listener that stamps
    // modifications; the find/replace wrapper uses this during replace all.
    if (documentAdaptor != null) {
      documentAdaptor.setInhibited(inhibit);
    }
    // Only listeners registered through addInhibitableDocumentChangeListener are affected.
    for (DocumentChangeListener dl : inhibitableDocumentListeners) {
      dl.setInhibited(inhibit);
    }
  }
  
  @Override
  public DocumentTypeProvider getDocumentTypeProvider() {
    // Must be overridden in subclasses.
    return null;
  }

  /**
   * @return The schema manager that the editor offers when the document names no schema, or
   *         <code>null</code>; subclasses for languages with a built-in schema override it.
   */
  public ro.sync.contentcompletion.xml.CompletionContext getDefaultSchemaManager() {
    return null;
  }

  public int getDefaultSchemaManagerUsage() {
    // Default usage value 3; subclasses may override it.
    return 3;
  }

  /**
   * @return The caret position status bar item.
   */
  public IStatusField getCaretPosStatusField() {
    // The superclass status field registered under 'InputPosition'.
    return super.getStatusField("InputPosition");
  }

  /**
   * Syncronize editor cursor position UI.
   */
  public void syncCursorPosition() {
    // Updates the cursor position display, then reports the caret character, since the superclass
    // update does not reach the char listener.
    super.handleCursorPositionChanged();

    // A missing char listener skips the character report.
    if (currentCharListener != null) {
      currentCharListener.caretCharChanged(getCaretCharCode());
    }
  }

  public IPreferenceStore getEditorPreferenceStore() {
    // Exposes the inherited preference store.
    return getPreferenceStore();
  }
  
  /**
   * Create the actions required by the menu contributions.
   * 
   * @param menuManager The menu manager.
   * @param menuOperationKey The menu operation key.
   */
  @Override
  public void addDynamicContributions(IMenuManager menuManager, String menuOperationKey) {
    // Rebuild the templates.
    rebindCodeTemplates();
  }
    
  /**
   * Remove dynamic contributions.
   */
  @Override
  public void removeDynamicContributions() {
    // Unbinds the template actions, then lets the host remove its own contributions.
    unbindActionsRegistry();
    
    if (multiPageHost != null) {
      multiPageHost.removeDynamicContributions();
    }
  }

  /**
   * Removes the global ids for the code templates from the actions registry.
   */
  public void unbindActionsRegistry() {
    // Removes the template key bindings; rebindCodeTemplates calls this first so bindings are
    // never doubled.
    codeTemplateActions.unbind();
  }

  /**
   * Rebind the code templates with the current editor.
   */
  public void rebindCodeTemplates() {
    // Unbinds, empties the shared list and rebuilds it from the template manager; called from the
    // constructor, on option change, on dynamic contributions and when a host is set.
    unbindActionsRegistry();
    
    // Re-initialize the code template list
    codeTemplateItems.clear();
    // Get the code templates
    List codetemplates = CodeTemplateManager.getInstance().getTemplates();
    // Templates are raw list items cast to CTItem.
    for (int i = 0; i < codetemplates.size(); i++) {
      CTItem ctItem = (CTItem) codetemplates.get(i);
      String contentType = ctItem.getContentType();
      String accelerator = ctItem.getAccelerator();
      // Keeps templates whose content type is 'text/any' or equals this editor's and that have an
      // accelerator; templates without accelerator are not added.
      if (("text/any".equals(contentType) || getContentType().equals(contentType)) &&
          accelerator != null) {
        // Create code template item.
        CodeTemplateItem codeTemplateItem = new CodeTemplateItem(
            ctItem, 
            multiPageHost != null ? multiPageHost : this);
        // Items target the multipage host when one is set, so templates insert through the host.
        codeTemplateItems.add(codeTemplateItem);
      }
      
    }
    
    // The code templates actions are available.
    if (!codeTemplateItems.isEmpty()) {
      // Register the actions.
      codeTemplateActions.bind(
          multiPageHost != null ? multiPageHost : this, 
          getActionsScope());
    }
  }
  
  /**
   * Allows the code templates information to be created with a specific key scope in case of
   * multipage.
   * 
   * @return The id.
   */
  protected abstract String getActionsScope();

  @Override
  public boolean isValidateAsYouTypeSuported() {
    // Validate-as-you-type is reported as supported.
    return true;
  }

  @Override
  public void goToReference(String relativePath) {
    // Parses the relative path's anchor part; unparsable references or references without anchor
    // are ignored.
    ReferenceAnchor referenceAnchor = ReferenceAnchorParser.parse(relativePath);
    if (referenceAnchor != null) {
      Anchor anchor = referenceAnchor.getAnchor();
      // The anchor is resolved to an offset through getPositionForAnchor.
      if (anchor != null) {
        setCaretPosition(anchor);
      }
    }
  }
  
  /**
   * Returns the last modification timestamp.
   * 
   * @return The last modification timestamp.
   */
  public final long getModificationTimeStamp() {
    // Either wall-clock time of the last edit or the file timestamp of the last load or save.
    return modificationTimeStamp;
  }
  
  @Override
  public URL[] getAdditionalURLsToCheckForChange() {
    // No extra URLs are watched for external changes.
    return new URL[0];
  }
  
  /**
   * Null means no watcher is attached to this editor.
   */
  @Override
  public FileChangeWatcher getFileChangeWatcher() {
    // No watcher
    return null;
  }
  
  @Override
  public void setCaretPosition(Anchor anchor) {
    // Resolution failures are only logged by setCaretPositionAnchor.
    setCaretPositionAnchor(anchor);
  }
  
  @Override
  public void reloadContent(Reader reader, boolean keepUndoHistory) {
    // The host reloads in a multipage editor so all pages stay consistent.
    if (multiPageHost != null) {
      multiPageHost.reloadContent(reader, keepUndoHistory);
    } else {
      reloadContentFromReader(reader, keepUndoHistory);
    }
  }
  
  /**
   * Reloads the document content.
   * 
   * @param reader Content reader.
   * @param keepUndoHistory <code>true</code> to reset the undo history.
   */
  public void reloadContentFromReader(Reader reader, boolean keepUndoHistory) {
    // The whole content is replaced with the reader's text normalised to the default delimiter; a
    // read failure is shown to the user and leaves the document unchanged.
    try {
      // The document is set only after reading completed.
      getDocument().set(IOUtil.read(reader, getDefaultLineDelimiter()).toString());
      // The undo history is reset when the flag is true.
      if (keepUndoHistory) {
        getUndoManager().reset();
      }
    } catch (IOException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
    }
  }
  
  public LargeDocumentMode getLargeDocumentMode() {
    // Not large mode
    return LargeDocumentMode.OFF;
  }

  public void setLargeDocumentMode(LargeDocumentMode mode) {
    // Large document mode not supported
  }

  @Override
  public void save() {
    // Saves with a null progress monitor through the same licensed path as doSave.
    doSave(new NullProgressMonitor());
  }
  
  /**
   * Adds a dispose listener.
   * 
   * @param callback
   */
  public void addDisposeListener(DisposeCallback callback) {
    // Callbacks run once, at the end of dispose, in registration order.
    disposeListeners.add(callback);
  }
  
  /**
   * Notifies dispose listeners.
   */
  private void notifyDisposeListeners() {
    // Index loop over the list in registration order.
    for (int i = 0; i < disposeListeners.size(); i++) {
      disposeListeners.get(i).editorDisposed();
    }
  }
  
  /**
   * Does nothing; the dirty state comes from the superclass or the host.
   */
  @Override
  public void setDirty(boolean dirty) {
    // Do nothing.
  }
  
  /**
   * Add programmatic listener.
   * 
   * @param caretListener a programmatic caret listener
   */
  public void addProgramaticCaretListener(ProgrammaticCaretListener caretListener) {
    // Notified from setCaretPosition, that is only on programmatic caret changes.
    caretListeners.add(caretListener);
  }
  
  /**
   * Remove programmatic listener.
   * 
   * @param caretListener the programmatic caret listener
   */
  public void removeProgramaticCaretListener(ProgrammaticCaretListener caretListener) {
    caretListeners.remove(caretListener);
  }
  
  /**
   * Notify programmatic caret listeners.
   */
  private void notifyCaretListeners() {
    // Called at the end of every setCaretPosition, even when the caret could not be set.
    for (int i = 0; i < caretListeners.size(); i++) {
      caretListeners.get(i).caretMoved();
    }
  }
  
  /**
   * The Point is offset and length. Unknown types get null from the factory and nothing is added.
   */
  public final Annotation addAnnotation(
      Point selection, 
      String annotationType,
      boolean scrollTo) {
    // The factory decides the concrete annotation class from the type string.
    Annotation annotation = AnnotationFactory.createAnnotation(annotationType);
    if (annotation != null) {
      // Create the annotation position
      IDocumentProvider documentProvider = getDocumentProvider();
      IEditorInput input = getEditorInput();
      // The provider's model for the current input receives the annotation.
      IAnnotationModel annotationModel =
          documentProvider.getAnnotationModel(input);
      // Offset and length map directly to the Position.
      annotationModel.addAnnotation(annotation, new Position(selection.x, selection.y));
      // Recorded under the type passed in; removeAnnotation looks up annotation.getType(), so both
      // must name the same type.
      Set s = (Set) annotationsByType.get(annotationType);
      if (s == null) {
        s = new HashSet();
        annotationsByType.put(annotationType, s);
      }
      s.add(annotation);
      
      // When requested, the caret moves to the start and the whole range is revealed.
      if (scrollTo) {
        setCaretPosition(selection.x);
        revealPosition(selection.x, selection.y);
      }
    }
    return annotation;
  }
  
  @Override
  public final Object addAnnotation(
      DocumentPositionedInfo dpi, 
      String type, 
      boolean scrollToPosition) throws javax.swing.text.BadLocationException {
    Annotation newAnnotation = null;
    // computeOffsets yields start and end, converted to offset and length. Example: [40, 52]
    // becomes Point(40, 12).
    int[] locationOffset = 
        PositionUtil.computeOffsets(
        getDocumentAdaptor(), dpi, false);
    // No offsets means the info cannot be placed and null is returned.
    if (locationOffset != null) {
      newAnnotation = addAnnotation(
          new Point(locationOffset[0], 
          locationOffset[1] - locationOffset[0]), 
          type,
          scrollToPosition);
    }
    return newAnnotation;
  }
  
  @Override
  public void removeAnnotation(Object a, String annotationType) {
    // Objects that are not annotations are ignored.
    if (a instanceof Annotation) {
      Annotation annotation = (Annotation) a;
      IDocumentProvider documentProvider = getDocumentProvider();
      IEditorInput input = getEditorInput();
      IAnnotationModel annotationModel = documentProvider.getAnnotationModel(input);
      annotationModel.removeAnnotation(annotation);
      // The type's set is dropped once empty, so removeAllAnnotations later finds nothing for it.
      Set s = (Set) annotationsByType.get(annotation.getType());
      if (s != null) {
        s.remove(annotation);
        // Keeps the map free of empty sets.
        if (s.isEmpty()) {
          annotationsByType.remove(annotation.getType());
        }
      }
    } 
  }
  
  @Override
  public void removeAllAnnotations(String annType) {
    // Removes every annotation recorded for the type from the model and forgets the set; types
    // never added do nothing.
    Set s = (Set) annotationsByType.get(annType);
    if (s != null) {
      IDocumentProvider documentProvider = getDocumentProvider();
      IEditorInput input = getEditorInput();
      IAnnotationModel annotationModel = documentProvider.getAnnotationModel(input);
      for (Iterator iter = s.iterator(); iter.hasNext();) {
        Annotation a = (Annotation) iter.next();
        annotationModel.removeAnnotation(a);
      }
      // The whole set is dropped after its annotations were removed from the model.
      annotationsByType.remove(annType);
    }
  }

  /**
   * @return the page access
   */
  public final WSTextEditorPage getPageAccess() {
    // Created on first use and reused afterwards.
    if (pageAccess == null) {
      pageAccess = createWSTextPageAPIImpl();
    }
    return pageAccess;
  }

  /**
   * @return The text page API implementation.
   */
  protected BaseTextEditorPage createWSTextPageAPIImpl() {
    // Subclasses override to expose a richer page API.
    return new BaseTextEditorPage(this, this);
  }

  public boolean isEditorDirty() {
    // Reads the superclass state directly, bypassing the host that isDirty consults.
    return super.isDirty();
  }

  public void addEditorSaveAsHook(AbstractMultiPageXmlEditor.EditorSaveAsHook hook) {
    // Hooks are called in registration order on every save and input change.
    saveAsHooks.add(hook);
  }
  
  public void removeEditorSaveAsHook(AbstractMultiPageXmlEditor.EditorSaveAsHook hook) {
    saveAsHooks.remove(hook);
  }

  /**
   * Create a non-closeable reader.
   *
   * @return reader for the document content
   */
  public NonCloseableReader createNonCloseableReader() {
    // A new reader over the current document on every call.
    return new DocumentReader(getDocument());
  }

  /**
   * Set the parent multi-page editor.
   * 
   * @param editorPage the parent editor.
   */
  public void setMultiPageHost(MultiPageEditorHost editorPage) {
    // Templates are rebound so their items and bindings target the new host.
    this.multiPageHost = editorPage;
    rebindCodeTemplates();
  }

  /**
   * @return The parent multipage editor or <code>null</code> if not set.
   */
  public MultiPageEditorHost getMultiPageHost() {
    return multiPageHost;
  }
  
  /**
   * Sets a provider for the action bars.
   * 
   * @param provider The provider or <code>null</code> to use the editor site action bars.
   */
  public void setAlternateActionBarsProvider(AlternateActionBarsProvider provider) {
    this.alternateActionBarsProvider = provider;
  }
  
  /**
   * @return The action bars.
   */
  @Override
  public IActionBars getActionBars() {
    // The alternate provider wins when set; otherwise the editor site's action bars are used.
    if (alternateActionBarsProvider != null) {
      return alternateActionBarsProvider.getActionBars();
    }
    return getEditorSite().getActionBars();
  }

  @Override
  public boolean isDirty() {
    // In a multipage editor the host's dirty state is reported instead of this page's.
    if (multiPageHost != null) {
      return multiPageHost.isDirty();
    }
    return super.isDirty();
  }
  
  @Override
  public boolean isModified() {
    // Same value as isDirty, including the host delegation.
    return isDirty();
  }
  
  /**
   * Set a DPI localization provider.
   * 
   * @param provider The provider to set.
   */
  public void setDpiLocalizationProvider(DpiLocalizationProvider provider) {
    this.dpiLocalizationProvider = provider;
  }
  
  /**
   * Sets the start and end offsets of the DPI.
   * @param dpi
   */
  protected void setStartEndToDPI(DocumentPositionedInfo dpi) {
    // An external provider takes precedence over the subclass hook.
    if (dpiLocalizationProvider != null) {
      dpiLocalizationProvider.setStartEndToDPI(dpi);
    } else {
      setStartEndToDPIImpl(dpi);
    }
  }
  /**
   * Subclasses may override this method to perform corrections of the DPI start/end offsets.
   * @param dpi
   */
  public void setStartEndToDPIImpl(DocumentPositionedInfo dpi) {
    // Nothing
  }

  @Override
  public Anchor getCaretPositionAnchor() {
    // No anchor is produced for the caret by default.
    return null;
  }

  /**
   * Gets an anchor for the specified offset.
   * 
   * @param offset The offset.
   * @return An Anchor.
   */
  public Anchor getAnchor(int offset) throws javax.swing.text.BadLocationException {
    // A plain offset anchor that getPositionForAnchor resolves directly.
    return new DefaultAnchor(offset);
  }
  
  public void setCaretPositionAnchor(Anchor anchor) {
    // Location errors are logged at debug level, anything else as a warning; the caret stays where
    // it was.
    try {
      setCaretPosition(getPositionForAnchor(anchor));
    } catch (javax.swing.text.BadLocationException e) {
      log.debug(e.getMessage(), e);
    } catch (Exception ex) {
      log.warn(ex.getMessage(), ex);
    }
  }
  
  @Override
  public void sanityCheckState(IEditorInput input) {
    // Overridden only to call the superclass.
    super.sanityCheckState(input);
  }
  
  /**
   * Format and indent the specified content.
   * 
   * @param reader The reader to format.
   * @param workingCol The intial working column.
   * @param allowSelfClosingTags <code>true</code> if self closing tags are allowed.
   * @param maxCharactersNo The max number of characters per line.
   * @return The formated content, <code>null</code> by default.
   * @throws FormatException If the operation failed. 
   */
  public String getFormatedContent(Reader reader, int workingCol,
      boolean allowSelfClosingTags, int maxCharactersNo) throws FormatException {
    // Default performs no formatting and returns null.
    return null;
  }

  /**
   * Get the anchor position.
   * 
   * @param anchor Anchor to search for.
   * @return Position.
   * @throws javax.swing.text.BadLocationException
   */
  protected int getPositionForAnchor(Anchor anchor) throws javax.swing.text.BadLocationException {
    // Only DefaultAnchor is resolved; other anchors give 0.
    int position = 0;
    // The anchor offset is clamped to length minus one, or 0 for an empty document.
    if (anchor instanceof DefaultAnchor) {
      DefaultAnchor defaultAnchor = (DefaultAnchor) anchor;
      position = defaultAnchor.getOffset();
      // Do not allow bigger offsets than the document length.
      IDocument document = getDocument();
      // Clamping uses the document length at call time.
      int length = document.getLength();
      // Example: anchor 120 in a 100-character document becomes 99.
      if (position >= length) {
        if (length > 0) {
          position = length - 1;
        } else {
          position = 0;
        }
      }
      // For non-whitespace anchors the offset counts non-whitespace characters: the loop stops
      // after that many and returns the index following the last one counted. Example: text ' a b'
      // with anchor 2 counts 'a' at 1 and 'b' at 3 and returns 4.
      if (defaultAnchor.isNonWhitespaceAnchor()) {
        try {
          // We count to the position the non space characters
          int visibleChars = 0;
          int i = 0;
          // When the document has fewer non-whitespace characters than requested, the clamped raw
          // offset is kept.
          for (; visibleChars < position && i < length; i++) {
            char ch = document.getChar(i);
            if (!CharUtil.isWhitespace(ch)) {
              visibleChars++;
            }
          }
          // Only a complete count replaces the position.
          if (visibleChars == position) {
            position = i;
          }
        } catch (BadLocationException e) {
          log.error(e.getMessage(), e);
        }
      }
    }
    return position;
  }

  public ISourceViewer getTextSourceViewer() {
    // The inherited source viewer, exposed for helpers outside this class.
    return getSourceViewer();
  }

  public void enterLinkedMode(LinkedModeModel linkedModeModel, LinkedModeUI.IExitPolicy exitPolicy) {
    // The current selection is remembered before entering linked mode and re-applied afterwards
    // when it matches a linked position.
    Point selection = getSourceViewer().getSelectedRange();
    // Looks for a linked position covering the current selection.
    final LinkedPosition linkedPosition = linkedModeModel.findPosition(new LinkedPosition(
      getDocument(), selection.x, selection.y));
    // The linked UI is entered with the given exit policy before listeners are told.
    final LinkedModeUI linkedModeUI = new EditorLinkedModeUI(linkedModeModel, getSourceViewer());
    linkedModeUI.setExitPolicy(exitPolicy);
    linkedModeUI.enter();
    
    // Entered listeners run immediately; left listeners run from the model's left callback.
    notifyLinkedModeEntered();
    // Suspend and resume are ignored; only leaving is reported.
    linkedModeModel.addLinkingListener(new ILinkedModeListener() {
      
      public void suspend(LinkedModeModel model) {}
      
      public void resume(LinkedModeModel model, int flags) {}
      
      // Runs whatever the exit flags are.
      public void left(LinkedModeModel model, int flags) {
        notifyLinkedModeExited();
      }
    });

    // Re-selecting keeps the selection on the linked position after entering.
    if (linkedPosition != null) {
      getSourceViewer().setSelectedRange(selection.x, selection.y);
    }
  }

  /**
   * Notifies the linked mode listeners that linked mode was entered.
   */
  private void notifyLinkedModeEntered() {
    // Iterated directly, so listeners must not change the list from inside the callback.
    for (LinkedModeListener listener : linkedModeListeners) {
      listener.linkedModeEntered();
    }
  }
  /**
   * Notifies the linked mode listeners that linked mode was left.
   */
  private void notifyLinkedModeExited() {
    for (LinkedModeListener listener : linkedModeListeners) {
      listener.linkedModeLeft();
    }
  }

  /**
   * Add linked mode listener
   */
  public void addLinkedModeListener(LinkedModeListener listener) {
    // Duplicates are allowed.
    linkedModeListeners.add(listener);
  }
  /**
   * Remove linked mode listener
   */
  public void removeLinkedModeListener(LinkedModeListener listener) {
    linkedModeListeners.remove(listener);
  }

  /**
   * @return The line width limit.
   */
  public int getLineWidth() {
    // Value maintained by the line width option listener.
    return lineWidth;
  }

  /**
   * @return The hyperlink detectors, containing the default hyperlink detector.
   */
  public List<IHyperlinkDetector> getHyperlinkDetectors() {
    // A new default detector is created on every call and replaces the field, so openFileAtCaret
    // uses the one created last.
    List<IHyperlinkDetector> result = new ArrayList<IHyperlinkDetector>();
    // Subclasses may override the creation to install their own detector.
    createDefaultHyperlinkDetector();
    result.add(defaultHyperlinkDetector);
    return result;
  }

  /**
   * Creates the default hyperlink detector
   */
  protected void createDefaultHyperlinkDetector() {
    // Assigns the field read by openFileAtCaret.
    defaultHyperlinkDetector = new OxygenHyperlinkDetector(this);
  }

  /**
   * Cut, copy, paste and delete go through the viewer's doOperation, so the custom override with
   * its executer and indent routing sees them first.
   */
  public void cut() {
    ((SourceViewer) getSourceViewer()).doOperation(3);
  }

  public void copy() {
    ((SourceViewer) getSourceViewer()).doOperation(4);
  }

  public void paste() {
    ((SourceViewer) getSourceViewer()).doOperation(5);
  }

  public void delete() {
    ((SourceViewer) getSourceViewer()).doOperation(6);
  }

  /**
   * {@inheritDoc}
   */
  public void addPopUpMenuCustomizer(TextPopupMenuCustomizer customizer) {
    // The customizer container is created on the first registration.
    if (popUpMenuCustomizer == null) {
      popUpMenuCustomizer = new PopUpMenuCustomizers();
    }
    popUpMenuCustomizer.addCustomizer(customizer);
  }

  /**
   * {@inheritDoc}
   */
  public void removePopUpMenuCustomizer(TextPopupMenuCustomizer customizer) {
    // Does nothing when no customizer was ever added.
    if (popUpMenuCustomizer != null) {
      popUpMenuCustomizer.removeCustomizer(customizer);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public Map<String, Object> getTextActions() {
    // Only AbstractSchemaAction entries have ids; a later action with the same id overwrites an
    // earlier one in the map.
    Map<String, Object> retVal = new HashMap<String, Object>();
    for (int i = 0; i < allActions.size(); i++) {
      String actionID = getActionID(allActions.get(i));
      if (actionID != null) {
        // Actions are the objects from allActions, not copies.
        retVal.put(actionID, allActions.get(i));
      }
    }

    return retVal;
  }

  /**
   * {@inheritDoc}
   */
  public void invokeAction(final Object action) {
    // Runs synchronously on the UI thread; the object must be an IAction or the cast fails.
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        ((IAction) action).run();
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  public String getActionID(Object action) {
    // Null for actions that are not AbstractSchemaAction.
    String actionID = null;

    // The id is the schema action's own id, not its command definition id.
    if (action instanceof AbstractSchemaAction) {
      actionID = ((AbstractSchemaAction) action).getActionId();
    }

    return actionID;
  }

  @Override
  public String getCurrentAuthorName() {
    // Value of the 'change.tracking.author' option.
    return Options.getInstance().getStringProperty("change.tracking.author");
  }

  @Override
  public InputStream createInputStream() throws IOException {
    // Two readers are used: one to detect the encoding from the document header and one for the
    // stream; outside a multipage editor each createReader call returns a new DocumentReader.
    return new ReaderInputStream(createReader(), 
        EncodingDetector.getInstance().getJavaEncodingFromHeader(createReader(), null), false, 
        EncodingDetector.getInstance());
  }

  /**
   * Set editor title.
   * 
   * @param text The title.
   */
  @Override
  public void setEditorTabText(String text) {
    // Sets the part name shown on the editor tab.
    super.setPartName(text);
  }
  
  @Override
  public void setEditorTabTooltipText(String text) {
    // Sets the tab tooltip through the part title tooltip.
    super.setTitleToolTip(text);
  }
  
  /**
   * @return The completion processor
   */
  public CompletionProcessorBase getCompletionProcessor() {
    // Assumes configuration and its content assistant exist and that the processor for the content
    // type is a CompletionProcessorBase.
    return (CompletionProcessorBase) configuration.contentAssistant.getContentAssistProcessor(
        "oXygen_content_type");
  }

  @Override
  public SyntaxDocumentProvider getSyntaxDocumentProvider() {
    // A new provider per call; it resolves the adaptor lazily on each request.
    return new SyntaxDocumentProvider() {

      @Override
      public SyntaxDocumentBase getSyntaxDocument() {
        return getDocumentAdaptor();
      }
    };
  }
  
  /**
   * @return The encoding of the edited document.
   */
  public String getEncoding() {
    // Reads the inherited encoding support of the text editor.
    return fEncodingSupport.getEncoding();
  }
  
  @Override
  public void refreshSpellCheckOptions() {
    // Reconnects with a full recheck.
    reconnectSpellCheck(true);
  }

  /**
   * Starts the content completion.
   */
  public void startCC() {
    // Posted asynchronously; the flag marks the next proposal request as auto-activated and the
    // executer clears it after use.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        IAction contentAssistAction = null;
        // A disposed widget skips the request.
        if (!getStyledText().isDisposed()) {
          contentAssistAction = getAction("ContentAssistProposal");
        }
        if (contentAssistAction != null) {
          // The flag is set only right before the action runs.
          contentAssistFlag[0] = true;
          contentAssistAction.run();
        }
      }
    });
  }

  /**
   * Get the framework detected module types.
   * 
   * @return the detected module types or <code>null</code>.
   */
  public ModuleType[] getFrameworkDetectedModuleTypes() {
    // Only DITA topic or map document types yield module types; everything else returns null.
    ModuleType[] modules = null;
    DocumentTypeProvider dtProvider = getDocumentTypeProvider();
    if (dtProvider != null) {
      DocumentTypeInfo docTypeInfo = dtProvider.getDocumentTypeInfo();
      if (docTypeInfo != null) {
        DocumentTypePO documentType = docTypeInfo.getDocumentType();
        // The document type name is checked against both topic and map types.
        if (documentType != null &&
            (DitaUtil.isDitaType(documentType.getName())
            || DitaUtil.isDitaMapType(documentType.getName()))) {
          modules = new ModuleType[] {
              ModuleType.TOPIC,
              ModuleType.OVERVIEW};
        }
      }
    }
    return modules;
  }
  
  /**
   * @return Custom parameters to place on the CC queries.
   */
  @Override
  public Map<String, String> getCustomQueryParameters() {
    // Standalone editors add no custom query parameters.
    return multiPageHost != null ? multiPageHost.getCustomQueryParameters() : null;
  }

  /**
   * @return The clipboard.
   */
  public Clipboard getClipboard() {
    // Created in createSourceViewer on the viewer's display.
    return clipboard;
  }

  /**
   * Get workspace file for document store.
   * 
   * @param documentStore The document store.
   * @return The associated file.
   */
  private IFile findWorkspaceFile(IFileStore documentStore) {
    // Exactly one workspace match is accepted; zero or several give null.
    IFile scrCopy = null;
    final IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(
            documentStore.toURI());
    // Several matches, for example through linked resources, are treated like none.
    if (files != null && files.length == 1) {
      scrCopy = files[0];
    }
    return scrCopy;
  }

  /**
   * Save As similar with the Eclipse Save As.
   */
  @Override
  public void performSaveAs(URL saveAsURL, final IProgressMonitor progressMonitor) {
    // The new input is a workspace file when the location maps to exactly one, otherwise an EFS
    // file store, or a URL input when no store can be obtained.
    final IEditorInput editorInput = getEditorInput();
    IDocumentProvider provider = getDocumentProvider();

    IFileStore documentStore = null;
    try {
      // A URI or store failure is logged and the URL input is used instead.
      documentStore = EFS.getStore(saveAsURL.toURI());
    } catch (URISyntaxException e) {
      log.error(e.getMessage(), e);
    } catch (CoreException e) {
      log.error(e.getMessage(), e);
    }

    final IEditorInput newInput;
    // A store exists, so a workspace or file store input can be built.
    if (documentStore != null) {
      // Prefers the workspace file so workspace features such as markers apply to the copy.
      final IFile scrCopy = findWorkspaceFile(documentStore);
      if (scrCopy != null) {
        newInput = new FileEditorInput(scrCopy);
      } else {
        newInput = new FileStoreEditorInput(documentStore);
      }
    } else {
      // Fallback input wrapping the URL directly.
      newInput = new URLEditorInput(saveAsURL);
    }

    boolean success = false;
    try {

      // Calling aboutToChange with the new input marks this as a Save As for the custom provider,
      // which may let a hook handle the save.
      provider.aboutToChange(newInput);
      // The current document is written to the new input with overwrite enabled.
      provider.saveDocument(progressMonitor, newInput, provider.getDocument(editorInput), true);
      success = true;
    } catch (CoreException x) {
      final IStatus status = x.getStatus();
      // Cancellations are silent; other failures show an error dialog.
      if (status == null || status.getSeverity() != IStatus.CANCEL) {
        final String title = messages.getString("Error");
        final String msg = "" + x.getMessage();
        MessageDialog.openError(SwtUtil.getActiveShell(), title, msg);
      }
    } finally {
      // changed always runs so the provider can finish the save; the input switches only on
      // success.
      provider.changed(newInput);
      if (success) {
        setInput(newInput);
      }
    }

    // The monitor reports cancellation whenever the save did not succeed.
    if (progressMonitor != null) {
      progressMonitor.setCanceled(!success);
    }
  }

  /**
   * Highlighter for bracket matching.
   */
  private class BracketMatchHighlighter extends BracketMatcher {

    /**
     * Create highlighter.
     * 
     * @param editor The editor.
     * @param documentAdaptor The document adaptor.
     */
    public BracketMatchHighlighter(OxygenBaseEditor editor, final SyntaxDocumentBase documentAdaptor) {
      // Each caret update asks the matcher for the bracket pair at the caret; highlights are
      // single-character annotations kept in lineAnnotations for clearing.
      super(documentAdaptor);

      // Listen to caret changes.
      new ElementHighlighter(editor, true, false) {
        @Override
        public void caretUpdated() {
          // Detect a matching bracket.
          BracketMatchHighlighter.this.findMatchingBracket(OxygenBaseEditor.this.getCaretPosition());
        }
      };
    }
    
    
    @Override
    protected void highlightBracket (int offset,char partner){
      // Without a provider or input there is no annotation model and no highlight is added.
      if (getDocumentProvider() != null && getEditorInput() != null) {
        IAnnotationModel annotationModel =
            getDocumentProvider().getAnnotationModel(getEditorInput());
        if (annotationModel != null) {
          // The annotation text is the partner character, and its position covers one character at
          // the offset.
          CharAnnotation annotation = new CharAnnotation("" + partner);
          lineAnnotations.add(annotation);
          annotationModel.addAnnotation(annotation, new Position(offset, 1));
        }
      }
    }

    @Override
    protected void clearBracketHighlights() {
      // Removes the recorded annotations from the current input's model.
      if (getDocumentProvider() != null && getEditorInput() != null) {
        IAnnotationModel annotationModel =
            getDocumentProvider().getAnnotationModel(getEditorInput());
        if (annotationModel != null) {
          // Annotations are removed from the model while iterating the list.
          Iterator<CharAnnotation> charAnnotationIterator = lineAnnotations.iterator();
          while (charAnnotationIterator.hasNext()) {
            CharAnnotation annotation = charAnnotationIterator.next();
            annotationModel.removeAnnotation(annotation);
          }
          lineAnnotations.clear();
        }
      }
    }
  }
  
  /**
   * Wraps the find/replace target of the editor, delegating to its extensions
   * and inhibiting the document listeners during replace all.
   */
  private class FindReplaceTargetWrapper 
      implements 
        IFindReplaceTarget, 
        IFindReplaceTargetExtension, 
        IFindReplaceTargetExtension2, 
        IFindReplaceTargetExtension3 {

    /**
     * Target.
     */
    private final IFindReplaceTarget target;

    /**
     * The extensions
     */
    private IFindReplaceTargetExtension extension;
    private IFindReplaceTargetExtension2 extension2;
    private IFindReplaceTargetExtension3 extension3;

    /**
     * Constructor.
     * 
     * @param target
     *          Target.
     */
    public FindReplaceTargetWrapper(IFindReplaceTarget target) {
      // Extension interfaces are captured once; a missing extension turns the related methods into
      // no-ops or makes them return null, false or -1.
      this.target = target;
      
      // Each cast is taken only when the target implements that extension.
      if (target instanceof IFindReplaceTargetExtension) {
        extension = (IFindReplaceTargetExtension) target;
      }

      if (target instanceof IFindReplaceTargetExtension2) {
        extension2 = (IFindReplaceTargetExtension2) target;
      }

      if (target instanceof IFindReplaceTargetExtension3) {
        extension3 = (IFindReplaceTargetExtension3) target;
      }
    }

    @Override
    public boolean canPerformFind() {
      return target.canPerformFind();
    }

    @Override
    public int findAndSelect(
        int offset, 
        String findString, 
        boolean searchForward,
        boolean caseSensitive, 
        boolean wholeWord) {
      // Every searched string is logged at info level before delegating.
      log.info("Find and select: {}", findString);
      return target.findAndSelect(offset, findString, searchForward, caseSensitive, wholeWord);
    }

    @Override
    public Point getSelection() {
      return target.getSelection();
    }

    @Override
    public String getSelectionText() {
      return target.getSelectionText();
    }

    @Override
    public boolean isEditable() {
      return target.isEditable();
    }

    @Override
    public void replaceSelection(String text) {
      target.replaceSelection(text);
    }

    @Override
    public void beginSession() {
      // Sessions are forwarded only when the first extension exists.
      if (extension != null) {
        extension.beginSession();
      }
    }

    @Override
    public void endSession() {
      if (extension != null) {
        extension.endSession();
      }
    }

    @Override
    public Point getLineSelection() {
      if (extension != null) {
        return extension.getLineSelection();
      }
      // Null signals that line selection is unknown.
      return null;
    }

    @Override
    public IRegion getScope() {
      if (extension != null) {
        return extension.getScope();
      }
      return null;
    }

    @Override
    public void setReplaceAllMode(boolean alreadySet) {
      // Document listeners, including the adaptor, are inhibited while replace all runs and
      // resumed when the mode is turned off, so they do not react to each single replacement.
      inhibitDocumentListeners(alreadySet);
      if (extension != null) {
        extension.setReplaceAllMode(alreadySet);
      }
    }

    @Override
    public void setScope(IRegion scope) {
      if (extension != null) {
        extension.setScope(scope);
      }
    }

    @Override
    public void setScopeHighlightColor(Color color) {
      if (extension != null) {
        extension.setScopeHighlightColor(color);
      }
    }

    @Override
    public void setSelection(int offset, int length) {
      if (extension != null) {
        extension.setSelection(offset, length);
      }
    }

    @Override
    public boolean validateTargetState() {
      // Without the second extension the target state is reported as not valid.
      if (extension2 != null) {
        return extension2.validateTargetState();
      }
      return false;
    }

    @Override
    public int findAndSelect(
        int offset, 
        String findString, 
        boolean searchForward,
        boolean caseSensitive, 
        boolean wholeWord, 
        boolean regExSearch) {
      // Regex search needs the third extension.
      if (extension3 != null) {
        log.info("Find and select3: {}", findString);
        return extension3.findAndSelect(offset, findString, searchForward, caseSensitive, wholeWord, regExSearch);
      }
      // -1 means not found, also when regex search is unavailable.
      return -1;
    }

    @Override
    public void replaceSelection(String text, boolean regExReplace) {
      if (extension3 != null) {
        extension3.replaceSelection(text, regExReplace);
      }
    }
    
  }
  
  /**
   * A composite ruler with configurable font.
   */
  private class FontAwareRuler extends CompositeRuler {
    /**
     * Uses the editor font, creating it if needed.
     * 
     * @param fontParam a font.
     */
    @Override
    public void setFont(Font fontParam) {
      // The argument is ignored: the editor's shared font is applied, created from DpiUtil when
      // missing or disposed; updateFont and dispose later free that font.
      if (font == null || font.isDisposed()) {
        fontData = DpiUtil.getInstance().getEditorFontData();
        font = new Font(Display.getDefault(), fontData);
      }
      // Every caller of setFont ends up with the editor font.
      super.setFont(font);
    }

    /**
     * Sets the font without updating the editor font. 
     * 
     * @param fontParam a font update.
     */
    public void setFontDirect(Font fontParam) {
      // Applies exactly the given font; this is the path updateFont uses.
      super.setFont(fontParam);
    }
  }
  
  /**
   * A styled text with configurable font.
   */
  private class FontAwareStyledText extends StyledText {
    public FontAwareStyledText(Composite composite, int style) {
      // Created through createStyledText, so this widget is the default text widget.
      super(composite, style);
    }
    
    /**
     * Uses the editor font, creating it if needed.
     */
    @Override
    public void setFont(Font fontParam) {
      // Same rule as the ruler: the argument is ignored and the editor's shared font is applied,
      // created on demand.
      if (font == null || font.isDisposed()) {
        fontData = DpiUtil.getInstance().getEditorFontData();
        font = new Font(Display.getDefault(), fontData);
      }
      super.setFont(font);
    }
    
    /**
     * Sets the font without updating the editor font. 
     * 
     * @param fontParam a font update.
     */
    public void setFontDirect(Font fontParam) {
      // Applies exactly the given font; used by updateFont.
      super.setFont(fontParam);
    }
  }
  
  /**
   * Handles the keystrokes verify events.
   */
  private class VerifyKeyHandler implements VerifyKeyListener {
    /**
     * @see VerifyKeyListener#verifyKey(VerifyEvent)
     */
    public void verifyKey(VerifyEvent event) {
      // Do not interfere with the incremental find.
      if (hasIncrementalFindTarget()) {
          // While incremental find is installed every keystroke passes untouched, before license
          // and editability checks.
          return;
      } 
      
      // Unlicensed editors cancel all typing here.
      if (!licensed) {
         // The text editor does not accept typing without a valid license.
         event.doit = false;
         return; 
      }

      // Read-only editors get no custom handling; the event passes through unchanged.
      if (!isEditable()) {
        return;
      }
      
      // Give a chance to subclasses to intercept events.
      preVerifyEvent(event);
      // A subclass that cancels the event in preVerifyEvent ends processing here.
      if (!event.doit) {
        return;
      }

      // Key code 9 is always consumed: with state mask 131072 it unindents; otherwise it inserts
      // buildTab() when nothing is selected and indents a selection.
      switch (event.keyCode) {
        case 9:
          event.doit = false;
          // Other modifier combinations fall into the indent branch.
          if (event.stateMask == 131072) {
            indentLeft();
          } else {
            // If there is no selection insert a tab, otherwise indent.
            if (getSelectionRange().y == 0) {
              // If inserting fails, the event is re-enabled so the key is typed normally.
              try {
                insertAtCursor(buildTab());
              } catch (BadLocationException e) {
                // Insert directly in the document what the user pressed key.
                event.doit = true;
              }
            } else {
              indentRight();
            }
          }
          break;
        default:
          break;
      }
      
      // postVerifyEvent runs only while the event is still active.
      if (!event.doit) {
        return;
      }
      
      // Give a chance to subclasses to intercept events.
      postVerifyEvent(event);
    }      
  }
  
}
