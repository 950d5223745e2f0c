package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The XPath that "Find All Elements" runs for the user's choice.
 */
class FindAllElementsDialogTest {

  @Test
  void buildsTheXPathOfTheChosenElements() {
    assertEquals("//*", FindAllElementsDialog.buildXPath("", "", "", ""));
    assertEquals("//para[@id]", FindAllElementsDialog.buildXPath("para", "id", "", ""));
    assertEquals("//para[@role = \"it's\"][contains(., 'x')]",
        FindAllElementsDialog.buildXPath(" para ", "role", "it's", "x"));
  }
}
