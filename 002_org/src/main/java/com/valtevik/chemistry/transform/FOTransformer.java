package com.valtevik.chemistry.transform;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

/**
 * Turns the styled document into XSL-FO. The page definitions become the layout master set; the
 * children of the root element are grouped into one page sequence per run of the same named page;
 * each element becomes the formatting object of its CSS <code>display</code> (block, inline,
 * table parts) with the CSS properties that XSL-FO shares, links and images of XHTML included.
 */
public class FOTransformer {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(FOTransformer.class);

	/**
	 * The properties that every formatting object takes as they are.
	 */
	private static final Set<String> COMMON = new HashSet<>(Arrays.asList(
			"color", "background-color", "font", "font-family", "font-size", "font-weight", "font-style", "font-variant",
			"letter-spacing", "word-spacing", "text-decoration", "line-height", "visibility"));

	/**
	 * The properties that the block-level formatting objects take as they are.
	 */
	private static final Set<String> BLOCK = new HashSet<>(Arrays.asList(
			"text-align", "text-align-last", "text-indent", "orphans", "widows"));

	/**
	 * The kinds of formatting objects made.
	 */
	private enum Kind { BLOCK, INLINE, TABLE, TABLE_GROUP, ROW, CELL, COLUMN }

	/**
	 * The processor options.
	 */
	private final OxygenPDFChemistryOptions options;

	/**
	 * The ids already given, so that each is given once.
	 */
	private final Set<String> ids = new HashSet<>();

	/**
	 * The FO document being made.
	 */
	private Document fo;

	/**
	 * Constructor.
	 *
	 * @param options The processor options.
	 */
	public FOTransformer(OxygenPDFChemistryOptions options) {
		this.options = options;
	}

	/**
	 * @param source The styled document.
	 * @return The XSL-FO document.
	 * @throws TransformException When it cannot be read or written.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		Document in = XmlSupport.parse(source, false);
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			fo = dbf.newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new TransformException("Cannot create the FO document.", e);
		}
		Element root = fo.createElementNS(XmlSupport.FO_NS, "fo:root");
		fo.appendChild(root);
		Element inRoot = in.getDocumentElement();
		Element lms = fo(root, "layout-master-set");
		Map<String, Element> defs = new LinkedHashMap<>();
		for (Node c = inRoot.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (isStyled(c, "page-definitions")) {
				for (Node d = c.getFirstChild(); d != null; d = d.getNextSibling()) {
					if (d instanceof Element) {
						defs.put(((Element) d).getAttribute("name"), (Element) d);
					}
				}
			}
		}
		if (defs.isEmpty()) {
			Element a4 = in.createElement("page-definition");
			a4.setAttribute("width", "210mm");
			a4.setAttribute("height", "297mm");
			a4.setAttribute("margin", "1in");
			defs.put("", a4);
		}
		for (Map.Entry<String, Element> d : defs.entrySet()) {
			masters(lms, d.getKey(), d.getValue());
		}
		// One page sequence for each run of children on the same page.
		String rootPage = pageOf(inRoot, "", defs);
		String page = null;
		Element block = null;
		for (Node c = inRoot.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (isStyled(c, "page-definitions")) {
				continue;
			}
			String childPage = c instanceof Element ? pageOf((Element) c, rootPage, defs) : page != null ? page : rootPage;
			if (block == null || !childPage.equals(page)) {
				if (block == null && c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
					continue;
				}
				page = childPage;
				Element ps = fo(root, "page-sequence");
				ps.setAttribute("master-reference", "seq-" + page);
				Element flow = fo(ps, "flow");
				flow.setAttribute("flow-name", "xsl-region-body");
				block = fo(flow, "block");
				properties(inRoot, block, Kind.BLOCK);
			}
			convert(c, block, Kind.BLOCK);
		}
		if (block == null) {
			Element ps = fo(root, "page-sequence");
			ps.setAttribute("master-reference", "seq-" + rootPage);
			Element flow = fo(ps, "flow");
			flow.setAttribute("flow-name", "xsl-region-body");
			fo(flow, "block");
		}
		return XmlSupport.serialize(fo, source.getSystemId());
	}

	/**
	 * Adds the page masters of one page definition.
	 */
	private void masters(Element lms, String name, Element def) {
		Element first = null;
		for (Node c = def.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				first = (Element) c;
			}
		}
		pageMaster(lms, "page-" + name, def);
		if (first != null) {
			pageMaster(lms, "page-" + name + "-first", first);
		}
		Element seq = fo(lms, "page-sequence-master");
		seq.setAttribute("master-name", "seq-" + name);
		Element alts = fo(seq, "repeatable-page-master-alternatives");
		if (first != null) {
			Element f = fo(alts, "conditional-page-master-reference");
			f.setAttribute("page-position", "first");
			f.setAttribute("master-reference", "page-" + name + "-first");
		}
		Element any = fo(alts, "conditional-page-master-reference");
		any.setAttribute("master-reference", "page-" + name);
	}

	/**
	 * Adds one simple page master.
	 */
	private void pageMaster(Element lms, String masterName, Element def) {
		Element spm = fo(lms, "simple-page-master");
		spm.setAttribute("master-name", masterName);
		spm.setAttribute("page-width", def.getAttribute("width"));
		spm.setAttribute("page-height", def.getAttribute("height"));
		NamedNodeMap attrs = def.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			String n = attrs.item(i).getNodeName();
			if (n.startsWith("margin") && !"auto".equals(attrs.item(i).getNodeValue())) {
				spm.setAttribute(n, attrs.item(i).getNodeValue());
			}
		}
		Element body = fo(spm, "region-body");
		if (!def.getAttribute("background-color").isEmpty()) {
			body.setAttribute("background-color", def.getAttribute("background-color"));
		}
	}

	/**
	 * @return The page of an element: its own named page when defined, else the given one.
	 */
	private static String pageOf(Element e, String dflt, Map<String, Element> defs) {
		String p = e.getAttributeNS(XmlSupport.STYLED_NS, "page");
		return defs.containsKey(p) && !p.isEmpty() ? p : defs.containsKey(dflt) ? dflt : "";
	}

	/**
	 * Converts a node into the formatting objects under the parent.
	 *
	 * @param n The node.
	 * @param parent The parent formatting object.
	 * @param parentKind The kind of the parent.
	 */
	private void convert(Node n, Element parent, Kind parentKind) {
		if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
			if (parentKind == Kind.BLOCK || parentKind == Kind.INLINE) {
				parent.appendChild(fo.createTextNode(n.getNodeValue()));
			}
			return;
		}
		if (!(n instanceof Element) || isStyled(n, "page-definitions")) {
			return;
		}
		Element e = (Element) n;
		String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
		String display = e.getAttributeNS(XmlSupport.STYLED_NS, "display");
		if ("none".equals(display)) {
			return;
		}
		if ("img".equalsIgnoreCase(name) && !e.getAttribute("src").isEmpty()) {
			if (parentKind == Kind.BLOCK || parentKind == Kind.INLINE) {
				Element g = fo(parent, "external-graphic");
				g.setAttribute("src", "url('" + resolve(e, e.getAttribute("src")) + "')");
				g.setAttribute("content-width", "scale-down-to-fit");
				g.setAttribute("width", "100%");
				properties(e, g, Kind.INLINE);
			}
			return;
		}
		Kind kind = kind(display, parentKind);
		if (kind == null) {
			return;
		}
		Element target;
		switch (kind) {
		case TABLE:
			convertTable(e, parent);
			return;
		case TABLE_GROUP:
			target = fo(parent, "table-header-group".equals(display) ? "table-header"
					: "table-footer-group".equals(display) ? "table-footer" : "table-body");
			break;
		case ROW:
			target = fo(parent, "table-row");
			break;
		case CELL:
			Element cell = fo(parent, "table-cell");
			properties(e, cell, Kind.CELL);
			target = fo(cell, "block");
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
				convert(c, target, Kind.BLOCK);
			}
			return;
		case COLUMN:
			target = fo(parent, "table-column");
			if (!e.getAttributeNS(XmlSupport.STYLED_NS, "width").isEmpty()) {
				target.setAttribute("column-width", e.getAttributeNS(XmlSupport.STYLED_NS, "width"));
			}
			return;
		case BLOCK:
			target = fo(parent, "block");
			break;
		default:
			String href = "a".equalsIgnoreCase(name) ? e.getAttribute("href") : "";
			if (!href.isEmpty()) {
				target = fo(parent, "basic-link");
				if (href.startsWith("#")) {
					target.setAttribute("internal-destination", href.substring(1));
				} else {
					target.setAttribute("external-destination", "url('" + resolve(e, href) + "')");
				}
			} else {
				target = fo(parent, "inline");
			}
			break;
		}
		properties(e, target, kind);
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			convert(c, target, kind);
		}
		if ((kind == Kind.TABLE_GROUP || kind == Kind.ROW) && target.getFirstChild() == null) {
			parent.removeChild(target);
		}
	}

	/**
	 * Converts a table: its columns first, then its groups, the rows outside a group in one body;
	 * its caption becomes a block before it.
	 */
	private void convertTable(Element e, Element parent) {
		Element table = fo.createElementNS(XmlSupport.FO_NS, "fo:table");
		properties(e, table, Kind.TABLE);
		Element body = null;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (!(c instanceof Element)) {
				continue;
			}
			String d = ((Element) c).getAttributeNS(XmlSupport.STYLED_NS, "display");
			if ("table-row".equals(d) || "table-cell".equals(d)) {
				if (body == null) {
					body = fo(table, "table-body");
				}
				convert(c, body, Kind.TABLE_GROUP);
			} else if ("table-caption".equals(d)) {
				convert(c, parent, Kind.BLOCK);
			} else if ("table-column-group".equals(d)) {
				for (Node col = c.getFirstChild(); col != null; col = col.getNextSibling()) {
					convert(col, table, Kind.TABLE);
				}
			} else {
				convert(c, table, Kind.TABLE);
			}
		}
		// Columns before the groups, the header before the bodies, the footer after the header.
		for (String part : new String[] {"table-footer", "table-header"}) {
			for (Node c = table.getLastChild(); c != null; c = c.getPreviousSibling()) {
				if (("fo:" + part).equals(c.getNodeName())) {
					table.insertBefore(c, table.getFirstChild());
					break;
				}
			}
		}
		// The first child ends the walk: a column moved before it is not walked again.
		Node first = table.getFirstChild();
		for (Node c = table.getLastChild(); c != null; ) {
			Node prev = c == first ? null : c.getPreviousSibling();
			if ("fo:table-column".equals(c.getNodeName())) {
				table.insertBefore(c, table.getFirstChild());
			}
			c = prev;
		}
		boolean hasBody = false;
		for (Node c = table.getFirstChild(), next; c != null; c = next) {
			next = c.getNextSibling();
			if ("fo:table-body".equals(c.getNodeName()) && c.getFirstChild() != null) {
				hasBody = true;
			} else if ("fo:table-body".equals(c.getNodeName())) {
				table.removeChild(c);
			}
		}
		if (hasBody) {
			parent.appendChild(table);
		} else {
			LOG.warn("Skipping the table {} that has no rows.", e.getNodeName());
		}
	}

	/**
	 * @return The kind of formatting object for a display value in a parent, or <code>null</code>
	 * when the parent cannot hold it.
	 */
	private static Kind kind(String display, Kind parentKind) {
		switch (display) {
		case "table": case "inline-table":
			return parentKind == Kind.BLOCK || parentKind == Kind.INLINE ? Kind.TABLE : null;
		case "table-row-group": case "table-header-group": case "table-footer-group":
			return parentKind == Kind.TABLE ? Kind.TABLE_GROUP : null;
		case "table-row":
			return parentKind == Kind.TABLE_GROUP ? Kind.ROW : null;
		case "table-cell":
			return parentKind == Kind.ROW || parentKind == Kind.TABLE_GROUP ? Kind.CELL
					: parentKind == Kind.TABLE ? null : Kind.BLOCK;
		case "table-column":
			return parentKind == Kind.TABLE ? Kind.COLUMN : null;
		default:
			if (parentKind != Kind.BLOCK && parentKind != Kind.INLINE) {
				return null;
			}
			return "block".equals(display) || "list-item".equals(display) || "table-caption".equals(display)
					|| "flow-root".equals(display) || "run-in".equals(display) || display.startsWith("table")
					? Kind.BLOCK : Kind.INLINE;
		}
	}

	/**
	 * Copies the CSS properties that the formatting object takes.
	 */
	private void properties(Element e, Element target, Kind kind) {
		String id = e.hasAttribute("id") ? e.getAttribute("id") : e.getAttributeNS("http://www.w3.org/XML/1998/namespace", "id");
		if (!id.isEmpty() && kind != Kind.COLUMN && kind != Kind.TABLE_GROUP && ids.add(id)) {
			target.setAttribute("id", id);
		}
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			if (!XmlSupport.STYLED_NS.equals(a.getNamespaceURI())) {
				continue;
			}
			String p = a.getLocalName();
			String v = a.getValue();
			boolean block = kind == Kind.BLOCK || kind == Kind.CELL || kind == Kind.TABLE;
			if (COMMON.contains(p) || (block && BLOCK.contains(p))
					|| ((p.startsWith("padding-") || p.startsWith("border-")) && kind != Kind.TABLE_GROUP && kind != Kind.ROW)) {
				if (!p.startsWith("border-") || p.matches("border-(top|right|bottom|left)-(width|style|color)")
						|| "border-collapse".equals(p) && kind == Kind.TABLE) {
					target.setAttribute(p, v);
				}
			} else if (p.startsWith("margin-") && (kind == Kind.BLOCK || kind == Kind.TABLE) && !"auto".equals(v)) {
				target.setAttribute(p, v);
			} else if ((p.equals("page-break-before") || p.equals("break-before")) && (kind == Kind.BLOCK || kind == Kind.TABLE)
					&& (v.equals("always") || v.equals("page"))) {
				target.setAttribute("break-before", "page");
			} else if ((p.equals("page-break-after") || p.equals("break-after")) && (kind == Kind.BLOCK || kind == Kind.TABLE)
					&& (v.equals("always") || v.equals("page"))) {
				target.setAttribute("break-after", "page");
			} else if ((p.equals("page-break-inside") || p.equals("break-inside")) && block && v.equals("avoid")) {
				target.setAttribute("keep-together.within-page", "always");
			} else if (p.equals("hyphens") && "auto".equals(v)) {
				target.setAttribute("hyphenate", "true");
			} else if (p.equals("white-space") && (kind == Kind.BLOCK || kind == Kind.INLINE || kind == Kind.CELL)) {
				if (v.startsWith("pre")) {
					target.setAttribute("white-space-collapse", "false");
					target.setAttribute("linefeed-treatment", "preserve");
					target.setAttribute("white-space-treatment", "preserve");
				}
				if (v.equals("pre") || v.equals("nowrap")) {
					target.setAttribute("wrap-option", "no-wrap");
				}
			} else if (p.equals("vertical-align")) {
				if (kind == Kind.CELL) {
					target.setAttribute("display-align", "middle".equals(v) ? "center" : "bottom".equals(v) ? "after" : "before");
				} else if (kind == Kind.INLINE && (v.equals("super") || v.equals("sub"))) {
					target.setAttribute("baseline-shift", v);
				}
			} else if (p.equals("width") && kind == Kind.TABLE && !"auto".equals(v)) {
				target.setAttribute("width", v);
				target.setAttribute("table-layout", "fixed");
			}
		}
		if (kind == Kind.TABLE && !target.hasAttribute("width")) {
			target.setAttribute("width", "100%");
			target.setAttribute("table-layout", "fixed");
		}
	}

	/**
	 * @return Whether the node is the styling namespace element of that name.
	 */
	private static boolean isStyled(Node n, String localName) {
		return n instanceof Element && XmlSupport.STYLED_NS.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName());
	}

	/**
	 * @return The reference made absolute against the base of the element.
	 */
	private static String resolve(Element e, String href) {
		try {
			String base = e.getBaseURI() != null ? e.getBaseURI() : e.getOwnerDocument().getDocumentURI();
			return base != null ? new URI(base).resolve(href).toString() : href;
		} catch (Exception ex) {
			return href;
		}
	}

	/**
	 * @return A new formatting object appended to the parent.
	 */
	private Element fo(Element parent, String name) {
		Element e = fo.createElementNS(XmlSupport.FO_NS, "fo:" + name);
		parent.appendChild(e);
		return e;
	}
}
