/*
 * Searches the references of the selected schema component in the edited schema: the reference
 * attributes (ref, type, base, substitutionGroup, itemType, memberTypes) that name it.
 */
package com.valtevik.editor.editors.components.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.exml.editor.finders.ReferencesFinder;
import ro.sync.exml.editor.finders.modules.ModuleFinderFactory;
import ro.sync.exml.editor.search.SearchInfo;

/**
 * Searches the references of a component in the edited schema.
 */
public abstract class ModuleFinderSearchAction extends AbstractSearchAction {

  /**
   * Gives the system ID of the edited schema.
   */
  private final SystemIdProvider systemIdProvider;

  /**
   * The module types searched.
   */
  private final ModuleFinderFactory moduleFinderFactory;

  /**
   * Where the search looks.
   */
  private final ReferencesFinder.SearchScope scope;

  /**
   * Constructor.
   *
   * @param systemIdProvider Gives the system ID of the edited schema.
   * @param actionKey The key of the action text.
   * @param image The image, may be null.
   * @param editingOnly <code>true</code> if only enabled in editable documents.
   * @param moduleFinderFactory The module types searched.
   * @param scope Where the search looks.
   * @param description The description of the search.
   */
  public ModuleFinderSearchAction(SystemIdProvider systemIdProvider, String actionKey, ImageDescriptor image,
      boolean editingOnly, ModuleFinderFactory moduleFinderFactory, ReferencesFinder.SearchScope scope,
      String description) {
    super(actionKey, image, editingOnly, description);
    this.systemIdProvider = systemIdProvider;
    this.moduleFinderFactory = moduleFinderFactory;
    this.scope = scope;
  }

  /**
   * @see com.valtevik.editor.editors.components.actions.AbstractSearchAction#getSearchedDocuments()
   */
  @Override
  protected List<String> getSearchedDocuments() {
    List<String> documents = new ArrayList<String>();
    String systemId = systemIdProvider.getSystemId();
    if (systemId != null) {
      documents.add(systemId);
    }
    return documents;
  }

  /**
   * @see com.valtevik.editor.editors.components.actions.AbstractSearchAction#createPattern(ro.sync.exml.editor.search.SearchInfo)
   */
  @Override
  protected Pattern createPattern(SearchInfo info) {
    return Pattern.compile("\\b(?:ref|type|base|substitutionGroup|itemType|memberTypes)\\s*=\\s*[\"'][^\"']*?(?<![\\w.:-])"
        + qualifiedName(info) + "(?![\\w.:-])", Pattern.UNICODE_CHARACTER_CLASS);
  }
}
