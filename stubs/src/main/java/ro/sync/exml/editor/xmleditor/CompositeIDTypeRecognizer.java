// Stand-in for the absent core library: an ID type recognizer that asks several recognizers.
package ro.sync.exml.editor.xmleditor;

/**
 * An ID type recognizer that asks several recognizers.
 */
public class CompositeIDTypeRecognizer implements ro.sync.ecss.extensions.api.link.IDTypeRecognizer {

  /** The recognizers, asked in order; either may be null. */
  private final ro.sync.ecss.extensions.api.link.IDTypeRecognizer[] recognizers;

  /**
   * @param first The first recognizer, may be null.
   * @param second The second recognizer, may be null.
   */
  public CompositeIDTypeRecognizer(ro.sync.ecss.extensions.api.link.IDTypeRecognizer first,
      ro.sync.ecss.extensions.api.link.IDTypeRecognizer second) {
    this.recognizers = new ro.sync.ecss.extensions.api.link.IDTypeRecognizer[] {first, second};
  }

  /**
   * @return <code>true</code> if one of the recognizers can recognize IDs.
   */
  @Override
  public boolean isIDTypeRecognitionAvailable() {
    for (ro.sync.ecss.extensions.api.link.IDTypeRecognizer r : recognizers) {
      if (r != null && r.isIDTypeRecognitionAvailable()) {
        return true;
      }
    }
    return false;
  }
}
