// Stand-in for the absent core library: state serializer.
package ro.sync.exml.serialize.state;

/**
 * State serializer.
 */
public class StateSerializer {
}
