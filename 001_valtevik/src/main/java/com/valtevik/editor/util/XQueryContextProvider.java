/*
 * Gives the static context the XQuery analysis works with: the base URI and the namespace
 * declarations a query may rely on. The plug-in has one shared context; its values come from the
 * XQuery options.
 */
package com.valtevik.editor.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shared XQuery context.
 */
public class XQueryContextProvider {

  /**
   * The predeclared namespaces, by prefix.
   */
  private static final Map<String, String> CONTEXT = new LinkedHashMap<String, String>();

  static {
    CONTEXT.put("xs", "http://www.w3.org/2001/XMLSchema");
    CONTEXT.put("fn", "http://www.w3.org/2005/xpath-functions");
    CONTEXT.put("local", "http://www.w3.org/2005/xquery-local-functions");
  }

  /**
   * @return The predeclared namespaces of the XQuery analysis, by prefix.
   */
  public static Map<String, String> getContext() {
    return CONTEXT;
  }
}
