/*
 * Shows a scrollable column of check boxes, one per non-empty offered value, and turns the ticked
 * ones into a single string joined by a separator. getEditorComponent calls buildEditor to create
 * the widgets from the context arguments, then sizes the host rectangle. Later, getValue reads the
 * selection from checkButtons, which stays index-aligned with values. Escape, Enter, losing focus,
 * the Close button and Tab at either end lead to cancelling, committing, stopping or moving to
 * another edit location, and every ending path calls disposeResources. Values that have a
 * CellStyle get a separate Label in a two-column grid, painted with the style's font, colors and
 * lines.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CIValue;
import ro.sync.contentcompletion.xml.GroupableCIValue;
import ro.sync.ecss.component.editor.DefaultValueParser;
import ro.sync.ecss.component.editor.InplaceEditorUtil;
import ro.sync.ecss.component.editor.ValueParser;
import ro.sync.ecss.component.editor.ValueSorter;
import ro.sync.ecss.conditions.style.CellStyle;
import ro.sync.ecss.dita.CILevelValue;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Checkbox inplace editor.
 * 
 */
public class CheckboxInplaceEditor2 extends AbstractInplaceEditor {

  /**
   * Translator.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * Logging facility.
   */
  private static final Logger logger = LoggerFactory.getLogger(CheckboxInplaceEditor2.class.getName());

  /**
   * Sorts ascending.
   */
  private ValueSorter valueSorter;

  /**
   * Sorts descending.
   */
  private Comparator<CIValue> reverseComparator;

  /**
   * Content panel for the checkbox groups' check boxes.
   */
  private Composite contentPanel;

  /**
   * The check boxes.
   */
  private List<Button> checkButtons;

  /**
   * The corresponding values
   */
  private List<CIValue> values;

  /**
   * Result separator
   */
  private String resultSeparator;

  /**
   * The scroll pane used when a maximal number of items is set but they still
   * don't fit all in the area
   */
  private ScrolledComposite scrollComposite;

  /**
   * Built from the name and size of the "font" argument and owned here until disposeResources;
   * when it is null, the dialog font is used instead.
   */
  private Font baseFont;

  /**
   * List with labels.
   */
  private List<String> labels;

  /**
   * Lazily created by deriveFont and shared by every label needing the same style; disposed and
   * reset to null in disposeResources, like italicFont and boldItalicFont.
   */
  private Font boldFont;

  private Font italicFont;

  private Font boldItalicFont;

  /**
   * Colors created for the styled labels; they are kept here so disposeResources can
   * dispose them all at once.
   */
  private final List<Color> allocatedColors = new ArrayList<Color>();

  /**
   * Constructor.
   */
  public CheckboxInplaceEditor2() {
    super();
    valueSorter = new ValueSorter();
    // Descending order negates valueSorter.compareValues, so it applies exactly the ascending
    // rules reversed.
    reverseComparator = new Comparator<CIValue>() {
      @Override
      public int compare(CIValue o1, CIValue o2) {
        return -valueSorter.compareValues(o1, o2);
      }
    };
  }

  /**
   * Prepare the inline edit ui.
   * 
   * @param context
   *          Context of the inplace edit
   */
  private void buildEditor(final AuthorInplaceContext context) {
    // Releases the fonts, colors and scroll composite left from an earlier build before new
    // widgets are created.
    disposeResources();
    // Escape cancels, and Enter finishes by requesting the next edit location; doit=false keeps
    // the key from also acting on the check box.
    KeyAdapter keyAdapter = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent event) {
        if (event.character == SWT.ESC) {
          event.doit = false;
          cancelEditing();
        } else if (SwtUtil.isEnterKey(event.keyCode)){
          event.doit = false;
          // Send the change and go to next location
          finishEditing( /* next */false, /* moveToNextLocation */true);
        }
      }
    };

    // The check is deferred so it runs after focus has moved; it commits only when no check box
    // owns focus, so moving between boxes does not commit.
    FocusAdapter focusAdapter = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // When lost focus it must validate its content in the editor.
        ErrorMessenger.getInstance().invokeLater(new Runnable() {

          @Override
          public void run() {
            // The editor may have been finished and disposed before this deferred run, so no
            // widget is touched then.
            if (contentPanel.isDisposed()) {
              return;
            }
            boolean editorStopped = true;
            for (Button but : checkButtons) {
              // A disposed button also blocks the commit, because its focus state can no longer be
              // read.
              if (but.isDisposed() || but.isFocusControl()) {
                editorStopped = false;
                break;
              }
            }
            if (editorStopped) {
              fireCommitValue(new EditingEvent((String) getValue()));
            }
          }
        });

      }
    };
    
    // Both kinds of selection only report that editing occurred; the actual value is read later
    // through getValue.
    SelectionListener selectionListener = new SelectionListener() {      
      @Override
      public void widgetSelected(SelectionEvent e) {
        fireEditingOccured();
      }
      
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        fireEditingOccured();
      }
    };

    // The host parent must be a Composite; only vertical scrolling is offered.
    scrollComposite = new ScrolledComposite((Composite) context.getParentHost(), SWT.BORDER | SWT.V_SCROLL);
    scrollComposite.setShowFocusedControl(true);
    // Create the content panel.
    contentPanel = SwtUtil.createComposite(scrollComposite, 1, 0);
    scrollComposite.setContent(contentPanel);
    checkButtons = new ArrayList<Button>();
    // "values_for_editing" wins over "values"; the list object from the arguments is sorted and
    // shrunk in place below.
    values = (List<CIValue>) context.getArguments().get("values_for_editing");
    if (values == null) {
      values = (List<CIValue>) context.getArguments().get("values");
    }
    labels = (List<String>) context.getArguments().get("labels");

    
    // Styles pair with values by index, and values past the end of the styles list map to null;
    // for example, 3 values and 2 styles leave the third value unstyled. Because the map is keyed
    // by CIValue, equal values share the style put last.
    List<CellStyle> values_for_editData = (List<CellStyle>) context.getArguments().get("styles");
    Map<CIValue, CellStyle> styleForValue = null;
    if (values_for_editData != null) {
      styleForValue = new HashMap<CIValue, CellStyle>();
      for (int idx = 0; idx < values.size(); idx++) {
        CIValue civ = values.get(idx);
        CellStyle cellStyle = null;
        if (idx < values_for_editData.size()) {
          cellStyle = values_for_editData.get(idx);
        }
        styleForValue.put(civ, cellStyle);
      }
      // With styles present, the panel becomes a two-column grid: check box in the first column,
      // label in the second.
      contentPanel = SwtUtil.createComposite(scrollComposite, 2, 0);
      scrollComposite.setContent(contentPanel);
    }

    
    // A single space is the default, and the same separator is used for parsing the initial value
    // and for joining the result.
    resultSeparator = (String) context.getArguments().get("resultSeparator");
    if (resultSeparator == null) {
      resultSeparator = " ";
    }

    String initialValue = (String) context.getArguments().get("initial_value");
    if (logger.isDebugEnabled()) {
      logger.debug("initialValue " + initialValue);
    }

    // The parser reads initial_value, or default_value when that is null; afterwards its
    // isSelected answers which boxes start ticked.
    ValueParser valueParser = (ValueParser) context.getArguments().get("initial_value_parser_impl");
    if (valueParser == null) {
      valueParser = new DefaultValueParser();
    }

    if (initialValue != null) {
      valueParser.parse(initialValue, resultSeparator);
    } else {
      String defaultValue = (String) context.getArguments().get("default_value");
      if (logger.isDebugEnabled()) {
        logger.debug("defaultValue " + defaultValue);
      }
      valueParser.parse(defaultValue, resultSeparator);
    }
    
    Object editorSort = context.getArguments().get("editorSort");

    valueSorter.setValues(values);
    valueSorter.setLabels(labels);

    // Level indentation is applied only when a sort order is given; labels are sorted on their own
    // with the InplaceEditorUtil comparators.
    boolean hasHierarchy = true;
    if ("ascending".equals(editorSort)) {
      Collections.sort(values, valueSorter);
      if (labels != null) {
        Collections.sort(labels, InplaceEditorUtil.ASCENDING_COMPARATOR);
      }
    } else if ("descending".equals(editorSort)) {
      Collections.sort(values, reverseComparator);
      if (labels != null) {
        Collections.sort(labels, InplaceEditorUtil.DESCENDING_COMPARATOR);
      }
    } else {
      hasHierarchy = false;
    }

    ro.sync.exml.view.graphics.Font tableFont = (ro.sync.exml.view.graphics.Font) context.getArguments().get("font");
    if (tableFont != null) {
      // Only the name and size of the given font are kept, always in normal style.
      baseFont = new Font(Display.getDefault(), new FontData(tableFont.getName(), tableFont.getSize(),
          SWT.NORMAL));
    }

    // When an empty entry is removed, i is decremented so the element shifted into slot i is not
    // skipped; this keeps values and checkButtons aligned.
    for (int i = 0; i < values.size(); i++) {
      CIValue ciValue = values.get(i);
      String text = ciValue.getInsertString();
      // For a hierarchy value, a non-empty presentation name replaces the insert string as the
      // shown text.
      if (ciValue instanceof CILevelValue) {
        // This is a hierarchy. Use the tree presentation name instead of the
        // stored value
        String treePresentationName = ((CILevelValue)ciValue).getPresentationName();
        if (treePresentationName != null && !treePresentationName.isEmpty()) {
          text = treePresentationName;
        }
      }
      // When labels are given, non-empty text is replaced by the label at the same index, and
      // empty text drops that label instead.
      if (labels != null && !labels.isEmpty()) {
        if (text.length() > 0) {
          // Pull the label
          text = labels.get(i);
        } else {
          // Remove this redundant label.
          labels.remove(i);
        }
      }
      final String displayText = text;
      
      if (text.length() > 0) {
        Button but;
        // Styled values show a text-less check box plus a separate Label, so the label can be
        // painted with the style.
        if (styleForValue != null && styleForValue.get(ciValue) != null) {
          CellStyle cellStyle = styleForValue.get(ciValue);
          final Button c = new Button(contentPanel, SWT.CHECK | SWT.LEFT);
          if (hasHierarchy && ciValue instanceof CILevelValue) {
            int level = ((CILevelValue) ciValue).getLevel();
            if (level > 0) {
              GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
              // Each level indents by 15 pixels; level 2 gives 30.
              gridData.horizontalIndent = level * 15;
              c.setLayoutData(gridData);
            }
          }
          but = c;
          
          if (baseFont != null) {
            c.setFont(baseFont);
          } else {
            c.setFont(JFaceResources.getDialogFont());
          }
          
          final Label label = SwtUtil.createLabel(contentPanel, text);
          // Clicking the label toggles the box; a programmatic setSelection does not fire the
          // selection listener, so the editing event is sent here.
          label.addMouseListener(new MouseAdapter() {
            
            @Override
            public void mouseDown(MouseEvent e) {
              c.setSelection(!c.getSelection());
              fireEditingOccured();
            }
          });
          
          if (baseFont != null) {
            label.setFont(deriveFont(cellStyle, baseFont));
          } else {
            label.setFont(deriveFont(cellStyle, JFaceResources.getDialogFont()));
          }
          // The style is applied again to the check box's font, which is baseFont or the dialog
          // font, and replaces the font set just above whenever it is not null.
          Font font = deriveFont(cellStyle, c.getFont());
          if (font != null) {
            label.setFont(font);
          }
          if (cellStyle != null) {
            final Color styleBg = createBackgroundColor(cellStyle);
            final Color styleFg = createForegroundColor(cellStyle);
            // The label's text is redrawn by hand with a TextLayout: its area is first filled with
            // the label background, then the styled text is drawn over it.
            label.addPaintListener(new PaintListener() {
              @Override
              public void paintControl(PaintEvent e) {
                Label l = (Label)e.widget;

                TextLayout tl = new TextLayout(e.display);
                tl.setText(displayText);

                // Style colors are created once per label and released only by disposeResources;
                // the label's own colors apply when the style has none.
                Color bg = styleBg;
                if (bg == null) {
                  bg = l.getBackground();
                }

                Color fg = styleFg;

                if (fg == null) {
                  fg = l.getForeground();
                }

                Font baseFontToUse = baseFont != null ? baseFont : JFaceResources.getDialogFont();
                tl.setStyle(new TextStyle(deriveFont(cellStyle, baseFontToUse), fg, bg), 0,
                    displayText.length());

                e.gc.setBackground(l.getBackground());
                e.gc.fillRectangle(e.x, e.y, e.width, e.height);
                tl.draw(e.gc, e.x, e.y);

                // Overline is drawn on the top row and underline on the last row (tlHeight-1);
                // double underline adds a row two pixels higher, so tlHeight 17 gives rows y+16
                // and y+14.
                if (fg != null) {
                  int tlWidth = tl.getBounds().width;
                  int tlHeight = tl.getBounds().height;
                  e.gc.setForeground(fg);
                  if (cellStyle.isOverline()) {
                    e.gc.drawLine(e.x, e.y, e.x + tlWidth, e.y);
                  }
                  if (cellStyle.isUnderline()) {
                    e.gc.drawLine(e.x, e.y + tlHeight -1, e.x + tlWidth, e.y + tlHeight -1);
                  }
                  if (cellStyle.isDoubleUnderline()) {
                    e.gc.drawLine(e.x, e.y + tlHeight -1, e.x + tlWidth, e.y + tlHeight -1);
                    e.gc.drawLine(e.x, e.y + tlHeight -3, e.x + tlWidth, e.y + tlHeight -3);
                  }
                }

                // Each paint builds its own TextLayout, so it is disposed here.
                tl.dispose();
              }
            });
          }
          
        } else {          
          // Without any styles, the text sits on the check box itself; if styles exist but this
          // value has none, a plain clickable label fills the second column.
          final Button c = new Button(contentPanel, SWT.CHECK | SWT.LEFT);
          GridData gr = new GridData(SWT.FILL, SWT.NONE, true, false);
          if (styleForValue == null) {
            c.setText(text);
            gr.horizontalSpan = 2;
          } else {
            final Label label = SwtUtil.createLabel(contentPanel, text);
            label.addMouseListener(new MouseAdapter() {
              
              @Override
              public void mouseDown(MouseEvent e) {
                c.setSelection(!c.getSelection());
                fireEditingOccured();
              }
            });
          }
          if (hasHierarchy && ciValue instanceof CILevelValue) {
            int level = ((CILevelValue) ciValue).getLevel();
            if (level > 0) {
              gr.horizontalIndent = level * 15;
            }
          }
          c.setLayoutData(gr);
          but = c;
          if (baseFont != null) {
            c.setFont(baseFont);
          } else {
            c.setFont(JFaceResources.getDialogFont());
          }
        }
        // The tooltip comes from the value's annotation, and the initial tick comes from the
        // parsed initial or default value.
        but.setToolTipText(ciValue.getAnnotation());
        if (valueParser.isSelected(ciValue)) {
          but.setSelection(true);
        }
        but.addKeyListener(keyAdapter);
        but.addFocusListener(focusAdapter);
        but.addSelectionListener(selectionListener);
        // Tab on the last box requests the next edit location, and Shift+Tab on the first requests
        // the previous one; doit=false stops normal focus traversal there.
        but.addTraverseListener(new TraverseListener() {
          @Override
          public void keyTraversed(TraverseEvent event) {
            if (event.detail == SWT.TRAVERSE_TAB_NEXT && but == checkButtons.get(checkButtons.size() - 1)){
              fireNextEditLocationRequested();
              event.doit = false;
            } else if(event.detail == SWT.TRAVERSE_TAB_PREVIOUS && but == checkButtons.get(0)) {
              firePreviousEditLocationRequested();
              event.doit = false;
            }
          }
        });
        // Only non-empty values get a button, and empty ones are removed from values, so index i
        // means the same value in both lists.
        checkButtons.add(but);
      } else {
        // Remove it, it is empty.
        values.remove(i);
        i--;
      }
    }

    // Button that closes the editor
    ActionButton close = new ActionButton(contentPanel, translator.getString("Close"), false) {
      @Override
      protected void performAction() {
        stopEditing();
      }
    };
    GridData gr = new GridData(SWT.RIGHT, SWT.NONE, true, false);
    // The button spans both columns when the grid has two.
    gr.horizontalSpan = styleForValue != null ? 2 : 1;
    close.setLayoutData(gr);
    scrollComposite.getVerticalBar().setIncrement(5);
  }  

  @Override
  public String getDescription() {
    return "A renderer that uses checkboxes to allow multiple selection.";
  }
  
  /**
   * @see ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor#getEditorComponent(ro.sync.ecss.extensions.api.editor.AuthorInplaceContext, ro.sync.exml.view.graphics.Rectangle, ro.sync.exml.view.graphics.Point)
   */
  @Override
  public Object getEditorComponent(AuthorInplaceContext context, Rectangle r, Point clickLocation) {
    // The widgets are rebuilt on every call, disposing the previous ones.
    buildEditor(context);
    int maxShownItems = InplaceEditorUtil.getMaxShownItems(context);
    
    org.eclipse.swt.graphics.Point prefSize = contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    
    GridLayout gl = (GridLayout)contentPanel.getLayout();
    // With a positive limit that is exceeded, the height shows exactly that many rows: row height
    // times n plus spacing times (n-1). For example, 20 px rows with n=5 and spacing 5 give 120.
    // The width grows by the scroll bar, and the minimum size lets the full content scroll.
    if (maxShownItems > 0 && checkButtons.size() > maxShownItems) {
      org.eclipse.swt.graphics.Point itemSize = checkButtons.get(0).computeSize(-1, -1);
      prefSize.y = itemSize.y * maxShownItems + ((maxShownItems - 1) * gl.verticalSpacing);
      prefSize.x += scrollComposite.getVerticalBar().getSize().x;
      scrollComposite.setExpandHorizontal(true);
      scrollComposite.setExpandVertical(true);
      scrollComposite.setMinSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
    prefSize.y += 2 * gl.marginHeight;
    contentPanel.setSize(contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    
    // The given rectangle is changed in place: x moves to the click location when there is one,
    // and the editor opens just below the original area at its preferred size.
    if (clickLocation != null) {
      r.x = clickLocation.x;
    }
    r.y += r.height;
    r.width = prefSize.x;
    r.height = prefSize.y;
    
    return scrollComposite;
  }

  @Override
  public void requestFocus() {
    // Transfer focus to first checkbox.
    if (!checkButtons.isEmpty()) {
      checkButtons.get(0).setFocus();
    }
  }

  @Override
  public Object getValue() {
    // Walks the ticked boxes in button order. Plain values come first, then each parent with its
    // children in parentheses; linked sets keep first-seen order and drop duplicates. With
    // separator " " and ticks x, p/a, p/b, y, the result is "x y p(a b)".
    StringBuilder sb = new StringBuilder();
    
    Map<String, Set<String>> grouped = new LinkedHashMap<String, Set<String>>();
    Set<String> ungrouped = new LinkedHashSet<String>();
    
    for (int i = 0; i < checkButtons.size(); i++) {
      if (checkButtons.get(i).getSelection()) {
        // Relies on checkButtons and values sharing indexes.
        CIValue ciValue = values.get(i);
        String insertString = ciValue.getInsertString();
        if (ciValue instanceof GroupableCIValue) {
          GroupableCIValue groupableCIValue = (GroupableCIValue) ciValue;
          String parent = groupableCIValue.getParentName();
          if (grouped.containsKey(parent)) {
            Set<String> arrayList = grouped.get(parent);
            arrayList.add(insertString);
          } else {
            Set<String> arrayList = new LinkedHashSet<String>();
            arrayList.add(insertString);
            grouped.put(parent, arrayList);
          }
        } else {
          ungrouped.add(insertString);
        }
      }
    }

    for (String val: ungrouped) {
      if (sb.length() > 0) {
        sb.append(resultSeparator);
      }
      sb.append(val);
    }
    
    for (String parent: grouped.keySet()) {
      if (sb.length() > 0) {
        sb.append(resultSeparator);
      }
      sb.append(parent).append('(');
      Set<String> arrayList = grouped.get(parent);
      // The flag turns true after the first child is written, so the separator goes only between
      // children.
      boolean firstValue = false;
      for (String val : arrayList) {
        if (firstValue) {
          sb.append(resultSeparator);
        } else {
          firstValue = true;
        }
        sb.append(val);
      }
      sb.append(')');
    }
    return sb.toString();
  }

  @Override
  public void stopEditing() {
    // Fires editing stopped with next=true and does not request another location.
    finishEditing( /* next */true,/* moveToNextLocation */false);
  }
  
  @Override
  public void commitValue() {
    // Commits the current value but leaves the editor open with its resources.
    fireCommitValue(new EditingEvent((String) getValue()));
  }
  
  /**
   * Finish the edit operation. 
   * @param next Flag passed to the editing stopped event.
   * @param moveToNextLocation <code>true</code> to request the next edit location instead of stopping.
   */
  private void finishEditing(boolean next, boolean moveToNextLocation) {
    // Save changes from multiple selection.
    String s = (String) getValue();
    // The value is computed before disposal because getValue reads the buttons; it is passed on
    // only in the stopped event.
    if (moveToNextLocation) {
      fireNextEditLocationRequested();
    } else {
      // Stop the editor.
      fireEditingStopped(new EditingEvent(s, next));
    }
    disposeResources();
  }
  
  @Override
  public void cancelEditing() {
    // Resources are released first, and no value is computed or sent.
    disposeResources();
    fireEditingCanceled();
  }
  
  @Override
  public Rectangle getScrollRectangle() {
    return null;
  }

  /**
   * Dispose the resources
   */
  private void disposeResources() {
    // Fields are reset to null so a second call does no harm. Disposing the scroll composite also
    // disposes its children, which is what the focus check's isDisposed test detects.
    if (baseFont != null) {
      baseFont.dispose();
      baseFont = null;
    }
    if (scrollComposite != null) {
      scrollComposite.dispose();
    }
    if (boldFont != null) {
      boldFont.dispose();
      boldFont = null;
    }
    if (boldItalicFont != null) {
      boldItalicFont.dispose();
      boldItalicFont = null;
    }
    if (italicFont != null) {
      italicFont.dispose();
      italicFont = null;
    }
    for (Color color: allocatedColors) {
      color.dispose();
    }
    allocatedColors.clear();
  }
  
  /**
   * Returns the given font when there is no style or neither bold nor italic is set. Bold plus
   * italic uses one cached font, and bold alone or italic alone use their own caches. Each cache
   * is built from the first font passed in and is reused later even if another base font is given.
   */
  private Font deriveFont(CellStyle cellStyle, Font font) {
    if (cellStyle != null) {
      FontData fontData = font.getFontData()[0];
      if (cellStyle.isBold() && cellStyle.isItalic()) {
        if (boldItalicFont == null) {
          fontData.setStyle(SWT.ITALIC | SWT.BOLD);
          boldItalicFont = new Font(Display.getDefault(), fontData);
        }
        font = boldItalicFont;
      } else {
        if (cellStyle.isBold()) {
          if (boldFont == null) {
            fontData.setStyle(SWT.BOLD);
            boldFont = new Font(Display.getDefault(), fontData);
          }
          font = boldFont;
        }
        if (cellStyle.isItalic()) {
          if (italicFont == null) {
            fontData.setStyle(SWT.ITALIC);
            italicFont = new Font(Display.getDefault(), fontData);
          }
          font = italicFont;
        }
      }
    }
    return font;
  }
  
  /**
   * Returns null when the style has no foreground; otherwise a new RGB Color is recorded for
   * disposal.
   */
  private Color createForegroundColor(CellStyle style) {
    Color fg = null;
    if (style.getForegroundColor() != null) {
      ro.sync.exml.view.graphics.Color foreground = style.getForegroundColor();
      fg = new Color(Display.getDefault(), foreground.getRed(), foreground.getGreen(), foreground.getBlue());
      allocatedColors.add(fg);
    }
    return fg;
  }
  
  /**
   * Same as the foreground case, applied to the style's background color.
   */
  private Color createBackgroundColor(CellStyle style) {
    Color bg = null;
    if (style.getBackgroundColor() != null) {
      ro.sync.exml.view.graphics.Color background = style.getBackgroundColor();
      bg = new Color(Display.getDefault(), background.getRed(), background.getGreen(), background.getBlue());
      allocatedColors.add(bg);
    }
    return bg;
  }
  

  @Override
  public void refresh(AuthorInplaceContext context) {
    // Re-parses the initial or default value with the separator kept from buildEditor, then resets
    // every box; it needs a prior build, so that values and checkButtons exist and are aligned.
    String initialValue = (String) context.getArguments().get("initial_value");
    
    ValueParser valueParser = (ValueParser) context.getArguments().get("initial_value_parser_impl");
    if (valueParser == null) {
      valueParser = new DefaultValueParser();
    }

    if (initialValue != null) {
      valueParser.parse(initialValue, resultSeparator);
    } else {
      String defaultValue = (String) context.getArguments().get("default_value");
      if (logger.isDebugEnabled()) {
        logger.debug("defaultValue " + defaultValue);
      }
      valueParser.parse(defaultValue, resultSeparator);
    }
    
    // Index i addresses the same value in values and in checkButtons.
    for (int i = 0; i < values.size(); i++) {
      CIValue ciValue = values.get(i);
      checkButtons.get(i).setSelection(valueParser.isSelected(ciValue));
    }
  }

}
