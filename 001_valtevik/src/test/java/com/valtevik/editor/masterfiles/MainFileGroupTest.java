package com.valtevik.editor.masterfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

/**
 * A main file alone with its name is linked under its name; main files that share a name are
 * linked under their project paths, so the links do not clash.
 */
class MainFileGroupTest {

  @Test
  void filesSharingANameGetLinksNamedAfterTheirPaths() {
    assertEquals("main.xml", MainFileGroup.getLinkName(new Path("docs/main.xml"), false));
    assertEquals("docs_main.xml", MainFileGroup.getLinkName(new Path("docs/main.xml"), true));
    assertEquals("other_dir_main.xml", MainFileGroup.getLinkName(new Path("other/dir/main.xml"), true));
  }
}
