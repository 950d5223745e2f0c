package com.valtevik.editor.editors.xml.saxon.options;

import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.preferences.dialogs.ClassChooserDialog;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Arrays;

import net.sf.saxon.lib.Initializer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.persistance.ClassPathContext;
import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.exml.editor.xmleditor.transform.advanced.SaxonHEAdvancedOptions;
import ro.sync.exml.options.custom.handlers.AbstractUserHomePromptStorageBasedCustomClassHandler;

/**
 * The UI components for SaxonHE options common to all editions.
 *
 */
public abstract class SaxonCommonOptionsPanel extends AbstractTransformerOptionsPanel {
  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(SaxonCommonOptionsPanel.class);

  /**
   * Constant indicating a strip whitespace policy "all".
   */
  private static final int STRIP_ALL = 0;

  /**
   * Constant indicating a strip whitespace policy "ignorable".
   */
  private static final int STRIP_IGNORABLE = 1;

  /**
   * Constant indicating a strip whitespace policy "none".
   */
  private static final int STRIP_NONE = 2;

  /**
   * The Saxon recovery policies of the warnings combo, in the order of its items.
   */
  private static final String[] RECOVERY_POLICIES = {"recoverSilently", "recoverWithWarnings", "doNotRecover"};

  /**
   * Combo box for choosing how recoverable errors are reported.
   */
  private Combo warningsCombo;

  /**
   * Combo box for choosing the strip wss policy.
   */
  private ComboViewer stripWsViewer;
  /**
   * Should a configuration file be used?
   */
  private Button useConfigFileButton;

  /**
   * Optimization enable button.
   */
  private Button optimizationButton;

  /**
   * Configuration file chooser.
   */
  private UrlChooserField configFileChooser;


  /**
   * Label for whether or not Recoverable errors should be reported as warnings.
   */
  private Label warningsLabel;

  /**
   * Label for "Strip WS".
   */
  private Label stripWsLabel;

  /**
   * Chooser for the profiling output file.
   */
  private UrlChooserField profilingOutputChooser;

  /**
   * Profiling enable button.
   */
  private Button profilingButton;

  /**
   * The text component for initializer class name.
   */
  private Text initializerText;

  /**
   * Constructor.
   *
   * @param parent The parent composite.
   */
  public SaxonCommonOptionsPanel(final Composite parent) {
    super(parent);
  }

  /**
   * The call order sets the order in the parent grid: trace, optimization, edition extras,
   * advanced, warnings, strip whitespace, then profiling. Check boxes span two columns and
   * label/combo pairs sit side by side, so moving one call shifts every row after it.
   */
  @Override
  protected void createControls(final Composite parent) {

    // the trace controls are created by sub-classes
    createTraceControls(parent);

    // Optimization button.
    optimizationButton = SwtUtil.createCheckBox(parent, messages.getString("Enable_optimizations") + " (\"-opt\")");
    final GridData optData = new GridData();
    // Spans both columns so the check box takes a whole row instead of pairing with the next
    // control.
    optData.horizontalSpan = 2;
    optData.horizontalIndent = 15;
    optimizationButton.setLayoutData(optData);

    createExtraControls(parent);
    
    // the advanced controls are created by sub-classes
    createAdvancedControls(parent);

    // Recoverable errors.
    // warnings.
    warningsLabel = SwtUtil.createLabel(parent, messages.getString("Recoverable_errors") + " (\"-warnings\"):");
    final GridData warningsData = new GridData();
    warningsData.horizontalIndent = 15;
    warningsLabel.setLayoutData(warningsData);
    warningsCombo = SwtUtil.createCombo(parent, 76);
    warningsCombo.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    // Item order must match RECOVERY_POLICIES.
    warningsCombo.setItems(new String[] {
            messages.getString("Recover_silently") + " (\"silent\")",
            messages.getString("Recover_with_warnings") + " (\"recover\")",
            messages.getString("Do_not_recover") + " (\"fatal\")"
    });

    // Strip WS.
    // Label.
    stripWsLabel = SwtUtil.createLabel(parent, messages.getString("Strip_ws") + " (\"-strip\"):");
    final GridData buttonData = new GridData();
    buttonData.horizontalIndent = 15;
    stripWsLabel.setLayoutData(buttonData);
    final Combo stripWsCombe = SwtUtil.createCombo(parent, 76);
    stripWsCombe.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    stripWsViewer = new ComboViewer(stripWsCombe);
    stripWsViewer.setLabelProvider(new SchemaLabelProvider());
    stripWsViewer.setContentProvider(new ListContentProvider());
    // Item order must match STRIP_ALL, STRIP_IGNORABLE and STRIP_NONE, because loading and saving
    // go by combo index, not by value.
    final String[] input = {
            messages.getString("All") + " (\"all\")",
            messages.getString("Ignore") + " (\"ignorable\")",
            messages.getString("None") + " (\"none\")"
    };
    stripWsViewer.setInput(Arrays.asList(input));

    // creates the profiling controls
    createProfilingControls(parent);
  }

  /**
   * Creates the profiling controls.
   *
   * @param parent The parent component.
   */
  private void createProfilingControls(final Composite parent) {
    // Profiling.
    profilingButton = SwtUtil.createCheckBox(parent, messages.getString("Enable_profiling") + " (\"-TP\"):");
    GridData buttonData = new GridData();
    buttonData.horizontalIndent = 15;
    profilingButton.setLayoutData(buttonData);
    // Only user clicks reach this listener, since SWT does not fire it for setSelection.
    // loadOptions therefore relies on setControlsEnabled to bring the chooser into step.
    profilingButton.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        profilingOutputChooser.setEnabled(profilingButton.getSelection());
      }

      @Override
      public void widgetDefaultSelected(final SelectionEvent e) {
        // Nothing to do
      }
    });
    profilingOutputChooser = new UrlChooserField(parent, null, new String[] {"*.html", "*"}, 3,
            null);
    GridData gData = new GridData(SWT.FILL, SWT.NONE, true, false);
    profilingOutputChooser.setLayoutData(gData);
  }

  @Override
  protected String getTitle() {
    return null;
  }
  
  @Override
  public void loadOptions(final AdvancedTransformerOptionsBase options) {
    // Subclasses call this first and then load their own fields. An options object that is not a
    // SaxonHEAdvancedOptions is only logged, and every control keeps its current state.
    if (options instanceof SaxonHEAdvancedOptions) {
      final SaxonHEAdvancedOptions saxonOptions = (SaxonHEAdvancedOptions) options;
      
      // load the saved initializer class name
      this.initializerText.setText(saxonOptions.getInitializer() != null ? saxonOptions.getInitializer() : "");
      
      this.optimizationButton.setSelection(saxonOptions.isOptimizationEnabled());
      this.useConfigFileButton.setSelection(saxonOptions.isUseConfigFile());
      configFileChooser.setUrl(saxonOptions.getConfigSystemID());

      // The config file chooser is usable only while "-config" is checked. The other options are
      // dimmed instead, below.
      configFileChooser.setEnabled(this.useConfigFileButton.getSelection());

      // profiling
      this.profilingOutputChooser.setUrl(saxonOptions.getProfilingOutputFile());
      this.profilingButton.setSelection(saxonOptions.isProfilingEnabled());
      this.profilingOutputChooser.setToolTipText(messages
              .getString("Profiling_output_file_tool_tip"));
      
      // Must come after the profiling selection above, because setControlsEnabled reads it to
      // decide whether the output chooser is enabled. Subclass overrides run here too, so their
      // controls must already exist.
      setControlsEnabled(!this.useConfigFileButton.getSelection());

      // Strip ws...
      final String stripWS = saxonOptions.getStripWS();
      // Unknown or null values fall back to "ignorable", the same value saveCommonOptions writes
      // when nothing else is selected.
      if ("saxon.strip.ws.all".equals(stripWS)) {
        this.stripWsViewer.getCombo().select(STRIP_ALL);
      } else if ("saxon.strip.ws.ignorable".equals(stripWS)) {
        this.stripWsViewer.getCombo().select(STRIP_IGNORABLE);
      } else if ("saxon.strip.ws.none".equals(stripWS)) {
        this.stripWsViewer.getCombo().select(STRIP_NONE);
      } else {
        // Should never happen
        if (logger.isDebugEnabled()) {
          logger.debug("The value of the strip whitespace setting is not valid: " + stripWS);
        }
        this.stripWsViewer.getCombo().select(STRIP_IGNORABLE);
      }
      // An unknown policy shows the default, recovery with warnings.
      final int policy = Arrays.asList(RECOVERY_POLICIES).indexOf(saxonOptions.getRecoveryPolicy());
      this.warningsCombo.select(policy != -1 ? policy : 1);
    } else {
      logger.error("The supplied advanced options set class is not valid: " + options.getClass());
    }
  }
  
  @Override
  public AdvancedTransformerOptionsBase getOptions() {
    final SaxonHEAdvancedOptions options = new SaxonHEAdvancedOptions();
    saveCommonOptions(options);
    return options;
  }
  
  /**
   * Saves the options common to all editions.
   * 
   * @param options The options to fill.
   */
  protected void saveCommonOptions(SaxonHEAdvancedOptions options) {
    // Written untrimmed, so an empty field stores an empty string.
    options.setInitializer(initializerText.getText());
    // Both index -1 (no selection) and STRIP_IGNORABLE end up as "ignorable".
    String stripWSValue = "saxon.strip.ws.ignorable";
    final int stripWsIndex = this.stripWsViewer.getCombo().getSelectionIndex();
    if (stripWsIndex == STRIP_ALL) {
      stripWSValue = "saxon.strip.ws.all";
    } else if (stripWsIndex == STRIP_NONE) {
      stripWSValue = "saxon.strip.ws.none";
    }
    options.setStripWS(stripWSValue);
    final int policy = this.warningsCombo.getSelectionIndex();
    options.setRecoveryPolicy(RECOVERY_POLICIES[policy != -1 ? policy : 1]);
    options.setProfilingEnabled(this.profilingButton.getSelection());
    options.setProfilingOutputFile(this.profilingOutputChooser.getUrl());
    options.setUseConfigFile(useConfigFileButton.getSelection());
    options.setConfigSystemID(configFileChooser.getUrl());
    options.setOptimization(this.optimizationButton.getSelection());
  }

  /**
   * Creates the options panel contents specific to the used edition.
   * 
   * @param parent The parent component.
   */
  protected void createExtraControls(final Composite parent) {
    
  }

  /**
   * Creates the options panel contents specific to the used edition.
   * 
   * @param parent The parent component.
   */
  protected void createAdvancedControls(Composite parent) {
    
  }

  /**
   * Creates the trace controls as specified by the used edition.
   * 
   * @param parent The parent component.
   */
  protected void createTraceControls(Composite parent) {
    
  }

  /**
   * Create Saxon config controls.
   *
   * @param parent parent
   */
  @Override
  protected void createConfigControls(final Composite parent) {
    useConfigFileButton = SwtUtil.createCheckBox(parent, messages.getString("Use_a_config_file") + " (\"-config\")");
    final GridData configButtonData = new GridData(SWT.FILL, SWT.NONE, true, false);
    configButtonData.horizontalSpan = 2;
    configButtonData.horizontalIndent = 15;
    useConfigFileButton.setLayoutData(configButtonData);
    // Checking "-config" dims the other options and the labels in optionLabels, and enables only
    // the config file chooser. Unchecking reverses this.
    useConfigFileButton.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        // Give a 'disabled' look to controls.
        setControlsEnabled(!useConfigFileButton.getSelection());
        for (final Label l : optionLabels) {
          l.setEnabled(!useConfigFileButton.getSelection());
        }
        configFileChooser.setEnabled(useConfigFileButton.getSelection());
      }

      @Override
      public void widgetDefaultSelected(final SelectionEvent e) {
        // Nothing to do
      }
    });
    configFileChooser = new UrlChooserField(parent, "saxon_config_file", new String[] {"*.xml", "*"},
        1, null);
    final GridData configFileData = new GridData(SWT.FILL, SWT.NONE, true, false);
    configFileData.horizontalSpan = 2;
    configFileData.horizontalIndent = 35;
    configFileChooser.setLayoutData(configFileData);
  }

  /**
   * Set the controls enabled/disabled.
   *
   * @param enabled enabled.
   */
  @Override
  protected void setControlsEnabled(final boolean enabled) {
    this.stripWsViewer.getCombo().setEnabled(enabled);
    this.warningsCombo.setEnabled(enabled);
    this.warningsLabel.setEnabled(enabled);
    this.stripWsLabel.setEnabled(enabled);
    this.optimizationButton.setEnabled(enabled);
    this.profilingButton.setEnabled(enabled);
    // The chooser needs both the panel enabled and profiling checked. Re-enabling the panel with
    // profiling off keeps it dimmed.
    this.profilingOutputChooser.setEnabled(enabled && this.profilingButton.getSelection());
  }

  /**
   * Constructs the components used set a Java initializer class.
   * 
   * @param composite The parent component.
   */
  @Override
  protected void createInitializerControls(final Composite composite) {
    // A nested three-column grid (label, text, Choose button) with no margins. It spans two
    // columns of the parent so this row lines up with the other options.
    final Composite compo = new Composite(composite, SWT.NONE);
    final GridLayout gl = new GridLayout();
    gl.numColumns = 3;
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    compo.setLayout(gl);
    final GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gData.horizontalIndent = 15;
    gData.horizontalSpan = 2;
    compo.setLayoutData(gData);

    SwtUtil.createLabel(compo, messages.getString("Class") + ":");
    this.initializerText = SwtUtil.createText(compo);
      final GridData textData = new GridData(SWT.FILL, SWT.NONE, true, false);
      this.initializerText.setLayoutData(textData);

      final Button browseButton = SwtUtil.createButton(compo, messages.getString("Choose"));
      browseButton.addSelectionListener(new SelectionListener() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            //Choose initializer class
            final ClassChooserDialog dialog = new ClassChooserDialog(SwtUtil.getActiveShell(),
                    new AbstractUserHomePromptStorageBasedCustomClassHandler() {

                        @Override
                        public String resolveClassName(String name, ClassPathContext context) {
                          return null;
                        }

                        @Override
                        public String getClasspathHint() {
                          return messages.getString("Initializer_classpath_hint");
                        }

                        @Override
                        public boolean isUsingUserHome() {
                          return false;
                        }
                    });
            
            // Limits the choice to implementations of Saxon's Initializer and starts from the
            // current field text. A null result keeps the text as it is.
            String nclassName = 
                  dialog.chooseClass(
                          messages.getString("Initializer"), 
                          Initializer.class, 
                          new ClassPathContext(editorContext, null), 
                          SaxonCommonOptionsPanel.this.initializerText.getText(),
                          null);
            if(nclassName != null) {
              SaxonCommonOptionsPanel.this.initializerText.setText(nclassName);
            }
        }

        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
          // Nothing to do
        } 
      });
    }

}
