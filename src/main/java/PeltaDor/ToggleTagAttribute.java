package PeltaDor;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledEditorKit;

/**
 * Action that toggles a SegmentDescriptor, used as the attribute key, on the selection or on the
 * caret's input attributes. A tag is on when its key maps to a descriptor. Off is recorded as
 * Boolean.FALSE under the same key.
 */
public class ToggleTagAttribute extends StyledEditorKit.StyledTextAction {

  /**
   * getTag - is used to return our tag
   * Subclasses can override it to supply the right tag to be applied
   * in various circumstances.
   */
  protected SegmentDescriptor tag = null;
  public SegmentDescriptor getTag() {
    return tag;
  }

  public void setTag(SegmentDescriptor tg) {
    tag = tg;
  }
  
  /**
   * tg must be non-null. Its name becomes the action name.
   */
  public ToggleTagAttribute(SegmentDescriptor tg) {
    super(tg.getName());
    // HACKS
    putValue(StyledEditorKit.BoldAction.NAME, tg.getName());  
    setTag(tg);
  }

  /**
   * removeConflictingAttributes:
   *   Remove any attributes from a MutableAttributeSet that think they conflict
   *   with a new tag being added.
   *   Note that any other non-tag attributes that may be present
   *   will be ignored.
   * @param fromAttrs - the MutableAttributeSet to remove from
   * @param newAttr - the SegmentDescriptor being added
   * @return true if any attribute was removed
   */
  public boolean removeConflictingAttrs(
    MutableAttributeSet fromAttrs,
    SegmentDescriptor newAttr
    )
  {
    // remove every conflicting tag but ourselves
    boolean result = false;

    Enumeration en = fromAttrs.getAttributeNames();
    while (en.hasMoreElements()) {
      Object nm = en.nextElement();
      if (nm instanceof SegmentDescriptor) {
        // Compared by identity, so the tag being added is never removed, even if it reports a
        // conflict with itself.
        if (nm == newAttr) continue;
        
        SegmentDescriptor otherAttr = (SegmentDescriptor)nm;
        if (otherAttr.conflictsWith(newAttr)) {
          fromAttrs.removeAttribute(otherAttr);
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Overrides StyledTextAction:
   *   performs the action involved in toggling our effect on.  We always
   *   toggle effects in the direction that results in all the selected
   *   text having this effect, if not all of it does, or turning it off
   *   if all of it does.
   *
   *   Additionally, we deal with figuring out which elements of the text
   *   have the effect, and which don't, and move to make all have or have not.
   *   Finally, we deal with effects that conflict in the area of the selection.
   */
  public void actionPerformed(ActionEvent actEvt)
  {
    JEditorPane edPane = getEditor(actEvt);
    if (edPane == null) {
      return;
    }
    StyledEditorKit edKit = getStyledEditorKit(edPane);
    if (edKit == null) {
      return;
    }
    DefaultStyledDocument doc = (DefaultStyledDocument)edPane.getDocument();   
    if (doc == null) {
      return;
    }

    boolean allSet;
    int selStart = edPane.getSelectionStart();
    int selEnd = edPane.getSelectionEnd();
    if (selStart != selEnd) {
      // If there is a selection, then find out two things:
      // first, see if all the positions have have the effect, cause if one
      // does not, all selected places will end up with the effect
      allSet = true;
      // there might be flat parts of the text that at first appear to all be
      // plain (unset), so, we need to know that we saw at least one with the
      // tag attached, else it makes no sense to conclude that we're unsetting it.
      boolean someSet = false;
    
      // the second thing we do in the selection case is clean up any effects
      // that may conflict with our own.
      for (int pos = selStart; pos < selEnd; ) {
        Element elm = doc.getCharacterElement(pos);
        // Copied because removeConflictingAttrs mutates the set. The copy is then written back
        // whole.
        SimpleAttributeSet elmAttrs = new SimpleAttributeSet(elm.getAttributes());
        Object attrVal = elmAttrs.getAttribute(getTag());
        // A run whose value is Boolean.FALSE, or a different descriptor, counts as not set.
        if (attrVal != null && attrVal.equals(getTag())) {
          someSet = true;
        } else {
          allSet = false;
        }
        
        // cleanup
        if (removeConflictingAttrs(elmAttrs, getTag())) {
          // if something got removed, reset that range to not have
          // whatever was removed
          int spanStart = Math.max(elm.getStartOffset(), selStart); 
          int spanEnd   = Math.min(elm.getEndOffset(), selEnd); 
          doc.setCharacterAttributes(spanStart,spanEnd-spanStart,elmAttrs,true);
        }

        // and advance to the next element
        pos = elm.getEndOffset();
      }
      allSet = allSet && someSet;
    } else {
      // if there is no selection, then we toggle the tag in the current
      // input attributes
      MutableAttributeSet caretAttrs = edKit.getInputAttributes();
      Object oldAttrVal = caretAttrs.getAttribute(getTag());
      // Any descriptor value counts as set. Boolean.FALSE does not.
      allSet = oldAttrVal != null && oldAttrVal instanceof SegmentDescriptor;

      // cleanup
      removeConflictingAttrs(caretAttrs, getTag());
    }

    // ok, now we know whether or not we're going to add or remove the tag
    // so, set the value appropriately
    Object newAttrVal;
    if (!allSet) {
      // will not be set, so we set it
      newAttrVal = getTag();
    } else {
      // will all be set, so we unset it
      newAttrVal = Boolean.FALSE;
    }
    
    SimpleAttributeSet newSet = new SimpleAttributeSet();
    newSet.addAttribute(getTag(),newAttrVal);

    // StyledTextAction applies this to the selected range and also to the input attributes, so
    // typed text follows the new state.
    setCharacterAttributes( edPane, newSet, false );
  }  

  /**
   * Prints the character runs in [startPos, endPos) to standard output. The first range is printed
   * from startPos even if its run begins earlier, and the header prints even when nothing follows.
   */
  public void dumpDocAttrs(JEditorPane edPane, int startPos, int endPos) {
    System.out.println( "Document[" + startPos + "," + endPos + "]");

    if (edPane == null) {
      return;
    }
    StyledEditorKit edKit = getStyledEditorKit(edPane);
    if (edKit == null) {
      return;
    }
    DefaultStyledDocument doc = (DefaultStyledDocument)edPane.getDocument();   
    if (doc == null) {
      return;
    }

    for (int pos = startPos; pos < endPos; ) {
      Element elm = doc.getCharacterElement(pos);
      System.out.print("(" + pos + "," + Math.min(endPos,elm.getEndOffset()) + "):");
      System.out.println(new SimpleAttributeSet(elm.getAttributes()));
      // and advance to the next element
      pos = elm.getEndOffset();
    }
   
    System.out.println( "End Document[" + startPos + "," + endPos + "]");  
  }
}
