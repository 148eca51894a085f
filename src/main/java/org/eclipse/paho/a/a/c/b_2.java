package org.eclipse.paho.a.a.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.paho.a.a.a.k;
import org.eclipse.paho.a.a.a.o;
import org.eclipse.paho.a.a.m;
import org.eclipse.paho.a.a.r;
import org.eclipse.paho.a.a.s;

/**
 * Stores each entry as "<key>.msg" in a subdirectory named from the filtered prefix and suffix.
 * Every operation except opening needs that subdirectory to be set first.
 */
public final class b_2
  implements m
{
  private static final FilenameFilter d = new c();
  private File a;
  private File b = null;
  private k c = null;
  
  public b_2()
  {
    this(System.getProperty("user.dir"));
  }
  
  public b_2(String directory)
  {
    this.a = new File(directory);
  }
  
  // Renames every ".bup" file in the directory back to its original name.
  private void a(File directory)
    throws s
  {
    File[] backups = directory.listFiles(new d(this));
    if (backups == null) {
      throw new s();
    }
    for (int i = 0; i < backups.length; i++)
    {
      // Strips the four-character ".bup" suffix, e.g. "x.msg.bup" becomes "x.msg".
      File original = new File(directory, backups[i].getName().substring(0, -4 + backups[i].getName().length()));
      // If the rename fails, deletes whatever holds the original name and retries once; a second
      // failure is ignored.
      if (!backups[i].renameTo(original))
      {
        original.delete();
        backups[i].renameTo(original);
      }
    }
  }
  
  private static boolean a(char ch)
  {
    // Any other character is dropped from the directory name.
    return Character.isJavaIdentifierPart(ch) || ch == '-';
  }
  
  private void d()
    throws s
  {
    if (this.b == null) {
      throw new s();
    }
  }
  
  private File[] e()
    throws s
  {
    d();
    File[] files = this.b.listFiles(d);
    if (files == null) {
      throw new s();
    }
    return files;
  }
  
  @Override
  public final r a(String key)
    throws s
  {
    d();
    try
    {
      FileInputStream in = new FileInputStream(new File(this.b, new StringBuffer(String.valueOf(key)).append(".msg").toString()));
      // Takes available() as the whole length and reads until that many bytes have arrived.
      int length = in.available();
      byte[] data = new byte[length];
      for (int offset = 0; offset < length; offset += in.read(data, offset, length - offset)) {}
      in.close();
      o message = new o(key, data, 0, data.length, null, 0, 0);
      return message;
    }
    catch (IOException e)
    {
      throw new s(e);
    }
  }
  
  @Override
  public final void a()
    throws s
  {
    synchronized (this)
    {
      if (this.c != null) {
        this.c.a();
      }
      // The directory is removed on close only when the filter finds no files left in it.
      if (e().length == 0) {
        this.b.delete();
      }
      this.b = null;
    }
  }
  
  @Override
  public final void a(String prefix, String suffix)
    throws s
  {
    if ((this.a.exists()) && (!this.a.isDirectory())) {
      throw new s();
    }
    if ((!this.a.exists()) && (!this.a.mkdirs())) {
      throw new s();
    }
    if (!this.a.canWrite()) {
      throw new s();
    }
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < prefix.length(); i++)
    {
      char ch = prefix.charAt(i);
      if (a(ch)) {
        buffer.append(ch);
      }
    }
    buffer.append("-");
    for (int j = 0; j < suffix.length(); j++)
    {
      char ch = suffix.charAt(j);
      if (a(ch)) {
        buffer.append(ch);
      }
    }
    synchronized (this)
    {
      // A directory that is already open is kept; the lock and the backup restore are still
      // redone.
      if (this.b == null)
      {
        String name = buffer.toString();
        this.b = new File(this.a, name);
        if (!this.b.exists()) {
          this.b.mkdir();
        }
      }
      try
      {
        // If the lock cannot be taken, opening carries on without one.
        this.c = new k(this.b, ".lck");
      }
      catch (Exception e) {}
      // Backups left by an interrupted write are restored before any entry is read.
      a(this.b);
    }
  }
  
  // The previous file is kept as a ".bup" backup while writing and moved back if it is still there afterwards.
  @Override
  public final void a(String key, r message)
    throws s
  {
    d();
    File file = new File(this.b, new StringBuffer(String.valueOf(key)).append(".msg").toString());
    File backup = new File(this.b, new StringBuffer(String.valueOf(key)).append(".msg.bup").toString());
    if ((file.exists()) && (!file.renameTo(backup)))
    {
      backup.delete();
      file.renameTo(backup);
    }
    try
    {
      FileOutputStream out = new FileOutputStream(file);
      out.write(message.a(), message.c(), message.b());
      if (message.d() != null) {
        out.write(message.d(), message.f(), message.c_());
      }
      // Syncs to disk before the backup is deleted, so after a crash either the new file or the
      // backup remains.
      out.getFD().sync();
      out.close();
      if (backup.exists()) {
        backup.delete();
      }
    }
    catch (IOException e)
    {
      throw new s(e);
    }
    finally
    {
      // A backup still exists here only if writing failed, and the previous contents are put back.
      if ((backup.exists()) && (!backup.renameTo(file)))
      {
        file.delete();
        backup.renameTo(file);
      }
    }
  }
  
  @Override
  public final Enumeration b()
    throws s
  {
    d();
    File[] files = e();
    Vector keys = new Vector(files.length);
    for (int i = 0; i < files.length; i++)
    {
      String name = files[i].getName();
      // Drops the last four characters, e.g. "k.msg" gives key "k".
      keys.addElement(name.substring(0, name.length() - 4));
    }
    return keys.elements();
  }
  
  @Override
  public final void b(String key)
    throws s
  {
    d();
    File file = new File(this.b, new StringBuffer(String.valueOf(key)).append(".msg").toString());
    if (file.exists()) {
      file.delete();
    }
  }
  
  @Override
  public final void c()
    throws s
  {
    d();
    File[] files = e();
    for (int i = 0; i < files.length; i++) {
      files[i].delete();
    }
  }
  
  @Override
  public final boolean c(String key)
    throws s
  {
    d();
    return new File(this.b, new StringBuffer(String.valueOf(key)).append(".msg").toString()).exists();
  }
}
