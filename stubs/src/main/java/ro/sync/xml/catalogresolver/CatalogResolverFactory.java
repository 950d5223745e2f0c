// Stand-in for the absent core library: factory of the catalog resolvers.
package ro.sync.xml.catalogresolver;

public class CatalogResolverFactory {
  private static EditorCatalogResolver editorResolver;
  private static CatalogResolverListener listener;

  public static void setEditorResolver(EditorCatalogResolver resolver) {
    editorResolver = resolver;
  }

  public static EditorCatalogResolver getEditorResolver() {
    return editorResolver;
  }

  public static void setListener(CatalogResolverListener l) {
    listener = l;
  }

  public static CatalogResolverListener getListener() {
    return listener;
  }

  /**
   * @return The resolver of the entities: the editor resolver, or one that resolves nothing.
   */
  public static EditorCatalogResolver getEntityResolver() {
    return editorResolver != null ? editorResolver : new EditorCatalogResolver(null);
  }

  /**
   * @return The resolver of the URIs: the editor resolver, or one that resolves nothing.
   */
  public static EditorCatalogResolver getResourceURIResolver() {
    return getEntityResolver();
  }

  /**
   * Called after a file was saved, in case it was a catalog. The editor resolver asks the
   * platform for every resolution, so nothing is cached here to be reloaded.
   */
  public static void checkForChanges() {
    // Nothing cached.
  }
}
