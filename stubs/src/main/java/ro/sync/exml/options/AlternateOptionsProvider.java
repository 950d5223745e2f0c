// Stand-in for the absent core library: storage of the options outside the options file.
package ro.sync.exml.options;

import java.io.Reader;

public interface AlternateOptionsProvider {
  Reader getOptionsReader();
  void saveOptions(Reader optionsReader);
  boolean isEmpty();
}
