/*
 * An e4 part that acts as the application-wide log view and does window setup at startup.
 * createComposite copies the injected model objects and services into Global, registers one shared
 * close handler on every window found, localizes the main menu, and builds a clear-log toolbar
 * above a text area. The static write method lets any class, such as the actions in
 * ServerController, append to that text area. When the text area does not exist yet, write sends
 * the message to the java logger instead.
 */
package biz.valroren.cashbook.parts;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.handlers.WindowCloseHandler;
import biz.valroren.cashbook.utils.CVisual;

import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.impl.MenuImpl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.IWindowCloseHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;

public class TinyLogger {

	static Logger LOG = Logger.getLogger(TinyLogger.class.getName());
	private static Text text;
	private static final int MIN_WIDTH = 1024;
	private static final int MIN_HEIGHT = 600;
	
	

	@Inject
	static MApplication mApplication;
	
	@Inject
	static MWindow mWindow;

	@Inject
	static MStackElement mStackElement;

	@Inject
	static MPart thisPart;

	@Inject
	static EPartService ePartService;

	@Inject
	static EModelService mEModelService;

	@PostConstruct
	public void createComposite(Composite parent){
		
		// Overwrites Global without any checks, so values stored earlier by another part are
		// replaced with this part's injections.
		Global.MAPPLICATINON = mApplication;
		Global.MWINDOW = mWindow;
		Global.MSTACKELEMENT = mStackElement;
		Global.EMODELSERVICE = mEModelService;
		Global.EPARTSERVICE = ePartService;
		
		WindowCloseHandler closeHandler = new WindowCloseHandler();
		// The same handler instance goes into the context of each returned element that is a
		// window; any other element is skipped.
		List<MTrimmedWindow> wins = mEModelService.findElements(mApplication, null, null, null);
	    for (Object win : wins) {
	        if (win instanceof MTrimmedWindow) {
	            MTrimmedWindow w = (MTrimmedWindow) win;
	            w.getContext().set(IWindowCloseHandler.class, closeHandler);
	        } else if (win instanceof MWindow) {
	            MWindow w = (MWindow) win;
	            w.getContext().set(IWindowCloseHandler.class, closeHandler);
	        }
	    }
	    
		CVisual.initLook();

		MMenu m = mWindow.getMainMenu();
		// The labels in the main menu are localized once, when this part is created.
		CVisual.localizeMenu((MenuImpl)m);
			
		parent.setLayout(CVisual.getLayoutNoSpaceFactory(1));
		ToolBar toolBar = new ToolBar(parent, SWT.RIGHT | SWT.FLAT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		ToolBarManager tbm = new ToolBarManager(toolBar);
		
		tbm.add(createClearLogAction());
		tbm.update(true);

		text = new Text(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Deferred, so it runs only after this part's creation has completed.
		Display.getCurrent().asyncExec(new Runnable() {
			
			@Override
			public void run() {

				adjustWindowSize();
			}
		});
	}
	
	private static void adjustWindowSize() {
	}
	
	private Action createClearLogAction() {
		Action action = new Action(LocalizedTexts.s("clearLog")) {
			@Override
			public void run() {
				text.setText("");
				super.run();
			}
		};
		
		action.setImageDescriptor(ImageHandler.getImageDescriptor(ImageHandler.IMAGES.IMG_ERASE));
		return action;
	}
	

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * No newline is added, so callers must include their own; before createComposite has run, text
	 * is null and the message goes to the logger.
	 */
	public static void write(String s) {

		if (text != null) {
			// If the part was closed and its text area disposed, thisPart is activated before the
			// append.
			if(text.isDisposed()) {
				ePartService.activate(thisPart);
			}
			text.append(s);
		} else {
			LOG.info(s);
		}
	}
}
