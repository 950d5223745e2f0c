// Stand-in for the absent core library: product information of the running application.
package ro.sync.util;

import java.util.Properties;

public class ApplicationProductInfo {
  private static Properties info = new Properties();

  public static void init(Properties productInfo) {
    info = productInfo != null ? productInfo : new Properties();
  }

  public static String getProperty(String key) {
    return info.getProperty(key);
  }
}
