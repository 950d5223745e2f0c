// Stand-in for the absent core library: version of the product.
package ro.sync.product;

import ro.sync.util.ApplicationProductInfo;

public class ProductVersion {
  private static final ProductVersion INSTANCE = new ProductVersion();

  public static ProductVersion getInstance() {
    return INSTANCE;
  }

  /** @return The version from the product information, empty if unknown. */
  public String getVersion() {
    String version = ApplicationProductInfo.getProperty("version");
    return version != null ? version : "";
  }
}
