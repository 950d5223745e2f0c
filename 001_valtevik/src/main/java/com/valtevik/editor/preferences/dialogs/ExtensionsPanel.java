/*
 * Builds one grid row per extension class: a label, a read-only text field holding a chosen class
 * name, a Choose button and a Reset button. Choose opens a ClassChooserDialog for that row's
 * class, using the current project's class path and the field's current text. The owner can also
 * reach each field by its title key, through setExtension to load a name and getExtension to read
 * it back.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import ro.sync.exml.options.doctype.edit.ClassChooserOptions;
import ro.sync.exml.options.doctype.edit.ProjectContext;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.HelpPageProvider;

/**
 * Panel for choosing the extension classes.
 */
public class ExtensionsPanel extends Composite implements HelpPageProvider {
  /**
   * The GUI translator.
   */
  protected final static Translator translator = TranslationManager.getTranslator();
  /**
   * Map of text fields.
   */
  private Map<String, Text> fields = new HashMap<>();
  
  /**
   * Constructor.
   * 
   * @param parent Parent composite.
   * @param extClasses Extension classes.
   * @param currentProject The current project.
   * @param titlesKeys Labels translation keys.
   * @param tooltipKeys Tooltip translation keys.
   */
  public ExtensionsPanel(
      Composite parent, 
      final Class[] extClasses, 
      final ProjectContext currentProject,
      String[] titlesKeys,
      String[] tooltipKeys) {
    super(parent, SWT.NONE);
    // The three arrays are read with the same index, so differing lengths are rejected up front;
    // for example, 2 classes with 3 title keys throws IllegalArgumentException.
    if (extClasses.length != titlesKeys.length || titlesKeys.length != tooltipKeys.length) {
      throw new IllegalArgumentException("The supplied arrays do not have the same length.");
    }
    
    // The four columns match the four widgets created for each row.
    setLayout(new GridLayout(4, false));
    
    for (int i = 0; i < extClasses.length; i++) {
      final String titleKey = titlesKeys[i];
      
      SwtUtil.createLabel(this, translator.getString(titleKey));
      final Text field = SwtUtil.createText(this);
      // Fields are keyed by title key, so a repeated key replaces the earlier entry and only the
      // last such field can be reached by key.
      fields.put(titleKey, field);
      // Read-only, so the text changes only through Choose, Reset or setExtension.
      field.setEditable(false);
      if (tooltipKeys[i] != null) {
        field.setToolTipText(translator.getString(tooltipKeys[i]));
      }
      final Class cls = extClasses[i];
      final String title = translator.getString(titlesKeys[i]);
      Button chooseButton = SwtUtil.createButton(this, translator.getString("Choose"));
      if (tooltipKeys[i] != null) {
        chooseButton.setToolTipText(translator.getString(tooltipKeys[i]));
      }
      chooseButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          String value = new ClassChooserDialog(
                ExtensionsPanel.this.getShell(),
                new ClassChooserOptions()).chooseClass(
                title,
                cls,
                currentProject.getClassPath(),
                field.getText(), null);
          // A null result leaves both the field and its tooltip unchanged.
          if (value != null) {
            field.setText(value);
            field.setToolTipText(value);
          }
        }
      });
      
      Button resetButton = SwtUtil.createButton(this, translator.getString("Reset"));
      resetButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // Reset clears only the text; the tooltip keeps its last value.
          field.setText("");
        }
      });
    }
  }
  
  /**
   * Set an extension text.
   * 
   * @param titleKey Extension's title key.
   * @param extension New extension.
   */
  public void setExtension(String titleKey, String extension) {
    Text field = fields.get(titleKey);
    if (field != null) {
      // Null becomes empty text, and an unknown key is ignored.
      if (extension == null) {
        extension = "";
      }
      field.setText(extension);
      field.setToolTipText(extension);
    }
  }
  
  /**
   * Get an extension.
   * 
   * @param titleKey Extension's title key.
   * 
   * @return The extension.
   */
  public String getExtension(String titleKey) {
    String extensionValue = null;
    
    Text field = fields.get(titleKey);
    if (field != null) {
      extensionValue = field.getText().trim();
      // Text that is empty or only whitespace is reported as null, as is an unknown key; " a.B "
      // yields "a.B".
      extensionValue = extensionValue.length() > 0 ? extensionValue : null;
    }
    
    return extensionValue;
  }

  /**
   * @see ro.sync.ui.application.HelpPageProvider#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "document-type-extensions-tab";
  }
}
