/*
 * Class loader that starts with no URLs and is filled by setup from a base directory. In plugin
 * mode it adds the directory itself plus its jar files; in shared mode it adds the classes
 * subdirectory plus the jars in lib. Every URL goes through addURL, which rejects null and logs
 * each addition at debug level. A path that cannot become a URL is logged as a warning and
 * skipped, so setup does not fail on it.
 */
package com.zenlatix.ds.common.fw.lang;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.JarUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * DataSpiderシステムに最適化されたクラス器。
 */
public class DataSpiderURLClassLoader extends URLClassLoader {
  private File[] jarFiles;

  public DataSpiderURLClassLoader() {
    this(LocalSystem.getCommonClassLoader());
  }

  public DataSpiderURLClassLoader(ClassLoader parent) {
    // The empty array means nothing is searched locally until setup adds entries; lookups still go
    // to the given parent as usual for URLClassLoader.
    super(new URL[0], parent);
  }

  @Override
  protected Class findClass(String name) throws ClassNotFoundException {
    return super.findClass(name);
  }

  @Override
  protected void addURL(URL url) {
    Assert.notNull(url, "URL");
    super.addURL(url);
    debug("SUCCEEDED|ADD_URL|URL=" + url);
  }

  protected void setup(File baseDir, boolean plugin) {
    Assert.notNull(baseDir, "Base directory for class loading");
    if (plugin)
      setupForPlugin(baseDir);
    else
      setupForShared(baseDir);
  }
  
  private void setupForPlugin(File baseDir) {
    // クラスパス指定
    try {
      URL url = baseDir.toURI().toURL();
      addURL(url);
    } catch (MalformedURLException e) {
      warn("FAILED|TO_URL|FILE=" + baseDir, e);
    }

    // ライブラリ指定
    setupLibraries( JarUtil.listJarFiles(baseDir) );
  }

  private void setupForShared(File baseDir) {
    // クラスパス指定
    File classes = new File(baseDir, "classes");
    try {
      URL url = classes.toURI().toURL();
      addURL(url);
    } catch (MalformedURLException e) {
      warn("FAILED|TO_URL|FILE=" + classes, e);
    }

    // ライブラリ指定
    setupLibraries( JarUtil.listJarFiles( new File(baseDir, "lib") ) );
  }
  
  private void setupLibraries(File[] lib) {
    // Each jar is added on its own, so a path that cannot be converted drops only that jar.
    for (int i = 0; i < lib.length; i++) 
      try {
        URL url = lib[i].toURI().toURL();
        addURL(url);
      } catch (MalformedURLException e) {
        warn("FAILED|TO_JARURL|FILE=" + lib[i], e);
      }
  }

  protected void debug(String msg) {
    Res.boot().debug(msg);
  }

  protected void warn(String msg, Exception e) {
    Res.boot().warn(msg, e);
  }

}
