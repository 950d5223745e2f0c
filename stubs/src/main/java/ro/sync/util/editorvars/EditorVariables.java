// Stand-in for the absent core library: editor variables and their resolvers.
package ro.sync.util.editorvars;

import javax.xml.xpath.XPath;

import ro.sync.exml.options.Options;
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

  /**
   * Expands the editor variables defined on the Custom Editor Variables preference page, then
   * those that name the current file: ${cfdu} (the URL of its folder),
   * ${cfd} (the path of its folder), ${cf} (its path), ${cfn} (its name without extension),
   * ${cfne} (its name) and ${cfu} (its URL).
   *
   * @param text The text with variables, or <code>null</code>.
   * @param currentFileURL The URL of the current file, or <code>null</code>.
   * @return The expanded text.
   */
  public static String expandEditorVariables(String text, String currentFileURL) {
    // The variables of the Custom Editor Variables preference page first: their values may use
    // the others.
    if (text != null && text.indexOf("${") >= 0) {
      for (Object v : Options.getInstance().getObjectArrayProperty("user.defined.editor.variables",
          UserEditorVariablePO.class)) {
        UserEditorVariablePO variable = (UserEditorVariablePO) v;
        text = text.replace("${" + variable.getVarName() + "}", variable.getVarValue());
      }
    }
    if (text == null || currentFileURL == null || text.indexOf("${") < 0) {
      return text;
    }
    String url = currentFileURL;
    int slash = url.lastIndexOf('/');
    String folderUrl = slash >= 0 ? url.substring(0, slash) : "";
    String name = slash >= 0 ? url.substring(slash + 1) : url;
    int dot = name.lastIndexOf('.');
    String baseName = dot >= 0 ? name.substring(0, dot) : name;
    String path = url;
    String folderPath = folderUrl;
    if (url.startsWith("file:")) {
      try {
        java.io.File file = new java.io.File(new java.net.URL(url).toURI());
        path = file.getPath();
        folderPath = file.getParent() != null ? file.getParent() : "";
      } catch (java.net.MalformedURLException | java.net.URISyntaxException | IllegalArgumentException e) {
        // Keep the URL forms.
      }
    }
    return text.replace("${cfdu}", folderUrl).replace("${cfd}", folderPath).replace("${cfne}", name)
        .replace("${cfn}", baseName).replace("${cfu}", url).replace("${cf}", path);
  }

  /**
   * How editor variables are resolved.
   */
  public enum ResolutionMode {
    /** Resolve every variable the context knows. */
    DEFAULT
  }

  /**
   * Reduces a file path to a form relative to the frameworks folder. Without a known frameworks
   * folder the path is given back as it is.
   *
   * @param path The file path or URL.
   * @return The path, with the frameworks folder replaced by ${frameworks} when it starts with it.
   */
  public static String makeFileRelative2Frameworks(String path) {
    String frameworks = frameworkLocationResolver != null ? frameworkLocationResolver.getFrameworkLocation(null) : null;
    if (path != null && frameworks != null && !frameworks.isEmpty() && path.startsWith(frameworks)) {
      return "${frameworks}" + path.substring(frameworks.length());
    }
    return path;
  }

  /**
   * @param variable An editor variable in its ${...} form.
   * @return What it stands for, the variable itself when it is not a known one.
   */
  public static String getDescription(String variable) {
    String[][] known = {
      {"${cfdu}", "Current file directory URL"}, {"${cfd}", "Current file directory"},
      {"${cfu}", "Current file URL"}, {"${cf}", "Current file"},
      {"${cfn}", "Current file name without extension"}, {"${cfne}", "Current file name with extension"},
      {"${pdu}", "Project directory URL"}, {"${pd}", "Project directory"},
    };
    for (String[] k : known) {
      if (k[0].equals(variable)) {
        return k[1];
      }
    }
    return variable;
  }

  /** @return true if the text may hold an editor variable, that is it contains "${". */
  public static boolean possiblyContainsEditorVariable(String text) {
    return text != null && text.contains("${");
  }
}
