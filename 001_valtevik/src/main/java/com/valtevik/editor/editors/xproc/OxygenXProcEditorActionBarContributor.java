/*
 * Adapts the shared XML action bar contributor to XProc editors. It supplies the four action
 * scopes to bind and the editor name "XProc", and reports the editor as neither schema aware nor
 * document-type supported.
 */
package com.valtevik.editor.editors.xproc;

import com.valtevik.editor.editors.xml.EditorActionBarContributor;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;

@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class OxygenXProcEditorActionBarContributor extends EditorActionBarContributor {

	@Override
	protected String [] getKeyBindingScopes() {
		  return new String[] {"com.valtevik.editor.xmlEditorScope", 
          "com.valtevik.editor.transformationEditorScope",
          "com.valtevik.editor.xmlCommonEditorScope", 
          "com.valtevik.editor.allEditorsScope"};
	}
	
	@Override
	protected String getEditorTypeName() {
		return "XProc";
	}
	
	@Override
	protected boolean isAssociateSchemaEnabled() {
		// Returning false here and below removes schema-aware and document-type features from the
		// contributed actions.
		return false;
	}
	
	@Override
	protected boolean isLearnStructureEnabled() {
		return false;
	}
	
}
