// Stand-in for the absent core library: the default provider of CSS functions.
package ro.sync.ecss.css.functions;

public class DefaultCSSFunctionsProvider {
}
