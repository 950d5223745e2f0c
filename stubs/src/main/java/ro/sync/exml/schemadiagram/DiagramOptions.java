// Stand-in for the absent core library: the display options of a schema diagram.
package ro.sync.exml.schemadiagram;

public class DiagramOptions {
}
