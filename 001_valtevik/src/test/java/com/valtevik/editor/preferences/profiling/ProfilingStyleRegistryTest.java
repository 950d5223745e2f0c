/*
 * Checks the rule the profiling style dialog relies on before it accepts a style: two styles may
 * not apply to the same value of the same attribute in the same document type pattern, but the
 * style being edited does not clash with itself.
 */
package com.valtevik.editor.preferences.profiling;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import ro.sync.ecss.conditions.ProfilingAttributeStylePO;

/**
 * Tests for {@link ProfilingStyleRegistry}.
 */
class ProfilingStyleRegistryTest {

  /**
   * @return A style for the attribute value in the DITA document types.
   */
  private static ProfilingAttributeStylePO style(String attribute, String value) {
    return new ProfilingAttributeStylePO("DITA*", attribute, value, value, 0xFF0000, 0, null, true, false);
  }

  /**
   * A style for an existing pattern, attribute and value is refused unless it replaces that style.
   */
  @Test
  void sameAttributeValueOnlyForTheEditedStyle() {
    ProfilingAttributeStylePO linux = style("platform", "linux");
    ProfilingAttributeStylePO expert = style("audience", "expert");
    ProfilingStyleRegistry forNewStyle = new ProfilingStyleRegistry(Arrays.asList(linux, expert), null);
    assertFalse(forNewStyle.isUnique(style("platform", "linux")));
    assertTrue(forNewStyle.isUnique(style("platform", "windows")));

    ProfilingStyleRegistry whileEditingLinux = new ProfilingStyleRegistry(Arrays.asList(linux, expert), linux);
    assertTrue(whileEditingLinux.isUnique(style("platform", "linux")));
    assertFalse(whileEditingLinux.isUnique(style("audience", "expert")));
  }
}
