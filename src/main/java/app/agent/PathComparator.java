/*
 * Orders files by their path relative to base, as produced by FileIO.relativeTo, comparing the
 * resulting path strings with BelviDexUtils.compareNullable. Both sortMode branches run the same
 * comparison, so the mode passed in does not change the order.
 */
package app.agent;

import java.io.File;
import java.util.Comparator;

import app.filetree.FileIO;
import app.host.BelviDexUtils;

public final class PathComparator implements Comparator {

   public final int sortMode;

   public final File base;

   public PathComparator(File base, int sortMode) {
      this.sortMode = sortMode;
      this.base = base;
   }

   @Override
   public final int compare(Object o1, Object o2) {
      switch (sortMode) {
         case 0:
            return BelviDexUtils.compareNullable(FileIO.relativeTo((File) o1, base).getPath(), FileIO.relativeTo((File) o2, base).getPath());
         default:
            return BelviDexUtils.compareNullable(FileIO.relativeTo((File) o1, base).getPath(), FileIO.relativeTo((File) o2, base).getPath());
      }
   }
}
