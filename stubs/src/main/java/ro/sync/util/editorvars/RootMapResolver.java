// Stand-in for the absent core library: resolver of the DITA root map.
package ro.sync.util.editorvars;

import java.net.URL;

public interface RootMapResolver {
  URL getRootMapLocation();
}
