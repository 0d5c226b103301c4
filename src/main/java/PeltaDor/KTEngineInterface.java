/*
 * Connects the editor to the kinetic animation library. It builds descriptors for a hardcoded set
 * of effects, with their tags and parameters, and turns marked text segments into one timed
 * animation Sequence. It then draws frames of that sequence scaled to the canvas. All state is
 * static and shared, so calls must come in order: beginPresentation fixes the reference bounds and
 * creates the sequence, addToPresentation calls append effects one after another in time,
 * endPresentation hands the sequence back, and renderFrame draws it. Tag names are gathered as a
 * side effect of building the effect descriptors.
 */
package PeltaDor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;

import kinetic.Sequence;
import kinetic.util.CompositeEffect;
import kinetic.util.ConstructEffect;
import kinetic.util.EffectParameter;
import kinetic.util.HopInEffect;
import kinetic.util.LineSegmenter;
import kinetic.util.Segment;
import kinetic.util.SlideEffect;
import kinetic.util.WordSegmenter;
import kinetic.util.YellEffect;

public class KTEngineInterface {
    /**
     * Lazily built cache of every tag name used by the effects, plus the two time tags; once set
     * it is never rebuilt.
     */
    protected static TagDescriptor[] tagsList = null;
    /**
     * The first call builds the list and indexes it by name into tagsTable, so findTag depends on
     * this having run.
     */
    public static TagDescriptor[] getTagsList() {
        if (tagsList == null) {
            tagsList = buildTagsList();
            for (int i = 0; i < tagsList.length; i++)
                tagsTable.put(tagsList[i].getName(),tagsList[i]);
        }
        return tagsList;
    }

    /**
     * Name-to-TagDescriptor index, filled only by the first getTagsList call; tagNameList holds no
     * duplicates, so each name maps to one descriptor.
     */
    protected static Hashtable tagsTable = new Hashtable();
    /**
     * Forces the lazy build first; returns null for a name that no effect or time tag uses.
     */
    public static TagDescriptor findTag(String name) {
        getTagsList();
        return (TagDescriptor)tagsTable.get(name);
    }

    /**
     * buildEffectsList sets this as a side effect and always installs the Hop effect, so a rescan
     * replaces a chosen default unless the caller restores it.
     */
    protected static EffectDescriptor defaultEffect = null;
    public static EffectDescriptor getDefaultEffect() {
        return defaultEffect;
    }
    public static void 	setDefaultEffect(EffectDescriptor eff) {
        defaultEffect = eff;
    }

    protected static EffectDescriptor[] effectsList = null;
    /**
     * Builds the effect descriptors once; the first entry becomes the default only if none is set
     * yet.
     */
    public static EffectDescriptor[] getEffectsList() {
        if (effectsList == null)
            effectsList = buildEffectsList();
        if (defaultEffect == null && effectsList != null)
            setDefaultEffect(effectsList[0]);
        return effectsList;
    }

    // **********************************
    // Engine Interface at RENDER TIME
    //   generate and render presentation
    //   using text area and effects
    // **********************************
    protected static ArrayList tagNameList = new ArrayList();
    /**
     * Render-time state shared between beginPresentation and renderFrame: the sequence being
     * built, the running time cursor, the canvas graphics used while building, and the first
     * canvas bounds with their width-to-height ratio, against which all later scaling is measured.
     */
    protected static Sequence MainSeq;
    protected static double editTime;
    protected static Graphics2D g2;
    protected static Rectangle bounds;
    protected static Rectangle initBounds = null;
    protected static double aspectRatio;

    protected static BufferedImage imageBuffer;
    protected static Graphics2D bufferGraphics;
    /**
     * Keeps one RGB back buffer the size of the canvas and reallocates it only when that size
     * changes; a null component gives a 1x1 buffer.
     */
    protected static void setupImageBuffer(Component c) {
        int w = 1;
        int h = 1;
        if (c !=  null) {
            w = c.getWidth();
            h = c.getHeight();
        }
        if (imageBuffer == null || imageBuffer.getWidth() != w || imageBuffer.getHeight() != h)
            imageBuffer = new BufferedImage(w,h, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Must run before addToPresentation and renderFrame, because those rely on initBounds,
     * aspectRatio and MainSeq set here.
     */
    public static void beginPresentation(Component canvas) {
        bounds = canvas.getBounds();
        // The reference bounds are captured only on the first presentation, so every later canvas
        // size is scaled relative to them.
        if (initBounds == null) {
            initBounds = new Rectangle(bounds);
            aspectRatio = initBounds.width/(double)initBounds.height;
        }
        double scale = 1.0;
        double xPos = 0.0;
        double yPos = 0.0;
        Rectangle newBounds = canvas.getBounds();
        double newAspectRatio = newBounds.width/(double)newBounds.height;
        // Letterboxing: with first bounds 400x300 (ratio 1.33) and a canvas of 800x400 (ratio 2),
        // scale is 400/300 = 1.33 and xPos = (800 - 533.3)/2 = 133.3, so the content keeps its
        // shape and is centred horizontally.
        if (newAspectRatio > aspectRatio) { //center horizontally
            scale = newBounds.height/(double)initBounds.height;
            xPos = (newBounds.width - initBounds.width*scale)/2.0;
        } else {
            scale = newBounds.width/(double)initBounds.width;
            yPos = (newBounds.height - initBounds.height*scale)/2.0;
        }
        // The previous graphics context is released before a fresh one is taken from the canvas.
        if (g2 != null) g2.dispose();
        g2 = (Graphics2D)canvas.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint ( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint ( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        // A new empty sequence replaces any earlier one, and the time cursor restarts at zero.
        MainSeq = new Sequence("Main Sequence", 0.0, 0.0);
        MainSeq.setPosition(xPos, yPos);
        MainSeq.setScale(scale, scale);

        editTime = 0.0;
    }

    /**
     * Returns -1 when the segment or its effect instance is null, and 0 otherwise. It also returns
     * 0 when the effect name matches none of the four known effects, in which case nothing is
     * added.
     */
    public static long addToPresentation(EffectSegment eff, Component canvas) {
        // The graphics context is refreshed on every call, even when the segment is then rejected
        // below.
        if (g2 != null) g2.dispose();
        g2 = (Graphics2D)canvas.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint ( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint ( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        if (eff == null) {
            System.out.println("Null effect chunk!");
            return -1;
        }
        if (eff.getEffectInst() == null) {
            System.out.println("Null effect instance!");
            return -1;
        }
        // Each effect covers the document text from the start offset for endOff - startOff
        // characters; Construct splits that text into lines, the others into words.
        if (eff.getEffectInst().getName().compareTo("Hop") == 0)
            constructAnimation(eff, new HopInEffect(new WordSegmenter(new Segment(eff.getDocument(), eff.getStartOff(), eff.getEndOff()-eff.getStartOff()))));
        if (eff.getEffectInst().getName().compareTo("Yell") == 0)
            constructAnimation(eff, new YellEffect(new WordSegmenter(new Segment(eff.getDocument(), eff.getStartOff(), eff.getEndOff()-eff.getStartOff()))));
        if (eff.getEffectInst().getName().compareTo("Construct") == 0)
            constructAnimation(eff, new ConstructEffect(new LineSegmenter(new Segment(eff.getDocument(), eff.getStartOff(), eff.getEndOff()-eff.getStartOff()))));
        if (eff.getEffectInst().getName().compareTo("Slide") == 0)
            constructAnimation(eff, new SlideEffect(new WordSegmenter(new Segment(eff.getDocument(), eff.getStartOff(), eff.getEndOff()-eff.getStartOff()))));
        return 0;
    }

    /**
     * Parameter values are copied out of their ParameterValue wrappers and passed to the effect by
     * position, in the order the effect instance holds them.
     */
    protected static void constructAnimation(EffectSegment eff, CompositeEffect ce) {
        ParameterValue[] scottsValues = eff.getEffectInst().getParameterValues();
        Object[] myValues = new Object[scottsValues.length];
        for (int i= 0; i < scottsValues.length; i++) {
            myValues[i] = scottsValues[i].getValue();
        }
        ce.setParameters(myValues);
        // The value build returns is added to editTime, which becomes both the start time passed
        // to the next build and the sequence duration, so effects follow one another.
        editTime += (ce.build(MainSeq, g2, initBounds, editTime));
        MainSeq.setDuration(editTime);
    }

    /**
     * Hands back the sequence built so far; the canvas argument is not used.
     */
    public static Sequence endPresentation(Component canvas) {
        return MainSeq;
    }
    /**
     * Draws one frame into the back buffer, then copies it to the canvas with a single drawImage;
     * it does nothing for a null sequence and needs initBounds and aspectRatio from
     * beginPresentation.
     */
    public static void renderFrame(Sequence presentation, Component canvas, long timeMS) {
        if (presentation == null) return;
        double scale = 1.0;
        double xPos = 0.0;
        double yPos = 0.0;
        setupImageBuffer(canvas);
        // Scale and offset are recomputed each frame the same way as in beginPresentation, so a
        // resized canvas stays letterboxed.
        Rectangle newBounds = canvas.getBounds();
        double newAspectRatio = newBounds.width/(double)newBounds.height;
        if (newAspectRatio > aspectRatio) { //center horizontally
            scale = newBounds.height/(double)initBounds.height;
            xPos = (newBounds.width - initBounds.width*scale)/2.0;
        } else {
            scale = newBounds.width/(double)initBounds.width;
            yPos = (newBounds.height - initBounds.height*scale)/2.0;
        }

        Graphics2D bufferGraphics = (Graphics2D)imageBuffer.getGraphics();
        bufferGraphics.setBackground(Color.white);
        // Clearing to white erases the previous frame, since the buffer is reused between calls.
        bufferGraphics.clearRect(0,0,newBounds.width,newBounds.height);
        bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        bufferGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        bufferGraphics.setRenderingHint ( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        bufferGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        bufferGraphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        bufferGraphics.setRenderingHint ( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        // The sequence is repositioned and rescaled every frame before it is advanced to timeMS
        // and drawn.
        presentation.setPosition(xPos, yPos);
        presentation.setScale(scale, scale);
        presentation.update(timeMS);
        presentation.draw(bufferGraphics);
        bufferGraphics.dispose();
        Graphics canvasGraphics = canvas.getGraphics();
        canvasGraphics.drawImage(imageBuffer,0,0,null);
        canvasGraphics.dispose();
    }

    // ********************************
    // BUILD LISTS FROM EFFECT CLASSES
    // ********************************

    protected static TagDescriptor[] buildTagsList() {
        // this method scans all the effects in the list and extracts all the tags!
        // if you modify this method, update the accessor routines above
        if (tagsList != null) return tagsList;
        // Clearing first lets the effect scan below refill the name list in first-seen order
        // without stale entries.
        tagNameList.clear();
        EffectDescriptor dflt = getDefaultEffect();
        // The returned array is discarded; the call matters only because generating each
        // descriptor appends new tag names to tagNameList.
        buildEffectsList(); //scan all the tags
        if (dflt != null) setDefaultEffect(dflt); // rescanning keeps the default effect already chosen
        // The two time tags always come last, after every effect tag.
        tagNameList.add("+ time");
        tagNameList.add("- time");
        TagDescriptor[] tList = new TagDescriptor[tagNameList.size()];
        for (int i = 0; i < tagNameList.size(); i++) {
            tList[i] = new TagDescriptor((String)tagNameList.get(i));
        }
        return tList;
    }

    protected static EffectDescriptor[] buildEffectsList() {
        // this method inspects a hardcoded list of effects types
        // if you write a new effect, be sure to put an instance here
        // the first one is the default effect
        setDefaultEffect(generateEffectDescriptor(new HopInEffect(), new Color(0.5f, 0, 0, 0.5f)));
        // Every colour is half-transparent; the array order is the order getEffectsList reports,
        // and index 0 is the default.
        EffectDescriptor[] effectsList = {
            getDefaultEffect(),
            generateEffectDescriptor(new YellEffect(), new Color(0.5f, 0.5f, 0, 0.5f)),
            generateEffectDescriptor(new ConstructEffect(), new Color(0, 0.5f, 0, 0.5f)),
            generateEffectDescriptor(new SlideEffect(), new Color(0, 0.5f, 0.5f, 0.5f)),
        };

        return effectsList;
    }

    /**
     * Turns each kinetic parameter into a ParameterDescriptor by its numeric type code and keeps
     * the list order. Codes not listed, such as 3, fall to the plain double type. A default object
     * of the wrong class for its code throws ClassCastException.
     */
    protected static ParameterDescriptor[] generateParameterDescriptors(CompositeEffect ce) {
        ArrayList pList = ce.getParameterList();
        ParameterDescriptor[] pDescriptors = new ParameterDescriptor[pList.size()];
        for (int i = 0; i < pList.size(); i++) {
            EffectParameter ep = (EffectParameter)pList.get(i);
            ep.getName();
            ParameterTypeDescriptor tp = null;
            switch (ep.getType()) {
            case 1: // double
                tp = new ParameterTypeDescriptor.DoubleType(ep.getName());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Double)ep.getDefaultObject());
                break;
            case 2: // integer
                tp = new ParameterTypeDescriptor.IntegerType(ep.getName());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Integer)ep.getDefaultObject());
                break;
            case 4: // boolean
                tp = new ParameterTypeDescriptor.BooleanType(ep.getName());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Boolean)ep.getDefaultObject());
                break;
            case 5: // zero to one
                tp = new ParameterTypeDescriptor.ZeroToOneType(ep.getName());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Double)ep.getDefaultObject());
                break;
            case 6: // percentage
                tp = new ParameterTypeDescriptor.PercentageType(ep.getName());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Double)ep.getDefaultObject());
                break;
            case 7: // bounded double
                // Bounded types carry their lower and upper limits across; the cast expects the
                // parameter object to be the subclass that matches its code.
                tp = new ParameterTypeDescriptor.DoubleRangeType(ep.getName(),
                        ((EffectParameter.BoundedDouble)ep).getLowerBound(),
                        ((EffectParameter.BoundedDouble)ep).getUpperBound());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Double)ep.getDefaultObject());
                break;
            case 8: // bounded integer
                tp = new ParameterTypeDescriptor.IntegerRangeType(ep.getName(),
                        ((EffectParameter.BoundedInteger)ep).getLowerBound(),
                        ((EffectParameter.BoundedInteger)ep).getUpperBound());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (Integer)ep.getDefaultObject());
                break;
            case 9: // enumerated string
                tp = new ParameterTypeDescriptor.EnumerationType(ep.getName(),
                        ((EffectParameter.EnumeratedString)ep).getChoices());
                pDescriptors[i] =  new ParameterDescriptor(ep.getName(), tp, (String)ep.getDefaultObject());
                break;
            default:
                tp =new ParameterTypeDescriptor.DoubleType(ep.getName());
                pDescriptors[i] = new ParameterDescriptor(ep.getName(), tp, (Double)ep.getDefaultObject());
            }

        }
        return pDescriptors;
    }

    /**
     * Returns one descriptor per tag of the effect, duplicates included, but adds a name to
     * tagNameList only if a linear compare finds it is not already there.
     */
    protected static TagDescriptor[] generateTagDescriptors(CompositeEffect ce) {
        ArrayList tList = ce.getTagList();
        TagDescriptor[] tDescriptors = new TagDescriptor[tList.size()];
        for (int i = 0; i < tList.size(); i++) {
            String tagName = (String)tList.get(i);
            boolean exists = false;
            for (int j = 0; j < tagNameList.size(); j++) {
                if (tagName.compareTo((String) tagNameList.get(j)) == 0) {
                    exists = true;
                    break;
                }
            }
            if (!exists)
                tagNameList.add(tagName);
            if (tagNameList.size()==0) tagNameList.add(tagName);
            tDescriptors[i] = new TagDescriptor(tagName);
        }
        return tDescriptors;
    }

    /**
     * Tags are gathered before parameters here, and gathering them is what fills tagNameList for
     * buildTagsList.
     */
    protected static EffectDescriptor
            generateEffectDescriptor(CompositeEffect ce, Color c) {
        return new EffectDescriptor(ce.getName(),
                c,
                generateTagDescriptors(ce),
                generateParameterDescriptors(ce));
    }

}
