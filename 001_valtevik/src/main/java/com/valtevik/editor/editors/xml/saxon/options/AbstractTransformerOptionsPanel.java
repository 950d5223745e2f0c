/*
 * Base of the panels that edit the advanced options of a transformer. The constructor builds the
 * panel from the subclass's hooks: a section headed by getTitle with the common controls, the
 * mode controls when templates are supported, the initializer and the configuration file
 * controls; then the PE and schema controls, when supported, in a section headed by
 * getAlternateTitle, or in the first section when there is no alternate title. Sections are
 * two-column grids. The hooks run from this constructor, so subclass fields that they set must
 * have no initializers.
 */
package com.valtevik.editor.editors.xml.saxon.options;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IURIEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Panel that edits the advanced options of a transformer, built from hooks.
 */
public abstract class AbstractTransformerOptionsPanel extends Composite implements OptionsPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger =
      LoggerFactory.getLogger(AbstractTransformerOptionsPanel.class.getName());

  /**
   * The GUI translator.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The location of the document in the active editor, which custom class paths are resolved
   * against; <code>null</code> if there is none.
   */
  protected final URL editorContext;

  /**
   * The labels of the options that a configuration file replaces, dimmed while one is used.
   */
  protected final List<Label> optionLabels = new ArrayList<>();

  /**
   * The names of the scenario's extra parameters.
   */
  protected String[] extraParameterNames;

  /**
   * Builds the panel.
   *
   * @param parent The parent composite.
   */
  public AbstractTransformerOptionsPanel(Composite parent) {
    super(parent, SWT.NONE);
    setLayout(new GridLayout(1, false));
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    editorContext = getActiveEditorLocation();

    Composite main = createSection(getTitle());
    createControls(main);
    if (supportsTemplates()) {
      createModeControls(main);
    }
    createInitializerControls(main);
    createConfigControls(main);

    if (supportsPEOptions() || supportsSchemaValidation()) {
      Composite extra = getAlternateTitle() != null ? createSection(getAlternateTitle()) : main;
      if (supportsPEOptions()) {
        createPEControls(extra);
      }
      if (supportsSchemaValidation()) {
        createSchemaControls(extra);
      }
    }
  }

  /**
   * Creates a section of the panel: a group with the title, or a plain composite without one.
   *
   * @param title The title, may be <code>null</code>.
   * @return The section, a two-column grid.
   */
  private Composite createSection(String title) {
    Composite section;
    if (title != null) {
      Group group = new Group(this, SWT.NONE);
      group.setText(title);
      section = group;
    } else {
      section = new Composite(this, SWT.NONE);
    }
    section.setLayout(new GridLayout(2, false));
    section.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    return section;
  }

  /**
   * @return The location of the document in the active editor, or <code>null</code>.
   */
  private static URL getActiveEditorLocation() {
    if (PlatformUI.isWorkbenchRunning()) {
      IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      IWorkbenchPage page = window != null ? window.getActivePage() : null;
      IEditorPart editor = page != null ? page.getActiveEditor() : null;
      if (editor != null && editor.getEditorInput() instanceof IURIEditorInput) {
        try {
          return ((IURIEditorInput) editor.getEditorInput()).getURI().toURL();
        } catch (MalformedURLException | IllegalArgumentException e) {
          logger.debug("No URL for the active editor: " + e.getMessage());
        }
      }
    }
    return null;
  }

  /**
   * @see com.valtevik.editor.editors.xml.saxon.options.OptionsPanel#setExtraParameterNames(java.lang.String[])
   */
  @Override
  public void setExtraParameterNames(String[] extraParameterNames) {
    this.extraParameterNames = extraParameterNames;
  }

  /**
   * @return The title of the first section, or <code>null</code> for none.
   */
  protected abstract String getTitle();

  /**
   * @return The title of the section with the PE and schema controls, or <code>null</code> to put
   *         them in the first section.
   */
  protected String getAlternateTitle() {
    return null;
  }

  /**
   * Creates the controls of the options common to the editions.
   *
   * @param parent The section, a two-column grid.
   */
  protected abstract void createControls(Composite parent);

  /**
   * Creates the controls of the configuration file.
   *
   * @param parent The section, a two-column grid.
   */
  protected abstract void createConfigControls(Composite parent);

  /**
   * Creates the controls of the initializer class.
   *
   * @param parent The section, a two-column grid.
   */
  protected abstract void createInitializerControls(Composite parent);

  /**
   * @return <code>true</code> if the transformer supports templates, so the mode controls are
   *         shown.
   */
  protected boolean supportsTemplates() {
    return false;
  }

  /**
   * Creates the controls of the initial mode and template.
   *
   * @param parent The section, a two-column grid.
   */
  protected void createModeControls(Composite parent) {
    // No mode controls unless the transformer supports templates.
  }

  /**
   * @return <code>true</code> if the transformer has the options of the PE edition.
   */
  protected boolean supportsPEOptions() {
    return false;
  }

  /**
   * Creates the controls of the options of the PE edition.
   *
   * @param parent The section, a two-column grid.
   */
  protected void createPEControls(Composite parent) {
    // No PE controls unless the transformer has PE options.
  }

  /**
   * @return <code>true</code> if the transformer validates against schemas.
   */
  protected boolean supportsSchemaValidation() {
    return false;
  }

  /**
   * Creates the controls of the schema validation.
   *
   * @param parent The section, a two-column grid.
   */
  protected void createSchemaControls(Composite parent) {
    // No schema controls unless the transformer validates against schemas.
  }

  /**
   * @return <code>true</code> if the transformer validates against DTDs.
   */
  protected boolean supportsDtdValidation() {
    return false;
  }

  /**
   * Enables or disables the controls of the options that a configuration file replaces.
   *
   * @param enabled <code>true</code> to enable them.
   */
  protected abstract void setControlsEnabled(boolean enabled);
}
