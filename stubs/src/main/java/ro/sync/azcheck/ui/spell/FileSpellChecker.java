// Stand-in for the absent core library: spell checks the files under a directory.
package ro.sync.azcheck.ui.spell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.sync.find.FileSearchScope;
import ro.sync.find.SearchCancelledException;
import ro.sync.find.SearchListener;
import ro.sync.find.SearchReport;
import ro.sync.find.SearchUtil;

/**
 * Spell checks the files under a directory (or one file), through an iterator spell checker.
 */
public class FileSpellChecker {
  /**
   * @param scope The start directory or file.
   * @param recurse <code>true</code> to go into subdirectories.
   * @param includeHidden <code>true</code> to include hidden files and directories.
   * @param fileFilter Name patterns, empty for all.
   * @param listener Told of the progress.
   * @return The counts.
   * @throws SearchCancelledException When the listener cancels.
   */
  public SearchReport checkFiles(FileSearchScope scope, boolean recurse, boolean includeHidden, String fileFilter,
      SearchListener listener) throws SearchCancelledException {
    List<File> files = new ArrayList<>();
    collect(scope.getFile(), recurse, includeHidden, files, true);
    return new IteratorSpellChecker().checkIterator(SearchUtil.toFileSearchIterator(files.iterator()), fileFilter, listener);
  }

  /** Adds the files under the start. */
  private static void collect(File file, boolean recurse, boolean includeHidden, List<File> files, boolean start) {
    if (!start && !includeHidden && file.isHidden()) {
      return;
    }
    if (file.isFile()) {
      files.add(file);
    } else if (file.isDirectory() && (start || recurse)) {
      File[] children = file.listFiles();
      if (children != null) {
        java.util.Arrays.sort(children);
        for (File child : children) {
          collect(child, recurse, includeHidden, files, false);
        }
      }
    }
  }
}
