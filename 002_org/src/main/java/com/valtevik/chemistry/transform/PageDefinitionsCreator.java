package com.valtevik.chemistry.transform;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.css.csstopdf.facade.StyleSheetFacade;

/**
 * Makes the page definitions: one for the default page and one for each named page that the
 * document uses. The <code>@page</code> rules apply in order, the general ones before the named
 * ones; the <code>size</code> property gives the width and the height; an <code>:first</code>
 * rule gives the first page its own definition.
 */
public class PageDefinitionsCreator {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(PageDefinitionsCreator.class);

	/**
	 * The default page: A4 with one inch margins.
	 */
	private static final String[][] DEFAULTS = {
		{"width", "210mm"}, {"height", "297mm"},
		{"margin-top", "1in"}, {"margin-right", "1in"}, {"margin-bottom", "1in"}, {"margin-left", "1in"}};

	/**
	 * Named page sizes: width and height.
	 */
	private static final Map<String, String[]> SIZES = new LinkedHashMap<>();
	static {
		SIZES.put("a3", new String[] {"297mm", "420mm"});
		SIZES.put("a4", new String[] {"210mm", "297mm"});
		SIZES.put("a5", new String[] {"148mm", "210mm"});
		SIZES.put("b5", new String[] {"176mm", "250mm"});
		SIZES.put("letter", new String[] {"8.5in", "11in"});
		SIZES.put("legal", new String[] {"8.5in", "14in"});
		SIZES.put("ledger", new String[] {"11in", "17in"});
	}

	private final PageDescriptorsSupplier descriptorsSupplier;
	private final StyleSheetFacade masterStyleSheet;
	private final PageSelectionContext pageSelectionContext;

	/**
	 * Constructor.
	 *
	 * @param descriptorsSupplier Supplies the <code>@page</code> rules.
	 * @param masterStyleSheet The master stylesheet.
	 * @param pageSelectionContext The page names the document uses.
	 */
	public PageDefinitionsCreator(PageDescriptorsSupplier descriptorsSupplier, StyleSheetFacade masterStyleSheet,
			PageSelectionContext pageSelectionContext) {
		this.descriptorsSupplier = descriptorsSupplier;
		this.masterStyleSheet = masterStyleSheet;
		this.pageSelectionContext = pageSelectionContext;
	}

	/**
	 * @return The page definitions, the default page first.
	 */
	public List<PageModel.PageDefinition> createPageDefinitions() {
		Set<String> names = new LinkedHashSet<>();
		names.add("");
		names.addAll(pageSelectionContext.getUsedPageNames());
		List<PageModel.PageDefinition> result = new ArrayList<>();
		for (String name : names) {
			Map<String, String> props = properties(name, false);
			Map<String, String> first = properties(name, true);
			result.add(new PageModel.PageDefinition(name, props, first.equals(props) ? null : first));
		}
		LOG.debug("Page definitions for {} from {} characters of CSS.", names,
				masterStyleSheet != null ? masterStyleSheet.getCssText().length() : 0);
		return result;
	}

	/**
	 * @return The properties of a page, or of its first page.
	 */
	private Map<String, String> properties(String name, boolean first) {
		Map<String, String> props = new LinkedHashMap<>();
		for (String[] d : DEFAULTS) {
			props.put(d[0], d[1]);
		}
		List<PageModel.PageDescriptor> descriptors = descriptorsSupplier.get();
		// General rules first, then the named ones; the :first rules after those they refine.
		for (int pass = 0; pass < 4; pass++) {
			for (PageModel.PageDescriptor pd : descriptors) {
				boolean general = pd.getName() == null || pd.getName().isEmpty();
				boolean isFirst = "first".equals(pd.getPseudoPage());
				boolean applies = (pass < 2 ? general : name.equals(pd.getName()))
						&& (pass % 2 == 0 ? pd.getPseudoPage() == null : isFirst && first);
				if (applies) {
					for (Map.Entry<String, String> p : pd.getProperties().entrySet()) {
						if ("size".equals(p.getKey())) {
							size(p.getValue(), props);
						} else if (p.getKey().startsWith("margin-") || p.getKey().equals("background-color")) {
							props.put(p.getKey(), p.getValue());
						}
					}
				}
			}
		}
		return props;
	}

	/**
	 * Sets the width and the height from a <code>size</code> value.
	 */
	private static void size(String value, Map<String, String> props) {
		String[] parts = value.trim().toLowerCase().split("\\s+");
		String w = props.get("width");
		String h = props.get("height");
		boolean landscape = false;
		List<String> lengths = new ArrayList<>();
		for (String p : parts) {
			if (SIZES.containsKey(p)) {
				w = SIZES.get(p)[0];
				h = SIZES.get(p)[1];
			} else if ("landscape".equals(p)) {
				landscape = true;
			} else if (p.matches("[0-9.]+[a-z]+")) {
				lengths.add(p);
			}
		}
		if (!lengths.isEmpty()) {
			w = lengths.get(0);
			h = lengths.size() > 1 ? lengths.get(1) : lengths.get(0);
		}
		props.put("width", landscape ? h : w);
		props.put("height", landscape ? w : h);
	}
}
