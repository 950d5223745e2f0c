/*
 * Provides a dialog that edits or creates one profiling attribute style. The user chooses a
 * document type pattern, an attribute name and a value from combos filled from the condition
 * infos, then sets foreground and background colors, a text decoration, and bold or italic, with a
 * live preview. createDialogArea builds the widgets and seeds them from the given style. A
 * document type choice refills the names, and a name choice refills the values. Swatches, radios
 * and checkboxes update shared color fields and call refreshPreview, whose redraw runs the
 * preview's paint listener. okPressed validates the input, builds resultStyle and checks it
 * against the registry; close disposes the widgets and every color, image and font the dialog
 * allocated.
 */
package com.valtevik.editor.preferences.profiling;

import com.valtevik.editor.ColorUtil;
import com.valtevik.editor.swtutil.ExtendedDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.ecss.conditions.ConditionsUtil;
import ro.sync.ecss.conditions.ProfileConditionInfoPO;
import ro.sync.ecss.conditions.ProfileConditionValuePO;
import ro.sync.ecss.conditions.ProfilingAttributeStylePO;
import ro.sync.ecss.conditions.style.CellStyle;
import ro.sync.ecss.dita.DitaSupport;
import ro.sync.ecss.dita.map.checker.parser.ParsedExpression;
import ro.sync.ecss.dita.map.checker.parser.ValueExpressionParser;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.graphics.Color;
import ro.sync.ui.theme.ThemeManager;

/**
 * resultStyle stays null until okPressed gets past the empty-field check. The color fields and
 * selectedCondition are shared between the widget listeners, the preview paint listener and
 * okPressed.
 */
public class EditProfilingStyleDialog extends ExtendedDialog {
  
  /**
   * The Document type combo box.
   */
  private Combo documentTypeCombo;
  /**
   * The Attribute name combo box.
   */
  private Combo attributeNameCombo;
  /**
   * The Attribute value combo box.
   */
  private Combo attributeValueCombo;
  /**
   * The profiling style.
   */
  private ProfilingAttributeStylePO profilingStyle;
  /**
   * The condition info.
   */
  private ProfileConditionInfoPO[] conditionInfos;
  /**
   * The styles registry.
   */
  private ProfilingStyleRegistry styleRegistry;
  /**
   * The result profiling style.
   */
  private ProfilingAttributeStylePO resultStyle;
  
  /**
   * Index i holds the swatch for CellStyle.PREDEFINED_COLORS[i], and the last slot holds the
   * default (no color) button, so the length is PREDEFINED_COLORS.length + 1.
   */
  private Button[] foregroundButtons;
  
  private Button defaultForegroundButton;
  
  /**
   * Holds the adjusted predefined color of the chosen swatch. It is null when the default button
   * or the custom selector decides the color; the preview and okPressed then read the selector
   * unless the default button is selected.
   */
  private Color foregroundColor;
  
  /**
   * Custom color picker. Its value counts only while foregroundColor is null and
   * defaultForegroundButton is not selected.
   */
  private ColorSelector foregroundColorSelector;
  
  /**
   * Same layout as foregroundButtons: the predefined background swatches first, then the default
   * button in the last slot.
   */
  private Button[] backgroundButtons;
  
  private Button defaultBackgroundButton;
  
  private Color backgroundColor;
  
  private ColorSelector backgroundColorSelector;
  
  private Button italicCheckbox;
  
  private Button boldCheckbox;
  
  /**
   * The four decoration controls are radio buttons in one composite, so at most one is selected.
   * "None" maps to a null text decoration in okPressed.
   */
  private Button noneCheckbox;
  
  private Button underlineCheckbox;
  private Button overlineCheckbox;
  private Button doubleUnderlineCheckbox;
  /**
   * Its text is painted by its own paint listener in the chosen style. refreshPreview sets its
   * font so that layout reserves room for bold or italic text.
   */
  private Label previewLabel;
  /**
   * Allocated colors. 
   */
  private final List<org.eclipse.swt.graphics.Color> allocatedColors = new ArrayList<org.eclipse.swt.graphics.Color>();
  /**
   * Allocated images. 
   */
  private final List<Image> allocatedImages = new ArrayList<Image>();
  
  /**
   * Shared by the decoration radios and the bold and italic checkboxes. It only triggers a
   * repaint; the actual choices are read back from the widgets when painting and in okPressed.
   */
  private SelectionListener styleSelectionListener = new SelectionAdapter() {

    @Override
    public void widgetSelected(SelectionEvent e) {
      refreshPreview();
    }};
    /**
     * Bold italic font.
     */
    private Font boldItalicFont;
    /**
     * boldFont and italicFont, like boldItalicFont, are created lazily by deriveFont and
     * getBoldFont, reused on every paint, and disposed in close.
     */
    private Font boldFont;
    private Font italicFont;
    private Composite previewComposite;
    /**
     * allowEditingAll and isRestricted are only combined into canEdit in createDialogArea, which
     * decides whether the condition combos are enabled.
     */
    private boolean allowEditingAll;
    private boolean isRestricted;
    /**
     * The condition whose attribute name matched in populateAttributeValues. okPressed takes the
     * value separator from it.
     */
    private ProfileConditionInfoPO selectedCondition;
  
  @Override
  protected void configureShell(Shell newShell) {
    // Sets the title before the base configuration runs on the new shell.
    newShell.setText(messages.getString("Edit_profiling_style"));//$NON-NLS-1$
    
    super.configureShell(newShell);
  }
  
  /**
   * @param parentShell The parent shell.
   * @param profilingStyle The style to edit or to be used to create a new one.
   * @param conditionInfos The conditions info.
   * @param styleRegistry All styles.
   * @param allowEditingAll <code>true</code> to allow editing the condition even if the styles are restricted.
   * @param isRestricted <code>true</code> if the styles are restricted. If <code>true</code> and editing all is
   * not allowed, the user can change only the style, not the condition. 
   */
  public EditProfilingStyleDialog(Shell parentShell, ProfilingAttributeStylePO profilingStyle, 
      ProfileConditionInfoPO[] conditionInfos, ProfilingStyleRegistry styleRegistry, boolean allowEditingAll, boolean isRestricted) {
    super(parentShell, false, true);
    
    this.profilingStyle = profilingStyle;
    this.conditionInfos = conditionInfos;
    this.styleRegistry = styleRegistry;
    this.allowEditingAll = allowEditingAll;
    this.isRestricted = isRestricted;
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayout(new GridLayout(2, false));
    
    // The condition combos are disabled only when styles are restricted and full editing is not
    // allowed. The style widgets created further down stay editable in every case.
    boolean canEdit = allowEditingAll || !isRestricted;

    SwtUtil.createLabel(composite, messages.getString("Document_type") + ":");//$NON-NLS-1$

    documentTypeCombo = SwtUtil.createCombo(composite, SWT.DROP_DOWN);
    documentTypeCombo.setEnabled(canEdit);
    GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
    documentTypeCombo.setLayoutData(data);
    documentTypeCombo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Update the list with the attribute names whose display condition match with the document type pattern
        populateAttributeNames();
      }
     });

    // Several condition infos can share a document type pattern. The set adds each pattern to the
    // combo once, in order of first appearance.
    Set<String> dtPatterns = new HashSet<>();
    String dtPattern;
    for (ProfileConditionInfoPO element : conditionInfos) {
      dtPattern = element.getDocumentTypePattern();
      if (!dtPatterns.contains(dtPattern)) {
        dtPatterns.add(dtPattern);
        documentTypeCombo.add(dtPattern);
      }
    }
    
    SwtUtil.createLabel(composite, messages.getString("Attribute_name") + ":");

    attributeNameCombo = SwtUtil.createCombo(composite, SWT.DROP_DOWN);
    attributeNameCombo.setEnabled(canEdit);
    data = new GridData(SWT.FILL, SWT.NONE, true, false);
    attributeNameCombo.setLayoutData(data);
    attributeNameCombo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Update the list with the values whose attribute names match with the document type pattern
        // and attribute name.
        populateAttributeValues();
      }
    });
    
    SwtUtil.createLabel(composite, messages.getString("Attribute_value") + ":");

    attributeValueCombo = SwtUtil.createCombo(composite, SWT.DROP_DOWN);
    attributeValueCombo.setEnabled(canEdit);
    data = new GridData(SWT.FILL, SWT.NONE, true, false);
    attributeValueCombo.setLayoutData(data);

    // Pre-populate the controls based on the style that we are editing.
    String docTypePattern = profilingStyle.getDocumentTypePattern();
    // A null pattern means a new style, so the first listed pattern is preselected; the combo
    // stays empty if there are no conditions.
    if (docTypePattern != null) {
      if (!dtPatterns.contains(docTypePattern)) {
        // If the style was modified manually it might not be
        // contained by the condition list.
        documentTypeCombo.add(docTypePattern);
      }
      documentTypeCombo.setText(docTypePattern);
    } else if (documentTypeCombo.getItemCount() > 0) {
      documentTypeCombo.select(0);
    }

    String attributeName = profilingStyle.getAttributeName();
    // Must run after the document type text is set, because it reads that text. setText and select
    // do not fire SWT selection events, so the combo listeners never run here and the lists are
    // refilled by explicit calls.
    populateAttributeNames();
    if (attributeName != null) {
      if (attributeNameCombo.indexOf(attributeName) < 0) {
        // If the style was modified manually it might not be
        // contained by the condition list.
        attributeNameCombo.add(attributeName);
      }
      attributeNameCombo.setText(attributeName);
    } else if (attributeNameCombo.getItemCount() > 0) {
      attributeNameCombo.select(0);
    }
    // Runs only after the attribute name is in place, because the values depend on both the
    // document type and the name combos.
    populateAttributeValues();
    // The displayed value is used rather than the stored attribute value, so a multi-value
    // expression is shown as the user entered it.
    String attributeValue = profilingStyle.getDisplayedValue();
    if (attributeValue != null) {
      if (attributeValueCombo.indexOf(attributeValue) < 0) {
        // If the style was modified manually it might not be
        // contained by the allowed values.
        attributeValueCombo.add(attributeValue);
      }
      attributeValueCombo.setText(attributeValue);
    } else if (attributeValueCombo.getItemCount() > 0) {
      attributeValueCombo.select(0);
    }

    
    SwtUtil.createGroupTitle(composite, messages.getString("Style"), 2);
    
    Label foregroundLabel = SwtUtil.createLabel(composite, messages.getString("Foreground") + ": ");
    data = new GridData(SWT.NONE,  SWT.TOP, false, true); 
    data.verticalIndent = 5;
    foregroundLabel.setLayoutData(data);
    // Uses half the predefined colors plus two columns. With ten colors there would be seven
    // columns: the default button, swatches 0 to 4 and the selector fill row one; swatch 5 (span
    // 2), swatches 6 to 8 and swatch 9 (span 2) fill row two.
    Composite colorsComposite = SwtUtil.createComposite(composite, (CellStyle.PREDEFINED_COLORS.length / 2) + 2, SWT.NONE); 
    foregroundButtons = new Button[CellStyle.PREDEFINED_COLORS.length + 1];
    
    Color initialColor = null;
    // A stored value of 0 means "no color". Only a nonzero value becomes an initial color, which
    // the swatch loop and the selector use.
    if (profilingStyle.getForegroundColor() != 0) {
      initialColor = new Color(profilingStyle.getForegroundColor());
    }
    
    // Compute the size of the color swatches
    Point swatchSize = computeSwatchSize(colorsComposite);
    
    // Create the default (no color) button
    defaultForegroundButton = new Button(colorsComposite, SWT.TOGGLE | SWT.CENTER);
    // The default swatch is filled with the text background and given a red border and a red
    // diagonal. It is added to allocatedImages so that close disposes it.
    Image swatchImage = new Image(colorsComposite.getDisplay(), swatchSize.x, swatchSize.y);
    allocatedImages.add(swatchImage);
    GC gc = new GC(swatchImage);
    // Shared by both default swatches, the preview area and the sample labels, and later used as
    // the preview's fallback background. The dispose listener registered near the end of this
    // method disposes it.
    org.eclipse.swt.graphics.Color textBackground = ColorUtil.toSwtColor(ThemeManager.getInstance().getTextBackgroundColor());
    gc.setBackground(textBackground);
    gc.fillRectangle(0, 0, swatchSize.x, swatchSize.y);
    gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
    gc.drawRectangle(0, 0, swatchSize.x - 1, swatchSize.y - 1);
    // The diagonal runs from the top-right corner to the bottom-left corner. The -1 offsets keep
    // the border and the line inside the image.
    gc.drawLine(swatchSize.x - 1, 0, 0, swatchSize.y - 1);
    gc.dispose();
    defaultForegroundButton.setImage(swatchImage);
    // The default button takes the last slot, so the loops that stop at length - 1 reach only the
    // predefined swatches.
    foregroundButtons[foregroundButtons.length - 1] = defaultForegroundButton;
    defaultForegroundButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        foregroundColor = null;
        // Select the default button and deselect the others.
        defaultForegroundButton.setSelection(true);
        // Clears every predefined swatch but leaves the default button selected, since a toggle
        // button would otherwise flip back on a second click.
        for (int i = 0; i < foregroundButtons.length - 1; i++) {
          foregroundButtons[i].setSelection(false);
        }
        refreshPreview();
      }});
        
    for (int i = 0; i < CellStyle.PREDEFINED_COLORS.length; i++) {
      // The custom selector is created before swatch PREDEFINED_COLORS.length / 2, so it closes
      // the first row and that swatch starts the second.
      if (i == CellStyle.PREDEFINED_COLORS.length / 2) {
        foregroundColorSelector = createColorSelector(colorsComposite);
        data = new GridData(SWT.NONE, SWT.CENTER, false, false);
        foregroundColorSelector.getButton().setLayoutData(data);
        // Pressing the selector's button clears every swatch, including the default. It also
        // clears foregroundColor, so the preview and okPressed fall back to the selector's RGB
        // value.
        foregroundColorSelector.getButton().addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            // Select none of the buttons.
            for (int j = 0; j < foregroundButtons.length; j++) {
              foregroundButtons[j].setSelection(false);
            }
            foregroundColor = null;
            refreshPreview();
          }});
      }
      
      Button button = createColorButton(colorsComposite, swatchSize, initialColor, i, foregroundButtons, true);
      // The first swatch of the second row and the last swatch each span two columns, aligned
      // right and left. This fills out the row under the extra default and selector cells of row
      // one.
      if (i == CellStyle.PREDEFINED_COLORS.length / 2) {
        data = new GridData(SWT.RIGHT, SWT.NONE, true, false);
        data.horizontalSpan = 2;
        button.setLayoutData(data);
      } else if (i == CellStyle.PREDEFINED_COLORS.length - 1) {
        data = new GridData(SWT.LEFT, SWT.NONE, true, false);
        data.horizontalSpan = 2;
        button.setLayoutData(data);
      }
    }
    
    // The selector receives the initial color even when it matched a swatch. In that case
    // createColorButton already set foregroundColor, which wins over the selector. With no initial
    // color, the default button starts selected.
    if (initialColor != null) {
      foregroundColorSelector.setColorValue(new RGB(initialColor.getRed(), initialColor.getGreen(), initialColor.getBlue()));
    } else {
      defaultForegroundButton.setSelection(true);
    }
    
    Label backgroundLabel = SwtUtil.createLabel(composite, messages.getString("Background") + ": ");
    data = new GridData(SWT.NONE,  SWT.TOP, false, true); 
    data.verticalIndent = 5;
    backgroundLabel.setLayoutData(data);
    colorsComposite = SwtUtil.createComposite(composite, (CellStyle.PREDEFINED_COLORS.length / 2) + 2, SWT.NONE); 
    backgroundButtons = new Button[CellStyle.PREDEFINED_COLORS.length + 1];
       
    // Resets initialColor so that the foreground value cannot leak into the background swatches;
    // the stored background is read only after the default button exists.
    initialColor = null;
    
    // Create the default (no color) button
    defaultBackgroundButton = new Button(colorsComposite, SWT.TOGGLE | SWT.CENTER);
    swatchImage = new Image(colorsComposite.getDisplay(), swatchSize.x, swatchSize.y);
    allocatedImages.add(swatchImage);
    gc = new GC(swatchImage);
    gc.setBackground(textBackground);
    gc.fillRectangle(0, 0, swatchSize.x, swatchSize.y);
    gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
    gc.drawRectangle(0, 0, swatchSize.x - 1, swatchSize.y - 1);
    gc.drawLine(swatchSize.x - 1, 0, 0, swatchSize.y - 1);
    gc.dispose();
    defaultBackgroundButton.setImage(swatchImage);
    backgroundButtons[backgroundButtons.length - 1] = defaultBackgroundButton;
    defaultBackgroundButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        backgroundColor = null;
        // Select the default button and deselect the others.
        defaultBackgroundButton.setSelection(true);
        for (int i = 0; i < backgroundButtons.length - 1; i++) {
          backgroundButtons[i].setSelection(false);
        }
        refreshPreview();
      }});
        
    // Same rule as the foreground: 0 means no background color.
    if (profilingStyle.getBackgroundColor() != 0) {
      initialColor = new Color(profilingStyle.getBackgroundColor());
    }
    for (int i = 0; i < CellStyle.PREDEFINED_COLORS.length; i++) {
      if (i == CellStyle.PREDEFINED_COLORS.length / 2) {
        backgroundColorSelector = createColorSelector(colorsComposite);
        data = new GridData(SWT.NONE, SWT.CENTER, false, false);
        backgroundColorSelector.getButton().setLayoutData(data);
        backgroundColorSelector.getButton().addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            // Select none of the buttons.
            for (int j = 0; j < backgroundButtons.length; j++) {
              backgroundButtons[j].setSelection(false);
            }
            backgroundColor = null;
            refreshPreview();
          }});
      }
      
      Button button = createColorButton(colorsComposite, swatchSize, initialColor, i, backgroundButtons, false);
      if (i == CellStyle.PREDEFINED_COLORS.length / 2) {
        data = new GridData(SWT.RIGHT, SWT.NONE, true, false);
        data.horizontalSpan = 2;
        button.setLayoutData(data);
      } else if (i == CellStyle.PREDEFINED_COLORS.length - 1) {
        data = new GridData(SWT.LEFT, SWT.NONE, true, false);
        data.horizontalSpan = 2;
        button.setLayoutData(data);
      }
    }
    
    if (initialColor != null) {
      backgroundColorSelector.setColorValue(new RGB(initialColor.getRed(), initialColor.getGreen(), initialColor.getBlue()));
    } else {
      defaultBackgroundButton.setSelection(true);
    }
    
    Label decorationLabel = SwtUtil.createLabel(composite, messages.getString("Text_decoration") + ": ");
    data = new GridData(SWT.NONE,  SWT.TOP, false, true); 
    data.verticalIndent = 5;
    decorationLabel.setLayoutData(data);
    
    Composite textDecorations = SwtUtil.createComposite(composite, 1, SWT.NONE);
    noneCheckbox = SwtUtil.createRadioButton(textDecorations, messages.getString("None"));
    // The decoration strings compared here must match the ones okPressed writes: "Underline",
    // "Overline" and "Double-underline".
    noneCheckbox.setSelection(profilingStyle.getTextDecoration() == null);
    noneCheckbox.addSelectionListener(styleSelectionListener);
    underlineCheckbox = SwtUtil.createRadioButton(textDecorations, messages.getString("Underline"));
    underlineCheckbox.setSelection("Underline".equals(profilingStyle.getTextDecoration()));
    underlineCheckbox.addSelectionListener(styleSelectionListener);
    overlineCheckbox = SwtUtil.createRadioButton(textDecorations, messages.getString("Overline"));
    overlineCheckbox.setSelection("Overline".equals(profilingStyle.getTextDecoration()));
    overlineCheckbox.addSelectionListener(styleSelectionListener);
    doubleUnderlineCheckbox = SwtUtil.createRadioButton(textDecorations, messages.getString("Double_underline"));
    doubleUnderlineCheckbox.setSelection("Double-underline".equals(profilingStyle.getTextDecoration()));
    doubleUnderlineCheckbox.addSelectionListener(styleSelectionListener);
    
    SwtUtil.createLabel(composite, messages.getString("Text_style") + ": ");
    
    Composite textStyles = new Composite(composite, SWT.NONE);
    textStyles.setLayout(new GridLayout(2, true));
    
    boldCheckbox = SwtUtil.createCheckBox(textStyles, messages.getString("Bold"));
    // Bold and italic are independent checkboxes, so both can be on; deriveFont then uses a
    // combined bold italic font.
    boldCheckbox.setSelection(profilingStyle.isBold());
    boldCheckbox.addSelectionListener(styleSelectionListener);
    italicCheckbox = SwtUtil.createCheckBox(textStyles, messages.getString("Italic"));
    italicCheckbox.setSelection(profilingStyle.isItalic());
    italicCheckbox.addSelectionListener(styleSelectionListener);
    
    SwtUtil.createGroupTitle(composite, messages.getString("Preview"), 2);
    // The composite that contents text preview.
    previewComposite = new Composite(composite, SWT.NONE);
    // Zero vertical spacing stacks the three sample lines like lines of one paragraph.
    GridLayout gl = new GridLayout(1, true);
    gl.verticalSpacing = 0;
    previewComposite.setLayout(gl); 
    data = new GridData(SWT.FILL, SWT.NONE, true, false);
    data.horizontalSpan = 2;
    previewComposite.setLayoutData(data);
    previewComposite.setBackground(textBackground);
    // The preview composite has no native border, so one is drawn on every paint.
    previewComposite.addPaintListener(new PaintListener() {
      @Override
      public void paintControl(PaintEvent e) {
        // Draw the border around the preview area
        e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
        // The width and height are reduced by one so that the right and bottom edges of the
        // rectangle fall inside the painted area.
        e.gc.drawRectangle(e.x, e.y, e.width - 1, e.height - 1);
      }});
         
    // Create the control that displays the dummy text non profiled text.
    Label sampleNoProfilingLabel = SwtUtil.createLabel(previewComposite, messages.getString("Sample_no_profiling_text_sample"));
    sampleNoProfilingLabel.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, false));
    sampleNoProfilingLabel.setBackground(textBackground);
    
    // Create the control that displays the dummy text for the actual style value.
    previewLabel = SwtUtil.createLabel(previewComposite, messages.getString("Sample_profiling_text_sample"));
    previewLabel.setBackground(textBackground);
    data = new GridData(SWT.FILL, SWT.NONE, true, false);
    previewLabel.setLayoutData(data);
    
    // Create the control that displays the dummy text non profiled text.
    sampleNoProfilingLabel = SwtUtil.createLabel(previewComposite, messages.getString("Sample_no_profiling_text_sample"));
    // The local variable is reused for a second unstyled sample, so the styled line sits between
    // two plain ones.
    sampleNoProfilingLabel.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, false));
    sampleNoProfilingLabel.setBackground(textBackground);
    
    // Add a paint listener to the preview label to draw the text with the specified style
    previewLabel.addPaintListener(new PaintListener() {
      // Builds a TextLayout for the label text on every paint. It resolves the colors by the same
      // precedence as okPressed: swatch color, then the selector value when the default button is
      // off, then the fallbacks.
      public void paintControl(PaintEvent e) {
        // Get the text of the preview label
        String previewText = ((Label) e.widget).getText();
        // Create a TextLayout object to handle text styling
        TextLayout textLayout = new TextLayout(e.display);
        textLayout.setText(previewText);

        // Initialize the foreground color to be used for the text preview
        org.eclipse.swt.graphics.Color previewForeground = null;
        // A null foregroundColor alone does not mean "no color": when the default button is off,
        // the user chose the custom selector.
        if (foregroundColor == null) {
          if (!defaultForegroundButton.getSelection()) {
            // If a custom color has been chosen in the color selector widget
            RGB colorValue = foregroundColorSelector.getColorValue();
            if (colorValue != null) {
              // This color is created for this paint only and is disposed at the end of the
              // listener.
              previewForeground = new org.eclipse.swt.graphics.Color(Display.getDefault(), colorValue);
            }
          }
        } else {
          // If a predefined color has been selected from the swatches
          previewForeground = new org.eclipse.swt.graphics.Color(Display.getDefault(), foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue());
        }

        // Initialize the background color to be used for the text preview
        org.eclipse.swt.graphics.Color previewBackground = null;
        if (backgroundColor == null) {
          if (!defaultBackgroundButton.getSelection()) {
            // If a custom color has been chosen in the color selector widget
            RGB colorValue = backgroundColorSelector.getColorValue();
            if (colorValue != null) {
              previewBackground = new org.eclipse.swt.graphics.Color(Display.getDefault(), colorValue);
            }
          }
        } else {
          // If a predefined color has been selected from the swatches
          previewBackground = new org.eclipse.swt.graphics.Color(Display.getDefault(), backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue());
        }

        // If the background color is not set, use a default background
        boolean shouldDisposeText = false;
        // When no background was chosen, textBackground is borrowed. The flag records that the
        // color is shared and must not be disposed by this listener.
        if (previewBackground == null) {
          previewBackground = textBackground;
          shouldDisposeText = true;
        }
        
        // If the foreground color is not set, use the default color from a checkbox
        boolean shouldDisposeForeground = false;
        // The italic checkbox's foreground color stands in as the normal text color and is marked
        // as borrowed in the same way.
        if (previewForeground == null) {
          previewForeground = italicCheckbox.getForeground();
          shouldDisposeForeground = true;
        }
        
        // Create a new TextStyle for the text preview with the selected font and colors
        TextStyle textStyle = new TextStyle(
            deriveFont(
                italicCheckbox.getFont()),
                previewForeground,
                previewBackground);

        // Apply the text style to the entire text length
        textLayout.setStyle(textStyle, 0, previewText.length());

        // Measure the text to determine its width and height for alignment
        int textWidth = textLayout.getBounds().width;
        // Writing the measured size back into the event does not resize the label; the size comes
        // from the font set in refreshPreview.
        int textHeight = textLayout.getBounds().height;
        e.width = textWidth;
        e.height = textHeight;

        // Draw the text using the TextLayout object
        textLayout.draw(e.gc, e.x, e.y);

        // Only one decoration line set is drawn, with overline taking precedence. For textHeight
        // 16 at y 0, underline is drawn at y 15, and double underline at y 15 and y 13.
        if (previewForeground != null) {
          e.gc.setForeground(previewForeground);
          if (overlineCheckbox.getSelection()) {
            e.gc.drawLine(e.x, e.y, e.x + textWidth, e.y);
          } else if (underlineCheckbox.getSelection()) {
            e.gc.drawLine(e.x, e.y + textHeight - 1, e.x + textWidth, e.y + textHeight - 1);
          } else if (doubleUnderlineCheckbox.getSelection()) {
            e.gc.drawLine(e.x, e.y + textHeight - 1, e.x + textWidth, e.y + textHeight - 1);
            e.gc.drawLine(e.x, e.y + textHeight - 3, e.x + textWidth, e.y + textHeight - 3);
          }
        }

        // Dispose of the local color resources if necessary
        if (previewBackground != null && !shouldDisposeText) {
          // Disposes only the colors created during this paint; the borrowed ones are skipped
          // through the flags.
          previewBackground.dispose();
        }
        if (previewForeground != null && !shouldDisposeForeground) {
          previewForeground.dispose();
        }

        // The TextLayout is rebuilt on every paint, so it is disposed each time.
        textLayout.dispose();  // Dispose of the text layout
      }
    });
    
    // Ties the lifetime of the text background color to the dialog area.
    composite.addDisposeListener(new DisposeListener() {

      @Override
      public void widgetDisposed(DisposeEvent e) {
        if (textBackground != null) {
          textBackground.dispose();
        }
      }
    });
    
    // Applies the seeded bold and italic font to the preview before the first paint.
    refreshPreview();
    
    return composite;
  }
  
  /**
   * Create a button with a color image inside which will be used as a color swatch.
   * 
   * @param colorsComposite   The composite in which the button is created.
   * @param swatchSize        The size of the color image box which will be filled with the color and drawn
   *                          as a button.
   * @param initialColor      The color that needs to be set as sated <code>true</code> in the initial state
   *                          of the button. 
   * @param i                 The index of the button in the buttons array.
   * @param buttons           The array in which the button is added.
   * @param isForeground      <code>true</code> if the button is for the foreground. <code>false</code>
   *                          if the button is for the backgound.
   *                          
   * @return The created button.
   */
  private Button createColorButton(Composite colorsComposite, Point swatchSize, Color initialColor, 
      final int i, final Button[] buttons, final boolean isForeground) {
    // Registers the button in the caller's array at index i. Its listener reads the adjusted color
    // and clears every other slot, including the default button, so at most one swatch stays
    // selected.
    Button button = new Button(colorsComposite, SWT.TOGGLE | SWT.CENTER);
    buttons[i] = button;
    final Color color = CellStyle.PREDEFINED_COLORS[i];
    Color[] colors = new Color[] {color};
    // The predefined color is passed through CellStyle.adjustColor with the foreground or
    // background flag; both the swatch image and the stored selection use the adjusted value.
    colors[0] = CellStyle.adjustColor(color, isForeground);
    final org.eclipse.swt.graphics.Color c = new org.eclipse.swt.graphics.Color(
        Display.getDefault(), colors[0].getRed(), colors[0].getGreen(), colors[0].getBlue());
    
    buttons[i].addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        if (isForeground) {
          foregroundColor = colors[0];
        } else {
          backgroundColor = colors[0];
        }
        
        // Select the current button and deselect the others.
        button.setSelection(true);
        for (int j = 0; j < buttons.length; j++) {
          if (j != i) {
            buttons[j].setSelection(false);
          }
        }
        refreshPreview();
      }});
    
    // The initial selection compares the unadjusted predefined color with the stored color, and it
    // stores that unadjusted color in the field.
    if (CellStyle.PREDEFINED_COLORS[i].equals(initialColor)) {
      buttons[i].setSelection(true);
      if (isForeground) {
        foregroundColor = initialColor;
      } else {
        backgroundColor = initialColor;
      }
    }
    
    // The swatch is a plain fill of the adjusted color at the size from computeSwatchSize.
    Image swatchImage = new Image(colorsComposite.getDisplay(), swatchSize.x, swatchSize.y);
    GC gc = new GC(swatchImage);
    gc.setBackground(c);
    gc.fillRectangle(0, 0, swatchSize.x, swatchSize.y);
    gc.dispose();
    buttons[i].setImage(swatchImage);
    
    
    // The SWT color and the image are kept until close disposes them; the paint listeners never
    // free them.
    allocatedColors.add(c);
    allocatedImages.add(swatchImage);
    
    return button;
  }

  /**
   * @return the resultStyle
   */
  public ProfilingAttributeStylePO getResultStyle() {
    return resultStyle;
  }

  @Override
  protected String getHelpTitle() {
    return null;
  }
  
  /**
   * Populate the attributes list based on the document type pattern specified in documentTypeCombo.
   */
  private void populateAttributeNames() {
    // Clears the list first, so repeated document type selections do not accumulate names.
    attributeNameCombo.removeAll();
    String selectedDTPattern = documentTypeCombo.getText().trim();
    // The matching is delegated to ConditionsUtil with the trimmed pattern text, so a typed
    // pattern works as well as a picked one.
    List<ProfileConditionInfoPO> list = ConditionsUtil.getMatchingConditions(selectedDTPattern, conditionInfos, null, DitaSupport.getDefault(), null);
    for (ProfileConditionInfoPO profileConditionInfoPO : list) {
      attributeNameCombo.add(profileConditionInfoPO.getAttributeName());
    }
  }
  
  /**
   * Populate the attribute values based on the document type pattern and the attribute name specified 
   * in combo boxes.
   */
  private void populateAttributeValues() {
    // Clears the list first; the matching conditions are recomputed from the document type text,
    // just as in populateAttributeNames.
    attributeValueCombo.removeAll();
    String selectedDTPattern = documentTypeCombo.getText().trim();
    String selectedAttrName = attributeNameCombo.getText().trim();
    List<ProfileConditionInfoPO> list = ConditionsUtil.getMatchingConditions(selectedDTPattern, conditionInfos, null, DitaSupport.getDefault(), null);
    selectedCondition = null;
    for (ProfileConditionInfoPO profileConditionInfoPO : list) {
      // Requires an exact name match, and the first matching condition wins. selectedCondition is
      // assigned only on a match, so otherwise it stays null.
      if (profileConditionInfoPO.getAttributeName().equals(selectedAttrName)) {
        selectedCondition = profileConditionInfoPO;
        break;
      }
    }
    
    // Lists every allowed composed value of the condition and then the "[ANY]" entry.
    if (selectedCondition != null) {
      ProfileConditionValuePO[] allowedValues = selectedCondition.getAllowedValues();
      for (int i = 0; i < allowedValues.length; i++) {
        attributeValueCombo.add(allowedValues[i].getComposeValue());
      }
      // "[ANY]" is a literal that okPressed recognizes and stores unparsed.
      attributeValueCombo.add("[ANY]");
    }
  }
  
  @Override
  protected void okPressed() {
    // Trims all three texts, so whitespace-only input counts as empty.
    String dtPattern = documentTypeCombo.getText().trim();
    String attName = attributeNameCombo.getText().trim();
    String attValue = attributeValueCombo.getText().trim();
    
    // On error the dialog stays open; super.okPressed is never reached.
    if (dtPattern.length() == 0 || attName.length() == 0 || attValue.length() == 0) {
      // Let the user know what's wrong.
      ErrorMessenger.getInstance().showErrorMessage(messages.getString("Specify_dt_pattern_attribute_name_value"));//$NON-NLS-1$
    } else {
      // The radio order gives the first checked decoration; "None" leaves the decoration null.
      String textDecoration = null;
      if (underlineCheckbox.getSelection()) {
        textDecoration = "Underline";
      } else if (overlineCheckbox.getSelection()) {
        textDecoration = "Overline";
      } else if (doubleUnderlineCheckbox.getSelection()) {
        textDecoration = "Double-underline";
      }
      
      // 0 is the "no color" marker, matching the != 0 checks used when the dialog was seeded.
      int foreground = 0;
      if (foregroundColor != null) {
        foreground = foregroundColor.getRGB();
      }
      // A 0 from the swatches falls back to the custom selector, but only when the default button
      // is not selected.
      if (foreground == 0 && !defaultForegroundButton.getSelection()) {
        RGB colorValue = foregroundColorSelector.getColorValue();
        if (colorValue != null) {
          ro.sync.exml.view.graphics.Color customColor = new ro.sync.exml.view.graphics.Color(colorValue.red, colorValue.green, colorValue.blue);
          foreground = customColor.getRGB();
        }
      }
      
      int background = 0;
      if (backgroundColor != null) {
        background = backgroundColor.getRGB();
      }
      if (background == 0 && !defaultBackgroundButton.getSelection()) {
        RGB colorValue = backgroundColorSelector.getColorValue();
        if (colorValue != null) {
          ro.sync.exml.view.graphics.Color customColor = new ro.sync.exml.view.graphics.Color(colorValue.red, colorValue.green, colorValue.blue);
          background = customColor.getRGB();
        }
      }
      
      final String initialValue;
      // "[ANY]" is kept as both the initial value and the attribute value.
      if (attValue.equals("[ANY]")) {
        initialValue = "[ANY]";  
      } else {
        // Parses the value with the selected condition's separator, or a space when there is none.
        ParsedExpression parseExpr = ValueExpressionParser.parse(
            attValue, selectedCondition != null ? 
                selectedCondition.getValuesSeparator() : " ");
        if (parseExpr != null) {
          final List<String> values = parseExpr.getValues();
          if (!values.isEmpty()) {
            // Take the first value.
            initialValue = parseExpr.getExpression();
            // A multi-value entry is stored as the full parsed expression plus its first value. If
            // the parser returns values a and b, the attribute value becomes a.
            attValue = values.get(0);
          } else {
            initialValue = null;
          }
        } else {
          initialValue = null;
        }
      }
      // resultStyle is assigned before the uniqueness test, so it holds the rejected style if the
      // test fails.
      resultStyle = new ProfilingAttributeStylePO(dtPattern, attName, initialValue, attValue, foreground, background, 
          textDecoration, boldCheckbox.getSelection(), italicCheckbox.getSelection());
      // A duplicate shows an error built from the attribute name, value and document type pattern,
      // and the dialog stays open for changes.
      if (!styleRegistry.isUnique(resultStyle)) {
        ErrorMessenger.getInstance().showErrorMessage(MessageFormat.format(messages.getString("Profiling_style_already_exists"),//$NON-NLS-1$
            resultStyle.getAttributeName(), resultStyle.getAttributeValue(), resultStyle.getDocumentTypePattern()));
      } else {
        super.okPressed();
      }
    }
  }

  @Override
  public boolean close() {
    // Disposes the widgets explicitly before releasing the graphics resources that their images
    // and fonts use.
    documentTypeCombo.dispose();
    attributeNameCombo.dispose();
    attributeValueCombo.dispose();
    noneCheckbox.dispose();
    underlineCheckbox.dispose();
    overlineCheckbox.dispose();
    doubleUnderlineCheckbox.dispose();
    italicCheckbox.dispose();
    boldCheckbox.dispose();
    
    for (int i = 0; i < foregroundButtons.length; i++) {
      foregroundButtons[i].dispose();
    }
    
    for (int i = 0; i < backgroundButtons.length; i++) {
      backgroundButtons[i].dispose();
    }
    
    // Releases the swatch colors and images (including the two default swatches) and clears the
    // lists.
    for (org.eclipse.swt.graphics.Color color : allocatedColors) {
      color.dispose();
    }
    allocatedColors.clear();
    for (Image image : allocatedImages) {
      image.dispose();
    }
    allocatedImages.clear();
    
    // The fonts may never have been created if bold or italic was never chosen, hence the null
    // checks.
    if (boldItalicFont != null) {
      boldItalicFont.dispose();
    }
    if (boldFont != null) {
      boldFont.dispose();
    }
    if (italicFont != null) {
      italicFont.dispose();
    }
    
    // Closing is delegated to the dialog base class once all resources are released.
    return super.close();
  }
  
  private ColorSelector createColorSelector(Composite colorsComposite) {
    ColorSelector foreGroundColorSelector = new ColorSelector(colorsComposite);
    GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
    // Only the Windows height differs; the caller later replaces this layout data with its own
    // GridData.
    if (PlatformDetector.isWin()) {
      // Use a fixed button height on Windows
      data.heightHint = 21;
    }
    foreGroundColorSelector.getButton().setLayoutData(data);
    return foreGroundColorSelector;
  }
  
  private void refreshPreview() {
    // Always goes through the UI thread helper, so it can be called from any listener.
    SwtUtil.asyncExec(new Runnable() {
      
      @Override
      public void run() {
        // The font is set first, so that layout sizes the label for bold or italic. The redraw
        // then runs the preview paint listener with the current color and decoration state.
        previewLabel.setFont(deriveFont(italicCheckbox.getFont()));
        previewComposite.layout();
        previewComposite.redraw();
      }
    });
  }
  
  /**
   * Gets the preferred size of the button image
   * @param control The control.
   * @return the preferred size of the button image, in pixels
   */  
  private Point computeSwatchSize(Control control) {    
      // A temporary GC measures the dialog font and is disposed right after.
      GC gc = new GC(control);
      gc.setFont(JFaceResources.getFontRegistry().get(JFaceResources.DIALOG_FONT));
      FontMetrics fontMetrics = gc.getFontMetrics();
      // The swatch is a square whose side equals the dialog font's line height.
      int size = fontMetrics.getHeight();
      gc.dispose();
      return new Point(size, size);
  }

  private Font deriveFont(Font font) {
    // Only the first FontData of the base font is used, and it is modified in place before a
    // cached font is created.
    FontData fontData = font.getFontData()[0];

    boolean bold = boldCheckbox.getSelection();
    boolean italic = italicCheckbox.getSelection();

    
    if (bold && italic) {
      // Create bold italic font for preview
      if (boldItalicFont == null) {
        fontData.setStyle(SWT.BOLD | SWT.ITALIC);
        boldItalicFont = new Font(Display.getDefault(), fontData);
      }
      font = boldItalicFont;
    } else {
      // In this branch at most one of bold and italic is set; when neither is, the base font is
      // returned unchanged.
      if (bold) {
        font = getBoldFont(font);
      }
      if (italic) {
        if (italicFont == null) {
          fontData.setStyle(SWT.ITALIC);
          italicFont = new Font(Display.getDefault(), fontData);
        }
        font = italicFont;
      }
    }
    
    return font;
  }

  protected Font getBoldFont(Font font) {
    // Caches the bold variant; later calls return it whatever font is passed.
    if (boldFont == null) {
      FontData fontData = font.getFontData()[0];
      fontData.setStyle(SWT.BOLD);
      boldFont = new Font(Display.getDefault(), fontData);
    }
    
    return boldFont;
  }
}
