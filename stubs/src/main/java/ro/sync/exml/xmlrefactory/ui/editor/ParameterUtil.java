// Stand-in for the absent core library: helpers over the parameters of a refactoring operation.
package ro.sync.exml.xmlrefactory.ui.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.InvalidValueException;
import ro.sync.exml.xmlrefactory.command.ParameterException;
import ro.sync.exml.xmlrefactory.command.ParameterValues;

/**
 * Parameter helpers.
 */
public class ParameterUtil {

  /**
   * @param operation The operation.
   * @return Its parameters and their children that have an editor, in order.
   */
  public static List<IXRParameter> getEditableParameters(IXMLRefactoryOperation operation) {
    List<IXRParameter> result = new ArrayList<IXRParameter>();
    collect(operation.getParameters(), result);
    return result;
  }

  private static void collect(IXRParameter[] params, List<IXRParameter> result) {
    if (params != null) {
      for (IXRParameter p : params) {
        if (p.getParameters() != null && p.getParameters().length > 0) {
          collect(p.getParameters(), result);
        } else {
          result.add(p);
        }
      }
    }
  }

  /**
   * @param parameter The parameter.
   * @return Its possible values as a list, <code>null</code> if it has none.
   */
  public static List<Object> getProposals(IXRParameter parameter) {
    Object[] values = parameter.getPossibleValues();
    return values != null ? Arrays.asList(values) : null;
  }

  /**
   * @param fragment An XML fragment.
   * @return The fragment with its line ends made uniform and trimmed.
   */
  public static String normalizeFragment(String fragment) {
    return fragment == null ? null : fragment.replace("\r\n", "\n").replace('\r', '\n').trim();
  }

  /**
   * Validates the stored value of each editable parameter.
   *
   * @param operation The operation.
   * @throws ParameterException If a value is not valid.
   */
  public static void validateValues(IXMLRefactoryOperation operation) throws ParameterException {
    for (IXRParameter p : getEditableParameters(operation)) {
      String value = ParameterValues.getInstance().getSelectedValue(p.getName());
      try {
        p.validateValue(value);
      } catch (InvalidValueException e) {
        throw new ParameterException(e.getMessage());
      }
    }
  }

  /**
   * The values are kept in the parameter values; nothing further is stored.
   *
   * @param operation The operation.
   */
  public static void storeValues(IXMLRefactoryOperation operation) {
    // Values live in ParameterValues.
  }
}
