/*
 * Syntax coloring of the plug-in's text editors: the damager and repairer that the presentation
 * reconciler of EditorAssistSupport uses for the "oXygen_content_type" partition and the default
 * one. The document is scanned with rules chosen by the content type: XML markup (comments,
 * processing instructions, CDATA sections, tags, attribute values inside tags, entity references)
 * for the XML family, strings and numbers for JSON. The editor keeps the repairer to refresh the
 * presentation when the color options change.
 */
package com.valtevik.editor.editors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationDamager;
import org.eclipse.jface.text.presentation.IPresentationRepairer;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.editors.text.EditorsUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;

/**
 * Colors the tokens of a document by content type.
 */
public class SyntaxColoringRepairer extends DefaultDamagerRepairer implements IPresentationDamager, IPresentationRepairer {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(SyntaxColoringRepairer.class);

  /**
   * The options.
   */
  private final Options options;

  /**
   * The content type colored.
   */
  private final String contentType;

  /**
   * Creates the repairer.
   *
   * @param options The options.
   * @param contentType The content type of the edited document, such as "text/xml".
   */
  public SyntaxColoringRepairer(Options options, String contentType) {
    super(createScanner(contentType));
    this.options = options;
    this.contentType = contentType;
    LOG.debug("Syntax coloring for " + contentType);
  }

  /**
   * @param contentType The content type.
   * @return The scanner with the rules of the content type.
   */
  private static RuleBasedScanner createScanner(String contentType) {
    RuleBasedScanner scanner = new XmlScanner();
    List<IRule> rules = new ArrayList<IRule>();
    if (contentType != null && contentType.contains("json")) {
      rules.add(new SingleLineRule("\"", "\"", token(new RGB(42, 0, 255), SWT.NONE), '\\'));
      rules.add(new NumberRule(token(new RGB(128, 0, 128), SWT.NONE)));
    } else {
      rules.add(new MultiLineRule("<!--", "-->", token(new RGB(0, 128, 0), SWT.NONE)));
      rules.add(new MultiLineRule("<![CDATA[", "]]>", token(new RGB(128, 128, 128), SWT.NONE)));
      rules.add(new MultiLineRule("<?", "?>", token(new RGB(128, 0, 128), SWT.NONE)));
      rules.add(new MultiLineRule("<!", ">", token(new RGB(0, 128, 128), SWT.NONE)));
      rules.add(new AttributeValueRule("\"", token(new RGB(153, 51, 0), SWT.NONE)));
      rules.add(new AttributeValueRule("'", token(new RGB(153, 51, 0), SWT.NONE)));
      rules.add(new SingleLineRule("&", ";", token(new RGB(150, 150, 0), SWT.NONE)));
      rules.add(new TagNameRule(token(new RGB(0, 0, 150), SWT.NONE)));
    }
    scanner.setRules(rules.toArray(new IRule[rules.size()]));
    return scanner;
  }

  /**
   * @param rgb The color.
   * @param style The SWT font style.
   * @return The token with that text attribute.
   */
  private static IToken token(RGB rgb, int style) {
    return new Token(new TextAttribute(EditorsUI.getSharedTextColors().getColor(rgb), null, style));
  }

  /**
   * @return The options.
   */
  public Options getOptions() {
    return options;
  }

  /**
   * @return The content type colored.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * The scanner, which tells whether it is inside a tag.
   */
  private static class XmlScanner extends RuleBasedScanner {

    /**
     * @return <code>true</code> when the nearest angle bracket before the offset read is a '&lt;'.
     */
    boolean isInTag() {
      try {
        for (int i = fOffset - 1; i >= 0; i--) {
          char c = fDocument.getChar(i);
          if (c == '<' || c == '>') {
            return c == '<';
          }
        }
      } catch (BadLocationException e) {
        LOG.debug(e.getMessage(), e);
      }
      return false;
    }
  }

  /**
   * Matches an attribute value: a quoted string inside a tag. A quote in the text between tags,
   * such as an apostrophe, starts no value.
   */
  private static class AttributeValueRule extends SingleLineRule {

    /**
     * @param quote The quote around the value.
     * @param token The token of attribute values.
     */
    AttributeValueRule(String quote, IToken token) {
      super(quote, quote, token);
    }

    @Override
    public IToken evaluate(org.eclipse.jface.text.rules.ICharacterScanner scanner, boolean resume) {
      return ((XmlScanner) scanner).isInTag() ? super.evaluate(scanner, resume) : Token.UNDEFINED;
    }
  }

  /**
   * Matches the start of a tag with its name: "&lt;a:b", "&lt;/a:b", and the end "&gt;" or "/&gt;".
   */
  private static class TagNameRule implements IRule {

    /**
     * The token of tag names.
     */
    private final IToken token;

    /**
     * @param token The token of tag names.
     */
    TagNameRule(IToken token) {
      this.token = token;
    }

    @Override
    public IToken evaluate(org.eclipse.jface.text.rules.ICharacterScanner scanner) {
      int c = scanner.read();
      int read = 1;
      if (c == '>') {
        return token;
      }
      if (c == '/') {
        c = scanner.read();
        read++;
        if (c == '>') {
          return token;
        }
        for (int i = 0; i < read; i++) {
          scanner.unread();
        }
        return Token.UNDEFINED;
      } else if (c != '<') {
        scanner.unread();
        return Token.UNDEFINED;
      } else {
        c = scanner.read();
        read++;
        if (c == '/') {
          c = scanner.read();
          read++;
        }
      }
      if (!Character.isLetter(c) && c != '_' && c != ':') {
        for (int i = 0; i < read; i++) {
          scanner.unread();
        }
        return Token.UNDEFINED;
      }
      do {
        c = scanner.read();
      } while (c != org.eclipse.jface.text.rules.ICharacterScanner.EOF
          && (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':'));
      scanner.unread();
      return token;
    }
  }
}
