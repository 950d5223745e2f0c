package com.valtevik.chemistry.transform;

import java.io.IOException;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

import com.valtevik.chemistry.OxygenPDFChemistryOptions;

/**
 * Writes the configuration of the layout into the FO document, as processing instructions
 * before its root that the output step reads: the output format (PDF or area tree), whether the
 * processor is licensed, the installation directory (where the layout configuration lives), the
 * documents and the element names that were styled.
 */
public class FOConfigurationTransformer {

	private final SourceListSupplier sourceListSupplier;
	private final InstallDirSupplier installDirSupplier;
	private final OxygenPDFChemistryOptions options;
	private final boolean areaTree;
	private final boolean licensed;
	private final StyleNamesSupplier styleNamesSupplier;

	/**
	 * Constructor.
	 *
	 * @param sourceListSupplier Supplies the styled documents, <code>null</code> for an FO input.
	 * @param installDirSupplier Supplies the installation directory.
	 * @param options The processor options.
	 * @param areaTree <code>true</code> for the area tree instead of the PDF.
	 * @param licensed Whether the processor is licensed.
	 * @param styleNamesSupplier Supplies the styled element names, <code>null</code> for an FO input.
	 */
	public FOConfigurationTransformer(SourceListSupplier sourceListSupplier, InstallDirSupplier installDirSupplier,
			OxygenPDFChemistryOptions options, boolean areaTree, boolean licensed, StyleNamesSupplier styleNamesSupplier) {
		this.sourceListSupplier = sourceListSupplier;
		this.installDirSupplier = installDirSupplier;
		this.options = options;
		this.areaTree = areaTree;
		this.licensed = licensed;
		this.styleNamesSupplier = styleNamesSupplier;
	}

	/**
	 * @param source The FO document.
	 * @return The FO document with its layout configuration.
	 * @throws TransformException When it cannot be read.
	 * @throws IOException When the installation directory cannot be resolved.
	 */
	public StreamSource transform(StreamSource source) throws TransformException, IOException {
		String systemId = source.getSystemId() != null ? source.getSystemId() : options.getIn().toString();
		// Read without closing: the caller rewinds the reader to lay the same FO out again.
		Document doc = XmlSupport.parse(XmlSupport.source(XmlSupport.read(source), systemId), false);
		pi(doc, "output", areaTree ? "areatree" : "pdf");
		pi(doc, "licensed", Boolean.toString(licensed));
		pi(doc, "install-dir", installDirSupplier.get().getCanonicalPath());
		if (sourceListSupplier != null) {
			pi(doc, "sources", String.join(" ", sourceListSupplier.get()));
		}
		if (styleNamesSupplier != null) {
			pi(doc, "style-names", String.join(" ", styleNamesSupplier.get()));
		}
		return XmlSupport.serialize(doc, systemId);
	}

	/**
	 * Adds a processing instruction before the root.
	 */
	private static void pi(Document doc, String name, String value) {
		doc.insertBefore(doc.createProcessingInstruction("chemistry-" + name, value.replace("?>", "? >")),
				doc.getDocumentElement());
	}

	/**
	 * @param text An FO document's text.
	 * @param name A configuration name.
	 * @return The configuration value, or <code>null</code>.
	 */
	static String configuration(String text, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<\\?chemistry-" + name + "\\s+(.*?)\\?>").matcher(text);
		return m.find() ? m.group(1) : null;
	}
}
