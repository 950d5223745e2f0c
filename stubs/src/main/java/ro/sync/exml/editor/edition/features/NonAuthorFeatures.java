// Stand-in for the absent core library: features of the editions without the Author mode.
package ro.sync.exml.editor.edition.features;

public class NonAuthorFeatures extends EditionFeatures {
  @Override
  public boolean isAuthorSupported() {
    return false;
  }
}
