package com.valtevik.chemistry.transform;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

/**
 * First step of the pipeline: reads the input document and collects the CSS stylesheets it
 * references: the <code>xml-stylesheet</code> processing instructions of type
 * <code>text/css</code> (and their title) and, for XHTML, the <code>link rel="stylesheet"</code> and
 * <code>style</code> elements (the latter as <code>data:</code> URIs). An XHTML input also gets the
 * default XHTML stylesheet. The alternate xml-stylesheet CSS are kept apart, by title.
 */
public class InputNormalizer {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(InputNormalizer.class);

	/**
	 * A pseudo-attribute of a processing instruction.
	 */
	private static final Pattern PSEUDO_ATTR = Pattern.compile("([a-zA-Z-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

	/**
	 * The processor options.
	 */
	private final OxygenPDFChemistryOptions options;

	/**
	 * The CSS references found, absolute.
	 */
	private final List<String> cssReferences = new ArrayList<>();

	/**
	 * The title of the first titled xml-stylesheet CSS, null when none has a title.
	 */
	private String cssTitle;

	/**
	 * The alternate xml-stylesheet CSS, absolute, by title in document order; left out of the
	 * CSS references.
	 */
	private final Map<String, List<String>> alternateCss = new LinkedHashMap<>();

	/**
	 * Whether the default CSS applies.
	 */
	private boolean addDefaultCss;

	/**
	 * Constructor.
	 *
	 * @param options The processor options.
	 */
	public InputNormalizer(OxygenPDFChemistryOptions options) {
		this.options = options;
	}

	/**
	 * Reads the input and collects its stylesheets.
	 *
	 * @param source The input.
	 * @return The input, well-formed and with entities expanded.
	 * @throws TransformException When the input is not well-formed.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		Document doc = XmlSupport.parse(source, false);
		String base = source.getSystemId();
		NodeList top = doc.getChildNodes();
		for (int i = 0; i < top.getLength(); i++) {
			Node n = top.item(i);
			if (n instanceof ProcessingInstruction && "xml-stylesheet".equals(((ProcessingInstruction) n).getTarget())) {
				String type = null;
				String href = null;
				String title = null;
				boolean alternate = false;
				Matcher m = PSEUDO_ATTR.matcher(((ProcessingInstruction) n).getData());
				while (m.find()) {
					String value = m.group(3) != null ? m.group(3) : m.group(4);
					switch (m.group(1)) {
					case "type": type = value; break;
					case "href": href = value; break;
					case "title": title = value; break;
					case "alternate": alternate = "yes".equals(value); break;
					default: break;
					}
				}
				if (href != null && (type == null ? href.endsWith(".css") : "text/css".equals(type))) {
					if (!alternate) {
						cssReferences.add(resolve(base, href));
						cssTitle = cssTitle != null ? cssTitle : title;
					} else {
						alternateCss.computeIfAbsent(title, t -> new ArrayList<>()).add(resolve(base, href));
					}
				}
			}
		}
		Element root = doc.getDocumentElement();
		String rootName = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
		if ("html".equalsIgnoreCase(rootName)) {
			addDefaultCss = true;
			collectHtmlStyles(root, base);
		}
		LOG.debug("Stylesheets referenced by the input: {}", cssReferences);
		return XmlSupport.serialize(doc, base);
	}

	/**
	 * Collects the stylesheets of the XHTML <code>link</code> and <code>style</code> elements.
	 */
	private void collectHtmlStyles(Element e, String base) {
		String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
		if ("link".equalsIgnoreCase(name) && "stylesheet".equalsIgnoreCase(e.getAttribute("rel").trim())
				&& !e.getAttribute("href").isEmpty()) {
			cssReferences.add(resolve(base, e.getAttribute("href")));
		} else if ("style".equalsIgnoreCase(name)) {
			cssReferences.add("data:text/css;base64,"
					+ Base64.getEncoder().encodeToString(e.getTextContent().getBytes(StandardCharsets.UTF_8)));
		}
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				collectHtmlStyles((Element) c, base);
			}
		}
	}

	/**
	 * @return The reference made absolute against the base.
	 */
	private static String resolve(String base, String href) {
		try {
			return base != null ? new URI(base).resolve(href).toString() : href;
		} catch (Exception e) {
			return href;
		}
	}

	/**
	 * @return <code>true</code> when the default XHTML stylesheet applies to the input.
	 */
	public boolean isAddDefaultCss() {
		return addDefaultCss;
	}

	/**
	 * @return The title of the xml-stylesheet CSS that the input references, <code>null</code> when untitled.
	 */
	public String getCssTitle() {
		return cssTitle;
	}

	/**
	 * @return The alternate xml-stylesheet CSS that the input references, absolute, by title.
	 */
	public Map<String, List<String>> getAlternateCss() {
		return alternateCss;
	}

	/**
	 * @return The stylesheets that the input references, as absolute URIs or <code>data:</code> URIs.
	 */
	public String[] getCssReferences() {
		return cssReferences.toArray(new String[0]);
	}
}
