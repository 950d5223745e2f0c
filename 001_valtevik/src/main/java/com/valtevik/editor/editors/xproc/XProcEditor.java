/*
 * Multi-page XML editor for the text/xproc content type. Its base editor is an XProcTextEditor
 * with XML operations enabled, because createBaseEditor delegates to createTextEditor, so
 * overriding the latter changes both.
 */
package com.valtevik.editor.editors.xproc;

import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.xml.AbstractXMLEditor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;

/*
 * Editor for XProc documents.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class XProcEditor extends AbstractXMLEditor {
	
	protected AbstractXMLTextEditor createTextEditor(){
		return new XProcTextEditor(true);
	}
    
	@Override
	public String getContentType() {
		return "text/xproc";
	}
	
	@Override
	protected OxygenBaseEditor createBaseEditor() {
		return createTextEditor();
	}
}
