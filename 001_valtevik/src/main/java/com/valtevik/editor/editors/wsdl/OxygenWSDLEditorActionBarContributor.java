/*
 * Supplies the WSDL editor's menu, toolbar and context-menu actions on top of the shared XML
 * contributor. The constructor builds a WSDL action, which starts disabled, and a definition
 * action that asks this contributor for the active base editor each time it runs. Both are
 * registered with addAction. The toolbar and menu lists put the WSDL action first, then a null
 * entry, then the inherited actions. The context list holds a null entry followed by the
 * definition action. getWSDLView and getWSDLEditor return null on failure instead of throwing, so
 * callers must check the result.
 */
package com.valtevik.editor.editors.wsdl;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.wsdl.actions.WSDLEditorAction;
import com.valtevik.editor.editors.wsdl.actions.WSDLEditorProvider;
import com.valtevik.editor.editors.xml.EditorActionBarContributor;
import com.valtevik.editor.editors.xsd.actions.DefinitionAction;
import com.valtevik.editor.editors.xsd.actions.DefinitionTarget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.modules.types.ModuleType;

/**
 * Menu and toolbar action contributor for the WSDL editor.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class OxygenWSDLEditorActionBarContributor extends EditorActionBarContributor implements WSDLEditorProvider {
	
	private static Logger logger = LoggerFactory.getLogger(OxygenWSDLEditorActionBarContributor.class.getName());

	/* The WSDL XML editor action */
	private WSDLEditorAction wsdlEditorAction;
	
	/**
	 * Definition action that resolves the active base editor when it runs; it is the only non-null
	 * entry of getContextActions.
	 */
	protected EditorAction xsdEditorAction;
	
	/**
	 * Constructor.
	 */
	public OxygenWSDLEditorActionBarContributor() {
		// The action gets this contributor as its WSDLEditorProvider, so it reaches the view and
		// the editor through getWSDLView and getWSDLEditor below.
		wsdlEditorAction = new WSDLEditorAction(this);
		// Nothing in this class enables the action again.
		wsdlEditorAction.setEnabled(false);
		addAction(wsdlEditorAction);
		// The anonymous target calls getBaseEditor at each use, so the action follows editor
		// switches instead of keeping the editor that was active at construction.
		xsdEditorAction = new DefinitionAction(new DefinitionTarget() {
			@Override
			public OxygenBaseEditor getEditor() {
				return getActiveBaseEditor();
			}
		});
		addAction(xsdEditorAction);
	}

	@Override
	public WSDLView getWSDLView() {
		WSDLView view = null;
		try {
			// showView opens the view on the current page or brings it forward; the cast requires
			// the view registered under that ID to be a WSDLView.
			view = (WSDLView) getPage().showView(WSDLView.getViewID());
		} catch (PartInitException e) {
			// A part-init failure is logged and the method returns null.
			logger.error(e.toString(), e);
		}
		return view;
	}

	@Override
	protected String[] getKeyBindingScopes() {
		return new String[] {"com.valtevik.editor.wsdlEditorScope",
		    "com.valtevik.editor.transformationEditorScope",
		    "com.valtevik.editor.xmlCommonEditorScope",
		    "com.valtevik.editor.allEditorsScope"
		};
	}

	@Override
	protected String getEditorTypeName() {
		return "WSDL";
	}
	
	protected boolean isAuthorModeSupported() {
		// Only the text page is used: author and split modes are both off, which matches
		// WSDLEditor.includesAuthor returning false.
		return false;
	}
	
	protected boolean isSplitModeSupported() {
		return false;
	}
	
	@Override
	public WSDLTextEditor getWSDLEditor() {
		WSDLTextEditor wsdlEditor = null;
		try {
			// If the active base editor is not a WSDLTextEditor, the cast fails, a warning is
			// logged and null is returned; a null base editor also yields null.
			wsdlEditor = (WSDLTextEditor) getActiveBaseEditor();
		} catch (ClassCastException notInWsdlEditor) {
			logger.warn(notInWsdlEditor.toString(), notInWsdlEditor);
		}
		return wsdlEditor;
	}

	@Override
	protected boolean isVisibleInToolbar() {
		return true;
	}

	@Override
	protected List<IAction> getToolBarActions() {
		List list = new ArrayList<IAction>();
		list.add(wsdlEditorAction);
		// The null entry sits between the WSDL action and the inherited actions.
		list.add(null);
		list.addAll(super.getToolBarActions());
		return list;
	}
	
	@Override
	protected List<IAction> getMenuActions() {
		List list = new ArrayList<IAction>();
		list.add(wsdlEditorAction);
		list.add(null);
		list.addAll(super.getMenuActions());
		return list;
	}
	
  protected ModuleType[] getModuleTypes() {
	  // Same module types, in the same order, as WSDLTextEditor.getModuleTypes.
	  return  new ModuleType[] {
        ModuleType.WSDL,
        ModuleType.XML};
	}
	
    @Override
    protected List<IAction> getExtraActions() {
        List actions = new ArrayList<AbstractSchemaAction>();
        // The list starts with a null entry, before the definition action.
        actions.add(null);
        actions.add(xsdEditorAction);
        return actions;
    }
    
}
