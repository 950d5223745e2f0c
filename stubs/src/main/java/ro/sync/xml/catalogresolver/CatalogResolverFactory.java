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
}
