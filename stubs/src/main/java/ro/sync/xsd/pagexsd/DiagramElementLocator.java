// Stand-in for the absent core library: locates the elements of a schema diagram for links and iteration.
package ro.sync.xsd.pagexsd;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.ecss.extensions.api.link.ElementLocator;
import ro.sync.ecss.extensions.api.link.ElementLocatorProvider;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.ReferenceLocationResolver;

public class DiagramElementLocator implements ElementIterator, ElementLocatorProvider {

  @Override
  public void iterate(ReferenceLocationResolver resolver) {
  }

  @Override
  public ElementLocator getElementLocator(CompletionContext context, String link) {
    return null;
  }
}
