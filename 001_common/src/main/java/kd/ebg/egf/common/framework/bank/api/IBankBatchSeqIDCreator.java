/*
 * Deprecated SDK service contract that supplies a bank batch sequence ID string.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface IBankBatchSeqIDCreator extends IBankServiceDesc {

	String getBankBatchSeqID();
}
