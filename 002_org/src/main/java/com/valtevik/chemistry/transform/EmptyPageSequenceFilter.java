package com.valtevik.chemistry.transform;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

/**
 * Drops the page sequences that would be empty: a child of the root element that selects its own
 * named page starts a page sequence; when it holds neither text nor elements it would only give a
 * blank page, so it is removed.
 */
public class EmptyPageSequenceFilter {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(EmptyPageSequenceFilter.class);

	/**
	 * The processor options.
	 */
	private final OxygenPDFChemistryOptions options;

	/**
	 * Constructor.
	 *
	 * @param options The processor options.
	 */
	public EmptyPageSequenceFilter(OxygenPDFChemistryOptions options) {
		this.options = options;
	}

	/**
	 * @param source The styled document.
	 * @return The styled document without empty page sequences.
	 * @throws TransformException When it cannot be read.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		Document doc = XmlSupport.parse(source, false);
		List<Element> empty = new ArrayList<>();
		for (Node c = doc.getDocumentElement().getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				Element e = (Element) c;
				String page = e.getAttributeNS(XmlSupport.STYLED_NS, "page");
				boolean hasElements = false;
				for (Node d = e.getFirstChild(); d != null && !hasElements; d = d.getNextSibling()) {
					hasElements = d instanceof Element;
				}
				if (!page.isEmpty() && !"auto".equals(page) && !hasElements && e.getTextContent().trim().isEmpty()
						&& !e.hasAttributeNS(XmlSupport.STYLED_NS, "before") && !e.hasAttributeNS(XmlSupport.STYLED_NS, "after")) {
					empty.add(e);
				}
			}
		}
		for (Element e : empty) {
			LOG.debug("Removing the empty page sequence of {}", e.getNodeName());
			e.getParentNode().removeChild(e);
		}
		return XmlSupport.serialize(doc, source.getSystemId());
	}
}
