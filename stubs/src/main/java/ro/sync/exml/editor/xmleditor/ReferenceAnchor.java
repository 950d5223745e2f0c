// Stand-in for the absent core library: a reference split into the location it names and an anchor inside it.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.editor.Anchor;

/**
 * A location with an anchor.
 */
public class ReferenceAnchor {

  private final String locationInfo;
  private final Anchor anchor;

  public ReferenceAnchor(String locationInfo, Anchor anchor) {
    this.locationInfo = locationInfo;
    this.anchor = anchor;
  }

  public String getLocationInfo() {
    return locationInfo;
  }

  public Anchor getAnchor() {
    return anchor;
  }
}
