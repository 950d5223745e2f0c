/*
 * Hosts the schema diagram editing page. It builds a diagram panel and a properties controller
 * around a schema manager and one shared command stack. Each load parses the schema into a fresh
 * manager off the UI thread, then installs it through an undoable swap command on that same stack,
 * so undoing a reload brings back the previous model. Applying a swap rewires the diagram,
 * properties controller, locator and view helper, and restores the caret anchor. Command stack
 * listeners keep the schema version provider and the action handler in step, while focus, option
 * and version listeners trigger change checks and refreshes.
 */
package com.valtevik.editor.editors.xsd.diagram2;

import com.valtevik.editor.editors.ValidationBaseEditor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.CaretCharListener;
import com.valtevik.editor.editors.xml.DiagramEditorPage;
import com.valtevik.editor.editors.xml.BaseEditorPage;
import com.valtevik.editor.editors.xsd.diagram.DiagramComponent;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;
import com.valtevik.editor.editors.xsd.diagram2.actions.DesignPageActionHandler;
import com.valtevik.editor.editors.xsd.diagram2.properties.PropertiesController;
import com.valtevik.editor.editors.xsd.diagram.DiagramView;
import com.valtevik.editor.editors.xsd.diagram2.view.DiagramViewHelper;
import com.valtevik.editor.diagram.SchemaDiagramPanel;
import com.valtevik.editor.editors.xsd.ui.SchemaComponentSelector;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.AttributesView;
import com.valtevik.editor.view.FacetsView;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INavigationLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.execution.StoppedByUserException;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.NonCloseableStringReader;
import ro.sync.basic.util.Equaler;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.contentcompletion.ContentCompletionManager;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.ecss.extensions.api.link.ElementLocatorProvider;
import ro.sync.emf.common.command.AbstractCommand;
import ro.sync.emf.common.command.Command;
import ro.sync.emf.common.command.CommandStack;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.RefreshSupport;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.DocumentLoadException;
import ro.sync.exml.editor.format.FormatOptions;
import ro.sync.exml.editor.ProgressRunner;
import ro.sync.exml.editor.tree.state.DefaultTreeState;
import ro.sync.exml.editor.tree.state.TreeState;
import ro.sync.exml.editor.XMLOperationProcessor;
import ro.sync.exml.editor.xmleditor.ComponentsCollectorEditor;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.exml.editor.xmleditor.text.EditorTextProvider;
import ro.sync.exml.editor.xsdeditor.IXmlSchemaVersionProvider;
import ro.sync.exml.editor.xsdeditor.XsdEditor;
import ro.sync.exml.editor.xsdeditor.SchemaVersionChange;
import ro.sync.exml.options.Options;
import ro.sync.exml.workspace.api.editor.page.WSEditorPage;
import ro.sync.options.OptionsListener;
import ro.sync.ui.application.ApplicationTask;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.SchemaProblem;
import ro.sync.xsd.model.SchemaManager;
import ro.sync.xsd.model.SchemaSource;
import ro.sync.xsd.model.SchemaUtil;
import ro.sync.xsd.command.SchemaCommandStack;
import ro.sync.xsd.command.SchemaCommandStackEvent;
import ro.sync.xsd.command.SchemaCommandStackListener;
import ro.sync.xsd.pagexsd.PageContext;
import ro.sync.xsd.pagexsd.SchemaVersionListener;
import ro.sync.xsd.pagexsd.DiagramElementLocator;
import ro.sync.xsd.pagexsd.anchor.AnchorUtil;
import ro.sync.xsd.pagexsd.view.properties.tree.PropertiesTreeModel;
import ro.sync.xsd.ui.diagram.XSDSchemaViewport;
import ro.sync.xsd.ui.diagram.SchemaDiagram;
import ro.sync.xsd.ui.diagram.IndexPathModelState;

/**
 * Implementează prin componenta SWT pagina Schema Designer.
 */
public class XsdDesignPage extends BaseEditorPage implements DiagramEditorPage, PageContext, SchemaComponentSelector  {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XsdDesignPage.class);
  /**
   * Created once in the constructor and never replaced; every diagram operation on this page goes
   * through this panel.
   */
  private SchemaDiagramPanel diagramView;
  /**
   * Starts as the empty manager made in the constructor and is reassigned whenever a
   * SwapSchemaCommand executes or is undone, so callers should not hold on to it across a reload.
   */
  private SchemaManager schemaManager;
  /**
   * Root schema of the current manager; null until the first swap has run.
   */
  private SchemaDocument schema;
  /**
   * Taken once from the constructor's manager and handed to every manager created by later loads,
   * so the undo history spans reloads.
   */
  private CommandStack commandStack;
  /**
   * Recreated on each load and removed before the next load and on dispose, so at most one
   * instance is registered.
   */
  private SchemaCommandStackListener versionListener;
  /**
   * Null until the first swap; a new locator is created on every swap and is returned both as the
   * element iterator and as the fallback locator provider.
   */
  private DiagramElementLocator locatorProvider;
  /**
   * Serves as the diagram's context menu handler and also listens to the command stack, so its
   * action states follow undo and redo.
   */
  private DesignPageActionHandler actionHandler;
  /**
   * Componenta care se ocupă cu view-ul arborelui de Schema Designer
   */
  private DiagramViewHelper viewHelper;
  /**
   * Control pentru prietăți
   */
  private PropertiesController propertiesController;
  /**
   * Model-ul intern pentru tree table
   */
  private DiagramView propertiesTreeModel;
  /**
   * Poziția salvată a cursorului în diagramă
   */
  private Anchor savedCaretAnchor;
  /**
   * Stare pentru arbore
   */
  private TreeState treeState = new DefaultTreeState();
  /**
   * Controlează interfața cu versiunea de XML Schema
   */
  private SchemaVersionListener schemaVersionListener = new SchemaVersionListener() {
    // The refresh is posted asynchronously, so it runs on the UI thread after the notification has
    // returned.
    public void schemaVersionChanged(SchemaVersionChange change) {
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          // The diagram is rebuilt before the properties controller refreshes.
          getRefreshSupport().refresh(); 
          propertiesController.refresh();
        }
      });
    }
  };
  /**
   * Dacă true atunci nu reîncărcăm câtă vreme doar focalizăm pagina
   */
  private boolean focusReloadSuspended = false;
  /**
   * Păstrează comportamentul editorului de XSD când e vorba despre diagramă
   */
  private boolean caretPinned = true;

  /**
   * Stays null until setComponentsCollector is called; until then, loads skip the working set
   * collector.
   */
  private ComponentsCollectorEditor componentsCollector;
  
  /**
   * Creates the design page.
   * 
   * @param parent The parent composite.
   * @param part The parent editor instance.
   */
  public XsdDesignPage(Composite parent, AbstractMultiPageXmlEditor part) {
    super(parent, part);

    // A single column with zero margins lets the diagram panel fill the page content.
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    content.setLayout(gridLayout);

    // The parent editor must be an XsdEditor, otherwise this cast throws ClassCastException.
    IXmlSchemaVersionProvider schemaVersionProvider = ((XsdEditor)part).getXMLSchemaVersionProvider();
    // Holds no loaded schema yet; it supplies the command stack that all later managers share and
    // the model the first swap's undo returns to.
    schemaManager = new SchemaManager(schemaVersionProvider, null);
    commandStack = schemaManager.getCommandStack();
    
    
    // Built before the diagram panel because the panel takes the controller as a constructor
    // argument.
    propertiesController = new PropertiesController(
        XsdDesignPage.this,
        content.getShell(),
        schemaVersionProvider);
    propertiesController.setSchemaManager(schemaManager);
    
    diagramView = new SchemaDiagramPanel(
        content, 
        getSystemID(), 
        this, 
        propertiesController);
    diagramView.setSchemaManager(schemaManager);
    // The viewport and the controller share one properties manager, so property edits from either
    // side act on the same state.
    diagramView.getViewport().setPropertiesManager(propertiesController.getPropertiesManager());

    actionHandler = new DesignPageActionHandler(this);
    diagramView.setContextMenuHandler(actionHandler);
    diagramView.getDiagramComponent().addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        // The flag is read when focus arrives; a task that is already posted is not cancelled if
        // the flag is set afterwards.
        if (!focusReloadSuspended) { 
        	SwtUtil.asyncExec(new Runnable() {
            @Override
            public void run() {
              // The editor state is read again when the task runs on the UI thread, so a save that
              // started after focus arrived still suppresses the check.
              if (part.isEnablePageReload() && !part.isSaving()) {
                logger.debug("FOCUS GAINED, checking for file change.");
                XsdDesignPage.this.checkForChange();
              }
            }
          });
        }
      }
    });
    
    // Version changes reported by the provider from here on trigger the diagram and properties
    // refresh.
    schemaVersionProvider.addXMLSchemaVersionListener(schemaVersionListener);
  }
  
  /**
   * Nu mai verifică modificarea fișierului la primirea focusului.
   */
  public void suspendFocusReload() {
    focusReloadSuspended = true;
  }
  
  /**
   * Reia verificarea modificării fișierului la primirea focusului.
   */
  public void resumeFocusReload() {
    focusReloadSuspended = false;
  }

  @Override
  protected List<OptionsListener> createOptionListeners() {
    // Each listener watches one option key, and its update runs when that key changes; the null
    // checks cover updates that arrive before the panel exists.
    List<OptionsListener> listeners = new ArrayList<>();
    /*
     * Listener care reacţionează la opţiunile pentru diagramă.
     */
    listeners.add(new OptionsListener(new String[] {
        "show.additional.properties.in.diagram"
    }) {
      public void update() {
        if (diagramView != null) {
          diagramView
              .getViewport()
              .setShowAdditionalPropertiesInSchemaDiagram(
                  XsdDesignPage.options.getBooleanProperty("show.additional.properties.in.diagram"));
        }
      }
    });

    listeners.add(new OptionsListener(new String[] {
        "show.documentation.in.diagram"
    }) {
      // Reads the current boolean value each time, so toggling the option shows or hides
      // annotations immediately.
      public void update() {
        if (diagramView != null) {
          diagramView.setShowAnnotations(XsdDesignPage.options
              .getBooleanProperty("show.documentation.in.diagram"));
        }
      }
    });
    /*
     * Orice s-a schimbat printre opţiunile lui Additional Properties.
     */
    listeners.add(new OptionsListener(new String[] {
        "additional.properties.in.diagram"
    }) {
      // Only notifies the viewport; it rereads the additional properties configuration itself.
      public void update() {
        if (diagramView != null) {
          diagramView.getViewport().additionalPropertiesInSchemaDiagramChanged();
        }
      }
    });
    return listeners;
  }

  @Override
  protected void loadPageInternal(URL url, Reader reader, boolean isNewFile, boolean hidePossibleExceptions) throws IOException {
    // Listeners from the previous load are detached first, so repeated loads do not register
    // duplicates.
    if (commandStack != null && versionListener != null) {
      commandStack.removeCommandStackListener(versionListener);
    }
    if (commandStack != null) {
      commandStack.removeCommandStackListener(actionHandler);
    }
    boolean listenersAttached = false;

    // The URL must be non-null; its string form becomes the system id used for the parsed schema.
    InputSource is = new InputSource(reader);
    is.setSystemId(url.toString());

    try {
      IXmlSchemaVersionProvider schemaVersionProvider = ((XsdEditor)parentEditor).getXMLSchemaVersionProvider();
      // The new manager is built on the existing command stack, so the upcoming swap lands in the
      // shared undo history.
      final SchemaManager localSchemaManager = new SchemaManager((SchemaCommandStack) commandStack, schemaVersionProvider, null);
      if (componentsCollector != null) {
        localSchemaManager.setWorkingSetCollector(componentsCollector.getWorkingSetCollector());
      }
      // One-element arrays carry the result and the failure out of the anonymous task, because
      // captured locals cannot be reassigned.
      final Throwable[] catchedExceptionHolder = new Throwable[1];
      final SchemaDocument[] schemaDocumentHolder = new SchemaDocument[1];
      // The task catches every Exception itself, so failures are recorded here and rethrown on the
      // calling thread after the progress run ends.
      ProgressRunner.runWithProgress(new ApplicationTask() {
        public void execute() {
          try {
            schemaDocumentHolder[0] = localSchemaManager.loadSchema(is);
          } catch (Exception e) {
            catchedExceptionHolder[0] = e;
          }
        }
      }, "Parse Main Schema");
      // Rethrows the recorded failure with its own type. IOException and RuntimeException leave
      // the method unchanged, SAXException and StoppedByUserException are turned into
      // DocumentLoadException by the catch blocks below, and any other checked exception is
      // wrapped in an IOException.
      if (catchedExceptionHolder[0] != null) {
        if (catchedExceptionHolder[0] instanceof IOException) {
          throw (IOException)catchedExceptionHolder[0];
        } else if (catchedExceptionHolder[0] instanceof SAXException) {
          throw (SAXException)catchedExceptionHolder[0];
        } else if (catchedExceptionHolder[0] instanceof StoppedByUserException) {
          throw (StoppedByUserException)catchedExceptionHolder[0];
        } else if (catchedExceptionHolder[0] instanceof RuntimeException) {
          throw (RuntimeException)catchedExceptionHolder[0];
        } else if (catchedExceptionHolder[0] instanceof Error) {
          throw (Error)catchedExceptionHolder[0];
        } else {
          throw new IOException(catchedExceptionHolder[0]);
        }
      }
      // May be null; the version update below checks for this.
      SchemaDocument localSchemaDoc = schemaDocumentHolder[0];
      
      // Adaug un command care ia manageru local si il pune pe cel de pe diagrama, manager care are  
      // asociata pagina de SWT Design Page. 
      ((SchemaCommandStack) commandStack).execute(new SwapSchemaCommand(schemaManager, localSchemaManager, (SchemaCommandStack) commandStack), false);
      
      // Adaug listener di commandStack.
      versionListener = new VersionUpdateListener((SchemaCommandStack) commandStack);
      // The listeners are added only after the swap has executed, so the swap itself is not
      // reported to them.
      commandStack.addCommandStackListener(versionListener);
      commandStack.addCommandStackListener(actionHandler);
      listenersAttached = true;

      // Flushing clears the whole history, including the swap just pushed, so such a load cannot
      // be undone.
      if (hidePossibleExceptions) {
        commandStack.flush();
      }
  
      // A null event makes the handler recompute its action states for the new stack contents.
      actionHandler.commandStackChanged(null);
      // Publishes the loaded document's version attribute and schema version so that version
      // listeners refresh.
      if (localSchemaDoc != null && schemaVersionProvider != null) {
        schemaVersionProvider.updateXMLSchemaVersion(localSchemaDoc.getVersionAttribute(), localSchemaDoc.getSchemaVersion());
      } 
    } catch (SAXException e) {
      // Only the parser's message is carried into the load exception.
      throw new DocumentLoadException(e.getMessage());
    } catch (StoppedByUserException stoppedByUserEx) {
      // Cancellation is reported with a fixed message, and the original exception is kept as the
      // cause.
      DocumentLoadException cce = new DocumentLoadException("Operation canceled by user.");
      cce.initCause(stoppedByUserEx);
      throw cce;
    } finally {
      if (!listenersAttached && commandStack != null) {
        if (versionListener != null) {
          commandStack.addCommandStackListener(versionListener);
        }
        commandStack.addCommandStackListener(actionHandler);
      }
      // The reader is closed on every path, including failures and cancellation.
      reader.close();
    }
  }
  
  /**
   * Update command when the schema document update is finished.
   *
   */
  private final class VersionUpdateListener extends SchemaCommandStackListener {
    /**
     * Registers against the shared schema command stack passed in by loadPageInternal.
     */
    private VersionUpdateListener(SchemaCommandStack commandStack) {
      super(commandStack);
    }

    /**
     * After every stack change it inspects the command's result. When the first result element is
     * a SchemaDocument, its version attribute and schema version are pushed to the editor's
     * version provider. reconfigureModified runs in every case, even when the event carries no
     * command.
     */
    protected void onCommandStackChanged(SchemaCommandStackEvent eventResult) {
      Command updateCommand = eventResult.command;
      if (updateCommand != null) {
        Collection<?> result = updateCommand.getResult();
        if (result != null && !result.isEmpty()) {
          // Only the first result element is examined; any others are ignored.
          Object obj = result.iterator().next();
          if (obj instanceof SchemaDocument) {
            String versionAttribute = ((SchemaDocument)obj).getVersionAttribute();
            String version = ((SchemaDocument)obj).getSchemaVersion();

            ((XsdEditor)getParentEditor()).getXMLSchemaVersionProvider().updateXMLSchemaVersion(versionAttribute, version);
          }
        }
      }
      reconfigureModified();
    }
  }
  
  /**
   * Operație ce înlocuiește schema de pe diagramă.
   *
   */
  private class SwapSchemaCommand extends AbstractCommand {
    /**
     * undoSchema is the manager active before the load, and redoSchema is the freshly loaded one.
     */
    private final SchemaManager undoSchema;
    private final SchemaManager redoSchema;
    private final SchemaCommandStack schemaCommandStack;
    
    public SwapSchemaCommand(
        SchemaManager undoSchema, 
        SchemaManager redoSchema, 
        SchemaCommandStack schemaCommandStack) {
      this.undoSchema = undoSchema;
      this.redoSchema = redoSchema;
      this.schemaCommandStack = schemaCommandStack;
    }
    
    /**
     * Executing and redoing both install the loaded manager, while undo reinstalls the previous
     * one.
     */
    public void execute() {
      applySchemaModel(redoSchema);
    }
    
    public void undo() {
      applySchemaModel(undoSchema);
    }
    
    /**
     * Pune pe diagramă schema dată.
     * @param schemaManagerToUse
     *          Schema manager inclus în această operaţie.
     */
    private void applySchemaModel(SchemaManager schemaManagerToUse) {
      // The anchor is captured before the fields change, because getCaretPositionAnchor resolves
      // it against the current manager and diagram.
      Anchor oldAnchor = getCaretPositionAnchor();
      // Writes the page's own fields, so every page method sees the new model once this returns.
      schemaManager = schemaManagerToUse;
      schema = schemaManagerToUse.getRootResource() != null ? schemaManagerToUse.getRootResource().getSchema() : null;
      // The command stack gets the new schema's context so that later commands run against it.
      if (schema != null) {
        schemaCommandStack.setSchemaContext(schema.getSchemaContext());
      }
      
      diagramView.setSchemaManager(schemaManagerToUse);
      propertiesController.setSchemaManager(schemaManagerToUse);
      // The editor's read-only state is reapplied to the stack, the viewport and the controller
      // after the model change.
      reconfigureReadOnly();

      locatorProvider = new DiagramElementLocator();
      if (schema != null) {
        diagramView.setSchema(schema);
      }
      // The previous helper is disposed before its replacement is built on the new model.
      if (viewHelper != null) {
        viewHelper.dispose();
      }
      viewHelper = new DiagramViewHelper(parentEditor, diagramView, propertiesController, treeState);
      // Updated only when the properties tree already exists and is alive; otherwise
      // getPropertiesTreeModel builds it lazily from the current schema.
      if (propertiesTreeModel != null && !propertiesTreeModel.isDisposed() && schema != null) {
        propertiesTreeModel.setSchema(schema, componentsCollector.getWorkingSetCollector(), schemaManagerToUse);
        propertiesTreeModel.refreshModel(false);
      }
      
      // Refreshes the page's change time after the model swap.
      updateChangeTime();
      // The caret is restored against the new model through setCaretPositionAnchor, so the current
      // pinned flag applies.
      if (schema != null && oldAnchor != null) { 
        setCaretPositionAnchor(oldAnchor);
      }
    }
    
    public void redo() {
      execute();
    }
    
    /**
     * Always reports the command as ready, so the stack never refuses the swap.
     */
    protected boolean prepare() {
      return true;
    }
  }
  
  /**
   * Remembers whether the caret position should be kept when the anchor is restored.
   */
  @Override
  protected void pageDeactivated() {
    // The value stored here is what later setCaretPositionAnchor calls pass on; before the first
    // deactivation it stays true.
    caretPinned = AnchorUtil.computeCaretPinned(diagramView);
  }

  @Override
  public void addDynamicContributions(IMenuManager menuManager, String menuID) {
  }

  @Override
  public void associateSchema() {
  }

  @Override
  public void associateStylesheet() {
  }

  /**
   * Returns a {@link NonCloseableReader} over the serialized schema.
   * 
   * @param active If true, the diagram editing is stopped.
   * @return the reader for the EditorPage.
   */
  @Override
  public NonCloseableReader createReader(boolean active) {
    // Stays an empty reader when there is no root resource or no schema yet, or when serialization
    // fails.
    NonCloseableReader reader = new NonCloseableStringReader("");

    SchemaSource schemaSource = (SchemaSource)schemaManager.getRootResource();
    if (schemaSource != null && schema != null) {
        try {
          // Serializes the current root resource using the parent editor's format options.
          reader = schemaSource.createReader(FormatOptions.forEditor(getParentEditor()));
        } catch (IOException e) {
          // The failure is only logged, and the caller receives the empty reader.
          logger.error(e.toString(), e);
        }
    } 
    
    // syncExec makes this call block until any inline diagram edit has been stopped on the UI
    // thread.
    if (active) {
      SwtUtil.syncExec(new Runnable() {
        @Override
        public void run() {
          if (diagramView.getViewport() != null) {
            diagramView.getViewport().stopEditing();
          }
        }
      });
    }
    
    return reader;
  }

  @Override
  public SpellCheckTextSourceFactory createSpellCheckTextSourceFactory() {
    return null;
  }

  @Override
  public void discardAllUndoableEdits() {
    // Drops the whole undo and redo history of the shared stack.
    if (commandStack != null) {
      commandStack.flush();
    }
  }

  @Override
  public ContentCompletionManager getCCManager() {
    return null;
  }

  /**
   * @return The text selected in the diagram.
   */
  public String getSelectedText() {
    // Builds a new find and replace target on every call and reads its selection.
    return getFindReplaceTarget().getSelectionText();
  }

  @Override
  public Anchor getCaretPositionAnchor() {
    // Resolved against the current manager and diagram, so the result depends on which model the
    // last swap installed.
    return AnchorUtil.getCaretAnchor(schemaManager, diagramView);
  }

  @Override
  public AbstractSchemaAction getCommonAction(String id) {
    return actionHandler.getCommonAction(id);
  }

  @Override
  public Context getContext() {
    return null;
  }

  @Override
  public ElementIterator getElementIterator() {
    // Same object as the fallback locator; null before the first load.
    return locatorProvider;
  }

  @Override
  public ElementLocatorProvider getFallbackLocatorProvider() {
    return locatorProvider;
  }

  @Override
  public IFindReplaceTarget getFindReplaceTarget() {
    // A new target wrapping the diagram, the controller and this page is created on every call.
    return new DiagramFindReplaceTarget(diagramView, propertiesController, this);
  }

  @Override
  public String getPageID() {
    return "Design";
  }
  
  @Override
  public AbstractSchemaAction getPluggableAction(String id) {
    return actionHandler.getPluggableAction(id);
  }

  @Override
  public String getTitleTag() {
    return "Design";
  }
  
  @Override
  public boolean prettyPrintContentOnSwitch() {
    return false;
  }

  @Override
  public void putDoctype(String publicId, String systemId) {
    // Not needed
  }

  @Override
  public void putProperties(Map properties) {
    // Not needed  
  }

  @Override
  public void removeDynamicContributions() {
  }

  @Override
  public void setCaretPositionAnchor(Anchor anchor) {
    // Passes the pinned flag recorded at the last deactivation.
    AnchorUtil.setCaretAnchor(anchor, schemaManager, diagramView, caretPinned);
  }

  @Override
  public void setCurrentCharListener(CaretCharListener clist) {
    // Do nothing
  }

  @Override
  public void showLocation(DocumentPositionedInfo dpi) {
    // invokeAndWait blocks the caller until the location has been shown.
    ErrorMessenger.getInstance().invokeAndWait(new Runnable() {
      @Override
      public void run() {
        try {
          // Diagram notifications are off while navigating, and the finally block turns them back
          // on even if showing the location throws.
          diagramView.getDiagramComponent().setNotificationsEnabled(false);
          AnchorUtil.showLocation(diagramView, propertiesController, schemaManager, schema, dpi, FormatOptions.forEditor(getParentEditor()), new EditorTextProvider(parentEditor.getOxygenBaseEditor()) {
            // The diagram has no text to offer, so this provider returns null for every column.
            public String getTextAt(int column) {
              return null;
            }
          });
        } finally {
          diagramView.getDiagramComponent().setNotificationsEnabled(true);
        }
      }
    });
  }
  
  @Override
	public String getXpathExpresion(boolean isAbsoluteExpr, int offset) throws BadLocationException {
		return null;
	}

  @Override
  protected String getGenericHelpPageID() {
    return "xml-schema-diagram-introduction";
  }

  @Override
  public void openComponentLocation(SchemaProblem schemaProblem, boolean tryWithOpennedFiles, boolean asText) {
    // Delegates with the schema verify option set to false.
    openSchemaLocation(schemaProblem, tryWithOpennedFiles, asText, false);
  }
  
  @Override
  public boolean setFocus() {
    return diagramView.getDiagramComponent().setFocus();
  }
  
  @Override
  public void setFont(Font font) {
    // After the component has been disposed, font changes are ignored.
    if (diagramView.getDiagramComponent().isDisposed()) {
      return;
    }
    diagramView.getDiagramComponent().setFont(font);
  }
  
  /**
   * Deschide la editorul asociat locația indicată de eroare. 
   * @param schemaProblem Eroarea.
   * @param tryWithOpennedFiles Dacă încercăm şi fişiere deja deschise
   * @param asText Dacă true, editorul părinte este comutat înainte și după deschidere.
   * @param asSchemaVerifyOption Opțiune transmisă la calculul adresei.
   */
  public void openSchemaLocation(
      SchemaProblem schemaProblem, 
      boolean tryWithOpennedFiles, 
      boolean asText,
      boolean asSchemaVerifyOption) {
    try {
      // A null URL means no location could be resolved, and nothing is opened.
      URL url =
          AnchorUtil
          .getProblemURL(
              schema, 
              schemaProblem, 
              tryWithOpennedFiles,
              asSchemaVerifyOption);
      
      if (url != null) {
        // The parent editor is activated both before and after openURLs, so it is the active
        // editor when opening starts and again once it ends.
        if (asText) {
          SwtUtil.activateEditor(getParentEditor());
        }
        getParentEditor().openURLs(new URL[] {url}, "text/xsd");
        if (asText) {
          SwtUtil.activateEditor(getParentEditor());
        }
      }
    } catch (IOException e) {
      ErrorMessenger.getInstance().showErrorMessage(e);
    }
  }
  
  public void openReference(String href, XMLAnchor shortcut) {
    Object anchor = null;
    try {
      // The third argument is true when the href is not equal to the current schema's system id;
      // schema must be loaded here.
      URL url =
          AnchorUtil
           .getReferenceURL(
              href, 
              shortcut, 
              !Equaler.verifyEquals(href, schema.getSystemId()));
      
      SwtUtil.activateEditor(getParentEditor());
      getParentEditor().openURLs(new URL [] {url}, "text/xsd");
      SwtUtil.activateEditor(getParentEditor());
    } catch (IOException e1) {
      ErrorMessenger.getInstance().showErrorMessage(e1);
    }
  }

  @Override
  public void dispose() {
    // The view helper and the version listener are released before the diagram component is
    // disposed and the base class cleans up.
    if (viewHelper != null) {
      viewHelper.dispose();
    }
    
    if (commandStack != null && versionListener != null) {
      commandStack.removeCommandStackListener(versionListener);
    }
    
    if (diagramView != null) {
      DiagramComponent diagramPanel = diagramView.getDiagramComponent();
      // Guards against disposing a component that is already gone.
      if (!diagramPanel.isDisposed()) {
        diagramPanel.dispose();
      }
      // Unhooks the properties tree from the diagram selection, so it stops receiving selection
      // events.
      if (propertiesTreeModel != null) {
        diagramView.getViewport().getSelectionModel().removeSelectionListener(propertiesTreeModel);
      }
    }
    
    super.dispose();
  }
  
  @Override
  public void undo() {
    // syncExec runs the undo on the UI thread and blocks the caller until it has finished; undoing
    // a load swap restores the previous schema manager.
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        commandStack.undo();
      } 
    });
  }
  
  @Override
  public void redo() {
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        commandStack.redo();
      } 
    });
  }

  /**
   * @return Componenta XSD Diagram.
   */
  public SchemaDiagramPanel getSchemaDiagram() {
    return diagramView;
  }

  /**
   * Return the schemaManager.
   * 
   * @return The schemaManager.
   */
  public SchemaManager getSchemaManager() {
    return schemaManager;
  }

  /**
   * @return Control-ul pentru prietăți.
   */
  public PropertiesController getPropertiesController() {
    return propertiesController;
  }

  @Override
  public boolean canUndo() {
    // Reflects the shared stack, which also holds load swaps unless a load flushed it.
    return commandStack.canUndo();
  }

  @Override
  public boolean canRedo() {
    return commandStack.canRedo();
  }

  /**
   * Must be paired with endCompoundEdit on the same stack so that the edits in between are
   * grouped.
   */
  @Override
  public void startCompoundEdit() {
    ((SchemaCommandStack) schemaManager.getCommandStack()).beginCompound();
  }

  @Override
  public void endCompoundEdit() {
    ((SchemaCommandStack) schemaManager.getCommandStack()).endCompound();
  }
  
  /**
   * Eager save current position.
   */
  @Override
  public void saveCurrentPosition() {
   // Each call overwrites the previously saved anchor.
   savedCaretAnchor = getCaretPositionAnchor();
  }

  @Override
  public void restoreLastSavedPosition() {
    // Does nothing until saveCurrentPosition has stored an anchor.
    if (savedCaretAnchor != null) {
      setCaretPositionAnchor(savedCaretAnchor);
    }
  }
  
  @Override
  public INavigationLocation createEmptyNavigationLocation() {
   // The empty and the current navigation location are built the same way, from this page.
   return new DiagramNavigationLocation(this);
  }
  
  @Override
  public INavigationLocation createNavigationLocation() {
   return new DiagramNavigationLocation(this);
  }

  /**
   * Returns the additional URLs to check for change, collected from the loaded schema.
   */
  @Override
  public URL[] getAdditionalURLsToCheckForChange() {
    // With a schema loaded, the URLs come from SchemaUtil for that schema; before the first load
    // the base class answer is used.
    if(schema != null){
      return SchemaUtil.getURLsToCheckForChange(schema);
    }
    return super.getAdditionalURLsToCheckForChange();
  }
  
  @Override
	protected boolean checkPathChangedForRevert() {
		// True only when a schema is loaded and its system id differs from the editor's, for
		// example after the editor's path changed.
		return schema != null && !parentEditor.getSystemId().equals(schema.getSystemId());
	}
  
 /**
  * @return Internal model of the properties tree.
  */
  public DiagramView getPropertiesTreeModel() {
    // Created lazily and created again after being disposed.
    if (propertiesTreeModel == null || propertiesTreeModel.isDisposed()) {
      propertiesTreeModel = new DiagramView(getParentEditor(), 
         (TreeTableModel) new PropertiesTreeModel(treeState), (ro.sync.outline.ComponentFilterProvider) getParentEditor(), this, treeState);
      
      // It is wired to the schema and registered as a diagram selection listener only when a
      // schema is already loaded at creation time.
      if (schema != null) {
        propertiesTreeModel.setSchema(schema, componentsCollector.getWorkingSetCollector(), schemaManager);
        // se face si register
        diagramView.getViewport().getSelectionModel().addSelectionListener(propertiesTreeModel);
      }
    }
    return propertiesTreeModel;
  }
  
  @Override
  protected HostComponent getHostComponent() {
    // Null while the panel does not exist.
    if (diagramView != null) {
      return diagramView.getDiagramComponent();
    }
    return null;
  }
  
  /**
   * Refreshes the diagram and the ID collector.
   */
  @Override
  public RefreshSupport getRefreshSupport() {
    // A new refresh object is returned on each call; it reads the panel and manager fields when
    // refresh runs.
    return new RefreshSupport() {
      @Override
      public void refresh() {
        // When content is alive, the diagram is rebuilt only if it has a root view, while the
        // parent editor's ID collector is reset either way.
        if (!content.isDisposed()) {
          XSDSchemaViewport schemaViewport = diagramView.getViewport();
          if (schemaViewport.getRootView() != null) {
            // The expansion state is captured before the rebuild and reapplied after it, so
            // expanded nodes survive the refresh.
            IndexPathModelState currentState = schemaViewport.buildIndexPathModelState();
            diagramView.rebuildDiagram();
            schemaViewport.reloadToState(
                currentState, 
                schemaManager.getAdapterFactory()); 
          }
          ((ValidationBaseEditor) parentEditor.getOxygenBaseEditor()).getIdCollector().reset();
        }
      }
    };
  }
  
  @Override
  protected void pageActivated() {
    // Posted asynchronously so focus is requested after activation has completed.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        // Set the focus on the diagram component.
        diagramView.getDiagramComponent().requestFocusFor(diagramView.getDiagramComponent());
        // The option is cleared as soon as it is seen true, so the attributes and facets views
        // open only on the first activation.
        if(Options.getInstance().getBooleanProperty("xsd.page.show.helper.views")){
          // Show the helper views only once.
          Options.getInstance().setBooleanProperty("xsd.page.show.helper.views", false);
          ErrorMessenger.getInstance().showDockableView(AttributesView.getViewID(), false);
          ErrorMessenger.getInstance().showDockableView(FacetsView.getViewID(), false);
        }
      }
    });
  }
  
  /**
   * Reconfigure the components accordingly with editor's current configuration.
   */
  public void reconfigureReadOnly() {
    // Every piece gets the same flag from the parent editor; the null checks allow calls made
    // before all fields exist.
    if (parentEditor != null) {
      if (commandStack != null) {
        ((SchemaCommandStack) commandStack).setReadOnly(parentEditor.isReadOnly());
      }
      if (diagramView != null) {
        diagramView.getViewport().setReadOnly(parentEditor.isReadOnly());
      }
      if (propertiesController != null) {
        propertiesController.setReadOnly(parentEditor.isReadOnly());
      }
    }
  }
  
  /**
   * @return <code>true</code> if the editor is read-only.
   */
  public boolean isEditorReadOnly() {
    return getParentEditor().isReadOnly();
  }
  
  @Override
  public Object getExpansionModel() {
    // The returned object is an IndexPathModelState, which restoreExpansionModel casts back.
    return diagramView.getViewport().buildIndexPathModelState();  
  }
  
  @Override
  public void restoreExpansionModel(Object treeSnapshot) {
    // The snapshot must come from getExpansionModel, otherwise the cast fails.
    diagramView.getViewport().reloadToState(
        (IndexPathModelState)treeSnapshot, 
        schemaManager.getAdapterFactory());
  }
  
  @Override
  public Object addAnnotation(
      DocumentPositionedInfo dpi, 
      String text,
      boolean error) throws BadLocationException {
    // No annotation is drawn; the location is only shown, and no handle is returned.
    showLocation(dpi);
    return null;
  }
  
  @Override
  public void removeAllAnnotations(String tagName) {
    // No annotations in Diagram.
  }
  
  @Override
  public void removeAnnotation(Object annotationDesc, String tagName) {
    // Nothing to do.
  }
  
  public void onStatusMessage(String statusMessage) {
  }

  @Override
  public WSEditorPage getPageAccess() {
    return null;
  }

	/**
	 * Setează colectorul de componente, care trebuie inițializat după crearea paginii.
	 * 
	 * @param componentsCollector
	 *          Colectorul de componente.
	 */
	public void setComponentsCollector(ComponentsCollectorEditor componentsCollector) {
	  // The collector must be non-null; it is applied to the current manager now and copied into
	  // each manager built by later loads.
	  this.componentsCollector = componentsCollector;
	  schemaManager.setWorkingSetCollector(componentsCollector.getWorkingSetCollector());
	}
  
  /**
   * @return Schema manager for this XSD design page.
   */
  public SchemaManager getWorkingSchemaManager() {
    // Returns the same manager as getSchemaManager, which changes with every swap.
    return schemaManager;
  }
  
  @Override
  public XMLOperationProcessor getXMLOperationProcessor() {
    return null;
  }
  
  @Override
  public void cancelCC() {
    // Only an inline edit that is in progress is stopped, with the flag set to true.
    XSDSchemaViewport diagramViewport = diagramView.getViewport();
    if(diagramViewport != null && diagramViewport.isEditInProgress()) {
      diagramView.getViewport().stopEditing(true);
    }
  }

  public SchemaDiagram getDiagramViewport() {
    // Returns the same panel as getSchemaDiagram.
    return getSchemaDiagram();
  }
}
