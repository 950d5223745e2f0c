/*
 * The CSS tab of a document type's Author page: the table of CSS descriptors (URI, title,
 * alternate) and two options, whether the CSSs that a document names are added to these and
 * whether several alternate CSSs may be selected at once.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.persistance.CSSDescriptorPO;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * CSS descriptors of a document type.
 */
public class CssPanel extends Composite {

  /**
   * Translator for the panel's messages.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The CSS descriptors table.
   */
  private final CssDescriptorTablePanel descriptorsPanel;

  /**
   * Adds the CSSs of the document.
   */
  private final Button mergeCheckbox;

  /**
   * Allows several alternate CSSs at once.
   */
  private final Button multipleAlternateCheckbox;

  /**
   * @param parent The parent.
   * @param variableResolver Expands the editor variables of the CSS URIs, may be <code>null</code>.
   */
  public CssPanel(Composite parent, EditorVariableContext variableResolver) {
    super(parent, SWT.NONE);
    setLayout(new GridLayout(1, false));
    descriptorsPanel = new CssDescriptorTablePanel(this, variableResolver);
    descriptorsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    mergeCheckbox = SwtUtil.createCheckBox(this, messages.getString("Merge_document_CSSs"));
    multipleAlternateCheckbox = SwtUtil.createCheckBox(this,
        messages.getString("Enable_multiple_selection_of_alternate_CSSs"));
  }

  /**
   * @param descriptors The CSS descriptors, may be <code>null</code>.
   * @param mergeCSSsFromDocument <code>true</code> to add the CSSs of the document.
   * @param multipleAlternateSelection <code>true</code> to allow several alternate CSSs at once.
   */
  public void setValues(CSSDescriptorPO[] descriptors, boolean mergeCSSsFromDocument,
      boolean multipleAlternateSelection) {
    descriptorsPanel.setDescriptors(descriptors);
    mergeCheckbox.setSelection(mergeCSSsFromDocument);
    multipleAlternateCheckbox.setSelection(multipleAlternateSelection);
  }

  /**
   * @return The CSS descriptors.
   */
  public CSSDescriptorPO[] getCSSDescriptors() {
    return descriptorsPanel.getDescriptors();
  }

  /**
   * @return <code>true</code> to add the CSSs of the document.
   */
  public boolean isMergeCSSsFromDocument() {
    return mergeCheckbox.getSelection();
  }

  /**
   * @return <code>true</code> to allow several alternate CSSs at once.
   */
  public boolean isMultipleAlternateSelectionEnabled() {
    return multipleAlternateCheckbox.getSelection();
  }
}
