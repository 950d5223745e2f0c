/*
 * The combo of an element name parameter in the XML refactoring dialog: it lists the parameter's
 * possible values by name and preselects the one that stands for the default value, whether the
 * default is given as a node or as its text; the configure page commits the text of an XML
 * fragment parameter's multi-line editor, whose icon is released with the shell, and shows a
 * boolean parameter's check box with its label and default. Needs a display (Xvfb in CI).
 */
package com.valtevik.editor.parameter.widget;

import static com.valtevik.editor.Controls.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.editor.TextEditorsPlugin;
import com.valtevik.editor.parameter.ConfigurePage;
import com.valtevik.editor.parameter.RefactorWizard;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ro.sync.exml.xmlrefactory.RefactoryExecutionMode;
import ro.sync.exml.xmlrefactory.command.AdditionalValuesProvider;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.ParameterValues;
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
    return parameter("element", XRParameterType.ELEMENT_NC_NAME, values, defaultValue);
  }

  /**
   * @return A parameter of the given name, type, possible values and default value.
   */
  private static IXRParameter parameter(String name, XRParameterType type, Object[] values, Object defaultValue) {
    return new IXRParameter() {
      @Override public String getName() { return name; }
      @Override public String getLabel() { return "Element"; }
      @Override public String getDescription() { return "The element name"; }
      @Override public XRParameterType getType() { return type; }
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

  /**
   * @return The configure page of an operation with the parameters, shown on the shell.
   */
  private ConfigurePage configurePage(IXRParameter... parameters) {
    TextEditorsPlugin.ensureStarted();
    shell = new Shell(Display.getDefault());
    IXMLRefactoryOperation operation = new IXMLRefactoryOperation() {
      @Override public String getID() { return "insertFragment"; }
      @Override public String getName() { return "Insert fragment"; }
      @Override public String[] getTargetDocumentTypes() { return null; }
      @Override public void execute(Object context, RefactoryExecutionMode mode) { }
      @Override public IXRParameter[] getParameters() { return parameters; }
      @Override public String getFilesFilter() { return null; }
    };
    RefactorWizard wizard = new RefactorWizard();
    wizard.addPages();
    wizard.setFixedOperation(operation);
    ConfigurePage page = (ConfigurePage) wizard.getPage("CONFIGURE_OPERATION_PAGE_NAME");
    page.createControl(shell);
    page.setVisible(true);
    return page;
  }

  @Test
  void theConfigurePageCommitsTheTextOfAnXmlFragmentParameter() {
    ConfigurePage page = configurePage(parameter("fragment", XRParameterType.XML_FRAGMENT, null, null));

    find(shell, StyledText.class).setText("<note>new</note>");

    assertEquals("<note>new</note>", ParameterValues.getInstance().getSelectedValue("fragment"));
    assertTrue(page.isPageComplete());
    // Closing the wizard's shell releases the editor's icon.
    Image icon = ((Label) find(shell, MultiLineParameterEditor.class).getChildren()[0]).getImage();
    shell.dispose();
    assertTrue(icon.isDisposed());
  }

  @Test
  void theCheckBoxOfABooleanParameterShowsItsLabelAndDefault() {
    configurePage(parameter("flag", XRParameterType.BOOLEAN, null, Boolean.TRUE));

    Button check = find(shell, Button.class);
    assertEquals("Element", check.getText());
    assertTrue(check.getSelection());
    assertEquals("true", ParameterValues.getInstance().getSelectedValue("flag"));
  }
}
