/*
 * Wraps a visual XML editing viewport so the diff compare view can load, show, highlight and edit
 * one side of a comparison through plain character offsets. The constructor builds the viewport
 * and its editing context with callouts switched off, lays it out in an SWT container with an
 * optional diff side panel, and wires caret and structure events to listener lists and to action
 * refreshes. loadDocument reads the whole input into a string and compares it with the current
 * serialization from createReader, so it only reparses and rebuilds the viewport when the text
 * changed. Edit actions are created lazily, cached in a map, and placed in a context menu that is
 * rebuilt each time it opens.
 */
package com.valtevik.compare.xml.diffeditor;

import com.valtevik.editor.EditorEnvironment;
import com.valtevik.editor.EditorPreferences;
import com.valtevik.editor.EditorUtil;
import com.valtevik.editor.editors.author.AuthorControl;
import com.valtevik.editor.editors.author.AuthorFindReplaceTarget;
import com.valtevik.editor.editors.author.actions.UpdatableAction;
import com.valtevik.editor.editors.author.actions.edit.CutCopyAction;
import com.valtevik.editor.editors.author.actions.edit.PasteAction;
import com.valtevik.editor.editors.author.actions.edit.RedoAction;
import com.valtevik.editor.editors.author.ui.actions.SelectAllAction;
import com.valtevik.editor.editors.author.actions.edit.UndoAction;
import com.valtevik.editor.editors.author.panels.SidePanelsComposite;
import com.valtevik.editor.editors.author.support.AuthorResourcesSupport;
import com.valtevik.editor.editors.author.support.AuthorWorkspaceSupport;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.NonCloseableStringReader;
import ro.sync.basic.util.URLUtil;
import ro.sync.basic.xml.schema.ExternalDTDInfo;
import ro.sync.diff.DiffDocument;
import ro.sync.diff.ui.BaseDiffEditorInterface;
import ro.sync.diff.ui.files.AuthorDiffDocument;
import ro.sync.diff.ui.files.DiffFragmentProperties;
import ro.sync.diff.ui.files.DiffHighlightPainter;
import ro.sync.diff.ui.files.DiffSidePanel;
import ro.sync.diff.ui.files.DiffSidePanelFactory;
import ro.sync.diff.ui.files.DiffViewportPanel;
import ro.sync.diff.ui.files.ParentDiffHighlightPainter;
import ro.sync.document.Descriptor;
import ro.sync.document.DocumentChangeListener;
import ro.sync.ecss.changetracking.ChangeTrackingContext;
import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.CalloutsManager;
import ro.sync.ecss.component.callouts.view.CalloutsOptions;
import ro.sync.ecss.component.editor.NodePointersMaintainer;
import ro.sync.ecss.controller.DocumentControllerImpl;
import ro.sync.ecss.controller.DocumentControllerSupport;
import ro.sync.ecss.dita.DitaLoadingGuard;
import ro.sync.ecss.dom.AuthorAttributeNode;
import ro.sync.ecss.dom.AuthorDocumentNode;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.dom.AuthorTextNode;
import ro.sync.ecss.dom.DocumentFragmentChange;
import ro.sync.ecss.dom.DocumentStructureListener;
import ro.sync.ecss.dom.MessagesOccurrencesFilter;
import ro.sync.ecss.dom.MessagesOccurrencesFilters;
import ro.sync.ecss.dom.builder.DocumentBuildException;
import ro.sync.ecss.dom.builder.DocumentSerializer;
import ro.sync.ecss.dom.builder.FormatNormalizers;
import ro.sync.ecss.dom.builder.format.FormatNormalizer;
import ro.sync.ecss.extensions.AuthorEditingContext;
import ro.sync.ecss.extensions.api.AuthorCaretEvent;
import ro.sync.ecss.extensions.api.AuthorCaretListener;
import ro.sync.ecss.extensions.api.AuthorDocumentController;
import ro.sync.ecss.extensions.api.AuthorExtensionStateListener;
import ro.sync.ecss.extensions.api.AuthorOperationException;
import ro.sync.ecss.extensions.api.AuthorReferenceResolver;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.StylesFilter;
import ro.sync.ecss.extensions.api.highlights.Highlight;
import ro.sync.ecss.extensions.api.highlights.HighlightPainter;
import ro.sync.ecss.extensions.api.node.AuthorDocument;
import ro.sync.ecss.layout.LayoutContext;
import ro.sync.ecss.layout.TextLineRectangle;
import ro.sync.ecss.notes.view.NotesSupport;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.DocumentLoader;
import ro.sync.exml.editor.DocumentParseException;
import ro.sync.exml.editor.LoadedDocument;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.format.EditorActionsProvider;
import ro.sync.exml.editor.format.FormattingEditor;
import ro.sync.exml.editor.format.IndentOptions;
import ro.sync.exml.editor.format.PrettyPrintAnalyser;
import ro.sync.exml.editor.timer.EditorTimer;
import ro.sync.exml.editor.xmleditor.XmlEditorPageSupport;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorTrackChangesHandler;
import ro.sync.exml.editor.xmleditor.pageauthor.CssResourcesResolver;
import ro.sync.exml.options.Options;
import ro.sync.exml.serialize.state.SerializationState;
import ro.sync.exml.serialize.state.SerializationStateManager;
import ro.sync.exml.view.graphics.Color;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.panels.SidePanel;
import ro.sync.ui.panels.SidePanelFactory;
import ro.sync.ui.panels.SidePanelType;

/**
 * An author based editor used in the diff compare view.
 */
public class AuthorDiffEditor implements BaseDiffEditorInterface, FormattingEditor, EditorActionsProvider, IMenuListener, Descriptor {
	/**
	 * Logger.
	 */
   private static final Logger logger = LoggerFactory.getLogger(AuthorDiffEditor.class);
	/**
	 * Translator used in loadDocument for the "Author" key under which problem results are
	 * reported.
	 */
	protected static final Translator messages = TranslationManager.getTranslator();
	/** The ID of the undo action. */
	static final String undoActionId = "undo";
	/** The ID of the redo action. */
	static final String redoActionId = "redo";
	/** The ID of the cut action. */
	static final String cutActionId = "cut";
	/** The ID of the copy action. */
	static final String copyActionId = "copy";
	/** The ID of the paste action. */
	static final String pasteActionId = "paste";
	/** The ID of the select all action. */
	static final String selectAllActionId = "selectAll";
  /**
   * The ID of the find action.
   */
  static final String findActionId = "find";
  
	/**
	 * Callout manager
	 */
	private final CalloutsManager calloutsManager;
	
	/**
	 * Author component.
	 */
	private AuthorViewport authorComponent;
	/**
	 * Target for find / replace operations.
	 */
	private AuthorFindReplaceTarget findReplaceTarget;
	
	/**
	 * Author text area.
	 */
	private AuthorControl authorControl;
	/**
	 * Author SWT container.
	 */
	private Composite container;
	/**
	 * Provides the indentation and format information. 
	 */
	private PrettyPrintAnalyser prettyPrintAnalyser = new PrettyPrintAnalyser();

	/**
	 * Editor location.
	 */
	private URL editorLocation;
	/**
	 * Document name.
	 */
	private String documentName;
	/**
	 * <code>true</code> if the content was loaded in read only mode.
	 */
	private boolean readOnly;
  /**
   * The diff panel instance.
   */
	private SidePanelsComposite diffPanel = null;
  /**
   * Caret listeners.
   */
	private final List<CaretListener> caretListeners = new ArrayList<CaretListener>();
	/**
	 * Document listeners.
	 */
	private List<DocumentChangeListener> documentListeners;

  /**
   * Known actions (cached).
   */
	private final HashMap<String, IAction> actions = new HashMap<>();
  /**
   * The host of this editor.
   */
	private DiffEditorHost host;

	/**
	 * Constructor.
	 * 
	 * @param parent The parent component. 
	 * @param ifPanelFactory The side panel factory.
	 * @param host The host of this editor.
	 */
	public AuthorDiffEditor(Composite parent, SidePanelFactory ifPanelFactory, DiffEditorHost host) {
	  // The host is kept in a field because loadDocument reports a status through it when a
	  // document fails to build; the constructor itself uses the parameter for the workspace and
	  // the context-menu registration.
	  this.host = host;
	  
		// Anonymous viewport subclass that turns off interactive features for the compare view:
		// in-place attribute editing and middle-click paste do nothing, no notes support is
		// created, and layout contexts are marked non-interactive.
		authorComponent = new AuthorViewport(400, 400, new XmlEditorPageSupport(this), null,  host.getWorkspace(), this) {
			@Override
			public EditorTimer createTimer(int delay, boolean repeats) {
				// Each timer is an SWT caret-listener adapter that is stopped when the parent
				// composite is disposed, so no timer keeps running after the widget tree is gone.
				final AuthorCaretListenerAdapter caretListenerAdapter = new AuthorCaretListenerAdapter(delay, repeats);
				parent.addDisposeListener(e -> caretListenerAdapter.stop());
				return caretListenerAdapter;
			}
			
			@Override
			public void editAttributesInplace() {
				// DO NOTHING
			}
			
			@Override
      protected NotesSupport createNotesSupport() {
			  // No notes.
			  return null;
			}
			
			@Override
			public LayoutContext createLayoutContext() {
				// The default layout context is built first and only its interactive flag is
				// switched off.
				LayoutContext layoutContext = super.createLayoutContext();
        layoutContext.setInteractive(false);
				return layoutContext;
			}
			
			@Override
			public void doMiddleClickPaste() {
				// Do nothing
			}
			
			@Override
			protected StylesFilter createStylesFilter() {
				// A styles filter that also listens to extension state is told it is activated,
				// with this viewport's author access, as soon as it is created.
				StylesFilter stylesFilter = super.createStylesFilter();
				if(stylesFilter instanceof AuthorExtensionStateListener) {
					((AuthorExtensionStateListener)stylesFilter).activated(getAuthorAccess());
				}
				return stylesFilter;
			}
		};
		// The editing context joins the viewport, a track-changes handler whose toggle does
		// nothing so tracking cannot be switched from this view, resources support from the
		// environment defaults, and workspace support given only the viewport.
		AuthorEditingContext authorPanel = new AuthorEditingContext(authorComponent,
				new AuthorTrackChangesHandler(authorComponent) {
					@Override
					public void toggleTrackChanges() {
						// Do nothing.
					}
				},
				new AuthorResourcesSupport(
						EditorEnvironment.getDefault(),
						EditorUtil.getDefault(), 
						EditorPreferences.getInstance()),
				new AuthorWorkspaceSupport(
						null, 
						authorComponent,
						null, 
						null, 
						null, 
						null, 
						null, 
						null,
						null), null, null);
		// The viewport gets the context first; the callouts manager then receives the same context
		// together with the viewport's error handler.
		authorComponent.setEditingContext(authorPanel);
		calloutsManager = new CalloutsManager(authorComponent.getErrorHandler(), authorPanel);
		// Callouts stay disabled; the options set at the end of the constructor also hide
		// deletions, insertions and comments.
		calloutsManager.setEnabled(false);
		authorComponent.setCalloutsManager(calloutsManager);
		authorComponent.setEnvironment(EditorEnvironment
        .getDefault());
		
		container = new Composite(parent, SWT.NONE);
		// Two columns only when a side panel factory is given, one for the author area and one for
		// the diff panel; zero spacing and margins keep the panes flush.
		GridLayout containerGl1 = new GridLayout(ifPanelFactory == null ? 1 : 2, false);
		containerGl1.horizontalSpacing = 0;
		containerGl1.marginHeight = 0;
		containerGl1.marginWidth = 0;
		container.setLayout(containerGl1);
		
		Composite authorContainer = new Composite(container, SWT.NONE);
		GridLayout authorContainerGl2 = new GridLayout(1, false);
		authorContainerGl2.horizontalSpacing = 0;
		authorContainerGl2.marginHeight = 0;
		authorContainerGl2.marginWidth = 0;
		authorContainer.setLayout(authorContainerGl2);
		// The author area takes all spare space in both directions, while the side panel below
		// only fills vertically.
		authorContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// The SWT control that hosts and paints the viewport inside the author area.
		authorControl = new AuthorControl(authorContainer, authorComponent, authorComponent, null);
		if(ifPanelFactory != null) {
			// The side panel composite builds a DiffSidePanel, so the factory passed in has to be
			// a DiffSidePanelFactory or the cast fails.
			diffPanel = new SidePanelsComposite(container, authorControl, ifPanelFactory, false) {
				@Override
				public SidePanel createPanel(SidePanelFactory ifPanelFactory) {
					return new DiffSidePanel((DiffSidePanelFactory) ifPanelFactory);
				}
				@Override
				public Point computeSize(int wHint, int hHint, boolean changed) {
					// Preferred width comes from the DIFF viewport panel when one exists,
					// otherwise from the width hint; the height hint is always passed through
					// unchanged.
					DiffViewportPanel viewportPanel = (DiffViewportPanel)AuthorDiffEditor.this.getDiffPanel().getPanels().get(SidePanelType.DIFF);
					return new Point(viewportPanel != null ? viewportPanel.getPreferredWidth() : wHint, hHint);
				}
			};
			GridData layoutData = new GridData(SWT.NONE, SWT.FILL, false, true);
			diffPanel.setLayoutData(layoutData);
		} 
		
		// Add caret listeners
		authorComponent.addCaretListener(new AuthorCaretListener() {
			@Override
			public void caretMoved(AuthorCaretEvent e) {
				notifyCaretListeners(e.getOffset());
				updateActions();
			}
		});
		
		// Each structure change notifies document listeners with one offset: an insertion reports
		// the end of the inserted fragment (offset 10, length 5 gives 15), a deletion reports its
		// start, and every other change reports the current caret.
		authorComponent.getController().addDocumentStructureListener(new DocumentStructureListener() {
      public void documentChanging(boolean beforeEvent) {
      	// These two callbacks defer the notification through SwtUtil.asyncExec, so the caret
      	// offset is read when the runnable runs, not when the event fires; the other callbacks
      	// notify at once.
      	SwtUtil.asyncExec(() -> notifyDocumentChanged(authorComponent.getCaretOffset()));
			}

      public void rootReplaced(AuthorDocumentNode oldRoot, AuthorDocumentNode newRoot) {
      	SwtUtil.asyncExec(() -> notifyDocumentChanged(authorComponent.getCaretOffset()));
			}

      public void documentReset() {notifyDocumentChanged(authorComponent.getCaretOffset());}

			public void fragmentInserted(DocumentFragmentChange frag) {notifyDocumentChanged(frag.getOffset() + frag.getLength());}

			public void fragmentDeleted(DocumentFragmentChange frag) {notifyDocumentChanged(frag.getOffset());}
			
      public void textChanged(AuthorTextNode text) {notifyDocumentChanged(authorComponent.getCaretOffset());}

      public void elementChanged(AuthorElement2 element) {notifyDocumentChanged(authorComponent.getCaretOffset());}

      public void attributeChanged(AuthorAttributeNode attr) {notifyDocumentChanged(authorComponent.getCaretOffset());}
		});
		
		// Find/replace target over the viewport, handed out by getFindReplaceTarget.
		findReplaceTarget = new AuthorFindReplaceTarget(authorComponent);
		// The menu manager drops all items each time the menu is shown and calls menuAboutToShow
		// on this editor, which adds them again.
		MenuManager mgr = new MenuManager();
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(this);
		authorControl.setMenu(mgr.createContextMenu(authorControl));
		
		// Register the context menu with the host
		host.registerContextMenu(mgr, new ISelectionProvider() {
			@Override
			public void setSelection(ISelection selection) {/* Nothing*/}
			@Override
			public void removeSelectionChangedListener(ISelectionChangedListener listener) {/* Nothing*/}
			@Override
			public ISelection getSelection() {/* Not interested */return null;}
			@Override
			public void addSelectionChangedListener(ISelectionChangedListener listener) {/* Nothing*/}
		});
		
		// Callout display: deletions, insertions and comments hidden, review time shown.
		CalloutsOptions co = new CalloutsOptions();
		co.setShowDeletions(false);
		co.setShowInsertions(false);
		co.setShowComments(false);
		co.setShowReviewTime(true);
		authorComponent.setCalloutsOptions(co);
	}
	
	/**
	 * Notify caret listeners.
	 *  
	 * @param caretOffset Caret offset.
	 */
	private void notifyCaretListeners(int caretOffset) {
		// With no listeners, no event object is built.
		if(caretListeners.isEmpty()) {
			return;
		}
		// Mark and dot are both the caret offset, so listeners always see an empty selection at
		// the caret, even when the viewport has a selection.
		CaretEvent event = new CaretEvent(authorControl) {
			@Override
			public int getMark() {
				return caretOffset;
			}
			@Override
			public int getDot() {
				return caretOffset;
			}
		};
		
		for (CaretListener caretListener : caretListeners) {
			caretListener.caretUpdate(event);
		}
	}
	
	/**
	 * @see BaseDiffEditorInterface#getPageDocument()
	 */
	@Override
  public DiffDocument getPageDocument() {
		// Each call builds a new document view over the viewport's current controller and indent
		// options; nothing is cached, so getText(int, int) builds one per call.
		return new AuthorDiffDocument(
				authorComponent,
				(DocumentControllerSupport) authorComponent.getAuthorAccess().getDocumentController(),
				PrettyPrintAnalyser.getIndentOptions(this));
	}
	
  /**
   * @return The indent options.
   */
  @Override
  public IndentOptions getIndentOptions() {
      // Indent options are derived from this editor through the analyser's static helper, the same
      // way createReader and getPageDocument obtain them.
      return PrettyPrintAnalyser.getIndentOptions(this);
  }

	/**
	 * @return The SWT container.
	 */
	@Override
	public Composite getContainer() {
		return container;
	}
	
	/**
	 * @return The author control.
	 */
	@Override
  public AuthorControl getAuthorControl() {
		return authorControl;
	}
	
	/**
	 * @return The author component.
	 */
	@Override
	public AuthorViewport getAuthorComponent() {
		return authorComponent;
	}
	
	/**
   * @return The document name.
   */
  @Override
  public String getDocumentName() {
    return documentName;
  }
	
	/**
	 * Inherit the document name.
	 * 
	 * @param otherEditor The other editor having a name.
	 */
	public void inheritDocumentName(AuthorDiffEditor otherEditor) {
    // The name is copied only when this editor has none; an existing name is kept, and if the
    // other editor's name is null too it stays null.
    if(this.documentName == null) {
			this.documentName = otherEditor.documentName;
		}
	}

	/**
	 * @return The editor location.
	 */
	public URL getEditorLocation() {
		return editorLocation;
	}

  /**
   * @see Descriptor#getContentType()
   */
  @Override
  public String getContentType() {
    return "text/xml";
  }

	/**
   * Load the document content in the author component.
   * 
   * @param content The document content.
   * @param documentName The document name.
   * @param readOnly <code>true</code> if the content is loaded in read only mode.
   * @param documentLocation The document location.
   * 
   * @throws IOException
	 */
	@Override
  public void loadDocument(Reader content, String documentName, boolean readOnly, URL documentLocation) throws IOException {
		// These fields are set before any reading, so even an empty or failing load leaves the new
		// name, read-only flag and location in place.
		this.documentName = documentName;
		this.readOnly = readOnly;
		// A null location is replaced by a URL derived from an empty File path, so later location
		// strings are not built from null.
		this.editorLocation = documentLocation != null ? documentLocation : URLUtil.correct(new File(""));
		// Callouts of the previously loaded document are cleared.
		if(calloutsManager != null) {
			calloutsManager.clear();
		}
		
		Reader bufferedContent = content;
		// The input is wrapped in a BufferedReader only when it cannot mark, and is then read
		// completely into one string.
		if (!bufferedContent.markSupported()) {
			bufferedContent = new BufferedReader(content);
		}
		final String thisRightSideStored = IOUtil.read(bufferedContent).toString();
		
		// Empty content loads an empty document that is made editable whatever the readOnly flag
		// says.
		if (thisRightSideStored.isEmpty()) {
			authorComponent.loadEmptyDocument(getEditorLocationString());
			authorComponent.setEditable(true);
		} else {
			LoadedDocument pageState = null;
			try {
				// The analyser inspects the new text only when at least one of the three
				// detect-on-open options is on, and is passed the configured indent size and line
				// width.
				Options options = Options.getInstance();
				if (options.getBooleanProperty("editor.detect.indent.on.open") || 
					options.getBooleanProperty("editor.detect.line.width.on.open") ||
					options.getBooleanProperty("editor.detect.line.separator.on.open")) {
					int indentSize = options.getIntegerProperty("editor.indent.size.v9.2");
					int lineWidth = options.getIntegerProperty("editor.line.width");
					prettyPrintAnalyser.analyse(new NonCloseableStringReader(thisRightSideStored), indentSize, lineWidth);
				}
				// Compare with the content currently loaded in the editor.
				String fileVersionInEditor = "";
				try {
					// The currently loaded document is serialized for comparison; if that fails
					// the warning is logged and the default empty string is kept, which can never
					// equal the non-empty new text, so the content is reloaded.
					fileVersionInEditor = IOUtil.readSimple(createReader());
				} catch (IOException e) {
					logger.warn(e.toString(), e);
				}
				// When the new text equals the current serialization nothing is reparsed; only the
				// finally block below runs, resetting the document type provider and closing the
				// input.
				if (!thisRightSideStored.equals(fileVersionInEditor)) {
					// If they are not the same, load the new content.
					final NonCloseableStringReader readerDecorator = new NonCloseableStringReader(thisRightSideStored);
					final boolean normalizeFormatElements = Options.getInstance().getBooleanProperty("author.schema.aware.normalize.format.elements");

					// The loader reads through an anonymous descriptor that reports this editor's
					// location, a fixed XML content type and the shared reader.
					DocumentLoader loader = new DocumentLoader();
					loader.setDescriptor(new Descriptor() {
						@Override
						public URL getEditorLocation() {
							return AuthorDiffEditor.this.editorLocation;
						}

						@Override
						public String getContentType() {
							return "text/xml";
						}

						@Override
						public NonCloseableReader createReader() {
							return readerDecorator;
						}
					});
					// The loaded state supplies the document type and root element used for CSS
					// resolution, the external DTD info and the extensions bundle.
					pageState = loader.load();
					
					// Problem results for validation under the translated "Author" key are updated
					// with null results before the new document is built.
					ErrorMessenger.getInstance().updateProblemResults(
							messages.getString("Author"), 
							null,
							ProblemType.VALIDATION);
					
					// If no CSS resources resolve, the else branch below throws
					// NoCssResourcesException, which the catch further down rethrows as is.
					CSSResource[] cssResources  = CssResourcesResolver.resolve(
							pageState.getDocumentTypeInfo(), 
							pageState.getRootElementInfo(), 
							new DiffCssResourceProvider(),
							getEditorLocationString(),
							null);
					ExternalDTDInfo externalDTDInfo = XmlEditorPageSupport.getExternalDTDInfo(pageState);
					SerializationState initialState = null;
					// An initial serialization state is computed only when format-element
					// normalization is on; otherwise FormatNormalizers.create receives null.
					if(normalizeFormatElements) {
						initialState = (SerializationState) SerializationStateManager.getInstance().computeState(null, loader.getLoadedContent(), pageState);
					}
					FormatNormalizer serializer = FormatNormalizers.create(initialState);
					ExtensionsBundle extensionsBundle = pageState.getExtensionsBundle();
					// The extensions bundle is optional; the callouts manager gets a reference
					// resolver only when the bundle creates one.
					if(extensionsBundle != null) {
						AuthorReferenceResolver resolver = extensionsBundle.createAuthorReferenceResolver(); 
						if(resolver != null) {
							calloutsManager.setReferenceResolver(resolver);
						}
						authorComponent.setExtensionsBundle( extensionsBundle);
					}
					if(cssResources != null) {
						try {
							// enter is paired with exit in the finally block, so the guard is left
							// even when building throws; the current change-tracking context is
							// then set to null.
							DitaLoadingGuard.enter();
							
							authorComponent.loadDocumentContent(
									getEditorLocationString(), 
									readerDecorator,
									cssResources, 
									externalDTDInfo, 
									serializer,
									null,
									true);
						} catch(DocumentBuildException e) {
							// A build failure here is not rethrown: the text is loaded as an
							// invalid document carrying the error message, the host is sent status
							// 4, and loading continues below.
							authorComponent.loadInvalidDocument(
									getEditorLocationString(), 
									readerDecorator,
									e.getMessage(),
									externalDTDInfo,
									true);
							
							host.showStatus(4);
						} finally {
							DitaLoadingGuard.exit();
							
				    	ChangeTrackingContext.setCurrent(null);
						}
						
						// Only this path applies the readOnly flag; afterwards the problems
						// tracker is marked not dirty. The cast requires the controller to be a
						// DocumentControllerImpl.
						authorComponent.setEditable(!readOnly);
						DocumentControllerImpl schemaManager = (DocumentControllerImpl)getAuthorDocumentController();
						schemaManager.getEditorContext().getValidationManager().getProblemsTracker().setDirty(false);
					} else {
						throw new NoCssResourcesException();
					}
				}
			} catch(SAXException | ParserConfigurationException | DocumentBuildException e) {
				// Parser, configuration and build failures leave an empty editable document and
				// surface as DocumentParseException with "Cannot parse document: " prefixed to the
				// cause message.
				authorComponent.loadEmptyDocument(getEditorLocationString());
				authorComponent.setEditable(true);
				
				// Build the error message.
				throw new DocumentParseException("Cannot parse document: " + e.getMessage());
			} catch(NoCssResourcesException e) {
				// Rethrown unchanged, without the empty-document fallback that the IOException
				// branch applies.
				throw e;
			} catch (IOException e) {
				authorComponent.loadEmptyDocument(getEditorLocationString());
				authorComponent.setEditable(true);
				throw e;
			} finally{
				// Runs on every non-empty path, including unchanged content: the document type
				// provider is reset and the caller's reader is closed.
				authorComponent.getDocumentTypeProvider().reset();
				content.close();
			}
		}
	}

  /**
   * Get editor location as string.
   * 
   * @return Editor location as {@link String}.
   */
  private String getEditorLocationString() {
    String locURLString = null;
    try {
      // A location that URLUtil.correct rejects with IllegalArgumentException is logged, and null
      // is returned.
      locURLString = URLUtil.correct(editorLocation).toString();
    } catch (IllegalArgumentException e) {
      logger.warn(e.toString(),  e);
    }
    return locURLString;
  }

  @Override
  public AuthorDocumentController getAuthorDocumentController() {
  	return getAuthorComponent().getController();
  }
  
  @Override
  public AuthorDocument getAuthorDocumentNode2() {
	  // The document node is reached through the author access's controller.
	  return getAuthorComponent().getAuthorAccess().getDocumentController().getAuthorDocumentNode();
  }
  
  /**
   * @see BaseDiffEditorInterface#getDocumentLength()
   */
  @Override
  public int getDocumentLength() {
	  AuthorDocument adn = getAuthorDocumentNode2();
	  return adn.getLength();
  }
 
  /**
   * @see BaseDiffEditorInterface#getVisibleRect()
   */
  @Override
  public Rectangle getVisibleRect() {
  	// The SWT client area of the control is copied field by field into an AWT rectangle.
  	org.eclipse.swt.graphics.Rectangle clientArea = authorControl.getClientArea();
  	return new Rectangle(
  			clientArea.x,
  			clientArea.y,
  			clientArea.width,
  			clientArea.height);
  }
  
  /**
   * @see BaseDiffEditorInterface#modelToView(int)
   */
  @Override
  public Rectangle modelToView(int offset) throws BadLocationException {
    // For a text line rectangle whose text offset and height are both known (not -1) the result is
    // narrowed to the text: y 100, height 30, text offset 6, text height 18 give y 94 and height
    // 18.
    ro.sync.exml.view.graphics.Rectangle rectangle = getAuthorComponent().modelToView(offset);
    
    if (rectangle instanceof TextLineRectangle) {
    	// Use the text bounds when they are known.
    	TextLineRectangle customRect = (TextLineRectangle) rectangle;
    	if (customRect.getTextOffset() != -1 && customRect.getTextHeight() != -1) {
        rectangle.y -= customRect.getTextOffset();
        rectangle.height = customRect.getTextHeight();
      }
    }
    
    return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
  }
  
  /**
   * @see BaseDiffEditorInterface#viewToModel(java.awt.Point)
   */
  @Override
  public int viewToModel(java.awt.Point pt) {
    // The point is mapped to a model position and only its offset is returned.
    return getAuthorComponent().viewToModel(pt.x, pt.y).getOffset();
  }
  
  /**
   * Creates an AWT highlight for the text component.
   * 
   * @param start The range start.
   * @param end The range end.
   * @param diffFragmentProperties The properties of the diff fragment.
   *  
   * @return The AWT highlight.
   * 
   * @throws BadLocationException
   */
  public Highlight createHighlight(
      int start, 
      int end, 
      DiffFragmentProperties diffFragmentProperties) throws BadLocationException {
    
    HighlightPainter hp = null;
    // Background and border colors are copied component by component, alpha included, into the
    // graphics Color type the painters take.
    Color awtBackgroundColor = new Color(
        diffFragmentProperties.backgroundColor.getRed(),
        diffFragmentProperties.backgroundColor.getGreen(),
        diffFragmentProperties.backgroundColor.getBlue(),
        diffFragmentProperties.backgroundColor.getAlpha());

    Color borderColor = new Color(
        diffFragmentProperties.borderColor.getRed(),
        diffFragmentProperties.borderColor.getGreen(),
        diffFragmentProperties.borderColor.getBlue(),
        diffFragmentProperties.borderColor.getAlpha());
    
    String highlightType = null;
    // Parent diffs get a parent painter that is emphasized when the fragment or one of its
    // children is selected, and are tagged "Parent_diff_highlight"; other diffs use the plain
    // painter with only their own selected flag and a null type.
    if (diffFragmentProperties.parentDiff) {
      hp = new ParentDiffHighlightPainter(awtBackgroundColor, borderColor, diffFragmentProperties.selected || diffFragmentProperties.childSelected, 
          authorComponent);
      highlightType = "Parent_diff_highlight";
    } else {
      hp = new DiffHighlightPainter(awtBackgroundColor, borderColor, diffFragmentProperties.selected);
    }
    
    // The caller's end is exclusive and the highlighter receives end - 1: start 5, end 10 is added
    // as 5 to 9. The returned highlight is the tag later passed to removeHighlight.
    return authorComponent.getDiffHighlighter()
        .addHighlight(SidePanelType.DIFF.getId(), start, end - 1, hp, highlightType);
  }

  /**
   * @see BaseDiffEditorInterface#removeHighlight(Object)
   */
  @Override
  public void removeHighlight(Object tag) {
    // The tag has to be a Highlight; removal is limited to the DIFF highlight id.
    authorComponent.getNonPersistentHighlighter().removeHighlight(
          SidePanelType.DIFF.getId(),
          (Highlight) tag);
  }

  /**
   * @see BaseDiffEditorInterface#removeAllHighlights()
   */
  @Override
  public void removeAllHighlights() {
    // Clears every highlight registered under the DIFF id, leaving other ids alone.
    authorComponent.getNonPersistentHighlighter().removeAllHighlights(
          SidePanelType.DIFF.getId());
  }

  /**
   * @see BaseDiffEditorInterface#getPrettyPrintAnalyser()
   */
  @Override
  public PrettyPrintAnalyser getPrettyPrintAnalyser() {
    return prettyPrintAnalyser;
  }

  /**
   * Not supported.
   * @see BaseDiffEditorInterface#setFireCaretUpdates(boolean)
   */
  @Override
  public void setFireCaretUpdates(boolean fire) {
  }

  /**
   * @see BaseDiffEditorInterface#getCaretPosition()
   */
  @Override
  public int getCaretPosition() {
    return authorComponent.getCaretOffset();
  }
  
  /**
   * @see BaseDiffEditorInterface#hasSelection()
   */
  @Override
  public boolean hasSelection() {
  	// A selection exists only when start and end differ.
  	return getSelectionStart() != getSelectionEnd();
  }
  
  /**
   * @see BaseDiffEditorInterface#getSelectionStart()
   */
  @Override
  public int getSelectionStart() {
  	return authorComponent.getSelectionStart();
  }
  
  /**
   * @see BaseDiffEditorInterface#getSelectionEnd()
   */
  @Override
  public int getSelectionEnd() {
  	return authorComponent.getSelectionEnd();
  }
  
  /**
   * @see BaseDiffEditorInterface#setCaretPosition(int)
   */
  @Override
  public void setCaretPosition(int position) {
    authorComponent.moveTo(position);
  }
  
  /**
   * @see BaseDiffEditorInterface#select(int, int)
   */
  @Override
  public void select(int start, int end) {
    // Selection goes through the editor access rather than the viewport directly.
    authorComponent.getAuthorAccess().getEditorAccess().select(start, end);
  }
  
  /**
   * @see BaseDiffEditorInterface#hasFocus()
   */
  @Override
  public boolean hasFocus() {
    return authorControl.isFocusControl();
  }

  /**
   * @return <code>true</code> if the content was loaded in read only mode.
   */
  @Override
  public boolean isReadOnly() {
    return readOnly;
  }
  
	@Override
	public SidePanelsComposite getDiffPanel() {
		return diffPanel;
	}

  /**
   * @see BaseDiffEditorInterface#getText(int, int)
   */
  @Override
  public String getText(int offset, int length) throws BadLocationException {
    // Text comes from a freshly built page document, see getPageDocument.
    return getPageDocument().getContent(offset, length).toString();
  }

  /**
   * Not supported yet.
   * @see BaseDiffEditorInterface#setText(String)
   */
  @Override
  public void setText(String text) {
    // Not used
  }

  /**
   * @see BaseDiffEditorInterface#getText()
   */
  @Override
  public String getText() {
    String text = "";
    try {
      // Reads from offset 0 to the page document length; a BadLocationException is logged and the
      // empty default is returned.
      text = getText(0, getPageDocument().getLength());
    } catch (BadLocationException e) {
      logger.error("Cannot get text: " + e, e);
    }
    return text;
  }
  
  /**
   * @see ro.sync.diff.ui.BaseDiffEditorInterface#insertString(int, java.lang.String)
   */
  @Override
  public void insertString(int offset, String string) throws BadLocationException {
    try {
      // The string is inserted as an XML fragment, not as plain text; an AuthorOperationException
      // is logged and swallowed, so the caller sees no failure.
      getAuthorDocumentController().insertXMLFragment(string, offset);
    } catch (AuthorOperationException e) {
      logger.error(e.toString(), e);
    }
  }
  
  /**
   * @see ro.sync.diff.ui.BaseDiffEditorInterface#removeText(int, int)
   */
  @Override
  public void removeText(int offset, int length) throws BadLocationException {
    // The length becomes an end offset for the controller: offset 4, length 3 calls delete(4, 7).
    getAuthorDocumentController().delete(offset, offset + length);
  }
  
  /**
   * @see ro.sync.diff.ui.BaseDiffEditorInterface#beginCompoundUndoableEdit()
   */
  @Override
  public void beginCompoundUndoableEdit() {
    // Pair with endCompoundUndoableEdit so the edits made between the two calls are grouped into
    // one compound edit.
    getAuthorDocumentController().beginCompoundEdit();
  }
  
  /**
   * @see ro.sync.diff.ui.BaseDiffEditorInterface#endCompoundUndoableEdit()
   */
  @Override
  public void endCompoundUndoableEdit() {
    getAuthorDocumentController().endCompoundEdit();
  }

  /**
   * @see ro.sync.diff.ui.BaseDiffEditorInterface#addCaretListener(javax.swing.event.CaretListener)
   */
  @Override
  public void addCaretListener(CaretListener listener) {
    // Duplicates are allowed; a listener added twice is notified twice, and each removal drops one
    // occurrence.
    caretListeners.add(listener);
  }
  
  /**
   * @see ro.sync.diff.ui.BaseDiffEditorInterface#removeCaretListener(javax.swing.event.CaretListener)
   */
  @Override
  public void removeCaretListener(CaretListener listener) {
    caretListeners.remove(listener);
  }

  /**
   * Add a document listener.
   * 
   * @param listener The listener to add.
   */
  @Override
  public void addDocumentListener(DocumentChangeListener listener) {
  	// The list is created on the first add and set back to null once the last listener is removed,
  	// which is why notifyDocumentChanged tests for null.
  	if(documentListeners == null) {
  		documentListeners = new ArrayList<DocumentChangeListener>();
  	}
  	documentListeners.add(listener);
  }

  /**
   * Remove a document listener.
   * 
   * @param listener The listener to remove.
   */
  @Override
  public void removeDocumentListener(DocumentChangeListener listener) {
  	if(documentListeners != null) {
  		documentListeners.remove(listener);
  		if(documentListeners.isEmpty()) {
  			documentListeners = null;
  		}
  	}
  }
  
  /**
   * Notify document listeners.
   * 
   * @param caretOffset Caret offset.
   */
  private void notifyDocumentChanged(int caretOffset) {
  	if(documentListeners != null) {
    	for (DocumentChangeListener listener : documentListeners) {
    	  listener.documentChanged(caretOffset);
      }
  	}
  	// Actions are refreshed on every change, even when no document listener is registered.
  	updateActions();
  }

	@Override
	public IFindReplaceTarget getFindReplaceTarget() {
		return findReplaceTarget;
	}

	@Override
	public NonCloseableReader createReader() {
		// Pending node pointer updates are applied before serializing; with no document node the
		// reader returned is empty.
		NodePointersMaintainer nodePointersMaintainer = authorComponent.getHost().getNodePointersMaintainer();
		if(nodePointersMaintainer.hasPendingUpdates()) {
			nodePointersMaintainer.update();
		}
		NonCloseableReader reader = new NonCloseableStringReader("");
		AuthorDocumentNode document = authorComponent.getController().getDocumentNode();
		if(document != null) {
			reader = DocumentSerializer.serialize(document, PrettyPrintAnalyser.getIndentOptions(this), false, true);
		}
		return reader;
	}
	
	/**
	 * Register an action.
	 * @param id The action id.
	 * @param action The action.
	 */
	public void registerAction(String id, IAction action) {
		// A later registration under the same id replaces the earlier action; registered actions
		// take part in updateActions.
		actions.put(id, action);
	}
	
	/**
	 * Retrieve a registered action.
	 * @param id The action id.
	 * @return The registered action. <code>null</code> if there is none.
	 */
  public IAction getAction(String id) {
    // A missing action is created and cached; unsupported ids return null and are not cached, so
    // createAction runs again on each request for them.
    IAction action = actions.get(id);
    if (action == null) {
       action = createAction(id);
       if (action != null) {
          registerAction(id, action);
       }
    }
    return action;
  }
  
  /**
   * Create an action.
   * 
   * @param id The action id.
   * 
   * @return The new action. <code>null</code> if the action is not supported.
   */
  protected IAction createAction(String id) {
    // Six ids are supported, cut and copy sharing CutCopyAction with the flag true for cut; "find"
    // and any other id give null.
    IAction action;
    if (undoActionId.equals(id)) {
      action = new UndoAction(authorComponent);
    } else if (redoActionId.equals(id)) {
      action = new RedoAction(authorComponent);
    } else if (cutActionId.equals(id)) {
      action = new CutCopyAction(authorComponent, true);
    } else if (copyActionId.equals(id)) {
      action = new CutCopyAction(authorComponent, false);
    } else if (pasteActionId.equals(id)) {
      action = new PasteAction(authorComponent, null, null);
    } else if (selectAllActionId.equals(id)) {
      action = new SelectAllAction(authorComponent);
    } else {
      action = null;
    }

    return action;
  }
  
  /**
   * Add an action to menu.
   * 
   * @param menu  The menu manager.
   * @param id    Action ID.
   */
  private void addActionToMenu(IMenuManager menu, String id) {
    IAction action = getAction(id);
    // Null actions are skipped, so the find entry appears only once an action has been registered
    // under that id with registerAction.
    if (action != null) {
      menu.add(action);
    }
  }
  
  @Override
  public void menuAboutToShow(IMenuManager menu) {
    // Rebuilt on each show: undo/redo, cut/copy/paste/select-all and find groups, then the
    // standard additions group for contributions from the host registration.
    menu.add(new Separator(undoActionId));
    addActionToMenu(menu, undoActionId);
    addActionToMenu(menu, redoActionId);
    menu.add(new Separator("ccp"));
    addActionToMenu (menu, cutActionId);
    addActionToMenu (menu, copyActionId);
    addActionToMenu (menu, pasteActionId);
    addActionToMenu(menu, selectAllActionId);
    menu.add(new Separator(findActionId));
    addActionToMenu(menu, findActionId);
    menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

    // States are refreshed so the menu reflects the current caret and document.
    updateActions();
  }
  
  /**
   * Update actions enable / disable states.
   */
  public void updateActions() {
    // Nothing is computed until at least one action has been created or registered.
    if (!actions.isEmpty()) {
      AuthorElement2 node = getNodeAtCaret();
      // The node may be null, see getNodeAtCaret; updatable actions receive it with the messages
      // filter for the caret, find/replace actions update themselves, and other actions are left
      // as they are.
      MessagesOccurrencesFilter messagesOccurrencesFilter = MessagesOccurrencesFilters.create(
      		authorComponent.getController(), 
      		authorComponent.getController().getDocumentNode(),
      		authorComponent.getCaretOffset());
      for (IAction action : actions.values()) {
        if (action instanceof UpdatableAction) {
          UpdatableAction ipsUpdateAction = (UpdatableAction) action;
          ipsUpdateAction.updateEnabledState(node, messagesOccurrencesFilter);
        } else if (action instanceof FindReplaceAction) {
          FindReplaceAction findReplaceAction = (FindReplaceAction) action;
          findReplaceAction.update();
        }
      }
    }
  }
  
  /**
   * Get the element at the caret position.
   * @return The element at the caret position.
   */
  private AuthorElement2 getNodeAtCaret() {
    AuthorElement2 authorElement = null;

    AuthorDocumentNode document = authorComponent.getController().getDocumentNode();
    if (document != null) {
      int caretOffset = authorComponent.getCaretOffset();
      // Only offsets strictly inside the document are looked up: with length 20, caret 0 or 20
      // gives null and caret 5 asks the controller; a BadLocationException also gives null.
      if (caretOffset > 0 && caretOffset < document.getLength()) {
        try {
          authorElement = authorComponent.getController().getElementAtOffset(caretOffset);
        } catch (BadLocationException e) {
          authorElement = null;
        }
      }
    }

    return authorElement;
  }

  @Override
  public Object addHighlight(int offset, int length, DiffFragmentProperties diffFragmentProperties)
    throws BadLocationException  {
    // The length is turned into an exclusive end: offset 5, length 5 gives end 10, which
    // createHighlight then stores as the range 5 to 9.
    return createHighlight(offset, offset + length, diffFragmentProperties);
  }
}
