// Stand-in for the absent core library: pretty print support.
package ro.sync.exml.editor.xmleditor.prettyprint;

import ro.sync.exml.options.OptionsMapProvider;

public class PrettyPrintSupport {
  private static OptionsMapProvider optionsProvider;

  public static void setOptionsProvider(OptionsMapProvider provider) {
    optionsProvider = provider;
  }

  public static OptionsMapProvider getOptionsProvider() {
    return optionsProvider;
  }
}
