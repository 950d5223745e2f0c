/*
 * Shows a set of values as SWT checkboxes for inplace editing in the author view and turns the
 * checked state back into one separated string. getEditorComponent builds the widgets from the
 * context arguments and grows the suggested rectangle to fit them. The lists values,
 * uncheckedValues, labels and checkboxes are read by the same index, so entry i of each belongs to
 * checkbox i. Toggling a box commits the joined value at once, a left click also stops editing,
 * ESC cancels, and Tab past either end moves to the neighbouring edit location. disposeWidgets
 * frees the font, the colour and all widgets, so a new component must be built before the editor
 * is used again.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.Equaler;
import ro.sync.basic.util.PlatformDetector;
import ro.sync.contentcompletion.xml.CIValue;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Inplace editor using SWT checkboxes for presenting options.
 * 
 */
public class CheckboxInplaceEditor extends AbstractInplaceEditor {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CheckboxInplaceEditor.class.getName());

  /**
   * SWT checkboxes.
   */
  private List<Button> checkboxes;
  
  /**
   * Container for the check boxes.
   */
  private Composite container;
  
  /**
   * Values. 
   */
  private List<CIValue> values;

  /**
   * Unchecked values.
   */
  private List<CIValue> uncheckedValues;

  /**
   * Result separator.
   */
  private String resultSeparator;

  /**
   * Background color.
   */
  private Color backgroundColor = null;
  
  /**
   * Font.
   */
  private Font font;
  
  /**
   * Labels.
   */
  private List<String> labels;

  /**
   * Returns the description of the editing component. 
   * 
   * @return The description of the editing component.
   */
  @Override
  public String getDescription() {
    return "Checkbox editor for SWT";
  }

  /**
   * Returns the editing component.
   *
   * @param authorInplaceContext The context from where the component is obtained.
   * @param rectangle The suggested rectangle.
   * @param insets The offsets.
   * 
   * @return The editing component.
   */
  @Override
  public Object getEditorComponent(
      final AuthorInplaceContext authorInplaceContext,
      Rectangle rectangle,
      Point insets) {
    
    // Create checkboxes
    createCheckboxes(authorInplaceContext, rectangle);
    
    // Resize the rectangle if needed, to accommodate the content.
    org.eclipse.swt.graphics.Point size = container.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    // The rectangle is changed in place and only ever grows. For example, a suggested 100x20 with
    // content needing 140x18 becomes 140x20.
    if(size.x > rectangle.width) {
      rectangle.width = size.x;
    }
    if(size.y > rectangle.height) {
      rectangle.height = size.y;
    }
    
    return container;
  }
  
  /**
   * Sets the focus to the first checkbox.
   */
  @Override
  public void requestFocus() {
    // The list is empty when the values argument held no entries, and then nothing takes focus.
    if (!checkboxes.isEmpty()) {
      checkboxes.get(0).setFocus();
    }
  }

  /**
   * Returns the value currently edited. In this case, 
   * it returns a String consisting of the selected insert strings concatenated by the result separator.
   * 
   * @return the value currently edited.
   */
  @Override
  public Object getValue() {
    StringBuilder sb = new StringBuilder();
    // Checkbox i adds the insert string of values.get(i) when it is checked. When it is unchecked,
    // it adds uncheckedValues.get(i), but only if that list is present and non-empty, in which
    // case it must be at least as long as checkboxes. Null strings are skipped, and the separator
    // goes only between parts. Example: values a,b,c with a and c checked and separator " " gives
    // "a c". With uncheckedValues x,y,z the result is "a y c".
    for (int i = 0; i < checkboxes.size(); i++) {
      String s = null;
      if (checkboxes.get(i).getSelection()) {
        s = values.get(i).getInsertString();
      } else if (uncheckedValues != null && !uncheckedValues.isEmpty()) {
        s = uncheckedValues.get(i).getInsertString();
      }
      if (s != null) {
        if (sb.length() > 0) {
          sb.append(resultSeparator);
        }
        sb.append(s);
      }
    }
    
    return sb.toString();
  }

  /**
   * Stops editing and save the changes.
   */
  @Override
  public void stopEditing() {
    finishEditing(true);
  }

  /**
   * Commit the insert values and keep focus.
   */
  @Override
  public void commitValue() {
    // The value is committed while the widgets stay alive, so editing goes on.
    fireCommitValue(new EditingEvent((String) getValue()));
  }

  /**
   * @param successful if the finish is successful
   */
  private void finishEditing(boolean successful) {
    // The value must be read before disposing, because getValue queries each button's selection
    // and SWT rejects calls on disposed widgets.
    String value = (String) getValue();
    
    disposeWidgets();
    
    fireEditingStopped(new EditingEvent(value, successful));
  }

  /**
   * Dispose resources.
   */
  private void disposeWidgets() {
    if (font != null) {
      font.dispose();
      font = null;
    }
    for (Button b : checkboxes) {
      b.dispose();
    }
    // Clearing the list makes any later getValue return an empty string instead of touching
    // disposed buttons.
    checkboxes.clear();
    if (backgroundColor != null) {
      backgroundColor.dispose();
      backgroundColor = null;
    }
    container.dispose();
  }
  
  /**
   * Cancel editing and dispose the widget.
   */
  @Override
  public void cancelEditing() {
    // Dispose widgets without saving the value
    disposeWidgets();
    
    // No value is read or sent here, so the document keeps its previous content.
    fireEditingCanceled();
  }

  /**
   * Create the checkboxes.
   * @param authorInplaceContext The inplace context.
   * @param rectangle The known rectangle.
   */
  @SuppressWarnings("unchecked")
  private void createCheckboxes(AuthorInplaceContext authorInplaceContext, final Rectangle rectangle) {
    final KeyAdapter keyListener = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.ESC) {
          cancelEditing();
        }
      }
    };
    final FocusAdapter focusListener = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent ev) {
        // Losing focus commits the current value using the two-argument EditingEvent with false.
        // Selection changes use the one-argument form instead.
        fireCommitValue(new EditingEvent((String) getValue(), false));
      }
    };
    SelectionListener selectionListener = new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Every toggle both reports an edit and commits the new joined value at once.
        fireEditingOccured();
        fireCommitValue(new EditingEvent((String) getValue()));
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do
      }
    };
    
    // Get parent
    Composite parentHost = (Composite) authorInplaceContext.getParentHost();
    
    // The main container
    this.container = new Composite(parentHost, SWT.NONE);
    
    // The background color provided by the context.
    ro.sync.exml.view.graphics.Color bgColor = (ro.sync.exml.view.graphics.Color) 
        authorInplaceContext.getArguments().get("bg_color");
    if (bgColor != null) {
      // The colour is created here, owned by this editor and freed in disposeWidgets. Without a
      // bg_color argument the default background stays.
      this.backgroundColor = new Color(Display.getDefault(), bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue());
    }
    
    // Update background
    if (backgroundColor != null) {
      container.setBackground(backgroundColor);
    }
    
    // Layout
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = 3;
    // Row spacing is 5 on macOS and Linux and 9 elsewhere. The margins below likewise differ by
    // platform: left is 4, or 1 on Linux, and top is 5, or 1 on Linux and 2 on macOS.
    layout.verticalSpacing = (PlatformDetector.isMacOS() || PlatformDetector.isLinux()) ? 5 : 9;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.marginLeft = 4;

    if (PlatformDetector.isLinux()) {
      layout.marginLeft = 1;
    }

    layout.marginTop = 5;
    if (PlatformDetector.isLinux()) {
      layout.marginTop = 1;
    } else if(PlatformDetector.isMacOS()) {
      layout.marginTop = 2;
    }

    container.setLayout(layout);
    
    // Determine values   
    this.checkboxes = new ArrayList<Button>();
    // The values argument must be present, since its size sets the column count and the number of
    // checkboxes created.
    List<CIValue> vals = 
        (List<CIValue>) authorInplaceContext.getArguments().get("values");
    this.values = vals;
    this.uncheckedValues = 
        (List<CIValue>) authorInplaceContext.getArguments().get("uncheckedValues");
    this.labels = 
        (List<String>) authorInplaceContext.getArguments().get("labels");
    
    this.resultSeparator = 
        (String) authorInplaceContext.getArguments().get("resultSeparator");
    // The default separator is a single space. It must be set before splitValues runs, because it
    // is also the delimiter used to split the initial and default values.
    if (resultSeparator == null) {
      this.resultSeparator = " ";
    }
    
    String initialValue = (String) authorInplaceContext.getArguments().get("initial_value");
    if (logger.isDebugEnabled()) {
      logger.debug("initialValue " + initialValue );
    }
    // A missing initial value yields null rather than an empty list, which lets initCheckbox fall
    // back to the default value.
    List<String> initialValues = splitValues(initialValue);
    
    String defaultValue = (String) authorInplaceContext.getArguments().get("default_value");
    if (logger.isDebugEnabled()) {
      logger.debug("defaultValue " + defaultValue);
    }
    List<String> defaultValues = splitValues(defaultValue);
    
    // By default there is one row with one column per value. A positive columns argument makes all
    // columns equal width and lowers the count only when it is smaller. For example, with 5
    // values, columns 2 gives 2 columns in 3 rows, while columns 8 keeps 5 columns.
    layout.numColumns = this.values.size();
    Integer columns = (Integer) authorInplaceContext.getArguments().get("columns");
    if (columns != null && columns > 0) {
      layout.makeColumnsEqualWidth = true; 
      if (columns < this.values.size()) {
        layout.numColumns = columns;
      }
    }
    
    // Update the checkboxes font.
    updateFont(authorInplaceContext);

    for (int i = 0; i < this.values.size(); i ++) {
      // Create the checkbox.
      final Button checkbox = SwtUtil.createCheckBox(container, "");
      checkbox.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseUp(MouseEvent e) {
          // Only handle left mouse button
          if (e.button == 1) {
            // Ensure the value is committed.
            fireEditingOccured();
            // A left-button release reports an edit and then stops editing, which commits the
            // current value and disposes the widgets. Other buttons are ignored.
            stopEditing();
          }
        }
      });
      
      if (backgroundColor != null) {
        checkbox.setBackground(backgroundColor);
      }
      GridData gridData = new GridData(SWT.LEFT, SWT.NONE, false, false);
      gridData.verticalIndent = 0;
      checkbox.setLayoutData(gridData);
      checkbox.addKeyListener(keyListener);
      checkbox.addFocusListener(focusListener);
      checkbox.addSelectionListener(selectionListener);
      // This dialog font is replaced in initCheckbox, which prefers the context font when one
      // exists.
      checkbox.setFont(JFaceResources.getDialogFont());
      
      checkbox.addTraverseListener(
          new TraverseListener() {
            @Override
            public void keyTraversed(TraverseEvent e) {
              // The listener runs only after the loop has filled the list, so the first and last
              // entries are the real edge checkboxes. Setting doit to false stops SWT from moving
              // focus itself once the neighbouring edit location has been requested.
              if (e.detail == SWT.TRAVERSE_TAB_NEXT && checkbox == checkboxes.get(checkboxes.size() - 1)) {
                fireNextEditLocationRequested();
                e.doit = false;
              } else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS && checkbox == checkboxes.get(0)) {
                firePreviousEditLocationRequested();
                e.doit = false;
              }
            }
          });
      
      // Initialize the checkbox
      initCheckbox(checkbox, i, initialValues, defaultValues);
      
      // Each button is added after initialization, keeping list index i equal to its value index.
      checkboxes.add(checkbox);
    }
  }

  /**
   * Update button font.
   * @param authorInplaceContext The context.
   */
  private void updateFont(AuthorInplaceContext authorInplaceContext) {
    // Provided font.
    ro.sync.exml.view.graphics.Font wsFont = (ro.sync.exml.view.graphics.Font) 
      authorInplaceContext.getArguments().get("font");
      if (wsFont != null) {
        // An existing font with equal data is kept. A different one is disposed and recreated, and
        // only the first FontData of the old font is compared. With no font argument the current
        // font is left unchanged.
        FontData fontData = new FontData(wsFont.getName(), wsFont.getSize(), wsFont.getStyle());
        boolean recreateFont = true;
        if (this.font != null) {
          FontData oldFontData = font.getFontData()[0];
          if (!Equaler.verifyEquals(fontData, oldFontData)) {
            this.font.dispose();
          } else {
            recreateFont = false;
          }
        }
        
        if (recreateFont) {
          this.font = new Font(Display.getDefault(), fontData);
        }
      }
  }

  /**
   * Intializes the identified multiple checkbox.
   * @param button The button.
   * @param componentIdx The index inside the checkboxes array.
   * @param initialValues The values already existing in the document.
   * @param defaultValues The default values.
   */
  private void initCheckbox(Button button, int componentIdx, List<String> initialValues, List<String> defaultValues) {
    CIValue value = this.values.get(componentIdx);
    String insertString = value.getInsertString();
    String text = insertString;
    // When labels is non-empty it supplies the visible text by index and must be as long as
    // values. Matching against the document always uses the insert string.
    if (labels != null && !labels.isEmpty()) {
      text = labels.get(componentIdx);
    }
    button.setText(text);
    button.setToolTipText(value.getAnnotation());
    boolean isSelected = false;
    // Initial values take precedence whenever the initial_value argument was present, even if it
    // was empty. An empty initial value therefore leaves every box unchecked and ignores the
    // defaults. For example, initial "a c" checks the boxes for a and c.
    if (initialValues != null) {
      isSelected = initialValues.contains(insertString);
    } else if (defaultValues != null) {
      isSelected = defaultValues.contains(insertString);
    }
    button.setSelection(isSelected);
    
    if (font != null) {
      button.setFont(font);
    } else {
      button.setFont(JFaceResources.getDialogFont());
    }
  }
  
  /**
   * Splits a string by the result separator.
   * 
   * @return the list of tokens.
   */
  private List<String> splitValues(String value) {
    List<String> symbolsSet = null;
    if (value != null) {
      symbolsSet = new ArrayList<String>();
      // StringTokenizer treats each character of the separator as a delimiter and never yields
      // empty tokens. Each token is trimmed, so "a,  b" with separator "," gives a and b.
      StringTokenizer tokenizer = new StringTokenizer(
          value,
          resultSeparator);
      while (tokenizer.hasMoreTokens()) {
        symbolsSet.add(tokenizer.nextToken().trim());
      }
    }
    return symbolsSet;
  }
  
  
  /** 
   * Get the bounds of the focused checkbox.
   * @return The bounds of the focused checkbox, or <code>null</code>.
   */
  @Override
  public Rectangle getScrollRectangle(){
    org.eclipse.swt.graphics.Rectangle rect = null;
    Rectangle result = null;
    
    // Only the first focused checkbox counts. The result is null when no checkbox has focus,
    // including after disposal when the list is empty.
    for (int i = 0; i < checkboxes.size(); i ++) {
      Button component = (Button) checkboxes.get(i);
      if (component.isFocusControl()) {
        rect = component.getBounds();
        result = new Rectangle(rect.x, rect.y, rect.width, rect.height);
        break;
      }
    }
    return result;
  }
  
  /**
   * Refresh the content.
   * @param authorInplaceContext The context..
   */
  public void refresh(AuthorInplaceContext authorInplaceContext) {
    final String initialValue = 
        (String) authorInplaceContext.getArguments().get("initial_value");
    final List<String> initialValues = splitValues(initialValue);
    final String defaultValue = 
        (String) authorInplaceContext.getArguments().get("default_value");
    final List<String> defaultValues = splitValues(defaultValue);
    
    @SuppressWarnings("unchecked")
    List<CIValue> vals = 
      (List<CIValue>) authorInplaceContext.getArguments().get("values");
    this.values = vals;
    @SuppressWarnings("unchecked")
    List<CIValue> uncheckedVals = 
      (List<CIValue>) authorInplaceContext.getArguments().get("uncheckedValues");
    this.uncheckedValues = uncheckedVals;
    @SuppressWarnings("unchecked")
    List<String> labelsList = 
      (List<String>) authorInplaceContext.getArguments().get("labels");
    this.labels = labelsList;
    
    // Update the checkboxes font.
    updateFont(authorInplaceContext);
    
    // Refresh reuses the existing buttons and creates or removes none. The new values list must
    // not be longer than checkboxes, and the separator, columns and background colour are not read
    // again.
    for (int i = 0; i < this.values.size(); i ++) {
      Button component = (Button) checkboxes.get(i);
      initCheckbox(component, i, initialValues, defaultValues);
    }
  }
}
