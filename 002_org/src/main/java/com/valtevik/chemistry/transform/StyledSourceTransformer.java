package com.valtevik.chemistry.transform;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Makes the styled document ready for the layout: the elements with <code>display: none</code>
 * are removed, and the <code>:before</code> and <code>:after</code> content becomes generated
 * elements (<code>chs:pseudo</code>) with the style of the pseudo-element.
 */
public class StyledSourceTransformer {

	/**
	 * @param source The styled document.
	 * @return The document with the pseudo-elements generated.
	 * @throws TransformException When it cannot be read.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		Document doc = XmlSupport.parse(source, false);
		generate(doc.getDocumentElement());
		return XmlSupport.serialize(doc, source.getSystemId());
	}

	/**
	 * Generates the pseudo-elements of an element and of its descendants.
	 */
	private void generate(Element e) {
		List<Element> children = new ArrayList<>();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				children.add((Element) c);
			}
		}
		for (Element c : children) {
			if ("none".equals(c.getAttributeNS(XmlSupport.STYLED_NS, "display"))) {
				e.removeChild(c);
			} else {
				generate(c);
			}
		}
		for (String pseudo : new String[] {"before", "after"}) {
			if (e.hasAttributeNS(XmlSupport.STYLED_NS, pseudo)) {
				Element p = e.getOwnerDocument().createElementNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":pseudo");
				p.setAttributeNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":type", pseudo);
				for (String decl : e.getAttributeNS(XmlSupport.STYLED_NS, pseudo + "-style").split(";")) {
					int colon = decl.indexOf(':');
					if (colon > 0) {
						p.setAttributeNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":" + decl.substring(0, colon),
								decl.substring(colon + 1));
					}
				}
				p.setTextContent(e.getAttributeNS(XmlSupport.STYLED_NS, pseudo));
				e.insertBefore(p, "before".equals(pseudo) ? e.getFirstChild() : null);
				e.removeAttributeNS(XmlSupport.STYLED_NS, pseudo);
				e.removeAttributeNS(XmlSupport.STYLED_NS, pseudo + "-style");
			}
		}
	}
}
