package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.BrowserUtil;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.ContentCompletionHandler;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.ParameterException;
import ro.sync.exml.xmlrefactory.command.ParameterValues;
import ro.sync.exml.xmlrefactory.command.PossibleValue;
import ro.sync.exml.xmlrefactory.command.XRAttributeLocationParameter;
import ro.sync.exml.xmlrefactory.command.XRElementLocationParameter;
import ro.sync.exml.xmlrefactory.command.XRParameterType;
import ro.sync.exml.xmlrefactory.location.LocationExpressions;
import ro.sync.exml.xmlrefactory.ui.editor.LocationParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditorContainer;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditorManager;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditorRegistry;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterUtil;
import ro.sync.exml.xmlrefactory.ui.editor.TextValueEditor;
import com.valtevik.editor.parameter.widget.TextParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.XPathParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ValueEditor;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.ui.RefactoringDialog;

/**
 * Panel that handles refactoring parameter editing.
 * <p>
 * The editors for the parameters are created through the parameter editor factory.
 */
public class RefactorParameterPanel extends Composite implements ParameterEditorContainer {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(RefactorParameterPanel.class.getName());

  /**
   * Translator messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  
  /**
   * The operation for which we're rendering the parameters
   */
  private IXMLRefactoryOperation operation;

  /**
   * Indicates if the UI contains at least one xpath field.
   */
  private boolean xpathUsed = false;

  /**
   * Info image.
   */
  private Image infoImage;

  /**
   * The parent dialog.
   * 
   */
  static RefactoringDialog parentDialog;

  /**
   * <code>true</code> if the panel was updated to display an xml fragment editor.
   * <p>
   * <strong>Initial value:</strong> <code>false</code>.
   * </p>
   */
  private boolean fragmentEditorShown = false;

  /** 
   * Constructor.
   * 
   * @param parent Parent component.
   * @param operation The refactor operation.
   * @param dialog The parent dialog reference.
   * @param context Context for content completion.
   * @param contentCompletionHandler Content completion handler.
   */
  public RefactorParameterPanel(
      Composite parent,
      IXMLRefactoryOperation operation, 
      RefactoringDialog dialog,
      Context context,
      ContentCompletionHandler contentCompletionHandler) {
    super(parent, SWT.NONE);

    // Create the layout.
    this.setLayout(new GridLayout(2, false));
    
    this.operation = operation;
    // Static, so every panel shares it and the panel built most recently replaces the dialog
    // reference for all of them.
    RefactorParameterPanel.parentDialog = dialog;
    
    ParameterEditorManager parameterUIController = 
        ParameterEditorManager.getInstance();
    // This panel is registered as the editors' parent container before the loop below creates any
    // editor.
    parameterUIController.setEditorParentContainer(this);

    IXRParameter[] params = operation.getParameters();
    boolean firstGroup = true;
    
    // Check if we have any groups in the parent panel.
    boolean parenPanelHasGroups = false;
    // A parameter with a null type and a non-null label is a titled group. One such group anywhere
    // at the top level sets this flag for every editor added below.
    if(params != null) {
      for (int i = 0; i < params.length; i++) {
        if(
            params[i].getType() == null && params[i].getLabel() != null) {
          parenPanelHasGroups = true;
          break;
        }
      }
    }
    
    // The previous param.
    boolean previousParamWasLocation = false;
    if(params != null) {
      // The registry is static. Clearing it first keeps only this panel's editors. It is not
      // cleared when the operation has no parameters.
      ParameterEditorRegistry.clear();
      for (int i = 0; i < params.length; i++) {
        // A null type marks a group rather than an editable value.
        boolean onlyLabel = params[i].getType() == null; 
        if(onlyLabel && params[i].getLabel() != null) {
          // Start an aggregate group.
          SwtUtil.createGroupTitle(this, params[i].getLabel(), 2);
          firstGroup = false;
          
          // Add the aggregated parameters.
          IXRParameter[] childParams = params[i].getParameters();
          if(childParams != null && childParams.length != 0) {
            for (int j = 0; j < childParams.length; j++) {
              IXRParameter childParam = childParams[j];
              
              XRParameterType parameterType = childParam.getType();
              boolean isGroup = parameterType == null;
              if(isGroup) {
                // Java passes the flag by value, so updates made inside the nested group do not
                // come back. It is recomputed below from the group's own type, which is null, so
                // it becomes false.
                addChildParameters(this, childParam, firstGroup, true, parenPanelHasGroups, context, contentCompletionHandler, previousParamWasLocation);
                firstGroup = false;
              } else {
                addParameterEditor(this, childParam, true, firstGroup, parenPanelHasGroups, context, contentCompletionHandler, previousParamWasLocation);
              }
              // Only the row right after an element or attribute location gets the 10 pixel
              // vertical gap.
              previousParamWasLocation = parameterType == XRParameterType.ELEMENT_LOCATION
                  || parameterType == XRParameterType.ATTRIBUTE_LOCATION; 
            }
          }
        } else {
          if(onlyLabel) {
            // An untitled group adds its children unindented and without a title row.
            addChildParameters(this, params[i], firstGroup, false, parenPanelHasGroups, context, contentCompletionHandler, previousParamWasLocation);
            // The nested loop's last value is not returned, so the next row starts without the
            // location gap.
            previousParamWasLocation = false;
          } else {
            // The root elements are also modelled as parameters.
            addParameterEditor(this, params[i], false, firstGroup, parenPanelHasGroups, context, contentCompletionHandler, previousParamWasLocation);
            firstGroup = false;
            XRParameterType parameterType = params[i].getType();
            previousParamWasLocation = parameterType == XRParameterType.ELEMENT_LOCATION
                || parameterType == XRParameterType.ATTRIBUTE_LOCATION;

          }
        }
      }
    } else {
      // With no parameters, one message spans both columns of the two-column grid.
      Label messageLabel = SwtUtil.createLabel(this, messages.getString("Choose_preview_or_finish"));
      GridData layoutData = new GridData(SWT.LEFT, SWT.TOP, false, false);
      layoutData.horizontalSpan = 2;
      messageLabel.setLayoutData(layoutData);
    }
  }
  
  /**
   * Create the message available for prefixed parameters.
   * 
   * @param parentPanel The parent panel.
   * 
   * @return The created panel, or <code>null</code> if the browser is not available.
   */
  public Composite createPrefixInfoPanel(Composite parentPanel) {
    Composite panel = null;
    
    // If the native Browser widget is available we create this info panel.
    if (BrowserInformationControl.isAvailable(parentPanel)) {
      panel = SwtUtil.createComposite(parentPanel, 2, 0);
      GridData gd_infoPanel = new GridData(SWT.FILL, SWT.NONE,
          true, false);
      gd_infoPanel.horizontalSpan = 2;
      gd_infoPanel.verticalIndent = 32;
      panel.setLayoutData(gd_infoPanel);

      // The info icon.
      Label infoLabel = new Label(panel, SWT.NONE);
      // SWT images hold OS resources that are not reclaimed by garbage collection, so the image is
      // disposed together with its label.
      infoImage = Icons.INFO.createImage();
      infoLabel.setImage(infoImage);
      infoLabel.addDisposeListener(new DisposeListener() {
        @Override
        public void widgetDisposed(DisposeEvent e) {
          infoImage.dispose();
        }
      });
      GridData iconGridData = new GridData (SWT.NONE, SWT.TOP, false, false);
      infoLabel.setLayoutData(iconGridData);
      
      // The info text
      Browser infoBrowser = BrowserUtil.createBrowser(panel, SWT.NONE);
      // The link text is inserted as the first argument of the translated message. Its empty href
      // exists only to make the browser fire a location change when the link is clicked.
      String infoText = MessageFormat.format(
          messages.getString("Prefix_declation_info"),
          "<a href=\"\">" + messages.getString("Default_prefix_namespace_mappings") + "</a>");
      BrowserUtil.setHtmlText(
          infoBrowser,
          "<html>" + infoText + "</html>", //$NON-NLS-1$ //$NON-NLS-2$
          BrowserUtil.BrowserStyle.INFO_BROWSER);
      GridData infoRowGridData = new GridData (SWT.FILL, SWT.NONE, true, false);
      infoRowGridData.heightHint = 40;
      infoBrowser.setLayoutData(infoRowGridData);
      infoBrowser.addLocationListener(new LocationListener() {
        @Override
        public void changing(LocationEvent event) {
          // Cancelling the navigation keeps the info text in the browser. The click opens a
          // preferences dialog limited to the single XPath page instead.
          event.doit = false;
          String preferencePageID = EditorPlugin.computePreferencesPageID("XPathPreferencePage");
          String[] displayedPreferencePagesId = new String[] { preferencePageID };
          PreferenceDialog propertyDialog = PreferencesUtil
              .createPreferenceDialogOn(
                  SwtUtil.getShell(),
                  preferencePageID, 
                  displayedPreferencePagesId, 
                  null);
          // JFace windows block in open() by default, so the refresh below runs after the
          // preferences dialog closes.
          propertyDialog.open();

          // Refresh content completition in all XPATH editors.
          ParameterEditorRegistry parameterUI = ParameterEditorRegistry.getInstance();
          // Completion in the XPath editors is refreshed so that mappings changed in the
          // preferences take effect. A null list is tolerated.
          List<ParameterEditor> xpathParameterEditors = parameterUI.getEditors(XRParameterType.XPATH);
          if(xpathParameterEditors != null) {
            for (ParameterEditor editor : xpathParameterEditors) {
              if(editor instanceof XPathParameterEditor) {
                ((XPathParameterEditor)editor).refreshContentCompletion();
              }
            }
          }
        }

        @Override
        public void changed(LocationEvent event) {
          // Nothing right now.
        }
      });
    }
    
    return panel;
  }

  /**
   * Adds the editors for the child parameters of a group.
   * @param parentPanel The parent panel.
   * @param cp The parameter.
   * @param firstEditor <code>true</code> if the parameter is the first one rendered.
   * @param indented Indent parameter.
   * @param xmlSchemaAggregate <code>true</code> if the panel contains parameter groups.
   * @param context Context for content completion.
   * @param contentCompletionHandler Content completion handler.
   * @param previousParamWasLocation if <code>true</code> the previously added parameter represents a location.
   */
  private void addChildParameters(
      Composite parentPanel,
      IXRParameter cp, 
      boolean firstEditor, 
      boolean indented,
      boolean xmlSchemaAggregate,
      Context context,
      ContentCompletionHandler contentCompletionHandler,
      boolean previousParamWasLocation) {
    IXRParameter[] childParams = cp.getParameters();
    if(childParams != null && childParams.length != 0) {
      for (int j = 0; j < childParams.length; j++) {
        addParameterEditor(parentPanel, childParams[j], indented, firstEditor, xmlSchemaAggregate, context, contentCompletionHandler, previousParamWasLocation);
        XRParameterType parameterType = childParams[j].getType();
        previousParamWasLocation = parameterType == XRParameterType.ELEMENT_LOCATION
            || parameterType == XRParameterType.ATTRIBUTE_LOCATION; 
        // Only the first child is passed the caller's flag; every later child gets false.
        firstEditor = false;
      }
    }
  }

  /**
   * Adds the editors for the parameters.
   * @param parentPanel The parent panel.
   * @param cp The parameter.
   * @param indented Indent parameter.
   * @param firstEditor <code>true</code> if the parameter is the first one rendered.
   * @param xmlSchemaAggregate <code>true</code> if the panel contains parameter groups.
   * @param context Context for content completion.
   * @param contentCompletionHandler Content completion handler.
   * @param addedParameterIsALocation if <code>true</code> the previously added parameter represents a location.
   */
  private void addParameterEditor(
      Composite parentPanel, 
      IXRParameter cp, 
      boolean indented, 
      boolean firstEditor, 
      boolean xmlSchemaAggregate,
      Context context,
      ContentCompletionHandler contentCompletionHandler,
      boolean addedParameterIsALocation) {
    final int horizontalIndent = 10;
    
    String descriptionText = cp.getDescription();
    // Boolean and text choice editors get no label cell. The editor spans both columns and shows
    // the description as a tooltip.
    if(cp.getType() != XRParameterType.BOOLEAN && cp.getType() != XRParameterType.TEXT_CHOICE) {
      boolean addSamples = false;
      IXRParameter[] childParams = cp.getParameters();
      
      // Element location rows with at least one child get two sample lines under the editor.
      if(cp instanceof XRElementLocationParameter && childParams != null && childParams.length > 0) {
        String[] samples = new String[] {
            MessageFormat.format(messages.getString("Element_location_samples"),"figure/title, ph, chapter, section/abstract,"),
            messages.getString("Element_location_explanation")
        };
        this.addParameterRow(parentPanel, cp, indented, horizontalIndent, samples, context, contentCompletionHandler, addedParameterIsALocation);
        addSamples = true;
      } else if(cp instanceof XRAttributeLocationParameter && childParams != null && childParams.length > 1) {
        this.addAttributeLocationParameter(parentPanel, cp, indented, horizontalIndent, context, contentCompletionHandler);
        addSamples = true;
      } else {
        // Draws the row.
        this.addParameterRow(parentPanel, cp, indented, horizontalIndent, null, context, contentCompletionHandler, addedParameterIsALocation);
      }
      
      // Location parameters count as XPath too, because commitValues turns them into XPath
      // expressions.
      if(cp.getType() == XRParameterType.XPATH 
          || cp.getType() == XRParameterType.ELEMENT_LOCATION 
          || cp.getType() == XRParameterType.ATTRIBUTE_LOCATION) {
        xpathUsed = true;
      }
    } else {
      // Create the editor.
      ParameterEditor editor = 
          ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(cp);
      // These editors are not given the completion context; only the row editors are initialised.
      ParameterEditorRegistry.register(cp, editor);
      
      // Add the editor to the panel.
      GridData gd_editor = new GridData (SWT.LEFT, SWT.TOP, false, false);
      gd_editor.horizontalSpan = 2;
      if(indented) {
        gd_editor.horizontalIndent = horizontalIndent;
      }
      if(addedParameterIsALocation) {
        gd_editor.verticalIndent = 10;
      } 
      Control editorComponent = (Control)editor.getComponent();
      editorComponent.setLayoutData(gd_editor);
      // A description that is blank after trimming clears the tooltip instead of showing empty
      // text.
      if(descriptionText != null && descriptionText.trim().length() > 0) {
        editorComponent.setToolTipText(descriptionText);
      } else {
        editorComponent.setToolTipText(null);
      }
    }
  }
    
  /**
   * Adds the editor for a parameter.
   * @param parent The parent component.
   * @param param The parameter to create the editorr for.
   * @param indented If <code>true</code> the editor is indented.
   * @param horizontalIndentAmount The horizontal amount to indent.
   * @param samples Samples for the parameter.
   * @param context The content completion context.
   * @param contentCompletionHandler The content completion handler.
   * @param addedParameterIsALocation if <code>true</code> the previously added parameter represents a location.
   */
  private void addParameterRow(
      Composite parent, 
      IXRParameter param, 
      boolean indented,
      int horizontalIndentAmount,
      String[] samples,
      Context context,
      ContentCompletionHandler contentCompletionHandler,
      boolean addedParameterIsALocation) {
    // Add the label for the parameter.
    String labelText = param.getLabel();
    // The label comes from the first child here, so an element location parameter must have at
    // least one child or this index fails.
    if(param.getType() == XRParameterType.ELEMENT_LOCATION) {
      labelText = param.getParameters()[0].getLabel();
    }
    Label elementLabel = SwtUtil.createLabel(parent, labelText + ":");
    int alignment = SWT.CENTER;
    if(param.getType() == XRParameterType.XML_FRAGMENT) {
      // A multi-line fragment editor is top-aligned, so its label moves to the top of the cell as
      // well.
      alignment = SWT.BEGINNING;
    }
    GridData gd_elementNameLabel = new GridData (SWT.LEFT, alignment, false, false);
    if(indented) {
      gd_elementNameLabel.horizontalIndent = horizontalIndentAmount;
    }
    if(addedParameterIsALocation) {
      gd_elementNameLabel.verticalIndent = 10;
    }
    if(param.getType() == XRParameterType.XML_FRAGMENT) {
      // The 4 pixels add to the location gap, giving 14 when both apply.
      gd_elementNameLabel.verticalIndent += 4;
    }
    
    elementLabel.setLayoutData(gd_elementNameLabel);
    
    // Add the text field for editing the value of the param (element name).
    GridData gd_elementNameText = null;
    // For XML fragment params
    // we will create an editor for the XML fragment with a 
    // size bounded to some fixed size.
    if(param.getType() == XRParameterType.XML_FRAGMENT) {
      gd_elementNameText = new GridData (SWT.FILL, SWT.FILL, true, true);
      
      // These are only size hints. With FILL and grab on both axes the editor can still grow with
      // the dialog.
      gd_elementNameText.heightHint = 100;
      gd_elementNameText.widthHint = 380;
      fragmentEditorShown = true;
    } else {
      gd_elementNameText = new GridData (SWT.FILL, SWT.NONE, true, false);
    }
    if(addedParameterIsALocation) {
      gd_elementNameText.verticalIndent = 10;
    }
    
    // Create the editor.
    ParameterEditor editor = 
        ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(param);
    // Registered before init so the registry holds the editor even if init fails.
    ParameterEditorRegistry.register(param, editor);
    
    // Initialize the editor.
    editor.init(context, contentCompletionHandler);
    
    // Attach the editor to the panel.
    Control containerPart = (Control)editor.getComponent();
    containerPart.setLayoutData(gd_elementNameText);
    String descriptionText = param.getDescription();
    if(descriptionText != null && descriptionText.trim().length() > 0) {
      containerPart.setToolTipText(descriptionText);
    } else {
      containerPart.setToolTipText(null);
    }
    
    // Add the samples below the editor, each on its own row.
    if(samples != null && samples.length > 0) {
      for (int i = 0; i < samples.length; i++) {
        // The blank label fills the label column so each sample lands in the editor column.
        // Reassigning the variable leaves the blank label at its default font.
        Label dummyLabel = SwtUtil.createLabel(parent, "");
        dummyLabel = SwtUtil.createWrappingLabel(parent, samples[i]);
        FontData[] fd = dummyLabel.getFont().getFontData();
        // One point smaller than the label's current font, for example 9 becomes 8. Each sample
        // creates its own Font, which must be disposed with its label.
        fd[0].setHeight(fd[0].getHeight() - 1);
        final Font font = new Font(Display.getDefault(), fd[0]);
        dummyLabel.setFont(font);
        dummyLabel.addDisposeListener(new DisposeListener() {
          @Override
          public void widgetDisposed(DisposeEvent e) {
            font.dispose();
          }
        });
        GridData gd_defaultLabel = new GridData (SWT.FILL, SWT.FILL, true, false);
        // The indent ends up as 1 + 17 = 18 pixels.
        gd_defaultLabel.horizontalIndent ++;
        gd_defaultLabel.horizontalIndent += 17;
        gd_defaultLabel.verticalIndent = 0;
        dummyLabel.setLayoutData(gd_defaultLabel);
      }
    }
  }
  
  /**
   * @see ParameterEditorContainer#getContainer()
   */
  @Override
  public Object getContainer() {
    return this;
  }

  /**
   * @see ParameterEditorContainer#commitValues()
   */
  @Override
  public void commitValues() {
    // Values are read from the editor the factory returns for each editable parameter of the
    // operation.
    List<IXRParameter> labePramsList = ParameterUtil.getEditableParameters(operation);
    if(labePramsList != null && !labePramsList.isEmpty()) {
      for (IXRParameter parameter : labePramsList) {
        ParameterEditor editor = 
            ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(parameter);
        try {
          Object newValue = null;
          if(editor.getEditorType() == ParameterEditor.EditorType.TEXT 
              || editor.getEditorType() == ParameterEditor.EditorType.COMBO) {
            IXRParameter param = editor.getParameter();
            // Text editors (one line or multi-line) give their text, combos their value text.
            String val = editor instanceof TextValueEditor ? ((TextValueEditor)editor).getTextValue() : ((ValueEditor)editor).getValueText();
            // Compute the value.
            // Check the value if we have a paired possible value.
            Object[] possibleValues = param.getPossibleValues();
            // If the text matches a possible value's label, that value's id is stored instead; the
            // first match wins. Text matching no label is kept as typed.
            if (possibleValues != null) {
              for (Object posVal : possibleValues) {
                if (posVal instanceof PossibleValue) {
                  PossibleValue descAndId = (PossibleValue) posVal;
                  if (val.equals(descAndId.getLabel())) {
                    val = descAndId.getValue();
                    break;
                  }
                }
              }
            }
            if(parameter.getType() == XRParameterType.XPATH 
                || parameter.getType() == XRParameterType.ELEMENT_LOCATION 
                || parameter.getType() == XRParameterType.ATTRIBUTE_LOCATION) {
              // The element and attribute fields are merged into one location string before the
              // expression conversion below.
              if(parameter.getType() == XRParameterType.ATTRIBUTE_LOCATION) {
                // We have to combine the 2 fields ( element and attribute name).
                LocationParameterEditor editorImpl = ((LocationParameterEditor)editor);
                val = LocationExpressions.buildAttributeLocation(editorImpl.getElementLocation(), editorImpl.getAttributeName());
              }
              // The second argument is true for the two location types and false for plain XPath.
              val = LocationExpressions.toExpression(val, parameter.getType() == XRParameterType.ELEMENT_LOCATION 
                  || parameter.getType() == XRParameterType.ATTRIBUTE_LOCATION);
            } else if(parameter.getType() == XRParameterType.XML_FRAGMENT) {
              val = ParameterUtil.normalizeFragment(val);
            }
            ParameterValues.getInstance().setValue(editor.getParameter(), val);
          } else 
            if(editor.getEditorType() == ParameterEditor.EditorType.CHECKBOX) {
              CheckParameterEditor checkEdi = (CheckParameterEditor)editor;
              ParameterValues.getInstance().setBooleanValue(editor.getParameter(), checkEdi.getSelection());
            } else 
              if(editor.getEditorType() == ParameterEditor.EditorType.RADIO) {
                RadioParameterEditor radioEditor = (RadioParameterEditor)editor;
                ParameterValues.getInstance().setValue(editor.getParameter(), radioEditor.getSelectedValue().getValue());
              } 
        } catch (ParameterException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * @see ParameterEditorContainer#validateValues()
   */
  @Override
  public void validateValues() throws ParameterException {
    ParameterUtil.validateValues(operation);
  }

  /**
   * @see ParameterEditorContainer#storeValues()
   */
  @Override
  public void storeValues() {
    ParameterUtil.storeValues(operation);
  }

  public void reset() {
  }
  
  /**
   * Adds the editors for an attribute location parameter.
   * 
   * @param parent The parent panel.
   * @param param The parameter.
   * @param indented Indent parameter.
   * @param horizontalIndentAmount Horizontal indent amount.
   * @param context Context for content completion.
   * @param contentCompletionHandler Content completion handler.
   */
  private void addAttributeLocationParameter(Composite parent, IXRParameter param,
      boolean indented, int horizontalIndentAmount, Context context, ContentCompletionHandler contentCompletionHandler) {
    // The first location label sits 4 pixels lower; the attribute label below uses 10.
    int verticalIndim = 4;
    IXRParameter[] params = param.getParameters();
    this.addLocationLabel(parent, params[0], indented, horizontalIndentAmount, verticalIndim);
    int alignment = SWT.CENTER;
    GridData gd_Text = new GridData (SWT.LEFT, alignment, false, false);
    GridData gd_editor1 = null;
    // For XML fragment params
    // we will create an editor for the XML fragment with a 
    // size bounded to some fixed size.
    if(param.getType() == XRParameterType.XML_FRAGMENT) {
      gd_editor1 = new GridData (SWT.FILL, SWT.FILL, true, true);
      
      gd_editor1.heightHint = 100;
      gd_editor1.widthHint = 380;
      fragmentEditorShown = true;
    } else {
      gd_editor1 = new GridData (SWT.FILL, SWT.NONE, true, false);
    }

    // Create the editor.
    ParameterEditor editor = 
        ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(param);
    ParameterEditorRegistry.register(param, editor);
    
    // Add the editor in the panel.
    Control containerPart = (Control)((LocationParameterEditor)editor).getElementLocationControl();
    containerPart.setLayoutData(gd_editor1);
    
    String descriptionText = param.getDescription();
    if(descriptionText != null && descriptionText.trim().length() > 0) {
      containerPart.setToolTipText(descriptionText);
    } else {
      containerPart.setToolTipText(null);
    }
    
    // The location samples.
    alignment = SWT.CENTER;
    GridData gd_sampleLabel = new GridData (SWT.FILL, alignment, false, false);
    // Each blank label fills the label column so the text after it lines up under the editor.
    SwtUtil.createLabel(parent, "");
    Label sampleLabel = SwtUtil.createLabel(
        parent, 
        MessageFormat.format(
            messages.getString("Element_location_samples"),
            "figure/title, ph, chapter, section/abstract,"));
    FontData[] fd = sampleLabel.getFont().getFontData();
    fd[0].setHeight(fd[0].getHeight() - 1);
    // This font is shared by the three sample and explanation labels below and is disposed only
    // when this first label is disposed.
    final Font font = new Font(Display.getDefault(), fd[0]);
    sampleLabel.setFont(font);
    sampleLabel.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        font.dispose();
      }
    });
    GridData gd_defaultLabel = new GridData (SWT.FILL, SWT.CENTER, false, false);
    gd_defaultLabel.horizontalIndent ++;
    gd_defaultLabel.horizontalIndent += 17;
    gd_defaultLabel.verticalIndent = 0;
    sampleLabel.setLayoutData(gd_defaultLabel);
    
    // Add the location explanation for the children of the entry.
    SwtUtil.createLabel(parent, "");
    sampleLabel = SwtUtil.createWrappingLabel(parent, messages.getString("Element_location_explanation"));
    GridData gd_locationExplanationLabel = new GridData (SWT.FILL, SWT.FILL, true, false);
    gd_locationExplanationLabel.horizontalIndent ++;
    gd_locationExplanationLabel.horizontalIndent += 17;
    gd_locationExplanationLabel.verticalIndent = 0;
    sampleLabel.setLayoutData(gd_locationExplanationLabel);
    sampleLabel.setFont(font);
    
    // Add the label of the second parameter.
    this.addLocationLabel(parent, params[1], indented, horizontalIndentAmount, 10);
    
    // Add the attribute location field.
    gd_Text = new GridData (SWT.LEFT, alignment, false, false);
    GridData gd_editor2 = null;
    // For XML fragment params
    // we will create an editor for the XML fragment with a 
    // size bounded to some fixed size.
    if(param.getType() == XRParameterType.XML_FRAGMENT) {
      gd_editor2 = new GridData (SWT.FILL, SWT.FILL, true, true);
      
      gd_editor2.heightHint = 100;
      gd_editor2.widthHint = 380;
      fragmentEditorShown = true;
    } else {
      gd_editor2 = new GridData (SWT.FILL, SWT.NONE, true, false);
      // The 10 pixel gap matches the 10 given to the attribute label, so both stay on one line.
      gd_editor2.verticalIndent = 10;
    }
    Control attributeEditor = (Control)((LocationParameterEditor)editor).getAttributeNameControl();
    attributeEditor.setLayoutData(gd_editor2);
    
    descriptionText = param.getDescription();
    if(descriptionText != null && descriptionText.trim().length() > 0) {
      attributeEditor.setToolTipText(descriptionText);
    } else {
      attributeEditor.setToolTipText(null);
    }
    
    // The location explanation.
    SwtUtil.createLabel(parent, "");
    sampleLabel = SwtUtil.createLabel(
        parent, 
        messages.getString("Attribute_location_explanation"));
    gd_defaultLabel = new GridData (SWT.FILL, SWT.CENTER, false, false);
    gd_defaultLabel.horizontalIndent ++;
    gd_defaultLabel.horizontalIndent += 17;
    gd_defaultLabel.verticalIndent = 0;
    sampleLabel.setLayoutData(gd_defaultLabel);
    sampleLabel.setFont(font);
    
    // Initialize the editor.
    editor.init(context, contentCompletionHandler);
  }
  
  /**
   * Adds a label that contains the name of the parameter that locates
   * an element.
   *  
   * @param parent The parent panel.
   * @param param The parameter that offers the location of the element.
   * @param indented If <code>true</code> the label is indented.
   * @param horizontalIndentAmount The amount of the indent.
   * @param verticalIndentAmount The vertical indent amount.
   */
  private void addLocationLabel(Composite parent, IXRParameter param, boolean indented,
      int horizontalIndentAmount, int verticalIndentAmount) {
    Label elementLabel = SwtUtil.createLabel(parent, param.getLabel() + ":");
    int alignment = SWT.CENTER;
    GridData gd_elementNameLabel = new GridData (SWT.LEFT, alignment, false, false);
    if(indented) {
      gd_elementNameLabel.horizontalIndent = horizontalIndentAmount;
    }
    // Always set, unlike addParameterRow, which adds vertical space only after a location.
    gd_elementNameLabel.verticalIndent = verticalIndentAmount;
    elementLabel.setLayoutData(gd_elementNameLabel);
  }

  /**
   * XPath fields were added in the UI.
   * 
   * @return <code>true</code> if the UI contains at least one xpath field.
   */
  public boolean getXpathUsed() {
    return xpathUsed;
  }
  
  /**
   * @return <code>true</code> if the dialog contains a fragment editor.
   */
  public boolean getFragmentEditorShown() {
    return fragmentEditorShown;
  }
}
