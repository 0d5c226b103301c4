package PeltaDor;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

/**
 * A run of document text from startOff to endOff carrying one effect instance, or none.
 */
public class EffectSegment {
	
// need a document:
	
	protected StyledDocument document = null ;
	
	public StyledDocument getDocument() {
		return document ;
	}
	
	public void setDocument(StyledDocument doc) {
		document = doc ;
	}
	
// need a range:
	
	protected int startOff = 0 ;
	
	public int getStartOff() {
		return(startOff) ;
	}
	
	public void setStartOff(int start) {
		startOff = start ;
	}

	protected int endOff = 0 ;
		
	public int getEndOff() {
		return(endOff) ;
	}
	
	public void setEndOff(int end) {
		endOff = end ;
	}
	
// need an effect:
	
	protected EffectInstanceDescriptor effectInst = null ;
	
	public EffectInstanceDescriptor getEffectInst() {
		return(effectInst) ;
	}
	
	public void setEffectInst(EffectInstanceDescriptor effInst) {
		effectInst = effInst ;
	}
	
// constructor:
	
	public EffectSegment(StyledDocument doc, int start, int end, EffectInstanceDescriptor effect) {
		setDocument(doc) ;
		setStartOff(start) ;
		setEndOff(end) ;
		setEffectInst(effect) ;
	}
	
	public EffectSegment() {
		
	}
	
// utilities:

// what effect instance (if any) applies to the characters in this element?
	protected static EffectInstanceDescriptor getEffectForElem(Element elm) {
		// Only a key that is itself an effect instance with an effect instance value counts; the
		// first such pair wins.
		AttributeSet attrs = elm.getAttributes() ;
		Enumeration en = attrs.getAttributeNames() ;
		while(en.hasMoreElements()) {
			Object nm = en.nextElement() ;
			if (nm instanceof EffectInstanceDescriptor) {
				Object val = attrs.getAttribute(nm) ;
				if (val instanceof EffectInstanceDescriptor)
					return((EffectInstanceDescriptor) val) ;
			}
		}
		
		return(null) ;
	}

// what effect applies to the character at the given location (if any)?
	protected static EffectInstanceDescriptor getEffectAtPos(StyledDocument fromDoc, int atPos) {
		return(getEffectForElem(fromDoc.getCharacterElement(atPos))) ;
	}
	
// find the longest range of text starting at startPos in fromDoc where a uniform effect range may be found:
	public static EffectSegment buildNextSegment(StyledDocument fromDoc, int startPos) {
		// Returns null for no document or a start outside 0 to length - 1.
		if ((fromDoc == null) || startPos < 0 || startPos >= fromDoc.getLength())
			return(null) ;

		EffectSegment result = new EffectSegment() ;
		
		result.setDocument(fromDoc) ;
		result.setStartOff(startPos) ;
		result.setEndOff(startPos) ;
		
		// May be null; the segment then spans a run of text with no effect.
		result.setEffectInst(getEffectAtPos(fromDoc, startPos)) ;

		for (int pos=startPos; pos < fromDoc.getLength(); ) {
			Element elm = fromDoc.getCharacterElement(pos) ;
			// Compared by identity, so distinct but equal-looking instances end the segment.
			if (result.getEffectInst() != getEffectForElem(elm))
				break ;
			else {
				// The end reaches the whole element's end, while the start stays at startPos even
				// mid-element.
				result.setEndOff(elm.getEndOffset()) ; 
				pos = elm.getEndOffset() ;
			}
		}
		
		return(result) ;
	}

}
