// Stand-in for the absent core library: loads an XML Schema document into a schema model.
package ro.sync.xsd.support;

import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import ro.sync.exml.editor.xsdeditor.XsdEditorSettings;
import ro.sync.xsd.SchemaDocument;

public class SchemaLoader {

  private final XsdEditorSettings settings;

  private final Object resolver;

  public SchemaLoader(XsdEditorSettings settings, Object resolver) {
    this.settings = settings;
    this.resolver = resolver;
  }

  public XsdEditorSettings getSettings() {
    return settings;
  }

  public Object getResolver() {
    return resolver;
  }

  /** Parses the schema with JAXP into the DOM that the model keeps. */
  public SchemaDocument load(InputSource source) throws IOException, SAXException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document document = factory.newDocumentBuilder().parse(source);
      return new SchemaDocument(document, source.getSystemId());
    } catch (ParserConfigurationException e) {
      throw new IOException(e);
    }
  }
}
