/*
 * Bridges an Eclipse editor object to the author page API. Document state, saving, reading and
 * reloading content, closing and tab text go to the wrapped editor, attribute display filters go
 * to an attributes display manager, and transformation and validation runs go to a scenario
 * invoker. Coordinate conversion and copying use the author viewport kept by the base class, whose
 * host is an AuthorCanvas. Drag-and-drop listeners are wrapped in drop target adapters and
 * registered with the manager from the provider, and a map keeps each listener's adapter so it can
 * be removed later. After dispose, most forwarding methods do nothing because they first check
 * their delegate for null.
 */
package com.valtevik.editor.editors.author.menu;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.author.AuthorDnDListener;
import com.valtevik.editor.editors.author.DropTargetListenerAdapter;
import com.valtevik.editor.editors.author.DropTargetProvider;
import com.valtevik.editor.editors.author.clipboard.ClipboardSupport;
import com.valtevik.editor.editors.DropTargetListener2;
import com.valtevik.editor.editors.DropTargetSupport;
import com.valtevik.editor.swtutil.SmartScrollableCanvas;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPage;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.IAuthorViewport;
import ro.sync.ecss.component.attributes.AttributesDisplayManager;
import ro.sync.ecss.extensions.ContentReloader;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.exml.editor.RefreshSupport;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPageContext;
import ro.sync.exml.workspace.api.editor.ScenarioInvoker;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;
import ro.sync.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.sync.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.sync.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.sync.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;
import ro.sync.exml.workspace.impl.editor.page.author.AuthorEditorPageBase;

/**
 * Adapts an editor to an author page.
 */
public class AuthorEditorAdapter extends AuthorEditorPageBase {
  
  /**
   * The editor which is bridged to an AuthorPage.
   */
  private IOxygenBaseEditor editor;
  
  /**
   * Reloads the editor content.
   */
  private ContentReloader contentReloader;
  
  /**
   * Changes attributeds displayes.
   */
  private AttributesDisplayManager attributesDisplayManager;
  
  /**
   * Executes transformation and validation scenarios.
   */
  private ScenarioInvoker scenarioInvoker;

  /**
   * Provides the drop target listener of this editor.
   */
  private DropTargetProvider dropTargetProvider;

  /**
   * DnD listeners.
   */
  private final Map<Object, Object> dndListeners = new HashMap<>();
  
  /**
   * Constructor.
   * 
   * @param dropTargetProvider Provides the drop target listener of this editor.
   * @param authorViewport The author component.
   * @param editor The editor which is bridged to an AuthorPage.
   * @param contentReloader Reloads the editor content.
   * @param editorExtension Editor extension.
   * @param authorActionsProvider Provides the author actions.
   * @param attributesDisplayManager Changes attributeds displayes.
   * @param scenarioInvoker Executes transformation and validation scenarios.
   * @param authorPageContext The page context.
   */
  public AuthorEditorAdapter(
      DropTargetProvider dropTargetProvider,
      AuthorViewport authorViewport,
      IOxygenBaseEditor editor,
      ContentReloader contentReloader,
      RefreshSupport editorExtension,
      AuthorActionsProvider authorActionsProvider,
      AttributesDisplayManager attributesDisplayManager,
			ScenarioInvoker scenarioInvoker,
			AuthorPageContext authorPageContext) {
    // The base class keeps this viewport, and the coordinate, drag-and-drop and copy methods later
    // read it from the inherited viewport field and cast it back to AuthorViewport.
    super(authorViewport, editorExtension, authorActionsProvider, authorPageContext);
    this.dropTargetProvider = dropTargetProvider;
    this.editor = editor;
    this.contentReloader = contentReloader;
    this.attributesDisplayManager = attributesDisplayManager;
    this.scenarioInvoker = scenarioInvoker;
  }

  /**
   * Releases the references held by this adapter.
   */
  public void dispose() {
    // Clearing these makes the null-checked methods below do nothing, isModified return false and
    // getParentEditor return null. The drop target provider and the drag-and-drop map are kept, so
    // listeners added earlier can still be removed.
    editor = null;
    contentReloader = null;
    attributesDisplayManager = null;
    scenarioInvoker = null;
  }

  public boolean isModified() {
    // Without an editor, for example after dispose, the document is reported as unmodified.
    return editor != null ? editor.isDirty() : false;
  }

  public void setModified(boolean modified) {
    if (editor != null) {
      editor.setDirty(modified);
    }
  }
  
  /**
   * @return Always <code>false</code>.
   */
  public boolean isNewDocument() {
    return false;
  }

  public void save() {
    if (editor != null) {
      // The save goes through SwtUtil.runInUIThread, so the editor saves on the UI thread even
      // when the caller is on another thread; a NullProgressMonitor is passed because no progress
      // is shown.
      SwtUtil.syncExec(new Runnable() {
        @Override
        public void run() {
          editor.doSave(new NullProgressMonitor());
        }
      });
    }
  }

  public void saveAs(URL locationURL) {
    editor.performSaveAs(locationURL, new NullProgressMonitor());
  }

  public Reader createContentReader() {
    if (editor != null) {
      return editor.createReader();
    }
    return null;
  }

  public InputStream createContentInputStream() throws IOException {
    if (editor != null) {
      return editor.createInputStream();
    }
    return null;
  }

  public void reloadContent(Reader contentReader) {
    // The one-argument form keeps the selection, the same as calling the two-argument form with
    // true.
    if (contentReloader != null) {
      contentReloader.reloadContent(contentReader, true);
    }
  }
  
  
  public void reloadContent(Reader contentReader, boolean keepSelection) {
    if (contentReloader != null) {
      contentReloader.reloadContent(contentReader, keepSelection);
    }
    
  }

  @Deprecated
  public int[] getLocationOnScreen(int x, int y) {
    // The host canvas position on the display is added to the given offsets: for a canvas at (100,
    // 50) with x = 10 and y = 20, the result is {110, 70}.
    Point locOnControl = 
        SwtUtil.getLocationOnScreen((SmartScrollableCanvas) ((AuthorViewport) viewport).getHost(), true);
    return new int[] {locOnControl.x + x, locOnControl.y + y};
  }
  
  public ro.sync.exml.view.graphics.Point getLocationRelativeToEditorFromScreen(int x, int y) {
    SmartScrollableCanvas host = (SmartScrollableCanvas) ((AuthorViewport) viewport).getHost();
    // Screen coordinates are first made relative to the canvas, then shifted by the scroll bar
    // selections so the result is in scrolled content space: screen (300, 400) over a canvas at
    // (100, 100) gives (200, 300), and a vertical scroll of 50 makes it (200, 350).
    org.eclipse.swt.graphics.Point coordinates = host.toControl(new org.eclipse.swt.graphics.Point(x, y));
    
    org.eclipse.swt.widgets.ScrollBar verticalBar = host.getVerticalBar();
    org.eclipse.swt.widgets.ScrollBar horizontalBar = host.getHorizontalBar();
    coordinates.y += verticalBar.getSelection();
    coordinates.x += horizontalBar.getSelection();
    return new ro.sync.exml.view.graphics.Point(coordinates.x, coordinates.y);
  }
  
  public boolean close(boolean save) {
    boolean closed = false;
    if (editor != null) {
      // Closing goes through the workbench page that hosts the editor; closeEditor returns false
      // when the editor stays open, and the result is also false when there is no editor or page.
      IWorkbenchPage part = editor.getSite().getPage();
      if (part != null) {
        closed = part.closeEditor(editor, save);
      }
    }
    return closed;
  }

  public void setEditorTabText(String tabText) {
    if (editor != null) {
      editor.setEditorTabText(tabText);
    }
  }

  public void setEditorTabTooltipText(String tabTooltip) {
    if (editor != null) {
      editor.setEditorTabTooltipText(tabTooltip);
    }
  }

	public void addAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
  	if (attributesDisplayManager != null) {
  		attributesDisplayManager.addAuthorAttributesDisplayFilter(filter);
  	}
	}

	public void removeAuthorAttributesDisplayFilter(AuthorAttributesDisplayFilter filter) {
  	if (attributesDisplayManager != null) {
  		attributesDisplayManager.removeAuthorAttributesDisplayFilter(filter);
  	}
	}
	
	public void runTransformationScenarios(String[] runTransformationScenarios, TransformationFeedback feedback)
			throws TransformationScenarioNotFoundException {
  	if (scenarioInvoker != null) {
  		scenarioInvoker.runTransformationScenarios(runTransformationScenarios, feedback);
  	}
	}

	public void runTransformationScenario(String transformationScenarioName, Map<String, String> parameters,
			TransformationFeedback feedback) throws TransformationScenarioNotFoundException{
  	if (scenarioInvoker != null) {
  		scenarioInvoker.runTransformationScenario(transformationScenarioName, parameters, feedback);
  	}
	}

	public void stopCurrentTransformationScenario() {
  	if (scenarioInvoker != null) {
  		scenarioInvoker.stopCurrentTransformationScenario();
  	}
	}

  public void addDNDListener(Object listenerObject) {
    // Removing first means that adding the same listener twice replaces its old adapter instead of
    // registering a second one.
    removeDNDListener(listenerObject);
    
    if(dropTargetProvider != null && listenerObject != null && viewport != null) {
      DropTargetSupport dropTargetListener = dropTargetProvider.getDropTargetListener();
      if(dropTargetListener != null) {
        // The listener must be an AuthorDnDListener; it is given the viewport's author access
        // before it is wrapped, and the map keeps the adapter under the original object so
        // removeDNDListener can find it.
        final AuthorDnDListener authorSwtDNDSupport = (AuthorDnDListener) listenerObject;
        authorSwtDNDSupport.init(((AuthorViewport) viewport).getAuthorAccess());
        DropTargetListenerAdapter newDropTargetListener = new DropTargetListenerAdapter(authorSwtDNDSupport);
        dropTargetListener.addDropListener(newDropTargetListener, true);
        dndListeners.put(listenerObject, newDropTargetListener);
      }
    }
  }

  public void removeDNDListener(Object listenerObject) {
    // Only listeners added through addDNDListener have an adapter in the map; for any other object
    // the removal does nothing.
    Object targetListener = dndListeners.remove(listenerObject);
    if(targetListener != null && dropTargetProvider != null) {
      DropTargetSupport dropTargetListener = dropTargetProvider.getDropTargetListener();
      if(dropTargetListener != null) {
        dropTargetListener.removeDropListener((DropTargetListener2) targetListener);
      }
    }
  }

  @Override
  public WSEditor getParentEditor() {
    // Null is returned when the editor is not a WSEditor, which includes the case after dispose.
    return editor instanceof WSEditor ? (WSEditor) editor : null;
  }
  
  public Thread runValidationScenarios(String[] validationScenariosNames)
      throws ValidationScenarioNotFoundException, OperationInProgressException {
    if (scenarioInvoker != null) {
      // The invoker's returned thread is passed back to the caller; with no invoker, including
      // after dispose, this throws UnsupportedOperationException, unlike the transformation
      // methods, which just do nothing.
      return scenarioInvoker.runValidationScenarios(validationScenariosNames);
    } else {
      throw new UnsupportedOperationException();
    }
  }
  
  public void copy() {
    ClipboardSupport.copy((IAuthorViewport) viewport, false, false);
  }
}
