// Stand-in for the absent core library: the find/replace engine.
package ro.sync.find.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.component.find.SearchHost;
import ro.sync.find.FindOptions;
import ro.sync.find.FindReplaceListener;

/**
 * Runs find/replace operations over the text of a search host's viewport, with JDK regular
 * expressions.
 */
public class FindEngine {

  /** Finds the next match and selects it. */
  private static final int FIND = 4;

  /** Replaces the selected match. */
  private static final int REPLACE = 64;

  /** Replaces every match from the selection start: the match that a find selected and those after it. */
  private static final int REPLACE_ALL = 128;

  /** The searched host. */
  private final SearchHost host;

  /**
   * @param host the searched host.
   * @param inSelection search only the selection.
   */
  public FindEngine(SearchHost host, boolean inSelection) {
    this.host = host;
  }

  /**
   * @param operation the operation code: 4 find, 64 replace the selected match, 128 replace all.
   * @param find the searched text.
   * @param replace the replacement.
   * @param options the options.
   * @param listener told of the matches, may be null.
   * @return true if something was found.
   */
  public boolean findReplace(int operation, String find, String replace, FindOptions options,
      FindReplaceListener listener) {
    AuthorViewport viewport = host.getHost() != null ? host.getHost().getAuthorViewport() : null;
    if (viewport == null || find == null || find.isEmpty()) {
      return false;
    }
    AbstractDocument.Content content = viewport.getController().getDocumentNode().getContent();
    String text;
    Pattern pattern;
    try {
      text = content.getString(0, content.length() - 1);
      String expression = options.isRegexp() ? find : Pattern.quote(find);
      if (options.isWholeWord()) {
        expression = "\\b" + expression + "\\b";
      }
      pattern = Pattern.compile(expression, options.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    } catch (BadLocationException | PatternSyntaxException e) {
      return false;
    }
    String replacement = replace == null ? "" : options.isRegexp() ? replace : Matcher.quoteReplacement(replace);
    Matcher matcher = pattern.matcher(text);
    List<int[]> matches = new ArrayList<>();
    if (operation == REPLACE_ALL) {
      int from = viewport.getSelectionStart();
      while (from <= text.length() && matcher.find(from)) {
        matches.add(new int[] {matcher.start(), matcher.end()});
        from = matcher.end() > matcher.start() ? matcher.end() : matcher.end() + 1;
      }
      // From the last match back, so that the offsets of the others stay right.
      for (int i = matches.size() - 1; i >= 0; i--) {
        int[] match = matches.get(i);
        Matcher one = pattern.matcher(text);
        one.find(match[0]);
        StringBuffer value = new StringBuffer();
        one.appendReplacement(value, replacement);
        viewport.getController().replaceText(match[0], match[1] - match[0], value.substring(match[0]));
      }
    } else if (operation == REPLACE) {
      int start = viewport.getSelectionStart();
      int end = viewport.getSelectionEnd();
      if (start < end && matcher.region(start, end).matches()) {
        StringBuffer value = new StringBuffer();
        matcher.appendReplacement(value, replacement);
        String inserted = value.substring(start);
        viewport.getController().replaceText(start, end - start, inserted);
        viewport.setCaretPosition(start, false);
        viewport.setCaretPosition(start + inserted.length(), true);
        matches.add(new int[] {start, start + inserted.length()});
      }
    } else if (operation == FIND) {
      int[] match = options.isForwardDirection() ? next(matcher, viewport.getSelectionEnd(), text.length())
          : previous(matcher, viewport.getSelectionStart());
      if (match == null && options.isWrap()) {
        match = options.isForwardDirection() ? next(matcher, 0, text.length()) : previous(matcher, text.length() + 1);
      }
      if (match != null) {
        matches.add(match);
        viewport.setCaretPosition(match[0], false);
        viewport.setCaretPosition(match[1], true);
      }
    }
    host.setLastFoundOffset(matches.isEmpty() ? -1 : matches.get(matches.size() - 1)[0]);
    if (listener != null) {
      listener.totalMatchesFound(matches.size());
    }
    return !matches.isEmpty();
  }

  /**
   * @return The first match that starts at or after the offset, null if none.
   */
  private static int[] next(Matcher matcher, int from, int length) {
    return from <= length && matcher.find(from) ? new int[] {matcher.start(), matcher.end()} : null;
  }

  /**
   * @return The last match that starts before the offset, null if none.
   */
  private static int[] previous(Matcher matcher, int before) {
    int[] last = null;
    matcher.reset();
    while (matcher.find() && matcher.start() < before) {
      last = new int[] {matcher.start(), matcher.end()};
    }
    return last;
  }
}
