// Stand-in for the absent core library: a map of options that tells listeners of changes.
package ro.sync.options;

public interface NotifyableMap {
  void addPropertyListener(OptionsListener listener);
}
