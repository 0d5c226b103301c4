package PeltaDor;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;

/**
 * Highlighter that, after the default highlights, lets each SegmentDescriptor stored as an
 * attribute key on the text draw its own highlight rectangle and label.
 */
public class TagHighlighter extends DefaultHighlighter
{

  /**
   * Returns true if pos is the position at the start of the passed in Element.
   */
  public boolean positionIsStartOfTag(
                                StyledDocument inDoc,
                                Element thisElm,
                                Object thisAttr,
                                int pos
                                )
  {
    // Offset 0 has no preceding character, so any tag there starts here.
    if (pos <= 0) {
      return true;
    }
    Element prevElm = inDoc.getCharacterElement(pos-1);
    // The same run continues to the left, so the tag cannot start at pos.
    if (prevElm == thisElm) {
      return false;
    }
    AttributeSet prevAttrs = prevElm.getAttributes();
    Object prevV = prevAttrs.getAttribute(thisAttr);
    // The tag starts here unless the preceding run maps the same key to a SegmentDescriptor. A
    // non-descriptor value such as Boolean.FALSE counts as absent.
    return prevV==null || !(prevV instanceof SegmentDescriptor);
  }

  
  /**
   * Returns true if pos is the position at the end of the passed in Element.
   */
  public boolean positionIsEndOfTag(
                                StyledDocument inDoc,
                                Element thisElm,
                                Object thisAttr,
                                int pos
                                )
  {
    // pos is an exclusive end, so the character to test is the one at pos. At or past the document
    // length nothing follows.
    if (pos >= inDoc.getLength()) {
      return true;
    }
    Element nextElm = inDoc.getCharacterElement(pos);
    if (nextElm == thisElm) {
      return false;
    }
    AttributeSet nextAttrs = nextElm.getAttributes();
    Object nextV = nextAttrs.getAttribute(thisAttr);
    return nextV==null || !(nextV instanceof SegmentDescriptor);
  }

  
  /** 
   * Paints the default highlights, then lets every tag attached to the
   * text in the range draw its own highlight rectangle, plus its name
   * where the tag starts.
   * <p>
   * @param g     the graphics context used for highlighting
   * @param offs0 the starting highlight offset, the offset into 
   *              the model of the first character to highlight
   * @param offs1 the ending highlight offset (up to but not including),
   *              the offset into the model of the last character to 
   *              highlight, plus one (end is exclusive).
   * @param bounds the size and location of the newly allocated rectangle 
   * @param c     the text component we are highlighting inside
   * @param view  the view of the content (text)
   */
  public  void paintLayeredHighlights(
                                          Graphics g, 
                                          int offs0, int offs1, 
                                          Shape bounds, 
                                          JTextComponent c, 
                                          View view)
  {
    // Default highlights are painted first, so the tag rectangles and names land on top of them.
    super.paintLayeredHighlights(g, offs0, offs1, bounds, c, view);
    
    // Note:
    // we are also marking the start of the segment, so we have to handle
    // this through the document
    StyledDocument ourDoc = (StyledDocument)(c.getDocument());

    // Determine the font size in the text we're highlighting  
    Element elm = ourDoc.getCharacterElement(offs0);
    AttributeSet attrs = elm.getAttributes();
    Font thisFont = StyleContext.getDefaultStyleContext().getFont(attrs);
    FontMetrics thisFontMetrics = g.getFontMetrics(thisFont);
    int baselineOff = thisFontMetrics.getAscent();
    Rectangle drawRect = null;
    try {
      drawRect = 
         view.modelToView(
                          offs0, 
                          Position.Bias.Forward, 
                          offs1, 
                          Position.Bias.Backward, 
                          bounds
                          ).getBounds();
    } catch (BadLocationException ex) {
      // If the range cannot be mapped to screen space, only the default highlights are painted for
      // it.
      return;
    }

    Enumeration en = attrs.getAttributeNames();
    while (en.hasMoreElements()) {
      Object nm = en.nextElement();
      if (nm instanceof SegmentDescriptor) {
        Object v = attrs.getAttribute(nm);
        // The value must also be a descriptor. A tag toggled off keeps its key with a
        // Boolean.FALSE value and is skipped here.
        if (v != null && v instanceof SegmentDescriptor) {
          // Bit mask of TagArtist.LEFT_END and RIGHT_END telling the descriptor which ends of the
          // tag fall within this range.
          int endsCode = 0;
          if (positionIsStartOfTag(ourDoc, elm, nm, offs0)) {
            endsCode |= TagArtist.LEFT_END;  
          }
          // offs1 is exclusive, so it is the position just after the last highlighted character.
          if (positionIsEndOfTag(ourDoc, elm, nm, offs1)) {
            endsCode |= TagArtist.RIGHT_END;            
          }
          ((SegmentDescriptor)v).drawHighlightRect(g,drawRect, baselineOff, c, offs0, offs1, view, bounds, endsCode);
          
          // if we're at the beginning of this tag elm, its time to draw its name
          if ((endsCode & TagArtist.LEFT_END) != 0) {
            ((SegmentDescriptor)v).drawStartText(g,((SegmentDescriptor)v).getName(), drawRect, baselineOff);
          }
        }
      }
    }   
    
    return;
  }
}
