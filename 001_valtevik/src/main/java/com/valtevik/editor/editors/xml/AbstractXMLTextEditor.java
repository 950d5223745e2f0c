package com.valtevik.editor.editors.xml;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.ErrorReporter;
import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.document.DocumentReader;
import com.valtevik.editor.editors.ActionsEffector;
import com.valtevik.editor.editors.BaseTextEditorPage;
import com.valtevik.editor.editors.ClipboardURLs;
import com.valtevik.editor.editors.EditorAssistSupport;
import com.valtevik.editor.editors.TransformationEditor;
import com.valtevik.editor.editors.XMLTextEditorPage;
import com.valtevik.editor.editors.quickassist.QuickAssistProcessor;
import com.valtevik.editor.editors.breadcrumb.BreadcrumbBar;
import com.valtevik.editor.editors.breadcrumb.BreadcrumbTracker;
import com.valtevik.editor.editors.fold.ProjectionFoldController;
import com.valtevik.editor.editors.outline.EditorOutlinePage;
import com.valtevik.editor.editors.xinclude.XIncludeDialog;
import com.valtevik.editor.editors.xml.quickfix.XmlQuickAssistProcessor;
import com.valtevik.editor.editors.xml.association.AssociateSchemaDialog;
import com.valtevik.editor.editors.xml.association.AssociateStylesheetDialog;
import com.valtevik.editor.editors.xml.views.ModelPage;
import com.valtevik.editor.editors.xml.views.XmlOutlinePage;
import com.valtevik.editor.refactoring.assist.RefactoringQuickAssistProcessor;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.ElementHighlighter;
import com.valtevik.editor.swtutil.FileSaveDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.PrefixRenameChooser;
import com.valtevik.editor.swtutil.ResourceSaveDialog;
import com.valtevik.editor.swtutil.SurroundWithTagDialog;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TagAutoCloseHandler;
import com.valtevik.editor.util.EditorAdditionalInfo;
import com.valtevik.editor.view.AttributesPage;
import com.valtevik.editor.view.CssInspectorPage;
import com.valtevik.editor.view.EditorPropertiesView;
import com.valtevik.editor.view.ReviewPage;
import com.valtevik.editor.view.XPathResultsView;
import com.valtevik.editor.view.context.elements.ElementsPage;
import com.valtevik.editor.view.context.entities.EntitiesPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.xml.transform.dom.DOMSource;

import org.apache.xerces.util.XMLChar;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewerExtension6;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.IUndoManagerExtension;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.operations.OperationHistoryActionHandler;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.sync.annotations.api.API;
import ro.sync.annotations.api.APIType;
import ro.sync.annotations.api.SourceType;
import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.execution.ExecutionStopper;
import ro.sync.basic.io.IOUtil;
import ro.sync.basic.util.URLUtil;
import ro.sync.basic.util.concurrent.SemaphoreTimeoutException;
import ro.sync.basic.xml.BasicXmlUtil;
import ro.sync.basic.xml.UnescapeParseException;
import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.contentcompletion.CompletionManager;
import ro.sync.contentcompletion.SchemaManager;
import ro.sync.contentcompletion.SchemaManagerListener;
import ro.sync.contentcompletion.instance.XMLInstanceProvider;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.contentcompletion.xml.ContextBuilder;
import ro.sync.contentcompletion.xml.SchemaAwareCompletionManager;
import ro.sync.contentcompletion.xml.XMLCompletionManager;
import ro.sync.contentcompletion.xml.XMLSchemaManager;
import ro.sync.contentcompletion.xml.errors.SchemaErrorHandler;
import ro.sync.contentcompletion.xml.learn.StructureLearner;
import ro.sync.contentcompletion.xsl.SimplifiedDocumentBuilder;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.EmptyTagTyping;
import ro.sync.document.EncodingUtil;
import ro.sync.document.IndentUtil;
import ro.sync.document.SmartEditingSupport;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.document.TrackedPositions;
import ro.sync.document.fold.FoldVerifier;
import ro.sync.document.fold.TreeFoldVerifier;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.link.IDTypeRecognizer;
import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.BlockCommentInfo;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.exml.editor.EditorStatus;
import ro.sync.exml.editor.ExceptionReporter;
import ro.sync.exml.editor.SchemaDetection;
import ro.sync.exml.editor.XMLBlockCommentInfo;
import ro.sync.exml.editor.anchor.AnchorSupport;
import ro.sync.exml.editor.finders.support.SearchableEditor;
import ro.sync.exml.editor.format.IndentDetector;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.validate.ValidatableEditor;
import ro.sync.exml.editor.validate.ValidationAssistant;
import ro.sync.exml.editor.validate.ValidationEvent;
import ro.sync.exml.editor.validate.ValidationInProgressException;
import ro.sync.exml.editor.validate.ValidationListener;
import ro.sync.exml.editor.validate.ValidationScenario;
import ro.sync.exml.editor.validate.ValidationScenarioManager;
import ro.sync.exml.editor.xmleditor.AnchorNotFoundException;
import ro.sync.exml.editor.xmleditor.DocumentTypeListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.editor.xmleditor.PrefixRenameSupport;
import ro.sync.exml.editor.xmleditor.QuickFixProvider;
import ro.sync.exml.editor.xmleditor.RenameElementChooser;
import ro.sync.exml.editor.xmleditor.TokenSelectionUtil;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.exml.editor.xmleditor.XMLAnchorUtil;
import ro.sync.exml.editor.xmleditor.XMLEditingUtil;
import ro.sync.exml.editor.xmleditor.XMLEditorSupport;
import ro.sync.exml.editor.xmleditor.XPathExecuteListener;
import ro.sync.exml.editor.xmleditor.association.SchemaAssociationException;
import ro.sync.exml.editor.xmleditor.association.SchemaAssociator;
import ro.sync.exml.editor.xmleditor.association.StylesheetAssociationException;
import ro.sync.exml.editor.xmleditor.association.StylesheetAssociator;
import ro.sync.exml.editor.xmleditor.editing.selection.SelectionProvider;
import ro.sync.exml.editor.xmleditor.editing.selection.SelectionUtil;
import ro.sync.exml.editor.xmleditor.operations.IXMLEditorOperation;
import ro.sync.exml.editor.xmleditor.operations.XMLOperationException;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.sync.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.sync.exml.editor.xmleditor.prettyprint.WhitespaceUtil;
import ro.sync.exml.editor.xmleditor.transform.ScenarioTypeDetector;
import ro.sync.exml.editor.xmleditor.transform.TransformationScenarioManager;
import ro.sync.exml.editor.xmleditor.xpath.EditorXPathEffector;
import ro.sync.exml.editor.xmleditor.xpath.XPathResultPosition;
import ro.sync.exml.masterfiles.MasterFilesProperties;
import ro.sync.exml.modules.types.ModuleType;
import ro.sync.exml.options.Options;
import ro.sync.exml.project.schema.ExternalSchemaChooserDialog;
import ro.sync.exml.serialize.state.StateCache;
import ro.sync.exml.trace.InfoTracer;
import ro.sync.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;
import ro.sync.exml.xinclude.XInclude;
import ro.sync.options.OptionsListener;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.SourceTreeModel;
import ro.sync.outline.xml.Attribute;
import ro.sync.outline.xml.AttributeLocator;
import ro.sync.outline.xml.ElementTokenItem;
import ro.sync.syntaxhighlight.marker.TokenMarkerFactory;
import ro.sync.ui.tree.SchemaFormatHelper;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.xml.ProxyNamespaceMapping;
import ro.sync.xml.XmlUtil;
import ro.sync.xml.xpath.InvalidXPathException;
import ro.sync.xml.xpath.XPathEffector;
import ro.sync.xml.xpath.XPathErrorListener;
import ro.sync.xml.xpath.XPathEvaluator;
import ro.sync.xml.xpath.XPathResult;

/**
 * An abstract xml text based editor (source editor).
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
@SkipObfuscate(classes = {SkipLevel.PROTECTED}, fields = {SkipLevel.PROTECTED}, methods = {SkipLevel.PROTECTED})
public abstract class AbstractXMLTextEditor extends TransformationEditor implements ValidatableEditor, XMLEditorSupport, AnchorSupport, XPathExecuteListener, SearchableEditor { 
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractXMLTextEditor.class.getName());
  
  /**
   * The completion processor.
   */
  private XMLCompletionProcessor completionProcessor;

  /**
   * Refactoring quick assist processor.
   */
  protected RefactoringQuickAssistProcessor refactoryQuickAssistProcessor;
  
  /**
   * Breadcrumb tracker. Updates the breadcrumb bar always on caret motion.
   */
  private BreadcrumbTracker breadcrumbTracker;

  /**
   * Outline page.
   */
  protected EditorOutlinePage outlinePage = null;

  /**
   * Attribute page
   */
  protected AttributesPage attributesPage = null;

  /**
   * Context entities page.
   */
  protected EntitiesPage entitiesPage = null;

  /**
   * Elements page.
   */
  protected ElementsPage elementsPage = null;

  /**
   * Model page.
   */
  protected ModelPage modelPage = null;

  /**
   * Review page.
   */
  protected ReviewPage reviewPage = null;

  /**
   * The CSS Inspector page.
   */
  protected CssInspectorPage inspectorPage = null;

  /**
   * True if detect the indent on editor open.
   */
  private boolean detectIndentOnOpen = Options.getInstance().getBooleanProperty("editor.detect.indent.on.open");

  /**
   * True if detect the line width on editor open.
   */
  private boolean detectLineWidthOnOpen = Options.getInstance().getBooleanProperty("editor.detect.line.width.on.open");

  /**
   * Last surround tag.
   */
  private String lastSurroundTag = "";

  /**
   * Matching tag annotations.
   */
  private List matchingTagAnnotations = new ArrayList<Annotation>(2);

  /**
   * <code>true</code> if highlighting matching tags is enabled.
   */
  private boolean highlightMatchingTagsEnabled = Options.getInstance().getBooleanProperty("highlight.matching.tag");

  /**
   * <code>true</code> if smart enter is enabled.
   */
  private boolean smartEnterEnabled = true;
  
  /**
   * <code>true</code> if updating breadcrumb bar must be skipped.
   */
  private boolean skipBreadcrumbUpdate = false;
  
  /**
   * Simplified instance provider.
   */
  private SimplifiedInstanceProvider xmlInstanceProvider;
  
  /**
   * Document type provider.
   */
  private DocumentTypeProvider documentTypeProvider;
  
  /**
   * Schema error handler.
   */
  private SchemaErrorHandler completionErrorHandler;
  
  /**
   * Smart typing support.
   */
  private SmartEditingSupport smartTypingHandler = null;
  
  /**
   * IPerspectiveListener to be added to eclipse.
   */
  private IPerspectiveListener perspectiveListener = new IPerspectiveListener() {
    // Each perspective activation passes the perspective ID to check4DebuggerPerspective. The
    // listener is added in the constructor and removed again in dispose.
    public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
      AbstractXMLTextEditor.this.check4DebuggerPerspective(perspective.getId());
    }

    // Changes inside an already active perspective are ignored; only activations are acted on.
    public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {}
  };
  
  /**
   * Node rendered customizer for xml framework.
   */
  private XMLNodeRendererCustomizer xmlNodeCustomizer;

  // Runs batches of IXMLEditorOperation for executeOperation. It is built in init from this
  // editor, the XPath effector and the smart typing handler, so it stays null until init has run.
  protected OperationProcessor opProcessor;

  // A new instance is created on every getQuickAssistProcessors call, overwriting this field;
  // dispose disposes whichever instance is stored last.
  private XmlQuickAssistProcessor xmlQuickAssistProcessor;
  /**
   * Indicates if this editor part is a page into an multi-page editor.
   */
  private boolean multiPage = false;

  // Set by preVerifyEvent when a typed slash was stepped over instead of inserted, so that the
  // next typed '>' is swallowed rather than duplicated. Backspace, delete, Enter and that '>'
  // itself all clear it again.
  private boolean skipNextGreaterThan;

  /**
   * Updates the content completion manager when a validation is done.
   */
  private ValidationListener validationListener = new ValidationListener() {
    // Called after each validation run. The completion manager is cast to
    // SchemaAwareCompletionManager, and a null manager simply skips the update, so content
    // completion only learns the result when a manager exists.
    public void validationDone(ValidationEvent info) {
      SchemaAwareCompletionManager ccManager = (SchemaAwareCompletionManager)AbstractXMLTextEditor.this.getCCManager();
      if (ccManager != null) {
        ccManager.updateValidationResult(info.getResult());
      }
    }
  };

  /**
   * The element highlighter on caret position change.
   */
  private ElementHighlighter caretElementHighlighter;
  
  /**
   * The quote character retained for auto matching quotes.
   * @see  #markQuotesOrApostrophes(int, int, char)
   */
  private char quoteChar = 0;
  
  /**
   * Marker for the end of the quoted string.
   */
  private Position quoteEndMarker = null;
  
  /**
   * Marker for the beginning of the quoted string.
   */
  private Position quoteStartMarker = null;

  /**
   * The refactoring actions specific for each XML frameworks based editors.
   */
  protected LinkedHashMap<String, List<AbstractSchemaAction>> xmlRefactoringActions;

  // XPath effector built in init; its context XPath comes from getContextOffset, or from the caret
  // read on the UI thread when that offset is -1.
  private EditorXPathEffector xpathProvider;

  /**
   * <code>true</code> if the Undo/Redo actions for the XML based editor were created.
   */
  boolean undoRedoActionsCreated = false;
  
  /**
   * The asynchronous xpath error listener.
   */
  private XPathErrorListener xPathErrorListener;
  
  /**
   * Offers a simplified document instance of the edited content.
   */
  public SimplifiedInstanceProvider getXmlInstanceProvider() {
    // Always returns the single provider created in the constructor; the DOM it hands out is
    // rebuilt lazily after each document change.
    return xmlInstanceProvider;
  }
  
  /**
   * Constructor.
   * 
   * @param multiPage Indicates if this editor part is a page into an multi-page editor.
   */
  public AbstractXMLTextEditor(boolean multiPage) {
    // Delegates to the no-argument constructor first, so all providers and listeners exist before
    // the multi-page flag is stored on this instance.
    this();
    this.multiPage = multiPage; 
  }

  @Override
  protected boolean isMultiPage() {
    return multiPage;
  }

  /**
   * The collector of the components of the document, made on first use.
   */
  private ro.sync.componentscollector.AbstractComponentsCollector componentCollector;

  /**
   * @return The collector of the components of the document (its components tree reads them
   * through it), <code>null</code> for an editor without components.
   */
  public ro.sync.componentscollector.AbstractComponentsCollector getComponentCollector() {
    if (componentCollector == null) {
      componentCollector = createComponentCollector();
    }
    return componentCollector;
  }

  /**
   * @return A new collector of the components of the document; none by default.
   */
  protected ro.sync.componentscollector.AbstractComponentsCollector createComponentCollector() {
    return null;
  }
  
  /**
   * Constructor.
   */
  public AbstractXMLTextEditor() {
    // Runs the base editor setup before any XML-specific collaborators are created, since several
    // of them call back into base methods such as getValidationAssistant.
    super();

    // The provider is registered with the global ValidationScenarioManager here and unregistered
    // in dispose, so both must stay paired if either is moved.
    documentTypeProvider = new DocumentTypeProvider(this);
    ValidationScenarioManager.getInstance().addProvider(documentTypeProvider);    
    // On every document type change the new type is traced and, when an extensions bundle comes
    // with it, a fresh node renderer customizer is created and pushed into the completion
    // processor. getAdapter later hands the same customizer to the Elements page.
    documentTypeProvider.addDocumentTypeListener(new DocumentTypeListener() {
      public void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle bundle, long epoch) {
        // A null document type only skips the trace message; a non-null bundle is still processed
        // below.
        if (docType != null) {
          StringBuilder msg = new StringBuilder("DocumentType changed for file: ");
          msg.append(getSystemId()).append("\nDocumentType: ").append(docType.getName());
          msg.append(" - ").append(docType.getStoreLocation());
          InfoTracer.trace(msg.toString());
        }
        if (bundle != null) {
	        xmlNodeCustomizer = bundle.createXMLNodeCustomizer();
	        XMLCompletionProcessor processor = getCompletionProcessor();
	        // The completion processor may not have been set yet; setCompletionProcessor applies
	        // the stored customizer when it arrives later, so neither order loses it.
	        if (processor != null) {
	          processor.setRendererCustomizer(xmlNodeCustomizer);
	        }
        }
      }
  
      // Only traces the CSS list. Each href has editor variables expanded against this document's
      // system ID; a null or empty array produces a single "No CSS files" line instead.
      public void cssChanged(CSSDescriptorPO[] cssDescriptors, long loadId, boolean isDocTypeChanged) {
        StringBuilder msg = new StringBuilder();
        if (cssDescriptors != null && cssDescriptors.length > 0) {
          msg.append("CSS files changed for file: ").append(getSystemId());
          for (int i = 0; i < cssDescriptors.length; i++) {
            msg.append("\nCSS: ").append(cssDescriptors[i].getTitle());
            msg.append(" - ").append(EditorVariables.expandEditorVariables(cssDescriptors[i].getHref(), getSystemId()));
          }
        } else {
          msg.append("No CSS files available for file: ").append(getSystemId());
        }
        InfoTracer.trace(msg.toString());
      }

    });

    // Created eagerly, but it only attaches its document listener on the first
    // getSimplifiedInstance call, so no listener is registered until a DOM is actually requested.
    xmlInstanceProvider = new SimplifiedInstanceProvider();

    // Read once here and kept current afterward by the "editor.use.smart.enter" options listener.
    smartEnterEnabled = Options.getInstance().getBooleanProperty("editor.use.smart.enter");
    // Adapts SmartEditingSupport, which keeps start and end tag names in step while typing, to
    // this editor. Reads go through the document adaptor and return null or -1 when no adaptor
    // exists yet; writes go straight to the JFace document.
    smartTypingHandler = new SmartEditingSupport() {

      // Returns null rather than failing when the document adaptor is missing; the line, column
      // and tree model callbacks below follow the same rule with -1 or null.
      protected CharSequence readText(int startOffset, int length) throws BadLocationException {
        String text = null;
        if (getDocumentAdaptor() != null) {
          text = getDocumentAdaptor().getText(startOffset, length);
        }
        return text;
      }

      protected int lineStartOffset(int line) throws BadLocationException {
        int offset = -1;
        if (getDocumentAdaptor() != null) {
          offset = getDocumentAdaptor().getOffsetOfLineStart(line);
        }
        return offset;
      }

      protected SourceTreeModel treeModel() {
        SourceTreeModel sourceModel = null;
        if (getDocumentAdaptor() != null) {
          sourceModel = getDocumentAdaptor().getLiveTreeModel();
        }
        return sourceModel;
      }

      protected int lineOfOffset(int startOffset) throws BadLocationException {
        int line = -1;
        if (getDocumentAdaptor() != null) {
          line = getDocumentAdaptor().getLineOfOffset(startOffset);
        }
        return line;
      }

      protected int columnOfOffset(int offset) throws BadLocationException {
        int column = -1;
        if (getDocumentAdaptor() != null) {
          column = getDocumentAdaptor().getColumnOfOffset(offset);
        }
        return column;
      }
      
      // Removes and then inserts inside one compound edit, so both steps undo together, with
      // tracking switched off during the change. The finally block turns tracking back on and ends
      // the compound edit even when a BadLocationException escapes.
      protected void replaceText(int offset, int length, String text, Object info) throws BadLocationException {
        try {
          beginCompoundEdit();
          setTracking(false);
          // A zero length skips the removal and a null or empty text skips the insertion, so pure
          // inserts and pure deletes share this path. Replacing "ab" at 10 with "xyz" removes 2
          // characters at 10 and then inserts 3 there.
          if (length > 0) {
            removeText(offset, length);
          }
          if (text != null && text.length() > 0) {
            insertText(offset, text, null);
          }
        } finally {
          setTracking(true);
          endCompoundEdit();
        }
      }
      
      // Converts JFace's BadLocationException into the Swing type the handler declares, keeping
      // the failing offset. With no document the call does nothing.
      protected void removeFromDocument(int offset, int length) throws BadLocationException {
        if (getDocument() != null) {
          try {
            getDocument().replace(offset, length, "");
          } catch (org.eclipse.jface.text.BadLocationException e) {
            throw new BadLocationException(e.getMessage(), offset);
          }
        }
      }

      // Insertion is a zero-length replace at the offset, converting exceptions the same way as
      // removeFromDocument.
      protected void insertInDocument(int offset, String text, Object info) throws BadLocationException {
        if (getDocument() != null) {
          try {
            getDocument().replace(offset, 0, text);
          } catch (org.eclipse.jface.text.BadLocationException e) {
            throw new BadLocationException(e.getMessage(), offset);
          }
        }
      }
      
      // Registers a JFace Position at the offset so the document shifts it as text is edited; the
      // returned marker always reports the live offset. reset removes these positions from the
      // document again.
      protected TrackedPositions.Marker createMarker(int offset) throws BadLocationException {
        final Position pos = new Position(offset);
        try {
          getDocument().addPosition(pos);
        } catch (org.eclipse.jface.text.BadLocationException e) {
          throw new BadLocationException(e.getMessage(), offset);
        }
        return new TrackedPositions.Marker(pos) {
  
          public int getOffset() {
            return pos.getOffset();
          }
         
        };
      }
      
      // The offset and length are not used; the edit is only grouped into the editor's compound
      // undo.
      protected void beginEdit(int offset, int length) {
        beginCompoundEdit();
      }
      
      protected void endEdit() {
        endCompoundEdit();
      }

      // Removes the four tracked tag-name positions from the document before the base reset, so
      // the document stops updating them after they are no longer in use.
      @Override
      public void reset() {
        // To remove the positions
        removePositionIfSet(endNameEnd);
        removePositionIfSet(endNameStart);
        removePositionIfSet(startNameEnd);
        removePositionIfSet(startNameStart);
        
        super.reset();
      }
      
      /**
       * To remove the position.
       * 
       * @param loc The position.
       */
      private void removePositionIfSet(TrackedPositions.Marker loc) {
        // Markers that were never created are skipped, as is the case where the editor has no
        // document.
        if (loc != null && getDocument() != null) {
          // Markers made by createMarker wrap a JFace Position, and that wrapped Position is what
          // the document needs in order to remove it.
          Position wrapperPos = (Position) loc.getWrapped();
          getDocument().removePosition(wrapperPos);
        }
      }

      protected SyntaxDocumentBase syntaxDocument() {
        return getDocumentAdaptor();
      }
      
    };

    // Connects validation results to content completion and gives the validation assistant this
    // editor's document type provider.
    getValidationAssistant().addValidationListener(validationListener);
    getValidationAssistant().setDocumentTypeProvider(getDocumentTypeProvider());

    // Requires an active workbench window while the editor is being constructed; dispose removes
    // the listener and ignores any failure doing so.
    EditorPlugin.getActiveWorkbenchWindow().addPerspectiveListener(perspectiveListener);
  }

  @Override
  public void toggleComment() {
    // Smart typing is turned off while comment delimiters are inserted or removed, so that editing
    // around tags is not mirrored into matching tag names, and turned back on afterward.
    smartTypingHandler.setEnabled(false);
    super.toggleComment();
    smartTypingHandler.setEnabled(true);
  }
  
  public ActionsEffector getActionsEffector() {
    return actionsEffector;  
  }
  
  /**
   * Sometimes, we need to forward some actions to a XML Editor Implementation.
   * The new actionsEffector will be used from now on to forward the actions.
   * 
   * @param alternateXMLActionsEffector New actions effector instance.
   */
  public void setAlternateXMLActionsEffector(ActionsEffector alternateXMLActionsEffector) {	  
	// Once set, associateSchema, associateStylesheet, putDoctype, getCCManager, getContext,
	// getEditorID and useDetectedSchema forward to this effector instead of running this editor's
	// own implementation.
	this.actionsEffector = alternateXMLActionsEffector;
  }

  @Override
  protected void addOptionListeners(List listeners) {
    // Each listener reacts to its option keys. Indent, tab and line width keys recompute tabSize,
    // useTabs and lineWidth through updateIndentSettings, so the new values take effect without
    // reopening the file.
    super.addOptionListeners(listeners);

    listeners.add(new OptionsListener(new String[] {"highlight.matching.tag"}) {

      public void update() {
        highlightMatchingTagsEnabled = Options.getInstance().getBooleanProperty("highlight.matching.tag");
        // Switching highlighting off removes the current matching-tag annotations at once, instead
        // of leaving them until the next caret move.
        if (highlightMatchingTagsEnabled) {
          highlightMatchingTags();
        } else {
          unhighlightMatchingTags();
        }
      }
    });
    listeners.add(new OptionsListener(new String[] {"editor.detect.indent.on.open"}) {
      public void update() {
        //We have a new option value in the second level listener list.
        detectIndentOnOpen = Options.getInstance().getBooleanProperty("editor.detect.indent.on.open");
        // Use the value immediatelly:
        updateIndentSettings();
      }
    });
    listeners.add(new OptionsListener(new String[] {"editor.detect.line.width.on.open"}) {
      public void update() {
        //We have a new option value in the second level listener list.
        detectLineWidthOnOpen = Options.getInstance().getBooleanProperty("editor.detect.line.width.on.open");
        // Use the value immediatelly:
        updateIndentSettings();
      }
    });
    listeners.add(new OptionsListener(new String[] {"editor.use.tabs"}) {
      public void update() {
        updateIndentSettings();
      }
    });
    listeners.add(new OptionsListener(new String[] {"editor.indent.size.v9.2"}) {
      public void update() {
        updateIndentSettings();
      }
    });
    listeners.add(new OptionsListener(new String[] {"editor.use.smart.enter"}) {
      public void update() {
        smartEnterEnabled = Options.getInstance().getBooleanProperty("editor.use.smart.enter");
      }
    });
    listeners.add(new OptionsListener(new String[] {"code.insight.rename.matching.tag"}) {
      public void update() {
        // The "rename matching tag" option enables or disables the smart typing handler directly.
        smartTypingHandler.setEnabled(Options.getInstance().getBooleanProperty("code.insight.rename.matching.tag"));
      }
    });
    listeners.add(new OptionsListener(new String[] {"document.types", "document.types.order"}) {
      public void update() {
        // Changes to the configured document types or their order make the provider redetect the
        // type of this document.
        DocumentTypeProvider dtp = getDocumentTypeProvider();
        if (dtp != null) {
          dtp.updateDocumentType();
        }
      }
    });
  }

  /**
   * Update the indent settings.
   * Change the tab size and the line width with values detected on open document.
   */
  private void updateIndentSettings() {
    // Starts from the current tabSize, useTabs and lineWidth and overrides them only where
    // detection is enabled and the detector found something. With tabSize 4 and a detected indent
    // size of 2, detection on, tabSize becomes 2.
    IndentDetector detector = EditorSettingsUtil.getIndentDetector(getDocument());
    // Use the old value by default:
    int indent = tabSize;
    boolean useTab = useTabs;
    int newLineWidth = lineWidth;

    if (detectIndentOnOpen && detector.isDetected()) {
      // An indent type of 0 leaves useTabs as it was; any other value sets useTabs to whether the
      // type equals 1. putTextProperties, getFormatedContent and prettyPrintWithOptions apply the
      // same rule.
      if (0 != detector.getIndentType()) {
        // Otherwise leave the current value of the
        // useTabs member.
        useTab = 1 == detector.getIndentType();
      }

      indent = detector.getIndentSize();
    }

    if (detectLineWidthOnOpen && detector.isDetected()) {
      newLineWidth = detector.getLineWidth();
    }

    // Set the new values.
    tabSize = indent;
    useTabs = useTab;
    lineWidth = newLineWidth;
  }

  @Override
  public String getContentType() {
    // Other code here compares this value with "text/html" to switch on HTML-specific formatting,
    // parsing and dialog behaviour, so subclasses that return that type get those paths.
    return "text/xml";
  }

  @Override
  public void putGeneralProperties(Map result) {
    // Adds schemas, document type, transformation and validation scenarios, and optionally master
    // files properties, to the map of general properties.
    super.putGeneralProperties(result);

    SchemaAwareCompletionManager ccManager = (SchemaAwareCompletionManager)getCCManager();
    if (ccManager != null && ccManager.getSchemaInfo() != null) {
      URL[] schemas = ccManager.getSchemaInfo().getSchemaURLs();
      StringBuffer sbSchemas = new StringBuffer();

      if (schemas != null) {
        for (int i = 0; i < schemas.length; i++) {
          URL schema = schemas[i];
          // bundleresource URLs are resolved to their real location first; if resolving fails, the
          // original URL is kept and reported as is.
          if (schema.getProtocol().equalsIgnoreCase("bundleresource")) {
          // Must transform bundleresource urls in normal format
            try {
              schema = FileLocator.resolve(schema);
            } catch (IOException ignored) { }
          }
          // Schemas still inside a jar are reported as "builtin" instead of by their jar path;
          // others are shown through URLUtil.uncorrect.
          if (schema.getProtocol().startsWith("jar")) {
            // this is an internal schema
            sbSchemas.append("builtin");
          } else {
            sbSchemas.append(URLUtil.uncorrect(schema.toString()));
          }
          // The separator goes only between entries, so schemas a and b give "a ,b".
          if (i != schemas.length - 1) {
            sbSchemas.append(" ,");
          }
        }
        result.put(EditorPropertiesView.SCHEMAS_PROPERTY, sbSchemas.toString());
      }
    }

    // The provider is set in the constructor and cleared only in dispose, which is why it is used
    // here without a null check.
    DocumentTypeInfo docType = getDocumentTypeProvider().getDocumentTypeInfo();
    if (docType != null && docType.getDocumentType() != null) {
      StringBuffer sbDocType = new StringBuffer(docType.getDocumentType().getName());
      String loc = docType.getDocumentType().getStoreLocation();
      if (loc != null) {
        sbDocType.append(" (").append(loc).append(')');
      }
      // The document type entry reads "Name (location)", and the parenthesised part is dropped
      // when no store location is known.
      result.put(messages.getString("Document_type"), sbDocType.toString());
    }
    
    // Scenarios
    List scenarios = TransformationScenarioManager.getInstance().getScenarios(this, false);
    if (scenarios != null && !scenarios.isEmpty()){
      StringBuilder sbScenarios = new StringBuilder();
      Iterator it = scenarios.iterator();
      // Scenario names are joined with ", " and no trailing separator; an empty or null scenario
      // list adds no entry at all.
      while (it.hasNext()) {
        BaseScenario s = (BaseScenario) it.next();
        sbScenarios.append(s.getName());
        if (it.hasNext()) {
          sbScenarios.append(", ");
        }
      }
      result.put(EditorPropertiesView.TRANSFORMATION_SCENARIOS_PROPERTY, sbScenarios.toString());
    }
    
    // Validation Scenarios
    List validationScenarios = ValidationScenarioManager.getInstance().getScenarios(getEditorLocation(), this, false);
    if (validationScenarios != null && !validationScenarios.isEmpty()){
      StringBuilder sbValidationScenarios = new StringBuilder();
      Iterator it = validationScenarios.iterator();
      while (it.hasNext()) {
        ValidationScenario vs = (ValidationScenario) it.next();
        sbValidationScenarios.append(vs.getName());
        // The default validation scenario gets a localized "(Default)" suffix after its name.
        if (vs.isDefault()) {
          sbValidationScenarios.append(" (")
                .append(messages.getString("Default"))
                .append(")");
        }
        if (it.hasNext()) {
          sbValidationScenarios.append(", ");
        }
      }
      result.put(EditorPropertiesView.VALIDATION_SCENARIOS_PROPERTY, sbValidationScenarios.toString());
    }

    // Master files properties are added only by subclasses that override addMFProperties to return
    // true.
    if (addMFProperties()) {
      MasterFilesProperties.putProperties(getEditorLocation(), result);
    }
  }

  /**
   * @return <code>true</code> if master files properties should be added.
   */
  protected boolean addMFProperties() {
    return false;
  }

  @Override
  public void putTextProperties(Map result) {
    super.putTextProperties(result);

    // Computes indent, tabs and line width from the global options and the detector without
    // changing this editor's fields. Any failure is logged and leaves the properties not yet put
    // missing from the map.
    try {
      int tabSizeTemp = 0;
      boolean useTabsTemp = false;
      int lineWidthTemp = 0;
      Options options = Options.getInstance();
      // Uses the stored options rather than this editor's current tabSize, useTabs and lineWidth,
      // so the property view shows option values adjusted only by detection.
      tabSizeTemp = options.getIntegerProperty("editor.indent.size.v9.2");
      useTabsTemp = options.getBooleanProperty("editor.use.tabs");
      lineWidthTemp = options.getIntegerProperty("editor.line.width");

      IndentDetector detector = EditorSettingsUtil.getIndentDetector(getDocument());
      if (detectIndentOnOpen && detector.isDetected()) {
        tabSizeTemp = detector.getIndentSize();
        if (0 != detector.getIndentType()) {
          // Otherwise leave the current value of the
          // useTabs member.
          useTabsTemp = 1 == detector.getIndentType();
        }
      }
      if (detectLineWidthOnOpen && detector.isDetected()) {
        lineWidthTemp = detector.getLineWidth();
      }

      result.put(EditorPropertiesView.INDENT_PROPERTY, String.valueOf(tabSizeTemp));
      result.put(EditorPropertiesView.USE_TABS_PROPERTY, String.valueOf(useTabsTemp));
      result.put(EditorPropertiesView.LINE_WIDTH_PROPERTY, String.valueOf(lineWidthTemp));
    } catch (Throwable ignored) {
      logger.error(ignored.getMessage(), ignored);
    }

  }

  @Override
  protected boolean isXMLAware(){
    return true;
  }

  @Override
  protected void prettyPrintOnOpen(IOUtil.ReadInfo readData) {
    IDocument doc = getDocument();
    Options options = Options.getInstance();

    // Pre-calculate the given settings, respecting the indentation and line
    // width detection options.
    if(options.getBooleanProperty("editor.detect.indent.on.open")
        || options.getBooleanProperty("editor.detect.line.width.on.open")) {
      IndentDetector detector = EditorSettingsUtil.getIndentDetector(doc);

      int indent = options.getIntegerProperty("editor.indent.size.v9.2");
      int lineWidth = options.getIntegerProperty("editor.line.width");

      // Reads in 2048-character chunks until read returns 0 or less. Any failure is only logged,
      // so opening the document continues.
      try (Reader detectingReader = detector.createReader(new DocumentReader(doc), indent, lineWidth)) {
        StringBuffer textContent = new StringBuffer();
        char[] buf = new char[2048];
        int read = detectingReader.read(buf);
        while (read > 0) {
          textContent.append(buf, 0, read);
          read = detectingReader.read(buf);
        }
      } catch (Throwable t) {
        logger.warn(t.getMessage(), t);
      }
    }
    
    // When the option is on, the document type provider normalizes format elements before the base
    // pretty print runs.
    if (options.getBooleanProperty("author.schema.aware.normalize.format.elements")) {
      documentTypeProvider.normalizeFormatElements();     
    }
    
    super.prettyPrintOnOpen(readData);
    
    // Runs after the base pretty print so the detection results are copied into the indent fields
    // for later formatting.
    updateIndentSettings();
  }
  
  @Override
  protected boolean forcePrettyPrint(int longestLine) {
    boolean prettyPrint = false;
    int limit = Options.getInstance().getIntegerProperty("editor.longest.line.limit.v12");
    if (longestLine > limit) {
      // The longest line is bigger then the limit.
      if (Options.getInstance().getIntegerProperty("editor.show.longest.line.limit.warning.ec") == 2) {
        // Ask user.
        prettyPrint = askUserToPrettyPrint(longestLine, limit);
      } else {
        prettyPrint = Options.getInstance().getIntegerProperty("editor.show.longest.line.limit.warning.ec") == 0;
      }
    }
    return prettyPrint;
  }  
  
  /**
   * Ask the user if the pretty print should be applied or not.
   * 
   * @param longestLine Length of the longest line.
   * @param limit Limit for the pretty print.
   * 
   * @return <code>true</code> if pretty print should be applied.
   */
  protected boolean askUserToPrettyPrint(int longestLine, int limit){
    // Builds one message from localized strings with the longest line length and the limit, and
    // passes the warning option key along with the question.
    return ErrorMessenger.getInstance().showConfirmationDialog(getTitle(),
        messages.getString("Document_contains_long_lines") + " " +
          MessageFormat.format(messages.getString("The_longest_line_contains"), Integer.valueOf(longestLine)) + "\n" +
          MessageFormat.format(messages.getString("Warning_displayed_long_lines"), Integer.valueOf(limit)) + " (" +
          messages.getString("See_open_save_page_from_preferences") + ").\n\n" +
          messages.getString("Do_you_want_to_format_before_open"),
        "editor.show.longest.line.limit.warning.ec",
        true);
  }  
  
  /**
   * Learn the structure only if the code computation is available.
   * 
   * @return <code>true</code> if the structure can be learnt (editor is XML aware). Default implementation is <code>true</code>.
   */
  protected boolean useLearnStructure() {
    return true;
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    // After the base controls exist, optionally learns the structure when no schema is detected
    // and then uses the detected schema; it also attaches key and mouse listeners that refresh tag
    // highlighting and the element extent.
    super.createPartControl(parent);

    if(useLearnStructure()) {
      boolean shouldLearnStructure = Options.getInstance().getBooleanProperty("code.insight.learn.on.open.document");
      if (shouldLearnStructure) {
        SchemaDetection handler = new SchemaDetection();
        handler.setEditor(this);
        SchemaDescriptor[] schemaDescriptor = handler.getSchemaFinder().getDetectedSchemas();
  
        // Learning is attempted only when no schema was detected, but useDetectedSchema runs
        // either way while the learn-on-open option is on.
        if (schemaDescriptor == null || schemaDescriptor.length == 0) {
          learnStructure();
        }
    
        useDetectedSchema();
      }
    } 
    // verifyKey fires before the key changes the text; both refresh methods queue their work with
    // asyncExec, so they see the text and caret after the key is applied.
    getStyledText().addVerifyKeyListener(new VerifyKeyListener() {
      public void verifyKey(VerifyEvent event) {
        highlightMatchingTags();
          showElementExtent();
      }
    });
    getStyledText().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        highlightMatchingTags();
          showElementExtent();
      }
    });
  }

  /**
   * Show element extent to user by highlighting it.
   */
  protected void showElementExtent() {
    // Queued with asyncExec so it sees the caret after the pending key or mouse event; it returns
    // quietly if the source viewer or its text widget no longer exists.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        ISourceViewer sourceViewer = getSourceViewer();
        if (sourceViewer == null) {
          return;
        }

        if (sourceViewer.getTextWidget() == null) {
          return;
        }

        try {
          int[] extent = XMLEditingUtil.getElementLineExtent(
              getDocumentAdaptor(), 
              getCaretPosition());

          if(extent != null) {
            int start = getDocumentAdaptor().getOffsetOfLineStart(extent[0]);
            int length = getDocumentAdaptor().getOffsetOfLineEnd(extent[1]) - start;

            setHighlightRange(start, length, false);
          } else {
            resetHighlightRange();
          }
        } catch(BadLocationException e) {
            logger.warn(e.getMessage(), e);
        }
      }
    });
  }

  /**
   * Create the breadcrumb composite.
   * 
   * @param parent Parent composite.
   * 
   * @return the breadcrumb composite
   */
  @Override
  protected Composite createBreadCrumbComposite(Composite parent) {
    // Gives the parent a zero-margin, zero-spacing single-column GridLayout unless it already has
    // a GridLayout, which is then kept unchanged.
    if (!(parent.getLayout() instanceof GridLayout)) {
	    GridLayout gridComposite = new GridLayout(1, true);
	    gridComposite.marginHeight = 0;
	    gridComposite.marginWidth = 0;
	    gridComposite.horizontalSpacing = 0;
	    gridComposite.verticalSpacing = 0;
	    parent.setLayout(gridComposite);
    }
    
    final BreadcrumbBar breadcrumbBar = new BreadcrumbBar(parent) {
      
      @Override
      protected void sourceOpen(Object data) {
        // Only token items are handled. The element name is selected at line offset plus column
        // plus 1, which steps past the '<' before the name, with the name's length.
        if (data instanceof ITokenItem) {
          ITokenItem tokenItem = (ITokenItem) data;
          try {
            // Select the name of element.
            setSelectedRange(getDocument().getLineOffset(tokenItem.getLine()) + tokenItem.getColumn() + 1, tokenItem.getName().length());
          } catch (org.eclipse.jface.text.BadLocationException e) {
            logger.warn(e.getMessage(), e);
          }
          
          // The next selection triggers a breadcrumb update, but we need to preserve
          // focus on an element selected in the breadcrumb.
          skipBreadcrumbUpdate = true;
          requestFocusInEditor();
        }
      }
      
    };
    // Builds the root-to-item path by walking getParent and prepending, so a caret in b inside a
    // gives [a, b]. The second argument tells the bar whether the current selection lies inside
    // the item.
    breadcrumbTracker = new BreadcrumbTracker(getDocumentAdaptor()) {
      @Override
      protected void updateBreadcrumb(ITokenItem item) {
        if (!skipBreadcrumbUpdate) {
          Point selectionRange = getSelection();
          boolean hasValidSelection = TokenSelectionUtil.isSelectionInItem(getDocumentAdaptor(), item, selectionRange.x, selectionRange.y);
          List<ITokenItem> parentElements = new ArrayList<ITokenItem>();
          while (item != null) {
            parentElements.add(0, item);
            item = item.getParent();
          }

          breadcrumbBar.setPath(
              parentElements.toArray(new ITokenItem[0]),
              hasValidSelection
          );          
        } 
        
        skipBreadcrumbUpdate = false;
      }
    };

    // The caret highlighter is created later on the UI queue. Its caretMoved hook feeds the caret
    // offset to the breadcrumb tracker, so breadcrumb updates only begin once this has run.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        caretElementHighlighter = new ElementHighlighter(AbstractXMLTextEditor.this, true, true) {
          @Override
          public void caretUpdated() {
            // The selection was made, update breadcrumb.
            breadcrumbTracker.trackOffset(AbstractXMLTextEditor.this.getCaretPosition());
          }
        };
      }
    });

    return breadcrumbBar.getComposite();
  }
  
  /**
   * Highlight matching tags for selected tag.
   */
  public void highlightMatchingTags(){
    // Works only for workspace files with highlighting on and an annotation model present; the
    // lookup is queued with asyncExec so it runs after the caret has moved.
    if(isEditingIFile(false) && highlightMatchingTagsEnabled && getDocumentProvider().getAnnotationModel(getEditorInput()) != null){
      getSite().getShell().getDisplay().asyncExec(new Runnable(){
        @Override
        public void run(){
          // Old annotations are always removed first, so a caret away from any tag ends with
          // nothing highlighted.
          unhighlightMatchingTags();
          int offset = 0;
          int length = 0;
          IDocument document = getDocument();
          if(document == null){
            return;
          }
          try{
            int caretPosition = getCaretPosition();
            int line = document.getLineOfOffset(caretPosition);
            // The column is the caret offset minus its line's start offset; the token model is
            // then queried with a one-based line.
            int column = caretPosition - document.getLineOffset(line);

            // This is usually cheaper
            ITokenItem currentTokenItem = getDocumentAdaptor().getLiveTreeModel().getTokenItem(line + 1, column, false, true);
            // And sometimes, when between tags, we might be forced to use the expensive method to get the latest correct
            // token item. (tag, text, tag)
            if(currentTokenItem != null) {
              // When the cheap lookup returns an item that does not start at the caret's line and
              // column, the slower findTokenItem is used instead.
              if(line != currentTokenItem.getLine() || column != currentTokenItem.getColumn()){
                currentTokenItem = getDocumentAdaptor().getLiveTreeModel().findTokenItem(line + 1, column);
              }
            } else {
              currentTokenItem = getDocumentAdaptor().getLiveTreeModel().findTokenItem(line + 1, column);
            }
            
            if(currentTokenItem == null){
              return;
            }
            if(logger.isDebugEnabled()){
              logger.debug("TI: " + currentTokenItem);
            }
            ITokenItem matchingTokenItem = currentTokenItem.getMatchingTokenItem();
            if(logger.isDebugEnabled()){
              logger.debug("Match: " + matchingTokenItem);
            }
            if(matchingTokenItem != null){
              // Highlights only when the caret lies on the found tag itself, from its start column
              // up to start column plus length inclusive; otherwise it returns with no
              // annotations.
              if(currentTokenItem.getLine() != line || 
                  column < currentTokenItem.getColumn() || 
                  column > (currentTokenItem.getColumn() + currentTokenItem.getLength())){
                return;
              }
              // Both annotations are SAME_LINE when the pair shares a line; otherwise each is
              // typed START or END from its own tag.
              boolean sameLine = currentTokenItem.getLine() == matchingTokenItem.getLine();

              // Annotate first tag.
              TagMatchAnnotation annotation = new TagMatchAnnotation(currentTokenItem.getName(),
                  sameLine ? TagMatchAnnotation.SAME_LINE
                      : currentTokenItem.isStart() ? TagMatchAnnotation.START : TagMatchAnnotation.END);
              matchingTagAnnotations.add(annotation);
              getDocumentProvider().getAnnotationModel(getEditorInput()).addAnnotation(
                  annotation, 
                  createTagPosition(document, currentTokenItem)
              );

              // Annotate matching tag.
              annotation = new TagMatchAnnotation(matchingTokenItem.getName(),
                  sameLine ? TagMatchAnnotation.SAME_LINE
                      : matchingTokenItem.isStart() ? TagMatchAnnotation.START : TagMatchAnnotation.END);
              matchingTagAnnotations.add(annotation);
              getDocumentProvider().getAnnotationModel(getEditorInput()).addAnnotation(
                  annotation, 
                  createTagPosition(document, matchingTokenItem)
              );
            }
          } catch (org.eclipse.jface.text.BadLocationException e){
              logger.error("Cannot highlight matching tag " + e, e);
          }
        }
      });
    }
  }
  
  /**
   * Creates a Position that can be shown as an annotation.
   * 
   * @param document Document
   * @param tokenItem ITokenItem
   * @return Position
   * 
   * @throws org.eclipse.jface.text.BadLocationException
   */
  private Position createTagPosition(IDocument document, ITokenItem tokenItem) throws org.eclipse.jface.text.BadLocationException {
    // The offset is the token's line start plus its column. For an end tag the loop may grow the
    // length over whitespace, stopping at a '>', at the end of the document, or at any other
    // character.
    int startOffset = document.getLineInformation(tokenItem.getLine()).getOffset() + tokenItem.getColumn();
    int length = tokenItem.getLength();
    if (tokenItem.isEnd()) {
      // We have to discover the length of the end tag.
      while('>' != document.getChar(startOffset + length - 1) && document.getLength() > startOffset + length) {
        // Spaces are allowed before the > character.
        char nextChar = document.getChar(startOffset + length + 1);
        if (WhitespaceUtil.isWhitespace(nextChar)) {
          length ++;
        } else if ('>' == nextChar) {
          // We are right before the > character and there are no spaces in between.
          length = length + 2;
          // Stop the loop.
          break;
        } else {
          // The end tag token item is invalid.
          break;
        }
      }
    }
    return new Position(startOffset, length);
  }
  
  /**
   * Remove matching tags annotations for selected tag.
   */
  public void unhighlightMatchingTags(){
    // Removes every annotation added by highlightMatchingTags and always empties the list, even
    // when the file is not a workspace file and nothing was removed.
    IDocumentProvider provider = getDocumentProvider();
    if(isEditingIFile(false) && provider != null){
      for(Iterator i = matchingTagAnnotations.iterator(); i.hasNext();){
        Annotation annotation = (Annotation)i.next();
        provider.getAnnotationModel(getEditorInput()).removeAnnotation(annotation);
      }
    }
    matchingTagAnnotations.clear();
  }

  /**
   * Learn the document structure.
   * 
   * @return The result of learning the structure.
   */
  public String learnStructure() {
    // Returns the learned structure text, or null when the semaphore wait times out or no
    // completion manager exists.
    String learnedStructure = null;
    try {
      if(logger.isDebugEnabled()) {
        logger.debug("before acquire with timeout");
      }

      // Waits up to 2000 ms for the operation semaphore; a timeout shows the error and skips
      // learning.
      getOperationInProgressSemaphore().aquireWithTimeout(2000);

      if(logger.isDebugEnabled()) {
        logger.debug("after acquire with timeout");
      }

      if((SchemaAwareCompletionManager)getCCManager() != null){
        // StructureLearner reads the whole document through createReader.
        learnedStructure = new StructureLearner().learn(createReader());

        // Tells the document type provider a structure was learned before reporting completion in
        // the status line.
        getDocumentTypeProvider().structureLearned();

        setStatus(new EditorStatus(messages.getString("Learn_completed"), true, 0));
      }

      getOperationInProgressSemaphore().release();
    } catch (SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
    }

    return learnedStructure;
  }

  /**
   * Renames the current editing element from XML Document.
   */
  public void renameElement() {
    // Returns without action when the caret is not in a renameable element. Otherwise the
    // completion manager proposes candidate names for the tag start and the dialog returns null
    // when cancelled.
    final SyntaxDocumentBase tokenMarker = getDocumentAdaptor();
    int offset = getCaretPosition();

    if(!XMLEditingUtil.canRenameElement(tokenMarker, offset)) {
      return;
    }

    try {
      SyntaxDocumentBase editor = getDocumentAdaptor();
      int tagStartOffset = editor.getLeftStartTokenItemOffset(getCaretPosition());
      
      ITokenItem tag = tokenMarker.getLeftTokenItem(offset);

      Set tags = getUsedCCManager().getRenameCandidates(editor, tagStartOffset);
      RenameElementChooser renameDlg = new RenameElementDialog(getSite().getShell());
      String newName = renameDlg.chooseName(tag.getName(), tags, false);
      
      if(newName != null) {
        try {
          beginCompoundEdit();
          // The rename runs as one compound edit so a single undo restores both tag names.
          XMLEditingUtil.renameElement(tokenMarker, offset, newName, renameDlg.getRenameOptions());
        } finally {
          endCompoundEdit();
        }
      }
    } catch(BadLocationException e) {
      if(logger.isDebugEnabled()) {
        logger.debug("Cannot rename tag : " + e.getMessage());
      }
    }
  }

  /**
   * Renames the prefix of the current editing element/attribute from XML Document.
   */
  public void renamePrefix() {
    SyntaxDocumentBase tokenMarker;
    int offset;
    ITokenItem tag;
    String newName;
    
    tokenMarker = getDocumentAdaptor();
    offset = getCaretPosition();
    if(!XMLEditingUtil.canRenameElement(tokenMarker, offset)) {
      return;
    }
    try {
      tag = tokenMarker.getLeftTokenItem(offset);
      if (tag != null) {
        // For an end tag, except items of type 4, the parent item is used instead, following the
        // rule that the start tag is needed.
        if (tag.isEnd() && tag.getType() != 4) {
          // Must use start tag.
          tag = tag.getParent();
        }
        if (tag != null) {
          // The prefix is the text before the first colon, or empty for an unprefixed name;
          // "xs:element" gives "xs".
          int indexOfPrefix = tag.getName().indexOf(':');
          String prefix = "";
          if (indexOfPrefix != -1) {
            prefix = tag.getName().substring(0, indexOfPrefix);
          }
          
          // endOffset is just past the tag name (line start plus column plus name length); the
          // context built there maps the prefix to its namespace, and an unbound prefix yields an
          // empty namespace.
          int endOffset = tokenMarker.getOffsetOfLineStart(tag.getLine() + 1) + tag.getColumn() + tag.getName().length();
          
          String namespace = new ContextBuilder(endOffset, tokenMarker).buildContext()
              .getPrefixNamespaceMapping().getNamespaceForPrefix(prefix);
          if(namespace == null) {
            namespace = "";
          }
          PrefixRenameSupport dlg = new PrefixRenameDialog(getSite().getShell());
          newName = dlg.choosePrefix(prefix, namespace);
          // Nothing changes when the dialog is cancelled or the same prefix is chosen again.
          if(newName != null && !newName.equals(prefix)) {
            try {
                beginCompoundEdit();
                XMLEditingUtil.renamePrefix(tokenMarker, 
                                            offset,
                                            prefix,
                                            namespace,
                                            newName,
                                            dlg.getPrefixScope(), dlg.getPrefixOptions(), new PrefixRenameChooser());
              } finally {
                endCompoundEdit();
              }
          }
        }
      }
    } catch(BadLocationException e) {
      if(logger.isDebugEnabled()) {
        logger.debug("Cannot rename tag : " + e.getMessage());
      }
    }
  }

  /**
   * Split the current element from XML Document.
   */
  public void splitElement() {
    try {
      beginCompoundEdit();
      // The split happens at the caret inside one compound edit, so one undo reverts it.
      XMLEditingUtil.splitElement(getDocumentAdaptor(), getCaretPosition());
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Join all selected elements from XML Document.<br>
   * Joins current element if no text is selected.
   */
  public void joinElements() {
    try {
      beginCompoundEdit();

      Point selRange = getSelection();
      // With a selection, the join offset computed from it is used and -1 means there is nothing
      // to join; without a selection the caret offset is used directly.
      int result = XMLEditingUtil.getJoinOffset(selRange.x, selRange.y, getDocumentAdaptor());

      if(selRange.x != selRange.y) {
        if(result != -1) {
          XMLEditingUtil.joinElements(getDocumentAdaptor(), result);
        }
      } else {
        XMLEditingUtil.joinElements(getDocumentAdaptor(), getCaretPosition());
      }
    } finally {
      endCompoundEdit();
    }
  }

  /**
   * Delete the tags of the current element from XML Document.
   */
  public void deleteElementTags() {
    DocumentAdaptor model = getDocumentAdaptor();

    try {
      beginCompoundEdit();
      // getTagsToDelete finds the tags around the caret. On a bad offset the failure is logged and
      // the compound edit still ends in finally.
      XMLEditingUtil.deleteTags(model, XMLEditingUtil.getTagsToDelete(model, getCaretPosition()));
    } catch(BadLocationException e) {
      logger.warn("Cannot delete tag " + e, e);
      return;
    } finally {
      endCompoundEdit();
    }
  }

  @Override
  public final Anchor getAnchor(int offset) throws BadLocationException {
    XMLAnchor anchor = null;
    try {
      anchor = XMLAnchorUtil.createAnchor(getDocumentAdaptor(), offset);
    } catch (AnchorNotFoundException e) {
      logger.error(e.getMessage(), e);
    }
    
    return anchor;
  }

  @Override
  protected int getPositionForAnchor(Anchor anchor) throws BadLocationException {
    // XML anchors are resolved structurally by XMLAnchorUtil; any other anchor kind falls back to
    // the base class.
    int offset = 0;
    if (anchor instanceof XMLAnchor) {
      offset = XMLAnchorUtil.getOffset(getDocumentAdaptor(), (XMLAnchor)anchor);
    } else {
      offset = super.getPositionForAnchor(anchor);
    }
    return offset;
  }

  @Override
  protected void prettyPrintImpl() {
    try {
      getOperationInProgressSemaphore().aquireWithTimeout(2000);
    } catch (SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
      return;
    }
    try {
      setStatus(new EditorStatus(messages.getString("Pretty_print") + 
              " - " + messages.getString("In_progress")));
      int caretPos = getCaretPosition();
      XMLAnchor anchor = null;
      try {
        // The anchor is structural, so the caret can be restored after whitespace changes shift
        // offsets; if it cannot be built the caret stays where the merge leaves it.
        anchor = XMLAnchorUtil.createAnchor(getDocumentAdaptor(), caretPos);
      } catch (BadLocationException | AnchorNotFoundException e) {
        logger.error(e.getMessage(), e);
      }
      // Starts from this editor's current tabSize, useTabs and lineWidth, which the detector may
      // still override in getFormatedContent.
      String finalDocument = getFormatedContent(tabSize, useTabs, lineWidth);
      try {
        if (getStyledText() != null) {
          getStyledText().setRedraw(false);
        }
        beginCompoundEdit();
        // merge applies only the differences; true means text changed, so a dirty-state change is
        // fired.
        String oldText = getDocument().get();
        getDocumentAdaptor().merge(finalDocument);
        if(!oldText.equals(getDocument().get())) {
          firePropertyChange(IEditorPart.PROP_DIRTY);
        } 
      } catch(BadLocationException e) {
        // In case the diff fails set directly the pretty printed content.
        getDocument().set(finalDocument);

      } finally {
        endCompoundEdit();
        if (getStyledText() != null) {
          getStyledText().setRedraw(true);
        }
      }
      if (anchor != null) {
        try {
          setCaretPosition(XMLAnchorUtil.getOffset(getDocumentAdaptor(), anchor));
        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
      setStatus(new EditorStatus(messages.getString("Pretty_print") + 
              " - " + messages.getString("Successfull"),
              true, 0));
    } catch (Throwable ex) {
      // Pretty print errors are logged only at debug level; other throwables are logged as errors.
      // Both paths set a failed status and show an error list.
      if (ex instanceof PrettyPrintException) {
        if(logger.isDebugEnabled()) {
          logger.debug(ex.getMessage(), ex);
        }
      } else {
        logger.error(ex.getMessage(), ex);
        }
      setStatus(new EditorStatus(
              messages.getString("Pretty_print") + 
              " - " + messages.getString("Failed"),
              true, 
              2));
      // Falls back to the exception class name when the message is null, so the error entry always
      // has text.
      String msg = ex.getMessage();
      if (msg == null) {
        msg = ex.getClass().getName();
      }
      DocumentPositionedInfo errorInfo;
      if (ex instanceof PrettyPrintException) {
        PrettyPrintException exml = (PrettyPrintException)ex;
        int linesBeforeBufferInBuffer = exml.getLineNumber();
        if (linesBeforeBufferInBuffer != -1) {
          // The error is on a known line.
          ITokenItem firstItem = getDocumentAdaptor().getLiveTreeModel().getFirstTokenItem();
          if (firstItem != null) {
            linesBeforeBufferInBuffer += firstItem.getLine();
          } else {
            linesBeforeBufferInBuffer = -1;
          }
        }
        int colBeforeBufferInLine = exml.getColumnNumber();
        errorInfo = new DocumentPositionedInfo(
                2, 
                msg, 
                getSystemId(), 
                linesBeforeBufferInBuffer, 
                colBeforeBufferInLine);
      } else {
        errorInfo = new DocumentPositionedInfo(
                2, 
                msg, 
                getSystemId());
      }
      // Attaches this editor's input and site ID to the error entry.
      errorInfo.setECAdditionalInfo(new EditorAdditionalInfo(getEditorInput(), getEditorSite().getId()));
      List errorList = new ArrayList();
      errorList.add(errorInfo);
      ((ErrorReporter)ErrorMessenger.getInstance()).showErrors(
              messages.getString("Errors"),
              errorList, getEditedIFile(),
              false, true, 2);
      if (logger.isDebugEnabled()) {
        logger.debug(ex.getMessage(), ex);
      }
    } finally {
      getOperationInProgressSemaphore().release();
    }
  }
  
  /**
   * Get a pretty printed document content.
   * 
   * @param tabSize Tab size.
   * @param useTabs Use tabs.
   * @param lineWidth Line width.
   * 
   * @return A formated document.
   * 
   * @throws PrettyPrintException
   */
  protected String getFormatedContent(int tabSize, boolean useTabs, int lineWidth) throws PrettyPrintException {
    // Applies the same detection overrides as updateIndentSettings to the given values, then
    // formats from a reader over the current document.
    IDocument doc = getDocument();
    DocumentReader reader = new DocumentReader(doc);
    IndentDetector detector = EditorSettingsUtil.getIndentDetector(doc);
    int indentValue = tabSize;
    boolean useTabsValue = useTabs;
    int lineWidthValue = lineWidth;

    if (detectIndentOnOpen && detector.isDetected()) {
      indentValue = detector.getIndentSize();
      if (0 != detector.getIndentType()) {
        // Otherwise leave the current value of the
        // useTabs member.
        useTabsValue = 1 == detector.getIndentType();
      }
    }

    if (detectLineWidthOnOpen && detector.isDetected()) {
      lineWidthValue = detector.getLineWidth();
    }
    // Finally, compute the "final" document.
    return getFormatedContent(reader, indentValue, useTabsValue, lineWidthValue);
  }

  @Override
  public String getFormatedContent(Reader reader, int tabSize, boolean useTabs, int lineWidth) throws PrettyPrintException {
    // Formats with the document's default line delimiter and a SchemaFormatHelper built over the
    // current schema manager of the document type provider.
    return PrettyPrinter.format(reader,
            getSystemId(), useTabs, tabSize, lineWidth, 
            getDefaultLineDelimiter(),
            new SchemaFormatHelper(
                getDocumentTypeProvider().getSchemaManager()));
  }

  @Override
  public void resetValidationCache() {
    // When the schema manager is the default and the default schema usage is 0, the schema is
    // reloaded instead of only clearing its cache. The global state cache is cleared in every
    // case.
    super.resetValidationCache();
    DocumentTypeProvider docTypeProvider = getDocumentTypeProvider();
    if (docTypeProvider != null) {
	    XMLSchemaManager schemaManager = docTypeProvider.getSchemaManager();
	    if (schemaManager != null) {
	    	//If we are using the default schema we must reset the layer one validation too.
	      if(schemaManager.isDefault() && 0 == getDefaultSchemaManagerUsage()) {
	        docTypeProvider.reloadSchema(true);
	      } else {
	        schemaManager.resetCache();
	      }
	    }
    }

    StateCache.getInstance().clear();
  }
  
  @Override
  public Thread validateDocument() {
    // Returns the validation thread, or null when a validation was already in progress. Error
    // checks are suppressed for the whole run.
    Thread t = null;
    try {
      setSkipErrorCheck(true);

      try {
        // Mode 0 is passed here and mode 1 in wellform.
        t = getValidationAssistant().validate(0);
      } catch (ValidationInProgressException ex){
        // Do nothing
      }

      return t;
    } finally {
      final Thread finalT = t;
      // A helper thread started from finally waits for the validation thread, then re-enables
      // error checks; with no thread it re-enables them at once.
      new Thread(new Runnable() {
        @Override
        public void run() {
          if(finalT != null) {
            try {
              finalT.join();
            } catch (InterruptedException e) {
              //Nothing
            }
          }
          setSkipErrorCheck(false);
        }
      }).start();
    }
  }

  public void validateExternal() {
    try {
      // Error checks are suppressed only while validateExternal runs and are restored as soon as
      // it returns.
      setSkipErrorCheck(true);
      getValidationAssistant().validateExternal();
    } finally {
      setSkipErrorCheck(false);
    }
  }

  public void wellform() {
    try {
      // Well-formedness checking suppresses error checks only while validate is called; an
      // in-progress validation is silently ignored.
      setSkipErrorCheck(true);
      try {
      getValidationAssistant().validate(1);
      } catch (ValidationInProgressException ex){
        // Do nothing
      }
     }  finally {
      setSkipErrorCheck(false);
    }
  }

  // Delegates to the alternate effector when one is set, otherwise associates the schema in this
  // editor.
  public final void associateSchema() {
	  if (actionsEffector != null ){
		  actionsEffector.associateSchema();
	  } else {
		  doAssociateSchema();
	  }
  }
  
  public final void associateStylesheet() {
	  if (actionsEffector!= null ){
		  actionsEffector.associateStylesheet();
	  } else {
		  doAssociateStylesheet();
	  }
  }
  
  /**
   * Associate XSL and CSS with current document.
   */
  public void doAssociateStylesheet() {
    // Waits up to 2000 ms for the operation semaphore; on timeout it shows the error and returns
    // before touching the document.
    try {
      getOperationInProgressSemaphore().aquireWithTimeout(2000);
    } catch (SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
      return;
    }
    
    setStatus(new EditorStatus(messages.getString("Associate_xslt_css_stylesheet") + 
            " - " + messages.getString("In_progress")));

    try {
      beginCompoundEdit();
      
      // The dialog's second argument is false only when the content type is "text/html".
      AssociateStylesheetDialog alg = new AssociateStylesheetDialog(getSite().getShell(), !getContentType().equals("text/html"));
      alg.setEditorLocation(getEditorLocation());

      // associate returns the new caret offset, or -1 when nothing was inserted, in which case the
      // status is reset without a success message.
      int newCaretPosition = new StylesheetAssociator(alg).associate(
              getSystemId(), 
              getDocumentAdaptor(),
              getContentType(), 
              getDefaultLineDelimiter());
      
      if(newCaretPosition != -1){
        setStatus(new EditorStatus(messages.getString("Associate_xslt_css_stylesheet") + 
                " - " + messages.getString("Successfull"),
                true, 
                0));
        setCaretPosition(newCaretPosition);
      } else {
        setStatus(new EditorStatus());
      }

    } catch(StylesheetAssociationException e) {
      setStatus(new EditorStatus(
              messages.getString("Associate_xslt_css_stylesheet") + 
              " - " + messages.getString("Failed"),
              true, 
              2));
      ErrorMessenger.getInstance().showErrorMessage(e.getMessage()
              + ((e.getCause() == null) ? "" : 
              (" - " + e.getCause().getMessage())));
      return;
    } catch(Throwable ex) {
      setStatus(new EditorStatus(
              messages.getString("Associate_xslt_css_stylesheet") + 
              " - " + messages.getString("Failed"),
              true, 
              2));
      ErrorMessenger.getInstance().showErrorMessage(ex.getClass().getName() + " - " + ex.getMessage(),
              messages.getString("Error"));
      return;
    } finally {
      // Runs on every path, including the early returns in the catch blocks, so the compound edit
      // ends, the semaphore is released and focus returns to the text.
      endCompoundEdit();
      getOperationInProgressSemaphore().release();
      requestFocusInEditor();
    }
  }

  /**
   * Saves the learned DTD and puts the DocType after learn structure is completed.
   */
  public void saveLearnedStructure() {
    // Learns the structure first; both the structure text and the learned DTD must be non-blank
    // before the save dialog appears, otherwise an error is shown.
    String learnedStructure = learnStructure();
    String dtdContent = ((SchemaAwareCompletionManager)getCCManager()).getSchemaInfo().getLearnedDTD();

    if(learnedStructure == null ||
            "".equals(learnedStructure.trim()) ||
            dtdContent == null ||
            "".equals(dtdContent.trim())) {
      SwtUtil.showError(
              getSite().getShell(),
              messages.getString("Operation_failed"));
      return;
    }

    ResourceSaveDialog fileDialog = new ResourceSaveDialog(
            2,
            true,
            getSite().getShell(), 
            new String[] { "*.dtd", "*"}, 
            SWT.SAVE);
    // The default name is the edited file's name with its extension replaced by ".dtd", and the
    // folder is its parent path without the leading slash; "/proj/docs/a.xml" gives folder
    // "proj/docs" and file "a.dtd".
    String defaultFileName="";
    if(getEditorLocation()!=null){
      defaultFileName=URLUtil.uncorrect(getEditorLocation().getFile());
    }
    int indexFolderSeparator=defaultFileName.lastIndexOf('/');
    String folderName=null;
    if(indexFolderSeparator!=-1){
      folderName=defaultFileName.substring(0,indexFolderSeparator);
      if(folderName.startsWith("/")){
        folderName=folderName.substring(1);
      }
      defaultFileName=defaultFileName.substring(indexFolderSeparator+1);
    }
    int extensionSeparatorIndex=defaultFileName.lastIndexOf('.');
    if(extensionSeparatorIndex!=-1){
      defaultFileName=defaultFileName.substring(0,extensionSeparatorIndex);
    }
    defaultFileName=defaultFileName+".dtd";

    fileDialog.setInitialLocation(folderName, defaultFileName);

    // User may cancel the file save operation
    if(fileDialog.getResult()==null) {
      return;
    }

    IResource resource =(IResource)fileDialog.getResult()[0];
    if(resource != null) {
      File dtdFile = resource.getLocation().toFile();
      // A chosen name with no dot at all gets ".dtd" appended; a name with any other extension is
      // kept.
      if (dtdFile.getName().lastIndexOf('.')==-1){
        dtdFile = new File(dtdFile.getAbsolutePath()+".dtd");
      }

      try {
    	  // Writes the DTD as UTF-8, closing both streams through try-with-resources, then
    	  // refreshes the workspace resource; a refresh failure is only logged.
    	  try (FileOutputStream fos = new FileOutputStream(dtdFile);
    			  OutputStreamWriter fileWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8)) {
    		  fileWriter.write(dtdContent);
    	  }
    	  
        try {
          resource.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
        } catch(Exception e) {
          logger.error("Cannot refresh file " + e.getMessage());
        }

        // Inserts a DOCTYPE pointing at the written file's URL; an IOException while writing skips
        // this step and is reported.
        putDoctype(URLUtil.correct(dtdFile).toString(), learnedStructure);
      } catch(IOException e) {
        ExceptionReporter.report(e);
      }
    }
  }

  /**
   * Put a <code>DOCTYPE</code> declaration in the edited document.
   * 
   * @param schema The URL of schema.
   * @param learnedStructure The learned structure.
   */
  public void putDoctype(String schema, String learnedStructure) {
	// Forwards to the alternate effector when set, otherwise inserts the DOCTYPE in this editor.
	if (actionsEffector != null ){
		actionsEffector.putDoctype(schema, learnedStructure);
	} else {
		doPutDoctype(schema, learnedStructure);
	}
  }

  /**
   * Put a <code>DOCTYPE</code> declaration in the edited document.
   * 
   * @param schema The URL of schema.
   * @param learnedStructure The learned structure.
   */
  public void doPutDoctype(String schema, String learnedStructure){
    // The DOCTYPE insertion is grouped into one compound edit.
    beginCompoundEdit();
    XmlUtil.putDoctype(schema,learnedStructure,getDocumentAdaptor());
    endCompoundEdit();
  }

  /**
   * Override to show or not the context menu of the outline.
   * 
   * @return <code>true</code> if show the context menu.
   */
  protected boolean showOutlineContextMenu() {
    return true;
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
   */
  @Override
  public Object getAdapter(Class adapter) {
    // Each page is created lazily and recreated once its control is disposed, so reopening a view
    // gives a fresh page bound to this editor.
    if(adapter.equals(IContentOutlinePage.class)) {
      if(outlinePage == null || outlinePage.isDisposed()) {
        outlinePage = new XmlOutlinePage(
                AbstractXMLTextEditor.this,
                showOutlineContextMenu());
      }

      return outlinePage;
    } else if(adapter.equals(ModelPage.class)) {
      if(modelPage == null || modelPage.getControl() == null
              || modelPage.getControl().isDisposed()) {
        modelPage = new ModelPage(this);
      }

      return modelPage;
    } else if(adapter.equals(AttributesPage.class)) {
      if(attributesPage == null || attributesPage.getControl() == null
              || attributesPage.getControl().isDisposed()) {
        attributesPage = new AttributesPage(this);
      }

      return attributesPage;
    } else if(adapter.equals(EntitiesPage.class)) {
      if(entitiesPage == null || entitiesPage.getControl() == null
              || entitiesPage.getControl().isDisposed()) {
        entitiesPage = new EntitiesPage(this);
      }

      return entitiesPage;
    } else if(adapter.equals(ElementsPage.class)) {
      if(elementsPage == null || elementsPage.getControl() == null
              || elementsPage.getControl().isDisposed()) {
        elementsPage = new ElementsPage(this);
      }
      // The customizer is pushed on every request, not only at creation, so the page picks up a
      // customizer set by a later document type change.
      elementsPage.setNodeRendererCustomizer(xmlNodeCustomizer);
      return elementsPage;
    } else if(adapter.equals(ReviewPage.class)) {
      if(reviewPage == null || reviewPage.getControl() == null
              || reviewPage.getControl().isDisposed()) {
        reviewPage = new ReviewPage(this);
      }

      return reviewPage;
    } else if(adapter.equals(CssInspectorPage.class)) {
      if(inspectorPage == null || inspectorPage.getControl() == null
              || inspectorPage.getControl().isDisposed()) {
        inspectorPage = new CssInspectorPage(this);
      }

      return inspectorPage;
    } else {
      return super.getAdapter(adapter);
    }
  }

  @Override
  protected void preVerifyEvent(VerifyEvent e) {
    super.preVerifyEvent(e);

    if(e.doit == false) {
      return;
    }

    Point sel = getSelectionRange();
    // Selections longer than one character are left to default handling.
    if(sel.y > 1) {
      return;
    }
    int caretPos = getCaretPosition();

    switch(e.character) {
        case '\b':
        case '\u007F': {
          // For backspace the slash would be just before the caret, for delete at the caret; with
          // a one-character selection the selection start is used, corrected leftward when the
          // length is negative.
          int slashOffset = getCaretPosition() - (e.character == '\b' ? 1 : 0);
          if (sel.y == 1) {
            Point currentSel = getSelectionRange();
            slashOffset = currentSel.x + (currentSel.y < 0 ? currentSel.y : 0);
          }
          IDocument sdoc = getDocument();
          try {
            // Deleting the slash of an empty element.
            if (slashOffset < sdoc.getLength() - 2 && slashOffset >= 0 && "/>".equals(sdoc.get(slashOffset, 2))) {
              e.doit = false;
              try {
                beginCompoundEdit();
                sdoc.replace(slashOffset, 1, "");
                if (EmptyTagTyping.expandEmptyElement(getDocumentAdaptor(), slashOffset)) {
                  setCaretPosition(slashOffset + 1);
                }
              } finally {
                endCompoundEdit();
              }
            }
          } catch (org.eclipse.jface.text.BadLocationException ex) {
            logger.warn(ex.getMessage(), ex);
            // On a bad offset the key is let through unchanged.
            e.doit = true;
          }
          skipNextGreaterThan = false;
          break;
        }
        case '\r':
        // skipSmartEnter bypasses all Enter handling; smart Enter also needs both the option and
        // indent-on-Enter.
        if (skipSmartEnter) {
          break;
        }
        if(smartEnterEnabled && indentOnEnter) {
          beginCompoundEdit();
          getStyledText().setRedraw(false);
          try {
            IDocument sdoc = getDocument();
            int offset = getCaretPosition();
            int lineNumber = sdoc.getLineOfOffset(offset);

            DocumentAdaptor adaptor = getDocumentAdaptor();
            // Between two tags, two line delimiters are inserted, the lines are reindented, and
            // the caret goes to the end of the new middle line, all in one compound edit with
            // redraw off.
            if (XMLEditingUtil.isBetweenTags(adaptor, offset)
                && IndentUtil.canIndent(adaptor, offset, false)) {
              sdoc.replace(offset, 0, 
                  getDefaultLineDelimiter() + getDefaultLineDelimiter());

              // Two lines below the caret's line is the line holding the following tag after the
              // insertion, so indentation covers through its end.
              IRegion lineInfo = sdoc.getLineInformation(sdoc.getLineOfOffset(offset) + 2);

              e.doit = false;

              IndentUtil.indentRange(
                  adaptor,
                  buildTab(), 
                  offset, 
                  lineInfo.getOffset() + lineInfo.getLength(),
                  false, 
                  false);
              // lineNumber + 1 is the new middle line; the caret goes to its end, after the
              // indentation just added.
              lineInfo = getDocument().getLineInformation(lineNumber + 1);
              setCaretPosition(lineInfo.getOffset() + lineInfo.getLength());
            }
          } catch(org.eclipse.jface.text.BadLocationException ex) {
              logger.warn(ex.getMessage(), ex);
          } catch(BadLocationException ex) {
              logger.warn(ex.getMessage(), ex);
          } finally {
            endCompoundEdit();
            getStyledText().setRedraw(true);
          }
        }
        skipNextGreaterThan = false;
        break;
        case '/':
        // A selection disables the '/' handling so the slash simply replaces it.
        if (sel.y > 0) {
          return;
        }
        IDocument sourceDocument = getDocument();
        // If the cursor is at EOF do NOT do auto-completion since no '>' can
        // be found after that caret position
        if (caretPos <= sourceDocument.getLength()) {
          char nextChar= 0;
          try {
            nextChar = sourceDocument.getChar(caretPos);
          } catch (org.eclipse.jface.text.BadLocationException exc) {
            // Ignore this exception because the tag might be opened at the end
          }
          // With '>' after the caret, the slash is inserted by hand and collapseToEmptyElement may
          // collapse the element; the caret then moves past two characters, otherwise past one.
          if (nextChar == '>') {
            try {
              beginCompoundEdit();
              // We are here because the smart typing skips / character
              // if the next character after the caret is '>'.
              e.doit = false;
              sourceDocument.replace(caretPos, 0, "/");
              boolean tagReplaced = EmptyTagTyping.collapseToEmptyElement(getDocumentAdaptor(), caretPos);
  
              setCaretPosition(caretPos + (tagReplaced ? 2 : 1));
              if (tagReplaced) {
                // Leaving the switch here skips the close-last-tag step once the element was
                // collapsed.
                break;
              } 
            } catch (org.eclipse.jface.text.BadLocationException exc) {
              logger.warn(exc.getMessage(), exc);
              e.doit = true;
            } finally {
              endCompoundEdit();
            }
          }

          // With this option, typing '/' right after '<' completes the end tag of the last opened
          // element: "<a>text<" plus '/' gives "</a>" with the caret after '>', and the line is
          // reindented when it holds only that tag.
          if (Options.getInstance().getBooleanProperty("code.insight.close.last.opened.tag")) {
            try {
              if (sourceDocument.getChar(caretPos - 1) == '<') {
                try {
                  beginCompoundEdit();
                  
                  String tagName = XMLEditingUtil.getLastOpenedTagName(getDocumentAdaptor(), caretPos - 2, false, true);
                  if (tagName != null) {
                    e.doit = false;
                    sourceDocument.replace(caretPos, 0, "/" + tagName + ">");
                    setCaretPosition(caretPos + tagName.length() + 2);
                    
                    // Also indent
                    SyntaxDocumentBase docAdaptor = getDocumentAdaptor();
                    
                    int tagLine = docAdaptor.getLineOfOffset(caretPos);

                    if (docAdaptor.getLineText(tagLine).toString().trim().equals("</" + tagName + ">")) {
                      IndentUtil.indentLine(
                          docAdaptor, 
                          tagLine, 
                          buildTab(), 
                          false);
                    }
                  } 
                } finally {
                  endCompoundEdit();
                }
              }
            } catch (org.eclipse.jface.text.BadLocationException exc) {
              logger.warn(exc.getMessage(), exc);
            } catch (BadLocationException exc) {
              logger.warn(exc.getMessage(), exc);
            }
              
            // When nothing above consumed the key and isSlashAutoClosed reports true, the key is
            // dropped, the caret moves two characters forward and the next '>' will be swallowed.
            if (e.doit) {
              // In special cases, skip the automatically added />.
              skipNextGreaterThan = EmptyTagTyping.isSlashAutoClosed(getDocumentAdaptor(), caretPos);
              if (skipNextGreaterThan) {
                e.doit = false;
                
                setCaretPosition(caretPos + 2);
              }
            } 
            
          }
        }
        break;
        case '>':
          // Swallows exactly one '>' after a stepped-over slash, then clears the flag.
          if (skipNextGreaterThan) {
            e.doit = false;
            skipNextGreaterThan = false;
          } 
          break;
          
        default:
    }
  }

  @Override
  protected void postVerifyEvent(final VerifyEvent e) {
    super.postVerifyEvent(e);

    if(e.doit == false) {
      return;
    }

    boolean useCodeInsight = Options.getInstance().getBooleanProperty("code.insight.use");
	boolean clearQuoteFlags = true;
    final IDocument sourceDocument = getDocument();
    switch(e.character) {
        case '\b': {
          int caretPos = getCaretPosition();
          if(caretPos > 0) {
            try {
              char previousChar = sourceDocument.getChar(caretPos - 1);

              // Backspace between two identical quotes equal to the remembered quote character,
              // such as =\"|\", deletes both quotes in one compound edit.
              if(previousChar == sourceDocument.getChar(caretPos) && previousChar == quoteChar) {
                try {
                  beginCompoundEdit();
                  sourceDocument.replace(caretPos - 1, 2, "");
                } finally {
                  endCompoundEdit();
                  e.doit = false;
                }
              }
            } catch(org.eclipse.jface.text.BadLocationException exc) {
              logger.debug(exc.getMessage(), exc);
            }
          }
        }
        break;
        case '"':
        case '\'':
        try {
          e.doit = handleQuoteInsertion(e.character);
        } catch(org.eclipse.jface.text.BadLocationException exc) {
          // May attempt to insert the second quote at positions that are not existent in document.
          logger.debug(exc.getMessage(), exc);
        }
        // Quote keys keep quoteChar so that a following quote can step over the pair.
        clearQuoteFlags = false;
        break;
        case '>':
        if(useCodeInsight && Options.getInstance().getBooleanProperty("code.insight.tag.autoclose")) {
          // TagAutoCloseHandler gets callbacks for the caret, the documents and compound edits, so
          // its insertion undoes as one step; it runs only when code insight and tag auto-close
          // are both on.
          TagAutoCloseHandler.handle(e, new TagAutoCloseHandler.Callbacks() {
            @Override
            public void setCaret(int offset) {
              AbstractXMLTextEditor.this.setCaretPosition(offset);
            }

            @Override
            public SyntaxDocumentBase getSyntaxDocument() {
              return AbstractXMLTextEditor.this.getDocumentAdaptor();
            }

            @Override
            public IDocument getEditedDocument() {
              return sourceDocument;
            }

            @Override
            public int getCaret() {
              return AbstractXMLTextEditor.this.getCaretPosition();
            }

            @Override
            public void endEdit() {
              AbstractXMLTextEditor.this.endCompoundEdit();
            }

            @Override
            public void beginEdit() {
              AbstractXMLTextEditor.this.beginCompoundEdit();
            }
          });
        }
        break;
        default:
    }
    // A character key, or a key code in the given range, clears the remembered quote unless the
    // key was a quote; the markers are dropped once the caret leaves their span, except while the
    // pair is still adjacent.
    if (e.character != 0 || e.keyCode > 16777216 && e.keyCode <= 16777241) {
      if (clearQuoteFlags) {
        quoteChar = 0;
      }

      int caretPos = getCaretPosition();
      if (quoteStartMarker != null && quoteEndMarker != null &&
          (caretPos <= quoteStartMarker.getOffset() || 
          caretPos > quoteEndMarker.getOffset()) 
          && quoteEndMarker.getOffset() - quoteStartMarker.getOffset() != 1) {
        clearQuoteMarkers();
      }
    }


    boolean isBackspace = e.character == '\b' || e.character == '\u007F';
    // Only backspace, delete or characters valid in XML reach the smart typing handler, and only
    // when no earlier step cancelled the key.
    if (e.doit && (isBackspace || XMLChar.isValid(e.character))) {
      
      Point sel = getSelectionRange();
      try {
        if (e.stateMask == 0 && sel.y == 0 && (e.character == '\u007F' || e.character == '\b')) {
          // A flag so we do not process text added by element merge.
          smartTypingHandler.setMergeInProgress(true);
        }
        // The deleting and merge flags are both reset in finally whatever happens below.
        smartTypingHandler.setDeleting(isBackspace);
        int smartTypeStart = sel.x;
        int smartTypeLength = sel.y;
        boolean selectionRemoval = false;
        if (isBackspace) {
          // When a deletion spans more than one tag offset, the handler removes the text itself
          // and the key is cancelled.
          List offsets = smartTypingHandler.getTagOffsets(smartTypeStart, smartTypeLength);
          if(offsets != null && offsets.size() > 1) {
            smartTypingHandler.removeText(smartTypeStart, smartTypeLength);
            
            selectionRemoval = true;
            e.doit = false;
          }
        }
        if(!selectionRemoval) {
          // Trims whitespace from both ends of the selection before looking for a tag name; a
          // selection " ab " at 10 with length 4 becomes start 11, length 2.
          int inxS = smartTypeStart;
          int inxLength = smartTypeLength;
          // Skip the whitespace at the start of the selection.
          for (; inxS < sourceDocument.getLength() && inxLength != 0
              && WhitespaceUtil.isWhitespace(sourceDocument.getChar(inxS)); inxS++, inxLength--) {
          }
          // Skip the whitespace at the end of the selection.
          for (int inxE = inxS + inxLength; inxS != inxE
              && WhitespaceUtil.isWhitespace(sourceDocument.getChar(inxE - 1)); inxE--) {
            inxLength--;
          }

          // A selection of multiple characters was done.
          if (smartTypeLength > 2 && isBackspace && sourceDocument.getChar(inxS) == '<') {
            smartTypeStart++;
            char endChar = sourceDocument.getChar(inxS + inxLength - 1);
            if (endChar == '>' || endChar == '/') {
              // Only the tag name is considered.
              inxS++;
              inxLength = inxLength - 2;
            }
          }

          // A non-null range means the edit falls within a tracked tag name. The handler performs
          // the edit and the key is cancelled, unless it refuses an insertion, in which case it
          // resets and the key proceeds normally.
          SmartEditingSupport.TagNameRange r = smartTypingHandler.findTagName(inxS, inxLength, true);
          if (r != null) {
            boolean handled = true;
            if (sel.y > 0) {
              // We have a selection
              if (isBackspace) {
                smartTypingHandler.removeText(sel.x, sel.y);
              } else {
                smartTypingHandler.replaceSelection(sel.x, sel.y, "" + e.character, null);
                setCaretPosition(sel.x + 1);
              }
            } else {
              if (isBackspace) {
                // Backspace removes the character before inxS, delete the one at inxS.
                smartTypingHandler.removeText(
                    inxS - (e.character == '\b' ? 1 : 0), 
                    1);
              } else {
                // Just a character, not overwrite-mode
                if(smartTypingHandler.canInsert(r, "" + e.character)){
                  smartTypingHandler.insertText(
                      sel.x, 
                      "" + e.character,
                      null);
                  setCaretPosition(getCaretPosition() + 1);
                } else {
                  handled = false;
                  smartTypingHandler.reset();
                }
              }
            } 
            e.doit = !handled;
          }
        }
      } catch (Exception ex) {
        logger.error(ex.getMessage(), ex);
      } finally {
        smartTypingHandler.setDeleting(false);
        smartTypingHandler.setMergeInProgress(false);
      }
    }
  }
  
  /**
   * Cut text.
   * 
   * @return <code>true</code> if the cut action was applied.
   */
  @Override
  protected boolean doCut() {
    // Cuts only when the handler reports tag offsets for the selection; the text goes to the
    // clipboard and is removed through the handler so matching tags stay consistent. Otherwise it
    // returns false and the document is untouched.
    boolean cut = false;
    smartTypingHandler.setDeleting(true);
    try {
      Point sel = getSelectionRange();
      int smartTypeStart = sel.x;
      // getSelectionRange gives a start and a length, so this variable holds the selection length.
      int smartTypeEnd   = sel.y;

      List offsets = smartTypingHandler.getTagOffsets(smartTypeStart, smartTypeEnd);
      if (offsets == null || offsets.isEmpty()) {
        // Cannot cut this selection, we will leave the document unmodified.
        cut = false;
      } else {
        String str = getDocument().get(smartTypeStart, smartTypeEnd);
        clipboard.setContents(new String [] {str}, new Transfer[]{TextTransfer.getInstance()});
        smartTypingHandler.removeText(smartTypeStart, smartTypeEnd);
        cut = true;
      }
    } catch (BadLocationException ex) {
      logger.error(ex.getMessage(), ex);
    } catch (org.eclipse.jface.text.BadLocationException ex) {
      logger.error(ex.getMessage(), ex);
    } finally {
      smartTypingHandler.setDeleting(false);
    }
    
    return cut;
  }
  
  /**
   * Handle quote character insertion.
   * <p>
   * If there is a quote to the right of the caret,
   * then the result will be that the caret will be shifted to the right of it.
   * </p>
   * <p>
   * When a quote is typed after an equals sign, a pair of quotes is inserted and
   * the caret is placed between them; the pair is then marked.
   * </p>
   * 
   * @param ch Character to check.
   * 
   * @return <code>true</code> if the typed character must still be inserted.
   * @throws org.eclipse.jface.text.BadLocationException 
   */
  private boolean handleQuoteInsertion(char ch) throws org.eclipse.jface.text.BadLocationException {
    // Returns false when it handled the quote itself. Checked in order: stepping over a closing
    // quote, inserting a pair after '=', and stepping over the closing quote of a non-empty
    // attribute value.
    boolean markQuotes = false;
    int caretPos = getCaretPosition();
    try {
      if(caretPos > 0) {
        char previousChar = getDocument().getChar(caretPos - 1);
        char nextChar = getDocument().getChar(caretPos);

        // With quoteChar " and text =\"|\", typing " only moves the caret past the closing quote;
        // reaching the end marker has the same effect.
        if ((nextChar == ch && previousChar == ch && quoteChar == ch) || 
            (quoteEndMarker != null && quoteEndMarker.getOffset() == caretPos)){
          setCaretPosition(caretPos + 1);
          return false;
        } else if(previousChar == '=' && 
                (WhitespaceUtil.isWhitespace(nextChar) || nextChar == '/' || nextChar == '>' || ch ==nextChar)) {
            try {
              beginCompoundEdit();
              // Insert both quotes
              if (ch != nextChar) {
                getDocument().replace(caretPos, 0, "" + ch + ch);
              }
              setCaretPosition(caretPos + 1);
              return false;
            } finally {
              endCompoundEdit();
              // markQuotes is set in finally, which runs before the return, so the outer finally
              // still marks the new pair.
              markQuotes = true;
            }
          } 
        DocumentAdaptor docAdaptor = getDocumentAdaptor();
        try {
          // Finds the attribute around the caret in the element token at the caret's line and
          // column.
          Attribute attr = AttributeLocator.findAttribute(docAdaptor, 
              (ElementTokenItem)docAdaptor.getLiveTreeModel().getItemAt(
                  docAdaptor.getLineOfOffset(caretPos), 
                  docAdaptor.getColumnOfOffset(caretPos), 
                  false), 
              new ProxyNamespaceMapping(), caretPos, false);
          if(attr != null) {
            // Steps over the closing quote of a non-empty value delimited by the typed quote: in
            // a=\"x|\" typing " moves the caret past it.
            if(caretPos == attr.getValueEndOffset() && 
                    attr.getValueStartOffset() != attr.getValueEndOffset() &&
                    ch == docAdaptor.getText(attr.getValueStartOffset() - 1, 1).charAt(0) &&
                    ch == docAdaptor.getText(attr.getValueEndOffset(), 1).charAt(0)){
              setCaretPosition(caretPos + 1);
              return false;
            }
          }
        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
    } finally {
      // Mark the inserted pair of quotes, otherwise clear the previous marks.
      if(markQuotes) {
        // Any path that did not create a pair clears both the remembered quote and the markers.
        markQuotesOrApostrophes(caretPos - 1, caretPos, ch);
      } else {
        quoteChar = 0;
        clearQuoteMarkers();
      }
    }
    return true;
  }
  
  /**
   * Create the markers for needed for replacing the quote character.
   * 
   * @param startOffset Offset used to create the start marker.
   * @param endOffset Offset used to create the end marker.
   * @param quote Quote character.
   */
  public void markQuotesOrApostrophes(int startOffset, int endOffset, char quote) {
    // Positions added to the document shift with edits, so the markers follow the quotes while the
    // user types; a failure to add them is ignored.
    quoteStartMarker = new Position(startOffset);
    quoteEndMarker = new Position(endOffset);
    quoteChar = quote;

    try {
      getDocument().addPosition(quoteEndMarker);
      getDocument().addPosition(quoteStartMarker);
    } catch (org.eclipse.jface.text.BadLocationException e) {
      // Not an important issue. The position will not be used in further computations.
    }
  }
  
  /**
   * Clear the marked auto inserted quotes.
   */
  private void clearQuoteMarkers() {
    // Removes each marker from the document before dropping the reference, so the document stops
    // updating it.
    if(quoteEndMarker != null) {
      getDocument().removePosition(quoteEndMarker);
      quoteEndMarker = null;
    }
    if(quoteStartMarker != null) {
      getDocument().removePosition(quoteStartMarker);
      quoteStartMarker = null;
    }
  }

  /**
   * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
   */
  @Override
  public void dispose() {
    // Undoes the registrations made in the constructor, init and createBreadCrumbComposite, then
    // disposes the base editor last.
    ValidationScenarioManager.getInstance().removeProvider(documentTypeProvider);
    EditorSettingsUtil.removeIndentDetector(getDocument());

    smartTypingHandler = null;
    getValidationAssistant().removeValidationListener(validationListener);
    validationListener = null;

    if(caretElementHighlighter != null) {
      caretElementHighlighter.uninstall();
    }

    if(fProjectionModelUpdater != null) {
      fProjectionModelUpdater.detach();
      fProjectionModelUpdater = null;
    }

    if(fProjectionSupport != null) {
      fProjectionSupport.dispose();
      fProjectionSupport = null;
    }
    
    if (completionErrorHandler != null) {
      completionErrorHandler.uninstall(documentTypeProvider);
    }
    documentTypeProvider = null;
    
    if (refactoryQuickAssistProcessor != null) {
      refactoryQuickAssistProcessor.dispose();
    }
    
    try{
      // Removing the perspective listener may fail when no active workbench window exists; any
      // throwable is ignored.
      EditorPlugin.getActiveWorkbenchWindow().removePerspectiveListener(perspectiveListener);
      perspectiveListener = null;
    } catch (Throwable t) {
        //Nothing bad....
    }

    // The listener exists only if getSimplifiedInstance was ever called.
    if (getDocument() != null && xmlInstanceProvider.documentListener != null) {
      getDocument().removeDocumentListener(xmlInstanceProvider.documentListener);
    }
    
    clearQuoteMarkers();

    if (xmlQuickAssistProcessor != null) {
      xmlQuickAssistProcessor.dispose();
    }
    
    super.dispose();
    
  }

  @Override
  protected ValidationAssistant createValidationAssistant() {
    return new ValidationAssistant(
            this,
            getFileSaver(),
            this, 2000);
  }

  @Override
  public void doCheck4DebuggerPerspective(String perspectiveId) {
    // Applies sash weights chosen for the perspective ID; a missing or disposed sash is skipped.
    if(additionalViewerEditorSash != null && !additionalViewerEditorSash.isDisposed()){
      additionalViewerEditorSash.setWeights( 
              getEditorSashWeights(perspectiveId));
    }
  }

  @Override
  protected EditorAssistSupport createConfiguration() {
    return new XMLSourceViewerConfiguration(this);
  }

  @Override
  protected List<QuickAssistProcessor> getQuickAssistProcessors() {
    // Appends an XML and a refactoring quick assist processor to the base list; each call creates
    // new instances stored in the fields that dispose cleans up.
    List<QuickAssistProcessor> quickAssitProcessors = super.getQuickAssistProcessors();
    
    xmlQuickAssistProcessor = new XmlQuickAssistProcessor();
    
    quickAssitProcessors.add(xmlQuickAssistProcessor);
    refactoryQuickAssistProcessor = new RefactoringQuickAssistProcessor(this);
    quickAssitProcessors.add(refactoryQuickAssistProcessor);
    return quickAssitProcessors;
  }
  

  /**
   * Call an action with redraw control.
   */
  private abstract class ActionWithRedrawControl extends AbstractSchemaAction {
    
    /**
     * <code>true</code> if the editor canvas redraw should be stopped while this action runs.
     */
    private boolean redrawDuringRun = true;
    
    /**
     * Constructor.
     * 
     * @param name The action name key.
     * @param redrawDuringRun If the redraw should be stopped during running.
     * @param editingOnlyAction <code>true</code> if the action only works in editing mode.
     */
    public ActionWithRedrawControl(String name, boolean redrawDuringRun, boolean editingOnlyAction) {
      // All these actions share the "XML_Document" category.
      super(name, "XML_Document", editingOnlyAction);
      this.redrawDuringRun = redrawDuringRun;
    }


    /**
     * Performs the action.
     */
    @Override
    public void performAction() {
      // Wraps runAction in one compound edit and, when redrawDuringRun is true, turns widget
      // redraw off for the run; both are undone in finally even if runAction throws.
      try {
        if (redrawDuringRun) {
          getStyledText().setRedraw(false);
        }
        beginCompoundEdit();
        runAction();
      } finally {
        endCompoundEdit();
        if(redrawDuringRun) {
          getStyledText().setRedraw(true);
        }
      }
    }


    public abstract void runAction();
  }
  
  // Adds the action to the menu group; the enabled state is set only when an action is registered
  // under the ID.
  protected final void addActionAndSetEnabled(IMenuManager menu, String groupId, String id, boolean enabled) {
    addAction(menu, groupId, id);
    IAction action = getAction(id);
    if (action != null) {
      action.setEnabled(enabled);
    }
  }
  
  /**
   * Indicates if the navigate actions should be used.
   * 
   * @return <code>true</code> if the 'goto matching tag',
   *              'goto tag after the next tag' and 
   *              'goto tag after the previous tag'.
   *              
   * @see #createActions()
   */
  protected boolean useNavigateActions() {
    return true;
  }

  @Override
  protected void editorContextMenuIsAboutToShow(IMenuManager menu) {
    // Rebuilt each time the menu opens, so every enabled state is computed from the caret and
    // selection at that moment.
    super.editorContextMenuIsAboutToShow(menu);
    boolean hasSelection = getSelectionRange().y > 0;
    MenuManager refactoryMenu = null;
    if (useNavigateActions()) {
      IAction action = getAction("com.valtevik.editor.goToMatchingTag");
      try {
        ITokenItem current = getDocumentAdaptor().getLeftTokenItem(getCaretPosition());
        // Go to matching tag is enabled only when the token left of the caret has a matching
        // token.
        if (current != null && current.getMatchingTokenItem() != null) {
          action.setEnabled(true);
        } else {
          action.setEnabled(false);
        }
      } catch (BadLocationException e) {
        logger.warn(e.getMessage(), e);
      }
      menu.appendToGroup("Source&Refactory_Group_ID",
          new AuthorMenuManager(messages.getString("Goto"), "Navigate_Group_ID"));
      addAction(menu, "Navigate_Group_ID", "com.valtevik.editor.goToMatchingTag");
      addAction(menu, "Navigate_Group_ID", "com.valtevik.editor.goAfterNextTag");
      addAction(menu, "Navigate_Group_ID", "com.valtevik.editor.goAfterPreviousTag");

      // Paste is removed and re-added after Copy XPath, so the copy group lists Copy XPath before
      // Paste; Paste is re-added only if it was there.
      IContributionItem item = menu.remove(ITextEditorActionConstants.PASTE);
      addAction(menu, "group.copy", "com.valtevik.editor.copyXPath");
      if (item != null) {
        addAction(menu, "group.copy", ITextEditorActionConstants.PASTE);
      }
    }

    // Select menu group.
    menu.appendToGroup("Source&Refactory_Group_ID",
        new AuthorMenuManager(messages.getString("Select"), "Selection_Group_ID"));

    if(isEditable()) {
      menu.appendToGroup("Source&Refactory_Group_ID", new Separator());
      addAction(menu, "Source&Refactory_Group_ID", "com.valtevik.editor.search.componentDependencies"); 

      refactoryMenu = new AuthorMenuManager(messages.getString("Refactoring"), "Refactory_Group_ID");
      menu.appendToGroup("Source&Refactory_Group_ID", refactoryMenu);
      addGroup(menu, "Source&Refactory_Group_ID", "Refactory_Group_ID");
    }

    DocumentAdaptor editor = getDocumentAdaptor();
    int caretPos = getCaretPosition();

    if(isEditable()) {
      // Refactory
      addActionAndSetEnabled(
              menu,
              "Refactory_Group_ID",
              "com.valtevik.editor.renameElement",
              XMLEditingUtil.canRenameElement(editor, caretPos));
      addActionAndSetEnabled(
              menu,
              "Refactory_Group_ID",
              "com.valtevik.editor.renamePrefix",
              XMLEditingUtil.canRenameElement(editor, caretPos));


      // refactoryMenu is non-null here because it was created under the same isEditable check.
      refactoryMenu.add(new Separator());
      addAction (menu, "Refactory_Group_ID", "com.valtevik.editor.surroundWithTag");
      IAction action = getAction("com.valtevik.editor.surroundWithLastTag");
      // Surround with last tag is enabled only after a tag was chosen, detected by its text
      // differing from the initial "Surround with..." label.
      boolean enabled = action != null && 
      !action.getText().equals(messages.getString("Surround_with") + "...");
      addActionAndSetEnabled(
              menu,
              "Refactory_Group_ID",
              "com.valtevik.editor.surroundWithLastTag",
              enabled);
      addAction(menu, "Refactory_Group_ID", "com.valtevik.editor.surroundWithCDATA");
      addActionAndSetEnabled(
              menu,
              "Refactory_Group_ID",
              "com.valtevik.editor.deleteElementTag",
              XMLEditingUtil.getTagsToDelete(editor, caretPos) != null);


      refactoryMenu.add(new Separator());
      addActionAndSetEnabled(
              menu,
              "Refactory_Group_ID",
              "com.valtevik.editor.splitElement",
              XMLEditingUtil.canSplitElement(editor, caretPos));
      boolean last = false;
      // Uses the same join-offset rule as joinElements, so the menu state matches what the action
      // would do.
      if(hasSelection) {
        Point selRange = getSelection();
        int result = XMLEditingUtil.getJoinOffset(selRange.x, selRange.y, editor);
        if(result != -1) {
          last = XMLEditingUtil.canJoinElements(editor, result);
        }
      } else {
        last = XMLEditingUtil.canJoinElements(editor, caretPos);
      }

      addActionAndSetEnabled(
              menu,
              "Refactory_Group_ID",
              "com.valtevik.editor.joinElements",
              last);

      // XML Frameworks specific actions.
      if (xmlRefactoringActions != null) {

        refactoryMenu.add(new Separator());
        for (String category : xmlRefactoringActions.keySet()) {
          MenuManager subMenu = new AuthorMenuManager(category, category + "_ID");
          List actions = xmlRefactoringActions.get(category);

          // The first action of a category decides placement: with target document types set, its
          // actions go straight into the refactoring menu followed by a separator; otherwise they
          // form a submenu named after the category.
          boolean isMenuAction = ((RefactoringAction)actions.get(0)).getOperationDescriptor().getTargetDocumentTypes() != null;
          Iterator iterator = actions.iterator();
          while (iterator.hasNext()) {
            AbstractSchemaAction action1 = (AbstractSchemaAction) iterator.next();
            if (isMenuAction) {
              refactoryMenu.add(action1);
            } else {
              subMenu.add(action1);
            }
          }
          if (!isMenuAction) {
            refactoryMenu.add(subMenu);
          } else {
            refactoryMenu.add(new Separator());
          }
        }
      }

      // Move element actions.
      addActionAndSetEnabled(menu, "Source_Group_ID", "com.valtevik.editor.moveElementDown", true);
      addActionAndSetEnabled(menu, "Source_Group_ID", "com.valtevik.editor.moveElementUp"  , true);

      // Escape, unescape and indent
      sourceMenu.add(new Separator());
      // Escape, unescape and indent are enabled only when text is selected.
      addActionAndSetEnabled(menu, "Source_Group_ID", "com.valtevik.editor.escapeSelection",   hasSelection);
      addActionAndSetEnabled(menu, "Source_Group_ID", "com.valtevik.editor.unescapeSelection", hasSelection);
      addActionAndSetEnabled(menu, "Source_Group_ID", "com.valtevik.editor.indentSelection",   hasSelection);

      // Pretty print
      sourceMenu.add(new Separator());
      addAction(menu, "Source_Group_ID", "com.valtevik.editor.prettyPrintElement");
      // Join and Normalize
      sourceMenu.add(new Separator());
      addAction(menu, "Source_Group_ID", "com.valtevik.editor.joinAndNormalize");
      sourceMenu.add(new Separator());
      addAction(menu, "Source_Group_ID", "com.valtevik.editor.convertHexToChar");

      // Base64 submenu
      MenuManager base64Menu = new AuthorMenuManager(messages.getString("Base64_encode_decode"), "Source_Group_ID");
      // Inserting an encoded file is always offered; decoding and encoding need a selection. The
      // Base32 and hex menus below follow the same layout.
      base64Menu.add(getAction("com.valtevik.editor.insertEncodedFileBase64"));
      if (hasSelection) {
        base64Menu.add(getAction("com.valtevik.editor.decodeSelectionToFileBase64"));
        base64Menu.add(new Separator());
        base64Menu.add(getAction("com.valtevik.editor.encodeSelectionBase64"));
        base64Menu.add(getAction("com.valtevik.editor.decodeSelectionBase64"));
      }
      sourceMenu.add(base64Menu);

      // Base32 submenu
      MenuManager base32Menu = new AuthorMenuManager(messages.getString("Base32_encode_decode"), "Source_Group_ID");
      base32Menu.add(getAction("com.valtevik.editor.insertEncodedFileBase32"));
      if (hasSelection) {
        base32Menu.add(getAction("com.valtevik.editor.decodeSelectionToFileBase32"));
        base32Menu.add(new Separator());
        base32Menu.add(getAction("com.valtevik.editor.encodeSelectionBase32"));
        base32Menu.add(getAction("com.valtevik.editor.decodeSelectionBase32"));
      }
      sourceMenu.add(base32Menu);

      // Hex submenu
      MenuManager hexMenu = new AuthorMenuManager(messages.getString("Hex_encode_decode"), "Source_Group_ID");
      hexMenu.add(getAction("com.valtevik.editor.insertEncodedFileHex"));
      if (hasSelection) {
        hexMenu.add(getAction("com.valtevik.editor.decodeSelectionToFileHex"));
        hexMenu.add(new Separator());
        hexMenu.add(getAction("com.valtevik.editor.encodeSelectionHex"));
        hexMenu.add(getAction("com.valtevik.editor.decodeSelectionHex"));
      }
      sourceMenu.add(hexMenu);

      // Insert xinclude and import entities
      sourceMenu.add(new Separator());
      addAction(menu, "Source_Group_ID", "com.valtevik.editor.insertXInclude");
      addAction(menu, "Source_Group_ID", "com.valtevik.editor.importEntities");

      // Canonicalize, sign and verify signature
      sourceMenu.add(new Separator());
      if (useSignAndRelated()) {
        addAction(menu, "Source_Group_ID", "com.valtevik.editor.canonicalize");
        addAction(menu, "Source_Group_ID", "com.valtevik.editor.sign");
        addAction(menu, "Source_Group_ID", "com.valtevik.editor.verifySignature");
      }
    }

    // Selection
    boolean selectElement    = false;
    boolean selectAttributes = false;
    boolean excludeTags      = false;
    boolean selectParent     = false;
    try {
      // Any failure leaves the remaining flags false, which disables the matching selection
      // actions.
      selectElement    = SelectionUtil.canSelectElement(editor, caretPos);
      excludeTags      = SelectionUtil.canSelectContent(editor, caretPos);
      selectAttributes = SelectionUtil.canSelectAttributes(editor, caretPos);
      selectParent     = SelectionUtil.canSelectParent(editor, caretPos);

    } catch(BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    addActionAndSetEnabled(menu, "Selection_Group_ID",   "com.valtevik.editor.selectElement",        selectElement);
    addActionAndSetEnabled(menu, "Selection_Group_ID",   "com.valtevik.editor.selectContent",        excludeTags);
    addActionAndSetEnabled(menu, "Selection_Group_ID",   "com.valtevik.editor.selectAttributes",     selectAttributes);
    addActionAndSetEnabled(menu, "Selection_Group_ID",   "com.valtevik.editor.selectParentElement",  selectParent);
    
    if(isEditable()){
      // Search and quick assist items are added only for editable documents.
      addSearchAndQuickAssistActions(menu);
    }
    menu.appendToGroup("Source&Refactory_Group_ID", new Separator());
  }

  /**
   * Get the tag names that can be used at the selection.
   * <p>
   * If there is no selection, the element at the caret is considered.
   * 
   * @return Tags in a {@link Set}.
   */
  private Set getUsedCompletionTags(){
    Point sel = getSelection();
    // Without a selection, the start moves to the start of the element at the caret when its
    // bounds are found.
    if (sel.x == sel.y) {
      int[] bounds = XMLEditingUtil.getElementBounds(getDocumentAdaptor(), sel.x);
      if (bounds != null && bounds.length == 2) {
        // Re-set the start offset.
        sel.x = bounds[0];
      }
    }
    // The last argument is true when there is no selection.
    return getUsedCCManager().getTagNames(getDocumentAdaptor(), sel.x, sel.x == sel.y);
  }

  @Override
  protected void createActions() {
    // Registers each XML action under an ID with setAction and as a global action handler. Editing
    // actions need an editable document and navigation actions need useNavigateActions, while the
    // selection actions are always created.
    super.createActions();

    // Access and cache the JFace actions
    IActionBars actionBars = getActionBars();
    
    IAction action;
    AbstractSchemaAction schemaAction;

    if(isEditable()) {
      // Move line up action - eclipse
      if ((action = getAction("MoveLineUp")) != null) {
    	  // Wraps the platform move-line-up action: after it runs, the moved lines are reindented
    	  // and the selection is set to the element offsets on the caret's line.
    	  final IAction calledAction = action;
          schemaAction = new AbstractSchemaAction("Move_element_up", "XML_Document") {
            @Override
        	protected void performAction() {
        		try {
        			beginCompoundEdit();
        			calledAction.runWithEvent(null);
        			Point sel = getSelection();
        			IndentUtil.indentRange(getDocumentAdaptor(),
        					buildTab(), sel.x, sel.y, false, false);
        			int [] posInElement = SelectionUtil.getElementOffsets(
        					getDocumentAdaptor(), getDocumentAdaptor().getLineOfOffset(getCaretPosition()));

        			if (posInElement != null) {
        				setSelectedRange(posInElement[0], posInElement[1] - posInElement[0]);
        			}
        		} catch (BadLocationException e) {
        			logger.debug(e.getMessage(), e);
        			return;
        		} finally {
        			endCompoundEdit();
        		}
        	}
          };
          schemaAction.setDescription(messages.getString("Move_element_up_description"));
          schemaAction.setActionDefinitionId("com.valtevik.editor.moveElementUp");
          allActions.add(action);
          setAction("com.valtevik.editor.moveElementUp", schemaAction);

          actionBars.setGlobalActionHandler( 
           		  "com.valtevik.editor.moveElementUp", calledAction);
      }

      // Move element down action - eclipse
      if ((action = getAction("MoveLineDown")) != null) {
    	  // Mirrors the move-up action for the platform move-line-down action, inside one compound
    	  // edit.
    	  final IAction calledAction = action;
          schemaAction = new AbstractSchemaAction("Move_element_down", "XML_Document") {
            @Override
        	protected void performAction() {
          try {
            beginCompoundEdit();

      			calledAction.runWithEvent(null);
      			Point sel = getSelection();
      			IndentUtil.indentRange(getDocumentAdaptor(),
      					buildTab(), sel.x, sel.y, false, false);
      			int [] posInElement = SelectionUtil.getElementOffsets(
      					getDocumentAdaptor(), getDocumentAdaptor().getLineOfOffset(getCaretPosition()));

      			if (posInElement != null) {
      				setSelectedRange(posInElement[0], posInElement[1] - posInElement[0]);
      			}
      		} catch (BadLocationException e) {
      			logger.debug(e.getMessage(), e);
      			return;
      		} finally {
      			endCompoundEdit();
      		}
        	}
          };
          schemaAction.setDescription(messages.getString("Move_element_down_description"));
          schemaAction.setActionDefinitionId("com.valtevik.editor.moveElementDown");
          allActions.add(action);
          setAction("com.valtevik.editor.moveElementDown", schemaAction);

          actionBars.setGlobalActionHandler( 
        		  "com.valtevik.editor.moveElementDown", calledAction);
      }

      // Escape
      schemaAction = new AbstractSchemaAction(
              "Escape_selection",
              "XML_Document",
              Icons.ESCAPE_SELECTION){
        {
          // The instance initializer gives the label a trailing "..." because the action opens a
          // dialog.
          setText(actionMessages.getString("Escape_selection")+"...");
        }
        @Override
        public void performAction() {
          escapeSelection();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.escapeSelection");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.escapeSelection", schemaAction);

      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.escapeSelection", schemaAction);


      // unescape action
      schemaAction = new AbstractSchemaAction(
              "Unescape_selection",
              "XML_Document",
              Icons.UNESCAPE_SELECTION){
        {
          setText(actionMessages.getString("Unescape_selection")+"...");
        }
        @Override
        public void performAction() {
          unescapeSelection();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.unescapeSelection");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.unescapeSelection", schemaAction);

      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.unescapeSelection", schemaAction);

      // indent
      schemaAction = new AbstractSchemaAction(
              "Indent_selection",
              "XML_Document",
              Icons.INDENT_SELECTION){
        @Override
        public void performAction() {
          indentSelection();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.indentSelection");

      schemaAction.setPageDetector(getTextOnlyPageDetector());

      allActions.add(schemaAction);
      setAction("com.valtevik.editor.indentSelection", schemaAction);

      // register operation.
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.indentSelection", schemaAction);

      // pretty print element
      schemaAction = new AbstractSchemaAction(
              "Pretty_print_element",
              "XML_Document",
              Icons.PRETTY_PRINT_ELEMENT){
        @Override
        public void performAction() {
          prettyPrintElement();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.prettyPrintElement");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.prettyPrintElement", schemaAction);

      // register operation.
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.prettyPrintElement", schemaAction);

      // surround with tag
      schemaAction = new AbstractSchemaAction(
              "Surround_with_tag",
              "XML_Document",
              Icons.SURROUND_WITH_TAG){
        @Override
        public void performAction() {
          // The dialog lists tag names valid at the selection, or an empty set when none are
          // known. A non-blank choice is trimmed, stored as lastSurroundTag, and the last-tag
          // action is relabelled and enabled.
          Set tags = getUsedCompletionTags();
          if(tags == null) {
            tags = new TreeSet();
          }
          SurroundWithTagDialog dlg = new SurroundWithTagDialog(getSite()
              .getShell(), actionMessages.getString("Specify_the_tag")
              + " ", "Specify_the_tag", actionMessages.getString("Tag") + "...", tags);
          dlg.prepare();

          if(dlg.open() == 0) {
            String tag = dlg.getSelectedTag();
            if(tag != null && tag.trim().length() > 0) {
              tag = tag.trim();
              lastSurroundTag = tag;
              IAction action = getAction("com.valtevik.editor.surroundWithLastTag");
              action.setEnabled(true);
              action.setText(actionMessages.getString("Surround_with") + 
                      " " + lastSurroundTag
              );
              surroundWithTag(tag);
            }
          }
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.surroundWithTag");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.surroundWithTag", schemaAction);

      // register operation.
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.surroundWithTag", schemaAction);

      // surround with last tag
      schemaAction = new AbstractSchemaAction(
              "Surround_with",
              "XML_Document",
              Icons.SURROUND_WITH_LAST_TAG){
        {
          setText(actionMessages.getString("Surround_with")+"...");
        }
        @Override
        public void performAction() {
          // Without a last tag, relabels the surround-with-tag action and runs it; otherwise wraps
          // with the last tag.
          if (lastSurroundTag == null || lastSurroundTag.length() == 0) {
            IAction action = getAction("com.valtevik.editor.surroundWithTag");
            action.setEnabled(true);
            action.setText(actionMessages.getString("Surround_with") + 
                    " " + lastSurroundTag
            );
            action.run();
          } else {
            surroundWithTag(lastSurroundTag);
          }
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.surroundWithLastTag");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.surroundWithLastTag", schemaAction);

      // register operation.
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.surroundWithLastTag", schemaAction);
      
      schemaAction = new AbstractSchemaAction(
    	        "Surround_with_CDATA",
    	        "XML_Document") {

          {
            setText(actionMessages.getString("Surround_with") + " <![CDATA[]]>");
          }
          
    	 @Override
    	public void performAction() {
    	  // The CDATA string is recognised by surroundWithTag and split into its fixed delimiters.
    	  surroundWithTag("<![CDATA[]]>");
    	}
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.surroundWithCDATA");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.surroundWithCDATA", schemaAction);

      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.surroundWithCDATA", schemaAction);
      
      // import entities.
      schemaAction = new AbstractSchemaAction(
              "Import_entities",
              "XML_Document",
              Icons.IMPORT_ENTITIES){
        @Override
        public void performAction() {
          importEntitiesList();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.importEntities");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.importEntities", schemaAction);

      // register operation.
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.importEntities", schemaAction);
      // XInclude.
      schemaAction = new AbstractSchemaAction(
              "Insert_xinclude",
              "XML_Document",
              Icons.INSERT_XINCLUDE){
        @Override
        public void performAction() {
          insertXInclude();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.insertXInclude");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.insertXInclude", schemaAction);

      // register operation.
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.insertXInclude", schemaAction);
      
      // Converts hexadecimal sequences in the selection to characters inside one compound edit
      // with redraw off.
      schemaAction = new ActionWithRedrawControl("Convert_hexadecimal_sequence_to_character", true, false) {

        @Override
    	public void runAction() {
    	  EncodingUtil.convertHexToCharacters(
    			  getDocumentAdaptor(), getSelection().x, getSelection().y);
    	}
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.convertHexToChar");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.convertHexToChar", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.convertHexToChar", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Encode_selection_base64",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.encodeSelectionBase64(getDocumentAdaptor(), getSelection().x, getSelection().y, getContentType());
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.encodeSelectionBase64");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Encode_selection_base64"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.encodeSelectionBase64", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.encodeSelectionBase64", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Decode_selection_base64",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.decodeSelectionBase64(getDocumentAdaptor(), getSelection().x, getSelection().y, getContentType());
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.decodeSelectionBase64");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Decode_selection_base64"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.decodeSelectionBase64", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.decodeSelectionBase64", schemaAction);

      schemaAction = new ActionWithRedrawControl(
          "Encode_selection_base32",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.encodeSelectionBase32(getDocumentAdaptor(), getSelection().x, getSelection().y, getContentType());
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.encodeSelectionBase32");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Encode_selection_base32"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.encodeSelectionBase32", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.encodeSelectionBase32", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Decode_selection_base32",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.decodeSelectionBase32(getDocumentAdaptor(), getSelection().x, getSelection().y, getContentType());
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.decodeSelectionBase32");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Decode_selection_base32"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.decodeSelectionBase32", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.decodeSelectionBase32", schemaAction);
            
      schemaAction = new ActionWithRedrawControl(
          "Encode_selection_hex",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.encodeSelectionHex(getDocumentAdaptor(), getSelection().x, getSelection().y, getContentType());
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.encodeSelectionHex");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Encode_selection_hex"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.encodeSelectionHex", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.encodeSelectionHex", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Decode_selection_hex",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.decodeSelectionHex(getDocumentAdaptor(), getSelection().x, getSelection().y, getContentType());
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.decodeSelectionHex");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Decode_selection_hex"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.decodeSelectionHex", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.decodeSelectionHex", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Insert_encoded_file_base64",
          true,
          false) {
        @Override
        public void runAction() {
          // openFileDialog(true) asks for a file to read and returns null when cancelled; that
          // null is passed on to EncodingUtil.
          EncodingUtil.insertEncodedFileBase64(getDocumentAdaptor(), 
              getSelection().x, 
              getSelection().y, 
              getContentType(),
              openFileDialog(true));
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.insertEncodedFileBase64");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Insert_encoded_file_base64"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.insertEncodedFileBase64", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.insertEncodedFileBase64", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Decode_selection_to_file_base64",
          true,
          false) {
        @Override
        public void runAction() {
          // openFileDialog(false) asks for a target file; the Base64, Base32 and hex
          // decode-to-file actions all call the same decodeSelectionToFile.
          EncodingUtil.decodeSelectionToFile(getDocumentAdaptor(), 
              getSelection().x, 
              getSelection().y, 
              getContentType(),
              openFileDialog(false));
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.decodeSelectionToFileBase64");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Decode_selection_to_file_base64"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.decodeSelectionToFileBase64", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.decodeSelectionToFileBase64", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Insert_encoded_file_base32",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.insertEncodedFileBase32(getDocumentAdaptor(), 
              getSelection().x, 
              getSelection().y, 
              getContentType(),
              openFileDialog(true));
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.insertEncodedFileBase32");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Insert_encoded_file_base32"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.insertEncodedFileBase32", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.insertEncodedFileBase32", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Decode_selection_to_file_base32",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.decodeSelectionToFile(getDocumentAdaptor(), 
              getSelection().x, 
              getSelection().y, 
              getContentType(),
              openFileDialog(false));
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.decodeSelectionToFileBase32");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Decode_selection_to_file_base32"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.decodeSelectionToFileBase32", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.decodeSelectionToFileBase32", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Insert_encoded_file_hex",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.insertEncodedFileHex(getDocumentAdaptor(), 
              getSelection().x, 
              getSelection().y, 
              getContentType(),
              openFileDialog(true));
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.insertEncodedFileHex");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Insert_encoded_file_hex"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.insertEncodedFileHex", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.insertEncodedFileHex", schemaAction);
      
      schemaAction = new ActionWithRedrawControl(
          "Decode_selection_to_file_hex",
          true,
          false) {
        @Override
        public void runAction() {
          EncodingUtil.decodeSelectionToFile(getDocumentAdaptor(), 
              getSelection().x, 
              getSelection().y, 
              getContentType(),
              openFileDialog(false));
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.decodeSelectionToFileHex");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      schemaAction.setText(EncodingUtil.getActionName("Decode_selection_to_file_hex"));
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.decodeSelectionToFileHex", schemaAction);
      actionBars.setGlobalActionHandler( 
          "com.valtevik.editor.decodeSelectionToFileHex", schemaAction);
      
      // Join and Normalize
      schemaAction = new ActionWithRedrawControl(
              "Join_and_normalize",
              true,
              false){
        @Override
        public void runAction() {
          // Runs the same element pretty print as prettyPrintElement, inside the redraw-controlled
          // compound edit.
          prettyPrintWithOptions("text/html".equals(getContentType()));
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.joinAndNormalize");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.joinAndNormalize", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.joinAndNormalize", schemaAction);
    }

    if (useNavigateActions()) {
      // Go to matching tag.
      schemaAction = new AbstractSchemaAction(
              "Go_to_matching_tag",
              "XML_Document",
              Icons.GO_TO_MATCHING_TAG){
        @Override
        public void performAction() {
          try {
            SyntaxDocumentBase tokenMarker = getDocumentAdaptor();

            ITokenItem ti = tokenMarker.getLeftTokenItem(getCaretPosition());
            if(ti == null){
              return;
            }
            ITokenItem matching = ti.getMatchingTokenItem();
            if (matching != null) {
              // Token lines are shifted by one when converted to a line start offset, and the
              // extra 1 puts the caret after the '<'.
              int offset = tokenMarker.getOffsetOfLineStart(matching.getLine() + 1) + matching.getColumn();
              setCaretPosition(offset + 1);
            }
          } catch(BadLocationException e){
            // This is not at all a serious issue.
            if(logger.isDebugEnabled()){
              logger.debug("Cannot show matching tag : " + e.getMessage());
            }
          }
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.goToMatchingTag");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.goToMatchingTag", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.goToMatchingTag", schemaAction);

      // Go after next tag.
      schemaAction = new AbstractSchemaAction(
              "Go_after_next_tag",
              "XML_Document"){
        @Override
        public void performAction() {
          int caretPos = SelectionUtil.getOffsetAfterTag(
              getDocumentAdaptor(), 
              getCaretPosition(), 
              true);
          // -1 means no tag was found in that direction, and the caret stays put.
          if(caretPos != -1) {
            setCaretPosition(caretPos);
          }
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.goAfterNextTag");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.goAfterNextTag", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.goAfterNextTag", schemaAction);

      // Go after previous tag.
      schemaAction = new AbstractSchemaAction(
              "Go_after_previous_tag",
              "XML_Document"){
        @Override
        public void performAction() {
          int caretPos = SelectionUtil.getOffsetAfterTag(
              getDocumentAdaptor(), 
              getCaretPosition(), 
              false);
          if(caretPos != -1) {
            setCaretPosition(caretPos);
          }
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.goAfterPreviousTag");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.goAfterPreviousTag", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.goAfterPreviousTag", schemaAction);
      
      // Copy XPath to clipboard
      schemaAction = new AbstractSchemaAction(
              "Copy_xpath_to_clipboard",
              "XML_Document"){
        @Override
        public void performAction() {
          // Two XPath forms are computed with depths 1 and 2. The second goes to the ID-path and
          // plain-text transfers, the first to the location-path transfer; nothing is copied when
          // the second is empty.
          String locationPath = getXpathExpresion(true, 1);
          String idPath = getXpathExpresion(true, 2);
          // Only if there is actually an XPath expression.
          if(!"".equals(idPath )) {
            clipboard.setContents(new String [] {idPath, locationPath, idPath}, 
                new Transfer[] {
                  ClipboardHelper.getIdPathTransfer(),
                  ClipboardHelper.getLocationPathTransfer(),
                  TextTransfer.getInstance()});
          }
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.copyXPath");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.copyXPath", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.copyXPath", schemaAction);
    }

    if (isEditable()) {
    // Rename element.
    schemaAction = new AbstractSchemaAction(
            "Rename_element",
            "XML_Document",
            Icons.RENAME_ELEMENT){
      @Override
      public void performAction() {
        renameElement();
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.renameElement");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.renameElement", schemaAction);
    actionBars.setGlobalActionHandler( 
            "com.valtevik.editor.renameElement", schemaAction);
    
    // Rename prefix.
    schemaAction = new AbstractSchemaAction(
            "Rename_prefix",
            "XML_Document",
            Icons.RENAME_PREFIX){
      @Override
      public void performAction() {
        renamePrefix();
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.renamePrefix");
    
    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.renamePrefix", schemaAction);
    actionBars.setGlobalActionHandler( 
            "com.valtevik.editor.renamePrefix", schemaAction);

    // Split element.
    schemaAction = new AbstractSchemaAction(
            "Split_element", 
            "XML_Document", 
            Icons.SPLIT_ELEMENT) {
      @Override
      public void performAction() {
        splitElement();
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.splitElement");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.splitElement", schemaAction);
    actionBars.setGlobalActionHandler( 
            "com.valtevik.editor.splitElement", schemaAction);

    // Join selected elements and deletes their tags.
    schemaAction = new AbstractSchemaAction(
            "Join_elements",
            "XML_Document",
            Icons.JOIN_ELEMENTS){
      @Override
      public void performAction() {
        joinElements();
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.joinElements");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.joinElements", schemaAction);
    actionBars.setGlobalActionHandler( 
            "com.valtevik.editor.joinElements", schemaAction);

    // Delete tags surrounding the current element.
    schemaAction = new AbstractSchemaAction(
            "Delete_tags",
            "XML_Document",
            Icons.DELETE_TAGS){
      @Override
      public void performAction() {
        deleteElementTags();
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.deleteElementTag");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.deleteElementTag", schemaAction);
    actionBars.setGlobalActionHandler( 
            "com.valtevik.editor.deleteElementTag", schemaAction);
    
    // Add XML Frameworks specific actions.
    String docType = null;
    // The document type key known when actions are created is passed to
    // createXMLRefactoringActions, whose default does nothing.
    if (documentTypeProvider != null && documentTypeProvider.getDocumentTypeInfo() != null) {
      docType = documentTypeProvider.getDocumentTypeInfo().getDocumentTypeKey();
    }
    createXMLRefactoringActions(docType);
    if (useSignAndRelated()) {
      // Canonicalize.
      schemaAction = new ActionWithRedrawControl(
              "Canonicalize", false, true) {

        @Override
        public void runAction() {
          canonicalize();
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.canonicalize");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.canonicalize", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.canonicalize", schemaAction);

      // Sign.
      schemaAction = new ActionWithRedrawControl(
              "Sign", false, true) {
        @Override
        public void runAction() {
          SignDialog signDialog = new SignDialog(
        		  getSite().getShell(), getDocument(), getDefaultLineDelimiter(), getSystemId(), false);
          signDialog.open();
          // -1 reports a failed signature and 1 a successful one; any other result leaves the
          // status unchanged.
          switch(signDialog.getResult()) {
          case -1:
            setStatus(new EditorStatus(
                    messages.getString("Sign") + " - " + 
                    messages.getString("Failed"),
                    true, 
                    2));
            break;
          case 1:
            setStatus(new EditorStatus(
                    messages.getString("Sign") + " - " + messages.getString("Successfull"),
                    true,
                    0));
            break;
          default:
            break;
          }
          
        }
      };
      schemaAction.setActionDefinitionId("com.valtevik.editor.sign");
      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.sign", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.sign", schemaAction);

      // Verify signature.
      schemaAction = new ActionWithRedrawControl(
              "Verify_signature",  false, false) {
        @Override
        public void runAction() {
          VerifySignatureDialog verifySignDialog = new VerifySignatureDialog(getSite().getShell());
          verifySignDialog.open();
        }
      };

      schemaAction.setActionDefinitionId("com.valtevik.editor.verifySignature");

      schemaAction.setPageDetector(getTextOnlyPageDetector());
      allActions.add(schemaAction);
      setAction("com.valtevik.editor.verifySignature", schemaAction);
      actionBars.setGlobalActionHandler( 
              "com.valtevik.editor.verifySignature", schemaAction);
    }
    }

    // Select element
    schemaAction = new AbstractSchemaAction(
            "Element",
            "XML_Document"){
      @Override
      public void performAction() {
        // Selects the element including its tags; an empty range leaves the selection unchanged.
        SelectionUtil.Range r = SelectionUtil.selectElement(
            getDocumentAdaptor(), 
            getCaretPosition(), 
            null, //Normal text 
            false, //Apply action on element
            true,  //Select including tags
            false  //Exclude (parent) elements
            );
        if(!r.isEmpty()) {
          setSelectedRange(r.start, r.end - r.start);
        }
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.selectElement");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.selectElement", schemaAction);
    actionBars.setGlobalActionHandler( 
            "com.valtevik.editor.selectElement", schemaAction);

    // Select element content
    schemaAction = new AbstractSchemaAction(
            "Content",
            "XML_Document"){
      @Override
      public void performAction() {
        SelectionUtil.Range r = SelectionUtil.selectElement(
            getDocumentAdaptor(), 
            getCaretPosition(), 
            null,  //Normal text
            true,  //Apply action on content
            true,  //Select including tags
            false  //Exclude (parent) elements
            );
        if(!r.isEmpty()) {
          setSelectedRange(r.start, r.end - r.start);
        }
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.selectContent");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.selectContent", schemaAction);
    actionBars.setGlobalActionHandler( 
        "com.valtevik.editor.selectContent", schemaAction);

    // Select element attributes
    schemaAction = new AbstractSchemaAction(
            "Attributes",
            "XML_Document"){
      @Override
      public void performAction() {
        SelectionUtil.Range r = SelectionUtil.selectAttributes(
            getDocumentAdaptor(), 
            getCaretPosition());
        if(!r.isEmpty()) {
          setSelectedRange(r.start, r.end - r.start);
        }
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.selectAttributes");

    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.selectAttributes", schemaAction);
    actionBars.setGlobalActionHandler( 
        "com.valtevik.editor.selectAttributes", schemaAction);

    // Select parent's element
    schemaAction = new AbstractSchemaAction(
            "Parent",
            "XML_Document"){
      @Override
      public void performAction() {
        // Passes the current selection so the parent is found relative to it rather than to the
        // caret alone.
        SelectionUtil.Range r = SelectionUtil.selectElement(
            getDocumentAdaptor(), 
            getCaretPosition(), 
                new ro.sync.exml.editor.xmleditor.editing.selection.SelectionProvider() {
                  public int getStart() {
                    return getSelection().x;
                  }
                  public int getEnd() {
                    return getSelection().y;
                  }
                },
            false, //Apply action on element, not content 
            true,  //Select including tags
            true   //Include (parent) elements
            );
        if(!r.isEmpty()) {
          setSelectedRange(r.start, r.end - r.start);
        }
      }
    };
    schemaAction.setActionDefinitionId("com.valtevik.editor.selectParentElement");
    schemaAction.setPageDetector(getTextOnlyPageDetector());
    allActions.add(schemaAction);
    setAction("com.valtevik.editor.selectParentElement", schemaAction);
    actionBars.setGlobalActionHandler( 
        "com.valtevik.editor.selectParentElement", schemaAction);
  }

  /**
   * Open a file dialog and return the selected file.
   * @param open <code>true</code> to open a file, <code>false</code> to choose a file to save to.
   * @return return the selected file
   */
  static File openFileDialog(boolean open) {
    // Filters on *.xml and all files; returns null when the dialog is cancelled.
    File file = null;
    FileDialog dlg = new FileDialog(SwtUtil.getActiveShell(),
        open ? SWT.OPEN : SWT.SAVE);
    dlg.setFilterExtensions(new String[] { "*.xml", "*"});
    String fileName = dlg.open();
    if(fileName != null) {
      file = new File(fileName);
    }
    return file;
  }

  /**
   * Creates the refactoring actions specific to a document type.
   * 
   * @param docType The document type.
   */
  protected void createXMLRefactoringActions(String docType) {
    // Empty by default.
    // To be implemented by various XML frameworks.
  }

  /**
   * Used to control the creation of C14N/Sign related actions.
   * 
   * @return <code>true</code> if the C14N/Sign actions should be created.
   * Default <code>true</code>.
   */
  protected boolean useSignAndRelated() {
    return true;
  }
  
  /**
   * Canonicalize action.
   * Canonicalize the XML Document source code and
   * set the status line.
   */
  public void canonicalize(){
    // Removes tag highlights before the dialog runs. -1 marks failure, 1 success, and anything
    // else is taken as cancelled and clears the status.
    unhighlightMatchingTags();
    setStatus(new EditorStatus(messages.getString("Canonicalize") + 
            " - " + messages.getString("In_progress")));

    CanonicalizeDialog d = new CanonicalizeDialog(
    		getSite().getShell(), getDocument(), getDefaultLineDelimiter(), getSystemId(), false);
    d.open();
    switch(d.getResult()) {
    case -1:
      setStatus(new EditorStatus(
              messages.getString("Canonicalize") + " - " +
              messages.getString("Failed"),
              true,
              2));
      break;
    case 1:
      setStatus(new EditorStatus(
              messages.getString("Canonicalize") 
              + " - " + messages.getString("Successfull"),
              true, 
              0));
      break;
    default:
      // Action canceled by user.
      setStatus(new EditorStatus(null, false, 0));
      break;
    }
  }

  /**
   * Escape text action.<br>
   * Escapes the XML Document selected source code based on the selected
   * escape characters.
   */
  public void escapeSelection(){
    Point sel = getSelectionRange();
    // Works only with a non-empty selection; the selected text is replaced by its escaped form
    // using the options chosen in the dialog.
    if(sel.y > 0) {
      EscapeDialog escDlg = new EscapeDialog(getSite().getShell());
      if(escDlg.open() == Dialog.OK) {
		try {
          getDocument().replace(sel.x, sel.y,
              BasicXmlUtil.escape(getDocument().get(sel.x, sel.y), escDlg.getEscapeOptions()));
        } catch(org.eclipse.jface.text.BadLocationException e) {
            logger.warn(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Unescape text action.<br>
   * Unescapes the XML Document selected source code based on the selected
   * escape characters.
   */
  public void unescapeSelection(){
    Point sel = getSelectionRange();
    if(sel.y > 0) {
      UnescapeDialog escDlg = new UnescapeDialog(getSite().getShell());
      // Unescape parse errors are shown to the user; bad offsets are only logged.
      if(escDlg.open() == Dialog.OK) {
		try {
          getDocument().replace(
              sel.x, 
              sel.y,
              BasicXmlUtil.unescape(getDocument().get(sel.x, sel.y),
                  escDlg.getUnescapeOptions()));
        } catch(org.eclipse.jface.text.BadLocationException e) {
            logger.warn(e.getMessage(), e);
        } catch(UnescapeParseException e) {
            if(logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }

            SwtUtil.showError(getSite().getShell(), e.getMessage());
        }
      }
    }
  }

  /**
   * Import entity declaration from the selected DTD.
   */
  public void importEntitiesList(){
    // Multi-select dialog over resources; declarations built from the chosen files against this
    // document's location are inserted at the offset XMLEditingUtil picks, and nothing is inserted
    // when the result is empty.
    FileSaveDialog fileDialog = new FileSaveDialog(getSite().getShell(),
        new String[] { "*"}, 3, SWT.OPEN | SWT.MULTI, true);
    if(fileDialog.open() == Dialog.OK) {
      IResource[] resources = fileDialog.getSelectedResources();

      File[] files = new File[resources.length];
      for(int i = 0; i < files.length; i++) {
        files[i] = resources[i].getLocation().toFile();
      }

      try {
        String entities = XMLEditingUtil.createEntitiesDeclarations(files, getEditorLocation()).toString();

        if(entities.length() > 0) {
          getDocument().replace(XMLEditingUtil.getEntitiesInsertOffset(getDocumentAdaptor()),
              0, entities);
        }
      } catch(Exception e) {
          logger.warn("Cannot import entities : " + e, e);
      }
    }
  }

  /**
   * Insert XInclude action.<br>
   * Inserts an XInclude definition at the cursor offset.
   */
  public void insertXInclude(){
    // The dialog returns null when cancelled; otherwise the XInclude is inserted at the caret with
    // the editor's indent string.
    XInclude include = new XIncludeDialog(getSite().getShell(), false).chooseXInclude(getEditorLocation());
    if(include != null){
      try {
        XInclude.insert(
                getCaretPosition(),
                getDocumentAdaptor(),
                include,
                buildTab()
        );
      } catch (BadLocationException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Indent the selected text.
   */
  public void indentSelection() {
    Point sel = getSelection();
    int start = sel.x;
    int end = sel.y;

    IDocument sourceDoc = getDocument();
    if (sourceDoc != null) {
      try {
        // Without a selection the caret's whole line is used: a line at offset 50 with length 20
        // indents 50 to 70.
        if (start == end){
          // Indent the entire line if no text is selected
          IRegion info = sourceDoc.getLineInformationOfOffset(start);
          start = info.getOffset();
          end  = start + info.getLength();
        }
        indentSection(start, end);
      } catch (org.eclipse.jface.text.BadLocationException e) {
        logger.warn(e.getMessage(), e);
      } catch (BadLocationException e) {
        logger.warn(e.getMessage(), e);
      }
    }
  }

  /**
   * Indent a section of text.
   * 
   * @param startOffset Start offset of the section.
   * @param endOffset End offset of the section.
   * 
   * @throws BadLocationException Bad location.
   */
  public void indentSection(int startOffset, int endOffset) throws BadLocationException {
    // Indents with redraw off inside one compound edit; both are restored in finally.
    try {
      beginCompoundEdit();
      getStyledText().setRedraw(false);

      IndentUtil.indentRange(getDocumentAdaptor(),
              buildTab(), startOffset, endOffset, false, false);

    } finally {
      getStyledText().setRedraw(true);
      endCompoundEdit();
    }
  }

  /**
   * Indent the selected element.<br>
   * Indent means reformat the selected text.
   */
  public void prettyPrintElement(){
    prettyPrintWithOptions("text/html".equals(getContentType()));
  }

  /**
   * Pretty print the element at caret using the user's options.
   * @param isInHTML <code>true</code> if the current editor content type is HTML.
   */
  private void prettyPrintWithOptions(boolean isInHTML) {
    // Starts from the global options, not this editor's fields, then applies the detector
    // overrides, and formats only the element at the caret using a scratch DocumentAdaptor.
    Options options = Options.getInstance();
    int tabSize = options.getIntegerProperty("editor.indent.size.v9.2");
    boolean useTabs = options.getBooleanProperty("editor.use.tabs");
    int lineWidth = options.getIntegerProperty("editor.line.width");

    IndentDetector detector = EditorSettingsUtil.getIndentDetector(getDocument());
    if (detectIndentOnOpen && detector.isDetected()) {
      tabSize = detector.getIndentSize();
      if (0 != detector.getIndentType()) {
        // Otherwise leave the current value of the
        // useTabs member.
        useTabs = 1 == detector.getIndentType();
      }
    }

    if (detectLineWidthOnOpen && detector.isDetected()) {
      lineWidth = detector.getLineWidth();
    }
    int caretPos = getCaretPosition();
    Anchor anchor = null;
    try {
      anchor = getAnchor(caretPos);
    } catch(BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    try {
      beginCompoundEdit();
      // The scratch adaptor gets its own empty Document and a token marker for this content type.
      PrettyPrinter.formatElement(
              getDocumentAdaptor(), 
              new DocumentAdaptor(new Document(), TokenMarkerFactory.newTokenMarker(getContentType())),
              caretPos,
              useTabs, tabSize, lineWidth, 
              getDefaultLineDelimiter(),
              new SchemaFormatHelper(
                   getDocumentTypeProvider().getSchemaManager()),
                   isInHTML);
    } catch(BadLocationException e) {
      logger.error(e.getMessage(), e);
      return;
    } catch(PrettyPrintException e) {
        if(logger.isDebugEnabled()) {
          logger.debug(e.getMessage(), e);
        }

        ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
        return;
    } finally {
      // Runs on every path, including the early returns, so the caret is put back from the anchor
      // and the compound edit ends.
      if(anchor != null) {
        try {
          setCaretPosition(getPositionForAnchor(anchor));
        } catch(BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
      endCompoundEdit();
    }
  }

  /**
   * Surround selection with the given tag.
   * 
   * @param tagText Text for the tag.
   */
  private void surroundWithTag(String tagText) {
    // Without a selection the element at the caret becomes the range. Comments and CDATA get fixed
    // delimiters; other text is a tag name, optionally followed by '#' and a namespace that
    // becomes an xmlns attribute, so "p#urn:x" gives <p xmlns=\"urn:x\"> and </p>.
    final Point sel = getSelectionRange();
    boolean atBeginning = false;
    if (sel.y == 0) {
      //there is no selection
      int bounds[] = XMLEditingUtil.getElementBounds(getDocumentAdaptor(), sel.x);
      if (bounds != null && bounds.length == 2) {
        // Re-set the start offset.
        sel.x = bounds[0];
        // Re-set the length
        sel.y = bounds[1] - sel.x;
      }
    } else {
      // Remember if the caret is at the beginning of the selection.
      // Needed to restore the end of the selection.
      atBeginning = getCaretPosition() == sel.x;
    }

    String startTag = null;
    String endTag = null;
    boolean putCaretBetween = false;
    
    if("<!-- -->".equals(tagText)) {
      startTag = "<!--";
      endTag = "-->";
    } else if("<![CDATA[]]>".equals(tagText)) {
        startTag = "<![CDATA[";
        endTag = "]]>";
    } else {
      String uri = null;
      putCaretBetween = true;

      int uriStart = tagText.indexOf('#');
      if(uriStart != -1) {
        // An xmlns should also be added
        uri = tagText.substring(uriStart + 1);
        tagText = tagText.substring(0, uriStart);
      }
      startTag = "<" + tagText + 
      ((uriStart != -1) ? (" xmlns=\"" + uri + "\"") : "") + ">";
  
      endTag = "</" + tagText + ">";
    }

    try {
      String selectedText;
      selectedText = getDocument().get(sel.x, sel.y);
      // The wrapped text replaces the range in one document replace.
      getDocument().replace(sel.x, sel.y, startTag + selectedText + endTag);
      
      int start = sel.x + startTag.length();
      int selectionLength = selectedText.length();
      // With an empty range and the cursor-forced option off, start moves back by one, from 3 to 2
      // for <p> inserted at offset 0.
      if (putCaretBetween && selectionLength == 0 && !Options.getInstance().getBooleanProperty("code.insight.xml.cursor.forced")) {
        // Place the caret between the created tags.
        start--;
      }
      // A negative length keeps the caret at the start of the selection when it was there before.
      if(atBeginning){
        setSelectedRange(start + selectionLength, -selectionLength);
      } else {
        setSelectedRange(start, selectionLength);
      }
    } catch(org.eclipse.jface.text.BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Sets the completion processor.
   * 
   * @param processor The completion processor.
   */
  public void setCompletionProcessor(XMLCompletionProcessor processor) {
    // Applies a customizer that arrived before this processor was set.
    completionProcessor = processor;
    if (xmlNodeCustomizer != null) {
      completionProcessor.setRendererCustomizer(xmlNodeCustomizer);
    }
  }
  
  @Override
  public XMLCompletionProcessor getCompletionProcessor() {
    return completionProcessor;
  }
  
  @Override
  public String getDefaultScenarioType() {
    // Transformation scenarios.
    return ScenarioTypeDetector.detectScenarioType(getEditorLocation());
  }

  // Prefers the alternate effector's manager and falls back to this editor's own, which is null
  // when no completion processor is set.
  public CompletionManager getCCManager() {
    CompletionManager ccManager = null;
    if (actionsEffector != null) {
      ccManager = actionsEffector.getCCManager();
    }
    if (ccManager == null) {
      ccManager = getUsedCCManager();
    }
    
    return ccManager;
  }
  
  public Context getContext() {
    // Forwards to the alternate effector when set, otherwise builds the context at this editor's
    // caret.
    if (actionsEffector != null ){
      return actionsEffector.getContext();
    }
    return getActualContext();
  }

  public Context getActualContext() {
    return new ContextBuilder(
      getCaretPosition(), 
      getDocumentAdaptor()).buildContext();
  }
  
  public XMLCompletionManager getUsedCCManager() {
    XMLCompletionManager result = null;
    if (completionProcessor != null) {
      result = (XMLCompletionManager) completionProcessor.getCompletionManager();
    }
    return result;
  }

  public String getXpathExpresion(boolean relativePath, int depth) {
    return getXpathExpresion(relativePath, getCaretPosition(), depth);
  }

  // Returns an empty string when there is no adaptor; a bad offset is logged and also returns an
  // empty string.
  public String getXpathExpresion(boolean relativePath, int offset, int depth) {
    String xpath = "";
    try {
      DocumentAdaptor adaptor = getDocumentAdaptor();
      if(adaptor == null){
        return "";
      }
      xpath = ContextBuilder.getXPath(
              adaptor, offset, relativePath, depth);

    } catch(BadLocationException e) {
      logger.error(e.getMessage(), e);
    }

    return xpath;
  }
  
  public void xPath(final String xPathExpression, 
          final String caller) {
    // Uses style type 2 with name awareness and silent evaluation both off.
    xPath(xPathExpression, caller, 2, false, false);
  }
  
  public void xPath(final String xPathExpression, 
          final String caller,
          final int styleType) {
    xPath(xPathExpression, caller, styleType, false, false);
  }

  public Thread xPath(final String xPathExpression,
          final String caller,
          final int styleType,
          final boolean nameAware,
          final boolean silentEvaluation){
    return xPath(xPathExpression, caller, styleType, nameAware, silentEvaluation, null);
  }
  
  public Thread xPath(final String xPathExpression,
          final String caller,
          final int styleType,
          final boolean nameAware,
          final boolean silentEvaluation,
          final ExecutionStopper executionStopper){
    
    // Unless silent, takes the operation semaphore for up to 2000 ms and releases it when the
    // worker finishes. Status and messages are skipped while an error listener reports it is
    // handling errors, and that listener is told how the evaluation ended.
    final String operationName = caller != null? caller:
              messages.getString("XPath");
    if(!silentEvaluation) {
      try {
        getOperationInProgressSemaphore().aquireWithTimeout(2000);
      } catch (SemaphoreTimeoutException e) {
        ErrorMessenger.getInstance().showErrorMessage(e);
        return null;
      }
    }
    if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
      setStatus(new EditorStatus(
              operationName + " - " +
              messages.getString("In_progress")
      ));
    }
    // A null expression or an already stopped execution ends here with the semaphore released and
    // no thread started.
    if (xPathExpression == null || (executionStopper != null && executionStopper.mustStop())) {
      if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
        // Stop bar.
        setStatus(new EditorStatus(null, false, 0));
      }
      if (xPathErrorListener != null) {
        xPathErrorListener.finished();
      }
      if(!silentEvaluation) {
        getOperationInProgressSemaphore().release();
      }
      // Return null thread to indicate that no thread was started.
      return null;
    }
    
    final String finalXpath = xPathExpression;
    final int finalStyleType = styleType;
    String context = null;
    try {
      // The context XPath comes from the active non-text page of a multi-page host, or from the
      // caret read synchronously on the UI thread, because this method may run off it.
      if(multiPageHost != null && !multiPageHost.isTextPage()) {
        EditorPage editorActivePage = multiPageHost.getEditorActivePage();
        if (editorActivePage != null) {
          context = editorActivePage.getXpathExpresion(true, finalStyleType);
        }
      } else {
        // Do not access this from outside the display thread.
        final int[] caretOffset = new int[1];
        SwtUtil.syncExec(new Runnable() {
          @Override
          public void run() {
            caretOffset[0] = getCaretPosition();
          }
        });
        context = ContextBuilder.getXPath(
                getDocumentAdaptor(), 
                caretOffset[0], true, finalStyleType);
      }
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    
    final String finalCtx = context;
    Thread xPathThread = new Thread() {
      @Override
      public void run() {
        try {
          // An empty expression only clears the status bar and notifies the listener.
          if(xPathExpression.length() > 0) {
            String url = getSystemId();

            DOMSource source = null;

            // When the document type provider has an entity resolver, the document is built into a
            // DOM with it first; otherwise the evaluator reads the text directly.
            DocumentTypeProvider docInfo = getDocumentTypeProvider();
            if (docInfo != null) {
	            EntityResolver resolver = docInfo.getEntityResolver();
	            if (resolver != null) {
	              source = XPathEvaluator.buildSource(createReader(), url, executionStopper, resolver);
	            }
            }

            XPathResult result;
            if (source != null) {
              result = XPathEvaluator.evaluateSource(
                finalXpath, 
                finalCtx,        
                source,
                finalStyleType, 
                nameAware,
                executionStopper,
                null
                );            
            } else {
              result = XPathEvaluator.evaluateReader(
                  finalXpath, 
                  finalCtx,
                  createReader(),       
                  url,
                  finalStyleType, 
                  nameAware,
                  executionStopper);
            }
            if(result != null) {
              // An empty result shows an informational message instead of updating the results
              // view.
              if (result.getResults().isEmpty()) {
                if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
                  ErrorMessenger.getInstance().showInfoMessage(messages.getString("No_XPath_result"));
                  setStatus(new EditorStatus());
                }
                if (xPathErrorListener != null) {
                  xPathErrorListener.noResult(messages.getString("No_XPath_result"));
                }
              } else {
                // Markers are created on this worker thread; the results view is updated on the UI
                // thread, which then gives focus back to the editor.
                final List<XPathResultPosition> positions = createXPathMarkers(result);
                if(positions != null && !positions.isEmpty()) {
                  Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                      try {
                        XPathResultsView view = getOxygenXPathView();
                        if (view != null) {
                          view.updateContent(
                                  xPathExpression,
                                  positions,
                                  silentEvaluation);
                        }
                      } finally {
                        setFocus();
                      }
                    }
                  });
                  if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
                    setStatus(new EditorStatus(
                            operationName + " - " + 
                            messages.getString("Successfull"),
                            true, 
                            0));
                  }
                  if (xPathErrorListener != null) {
                    xPathErrorListener.finished();
                  }
                } else {
                  if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
                    // Stop bar.
                    setStatus(new EditorStatus(null, false, 0));
                  }
                  if (xPathErrorListener != null) {
                    xPathErrorListener.finished();
                  }
                }
              }
            } else {
              if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
                // Stop bar.
                setStatus(new EditorStatus(null, false, 0));
              }
              if (xPathErrorListener != null) {
                xPathErrorListener.finished();
              }
            }
          } else {
            if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
              // Stop bar.
              setStatus(new EditorStatus(null, false, 0));
            }
            if (xPathErrorListener != null) {
              xPathErrorListener.finished();
            }
          }
        } catch (InvalidXPathException ex) {
          if (logger.isDebugEnabled()) {
            logger.debug(ex.getMessage(), ex);
          }
          
          // An invalid expression clears the results view and shows the parser message, unless the
          // listener handles errors.
          if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
            // Stop bar.
            setStatus(new EditorStatus(
                    operationName + " - " + messages.getString("Failed"),
                    true,
                    2));
            Display.getDefault().asyncExec(new Runnable() {
              @Override
              public void run() {
                XPathResultsView view = getOxygenXPathView();
                if (view != null) {
                  view.updateContent(
                          "", 
                          new ArrayList<XPathResultPosition>(),
                          silentEvaluation);
                }
              }
            });
            ErrorMessenger.getInstance().showErrorMessage(
                    messages.getString("Invalid_XPath_expression")
                    + ". " + ex.getMessage());
          }
          if (xPathErrorListener != null) {
            xPathErrorListener.failed(ex);
          }
        } catch(Throwable t) {
          if (logger.isDebugEnabled()) {
            logger.debug(t.getMessage(), t);
          }

          if (xPathErrorListener == null || !(xPathErrorListener.isHandlingErrors())) {
            setStatus(new EditorStatus(
                    operationName + " - " +
                    messages.getString("Failed"),
                    true, 
                    2));
            ErrorMessenger.getInstance().showErrorMessage(t.getClass().getName() + " " + t.getMessage());
          }
          if (xPathErrorListener != null) {
            xPathErrorListener.failed(t);
          }
        } finally {
          // Only non-silent runs acquired the semaphore, so only they release it.
          if(!silentEvaluation) {
            getOperationInProgressSemaphore().release();
          }
        }
      }
    };
    // The thread is started before returning, so callers may join it to wait for the evaluation.
    xPathThread.start();
    
    // Return the XPath thread.
    return xPathThread;
  }

  /**
   * Create xpath markers for the XPath results.
   * 
   * @param result Xpath result.
   * 
   * @return Markers for results.
   */
  private List<XPathResultPosition> createXPathMarkers(XPathResult result) {
    // Logging xpath markers.
    if(logger.isDebugEnabled()){
      logger.debug("Try to create xpath markers on: " + getSystemId());
    }

    // DOM nodes become positioned results with their path and start and end line and column,
    // linked to this editor when they come from this document; other values become atomic results
    // with offset 1.
    List markers = result.getResults();
    int markersSize = markers.size();

    List positions = new ArrayList<XPathResultPosition>();
    XPathResultPosition position;
    for(int i = 0; i < markersSize; i++) {
      if(markers.get(i) instanceof Node) {
        Node nod = (Node)markers.get(i);
        String nodePath = result.getPath(nod);

        position = new XPathResultPosition(
                nod,
                nodePath,
                result.getStartLine(nod),
                result.getStartColumn(nod),
                result.getEndLine(nod),
                result.getEndColumn(nod)
        );
        if(position.getSystemID().equals(getSystemId())) {
          position.setECAdditionalInfo(new EditorAdditionalInfo(getEditorInput(), getEditorID()));
        }
      } else {
        String atomicValue = String.valueOf(markers.get(i));
        // Logging new atomic xpath markers.
        if(logger.isDebugEnabled()){
          logger.debug("Atomic Value = " + atomicValue);
        }
        position = new XPathResultPosition(atomicValue, getSystemId());
        position.setOffset(1);
      }
      positions.add(position);
    }

    // Returns null rather than an empty list.
    return positions.isEmpty() ? null : positions;
  }

  @Override
  protected FoldVerifier createFoldVerifyer(int startLevel) {
   // startLevel is not used; fold ranges come from the live tree model with the minimum size set
   // in the options.
   DocumentAdaptor documentAdaptor = getDocumentAdaptor();
   return new TreeFoldVerifier(documentAdaptor, 
       documentAdaptor.getLiveTreeModel(), 
           Options.getInstance().getIntegerProperty("editor.min.fold.range"));
  }
  
  @Override
  protected ProjectionFoldController createProjectionUpdater() {
    return new XmlFoldController();
  }  
  
  @Override
  public ExternalSchemaChooserDialog getExternalSchemaChooserDialog() {
    EmbeddedSchematronRulesChooser extern = new EmbeddedSchematronRulesChooser(
            getSite().getShell(),
            false, 
            messages.getString("Embedded_schematron_rules"),
            true);
    extern.setEditorLocation(getEditorLocation());

    return extern;
  }  
  
  @Override
  public void setSelectedRange(final int offset, int length) {
    // Expands folded regions on the offset's line before selecting so the selection is visible;
    // redraw is suspended and restored in finally.
    getSourceViewer().getTextWidget().setRedraw(false);

    try {
      Object annotationModel = getAdapter(ProjectionAnnotationModel.class);
      if (annotationModel != null) {
        ProjectionAnnotationModel pm = (ProjectionAnnotationModel)annotationModel;
        try {
          int line = getDocumentAdaptor().getLineOfOffset(offset);
          int so = getDocumentAdaptor().getOffsetOfLineStart(line);
          int eo = getDocumentAdaptor().getOffsetOfLineEnd(line);
          pm.expandAll(so, eo - so);
        } catch (BadLocationException e) {
          logger.error(e.getMessage(), e);
        }
      }
      super.setSelectedRange(offset, length);
    } finally {
      getSourceViewer().getTextWidget().setRedraw(true);
    }
  }
  
  @Override
  public BlockCommentInfo[] getBlockCommentInfo() {
    return new BlockCommentInfo[] { new XMLBlockCommentInfo() };
  }
  
  @Override
  protected void doPaste(){
    if(Options.getInstance().getBooleanProperty("editor.indent.on.paste")){
      int startOffset;
      int endOffset;
      try {
        beginCompoundEdit();
        getStyledText().setRedraw(false);
        
        startOffset = getCaretPosition();
        Point selRange = getSelectionRange();

        // When a selection was replaced and the caret is not at its start, the selection start is
        // where the pasted text begins.
        if(selRange.y != 0 && selRange.x != startOffset){
          startOffset = selRange.x;
        }
 
        super.doPaste();
        
        try {
          endOffset = getCaretPosition();
          IDocument sdoc = getDocument();
          int line1 = sdoc.getLineOfOffset(startOffset);
          int line2 = sdoc.getLineOfOffset(endOffset);
          if((line2 - line1) <= 300 && IndentUtil.canIndent(getDocumentAdaptor(), startOffset, true)){
            IndentUtil.indentRange(
                getDocumentAdaptor(),
                buildTab(), 
                startOffset, 
                endOffset, 
                false, 
                true);
          }
        } catch(Throwable t) {
          logger.warn(t.getMessage(), t);
        }
        
      } finally {
        endCompoundEdit();
        getStyledText().setRedraw(true);
      }
    } else {
      super.doPaste();
    }
  }

  /**
   * Use the detected schema for validation.
   */
  public final void useDetectedSchema() {
	  // With an alternate effector the work is deferred to the UI queue; otherwise it runs at
	  // once.
	  if (actionsEffector != null ){
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				doUseDetectedSchema();
			}
		});
	  } else {
		  doUseDetectedSchema();
	  }
  }
  
  @Override
  public String getEditorID() {
    // Forwards to the alternate effector when set, otherwise uses the base editor ID.
    String editorID = null;
    if (actionsEffector != null) {
      editorID = actionsEffector.getEditorID();
    } else {
      editorID = super.getEditorID();
    }
    return editorID;
  }
  
  /**
   * Uses the detected schema of the document.
   */
  public void doUseDetectedSchema() {
    //Nothing here
  }
  
  /**
   * Associate a new schema for specified editor. 
   */
  public void doAssociateSchema() {
    // Takes the semaphore, turns smart typing off during the insertion, and in finally restores
    // its old state, ends the compound edit, releases the semaphore and refocuses on every path.
    try {
      getOperationInProgressSemaphore().aquireWithTimeout(2000);
    } catch(SemaphoreTimeoutException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
      return;
    }

    setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + messages.getString("In_progress")));    
    boolean oldSmartTypingValue = smartTypingHandler.isEnabled();
    try {
      beginCompoundEdit();
      smartTypingHandler.setEnabled(false);
      
      SchemaDetection schemaManagerFilterAction = new SchemaDetection();
      schemaManagerFilterAction.setEditor(
              this);
      
      // The schemas found for this document are given to the dialog for comparison.
      SchemaDescriptor[] schemaToCompare = schemaManagerFilterAction.getSchemaFinder().getSchemas(false);
      
      AssociateSchemaDialog alg = new AssociateSchemaDialog(getSite().getShell(), schemaToCompare);
      alg.setEditorLocation(getEditorLocation());

      // The line width comes from the global options; -1 as the result means nothing was inserted.
      int newCaretPosition = new SchemaAssociator(alg)
              .associate(
                      getSystemId(), 
                      getDocumentAdaptor(), 
                      getDefaultLineDelimiter(),
                      Options.getInstance().getIntegerProperty("editor.line.width"));
      
      if(newCaretPosition != -1){
        setStatus(new EditorStatus(messages.getString("Associate_schema") + " - " + 
                messages.getString("Successfull"),
                true, 
                0));
      } else {
        setStatus(new EditorStatus());
      }
    } catch(SchemaAssociationException e) {
      setStatus(new EditorStatus(
              messages.getString("Associate_schema") + " - " + 
              messages.getString("Failed"),
              true, 
              2));
      ErrorMessenger.getInstance().showErrorMessage(e.getMessage()
              + ((e.getCause() == null)? "" : 
              (" - " + e.getCause().getMessage())));
      return;
    } catch(Throwable t) {
      setStatus(new EditorStatus(
              messages.getString("Associate_schema") + " - " + messages.getString("Failed"),
              true,
              2));
      ErrorMessenger.getInstance().showErrorMessage(
              t.getClass().getName() + " - " + t.getMessage(),
              messages.getString("Error"));
      return;
    } finally {
      endCompoundEdit();
      smartTypingHandler.setEnabled(oldSmartTypingValue);
      getOperationInProgressSemaphore().release();
      requestFocusInEditor();
    }
  } 
  
  @Override
  public void sanityCheckState(IEditorInput input) {
    super.sanityCheckState(input);
  }
  
  /**
   * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
   */
  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException {
    // Seeds the document type provider from the default schema manager according to its usage
    // value (3, 4 or 2), detects the document type, installs the schema error handler, and builds
    // the XPath effector and operation processor.
    super.init(site, input);

    CompletionContext cm = getDefaultSchemaManager();
    if (cm != null) {
    	if(getDefaultSchemaManagerUsage() == 3){
    		documentTypeProvider.useForNewDocument(cm, this);
    	} else if(getDefaultSchemaManagerUsage() == 4){
    		documentTypeProvider.useForNewXMLDocument(cm, this);
    	} else if (getDefaultSchemaManagerUsage() == 2) {
    		documentTypeProvider.useLearnedSchema(cm);
    	}
    }

    documentTypeProvider.updateDocumentType();
    completionErrorHandler = new SchemaErrorHandler(documentTypeProvider, 
            getDocumentAdaptorProvider());
    completionErrorHandler.install(documentTypeProvider);
    xpathProvider = new EditorXPathEffector(this) {
      
      @Override
      public String getContextXPath(int extent) throws BadLocationException {
        // Access only on the UI Thread!
        final int[] caretPosition = new int[] {getContextOffset()};
        // A context offset of -1 means none is set, so the caret is read synchronously on the UI
        // thread.
        if (caretPosition[0] == -1) {
          SwtUtil.syncExec(new Runnable() {
            @Override
            public void run() {
              caretPosition[0] = getCaretPosition();
            }
          });
        }
        return getXpathExpresion(
            true, 
            caretPosition[0], 
            extent);
      }
    };
    opProcessor = new OperationProcessor(
        this,
        xpathProvider,
        this,
        smartTypingHandler);

    // Every schema manager update is forwarded to schemaManagerChanged, which does nothing by
    // default.
    getDocumentTypeProvider().addSchemaManagerListener(new SchemaManagerListener() {
      public void schemaManagerUpdated(SchemaManager schemaManager) {
        AbstractXMLTextEditor.this.schemaManagerChanged((XMLSchemaManager) schemaManager);
      }
    });
  }

  /**
   * Schema manager changed.
   * 
   * @param schemaManager The new schema manager
   */
  protected void schemaManagerChanged(CompletionContext schemaManager) {    
    //Nothing here
  }
  
   @Override
   public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
   }
   
   @Override
   public Anchor getCaretPositionAnchor() {
     // Returns null and logs when no anchor can be built at the caret.
     Anchor anchor = null;
     try {
      anchor = getAnchor(getCaretPosition());
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
    
    return anchor;
   }
   
   /**
    * Do not look for a default schema manager.
    */
   @Override
   public int getDefaultSchemaManagerUsage() {
     // Subclasses override this; init and resetValidationCache test the value.
     return 0;
   }
   
   @Override
   protected void createUndoRedoActions() {
     // The flag keeps later calls, such as those from doSetInput, from building the actions twice.
     if (!undoRedoActionsCreated) {
       // The actions are created only once.
       super.createUndoRedoActions();
       undoRedoActionsCreated = true;
     }
   }
   
   @Override
   protected void doSetInput(IEditorInput input) throws CoreException {
     // Store if initial set input.
     boolean noInputSet = getEditorInput() == null;
     
     super.doSetInput(input);
     
     if(!noInputSet){
       // The actions are unwrapped from UndoHandlerWrapper and then HistoryActionWrapper to reach
       // the underlying handlers.
       IAction undoAction = getAction(ITextEditorActionConstants.UNDO);
       IAction redoAction = getAction(ITextEditorActionConstants.REDO);
       if(undoAction instanceof UndoHandlerWrapper){
         undoAction = ((UndoHandlerWrapper) undoAction).getWrappedAction();
       }
       if(redoAction instanceof UndoHandlerWrapper){
         redoAction = ((UndoHandlerWrapper) redoAction).getWrappedAction();
       }
       if(undoAction instanceof HistoryActionWrapper){
         undoAction = ((HistoryActionWrapper)undoAction).getDelegate();
       }
       if(redoAction instanceof HistoryActionWrapper){
         redoAction = ((HistoryActionWrapper)redoAction).getDelegate();
       }
       boolean wrappers = (undoAction instanceof OperationHistoryActionHandler) && 
           (redoAction instanceof OperationHistoryActionHandler);
 
       IUndoContext undoContext = getViewerUndoContext();
       // When both are operation history handlers and the viewer has an undo context, they are
       // retargeted to it; otherwise createUndoRedoActions is called, which creates them only if
       // not created yet.
       if(undoContext == null || !wrappers){
         createUndoRedoActions();
       } else {
         ((OperationHistoryActionHandler)undoAction).setContext(undoContext);
         ((OperationHistoryActionHandler)redoAction).setContext(undoContext);
       }
     
     }
     
     // The outline page, if it exists, is told the input changed.
     if(outlinePage != null){
       outlinePage.inputChanged();
     }
   }
   
   /**
    * @return Undo context.
    */
   private IUndoContext getViewerUndoContext(){
     // Null unless the viewer supports ITextViewerExtension6 and its undo manager supports
     // IUndoManagerExtension.
     IUndoContext undoContext = null;
     ISourceViewer sourceViewer = getSourceViewer();
     if(sourceViewer instanceof ITextViewerExtension6){
       IUndoManager undoManager = ((ITextViewerExtension6)sourceViewer).getUndoManager();
       if(undoManager instanceof IUndoManagerExtension){
         undoContext = ((IUndoManagerExtension)undoManager).getUndoContext();
       }
     }
     return undoContext;
   }
   
   @Override
   protected boolean customPaste() {
     // Clipboard URLs are offered first to customConsumePastedURLs; if not consumed they are
     // inserted as a string relative to this document's URL. A system ID that is not a URL, or a
     // bad insert offset, returns false.
     boolean urlPasted = false;
     ClipboardURLs.PastedURLs pastedContext = ClipboardURLs.read(clipboard);
     
     List urls = (pastedContext != null) ? pastedContext.urls : null;
     
     if (urls != null && !urls.isEmpty()) {
       // Consume from childs.
       urlPasted = customConsumePastedURLs(urls);
       if(!urlPasted){
         try {
           String stringRepresentation = URLUtil.getInsertStringRepresentation(
               urls,
               new URL(getSystemId())
           );
           
           urlPasted = true;
           insertAtCursor(stringRepresentation);
         } catch (MalformedURLException e) {
           urlPasted = false;
         } catch (org.eclipse.jface.text.BadLocationException e) {
           urlPasted = false;
         }
       }
     }
     
     return urlPasted;
   }
   
   /**
    * Custom implementation of how a pasted files can be consumed if absolute URLs are present.
    * 
    * @param list List of urls of the pasted files(URL).
    * @return <code>true</code> if the stored list of URLs were consumed and transformed in 
    *            another type of string representation. <code>false</code> no particular way to
    *            process them was discovered.
    */
   protected boolean customConsumePastedURLs(List<URL> list){
     return false;
   }
  
  /**
   * Set the asynchronous xpath action effector error listener. 
   * 
   * @param xPathErrorListener The asynchronous xpath action effector error listener.
   */
  public void setXPathEffectorErrorListener(XPathErrorListener xPathErrorListener) {
    this.xPathErrorListener = xPathErrorListener;
  }

  @Override
  protected BaseTextEditorPage createWSTextPageAPIImpl() {
    return new XMLTextEditorPage(this, this);
  }
  
  @Override
  public void scheduleAutomaticValidationTask() {
    // Automatic validation uses the scheduled task with false as its flag.
    scheduleValidationTask(false);
  }
  
  @Override
  public IDTypeRecognizer getIDTypeRecognizer() {
    return null;
  }
  
  public XPathEffector getXPathEffector() {
    return xpathProvider;
  }
  
  // opProcessor is created in init, so operations can run only after init.
  @Override
  public void executeOperation(IXMLEditorOperation... operations) throws XMLOperationException {
    // Proceeds executing the operation.
    opProcessor.execute(operations);
  }

  /**
   * Add search and quick assist actions to the context menu.
   * 
   * @param menu Context menu.
   */
  private void addSearchAndQuickAssistActions(IMenuManager menu) {
    // Search actions come from the subclass hook.
    addSearchActions(menu);
    
    // The QuickAssist item is removed from where the base menu put it and re-added by ID to the
    // Source and Refactoring group.
    addAction(menu, 
            "Source&Refactory_Group_ID",
            menu.remove("QuickAssist").getId());
  }

  /**
   * Add search actions to the context menu.
   * 
   * @param menu Context menu.
   */
  protected abstract void addSearchActions(IMenuManager menu);
  
  @Override
  public void updateErrors(List<DocumentPositionedInfo> errors, int groupReason, int lastOffsetsInfo, int lastEncountered) {
    // The quick fix provider, when present, gets the errors before the base class updates its
    // markers.
    QuickFixProvider quickFixProvider = getQuickFixProvider();
    
    if (quickFixProvider != null) {
      quickFixProvider.setErrors(errors);
    }
    
    super.updateErrors(errors, groupReason, lastOffsetsInfo, lastEncountered); 
  }
  
  /**
   * Get the quick fix provider.
   * 
   * @return The quick fix provider.
   */
  public QuickFixProvider getQuickFixProvider() {
    return null;
  }
  
  @Override
  protected String getActionsScope() {
    return "com.valtevik.editor.xmlCommonEditorScope";
  }

  /**
   * Supported module types.
   * 
   * @return the XML module type.
   */
  @Override
  public ModuleType[] getModuleTypes() {
    return new ModuleType[] {ModuleType.XML};
  }

  /**
   * Provides a simplified DOM instance of the edited document, cached until the document changes.
   */
  private class SimplifiedInstanceProvider implements XMLInstanceProvider {
    /**
     * The cached instance.
     */
    private org.w3c.dom.Document cachedInstance;

    /**
     * Listener that invalidates the cached instance.
     */
    IDocumentListener documentListener = null;

    /**
     * Lazily registers a document listener that drops the cache on every change, then parses the
     * document into a simplified DOM when no cache exists, in HTML mode for "text/html" content.
     */
    public Node getSimplifiedInstance() {
      if (logger.isDebugEnabled()) {
        logger.debug("Get the simplified instance. Cache is " + cachedInstance);
      }
      if (documentListener == null) {
        documentListener = new IDocumentListener() {
          public void documentChanged(DocumentEvent event) {
            SimplifiedInstanceProvider.this.cachedInstance = null;
          }

          public void documentAboutToBeChanged(DocumentEvent event) {}
        };
        getDocument().addDocumentListener(documentListener);
      }
      // A parse failure is logged at debug level and leaves the cache null, so this call returns
      // null and the next call tries again.
      if (cachedInstance == null) {
        DocumentReader reader = new DocumentReader(getDocument());
        InputSource source = new InputSource(reader);
        source.setSystemId(getSystemId());
        try {
          cachedInstance = new SimplifiedDocumentBuilder()
              .build(source, "text/html".equals(getContentType()));
        } catch (SAXException e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Cannot parse edited document " + e);
          }
        } catch (IOException e) {
          if (logger.isDebugEnabled()) {
            logger.debug("Cannot parse edited document " + e);
          }
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("Return " + cachedInstance);
      }
      return cachedInstance;
    }
  }
}
