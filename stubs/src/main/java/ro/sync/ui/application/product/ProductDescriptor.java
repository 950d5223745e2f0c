// Stand-in for the absent core library: descriptor of the product.
package ro.sync.ui.application.product;

import java.util.Properties;

public class ProductDescriptor {
  private static final ProductDescriptor INSTANCE = new ProductDescriptor();
  private final Properties productInfo = new Properties();

  public static ProductDescriptor getInstance() {
    return INSTANCE;
  }

  public Properties getProductInfo() {
    return productInfo;
  }
}
