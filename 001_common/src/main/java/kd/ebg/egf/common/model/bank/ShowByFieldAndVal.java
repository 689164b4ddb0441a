package kd.ebg.egf.common.model.bank;

/**
 * When a config item is shown, by the value of another item. BankLoginConfig holds it; nothing
 * here sets or reads its parts.
 */
public class ShowByFieldAndVal {
}
