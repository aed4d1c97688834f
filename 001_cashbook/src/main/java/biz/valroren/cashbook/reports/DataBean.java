/*
 * Holds one line of report data as strings for the JasperReports bean data source, which reads the
 * values through the getters. Each constructor fills one report layout: a single type, a voucher
 * with or without currency, or a row of the cash-book listing. Fields a constructor does not set
 * stay null.
 */
package biz.valroren.cashbook.reports;

public class DataBean {
	
	public  String type;
	public  String number;
	public  String date;
	public  String amount;
	/**
	 * The voucher page fills this with the localized amount label, not with a number.
	 */
	public  String amountt;
	public  String firm;
	/**
	 * The voucher page stores the amount written out in words here.
	 */
	public  String amountw;
	public  String reason;
	/**
	 * The voucher page fills these in order with the prepared, approved and received signature
	 * names.
	 */
	public  String tit1,tit2,tit3;
	public  String currency;
	public  String row, voucher,income,spend,balance;

	
	
	public String getCurrency() {
		return currency;
	}

	public String getType() {
		return type;
	}
	

	public String getNumber() {
		return number;
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public String getAmountt() {
		return amountt;
	}

	public String getFirm() {
		return firm;
	}

	public String getAmountw() {
		return amountw;
	}

	public String getReason() {
		return reason;
	}

	public String getTit1() {
		return tit1;
	}

	public String getTit2() {
		return tit2;
	}

	public String getTit3() {
		return tit3;
	}

	public String getRow() {
		return row;
	}

	public String getVoucher() {
		return voucher;
	}

	public String getIncome() {
		return income;
	}

	public String getSpend() {
		return spend;
	}

	public String getBalance() {
		return balance;
	}

	public DataBean(String type){
		this.type=type;
	}

	/**
	 * Voucher layout without currency; the row-report fields row, voucher, income, spend and
	 * balance stay null.
	 */
	public DataBean(String type, String number, String date, String amount, String amountt, String firm, String amountw, String reason, String tit1,String tit2,String tit3) {
		this.type=type;
		this.number = number;
		this.date = date;
		this.amount = amount;
		this.amountt = amountt;
		this.firm = firm;
		this.amountw = amountw;
		this.reason = reason;
		this.tit1 = tit1;
		this.tit2 = tit2;
		this.tit3 = tit3;

	}

	public DataBean(String type, String number, String date, String amount, String amountt, String firm, String amountw, String reason, String tit1,String tit2,String tit3,String currency) {
		this.type=type;
		this.number = number;
		this.date = date;
		this.amount = amount;
		this.amountt = amountt;
		this.firm = firm;
		this.amountw = amountw;
		this.reason = reason;
		this.tit1 = tit1;
		this.tit2 = tit2;
		this.tit3 = tit3;
		this.currency = currency;

	}
	
	
	/**
	 * The parameter order differs from the field order: row comes first and type fourth. Callers
	 * must pass the move name in the fourth position and the description in the fifth.
	 */
	public DataBean(String row, String date, String voucher, String type, String reason, String income, String spend, String balance) {
		this.type = type;
		this.date = date;
		this.reason = reason;
		this.row = row;
		this.voucher = voucher;
		this.income = income;
		this.spend = spend;
		this.balance = balance;
		
	}
}
