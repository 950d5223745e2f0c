// Stand-in for the absent core library: the completion context of a RELAX NG schema (XML syntax), read with JAXP.
package ro.sync.contentcompletion.xml.relaxng;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.LoadableCompletionContext;

/**
 * Reads a RELAX NG schema in XML syntax with the JAXP parser; the root elements are the element
 * patterns the start pattern reaches through references.
 */
public class RngCompletionContext extends LoadableCompletionContext {
  /** RELAX NG namespace. */
  private static final String RNG = "http://relaxng.org/ns/structure/1.0";

  @Override
  public void loadSchema(URL url) {
    List<CIElement> found = new ArrayList<CIElement>();
    loadException = null;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      Document doc = factory.newDocumentBuilder().parse(url.toExternalForm());
      Map<String, List<Element>> defines = new HashMap<String, List<Element>>();
      collectDefines(doc.getDocumentElement(), defines);
      Set<String> seen = new HashSet<String>();
      if (isRng(doc.getDocumentElement(), "element")) {
        walk(doc.getDocumentElement(), defines, seen, found);
      } else {
        for (Element start : children(doc.getDocumentElement(), "start")) {
          walk(start, defines, seen, found);
        }
      }
    } catch (Exception e) {
      loadException = e;
    }
    elements = found;
  }

  /** Gathers the define patterns by name. */
  private static void collectDefines(Element e, Map<String, List<Element>> defines) {
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        Element child = (Element) n;
        if (isRng(child, "define")) {
          defines.computeIfAbsent(child.getAttribute("name"), k -> new ArrayList<Element>()).add(child);
        }
        collectDefines(child, defines);
      }
    }
  }

  /** Adds the element patterns the pattern reaches without entering an element. */
  private static void walk(Element pattern, Map<String, List<Element>> defines, Set<String> seen, List<CIElement> found) {
    if (isRng(pattern, "element")) {
      String name = pattern.getAttribute("name");
      if (!name.isEmpty()) {
        String ns = inheritedNs(pattern);
        String key = ns + "#" + name;
        if (seen.add(key)) {
          found.add(new CIElement(name, ns.isEmpty() ? null : ns));
        }
      }
      return;
    }
    if (isRng(pattern, "ref")) {
      String name = pattern.getAttribute("name");
      if (seen.add("ref#" + name) && defines.containsKey(name)) {
        for (Element define : defines.get(name)) {
          walk(define, defines, seen, found);
        }
      }
      return;
    }
    for (Node n = pattern.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && RNG.equals(n.getNamespaceURI())) {
        walk((Element) n, defines, seen, found);
      }
    }
  }

  /** @return The ns attribute in force on the element. */
  private static String inheritedNs(Element e) {
    for (Node n = e; n instanceof Element; n = n.getParentNode()) {
      if (((Element) n).hasAttribute("ns")) {
        return ((Element) n).getAttribute("ns");
      }
    }
    return "";
  }

  /** @return The RELAX NG children of that name. */
  private static List<Element> children(Element e, String local) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && isRng((Element) n, local)) {
        list.add((Element) n);
      }
    }
    return list;
  }

  /** @return Whether the element is the RELAX NG element of that name. */
  private static boolean isRng(Element e, String local) {
    return RNG.equals(e.getNamespaceURI()) && local.equals(e.getLocalName());
  }
}
