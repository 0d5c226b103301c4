package PeltaDor;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;

/**
 * Toggle action for effects that applies a per-use EffectInstanceDescriptor. It reuses an instance
 * already on the text when one with the same name exists. The tag must be an EffectDescriptor, or
 * the casts in actionPerformed fail.
 */
public class ToggleEffectAttribute extends ToggleTagAttribute {
  
  // The instance being applied while an action runs; when set, it is
  // returned as the tag instead of the default one.
  protected EffectInstanceDescriptor instance = null;
  public SegmentDescriptor getTag() {
    if (instance != null) {
      return instance;
    }
    return tag;
  }
  
  public ToggleEffectAttribute(SegmentDescriptor tg) {
    super(tg);
  }

  /**
   * Returns the attribute key, not its value, and only when the value is also an
   * EffectInstanceDescriptor. This way instances toggled off to Boolean.FALSE are not reused.
   * getTag() is the default tag here, because instance is null whenever this is called.
   */
  public EffectInstanceDescriptor findMergeEffect(AttributeSet inAttrs) {
    // look up the attributes to see if one of this name in any of them
    Enumeration en = inAttrs.getAttributeNames();
    while (en.hasMoreElements()) {
      Object attr = en.nextElement();
      if (attr instanceof EffectInstanceDescriptor &&
          getTag().getName().equals(((EffectInstanceDescriptor)attr).getName()))
      {
        Object o = inAttrs.getAttribute(attr);
        if ( (o instanceof EffectInstanceDescriptor) ) {
          return (EffectInstanceDescriptor)attr;
        }
      }
    }

    return null;    
  }
  
  /**
   * We've got to handle finding a matching effect already applied to a
   * range of text or the caret position, and use that one instead of the
   * default that we've got.  Additionally, if there is no matching instance
   * already applied to the text, we've got to make a copy of the default one
   * in our template.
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

    // Cleared first so that getTag() yields the default tag during the search below.
    instance = null;
    int selStart = edPane.getSelectionStart();
    int selEnd = edPane.getSelectionEnd();
    if (selStart == selEnd) {
      // if no selection, a new instance is made
      instance = new EffectInstanceDescriptor((EffectDescriptor)getTag());
    } else {
      // else, if there's a selection, pick the first match to merge into,
      // building a new instance if need be
      int pos = selStart;  
      Element elm=null;
      // Checks the run at selStart and the run just before it, so a selection touching an existing
      // instance on its left merges into it. At offset 0 there is no earlier run, and the loop
      // starts from 0.
      if (selStart>0) {
        elm = doc.getCharacterElement(pos);
        instance = findMergeEffect(elm.getAttributes());

        // if not found above, look to see if the element before the startpoint knows someone
        if (instance == null) {
          instance = findMergeEffect(doc.getCharacterElement(pos-1).getAttributes());
        }
        
        // set the elm to the position we'd normally start with
        pos = elm.getEndOffset();
      }

      // if we don't have it yet, loop through and find an instance
      while (pos < selEnd && instance == null) {
        elm = doc.getCharacterElement(pos);
        instance = findMergeEffect(elm.getAttributes());
        pos = elm.getEndOffset();
      }

      // and if it wasn't found, then use our own to build upon
      if (instance == null) {
        instance = new EffectInstanceDescriptor((EffectDescriptor)getTag());
      }
    }
    
    // and go do the real toggle processing
    super.actionPerformed(actEvt);

    // but don't keep this instance as part of our saved state
    instance = null;
    
    // and now, be sure the caret reflects the applied formatting
    edPane.setSelectionStart(edPane.getSelectionStart());
  }  
}
