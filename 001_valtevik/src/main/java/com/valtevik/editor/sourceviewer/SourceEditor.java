/*
 * Builds an XML source editor on SWT and JFace. The constructor registers preference and options
 * listeners, then calls initViewer, which creates an empty Document with a partitioner and a
 * token-model adaptor and builds either a folding viewer or a whitespace viewer with lazily
 * created rulers. initViewer then configures that viewer from a URL, a completion context or an
 * in-memory text/xml descriptor. Key presses and mouse clicks schedule highlightMatchingTags,
 * which marks the tag at the caret and its matching tag with annotations kept in tagAnnotations so
 * that clearTagHighlights can remove them later. dispose2 unregisters every listener, releases
 * fonts and colors and leaves sourceViewer null.
 */
package com.valtevik.editor.sourceviewer;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.document.DocumentReader;
import com.valtevik.editor.editors.EditorColors;
import com.valtevik.editor.editors.OxygenDocumentPartitioner;
import com.valtevik.editor.editors.fold.FoldingSourceViewer;
import com.valtevik.editor.editors.fold.ProjectionFoldController;
import com.valtevik.editor.editors.xml.TagMatchAnnotation;
import com.valtevik.editor.editors.xml.XmlFoldController;
import com.valtevik.editor.swtutil.DpiUtil;
import com.valtevik.editor.swtutil.SourceViewerTweaks;
import com.valtevik.editor.swtutil.TagAutoCloseHandler;
import com.valtevik.tokenmarker.xml.XMLLexerTokenMarker;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.IAnnotationAccess;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.OverviewRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionSupport;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.DefaultMarkerAnnotationAccess;
import org.eclipse.ui.texteditor.DefaultRangeIndicator;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.util.PlatformDetector;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.document.Descriptor;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.fold.FoldHelper;
import ro.sync.exml.options.Options;
import ro.sync.options.OptionsListener;
import ro.sync.outline.ITokenItem;

/**
 * The base XML editor.
 */
public class SourceEditor {
  
  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(SourceEditor.class);
  
  /**
   * The source viewer.
   */
  protected SourceViewer sourceViewer = null;
  
  /**
   * List of registered options listeners.
   */
  protected List<OptionsListener> optionListeners = new ArrayList<>(3);
  
  /**
   * The list of tag annotations.
   */
  protected List<Annotation> tagAnnotations = new ArrayList<>(2);
  
  /**
   * The font used by this editor.
   */
  private Font font;

  /**
   * The background color.
   */
  private Color backgroundColor;
  
  /**
   * Accessor to the annotations.
   */
  protected IAnnotationAccess annotationAccess = null;

  /**
   * The xml document adaptor.
   */
  protected DocumentAdaptor xmlDocument = null;
  
  /**
   * Preferences for the annotations.
   */
  protected MarkerAnnotationPreferences annotationPreferences = null;
  
  /**
   * The decoration support.
   */
  protected SourceViewerDecorationSupport decorationSupport = null;
  
  /**
   * The vertical ruler.
   */
  protected IVerticalRuler verticalRuler = null;
  
  /**
   * The line number column.
   */
  protected LineNumberRulerColumn lineNumberColumn = null;
  
  /**
   * The editor state regarding the line numbers visibility.
   */
  protected boolean lineNumbersVisible = EditorsUI.getPreferenceStore().getBoolean("lineNumberRuler");
  
  /**
   * The overview ruler.
   */
  protected IOverviewRuler overviewRuler = null;
  
  /**
   * Listen for changes in Source Editor preferences. 
   */
  private IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {
    // Reacts only to the "lineNumberRuler" key and reads the new value from the store rather than
    // from the event, so the field always mirrors the stored preference.
    @Override
    public void propertyChange(PropertyChangeEvent event) {
      if ("lineNumberRuler".equals(event.getProperty())) {
        // Updating the field also matters for rulers created later, because createVerticalRuler
        // decides from it whether to add the column.
        lineNumbersVisible = EditorsUI.getPreferenceStore().getBoolean("lineNumberRuler");
        if (lineNumbersVisible) {          
          // getVerticalRuler creates the ruler if none exists yet, and addLineNumbers builds a new
          // column on every call; on macOS neither branch changes the ruler.
          addLineNumbers(getVerticalRuler());
        } else {
          removeLineNumbers(getVerticalRuler());
        }
      }
    }
  };
  
  /**
   * The source document.
   */
  private Document textDocument;
  
  /**
   * The config for this source viewer.
   */
  private SourceViewerConfig editorConfig = null;
  
  /**
   * <code>true</code> if the folding is enabled.
   */
  private boolean foldingEnabled = false;
  
  /**
   * Constructor.
   * @param parent The parent.
   */
  public SourceEditor(Composite parent, URL externalURL) {
    // Opening a URL: no completion context and no folding, so initViewer builds the configuration
    // from the location.
    this(parent, externalURL, null, false);
  }
  
  /**
   * Constructor.
   * @param parent The parent.
   */
  public SourceEditor(Composite parent, boolean foldingEnabled) {
    // No location and no context, so initViewer falls back to the in-memory text/xml descriptor
    // for the configuration.
    this(parent, null, null, foldingEnabled);
  }
  
  /**
   * Constructor.
   * @param parent The parent.
   */
  public SourceEditor(Composite parent, CompletionContext ccContext) {
    // A completion context without a location, so the configuration comes from the overridable
    // createConfig.
    this(parent, null, ccContext, false);
  }
  
  /**
   * Constructor.
   * @param parent The parent.
   * @param location A page location associated to the content to be edited.
   * 
   * @param foldingEnabled <code>true</code> to activate folding for the content.
   */
  private SourceEditor(Composite parent, URL location, CompletionContext ccContext, boolean foldingEnabled) {
    
    // Must be assigned before initViewer runs, because initViewer chooses between
    // FoldingSourceViewer and WhitespaceSourceViewer based on this flag.
    this.foldingEnabled = foldingEnabled;
    
    // Listen for line number ruler preference changes.
    EditorsUI.getPreferenceStore().addPropertyChangeListener(preferenceListener);
    

    // initViewer assigns sourceViewer, and all code below dereferences
    // sourceViewer.getTextWidget(), so this call has to come first.
    initViewer(parent, location, ccContext);

  
    // Redraw when the editor options change.
    OptionsListener listener = new OptionsListener(new String[] {"editor."}) {
      @Override
      public void update() {
        // Options can notify from any thread; asyncExec moves the redraw onto the UI thread, and
        // the null checks cover a viewer that dispose2 has already cleared before the runnable
        // runs.
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
              sourceViewer.getTextWidget().redraw();
            }
          }
        });
      }
    };
    Options.getInstance().addPropertyListener(listener);
    // Every listener is also recorded in optionListeners so dispose2 can remove it from the
    // Options singleton; otherwise the singleton would keep calling into a disposed editor.
    optionListeners.add(listener);
    
    // Redraw when the colors change.
    listener = new OptionsListener("color.", true) {
      // Any option under the "color." prefix triggers a full redraw so the syntax colors are
      // repainted.
      @Override
      public void update() {
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
              sourceViewer.getTextWidget().redraw();
            }
          }
        });
      }
    };
    Options.getInstance().addPropertyListener(listener);
    optionListeners.add(listener);
    
    // Background changes replace the widget color: the new Color is applied first and only then is
    // the previous one disposed, so the widget never holds a disposed color.
    listener = new OptionsListener(new String[] {"editor.background-color"}) {
      @Override
      public void update() {
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
              // Display.getCurrent is valid here because the runnable executes on the UI thread
              // through asyncExec.
              Color background = new Color(Display.getCurrent(), EditorColors.getBackgroundRGB());
              sourceViewer.getTextWidget().setBackground(background);
              // Dispose previous color only after applied a new one.
              if (backgroundColor != null && !backgroundColor.isDisposed()) {
                backgroundColor.dispose();
              }
              // backgroundColor tracks only colors created by this listener; the initial color
              // made in the constructor is released by the widget dispose listener instead.
              backgroundColor = background;
            }
          }
        });
      }
    };
    
    Options.getInstance().addPropertyListener(listener);
    optionListeners.add(listener);
    
    listener = new OptionsListener(new String[] {"editor.font"}) {
      @Override
      public void update() {
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
              // Same swap pattern as the background: build a font from the current DPI-aware font
              // data, set it, then dispose the one this listener created earlier.
              Font oxyfont = new Font(Display.getDefault(), DpiUtil.getInstance().getFontData());
              sourceViewer.getTextWidget().setFont(oxyfont);
              // Dispose previous font only after create a new one.
              if (font != null && !font.isDisposed()) {
                font.dispose();
              }
              // The field keeps the latest listener-created font so the next change or dispose2
              // can release it.
              font = oxyfont;
            }
          }
        });
      }
    };
    
    Options.getInstance().addPropertyListener(listener);
    optionListeners.add(listener);
    
    // Tag bracket color settings are read during painting, so a redraw is enough to apply them.
    listener = new OptionsListener(new String[] {"use.other.color.for.tag.brackets"}) {
      @Override
      public void update() {
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
              sourceViewer.getTextWidget().redraw();
            }
          }
        });
      }
    };
    Options.getInstance().addPropertyListener(listener);
    optionListeners.add(listener);
    listener = new OptionsListener(new String[] {"tag.brackets.color"}) {
      @Override
      public void update() {
        Display.getDefault().asyncExec(new Runnable() {
          @Override
          public void run() {
            if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
              sourceViewer.getTextWidget().redraw();
            }
          }
        });
      }
    };
    Options.getInstance().addPropertyListener(listener);
    optionListeners.add(listener);
    
    // Initial background and font are locals captured by the dispose listener below, which frees
    // them when the text widget is disposed.
    Color background = new Color(Display.getCurrent(), EditorColors.getBackgroundRGB());
    sourceViewer.getTextWidget().setBackground(background);
    
    Font oxyfont = new Font(Display.getDefault(), DpiUtil.getInstance().getFontData());
    sourceViewer.getTextWidget().setFont(oxyfont);
    sourceViewer.getTextWidget().addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        background.dispose();
        oxyfont.dispose();
      }
    });

    // Every key press schedules a highlight; because highlightMatchingTags defers its work with
    // asyncExec, the caret is read after the key has moved it.
    sourceViewer.getTextWidget().addVerifyKeyListener(new VerifyKeyListener() {
      @Override
      public void verifyKey(VerifyEvent event) {
        highlightMatchingTags();
      }
    });
    
    sourceViewer.getTextWidget().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        // A click also moves the caret, so the tag match is recomputed for the new position.
        highlightMatchingTags();
      }
    });
    
    SourceViewerTweaks.install(sourceViewer);
  }

  /**
   * Creates the editor's view.
   * @param location Location of external content to edit. <code>null</code> if edit an empty new contet.
   * @param ccContext The autocomplete context for editing internal content. 
   */
  protected void initViewer(Composite parent, URL location, CompletionContext ccContext) {
    // The rulers are created inside the viewer construction below and read these preferences, so
    // the preferences must exist first.
    annotationPreferences = new MarkerAnnotationPreferences();

    // Starts empty; content arrives later through setContent or setText2.
    textDocument = new Document("");

    OxygenDocumentPartitioner partitionScanner = new OxygenDocumentPartitioner();
    // The partitioner is connected to the document before it is registered under the
    // "oXygen_partitioning" name that the viewer configuration can look up.
    partitionScanner.connect(textDocument);
    textDocument.setDocumentPartitioner("oXygen_partitioning", partitionScanner);

    // The adaptor wraps the same Document the viewer edits, so its token model and live tree
    // follow user edits; folding, tag matching and tag auto-close all read from it.
    xmlDocument = new DocumentAdaptor(textDocument, new XMLLexerTokenMarker());
    
    if (foldingEnabled) {
      // getVerticalRuler and getOverviewRuler create the rulers, and the shared annotation access
      // with them, on first call here.
      sourceViewer = new FoldingSourceViewer(
          parent,
          getVerticalRuler(),
          getOverviewRuler(),
          true,
          SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      
      // A non-null annotation model is required by projection support and by
      // highlightMatchingTags, which returns early without one.
      sourceViewer.setDocument(textDocument, new AnnotationModel());
      
      // The minimum fold range comes from the "editor.min.fold.range" option, so shorter regions
      // do not get a fold.
      FoldHelper foldHelper = new FoldHelper(
          xmlDocument, 
          xmlDocument.getLiveTreeModel(),
          Options.getInstance().getIntegerProperty("editor.min.fold.range"));

      // For showing Folding. 
      ProjectionSupport projectionSupport = new ProjectionSupport ((FoldingSourceViewer) sourceViewer, 
          this.getAnnotationAccess(), 
          EditorsPlugin.getDefault().getSharedTextColors());
      // Error and warning annotations inside a collapsed region are summarized on the fold so they
      // stay visible while folded.
      projectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.error");
      projectionSupport.addSummarizableAnnotationType("org.eclipse.ui.workbench.texteditor.warning");
      projectionSupport.install();
      
      // Allows folding.
      ProjectionFoldController aProjectionFoldController = new XmlFoldController();
      // The controller ties the token model, the viewer and the fold helper together; the
      // projection is enabled only after this attach.
      aProjectionFoldController.attach(xmlDocument, (FoldingSourceViewer) sourceViewer, foldHelper);
      
      // for folding.
      ((FoldingSourceViewer) sourceViewer).enableProjection();
    } else { 
      // Without folding, a plain viewer is used with the same rulers and style bits.
      sourceViewer = new WhitespaceSourceViewer(
          parent,
          getVerticalRuler(),
          getOverviewRuler(),
          true,
          SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      
      sourceViewer.setDocument(textDocument, new AnnotationModel());
    }
    
    // The range indicator marks the selected range in the vertical ruler.
    sourceViewer.setRangeIndicator(new DefaultRangeIndicator());
    
    // Configuration precedence is location first, then completion context, otherwise the in-memory
    // descriptor; the public constructors never pass both a location and a context.
    if (location != null) {
      editorConfig = new SourceViewerConfig(location);
    } else if (ccContext != null) {
      editorConfig = createConfig(ccContext);
    } else {
      // The fallback descriptor has no location, reports text/xml and reads directly from the live
      // textDocument, so its reader sees the current text.
      Descriptor descriptor = new Descriptor() {
        @Override
        public URL getEditorLocation() {
          return null;
        }
        
        @Override
        public String getContentType() {
          return "text/xml";
        }
        
        @Override
        public NonCloseableReader createReader() {
          return new DocumentReader(textDocument);
        }
      };
      editorConfig = new SourceViewerConfig(descriptor);
    }
    
    // Configuring installs the viewer configuration's services; this must precede decoration
    // support, which paints on the configured viewer.
    sourceViewer.configure(editorConfig);

    sourceViewer.showAnnotations(true);
    // Enables both the in-text annotation painting and the overview ruler markers.
    sourceViewer.showAnnotationsOverview(true);

    // Called only for its side effect of creating and installing the decoration support on first
    // call.
    getDecorationSupport();
    
    // appendVerifyKeyListener adds this key handler to the viewer's chain of verify-key listeners.
    sourceViewer.appendVerifyKeyListener( new VerifyKeyListener() {
      @Override
      public void verifyKey(VerifyEvent event) {
        // stateMask is compared for equality, so Ctrl+Space matches but Ctrl+Shift+Space does not.
        if (event.stateMask == SWT.CTRL && event.character == ' ') {
          if (sourceViewer.canDoOperation(ISourceViewer.CONTENTASSIST_PROPOSALS)) {
            sourceViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
          }
          
          // The space is consumed even when content assist is unavailable, so Ctrl+Space never
          // inserts a character.
          event.doit = false;
        } else {
          // Every other key goes to the tag auto-close handler, which gets the document, the caret
          // and undo grouping through these callbacks.
          TagAutoCloseHandler.handle(event, new TagAutoCloseHandler.Callbacks() {
            @Override
            public IDocument getEditedDocument() {
              return SourceEditor.this.getDocument();
            }
            
            @Override
            public void setCaret(int offset) {
              sourceViewer.getTextWidget().setCaretOffset(offset);
            }
            
            @Override
            public void endEdit() {
              // The viewer may have no undo manager; grouping is then skipped and the auto-close
              // edit is applied ungrouped.
              IUndoManager undoManager = sourceViewer.getUndoManager();
              if (undoManager != null) {
                undoManager.endCompoundChange();
              }
            }
            
            @Override
            public void beginEdit() {
              IUndoManager undoManager = sourceViewer.getUndoManager();
              if (undoManager != null) {
                undoManager.beginCompoundChange();
              }
            }
            
            @Override
            public int getCaret() {
              return sourceViewer.getTextWidget().getCaretOffset();
            }

            @Override
            public SyntaxDocumentBase getSyntaxDocument() {
              // Gives the handler the same token-model adaptor used by folding and tag matching.
              return SourceEditor.this.getXmlDocument();
            }
          });
        }
      }
    });
  }
  
  /**
   * @param ccContext The autocomplete context for editing internal content.
   * 
   * @return The config for a context to edit internal content.
   */
  protected SourceViewerConfig createConfig(CompletionContext ccContext) {
    // Subclasses can override this to build a different configuration for internal content.
    return new SourceViewerConfig(ccContext);
  };
  
  
	/**
	 * This method return Annotation Access
	 */
	private IAnnotationAccess getAnnotationAccess() {
	  
		// Created once and shared by both rulers, projection support and decoration support, so
		// all of them interpret annotation types the same way.
		if( annotationAccess == null ) {
			annotationAccess = new DefaultMarkerAnnotationAccess();
		} 
		
		return annotationAccess;
	}
  
  /**
   * Get the OverviewRuler.
   */
  protected IOverviewRuler getOverviewRuler() {
    
    // Lazy creation means the ruler passed to the viewer constructor is the same instance that
    // decoration support uses later.
    if (overviewRuler == null) {
      overviewRuler = createOverviewRuler();
    }
    return overviewRuler;
  }

  /**
   * Creates the overview ruler.
   * This method can be override if you will want to create a custom overview ruler.
   */
  protected IOverviewRuler createOverviewRuler() {
    
    // The overview ruler is 12 pixels wide and uses the workbench's shared text colors.
    OverviewRuler ruler = new OverviewRuler(
      getAnnotationAccess() ,
      12, 
      EditorsPlugin.getDefault().getSharedTextColors() );
    
    List<AnnotationPreference> annotations = annotationPreferences.getAnnotationPreferences();
    
    for (AnnotationPreference annotationPreference : annotations) {
      // Only annotation types whose preference asks for it show up in the ruler's header
      // indicator.
      if( annotationPreference.contributesToHeader() ){
        ruler.addHeaderAnnotationType(annotationPreference.getAnnotationType());
      }
    }
    
    return ruler;
  }
  
  /**
   * Get the Vertical Ruler.
   */
  protected IVerticalRuler getVerticalRuler() {
    // Cached so the preference listener adds and removes line numbers on the ruler the viewer
    // actually uses.
    if (verticalRuler == null) {
      verticalRuler = createVerticalRuler();
    }
    return verticalRuler;
  }

  /**
   * Creates the vertical ruler.
   * This method can be override if you will want to create a custom vertical ruler.
   */
  protected IVerticalRuler createVerticalRuler() {
    
    // The annotation column sits at decorator index 0, and addLineNumbers inserts the line number
    // column at index 1 beside it.
    CompositeRuler ruler= new CompositeRuler();
    AnnotationRulerColumn annotationColumn= new AnnotationRulerColumn(12, getAnnotationAccess());
    ruler.addDecorator(0, annotationColumn);
    
    List<AnnotationPreference> annotations = annotationPreferences.getAnnotationPreferences();
    for (AnnotationPreference annotationPreference : annotations) {
      // Every annotation type known to the preferences is painted in this column.
      annotationColumn.addAnnotationType(  annotationPreference.getAnnotationType() );
    }
    
    String unknownAnnotationType = Annotation.TYPE_UNKNOWN;
    // The unknown type is added as well, so annotations without a registered preference are still
    // drawn.
    annotationColumn.addAnnotationType( unknownAnnotationType );
    
    // lineNumbersVisible is first read from the preference store when the field is initialized, so
    // the first ruler follows the stored setting.
    if (lineNumbersVisible) {
      addLineNumbers(ruler);
    }
    
    return ruler;
  }

  /**
   * Add the line number column.
   * 
   * @param ruler The ruler.
   */
  private void addLineNumbers(IVerticalRuler ruler) {
    // Skipped on macOS and for a null ruler; the cast holds for the CompositeRuler that
    // createVerticalRuler returns, so an override returning another ruler type would fail here.
    if (!PlatformDetector.isMacOS() && ruler != null) {
      // The new column is kept in lineNumberColumn so removeLineNumbers can detach exactly this
      // instance.
      lineNumberColumn= new LineNumberRulerColumn();
      ((CompositeRuler) ruler).addDecorator(1, lineNumberColumn);
    }
  }
  
  /**
   * Remove the line number column.
   * 
   * @param ruler The ruler.
   */
  private void removeLineNumbers(IVerticalRuler ruler) {
    if (!PlatformDetector.isMacOS() && ruler != null) {
      ((CompositeRuler) ruler).removeDecorator(lineNumberColumn);
      // Cleared after removal so a later addLineNumbers starts with a fresh column.
      lineNumberColumn = null;
    }
  }

  /**
   * 
   * This method return Decoration Support
   * This method can be override if you will want to create a custom Decoration Support
   * 
   */
  protected SourceViewerDecorationSupport getDecorationSupport() {
    
    // Built once and bound to the viewer, overview ruler and annotation access, so it must run
    // after sourceViewer exists.
    if (decorationSupport == null) {
      decorationSupport = new SourceViewerDecorationSupport( 
        sourceViewer, 
        getOverviewRuler(), 
        getAnnotationAccess(), 
        EditorsPlugin.getDefault().getSharedTextColors());
      
      for( Iterator<AnnotationPreference> i = annotationPreferences.getAnnotationPreferences().iterator(); i.hasNext(); ) {
        // Each annotation preference tells decoration support how to paint that annotation type
        // (highlight, squiggle and so on) and where.
        decorationSupport.setAnnotationPreference( i.next() );
      }
      
      // Current-line highlighting and the print margin are driven by the standard editor
      // preference keys.
      decorationSupport.setCursorLinePainterPreferenceKeys(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_CURRENT_LINE, AbstractDecoratedTextEditorPreferenceConstants.EDITOR_CURRENT_LINE_COLOR);
      decorationSupport.setMarginPainterPreferenceKeys(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN, AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLOR, AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLUMN);
      decorationSupport.setSymbolicFontName(JFaceResources.TEXT_FONT);
      
      // Installing against the EditorsUI store makes these decorations follow the workbench editor
      // preferences and react to their changes.
      decorationSupport.install(EditorsUI.getPreferenceStore());
    }
    return decorationSupport;
  }
  
  /**
   * @return The document to be edited.
   */
  private IDocument getDocument() {
    // Returns the viewer's document, which is the textDocument set in initViewer.
    return this.sourceViewer.getDocument();
  }

  /**
   * @return The xml document.
   */
  public DocumentAdaptor getXmlDocument() {
    return xmlDocument;
  }
  
  /**
   * Highlight matching tags for the tag below the caret.
   */
  public void highlightMatchingTags() {
    
    // Checked on the calling thread; without an annotation model there is nowhere to put
    // highlights.
    if (sourceViewer.getAnnotationModel() == null) {
      return;
    }
    
    // The match operation is scheduled to run later.
    Display.getDefault().asyncExec(new Runnable() {  
      @Override
      public void run() {
        try {
          // Earlier highlights are removed first, so at most one tag pair is marked at a time.
          clearTagHighlights();
          int startOffset = 0;
          int endOffset = 0;

          IDocument doc = getDocument();
          
          // get caret position
          int caretOffset = sourceViewer.getTextWidget().getCaretOffset();
          // get line for caret position
          int line = doc.getLineOfOffset(caretOffset);
          // get document line offset
          int offsetInLine = caretOffset - doc.getLineOffset(line);
          ITokenItem tokenItem = getXmlDocument().getLiveTreeModel().getTokenItemAt(line + 1, offsetInLine);
          
          // A caret outside any token just leaves the highlights cleared.
          if (tokenItem == null) {
            return;
          }
          
          if (logger.isDebugEnabled()) {
            logger.debug("TI: " + tokenItem);
          }
          
          // The matching item is the tag that pairs with the one at the caret, for example the end
          // tag of a start tag.
          ITokenItem matchingItem = tokenItem.getMatchingTokenItem();
          
          if (logger.isDebugEnabled()) {
            logger.debug("Match: " + matchingItem);
          }
           
          // The range check is inclusive at both ends, so the caret counts when it sits anywhere
          // from column up to column plus length, including just past the token's last character.
          if (matchingItem != null) {
            // Highlight the matching tag only when the caret is positioned on the opened/closed tag.
            // The caret must be directly before or after the open/close tag bracket <|myTag> or </|myTag> or <|/myTag >
            if (tokenItem.getLine() != line 
                || offsetInLine < tokenItem.getColumn() || offsetInLine > tokenItem.getColumn() + tokenItem.getLength()) {
                  return;
            }
            
            // When both tags are on one line both annotations use SAME_LINE; otherwise each is
            // marked START or END by its own kind.
            boolean sameLine = tokenItem.getLine() == matchingItem.getLine();
            
            // Column and length are line-relative; they become absolute by adding the line's
            // offset, so a line starting at offset 100 with column 4 and length 6 yields
            // Position(104, 6).
            startOffset = tokenItem.getColumn();
            endOffset = tokenItem.getLength();
            
            // Highlight the opened/closed tag.
            Annotation annotation = new TagMatchAnnotation(
                tokenItem.getName(), 
                sameLine ? TagMatchAnnotation.SAME_LINE
                     : (tokenItem.isStart() ? TagMatchAnnotation.START : TagMatchAnnotation.END));
            // Recorded before being added to the model so clearTagHighlights can find and remove
            // it.
            tagAnnotations.add(annotation);
            IRegion lineInfo = doc.getLineInformation(line);
            sourceViewer.getAnnotationModel().addAnnotation(annotation, 
                new Position(lineInfo.getOffset() + startOffset, endOffset));
            
            // Highlight the matching closed/opened tag.
            startOffset = matchingItem.getColumn();
            endOffset = matchingItem.getLength();
            annotation = new TagMatchAnnotation(
                matchingItem.getName(), 
                sameLine ? TagMatchAnnotation.SAME_LINE 
                     : (matchingItem.isStart() ? TagMatchAnnotation.START : TagMatchAnnotation.END));
            tagAnnotations.add(annotation);
            // The matching tag uses its own line's offset, so the pair may span different lines.
            lineInfo = doc.getLineInformation(matchingItem.getLine());
            sourceViewer.getAnnotationModel().addAnnotation(annotation, new Position(lineInfo.getOffset() + startOffset, endOffset));
          }
        } catch (Throwable e) {
          // Any failure, such as a bad location after the text changed before the runnable ran, is
          // logged and not rethrown into the UI event loop.
          logger.error(e.toString(), e);
        }
      }
    });
  }
  
  /**
   * Clear matching tag annotations.
   */
  public void clearTagHighlights() {
    try {
      // Removes only the annotations this class added, leaving other annotations in the model
      // untouched.
      for (Iterator<Annotation> iterator = tagAnnotations .iterator(); iterator.hasNext();) {
        Annotation annotation = iterator.next();
        sourceViewer.getAnnotationModel().removeAnnotation(annotation);
      }
      // The list is emptied so the next highlight starts from a clean record.
      tagAnnotations.clear();
    } catch (Throwable t) {
      // A failure is logged; the list is then left as it was.
      logger.error(t.toString(), t);
    }
  }
  
  /**
   * Disposes the component.
   */
  public void dispose2() {
    // The preference listener is removed first so no line-number change reaches a ruler that is
    // being torn down.
    EditorsUI.getPreferenceStore().removePropertyChangeListener(preferenceListener);
    
    for (Iterator<OptionsListener> iOptionListeners = optionListeners.iterator(); iOptionListeners.hasNext();) {
      OptionsListener o = (OptionsListener) iOptionListeners.next();
      Options.getInstance().removePropertyListener(o);
      // iterator.remove empties optionListeners while each listener is unregistered from the
      // Options singleton.
      iOptionListeners.remove();
    }
    
    if (decorationSupport != null) {
      decorationSupport.dispose();
      decorationSupport = null;
    }
    
    if (sourceViewer != null && sourceViewer.getTextWidget() != null) {
      // Disposing the widget also fires the dispose listener that frees the initial background
      // color and font.
      sourceViewer.getTextWidget().dispose();
    }
    // Only the font and color created by the options listeners are tracked here; each is disposed
    // once and the field is cleared.
    if (font != null && !font.isDisposed()) {
      font.dispose();
    }
    font = null;
    if (backgroundColor != null && !backgroundColor.isDisposed()) {
      backgroundColor.dispose();
    }
    backgroundColor = null;
    // editorConfig is assigned on every initViewer path before use, so it is set for any editor
    // built by these constructors.
    editorConfig.dispose();
    // After this, getSourceViewer returns null and methods that use the viewer cannot be called.
    sourceViewer = null;
  }

  /**
   * Sets the text of the content displayed in the editor.
   *
   * @param text The text of the content.
   */
  public void setText2(String text) {
    // Sets the text without resetting undo history, so the replacement can itself be undone.
    setContent(text, false);
  }
  
  /**
   * Sets the text of the content displayed in the editor.
   * 
   * @param text Document content.
   * @param isExternUrl <code>true</code> to also reset the undo manager.
   */
  public void setContent(String text, boolean isExternUrl) { 
    // The widget text replaces the viewer's document content, so the partitioner, token model and
    // live tree see the new text.
    sourceViewer.getTextWidget().setText(text);
    if (isExternUrl) {
      // Reset the undo/redo manager for new content.
      IUndoManager undoManager = sourceViewer.getUndoManager();
      if (undoManager != null) {
        // For newly loaded external content the undo history is cleared, so undo cannot return to
        // the previous document.
        undoManager.reset();
      }
    }
  }
  
  /**
   * Gets the text in the editor.
   * 
   * @return Source content.
   */
  public String getText() {
    // Reads from the document rather than the widget; with folding enabled the widget may show a
    // projection while the document holds the full text.
    return sourceViewer.getDocument().get();
  }
  
  /**
   * 
   * @return The source viewer for the editor.
   */
  public SourceViewer getSourceViewer() {
    // Null after dispose2.
    return sourceViewer;
  }
  
  /**
   * 
   * @return The config used by the source viewer.
   */
  public SourceViewerConfig getConfig() {
    // The configuration chosen in initViewer from the location, the completion context or the
    // default descriptor.
    return editorConfig;
  }
}
