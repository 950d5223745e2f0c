// Stand-in for the absent core library: the translations of a framework extension.
package ro.sync.ecss.extensions.api;

/**
 * Translates the messages of a framework; keys are written as ${i18n(key)}.
 */
public interface AuthorResourceBundle {
  /**
   * @param key the message key.
   * @return the message.
   */
  String getMessage(String key);

  /**
   * Replaces the ${i18n(key)} references in a text with their messages.
   * @param text the text.
   * @return the text with the messages.
   */
  default String composeMessage(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    int from = 0;
    int start;
    while ((start = text.indexOf("${i18n(", from)) >= 0) {
      int end = text.indexOf(")}", start);
      if (end < 0) {
        break;
      }
      sb.append(text, from, start).append(getMessage(text.substring(start + 7, end)));
      from = end + 2;
    }
    return sb.append(text.substring(from)).toString();
  }
}
