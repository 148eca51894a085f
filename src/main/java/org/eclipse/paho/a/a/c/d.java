package org.eclipse.paho.a.a.c;

import java.io.File;
import java.io.FileFilter;

/**
 * Matches backup files by their ".bup" name suffix.
 */
final class d
  implements FileFilter
{
  d(b_2 persistence) {}
  
  @Override
  public final boolean accept(File file)
  {
    return file.getName().endsWith(".bup");
  }
}
