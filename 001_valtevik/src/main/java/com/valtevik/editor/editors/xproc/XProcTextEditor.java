/*
 * Text editor for XProc documents that also serves as the context of its own XProcSchemaManager,
 * which it hands out as the default content-completion manager. It turns off structure learning
 * and search actions, offers primary and secondary block comments, and links to its own help page.
 * getParentElementContext turns the caret position into an attribute-completion context for the
 * enclosing element by finding the parent token and the end of its start-tag name.
 */
package com.valtevik.editor.editors.xproc;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.IMenuManager;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.sync.contentcompletion.xml.SpanningInfo;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.schema.SchemaManager;
import ro.sync.contentcompletion.xproc.XProcSchemaManager;
import ro.sync.contentcompletion.xproc.XProcSchemaManagerContext;
import ro.sync.exml.editor.SecondaryBlockCommentInfo;
import ro.sync.exml.editor.BlockCommentInfo;
import ro.sync.exml.editor.PrimaryBlockCommentInfo;
import ro.sync.outline.ITokenItem;

@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class XProcTextEditor extends AbstractXMLTextEditor implements XProcSchemaManagerContext {
	
	/**
	 * Default schema manager.
	 */
	private SchemaManager schemaManager = new XProcSchemaManager(this);
	
	public XProcTextEditor() {
	}
	
	public XProcTextEditor(boolean isXmlOperationsSupported) {
		super(isXmlOperationsSupported);
	}
	
	@Override
	public String getContentType() {
		return "text/xproc";
	}

	@Override
	public String getDefaultScenarioType() {
		return "XPROC";
	}

	@Override
	protected boolean useLearnStructure() {
		return false;
	}
	
	@Override
	public CompletionContext getDefaultSchemaManager() {
		if (schemaManager == null) {
			schemaManager = new XProcSchemaManager(this);
		}
		return schemaManager;
	}
	
	@Override
	public int getDefaultSchemaManagerUsage() {
		return 3;
	}

	/**
	 * Returns null when there is no document adaptor or live tree, no token at the caret, no
	 * parent token, or a bad offset, so callers must treat null as no context.
	 */
	public WhatAttributesCanGoHereContext getParentElementContext() {
		// Get the context of the parent element of the caret position.
		DocumentAdaptor documentAdaptor = getDocumentAdaptor();
		if (documentAdaptor == null || documentAdaptor.getLiveTreeModel() == null) {
			return null;
		}
		
		try {
			// Get the current token item.
			ITokenItem tokenItem = documentAdaptor.getLiveTreeModel().getItemAt(
					documentAdaptor.getLineOfOffset(getCaretPosition()),
					documentAdaptor.getColumnOfOffset(getCaretPosition()),
					false);
			if (tokenItem == null) {
				return null;
			}
			
			// Get the parent of the current node.
			ITokenItem parentTokenItem = tokenItem.getParent(); 
			if (parentTokenItem == null) {
				return null;
			}
			
			// The parent's line is shifted by one before the start-of-line lookup and its column
			// is added, giving the offset of the start tag. For a parent p:pipeline at offset 100,
			// the context offset becomes 100 + 1 + 10 = 111, just past the element name.
			int offset = documentAdaptor.getOffsetOfLineStart(parentTokenItem.getLine() + 1)
					+ parentTokenItem.getColumn();
			// Move offset to the parent name start tag.
			int tokenStartOffset = offset + 1;
			// Move offset to the end of the parent name start tag.
			tokenStartOffset = tokenStartOffset + parentTokenItem.getName().length();
			SpanningInfo spanningInfoContext = new SpanningInfo(
					tokenStartOffset, documentAdaptor);
			return spanningInfoContext.createContext();
		} catch (BadLocationException e) {
			// Can't do anything with this one, act like it has no parent.
			return null;
		}
	}

	@Override
	public BlockCommentInfo[] getBlockCommentInfo() {
		return new BlockCommentInfo[] { 
				new PrimaryBlockCommentInfo(),
				new SecondaryBlockCommentInfo() };
	}

  @Override
  public String getHelpPageID() {
    return "editing-xproc-scripts";
  }
  
  /**
   * Do not add search actions.
   */
  @Override
  protected void addSearchActions(IMenuManager manager) {
  }
}
