package com.valtevik.chemistry.transform;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.stream.StreamSource;

import org.apache.batik.css.engine.sac.CSSConditionFactory;
import org.apache.batik.css.engine.sac.CSSIdCondition;
import org.apache.batik.css.engine.sac.CSSOneOfAttributeCondition;
import org.apache.batik.css.engine.sac.CSSSelectorFactory;
import org.apache.batik.css.engine.sac.ExtendedSelector;
import org.apache.batik.css.parser.Parser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

import ro.sync.basic.io.IOUtil;
import ro.sync.ecss.component.CSSInputSource;
import ro.sync.ecss.css.csstopdf.facade.EncodingDetectorFacade;
import ro.sync.ecss.css.csstopdf.facade.StyleSheetFacade;

/**
 * Applies the CSS stylesheets to the document. The stylesheets are parsed and their selectors
 * matched by the Batik CSS parser and selector engine; the cascade (origin, importance,
 * specificity, order) picks the value of each property. Every element of the result carries the
 * properties specified for it as attributes in the styling namespace, and the content of its
 * <code>:before</code> and <code>:after</code> pseudo-elements. The <code>@page</code> rules are
 * collected as page descriptors.
 */
public class StylingTransformer {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(StylingTransformer.class);

	/**
	 * Border styles, to split the border shorthands.
	 */
	private static final Set<String> BORDER_STYLES = new LinkedHashSet<>(Arrays.asList(
			"none", "hidden", "dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset"));

	/**
	 * The four sides.
	 */
	private static final String[] SIDES = {"top", "right", "bottom", "left"};

	/**
	 * One declaration.
	 */
	private static class Declaration {
		final String name;
		final String value;
		final LexicalUnit unit;
		final boolean important;

		Declaration(String name, String value, LexicalUnit unit, boolean important) {
			this.name = name;
			this.value = value;
			this.unit = unit;
			this.important = important;
		}
	}

	/**
	 * One selector of a rule, with the declarations of the rule.
	 */
	private static class Rule {
		ExtendedSelector selector;
		String pseudoElement;
		int origin;
		int order;
		List<Declaration> declarations;
	}

	/**
	 * A matched declaration with its cascade keys.
	 */
	private static class Match {
		final Declaration declaration;
		final int origin;
		final int specificity;
		final int order;

		Match(Declaration declaration, int origin, int specificity, int order) {
			this.declaration = declaration;
			this.origin = origin;
			this.specificity = specificity;
			this.order = order;
		}
	}

	/**
	 * Cascade order: importance, then origin, then specificity, then order.
	 */
	private static final Comparator<Match> CASCADE = Comparator
			.comparingInt((Match m) -> m.declaration.important ? 1 : 0)
			.thenComparingInt(m -> m.origin).thenComparingInt(m -> m.specificity).thenComparingInt(m -> m.order);

	private final CSSInputSource[] cssSources;
	private final PageSelectionContext pageSelectionContext;
	private final boolean embedded;
	private final OxygenPDFChemistryOptions options;

	private final List<Rule> rules = new ArrayList<>();
	private final List<PageModel.PageDescriptor> pageDescriptors = new ArrayList<>();
	private final List<String> cssList = new ArrayList<>();
	private final List<String> sourceList = new ArrayList<>();
	private final Set<String> styleNames = new LinkedHashSet<>();
	private final StringBuilder cssContent = new StringBuilder();
	private int order = 0;

	/**
	 * Constructor.
	 *
	 * @param cssSources The stylesheets, in cascade order; the default one has the flags 0.
	 * @param pageSelectionContext Receives the page names the document uses.
	 * @param embedded Whether the processor runs embedded.
	 * @param options The processor options.
	 */
	public StylingTransformer(CSSInputSource[] cssSources, PageSelectionContext pageSelectionContext,
			boolean embedded, OxygenPDFChemistryOptions options) {
		this.cssSources = cssSources;
		this.pageSelectionContext = pageSelectionContext;
		this.embedded = embedded;
		this.options = options;
	}

	/**
	 * Styles the document.
	 *
	 * @param source The document.
	 * @return The styled document.
	 * @throws TransformException When the document cannot be read or a stylesheet cannot be loaded.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		for (CSSInputSource css : cssSources) {
			InputSource is = (InputSource) css.getInputSource();
			try {
				String text = IOUtil.read(is.getCharacterStream()).toString();
				parseStyleSheet(text, is.getURI(), css.getFlags() == 0 ? 0 : 1);
			} catch (IOException e) {
				throw new TransformException("Cannot read the stylesheet " + is.getURI() + ": " + e.getMessage(), e);
			}
		}
		LOG.debug("Loaded {} style rules and {} page rules.", rules.size(), pageDescriptors.size());
		Document doc = XmlSupport.parse(source, false);
		sourceList.add(source.getSystemId());
		Element root = doc.getDocumentElement();
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + XmlSupport.STYLED_PREFIX, XmlSupport.STYLED_NS);
		boolean html = "html".equalsIgnoreCase(root.getLocalName() != null ? root.getLocalName() : root.getNodeName());
		style(root, html);
		return XmlSupport.serialize(doc, source.getSystemId());
	}

	/**
	 * Styles an element and its descendants.
	 */
	private void style(Element e, boolean html) {
		Map<String, Declaration> specified = cascade(e, null);
		if (html && !e.getAttribute("style").isEmpty()) {
			List<Rule> inline = new ArrayList<>();
			parse("x{" + e.getAttribute("style") + "}", e.getOwnerDocument().getDocumentURI(), 2, inline);
			for (Rule r : inline) {
				for (Declaration d : r.declarations) {
					if (!specified.containsKey(d.name) || !specified.get(d.name).important || d.important) {
						specified.put(d.name, d);
					}
				}
			}
		}
		if (!specified.isEmpty()) {
			styleNames.add(e.getLocalName() != null ? e.getLocalName() : e.getNodeName());
		}
		for (Declaration d : specified.values()) {
			if ("page".equals(d.name) && !"auto".equals(d.value)) {
				pageSelectionContext.addUsedPageName(d.value);
			}
			if (!"content".equals(d.name)) {
				e.setAttributeNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":" + d.name, d.value);
			}
		}
		for (String pseudo : new String[] {"before", "after"}) {
			Map<String, Declaration> ps = cascade(e, pseudo);
			Declaration content = ps.remove("content");
			if (content != null) {
				String text = content(content.unit, e);
				if (text != null) {
					StringBuilder style = new StringBuilder();
					for (Declaration d : ps.values()) {
						style.append(d.name).append(':').append(d.value).append(';');
					}
					e.setAttributeNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":" + pseudo, text);
					e.setAttributeNS(XmlSupport.STYLED_NS, XmlSupport.STYLED_PREFIX + ":" + pseudo + "-style", style.toString());
				}
			}
		}
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				style((Element) c, html);
			}
		}
	}

	/**
	 * @return The declarations that win the cascade for the element or one of its pseudo-elements.
	 */
	private Map<String, Declaration> cascade(Element e, String pseudo) {
		List<Match> matches = new ArrayList<>();
		for (Rule r : rules) {
			boolean samePseudo = pseudo == null ? r.pseudoElement == null : pseudo.equalsIgnoreCase(r.pseudoElement);
			// The parser makes "x:before" a child selector whose last step is the pseudo-element:
			// its ancestor part is what the element itself must match.
			ExtendedSelector sel = r.selector;
			if (pseudo != null && (sel.getSelectorType() == Selector.SAC_DESCENDANT_SELECTOR
					|| sel.getSelectorType() == Selector.SAC_CHILD_SELECTOR)
					&& ((DescendantSelector) sel).getSimpleSelector().getSelectorType() == Selector.SAC_PSEUDO_ELEMENT_SELECTOR) {
				sel = (ExtendedSelector) ((DescendantSelector) sel).getAncestorSelector();
			}
			if (samePseudo && sel.match(e, pseudo)) {
				for (Declaration d : r.declarations) {
					matches.add(new Match(d, r.origin, r.selector.getSpecificity(), r.order));
				}
			}
		}
		matches.sort(CASCADE);
		Map<String, Declaration> result = new LinkedHashMap<>();
		for (Match m : matches) {
			result.put(m.declaration.name, m.declaration);
		}
		return result;
	}

	/**
	 * @return The text of a <code>content</code> value, or <code>null</code> for none.
	 */
	private static String content(LexicalUnit lu, Element e) {
		StringBuilder sb = new StringBuilder();
		boolean any = false;
		for (; lu != null; lu = lu.getNextLexicalUnit()) {
			if (lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
				// The parser leaves the CSS escapes (\2022) as they are written.
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\\\([0-9a-fA-F]{1,6}) ?").matcher(lu.getStringValue());
				StringBuffer text = new StringBuffer();
				while (m.find()) {
					m.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1), 16)))));
				}
				m.appendTail(text);
				sb.append(text);
				any = true;
			} else if (lu.getLexicalUnitType() == LexicalUnit.SAC_ATTR) {
				sb.append(e.getAttribute(lu.getStringValue()));
				any = true;
			}
		}
		return any ? sb.toString() : null;
	}

	/**
	 * Parses a stylesheet into the rules.
	 */
	private void parseStyleSheet(String text, String uri, int origin) {
		cssList.add(uri);
		cssContent.append("/* ").append(uri).append(" */\n").append(text).append('\n');
		parse(text, uri, origin, rules);
	}

	/**
	 * Parses CSS text with the Batik parser, adding its rules to the list.
	 */
	private void parse(String text, String uri, int origin, List<Rule> target) {
		Parser parser = new Parser();
		parser.setSelectorFactory(CSSSelectorFactory.INSTANCE);
		parser.setConditionFactory(new CSSConditionFactory(null, "class", null, "id") {
			@Override
			public AttributeCondition createClassCondition(String namespaceURI, String value) {
				// A class is one of the words of the class attribute, for any element.
				return new CSSOneOfAttributeCondition("class", namespaceURI, true, value);
			}

			@Override
			public AttributeCondition createIdCondition(String value) {
				// An id is the id attribute, for any element (Batik's own matches its styled DOM only).
				return new CSSIdCondition(idNamespaceURI, idLocalName, value) {
					@Override
					public boolean match(Element e, String pseudoE) {
						return getValue().equals(e.getAttribute(localName));
					}
				};
			}
		});
		parser.setErrorHandler(new ErrorHandler() {
			@Override
			public void warning(CSSParseException e) {
				LOG.warn("{} [{}:{}] {}", uri, e.getLineNumber(), e.getColumnNumber(), e.getMessage());
			}

			@Override
			public void error(CSSParseException e) {
				warning(e);
			}

			@Override
			public void fatalError(CSSParseException e) {
				warning(e);
			}
		});
		parser.setDocumentHandler(new Handler(uri, origin, target));
		// The parser knows the CSS 2 form of the pseudo-elements only.
		InputSource is = new InputSource(new StringReader(text.replaceAll("::(before|after|first-line|first-letter)", ":$1")));
		is.setURI(uri);
		try {
			parser.parseStyleSheet(is);
		} catch (CSSException | IOException e) {
			LOG.warn("Cannot parse the stylesheet {}: {}", uri, e.getMessage());
		}
	}

	/**
	 * Collects the rules, the page rules and the imports of one stylesheet.
	 */
	private class Handler implements DocumentHandler {
		private final String uri;
		private final int origin;
		private final List<Rule> target;
		private List<Declaration> current;
		private boolean skipMedia;

		Handler(String uri, int origin, List<Rule> target) {
			this.uri = uri;
			this.origin = origin;
			this.target = target;
		}

		@Override public void startDocument(InputSource source) { }
		@Override public void endDocument(InputSource source) { }
		@Override public void comment(String text) { }
		@Override public void ignorableAtRule(String atRule) { }
		@Override public void namespaceDeclaration(String prefix, String u) { }
		@Override public void startFontFace() { current = null; }
		@Override public void endFontFace() { current = null; }

		@Override
		public void importStyle(String href, SACMediaList media, String defaultNamespaceURI) {
			if (!forPrint(media)) {
				return;
			}
			try {
				URL url = uri != null ? new URI(uri).resolve(href).toURL() : new URL(href);
				try (Reader r = EncodingDetectorFacade.createReader(url)) {
					parseStyleSheet(IOUtil.read(r).toString(), url.toString(), origin);
				}
			} catch (Exception e) {
				LOG.warn("Cannot import the stylesheet {}: {}", href, e.getMessage());
			}
		}

		@Override
		public void startMedia(SACMediaList media) {
			skipMedia = !forPrint(media);
		}

		@Override
		public void endMedia(SACMediaList media) {
			skipMedia = false;
		}

		@Override
		public void startPage(String name, String pseudoPage) {
			PageModel.PageDescriptor pd = new PageModel.PageDescriptor(name, pseudoPage);
			if (!skipMedia) {
				pageDescriptors.add(pd);
			}
			current = new ArrayList<>();
		}

		@Override
		public void endPage(String name, String pseudoPage) {
			if (!skipMedia) {
				Map<String, String> props = pageDescriptors.get(pageDescriptors.size() - 1).getProperties();
				for (Declaration d : current) {
					props.put(d.name, d.value);
				}
			}
			current = null;
		}

		@Override
		public void startSelector(SelectorList selectors) {
			current = new ArrayList<>();
		}

		@Override
		public void endSelector(SelectorList selectors) {
			if (!skipMedia) {
				for (int i = 0; i < selectors.getLength(); i++) {
					Rule r = new Rule();
					r.selector = (ExtendedSelector) selectors.item(i);
					r.pseudoElement = pseudoElement(selectors.item(i));
					r.origin = origin;
					r.order = order++;
					r.declarations = current;
					target.add(r);
				}
			}
			current = null;
		}

		@Override
		public void property(String name, LexicalUnit value, boolean important) {
			if (current != null) {
				expand(name.toLowerCase(), value, important, current);
			}
		}
	}

	/**
	 * @return Whether a media list applies to print.
	 */
	private static boolean forPrint(SACMediaList media) {
		if (media == null || media.getLength() == 0) {
			return true;
		}
		for (int i = 0; i < media.getLength(); i++) {
			if ("print".equalsIgnoreCase(media.item(i)) || "all".equalsIgnoreCase(media.item(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return The pseudo-element that a selector selects, or <code>null</code>.
	 */
	private static String pseudoElement(Selector s) {
		switch (s.getSelectorType()) {
		case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
			return ((ElementSelector) s).getLocalName();
		case Selector.SAC_CONDITIONAL_SELECTOR:
			return pseudoElement(((ConditionalSelector) s).getSimpleSelector());
		case Selector.SAC_DESCENDANT_SELECTOR:
		case Selector.SAC_CHILD_SELECTOR:
			String p = pseudoElement(((DescendantSelector) s).getSimpleSelector());
			return p != null ? p : pseudoElement(((DescendantSelector) s).getAncestorSelector());
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
			return pseudoElement(((SiblingSelector) s).getSiblingSelector());
		default:
			return null;
		}
	}

	/**
	 * Adds a declaration, its shorthands split into their properties.
	 */
	private static void expand(String name, LexicalUnit value, boolean important, List<Declaration> target) {
		List<LexicalUnit> units = new ArrayList<>();
		for (LexicalUnit lu = value; lu != null; lu = lu.getNextLexicalUnit()) {
			units.add(lu);
		}
		// The index of the size when the declaration is a font shorthand, else -1.
		int fontSizeAt = "font".equals(name) ? fontSize(units) : -1;
		if (("margin".equals(name) || "padding".equals(name) || "border-width".equals(name)
				|| "border-style".equals(name) || "border-color".equals(name)) && units.size() <= 4) {
			String[] v = new String[4];
			for (int i = 0; i < 4; i++) {
				int idx = units.size() == 1 ? 0 : units.size() == 2 ? i % 2 : units.size() == 3 ? (i == 3 ? 1 : i) : i;
				v[i] = text(units.get(idx));
			}
			for (int i = 0; i < 4; i++) {
				String prop = name.startsWith("border-") ? "border-" + SIDES[i] + name.substring(6) : name + "-" + SIDES[i];
				target.add(new Declaration(prop, v[i], units.get(0), important));
			}
		} else if ("border".equals(name) || name.matches("border-(top|right|bottom|left)")) {
			String[] sides = "border".equals(name) ? SIDES : new String[] {name.substring(7)};
			for (LexicalUnit u : units) {
				String t = text(u);
				String part = BORDER_STYLES.contains(t) ? "style"
						: (u.getLexicalUnitType() == LexicalUnit.SAC_IDENT && !t.matches("thin|medium|thick"))
						|| u.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR ? "color" : "width";
				for (String side : sides) {
					target.add(new Declaration("border-" + side + "-" + part, t, u, important));
				}
			}
		} else if ("background".equals(name)) {
			for (LexicalUnit u : units) {
				if (u.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR || (u.getLexicalUnitType() == LexicalUnit.SAC_IDENT
						&& !text(u).matches("none|repeat|repeat-x|repeat-y|no-repeat|scroll|fixed|top|bottom|left|right|center"))) {
					target.add(new Declaration("background-color", text(u), u, important));
				}
			}
		} else if (fontSizeAt >= 0) {
			// The style, variant and weight come before the size, the line height after a slash, then the
			// family; those not given take their initial values.
			String[] v = {"normal", "normal", "normal", text(units.get(fontSizeAt)), "normal", ""};
			for (int i = 0; i < fontSizeAt; i++) {
				String t = text(units.get(i));
				v[t.matches("italic|oblique") ? 0 : "small-caps".equals(t) ? 1 : 2] = t;
			}
			int family = fontSizeAt + 1;
			if (family + 1 < units.size() && units.get(family).getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_SLASH) {
				v[4] = text(units.get(family + 1));
				family += 2;
			}
			v[5] = join(units.subList(family, units.size()));
			String[] props = {"font-style", "font-variant", "font-weight", "font-size", "line-height", "font-family"};
			for (int i = 0; i < props.length; i++) {
				if (!v[i].isEmpty()) {
					target.add(new Declaration(props[i], v[i], value, important));
				}
			}
		} else {
			target.add(new Declaration(name, join(units), value, important));
		}
	}

	/**
	 * @return The index of the size in the units of a <code>font</code> shorthand, after at most
	 * a style, a variant and a weight, or -1.
	 */
	private static int fontSize(List<LexicalUnit> units) {
		for (int i = 0; i < units.size() && i < 4; i++) {
			LexicalUnit u = units.get(i);
			if (u.getLexicalUnitType() == LexicalUnit.SAC_IDENT
					? text(u).matches("xx-small|x-small|small|medium|large|x-large|xx-large|larger|smaller")
					: u.getLexicalUnitType() != LexicalUnit.SAC_INTEGER && text(u).matches("[0-9.]+[a-z%]+")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return The text of the units, a comma or a slash joining its neighbours as written.
	 */
	private static String join(List<LexicalUnit> units) {
		StringBuilder sb = new StringBuilder();
		for (LexicalUnit u : units) {
			if (u.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA || u.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_SLASH) {
				sb.append(text(u));
			} else {
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ',' && sb.charAt(sb.length() - 1) != '/') {
					sb.append(' ');
				}
				sb.append(text(u));
			}
		}
		return sb.toString();
	}

	/**
	 * @return The text of one lexical unit, pixels turned into points.
	 */
	private static String text(LexicalUnit u) {
		switch (u.getLexicalUnitType()) {
		case LexicalUnit.SAC_INTEGER:
			return Integer.toString(u.getIntegerValue());
		case LexicalUnit.SAC_REAL:
			return number(u.getFloatValue());
		case LexicalUnit.SAC_PERCENTAGE:
			return number(u.getFloatValue()) + "%";
		case LexicalUnit.SAC_PIXEL:
			return number(u.getFloatValue() * 0.75f) + "pt";
		case LexicalUnit.SAC_EM: case LexicalUnit.SAC_EX: case LexicalUnit.SAC_POINT: case LexicalUnit.SAC_PICA:
		case LexicalUnit.SAC_CENTIMETER: case LexicalUnit.SAC_MILLIMETER: case LexicalUnit.SAC_INCH:
		case LexicalUnit.SAC_DIMENSION: case LexicalUnit.SAC_DEGREE: case LexicalUnit.SAC_GRADIAN: case LexicalUnit.SAC_RADIAN:
		case LexicalUnit.SAC_MILLISECOND: case LexicalUnit.SAC_SECOND: case LexicalUnit.SAC_HERTZ: case LexicalUnit.SAC_KILOHERTZ:
			return number(u.getFloatValue()) + u.getDimensionUnitText();
		case LexicalUnit.SAC_STRING_VALUE:
			return "\"" + u.getStringValue() + "\"";
		case LexicalUnit.SAC_URI:
			return "url(\"" + u.getStringValue() + "\")";
		case LexicalUnit.SAC_INHERIT:
			return "inherit";
		case LexicalUnit.SAC_IDENT:
			return u.getStringValue();
		case LexicalUnit.SAC_RGBCOLOR:
			return "rgb(" + params(u.getParameters()) + ")";
		case LexicalUnit.SAC_ATTR:
			return "attr(" + u.getStringValue() + ")";
		case LexicalUnit.SAC_FUNCTION:
			return u.getFunctionName() + "(" + params(u.getParameters()) + ")";
		case LexicalUnit.SAC_OPERATOR_COMMA:
			return ",";
		case LexicalUnit.SAC_OPERATOR_SLASH:
			return "/";
		default:
			return u.getStringValue() != null ? u.getStringValue() : u.toString();
		}
	}

	/**
	 * @return The text of function parameters.
	 */
	private static String params(LexicalUnit p) {
		StringBuilder sb = new StringBuilder();
		for (; p != null; p = p.getNextLexicalUnit()) {
			sb.append(text(p));
		}
		return sb.toString();
	}

	/**
	 * @return A number without a needless fraction.
	 */
	private static String number(float f) {
		return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
	}

	/** @return The text of all the stylesheets, in cascade order. */
	public String getInheritedCssContent() { return cssContent.toString(); }
	/** @return The system ids of the documents styled. */
	public List<String> getSourceList() { return sourceList; }
	/** @return The URIs of the stylesheets used. */
	public List<String> getCssList() { return cssList; }
	/** @return The names of the elements that got styles. */
	public String[] getStyleNames() { return styleNames.toArray(new String[0]); }
	/** @return The <code>@page</code> rules. */
	public List<PageModel.PageDescriptor> getPageDescriptors() { return pageDescriptors; }
	/** @return The master stylesheet: all the stylesheets in cascade order. */
	public StyleSheetFacade getMasterStyleSheet() { return new StyleSheetFacade(cssContent.toString()); }
}
