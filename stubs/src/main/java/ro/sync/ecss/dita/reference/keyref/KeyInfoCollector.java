// Stand-in for the absent core library: collects the DITA keys visible from a document or from all maps.
package ro.sync.ecss.dita.reference.keyref;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ro.sync.ecss.dita.DITAAccess;
import ro.sync.ecss.dita.reference.keyref.context.KeyScopeContextProvider;
import ro.sync.ecss.dom.DocumentNode;

/**
 * Collects DITA keys: those that the elements of the root map (the map open in the DITA Maps
 * Manager) and of the maps it refers to define with their <code>keys</code> attribute, read with
 * JAXP. The first definition of a key wins, the referring map's before its submaps'. The value of
 * a key is its target (<code>href</code>), or else the keyword its metadata holds.
 */
public class KeyInfoCollector {

  /**
   * @param manager The key manager.
   * @param filter What keys to keep, null for all.
   * @param includeHidden true to include the keys of hidden scopes.
   * @return The keys of the root map, in the order they are defined.
   */
  public static List<KeyInfo> collectAllKeys(KeyRefManager manager, Object filter, boolean includeHidden) {
    return collectMapKeys(DITAAccess.getRootMapURL());
  }

  /**
   * @param manager The key manager.
   * @param filter What keys to keep, null for all.
   * @param location The document.
   * @param scopeProvider Gives the key scopes of the document.
   * @param includeHidden true to include the keys of hidden scopes.
   * @param resolveValues true to resolve the values of the keys.
   * @return The keys visible from the document: those of the root map, or, with no root map, of
   * the document itself when it is a map.
   */
  public static List<KeyInfo> collectKeys(KeyRefManager manager, Object filter, URL location,
      KeyScopeContextProvider scopeProvider, boolean includeHidden, boolean resolveValues) {
    URL map = DITAAccess.getRootMapURL();
    if (map == null && location != null && location.getPath().matches(".*\\.(ditamap|bookmap)")) {
      map = location;
    }
    return collectMapKeys(map);
  }

  /**
   * @param documentNode The document of the Author page.
   * @return The provider of its key scopes.
   */
  public static KeyScopeContextProvider createKeyScopeContextProvider(DocumentNode documentNode) {
    return new KeyScopeContextProvider() {
    };
  }

  /**
   * @param map A map, null for none.
   * @return The keys that it and its submaps define; a map that can't be read defines none.
   */
  private static List<KeyInfo> collectMapKeys(URL map) {
    Map<String, KeyInfo> keys = new LinkedHashMap<String, KeyInfo>();
    List<URL> maps = new ArrayList<URL>();
    if (map != null) {
      maps.add(map);
    }
    for (int i = 0; i < maps.size(); i++) {
      URL current = maps.get(i);
      try (InputStream in = current.openStream()) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        InputSource source = new InputSource(in);
        source.setSystemId(current.toExternalForm());
        NodeList elements = builder.parse(source).getElementsByTagName("*");
        for (int j = 0; j < elements.getLength(); j++) {
          Element element = (Element) elements.item(j);
          String href = element.getAttribute("href");
          for (String key : element.getAttribute("keys").trim().split("\\s+")) {
            if (!key.isEmpty() && !keys.containsKey(key)) {
              keys.put(key, new KeyInfo(key, href.isEmpty() ? keyword(element) : href, current.toExternalForm()));
            }
          }
          if (!href.isEmpty() && "ditamap".equals(element.getAttribute("format"))) {
            URL submap = new URL(current, href);
            if (!maps.contains(submap)) {
              maps.add(submap);
            }
          }
        }
      } catch (Exception e) {
        // A map that can't be read or parsed defines no keys.
      }
    }
    return new ArrayList<KeyInfo>(keys.values());
  }

  /**
   * @return The text of the first keyword in the metadata of a key definition, empty if none.
   */
  private static String keyword(Element keyDefinition) {
    NodeList keywords = keyDefinition.getElementsByTagName("keyword");
    return keywords.getLength() > 0 ? keywords.item(0).getTextContent().trim() : "";
  }
}
