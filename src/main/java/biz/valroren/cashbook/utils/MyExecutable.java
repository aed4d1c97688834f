package biz.valroren.cashbook.utils;

/**
 * Callback through which composites hand a command (a string or null) to their owner.
 */
public interface MyExecutable {

	Object run(Object o);

}
