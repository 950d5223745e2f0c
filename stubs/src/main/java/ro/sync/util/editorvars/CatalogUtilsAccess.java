// Stand-in for the absent core library: access to the XML catalogs for editor variables.
package ro.sync.util.editorvars;

public interface CatalogUtilsAccess {
  String getCatalogs();
}
