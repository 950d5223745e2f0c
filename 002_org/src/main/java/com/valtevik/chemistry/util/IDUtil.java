package com.valtevik.chemistry.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the identifiers of an FO document.
 */
public class IDUtil {

  /**
   * An id attribute or a reference to an id.
   */
  private static final Pattern ID_ATTR = Pattern.compile("\\b(id|ref-id|internal-destination|ref-id-filter)=\"([^\"]*)\"");

  /**
   * Renames the ids of the FO document to predictable ones, <code>id1</code>, <code>id2</code>...
   * in the order they first appear, and changes the references to them the same way, so that
   * two runs over the same input give the same ids.
   *
   * @param fo The FO document.
   * @return The FO document with predictable ids.
   */
  public static String changeToPredictiveIDs(String fo) {
    Map<String, String> renames = new LinkedHashMap<>();
    Matcher m = ID_ATTR.matcher(fo);
    while (m.find()) {
      if ("id".equals(m.group(1)) && !renames.containsKey(m.group(2))) {
        renames.put(m.group(2), "id" + (renames.size() + 1));
      }
    }
    m.reset();
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String renamed = renames.get(m.group(2));
      String value = renamed != null ? renamed : m.group(2);
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + "=\"" + value + "\""));
    }
    m.appendTail(sb);
    return sb.toString();
  }
}
