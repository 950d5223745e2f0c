/*
 * The XSD editor in the Eclipse workbench: start.sh runs the workbench with the plug-in, the XSD
 * editor probe tries the editor on a schema as a user would and writes down what it saw, then
 * closes the workbench. One workbench run serves all the tests, and signs an XML file of the
 * workspace on the way.
 */
package com.valtevik.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a schema in the XSD editor of the workbench.
 */
class XsdEditorInWorkbenchTest {

  /**
   * A schema with global elements, types, a group and an attribute group, and two prefixes.
   */
  private static final String SCHEMA = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
      + " xmlns:lib='urn:example:library' targetNamespace='urn:example:library'>"
      + "<xs:element name='library'><xs:complexType><xs:sequence>"
      + "<xs:element ref='lib:book' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element>"
      + "<xs:element name='book' type='lib:bookType'/>"
      + "<xs:complexType name='bookType'><xs:group ref='lib:bookContent'/>"
      + "<xs:attributeGroup ref='lib:bookAttributes'/></xs:complexType>"
      + "<xs:simpleType name='isbnType'><xs:restriction base='xs:string'/></xs:simpleType>"
      + "<xs:group name='bookContent'><xs:sequence><xs:element name='title' type='xs:string'/>"
      + "</xs:sequence></xs:group>"
      + "<xs:attributeGroup name='bookAttributes'><xs:attribute name='id' type='xs:ID'/></xs:attributeGroup>"
      + "</xs:schema>";

  /**
   * What the probe saw.
   */
  private static final Properties report = new Properties();

  /**
   * The errors of the plug-in in the workspace log.
   */
  private static List<String> errors;

  /**
   * Starts the workbench with the probe and reads its report and the workspace log.
   *
   * @param tmp Workspace, configuration, schema and report of the run.
   * @throws Exception When the workbench can't be started.
   */
  @BeforeAll
  static void tryTheEditorInTheWorkbench(@TempDir Path tmp) throws Exception {
    Path plugin = PluginStartsTest.pluginBundle();
    Path schema = Files.writeString(tmp.resolve("library.xsd"), SCHEMA);
    Path workspace = tmp.resolve("workspace");
    Path result = tmp.resolve("xsd-probe.properties");
    Path console = tmp.resolve("console.log");
    Path keystore = tmp.resolve("signer.p12");
    Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
        "-alias", "signer", "-dname", "CN=Signer", "-keyalg", "RSA", "-storetype", "PKCS12", "-keystore", keystore.toString(),
        "-storepass", "secret", "-keypass", "secret").inheritIO().start();
    assertEquals(0, keytool.waitFor(), "keytool made no key store");
    ProcessBuilder builder = new ProcessBuilder("bash", "start.sh", workspace.toString(), plugin.toString());
    builder.environment().put("JAVA_OPTS", "-Dvaltevik.xsdprobe=" + result + " -Dvaltevik.xsdprobe.schema=" + schema
        + " -Dvaltevik.xsdprobe.exit=true -Dvaltevik.xsdprobe.keystore=" + keystore);
    builder.environment().put("HOST_CONFIGURATION", tmp.resolve("configuration").toString());
    builder.redirectErrorStream(true).redirectOutput(console.toFile());
    Process process = builder.start();
    boolean ended = process.waitFor(5, TimeUnit.MINUTES);
    if (!ended) {
      process.descendants().forEach(ProcessHandle::destroyForcibly);
      process.destroyForcibly();
    }
    String output = Files.readString(console);
    assertTrue(ended, "The workbench did not close within 5 minutes:\n" + output);
    assertTrue(Files.exists(result), "The XSD editor probe wrote no report:\n" + output);
    try (InputStream in = Files.newInputStream(result)) {
      report.load(in);
    }
    assertEquals(null, report.getProperty("error"), "The probe failed:\n" + output);
    errors = PluginStartsTest.pluginErrors(workspace.resolve(".metadata/.log"));
  }

  @Test
  void anXsdFileOpensInTheXsdEditorWithTextAndDesignPages() {
    assertEquals("com.valtevik.editor.editors.xsd.XSDEditor", report.getProperty("editor"));
    assertEquals("Text,Design", report.getProperty("pages"));
  }

  @Test
  void theViewsThatTheDesignPageShowsOpenUnderTheIdsTheirClassesForm() {
    assertEquals("com.valtevik.editor.view.AttributesWorkbenchView", report.getProperty("view.AttributesView"));
    assertEquals("com.valtevik.editor.view.FacetsView", report.getProperty("view.FacetsView"));
  }

  @Test
  void theTextPageShowsTheSchemaDiagramWhereThePositionOptionPlacesIt() {
    assertEquals("vertical diagram,text", report.getProperty("position.0"));
    assertEquals("horizontal text,diagram", report.getProperty("position.1"));
    assertEquals("vertical text,diagram", report.getProperty("position.2"));
    assertEquals("horizontal diagram,text", report.getProperty("position.3"));
  }

  @Test
  void theComponentsTreeOfTheDesignPageListsTheGlobalComponents() {
    assertEquals("book,bookAttributes,bookContent,bookType,isbnType,library", report.getProperty("outline"));
  }

  @Test
  void theNamespacesDialogListsThePrefixesAndRefusesAPrefixUsedTwice() {
    assertEquals("lib=urn:example:library,xs=http://www.w3.org/2001/XMLSchema", report.getProperty("namespaces"));
    assertEquals("Duplicate_prefix 'xs'", report.getProperty("duplicate.message"));
    assertEquals("true", report.getProperty("duplicate.dialog.open"), "The dialog stays open");
  }

  @Test
  void signOnAWorkspaceXmlFileInsertsTheSignatureIntoTheShownText() {
    String signed = report.getProperty("signed");
    assertTrue(signed.contains("<title>Dune</title>") && signed.contains("SignatureValue"), signed);
  }

  @Test
  void editCopyCopiesTheWordSelectedOnTheTextPage() {
    assertEquals("Dune", report.getProperty("copied"));
  }

  @Test
  void theXmlRefactoringCommandTakesASchemaOfTheWorkspace() {
    assertEquals("true", report.getProperty("refactoring"));
  }

  @Test
  void theWorkspaceLogHasNoExceptionOfThePlugin() {
    assertTrue(errors.isEmpty(), "Exceptions of the plug-in in the workspace log:\n" + String.join("\n", errors));
  }
}
