// Stand-in for the absent core library: finds the JSON schemas associated with a JSON document.
package ro.sync.exml.editor.json;

import java.net.MalformedURLException;
import java.net.URL;

import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.exml.editor.validate.ValidationTarget;
import ro.sync.exml.validate.scanners.json.JSONSchemaDetectionResult;

/**
 * Finds the JSON schema that a JSON document names in its "$schema" property.
 */
public class JsonSchemaLoader {

  /**
   * @param editor The editor of the document.
   * @return The schema the document names, resolved against its location; none when it names none.
   */
  public static SchemaDescriptor[] loadDescriptors(ValidationTarget editor) {
    JSONSchemaDetectionResult detection = JSONSchemaDetector.detect(null, editor.createReader());
    if (detection.isSchemaDetected()) {
      try {
        String systemId = editor.getSystemId();
        URL url = systemId == null ? new URL(detection.getSchemaURL()) : new URL(new URL(systemId), detection.getSchemaURL());
        return new SchemaDescriptor[] {new SchemaDescriptor(new URL[] {url})};
      } catch (MalformedURLException e) {
        // Not a location that can be opened.
      }
    }
    return new SchemaDescriptor[0];
  }
}
