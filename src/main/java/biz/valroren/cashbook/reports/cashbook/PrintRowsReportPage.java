/*
 * Builds and shows a JasperReports cash-row report inside an SWT composite. Construction registers
 * the part in Search's shared part set, stores the rows and optional titles, and calls
 * createFormContent. That method turns each row map into a DataBean via genDataBean, wraps them
 * between an opening-balance line and a totals line, fills the report with header parameters from
 * getPars and places a viewer in this composite. getPars reads the shared from/to fields and
 * possibly the selected book, so those must be ready before construction.
 */
package biz.valroren.cashbook.reports.cashbook;

import biz.valroren.cashbook.Global;
import biz.valroren.cashbook.ImageHandler;
import biz.valroren.cashbook.LocalizedTexts;
import biz.valroren.cashbook.parts.TinyLogger;
import biz.valroren.cashbook.parts.entry.BooksComposite;
import biz.valroren.cashbook.parts.entry.CPrint;
import biz.valroren.cashbook.parts.entry.FromTo;
import biz.valroren.cashbook.parts.search.Search;
import biz.valroren.cashbook.reports.DataBean;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JRViewer;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class PrintRowsReportPage extends Composite {
    private MPart mp = null;
    private JasperPrint jp = null;
    private JRViewer jrw = null;
    private ArrayList<HashMap<String, Object>> mDataSource = null;
    private String mTitle = null;
    private String mSubTitle = null;

    /**
     * The shared part set is created on first use, so the first page constructed initializes it.
     */
    public PrintRowsReportPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart part,
            String title, String subTitle) {
        super(parent, SWT.BORDER);
        if (Search.getParts() == null)
            Search.setParts(new HashSet<MPart>());
        Search.getParts().add(part);
        part.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_PRINT.path());
        setLayout(new FillLayout(SWT.HORIZONTAL));
        mDataSource = dataSource;
        mp = part;
        mTitle = title;
        mSubTitle = subTitle;
        createFormContent(parent);
    }

    /**
     * Leaves mTitle and mSubTitle null, so getPars falls back to the selected book's name and the
     * from/to subtitle.
     */
    public PrintRowsReportPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart part) {
        super(parent, SWT.BORDER);
        if (Search.getParts() == null)
            Search.setParts(new HashSet<MPart>());
        Search.getParts().add(part);
        part.setIconURI(Global.IMAGES_URI_PREFFIX + ImageHandler.IMAGES.IMG_PRINT.path());
        setLayout(new FillLayout(SWT.HORIZONTAL));
        mDataSource = dataSource;
        mp = part;
        createFormContent(parent);
    }

    protected void createFormContent(Composite managedForm) {
        JasperReport jr = null;
        try {
            TinyLogger.write("1  ...\n");
            jr = CPrint.jrLoadReport(Global.FORM_ROW_REPORT);

            ArrayList<DataBean> dataBeanList = new ArrayList<DataBean>();
            BigDecimal balance = new BigDecimal(0);
            TinyLogger.write("2  ...\n");
            // opening balance is derived from the first row; a null INCOME or SPEND counts as zero
            if ((this.mDataSource != null) && (this.mDataSource.size() > 0)) {
                HashMap<String, Object> fItem = this.mDataSource.get(0);
                BigDecimal fInc = (BigDecimal) fItem.get("INCOME"), fSpend = (BigDecimal) fItem.get("SPEND");
                // Undoes the first row's own movement: with BALANCE 500, INCOME 200 and SPEND 50,
                // the opening balance is 500 - 200 + 50 = 350. BALANCE itself must be present in
                // that row.
                balance = ((BigDecimal) fItem.get("BALANCE")).subtract(fInc == null ? BigDecimal.ZERO : fInc)
                        .add(fSpend == null ? BigDecimal.ZERO : fSpend);
            }
            BigDecimal inc = new BigDecimal(0);
            BigDecimal spend = new BigDecimal(0);
            // Unlike the block above, this loop needs mDataSource to be non-null; an empty list
            // gives zero totals and a report holding only the opening and total lines.
            for (HashMap<String, Object> item : this.mDataSource) {
                BigDecimal val = (BigDecimal) item.get("INCOME");
                BigDecimal vals = (BigDecimal) item.get("SPEND");
                if (val != null)
                    inc = inc.add(val);
                if (vals != null)
                    spend = spend.add(vals);
            }
            TinyLogger.write("3  ...\n");
            // Through the eight-argument constructor the label lands in reason and the amount in
            // balance, leaving the other columns empty.
            dataBeanList.add(new DataBean("", "", "", "", LocalizedTexts.s("reportBeginnigngBalance"), "", "", CVisual.format(balance)));
            for (HashMap<String, Object> item : this.mDataSource) {
                // Virtual call, so a subclass decides how each data row is rendered.
                dataBeanList.add(this.genDataBean(item));
            }
            // Totals fill only the income and spend columns; the balance column stays blank.
            dataBeanList.add(new DataBean("", "", "", "", LocalizedTexts.s("reportTotal"),
                    CVisual.format(inc), CVisual.format(spend), ""));
            JRBeanCollectionDataSource beanColDataSource = new JRBeanCollectionDataSource(dataBeanList);
            this.jp = JasperFillManager.fillReport(jr, this.getPars(), beanColDataSource);
            this.jrw = CPrint.jrInitVisualShort2(this, this.jp, 100, 200);
            TinyLogger.write("Content of report is created  ...\n");
        } catch (JRException e) {
            TinyLogger.write("" + e.getMessage() + "\n");
            e.printStackTrace();
        }
    }

    /**
     * Default row mapping: NAME is cut to 15 characters for the move-type cell, so a 20-character
     * name keeps its first 15. Keys that are missing become the text "null" through concatenation.
     */
    public DataBean genDataBean(HashMap<String, Object> item) {
        int lenght = 15;
        String moveName = "" + item.get("NAME");
        moveName = moveName.substring(0, Math.min(moveName.length(), lenght));
        return new DataBean("" + item.get("ROWNUM"), CDate.formatDate((Timestamp) item.get("MDATE")), "" + item.get("VOUCHER"), moveName,
                "" + item.get("TEXT"), CVisual.format((BigDecimal) item.get("INCOME")),
                CVisual.format((BigDecimal) item.get("SPEND")), CVisual.format((BigDecimal) item.get("BALANCE")));
    }

    private HashMap<String, Object> getPars() {
        // Uses whatever the shared from/to fields show at fill time.
        String txtFrom = FromTo.getInstance().getTxtFrom().getText();
        String txtTo = FromTo.getInstance().getTxtTo().getText();
        // Without an explicit title the selected book's NAME is used, which needs a selection to
        // exist.
        String title = (this.mTitle == null) ? (BooksComposite.getInstance().getSelected().get("NAME") + "")
                : this.mTitle;
        // Label and date texts are joined with no separator added, so any spacing must come from
        // the localized strings.
        String subTitle = LocalizedTexts.s("lblFrom") + txtFrom + LocalizedTexts.s("lblTo")
                + txtTo;
        HashMap<String, Object> src = new HashMap<String, Object>();
        // Keys here must match the parameter names declared in the row report; header labels are
        // localized.
        src.put("pRowNum", LocalizedTexts.s("reportRowNum"));
        src.put("pDate", LocalizedTexts.s("lblTreeDate"));
        src.put("pVoucher", LocalizedTexts.s("lblTreeVoucher"));
        src.put("pMoveType", LocalizedTexts.s("lblMoveType"));
        src.put("pText", LocalizedTexts.s("lblTreeDescr"));
        src.put("pIncome", LocalizedTexts.s("lblTreeIncome"));
        src.put("pSpend", LocalizedTexts.s("lblTreeSpend"));
        src.put("pBalance", LocalizedTexts.s("lblTreeBalance"));
        src.put("pPage", LocalizedTexts.s("reportPageNum"));
        src.put("pName", title);
        // A supplied subtitle replaces the from/to text.
        src.put("pSubtitle", (this.mSubTitle == null) ? subTitle : this.mSubTitle);
        return src;
    }
}
