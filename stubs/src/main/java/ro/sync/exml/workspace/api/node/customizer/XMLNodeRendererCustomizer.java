// Stand-in for the absent core library: the customizer of how XML nodes are rendered.
package ro.sync.exml.workspace.api.node.customizer;

/**
 * The customizer of how XML nodes are rendered.
 */
public abstract class XMLNodeRendererCustomizer {

  /**
   * @param context An element proposed by content completion.
   * @return How to show it, or <code>null</code> to keep the default; a customizer overrides it.
   */
  public BasicRenderingInformation getRenderingInformation(
      ro.sync.contentcompletion.editor.ElementRenderingContext context) {
    return null;
  }
}
