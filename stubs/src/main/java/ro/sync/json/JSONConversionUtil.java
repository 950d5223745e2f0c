// Stand-in for the absent core library: JSON conversion helpers, handing the work on to org.json.
package ro.sync.json;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.NonCloseableStringReader;

/**
 * JSON conversion helpers.
 */
public class JSONConversionUtil {

  /**
   * @param fileName The name of the file that exists.
   * @return The question asked before overwriting it.
   */
  public static String getOverwriteMessage(String fileName) {
    return "The file " + fileName + " already exists. Do you want to overwrite it?";
  }

  /**
   * Converts the JSON document at a URL to an XML file.
   *
   * @param jsonURL The URL of the JSON document.
   * @param output The XML file to write.
   * @param canonical Handed on to the converter.
   * @param indent <code>true</code> to indent the XML.
   * @throws IOException If the document cannot be read or the file written.
   * @throws JSONException If the document is not JSON.
   */
  public static void convertToXML(String jsonURL, File output, boolean canonical, boolean indent)
      throws IOException, JSONException {
    StringBuilder xml;
    try (Reader reader = new InputStreamReader(new URL(jsonURL).openStream(), StandardCharsets.UTF_8)) {
      xml = JSONToXMLConverter.convertReader(reader, true, canonical, indent, false);
    }
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(output), StandardCharsets.UTF_8)) {
      writer.write(xml.toString());
    }
  }

  /**
   * @param content The content.
   * @return A reader over it.
   */
  public static NonCloseableReader createReader(CharSequence content) {
    return new NonCloseableStringReader(content);
  }

  /**
   * @param failure The failure to report.
   * @return A reader whose reads throw the failure.
   */
  public static NonCloseableReader createFailingReader(final IOException failure) {
    return new NonCloseableReader(new Reader() {
      @Override
      public int read(char[] cbuf, int off, int len) throws IOException {
        throw failure;
      }

      @Override
      public void close() {
      }
    });
  }
}
