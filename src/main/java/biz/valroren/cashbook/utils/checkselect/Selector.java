package biz.valroren.cashbook.utils.checkselect;

/**
 * Empty class with no fields or methods.
 */
public class Selector {
}
