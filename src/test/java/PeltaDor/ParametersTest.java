/*
 * Checks that the controls shown for the effect under the caret write into that instance's values
 * and no other's: a slider moved by mouse events, a check box and a combo box. dragToEnd presses
 * just inside the thumb and releases a full slider width to the right of that point, which is
 * expected to leave the slider at its maximum.
 */
package PeltaDor;

import static PeltaDor.EditorFixture.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.Test;

public class ParametersTest {

	// drags the slider's thumb to its right end, as the mouse does
	static void dragToEnd(ParameterSlider slider) {
		Rectangle thumb = slider.thumbRect();
		int x = thumb.x + 1, y = thumb.y + 1;
		slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		slider.dispatchEvent(new MouseEvent(slider, MouseEvent.MOUSE_RELEASED, 0, 0, x + slider.getWidth(), y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void controlsOfTheEffectUnderTheCaretWriteIntoItsValues() throws Exception {
		KTEdit editor = editorWith("Type your message");
		onEdt(() -> {
			apply(editor, 5, 9, "Effects", "Yell");
			apply(editor, 0, 4, "Effects", "Hop");
			// Caret 6 lies in Yell, so currentEffectInstance is Yell even though Hop was applied
			// after it.
			editor.textPane.setCaretPosition(6);
			EffectInstanceDescriptor yell = editor.currentEffectInstance;
			assertEquals("Yell", yell.getName());
			// validate gives the newly built controls their sizes, which dragToEnd needs for the
			// thumb rectangle and the slider width.
			editor.validate();

			dragToEnd((ParameterSlider) find(editor.effectControlContainer, ParameterSlider.class));
			((JCheckBox) find(editor.effectControlContainer, JCheckBox.class)).setSelected(false);
			// The first slider and check box found are Yell's, so its parameter 0 is at its upper
			// end of 1.0 and parameter 1 is false.
			assertEquals(1.0, ((Double) yell.getParameterValue(0).getValue()).doubleValue(), 0.0);
			assertEquals(Boolean.FALSE, yell.getParameterValue(1).getValue());
			assertEquals(1.0, ((Double) effectAt(editor, 0).getParameterValue(0).getValue()).doubleValue(), 0.0);	// Hop keeps its own
		});
	}

	@Test
	public void integerRangeSliderWritesPlainIntegers() throws Exception {
		KTEdit editor = editorWith("Type your message");
		onEdt(() -> {
			apply(editor, 0, 4, "Effects", "Construct");
			EffectInstanceDescriptor construct = editor.currentEffectInstance;
			editor.validate();

			ParameterSlider delay = (ParameterSlider) find(editor.effectControlContainer, ParameterSlider.class);
			// The Letter delay slider starts at its default of 60; at its end the value is stored
			// as Integer 500, not a Double.
			assertEquals(60, delay.getValue());
			dragToEnd(delay);
			assertEquals(Integer.valueOf(500), construct.getParameterValue(1).getValue());
			((JComboBox) find(editor.effectControlContainer, JComboBox.class)).setSelectedIndex(2);
			assertEquals(Integer.valueOf(2), construct.getParameterValue(0).getValue());
			assertEquals(2, ((JComboBox) find(EffectInstanceDescriptor.buildParmBox(construct), JComboBox.class)).getSelectedIndex());	// a control built anew shows it
		});
	}
}
