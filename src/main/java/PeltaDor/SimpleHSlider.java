/*
 * A horizontal slider that holds its own long minimum, maximum and value, and paints a sunken
 * track with a raised thumb. Mouse press, drag and release events are handled directly. A press on
 * the thumb starts a drag, and each drag or release maps the mouse x back to a value. Every setter
 * that changes a value notifies the registered ChangeListeners and repaints. Listeners therefore
 * cannot tell a user drag from a programmatic setValue unless they compare values themselves.
 */
package PeltaDor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// A lightweight horizontal slider over a long value range.

public class SimpleHSlider extends JComponent
{
	/**
	 * One ChangeEvent is created lazily and reused for every notification, since its source is
	 * always this slider.
	 */
	protected ChangeEvent cachedEvent = null;
	protected long maxValue = 1000;			public long getMaxValue() { return maxValue; }
											/**
											 * Setters fire and repaint only on an actual change.
											 * Changing a bound does not clamp the current value.
											 */
											public void setMaxValue(long val) { if ( maxValue != val ) { maxValue = val; fireChangeEvents(); repaint(); } }
	
	protected long minValue = 1000;		   	public long getMinValue() { return minValue; }	
											public void setMinValue(long val) { if ( minValue != val ) { minValue = val; fireChangeEvents(); repaint(); } }
										
	protected long value = 0; 				public long getValue() { return value; }		
											public void setValue(long val) { if ( value != val ) { value = val; fireChangeEvents(); repaint(); } }
											public void setValue(int val) { setValue((long)val); }
											
	/**
	 * trackOffset is (15 - 6) / 2 = 4 under integer division, which roughly centres the 6-pixel
	 * track inside the 15-pixel thumb height.
	 */
	protected int thumbW = 5,  thumbH = 15, trackH = 6, trackOffset = (thumbH-trackH)/2;
	protected boolean draggingThumb = false;
	protected int grabOffset = 0;
	
	public void paint(Graphics g) {
		paintTrack(g);
		paintThumb(g);
	}
	
	/**
	 * The first fill is drawn one pixel up and left of the second, and the last fill covers the
	 * middle, leaving a one-pixel border. An inset shape gets a black top-left edge, a white
	 * bottom-right edge and a dark-grey interior. A raised shape gets the reverse edges and a
	 * light-grey interior.
	 */
	protected void drawShadowRect(Graphics g, int x, int y, int w, int h, boolean inset) {
		if ( inset ) g.setColor(Color.black);	// bottom shadow
		else 		 g.setColor(Color.white);
		g.fillRect(x, y, w-1, h-1);				
		
		if ( inset ) g.setColor(Color.white);	// top shadow
		else		 g.setColor(Color.black);	
		g.fillRect(x + 1, y + 1, w-1, h-1);
		
		if ( inset ) g.setColor(Color.darkGray);	// fill
		else		 g.setColor(Color.lightGray);	
		g.fillRect(x + 1, y + 1, w-2, h-2);
	}
	
	public void paintTrack(Graphics g) {
		Rectangle bounds = getBounds();
		
		drawShadowRect(g, 0, trackOffset, (int)bounds.getWidth(), trackH, true);
	}
	
	/** Compute the thumb position from the current value and the min and max.
	 */
	protected int thumbPosFromValue(long val) {
		// The thumb's left edge can range from 0 to width minus thumbW. For example, width 150,
		// range 0 to 1000 and value 250 give 145 * 0.25 = 36.25, so x = 36. With an empty range, a
		// value equal to the minimum still maps to 0.
		int ourW = getWidth();
		double range = getMaxValue() - getMinValue();
		if ( range == 0 ) range = Double.MIN_VALUE;
		double posFraction = (double)(getValue() - getMinValue()) / range;
		return (int)( (double)(ourW - thumbW) * posFraction );
	}
	protected long valueFromThumbPos(int pos) {
		int ourW = getWidth();
		// The x is clamped into the thumb's travel, and a travel of zero or less is treated as 1,
		// which avoids dividing by zero. For example, with width 150, x = 36 gives 36 / 145 of
		// 1000, which truncates to 248. Round trips between value and position are not exact.
		int posRange = ourW-thumbW;			// maximum value of the thumbs left side
		if ( pos > posRange ) pos = posRange;
		if ( pos < 0 ) pos = 0;
		if ( posRange <= 0 ) posRange = 1;
		double valFraction = (double)pos / (double)(posRange);
		return getMinValue() + (long)( (getMaxValue()-getMinValue())*valFraction );
	}
	
	public void paintThumb(Graphics g) {
		drawShadowRect( g, thumbPosFromValue(getValue()), 0, thumbW, thumbH, false );
	}
	
	protected boolean picksThumb( int x, int y ) {
		// The test is vertical on the component's full height and horizontal on the thumb span,
		// with both edges inclusive.
		if ( !((y>=0) && (y <= getHeight())) ) return false;	// make sure the mouse is "close enough"
		int pos = thumbPosFromValue(getValue());
		if ( !((x>=pos) && (x<=pos+thumbW)) ) return false;
		return true;
	}
	
	protected void processMouseEvent(MouseEvent evt) {
		switch( evt.getID() ) {
			case MouseEvent.MOUSE_PRESSED:
				if ( !draggingThumb ) {
					if ( picksThumb( evt.getX(), evt.getY() ) ) {	// Note:  we are both the view and the model here, so we have
																	// 		  fairly direct access to the internal state.
						draggingThumb = true;
						// Storing where inside the thumb the press landed keeps the thumb from
						// jumping under the cursor once dragging begins.
						grabOffset = evt.getX() - thumbPosFromValue( getValue() );
					}
				}
				break;
			case MouseEvent.MOUSE_RELEASED:
				 	setValue( valueFromThumbPos( evt.getX() - grabOffset) );	// (drop here)
					draggingThumb = false;
					grabOffset = 0;
				break;
		}
		// Passing the event on keeps ordinary mouse listeners working, because enableEvents routes
		// events through this method.
		super.processMouseEvent(evt);
	}	
	
	protected void processMouseMotionEvent(MouseEvent evt) {
		if ( draggingThumb ) {
			switch ( evt.getID() ) {
				case MouseEvent.MOUSE_DRAGGED:
					// Each drag step goes through setValue, so listeners are notified continuously
					// while the thumb moves.
					setValue( valueFromThumbPos( evt.getX() - grabOffset) );	// (update setting)
				break;
			}
		}
			
		super.processMouseMotionEvent(evt);
	}
	
	public static final int DEFAULT_W = 100;
	
	/** Change event mechanism
	 * 
	 */
	public void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}
	public void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}
	public ChangeListener[] getChangeListeners() {
		return listenerList.getListeners(ChangeListener.class);
	}
	protected void fireChangeEvents() {
		Object[] listeners = listenerList.getListenerList();
		// The listener list stores class and listener in pairs, so stepping back by two from the
		// last pair notifies the most recently added listener first.
		for (int l = listeners.length-2;l >= 0; l -= 2) {
			if ( listeners[l] == ChangeListener.class ) {
				if ( cachedEvent == null  ) cachedEvent = new ChangeEvent(this);
				((ChangeListener)listeners[l+1]).stateChanged(cachedEvent);
			}
		}
	}
	
	/**
	 * The component is fixed at w by the thumb height, because preferred, minimum and maximum
	 * sizes all equal that size. The minimum is set before the maximum and the value, so the value
	 * is placed against the final bounds.
	 */
	public SimpleHSlider( long minV, long maxV, long initV,  int w ) {
		setMinValue( minV );
		setMaxValue( maxV );
		setValue( initV );
		
		Dimension sz = new Dimension( w, thumbH );	// reasonable defaults
		setSize( sz );
		setPreferredSize( sz );
		setMinimumSize( sz );
		setMaximumSize( sz );
		
		setOpaque(false);
		
		// Without this call, processMouseEvent and processMouseMotionEvent would not be invoked
		// when no mouse listeners are registered.
		enableEvents( AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK );
	}
	public SimpleHSlider( int minV, int maxV, int initV, int w ) { this( (long)minV, (long)maxV, (long)initV, w ); }
	public SimpleHSlider(int w) { this(0, 1000, 0, w); }
	public SimpleHSlider() { this(100); }
}
