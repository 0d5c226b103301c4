/*
 * Adds an array of parameter values to an effect descriptor; each value lines up by index with the
 * inherited parameter descriptor. The values feed a Swing inspector panel and the painting of the
 * effect's text segment. getControlUI builds the panel once through buildParmBox and caches it.
 * Each parameter's type builds its own control from the matching value. The two painting methods
 * first shift the given rectangle with SegmentDescriptor.baselineRect, then draw in the segment
 * color under the text: end bars, an underline bar and a rounded label tab sized from a 9-point
 * bold font.
 */
package PeltaDor;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

public class EffectInstanceDescriptor extends EffectDescriptor {
	
// Parameter values:

	protected ParameterValue[] parameterValues = new ParameterValue[0] ;
	
	public ParameterValue[] getParameterValues() {
		return(parameterValues) ;
	}

	/**
	 * Stores the array as given. The value at each index belongs to the parameter descriptor at
	 * the same index, which is how buildParmBox pairs them.
	 */
	public void setParameterValues(ParameterValue[] parms) {
		parameterValues = parms ;
	}
	
	public ParameterValue getParameterValue(int indx) {
		return(getParameterValues()[indx]) ;
	}
	
	public void setParameterValue(int indx, ParameterValue val) {
		// Writes into the stored array in place, so an index past its length throws
		// ArrayIndexOutOfBoundsException.
		getParameterValues()[indx] = val ;
	}

// Inspector panel: effect name on top, one control per parameter below (built lazily and cached):
	
	protected transient JComponent controlUI = null ;

	public JComponent getControlUI() {
		// The panel is built on the first call only. Later changes to parameters or values do not
		// show until controlUI is set back to null.
		if (controlUI == null)
			controlUI = buildParmBox(this);
		return controlUI ;
	}

	/**
	 * Accepts null: the panel then shows a placeholder name and a "no parameter controls" label.
	 * GridLayout(0,2) makes as many rows as needed with two columns, so controls fill in pairs row
	 * by row.
	 */
	public static JComponent buildParmBox(EffectInstanceDescriptor forEffect) {
		Box result = Box.createVerticalBox() ;
		Box topRow = Box.createHorizontalBox() ;
		Box bottomRow = Box.createHorizontalBox() ;
		JPanel bottomColumn = new JPanel(new GridLayout(0,2)) ; 
		result.add(Box.createVerticalStrut(5)) ;
			result.add(topRow) ;
		result.add(Box.createVerticalStrut(5)) ;
		result.add(new JSeparator()) ;
		result.add(Box.createVerticalStrut(5)) ;
			result.add(bottomRow) ;
				bottomRow.add(Box.createVerticalStrut(0)) ;
				bottomRow.add(bottomColumn) ;
		result.add(Box.createVerticalGlue()) ;
			topRow.add(Box.createHorizontalStrut(5)) ;
			Box effectLabels = Box.createVerticalBox() ;
				JLabel lab = new JLabel("Effect:") ;
				lab.setFont(lab.getFont().deriveFont((float) 12.0)) ;
				JLabel effectName ;
				if (forEffect == null)
					effectName = new JLabel("No Effect Selected...") ;
				else
					effectName = new JLabel(forEffect.getName()) ;
				effectName.setFont(effectName.getFont().deriveFont((float) 18.0)) ;
				effectName.setEnabled(false) ;
				effectLabels.add(lab) ;
				effectLabels.add(effectName) ;
			topRow.add(effectLabels) ;
			topRow.add(Box.createHorizontalGlue()) ;
			
		// Load in effect content:
		if (forEffect == null || forEffect.getNumParameters() == 0) {
				JLabel parmContent = new JLabel("No parameter controls for this effect...") ;
				parmContent.setHorizontalTextPosition(SwingConstants.LEFT);
				parmContent.setVerticalTextPosition(SwingConstants.TOP);
				parmContent.setEnabled(false) ;
			bottomColumn.add(parmContent) ;
		}
		else {
			// Reads getParameterValue(i) for every parameter index, so the values array must be at
			// least as long as the parameters array.
			for(int i=0; i < forEffect.getNumParameters(); ++i) {
				ParameterDescriptor parm = forEffect.getParameter(i) ;
				ParameterTypeDescriptor parmT = parm.getType() ;
				ParameterValue modelVal = forEffect.getParameterValue(i) ;
				bottomColumn.add(parmT.buildInterface(modelVal, parm.getName())) ;
			}
		}
		
		return result ;
	}
	
// Segment view painting support:
	
	protected Font labelFont = new Font("SansSerif", Font.BOLD, 9) ;
	protected FontMetrics labelMetrics = Toolkit.getDefaultToolkit().getFontMetrics(labelFont) ;
	protected int labelPadTop = 3 ;
	protected int labelPadBottom = 3 ;
	protected int labelPadLeft = 2 ;
	/**
	 * Tab height is the font's line height plus 3 above and 3 below; for example, a 12-pixel line
	 * height gives an 18-pixel tab.
	 */
	protected int barH = labelMetrics.getHeight() + labelPadTop + labelPadBottom ;
	protected int basePad = 5 ;
	protected int tabRound = 10 ;

	public void defaultDrawHighlightRect(Graphics g, Rectangle drawRect, int baselineOff, JTextComponent inComponent, int startPos, int endPos, View forView, Shape viewBounds, int ends) {
		// Every later coordinate uses the rectangle that baselineRect derives with offset
		// baselineOff + basePad (5), not the rectangle passed in.
		drawRect = SegmentDescriptor.baselineRect(drawRect, baselineOff + basePad) ;
		g.setColor(getSegmentColor());
		// bit 1: segment starts here, bit 2: segment ends here
		if ((ends & LEFT_END) != 0)
			g.fillRect((int) drawRect.getX(), (int) drawRect.getY(), 2, (int) (drawRect.getHeight())) ;
		// The right end gets a 2-pixel bar just inside the right edge. When both bits are set,
		// both bars are drawn.
		if ((ends & RIGHT_END) != 0)
			g.fillRect((int) drawRect.getMaxX() - 2, (int) drawRect.getY(), 2, (int) (drawRect.getHeight())) ;
		// The underline bar spans the full width from the rectangle's bottom edge and is
		// labelPadTop (3) pixels tall, so it meets the top of the tab that defaultDrawStartText
		// draws at maxY + labelPadTop.
		g.fillRect((int) drawRect.getX(), (int) drawRect.getMaxY(), (int) (drawRect.getWidth()), labelPadTop) ;
	}

	public void defaultDrawStartText(Graphics g, String text, Rectangle drawRect, int baselineOff) {
		Graphics2D g2 = (Graphics2D) g ;
		
		drawRect = SegmentDescriptor.baselineRect(drawRect, baselineOff + basePad) ;
		
		Rectangle2D textBound = labelFont.getStringBounds(text, g2.getFontRenderContext()) ;
		
		// Tab width is the text width plus 2 pixels on each side; for example, 40-pixel text gives
		// a 44-pixel tab.
		int tabW = (int) textBound.getWidth() + labelPadLeft * 2 ;
	
		g2.setFont(labelFont) ;
		
		int x0 = (int) drawRect.getX() ;
		int y0 = (int) drawRect.getMaxY() + labelPadTop ;
		GeneralPath tabPath = new GeneralPath() ;
		// The outline runs down the left side, curves into the bottom with radius tabRound (10),
		// runs along the bottom, curves up the right side and closes across the top, so only the
		// lower corners are rounded.
		tabPath.moveTo(x0, y0) ;
		tabPath.lineTo(x0, y0 + barH - tabRound) ;
		tabPath.quadTo(x0, y0 + barH, x0 + tabRound, y0 + barH) ;
		tabPath.lineTo(x0 + tabW - tabRound, y0 + barH) ;
		tabPath.quadTo(x0 + tabW, y0 + barH, x0 + tabW, y0 + barH - tabRound) ;
		tabPath.lineTo(x0 + tabW, y0) ;
		tabPath.closePath() ;
	
		g2.setColor(getSegmentColor()) ;
		g2.fill(tabPath) ;
		// The text is drawn twice, black one pixel lower and then white on top, to give a shadow.
		// Its baseline is the tab top plus the font ascent.
		g2.setColor(Color.black) ;
		g2.drawString(text, (int) drawRect.getX() + 1, (int) drawRect.getMaxY() + labelMetrics.getAscent() + labelPadTop + 1) ;
		g2.setColor(Color.white) ;
		g2.drawString(text, (int) drawRect.getX() + 1, (int) drawRect.getMaxY() + labelMetrics.getAscent() + labelPadTop) ;
	}

// Constructors:
	
	public EffectInstanceDescriptor(String nm, Color clr, TagDescriptor[] tagList, ParameterDescriptor[] paramList, ParameterValue[] paramValues) {
		super(nm, clr, tagList, paramList) ;
		// When parameters are given but values are not, the values array gets one null slot per
		// parameter, which keeps both arrays the same length.
		if (paramValues == null && paramList != null)
			paramValues = new ParameterValue[paramList.length] ;
		setParameterValues(paramValues) ;
	}
	
	public EffectInstanceDescriptor(String nm, Color clr) {
		this(nm, clr, null, null, null) ;
	}
	
	public EffectInstanceDescriptor(String nm) {
		// Parameters and values both stay empty arrays, so buildParmBox shows its "no parameter
		// controls" label.
		super(nm) ;
	}
	
	public EffectInstanceDescriptor() {
	}
	
	public EffectInstanceDescriptor(EffectDescriptor fromEff) {
		// The source's tag and parameter arrays are shared by reference, not copied, because the
		// setters store what they receive.
		super(fromEff.getName(), fromEff.getSegmentColor(), fromEff.getTags(), fromEff.getParameters()) ;
		
		// Each parameter's type creates a value from that parameter's default, so a new instance
		// starts with one default value per parameter.
		ParameterValue[] pVals = new ParameterValue[getParameters().length] ;
		for(int i=0; i < getNumParameters(); ++i)
			pVals[i] = getParameter(i).getType().createValue(getParameter(i).defaultValue()) ;
		setParameterValues(pVals) ;
	}

}
