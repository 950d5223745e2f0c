/*
 * Checks the rule of the list content provider: a collection or an array input gives its items in
 * order, and any other input gives no elements.
 */
package com.valtevik.editor.swtutil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Tests for {@link ListContentProvider}.
 */
class ListContentProviderTest {

  /**
   * A list, an array and other inputs.
   */
  @Test
  void elementsOfTheInput() {
    ListContentProvider provider = new ListContentProvider();
    assertArrayEquals(new Object[] {"a", "b"}, provider.getElements(Arrays.asList("a", "b")));
    assertArrayEquals(new Object[] {"x", "y"}, provider.getElements(new String[] {"x", "y"}));
    assertEquals(0, provider.getElements(null).length);
    assertEquals(0, provider.getElements("text").length);
  }
}
