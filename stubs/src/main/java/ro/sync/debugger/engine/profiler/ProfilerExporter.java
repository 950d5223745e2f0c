// Stand-in for the absent core library: writes the shown profiling data to an XML or an HTML file.
package ro.sync.debugger.engine.profiler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the profiling tree: the XML has every node, the HTML the nodes as expanded in the view.
 */
public class ProfilerExporter {

  /**
   * @param provider The expansion state and the data.
   * @param fileName The URL of the file.
   * @throws IOException When the file cannot be written.
   */
  public static void exportXml(ExpansionStateProvider provider, String fileName) throws IOException {
    write(provider, fileName, false);
  }

  /**
   * @param provider The expansion state and the data.
   * @param fileName The URL of the file.
   * @throws IOException When the file cannot be written.
   */
  public static void exportHtml(ExpansionStateProvider provider, String fileName) throws IOException {
    write(provider, fileName, true);
  }

  private static void write(ExpansionStateProvider provider, String fileName, boolean html) throws IOException {
    try (OutputStream out = Files.newOutputStream(Paths.get(new URL(fileName).toURI()))) {
      XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
      writer.writeStartDocument("UTF-8", "1.0");
      writer.writeStartElement(html ? "html" : "profile");
      if (html) {
        writer.writeStartElement("body");
      }
      Object data = provider.getData();
      if (data instanceof TreeNode) {
        List<Object> path = new ArrayList<>();
        if (html) {
          writer.writeStartElement("ul");
        }
        writeNode(writer, (TreeNode) data, path, provider, html);
        if (html) {
          writer.writeEndElement();
        }
      }
      if (html) {
        writer.writeEndElement();
      }
      writer.writeEndElement();
      writer.writeEndDocument();
      writer.close();
    } catch (XMLStreamException | URISyntaxException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  private static void writeNode(XMLStreamWriter writer, TreeNode node, List<Object> path,
      ExpansionStateProvider provider, boolean html) throws XMLStreamException {
    path.add(node);
    if (html) {
      writer.writeStartElement("li");
      writer.writeCharacters(String.valueOf(node));
    } else {
      writer.writeStartElement("node");
      writer.writeAttribute("label", String.valueOf(node));
    }
    boolean descend = !node.isLeaf() && (!html || provider.isExpanded(path));
    if (descend) {
      if (html) {
        writer.writeStartElement("ul");
      }
      for (int i = 0; i < node.getChildCount(); i++) {
        writeNode(writer, node.getChildAt(i), path, provider, html);
      }
      if (html) {
        writer.writeEndElement();
      }
    }
    writer.writeEndElement();
    path.remove(path.size() - 1);
  }
}
