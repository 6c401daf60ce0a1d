/*
 * Stand-in for an OSGi bundle and its context (host side): a bundle installed from a folder of the
 * class path (its META-INF/MANIFEST.MF names the activator), serving as its own BundleContext. The
 * interfaces are the real ones of osgi.core; members nothing calls throw UnsupportedOperationException.
 */
package org.eclipse.ui.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleListener;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceObjects;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.Version;

/**
 * Loads the main attributes of a folder's META-INF/MANIFEST.MF into a header table once, at
 * construction, and answers header, symbolic-name and entry lookups from that folder on disk as
 * file: URLs. forActivator finds the class-path folder whose manifest names a given
 * Bundle-Activator. The same object serves as its own BundleContext, so getBundle returns itself.
 */
public class HostBundle implements Bundle, BundleContext {
	private final File root;
	private final Hashtable<String, String> headers = new Hashtable<String, String>();

	/**
	 * @param theRoot the bundle's root folder, holding META-INF/MANIFEST.MF
	 */
	public HostBundle(File theRoot) throws IOException {
		root = theRoot;
		InputStream in = new FileInputStream(new File(root, "META-INF/MANIFEST.MF")); //$NON-NLS-1$
		try {
			Attributes attributes = new Manifest(in).getMainAttributes();
			for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
				Object name = i.next();
				headers.put(name.toString(), (String) attributes.get(name));
			}
		} finally {
			in.close();
		}
	}

	/**
	 * @return the bundle whose folder on the class path of the loader has a manifest naming that
	 *         Bundle-Activator
	 * @throws IOException when there is none
	 */
	public static HostBundle forActivator(ClassLoader loader, String activatorClassName) throws IOException {
		for (Enumeration<URL> e = loader.getResources("META-INF/MANIFEST.MF"); e.hasMoreElements();) { //$NON-NLS-1$
			URL url = e.nextElement();
			if ("file".equals(url.getProtocol())) { //$NON-NLS-1$
				try {
					HostBundle bundle = new HostBundle(new File(url.toURI()).getParentFile().getParentFile());
					if (activatorClassName.equals(bundle.headers.get(Constants.BUNDLE_ACTIVATOR))) {
						return bundle;
					}
				} catch (URISyntaxException ex) {
					// not a folder of the class path
				}
			}
		}
		throw new IOException("No bundle folder with Bundle-Activator " + activatorClassName + " on the class path"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the manifest's main headers (not localized)
	 */
	public Dictionary<String, String> getHeaders() {
		return headers;
	}

	public String getSymbolicName() {
		String name = headers.get(Constants.BUNDLE_SYMBOLICNAME);
		return name == null ? null : name.split(";")[0].trim(); //$NON-NLS-1$
	}

	/**
	 * @return a file: URL of the file or folder at that path in the bundle, or null
	 */
	public URL getEntry(String path) {
		File file = new File(root, path);
		return file.exists() ? toURL(file) : null;
	}

	/**
	 * @param filePattern a name with '*' wildcards, or null for all
	 * @return the entries under the path whose names match, or null when there are none
	 */
	public Enumeration<URL> findEntries(String path, String filePattern, boolean recurse) {
		String regex = "\\Q" + (filePattern == null ? "*" : filePattern).replace("*", "\\E.*\\Q") + "\\E"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		List<URL> found = new ArrayList<URL>();
		collect(new File(root, path), Pattern.compile(regex), recurse, found);
		return found.isEmpty() ? null : Collections.enumeration(found);
	}

	private static void collect(File folder, Pattern pattern, boolean recurse, List<URL> found) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (pattern.matcher(files[i].getName()).matches()) {
				found.add(toURL(files[i]));
			}
			if (recurse && files[i].isDirectory()) {
				collect(files[i], pattern, recurse, found);
			}
		}
	}

	private static URL toURL(File file) {
		try {
			return file.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public Bundle getBundle() {
		return this;
	}

	private static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("not offered by the host"); //$NON-NLS-1$
	}

	/**
	 * Unlike the bundles and contexts of an OSGi framework, which implement these members, every
	 * member from here on throws UnsupportedOperationException. That includes getState,
	 * getBundleId, getVersion, localized headers, and all service registration and lookup.
	 */
	public int compareTo(Bundle o) { throw unsupported(); }
	public int getState() { throw unsupported(); }
	/**
	 * An OSGi Bundle returns its BundleContext here, or null when the bundle is not starting,
	 * active or stopping, rather than throwing. This object is itself the context and is passed
	 * straight to the plug-in's start.
	 */
	public BundleContext getBundleContext() { throw unsupported(); }
	public void start(int options) { throw unsupported(); }
	public void start() { throw unsupported(); }
	public void stop(int options) { throw unsupported(); }
	public void stop() { throw unsupported(); }
	public void update(InputStream input) { throw unsupported(); }
	public void update() { throw unsupported(); }
	public void uninstall() { throw unsupported(); }
	public long getBundleId() { throw unsupported(); }
	public String getLocation() { throw unsupported(); }
	public ServiceReference<?>[] getRegisteredServices() { throw unsupported(); }
	public ServiceReference<?>[] getServicesInUse() { throw unsupported(); }
	public boolean hasPermission(Object permission) { throw unsupported(); }
	public URL getResource(String name) { throw unsupported(); }
	public Dictionary<String, String> getHeaders(String locale) { throw unsupported(); }
	public Class<?> loadClass(String name) { throw unsupported(); }
	public Enumeration<URL> getResources(String name) { throw unsupported(); }
	public Enumeration<String> getEntryPaths(String path) { throw unsupported(); }
	public long getLastModified() { throw unsupported(); }
	public Map<X509Certificate, List<X509Certificate>> getSignerCertificates(int signersType) { throw unsupported(); }
	public Version getVersion() { throw unsupported(); }
	public <A> A adapt(Class<A> type) { throw unsupported(); }
	public File getDataFile(String filename) { throw unsupported(); }
	public String getProperty(String key) { throw unsupported(); }
	public Bundle installBundle(String location, InputStream input) { throw unsupported(); }
	public Bundle installBundle(String location) { throw unsupported(); }
	public Bundle getBundle(long id) { throw unsupported(); }
	public Bundle[] getBundles() { throw unsupported(); }
	public void addServiceListener(ServiceListener listener, String filter) { throw unsupported(); }
	public void addServiceListener(ServiceListener listener) { throw unsupported(); }
	public void removeServiceListener(ServiceListener listener) { throw unsupported(); }
	public void addBundleListener(BundleListener listener) { throw unsupported(); }
	public void removeBundleListener(BundleListener listener) { throw unsupported(); }
	public void addFrameworkListener(FrameworkListener listener) { throw unsupported(); }
	public void removeFrameworkListener(FrameworkListener listener) { throw unsupported(); }
	public ServiceRegistration<?> registerService(String[] clazzes, Object service, Dictionary<String, ?> properties) { throw unsupported(); }
	public ServiceRegistration<?> registerService(String clazz, Object service, Dictionary<String, ?> properties) { throw unsupported(); }
	public <S> ServiceRegistration<S> registerService(Class<S> clazz, S service, Dictionary<String, ?> properties) { throw unsupported(); }
	public <S> ServiceRegistration<S> registerService(Class<S> clazz, ServiceFactory<S> factory, Dictionary<String, ?> properties) { throw unsupported(); }
	public ServiceReference<?>[] getServiceReferences(String clazz, String filter) { throw unsupported(); }
	public ServiceReference<?>[] getAllServiceReferences(String clazz, String filter) { throw unsupported(); }
	public ServiceReference<?> getServiceReference(String clazz) { throw unsupported(); }
	public <S> ServiceReference<S> getServiceReference(Class<S> clazz) { throw unsupported(); }
	public <S> Collection<ServiceReference<S>> getServiceReferences(Class<S> clazz, String filter) { throw unsupported(); }
	public <S> S getService(ServiceReference<S> reference) { throw unsupported(); }
	public boolean ungetService(ServiceReference<?> reference) { throw unsupported(); }
	public <S> ServiceObjects<S> getServiceObjects(ServiceReference<S> reference) { throw unsupported(); }
	public Filter createFilter(String filter) { throw unsupported(); }
	public Bundle getBundle(String location) { throw unsupported(); }
}
