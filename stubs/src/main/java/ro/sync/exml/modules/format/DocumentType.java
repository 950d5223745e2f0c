// Stand-in for the absent core library: the document formats the core tells apart.
package ro.sync.exml.modules.format;

/**
 * The document formats the core tells apart.
 */
public enum DocumentType {
  /** XML documents. */
  XML,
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
  DITA,
  /** DITA-OT project files. */
  DITA_OT_PROJECT
}
