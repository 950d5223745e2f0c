// Stand-in for the absent core library: the XML catalogs used to resolve references.
package ro.sync.ecss.css.csstopdf.facade;

/**
 * Keeps the XML catalogs and the prefer mode.
 */
public class CatalogResolverFacade {

  /**
   * The catalog URLs.
   */
  private static String[] catalogs = new String[0];

  /**
   * The prefer mode, "public" or "system".
   */
  private static String prefer = "public";

  /**
   * @param catalogUrls The catalog URLs.
   * @param preferMode The prefer mode.
   */
  public static void setCatalogs(String[] catalogUrls, String preferMode) {
    catalogs = catalogUrls;
    prefer = preferMode;
  }

  /**
   * @return The catalog URLs.
   */
  public static String[] getCatalogs() {
    return catalogs;
  }

  /**
   * @return The prefer mode.
   */
  public static String getPrefer() {
    return prefer;
  }
}
