/*
 * Provides an in-place date editor: a border box with a date field, an optional time field, and
 * Remove and Close buttons, placed just below the edited content. createWidgets builds the widgets
 * and picks the date type and format; loadInitialValue fills the fields from the context
 * arguments. getValue turns the fields back into text shaped by that type. Key, traverse, focus
 * and button listeners turn user actions into editing, commit, navigation or cancel events. The
 * container and the optional font are shared state, and disposeWidgets releases them when editing
 * ends or is cancelled.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.SwtUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.ecss.component.editor.InplaceDateTypeUtil;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * A very simple date picker for inplace editing.
 * 
 */
public class DatePickerEditor extends AbstractInplaceEditor {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DatePickerEditor.class.getName());

  /**
   * Container for the value.
   */
  private Composite container;

  /**
   * Date field
   */
  private DateTime dateField;

  /**
   * Time field
   */
  private DateTime time;

  /**
   * Date type. Could be a xs:date, xs:dateTime, or custom
   * with a provided syntax.
   */
  private String dateType;

  /**
   * The dateformat used to input the date.
   */
  private String dateFormat;
  
  /**
   * Translator.
   */
  protected static final Translator translator = TranslationManager.getTranslator();

  /**
   * The font created in this editor and which must be disposed.
   */
  private Font font;
  
  /**
   * Builds the widgets, then rewrites the passed bounds in place: the top moves down by the
   * content height, and the size becomes the preferred size of the container. For example, y=100
   * with height=20 becomes y=120, and width and height are then replaced by the computed size.
   */
  @Override
  public Object getEditorComponent(AuthorInplaceContext context, Rectangle initialBounds, Point contentBfidBounds) {
	    // Create editor widgets.
		createWidgets(context);
		
	    // Go below the edited content.
	    initialBounds.y += initialBounds.height;
	  
	    // SWT.DEFAULT in both directions asks for the natural size of the labels, fields and
	    // button row, with no fixed hint.
	    org.eclipse.swt.graphics.Point size = container.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	    initialBounds.width = size.x;
	    initialBounds.height = size.y;
	    
	    return container;
  }

	@Override
	public Rectangle getScrollRectangle() {
		// No scroll target is given for this editor.
		return null;
	}

  @Override
  public void requestFocus() {
	  dateField.setFocus();
  }
  
  
  @Override
  public Object getValue() {
    // Stays null when the widgets are already disposed, and also when a custom pattern is
    // rejected.
    String newValue = null;

    if(!dateField.isDisposed()) {
      // The calendar starts at the current instant. When the time field is disabled, its hour,
      // minute and second are left as they are, and only formats that print a time would show
      // them.
      Calendar calendar = Calendar.getInstance();
      // SWT DateTime months and Calendar.MONTH both count from 0, so the month passes through
      // unchanged.
      calendar.set(dateField.getYear(), dateField.getMonth(), dateField.getDay());
      if (time.isEnabled()) {
        calendar.set(dateField.getYear(), dateField.getMonth(), dateField.getDay(), time.getHours(), time.getMinutes(), time.getSeconds());
      }

      if ("xs:date".equals(dateType)) {
        newValue = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
      } else if ("xs:dateTime".equals(dateType)) {
        newValue = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.getTime());
      } else {
        // A malformed custom pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is only logged.
        try {
          // The custom format.
          newValue = new SimpleDateFormat(dateFormat).format(calendar.getTime());
        } catch (IllegalArgumentException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        }
      }
    }

    return newValue;
  }

  @Override
  public void stopEditing() {
    finishEditing(true, false);
  }

  /**
   * Commits the current text without ending the editing session or disposing widgets.
   */
  public void commitValue() {
    fireCommitValue(new EditingEvent((String) getValue()));
  }

  /**
   * Finish the editing process by dispose the associated widgets, set the value
   * on the content or just remove the editor.
   * 
   * @param commitValue
   *          <code>true</code> if the edited value must be commited to content.
   * @param nextLocation
   *          <code>true</code> to move to the next edit location in content.
   */
  private void finishEditing(boolean commitValue, boolean nextLocation) {
    // Moving on fires only an edit notice and a request for the next location, with no stopped
    // event. Either way the value is read before the widgets are disposed, because getValue
    // returns null once they are gone.
    if(nextLocation){
      fireEditingOccured();
      fireNextEditLocationRequested();
    } else {
      fireEditingStopped(new EditingEvent((String) getValue(), commitValue));
    }    
    disposeWidgets(); 
  }

  @Override
  public void cancelEditing() {
    // Widgets are disposed before the cancel event fires, so listeners of that event see no live
    // fields.
    disposeWidgets(); 
    
    fireEditingCanceled();
  }

  @Override
  public String getDescription() {
    return "A date picker.";
  }

  /**
   * Create the date and time editor widgets.
   * 
   * @param context Inplace editor context.
   */
  private void createWidgets(AuthorInplaceContext context) {
    // A two-column grid: each label sits in the first column and its field in the second.
    container = SwtUtil.createComposite((Composite) context.getParentHost(), 2, SWT.BORDER);
    SwtUtil.createLabel(container, translator.getString("Date") + ": ");
    dateField = new DateTime(container, SWT.DATE | SWT.MEDIUM);
    dateField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    Label timeLabel = SwtUtil.createLabel(container, translator.getString("Time") + ": ");
    GridData timeLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
    timeLabel.setLayoutData(timeLabelData);

    time = new DateTime(container, SWT.TIME | SWT.MEDIUM);
    GridData timeData = new GridData(SWT.FILL, SWT.NONE, true, false);
    time.setLayoutData(timeData);
    
    // Set the date format
    dateFormat = (String) context.getArguments().get("format");
    // Get the default JVM pattern
    String defaultFormat = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
    // Without a format argument, the JVM's medium date pattern for the default locale becomes the
    // custom pattern.
    if(dateFormat == null) {
      dateFormat = defaultFormat;
    }

    dateType = InplaceDateTypeUtil.getDateType(context);
    // && binds tighter than ||, so time is hidden for xs:date, or for custom with no time letters.
    // For example, "dd/MM/yyyy" holds no h, H, m or s and hides time, while "yyyy-MM-dd HH:mm"
    // keeps it. Excluded grid data removes the label and field from the layout, not just from
    // view.
    if ("custom".equals(dateType) && !hasTimePattern(dateFormat) || "xs:date".equals(dateType)) {
      time.setEnabled(false);
      timeData.exclude = true;
      timeLabelData.exclude = true;
    }

    // Runs after the time field is enabled or disabled, since the dateType it relies on was set
    // just above.
    loadInitialValue(context);

    // Notify about edits when the value is changed
    SelectionAdapter dateChanged = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // When the date changes, set the changed attribute value.
        fireEditingOccured();
      }
    };
    dateField.addSelectionListener(dateChanged);
    time.addSelectionListener(dateChanged);

    // Cancel on ESC, finish editing on the commit keys.
    KeyAdapter finishEditing = new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Escape is matched on the character and commit keys on the key code. doit=false stops the
        // key from reaching other handlers after the editor is gone.
        if (e.character == SWT.ESC) {
          e.doit = false; // Prevent hierarchical events.

          cancelEditing();
        } else if (SwtUtil.isEnterKey(e.keyCode)) {
          e.doit = false; // Prevent hierarchical events.
          finishEditing(false,true);
        }
      }
    };
    dateField.addKeyListener(finishEditing);
    time.addKeyListener(finishEditing);

    // TABing from date field means changing to time, so disable the traverse
    dateField.addTraverseListener(new TraverseListener() {

      public void keyTraversed(TraverseEvent e) {
        // Shift+Tab always leaves the editor backwards. Tab leaves forward only when the time
        // field is disabled; otherwise the default traversal moves focus to the time field.
        if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
          // Navigate back
          firePreviousEditLocationRequested();
          e.doit = false;
        } else if (e.detail == SWT.TRAVERSE_TAB_NEXT && !time.isEnabled()) {
          // Navigate forward
          fireNextEditLocationRequested();
          e.doit = false;
        }
      }
    });

    // TABing forward from the time field moves to the next edit location
    time.addTraverseListener(new TraverseListener() {

      public void keyTraversed(TraverseEvent e) {
        // Shift+Tab from the time field is not intercepted, so it falls back to the date field.
        if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
          // Navigate forward
          fireNextEditLocationRequested();
          e.doit = false;
        }
      }
    });

    FocusAdapter finishOnLostFocus = new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // Commit only while the widgets are still alive.
        if (!dateField.isDisposed() && !time.isDisposed()) {
          // Fires on every focus change, including the move from date field to time field, so each
          // one commits the current value.
          fireCommitValue(new EditingEvent((String) getValue()));
        }
      }
    };
    dateField.addFocusListener(finishOnLostFocus);
    time.addFocusListener(finishOnLostFocus);
    
    // Create two buttons at bottom: one for removing the value, one for closing editing
    Composite buttons = SwtUtil.createComposite(container, 2, SWT.NONE);
    GridData gdButtons = new GridData(SWT.FILL, SWT.NONE, true, false);
    gdButtons.horizontalSpan = 2;
    buttons.setLayoutData(gdButtons);
    ActionButton removeButton = new ActionButton(buttons, translator.getString("Remove"), false) {
      @Override
      protected void performAction() {
        fireEditingOccured();
        // An empty string with commit=true writes an empty value back instead of the chosen date.
        fireEditingStopped(new EditingEvent("", true)); 
        DatePickerEditor.this.disposeWidgets();
      }
    };
    removeButton.setToolTipText("Remove the current date value.");
    
    ActionButton closeButton = new ActionButton(buttons, translator.getString("Close"), false) {
      @Override
      protected void performAction() {
        fireEditingOccured();
        // Closing goes through stopEditing, so the value is committed and the widgets are
        // disposed.
        stopEditing();
      }
    };
    closeButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
    closeButton.setToolTipText("Close and commit the value.");
    
    ro.sync.exml.view.graphics.Font initialFont = (ro.sync.exml.view.graphics.Font) context.getArguments().get("font");
    if (initialFont != null) {
      // Only name and size come from the argument, and the style is forced to normal. The font is
      // applied to the date field alone and is released in disposeWidgets.
      font = new Font(Display.getDefault(), new FontData(initialFont.getName(), initialFont.getSize(), SWT.NORMAL));
    }
    if(font != null){
      dateField.setFont(font);
    }
  }

  /**
   * Load inital date/time value.
   * 
   * @param context Inplace editor context.
   */
  private void loadInitialValue(AuthorInplaceContext context) {
    String initialValue = (String) context.getArguments().get("initial_value");
    if (logger.isDebugEnabled()) {
      logger.debug("initialValue " + initialValue);
    }
    Object format = context.getArguments().get("format");

    // Without an "initial_value" argument the fields keep whatever the widgets start with.
    if (initialValue != null) {
      if ("xs:date".equals(dateType)) {
        try {
          // parseDate expects XML Schema date syntax and runs first, so a value it rejects never
          // reaches the format parse below.
          Calendar cal = DatatypeConverter.parseDate(initialValue);
          if (format != null) {
            // When a "format" argument exists, the date parsed with it replaces the one from the
            // XML parse.
            cal.setTime(new SimpleDateFormat((String) format).parse(initialValue));
          }
          dateField.setYear(cal.get(Calendar.YEAR));
          dateField.setMonth(cal.get(Calendar.MONTH));
          dateField.setDay(cal.get(Calendar.DAY_OF_MONTH));
        } catch (IllegalArgumentException | ParseException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        }
      } else if ("xs:dateTime".equals(dateType)) {
        try {
          Calendar cal = DatatypeConverter.parseDateTime(initialValue);
          if (format != null)
            cal.setTime(new SimpleDateFormat((String) format).parse(initialValue));
          dateField.setYear(cal.get(Calendar.YEAR));
          dateField.setMonth(cal.get(Calendar.MONTH));
          dateField.setDay(cal.get(Calendar.DAY_OF_MONTH));

          time.setHours(cal.get(Calendar.HOUR_OF_DAY));
          time.setMinutes(cal.get(Calendar.MINUTE));
          time.setSeconds(cal.get(Calendar.SECOND));
        } catch (IllegalArgumentException | ParseException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage(), e);
          }
        }
      } else if (dateFormat != null && "custom".equals(dateType)) {
        try {
          Date date = new SimpleDateFormat(dateFormat).parse(initialValue);
          Calendar calendar = Calendar.getInstance();
          calendar.setTime(date);
          
          dateField.setYear(calendar.get(Calendar.YEAR));
          dateField.setMonth(calendar.get(Calendar.MONTH));
          dateField.setDay(calendar.get(Calendar.DAY_OF_MONTH));
          
          // Time fields are filled only when the pattern can carry a time; otherwise they are
          // disabled and keep their start values.
          if(hasTimePattern(dateFormat)) {
            time.setHours(calendar.get(Calendar.HOUR_OF_DAY));
            time.setMinutes(calendar.get(Calendar.MINUTE));
            time.setSeconds(calendar.get(Calendar.SECOND));
          }
        } catch (ParseException e) {
          if(logger.isDebugEnabled()){
            logger.debug(e.getMessage());
          }
        }
      }
    }
  }
  
  /**
   * @param format The date format
   * @return <code>true</code> if the format contains time pattern.
   */
  private static boolean hasTimePattern(String format) {
    boolean result = false;
    // Matches single letters anywhere in the pattern, so uppercase M for month does not count, but
    // lowercase m does.
    if(format.contains("h") || format.contains("H") || 
        format.contains("m") || format.contains("s")) {
      result = true;
    }
    return result;
  }
  
  /**
   * Disposes the allocated widgets.
   */
  private void disposeWidgets() {    
    // Disposing the container also disposes its child fields and buttons. The font is not a child,
    // so it needs its own dispose.
    if (container != null){
      container.dispose();
    }
    if(font != null){
      font.dispose();
      font = null;
    }
  }

  @Override
  public void refresh(AuthorInplaceContext context) {
    // Reuses the existing widgets and only reloads their values from the new context.
    loadInitialValue(context);
  }
}
