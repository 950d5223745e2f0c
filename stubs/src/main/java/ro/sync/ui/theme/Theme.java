// Stand-in for the absent core library: the colour theme that the diagrams are painted with.
package ro.sync.ui.theme;

public class Theme {

  private static Theme instance = new Theme();

  public static Theme getInstance() {
    return instance;
  }

  public static void setInstance(Theme theme) {
    instance = theme;
  }
}
