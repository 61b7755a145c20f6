/*
 * Math helpers: sine and cosine taking degrees, clamps for float, int and long, and easing curves
 * that turn progress current out of target into a fraction that is usually between 0 and 1.
 */
package unnamed;

public class MathUtil {
	public enum Easing {
		LINEAR, ADD, SUB, IN, OUT, INOUT, IN_BACK, OUT_BACK, INOUT_BACK, BOUNCE
	};

	/**
	 * asin(0.5) is π/6, so the product equals π up to rounding.
	 */
	public static final double PI = Math.asin(0.5) * 6;

	public static double abs(double value) {
		return Math.abs(value);
	}

	public static double pow(double a, double b) {
		return Math.pow(a, b);
	}

	/**
	 * Takes degrees: sin(90) gives 1.
	 */
	public static float sin(float angle) {
		return (float)Math.sin((double)(angle / 180) * PI);
	}

	public static float clamp(float value, float min, float max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	/**
	 * target must be nonzero. ADD, SUB, IN, OUT and INOUT are clamped to 0..1; the BACK variants,
	 * BOUNCE and the default are not clamped.
	 */
	public static float ease(float current, float target, Easing ease) {
		switch (ease) {
			// Ratio of triangular numbers, so the steps grow over time: current 2 and target 4
			// give 3/10 = 0.3.
			case ADD: return MathUtil.clamp((current + 1) * current * 0.5f / ((target + 1) * target * 0.5f), 0, 1);
			// Mirror of ADD, with large early steps: current 2 and target 4 give 7/10 = 0.7.
			case SUB: return MathUtil.clamp((target * 2 - current + 1) * current * 0.5f / ((target + 1) * target * 0.5f), 0, 1);
			case IN: return MathUtil.clamp((float)pow((current / target), 3), 0, 1);
			case OUT: return MathUtil.clamp((float)pow(current / target - 1, 3) + 1, 0, 1);
			// Cubic ease-in over the first half and cubic ease-out over the second half, meeting
			// at 0.5 halfway.
			case INOUT: return MathUtil.clamp((float)((current / (target * 0.5f)) < 1 ? pow(current / (target * 0.5f), 3) :
				pow(current / (target * 0.5f) - 2, 3) + 2) * 0.5f, 0, 1);
			// Dips below zero before rising: at half progress it gives 0.25 × (1.35079 − 1.70158)
			// ≈ −0.088.
			case IN_BACK: return (current / target) * (current / target) * ((1.70158f + 1) * (current / target) - 1.70158f);
			case OUT_BACK: return (current / target - 1) * (current / target - 1) * ((1.70158f + 1) * (current / target - 1) + 1.70158f) + 1;
			case INOUT_BACK: return 0.5f * ((current / (target * 0.5f) < 1) ?
				(current / (target * 0.5f)) * (current / (target * 0.5f)) * ((1.70158f * 1.525f + 1) * (current / (target * 0.5f)) - 1.70158f * 1.525f) :
				(current / (target * 0.5f) - 2) * (current / (target * 0.5f) - 2) * ((1.70158f * 1.525f + 1) * (current / (target * 0.5f) - 2) + 1.70158f * 1.525f) + 2);
			// Four parabolic arcs with peaks at 1 and rests at 0.75, 0.9375 and 0.984375; at t = 1
			// the last arc gives 0.015625 + 0.984375 = 1.
			case BOUNCE: {
				float t = current / target;
				if (t < 1 / 2.75f) {
					return t * (7.5625f * t);
				} else if (t < 2 / 2.75f) {
					t -= 1.5f / 2.75f;
					return 7.5625f * t * t + 0.75f;
				} else if (t < 2.5f / 2.75f) {
					t -= 2.25f / 2.75f;
					return 7.5625f * t * t + 0.9375f;
				} else {
					t -= 2.625f / 2.75f;
					return 7.5625f * t * t + 0.984375f;
				}
			}
			// LINEAR uses this plain ratio.
			default:
				return current / target;
		}
	}

	public static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	public static long clamp(long value, long min, long max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}
	
	public static float cos(float angle) {
		return (float)Math.cos((double)(angle / 180) * PI);
	}

	public static float floor(float value) {
		return (float)Math.floor(value);
	}

	public static float sqrt(float value) {
		return (float)Math.sqrt(value);
	}

	/**
	 * Halves round upward: 2.5 gives 3 and −1.5 gives −1.
	 */
	public static float round(float value) {
		return floor(value + 0.5f);
	}
}
