// Stand-in for the absent core library: the base of the Markdown preview panel beside the source.
package ro.sync.exml.editor.db.markdown;

import java.net.URL;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.db.MDAnchor;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The base of the Markdown preview panel beside the source. It keeps the content and location
 * loaded, the sync state and the viewports of the preview kinds. No Markdown processor is on the
 * class path, so the rendering of the content is not done here: the subclass pages stay as
 * created.
 */
public abstract class AbstractMarkdownPreview {

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The source side of the sync, null when the host does not sync.
   */
  protected final EditorSyncSupport editorSync;

  /**
   * The preview kinds offered.
   */
  protected final MarkdownPreviewRegistry previewRegistry = new MarkdownPreviewRegistry();

  /**
   * The viewport of each preview kind, filled by the subclass.
   */
  protected final Map<MarkdownPreviewType, Object> viewports =
      new EnumMap<MarkdownPreviewType, Object>(MarkdownPreviewType.class);

  /**
   * The Markdown text loaded.
   */
  protected String documentContent;

  /**
   * The location of the document loaded.
   */
  protected URL editorLocation;

  /**
   * <code>true</code> while a scroll coming from the source is applied.
   */
  protected boolean scrollSyncInProgress;

  /**
   * <code>true</code> to sync the scroll by nodes, <code>false</code> by percentage.
   */
  protected boolean syncByNodes;

  /**
   * <code>true</code> when the sync with the source is on.
   */
  private boolean syncEnabled = true;

  /**
   * <code>true</code> when the source has the focus.
   */
  private boolean sourceFocused;

  /**
   * The display mode of the tags.
   */
  private int displayMode;

  /**
   * <code>true</code> when the preview is active.
   */
  private boolean previewActive;

  /**
   * The anchors last highlighted.
   */
  private List<MDAnchor> highlightedAnchors;

  /**
   * Constructor.
   *
   * @param mainPanel The editor that hosts the preview.
   */
  public AbstractMarkdownPreview(MarkdownMainPanel mainPanel) {
    this.editorSync = mainPanel instanceof EditorSyncSupport ? (EditorSyncSupport) mainPanel : null;
  }

  /**
   * @return The DITA flavour the document is read as, null for none.
   */
  protected abstract MarkupLanguage getDitaFormatMarkupLanguage();

  /**
   * Scrolls the preview to a fraction of its height.
   *
   * @param percentage The fraction, 0 to 1.
   */
  public abstract void setScrollPercentage(float percentage);

  /**
   * @return The preview kind to show first, null to use the stored one.
   */
  protected MarkdownPreviewType getInitialType() {
    return null;
  }

  /**
   * Loads a Markdown text in the preview.
   *
   * @param location The location of the document.
   * @param content The Markdown text.
   * @param problems Receives the problems found.
   * @throws Exception When the preview cannot be built.
   */
  public void loadContent(URL location, String content, List<DocumentPositionedInfo> problems) throws Exception {
    updatePreview(location, content, problems);
  }

  /**
   * Keeps the text and location to show.
   *
   * @param location The location of the document.
   * @param content The Markdown text.
   * @param problems Receives the problems found.
   */
  protected void updatePreview(URL location, String content, List<DocumentPositionedInfo> problems) {
    this.editorLocation = location;
    this.documentContent = content;
  }

  /**
   * @param active <code>true</code> when the preview is active.
   */
  public void setPreviewActive(boolean active) {
    this.previewActive = active;
  }

  /**
   * @param focused <code>true</code> when the source has the focus.
   */
  public void setSourceFocused(boolean focused) {
    this.sourceFocused = focused;
  }

  /**
   * @param enabled <code>true</code> to turn on the sync with the source.
   */
  public void setSyncEnabled(boolean enabled) {
    this.syncEnabled = enabled;
  }

  /**
   * @param mode The display mode of the tags.
   */
  public void setDisplayMode(int mode) {
    this.displayMode = mode;
  }

  /**
   * Shows the code completion in the preview (none here).
   */
  public void showCodeCompletion() {
    // No completion in the preview.
  }

  /**
   * Scrolls the preview to a source line; the line to node mapping needs the rendering, which is
   * not done here.
   *
   * @param line The source line.
   */
  public void scrollToLine(int line) {
    // No rendered nodes to map the line to.
  }

  /**
   * Scrolls the preview to a fraction of its height.
   *
   * @param percentage The fraction, 0 to 1.
   */
  public void scrollToPercentage(float percentage) {
    if (syncEnabled) {
      setScrollPercentage(percentage);
    }
  }

  /**
   * Keeps the anchors to highlight; the highlight needs the rendering, which is not done here.
   *
   * @param anchors The anchors.
   * @param visibleY The y to align the first anchor with, -1 for none.
   */
  public void highlightAnchors(List<MDAnchor> anchors, int visibleY) {
    this.highlightedAnchors = anchors;
  }
}
