package org.apache.xerces.impl;

/**
 * Holds parser property names built on OXYGEN_PROPERTY_PREFIX; each constant's Javadoc gives the
 * value type the property expects. Only constants are declared and the class is never
 * instantiated.
 */
public final class OxygenXercesParserConfigurationProperties {

  /**
   * Property prefix.
   */
  public static final String OXYGEN_PROPERTY_PREFIX = "http://valtevik.com/xml/properties/";

  /**
   * Allowed target folders for external entities resolution.
   * 
   * Example:
   * 
   * <code>/tmp/topic1:/tmp/topic2</code>
   * 
   * Type: String
   */
  public static final String EXTERNAL_ENTITY_TARGET_FOLDER_ALLOWLIST = OxygenXercesParserConfigurationProperties.OXYGEN_PROPERTY_PREFIX
      + "external-entities-target-folder-allowlist";

  /**
   * Implements an {@link OxygenUrlConnectionOpener} to be used for opening a URL
   * connection.
   * 
   * Type: {@link OxygenUrlConnectionOpener}
   */
  public static final String URL_CONNECTION_OPENER = OxygenXercesParserConfigurationProperties.OXYGEN_PROPERTY_PREFIX
      + "url_connection_opener";

  /**
   * No instances.
   */
  private OxygenXercesParserConfigurationProperties() {
    // No instances.
  }
}
