// Stand-in for the absent core library: builds the models and painters of the schema diagrams of one paradigm.
package ro.sync.exml.schemadiagram;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import ro.sync.exml.schemadiagram.abstracts.DiagramComponent;
import ro.sync.exml.schemadiagram.abstracts.ViewPainter;

public class DiagramFactory {

  private static final String[][] XSD_NAMESPACES = {{"xs", "http://www.w3.org/2001/XMLSchema"}};

  private final int paradigm;

  private final DiagramOptions diagramOptions = new DiagramOptions();

  public DiagramFactory(int paradigm) {
    this.paradigm = paradigm;
  }

  public int getParadigm() {
    return paradigm;
  }

  public DiagramTreeModel buildFullModel(Document diagramDocument, String systemId)
      throws ParserConfigurationException {
    return new DiagramTreeModel(diagramDocument);
  }

  /** The logical model has no source DOM in the stand-in: an empty document. */
  public DiagramTreeModel buildLogicalModel(String systemId, Object textDocument) {
    try {
      return new DiagramTreeModel(
          javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  public ViewPainter createViewRenderer(DiagramComponent panel) {
    return new ViewPainter(panel);
  }

  public String[][] getFullModelNamespaces() {
    return XSD_NAMESPACES;
  }

  public String[][] getLogicalModelNamespaces() {
    return XSD_NAMESPACES;
  }

  public DiagramOptions getDiagramOptions() {
    return diagramOptions;
  }
}
