/*
 * Registers a fixed set of plugin icons in the shared JFace image registry, keyed by enum constant
 * name, and hands them out as images or descriptors. init() stores every IMAGES path as a
 * descriptor, so the registry creates each image on first lookup; the static block runs it when
 * the class loads. Gray disabled variants and images for arbitrary descriptors are created on
 * demand and cached in the same registry under derived keys.
 */
package biz.valroren.cashbook;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class ImageHandler
{
	protected static boolean initialized = false;

	/**
	 * Each constant maps to a plugin-relative icon path; the registry key is the constant name, so
	 * constants sharing a path, such as IMG_BUSY and IMG_ERROR, still get separate entries.
	 */
	public enum IMAGES
	{
		IMG_CALENDAR("icons/emblems_16/calendar.png"), IMG_BUSY(
		        "icons/emblems_16/busy.png"), IMG_ERROR(
		        "icons/emblems_16/busy.png"), IMG_RUNNING(
		        "icons/tape_16.png"), IMG_SETTINGS(
		        "icons/emblems_16/settings.png"), IMG_TAPE(
		        "icons/tape_16.png"), IMG_CONFIGURATION(
		        "icons/emblems_16/config.png"), IMG_SAVE(
		        "icons/emblems_16/Save_16x16.png"), IMG_REFRESH(
		        "icons/emblems_16/refresh.png"), IMG_TEST(
		        "icons/emblems_16/Wheel.png"), IMG_ERASE(
		        "icons/emblems_16/draw-eraser.png"), IMG_STOP(
		        "icons/emblems_16/kt-stop.png"), IMG_RUN(
		        "icons/emblems_16/start_task.gif"), IMG_LOGIN(
		        "icons/emblems_16/hire-me.png"), IMG_DELETE(
		        "icons/trash-empty_16.png"), IMG_NEW(
		        "icons/emblem-new_16.png"), IMG_RENAME(
		        "icons/emblems_16/mail-tagged.png"), IMG_RECALC(
		        "icons/emblems_16/calculator.png"), IMG_DEFAULT_VALUE(
		        "icons/emblems_16/current-work.png"), IMG_FONT_SIZE(
		        "icons/emblems_16/fonts.png"), IMG_SEARCH(
		        "icons/emblems_16/zoom.png"), IMG_CANGE_MOVE_TYPE(
		        "icons/emblems_16/change.png"), IMG_EXCEL(
		        "icons/emblems_16/excel.png"), IMG_PRINT(
		        "icons/emblems_16/document-print.png"), IMG_UP_GREEN_16(
		        "icons/emblems_16/up-green-16.png"), IMG_REPEAT(
		        "icons/emblems_16/up-green-16.png"), IMG_CASHBOOK_ENTER(
		        "icons/emblems_16/edit.png"), IMG_VOUCHER(
		        "icons/emblems_16/voucher.png"), IMG_OK("icons/ok_16.png"), IMG_WALLET(
		        "icons/emblems_16/wallet-open.png"), IMG_STAR(
		        "icons/emblems_16/star.png"), IMG_BUSINESS_MANN(
		        "icons/emblems_16/meeting-chair.png"), IMG_CREDIT_CARD(
		        "icons/emblems_16/payment-card.png"), IMG_HOME(
		        "icons/emblems_16/home.png"), IMG_BASKET(
		        "icons/emblems_16/basket.png"), IMG_HELP(
		        "icons/emblems_16/dialog-information.png"),

		IMG_CHART_PIE("icons/emblems_16/office-chart-pie.png"), IMG_CHART_INC_SPENDS(
		        "icons/emblems_16/inc-spends-chart.png"), IMG_CHART_INCOMES(
		        "icons/emblems_16/up-green-16.png"), IMG_CHART_SPENDS(
		        "icons/emblems_16/down_red_16x16.png"), IMG_CHART_RED_LINE(
		        "icons/emblems_16/office-chart-line-stacked2.png"), IMG_CHART_BLUE_LINE(
		        "icons/emblems_16/office-chart-line-stacked3.png"), IMG_TRANSFER(
		        "icons/emblems_16/start_task.png"), IMG_BALANCE_CORRECTION(
		        "icons/emblems_16/up_line_16.png"),

		IMG_FAKE("icons/fake-screen.png");
		private String path;

		private IMAGES(String path)
		{
			this.path = path;
		}

		public String path()
		{
			return path;
		}

		/**
		 * Registry key of the disabled variant, e.g. IMG_SAVE gives "IMG_SAVE_DISABLED".
		 */
		public String disabled()
		{
			return super.toString() + "_DISABLED";
		}
	}

	static
	{
		ImageHandler.init();
		// Leaves the flag false after the static registration, so the next explicit init() call
		// runs the registration loop again.
		ImageHandler.initialized = false;
	}

	protected static void addImage(IMAGES img)
	{
		// Stores a descriptor resolved from the AA-Cashbook bundle rather than an image; the
		// registry creates the image when it is first requested.
		JFaceResources.getImageRegistry().put(
		        img.toString(),
		        ResourceManager.getPluginImageDescriptor(Global.PLUGIN_ID,
		                img.path()));
	}

	protected static void addImage(String name, String path)
	{
		JFaceResources.getImageRegistry().put(name,
		        ResourceManager.getPluginImageDescriptor(Global.PLUGIN_ID,
		                path));
	}

	/**
	 * Returns null for a key that was never registered.
	 */
	public static Image getImage(String id)
	{
		return JFaceResources.getImageRegistry().get(id);
	}

	public static void init()
	{
		if (!ImageHandler.initialized)
		{
			for (IMAGES img : IMAGES.values())
				ImageHandler.addImage(img);

			ImageHandler.initialized = true;
		}
	}

	public static Image getImage(IMAGES img)
	{
		return JFaceResources.getImageRegistry().get(img.toString());
	}

	/**
	 * Caches by descriptor.toString(): on a miss the image is created and put into the registry,
	 * so later calls with an equal string get the same instance.
	 */
	public static Image getImage(ImageDescriptor descriptor)
	{
		ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
		Image image = imageRegistry.get(descriptor.toString());
		if (image == null)
		{
			image = descriptor.createImage();
			imageRegistry.put(descriptor.toString(), image);
		}
		return image;
	}

	/**
	 * Wraps the registered image; returns null when nothing is registered under the constant's
	 * name.
	 */
	public static ImageDescriptor getImageDescriptor(IMAGES img)
	{
		Image image = getImage(img);
		if (image != null)
			return ImageDescriptor.createFromImage(image);
		return null;
	}

	/**
	 * Derives a gray copy with SWT.IMAGE_DISABLE on first request, stores it under disabled() and
	 * reads it back, so later calls return the cached copy; returns null when the source image is
	 * unavailable.
	 */
	public static Image getDisabledImage(IMAGES img)
	{
		String tmpName = img.disabled();

		Image image = getImage(tmpName);

		if (image == null)
		{
			Image tmpSourceImage = getImage(img);
			if (tmpSourceImage != null)
			{
				image = new Image(tmpSourceImage.getDevice(), tmpSourceImage,
				        SWT.IMAGE_DISABLE);
				JFaceResources.getImageRegistry().put(tmpName, image);
				image = JFaceResources.getImageRegistry().get(tmpName);
			}
		}
		return image;
	}

	public static ImageDescriptor getDisabledImageDescriptor(IMAGES img)
	{
		Image image = getDisabledImage(img);
		if (image != null)
			return ImageDescriptor.createFromImage(image);
		return null;
	}

}
