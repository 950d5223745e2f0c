// Stand-in for the absent core library: the default (light) colour theme.
package ro.sync.ui.theme;

public class DefaultTheme extends Theme {
}
