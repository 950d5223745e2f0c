// Stand-in for the absent core library: detects main files: resources of a type that no other resource of that type refers to.
package ro.sync.exml.masterfiles.detection;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.exml.modules.types.MainFileDetectionType;

/**
 * Reads resources with the JAXP parser, keeps those of the detection type with the resources they
 * refer to (includes, imports, XIncludes, DITA hrefs and conrefs); the main files are the kept
 * resources that no other kept resource refers to.
 */
public class MasterFileDetector {
  /** XSLT namespace. */
  private static final String XSL = "http://www.w3.org/1999/XSL/Transform";
  /** XML Schema namespace. */
  private static final String XSD = "http://www.w3.org/2001/XMLSchema";
  /** WSDL namespaces. */
  private static final String WSDL1 = "http://schemas.xmlsoap.org/wsdl/";
  private static final String WSDL2 = "http://www.w3.org/ns/wsdl";
  /** RELAX NG namespace. */
  private static final String RNG = "http://relaxng.org/ns/structure/1.0";
  /** Schematron namespaces. */
  private static final String SCH = "http://purl.oclc.org/dsdl/schematron";
  private static final String SCH15 = "http://www.ascc.net/xml/schematron";
  /** XInclude namespace. */
  private static final String XI = "http://www.w3.org/2001/XInclude";
  /** DITA-OT project namespace. */
  private static final String DITA_OT = "https://www.dita-ot.org/project";

  /** The detection type. */
  private final MainFileDetectionType type;
  /** The resources of the type, with the resources each refers to. */
  private final Map<String, Set<String>> references = new LinkedHashMap<>();

  /** @param type The detection type. */
  public MasterFileDetector(MainFileDetectionType type) {
    this.type = type;
  }

  /** @return The detection type. */
  public MainFileDetectionType getDetectionType() {
    return type;
  }

  /**
   * Reads the resource; keeps it when it is of the detection type.
   *
   * @param url The resource.
   */
  public void addResource(URL url) {
    String systemId = normalize(url.toExternalForm());
    Set<String> refs = new LinkedHashSet<>();
    boolean[] ofType = new boolean[1];
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.newSAXParser().parse(systemId, new DefaultHandler() {
        boolean root = true;

        @Override
        public void startElement(String ns, String local, String qName, Attributes atts) {
          if (root) {
            root = false;
            ofType[0] = isOfType(ns, local, atts);
          }
          if (ofType[0]) {
            for (String ref : referencesOf(ns, local, atts)) {
              if (ref != null && !ref.isEmpty()) {
                try {
                  refs.add(normalize(URI.create(systemId).resolve(URI.create(ref.replace(" ", "%20"))).toString()));
                } catch (IllegalArgumentException e) {
                  // Not a URI: no reference.
                }
              }
            }
          }
        }
      });
    } catch (Exception e) {
      // Not well-formed XML: not a resource of any type.
      ofType[0] = false;
    }
    if (ofType[0]) {
      refs.remove(systemId);
      references.put(systemId, refs);
    }
  }

  /** @return The resources of the type that no other resource of the type refers to. */
  public List<URL> getMainFiles() {
    Set<String> referred = new LinkedHashSet<>();
    for (Set<String> refs : references.values()) {
      referred.addAll(refs);
    }
    List<URL> main = new ArrayList<>();
    for (String systemId : references.keySet()) {
      if (!referred.contains(systemId)) {
        try {
          main.add(new URL(systemId));
        } catch (java.net.MalformedURLException e) {
          // Left out.
        }
      }
    }
    return main;
  }

  /** @return The resources of the type, each with the resources it refers to (URL texts). */
  public Map<String, Set<String>> getReferences() {
    Map<String, Set<String>> copy = new LinkedHashMap<>();
    for (Map.Entry<String, Set<String>> e : references.entrySet()) {
      copy.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
    }
    return copy;
  }

  /** @return The root element tells that the document is of the detection type. */
  private boolean isOfType(String ns, String local, Attributes atts) {
    String cls = atts.getValue("class");
    switch (type) {
      case XSLT:
        return XSL.equals(ns);
      case XML_SCHEMA:
        return XSD.equals(ns) && "schema".equals(local);
      case WSDL:
        return WSDL1.equals(ns) || WSDL2.equals(ns);
      case RELAX_NG:
        return RNG.equals(ns);
      case SCHEMATRON:
        return SCH.equals(ns) || SCH15.equals(ns);
      case DITA_RESOURCE:
        return cls != null && (cls.contains(" map/map ") || cls.contains(" topic/topic "));
      case DITA_OT_PROJECT:
        return DITA_OT.equals(ns) && "project".equals(local);
      default:
        return true;
    }
  }

  /** @return The references the element makes, for the detection type. */
  private String[] referencesOf(String ns, String local, Attributes atts) {
    String href = atts.getValue("href");
    switch (type) {
      case XSLT:
        return XSL.equals(ns) && ("include".equals(local) || "import".equals(local)) ? new String[] {href} : new String[0];
      case XML_SCHEMA:
      case WSDL:
        if (XSD.equals(ns)) {
          return new String[] {atts.getValue("schemaLocation")};
        }
        return (WSDL1.equals(ns) || WSDL2.equals(ns)) && ("import".equals(local) || "include".equals(local))
            ? new String[] {atts.getValue("location")} : new String[0];
      case RELAX_NG:
        return RNG.equals(ns) && ("include".equals(local) || "externalRef".equals(local)) ? new String[] {href} : new String[0];
      case SCHEMATRON:
        return (SCH.equals(ns) || SCH15.equals(ns)) && ("include".equals(local) || "extends".equals(local))
            ? new String[] {href} : new String[0];
      case DITA_RESOURCE:
        if ("external".equals(atts.getValue("scope")) || "peer".equals(atts.getValue("scope"))) {
          return new String[] {stripFragment(atts.getValue("conref"))};
        }
        return new String[] {stripFragment(href), stripFragment(atts.getValue("conref"))};
      case DITA_OT_PROJECT:
        return DITA_OT.equals(ns) && "include".equals(local) ? new String[] {href} : new String[0];
      default:
        return XI.equals(ns) && "include".equals(local) ? new String[] {href} : new String[0];
    }
  }

  /** @return The reference without its fragment, <code>null</code> for none. */
  private static String stripFragment(String ref) {
    if (ref == null) {
      return null;
    }
    int hash = ref.indexOf('#');
    return hash >= 0 ? ref.substring(0, hash) : ref;
  }

  /** @return The URL in one form, so that equal locations compare equal. */
  private static String normalize(String url) {
    try {
      URI uri = URI.create(url).normalize();
      String s = uri.toString();
      return s.startsWith("file:/") && !s.startsWith("file:///") ? "file:///" + s.substring("file:/".length()) : s;
    } catch (IllegalArgumentException e) {
      return url;
    }
  }
}
