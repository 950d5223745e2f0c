// Stand-in for the absent core library: the root resource of a schema model, serializable back to text.
package ro.sync.xsd.model;

import java.io.IOException;
import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.NonCloseableStringReader;
import ro.sync.exml.editor.format.FormatOptions;
import ro.sync.xsd.SchemaDocument;

public class SchemaSource {

  private final SchemaDocument schema;

  public SchemaSource(SchemaDocument schema) {
    this.schema = schema;
  }

  public SchemaDocument getSchema() {
    return schema;
  }

  /** Serializes the schema DOM with JAXP. */
  public NonCloseableReader createReader(FormatOptions options) throws IOException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, options != null && options.isIndent() ? "yes" : "no");
      StringWriter out = new StringWriter();
      t.transform(new DOMSource(schema.getDocument()), new StreamResult(out));
      return new NonCloseableStringReader(out.toString());
    } catch (TransformerException e) {
      throw new IOException(e);
    }
  }
}
