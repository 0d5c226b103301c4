/*
 * Contract for parameter value holders: a boxed getValue plus setValue overloads for boxed,
 * primitive or untyped input, each converting to the holder's type.
 */
package PeltaDor;

import java.io.Serializable;

/** interface implemented by parameter value holders.
  */
public interface ParameterValue extends Serializable {

    public void setValue (Object val);
    public void setValue (Double val);
    public void setValue (double val);
    public void setValue (Integer val);
    public void setValue (int val);
    public void setValue (Boolean val);
    public void setValue (boolean val);

    public Object getValue ();

}
