package PeltaDor;

import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/** A text pane that adds leading to the lines whose text carries an effect or marking,
 *  making room for the label tab drawn under their baseline.
 */
public class ExtraLeadingTextPane extends JTextPane {
	
	protected float tagLeading = 20.0f ;
	
// is an effect or marking set on the text with these attributes?
	public static boolean isTagged(AttributeSet attrs) {
		Enumeration en = attrs.getAttributeNames() ;
		while(en.hasMoreElements()) {
			Object nm = en.nextElement() ;
			if (nm instanceof SegmentDescriptor && attrs.getAttribute(nm) instanceof SegmentDescriptor)
				return(true) ;
		}
		return(false) ;
	}

// the kit stays a StyledEditorKit; only its text runs get the extra leading views:
	protected EditorKit createDefaultEditorKit() {
		return new StyledEditorKit() {
			public ViewFactory getViewFactory() {
				final ViewFactory styledFactory = super.getViewFactory() ;
				return new ViewFactory() {
					public View create(Element elem) {
						if (!AbstractDocument.ContentElementName.equals(elem.getName()))
							return(styledFactory.create(elem)) ;
						return(new ExtraLeadingLabelView(elem, tagLeading) {
							public float getExtraLeading() {
								return(isTagged(getAttributes()) ? super.getExtraLeading() : 0.0f) ;
							}
						}) ;
					}
				} ;
			}
		} ;
	}
	
}
