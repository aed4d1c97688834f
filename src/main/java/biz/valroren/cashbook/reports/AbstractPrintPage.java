/*
 * Bordered SWT composite for a print page. The constructor stores the data rows, part and
 * parameter map, switches the part's icon to the print image and lays children out in one
 * horizontal row, then calls createFormContent, which does nothing here.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JRViewer;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class AbstractPrintPage extends Composite {
    public MPart mp = null;
    public JasperPrint jp = null;
    public JRViewer jrw = null;
    public Map<String, Object> mPars = null;
    @SuppressWarnings("unused")
    public JasperReport jr = null;
    public List<HashMap<String, Object>> mDataSource = null;

    public static final int STYLE = SWT.BORDER;
    public String iconUri = Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_PRINT.path();

    public AbstractPrintPage(Composite parent, List<HashMap<String, Object>> dataSource, MPart part, Map<String, Object> pars) {
        super(parent, STYLE);
        part.setIconURI(iconUri);
        setLayout(new FillLayout(SWT.HORIZONTAL));
        mDataSource = dataSource;
        mp = part;
        mPars = pars;
        // Runs as the last step of construction, so an override in a subclass executes before that
        // subclass's own field initializers have run.
        createFormContent(parent);
    }

    public void createFormContent(Composite managedForm) {
        return;
    }

    @Override
    public List<DataBean> getData() {
        return new ArrayList<DataBean>();
    }
}
