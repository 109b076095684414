/*
 * Evaluates a formula string by recursive descent: parse builds a Parser over the text and
 * variables, calls sum, then demands that only blanks remain. Each level calls the next tighter
 * one (sum, then product, then unary, then atom), so * / % bind tighter than + and -, and ^ binds
 * tighter still. All levels share the cursor pos, which only peek and eat advance, and both skip
 * blanks first.
 */
package lorvario.util.expr;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates arithmetic formulas: numbers, named variables, + - * / % ^ (power), unary minus,
 * parentheses and functions min(a,b) max(a,b) pow(a,b) sqrt abs floor ceil round.
 * Example: parse("10 + D * 2", "D", "3") = 16.
 */
public class Parser {
	private final String s;
	private final Map<String, Double> vars = new HashMap<String, Double>();
	private int pos;

	private Parser(String expr, String... nameValuePairs) {
		s = expr;
		// Pairs are read two at a time, so an odd trailing name without a value is ignored; a
		// value that Double.valueOf can't parse throws.
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			vars.put(nameValuePairs[i], Double.valueOf(nameValuePairs[i + 1]));
		}
	}

	/** @param nameValuePairs variables: name, value, name, value... */
	public static double parse(String expr, String... nameValuePairs) {
		Parser p = new Parser(expr, nameValuePairs);
		double v = p.sum();
		// peek returns 0 only at the end, so any other char left over is an error: "1 2" fails at
		// the 2.
		if (p.peek() != 0) {
			throw p.error("Unexpected '" + p.s.charAt(p.pos) + "'");
		}
		return v;
	}

	private IllegalArgumentException error(String msg) {
		return new IllegalArgumentException(msg + " at " + pos + " in: " + s);
	}

	/** Next non-blank char (0 at the end), not consumed. */
	private char peek() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
		return pos < s.length() ? s.charAt(pos) : 0;
	}

	private boolean eat(char c) {
		if (peek() != c) return false;
		pos++;
		return true;
	}

	private double sum() {
		double v = product();
		while (true) {
			if (eat('+')) v += product();
			else if (eat('-')) v -= product();
			else return v;
		}
	}

	private double product() {
		double v = unary();
		while (true) {
			if (eat('*')) v *= unary();
			else if (eat('/')) v /= unary();
			else if (eat('%')) v %= unary();
			else return v;
		}
	}

	private double unary() {
		// Minus applies after any power is evaluated, so -2^2 gives -(2^2) = -4; the exponent is
		// parsed by unary again, so 2^3^2 is 2^(3^2) = 512.
		if (eat('-')) return -unary();
		if (eat('+')) return unary();
		double v = atom();
		return eat('^') ? Math.pow(v, unary()) : v;
	}

	private double atom() {
		// peek skips blanks before start is taken, so start points at c and the substrings below
		// have no leading spaces.
		char c = peek();
		int start = pos;
		if (eat('(')) {
			double v = sum();
			if (!eat(')')) throw error("')' expected");
			return v;
		}
		if (Character.isDigit(c) || c == '.') {
			while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
			return Double.parseDouble(s.substring(start, pos));
		}
		if (Character.isLetter(c) || c == '_') {
			while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) pos++;
			String name = s.substring(start, pos);
			if (eat('(')) {
				// A name followed by '(' is a call with one or two arguments; a missing second
				// argument is passed as NaN, so min, max and pow then yield NaN.
				double a = sum(), b = eat(',') ? sum() : Double.NaN;
				if (!eat(')')) throw error("')' expected");
				return function(name, a, b);
			}
			Double v = vars.get(name);
			if (v == null) throw error("Unknown variable '" + name + "'");
			return v;
		}
		throw error(c == 0 ? "Unexpected end" : "Unexpected '" + c + "'");
	}

	private double function(String name, double a, double b) {
		switch (name) {
			case "min": return Math.min(a, b);
			case "max": return Math.max(a, b);
			case "pow": return Math.pow(a, b);
			case "sqrt": return Math.sqrt(a);
			case "abs": return Math.abs(a);
			case "floor": return Math.floor(a);
			case "ceil": return Math.ceil(a);
			// Math.round returns a long, which is widened back to double.
			case "round": return Math.round(a);
			default: throw error("Unknown function '" + name + "'");
		}
	}
}
