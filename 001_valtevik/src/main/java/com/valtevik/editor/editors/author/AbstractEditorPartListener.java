package com.valtevik.editor.editors.author;

import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.xml.AbstractXMLEditor;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base class for all classes that listen on Oxygen XMLEditor activation.
 *
 */
public abstract class AbstractEditorPartListener implements AbstractMultiPageXmlEditor.EditorSaveAsHook, IPartListener {

  /**
   * Flag indicating that the synchronization is enabled.
   */
  private boolean syncEnabled = true;
  
  /**
   * The Oxygen XMLEditor that is in focus (if any).
   */
  private IOxygenBaseEditor baseEditor;
  
  /**
   * The notification fires only when sync is enabled, an editor is tracked, the save left it
   * clean, and it has a location. The URL is captured before the deferred call.
   */
  @Override
  public void afterSave(boolean activated) {
    // If the synchronization is enabled
    if (syncEnabled) {
      if (baseEditor != null) {
        if (!baseEditor.isDirty()) {
          final URL editorLocation = baseEditor.getEditorLocation();
          
          if (editorLocation != null) {
            // Call the notification method.
            SwtUtil.asyncExec (new Runnable() {
              @Override
              public void run() {
                onEditorUrlChanged(editorLocation);
              }
            });
          }
        }
      }
    }
  }

  @Override
  public boolean beforeSave(boolean activated) { return false; }

  /**
   * The editor save as operation.
   */
  @Override
  public void onSaveAsInput(IEditorInput newInput) {
  }

  /**
   * Called with the location of the current editor.
   */
  protected abstract void onEditorUrlChanged(URL activeEditorLocation);

  @Override
  public void partOpened(IWorkbenchPart part) {  
    addEditorHook(part);
  }

  @Override
  public void partDeactivated(IWorkbenchPart part) {}

  /**
   * An Oxygen XMLEditor was closed.
   */
  @Override
  public void partClosed(IWorkbenchPart part) {
    removeEditorHook(part);
  }
  
  /**
   * Remove the Save As hook from the closed editor.
   * 
   * @param part The part to remove the listeners from.
   */
  private void removeEditorHook(IWorkbenchPart part) {
    // Only AbstractXMLEditor parts are unhooked. The tracked editor is cleared only if it is the
    // part being closed.
    if (part instanceof AbstractXMLEditor) {
      // If we are closing the active editor remove the reference
      if (part == baseEditor) {
        baseEditor = null;
      }
      
      // Remove the save as hook.
      AbstractXMLEditor xmlEditor = (AbstractXMLEditor) part;
      xmlEditor.getOxygenBaseEditor().removeEditorSaveAsHook(this);
    }
  }

  @Override
  public void partBroughtToTop(IWorkbenchPart part) {   
    addEditorHook(part);
  }

  @Override
  public void partActivated(IWorkbenchPart part) {
    addEditorHook(part);
  }

  /**
   * An Oxygen XMLEditor is in focus.
   */
  private void addEditorHook(IWorkbenchPart part) {
    // Open, activate and bring-to-top all end here. Removing before adding keeps at most one
    // registration per editor. Parts of other types leave the tracked editor unchanged.
    if (part instanceof IOxygenBaseEditor) {
      baseEditor = (IOxygenBaseEditor) part;
      baseEditor.getOxygenBaseEditor().
      removeEditorSaveAsHook(this);
      baseEditor.getOxygenBaseEditor().
      addEditorSaveAsHook(this);
    }
  }

  /**
   * Register the part listener on the given service.
   * 
   * @param partService The service to register on.
   */
  public void registerPartListener(IPartService partService) {
    partService.addPartListener(this);
  }
  
  /**
   * Unregister the part listener on the given service.
   * 
   * @param partService The service to unregister from.
   */
  public void unregisterPartListener(IPartService partService) {
    partService.removePartListener(this);
  }

  /**
   * Sets the synchronization flag.
   * 
   * @param syncEnabled if <code>true</code> then the synchronization will be performed.
   */
  public void setSyncEnabled(boolean syncEnabled) {
    this.syncEnabled = syncEnabled;
  }
  
  /**
   * Clear the reference to the current editor.
   */
  public void clearEditor() {
    // The next activation sets the editor again. Until then afterSave does nothing.
    baseEditor = null;
  }
}
