// Stand-in for the absent core library: features of the running edition.
package ro.sync.exml.editor.edition.features;

public class EditionFeatures {
  private static EditionFeatures features = new EditionFeatures();

  public static void setFeatures(EditionFeatures f) {
    features = f;
  }

  public static EditionFeatures getFeatures() {
    return features;
  }

  /** @return <code>true</code> if the edition has the Author mode. */
  public boolean isAuthorSupported() {
    return true;
  }
}
