/*
 * Deprecated SDK service contract that supplies a bank detail sequence ID string.
 */
package kd.ebg.egf.common.framework.bank.api;

import kd.sdk.annotation.SdkDeprecated;

@SdkDeprecated
public interface IBankDetailSeqIDCreator extends IBankServiceDesc{
	String getBankDetailSeqID();
}
