/*
 * Flat holder of already formatted strings for one report line, read by JasperReports through its
 * getters by property name. Its constructors fill different subsets of the fields for different
 * report layouts, and any field a constructor does not set stays null.
 */
package biz.valroren.cashbook.reports;

public class DataBean {
    /**
     * Fields from type to currency are filled together only by the twelve-argument constructor.
     */
    public String type ;
    public String number ;
    public String date ;
    public String amount ;
    public String amountt;
    public String firm;
    public String amountw;
    public String reason;
    public String tit1;
    public String tit2;
    public String tit3;
    public String currency;

    /**
     * Row layout columns; the eight-argument constructor sets these plus type, date and reason.
     */
    public String row;
    public String voucher;
    public String income;
    public String spend;
    public String balance;

    /**
     * Second set of income, spend and balance values, set only by the nine-argument constructor.
     */
    public String income1;
    public String spend1;
    public String balance1;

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

    public String getIncome1() {
        return income1;
    }

    public String getSpend1() {
        return spend1;
    }

    public String getBalance1() {
        return balance1;
    }

    /**
     * Sets only type; every other field stays null.
     */
    public DataBean (String pType) {
        this.type = pType;
    }

    public DataBean(String pType, String pNumber, String pDate, String pAmount, String pAmountt,
            String pFirm, String pAmountw, String pReason,
            String pTit1,
            String pTit2,
            String pTit3,
            String pCurrency
            ) {
        this.type = pType;
        this.number = pNumber;
        this.date = pDate;
        this.amount = pAmount;
        this.amountt = pAmountt;
        this.firm = pFirm;
        this.amountw = pAmountw;
        this.reason = pReason;
        this.tit1 = pTit1;
        this.tit2 = pTit2;
        this.tit3 = pTit3;
        this.currency = pCurrency;
    }

    /**
     * Parameter order differs from field order: the fourth argument goes to type and the fifth to
     * reason, so PrintRowsReportPage passes the move name as type and the row text as reason.
     */
    public DataBean(String row, String date, String voucher, String type, String reason,
            String income, String spend, String balance) {
        this.type = type;
        this.date = date;
        this.reason = reason;
        this.row = row;
        this.voucher = voucher;
        this.income = income;
        this.spend = spend;
        this.balance = balance;

    }

    /**
     * Takes nine strings, so overload resolution tells it apart from the eight-argument row
     * constructor by count; type, row, number, amount, amountt, firm, amountw, the tit fields and
     * currency stay null.
     */
    public DataBean(String date, String reason, String voucher, String income, String spend,
            String balance, String income1, String spend1, String balance1) {
        this.date = date;
        this.reason = reason;
        this.voucher = voucher;
        this.income = income;
        this.spend = spend;
        this.balance = balance;

        this.income1 = income1;
        this.spend1 = spend1;
        this.balance1 = balance1;

    }

}
