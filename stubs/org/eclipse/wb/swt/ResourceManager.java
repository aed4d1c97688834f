/*
 * Small replacement for WindowBuilder's org.eclipse.wb.swt.ResourceManager, which no registry
 * serves: only the one member the code calls.
 */
package org.eclipse.wb.swt;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;

public class ResourceManager {

	/**
	 * Descriptor of an image inside a bundle, read through its platform:/plugin/ URL.
	 */
	public static ImageDescriptor getPluginImageDescriptor(String symbolicName, String path) {
		try {
			return ImageDescriptor.createFromURL(new URL("platform:/plugin/" + symbolicName + "/" + path));
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
