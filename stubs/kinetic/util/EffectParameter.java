/*
 * Stand-in for the Kinetic Typography Engine (package kinetic), which can't be had from a
 * registry: a small working replacement written from Kinedit's own calls. See README.md.
 */
package kinetic.util;

/** A named, typed effect parameter with its default and current value. */
public class EffectParameter {
	public static final int DOUBLE = 1, INTEGER = 2, BOOLEAN = 4, ZERO_TO_ONE = 5, PERCENTAGE = 6,
			BOUNDED_DOUBLE = 7, BOUNDED_INTEGER = 8, ENUMERATED_STRING = 9 ;

	protected String name ;
	protected int type ;
	protected Object defaultObject, value ;

	public EffectParameter(String name, int type, Object defaultObject) {
		this.name = name ;
		this.type = type ;
		this.defaultObject = defaultObject ;
		value = defaultObject ;
	}

	public String getName() {
		return name ;
	}

	public int getType() {
		return type ;
	}

	public Object getDefaultObject() {
		return defaultObject ;
	}

	public void setValue(Object val) {
		value = val ;
	}

	public double doubleValue() {
		return ((Number) value).doubleValue() ;
	}

	public int intValue() {
		return ((Number) value).intValue() ;
	}

	public boolean booleanValue() {
		return ((Boolean) value).booleanValue() ;
	}

	public static class BoundedDouble extends EffectParameter {
		protected double lowerBound, upperBound ;

		public BoundedDouble(String name, double dflt, double lower, double upper) {
			super(name, BOUNDED_DOUBLE, new Double(dflt)) ;
			lowerBound = lower ;
			upperBound = upper ;
		}

		public double getLowerBound() {
			return lowerBound ;
		}

		public double getUpperBound() {
			return upperBound ;
		}
	}

	public static class BoundedInteger extends EffectParameter {
		protected int lowerBound, upperBound ;

		public BoundedInteger(String name, int dflt, int lower, int upper) {
			super(name, BOUNDED_INTEGER, new Integer(dflt)) ;
			lowerBound = lower ;
			upperBound = upper ;
		}

		public int getLowerBound() {
			return lowerBound ;
		}

		public int getUpperBound() {
			return upperBound ;
		}
	}

	/** Its value is the index of the chosen string; the first choice is the default. */
	public static class EnumeratedString extends EffectParameter {
		protected String[] choices ;

		public EnumeratedString(String name, String[] choices) {
			super(name, ENUMERATED_STRING, choices[0]) ;
			this.choices = choices ;
			value = new Integer(0) ;
		}

		public String[] getChoices() {
			return choices ;
		}
	}
}
