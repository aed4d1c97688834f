/*
 * Collects everything written to it as characters, keeping the whole output for getString and
 * passing each finished line to an SWT Text widget.
 */
package biz.valroren.cashbook.utils;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class StringOutputStream extends OutputStream {
    StringBuilder mBuf = new StringBuilder();
    StringBuilder lBuf = new StringBuilder();
    String lsep = System.getProperty("line.separator");
    Text textArea;
    
    public StringOutputStream(Text textArea) {
	this.textArea = textArea;
    }
    
    public void write(int b) throws IOException {
	char bb = (char)b;
        mBuf.append(bb);
        lBuf.append(bb);
         // The append is posted to the SWT UI thread with asyncExec, and lBuf is cleared only
         // inside that runnable, after its text has been appended.
         if (lBuf.toString().endsWith(lsep)) {
             Display.getDefault().asyncExec(new Runnable() {
		@Override
		public void run() {
		    textArea.append(lBuf.toString());
		    lBuf = new StringBuilder();
		}
	    });
         }
    }
    public String getString() {
        return mBuf.toString();
    }
}
