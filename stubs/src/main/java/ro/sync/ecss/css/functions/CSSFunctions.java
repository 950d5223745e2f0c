// Stand-in for the absent core library: CSS functions.
package ro.sync.ecss.css.functions;

public class CSSFunctions {
  private static DefaultCSSFunctionsProvider provider;

  public static void setFunctionsProvider(DefaultCSSFunctionsProvider p) {
    provider = p;
  }

  public static DefaultCSSFunctionsProvider getFunctionsProvider() {
    return provider;
  }
}
