/*
 * Adds three PE-level check boxes to the Saxon HE options panel: one registers Saxon-JS
 * extensions, one allows extension function calls ("-ext") and one enables assertions ("-ea").
 * loadOptions first lets the superclass fill its controls, then copies the three flags from an
 * XSLTSaxonPEAdvancedOptions set. getOptions builds a new PE set, and the overridden saveHEOptions
 * writes the PE flags into it before handing it to the superclass for the HE fields.
 * setControlsEnabled extends the inherited enabling with the extension-call and assertion boxes.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import com.valtevik.editor.swtutil.SwtUtil;

import java.text.MessageFormat;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;
import ro.sync.exml.editor.xmleditor.transform.advanced.XSLTSaxonPEAdvancedOptions;

public class XsltSaxonPEOptionsPanel extends SaxonHEOptionsPanel {
	/**
	 * Logger for logging.
	 */
	private static Logger logger = LoggerFactory.getLogger(XsltSaxonPEOptionsPanel.class);
	/**
	 * <code>true</code> to register saxon js extensions
	 */
	protected Button registerExtensionsBox;
	/**
	 *  "-ext" - <code>true</code> to allow calls on extension functions/
	 */
	protected Button allowExtensionCallsBox;
	/**
	 * "-ea" - <code>true</code> to enable assertions/not
	 */
	protected Button assertionsBox;

	/**
	 * Constructor.
	 * 
	 * @param parent The parent composite.
	 */
	public XsltSaxonPEOptionsPanel(Composite parent) {
	  super(parent);
	}

	@Override
	protected boolean supportsPEOptions() {
	  // Always true for this panel, which pairs with the createPEControls override below that
	  // builds the PE check boxes.
	  return true;
	}
	
	@Override
	protected void createPEControls(Composite parent) {
	  // "Register Saxon-JS extensions"
		registerExtensionsBox = SwtUtil.createCheckBox(parent, messages.getString("Register_saxon_js_extensions"));
		GridData gridData = new GridData();
		// Spanning both grid columns puts each check box on its own row, and the 15 pixel indent
		// lines it up with the other option rows.
		gridData.horizontalSpan = 2;
		gridData.horizontalIndent = 15;
		registerExtensionsBox.setLayoutData(gridData);

		// "Allow calls on extension functions" ("-ext")
		allowExtensionCallsBox = SwtUtil.createCheckBox(parent, messages.getString("Allow_calls_on_extension_functions") + " (" + '\"' + "-ext" + '\"' + ")");
		// Each control gets its own GridData because SWT layout data objects are not meant to be
		// shared between widgets.
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 2;
		gridData2.horizontalIndent = 15;
		allowExtensionCallsBox.setLayoutData(gridData2);

		// "Enable assertions" ("-ea")
		assertionsBox = SwtUtil.createCheckBox(parent, messages.getString("Enable_assertions") + " (" + '\"' + "-ea" + '\"' + ")");
		GridData gridData3 = new GridData();
		gridData3.horizontalSpan = 2;
		gridData3.horizontalIndent = 15;
		assertionsBox.setLayoutData(gridData3);
	}

	@Override
	protected String getTitle() {
		// Puts "HE/PE" into the edition placeholder of the localized pattern, so the heading names
		// both editions this panel covers.
		return MessageFormat.format(messages.getString("Saxon_edition_options"), "HE/PE");
	}

	@Override
	public void loadOptions(AdvancedTransformerOptionsBase optionsSet) {
		// The superclass fills the HE controls first, so they are set even when the type check
		// below fails.
		super.loadOptions(optionsSet);
		if (optionsSet instanceof XSLTSaxonPEAdvancedOptions) {
			XSLTSaxonPEAdvancedOptions xsltSaxonPEAdvOp = (XSLTSaxonPEAdvancedOptions) optionsSet;

			allowExtensionCallsBox.setSelection(xsltSaxonPEAdvOp.isAllowCallsOnExtensionFunctions());
			registerExtensionsBox.setSelection(xsltSaxonPEAdvOp.isRegisterSaxonCEExtensions());
			assertionsBox.setSelection(xsltSaxonPEAdvOp.areAssertionsEnabled());
		} else {
			// When the set is of another type, the PE boxes keep whatever selection they already
			// had and only an error is logged.
			logger.error("The supplied advanced options set class is not valid: " + optionsSet.getClass());
		}
	}

	/**
	 * Get the buttons selection and create an advanced options set containing 
	 * the corresponding options
	 */
	@Override
	public AdvancedTransformerOptionsBase getOptions() {
		// Every call builds a new options object, so the set the panel loaded is never modified.
		XSLTSaxonPEAdvancedOptions saxonPEAdvOp = new XSLTSaxonPEAdvancedOptions();
		// saveHEOptions is the override below, so this single call writes the PE flags and then
		// the inherited HE fields into the same object.
		saveHEOptions(saxonPEAdvOp);
		return saxonPEAdvOp;
	}

	/**
	 * Save the SaxonHE options.
	 * 
	 * @param saxonHEAdvOp
	 *          The options to be filled in.
	 */
	@Override
	protected void saveHEOptions(XSLTSaxonHEAdvancedOptions saxonHEAdvOp) {
		((XSLTSaxonPEAdvancedOptions) saxonHEAdvOp).setAllowCallsOnExtensionFunctions(allowExtensionCallsBox.getSelection());
		((XSLTSaxonPEAdvancedOptions) saxonHEAdvOp).setRegisterSaxonCEExtensions(registerExtensionsBox.getSelection());
		((XSLTSaxonPEAdvancedOptions) saxonHEAdvOp).setAssertionsEnabled(assertionsBox.getSelection());
		// The casts above succeed for the XSLTSaxonPEAdvancedOptions that getOptions passes in.
		// The HE fields are written after the PE flags.
		super.saveHEOptions(saxonHEAdvOp);
	}

	@Override
	protected void setControlsEnabled(boolean enabled) {
		super.setControlsEnabled(enabled);
		// The inherited controls are toggled first, then the PE boxes this class owns.
		allowExtensionCallsBox.setEnabled(enabled);
		assertionsBox.setEnabled(enabled);
	}
}
