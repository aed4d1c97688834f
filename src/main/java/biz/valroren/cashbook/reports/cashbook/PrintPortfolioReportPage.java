/*
 * Row report variant whose move-type cell shows two names. It reuses PrintRowsReportPage's
 * construction and report filling. Because the parent's constructor calls createFormContent, which
 * calls genDataBean on this object, the override below already builds every data row.
 */
package biz.valroren.cashbook.reports.cashbook;

import biz.valroren.cashbook.reports.DataBean;
import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

public class PrintPortfolioReportPage extends PrintRowsReportPage {
    public PrintPortfolioReportPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart part, String title, String subTitle) {
        super(parent, dataSource, part, title, subTitle);
    }

    @Override
    public DataBean genDataBean(HashMap<String, Object> item) {
        int lenght = 15;
        String moveName = "" + item.get("MNAME");
        moveName = moveName.substring(0, Math.min(moveName.length(), lenght));
        String bookName = "" + item.get("BNAME");
        bookName = bookName.substring(0, Math.min(bookName.length(), lenght));
        return new DataBean("" + item.get("ROWNUM"), CDate.formatDate((Timestamp) item.get("MDATE")), "" + item.get("VOUCHER"),
                moveName + "\n"  + bookName, "" + item.get("TEXT"),
                CVisual.format((BigDecimal) item.get("INCOME")), CVisual.format((BigDecimal) item.get("SPEND")), CVisual.format((BigDecimal) item.get("BALANCE")));
    }

}
