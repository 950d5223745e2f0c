package com.valtevik.chemistry.transform;

import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;
import com.valtevik.chemistry.transform.css.CssListSupplier;
import com.valtevik.chemistry.transform.style.StyleTextSupplier;

/**
 * Records in the FO document which stylesheets made it: a <code>chemistry-css</code> processing
 * instruction for each stylesheet and a <code>chemistry-css-text</code> one with the text of the
 * cascade.
 */
public class StyleInfoTransformer {

	private final CssListSupplier cssListSupplier;
	private final StyleTextSupplier styleTextSupplier;
	private final OxygenPDFChemistryOptions options;

	/**
	 * Constructor.
	 *
	 * @param cssListSupplier Supplies the stylesheet URIs, may be <code>null</code>.
	 * @param styleTextSupplier Supplies the text of the cascade, may be <code>null</code>.
	 * @param options The processor options.
	 */
	public StyleInfoTransformer(CssListSupplier cssListSupplier, StyleTextSupplier styleTextSupplier,
			OxygenPDFChemistryOptions options) {
		this.cssListSupplier = cssListSupplier;
		this.styleTextSupplier = styleTextSupplier;
		this.options = options;
	}

	/**
	 * @param source The FO document.
	 * @return The FO document with the style information.
	 * @throws TransformException When it cannot be read.
	 */
	public StreamSource transform(StreamSource source) throws TransformException {
		Document doc = XmlSupport.parse(source, false);
		if (cssListSupplier != null) {
			for (String css : cssListSupplier.get()) {
				doc.insertBefore(doc.createProcessingInstruction("chemistry-css", String.valueOf(css)), doc.getDocumentElement());
			}
		}
		if (styleTextSupplier != null && styleTextSupplier.get() != null) {
			doc.insertBefore(doc.createProcessingInstruction("chemistry-css-text", styleTextSupplier.get().replace("?>", "? >")),
					doc.getDocumentElement());
		}
		return XmlSupport.serialize(doc, source.getSystemId());
	}
}
