/*
 * Runs a Swing preview window for an animated Sequence. The window has run, reset, loop and auto
 * controls, a time label, a slider and a white canvas. installNewPreview builds the Sequence by
 * walking the StyledDocument segment by segment through KTEngineInterface. A Swing Timer calls
 * doFrame on every tick: newFrameTime turns wall-clock time into local animation time, and
 * renderFrame draws that time onto the canvas. buildPreviewUI must run before the other methods,
 * because they use the frame, label, slider, buttons and timer that it creates.
 */
package PeltaDor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyledDocument;

import kinetic.Sequence;

public class PreviewManager {
	protected JFrame previewFrame = null;
	protected JComponent previewTop = null;
	
	protected JPanel previewCanvas = null;		public JPanel getPreviewCanvas() { return previewCanvas; }
	/**
	 * Reports the canvas's current on-screen size from its bounds, not its preferred size, so it
	 * needs buildPreviewUI to have created the canvas.
	 */
	public Dimension getCanvasDimension() {
		Rectangle r = getPreviewCanvas().getBounds();
		return new Dimension( r.width, r.height );
	}
	
	/** UI management and input */
	protected JLabel timeLabel = null;
	protected JButton resetPreviewButton = null;
	protected JButton runPreviewButton = null;
	protected						 	 String runLabelWhenPaused =  "Run Preview";
	protected         					 String runLabelWhenRunning = "Pause Preview";
	JCheckBox  loopCheck = null;		/** On/off loop mode */
	JCheckBox  autoCheck = null;		/** whether we keep the preview updating to match editor changes */
	
	/**
	 * The checkbox is only updated when it disagrees with the new value, so the call is harmless
	 * when the change came from the checkbox itself.
	 */
	protected boolean looping = true;	public boolean isLooping() { return looping; }	public void setLooping(boolean val) {	looping = val;
																														if ( (loopCheck!=null) && (!loopCheck.isSelected() == val) ) loopCheck.setSelected(val);	}
	protected boolean auto    = true;	public boolean isAuto() { return auto; }		    public void setAuto(boolean val)  {	auto = val;
																														if ( (autoCheck!=null) && (!autoCheck.isSelected() == val) ) autoCheck.setSelected(val);		}
	
	protected SimpleHSlider timeSlider = null;
	
	/**
	 * The control pane is built before the canvas, and the timer is created last; nothing in this
	 * method starts the timer.
	 */
	public void buildPreviewUI() {
		previewFrame = new JFrame("Kinetic Typography Preview");
			previewFrame.setLocation(new Point(360, 0));		// todo: less hardcoded
			// Closing is handled by the listener, which hides the frame and turns auto preview
			// off, so the frame and its widgets stay alive for the next showPreviewUI.
			previewFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			previewFrame.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						hidePreviewUI();
						setAuto(false);
				}}
				);
		
		previewTop = Box.createVerticalBox();
		previewFrame.setContentPane(previewTop);
			previewTop.add(buildPreviewControlPane());
			previewTop.add(new JSeparator());
			previewCanvas = new JPanel();			// This is the JPanel where we have access to update the preview.
				previewCanvas.setBackground(Color.white);
				previewCanvas.setMinimumSize(new Dimension(200, 100));
				previewCanvas.setPreferredSize(new Dimension(640, 480));
		
			previewTop.add(previewCanvas);
	 	
	 	previewFrame.pack();
	 	previewFrame.setVisible(false);		// Hidden by default.
	 	
	 	setupPreviewTimer();
	}
	protected JComponent buildPreviewControlPane() {
		JPanel result = new JPanel(new FlowLayout());
		
			resetPreviewButton = new JButton("Reset Preview");
				resetPreviewButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							resetAnimationTime(0);
						}}
				);
			result.add(resetPreviewButton);
			
			// The button's text doubles as the run state: the listener compares it with
			// runLabelWhenRunning to decide whether to pause or run.
			runPreviewButton = new JButton(runLabelWhenPaused);
				runPreviewButton.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if ( runPreviewButton.getText().equals( runLabelWhenRunning ) ) pausePreview();
							else 															 				   runPreview(); 
						}}
				);
			result.add(runPreviewButton);
			
			JPanel checkBoxes = new JPanel(new GridLayout(0, 1));
				loopCheck = new JCheckBox("Loop");		// whether we loop when we reach the end.
					loopCheck.setSelected( isLooping() );
					loopCheck.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								JCheckBox onOff = (JCheckBox)e.getSource();
								setLooping( onOff.isSelected() );
							}});
				checkBoxes.add(loopCheck);
				
				autoCheck = new JCheckBox("Auto Preview");		// whether we keep the preview in sync with the editor contents.
					autoCheck.setSelected( isAuto() );
					autoCheck.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								JCheckBox onOff = (JCheckBox)e.getSource();
								setAuto( onOff.isSelected() );
							}});
				checkBoxes.add(autoCheck);
			result.add(checkBoxes);
			
			
			JPanel timeFeedback = new JPanel(new GridLayout(0, 1));
				// At this point frameDuration is still Long.MAX_VALUE, so the first label shows an
				// fps of 1000 divided by that, which is about zero.
				timeLabel = new JLabel( makeTimeLabel() );
			timeFeedback.add(timeLabel);
				
				// The slider's maximum is at least 1000 ms. While no sequence duration is set,
				// sequenceDuration is Long.MAX_VALUE, so that value becomes the maximum.
				timeSlider = new SimpleHSlider(0, Math.max(1000, getSequenceDuration()), 0, 150);
					timeSlider.addChangeListener(
						new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								long sliderTime = ((SimpleHSlider)e.getSource()).getValue();
								// newFrameTime updates currentLocalTime before it moves the
								// slider, so ticks from the timer match here and are ignored. Only
								// a user drag re-seeks the animation.
								if ( sliderTime != currentLocalTime ) {
									resetAnimationTime( sliderTime );
								}	// We don't react to state change events generated when we push the time programmatically.
							}});
			timeFeedback.add(timeSlider);
		result.add(timeFeedback)	;
		
		return result;
	}
	
	public void showPreviewUI() {
		if ( (previewFrame != null) && !previewFrame.isVisible() ) previewFrame.setVisible(true);
	}
	public void hidePreviewUI() {
		if ( previewFrame != null ) {
			// Pausing first stops the timer, so no frames are rendered into a hidden window.
			pausePreview();	// Stop the animation when it isn't visible.
			previewFrame.setVisible(false);
		}
	}
	public void toFront() {
		if ( previewFrame != null ) {
			previewFrame.toFront();
		}
	}
	
	/** The preview engine */
	protected Sequence currentPreviewSequence = null;
	public Sequence getCurrentPreviewSequence() { return currentPreviewSequence; }
	/**
	 * When resetTime is true, the animation restarts from 0 and starts running. When false, the
	 * new sequence just takes over at the current time.
	 */
	public void setCurrentPreviewSequence(Sequence seq, boolean resetTime)  {
		currentPreviewSequence = seq;
		if ( resetTime ) restartPreview();
	}
	public void setCurrentPreviewSequence(Sequence seq) { setCurrentPreviewSequence(seq, true); }
	
	/**
	 * Each pass asks EffectSegment for the segment starting at pos, then jumps pos to that
	 * segment's end offset. The loop therefore relies on every segment ending past its start. An
	 * empty document adds no segments but still begins and ends a presentation.
	 */
	public Sequence buildPreviewSequence(StyledDocument fromDoc) {
		EffectSegment curSeg = null;
		
		KTEngineInterface.beginPresentation(previewCanvas);		// the presentation is tied to the canvas it draws to, so we pass it along.
		for (int pos=0;pos<fromDoc.getLength();pos = curSeg.getEndOff() ){
			curSeg = EffectSegment.buildNextSegment(fromDoc, pos);
			if ( curSeg.getEffectInst() == null ) curSeg.setEffectInst( new EffectInstanceDescriptor(KTEngineInterface.getDefaultEffect()) );
			// So we don't get a pile of null pointer exceptions later...
			KTEngineInterface.addToPresentation(curSeg, previewCanvas);
		}
		
		return KTEngineInterface.endPresentation(previewCanvas);
	}
	
	public void installNewPreview(StyledDocument fromDoc, boolean resetTime) { setCurrentPreviewSequence( buildPreviewSequence(fromDoc), resetTime ); 
																			   // The sequence's duration is cast to whole
																			   // milliseconds. setSequenceDuration maps a zero or
																			   // negative duration to Long.MAX_VALUE.
																			   setSequenceDuration( (long)currentPreviewSequence.getDuration() ); 
																			}
	public void installNewPreview(StyledDocument fromDoc) { installNewPreview(fromDoc, true); }
		
	/** Preview timer stuff */
	protected Timer previewTimer = null;	// Running at about 60Hz
	/**
	 * A 16 ms delay gives about 62.5 ticks per second. Coalescing merges ticks that queue up while
	 * the event thread is busy, so a slow frame does not trigger a burst of catch-up renders.
	 */
	protected final int frameDelay = 16;
		
	protected void setupPreviewTimer() {
		previewTimer = new Timer(frameDelay,
					 new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							doFrame();
						}
					 });
		previewTimer.setInitialDelay(10);
		previewTimer.setCoalesce(true);
	}
	
	/** Time and frame rate */
	protected long localTimeOffset = System.currentTimeMillis();	/** to counteract the "base" system time while maintaining more or less comparable durations */
	/**
	 * Moves the offset so that now minus offset equals the requested time. For example, now =
	 * 50000 and a value of 2000 give an offset of 48000, so a tick at 50016 yields local time
	 * 2016. pauseTime is set as well, so a paused preview resumes from here.
	 */
	public void resetAnimationTime(long localTimeValueInMs) {
		localTimeOffset = System.currentTimeMillis() - localTimeValueInMs;
		currentLocalTime = localTimeValueInMs;
		pauseTime = localTimeValueInMs;
		timeLabel.setText( makeTimeLabel() );
		// When no sequence is installed, installNewPreview(false) is called on the KTEdit instance
		// before rendering.
		if ( currentPreviewSequence==null ) KTEdit.getInstance().installNewPreview(false);
		KTEngineInterface.renderFrame( currentPreviewSequence, previewCanvas, currentLocalTime );	// Ensure we're rendering at the new time (always render even when the time didn't change)
	}
	long currentLocalTime = 0;
	protected long lastFrameTime = System.currentTimeMillis();
	protected long frameDuration = Long.MAX_VALUE;
	protected long sequenceDuration = Long.MAX_VALUE;			public long getSequenceDuration() { return sequenceDuration; }
																/**
																 * A non-positive duration becomes Long.MAX_VALUE, so
																 * newFrameTime never treats the animation as past
																 * its end.
																 */
																public void setSequenceDuration(long dur) {	if ( dur <= 0 ) dur = Long.MAX_VALUE;
																											sequenceDuration = dur;
																											if ( timeSlider != null ) { timeSlider.setMaxValue(dur); }
																										 }
	protected void newFrameTime() {
		long timeNow = System.currentTimeMillis();
		// frameDuration holds the wall-clock gap between ticks, and makeTimeLabel uses it for the
		// fps figure.
		frameDuration = timeNow - lastFrameTime;	/** since the last frame */
		lastFrameTime = timeNow;
		currentLocalTime = timeNow - localTimeOffset;
		if ( currentLocalTime > sequenceDuration ) {
			pastSequenceDuration(timeNow);
		}
		timeLabel.setText( makeTimeLabel() );
		// This fires the slider's change listener, which sees a value equal to currentLocalTime
		// and does nothing.
		timeSlider.setValue(currentLocalTime);
	}
	protected void pastSequenceDuration(long globalTimeNow) {
		// Resetting moves the offset to the current clock and renders frame 0. With looping on,
		// local time is then recomputed from this tick's timestamp against the new offset, which
		// puts it back near zero. With looping off, the pause stores pauseTime = 0, so the next
		// run starts from the beginning.
		resetAnimationTime(0);												// restart from beginning 
		if ( isLooping() )  currentLocalTime = globalTimeNow - localTimeOffset;	// This way we slip past the end we've just reset to
		else                pausePreview();										// Just stop (still aligned to the beginning of the animation)
	} 
	
	/** whether the preview is active and running
	 * 
	 */
	protected boolean paused = true;
	protected long pauseTime = 0;
	public void runPreview() {
		// Same guard as in resetAnimationTime: a sequence is requested before the timer starts
		// drawing.
		if ( currentPreviewSequence==null ) KTEdit.getInstance().installNewPreview(false);
		// Re-anchoring at pauseTime keeps the paused interval out of the animation time. For
		// example, a preview paused at 3000 ms and resumed ten seconds later continues at 3000 ms,
		// not 13000 ms.
		if ( paused ) resetAnimationTime(pauseTime);
		
		paused = false;
		previewTimer.start();
		runPreviewButton.setText(runLabelWhenRunning);
	}
	public void pausePreview() {
		previewTimer.stop();
		runPreviewButton.setText(runLabelWhenPaused);
		// The stored time is where runPreview re-anchors the clock on resume.
		pauseTime = currentLocalTime;
		paused = true;
	}
	public void restartPreview() {
		resetAnimationTime(0);
		runPreview();
	}
	
	protected final DecimalFormat FPSDigits = new DecimalFormat("#00.0");
	protected final DecimalFormat timeDigits = new DecimalFormat("#00.0");
	
	protected String makeTimeLabel() {
		// For example, frameDuration 16 gives 62.5 fps, and currentLocalTime 2500 is shown as
		// "02.5" seconds.
		double fps = 1000/(double)frameDuration;
		return "Time: " + timeDigits.format( (double)currentLocalTime / 1000 ) + " sec" + " (" + FPSDigits.format(fps) + "fps)";
	}
	
	public void doFrame() {
		// Time is advanced first, so the render below uses this tick's local time, including any
		// wrap or stop handled by pastSequenceDuration.
		newFrameTime();
		KTEngineInterface.renderFrame( currentPreviewSequence, previewCanvas, currentLocalTime );
	}
}
