/*
 * Searches the name of the selected component as a whole word in the text of the workspace files
 * of the module types of the search (for schemas, the .xsd files).
 */
package com.valtevik.editor.editors.components.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.finders.modules.ModuleFinderFactory;
import ro.sync.exml.editor.search.SearchInfo;
import ro.sync.exml.modules.types.ModuleType;

/**
 * Text search of a component name in the workspace files of its kind.
 */
public abstract class TextSearchAction extends AbstractSearchAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TextSearchAction.class.getName());

  /**
   * The module types searched.
   */
  private final ModuleFinderFactory moduleFinderFactory;

  /**
   * Constructor.
   *
   * @param moduleFinderFactory The module types searched.
   */
  public TextSearchAction(ModuleFinderFactory moduleFinderFactory) {
    super("Search_text", null, false, translator.getString("Search_text"));
    this.moduleFinderFactory = moduleFinderFactory;
  }

  /**
   * @return The system IDs of the workspace files whose extension is a searched module type.
   */
  @Override
  protected List<String> getSearchedDocuments() {
    final List<String> extensions = new ArrayList<String>();
    for (ModuleType type : moduleFinderFactory.getModuleTypes()) {
      extensions.add(type.name().toLowerCase(Locale.ROOT));
    }
    final List<String> documents = new ArrayList<String>();
    try {
      ResourcesPlugin.getWorkspace().getRoot().accept(resource -> {
        if (resource.getType() == IResource.FILE && extensions.contains(String.valueOf(resource.getFileExtension()))) {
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
    return Pattern.compile("(?<![\\w.:-])" + Pattern.quote(info.getName()) + "(?![\\w.:-])",
        Pattern.UNICODE_CHARACTER_CLASS);
  }
}
