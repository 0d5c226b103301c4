/*
 * A serializable description of one effect parameter: its name, its type descriptor and its
 * default value, with fallback values for any that a constructor leaves unset.
 */
package PeltaDor;

import java.io.Serializable;

public class ParameterDescriptor implements Serializable {
    protected String name="$$UNNAMED_PARAMETER$$";
    public String getName() {
        return name;
    }
    public void setName(String nm) {
        name = nm;
    }

    protected ParameterTypeDescriptor type = ParameterTypeDescriptor.ZERO_TO_ONE;
    public ParameterTypeDescriptor getType() {
        return type;
    }
    public void setType(ParameterTypeDescriptor tp) {
            // A null type falls back to ZERO_TO_ONE, so a type set through this method is never
            // null.
            if (tp == null) tp =ParameterTypeDescriptor.ZERO_TO_ONE;
            type = tp;
    }

    /**
     * The name-only and empty constructors keep this 0.0 default and the ZERO_TO_ONE type.
     */
    protected Object defaultValue = new Double(0.);
    public Object defaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(Object val) {
        defaultValue = val;
    }


    public ParameterDescriptor(String nm, ParameterTypeDescriptor tp, Object defaultVal) {
        setName(nm);
        setType(tp);
        setDefaultValue(defaultVal);
    }

    public ParameterDescriptor(String nm) {
        setName(nm);
    }

    public ParameterDescriptor() {
    }

}
