package kd.ebg.egf.common.framework.frame;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Sorts business names: single-record businesses and businesses answered within the request.
 */
public enum BusinessTypeUtil {
    INSTANCE;

    /**
     * One account or one record per request.
     */
    private final Set<String> onlyBusiness = new HashSet<>(Arrays.asList(
            "balance", "detail", "detailAsync", "receipt", "queryReceipt", "queryNoteInfo", "queryNoteDetail"));

    /**
     * The bank's answer comes back in the same request.
     */
    private final Set<String> synBusiness = new HashSet<>(Arrays.asList(
            "queryPay", "queryLinkpay", "queryOverseaPay", "updatePayStatus", "queryCredit", "ping"));

    public boolean isOnlyBusiness(String bizName) {
        return onlyBusiness.contains(bizName);
    }

    public boolean isSynBusiness(String bizName) {
        return synBusiness.contains(bizName);
    }
}
