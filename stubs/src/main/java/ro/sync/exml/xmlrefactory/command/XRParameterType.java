// Stand-in for the absent core library: the types of the XML refactoring parameters.
package ro.sync.exml.xmlrefactory.command;

/**
 * Parameter types.
 */
public enum XRParameterType {
  TEXT, TEXT_CHOICE, BOOLEAN, NC_NAME, ELEMENT_NC_NAME, ATTRIBUTE_NC_NAME, NAMESPACE, XPATH,
  ELEMENT_LOCATION, ATTRIBUTE_LOCATION, XML_FRAGMENT, ELEMENT, ATTRIBUTE
}
