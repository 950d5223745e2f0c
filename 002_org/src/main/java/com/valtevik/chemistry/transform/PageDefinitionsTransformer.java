package com.valtevik.chemistry.transform;

import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

/**
 * Writes the page definitions into the styled document, as the first child of its root:
 * <code>chs:page-definitions</code> holding one <code>chs:page-definition</code> per page, and a
 * <code>chs:first-page</code> inside it when the first page differs.
 */
public class PageDefinitionsTransformer {

	/**
	 * The page definitions.
	 */
	private final List<PageModel.PageDefinition> pageDefinitions;

	/**
	 * The processor options.
	 */
	private final OxygenPDFChemistryOptions options;

	/**
	 * Constructor.
	 *
	 * @param pageDefinitions The page definitions.
	 * @param options The processor options.
	 */
	public PageDefinitionsTransformer(List<PageModel.PageDefinition> pageDefinitions, OxygenPDFChemistryOptions options) {
		this.pageDefinitions = pageDefinitions;
		this.options = options;
	}

	/**
	 * @param source The styled document.
	 * @return The styled document with its page definitions.
	 * @throws TransformException When it cannot be read.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		Document doc = XmlSupport.parse(source, false);
		Element defs = doc.createElementNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":page-definitions");
		if (pageDefinitions != null) {
			for (PageModel.PageDefinition pd : pageDefinitions) {
				Element def = element(doc, "page-definition", pd.getProperties());
				def.setAttribute("name", pd.getName());
				if (pd.getFirstPageProperties() != null) {
					def.appendChild(element(doc, "first-page", pd.getFirstPageProperties()));
				}
				defs.appendChild(def);
			}
		}
		Element root = doc.getDocumentElement();
		root.insertBefore(defs, root.getFirstChild());
		return XmlSupport.serialize(doc, source.getSystemId());
	}

	/**
	 * @return An element of the styling namespace with the properties as attributes.
	 */
	private static Element element(Document doc, String name, Map<String, String> props) {
		Element e = doc.createElementNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":" + name);
		for (Map.Entry<String, String> p : props.entrySet()) {
			e.setAttribute(p.getKey(), p.getValue());
		}
		return e;
	}
}
