// Stand-in for the absent core library: the completion context of a DTD, read by Xerces.
package ro.sync.contentcompletion.xml.dtd;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.parsers.XMLGrammarPreparser;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.parser.XMLInputSource;

import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.LoadableCompletionContext;

/**
 * Reads a DTD with Xerces; each element it declares may be the root.
 */
public class DtdCompletionContext extends LoadableCompletionContext {
  @Override
  public void loadSchema(URL url) {
    List<CIElement> found = new ArrayList<CIElement>();
    loadException = null;
    try {
      XMLGrammarPreparser preparser = new XMLGrammarPreparser();
      preparser.registerPreparser(XMLGrammarDescription.XML_DTD, null);
      DTDGrammar grammar = (DTDGrammar) preparser.preparseGrammar(XMLGrammarDescription.XML_DTD,
          new XMLInputSource(null, url.toExternalForm(), null));
      XMLElementDecl decl = new XMLElementDecl();
      for (int i = grammar.getFirstElementDeclIndex(); i >= 0; i = grammar.getNextElementDeclIndex(i)) {
        if (grammar.getElementDecl(i, decl) && decl.name.rawname != null) {
          found.add(new CIElement(decl.name.rawname, null));
        }
      }
    } catch (Exception e) {
      loadException = e;
    }
    elements = found;
  }
}
