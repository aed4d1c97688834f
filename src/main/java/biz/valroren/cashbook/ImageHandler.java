/*
 * Registers the application's plugin icons in the shared JFace image registry and looks them up by
 * key. Each IMAGES constant pairs a registry key (its enum name) with a plugin-relative path, and
 * the static initialiser registers all of them as descriptors when the class loads. Lookups by
 * enum or by string go through the same registry, so any code using JFaceResources shares these
 * images. Disabled variants and images created from descriptors are made on first request, then
 * stored in the registry under derived keys so that later calls reuse them.
 */
package biz.valroren.cashbook;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class ImageHandler {
	
	/**
	 * Each constant's name() is its registry key and path() is relative to the plugin root;
	 * several constants share one file but are registered under separate keys.
	 */
	public static enum IMAGES {
		IMG_CALENDAR(
				Global.ICONS_ROOT + "emblems_16/calendar.png"),
		IMG_BUSY(Global.ICONS_ROOT + "emblems_16/busy.png"),
		IMG_ERROR(Global.ICONS_ROOT
				+ "emblems_16/busy.png"),
		IMG_RUNNING(Global.ICONS_ROOT + "tape_16.png"),
		IMG_SETTINGS(Global.ICONS_ROOT + "emblems_16/settings.png"),
		IMG_TAPE(Global.ICONS_ROOT + "tape_16.png"),
		IMG_CONFIGURATION(Global.ICONS_ROOT
				+ "emblems_16/config.png"),
		IMG_SAVE(Global.ICONS_ROOT
				+ "emblems_16/Save_16x16.png"),
		IMG_REFRESH(Global.ICONS_ROOT
				+ "emblems_16/refresh.png"),
		IMG_TEST(Global.ICONS_ROOT
				+ "emblems_16/Wheel.png"),
		IMG_ERASE(Global.ICONS_ROOT
				+ "emblems_16/draw-eraser.png"),
		IMG_STOP(Global.ICONS_ROOT
				+ "emblems_16/kt-stop.png"),
		IMG_RUN(Global.ICONS_ROOT
				+ "emblems_16/start_task.gif"),
		IMG_LOGIN(Global.ICONS_ROOT
				+ "emblems_16/hire-me.png"),
		IMG_DELETE(Global.ICONS_ROOT + "trash-empty_16.png"),
		IMG_NEW(Global.ICONS_ROOT + "emblem-new_16.png"),
		IMG_RENAME(Global.ICONS_ROOT + "emblems_16/mail-tagged.png"),
		IMG_RECALC(Global.ICONS_ROOT
				+ "emblems_16/calculator.png"),
		IMG_DEFAULT_VALUE(Global.ICONS_ROOT
				+ "emblems_16/current-work.png"),
		IMG_FONT_SIZE(Global.ICONS_ROOT
				+ "emblems_16/fonts.png"),
		IMG_SEARCH(Global.ICONS_ROOT
				+ "emblems_16/zoom.png"),
		IMG_CANGE_MOVE_TYPE(Global.ICONS_ROOT
				+ "emblems_16/change.png"),
		IMG_EXCEL(Global.ICONS_ROOT
				+ "emblems_16/excel.png"),
		IMG_PRINT(Global.ICONS_ROOT
				+ "emblems_16/document-print.png"),
		IMG_PRINT_WHITE(Global.ICONS_ROOT
				+ "emblems_16/print.png"),
		IMG_PRINT_YELLOW(Global.ICONS_ROOT
				+ "emblems_16/print-yellow.png"),
		IMG_PRINT_RED(Global.ICONS_ROOT
				+ "emblems_16/print-red.png"),
		IMG_PRINT_GREEN(Global.ICONS_ROOT
				+ "emblems_16/print-green.png"),
		IMG_UP_GREEN_16(Global.ICONS_ROOT
				+ "emblems_16/up-green-16.png"),
		IMG_REPEAT(Global.ICONS_ROOT
				+ "emblems_16/up-green-16.png"),
		IMG_CASHBOOK_ENTER(Global.ICONS_ROOT
				+ "emblems_16/edit.png"),
		IMG_VOUCHER(Global.ICONS_ROOT
				+ "emblems_16/voucher.png"),
		IMG_OK(Global.ICONS_ROOT
				+ "ok_16.png"),
		IMG_WALLET(Global.ICONS_ROOT
				+ "emblems_16/wallet-open.png"),
		IMG_STAR(Global.ICONS_ROOT
				+ "emblems_16/star.png"),
		IMG_BUSINESS_MANN(Global.ICONS_ROOT
				+ "emblems_16/meeting-chair.png"),
		IMG_CREDIT_CARD(Global.ICONS_ROOT
				+ "emblems_16/payment-card.png"),
		IMG_HOME(Global.ICONS_ROOT
				+ "emblems_16/home.png"),
		IMG_BASKET(Global.ICONS_ROOT
				+ "emblems_16/basket.png"),
		IMG_HELP(Global.ICONS_ROOT
				+ "emblems_16/dialog-information.png"),
		IMG_CHART_PIE(Global.ICONS_ROOT
				+ "emblems_16/office-chart-pie.png"),
		IMG_CHART_INC_SPENDS(Global.ICONS_ROOT
				+ "emblems_16/inc-spends-chart.png"),
		IMG_CHART_INCOMES(Global.ICONS_ROOT
				+ "emblems_16/up-green-16.png"),
		IMG_CHART_SPENDS(Global.ICONS_ROOT
				+ "emblems_16/down_red_16x16.png"),
		IMG_CHART_RED_LINE(Global.ICONS_ROOT
				+ "emblems_16/office-chart-line-stacked2.png"),
		IMG_CHART_BLUE_LINE(Global.ICONS_ROOT
				+ "emblems_16/office-chart-line-stacked3.png"),

		IMG_TRANSFER(Global.ICONS_ROOT
				+ "emblems_16/start_task.png"),
		IMG_SEARCH_BOOK(Global.ICONS_ROOT
				+ "emblems_16/book-2.png"),

		IMG_BALANCE_CORRECTION(Global.ICONS_ROOT
				+ "emblems_16/up_line_16.png"),
		
		IMG_SELECT_ALL(Global.ICONS_ROOT
				+ "emblems_16/select-all.png"),
		IMG_SELECT_NONE(Global.ICONS_ROOT
				+ "emblems_16/select-none.png"),
		IMG_SELECT_REVERT(Global.ICONS_ROOT
				+ "emblems_16/select-revert.png"),
		
		IMG_TAX_REPORT(Global.ICONS_ROOT
				+ "emblems_16/communication.png"),

		IMG_FAKE(Global.ICONS_ROOT + "fake-screen.png");

		private String path;

		private IMAGES(String path) {
			this.path = path;
		}

		public String path() {
			return path;
		}

		// registry key of the disabled variant of the icon
		public String disabled() {
			return this.toString() + "_DISABLED";
		}
	}

	static {
		// Runs on first use of the class, so the icons are registered before any getImage call
		// made through this class.
		init();
	}

	/**
	 * Flag read by init to decide whether to register the descriptors.
	 */
	protected static boolean initialized = false;

	/**
	 * Stores only a descriptor; the registry creates the Image the first time the key is fetched.
	 */
	protected static void addImage(IMAGES img) {
		JFaceResources.getImageRegistry().put(
				img.toString(),
				ResourceManager.getPluginImageDescriptor(Global.PLUGIN_ID,
						img.path()));
	}

	/**
	 * Same as the enum overload, for icons that have no IMAGES constant.
	 */
	protected static void addImage(String name, String path) {
		JFaceResources.getImageRegistry().put(
				name,
				ResourceManager
						.getPluginImageDescriptor(Global.PLUGIN_ID, path));
	}

	/**
	 * Returns null when nothing is registered under id.
	 */
	public static Image getImage(String id) {
		return JFaceResources.getImageRegistry().get(id);
	}

	/**
	 * Adds one descriptor per IMAGES constant when the flag is false, then sets the flag; when the
	 * flag is true it returns without registering anything.
	 */
	public static void init() {
		if (!initialized) // prevent init multiply
			for (IMAGES img : IMAGES.values())
				addImage(img);
		else
			return;

		initialized = true;
	}

	public static org.eclipse.swt.graphics.Image getImage(IMAGES img) {
		return JFaceResources.getImageRegistry().get(img.toString());
	}

	public static Image getImage(ImageDescriptor descriptor) {
		ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
		// The descriptor's toString() is the cache key, so equal strings share one image and the
		// image is created once.
		Image image = imageRegistry.get(descriptor.toString());
		if (image == null) {
			image = descriptor.createImage();
			imageRegistry.put(descriptor.toString(), image);
		}
		return image;
	}

	/**
	 * Wraps the registered image, so the descriptor is built only when that image exists.
	 */
	public static ImageDescriptor getImageDescriptor(IMAGES img) {
		Image image = getImage(img);
		if (image != null)
			return ImageDescriptor.createFromImage(image);
		return null;
	}
	
	/**
	 * Builds a greyed copy with SWT.IMAGE_DISABLE under the key name + "_DISABLED", for example
	 * "IMG_SAVE_DISABLED". The registry is checked first so the copy is made once, and null comes
	 * back when the source icon is not registered.
	 */
	public static Image getDisabledImage(IMAGES img) {
		String tmpName = img.disabled();
		Image image = getImage(tmpName);	
		if (image == null) {
			Image tmpSourceImage = getImage(img);
			if (tmpSourceImage != null) {
				image = new Image(tmpSourceImage.getDevice(), tmpSourceImage, SWT.IMAGE_DISABLE);
				
				// Add the new disabled image in the registry				
				JFaceResources.getImageRegistry().put(tmpName, image);
				// Reads back the image that the registry now holds, so callers get the registry's
				// instance.
				image = JFaceResources.getImageRegistry().get(tmpName);
			}
		}
		return image;
	}
	
	/**
	 * Returns null exactly when getDisabledImage does.
	 */
	public static ImageDescriptor getDisabledImageDescriptor(IMAGES img) {
		Image image = getDisabledImage(img);
		if (image != null)
			return ImageDescriptor.createFromImage(image);
		return null;
	}
}
