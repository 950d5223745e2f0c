/*
 * Evaluates XPath expressions from a dialog field against the current editor's document or a
 * resolved file location, and provides content completion for that field. setEditor and
 * updateEditor resolve the editor location, prefer an open multi-page XML editor for it, and
 * rebuild the context provider, the instance provider and the descriptor-based effector. The
 * completion processor created through createContentAssistProcessor is rewired to those providers.
 * evaluate routes each expression to the XML text editor, to another XPathEditor's effector or to
 * the location effector, and passes itself as the ExecutionStopper. Outcomes come back through
 * errorListener, which updates the ErrorReporter on the UI thread.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.contentassist.ContentAssistProvider;
import com.valtevik.editor.editors.json.JSONTextEditor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;

import net.sf.saxon.expr.parser.XPathParser.NestedLocation;
import net.sf.saxon.s9api.Location;
import net.sf.saxon.trans.XPathException;

import org.eclipse.jface.text.source.ISourceViewer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.execution.ExecutionStopper;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.contentcompletion.ContentCompletionProcessor;
import ro.sync.contentcompletion.instance.XMLInstanceProvider;
import ro.sync.contentcompletion.xpath.XPathContentCompletionProcessor;
import ro.sync.contentcompletion.xpath.XPathContextProvider;
import ro.sync.document.Descriptor;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.ContentTypeResolver;
import ro.sync.exml.editor.EditorComponent;
import ro.sync.exml.editor.toolbar.ErrorReporter;
import ro.sync.exml.editor.toolbar.location.EditorLocationResolver;
import ro.sync.exml.editor.xmleditor.XMLResourcesScopePO;
import ro.sync.exml.editor.xmleditor.XPathEditor;
import ro.sync.exml.editor.xmleditor.xpath.DefaultXPathEffector;
import ro.sync.exml.editor.xmleditor.xpath.DescriptorXPathEffector;
import ro.sync.exml.editor.xmleditor.xpath.IElementEditor;
import ro.sync.exml.options.Options;
import ro.sync.exml.scope.ResourceScope;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.io.URLContentReader;
import ro.sync.xml.xpath.XPathEffector;
import ro.sync.xml.xpath.XPathErrorListener;
import ro.sync.xml.xpath.XPathEvaluationException;
import ro.sync.xml.xpath.XPathVersionUtil;

/**
 * XPath evaluator for XPath used in dialogs.
 */
public class XPathEvaluator implements ExpressionEvaluator, ExecutionStopper {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XPathEvaluator.class.getName());
  
  /**
   * Translator for the messages.
   */
  protected   static final Translator messages =
      TranslationManager.getTranslator();
  
  
  /**
   * Content completion processor for XPath.
   */
  private XPathContentCompletionProcessor xpathProcessor = null;
  
  /**
   * Error reporter.
   */
  private ErrorReporter errorReporter;
  
  /**
   * Content completion provider for XPATH processor.
   */
  private XPathContextProvider contentCompletionProvider;

  /**
   * XML instance provider for XPATH processor.
   */
  private XMLInstanceProvider instanceProvider;
  
  /**
   * The selected XPath version.
   */
  private String xpathText;
  
  /**
   * Editor instance for XPath evaluation.
   */
  private OxygenBaseEditor editorInstance;
  
  /**
   * Processor.
   */
  private ContentAssistProvider processor;

  /**
   * Evaluating expression in all files.
   */
  private boolean inFilesScope;

  /**
   * The source viewer.
   */
  private ISourceViewer sourceViewer;

  /**
   * Active editor has focus or not.
   */
  private boolean focusInEditor;

  /**
   * The location used by the effector.
   */
  private URL editorLocation;

  /**
   * The current editor
   */
  private IOxygenBaseEditor editor;
  
  /**
   * The XPath evaluation has been stopped.
   */
  private volatile boolean stopRequested;


  /**
   * XPath effector.
   */
  private XPathEffector effector = new DefaultXPathEffector() {

    // This initial effector exists so the constructor can attach errorListener. updateEditor
    // always replaces it.
    @Override
    public String getXPathExpression(int caretPos) {
      // Do nothing
      return null;
    }
    
  };
  
  /**
   * XPath error listener.
   */
  private XPathErrorListener errorListener =
      new XPathErrorListener() {

      @Override
      public void finished() {
        // Each outcome callback posts its work with asyncExec, so the reporter and widgets are
        // touched only on the UI thread.
        SwtUtil.asyncExec(new Runnable() {
          
          @Override
          public void run() {
            // Clears the reporter, detaches the listener that evaluate set on an XML text editor,
            // and gives focus back to the field if it had focus when evaluate ran.
            errorReporter.clearErrors();
            if (editorInstance instanceof AbstractXMLTextEditor) {
              ((AbstractXMLTextEditor) editorInstance).setXPathEffectorErrorListener(null);
            }
            if (focusInEditor) {
              sourceViewer.getTextWidget().setFocus();
            }
          }
        });
      }

      @Override
      public void noResult(final String message) {
        SwtUtil.asyncExec(new Runnable() {
          
          @Override
          public void run() {
            errorReporter.showMessage(message);
            if (editorInstance instanceof AbstractXMLTextEditor) {
              ((AbstractXMLTextEditor) editorInstance).setXPathEffectorErrorListener(null);
            }
          }
        });
      }

      @Override
      public boolean isInFiles() {
        // Set in evaluate to inFiles or allowUpperCase.
        return inFilesScope;
      }

      @Override
      public boolean isHandlingErrors() {
        // The expression field shows the outcome through the error reporter.
        return true;
      }

      @Override
      public void failed(final Throwable t) {
        SwtUtil.asyncExec(new Runnable() {
          
          @Override
          public void run() {
            // The location is zero-based, or -1 and -1 when none can be found.
            int[] location = computeErrorLocation(t);
            errorReporter.showErrorMessage(t.getMessage(), location[0], location[1]);
            if (editorInstance instanceof AbstractXMLTextEditor) {
              ((AbstractXMLTextEditor) editorInstance).setXPathEffectorErrorListener(null);
            }
          }
        });
      }
  };

  
  /**
   * Constructor for XPath processor in dialogs.
   */
  public XPathEvaluator(ErrorReporter errorReporter) {
    super();
    
    this.errorReporter = errorReporter;
    // Configure
    this.effector.setErrorListener(errorListener);
  }
  
  @Override
  public String[] getVersions() {
    // xpathText holds one of these labels. XPathVersionUtil.getVersionCode turns it into the code
    // that canEvaluate and computeErrorLocation compare with 1.
    return new String[] {"XPath 1.0", "XPath 2.0", "XPath 2.0 SA", "XPath 3.1", "XPath 3.1 SA"};
  }
  
  @Override
  public CompletionProcessorBase createContentAssistProcessor(ISourceViewer isv) {

    if (LOG.isDebugEnabled()) {
      LOG.info("Create an XPath processor");
    }

    //Save the source viewer reference
    this.sourceViewer = isv;
    // The previous provider is disposed before being replaced, so only one is ever live.
    if (this.processor != null) {
      this.processor.dispose();
    }
    //Create the new processor
    this.processor = 
        new ContentAssistProvider(isv){

          @Override
          protected ContentCompletionProcessor createCompletionProcessor() {
            // Built lazily by the provider, using whatever providers and version are current at
            // that moment. Later changes reach it through the xpathProcessor field in setVersion
            // and updateEditor.
            XPathEvaluator.this.xpathProcessor = new XPathContentCompletionProcessor(false);
            XPathEvaluator.this.xpathProcessor.setContextProvider(contentCompletionProvider);
            XPathEvaluator.this.xpathProcessor.setInstanceProvider(instanceProvider);
            XPathEvaluator.this.xpathProcessor.setXPathVersion(XPathVersionUtil.getVersionCode(xpathText));
            
            // Return the processor.
            return XPathEvaluator.this.xpathProcessor;
          }
          
    };

    return this.processor;
  }

  @Override
  public String getContentType() {
    return "text/xpath";
  }

  @Override
  public String getVersion() {
    return this.xpathText;
  }

  @Override
  public void setVersion(String xPath) {
    this.xpathText = xPath;
    if (this.xpathProcessor != null) {
      // Pushes the new version into an existing completion processor; before one exists, the
      // version is picked up when it is created.
      this.xpathProcessor.setXPathVersion(XPathVersionUtil.getVersionCode(xpathText));
    }
    
  }
  
  @Override
  public void setEditor(IOxygenBaseEditor editor) {
    // Kept as the chosen editor, so editorClosed can rebuild from it and hasEditor can report it.
    this.editor = editor;
    this.updateEditor(editor, true);
  }
  
  /**
   * Update the editor reference based on a given new editor.
   * @param editor The new editor or null if the editor is closed.
   * @param openUnOpenedEditor <code>true</code> to look up the editor opened for the location.
   */
  private void updateEditor(IOxygenBaseEditor editor, boolean openUnOpenedEditor) {
    
    //Remove the reference to the old editor
    this.editorInstance = null;
    // All derived state is cleared first, so a null editor leaves nothing from the previous one
    // behind.
    this.instanceProvider = null;
    this.contentCompletionProvider = null;
    this.editorLocation = null;

    if (editor != null) {
      this.editorLocation = 
          EditorLocationResolver.resolveLocation(editor.getEditorLocation(), editor.getContentType());
      
      if (this.editorLocation != null) {
        //Try to find an opened editor for that location
        editor = null;
        if (openUnOpenedEditor) {
          EditorComponent oxyEditor = ErrorMessenger.getInstance().getEditorManager().findEditor(this.editorLocation.toExternalForm());
          if (oxyEditor != null && oxyEditor.getEditor(false) instanceof AbstractMultiPageXmlEditor) {
            editor = (IOxygenBaseEditor) oxyEditor.getEditor(false);
          }
        }
      }
    }
    
    //If the XPathProcessor was already configured
    if (this.xpathProcessor != null) {
      //Reset the old configuration
      this.xpathProcessor.setContextProvider(null);
      // The processor is detached before the new providers are computed, and reattached below even
      // if they stay null.
      this.xpathProcessor.setInstanceProvider(null);
    }
      
      // editorInstance is set only for XPathEditor implementations. An XML text editor supplies
      // both providers, a JSON editor only an instance provider, and any other editor neither.
      if (editor != null && editor.getOxygenBaseEditor() instanceof XPathEditor) {
        this.editorInstance = editor.getOxygenBaseEditor();
        
        if (this.editorInstance instanceof AbstractXMLTextEditor) {
          this.contentCompletionProvider = 
              new XPathContextProvider () {
    
                @Override
                public String getXPathExpression(int evaluationType) {
                  return ((AbstractXMLTextEditor)editorInstance).getXpathExpresion(true, evaluationType);
                }
                
              };
          this.instanceProvider = ((AbstractXMLTextEditor)this.editorInstance).getXmlInstanceProvider();
        } else if (this.editorInstance instanceof JSONTextEditor) {
          JSONTextEditor jsonEditor = (JSONTextEditor) this.editorInstance;
          this.instanceProvider = jsonEditor.getSimplifiedInstanceCache();
        }
      }
      
    if (this.xpathProcessor != null) {
      //Associate the content completion provider
      this.xpathProcessor.setContextProvider(this.contentCompletionProvider);
      //Associate also the instance cache
      this.xpathProcessor.setInstanceProvider(this.instanceProvider);
    }
    
    // A descriptor exists only when a location resolved; it reads that location as UTF-8. The
    // effector is recreated in every case, with a null descriptor when there is no location.
    Descriptor editorDescriptor = null;
    if (this.editorLocation != null) {
      editorDescriptor = 
          new Descriptor() {
            
            @Override
            public URL getEditorLocation() {
              return editorLocation;
            }
            
            @Override
            public String getContentType() {
              return ContentTypeResolver.detectContentType(editorLocation);
            }
            
            @Override
            public NonCloseableReader createReader() {
              return new URLContentReader(editorLocation, "UTF-8", false);
            }
          };
    }
    
    this.effector = 
        new DescriptorXPathEffector(editorDescriptor) {

      @Override
      public String getXPathExpression(int caretPos) {
        //Do nothing
        return null;
      }
    };
    
  }
  
  
  @Override
  public Thread evaluate(
      String xPath, IElementEditor ee, boolean inFiles, boolean allowUpperCase) {
    // Stays null when nothing was started: an empty expression, no route, or canEvaluate false.
    Thread th = null;
    
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        // Captured later on the UI thread and read by finished to decide whether to restore focus.
        focusInEditor = sourceViewer.getTextWidget().isFocusControl();
      }
    });
    
    // An empty or null expression does not evaluate; finished is called at once, which clears the
    // reporter.
    if (xPath != null && xPath.length() > 0) {
      this.stopRequested = false;
      
      this.inFilesScope = inFiles || allowUpperCase;
      
      XPathEffector effector = null;
      
      //Evaluate the XPath in the current open context (file)
      if (this.editorInstance != null &&
          (ee == null || ResourceScope.CURRENT_FILE.equals(ee.getScope()))) {
        // The current-file route is taken when an editor instance exists and there is no element
        // editor or its scope is CURRENT_FILE. Otherwise the location effector is used, if
        // canEvaluate allows it.
        if (this.editorInstance instanceof AbstractXMLTextEditor) {
          ((AbstractXMLTextEditor)this.editorInstance).setXPathEffectorErrorListener(this.errorListener);
          
          // The XML text editor starts the evaluation itself and returns its thread; effector
          // stays null, so the generic block below is skipped.
          th = ((AbstractXMLTextEditor) this.editorInstance).xPath(
              xPath, messages.getString("XPath"), XPathVersionUtil.getVersionCode(xpathText),
              inFiles, allowUpperCase, this);
        } else if (this.editorInstance instanceof XPathEditor) {
          effector = ((XPathEditor) this.editorInstance).getXPathEffector();
        }
      } else {
        //Evaluate XPath in the indicated location
        if (this.canEvaluate()) {
          effector = this.effector;
        }
      }
      
      
      if (effector != null) {
        // The listener is attached on every evaluation, because updateEditor installs effectors
        // without it.
        effector.setErrorListener(this.errorListener);
        th = effector.evaluate(
                xPath, XPathVersionUtil.getVersionCode(xpathText),
                ee, allowUpperCase ? "XPATH" : "XPath", 
                inFiles, this);
      }
        
    } else {
      this.errorListener.finished();
    }

    return th;
  }
  

  @Override
  public boolean canEvaluate() {
    XMLResourcesScopePO xmlScope = 
        (XMLResourcesScopePO)Options.getInstance().getObjectProperty("xpath.in.files.scope");
    
    // True with an editor instance or a location. Otherwise it is false only when the version code
    // is 1 and the in-files scope option is CURRENT_FILE.
    return this.editorInstance != null || this.editorLocation != null ||
        (XPathVersionUtil.getVersionCode(this.xpathText) != 1) ||
        (XPathVersionUtil.getVersionCode(this.xpathText) == 1 && ResourceScope.CURRENT_FILE != xmlScope.getScopeEnum());
  }

  @Override
  public String[] getPreferencePageIds() {
    return new String[] {EditorPlugin.computePreferencesPageID("XPathPreferencePage")};
  }

  @Override
  public void dispose() {
    if (this.processor != null) {
      this.processor.dispose();
    }
  }

  /**
   * Compute the error location from an exception
   * 
   * @param t The exception
   * @return The line and column location in a array
   */
  private int[] computeErrorLocation(Throwable t) {
    // -1 marks an unknown line or column, and stays -1 for anything that is not an
    // XPathEvaluationException.
    int line = -1;
    int column = -1;
    
    if (t instanceof XPathEvaluationException) {
      Location location = null;
      // Only when the version code is not 1 is the cause chain searched, for the first Saxon
      // XPathException with a locator.
      if (XPathVersionUtil.getVersionCode(this.xpathText) != 1) {
        XPathException xPathException = null;
        Throwable cause = t.getCause();
        while(cause != null) {
          if(cause instanceof XPathException) {
            xPathException = (XPathException) cause;
            break;
          }
          cause = cause.getCause();
        }
        
        if (xPathException != null && xPathException.getLocator() != null) {
          location = xPathException.getLocator();
        }
      }
      
      if (location != null) {
        if (location instanceof NestedLocation) {
          NestedLocation nestLocation = (NestedLocation) location;
          line = nestLocation.getLocalLineNumber();
          if (line < 0) {
            line = nestLocation.getLineNumber() - 1;
          }
          column = nestLocation.getColumnNumber();
        } else {
          line = location.getLineNumber() - 1;
          column = location.getColumnNumber();
        }
      }
    }
 
    return new int[] {line, column};
  }

  @Override
  public void resetEditor() {
    // Passing null clears the editor, the location and the providers, and leaves an effector with
    // no descriptor.
    this.setEditor(null);
  }

  @Override
  public void editorClosed(IOxygenBaseEditor editor) {
    // Acts only when a location was resolved and the closed editor is the one in use. The rebuild
    // skips the open-editor lookup, so later evaluations use the location.
    if (this.editorLocation != null && this.editorInstance == editor) {
      this.updateEditor(this.editor, false);
    }
  }

  @Override
  public boolean hasEditor() {
    return this.editor != null;
  }

  @Override
  public boolean mustStop() {
    return stopRequested;
  }
  
  /**
   * Stop the evaluation.
   */
  public void stop() {
    // Sets the volatile flag that mustStop reports. evaluate clears it again when the next
    // non-empty expression starts.
    this.stopRequested = true;
  }
}
