/*
 * An integer slider whose thumb is a box showing the current value, with the minimum and maximum
 * printed as labels under the track. Double ranges are stored as longs multiplied by
 * doubleScaleFactor. The mode is set by whichever of the long setMinValue, long setMaxValue or
 * double setters ran last; the labels and getDoubleValue divide the factor back out.
 */
package PeltaDor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.DecimalFormat;

/**
 * The ParameterSlider extends from the SimpleHSlider -- it's a discrete slider with a thumb that displays the current value
 *
 * The important quirk here is that the endpoints are displayed in appropriate floating point decimal formatting
 *  (the slider itself is an integer slider, possibly mapped to a real range)
 */
public class ParameterSlider extends SimpleHSlider {

    protected Font numberFont = new Font("Monospaced", Font.PLAIN, 9);
    protected FontMetrics numberFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(numberFont);
    protected int numberH = numberFontMetrics.getHeight();
    protected int numberAscent = numberFontMetrics.getAscent();
    protected int numberVPad = 2;
    protected int numberHPad = 2;

    /**
     * True while values are plain integers; the double setters clear it, and the long min and max
     * setters set it again.
     */
    protected boolean showInt = true;

    public boolean isDoubleValue() {
        return !showInt;
    }

    protected DecimalFormat smallFloatFormat = new DecimalFormat("#0.00");
    protected DecimalFormat largerFloatFormat = new DecimalFormat("#0.0");
    protected DecimalFormat intFormat = new DecimalFormat("#0");
    protected DecimalFormat numberLabelFormat = intFormat;
    /**
     * Double values are kept to four decimal places: setValue(0.25) stores 2500, and
     * getDoubleValue returns 2500/10000 = 0.25.
     */
    protected long doubleScaleFactor = 10000;

    /**
     * In double mode a range of two or less gets two decimals and a larger range gets one. For
     * example, min 0 and max 1.5 store 0 and 15000, giving a range of 1.5, so labels read like
     * 0.75.
     */
    protected void setupLabelFormat() {
        if (showInt) numberLabelFormat = intFormat;
        else {
            double range = (getMaxValue()-getMinValue())/(double)doubleScaleFactor;
            if (range <=2) numberLabelFormat = smallFloatFormat;
            else numberLabelFormat = largerFloatFormat;
        }
    }

    /**
     * Picks the format again on every call, because the mode and the range can change between
     * calls.
     */
    protected String labelStr(long num) {
        setupLabelFormat();
        if (showInt) return numberLabelFormat.format(num);
        return numberLabelFormat.format( (double)num/(double)doubleScaleFactor );
    }

    /**
     * Draws the track, then the minimum label at the left edge and the maximum label
     * right-aligned, both just below the track.
     */
    public void paintTrack(Graphics g) {
        Rectangle bounds = getBounds();
        drawShadowRect(g, 0, 0, (int)bounds.getWidth(), trackH, true); //whole track
        g.setColor(Color.black);
        g.setFont(numberFont);
        g.drawString(labelStr(getMinValue()),0, trackH+numberHPad+numberAscent);
        int maxMarkW = numberFontMetrics.stringWidth(labelStr(getMaxValue()));
        g.drawString(labelStr(getMaxValue()),(int)bounds.getWidth()-maxMarkW, trackH+numberHPad+numberAscent);
    }

    /**
     * One rectangle is shared by every slider and overwritten by each thumbRect call, so a caller
     * must use the result before the next call.
     */
    private static Rectangle tRectResult = new Rectangle();
    protected Rectangle thumbRect() {
        int thumbX = thumbPosFromValue(getValue()); //center position
        String valStr = labelStr(getValue());
        int valMarkW = numberFontMetrics.stringWidth(valStr)+2*numberHPad;
        // The box is widened to fit the label and shifted left in proportion to the thumb position
        // so it stays inside the slider. With width 100, thumbW 10, a 30-pixel label and thumbX
        // 90, valNumX = 90 - 20*90/90 = 70, so the box ends at the right edge.
        int valNumX = thumbX -(valMarkW-thumbW)*thumbX/(int)(getBounds().getWidth()-thumbW); //interpolate position
        tRectResult.setBounds(valNumX,0,valMarkW,trackH);
        return tRectResult;
    }
    public void paintThumb(Graphics g) {
        Rectangle tRect = thumbRect();
        drawShadowRect(g, (int)tRect.getX(), (int)tRect.getY(), (int)tRect.getWidth(), (int)tRect.getHeight(),false);
        g.setColor(Color.black);
        g.setFont(numberFont);
        g.drawString(labelStr(getValue()),(int)tRect.getX()+numberHPad, numberVPad+numberAscent);
    }
    /**
     * A hit needs y within the component height and x within the thumb box, edges included.
     */
    protected boolean picksThumb(int x, int y) {
        if (y < 0 || y > getHeight())
            return false;
        Rectangle tRect = thumbRect();
        if (x < (int)tRect.getX() || x > (int)(tRect.getX()+tRect.getWidth()))
            return false;
        return true;
    }

    public void setMaxValue(long val) { //for reporting integer values simply use longs
        showInt = true;
        super.setMaxValue(val);
    }

    public void setMinValue(long val) { //for reporting integer values simply use longs
        showInt = true;
        super.setMinValue(val);
    }

    /**
     * Leaves the mode unchanged, so in double mode the long is taken as already scaled.
     */
    public void setValue(long val) { //for reporting integer values simply use longs
        super.setValue(val);
    }


    public void setMaxValue(double val) {
        showInt = false;
        super.setMaxValue(Math.round(val*doubleScaleFactor));
    }
    public void setMinValue(double val) {
        showInt = false;
        super.setMinValue(Math.round(val*doubleScaleFactor));
    }

    public void setValue(double val) { //for reporting double values use doubles!
        showInt = false;
        super.setValue(Math.round(val*doubleScaleFactor));
    }

    public double getDoubleValue() {
        if (showInt) return (double)getValue();
        return (double)getValue()/(double)doubleScaleFactor;
    }


    public ParameterSlider(long minV, long maxV, long initV, int w) {
        setMinValue(minV);
        setMaxValue(maxV);
        setValue(initV);
        setOpaque(false);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // The component is two label rows high: the track row holding the value box, and the row
        // of min and max labels beneath it.
        thumbH = 2*(numberH+numberVPad*2);
        trackH = numberH+numberVPad*2;
        trackOffset = 0;
        Dimension sz = new Dimension(w,thumbH);
        setSize(sz);
        setPreferredSize(sz);
        setMinimumSize(sz);
        setMaximumSize(sz);
    }

    /**
     * Starts as an integer slider, then the double setters switch it to double mode and store the
     * scaled values.
     */
    public ParameterSlider(double minV, double maxV, double initV, int w) {
        this(0,0,100, w);
        setMinValue(minV);
        setMaxValue(maxV);
        setValue(initV);
    }
    public ParameterSlider(double minV, double maxV, double initV) {
        this(minV, maxV, initV, 100);
    }
    public ParameterSlider(int minV, int maxV, int initV, int w) {
        this((long)minV, (long)maxV, (long)initV, w);
    }
    /**
     * An integer range of 0 to 1000 starting at 0; the no-argument form makes it 100 pixels wide.
     */
    public ParameterSlider(int w) {
         this(0,1000,0,w);
    }
    public ParameterSlider() {
        this(100);
    }


}
