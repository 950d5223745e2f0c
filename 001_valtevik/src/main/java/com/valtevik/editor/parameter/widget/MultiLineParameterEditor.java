package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.sourceviewer.SourceEditor;

import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.OperationConfigCallback;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.InvalidValueException;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.TextValueEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ToolTipUtil;
import ro.sync.exml.xmlrefactory.ui.editor.UpdateListener;
import ro.sync.ui.ChangeNotifier;

/**
 * Widget for multiline text editing.
 */
public class MultiLineParameterEditor extends Composite implements TextValueEditor {

	/**
	 * The parameter being edited.
	 */
	private IXRParameter parameter;

	/**
	 * Icon image.
	 */
	private Image icon = Icons.VALIDATION_ERROR.createImage();

	/**
	 * The text field
	 */
	private SourceEditor editor;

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
	public MultiLineParameterEditor(Composite parent, IXRParameter parameter, final ChangeNotifier changeListener) {
		super(parent, SWT.NONE);
		// SWT does not call dispose on the children of a disposed dialog or shell.
		addDisposeListener(e -> icon.dispose());

		this.parameter = parameter;
		this.changeListener = changeListener;

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout);

		final Label iconLabel = new Label(this, SWT.NONE);
		iconLabel.setImage(icon);
		iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		iconLabel.setVisible(false);

		// The editor has no completion context and no rulers, leaving a bare editing area.
		editor = new SourceEditor(this, (CompletionContext) null) {

			@Override
			protected IOverviewRuler createOverviewRuler() {
				return null;
			}

			@Override
			protected IVerticalRuler createVerticalRuler() {
				return null;
			}
		};
		GridData rgd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// It prefers 100 by 380 pixels, and grows in both directions because of FILL and grab.
		rgd.heightHint = 100;
		rgd.widthHint = 380;
		editor.getSourceViewer().getControl().setLayoutData(rgd);
		//Validate on modify
		editor.getSourceViewer().addTextListener(new ITextListener() {

			@Override
			public void textChanged(TextEvent event) {
				// Every change is validated at once inside the listener, whatever the parameter
				// type, unlike the single-line editor.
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
					// The change listener fires only when the value is valid. Invalid text
					// notifies no one.
					if (MultiLineParameterEditor.this.changeListener != null) {
						MultiLineParameterEditor.this.changeListener.fireChanged();
					}
				} catch (InvalidValueException e) {
					//There is an error
					iconLabel.setVisible(true);
					iconLabel.setToolTipText(e.getMessage());
					//Set error message
					setErrorMessage(e.getMessage());
					//Redraw with the new observation.
					layout();
				}
			}
		});
	}

	@Override
	public Object getComponent() {
		return this;
	}

	@Override
	public ParameterEditor.EditorType getEditorType() {
		return ParameterEditor.EditorType.TEXT;
	}

	@Override
	public void requestFocus() {
		Control control = editor.getSourceViewer().getControl();
		if(SwtUtil.isNotDisposed(control)) {
			control.setFocus();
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
		editor.getSourceViewer().getDocument().set(value);
	}

	@Override
	public String getTextValue() {
		String toReturn = "";
		final SourceViewer viewer = editor.getSourceViewer();
		// Once the text widget is disposed this returns an empty string instead of reading the
		// document.
		if(SwtUtil.isNotDisposed(viewer.getTextWidget())) {
			//Not disposed yet
			toReturn = viewer.getDocument().get();
		}
		return toReturn;
	}

	@Override
	public Object getValue() {
		return editor.getSourceViewer().getDocument().get();
	}
	@Override
	public void dispose() {
		// The icon image is released together with this composite.
		icon.dispose();
		super.dispose();
	}

	@Override
	public void addUpdateListener(UpdateListener updateListener) {}

	@Override
	public void setToolTipText(String string) {
		editor.getSourceViewer().getTextWidget().setToolTipText(string);
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		editor.getSourceViewer().getTextWidget().setToolTipText(
				ToolTipUtil.buildToolTip(
						parameter.getDescription(), errorMessage
				)
		);
	}

	@Override
	public void updateContext(Context context, OperationConfigCallback canceller) {}

	@Override
	public void setChangeListener(ChangeNotifier changeListener) {
		this.changeListener = changeListener;
	}
}
