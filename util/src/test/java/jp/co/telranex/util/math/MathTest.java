/*
 * Tests the numeric helpers Bisection, GoalSeeking and Lsm. Bisection is checked on f(x) = x*x -
 * 2, whose positive root is sqrt(2). GoalSeeking is checked for reaching a target value and for
 * failing on a flat function. Lsm fits a straight line twice with the same instance.
 */
package jp.co.telranex.util.math;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Vector;

import org.junit.Test;

public class MathTest {

	/**
	 * f(x) = x*x - 2 is negative at 0 and positive at 2, so [0, 2] brackets its root, about
	 * 1.41421.
	 */
	private static final Bisection.Function SQUARE = new Bisection.Function() {
		public double of(double x) {
			return x * x - 2;
		}
	};

	@Test
	public void bisectionFindsRootAndFailsWithoutSignChange() throws Exception {
		// The solver tolerance is 1e-9, and the result is checked against sqrt(2) to 1e-8.
		assertEquals(Math.sqrt(2), Bisection.solve(SQUARE, 0, 2, 0.1, 1e-9, Bisection.MIN_X_RETURN, Bisection.EXCEPTION_THROW, 0), 1e-8);
		// 同符号の区間は step ずつ狭めて符号の変わる所を探す
		assertEquals(Math.sqrt(2), Bisection.solve(SQUARE, 3, 1.2, 0.5, 1e-9, Bisection.MIN_X_RETURN, Bisection.EXCEPTION_THROW, 0), 1e-8);
		try {
			// f(2) = 2 and f(3) = 7 are both positive, so no bracket exists and UtilMathException
			// is expected.
			Bisection.solve(SQUARE, 2, 3, 0.5, 1e-9, Bisection.MIN_X_RETURN, Bisection.EXCEPTION_THROW, 0);
			fail();
		} catch (UtilMathException e) {
			assertTrue(e.getMessage().startsWith("区間の両端で関数値が同負号です。"));
		}
	}

	@Test
	public void goalSeekingReachesTargetOrFails() throws Exception {
		GoalSeeking.Function f = new GoalSeeking.Function() {
			public double of(double x) {
				return 2 * x;
			}
		};
		// f(x) = 2x reaches the target 6 at x = 3, searched upward from 0.
		assertEquals(3.0, GoalSeeking.solve(f, 0, 6, GoalSeeking.PLUS_DIRECTION, 100), 1e-4);
		GoalSeeking.Function flat = new GoalSeeking.Function() {
			public double of(double x) {
				return 1;
			}
		};
		try {
			// A constant 1 never reaches 6, so the search gives up with UtilMathException.
			GoalSeeking.solve(flat, 0, 6, GoalSeeking.PLUS_DIRECTION, 10);
			fail();
		} catch (UtilMathException e) {
		}
		// 目標値との差で判定する: x^2+0.03=0 と x^2+10.03=10 は同じ扱い
		final double[] offset = { 0.03 };
		GoalSeeking.Function square = new GoalSeeking.Function() {
			public double of(double x) {
				return x * x + offset[0];
			}
		};
		// Both calls solve x*x + offset - target = x*x + 0.03 = 0, so their results must match
		// exactly (delta 0).
		double near = GoalSeeking.solve(square, 0, 0, GoalSeeking.PLUS_DIRECTION, 10);
		offset[0] = 10.03;
		assertEquals(near, GoalSeeking.solve(square, 0, 10, GoalSeeking.PLUS_DIRECTION, 10), 0);
	}

	@Test
	public void lsmFitsALine() {
		Vector<BigDecimal> xs = new Vector<BigDecimal>();
		Vector<BigDecimal> ys = new Vector<BigDecimal>();
		// Points (0,1), (1,3), (2,5), (3,7) lie on y = 2x + 1.
		for (int x = 0; x < 4; x++) {
			xs.add(new BigDecimal(x));
			ys.add(new BigDecimal(2 * x + 1));
		}
		Lsm lsm = new Lsm();
		Vector<?> coef = lsm.calc(1, xs, ys);
		// 添字1から次数の高い順
		assertEquals(2.0, ((BigDecimal) coef.get(1)).doubleValue(), 1e-9);
		assertEquals(1.0, ((BigDecimal) coef.get(2)).doubleValue(), 1e-9);
		// 同じLsmで2回目の計算
		for (int x = 0; x < 4; x++) {
			// y = 5x should give slope 5 and intercept 0; the last check shows the first result
			// still holds 2, so calc returns a new vector each time.
			ys.set(x, new BigDecimal(5 * x));
		}
		Vector<?> second = lsm.calc(1, xs, ys);
		assertEquals(5.0, ((BigDecimal) second.get(1)).doubleValue(), 1e-9);
		assertEquals(0.0, ((BigDecimal) second.get(2)).doubleValue(), 1e-9);
		assertEquals(2.0, ((BigDecimal) coef.get(1)).doubleValue(), 1e-9);
	}
}
