// Stand-in for the absent core library: the scanner that validates a JSON document against its JSON schema.
package ro.sync.exml.validate.scanners.json;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.everit.json.schema.Schema;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONObject;
import org.json.JSONTokener;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.validate.ErrorScanner;

/**
 * The scanner that validates a JSON document against the detected JSON schema with the everit
 * JSON Schema validator; each violation is placed at the value its JSON pointer names.
 */
public class JSONSchemaErrorScanner extends ErrorScanner {

  /** The position that org.json's tokener and its errors end with. */
  private static final Pattern POSITION = Pattern.compile("at \\d+ \\[character (\\d+) line (\\d+)\\]$");

  /** The detection result. */
  private final JSONSchemaDetectionResult detection;

  /**
   * @param detection The detection result.
   */
  public JSONSchemaErrorScanner(JSONSchemaDetectionResult detection) {
    this.detection = detection;
  }

  /** @return The detection result. */
  public JSONSchemaDetectionResult getDetection() {
    return detection;
  }

  /**
   * Validates the document against the schema, resolved against the document's location.
   *
   * @return The violations, or the reason the schema cannot be used.
   */
  @Override
  public List<DocumentPositionedInfo> scan(String systemId, String content) {
    List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();
    Schema schema;
    try {
      URL url = systemId == null ? new URL(detection.getSchemaURL()) : new URL(new URL(systemId), detection.getSchemaURL());
      JSONObject json;
      try (InputStream in = url.openStream()) {
        json = new JSONObject(new JSONTokener(new InputStreamReader(in, StandardCharsets.UTF_8)));
      }
      schema = SchemaLoader.builder().schemaJson(json).resolutionScope(url.toString()).build().load().build();
    } catch (Exception e) {
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL,
          "Cannot read the JSON schema " + detection.getSchemaURL() + ": " + e.getMessage(), systemId));
      return problems;
    }
    try {
      schema.validate(new JSONTokener(content).nextValue());
    } catch (ValidationException e) {
      addViolations(e, content, systemId, problems);
    }
    return problems;
  }

  /**
   * @param e A violation, possibly made of others.
   * @param content The document.
   * @param systemId The document's system ID.
   * @param problems Receives the innermost violations.
   */
  private static void addViolations(ValidationException e, String content, String systemId,
      List<DocumentPositionedInfo> problems) {
    if (!e.getCausingExceptions().isEmpty()) {
      for (ValidationException cause : e.getCausingExceptions()) {
        addViolations(cause, content, systemId, problems);
      }
      return;
    }
    int[] position = locate(content, e.getPointerToViolation());
    problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(), systemId,
        position[0], position[1]));
  }

  /**
   * @param content A JSON document.
   * @param pointer A JSON pointer in it, such as "#/books/0/title".
   * @return The line and column of the value the pointer names, {-1, -1} when it is not found.
   */
  private static int[] locate(String content, String pointer) {
    try {
      JSONTokener tokener = new JSONTokener(content);
      String path = pointer == null ? "" : pointer.replaceFirst("^#", "");
      for (String token : path.isEmpty() ? new String[0] : path.substring(1).split("/", -1)) {
        token = token.replace("~1", "/").replace("~0", "~");
        char c = tokener.nextClean();
        boolean found = false;
        if (c == '{') {
          char next = tokener.nextClean();
          while (!found && next != '}' && next != 0) {
            tokener.back();
            String key = String.valueOf(tokener.nextValue());
            tokener.nextClean();
            found = key.equals(token);
            if (!found) {
              tokener.nextValue();
              next = tokener.nextClean() == ',' ? tokener.nextClean() : '}';
            }
          }
        } else if (c == '[' && token.matches("\\d+")) {
          int index = Integer.parseInt(token);
          for (int i = 0; i < index; i++) {
            tokener.nextValue();
            tokener.nextClean();
          }
          found = true;
        }
        if (!found) {
          return new int[] {-1, -1};
        }
      }
      tokener.nextClean();
      return position(tokener.toString());
    } catch (RuntimeException e) {
      return new int[] {-1, -1};
    }
  }

  /**
   * @param text The text of an org.json tokener or of its error, which ends with its position.
   * @return The line and column of the character read last, {-1, -1} when the text has none.
   */
  public static int[] position(String text) {
    Matcher m = POSITION.matcher(text == null ? "" : text.trim());
    if (!m.find()) {
      return new int[] {-1, -1};
    }
    int line = Integer.parseInt(m.group(2));
    // The tokener counts the first line from 1 and the others from 0.
    int column = Integer.parseInt(m.group(1)) - (line == 1 ? 1 : 0);
    return new int[] {line, Math.max(column, 1)};
  }
}
