// Stand-in for the absent core library: resolver of the current condition set.
package ro.sync.util.editorvars;

public interface ConditionSetNameResolver {
  String getCurrentConditionSetName(String editorLocation);
}
