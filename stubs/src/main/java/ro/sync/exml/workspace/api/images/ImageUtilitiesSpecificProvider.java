// Stand-in for the absent core library: platform image loading.
package ro.sync.exml.workspace.api.images;

import java.net.URL;

public interface ImageUtilitiesSpecificProvider {
  Object loadIcon(URL imageURL);
  Object getIconDecoration(URL imageURL);
}
