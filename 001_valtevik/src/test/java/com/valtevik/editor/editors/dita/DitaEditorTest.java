package com.valtevik.editor.editors.dita;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A map node in the DITA Maps Manager is labelled by its navigation title attribute, then its
 * topicmeta navtitle, then its title, then its target, then its keys, and last its element name.
 */
class DitaEditorTest {

  @Test
  void mapNodesAreLabelledByTheirFirstAvailableTitle() throws Exception {
    String map = "<map><title>Guide</title>"
        + "<topicref navtitle='Attr title' href='a.dita'><topicmeta><navtitle>Meta</navtitle></topicmeta></topicref>"
        + "<topicref href='b.dita'><topicmeta><navtitle>Meta title</navtitle></topicmeta></topicref>"
        + "<topicref href='c.dita'/>"
        + "<keydef keys='product'/>"
        + "<topicgroup/></map>";
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(map)));
    Element root = document.getDocumentElement();

    assertEquals("Guide", DitaEditor.getNodeLabel(root));
    assertEquals("Attr title", DitaEditor.getNodeLabel(child(root, 1)));
    assertEquals("Meta title", DitaEditor.getNodeLabel(child(root, 2)));
    assertEquals("c.dita", DitaEditor.getNodeLabel(child(root, 3)));
    assertEquals("product", DitaEditor.getNodeLabel(child(root, 4)));
    assertEquals("topicgroup", DitaEditor.getNodeLabel(child(root, 5)));
  }

  private static Element child(Element parent, int index) {
    return (Element) parent.getChildNodes().item(index);
  }
}
