// Stand-in for the absent core library: keeps the schema model of a design page and its command stack.
package ro.sync.xsd.model;

import java.io.IOException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import ro.sync.emf.common.notify.AdapterFactory;
import ro.sync.emf.common.notify.impl.AdapterFactoryImpl;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.support.SchemaLoader;

public class SchemaManager {

  private final AdapterFactory adapterFactory = new AdapterFactoryImpl();

  private final Object versionProvider;

  private final Object resolver;

  private Object workingSetCollector;

  private SchemaDocument schema;

  public SchemaManager(Object versionProvider, Object resolver) {
    this.versionProvider = versionProvider;
    this.resolver = resolver;
  }

  public Object getVersionProvider() {
    return versionProvider;
  }

  public AdapterFactory getAdapterFactory() {
    return adapterFactory;
  }

  public void setWorkingSetCollector(Object collector) {
    this.workingSetCollector = collector;
  }

  public Object getWorkingSetCollector() {
    return workingSetCollector;
  }

  /** Loads the schema with the JAXP-backed loader and keeps it as the root resource. */
  public SchemaDocument loadSchema(InputSource source) throws IOException, SAXException {
    schema = new SchemaLoader(null, resolver).load(source);
    return schema;
  }

  public SchemaDocument getSchema() {
    return schema;
  }
}
