// Stand-in for the host's aqap application class of this name, which FetchDataUtils loads by name:
// it reads the receipts kept in the host store (entity aqap_receipt) for one account, day and
// currency, and returns the transaction detail each receipt header carries.
package kd.ebg.aqap.business.detail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.framework.biz.IFetchDetail;
import kd.ebg.egf.common.model.detail.DetailInfoOnReceipt;

public class DetailQueryImpl implements IFetchDetail {

    /**
     * Takes its arguments in the order FetchDataUtils passes them.
     */
    @Override
    public List<DetailInfoOnReceipt> queryDetailFromReceipt(String bankVersion, String bankLogin, String accNo,
                                                            LocalDate transDate, String currency) {
        QFilter filter = QFilter.of("bank_version=? and bank_login=? and acc_no=? and trans_date=? and currency=?",
                bankVersion, bankLogin, accNo, transDate.toString(), currency);
        List<DetailInfoOnReceipt> details = new ArrayList<>(4);
        for (DynamicObject receipt : BusinessDataServiceHelper.load("aqap_receipt", "acc_no,trans_date,currency,amount", filter.toArray())) {
            DetailInfoOnReceipt detail = new DetailInfoOnReceipt();
            detail.setAccNo(receipt.getString("acc_no"));
            detail.setTransDate(LocalDate.parse(receipt.getString("trans_date")));
            detail.setCurrency(receipt.getString("currency"));
            detail.setAmount(new BigDecimal(receipt.getString("amount")));
            details.add(detail);
        }
        return details;
    }
}
