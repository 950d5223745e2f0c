/*
 * Presents a boolean refactoring parameter as a left-aligned SWT check box that is itself the
 * editor component and keeps a reference to the parameter it edits. Only focus, the editor type
 * and the parameter are served; the listener, error message, context and change-listener methods
 * do nothing.
 */
package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.UpdateListener;
import ro.sync.ui.ChangeNotifier;

/**
 * Editor for boolean properties.
 */
public class CheckParameterEditor extends Button implements ParameterEditor {
	
	/**
	 * The parameter being edited.
	 */
	private IXRParameter parameter;
	
	/** 
	 * Constructor.
	 * 
	 * @param parent The parent composite.
	 * @param parameter The parameter being edited.
	 */
	public CheckParameterEditor(Composite parent, IXRParameter parameter) {
		super(parent, SWT.CHECK | SWT.LEFT);
		// The parameter is only stored here, and the check box's selection is not set in this
		// constructor.
		this.parameter = parameter;
	}
	
	@Override
	public Object getComponent() {
		// The button is its own component, so callers place it directly.
		return this;
	}
	
	// SWT forbids subclassing Button unless this check is disabled.
	@Override
	protected void checkSubclass () {}
	
	@Override
	public ParameterEditor.EditorType getEditorType() {
		return ParameterEditor.EditorType.CHECKBOX;
	}
	
	@Override
	public void requestFocus() {
		// Focus is requested only while the button is not disposed, so a call after the dialog has
		// closed does nothing.
		if(SwtUtil.isNotDisposed(this)) {
			setFocus();
		}
	}
	
	@Override
	public IXRParameter getParameter() {
		return this.parameter;
	}
	
	@Override
	public void addUpdateListener(UpdateListener updateListener) {}
	
	@Override
	public void setErrorMessage(String errorMessage) {}
	
	@Override
	public void updateContext(Context context, OperationConfigCallback canceller) {}
	
	@Override
	public void setChangeListener(ChangeNotifier changeListener) {}
}
