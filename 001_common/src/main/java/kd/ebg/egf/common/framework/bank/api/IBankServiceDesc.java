package kd.ebg.egf.common.framework.bank.api;

/**
 * Marks a type that describes a bank service.
 */
public interface IBankServiceDesc {
}
