package kd.ebg.egf.common.framework.bank.api;

/**
 * Marks a bank service that is chosen by a value of type M.
 */
public interface IMatch<M> {
}
