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
 * expressions; the markup is searched only when the host searches elements.
 */
public class FindEngine {

  /** Finds the next match and selects it. */
  private static final int FIND = 4;

  /** Replaces the selected match. */
  private static final int REPLACE = 64;

  /** Replaces every match from the selection start: the match that a find selected and those after it. */
  private static final int REPLACE_ALL = 128;

  /** The markup of XML text: tags, comments, processing instructions and the marks of CDATA sections. */
  private static final Pattern MARKUP = Pattern.compile("<!--.*?-->|<!\\[CDATA\\[|\\]\\]>|<(?:[^>\"']|\"[^\"]*\"|'[^']*')*>", Pattern.DOTALL);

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
    List<Match> all = matches(pattern, text, replacement);
    List<Match> matches = new ArrayList<>();
    if (operation == REPLACE_ALL) {
      int from = viewport.getSelectionStart();
      for (Match match : all) {
        if (match.start >= from) {
          matches.add(match);
        }
      }
      // One edit, from the last match back, so that the offsets of the others stay right.
      viewport.getController().beginCompoundEdit();
      try {
        for (int i = matches.size() - 1; i >= 0; i--) {
          Match match = matches.get(i);
          viewport.getController().replaceText(match.start, match.end - match.start, match.value);
        }
      } finally {
        viewport.getController().endCompoundEdit();
      }
    } else if (operation == REPLACE) {
      int start = viewport.getSelectionStart();
      int end = viewport.getSelectionEnd();
      for (Match match : all) {
        if (start < end && match.start == start && match.end == end) {
          viewport.getController().replaceText(start, end - start, match.value);
          viewport.setCaretPosition(start, false);
          viewport.setCaretPosition(start + match.value.length(), true);
          matches.add(match);
        }
      }
    } else if (operation == FIND) {
      Match match = options.isForwardDirection() ? next(all, viewport.getSelectionEnd()) : previous(all, viewport.getSelectionStart());
      if (match == null && options.isWrap()) {
        match = options.isForwardDirection() ? next(all, 0) : previous(all, text.length() + 1);
      }
      if (match != null) {
        matches.add(match);
        viewport.setCaretPosition(match.start, false);
        viewport.setCaretPosition(match.end, true);
      }
    }
    host.setLastFoundOffset(matches.isEmpty() ? -1 : matches.get(matches.size() - 1).start);
    if (listener != null) {
      listener.totalMatchesFound(matches.size());
    }
    return !matches.isEmpty();
  }

  /**
   * @return The matches of the pattern with their replacements: in the whole text when the host
   *         searches elements, else in the text between the markup.
   */
  private List<Match> matches(Pattern pattern, String text, String replacement) {
    List<Match> matches = new ArrayList<>();
    Matcher markup = MARKUP.matcher(host.canSearchElements() ? "" : text);
    Matcher matcher = pattern.matcher(text).useTransparentBounds(true).useAnchoringBounds(false);
    int start = 0;
    while (start <= text.length()) {
      boolean markupFound = markup.find();
      matcher.region(start, markupFound ? markup.start() : text.length());
      int appended = 0;
      while (matcher.find()) {
        StringBuffer value = new StringBuffer();
        matcher.appendReplacement(value, replacement);
        matches.add(new Match(matcher.start(), matcher.end(), value.substring(matcher.start() - appended)));
        appended = matcher.end();
      }
      start = markupFound ? markup.end() : text.length() + 1;
    }
    return matches;
  }

  /**
   * @return The first match that starts at or after the offset, null if none.
   */
  private static Match next(List<Match> matches, int from) {
    for (Match match : matches) {
      if (match.start >= from) {
        return match;
      }
    }
    return null;
  }

  /**
   * @return The last match that starts before the offset, null if none.
   */
  private static Match previous(List<Match> matches, int before) {
    Match last = null;
    for (Match match : matches) {
      if (match.start < before) {
        last = match;
      }
    }
    return last;
  }

  /**
   * A match: its range in the text and its replacement.
   */
  private static class Match {
    /** The start offset. */
    final int start;
    /** The end offset. */
    final int end;
    /** The replacement. */
    final String value;

    Match(int start, int end, String value) {
      this.start = start;
      this.end = end;
      this.value = value;
    }
  }
}
