// Stand-in for the absent core library: creates the menu contributor of a document type.
package ro.sync.ecss.extensions;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.exml.editor.DocumentTypeInfo;
import ro.sync.xml.xpath.ContentVariablePatternFilter;

/**
 * Creates menu contributors.
 */
public interface ContributorFactory {
  /**
   * @param authorViewport the viewport.
   * @param docTypeInfo the document type.
   * @param filter expands editor variables.
   * @return the contributor.
   */
  MenuContributor createContributor(AuthorViewport authorViewport, DocumentTypeInfo docTypeInfo,
      ContentVariablePatternFilter filter);
}
