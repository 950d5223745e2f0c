// Stand-in for the absent core library: the advanced options of a transformer in a transformation scenario.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of a transformer in a transformation scenario.
 */
public abstract class AdvancedTransformerOptionsBase implements java.io.Serializable {
}
