/*
 * Exercises Parser.parse: variables passed as name/value string pairs, operator precedence, unary
 * minus, right-associative power, built-in functions, and rejection of an unknown variable or text
 * left over after the expression.
 */
package lorvario.util.expr;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParserTest {

	/**
	 * Trace: 10 + 3*2 - 120/(240/2) = 10 + 6 - 1 = 15.
	 */
	@Test
	public void evaluatesFormulaWithVariables() {
		// as AbstractApi.evaluate: name/value pairs, result cast to float
		assertEquals(15f, (float) Parser.parse("10 + D * 2 - score / (maxScore / 2)", "D", "3", "score", "120", "maxScore", "240"), 0);
	}

	@Test
	public void appliesPrecedenceUnaryMinusPowerAndFunctions() {
		// Power binds tighter than unary minus, so -2^2 = -4; then max(1, 4) = 4 and floor(2.7) =
		// 2, giving -4 + 4 + 2 = 2.
		assertEquals(2.0, Parser.parse("-2^2 + max(1, (3 - 1) * 2) + floor(2.7)"), 0);
		// Power is right-associative: 2^(3^2) = 2^9 = 512, whereas (2^3)^2 would give 64.
		assertEquals(512.0, Parser.parse("2^3^2"), 0);
	}

	@Test
	public void rejectsUnknownVariableAndTrailingText() {
		for (String expr : new String[] { "D + 1", "1 2" }) {
			try {
				Parser.parse(expr);
				fail(expr);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}
}
