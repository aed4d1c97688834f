/*
 * Bundle lifecycle hook: start applies the configured log level, prints system properties between
 * separator lines when enabled, loads font settings and then records the bundle context; stop
 * clears it.
 */
package biz.valroren.cashbook;

import biz.valroren.cashbook.login.FontChangeComposite;

import java.util.Properties;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
	static Logger LOG = Logger.getLogger(Activator.class.getName());
	private static BundleContext context;

	/**
	 * Null before start() finishes and after stop().
	 */
	static BundleContext getContext()
	{
		return context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext bundleContext) throws Exception
	{
		LOG.setLevel(Global.LEVEL);
		LOG.info("Activator method start executed...");

		Properties p = System.getProperties();
		System.out
		        .println("---------------------------------------------------------------------------");
		if (Global.PRINT_PROPS_ON_STARTUP)
			p.list(System.out);

		System.out
		        .println("---------------------------------------------------------------------------");

		// Runs before the context is stored, so getContext() still returns null for any code
		// reached from this call.
		FontChangeComposite.load();

		Activator.context = bundleContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext bundleContext) throws Exception
	{
		Activator.context = null;
	}

}
