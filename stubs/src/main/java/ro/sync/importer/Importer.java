// Stand-in for the absent core library: imports data from a source into XML; asked for a preview by the import pages.
package ro.sync.importer;

/** Imports data from a source into XML; the import pages ask it for a preview. */
public abstract class Importer {
  /** Computes a preview of the data and hands it to the preview listener. */
  public abstract void preview();
}
