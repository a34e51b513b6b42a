/*
 * Loads classes from one jar file given by path. At construction the bytes of every class entry
 * are read into classDef, and findClass turns those bytes into a Class on first request. Resources
 * are not cached but looked up through a URLClassLoader built over the same jar with a
 * jar:file:...!/ URL. classDef holds a byte[] for a class not yet defined and the Class once
 * defined, so each name is defined at most once.
 */
package jp.co.telranex.util.common;

import java.io.DataInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarClassLoader extends ClassLoader
{
	JarFile jf;
	Hashtable<String,Object> classDef=new Hashtable<String,Object>();
	URLClassLoader loader;
	
	/**
	 * 新しい ClassLoader を作成します。委譲親クラスローダは指定された親クラスローダです。
	 * @param jar jarfileのフォルダフルパス
	 * @param parent 委譲親クラスローダ
	 */
	public JarClassLoader(String jar,ClassLoader parent)throws Exception{
		super(parent);
		try{
			URL[] urls = {new URL("jar:" + "file:"+ jar + "!/")};
			loader=new URLClassLoader(urls,parent);
			jf=new JarFile(jar);
			loadAllClasses();
		}
		catch(Exception ex){
			throw ex;
		}
	}

	/**
	 * 新しい ClassLoader を作成します。委譲親クラスローダはシステムクラスローダです。
	 * @param jar jarfileのフォルダフルパス
	 */
	public JarClassLoader(String jar)throws Exception{
		// With no parent argument, the implicit super() makes the system class loader the
		// delegation parent.
		try{
			loader=new URLClassLoader(new URL[]{new URL("jar:" + "file:"+ jar + "!/")});
			jf=new JarFile(jar);
			loadAllClasses();
		}
		catch(Exception ex){
			throw ex;
		}
	}

	protected void loadAllClasses(){
		if (jf==null)return;
		Enumeration<JarEntry> en=jf.entries();
		while(en.hasMoreElements()){
			JarEntry je=en.nextElement();
			if (je.isDirectory())continue;
			String className=je.getName().replace('/','.');
			if (className.endsWith(".class")){
				// Non-class entries keep their full name; loadClassData then looks for that name
				// plus .class, fails, and returns null, so they are never stored.
				className=className.substring(0,className.length()-6);
			}
			byte[] b=loadClassData(className);
			if (b != null) {
				classDef.put(className,b);
			}
		}
	}

	public URL findResource(String name){
		return loader.findResource(name);
	}

    public Class<?> findClass(String className) throws ClassNotFoundException {
    	SecurityManager sm=System.getSecurityManager();
    	Object obj=classDef.get(className);
    	if (obj==null){
    		// jarにないクラスはClassLoaderの約束どおりClassNotFoundExceptionにする
    		throw new ClassNotFoundException(className);
    	}
    	if (obj instanceof Class){
    		return (Class<?>)obj;
    	}
    	if (obj instanceof byte[]){
    		byte[] b=(byte[])obj;
    		
    		// Under a security manager, package access is checked before the class is defined.
    		if (sm !=null){
    			int i = className.lastIndexOf(".");
    			if( i >= 0 )
    			System.getSecurityManager().checkPackageAccess(className.substring(0, i));
    		}

    		Class<?> cls=defineClass(className,b,0,b.length);
    		// Replacing the bytes with the Class means a second request returns it instead of
    		// defining it again.
    		classDef.put(className,cls);
    		return cls;
    	}
    	return null;
    }

    private byte[] loadClassData(String className) {
    	try{
    		String drvpath = className.replace('.', '/');
    		JarEntry je = jf.getJarEntry(drvpath+".class");
    		byte[] buf = new byte[(int)je.getSize()];
    		DataInputStream di = new DataInputStream(jf.getInputStream(je));
    		di.readFully(buf);
    		di.close();
    		return buf;
    	}
    	catch(Exception ex){
    	}
        return null;
    }


}
