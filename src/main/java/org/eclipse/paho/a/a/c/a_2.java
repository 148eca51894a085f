package org.eclipse.paho.a.a.c;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.paho.a.a.m;
import org.eclipse.paho.a.a.r;

/**
 * Keeps entries only in a Hashtable in memory, so nothing survives the process.
 */
public final class a_2
  implements m
{
  private Hashtable a;
  
  @Override
  public final r a(String key)
  {
    return (r)this.a.get(key);
  }
  
  @Override
  public final void a()
  {
    this.a.clear();
  }
  
  @Override
  public final void a(String prefix, String suffix)
  {
    // Each open replaces the table and drops any entries stored before it; prefix and suffix are
    // ignored.
    this.a = new Hashtable();
  }
  
  @Override
  public final void a(String key, r message)
  {
    this.a.put(key, message);
  }
  
  @Override
  public final Enumeration b()
  {
    return this.a.keys();
  }
  
  @Override
  public final void b(String key)
  {
    this.a.remove(key);
  }
  
  @Override
  public final void c()
  {
    this.a.clear();
  }
  
  @Override
  public final boolean c(String key)
  {
    return this.a.containsKey(key);
  }
}
