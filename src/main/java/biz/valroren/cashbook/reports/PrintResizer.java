/*
 * Resizes a main composite and an embedded composite to a requested point, skipping repeated
 * identical requests. The embedded one is made smaller: for a point of 800x600 it gets 790x550.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.parts.TinyLogger;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

 class PrintResizer {
		
		private int counter = 0;

		private Composite  swtAwtComposite;
		final int yAdj = 50;// kompenzace jasperReport vizualizeru
		private Composite main;
		public PrintResizer(Composite swtAwtComposite,Composite main) {
			this.swtAwtComposite = swtAwtComposite;
			this.main=main;
		}
		
		private Point oldP;

		/**
		 * The main argument is resized, not the field of the same name.
		 */
		public void run(Point p,Composite main) {
			// Consecutive calls with an equal point do nothing, which keeps repeated resize
			// notifications from resizing again.
			if( oldP != null && oldP.equals(p)) return;
			oldP= p;
			main.setSize(p);
			swtAwtComposite.setSize(p.x-10, p.y-yAdj );
			TinyLogger.write( counter++ +"   resized    "+   p +"\n");
		}
		
	}
