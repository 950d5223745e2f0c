// Stand-in for the absent core library: json schema loader.
package ro.sync.exml.editor.json;

/**
 * Json schema loader.
 */
public class JsonSchemaLoader {
}
