/*
 * The base of the outline's searches of a component (references, declarations, dependencies).
 * The subclass makes the search for the component at the editor's selection when the action
 * runs; this class runs it in the action's scope and shows what was found. The action is enabled
 * only when the finder context knows module types for the document.
 */
package com.valtevik.editor.editors.search.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.sync.exml.editor.finders.SearchConstants;
import ro.sync.exml.editor.finders.context.FinderContext;
import ro.sync.exml.editor.refs.ReferenceSearch;
import ro.sync.exml.modules.types.ModuleType;

/**
 * Base of the component searches.
 */
public abstract class AbstractFindAction extends AbstractSchemaAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractFindAction.class.getName());

  /**
   * Gives the module types of the searched document.
   */
  protected final FinderContext finderContext;

  /**
   * Where the search looks.
   */
  protected final SearchConstants.Scope scope;

  /**
   * The description of what is searched, the title of the results.
   */
  protected final String description;

  /**
   * @param actionKey The translation key of the action.
   * @param image The icon, may be null.
   * @param finderContext Gives the module types of the searched document.
   * @param scope Where the search looks.
   * @param description The description of what is searched.
   */
  protected AbstractFindAction(String actionKey, ImageDescriptor image, FinderContext finderContext,
      SearchConstants.Scope scope, String description) {
    super(actionKey, "Search", image);
    this.finderContext = finderContext;
    this.scope = scope;
    this.description = description;
  }

  /**
   * @return The search for the component at the editor's selection, null when there is none.
   * @throws CannotRecognizeIDException When the selection names no component.
   */
  protected abstract ReferenceSearch createSearch() throws CannotRecognizeIDException;

  /**
   * Enables the action when the finder context knows module types for the document.
   */
  public void updateState() {
    ModuleType[] moduleTypes = finderContext != null ? finderContext.getModuleTypes() : null;
    setEnabled(moduleTypes != null && moduleTypes.length > 0);
  }

  @Override
  protected void performAction() {
    try {
      ReferenceSearch search = createSearch();
      if (search == null) {
        return;
      }
      List<Object> results = search.search(scope);
      StringBuilder text = new StringBuilder();
      for (Object result : results) {
        text.append(result).append('\n');
      }
      SwtUtil.showMessage(description != null ? description : getText(),
          results.isEmpty() ? translator.getString("No_results_found") : text.toString());
    } catch (CannotRecognizeIDException e) {
      logger.debug(e.getMessage(), e);
      SwtUtil.showMessage(getText(), e.getMessage());
    }
  }
}
