package com.valtevik.editor.editors;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.view.AttributesTreeView;
import com.valtevik.editor.view.AttributesView;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

import ro.sync.ecss.extensions.AttributeEditHandler;
import ro.sync.ecss.extensions.AttributeEditSupport;
import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.exml.editor.xml.AttributeFormatter;
import ro.sync.exml.editor.xml.TokenNodeContext;
import ro.sync.exml.editor.xml.attributes.AttributeNode;
import ro.sync.exml.editor.xml.attributes.MutableAttribute;
import ro.sync.exml.workspace.api.node.NodeContext;
import ro.sync.outline.ITokenItem;
import ro.sync.outline.TokenItem;

/**
 * Dialog for editing the attributes of a token from an XML text editor.
 */
public class XmlTokenContextMenu extends AttributeEditDialog {

	/**
	 * The XML text editor.
	 */
	private final AbstractXMLTextEditor xmlEditor;

	/**
	 * Constructor.
	 * 
	 * @param parent     The parent shell.
	 * @param xmlEditor  XML text editor
	 */
	public XmlTokenContextMenu(Shell parent, AbstractXMLTextEditor xmlEditor) {
		super(parent, xmlEditor.getExtensionsBundle());
		
		// We must change the handler so that we will use current selected TokenItem.
		setHandler(new AttributeEditHandler() {
			@Override
			public EditedAttribute createEditedAttribute(String nodePath, String nodeName) {
				// The document adaptor is fetched on each call, not captured.
				return AttributeEditSupport.createEditedAttribute(xmlEditor.getDocumentAdaptor(),
						currentNode instanceof TokenItem ? (TokenItem) currentNode : null, nodePath, nodeName);
			}
			
			@Override
			public EditedAttribute toEditedAttribute(AttributeNode mutableAttribute) {
				return AttributeEditSupport.toEditedAttribute((MutableAttribute) mutableAttribute);
			}
		});
		// Assigned only after super() returns, so any use of this field during the super
		// constructor would see null.
		this.xmlEditor = xmlEditor;
	}

	/**
	 * Opens the dialog after positions it at the given coordinates.
	 *
	 * @param location Pos to open the dialog.
	 * @param width Width.
	 * @param tokenItem The token whose attributes are edited.
	 */
	public synchronized void showContextMenu(Point location, int width, ITokenItem tokenItem) {
		// A null token opens the dialog with a null name.
		super.openForElement(location, width, tokenItem, tokenItem != null ? tokenItem.getName() : null);
	} 

	@Override
	protected AttributesView createAttributeView() {
		AttributesTreeView tree = new AttributesTreeView(dialogShell,
				new AttributeFormatter(), false,
				xmlEditor.getValidationStateManager());
		tree.setEditor(xmlEditor);
		return tree;
	}
	
	/**
	 * Null when the current node is not a TokenItem.
	 */
	@Override
	protected NodeContext getNodeContext() {
		// Return a context node for the current tag.
		return currentNode instanceof TokenItem ? 
				new TokenNodeContext(
					(TokenItem) currentNode, 
					xmlEditor.getDocumentAdaptor(), 
					xmlEditor.getCCManager()): 
				null;
	}

}
