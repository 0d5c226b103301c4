/*
 * A label view whose preferred height grows by an extra leading chosen at construction, while its
 * baseline stays where the text alone would place it.
 */
package PeltaDor;

import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.View;

public class ExtraLeadingLabelView extends LabelView {
	
	protected float extraLeading = 10.0f ;
	
	public float getExtraLeading() {
		return extraLeading ;
	}
	
	public void setExtraLeading(float extraLead) {
		extraLeading = extraLead ;
	}

	public ExtraLeadingLabelView(Element elem, float extraLead) {
		super(elem) ;
		setExtraLeading(extraLead) ;
	}
			
	public float getPreferredSpan(int axis)
	    {
	    return(super.getPreferredSpan(axis) + ((axis == View.Y_AXIS) ? getExtraLeading() : 0.0f)) ;
	    }
	    
	// keep the baseline where the text alone puts it, so the extra leading goes under the line:
	public float getAlignment(int axis)
	    {
	    if (axis != View.Y_AXIS)
	        return(super.getAlignment(axis)) ;
	    float span = getPreferredSpan(axis) ;
	    // Example: a 20-pixel line with 10 extra and a super alignment of 0.8 gives 0.8 × 20 / 30
	    // ≈ 0.533 of 30, which is 16 pixels, the same baseline as the plain 20-pixel line.
	    return(super.getAlignment(axis) * (span - getExtraLeading()) / span) ;
	    }
	    
}
