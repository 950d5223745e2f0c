// Stand-in for the absent core library: keeps the schema model of a design page and its command stack.
package ro.sync.xsd.model;

import java.io.IOException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import ro.sync.emf.common.notify.AdapterFactory;
import ro.sync.emf.common.notify.impl.AdapterFactoryImpl;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.command.SchemaCommandStack;
import ro.sync.xsd.document.XsdDocument;
import ro.sync.xsd.support.SchemaLoader;

public class SchemaManager extends XsdDocument {

  private final AdapterFactory adapterFactory = new AdapterFactoryImpl();

  private final SchemaCommandStack commandStack;

  private final Object versionProvider;

  private final Object resolver;

  private Object workingSetCollector;

  private SchemaSource rootResource;

  public SchemaManager(Object versionProvider, Object resolver) {
    this(new SchemaCommandStack(), versionProvider, resolver);
  }

  public SchemaManager(SchemaCommandStack commandStack, Object versionProvider, Object resolver) {
    this.commandStack = commandStack;
    this.versionProvider = versionProvider;
    this.resolver = resolver;
  }

  @Override
  public SchemaCommandStack getCommandStack() {
    return commandStack;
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
    SchemaDocument schema = new SchemaLoader(null, resolver).load(source);
    rootResource = new SchemaSource(schema);
    return schema;
  }

  public SchemaSource getRootResource() {
    return rootResource;
  }
}
