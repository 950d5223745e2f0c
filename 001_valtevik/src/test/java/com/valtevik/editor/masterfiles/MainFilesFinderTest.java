package com.valtevik.editor.masterfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.junit.jupiter.api.Test;

/**
 * The files searched for main files are all the files under the container, at any depth, except
 * those in the main files folder and the hidden ones.
 */
class MainFilesFinderTest {

  /** A workspace resource answering only what the finder asks. */
  private static <T> T resource(Class<T> type, String path, boolean hidden, IResource... members) {
    return type.cast(Proxy.newProxyInstance(MainFilesFinderTest.class.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          switch (method.getName()) {
            case "members": return members;
            case "isHidden": return hidden;
            case "isDerived": case "isTeamPrivateMember": return false;
            case "getLocationURI": return URI.create("file:/ws" + path);
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return path;
          }
        }));
  }

  @Test
  void filesUnderTheProjectExceptTheMainFilesFolderAndHiddenOnesAreSearched() throws Exception {
    IFile link = resource(IFile.class, "/p/_MainFiles_/a.xml", false);
    IFolder mainFiles = resource(IFolder.class, "/p/_MainFiles_", false, link);
    IFile a = resource(IFile.class, "/p/a.xml", false);
    IFile b = resource(IFile.class, "/p/sub/b.xsl", false);
    IFile hidden = resource(IFile.class, "/p/sub/.c.xml", true);
    IFolder sub = resource(IFolder.class, "/p/sub", false, b, hidden);
    IProject project = resource(IProject.class, "/p", false, a, mainFiles, sub);

    List<URL> found = new MainFilesFinder(project, mainFiles).findFiles();

    assertEquals(Arrays.asList(new URL("file:/ws/p/a.xml"), new URL("file:/ws/p/sub/b.xsl")), found);
    assertEquals(Arrays.asList(new URL("file:/ws/p/_MainFiles_/a.xml")),
        new MainFilesFinder((IContainer) mainFiles, null).findFiles());
  }
}
