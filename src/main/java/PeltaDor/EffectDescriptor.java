/*
 * Describes a kind of effect: a segment descriptor that also carries arrays of tag and parameter
 * descriptors. Every constructor puts the descriptor in the shared "Effect" conflict group. The
 * setters turn null into an empty array, so the count and index accessors always have an array to
 * read.
 */
package PeltaDor;

import java.awt.Color;

public class EffectDescriptor extends SegmentDescriptor {

// Tags:
	
	protected TagDescriptor[] tags = new TagDescriptor[0] ;
	
	public TagDescriptor[] getTags() {
		return(tags) ;
	}

	public int getNumTags() {
		return(tags.length) ;
	}

	public TagDescriptor getTag(int index) {
		return(tags[index]) ;
	}
	
	/**
	 * A null argument is stored as an empty array, so getNumTags returns 0 instead of throwing.
	 */
	public void setTags(TagDescriptor[] tgs) {
		if (tgs == null)
			tgs = new TagDescriptor[0] ;
		tags = tgs ;
	}

// Conflict Group:
	
	protected static final String effectConflictGroup = "Effect" ;

	public static Object getEffectConflictGroup() {
		 return(effectConflictGroup) ;
	}

// Parameters:
	
	protected ParameterDescriptor[] parameters = new ParameterDescriptor[0] ;
	
	public ParameterDescriptor[] getParameters() {
		return(parameters) ;
	}

	public int getNumParameters() {
		return(parameters.length) ;
	}

	public ParameterDescriptor getParameter(int index) {
		return(parameters[index]) ;
	}
	
	/**
	 * Uses the same null-to-empty rule as setTags, which the parameter count and index accessors
	 * rely on.
	 */
	public void setParameters(ParameterDescriptor[] parms) {
		if (parms == null)
			parms = new ParameterDescriptor[0] ;
		parameters = parms ;
	}

// Constructors:
	
	public EffectDescriptor(String nm, Color clr, TagDescriptor[] tagList, ParameterDescriptor[] paramList) {
		// The conflict group goes to the super constructor. Tags and parameters then go through
		// the setters, so null lists end up as empty arrays.
		super(nm, clr, getEffectConflictGroup()) ;
		setTags(tagList) ;
		setParameters(paramList) ;
	}
	
	public EffectDescriptor(String nm, Color clr) {
		this(nm, clr, null, null) ;
	}
	
	public EffectDescriptor(String nm) {
		super(nm) ;
		setConflictGroup(getEffectConflictGroup()) ; // do this even when we have no color set...
	}
	
	public EffectDescriptor() {
		setConflictGroup(getEffectConflictGroup()) ; // do this even when we have no name set...
	}
	
}
