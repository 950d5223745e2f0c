// Stand-in for the absent core library: bundle of the Author extensions of a document type.
package ro.sync.ecss.extensions.api;

public abstract class ExtensionsBundle {
}
