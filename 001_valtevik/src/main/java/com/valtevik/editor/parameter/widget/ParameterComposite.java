/*
 * Edits one refactoring parameter's value in a single-line text editor with XPath content
 * completion, with an error icon to its left that stays hidden until validation fails. Each
 * document change, and each close of the completion popup, runs validate(). validate() asks the
 * parameter to check the current text, then shows or hides the icon, rebuilds the tooltips, relays
 * out the composite and asks the optional host to revalidate. applyContext can fill in the text
 * from a context, and that goes through the same validation path.
 */
package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.editors.completion.CompletionPopup;
import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.contentassist.ContentAssistProvider;
import com.valtevik.editor.editors.xml.AbstractXMLEditor;
import com.valtevik.editor.editors.xml.XMLExpressionEditor;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.contentcompletion.ContentCompletionProcessor;
import ro.sync.contentcompletion.xpath.XPathContentCompletionProcessor;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.EditorComponent;
import ro.sync.exml.editor.EditorManager;
import ro.sync.exml.xmlrefactory.RefactoringProperties;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.InvalidValueException;
import ro.sync.exml.xmlrefactory.command.XRElementLocationParameter;
import ro.sync.exml.xmlrefactory.command.XRParameterType;
import ro.sync.exml.xmlrefactory.ui.editor.ContextAwareEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ContextUtil;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditors;
import ro.sync.exml.xmlrefactory.ui.editor.ToolTipUtil;
import ro.sync.exml.xmlrefactory.ui.editor.UpdateListener;
import ro.sync.ui.ValidationHost;

/**
 * A composite containing a content assist text field 
 * and a label for marking errors.
 */
public class ParameterComposite extends Composite implements ParameterEditor , ContextAwareEditor{
	
	private IXRParameter parameter;
	private XMLExpressionEditor textEditor;
	/**
	 * Each instance creates its own image, and the dispose listener below frees it when the label
	 * is disposed.
	 */
	private Image icon = Icons.ERROR.createImage();
	private Label errorLabel;
	/**
	 * May be null, in which case validate() skips host revalidation; setHost can replace it later.
	 */
	private ValidationHost host;
	
	/**
	 * Constructor.
	 * 
	 * @param parent The parent composite.
	 * @param parameter The model parameter.
	 * @param host Used to trigger validation. 
	 */
	public ParameterComposite(Composite parent, IXRParameter parameter, ValidationHost host) {
		super(parent, SWT.NONE);
		this.parameter = parameter;
		this.host = host;
		
		// Two columns: the error label comes first, then the editor, which grabs the extra width.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		this.setLayout(gridLayout );
		
		errorLabel = new Label(this, SWT.NONE);
		errorLabel.setImage(icon);
		errorLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Dispose the image.
				icon.dispose();
			}
		});
		
		// Label should be located in NorthWest
		GridData labelGD = new GridData(SWT.LEFT, SWT.TOP, false, false);
		errorLabel.setLayoutData(labelGD);
		// Only hidden, not excluded from the layout, so the label's column keeps its width even
		// when no error is shown.
		errorLabel.setVisible(false);
		
		textEditor = new XMLExpressionEditor(this, null, SWT.SINGLE | SWT.BORDER, null, false) {
			@Override
			protected CompletionProcessorBase createContentAssistProcessor() {
				return new ContentAssistProvider(this) {
					@Override
					protected ContentCompletionProcessor createCompletionProcessor() {
						// The XPath effector is looked up when the processor is created. If there
						// is no editor manager, or the active editor is not an AbstractXMLEditor,
						// completion runs without one.
						XPathContentCompletionProcessor cContext = new XPathContentCompletionProcessor(false);
						// Use the XPath effector of the current XML editor.
						EditorManager editorManager = ErrorMessenger.getInstance().getEditorManager();
						if(editorManager != null) {
							EditorComponent activeEditor = editorManager.getCurrentEditor();
							if(activeEditor != null && activeEditor.getEditor(false) instanceof AbstractXMLEditor) {
						  cContext.setXPathEffector(((AbstractXMLEditor)activeEditor.getEditor(false)).getXPathEffector());
							}
						}
						return cContext;
					}
				}; 
		  }
			
			@Override
			protected CompletionPopup createContentAssistant() {
				return new CompletionPopup() {
					@Override
					protected void possibleCompletionsClosed() {
						super.possibleCompletionsClosed();
						
						// Validate with delayed execution.
						SwtUtil.asyncExec(new Runnable() {
							
							@Override
							public void run() {
								if(!ParameterComposite.this.isDisposed()) {
									ParameterComposite.this.validate();
								}
							}
						});
					}
				};
			}
		};
		GridData textEditorGD = new GridData(SWT.FILL, SWT.NONE, true, false);
		textEditor.getControl().setLayoutData(textEditorGD);

		// Set content assist on.
		textEditor.configureContentAssist();
		
		// On XML editor text change
		textEditor.addTextListener(new ITextListener() {
			@Override
			public void textChanged(TextEvent event) {
				// Each document change, including the ones made by setText, triggers a full
				// validation and host revalidation.
				validate();
			}
		});
	}

	/**
	 * Validate the parameter text.
	 */
	private void validate() {
		// Validate the changed value.
		String path = getText();
		// An InvalidValueException message is used twice: as the label's own tooltip and as the
		// error part of the editor tooltip. layout() follows each branch so the visibility change
		// is redrawn.
		try {
			parameter.validateValue(path);
			errorLabel.setVisible(false);
			errorLabel.setToolTipText(null);
			
			// Description.
			this.updateTooltip(null);
			layout();
		} catch (InvalidValueException e) {
			errorLabel.setVisible(true);
			errorLabel.setToolTipText(e.getMessage());
			this.updateTooltip(e.getMessage());
			layout();
		}
		
		// Called after this component's error state is updated, so the host sees the current icon
		// and tooltip.
		if(host != null) {
			// Trigger validation in the host.
			host.revalidate();
		}
	}
	
	/**
	 * The value is the component itself, not its text; callers read the text through getText or
	 * getRawText.
	 */
	public Object getValue() {
	    return this;
	  }

	public ParameterEditors.DisplayMode getDisplayMode() {
		return ParameterEditors.DisplayMode.COMPONENT;
	}

	/**
	 * Focusing and then selecting all lets the user's first keystroke replace the whole value.
	 */
	public void focusEditor() {
		Control control = textEditor.getControl();
    if (SwtUtil.isNotDisposed(control)) {
      control.setFocus();
    }
    // Select all the textual content.
    StyledText textWidget = textEditor.getTextWidget();
    if (SwtUtil.isNotDisposed(textWidget)) {
    	textWidget.selectAll();
    }
	}

	public IXRParameter getParameter() {
		return parameter;
	}

	public void setText(String text) {
		// Replacing the document content fires the text listener, so validation runs right away.
		textEditor.getDocument().set(text);
	}

	@Override
	public String getText() {
		// Returns an empty string once the text widget, control or document is gone, so a late
		// validation sees "" instead of failing.
		if (!SwtUtil.isNotDisposed(textEditor.getTextWidget())
			  || textEditor.getControl().isDisposed()
			  || textEditor.getDocument() == null) {
			return "";
		}
		return textEditor.getDocument().get();
	}

	@Override
	public Object getRawText() {
		// Unlike getText, this has no disposal or null-document check.
		return textEditor.getDocument().get();
	}

	public void addUpdateListener(UpdateListener listener) {
		// Ignore listener, the value is always read fresh from the document.
	}

	@Override
	public void refresh() {
		validate();
	}


	@Override
	public void setToolTipText(String text) {
		textEditor.getTextWidget().setToolTipText(text);
	}
	
	/**
	 * Updates the tooltip for this component with the parameter's description + component tooltip.
	 * 
	 * @param tooltip The text to add to the tooltip.
	 */
	public void updateTooltip(String tooltip){
		// For ELEMENT_LOCATION parameters, the description comes from the first nested parameter,
		// so that array must have at least one entry.
		String descr = parameter.getDescription();
		if(parameter.getType() == XRParameterType.ELEMENT_LOCATION){
			descr = parameter.getParameters()[0].getDescription();
		}
		textEditor.getTextWidget().setToolTipText(ToolTipUtil.buildToolTip(descr, tooltip));
	}

	public void applyContext(Context context, RefactoringProperties properties) {
		// Only acts for element-location parameters set to use the current context. A null context
		// or a null location leaves the text unchanged.
		if(context != null
			&& (parameter instanceof XRElementLocationParameter )
			&& ((XRElementLocationParameter)parameter).isUseCurrentContext()){
			
			 String elementLocation = ContextUtil.getElementLocation(context);
			 if(elementLocation != null){
		 		setText(elementLocation);
			 }
		}
	}

	/**
	 * Set the host.
	 * 
	 * @param host the host to set
	 */
	public void setHost(ValidationHost host) {
		this.host = host;
	}
}
