// Stand-in for the absent core library: writes a DOM document to a stream; it hands on to JAXP.
package ro.sync.exml.serialize;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Writes DOM documents.
 */
public class DomSerializer {

  private OutputStream outputStream;

  /**
   * @param outputStream Where the documents are written.
   */
  public void setOutputStream(OutputStream outputStream) {
    this.outputStream = outputStream;
  }

  /**
   * Writes a document as UTF-8 XML.
   *
   * @param document The document.
   * @throws IOException If writing fails.
   */
  public void serialize(Document document) throws IOException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.transform(new DOMSource(document), new StreamResult(outputStream));
    } catch (TransformerException e) {
      throw new IOException(e.getMessage(), e);
    }
  }
}
