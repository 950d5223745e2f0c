package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.ParameterValue;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.UpdateListener;
import ro.sync.ui.ChangeNotifier;

/**
 * An editor component which allows selection from a set of values of radio buttons.
 */
public class RadioParameterEditor extends Composite implements ParameterEditor {
	
	/**
	 * The parameter being edited.
	 */
	private IXRParameter parameter;

	/**
	 * Constructor.
	 * 
	 * @param parent Parent component.
	 * @param parameter The parameter being edited.
	 */
	public RadioParameterEditor(Composite parent, IXRParameter parameter) {
		super(parent, SWT.NONE);
		// One column, so the radio buttons stack vertically.
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		this.parameter = parameter;
		
		//Get possible values
		Object[] possibleValues = parameter.getPossibleValues();
		Object defaultValue = parameter.getDefaultValue();
		// With null or empty possible values, no buttons are created and getSelectedValue returns
		// the default.
		if(possibleValues != null && possibleValues.length > 0) {
			//There are some possible values
			//Building specific widgets for entry type selection - radio buttons for each value
			for (Object pos : possibleValues) {
				// Each possible value must be a ParameterValue. The button is matched back to its
				// value by label, so labels need to be distinct.
				Button tmp = SwtUtil.createRadioButton(this, ((ParameterValue)pos).getLabel());
				// If no possible value equals the default, no button starts selected.
				if(pos.equals(defaultValue)) {
					tmp.setSelection(true);
				}
			}
		} 
	}

	@Override
	public Object getComponent() {
		return this;
	}
	
	@Override
	public ParameterEditor.EditorType getEditorType() {
		return ParameterEditor.EditorType.RADIO;
	}
	
	@Override
	public void requestFocus() {}
	
	@Override
	public IXRParameter getParameter() {
		return this.parameter;
	}
	
	/**
	 * Get the selected value.
	 * @return The selected value.
	 */
	public ParameterValue getSelectedValue() {
		//Getting the selected value
		ParameterValue toReturn = (ParameterValue)this.parameter.getDefaultValue();
		// The default is returned when no button is selected, or when the selected label matches
		// no possible value. The first value with a matching label wins.
		for (Control child : this.getChildren()) {
			if(child instanceof Button) {
				if(((Button)child).getSelection()) {
					//This is the selected button
					//Searching text value in the possible values
					for (Object pos : this.parameter.getPossibleValues()) {
						if(((Button)child).getText().equals(((ParameterValue)pos).getLabel())) {
							return (ParameterValue)pos;
						}
					}
				}
			}
		}
		return toReturn;
	}
	
	/**
	 * Update listeners, error messages, context and change listeners are all ignored by this
	 * editor.
	 */
	@Override
	public void addUpdateListener(UpdateListener updateListener) {}
	
	@Override
	public void setErrorMessage(String errorMessage) {}
	
	@Override
	public void updateContext(Context context, OperationConfigCallback canceller) {}

	@Override
	public void setChangeListener(ChangeNotifier changeListener) {}
}
