/*
 * "Search in files" of the components views: the name of the selected location group's document
 * is searched as text in the workspace files of the content type (for "text/xsd", the .xsd
 * files); the "in" form asks for the word to search first.
 */
package com.valtevik.editor.editors.components.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.exml.editor.search.SearchInfo;

/**
 * Searches a document name in the workspace files of a content type.
 */
public class SearchInFilesAction extends AbstractSearchAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SearchInFilesAction.class.getName());

  /**
   * Gives the system ID of the selected document.
   */
  private final SystemIdProvider systemIdProvider;

  /**
   * The content type of the files searched.
   */
  private final String contentType;

  /**
   * <code>true</code> to ask for the word to search.
   */
  private final boolean askForText;

  /**
   * Constructor.
   *
   * @param systemIdProvider Gives the system ID of the selected document.
   * @param contentType The content type of the files searched, such as "text/xsd".
   * @param askForText <code>true</code> to ask for the word to search.
   */
  public SearchInFilesAction(SystemIdProvider systemIdProvider, String contentType, boolean askForText) {
    super(askForText ? "Search_in_files_in" : "Search_in_files", null, false, translator.getString("Search_in_files"));
    this.systemIdProvider = systemIdProvider;
    this.contentType = contentType;
    this.askForText = askForText;
  }

  /**
   * Prepares the action for its menu.
   */
  public void initSearchAction() {
    initAction();
  }

  /**
   * @return The file name of the selected document, or the word typed when asked for.
   */
  @Override
  protected SearchInfo getSearchInfo() {
    String systemId = systemIdProvider.getSystemId();
    String name = systemId == null ? null : systemId.substring(systemId.lastIndexOf('/') + 1);
    if (askForText) {
      InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(),
          translator.getString("Search_in_files"), translator.getString("Text"), name, null);
      name = dialog.open() == Window.OK ? dialog.getValue() : null;
    }
    return name == null || name.isEmpty() ? null : new SearchInfo(name, null);
  }

  /**
   * @return The system IDs of the workspace files of the content type.
   */
  @Override
  protected List<String> getSearchedDocuments() {
    final String extension = contentType.substring(contentType.indexOf('/') + 1);
    final List<String> documents = new ArrayList<String>();
    try {
      ResourcesPlugin.getWorkspace().getRoot().accept(resource -> {
        if (resource.getType() == IResource.FILE && extension.equals(resource.getFileExtension())) {
          documents.add(((IFile) resource).getLocationURI().toString());
        }
        return true;
      });
    } catch (CoreException e) {
      logger.warn(e.getMessage(), e);
    }
    return documents;
  }

  /**
   * @see com.valtevik.editor.editors.components.actions.AbstractSearchAction#createPattern(ro.sync.exml.editor.search.SearchInfo)
   */
  @Override
  protected Pattern createPattern(SearchInfo info) {
    return Pattern.compile(Pattern.quote(info.getName()));
  }
}
