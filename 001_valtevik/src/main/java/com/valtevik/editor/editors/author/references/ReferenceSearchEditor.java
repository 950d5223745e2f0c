/*
 * Connects a reference search command in the author editor to a ReferenceSearcher subclass built
 * in the constructor, which takes its target, finder type and system id back from this editor.
 * execute runs the search only when the edited file exists in the workspace, and shows a warning
 * otherwise. updateContext passes each new context to both the superclass and the searcher, so the
 * two stay in step. resolveTarget collects the candidate positions for the current link value and
 * asks the user to pick one when several match.
 */
package com.valtevik.editor.editors.author.references;

import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.search.references.ReferenceSearcher;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.resource.ImageDescriptor;

import ro.sync.ecss.component.kc;
import ro.sync.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.sync.exml.editor.finders.jb;
import ro.sync.exml.editor.hb.g;
import ro.sync.exml.editor.hb.m;
import ro.sync.exml.modules.b.i_2;
import ro.sync.exml.v_2;

/**
 * Action that searches the references of a link.
 */
public class ReferenceSearchEditor extends AbstractReferenceEditor {
  /**
   * The type of the reference to be searched.
   */
  private jb._c referenceType;
  /**
   * The name of the element to search.
   */
  private String elementName;
  /**
   * Searcher.
   */
  private ReferenceSearcher searcher;
/**
   * The search mode.
   */
  private final jb._b searchMode; 


  /**
   * Enclosing author editor page.
   */
  private AuthorEditorPage editorPage;
  /**
   * Author component.
   */
  private kc component;
  
  /**
   * Creates the reference search editor.
   * @param authorEditorPage Parent author editor page
   * @param component Author component
   * @param referenceType The type of the reference to be searched.
   * @param elementName The name of the element to search.
   * @param imageDescriptor Default icon
   * @param disabledImageDescriptor Disabled icon
   * @param enabled The status of the command
   * @param finderType The finder type given to the searcher
   * @param searchValue The value of the reference
   * @param searchMode The search mode.
   */
  public ReferenceSearchEditor(final AuthorEditorPage authorEditorPage,
      kc component,
      final jb._c referenceType, String elementName, ImageDescriptor imageDescriptor,
      ImageDescriptor disabledImageDescriptor, boolean enabled, final jb._d finderType, String searchValue, final jb._b searchMode) {
    super(component, elementName, imageDescriptor, enabled);
    this.editorPage = authorEditorPage;
    this.component = component;
    this.setDisabledImageDescriptor(disabledImageDescriptor);
    
    this.referenceType = referenceType;
    this.searchMode = searchMode;
    // The superclass gets the raw element name, while the searcher later gets this normalized form
    // from the field.
    this.elementName = normalizeName(elementName);
    
    // Each hook below is called by the searcher while it runs. getTarget hands off to
    // resolveTarget, so the target is worked out from the link value and search mode at that
    // moment rather than fixed here.
    searcher = new ReferenceSearcher(searchValue) {
      @Override
      protected g getTarget() throws CannotRecognizeIDException {
        return resolveTarget();
      }
      
      @Override
      protected jb._d getFinderType() {
        return finderType;
      }
      
      @Override
      protected String getSystemId() {
        // The system id is read from the parent editor on every call instead of being stored, so
        // it always follows the editor's current document.
        return editorPage.getParentEditor().getSystemId();
      }
      
      @Override
      protected void handleUnrecognizedTarget(final String linkTarget, final CannotRecognizeIDException exception) {
      }
      
      @Override
      protected void handleActions(i_2[] actions) {
      }
    };
  }


  /**
   * Searches the references in the workspace. Only possible when the edited file is in the workspace.
   */
  @Override
  protected void execute() {
    final IFile editedIFile = editorPage.getParentEditor().getEditedIFile();
    // A null or nonexistent IFile means the edited document is not a workspace resource. In that
    // case only the warning is shown and no search starts.
    if(editedIFile == null || !editedIFile.exists()) {
      v_2.getInstance().showWarningMessage(translator.getString("Search_references_workspace_warning"), (String) null);
    } else {
      // The searcher receives a one-element action array holding i_2.l, together with the
      // reference type, the normalized element name and the search mode.
      searcher.search(editorPage.getParentEditor().getSite().getShell(), referenceType, elementName,
          new i_2[] {i_2.l}, searchMode);
    }
  }

  /**
   * Updates the context of this command and of the searcher.
   * @param context The context to set.
   */
  @Override
  public void updateContext(m context) {
    super.updateContext(context);
    
    searcher.setContext(context);
  }


  /**
   * Finds the target of the edited link.
   * 
   * @return The target, or <code>null</code> if none was found or chosen.
   * @throws CannotRecognizeIDException Problems obtaining the location.
   */
  public ro.sync.exml.editor.xmleditor.j.d resolveTarget() throws CannotRecognizeIDException {
    final List<ro.sync.ecss.component.ui.f.g.g> _viewportPositions = 
        ro.sync.ecss.component.ui.f.g.c.d(
            component, linkValue, searchMode == jb._b.k);
    ro.sync.ecss.component.ui.f.g.g _viewportPosition = null;
    // A null or empty list leaves the result null. Exactly one candidate is returned without a
    // dialog. Two or more open the ResultChooser, whose answer is returned as it is.
    if (_viewportPositions != null && !_viewportPositions.isEmpty()) {
      if (_viewportPositions.size() == 1) {
        _viewportPosition = _viewportPositions.get(0);
      } else {
        // Multiple targets. We must ask the user.
        _viewportPosition = new ResultChooser(
            editorPage.getParentEditor().getSite().getShell()).chooseTarget(
                _viewportPositions, searchMode);
      }
    }
    return _viewportPosition;
  }


  @Override
  protected jb._b getSearchMode() {
    return searchMode;
  }
  
  @Override
  protected boolean isPrimarySearchMode() {
    return searchMode == jb._b.k;
  }
}
