package com.valtevik.editor.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XPath results and XPath builder views, which the editors show by the ids that their
 * getViewID forms, are registered in plugin.xml under those ids.
 */
class XPathViewsRegisteredTest {

  @Test
  void xpathViewsAreRegisteredUnderTheirViewIds() throws Exception {
    NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("plugin.xml")).getElementsByTagName("view");
    Map<String, String> classById = new HashMap<>();
    for (int i = 0; i < views.getLength(); i++) {
      Element view = (Element) views.item(i);
      classById.put(view.getAttribute("id"), view.getAttribute("class"));
    }
    assertEquals(XPathResultsView.class.getName(), classById.get(XPathResultsView.getViewID()));
    assertEquals(XPathBuilderView.class.getName(), classById.get(XPathBuilderView.getViewID()));
  }
}
