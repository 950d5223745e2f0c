/*
 * The combo of an element name parameter in the XML refactoring dialog: it lists the parameter's
 * possible values by name and preselects the one that stands for the default value, whether the
 * default is given as a node or as its text. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.parameter.widget;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.exml.xmlrefactory.command.AdditionalValuesProvider;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.XRParameterType;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.ElementNameNode;

/**
 * Tests of {@link ParameterCombo}.
 */
class ParameterComboTest {

  private Shell shell;

  @AfterEach
  void dispose() {
    if (shell != null) {
      shell.dispose();
    }
  }

  /**
   * @return An element name parameter with the given possible values and default value.
   */
  private static IXRParameter elementName(final Object[] values, final Object defaultValue) {
    return new IXRParameter() {
      @Override public String getName() { return "element"; }
      @Override public String getLabel() { return "Element"; }
      @Override public String getDescription() { return "The element name"; }
      @Override public XRParameterType getType() { return XRParameterType.ELEMENT_NC_NAME; }
      @Override public IXRParameter[] getParameters() { return null; }
      @Override public Object[] getPossibleValues() { return values; }
      @Override public Object getDefaultValue() { return defaultValue; }
      @Override public boolean allowsAny() { return false; }
      @Override public boolean onlyPossibleValuesAllowed() { return false; }
      @Override public AdditionalValuesProvider getAdditionalValuesProvider() { return null; }
      @Override public void validateValue(String value) { }
    };
  }

  @Test
  void listsTheValuesAndPreselectsTheDefaultGivenAsText() {
    shell = new Shell(Display.getDefault());
    ElementNameNode section = new ElementNameNode("section", null);

    ParameterCombo combo = new ParameterCombo(shell, elementName(new Object[] {"para", section}, "section"), true, null);

    Combo list = null;
    for (Control child : combo.getChildren()) {
      if (child instanceof Combo) {
        list = (Combo) child;
      }
    }
    assertArrayEquals(new String[] {"para", "section"}, list.getItems());
    assertSame(section, combo.getSelectedValue());
    assertEquals("section", combo.getValueText());
  }
}
