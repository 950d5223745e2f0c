// Stand-in for the absent core library: finds the profiling attributes that apply to a document type pattern.
package ro.sync.ecss.conditions;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.dita.DitaSupport;

public class ConditionsUtil {
  /**
   * @param documentTypePattern The document type pattern (a name, with * and ? wildcards).
   * @param infos The profiling attributes.
   * @param documentType The document type, may be null.
   * @param ditaSupport The DITA support.
   * @param conditionSet The condition set, may be null.
   * @return The attributes whose pattern matches the given one, or which match every type ("*").
   */
  public static List<ProfileConditionInfoPO> getMatchingConditions(String documentTypePattern,
      ProfileConditionInfoPO[] infos, Object documentType, DitaSupport ditaSupport, Object conditionSet) {
    List<ProfileConditionInfoPO> result = new ArrayList<ProfileConditionInfoPO>();
    if (infos != null) {
      for (ProfileConditionInfoPO info : infos) {
        String pattern = info.getDocumentTypePattern();
        if (pattern == null || "*".equals(pattern) || pattern.equals(documentTypePattern)
            || (documentTypePattern != null && documentTypePattern.matches(toRegex(pattern)))) {
          result.add(info);
        }
      }
    }
    return result;
  }

  private static String toRegex(String wildcard) {
    StringBuilder regex = new StringBuilder();
    for (char c : wildcard.toCharArray()) {
      if (c == '*') {
        regex.append(".*");
      } else if (c == '?') {
        regex.append('.');
      } else {
        regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
      }
    }
    return regex.toString();
  }
}
