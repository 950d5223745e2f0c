/*
 * The profiling attribute styles defined in the preferences, against which a new or edited style
 * is checked: two styles may not apply to the same attribute value of the same attribute in the
 * same document type pattern.
 */
package com.valtevik.editor.preferences.profiling;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.conditions.ProfilingAttributeStylePO;

/**
 * The defined profiling styles.
 */
public class ProfilingStyleRegistry {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfilingStyleRegistry.class.getName());

  /**
   * The defined styles.
   */
  private final List<ProfilingAttributeStylePO> styles;

  /**
   * The style being edited, which does not clash with itself; <code>null</code> when a new style
   * is being created.
   */
  private final ProfilingAttributeStylePO editedStyle;

  /**
   * @param styles The defined styles.
   * @param editedStyle The style being edited, <code>null</code> for a new one.
   */
  public ProfilingStyleRegistry(List<ProfilingAttributeStylePO> styles, ProfilingAttributeStylePO editedStyle) {
    this.styles = new ArrayList<ProfilingAttributeStylePO>(styles);
    this.editedStyle = editedStyle;
  }

  /**
   * @param style A new or edited style.
   * @return <code>true</code> if no other defined style has the same document type pattern,
   *         attribute name and attribute value.
   */
  public boolean isUnique(ProfilingAttributeStylePO style) {
    for (ProfilingAttributeStylePO other : styles) {
      if (other != editedStyle
          && Objects.equals(other.getDocumentTypePattern(), style.getDocumentTypePattern())
          && Objects.equals(other.getAttributeName(), style.getAttributeName())
          && Objects.equals(other.getAttributeValue(), style.getAttributeValue())) {
        logger.debug("A style already exists for " + style.getAttributeName() + "=" + style.getAttributeValue());
        return false;
      }
    }
    return true;
  }
}
