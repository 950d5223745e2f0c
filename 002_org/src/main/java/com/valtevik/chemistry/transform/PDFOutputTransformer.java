package com.valtevik.chemistry.transform;

import java.io.File;
import java.io.OutputStream;
import java.net.URI;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopConfParser;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.chemistry.PDFResult;

/**
 * Lays the FO document out with Apache FOP, into a PDF or, when the configuration asks for it,
 * into the area tree. The layout configuration <code>config/fop.xconf</code> of the installation
 * directory is used when present. An unlicensed run names itself so in the PDF producer.
 */
public class PDFOutputTransformer {

	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(PDFOutputTransformer.class);

	/**
	 * Where the output goes.
	 */
	private final PDFResult pdfResult;

	/**
	 * Constructor.
	 *
	 * @param pdfResult Where the output goes.
	 */
	public PDFOutputTransformer(PDFResult pdfResult) {
		this.pdfResult = pdfResult;
	}

	/**
	 * @param source The configured FO document.
	 * @throws TransformException When the layout fails.
	 */
	public void transform(StreamSource source) throws TransformException {
		try {
			String text = XmlSupport.read(source);
			// The layout engine takes its base as a folder: the folder of the document.
			URI base = source.getSystemId() != null ? new URI(source.getSystemId()).resolve(".") : new File(".").toURI();
			String installDir = FOConfigurationTransformer.configuration(text, "install-dir");
			File conf = installDir != null ? new File(installDir, "config/fop.xconf") : null;
			FopFactory factory;
			if (conf != null && conf.isFile()) {
				LOG.info("Using the layout configuration {}", conf);
				factory = new FopConfParser(conf, base).getFopFactoryBuilder().build();
			} else {
				factory = FopFactory.newInstance(base);
			}
			FOUserAgent agent = factory.newFOUserAgent();
			agent.setProducer("PDF Chemistry" + ("false".equals(FOConfigurationTransformer.configuration(text, "licensed"))
					? " (unlicensed)" : ""));
			String mime = "areatree".equals(FOConfigurationTransformer.configuration(text, "output"))
					? MimeConstants.MIME_FOP_AREA_TREE : MimeConstants.MIME_PDF;
			try (OutputStream out = pdfResult.getOutputStream()) {
				Fop fop = factory.newFop(mime, agent, out);
				Transformer t = TransformerFactory.newInstance().newTransformer();
				t.transform(XmlSupport.source(text, source.getSystemId()), new SAXResult(fop.getDefaultHandler()));
			}
			LOG.debug("Wrote {} to {}", mime, pdfResult.getFile());
		} catch (Exception e) {
			throw new TransformException("Cannot lay out the document: " + e.getMessage(), e);
		}
	}
}
