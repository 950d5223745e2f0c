/*
 * Shared base for the profiler views, which show profiling results of an XSLT debugging session in
 * a tree. The constructor reads four display flags from Options and registers one listener per
 * flag that re-reads it and refreshes the viewer; dispose removes those listeners again.
 * ProfilerListener callbacks from the debugger swap placeholder inputs (collecting, summarizing,
 * cleared) into the viewer through asyncExec, so the tree is only touched on the UI thread. Export
 * actions in the context menu ask for a target file, write it through ProfilerExporter using an
 * ExpansionStateProvider that reads the live viewer state and currentData, then open the result in
 * an editor.
 */
package com.valtevik.dxsl.infoarea.profiler;

import com.valtevik.dxsl.infoarea.InfoAreaView;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.AuthorMenuManager;
import com.valtevik.editor.swtutil.FileSaveDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.sync.debugger.engine.model.ExecutionPoint;
import ro.sync.debugger.engine.profiler.ExpansionStateProvider;
import ro.sync.debugger.engine.profiler.HotSpotList;
import ro.sync.debugger.engine.profiler.HotSpotNode;
import ro.sync.debugger.engine.profiler.InvocationTree;
import ro.sync.debugger.engine.profiler.InvocationTreeNode;
import ro.sync.debugger.engine.profiler.ProfilerExporter;
import ro.sync.debugger.engine.profiler.ProfilerListener;
import ro.sync.debugger.engine.profiler.ProfilingData;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.options.Options;
import ro.sync.options.OptionsListener;

public abstract class AbstractProfilerView extends InfoAreaView 
	implements ProfilerListener {

	  /**
	   * Used by the export actions and by openExportedFile to log failures with their stack
	   * traces.
	   */
	  private static Logger logger = LoggerFactory.getLogger(AbstractProfilerView.class);

	/**
	 * True if the time column is visible
	 */
	protected boolean showTime = Options.getInstance().getBooleanProperty(
	    "profiler.show.time");
	/**
	 * True if the inherent time column is visible
	 */
	protected boolean showInherentTime = Options.getInstance().getBooleanProperty(
	    "profiler.show.inherent.time");
	/**
	 * True if the invocation count column is visible
	 */
	protected boolean showInvocationCount = Options.getInstance().getBooleanProperty(
	    "profiler.show.invocation.count");
	/**
	 * True if to show the time percentage as an absolute value from the total time
	 */
	protected boolean percentageAbsolute = Options.getInstance().getBooleanProperty(
	    "profiler.percentage.absolute");
	/**
	 * Putting in placeholder which the current data needs to be reconstruct
	 */
	protected final Object lock = new Object();
	/**
	 * Put in input when cleared
	 */
	protected final Object clearedPlaceholder = new Object();
	/**
	 * Put in input while profiling is in progress
	 */
	protected final Object collectingPlaceholder = new Object();
	/**
	 * Put in input while summarizing the data
	 */
	protected final Object summarizingPlaceholder = new Object();
	/**
	 * The message shown while data is being collected
	 */
	protected static final String collectingDataMessage = 
	      messages.getString("Collecting_data") + "...";
	/**
	 * The message shown while summarizing data
	 */
	protected static final String summarizingDataMessage = 
	      messages.getString("Summarizing_data") + "...";
	/**
	 * The currently available data. The summarized profiling information or the
	 * hotspots list
	 */
	protected ProfilingData currentData = null;
	/**
	 * The icon for the time column
	 */
	protected Image timeIcon = Icons.TIME.createImage();
	/**
	 * The icon for the invocation count column
	 */
	protected Image invocationIcon = Icons.INVOCATION_COUNT.createImage();
	/**
	 * The icon for the percent column
	 */
	protected Image percentIcon = Icons.PERCENT.createImage();
	/**
	 * The icon for the inherent time column
	 */
	protected Image inherentIcon = Icons.INHERENT_TIME.createImage();
	/**
	 * The icon used for the export action
	 */
	protected Image exportIcon = Icons.EXPORT.createImage();
	/**
	 * Listener used to listen for changes in profiling options
	 */
	private List propertyListeners = new ArrayList(3);
	/**
	 * Built once in the constructor by createExpansionStateProvider and handed to
	 * ProfilerExporter, so exports can ask which nodes are expanded and fetch the data at export
	 * time.
	 */
	protected ExpansionStateProvider expansionStateProvider = null;
	/**
	 * The manager for the context menu
	 */
  private final MenuManager contextMenuManager = new AuthorMenuManager();
	/**
	 * The maximum number of levels expanded automatically
	 */
	protected static final int MAX_EXPAND_DEPTH = 5;

	/**
	 * Constructor
	 */
	public AbstractProfilerView(){
	   super();
	   
    // Each icon is created when the fields are initialized and registered here, so its lifetime
    // follows this view's image registration.
    registerImage(timeIcon);
    registerImage(inherentIcon);
    registerImage(invocationIcon);
    registerImage(percentIcon);
    registerImage(exportIcon);
    
    // Called from the constructor, so an override runs before a subclass's own field initializers
    // have run.
    expansionStateProvider = createExpansionStateProvider();
    
    // Each listener watches a single option key, copies the new value into its flag and calls
    // refresh(true) so labels are recomputed for the added or removed column.
    this.propertyListeners.add(new OptionsListener(
        new String[]{"profiler.show.time"}) {
      public void update() {
        showTime = Options.getInstance().getBooleanProperty(
            "profiler.show.time");
        viewer.refresh(true);
      }
    });
    this.propertyListeners.add(new OptionsListener(
        new String[]{"profiler.show.inherent.time"}) {
      public void update() {
        showInherentTime = Options.getInstance().getBooleanProperty(
            "profiler.show.inherent.time");
        viewer.refresh(true);
      }
    });
    this.propertyListeners.add(new OptionsListener(
        new String[]{"profiler.show.invocation.count"}) {
      public void update() {
        showInvocationCount = Options.getInstance().getBooleanProperty(
            "profiler.show.invocation.count");
        viewer.refresh(true);
      }
    });
    this.propertyListeners.add(new OptionsListener(
        new String[]{"profiler.percentage.absolute"}) {
      public void update() {
        percentageAbsolute = Options.getInstance().getBooleanProperty(
            "profiler.percentage.absolute");
        viewer.refresh(true);
      }
    });
		// The listeners stay registered with the global Options until dispose runs; a view that is
		// never disposed keeps receiving updates.
		for (Iterator i = this.propertyListeners.iterator(); i.hasNext();) {
      OptionsListener listener = (OptionsListener) i.next();
      Options.getInstance().addPropertyListener(listener);
    }
  }
	
  /**
   * @see com.valtevik.dxsl.infoarea.InfoAreaView#dispose()
   */
  @Override
  public void dispose() {
    // Listeners are unregistered before super.dispose so no option change can refresh a viewer
    // that is being torn down.
    for (Iterator i = this.propertyListeners.iterator(); i.hasNext();) {
      OptionsListener listener = (OptionsListener) i.next();
      Options.getInstance().removePropertyListener(listener);
    }
    this.propertyListeners = null;
    this.contextMenuManager.dispose();
    super.dispose();
  }
	
	/**
	 * Creates the tree viewer of this profiler view.
	 * 
	 * @param tree the parent of the tree viewer
	 * @return the tree viewer
	 */
	protected abstract TreeViewer createTreeViewer(Composite tree);
	
	/**
	 * Subclasses must implement this method and return the additional controls that form
	 * this profiler view.
	 * 
	 * @param tree the parent of the additional controls that might be needed
	 */
	protected abstract void createAdditionalControls(Composite tree);
	
	/**
	 * Creates the expansion state provider.
	 * 
	 * @return the expansion state provider
	 */
	protected ExpansionStateProvider createExpansionStateProvider(){
	   return new ExpansionStateProvider(){
      // Only the last element of the path is checked, so the path must be non-empty and end with
      // the element as it appears in the viewer.
      public boolean isExpanded(List path) {
         TreeViewer v = (TreeViewer)viewer;
         return v.getExpandedState(path.get(path.size() - 1));
      }
      // Returns currentData at call time rather than a copy, so an export sees whatever data the
      // view holds when it runs.
      public Object getData() {
         return currentData;
      }
	   };
	}
	
	/**
	 * @see com.valtevik.dxsl.infoarea.InfoAreaView#buildTreeControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected org.eclipse.swt.widgets.Control buildTreeControl(Composite parent) {
		// The subclass viewer is created first and its additional controls are placed after it in
		// the same parent.
		TreeViewer viewer = createTreeViewer(parent);
		createAdditionalControls(parent);

		// Expanding any node by the user triggers the automatic expansion of single-child chains
		// done by ExpansionListener.
		viewer.addTreeListener(new ExpansionListener(viewer));
		org.eclipse.swt.widgets.Menu menu = this.contextMenuManager.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);

		// Add actions for the context menu
    contextMenuManager.add(new AbstractSchemaAction("Export_to_HTML", "Profiler"){
       @Override
       public void performAction() {
         exportToHtml();
       }
    });
    contextMenuManager.add(new AbstractSchemaAction("Export_to_XML", "Profiler"){
			 @Override
       public void performAction() {
				 exportToXml();
			 }
		});
    contextMenuManager.add(new AbstractSchemaAction("View_settings", "Profiler"){
          @Override
          public void performAction() {
            showSettings();
          }
       });
    // The menu is configured only after all three actions are added, so the configuration sees the
    // full item list.
    SwtUtil.prepareMenu(contextMenuManager);

		// installViewer is called last, once the listener and menu are attached; the returned Tree
		// is the control the base view places.
		installViewer(viewer);
		return viewer.getTree();
	}

	/**
	 * Returns the chosen file, or null when the dialog is cancelled or the user declines to
	 * overwrite an existing file. Only the first selected resource is used.
	 */
	private IFile showFileSaveDialog(String[] extensions) throws MalformedURLException {
		IFile chosenFile = null;		
		FileSaveDialog dialog = new FileSaveDialog(getSite().getShell(),
            extensions,
            1, 8192,
						false);
		if (dialog.open() == Window.OK) {
			// When the dialog is performed successfully
			chosenFile = (IFile) dialog.getSelectedResources()[0];
			// A name without an extension gets the first filter's, as the export writes it.
			if (chosenFile.getFileExtension() == null) {
				chosenFile = chosenFile.getParent().getFile(new Path(chosenFile.getName() + extensions[0].substring(1)));
			}
			if (chosenFile.exists()) {
				// if the file already exists ask for a confirmation
				if (!SwtUtil.showConfirmDialog(getSite().getShell(),
            		messages.getString("Overwrite"),
            		messages.getString("Overwrite") + " " + chosenFile.getName() + "?")) {
					chosenFile = null;
				}
			}
		}
		return chosenFile;
	}
	
	/**
	 * Export to HTML format
	 */
	private void exportToHtml() {
		// Any failure while choosing, writing or opening is logged and reported to the user with
		// the exception message; nothing propagates to the menu action.
		try {
			IFile fileToSave = showFileSaveDialog(new String[] { "*.html",
					"*.htm", "*" });
			if (fileToSave != null) {
				writeHtmlFile(ResourceLocator.getURL(fileToSave).toString());
				// Opening happens only after writeHtmlFile returned without throwing, so a partial
				// export is never opened.
				openExportedFile(fileToSave);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			SwtUtil.showError(
					getSite().getShell(), "Could not export to html : " + e.getMessage());
		}
	}

	/**
	 * Export to XML format 
	 */
	private void exportToXml() {
			// Same flow as exportToHtml, with XML filters and the XML writer.
			try {
				IFile fileToSave = showFileSaveDialog(new String[] { "*.xml",
						"*" });
				if (fileToSave != null) {
					writeXmlFile(ResourceLocator.getURL(fileToSave).toString());
					openExportedFile(fileToSave);
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				SwtUtil.showError(
						getSite().getShell(),
						"Could not export to xml : " + e.getMessage());
			}
	}	
	
	/**
	 * Opens the newly exported file in an editor
	 * 
	 * @param file 
	 * 			The newly exported and saved file
	 */
	private void openExportedFile(final IFile file) {
		// Posted to the UI thread; refreshLocal with DEPTH_ZERO makes the workspace notice the
		// file that was written through a URL rather than through the resource API, before the
		// editor is opened.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					try {
						file.refreshLocal(IResource.DEPTH_ZERO,
								new NullProgressMonitor());
					} catch (OperationCanceledException ex) {
					}
					// When this is possible, open it automatically
					IDE.openEditor(EditorPlugin.getActiveWorkbenchWindow().getActivePage(), file, true);
				} catch (Exception ex) {
					// A failure to refresh or open is only logged as a warning, because the export
					// itself has already succeeded.
					logger.warn(ex.getMessage(), ex);
				}
			}
		});
	}
	
	/**
	 * Write the profiling data in a HTML format, that will be supplied as the
	 * argument for the write method.
	 * 
	 * @param fileName
	 *          The name of the file where to write the HTML document with the
	 *          profiling information.
	 * @throws TransformerException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	protected void writeHtmlFile(String fileName) 
	    throws TransformerException, SAXException, IOException,
	          ParserConfigurationException {
		if (fileName.lastIndexOf(".") == -1) {
			fileName += ".html";
		}
    // The expansion state provider lets the exporter query the viewer's current expanded nodes and
    // the current data.
    ProfilerExporter.exportHtml(expansionStateProvider, fileName);
	}

	/**
	 * Write the profiling data in a XML format
	 * 
	 * @param fileName The file name to save.
	 * @throws IOException
	 */
	protected void writeXmlFile(String fileName) throws IOException {
		// A name with no dot at all gets ".xml" appended, e.g. "report" becomes "report.xml"; a
		// name like "out.xml" is kept as is.
		if (fileName.lastIndexOf(".") == -1) {
			fileName += ".xml";
		}
    ProfilerExporter.exportXml(expansionStateProvider, fileName);
  }

	/**
	 * Show the settings page
	 */
	protected void showSettings() {
		// Opens the preferences dialog filtered to the profiler page only, where the four display
		// options read by this view are edited.
		PreferencesUtil.createPreferenceDialogOn(
				getSite().getShell(),
				EditorPlugin.computePreferencesPageID("ProfilerPage"),
				new String[] { EditorPlugin.computePreferencesPageID("ProfilerPage") }, null).open();
	}
	
	/**
	 * @see com.valtevik.dxsl.infoarea.InfoAreaView#showSelectedResource(InfoAreaView.ShowContext)
	 */
	@Override
	public void showSelectedResource(InfoAreaView.ShowContext callback) {
		ExecutionPoint resource = null;
		// Only the first selected element is considered; for an empty selection it is null and
		// nothing is shown.
		Object selectedElement = ((IStructuredSelection)this.viewer.getSelection()).getFirstElement();
		if(selectedElement instanceof InvocationTreeNode){
			InvocationTreeNode node = (InvocationTreeNode)selectedElement;
			resource = 
        node.getProfileInfo().getLocation(); 
		}
		else if(selectedElement instanceof HotSpotNode){
			HotSpotNode node = (HotSpotNode)selectedElement;
			resource = node.getProfileInfo().getLocation();
		}
		
		// Elements that are neither invocation tree nodes nor hotspot nodes, such as the
		// placeholder objects, leave resource null and are ignored.
		if(resource != null){
		  showResource(resource);
		}
	}

	public void debuggerStopped(ExecutionPoint target) {
	}

	public void debuggerStarted(List breakpoints, String inputFile,
			String xslFile, String outputFile) {
		// Data is dropped immediately on the calling thread, while the placeholder swap below
		// waits for the UI thread.
		this.currentData = null;
		Display.getDefault().asyncExec(
        new Runnable(){
          public void run(){
          	// The view may have been closed before the posted runnable executes, so a disposed
          	// control is skipped.
          	if(viewer.getControl().isDisposed()){
          		return;
          	}
          	
            try{
              // Redraw is turned off while the input changes and always restored in finally, even
              // if setInput throws.
              viewer.getControl().setRedraw(false);
              viewer.setInput(collectingPlaceholder);
            }
            finally{
              viewer.getControl().setRedraw(true);
            }
          }
        });
		
	}

	public void debuggerFinished(float cpuTime, DocumentPositionedInfo failureReason) {
		// Finishing a run always shows the cleared placeholder; currentData is left as it is,
		// unlike clear().
		showClearedState();
	}

	public void debuggerResumed(ExecutionPoint state) {
	}

	public void hotSpotListAvailable(HotSpotList hotSpotList) {
	}
	
	public void invocationTreeAvailable(InvocationTree tree) {
	}
	
	public void sumarizationStarted() {
		Display.getDefault().asyncExec(
        new Runnable(){
          public void run(){
          	// Same disposal guard and redraw handling as in debuggerStarted, but with the
          	// summarizing placeholder as input.
          	if(viewer.getControl().isDisposed()){
          		return;
          	}
          	
            try{
              viewer.getControl().setRedraw(false);
              viewer.setInput(summarizingPlaceholder);
            }
            finally{
              viewer.getControl().setRedraw(true);
            }
          }
        });
	}

	/**
	 * Clear the profiling data
	 */
	public void clear() {
		// Nothing happens when no data is held, so repeated clears do not post extra UI updates.
		if(this.currentData != null){
			this.currentData = null;
			showClearedState();
		}
	}
	
	/**
	 * Set the cleared placeholder
	 */
	private void showClearedState(){
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				// The input is changed only once a content provider is set, since setInput on a
				// viewer without one is not allowed by JFace.
				if(viewer.getContentProvider() != null){
					viewer.setInput(clearedPlaceholder);
				}
			}
		});
	}
	
	/**
	 * Compute the number of levels to be expanded
	 * @param node The node to be checked
	 * @return The expansion depth
	 */
	protected static int computeExpandDepth(TreeNode node) {
		// Counts levels down a chain of single-child nodes, stopping at a leaf, at the first node
		// with several children, or at MAX_EXPAND_DEPTH. Example: root with one child A that has
		// two children gives depth 1, move to A, depth 2, then break, so 2 levels open and A's
		// children show. A leaf returns 0.
		int depth = 0;
		while (depth < MAX_EXPAND_DEPTH && !node.isLeaf()) {
			depth++;
			if (node.getChildCount() > 1) {
				break;
			}
			node = node.getChildAt(0);
		}
		return depth;
	}
	
	public void profilerStateChanged(boolean enabled) {
	}
	
	/**
	 * The expansion listener
	 */
	private static class ExpansionListener implements ITreeViewerListener {

		/**
		 * The tree viewer to expand the tree
		 */
		private TreeViewer treeViewer = null;
		
		/**
		 * Constructor
		 * @param treeViewer the tree viewer to expand the tree
		 */
		public ExpansionListener(TreeViewer treeViewer){
			this.treeViewer = treeViewer;
		}
		
		public void treeCollapsed(TreeExpansionEvent event) {
		}

		/**
		 * The expanded element is cast to TreeNode, so the subclass content must be made of
		 * TreeNode instances.
		 */
		public void treeExpanded(TreeExpansionEvent event) {
			this.expandNode((TreeNode)event.getElement());
		}
		
		/**
		 * Expand a node.
		 * @param node The node to be expanded
		 */
		private void expandNode(final TreeNode node){
			// Deferred to a later UI cycle because the viewer is still processing the current
			// expansion event when this listener runs.
			Display.getDefault().asyncExec(new Runnable(){
				public void run() {
					treeViewer.expandToLevel(node, computeExpandDepth(node));				
				}
			});
		}
	}

}
