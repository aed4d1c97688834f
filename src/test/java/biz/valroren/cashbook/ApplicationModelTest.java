/*
 * Loads the workbench's XMI application model with EMF outside a running workbench and checks it
 * against the compiled code. Every part's class must load, and the parts the code refers to by id
 * must exist. Each handled menu item must have a handler in the first window whose class has a
 * public @Execute method. A second test reads every icon file and requires a visible, non-uniform
 * picture. Both tests take their paths from the project.root system property, which the test run
 * must set.
 */
package biz.valroren.cashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.internal.workbench.E4XMIResourceFactory;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.impl.ApplicationPackageImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.Test;

/**
 * The window model that the e4 workbench loads holds the parts the code looks up and a handler
 * with an @Execute method for each command of the main menu; its icon placeholders can be seen.
 */
public class ApplicationModelTest {

	@Test
	public void modelHoldsThePartsAndAHandlerForEachMenuCommand() throws Exception {
		ApplicationPackageImpl.init();
		ResourceSetImpl set = new ResourceSetImpl();
		// Without this mapping the resource set cannot parse an .e4xmi file; the init call above
		// registers the model's package so its element types resolve.
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("e4xmi", new E4XMIResourceFactory());
		File file = new File(System.getProperty("project.root"), "bundle/Application.e4xmi");
		Resource resource = set.getResource(URI.createFileURI(file.getAbsolutePath()), true);
		MApplication app = (MApplication) resource.getContents().get(0);

		List<String> parts = new ArrayList<>();
		List<MHandledMenuItem> items = new ArrayList<>();
		for (TreeIterator<EObject> it = resource.getAllContents(); it.hasNext();) {
			EObject o = it.next();
			if (o instanceof MPart) {
				MPart part = (MPart) o;
				parts.add(part.getElementId());
				// Dropping the bundle prefix leaves a plain class name; Class.forName throws if
				// the part's class is absent, which fails the test.
				Class.forName(part.getContributionURI().replace("bundleclass://AA-Cashbook/", ""));
			}
			if (o instanceof MHandledMenuItem)
				items.add((MHandledMenuItem) o);
		}
		assertTrue(parts.containsAll(List.of(Global.PART_TINY_LOGGER, Global.PART_SERVER_CONTOLLER,
				"aa-cashbook.part.entry", Global.PART_HELP)));
		assertTrue(items.stream().anyMatch(i -> i.getElementId().equals("aa-cashbook.handledmenuitem.entry")));

		// Adding or removing a menu entry in the model means changing this count.
		assertEquals(9, items.size());
		for (MHandledMenuItem item : items) {
			MCommand command = item.getCommand();
			// Handlers are searched only in the first window and matched by the identical command
			// object; if none matches, the result is null and the assertion names the item's
			// label.
			MHandler handler = app.getChildren().get(0).getHandlers().stream().filter(h -> h.getCommand() == command).findFirst().orElse(null);
			assertNotNull(item.getLabel(), handler);
			Class<?> c = Class.forName(handler.getContributionURI().replace("bundleclass://AA-Cashbook/", ""));
			boolean execute = false;
			// getMethods includes inherited public methods; one @Execute among them is enough.
			for (Method m : c.getMethods())
				execute |= m.isAnnotationPresent(Execute.class);
			assertTrue(c.getName(), execute);
		}
	}

	@Test
	public void iconPlaceholdersCanBeSeen() throws Exception {
		List<File> icons = new ArrayList<>();
		for (File f : new File(System.getProperty("project.root"), "bundle/icons").listFiles())
			icons.addAll(f.isDirectory() ? List.of(f.listFiles()) : List.of(f));
		assertTrue(icons.size() > 40);
		for (File icon : icons) {
			BufferedImage image = ImageIO.read(icon);
			// Pixel (8,8) must be fully opaque (its alpha byte is 255 after the shift, e.g.
			// 0xFF336699 >>> 24 = 255) and must differ from the corner pixel. So each image must
			// be at least 9 by 9 and not one flat colour.
			assertTrue(icon.getName(), image.getRGB(8, 8) >>> 24 == 255 && image.getRGB(0, 0) != image.getRGB(8, 8));
		}
	}
}
