// Stand-in for the absent core library: the default handler of custom protocols.
package ro.sync.net.protocol.custom;

public class DefaultCustomProtocolHandler {
}
