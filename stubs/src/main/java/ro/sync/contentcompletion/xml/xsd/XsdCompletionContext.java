// Stand-in for the absent core library: the completion context of an XML Schema, loaded by Xerces.
package ro.sync.contentcompletion.xml.xsd;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;

import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.LoadableCompletionContext;

/**
 * Loads an XML Schema with Xerces; its global elements are the root elements.
 */
public class XsdCompletionContext extends LoadableCompletionContext {
  @Override
  public void loadSchema(URL url) {
    final List<CIElement> found = new ArrayList<CIElement>();
    final String[] error = new String[1];
    loadException = null;
    try {
      XMLSchemaLoader loader = new XMLSchemaLoader();
      loader.setParameter("error-handler", new DOMErrorHandler() {
        @Override
        public boolean handleError(DOMError e) {
          if (e.getSeverity() != DOMError.SEVERITY_WARNING && error[0] == null) {
            error[0] = e.getMessage();
          }
          return true;
        }
      });
      XSModel model = loader.loadURI(url.toExternalForm());
      if (model != null) {
        XSNamedMap map = model.getComponents(XSConstants.ELEMENT_DECLARATION);
        for (int i = 0; i < map.getLength(); i++) {
          XSElementDeclaration decl = (XSElementDeclaration) map.item(i);
          CIElement element = new CIElement(decl.getName(), decl.getNamespace());
          XSObjectList annotations = decl.getAnnotations();
          if (annotations != null && annotations.getLength() > 0) {
            element.setAnnotation(((XSAnnotation) annotations.item(0)).getAnnotationString());
          }
          found.add(element);
        }
      }
      if (error[0] != null) {
        loadException = new Exception(error[0]);
      }
    } catch (Exception e) {
      loadException = e;
    }
    elements = found;
  }
}
