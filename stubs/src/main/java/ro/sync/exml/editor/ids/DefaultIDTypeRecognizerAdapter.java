// Stand-in for the absent core library: the default adapter of the ID type recognizers.
package ro.sync.exml.editor.ids;

/**
 * The default adapter of the ID type recognizers.
 */
public class DefaultIDTypeRecognizerAdapter {

  /** The recognizer. */
  private final ro.sync.ecss.extensions.api.link.IDTypeRecognizer recognizer;

  /** The completion adapter, may be null. */
  private final ContentCompletionAdapter completionAdapter;

  /**
   * @param recognizer The recognizer.
   * @param completionAdapter The completion adapter, may be null.
   */
  public DefaultIDTypeRecognizerAdapter(ro.sync.ecss.extensions.api.link.IDTypeRecognizer recognizer,
      ContentCompletionAdapter completionAdapter) {
    this.recognizer = recognizer;
    this.completionAdapter = completionAdapter;
  }

  /**
   * @return The recognizer.
   */
  public ro.sync.ecss.extensions.api.link.IDTypeRecognizer getRecognizer() {
    return recognizer;
  }
}
