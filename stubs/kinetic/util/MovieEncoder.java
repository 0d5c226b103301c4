/*
 * Stand-in for the Kinetic Typography Engine's movie encoder (package kinetic), which can't be
 * had from a registry: a small working replacement written from Kinedit's own calls, handing
 * the encoding to jcodec, which writes H.264 in a QuickTime .mov. jcodec's encoder takes no
 * quality setting, so the quality given to export() is not used. See README.md.
 */
package kinetic.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.jcodec.api.awt.AWTSequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Rational;

import kinetic.Sequence;

public class MovieEncoder {

	/** Draws a sequence frame by frame on white, at its canvas's size, into a movie. */
	public static class SequenceExporter {
		protected Component canvas ;
		protected Sequence seq ;
		protected int seconds ;
		protected float fps ;
		protected int motionBlur = 1 ;

		public SequenceExporter(Component canvas, Sequence seq, int seconds, float fps) {
			this.canvas = canvas ;
			this.seq = seq ;
			this.seconds = seconds ;
			this.fps = fps ;
		}

		/** each frame blends this many samples spread over the frame's time */
		public void setMotionBlur(int samples) {
			motionBlur = samples ;
		}

		/** writes seconds * fps frames to url, "file:" + path */
		public void export(String url, float quality) throws IOException {
			int w = canvas.getWidth() & ~1, h = canvas.getHeight() & ~1 ;	// H.264 takes even sizes only
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB) ;
			int[] sum = new int[w * h * 3] ;
			SeekableByteChannel out = NIOUtils.writableChannel(new File(url.substring("file:".length()))) ;
			try {
				AWTSequenceEncoder encoder = new AWTSequenceEncoder(out, Rational.R(Math.round(fps), 1)) ;
				for (int frame = 0; frame < (int) (seconds * fps); frame++) {
					Arrays.fill(sum, 0) ;
					for (int s = 0; s < motionBlur; s++) {
						Graphics2D g = image.createGraphics() ;
						g.setBackground(Color.white) ;
						g.clearRect(0, 0, w, h) ;
						g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON) ;
						g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON) ;
						seq.update((long) ((frame + s / (double) motionBlur) * 1000.0 / fps)) ;
						seq.draw(g) ;
						g.dispose() ;
						int[] rgb = image.getRGB(0, 0, w, h, null, 0, w) ;
						for (int p = 0; p < rgb.length; p++) {
							sum[3 * p] += (rgb[p] >> 16) & 0xff ;
							sum[3 * p + 1] += (rgb[p] >> 8) & 0xff ;
							sum[3 * p + 2] += rgb[p] & 0xff ;
						}
					}
					int[] rgb = new int[w * h] ;
					for (int p = 0; p < rgb.length; p++)
						rgb[p] = (sum[3 * p] / motionBlur) << 16 | (sum[3 * p + 1] / motionBlur) << 8 | sum[3 * p + 2] / motionBlur ;
					image.setRGB(0, 0, w, h, rgb, 0, w) ;
					encoder.encodeImage(image) ;
				}
				encoder.finish() ;
			} finally {
				NIOUtils.closeQuietly(out) ;
			}
		}
	}
}
