// Stand-in for the absent core library: provider of the options map.
package ro.sync.exml.options;

import ro.sync.options.NotifyableMap;

public interface OptionsMapProvider {
  NotifyableMap getOptionsMap();
}
