/*
 * Generic bank service contract whose doBiz, marked deprecated for the SDK, maps a BankRequest
 * subtype to an EBBankResponse subtype.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.ebg.egf.common.framework.bank.info.BankRequest;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;
import kd.sdk.annotation.SdkDeprecated;

public interface IBankService <T extends BankRequest, F extends EBBankResponse, M> extends IMatch<M>, IBankServiceDesc {
    @SdkDeprecated
    F doBiz(T request);

}
