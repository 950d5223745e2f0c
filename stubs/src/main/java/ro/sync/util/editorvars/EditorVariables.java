// Stand-in for the absent core library: editor variables and their resolvers.
package ro.sync.util.editorvars;

import javax.xml.xpath.XPath;

import ro.sync.exml.zip.DefaultArchiveExtensionsRecognizer;
import ro.sync.util.ProjectURLProvider;

public class EditorVariables {
  private static FrameworkLocationResolver frameworkLocationResolver;
  private static RootMapResolver rootMapResolver;
  private static ConditionSetNameResolver conditionSetNameResolver;
  private static ProjectURLProvider projectURLProvider;
  private static DefaultArchiveExtensionsRecognizer archiveExtensionsRecognizer;
  private static XPath xpathEvaluator;
  private static CatalogUtilsAccess catalogUtilsAccess;

  public static void setFrameworkLocationResolver(FrameworkLocationResolver resolver) {
    frameworkLocationResolver = resolver;
  }

  public static FrameworkLocationResolver getFrameworkLocationResolver() {
    return frameworkLocationResolver;
  }

  public static void setRootMapResolver(RootMapResolver resolver) {
    rootMapResolver = resolver;
  }

  public static RootMapResolver getRootMapResolver() {
    return rootMapResolver;
  }

  public static void setConditionSetNameResolver(ConditionSetNameResolver resolver) {
    conditionSetNameResolver = resolver;
  }

  public static ConditionSetNameResolver getConditionSetNameResolver() {
    return conditionSetNameResolver;
  }

  public static void setProjectURLProvider(ProjectURLProvider provider) {
    projectURLProvider = provider;
  }

  public static ProjectURLProvider getProjectURLProvider() {
    return projectURLProvider;
  }

  public static void setArchiveExtensionsRecognizer(DefaultArchiveExtensionsRecognizer recognizer) {
    archiveExtensionsRecognizer = recognizer;
  }

  public static void setXpathEvaluator(XPath evaluator) {
    xpathEvaluator = evaluator;
  }

  public static XPath getXpathEvaluator() {
    return xpathEvaluator;
  }

  public static void setCatalogUtilsAccess(CatalogUtilsAccess access) {
    catalogUtilsAccess = access;
  }

  public static CatalogUtilsAccess getCatalogUtilsAccess() {
    return catalogUtilsAccess;
  }
}
