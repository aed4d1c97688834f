package biz.valroren.cashbook;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Test helper: runs each test on connection type 0 and 1, with the entry part built.
 */
@RunWith(Parameterized.class)
public abstract class BothTypesTest {

	@Parameters(name = "type {0}")
	public static Object[] types() {
		return new Object[] { 0, 1 };
	}

	@Parameter
	public int type;

	protected EntryFixture fixture;

	@Before
	public void openEntry() throws Exception {
		fixture = new EntryFixture(type);
	}

	@After
	public void closeEntry() {
		fixture.close();
	}
}
