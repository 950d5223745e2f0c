/*
 * Searches, in the edited schema, the declarations whose type is the selected type component
 * (type="..." and base="..." that name it).
 */
package com.valtevik.editor.editors.components.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.exml.editor.finders.modules.ModuleFinderFactory;
import ro.sync.exml.editor.search.SearchInfo;

/**
 * Searches the uses of a type in the edited schema.
 */
public abstract class TypeReferencesSearchAction extends AbstractSearchAction {

  /**
   * The module types searched.
   */
  private final ModuleFinderFactory moduleFinderFactory;

  /**
   * Gives the system ID of the edited schema.
   */
  private final SystemIdProvider systemIdProvider;

  /**
   * Constructor.
   *
   * @param moduleFinderFactory The module types searched.
   * @param systemIdProvider Gives the system ID of the edited schema.
   */
  public TypeReferencesSearchAction(ModuleFinderFactory moduleFinderFactory, SystemIdProvider systemIdProvider) {
    super("Search_type_references", null, false, translator.getString("Search_type_references"));
    this.moduleFinderFactory = moduleFinderFactory;
    this.systemIdProvider = systemIdProvider;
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
    return Pattern.compile("\\b(?:type|base)\\s*=\\s*[\"']" + qualifiedName(info) + "[\"']");
  }
}
