/*
 * Describes editable parameter types. Each concrete descriptor creates ParameterValue holders
 * (DoubleHolder, IntHolder, BooleanHolder) and builds a Swing control bound to such a holder.
 * buildInterface wraps a spinner, slider, check box or combo box in a fixed-size labelled box
 * through packageInterface, then attaches a ParameterChangeListener. That listener writes each
 * user edit straight into the holder's public value field and then calls editOccured on the KTEdit
 * instance. The createValue(Object) factories copy from a matching holder or boxed value and
 * otherwise fall back to the type's default, which for range types is the minimum. Five shared
 * descriptors are kept as static constants.
 */
package PeltaDor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** describes a parameter type and builds its value holders and editing controls
  */
public abstract class ParameterTypeDescriptor implements Serializable {

    /**
     * Placeholder kept when a constructor never calls setName, as the no-argument BooleanType
     * constructor does.
     */
    protected String name = "$$UNNAMED_TYPE$$";
    public String getName () { return name; }
    public void setName (String nm) {  name = nm; }


    /** Generic interface construction for the built-in (and subclassed) data types
      */
    public abstract JComponent buildInterface (Object model, String lab);


    // standard window/panel sizes
    public static final int DEFAULT_OUTER_W = 275;
    public static final int DEFAULT_OUTER_H = 55;
    /**
     * packageInterface gives the whole labelled box this size as preferred, minimum and maximum,
     * so box layouts neither stretch nor shrink it.
     */
    public static final Dimension DEFAULT_OUTER_SIZE = new Dimension (DEFAULT_OUTER_W, DEFAULT_OUTER_H);

    public static final int DEFAULT_INDENT_W = 10;
    /**
     * Filler placed before the controls so they sit DEFAULT_INDENT_W pixels to the right of the
     * label.
     */
    public static final Dimension DEFAULT_INDENT = new Dimension (DEFAULT_INDENT_W, 2);

    public static final int DEFAULT_CONTROL_W = 255;
    public static final int DEFAULT_CONTROL_H = 45;
    /**
     * Size given to part1 when it is the only control, 20 pixels narrower than the outer box.
     */
    public static final Dimension DEFAULT_CONTROL_SIZE = new Dimension (DEFAULT_CONTROL_W, DEFAULT_CONTROL_H);

    /**
     * Width of part1 when other parts share its row: 255 - 2 * 10 - 55 = 180.
     */
    public static final int DEFAULT_PRIME_CONTROL_W = DEFAULT_CONTROL_W - 2 * DEFAULT_INDENT_W - 55;
    public static final int DEFAULT_PRIME_CONTROL_H = DEFAULT_CONTROL_H;
    public static final Dimension DEFAULT_PRIME_CONTROL_SIZE = new Dimension (DEFAULT_PRIME_CONTROL_W, DEFAULT_PRIME_CONTROL_H);



    /** putting together interfaces... (old version)
      */
    public static JComponent xxOLDpackageInterface (JComponent part1, JComponent part2, JComponent part3, JComponent part4, String lab) {
        // A null label becomes a single space, so the TitledBorder still receives a string.
        if (lab == null) { lab = " "; }

        JPanel result = new JPanel (new FlowLayout (FlowLayout.LEFT));

        // Only part1 is resized: with no other parts it gets the full control size, otherwise the
        // narrower prime size; null parts are simply skipped.
        if ((part1 != null) && (part2 == null) && (part3 == null) && (part4 == null)) {
            part1.setPreferredSize (DEFAULT_CONTROL_SIZE);
            part1.setMinimumSize (DEFAULT_CONTROL_SIZE);
        }
        else if (part1 != null) {
            part1.setPreferredSize (DEFAULT_PRIME_CONTROL_SIZE);
            part1.setMinimumSize (DEFAULT_PRIME_CONTROL_SIZE);
        }

        if (part1 != null) { result.add (part1); }
        if (part2 != null) { result.add (part2); }
        if (part3 != null) { result.add (part3); }
        if (part4 != null) { result.add (part4); }

        // In this layout the label is drawn as a titled border around the control row, not as a
        // separate row above it.
        result.setBorder (new TitledBorder (lab));
        result.setPreferredSize (DEFAULT_OUTER_SIZE);
        result.setMinimumSize (DEFAULT_OUTER_SIZE);
        result.setMaximumSize (DEFAULT_OUTER_SIZE);

        return result;
    }



    /**
     * Stacks a label row over a left-aligned row holding an indent and up to four controls, and
     * pins the result at 275 by 55. For example, with two parts, part1 is sized 180 by 45 and
     * part2 keeps its own preferred size.
     */
    public static JComponent packageInterface (JComponent part1, JComponent part2, JComponent part3, JComponent part4, String lab) {
        // A null label becomes a single space so the label row is still built; BooleanType passes
        // null here.
        if (lab == null) { lab = " "; }

        JComponent label = new JLabel (lab);
        Box labBox = Box.createHorizontalBox ();
        // The strut is DEFAULT_INDENT_W - 10 wide, which is 0 with the current constants, so the
        // label starts at the left edge; the glue takes the spare width to its right.
        labBox.add (Box.createHorizontalStrut (DEFAULT_INDENT_W - 10));
        labBox.add (label);
        labBox.add (Box.createHorizontalGlue ());

        Box result = Box.createVerticalBox ();

        // Same sizing rule as the titled-border layout: a lone part1 gets 255 by 45, a part1 with
        // company gets 180 by 45.
        if ((part1 != null) && (part2 == null) && (part3 == null) && (part4 == null)) {
            part1.setPreferredSize (DEFAULT_CONTROL_SIZE);
            part1.setMinimumSize (DEFAULT_CONTROL_SIZE);
        }
        else if (part1 != null) {
            part1.setPreferredSize (DEFAULT_PRIME_CONTROL_SIZE);
            part1.setMinimumSize (DEFAULT_PRIME_CONTROL_SIZE);
        }

        result.add (Box.createVerticalStrut (0));
        result.add (labBox);
        result.add (Box.createVerticalStrut (2));

        // Gaps are 2 pixels horizontally and 1 vertically; the filler added first shifts the
        // controls 10 pixels right under the label.
        JPanel controls = new JPanel (new FlowLayout (FlowLayout.LEFT, 2, 1));
        controls.setBorder (BorderFactory.createEmptyBorder());
        controls.add (new Box.Filler (DEFAULT_INDENT, DEFAULT_INDENT, DEFAULT_INDENT));

        if (part1 != null) { controls.add (part1); }
        if (part2 != null) { controls.add (part2); }
        if (part3 != null) { controls.add (part3); }
        if (part4 != null) { controls.add (part4); }

        result.add (controls);
        // Glue takes any height left inside the fixed 55-pixel box below the controls.
        result.add (Box.createVerticalGlue());

        result.setPreferredSize (DEFAULT_OUTER_SIZE);
        result.setMinimumSize (DEFAULT_OUTER_SIZE);
        result.setMaximumSize (DEFAULT_OUTER_SIZE);


        return result;
    }


    /**
     * Shorter overloads forward to the four-part form with null for the absent parts.
     */
    public static JComponent packageInterface (JComponent part1, String lab) { return packageInterface (part1, null, null, null, lab); }
    public static JComponent packageInterface (JComponent part1, JComponent part2, String lab) { return packageInterface (part1, part2, null, null, lab); }
    public static JComponent packageInterface (JComponent part1, JComponent part2, JComponent part3, String lab) { return packageInterface (part1, part2, part3, null, lab); }




    /** Generic ParameterValue factory
      */
    public abstract ParameterValue createValue ();

    /** Generic ParameterValue factory (with 'copy' from an existing value)
      */
    public abstract ParameterValue createValue (Object fromVal);


    /** standard descriptor instances
      */
    public static final ParameterTypeDescriptor ZERO_TO_ONE = new ZeroToOneType ();
    /**
     * Shared descriptors, together with ZERO_TO_ONE, are created once when this class is
     * initialized; their names come from each type's no-argument constructor.
     */
    public static final ParameterTypeDescriptor DOUBLE = new DoubleType ();
    public static final ParameterTypeDescriptor INTEGER = new IntegerType ();
    public static final ParameterTypeDescriptor PERCENTAGE = new PercentageType ();
    public static final ParameterTypeDescriptor BOOLEAN = new BooleanType ();




    /**
     * The naming constructor is for subclasses; the no-argument form keeps the placeholder name.
     */
    public ParameterTypeDescriptor (String nm) { setName (nm); }
    public ParameterTypeDescriptor () { }



    /// instantiable value types


    /** range-checked double parameter value type
      */
    public static class DoubleRangeType extends ParameterTypeDescriptor {

		/**
		 * Together with maxValue this sets the slider's bounds; the defaults give 0.0 to 1.0, and
		 * createValue() starts new holders at this minimum.
		 */
		protected double minValue = 0.0;
        public double getMinValue () { return minValue; }
        public void setMinValue (double minV) {  minValue = minV; }

		protected double maxValue = 1.0;
        public double getMaxValue () { return maxValue; }
        public void setMaxValue (double maxV) {  maxValue = maxV; }


        /** Generic interface construction for the built-in (and subclassed) data types
          */
	    public JComponent buildInterface (Object model, String lab) {
           // model must be a DoubleHolder here. The slider starts at its value, and the listener,
           // having seen a DoubleHolder, stores slide.getDoubleValue() on each change.
           ParameterSlider result;
           
           result = new ParameterSlider (getMinValue(), getMaxValue(), ((DoubleHolder) model).value);
            result.addChangeListener (new ParameterChangeListener (model, 1.0));
           
           return packageInterface (result, lab);
		}

        /** Generic ParameterValue factory
          */
        public ParameterValue createValue () { return new DoubleHolder (getMinValue()); }


        /** Generic ParameterValue factory (with 'copy' from an existing value)
          */
        public ParameterValue createValue (Object fromVal) {
            // Copies from a DoubleHolder or from a boxed Double or Integer (Integer 3 becomes
            // 3.0). Null or any other type, such as a String, yields a fresh holder at the
            // minimum, for example 2.0 for a 2.0 to 5.0 range.
            if (fromVal != null) {
                if (fromVal instanceof DoubleHolder) {
                    return new DoubleHolder (((DoubleHolder) fromVal).value);
                }
                else if (fromVal instanceof Double) {
                    return new DoubleHolder (((Double) fromVal).doubleValue());
                }
                else if (fromVal instanceof Integer) {
                    return new DoubleHolder (((Integer) fromVal).doubleValue());
                }
            } 
            return createValue (); 
        }


        /**
         * Constructors without a name use a generic name; those without bounds keep the 0.0 to 1.0
         * defaults.
         */
        public DoubleRangeType (String nm, double mn, double mx) { 
            super (nm);
            setMinValue (mn);
            setMaxValue (mx);
        }
	    public DoubleRangeType(double mn, double mx) { 
            super ("Floating point value in range"); 
            setMinValue (mn);
            setMaxValue (mx);
        }
	    public DoubleRangeType (String nm) { super (nm); }
	    public DoubleRangeType() { super ("Floating point value in range"); }
    }



    /** 0 to 1 double parameter value type
      */
    public static class ZeroToOneType extends DoubleRangeType {

	    /**
	     * Fixes the range at 0.0 to 1.0; only the name can vary.
	     */
	    protected ZeroToOneType (String nm) { super (nm, 0.0, 1.0); }
	    protected ZeroToOneType () { super ("Value Between Zero and One", 0.0, 1.0); }
    }



    /** plain double parameter value type
      */
    public static class DoubleType extends ParameterTypeDescriptor {

        /** Generic interface construction for the built-in (and subclassed) data types
          */
	    public JComponent buildInterface (Object model, String lab) { 
           JSpinner innerResult;
           
           // A null label becomes a space, and a null model becomes a new DoubleHolder; edits then
           // go into that fresh holder, which only the listener references.
           if (lab == null) { lab = " "; }
           if (model == null) { model = new DoubleHolder(); }
           
           // The number model has no minimum or maximum (both null) and steps by 1.0. Its value is
           // a Double, which matches the listener's cast of spin.getValue().
           innerResult = new JSpinner (new SpinnerNumberModel (new Double(((DoubleHolder) model).value), null, null, new Double(1.0)));
            innerResult.addChangeListener (new ParameterChangeListener (model, 1.0));
           return packageInterface (innerResult, lab);
		}

        /** Generic ParameterValue factory
          */
        public ParameterValue createValue () { return new DoubleHolder (); }


        /** Generic ParameterValue factory (with 'copy' from an existing value)
          */
        public ParameterValue createValue (Object fromVal) {
            // Same conversions as the range type, but the fallback holder starts at 0.0.
            if (fromVal != null) {
                if (fromVal instanceof DoubleHolder) {
                    return new DoubleHolder (((DoubleHolder) fromVal).value);
                }
                else if (fromVal instanceof Double) {
                    return new DoubleHolder (((Double) fromVal).doubleValue());
                }
                else if (fromVal instanceof Integer) {
                    return new DoubleHolder (((Integer) fromVal).doubleValue());
                }
            } 
            return createValue (); 
        }


	    protected DoubleType (String nm) { super (nm); }
	    protected DoubleType () { super ("Floating Point Value"); }
    }



    /** percentage parameter value type
      */
    public static class PercentageType extends DoubleRangeType {

	    /**
	     * A DoubleRangeType from 0.0 to 100.0, so it shows a slider and new values start at 0.0.
	     */
	    protected PercentageType (String nm) { super (nm, 0.0, 100.0); }
	    protected PercentageType () { super ("Percentage", 0.0, 100.0); }

    }



    /** integer parameter value type
      */
    public static class IntegerType extends ParameterTypeDescriptor {

        /** Generic interface construction for the built-in (and subclassed) data types
          */
	    public JComponent buildInterface (Object model, String lab) { 
           JSpinner innerResult;
           
           // A null label or model is replaced as in DoubleType. The Integer-based number model
           // keeps spinner values as Integer, matching the listener's non-double branch.
           if (lab == null) { lab = " "; }
           if (model == null) { model = new IntHolder(); }
           
           innerResult = new JSpinner (new SpinnerNumberModel (new Integer(((IntHolder) model).value), null, null, new Integer(1)));
            innerResult.addChangeListener (new ParameterChangeListener (model, 1.0));
           return packageInterface (innerResult, lab);
		}

        /** Generic ParameterValue factory
          */
        public ParameterValue createValue () { return new IntHolder (); }


        /** Generic ParameterValue factory (with 'copy' from an existing value)
          */
        public ParameterValue createValue (Object fromVal) {
            // Only an IntHolder or Integer is copied; a Double such as 2.5 is not converted and
            // yields a new holder at 0.
            if (fromVal != null) {
                if (fromVal instanceof IntHolder) {
                    return new IntHolder (((IntHolder) fromVal).value);
                }
                else if (fromVal instanceof Integer) {
                    return new IntHolder (((Integer) fromVal).intValue());
                }
            } 
            return createValue (); 
        }


	    protected IntegerType (String nm) { super (nm); }
	    protected IntegerType () { super ("Integer Value"); }
    }



    /** range-checked integer parameter value type
      */
    public static class IntegerRangeType extends ParameterTypeDescriptor {

		/**
		 * The defaults give the range 0 to 99, and new holders start at minValue.
		 */
		protected int minValue = 0;
        public int getMinValue () { return minValue; }
        public void setMinValue (int minV) {  minValue = minV; }

		protected int maxValue = 99;
        public int getMaxValue () { return maxValue; }
        public void setMaxValue (int maxV) {  maxValue = maxV; }


        /** Generic interface construction for the built-in (and subclassed) data types
          */
	    public JComponent buildInterface (Object model, String lab) { 
           ParameterSlider result;
           
           // model must be an IntHolder; the listener stores (int) slide.getValue() on each
           // change.
           result = new ParameterSlider (getMinValue(), getMaxValue(), ((IntHolder) model).value, SimpleHSlider.DEFAULT_W);
            result.addChangeListener (new ParameterChangeListener (model, 1.0));
           
           return packageInterface (result, lab);
		}

        /** Generic ParameterValue factory
          */
        public ParameterValue createValue () { return new IntHolder (getMinValue()); }


        /** Generic ParameterValue factory (with 'copy' from an existing value)
          */
        public ParameterValue createValue (Object fromVal) {
            // For a 5 to 10 range, null, a Double or any other unmatched input yields
            // IntHolder(5).
            if (fromVal != null) {
                if (fromVal instanceof IntHolder) {
                    return new IntHolder (((IntHolder) fromVal).value);
                }
                else if (fromVal instanceof Integer) {
                    return new IntHolder (((Integer) fromVal).intValue());
                }
            } 
            return createValue (); 
        }


        /**
         * Constructors without a name use a generic name; those without bounds keep 0 to 99.
         */
        public IntegerRangeType (String nm, int mn, int mx) { 
            super (nm);
            setMinValue (mn);
            setMaxValue (mx);
        }
	    public IntegerRangeType (int mn, int mx) { 
            super ("Integer value in range"); 
            setMinValue (mn);
            setMaxValue (mx);
        }
	    public IntegerRangeType (String nm) { super (nm); }
	    public IntegerRangeType() { super ("Integer value in range"); }
    }


    /** boolean parameter value type
      */
    public static class BooleanType extends ParameterTypeDescriptor {

        /** Generic interface construction for the built-in (and subclassed) data types
          */
	    public JComponent buildInterface (Object model, String lab) { 
           JCheckBox innerResult;
           
           // A null label or model is replaced as in the other unbounded types.
           if (lab == null) { lab = " "; }
           if (model == null) { model = new BooleanHolder(); }
           
           // The label becomes the check box's own text, and packageInterface then gets null, so
           // the header row shows only a space.
           innerResult = new JCheckBox (lab, ((BooleanHolder) model).value);
            // A check box also fires change events for rollover and pressing; the listener ignores
            // events where the holder already equals isSelected().
            innerResult.addChangeListener (new ParameterChangeListener (model, 1.0));
           
           return packageInterface (innerResult, null);
		}

        /** Generic ParameterValue factory
          */
        public ParameterValue createValue () { return new BooleanHolder(); }


        /** Generic ParameterValue factory (with 'copy' from an existing value)
          */
        public ParameterValue createValue (Object fromVal) {
            // Only a BooleanHolder or Boolean is copied; numbers are not converted, so Integer 1
            // yields a new holder set to false.
            if (fromVal != null) {
                if (fromVal instanceof BooleanHolder) {
                    return new BooleanHolder (((BooleanHolder) fromVal).value);
                }
                else if (fromVal instanceof Boolean) {
                    return new BooleanHolder (((Boolean) fromVal).booleanValue());
                }
            } 
            return createValue (); 
        }


	    /**
	     * Sets no name, so this descriptor keeps the placeholder name.
	     */
	    protected BooleanType () {  }
	    protected BooleanType (String nm) { super (nm); }
    }




    /** enumeration parameter value type
      */
    public static class EnumerationType extends ParameterTypeDescriptor {

        /**
         * Index i of this array is the int an IntHolder stores for the i-th choice; it starts
         * empty, and setNameList turns null into an empty array.
         */
        protected String nameList[] = new String[0];
        public String[] getNameList () { return nameList; }
        public void setNameList (String nmList[]) {
            if (nmList == null) { nmList = new String[0]; }
            nameList = nmList;
        }
        /**
         * Renames one entry; taking an int index makes this an overload, not a replacement, of the
         * descriptor's own setName(String). An index outside the list throws
         * ArrayIndexOutOfBoundsException.
         */
        public void setName (int indx, String newName) {  nameList[indx] = newName; }

        public int numValues () {
            return nameList.length;
        }
        /**
         * An out-of-range value throws ArrayIndexOutOfBoundsException, just as the array access
         * does.
         */
        public String nameForValue (int val) {
            return nameList[val];
        }
        /**
         * Linear search that returns the first match, so with duplicates the lower index wins;
         * null or an unknown name gives -1. For {"a", "b", "a"}, "a" gives 0 and "c" gives -1.
         */
        public int valueForName (String nam) {
            if (nam != null) {
                for (int i = 0; i < getNameList().length; i++) {
                    if (nam.equals (nameForValue (i))) {
                        return i;
                    }
                }
                return -1;
            }
            else { return -1; }
        }


        /** Generic interface construction for the built-in (and subclassed) data types
          */
	    public JComponent buildInterface (Object model, String lab) {
           JComboBox innerResult;

           // model must be an IntHolder holding the selected index. JComboBox treats -1 as no
           // selection and throws IllegalArgumentException for an index below -1 or past the end
           // of the list.
           innerResult = new JComboBox (getNameList());
            innerResult.setSelectedIndex (((IntHolder) model).value);
            innerResult.setBackground (Color.white);
            // Uses the ActionListener side of ParameterChangeListener, which stores
            // getSelectedIndex() in the holder.
            innerResult.addActionListener (new ParameterChangeListener (model, 1.0));
           return packageInterface (innerResult, lab);
		}

        /** Generic ParameterValue factory
          */
        public ParameterValue createValue () { return new IntHolder (0); }


        /** Generic ParameterValue factory (with 'copy' from an existing value)
          */
        public ParameterValue createValue (Object fromVal) {
            // Copies an IntHolder or Integer without checking it against numValues(); anything
            // else yields index 0.
            if (fromVal != null) {
                if (fromVal instanceof IntHolder) {
                    return new IntHolder (((IntHolder) fromVal).value);
                }
                else if (fromVal instanceof Integer) {
                    return new IntHolder (((Integer) fromVal).intValue());
                }
            } 
            return createValue (); 
        }


	    /**
	     * Forms without a name use "Choose From"; forms without a list keep the empty array.
	     */
	    public EnumerationType (String nm, String namList[]) { 
            super (nm); 
            setNameList (namList);
        }
	    public EnumerationType (String namList[]) { 
            super ("Choose From"); 
            setNameList (namList);
        }
	    public EnumerationType (String nm) { super (nm); }
	    public EnumerationType() { super ("Choose From"); }
    }




    /** listener for parameter value changes
      */
     protected class ParameterChangeListener 
            implements ChangeListener, ActionListener {

        /**
         * True only when the model is a DoubleHolder; it picks which holder type spinner and
         * slider values are written to.
         */
        protected boolean isDouble = false;
        /**
         * Stored from the constructor; every buildInterface in this class passes 1.0.
         */
        protected double scaleFactor = 1.0;
        /**
         * The holder that edits are written into; the code that built the control keeps the same
         * reference and sees each change.
         */
        protected Object model = null;

        /**
         * As an inner class, each listener is tied to the descriptor instance that built it.
         * isDouble is set from the model's runtime type.
         */
        public ParameterChangeListener (Object mod, double sclFactor) {
            scaleFactor = sclFactor;
            model = mod;
            if (model instanceof DoubleHolder) {
                isDouble = true;
            }
            else if ((model instanceof IntHolder) || (model instanceof BooleanHolder)) {
                isDouble = false;
            }  
            else {
                isDouble = false;
                ((DoubleHolder) mod).value = 0.0;
            }
        }

        public void stateChanged (ChangeEvent changeEvent) {
           Object sender;
           JSpinner spin;
           JCheckBox box;
           ParameterSlider slide;
                
           // Dispatches on the event source: a spinner writes a Double or an Integer depending on
           // isDouble, a check box writes its selection, and a slider writes its double or int
           // value. Other sources write nothing but still reach the notification below.
           sender = changeEvent.getSource ();
           if (sender instanceof JSpinner) {
                spin = (JSpinner) sender;
                if (isDouble) {
                    ((DoubleHolder) model).value = ((Double) spin.getValue()).doubleValue();
                }
                else {
                    ((IntHolder) model).value = ((Integer) spin.getValue()).intValue();
                }
           }
           else if (sender instanceof JCheckBox) {
                box = (JCheckBox) sender;
                if (((BooleanHolder) model).value == box.isSelected()) { return; }  // rollover, arming: no edit
                ((BooleanHolder) model).value = box.isSelected();
           }
           else if (sender instanceof ParameterSlider) {
                slide = (ParameterSlider) sender;
                if (isDouble) {
                    ((DoubleHolder) model).value = slide.getDoubleValue ();
                }
                else {
                    ((IntHolder) model).value = (int) slide.getValue ();
                }
           }

           // Runs after every change event except the unchanged check box case, which returns
           // early.
           KTEdit.getInstance().editOccured();
        }

        /**
         * The selected index goes into the IntHolder; KTEdit is notified even when the source is
         * not a combo box.
         */
        public void actionPerformed (ActionEvent evt) {
           Object sender;
           JComboBox box;

           sender = evt.getSource ();
           if (sender instanceof JComboBox) {
                box = (JComboBox) sender;
                ((IntHolder) model).value = box.getSelectedIndex();
           }

           KTEdit.getInstance().editOccured();
        }
    }


    /// value holders

    /** double parameter value holder
      */
    public static class DoubleHolder implements ParameterValue {
        /**
         * Public so the listener writes it directly, bypassing the setValue overloads.
         */
        public double value;

        public DoubleHolder () { value = 0.0; }
        public DoubleHolder (double v) { value = v; }

        /**
         * Boxes the current value anew on each call.
         */
        public Object getValue () { return new Double (value); }
        public void setValue (double val) { value = val; }
        /**
         * Dispatches on runtime type to the boxed overloads, which convert: Boolean true becomes
         * 1.0 and Integer 3 becomes 3.0. Any other type reaches the last branch, where the cast
         * throws ClassCastException; null passes the cast and then throws NullPointerException
         * when unboxed.
         */
        public void setValue (Object val) { 
            if (val instanceof Double) {
                setValue ((Double) val);
            }
            else if (val instanceof Integer) {
                setValue ((Integer) val);
            }
            else if (val instanceof Boolean) {
                setValue ((Boolean) val);
            }
            else {
                setValue ((Double) val);
            }
        }
        public void setValue (Boolean val) { setValue (val.booleanValue() ? 1.0 : 0.0); }
        public void setValue (Double val) { setValue (val.doubleValue()); }
        public void setValue (boolean val) { setValue (val ? 1.0 : 0.0); }
        public void setValue (Integer val) { setValue (val.doubleValue()); }
        public void setValue (int val) { setValue ((double) val); }
    }


    /** integer parameter value holder
      */
    public static class IntHolder implements ParameterValue {
        /**
         * Public so the listener writes spinner, slider and combo box values directly.
         */
        public int value;

        public IntHolder () { value = 0; }
        public IntHolder (int v) { value = v; }

        public Object getValue () { return new Integer (value); }
        /**
         * The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2. Values beyond the int
         * range saturate at Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
         */
        public void setValue (double val) { value = (int) val; }
        /**
         * Same dispatch as DoubleHolder: Double 2.9 becomes 2 through intValue() and Boolean true
         * becomes 1; other types and null throw.
         */
        public void setValue (Object val) { 
            if (val instanceof Double) {
                setValue ((Double) val);
            }
            else if (val instanceof Integer) {
                setValue ((Integer) val);
            }
            else if (val instanceof Boolean) {
                setValue ((Boolean) val);
            }
            else {
                setValue ((Integer) val);
            }
        }
        public void setValue (Boolean val) { setValue (val.booleanValue() ? 1 : 0); }
        public void setValue (Double val) { setValue (val.intValue()); }
        public void setValue (boolean val) { setValue (val ? 1 : 0); }
        public void setValue (Integer val) { setValue (val.intValue()); }
        public void setValue (int val) { value = val; }
    }


    /** boolean parameter value holder
      */
    public static class BooleanHolder implements ParameterValue {
        /**
         * Public so the listener writes the check box state directly.
         */
        public boolean value;

        public BooleanHolder () { value = false; }
        public BooleanHolder (boolean v) { value = v; }

        public Object getValue () { return new Boolean (value); }
        /**
         * Any number other than zero is true: 0.0 and -0.0 give false, while -0.5 gives true, and
         * so does NaN because NaN == 0.0 is false.
         */
        public void setValue (double val) { value = (val == 0.0) ? false : true; }
        /**
         * Integer 5 becomes true and Double 0.0 becomes false; other types and null throw, as in
         * the other holders.
         */
        public void setValue (Object val) { 
            if (val instanceof Double) {
                setValue ((Double) val);
            }
            else if (val instanceof Integer) {
                setValue ((Integer) val);
            }
            else if (val instanceof Boolean) {
                setValue ((Boolean) val);
            }
            else {
                setValue ((Boolean) val);
            }
        }
        public void setValue (Boolean val) { setValue (val.booleanValue()); }
        public void setValue (Double val) { setValue (val.doubleValue() != 0.0); }
        public void setValue (boolean val) { value = val; }
        public void setValue (Integer val) { setValue (val.intValue() != 0); }
        public void setValue (int val) { setValue (val != 0); }
    }

}
