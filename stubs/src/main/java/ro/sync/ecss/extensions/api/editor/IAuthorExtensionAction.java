// Stand-in for the absent core library: an action declared by a document type extension.
package ro.sync.ecss.extensions.api.editor;

/**
 * An extension action; its properties (name, description, icon paths) are read by key.
 */
public interface IAuthorExtensionAction {

  /**
   * @param key The property key, for example "action_name" or "small_icon_path".
   * @return The property value, or null.
   */
  Object getValue(String key);
}
