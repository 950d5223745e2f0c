// Stand-in for the absent core library: a document-type extension panel that gives its options.
package ro.sync.exml.options.frameworks.extensions;

public interface ExtensionOptions {
  /** @return The options the panel holds. */
  Object getOptions();
}
