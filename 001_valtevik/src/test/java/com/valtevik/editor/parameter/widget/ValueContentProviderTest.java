/*
 * Checks how a parameter combo finds the node that stands for a value: by the node itself or by
 * its text, so a default value given as text preselects the matching entry.
 */
package com.valtevik.editor.parameter.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import ro.sync.exml.xmlrefactory.ui.editor.nodes.ElementNameNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.ValueNode;

/**
 * Test of {@link ValueContentProvider#findNode(Object)}.
 */
public class ValueContentProviderTest {

  /**
   * A text value finds the element node of that name; a node finds itself; an unknown value or
   * null finds nothing.
   */
  @Test
  public void findsTheNodeOfAValue() {
    ElementValueProvider provider = new ElementValueProvider();
    ElementNameNode given = new ElementNameNode("section", null);
    provider.setValues(new Object[] {"para", given});

    assertEquals(2, provider.getElements(null).length);
    ValueNode para = provider.findNode("para");
    assertEquals("para", ((ElementNameNode) para).getName());
    assertSame(given, provider.findNode(given));
    assertSame(given, provider.findNode("section"));
    assertNull(provider.findNode("title"));
    assertNull(provider.findNode(null));
  }
}
