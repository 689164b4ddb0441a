/*
 * Mutable bean with no logic. transDate is a LocalDate with no time or zone, and amount is a
 * BigDecimal, so scale and sign stay exactly as set.
 */
package kd.ebg.egf.common.model.detail;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * 回单表头中带出的一笔交易明细。
 */
public class DetailInfoOnReceipt {

    private String accNo;
    private LocalDate transDate;
    private String currency;
    /**
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 differ under equals; compare amounts
     * with compareTo.
     */
    private BigDecimal amount;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public LocalDate getTransDate() {
        return transDate;
    }

    public void setTransDate(LocalDate transDate) {
        this.transDate = transDate;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
