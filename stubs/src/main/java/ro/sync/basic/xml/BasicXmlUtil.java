// Stand-in for the absent core library: basic XML text helpers (escaping, names).
package ro.sync.basic.xml;

/**
 * Basic XML text helpers (escaping, names).
 */
public class BasicXmlUtil {}
