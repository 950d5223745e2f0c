package com.valtevik.editor.editors.xml;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ro.sync.exml.options.Options;

/**
 * The colours of the syntax highlight tokens, read from the options: the "ec.sh.proxy.map."
 * options map token names to colour options, and "sh.color.prefix.only" colours only the
 * prefix of qualified names.
 */
public class TokenColorHelper {

  /**
   * The prefix of the token colour mapping options.
   */
  private static final String MAP_PREFIX = "ec.sh.proxy.map.";

  /**
   * The known token names, with the colour option of each.
   */
  private static final String[] TOKENS = {"element", "attribute", "attribute.value", "comment",
      "processing.instruction", "entity", "cdata", "doctype", "text", "prefix"};

  /**
   * The colour option of each token name.
   */
  private static volatile Map<String, String> tokenColors = Collections.emptyMap();

  /**
   * <code>true</code> when only the prefix of qualified names is coloured.
   */
  private static volatile boolean prefixOnly;

  /**
   * Static helpers only.
   */
  private TokenColorHelper() {
  }

  /**
   * Reads the token colour mappings again from the options.
   */
  public static void reload() {
    Options options = Options.getInstance();
    Map<String, String> map = new HashMap<String, String>();
    for (String token : TOKENS) {
      String colorOption = options.getStringProperty(MAP_PREFIX + token);
      if (colorOption != null) {
        map.put(token, colorOption);
      }
    }
    tokenColors = map;
    prefixOnly = options.getBooleanProperty("sh.color.prefix.only");
  }

  /**
   * @param token A token name.
   * @return The colour option of the token, or <code>null</code>.
   */
  public static String getColorOption(String token) {
    return tokenColors.get(token);
  }

  /**
   * @return <code>true</code> when only the prefix of qualified names is coloured.
   */
  public static boolean isPrefixOnly() {
    return prefixOnly;
  }
}
