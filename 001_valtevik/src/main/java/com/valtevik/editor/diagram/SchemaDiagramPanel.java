/*
 * A schema diagram panel for an editor: it builds a viewport and a drawing component for an XML
 * Schema model, then connects the two. The constructor wires the component to its property
 * dialogs, renderer, diagram controller, edit handler, context menu and drag-and-drop, in the
 * order each piece needs. The diagram controller, viewport and component are shared by the
 * anonymous overrides and the public methods, which mostly pass work on to the controller,
 * viewport or context-menu handler. The menu actions read the viewport's current selection or root
 * view when they run, not when they are created.
 */
package com.valtevik.editor.diagram;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.diagram.transfer.SchemaDragSourceListener;
import com.valtevik.editor.diagram.transfer.SchemaDropHandler;
import com.valtevik.editor.editors.DropHandler;
import com.valtevik.editor.editors.xsd.diagram.DiagramComponent;
import com.valtevik.editor.editors.xsd.diagram.SchemaDiagramComponent;
import com.valtevik.editor.editors.xsd.flatten.SchemaFlattener;
import com.valtevik.editor.editors.xsd.ui.SchemaComponentSelector;
import com.valtevik.editor.editors.xsd.ui.annotations.AnnotationsDialog;
import com.valtevik.editor.editors.xsd.ui.contextmenu.FeatureChangeNotifier;
import com.valtevik.editor.editors.xsd.ui.contextmenu.SchemaContextMenuHandler;
import com.valtevik.editor.editors.xsd.ui.directives.DirectivePropertiesDialog;
import com.valtevik.editor.editors.xsd.namespaces.SchemaNamespacesDialog;
import com.valtevik.editor.license.LicenseManager;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.FontUtil;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.generator.samples.SampleXmlGenerator;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

import ro.sync.emf.common.notify.AdapterFactory;
import ro.sync.emf.common.notify.impl.AdapterFactoryImpl;
import ro.sync.emf.ecore.EStructuralFeature;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.xsdeditor.XsdEditorProfile;
import ro.sync.exml.editor.xsdeditor.XsdEditorSettings;
import ro.sync.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.sync.exml.schemadiagram.abstracts.ExpandableView;
import ro.sync.exml.schemadiagram.abstracts.LongOperationCallback;
import ro.sync.exml.schemadiagram.abstracts.SchemaComponentEditor;
import ro.sync.exml.schemadiagram.abstracts.ViewRendererAdapter;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.ui.theme.DefaultTheme;
import ro.sync.ui.theme.Theme;
import ro.sync.xml.encoding.EncodingDetector;
import ro.sync.xsd.ElementDeclaration;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.SchemaProblem;
import ro.sync.xsd.model.edit.ModelEditSupport;
import ro.sync.xsd.support.SchemaComponents;
import ro.sync.xsd.support.SchemaLoader;
import ro.sync.xsd.ui.diagram.ComponentView;
import ro.sync.xsd.ui.diagram.DiagramState;
import ro.sync.xsd.ui.diagram.SchemaDiagramEditor;
import ro.sync.xsd.ui.diagram.SchemaDiagramPanelBase;
import ro.sync.xsd.ui.diagram.SchemaViewRenderer;
import ro.sync.xsd.ui.diagram.XSDSchemaViewport;
import ro.sync.xsd.ui.diagram.handler.SchemaEditorHandler;

/**
 * The panel implements both editor interfaces itself, so the context-menu handler receives it
 * twice, once as the schema diagram editor and once as the component editor.
 */
public class SchemaDiagramPanel extends SchemaDiagramPanelBase implements SchemaDiagramEditor, SchemaComponentEditor<SchemaProblem>  {
  
  /**
   * System ID of the <code>DocGenerator</code> schema.
   */
  public static final String DOC_GENERATOR_URI = "file:///DocGenerator.xsd";
  
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SchemaDiagramPanel.class.getName());
  
  /**
   * The diagram controller.
   */
  private DiagramController diagramController;

  /**
   * Schema editor handler.
   */
  private SchemaEditorHandler schemaEditorHandler;
  

  /**
   * The context menu.
   */
  private final MenuManager contextMenu = new AuthorMenuManager();
  
  /**
   * Expand all action.
   */
  AbstractSchemaAction expandAllAction = new AbstractSchemaAction(
      "Expand_all", null, Icons.EXPAND_ALL) {
    @Override
    public void performAction() {
      // Going through Object lets the compiler accept a cast between unrelated types; the check
      // happens at run time, against the view that is selected when the action runs.
      ExpandableView selectedView = (ExpandableView) (Object) getSchemaViewport().getSelectedView();
      if (selectedView != null) {
        try {
          // Layout updates stay off while the subtree expands, so the layout runs once rather than
          // once per node; the finally block turns them back on even if expandAll throws.
          getDiagramComponent().setLayoutUpdatesEnabled(false);
          selectedView.expandAll(new LongOperationCallback() {
            @Override
            public int askToContinue() {
              // The callback is asked while a long expansion runs, and returns the first value in
              // the array the question dialog gives back for the button the user chose.
              return ErrorMessenger.getInstance().showComplexQuestionDialog(
                      messages.getString("Warning"),
                      messages.getString("Operation_taking_long_time")
                              + ". " + messages.getString("Do_you_want_to_continue"),
                      new String[] {
                              messages.getString("Yes"),
                              messages.getString("Yes_until_finished"),
                              messages.getString("No") },
                      new int[] { 0, 2, 1 }, null, 0)[0];
            }
          });
        } finally {
          getDiagramComponent().setLayoutUpdatesEnabled(true);
        }
      }
    }
  };
  
  /**
   * Collapse all action.
   */
  AbstractSchemaAction collapseAllAction = new AbstractSchemaAction(
      "Collapse_all", null, Icons.COLLAPSE_ALL) {
    @Override
    public void performAction() {
      // Only the selected view's subtree is collapsed; with no selection nothing happens.
      ExpandableView selectedView = (ExpandableView) (Object) getSchemaViewport()
              .getSelectedView();
      if(selectedView != null) {
        selectedView.collapseAll();
      }
    }
  };

  /**
   * Flatten schema action.
   */
  AbstractSchemaAction flattenSchemaAction = new AbstractSchemaAction("Flatten_schema", null) {
    {
      setText(messages.getString("Flatten_schema") + "...");
    }
    
    @Override
    protected void performAction() {
      // The root view's system id is the schema's URL; it is looked up as a workspace file, and
      // only a match is flattened, using the file's location URL.
      String url = schemaViewport.getRootView().getSystemId();
      if (url != null) {
        try {
          IFile schemaFile = ResourceLocator.findFile(new URL(url));
          if (schemaFile != null) {
            new SchemaFlattener().flatten(schemaFile.getLocationURI().toURL().toString());
          }
        } catch (MalformedURLException e) {
          // A system id that is not a valid URL skips flattening, and the error is logged only at
          // debug level.
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.valueOf(e), e);
          }
        }
      }
    }
  };
  
  /**
   * Save as image action.
   */
  AbstractSchemaAction saveAsImageAction = new AbstractSchemaAction("Save_as_Image", null) {
    {
      setText(messages.getString("Save_as_Image") + "...");
    }
    
    @Override
    public void performAction() {
      // The current theme is kept so the finally block can restore it after the export.
      Theme instance = Theme.getInstance();
      try {
        getDiagramComponent().setImageExportMode(true);
        // The image is drawn with the default theme and in export mode, so its colours don't
        // depend on the theme the user has chosen; the finally block undoes both changes even if
        // saving fails.
        Theme.setInstance(new DefaultTheme());
        getDiagramComponent().saveAsImage();
      } finally {
        getDiagramComponent().setImageExportMode(false);   
        Theme.setInstance(instance);
      }
    }
  };

  /**
   * Action used to generate sample XML instances for the current schema.
   */
  AbstractSchemaAction generateSampleXmlAction = new AbstractSchemaAction("Generate_sample_xml_files", null, Icons.GENERATE_SAMPLE_XML) {
    
    {
      setText(messages.getString("Generate_sample_xml_files") + "...");
    }
  
    @Override
    public void performAction() {
      String globalElementName = null;
      String schemaLocation = null;
  
      // The selected view, if any, supplies both the schema location and the root element to
      // suggest to the sample generator.
      ComponentView keySchemaObject =
              (ComponentView) (Object) (schemaViewport.getSelectedView());
      if (keySchemaObject != null) {
        schemaLocation = keySchemaObject.getSystemId();
        // Get the name of the global element from the components that are
        // displayed in the diagram.
        Object component = keySchemaObject.getComponent();
        // The displayed component is resolved first, so a view that shows a reference can still
        // yield an element declaration.
        SchemaProblem schemaObject = SchemaComponents.resolve((SchemaProblem) component);
        if(schemaObject instanceof ElementDeclaration) {
          ElementDeclaration globElem =  ((ElementDeclaration) schemaObject).resolveDeclaration();
          // A name is passed only for an element declaration that is not abstract and has an owner
          // schema; otherwise the generator gets a null element name.
          if (!globElem.isAbstract() && globElem.getOwnerSchema() !=null) {
            globalElementName = globElem.getDeclaredName();
          }
        }
      }
      // With no selection, or a selected view without a system id, the root view's system id is
      // used instead.
      if (schemaLocation == null) {
        schemaLocation = schemaViewport.getRootView().getSystemId();
      }
      SampleXmlGenerator.showDialog(SwtUtil.getActiveShell(), schemaLocation, globalElementName);
    }
  };
  
  /**
   * The options action.
   */
  AbstractSchemaAction optionsAction = new AbstractSchemaAction("Options", null, Icons.OPTIONS) {
    {
      setText(messages.getString("Options") + "..."); //$NON-NLS-1$
    }
    
    @Override
    public void performAction() {
      // The dialog opens on the schema editor page, and the array limits the dialog to that page
      // and the properties page.
      PreferencesUtil.createPreferenceDialogOn(
          getDiagramComponent().getShell(),
          EditorPlugin.computePreferencesPageID("SchemaEditorPreferencePage"),
          new String[] {
              EditorPlugin.computePreferencesPageID("SchemaEditorPreferencePage"),
              EditorPlugin.computePreferencesPageID("SchemaEditorPropertiesPage")}, 
          null).open();
    }
  };
    
  /**
   * Schema context-menu handler.
   */
  private SchemaContextMenuHandler contextMenuHandler;
  
  /**
   * Composite container.
   * 
   * @param parent Composite parent.
   * @param location      URL of the schema file.
   * @param componentSelector Component selector.
   * @param loader        Model edit support passed to the base panel.
   */
  public SchemaDiagramPanel(Composite parent, final String location, 
      final SchemaComponentSelector componentSelector, ModelEditSupport loader) {
    // Later steps in this constructor depend on earlier ones: the viewport must exist before the
    // component that takes it, and the component must exist before the dialogs that use its shell
    // and before the renderer, controller and handler.
    super(componentSelector, loader);
    
    // Create the viewport of the schema diagram
    schemaViewport = new XSDSchemaViewport(this) {
      @Override
      public void reloadToState(final ViewState state, AdapterFactoryImpl adapterFactoryImpl) {
        // Redraw is off while the viewport reloads to the saved state, so the component repaints
        // once at the end rather than at each step of the rebuild.
        getDiagramComponent().setRedraw(false);
        super.reloadToState(state, adapterFactoryImpl);
        getDiagramComponent().setRedraw(true);
      };

      @Override
      public void reloadToState(DiagramState state, AdapterFactory adapterFactory) {
        getDiagramComponent().setRedraw(false);
        super.reloadToState(state,  adapterFactory);
        getDiagramComponent().setRedraw(true);
      }
    };
    
    // Create the component which will show the components of the schema(the diagram)
    diagramComponent = new SchemaDiagramComponent<SchemaProblem>(parent, (AbstractSchemaViewport)schemaViewport, schemaViewport, location) {
      // This flag holds the image export mode; setImageExportMode and isImageExportMode only write
      // and read it.
      private boolean editingEnabled;
      
      @Override
      public void horizontalScrollBarSelected(SelectionEvent transferEvent) {
        super.horizontalScrollBarSelected(transferEvent);
        // The null check covers scroll events that arrive before the controller is assigned below;
        // once it exists, the visible area is refreshed after each scroll.
        if (SchemaDiagramPanel.this.diagramController != null) {
          // The area may have changed due to the selection.
          SchemaDiagramPanel.this.diagramController.refreshArea(true);
        }
      }

      @Override
      protected FontData getDiagramFont() {
        FontData n = super.getDiagramFont();
        // The schema location of the diagram picks the font: the DocGenerator schema gets the
        // documentation font, and any other schema keeps the inherited font.
        if (DOC_GENERATOR_URI.equals(schemaLocation)) {
          // The DocGenerator schema diagram uses its own font
          n = FontUtil.getDocumentationFont();
        }
        return n;
      }

      @Override
      public void verticalScrollBarSelected(SelectionEvent transferEvent) {
        super.verticalScrollBarSelected(transferEvent);
        if(SchemaDiagramPanel.this.diagramController != null){
          // The area may have changed due to the selection.
          SchemaDiagramPanel.this.diagramController.refreshArea(true);
        }
      }
     
      @Override
      public void addComponent(Object o, Rectangle rectangle) {
        // The rectangle passed in is shifted by the component's origin and changed in place; for
        // example, origin (20, 30) and a rectangle at (5, 5) give (25, 35).
        Point o2 = getOrigin();
        rectangle.x += o2.x;
        rectangle.y += o2.y;
        super.addComponent(o, rectangle);
      }

      @Override
      protected int getDndOperations() {
        return 7;
      }

      @Override
      protected DropHandler createDropHandler() {
        // Drops onto the diagram go to a schema drop handler that is tied to this panel.
        return new SchemaDropHandler(SchemaDiagramPanel.this);
      }

      @Override
      protected void beginUpdate() {
        ((AbstractSchemaViewport)viewport).setCenterRootViewOnScreen(false);
        super.beginUpdate();
      }
      
      @Override
      protected void endUpdate() {
        ((AbstractSchemaViewport)viewport).setCenterRootViewOnScreen(true);
        super.endUpdate();
      }
      

      @Override
      protected org.eclipse.swt.graphics.Rectangle getVisibleArea() {
        // The inherited area is trimmed by the scaled root padding at top and bottom and widened
        // by one pixel; for example, padding 10 at scale 1.5 gives 15, so (0, 0, 400, 300) becomes
        // (0, 15, 401, 271).
        org.eclipse.swt.graphics.Rectangle r = super.getVisibleArea();
        int padding = SchemaDiagramPanel.this.getVerticalPadding();
        return new org.eclipse.swt.graphics.Rectangle(r.x, r.y + padding, r.width + 1, r.height - 2 * padding + 1);
      }

      @Override
      public void setImageExportMode(boolean exportMode) {
        editingEnabled = exportMode;
      }
      
      @Override
      public boolean isImageExportMode() {
        return editingEnabled;
      }
    };
      
    // The three property dialogs below share the diagram component's shell as their parent.
    Shell shell = getDiagramComponent().getShell();

    // Register the Namespaces properties editor
    SchemaNamespacesDialog namespaceEditor = new SchemaNamespacesDialog(shell);
    schemaViewport.setSchemaPropertiesEditor(namespaceEditor);

    // Register the Directive property editor.
    DirectivePropertiesDialog directivepropDiag = new DirectivePropertiesDialog(shell);
    schemaViewport.setSchemaDirectivePropertiesEditor(directivepropDiag);

    // Register the Annotations editor
    AnnotationsDialog annotationsEditor 
      = new AnnotationsDialog(shell);
    schemaViewport.setAnnotationsEditor(annotationsEditor);
    
    // Create the renderer
    SchemaViewRenderer diagramRenderer = new SchemaViewRenderer(diagramComponent);    
    // The adapter joins the renderer to the component, so the viewport draws through the component
    // it hosts.
    schemaViewport.setViewRenderer(new ViewRendererAdapter(diagramComponent, diagramRenderer));
    
    schemaViewport.setHostComponent(diagramComponent);
    // Set the component selector
    schemaViewport.setComponentSelector(componentSelector);
    
    // The controller and component refer to each other, so the component is given the controller
    // as soon as it is created.
    diagramController = new DiagramController((SchemaDiagramComponent)diagramComponent);
    ((SchemaDiagramComponent)diagramComponent).setDiagramController(diagramController);
    
    // Initialize the schema editor handler
    schemaEditorHandler = new SchemaEditorHandler(diagramController, diagramComponent) {
      @Override
      public void featureChanged(EStructuralFeature change) {
        // Feature changes reported by the handler are forwarded to the component selector given to
        // the constructor.
        FeatureChangeNotifier.notifyChange(componentSelector, change);
      }
    };
    schemaViewport.setSchemaEditorHandler(schemaEditorHandler);

    contextMenu.setRemoveAllWhenShown(true);
    // The menu is created on the diagram component and set as its menu, so a right-click there
    // opens it.
    final Menu editorMenu = contextMenu.createContextMenu((Control) diagramComponent);
    ((Control) diagramComponent).setMenu(editorMenu);
    
    contextMenu.addMenuListener(new IMenuListener() {
      @Override
      public void menuAboutToShow(IMenuManager manager) {
        // Without a license the listener adds nothing, and because the menu is cleared on each
        // show, it stays empty.
        if (LicenseManager.getInstance().isLicensed()) {
          List selectedPaths = schemaViewport.getSelectedPaths();
          List<?> selectedViews = schemaViewport.getSelectionModel().getSelectedViews();
          
          // The selection-specific items come first and need a non-empty selection;
          // contextMenuHandler must already be set by setContextMenuHandler. The last argument is
          // true when more than one view is selected.
          if(selectedPaths != null && selectedPaths.size() > 0){
            contextMenuHandler.fillContextMenu(
                ((DiagramComponent)diagramComponent).getShell(), 
                contextMenu, 
                selectedPaths, 
                schemaViewport.getPathToSelectAfterRemove(), 
                diagramContext,
                SchemaDiagramPanel.this, 
                SchemaDiagramPanel.this,
                componentSelector,
                selectedViews.size() > 1);
            contextMenu.add(new Separator());
          }
          
          // The general actions are added on every licensed show, whether or not anything is
          // selected.
          contextMenu.add(expandAllAction);
          contextMenu.add(collapseAllAction);
          contextMenu.add(new Separator());
          contextMenu.add(saveAsImageAction);
          contextMenu.add(generateSampleXmlAction);
          contextMenu.add(flattenSchemaAction);
          contextMenu.add(new Separator());
          contextMenu.add(optionsAction);
  
          SwtUtil.prepareMenu(contextMenu);
        }
      }
    });
    
    ((Control)diagramComponent).addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The menu manager belongs to this panel, so it is disposed together with the diagram
        // component.
        contextMenu.dispose();
      }
    });
    
    // Set drag and drop.
    DragSource component = new DragSource(((Control) diagramComponent), DND.DROP_MOVE | DND.DROP_COPY
        | DND.DROP_LINK);
    // Drags carry the local selection, so they can only be read by drop targets inside the same
    // application.
    component.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
    component.addDragListener(new SchemaDragSourceListener(this) {
      @Override
      public void dragFinished(DragSourceEvent event) {
        super.dragFinished(event);
        // The component's drag-in-progress flag is cleared after the inherited handling, whether
        // the drag was dropped or cancelled.
        getDiagramComponent().dragInProgress = false;
      }
    });
    
    // The parent composite gets a drop target that accepts nothing: both callbacks set the
    // operation to none, so drops that miss the diagram component are refused.
    DropTarget dt = new DropTarget(parent, DND.DROP_NONE);
    DropTargetAdapter dropAdapter = new DropTargetAdapter() {
      @Override
      public void dropAccept(DropTargetEvent event) {
        event.detail = DND.DROP_NONE;
      }

      @Override
      public void dragOver(DropTargetEvent event) {
        event.detail = DND.DROP_NONE;
      }
    };
    dt.addDropListener(dropAdapter);
  }
  
  /**
   * @return The flag that states if the schema handler is enabled or not.
   */
  public boolean isSchemaHandlerEnabled() {
    // This needs the constructor to have finished, because the handler is created there.
    return schemaEditorHandler.isEnabled();
  }
  
  /**
   * Refresh the diagram. Force reload of the document's model.
   */
  public void refreshDiagram() {
    // The controller reloads the document's model and rebuilds the diagram from it.
    diagramController.reload();
  }
  
  /**
   * Enable/disable editing in the diagram side.
   * 
   * @param editingEnable <code>true</code> if editing is enabled.
   */
  public void setEditingEnabled(boolean editingEnable) {
    // The flag goes only to the controller, which decides whether diagram edits are allowed.
    diagramController.setEditable(editingEnable);
  }
  
  /**
   * @return The diagram component.
   */
  public SchemaDiagramComponent getDiagramComponent() {
    // The cast holds because the constructor always assigns a SchemaDiagramComponent.
    return (SchemaDiagramComponent)diagramComponent;
  }
  
  /**
   * Test method.
   * 
   * @param args arguments
   */
	public static void main(String[] args) {
		try {
			// Creates the shell
			final Shell shell;
			// A standalone run: the diagram is shown in a scrolled shell for a sample schema on
			// disk, with no component selector and no model edit support.
			Display display = new Display();
			shell = new Shell(display);

			// Creates the container, a scroll composite
			shell.setLayout(new GridLayout());
			ScrolledComposite composite = new ScrolledComposite(shell, SWT.H_SCROLL | SWT.V_SCROLL);
			GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
			composite.setLayoutData(layoutData);

			// Load the sample schema
			File locationFile = new File("samples/personal.xsd");
			InputSource inSrc = new InputSource(EncodingDetector.getInstance().createReader(locationFile));
			inSrc.setSystemId(locationFile.toString());

			// Both the loader and the loaded model must be set on the panel before the event loop
			// starts, so the diagram has something to draw.
			SchemaLoader xsdLoader = new SchemaLoader(new XsdEditorSettings(XsdEditorProfile.STANDARD), null);
			SchemaDocument xsdModel = xsdLoader.load(inSrc);
			SchemaDiagramPanel schemaDiagramPanel = new SchemaDiagramPanel(composite, locationFile.getAbsolutePath(), null, null);

			// Initialize the panel with the loader and the schema
			schemaDiagramPanel.setSchemaLoader(xsdLoader);
			schemaDiagramPanel.setSchemaModel(xsdModel);
			composite.setContent(schemaDiagramPanel.getDiagramComponent());
			composite.setExpandHorizontal(true);
			composite.setExpandVertical(true);

			// Open the view
			shell.open();
			// This is the usual SWT event loop: it dispatches events until the shell closes, then
			// disposes the display.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			display.dispose();
		} catch (Throwable e) {
			// Any failure, including one thrown while loading the schema, is logged rather than
			// thrown out of main.
			LOGGER.error(String.valueOf(e), e);
		}
	}

	@Override
	public Object getRootComponent() {
		// The diagram component is the widget that is reported as the editor's root.
		return getDiagramComponent();
	}

	/**
	 * Set schema context-menu handler.
	 * 
	 * @param contextMenuHandler Schema context-menu handler.
	 */
	public void setContextMenuHandler(SchemaContextMenuHandler contextMenuHandler) {
	  // This must be set before the context menu opens with a selection and before
	  // handleFeatureChange is called, because both use it without a null check.
	  this.contextMenuHandler = contextMenuHandler;
	}

  /**
   * Display annotations (xs:documentation children of xs:annotation instances
   * will be displayed).
   * 
   * @param show <code>true</code> to show annotations.
   */
  public void setShowAnnotations(boolean show) {
    // The flag goes to the viewport, which shows or hides the documentation text in the diagram.
    schemaViewport.setShowAnnotationsInSchemaDiagram(show);
  }

  /**
   * @return the vertical padding.
   */
  private int getVerticalPadding() {
    // Padding grows with zoom; for example, padding 10 at scale 2.0 gives 20, and the cast drops
    // any fraction.
    return (int) (schemaViewport.getRootViewPadding() 
        * schemaViewport.getScaleFactor());
  }
  
  /**
   * Handle the change of an emf feature.
   * @param change The changed feature.
   */
  public void handleFeatureChange(EStructuralFeature change) {
    // The change is passed on to the context-menu handler, so setContextMenuHandler must have been
    // called first.
    contextMenuHandler.handleFeatureChange(change);
  }
}
