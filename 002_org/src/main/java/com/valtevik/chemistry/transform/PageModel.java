package com.valtevik.chemistry.transform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page model: the <code>@page</code> rules of the stylesheets and the page definitions made of them.
 */
public class PageModel {

	/**
	 * An <code>@page</code> rule: its page name, its pseudo-page and its declarations.
	 */
	public static class PageDescriptor {

		/**
		 * The page name, <code>null</code> for all pages.
		 */
		private final String name;

		/**
		 * The pseudo-page (<code>first</code>, <code>left</code>, <code>right</code>), or <code>null</code>.
		 */
		private final String pseudoPage;

		/**
		 * The declarations, in order.
		 */
		private final Map<String, String> properties = new LinkedHashMap<>();

		/**
		 * Constructor.
		 *
		 * @param name The page name, <code>null</code> for all pages.
		 * @param pseudoPage The pseudo-page, or <code>null</code>.
		 */
		public PageDescriptor(String name, String pseudoPage) {
			this.name = name;
			this.pseudoPage = pseudoPage;
		}

		/** @return The page name, <code>null</code> for all pages. */
		public String getName() { return name; }
		/** @return The pseudo-page, or <code>null</code>. */
		public String getPseudoPage() { return pseudoPage; }
		/** @return The declarations. */
		public Map<String, String> getProperties() { return properties; }
	}

	/**
	 * A page definition: the size and the margins of the pages of one page name, and of the first
	 * of them.
	 */
	public static class PageDefinition {

		/**
		 * The page name, empty for the default page.
		 */
		private final String name;

		/**
		 * The properties of the page: width, height, margin-top, margin-right, margin-bottom, margin-left.
		 */
		private final Map<String, String> properties;

		/**
		 * The properties of the first page when an <code>:first</code> rule changes them, or <code>null</code>.
		 */
		private final Map<String, String> firstPageProperties;

		/**
		 * Constructor.
		 *
		 * @param name The page name, empty for the default page.
		 * @param properties The properties of the page.
		 * @param firstPageProperties The properties of the first page, or <code>null</code>.
		 */
		public PageDefinition(String name, Map<String, String> properties, Map<String, String> firstPageProperties) {
			this.name = name;
			this.properties = properties;
			this.firstPageProperties = firstPageProperties;
		}

		/** @return The page name, empty for the default page. */
		public String getName() { return name; }
		/** @return The properties of the page. */
		public Map<String, String> getProperties() { return properties; }
		/** @return The properties of the first page, or <code>null</code>. */
		public Map<String, String> getFirstPageProperties() { return firstPageProperties; }
	}
}
