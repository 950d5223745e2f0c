// Stand-in for the absent core library: link resolver.
package ro.sync.xml;

/**
 * Link resolver.
 */
public class LinkResolver {
}
