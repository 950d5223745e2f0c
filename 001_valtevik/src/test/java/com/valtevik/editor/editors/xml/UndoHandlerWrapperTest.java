package com.valtevik.editor.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The wrappers that the XML contributor puts in place of the editor's global actions run the
 * workbench commands of those actions, so their menus and key bindings find the commands.
 */
class UndoHandlerWrapperTest {

  @Test
  void globalActionWrappersRunTheWorkbenchCommands() {
    assertEquals("org.eclipse.ui.edit.undo", new UndoHandlerWrapper("undo").getActionDefinitionId());
    assertEquals("org.eclipse.ui.file.revert", new UndoHandlerWrapper("revert").getActionDefinitionId());
    assertEquals("org.eclipse.ui.edit.paste", new UndoHandlerWrapper("paste").getActionDefinitionId());
    assertEquals("org.eclipse.ui.edit.text.contentAssist.proposals",
        new UndoHandlerWrapper("ContentAssistProposal").getActionDefinitionId());
  }
}
