// Stand-in for the absent core library: the customizer of how XML nodes are rendered.
package ro.sync.exml.workspace.api.node.customizer;

/**
 * The customizer of how XML nodes are rendered.
 */
public abstract class XMLNodeRendererCustomizer {}
