// Stand-in for the absent core library: collects the global components of a stylesheet and its modules.
package ro.sync.exml.editor.components;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

import ro.sync.componentscollector.ComponentsGroupConstants;
import ro.sync.componentscollector.entries.CollectedComponent;
import ro.sync.componentscollector.model.ParameterComponent;
import ro.sync.exml.editor.workingset.EditorWorkingSetCollector;

/**
 * Reads a stylesheet and the modules it includes or imports with the JAXP parser and keeps their
 * global components: named templates, functions and parameters.
 */
public class EditorComponentsCollector extends EditorWorkingSetCollector {
  /** Type of a named template. */
  public static final int TYPE_TEMPLATE = 2;
  /** Type of a parameter. */
  public static final int TYPE_PARAMETER = 5;
  /** Type of a function. */
  public static final int TYPE_FUNCTION = 6;
  /** Property with the system id of the module that declares the component. */
  public static final String SYSTEM_ID = "com.valtevik.component.systemID";
  /** Property with the name of the component. */
  public static final String NAME = "com.valtevik.component.name";
  /** Property with the namespace of the prefix of the component's name. */
  public static final String NAMESPACE = "com.valtevik.component.namespace";
  /** XSLT namespace. */
  private static final String XSL = "http://www.w3.org/1999/XSL/Transform";

  /** The components collected. */
  private final List<CollectedComponent> components = new ArrayList<CollectedComponent>();

  /** @param useWorkingCopies <code>true</code> to read the open editors' content. */
  public EditorComponentsCollector(boolean useWorkingCopies) {
    super(useWorkingCopies, null);
  }

  /**
   * Collects the components of the main stylesheet and its modules.
   *
   * @param main The main stylesheet, where reading starts.
   * @param edited The edited stylesheet.
   * @param context The context of the collection, kept as given.
   */
  public synchronized void collect(URL main, URL edited, Object context) {
    components.clear();
    read(main, new HashSet<String>());
  }

  /**
   * Reads one module and, in turn, those it includes or imports.
   *
   * @param module The module.
   * @param seen The modules read.
   */
  private void read(final URL module, Set<String> seen) {
    if (module == null || !seen.add(module.toExternalForm())) {
      return;
    }
    final List<URL> modules = new ArrayList<URL>();
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.newSAXParser().parse(module.toExternalForm(), new DefaultHandler() {
        int depth;
        /** The namespaces in scope; a context is pushed by the first mapping of an element. */
        final NamespaceSupport namespaces = new NamespaceSupport();
        boolean pushed;

        @Override
        public void startPrefixMapping(String prefix, String uri) {
          if (!pushed) {
            namespaces.pushContext();
            pushed = true;
          }
          namespaces.declarePrefix(prefix, uri);
        }

        @Override
        public void startElement(String ns, String local, String qName, Attributes atts) {
          depth++;
          if (!pushed) {
            namespaces.pushContext();
          }
          pushed = false;
          if (depth == 2 && XSL.equals(ns)) {
            String name = atts.getValue("name");
            CollectedComponent component = null;
            if ("template".equals(local) && name != null) {
              component = new CollectedComponent(TYPE_TEMPLATE);
            } else if ("function".equals(local) && name != null) {
              component = new CollectedComponent(TYPE_FUNCTION);
            } else if ("param".equals(local) && name != null) {
              component = new ParameterComponent(TYPE_PARAMETER, true);
            } else if (("include".equals(local) || "import".equals(local)) && atts.getValue("href") != null) {
              try {
                modules.add(new URL(module, atts.getValue("href")));
              } catch (java.net.MalformedURLException e) {
                // Not a URL: not read.
              }
            }
            if (component != null) {
              component.setProperty(NAME, name);
              if (name.indexOf(':') > 0) {
                component.setProperty(NAMESPACE, namespaces.getURI(name.substring(0, name.indexOf(':'))));
              }
              component.setProperty(SYSTEM_ID, module.toExternalForm());
              components.add(component);
            }
          }
        }

        @Override
        public void endElement(String ns, String local, String qName) {
          depth--;
          namespaces.popContext();
        }
      });
    } catch (Exception e) {
      // Not readable or not well-formed: no components.
    }
    for (URL m : modules) {
      read(m, seen);
    }
  }

  /**
   * @param whatGroupsDoINeed The groups asked for.
   * @return The global components collected.
   */
  public synchronized List<CollectedComponent> getAllGlobalComponents(ComponentsGroupConstants whatGroupsDoINeed) {
    return new ArrayList<CollectedComponent>(components);
  }
}
