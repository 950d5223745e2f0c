// Stand-in for the absent core library: computes which CSS rules of a style sheet match an element.
package ro.sync.ecss.css;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.batik.css.engine.sac.CSSChildSelector;
import org.apache.batik.css.engine.sac.CSSConditionFactory;
import org.apache.batik.css.engine.sac.CSSOneOfAttributeCondition;
import org.apache.batik.css.engine.sac.CSSPseudoElementSelector;
import org.apache.batik.css.engine.sac.CSSSelectorFactory;
import org.apache.batik.css.engine.sac.ExtendedSelector;
import org.apache.batik.css.parser.DefaultDocumentHandler;
import org.apache.batik.css.parser.Parser;
import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ro.sync.basic.io.IOUtil;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.node.AuthorParentNode;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Inspects the CSS rules of an element: the style sheet's CSS is parsed, and its selectors matched
 * against the element, by Batik's CSS parser and selector engine.
 */
public class CssInspector {

  /** A selector of a rule of the CSS, with the declarations of the rule. */
  private static class Rule {
    /** The selector. */
    private ExtendedSelector selector;
    /** The part of the selector that the element matches: all of it but a final pseudo-element. */
    private ExtendedSelector subject;
    /** The pseudo-element the selector ends in, such as "before", null for none. */
    private String pseudoElement;
    /** The CSS it comes from. */
    private String source;
    /** The position of the rule in the cascade order. */
    private int order;
    /** Name and value of each declaration. */
    private final List<String[]> declarations = new ArrayList<>();
  }

  /** The style sheet. */
  private final AuthorStyleSheet styleSheet;

  /**
   * @param styleSheet The style sheet.
   */
  public CssInspector(AuthorStyleSheet styleSheet) {
    this.styleSheet = styleSheet;
  }

  /**
   * Lists the rules that match the element, the most specific first, the properties that win the
   * cascade and the path of the element; the rules of its :before and :after pseudo-elements go
   * to their own tabs.
   *
   * @param node The element.
   * @param showEmptyRules Whether empty rules are shown.
   * @return The inspection result.
   */
  public CssInspectionResult inspect(AuthorParentNode node, boolean showEmptyRules) {
    if (!(node instanceof ElementNode) || styleSheet == null) {
      return new CssInspectionResult("", "", "", null);
    }
    Element element = toDom((ElementNode) node);
    List<Rule> matched = new ArrayList<>();
    List<Rule> before = new ArrayList<>();
    List<Rule> after = new ArrayList<>();
    int order = 0;
    for (CSSResource css : styleSheet.getCSSResources()) {
      for (Rule rule : parse(css.getCssURL())) {
        rule.order = order++;
        if (rule.subject.match(element, null) && (showEmptyRules || !rule.declarations.isEmpty())) {
          if (rule.pseudoElement == null) {
            matched.add(rule);
          } else if ("before".equals(rule.pseudoElement)) {
            before.add(rule);
          } else if ("after".equals(rule.pseudoElement)) {
            after.add(rule);
          }
        }
      }
    }
    Map<String, String> computed = new LinkedHashMap<>();
    String rules = toHTML(matched, computed);
    StringBuilder computedHTML = new StringBuilder("<code>");
    for (Map.Entry<String, String> property : computed.entrySet()) {
      computedHTML.append(escape(property.getKey())).append(": ").append(escape(property.getValue())).append(";<br/>");
    }
    computedHTML.append("</code>");
    StringBuilder path = new StringBuilder();
    for (AuthorNode n = node; n instanceof ElementNode; n = n.getParent()) {
      path.insert(0, escape(((ElementNode) n).getName()) + (path.length() > 0 ? " &gt; " : ""));
    }
    CssInspectionResult result = new CssInspectionResult(rules, computedHTML.toString(), path.toString(), null);
    if (!before.isEmpty()) {
      result.addPseudoElementHTML(true, 1, toHTML(before, new LinkedHashMap<>()));
    }
    if (!after.isEmpty()) {
      result.addPseudoElementHTML(false, 1, toHTML(after, new LinkedHashMap<>()));
    }
    return result;
  }

  /**
   * @param rules Matched rules; sorted here, the most specific first.
   * @param computed Where each property goes with the value of the first rule that sets it.
   * @return The rules as HTML, each with a link to its CSS.
   */
  private static String toHTML(List<Rule> rules, Map<String, String> computed) {
    rules.sort((a, b) -> a.selector.getSpecificity() != b.selector.getSpecificity()
        ? b.selector.getSpecificity() - a.selector.getSpecificity() : b.order - a.order);
    StringBuilder html = new StringBuilder();
    for (Rule rule : rules) {
      html.append("<div><a href=\"").append(escape(rule.source)).append("\">")
          .append(escape(rule.source.substring(rule.source.lastIndexOf('/') + 1))).append("</a><br/><code>")
          .append(escape(rule.selector.toString())).append(" {<br/>");
      for (String[] declaration : rule.declarations) {
        html.append("&nbsp;&nbsp;").append(escape(declaration[0])).append(": ")
            .append(escape(declaration[1])).append(";<br/>");
        computed.putIfAbsent(declaration[0], declaration[1]);
      }
      html.append("}</code></div>");
    }
    return html.toString();
  }

  /**
   * @param node An element of the model.
   * @return The element in a DOM copy of its whole document, for the selectors to match.
   */
  private static Element toDom(ElementNode node) {
    ElementNode root = node;
    while (root.getParent() instanceof ElementNode) {
      root = (ElementNode) root.getParent();
    }
    Document document;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      document = factory.newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
    Element[] found = new Element[1];
    document.appendChild(copy(root, document, node, found));
    return found[0];
  }

  /**
   * @return The DOM copy of an element of the model and of its descendants.
   */
  private static Element copy(ElementNode node, Document document, ElementNode wanted, Element[] found) {
    String namespace = node.getNamespace().isEmpty() ? null : node.getNamespace();
    Element element = document.createElementNS(namespace, node.getName());
    for (String name : node.getAttributeNames()) {
      element.setAttribute(name, node.getAttribute(name).getValue());
    }
    if (node == wanted) {
      found[0] = element;
    }
    for (AuthorNode child : node.getContentNodes()) {
      if (child instanceof ElementNode) {
        element.appendChild(copy((ElementNode) child, document, wanted, found));
      }
    }
    return element;
  }

  /**
   * @param url The URL of a CSS.
   * @return Its rules, one for each selector, in the order of the CSS; none when it can't be read.
   */
  private static List<Rule> parse(final String url) {
    final List<Rule> rules = new ArrayList<>();
    Parser parser = new Parser();
    parser.setSelectorFactory(CSSSelectorFactory.INSTANCE);
    parser.setConditionFactory(new CSSConditionFactory(null, "class", null, "id") {
      @Override
      public AttributeCondition createClassCondition(String namespaceURI, String value) {
        // A class is one of the words of the class attribute, whatever the element.
        return new CSSOneOfAttributeCondition("class", namespaceURI, true, value);
      }
    });
    parser.setDocumentHandler(new DefaultDocumentHandler() {
      private List<Rule> current = new ArrayList<>();

      @Override
      public void startSelector(SelectorList selectors) {
        current = new ArrayList<>();
        for (int i = 0; i < selectors.getLength(); i++) {
          Rule rule = new Rule();
          rule.selector = (ExtendedSelector) selectors.item(i);
          rule.subject = rule.selector;
          // The parser makes "title:before" a child selector whose child is the pseudo-element.
          if (rule.selector instanceof CSSChildSelector
              && ((CSSChildSelector) rule.selector).getSimpleSelector() instanceof CSSPseudoElementSelector) {
            CSSChildSelector child = (CSSChildSelector) rule.selector;
            rule.pseudoElement = ((CSSPseudoElementSelector) child.getSimpleSelector()).getLocalName().toLowerCase();
            rule.subject = (ExtendedSelector) child.getAncestorSelector();
          }
          rule.source = url;
          current.add(rule);
        }
      }

      @Override
      public void endSelector(SelectorList selectors) {
        rules.addAll(current);
        current = new ArrayList<>();
      }

      @Override
      public void property(String name, LexicalUnit value, boolean important) {
        for (Rule rule : current) {
          rule.declarations.add(new String[] {name, text(value) + (important ? " !important" : "")});
        }
      }
    });
    try {
      // The parser knows the pseudo-elements in the CSS 2 form, ":before", not "::before".
      String css = IOUtil.readURL(new URL(url), "UTF-8").replaceAll("(?i)::(before|after)\\b", ":$1");
      InputSource source = new InputSource(new StringReader(css));
      source.setURI(url);
      parser.parseStyleSheet(source);
    } catch (IOException | CSSException e) {
      // A CSS that can't be read or parsed gives the rules read so far.
    }
    return rules;
  }

  /**
   * @param unit A value as the parser gives it.
   * @return The value as CSS text.
   */
  private static String text(LexicalUnit unit) {
    StringBuilder text = new StringBuilder();
    for (LexicalUnit u = unit; u != null; u = u.getNextLexicalUnit()) {
      short type = u.getLexicalUnitType();
      boolean operator = type == LexicalUnit.SAC_OPERATOR_COMMA || type == LexicalUnit.SAC_OPERATOR_SLASH;
      if (text.length() > 0 && !operator) {
        text.append(' ');
      }
      switch (type) {
        case LexicalUnit.SAC_OPERATOR_COMMA:
          text.append(',');
          break;
        case LexicalUnit.SAC_OPERATOR_SLASH:
          text.append('/');
          break;
        case LexicalUnit.SAC_INHERIT:
          text.append("inherit");
          break;
        case LexicalUnit.SAC_INTEGER:
          text.append(u.getIntegerValue());
          break;
        case LexicalUnit.SAC_STRING_VALUE:
          text.append('"').append(u.getStringValue()).append('"');
          break;
        case LexicalUnit.SAC_URI:
          text.append("url(").append(u.getStringValue()).append(')');
          break;
        case LexicalUnit.SAC_ATTR:
          text.append("attr(").append(u.getStringValue()).append(')');
          break;
        case LexicalUnit.SAC_IDENT:
          text.append(u.getStringValue());
          break;
        case LexicalUnit.SAC_RGBCOLOR:
          text.append("rgb(").append(text(u.getParameters())).append(')');
          break;
        case LexicalUnit.SAC_FUNCTION:
        case LexicalUnit.SAC_COUNTER_FUNCTION:
        case LexicalUnit.SAC_COUNTERS_FUNCTION:
        case LexicalUnit.SAC_RECT_FUNCTION:
          text.append(u.getFunctionName()).append('(').append(text(u.getParameters())).append(')');
          break;
        default:
          // A number with its unit.
          float value = u.getFloatValue();
          text.append(value == (int) value ? Integer.toString((int) value) : Float.toString(value))
              .append(u.getDimensionUnitText());
      }
    }
    return text.toString();
  }

  /**
   * @param text Text.
   * @return The text with the HTML markup characters escaped.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
