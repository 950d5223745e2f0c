package com.valtevik.chemistry.transform;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.catalog.CatalogFeatures;
import javax.xml.catalog.CatalogManager;
import javax.xml.catalog.CatalogResolver;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import ro.sync.basic.io.IOUtil;
import ro.sync.ecss.css.csstopdf.facade.CatalogResolverFacade;

/**
 * Reading and writing of the documents that flow through the pipeline: each step hands the next
 * one a {@link StreamSource} over the text of its result.
 */
final class XmlSupport {

	/**
	 * The namespace of the styling attributes and elements that the styling adds.
	 */
	static final String STYLED_NS = "urn:valtevik:chemistry:styled";

	/**
	 * The prefix of the styling namespace.
	 */
	static final String STYLED_PREFIX = "chs";

	/**
	 * The XSL-FO namespace.
	 */
	static final String FO_NS = "http://www.w3.org/1999/XSL/Format";

	/**
	 * Not instantiated.
	 */
	private XmlSupport() {
	}

	/**
	 * Reads the whole text of a source.
	 *
	 * @param source The source: a reader or a system id.
	 * @return Its text.
	 * @throws IOException When it cannot be read.
	 */
	static String read(StreamSource source) throws IOException {
		Reader reader = source.getReader();
		if (reader == null) {
			reader = ro.sync.ecss.css.csstopdf.facade.EncodingDetectorFacade.createReader(new URL(source.getSystemId()));
			try {
				return IOUtil.read(reader).toString();
			} finally {
				reader.close();
			}
		}
		return IOUtil.read(reader).toString();
	}

	/**
	 * @param text A document's text.
	 * @param systemId Its system id.
	 * @return A source over the text.
	 */
	static StreamSource source(String text, String systemId) {
		return new StreamSource(new StringReader(text), systemId);
	}

	/**
	 * Parses a source into a namespace aware DOM, resolving entities through the XML catalogs.
	 *
	 * @param source The source.
	 * @param xinclude Whether XInclude is expanded.
	 * @return The document.
	 * @throws TransformException When it is not well-formed.
	 */
	static Document parse(StreamSource source, boolean xinclude) throws TransformException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			if (xinclude) {
				dbf.setXIncludeAware(true);
				try {
					dbf.setFeature("http://apache.org/xml/features/xinclude/fixup-base-uris", false);
				} catch (Exception e) {
					// Not a parser that knows the feature.
				}
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			CatalogResolver resolver = catalogResolver();
			if (resolver != null) {
				db.setEntityResolver(resolver);
			}
			InputSource is = new InputSource(source.getReader() != null ? source.getReader() : new StringReader(read(source)));
			is.setSystemId(source.getSystemId());
			return db.parse(is);
		} catch (Exception e) {
			throw new TransformException("Cannot parse " + source.getSystemId() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * @return A resolver over the configured XML catalogs that exist, or <code>null</code>.
	 */
	private static CatalogResolver catalogResolver() {
		List<URI> uris = new ArrayList<>();
		for (String c : CatalogResolverFacade.getCatalogs()) {
			try {
				URI uri = new URI(c);
				if (!"file".equals(uri.getScheme()) || new File(uri).exists()) {
					uris.add(uri);
				}
			} catch (Exception e) {
				// Not a usable catalog.
			}
		}
		if (uris.isEmpty()) {
			return null;
		}
		CatalogFeatures features = CatalogFeatures.builder()
				.with(CatalogFeatures.Feature.PREFER, CatalogResolverFacade.getPrefer())
				.with(CatalogFeatures.Feature.RESOLVE, "continue").build();
		return CatalogManager.catalogResolver(features, uris.toArray(new URI[0]));
	}

	/**
	 * Serializes a document.
	 *
	 * @param doc The document.
	 * @param systemId The system id of the result.
	 * @return A source over the serialized document.
	 * @throws TransformException When it cannot be serialized.
	 */
	static StreamSource serialize(Document doc, String systemId) throws TransformException {
		return source(toText(doc), systemId);
	}

	/**
	 * @param doc The document.
	 * @return Its text.
	 * @throws TransformException When it cannot be serialized.
	 */
	static String toText(Document doc) throws TransformException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// XML even for an html root in no namespace, which the next step parses again.
			t.setOutputProperty(OutputKeys.METHOD, "xml");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			throw new TransformException("Cannot serialize the document: " + e.getMessage(), e);
		}
	}
}
