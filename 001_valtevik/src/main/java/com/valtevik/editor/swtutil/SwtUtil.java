/*
 * Static SWT helpers shared by the whole plug-in: running work on the display thread, and (added
 * by the callers that need them) building common widgets and showing message boxes. Each helper
 * is written once, under the name most callers use; the synonyms found in the tree map to these:
 * runAsync, runLater, invokeLater, runInUIAsync -> asyncExec; runSync -> syncExec; runInUIThread,
 * runInUI, runOnUIThread, runInUiThread -> asyncExec where the caller defers the work, syncExec
 * where it needs the work done before it goes on;
 * addLabel -> createLabel; createCheckbox -> createCheckBox; showErrorMessage -> showError;
 * showInfo -> showInformation; createLayoutComposite, createContainer, createGridComposite (three
 * arguments) -> createComposite; createRadio, createChoiceButton -> createRadioButton.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static SWT utility methods.
 */
public class SwtUtil {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SwtUtil.class.getName());

  /**
   * Utility class, no instances.
   */
  private SwtUtil() {
  }

  /**
   * The display the plug-in works on: the workbench's display when the workbench runs, otherwise
   * the display of the current thread or the default one.
   *
   * @return The display.
   */
  private static Display getDisplay() {
    if (PlatformUI.isWorkbenchRunning()) {
      return PlatformUI.getWorkbench().getDisplay();
    }
    Display current = Display.getCurrent();
    return current != null ? current : Display.getDefault();
  }

  /**
   * Activates an editor in its workbench page, bringing it to the front.
   *
   * @param editor The editor.
   */
  public static void activateEditor(org.eclipse.ui.IWorkbenchPart editor) {
    if (editor != null && editor.getSite() != null) {
      editor.getSite().getPage().activate(editor);
    }
  }

  /**
   * Runs the task later on the display thread and returns at once. Nothing runs when the display
   * is already disposed.
   *
   * @param task The task to run.
   */
  public static void asyncExec(Runnable task) {
    Display display = getDisplay();
    if (display != null && !display.isDisposed()) {
      display.asyncExec(task);
    } else {
      logger.debug("Display disposed, task not run: " + task);
    }
  }

  /**
   * Runs the task on the display thread and waits for it to end. On the display thread itself the
   * task runs directly. Nothing runs when the display is already disposed.
   *
   * @param task The task to run.
   */
  public static void syncExec(Runnable task) {
    Display display = getDisplay();
    if (display != null && !display.isDisposed()) {
      if (display.getThread() == Thread.currentThread()) {
        task.run();
      } else {
        display.syncExec(task);
      }
    } else {
      logger.debug("Display disposed, task not run: " + task);
    }
  }

  /**
   * @param widget The widget, may be <code>null</code>.
   * @return <code>true</code> if the widget exists and is not disposed.
   */
  public static boolean isNotDisposed(org.eclipse.swt.widgets.Widget widget) {
    return widget != null && !widget.isDisposed();
  }

  /**
   * Creates a label that shows the text.
   *
   * @param parent The parent composite.
   * @param text The label's text.
   * @return The label.
   */
  public static Label createLabel(Composite parent, String text) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    return label;
  }

  /**
   * Creates a single-line bordered text field that fills its row horizontally.
   *
   * @param parent The parent composite (with a grid layout).
   * @return The text field.
   */
  public static Text createText(Composite parent) {
    Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return text;
  }

  /**
   * Creates a single-line bordered text field with a preferred size that fills its row
   * horizontally.
   *
   * @param parent The parent composite (with a grid layout).
   * @param width The preferred width in pixels, or -1 for the natural width.
   * @param height The preferred height in pixels, or -1 for the natural height.
   * @return The text field.
   */
  public static Text createSizedText(Composite parent, int width, int height) {
    Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = width;
    data.heightHint = height;
    text.setLayoutData(data);
    return text;
  }

  /**
   * Creates a combo box that fills its row horizontally.
   *
   * @param parent The parent composite (with a grid layout).
   * @param style The combo's SWT style, for example SWT.DROP_DOWN or SWT.READ_ONLY.
   * @return The combo box.
   */
  public static Combo createCombo(Composite parent, int style) {
    Combo combo = new Combo(parent, style);
    combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return combo;
  }

  /**
   * Creates a check box with the text.
   *
   * @param parent The parent composite.
   * @param text The check box's text.
   * @return The check box.
   */
  public static Button createCheckBox(Composite parent, String text) {
    Button button = new Button(parent, SWT.CHECK);
    button.setText(text);
    return button;
  }

  /**
   * Shows an error message box.
   *
   * @param shell The parent shell.
   * @param message The error message.
   */
  public static void showError(Shell shell, String message) {
    MessageDialog.openError(shell, "Error", message);
  }

  /**
   * Creates a push button with the text.
   *
   * @param parent The parent composite.
   * @param text The button's text.
   * @return The button.
   */
  public static Button createButton(Composite parent, String text) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    return button;
  }

  /**
   * Creates a titled group with a one-column grid layout that fills its row.
   *
   * @param parent The parent composite.
   * @param title The group's title.
   * @return The group.
   */
  public static Group createGroup(Composite parent, String title) {
    Group group = createGroup(parent, SWT.NONE, 1);
    group.setText(title);
    if (parent.getLayout() instanceof GridLayout) {
      group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    return group;
  }

  /**
   * Creates an empty label that takes a whole row of a grid, so that the next control starts a
   * new row in the first column.
   *
   * @param parent The parent composite.
   * @return The filler label.
   */
  public static Label addFiller(Composite parent) {
    Label filler = new Label(parent, SWT.NONE);
    if (parent.getLayout() instanceof GridLayout) {
      GridData data = new GridData();
      data.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
      filler.setLayoutData(data);
    }
    return filler;
  }

  /**
   * Creates a headline: a bold title followed by a horizontal separator line, in a composite.
   *
   * @param parent The parent composite.
   * @param text The title.
   * @return The composite holding the headline.
   */
  public static Composite createHeadline(Composite parent, String text) {
    Composite headline = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    headline.setLayout(layout);
    createSectionLabel(headline, text);
    Label separator = new Label(headline, SWT.SEPARATOR | SWT.HORIZONTAL);
    separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return headline;
  }

  /**
   * Shows as the table's tool tip the text that the provider gives for the cell under the mouse,
   * wrapped at the provider's width of the column (in characters).
   *
   * @param viewer The table viewer.
   * @param provider The provider of the cell texts.
   */
  public static void setColumnTextProvider(final org.eclipse.jface.viewers.TableViewer viewer,
      final ColumnTextProvider provider) {
    final org.eclipse.swt.widgets.Table table = viewer.getTable();
    table.addListener(SWT.MouseHover, event -> {
      org.eclipse.swt.graphics.Point point = new org.eclipse.swt.graphics.Point(event.x, event.y);
      org.eclipse.swt.widgets.TableItem item = table.getItem(point);
      String text = null;
      if (item != null) {
        for (int column = 0; column < Math.max(1, table.getColumnCount()); column++) {
          if (item.getBounds(column).contains(point)) {
            text = provider.wrap(provider.getText(item.getData(), column), provider.getWidth(column));
            break;
          }
        }
      }
      table.setToolTipText(text);
    });
  }

  /**
   * Creates a group with a grid layout.
   *
   * @param parent The parent composite.
   * @param style The group's SWT style, for example SWT.SHADOW_ETCHED_IN or SWT.NONE.
   * @param columns The number of columns of the group's grid layout.
   * @return The group.
   */
  public static Group createGroup(Composite parent, int style, int columns) {
    Group group = new Group(parent, style);
    group.setLayout(new GridLayout(columns, false));
    return group;
  }
  /**
   * Prepares a menu built by the plug-in before it is shown: it makes sure the menu has the
   * standard "additions" group, where other plug-ins put their contributions, and brings the
   * menu's items up to date.
   *
   * @param manager The menu manager.
   */
  public static void prepareMenu(org.eclipse.jface.action.IMenuManager manager) {
    if (manager.find(org.eclipse.ui.IWorkbenchActionConstants.MB_ADDITIONS) == null) {
      manager.add(new org.eclipse.jface.action.Separator(org.eclipse.ui.IWorkbenchActionConstants.MB_ADDITIONS));
    }
    manager.update(true);
  }

  /**
   * Converts a colour option value to RGB. Both "#rrggbb" and "r,g,b" are read; a missing or
   * unreadable value gives white.
   *
   * @param value The colour value.
   * @return The RGB.
   */
  public static org.eclipse.swt.graphics.RGB toRGB(String value) {
    if (value != null) {
      String color = value.trim();
      try {
        if (color.startsWith("#") && color.length() == 7) {
          int rgb = Integer.parseInt(color.substring(1), 16);
          return new org.eclipse.swt.graphics.RGB((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        }
        String[] parts = color.split(",");
        if (parts.length == 3) {
          return new org.eclipse.swt.graphics.RGB(Integer.parseInt(parts[0].trim()),
              Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
      } catch (IllegalArgumentException e) {
        logger.debug("Not a colour: " + value, e);
      }
    }
    return new org.eclipse.swt.graphics.RGB(255, 255, 255);
  }

  /**
   * @return <code>true</code> while the Eclipse workbench runs.
   */
  public static boolean isWorkbenchRunning() {
    return PlatformUI.isWorkbenchRunning();
  }

  /**
   * The shell to parent dialogs on: the active workbench window's shell, else the display's
   * active shell. Must be called on the display thread.
   *
   * @return The shell, <code>null</code> if there is none.
   */
  public static Shell getShell() {
    if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }
    return getDisplay().getActiveShell();
  }

  /**
   * @return The active page of the active workbench window, <code>null</code> if there is none.
   */
  public static org.eclipse.ui.IWorkbenchPage getActivePage() {
    if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
      return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }
    return null;
  }

  /**
   * Shows an error dialog with a title.
   *
   * @param shell The parent shell.
   * @param title The title.
   * @param message The message.
   */
  public static void showError(Shell shell, String title, String message) {
    MessageDialog.openError(shell, title, message);
  }

  /**
   * Shows a warning dialog.
   *
   * @param shell The parent shell.
   * @param title The title.
   * @param message The message.
   */
  public static void showWarning(Shell shell, String title, String message) {
    MessageDialog.openWarning(shell, title, message);
  }

  /**
   * Shows an information dialog.
   *
   * @param shell The parent shell.
   * @param title The title.
   * @param message The message.
   */
  public static void showInformation(Shell shell, String title, String message) {
    MessageDialog.openInformation(shell, title, message);
  }

  /**
   * Shows an information dialog over the active shell; runs on the display thread.
   *
   * @param title The title.
   * @param message The message.
   */
  public static void showMessage(final String title, final String message) {
    syncExec(new Runnable() {
      @Override
      public void run() {
        MessageDialog.openInformation(getShell(), title, message);
      }
    });
  }

  /**
   * The action bar contributor customizers that other plug-ins contribute through the
   * "com.valtevik.editor.actionBarContributorCustomizer" extension point, each created from the
   * "class" attribute of its element. A customizer that cannot be created is logged and left out.
   *
   * @return The customizers, empty when none is contributed or the registry is not available.
   */
  public static com.valtevik.editor.editors.ActionBarContributorCustomizer[] getActionBarContributorCustomizers() {
    java.util.List<com.valtevik.editor.editors.ActionBarContributorCustomizer> customizers =
        new java.util.ArrayList<com.valtevik.editor.editors.ActionBarContributorCustomizer>();
    org.eclipse.core.runtime.IExtensionRegistry registry = org.eclipse.core.runtime.Platform.getExtensionRegistry();
    if (registry != null) {
      org.eclipse.core.runtime.IConfigurationElement[] elements =
          registry.getConfigurationElementsFor("com.valtevik.editor.actionBarContributorCustomizer");
      for (org.eclipse.core.runtime.IConfigurationElement element : elements) {
        try {
          Object customizer = element.createExecutableExtension("class");
          if (customizer instanceof com.valtevik.editor.editors.ActionBarContributorCustomizer) {
            customizers.add((com.valtevik.editor.editors.ActionBarContributorCustomizer) customizer);
          }
        } catch (org.eclipse.core.runtime.CoreException e) {
          logger.error("Could not create the customizer: " + e.getMessage(), e);
        }
      }
    }
    return customizers.toArray(new com.valtevik.editor.editors.ActionBarContributorCustomizer[0]);
  }

  /**
   * Creates a label whose text wraps at the width of its row.
   *
   * @param parent The parent composite (with a grid layout).
   * @param text The label's text.
   * @return The label.
   */
  public static Label createWrappingLabel(Composite parent, String text) {
    Label label = new Label(parent, SWT.WRAP);
    label.setText(text);
    GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
    // A width hint lets the label wrap instead of widening the window to its whole text.
    data.widthHint = 300;
    label.setLayoutData(data);
    return label;
  }

  /**
   * Creates the bold heading label of a section.
   *
   * @param parent The parent composite.
   * @param text The heading.
   * @return The label.
   */
  public static Label createSectionLabel(Composite parent, String text) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
    return label;
  }

  /**
   * Creates a multi-line text field with a preferred size that fills its cell.
   *
   * @param parent The parent composite (with a grid layout).
   * @param style The text's SWT style, for example SWT.BORDER | SWT.MULTI | SWT.WRAP.
   * @param width The preferred width in pixels.
   * @param height The preferred height in pixels.
   * @return The text field.
   */
  public static Text createMultiLineText(Composite parent, int style, int width, int height) {
    Text text = new Text(parent, style);
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.widthHint = width;
    data.heightHint = height;
    text.setLayoutData(data);
    return text;
  }

  /**
   * Creates a push button that is the default button of its shell (pressed by Enter).
   *
   * @param parent The parent composite.
   * @param text The button's text.
   * @return The button.
   */
  public static Button createDefaultButton(Composite parent, String text) {
    Button button = createButton(parent, text);
    parent.getShell().setDefaultButton(button);
    return button;
  }

  /**
   * Creates a toggle button for a secondary action, such as Stop: it stays pressed once selected
   * until its selection is reset.
   *
   * @param parent The parent composite.
   * @param text The button's text.
   * @return The button.
   */
  public static Button createSecondaryButton(Composite parent, String text) {
    Button button = new Button(parent, SWT.TOGGLE);
    button.setText(text);
    return button;
  }

  /**
   * Makes an action follow the enabled state of another: the target takes the source's state now
   * and on every later change of it.
   *
   * @param source The action whose enabled state is followed.
   * @param target The action that follows it.
   */
  public static void bindEnabledState(final org.eclipse.jface.action.IAction source,
      final org.eclipse.jface.action.IAction target) {
    target.setEnabled(source.isEnabled());
    source.addPropertyChangeListener(event -> {
      if (org.eclipse.jface.action.IAction.ENABLED.equals(event.getProperty())) {
        target.setEnabled(source.isEnabled());
      }
    });
  }

  /**
   * The shell that has the focus, for example an open dialog, so that a new dialog opens above
   * it; the workbench window's shell when no shell has the focus.
   *
   * @return The active shell.
   */
  public static Shell getActiveShell() {
    Shell active = getDisplay().getActiveShell();
    return active != null ? active : getShell();
  }

  /**
   * Creates a composite with a grid layout of the given number of columns. Inside a parent with a
   * grid layout it fills its cell horizontally.
   *
   * @param parent The parent composite.
   * @param columns The number of columns of the composite's grid layout.
   * @param style The composite's SWT style, for example SWT.NONE.
   * @return The composite.
   */
  public static Composite createComposite(Composite parent, int columns, int style) {
    Composite composite = new Composite(parent, style);
    composite.setLayout(new GridLayout(columns, false));
    if (parent.getLayout() instanceof GridLayout) {
      composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }
    return composite;
  }

  /**
   * Creates a composite with a grid layout of the given number of columns and margins.
   *
   * @param parent The parent composite.
   * @param columns The number of columns of the composite's grid layout.
   * @param style The composite's SWT style, for example SWT.NONE.
   * @param margin The width and height of the layout's margins, in pixels.
   * @return The composite.
   */
  public static Composite createComposite(Composite parent, int columns, int style, int margin) {
    Composite composite = createComposite(parent, columns, style);
    GridLayout layout = (GridLayout) composite.getLayout();
    layout.marginWidth = margin;
    layout.marginHeight = margin;
    return composite;
  }

  /**
   * Creates a radio button with the text.
   *
   * @param parent The parent composite.
   * @param text The radio button's text.
   * @return The radio button.
   */
  public static Button createRadioButton(Composite parent, String text) {
    Button button = new Button(parent, SWT.RADIO);
    button.setText(text);
    return button;
  }

  /**
   * Creates a push button that shows an image.
   *
   * @param parent The parent composite.
   * @param image The image of the button.
   * @return The button.
   */
  public static Button createImageButton(Composite parent, org.eclipse.swt.graphics.Image image) {
    Button button = new Button(parent, SWT.PUSH);
    button.setImage(image);
    return button;
  }

  /**
   * Sets up a viewer: its items show the tool tips that the label provider gives.
   *
   * @param viewer The viewer.
   * @param labelProvider Its label provider.
   */
  public static void setUpViewer(org.eclipse.jface.viewers.ColumnViewer viewer,
      org.eclipse.jface.viewers.IBaseLabelProvider labelProvider) {
    org.eclipse.jface.viewers.ColumnViewerToolTipSupport.enableFor(viewer);
  }
  /**
   * @param control A control.
   * @param clientArea <code>true</code> for the corner of the control's client area,
   *        <code>false</code> for the corner of the control itself.
   * @return The corner on the screen.
   */
  public static org.eclipse.swt.graphics.Point getLocationOnScreen(org.eclipse.swt.widgets.Control control,
      boolean clientArea) {
    if (clientArea && control instanceof org.eclipse.swt.widgets.Scrollable) {
      org.eclipse.swt.graphics.Rectangle area = ((org.eclipse.swt.widgets.Scrollable) control).getClientArea();
      return control.toDisplay(area.x, area.y);
    }
    return control.toDisplay(0, 0);
  }

  /**
   * Asks a question with the given answers.
   *
   * @param shell The parent shell.
   * @param title The title.
   * @param message The question.
   * @param options The labels of the answer buttons.
   * @return The index of the chosen answer, or -1 when the dialog was closed.
   */
  public static int showConfirmDialog(Shell shell, String title, String message, String[] options) {
    return showButtonDialog(shell, title, message, options, 0, false, null);
  }

  /**
   * Asks a yes or no question.
   *
   * @param shell The parent shell.
   * @param title The title.
   * @param message The question.
   * @return <code>true</code> for yes.
   */
  public static boolean showConfirmDialog(Shell shell, String title, String message) {
    return MessageDialog.openQuestion(shell, title, message);
  }

  /**
   * @param button A button.
   * @return The width hint that gives the button the standard dialog button width, or its own
   *         width when the text needs more.
   */
  public static int getButtonWidthHint(Button button) {
    org.eclipse.swt.graphics.GC gc = new org.eclipse.swt.graphics.GC(button);
    int charWidth;
    try {
      charWidth = (int) gc.getFontMetrics().getAverageCharacterWidth();
    } finally {
      gc.dispose();
    }
    int standard = (org.eclipse.jface.dialogs.IDialogConstants.BUTTON_WIDTH * charWidth + 2) / 4;
    return Math.max(standard, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
  }

  /**
   * Shows a message with a row of buttons.
   *
   * @param shell The parent shell.
   * @param title The title.
   * @param message The message.
   * @param buttons The labels of the buttons.
   * @param defaultIndex The index of the default button.
   * @param error <code>true</code> for an error message, <code>false</code> for a question.
   * @param image The image of the dialog, or <code>null</code> for the one of its kind.
   * @return The index of the pressed button, or -1 when the dialog was closed.
   */
  public static int showButtonDialog(Shell shell, String title, String message, String[] buttons,
      int defaultIndex, boolean error, org.eclipse.swt.graphics.Image image) {
    MessageDialog dialog = new MessageDialog(shell, title, image, message,
        error ? MessageDialog.ERROR : MessageDialog.QUESTION, defaultIndex, buttons);
    return dialog.open();
  }

  /**
   * @param keyCode The key code of a key event.
   * @return <code>true</code> for the Enter key and the Enter key of the keypad.
   */
  public static boolean isEnterKey(int keyCode) {
    return keyCode == org.eclipse.swt.SWT.CR || keyCode == org.eclipse.swt.SWT.LF
        || keyCode == org.eclipse.swt.SWT.KEYPAD_CR;
  }

  /**
   * @param keyCode The key code of a key event.
   * @return <code>true</code> for the keys that activate a button: Enter (also on the keypad)
   * and Space.
   */
  public static boolean isActivationKey(int keyCode) {
    return isEnterKey(keyCode) || keyCode == ' ';
  }

  /**
   * Shows the provider's annotations as the tooltip of a control: for a list, the annotation of
   * the item under the mouse, after the provider's delay; the annotation of the selected item
   * when the selection changes or an activation character is typed.
   *
   * @param control The control.
   * @param provider The provider of the annotations.
   */
  public static void installContentAssist(final org.eclipse.swt.widgets.Control control,
      final ContentAssistProvider provider) {
    control.addListener(SWT.MouseMove, e -> {
      if (control instanceof org.eclipse.swt.widgets.List) {
        org.eclipse.swt.widgets.List list = (org.eclipse.swt.widgets.List) control;
        final int index = list.getTopIndex() + e.y / Math.max(1, list.getItemHeight());
        control.getDisplay().timerExec(Math.max(0, provider.getDelay()), () -> {
          if (!control.isDisposed()) {
            control.setToolTipText(provider.getAnnotation(index));
          }
        });
      }
    });
    control.addListener(SWT.Selection, e -> control.setToolTipText(provider.getSelectedAnnotation()));
    control.addListener(SWT.KeyDown, e -> {
      char[] chars = provider.getActivationCharacters();
      if (chars != null) {
        for (char c : chars) {
          if (c == e.character) {
            control.setToolTipText(provider.getSelectedAnnotation());
          }
        }
      }
    });
  }

  /**
   * Creates a list widget with the given style.
   *
   * @param parent The parent composite.
   * @param style The SWT style of the list, for example SWT.BORDER | SWT.SINGLE.
   * @return The list.
   */
  public static org.eclipse.swt.widgets.List createList(Composite parent, int style) {
    return new org.eclipse.swt.widgets.List(parent, style | SWT.V_SCROLL | SWT.H_SCROLL);
  }

  /**
   * Creates the bold title of a group of fields, spanning the given number of columns of the
   * parent's grid layout.
   *
   * @param parent The parent composite (with a grid layout).
   * @param text The title.
   * @param span The number of columns the title spans.
   * @return The label.
   */
  public static Label createGroupTitle(Composite parent, String text, int span) {
    Label label = createSectionLabel(parent, text);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
    return label;
  }

  /**
   * @param keyCode A key code.
   * @return <code>true</code> for the up, down, left and right arrow keys.
   */
  public static boolean isArrowKey(int keyCode) {
    return keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_DOWN || keyCode == SWT.ARROW_LEFT
        || keyCode == SWT.ARROW_RIGHT;
  }

  /**
   * Cleans up a menu after all contributors filled it: separators at the start or the end and
   * separators that follow another separator are removed, and submenus are cleaned the same way.
   *
   * @param menu The menu manager.
   */
  public static void cleanUpMenu(org.eclipse.jface.action.IMenuManager menu) {
    org.eclipse.jface.action.IContributionItem[] items = menu.getItems();
    boolean previousWasSeparator = true;
    org.eclipse.jface.action.IContributionItem lastSeparator = null;
    for (org.eclipse.jface.action.IContributionItem item : items) {
      if (item.isSeparator()) {
        if (previousWasSeparator) {
          menu.remove(item);
        } else {
          lastSeparator = item;
        }
        previousWasSeparator = true;
      } else {
        if (item instanceof org.eclipse.jface.action.IMenuManager) {
          cleanUpMenu((org.eclipse.jface.action.IMenuManager) item);
        }
        previousWasSeparator = false;
        lastSeparator = null;
      }
    }
    if (lastSeparator != null) {
      menu.remove(lastSeparator);
    }
  }

  /**
   * Updates a menu manager and all its submenus after their items changed.
   *
   * @param menu The menu manager.
   */
  public static void updateMenu(org.eclipse.jface.action.IMenuManager menu) {
    menu.updateAll(true);
  }

  /**
   * Creates a label that shows code (an editor variable, an expression) in the text font.
   *
   * @param parent The parent composite.
   * @param code The code shown.
   * @return The label.
   */
  public static Label createCodeLabel(Composite parent, String code) {
    Label label = new Label(parent, SWT.NONE);
    label.setText(code);
    label.setFont(JFaceResources.getTextFont());
    return label;
  }

  /**
   * Shows or hides a control in a grid layout: a hidden control also takes no room.
   *
   * @param control The control.
   * @param visible <code>true</code> to show it.
   */
  public static void setVisible(org.eclipse.swt.widgets.Control control, boolean visible) {
    if (control == null || control.isDisposed()) {
      return;
    }
    control.setVisible(visible);
    if (control.getLayoutData() instanceof GridData) {
      ((GridData) control.getLayoutData()).exclude = !visible;
    }
    if (control.getParent() != null) {
      control.getParent().layout(true, true);
    }
  }

  /**
   * Tidies a context menu once all its entries were added: separators at the start, at the end
   * and right after another separator are hidden.
   *
   * @param menu The menu.
   */
  public static void finalizeMenu(org.eclipse.jface.action.IMenuManager menu) {
    org.eclipse.jface.action.IContributionItem previous = null;
    org.eclipse.jface.action.IContributionItem[] items = menu.getItems();
    for (org.eclipse.jface.action.IContributionItem item : items) {
      if (item.isSeparator()) {
        item.setVisible(previous != null && !previous.isSeparator());
      }
      if (item.isVisible()) {
        previous = item;
      }
    }
    // A separator left last is hidden too.
    for (int i = items.length - 1; i >= 0; i--) {
      if (items[i].isVisible()) {
        if (items[i].isSeparator()) {
          items[i].setVisible(false);
          continue;
        }
        break;
      }
    }
    menu.update(false);
  }
}
