// Stand-in for the absent core library: locates the element whose ID (id or xml:id attribute) is the link.
package ro.sync.ecss.extensions.commons;

import org.xml.sax.Attributes;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.ecss.extensions.api.link.ElementLocator;
import ro.sync.ecss.extensions.api.link.ElementLocatorProvider;

/**
 * Locates elements by ID.
 */
public class DefaultElementLocatorProvider implements ElementLocatorProvider {

  @Override
  public ElementLocator getElementLocator(CompletionContext context, String link) {
    if (link == null) {
      return null;
    }
    final String id = link.startsWith("#") ? link.substring(1) : link;
    return new ElementLocator(id) {
      @Override
      public boolean startElement(String uri, String localName, String name, Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
          String attName = attributes.getQName(i);
          if (("id".equals(attName) || "xml:id".equals(attName)) && id.equals(attributes.getValue(i))) {
            return true;
          }
        }
        return false;
      }
    };
  }
}
