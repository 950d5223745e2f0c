// Stand-in for the absent core library: recognizer of archive file extensions.
package ro.sync.exml.zip;

public class DefaultArchiveExtensionsRecognizer {
}
