// Stand-in for the absent core library: listener on catalog problems.
package ro.sync.xml.catalogresolver;

public interface CatalogResolverListener {
  void catalogProblem(String message);
}
