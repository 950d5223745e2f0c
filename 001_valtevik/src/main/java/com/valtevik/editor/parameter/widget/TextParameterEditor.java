package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.InvalidValueException;
import ro.sync.exml.xmlrefactory.command.XRParameter;
import ro.sync.exml.xmlrefactory.command.XRParameterType;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterUtil;
import ro.sync.exml.xmlrefactory.ui.editor.TextValueEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ToolTipUtil;
import ro.sync.exml.xmlrefactory.ui.editor.UpdateListener;
import ro.sync.ui.ChangeNotifier;

/**
 * Widget for text editing.
 */
public class TextParameterEditor extends Composite implements TextValueEditor {

	/**
	 * The parameter being edited.
	 */
	private IXRParameter parameter;

	/**
	 * The text field
	 */
	private Text textField;

	/**
	 * Icon image.
	 */
	private Image icon = Icons.VALIDATION_ERROR.createImage();

	/**
	 * If true the value is always validated.
	 */
	private boolean allowAny;

	/**
	 * Callback to inform on change.
	 */
	private ChangeNotifier changeListener;

	/**
	 * Constructor.
	 *
	 * @param parent The parent composite.
	 * @param parameter The parameter being edited.
	 * @param changeListener Callback to inform on change.
	 */
	public TextParameterEditor(Composite parent, IXRParameter parameter, final ChangeNotifier changeListener) {
		super(parent, SWT.NONE);

		this.parameter = parameter;
		this.changeListener = changeListener;

		// Two columns: the error icon, then the text field taking the remaining width.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);

		final Label iconLabel = new Label(this, SWT.NONE);
		iconLabel.setImage(icon);
		// Each instance creates its own icon image, and it is released when the label is disposed.
		iconLabel.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				icon.dispose();
			}
		});
		iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		// The icon is hidden until a value fails validation.
		iconLabel.setVisible(false);

		textField = new Text(this, SWT.BORDER | SWT.SINGLE);
		GridData rgd = new GridData(SWT.FILL, SWT.NONE, true, false);
		textField.setLayoutData(rgd);
		//Validate on modify
		textField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent event) {
				// Validation is posted to run later rather than inside the modify event. It reads
				// the text as it is when the runnable runs.
				SwtUtil.asyncExec(new Runnable() {
					@Override
					public void run() {
						if (iconLabel.isDisposed() || textField.isDisposed()) {
							return;
						}
						//parameter.getType() == XRParameterType.NC_NAME may decide if validation must take place
						if(needsValidation(parameter)) {
							String toValidate = getTextValue();
							try {
								parameter.validateValue(toValidate);
								//There is no problem
								iconLabel.setVisible(false);
								iconLabel.setToolTipText(null);
								setErrorMessage(null);
								//Redraw with hidden label
								//The state of the label is redrawn in most cases.
								layout();
							} catch (InvalidValueException e) {
								//There is an error
								iconLabel.setVisible(true);
								iconLabel.setToolTipText(e.getMessage());
								setErrorMessage(e.getMessage());
								//Set error message
								//Redraw with the new observation.
								layout();
							}
							// The change listener fires whether or not the value passed
							// validation.
							if (TextParameterEditor.this.changeListener != null) {
								TextParameterEditor.this.changeListener.fireChanged();
							}
						} else {
							if (TextParameterEditor.this.changeListener != null) {
								TextParameterEditor.this.changeListener.fireChanged();
							}
						}
					}

					private boolean needsValidation(IXRParameter parameter) {
						//parameter.getType() == XRParameterType.NC_NAME may decide if validation must take place
						boolean validate = parameter.getType() == XRParameterType.NC_NAME || TextParameterEditor.this.allowAny;
						if (parameter.getType() == XRParameterType.TEXT && parameter instanceof XRParameter) {
							List pu = ParameterUtil.getProposals(parameter);
							if (pu != null && !pu.isEmpty()) {
								//Validate.
								validate = true;
							}
						}
						return validate;
					}
				});
			}
		});
	}

	@Override
	public Object getComponent() {
		return this;
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public ParameterEditor.EditorType getEditorType() {
		return ParameterEditor.EditorType.TEXT;
	}

	@Override
	public void requestFocus() {
		if(SwtUtil.isNotDisposed(textField)) {
			textField.setFocus();
		}
	}

	/**
	 * Get the parameter owned by this widget.
	 *
	 * @return The parameter being edited.
	 */
	public IXRParameter getParameter() {
		return this.parameter;
	}

	/**
	 * Set the text field value.
	 *
	 * @param value The value to set.
	 */
	public void setTextValue(String value) {
		textField.setText(value);
	}


	@Override
	public String getTextValue() {
		String toReturn = "";
		// Once the field is disposed this returns an empty string. getValue reads the field
		// directly, without that check.
		if (SwtUtil.isNotDisposed(textField)) {
			toReturn = textField.getText();
		}
		return toReturn;
	}

	@Override
	public Object getValue() {
		return textField.getText();
	}

	@Override
	public void addUpdateListener(UpdateListener updateListener) {}

	@Override
	public void setToolTipText(String string) {
		textField.setToolTipText(string);
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		// The tooltip combines the parameter description with the error. A valid value passes null
		// as the error.
		textField.setToolTipText(
				ToolTipUtil.buildToolTip(
						parameter.getDescription(), errorMessage
				)
		);
	}

	@Override
	public void updateContext(Context context, OperationConfigCallback canceller) {}

	/**
	 * Set if the value should always be validated.
	 *
	 * @param allowAny <code>true</code> to always validate.
	 */
	public void setAllowAny(boolean allowAny) {
		this.allowAny = allowAny;
	}

	@Override
	public void setChangeListener(ChangeNotifier changeListener) {
		this.changeListener = changeListener;
	}
}
