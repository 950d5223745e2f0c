/*
 * Mark occurrences in the WSDL text page: the occurrences of the name at the caret are marked with
 * annotations of a type that plugin.xml gives a presentation, so the text shows them (an
 * annotation type without a markerAnnotationSpecification is not drawn). A mock stands in for the
 * text page around the marker.
 */
package com.valtevik.editor.editors.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.valtevik.editor.editors.xml.OccurrenceMarker;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.AnnotationModel;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tests of the occurrence marks of the WSDL text page.
 */
class WSDLOccurrencesTest {

  @Test
  void theOccurrencesOfTheNameAtTheCaretAreMarkedWithAnAnnotationTypeThatIsDrawn() throws Exception {
    String wsdl = "<definitions><portType name='P'><operation name='GetPrice'/></portType>"
        + "<binding name='B'><operation name='GetPrice'/></binding></definitions>";
    AnnotationModel model = new AnnotationModel();
    WSDLTextEditor editor = mock(WSDLTextEditor.class);
    IDocumentProvider provider = mock(IDocumentProvider.class);
    when(provider.getAnnotationModel(any())).thenReturn(model);
    when(editor.getDocumentProvider()).thenReturn(provider);
    when(editor.getDocument()).thenReturn(new Document(wsdl));
    when(editor.getCaretPosition()).thenReturn(wsdl.indexOf("GetPrice") + 3);
    // What WSDLTextEditor.createPartControl makes and runs.
    new OccurrenceMarker(editor).updateOccurrences();

    Set<String> types = new HashSet<>();
    int marks = 0;
    for (Iterator<Annotation> it = model.getAnnotationIterator(); it.hasNext(); marks++) {
      types.add(it.next().getType());
    }
    assertEquals(2, marks);

    NodeList specifications = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("plugin.xml")).getElementsByTagName("specification");
    Set<String> drawn = new HashSet<>();
    for (int i = 0; i < specifications.getLength(); i++) {
      Element specification = (Element) specifications.item(i);
      if ("true".equals(specification.getAttribute("highlightPreferenceValue"))
          || "true".equals(specification.getAttribute("textPreferenceValue"))) {
        drawn.add(specification.getAttribute("annotationType"));
      }
    }
    assertTrue(drawn.containsAll(types), types + " not drawn, only " + drawn);
  }
}
