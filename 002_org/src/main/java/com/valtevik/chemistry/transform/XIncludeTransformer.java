package com.valtevik.chemistry.transform;

import javax.xml.transform.stream.StreamSource;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

/**
 * Expands the XInclude inclusions and the entities of the document.
 */
public class XIncludeTransformer {

	/**
	 * The processor options.
	 */
	private final OxygenPDFChemistryOptions options;

	/**
	 * Constructor.
	 *
	 * @param options The processor options.
	 */
	public XIncludeTransformer(OxygenPDFChemistryOptions options) {
		this.options = options;
	}

	/**
	 * @param source The document.
	 * @return The document with its inclusions expanded.
	 * @throws TransformException When an inclusion fails.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		return XmlSupport.serialize(XmlSupport.parse(source, true), source.getSystemId());
	}
}
