/*
 * Row report page whose genDataBean maps one query row to DataBean columns: row number, formatted
 * date, voucher, movement and book names stacked on two lines, text, and formatted income, spend
 * and balance.
 */
package biz.valroren.cashbook.reports;

import biz.valroren.cashbook.utils.CDate;
import biz.valroren.cashbook.utils.CVisual;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

public class PrintPortfolioReportPage extends PrintRowsReportPage {

	public PrintPortfolioReportPage(Composite parent, ArrayList<HashMap<String, Object>> dataSource, MPart p, String title, String subTitle) {
		super(parent, dataSource, p, title, subTitle);
	}

	@Override
	public DataBean genDataBean(HashMap<String, Object> item) {

		
		int lenght = 15;
		String moveName = item.get("MNAME")+"";
		// Names are cut to 15 characters: a 20-character name keeps its first 15, and a shorter
		// one is unchanged.
		moveName = moveName.substring(0, Math.min(moveName.length(),lenght));
	
		String bookName = item.get("BNAME")+"";
		bookName = bookName.substring(0, Math.min(bookName.length(),lenght));
		
		// Adding "" turns null fields into "null". MDATE must be a Timestamp, and INCOME, SPEND
		// and BALANCE must be BigDecimals, for the casts to succeed.
		return new DataBean(item.get("ROWNUM")+"",
							CDate.formatDate((Timestamp)item.get("MDATE")),
							item.get("VOUCHER")+"",							
							moveName + "\n" + bookName,
							item.get("TEXT") + "", 
							CVisual.format((BigDecimal)item.get("INCOME")),
							CVisual.format((BigDecimal)item.get("SPEND")),
							CVisual.format((BigDecimal) item.get("BALANCE"))
				);

	}

	
}
