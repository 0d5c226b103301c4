package PeltaDor;

/** A marking: text that the effect it lies in treats specially.
 */
public class TagDescriptor extends SegmentDescriptor {

// Constructors:
	
	public TagDescriptor(String nm) {
		super(nm) ;
		setConflictGroup(new Unique()) ; // a group of its own, so that one marking never strips another...
	}
	
}
