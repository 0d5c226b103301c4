package PeltaDor;

/** A marking: text that the effect it lies in treats specially.
 */
public class TagDescriptor extends SegmentDescriptor {

// Constructors:
	
	public TagDescriptor(String nm) {
		super(nm) ;
		setConflictGroup(new Unique()) ; // a group of its own, so that one marking never strips another...
	}
	
// Equality: a marking is known by its name, so one opened with a document is the menu's own:
	
	public boolean equals(Object other) {
		return((other instanceof TagDescriptor) && getName().equals(((TagDescriptor) other).getName())) ;
	}
	
	public int hashCode() {
		return(getName().hashCode()) ;
	}
	
}
