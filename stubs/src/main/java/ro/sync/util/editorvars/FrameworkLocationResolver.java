// Stand-in for the absent core library: resolver of framework locations.
package ro.sync.util.editorvars;

public interface FrameworkLocationResolver {
  String getFrameworkLocation(String frameworkName);
}
