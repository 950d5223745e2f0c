// Stand-in for the absent core library: the parameters of a transformation, in order.
package ro.sync.xml.transformer;

import java.util.LinkedHashSet;

import ro.sync.exml.editor.xmleditor.transform.TransformationParameter;

/**
 * An ordered set of transformation parameters.
 */
public class ParameterSet extends LinkedHashSet<TransformationParameter> {
  private static final long serialVersionUID = 1L;
}
