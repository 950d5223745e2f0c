/*
 * An XML editor whose base editor is a new XMLTextEditor built with argument true. It reports the
 * content type "text/xml" and adds alternate versions of nine common hierarchy, dependency,
 * search, rename and occurrence actions on top of the inherited ones.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.editors.OxygenBaseEditor;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;

/**
 * XML Editor hosted on a TextEditor
 *
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class XMLEditor extends AbstractXMLEditor {

  protected AbstractXMLTextEditor createTextEditor() {
    // createBaseEditor delegates here, so each call to either method returns a new XMLTextEditor.
    return new XMLTextEditor(true);
  }

  @Override
  protected void createAndRegisterCommonActions() {
    // The inherited common actions must exist first, because each alternate action below is built
    // from getCommonActions for the same ID.
    super.createAndRegisterCommonActions();

    createAlternateAction("com.valtevik.editor.showHierarchy", getCommonActions("com.valtevik.editor.showHierarchy"), true);
    createAlternateAction("com.valtevik.editor.showDependences", getCommonActions("com.valtevik.editor.showDependences"), true);
    createAlternateAction("com.valtevik.editor.search.references", getCommonActions("com.valtevik.editor.search.references"), true);
    createAlternateAction("com.valtevik.editor.search.references.in", getCommonActions("com.valtevik.editor.search.references.in"), true);
    createAlternateAction("com.valtevik.editor.search.declaration", getCommonActions("com.valtevik.editor.search.declaration"), true);
    createAlternateAction("com.valtevik.editor.search.declaration.in", getCommonActions("com.valtevik.editor.search.declaration.in"), true);
    createAlternateAction("com.valtevik.editor.rename.component", getCommonActions("com.valtevik.editor.rename.component"), true);
    createAlternateAction("com.valtevik.editor.rename.inplace.component", getCommonActions("com.valtevik.editor.rename.inplace.component"), true);
    createAlternateAction("com.valtevik.editor.search.occurrences.in.editor", getCommonActions("com.valtevik.editor.search.occurrences.in.editor"), true);
  }

  @Override
  public String getContentType() {
    return "text/xml";
  }

  @Override
  public String toString() {
    // Appends the editor location to the default string.
    return super.toString() + " " + getEditorLocation();
  }
  
  @Override
  protected OxygenBaseEditor createBaseEditor() {
    return createTextEditor();
  }
}
