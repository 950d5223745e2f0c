// Stand-in for the absent core library: the product edition flags.
package ro.sync.exml;

public class Edition {
  private static boolean authorEdition;
  private static boolean authorComponent;
  private static boolean developerEdition;

  public static void setAuthorEdition(boolean author, boolean component) {
    authorEdition = author;
    authorComponent = component;
  }

  public static void setDeveloperEdition(boolean developer) {
    developerEdition = developer;
  }

  public static boolean isAuthorEdition() {
    return authorEdition;
  }

  public static boolean isAuthorComponent() {
    return authorComponent;
  }

  public static boolean isDeveloperEdition() {
    return developerEdition;
  }
}
