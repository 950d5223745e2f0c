/*
 * Extends the JFace SourceViewer so it draws whitespace markers according to the text editors'
 * preference store, and offers plain access to the widget text. The constructor registers a
 * preference listener, reads the settings once and installs SourceViewerTweaks. Any change to one
 * of the whitespace keys rereads every setting and replaces the painter. handleDispose removes the
 * listener, so the shared store no longer keeps the viewer. The painter is built with the detailed
 * WhitespaceCharacterPainter constructor when the platform has it; otherwise the basic one is
 * used, which cannot take the individual flags.
 */
package com.valtevik.editor.sourceviewer;

import com.valtevik.editor.swtutil.SourceViewerTweaks;

import java.lang.reflect.Constructor;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IPainter;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.WhitespaceCharacterPainter;
import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Source viewer that shows whitespace characters according to the editor preferences.
 */
public class WhitespaceSourceViewer 
  extends SourceViewer 
{
  
  /**
   * Preference.
   */
  private static final String LEADING_SPACES_KEY = "showLeadingSpaces";

  /**
   * Preference.
   */
  private static final String ENCLOSED_SPACES_KEY = "showEnclosedSpaces";
  
  /**
   * Preference.
   */
  private static final String TRAILING_SPACES_KEY = "showTrailingSpaces";
  
  /**
   * Preference.
   */
  private static final String LEADING_IDEOGRAPHIC_SPACES_KEY = "showLeadingIdeographicSpaces";

  /**
   * Preference.
   */
  private static final String ENCLOSED_IDEOGRAPHIC_SPACES_KEY = "showEnclosedIdeographicSpaces";

  /**
   * Preference.
   */
  private static final String TRAILING_IDEOGRAPHIC_SPACES_KEY = "showTrailingIdeographicSpaces";

  /**
   * Preference.
   */
  private static final String LEADING_TABS_KEY = "showLeadingTabs";

  /**
   * Preference.
   */
  private static final String ENCLOSED_TABS_KEY = "showEnclosedTabs";

  /**
   * Preference.
   */
  private static final String TRAILING_TABS_KEY = "showTrailingTabs";

  /**
   * Preference.
   */
  private static final String CARRIAGE_RETURN_KEY = "showCarriageReturn";

  /**
   * Preference.
   */
  private static final String LINE_FEED_KEY = "showLineFeed";

  /**
   * Preference.
   */
  private static final String ALPHA_VALUE_KEY = "whitespaceCharacterAlphaValue";

  /**
   * Whitespace painter.
   */
  private IPainter painter;
  /**
   * Preference.
   */
  private boolean leadingSpacesVisible;

  /**
   * Preference.
   */
  private boolean enclosedSpacesVisible;

  /**
   * Preference.
   */
  private boolean trailingSpacesVisible;

  /**
   * Preference.
   */
  private boolean leadingIdeographicSpacesVisible;

  /**
   * Preference.
   */
  private boolean enclosedIdeographicSpacesVisible;

  /**
   * Preference.
   */
  private boolean trailingIdeographicSpacesVisible;

  /**
   * Preference.
   */
  private boolean leadingTabsVisible;

  /**
   * Preference.
   */
  private boolean enclosedTabsVisible;

  /**
   * Preference.
   */
  private boolean trailingTabsVisible;

  /**
   * Preference.
   */
  private boolean carriageReturnVisible;

  /**
   * Preference.
   */
  private boolean lineFeedVisible;

  /**
   * Preference.
   */
  private int alphaValue;
  
  /**
   * The editors plugin store is shared with the rest of the workbench, so the listener added to it
   * must be removed in handleDispose.
   */
  private IPreferenceStore preferenceStore = null;
  /**
   * Kept in a field so that handleDispose can remove the same instance it added.
   */
  private IPropertyChangeListener propertyListener = null;

  /**
   * Constructor.
   * 
   * @param parent
   *          The parent of this control
   * @param verticalRuler
   *          The vertical ruler used by this viewer
   * @param styles
   *          The SWT style bits
   */
  public WhitespaceSourceViewer(Composite parent, IVerticalRuler verticalRuler, IOverviewRuler overviewRuler,
      boolean isOverlayStyle, int styles) {
    super(parent, verticalRuler, overviewRuler, isOverlayStyle, styles);

    // Taken from the editors plugin, so the viewer follows the same whitespace settings as the
    // workbench text editors.
    preferenceStore = EditorsPlugin.getDefault().getPreferenceStore();
    
    /*
     * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    propertyListener = new IPropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent event) {
        final String property= event.getProperty();

        // Only the master show-whitespace switch, the eleven visibility keys and the alpha key
        // trigger a refresh; all other editor preferences are ignored.
        if (
            AbstractTextEditor.PREFERENCE_SHOW_WHITESPACE_CHARACTERS.equals(property)
            || LEADING_SPACES_KEY.equals(property) 
            || ENCLOSED_SPACES_KEY.equals(property) 
            || TRAILING_SPACES_KEY.equals(property) 
            || LEADING_IDEOGRAPHIC_SPACES_KEY.equals(property) 
            || ENCLOSED_IDEOGRAPHIC_SPACES_KEY.equals(property) 
            || TRAILING_IDEOGRAPHIC_SPACES_KEY.equals(property) 
            || LEADING_TABS_KEY.equals(property) 
            || ENCLOSED_TABS_KEY.equals(property) 
            || TRAILING_TABS_KEY.equals(property) 
            || CARRIAGE_RETURN_KEY.equals(property) 
            || LINE_FEED_KEY.equals(property)
            || ALPHA_VALUE_KEY.equals(property)) {
          // Rereads every value instead of only the changed key, because the painter has to be
          // rebuilt with the full set anyway.
          refreshSettings();
        }
      }
    };
    
    preferenceStore.addPropertyChangeListener(propertyListener);
    // The initial read makes the painter match the preferences before any change event arrives.
    refreshSettings();
    
    SourceViewerTweaks.install(this);
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.text.TextViewer#handleDispose()
   */
  @Override
  protected void handleDispose() {
    // Removes the listener added in the constructor, so the shared store stops calling into a
    // disposed viewer.
    preferenceStore.removePropertyChangeListener(propertyListener);
    super.handleDispose();
  }

  /**
   * Refreshes the settings.
   */
  private void refreshSettings() {
    // Defaults to false, so with no store the painter is only removed and never added.
    boolean showWhitespaceCharacters = false;
    if (preferenceStore != null) {
      showWhitespaceCharacters = preferenceStore.getBoolean(AbstractTextEditor.PREFERENCE_SHOW_WHITESPACE_CHARACTERS);
      leadingSpacesVisible = preferenceStore.getBoolean(LEADING_SPACES_KEY);
      enclosedSpacesVisible = preferenceStore.getBoolean(ENCLOSED_SPACES_KEY);
      trailingSpacesVisible = preferenceStore.getBoolean(TRAILING_SPACES_KEY);
      leadingIdeographicSpacesVisible = preferenceStore.getBoolean(LEADING_IDEOGRAPHIC_SPACES_KEY);
      enclosedIdeographicSpacesVisible = preferenceStore.getBoolean(ENCLOSED_IDEOGRAPHIC_SPACES_KEY);
      trailingIdeographicSpacesVisible = preferenceStore.getBoolean(TRAILING_IDEOGRAPHIC_SPACES_KEY);
      leadingTabsVisible = preferenceStore.getBoolean(LEADING_TABS_KEY);
      enclosedTabsVisible = preferenceStore.getBoolean(ENCLOSED_TABS_KEY);
      trailingTabsVisible = preferenceStore.getBoolean(TRAILING_TABS_KEY);
      carriageReturnVisible = preferenceStore.getBoolean(CARRIAGE_RETURN_KEY);
      lineFeedVisible = preferenceStore.getBoolean(LINE_FEED_KEY);
      alphaValue = preferenceStore.getInt(ALPHA_VALUE_KEY);
    }
    
    // Always removes first. addWhitespacePainter asserts that no painter exists, and a painter
    // built from the old flags must be replaced to show the new ones.
    removeWhitespacePainter();
    if (showWhitespaceCharacters) {
      addWhitespacePainter();
    }
  }

  /**
   * Adds a whitespace painter, using the detailed constructor when it is available
   * and the basic one otherwise.
   */
  private void addWhitespacePainter() {
    // refreshSettings guarantees this precondition by removing the previous painter first.
    Assert.isTrue(painter == null);
    try {
      // The constructor is looked up by reflection with the viewer, eleven booleans and an int
      // alpha. If the platform lacks it, getConstructor throws, the catch below swallows the error
      // and painter stays null.
      Constructor constructor = WhitespaceCharacterPainter.class.getConstructor(new Class[]{
          ITextViewer.class, 
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          boolean.class,
          int.class});
      if (constructor != null) {
        // The arguments follow the parameter order above; newInstance unboxes the Boolean and
        // Integer values into the primitive parameters.
        painter = (IPainter) constructor.newInstance(new Object[]{
            this, 
            leadingSpacesVisible,
            enclosedSpacesVisible,
            trailingSpacesVisible,
            leadingIdeographicSpacesVisible,
            enclosedIdeographicSpacesVisible,
            trailingIdeographicSpacesVisible,
            leadingTabsVisible,
            enclosedTabsVisible,
            trailingTabsVisible,
            carriageReturnVisible,
            lineFeedVisible,
            alphaValue});
      }
    } catch (Throwable e1) {}
    
    
    // Fallback when the reflective path produced nothing: the one-argument painter, which takes
    // none of the individual flags.
    if(painter == null) {
      painter = new WhitespaceCharacterPainter(this);  
    }
    // Registers the painter with the viewer; removeWhitespacePainter undoes this with
    // removePainter.
    addPainter(painter);
  }

  /**
   * Does nothing when no painter is installed, so refreshSettings can call it unconditionally.
   */
  private void removeWhitespacePainter() {
    if (painter == null)
      return;

    removePainter(painter);
    // deactivate(true) also requests a redraw, so the markers disappear from the text.
    painter.deactivate(true);
    // Cleared so that the next addWhitespacePainter passes its assertion.
    painter= null;
  }

  /**
   * Sets the current content and optionally resets the undo stack.
   * 
   * @param text the new content
   * @param resetUndoStack <code>true</code> if the undo stack should be reset, <code>false</code> otherwise
   */
  public void setContentAndReset(String text, boolean resetUndoStack) {
    // Writes directly to the widget. With resetUndoStack the undo history is cleared, so Undo
    // cannot bring back the previous content; a viewer without an undo manager skips the reset.
    getTextWidget().setText(text);
    if (resetUndoStack) {
      IUndoManager undoManager = getUndoManager();
      if(undoManager != null) {
        undoManager.reset();
      }
    }
  }

  /**
   * Sets the current content.
   * 
   * @param text The new content.
   */
  public void setContent(String text) {
    // Keeps the existing undo history.
    setContentAndReset(text, false);
  }
  
  /**
   * Gets the current content.
   * 
   * @return The current content.
   */
  public String getContent() {
    // Reads from the widget, the same place setContentAndReset writes to.
    return getTextWidget().getText();
  } 

}
