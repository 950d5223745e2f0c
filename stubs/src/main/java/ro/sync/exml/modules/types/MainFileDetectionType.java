// Stand-in for the absent core library: the kinds of resources whose main files can be detected.
package ro.sync.exml.modules.types;

/**
 * The kinds of resources whose main files can be detected.
 */
public enum MainFileDetectionType {
  /** XML documents. */
  XML_DOCUMENTS,
  /** XSLT stylesheets. */
  XSLT,
  /** XML schemas. */
  XML_SCHEMA,
  /** WSDL documents. */
  WSDL,
  /** RELAX NG schemas. */
  RELAX_NG,
  /** Schematron schemas. */
  SCHEMATRON,
  /** DITA maps and topics. */
  DITA_RESOURCE,
  /** DITA-OT project files. */
  DITA_OT_PROJECT
}
