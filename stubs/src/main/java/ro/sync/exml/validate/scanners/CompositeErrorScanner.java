// Stand-in for the absent core library: an error scanner that asks several scanners.
package ro.sync.exml.validate.scanners;

/**
 * An error scanner that asks several scanners.
 */
public class CompositeErrorScanner {}
